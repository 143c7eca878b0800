/*
 * Adds six operations on client delivery note special charges to the child contract IPDPOChild;
 * each throws ServerArchipelException.
 */
package obvatia.dal.pwb;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract of ClientDeliveryNoteSpecCharge (the methods that
 * PDClientDeliveryNoteSpecCharge implements beyond the generic ones).
 */
public interface IPDClientDeliveryNoteSpecCharge extends IPDPOChild<ClientDeliveryNoteSpecCharge> {
	void deleteAll( long clientDeliveryNoteID ) throws ServerArchipelException;

	/**
	 * cDeliveryNotes is a raw ArrayList, so the compiler does not check what its elements are.
	 */
	ArrayList< ClientDeliveryNoteSpecCharge > getLinesToInvoice( BusinessUnit invoiceBU , ArrayList cDeliveryNotes , boolean tgForecastGen, int invoiceTO, boolean invoiceEmptyCDN ) throws ServerArchipelException;

	/**
	 * Also takes a raw List, unchecked in the same way.
	 */
	void setLinesToInvoiced( List clDelNoteSpChLines ) throws ServerArchipelException;

	void updateClientDelivNoteSpecCharge( ClientDeliveryNoteSpecCharge po ) throws ServerArchipelException;

	long getUnique( ClientDeliveryNoteSpecCharge po ) throws ServerArchipelException;

	/**
	 * Looks a charge up by two separate IDs rather than by an object.
	 */
	ClientDeliveryNoteSpecCharge getClientDeliveryNoteSpecialCharge( long clientDeliveryNoteID , long specialChargeID ) throws ServerArchipelException;
}
