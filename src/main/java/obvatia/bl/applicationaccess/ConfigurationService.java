package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dto.applicationaccess.WorkstationDetailsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service of the configuration (settings, workstations, unique ID ranges) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ConfigurationService extends GenericService {

	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDWorkstation pdWorkstation;

	/** The ID code ranges that meet the criteria (e.g. "businessUnit", "packageType"). */
	@SuppressWarnings("unchecked")
	public List<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
		// The data access returns an untyped collection; its elements are taken to be
		// UniqueIdConfiguration without a check.
		return pdUniqueIdConfiguration.getCollection(sc);
	}

	/** The workstation with its plant, department, business unit and local print server, for its configuration screen. */
	public WorkstationDetailsDTO getWorkstationForScreen(long id) throws ServerArchipelException {
		// The load fills this object in place, found by its ID; the DTO is built from the filled
		// object.
		Workstation workstation = new Workstation(id);
		pdWorkstation.load(workstation);
		return new WorkstationDetailsDTO(workstation);
	}
}
