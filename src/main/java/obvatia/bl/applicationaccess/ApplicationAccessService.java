package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * Service of the application access (users, dialogs, printing) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ApplicationAccessService extends GenericService {
}
