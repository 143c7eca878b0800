package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PeakUsers;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Persistence of PeakUsers: licence counts, user counts and peaks per application server.
 */
public interface IPDPeakUsers extends IPersistenceDelegate<PeakUsers> {

	int checkLogin(boolean singleTaskUser) throws ServerArchipelException;

	void updateTotalPeakUsers() throws ServerArchipelException;

	/**
	 * Licences and users are both stored per server ID, split into single-task and full-task
	 * counts.
	 */
	void storeLicenses(long applicationServerID, long singleTaskLicenses, long fullTaskLicenses) throws ServerArchipelException;

	void storeUsers(long applicationServerID, long singleTaskUsers, long fullTaskUsers) throws ServerArchipelException;

	/** The licence use of the server with the name and port, when it changed on or after dateFrom. */
	ArrayList<PeakUsers> getPeakUsers(String serverName, int serverPort, Date dateFrom) throws ServerArchipelException;

	/** The licence use of the server with the name and port now. */
	PeakUsers getCurrentPeakUsers(String serverName, int serverPort) throws ServerArchipelException;

	/** The licence use of the active servers now. */
	ArrayList<PeakUsers> getActualPeakUsers() throws ServerArchipelException;

	/** The licence use of all servers that changed on or after the date. */
	ArrayList<PeakUsers> getHistoryPeakUsers(Date date) throws ServerArchipelException;

	/** The licences of this server and the users and peaks of all servers, for the licence screen. */
	ArrayList<Integer> getDataForLicenseScreen() throws ServerArchipelException;
}
