/*
 * Declares the server's version queries: the database, server, patch and resources versions as
 * VersionDto or as text, loaders that fill them and can fail with ServerArchipelException, and a
 * check that fails with InvalidVersionException.
 */
package obvatia.server;

import obvatia.bl.VersionDto;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;

/**
 * The versions of the server parts and of the database, and the check that they agree.
 */
public interface IServerVersionCheckMgr {

	VersionDto getDbVersion();

	String getServerVersion();

	String getServerVersion(boolean checkPatch, boolean addHash);

	String getServerVersion(boolean checkPatch, boolean addHash, boolean shortHash);

	VersionDto getPatchServerVer();

	VersionDto getServerVer();

	void retrieveDBVersions() throws ServerArchipelException;

	/**
	 * A mismatch is reported by throwing, not by a return value.
	 */
	void checkVersion(boolean noRevision) throws InvalidVersionException;

	boolean isOracleVersionGreaterOrEqualWith(int major, int minor);

	void retrieveVersions() throws ServerArchipelException;

	VersionDto getResourcesVersion();

	void setServerVersion(VersionDto serverVers);
}
