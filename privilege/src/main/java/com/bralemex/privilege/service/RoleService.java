package com.bralemex.privilege.service;

import com.bralemex.framework.exception.DatabaseException;
import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.privilege.dao.IRoleDAO;
import com.bralemex.framework.privilege.dao.IUserDAO;
import com.bralemex.framework.privilege.model.IMenu;
import com.bralemex.framework.privilege.model.IRole;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.privilege.hibernate.dao.GroupDAO;
import com.bralemex.privilege.hibernate.dao.MenuDAO;
import com.bralemex.privilege.hibernate.dao.MenuOperateDAO;
import com.bralemex.privilege.hibernate.model.Group;
import com.bralemex.privilege.hibernate.model.Role;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleService {

  @Autowired
  private IRoleDAO roleDAO;
  @Autowired
  private IUserDAO userDAO;
  @Autowired
  private GroupDAO groupDAO;
  @Autowired
  private MenuDAO menuDAO;
  @Autowired
  private MenuOperateDAO menuOpDAO;

  public RoleService() {
    LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
  }

  /**
   * Lets roleDAO be set by hand, replacing the injected one.
   */
  public void setRoleDAO(IRoleDAO roleDAO) {
    this.roleDAO = roleDAO;
  }

  public IRole getRoleById(String roleId) {
    return roleDAO.getRoleById(roleId);
  }

  public IRole getRoleByName(String name) {
    return roleDAO.getRoleByName(name);
  }

  public List<IRole> getRoleList(int offset, int limit) {
    return roleDAO.getRoleList(offset, limit);
  }

  public List<IRole> getRoleList(IRole role, String orderby, int offset, int limit) {
    return roleDAO.getRoleList(role, orderby, offset, limit);
  }

  public int getRoleListCount(Role role) {
    return roleDAO.getRoleListCount(role);
  }

  public void updateRole(IRole role) {
    roleDAO.updateRole(role);
  }

  /**
   * The default roles admins and users can never be deleted. Any other role is removed only when
   * no users and no groups hold it.
   */
  public void deleteRoleById(String id) {

    if ("admins".equals(id) || "users".equals(id)) {
      throw new InfoMessage("can_not_delete_default_role");
    }
    List<IUser> users = userDAO.getUserListByRoleId(id, -1, -1);
    if (users.size() > 0) {
      throw new InfoMessage("role_has_user");
    }

    List<Group> groups = groupDAO.getRoleGroup(id);
    if (groups.size() > 0) {
      throw new InfoMessage("role_has_group");
    }

    roleDAO.deleteRoleById(id);
  }

  /**
   * Every new role starts with all system menus, granted with ops {"1"}. saveRoleMenus reads
   * role.getId() after insertRole, so the id must be set by then.
   */
  public void insertRole(IRole role) throws DatabaseException {

    roleDAO.insertRole(role);

    List<IMenu> menus = menuDAO.getSystemMenuList();
    String[] ops = new String[] {"1"};
    menuOpDAO.saveRoleMenus(role.getId(), menus, ops);
  }

  public List<IRole> getUserRoles(String userId) {
    return roleDAO.getUserRoles(userId, -1, -1);
  }

  public List<IRole> getOnlyUserRoles(String userId) {
    return roleDAO.getOnlyUserRoles(userId, -1, -1);
  }

  public List<IRole> getGroupRoles(String groupId) {
    return roleDAO.getGroupRoles(groupId, -1, -1);
  }

  public List<IRole> getRolesByUrl(String url) {
    return roleDAO.getRoleByUrl(url, -1, -1);
  }

  public List<IRole> getRolesByUrl(String url, int offset, int limit) {
    return roleDAO.getRoleByUrl(url, offset, limit);
  }

  public List<IRole> getRolesExceptUser(String userId) {
    return roleDAO.getRolesExceptUser(userId, -1, -1);
  }

  public List<IRole> getRolesExceptGroup(String groupId) {
    return roleDAO.getRolesExceptGroup(groupId, -1, -1);
  }

  /**
   * When roleId is admins, the list must include admin, which keeps the default admin in that
   * role. Otherwise it throws before the DAO is called.
   */
  public void saveRoleUser(String roleId, String[] userIds) {
    if ("admins".equals(roleId)) {
      boolean flag = false;
      for (String s : userIds) {
        if ("admin".equals(s)) {
          flag = true;
          break;
        }
      }
      if (!flag) {
        throw new InfoMessage("can_not_remove_admin_role");
      }
    }
    roleDAO.saveRoleUser(roleId, userIds);
  }

  public void addUserToRole(String roleId, String[] userIds) {
    roleDAO.addUserToRole(roleId, userIds);
  }

  /**
   * The counterpart check: admin may never leave admins, so a removal list for admins that names
   * admin is refused.
   */
  public void removeUserFromRole(String roleId, String[] userIds) {
    if ("admins".equals(roleId)) {
      boolean flag = false;
      for (String s : userIds) {
        if ("admin".equals(s)) {
          flag = true;
          break;
        }
      }
      if (flag) {
        throw new InfoMessage("can_not_remove_admin_role");
      }
    }
    roleDAO.removeUserFromRole(roleId, userIds);
  }

  public void saveRoleGroups(String roleId, String[] groupIds) {
    roleDAO.saveRoleGroups(roleId, groupIds);
  }

  public void addGroupToRole(String roleId, String[] groupIds) {
    roleDAO.addGroupToRole(roleId, groupIds);
  }

  public void removeGroupFromRole(String roleId, String[] groupIds) {
    roleDAO.removeGroupFromRole(roleId, groupIds);
  }

}
