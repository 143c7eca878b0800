/*
 * Carries one request to set a packing note line's delivered quantity, plus the answer's error
 * code, in one mutable bean. Each setter stores its value as given, with no check here.
 */
package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A packing note line whose delivered quantity the Packing Assistant sets, with its auxiliary status, and the error
 * code of the answer.
 */
public class PAUpdatePNLDeliveredQtyDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long pnID;
	private long packingNoteLineID;
	/**
	 * Stored as given; nothing here rejects a negative value or compares it with the line's amount
	 * to deliver.
	 */
	private int updatedDeliveredQty;
	/**
	 * An int code whose values are not defined in this class; unset it reads 0.
	 */
	private int auxiliaryStatus;
	private String errorCode;

	public long getPnID() {
		return pnID;
	}

	public void setPnID(long pnID) {
		this.pnID = pnID;
	}

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public int getUpdatedDeliveredQty() {
		return updatedDeliveredQty;
	}

	public void setUpdatedDeliveredQty(int updatedDeliveredQty) {
		this.updatedDeliveredQty = updatedDeliveredQty;
	}

	public int getAuxiliaryStatus() {
		return auxiliaryStatus;
	}

	public void setAuxiliaryStatus(int auxiliaryStatus) {
		this.auxiliaryStatus = auxiliaryStatus;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
