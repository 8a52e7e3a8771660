package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class StartTest extends WebTestBase {

	@Test
	public void defaultGroupsAndSignedInUserHomepage() throws Exception {
		String groups = json("/group/get_allgroup").toString();
		assertTrue(groups, groups.contains("\"g_admins\"") && groups.contains("\"g_users\""));

		MockHttpSession session = login("admin", "admin");
		String url = "/start/" + uid();
		call(req("/homepage/set_user_homepage_def", "url", url).session(session));
		JsonNode page = json(req("/homepage/get_user_homepage_def").session(session));
		assertEquals("admin", page.get("objId").asText());
		assertEquals(url, page.get("url").asText());
	}
}
