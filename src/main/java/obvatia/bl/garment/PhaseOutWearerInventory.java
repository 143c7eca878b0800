/*
 * Holds one phase-out record that links a WearerInventory to a ProductConversionSize from the
 * customer package. Both start null, and the setters store the given objects.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductConversionSize;

/**
 * A PhaseOutWearerInventory as the persistence delegates read and store it.
 */
public class PhaseOutWearerInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Despite the class name, this field and its accessors are named phaseInWearerInventory,
	 * getPhaseInWearerInventory and setPhaseInWearerInventory.
	 */
	private WearerInventory phaseInWearerInventory;
	private ProductConversionSize productConversionSize;

	public PhaseOutWearerInventory() {
		super();
	}

	public PhaseOutWearerInventory(long id) {
		super(id);
	}

	public WearerInventory getPhaseInWearerInventory() {
		return phaseInWearerInventory;
	}

	public void setPhaseInWearerInventory(WearerInventory phaseInWearerInventory) {
		this.phaseInWearerInventory = phaseInWearerInventory;
	}

	public ProductConversionSize getProductConversionSize() {
		return productConversionSize;
	}

	public void setProductConversionSize(ProductConversionSize productConversionSize) {
		this.productConversionSize = productConversionSize;
	}
}
