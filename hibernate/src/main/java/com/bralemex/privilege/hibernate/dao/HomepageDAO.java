package com.bralemex.privilege.hibernate.dao;

import com.bralemex.dao.hibernate.BaseDAO;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.privilege.hibernate.model.Homepage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 首页配置数据访问对象
 */
@Component("homepageDAO")
public class HomepageDAO {

	@Autowired
	private BaseDAO<?> baseDAO;

	/**
	 * 根据类型查询配置列表
	 * 
	 * @param type
	 *            对象类型
	 * @param offset
	 *            偏移量
	 * @param limit
	 *            记录数
	 * @return List<Homepage> 配置列表
	 */
	public List<Homepage> getByType(String type, int offset, int limit) {
		if (FrameUtil.isEmpty(type)) {
			return baseDAO.findListByNameQueryPage("Homepage.getAll", offset, limit, new Object[0]);
		} else {
			return baseDAO.findListByNameQueryPage("Homepage.getByType", offset, limit, new Object[] { type });
		}
	}

	/**
	 * 查询符合条件的记录数
	 * 
	 * @param type
	 *            对象类型
	 * @return int 记录数
	 */
	public int getRowsByType(String type) {
		if (FrameUtil.isEmpty(type)) {
			return baseDAO.findIntRowCountByNameQuery("Homepage.getAllRows", new Object[0]);
		} else {
			return baseDAO.findIntRowCountByNameQuery("Homepage.getByTypeRows", new Object[] { type });
		}
	}

	/**
	 * 根据对象标识查询配置信息
	 * 
	 * @param type
	 *            对象类型
	 * @param id
	 *            对象标识
	 * @return Homepage 配置信息
	 */
	public Homepage getByObj(String type, String id) {
		if (Homepage.HOMEPAGE_TYPE_GLOBAL.equals(type)) {
			return (Homepage) baseDAO.findUniqueByNameQuery("Homepage.getGlobal", new Object[0]);
		} else {
			return (Homepage) baseDAO.findUniqueByNameQuery("Homepage.getByObj", new Object[] { type, id });
		}
	}

	/**
	 * 根据标识查询配置信息
	 * 
	 * @param id
	 *            标识
	 * @return Homepage 配置信息
	 */
	public Homepage getById(String id) {
		return (Homepage) baseDAO.getObjectById(Homepage.class, id);
	}

	/**
	 * 新增配置信息
	 * 
	 * @param homepage
	 *            配置信息
	 */
	public void save(Homepage homepage) {
		baseDAO.saveOrUpdate(homepage);
	}
	
	public void update(Homepage homepage) {
		baseDAO.update(homepage);
	}

	/**
	 * 根据标识删除配置信息
	 * 
	 * @param id
	 *            标识
	 */
	public void delete(String id) {
		baseDAO.deleteById(Homepage.class, id);
	}

	/**
	 * 查询用户配置的首页
	 * 
	 * @param userId
	 *            用户标识
	 * @return List<Homepage> 用户配置的首页
	 */
	public List<Homepage> getUserHomepage(String userId) {
		return baseDAO.findListByNameQuery("Homepage.getByUser", new Object[] { userId });
	}

	/**
	 * 查询用户所关联角色配置的首页
	 * 
	 * @param userId
	 *            用户标识
	 * @return List<Homepage> 角色配置的首页
	 */
	public List<Homepage> getRoleHomepage(String userId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select h from Homepage h, UserRole u ").append("where h.type='")
				.append(Homepage.HOMEPAGE_TYPE_ROLE).append("' and u.roleId = h.objId ")
				.append(" and u.userId=?");
		return baseDAO.findHQLObject(sb.toString(), new Object[] { userId });
	}

	/**
	 * 查询全局配置首页
	 * 
	 * @return List<Homepage> 全局配置首页
	 */
	public List<Homepage> getGlobalHomepage() {
		return baseDAO.findListByNameQuery("Homepage.getGlobal");
	}
}
