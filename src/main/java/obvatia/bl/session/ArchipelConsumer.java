package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * A consumer whose work may throw ServerArchipelException, run through
 * ServerSessionMgr.runInServerSession.
 */
@FunctionalInterface
public interface ArchipelConsumer<T> {
	/**
	 * Unlike java.util.function.Consumer, accept may throw the checked ServerArchipelException.
	 */
	void accept(T t) throws ServerArchipelException;
}
