/*
 * Persists and queries users and their role and group links through the injected BaseDAO, using
 * three query styles: HQL built at run time against the User entity, named queries declared on
 * User, and native SQL on t_user, t_user_role and t_group. List queries come in pairs, a paged
 * fetch and a count, that build the same filters so the count matches the pages. Results typed as
 * User are copied into List<IUser> by switchTo, and raw SQL rows are turned into User objects by
 * switchToUsersWithPath.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.privilege.dao.IUserDAO;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("userDAO")
public class UserDAO implements IUserDAO {
	/**
	 * Every read and write in this class goes through this one Spring-injected BaseDAO; the class
	 * keeps no other state.
	 */
	@Autowired
	private BaseDAO<?> baseDAO;
	
	@Override
	public void insertUser(IUser user) {
		// Registration time is always taken from the server clock here, overwriting any regDate
		// the caller set.
		user.setRegDate(new Date());
		baseDAO.save(user);
	}

	@Override
	public void updateUser(IUser user) {
		baseDAO.update(user);
	}

	@Override
	public void deleteUserById(String id) {
		baseDAO.deleteById(User.class, id);
	}

	@Override
	public void changePassword(String userId, String password) {
		StringBuffer sql = new StringBuffer();
		
		// The same statement also writes f_status as '0', so a password change always sets the
		// status column too.
		sql.append("update t_user set f_password = ?, " +
				   "f_status='0' where f_user_id = ?");
		baseDAO.executeUpdateSql(sql.toString(), password, userId);
	}

	@Override
	public void deleteUserRole(String userId) {
		StringBuffer sql = new StringBuffer();
		
		// Removes every role link of the user in one statement; addUserRole adds links back one at
		// a time.
		sql.append("delete from t_user_role where f_user_id = ?");
		baseDAO.executeUpdateSql(sql.toString(), userId);
	}

	@Override
	public void addUserRole(String userId, String roleId) {
		StringBuffer sql = new StringBuffer();
		
		// Native SQL on the join table, because User maps no role collection (its roles list is
		// transient).
		sql.append("insert into t_user_role (f_user_id, f_role_id) ");
		sql.append("values(");
		sql.append("?,");
		sql.append("?)");
		
		baseDAO.executeUpdateSql(sql.toString(), userId, roleId);
	}	
	
	@Override
	public boolean userExists(IUser user) {
		StringBuffer hql = new StringBuffer();
		
		List<Object> params = new ArrayList<Object>();
		// The 1=1 seed lets each optional filter begin with "and" whichever ones are present.
		// Filters are exact matches joined by AND, so name "bob" plus mobile "123" only matches a
		// user with both; if name, mobile and email are all empty there is no filter and the
		// result is true whenever any user exists.
		hql.append("from User where 1=1 ");
		if (!FrameUtil.isEmpty(user.getName())) {
			hql.append("and name = ? ");
			params.add(user.getName());
		}
		if (!FrameUtil.isEmpty(user.getMobile())) {
			hql.append("and mobile = ? ");
			params.add(user.getMobile());
		}
		if (!FrameUtil.isEmpty(user.getEmail())) {
			hql.append("and email = ? ");
			params.add(user.getEmail());
		}
		// params gets one value per appended placeholder, in the same order, which is what keeps
		// positional binding aligned.
		List<User> list = baseDAO.findHQLObject(hql.toString(), params.toArray());
		return !FrameUtil.isListEmpty(list);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public IUser getUserById(String userId) {
		return (IUser)baseDAO.getObjectById(User.class, userId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public IUser getUserByName(String name) {
		// The named queries are declared on the User entity; the single argument binds to its one
		// positional parameter.
		return (IUser)baseDAO.findUniqueByNameQuery("User.getUserByName", new Object[] {name});
	}

	@Override
	@SuppressWarnings("unchecked")
	public IUser getUserByMobile(String mobile) {
		return (IUser)baseDAO.findUniqueByNameQuery("User.getUserByMobile", new Object[] {mobile});
	}

	@Override
	@SuppressWarnings("unchecked")
	public IUser getUserByEmail(String email) {
		return (IUser)baseDAO.findUniqueByNameQuery("User.getUserByEmail", new Object[] {email});
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IUser> getUserListByGroupId(String groupId) {
		return baseDAO.findListByNameQuery("User.getUserByGroup", new Object[] {groupId});
	}	

	@Override
	public List<IUser> getUserList(int offset, int limit) {
		// getAllData yields List<User>, which Java generics will not accept as List<IUser>, hence
		// the copy through switchTo.
		return switchTo(baseDAO.getAllData(User.class, offset, limit));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<IUser> getUserList(IUser user, String orderby, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		
		List<Object> params = new ArrayList<Object>();
		// Unlike userExists, each filter is a substring match: name "li" binds "%li%" and matches
		// both "alice" and "lin".
		hql.append("from User where 1=1 ");
		if (!FrameUtil.isEmpty(user.getName())) {
			hql.append("and name like ? ");
			params.add("%" + user.getName() + "%");
		}
		if (!FrameUtil.isEmpty(user.getCaption())) {
			hql.append("and caption like ? ");
			params.add("%" + user.getCaption() + "%");
		}		
		if (!FrameUtil.isEmpty(user.getMobile())) {
			hql.append("and mobile like ? ");
			params.add("%" + user.getMobile() + "%");
		}
		if (!FrameUtil.isEmpty(user.getEmail())) {
			hql.append("and email like ? ");
			params.add("%" + user.getEmail() + "%");
		}
		// orderby is pasted into the query text rather than bound, after GroupDAO.checkOrderBy has
		// been given it; whatever that call lets through reaches the query unchanged.
		if (!FrameUtil.isEmpty(orderby)) {
			GroupDAO.checkOrderBy(orderby);
			hql.append("order by " + orderby);
		}		
	
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit, params.toArray());
	}

	@Override
	public int getUserListCount(IUser user) {
		StringBuffer hql = new StringBuffer();
		
		List<Object> params = new ArrayList<Object>();
		// Must keep the same filters as the paged getUserList(IUser, ...) for the total to agree
		// with its pages; ordering is left out because it does not change a count.
		hql.append("select count(*) from User where 1=1 ");
		if (!FrameUtil.isEmpty(user.getName())) {
			hql.append("and name like ? ");
			params.add("%" + user.getName() + "%");
		}	
		if (!FrameUtil.isEmpty(user.getCaption())) {
			hql.append("and caption like ? ");
			params.add("%" + user.getCaption() + "%");
		}
		if (!FrameUtil.isEmpty(user.getMobile())) {
			hql.append("and mobile like ? ");
			params.add("%" + user.getMobile() + "%");
		}
		if (!FrameUtil.isEmpty(user.getEmail())) {
			hql.append("and email like ? ");
			params.add("%" + user.getEmail() + "%");
		}
		
		return baseDAO.findIntRowCountByhql(hql.toString(), params.toArray());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IUser> queryUserList(String text, String orderby, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		
		hql.append("from User ");
		Object[] params = new Object[0];
		// One search text is tried against four columns joined by OR; text "07" binds "%07%" four
		// times, once per placeholder. Empty text leaves no where clause and an empty parameter
		// array, so every user is listed.
		if (!FrameUtil.isEmpty(text)) {
			hql.append("where name like ? ");
			hql.append("or caption like ? ");
			hql.append("or mobile like ? ");
			hql.append("or email like ? ");
			String like = "%" + text + "%";
			params = new Object[] { like, like, like, like };
		}
		if (!FrameUtil.isEmpty(orderby)) {
			GroupDAO.checkOrderBy(orderby);
			hql.append("order by " + orderby);
		}		
	
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit, params);
	}

	@Override
	public int queryUserListCount(String text) {
		StringBuffer hql = new StringBuffer();
		
		// Uses the same text filter as queryUserList, so the count matches its pages.
		hql.append("select count(*) from User ");
		Object[] params = new Object[0];
		if (!FrameUtil.isEmpty(text)) {
			hql.append("where name like ? ");
			hql.append("or caption like ? ");
			hql.append("or mobile like ? ");
			hql.append("or email like ? ");
			String like = "%" + text + "%";
			params = new Object[] { like, like, like, like };
		}
		
		return baseDAO.findIntRowCountByhql(hql.toString(), params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IUser> queryUserListWithPath(String text, String orderby, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		
		// The left join keeps users with no group or no matching group row; their path column
		// comes back null. The column order here fixes the indexes read in switchToUsersWithPath.
		sql.append("select u.f_user_id, u.f_name, u.f_caption, u.f_mobile, u.f_email, g.f_path")
		   .append(" from t_user u left join t_group g ")
		   .append(" on (u.f_group_id = g.f_group_id) ");
		Object[] params = new Object[0];
		if (!FrameUtil.isEmpty(text)) {
			sql.append("where u.f_name like ? ");
			sql.append("or u.f_caption like ? ");
			sql.append("or u.f_mobile like ? ");
			sql.append("or u.f_email like ? ");
			String like = "%" + text + "%";
			params = new Object[] { like, like, like, like };
		}
		if (!FrameUtil.isEmpty(orderby)) {
			GroupDAO.checkOrderBy(orderby);
			sql.append("order by " + orderby);
		}		
	
		return switchToUsersWithPath(baseDAO.findSQLObjectPage(sql.toString(), offset, limit, params));
	}

	// The group path column is carried in the user's desc field.
	private List<IUser> switchToUsersWithPath(List<Object[]> list) {
		// Indexes 0 to 5 follow the select list of queryUserListWithPath. Only these six fields
		// are filled; password, groupId, status and regDate stay null on the returned users.
		List<IUser> result = new ArrayList<IUser>();
		
		for (Object[] row : list) {
			IUser u = new User();
			u.setId(String.valueOf(row[0]));
			u.setName(String.valueOf(row[1]));
			u.setCaption(String.valueOf(row[2]));
			u.setMobile(row[3] == null ? "" : String.valueOf(row[3]));
			u.setEmail(row[4] == null ? "" : String.valueOf(row[4]));
			u.setDesc(row[5] == null ? "" : String.valueOf(row[5]));
			result.add(u);
		}
		
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IUser> getUserListByRoleId(String roleId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		
		// Native SQL mapped back onto the User entity via User.class, so select u.* must yield
		// t_user's full column set; offset and limit page the joined rows.
		sql.append("select u.* from t_user u, t_user_role r where u.f_user_id = r.f_user_id ");
		sql.append("and r.f_role_id=?");
		
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), User.class, offset, limit, roleId));
	}
	
	/**
	 * Copies element by element because List<User> is not assignable to List<IUser>; the same User
	 * objects end up in the new list.
	 */
	private List<IUser> switchTo(List<User> list) {
		List<IUser> result = new ArrayList<IUser>();
		
		for (User user : list) {
			result.add(user);
		}
		
		return result;
	}
	
	@Override
	public void saveUserRole(String userId, String[] roleIds) {
		// sqls and params are parallel lists: entry i of params holds the values for statement i.
		// The delete comes first so the inserts replace the old links rather than add to them;
		// with roleIds ["a","b"] the batch is delete, insert (user,a), insert (user,b). A null
		// roleIds leaves only the delete, removing all of the user's roles.
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();
		String del = "delete from t_user_role where f_user_id = ?";
		sqls.add(del);
		params.add(new Object[] { userId });
		if (roleIds != null) {
			for (String id : roleIds) {
				String sql = "insert into t_user_role (f_user_id, f_role_id) values(?, ?)";
				sqls.add(sql);
				params.add(new Object[] { userId, id });
			}
		}	
		baseDAO.executeUpdateSql(sqls, params);
	}

	@Override
	public void updateUserGroup(String userId, String groupId) {
		// Argument order follows the named query: groupId for the set clause first, then userId
		// for the where clause.
		baseDAO.executeUpdateNameQuery("User.updateGroup", new Object[] {groupId, userId});
	}	
	
	@Override
	public void addUserToGroup(String groupId, String[] userIds) {
		// One update per user id, each with its own parameter pair; a null userIds passes two
		// empty lists to executeUpdateSql.
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();
		if (userIds != null) {
			for (String id : userIds) {
				String sql = "update t_user set f_group_id = ? " +
							 "where f_user_id = ?"; 
				sqls.add(sql);
				params.add(new Object[] { groupId, id });
			}
		}	
		baseDAO.executeUpdateSql(sqls, params);
	}

	// Removed users are moved into the "g_users" group.
	@Override
	public void removeUserFromGroup(String groupId, String[] userIds) {
		// groupId is not used; the users end up in "g_users" whatever group they were in.
		addUserToGroup("g_users", userIds);
	}
}
