/*
 * Drives IssueWorkOrdersInBatchBuilder.getUniqueItemNonPoolPerWO without a database. Each test
 * builds the builder by hand, injects Mockito DAOs and a real ScanService into its private fields
 * by name, and wires each WorkOrderLine to its work order, employment, wearer and customer so that
 * the mocks keyed on those IDs match. The first test follows one line through the scheme weeks,
 * the free sequence and the purchase data. The second runs two customers' lines that share one
 * Product. Each test opens a nested server session first; tearDown ends it and clears the static
 * application context so neither reaches a later test.
 */
package obvatia.bl.issueworkordersinbatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.wof.WOFUtils;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDWashingProcess;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Issuing work orders in batch builds one item for each work order line: an assigned item (start rent 4) gets the start date of
 * full rent as its issue date, the end of full rent after the weeks of its line's residual value scheme, the purchase of its work
 * order line, and the first garment sequence that its wearer inventory has free. Each customer's item gets the washing process of
 * that customer's product list.
 */
class IssueWorkOrdersInBatchBuilderTest {

	/**
	 * Runs after every test, failed ones included, so the nested session each test opens and the
	 * static context it sets never carry over to the next test.
	 */
	@AfterEach
	void tearDown() {
		Main.applicationContext = null;
		ServerSessionMgr.endNestedSession();
	}

	@Test
	void anAssignedItemGetsItsRentDatesPurchaseAndSequence() throws Exception {
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		WOFUtils wofUtils = new WOFUtils();
		IPDResidualValueScheme pdScheme = mock(IPDResidualValueScheme.class);
		// Any ResidualValueScheme the code asks to load comes back with 26 calculation weeks. 26
		// weeks are 182 days, which takes the start date 2026-01-05 to the end of full rent
		// 2026-07-06 asserted below.
		doAnswer(inv -> {
			((ResidualValueScheme) inv.getArgument(0)).setCalculationWeeks(26);
			return null;
		}).when(pdScheme).loadInfo(any(ResidualValueScheme.class));
		// This WOFUtils is a plain instance, so its scheme DAO has to be injected by field name;
		// no Spring wiring fills it.
		ReflectionTestUtils.setField(wofUtils, "pdResidualValueScheme", pdScheme);
		// Main.applicationContext is pointed at a context holding this instance, so code that
		// looks WOFUtils up there gets the stubbed scheme DAO.
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(WOFUtils.class, () -> wofUtils);
		context.refresh();
		Main.applicationContext = context;

		ScanService scanService = new ScanService();
		IPDUniqueItemNonPool pdNonPool = mock(IPDUniqueItemNonPool.class);
		// Wearer inventory 70 already uses sequences 1, 2 and 4, so the lowest free one, 3, is the
		// sequence the item must get.
		when(pdNonPool.getUsedSequencesWI(70)).thenReturn(new ArrayList<>(List.of(1, 2, 4)));
		ReflectionTestUtils.setField(scanService, "pdUniqueItemNonPool", pdNonPool);
		AppServerCache cache = mock(AppServerCache.class);
		// Both status lookups return fixed IDs for codes 30 and 20 of type UI, whatever the third
		// argument is.
		when(cache.getStatusID(eq("UI"), eq("30"), any())).thenReturn(30L);
		when(cache.getStatusID(eq("UI"), eq("20"), any())).thenReturn(20L);
		IPDProductListPerCustomer pdPlpc = mock(IPDProductListPerCustomer.class);
		ProductListPerCustomer plpc = new ProductListPerCustomer();
		plpc.setResidualValueScheme(new ResidualValueScheme(5));
		// Matches only customer 40 with product 1, size 2 and finishing method 3, the IDs wired
		// onto the line below. Its scheme 5 gets its weeks from the mocked loadInfo.
		when(pdPlpc.getProductListPerCustomer(any(), eq(40L), eq(1L), eq(2L), eq(3L))).thenReturn(plpc);
		IPDWearerInventory pdWearerInventory = mock(IPDWearerInventory.class);
		when(pdWearerInventory.getWearerInventoryPerWorOrderLine(any())).thenReturn(Map.of(60L, 70L));
		IPDWorkOrderLine pdWorkOrderLine = mock(IPDWorkOrderLine.class);
		DTOPurchaseInfo purchase = new DTOPurchaseInfo();
		purchase.setSupplierId(8);
		purchase.setCurrencyId(9);
		purchase.setPrice(12.5);
		purchase.setPurchaseOrderLineId(90);
		// Stubbed only for the exact list [60]. Any other argument gets Mockito's default empty
		// map, and the line would then have no supplier, price or purchase order line.
		when(pdWorkOrderLine.getPurchaseInfoForWOL(List.of(60L))).thenReturn(Map.of(60L, purchase));
		IPDReasonCode pdReasonCode = mock(IPDReasonCode.class);
		// Every reason code gets inventory trigger 0.
		when(pdReasonCode.getInventoryTrigger(anyLong())).thenReturn(0);

		IssueWorkOrdersInBatchBuilder builder = new IssueWorkOrdersInBatchBuilder();
		// The builder has no Spring context, so each collaborator is set by its private field
		// name. A name that does not exist makes setField throw, which fails the test at once.
		Object[][] fields = { { "appServerCache", cache }, { "pdProductListPerCustomer", pdPlpc }, { "pdReasonCode", pdReasonCode },
				{ "scanService", scanService }, { "pdCustomerActivities", mock(IPDCustomerActivities.class) }, { "pdWearerInventory", pdWearerInventory },
				{ "pdWashingProcess", mock(IPDWashingProcess.class) }, { "pdSizeDefinition", mock(IPDSizeDefinition.class) },
				{ "systemSettingsAndModulesMgr", mock(SystemSettingsAndModulesMgr.class) }, { "pdWorkOrderLine", pdWorkOrderLine } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(builder, (String) field[0], field[1]);

		// Wearer 50 of customer 40 is reached from the line through work order 55 and employment
		// 45; the product-list stub keys on that customer.
		Wearer wearer = new Wearer(50);
		wearer.setCustomer(new Customer(40));
		WearerEmployment employment = new WearerEmployment(45);
		employment.setWearer(wearer);
		WorkOrder wo = new WorkOrder(55);
		ReflectionTestUtils.setField(wo, "wearerEmployment", employment);
		WorkOrderLine wol = new WorkOrderLine(60);
		wol.setWorkOrder(wo);
		wol.setProduct(new Product(1));
		wol.setSizeDefinition(new SizeDefinition(2));
		wol.setFinishingMethod(new FinishingMethod(3));
		wol.setReasonCode(new ReasonCode(4));
		DTOAssignWOSelection selection = new DTOAssignWOSelection();
		selection.setStartRent(4);
		selection.setStartDateRent(Date.valueOf("2026-01-05"));

		Map<UniqueItemNonPool, Integer> items = builder.getUniqueItemNonPoolPerWO(Map.of(wol, 3), selection);

		assertEquals(1, items.size());
		UniqueItemNonPool item = items.keySet().iterator().next();
		// The expected value is the 3 given for the line in the input map. The garment sequence
		// checked next is also 3, but it has its own source: the first gap in 1, 2, 4.
		assertEquals(3, items.get(item));
		assertEquals(3, item.getGarmentSequenceNumber());
		UniqueItemFixedInfo info = item.getUniqueItemFixedInfo();
		// The selection's start date of rent becomes the first issue date unchanged.
		assertEquals(Date.valueOf("2026-01-05"), info.getFirstIssueDate());
		assertEquals(Date.valueOf("2026-07-06"), info.getEndDateFullRent());
		assertEquals(8, info.getSupplier().getID());
		assertEquals(12.5, info.getPurchasePrice());
		assertEquals(90, info.getPurchaseOrderLine().getID());
	}

	@Test
	void eachCustomersItemKeepsItsOwnWashingProcess() throws Exception {
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		GenericApplicationContext context = new GenericApplicationContext();
		// Here the context supplies a WOFUtils with no DAO injected.
		context.registerBean(WOFUtils.class, WOFUtils::new);
		context.refresh();
		Main.applicationContext = context;
		ScanService scanService = new ScanService();
		ReflectionTestUtils.setField(scanService, "pdUniqueItemNonPool", mock(IPDUniqueItemNonPool.class));
		IPDWashingProcess pdWashingProcess = mock(IPDWashingProcess.class);
		// Washing processes 11 and 12 are the ones named by the product lists of customers 41 and
		// 42.
		when(pdWashingProcess.getWashingProcessInfoForLabels()).thenReturn(List.of(new WashingProcess(11), new WashingProcess(12)));
		IPDWearerInventory pdWearerInventory = mock(IPDWearerInventory.class);
		when(pdWearerInventory.getWearerInventoryPerWorOrderLine(any())).thenReturn(Map.of(61L, 71L, 62L, 72L));
		IPDProductListPerCustomer pdPlpc = mock(IPDProductListPerCustomer.class);
		// One Product instance is shared by both lines. The final check therefore holds only if
		// each item's product carries its own customer's washing process, rather than one value
		// written onto this shared object.
		Product product = new Product(1);
		Map<WorkOrderLine, Integer> lines = new HashMap<>();
		for (long customerID = 41; customerID <= 42; customerID++) {
			ProductListPerCustomer plpc = new ProductListPerCustomer();
			// Customer 41 gets washing process 11 and customer 42 gets 12: the customer ID minus
			// 30, which the loop at the end checks.
			plpc.setWashProcess(new WashingProcess(customerID - 30));
			// Each stub matches only its own customer ID, with any product, size and finishing
			// method.
			when(pdPlpc.getProductListPerCustomer(any(), eq(customerID), anyLong(), anyLong(), anyLong())).thenReturn(plpc);
			Wearer wearer = new Wearer(customerID);
			wearer.setCustomer(new Customer(customerID));
			WearerEmployment employment = new WearerEmployment(customerID);
			employment.setWearer(wearer);
			WorkOrder wo = new WorkOrder(customerID);
			ReflectionTestUtils.setField(wo, "wearerEmployment", employment);
			// The line IDs are 61 and 62, the keys of the wearer-inventory stub.
			WorkOrderLine wol = new WorkOrderLine(customerID + 20);
			wol.setWorkOrder(wo);
			wol.setProduct(product);
			wol.setSizeDefinition(new SizeDefinition(2));
			wol.setFinishingMethod(new FinishingMethod(3));
			wol.setReasonCode(new ReasonCode(4));
			lines.put(wol, 1);
		}
		IssueWorkOrdersInBatchBuilder builder = new IssueWorkOrdersInBatchBuilder();
		// Unlike the first test, this one also injects pdUniqueItemFixedInfo. pdWorkOrderLine is
		// an unstubbed mock here, so no purchase info is found.
		Object[][] fields = { { "appServerCache", mock(AppServerCache.class) }, { "pdProductListPerCustomer", pdPlpc }, { "pdReasonCode", mock(IPDReasonCode.class) },
				{ "scanService", scanService }, { "pdCustomerActivities", mock(IPDCustomerActivities.class) }, { "pdWearerInventory", pdWearerInventory },
				{ "pdWashingProcess", pdWashingProcess }, { "pdSizeDefinition", mock(IPDSizeDefinition.class) }, { "pdUniqueItemFixedInfo", mock(IPDUniqueItemFixedInfo.class) },
				{ "systemSettingsAndModulesMgr", mock(SystemSettingsAndModulesMgr.class) }, { "pdWorkOrderLine", mock(IPDWorkOrderLine.class) } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(builder, (String) field[0], field[1]);
		DTOAssignWOSelection selection = new DTOAssignWOSelection();
		selection.setStartRent(1);
		// Start rent is 1 rather than the 4 of an assigned item, and only an end date of rent is
		// given.
		selection.setEndDateRent(Date.valueOf("2026-07-06"));

		Map<UniqueItemNonPool, Integer> items = builder.getUniqueItemNonPoolPerWO(lines, selection);

		// The lines sit in a HashMap, so the items come back in no fixed order. Each item is
		// therefore checked against the customer reached through its own employment.
		assertEquals(2, items.size());
		for (UniqueItemNonPool item : items.keySet())
			assertEquals(item.getWearerEmployment().getWearer().getCustomer().getID() - 30, item.getProduct().getWashingProcess().getID());
	}
}
