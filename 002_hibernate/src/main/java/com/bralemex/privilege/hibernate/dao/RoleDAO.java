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

	public List<IRole> getRoleByUrl(String url, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct r.* from t_role r, t_role_purview ru, t_menu u where r.f_role_id = ru.f_role_id ");
		sql.append("and ru.f_menu_id = u.f_menu_id ");
		sql.append("and u.f_url = '").append(url).append("' ");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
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
		StringBuffer hql = new StringBuffer();
		hql.append("from Role where 1=1 ");
		if (!FrameUtil.isEmpty(role.getName()))
			hql.append("and name like '%").append(role.getName()).append("%' ");
		if (!FrameUtil.isEmpty(role.getCaption()))
			hql.append("and caption like '%").append(role.getCaption()).append("%' ");
		if (!FrameUtil.isEmpty(role.getDesc()))
			hql.append("and desc like '%").append(role.getDesc()).append("%' ");
		if (!FrameUtil.isEmpty(orderby))
			hql.append("order by ").append(orderby);
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit);
	}

	/**
	 * 根据条件查询行数。
	 * 
	 * @param role
	 *            IRole 实例
	 * @return
	 */
	public int getRoleListCount(IRole role) {
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from Role where 1=1 ");
		if (!FrameUtil.isEmpty(role.getName()))
			hql.append("and name like '%").append(role.getName()).append("%' ");
		if (!FrameUtil.isEmpty(role.getCaption()))
			hql.append("and caption like '%").append(role.getCaption()).append("%' ");
		if (!FrameUtil.isEmpty(role.getDesc()))
			hql.append("and desc like '%").append(role.getDesc()).append("%' ");

		return baseDAO.findIntRowCountByhql(hql.toString());
	}

	public List<IRole> getOnlyUserRoles(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select r.* from t_role r,t_user_role u where r.f_role_id=u.f_role_id ");
		sql.append("and u.f_user_id='").append(userId).append("'");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
	}

	public List<IRole> getUserRoles(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select r.* from t_role r, t_group_role gr, t_user u ").append("where r.f_role_id = gr.f_role_id ").append("and u.f_group_id = gr.f_group_id ").append("and u.f_user_id = '").append(userId).append("' ")
				.append(" union ").append("select r.* from t_role r, t_user_role ur ").append("where r.f_role_id = ur.f_role_id ").append("and ur.f_user_id = '").append(userId).append("' ");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
	}

	public List<IRole> getGroupRoles(String groupId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select r.* from t_role r,t_group_role g where r.f_role_id=g.f_role_id ");
		sql.append("and g.f_group_id='").append(groupId).append("'");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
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

	private List<IRole> switchTo(List<Role> list) {
		List<IRole> result = new ArrayList<IRole>();
		for (Role role : list) {
			result.add(role);
		}

		return result;
	}

	public List<IRole> getRolesExceptUser(String userId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select  r.* from t_role r ").append("where  r.f_role_id not in (").append("select f_role_id from t_user_role where ").append(new StringBuilder("f_user_id='").append(userId).append("')").toString());

		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
	}

	public List<IRole> getRolesExceptGroup(String groupId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select  r.* from t_role r ").append("where  r.f_role_id not in (").append("select f_role_id from t_group_role where ").append(new StringBuilder("f_group_id='").append(groupId).append("')").toString());

		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Role.class, offset, limit));
	}

	public void saveRoleUser(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();

		String del = new StringBuilder("delete from t_user_role where f_role_id = '").append(roleId).append("'").toString();
		sqls.add(del);
		buildAddRoleUserSql(roleId, userIds, sqls);

		baseDAO.executeUpdateSql(sqls);
	}
	
	private void buildAddRoleUserSql(String roleId, String[] userIds, List<String> sqls) {
		if (userIds == null)
			return;
		for (String id : userIds) {
			String sql = new StringBuilder("insert into t_user_role (f_role_id, f_user_id) values('")
				.append(roleId).append("', '").append(id).append("')").toString();
			
			sqls.add(sql);
		}
	}
	
	private void buildRemoveRoleUserSql(String roleId, String[] userIds, List<String> sqls) {
		if (userIds == null)
			return;
		for (String id : userIds) {
			String sql = new StringBuilder("delete from t_user_role where f_role_id = '")
				.append(roleId).append("' and f_user_id = '").append(id).append("'").toString();
			
			sqls.add(sql);
		}
	}
	
	public void addUserToRole(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();

		buildAddRoleUserSql(roleId, userIds, sqls);
		baseDAO.executeUpdateSql(sqls);
	}

	public void removeUserFromRole(String roleId, String[] userIds) {
		List<String> sqls = new ArrayList<String>();
		buildRemoveRoleUserSql(roleId, userIds, sqls);
		
		baseDAO.executeUpdateSql(sqls);
	}
	
	public void saveRoleGroups(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();

		String del = new StringBuilder("delete from t_group_role where f_role_id = '").append(roleId).append("'").toString();
		sqls.add(del);
		buildAddRoleGroupSql(roleId, groupIds, sqls);

		baseDAO.executeUpdateSql(sqls);
	}
	
	private void buildAddRoleGroupSql(String roleId, String[] groupIds, List<String> sqls) {
		for (String id : groupIds) {
			String sql = new StringBuilder("insert into t_group_role (f_role_id, f_group_id) values('")
				.append(roleId).append("', '").append(id).append("')").toString();
			
			sqls.add(sql);
		}
	}
	
	private void buildRemoveRoleGroupSql(String roleId, String[] groupIds, List<String> sqls) {
		for (String id : groupIds) {
			String sql = new StringBuilder("delete from t_group_role where f_role_id = '")
				.append(roleId).append("' and f_group_id = '").append(id).append("'").toString();
			
			sqls.add(sql);
		}
	}

	public void addGroupToRole(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();
		buildAddRoleGroupSql(roleId, groupIds, sqls);
		baseDAO.executeUpdateSql(sqls);
	}
	
	public void removeGroupFromRole(String roleId, String[] groupIds) {
		List<String> sqls = new ArrayList<String>();
		buildRemoveRoleGroupSql(roleId, groupIds, sqls);
		baseDAO.executeUpdateSql(sqls);
	}
	
	
}
