package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;

import javax.annotation.PostConstruct;

/**
 * The top of an invoice generation run over objects of type T (customers, clients, ...): it holds
 * what the run shares with the generators of each object, the settings and modules read once for
 * the run, the entities that the line generators fill and read, and the run's log.
 */
public abstract class AbstractInvoiceGenerator<T extends PersistentObject> implements MethodObject {

	/** The run's log; the subclass opens it (for an invoice job, from the job's log file). */
	protected InvoiceLogger invoiceLog;

	protected InvoiceEntities invoiceEntities;

	private InvoiceSettingAndModulesReader invoiceSettingAndModulesReader;

	/**
	 * Each run takes its own settings snapshot and its own entities (both are prototypes).
	 */
	@PostConstruct
	protected void initializeInvoiceGenerator() {
		invoiceSettingAndModulesReader = Main.getBean(InvoiceSettingAndModulesReader.class);
		invoiceEntities = Main.getBean(InvoiceEntities.class);
	}

	public InvoiceSettingAndModulesReader getInvoiceSettingAndModulesReader() {
		return invoiceSettingAndModulesReader;
	}

	public InvoiceEntities getInvoiceEntities() {
		return invoiceEntities;
	}

	/**
	 * Writes the message to the run's log when its level is within the debug level of the log.
	 */
	public void writeDebugMessage(int level, String message) {
		if (invoiceLog != null) {
			invoiceLog.showDebugMessage(level, message);
		}
	}
}
