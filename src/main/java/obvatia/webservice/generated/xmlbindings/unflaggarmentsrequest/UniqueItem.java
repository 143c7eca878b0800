/*
 * One item reference in an unflag request, pairing a BusinessUnitCode with a UniqueItemIDCode,
 * both required string elements written in that order. Each field has a getter, a setter and an
 * isSet check that is true whenever the value is non-null.
 */
package obvatia.webservice.generated.xmlbindings.unflaggarmentsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UniqueItem", propOrder = { "businessUnitCode", "uniqueItemIDCode" })
public class UniqueItem {

	@XmlElement(name = "BusinessUnitCode", required = true)
	protected String businessUnitCode;
	@XmlElement(name = "UniqueItemIDCode", required = true)
	protected String uniqueItemIDCode;

	public String getBusinessUnitCode() {
		return businessUnitCode;
	}

	public void setBusinessUnitCode(String value) {
		businessUnitCode = value;
	}

	// Stays false from construction until setBusinessUnitCode is given a non-null value. Setting
	// null makes it false again.
	public boolean isSetBusinessUnitCode() {
		return businessUnitCode != null;
	}

	public String getUniqueItemIDCode() {
		return uniqueItemIDCode;
	}

	public void setUniqueItemIDCode(String value) {
		uniqueItemIDCode = value;
	}

	public boolean isSetUniqueItemIDCode() {
		// Follows the same null-only rule as the business unit check.
		return uniqueItemIDCode != null;
	}
}
