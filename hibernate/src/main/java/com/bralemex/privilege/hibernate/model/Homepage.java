/*
 * Keeps homepage URLs in t_homepage, one row per target, selected by a type code and, for user and
 * role rows, the id of that user or role in objId. The named queries list every row or one type,
 * each with a matching count query used for paging, fetch the global row, or find the row for a
 * type and object. HomepageTest checks that a signed-in user's page falls back from a user row to
 * a role row to the global row, then to a default page.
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
 * 首页配置：全局、用户或角色的首页地址
 */
@Entity
@Table(name = "t_homepage")
@NamedQueries( {
		@NamedQuery(name = "Homepage.getAll", query = "from Homepage"),
		@NamedQuery(name = "Homepage.getByType", query = "from Homepage where type=?"),
		@NamedQuery(name = "Homepage.getAllRows", query = "select count(*) from Homepage"),
		@NamedQuery(name = "Homepage.getByTypeRows", query = "select count(*) from Homepage where type=?"),
		@NamedQuery(name = "Homepage.getGlobal", query = "from Homepage where type='" + Homepage.HOMEPAGE_TYPE_GLOBAL + "'"),
		@NamedQuery(name = "Homepage.getByObj", query = "from Homepage where type=? and objId=?"),
		@NamedQuery(name = "Homepage.getByUser", query = "from Homepage where type='" + Homepage.HOMEPAGE_TYPE_USER + "' and objId=?")
})
@Serial(type=SerialEnum.UUID)
public class Homepage implements Serializable {
	private static final long serialVersionUID = -2365148036310582417L;

	// Type codes are strings stored in f_type, so queries compare them as quoted text such as '0',
	// never as numbers.
	public static final String HOMEPAGE_TYPE_GLOBAL = "0";
	public static final String HOMEPAGE_TYPE_USER = "1";
	public static final String HOMEPAGE_TYPE_ROLE = "2";

	private String id;
	private String type;
	// Id of the user or role the row belongs to; HomepageTest reads it back as null for the global
	// row even after saving it with objId "x".
	private String objId;
	private String url;

	@Id
	@Column(name = "f_id",length=32)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "f_type")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Column(name = "f_obj_id")
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	@Column(name = "f_url")
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
