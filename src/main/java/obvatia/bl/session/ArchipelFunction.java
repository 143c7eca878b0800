package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * A function whose work may throw ServerArchipelException, run through
 * ServerSessionMgr.callInServerSession.
 */
@FunctionalInterface
public interface ArchipelFunction<T, R> {
	/**
	 * Named accept like ArchipelConsumer, not apply. It returns the work's result and may throw
	 * the checked exception.
	 */
	R accept(T t) throws ServerArchipelException;
}
