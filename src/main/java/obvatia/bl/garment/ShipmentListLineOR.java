package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItemPool;
import java.util.ArrayList;

/**
 * A line of an OR shipment list (SHIPMENTLISTLINEOR): one transport unit of the list, with the OR
 * packs (unique items, SHIPMENTLISTLINEORPACK) that it carries.
 */
public class ShipmentListLineOR extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning list; setting it does not add this line to that list's
	 * shipmentListLinesOR.
	 */
	private ShipmentListOR shipmentListOR;
	private int transportUnitNumber;
	/**
	 * Starts as an empty list, so a new line has no packs instead of null; setPacks stores
	 * whatever it is given, null included.
	 */
	private ArrayList<UniqueItemPool> packs = new ArrayList<UniqueItemPool>();
	private char dbFlag;

	public ShipmentListLineOR() {
		super();
	}

	public ShipmentListOR getShipmentListOR() {
		return shipmentListOR;
	}

	public void setShipmentListOR(ShipmentListOR shipmentListOR) {
		this.shipmentListOR = shipmentListOR;
	}

	public int getTransportUnitNumber() {
		return transportUnitNumber;
	}

	public void setTransportUnitNumber(int transportUnitNumber) {
		this.transportUnitNumber = transportUnitNumber;
	}

	public ArrayList<UniqueItemPool> getPacks() {
		return packs;
	}

	public void setPacks(ArrayList<UniqueItemPool> packs) {
		this.packs = packs;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
