package obvatia.bl.webservices.rest;

/**
 * A manager of the REST gateway's requests.
 */
public interface IRestApiMgr {

	/** True when the server is started (state 0), so that requests can be served. */
	boolean isServerUpAndRunning();
}
