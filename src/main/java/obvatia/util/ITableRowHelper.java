package obvatia.util;

/**
 * Helper that a caller hands to a collection load of a persistence delegate to have each loaded
 * row completed on the way (for example with its tax); the delegates that take one declare it in
 * their interfaces.
 */
public interface ITableRowHelper {
}
