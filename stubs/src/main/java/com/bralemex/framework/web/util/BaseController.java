/*
 * Stand-in for the framework class com.bralemex.framework.web.util.BaseController: the JSON
 * answers of the controllers, and the text of a refused key as an error answer.
 */
package com.bralemex.framework.web.util;

import com.bralemex.framework.exception.DatabaseException;
import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.util.JsonUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

public class BaseController {

	protected final Log log = LogFactory.getLog(getClass());

	protected String success() {
		return "{\"code\":\"0\"}";
	}

	protected String error(String message) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("code", "-1");
		map.put("message", message);
		try {
			return JsonUtil.object2Json(map);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Also reached when one of these is the cause of the exception thrown. */
	@ExceptionHandler({ InfoMessage.class, ErrorMessage.class, DatabaseException.class })
	@ResponseBody
	public String handleMessage(Exception e) {
		String text = ApplicationMessage.getMessage(e.getMessage());
		Object[] args = e instanceof InfoMessage ? ((InfoMessage) e).getArgs() : null;
		return error(args == null ? text : MessageFormat.format(text, args));
	}
}
