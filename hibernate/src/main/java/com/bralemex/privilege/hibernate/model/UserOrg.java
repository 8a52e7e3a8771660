/*
 * Links a user to an organisation by orgCode with a type, one row of t_user_org. All three
 * properties are marked @Id with no separate id class, so the entity itself is its composite key,
 * which Hibernate requires to be Serializable; the same user and code may therefore appear once
 * per type. OrgTest shows that saving a second manager org for a user replaces the first.
 */
package com.bralemex.privilege.hibernate.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="t_user_org")
public class UserOrg implements Serializable {
	private static final long serialVersionUID = 2741356690218530142L;
	
	private String userId;
	private String orgCode;
	private String type;

	@Id
	@Column(name="f_user_id")
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Id
	@Column(name="f_org_code")
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	@Id
	@Column(name="f_type")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
