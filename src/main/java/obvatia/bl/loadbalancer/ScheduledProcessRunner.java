package obvatia.bl.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.scan.ScheduledProcessLogFileCreator;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ProcessExecutor;

import java.beans.Introspector;
import java.sql.Timestamp;

import org.springframework.stereotype.Service;

/**
 * Runs a plant process through its processor: the bean named after the process's log file name
 * (Process.getLogFileName, e.g. processVertexAddressCleaning), with a log made for the process
 * (ScheduledProcessLogFileCreator) that is ended afterwards.
 */
@Service
public class ScheduledProcessRunner implements IPlantProcessRunner {

	@Override
	public boolean run(PlantProcess plantProcess, ProcessExecutor processExecutor) throws ServerArchipelException {
		String beanName = Introspector.decapitalize(plantProcess.getProcess().getLogFileName());
		Object processor = Main.applicationContext != null && Main.applicationContext.containsBean(beanName)
				? Main.applicationContext.getBean(beanName) : null;
		if (!(processor instanceof IScheduledProcessProcessor)) {
			ExceptionHandlerServer.addToLogOnly("\t" + new Timestamp(System.currentTimeMillis()) + "\tProcess " + plantProcess.smallInfo()
					+ ": no processor " + beanName + ".", 5);
			return false;
		}
		ScheduledProcessLogFileCreator logFileCreator = Main.getBean(ScheduledProcessLogFileCreator.class);
		logFileCreator.init(plantProcess);
		ScheduledProcessLogFile processingLog = logFileCreator.getProcessingLog();
		try {
			IScheduledProcessProcessor scheduledProcessProcessor = (IScheduledProcessProcessor) processor;
			if (!scheduledProcessProcessor.validateSettings(plantProcess, processingLog) || processExecutor.isKilled()) {
				return false;
			}
			scheduledProcessProcessor.execute(plantProcess, processingLog);
			return plantProcess.getStatus() != 3;
		} finally {
			processingLog.end();
		}
	}
}
