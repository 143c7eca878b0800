/*
 * Models one line of a garment work order as a persistent object: a product with size, finishing
 * method and grade, several quantity counters, pricing, scheduling dates, and links to purchase
 * order lines, purchase requests, emblems and wearer inventory. Both constructors run
 * fillDefaultValues, which sets the starting state: one unit ordered, several dates set from
 * ABSDateUtils.getABSMaxDate(), and correctedQty at -1. The ordered, filled, cancelled, returned
 * and to-be-credited counters feed isActive and getQuantityTODO, which decide whether work is
 * still open. The date fields are transient, and the private writeObject and readObject pair
 * carries them through Java serialization as longs in a fixed order. equals, hashCode and
 * compareTo all depend only on getID().
 */
package obvatia.bl.garment;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IPOActive through isActive, IPOChild, and Comparable so that lines sort by ascending
 * ID.
 */
public class WorkOrderLine extends PersistentObject
        implements IPOChild, IPOActive, Comparable<WorkOrderLine> {
    /**
     * String keys for this line's properties. Many equal a field name exactly (QUANTITYORDERED is
     * "quantityOrdered"), but the upper-case ones and the lower-case product_id and
     * qualitygrade_id use other spellings, so copy the constant instead of building a key from a
     * field name.
     */
    public static final String                         QUANTITYORDERED = "quantityOrdered";
    public static final String                         COMPLETIONDATE = "completionDate";
    public static final String                         CODEUNIQUELY = "codeUniquely";
    public static final String                         INSTRUCTIONS = "instructions";
    public static final String                         QUANTITYFILLED = "quantityFilled";
    public static final String                         QUANTITYPENDINGORDER = "quantityPendingOrder";
    public static final String                         WORKORDER = "workOrder";
    public static final String                         PRODUCT = "product";
    public static final String                         SIZEDEFINITION = "sizeDefinition";
    public static final String                         FINISHINGMETHOD = "finishingMethod";
    public static final String                         REASONCODE = "reasonCode";
    /**
     * The key matches the field qualityGrade, but that field's accessors are getRequestedGrade and
     * setRequestedGrade, so the key name and the accessor names differ.
     */
    public static final String                         QUALITYGRADE = "qualityGrade";
    public static final String                         STATUS = "status";
    public static final String                         QUANTITYPICKED = "quantityPicked";
    public static final String                         PURCHASEREQUEST_ID = "purchaseRequestID";
    public static final String                         QUANTITYSUBSTITUTE = "quantitySubstitute";
    public static final String                         WORKORDERLINE = "WORKORDERLINE";
    public static final String                         PURCHASEORDERLINE_ID = "PURCHASEORDERLINE_ID";
    public static final String                         WORKORDERLINE_ID = "WORKORDERLINE_ID";
    /**
     * The value is "WORKORDER", not "WORKORDER_ID", so code that builds the key from the constant
     * name would not find it.
     */
    public static final String                         WORKORDER_ID = "WORKORDER";
    public static final String                         PRODUCT_ID = "product_id";
    public static final String                         QUALITYGRADE_ID = "qualitygrade_id";
    public static final String                         MODIFICATIONS = "modifications";
    public static final String                         PREWASH = "prewash";
    public static final String                         PRODUCT_CODE = "productCode";
    public static final String                         AVAILABILITY = "availability";
    /**
     * Codes for the availability field. fillDefaultValues never sets that field, so a new line
     * holds 0, which is AVAILABILITY_NOT_APPLICABLE. The values are 0, 1, 2, 4, 5 and 6, with no
     * 3, so compare against the named constants and not against ranges.
     */
    public static final int                            AVAILABILITY_NOT_APPLICABLE = 0;
    public static final int                            AVAILABILITY_AVAILABLE = 1;
    public static final int                            AVAILABILITY_AVAILABLE_SHARED_RESERV = 2;
    public static final int                            AVAILABILITY_NOT_AVAILABLE = 4;
    public static final int                            AVAILABILITY_PARTIALLY_AVAILABLE = 5;
    public static final int                            AVAILABILITY_PARTIALLY_WITH_SHARED_AVAILABLE = 6;
    /**
     * SHOW_WORKORDERS_ALL (3) equals the bitwise OR of the other two codes (1 | 2 = 3).
     */
    public static final int                            SHOW_WORKORDERS_LINKED = 1;
    public static final int                            SHOW_WORKORDERS_NOT_LINKED = 2;
    public static final int                            SHOW_WORKORDERS_ALL = 3;
    /**
     * Codes for salesPriceOrigin. fillDefaultValues starts every line at
     * SALESPRICEORIGIN_NO_PRICE.
     */
    public static final int                            SALESPRICEORIGIN_NO_PRICE = 0;
    public static final int                            SALESPRICEORIGIN_GENERAL_SALES_PRICE = 1;
    public static final int                            SALESPRICEORIGIN_PLPC = 2;
    /**
     * Codes for manualPriceChange. The default is MANUALPRICECHANGE_AUTOMATICALLY.
     */
    public static final int                            MANUALPRICECHANGE_AUTOMATICALLY = 0;
    public static final int                            MANUALPRICECHANGE_MANUALLY = 1;
    /**
     * Codes for the prewash field. The default is PREWASH_NOT_NEEDED.
     */
    public static final int                            PREWASH_NOT_NEEDED = 0;
    public static final int                            PREWASH_NEEDED = 1;
    /**
     * fillDefaultValues sets approvalStatus to the literal 0, which equals STATUS_NOT_APPROVED. If
     * this constant's value changes, the default does not change with it.
     */
    public static final int STATUS_NOT_APPROVED = 0;
    public static final int STATUS_APPROVED_VIA_ORDER = 1;
    public static final int STATUS_APPROVED_VIA_MANUAL_SELECTION = 2;

    /**
     * quantityOrdered, quantityFilled and quantityCancelled are combined in isActive and
     * getQuantityTODO, so a change to any of them can change whether the line counts as active.
     */
    private int                                        quantityOrdered;
    /**
     * Transient, so default serialization skips it and writeObject and readObject carry it as a
     * long instead. Its getter and setter copy the Date, so a caller who changes a Date it passed
     * in or received does not change this field.
     */
    private transient Date                             completionDate;
    private boolean                                    codeUniquely;
    private String                                     instructions;
    private int                                        quantityFilled;
    private int                                        quantityPendingOrder;
    private WorkOrder                                  workOrder;
    private Product                                    product;
    private SizeDefinition                             sizeDefinition;
    private FinishingMethod                            finishingMethod;
    private ReasonCode                                 reasonCode;
    private QualityGrade                               qualityGrade;
    private int                                        quantityCancelled;
    private PurchaseOrderLine                          purchaseOrderLine;
    private EmblemTemplate                             emblemTemplate;
    /**
     * Not set by fillDefaultValues, so it stays the zero char until setDbFlag is called.
     */
    private char                                       dbFlag;
    /**
     * Holds a PurchaseRequest object. makeCopy clears it on the copy.
     */
    private PurchaseRequest                            purchaseRequestID;
    /**
     * A raw list that getModification expects to contain WorkOrderLineModification elements. It
     * can be null, and fillDefaultValues never initialises it.
     */
    private ArrayList                                  modificationWorkOrderLines;
    /**
     * Created lazily by getAllEmblems, so that getter never returns null.
     */
    private List                                       emblems;
    /**
     * Set to null by fillDefaultValues, so getAllStockRooms returns null until a list is set.
     */
    private ArrayList                                  stockrooms;
    private int                                        quantityPicked;
    private int                                        quantitySubstitute;
    private double                                     salesPrice;
    private int                                        quantityToBeCredited;
    private int                                        quantityReturned;
    private boolean                                    fromPLPC;
    private int                                        wearerGarmentBudgetValue;
    private transient Date                             expectedDate;
    private transient Date                             slaDeliveryDate;
    private RentalQuantityAdjustment                   rentalQuantityAdjustment;
    private int                                        polSequenceNumber;
    private double                                     discount;
    private boolean                                    salesItem;
    private boolean                                    startService;
    private boolean                                    toBeMounted;
    private int                                        qtyFirstDelivery;
    private int                                        qtyMounted;
    /**
     * Boxed, so it can hold null. It stays null until setFulfillmentGroup is called, because
     * fillDefaultValues does not touch it.
     */
    private Integer                                    fulfillmentGroup;
    private boolean                                    directEmbroidery;
    private Employee                                   salesEmployee1;
    private Employee                                   salesEmployee2;
    private int                                        replaceOption;
    private WearerInventory                            oldWearerInventory;
    private int                                        availability;
    /**
     * Created with capacity 2 by the field initializer, which runs before the constructor body
     * calls fillDefaultValues. fillDefaultValues does not reset it. The getter returns this same
     * live list, and the setter replaces it.
     */
    private ArrayList                                  qtyStockReserved = new ArrayList(2);
    private double                                     totalNetAmount;
    private int                                        salesPriceOrigin;
    private int                                        manualPriceChange;
    /**
     * Created lazily by getGarmentSalesHistoryIDs, so that getter never returns null.
     */
    private ArrayList<Long>                            garmentSalesHistoryIDs;
    private int                                        budgetRequired;
    private int                                        quantityPhaseIn;
    private WearerInventory                            phaseInWearerInventory;
    private int                                        executedBy;
    private Supplier                                   defaultSupplier;
    private int                                        initialIssued;
    private int                                        prewash;
    private int                                        qtyReserved;
    private transient Date                             internalShippingDate;
    private int                                        replenishmentSequenceNumber;
    private int                                        qtyPrepared;
    private transient Date                             startRentDate;
    private int                                        qtyScannedForShipping;
    private boolean                                    outOfServiceProduct;
    /**
     * Stores a grade ID as a plain long, not a QualityGrade object. It is read and written through
     * getDefaultGradeID and setDefaultGradeID and starts at 0.
     */
    private long                                       defaultGrade;
    private int                                        approvalStatus;
    private long                                       correctedQty;
    private boolean                                    existsLinkedPOFromBackOrder;
    private int                                        maxInventoryIncrease;
    /**
     * Transient. writeObject writes it as the last of the six longs, and readObject reads it back
     * with fromLongToTimestamp.
     */
    private transient Timestamp                        availabilityTimestamp;
    private SalesWearer                                salesWearer;

    /**
     * Delegates with an id of -1, so lines built without an id get the same defaults as lines
     * built with one.
     */
    public WorkOrderLine() {
        this(-1);
    }

    /**
     * Hands the id to PersistentObject and then applies fillDefaultValues. By the time
     * fillDefaultValues runs, field initializers such as the one for qtyStockReserved have already
     * run, because they execute right after super(id) returns.
     */
    public WorkOrderLine(long id) {
        super(id);
        fillDefaultValues();
    }

    public double getDiscount() {
        return this.discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public Date getCompletionDate() {
        // A null date stays null; any other date is returned as a new Date with the same
        // millisecond value.
        return completionDate != null ? new Date(completionDate.getTime()) : null;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate != null ? new Date(completionDate.getTime()) : null;
    }

    public boolean isCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(boolean codeUniquely) {
        this.codeUniquely = codeUniquely;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getQuantityFilled() {
        return quantityFilled;
    }

    public void setQuantityFilled(int quantityFilled) {
        this.quantityFilled = quantityFilled;
    }

    public int getQuantityPendingOrder() {
        return quantityPendingOrder;
    }

    public void setQuantityPendingOrder(int quantityPendingOrder) {
        this.quantityPendingOrder = quantityPendingOrder;
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        this.workOrder = workOrder;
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

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Returns the qualityGrade field under the name "requested grade", which matches the
     * QUALITYGRADE key.
     */
    public QualityGrade getRequestedGrade() {
        return qualityGrade;
    }

    public void setRequestedGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }

    public int getQuantitySubstitute() {
        return quantitySubstitute;
    }

    public void setQuantitySubstitute(int quantitySubstitute) {
        this.quantitySubstitute = quantitySubstitute;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are seen by
     * getModification.
     */
    public void setAllWorkOrderLineModification(ArrayList modifications) {
        this.modificationWorkOrderLines = modifications;
    }

    public ArrayList getAllWorkOrderLineModification() {
        return modificationWorkOrderLines;
    }

    public void setAllEmblems(List emblems) {
        this.emblems = emblems;
    }

    /**
     * The list created here is stored before it is returned, so items a caller adds to the
     * returned list stay on the line. Calling setAllEmblems(null) makes the next call start a
     * fresh empty list.
     */
    public List getAllEmblems() {
        if (this.emblems == null) {
            this.emblems = new ArrayList();
        }
        return this.emblems;
    }

    public void setAllStockRooms(ArrayList stockrooms) {
        this.stockrooms = stockrooms;
    }

    /**
     * Can return null, because fillDefaultValues sets stockrooms to null and nothing here creates
     * a list.
     */
    public ArrayList getAllStockRooms() {
        return stockrooms;
    }

    public void setPurchaseOrderLine(PurchaseOrderLine pol) {
        this.purchaseOrderLine = pol;
    }

    public PurchaseOrderLine getPurchaseOrderLine() {
        return this.purchaseOrderLine;
    }

    public void setEmblemTemplate(EmblemTemplate et) {
        this.emblemTemplate = et;
    }

    public EmblemTemplate getEmblemTemplate() {
        return this.emblemTemplate;
    }


    public Date getSLADeliveryDate() {
        return slaDeliveryDate != null ? new Date(slaDeliveryDate.getTime()) : null;
    }

    public void setSLADeliveryDate(Date dt) {
        this.slaDeliveryDate = dt != null ? new Date(dt.getTime()) : null;
    }

    public Date getExpectedDate() {
        return expectedDate != null ? new Date(expectedDate.getTime()) : null;
    }

    public void setExpectedDate(Date dt) {
        this.expectedDate = dt != null ? new Date(dt.getTime()) : null;
    }

    public int getWearerGarmentBudgetValue() {
        return this.wearerGarmentBudgetValue;
    }

    public void setWearerGarmentBudgetValue(int wearerGarmentBudgetValue) {
        this.wearerGarmentBudgetValue = wearerGarmentBudgetValue;
    }

    public SalesWearer getSalesWearer() {
        return salesWearer;
    }

    public void setSalesWearer(SalesWearer salesWearer) {
        this.salesWearer = salesWearer;
    }

    /**
     * Sets the starting state and is called by the constructor. Fields it does not assign keep
     * their current values if it is called again on a used line. These include quantityPicked,
     * toBeMounted, qtyFirstDelivery, qtyMounted, fulfillmentGroup, availability, emblems, the
     * modification list, qtyStockReserved, purchaseRequestID and dbFlag.
     */
    @Override
    public void fillDefaultValues() {
        // With one unit ordered and nothing filled or cancelled, a fresh line is active under the
        // normal rule in isActive (0 + 0 < 1), and getQuantityTODO returns 1.
        this.quantityOrdered = 1;
        this.completionDate = ABSDateUtils.getABSMaxDate();
        this.codeUniquely = false;
        this.instructions = "";
        this.quantityFilled = 0;
        this.quantityPendingOrder = 0;
        this.workOrder = null;
        this.product = null;
        this.sizeDefinition = null;
        this.finishingMethod = null;
        this.reasonCode = null;
        this.qualityGrade = null;
        this.quantityCancelled = 0;
        this.stockrooms = null;
        this.purchaseOrderLine = null;
        this.emblemTemplate = null;
        this.quantitySubstitute = 0;
        this.fromPLPC = false;
        this.salesPrice = 0;
        this.quantityToBeCredited = 0;
        this.quantityReturned = 0;
        // completionDate, expectedDate and internalShippingDate all start from
        // ABSDateUtils.getABSMaxDate(), while slaDeliveryDate and startRentDate start as null.
        this.expectedDate = ABSDateUtils.getABSMaxDate();
        this.slaDeliveryDate = null;
        this.wearerGarmentBudgetValue = 0;
        this.salesItem = false;
        this.startService = false;
        this.rentalQuantityAdjustment = null;
        this.salesPriceOrigin = SALESPRICEORIGIN_NO_PRICE;
        this.manualPriceChange = MANUALPRICECHANGE_AUTOMATICALLY;
        this.executedBy = 1;
        this.initialIssued = 0;
        this.prewash = WorkOrderLine.PREWASH_NOT_NEEDED;
        this.internalShippingDate = ABSDateUtils.getABSMaxDate();
        this.replenishmentSequenceNumber = 0;
        this.polSequenceNumber = 0;
        this.startRentDate = null;
        this.outOfServiceProduct = false;
        this.defaultGrade = 0;
        this.approvalStatus = 0;
        // -1 marks the quantity as not set yet
        this.correctedQty = -1;
        this.maxInventoryIncrease = 0;
        this.salesWearer = null;
    }

    /**
     * Takes the copy from PersistentObject.makeCopy and casts it to WorkOrderLine. The cast throws
     * ClassCastException if that copy is not a WorkOrderLine.
     */
    @Override
    public PersistentObject makeCopy() {
        WorkOrderLine workorderline = (WorkOrderLine) super.makeCopy();
        // Clears the purchase order line and the purchase request on the copy only, so the copy is
        // not tied to the original's purchase links. The original line keeps both.
        workorderline.setPurchaseOrderLine(null);
        workorderline.setPurchaseRequestID(null);
        return workorderline;
    }

    /**
     * Prints each related object as its ID, or as the text "null", so the method works on partly
     * filled lines. Of the dates, it includes only startRentDate.
     */
    @Override
    public String toString() {
        return "WorkOrderLine: ID=" + getID() + ",quantityOrdered=" + this.quantityOrdered + ",codeUniquely=" +
               this.codeUniquely + ",instructions=" + this.instructions +
               ",quantityFilled=" + this.quantityFilled + ",quantityPendingOrder=" + this.quantityPendingOrder +
               ",workOrder=" + (this.workOrder == null ? "null" : this.workOrder.getID()) +
               ",product=" + (this.product == null ? "null" : this.product.getID()) +
               ",sizeDefinition=" + (this.sizeDefinition == null ? "null" : this.sizeDefinition.getID()) +
               ",finishingMethod=" + (this.finishingMethod == null ? "null" : this.finishingMethod.getID()) +
               ",reasonCode=" + (this.reasonCode == null ? "null" : this.reasonCode.getID()) +
               ",qualityGrade=" + (this.qualityGrade == null ? "null" : this.qualityGrade.getID()) +
               ",quantityCancelled=" + this.quantityCancelled + ",quantityPicked=" + this.quantityPicked +
               ",quantitySubstitute=" + this.quantitySubstitute+ 
               ",startRentDate=" + this.startRentDate;
    }

    @Override
    public char getDbFlag() {
        return this.dbFlag;
    }

    @Override
    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    /**
     * Reads workOrder.getOrigin() first, so a work order must be set before this is called. Lines
     * whose work order has origin 7 follow a different rule from all other lines.
     */
    @Override
    public boolean isActive() {
        if (workOrder.getOrigin() != 7) {
            // Equal to getQuantityTODO() > 0. For example, with 5 ordered, 3 filled and 2
            // cancelled, 5 < 5 is false, so the line is inactive.
            return quantityFilled + quantityCancelled < quantityOrdered;
        } else {
            // for origin 7 the line stays active until the quantity to be credited has been returned
            return quantityReturned < quantityToBeCredited;
        }
    }

    /**
     * The int difference is widened to long. It goes negative when the filled and cancelled counts
     * exceed the ordered count (4 - 3 - 2 = -1). It ignores the work order's origin, so for
     * origin-7 lines it can disagree with isActive.
     */
    public long getQuantityTODO() {
        return this.quantityOrdered - this.quantityFilled - this.quantityCancelled;
    }

    /**
     * Returns null when no modification list has been set. Otherwise it scans the list in order
     * and returns the first entry whose sequence number equals the argument, or null if none does.
     */
    public WorkOrderLineModification getModification(short sequence) {
        if (this.modificationWorkOrderLines == null) return null;
        WorkOrderLineModification wolm;
        for (Iterator it = this.modificationWorkOrderLines.iterator(); it.hasNext();) {
            // Each element is cast, so an element that is not a WorkOrderLineModification throws
            // ClassCastException when the scan reaches it.
            wolm = (WorkOrderLineModification) it.next();
            if (wolm.getSequenceNumber() == sequence) {
                return wolm;
            }
        }
        return null;
    }

    public int getQuantityPicked() {
        return quantityPicked;
    }

    public void setQuantityPicked(int newQuantityPicked) {
        quantityPicked = newQuantityPicked;
    }

    public void setFromPLPC(boolean b) {
        this.fromPLPC = b;
    }

    public boolean isFromPLPC() {
        return this.fromPLPC;
    }

    public void setSalesPrice(double price) {
        salesPrice = price;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setQuantityToBeCredited(int qty){
        this.quantityToBeCredited = qty;
    }

    public int getQuantityToBeCredited() {
        return quantityToBeCredited;
    }

    public void setQuantityReturned(int qty){
        quantityReturned = qty;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    /**
     * defaultWriteObject writes every non-transient field. The six transient date values then
     * follow as longs in a fixed order. synchronized holds this object's lock, so synchronized
     * callers cannot change fields in the middle of writing.
     */
    private synchronized void writeObject(java.io.ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        // transient dates are written as longs after the default fields
        s.writeLong(ABSDateUtils.fromDateToLong(completionDate));
        // Adding or removing a transient date means adding or removing a long at the same position
        // here and in readObject. Otherwise every later value is read into the wrong field.
        s.writeLong(ABSDateUtils.fromDateToLong(slaDeliveryDate));
        s.writeLong(ABSDateUtils.fromDateToLong(expectedDate));
        s.writeLong(ABSDateUtils.fromDateToLong(internalShippingDate));
        s.writeLong(ABSDateUtils.fromDateToLong(startRentDate));
        s.writeLong(ABSDateUtils.fromTimestampToLong(availabilityTimestamp));
    }

    /**
     * Reads the default fields and then exactly six longs. A stream that ends early makes readLong
     * throw EOFException.
     */
    private void readObject(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // read back in the order used by writeObject
        completionDate = ABSDateUtils.fromLongToDate(s.readLong());
        slaDeliveryDate = ABSDateUtils.fromLongToDate(s.readLong());
        expectedDate = ABSDateUtils.fromLongToDate(s.readLong());
        internalShippingDate = ABSDateUtils.fromLongToDate(s.readLong());
        startRentDate = ABSDateUtils.fromLongToDate(s.readLong());
        // The timestamp is read last because writeObject writes it last. Each value is converted
        // back with the ABSDateUtils method that matches the one used to write it.
        availabilityTimestamp = ABSDateUtils.fromLongToTimestamp(s.readLong());
    }

    public void setSalesItem(boolean salesItem) {
        this.salesItem = salesItem;
    }

    public boolean isSalesItem() {
        return this.salesItem;
    }

    public void setStartService(boolean startService) {
        this.startService = startService;
    }

    public boolean isStartService() {
        return this.startService;
    }

    public void setToBeMounted(boolean toBeMounted) {
        this.toBeMounted = toBeMounted;
    }

    public boolean isToBeMounted() {
        return this.toBeMounted;
    }

    public void setQtyFirstDelivery(int qtyFirstDelivery) {
        this.qtyFirstDelivery = qtyFirstDelivery;
    }

    public int getQtyFirstDelivery() {
        return qtyFirstDelivery;
    }

    public void setQtyMounted(int qtyMounted) {
        this.qtyMounted = qtyMounted;
    }

    public int getQtyMounted() {
        return qtyMounted;
    }


    public RentalQuantityAdjustment getRentalQuantityAdjustment() {
        return rentalQuantityAdjustment;
    }

    public void setRentalQuantityAdjustment(RentalQuantityAdjustment rentalQuantityAdjustment) {
        this.rentalQuantityAdjustment = rentalQuantityAdjustment;
    }

    public void setFulfillmentGroup(Integer fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    public Integer getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    public void setDirectEmbroidery(boolean directEmbroidery) {
        this.directEmbroidery = directEmbroidery;
    }

    public boolean isDirectEmbroidery() {
        return this.directEmbroidery;
    }

    public Employee getSalesEmployee1() {
        return salesEmployee1;
    }

    public void setSalesEmployee1(Employee emp) {
        this.salesEmployee1 = emp;
    }

    public Employee getSalesEmployee2() {
        return salesEmployee2;
    }

    public void setSalesEmployee2(Employee emp) {
        this.salesEmployee2 = emp;
    }

    public void setReplaceOption(int replaceOption) {
        this.replaceOption = replaceOption;
    }

    public int getReplaceOption() {
        return replaceOption;
    }

    public void setOldWearerInventory(WearerInventory oldWearerInventory) {
         this.oldWearerInventory = oldWearerInventory;
    }

    public WearerInventory getOldWearerInventory() {
        return this.oldWearerInventory;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getAvailability() {
        return this.availability;
    }

    public void setQtyStockReserved(ArrayList qtyStockReserved) {
        // Stores the caller's list without copying it. After this, the list created in the field
        // initializer is no longer used.
        this.qtyStockReserved = qtyStockReserved;
    }

    public ArrayList getQtyStockReserved() {
        return this.qtyStockReserved;
    }

    public void setPurchaseRequestID(PurchaseRequest purchaseRequestID) {
        this.purchaseRequestID = purchaseRequestID;
    }

    public void setAuxiliaryStatus(int auxiliaryStatus) {
    }

    public PurchaseRequest getPurchaseRequestID() {
        return this.purchaseRequestID;
    }

    public void setTotalNetAmount(double totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    public double getTotalNetAmount() {
        return this.totalNetAmount;
    }

    public void setSalesPriceOrigin(int salesPriceOrigin) {
        this.salesPriceOrigin = salesPriceOrigin;
    }

    public int getSalesPriceOrigin() {
        return salesPriceOrigin;
    }

    public void setManualPriceChange(int manualPriceChange) {
        this.manualPriceChange = manualPriceChange;
    }

    public int getManualPriceChange() {
        return manualPriceChange;
    }

    public void setGarmentSalesHistoryIDs(ArrayList<Long> garmentSalesHistoryIDs) {
        this.garmentSalesHistoryIDs = garmentSalesHistoryIDs;
    }

    public ArrayList<Long> getGarmentSalesHistoryIDs() {
        // Creates and stores an empty list on first use, so callers can add IDs to the returned
        // list directly.
        if (garmentSalesHistoryIDs == null) {
            garmentSalesHistoryIDs = new ArrayList<Long>();            
        }
        return garmentSalesHistoryIDs;
    }

    public void setBudgetRequired(int budgetRequired) {
        this.budgetRequired = budgetRequired;
    }

    public int getBudgetRequired() {
        return this.budgetRequired;
    }

    public void setQuantityPhaseIn(int quantityPhaseIn) {
        this.quantityPhaseIn = quantityPhaseIn;
    }

    public int getQuantityPhaseIn() {
        return quantityPhaseIn;
    }

    public void setPhaseInWearerInventory(WearerInventory phaseInWearerInventory) {
         this.phaseInWearerInventory = phaseInWearerInventory;
    }

    public WearerInventory getPhaseInWearerInventory() {
        return this.phaseInWearerInventory;
    }

    public void setExecutedBy(int executedBy) {
        this.executedBy = executedBy;
    }

    public int getExecutedBy() {
        return executedBy;
    }

    public void setDefaultSupplier(Supplier defaultSupplier) {
        this.defaultSupplier = defaultSupplier;
    }

    public Supplier getDefaultSupplier() {
        return this.defaultSupplier;
    }

    public void setInitialIssued(int initialIssued) {
        this.initialIssued = initialIssued;
    }

    public int getInitialIssued() {
        return this.initialIssued;
    }

    public void setPrewash(int prewash) {
        this.prewash = prewash;
    }

    public int getPrewash() {
        return this.prewash;
    }

    public int getQtyReserved() {
        return this.qtyReserved;
    }

    public void setQtyReserved(int qtyReserved) {
        this.qtyReserved = qtyReserved;
    }

    public Date getInternalShippingDate() {
        return this.internalShippingDate != null ? new Date(this.internalShippingDate.getTime()) : null;
    }

    public void setInternalShippingDate(Date internalShippingDate) {
        this.internalShippingDate = internalShippingDate != null ? new Date(internalShippingDate.getTime()) : null;
    }

    public int getReplenishmentSequenceNumber() {
        return replenishmentSequenceNumber;
    }

    public void setReplenishmentSequenceNumber(int replenishmentSequenceNumber) {
        this.replenishmentSequenceNumber = replenishmentSequenceNumber;
    }

    public int getPolSequenceNumber() {
        return this.polSequenceNumber;
    }

    public void setPolSequenceNumber(int polSequenceNumber) {
        this.polSequenceNumber = polSequenceNumber;
    }

    public int getQtyPrepared() {
        return qtyPrepared;
    }

    public void setQtyPrepared(int qtyPrepared) {
        this.qtyPrepared = qtyPrepared;
    }

    public Date getStartRentDate() {
        return startRentDate;
    }

    public void setStartRentDate(Date startRentDate) {
        this.startRentDate = startRentDate;
    }

    public int getQtyScannedForShipping() {
        return qtyScannedForShipping;
    }

    public void setQtyScannedForShipping(int qtyScannedForShipping) {
        this.qtyScannedForShipping = qtyScannedForShipping;
    }

    public void setOutOfServiceProduct(boolean oosp) {
        this.outOfServiceProduct = oosp;
    }

    public boolean isOutOfServiceProduct() {
        return this.outOfServiceProduct;
    }

    /**
     * Replaces only the stored grade ID. It does not touch the requested grade reached through
     * setRequestedGrade.
     */
    public void setDefaultGradeID(long id) {
        this.defaultGrade = id;
    }

    public long getDefaultGradeID() {
        return this.defaultGrade;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public long getCorrectedQty() {
        return correctedQty;
    }

    public void setCorrectedQty(long correctedQty) {
        this.correctedQty = correctedQty;
    }

    public boolean isExistsLinkedPOFromBackOrder() {
        return existsLinkedPOFromBackOrder;
    }

    public void setExistsLinkedPOFromBackOrder(boolean existsLinkedPOFromBackOrder) {
        this.existsLinkedPOFromBackOrder = existsLinkedPOFromBackOrder;
    }
    
    public int getMaxInventoryIncrease() {
        return this.maxInventoryIncrease;
    }

    public void setMaxInventoryIncrease(int maxInventoryIncrease) {
        this.maxInventoryIncrease = maxInventoryIncrease;
    }

    public Timestamp getAvailabilityTimestamp() {
        return availabilityTimestamp;
    }

    public void setAvailabilityTimestamp(Timestamp availabilityTimestamp) {
        this.availabilityTimestamp = availabilityTimestamp;
    }

    /**
     * Turns the ID into a string and hashes that string. Equal IDs give equal strings, so this
     * stays consistent with equals. If a line's ID changes while the line is a key in a hash set
     * or map, it will no longer be found there.
     */
    @Override
    public int hashCode() {
        // unique attribute
        return ("" + getID()).hashCode();
    }

    /**
     * Looks at nothing but the ID, so two lines with the same ID are equal even if their
     * quantities, products or dates differ. instanceof is false for null, so equals(null) returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        //two WorkOrderLines are equal if they have the same ID
        if (!(obj instanceof WorkOrderLine)) {
            return false;
        }
        WorkOrderLine woLine = (WorkOrderLine) obj;
        return woLine.getID() == getID();
    }

    /**
     * Sorts in ascending order of ID. It returns 0 exactly when equals returns true, so a sorted
     * set keeps only one line per ID. It compares the IDs rather than subtracting them, so large
     * IDs cannot overflow into a result with the wrong sign.
     */
    @Override
    public int compareTo(WorkOrderLine other) {
        if (this.getID() == other.getID()) {
            return 0;
        } else if (this.getID() < other.getID()) {
            return -1;
        } else {
            return 1;
        }
    }
}
