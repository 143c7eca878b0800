/*
 * Checks the label lines that InvoiceLineEmblem adds to a periodical invoice header. Stubbed price
 * lookups are registered as Spring beans in a context that is held in Main.applicationContext
 * while the test runs. An anonymous customer generator hands the print-queue labels to the line
 * generator through collect. The generator is created by reflection, initialized with that
 * customer generator, and run on a header whose end date picks the customer price.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.delegate;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.invgen.line.InvoiceLineActivityProcess;
import obvatia.bl.invgen.line.InvoiceLineEmblem;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.garment.IPDLabelLayoutPrice;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The printed label lines of a periodical invoice, priced per label layout (LABELLAYOUTPRICE 2): one line per layout at
 * the layout's own price, else at the customer's label price of its type that holds at the end of the period.
 */
class LabelLinesTest {

	/**
	 * Builds one print-queue entry of the given layout and count, created on 2 December so it
	 * falls inside the period that ends on 6 December.
	 */
	private static PrintQueue label(LabelLayout layout, int quantity) {
		PrintQueue label = new PrintQueue();
		label.setLabelLayout(layout);
		label.setQuantity(quantity);
		label.setBusinessUnit(new BusinessUnit(3));
		label.setCreationDate(Timestamp.valueOf("2026-12-02 08:00:00"));
		return label;
	}

	/**
	 * Each layout gets label type 1 and a description made of its code plus " label", which is
	 * where the asserted description "CL2 label" comes from.
	 */
	private static LabelLayout codeLayout(long id, String code) {
		LabelLayout layout = new LabelLayout(id);
		layout.setCode(code);
		layout.setDescription(code + " label");
		layout.setLabelType(1);
		return layout;
	}

	private static CustomerLabelLayoutPrice customerPrice(String startDate, double price) {
		CustomerLabelLayoutPrice customerPrice = new CustomerLabelLayoutPrice();
		customerPrice.setStartDate(Date.valueOf(startDate));
		customerPrice.setPrice(price);
		return customerPrice;
	}

	@Test
	void labelsArePricedPerLayoutElseAtTheCustomersPriceOfTheEndOfThePeriod() throws Exception {
		InvgenTestSupport.startSession();
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type(12)), statusType -> List.of());
		// Lines that need a default cost center get cost center 81 from this stub.
		entities.pdCostCenter = delegate(IPDCostCenter.class, "getDefaultCostCenter", a -> new CostCenter(81));
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		context.registerBean(InvoiceLineActivityProcess.class, InvoiceLineActivityProcess::new);
		// layout 31 costs 0.40; layout 32 has no price of its own, and the customer's code labels cost 0.25 from
		// 1 December (0.20 before, 0.30 from after the period)
		GenericPrice layoutPrice = new GenericPrice(1);
		layoutPrice.setPrice(0.4);
		// Only layout 31 has a price of its own. For layout 32 the stub returns null, which leaves
		// that layout to the customer prices.
		context.registerBean(IPDLabelLayoutPrice.class, () -> delegate(IPDLabelLayoutPrice.class, "getActualPrice", a -> (Long) a[0] == 31 ? layoutPrice : null));
		context.registerBean(IPDCustomerLabelLayoutPrice.class, () -> delegate(IPDCustomerLabelLayoutPrice.class, "loadAll",
				a -> List.of(customerPrice("2026-01-01", 0.2), customerPrice("2026-12-01", 0.25), customerPrice("2026-12-10", 0.3))));
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		try {
			LabelLayout first = codeLayout(31, "CL1");
			LabelLayout second = codeLayout(32, "CL2");
			// Layout 31 is printed 10 and 5 times and layout 32 four times, so the expected lines
			// are 15 of CL1 and 4 of CL2.
			List<PrintQueue> labels = List.of(label(first, 10), label(first, 5), label(second, 4));
			AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
				@Override
				protected ArrayList<?> collect(CustomerCollection name) {
					// Only the print-labels collection has entries, and each call returns a new
					// list; every other collection the generator asks for comes back empty.
					return new ArrayList<>(name == CustomerCollection.PRINTLABELS ? labels : List.of());
				}
			};
			InvoiceSettingAndModulesReader settings = mock(InvoiceSettingAndModulesReader.class);
			// Label layout price setting 2, the per-layout pricing this class tests.
			when(settings.getLabelLayoutPrice()).thenReturn(2);
			// The mocked parent run supplies the entities read above and the settings to the
			// customer generator.
			AbstractInvoiceGenerator<?> run = mock(AbstractInvoiceGenerator.class);
			when(run.getInvoiceEntities()).thenReturn(entities);
			when(run.getInvoiceSettingAndModulesReader()).thenReturn(settings);
			custInvGen.setParentAbstractInvoiceGenerator(run);
			// The generator's no-argument constructor is called through reflection with access
			// checks turned off, then initialize binds it to the customer generator.
			Constructor<InvoiceLineEmblem> constructor = InvoiceLineEmblem.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineEmblem generator = constructor.newInstance();
			generator.initialize(custInvGen);
			Customer customer = new Customer(11);
			customer.setCodeLabelLayout(first);
			Currency euro = new Currency(1);
			euro.setInvoiceAmountDecimals(2);
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);
			header.setCurrency(euro);
			// The customer prices start on 1 January, 1 December and 10 December, and the 6
			// December end date selects 0.25, the latest price already started by then.
			header.setEndDate(Date.valueOf("2026-12-06"));

			generator.doGeneratePeriodicalLines(header);

			List<InvoiceLine> lines = new ArrayList<>(header.getInvoiceLines());
			// Sorting by code makes the asserts independent of the order in which the generator
			// adds the lines.
			lines.sort(Comparator.comparing(InvoiceLine::getCode));
			assertEquals(2, lines.size());
			assertEquals("CL1", lines.get(0).getCode());
			assertEquals(11, lines.get(0).getInvoiceLineSubType());
			// CL1 has 10 + 5 = 15 labels at 0.40 each, which gives 6.00.
			assertEquals(15.0, lines.get(0).getBilledQty());
			assertEquals(0.4, lines.get(0).getPrice());
			assertEquals(6.0, lines.get(0).getAmount());
			assertEquals("CL2 label", lines.get(1).getDescription());
			// CL2 has 4 labels at the customer price of 0.25, which gives 1.00, carried on a
			// single activity.
			assertEquals(0.25, lines.get(1).getPrice());
			assertEquals(1.0, lines.get(1).getAmount());
			assertEquals(1, lines.get(1).getAllInvoiceLineActivities().size());
		} finally {
			// Main.applicationContext is static, so it is cleared before the context closes and
			// later tests cannot reach a closed context.
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}
}
