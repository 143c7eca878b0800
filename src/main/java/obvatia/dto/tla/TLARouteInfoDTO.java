/*
 * Describes the route being loaded: the truck's description and capacity, how far that capacity is
 * exceeded, and a list of container totals grouped by description.
 */
package obvatia.dto.tla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The route that is loaded: its truck, the containers that the stops take and by how many they exceed the truck's capacity.
 */
public class TLARouteInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String truckDescription;
	private long truckCapacity;
	/**
	 * Stored, not computed from truckCapacity and the delivery totals, so whoever sets these must
	 * keep them in step. For example, with a capacity of 20 and totals of 15 and 8, the caller
	 * sets 3 (23 - 20).
	 */
	private long truckCapacityExceeding;
	/**
	 * Starts as an empty ArrayList, so the getter returns a list rather than null unless null is
	 * passed to the setter. The getter hands out the live list, so adding to it changes this
	 * object.
	 */
	private List<TLAContainerDeliveryDTO> containerDeliveryDTOList = new ArrayList<>();

	public String getTruckDescription() {
		return truckDescription;
	}

	public void setTruckDescription(String truckDescription) {
		this.truckDescription = truckDescription;
	}

	public long getTruckCapacity() {
		return truckCapacity;
	}

	public void setTruckCapacity(long truckCapacity) {
		this.truckCapacity = truckCapacity;
	}

	public long getTruckCapacityExceeding() {
		return truckCapacityExceeding;
	}

	public void setTruckCapacityExceeding(long truckCapacityExceeding) {
		this.truckCapacityExceeding = truckCapacityExceeding;
	}

	public List<TLAContainerDeliveryDTO> getContainerDeliveryDTOList() {
		return containerDeliveryDTOList;
	}

	public void setContainerDeliveryDTOList(List<TLAContainerDeliveryDTO> containerDeliveryDTOList) {
		this.containerDeliveryDTOList = containerDeliveryDTOList;
	}
}
