/*
 * Stand-in for the framework class com.bralemex.framework.exception.DatabaseException: a checked
 * refusal whose message is a key of messages.properties.
 */
package com.bralemex.framework.exception;

public class DatabaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DatabaseException(String key) {
		super(key);
	}
}
