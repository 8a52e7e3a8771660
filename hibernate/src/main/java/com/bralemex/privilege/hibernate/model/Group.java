/*
 * Maps one row of t_group to an entity whose string id is filled by the framework's UUID serial
 * scheme. Groups form a tree through pid, which holds the parent group's id, and path stores the
 * names from the root down joined by "/", as GroupTest reads back "a/b/c". The named queries find
 * groups by name, list the direct children of one parent, and rewrite the stored path of a single
 * group.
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

@Entity
@Table(name = "t_group")
@NamedQueries( {
		// Parameters are positional, so callers bind values in the order the ? marks appear; a
		// name lookup returns a list because nothing here makes names unique.
		@NamedQuery(name = "Group.getGroupByName", query = "from Group where name=?"),
		@NamedQuery(name = "Group.getSubGroup", query = "from Group where pid=?"),
		@NamedQuery(name = "Group.updatePath", query = "update Group set path=? where id=?")
})
@Serial(type=SerialEnum.UUID)
public class Group implements Serializable {
	private static final long serialVersionUID = 3519834207722041632L;
	private String id;
	private String name;
	private String pid;
	private String path;

	@Id
	@Column(name = "f_group_id",length=32)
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
	@Column(name = "f_pid")
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	@Column(name = "f_path")
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
