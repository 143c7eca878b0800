package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.StockReservationPerGrade;
import java.sql.Date;

/**
 * A OutOfServiceProduct as the persistence delegates read and store it.
 */
public class OutOfServiceProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Date outOfServiceDate;
	private int sequencenumber;
	private Status status;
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

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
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
}
