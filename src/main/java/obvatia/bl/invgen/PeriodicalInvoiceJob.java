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
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.TreeSet;

import org.springframework.stereotype.Service;

/**
 * The invoice job (process 75): the periodical invoices, dated today, of the plant's customers that are due, those whose
 * invoice period (one period of their invoice frequency after the earliest cut-off date of their activities) ended
 * before today. For each business unit of the plant and invoice frequency, InvoiceGeneratorPeriodical runs up to each
 * such period's end, logging into the job's own log files.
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
		Date today = Date.valueOf(LocalDate.now());
		ScheduledProcessLogFile[] logs = { log, new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_INVOICED_ACTIVITTIES_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.MISSING_PRICE_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_PROCESSED_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_CLOSED_BATCHES_FILE_NAME),
				new ScheduledProcessLogFile(plantProcess, AbstractInvoiceGenerator.NOT_INVOICED_CUSTOMERS_FILE_NAME) };
		try {
			for (BusinessUnit businessUnit : pdBusinessUnit.getAllBusinessUnitsOfPlant(plantProcess.getPlant().getID())) {
				for (Object frequency : pdInvoiceFrequency.getCollection(new SelectionCriteria())) {
					for (Date periodEnd : getDuePeriodEnds(businessUnit, (InvoiceFrequency) frequency, today)) {
						InvoiceParametersForPeriodicalInvoiceDTO param = new InvoiceParametersForPeriodicalInvoiceDTO();
						param.setInvoiceBU(businessUnit);
						param.setInvoiceFrequency((InvoiceFrequency) frequency);
						param.setCutOffDate(periodEnd);
						param.setInvoiceDate(today);
						param.setRunFromInvoiceJob(true);
						InvoiceGeneratorPeriodical generator = Main.getBean(InvoiceGeneratorPeriodical.class);
						generator.setLogFilesForInvoiceJob(logs[0], logs[1], logs[2], logs[3], logs[4], logs[5]);
						generator.doGenerate(new ArrayList<Customer>(), param);
					}
				}
			}
		} finally {
			for (int i = 1; i < logs.length; i++) {
				logs[i].end();
			}
		}
	}

	/** The ends, before the date, of the next invoice periods of the business unit's customers invoiced at the frequency. */
	private TreeSet<Date> getDuePeriodEnds(BusinessUnit businessUnit, InvoiceFrequency frequency, Date date) throws ServerArchipelException {
		TreeSet<Date> periodEnds = new TreeSet<Date>();
		for (Long customerID : pdCustomer.getCustomersToInvoice(businessUnit.getID(), frequency.getID(), -1, -1, date)) {
			Date cutOffDate = null;
			for (Object activity : pdCustomerActivities.getAllActivitiesInvoicedByBU(customerID, businessUnit.getID())) {
				Date activityCutOffDate = ((CustomerActivities) activity).getCutOffDate();
				if (activityCutOffDate != null && (cutOffDate == null || activityCutOffDate.before(cutOffDate)))
					cutOffDate = activityCutOffDate;
			}
			if (cutOffDate != null && frequency.getNextDateForFrequency(cutOffDate, 1).before(date))
				periodEnds.add(frequency.getNextDateForFrequency(cutOffDate, 1));
		}
		return periodEnds;
	}
}
