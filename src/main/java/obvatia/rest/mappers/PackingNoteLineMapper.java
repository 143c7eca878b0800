package obvatia.rest.mappers;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteLineResource;

import org.springframework.stereotype.Service;

/**
 * Maps packing note lines, which the REST gateway refers to by ID: ID handling is left to the
 * GenericMapper defaults; the delivered amount and the audit fields are copied.
 */
@Service
public class PackingNoteLineMapper implements GenericMapper<PackingNoteLineResource, PackingNoteLine> {
	@Override
	public void updateResourceFromPO(PackingNoteLineResource packingNoteLineResource, PackingNoteLine packingNoteLine) throws ServerArchipelException {
		// The delivered amount goes out together with the audit fields, so a parked note can send
		// back both.
		packingNoteLineResource.setDeliveredAmount(packingNoteLine.getDeliveredAmount());
		packingNoteLineResource.setSystemUserID(packingNoteLine.getSystemUserID());
		packingNoteLineResource.setTimestamp(packingNoteLine.getTimestamp());
	}

	@Override
	public void updatePOFromResource(PackingNoteLine packingNoteLine, PackingNoteLineResource packingNoteLineResource) throws ServerArchipelException {
		// The client's amount replaces the line's own; it is 0 if the resource never had one set.
		// The timestamp that follows must be the one the client read.
		packingNoteLine.setDeliveredAmount(packingNoteLineResource.getDeliveredAmount());
		packingNoteLine.setSystemUserID(packingNoteLineResource.getSystemUserID());
		packingNoteLine.setTimestamp(packingNoteLineResource.getTimestamp());
	}
}
