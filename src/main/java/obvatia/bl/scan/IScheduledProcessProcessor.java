package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.exceptions.ServerArchipelException;

/**
 * A scheduled process of a plant: the scheduler first has its settings validated, and runs it
 * only when they are valid, logging into the process's log file.
 */
public interface IScheduledProcessProcessor {
	/** Checks the process's settings, logging what is wrong; false stops the run. */
	boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;

	/** Runs the process. */
	void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;
}
