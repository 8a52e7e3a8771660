/*
 * Stand-in for the framework interface com.bralemex.framework.privilege.dao.IRoleDAO, with the
 * members that RoleService and GroupService call.
 */
package com.bralemex.framework.privilege.dao;

import com.bralemex.framework.privilege.model.IRole;

import java.util.List;

public interface IRoleDAO {
	IRole getRoleById(String id);

	IRole getRoleByName(String name);

	List<IRole> getRoleList(int offset, int limit);

	List<IRole> getRoleList(IRole role, String orderby, int offset, int limit);

	int getRoleListCount(IRole role);

	List<IRole> getRoleByUrl(String url, int offset, int limit);

	List<IRole> getOnlyUserRoles(String userId, int offset, int limit);

	List<IRole> getUserRoles(String userId, int offset, int limit);

	List<IRole> getGroupRoles(String groupId, int offset, int limit);

	List<IRole> getRolesExceptUser(String userId, int offset, int limit);

	List<IRole> getRolesExceptGroup(String groupId, int offset, int limit);

	void insertRole(IRole role);

	void updateRole(IRole role);

	void deleteRoleById(String id);

	void saveRoleUser(String roleId, String[] userIds);

	void addUserToRole(String roleId, String[] userIds);

	void removeUserFromRole(String roleId, String[] userIds);

	void saveRoleGroups(String roleId, String[] groupIds);

	void addGroupToRole(String roleId, String[] groupIds);

	void removeGroupFromRole(String roleId, String[] groupIds);
}
