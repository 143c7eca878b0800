/*
 * Binds a wash price entry with field access, marshalling WashPrice, TypeOfWash and StartDate in
 * that order.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WashPriceType", propOrder = {
    "washPrice",
    "typeOfWash",
    "startDate"
})
public class WashPriceType {

    // A primitive float, so it is 0.0 by default and isSetWashPrice always reports it as set.
    @XmlElement(name = "WashPrice")
    protected float washPrice;
    // Marked required in the binding. Being a BigInteger, it can be null, which is what
    // isSetTypeOfWash tests, and it keeps any integer size the XML supplies.
    @XmlElement(name = "TypeOfWash", required = true)
    protected BigInteger typeOfWash;
    // An optional start date that stays null until it is set.
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getWashPrice() {
        return washPrice;
    }

    public void setWashPrice(float value) {
        this.washPrice = value;
    }

    public boolean isSetWashPrice() {
        return true;
    }

    public BigInteger getTypeOfWash() {
        return typeOfWash;
    }

    public void setTypeOfWash(BigInteger value) {
        this.typeOfWash = value;
    }

    public boolean isSetTypeOfWash() {
        return (this.typeOfWash != null);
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
