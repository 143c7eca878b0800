/*
 * Imports a file from a handheld against a fixture of one route control (31) for plant 1, with a
 * stop, a packing note and one line on a straight-even-exchange product, which has one delivery
 * scheme row. The data-access objects and ScheduledProcessRunner are proxied singletons, and the
 * import and return-processing classes are prototypes built and wired at each lookup. importFile()
 * writes a tab-separated file into a temporary directory, which the stubbed IMPDIRPDS setting
 * names for the process, then runs the PDS import process for plant 1 through the runner. The test
 * imports twice and checks the tables with column() after each run.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.loadbalancer.ScheduledProcessRunner;
import obvatia.bl.plant.Plant;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.billing.PDSoilCount;
import obvatia.dal.billing.PDSoilCountLine;
import obvatia.dal.billing.PDStop;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDPackingNoteLine;
import obvatia.dal.delivery.PDPackingNoteLinePerDelScheme;
import obvatia.dal.delivery.PDRoute;
import obvatia.dal.delivery.PDStraightEvenReturn;
import obvatia.dal.garment.PDSortAddressSize;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.dal.plant.PDEmployee;
import obvatia.dal.plant.PDPlant;
import obvatia.dal.product.PDAlternativeSizeDefinition;
import obvatia.dal.product.PDFinishingMethod;
import obvatia.dal.product.PDProduct;
import obvatia.dal.product.PDProductFinishingMethod;
import obvatia.dal.product.PDProductSize;
import obvatia.dal.product.PDSizeDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A handheld's PDS file imported by the scheduler (process 81) on H2: the route's mileage, the stop's times and
 * signature, the quantity delivered per delivery scheme, and what the stop returned of a straight even exchange line.
 */
class PDSImportScheduledProcessTest {
	private static DeliveryTestSupport db;
	private static Path importDir;

	@BeforeAll
	static void setUp() throws Exception {
		// Packing note 501 has STATUS_ID 902, the fixture's PN status with code '20'.
		db = new DeliveryTestSupport("pdsimport",
				"insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID) values (41, '41', 1)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, BUSINESSUNIT_ID) values (31, 41, date '2026-03-02', 1, 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (60, 600, 'C60')",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CUSTOMER_ID) values (51, 60)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DELIVERYPOINT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 51, 1, 'Y')",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, STOPNUMBER) values (21, 31, 60, 2, 1)",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, STOP_ID, STOPNUMBER, PROCESSBUSINESSUNIT_ID, ORIGIN) "
						+ "values (501, 9, 902, 71, date '2026-03-02', 21, 1, 2, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'P5')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (7, 'F')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
						+ "DATEINACTIVE, STRAIGHTEVENEXCHANGE) values (91, 60, 5, 6, 7, date '2026-01-01', date '2099-12-31', 'Y')",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRODUCTLISTPERCUSTOMER_ID) "
						+ "values (601, 501, 5, 6, 7, 91)",
				"insert into PACKINGNOTELINEPERDELSCHEME (PACKINGNOTELINEPERDELSCHEME_ID, PACKINGNOTELINE_ID, DELIVERYSCHEME_ID) values (611, 601, 81)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (920, 'SR', '20')");
		// A new directory for each run, so no files are left from earlier runs.
		importDir = Files.createTempDirectory("pds");
		when(db.settings.getStringSettingValue(any(Plant.class), eq("IMPDIRPDS"))).thenReturn(importDir.toString());
		when(db.settings.getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(1);
		db.with(new PDRouteControl(), new PDEmployee(), new PDStop(), new PDPackingNote(), new PDPackingNoteLine(), new PDPackingNoteLinePerDelScheme(),
				new PDCustomer(), new PDProduct(new DescriptionObjectPDHelper()), new PDProductListPerCustomer(), new PDSoilCount(), new PDSoilCountLine(), new PDProductSize(),
				new PDProductFinishingMethod(), new PDDistributionPoint(), new PDDeliveryPoint(), new PDBusinessUnit(), new PDRoute(), new PDPlant(new DescriptionObjectPDHelper()),
				new PDSizeDefinition(new DescriptionObjectPDHelper(), new DescriptionObjectPDHelper()), new PDFinishingMethod(new DescriptionObjectPDHelper()),
				new PDSortAddressSize(), new PDAlternativeSizeDefinition(),
				new PDStraightEvenReturn(), new PDApplicationServer(), new ScheduledProcessRunner()).withAspects()
				.prototype(PDSImportScheduledProcess.class, PDSImportScheduledProcess::new)
				.prototype(StraightEvenReturnProcessing.class, StraightEvenReturnProcessing::new).start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void theFileOfTheHandheldUpdatesItsRouteStopsAndReturns() throws Exception {
		importFile("0000000031-260302080000", 3);

		// The processed file is expected under Done, with .ABS added to its name.
		assertTrue(new File(importDir.toFile(), "Done/0000000031-260302080000.ABS").exists(), "the file is done");
		assertEquals("2", db.column("select POCKETPCSTATUS from ROUTECONTROL"));
		// The signature of stop 21 holds the name and the 51.1 value from the RCHDR line.
		assertEquals("J Doe:51.1", db.column("select PERSONIDENTIFICATION || ':' || GPSWIDTH from STOPSIGNATURE where STOP_ID = 21"));
		// 4 is the value in the RCPOS line just before the picked-up quantity.
		assertEquals("4", db.column("select DELIVEREDQTY from PACKINGNOTELINEPERDELSCHEME"));
		assertEquals("601:81:3:920:2", db.column("select PACKINGNOTELINE_ID || ':' || DELIVERYSCHEME_ID || ':' || QTYRETURNED || ':' || STATUS_ID || ':' "
				+ "|| BUSINESSUNIT_ID from STRAIGHTEVENRETURN"));

		importFile("0000000031-260302090000", 5);
		// Still a single row, now with 5, so the second file updated the row rather than adding
		// one.
		assertEquals("601:81:5", db.column("select PACKINGNOTELINE_ID || ':' || DELIVERYSCHEME_ID || ':' || QTYRETURNED from STRAIGHTEVENRETURN"),
				"a later file updates what the stop returned");
	}

	/**
	 * The assertions run right after run() returns, so they rely on the import being done by then.
	 */
	private static void importFile(String name, int pickedUp) throws Exception {
		// Lines are joined with CRLF and written as UTF-8; pickedUp goes into the sixth field of
		// the RCPOS line.
		Files.write(importDir.resolve(name), String.join("\r\n", "TRIP\t31\t0\t20260302\t100\t150",
				"RCHDR\t9\t31\t1\t\t\t080010\t081500\t080000\t51.1\t4.2\tJ Doe", "RCPOS\t9\t000000060100000081\tP5\t4\t" + pickedUp + "\t0\t0\t0")
				.getBytes(StandardCharsets.UTF_8));
		PlantProcess plantProcess = new PlantProcess();
		plantProcess.setPlant(new Plant(1));
		plantProcess.setProcess(new Process(Process.PROCESS_IMPORT_PDS));
		db.bean(ScheduledProcessRunner.class).run(plantProcess, null);
	}
}
