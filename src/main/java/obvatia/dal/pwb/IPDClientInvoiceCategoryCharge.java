/*
 * Adds six charge operations to the child contract IPDPOChild for ClientInvoiceCategoryCharge;
 * each throws ServerArchipelException.
 */
package obvatia.dal.pwb;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.pwb.ClientInvoiceCategoryCharge;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract of ClientInvoiceCategoryCharge (the methods that
 * PDClientInvoiceCategoryCharge implements beyond the generic ones).
 */
public interface IPDClientInvoiceCategoryCharge extends IPDPOChild<ClientInvoiceCategoryCharge> {
	void removeClientInvoiceCategoryCharge(long parentID, long specialChargeID) throws ServerArchipelException;

	/**
	 * Returns SpecialCharge objects, not ClientInvoiceCategoryCharge lines.
	 */
	ArrayList<SpecialCharge> getLinesToInvoice(long clientInvoiceCategoryID) throws ServerArchipelException;

	/**
	 * This check and the next answer with a boolean for a client ID rather than a category ID.
	 */
	boolean existClientInvoiceCategoryChargerForClientID(long clientID, List<Long> productIDList) throws ServerArchipelException;

	boolean hasFrequncyForClientInvoiceCategoryChargeDifferentThanForClientID(long clientID, int frequency) throws ServerArchipelException;

	List<ClientInvoiceCategoryCharge> getClientInvoiceCategoryCharges(long clientID) throws ServerArchipelException;

	/**
	 * Keyed by a client delivery note ID, unlike getClientInvoiceCategoryCharges, which takes a
	 * client ID.
	 */
	List<ClientInvoiceCategoryCharge> getClientInvoiceCategoryChargesForCorrectionCDN(long clientDeliveryNoteID) throws ServerArchipelException;
}
