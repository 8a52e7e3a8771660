/*
 * Drives the organisation endpoints through WebTestBase's MockMvc helpers and calls OrgService
 * directly for user links. The first test adds a parent with a manager child and a data child,
 * checks that child listings are split by type, then edits and deletes by id and by code. The
 * second checks that a user holds one org per type.
 */
package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.privilege.hibernate.model.Org;
import com.bralemex.privilege.service.OrgService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.Test;

public class OrgTest extends WebTestBase {

	private String org(String code, String pcode, String type) throws Exception {
		// A successful save answers with an empty body; the generated id is then read back by
		// code.
		assertEquals("", call(req("/org/save_org", "orgCode", code, "pcode", pcode, "type", type, "name", "n" + code)));
		return json("/org/get_org_by_code", "code", code).get("id").asText();
	}

	@Test
	public void orgsAreAddedLookedUpEditedAndDeleted() throws Exception {
		String top = uid(), child = uid(), data = uid(), gone = uid();
		org(top, "", OrgService.MANAGER_ORG);
		String childId = org(child, top, OrgService.MANAGER_ORG);
		org(data, top, OrgService.DATA_ORG);
		// The data child under the same parent is excluded because the listing also filters by
		// type, leaving one row.
		JsonNode subs = json("/org/get_sub_org", "type", OrgService.MANAGER_ORG, "pcode", top);
		assertEquals(1, subs.size());
		assertEquals(childId, subs.get(0).get("id").asText());
		assertEquals(data, json("/org/get_sub_org", "type", OrgService.DATA_ORG, "pcode", top).get(0).get("orgCode").asText());

		call(req("/org/update_org", "id", childId, "orgCode", child, "pcode", top, "type", "0", "name", "renamed"));
		assertEquals("renamed", json("/org/get_org", "id", childId).get("name").asText());
		call(req("/org/del_org", "id", childId));
		assertNull(json("/org/get_org", "id", childId));
		org(gone, top, OrgService.MANAGER_ORG);
		call(req("/org/del_org_by_code", "code", gone));
		assertNull(json("/org/get_org_by_code", "code", gone));
	}

	@Test
	public void userOrgOfOneTypeIsReplacedAndRemoved() throws Exception {
		OrgService service = wac.getBean(OrgService.class);
		String user = uid(), first = uid(), second = uid(), data = uid();
		org(first, "", OrgService.MANAGER_ORG);
		org(second, "", OrgService.MANAGER_ORG);
		org(data, "", OrgService.DATA_ORG);
		service.saveUserOrg(user, data, OrgService.DATA_ORG);
		service.saveUserOrg(user, first, OrgService.MANAGER_ORG);
		// Saving a second manager org replaces the first, so only second remains, while the data
		// org is untouched.
		service.saveUserOrg(user, second, OrgService.MANAGER_ORG);
		List<Org> managers = service.getUserOrg(user, OrgService.MANAGER_ORG);
		assertEquals(1, managers.size());
		assertEquals(second, managers.get(0).getOrgCode());
		assertEquals(data, service.getUserOrg(user, OrgService.DATA_ORG).get(0).getOrgCode());

		// Removing by type clears only the manager link; the data link stays.
		service.removeUserOrg(user, OrgService.MANAGER_ORG);
		assertTrue(service.getUserOrg(user, OrgService.MANAGER_ORG).isEmpty());
		assertEquals(1, service.getUserOrg(user, OrgService.DATA_ORG).size());
	}
}
