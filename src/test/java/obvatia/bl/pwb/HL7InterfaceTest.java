/*
 * Starts the full server context and seeds a plant whose IMPDIRHL7 setting names a temporary
 * folder, a customer with residential settings, and department D1 with a distribution point; then
 * it starts the scheduler. The test writes HL7 admission files into that folder, runs plant
 * process 67, and checks the CLIENT and DEPARTMENTROOM rows and the subfolder each file was moved
 * to. The folder, the context and the database last for the whole class, so the second run sees
 * the clients stored by the first.
 */
package obvatia.bl.pwb;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The HL7 import from its plant process (Process.PROCESS_IMPORT_HL7_CONNECTIONS): two admissions
 * for a residential customer give two residents in their rooms; the same admission again is
 * refused, as the client exists, and its file goes to Error/.
 */
class HL7InterfaceTest {

	@TempDir
	static Path importFolder;
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'IMPDIRHL7', '" + importFolder + "', 'S')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (41, 41001, 'Sunset', 11)",
				"insert into CUSTOMERRESIDENTIALSETTINGS (CUSTOMER_ID, CUSTOMERCLIENTS) values (41, 0)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, LEGACYDEPARTMENTCODE) values (42, 41, 1, 'D1')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (43, 42, 1, 'Y')");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Clears the static application context, which would otherwise still point at the closed
		// one.
		Main.applicationContext = null;
	}

	/** An admission (A01) of the client to the room of department D1 of the customer Sunset. */
	private static void admission(String file, int clientNumber, String name, String room) throws Exception {
		// Index i is the i-th field after the segment name, and unset entries become empty fields
		// in join. So pid[3] holds the client number and pid[5] the name, whose components come
		// back joined by a space, as in Doe Jane.
		String[] pid = new String[14];
		pid[0] = "PID";
		pid[3] = clientNumber + "^^^H";
		pid[5] = name;
		pid[7] = "19400101";
		pid[8] = "F";
		String[] pv1 = new String[46];
		pv1[0] = "PV1";
		// The first component, D1, is the legacy code of department 42; the second is the room
		// number the test expects in DEPARTMENTROOM.
		pv1[3] = "D1^" + room;
		pv1[44] = "20261201";
		String message = String.join("\r\n", "MSH|^~\\&|HIS|H|ABS|L|20261201120000||ADT^A01|" + file + "|P|2.3", "EVN|A01|20261201120000",
				join(pid), join(pv1), "ZPV|||||||u^v^w^Sunset^x");
		Files.write(importFolder.resolve(file + ".hl7"), message.getBytes(StandardCharsets.UTF_8));
	}

	private static String join(String[] fields) {
		// Nulls become empty strings, so n entries give n-1 separators and every field keeps its
		// position.
		return String.join("|", Arrays.stream(fields).map(f -> f == null ? "" : f).toArray(String[]::new));
	}

	@Test
	void admissionsOfAResidentialCustomerStoreItsClients() throws Exception {
		admission("a1", 1001, "Doe^Jane", "101");
		admission("a2", 1002, "Roe^Mary", "102");
		assertEquals("6|1", ServerTestContext.runPlantProcess(1, 67));
		assertEquals("1001|Doe Jane;1002|Roe Mary", rows("select CLIENTNUMBER, NAME from CLIENT where CUSTOMER_ID = 41 order by CLIENTNUMBER"));
		assertEquals("101;102", rows("select ROOMNUMBER from DEPARTMENTROOM where DEPARTMENT_ID = 42 order by ROOMNUMBER"));
		assertTrue(Files.exists(importFolder.resolve("Done/a1.hl7")) && Files.exists(importFolder.resolve("Done/a2.hl7")));

		admission("a3", 1001, "Doe^Jane", "101");
		assertEquals("6|1", ServerTestContext.runPlantProcess(2, 67));
		assertEquals("2", rows("select count(*) from CLIENT where CUSTOMER_ID = 41"));
		assertTrue(Files.exists(importFolder.resolve("Error/a3.hl7")));
	}
}
