package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A log file of the linen assistant: the internet orders it reports on, and the lines it writes (to the server's log).
 */
public class LALogFile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The getter returns the list itself, not a copy.
	 */
	private ArrayList<InternetOrder> orderList;

	public LALogFile() {
		super();
	}

	public LALogFile(long id) {
		super(id);
	}

	public ArrayList<InternetOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<InternetOrder> orderList) {
		this.orderList = orderList;
	}

	public void write(String line) {
		// Logs at INFO through this class's log4j logger, so the line shows only where INFO is
		// enabled for it. Nothing is stored in the object.
		Logger.getLogger(LALogFile.class).info(line);
	}
}
