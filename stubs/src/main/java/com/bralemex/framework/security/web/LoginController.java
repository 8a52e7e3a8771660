/*
 * Plain stand-in for the framework's sign-in, which is not rebuilt here. It answers /login.jsp:
 * a name and password that match a t_user row (the password hashed by EncryptMethod, salted with
 * the name) keep that user in the HTTP session, where WebUtil and RequestContext find it.
 */
package com.bralemex.framework.security.web;

import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.privilege.dao.IUserDAO;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.framework.security.encrypt.EncryptMethod;
import com.bralemex.framework.util.WebUtil;
import com.bralemex.framework.web.util.BaseController;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LoginController extends BaseController {
	@Autowired
	private IUserDAO userDAO;
	@Autowired
	private EncryptMethod encrypt;

	@RequestMapping("/login.jsp")
	@ResponseBody
	public String login(String name, String password, HttpSession session) {
		IUser user = name == null ? null : userDAO.getUserByName(name);
		if (user == null || password == null || !encrypt.encrypt(password, name).equals(user.getPassword())) {
			return error(ApplicationMessage.getMessage("login_error"));
		}
		session.setAttribute(WebUtil.CURRENT_USER, user);
		return success();
	}
}
