package obvatia.bl.webservice.process;

/**
 * Gives the web service dispatch the process of a request's function (the Function of its
 * ABSServiceHeader); null for a function that has no process.
 */
public final class ProcessFactory {

	private static final ProcessFactory instance = new ProcessFactory();

	private ProcessFactory() {
	}

	public static ProcessFactory getInstance() {
		return instance;
	}

	/**
	 * The match is exact and case-sensitive, and an unlisted function gives null. Every call
	 * returns a new process instance.
	 */
	public WebServiceProcess createProcess(String function) {
		// A switch on a null String throws NullPointerException, so null is answered here first.
		if (function == null) {
			return null;
		}
		switch (function) {
		case "CHECKUSER":
			return new ProcessCheckUser();
		case "CUSTOMER":
			return new ProcessCustomer();
		case "DEPARTMENT":
			return new ProcessDepartment();
		case "DISTRIBUTIONPOINT":
			return new ProcessDistributionPoint();
		case "PRODUCTSSOILCOUNT":
			return new ProcessProductsSoilCount();
		case "TRANSFERSOIL":
			return new ProcessTransferSoil();
		default:
			return null;
		}
	}
}
