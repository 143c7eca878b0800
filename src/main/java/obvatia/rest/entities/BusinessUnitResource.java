package obvatia.rest.entities;

import obvatia.bl.plant.BusinessUnit;

/**
 * A business unit as the REST gateway refers to it (from a workstation or packing note): by its ID.
 */
public class BusinessUnitResource extends PersistentResource<BusinessUnit> {
}
