/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.dao.IMenuDAO. The project
 * calls no member through it.
 */
package com.bralemex.framework.privilege.dao;

public interface IMenuDAO {
}
