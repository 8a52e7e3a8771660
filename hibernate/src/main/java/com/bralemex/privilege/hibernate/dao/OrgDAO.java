/*
 * Looks up, stores and deletes Org records through BaseDAO, using named queries for lookups by
 * code and by type plus parent code. It also maintains the t_user_org rows that tie a user to an
 * org code for each type.
 */
package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.privilege.hibernate.model.Org;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 描述： 组织机构管理方法的实现
 */
@Component("orgDAO")
public class OrgDAO {

	@Autowired
	private BaseDAO<?> baseDAO;

	public Org getOrg(String id) {
		return (Org) baseDAO.getObjectById(Org.class, id);
	}

	public Org getOrgByCode(String code) {
		return (Org) baseDAO.findUniqueByNameQuery("Org.getByCode", code);
	}

	public List<Org> getOrgByPCode(String type, String pcode) {
		return baseDAO.findListByNameQuery("Org.getChildren", type, pcode);
	}

	public void insert(Org org) {
		baseDAO.save(org);
	}
	
	public void update(Org org) {
		baseDAO.update(org);
	}
	
	public void delete(String id) {
		baseDAO.deleteById(Org.class, id);
	}
	
	public void deleteByCode(String code) {
		baseDAO.executeUpdateNameQuery("Org.deleteByCode", code);
	}
	
	/**
	 * Joins on both org code and type, so an org is returned only when the link row's type matches
	 * the org's own type as well as the requested type.
	 */
	public List<Org> getUserOrg(String userId, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append("select o from Org o, UserOrg u where o.orgCode=u.orgCode ");
		sb.append("and o.type=u.type and u.userId=? and u.type=?");
		return baseDAO.findHQLObject(sb.toString(), userId, type);
	}
	
	/**
	 * Deletes the user's existing links for this type before inserting, so afterwards the user has
	 * just this one org for that type.
	 */
	public void saveUserOrg(String userId, String orgCode, String type) { 
		removeUserOrg(userId, type);
		
		String sql = "insert into t_user_org (f_user_id, f_org_code, f_type) values (?,?,?)";
		baseDAO.executeUpdateSql(sql, userId, orgCode, type);
	}
	
	public void removeUserOrg(String userId, String type) {
		String sql = "delete from t_user_org where f_user_id=? and f_type=?";
		baseDAO.executeUpdateSql(sql, userId, type);
	}

}
