/*
 * Extends the generic ShipmentListOR delegate with reads and void calls, each keyed by a shipment
 * list ID, plus one loader that takes the list object itself.
 */
package obvatia.dal.garment;

import java.util.List;
import obvatia.bl.garment.ShipmentListOR;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.garment.DTOShipmentListLineOR;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the OR shipment lists.
 */
public interface IPDShipmentListOR extends IPersistenceDelegate<ShipmentListOR> {

	/**
	 * Returns nothing, so whatever it loads can reach the caller only through the passed
	 * shipmentlistor or stored data; linesExtraInfo is a flag the caller chooses.
	 */
	void loadShipmentListORDetails(ShipmentListOR shipmentlistor, boolean linesExtraInfo) throws ServerArchipelException;

	int getNumberOfLinesOnShipmentListOR(long shipmentListORId) throws ServerArchipelException;

	ShipmentListOR loadShipmentListORForClose(long shipmentListORId) throws ServerArchipelException;

	void completeShipmentListOR(long shipmentListORID) throws ServerArchipelException;

	boolean isListCompletelyReceived(long shipmentListORID) throws ServerArchipelException;

	List<DTOShipmentListLineOR> getShipmentListLinesToReceive(long shipmentListORID) throws ServerArchipelException;

	void closeShipmentListOR(long shipmentListORID) throws ServerArchipelException;

	long getShipmentListNumber(long shipmentListORID) throws ServerArchipelException;

	/**
	 * Both arguments are long, so swapping the unique item ID and the shipment list ID still
	 * compiles.
	 */
	boolean isUniqueItemOnShipmentList(long uniqueItemId, long shipmentListORId) throws ServerArchipelException;
}
