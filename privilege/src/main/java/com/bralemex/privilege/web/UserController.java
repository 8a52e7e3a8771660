/*
 * Exposes user operations under /user as Spring MVC handlers that bind request parameters, call
 * UserService and write the result as the response body. Each write runs the service call first
 * and then records an audit entry through LogService, so a service call that throws leaves no
 * entry. Comma-separated id lists are split into arrays, or passed as null when absent or empty.
 * Password change is the one stateful path: it reads the current user from RequestContext, checks
 * the old password against the stored one, persists a copy of that user with the new values and
 * then mirrors them onto the current-user object.
 */
package com.bralemex.privilege.web;

import com.bralemex.framework.context.RequestContext;
import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.framework.util.JsonUtil;
import com.bralemex.framework.util.WebUtil;
import com.bralemex.framework.web.util.BaseController;
import com.bralemex.logger.service.LogService;
import com.bralemex.privilege.hibernate.model.User;
import com.bralemex.privilege.service.UserService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * User控制器,实现用户的录入,删除,修改,分页查询等操作
 */
@Controller
@RequestMapping("/user")
public class UserController extends BaseController {
	@Autowired
	private UserService userService;
	@Autowired
	private LogService logService;

	@RequestMapping(value = "get_current_user")
	public @ResponseBody
	ISecurityUser getCurrentUser(HttpSession session) {
		return WebUtil.getCurrentUser(session);
	}
	
    /**
     * 用户改密码处理方法
     * 
     * @param password
     * @param oldpwd
     * @param mobile
     * @return
     */
    @RequestMapping(value = "change_password")
    public @ResponseBody
    String changePassword(String password, String oldpwd, String mobile, HttpServletRequest request, HttpServletResponse response) {
        // RequestContext supplies the logged-in user. Null means nobody is logged in, and the
        // method then does no password work.
        ISecurityUser user = RequestContext.getInstance().getCurrentUser();
        if (user == null) {
            String msg = ApplicationMessage.getMessage("not_login");
            request.setAttribute("error", msg);
            try {
                // Only a request carrying X-Requested-With: XMLHttpRequest gets a JSON body. Any
                // other request is redirected to /login.jsp and returns error(msg).
                String requestType = request.getHeader("X-Requested-With");
                if (requestType == null || !requestType.equals("XMLHttpRequest")) {
                    response.sendRedirect("/login.jsp");
                    return error(msg);
                }

                try {
                    response.setContentType("text/json; charset=utf-8");
                    PrintWriter pw = response.getWriter();
                    StringBuffer sb = new StringBuffer();
                    // Builds the body by hand from the message stored in the request attribute
                    // above, e.g. {"code":"-9", "message":"..."}. Because of the quotes, the code
                    // is a JSON string rather than a number.
                    sb.append("{\"code\":\"").append(-9).append("\"").append(", \"message\":\"").append(request.getAttribute("error")).append("\"}");
                    pw.print(sb.toString());
                    pw.close();
                } catch (IOException e) {
                    log.error(e);
                    throw new ErrorMessage("error_code", e);
                }
            } catch (IOException e) {
                log.error(e);
                throw new ErrorMessage("error_code", e);
            }
            return null;
        }
        // The old password is checked by passing oldpwd and the user's name to
        // userService.encryptPassword and comparing the result with the stored password. A
        // mismatch aborts before anything is changed.
        if ((user.getPassword().equals((userService.encryptPassword(oldpwd, user.getName()))) == false)) {
            throw new ErrorMessage("old_password_error");
        }
        User updatedUser = new User();
        // A new User receives the current user's bean properties, so the update works on a
        // separate object. The new password is set as received, and the status becomes "0".
        BeanUtils.copyProperties(user, updatedUser);
        updatedUser.setPassword(password);
        updatedUser.setStatus("0");

        String logMemo = "";
        // An empty mobile leaves the phone number unchanged and the log memo as "". A non-empty
        // one goes to both the persisted copy and the current user, which must also implement
        // IUser or the casts throw ClassCastException.
        if (FrameUtil.isEmpty(mobile) == false) {
            logMemo = new StringBuilder("手机号码修改为：").append(mobile).toString();
            updatedUser.setMobile(mobile);
            ((IUser) user).setMobile(mobile);
        }

        ((IUser) user).setStatus("0");
        // The current user's status is set before the update, but its password is copied from
        // updatedUser only after updateUser returns. It therefore receives whatever value
        // updatedUser holds at that point.
        userService.updateUser(updatedUser);
        ((IUser) user).setPassword(updatedUser.getPassword());
        // The memo names the new mobile number, or is empty when none was given.
        logService.insertLog("修改密码", "修改密码", logMemo);
        return success();
    }

	@RequestMapping(value = "queryuser")
	public @ResponseBody
	List<IUser> queryUsers(@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "caption", required = false) String caption, @RequestParam(value = "orderby", required = false) String orderby,
			int page, int limit) {
		User user = new User();
		user.setName(name);
		user.setCaption(caption);
		// The page is converted to an offset: page 2 with limit 10 gives (2 - 1) * 10 = 10.
		return userService.getUserList(user, orderby, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "queryuserrows", produces = "application/json;charset=UTF-8")
	public @ResponseBody
	int queryUserCount(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "caption", required = false) String caption) {
		User user = new User();
		user.setName(name);
		user.setCaption(caption);
		
		// Uses the same name/caption filter as queryUsers, so the total matches the paged rows.
		return userService.getUserListCount(user);
	}

	@RequestMapping(value = "insertuser")
	public @ResponseBody
	String insertUser(User user) {
		try {
			// Any exception is rethrown unchecked with its message and cause. The user is logged
			// as JSON only after registeUser returns.
			userService.registeUser(user);

			logService.insertLog("新增", "新增用户", JsonUtil.object2Json(user));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping(value = "updateuser")
	public @ResponseBody
	String updateUser(User user) {
		try {
			// Same wrapping as insertUser: the audit entry follows a completed update.
			userService.updateUser(user);
			logService.insertLog("修改", "修改用户", JsonUtil.object2Json(user));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return success();
	}

	@RequestMapping(value = "deleteuser")
	public @ResponseBody
	String deleteUser(String id) {
		userService.deleteUserById(id);
		StringBuffer sb = new StringBuffer();
		// The memo records only the id, e.g. userId=42.
		sb.append("userId=").append(id);
		logService.insertLog("删除", "删除用户", sb.toString());
		return success();
	}

	@RequestMapping(value = "getuser")
	public @ResponseBody
	User getUserById(String userId) {
		// The cast requires the service to return a User instance. Another IUser implementation
		// throws ClassCastException, while null passes through as null.
		return (User) userService.getUserById(userId);
	}

	@RequestMapping(value = "save_user_role")
	public @ResponseBody
	String saveUserRole(String userId, String roleIds) {
		String[] ids = null;
		// Spring's StringUtils.isEmpty is true for null and "", so such input reaches the service
		// as null. "r1,r2" becomes {"r1", "r2"}, and trailing empty pieces are dropped by
		// String.split.
		if (StringUtils.isEmpty(roleIds) == false) {
			ids = roleIds.split(",");
		}
		userService.saveUserRole(userId, ids);
		StringBuffer sb = new StringBuffer();
		sb.append("userId=").append(userId).append(",roleIds=").append(roleIds);
		logService.insertLog("修改", "修改用户角色", sb.toString());
		return success();
	}

	@RequestMapping(value = "update_user_group")
	public @ResponseBody
	String updateUserGroup(String userId, String groupId) {
		userService.updateUserGroup(userId, groupId);
		StringBuffer sb = new StringBuffer();
		// The memo pairs the two ids, e.g. userId=u1,groupId=g1.
		sb.append("userId=").append(userId).append(",groupId=").append(groupId);
		logService.insertLog("修改", "修改用户所属用户组", sb.toString());
		return success();
	}

	/**
	 * 将用户加到组中
	 * 
	 * @param groupId
	 * @param userIds
	 * @return
	 */
	@RequestMapping(value = "add_group_users")
	public @ResponseBody
	String addUserToGroup(String groupId, String userIds) {
		String[] ids = null;
		// Same split rule as saveUserRole: absent or empty input becomes a null array.
		if (StringUtils.isEmpty(userIds) == false) {
			ids = userIds.split(",");
		}
		userService.addUserToGroup(groupId, ids);
		
		StringBuffer sb = new StringBuffer();
		// The memo labels the whole list as userId, e.g. userId=u1,u2,groupId=g1.
		sb.append("userId=").append(userIds).append(",groupId=").append(groupId);
		logService.insertLog("修改", "批量更新用户的用户组", sb.toString());
		return success();
	}

	/**
	 * 将指定组的用户移除出组
	 * 
	 * @param groupId
	 * @param userIds
	 * @return
	 */
	@RequestMapping(value = "remove_group_users")
	public @ResponseBody
	String removeUserFromGroup(String groupId, String userIds) {
		String[] ids = null;
		if (StringUtils.isEmpty(userIds) == false) {
			ids = userIds.split(",");
		}

		// Same null-or-array rule as addUserToGroup, with the same memo format.
		userService.removeUserFromGroup(groupId, ids);

		StringBuffer sb = new StringBuffer();
		sb.append("userId=").append(userIds).append(",groupId=").append(groupId);
		logService.insertLog("修改", "从用户组中批量移除用户", sb.toString());
		return success();
	}

	@RequestMapping(value = "queryuser2")
	public @ResponseBody
	List<IUser> queryUsersByText(@RequestParam(value = "text", required = false) String text,
			@RequestParam(value = "orderby", required = false) String orderby, int page, int limit) {

		// Null or empty text becomes "", so the service always gets a non-null search string. The
		// offset is derived as in queryUsers.
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		return userService.queryUserList(text, orderby, (page - 1) * limit, limit);
	}

	@RequestMapping(value = "queryuser2rows", produces = "application/json;charset=UTF-8")
	public @ResponseBody
	int queryUsersByTextCount(@RequestParam(value = "text", required = false) String text) {
		// Normalizes text the same way as queryuser2, so the count covers the same matches.
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		return userService.queryUserListCount(text);
	}
	
	@RequestMapping(value = "queryuser3")
	public @ResponseBody
	List<IUser> queryUsersWithPath(@RequestParam(value = "text", required = false) String text,
			@RequestParam(value = "orderby", required = false) String orderby, int page, int limit) {

		// Same text normalization and offset rule as queryuser2, passed to queryUserListWithPath
		// instead.
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		return userService.queryUserListWithPath(text, orderby, (page - 1) * limit, limit);
	}
	

	@RequestMapping(value = "get_role_users")
	public @ResponseBody
	List<IUser> getUserListByRoleId(String roleId) {
		// Passes -1 for both paging arguments, in the same way as getroles in the role controller.
		return userService.getUserListByRoleId(roleId, -1, -1);
	}

	@RequestMapping(value = "get_group_users")
	public @ResponseBody
	List<IUser> getUserListByGroupId(String groupId) {
		return userService.getUserListByGroupId(groupId);
	}

}
