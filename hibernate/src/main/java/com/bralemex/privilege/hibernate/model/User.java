/*
 * Hibernate entity for the t_user table, used by UserDAO as its concrete IUser. The mapping
 * annotations sit on the getters, so Hibernate reads and writes through these accessors, and the
 * entity declares the named queries that UserDAO runs by name. The roles list is held only in
 * memory.
 */
package com.bralemex.privilege.hibernate.model;

import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.framework.security.model.ISecurityRole;
import com.bralemex.framework.serial.annotations.Serial;
import com.bralemex.framework.serial.annotations.Serial.SerialEnum;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "t_user")
@NamedQueries( {
		// Each named query takes one positional parameter, except User.updateGroup, which takes
		// the new groupId first and the user id second.
		@NamedQuery(name = "User.getUserByName", query = "from User where name=?"),
		@NamedQuery(name = "User.getUserByMobile", query = "from User where mobile=?"),
		@NamedQuery(name = "User.getUserByEmail", query = "from User where email=?"),
		@NamedQuery(name = "User.getUserByGroup", query = "from User where groupId=?"),
		@NamedQuery(name = "User.updateGroup", query = "update User set groupId=? where id=?")
})
@Serial(type=SerialEnum.UUID)
public class User implements IUser {
	private static final long serialVersionUID = -6685215090630138207L;
	private String id;
	private String name;
	private String caption;
	private String password;
	private String groupId;
	private String mobile;
	private String email;
	private Date regDate;
	private String status;
	private String desc;
	private List<ISecurityRole> roles;
	
	@Id
	@Column(name = "f_user_id",length=32)
	public String getId() {
		// The id is returned trimmed, so a stored "abc " reads as "abc"; with property access
		// Hibernate also gets the trimmed value. A null id stays null.
		if (id != null) {
			return id.trim();
		}
		return null;
	}
	public void setId(String id) {
		this.id = id;
	}
	// Declared unique and not null, in line with the single-result lookup UserDAO does by name.
	@Column(name = "f_name",unique = true,nullable = false)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name = "f_caption")
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}	
	@Column(name="f_password")
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	@Column(name = "f_group_id")
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}		
	@Column(name = "f_mobile")
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	@Column(name = "f_email")
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@Column(name="f_reg_date")
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	@Column(name="f_status")
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	// UserDAO.queryUserListWithPath also puts a group path here on the users it builds by hand
	// from SQL rows.
	@Column(name="f_desc")
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	// Transient, so it maps to no column; it is null on every User that Hibernate loads until
	// setRoles is called.
	@Transient
	public List<ISecurityRole> getRoles() {
		return roles;
	}
	public void setRoles(List<ISecurityRole> roles) {
		this.roles = roles;
	}
}
