/*
 * Drives the operate and menu endpoints through WebTestBase's MockMvc helpers. The tests cover
 * operate search, paging and editing; linking operates to menus one at a time or as a whole set;
 * menu insert, edit and ordering, including a form-body variant that saves a menu with its
 * operates; and deletes that also remove links and role grants. Rows are found again by name after
 * each insert to learn their generated ids.
 */
package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.http.MediaType;

public class OperateMenuTest extends WebTestBase {

	/**
	 * Caption is "c" plus the name; the id is read back through a paged name search, taking the
	 * first hit.
	 */
	private String operate(String name, String type) throws Exception {
		call(req("/operate/insert", "name", name, "caption", "c" + name, "type", type));
		return json("/operate/query", "name", name, "page", "1", "limit", "9").get(0).get("id").asText();
	}

	/**
	 * The url is "/" plus the name, which later tests match against.
	 */
	private String menu(String name, String pId, String order) throws Exception {
		call(req("/menu/insert_menu", "name", name, "PId", pId, "order", order, "url", "/" + name));
		return json("/menu/get_menulist", "name", name).get(0).get("id").asText();
	}

	/**
	 * A TreeSet makes the checks ignore list order and gives a sorted, readable toString for
	 * assertion messages.
	 */
	private static Set<String> ids(JsonNode list) {
		Set<String> ids = new TreeSet<String>();
		list.forEach(node -> ids.add(node.get("id").asText()));
		return ids;
	}

	@Test
	public void operatesAreLookedUpSearchedAndEdited() throws Exception {
		String key = uid();
		String a = operate(key + "a", "1"), b = operate(key + "b", "1");
		call(req("/operate/update", "id", a, "name", key + "a", "caption", "changed", "type", "1"));
		assertEquals("changed", json("/operate/get_operate", "id", a).get("caption").asText());
		assertTrue(ids(json("/operate/get_operates")).contains(b));
		assertTrue(ids(json("/operate/get_by_type", "type", "1")).contains(a));
		assertTrue(!ids(json("/operate/get_by_type", "type", "0")).contains(a));

		// The name filter matches by substring, so both key+"a" and key+"b" count: 2.
		assertEquals("2", call(req("/operate/queryrows", "name", key, "type", "1")));
		// "name desc" puts key+"b" ahead of key+"a", so page 1 with limit 1 holds only b.
		JsonNode page = json("/operate/query", "name", key, "type", "1", "orderby", "name desc", "page", "1", "limit", "1");
		assertEquals(b, page.get(0).get("id").asText());
		assertEquals(1, page.size());
		// Only a's caption was changed to "changed", so filtering by caption as well leaves 1.
		assertEquals("1", call(req("/operate/queryrows", "name", key, "caption", "changed")));
		operate(key + "'s", "1");
		// The quote in key+"'s" must be matched as text; only that one operate has it.
		assertEquals("1", call(req("/operate/queryrows", "name", key + "'s")));
	}

	@Test
	public void menuLinksDecideTheMenusOperates() throws Exception {
		String m1 = menu("m" + uid(), "", "1"), m2 = menu("m" + uid(), "", "2");
		String a = operate("o" + uid(), "1"), b = operate("o" + uid(), "1"), c = operate("o" + uid(), "1");
		call(req("/operate/save_menu_operates", "menuId", m1, "operates", a + "," + b));
		call(req("/operate/save_menu_operate", "menuId", m2, "operateId", c));
		Set<String> ops = ids(json("/operate/get_by_menu", "menuId", m1));
		// The operate with id "1" is expected for every menu in addition to its linked ones; c is
		// linked only to m2.
		assertTrue(ops.toString(), ops.contains("1") && ops.contains(a) && ops.contains(b) && !ops.contains(c));

		// remove_menu_operate and save_menu_operate change one link each and leave the others: a
		// goes, b stays, c is added.
		call(req("/operate/remove_menu_operate", "menuId", m1, "operateId", a));
		call(req("/operate/save_menu_operate", "menuId", m1, "operateId", c));
		ops = ids(json("/operate/get_by_menu", "menuId", m1));
		assertTrue(ops.toString(), !ops.contains(a) && ops.contains(b) && ops.contains(c));
		// save_menu_operates replaces the menu's whole set, so only a remains.
		call(req("/operate/save_menu_operates", "menuId", m1, "operates", a));
		ops = ids(json("/operate/get_by_menu", "menuId", m1));
		assertTrue(ops.toString(), ops.contains(a) && !ops.contains(b) && !ops.contains(c));
	}

	@Test
	public void menusAreAddedEditedAndListedInOrder() throws Exception {
		String key = uid();
		String parent = menu("p" + key, "", "0");
		String second = menu("s2" + key, parent, "2"), first = menu("s1" + key, parent, "1");
		JsonNode subs = json("/menu/get_sub_menus", "pId", parent);
		// second was inserted first, yet children are sorted by order: first (1) then second (2).
		assertEquals(first + second, subs.get(0).get("id").asText() + subs.get(1).get("id").asText());

		call(req("/menu/update_menu", "id", first, "name", "s1" + key, "PId", parent, "order", "3", "url", "/edited" + key));
		assertEquals("/edited" + key, json("/menu/get_menu", "id", first).get("url").asText());
		// The name search matches all three by the shared key and sorts by order: parent 0, second
		// 2, first 3 after the edit.
		JsonNode list = json("/menu/get_menulist", "name", key);
		assertEquals(3, list.size());
		assertEquals(parent + second + first, list.get(0).get("id").asText() + list.get(1).get("id").asText()
				+ list.get(2).get("id").asText());
		assertEquals(first, json("/menu/get_menulist", "url", "/edited" + key).get(0).get("id").asText());
	}

	@Test
	public void menuIsSavedWithItsOperatesFromAFormBody() throws Exception {
		String name = "f" + uid(), a = operate("o" + uid(), "1"), b = operate("o" + uid(), "1");
		// The menu's fields come from the form body and bind by name, with %2F decoding to "/",
		// while ops travels as a query parameter.
		call(req("/menu/insert_menu_op", "ops", a).contentType(MediaType.APPLICATION_FORM_URLENCODED)
				.content("name=" + name + "&url=%2F" + name + "&order=4"));
		JsonNode menu = json("/menu/get_menulist", "name", name).get(0);
		assertEquals("/" + name, menu.get("url").asText());
		String id = menu.get("id").asText();
		assertTrue(ids(json("/operate/get_by_menu", "menuId", id)).contains(a));

		// Updating with ops b replaces the menu's operate links, so a is no longer linked.
		call(req("/menu/update_menu_op", "ops", b).contentType(MediaType.APPLICATION_FORM_URLENCODED)
				.content("id=" + id + "&name=" + name + "x&order=4"));
		assertEquals(name + "x", json("/menu/get_menu", "id", id).get("name").asText());
		Set<String> ops = ids(json("/operate/get_by_menu", "menuId", id));
		assertTrue(ops.contains(b) && !ops.contains(a));
	}

	@Test
	public void deletesDropLinksAndGrants() throws Exception {
		String m = menu("d" + uid(), "", "0"), op = operate("d" + uid(), "1"), other = menu("d" + uid(), "", "0");
		call(req("/operate/save_menu_operates", "menuId", m, "operates", op));
		call(req("/operate/save_menu_operates", "menuId", other, "operates", op));
		jdbc.update("insert into t_role_purview (f_role_id, f_menu_id, f_op_id) values ('users', ?, ?), ('users', ?, ?)", m,
				op, other, op);

		// Deleting m must remove its own link and grant but leave other's, so one row of each
		// still matches op.
		call(req("/menu/delete_menu", "id", m));
		assertNull(json("/menu/get_menu", "id", m));
		String links = "select count(*) from t_menu_op where f_menu_id = ? or f_op_id = ?";
		String grants = "select count(*) from t_role_purview where f_menu_id = ? or f_op_id = ?";
		assertEquals(1, (int) jdbc.queryForObject(links, Integer.class, m, op));
		assertEquals(1, (int) jdbc.queryForObject(grants, Integer.class, m, op));

		// Deleting the operate must remove its remaining link and grant on other, leaving none.
		call(req("/operate/delete", "id", op));
		assertNull(json("/operate/get_operate", "id", op));
		assertEquals(0, (int) jdbc.queryForObject(links, Integer.class, m, op));
		assertEquals(0, (int) jdbc.queryForObject(grants, Integer.class, m, op));
	}
}
