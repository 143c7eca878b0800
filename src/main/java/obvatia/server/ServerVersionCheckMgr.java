/*
 * Holds the version descriptors of the server implementation, API and common jars (each with an
 * optional patch), the resources, the SNMP agent, the database and Oracle. retrieveVersions fills
 * the jar, resource and SNMP fields, and retrieveDBVersions queries the database inside a nested
 * server session. checkVersion compares the values from both calls, so both must run first. It
 * throws InvalidVersionException with a localized message at the first mismatch it finds. The
 * other accessors report the loaded values, preferring the patch over the base where asked.
 */
package obvatia.server;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Main;
import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.common.ManifestCommonDummy;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ServerVersionCheckMgr implements IServerVersionCheckMgr, IABSServerConfigurationManager {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
	private static final Logger log = Logger.getLogger(ServerVersionCheckMgr.class);

	/**
	 * Each version field stays null until the matching retrieve method sets it.
	 */
	private VersionDto dbVersion;
	private VersionDto serverApiVersion;
	private VersionDto patchServerApiVersion;
	private VersionDto serverCommonVersion;
	private VersionDto patchServerCommonVersion;
	private VersionDto serverImplVersion;
	private VersionDto patchServerImplVersion;
	private VersionDto resourcesVersion;
	/**
	 * Index 0 is the agent's base version and index 1 its patch, as the error messages below show.
	 */
	private List<VersionDto> snmpVersion;
	private VersionDto oracleVersion;

	private ServerSessionMgr serverSessionMgr;

	@Override
	public VersionDto getDbVersion() {
		return this.dbVersion;
	}

	@Override
	public String getServerVersion() {
		// By default the patch is preferred and the hash is included, but not in short form.
		return getServerVersion(true, true);
	}

	@Override
	public String getServerVersion(boolean checkPatch, boolean addHash) {
		return getServerVersion(checkPatch, addHash, false);
	}

	@Override
	public String getServerVersion(boolean checkPatch, boolean addHash, boolean shortHash) {
		// The patch is reported in place of the base only when one was loaded and the caller asked
		// for it; otherwise the base is used.
		if(patchServerImplVersion != null && checkPatch) {
			return patchServerImplVersion.toString(true, addHash, shortHash);
		}
		return serverImplVersion.toString(true, addHash, shortHash);
	}

	@Override
	public VersionDto getPatchServerVer() {
		return patchServerImplVersion;
	}

	@Override
	public VersionDto getServerVer() {
		return serverImplVersion;
	}

	@Override
	public void retrieveDBVersions() throws ServerArchipelException {
		this.dbVersion = fillDatabaseVersion();
		this.oracleVersion = fillOracleVersion();
	}

	/**
	 * The nested session is opened around the query and always closed in finally, so a failing
	 * query does not leave it open.
	 */
	private VersionDto fillDatabaseVersion() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
			return applicationAccessMgr.fillDatabaseVersion();
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	private VersionDto fillOracleVersion() throws ServerArchipelException {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
			return applicationAccessMgr.fillOracleVersion();
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	@Override
	public void checkVersion(boolean noRevision) throws InvalidVersionException {
		if (!serverImplVersion.isVersionCompatibleTo(dbVersion))
			throw new InvalidVersionException(res.getString("msgDatabase_version") + " "
					+ this.dbVersion.toString() + "\n " + res.getString("msgServer_version") + " "
					+ serverImplVersion.toString());

		// Resources must be compatible with the implementation. Their hashes must also match
		// unless noRevision is set or the resources carry no hash: with noRevision false and
		// hashes "a" and "b", this throws.
		if(!resourcesVersion.isVersionCompatibleTo(serverImplVersion) || !(noRevision || (resourcesVersion.getHash() == null) || resourcesVersion.getHash().equals(serverImplVersion.getHash())) ){
			throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_") + "\n"
					+ res.getString("msgCheckVersion_3") + " " + resourcesVersion.toString() + "\n"
					+ res.getString("msgCheckVersion_1") + " " + serverImplVersion.toString());
		}

		if(!serverImplVersion.isVersionCompatibleTo(serverApiVersion))
			throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_") + "\n"
					+ res.getString("msgCheckVersion_3") + " " + serverImplVersion.toString() + "\n"
					+ res.getString("msgCheckVersion_1") + " " + serverApiVersion.toString());

		if(!serverImplVersion.isVersionCompatibleTo(serverCommonVersion))
			throw new InvalidVersionException(res.getString("msgInvalid_Resources_version_") + "\n"
					+ res.getString("msgCheckVersion_3") + " " + serverImplVersion.toString() + "\n"
					+ res.getString("msgCheckVersion_1") + " " + serverCommonVersion.toString());

		// Each patch present must be compatible with its own base, and the other two patches must
		// also exist. checkBetweenPatchVersions throws on a null target, so patches have to be
		// installed as a full set of three.
		if(patchServerApiVersion != null) {
			if(!patchServerApiVersion.isVersionCompatibleTo(serverApiVersion))
				throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_") + "\n"
						+ res.getString("msgCheckVersion_1") + " " + serverImplVersion.toString() + "\n"
						+ res.getString("msgCheckVersion_2") + " " + patchServerApiVersion.toString());

			checkBetweenPatchVersions(noRevision, patchServerApiVersion, patchServerCommonVersion);
			checkBetweenPatchVersions(noRevision, patchServerApiVersion, patchServerImplVersion);
		}
		if(patchServerCommonVersion != null) {
			if(!patchServerCommonVersion.isVersionCompatibleTo(serverCommonVersion))
				throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_") + "\n"
						+ res.getString("msgCheckVersion_1") + " " + serverImplVersion.toString() + "\n"
						+ res.getString("msgCheckVersion_2") + " " + patchServerCommonVersion.toString());

			checkBetweenPatchVersions(noRevision, patchServerCommonVersion, patchServerApiVersion);
			checkBetweenPatchVersions(noRevision, patchServerCommonVersion, patchServerImplVersion);
		}
		if(patchServerImplVersion != null) {
			if(!patchServerImplVersion.isVersionCompatibleTo(serverImplVersion))
				throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_") + "\n"
						+ res.getString("msgCheckVersion_1") + " " + serverImplVersion.toString() + "\n"
						+ res.getString("msgCheckVersion_2") + " " + patchServerImplVersion.toString());

			checkBetweenPatchVersions(noRevision, patchServerImplVersion, patchServerApiVersion);
			checkBetweenPatchVersions(noRevision, patchServerImplVersion, patchServerCommonVersion);

		}

		// The list holds the base implementation, then the patch if there is one, in the same
		// base-then-patch order as snmpVersion.
		List<VersionDto> verArray = new ArrayList<VersionDto>();
		verArray.add(serverImplVersion);
		if(patchServerImplVersion!=null) {
			verArray.add(patchServerImplVersion);
		}
		boolean displayPatchInfo = false;
		if(snmpVersion != null) {
			// First the agent's own base and patch must agree, before they are compared with the
			// server.
			if(!Version.compareBaseAndPatchVersions(snmpVersion))
				throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"
						+ res.getString("msgCheckVersion_4") + " " + snmpVersion.get(0).toString() + "\n"
						+ res.getString("msgCheckVersion_13") + " " + snmpVersion.get(1).toString());

			if(!Version.compareVersions(verArray, snmpVersion, noRevision)) {
				// The patch lines appear in the message only when both the server and the agent
				// have two entries; otherwise only the base versions are shown.
				displayPatchInfo = verArray.size()==2 && snmpVersion.size() == 	2;
				throw new InvalidVersionException(res.getString("msgInvalid_ABSSnmpAgent_version_") + "\n"
						+ res.getString("msgCheckVersion_4") + " " + snmpVersion.get(0).toString() + (displayPatchInfo?"\n"+res.getString("msgCheckVersion_13") +" "+ snmpVersion.get(1).toString():"")+"\n"
						+ res.getString("msgCheckVersion_1") + " " + serverImplVersion.toString() + (displayPatchInfo? "\n"+res.getString("msgCheckVersion_2") + " "+patchServerImplVersion:""));
			}
		}
		log.info(  "Check Versions of Jars completed"  );
	}

	/**
	 * Checks compatibility from versionFrom to versionTo. The hash check reads versionTo, so it is
	 * skipped when versionTo has no hash, even if versionFrom has one.
	 */
	private void checkBetweenPatchVersions(boolean noRevision, VersionDto versionFrom, VersionDto versionTo) throws InvalidVersionException {
		if(versionTo == null)
			throw new InvalidVersionException(res.getString("msgAllPatchesNeedsToBeAdded"));

		if(!versionFrom.isVersionCompatibleTo(versionTo) || !(noRevision || (versionTo.getHash() == null) || versionTo.getHash().equals(versionFrom.getHash()))) {
			throw new InvalidVersionException(res.getString("msgInvalid_Patch_version_") + "\n"
					+ res.getString("msgCheckVersion_1") + " " + versionFrom.toString() + "\n"
					+ res.getString("msgCheckVersion_2") + " " + versionTo.toString());
		}
	}

	@Override
	public boolean isOracleVersionGreaterOrEqualWith(int major, int minor) {
		if (oracleVersion == null) {
			return false;
		}
		int oracleMajor = Integer.parseInt(oracleVersion.getMajor());
		int oracleMinor = Integer.parseInt(oracleVersion.getMinor());

		return (oracleMajor > major || (oracleMajor == major && oracleMinor >= minor));
	}

	@Override
	public void retrieveVersions() throws ServerArchipelException {
		// When a manual version argument is given, only the base implementation is set from it.
		// The API, common and patch fields are not touched, but resources and SNMP are still read
		// below.
		if(Version.getInstance().getVersionManualArgument() == null) {
			List<VersionDto> verImpl = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_IMPL);

			new ManifestApiDummy();
			new ManifestCommonDummy();

			// Index 0 is always taken as the base, so an empty list from fillServerVersion would
			// throw here; a second entry is taken as the patch.
			setServerVersion(verImpl.get(0));
			if(verImpl.size()>1) {
				this.patchServerImplVersion = verImpl.get(1);
			}
			List<VersionDto> verAPI = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_API);
			this.serverApiVersion = verAPI.get(0);
			if(verAPI.size()>1) {
				this.patchServerApiVersion = verAPI.get(1);
			}
			List<VersionDto> verCommon = Version.getInstance().fillServerVersion(ExceptionHandlerServer.getErrorLog(), VersionEnum.SERVER_COMMON);
			this.serverCommonVersion = verCommon.get(0);
			if(verCommon.size()>1) {
				this.patchServerCommonVersion = verCommon.get(1);
			}
		} else {
			setServerVersion(Version.getInstance().getVersionManualArgument());
		}

		this.resourcesVersion = Version.getInstance().fillResourcesVersion(ExceptionHandlerServer.getErrorLog());

		this.snmpVersion = Version.getInstance().fillVersion(ExceptionHandlerServer.getErrorLog(), 13);
	}

	@Override
	public VersionDto getResourcesVersion() {
		return this.resourcesVersion;
	}

	@Override
	public void setServerVersion(VersionDto serverVers) {
		this.serverImplVersion = serverVers;
	}
}
