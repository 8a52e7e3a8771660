package com.bralemex.privilege.service;

import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.privilege.dao.IRoleDAO;
import com.bralemex.framework.privilege.dao.IUserDAO;
import com.bralemex.framework.privilege.model.IRole;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.privilege.hibernate.dao.GroupDAO;
import com.bralemex.privilege.hibernate.model.Group;
import com.bralemex.privilege.model.GroupUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service layer for groups. Most methods hand straight to GroupDAO; deletion and the mixed
 * group/user listing add their own rules.
 */
@Service("groupService")
public class GroupService {

  @Autowired
  private GroupDAO groupDAO;
  @Autowired
  private IUserDAO userDAO;
  @Autowired
  private IRoleDAO roleDAO;

  public Group getGroupById(String id) {
    return groupDAO.getGroupById(id);
  }

  public List<Group> getGroupByName(String name) {
    return groupDAO.getGroupByName(name);
  }

  public Group getOnlyUserGroup(String userId) {
    return groupDAO.getOnlyUserGroup(userId);
  }

  public List<Group> getUserGroup(String userId) {
    return groupDAO.getUserGroup(userId);
  }

  public List<Group> getRoleGroup(String roleId) {
    return groupDAO.getRoleGroup(roleId);
  }

  public List<Group> getAllGroup() {
    return groupDAO.getAllGroup();
  }

  public List<Group> getSubGroup(String pid) {
    return groupDAO.getSubGroup(pid);
  }

  /**
   * Lists the direct child groups of pid, then the users in pid, as one list tagged "group" or
   * "user".
   */
  public List<GroupUser> getSubGroupAndUser(String pid) {
    List<Group> groups = this.getSubGroup(pid);

    List<IUser> users = userDAO.getUserListByGroupId(pid);

    List<GroupUser> list = new ArrayList<GroupUser>();

    // Groups are added before users, so callers always see groups first.
    this.groups2gu(groups, list);
    this.users2gu(users, list);

    return list;
  }

  private void users2gu(List<IUser> users, List<GroupUser> list) {
    GroupUser gu;
    for (IUser u : users) {
      gu = new GroupUser();
      gu.setId(u.getId());
      gu.setName(u.getName());
      gu.setCaption(u.getCaption());
      gu.setType("user");

      list.add(gu);
    }
  }

  /**
   * A group has no caption of its own here, so its name fills both name and caption. Only group
   * entries carry a path.
   */
  private void groups2gu(List<Group> groups, List<GroupUser> list) {
    GroupUser gu;
    for (Group g : groups) {
      gu = new GroupUser();
      gu.setId(g.getId());
      gu.setName(g.getName());
      gu.setCaption(g.getName());
      gu.setPath(g.getPath());
      gu.setType("group");

      list.add(gu);
    }
  }

  public void saveGroup(Group group) {
    groupDAO.saveGroup(group);
  }

  public void updateGroup(Group group) {
    groupDAO.updateGroup(group);
  }

  /**
   * The default groups g_users and g_admins can never be deleted. Any other group is removed only
   * once it has no users, no roles and no subgroups; each failed check throws InfoMessage.
   */
  public void deleteGroup(String id) {
    if (!("g_users".equals(id) || "g_admins".equals(id))) {

      List<IUser> users = userDAO.getUserListByGroupId(id);
      if (users != null && users.size() > 0) {
        throw new InfoMessage("group_has_user");
      }

      List<IRole> roles = roleDAO.getGroupRoles(id, -1, -1);
      if (roles != null && roles.size() > 0) {
        throw new InfoMessage("group_has_role");
      }

      List<Group> subGroups = groupDAO.getSubGroup(id);
      if (subGroups != null && subGroups.size() > 0) {
        throw new InfoMessage("group_has_sub_group");
      }
      groupDAO.deleteGroup(id);

    } else {
      throw new InfoMessage("can_not_delete_default_group");
    }
  }

  public List<Group> getClosest(String id) {
    return groupDAO.getClosest(id);
  }

  public String getGroupPath(String id) {
    return groupDAO.buildGroupPath(id);
  }
  
  public List<Group> queryGroups(String name, String orderby, int offset, int limit) {
    return groupDAO.queryGroups(name, orderby, offset, limit);
  }
  
  public int queryGroupsCount(String name) {
    return groupDAO.queryGroupsCount(name);
  }
  
  public void saveGroupRole(String groupId, String[] roleIds) {
    groupDAO.saveGroupRole(groupId, roleIds);
  }

}
