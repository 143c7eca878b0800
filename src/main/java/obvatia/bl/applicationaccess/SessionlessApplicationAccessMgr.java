package obvatia.bl.applicationaccess;

import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.spring.IABSServerConfigurationManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The login screen's data, read as the server session since the client has none yet: the business
 * units of the licensed plants, the workstations and the message shown at login.
 */
@Service
public class SessionlessApplicationAccessMgr implements ISessionlessApplicationAccessMgr, IABSServerConfigurationManager {

	private ServerSessionMgr serverSessionMgr;
	private ServerMgr serverMgr;

	/**
	 * None while no licence has been read.
	 */
	@Override
	public List<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException {
		LicInfo licInfo = serverMgr.getLatestLicInfo();
		List<Long> plantIDsInLicense = new ArrayList<>();
		if (licInfo != null) {
			for (PlantInfo plant : licInfo.getPlants()) {
				plantIDsInLicense.add(plant.getID());
			}
		}
		// Also covers a licence that lists no plants. The server session is not called and an
		// empty list is returned.
		if (plantIDsInLicense.isEmpty()) {
			return new ArrayList<>();
		}
		// Runs as the server session, because the client has no session before login. Only units
		// of licensed plants are asked for.
		return serverSessionMgr.callInServerSession(mgr -> mgr.getAllBusinessUnitsForLogin(plantIDsInLicense));
	}

	@Override
	public List<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
		return serverSessionMgr.callInServerSession(mgr -> mgr.getAllWorkstationsForLogin());
	}

	@Override
	public String getMessageAtLogin() throws ServerArchipelException {
		return serverSessionMgr.callInServerSession(mgr -> mgr.getMessageAtLogin());
	}
}
