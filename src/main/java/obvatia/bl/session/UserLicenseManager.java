/*
 * Stores license and user counts and reads licensed plants, each running in the application's
 * server session context. storeLicenses starts a nested session around the ApplicationAccessMgr
 * call and always ends it. The two store methods that take counts or license info hand the work to
 * runInServerSession.
 */
package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.spring.IABSServerConfigurationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UserLicenseManager implements IABSServerConfigurationManager {
	private static final Logger log = Logger.getLogger(UserLicenseManager.class);

	private ServerMgr serverMgr;
	private ServerSessionMgr serverSessionMgr;

	public void storeLicenses(long stl, long ftl) throws Exception {
		ApplicationAccessMgr applicationAccessMgr = Main.getBean(ApplicationAccessMgr.class);
		try {
			// The nested session is ended in finally, so it is closed even when storing the
			// licenses throws.
			ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
			applicationAccessMgr.storeLicenses(stl, ftl);
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	public void storeUsers(long singleUsers, long fullUsers) throws ServerArchipelException {
		serverSessionMgr.runInServerSession(mgr -> {
			mgr.storeUsers(singleUsers, fullUsers);
		});
	}

	public void storeAllFromLicFile(LicInfo licInfo) throws ServerArchipelException {
		log.info("storeAllFromLicFile started");
		serverSessionMgr.runInServerSession(mgr -> {
			mgr.storeAllFromLicFile(licInfo);
		});
		log.info("storeAllFromLicFile completed");
	}

	public List<Long> getAllPlantIDsInLicense() {
		List<Long> plantIDsInLicense = new ArrayList<Long>();
		// Looks up the license info keyed by the current session's license event and collects its
		// plant IDs in the order the license lists them.
		for (PlantInfo plantInLicense : serverMgr.getLicInfo().get(ServerSessionMgr.getCurrentSession().getDtoLicenseInfoEvent()).getPlants()) {
			plantIDsInLicense.add(plantInLicense.getID());
		}
		return plantIDsInLicense;
	}
}
