package obvatia.bl;

import obvatia.spring.IABSInjectable;

/**
 * The server manager as the server console and the database tools reach it.
 */
public interface IServerMgr extends IABSInjectable {

	/**
	 * 0 started, 1 closing, 2 stopped, 3 initializing.
	 */
	int getServerState();

	String getDBSid();

	String getDBUser();

	/**
	 * The connection for the database command line tools: user/password@database.
	 */
	String getDBConnectionURL();

	VersionDto getServerVer();
}
