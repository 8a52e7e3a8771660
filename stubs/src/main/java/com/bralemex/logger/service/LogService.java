/*
 * Stand-in for the framework class com.bralemex.logger.service.LogService: writes the record of an
 * operation, with the signed-in user's name, to the application log.
 */
package com.bralemex.logger.service;

import com.bralemex.framework.context.RequestContext;
import com.bralemex.framework.security.model.ISecurityUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("logService")
public class LogService {

	private static final Log log = LogFactory.getLog(LogService.class);

	public void insertLog(String type, String title, String memo) {
		ISecurityUser user = RequestContext.getInstance().getCurrentUser();
		log.info("[" + (user == null ? "-" : user.getName()) + "] " + type + " " + title + ": " + memo);
	}
}
