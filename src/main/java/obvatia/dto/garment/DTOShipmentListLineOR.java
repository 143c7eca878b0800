/*
 * Holds one line identified by a final id, a settable transport unit number, and a list of
 * UniqueItemPool objects. The list starts empty and is filled through the reference that
 * getUniqueItems returns.
 */
package obvatia.dto.garment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.scan.UniqueItemPool;

/**
 * A DTOShipmentListLineOR as the persistence delegates read and store it.
 */
public class DTOShipmentListLineOR implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private int transportUnitNumber;
	/**
	 * Final, so the list is never replaced. getUniqueItems hands out this list itself, so adding
	 * or removing through it changes this line.
	 */
	private final List<UniqueItemPool> uniqueItems = new ArrayList<UniqueItemPool>();

	public DTOShipmentListLineOR(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public List<UniqueItemPool> getUniqueItems() {
		return uniqueItems;
	}

	public int getTransportUnitNumber() {
		return transportUnitNumber;
	}

	public void setTransportUnitNumber(int transportUnitNumber) {
		this.transportUnitNumber = transportUnitNumber;
	}
}
