package com.bralemex.privilege.service;

import com.bralemex.privilege.hibernate.dao.OrgDAO;
import com.bralemex.privilege.hibernate.model.Org;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("orgService")
public class OrgService {

  @Autowired
  private OrgDAO orgDao;

  /**
   * Type codes, kept as strings because every type parameter in this class is a String.
   */
  public final static String MANAGER_ORG = "0";
  public final static String DATA_ORG = "1";

  public Org getOrg(String id) {
    return orgDao.getOrg(id);
  }

  public Org getOrgByCode(String code) {
    return orgDao.getOrgByCode(code);
  }

  public List<Org> getOrgByPCode(String type, String pcode) {
    return orgDao.getOrgByPCode(type, pcode);
  }

  public void insert(Org org) {
    orgDao.insert(org);
  }

  public void update(Org org) {
    orgDao.update(org);
  }

  public void delete(String id) {
    orgDao.delete(id);
  }

  public void deleteByCode(String code) {
    orgDao.deleteByCode(code);
  }

  public List<Org> getUserOrg(String userId, String type) {
    return orgDao.getUserOrg(userId, type);
  }

  /**
   * Users are linked to an org by code and type, whereas getOrg and delete take an id.
   */
  public void saveUserOrg(String userId, String orgCode, String type) {
    orgDao.saveUserOrg(userId, orgCode, type);
  }

  public void removeUserOrg(String userId, String type) {
    orgDao.removeUserOrg(userId, type);
  }
}
