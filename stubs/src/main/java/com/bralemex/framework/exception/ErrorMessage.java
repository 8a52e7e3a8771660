/*
 * Stand-in for the framework class com.bralemex.framework.exception.ErrorMessage: an unchecked
 * error whose message is a key of messages.properties.
 */
package com.bralemex.framework.exception;

public class ErrorMessage extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ErrorMessage(String key) {
		super(key);
	}

	public ErrorMessage(String key, Throwable cause) {
		super(key, cause);
	}
}
