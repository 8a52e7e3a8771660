/*
 * Drives the homepage endpoints through WebTestBase's MockMvc helpers. One test checks that saving
 * for the same type and object keeps one row, and that paging, counting, lookup and delete agree.
 * The other signs a user in and checks which page that user is sent to as user, role and global
 * rows are added, ending with the default page when none apply.
 */
package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.privilege.service.HomepageService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class HomepageTest extends WebTestBase {

	/** Where /homepage/get_user_homepage sends the signed-in user. */
	private String open(MockHttpSession session) throws Exception {
		// Local paths are answered with a forward and absolute http or https URLs with a redirect,
		// so open returns whichever of the two is set.
		MockHttpServletResponse response = mvc.perform(req("/homepage/get_user_homepage").session(session)).andReturn()
				.getResponse();
		return response.getForwardedUrl() != null ? response.getForwardedUrl() : response.getRedirectedUrl();
	}

	@Test
	public void saveKeepsOneRowAndQueryLookupDeleteAnswer() throws Exception {
		String role = uid();
		// The second save for the same role must overwrite the first: one row remains, and its url
		// is "/two".
		call(req("/homepage/save", "type", "2", "objId", role, "url", "/one"));
		call(req("/homepage/save", "type", "2", "objId", role, "url", "/two"));
		call(req("/homepage/save", "type", "1", "objId", uid(), "url", "/user"));
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from t_homepage where f_obj_id = ?", Integer.class, role));
		JsonNode saved = json("/homepage/get_homepage_by_obj", "type", "2", "id", role);
		assertEquals("/two", saved.get("url").asText());
		String id = saved.get("id").asText();
		assertEquals(saved, json("/homepage/get_homepage", "id", id));

		// With a limit far above the number of rows, the first page holds every type-2 row, so its
		// size must equal the count.
		int roleRows = Integer.parseInt(call(req("/homepage/query_rows", "type", "2")));
		JsonNode roles = json("/homepage/query", "type", "2", "page", "1", "limit", "100000");
		assertEquals(roleRows, roles.size());
		assertTrue(roles.toString().contains(id) && !roles.toString().contains("\"type\":\"1\""));
		// The unfiltered count must exceed the role count because a type-1 row was saved above.
		assertTrue(Integer.parseInt(call(req("/homepage/query_rows"))) > roleRows);
		// At least two rows exist, so page 2 with limit 1 holds exactly one.
		assertEquals(1, json("/homepage/query", "page", "2", "limit", "1").size());

		call(req("/homepage/delete", "id", id));
		assertNull(json("/homepage/get_homepage", "id", id));
	}

	@Test
	public void fallsBackFromUserToRoleToGlobalToDefaultPage() throws Exception {
		String user = user("g_users");
		MockHttpSession session = login("u" + user, "pw");
		// Removing every global row leaves no configured page, so the default /homepage.html is
		// expected.
		jdbc.update("delete from t_homepage where f_type = '0'");
		assertEquals("/homepage.html", open(session));

		// The global row ignores the given objId: it is stored as null and found for any id.
		call(req("/homepage/save", "type", "0", "objId", "x", "url", "/global"));
		JsonNode global = json("/homepage/get_homepage_by_obj", "type", "0", "id", "any");
		assertEquals("/global", global.get("url").asText());
		assertTrue(global.get("objId").isNull());
		assertEquals("/global", open(session));

		String role = uid();
		// A role granted directly to the user, whose homepage then takes precedence over the
		// global one.
		jdbc.update("insert into t_user_role (f_user_id, f_role_id) values (?, ?)", user, role);
		call(req("/homepage/save", "type", "2", "objId", role, "url", "http://example.invalid/role"));
		assertEquals("http://example.invalid/role", open(session));

		// The session identifies the user, so this sets that user's own row, which wins over the
		// role row.
		call(req("/homepage/set_user_homepage_def", "url", "/mine").session(session));
		assertEquals("/mine", open(session));
		assertEquals("/mine", wac.getBean(HomepageService.class).getUserHomepage(user).getUrl());
		// An absolute https URL is answered by a redirect, so the redirect URL is read directly.
		call(req("/homepage/set_user_homepage_def", "url", "https://example.invalid/mine").session(session));
		assertEquals("https://example.invalid/mine", mvc.perform(req("/homepage/get_user_homepage").session(session))
				.andReturn().getResponse().getRedirectedUrl());
	}
}
