/*
 * Maps one row of t_org, an organisation that other rows refer to by orgCode rather than by its
 * generated id. pcode holds the parent's code and type separates kinds of organisation tree, such
 * as OrgService.MANAGER_ORG and DATA_ORG in OrgTest. The named queries find an org by code, list
 * the children of one code limited to one type, and delete by code.
 */
package com.bralemex.privilege.hibernate.model;

import com.bralemex.framework.serial.annotations.Serial;
import com.bralemex.framework.serial.annotations.Serial.SerialEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * 组织机构，按编码组成树：pcode 为上级机构的编码
 */
@Entity
@Table(name = "t_org")
@NamedQueries( {
		// Returns a list; OrgTest reads only the first match, so each code is expected to appear
		// once.
		@NamedQuery(name = "Org.getByCode", query = "from Org where orgCode=?"),
		@NamedQuery(name = "Org.getChildren", query = "from Org where type=? and pcode=?"),
		@NamedQuery(name = "Org.deleteByCode", query = "delete from Org where orgCode=?")
})
@Serial(type=SerialEnum.UUID)
public class Org implements Serializable {
	private static final long serialVersionUID = 5120925406243411893L;
	private String id;
	private String orgCode;
	private String pcode;
	private String type;
	private String name;

	@Id
	@Column(name = "f_id",length=32)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "f_org_code")
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	@Column(name = "f_pcode")
	public String getPcode() {
		return pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
	@Column(name = "f_type")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Column(name = "f_name")
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
