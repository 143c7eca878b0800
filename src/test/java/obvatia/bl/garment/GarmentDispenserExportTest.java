/*
 * Runs each garment dispenser exporter as the scheduler would (init, then validateSettings, then
 * execute) against an H2 schema that holds one waiting new-wearer transaction per interface
 * customer. The exporter helper builds an exporter by injecting real persistence delegates and
 * mocks into its fields by reflection; the export helper runs it for plant 1 and returns the lines
 * of the one file it wrote. Every setting key points at one temporary folder, and each customer's
 * files land in a subfolder named after the customer number. The database and the folder are
 * shared by all tests, and each test uses its own customer so it can read its own file.
 */
package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.dal.garment.PDCustomerGarmentDispenser;
import obvatia.dal.garment.PDGDTransaction;
import obvatia.dal.garment.PDGarmentDispenser;
import obvatia.dal.garment.PDImage;
import obvatia.dal.garment.PDQualityGrade;
import obvatia.dal.garment.PDWearer;
import obvatia.dal.garment.PDWearerEmployment;
import obvatia.dal.garment.PDWearerFunction;
import obvatia.dal.product.PDProduct;
import obvatia.dal.product.PDProductSize;
import obvatia.dal.scan.PDUniqueItem;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.testsupport.SchemaDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The garment dispenser exports as the scheduler runs them (validateSettings, execute) for the customers of plant 1:
 * each interface writes the customer's waiting dispenser transactions into its file under the transfer folder
 * (PATHFORTRANSFERGDINFO) and marks them exported. H2 in Oracle mode with the shipped schema.
 */
class GarmentDispenserExportTest {
	/**
	 * Opened once with the shipped schema; every test adds to and reads from the same data.
	 */
	private static SchemaDatabase db;
	/**
	 * The transfer folder that every mocked setting returns; it is created once and shared across
	 * tests.
	 */
	private static Path folder;

	@BeforeAll
	static void open() throws Exception {
		folder = Files.createTempDirectory("gdexport");
		// Statuses 910, 920 and 960 have GD codes 10, 20 and 60, matching what the mocked cache
		// returns. Each customer has a dispenser row on one interface and one new-wearer
		// transaction in status 910, so every exporter finds exactly one transaction to write.
		db = new SchemaDatabase("gdexport",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (910, 'GD', '10'), (920, 'GD', '20'), (960, 'GD', '60')",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (2, 1, 'BU2')",
				// customer 4711 on the ABS standard interface (5), 4712 on LCT (1), 4713 on Kannegiesser (2), 4714 on Unimat (3)
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, USESGARMENTDISPENSER, DATEACTIVE) values "
						+ "(11, 4711, 'Hospital', 2, 'Y', date '2020-01-01'), (12, 4712, 'Plant', 2, 'Y', date '2020-01-01'), "
						+ "(13, 4713, 'Hotel', 2, 'Y', date '2020-01-01'), (14, 4714, 'Factory', 2, 'Y', date '2020-01-01')",
				"insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, STARTINTERFACE, EXPORTTOGD) values "
						+ "(11, 5, 1, date '2020-01-01', 'Y'), (12, 1, 1, date '2020-01-01', 'Y'), (13, 2, 1, date '2020-01-01', 'Y'), "
						+ "(14, 3, 1, date '2020-01-01', 'Y')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) values "
						+ "(21, 11, 'GD1', 5, 1, 'N', 0), (22, 12, 'L01', 1, 1, 'N', 0), (23, 13, 'K01', 2, 1, 'N', 0), (24, 14, '7', 3, 1, 'N', 0)",
				// new wearers waiting for export
				"insert into GDTRANSACTION (GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, STATUS_ID, GARMENTDISPENSERCODE, WEARERNUMBER, "
						+ "WEARERNAME, SEX, DUMMYFORPOOL, CREDIT, BUSINESSUNIT_ID, CREATIONDATE) values "
						+ "(101, 11, 10, 910, 'GD1', 501, 'Miller', 'F', 'N', 3, 2, timestamp '2026-01-05 08:00:00'), "
						+ "(102, 12, 10, 910, 'L01', 502, 'Smith', 'M', 'N', 2, 2, timestamp '2026-01-05 08:00:00'), "
						+ "(103, 13, 10, 910, 'K01', 503, 'Jones', 'M', 'N', 2, 2, timestamp '2026-01-05 08:00:00'), "
						+ "(104, 14, 10, 910, '7', 504, 'Brown', 'F', 'N', 2, 2, timestamp '2026-01-05 08:00:00')");
		// the company whose layouts the fixed-width files follow (not one of LTS, BOH, VOS)
		DatabaseSettingsCache company = mock(DatabaseSettingsCache.class);
		// Registered as the DatabaseSettingsCache bean, so the fixed-width exporters read this
		// company short name.
		when(company.getCompanyShortName()).thenReturn("ABS");
		db.bean(DatabaseSettingsCache.class, () -> company);
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Returns the same exporter it was given, with every field named below set and init already
	 * run.
	 */
	private static <E extends GDExporter> E exporter(E exporter) throws Exception {
		AppServerCache cache = mock(AppServerCache.class);
		// Maps each GD status code to 900 plus the code, e.g. "20" to 920, which is the value the
		// tests expect after an export.
		for (String code : new String[] { "10", "20", "60" })
			when(cache.getStatusID(eq("GD"), eq(code), any(Locale.class))).thenReturn(900L + Integer.parseInt(code));
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// Mockito uses the last stubbing that matches, so the anyString stub also answers
		// PATHFORTRANSFERGDINFO, and every setting key yields the folder.
		when(settings.getStringSettingValue(any(Plant.class), eq("PATHFORTRANSFERGDINFO"))).thenReturn(folder.toString());
		when(settings.getStringSettingValue(any(Plant.class), anyString())).thenReturn(folder.toString());
		// These two delegates are built with a description helper and must have initialize()
		// called before use, unlike the delegates created inline below.
		PDQualityGrade pdQualityGrade = new PDQualityGrade(new DescriptionObjectPDHelper());
		pdQualityGrade.initialize();
		PDProduct pdProduct = new PDProduct(new DescriptionObjectPDHelper());
		pdProduct.initialize();
		Object[][] fields = { { "pdQualityGrade", pdQualityGrade }, { "pdProduct", pdProduct }, { "pdProductSize", new PDProductSize() },
				{ "pdProductListPerCustomer", new PDProductListPerCustomer() }, { "pdCustomerGarmentDispenser", new PDCustomerGarmentDispenser() }, { "pdGDTransaction", new PDGDTransaction() },
				{ "pdGarmentDispenser", new PDGarmentDispenser() }, { "pdUniqueItem", new PDUniqueItem() }, { "pdWearer", new PDWearer() },
				{ "pdWearerEmployment", new PDWearerEmployment() }, { "pdWearerFunction", new PDWearerFunction() }, { "pdImage", new PDImage() },
				{ "appServerCache", cache }, { "systemSettingsAndModulesMgr", settings } };
		// every class of the exporter that holds a field of the name gets the value; the delegates get the cache
		for (Object[] field : fields) {
			// Delegates that read statuses need the mocked cache as well, not only the exporter.
			if (field[1] instanceof PersistenceDelegate)
				ReflectionTestUtils.setField(field[1], "appServerCache", cache);
			// Walks up to Object, so fields declared in a superclass such as GDExporter are also
			// set; a name that no class in the chain declares is skipped.
			for (Class<?> c = exporter.getClass(); c != Object.class; c = c.getSuperclass())
				for (java.lang.reflect.Field f : c.getDeclaredFields())
					if (f.getName().equals(field[0]))
						ReflectionTestUtils.setField(exporter, c, (String) field[0], field[1], null);
		}
		// init reads from the database, so it needs a transaction like every other delegate call.
		db.inTransaction(() -> {
			exporter.init();
			return null;
		});
		return exporter;
	}

	// runs the export as the scheduler does and gives the lines of the file of the name that it wrote in the customer's folder
	private static List<String> export(GDExporter exporter, long customerNumber, String fileName) throws Exception {
		// The process is bound to plant 1, which owns business unit 2 of all the fixture
		// customers.
		PlantProcess plantProcess = new PlantProcess(1);
		plantProcess.setPlant(new Plant(1));
		ScheduledProcessLogFile log = new ScheduledProcessLogFile("GDExport", "", -1L, -1);
		db.inTransaction(() -> {
			// validateSettings must succeed before execute, because execute relies on the settings
			// it checks.
			assertTrue(exporter.validateSettings(plantProcess, log));
			exporter.execute(plantProcess, log);
			return null;
		});
		// Looks only under the customer's own subfolder, takes files whose name starts with the
		// given prefix, and requires exactly one; the file is read as ISO-8859-1.
		try (Stream<Path> files = Files.walk(folder.resolve(String.valueOf(customerNumber)))) {
			List<Path> written = files.filter(f -> f.getFileName().toString().startsWith(fileName)).collect(Collectors.toList());
			assertEquals(1, written.size(), written.toString());
			return Files.readAllLines(written.get(0), StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	void theAbsStandardExportWritesTheNewWearerAndMarksItExported() throws Exception {
		List<String> lines = export(exporter(new GDExporterInterfaceABSStandard()), 4711, "Exp2gd_4711_");
		// Transaction 101 for wearer 501 Miller at dispenser GD1 is written as one
		// semicolon-separated line, with credit 3 near its end.
		assertTrue(lines.contains("30;101;4711;501;Miller;GD1;1;0;;;;;;;3;;"), lines.toString());
		// 920 is the ID the mocked cache gives for status code 20, so the transaction has moved on
		// from 910.
		assertEquals("920", db.rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 101"));
		// The customer's dispenser counters record one transaction exported and no errors.
		assertEquals("1/0", db.rows("select NUMBERTRANSEXPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 11"));
	}

	@Test
	void theAbsStandardExportWritesAnIssuedItemWhoseWearerHasNoPoolFlag() throws Exception {
		// Customer 15 also uses interface 5, and its transaction 105 is a personalized garment
		// P705 for wearer 505 with no DUMMYFORPOOL value.
		db.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, USESGARMENTDISPENSER, DATEACTIVE) values "
				+ "(15, 4715, 'Clinic', 2, 'Y', date '2020-01-01')",
				"insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, STARTINTERFACE, EXPORTTOGD) values (15, 5, 1, date '2020-01-01', 'Y')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) values "
						+ "(25, 15, 'GD5', 5, 1, 'N', 0)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID) values (705, 'P705', 2)",
				// a garment issued to wearer 505, personalized, without the pool flag
				"insert into GDTRANSACTION (GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, STATUS_ID, GARMENTDISPENSERCODE, WEARERNUMBER, PRIMARYID, "
						+ "PRODUCTCODE, SIZECODE, PERSONALIZEDITEM, BUSINESSUNIT_ID, CREATIONDATE) values "
						+ "(105, 15, 20, 910, 'GD5', 505, 'P705', 'SHIRT', 'M', 'Y', 2, timestamp '2026-01-05 08:00:00')");
		List<String> lines = export(exporter(new GDExporterInterfaceABSStandard()), 4715, "Exp2gd_4715_");
		// The line carries the transaction ID, primary ID, product and size codes, customer number
		// and dispenser code; only its start is compared.
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("50;105;P705;;0;SHIRT;M;4715;;GD5;")), lines.toString());
		assertEquals("920", db.rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 105"));
	}

	@Test
	void theLctExportWritesTheNewWearerInItsFixedWidthLine() throws Exception {
		// The LCT file has a fixed name, so the whole name serves as the prefix.
		List<String> lines = export(exporter(new GDExporterInterfaceLCT()), 4712, "Exp2gd.txt");
		// after the header lines: code 1 (new wearer), the wearer number in 15 and the name in 16 characters
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.get(2).startsWith("1000000000000502Smith           "), lines.get(2));
		assertEquals("920", db.rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 102"));
	}

	@Test
	void theLctHeaderCountsOnlyTheLinesWritten() throws Exception {
		db.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, USESGARMENTDISPENSER, DATEACTIVE) values "
				+ "(16, 4716, 'Depot', 2, 'Y', date '2020-01-01')",
				"insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, STARTINTERFACE, EXPORTTOGD) values (16, 1, 1, date '2020-01-01', 'Y')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) values "
						+ "(26, 16, 'L06', 1, 1, 'N', 0)",
				// two new wearers, the second with an unknown grade
				"insert into GDTRANSACTION (GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, STATUS_ID, GARMENTDISPENSERCODE, WEARERNUMBER, "
						+ "WEARERNAME, GRADECODE, DUMMYFORPOOL, CREDIT, BUSINESSUNIT_ID, CREATIONDATE) values "
						+ "(106, 16, 10, 910, 'L06', 506, 'White', null, 'N', 2, 2, timestamp '2026-01-05 08:00:00'), "
						+ "(107, 16, 10, 910, 'L06', 507, 'Black', 'ZZ', 'N', 2, 2, timestamp '2026-01-05 08:00:00')");
		// Two transactions are waiting, but the file has two header lines and only one wearer
		// line.
		List<String> lines = export(exporter(new GDExporterInterfaceLCT()), 4716, "Exp2gd.txt");
		assertEquals(3, lines.size(), lines.toString());
		// Characters 8 to 11 of the second header line hold the record count, "0001", which
		// matches the single wearer line and not the two transactions waiting.
		assertEquals("0001", lines.get(1).substring(8, 12), lines.get(1));
	}

	@Test
	void theKannegiesserExportWritesTheNewWearerBetweenHeaderAndTrailer() throws Exception {
		// Expects a header naming the file, one record for wearer 503 Jones, and a "999" trailer,
		// in that order.
		List<String> lines = export(exporter(new GDExporterInterfaceKannegiesser()), 4713, "EXPORTKR.TXT");
		assertTrue(lines.get(0).startsWith("000  EXPORTKR.TXT"), lines.get(0));
		assertTrue(lines.get(1).startsWith("400503 ") && lines.get(1).contains("Jones"), lines.get(1));
		assertEquals("999", lines.get(2));
		assertEquals("920", db.rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 103"));
	}

	@Test
	void theUnimatExportCountsAndWritesTheNewWearer() throws Exception {
		List<String> lines = export(exporter(new GDExporterInterfaceUnimat()), 4714, "EXP2UNI.TXT");
		// The first line begins with "0" and ends with the record count "1".
		assertTrue(lines.get(0).startsWith("\"0\",") && lines.get(0).endsWith(",\"1\""), lines.get(0));
		// Every field is quoted: wearer 504 Brown at dispenser 7, sex F and customer 4714.
		assertEquals("\"1\",\"504\",\"\",\"Brown\",\"7\",\"\",\"F\",\"4714\",\"0\",\"0\"", lines.get(1));
		assertEquals("920", db.rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 104"));
	}
}
