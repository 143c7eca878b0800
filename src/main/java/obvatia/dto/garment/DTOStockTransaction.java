/*
 * Carries one stock transaction's values on top of PersistentObject. Most fields have a getter and
 * a setter. reasonCodeID, transactionTypeID, unique, toStockRoomLocationID and
 * fromStockRoomLocationID have only getters, so they are exposed read-only and a new instance
 * shows 0 or false for them.
 */
package obvatia.dto.garment;

import java.sql.Date;
import java.sql.Timestamp;

import obvatia.bl.PersistentObject;

/**
 * A stock transaction as the reception history shows it, with the user and time of its last change.
 */
public class DTOStockTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long stockRoomLocationID;
	private long stockReservationPerGradeID;
	private long documentNumber;
	/**
	 * A double, so totals built from it are binary floating point: for example three items at 0.1
	 * add up to 0.30000000000000004.
	 */
	private double calculationPrice;
	/**
	 * transactionDate is a java.sql.Date and transactionTimestamp is a Timestamp. They are
	 * separate fields, so setting one leaves the other as it was.
	 */
	private Date transactionDate;
	private long reasonCodeID;
	private long transactionTypeID;
	private boolean unique;
	private long toStockRoomLocationID;
	private long fromStockRoomLocationID;
	/**
	 * rowCode, locationCode and areaCode are stored independently of stockRoomLocationID, so
	 * changing the ID through its setter does not change them.
	 */
	private String rowCode;
	private String locationCode;
	/**
	 * The quantity is a long here, whereas the other DTOs in this package hold quantities as int.
	 */
	private long quantity;
	private String areaCode;
	private Timestamp transactionTimestamp;

	public long getStockRoomLocationID() {
		return stockRoomLocationID;
	}

	public void setStockRoomLocationID(long stockRoomLocationID) {
		this.stockRoomLocationID = stockRoomLocationID;
	}

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
	}

	public long getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(long documentNumber) {
		this.documentNumber = documentNumber;
	}

	public double getCalculationPrice() {
		return calculationPrice;
	}

	public void setCalculationPrice(double calculationPrice) {
		this.calculationPrice = calculationPrice;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public long getReasonCodeID() {
		return reasonCodeID;
	}

	public long getTransactionTypeID() {
		return transactionTypeID;
	}

	public boolean isUnique() {
		return unique;
	}

	public long getToStockRoomLocationID() {
		return toStockRoomLocationID;
	}

	public long getFromStockRoomLocationID() {
		return fromStockRoomLocationID;
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Timestamp getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(Timestamp transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}
}
