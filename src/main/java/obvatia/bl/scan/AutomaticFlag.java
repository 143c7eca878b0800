package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;

/**
 * A flag that the server sets on its own when an event happens (a row of AUTOMATICFLAG). There is
 * one row per automatic flag type 1 to 42, whose ID is the type and whose EVENT column names the
 * event (getEvent). Types 33 to 40 are the lost and found events.
 */
public class AutomaticFlag extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** Number of automatic flag types; the types run from 1 to this. */
	public static final int NUMBER_OF_TYPES = 42;

	// the event names by type; a type that the code names no event for is named by its number
	private static final String[] EVENTS = new String[NUMBER_OF_TYPES + 1];
	static {
		// Slot 0 stays null and is never returned. Each type first gets its number as name, e.g.
		// type 7 gives "Event 7".
		for (int type = 1; type <= NUMBER_OF_TYPES; type++)
			EVENTS[type] = "Event " + type;
		// Runs after the loop so this name replaces the default for type 23 and is not
		// overwritten.
		EVENTS[23] = "Garment Dispenser";
	}

	private String event;
	private Flag flag;
	private boolean selectable;
	private boolean deletable;
	private boolean transferable;
	private int flagType;

	public AutomaticFlag() {
		super();
	}

	public AutomaticFlag(long id) {
		super(id);
	}

	/**
	 * The event name (the EVENT column) of the automatic flag type 1 to 42.
	 */
	public static String getEvent(int automaticFlagType) {
		// Checked before indexing, so 0, 43 or a negative type throws IllegalArgumentException
		// rather than giving null or an index error.
		if (automaticFlagType < 1 || automaticFlagType > NUMBER_OF_TYPES)
			throw new IllegalArgumentException("Auto flag of type " + automaticFlagType + " unknown !");
		return EVENTS[automaticFlagType];
	}

	/**
	 * Returns the stored field as set, which the static table above does not fill.
	 */
	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public boolean isTransferable() {
		return transferable;
	}

	public void setTransferable(boolean transferable) {
		this.transferable = transferable;
	}

	public int getFlagType() {
		return flagType;
	}

	public void setFlagType(int flagType) {
		this.flagType = flagType;
	}

	/**
	 * Automatic flags are the same when they have the same ID (their type).
	 */
	@Override
	public boolean equals(Object obj) {
		// Only the ID counts, so two copies of one type are equal in sets; hashCode uses the same
		// ID.
		return obj instanceof AutomaticFlag && ((AutomaticFlag) obj).getID() == getID();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getID());
	}
}
