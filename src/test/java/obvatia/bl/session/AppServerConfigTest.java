/*
 * Checks what AppServerConfig writes from licence data after the server starts and the licence
 * check passes for plant P1. The seed data holds plant 1, Dutch as language 2, and dialogs 10 and
 * 20. The test first synchronizes the licence languages en and nl, then the descriptions of both
 * dialogs. It then reads the descriptions back, joined to their licence languages.
 */
package obvatia.bl.session;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * What the application server writes from the licence into the database, in its server session on the started server:
 * the licence's languages, then the descriptions of the licence's dialogs in them.
 */
class AppServerConfigTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into LANGUAGES (LANGUAGE_ID, CODE) values (2, 'nl')",
				"insert into DIALOGS (DIALOG_ID, CODE) values (10, 'Customers'), (20, 'Routes')");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void theDescriptionsOfTwoNewDialogsAreSynchronized() throws Exception {
		List<Language> languages = new ArrayList<>();
		for (String code : new String[] { "en", "nl" }) {
			Language language = new Language();
			language.setCode(code);
			languages.add(language);
		}
		// Languages go first, because the assertion's join only finds descriptions whose
		// LICENSE_LANGUAGES row exists.
		Main.getBean(AppServerConfig.class).synchronizeLicenseLanguages(languages);
		Set<Dialogs> dialogs = new HashSet<>();
		// Each array holds a dialog code, its English description and its Dutch description. The
		// codes match the seeded DIALOGS rows, which is how ids 10 and 20 appear in the result.
		for (String[] licensed : new String[][] { { "Customers", "Customers", "Klanten" }, { "Routes", "Routes", "Routes NL" } }) {
			Dialogs dialog = new Dialogs();
			dialog.setCode(licensed[0]);
			dialog.setDescription("en", licensed[1]);
			dialog.setDescription("nl", licensed[2]);
			dialogs.add(dialog);
		}
		Main.getBean(AppServerConfig.class).synchronizeDialogsDescriptions(dialogs);
		// rows() separates columns with '|' and rows with ';'. The query orders them by dialog id
		// and then language code, which gives four rows.
		assertEquals("10|en|Customers;10|nl|Klanten;20|en|Routes;20|nl|Routes NL", rows("select DD.DIALOG_ID, LL.CODE, DD.DESCRIPTION from DIALOGS_DESC DD"
				+ " join LICENSE_LANGUAGES LL on LL.LICENSE_LANGUAGE_ID = DD.LICENSE_LANGUAGE_ID order by DD.DIALOG_ID, LL.CODE"));
	}
}
