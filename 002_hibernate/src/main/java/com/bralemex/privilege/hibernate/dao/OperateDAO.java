package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Operate;

import java.util.ArrayList;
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
	
	public void deleteById(String id) {
		baseDAO.deleteById(Operate.class, id);
		
		List<String> sqls = new ArrayList<String>();
		sqls.add(new StringBuilder("delete from t_menu_op where f_op_id = '").append(id).append("'").toString());
		sqls.add(new StringBuilder("delete from t_role_purview where f_op_id = '").append(id).append("'").toString());
		baseDAO.executeUpdateSql(sqls);
	}
	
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
	
	public List<Operate> query(String name, String caption, String type, String orderby, int offset, int limit) {
		StringBuffer hql = new StringBuffer();
		hql.append("from Operate where 1=1 ");
		if (!FrameUtil.isEmpty(name))
			hql.append("and name like '%").append(name).append("%' ");
		if (!FrameUtil.isEmpty(caption))
			hql.append("and caption like '%").append(caption).append("%' ");
		if (!FrameUtil.isEmpty(type))
			hql.append("and type = '").append(type).append("' ");
		if (!FrameUtil.isEmpty(orderby))
			hql.append("order by ").append(orderby);
		
		return baseDAO.findHQLObjectPage(hql.toString(), offset, limit);
	}
	
	public int queryRows(String name, String caption, String type) {
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from Operate where 1=1 ");
		if (!FrameUtil.isEmpty(name))
			hql.append("and name like '%").append(name).append("%' ");
		if (!FrameUtil.isEmpty(caption))
			hql.append("and caption like '%").append(caption).append("%' ");
		if (!FrameUtil.isEmpty(type))
			hql.append("and type = '").append(type).append("' ");
		
		return baseDAO.findIntRowCountByhql(hql.toString());
	}
	
	public void saveMenuOperate(String menuId, String operateId) {
		baseDAO.executeUpdateSql(buildMenuOperateSql(menuId, operateId));
		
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
	private String buildMenuOperateSql(String menuId, String operateId) {
		StringBuffer sql = new StringBuffer();
		// 菜单权限
		sql.append("insert into t_menu_op (f_menu_id, f_op_id) ");
		sql.append(new StringBuilder("values('").append(menuId).append("','").append(operateId).append("')").toString());
		
		return sql.toString();
	}
	
	public void saveMenuOperates(String menuId, String[] ops) {
		List<String> sqls = new ArrayList<String>();

		String sql = new StringBuilder("delete from t_menu_op where f_menu_id='").append(menuId).append("'").toString();
		sqls.add(sql);
		
		for (String op : ops) {
			if (!FrameUtil.isEmpty(op))
				sqls.add(buildMenuOperateSql(menuId, op));
		}
		
		baseDAO.executeUpdateSql(sqls);
	}
}
