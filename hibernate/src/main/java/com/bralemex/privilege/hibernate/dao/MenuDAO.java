/*
 * Implements IMenuDAO over the Menu entity with BaseDAO, combining whole-table reads, filtered HQL
 * and native SQL joins of t_menu with t_role_purview to list the menus a role or user may see.
 * Role and user queries page their results through findSQLObjectPage and sort by the menu order
 * column, and switchTo retypes each Menu list as a List<IMenu>. Values written directly into query
 * text pass through escape first. Deleting a menu also removes its rows in t_menu_op and
 * t_role_purview.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.privilege.dao.IMenuDAO;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Menu;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("menuDAO")
public class MenuDAO implements IMenuDAO {

	@Autowired
	private BaseDAO<?> baseDAO;

	/**
	 * Doubles backslashes and single quotes so the value can sit inside a quoted literal; null
	 * becomes the text "null".
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 根据菜单标识查询菜单信息
	 * 
	 * @param id
	 *            菜单标识
	 * @return IMenu 菜单信息
	 */
	public IMenu getMenuById(String id) {
		return (IMenu) baseDAO.getObjectById(Menu.class, id);
	}

	/**
	 * 查询所有菜单信息
	 * 
	 * @param offset
	 *            起始记录
	 * @param limit
	 *            记录最大数
	 * @return List<IMenu> 菜单信息列表
	 */
	@SuppressWarnings("unchecked")
	public List<IMenu> getMenuList(int offset, int limit) {
		// Pages over all menus with no sort order given here; switchTo changes only the element
		// type.
		return switchTo(baseDAO.getAllData(Menu.class, offset, limit));
	}

	/**
	 * 按条件查询菜单列表
	 * 
	 * @param param
	 *            查询条件
	 * @param offset
	 *            起始记录
	 * @param limit
	 *            记录数
	 * @return List<IMenu> 菜单信息列表
	 */
	@SuppressWarnings("unchecked")
	public List<IMenu> getMenuList(IMenu param, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		// The 1=1 condition lets each optional filter start with and; each non-empty field of
		// param adds a substring match on name, desc or url, and the results are sorted by the
		// order property.
		hql.append("from Menu where 1=1 ");
		if (!FrameUtil.isEmpty(param.getName())) {
			hql.append("and name like '%").append(escape(param.getName())).append("%' ");
		}
		if (!FrameUtil.isEmpty(param.getDesc())) {
			hql.append("and desc like '%").append(escape(param.getDesc())).append("%' ");
		}
		if (!FrameUtil.isEmpty(param.getUrl())) {
			hql.append("and url like '%").append(escape(param.getUrl())).append("%' ");
		}
		hql.append("order by order");
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit);
	}

	/**
	 * 根据父菜单标识查询菜单列表
	 * 
	 * @param pId
	 *            父菜单标识
	 * @return List<Menu> 菜单列表
	 */
	@SuppressWarnings("unchecked")
	public List<Menu> getSubMenuList(String pId) {
		return baseDAO.findListByNameQuery("Menu.getSubMenuList", new Object[] { pId });
	}

	/**
	 * 获取角色的菜单
	 * 
	 * @param roleId
	 *            角色标识
	 * @param offset
	 *            偏移量
	 * @param limit
	 *            记录数
	 * @return List<IMenu> 菜单列表
	 */
	@SuppressWarnings("unchecked")
	public List<IMenu> getRoleMenus(String roleId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.* from t_role_purview rp, t_menu m where ");
		sql.append("rp.f_menu_id = m.f_menu_id ");
		// Each t_role_purview row for the role yields one result, so a menu granted several
		// operations appears once per operation.
		sql.append("and rp.f_role_id = '").append(escape(roleId)).append("' ");
		sql.append("order by m.f_order");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Menu.class, offset, limit));
	}

	/**
	 * 
	 * 获取角色在指定父菜单下的子菜单
	 * 
	 * @param roleId
	 *            角色标识
	 * @param pId
	 *            父菜单标识
	 * @param offset
	 *            偏移量
	 * @param limit
	 *            记录数
	 * @return List<IMenu> 菜单列表
	 */
	@SuppressWarnings("unchecked")
	public List<IMenu> getRoleSubMenus(String roleId, String pId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		sql.append("select m.* from t_role_purview rp, t_menu m where ");
		sql.append("rp.f_menu_id = m.f_menu_id ");
		sql.append("and rp.f_role_id = '").append(escape(roleId)).append("' ");
		sql.append("and m.f_pid = '").append(escape(pId)).append("' ");
		sql.append("order by m.f_order");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Menu.class, offset, limit));
	}

	/**
	 * 
	 * 获取用户在指定父菜单下可见的子菜单（含所在组的角色）
	 * 
	 * @param userId
	 *            用户标识
	 * @param pId
	 *            父菜单标识
	 * @param offset
	 *            偏移量
	 * @param limit
	 *            记录数
	 * @return List<IMenu> 菜单列表
	 */
	@SuppressWarnings("unchecked")
	public List<IMenu> getUserSubMenus(String userId, String pId, int offset, int limit) {
		StringBuffer sql = new StringBuffer();
		// The role set is the union of roles linked to the user's group through t_user.f_group_id
		// and roles given directly in t_user_role. The inner select keeps distinct, non-hidden
		// menus under pId, and the outer select orders those rows by f_order.
		sql.append("select * from (")
				.append("select distinct m.* from t_role_purview rp, t_menu m ")
				.append("where rp.f_menu_id = m.f_menu_id ")
				.append("and rp.f_role_id in (")
				.append("select gr.f_role_id from t_group_role gr, t_user u ")
				.append("where u.f_group_id = gr.f_group_id ")
				.append("and u.f_user_id = '").append(escape(userId)).append("' ")
				.append(" union ")
				.append("select ur.f_role_id from t_user_role ur ")
				.append("where ur.f_user_id = '").append(escape(userId)).append("') ")
				.append("and m.f_pid = '").append(escape(pId)).append("' ")
				.append("and m.f_hidden = 0 ")
				.append(") x order by f_order");
		return switchTo(baseDAO.findSQLObjectPage(sql.toString(), Menu.class, offset, limit));
	}
	
	/**
	 * 保存菜单
	 * 
	 * @param menu
	 *            菜单信息
	 */
	public void insertMenu(IMenu menu) {
		// Saves a new row, whereas updateMenu uses saveOrUpdate, which also inserts a menu not yet
		// stored.
		baseDAO.save(menu);
	}

	/**
	 * 保存菜单
	 * 
	 * @param menu
	 *            菜单信息
	 */
	public void updateMenu(IMenu menu) {
		baseDAO.saveOrUpdate(menu);
	}

	/**
	 * 根据标识删除菜单
	 * 
	 * @param id
	 *            菜单标识
	 */
	public void deleteById(String id) {
		baseDAO.deleteById(Menu.class, id);
		// After the menu row is deleted, its operation links and role grants are removed together
		// in one batch.
		List<String> sqls = new ArrayList<String>();
		sqls.add(new StringBuilder("delete from t_menu_op where f_menu_id = '").append(escape(id)).append("'").toString());
		sqls.add(new StringBuilder("delete from t_role_purview where f_menu_id = '").append(escape(id)).append("'").toString());
		baseDAO.executeUpdateSql(sqls);
	}

	private List<IMenu> switchTo(List<Menu> list) {
		// Copies each Menu into a new list typed as IMenu, keeping the order.
		List<IMenu> result = new ArrayList<IMenu>();
		for (Menu menu : list) {
			result.add(menu);
		}
		return result;
	}

	public List<IMenu> getSystemMenuList() {
		return baseDAO.findListByNameQuery("Menu.getSystemMenuList");
	}
	
}
