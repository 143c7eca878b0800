/*
 * Holds one contract of a customer: its active, inactive, sign, anniversary and purchase order
 * dates, the employees, contact person and competitors involved, fixed percentages per price kind,
 * price index and update settings, and notice and signaling weeks. Apart from the defaulting
 * constructor, each member only reads or writes a field. The dbFlag field required by IPOChild is
 * read and changed through its accessors, and its values are not interpreted here.
 * ContractService.recordLostBusiness writes the DATEINACTIVE, LOSTREASON_ID and LOSTCOMPETITOR_ID
 * columns of this table directly with SQL, so an instance loaded before that call keeps its old
 * values.
 */
package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.PriceIndex;
import obvatia.bl.plant.Employee;

import java.sql.Date;

/**
 * A contracts per customer (CONTRACTSPERCUSTOMER table). It is stored as a line of its owner (database flag).
 */
public class ContractsPerCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The field initializer runs after the PersistentObject constructor and before each
	 * constructor body here, so a new instance holds 'X' unless fillDefaultValues or setDbFlag
	 * changes it afterwards.
	 */
	private char dbFlag = 'X';
	private Employee accountManager;
	/**
	 * anniversaryPriceAdj and priceUpdateMethod are int codes with no checks here. Nothing links
	 * them to nextAnniversaryDate, which no method in this class moves forward.
	 */
	private int anniversaryPriceAdj;
	private String code;
	private boolean commissionPayableAccMngr;
	private boolean commissionPayableSales;
	private boolean continueService;
	private String contractDocument;
	/**
	 * contractDocument and contractDocumentURL are two separate Strings; neither is derived from
	 * the other or checked as a path or a link.
	 */
	private String contractDocumentURL;
	/**
	 * cpiBased and priceIndex are stored independently, so cpiBased true with a null priceIndex is
	 * accepted.
	 */
	private boolean cpiBased;
	private Customer customer;
	/**
	 * No order is enforced among dateActive, dateInactive and signDate. When business is lost,
	 * recordLostBusiness overwrites a stored dateInactive that is null or later than the lost
	 * date, and keeps an earlier one. A contract running past the lost date is cut back to it,
	 * while one that already ended before it keeps its own end.
	 */
	private Date dateActive;
	private Date dateInactive;
	/**
	 * estimatedWeeklySales and the fixed percentages are doubles, so a value such as 2.5 is held,
	 * subject to the usual binary rounding of decimal fractions; no range limits them.
	 */
	private double estimatedWeeklySales;
	private double fixedImageCarePerc;
	private double fixedRentPerc;
	private double fixedReplacePerc;
	private double fixedSalesPerc;
	private double fixedSpecChargePerc;
	private double fixedWashPerc;
	private double fixedWeightPerc;
	/**
	 * recordLostBusiness sets the lost competitor and lost reason columns together with the
	 * inactive date. It writes null for either one when the lost business has none, which clears
	 * any earlier value.
	 */
	private Competitor gainCompetitor;
	private Competitor lostCompetitor;
	private Date nextAnniversaryDate;
	/**
	 * noticeWeeks and signalingWeeks are counts of weeks held as ints; nothing here derives a date
	 * from them or checks one against the other.
	 */
	private int noticeWeeks;
	private PriceIndex priceIndex;
	private int priceUpdateMethod;
	/**
	 * purchaseOrder is a free String with its own expiration date and value, not linked to a
	 * ContractPurchaseOrder. The value is a double and may be 0.
	 */
	private String purchaseOrder;
	private Date purchaseOrderExpirationDate;
	private double purchaseOrderValue;
	private Employee salesPerson;
	private Date signDate;
	private int signalingWeeks;
	private ContactPerson contactPerson;
	private GainLostReason gainReason;
	private GainLostReason lostReason;

	public ContractsPerCustomer() {
		super();
	}

	public ContractsPerCustomer(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public ContractsPerCustomer(long id, boolean fillDefaults) {
		// super(id) runs first and the field initializers follow, so dbFlag is already 'X' when
		// the if is reached. fillDefaultValues therefore sees the initialized fields, and the
		// values it sets are not overwritten afterwards.
		super(id);
		if (fillDefaults)
			fillDefaultValues();
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Employee getAccountManager() {
		return accountManager;
	}

	public void setAccountManager(Employee accountManager) {
		this.accountManager = accountManager;
	}

	public int getAnniversaryPriceAdj() {
		return anniversaryPriceAdj;
	}

	public void setAnniversaryPriceAdj(int anniversaryPriceAdj) {
		this.anniversaryPriceAdj = anniversaryPriceAdj;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isCommissionPayableAccMngr() {
		return commissionPayableAccMngr;
	}

	public void setCommissionPayableAccMngr(boolean commissionPayableAccMngr) {
		this.commissionPayableAccMngr = commissionPayableAccMngr;
	}

	public boolean isCommissionPayableSales() {
		return commissionPayableSales;
	}

	public void setCommissionPayableSales(boolean commissionPayableSales) {
		this.commissionPayableSales = commissionPayableSales;
	}

	public boolean isContinueService() {
		return continueService;
	}

	public void setContinueService(boolean continueService) {
		this.continueService = continueService;
	}

	public String getContractDocument() {
		return contractDocument;
	}

	public void setContractDocument(String contractDocument) {
		this.contractDocument = contractDocument;
	}

	public String getContractDocumentURL() {
		return contractDocumentURL;
	}

	public void setContractDocumentURL(String contractDocumentURL) {
		this.contractDocumentURL = contractDocumentURL;
	}

	public boolean isCpiBased() {
		return cpiBased;
	}

	public void setCpiBased(boolean cpiBased) {
		this.cpiBased = cpiBased;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public double getEstimatedWeeklySales() {
		return estimatedWeeklySales;
	}

	public void setEstimatedWeeklySales(double estimatedWeeklySales) {
		this.estimatedWeeklySales = estimatedWeeklySales;
	}

	public double getFixedImageCarePerc() {
		return fixedImageCarePerc;
	}

	public void setFixedImageCarePerc(double fixedImageCarePerc) {
		this.fixedImageCarePerc = fixedImageCarePerc;
	}

	public double getFixedRentPerc() {
		return fixedRentPerc;
	}

	public void setFixedRentPerc(double fixedRentPerc) {
		this.fixedRentPerc = fixedRentPerc;
	}

	public double getFixedReplacePerc() {
		return fixedReplacePerc;
	}

	public void setFixedReplacePerc(double fixedReplacePerc) {
		this.fixedReplacePerc = fixedReplacePerc;
	}

	public double getFixedSalesPerc() {
		return fixedSalesPerc;
	}

	public void setFixedSalesPerc(double fixedSalesPerc) {
		this.fixedSalesPerc = fixedSalesPerc;
	}

	public double getFixedSpecChargePerc() {
		return fixedSpecChargePerc;
	}

	public void setFixedSpecChargePerc(double fixedSpecChargePerc) {
		this.fixedSpecChargePerc = fixedSpecChargePerc;
	}

	public double getFixedWashPerc() {
		return fixedWashPerc;
	}

	public void setFixedWashPerc(double fixedWashPerc) {
		this.fixedWashPerc = fixedWashPerc;
	}

	public double getFixedWeightPerc() {
		return fixedWeightPerc;
	}

	public void setFixedWeightPerc(double fixedWeightPerc) {
		this.fixedWeightPerc = fixedWeightPerc;
	}

	public Competitor getGainCompetitor() {
		return gainCompetitor;
	}

	public void setGainCompetitor(Competitor gainCompetitor) {
		this.gainCompetitor = gainCompetitor;
	}

	public Competitor getLostCompetitor() {
		return lostCompetitor;
	}

	public void setLostCompetitor(Competitor lostCompetitor) {
		this.lostCompetitor = lostCompetitor;
	}

	public Date getNextAnniversaryDate() {
		return nextAnniversaryDate;
	}

	public void setNextAnniversaryDate(Date nextAnniversaryDate) {
		this.nextAnniversaryDate = nextAnniversaryDate;
	}

	public int getNoticeWeeks() {
		return noticeWeeks;
	}

	public void setNoticeWeeks(int noticeWeeks) {
		this.noticeWeeks = noticeWeeks;
	}

	public PriceIndex getPriceIndex() {
		return priceIndex;
	}

	public void setPriceIndex(PriceIndex priceIndex) {
		this.priceIndex = priceIndex;
	}

	public int getPriceUpdateMethod() {
		return priceUpdateMethod;
	}

	public void setPriceUpdateMethod(int priceUpdateMethod) {
		this.priceUpdateMethod = priceUpdateMethod;
	}

	public String getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(String purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}

	public Date getPurchaseOrderExpirationDate() {
		return purchaseOrderExpirationDate;
	}

	public void setPurchaseOrderExpirationDate(Date purchaseOrderExpirationDate) {
		this.purchaseOrderExpirationDate = purchaseOrderExpirationDate;
	}

	public double getPurchaseOrderValue() {
		return purchaseOrderValue;
	}

	public void setPurchaseOrderValue(double purchaseOrderValue) {
		this.purchaseOrderValue = purchaseOrderValue;
	}

	public Employee getSalesPerson() {
		return salesPerson;
	}

	public void setSalesPerson(Employee salesPerson) {
		this.salesPerson = salesPerson;
	}

	public Date getSignDate() {
		return signDate;
	}

	public void setSignDate(Date signDate) {
		this.signDate = signDate;
	}

	public int getSignalingWeeks() {
		return signalingWeeks;
	}

	public void setSignalingWeeks(int signalingWeeks) {
		this.signalingWeeks = signalingWeeks;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public GainLostReason getGainReason() {
		return gainReason;
	}

	public void setGainReason(GainLostReason gainReason) {
		this.gainReason = gainReason;
	}

	public GainLostReason getLostReason() {
		return lostReason;
	}

	public void setLostReason(GainLostReason lostReason) {
		this.lostReason = lostReason;
	}
}
