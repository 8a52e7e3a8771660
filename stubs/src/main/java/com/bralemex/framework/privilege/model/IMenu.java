/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.model.IMenu, with the
 * members this project calls.
 */
package com.bralemex.framework.privilege.model;

public interface IMenu {
	String getId();

	String getName();

	String getUrl();

	String getDesc();
}
