/*
 * Builds and stores the role permission matrix: which operations each menu offers and which menu
 * and operation pairs a role or user holds in t_role_purview. Read queries select the seven
 * columns in selectPart and pass the rows to switchTo, which folds them into one MenuOperate per
 * menu id holding that menu's operations in row order. saveMenuOperate rewrites a role's rights on
 * a set of menus by deleting their purview rows in chunks of batch_in_number ids and then
 * inserting one row per menu and operation, all sent in one executeUpdateSql call. getAllUrlRoles
 * and getUserAllMenuOp group flat rows into maps keyed by menu url or menu id.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Menu;
import com.bralemex.privilege.hibernate.model.MenuOperate;
import com.bralemex.privilege.hibernate.model.MenuOperate2;
import com.bralemex.privilege.hibernate.model.Operate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("menuOperateDAO")
public class MenuOperateDAO {

	/**
	 * Largest number of menu ids placed in one delete statement's in list by saveMenuOperate.
	 */
	private static final int batch_in_number = 10;

	@Autowired
	private BaseDAO baseDAO;

	@Autowired
	private RoleDAO roleDAO;

	private static String escape(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * The leading and trailing spaces let it sit between select and from. Positions 0 to 6 are the
	 * menu id, parent id, menu name, folder flag, operation id, operation name and caption, which
	 * switchTo reads by index.
	 */
	private static final String selectPart = " m.f_menu_id, m.f_pid, m.f_name menu_name, m.f_is_folder,"
			+ "o.f_op_id, o.f_name op_name, o.f_caption ";

	/**
	 * 获取菜单上所有可操作项
	 * 
	 * @return List<MenuOperate> 菜单上可操作项列表
	 */
	@SuppressWarnings("unchecked")
	public List<MenuOperate> getAllMenuOperate() {
		StringBuffer sql = new StringBuffer();
		// The first half has no join condition between t_menu and t_operate, so each operation of
		// type 0 is paired with every menu; the second half adds type 1 operations only where
		// t_menu_op links them to a menu. union drops rows repeated across the two halves.
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o ").append("where o.f_type='0' union ");
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o, t_menu_op mo ")
				.append("where o.f_type='1' ").append("and m.f_menu_id = mo.f_menu_id ")
				.append("and o.f_op_id = mo.f_op_id");
		List<Object[]> list = baseDAO.findSQLArray(sql.toString());
		return switchTo(list);
	}

	/**
	 * 获取指定菜单下子菜单上所有可操作项
	 * 
	 * @param pId
	 *            父菜单标识
	 * @return List<MenuOperate> 菜单上可操作项列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<MenuOperate> getSubMenuOperate(String pId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o ").append("where o.f_type='0'")
				.append("and m.f_pid = ? union ");
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o, t_menu_op mo ")
				.append("where o.f_type='1' ").append("and m.f_menu_id = mo.f_menu_id ")
				.append("and o.f_op_id = mo.f_op_id ").append("and m.f_pid = ? ");
		// pId is bound twice because each half of the union has its own placeholder.
		List<Object[]> list = baseDAO.findSQLObject(sql.toString(), new Object[] { pId, pId });
		return switchTo(list);
	}

	/**
	 * 根据角色标识获取指定菜单下子菜单上所有可操作项
	 * 
	 * @param roleId
	 *            角色标识
	 * @param pId
	 *            父菜单标识
	 * @return List<MenuOperate> 菜单上可操作项列表
	 */
	@SuppressWarnings("unchecked")
	public List<MenuOperate> getSubMenuOperateByRoleId(String roleId, String pId) {
		StringBuffer sql = new StringBuffer();
		// Returns only the operations granted to the role, ordered by menu order so that switchTo
		// creates the MenuOperate entries in that order.
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o, t_role_purview p ")
				.append("where m.f_menu_id = p.f_menu_id ")
				.append("and o.f_op_id = p.f_op_id ").append("and m.f_pid = ? ")
				.append("and p.f_role_id = ? ").append("order by m.f_order");
		List<Object[]> list = baseDAO.findSQLObject(sql.toString(), new Object[] { pId, roleId });
		return switchTo(list);
	}

	/**
	 * 根据用户标识获取指定菜单下子菜单上所有可操作项
	 * 
	 * @param userId
	 *            用户标识
	 * @param pId
	 *            父菜单标识
	 * @return List<MenuOperate> 菜单上可操作项列表
	 */
	@SuppressWarnings({ "unchecked" })
	public List<MenuOperate> getSubMenuOperateByUserId(String userId, String pId) {
		StringBuffer sql = new StringBuffer();
		// Roles come only from t_user_role; an operation granted through two of the user's roles
		// gives two rows and so appears twice under its menu.
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o, t_role_purview p, t_user_role ur ")
				.append("where m.f_menu_id = p.f_menu_id ")
				.append("and o.f_op_id = p.f_op_id ")
				.append("and p.f_role_id = ur.f_role_id ").append("and m.f_pid = ? ")
				.append("and ur.f_user_id = ? ").append("order by m.f_order");
		List<Object[]> list = baseDAO.findSQLObject(sql.toString(), new Object[] { pId, userId });
		return switchTo(list);
	}

	/**
	 * 根据用户标识获取指定菜单上所有可操作项
	 * 
	 * @param userId
	 *            用户标识
	 * @param menuId
	 *            菜单标识
	 * @return MenuOperate 菜单上可操作项，无记录时为null
	 */
	@SuppressWarnings({ "unchecked" })
	public MenuOperate getUserMenuOperate(String userId, String menuId) {
		StringBuffer sql = new StringBuffer();
		sql.append("select")
				.append(selectPart)
				.append("from t_menu m, t_operate o, t_role_purview p, t_user_role ur ")
				.append("where m.f_menu_id = p.f_menu_id ")
				.append("and o.f_op_id = p.f_op_id ")
				.append("and p.f_role_id = ur.f_role_id ").append("and m.f_menu_id = ? ")
				.append("and ur.f_user_id = ? ").append("order by m.f_order");
		List<Object[]> list = baseDAO.findSQLObject(sql.toString(), new Object[] { menuId, userId });
		List<MenuOperate> tmp = switchTo(list);
		// Every row carries the same menu id, so switchTo builds at most one entry; null means the
		// user holds no operation on that menu.
		if (tmp.size() > 0) {
			return tmp.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 为角色配置权限
	 * 
	 * @param roleId
	 *            角色标识
	 * @param list
	 *            待配置的权限列表
	 */
	public void saveMenuOperate(String roleId, final List<MenuOperate2> list) {
		List<String> sqls = new ArrayList<String>();

		// 删除原权限信息
		List<MenuOperate2> tmp = new ArrayList<MenuOperate2>();
		// A delete is flushed each time the count reaches a multiple of batch_in_number, and the
		// rest goes out after the loop. Example: 23 entries give deletes for 10, 10 and 3 menu
		// ids.
		int len = list.size();
		for (int i = 0; i < len; i++) {
			tmp.add(list.get(i));
			if (i > 0 && (i + 1) % batch_in_number == 0) {
				sqls.add(buildDeleteRolePurviewSql(roleId, tmp));
				tmp.clear();
			}
		}

		if (tmp.size() > 0) {
			sqls.add(buildDeleteRolePurviewSql(roleId, tmp));
		}

		// All deletes come before all inserts in the statement list, so the old grants on the
		// listed menus are gone before the new ones are written; an empty list yields no
		// statements.
		tmp.clear();

		// 增加新配置
		for (MenuOperate2 purview : list) {
			buildInsertRolePurviewSql(sqls, roleId, purview);
		}

		baseDAO.executeUpdateSql(sqls);
	}

	private String buildDeleteRolePurviewSql(String roleId, List<MenuOperate2> list) {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from t_role_purview ").append("where f_role_id = '").append(escape(roleId))
				.append("' and f_menu_id in (");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			sql.append("'").append(escape(list.get(i).getMenuId())).append("',");
		}
		// Removes the comma after the last id; both callers pass at least one entry.
		sql.deleteCharAt(sql.lastIndexOf(","));
		sql.append(")");
		return sql.toString();
	}

	private void buildInsertRolePurviewSql(List<String> sqls, String roleId,
			MenuOperate2 purview) {
		// One insert for each operation id of the entry, all carrying the entry's menu id.
		for (String op : purview.getOpIds()) {
			StringBuffer insertSql = new StringBuffer();
			insertSql.append("insert into t_role_purview (f_role_id, f_menu_id, f_op_id) ")
					.append("values('").append(escape(roleId)).append("',").append("'")
					.append(escape(purview.getMenuId())).append("',").append("'").append(escape(op))
					.append("')");
			sqls.add(insertSql.toString());
		}
	}

	/**
	 * 数据转换，由数组到MenuOperate结构
	 * 
	 * @param list
	 *            数据
	 * @return List<MenuOperate> 菜单上可操作项列表
	 */
	private List<MenuOperate> switchTo(List<Object[]> list) {
		List<MenuOperate> result = new ArrayList<MenuOperate>();
		MenuOperate mo;
		for (Object[] row : list) {
			// Rows are grouped by menu id: the first row for a menu builds its Menu and
			// MenuOperate, and every row, including the first, adds its operation. Example: rows
			// (m1, a), (m1, b), (m2, a) give two entries, m1 with a and b and m2 with a. A null
			// column becomes the text "null".
			mo = getItemFromListByMenuId(String.valueOf(row[0]), result);
			if (mo == null) {
				Menu menu = new Menu();
				menu.setId(String.valueOf(row[0]));
				menu.setPId(String.valueOf(row[1]));
				menu.setName(String.valueOf(row[2]));
				menu.setIsFolder(String.valueOf(row[3]));
				mo = new MenuOperate();
				mo.setMenu(menu);
				result.add(mo);
			}

			Operate op = new Operate();
			op.setId(String.valueOf(row[4]));
			op.setName(String.valueOf(row[5]));
			op.setCaption(String.valueOf(row[6]));
			mo.addOperate(op);
		}
		return result;
	}

	/*
	 * 从MenuOperate列表中根据menu标识获取MenuOperate记录
	 * 
	 * @param menuId 菜单标识
	 * 
	 * @param list MenuOperate列表
	 * 
	 * @return MenuOperate
	 */
	public static MenuOperate getItemFromListByMenuId(String menuId, List<MenuOperate> list) {
		MenuOperate mo;
		Menu menu;
		Iterator<MenuOperate> iterator = list.iterator();
		// Linear scan comparing menu ids with equals, so switchTo scans the entries built so far
		// once for each row.
		while (iterator.hasNext()) {
			mo = iterator.next();
			menu = mo.getMenu();
			if (menu.getId().equals(menuId)) {
				return mo;
			}
		}
		return null;
	}

	/**
	 * 保存角色和权限之间的关系
	 * 
	 * @param roleId
	 *            角色标识
	 * @param menus
	 *            权限
	 * @param ops
	 *            操作
	 */
	public void saveRoleMenus(String roleId, List<IMenu> menus, String[] ops) {
		List<String> sqls = new ArrayList<String>();
		// Inserts a row for every menu and operation pair without deleting first; two menus and
		// three operations give six inserts.
		for (IMenu m : menus) {
			for (String op : ops) {
				StringBuffer sql = new StringBuffer();
				sql.append("insert into t_role_purview (f_role_id, f_menu_id, f_op_id) ")
						.append("values('").append(escape(roleId)).append("',").append("'")
						.append(escape(m.getId())).append("',").append("'").append(escape(op)).append("')");
				sqls.add(sql.toString());
			}
		}
		baseDAO.executeUpdateSql(sqls);
	}

	/**
	 * 查询用户可访问的菜单地址列表
	 * 
	 * @param userId
	 *            用户标识
	 * @return List<String> 用户地址列表
	 */
	public List<String> getUserUrls(String userId) {
		StringBuffer sql = new StringBuffer();
		// Distinct urls of every menu reached through the user's roles in t_user_role.
		sql.append("select distinct m.f_url from ")
				.append("t_user_role ur , t_role_purview rp , t_menu m ")
				.append("where ").append("ur.f_role_id = rp.f_role_id and ")
				.append("rp.f_menu_id = m.f_menu_id and ").append("ur.f_user_id = ?");
		return baseDAO.findSQLObject(sql.toString(), new Object[] { userId });
	}

	/**
	 * 获取所有菜单和角色的对应关系
	 * 
	 * @return Map<String, List<String>> 菜单地址与角色的映射关系
	 */
	public Map<String, List<String>> getAllUrlRoles() {
		StringBuffer sql = new StringBuffer();
		// The left join keeps menus that no role holds; for those the role id is null, and that
		// null is added to the url's list.
		sql.append("select distinct m.f_url, rp.f_role_id from  t_menu m left join t_role_purview rp ")
				.append("on (rp.f_menu_id = m.f_menu_id )");

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> roles;
		String url;
		String roleId;
		List<Object[]> list = baseDAO.findSQLArray(sql.toString());
		for (Object[] row : list) {
			url = (String) row[0];
			roleId = (String) row[1];
			// Rows with an empty url are skipped, and each new url starts its own list in the map.
			if (FrameUtil.isEmpty(url)) {
				continue;
			}
			roles = map.get(url);
			if (roles == null) {
				roles = new ArrayList<String>();
				map.put(url, roles);
			}
			roles.add(roleId);
		}
		return map;
	}

	/**
	 * 获取用户在各菜单上拥有的操作名称
	 * 
	 * @param userId
	 *            用户标识
	 * @return Map<String, List<String>> 菜单标识与操作名称的映射关系
	 */
	public Map<String, List<String>> getUserAllMenuOp(String userId) {
		StringBuffer sql = new StringBuffer();
		// Has no distinct, so an operation granted through several of the user's roles is listed
		// once per role under its menu id.
		sql.append("select m.f_menu_id, o.f_name from t_menu m,  t_operate o, t_role_purview rp, t_user_role ur ")
				.append("where ").append("rp.f_menu_id = m.f_menu_id and ")
				.append("rp.f_op_id = o.f_op_id and ").append("rp.f_role_id = ur.f_role_id and ")
				.append("ur.f_user_id = ?");
		List<Object[]> list = baseDAO.findSQLArray(sql.toString(), new Object[] { userId });

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> ops;
		String menuId;
		String opName;

		for (Object[] row : list) {
			menuId = (String) row[0];
			opName = (String) row[1];
			// Rows without a menu id are skipped, and each new menu id starts an empty list in the
			// map.
			if (FrameUtil.isEmpty(menuId)) {
				continue;
			}
			ops = map.get(menuId);
			if (ops == null) {
				ops = new ArrayList<String>();
				map.put(menuId, ops);
			}
			ops.add(opName);
		}
		return map;
	}
}
