/*
 * Exposes role operations under /role as Spring MVC handlers that bind request parameters,
 * delegate to RoleService and write the result as the response body. Reads return the service's
 * roles directly. Each write calls the service first and then records an audit entry through
 * LogService, so an entry is written only when the service call returns normally. Paged queries
 * turn a 1-based page number into an offset, and a companion count endpoint takes the same
 * name/caption filter to give the total.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.exception.DatabaseException;
import com.bralemex.framework.privilege.model.IRole;
import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.Role;
import com.bralemex.privilege.service.RoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Role控制器,实现Role Controller
 */
@Controller
@RequestMapping("/role")
public class RoleController extends BaseController {
	@Autowired
	private RoleService roleService;
	@Autowired
	private LogService logService;

	@RequestMapping(value = "getrole")
	public @ResponseBody
	IRole getRoleById(String roleId) {
		return roleService.getRoleById(roleId);
	}

	@RequestMapping(value = "getrole_byname")
	public @ResponseBody
	IRole getRoleByName(String name) {
		return roleService.getRoleByName(name);
	}

	@RequestMapping(value = "getroles")
	public @ResponseBody
	List<IRole> getRoleList() {
		// Passes -1 for both paging arguments instead of an offset and limit, so this handler
		// computes no page window.
		return roleService.getRoleList(-1, -1);
	}

	@RequestMapping(value = "queryrole")
	public @ResponseBody
	List<IRole> queryRoles(@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "caption", required = false) String caption, @RequestParam(value = "orderby", required = false) String orderby,
			int page, int limit) {
		// The Role serves only as a filter carrier, and name and caption stay null when their
		// parameters are omitted.
		Role r = new Role();
		r.setName(name);
		r.setCaption(caption);

		// The service receives an offset, not a page number. Page 3 with limit 20 gives (3 - 1) *
		// 20 = 40, and page 1 gives 0.
		return roleService.getRoleList(r, orderby, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "queryrolerows", produces = "application/json;charset=UTF-8")
	public @ResponseBody
	int queryRoleCount(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "caption", required = false) String caption) {
		Role r = new Role();
		r.setName(name);
		r.setCaption(caption);
		// Uses the same name/caption filter as queryRoles, so the count matches the rows that
		// paging walks through.
		return roleService.getRoleListCount(r);
	}

	@RequestMapping(value = "updaterole")
	public @ResponseBody
	String updateRole(Role role) {
		try {
			// Any exception from the update or the audit write is rethrown unchecked with its
			// message and cause. The audit entry, which serializes the bound role to JSON, is
			// written only after updateRole returns.
			roleService.updateRole(role);
			logService.insertLog("修改", "修改角色", JsonUtil.object2Json(role));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping(value = "deleterole")
	public @ResponseBody
	String deleteRoleById(String id) {
		roleService.deleteRoleById(id);
		StringBuffer sb = new StringBuffer();
		// The memo records only the id, e.g. roleId=7.
		sb.append("roleId=").append(id);
		logService.insertLog("删除", "删除角色", sb.toString());
		return success();
	}

	@RequestMapping(value = "insertrole")
	public @ResponseBody
	String insertRole(Role role) throws DatabaseException {
		try {
			// Same wrapping as updateRole: the role is logged as JSON only after insertRole
			// returns without throwing.
			roleService.insertRole(role);
			logService.insertLog("新增", "新增角色", JsonUtil.object2Json(role));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return success();
	}

	@RequestMapping(value = "get_user_roles")
	public @ResponseBody
	List<IRole> getUserRoles(String userId) {
		return roleService.getUserRoles(userId);
	}

	/**
	 * 获得用户直接拥有的角色，不包括用户所属用户组的角色
	 * 
	 * @param userId
	 * @return
	 */
	@RequestMapping(value = "get_only_user_roles")
	public @ResponseBody
	List<IRole> getOnlyUserRoles(String userId) {
		return roleService.getOnlyUserRoles(userId);
	}

	@RequestMapping(value = "get_roles_except_user")
	public @ResponseBody
	List<IRole> getRolesExceptUser(String userId) {
		return roleService.getRolesExceptUser(userId);
	}

	@RequestMapping(value = "get_group_roles")
	public @ResponseBody
	List<IRole> getGroupRoles(String groupId) {
		return roleService.getGroupRoles(groupId);
	}

	@RequestMapping(value = "get_roles_except_group")
	public @ResponseBody
	List<IRole> getRolesExceptGroup(String groupId) {
		return roleService.getRolesExceptGroup(groupId);
	}

	@RequestMapping(value = "save_role_users")
	public @ResponseBody
	String saveRoleUser(String roleId, String userIds) {
		String[] ids = null;
		// Spring's StringUtils.isEmpty is true for null and "". In that case ids stays null and
		// the service receives null rather than an empty array, while "u1,u2" becomes {"u1",
		// "u2"}.
		if (StringUtils.isEmpty(userIds) == false) {
			ids = userIds.split(",");
		}
		roleService.saveRoleUser(roleId, ids);
		StringBuffer sb = new StringBuffer();
		// The memo echoes the raw parameter, e.g. roleId=r1,userIds=u1,u2, and StringBuffer
		// appends "null" when userIds is absent.
		sb.append("roleId=").append(roleId).append(",userIds=").append(userIds);
		logService.insertLog("修改", "批量更新角色用户", sb.toString());
		return success();
	}

	@RequestMapping(value = "add_role_users")
	public @ResponseBody
	String addUserToRole(String roleId, String userIds) {
		String[] ids = null;
		// Same split rule as saveRoleUser: an absent or empty list reaches the service as null.
		if (StringUtils.isEmpty(userIds) == false) {
			ids = userIds.split(",");
		}
		roleService.addUserToRole(roleId, ids);
		StringBuffer sb = new StringBuffer();
		sb.append("roleId=").append(roleId).append(",userIds=").append(userIds);
		logService.insertLog("修改", "批量更新角色用户", sb.toString());
		return success();
	}

	@RequestMapping(value = "remove_role_users")
	public @ResponseBody
	String removeUserFromRole(String roleId, String userIds) {
		String[] ids = null;
		// Same split rule as saveRoleUser. The memo uses the same format, under a removal
		// description.
		if (StringUtils.isEmpty(userIds) == false) {
			ids = userIds.split(",");
		}
		roleService.removeUserFromRole(roleId, ids);
		StringBuffer sb = new StringBuffer();
		sb.append("roleId=").append(roleId).append(",userIds=").append(userIds);
		logService.insertLog("修改", "批量删除角色用户", sb.toString());
		return success();
	}

	@RequestMapping(value = "save_role_groups")
	public @ResponseBody
	String saveRoleGroups(String roleId, String groupIds) {
		String[] ids = null;
		// Group ids follow the same comma split, giving a memo like roleId=r1,groupIds=g1,g2.
		if (StringUtils.isEmpty(groupIds) == false) {
			ids = groupIds.split(",");
		}
		roleService.saveRoleGroups(roleId, ids);
		StringBuffer sb = new StringBuffer();
		sb.append("roleId=").append(roleId).append(",groupIds=").append(groupIds);
		logService.insertLog("修改", "批量更新角色用户组", sb.toString());
		return success();
	}
}
