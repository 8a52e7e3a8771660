/*
 * Maps one row of t_operate, an action such as one offered on a menu, with a name, a display
 * caption and a type code. The single named query lists every operation of one type.
 * OperateMenuTest shows that an operation of type "1" is returned for type "1" and not for type
 * "0", and that links to menus and role grants are kept in t_menu_op and t_role_purview.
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
 * 操作：type '0' 为所有菜单的公共操作，'1' 为经 t_menu_op 关联到菜单的操作
 */
@Entity
@Table(name = "t_operate")
@NamedQueries( {
		// The type is compared as a string, so callers must bind "0" or "1" as text.
		@NamedQuery(name = "Operate.getOperateListByType", query = "from Operate where type=?")
})
@Serial(type=SerialEnum.UUID)
public class Operate implements Serializable {
	private static final long serialVersionUID = 1482095338271706353L;
	private String id;
	private String name;
	private String caption;
	// Free string code; nothing in this class limits it to the two values named above.
	private String type;

	@Id
	@Column(name = "f_op_id",length=32)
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
	@Column(name = "f_type")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
