/*
 * Checks role grants and the menus a signed-in user may see, with menus, operates and grants
 * written straight into the tables over JDBC. One test saves grants as a JSON array and checks
 * that they are listed in sibling order and replaced per menu. One checks that a user sees menus
 * of own and group roles, and one lists menus with their operates.
 */
package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.privilege.service.PrivilegeService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class PrivilegeTest extends WebTestBase {

	/**
	 * Every menu gets the URL "/p/" plus its id, which the URL checks below rely on.
	 */
	private String menu(String pId, int order, int hidden) {
		String id = uid();
		jdbc.update("insert into t_menu (f_menu_id, f_pid, f_name, f_url, f_order, f_hidden) values (?, ?, ?, ?, ?, ?)", id, pId,
				"n" + id, "/p/" + id, order, hidden);
		return id;
	}

	/**
	 * Adds an operate of type '1' and links it to the given menu through t_menu_op.
	 */
	private String operate(String menuId) {
		String id = uid();
		jdbc.update("insert into t_operate (f_op_id, f_name, f_caption, f_type) values (?, ?, 'c', '1')", id, "o" + id);
		jdbc.update("insert into t_menu_op (f_menu_id, f_op_id) values (?, ?)", menuId, id);
		return id;
	}

	private void grant(String roleId, String menuId, String opId) {
		jdbc.update("insert into t_role_purview (f_role_id, f_menu_id, f_op_id) values (?, ?, ?)", roleId, menuId, opId);
	}

	/** The ids of a list, or of its menus, joined. */
	private static String ids(JsonNode list) {
		StringBuilder sb = new StringBuilder();
		list.forEach(n -> sb.append(n.has("menu") ? n.get("menu").get("id").asText() : n.get("id").asText()));
		return sb.toString();
	}

	private static String opsOf(JsonNode menuOp) {
		return ids(menuOp.get("operates"));
	}

	@Test
	public void roleGrantsAreSavedReplacedAndListedInOrder() throws Exception {
		String role = uid(), parent = menu("", 0, 0), late = menu(parent, 2, 0), early = menu(parent, 1, 0);
		String op = operate(late);
		// Each element matches MenuOperate2: a menuId and a list of operate ids, here "1" for both
		// menus.
		String json = "[{\"menuId\":\"" + late + "\",\"opIds\":[\"1\"]},{\"menuId\":\"" + early + "\",\"opIds\":[\"1\"]}]";
		call(req("/privilege/save_menu_op", "roleId", role, "json", json));
		// Siblings are listed by order, so early (1) comes before late (2) even though late was
		// granted first.
		assertEquals(early + late, ids(json("/privilege/get_role_sub_menu", "roleId", role, "pId", parent)));
		assertEquals(early + late, ids(json("/privilege/get_role_menu", "roleId", role)));

		// Saving again with only late replaces late's operates with op and leaves early's grant in
		// place.
		call(req("/privilege/save_menu_op", "roleId", role, "json", "[{\"menuId\":\"" + late + "\",\"opIds\":[\"" + op + "\"]}]"));
		JsonNode granted = json("/privilege/get_role_sub_menu_op", "roleId", role, "pId", parent);
		assertEquals(early + late, ids(granted));
		// early keeps "1" and late now has only op, so the concatenation is "1" + op.
		assertEquals("1" + op, opsOf(granted.get(0)) + opsOf(granted.get(1)));

		// Malformed JSON gives code "-1" and a message that starts with the parse_json_error text
		// before its {0} placeholder.
		JsonNode bad = json("/privilege/save_menu_op", "roleId", role, "json", "[{\"menuId\":");
		assertEquals("-1", bad.get("code").asText());
		assertTrue(bad.get("message").asText().startsWith(ApplicationMessage.getMessage("parse_json_error").replace("{0}", "")));
	}

	@Test
	public void signedInUserSeesMenusOfOwnAndGroupRoles() throws Exception {
		String group = uid(), user = user(group), own = uid(), ofGroup = uid();
		jdbc.update("insert into t_user_role (f_user_id, f_role_id) values (?, ?)", user, own);
		jdbc.update("insert into t_group_role (f_group_id, f_role_id) values (?, ?)", group, ofGroup);
		// Under one parent: groups has order 1, hidden order 2 and is hidden, mine order 3, plus
		// an ungranted menu with order 0.
		String parent = menu("", 0, 0), mine = menu(parent, 3, 0), groups = menu(parent, 1, 0), hidden = menu(parent, 2, 1);
		menu(parent, 0, 0);
		String op = operate(mine);
		grant(own, mine, "1");
		grant(own, mine, op);
		grant(own, hidden, "1");
		grant(ofGroup, groups, "1");

		MockHttpSession session = login("u" + user, "pw");
		// The ungranted and hidden menus are left out, and the rest follow order: groups (1) then
		// mine (3).
		assertEquals(groups + mine, ids(json(req("/privilege/get_user_sub_menu", "pId", parent).session(session))));
		JsonNode menuOps = json(req("/privilege/get_user_sub_menu_op", "pId", parent).session(session));
		// The operate listing includes the hidden menu and excludes the group-role menu, leaving
		// hidden then mine.
		assertEquals(hidden + mine, ids(menuOps));
		JsonNode menuOp = json(req("/privilege/get_user_menu_op", "menuId", mine).session(session));
		assertTrue(opsOf(menuOp).contains("1") && opsOf(menuOp).contains(op));
		for (String url : Arrays.asList("get_user_sub_menu", "get_user_sub_menu_op", "get_user_menu_op")) {
			// Without a session each endpoint is refused with not_login.
			assertRefused("not_login", json("/privilege/" + url, "pId", parent, "menuId", mine));
		}

		PrivilegeService service = wac.getBean(PrivilegeService.class);
		// The URL set covers menus of the user's own role, hidden ones included, and not the
		// group-role menu.
		assertTrue(service.getUserUrls(user).containsAll(Arrays.asList("/p/" + mine, "/p/" + hidden)));
		assertTrue(!service.getUserUrls(user).contains("/p/" + groups));
		// Maps each menu URL to the ids of roles granted it, here including the group's role.
		assertTrue(service.getAllUrlRoles().get("/p/" + groups).contains(ofGroup));
		// mine was granted "1" and op, so its operate list has 2 entries.
		assertEquals(2, service.getUserAllMenuOp(user).get(mine).size());
	}

	@Test
	public void menusAreListedWithTheirOperations() throws Exception {
		String parent = menu("", 0, 0), linked = menu(parent, 1, 0), plain = menu(parent, 2, 0);
		String op = operate(linked);
		JsonNode subs = json("/privilege/get_sub_menu_op", "pId", parent);
		assertEquals(2, subs.size());
		for (JsonNode menuOp : subs) {
			String ops = opsOf(menuOp);
			// Every menu gets "1", and op appears only on the menu it was linked to.
			assertTrue(ops, ops.contains("1") && ops.contains(op) == menuOp.get("menu").get("id").asText().equals(linked));
		}
		String all = json("/privilege/get_all_menu_op").toString();
		assertTrue(all.contains(plain) && all.contains(op));
	}
}
