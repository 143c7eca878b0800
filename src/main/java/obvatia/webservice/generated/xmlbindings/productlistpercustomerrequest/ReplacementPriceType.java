/*
 * Binds a replacement price and its start date, marshalled in that order with field access.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplacementPriceType", propOrder = {
    "replacementPrice",
    "startDate"
})
public class ReplacementPriceType {

    // A primitive float that defaults to 0.0. isSetReplacementPrice returns true in every case, so
    // an explicit zero cannot be told apart from a price that was never supplied.
    @XmlElement(name = "ReplacementPrice")
    protected float replacementPrice;
    // Optional, and the only field in this type whose isSet result depends on its value.
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getReplacementPrice() {
        return replacementPrice;
    }

    public void setReplacementPrice(float value) {
        this.replacementPrice = value;
    }

    public boolean isSetReplacementPrice() {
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
