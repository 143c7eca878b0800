/*
 * Adds status, charge-number, cool-down and rejection updates and lookups of sterilization runs to
 * the generic persistence delegate. Runs are found by charge number, sterilizer code, cart,
 * cleanroom batch or sterilizer address, and each method reports failure through
 * ServerArchipelException.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.ors.UniqueORPackSterile;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for SterilizationRun objects.
 */
public interface IPDSterilizationRun extends IPersistenceDelegate<SterilizationRun> {

	boolean isChargeNumberUnique(String chargeNumber) throws ServerArchipelException;

	void updateSterilizationRunReprintRecallReport(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Status is an int here but a long in updateStatusSRForRejection, so callers pass different
	 * types for the same kind of value.
	 */
	void updateStatus(long sterilizationRunID, int status) throws ServerArchipelException;

	void updateRejectionStatusReasonCodeAndEmployee(long sterilizationRunID, long reasonCodeID, long employeeID) throws ServerArchipelException;

	/**
	 * stayConfirmSterilization is a long passed together with the pack and a charge number string.
	 */
	void updatePackForSterilizationRun(UniqueORPackSterile uniqueORPackSterile, long stayConfirmSterilization, String chargeNumber) throws ServerArchipelException;

	void updateStatusSRForRejection(long sterilizationRunID, long status) throws ServerArchipelException;

	SterilizationRun findSterilizationRunCleanRoomChargeForSterilizer(String sterilizerCode) throws ServerArchipelException;

	void updateCoolDownTime(long sterilizationRunID, int coolDownTime) throws ServerArchipelException;

	SterilizationRun getSterilizationRunForDock(long cartID) throws ServerArchipelException;

	int getSRStatus(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Finds the run by the sterilizer's IP address and port together with a cart ID.
	 */
	SterilizationRun getSterilizationRunForSterilizerScan(String ipAddress, long port, long cartID) throws ServerArchipelException;

	void updateChargeNumber(long sterilizationRunID, String chargeNumber) throws ServerArchipelException;

	int getNumberOfCarts(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * The charge number is looked up within one business unit.
	 */
	SterilizationRun findSterilizationRunForChargeNumberAndBU(long businessUnitID, String chargeNumber) throws ServerArchipelException;

	SterilizationRun findSterilizationRunForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;
}
