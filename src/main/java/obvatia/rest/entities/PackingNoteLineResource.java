package obvatia.rest.entities;

import obvatia.bl.delivery.PackingNoteLine;

/**
 * A line of a packing note as the REST gateway refers to it: by its ID.
 */
public class PackingNoteLineResource extends PersistentResource<PackingNoteLine> {
}
