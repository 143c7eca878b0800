/*
 * Binds the route request XML document through JAXB field access, writing MobileDevice_ID,
 * PlantDepartment_ID, ReferenceDate and DateType in that order. The reference date is a
 * DateTimeStamp from the shared generic types package and is the only element marked required. The
 * mobile device ID and date type are primitives that default to 0 and always count as set, while
 * the plant department ID is a nullable Long.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantrouterequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "plantDepartmentID",
    "referenceDate",
    "dateType"
})
@XmlRootElement(name = "PackingAssistantRouteRequest")
public class PackingAssistantRouteRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PlantDepartment_ID")
    protected Long plantDepartmentID;
    // This element is required in the schema, but the field starts as null until it is set or
    // unmarshalled, and isSetReferenceDate reports which case holds.
    @XmlElement(name = "ReferenceDate", required = true)
    protected DateTimeStamp referenceDate;
    @XmlElement(name = "DateType")
    protected short dateType;

    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    public boolean isSetMobileDeviceID() {
        return true;
    }

    public Long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(Long value) {
        this.plantDepartmentID = value;
    }

    public boolean isSetPlantDepartmentID() {
        return (this.plantDepartmentID!= null);
    }

    public DateTimeStamp getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(DateTimeStamp value) {
        this.referenceDate = value;
    }

    public boolean isSetReferenceDate() {
        return (this.referenceDate!= null);
    }

    public short getDateType() {
        return dateType;
    }

    public void setDateType(short value) {
        this.dateType = value;
    }

    // Always true because a short cannot be absent, so an unset DateType reads as 0.
    public boolean isSetDateType() {
        return true;
    }

}
