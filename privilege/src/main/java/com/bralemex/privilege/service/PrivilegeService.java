/*
 * Exposes menu and menu-operation lookups keyed by role or user; each method forwards its
 * arguments unchanged to MenuDAO or MenuOperateDAO and returns that DAO's result. The menu methods
 * take offset and limit for paging, while the operation methods narrow by a parent id pId. No
 * state is held beyond the two injected DAOs, and the constructor runs an LvFactory check when the
 * bean is created.
 */
package com.bralemex.privilege.service;

import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.privilege.hibernate.dao.MenuDAO;
import com.bralemex.privilege.hibernate.dao.MenuOperateDAO;
import com.bralemex.privilege.hibernate.model.MenuOperate;
import com.bralemex.privilege.hibernate.model.MenuOperate2;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lookups of menus and menu operations per role or user. The only write is saveMenuOperate, which
 * passes a role's list to MenuOperateDAO.
 */
@Service("privilegeService")
public class PrivilegeService {

  @Autowired
  private MenuOperateDAO menuOperateDAO;
  @Autowired
  private MenuDAO menuDAO;

  public PrivilegeService() {
    // Runs while both autowired fields are still null, because Spring injects fields only after
    // the constructor returns, so this line cannot reach either DAO.
    LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
  }

  /**
   * offset and limit pass through untouched, so paging rules are whatever MenuDAO applies.
   */
  public List<IMenu> getRoleMenus(String roleId, int offset, int limit) {
    return menuDAO.getRoleMenus(roleId, offset, limit);
  }

  public List<IMenu> getRoleSubMenus(String roleId, String pId, int offset, int limit) {
    return menuDAO.getRoleSubMenus(roleId, pId, offset, limit);
  }

  public List<IMenu> getUserSubMenus(String userId, String pId, int offset, int limit) {
    return menuDAO.getUserSubMenus(userId, pId, offset, limit);
  }

  public List<MenuOperate> getAllMenuOperate() {
    return menuOperateDAO.getAllMenuOperate();
  }

  public List<MenuOperate> getSubMenuOperate(String pId) {
    return menuOperateDAO.getSubMenuOperate(pId);
  }

  public List<MenuOperate> getSubMenuOperateByRoleId(String roleId, String pId) {
    return menuOperateDAO.getSubMenuOperateByRoleId(roleId, pId);
  }

  public List<MenuOperate> getSubMenuOperateByUserId(String userId, String pId) {
    return menuOperateDAO.getSubMenuOperateByUserId(userId, pId);
  }

  public MenuOperate getUserMenuOperate(String userId, String menuId) {
    return menuOperateDAO.getUserMenuOperate(userId, menuId);
  }

  /**
   * No checks happen here; what is kept for roleId depends entirely on
   * MenuOperateDAO.saveMenuOperate.
   */
  public void saveMenuOperate(String roleId, List<MenuOperate2> list) {
    menuOperateDAO.saveMenuOperate(roleId, list);
  }

  public List<String> getUserUrls(String userId) {
    return menuOperateDAO.getUserUrls(userId);
  }

  /**
   * 获取URL所对应的角色
   */
  public Map<String, List<String>> getAllUrlRoles() {
    return menuOperateDAO.getAllUrlRoles();
  }

  /**
   * 获取操作权限列表
   * 
   * @param userId 用户ID
   */
  public Map<String, List<String>> getUserAllMenuOp(String userId) {
    // The returned map is built by the DAO and handed back as-is.
    return menuOperateDAO.getUserAllMenuOp(userId);
  }
}
