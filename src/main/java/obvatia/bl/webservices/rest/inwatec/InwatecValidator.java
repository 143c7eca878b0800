package obvatia.bl.webservices.rest.inwatec;

import obvatia.bl.HelperService;
import obvatia.bl.delivery.Container;
import obvatia.bl.webservices.rest.RestApiStatusCode;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.RestValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The checks of the requests of the Inwatec packing system. The blocking ones end the request
 * (RestValidationException, NOT_FOUND): an unknown plant, packing department of the plant,
 * station or packing note; the others leave their code in the result and let it go on.
 */
@Service
@Scope("prototype")
public class InwatecValidator {

	private IPDWorkstation pdWorkstation;
	private IPDContainer pdContainer;

	/** The validation info of the plant and its packing department (their IDs). */
	public DTOInwatecValidationInfo createDTOInwatecValidationInfo(String plantCode, String packingDepartmentCode) throws ServerArchipelException {
		DTOInwatecValidationInfo info = new DTOInwatecValidationInfo();
		// find gives -1 when no row matches, so the <= 0 test also catches an ID of 0.
		long plantID = find("PLANT", "PLANT_ID", "CODE", plantCode, null, null);
		if (plantID <= 0) {
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Plant " + plantCode + " does not exist");
		}
		info.setPlantID(plantID);
		// The department is looked up by code alone first, so an unknown code and a code that
		// belongs to another plant end with different messages.
		long plantDepartmentID = find("PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", "CODE", packingDepartmentCode, null, null);
		info.setExistsPlantDepartment(plantDepartmentID > 0);
		if (plantDepartmentID <= 0) {
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Packing department " + packingDepartmentCode + " does not exist");
		}
		// The ID stored is the one found together with the plant, not the code-only ID of the
		// check above.
		long plantDepartmentOfPlantID = find("PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", "CODE", packingDepartmentCode, "PLANT_ID", plantID);
		boolean ofPlant = plantDepartmentOfPlantID > 0;
		info.setExistsLinkPlantPlantDepartment(ofPlant);
		if (!ofPlant) {
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Packing department " + packingDepartmentCode + " is not one of plant " + plantCode);
		}
		info.setPlantDepartmentID(plantDepartmentOfPlantID);
		return info;
	}

	/** The workstation of the packing department that the station number names. */
	public long getWorkstationID(String stationNumber, DTOInwatecValidationInfo info, long packingNoteNumber, String plantCode) throws ServerArchipelException {
		// packingNoteNumber and plantCode serve only the error message.
		long workstationID = pdWorkstation.getWorkstationInfoForInwatec(stationNumber, info).getWorkstationID();
		if (workstationID <= 0) {
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Station " + stationNumber + " of plant " + plantCode
					+ " does not exist (packing note " + packingNoteNumber + ")");
		}
		return workstationID;
	}

	/** The packing note of the number packed at the packing department, with its status code in the info. */
	public long getPackingNoteID(long packingNoteNumber, DTOInwatecValidationInfo info) throws ServerArchipelException {
		// The search is limited to the packing department set in the info, so
		// createDTOInwatecValidationInfo must fill the info first.
		long packingNoteID = find("PACKINGNOTE", "PACKINGNOTE_ID", "NOTENUMBER", packingNoteNumber, "PLANTDEPARTMENT_ID", info.getPlantDepartmentID());
		if (packingNoteID <= 0) {
			throw new RestValidationException(RestApiStatusCode.NOT_FOUND, "Packing note " + packingNoteNumber + " does not exist");
		}
		long statusID = find("PACKINGNOTE", "STATUS_ID", "PACKINGNOTE_ID", packingNoteID, null, null);
		// With no status row, or no code for the status, the info gets an empty string and never
		// null.
		Object statusCode = statusID <= 0 ? null : HelperService.getObjectByCode("STATUS", "CODE", 1, new String[] { "STATUS_ID" }, new Object[] { statusID });
		info.setPackingNoteStatus(statusCode == null ? "" : statusCode.toString());
		return packingNoteID;
	}

	/**
	 * The container of the transport item; code 2 in the result when there is none, 3 when it is
	 * inactive. Packed notes (external status 2) need it.
	 */
	public Container getContainerInfo(String transportItemID, int externalPackingStatus, DTOPackingNoteProcessResult result) throws ServerArchipelException {
		// A null transport item ID counts as an unknown container (code 2), and no lookup is made.
		Container container = transportItemID == null ? null : pdContainer.getContainerByIDCode(transportItemID);
		if (container == null) {
			result.setValidationCode((short) 2);
		} else {
			// loadInfo has to come before the activity check, which reads the container's active
			// and inactive dates.
			pdContainer.loadInfo(container);
			if (!ABSDateUtils.isActive(container.getDateActive(), container.getDateInactive())) {
				result.setValidationCode((short) 3);
			}
		}
		// An inactive container is still returned, marked only by code 3; null goes with code 2.
		return container;
	}

	// the ID of the row whose column has the value (and whose second column the second value); -1 when there is none
	private static long find(String table, String idColumn, String column, Object value, String column2, Object value2) throws ServerArchipelException {
		try {
			return column2 == null ? HelperService.getIDByCode(table, column, idColumn, value)
					: HelperService.getIDByCode(table, idColumn, column, value, column2, value2);
		} catch (ExhaustedResultSetException e) {
			return -1;
		}
	}
}
