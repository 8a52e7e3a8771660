/*
 * Publishes endpoints under /operate that read, search, create, change and delete operations and
 * manage which operations belong to a menu, all delegated to OperateService. Each write calls the
 * service, records an audit entry through LogService afterward, and returns the inherited
 * success() value. Searching pairs query, which pages with a 1-based page number, with queryrows,
 * which counts rows for the same name, caption and type filters so the client can work out page
 * totals.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.Operate;
import com.bralemex.privilege.service.OperateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/operate")
public class OperateController extends BaseController {
	@Autowired
	private OperateService service;
	@Autowired
	private LogService logService;

	@RequestMapping("get_operate")
	@ResponseBody
	public Operate getById(String id) {
		return this.service.getById(id);
	}

	@RequestMapping("get_operates")
	@ResponseBody
	public List<Operate> getOperateList() {
		return this.service.getOperateList();
	}

	@RequestMapping("get_by_type")
	@ResponseBody
	public List<Operate> getOperateListByType(String type) {
		return this.service.getOperateListByType(type);
	}

	@RequestMapping("get_by_menu")
	@ResponseBody
	public List<Operate> getMenuOperates(String menuId) {
		return this.service.getMenuOperates(menuId);
	}

	@RequestMapping("query")
	@ResponseBody
	public List<Operate> query(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "caption", required = false) String caption, @RequestParam(value = "type", required = false) String type,
		@RequestParam(value = "orderby", required = false) String orderby, int page, int limit) {
		// All filters are optional, and the offset is (page - 1) * limit, so page 2 with limit 10
		// starts at row 10.
		return this.service.query(name, caption, type, orderby, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "queryrows", produces = { "application/json;charset=UTF-8" })
	@ResponseBody
	public int queryRows(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "caption", required = false) String caption, @RequestParam(value = "type", required = false) String type) {
		// Takes the same filters as query but no ordering or paging, and returns only the count.
		return this.service.queryRows(name, caption, type);
	}

	@RequestMapping("insert")
	@ResponseBody
	public String insert(Operate op) {
		// Insert and logging failures are rethrown as unchecked exceptions carrying the original
		// message and cause; the log entry follows only a successful insert.
		try {
			this.service.insert(op);
			this.logService.insertLog("新增", "新增操作", JsonUtil.object2Json(op));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return success();
	}

	@RequestMapping("update")
	@ResponseBody
	public String update(Operate op) {
		try {
			this.service.update(op);
			this.logService.insertLog("修改", "修改操作", JsonUtil.object2Json(op));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return success();
	}

	@RequestMapping("delete")
	@ResponseBody
	public String deleteById(String id) {
		this.service.deleteById(id);

		StringBuffer sb = new StringBuffer();
		// Only the id is logged, for example "id=5".
		sb.append("id=").append(id);
		this.logService.insertLog("删除", "删除操作", sb.toString());
		return success();
	}

	@RequestMapping("save_menu_operates")
	@ResponseBody
	public String saveMenuOperates(String menuId, String operates) {
		// The operates string is split without an emptiness check, so "a,b,c" gives three ids and
		// "" gives a single empty id.
		String[] ops = operates.split(",");
		this.service.saveMenuOperates(menuId, ops);

		StringBuffer sb = new StringBuffer();
		sb.append("menuId=").append(menuId).append(",operates=").append(operates);
		this.logService.insertLog("修改", "修改菜单操作", sb.toString());
		return success();
	}

	@RequestMapping("save_menu_operate")
	@ResponseBody
	public String saveMenuOperate(String menuId, String operateId) {
		// Works on one menu and operation pair, unlike saveMenuOperates, which takes a list; the
		// audit detail records both ids.
		this.service.saveMenuOperate(menuId, operateId);

		StringBuffer sb = new StringBuffer();
		sb.append("menuId=").append(menuId).append(",operateId=").append(operateId);
		this.logService.insertLog("修改", "修改菜单操作", sb.toString());
		return success();
	}

	@RequestMapping("remove_menu_operate")
	@ResponseBody
	public String removeMenuOperate(String menuId, String operateId) {
		this.service.removeMenuOperate(menuId, operateId);

		StringBuffer sb = new StringBuffer();
		sb.append("menuId=").append(menuId).append(",operateId=").append(operateId);
		this.logService.insertLog("修改", "移除菜单操作", sb.toString());
		return success();
	}
}
