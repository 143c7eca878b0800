package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.PackingNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOPnl;
import obvatia.dto.inwatec.DTOPriorityListResponse;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.ProcessPackingNoteResponse;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for PackingNote.
 */
public interface IPDPackingNote extends IPersistenceDelegate<PackingNote> {
	boolean existsBulkPackingNotes(long custID, long deptID) throws ServerArchipelException;

	ArrayList getCollectionFromVCreatePickListRscPnas(long routeControlId) throws ServerArchipelException;

	ArrayList getCollectionFromVCreatePickListRscPnps(long routeControlId, long stockRoomID) throws ServerArchipelException;

	Workstation getInProcessAtWorkstation(long pnId, long workstationID) throws ServerArchipelException;

	Language getLanguageFromPackingNoteID(long pnID) throws ServerArchipelException;

	/**
	 * Raw ArrayList, so the compiler checks no element type and callers must cast; the overloads
	 * below add custActivities, loadContainers, or both, to these nine parameters.
	 */
	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries, boolean loadLines, int invoiceType, boolean tgForecastGen) throws ServerArchipelException;

	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries, boolean loadLines, int invoiceType, boolean tgForecastGen, ArrayList custActivities) throws ServerArchipelException;

	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries, boolean loadLines, int invoiceType, boolean tgForecastGen, boolean loadContainers) throws ServerArchipelException;

	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries, boolean loadLines, int invoiceType, boolean tgForecastGen, boolean loadContainers, ArrayList custActivities) throws ServerArchipelException;

	/**
	 * Unlike the period overloads, this form takes a single date and an int origin.
	 */
	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date date, int origin, boolean loadLines) throws ServerArchipelException;

	ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date date, int origin, boolean loadLines, ArrayList custActivities) throws ServerArchipelException;

	PackingNote getPackingNoteByNumber(long noteNumber) throws ServerArchipelException;

	PackingNote getPackingNoteForExchangeCart(ExchangeCart exchangeCart, Date deliveryDate) throws ServerArchipelException;

	long getPackingNoteStatus(long packingNoteID) throws ServerArchipelException;

	ArrayList getPackingNotesForExportPDS(long rcID) throws ServerArchipelException;

	List<PackingNote> getPackingNotesLinkedToContainer(long containerID, long routeControlID) throws ServerArchipelException;

	boolean isPackingNoteNewOrInProgress(long pnID) throws ServerArchipelException;

	void loadPNInProcessAtWorkstationInfo(PackingNote packingNote) throws ServerArchipelException;

	PackingNote loadPackingNoteStatus(PackingNote deliveryNote) throws ServerArchipelException;

	void updateExternalStatus(long packingNoteID, int externalPackingStatus) throws ServerArchipelException;

	void updateInProcessAtCurrentWorkstation(long packingNoteID, boolean lock) throws ServerArchipelException;

	void updateNumberOfColli(PackingNote packNote) throws ServerArchipelException;

	void updatePackingNoteLinesDeliveredAmount(long packingNoteID, int amount) throws ServerArchipelException;

	void updatePackingNoteStatus(long packingNoteID, long statusId) throws ServerArchipelException;

	void updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(long containerID, long routeControlID) throws ServerArchipelException;

	void updatePackingNotesTruckLoad(long pnID) throws ServerArchipelException;

	long getNoteNumber(String businessUnitCode) throws ServerArchipelException;

	int getNumberOfTotalContainersForTLA(long packingNoteNumber) throws ServerArchipelException;

	void updatePackingNoteForTruckLoadList(ArrayList packingNoteLines) throws ServerArchipelException;

	/**
	 * The packing note lines of the criteria for the export to Galaxie.
	 */
	List<DTOPnl> getCollectionForExportToGalaxie(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<PackingNote> getNotesInProgressAfterDate(long distributionPointID, Date date, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException;

	PackingNote getPackingNoteForResource(long noteNumber, boolean loadContainers) throws ServerArchipelException;

	ProcessPackingNoteResponse getPackingNoteDeliveryDetails(long packingNoteID) throws ServerArchipelException;

	/**
	 * Unlike updateInProcessAtCurrentWorkstation, this form names the workstation and returns a
	 * Workstation.
	 */
	Workstation updateInProcessAtWorkstation(long packingNoteID, long workstationID, boolean lock) throws ServerArchipelException;

	void unlinkPNFromStop(long stopID) throws ServerArchipelException;

	ArrayList getOutstandingNotes(long customerID, long businessUnitID) throws ServerArchipelException;

	ArrayList getOutstandingNotInvoicedNotes(long customerID, long businessUnitID) throws ServerArchipelException;

	/**
	 * Returns a primitive long ID, so "no note in progress" cannot come back as null.
	 */
	long getPackingNoteInProgress(long distributionPointID, long deliveryPointID, long processBusinessUnitID, Date deliveryDate, long plantDepartmentID,
			long internalBusinessUnitID) throws ServerArchipelException;

	void updatePackingNoteForExchangeCart(long packingNoteID, String exchangeCartPrimaryID) throws ServerArchipelException;

	/**
	 * One employee ID is written for all the given packing notes.
	 */
	void updateEmployeeID(List<Long> packingNoteIDs, long employeeID) throws ServerArchipelException;
	/**
	 * The delivery notes of the route control's route delivered on its driving date (of the customer, -1: any) that no
	 * invoice holds and that are not cancelled, either on no route control or on this one; with their customer (also
	 * on their delivery point) and, with fillStop, the stop of the customer on the route control when they have none.
	 */
	List<PackingNote> getNotAssignedDelNotes(RouteControl routeControl, long customerID, boolean fillStop) throws ServerArchipelException;
	/** The notes and lines that the invoice holds are released from it. */
	void unlinkInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * The plant's packing notes that are not archived yet, with their business units and the
	 * customer of their distribution point, for the PDF archive.
	 */
	ArrayList<PackingNote> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException;

	/**
	 * The notes of the route control in the status that no invoice holds yet, with their lines,
	 * distribution points and customers, by delivery date and number.
	 */
	ArrayList<PackingNote> getNotInvoicedNotesOfRouteControl(long routeControlID, long statusID) throws ServerArchipelException;

	TLAPackingNoteDTO getPackingNoteByContainerIDForTLA(long containerID) throws ServerArchipelException;

	TLAPackingNoteDTO getPackingNoteByNumberForTLA(long noteNumber) throws ServerArchipelException;

	boolean arePackingNotesNewOrInProgressForCustomerOnRouteControl(long stopNumber, long customerID, long routeControlID) throws ServerArchipelException;

	List<TLAContainerDeliveryDTO> getContainerDetailsForTLA(long routeControlID, long customerID, boolean containers) throws ServerArchipelException;

	void updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(long containerID, long routeControlID) throws ServerArchipelException;

	DTOPriorityListResponse getPackingPriorityList(long plantDepartmentID, long languageID) throws ServerArchipelException;

	/**
	 * The delivery notes of the sales orders (work orders) delivered in the period (null: open), each
	 * with the sales order that it delivers, by delivery date and number; a note that delivers two of
	 * them comes once for each.
	 */
	ArrayList<PackingNote> getPackingNotesForTransportCost(ArrayList<Long> workOrderIDs, java.sql.Date startDate, java.sql.Date endDate)
			throws ServerArchipelException;

	/** The sales orders (work orders) that the delivery notes deliver. */
	ArrayList<Long> getSalesNoteIDs(List<Long> packingNoteIDs) throws ServerArchipelException;

	/**
	 * Takes the note number as a String, while getPackingNoteByNumber and
	 * getPackingNoteByNumberForTLA take a long.
	 */
	PAPackingNScanResponseDTO getPackingNoteInfoForScanPA(String noteNumber) throws ServerArchipelException;

	PAPackingNoteDTO getPackingNoteInfoForPASA(long noteNumber, int dayToShow) throws ServerArchipelException;

	void updatePackingNoteParkedBy(PAPackingNoteDTO pn) throws ServerArchipelException;

	List<PADeliveryDayDTO> getDeliveryDaysForPA(long plantDepartmentID) throws ServerArchipelException;

	PAPackingNoteDTO getNextPackingNoteForPA(PARouteControlDTO routeControl, PASystemUserDTO systemUser, int packOrder) throws ServerArchipelException;

	ArrayList<PackingNote> getLastPackingNotesForCustomer(long customerID) throws ServerArchipelException;
}
