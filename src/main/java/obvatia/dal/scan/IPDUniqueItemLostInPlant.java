/*
 * Extends the child delegate for UniqueItemLostInPlant with a public row mapper and three
 * operations over a whole business unit, each returning a long.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemLostInPlant;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Persistence contract of UniqueItemLostInPlant (the methods that PDUniqueItemLostInPlant
 * implements beyond the generic ones).
 */
public interface IPDUniqueItemLostInPlant extends IPDPOChild<UniqueItemLostInPlant> {
	/**
	 * Throws SQLException rather than ServerArchipelException.
	 */
	int readDataIntoObject( ResultSet rs, UniqueItemLostInPlant po, int index ) throws SQLException;

	/**
	 * This method and both find methods take only the business unit ID.
	 */
	long markAllUiAsLostForBU( long buID ) throws ServerArchipelException;

	long findAllUiLostForBU( long buID ) throws ServerArchipelException;

	long findAllUiLostWhileRaggedForBU( long buID ) throws ServerArchipelException;
}
