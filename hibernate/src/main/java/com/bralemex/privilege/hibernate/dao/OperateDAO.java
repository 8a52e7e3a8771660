/*
 * Reads and writes Operate records through the injected BaseDAO and maintains the t_menu_op table
 * that links operations to menus. Lookups, paged queries and the matching row count build HQL or
 * SQL text whose positional parameters are added in placeholder order. Changes that need several
 * statements go to executeUpdateSql as a list of SQL strings plus a parallel list of parameter
 * arrays, one array per statement.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Operate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("operateDAO")
public class OperateDAO {

	@Autowired
	private BaseDAO<?> baseDAO;
	
	public Operate getById(String id) {
		return (Operate) baseDAO.getObjectById(Operate.class, id);
	}
	public List<Operate> getOperateList() {
		return baseDAO.getAllData(Operate.class);
	}
	
	public List<Operate> getOperateListByType(String type) {
		 return baseDAO.findListByNameQuery("Operate.getOperateListByType", type);
	}
	
	public void insert(Operate op) {
		baseDAO.save(op);
	}
	
	public void update(Operate op) {
		baseDAO.update(op);
	}
	
	/**
	 * Removes the Operate entity, then its links in t_menu_op and t_role_purview. The second
	 * argument pairs each statement with its own one-element parameter array, so both lists must
	 * stay the same length.
	 */
	public void deleteById(String id) {
		baseDAO.deleteById(Operate.class, id);
		
		List<String> sqls = new ArrayList<String>();
		sqls.add("delete from t_menu_op where f_op_id = ?");
		sqls.add("delete from t_role_purview where f_op_id = ?");
		baseDAO.executeUpdateSql(sqls, Arrays.asList(new Object[] { id }, new Object[] { id }));
	}
	
	/**
	 * Returns every public operation (f_type '0') plus the private ones (f_type '1') linked to
	 * menuId through t_menu_op. The union drops duplicate rows, and the outer select names the
	 * result a so it reads as one table.
	 */
	public List<Operate> getMenuOperates(String menuId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from (");
		// 获得公共操作
		sql.append("(select o.* from t_operate o where o.f_type='0') union ");
		// 获得私有操作
		sql.append("(select o.* from t_operate o, t_menu_op m where o.f_type='1' ");
		sql.append("and o.f_op_id = m.f_op_id ");
		sql.append("and m.f_menu_id = ? ) ) a"); // end union
		
		return baseDAO.findSQLObjectClz(sql.toString(), Operate.class, menuId);
	}
	
	/**
	 * Each non-empty filter adds an and clause after the always-true 1=1, with its parameter in
	 * the same order. Name and caption become substring matches, so name "edit" binds "%edit%".
	 * The orderby text goes to GroupDAO.checkOrderBy and is then concatenated into the query, not
	 * bound.
	 */
	public List<Operate> query(String name, String caption, String type, String orderby, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		hql.append("from Operate where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (!FrameUtil.isEmpty(name)) {
			hql.append("and name like ? ");
			params.add("%" + name + "%");
		}
		if (!FrameUtil.isEmpty(caption)) {
			hql.append("and caption like ? ");
			params.add("%" + caption + "%");
		}
		if (!FrameUtil.isEmpty(type)) {
			hql.append("and type = ? ");
			params.add(type);
		}
		if (!FrameUtil.isEmpty(orderby)) {
			GroupDAO.checkOrderBy(orderby);
			hql.append("order by ").append(orderby);
		}
		
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit, params.toArray());
	}
	
	/**
	 * Uses the same filters as query without ordering, so a page and its total count agree; change
	 * both together.
	 */
	public int queryRows(String name, String caption, String type) {
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from Operate where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (!FrameUtil.isEmpty(name)) {
			hql.append("and name like ? ");
			params.add("%" + name + "%");
		}
		if (!FrameUtil.isEmpty(caption)) {
			hql.append("and caption like ? ");
			params.add("%" + caption + "%");
		}
		if (!FrameUtil.isEmpty(type)) {
			hql.append("and type = ? ");
			params.add(type);
		}
		
		return baseDAO.findIntRowCountByhql(hql.toString(), params.toArray());
	}
	
	public void saveMenuOperate(String menuId, String operateId) {
		baseDAO.executeUpdateSql(buildMenuOperateSql(), menuId, operateId);
		
	}
	
	public void removeMenuOperate(String menuId, String operateId) {
		StringBuffer sql = new StringBuffer();
		// 菜单权限
		sql.append("delete from t_menu_op where ");
		sql.append("f_menu_id = ? ");
		sql.append("and f_op_id = ?");
		
		baseDAO.executeUpdateSql(sql.toString(), new Object[]{menuId, operateId});
	}
	
	// 构造菜单保存SQL
	private String buildMenuOperateSql() {
		StringBuffer sql = new StringBuffer();
		// 菜单权限
		sql.append("insert into t_menu_op (f_menu_id, f_op_id) ");
		sql.append("values(?, ?)");
		
		return sql.toString();
	}
	
	/**
	 * Replaces all operations of a menu. One delete of the menu's links runs first, then one
	 * insert per non-empty id, all in a single executeUpdateSql call. For ops {"a", "", "b"} that
	 * is three statements: the delete, insert a, insert b.
	 */
	public void saveMenuOperates(String menuId, String[] ops) {
		List<String> sqls = new ArrayList<String>();
		List<Object[]> params = new ArrayList<Object[]>();

		String sql = "delete from t_menu_op where f_menu_id=?";
		sqls.add(sql);
		params.add(new Object[] { menuId });
		
		for (String op : ops) {
			if (!FrameUtil.isEmpty(op)) {
				sqls.add(buildMenuOperateSql());
				params.add(new Object[] { menuId, op });
			}
		}
		
		baseDAO.executeUpdateSql(sqls, params);
	}
}
