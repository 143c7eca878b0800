package obvatia.dal.billing;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.RouteControlStatusDTO;
import obvatia.bl.garment.VStockRoomPerRoute;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The persistence of route controls (a route on a driving day): their settlement, packing and
 * export states, and the lookups of the processes that work on them.
 */
public interface IPDRouteControl extends IPersistenceDelegate<RouteControl> {

	/**
	 * The two-argument form; the overload below adds the create and excludeInvoiced flags.
	 */
	RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate) throws ServerArchipelException;

	RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate, boolean create, boolean excludeInvoiced)
			throws ServerArchipelException;

	/**
	 * Finds the route control by plant code and route number instead of the route's ID.
	 */
	RouteControl getRouteControlForRouteNumberAndDate(String plantCode, int routeNumber, Date drivingDate) throws ServerArchipelException;

	RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException;

	/** The route control as loadRouteControlMinInfo gives it, with its truck (by truck code and plant) and its route's driver. */
	RouteControl getRouteControlMinInfoForOneOffOrdering(long routeControlID) throws ServerArchipelException;

	/** The route controls (RouteControl) of the route whose put-up documents are generated and not completed. */
	ArrayList getNotCompletePackingRouteControls(long routeID) throws ServerArchipelException;

	/**
	 * Takes no plant argument: the plant is the current one.
	 */
	List<RouteControl> getAllRCsForAutomaticSettlementForCurrentPlant() throws ServerArchipelException;

	/** The IDs (Long) of the route controls that the selection finds for settlement. */
	ArrayList getCollectionForSettleWebCatalogRoutes(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Reads the settlement status as an int for the route control.
	 */
	int getUpdatedSettlementStatus(long routeControlID) throws ServerArchipelException;

	void updateSettlementStatusWithTimeout(long routeControlID, int settlementStatus) throws ServerArchipelException;

	/**
	 * Stamps every route control of the list at once, by the system user, with the same settlement
	 * status.
	 */
	void stampCompleteSettlement(List<Long> routeControlIDs, long sysUserID, int settlementStatus) throws ServerArchipelException;

	/**
	 * The overload below takes the ID and the packing status directly instead of the route
	 * control.
	 */
	void updateRouteControlPackingStatus(RouteControl routeControl) throws ServerArchipelException;

	void updateRouteControlPackingStatus(long routeControlID, int packingStatus) throws ServerArchipelException;

	void updateExportDate(long routeControlID) throws ServerArchipelException;

	void updateEmailCNTUsageRpt(long routeControlID, boolean emailed) throws ServerArchipelException;

	/**
	 * The wait mode is given as a string.
	 */
	POUpdateInfo lockAndGetUpdateInfo(RouteControl routeControl, String waitMode) throws ServerArchipelException;

	/**
	 * Writes one value to the named column of the row with the ID in the named table.
	 */
	void updateColumn(String tableName, String columnName, long id, Object value) throws ServerArchipelException;

	/**
	 * As the overload above, with the SQL type of the value given explicitly.
	 */
	void updateColumn(String tableName, String columnName, long id, Object value, int sqlType) throws ServerArchipelException;

	/** Whether containers were picked up for the distribution point on a pick-up stop driven on the date. */
	boolean existsPickUpContainersForThisDateAndCustomer(Date date, long distributionPointID) throws ServerArchipelException;
	/**
	 * The next route control of the plant to finalize, other than the excluded ones: driven up to today, its invoices
	 * generated and its finalization not started, the earliest first; null when there is none.
	 */
	RouteControl getRouteControlForRouteFinalizationProcess(Long plantID, List<Long> excludedRouteControlIDs) throws ServerArchipelException;
	/** The route controls of the plant whose finalization waits for the taxation of their invoices and whose invoices are all taxed. */
	List<RouteControl> getRouteControlsWithPendingTaxationStatus(long plantID) throws ServerArchipelException;
	RouteControlStatusDTO getPackingAndInvoiceGeneratedStatus(long routeControlID) throws ServerArchipelException;

	boolean isVirtualRoute(long routeControlID) throws ServerArchipelException;

	TLARouteInfoDTO getRouteBasicInfoForTLA(long routeControlID) throws ServerArchipelException;

	RouteControl getRouteControlInfoForMarkReadyForTransfer(long routeControlID) throws ServerArchipelException;

	/** The plant's route controls with a stop of the customer for the business unit that are not settled yet. */
	ArrayList getOutstandingRecords(long customerID, long plantID, long businessUnitID) throws ServerArchipelException;

	/** The settled route controls with a stop of the customer for the business unit whose invoices are not all generated. */
	ArrayList getOutstandingNotInvoicedRecords(long customerID, long businessUnitID) throws ServerArchipelException;

	/**
	 * Per route control (route controls or their IDs): the route control, its route and the truck of its truck code in its
	 * plant with the truck's stock room (a truck without a stock room when there is no such truck).
	 */
	ArrayList<VStockRoomPerRoute> getCollectionFromVStockRoomPerRoute(ArrayList<?> routeControls) throws ServerArchipelException;

	/** The route control with its route, truck and the truck's stock room, as getCollectionFromVStockRoomPerRoute. */
	VStockRoomPerRoute getRouteFromVStockRoomPerRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * The delivery date is java.sql.Date here, while the other date lookups of this interface take
	 * java.util.Date.
	 */
	List<PARouteControlDTO> getRouteControlListForPA(long plantDepartmentID, java.sql.Date deliveryDate) throws ServerArchipelException;
}
