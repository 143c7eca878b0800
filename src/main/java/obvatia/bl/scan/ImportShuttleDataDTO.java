package obvatia.bl.scan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of one imported shuttle line: the warning to show for it (null when none) and the labels to print.
 */
public class ImportShuttleDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String warningMessage;
	/**
	 * A raw ArrayList, so element types are not checked; the list is stored and returned without
	 * copying.
	 */
	private ArrayList printQueueList;

	public String getWarningMessage() {
		return warningMessage;
	}

	public void setWarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}

	public ArrayList getPrintQueueList() {
		return printQueueList;
	}

	public void setPrintQueueList(ArrayList printQueueList) {
		this.printQueueList = printQueueList;
	}
}
