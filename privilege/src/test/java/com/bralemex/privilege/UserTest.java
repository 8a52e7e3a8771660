package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.privilege.model.IUser;
import com.bralemex.privilege.hibernate.model.User;
import com.bralemex.privilege.service.UserService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class UserTest extends WebTestBase {

	private UserService service() {
		return wac.getBean(UserService.class);
	}

	private String groupOf(String userId) throws Exception {
		return json("/user/getuser", "userId", userId).get("groupId").asText();
	}

	@Test
	public void registerHashesJoinsDefaultsAndRefusesDuplicates() throws Exception {
		String name = "n'" + uid();
		String[] fields = { "name", name, "caption", "c", "password", "secret", "mobile", "m" + name, "email", name + "@x" };
		call(req("/user/insertuser", fields));
		User user = (User) service().getUserByName(name);
		assertEquals(32, user.getId().length());
		assertEquals(service().encryptPassword("secret", name), user.getPassword());
		assertEquals("1" + "g_users", user.getStatus() + groupOf(user.getId()));
		assertNotNull(user.getRegDate());
		assertTrue(json("/user/get_role_users", "roleId", "users").toString().contains(user.getId()));
		assertEquals(user.getId(), service().getUserByMobile("m" + name).getId());
		assertEquals(user.getId(), service().getUserByEmail(name + "@x").getId());
		login(name, "secret");

		assertRefused("user_exists", json("/user/insertuser", fields));
		assertTrue(service().userExists(user));
		User other = new User();
		other.setName("n" + uid());
		other.setPassword("pw");
		service().insertUser(other);
		assertEquals(service().encryptPassword("pw", other.getName()), service().getUserById(other.getId()).getPassword());
		assertEquals(1, service().getUserList(0, 1).size());
	}

	@Test
	public void updateRehashesAndDeleteDropsUserButNotAdmin() throws Exception {
		String id = user("g_users"), name = "u" + id;
		call(req("/user/updateuser", "id", id, "name", name, "caption", "edited", "password", "again", "groupId", "g_users"));
		assertEquals("edited", json("/user/getuser", "userId", id).get("caption").asText());
		login(name, "again");

		assertRefused("can_not_delete_default_user", json("/user/deleteuser", "id", "admin"));
		call(req("/user/save_user_role", "userId", id, "roleIds", "users"));
		call(req("/user/deleteuser", "id", id));
		assertNull(json("/user/getuser", "userId", id));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from t_user_role where f_user_id = ?", Integer.class, id));
	}

	@Test
	public void searchesByFieldsTextAndGroupPath() throws Exception {
		String key = "o'" + uid(), group = uid(), byName = user(group), byEmail = user("g_users");
		jdbc.update("insert into t_group (f_group_id, f_name, f_path) values (?, 'n', ?)", group, "top/" + key);
		jdbc.update("update t_user set f_name = ?, f_caption = ? where f_user_id = ?", key + "a", key, byName);
		jdbc.update("update t_user set f_email = ? where f_user_id = ?", key + "@x", byEmail);
		JsonNode page = json("/user/queryuser", "name", key, "orderby", "name desc", "page", "1", "limit", "9");
		assertEquals(1, page.size());
		assertEquals(byName, page.get(0).get("id").asText());
		assertEquals("1", call(req("/user/queryuserrows", "caption", key)));
		assertEquals(2, json("/user/queryuser2", "text", key, "page", "1", "limit", "9").size());
		assertEquals(1, json("/user/queryuser2", "text", key, "orderby", "name", "page", "2", "limit", "1").size());
		assertEquals("2", call(req("/user/queryuser2rows", "text", key)));
		JsonNode withPath = json("/user/queryuser3", "text", key, "orderby", "u.f_name", "page", "1", "limit", "9");
		assertEquals("top/" + key, withPath.get(0).get("desc").asText());
		assertEquals("g_users", withPath.get(1).get("desc").asText());
	}

	@Test
	public void signedInUserChangesOwnPassword() throws Exception {
		String id = user("g_users"), name = "u" + id;
		MockHttpSession session = login(name, "pw");
		assertEquals(id, json(req("/user/get_current_user").session(session)).get("id").asText());
		assertRefused("old_password_error", json(req("/user/change_password", "oldpwd", "bad", "password", "x").session(session)));
		call(req("/user/change_password", "oldpwd", "pw", "password", "new1", "mobile", "139").session(session));
		call(req("/user/change_password", "oldpwd", "new1", "password", "new2").session(session));
		login(name, "new2");
		assertEquals("139", json("/user/getuser", "userId", id).get("mobile").asText());

		String xhr = call(req("/user/change_password", "oldpwd", "a", "password", "b").header("X-Requested-With", "XMLHttpRequest"));
		assertEquals("{\"code\":\"-9\", \"message\":\"" + ApplicationMessage.getMessage("not_login") + "\"}", xhr);
		MockHttpServletResponse page = mvc.perform(req("/user/change_password", "oldpwd", "a", "password", "b")).andReturn()
				.getResponse();
		assertEquals("/login.jsp", page.getRedirectedUrl());
	}

	@Test
	public void rolesAndGroupsOfUsers() throws Exception {
		String u1 = user("g_users"), u2 = user("g_users"), group = uid();
		call(req("/user/save_user_role", "userId", u1, "roleIds", "users,admins"));
		assertTrue(json("/user/get_role_users", "roleId", "admins").toString().contains(u1));
		assertRefused("can_not_remove_admin_role", json("/user/save_user_role", "userId", "admin", "roleIds", "users"));

		call(req("/user/update_user_group", "userId", u1, "groupId", group));
		call(req("/user/add_group_users", "groupId", group, "userIds", u2));
		String members = json("/user/get_group_users", "groupId", group).toString();
		assertTrue(members.contains(u1) && members.contains(u2));
		call(req("/user/remove_group_users", "groupId", group, "userIds", u1));
		assertEquals("g_users" + group, groupOf(u1) + groupOf(u2));

		service().updatePassword(u2, "p3");
		login("u" + u2, "p3");
		IUser user = service().getUserById(u2);
		assertEquals(service().encryptPassword("p3", user.getName()), user.getPassword());
	}
}
