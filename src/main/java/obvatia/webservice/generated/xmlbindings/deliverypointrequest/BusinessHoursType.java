package obvatia.webservice.generated.xmlbindings.deliverypointrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.TimeType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BusinessHoursType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="BusinessHoursType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="BusinessHoursDay" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="StartTime" type="TimeType"/>
 *         <element name="EndTime" type="TimeType"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessHoursType", propOrder = { "businessHoursDay",
        "startTime", "endTime" })
public class BusinessHoursType {

    // All three fields are required; the day is an unbounded BigInteger with no range check here.
    @XmlElement(name = "BusinessHoursDay", required = true)
    protected BigInteger businessHoursDay;
    // Start and end times come from the shared generic types package; nothing here checks that the
    // start precedes the end.
    @XmlElement(name = "StartTime", required = true)
    protected TimeType startTime;
    @XmlElement(name = "EndTime", required = true)
    protected TimeType endTime;

    /**
     * Gets the value of the businessHoursDay property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getBusinessHoursDay() {
        return businessHoursDay;
    }

    /**
     * Sets the value of the businessHoursDay property.
     *
     * @param value
     *            allowed object is {@link BigInteger }
     *
     */
    public void setBusinessHoursDay(BigInteger value) {
        this.businessHoursDay = value;
    }

    /**
     * Gets the value of the startTime property.
     *
     * @return possible object is {@link TimeType }
     *
     */
    public TimeType getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     *
     * @param value
     *            allowed object is {@link TimeType }
     *
     */
    public void setStartTime(TimeType value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     *
     * @return possible object is {@link TimeType }
     *
     */
    public TimeType getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     *
     * @param value
     *            allowed object is {@link TimeType }
     *
     */
    public void setEndTime(TimeType value) {
        this.endTime = value;
    }

    /**
     * Returns if the businessHoursDay is set
     */
    public boolean isSetBusinessHoursDay() {
        // Null-only presence checks; a zero day still reports as set.
        return businessHoursDay != null;
    }

    /**
     * Returns if the startTime is set
     */
    public boolean isSetStartTime() {
        return startTime != null;
    }

    /**
     * Returns if the endTime is set
     */
    public boolean isSetEndTime() {
        return endTime != null;
    }

}
