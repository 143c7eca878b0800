package obvatia.bl.scan;

/**
 * An item with an ID code, whether it is still a unique item or was ragged: the lists that hold
 * both kinds read their ID through this.
 */
public interface IUniqueItem {
	/**
	 * The row id of the item, whichever kind implements this.
	 */
	long getID();
}
