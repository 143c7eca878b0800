/*
 * Holds one scan as plain state. Related records are held either as link objects built from an ID
 * (item, customer, distribution point, wearer employment, product, size) or as full objects
 * (business unit, stay, status, reason code, route and others). ScanProcedures.createScan fills a
 * scan from a unique item and its previous stay, the out scan and rag procedures then add a reason
 * code or distribution point, and the scan is stored with pdScan.create.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.product.WashingProcess;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * One scan of a unique item (a row of SCAN): where, when and with which transaction type the item
 * was scanned, with the item's state (stay, status, customer, wearer, product and size) at that
 * moment.
 */
public class Scan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The item is held as a link by ID, while primaryID and secondaryID copy the item's codes onto
	 * the scan; createScan sets all three from the same item.
	 */
	private UniqueItemLink uniqueItemLink;
	private String primaryID;
	private String secondaryID;
	private Timestamp scanTimestamp;
	/**
	 * scanDateOffset is stored as given; nothing here derives it from scanTimestamp.
	 */
	private int scanDateOffset;
	private BusinessUnit businessUnit;
	/**
	 * scanStation holds a workstation code; createScan takes it from the current session's
	 * getWorkstationCode.
	 */
	private String scanStation;
	private TransactionType transactionType;
	/**
	 * Each link is null when no record applies: createScan leaves customerLink and
	 * wearerEmploymentLink null for an ID of 0 or less, and processOutScan does the same for
	 * distributionPointLink, so readers must check for null.
	 */
	private CustomerLink customerLink;
	private DistributionPointLink distributionPointLink;
	private WearerEmploymentLink wearerEmploymentLink;
	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	/**
	 * stay is the stay after the scan and prevStay the one before: for an out scan, createScan
	 * records the delivered stay (code 20) in stay and the item's earlier stay in prevStay.
	 */
	private Stay stay;
	private Stay prevStay;
	private Status status;
	private String batchnumber;
	/**
	 * issueDate and daysLate are not set by createScan, so scans made there keep null and 0.
	 */
	private Date issueDate;
	private int daysLate;
	/**
	 * The reason code is set after the scan is built: processOutScan passes its reasonCode
	 * argument, and ragUniqueItem the reason code of its ReturnToStockUIPO.
	 */
	private ReasonCode reasonCode;
	private QualityGrade qualityGrade;
	private Route route;
	private boolean customerOwned;
	/**
	 * year, week and dayNo are separate ints not derived from scanTimestamp here; createScan does
	 * not set them, so they read 0 on its scans.
	 */
	private int year;
	private int week;
	private int dayNo;
	private TreatmentType treatmentType;
	private WashingProcess washingProcess;

	public Scan() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObject; the no-argument constructor passes none.
	 */
	public Scan(long id) {
		super(id);
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public int getScanDateOffset() {
		return scanDateOffset;
	}

	public void setScanDateOffset(int scanDateOffset) {
		this.scanDateOffset = scanDateOffset;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getScanStation() {
		return scanStation;
	}

	public void setScanStation(String scanStation) {
		this.scanStation = scanStation;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public WearerEmploymentLink getWearerEmploymentLink() {
		return wearerEmploymentLink;
	}

	public void setWearerEmploymentLink(WearerEmploymentLink wearerEmploymentLink) {
		this.wearerEmploymentLink = wearerEmploymentLink;
	}

	public ProductLink getProductLink() {
		return productLink;
	}

	public void setProductLink(ProductLink productLink) {
		this.productLink = productLink;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public void setPrevStay(Stay prevStay) {
		this.prevStay = prevStay;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getBatchnumber() {
		return batchnumber;
	}

	public void setBatchnumber(String batchnumber) {
		this.batchnumber = batchnumber;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public int getDaysLate() {
		return daysLate;
	}

	public void setDaysLate(int daysLate) {
		this.daysLate = daysLate;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getDayNo() {
		return dayNo;
	}

	public void setDayNo(int dayNo) {
		this.dayNo = dayNo;
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

}
