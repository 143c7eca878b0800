package obvatia.bl.session;

/**
 * Thrown when the application server is called while it is not bound in its naming context.
 */
public class AppServerStoppedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it and it passes through lambdas.
	 */
	public AppServerStoppedException() {
		super("The application server is stopped");
	}
}
