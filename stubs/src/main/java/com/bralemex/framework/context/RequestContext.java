/*
 * Stand-in for the framework class com.bralemex.framework.context.RequestContext: the signed-in
 * user of the request being served.
 */
package com.bralemex.framework.context;

import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.WebUtil;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RequestContext {

	private static final RequestContext INSTANCE = new RequestContext();

	public static RequestContext getInstance() {
		return INSTANCE;
	}

	public ISecurityUser getCurrentUser() {
		ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attrs == null ? null : WebUtil.getCurrentUser(attrs.getRequest().getSession(false));
	}
}
