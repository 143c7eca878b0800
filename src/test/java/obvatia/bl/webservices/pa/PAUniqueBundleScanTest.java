package obvatia.bl.webservices.pa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ScanProcesses;
import obvatia.bl.scan.UniqueBundle;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueBundle;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.WebServicesException;

import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A packing assistant's scan of a unique bundle onto a packing note line: the line's delivered quantity
 * grows by the bundle's quantity and the bundle is scanned out, once only.
 */
class PAUniqueBundleScanTest {
	private final IPDUniqueBundle pdUniqueBundle = mock(IPDUniqueBundle.class);
	private final IPDPackingNoteLine pdPackingNoteLine = mock(IPDPackingNoteLine.class);
	private PAUniqueBundleScan scan;
	private UniqueBundle bundle;

	@BeforeEach
	void setUp() throws Exception {
		ScanProcesses processes = new ScanProcesses();
		ReflectionTestUtils.setField(processes, "pdUniqueBundle", pdUniqueBundle);
		ReflectionTestUtils.setField(processes, "pdPackingNoteLine", pdPackingNoteLine);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(ScanProcesses.class, () -> processes);
		context.refresh();
		Main.applicationContext = context;

		PackingNote pn = new PackingNote(30);
		pn.setProcessBU(new BusinessUnit(2));
		pn.setCustomer(new Customer(40));
		bundle = new UniqueBundle(50);
		bundle.setProduct(new Product(1));
		bundle.setSizeDefinition(new SizeDefinition(2));
		bundle.setFinishingMethod(new FinishingMethod(3));
		bundle.setQuantity(5);
		when(pdUniqueBundle.getUniqueBundleIDCode(2, "B0001")).thenReturn(bundle);
		IPDProductListPerCustomer pdPlpc = mock(IPDProductListPerCustomer.class);
		when(pdPlpc.getProductListPerCustomer(any(), eq(40L), eq(1L), eq(2L), eq(3L))).thenReturn(new ProductListPerCustomer());
		doAnswer(inv -> {
			PackingNoteLine line = inv.getArgument(0);
			line.setProduct(new Product(1));
			line.setSizeDefinition(new SizeDefinition(2));
			line.setFinishingMethod(new FinishingMethod(3));
			line.setDeliveredAmount(2);
			line.setToBeDeliveredAmount(10);
			return null;
		}).when(pdPackingNoteLine).load(any(PackingNoteLine.class));

		scan = new PAUniqueBundleScan();
		PAUniqueItemPoolValidationAndProcessingDTO request = new PAUniqueItemPoolValidationAndProcessingDTO();
		request.setPnID(30);
		request.setPackingNoteLineID(60);
		request.setUniqueItemIdCode("B0001");
		scan.initComponents(request);
		Object[][] fields = { { "pn", pn }, { "pdUniqueBundle", pdUniqueBundle }, { "pdProductListPerCustomer", pdPlpc },
				{ "pdPackingNoteLine", pdPackingNoteLine }, { "pdPackingNote", mock(IPDPackingNote.class) } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(scan, (String) field[0], field[1]);
	}

	@AfterEach
	void tearDown() {
		Main.applicationContext = null;
	}

	@Test
	void bookingTheBundleRaisesTheLineAndScansTheBundleOut() throws Exception {
		PAUniqueItemPoolValidationAndProcessingDTO response = scan.validateUniqueBundle();

		assertEquals(7, response.getDeliveredQty());
		verify(pdPackingNoteLine).store(any(PackingNoteLine.class));
		verify(pdUniqueBundle).store(bundle);
		assertNotNull(bundle.getOutscanDate());
		assertEquals(40, bundle.getCustomer().getID());
		verify(pdPackingNoteLine).updateColumn("PackingNoteLine", "AUXILIARYSTATUS", 60, 0);
	}

	@Test
	void aBundleScannedOutMeanwhileIsRefused() throws Exception {
		doAnswer(inv -> {
			((UniqueBundle) inv.getArgument(0)).setOutscanDate(new Timestamp(System.currentTimeMillis()));
			return null;
		}).when(pdUniqueBundle).load(any(UniqueBundle.class));

		WebServicesException e = assertThrows(WebServicesException.class, () -> scan.validateUniqueBundle());

		assertEquals("ERR_UB_008", e.getMessage());
		verify(pdPackingNoteLine, never()).store(any(PackingNoteLine.class));
		verify(pdPackingNoteLine, never()).updateColumn(any(), any(), anyLong(), any());
	}
}
