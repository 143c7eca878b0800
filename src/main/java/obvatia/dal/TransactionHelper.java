package obvatia.dal;

import org.springframework.stereotype.Component;

/**
 * Hands the transaction manager to beans that take it from the container.
 */
@Component
public class TransactionHelper {
	/** The manager that the start set up; null while the server is not connected. */
	public TransactionManager getTransMgrInstance() {
		// Read on each call, so a manager set up after this bean was made is seen.
		return TransactionManager.getInstance();
	}
}
