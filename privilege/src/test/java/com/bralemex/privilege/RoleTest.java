package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.framework.privilege.model.IRole;
import com.bralemex.privilege.service.RoleService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.Test;

public class RoleTest extends WebTestBase {

	private String role(String name) throws Exception {
		call(req("/role/insertrole", "name", name, "caption", "c" + name));
		return json("/role/getrole_byname", "name", name).get("id").asText();
	}

	private String roles(String url, String... params) throws Exception {
		return json(url, params).toString();
	}

	@Test
	public void newRoleIsGrantedSystemMenusAndLookedUp() throws Exception {
		String url = "/sys/it's" + uid();
		jdbc.update("insert into t_menu (f_menu_id, f_name, f_url, f_is_system) values (?, 'sys', ?, '1')", uid(), url);
		String name = "r" + uid(), id = role(name);
		assertEquals(32, id.length());
		assertEquals(name, json("/role/getrole", "roleId", id).get("name").asText());
		assertTrue(roles("/role/getroles").contains(id));
		List<IRole> granted = wac.getBean(RoleService.class).getRolesByUrl(url);
		assertTrue(granted.stream().anyMatch(r -> r.getId().equals(id)));
		assertEquals(1, wac.getBean(RoleService.class).getRolesByUrl(url, 0, 1).size());

		call(req("/role/updaterole", "id", id, "name", name, "caption", "edited"));
		assertEquals("edited", json("/role/getrole", "roleId", id).get("caption").asText());
	}

	@Test
	public void querySearchesPagesAndCounts() throws Exception {
		String key = "'" + uid();
		role("q" + key + "1");
		String second = role("q" + key + "2");
		JsonNode page = json("/role/queryrole", "name", key, "orderby", "name desc", "page", "1", "limit", "1");
		assertEquals(1, page.size());
		assertEquals(second, page.get(0).get("id").asText());
		assertEquals("2", call(req("/role/queryrolerows", "name", key)));
		assertEquals("1", call(req("/role/queryrolerows", "name", key, "caption", key + "2")));
	}

	@Test
	public void deleteRefusesDefaultAndHeldRoles() throws Exception {
		assertRefused("can_not_delete_default_role", json("/role/deleterole", "id", "admins"));
		assertRefused("can_not_delete_default_role", json("/role/deleterole", "id", "users"));
		String withUser = role("d" + uid()), withGroup = role("d" + uid()), free = role("d" + uid());
		call(req("/role/add_role_users", "roleId", withUser, "userIds", user("g_users")));
		assertRefused("role_has_user", json("/role/deleterole", "id", withUser));
		call(req("/role/save_role_groups", "roleId", withGroup, "groupIds", "g_users"));
		assertRefused("role_has_group", json("/role/deleterole", "id", withGroup));
		call(req("/role/deleterole", "id", free));
		assertNull(json("/role/getrole", "roleId", free));
	}

	@Test
	public void rolesOfUsersAndGroups() throws Exception {
		String own = role("o" + uid()), ofGroup = role("g" + uid()), group = uid(), user = user(group);
		call(req("/role/add_role_users", "roleId", own, "userIds", user));
		call(req("/role/save_role_groups", "roleId", ofGroup, "groupIds", group));
		String all = roles("/role/get_user_roles", "userId", user), only = roles("/role/get_only_user_roles", "userId", user);
		assertTrue(all, all.contains(own) && all.contains(ofGroup));
		assertTrue(only, only.contains(own) && !only.contains(ofGroup));
		String except = roles("/role/get_roles_except_user", "userId", user);
		assertTrue(!except.contains(own) && except.contains(ofGroup));
		assertTrue(roles("/role/get_group_roles", "groupId", group).contains(ofGroup));
		except = roles("/role/get_roles_except_group", "groupId", group);
		assertTrue(!except.contains(ofGroup) && except.contains(own));
	}

	@Test
	public void membersAreReplacedAddedAndRemovedButAdminStays() throws Exception {
		String role = role("m" + uid()), u1 = user("g_users"), u2 = user("g_users"), u3 = user("g_users");
		call(req("/role/save_role_users", "roleId", role, "userIds", u1 + "," + u2));
		call(req("/role/save_role_users", "roleId", role, "userIds", u2 + "," + u3));
		call(req("/role/add_role_users", "roleId", role, "userIds", u1));
		call(req("/role/remove_role_users", "roleId", role, "userIds", u2));
		assertEquals(u1 + u3, String.join("", jdbc.queryForList(
				"select f_user_id from t_user_role where f_role_id = ? order by f_user_id = ?", String.class, role, u3)));
		assertRefused("can_not_remove_admin_role", json("/role/save_role_users", "roleId", "admins", "userIds", u1));
		assertRefused("can_not_remove_admin_role", json("/role/remove_role_users", "roleId", "admins", "userIds", "admin"));
		assertTrue(roles("/role/get_only_user_roles", "userId", "admin").contains("admins"));

		String g1 = uid(), g2 = uid(), g3 = uid();
		call(req("/role/save_role_groups", "roleId", role, "groupIds", g1 + "," + g2));
		RoleService service = wac.getBean(RoleService.class);
		service.addGroupToRole(role, new String[] { g3 });
		service.removeGroupFromRole(role, new String[] { g1 });
		assertEquals(g2 + g3, String.join("", jdbc.queryForList(
				"select f_group_id from t_group_role where f_role_id = ? order by f_group_id = ?", String.class, role, g3)));
	}
}
