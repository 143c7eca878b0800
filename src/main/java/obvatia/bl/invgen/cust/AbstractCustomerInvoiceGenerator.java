package obvatia.bl.invgen.cust;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.invgen.AbstractInvoiceGenerator;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The generation of the invoices of one object of the run (a customer, a client): it shares the
 * run's settings, entities and log through the run's generator, and reads each of its initial
 * collections (CustomerCollection) once, on first use, for the invoice line generators.
 */
public abstract class AbstractCustomerInvoiceGenerator<T extends PersistentObject> {

	private AbstractInvoiceGenerator<? extends PersistentObject> parentAbstractInvoiceGenerator;

	private InvoiceParametersForGlobalUseDTO globalParam;

	private final EnumMap<CustomerCollection, ArrayList<?>> initialCollections = new EnumMap<CustomerCollection, ArrayList<?>>(CustomerCollection.class);

	/**
	 * Reads the named collection for the object that this generator invoices.
	 */
	protected abstract ArrayList<?> collect(CustomerCollection name) throws ServerArchipelException;

	public void setParentAbstractInvoiceGenerator(AbstractInvoiceGenerator<? extends PersistentObject> parentAbstractInvoiceGenerator) {
		this.parentAbstractInvoiceGenerator = parentAbstractInvoiceGenerator;
	}

	public InvoiceParametersForGlobalUseDTO getGlobalParam() {
		return globalParam;
	}

	public void setGlobalParam(InvoiceParametersForGlobalUseDTO globalParam) {
		this.globalParam = globalParam;
	}

	/** The settings and modules that the run read. */
	public InvoiceSettingAndModulesReader getSettingOrModule() {
		return parentAbstractInvoiceGenerator.getInvoiceSettingAndModulesReader();
	}

	public InvoiceEntities getInvoiceEntities() {
		return parentAbstractInvoiceGenerator.getInvoiceEntities();
	}

	public boolean hasModule(ABSModules module) {
		return getSettingOrModule().hasModule(module);
	}

	/** Whether the plant has an invoice line type of the given type. */
	public boolean isInvoiceLineTypeDefined(int type) {
		return getInvoiceEntities().getInvoiceLineTypes().get(Integer.valueOf(type)) != null;
	}

	/**
	 * The named collection, read on the first call and kept for the rest of this generation.
	 */
	public ArrayList<?> getInitialCollection(CustomerCollection name) throws ServerArchipelException {
		if (!initialCollections.containsKey(name)) {
			initialCollections.put(name, collect(name));
		}
		return initialCollections.get(name);
	}

	public void writeDebugMessage(int level, String message) {
		parentAbstractInvoiceGenerator.writeDebugMessage(level, message);
	}
}
