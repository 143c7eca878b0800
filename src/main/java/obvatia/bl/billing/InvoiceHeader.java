/*
 * Holds the data of one invoice header as a mutable bean on top of PersistentObject: each getter
 * returns, and each setter stores, the very reference or value given, so lists and related objects
 * are shared with the caller rather than copied. Only two methods compute anything.
 * getNoWeeksCovered turns startDate and endDate into a count of begun weeks, so both dates must be
 * set first. getInvoiceLine walks the list attached through setInvoiceLines and returns the first
 * product line whose product, size and finishing method carry the same ids as the arguments.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.customer.DTOMasterAccount;

import java.sql.Date;
import java.util.List;

/**
 * The header of an invoice (or statement): its number, date, type and status; the customer that
 * it is for, who pays it and in which currency; the business unit, route control and stop that
 * it comes from; the period that it covers (dates, weeks, months) and the next period; its
 * amounts, discount terms and collection; where it is sent; and its lines.
 */
public class InvoiceHeader extends PersistentObject {
	/**
	 * Pinned serialization version, so Java serialization does not derive one from the class
	 * shape; changing it makes headers serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The invoice number is kept apart from the PersistentObject id given to the constructor: a
	 * header made with new InvoiceHeader() has id -1 and invoice number 0 until setInvoiceNumber
	 * is called.
	 */
	private long invoiceNumber;
	private Date invoiceDate;
	private int invoiceType;
	private int documentType;
	private Status status;
	/**
	 * The customer, the bill-to customer and the debtor are three independent references; no
	 * setter here keeps them in step, so they may be the same object or differ, and any of them
	 * may be null.
	 */
	private Customer customer;
	private Customer billToCustomer;
	private Customer debtor;
	/** The customer and the debtor as the lists show them, where the header holds no customer objects. */
	private DTOCode dtoCustomer;
	private DTOMasterAccount dtoDebtor;
	private Currency currency;
	private BusinessUnit invoiceBusinessUnit;
	private InvoiceFrequency invoiceFrequency;
	private CostCenter costCenter;
	private int splitLevel;
	private String splitUpCode;
	private String splitUpDesc;
	private RouteControl routeControl;
	private Stop stop;
	/**
	 * Null until setInvoiceLines is called; getInvoiceLine treats null as no lines and returns
	 * null. The list may also hold lines other than InvoiceLineProduct, which the lookup skips.
	 */
	private List<InvoiceLine> invoiceLines;
	/**
	 * Read by getNoWeeksCovered, which dereferences both startDate and endDate, so calling it
	 * while either is null throws a NullPointerException.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * The week, year and month numbers of the period are stored as given and are not derived from
	 * or checked against startDate and endDate; getNoWeeksCovered ignores them, so setting only
	 * these fields leaves its result unchanged.
	 */
	private int startWeek;
	private int startYear;
	private int startMonth;
	private int endWeek;
	private int endYear;
	private int endMonth;
	private Date nextPeriodStartDate;
	private Date nextPeriodEndDate;
	private Date contractStartDate;
	private Date contractEndDate;
	private Date paymentTermsDueDate;
	private Date externalPrintDate;
	/**
	 * The amounts are stored as given; setting or changing invoiceLines does not recompute any of
	 * them, so they stay as last set even when the lines change.
	 */
	private double payThisAmount;
	private double preBilledAmount;
	private double cashCollected;
	private double totalPlusAdjustment;
	private double totalMinusAdjustment;
	private double paymentDiscount;
	private int paymentDiscountDays;
	private int discountdays2;
	private int realCollectionType;
	private int originalCollectionType;
	private String checkNumber;
	private String emailAddress;
	private int emailStatus;
	private boolean exported;
	private String extraName1;
	private String formLayoutCode;
	private String city;
	private String zipCode;
	private Address address;
	private Address deliveryAddress;
	private int containResidentialService;
	/**
	 * The parent header is held only by id and number, as plain longs that default to 0; no parent
	 * object is loaded or reachable through this class.
	 */
	private long parentInvoiceHeaderID;
	private long parentInvoiceHeaderNumber;
	private boolean addtoConsolidatedInv;
	private boolean shouldGetInAdvanceLines;
	private ContactPerson contactPerson;
	private RouteStop routeStop;
	private CostCenterGroup costCenterGroup;
	private String purchaseOrder;
	private int routeNumber;
	private ReasonCode adjustmentReason;
	private String contractCode;
	private String invoiceComments;
	private int netPaymentDays;
	private InvoiceHeaderClient invoiceHeaderClient;
	/**
	 * Stored as the caller's own list, like invoiceLines; getContractPOList hands back that same
	 * list.
	 */
	private List<DTOContractPONumber> contractPOList;

	/**
	 * Builds a header with id -1 by delegating to the id constructor, so both constructors go
	 * through the same PersistentObject setup.
	 */
	public InvoiceHeader() {
		this(-1L);
	}

	/**
	 * Only the id is set; every other field keeps its Java default (null for objects and lists, 0
	 * for numbers, false for flags) until its setter runs.
	 */
	public InvoiceHeader(long id) {
		super(id);
	}

	/**
	 * The number of weeks that the invoice period covers, both dates included; a begun week counts
	 * as a whole one (1 to 7 days: 1 week, 8 days: 2 weeks).
	 */
	public int getNoWeeksCovered() {
		// Counts days inclusively on calendar dates: java.sql.Date.toLocalDate drops any time
		// part, and the +1 includes the end day. For a start of 1 March and an end of 14 March the
		// epoch days differ by 13, giving 14 days.
		long days = endDate.toLocalDate().toEpochDay() - startDate.toLocalDate().toEpochDay() + 1;
		// Adding 6 before integer division rounds up: 14 days gives 20 / 7 = 2 weeks, 15 days
		// gives 21 / 7 = 3. An end date before the start gives 0 or less: an end one day early
		// gives 0 days and 6 / 7 = 0, 13 days early gives -12 days and -6 / 7 = 0 because Java
		// division truncates toward zero, and 14 days early gives -13 days and -7 / 7 = -1.
		return (int) ((days + 6) / 7);
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getBillToCustomer() {
		return billToCustomer;
	}

	public void setBillToCustomer(Customer billToCustomer) {
		this.billToCustomer = billToCustomer;
	}

	public Customer getDebtor() {
		return debtor;
	}

	public void setDebtor(Customer debtor) {
		this.debtor = debtor;
	}

	public DTOCode getDTOCustomer() {
		return dtoCustomer;
	}

	public void setDTOCustomer(DTOCode dtoCustomer) {
		this.dtoCustomer = dtoCustomer;
	}

	public DTOMasterAccount getDTODebtor() {
		return dtoDebtor;
	}

	public void setDTODebtor(DTOMasterAccount dtoDebtor) {
		this.dtoDebtor = dtoDebtor;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public int getSplitLevel() {
		return splitLevel;
	}

	public void setSplitLevel(int splitLevel) {
		this.splitLevel = splitLevel;
	}

	public String getSplitUpCode() {
		return splitUpCode;
	}

	public void setSplitUpCode(String splitUpCode) {
		this.splitUpCode = splitUpCode;
	}

	public String getSplitUpDesc() {
		return splitUpDesc;
	}

	public void setSplitUpDesc(String splitUpDesc) {
		this.splitUpDesc = splitUpDesc;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public List<InvoiceLine> getInvoiceLines() {
		return invoiceLines;
	}

	/**
	 * Keeps the given list itself, not a copy: later additions or removals by the caller show up
	 * in getInvoiceLine and getInvoiceLines, and passing null makes the lookup return null.
	 */
	public void setInvoiceLines(List<InvoiceLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getStartWeek() {
		return startWeek;
	}

	public void setStartWeek(int startWeek) {
		this.startWeek = startWeek;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public int getEndWeek() {
		return endWeek;
	}

	public void setEndWeek(int endWeek) {
		this.endWeek = endWeek;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(int endMonth) {
		this.endMonth = endMonth;
	}

	public Date getNextPeriodStartDate() {
		return nextPeriodStartDate;
	}

	public void setNextPeriodStartDate(Date nextPeriodStartDate) {
		this.nextPeriodStartDate = nextPeriodStartDate;
	}

	public Date getNextPeriodEndDate() {
		return nextPeriodEndDate;
	}

	public void setNextPeriodEndDate(Date nextPeriodEndDate) {
		this.nextPeriodEndDate = nextPeriodEndDate;
	}

	public Date getContractStartDate() {
		return contractStartDate;
	}

	public void setContractStartDate(Date contractStartDate) {
		this.contractStartDate = contractStartDate;
	}

	public Date getContractEndDate() {
		return contractEndDate;
	}

	public void setContractEndDate(Date contractEndDate) {
		this.contractEndDate = contractEndDate;
	}

	public Date getPaymentTermsDueDate() {
		return paymentTermsDueDate;
	}

	public void setPaymentTermsDueDate(Date paymentTermsDueDate) {
		this.paymentTermsDueDate = paymentTermsDueDate;
	}

	public Date getExternalPrintDate() {
		return externalPrintDate;
	}

	public void setExternalPrintDate(Date externalPrintDate) {
		this.externalPrintDate = externalPrintDate;
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public double getPreBilledAmount() {
		return preBilledAmount;
	}

	public void setPreBilledAmount(double preBilledAmount) {
		this.preBilledAmount = preBilledAmount;
	}

	public double getCashCollected() {
		return cashCollected;
	}

	public void setCashCollected(double cashCollected) {
		this.cashCollected = cashCollected;
	}

	public double getTotalPlusAdjustment() {
		return totalPlusAdjustment;
	}

	public void setTotalPlusAdjustment(double totalPlusAdjustment) {
		this.totalPlusAdjustment = totalPlusAdjustment;
	}

	public double getTotalMinusAdjustment() {
		return totalMinusAdjustment;
	}

	public void setTotalMinusAdjustment(double totalMinusAdjustment) {
		this.totalMinusAdjustment = totalMinusAdjustment;
	}

	public double getPaymentDiscount() {
		return paymentDiscount;
	}

	public void setPaymentDiscount(double paymentDiscount) {
		this.paymentDiscount = paymentDiscount;
	}

	public int getPaymentDiscountDays() {
		return paymentDiscountDays;
	}

	public void setPaymentDiscountDays(int paymentDiscountDays) {
		this.paymentDiscountDays = paymentDiscountDays;
	}

	public int getDiscountdays2() {
		return discountdays2;
	}

	public void setDiscountdays2(int discountdays2) {
		this.discountdays2 = discountdays2;
	}

	public int getRealCollectionType() {
		return realCollectionType;
	}

	public void setRealCollectionType(int realCollectionType) {
		this.realCollectionType = realCollectionType;
	}

	public int getOriginalCollectionType() {
		return originalCollectionType;
	}

	public void setOriginalCollectionType(int originalCollectionType) {
		this.originalCollectionType = originalCollectionType;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}

	public boolean isExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	public String getExtraName1() {
		return extraName1;
	}

	public void setExtraName1(String extraName1) {
		this.extraName1 = extraName1;
	}

	public String getFormLayoutCode() {
		return formLayoutCode;
	}

	public void setFormLayoutCode(String formLayoutCode) {
		this.formLayoutCode = formLayoutCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public int getContainResidentialService() {
		return containResidentialService;
	}

	public void setContainResidentialService(int containResidentialService) {
		this.containResidentialService = containResidentialService;
	}

	public long getParentInvoiceHeaderID() {
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}

	public long getParentInvoiceHeaderNumber() {
		return parentInvoiceHeaderNumber;
	}

	public void setParentInvoiceHeaderNumber(long parentInvoiceHeaderNumber) {
		this.parentInvoiceHeaderNumber = parentInvoiceHeaderNumber;
	}

	public boolean isAddtoConsolidatedInv() {
		return addtoConsolidatedInv;
	}

	public void setAddtoConsolidatedInv(boolean addtoConsolidatedInv) {
		this.addtoConsolidatedInv = addtoConsolidatedInv;
	}

	public boolean isShouldGetInAdvanceLines() {
		return shouldGetInAdvanceLines;
	}

	public void setShouldGetInAdvanceLines(boolean shouldGetInAdvanceLines) {
		this.shouldGetInAdvanceLines = shouldGetInAdvanceLines;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public RouteStop getRouteStop() {
		return routeStop;
	}

	public void setRouteStop(RouteStop routeStop) {
		this.routeStop = routeStop;
	}

	public CostCenterGroup getCostCenterGroup() {
		return costCenterGroup;
	}

	public void setCostCenterGroup(CostCenterGroup costCenterGroup) {
		this.costCenterGroup = costCenterGroup;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public ReasonCode getAdjustmentReason() {
		return adjustmentReason;
	}

	public void setAdjustmentReason(ReasonCode adjustmentReason) {
		this.adjustmentReason = adjustmentReason;
	}

	public String getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(String purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getInvoiceComments() {
		return invoiceComments;
	}

	public void setInvoiceComments(String invoiceComments) {
		this.invoiceComments = invoiceComments;
	}

	public int getNetPaymentDays() {
		return netPaymentDays;
	}

	public void setNetPaymentDays(int netPaymentDays) {
		this.netPaymentDays = netPaymentDays;
	}


	public InvoiceHeaderClient getInvoiceHeaderClient() {
		return invoiceHeaderClient;
	}

	public void setInvoiceHeaderClient(InvoiceHeaderClient invoiceHeaderClient) {
		this.invoiceHeaderClient = invoiceHeaderClient;
	}

	public List<DTOContractPONumber> getContractPOList() {
		return contractPOList;
	}

	public void setContractPOList(List<DTOContractPONumber> contractPOList) {
		this.contractPOList = contractPOList;
	}

	/**
	 * The product line of this invoice for the product in the size and finishing method; null when
	 * the invoice has none.
	 */
	public InvoiceLine getInvoiceLine(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		// No lines attached yet means no match; this guard keeps the loop from throwing on a
		// header whose lines were never set.
		if (invoiceLines == null) {
			return null;
		}
		// Lines are checked in list order and the first match wins, so if two product lines share
		// product, size and finishing method ids, the later one is never returned.
		for (InvoiceLine invoiceLine : invoiceLines) {
			// Only product lines can match; other InvoiceLine kinds are passed over, and a null
			// entry is skipped too since instanceof is false for null.
			if (invoiceLine instanceof InvoiceLineProduct) {
				InvoiceLineProduct line = (InvoiceLineProduct) invoiceLine;
				// All three parts must match by id, not by object identity, so a Product loaded
				// separately from the one on the line still matches. A null argument never matches
				// anything, so a call with a null size or finishing method always returns null.
				if (sameID(line.getProduct(), product) && sameID(line.getSizeDefinition(), sizeDefinition)
						&& sameID(line.getFinishingMethod(), finishingMethod)) {
					return line;
				}
			}
		}
		// Reached when the list is empty or holds no product line with all three ids equal.
		return null;
	}

	private static boolean sameID(PersistentObject first, PersistentObject second) {
		// The null checks come first and short-circuit, so getID is never called on null; two
		// nulls count as different, not equal.
		return first != null && second != null && first.getID() == second.getID();
	}
}
