/*
 * Stand-in for the framework interface com.bralemex.framework.security.model.ISecurityRole: the
 * type of a user's roles. The project calls no member of it.
 */
package com.bralemex.framework.security.model;

public interface ISecurityRole {
}
