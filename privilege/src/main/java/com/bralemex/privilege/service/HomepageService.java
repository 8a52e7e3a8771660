package com.bralemex.privilege.service;

import com.bralemex.privilege.hibernate.dao.HomepageDAO;
import com.bralemex.privilege.hibernate.model.Homepage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("homepageService")
public class HomepageService {

  @Autowired
  private HomepageDAO dao;

  public List<Homepage> getByType(String type, int offset, int limit) {
    return dao.getByType(type, offset, limit);
  }

  public int getRowsByType(String type) {
    return dao.getRowsByType(type);
  }

  public Homepage getHomepage(String id) {
    return dao.getById(id);
  }

  public void insert(Homepage homepage) {
    dao.save(homepage);
  }

  public void update(Homepage homepage) {
    dao.update(homepage);
  }

  public void delete(String id) {
    dao.delete(id);
  }

  public Homepage getByObj(String type, String id) {
    return dao.getByObj(type, id);
  }

  /**
   * 获取用户默认首页
   */
  public Homepage getUserHomepage(String userId) {
    // Falls back from the user's own homepage to one from the user's roles, then to the global
    // one. The first entry of the first non-empty list wins, and null means none is set.
    List<Homepage> list = dao.getUserHomepage(userId);
    if (list != null && list.size() > 0)
      return list.get(0);

    list = dao.getRoleHomepage(userId);
    if (list != null && list.size() > 0)
      return list.get(0);

    list = dao.getGlobalHomepage();
    if (list != null && list.size() > 0)
      return list.get(0);

    return null;
  }
}
