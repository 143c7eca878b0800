package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;

/**
 * The stock of a product in a stock room as the stock room screens list it: per product, per size (a stock definition), per
 * size and grade or per size and new or used grades, with its default supplier and the quantities on stock and reserved.
 */
public class ProductPerStock extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each reference stays null until the delegate sets it; nothing here requires any of them.
	 */
	private StockDefinitionPerItem stockDefinitionPerItem;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	/**
	 * Held as given; nothing here checks it against product.
	 */
	private Supplier defaultSupplier;
	private boolean newItem;
	private long qtyOnStock;
	/**
	 * Kept apart from qtyOnStock; nothing here subtracts the reserved quantity from it.
	 */
	private long qtyReserved;

	/**
	 * Only a no-arg constructor, unlike the purchase order classes, which also take an id.
	 */
	public ProductPerStock() {
		super();
	}

	public StockDefinitionPerItem getStockDefinitionPerItem() {
		return stockDefinitionPerItem;
	}

	public void setStockDefinitionPerItem(StockDefinitionPerItem stockDefinitionPerItem) {
		this.stockDefinitionPerItem = stockDefinitionPerItem;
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

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public Supplier getDefaultSupplier() {
		return defaultSupplier;
	}

	public void setDefaultSupplier(Supplier defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}

	public boolean isNewItem() {
		return newItem;
	}

	public void setNewItem(boolean newItem) {
		this.newItem = newItem;
	}

	public long getQtyOnStock() {
		return qtyOnStock;
	}

	public void setQtyOnStock(long qtyOnStock) {
		this.qtyOnStock = qtyOnStock;
	}

	public long getQtyReserved() {
		return qtyReserved;
	}

	public void setQtyReserved(long qtyReserved) {
		this.qtyReserved = qtyReserved;
	}
}
