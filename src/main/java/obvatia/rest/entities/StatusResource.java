package obvatia.rest.entities;

import obvatia.bl.delivery.Status;

/**
 * A packing note status as the REST gateway refers to it: by its ID.
 */
public class StatusResource extends PersistentResource<Status> {
}
