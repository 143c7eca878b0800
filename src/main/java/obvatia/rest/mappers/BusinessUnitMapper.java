package obvatia.rest.mappers;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.BusinessUnitResource;

import org.springframework.stereotype.Service;

/**
 * Maps business units, which the REST gateway refers to by ID: ID handling is left to the
 * GenericMapper defaults, and only the audit fields are copied.
 */
@Service
public class BusinessUnitMapper implements GenericMapper<BusinessUnitResource, BusinessUnit> {
	@Override
	public void updateResourceFromPO(BusinessUnitResource businessUnitResource, BusinessUnit businessUnit) throws ServerArchipelException {
		// The ID is left to the GenericMapper defaults. Copying the timestamp lets the client send
		// back the same value it read.
		businessUnitResource.setSystemUserID(businessUnit.getSystemUserID());
		businessUnitResource.setTimestamp(businessUnit.getTimestamp());
	}

	@Override
	public void updatePOFromResource(BusinessUnit businessUnit, BusinessUnitResource businessUnitResource) throws ServerArchipelException {
		// The client's timestamp replaces the object's own. Per PersistentResource, it must be the
		// one the client read.
		businessUnit.setSystemUserID(businessUnitResource.getSystemUserID());
		businessUnit.setTimestamp(businessUnitResource.getTimestamp());
	}
}
