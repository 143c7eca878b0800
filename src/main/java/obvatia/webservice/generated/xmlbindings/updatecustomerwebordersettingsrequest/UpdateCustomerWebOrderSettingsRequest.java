/*
 * Root request carrying a customer number and two on/off web ordering flags for garments and
 * linen. They are written in that order as customernumber, webgarmentordering and weblinenordering
 * elements, named after the fields. All three are primitives, so they default to 0 and false and
 * can never be absent.
 */
package obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "customernumber", "webgarmentordering", "weblinenordering" })
@XmlRootElement(name = "UpdateCustomerWebOrderSettingsRequest")
public class UpdateCustomerWebOrderSettingsRequest {

	protected long customernumber;
	protected boolean webgarmentordering;
	protected boolean weblinenordering;

	public long getCustomernumber() {
		return customernumber;
	}

	public void setCustomernumber(long value) {
		customernumber = value;
	}

	// Always true, because a primitive long has no unset state. A request never given a customer
	// number still sends 0.
	public boolean isSetCustomernumber() {
		return true;
	}

	public boolean isWebgarmentordering() {
		return webgarmentordering;
	}

	public void setWebgarmentordering(boolean value) {
		webgarmentordering = value;
	}

	// Always true for the same reason. An untouched flag is sent as false rather than left out.
	public boolean isSetWebgarmentordering() {
		return true;
	}

	public boolean isWeblinenordering() {
		return weblinenordering;
	}

	public void setWeblinenordering(boolean value) {
		weblinenordering = value;
	}

	public boolean isSetWeblinenordering() {
		return true;
	}
}
