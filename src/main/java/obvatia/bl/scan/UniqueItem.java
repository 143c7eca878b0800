/*
 * Carries one garment's full state between the data layer and the scan logic, mostly as plain
 * getters and setters with no checks, so any field may be null, zero or false until something sets
 * it. Two copy paths exist: the copy constructor shares every object the item refers to, while
 * makeDeepCopy gives the copy its own fixed info and its own flag and modification lists. The make
 * methods turn the current state into new records. makeScan builds a scan stamped with the current
 * time, its two-argument form adds transaction type, workstation and user, and
 * makeReceiveInStockHistory builds a stock receipt line from a purchase order line.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.ReceiveInStockHistory;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockTransferUniqueItem;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.session.UserSession;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A garment or article with its own ID code (a row of UNIQUEITEM): what it is (product, size,
 * finishing method), where it is (stay, status, customer, distribution point, wearer), and its
 * counters and values. Pool items (UniqueItemPool) belong to a customer's pool; non-pool items
 * (UniqueItemNonPool) to a wearer. Pool item: 0 stock, 1 pool, 2 non-pool.
 */
public class UniqueItem extends PersistentObject implements IUniqueItem {
	private static final long serialVersionUID = 1L;

	/**
	 * Copied into every scan that makeScan builds; for a new smart barcode garment,
	 * fillUniqueItemNonPool also copies this value into the secondary ID.
	 */
	private String primaryID;
	private String secondaryID;
	private int idCodeSequenceNumber;
	private int garmentSequenceNumber;
	private BusinessUnit businessUnit;
	private Customer customer;
	private Customer lastCustomer;
	/**
	 * Also returned by getDTORelatedCustomer, which reads this same field, so one setter changes
	 * both getters' results.
	 */
	private Customer relatedCustomer;
	/**
	 * Read through getDistributionPointID, which turns a null point into ID 0.
	 */
	private DistributionPoint distributionPoint;
	private DistributionPoint lastDistributionPoint;
	private WearerEmployment wearerEmployment;
	private WearerInventory wearerInventory;
	private WearerEmploymentLink lastWearerEmpLink;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private Product substituteProduct;
	private SizeDefinition substituteSizeDefinition;
	private Product DTOProd;
	private SizeDefinition DTOSize;
	private FinishingMethod DTOFM;
	/**
	 * setStatus assigns only this field; prevStatus and statusChangeDate are not updated with it,
	 * so a caller moving the item to a new status sets all three itself.
	 */
	private Status status;
	private Status prevStatus;
	private Timestamp statusChangeDate;
	/**
	 * The same holds for stay: setStay leaves prevStay and stayChangeDate as they were.
	 */
	private Stay stay;
	private Stay prevStay;
	private Timestamp stayChangeDate;
	private Timestamp lastScanDate;
	private Timestamp lastInScanDate;
	private Timestamp lastOutScanDate;
	/**
	 * A java.sql.Date keeps only the day, unlike the Timestamp scan dates above, which keep the
	 * time of day as well.
	 */
	private Date itemInfoUpdateDate;
	private Date expirationDate;
	private Date plannedDeliveryDate;
	private int startRentFrom;
	private String batchNumber;
	private int poolItem;
	/**
	 * An Integer rather than an int, so null (no lease weeks set) stays apart from 0.
	 */
	private Integer leaseWeeks;
	private int washesTotal;
	private int repairsTotal;
	private int rewashTotal;
	private double residualValue;
	private double residualValueAmount;
	private double replacementPrice;
	private boolean customerOwned;
	private boolean deliveryFromStock;
	private boolean freeExtraGarment;
	/**
	 * May be null; makeScan then leaves reason code and quality grade unset, and
	 * makeReceiveInStockHistory passes null for both.
	 */
	private UniqueItemFixedInfo uniqueItemFixedInfo;
	private UniqueItemRoute uniqueItemRoute;
	/**
	 * Null until set; makeDeepCopy checks for null. The getter returns this list itself, so
	 * changes made through it alter the item.
	 */
	private List<UniqueItemFlag> allUniqueItemFlags;
	/**
	 * Null until set; getModification returns null and makeDeepCopy skips the copy in that case.
	 */
	private List<UniqueItemModification> allUniqueItemModifications;
	/**
	 * The copy constructor does not take this field over, so an item made there starts with no
	 * stock transfer.
	 */
	private StockTransferUniqueItem stockTransferUniqueItem;

	public UniqueItem() {
		super();
	}

	/**
	 * Only the ID is set; every other field keeps its default (null, 0 or false) until it is
	 * filled.
	 */
	public UniqueItem(long id) {
		super(id);
	}

	/**
	 * A copy of the other item's properties; the objects it refers to (product, fixed info, lists)
	 * are shared, not copied.
	 */
	public UniqueItem(UniqueItem other) {
		// ID, system user and timestamp come through the base class accessors; the fields below
		// are read directly from the other instance, which Java allows within the same class.
		super(other.getID());
		setSystemUserID(other.getSystemUserID());
		setTimestamp(other.getTimestamp());
		this.primaryID = other.primaryID;
		this.secondaryID = other.secondaryID;
		this.idCodeSequenceNumber = other.idCodeSequenceNumber;
		this.garmentSequenceNumber = other.garmentSequenceNumber;
		this.businessUnit = other.businessUnit;
		this.customer = other.customer;
		this.lastCustomer = other.lastCustomer;
		this.relatedCustomer = other.relatedCustomer;
		this.distributionPoint = other.distributionPoint;
		this.lastDistributionPoint = other.lastDistributionPoint;
		this.wearerEmployment = other.wearerEmployment;
		this.wearerInventory = other.wearerInventory;
		this.lastWearerEmpLink = other.lastWearerEmpLink;
		this.product = other.product;
		this.sizeDefinition = other.sizeDefinition;
		this.finishingMethod = other.finishingMethod;
		this.substituteProduct = other.substituteProduct;
		this.substituteSizeDefinition = other.substituteSizeDefinition;
		this.DTOProd = other.DTOProd;
		this.DTOSize = other.DTOSize;
		this.DTOFM = other.DTOFM;
		this.status = other.status;
		this.prevStatus = other.prevStatus;
		this.statusChangeDate = other.statusChangeDate;
		this.stay = other.stay;
		this.prevStay = other.prevStay;
		this.stayChangeDate = other.stayChangeDate;
		this.lastScanDate = other.lastScanDate;
		this.lastInScanDate = other.lastInScanDate;
		this.lastOutScanDate = other.lastOutScanDate;
		this.itemInfoUpdateDate = other.itemInfoUpdateDate;
		this.expirationDate = other.expirationDate;
		this.plannedDeliveryDate = other.plannedDeliveryDate;
		this.startRentFrom = other.startRentFrom;
		this.batchNumber = other.batchNumber;
		this.poolItem = other.poolItem;
		this.leaseWeeks = other.leaseWeeks;
		this.washesTotal = other.washesTotal;
		this.repairsTotal = other.repairsTotal;
		this.rewashTotal = other.rewashTotal;
		this.residualValue = other.residualValue;
		this.residualValueAmount = other.residualValueAmount;
		this.replacementPrice = other.replacementPrice;
		this.customerOwned = other.customerOwned;
		this.deliveryFromStock = other.deliveryFromStock;
		this.freeExtraGarment = other.freeExtraGarment;
		// Fixed info and both lists are the same objects as in the source item, so changing their
		// contents through either item shows in both; makeDeepCopy gives separate ones.
		this.uniqueItemFixedInfo = other.uniqueItemFixedInfo;
		this.uniqueItemRoute = other.uniqueItemRoute;
		this.allUniqueItemFlags = other.allUniqueItemFlags;
		this.allUniqueItemModifications = other.allUniqueItemModifications;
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

	public int getIdCodeSequenceNumber() {
		return idCodeSequenceNumber;
	}

	public void setIdCodeSequenceNumber(int idCodeSequenceNumber) {
		this.idCodeSequenceNumber = idCodeSequenceNumber;
	}

	public int getGarmentSequenceNumber() {
		return garmentSequenceNumber;
	}

	public void setGarmentSequenceNumber(int garmentSequenceNumber) {
		this.garmentSequenceNumber = garmentSequenceNumber;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getLastCustomer() {
		return lastCustomer;
	}

	public void setLastCustomer(Customer lastCustomer) {
		this.lastCustomer = lastCustomer;
	}

	public Customer getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(Customer relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DistributionPoint getLastDistributionPoint() {
		return lastDistributionPoint;
	}

	public void setLastDistributionPoint(DistributionPoint lastDistributionPoint) {
		this.lastDistributionPoint = lastDistributionPoint;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public WearerEmploymentLink getLastWearerEmpLink() {
		return lastWearerEmpLink;
	}

	public void setLastWearerEmpLink(WearerEmploymentLink lastWearerEmpLink) {
		this.lastWearerEmpLink = lastWearerEmpLink;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Product getSubstituteProduct() {
		return substituteProduct;
	}

	public void setSubstituteProduct(Product substituteProduct) {
		this.substituteProduct = substituteProduct;
	}

	public SizeDefinition getSubstituteSizeDefinition() {
		return substituteSizeDefinition;
	}

	public void setSubstituteSizeDefinition(SizeDefinition substituteSizeDefinition) {
		this.substituteSizeDefinition = substituteSizeDefinition;
	}

	public Product getDTOProd() {
		return DTOProd;
	}

	public void setDTOProd(Product DTOProd) {
		this.DTOProd = DTOProd;
	}

	public SizeDefinition getDTOSize() {
		return DTOSize;
	}

	public void setDTOSize(SizeDefinition DTOSize) {
		this.DTOSize = DTOSize;
	}

	public FinishingMethod getDTOFM() {
		return DTOFM;
	}

	public void setDTOFM(FinishingMethod DTOFM) {
		this.DTOFM = DTOFM;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getPrevStatus() {
		return prevStatus;
	}

	public void setPrevStatus(Status prevStatus) {
		this.prevStatus = prevStatus;
	}

	public Timestamp getStatusChangeDate() {
		return statusChangeDate;
	}

	public void setStatusChangeDate(Timestamp statusChangeDate) {
		this.statusChangeDate = statusChangeDate;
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

	public Timestamp getStayChangeDate() {
		return stayChangeDate;
	}

	public void setStayChangeDate(Timestamp stayChangeDate) {
		this.stayChangeDate = stayChangeDate;
	}

	public Timestamp getLastScanDate() {
		return lastScanDate;
	}

	public void setLastScanDate(Timestamp lastScanDate) {
		this.lastScanDate = lastScanDate;
	}

	public Timestamp getLastInScanDate() {
		return lastInScanDate;
	}

	public void setLastInScanDate(Timestamp lastInScanDate) {
		this.lastInScanDate = lastInScanDate;
	}

	public Timestamp getLastOutScanDate() {
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate) {
		this.lastOutScanDate = lastOutScanDate;
	}

	public Date getItemInfoUpdateDate() {
		return itemInfoUpdateDate;
	}

	public void setItemInfoUpdateDate(Date itemInfoUpdateDate) {
		this.itemInfoUpdateDate = itemInfoUpdateDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Date getPlannedDeliveryDate() {
		return plannedDeliveryDate;
	}

	public void setPlannedDeliveryDate(Date plannedDeliveryDate) {
		this.plannedDeliveryDate = plannedDeliveryDate;
	}

	public int getStartRentFrom() {
		return startRentFrom;
	}

	public void setStartRentFrom(int startRentFrom) {
		this.startRentFrom = startRentFrom;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public int getPoolItem() {
		return poolItem;
	}

	public void setPoolItem(int poolItem) {
		this.poolItem = poolItem;
	}

	public Integer getLeaseWeeks() {
		return leaseWeeks;
	}

	public void setLeaseWeeks(Integer leaseWeeks) {
		this.leaseWeeks = leaseWeeks;
	}

	public int getWashesTotal() {
		return washesTotal;
	}

	public void setWashesTotal(int washesTotal) {
		this.washesTotal = washesTotal;
	}

	public int getRepairsTotal() {
		return repairsTotal;
	}

	public void setRepairsTotal(int repairsTotal) {
		this.repairsTotal = repairsTotal;
	}

	public int getRewashTotal() {
		return rewashTotal;
	}

	public void setRewashTotal(int rewashTotal) {
		this.rewashTotal = rewashTotal;
	}

	public double getResidualValue() {
		return residualValue;
	}

	public void setResidualValue(double residualValue) {
		this.residualValue = residualValue;
	}

	public double getResidualValueAmount() {
		return residualValueAmount;
	}

	public void setResidualValueAmount(double residualValueAmount) {
		this.residualValueAmount = residualValueAmount;
	}

	public double getReplacementPrice() {
		return replacementPrice;
	}

	public void setReplacementPrice(double replacementPrice) {
		this.replacementPrice = replacementPrice;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public boolean isDeliveryFromStock() {
		return deliveryFromStock;
	}

	public void setDeliveryFromStock(boolean deliveryFromStock) {
		this.deliveryFromStock = deliveryFromStock;
	}

	public boolean isFreeExtraGarment() {
		return freeExtraGarment;
	}

	public void setFreeExtraGarment(boolean freeExtraGarment) {
		this.freeExtraGarment = freeExtraGarment;
	}

	public UniqueItemFixedInfo getUniqueItemFixedInfo() {
		return uniqueItemFixedInfo;
	}

	public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
		this.uniqueItemFixedInfo = uniqueItemFixedInfo;
	}

	public UniqueItemRoute getUniqueItemRoute() {
		return uniqueItemRoute;
	}

	public void setUniqueItemRoute(UniqueItemRoute uniqueItemRoute) {
		this.uniqueItemRoute = uniqueItemRoute;
	}

	public List<UniqueItemFlag> getAllUniqueItemFlags() {
		return allUniqueItemFlags;
	}

	public void setAllUniqueItemFlags(List<UniqueItemFlag> allUniqueItemFlags) {
		this.allUniqueItemFlags = allUniqueItemFlags;
	}

	public List<UniqueItemModification> getAllUniqueItemModifications() {
		return allUniqueItemModifications;
	}

	public void setAllUniqueItemModifications(List<UniqueItemModification> allUniqueItemModifications) {
		this.allUniqueItemModifications = allUniqueItemModifications;
	}

	/** The customer whose stock the item belongs to (its related customer). */
	public Customer getDTORelatedCustomer() {
		return relatedCustomer;
	}

	/** The item's modification of the sequence number; null when it has none or its modifications are not loaded. */
	public UniqueItemModification getModification(short sequence) {
		if (allUniqueItemModifications == null)
			return null;
		// Returns the first match in list order, so when two modifications share a sequence
		// number, the later one is never returned; the short argument is compared by value.
		for (UniqueItemModification uim : allUniqueItemModifications) {
			if (uim.getSequenceNumber() == sequence)
				return uim;
		}
		return null;
	}

	/** The stock transfer that brings the item to another stock room, null if none. */
	public StockTransferUniqueItem getStockTransferUniqueItem() {
		return stockTransferUniqueItem;
	}

	public void setStockTransferUniqueItem(StockTransferUniqueItem stockTransferUniqueItem) {
		this.stockTransferUniqueItem = stockTransferUniqueItem;
	}

	/**
	 * The ID of the item's distribution point, 0 when it has none.
	 */
	public long getDistributionPointID() {
		// A missing point and a point whose ID is 0 give the same result, which makeScan treats as
		// no point.
		return distributionPoint == null ? 0 : distributionPoint.getID();
	}

	/**
	 * A copy of the item whose fixed info and flag and modification lists are copies too, so that
	 * changing the item does not change the copy (the state before a change, for comparison).
	 */
	public UniqueItem makeDeepCopy() {
		// makeCopy comes from the base class; the three fields below are then replaced so that
		// they no longer refer to this item's own objects.
		UniqueItem copy = (UniqueItem) makeCopy();
		if (uniqueItemFixedInfo != null)
			copy.uniqueItemFixedInfo = (UniqueItemFixedInfo) uniqueItemFixedInfo.makeCopy();
		if (allUniqueItemFlags != null)
			copy.allUniqueItemFlags = new ArrayList<UniqueItemFlag>(allUniqueItemFlags);
		if (allUniqueItemModifications != null)
			copy.allUniqueItemModifications = new ArrayList<UniqueItemModification>(allUniqueItemModifications);
		return copy;
	}

	/**
	 * A scan of the item as it is now: its IDs, customer, distribution point, wearer, product,
	 * size, stay, status, ownership, reason code and quality grade, at the current time.
	 */
	public Scan makeScan() {
		Scan scan = new Scan();
		// Read once so that the scan timestamp and the year, week and day numbers below all
		// describe the same instant; separate clock reads could fall on either side of a day or
		// week boundary.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The links carry only IDs, so the scan refers to the item, customer, wearer employment,
		// product and size without holding the loaded objects.
		scan.setUniqueItemLink(new UniqueItemLink(getID()));
		scan.setPrimaryID(primaryID);
		scan.setSecondaryID(secondaryID);
		scan.setBusinessUnit(businessUnit);
		scan.setScanTimestamp(now);
		scan.setCustomerLink(customer == null ? null : new CustomerLink(customer.getID()));
		// Unlike the customer, where any non-null object gives a link even with ID 0, a
		// distribution point whose ID is 0 gives no link here.
		scan.setDistributionPointLink(getDistributionPointID() > 0 ? new DistributionPointLink(getDistributionPointID()) : null);
		scan.setWearerEmploymentLink(wearerEmployment == null ? null : new WearerEmploymentLink(wearerEmployment.getID()));
		scan.setProductLink(product == null ? null : new ProductLink(product.getID()));
		scan.setSizeDefinitionLink(sizeDefinition == null ? null : new SizeDefinitionLink(sizeDefinition.getID()));
		// Stay, previous stay and status are passed on as the same objects, not as links.
		scan.setStay(stay);
		scan.setPrevStay(prevStay);
		scan.setStatus(status);
		scan.setCustomerOwned(customerOwned);
		// Without fixed info, the scan's reason code and quality grade keep whatever a new Scan
		// starts with.
		if (uniqueItemFixedInfo != null) {
			scan.setReasonCode(uniqueItemFixedInfo.getReasonCode());
			scan.setQualityGrade(uniqueItemFixedInfo.getQualityGrade());
		}
		scan.setYear(ABSDateUtils.getYearNumberOfWeek(now));
		scan.setWeek(ABSDateUtils.getWeekNumber(now));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(now));
		return scan;
	}

	/**
	 * A scan of the item (makeScan()) with the given transaction type, made by the user of the
	 * session at its workstation.
	 */
	public Scan makeScan(UserSession userSession, long transactionTypeID) {
		// Builds the base scan first, then sets the fields that depend on the session; userSession
		// is used without a null check.
		Scan scan = makeScan();
		// A TransactionType holding only the ID; its descriptions are not loaded here.
		scan.setTransactionType(new TransactionType(transactionTypeID));
		scan.setScanStation(userSession.getWorkstationCode());
		// Without a user profile, the scan keeps whatever system user ID a new Scan starts with.
		if (userSession.getSysUserProfile() != null)
			scan.setSystemUserID(userSession.getSysUserProfile().getID());
		return scan;
	}

	/**
	 * The history line of the item received in stock from the purchase order line: the session's business unit and
	 * workstation, the stock room, customer and number of the purchase order, the item's product, size, ownership, washes
	 * and the reason code and quality grade of its fixed info, quantity 1, the supplier's delivery note number.
	 */
	public ReceiveInStockHistory makeReceiveInStockHistory(UserSession userSession, PurchaseOrderLine purchaseOrderLine, int ageInWeeks,
			String supplierDelNoteNumber) {
		// purchaseOrderLine and its header are both used without null checks.
		PurchaseOrderHeader poh = purchaseOrderLine.getPurchaseOrderHeader();
		// The business unit and workstation come from the session, not from the item's own
		// business unit field, and the customer comes from the purchase order header rather than
		// from the item; washes are read through getWashesTotal.
		ReceiveInStockHistory history = new ReceiveInStockHistory(userSession.getBusinessUnit(), poh.getStockRoom(),
				uniqueItemFixedInfo == null ? null : uniqueItemFixedInfo.getReasonCode(), poh.getCustomer(), product, sizeDefinition,
				uniqueItemFixedInfo == null ? null : uniqueItemFixedInfo.getQualityGrade(), customerOwned, ageInWeeks, getWashesTotal(), 1,
				poh.getPurchaseOrderNumber(), userSession.getWorkstationCode());
		// The delivery note number and the order line are not among the constructor's arguments,
		// so they are set afterwards on the new history line.
		history.setSupplierDelNoteNumber(supplierDelNoteNumber);
		history.setPurchaseOrderLine(purchaseOrderLine);
		return history;
	}
}
