/*
 * Carries a physical and a reserved stock count as longs, both 0 until set; no available figure is
 * derived, and nothing stops the reserved count exceeding the physical one.
 */
package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOPhysicalStockAndReservedStock as the persistence delegates read and store it.
 */
public class DTOPhysicalStockAndReservedStock implements Serializable {
	private static final long serialVersionUID = 1L;

	private long physicalStock;
	private long reservedStock;

	public long getPhysicalStock() {
		return physicalStock;
	}

	public void setPhysicalStock(long physicalStock) {
		this.physicalStock = physicalStock;
	}

	public long getReservedStock() {
		return reservedStock;
	}

	public void setReservedStock(long reservedStock) {
		this.reservedStock = reservedStock;
	}
}
