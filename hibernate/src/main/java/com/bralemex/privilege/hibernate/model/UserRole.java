/*
 * Links a user to a role, one row of t_user_role. Both properties are marked @Id, making the pair
 * the entity's composite key, so the same user and role can be stored only once; the tests also
 * insert these rows directly with JDBC.
 */
package com.bralemex.privilege.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="t_user_role")
public class UserRole implements Serializable {
	private static final long serialVersionUID = -3117962453871209456L;
	
	private String userId;
	private String roleId;

	@Id
	@Column(name="f_user_id")
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
