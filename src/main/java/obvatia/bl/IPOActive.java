package obvatia.bl;

/**
 * A business object that can be set inactive instead of being removed.
 */
public interface IPOActive {
	/**
	 * False for an object that was set inactive rather than removed.
	 */
	boolean isActive();
}
