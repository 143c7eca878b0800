/*
 * Holds one delivery signature as a plain bean: each getter returns its field and each setter
 * stores the given value as is, with no checks, so null and any text are accepted.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.util.InternalImage;

/**
 * The signature given for a delivery at a stop: who signed, the signature image and the GPS position and time of the
 * handheld.
 */
public class DeliverySignature extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Stop stop;
	/**
	 * The GPS time and position fields are kept as strings exactly as given, with no parsing or
	 * format check.
	 */
	private String gpsTime;
	private String gpsWidth;
	private String gpsLength;
	private String personIdentification;
	private InternalImage signature;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public DeliverySignature() {
		super();
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getGpsWidth() {
		return gpsWidth;
	}

	public void setGpsWidth(String gpsWidth) {
		this.gpsWidth = gpsWidth;
	}

	public String getGpsLength() {
		return gpsLength;
	}

	public void setGpsLength(String gpsLength) {
		this.gpsLength = gpsLength;
	}

	public String getPersonIdentification() {
		return personIdentification;
	}

	public void setPersonIdentification(String personIdentification) {
		this.personIdentification = personIdentification;
	}

	public InternalImage getSignature() {
		return signature;
	}

	public void setSignature(InternalImage signature) {
		this.signature = signature;
	}
}
