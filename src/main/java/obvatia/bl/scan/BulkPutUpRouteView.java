package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;

/**
 * A route as the bulk put-up monitor shows it: the route control, driving date and packing
 * deadline, route and depot, the quantities requested, delivered and substituted, how many users
 * work on it, and whether its put-up is completed or has active stock deliveries.
 */
public class BulkPutUpRouteView implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Status of a route whose put-up has not started. */
	public static final int STATUS_NOT_STARTED = 1;
	/** Status of a route whose put-up has active stock deliveries but no user working on it. */
	public static final int STATUS_IN_PROGRESS = 2;
	/** Status of a route that users work on. */
	public static final int STATUS_OPENED = 3;
	/** Status of a route whose put-up is completed. */
	public static final int STATUS_COMPLETED = 4;

	private long routeControlID;
	/**
	 * Only whether this is above 0 matters to getStatus; 1 or 10 users both make the route opened.
	 */
	private int noOfConnectedUsers;
	private Date drivingDate;
	private Date packingDeadline;
	private long routeNumber;
	private String routeDescription;
	private String routeDayDescription;
	private String depotCode;
	private String depotDescription;
	private String routeColor;
	private boolean bulkPutUpCompleted;
	/**
	 * Counts of pieces; getFillPercentage uses requested and delivered only, so substitutes do not
	 * raise the fill.
	 */
	private long requested;
	private long delivered;
	private long substitute;
	/**
	 * Only decides between not started and in progress, when the route is neither completed nor
	 * opened.
	 */
	private boolean existsActiveStock;
	private int priority;
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeDescription;
	private String productGroupCode;
	private String productGroupDescription;

	public BulkPutUpRouteView() {
		super();
	}

	/**
	 * The put-up status of the route: completed (4) when its put-up is completed, else opened (3)
	 * while users are connected to it, else in progress (2) when it has active stock deliveries,
	 * else not started (1). The monitor's status selection filters on it.
	 */
	public int getStatus() {
		// Checked first, so a completed route reads 4 even while users are still connected to it.
		if (bulkPutUpCompleted)
			return STATUS_COMPLETED;
		// Users outrank active stock: a route with both reads as opened (3), not in progress (2).
		if (noOfConnectedUsers > 0)
			return STATUS_OPENED;
		return existsActiveStock ? STATUS_IN_PROGRESS : STATUS_NOT_STARTED;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public int getNoOfConnectedUsers() {
		return noOfConnectedUsers;
	}

	public void setNoOfConnectedUsers(int noOfConnectedUsers) {
		this.noOfConnectedUsers = noOfConnectedUsers;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(Date drivingDate) {
		this.drivingDate = drivingDate;
	}

	public Date getPackingDeadline() {
		return packingDeadline;
	}

	public void setPackingDeadline(Date packingDeadline) {
		this.packingDeadline = packingDeadline;
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public String getRouteDayDescription() {
		return routeDayDescription;
	}

	public void setRouteDayDescription(String routeDayDescription) {
		this.routeDayDescription = routeDayDescription;
	}

	public String getDepotCode() {
		return depotCode;
	}

	public void setDepotCode(String depotCode) {
		this.depotCode = depotCode;
	}

	public String getDepotDescription() {
		return depotDescription;
	}

	public void setDepotDescription(String depotDescription) {
		this.depotDescription = depotDescription;
	}

	public String getRouteColor() {
		return routeColor;
	}

	public void setRouteColor(String routeColor) {
		this.routeColor = routeColor;
	}

	public boolean isBulkPutUpCompleted() {
		return bulkPutUpCompleted;
	}

	public void setBulkPutUpCompleted(boolean bulkPutUpCompleted) {
		this.bulkPutUpCompleted = bulkPutUpCompleted;
	}

	public long getRequested() {
		return requested;
	}

	public void setRequested(long requested) {
		this.requested = requested;
	}

	public long getDelivered() {
		return delivered;
	}

	public void setDelivered(long delivered) {
		this.delivered = delivered;
	}

	public long getSubstitute() {
		return substitute;
	}

	public void setSubstitute(long substitute) {
		this.substitute = substitute;
	}

	public boolean isExistsActiveStock() {
		return existsActiveStock;
	}

	public void setExistsActiveStock(boolean existsActiveStock) {
		this.existsActiveStock = existsActiveStock;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * The delivered quantity as a percentage of the requested one; 0 when nothing is requested (the
	 * monitor counts such a route as under-filled).
	 */
	public double getFillPercentage() {
		// Guards against division by zero. Multiplying by 100.0 first makes it floating point: 45
		// of 60 gives 75.0, 1 of 3 gives 33.33 rather than 33. Over-delivery gives more than 100.
		return requested > 0 ? delivered * 100.0 / requested : 0;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getProductGroupCode() {
		return productGroupCode;
	}

	public void setProductGroupCode(String productGroupCode) {
		this.productGroupCode = productGroupCode;
	}

	public String getProductGroupDescription() {
		return productGroupDescription;
	}

	public void setProductGroupDescription(String productGroupDescription) {
		this.productGroupDescription = productGroupDescription;
	}
}
