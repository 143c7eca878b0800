package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is fixed as DayNumber, then Amount. Field access means JAXB skips the setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NormStockAmountType", propOrder = {
    "dayNumber",
    "amount"
})
public class NormStockAmountType {

    // Required in the schema, but nothing here checks it. A null value can still be marshalled.
    @XmlElement(name = "DayNumber", required = true)
    protected BigInteger dayNumber;
    // Schema type unsignedLong can go up to 2^64-1, which overflows a long, so BigInteger holds
    // it. Nothing here rejects a negative value.
    @XmlElement(name = "Amount", required = true)
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger amount;

    /**
     * Gets the value of the dayNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDayNumber() {
        return dayNumber;
    }

    /**
     * Sets the value of the dayNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDayNumber(BigInteger value) {
        this.dayNumber = value;
    }

    /**
     * Gets a value indicating whether the dayNumber property is set.
     * 
     */
    public boolean isSetDayNumber() {
        return (this.dayNumber!= null);
    }

    /**
     * Gets the value of the amount property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setAmount(BigInteger value) {
        this.amount = value;
    }

    /**
     * Gets a value indicating whether the amount property is set.
     * 
     */
    public boolean isSetAmount() {
        return (this.amount!= null);
    }

}
