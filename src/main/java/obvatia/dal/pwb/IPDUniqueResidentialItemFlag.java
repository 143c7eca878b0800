package obvatia.dal.pwb;

import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for the flags set on residential items (UNIQUERESIDENTIALITEMFLAG, lines of
 * the item).
 */
public interface IPDUniqueResidentialItemFlag extends IPDPOChild<UniqueResidentialItemFlag> {

	/** The item's flags; with loadDetails the flags themselves are loaded too. */
	List<UniqueResidentialItemFlag> loadAll(long uniqueResidentialItemID, boolean loadDetails) throws ServerArchipelException;

	/** The item's line of the flag, null when the item does not carry it. */
	UniqueResidentialItemFlag getUniqueItemFlag(long uniqueResidentialItemID, long flagID) throws ServerArchipelException;

	/** Deletes the item's flags set before the date that the dialog (by its number) removes. */
	void removeFlags(long uniqueResidentialItemID, Date endDate, long dialogNumber) throws ServerArchipelException;
}
