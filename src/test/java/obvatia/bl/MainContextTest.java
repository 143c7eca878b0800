package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.InitLogger;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.LicenseException;
import obvatia.util.ABSFolders;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the server the way Main does, with the settings of the config folder and the H2
 * database, and without a licence file: the Spring context comes up, and ServerMgr.mainFunction
 * connects to the database and then refuses to run.
 */
class MainContextTest {

	@Test
	void startsTheContextAndRefusesToRunWithoutLicence() throws Exception {
		// The licence path names a file that isn't there, so mainFunction must refuse, with that
		// file name in its message.
		ServerConfig.setValuesFromArguments(new String[] { "-version", "8.3.12", "-license", "target/no-licence.lic" });
		InitLogger.initLogger(ABSFolders.getInstance().getConfigFolder() + "log4j.properties");
		Main.initialize();
		ServerConfig.setStandalone(true);
		ServerConfig.determineServerErrorLogPath();
		assertFalse(ServerConfig.isFileLicenseMechanism());

		SpringApplication app = new SpringApplication(Main.class);
		app.setBannerMode(Banner.Mode.OFF);
		// Port 0 asks for any free port, so the test doesn't clash with a running server.
		try (ConfigurableApplicationContext context = app.run("--abs.restEndpoint.port=0")) {
			// Main.getBean reads this static field; finally clears it so that later tests don't
			// reach a closed context.
			Main.applicationContext = context;
			ServerMgr serverMgr = Main.getBean(ServerMgr.class);
			assertNotNull(serverMgr);
			assertEquals(ServerMgr.STATE_STOPPED, serverMgr.getServerState());

			LicenseException refused = assertThrows(LicenseException.class, serverMgr::mainFunction);
			assertTrue(refused.getMessage().contains("no-licence.lic"), refused.getMessage());
			// The refused start leaves the server stopped.
			assertEquals(ServerMgr.STATE_STOPPED, serverMgr.getServerState());
			assertEquals("8.3.12", serverMgr.getServerVer().toString(true, false));
			assertNull(serverMgr.getLatestLicInfo());

			// An empty list means that every bean finds the beans that it needs.
			assertEquals(List.of(), beansThatLackADependency(context));
		} finally {
			Main.applicationContext = null;
		}
	}

	/**
	 * Creates every bean of the context, the prototypes too, in a session of business unit 1: the
	 * names of those that can't be created because a bean that they need has no definition.
	 */
	private static List<String> beansThatLackADependency(ConfigurableApplicationContext context) throws Exception {
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(1);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		// The beans are created inside this session; finally ends it even when a getBean throws.
		ServerSessionMgr.startNestedSession(session);
		List<String> missing = new ArrayList<>();
		try {
			for (String name : context.getBeanDefinitionNames()) {
				BeanDefinition definition = context.getBeanFactory().getBeanDefinition(name);
				// Abstract definitions are templates and can't be instantiated.
				if (definition.isAbstract())
					continue;
				try {
					context.getBean(name);
				} catch (BeansException e) {
					// Other creation failures are ignored; only a missing definition counts.
					if (e.contains(NoSuchBeanDefinitionException.class))
						missing.add(name + ": " + e.getMostSpecificCause().getMessage());
				}
			}
		} finally {
			ServerSessionMgr.endNestedSession();
		}
		return missing;
	}
}
