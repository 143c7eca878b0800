/*
 * Header of a weighing ticket. It holds the ticket number, weighing date and day number, the
 * customer and employee, three business unit roles (process, invoice, internal processing), a
 * status, an origin code, a soil flag and the ticket's lines, all as plain mutable fields.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A weighing ticket.
 */
public class WeighingTicket extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int correctedNoteNumber;
	private Customer customer;
	private Employee employee;
	private BusinessUnit internalProcessingBu;
	/**
	 * The three business unit references are independent. Any may be null or point to the same
	 * unit, and nothing here derives one from another.
	 */
	private BusinessUnit invoiceBU;
	/**
	 * Int code with no range check here. It reads 0 until set.
	 */
	private int origin;
	private BusinessUnit processBU;
	private boolean soilTicket;
	private Status status;
	/**
	 * The ticket number is a long while correctedNoteNumber is an int. Neither is generated or
	 * checked for uniqueness here.
	 */
	private long ticketNumber;
	private Date weighingDate;
	/**
	 * Raw ArrayLists, so element types are not checked. The lines and the list of line IDs are set
	 * separately, and nothing keeps them the same length or in step. The setters keep the caller's
	 * list references.
	 */
	private ArrayList weighingTicketLines;
	private ArrayList weighingTicketLinesIds;
	/**
	 * Int, 0 until set. It is not derived from weighingDate here.
	 */
	private int dayNumber;

	public WeighingTicket() {
		super();
	}

	public WeighingTicket(long id) {
		super(id);
	}

	public int getCorrectedNoteNumber() {
		return correctedNoteNumber;
	}

	public void setCorrectedNoteNumber(int correctedNoteNumber) {
		this.correctedNoteNumber = correctedNoteNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public BusinessUnit getInternalProcessingBu() {
		return internalProcessingBu;
	}

	public void setInternalProcessingBu(BusinessUnit internalProcessingBu) {
		this.internalProcessingBu = internalProcessingBu;
	}

	public BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public BusinessUnit getProcessBU() {
		return processBU;
	}

	public void setProcessBU(BusinessUnit processBU) {
		this.processBU = processBU;
	}

	public boolean isSoilTicket() {
		return soilTicket;
	}

	public void setSoilTicket(boolean soilTicket) {
		this.soilTicket = soilTicket;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public long getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(long ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public Date getWeighingDate() {
		return weighingDate;
	}

	public void setWeighingDate(Date weighingDate) {
		this.weighingDate = weighingDate;
	}

	public ArrayList getWeighingTicketLines() {
		return weighingTicketLines;
	}

	public void setWeighingTicketLines(ArrayList weighingTicketLines) {
		this.weighingTicketLines = weighingTicketLines;
	}

	public ArrayList getWeighingTicketLinesIds() {
		return weighingTicketLinesIds;
	}

	public void setWeighingTicketLinesIds(ArrayList weighingTicketLinesIds) {
		this.weighingTicketLinesIds = weighingTicketLinesIds;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}
}
