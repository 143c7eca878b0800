package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The internal supply chains of the stock items of a stock room (INTERNALSUPPLYCHAIN): per stock definition and grade
 * category, the stock rooms that supply it, in sequence.
 */
public interface IPDInternalSupplyChain extends IPersistenceDelegateBasic {

	/**
	 * The chains of the list (InternalSupplyChain) become those of their stock room, stock definition and grade category:
	 * the chains stored for these are replaced by the list's.
	 */
	void updateInternalSupplyChains(ArrayList iscList) throws ServerArchipelException;

	/** Removes the chains of the stock room's stock definition of the grade category. */
	void deleteInternalSupplyChains(long stockRoomID, long stockDefinitionPerItemID, int gradeCategory) throws ServerArchipelException;
}
