/*
 * Declares the persistence contract for workstations by extending IPersistenceDelegate typed to
 * Workstation. Lookups run by code, id, plant, business unit, sorter or resource code, and return
 * Workstation entities, code and description pairs, count info, printer and print-server details,
 * or per-workstation scan values for monitoring. Writes cover count info, last-used dates, special
 * scans, OR labels per workstation, menu settings and client info. All methods declare
 * ServerArchipelException except getLastCandidateWorkstationIdentifier, which declares plain
 * Exception.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.ors.DTOOrLabelsPerWorkstation;
import obvatia.bl.pwb.WorkstationBoxPosition;
import obvatia.bl.scan.SignalLightsPosition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.WorkstationDTO;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.dto.msl.reponse.MSLPrintingInfoResponseDTO;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.dto.uhf.ReaderViewWorkstationGraphValueDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IPDWorkstation extends IPersistenceDelegate<Workstation> {

    /**
     * The three getWorkstation overloads return PersistentObject rather than Workstation, so
     * callers cast the result; the longer forms add the isPhysical and includeDeleted flags.
     */
    PersistentObject getWorkstation(String workstationCode, boolean isPhysical)
            throws ServerArchipelException;

    PersistentObject getWorkstation(String workstationCode, boolean isPhysical,
            boolean includeDeleted) throws ServerArchipelException;

    PersistentObject getWorkstation(String workstationCode)
            throws ServerArchipelException;

    /**
     * getCountInfo and updateCountInfo share CountInfo as their value type, so an object read by
     * id can be passed back to be written.
     */
    CountInfo getCountInfo(long workstationId) throws ServerArchipelException;

    void updateCountInfo(CountInfo countInfo) throws ServerArchipelException;

    long getPlantDepartmentIdForWorkstation(long workstationId)
            throws ServerArchipelException;

    void updateDateLastUsed(long workstationId) throws ServerArchipelException;

    boolean isSortingSystemAtached(long workstationId)
            throws ServerArchipelException;

    String getFirstWorkstationCode(long plantId)
            throws ServerArchipelException;

    int getNoOfPrintingLabelsPerWorkstation(long plantId)
            throws ServerArchipelException;

    /**
     * Both this delete and the update below are keyed by plant id; the update also takes the list
     * of DTOOrLabelsPerWorkstation to store.
     */
    void deleteOrLabelsPerWorkstation(long plantId)
            throws ServerArchipelException;

    void updateORLabelsPerWorkstation(
            List<DTOOrLabelsPerWorkstation> dtoCollection, long plantID)
            throws ServerArchipelException;

    ArrayList<SignalLightsPosition> getSignalsComponentsPerWS(
            long workstationID) throws ServerArchipelException;

    ArrayList<Workstation> getAllWorkstationsForComboBox(
            SelectionCriteria selectionCriteria)
            throws ServerArchipelException;

    Workstation getWorkstationForSpecialScan(long sorterId)
            throws ServerArchipelException;

    void updateLastSpecialScan(long sorterId, long materialInfoId)
            throws ServerArchipelException;

    void unblockAllWOinProcessAtWorkstation(long currentWorkstationID)
            throws ServerArchipelException;

    boolean isWorkstationAssignedToPDA(long tmsTerminalId)
            throws ServerArchipelException;

    POCodeDescription getWorkstationCodeAndDescription(long workstationId)
            throws ServerArchipelException;

    /**
     * Overloaded below with an extra business unit id that narrows the same count.
     */
    int getNoOfWorkstationsWithPaterNoster(long activePlantId)
            throws ServerArchipelException;

    ArrayList<Workstation> getWorkstationsForTCPListen()
            throws ServerArchipelException;

    ArrayList<Workstation> getWorkstationsForTCPListenForSterilizers()
            throws ServerArchipelException;

    /**
     * Result is keyed by Integer positions; boxType selects which positions of the workstation are
     * returned.
     */
    HashMap<Integer, WorkstationBoxPosition> getWorkstationBoxPosition(
            long WorkstationId, int boxType) throws ServerArchipelException;

    int getNoOfWorkstationsWithPaterNoster(long activePlantId,
            long activeBusinessUnitId) throws ServerArchipelException;

    /**
     * Takes a user id, not a workstation id, together with four menu settings.
     */
    void updateWorkstationMenuSettings(long userId, boolean display,
            int menuLevel, boolean includeInPopUp,
            boolean useTheme) throws ServerArchipelException;

    List<Workstation> getWorkstationsByMultiReadTransactionType(long sorterId,
            long plantId) throws ServerArchipelException;

    /**
     * The four monitoring methods key their maps by Workstation objects, so map lookups depend on
     * Workstation's equals and hashCode. Times travel as long values, here a start and finish
     * date.
     */
    Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> getUnattendedWorkstationScannedGraphValues(
            List<Workstation> activeSortingSystems, long startDate,
            long finishDate) throws ServerArchipelException;

    Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> getUnattendedWorkstationScannedGraphValuesForProductionProcessScan(
            List<Workstation> activeSortingSystems, long orderRef)
            throws ServerArchipelException;

    Map<Workstation, Integer> getTimeLastScanUhfMonitorProductionProcessScan(
            List<Workstation> activeSortingSystems, long productionOrderID)
            throws ServerArchipelException;

    /**
     * now and now2 are both long values; they are passed in the declared order.
     */
    Map<Workstation, Integer> getTimeLastScanUhfMonitorStandardScan(
            List<Workstation> activeSortingSystems, long now, long now2)
            throws ServerArchipelException;

    /**
     * Declares the broad Exception rather than ServerArchipelException, so callers must catch or
     * rethrow Exception itself.
     */
    public long getLastCandidateWorkstationIdentifier(Locale locale)
            throws Exception;

    void storeClientInfoWorkstation(long workstationID, String clientInfo,
            long activePlantId, int opcionNo) throws ServerArchipelException;

    /**
     * Overloaded below without the plant id, checking the code alone.
     */
    boolean isWorkstationCodeValid(String workstationCode, long activePlantId)
            throws ServerArchipelException;

    boolean isContainerTracking(String containerCode)
            throws ServerArchipelException;

    List<Workstation> getServicedWorkstations(long workstationId)
            throws ServerArchipelException;

    ReportServerCluster getSpecificReportServerCluster(
            String reportServerClusterID) throws ServerArchipelException;

    PAPrinterDTO getPrintingAndProcessingInfo(String workstationCode,
            String systemUserName, String deviceName)
            throws ServerArchipelException;

    boolean existsLabelPrinterForCurtains(long workstationId)
            throws ServerArchipelException;

    /**
     * Takes a DTOInwatecValidationInfo and returns the same type, so callers pass in an existing
     * instance and use the one returned.
     */
    DTOInwatecValidationInfo getWorkstationInfoForInwatec(
            String workstationCode, DTOInwatecValidationInfo inwatecValidationInfo)
            throws ServerArchipelException;

    boolean hasLabelPrinterInWorkstation(long workstationId)
            throws ServerArchipelException;

    String getLocalPrintServerDetailsForWS(long workstationId)
            throws ServerArchipelException;

    List<WorkstationDTO> getAllWorkstationsForLogin()
            throws ServerArchipelException;

    MSLPrintingInfoResponseDTO getPrintingInfoForMSL(long systemUserId,
            String deviceName, String labelType)
            throws ServerArchipelException;

    List<Workstation> getWorkstationsPerBusinessUnit(long businessUnitId)
            throws ServerArchipelException;

    boolean isWorkstationCodeValid(String workstationCode)
            throws ServerArchipelException;

    Workstation getWorkstationForResource(String resourceCode)
            throws ServerArchipelException;

    /**
     * Takes a list of workstation ids and returns Workstation entities.
     */
    List<Workstation> loadWorkstations(List<Long> workstationIDs)
            throws ServerArchipelException;
}
