/*
 * Writes one stop and one packing note line through the static methods of ExportPDSProcedure into
 * a buffered writer, then splits what was written into records and tab-separated fields to check
 * their positions. A mocked SystemSettingsAndModulesMgr is published through
 * Main.applicationContext for the duration of the test and removed in the finally block.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import obvatia.bl.Main;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.product.Product;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The tab-separated records that the handheld export writes for a stop and its packing note lines.
 */
class ExportPDSProcedureTest {

	@Test
	void eachFieldOfAStopAndItsLineStandsInItsOwnColumn() throws Exception {
		// The export looks the settings manager up through Main.applicationContext, so the mock
		// must be registered and the context refreshed before the export is called.
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> settings);
		context.refresh();
		Main.applicationContext = context;
		try {
			Customer customer = new Customer();
			customer.setVisitAddress(new Address());
			RouteStop routeStop = new RouteStop();
			routeStop.setDeliveryPoint(new DeliveryPoint());
			// The stop has number 7, and the first assertion expects exportStopDeliveryNote to
			// return that number.
			Stop stop = new Stop(7);
			stop.setCustomer(customer);
			stop.setRouteStop(routeStop);
			Product product = new Product();
			product.setCode("P5");
			product.setDescription("Towel");
			PackingNoteLine line = new PackingNoteLine();
			line.setID(60);
			line.setScannedBundles(4);
			line.setProduct(product);

			StringWriter out = new StringWriter();
			try (BufferedWriter bw = new BufferedWriter(out)) {
				// the delivery signature setting is off, so the e-mail field holds a space
				assertEquals(7, ExportPDSProcedure.exportStopDeliveryNote(bw, Collections.singletonList(stop).iterator()));
				ExportPDSProcedure.exportDeliveryNoteLine(bw, line);
			}
			// The first record is the stop header and the second is the line record; the -1 limit
			// keeps trailing empty fields, so the counts of 47 and 23 include them.
			String[] records = out.toString().split("\n");
			String[] header = records[0].split("\t", -1);
			assertEquals(47, header.length);
			String[] fields = records[1].split("\t", -1);
			// Line ID 60 appears padded to ten digits and 4 scanned bundles to eight digits;
			// fields 1 and 5 to 7 are not checked.
			assertEquals("RCPOS|0000000060|00000004|P5|Towel", fields[0] + "|" + fields[2] + "|" + fields[3] + "|" + fields[4] + "|" + fields[8]);
			assertEquals(23, fields.length);
		} finally {
			// Clears the static context so later tests do not reach the mock.
			Main.applicationContext = null;
		}
	}
}
