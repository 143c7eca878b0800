/*
 * Runs InvoiceLineServiceEventChargeRQA.doGeneratePeriodicalLines over two increases and one
 * decrease of rental quantity and checks the product lines recorded in the processed invoice
 * entities. Prices come from a real ServiceEventPricesProcessing whose two price lookups are
 * delegate proxies set by reflection. That instance is registered in the Spring context, which is
 * published on Main.applicationContext for the test and cleared in the finally block. The
 * adjustment lookup answers increases or decreases depending on its fourth argument.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.delegate;
import static obvatia.bl.invgen.InvgenTestSupport.set;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerGeneral;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.bl.customer.serviceevent.ServiceEventPricesProcessing;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.serviceevent.InvoiceLineServiceEventChargeRQA;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.serviceevent.IPDCustomerServiceEventPrice;
import obvatia.dal.customer.serviceevent.IPDGeneralServiceEventPrice;
import obvatia.dal.customer.serviceevent.IPDSECRentalQtyAdjustment;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The service event charge lines of an invoice: one product line per rental quantity adjustment, priced with the
 * customer's service event price of its direction, split over its cost center and recorded as processed.
 */
class ServiceEventChargeLinesTest {

	/**
	 * Builds an adjustment of the given signed quantity on one cost center, for product 40 through
	 * product list entry 9; its date becomes the line's start date.
	 */
	private static SECRentalQtyAdjustmentForInvoiceDTO adjustment(int quantity, long costCenterID, String date) {
		SECRentalQtyAdjustmentForInvoiceDTO dto = new SECRentalQtyAdjustmentForInvoiceDTO();
		dto.setQuantity(quantity);
		dto.setCostCenter(new CostCenter(costCenterID));
		dto.setAdjustmentDate(Date.valueOf(date));
		dto.setProductListPerDistributionPoint(new ProductListPerDistributionPoint(9));
		dto.getProductListPerDistributionPoint().setProduct(new Product(40));
		return dto;
	}

	@Test
	void eachAdjustmentIsChargedAtThePriceOfItsDirection() throws Exception {
		// Kept in a variable so the test can assert that the line carries this exact type.
		InvoiceLineType type37 = type(37);
		InvgenTestSupport.startSession();
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type37), statusType -> List.of());
		// 2.0 per unit, served under key 1 by the general price list lookup below; the
		// customer-specific lookup answers null.
		GeneralServiceEventPrice increasePrice = new GeneralServiceEventPrice();
		increasePrice.setPrice(2.0);
		ServiceEventPricesProcessing prices = new ServiceEventPricesProcessing();
		set(prices, ServiceEventPricesProcessing.class, "pdGeneralServiceEventPrice", delegate(IPDGeneralServiceEventPrice.class, "getAllActivePricesFromGeneralPriceListPerEventType",
				a -> Map.of(1, increasePrice)));
		set(prices, ServiceEventPricesProcessing.class, "pdCustomerServiceEventPrice", delegate(IPDCustomerServiceEventPrice.class, "getAllActivePricesFromCustomerSpecificPerEventType", a -> null));
		GenericApplicationContext context = new GenericApplicationContext();
		// Registers the prepared instance itself, so the context hands out the one with its
		// proxies set.
		context.registerBean(ServiceEventPricesProcessing.class, () -> prices);
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		try {
			// Increases of 3 units on cost center 5 and 2 on cost center 6, and a decrease of one
			// unit on cost center 5.
			List<SECRentalQtyAdjustmentForInvoiceDTO> increases = List.of(adjustment(3, 5, "2026-12-01"), adjustment(2, 6, "2026-12-02"));
			List<SECRentalQtyAdjustmentForInvoiceDTO> decreases = List.of(adjustment(-1, 5, "2026-12-03"));
			Constructor<InvoiceLineServiceEventChargeRQA> constructor = InvoiceLineServiceEventChargeRQA.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineServiceEventChargeRQA generator = constructor.newInstance();
			set(generator, InvoiceLineServiceEventChargeRQA.class, "pdSECRentalQtyAdjustment", delegate(IPDSECRentalQtyAdjustment.class, "getServiceEventChargeRQAForInvoice",
					a -> ((Integer) a[3]).intValue() == 1 ? increases : decreases));
			generator.initialize(InvgenTestSupport.customerGenerator(entities));

			Customer customer = new Customer(11);
			customer.setCustomerGeneral(new CustomerGeneral());
			// With both flags true, the test expects lines for both directions.
			customer.getCustomerGeneral().setChargeIncreaseOfCircInv(true);
			customer.getCustomerGeneral().setChargeDecreaseOfCircInv(true);
			customer.setDefaultBU(new BusinessUnit(3));
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);
			// Two amount decimals; the period spans one week that contains all three adjustment
			// dates.
			header.setCurrency(new Currency());
			header.getCurrency().setInvoiceAmountDecimals(2);
			header.setStartDate(Date.valueOf("2026-11-30"));
			header.setEndDate(Date.valueOf("2026-12-06"));

			generator.doGeneratePeriodicalLines(header);

			// One line per adjustment: two increases plus one decrease.
			assertEquals(3, header.getInvoiceLines().size());
			// The processed list follows the order the lookups answered: the two increases first,
			// then the decrease at index 2.
			List<SECRentalQtyAdjustmentForInvoiceDTO> processed = entities.getProcessedInvoiceEntities().getSECRentalQuantityAdjustmentList();
			assertEquals(3, processed.size());
			InvoiceLineProduct three = (InvoiceLineProduct) processed.get(0).getInvoiceLine();
			assertEquals(type37, three.getInvoiceLineType());
			assertEquals(1, three.getInvoiceLineSubType());
			assertEquals(3, three.getBilledQty());
			// 6.0 = 3 x 2.0, and the same amount goes to the cost center line and to the cost
			// center report.
			assertEquals(6.0, three.getAmount());
			assertEquals(Date.valueOf("2026-12-01"), three.getStartdate());
			assertEquals(6.0, ((CostCenterInvoiceLine) three.getAllCostCenterInvoiceLines().get(0)).getAmount());
			assertEquals(6.0, ((CostCenterReport) three.getAllCostCenterReportLines().get(0)).getAmount());
			// a decrease without a price of its own is still charged, at 0, for its absolute quantity
			InvoiceLineProduct minusOne = (InvoiceLineProduct) processed.get(2).getInvoiceLine();
			assertEquals(2, minusOne.getInvoiceLineSubType());
			assertEquals(1, minusOne.getBilledQty());
			// The delivered quantity keeps the sign, -1, while the billed quantity is 1.
			assertEquals(-1, minusOne.getDeliveredQty());
			assertEquals(-999.0, minusOne.getPrice());
			assertEquals(0.0, minusOne.getAmount());
			// Each line gets its own temporary ID, checked here on the two increase lines.
			assertNotEquals(three.getTemporarDummyID(), processed.get(1).getInvoiceLine().getTemporarDummyID());
		} finally {
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}
}
