package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A la log file.
 */
public class LALogFile extends PersistentObject {
	private static final long serialVersionUID = 1L;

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
}
