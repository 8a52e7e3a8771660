/*
 * Stand-in for the framework class com.bralemex.framework.lv.LvFactory, the maker's licence check.
 * No licence can be had here, so test always refuses: it throws an exception naming the package
 * as unlicensed. No key, setting or start path lets it pass.
 */
package com.bralemex.framework.lv;

import java.util.Arrays;

public class LvFactory {

	private static final LvFactory INSTANCE = new LvFactory();

	public static LvFactory getInstance() {
		return INSTANCE;
	}

	/** The first n segments of the class's package. */
	public static String getPackageName(Class<?> clz, int n) {
		String[] parts = clz.getPackage().getName().split("\\.");
		return String.join(".", Arrays.copyOf(parts, Math.min(n, parts.length)));
	}

	public void test(String packageName) {
		throw new SecurityException(packageName + " is not licensed");
	}
}
