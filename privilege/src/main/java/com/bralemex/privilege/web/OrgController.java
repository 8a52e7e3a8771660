/*
 * Exposes endpoints under /org that fetch organisations by id or code, list those under a parent
 * code for a given type, and insert, update or delete them, each passing its bound parameters
 * straight to OrgService. Unlike the other controllers here, its write methods return void and
 * write no audit log entry.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.web.util.BaseController;
import com.bralemex.privilege.hibernate.model.Org;
import com.bralemex.privilege.service.OrgService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/org")
public class OrgController extends BaseController {
	@Autowired
	private OrgService orgService;

	@RequestMapping("get_org")
	@ResponseBody
	public Org getOrg(String id) {
		return this.orgService.getOrg(id);
	}

	@RequestMapping("get_org_by_code")
	@ResponseBody
	public Org getOrgByCode(String code) {
		return this.orgService.getOrgByCode(code);
	}

	@RequestMapping("get_sub_org")
	@ResponseBody
	public List<Org> getOrgByPCode(String type, String pcode) {
		return this.orgService.getOrgByPCode(type, pcode);
	}

	@RequestMapping("save_org")
	@ResponseBody
	public void insert(Org org) {
		this.orgService.insert(org);
	}

	@RequestMapping("update_org")
	@ResponseBody
	public void update(Org org) {
		this.orgService.update(org);
	}

	@RequestMapping("del_org")
	@ResponseBody
	public void delete(String id) {
		this.orgService.delete(id);
	}

	@RequestMapping("del_org_by_code")
	@ResponseBody
	public void deleteByCode(String code) {
		this.orgService.deleteByCode(code);
	}
}
