/*
 * Maps one row of the t_menu_op link table, pairing a menu id with an op id, each a column of at
 * most 32 characters. Both getters carry @Id, so the two ids together form the key.
 */
package com.bralemex.privilege.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="t_menu_op")
public class MenuOp implements Serializable {
	private static final long serialVersionUID = 6849665881586732442L;
	
	private String menuId;
	private String opId;
	
	@Id
	@Column(name="f_menu_id",length=32)	
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	@Id
	@Column(name="f_op_id",length=32)		
	public String getOpId() {
		return opId;
	}
	public void setOpId(String opId) {
		this.opId = opId;
	}
}
