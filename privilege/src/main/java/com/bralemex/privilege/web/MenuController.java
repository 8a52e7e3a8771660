/*
 * Provides endpoints under /menu that read menus and create, change and delete them, recording an
 * audit entry after each write. The *_op variants take the menu as a raw url-encoded request body
 * and turn it into a Menu bean through FrameUtil. They save the menu and then save its operations
 * from a comma-separated ops parameter through OperateService. Reads and plain writes bind request
 * parameters directly and delegate to MenuService.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.Menu;
import com.bralemex.privilege.service.MenuService;
import com.bralemex.privilege.service.OperateService;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/menu")
public class MenuController extends BaseController {
	@Autowired
	private MenuService service;
	@Autowired
	private OperateService opService;
	@Autowired
	private LogService logService;

	@RequestMapping("get_menu")
	@ResponseBody
	public IMenu getMenuById(String id) {
		return this.service.getMenuById(id);
	}

	@RequestMapping("get_menulist")
	@ResponseBody
	public List<IMenu> getMenuList(Menu param) {
		// The Menu bean is bound from request parameters and serves as the filter; the two
		// trailing arguments are fixed at -1.
		return this.service.getMenuList(param, -1, -1);
	}

	@RequestMapping("get_sub_menus")
	@ResponseBody
	public List<Menu> getSubMenuList(String pId) {
		return this.service.getSubMenuList(pId);
	}

	@RequestMapping("insert_menu")
	@ResponseBody
	public String insertMenu(Menu menu) {
		// Exceptions from the insert or from logging are rethrown unchecked with message and cause
		// kept, and no log entry is written when the insert fails.
		try {
			this.service.insertMenu(menu);
			this.logService.insertLog("新增", "新增菜单", JsonUtil.object2Json(menu));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping("update_menu")
	@ResponseBody
	public String updateMenu(Menu menu) {
		try {
			this.service.updateMenu(menu);
			this.logService.insertLog("修改", "修改菜单", JsonUtil.object2Json(menu));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping("insert_menu_op")
	@ResponseBody
	public String insertMenuOp(@RequestParam("ops") String ops, @RequestBody String paramBody) {
		try {
			// The body is parsed as a form string into a map, and map2Bean then builds a Menu from
			// that map.
			Map<String, String> map = FrameUtil.urlStr2Map(paramBody);
			Menu menu = (Menu) FrameUtil.map2Bean(map, Menu.class);

			// The menu is inserted before its operations are saved, and menu.getId() is read from
			// the bean only after insertMenu; ops "1,2" yields two operation ids.
			this.service.insertMenu(menu);
			this.opService.saveMenuOperates(menu.getId(), ops.split(","));

			StringBuffer sb = new StringBuffer();
			sb.append("menuId=").append(menu.getId()).append(",operates=").append(ops);
			this.logService.insertLog("新增", "新增菜单操作", sb.toString());
		} catch (UnsupportedEncodingException e) {
			throw new ErrorMessage("error_code", e);
		}

		return success();
	}

	@RequestMapping("update_menu_op")
	@ResponseBody
	public String updateMenuOp(@RequestParam("ops") String ops, @RequestBody String paramBody) {
		try {
			Map<String, String> map = FrameUtil.urlStr2Map(paramBody);
			Menu menu = (Menu) FrameUtil.map2Bean(map, Menu.class);
			// Follows the same flow as insertMenuOp, except that the parsed menu goes to
			// updateMenu before its operations are saved.
			this.service.updateMenu(menu);
			this.opService.saveMenuOperates(menu.getId(), ops.split(","));

			StringBuffer sb = new StringBuffer();
			sb.append("menuId=").append(menu.getId()).append(",operates=").append(ops);
			this.logService.insertLog("修改", "修改菜单操作", sb.toString());
		} catch (UnsupportedEncodingException e) {
			throw new ErrorMessage("error_code", e);
		}
		return success();
	}

	@RequestMapping("delete_menu")
	@ResponseBody
	public String deleteById(String id) {
		this.service.deleteById(id);
		StringBuffer sb = new StringBuffer();
		sb.append("menuId=").append(id);
		this.logService.insertLog("删除", "删除菜单", sb.toString());
		return success();
	}
}
