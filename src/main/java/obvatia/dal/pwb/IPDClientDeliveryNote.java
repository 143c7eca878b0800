package obvatia.dal.pwb;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.ProductCountsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

import java.util.List;

/**
 * Persistence contract for the client delivery notes (CLIENTDELIVERYNOTE).
 */
public interface IPDClientDeliveryNote extends IPersistenceDelegate<ClientDeliveryNote> {

	/** The open note that the residential item goes out on, null when there is none. */
	ClientDeliveryNote getClientDelNoteForResidentialItem(long uniqueResidentialItemID) throws ServerArchipelException;

	/** The note of the residential item's last out scan, null when there is none. */
	ClientDeliveryNote getClientDelNoteForURI(long uniqueResidentialItemID) throws ServerArchipelException;

	/** The counts per product of the lines of the notes, with descriptions in the language. */
	List<ProductCountsDTO> getProductCountsForCDNList(List<Long> clientDeliveryNoteIDs, long languageID) throws ServerArchipelException;

	/** The number of residential in scans of the notes. */
	int getResidentialInscansForCDNList(List<Long> clientDeliveryNoteIDs) throws ServerArchipelException;

	/** Exports the plant's notes that are not archived yet to the PDF archive, through the archiving process. */
	void exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException;
}
