/*
 * Serves endpoints under /privilege that report which menus and menu operations a role or the
 * logged-in user holds, and that store a role's menu-operation grants. Role-based reads take the
 * role id as a parameter. User-based reads resolve the user from the HTTP session and fail with a
 * not_login ErrorMessage when there is none. The single write, save_menu_op, parses a JSON list of
 * menu-operation entries, passes it to PrivilegeService and then records an audit entry.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.util.WebUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.MenuOperate;
import com.bralemex.privilege.hibernate.model.MenuOperate2;
import com.bralemex.privilege.service.PrivilegeService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/privilege")
public class PrivilegeController extends BaseController {
	@Autowired
	private PrivilegeService service;
	@Autowired
	private LogService logService;

	/**
	 * Shared session-user lookup for the user-based endpoints, each of which treats a null result
	 * as not logged in.
	 */
	private ISecurityUser getCurrentUser(HttpSession session) {
		return WebUtil.getCurrentUser(session);
	}

	@RequestMapping("get_role_menu")
	@ResponseBody
	public List<IMenu> getRoleMenus(String roleId) {
		return this.service.getRoleMenus(roleId, -1, -1);
	}

	@RequestMapping("get_role_sub_menu")
	@ResponseBody
	public List<IMenu> getRoleSubMenus(String roleId, String pId) {
		return this.service.getRoleSubMenus(roleId, pId, -1, -1);
	}

	@RequestMapping("get_user_sub_menu")
	@ResponseBody
	public List<IMenu> getUserSubMenus(String pId, HttpSession session) {
		ISecurityUser user = getCurrentUser(session);
		// The check comes before user.getId(), so a missing session user yields a not_login error
		// instead of a NullPointerException.
		if (user == null) {
			throw new ErrorMessage("not_login");
		}
		return this.service.getUserSubMenus(user.getId(), pId, -1, -1);
	}

	@RequestMapping("get_all_menu_op")
	@ResponseBody
	public List<MenuOperate> getAllMenuOperate() {
		return this.service.getAllMenuOperate();
	}

	@RequestMapping("get_sub_menu_op")
	@ResponseBody
	public List<MenuOperate> getSubMenuOperate(String pId) {
		return this.service.getSubMenuOperate(pId);
	}

	@RequestMapping("get_role_sub_menu_op")
	@ResponseBody
	public List<MenuOperate> getSubMenuOperateByRoleId(String roleId, String pId) {
		return this.service.getSubMenuOperateByRoleId(roleId, pId);
	}

	@RequestMapping("get_user_sub_menu_op")
	@ResponseBody
	public List<MenuOperate> getSubMenuOperateByUserId(String pId, HttpSession session) {
		ISecurityUser user = getCurrentUser(session);
		if (user == null) {
			throw new ErrorMessage("not_login");
		}
		return this.service.getSubMenuOperateByUserId(user.getId(), pId);
	}

	@RequestMapping("get_user_menu_op")
	@ResponseBody
	public MenuOperate getUserMenuOperate(String menuId, HttpSession session) {
		ISecurityUser user = getCurrentUser(session);

		if (user == null) {
			throw new ErrorMessage("not_login");
		}

		return this.service.getUserMenuOperate(user.getId(), menuId);
	}

	@RequestMapping("save_menu_op")
	@ResponseBody
	public String saveMenuOperate(String roleId, String json) {
		try {
			// Parsing happens before the service call, so malformed JSON stores nothing for the
			// role.
			List<MenuOperate2> list = JsonUtil.json2List(json, MenuOperate2.class);
			this.service.saveMenuOperate(roleId, list);
		} catch (JsonParseException e) {
			throw new InfoMessage("parse_json_error", e, new Object[] { e.getMessage() });
		} catch (JsonMappingException e) {
			throw new InfoMessage("parse_json_error", e, new Object[] { e.getMessage() });
		} catch (IOException e) {
			throw new InfoMessage("parse_json_error", e, new Object[] { e.getMessage() });
		}

		StringBuffer sb = new StringBuffer();
		// Only the role id goes into the audit detail, for example "roleId=5", and not the granted
		// entries.
		sb.append("roleId=").append(roleId);
		this.logService.insertLog("修改", "授权角色菜单操作", sb.toString());

		return success();
	}
}
