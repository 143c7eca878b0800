package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access; propOrder fixes the output order as PLDPD, CountSequence, OrderingMethod,
 * HolidayUsageFactor, then NormStockAmount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductListPerDistribType", propOrder = {
    "pldpd",
    "countSequence",
    "orderingMethod",
    "holidayUsageFactor",
    "normStockAmount"
})
public class ProductListPerDistribType {

    // The only required child element. The others can be absent and then stay null.
    @XmlElement(name = "PLDPD", required = true)
    protected UniquePLPDPType pldpd;
    // BigInteger means the value has no fixed range, and null shows the element was absent.
    @XmlElement(name = "CountSequence")
    protected BigInteger countSequence;
    @XmlElement(name = "OrderingMethod")
    protected BigInteger orderingMethod;
    // Schema type unsignedInt reaches 4294967295, which is past the range of int, so a boxed Long
    // holds it. Null means the element was absent.
    @XmlElement(name = "HolidayUsageFactor")
    @XmlSchemaType(name = "unsignedInt")
    protected Long holidayUsageFactor;
    // A repeated element, with one entry per DayNumber and Amount pair.
    @XmlElement(name = "NormStockAmount")
    protected List<NormStockAmountType> normStockAmount;

    /**
     * Gets the value of the pldpd property.
     * 
     * @return
     *     possible object is
     *     {@link UniquePLPDPType }
     *     
     */
    public UniquePLPDPType getPLDPD() {
        return pldpd;
    }

    /**
     * Sets the value of the pldpd property.
     * 
     * @param value
     *     allowed object is
     *     {@link UniquePLPDPType }
     *     
     */
    public void setPLDPD(UniquePLPDPType value) {
        this.pldpd = value;
    }

    /**
     * Gets a value indicating whether the pldpd property is set.
     * 
     */
    public boolean isSetPLDPD() {
        return (this.pldpd!= null);
    }

    /**
     * Gets the value of the countSequence property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCountSequence() {
        return countSequence;
    }

    /**
     * Sets the value of the countSequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCountSequence(BigInteger value) {
        this.countSequence = value;
    }

    /**
     * Gets a value indicating whether the countSequence property is set.
     * 
     */
    public boolean isSetCountSequence() {
        return (this.countSequence!= null);
    }

    /**
     * Gets the value of the orderingMethod property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOrderingMethod() {
        return orderingMethod;
    }

    /**
     * Sets the value of the orderingMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOrderingMethod(BigInteger value) {
        this.orderingMethod = value;
    }

    /**
     * Gets a value indicating whether the orderingMethod property is set.
     * 
     */
    public boolean isSetOrderingMethod() {
        return (this.orderingMethod!= null);
    }

    /**
     * Gets the value of the holidayUsageFactor property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getHolidayUsageFactor() {
        return holidayUsageFactor;
    }

    /**
     * Sets the value of the holidayUsageFactor property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setHolidayUsageFactor(Long value) {
        this.holidayUsageFactor = value;
    }

    /**
     * Gets a value indicating whether the holidayUsageFactor property is set.
     * 
     */
    public boolean isSetHolidayUsageFactor() {
        return (this.holidayUsageFactor!= null);
    }

    /**
     * Gets the value of the normStockAmount property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the normStockAmount property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNormStockAmount().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NormStockAmountType }
     * 
     * 
     */
    public List<NormStockAmountType> getNormStockAmount() {
        // The same lazy list as in the other types. The getter never returns null.
        if (normStockAmount == null) {
            normStockAmount = new ArrayList<NormStockAmountType>();
        }
        return this.normStockAmount;
    }

    /**
     * Gets a value indicating whether the normStockAmount property is set.
     * 
     */
    public boolean isSetNormStockAmount() {
        // An empty list is reported as not set.
        return((this.normStockAmount!= null)&&(!this.normStockAmount.isEmpty()));
    }

    /**
     * Unsets the normStockAmount property.
     * 
     */
    public void unsetNormStockAmount() {
        // Resets the list so the next getter creates a new, empty one.
        this.normStockAmount = null;
    }

}
