package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * Service of the configuration (settings, workstations, unique ID ranges) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ConfigurationService extends GenericService {
}
