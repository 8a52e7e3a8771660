/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.model.IRole, with the
 * members this project calls.
 */
package com.bralemex.framework.privilege.model;

public interface IRole {
	String getId();

	String getName();

	String getCaption();

	String getDesc();
}
