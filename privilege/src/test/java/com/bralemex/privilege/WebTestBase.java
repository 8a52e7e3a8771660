package com.bralemex.privilege;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.security.encrypt.EncryptMethod;
import com.bralemex.privilege.service.MenuService;
import com.bralemex.privilege.service.PrivilegeService;
import com.bralemex.privilege.service.RoleService;
import com.bralemex.privilege.service.UserService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.objenesis.SpringObjenesis;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.StringUtils;
import org.springframework.web.context.WebApplicationContext;

/**
 * The web application as the war starts it, with MockMvc in front. The four services that ask
 * for the licence are created without their constructors and registered under their bean names
 * before the first request, so tests begin behind the licence check.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestBase {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	private DataSource dataSource;
	protected JdbcTemplate jdbc;
	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		ConfigurableListableBeanFactory factory = ((ConfigurableApplicationContext) wac).getBeanFactory();
		SpringObjenesis objenesis = new SpringObjenesis();
		for (Class<?> clz : new Class<?>[] { MenuService.class, PrivilegeService.class, RoleService.class, UserService.class }) {
			String name = StringUtils.uncapitalize(clz.getSimpleName());
			if (!factory.containsSingleton(name)) {
				Object service = objenesis.newInstance(clz);
				factory.autowireBean(service);
				factory.registerSingleton(name, service);
			}
		}
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		jdbc = new JdbcTemplate(dataSource);
	}

	/** A fresh id, so that each test works on rows of its own. */
	protected static String uid() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** A new user "u" + id in the group, with the password "pw"; answers the id. */
	protected String user(String groupId) {
		String id = uid();
		jdbc.update("insert into t_user (f_user_id, f_name, f_password, f_group_id, f_status) values (?, ?, ?, ?, '1')", id,
				"u" + id, wac.getBean(EncryptMethod.class).encrypt("pw", "u" + id), groupId);
		return id;
	}

	/** A request with its parameters given as name, value, name, value... */
	protected static MockHttpServletRequestBuilder req(String url, String... params) {
		MockHttpServletRequestBuilder builder = post(url);
		for (int i = 0; i < params.length; i += 2) {
			builder.param(params[i], params[i + 1]);
		}
		return builder;
	}

	protected String call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	protected JsonNode json(String url, String... params) throws Exception {
		return json(req(url, params));
	}

	protected JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
		String body = call(request);
		return body.isEmpty() ? null : MAPPER.readTree(body);
	}

	/** The answer is BaseController's error with the text of the key. */
	protected static void assertRefused(String key, JsonNode answer) {
		assertEquals(answer.toString(), "-1", answer.get("code").asText());
		assertEquals(ApplicationMessage.getMessage(key), answer.get("message").asText());
	}

	/** Signs in at the sign-in stand-in and answers the session that holds the user. */
	protected MockHttpSession login(String name, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		JsonNode answer = json(req("/login.jsp", "name", name, "password", password).session(session));
		if (!"0".equals(answer.get("code").asText())) {
			throw new AssertionError("sign-in refused: " + answer);
		}
		return session;
	}
}
