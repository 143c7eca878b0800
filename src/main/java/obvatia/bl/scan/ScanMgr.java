package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;

/**
 * The scanning of a job as it is tied to the plant process that runs it (ScanProcedures); the process's
 * session keeps that plant process under this type while the scanning runs.
 */
public interface ScanMgr {

	PlantProcess getPlantProcess();

	/**
	 * ScanProcedures sets the same field here as through initialize.
	 */
	void setPlantProcess(PlantProcess plantProcess);
}
