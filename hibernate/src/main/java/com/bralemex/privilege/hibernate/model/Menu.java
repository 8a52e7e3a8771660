/*
 * Maps one row of t_menu to an entity that also serves as the framework's IMenu. Menus form a tree
 * through PId, the parent menu's id, and order sets their position among siblings in ascending
 * order. getSubMenuList returns the children of one parent sorted by order, and getSystemMenuList
 * returns every menu whose isSystem flag is the string '1'. The tests create top-level menus with
 * an empty PId.
 */
package com.bralemex.privilege.hibernate.model;

import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.serial.annotations.Serial;
import com.bralemex.framework.serial.annotations.Serial.SerialEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "t_menu")
@NamedQueries( {
		// HQL names properties, not columns: PId and order here resolve through getPId and
		// getOrder to f_pid and f_order, so renaming an accessor breaks these queries.
		@NamedQuery(name = "Menu.getSubMenuList", query = "from Menu where PId=? order by order"),
		@NamedQuery(name = "Menu.getSystemMenuList", query = "from Menu where isSystem='1' order by order")
})
@Serial(type=SerialEnum.UUID)
public class Menu implements IMenu, Serializable {
	private static final long serialVersionUID = -4000742611420345108L;
	private String id;
	// Id of the parent menu; OperateMenuTest lists children of one parent by this value, and an
	// empty string is what the tests store for top-level menus.
	private String PId;
	private String name;
	private String url;
	private String isFolder;
	// Sort key among siblings: OperateMenuTest inserts order 2 before order 1 and still expects
	// the order-1 menu first.
	private int order;
	/** 0 shown, 1 hidden */
	private int hidden;
	private String desc;
	/** "1" marks a system menu, which every new role is granted */
	private String isSystem;

	@Id
	@Column(name = "f_menu_id",length=32)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "f_pid")
	public String getPId() {
		return PId;
	}
	public void setPId(String pId) {
		PId = pId;
	}
	@Column(name = "f_name")
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name = "f_url")
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Column(name = "f_is_folder")
	public String getIsFolder() {
		return isFolder;
	}
	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
	}
	@Column(name = "f_order")
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	@Column(name = "f_hidden")
	public int getHidden() {
		return hidden;
	}
	public void setHidden(int hidden) {
		this.hidden = hidden;
	}
	@Column(name = "f_desc")
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Column(name = "f_is_system")
	public String getIsSystem() {
		return isSystem;
	}
	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}
}
