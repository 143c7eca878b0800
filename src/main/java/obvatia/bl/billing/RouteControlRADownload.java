/*
 * Keeps the start and end of one Route Assistant download for a route control as plain fields,
 * with the route control held only by its numeric ID.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * When the Route Assistant app started and ended downloading a route control.
 */
public class RouteControlRADownload extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long routeControlId;
	/**
	 * Both timestamps stay null until set and are stored by reference; nothing here checks that
	 * the end falls after the start.
	 */
	private Timestamp startDownloadTimestamp;
	private Timestamp endDownloadTimestamp;

	public RouteControlRADownload() {
		this(-1L);
	}

	public RouteControlRADownload(long id) {
		super(id);
	}

	public long getRouteControlId() {
		return routeControlId;
	}

	public void setRouteControlId(long routeControlId) {
		this.routeControlId = routeControlId;
	}

	public Timestamp getStartDownloadTimestamp() {
		return startDownloadTimestamp;
	}

	public void setStartDownloadTimestamp(Timestamp startDownloadTimestamp) {
		this.startDownloadTimestamp = startDownloadTimestamp;
	}

	public Timestamp getEndDownloadTimestamp() {
		return endDownloadTimestamp;
	}

	public void setEndDownloadTimestamp(Timestamp endDownloadTimestamp) {
		this.endDownloadTimestamp = endDownloadTimestamp;
	}
}
