/*
 * Binds a rent price entry, marshalled with field access in the order RentPrice, TypeOfRent,
 * InvoiceFrequencyNumber, ChangesPerWeek, StartDate. The price is a primitive float, while the
 * other fields are references whose isSet methods test for null.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentPriceType", propOrder = {
    "rentPrice",
    "typeOfRent",
    "invoiceFrequencyNumber",
    "changesPerWeek",
    "startDate"
})
public class RentPriceType {

    // A float cannot be null, so an instance whose price was never set carries 0.0. isSetRentPrice
    // still returns true for that 0.0, so it cannot tell an explicit zero from a missing price.
    @XmlElement(name = "RentPrice")
    protected float rentPrice;
    // TypeOfRent is the only reference field marked required, yet setTypeOfRent still accepts
    // null, which makes isSetTypeOfRent return false.
    @XmlElement(name = "TypeOfRent", required = true)
    protected BigInteger typeOfRent;
    // BigInteger keeps whatever integer magnitude the XML carries without overflow. Take care when
    // narrowing it to int or long, because intValue and longValue silently drop the high bits.
    @XmlElement(name = "InvoiceFrequencyNumber")
    protected BigInteger invoiceFrequencyNumber;
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(float value) {
        this.rentPrice = value;
    }

    public boolean isSetRentPrice() {
        return true;
    }

    public BigInteger getTypeOfRent() {
        return typeOfRent;
    }

    public void setTypeOfRent(BigInteger value) {
        this.typeOfRent = value;
    }

    public boolean isSetTypeOfRent() {
        return (this.typeOfRent != null);
    }

    public BigInteger getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(BigInteger value) {
        this.invoiceFrequencyNumber = value;
    }

    public boolean isSetInvoiceFrequencyNumber() {
        return (this.invoiceFrequencyNumber!= null);
    }

    public BigInteger getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(BigInteger value) {
        this.changesPerWeek = value;
    }

    public boolean isSetChangesPerWeek() {
        return (this.changesPerWeek!= null);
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
