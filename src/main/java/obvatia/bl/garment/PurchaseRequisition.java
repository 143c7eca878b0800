/*
 * Holds one requisition for buying a product in a size and grade for a stock room, with the
 * supplier, its ordering, price and product-size terms, three quantities, a price, delivery data
 * and linked IDs kept as strings. It defines equality by value: two requisitions are equal when a
 * nine-element key, built from related objects' IDs and a few flags, matches, regardless of their
 * own persistent IDs or quantities. Accessors only read or replace fields. Changing a key field on
 * an object already in a HashSet or HashMap therefore changes its hash and leaves it unreachable
 * there.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;

/**
 * A PurchaseRequisition as the persistence delegates read and store it.
 */
public class PurchaseRequisition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * shipTo is an int code and deliveryPoint a separate object; neither is part of the equality
	 * key.
	 */
	private int shipTo;
	private DeliveryPoint deliveryPoint;
	private Supplier supplier;
	private StockRoom stockRoom;
	private Product product;
	private SizeDefinition sizeDefinition;
	private AggSupplierOrderingTerms supplierOrderingTerms;
	/**
	 * An int rather than a boolean; nothing in this class reads it or resets it.
	 */
	private int recalcNeeded;
	/**
	 * qtyToOrder, qtyRequested and qtyCalculated are independent ints, and none is derived from
	 * another here. None of them takes part in equals, so two requisitions that differ only in
	 * quantity are equal, and a HashSet keeps just the first one added.
	 */
	private int qtyToOrder;
	private StockReservationPerGrade stockReservationPerGrade;
	private int purchaseCategory;
	private int supplierdeliverydays;
	private AggSupplierPriceTerms supplierPriceTerms;
	private double purchasePrice;
	/**
	 * Both linked ID fields are single Strings kept as given; this class neither parses them nor
	 * checks their format.
	 */
	private String linkedWOLIDs;
	private String linkedWOLEIDs;
	private AggSupplierProductSize aggSupplierProductSize;
	/**
	 * preWashBySupplier and codeUniquelyBySupplier are ints outside the equality key, while
	 * preWash and codeUniquely are part of it.
	 */
	private int preWashBySupplier;
	private int codeUniquelyBySupplier;
	private boolean codeUniquely;
	private Modification modification1;
	private Modification modification2;
	private Modification modification3;
	/**
	 * A long user ID, not an object.
	 */
	private long creationUser;
	private QualityGrade requestedGrade;
	private int preWash;
	private int qtyRequested;
	private int qtyCalculated;
	private Date expectedDeliveryDate;

	public PurchaseRequisition() {
		super();
	}

	public int getShipTo() {
		return shipTo;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public AggSupplierOrderingTerms getSupplierOrderingTerms() {
		return supplierOrderingTerms;
	}

	public void setSupplierOrderingTerms(AggSupplierOrderingTerms supplierOrderingTerms) {
		this.supplierOrderingTerms = supplierOrderingTerms;
	}

	public int getRecalcNeeded() {
		return recalcNeeded;
	}

	public void setRecalcNeeded(int recalcNeeded) {
		this.recalcNeeded = recalcNeeded;
	}

	public int getQtyToOrder() {
		return qtyToOrder;
	}

	public void setQtyToOrder(int qtyToOrder) {
		this.qtyToOrder = qtyToOrder;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public int getPurchaseCategory() {
		return purchaseCategory;
	}

	public void setPurchaseCategory(int purchaseCategory) {
		this.purchaseCategory = purchaseCategory;
	}

	public int getSupplierdeliverydays() {
		return supplierdeliverydays;
	}

	public void setSupplierdeliverydays(int supplierdeliverydays) {
		this.supplierdeliverydays = supplierdeliverydays;
	}

	public AggSupplierPriceTerms getSupplierPriceTerms() {
		return supplierPriceTerms;
	}

	public void setSupplierPriceTerms(AggSupplierPriceTerms supplierPriceTerms) {
		this.supplierPriceTerms = supplierPriceTerms;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getLinkedWOLIDs() {
		return linkedWOLIDs;
	}

	public void setLinkedWOLIDs(String linkedWOLIDs) {
		this.linkedWOLIDs = linkedWOLIDs;
	}

	public String getLinkedWOLEIDs() {
		return linkedWOLEIDs;
	}

	public void setLinkedWOLEIDs(String linkedWOLEIDs) {
		this.linkedWOLEIDs = linkedWOLEIDs;
	}

	public AggSupplierProductSize getAggSupplierProductSize() {
		return aggSupplierProductSize;
	}

	public int getPreWashBySupplier() {
		return preWashBySupplier;
	}

	public void setPreWashBySupplier(int preWashBySupplier) {
		this.preWashBySupplier = preWashBySupplier;
	}

	public int getCodeUniquelyBySupplier() {
		return codeUniquelyBySupplier;
	}

	public void setCodeUniquelyBySupplier(int codeUniquelyBySupplier) {
		this.codeUniquelyBySupplier = codeUniquelyBySupplier;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public Modification getModification1() {
		return modification1;
	}

	public Modification getModification2() {
		return modification2;
	}

	public Modification getModification3() {
		return modification3;
	}

	public long getCreationUser() {
		return creationUser;
	}

	public QualityGrade getRequestedGrade() {
		return requestedGrade;
	}

	public void setRequestedGrade(QualityGrade requestedGrade) {
		this.requestedGrade = requestedGrade;
	}

	public void setShipTo(int shipTo) {
		this.shipTo = shipTo;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setAggSupplierProductSize(AggSupplierProductSize aggSupplierProductSize) {
		this.aggSupplierProductSize = aggSupplierProductSize;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public void setModification1(Modification modification1) {
		this.modification1 = modification1;
	}

	public void setModification2(Modification modification2) {
		this.modification2 = modification2;
	}

	public void setModification3(Modification modification3) {
		this.modification3 = modification3;
	}

	public void setCreationUser(long creationUser) {
		this.creationUser = creationUser;
	}

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	public int getQtyRequested() {
		return qtyRequested;
	}

	public void setQtyRequested(int qtyRequested) {
		this.qtyRequested = qtyRequested;
	}

	public int getQtyCalculated() {
		return qtyCalculated;
	}

	public void setQtyCalculated(int qtyCalculated) {
		this.qtyCalculated = qtyCalculated;
	}

	public Date getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}

	public void setExpectedDeliveryDate(Date expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}

	/** The same stock room, product, size, grade, prewash, unique coding and modifications. */
	@Override
	public boolean equals(Object obj) {
		// A null argument, or any object that is not a PurchaseRequisition, fails instanceof and
		// gives false. A subclass instance passes and is compared by the same key.
		if (!(obj instanceof PurchaseRequisition))
			return false;
		// Lists from Arrays.asList compare element by element with equals, so the boxed Long,
		// Integer and Boolean values match by value, not by identity.
		return key().equals(((PurchaseRequisition) obj).key());
	}

	@Override
	public int hashCode() {
		// Uses the same key as equals, so equal requisitions always hash alike. The key is rebuilt
		// on each call from the current field values.
		return key().hashCode();
	}

	/**
	 * The order matters: stock room, product, size, grade, prewash, unique coding, then the three
	 * modifications. For example, stock room ID 12, product 40, no size, grade 3, preWash 1,
	 * codeUniquely true and no modifications give [12, 40, -1, 3, 1, true, -1, -1, -1].
	 */
	private List<Object> key() {
		return Arrays.asList(id(stockRoom), id(product), id(sizeDefinition), id(requestedGrade), preWash, codeUniquely, id(modification1), id(modification2),
				id(modification3));
	}

	/**
	 * Null maps to -1, so a missing reference equals another missing one but differs from any
	 * object whose ID is not -1. An object whose getID returns -1 would match null.
	 */
	private static long id(PersistentObject po) {
		return po == null ? -1 : po.getID();
	}
}
