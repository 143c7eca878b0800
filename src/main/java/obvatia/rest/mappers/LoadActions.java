package obvatia.rest.mappers;

/**
 * What a mapper does with the business object before it copies the fields: nothing, a full load,
 * or a load of the object's own row only.
 */
public enum LoadActions {
	/**
	 * Reordering the constants changes their ordinals and compareTo order.
	 */
	NO_ACTION,
	LOAD,
	LOAD_INFO
}
