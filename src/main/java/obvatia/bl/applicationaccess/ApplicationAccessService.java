package obvatia.bl.applicationaccess;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Service of the application access (users, dialogs, printing) area, which GenericManager and GenericService hand to every
 * manager and service.
 */
@Service
public class ApplicationAccessService extends GenericService {

	/** The line that the label printer of the queue entry takes to print its label. */
	public StringBuilder getLineToPrintLabel(PrintQueue printQueue) throws ServerArchipelException {
		return Main.getBean(LabelPrintersManager.class).getLineToPrintLabel(printQueue, printQueue.getLabelPrinter());
	}
}
