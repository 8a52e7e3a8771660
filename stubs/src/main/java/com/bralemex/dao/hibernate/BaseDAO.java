/*
 * Stand-in for the framework class com.bralemex.dao.hibernate.BaseDAO: a small working
 * replacement over Hibernate's current session, with only the members this project calls.
 * Every call runs and commits in a transaction of its own. An offset or limit of -1 means no paging.
 */
package com.bralemex.dao.hibernate;

import com.bralemex.framework.serial.annotations.Serial;
import com.bralemex.framework.serial.annotations.Serial.SerialEnum;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("baseDAO")
@Transactional
@SuppressWarnings("rawtypes")
public class BaseDAO<T> {

	@Autowired
	private SessionFactory sessionFactory;

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	private static Query bind(Query query, Object... params) {
		for (int i = 0; params != null && i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	private static Query page(Query query, int offset, int limit) {
		if (offset != -1) {
			query.setFirstResult(offset);
		}
		if (limit != -1) {
			query.setMaxResults(limit);
		}
		return query;
	}

	/** Gives an entity marked @Serial(type=UUID) whose id is empty a new UUID without dashes. */
	private void assignId(Object entity) {
		Serial serial = entity.getClass().getAnnotation(Serial.class);
		if (serial == null || serial.type() != SerialEnum.UUID) {
			return;
		}
		ClassMetadata meta = sessionFactory.getClassMetadata(entity.getClass());
		SharedSessionContractImplementor session = (SharedSessionContractImplementor) session();
		Object id = meta.getIdentifier(entity, session);
		if (id == null || id.toString().trim().isEmpty()) {
			meta.setIdentifier(entity, UUID.randomUUID().toString().replace("-", ""), session);
		}
	}

	public Object getObjectById(Class clz, Serializable id) {
		return session().get(clz, id);
	}

	public List getAllData(Class clz) {
		return getAllData(clz, -1, -1);
	}

	public List getAllData(Class clz, int offset, int limit) {
		return page(session().createQuery("from " + clz.getName()), offset, limit).list();
	}

	public void save(Object entity) {
		assignId(entity);
		session().save(entity);
	}

	public void update(Object entity) {
		session().update(entity);
	}

	public void saveOrUpdate(Object entity) {
		assignId(entity);
		session().saveOrUpdate(entity);
	}

	public void deleteById(Class clz, Serializable id) {
		Object entity = session().get(clz, id);
		if (entity != null) {
			session().delete(entity);
		}
	}

	public List findHQLObject(String hql, Object... params) {
		return bind(session().createQuery(hql), params).list();
	}

	public List findHQLObjectPage(String hql, int offset, int limit, Object... params) {
		return page(bind(session().createQuery(hql), params), offset, limit).list();
	}

	public int findIntRowCountByhql(String hql, Object... params) {
		return ((Number) bind(session().createQuery(hql), params).uniqueResult()).intValue();
	}

	public List findListByNameQuery(String name, Object... params) {
		return bind(session().getNamedQuery(name), params).list();
	}

	public List findListByNameQueryPage(String name, int offset, int limit, Object... params) {
		return page(bind(session().getNamedQuery(name), params), offset, limit).list();
	}

	public int findIntRowCountByNameQuery(String name, Object... params) {
		return ((Number) bind(session().getNamedQuery(name), params).uniqueResult()).intValue();
	}

	public Object findUniqueByNameQuery(String name, Object... params) {
		return bind(session().getNamedQuery(name), params).uniqueResult();
	}

	public int executeUpdateNameQuery(String name, Object... params) {
		return bind(session().getNamedQuery(name), params).executeUpdate();
	}

	/** Rows of one column come as values, rows of several as Object[]. */
	public List findSQLObject(String sql, Object... params) {
		return bind(session().createSQLQuery(sql), params).list();
	}

	public List findSQLArray(String sql, Object... params) {
		return findSQLObject(sql, params);
	}

	public List findSQLObjectClz(String sql, Class clz, Object... params) {
		return bind(session().createSQLQuery(sql).addEntity(clz), params).list();
	}

	public List findSQLObjectPage(String sql, Class clz, int offset, int limit, Object... params) {
		return page(bind(session().createSQLQuery(sql).addEntity(clz), params), offset, limit).list();
	}

	public List findSQLObjectPage(String sql, int offset, int limit, Object... params) {
		return page(bind(session().createSQLQuery(sql), params), offset, limit).list();
	}

	public int executeUpdateSql(String sql, Object... params) {
		return bind(session().createSQLQuery(sql), params).executeUpdate();
	}

	public void executeUpdateSql(List<String> sqls) {
		for (String sql : sqls) {
			session().createSQLQuery(sql).executeUpdate();
		}
	}

	/** Each statement with the parameters at the same place in params, all in one transaction. */
	public void executeUpdateSql(List<String> sqls, List<Object[]> params) {
		for (int i = 0; i < sqls.size(); i++) {
			bind(session().createSQLQuery(sqls.get(i)), params.get(i)).executeUpdate();
		}
	}
}
