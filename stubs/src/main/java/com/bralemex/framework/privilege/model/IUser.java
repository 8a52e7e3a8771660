/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.model.IUser, with the
 * members this project calls.
 */
package com.bralemex.framework.privilege.model;

import com.bralemex.framework.security.model.ISecurityUser;

import java.util.Date;

public interface IUser extends ISecurityUser {
	void setId(String id);

	void setName(String name);

	String getCaption();

	void setCaption(String caption);

	void setPassword(String password);

	void setStatus(String status);

	String getMobile();

	void setMobile(String mobile);

	String getEmail();

	void setEmail(String email);

	void setDesc(String desc);

	void setRegDate(Date regDate);
}
