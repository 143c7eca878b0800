package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * An action that the out-of-service process of a stock room can restrict (OOSACTION, factory rows with
 * descriptions per language in OOSACTION_DESC).
 */
public class OOSAction extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/** The factory row of allocating items to back orders, a purchasing action. */
	public static final long ACTION_ALLOCATE_ITEMS_FOR_BACKORDERS = 1L;
	/** The factory row of ordering items for stock replenishment, a purchasing action. */
	public static final long ORDER_ITEMS_FOR_STOCK_REPLENISHMENT = 2L;

	/**
	 * This is the description held on the factory row. The per-language text for the session goes
	 * in description instead.
	 */
	private String factoryDescription;
	private String description;

	public OOSAction() {
		super();
	}

	public OOSAction(long id) {
		super(id);
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	/** The description in the session's language, as a list of all actions reads it. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
