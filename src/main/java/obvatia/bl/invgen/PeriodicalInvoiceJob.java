package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Service;

/**
 * The invoice job (process 75): the periodical invoices, dated today, of the plant's customers that are due, those whose
 * invoice period (one period of their invoice frequency after the earliest cut-off date of their activities, or from
 * their active date when they were never invoiced) ended before today. For each business unit of the plant and invoice
 * frequency, InvoiceGeneratorPeriodical invoices the customers due from the day after their cut-off date up to the last
 * end of such periods before today, logging into the job's own log files.
 */
@Service
public class PeriodicalInvoiceJob implements IScheduledProcessProcessor {

	private IPDBusinessUnit pdBusinessUnit;
	private IPDInvoiceFrequency pdInvoiceFrequency;
	private IPDCustomer pdCustomer;
	private IPDCustomerActivities pdCustomerActivities;

	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		return true;
	}

	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		// Today is taken once, so every invoice of the run is dated and compared against the same
		// day even if the job runs past midnight.
		Date today = Date.valueOf(LocalDate.now());
		// The job's own log comes first. The other five are opened here, and
		// setLogFilesForInvoiceJob takes them in exactly this order.
		ScheduledProcessLogFile[] logs = { log, new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_INVOICED_ACTIVITTIES_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.MISSING_PRICE_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_PROCESSED_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_CLOSED_BATCHES_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_INVOICED_CUSTOMERS_FILE_NAME) };
		try {
			for (BusinessUnit businessUnit : pdBusinessUnit.getAllBusinessUnitsOfPlant(plantProcess.getPlant().getID())) {
				// Every invoice frequency is tried for every business unit; getDueCustomers
				// returns an empty map when no customer is due.
				for (Object frequency : pdInvoiceFrequency.getCollection(new SelectionCriteria())) {
					for (Map.Entry<Date, ArrayList<Customer>> periodEnd : getDueCustomers(businessUnit, (InvoiceFrequency) frequency, today).entrySet()) {
						InvoiceParametersForPeriodicalInvoiceDTO param = new InvoiceParametersForPeriodicalInvoiceDTO();
						param.setInvoiceBU(businessUnit);
						param.setInvoiceFrequency((InvoiceFrequency) frequency);
						param.setCutOffDate(periodEnd.getKey());
						param.setInvoiceDate(today);
						param.setRunFromInvoiceJob(true);
						InvoiceGeneratorPeriodical generator = Main.getBean(InvoiceGeneratorPeriodical.class);
						generator.setLogFilesForInvoiceJob(logs[0], logs[1], logs[2], logs[3], logs[4], logs[5]);
						generator.doGenerate(periodEnd.getValue(), param);
					}
				}
			}
		} finally {
			// Starts at 1, so only the files opened here are ended; the log passed in is left to
			// the caller. The files are ended even when generation throws.
			for (int i = 1; i < logs.length; i++) {
				logs[i].end();
			}
		}
	}

	/**
	 * The business unit's customers invoiced at the frequency whose next invoice period ends before the date, by the last
	 * end of their periods before the date, so that periods without anything to invoice are invoiced with the next ones; a
	 * customer never invoiced (no cut-off date) is invoiced from its active date, as the periodical run does.
	 */
	private TreeMap<Date, ArrayList<Customer>> getDueCustomers(BusinessUnit businessUnit, InvoiceFrequency frequency, Date date) throws ServerArchipelException {
		TreeMap<Date, ArrayList<Customer>> dueCustomers = new TreeMap<Date, ArrayList<Customer>>();
		for (Long customerID : pdCustomer.getCustomersToInvoice(businessUnit.getID(), frequency.getID(), -1, -1, date)) {
			Customer customer = new Customer(customerID);
			Date cutOffDate = null;
			// The earliest cut-off date among the activities that the business unit invoices;
			// activities without one are skipped.
			for (Object activity : pdCustomerActivities.getAllActivitiesInvoicedByBU(customerID, businessUnit.getID())) {
				Date activityCutOffDate = ((CustomerActivities) activity).getCutOffDate();
				if (activityCutOffDate != null && (cutOffDate == null || activityCutOffDate.before(cutOffDate)))
					cutOffDate = activityCutOffDate;
			}
			if (cutOffDate == null) {
				pdCustomer.loadInfo(customer);
				// A customer never invoiced starts from the day before its active date, so its
				// first period begins on the active date.
				if (customer.getDateActive() != null)
					cutOffDate = ABSDateUtils.getDatePlusDays(customer.getDateActive(), -1);
			}
			// Not due when there is no start date, or when the first period end is not before the
			// date (a period ending on the date itself is not due yet).
			if (cutOffDate == null || !frequency.getNextDateForFrequency(cutOffDate, 1).before(date))
				continue;
			int periods = 1;
			// Counts further periods that also end before the date. If the period ends after the
			// cut-off fall on days 28, 59 and 89 and the date is day 70, periods is 2 and the
			// customer is grouped under day 59.
			while (frequency.getNextDateForFrequency(cutOffDate, periods + 1).before(date))
				periods++;
			// Customers with the same last period end share one entry; the TreeMap hands out the
			// groups earliest end first.
			dueCustomers.computeIfAbsent(frequency.getNextDateForFrequency(cutOffDate, periods), end -> new ArrayList<Customer>()).add(customer);
		}
		return dueCustomers;
	}
}
