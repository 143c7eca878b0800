package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.ShipmentListLineOR;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the lines (transport units) of an OR shipment list.
 */
public interface IPDShipmentListLineOR extends IPDPOChild<ShipmentListLineOR> {

	/**
	 * The lines of the shipment list with the packs that each carries; a transport unit number below
	 * 0 takes the lines of every transport unit.
	 */
	ArrayList<ShipmentListLineOR> loadAllForTransportUnit(long shipmentListORID, int transportUnitNumber) throws ServerArchipelException;
}
