/*
 * Declares the persistence contract for residential item scans: the latest scan of an item, scan
 * history, links from scans to client delivery note lines, and the inscan step of a plant process.
 * Every method throws ServerArchipelException, and processCreateResidentialInscan also throws
 * SQLException, so its callers must handle both.
 */
package obvatia.dal.pwb;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public interface IPDResidentialItemScan extends IPersistenceDelegate<ResidentialItemScan> {

    /**
     * Paired with getLastResidentialItemScanID: both take one item ID, one returning a Timestamp
     * and the other a scan ID.
     */
    public Timestamp getLastResidentialItemScanDate(long residentialItemID) throws ServerArchipelException;

    public long getLastResidentialItemScanID(long residentialItemID) throws ServerArchipelException;

    /**
     * Returns the scan ID, a long, even though the name mentions a date; it is looked up by
     * business unit, primary ID and scan time.
     */
    public long getResidentialItemScanDate(long buID, String primaryID, Timestamp scanTimestamp)
            throws ServerArchipelException;

    /**
     * Links by primary ID string, whereas linkResidentialItemScanTOClientDeliveryNoteLine links by
     * scan ID and also takes the delivery note number.
     */
    public void updateResidentialItemScanClientDeliveryNoteLine(long clientDeliveryNoteLineID, String primaryid)
            throws ServerArchipelException;

    public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long residentialItemID, long languageID) throws ServerArchipelException;

    public ArrayList<String> getOutscanWorkstationsCodes(long clientDelNoteID) throws ServerArchipelException;

    /**
     * The only method that can throw SQLException.
     */
    public void processCreateResidentialInscan(PlantProcess process) throws SQLException, ServerArchipelException;

    public List<ResidentialItemScan> getResidentialItemScansForClient(SelectionCriteria selectionCriteria, long clientID) throws ServerArchipelException;

    public void linkResidentialItemScanTOClientDeliveryNoteLine(long clientDeliveryNoteLineID, long clientDeliveryNoteNumber, long residentialItemScanID) throws ServerArchipelException;

    /**
     * Takes the same three values as the link method, with the scan given as lastScanID.
     */
    public void updateForExtraBox(long lastScanID, long clientDeliveryNoteNumber, long clientDeliveryNoteLineID) throws ServerArchipelException;

    ResidentialItemScan getLastResidentialItemScanForRepair(long residentialItemID)  throws ServerArchipelException;
    boolean isUIAlreadyOutScannedInBatch(long batchID, long uriID) throws ServerArchipelException;

    List<ResidentialItemScan> getSpecialResidentialScansForClientBU(long businessUnitID, long clientID) throws ServerArchipelException;
}
