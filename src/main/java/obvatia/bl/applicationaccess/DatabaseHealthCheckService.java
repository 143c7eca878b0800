package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * Service of the database health checks area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class DatabaseHealthCheckService extends GenericService {
}
