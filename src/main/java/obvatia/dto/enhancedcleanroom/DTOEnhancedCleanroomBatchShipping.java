package obvatia.dto.enhancedcleanroom;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.RouteStop;
import java.io.Serializable;
import java.util.List;

/**
 * A DTOEnhancedCleanroomBatchShipping as the persistence delegates read and store it.
 */
public class DTOEnhancedCleanroomBatchShipping implements Serializable {
	/**
	 * Kept at 1 so stored instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The primitive IDs read 0 when unset; the route control, stop, route stop and delivery point
	 * code read null.
	 */
	private long cleanroomBatchId;
	private RouteControl routeControl;
	/**
	 * The delivery date is held as a long, not a date, and reads 0 when unset.
	 */
	private long ldateFieldDeliveryDate;
	private Stop stop;
	private long customerId;
	private long departmentId;
	private String deliveryPointCode;
	private RouteStop routeStop;
	/** The route controls inserted for the shipping; the first one's ID becomes the route control of the batch's packing notes. */
	private List<RouteControl> insertRoutes;

	public long getCleanroomBatchId() {
		return cleanroomBatchId;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public long getLdateFieldDeliveryDate() {
		return ldateFieldDeliveryDate;
	}

	public Stop getStop() {
		return stop;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public RouteStop getRouteStop() {
		return routeStop;
	}

	public List<RouteControl> getInsertRoutes() {
		return insertRoutes;
	}
}
