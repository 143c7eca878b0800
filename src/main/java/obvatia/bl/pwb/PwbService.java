package obvatia.bl.pwb;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * Service of the residential (PWB) area; its processes reach the generic methods through it.
 */
@Service
public class PwbService extends GenericService {
}
