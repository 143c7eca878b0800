package obvatia.dto.invgen;

import obvatia.bl.billing.RouteControl;

import java.util.List;

/**
 * The parameters of a direct invoice run over route controls: what to make (invoices, soil tickets,
 * a route list), the order of the invoices (sort type), the route controls, and whether the soil
 * tickets are exported after they are made.
 */
public class InvoiceParametersForDirectDTO extends InvoiceParametersForGlobalUseDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * A plain int. Its values get their meaning in the run, and nothing here checks them.
	 */
	private int sorttype;
	/**
	 * The three flags for what is made are independent and all start false.
	 */
	private boolean invoices;
	private boolean soiltickets;
	private boolean routelist;
	/**
	 * Per the class description, this exports the soil tickets once they are made, so it bears
	 * only on runs with soiltickets set.
	 */
	private boolean exportsoilticket;
	/**
	 * Null until set, and stored as given rather than copied.
	 */
	private List<RouteControl> routeControls;

	public int getSorttype() {
		return sorttype;
	}

	public void setSorttype(int sorttype) {
		this.sorttype = sorttype;
	}

	public boolean isInvoices() {
		return invoices;
	}

	public void setInvoices(boolean invoices) {
		this.invoices = invoices;
	}

	public boolean isSoiltickets() {
		return soiltickets;
	}

	public void setSoiltickets(boolean soiltickets) {
		this.soiltickets = soiltickets;
	}

	public boolean isRoutelist() {
		return routelist;
	}

	public void setRoutelist(boolean routelist) {
		this.routelist = routelist;
	}

	public boolean isExportsoilticket() {
		return exportsoilticket;
	}

	public void setExportsoilticket(boolean exportsoilticket) {
		this.exportsoilticket = exportsoilticket;
	}

	public List<RouteControl> getRouteControls() {
		return routeControls;
	}

	public void setRouteControls(List<RouteControl> routeControls) {
		this.routeControls = routeControls;
	}
}
