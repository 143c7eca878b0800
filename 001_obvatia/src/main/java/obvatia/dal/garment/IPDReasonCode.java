/*
 * Declares queries over ReasonCode records on top of the generic IPersistenceDelegate contract.
 * Some return whole ReasonCode objects or lists, filtered by web language settings, reason group,
 * code, delivery note or route transaction types; others return only a numeric id for a fixed
 * purpose. Two methods update reason rows and return nothing. All but one report failures through
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDReasonCode extends IPersistenceDelegate<ReasonCode> {


    /**
     * The two booleans are passed positionally, so callers must keep their order:
     * getReturnableGarmentsOnly first, then getEmbRepairs.
     */
    public ArrayList<ReasonCode> getGarmReasonCodesForWEB(WebLanguagesDTO webLanguagesDTO, boolean getReturnableGarmentsOnly, boolean getEmbRepairs) throws
            ServerArchipelException;


    ReasonCode getReasonCodeForIssueFromDeliveryNote(long deliveryNoteId) throws ServerArchipelException;


    ReasonCode getReasonCodeForDeliveryNote() throws ServerArchipelException;


    public ArrayList<ReasonCode> getCollectionForPLPCPerReasonCode() throws
            ServerArchipelException;


    ArrayList<String> getReasonGroupsForCombo() throws
            ServerArchipelException;

    ReasonCode getReasonCodeForCode(String reasonCode) throws ServerArchipelException;


    ReasonCode getReasonCodeForImportShuttleProcess() throws
            ServerArchipelException;


    /**
     * The getDefaultReason methods return a bare long id, not a ReasonCode, so a caller needing
     * the code's details loads it separately, for example via getReasonCodeAndDesc.
     */
    long getDefaultReasonForLabeling() throws ServerArchipelException;
    long getDefaultReasonForGarment() throws ServerArchipelException;


    long getDefaultReasonForSDOPush() throws ServerArchipelException;


    ReasonCode getReasonCodeForWebService(String code,
            int technicalType) throws ServerArchipelException;


    public ReasonCode getFixedDeliveryAdjustCircRC() throws
            ServerArchipelException;


    public ArrayList<ReasonCode> getReasonCodesForWebMoveToEmployment(WebLanguagesDTO webLanguagesDTO) throws
            ServerArchipelException;


    ReasonCode getFirstReasonCodeForORS() throws ServerArchipelException;


    ReasonCode getReasonCodeAndDesc(long reasonCodeId) throws ServerArchipelException;


    ReasonCode getReasonCodeForCancelORPacksForDN(boolean shortDescription) throws ServerArchipelException;


    /**
     * Unlike its neighbours this declares SQLException, so callers must handle that checked
     * exception rather than ServerArchipelException.
     */
    long getReasonCodeIDForPrintLabels() throws SQLException;


    long getReasonCodeIDForStockReplenishment() throws ServerArchipelException;


    void updateReasonsAdjustLossToN() throws ServerArchipelException;

    void updateReasonsAdjustReturnedToN() throws ServerArchipelException;


    List<ReasonCode> getAllReasonCodesForPDA() throws ServerArchipelException;


    long getReasonCodeIDForStockInventoryTransaction() throws ServerArchipelException;


    long getReasonCodeIDForDriverSales() throws ServerArchipelException;


    long getReasonCodeIDForMoveClientAdjustRent() throws ServerArchipelException;


    int getInventoryTrigger(long reasonCodeID) throws ServerArchipelException;


    ArrayList<ReasonCode> getBillingAdjustmentReasonCodes() throws ServerArchipelException;


    List<ReasonCode> getSelectableGarmentReasonCodesForDlg(String reasonGroup) throws ServerArchipelException;


    List<Long> getReasonCodeIDListForNotChargeModification() throws ServerArchipelException;


    /**
     * Takes a list of transaction type ids and returns a map from Long ids to lists of ReasonCode.
     */
    Map<Long, List<ReasonCode>> getReasonCodesForSpecificRouteTransactionTypes(List<Long> ttIds) throws ServerArchipelException;
}
