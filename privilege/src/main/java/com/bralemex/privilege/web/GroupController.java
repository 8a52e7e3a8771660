/*
 * Exposes HTTP endpoints under /group that read, create, change and delete groups and link them to
 * roles, each passing its bound request parameters straight to GroupService. Read endpoints return
 * the service result as the response body because of @ResponseBody. Every write endpoint calls the
 * service first, records an audit entry through LogService only after that call returns, and then
 * answers with the inherited success() value. Paged listing takes a 1-based page number, and
 * querygrouprows gives the matching total for the same name filter.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.Group;
import com.bralemex.privilege.model.GroupUser;
import com.bralemex.privilege.service.GroupService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/group")
public class GroupController extends BaseController {
	@Autowired
	private GroupService groupService;
	@Autowired
	private LogService logService;

	@RequestMapping("get_group")
	@ResponseBody
	public Group getGroupById(String id) {
		return this.groupService.getGroupById(id);
	}

	@RequestMapping("get_group_byname")
	@ResponseBody
	public List<Group> getGroupByName(String name) {
		return this.groupService.getGroupByName(name);
	}

	@RequestMapping("get_usergroup")
	@ResponseBody
	public List<Group> getUserGroup(String userId) {
		return this.groupService.getUserGroup(userId);
	}

	@RequestMapping("get_rolegroup")
	@ResponseBody
	public List<Group> getRoleGroup(String roleId) {
		return this.groupService.getRoleGroup(roleId);
	}

	@RequestMapping("get_allgroup")
	@ResponseBody
	public List<Group> getAllGroup() {
		return this.groupService.getAllGroup();
	}

	@RequestMapping("get_subgroup")
	@ResponseBody
	public List<Group> getSubGroup(String pid) {
		return this.groupService.getSubGroup(pid);
	}

	@RequestMapping("insert_group")
	@ResponseBody
	public String saveGroup(Group group) {
		// Any exception from saving or logging is rethrown as an unchecked RuntimeException that
		// keeps the original message and cause; the log line runs only if saveGroup returned
		// normally.
		try {
			this.groupService.saveGroup(group);
			this.logService.insertLog("新增", "新增用户组(机构)", JsonUtil.object2Json(group));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping("update_group")
	@ResponseBody
	public String updateGroup(Group group) {
		try {
			this.groupService.updateGroup(group);
			this.logService.insertLog("修改", "修改用户组(机构)", JsonUtil.object2Json(group));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping("delete_group")
	@ResponseBody
	public String deleteGroup(String id) {
		this.groupService.deleteGroup(id);

		StringBuffer sb = new StringBuffer();
		// The audit detail is only the id, for example "id=42".
		sb.append("id=").append(id);
		this.logService.insertLog("删除", "删除用户组(机构)", sb.toString());

		return success();
	}

	@RequestMapping("save_group_role")
	@ResponseBody
	public String saveGroupRole(String groupId, String roleIds) {
		String[] ids = null;
		// An empty or null roleIds leaves ids null instead of splitting, because "".split(",")
		// would give one empty id; "3,7" becomes ["3","7"].
		if (!StringUtils.isEmpty(roleIds)) {
			ids = roleIds.split(",");
		}
		this.groupService.saveGroupRole(groupId, ids);

		StringBuffer sb = new StringBuffer();
		sb.append("groupId=").append(groupId).append(",roleIds=").append(roleIds);
		this.logService.insertLog("修改", "修改用户组角色", sb.toString());
		return success();
	}

	@RequestMapping("get_group_closest")
	@ResponseBody
	public List<Group> getClosest(String id) {
		return this.groupService.getClosest(id);
	}

	@RequestMapping("get_group_path")
	@ResponseBody
	public String getGroupPath(String id) {
		return this.groupService.getGroupPath(id);
	}

	@RequestMapping("querygroup")
	@ResponseBody
	public List<Group> queryGroups(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "orderby", required = false) String orderby, int page, int limit) {
		// Converts the 1-based page into a row offset: page 3 with limit 20 gives offset 40, and
		// page 1 gives 0.
		return this.groupService.queryGroups(name, orderby, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "querygrouprows", produces = { "application/json;charset=UTF-8" })
	@ResponseBody
	public int queryGroupsCount(@RequestParam(value = "name", required = false) String name) {
		// Takes the same optional name filter as queryGroups, so the count matches the rows that
		// paging walks through.
		return this.groupService.queryGroupsCount(name);
	}

	@RequestMapping("get_sub_group_user")
	@ResponseBody
	public List<GroupUser> getSubGroupAndUser(String pid) {
		return this.groupService.getSubGroupAndUser(pid);
	}
}
