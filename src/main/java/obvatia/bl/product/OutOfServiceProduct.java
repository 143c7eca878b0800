/*
 * Holds one out-of-service record for a product: a date, a sequence number, a current and a
 * previous status, a remark and a link to a StockReservationPerGrade. Setters store values as
 * given, and nothing in the class keeps status, statusPrev and the date in step.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockReservationPerGrade;
import java.sql.Date;

/**
 * A OutOfServiceProduct as the persistence delegates read and store it.
 */
public class OutOfServiceProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; setting status to 1 does not fill it in here.
	 */
	private Date outOfServiceDate;
	private int sequencenumber;
	// 1 out of service, other values not (as PDOutOfServiceProduct writes the date)
	private int status;
	// the status as it was read
	private int statusPrev;
	private String remark;
	private StockReservationPerGrade stockReservationPerGrade;

	public OutOfServiceProduct() {
		super();
	}

	public OutOfServiceProduct(long id) {
		super(id);
	}

	public Date getOutOfServiceDate() {
		return outOfServiceDate;
	}

	public void setOutOfServiceDate(Date outOfServiceDate) {
		this.outOfServiceDate = outOfServiceDate;
	}

	public int getSequencenumber() {
		return sequencenumber;
	}

	public void setSequencenumber(int sequencenumber) {
		this.sequencenumber = sequencenumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	/**
	 * setStatus leaves statusPrev alone, so the two differ after a status change until
	 * setStatusPrev is given the new value.
	 */
	public int getStatusPrev() {
		return statusPrev;
	}

	public void setStatusPrev(int statusPrev) {
		this.statusPrev = statusPrev;
	}
}
