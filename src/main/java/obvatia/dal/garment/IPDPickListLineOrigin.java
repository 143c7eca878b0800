package obvatia.dal.garment;

import obvatia.bl.garment.PickListLineOrigin;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber2;
import obvatia.dto.product.DTOConfirmPicking;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for what pick list lines pick for (PICKLISTLINEORIGIN).
 */
public interface IPDPickListLineOrigin extends IPersistenceDelegate<PickListLineOrigin> {

	/**
	 * The origins of the pick list line: as ID how many are planned sales (of sales notes, origin 6, or mounting orders,
	 * origin 10), as number what the others pick for packing note lines and as second number what they pick for other
	 * lines.
	 */
	DTONumber2 getSumPLLOforOrigin(long pickListLineID) throws ServerArchipelException;

	/** What the pick list line picks for sales notes (origin 6), for mounting orders (origin 10) and for the rest. */
	DTOConfirmPicking getPLLOSalesQuantities(long pickListLineID) throws ServerArchipelException;

	/**
	 * Issues up to the quantity on the origins of the base line (of the table, by ID): each takes what it picked (with
	 * differences) or has to pick and has not issued yet. Gives the part of the quantity that they could not take.
	 */
	long updatePickListIssuedQuantity(long quantity, long baseLineTableLinkID, int baseLineType, String baseLineTable, boolean pickedWithDifferences)
			throws ServerArchipelException;

	/** Whether a pick list line picks for the base line (of the table, by ID). */
	boolean isPickListLineRelated(String baseLineTable, long baseLineTableLinkID) throws ServerArchipelException;

	/** The origins of the lines of the pick list, by line. */
	ArrayList<PickListLineOrigin> getAllPLLOriginForPickList(long pickListID) throws ServerArchipelException;

	/** Adds the quantity issued for the work order by an issue from the pick list to the origin (by ID) of a line of that pick list. */
	void updatePLIssuedQuantityFromPLBasedIssue(int quantity, long pickListID, long pickListLineOriginID, long workOrderID) throws ServerArchipelException;

	/**
	 * The origin with its quantities to pick, picked and issued, and whether its line is picked with differences and
	 * confirmed completely, from which an issue takes what is still to issue; null when there is none.
	 */
	PickListLineOrigin getDefaultIssueQty(long pickListLineOriginId) throws ServerArchipelException;
}
