/*
 * Holds one element of the grant array that PrivilegeTest posts as JSON; opIds has no default, so
 * an element without an opIds key leaves it null.
 */
package com.bralemex.privilege.hibernate.model;

import java.util.List;

/**
 * 授权时提交的菜单及其操作标识，如 {"menuId":"m1","opIds":["1","2"]}
 */
public class MenuOperate2 {
	private String menuId;
	private List<String> opIds;

	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public List<String> getOpIds() {
		return opIds;
	}
	public void setOpIds(List<String> opIds) {
		this.opIds = opIds;
	}
}
