/*
 * Stand-in for the framework class com.bralemex.framework.message.ApplicationMessage: the texts of
 * the message keys, read from messages.properties (UTF-8) on the class path.
 */
package com.bralemex.framework.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ApplicationMessage {

	private static final Properties MESSAGES = new Properties();

	static {
		try (InputStream in = ApplicationMessage.class.getResourceAsStream("/messages.properties")) {
			if (in != null) {
				MESSAGES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("messages.properties can not be read", e);
		}
	}

	/** The text of the key, or the key itself where it has none. */
	public static String getMessage(String key) {
		return MESSAGES.getProperty(key, key);
	}
}
