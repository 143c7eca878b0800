package obvatia.dal;

/**
 * Told when a statement that changes data ran on a connection (see AbsConnectionInvocationHandler).
 */
public interface IUpdateNotifier {
	/**
	 * Takes no arguments: it learns that data changed, not what changed.
	 */
	void updateExecuted();
}
