/*
 * Binds a rent discount and its start date, marshalled in that order with field access. The
 * discount is a primitive float with no unset state: it holds 0.0 until it is set or unmarshalled,
 * and isSetRentDiscount always returns true.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentDiscountType", propOrder = {
    "rentDiscount",
    "startDate"
})
public class RentDiscountType {

    @XmlElement(name = "RentDiscount")
    protected float rentDiscount;
    // The start date is optional, and isSetStartDate is true only after a non-null DateTimeStamp
    // has been stored.
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getRentDiscount() {
        return rentDiscount;
    }

    public void setRentDiscount(float value) {
        this.rentDiscount = value;
    }

    public boolean isSetRentDiscount() {
        return true;
    }

    public DateTimeStamp getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTimeStamp value) {
        this.startDate = value;
    }

    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

}
