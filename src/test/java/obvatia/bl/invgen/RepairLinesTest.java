/*
 * Runs InvoiceLineRepair.doGeneratePeriodicalLines over a fixed list of repair history rows and
 * checks the repair lines, their cost center lines and their activities. Both tests share one
 * setup: a started session and invoice entities for line type 6. A Spring context holds the cost
 * center and activity processes and a mocked DatabaseSettingsCache, and it is published on
 * Main.applicationContext. A customer generator's collect answers the repairs for REPAIRLINES. The
 * repair price lookup is a Mockito mock placed in the generator's pdPrices field by reflection:
 * the first test prices one repair type, the second prices every type and turns on split invoices.
 * Both finally blocks clear the static context and end the session.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.set;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericRepairPrice;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineActivityProcess;
import obvatia.bl.invgen.line.InvoiceLineRepair;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.server.DatabaseSettingsCache;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The periodical repair lines of an invoice: the repairs per repair type, priced per unit and minute, with their parts
 * per cost center and per processing business unit and week; a repair type without a price gives a line at -999.
 */
class RepairLinesTest {

	/**
	 * Builds one repair of the given type, quantity and minutes, processed by business unit 3, on
	 * a distribution point with ID costCenterID * 10 that belongs to cost center costCenterID; all
	 * repairs share one repair timestamp, which falls in week 49 as asserted below.
	 */
	private static RepairHistory repair(RepairType type, long costCenterID, int quantity, int minutes) {
		RepairHistory repair = new RepairHistory();
		repair.setRepairType(type);
		repair.setQuantity(quantity);
		repair.setMinutes(minutes);
		repair.setRepairDate(Timestamp.valueOf("2026-12-02 10:00:00"));
		repair.setBusinessUnit(new BusinessUnit(3));
		DistributionPoint point = new DistributionPoint(costCenterID * 10);
		point.setCostCenter(new CostCenter(costCenterID));
		repair.setDistributionPoint(point);
		return repair;
	}

	/**
	 * Makes a repair type whose description is its code plus " repair", always in category 1.
	 */
	private static RepairType repairType(long id, String code) {
		RepairType type = new RepairType(id);
		type.setCode(code);
		type.setDescription(code + " repair");
		type.setCategory(1);
		return type;
	}

	@Test
	void repairsArePricedPerRepairTypeAndSplitOverCostCentersAndWeeks() throws Exception {
		InvgenTestSupport.startSession();
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type(6)), statusType -> List.of());
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		context.registerBean(InvoiceLineActivityProcess.class, InvoiceLineActivityProcess::new);
		context.registerBean(DatabaseSettingsCache.class, () -> mock(DatabaseSettingsCache.class));
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		try {
			RepairType hem = repairType(41, "HEM");
			RepairType button = repairType(42, "BTN");
			// Two hem repairs, on cost centers 5 and 6, and one button repair on cost center 5;
			// only the first carries minutes.
			List<RepairHistory> repairs = new ArrayList<>(List.of(repair(hem, 5, 2, 10), repair(hem, 6, 1, 0), repair(button, 5, 1, 0)));
			AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
				@Override
				protected ArrayList<?> collect(CustomerCollection name) {
					// A fresh copy on each call, so changes the generator makes to the list do not
					// reach the test's list; other collections are empty.
					return name == CustomerCollection.REPAIRLINES ? new ArrayList<>(repairs) : new ArrayList<Object>();
				}
			};
			AbstractInvoiceGenerator<?> run = mock(AbstractInvoiceGenerator.class);
			when(run.getInvoiceEntities()).thenReturn(entities);
			// The settings reader is a bare mock, so every setting it answers is Mockito's
			// default.
			when(run.getInvoiceSettingAndModulesReader()).thenReturn(mock(InvoiceSettingAndModulesReader.class));
			custInvGen.setParentAbstractInvoiceGenerator(run);
			Constructor<InvoiceLineRepair> constructor = InvoiceLineRepair.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineRepair generator = constructor.newInstance();
			generator.initialize(custInvGen);
			// the hem costs 3.00 a unit and 0.50 a minute; the button has no price
			GenericRepairPrice hemPrice = new GenericRepairPrice(1);
			hemPrice.setPrice(3.0);
			hemPrice.setPricePerMinute(0.5);
			IPricesPDHelper prices = mock(IPricesPDHelper.class);
			// Only repair type 41 matches and gets hemPrice; for the button (42) the mock answers
			// null, and the test then expects a line at price -999. The null check keeps the
			// matcher from throwing when the type argument is null.
			when(prices.findRepairPrice(any(), argThat(t -> t != null && t.getID() == 41), any(), any())).thenReturn(hemPrice);
			set(generator, AbstractInvoiceLineGenerator.class, "pdPrices", prices);
			Customer customer = new Customer(11);
			customer.setChargeRepairs(2);
			customer.setRepairSpecifOnInvoice(1);
			Currency euro = new Currency(1);
			euro.setInvoiceAmountDecimals(2);
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);
			header.setCurrency(euro);
			// Only the end of the invoice period is set; no start date.
			header.setEndDate(Date.valueOf("2026-12-06"));

			generator.doGeneratePeriodicalLines(header);

			List<InvoiceLine> lines = new ArrayList<>(header.getInvoiceLines());
			// Sorted by code so that BTN comes before HEM, whatever order the generator adds them
			// in.
			lines.sort(Comparator.comparing(InvoiceLine::getCode));
			assertEquals(2, lines.size());
			InvoiceLine unpriced = lines.get(0);
			assertEquals("BTN", unpriced.getCode());
			assertEquals(-999.0, unpriced.getPrice());
			// The unpriced line is still created, with amount 0.0.
			assertEquals(0.0, unpriced.getAmount());
			// 2 x (3.00 + 10 x 0.50) + 1 x 3.00, over cost centers 5 and 6, all by business unit 3 in week 49
			InvoiceLine hemLine = lines.get(1);
			assertEquals(6, hemLine.getInvoiceLineSubType());
			// 3 = 2 + 1 hem units over both cost centers.
			assertEquals(3.0, hemLine.getBilledQty());
			assertEquals(19.0, hemLine.getAmount());
			// 10 is the first hem repair's 10 minutes plus the second's 0: the minutes are summed
			// per repair and not multiplied by quantity, while the amount applies them to each
			// unit.
			assertEquals(10, hemLine.getRepairNumberOfMinutes());
			// One cost center line each for 5 and 6, but a single activity, because both hem
			// repairs share business unit 3 and week 49.
			assertEquals(2, hemLine.getAllCostCenterInvoiceLines().size());
			assertEquals(1, hemLine.getAllInvoiceLineActivities().size());
			InvoiceLineActivity activity = (InvoiceLineActivity) hemLine.getAllInvoiceLineActivities().get(0);
			assertEquals(3, activity.getProcessingBusinessUnit().getID());
			assertEquals(49, activity.getWeek());
			assertEquals(3.0, activity.getQuantity());
			// The single activity carries the whole line, quantity 3 and amount 19.0.
			assertEquals(19.0, activity.getAmount());
		} finally {
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}

	/**
	 * The same hem repairs without the button, with the customer's split invoices setting at 2;
	 * the hem repairs then come out as one line per cost center.
	 */
	@Test
	void withInvoicesSplitPerCostCenterEachRepairLineCarriesTheAmountOfItsCostCenter() throws Exception {
		InvgenTestSupport.startSession();
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type(6)), statusType -> List.of());
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		context.registerBean(InvoiceLineActivityProcess.class, InvoiceLineActivityProcess::new);
		context.registerBean(DatabaseSettingsCache.class, () -> mock(DatabaseSettingsCache.class));
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		try {
			RepairType hem = repairType(41, "HEM");
			List<RepairHistory> repairs = new ArrayList<>(List.of(repair(hem, 5, 2, 10), repair(hem, 6, 1, 0)));
			AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
				@Override
				protected ArrayList<?> collect(CustomerCollection name) {
					return name == CustomerCollection.REPAIRLINES ? new ArrayList<>(repairs) : new ArrayList<Object>();
				}
			};
			AbstractInvoiceGenerator<?> run = mock(AbstractInvoiceGenerator.class);
			when(run.getInvoiceEntities()).thenReturn(entities);
			when(run.getInvoiceSettingAndModulesReader()).thenReturn(mock(InvoiceSettingAndModulesReader.class));
			custInvGen.setParentAbstractInvoiceGenerator(run);
			Constructor<InvoiceLineRepair> constructor = InvoiceLineRepair.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineRepair generator = constructor.newInstance();
			generator.initialize(custInvGen);
			GenericRepairPrice hemPrice = new GenericRepairPrice(1);
			hemPrice.setPrice(3.0);
			hemPrice.setPricePerMinute(0.5);
			IPricesPDHelper prices = mock(IPricesPDHelper.class);
			// any() matches every repair type, so each repair gets hemPrice.
			when(prices.findRepairPrice(any(), any(), any(), any())).thenReturn(hemPrice);
			set(generator, AbstractInvoiceLineGenerator.class, "pdPrices", prices);
			Customer customer = new Customer(11);
			customer.setChargeRepairs(2);
			customer.setRepairSpecifOnInvoice(1);
			customer.setSplitInvoices(2);
			Currency euro = new Currency(1);
			euro.setInvoiceAmountDecimals(2);
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);
			header.setCurrency(euro);
			header.setEndDate(Date.valueOf("2026-12-06"));

			generator.doGeneratePeriodicalLines(header);

			// cost center 5: 2 x (3.00 + 10 x 0.50); cost center 6: 1 x 3.00
			List<InvoiceLine> lines = new ArrayList<>(header.getInvoiceLines());
			// Sorted by billed quantity because both lines have the code HEM.
			lines.sort(Comparator.comparingDouble(InvoiceLine::getBilledQty));
			assertEquals(2, lines.size());
			// Cost center 6's line: one unit, no minutes.
			assertEquals(1.0, lines.get(0).getBilledQty());
			assertEquals(3.0, lines.get(0).getAmount());
			assertEquals(2.0, lines.get(1).getBilledQty());
			assertEquals(16.0, lines.get(1).getAmount());
		} finally {
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}
}
