/*
 * Reads and writes group records through the injected BaseDAO, mixing named queries, HQL and
 * native SQL over t_group, t_group_role and t_user_role. Groups form a tree through a parent id,
 * and each group stores a slash-separated path of names from the root. saveGroup and updateGroup
 * rebuild that path for the group and then, recursively, for each descendant, walking parent links
 * with getClosest and getParent. queryGroups and queryGroupsCount filter by the same name
 * substring, and sort text is checked against a column-list pattern before it enters the HQL.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("groupDAO")
public class GroupDAO {

	/**
	 * Accepts one or more comma-separated names made of word characters and dots, each optionally
	 * followed by asc or desc in any case; for example "name desc, g.id" matches, while text with
	 * quotes, parentheses or other symbols does not.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern
			.compile("[\\w.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(?i:asc|desc))?)*");

	@Autowired
	private BaseDAO<?> baseDAO;

	/**
	 * Doubles every backslash and single quote so the value can sit inside a quoted literal in the
	 * generated query text; a null value becomes the text "null".
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/** 排序只接受列名，可带 asc/desc，多列以逗号分隔 */
	static void checkOrderBy(String orderby) {
		// Only the trimmed text is matched, but queryGroups appends the original, so surrounding
		// spaces reach the query; a null argument would fail on trim, so the caller tests for
		// emptiness first.
		if (!ORDER_BY_PATTERN.matcher(orderby.trim()).matches()) {
			throw new IllegalArgumentException("Invalid order by: " + orderby);
		}
	}

	public Group getGroupById(String id) {
		return (Group) baseDAO.getObjectById(Group.class, id);
	}

	public List<Group> getGroupByName(String name) {
		return baseDAO.findListByNameQuery("Group.getGroupByName", new Object[] { name });
	}

	/**
	 * 获取用户所在的组
	 * 
	 * @param userId
	 *            用户标识
	 */
	public Group getOnlyUserGroup(String userId) {
		StringBuffer hql = new StringBuffer();
		// Joins each user to the group its groupId names and returns the first match, or null when
		// there is none.
		hql.append("select g from Group g, User u ").append("where g.id = u.groupId ").append("and u.id=?");
		List<Group> list = baseDAO.findHQLObject(hql.toString(), new Object[] { userId });
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取用户的组
	 * 
	 * @param userId
	 *            用户标识
	 */
	public List<Group> getUserGroup(String userId) {
		StringBuffer sql = new StringBuffer();
		// Reaches groups through roles: any group linked in t_group_role to a role the user holds
		// in t_user_role. Without distinct, a group tied to two of the user's roles comes back
		// twice.
		sql.append("select g.* from t_group_role gr, t_group g, t_user_role ur where ");
		sql.append("gr.f_group_id = g.f_group_id ");
		sql.append("and gr.f_role_id = ur.f_role_id ");
		sql.append("and ur.f_user_id=? ");
		List<Group> list = baseDAO.findSQLObjectClz(sql.toString(), Group.class, new Object[] { userId });
		// The user's own group is appended after the role-derived groups and may repeat one
		// already in the list.
		Group g = getOnlyUserGroup(userId);
		if (g != null) {
			list.add(g);
		}
		return list;
	}

	/**
	 * 获取角色的组
	 * 
	 * @param roleId
	 *            角色标识
	 */
	public List<Group> getRoleGroup(String roleId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select g.* from t_group_role gr, t_group g where ");
		sql.append("gr.f_group_id = g.f_group_id ");
		sql.append("and gr.f_role_id = ?");
		return baseDAO.findSQLObjectClz(sql.toString(), Group.class, new Object[] { roleId });
	}

	/**
	 * 获取所有组
	 * 
	 */
	public List<Group> getAllGroup() {
		return baseDAO.getAllData(Group.class);
	}

	/**
	 * 获取指定组的子组
	 * 
	 * @param pid
	 *            父组标识
	 */
	public List<Group> getSubGroup(String pid) {
		return baseDAO.findListByNameQuery("Group.getSubGroup", new Object[] { pid });
	}

	/**
	 * 获取组的上一级组
	 * 
	 * @param id
	 *            组标识
	 */
	public Group getParent(String id) {
		StringBuffer sql = new StringBuffer();
		sql.append("select g1.* from t_group g1, t_group g2 where ");
		// Self-join in which g1 is the row whose id equals g2's f_pid, giving the parent of the
		// given group; a root group yields an empty list and so null.
		sql.append("g1.f_group_id = g2.f_pid ");
		sql.append("and g2.f_group_id = ?");
		List<Group> list = baseDAO.findSQLObjectClz(sql.toString(), Group.class, new Object[] { id });
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 保存组信息
	 * 
	 * @param group
	 *            组信息
	 */
	public void saveGroup(Group group) {
		// Saved first so the group has an id and a row that updateGroupPath can read and write.
		baseDAO.save(group);
		updateGroupPath(group.getId());
	}

	/**
	 * 修改组信息
	 * 
	 * @param group
	 *            组信息
	 */
	public void updateGroup(Group group) {
		baseDAO.update(group);
		updateGroupPath(group.getId());
	}

	/**
	 * 删除组信息
	 * 
	 * @param id
	 *            组标识
	 */
	public void deleteGroup(String id) {
		baseDAO.deleteById(Group.class, id);
	}

	/**
	 * 更新组及其所有下级组的路径
	 * 
	 * @param id
	 *            组标识
	 * 
	 */
	public void updateGroupPath(String id) {
		String path = buildGroupPath(id);
		// Stores this group's path before visiting its children; each child then recomputes its
		// full path by walking its parents again, so a renamed group changes every descendant's
		// path.
		baseDAO.executeUpdateNameQuery("Group.updatePath", new Object[] { path, id });
		for (Group sub : getSubGroup(id)) {
			updateGroupPath(sub.getId());
		}
	}

	/**
	 * 构建组的路径
	 * 
	 * @param id
	 *            组标识
	 */
	public String buildGroupPath(String id) {
		// getClosest returns the group and then its ancestors, nearest first, and inserting each
		// name at the front reverses that. Example: C under B under A gives [C, B, A], building
		// "/C", "/B/C", "/A/B/C", returned as "A/B/C".
		List<Group> list = getClosest(id);
		StringBuffer sb = new StringBuffer();
		for (Group g : list) {
			sb.insert(0, "/" + g.getName());
		}
		String s = sb.toString();
		// Drops the leading slash; an unknown id gives an empty list and an empty path.
		if (s.startsWith("/")) {
			return s.substring(1);
		} else {
			return s;
		}
	}

	/**
	 * 获取组本身及其所有父组
	 * 
	 * @param id
	 *            组标识
	 */
	public List<Group> getClosest(String id) {
		List<Group> list = new ArrayList<Group>();
		Group g;
		String currentId = id;
		// An id with no row returns an empty list; otherwise the loop climbs one parent per query
		// until getParent finds none, which requires parent links never to form a cycle.
		g = getGroupById(id);
		if (g != null) {
			list.add(g);
			do {
				g = getParent(currentId);
				if (g != null) {
					currentId = g.getId();
					list.add(g);
				}
			} while (g != null);
		}

		return list;
	}

	/**
	 * 分页查询组信息
	 * 
	 * @param name
	 *            查询条件：组名
	 * @param orderby
	 *            排序的列
	 * @param offset
	 *            记录起始索引
	 * @param limit
	 *            按多少条记录分页
	 */
	public List<Group> queryGroups(String name, String orderby, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		hql.append("from Group ");
		if (!FrameUtil.isEmpty(name)) {
			// The escaped name is written into the HQL text and matches anywhere inside the group
			// name.
			hql.append("where name like '%").append(escape(name)).append("%' ");
		}
		if (!FrameUtil.isEmpty(orderby)) {
			checkOrderBy(orderby);
			hql.append("order by ").append(orderby);
		}
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit);
	}

	/**
	 * 获取符合条件的组数量
	 * 
	 * @param name
	 *            查询条件：组名
	 */
	public int queryGroupsCount(String name) {
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from Group ");
		Object[] params = new Object[0];
		if (!FrameUtil.isEmpty(name)) {
			// Binds the same substring test that queryGroups writes inline.
			hql.append("where name like ? ");
			params = new Object[] { "%" + name + "%" };
		}

		return baseDAO.findIntRowCountByhql(hql.toString(), params);
	}

	/**
	 * 保存组和角色之间的关系
	 * 
	 * @param groupId
	 *            组标识
	 * @param roleIds
	 *            角色标识
	 */
	public void saveGroupRole(String groupId, String[] roleIds) {
		List<String> sqls = new ArrayList<String>();
		// The delete goes first in the same list as the inserts, so old links are cleared before
		// the new ones are written.
		String del = new StringBuilder("delete from t_group_role where f_group_id = '").append(escape(groupId)).append("'")
				.toString();
		sqls.add(del);
		// A null or empty array leaves only the delete and clears every role of the group;
		// repeated role ids produce repeated inserts.
		if (roleIds != null) {
			for (String id : roleIds) {
				String sql = new StringBuilder("insert into t_group_role (f_group_id, f_role_id) values('")
						.append(escape(groupId)).append("', '").append(escape(id)).append("')").toString();
				sqls.add(sql);
			}
		}
		baseDAO.executeUpdateSql(sqls);
	}
}
