package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOShipmentListLineOR as the persistence delegates read and store it.
 */
public class DTOShipmentListLineOR implements Serializable {
	private static final long serialVersionUID = 1L;

	private int transportUnitNumber;

	public int getTransportUnitNumber() {
		return transportUnitNumber;
	}

	public void setTransportUnitNumber(int transportUnitNumber) {
		this.transportUnitNumber = transportUnitNumber;
	}
}
