package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import java.sql.Date;

/**
 * A CustomerGarmentDispenser as the persistence delegates read and store it.
 */
public class CustomerGarmentDispenser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int interfaceI;
	private Date lastExport;
	private int numberTransExported;
	private int numberErrors;
	private boolean enhanced;
	private boolean exportToGD;
	private boolean importWearerTrans;
	private boolean importGarmTrans;
	private boolean processOutscan;
	private boolean processInscan;
	private Date lastImport;
	private int numberTransImported;
	private Customer customer;
	private boolean customerRelatedPool;
	private boolean generalPool;
	private boolean tempAssignmentToWearer;
	private int sequenceNumber;

	public CustomerGarmentDispenser() {
		super();
	}

	public CustomerGarmentDispenser(long id) {
		super(id);
	}

	public int getInterfaceI() {
		return interfaceI;
	}

	public void setInterfaceI(int interfaceI) {
		this.interfaceI = interfaceI;
	}

	public Date getLastExport() {
		return lastExport;
	}

	public void setLastExport(Date lastExport) {
		this.lastExport = lastExport;
	}

	public int getNumberTransExported() {
		return numberTransExported;
	}

	public void setNumberTransExported(int numberTransExported) {
		this.numberTransExported = numberTransExported;
	}

	public int getNumberErrors() {
		return numberErrors;
	}

	public void setNumberErrors(int numberErrors) {
		this.numberErrors = numberErrors;
	}

	public boolean isEnhanced() {
		return enhanced;
	}

	public boolean isExportToGD() {
		return exportToGD;
	}

	public boolean isImportWearerTrans() {
		return importWearerTrans;
	}

	public boolean isImportGarmTrans() {
		return importGarmTrans;
	}

	public boolean isProcessOutscan() {
		return processOutscan;
	}

	public boolean isProcessInscan() {
		return processInscan;
	}

	public Date getLastImport() {
		return lastImport;
	}

	public void setLastImport(Date lastImport) {
		this.lastImport = lastImport;
	}

	public int getNumberTransImported() {
		return numberTransImported;
	}

	public void setNumberTransImported(int numberTransImported) {
		this.numberTransImported = numberTransImported;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isCustomerRelatedPool() {
		return customerRelatedPool;
	}

	public boolean isGeneralPool() {
		return generalPool;
	}

	public boolean isTempAssignmentToWearer() {
		return tempAssignmentToWearer;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setEnhanced(boolean enhanced) {
		this.enhanced = enhanced;
	}

	public void setExportToGD(boolean exportToGD) {
		this.exportToGD = exportToGD;
	}

	public void setImportWearerTrans(boolean importWearerTrans) {
		this.importWearerTrans = importWearerTrans;
	}

	public void setImportGarmTrans(boolean importGarmTrans) {
		this.importGarmTrans = importGarmTrans;
	}

	public void setProcessOutscan(boolean processOutscan) {
		this.processOutscan = processOutscan;
	}

	public void setProcessInscan(boolean processInscan) {
		this.processInscan = processInscan;
	}

	public void setCustomerRelatedPool(boolean customerRelatedPool) {
		this.customerRelatedPool = customerRelatedPool;
	}

	public void setGeneralPool(boolean generalPool) {
		this.generalPool = generalPool;
	}

	public void setTempAssignmentToWearer(boolean tempAssignmentToWearer) {
		this.tempAssignmentToWearer = tempAssignmentToWearer;
	}
}
