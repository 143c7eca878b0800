/*
 * Binding for one customer's price list assignment: a customer number, a required price type, an
 * optional code and priority, and active and inactive timestamps. JAXB reads and writes the fields
 * directly in the listed element order, while the getters and setters are plain accessors. Each
 * isSet method reports whether its field holds a value.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceListPerCustomerType", propOrder = {
    "customerNumber",
    "priceType",
    "priceListCode",
    "priority",
    "dateActive",
    "dateInactive"
})
public class PriceListPerCustomerType {

    // Primitive long, so it defaults to 0 and cannot be absent: isSetCustomerNumber always returns
    // true, and a missing element cannot be told apart from 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Marked required for the schema, yet the setter still accepts null, and isSetPriceType then
    // returns false.
    @XmlElement(name = "PriceType", required = true)
    protected BigInteger priceType;
    @XmlElement(name = "PriceListCode")
    protected String priceListCode;
    // BigInteger rather than int, so an integer of any size is held without overflow.
    @XmlElement(name = "Priority")
    protected BigInteger priority;
    // DateTimeStamp comes from the shared generic types package; null when the element was absent
    // or never set.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;


    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    public boolean isSetCustomerNumber() {
        return true;
    }

    public BigInteger getPriceType() {
        return priceType;
    }

    public void setPriceType(BigInteger value) {
        this.priceType = value;
    }

    public boolean isSetPriceType() {
        return (this.priceType!= null);
    }

    public String getPriceListCode() {
        return priceListCode;
    }

    public void setPriceListCode(String value) {
        this.priceListCode = value;
    }

    public boolean isSetPriceListCode() {
        return (this.priceListCode!= null);
    }

    public BigInteger getPriority() {
        return priority;
    }

    public void setPriority(BigInteger value) {
        this.priority = value;
    }

    public boolean isSetPriority() {
        return (this.priority!= null);
    }

    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    public boolean isSetDateActive() {
        return (this.dateActive!= null);
    }

    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    public boolean isSetDateInactive() {
        return (this.dateInactive!= null);
    }

}
