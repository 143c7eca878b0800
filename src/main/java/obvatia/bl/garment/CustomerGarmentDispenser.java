/*
 * Keeps a customer's garment dispenser set-up as a plain bean: switches for exporting, for
 * importing wearer and garment transactions, for processing outscans and inscans, for pool use and
 * temporary assignment; export and import dates with transaction and error counters; and the
 * outscan numbers. The only behaviour is useWearerNumber, which reads useWearerIDField; everything
 * else is stored and returned unchanged.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.scan.RagReason;
import java.sql.Date;

/**
 * The garment dispenser set-up of a customer for one interface type and sequence number
 * (CUSTOMERGARMENTDISPENSER; its ID is the customer's): what is exported to and imported from the
 * dispensers, and how. useWearerIDField 0 identifies the wearers by their number, 1 by their admin number;
 * an import ID code length above 0 keeps only that many last characters of an imported ID code; the
 * import reason code and rag reason are those of the garments that an import rags.
 */
public class CustomerGarmentDispenser extends PersistentObject {
	/**
	 * Fixed at 1, so adding or removing fields does not change the serialized class version and
	 * older streams still deserialize, with new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int interfaceI;
	/**
	 * java.sql.Date fields, so the export, import and start dates map straight to JDBC date
	 * columns; each is null until set.
	 */
	private Date lastExport;
	/**
	 * Plain int counters starting at 0; the bean never increments them, so whoever runs an export
	 * or import must set the new totals.
	 */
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
	/**
	 * Held apart from the inherited ID, which the class comment calls the customer's; nothing here
	 * keeps the two equal, so a caller changing one must change the other.
	 */
	private Customer customer;
	/**
	 * The two pool flags are independent booleans, so both, either or neither can be on at once.
	 */
	private boolean customerRelatedPool;
	private boolean generalPool;
	private boolean tempAssignmentToWearer;
	/**
	 * An int that defaults to 0; nothing here enforces that it is unique for a customer and
	 * interface type.
	 */
	private int sequenceNumber;
	private Date startInterface;
	/**
	 * Defaults to 0, so a set-up whose field was never set identifies wearers by number through
	 * useWearerNumber.
	 */
	private int useWearerIDField;
	private int importIDCodeLength;
	/**
	 * Both references are null until their setters run, so a reader must test for null before
	 * taking an ID from either.
	 */
	private ReasonCode importReasonCode;
	private RagReason importRagReason;
	private int noRegularOutscan;
	private int noRegularOutscanCustPool;
	private int noRegularOutscanGenPool;
	private int generalPoolOrdering;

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

	public void setEnhanced(boolean enhanced) {
		this.enhanced = enhanced;
	}

	public boolean isExportToGD() {
		return exportToGD;
	}

	public void setExportToGD(boolean exportToGD) {
		this.exportToGD = exportToGD;
	}

	public boolean isImportWearerTrans() {
		return importWearerTrans;
	}

	public void setImportWearerTrans(boolean importWearerTrans) {
		this.importWearerTrans = importWearerTrans;
	}

	public boolean isImportGarmTrans() {
		return importGarmTrans;
	}

	public void setImportGarmTrans(boolean importGarmTrans) {
		this.importGarmTrans = importGarmTrans;
	}

	public boolean isProcessOutscan() {
		return processOutscan;
	}

	public void setProcessOutscan(boolean processOutscan) {
		this.processOutscan = processOutscan;
	}

	public boolean isProcessInscan() {
		return processInscan;
	}

	public void setProcessInscan(boolean processInscan) {
		this.processInscan = processInscan;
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

	public void setCustomerRelatedPool(boolean customerRelatedPool) {
		this.customerRelatedPool = customerRelatedPool;
	}

	public boolean isGeneralPool() {
		return generalPool;
	}

	public void setGeneralPool(boolean generalPool) {
		this.generalPool = generalPool;
	}

	public boolean isTempAssignmentToWearer() {
		return tempAssignmentToWearer;
	}

	public void setTempAssignmentToWearer(boolean tempAssignmentToWearer) {
		this.tempAssignmentToWearer = tempAssignmentToWearer;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Date getStartInterface() {
		return startInterface;
	}

	public void setStartInterface(Date startInterface) {
		this.startInterface = startInterface;
	}

	public int getUseWearerIDField() {
		return useWearerIDField;
	}

	public void setUseWearerIDField(int useWearerIDField) {
		this.useWearerIDField = useWearerIDField;
	}

	public int getImportIDCodeLength() {
		return importIDCodeLength;
	}

	public void setImportIDCodeLength(int importIDCodeLength) {
		this.importIDCodeLength = importIDCodeLength;
	}

	public ReasonCode getImportReasonCode() {
		return importReasonCode;
	}

	public void setImportReasonCode(ReasonCode importReasonCode) {
		this.importReasonCode = importReasonCode;
	}

	public RagReason getImportRagReason() {
		return importRagReason;
	}

	public void setImportRagReason(RagReason importRagReason) {
		this.importRagReason = importRagReason;
	}

	public int getNoRegularOutscan() {
		return noRegularOutscan;
	}

	public void setNoRegularOutscan(int noRegularOutscan) {
		this.noRegularOutscan = noRegularOutscan;
	}

	public int getNoRegularOutscanCustPool() {
		return noRegularOutscanCustPool;
	}

	public void setNoRegularOutscanCustPool(int noRegularOutscanCustPool) {
		this.noRegularOutscanCustPool = noRegularOutscanCustPool;
	}

	public int getNoRegularOutscanGenPool() {
		return noRegularOutscanGenPool;
	}

	public void setNoRegularOutscanGenPool(int noRegularOutscanGenPool) {
		this.noRegularOutscanGenPool = noRegularOutscanGenPool;
	}

	public int getGeneralPoolOrdering() {
		return generalPoolOrdering;
	}

	public void setGeneralPoolOrdering(int generalPoolOrdering) {
		this.generalPoolOrdering = generalPoolOrdering;
	}

	/** Whether the wearers are identified by their wearer number (not by their admin number). */
	public boolean useWearerNumber() {
		// Only 0 gives true; 1 gives false, and so does any other number such as 2 or -1, so a
		// value outside the two described ones acts like the admin number.
		return useWearerIDField == 0;
	}
}
