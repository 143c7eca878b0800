package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.garment.Flag;
import obvatia.bl.session.AppServerCache;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The procedures of scanning unique items, one instance a job (Main.getBean): a scheduled process
 * initializes it with its plant process, a dialog with none.
 */
@Service
@Scope("prototype")
public class ScanProcedures {

	private AppServerCache appServerCache;

	// the scheduled process that runs the procedures, null when a user runs them
	private PlantProcess plantProcess;

	/**
	 * Prepares the procedures for a run of the plant process, or, with null, for a run by the user
	 * of the current session.
	 */
	public void initialize(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	/**
	 * The flag that the server sets on its own for the automatic flag type (1 to 42), null when
	 * none is linked to it.
	 */
	public Flag getAutomaticFlag(int automaticFlagType) {
		return appServerCache.getAutoFlag(automaticFlagType);
	}
}
