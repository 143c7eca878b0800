/*
 * Picks how to run a plant process and runs it. The bean named after the process's log file name
 * is used when it implements IScheduledProcessProcessor; otherwise a processor class from
 * PROCESSORS, and otherwise an entry from ENTRIES, both keyed by process ID. A processor, when
 * found, takes precedence over an entry for the same ID. Both maps are filled once, when the class
 * loads. A log job is made before either path runs, and a run counts as failed when it leaves the
 * process at status 3.
 */
package obvatia.bl.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.EmailInvoicesProcess;
import obvatia.bl.billing.HungarianTaxExport;
import obvatia.bl.billing.HungarianTaxExportXML;
import obvatia.bl.billing.ProcessCreditCardTransactionCardConnect;
import obvatia.bl.billing.ProcessExportInvoicesSMG;
import obvatia.bl.billing.ProcessSmallValueWriteOff;
import obvatia.bl.customer.ProcessInactivateCustomerDeliverySchemes;
import obvatia.bl.customer.SettleSubcontractorRoutesProcessing;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.delivery.ExportToGalaxie;
import obvatia.bl.delivery.PDSImportScheduledProcess;
import obvatia.bl.garment.GDExporterInterfaceABSStandard;
import obvatia.bl.garment.GDExporterInterfaceKannegiesser;
import obvatia.bl.garment.GDExporterInterfaceLCT;
import obvatia.bl.garment.GDExporterInterfaceUnimat;
import obvatia.bl.garment.GDImporterInterfaceABSStandard;
import obvatia.bl.garment.GDImporterInterfaceKannegiesser;
import obvatia.bl.garment.GDImporterInterfaceLCT;
import obvatia.bl.garment.GDImporterInterfaceUnimat;
import obvatia.bl.garment.GDImporterInterfaceUnimatCheckin;
import obvatia.bl.garment.GDImporterInterfaceWnC;
import obvatia.bl.invgen.PeriodicalInvoiceJob;
import obvatia.bl.pwb.HL7Interface;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.scan.InterfaceSoilScan;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.ScheduledProcessLogFileCreator;
import obvatia.dal.garment.ProcessCleanUpWearers;
import obvatia.dal.plant.AnniversaryPriceUpdateProcess;
import obvatia.dal.scan.UniqueItemProcessor;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ProcessExecutor;

import java.beans.Introspector;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Runs a plant process through its processor: the bean named after the process's log file name
 * (Process.getLogFileName, e.g. processVertexAddressCleaning) or the processor of its process ID,
 * with a log made for the process (ScheduledProcessLogFileCreator) that is ended afterwards; or,
 * for a process that the code starts by its own entry, that entry. The run gets a log job when
 * the plant logs to the database (LOGDESTINATION).
 */
@Service
public class ScheduledProcessRunner implements IPlantProcessRunner {

	/**
	 * Lets an entry throw any exception; run passes a ServerArchipelException through and wraps
	 * any other.
	 */
	@FunctionalInterface
	interface PlantProcessEntry {
		void run(PlantProcess plantProcess) throws Exception;
	}

	/**
	 * Keys are Long because run looks them up with the long process ID. The int constants are cast
	 * so that they box to Long; an Integer key would never equal a Long lookup.
	 */
	private static final Map<Long, Class<? extends IScheduledProcessProcessor>> PROCESSORS = new HashMap<>();
	private static final Map<Long, PlantProcessEntry> ENTRIES = new HashMap<>();

	static {
		PROCESSORS.put((long) Process.PROCESS_EXPORT_DELIVERY_NOTES_TO_GALAXIE, ExportToGalaxie.class);
		PROCESSORS.put((long) Process.PROCESS_INVOICE_JOB, PeriodicalInvoiceJob.class);
		// Each lambda captures its own emailProcess, so the single email bean is told which kind
		// of document the process sends.
		for (int emailProcess : new int[] { Process.PROCESS_EMAIL_INVOICES, Process.PROCESS_EMAIL_STATEMENTS, Process.PROCESS_EMAIL_DIRECT_INVOICES,
				Process.PROCESS_EMAIL_CLIENT_INVOICES }) {
			ENTRIES.put((long) emailProcess, pp -> Main.getBean(EmailInvoicesProcess.class).sendInvoicesByEmail(pp, emailProcess));
		}
		ENTRIES.put((long) Process.PROCESS_AUTOMATIC_SMALL_VALUE_WRITE_OFF, pp -> Main.getBean(ProcessSmallValueWriteOff.class).execute(pp));
		ENTRIES.put((long) Process.PROCESS_EXPORT_INVOICES_EXTERNAL_PRINTING, pp -> Main.getBean(ProcessExportInvoicesSMG.class).exportInvoices(pp));
		ENTRIES.put((long) Process.PROCESS_SETTLE_WEB_CATALOG_ROUTES, pp -> Main.getBean(SettleWebCatalogRoutesProcessing.class).runProcess(pp));
		ENTRIES.put((long) Process.PROCESS_SETTLE_SUBCONTRACTOR_ROUTES, pp -> Main.getBean(SettleSubcontractorRoutesProcessing.class).runProcess(pp));
		ENTRIES.put((long) Process.PROCESS_INACTIVATE_CUSTOMER_DELIVERY_SCHEMES, pp -> Main.getBean(ProcessInactivateCustomerDeliverySchemes.class).run(pp));
		ENTRIES.put((long) Process.PROCESS_IMPORT_SOIL_SCANS, pp -> Main.getBean(InterfaceSoilScan.class).importSoilScan(pp));
		ENTRIES.put((long) Process.PROCESS_INTERNAL_VALUE_CALC, pp -> {
			InternalValueCalculationProcess process = Main.getBean(InternalValueCalculationProcess.class);
			process.initialize(pp);
			process.runProcess();
		});
		ENTRIES.put((long) Process.PROCESS_TAKE_ELECTRONIC_PAYMENT, pp -> Main.getBean(ProcessCreditCardTransactionCardConnect.class).processCreditCardTransactions(pp));
		ENTRIES.put((long) Process.PROCESS_HUNGARIAN_TAX_EXPORT, pp -> Main.getBean(HungarianTaxExport.class).doProcessForScheduler(pp));
		ENTRIES.put((long) Process.PROCESS_HUNGARIAN_TAX_EXPORT_XML, pp -> Main.getBean(HungarianTaxExportXML.class).exportInvoicesByScheduler(pp));
		ENTRIES.put((long) Process.PROCESS_ANNIVERSARY_PRICE_UPDATE, pp -> Main.getBean(AnniversaryPriceUpdateProcess.class).run(pp));
		ENTRIES.put((long) Process.PROCESS_PUT_ITEMS_IN_CIRC, pp -> Main.getBean(UniqueItemProcessor.class).putItemsInCirculation(pp));
		ENTRIES.put((long) Process.PROCESS_PUT_SEASONAL_FLAG, pp -> Main.getBean(UniqueItemProcessor.class).putSeasonalFlag(pp));
		ENTRIES.put((long) Process.PROCESS_CLEAN_UP_WEARERS, pp -> {
			ProcessCleanUpWearers process = Main.getBean(ProcessCleanUpWearers.class);
			process.initialize(pp);
			process.run();
		});
		ENTRIES.put((long) Process.PROCESS_IMPORT_PDS, pp -> {
			PDSImportScheduledProcess importPDS = Main.getBean(PDSImportScheduledProcess.class);
			// The import runs in debug mode exactly when debug logging is enabled for this class's
			// logger.
			importPDS.initialize(pp, Logger.getLogger(PDSImportScheduledProcess.class).isDebugEnabled());
			importPDS.importPDS();
		});
		ENTRIES.put((long) Process.PROCESS_IMPORT_HL7_CONNECTIONS, pp -> {
			HL7Interface hl7Interface = Main.getBean(HL7Interface.class);
			hl7Interface.initialize(pp.getPlant());
			hl7Interface.doImport();
		});
		// each dispenser interface exports to the customers on it
		ENTRIES.put((long) Process.PROCESS_EXPORT_GARMENT_DISPENSER, pp -> {
			// Exporters run in list order with a null executor, so no kill check is made and each
			// gets its own log. A false result from one does not stop the rest, but an exception
			// ends the loop.
			for (Class<? extends IScheduledProcessProcessor> exporter : Arrays.asList(GDExporterInterfaceLCT.class, GDExporterInterfaceKannegiesser.class,
					GDExporterInterfaceUnimat.class, GDExporterInterfaceABSStandard.class))
				runProcessor(Main.getBean(exporter), pp, null);
		});
		// each dispenser interface imports the files of the customers on it
		ENTRIES.put((long) Process.PROCESS_IMPORT_GARMENT_DISPENSER, pp -> {
			// Same pattern as the exporters: six importers, in list order.
			for (Class<? extends IScheduledProcessProcessor> importer : Arrays.asList(GDImporterInterfaceLCT.class, GDImporterInterfaceKannegiesser.class,
					GDImporterInterfaceUnimat.class, GDImporterInterfaceUnimatCheckin.class, GDImporterInterfaceABSStandard.class, GDImporterInterfaceWnC.class))
				runProcessor(Main.getBean(importer), pp, null);
		});
	}

	@Override
	public boolean run(PlantProcess plantProcess, ProcessExecutor processExecutor) throws ServerArchipelException {
		// Introspector lowercases only the first letter, and leaves a name alone when its first
		// two letters are both upper case. For example, "ProcessVertexAddressCleaning" becomes
		// "processVertexAddressCleaning", but "URLExport" stays "URLExport".
		String beanName = Introspector.decapitalize(plantProcess.getProcess().getLogFileName());
		// Without an application context, no bean can be found by name, so only the ID maps can
		// supply a processor.
		Object processor = Main.applicationContext != null && Main.applicationContext.containsBean(beanName)
				? Main.applicationContext.getBean(beanName) : null;
		long processID = plantProcess.getProcess().getID();
		// A named bean that is not an IScheduledProcessProcessor is ignored here, just as if it
		// did not exist.
		if (!(processor instanceof IScheduledProcessProcessor) && PROCESSORS.containsKey(processID)) {
			processor = Main.getBean(PROCESSORS.get(processID));
		}
		PlantProcessEntry entry = ENTRIES.get(processID);
		// When there is neither a processor nor an entry, the message is logged at level 5 and run
		// returns false before any log job is made.
		if (!(processor instanceof IScheduledProcessProcessor) && entry == null) {
			ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\tProcess " + plantProcess.smallInfo()
					+ ": no processor " + beanName + ".", 5);
			return false;
		}
		// The job is made before branching, so entries get it as well as processors.
		createLogJob(plantProcess);
		if (!(processor instanceof IScheduledProcessProcessor)) {
			try {
				entry.run(plantProcess);
			} catch (ServerArchipelException e) {
				throw e;
			} catch (Exception e) {
				// Checked and runtime exceptions are turned into a ServerArchipelException built
				// from their toString and message.
				throw new ServerArchipelException(e.toString(), e.getMessage());
			}
			// An entry reports failure only by setting status 3 on the plant process.
			return plantProcess.getStatus() != 3;
		}
		return runProcessor((IScheduledProcessProcessor) processor, plantProcess, processExecutor);
	}

	/** Runs the processor with a log made for the plant process, when its settings are valid and the run is not killed. */
	private static boolean runProcessor(IScheduledProcessProcessor scheduledProcessProcessor, PlantProcess plantProcess, ProcessExecutor processExecutor)
			throws ServerArchipelException {
		// A fresh log creator per call ties the processing log to this plant process.
		ScheduledProcessLogFileCreator logFileCreator = Main.getBean(ScheduledProcessLogFileCreator.class);
		logFileCreator.init(plantProcess);
		ScheduledProcessLogFile processingLog = logFileCreator.getProcessingLog();
		try {
			// Invalid settings or a killed executor return false without calling execute. The log
			// is still ended by the finally block.
			if (!scheduledProcessProcessor.validateSettings(plantProcess, processingLog) || (processExecutor != null && processExecutor.isKilled())) {
				return false;
			}
			scheduledProcessProcessor.execute(plantProcess, processingLog);
			// The processor signals failure the same way entries do, by leaving status 3.
			return plantProcess.getStatus() != 3;
		} finally {
			// The log is ended even when validateSettings or execute throws.
			processingLog.end();
		}
	}

	/** The job under which the run logs to the database, as the plant's LOGDESTINATION asks (not 1: file only). */
	private static void createLogJob(PlantProcess plantProcess) {
		int logDestination = ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant());
		// A negative setting, or file-only logging, makes no job, and then the process keeps
		// whatever log job it already had.
		if (logDestination > -1 && logDestination != ScheduledProcessLogFile.ONLY_ASCII_FILE_LOGGING) {
			// The context carries only the plant and plant process IDs; the LogProcessJob bean
			// builds the job from them.
			ContextAbsLogProcessJobCreation context = new ContextAbsLogProcessJobCreation(null);
			context.setPlantID(plantProcess.getPlant().getID());
			context.setPlantProcessID(plantProcess.getID());
			plantProcess.setAbsLogProcessJob(Main.getBean(LogProcessJob.class).createAbsLogProcessJobObject(context));
		}
	}
}
