/*
 * Binds a wash discount and its start date, in that element order, with JAXB accessing the fields
 * directly.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WashDiscountType", propOrder = {
    "washDiscount",
    "startDate"
})
public class WashDiscountType {

    // As a primitive float, the discount reads 0.0 when never set, and isSetWashDiscount returns
    // true regardless of its value.
    @XmlElement(name = "WashDiscount")
    protected float washDiscount;
    // An optional reference whose isSet result turns false again if null is passed to the setter.
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getWashDiscount() {
        return washDiscount;
    }

    public void setWashDiscount(float value) {
        this.washDiscount = value;
    }

    public boolean isSetWashDiscount() {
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
