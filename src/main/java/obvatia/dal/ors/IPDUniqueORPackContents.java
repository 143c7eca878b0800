/*
 * Adds assembly of OR pack contents, lot-number checks and assemble-pack lists to the generic
 * persistence delegate; each method reports failure through ServerArchipelException.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.ors.UniqueORPackContents;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for UniqueORPackContents objects.
 */
public interface IPDUniqueORPackContents extends IPersistenceDelegate<UniqueORPackContents> {

	void assembleORPackContents(UniqueORPackContents uniqueORPackContents, UniqueItemScanInfo uniqueItemScanInfo) throws ServerArchipelException;

	/**
	 * Takes the broad PersistentObject type and returns a long.
	 */
	long addUniqueORPackContents(PersistentObject uniqueORPackContents) throws ServerArchipelException;

	ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack(long uniqueORPackID, long packProductID, Date deliveryDate) throws ServerArchipelException;

	/**
	 * Returns an int, not a boolean; the pack version adds a pack ID to the keys of
	 * lotNumberDefinedForPackContent.
	 */
	int lotNumberDefined(long packID, long productID, long sizeDefinitionID, String lotNr) throws ServerArchipelException;

	int lotNumberDefinedForPackContent(long productID, long sizeDefinitionID, String lotNr) throws ServerArchipelException;

	void stopAssembleORPackContents(long uniqueORPackID) throws ServerArchipelException;
}
