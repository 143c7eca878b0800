package obvatia.bl.webservices.rest;

import obvatia.bl.customer.WebServiceLog;

/**
 * The entry of a REST request of the gateway in the web service log: when it came, its function,
 * its user, its URL and the status it ended with.
 */
public class RestWebServiceLog extends WebServiceLog {
	private static final long serialVersionUID = 1L;

	public RestWebServiceLog() {
		super();
	}

	/**
	 * Takes the entry's ID as given; the no-argument constructor leaves it to WebServiceLog.
	 */
	public RestWebServiceLog(long id) {
		super(id);
	}
}
