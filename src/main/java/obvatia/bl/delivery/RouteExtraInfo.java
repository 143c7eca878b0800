package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * Extra information of a route: the main route that it is a virtual part of, from the date on
 * which that main route starts.
 */
public class RouteExtraInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Route mainRoute;
	/**
	 * The date from which this route counts as part of mainRoute. The two are set apart, so either
	 * can be null while the other is set.
	 */
	private Date mainRouteStartDate;

	public RouteExtraInfo() {
		super();
	}

	public RouteExtraInfo(long id) {
		super(id);
	}

	public Route getMainRoute() {
		return mainRoute;
	}

	public void setMainRoute(Route mainRoute) {
		this.mainRoute = mainRoute;
	}

	public Date getMainRouteStartDate() {
		return mainRouteStartDate;
	}

	public void setMainRouteStartDate(Date mainRouteStartDate) {
		this.mainRouteStartDate = mainRouteStartDate;
	}
}
