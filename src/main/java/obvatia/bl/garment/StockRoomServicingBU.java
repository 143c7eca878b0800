package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A StockRoomServicingBU as the persistence delegates read and store it: a stock room that services a business unit, with its
 * priority among the business unit's stock rooms and the days of service.
 */
public class StockRoomServicingBU extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockRoom stockRoom;
	private BusinessUnit businessUnit;
	/**
	 * Priority among the business unit's stock rooms as stored. This class neither checks it nor
	 * orders by it.
	 */
	private int priority;
	private int serviceDays;

	/**
	 * No-argument constructor for the persistence delegates, which fill every field through the
	 * setters.
	 */
	public StockRoomServicingBU() {
		super();
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getServiceDays() {
		return serviceDays;
	}

	public void setServiceDays(int serviceDays) {
		this.serviceDays = serviceDays;
	}
}
