/*
 * Runs two dispenser uploaders without starting the server. The first wires the LCT uploader by
 * hand onto an H2 schema database, fills its request for dispenser codes 100 to 199 and runs it
 * inside a database transaction, then reads Wearer.txt from the customer's DOWNLOAD folder. The
 * second feeds a pool garment to the ABS standard uploader twice and compares the text written to
 * an in-memory writer.
 */
package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.ServerMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.garment.PDCustomerGarmentDispenser;
import obvatia.dal.garment.PDGarmentDispenser;
import obvatia.dal.garment.PDWearerEmployment;
import obvatia.dto.garment.DTOGarmentDispenserInitialUpload;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The initial upload of a customer's wearers to its LCT dispensers: the wearers whose employment has a dispenser of
 * the code range are written into Wearer.txt in the transfer folder, after the customer's name and the count.
 * H2 in Oracle mode with the shipped schema.
 */
class GarmentDispenserUploadTest {
	/**
	 * The H2 database built from the schema with this class's seed rows; close() shuts it after
	 * the tests.
	 */
	private static SchemaDatabase db;
	/**
	 * Temporary folder that the mocked settings return as the transfer folder; Wearer.txt is
	 * written below it.
	 */
	private static Path folder;

	@BeforeAll
	static void open() throws Exception {
		folder = Files.createTempDirectory("gdupload");
		// Dispenser 24 has code '101' and dispenser 25 code '900'. Against the range "100" to
		// "199" only 101 falls inside, so only wearer 777 should be uploaded.
		db = new SchemaDatabase("gdupload",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, SEARCHNAME) values (14, 4714, 'Factory', 'FACTORY')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) "
						+ "values (24, 14, '101', 1, 1, 'N', 0), (25, 14, '900', 1, 1, 'N', 0)",
				// wearer 777 at dispenser 101; wearer 778 at dispenser 900, outside the range uploaded
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME, SEARCHNAME) values (80, 14, 777, 'Brown', 'BROWN'), (81, 14, 778, 'Green', 'GREEN')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER, GARMENTDISPENSER_ID) values (90, 80, 1, 24), (91, 81, 1, 25)");
		// The language code is set on the current session before any uploader code runs.
		ServerSessionMgr.getCurrentSession().getCurrentLanguage().setCode("EN");
		// The company short name is mocked as ABS and registered with the database as the
		// DatabaseSettingsCache bean.
		DatabaseSettingsCache company = mock(DatabaseSettingsCache.class);
		when(company.getCompanyShortName()).thenReturn("ABS");
		db.bean(DatabaseSettingsCache.class, () -> company);
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void theWearersOfTheDispenserRangeAreUploaded() throws Exception {
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// Whatever plant and setting name are asked for, the settings mock returns the temporary
		// folder, so every path setting points at it.
		when(settings.getStringSettingValue(any(Plant.class), anyString())).thenReturn(folder.toString());
		ServerMgr serverMgr = mock(ServerMgr.class);
		// No plant codes are returned for any module.
		when(serverMgr.getPlantCodesFromLicenceHavingModule(anyString())).thenReturn(new ArrayList<>());
		DTOGarmentDispenserInitialUpload request = new DTOGarmentDispenserInitialUpload();
		// Pairs of private field name and value, set on the request through ReflectionTestUtils by
		// name.
		Object[][] values = { { "customerID", 14L }, { "minGDCode", "100" }, { "maxGDCode", "199" }, { "exportWearers", true } };
		for (Object[] value : values)
			ReflectionTestUtils.setField(request, (String) value[0], value[1]);

		// The uploader is created with new, so its collaborators are filled in below rather than
		// injected.
		GDUploaderInterfaceLCT uploader = new GDUploaderInterfaceLCT();
		Object[][] fields = { { "pdCustomer", new PDCustomer() }, { "pdCustomerGarmentDispenser", new PDCustomerGarmentDispenser() },
				{ "pdGarmentDispenser", new PDGarmentDispenser() }, { "pdWearerEmployment", new PDWearerEmployment() }, { "serverMgr", serverMgr },
				{ "systemSettingsAndModulesMgr", settings } };
		// For each named field, the loop walks from the uploader's class up to Object and sets the
		// field on every class that declares that name. A name no class declares is silently
		// skipped.
		for (Object[] field : fields)
			for (Class<?> c = uploader.getClass(); c != Object.class; c = c.getSuperclass())
				for (java.lang.reflect.Field f : c.getDeclaredFields())
					if (f.getName().equals(field[0]))
						ReflectionTestUtils.setField(uploader, c, (String) field[0], field[1], null);
		// init is called through reflection after the fields are set and before the request is
		// handed over.
		ReflectionTestUtils.invokeMethod(uploader, "init");
		uploader.setDtoGarmentDispenserInitialUpload(request);
		// A progress listener built around null, so progress reports go nowhere.
		uploader.setProxyPl(new ProxyCallbackProgressListener(null));
		// setProxyTargetClass(true) makes a subclass proxy, which is what allows the cast back to
		// GDUploaderInterfaceLCT. setExposeProxy(true) lets code running inside run() reach the
		// proxy through AopContext.
		ProxyFactory factory = new ProxyFactory(uploader);
		factory.setProxyTargetClass(true);
		factory.setExposeProxy(true);
		GDUploaderInterfaceLCT proxy = (GDUploaderInterfaceLCT) factory.getProxy();
		// run() executes inside a transaction of the test database; the lambda returns null only
		// to fit the call.
		db.inTransaction(() -> {
			proxy.run();
			return null;
		});

		// The file is read back in ISO-8859-1 from <folder>/4714/DOWNLOAD/Wearer.txt.
		List<String> lines = Files.readAllLines(folder.resolve("4714").resolve("DOWNLOAD").resolve("Wearer.txt"), StandardCharsets.ISO_8859_1);
		// The first line holds the customer's search name.
		assertEquals("FACTORY", lines.get(0));
		// From column 8 on, the second line holds the count 0001: one wearer, because 778's
		// dispenser 900 is outside the range.
		assertEquals("0001", lines.get(1).substring(8));
		// Three lines in all: the name, the count and the single wearer line.
		assertEquals(3, lines.size(), lines.toString());
		// The wearer line begins with wearer number 777, followed by the search name BROWN.
		assertEquals("1000000000000777BROWN", lines.get(2).substring(0, 21));
	}

	@Test
	void theAbsStandardPoolGarmentLineKeepsItsColumnsWithoutADistributionPointNumber() throws Exception {
		// Item 705 is a pool item with product SHIRT, size M and distribution point 7, which has
		// no number yet.
		UniqueItemPool pool = new UniqueItemPool(705);
		pool.setPrimaryID("P705");
		pool.setPoolItem(1);
		pool.setProduct(new Product());
		pool.getProduct().setCode("SHIRT");
		pool.setSizeDefinition(new SizeDefinition());
		pool.getSizeDefinition().setCode("M");
		pool.setDistributionPoint(new DistributionPoint(7));
		pool.setUniqueItemFixedInfo(new UniqueItemFixedInfo(705));
		Customer customer = new Customer(14, 4714);
		GDUploaderInterfaceABSStandard uploader = new GDUploaderInterfaceABSStandard();
		StringWriter out = new StringWriter();
		// The uploader's file field is assigned directly, so what it writes goes to the
		// StringWriter and not to disk.
		uploader.file = new BufferedWriter(out);
		// The first line is written before the distribution point has a number; the second after
		// it is set to 3.
		uploader.writePoolGarmentLineInFile(false, pool, customer);
		pool.getDistributionPoint().setDistributionPointNumber(3);
		uploader.writePoolGarmentLineInFile(false, pool, customer);
		// Without this flush the BufferedWriter would keep the text, and the StringWriter would
		// still be empty.
		uploader.file.flush();
		// the customer number, then the wearer and dispenser columns, then the customer owned flag
		assertEquals("50;0;P705;;1;SHIRT;M;4714;;;1;;0;\r\n50;0;P705;;1;SHIRT;M;4714;3;;1;;0;\r\n", out.toString());
	}
}
