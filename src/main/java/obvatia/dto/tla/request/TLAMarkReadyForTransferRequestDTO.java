package obvatia.dto.tla.request;

/**
 * Marks the route ready for the transfer to the route assistant, with or without its stops that were not visited.
 */
public class TLAMarkReadyForTransferRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	/**
	 * False unless set, so by default the stops that were not visited are kept.
	 */
	private boolean deleteNotVisitedStops;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public boolean isDeleteNotVisitedStops() {
		return deleteNotVisitedStops;
	}

	public void setDeleteNotVisitedStops(boolean deleteNotVisitedStops) {
		this.deleteNotVisitedStops = deleteNotVisitedStops;
	}
}
