/*
 * Stand-in for the framework class com.bralemex.framework.util.FrameUtil, with only the members
 * this project calls.
 */
package com.bralemex.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;

public class FrameUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	@SuppressWarnings("rawtypes")
	public static boolean isListEmpty(List list) {
		return list == null || list.isEmpty();
	}

	/** Parses a url-encoded body such as a=1&b=%E4%B8%AD into a map, as UTF-8. */
	public static Map<String, String> urlStr2Map(String str) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (isEmpty(str)) {
			return map;
		}
		for (String pair : str.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	/** A new bean of the class with each known property of the map set, converted to its type. */
	@SuppressWarnings("rawtypes")
	public static Object map2Bean(Map map, Class clz) {
		BeanWrapper bean = new BeanWrapperImpl(BeanUtils.instantiateClass(clz));
		bean.setPropertyValues(new MutablePropertyValues(map), true);
		return bean.getWrappedInstance();
	}
}
