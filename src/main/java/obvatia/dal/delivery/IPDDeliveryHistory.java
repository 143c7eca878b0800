/*
 * Declares the reads and writes of delivery history records, mostly keyed by customer, department,
 * distribution point, product, size, finishing method and date. Besides lookups and quantity sums,
 * it carries reallocation updates and date moves for client delivery notes and route stops. It
 * also has plant processes that recalculate stock levels and standard deliveries. Several methods
 * are overloaded, and the plant process methods throw SQLException.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.delivery.DTODeliveredAmountPerStatusCode;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Persistence contract for DeliveryHistory.
 */
public interface IPDDeliveryHistory extends IPersistenceDelegate<DeliveryHistory> {
	/**
	 * The unique key has ten parts, adding processing business unit, parent pack product and a
	 * short pack indication; the result is typed as PersistentObject, so callers cast it.
	 */
	PersistentObject getUnique(long customerID, long departmentID, long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, Date deliveryDate, long processBusinessUnitID, long parentPackProductID, short packIndication) throws ServerArchipelException;

	/**
	 * Same key as the overload above, with a lockRecord flag in front.
	 */
	PersistentObject getUnique(boolean lockRecord, long customerID, long departmentID, long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, Date deliveryDate, long processBusinessUnitID, long parentPackProductID, short packIndication) throws ServerArchipelException;

	ArrayList getDeliveriesToAllocate(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

	/**
	 * The same arguments as the overload above, with a web user ID in front.
	 */
	ArrayList getDeliveriesToAllocate(long webUserID, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

	void updateRellocatedDelivery(DeliveryHistory dh) throws ServerArchipelException;

	void updateRellocatedDelivery(DeliveryHistory dh, boolean updateShortages) throws ServerArchipelException;

	void updateRellocatedDeliveryForWeb(DeliveryHistory dh, long toReallocateQty) throws ServerArchipelException;

	void updateRellocatedDeliveryDepartment(DeliveryHistory dh, boolean updateBulkDeliveries) throws ServerArchipelException;

	long updateBulkDeliveries(long custID, Date date, long prodID, long sizeID, long finMethID, long quantity) throws ServerArchipelException;

	/**
	 * This overload selects by distribution point range, replenishment schedule and web languages
	 * instead of by product, size and finishing method.
	 */
	ArrayList getDeliveriesToAllocate(long custID, WebLanguagesDTO languages, Date date, long fromDipID, long toDipID, long replenishmentScheduleID, boolean isFromNewWeb) throws ServerArchipelException;

	DeliveryHistory findDH(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

	ArrayList<Long> updateDeliveryHistoryForRouteStop(long stopID, Date destDate) throws ServerArchipelException;

	/**
	 * Takes the same seven-part key as findDH, with a start and end date in place of the single
	 * date.
	 */
	int findQtyDelivered(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID, Date dateStart, Date dateFin) throws ServerArchipelException;

	DeliveryHistory findLastDelivery(long customerID, long departmentID, long dipID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

	int getAverageAmount(long distributionPointID, long productID, long sizeID, long finMethodID) throws ServerArchipelException;

	void updateForClientDeliveryNotesClientResident(long clientID, long clientDeliveryNoteID, long customerID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException;

	void updateForClientDeliveryNotesClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException;

	boolean existsDHForFinMethod(long finMethodID) throws ServerArchipelException;

	/**
	 * Declares only SQLException, not ServerArchipelException, so callers must handle raw SQL
	 * errors here, unlike for the methods above.
	 */
	void processDeliveredQuantitiesPlannedData(long plantId, long plantProcessId, long systemUserId) throws SQLException;

	/**
	 * Both recalculations take the PlantProcess object itself and may throw either exception type.
	 */
	void processRecalculateNormStockLevels(PlantProcess plantprocess) throws SQLException, ServerArchipelException;

	void processRecalculateStandardDeliveries(PlantProcess plantprocess) throws SQLException, ServerArchipelException;

	DTODeliveredAmountPerStatusCode getSumDeliveryHistoryForProcessingNote(long deliveryhistoryID, long packingNoteLineID) throws ServerArchipelException;
}
