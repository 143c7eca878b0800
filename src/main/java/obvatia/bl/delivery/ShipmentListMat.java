/*
 * Holds the two ends of a shipment as plain references: the business unit and stock room shipped
 * from, and those shipped to. Each is set and read on its own.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;

/**
 * A shipment list mat.
 */
public class ShipmentListMat extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All four endpoints stay null until set. No setter checks that a stock room belongs to the
	 * business unit beside it, or that the from and to sides differ.
	 */
	private BusinessUnit shipFromBusinessUnit;
	private BusinessUnit shipToBusinessUnit;
	private StockRoom shipFromStockroom;
	private StockRoom shipToStockroom;

	public ShipmentListMat() {
		super();
	}

	public ShipmentListMat(long id) {
		super(id);
	}

	public BusinessUnit getShipFromBusinessUnit() {
		return shipFromBusinessUnit;
	}

	public void setShipFromBusinessUnit(BusinessUnit shipFromBusinessUnit) {
		this.shipFromBusinessUnit = shipFromBusinessUnit;
	}

	public BusinessUnit getShipToBusinessUnit() {
		return shipToBusinessUnit;
	}

	public void setShipToBusinessUnit(BusinessUnit shipToBusinessUnit) {
		this.shipToBusinessUnit = shipToBusinessUnit;
	}

	public StockRoom getShipFromStockroom() {
		return shipFromStockroom;
	}

	public void setShipFromStockroom(StockRoom shipFromStockroom) {
		this.shipFromStockroom = shipFromStockroom;
	}

	public StockRoom getShipToStockroom() {
		return shipToStockroom;
	}

	public void setShipToStockroom(StockRoom shipToStockroom) {
		this.shipToStockroom = shipToStockroom;
	}
}
