/*
 * Plain state of a soil ticket; each accessor reads or writes one field without checks, so keeping
 * the stop, route control and routeStopNumber consistent is left to the code that fills it.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

import java.sql.Date;
import java.util.List;

/**
 * A soil ticket: the list of a customer's soiled products that the driver collects at a stop of a
 * route control, made from an invoice (its number and date) and numbered per business unit; its
 * count, import and export dates (the maximum date while not done) and its lines.
 */
public class SoilTicket extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long soilTicketNumber;
	private Customer customer;
	private Stop stop;
	private RouteControl routeControl;
	/**
	 * A stop number stored as its own int next to the stop reference; setting one does not change
	 * the other.
	 */
	private int routeStopNumber;
	/**
	 * The invoice is kept only as its number and date, not as a reference, so later changes to the
	 * invoice do not reach this ticket.
	 */
	private long invoiceNumber;
	private Date invoiceDate;
	private BusinessUnit processBusinessUnit;
	/**
	 * java.sql.Date values like invoiceDate; they stay null until set.
	 */
	private Date countDate;
	private Date importDate;
	private Date exportDate;
	/**
	 * Null when no employee was set; nothing here requires one.
	 */
	private Employee employee;
	/**
	 * Null until set; the setter keeps the list it is given and the getter returns that same list,
	 * so edits through either side are shared.
	 */
	private List<SoilTicketLine> allSoilTicketsLines;

	/**
	 * Runs through the id constructor with -1 so parent setup stays in one place.
	 */
	public SoilTicket() {
		this(-1L);
	}

	public SoilTicket(long id) {
		super(id);
	}

	public long getSoilTicketNumber() {
		return soilTicketNumber;
	}

	public void setSoilTicketNumber(long soilTicketNumber) {
		this.soilTicketNumber = soilTicketNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public int getRouteStopNumber() {
		return routeStopNumber;
	}

	public void setRouteStopNumber(int routeStopNumber) {
		this.routeStopNumber = routeStopNumber;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public Date getCountDate() {
		return countDate;
	}

	public void setCountDate(Date countDate) {
		this.countDate = countDate;
	}

	public Date getImportDate() {
		return importDate;
	}

	public void setImportDate(Date importDate) {
		this.importDate = importDate;
	}

	public Date getExportDate() {
		return exportDate;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public List<SoilTicketLine> getAllSoilTicketsLines() {
		return allSoilTicketsLines;
	}

	public void setAllSoilTicketsLines(List<SoilTicketLine> allSoilTicketsLines) {
		this.allSoilTicketsLines = allSoilTicketsLines;
	}
}
