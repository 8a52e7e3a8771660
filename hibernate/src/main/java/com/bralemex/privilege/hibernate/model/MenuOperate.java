/*
 * Holds one menu and its operates in memory, not in a table; addOperate appends, so insertion
 * order is kept and duplicates are not filtered. PrivilegeTest reads it as JSON with "menu" and
 * "operates" keys.
 */
package com.bralemex.privilege.hibernate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单及其上的可操作项
 */
public class MenuOperate {
	private Menu menu;
	private List<Operate> operates = new ArrayList<Operate>();

	public Menu getMenu() {
		return menu;
	}
	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	public List<Operate> getOperates() {
		return operates;
	}
	public void addOperate(Operate op) {
		operates.add(op);
	}
}
