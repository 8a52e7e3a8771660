/*
 * Stand-in for the framework class com.bralemex.framework.exception.InfoMessage: an unchecked
 * refusal whose message is a key of messages.properties, with the arguments of its text.
 */
package com.bralemex.framework.exception;

public class InfoMessage extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final Object[] args;

	public InfoMessage(String key) {
		this(key, null, null);
	}

	public InfoMessage(String key, Throwable cause, Object[] args) {
		super(key, cause);
		this.args = args;
	}

	public Object[] getArgs() {
		return args;
	}
}
