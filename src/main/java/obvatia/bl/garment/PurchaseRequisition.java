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

/**
 * A PurchaseRequisition as the persistence delegates read and store it.
 */
public class PurchaseRequisition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int shipTo;
	private DeliveryPoint deliveryPoint;
	private Supplier supplier;
	private StockRoom stockRoom;
	private Product product;
	private SizeDefinition sizeDefinition;
	private AggSupplierOrderingTerms supplierOrderingTerms;
	private int recalcNeeded;
	private int qtyToOrder;
	private StockReservationPerGrade stockReservationPerGrade;
	private int purchaseCategory;
	private int supplierdeliverydays;
	private AggSupplierPriceTerms supplierPriceTerms;
	private double purchasePrice;
	private String linkedWOLIDs;
	private String linkedWOLEIDs;
	private AggSupplierProductSize aggSupplierProductSize;
	private int preWashBySupplier;
	private int codeUniquelyBySupplier;
	private boolean codeUniquely;
	private Modification modification1;
	private Modification modification2;
	private Modification modification3;
	private long creationUser;
	private QualityGrade requestedGrade;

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
}
