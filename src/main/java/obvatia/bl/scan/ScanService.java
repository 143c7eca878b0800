package obvatia.bl.scan;

import obvatia.bl.GenericService;
import obvatia.bl.Main;

import org.springframework.stereotype.Service;

/**
 * Service of the scanning area; the managers reach its generic methods and its scan procedures
 * through it.
 */
@Service
public class ScanService extends GenericService {

	/**
	 * New scan procedures for the caller's job (they are kept per job, not shared).
	 */
	public ScanProcedures getScanProcedures() {
		return Main.getBean(ScanProcedures.class);
	}
}
