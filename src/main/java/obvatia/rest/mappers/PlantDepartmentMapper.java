package obvatia.rest.mappers;

import obvatia.bl.plant.PlantDepartment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PlantDepartmentResource;

import org.springframework.stereotype.Service;

/**
 * Maps plant departments, which the REST gateway refers to by ID: ID handling is left to the
 * GenericMapper defaults, and only the audit fields are copied.
 */
@Service
public class PlantDepartmentMapper implements GenericMapper<PlantDepartmentResource, PlantDepartment> {
	@Override
	public void updateResourceFromPO(PlantDepartmentResource plantDepartmentResource, PlantDepartment plantDepartment) throws ServerArchipelException {
		// Only the audit fields are copied. The department's ID is handled by the GenericMapper
		// defaults.
		plantDepartmentResource.setSystemUserID(plantDepartment.getSystemUserID());
		plantDepartmentResource.setTimestamp(plantDepartment.getTimestamp());
	}

	@Override
	public void updatePOFromResource(PlantDepartment plantDepartment, PlantDepartmentResource plantDepartmentResource) throws ServerArchipelException {
		// The user and timestamp from the client overwrite the department's own. Per
		// PersistentResource, the timestamp must be the one read.
		plantDepartment.setSystemUserID(plantDepartmentResource.getSystemUserID());
		plantDepartment.setTimestamp(plantDepartmentResource.getTimestamp());
	}
}
