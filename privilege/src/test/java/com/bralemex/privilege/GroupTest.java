/*
 * Drives the group endpoints through the MockMvc helpers of WebTestBase, checking results over
 * HTTP and with direct JDBC writes. The tests cover inserting and moving groups with path
 * recomputation, the checks that refuse a delete, searching with paging and ordering, and role
 * links with user and group listings. Names carry a uid() suffix and are looked up by name
 * afterwards, so each lookup is meant to find only the row just made.
 */
package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralemex.privilege.service.GroupService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.web.util.NestedServletException;

public class GroupTest extends WebTestBase {

	/**
	 * The insert response is not used; the new id is read back by looking the name up, taking the
	 * first match.
	 */
	private String insertGroup(String name, String pid) throws Exception {
		call(req("/group/insert_group", "name", name, "pid", pid));
		return json("/group/get_group_byname", "name", name).get(0).get("id").asText();
	}

	@Test
	public void insertMoveAndAncestry() throws Exception {
		String a = "a" + uid(), b = "b" + uid(), c = "c" + uid();
		// An empty pid makes a top-level group, so a and c start at the root and b sits under a.
		String aId = insertGroup(a, ""), bId = insertGroup(b, aId), cId = insertGroup(c, "");
		assertEquals(a + "/" + b, json("/group/get_group", "id", bId).get("path").asText());
		assertEquals(bId, json("/group/get_subgroup", "pid", aId).get(0).get("id").asText());

		// Moving c under b while renaming it must rebuild its path from its new ancestors: a/b/cx.
		call(req("/group/update_group", "id", cId, "name", c + "x", "pid", bId));
		assertEquals(a + "/" + b + "/" + c + "x", call(req("/group/get_group_path", "id", cId)));
		// Closest lists the group and then its ancestors, nearest first: c, then b, then a.
		JsonNode closest = json("/group/get_group_closest", "id", cId);
		assertEquals(cId + bId + aId, closest.get(0).get("id").asText() + closest.get(1).get("id").asText()
				+ closest.get(2).get("id").asText());
		assertTrue(json("/group/get_allgroup").toString().contains(cId));
		// Renaming the root must rewrite stored paths below it too, checked two levels down on c.
		call(req("/group/update_group", "id", aId, "name", a + "y", "pid", ""));
		assertEquals(a + "y/" + b + "/" + c + "x", json("/group/get_group", "id", cId).get("path").asText());
	}

	@Test
	public void deleteRefusesDefaultAndNonEmptyGroups() throws Exception {
		// g_users and g_admins are built-in group ids whose delete must be refused whatever they
		// contain.
		assertRefused("can_not_delete_default_group", json("/group/delete_group", "id", "g_users"));
		assertRefused("can_not_delete_default_group", json("/group/delete_group", "id", "g_admins"));
		String withUser = insertGroup("d" + uid(), "");
		user(withUser);
		assertRefused("group_has_user", json("/group/delete_group", "id", withUser));
		String withRole = insertGroup("d" + uid(), "");
		call(req("/group/save_group_role", "groupId", withRole, "roleIds", "users"));
		assertRefused("group_has_role", json("/group/delete_group", "id", withRole));
		String parent = insertGroup("d" + uid(), "");
		String empty = insertGroup("d" + uid(), parent);
		// A group with a subgroup is refused, while the empty child is deleted with code "0".
		assertRefused("group_has_sub_group", json("/group/delete_group", "id", parent));

		assertEquals("0", json("/group/delete_group", "id", empty).get("code").asText());
		// A missing id comes back as JSON null, not as an error.
		assertNull(json("/group/get_group", "id", empty));
	}

	@Test
	public void querySearchesPagesAndRefusesBadOrder() throws Exception {
		String key = uid();
		insertGroup("q" + key + "1", "");
		// A quote in the name checks that the search treats it as plain text.
		insertGroup("q" + key + "'2", "");
		// The key sits inside both names, so the search matches by substring. Sorting "name desc"
		// puts "q<key>1" before "q<key>'2", because the quote character sorts below '1'; page 1
		// with limit 1 keeps only that one.
		JsonNode page = json("/group/querygroup", "name", key, "orderby", "name desc", "page", "1", "limit", "1");
		assertEquals(1, page.size());
		assertEquals("q" + key + "1", page.get(0).get("name").asText());
		// The row count ignores paging: both groups match, so it is 2.
		assertEquals("2", call(req("/group/querygrouprows", "name", key)));
		assertEquals("q" + key + "'2", json("/group/querygroup", "name", key + "'", "page", "1", "limit", "9").get(0)
				.get("name").asText());
		try {
			// mvc.perform is used directly so the controller's exception surfaces; MockMvc wraps
			// it in NestedServletException, and fail() runs only if this order clause was
			// accepted.
			mvc.perform(req("/group/querygroup", "orderby", "name; drop table t_group", "page", "1", "limit", "9"));
			fail("order by accepted");
		} catch (NestedServletException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void rolesUsersAndBrowsing() throws Exception {
		String g = insertGroup("r" + uid(), ""), sub = insertGroup("s" + uid(), g);
		String u = user(g);
		call(req("/group/save_group_role", "groupId", g, "roleIds", "users,admins"));
		assertTrue(json("/group/get_rolegroup", "roleId", "admins").toString().contains(g));
		// Gives the user the role users, which g now shares, before the user is moved out of g.
		jdbc.update("insert into t_user_role (f_user_id, f_role_id) values (?, 'users')", u);
		String other = insertGroup("o" + uid(), "");
		jdbc.update("update t_user set f_group_id = ? where f_user_id = ?", other, u);
		// The user now belongs to other through t_user.f_group_id and is linked to g only through
		// the shared role users; both groups are expected.
		String groups = json("/group/get_usergroup", "userId", u).toString();
		assertTrue(groups, groups.contains(g) && groups.contains(other));
		// getOnlyUserGroup follows t_user.f_group_id alone, so it yields other, not g.
		assertEquals(other, wac.getBean(GroupService.class).getOnlyUserGroup(u).getId());

		jdbc.update("update t_user set f_group_id = ? where f_user_id = ?", g, u);
		JsonNode list = json("/group/get_sub_group_user", "pid", g);
		// Subgroups come before users in the mixed list, so index 0 is sub and index 1 is the
		// user.
		assertEquals("group" + sub + "user" + u, list.get(0).get("type").asText() + list.get(0).get("id").asText()
				+ list.get(1).get("type").asText() + list.get(1).get("id").asText());
		assertTrue(list.get(0).get("path").asText().endsWith("/" + list.get(0).get("name").asText()));

		// Saving with no roleIds clears the group's roles, so admins no longer lists g.
		call(req("/group/save_group_role", "groupId", g));
		assertTrue(!json("/group/get_rolegroup", "roleId", "admins").toString().contains(g));
	}
}
