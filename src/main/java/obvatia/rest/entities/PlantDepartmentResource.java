package obvatia.rest.entities;

import obvatia.bl.plant.PlantDepartment;

/**
 * A plant department as the REST gateway refers to it (from a workstation or packing note): by its ID.
 */
public class PlantDepartmentResource extends PersistentResource<PlantDepartment> {
}
