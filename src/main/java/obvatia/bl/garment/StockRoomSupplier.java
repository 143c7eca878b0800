/*
 * Links one supplier to one stock room. The object holds only the two references, each null until
 * its own setter runs, and nothing here checks the pair.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Supplier;

/**
 * A StockRoomSupplier as the persistence delegates read and store it.
 */
public class StockRoomSupplier extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Supplier supplier;
	private StockRoom stockroom;

	public StockRoomSupplier() {
		super();
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public StockRoom getStockroom() {
		return stockroom;
	}

	public void setStockroom(StockRoom stockroom) {
		this.stockroom = stockroom;
	}
}
