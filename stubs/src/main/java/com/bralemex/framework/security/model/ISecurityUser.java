/*
 * Stand-in for the framework interface com.bralemex.framework.security.model.ISecurityUser: the
 * signed-in user, as the project reads it.
 */
package com.bralemex.framework.security.model;

import java.io.Serializable;

public interface ISecurityUser extends Serializable {
	String getId();

	String getName();

	String getPassword();
}
