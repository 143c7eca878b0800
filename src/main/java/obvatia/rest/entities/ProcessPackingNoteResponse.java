/*
 * Pairs a delivery day and a route as two strings in a Serializable bean; each stays null until
 * its setter runs.
 */
package obvatia.rest.entities;

import java.io.Serializable;

public class ProcessPackingNoteResponse implements Serializable{

	private String deliveryDay;
	private String route;

	public String getDeliveryDay() {
		return deliveryDay;
	}

	public void setDeliveryDay(String deliveryDay) {
		this.deliveryDay = deliveryDay;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}
}
