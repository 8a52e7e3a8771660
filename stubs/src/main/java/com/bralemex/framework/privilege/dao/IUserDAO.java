/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.dao.IUserDAO, with the
 * members that UserDAO overrides.
 */
package com.bralemex.framework.privilege.dao;

import com.bralemex.framework.privilege.model.IUser;

import java.util.List;

public interface IUserDAO {
	void insertUser(IUser user);

	void updateUser(IUser user);

	void deleteUserById(String id);

	void changePassword(String userId, String password);

	void deleteUserRole(String userId);

	void addUserRole(String userId, String roleId);

	boolean userExists(IUser user);

	IUser getUserById(String userId);

	IUser getUserByName(String name);

	IUser getUserByMobile(String mobile);

	IUser getUserByEmail(String email);

	List<IUser> getUserListByGroupId(String groupId);

	List<IUser> getUserList(int offset, int limit);

	List<IUser> getUserList(IUser user, String orderby, int offset, int limit);

	int getUserListCount(IUser user);

	List<IUser> queryUserList(String text, String orderby, int offset, int limit);

	int queryUserListCount(String text);

	List<IUser> queryUserListWithPath(String text, String orderby, int offset, int limit);

	List<IUser> getUserListByRoleId(String roleId, int offset, int limit);

	void saveUserRole(String userId, String[] roleIds);

	void updateUserGroup(String userId, String groupId);

	void addUserToGroup(String groupId, String[] userIds);

	void removeUserFromGroup(String groupId, String[] userIds);
}
