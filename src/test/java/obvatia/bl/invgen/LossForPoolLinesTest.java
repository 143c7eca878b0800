/*
 * Checks the pool loss and credit lines that InvoiceLineLossCreditForPool builds for a periodical
 * invoice. Before each test, generator() opens a session and a Spring context held in
 * Main.applicationContext. It also builds a generator that is fed three lost items and one
 * credited item through an anonymous customer generator. stop() undoes these steps. The customer's
 * charge flag, set in each test, decides whether the items end up on invoice lines of the header
 * or on not-charged lines kept in the processed invoice entities.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.delegate;
import static obvatia.bl.invgen.InvgenTestSupport.set;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.invgen.line.InvoiceLineActivityProcess;
import obvatia.bl.invgen.line.InvoiceLineLossCreditForPool;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItemLoss;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDInvoiceLineSubType;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The periodical pool loss lines (type 9): the pool items lost (subtype 37) and credited (38) in the period, each on one
 * line with its parts per cost center and processing business unit; a customer not charged for pool losses gets them as
 * not charged lines per cost center.
 */
class LossForPoolLinesTest {

	/**
	 * These fields are rebuilt before each test by generator() and shared with stop() and the test
	 * methods.
	 */
	private GenericApplicationContext context;
	private InvoiceEntities entities;
	private InvoiceLineLossCreditForPool generator;
	private InvoiceHeader header;

	/**
	 * Builds one pool item with its cost center, processing business unit, a lost amount and a
	 * credited amount; the tests always leave one of the two amounts at 0.
	 */
	private static UniqueItemLoss item(long costCenterID, long processBuID, double lossAmount, double creditAmount) {
		UniqueItemLoss item = new UniqueItemLoss();
		item.setCostCenterID(costCenterID);
		item.setProcessBuID(processBuID);
		item.setLossAmount(lossAmount);
		item.setCreditAmount(creditAmount);
		return item;
	}

	@BeforeEach
	void generator() throws Exception {
		InvgenTestSupport.startSession();
		// The current session's language is set to language 1 before the generator runs.
		ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
		// Entities of line types 1 and 9 are read, with no status lists.
		entities = InvgenTestSupport.read(List.of(type(1), type(9)), statusType -> List.of());
		context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		context.registerBean(InvoiceLineActivityProcess.class, InvoiceLineActivityProcess::new);
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		// lost: two items of cost center 5 (10.00 and 2.50, business unit 3) and one of 6 (4.00); credited: one of 5 (1.50)
		List<UniqueItemLoss> lost = List.of(item(5, 3, 10.0, 0), item(5, 3, 2.5, 0), item(6, 3, 4.0, 0));
		List<UniqueItemLoss> credited = List.of(item(5, 3, 0, 1.5));
		AbstractCustomerInvoiceGenerator<Customer> custInvGen = new AbstractCustomerInvoiceGenerator<Customer>() {
			@Override
			protected ArrayList<?> collect(CustomerCollection name) {
				// The lost items answer the UILOSSFORPOOL collection and the credited item answers
				// UICREDITFORPOOL; every other collection is empty.
				return new ArrayList<>(name == CustomerCollection.UILOSSFORPOOL ? lost : name == CustomerCollection.UICREDITFORPOOL ? credited : List.of());
			}
		};
		InvoiceSettingAndModulesReader settings = mock(InvoiceSettingAndModulesReader.class);
		// The pool loss module is switched on for every test in this class.
		when(settings.hasModule(ABSModules.LOSSFORPOOL)).thenReturn(true);
		AbstractInvoiceGenerator<?> run = mock(AbstractInvoiceGenerator.class);
		when(run.getInvoiceEntities()).thenReturn(entities);
		when(run.getInvoiceSettingAndModulesReader()).thenReturn(settings);
		custInvGen.setParentAbstractInvoiceGenerator(run);
		// The no-argument constructor is called through reflection with access checks turned off,
		// and initialize binds the generator to the customer generator.
		Constructor<InvoiceLineLossCreditForPool> constructor = InvoiceLineLossCreditForPool.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		generator = constructor.newInstance();
		generator.initialize(custInvGen);
		set(generator, InvoiceLineLossCreditForPool.class, "pdInvoiceLineSubType",
				delegate(IPDInvoiceLineSubType.class, "getDescription", a -> a[0] + " of pool"));
		Currency euro = new Currency(1);
		euro.setInvoiceAmountDecimals(2);
		header = new InvoiceHeader();
		header.setCustomer(new Customer(11));
		header.setCurrency(euro);
		// The invoice belongs to business unit 2, while every item was processed by business unit
		// 3.
		header.setInvoiceBusinessUnit(new BusinessUnit(2));
		header.setEndDate(Date.valueOf("2026-12-06"));
	}

	@AfterEach
	void stop() {
		// Tear-down runs in reverse order of generator(): the context reference is cleared, then
		// the session is ended, then the context is closed.
		Main.applicationContext = null;
		ServerSessionMgr.endNestedSession();
		context.close();
	}

	@Test
	void poolLossesAndCreditsOfTheCustomerAreChargedOnALineEach() throws Exception {
		// Flag 1 charges pool losses on the invoice itself.
		header.getCustomer().setChargeLossForPoolItems(1);

		generator.doGeneratePeriodicalLines(header);

		List<InvoiceLine> lines = new ArrayList<>(header.getInvoiceLines());
		// Sorting by subtype puts the loss line (37) before the credit line (38).
		lines.sort(Comparator.comparingLong(InvoiceLine::getInvoiceLineSubType));
		assertEquals(2, lines.size());
		InvoiceLine loss = lines.get(0);
		assertEquals("37 of pool", loss.getDescription());
		// The three lost items add up to 10.00 + 2.50 + 4.00 = 16.50. This total is split into two
		// cost center parts: 12.50 for cost center 5 and 4.00 for cost center 6.
		assertEquals(3.0, loss.getBilledQty());
		assertEquals(16.5, loss.getAmount());
		assertEquals(2, loss.getAllCostCenterInvoiceLines().size());
		InvoiceLineActivity activity = (InvoiceLineActivity) loss.getAllInvoiceLineActivities().stream()
				.filter(a -> ((InvoiceLineActivity) a).getCostCenter().getID() == 5).findFirst().get();
		// The activity of cost center 5 keeps business unit 3, the unit that processed its items,
		// and carries 10.00 + 2.50 = 12.50.
		assertEquals(3, activity.getProcessingBusinessUnit().getID());
		assertEquals(12.5, activity.getAmount());
		InvoiceLine credit = lines.get(1);
		assertEquals(38, credit.getInvoiceLineSubType());
		// The credit line holds the single credited item of 1.50.
		assertEquals(1.0, credit.getBilledQty());
		assertEquals(1.5, credit.getAmount());
		// When charged, the three lost items are recorded as processed pool losses.
		assertEquals(3, entities.getProcessedInvoiceEntities().getUiLossForPool().size());
	}

	@Test
	void aCustomerNotChargedForPoolLossesGetsThemAsNotChargedLinesPerCostCenter() throws Exception {
		// Flag 0 leaves pool losses off the invoice.
		header.getCustomer().setChargeLossForPoolItems(0);

		generator.doGeneratePeriodicalLines(header);

		// Invoice lines may be null or empty here, and both count as none.
		assertEquals(0, header.getInvoiceLines() == null ? 0 : header.getInvoiceLines().size());
		List<DTONotChargedPeriodicalInvoiceLine> notCharged = new ArrayList<>(entities.getProcessedInvoiceEntities().getProcessedNotChargedPeriodicalInvoiceLines());
		// Sorting by subtype and then by cost center gives the order: loss of cost center 5, loss
		// of cost center 6, credit of cost center 5.
		notCharged.sort(Comparator.comparingLong((DTONotChargedPeriodicalInvoiceLine d) -> d.getNotChargedInvoiceLine().getInvoiceLineSubType())
				.thenComparingLong(d -> d.getCostCenter().getID()));
		assertEquals(3, notCharged.size());
		assertEquals(5, notCharged.get(0).getCostCenter().getID());
		assertEquals(12.5, notCharged.get(0).getNotChargedInvoiceLine().getAmount());
		// Cost center 5 lost two items worth 12.50 in all, and cost center 6 lost one worth 4.00.
		// The credit of 1.50 comes last with subtype 38.
		assertEquals(2.0, notCharged.get(0).getNotChargedInvoiceLine().getBilledQty());
		assertEquals(4.0, notCharged.get(1).getNotChargedInvoiceLine().getAmount());
		assertEquals(38, notCharged.get(2).getNotChargedInvoiceLine().getInvoiceLineSubType());
		assertEquals(1.5, notCharged.get(2).getNotChargedInvoiceLine().getAmount());
		// Without charging, no processed pool losses are recorded at all.
		assertNull(entities.getProcessedInvoiceEntities().getUiLossForPool());
	}

	@Test
	void theLossLineIsBookedOnTheInvoiceBusinessUnitWhateverUnitProcessedTheItems() throws Exception {
		header.getCustomer().setChargeLossForPoolItems(1);

		generator.doGeneratePeriodicalLines(header);

		// the items were processed by business unit 3, the invoice is of business unit 2
		assertEquals(2, header.getInvoiceLines().size());
		// Each line takes business unit 2 of the header as its processing unit, even though the
		// items came from business unit 3.
		for (InvoiceLine line : header.getInvoiceLines())
			assertEquals(2, line.getProcessingBusinessUnit().getID());
	}
}
