/*
 * Maps one row of t_role to an entity that also serves as the framework's IRole. name is the
 * lookup key used by getRoleByName, caption the display label and desc free text. The tests link
 * roles to users through t_user_role, to groups through t_group_role, and to menus and operations
 * through t_role_purview, always by the role's id.
 */
package com.bralemex.privilege.hibernate.model;

import com.bralemex.framework.privilege.model.IRole;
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
@Table(name = "t_role")
@NamedQueries( {
		// Returns a list because no uniqueness on name is declared here.
		@NamedQuery(name = "Role.getRoleByName", query = "from Role where name=?")
})
@Serial(type=SerialEnum.UUID)
public class Role implements IRole, Serializable {
	private static final long serialVersionUID = -1873592012416785520L;
	private String id;
	private String name;
	private String caption;
	private String desc;

	@Id
	@Column(name = "f_role_id",length=32)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "f_name")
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
	@Column(name = "f_desc")
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
