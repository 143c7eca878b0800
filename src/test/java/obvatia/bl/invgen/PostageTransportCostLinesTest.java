/*
 * Drives InvoiceLineSalesOrderPostageTransportCost.doGenerateDirectLines over two delivered
 * packing notes whose three sales orders come from mocked data access and garment service objects,
 * then checks the single postage line, its remark and its cost center report. The test builds a
 * Spring context and publishes it on the static Main.applicationContext inside a started session.
 * The finally block undoes both in reverse before closing the context. The generator is created
 * through its declared constructor and initialized with a customer generator whose parent run only
 * supplies the invoice entities. Its data access fields are replaced by reflection before the
 * call.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.delegate;
import static obvatia.bl.invgen.InvgenTestSupport.set;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderPostageTransportCost;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.delivery.IPDDeliveryTerm;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The postage and transport cost line of a sales order invoice: the sales orders that its delivery notes deliver are
 * charged their transport costs, a calculated cost only up to the delivery term's maximum net order value, an explicit
 * one always.
 */
class PostageTransportCostLinesTest {

	/**
	 * Builds a packing note whose note number equals its ID and whose sales note is an unloaded
	 * work order with the given ID; the remark reads these numbers back, so note(2, 73) shows up
	 * as DNote# 2.
	 */
	private static PackingNote note(long id, long workOrderID) {
		PackingNote note = new PackingNote(id);
		note.setNoteNumber(id);
		note.setDeliveryDate(Date.valueOf("2026-12-02"));
		note.setSalesNote(new WorkOrder(workOrderID));
		return note;
	}

	@Test
	void deliveredSalesOrdersAreChargedTheirTransportCosts() throws Exception {
		InvgenTestSupport.startSession();
		// Reads invoice entities for line types 5 and 16, and the asserted line is of type 16; the
		// status callback yields no entries for any status type.
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type(5), type(16)), statusType -> List.of());
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		// A bare Mockito mock, so every tax method answers its default value.
		context.registerBean(InvoiceLineTaxes.class, () -> mock(InvoiceLineTaxes.class));
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		// Static and shared with other tests, which is why the finally block sets it back to null.
		Main.applicationContext = context;
		try {
			List<PackingNote> delivered = List.of(new PackingNote(1), new PackingNote(2));
			// collect copies the two delivered notes into a fresh list for DELIVERYNOTE and
			// answers an empty list for any other collection.
			AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
				@Override
				protected ArrayList<?> collect(CustomerCollection name) {
					return new ArrayList<>(name == CustomerCollection.DELIVERYNOTE ? delivered : List.of());
				}
			};
			AbstractInvoiceGenerator<?> run = mock(AbstractInvoiceGenerator.class);
			when(run.getInvoiceEntities()).thenReturn(entities);
			custInvGen.setParentAbstractInvoiceGenerator(run);
			// getDeclaredConstructor with setAccessible reaches the no-argument constructor even
			// when it is not public.
			Constructor<InvoiceLineSalesOrderPostageTransportCost> constructor = InvoiceLineSalesOrderPostageTransportCost.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineSalesOrderPostageTransportCost generator = constructor.newInstance();
			generator.initialize(custInvGen);
			// sales orders 71 and 72 have calculated costs of 12.00 and 9.00 and net amounts of 80.00 and 200.00 (their delivery
			// term charges up to 100.00), 73 an explicit cost of 7.00
			DeliveryTerm term = new DeliveryTerm(4);
			term.setCode("POST");
			term.setMaxNetOrderValue(100.0);
			IPDWorkOrder workOrders = mock(IPDWorkOrder.class);
			// loadInfo fills the passed work order in place: work order number ID + 100 (171, 172,
			// 173), weight 5, delivery term POST and a distribution point on cost center 81. Only
			// 73 gets an explicit transport cost of 7.0; 71 and 72 get -999, and the amounts the
			// test expects for them come from getSalesOrderTransportCosts below.
			doAnswer(a -> {
				WorkOrder wo = a.getArgument(0);
				wo.setWorkOrderNumber(wo.getID() + 100);
				wo.setTheoreticalWeight(5);
				wo.setTransportCosts(wo.getID() == 73 ? 7.0 : -999);
				wo.setDeliveryTerms(term);
				DistributionPoint point = new DistributionPoint(8);
				point.setCostCenter(new CostCenter(81));
				wo.setDistributionPoint(point);
				return null;
			}).when(workOrders).loadInfo(any(WorkOrder.class));
			IPDWorkOrderLine workOrderLines = mock(IPDWorkOrderLine.class);
			// Each order gets one work order line whose ID is the order ID times 10, for example
			// 710 for order 71.
			when(workOrderLines.loadAll(anyLong())).thenAnswer(a -> new ArrayList<>(List.of(new WorkOrderLine(a.getArgument(0, Long.class) * 10))));
			IPDPackingNote packingNotes = mock(IPDPackingNote.class);
			// Stubbed only for the exact list [1, 2], the IDs of the delivered notes; any other
			// list misses this stub.
			when(packingNotes.getSalesNoteIDs(List.of(1L, 2L))).thenReturn(new ArrayList<>(List.of(71L, 72L, 73L)));
			// Note 2 carries both 72 and 73, which is why the part of the remark for 73 names
			// DNote# 2.
			when(packingNotes.getPackingNotesForTransportCost(any(), any(), any())).thenReturn(new ArrayList<>(List.of(note(1, 71), note(2, 72), note(2, 73))));
			GarmentService garment = mock(GarmentService.class);
			when(garment.getSalesOrderLinesWeight(anyLong())).thenReturn(5.0);
			when(garment.getSalesOrderTransportCosts(71, -1)).thenReturn(12.0);
			when(garment.getSalesOrderTransportCosts(72, -1)).thenReturn(9.0);
			when(garment.getSalesOrderDeliveryTermUnitPrice(anyLong(), anyDouble(), any())).thenReturn(2.4);
			when(garment.getSalesOrderLinesTotalAmount(71)).thenReturn(80.0);
			when(garment.getSalesOrderLinesTotalAmount(eq(72L))).thenReturn(200.0);
			// The net of 73 (500.00) is far above the term's 100.00, yet its explicit 7.00 is
			// still charged.
			when(garment.getSalesOrderLinesTotalAmount(73)).thenReturn(500.0);
			set(generator, AbstractInvoiceLineGenerator.class, "pdWorkOrder", workOrders);
			set(generator, AbstractInvoiceLineGenerator.class, "pdWorkOrderLine", workOrderLines);
			set(generator, AbstractInvoiceLineGenerator.class, "pdPackingNote", packingNotes);
			set(generator, AbstractInvoiceLineGenerator.class, "garmentService", garment);
			set(generator, AbstractInvoiceLineGenerator.class, "pdTaxGroup", mock(IPDTaxGroup.class));
			set(generator, InvoiceLineSalesOrderPostageTransportCost.class, "pdDeliveryTerm", delegate(IPDDeliveryTerm.class, "load", a -> null));
			Customer customer = new Customer(11);
			customer.setCountry(new Country(31));
			Currency euro = new Currency(1);
			euro.setInvoiceAmountDecimals(2);
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);
			header.setCurrency(euro);
			header.setInvoiceBusinessUnit(new BusinessUnit(2));

			// The header carries the customer with its country, a currency with two amount
			// decimals and the invoice business unit, and it receives the generated lines.
			generator.doGenerateDirectLines(header);

			assertEquals(1, header.getInvoiceLines().size());
			InvoiceLine line = header.getInvoiceLines().get(0);
			assertEquals(16, line.getInvoiceLineType().getType());
			assertEquals(2, line.getInvoiceLineSubType());
			assertEquals("POST", line.getCode());
			// 19.00 = 12.00 for 71 (net 80.00, within 100.00) + 7.00 explicit for 73; 72 drops out
			// because its net 200.00 exceeds 100.00, although its delivery note was delivered.
			assertEquals(19.0, line.getAmount());
			// The remark joins one entry per charged order with no separator, each built from the
			// work order number (ID + 100) and the delivering note's number.
			assertEquals("Sales# 171, delivery via DNote# 1Sales# 173, delivery via DNote# 2", line.getRemark());
			// the charged orders' weights and costs on their cost center in the week of delivery
			assertEquals(1, line.getAllCostCenterReportLines().size());
			CostCenterReport report = (CostCenterReport) line.getAllCostCenterReportLines().get(0);
			// 10.0 is the two charged orders at weight 5 each; 72 contributes nothing.
			assertEquals(10.0, report.getQuantity());
			assertEquals(19.0, report.getAmount());
		} finally {
			// Reset in reverse order of setup: first the static context, then the nested session
			// begun by startSession, then the Spring context.
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}
}
