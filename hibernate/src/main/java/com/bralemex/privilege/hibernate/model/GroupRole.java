/*
 * Maps one row of the t_group_role link table, pairing a group id with a role id. Both getters
 * carry @Id, so a row is identified by the pair, and Hibernate requires such composite-key
 * entities to be Serializable.
 */
package com.bralemex.privilege.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="t_group_role")
public class GroupRole implements Serializable {
	private static final long serialVersionUID = 7962860441136111898L;
	
	private String groupId;
	private String roleId;

	@Id
	@Column(name="f_group_id")
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	@Id
	@Column(name="f_role_id")
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
