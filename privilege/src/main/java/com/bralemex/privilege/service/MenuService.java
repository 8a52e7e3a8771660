package com.bralemex.privilege.service;

import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.privilege.hibernate.dao.MenuDAO;
import com.bralemex.privilege.hibernate.model.Menu;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Thin delegation to MenuDAO.
 */
@Service("menuService")
public class MenuService {

  @Autowired
  private MenuDAO dao;

  public MenuService() {
    LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
  }

  public IMenu getMenuById(String id) {
    return dao.getMenuById(id);
  }

  public List<IMenu> getMenuList(int offset, int limit) {
    return dao.getMenuList(offset, limit);
  }

  public List<IMenu> getMenuList(IMenu param, int offset, int limit) {
    return dao.getMenuList(param, offset, limit);
  }

  public List<Menu> getSubMenuList(String pId) {
    return dao.getSubMenuList(pId);
  }

  public void insertMenu(IMenu menu) {
    dao.insertMenu(menu);
  }

  public void updateMenu(IMenu menu) {
    dao.updateMenu(menu);
  }

  public void deleteById(String id) {
    dao.deleteById(id);
  }

}
