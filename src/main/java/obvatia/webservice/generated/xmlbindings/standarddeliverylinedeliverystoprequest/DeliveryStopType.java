package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeliveryStopType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DeliveryStopType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StandardDeliveryLine" type="{http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineDeliveryStopRequest}StandardDeliveryLineType"/>
 *         &lt;element name="StartDate" type="{http://obvatia/webservice/generated/xmlbindings/ABSWebGenericTypes}dateTimeStamp" minOccurs="0"/>
 *         &lt;element name="EndDate" type="{http://obvatia/webservice/generated/xmlbindings/ABSWebGenericTypes}dateTimeStamp" minOccurs="0"/>
 *         &lt;element name="StartWeek" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="StartYear" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="EndWeek" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="EndYear" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="YearlyStartWeek" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="YearlyStopWeek" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="ReturnWeek" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" minOccurs="0"/>
 *         &lt;element name="StopRent" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryStopType", propOrder = { "standardDeliveryLine", "startDate", "endDate", "startWeek", "startYear", "endWeek",
		"endYear", "yearlyStartWeek", "yearlyStopWeek", "returnWeek", "stopRent" })
public class DeliveryStopType {

	// Required by the schema but not enforced on marshalling; a null value simply leaves the
	// element out.
	@XmlElement(name = "StandardDeliveryLine", required = true)
	protected StandardDeliveryLineType standardDeliveryLine;
	// Optional; a null start date is omitted, which isSetStartDate reports as false.
	@XmlElement(name = "StartDate")
	protected DateTimeStamp startDate;
	@XmlElement(name = "EndDate")
	protected DateTimeStamp endDate;
	// The positiveInteger type permits only values of 1 or more, but the setter accepts zero or
	// negatives; they fail only under schema validation.
	@XmlElement(name = "StartWeek")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger startWeek;
	// Same positiveInteger rule as startWeek; no upper bound is set for a year here.
	@XmlElement(name = "StartYear")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger startYear;
	// The schema does not order end against start, so an end week before the start week is
	// accepted here.
	@XmlElement(name = "EndWeek")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger endWeek;
	// Paired with endWeek; either may be set without the other, since both are optional.
	@XmlElement(name = "EndYear")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger endYear;
	// Optional and independent of the dated start and end range above; it is also a
	// positiveInteger.
	@XmlElement(name = "YearlyStartWeek")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger yearlyStartWeek;
	// Same positiveInteger rule as yearlyStartWeek; nothing here orders the two.
	@XmlElement(name = "YearlyStopWeek")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger yearlyStopWeek;
	// Optional positiveInteger with no link enforced to any other week field.
	@XmlElement(name = "ReturnWeek")
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger returnWeek;
	// A primitive boolean is always written, so an unset value goes out as false.
	@XmlElement(name = "StopRent")
	protected boolean stopRent;

	/**
	 * Gets the value of the standardDeliveryLine property.
	 * 
	 * @return possible object is {@link StandardDeliveryLineType }
	 * 
	 */
	public StandardDeliveryLineType getStandardDeliveryLine() {
		return standardDeliveryLine;
	}

	/**
	 * Sets the value of the standardDeliveryLine property.
	 * 
	 * @param value allowed object is {@link StandardDeliveryLineType }
	 * 
	 */
	public void setStandardDeliveryLine(StandardDeliveryLineType value) {
		this.standardDeliveryLine = value;
	}

	/**
	 * Checks whether the standardDeliveryLine property is set.
	 * 
	 */
	public boolean isSetStandardDeliveryLine() {
		return (this.standardDeliveryLine != null);
	}

	/**
	 * Gets the value of the startDate property.
	 * 
	 * @return possible object is {@link DateTimeStamp }
	 * 
	 */
	public DateTimeStamp getStartDate() {
		return startDate;
	}

	/**
	 * Sets the value of the startDate property.
	 * 
	 * @param value allowed object is {@link DateTimeStamp }
	 * 
	 */
	public void setStartDate(DateTimeStamp value) {
		this.startDate = value;
	}

	/**
	 * Checks whether the startDate property is set.
	 * 
	 */
	public boolean isSetStartDate() {
		return (this.startDate != null);
	}

	/**
	 * Gets the value of the endDate property.
	 * 
	 * @return possible object is {@link DateTimeStamp }
	 * 
	 */
	public DateTimeStamp getEndDate() {
		return endDate;
	}

	/**
	 * Sets the value of the endDate property.
	 * 
	 * @param value allowed object is {@link DateTimeStamp }
	 * 
	 */
	public void setEndDate(DateTimeStamp value) {
		this.endDate = value;
	}

	/**
	 * Checks whether the endDate property is set.
	 * 
	 */
	public boolean isSetEndDate() {
		return (this.endDate != null);
	}

	/**
	 * Gets the value of the startWeek property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStartWeek() {
		return startWeek;
	}

	/**
	 * Sets the value of the startWeek property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setStartWeek(BigInteger value) {
		this.startWeek = value;
	}

	/**
	 * Checks whether the startWeek property is set.
	 * 
	 */
	public boolean isSetStartWeek() {
		return (this.startWeek != null);
	}

	/**
	 * Gets the value of the startYear property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStartYear() {
		return startYear;
	}

	/**
	 * Sets the value of the startYear property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setStartYear(BigInteger value) {
		this.startYear = value;
	}

	/**
	 * Checks whether the startYear property is set.
	 * 
	 */
	public boolean isSetStartYear() {
		return (this.startYear != null);
	}

	/**
	 * Gets the value of the endWeek property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getEndWeek() {
		return endWeek;
	}

	/**
	 * Sets the value of the endWeek property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setEndWeek(BigInteger value) {
		this.endWeek = value;
	}

	/**
	 * Checks whether the endWeek property is set.
	 * 
	 */
	public boolean isSetEndWeek() {
		return (this.endWeek != null);
	}

	/**
	 * Gets the value of the endYear property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getEndYear() {
		return endYear;
	}

	/**
	 * Sets the value of the endYear property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setEndYear(BigInteger value) {
		this.endYear = value;
	}

	/**
	 * Checks whether the endYear property is set.
	 * 
	 */
	public boolean isSetEndYear() {
		return (this.endYear != null);
	}

	/**
	 * Gets the value of the yearlyStartWeek property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getYearlyStartWeek() {
		return yearlyStartWeek;
	}

	/**
	 * Sets the value of the yearlyStartWeek property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setYearlyStartWeek(BigInteger value) {
		this.yearlyStartWeek = value;
	}

	/**
	 * Checks whether the yearlyStartWeek property is set.
	 * 
	 */
	public boolean isSetYearlyStartWeek() {
		return (this.yearlyStartWeek != null);
	}

	/**
	 * Gets the value of the yearlyStopWeek property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getYearlyStopWeek() {
		return yearlyStopWeek;
	}

	/**
	 * Sets the value of the yearlyStopWeek property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setYearlyStopWeek(BigInteger value) {
		this.yearlyStopWeek = value;
	}

	/**
	 * Checks whether the yearlyStopWeek property is set.
	 * 
	 */
	public boolean isSetYearlyStopWeek() {
		return (this.yearlyStopWeek != null);
	}

	/**
	 * Gets the value of the returnWeek property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getReturnWeek() {
		return returnWeek;
	}

	/**
	 * Sets the value of the returnWeek property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setReturnWeek(BigInteger value) {
		this.returnWeek = value;
	}

	/**
	 * Checks whether the returnWeek property is set.
	 * 
	 */
	public boolean isSetReturnWeek() {
		return (this.returnWeek != null);
	}

	/**
	 * Gets the value of the stopRent property.
	 * 
	 */
	public boolean isStopRent() {
		return stopRent;
	}

	/**
	 * Sets the value of the stopRent property.
	 * 
	 */
	public void setStopRent(boolean value) {
		this.stopRent = value;
	}

	/**
	 * Checks whether the stopRent property is set. Always true, as the
	 * property is primitive.
	 * 
	 */
	public boolean isSetStopRent() {
		// Always true because stopRent is primitive; an explicit false cannot be told apart from
		// an unset value.
		return true;
	}

}
