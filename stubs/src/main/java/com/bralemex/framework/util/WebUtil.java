/*
 * Stand-in for the framework class com.bralemex.framework.util.WebUtil: the signed-in user is the
 * session attribute that the sign-in stand-in sets.
 */
package com.bralemex.framework.util;

import com.bralemex.framework.security.model.ISecurityUser;

import javax.servlet.http.HttpSession;

public class WebUtil {

	public static final String CURRENT_USER = "com.bralemex.currentUser";

	public static ISecurityUser getCurrentUser(HttpSession session) {
		return session == null ? null : (ISecurityUser) session.getAttribute(CURRENT_USER);
	}
}
