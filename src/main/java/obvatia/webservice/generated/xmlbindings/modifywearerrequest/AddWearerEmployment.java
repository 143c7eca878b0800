package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr AddWearerEmployment complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
 * 
 * <pre>
 * &lt;complexType name="AddWearerEmployment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DistributionPointNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="WearerFunctionCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DeliveryPoint" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Bank" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Locker" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="GarmentDispenserCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CardNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DispenseCredit" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddWearerEmployment", propOrder = { "sequenceNumber", "departmentNumber", "distributionPointNumber", "wearerFunctionCode", "deliveryPoint", "bank", "locker", "garmentDispenserCode", "cardNumber", "dispenseCredit" })
public class AddWearerEmployment {

    // Optional here, unlike the required SequenceNumber in ModifyWearerEmployment and
    // DeleteWearerEmployment; BigInteger allows null and values beyond the range of long.
    @XmlElement(name = "SequenceNumber")
    protected BigInteger sequenceNumber;
    // Required and primitive: an absent element reads as 0 and marshalling always emits a value,
    // even one that was never set.
    @XmlElement(name = "DepartmentNumber")
    protected long departmentNumber;
    // Same as DepartmentNumber: primitive, so 0 stands in for a missing element and the field is
    // always written.
    @XmlElement(name = "DistributionPointNumber")
    protected long distributionPointNumber;
    @XmlElement(name = "WearerFunctionCode")
    protected String wearerFunctionCode;
    @XmlElement(name = "DeliveryPoint")
    protected String deliveryPoint;
    @XmlElement(name = "Bank")
    protected String bank;
    @XmlElement(name = "Locker")
    protected String locker;
    @XmlElement(name = "GarmentDispenserCode")
    protected String garmentDispenserCode;
    @XmlElement(name = "CardNumber")
    protected String cardNumber;
    // BigInteger holds xs:integer without a size limit; null means the element is left out.
    @XmlElement(name = "DispenseCredit")
    protected BigInteger dispenseCredit;

    /**
     * Ruft den Wert der sequenceNumber-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getSequenceNumber() {
        // May return null, because the element is optional.
        return sequenceNumber;
    }

    /**
     * Legt den Wert der sequenceNumber-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EsequenceNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetSequenceNumber() {
        // Null is the only signal of absence for this optional element.
        return (this.sequenceNumber != null);
    }

    /**
     * Ruft den Wert der departmentNumber-Eigenschaft ab.
     * 
     */
    public long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Legt den Wert der departmentNumber-Eigenschaft fest.
     * 
     */
    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdepartmentNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDepartmentNumber() {
        // Always true because the field is a primitive long; it cannot show whether a value was
        // supplied.
        return true;
    }

    /**
     * Ruft den Wert der distributionPointNumber-Eigenschaft ab.
     * 
     */
    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    /**
     * Legt den Wert der distributionPointNumber-Eigenschaft fest.
     * 
     */
    public void setDistributionPointNumber(long value) {
        this.distributionPointNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdistributionPointNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDistributionPointNumber() {
        // Always true for the same reason as isSetDepartmentNumber.
        return true;
    }

    /**
     * Ruft den Wert der wearerFunctionCode-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getWearerFunctionCode() {
        return wearerFunctionCode;
    }

    /**
     * Legt den Wert der wearerFunctionCode-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setWearerFunctionCode(String value) {
        this.wearerFunctionCode = value;
    }

    /**
     * Legt fest, ob das Feld \u201EwearerFunctionCode\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetWearerFunctionCode() {
        // The string fields use null for absent; an empty string counts as set and is written as
        // an empty element.
        return (this.wearerFunctionCode != null);
    }

    /**
     * Ruft den Wert der deliveryPoint-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDeliveryPoint() {
        return deliveryPoint;
    }

    /**
     * Legt den Wert der deliveryPoint-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDeliveryPoint(String value) {
        this.deliveryPoint = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdeliveryPoint\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDeliveryPoint() {
        return (this.deliveryPoint != null);
    }

    /**
     * Ruft den Wert der bank-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getBank() {
        return bank;
    }

    /**
     * Legt den Wert der bank-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setBank(String value) {
        this.bank = value;
    }

    /**
     * Legt fest, ob das Feld \u201Ebank\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetBank() {
        return (this.bank != null);
    }

    /**
     * Ruft den Wert der locker-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getLocker() {
        return locker;
    }

    /**
     * Legt den Wert der locker-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setLocker(String value) {
        this.locker = value;
    }

    /**
     * Legt fest, ob das Feld \u201Elocker\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetLocker() {
        return (this.locker != null);
    }

    /**
     * Ruft den Wert der garmentDispenserCode-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getGarmentDispenserCode() {
        return garmentDispenserCode;
    }

    /**
     * Legt den Wert der garmentDispenserCode-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setGarmentDispenserCode(String value) {
        this.garmentDispenserCode = value;
    }

    /**
     * Legt fest, ob das Feld \u201EgarmentDispenserCode\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetGarmentDispenserCode() {
        return (this.garmentDispenserCode != null);
    }

    /**
     * Ruft den Wert der cardNumber-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Legt den Wert der cardNumber-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    /**
     * Legt fest, ob das Feld \u201EcardNumber\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetCardNumber() {
        return (this.cardNumber != null);
    }

    /**
     * Ruft den Wert der dispenseCredit-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getDispenseCredit() {
        return dispenseCredit;
    }

    /**
     * Legt den Wert der dispenseCredit-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setDispenseCredit(BigInteger value) {
        this.dispenseCredit = value;
    }

    /**
     * Legt fest, ob das Feld \u201EdispenseCredit\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDispenseCredit() {
        // Null is the only absence signal for this optional credit.
        return (this.dispenseCredit != null);
    }

}
