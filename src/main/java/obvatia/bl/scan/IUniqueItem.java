package obvatia.bl.scan;

/**
 * An item with an ID code, whether it is still a unique item or was ragged: the lists that hold
 * both kinds read their ID and ID codes through this.
 */
public interface IUniqueItem {
	long getID();

	String getPrimaryID();

	String getSecondaryID();
}
