/*
 * Runs InvoiceLineResidentialRepair.doGeneratePeriodicalLines against three residential repairs
 * served by a delegate proxy. It checks the single invoice line, its tax settings, its cost center
 * reports and the not-charged entry left in the processed invoice entities. Before initialize is
 * called, the data access fields are replaced by reflection with proxies from
 * InvgenTestSupport.delegate, and the settings field with an anonymous
 * SystemSettingsAndModulesMgr. The Spring context sits on Main.applicationContext inside a started
 * session until the finally block.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.delegate;
import static obvatia.bl.invgen.InvgenTestSupport.set;
import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.ResidentialRepairPriceDTO;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineResidentialRepair;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.scan.ResidentialRepair;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDInvoiceLineSubType;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.scan.IPDResidentialRepair;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The periodical residential repair line of an invoice: the repairs of the customer summed into one line (not split
 * per cost center), split over their cost centers, and the repairs that are not charged kept apart, priced.
 */
class ResidentialRepairLinesTest {

	/**
	 * Builds a residential repair with a stored amount and the same price DTO as the others (12.0
	 * a unit, 0.5 a minute). It is attached to a client delivery note processed by business unit 3
	 * on the given cost center in cost center group 50, and the note's delivery date gives the
	 * week of its report.
	 */
	private static ResidentialRepair repair(int status, long costCenterID, int quantity, int duration, Double amount, String deliveryDate) {
		ResidentialRepair repair = new ResidentialRepair();
		repair.setStatus(status);
		repair.setQuantity(quantity);
		repair.setDuration(duration);
		repair.setAmount(amount);
		ResidentialRepairPriceDTO prices = new ResidentialRepairPriceDTO();
		prices.setUnitPrice(12.0);
		prices.setPricePerMinute(0.5);
		repair.setResidentialRepairPriceDTO(prices);
		ClientDeliveryNote note = new ClientDeliveryNote(1);
		note.setDeliveryDate(Date.valueOf(deliveryDate));
		note.setProcessBU(new BusinessUnit(3));
		note.setCostCenter(new CostCenter(costCenterID));
		note.getCostCenter().setCostCenterGroup(new CostCenterGroup(50));
		repair.setClientDeliveryNote(note);
		return repair;
	}

	@Test
	void repairsAreChargedOnOneLineSplitOverTheirCostCenters() throws Exception {
		InvgenTestSupport.startSession();
		InvoiceEntities entities = InvgenTestSupport.read(List.of(type(6)), statusType -> List.of());
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(CostCenterReportProcess.class, CostCenterReportProcess::new);
		context.registerBean(CostCenterInvoiceLineProcess.class, CostCenterInvoiceLineProcess::new);
		InvgenTestSupport.registerLineGeneratorBeans(context);
		context.refresh();
		Main.applicationContext = context;
		try {
			// two charged repairs of cost centers 5 and 6 in weeks 49 and 50, and one of 5 that is not charged
			List<ResidentialRepair> repairs = List.of(repair(0, 5, 2, 10, 11.0, "2026-12-01"), repair(0, 6, 1, 5, 4.0, "2026-12-08"),
					repair(1, 5, 1, 20, 0.0, "2026-12-01"));
			TaxGroup taxGroup = new TaxGroup(70);
			Constructor<InvoiceLineResidentialRepair> constructor = InvoiceLineResidentialRepair.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			InvoiceLineResidentialRepair generator = constructor.newInstance();
			set(generator, InvoiceLineResidentialRepair.class, "pdResidentialRepair",
					delegate(IPDResidentialRepair.class, "getResidentialRepairsToBeInvoiced", a -> repairs));
			set(generator, InvoiceLineResidentialRepair.class, "pdInvoiceLineSubType",
					delegate(IPDInvoiceLineSubType.class, "getDescription", a -> "Repairs " + a[0] + "/" + a[1]));
			set(generator, InvoiceLineResidentialRepair.class, "systemSettingsAndModulesMgr", new SystemSettingsAndModulesMgr() {
				@Override
				public String getStringSettingValue(String settingName) {
					// Only TAXDEFINITION answers EU; any other setting answers null.
					return "TAXDEFINITION".equals(settingName) ? "EU" : null;
				}
			});
			set(generator, AbstractInvoiceLineGenerator.class, "pdTaxGroup", delegate(IPDTaxGroup.class, "getTaxGroupPerInvoiceLineSubType",
					a -> new HashMap<>(Map.of("6*10", taxGroup))));
			// All fields are in place before initialize runs.
			generator.initialize(InvgenTestSupport.customerGenerator(entities));
			Customer customer = new Customer(11);
			customer.setLanguage(new Language(1));
			customer.setCountry(new Country(31));
			InvoiceHeader header = new InvoiceHeader();
			header.setCustomer(customer);

			generator.doGeneratePeriodicalLines(header);

			assertEquals(1, header.getInvoiceLines().size());
			InvoiceLine line = header.getInvoiceLines().get(0);
			// "Repairs 6/10" shows that getDescription got 6 and 10 as its first two arguments,
			// the same pair as the "6*10" key under which the tax group is served.
			assertEquals("Repairs 6/10", line.getDescription());
			// 15.0 = 11.0 + 4.0, the stored amounts of the two charged repairs; the result matches
			// these and not a price from the DTO such as 2 x 12.0 + 10 x 0.5.
			assertEquals(15.0, line.getAmount());
			assertEquals(2 + 1, line.getBilledQty());
			// 35 equals 10 + 5 + 20, the durations of all three repairs, the one that is not
			// charged included.
			assertEquals(35, line.getRepairNumberOfMinutes());
			assertEquals(0, line.getTaxType());
			// The very TaxGroup instance from the map, not an equal copy.
			assertSame(taxGroup, line.getTaxGroup());
			assertEquals(2, line.getAllCostCenterInvoiceLines().size());
			// Cost center 6's report; its delivery date puts it in week 50, apart from cost center
			// 5's week 49.
			CostCenterReport week50 = (CostCenterReport) line.getAllCostCenterReportLines().stream()
					.filter(r -> ((CostCenterReport) r).getCostCenter().getID() == 6).findFirst().get();
			assertEquals(50, week50.getWeek());
			assertEquals(1, week50.getQuantity());
			assertEquals(4.0, week50.getAmount());
			// the repair that is not charged is priced: 1 x 12.0 + 20 minutes x 0.5
			DTONotChargedPeriodicalInvoiceLine notCharged = entities.getProcessedInvoiceEntities().getProcessedNotChargedPeriodicalInvoiceLines().get(0);
			assertEquals(22.0, notCharged.getNotChargedInvoiceLine().getAmount());
			assertEquals(5, notCharged.getCostCenter().getID());
		} finally {
			Main.applicationContext = null;
			ServerSessionMgr.endNestedSession();
			context.close();
		}
	}
}
