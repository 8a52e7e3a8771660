/*
 * Carries one entry of a mixed list of groups and users, filled by hand rather than mapped to a
 * table. GroupTest shows get_sub_group_user returning the subgroups first with type "group" and
 * then the group's users with type "user", and a group entry's path ending in "/" plus its name.
 */
package com.bralemex.privilege.model;

/**
 * 组与用户混合列表中的一项，type 为 "group" 或 "user"
 */
public class GroupUser {
	private String id;
	private String name;
	private String caption;
	private String path;
	private String type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
