package obvatia.rest.entities;

import java.io.Serializable;

/**
 * A product that can be added to a packing note, as the REST gateway lists it
 * (IPDPackingNoteLine.getProductsForAddToPackingNote).
 */
public class PackingNoteProductResponse implements Serializable {
	private static final long serialVersionUID = 1L;

}
