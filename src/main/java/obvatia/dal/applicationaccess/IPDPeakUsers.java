package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PeakUsers;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDPeakUsers extends IPersistenceDelegate<PeakUsers> {

	int checkLogin(boolean singleTaskUser) throws ServerArchipelException;

	void updateTotalPeakUsers() throws ServerArchipelException;

	void storeLicenses(long applicationServerID, long singleTaskLicenses, long fullTaskLicenses) throws ServerArchipelException;

	void storeUsers(long applicationServerID, long singleTaskUsers, long fullTaskUsers) throws ServerArchipelException;
}
