package com.bralemex.privilege.service;

import com.bralemex.framework.exception.DatabaseException;
import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.privilege.dao.IUserDAO;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.framework.security.encrypt.EncryptMethod;
import com.bralemex.framework.util.FrameUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserService {

  @Autowired
  private IUserDAO userDAO;
  @Autowired
  private EncryptMethod encrypt;

  public UserService() {
    LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
  }

  public IUser getUserById(String userId) {
    return userDAO.getUserById(userId);
  }

  public IUser getUserByName(String name) {
    return userDAO.getUserByName(name);
  }

  public IUser getUserByMobile(String mobile) {
    return userDAO.getUserByMobile(mobile);
  }

  public IUser getUserByEmail(String email) {
    return userDAO.getUserByEmail(email);
  }

  public List<IUser> getUserList(int offset, int limit) {
    return userDAO.getUserList(offset, limit);
  }

  public List<IUser> getUserList(IUser user, String orderby, int offset, int limit) {
    return userDAO.getUserList(user, orderby, offset, limit);
  }

  public int getUserListCount(IUser user) {
    return userDAO.getUserListCount(user);
  }

  public List<IUser> getUserListByRoleId(String roleId, int offset, int limit) {
    return userDAO.getUserListByRoleId(roleId, offset, limit);
  }

  public List<IUser> getUserListByGroupId(String groupId) {
    return userDAO.getUserListByGroupId(groupId);
  }

  /**
   * The user name is the salt, so a stored hash only matches when encrypted with that same name.
   * An empty password is passed on as it came, unencrypted.
   */
  public void updateUser(IUser user) {
    if (!FrameUtil.isEmpty(user.getPassword())) {
      user.setPassword(encryptPassword(user.getPassword(), user.getName()));
    }
    userDAO.updateUser(user);
  }

  public void deleteUserById(String id) {
    // The default user admin can never be deleted. Its role links are removed after the user row.
    if ("admin".equals(id)) {
      throw new InfoMessage("can_not_delete_default_user");
    }
    userDAO.deleteUserById(id);
    userDAO.deleteUserRole(id);
  }

  public void insertUser(IUser user) throws DatabaseException {

    if (!FrameUtil.isEmpty(user.getPassword())) {
      user.setPassword(encryptPassword(user.getPassword(), user.getName()));
    }
    user.setStatus("1");
    userDAO.insertUser(user);
  }

  /**
   * Refuses a duplicate user before inserting. It then places the new user in the default role
   * users and the default group g_users, both of which RoleService and GroupService refuse to
   * delete. Those two calls use user.getId() after insertUser, so the id must be set by then.
   */
  public void registeUser(IUser user) throws DatabaseException, IllegalAccessException,
      InvocationTargetException, InstantiationException {

    if (userExists(user)) {
      throw new DatabaseException("user_exists");
    }

    user.setStatus("1");

    this.insertUser(user);

    userDAO.addUserRole(user.getId(), "users");
    userDAO.updateUserGroup(user.getId(), "g_users");
  }

  public String encryptPassword(String ordPwd, String salt) {
    return encrypt.encrypt(ordPwd, salt);
  }

  public boolean userExists(IUser user) {
    return userDAO.userExists(user);
  }

  /**
   * The admin user's role list must always include admins, matching the check in
   * RoleService.saveRoleUser.
   */
  public void saveUserRole(String userId, String[] roleIds) {
    if ("admin".equals(userId)) {
      boolean flag = false;
      for (String s : roleIds) {
        if ("admins".equals(s)) {
          flag = true;
          break;
        }
      }
      if (!flag) {
        throw new InfoMessage("can_not_remove_admin_role");
      }
    }
    userDAO.saveUserRole(userId, roleIds);
  }

  public void updateUserGroup(String userId, String groupId) {
    userDAO.updateUserGroup(userId, groupId);
  }

  public void addUserToGroup(String groupId, String[] userIds) {
    userDAO.addUserToGroup(groupId, userIds);
  }

  public void removeUserFromGroup(String groupId, String[] userIds) {
    userDAO.removeUserFromGroup(groupId, userIds);
  }

  public List<IUser> queryUserList(String text, String orderby, int offset, int limit) {
    return userDAO.queryUserList(text, orderby, offset, limit);
  }

  public int queryUserListCount(String text) {
    return userDAO.queryUserListCount(text);
  }

  public List<IUser> queryUserListWithPath(String text, String orderby, int offset, int limit) {
    return userDAO.queryUserListWithPath(text, orderby, offset, limit);
  }

  /**
   * Salts with the stored name, matching the hash that insertUser and updateUser produce for that
   * name.
   */
  public void updatePassword(String userId, String password) {
    IUser u = getUserById(userId);

    userDAO.changePassword(userId, encryptPassword(password, u.getName()));
  }
}
