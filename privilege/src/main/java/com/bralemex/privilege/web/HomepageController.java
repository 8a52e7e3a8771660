/*
 * Serves endpoints under /homepage that list, read, store and delete homepage records, each tied
 * to a type and, except for the global type, to an object id. save works as an upsert keyed by
 * type and object id, and setUserHomepageDef reuses it for the session user. getUserHomepage is
 * the one endpoint without @ResponseBody, so its String is a view name that sends the session user
 * to the configured page.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.util.WebUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.Homepage;
import com.bralemex.privilege.service.HomepageService;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/homepage")
public class HomepageController extends BaseController {
	@Autowired
	private HomepageService service;
	@Autowired
	private LogService logService;

	@RequestMapping("query")
	@ResponseBody
	public List<Homepage> query(@RequestParam(value = "type", required = false) String type, int page, int limit) {
		return this.service.getByType(type, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "query_rows", produces = { "application/json;charset=UTF-8" })
	@ResponseBody
	public int queryRows(@RequestParam(value = "type", required = false) String type) {
		return this.service.getRowsByType(type);
	}

	@RequestMapping("get_homepage")
	@ResponseBody
	public Homepage getHomepage(String id) {
		return this.service.getHomepage(id);
	}

	@RequestMapping("get_homepage_by_obj")
	@ResponseBody
	public Homepage getHomepageByObj(String type, String id) {
		return this.service.getByObj(type, id);
	}

	@RequestMapping("save")
	@ResponseBody
	public String save(Homepage homepage) {
		// The lookup uses the type and objId as sent, before the global type has its objId cleared
		// below.
		Homepage tmp = this.service.getByObj(homepage.getType(), homepage.getObjId());
		try {
			if (Homepage.HOMEPAGE_TYPE_GLOBAL.equals(homepage.getType())) {
				homepage.setObjId(null);
			}
			if (tmp == null) {
				this.service.insert(homepage);
				this.logService.insertLog("新增", "新增首页", JsonUtil.object2Json(homepage));
			} else {
				// When a record already exists, its id replaces the incoming id, so the update
				// targets the row found by type and object id; an incoming null id is also
				// replaced here.
				if (!tmp.getId().equals(homepage.getId())) {
					homepage.setId(tmp.getId());
				}
				this.service.update(homepage);
				this.logService.insertLog("修改", "修改首页", JsonUtil.object2Json(homepage));
			}
		} catch (Exception e) {
			// The failure goes to the inherited logger and is then rethrown unchecked with the
			// original cause.
			this.log.error("记录操作日志错误：" + e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping("delete")
	@ResponseBody
	public String delete(String id) {
		this.service.delete(id);
		this.logService.insertLog("删除", "删除首页", "首页Id=" + id);
		return success();
	}

	@RequestMapping("get_user_homepage_def")
	@ResponseBody
	public Homepage getUserHomepageDef(HttpSession session) {
		ISecurityUser user = WebUtil.getCurrentUser(session);
		return this.service.getByObj(Homepage.HOMEPAGE_TYPE_USER, user.getId());
	}

	@RequestMapping("set_user_homepage_def")
	@ResponseBody
	public String setUserHomepageDef(HttpSession session, String url) {
		ISecurityUser user = WebUtil.getCurrentUser(session);
		// No id is set, so save finds any existing user-type record for this user and updates it
		// instead of inserting another.
		Homepage home = new Homepage();
		home.setObjId(user.getId());
		home.setType(Homepage.HOMEPAGE_TYPE_USER);
		home.setUrl(url);
		return save(home);
	}

	@RequestMapping("get_user_homepage")
	public String getUserHomepage(HttpSession session) {
		ISecurityUser user = WebUtil.getCurrentUser(session);
		Homepage page = this.service.getUserHomepage(user.getId());
		// With no stored page or an empty url, the default view /homepage.html is used.
		if ((page == null) || (FrameUtil.isEmpty(page.getUrl()))) {
			return "/homepage.html";
		}
		String url = page.getUrl();
		if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
			return "redirect:" + url;
		}
		return url;
	}
}
