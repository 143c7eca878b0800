package obvatia.rest.mappers;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.StatusResource;

import org.springframework.stereotype.Service;

/**
 * Maps packing note statuses, which the REST gateway refers to by ID: ID handling is left to the
 * GenericMapper defaults, and only the audit fields are copied.
 */
@Service
public class StatusMapper implements GenericMapper<StatusResource, Status> {
	@Override
	public void updateResourceFromPO(StatusResource statusResource, Status status) throws ServerArchipelException {
		// A status is referred to by ID, so only the user and time of its last change are copied
		// here.
		statusResource.setSystemUserID(status.getSystemUserID());
		statusResource.setTimestamp(status.getTimestamp());
	}

	@Override
	public void updatePOFromResource(Status status, StatusResource statusResource) throws ServerArchipelException {
		// The client's audit fields replace the status's own and must be the values it read.
		status.setSystemUserID(statusResource.getSystemUserID());
		status.setTimestamp(statusResource.getTimestamp());
	}
}
