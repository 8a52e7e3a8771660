/*
 * Implements IRoleDAO over BaseDAO: role CRUD, filtered and paged role lists, and lookups of roles
 * by menu url, user or group using native SQL on t_role and its link tables. Native results come
 * back as List<Role> and pass through switchTo to become List<IRole>. Membership changes on
 * t_user_role and t_group_role are built by private helpers. These append to a list of SQL strings
 * and a parallel list of parameter arrays, and one executeUpdateSql call then runs them in order.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.privilege.dao.IRoleDAO;
import com.bralemex.framework.privilege.model.IRole;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 角色的数据操作类。
 */
@Component("roleDAO")
public class RoleDAO implements IRoleDAO {

	@Autowired
	private BaseDAO<?> baseDAO;

	public IRole getRoleById(String id) {
		return (IRole) baseDAO.getObjectById(Role.class, id);
	}

	public List<IRole> getRoleList(int offset, int limit) {
		return switchTo(baseDAO.getAllData(Role.class, offset, limit));
	}

	public IRole getRoleByName(String name) {
		return (IRole) baseDAO.findUniqueByNameQuery("Role.getRoleByName", name);
	}

	/**
	 * Finds roles that have any purview on a menu whose f_url equals url. Distinct keeps a role
	 * once even when several of its purview rows match.
	 */
	public List<IRole> getRoleByUrl(String url, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct r.* from t_role r, t_role_purview ru, t_menu u where r.f_role_id = ru.f_role_id ");
		sql.append("and ru.f_menu_id = u.f_menu_id ");
		sql.append("and u.f_url = ? ");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, url));
	}

	/**
	 * 根据条件获取角色列表。
	 * 
	 * @param role
	 *            IRole 实例
	 * @param orderby
	 *            排序
	 * @param offset
	 *            起始位置
	 * @param limit
	 *            最多返回的数据
	 * @return
	 */
	public List<IRole> getRoleList(IRole role, String orderby, int offset, int limit) {
		// role must be non-null because its getters are read. Each non-empty field adds a like
		// clause with a %value% parameter, e.g. name "adm" binds "%adm%", and placeholders and
		// params grow in the same order. orderby goes through GroupDAO.checkOrderBy and is then
		// concatenated into the HQL.
		StringBuffer hql = new StringBuffer();
		hql.append("from Role where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (!FrameUtil.isEmpty(role.getName())) {
			hql.append("and name like ? ");
			params.add("%" + role.getName() + "%");
		}
		if (!FrameUtil.isEmpty(role.getCaption())) {
			hql.append("and caption like ? ");
			params.add("%" + role.getCaption() + "%");
		}
		if (!FrameUtil.isEmpty(role.getDesc())) {
			hql.append("and desc like ? ");
			params.add("%" + role.getDesc() + "%");
		}
		if (!FrameUtil.isEmpty(orderby)) {
			GroupDAO.checkOrderBy(orderby);
			hql.append("order by ").append(orderby);
		}
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit, params.toArray());
	}

	/**
	 * 根据条件查询行数。
	 * 
	 * @param role
	 *            IRole 实例
	 * @return
	 */
	public int getRoleListCount(IRole role) {
		// Uses the same three filters as getRoleList without ordering, so the two must change
		// together for paging totals to match.
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from Role where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (!FrameUtil.isEmpty(role.getName())) {
			hql.append("and name like ? ");
			params.add("%" + role.getName() + "%");
		}
		if (!FrameUtil.isEmpty(role.getCaption())) {
			hql.append("and caption like ? ");
			params.add("%" + role.getCaption() + "%");
		}
		if (!FrameUtil.isEmpty(role.getDesc())) {
			hql.append("and desc like ? ");
			params.add("%" + role.getDesc() + "%");
		}

		return baseDAO.findIntRowCountByhql(hql.toString(), params.toArray());
	}

	/**
	 * Returns only roles assigned directly in t_user_role; unlike getUserRoles, it leaves out
	 * roles inherited through the user's group.
	 */
	public List<IRole> getOnlyUserRoles(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select r.* from t_role r,t_user_role u where r.f_role_id=u.f_role_id ");
		sql.append("and u.f_user_id=?");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, userId));
	}

	public List<IRole> getUserRoles(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		// The first branch selects roles of the group named in the user's f_group_id column; the
		// second selects direct roles. The union drops a role that arrives both ways, and userId
		// is bound twice, once per placeholder.
		sql.append("select r.* from t_role r, t_group_role gr, t_user u ").append("where r.f_role_id = gr.f_role_id ").append("and u.f_group_id = gr.f_group_id ").append("and u.f_user_id = ? ")
				.append(" union ").append("select r.* from t_role r, t_user_role ur ").append("where r.f_role_id = ur.f_role_id ").append("and ur.f_user_id = ? ");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, userId, userId));
	}

	public List<IRole> getGroupRoles(String groupId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select r.* from t_role r,t_group_role g where r.f_role_id=g.f_role_id ");
		sql.append("and g.f_group_id=?");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, groupId));
	}

	public void insertRole(IRole role) {
		baseDAO.save(role);
	}

	public void updateRole(IRole role) {
		baseDAO.saveOrUpdate(role);
	}

	public void deleteRoleById(String id) {
		baseDAO.deleteById(Role.class, id);
	}

	/**
	 * Copies into a new list because a List<Role> cannot be returned as List<IRole>, even though
	 * each Role is an IRole.
	 */
	private List<IRole> switchTo(List<Role> list) {
		List<IRole> result = new ArrayList<IRole>();
		for (Role role : list) {
			result.add(role);
		}

		return result;
	}

	/**
	 * Excludes only directly assigned roles, so a role the user holds through a group can still
	 * appear.
	 */
	public List<IRole> getRolesExceptUser(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select  r.* from t_role r ").append("where  r.f_role_id not in (").append("select f_role_id from t_user_role where ").append("f_user_id=?)");

		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, userId));
	}

	/**
	 * Excludes roles already linked to the group in t_group_role.
	 */
	public List<IRole> getRolesExceptGroup(String groupId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select  r.* from t_role r ").append("where  r.f_role_id not in (").append("select f_role_id from t_group_role where ").append("f_group_id=?)");

		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit, groupId));
	}

	/**
	 * Replaces the role's user set. The delete of all its t_user_role rows is the first statement,
	 * then one insert runs per id, so userIds {"u1","u2"} gives three statements. A null array
	 * leaves just the delete, which clears the role's users.
	 */
	public void saveRoleUser(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();

		String del = "delete from t_user_role where f_role_id = ?";
		sqls.add(del);
		params.add(new Object[] { roleId });
		buildAddRoleUserSql(roleId, userIds, sqls, params);

		baseDAO.executeUpdateSql(sqls, params);
	}
	
	/**
	 * Appends one insert and one two-element parameter array per id, keeping both lists aligned;
	 * null userIds appends nothing.
	 */
	private void buildAddRoleUserSql(String roleId, String[] userIds, List<String> sqls, List<Object[]> params) {
		if (userIds == null)
			return;
		for (String id : userIds) {
			String sql = "insert into t_user_role (f_role_id, f_user_id) values(?, ?)";
			
			sqls.add(sql);
			params.add(new Object[] { roleId, id });
		}
	}
	
	private void buildRemoveRoleUserSql(String roleId, String[] userIds, List<String> sqls, List<Object[]> params) {
		if (userIds == null)
			return;
		for (String id : userIds) {
			String sql = "delete from t_user_role where f_role_id = ? and f_user_id = ?";
			
			sqls.add(sql);
			params.add(new Object[] { roleId, id });
		}
	}
	
	/**
	 * Adds links without deleting existing ones; an id that is already linked still gets its own
	 * insert statement.
	 */
	public void addUserToRole(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();

		buildAddRoleUserSql(roleId, userIds, sqls, params);
		baseDAO.executeUpdateSql(sqls, params);
	}

	/**
	 * Deletes only the listed user links; with null userIds both lists stay empty.
	 */
	public void removeUserFromRole(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();
		buildRemoveRoleUserSql(roleId, userIds, sqls, params);
		
		baseDAO.executeUpdateSql(sqls, params);
	}
	
	/**
	 * Same delete-then-insert replacement as saveRoleUser, applied to t_group_role.
	 */
	public void saveRoleGroups(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();

		String del = "delete from t_group_role where f_role_id = ?";
		sqls.add(del);
		params.add(new Object[] { roleId });
		buildAddRoleGroupSql(roleId, groupIds, sqls, params);

		baseDAO.executeUpdateSql(sqls, params);
	}
	
	/**
	 * groupIds is iterated without a null check, so callers of the group methods pass a non-null
	 * array, which may be empty.
	 */
	private void buildAddRoleGroupSql(String roleId, String[] groupIds, List<String> sqls, List<Object[]> params) {
		for (String id : groupIds) {
			String sql = "insert into t_group_role (f_role_id, f_group_id) values(?, ?)";
			
			sqls.add(sql);
			params.add(new Object[] { roleId, id });
		}
	}
	
	private void buildRemoveRoleGroupSql(String roleId, String[] groupIds, List<String> sqls, List<Object[]> params) {
		for (String id : groupIds) {
			String sql = "delete from t_group_role where f_role_id = ? and f_group_id = ?";
			
			sqls.add(sql);
			params.add(new Object[] { roleId, id });
		}
	}

	public void addGroupToRole(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();
		buildAddRoleGroupSql(roleId, groupIds, sqls, params);
		baseDAO.executeUpdateSql(sqls, params);
	}
	
	/**
	 * Removes only the listed group links, one delete per id.
	 */
	public void removeGroupFromRole(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();
		buildRemoveRoleGroupSql(roleId, groupIds, sqls, params);
		baseDAO.executeUpdateSql(sqls, params);
	}
	
	
}
