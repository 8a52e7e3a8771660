package com.bralemex.privilege.service;

import com.bralemex.privilege.hibernate.dao.OperateDAO;
import com.bralemex.privilege.hibernate.model.Operate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("operateService")
public class OperateService {

  @Autowired
  private OperateDAO dao;

  public Operate getById(String id) {
    return dao.getById(id);
  }

  public List<Operate> getOperateList() {
    return dao.getOperateList();
  }

  public List<Operate> getOperateListByType(String type) {
    return dao.getOperateListByType(type);
  }

  public void insert(Operate op) {
    dao.insert(op);
  }

  public void update(Operate op) {
    dao.update(op);
  }

  public void deleteById(String id) {
    dao.deleteById(id);
  }

  public List<Operate> getMenuOperates(String menuId) {
    return dao.getMenuOperates(menuId);
  }

  /**
   * query and queryRows take the same name, caption and type filters. A page and its total count
   * only agree if both get the same values.
   */
  public List<Operate> query(String name, String caption, String type, String orderby, int offset,
      int limit) {
    return dao.query(name, caption, type, orderby, offset, limit);
  }

  public int queryRows(String name, String caption, String type) {
    return dao.queryRows(name, caption, type);
  }

  public void saveMenuOperate(String menuId, String operateId) {
    dao.saveMenuOperate(menuId, operateId);
  }

  public void removeMenuOperate(String menuId, String operateId) {
    dao.removeMenuOperate(menuId, operateId);
  }

  /**
   * Links a whole array of operate ids to one menu, unlike saveMenuOperate, which links a single
   * one.
   */
  public void saveMenuOperates(String menuId, String[] ops) {
    dao.saveMenuOperates(menuId, ops);
  }
}
