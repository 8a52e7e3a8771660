/*
 * Stand-in for the framework class com.bralemex.framework.util.JsonUtil, on codehaus Jackson 1,
 * with only the members this project calls.
 */
package com.bralemex.framework.util;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String object2Json(Object obj) throws IOException {
		return MAPPER.writeValueAsString(obj);
	}

	public static <T> List<T> json2List(String json, Class<T> clz) throws IOException {
		return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clz));
	}
}
