/*
 * For one plant, ties an order day and a delivery day to a time of day held as the deadline.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.plant.Plant;

import java.sql.Time;

/**
 * An order dead line (ORDERDEADLINE table).
 */
public class OrderDeadLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Time deadLine;
	/**
	 * Both days share the type Day, so swapping deliveryDay and orderDay compiles; the setters
	 * must be called with the right one.
	 */
	private Day deliveryDay;
	private Day orderDay;
	private Plant plant;

	public OrderDeadLine() {
		super();
	}

	public OrderDeadLine(long id) {
		super(id);
	}

	public Time getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(Time deadLine) {
		this.deadLine = deadLine;
	}

	public Day getDeliveryDay() {
		return deliveryDay;
	}

	public void setDeliveryDay(Day deliveryDay) {
		this.deliveryDay = deliveryDay;
	}

	public Day getOrderDay() {
		return orderDay;
	}

	public void setOrderDay(Day orderDay) {
		this.orderDay = orderDay;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
