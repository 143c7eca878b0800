package obvatia.webservice.generated.xmlbindings.transfersoilrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TransferSoilType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TransferSoilType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}CustID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}ProdID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}SizeDefID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}FinMethodID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}DistrPointID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}DelPointID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}PLPCID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}PLPDID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}DelayedEvenExchangeValue"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}DeeDeliverySchemeID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}TypeOfMerchandiseValue"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}LichtFrameCount"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}KeyPadCount"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}AbUsedCount"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}SystemUserID"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}CurrentDate"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}CurrentTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferSoilType", propOrder = {
        "custID",
        "prodID",
        "sizeDefID",
        "finMethodID",
        "distrPointID",
        "delPointID",
        "plpcid",
        "plpdid",
        "delayedEvenExchangeValue",
        "deeDeliverySchemeID",
        "typeOfMerchandiseValue",
        "lichtFrameCount",
        "keyPadCount",
        "abUsedCount",
        "systemUserID",
        "currentDate",
        "currentTime"
})
public class TransferSoilType {

    // With field access JAXB reads and writes these fields directly and skips the setters. Element
    // order on the wire follows propOrder above, not the order of the fields. Primitive fields
    // have no absent state: a missing element leaves 0.
    @XmlElement(name = "CustID")
    protected long custID;
    @XmlElement(name = "ProdID")
    protected long prodID;
    @XmlElement(name = "SizeDefID")
    protected long sizeDefID;
    @XmlElement(name = "FinMethodID")
    protected long finMethodID;
    @XmlElement(name = "DistrPointID")
    protected long distrPointID;
    @XmlElement(name = "DelPointID")
    protected long delPointID;
    @XmlElement(name = "PLPCID")
    protected long plpcid;
    @XmlElement(name = "PLPDID")
    protected long plpdid;
    @XmlElement(name = "DelayedEvenExchangeValue")
    protected int delayedEvenExchangeValue;
    @XmlElement(name = "DeeDeliverySchemeID")
    protected long deeDeliverySchemeID;
    @XmlElement(name = "TypeOfMerchandiseValue")
    protected int typeOfMerchandiseValue;
    // These three counts are BigInteger, so they have no upper bound and may be null. A null
    // required field is left out when marshalling, which makes the output invalid against the
    // schema.
    @XmlElement(name = "LichtFrameCount", required = true)
    protected BigInteger lichtFrameCount;
    @XmlElement(name = "KeyPadCount", required = true)
    protected BigInteger keyPadCount;
    @XmlElement(name = "AbUsedCount", required = true)
    protected BigInteger abUsedCount;
    @XmlElement(name = "SystemUserID")
    protected long systemUserID;
    @XmlElement(name = "CurrentDate")
    protected long currentDate;
    // CurrentTime is kept as free text with no format check. CurrentDate, by contrast, is a plain
    // long.
    @XmlElement(name = "CurrentTime", required = true)
    protected String currentTime;

    /**
     * Gets the value of the custID property.
     *
     */
    public long getCustID() {
        return custID;
    }

    /**
     * Sets the value of the custID property.
     *
     */
    public void setCustID(long value) {
        this.custID = value;
    }

    /**
     * Returns true if {@link #getCustID() custID } is set.
     *
     * @return true if {@link #getCustID() custID } is set.
     */
    public boolean isSetCustID() {
        // A primitive long cannot tell "never set" apart from 0, so this always reports true. Do
        // not use it to detect a missing CustID.
        return (true);
    }

    /**
     * Gets the value of the prodID property.
     *
     */
    public long getProdID() {
        return prodID;
    }

    /**
     * Sets the value of the prodID property.
     *
     */
    public void setProdID(long value) {
        this.prodID = value;
    }

    /**
     * Returns true if {@link #getProdID() prodID } is set.
     *
     * @return true if {@link #getProdID() prodID } is set.
     */
    public boolean isSetProdID() {
        // This is always true, because prodID is primitive and defaults to 0.
        return (true);
    }

    /**
     * Gets the value of the sizeDefID property.
     *
     */
    public long getSizeDefID() {
        return sizeDefID;
    }

    /**
     * Sets the value of the sizeDefID property.
     *
     */
    public void setSizeDefID(long value) {
        this.sizeDefID = value;
    }

    /**
     * Returns true if {@link #getSizeDefID() sizeDefID } is set.
     *
     * @return true if {@link #getSizeDefID() sizeDefID } is set.
     */
    public boolean isSetSizeDefID() {
        // This is always true. An unset sizeDefID reads as 0.
        return (true);
    }

    /**
     * Gets the value of the finMethodID property.
     *
     */
    public long getFinMethodID() {
        return finMethodID;
    }

    /**
     * Sets the value of the finMethodID property.
     *
     */
    public void setFinMethodID(long value) {
        this.finMethodID = value;
    }

    /**
     * Returns true if {@link #getFinMethodID() finMethodID } is set.
     *
     * @return true if {@link #getFinMethodID() finMethodID } is set.
     */
    public boolean isSetFinMethodID() {
        // This is always true. An unset finMethodID reads as 0.
        return (true);
    }

    /**
     * Gets the value of the distrPointID property.
     *
     */
    public long getDistrPointID() {
        return distrPointID;
    }

    /**
     * Sets the value of the distrPointID property.
     *
     */
    public void setDistrPointID(long value) {
        this.distrPointID = value;
    }

    /**
     * Returns true if {@link #getDistrPointID() distrPointID } is set.
     *
     * @return true if {@link #getDistrPointID() distrPointID } is set.
     */
    public boolean isSetDistrPointID() {
        // This is always true. The primitive field cannot be absent.
        return (true);
    }

    /**
     * Gets the value of the delPointID property.
     *
     */
    public long getDelPointID() {
        return delPointID;
    }

    /**
     * Sets the value of the delPointID property.
     *
     */
    public void setDelPointID(long value) {
        this.delPointID = value;
    }

    /**
     * Returns true if {@link #getDelPointID() delPointID } is set.
     *
     * @return true if {@link #getDelPointID() delPointID } is set.
     */
    public boolean isSetDelPointID() {
        // This is always true. A missing DelPointID shows up as 0.
        return (true);
    }

    /**
     * Gets the value of the plpcid property.
     *
     */
    public long getPLPCID() {
        return plpcid;
    }

    /**
     * Sets the value of the plpcid property.
     *
     */
    public void setPLPCID(long value) {
        this.plpcid = value;
    }

    /**
     * Returns true if {@link #getPLPCID() plpcid } is set.
     *
     * @return true if {@link #getPLPCID() plpcid } is set.
     */
    public boolean isSetPLPCID() {
        // This is always true. The primitive plpcid has no unset state.
        return (true);
    }

    /**
     * Gets the value of the plpdid property.
     *
     */
    public long getPLPDID() {
        return plpdid;
    }

    /**
     * Sets the value of the plpdid property.
     *
     */
    public void setPLPDID(long value) {
        this.plpdid = value;
    }

    /**
     * Returns true if {@link #getPLPDID() plpdid } is set.
     *
     * @return true if {@link #getPLPDID() plpdid } is set.
     */
    public boolean isSetPLPDID() {
        // This is always true. The primitive plpdid has no unset state.
        return (true);
    }

    /**
     * Gets the value of the delayedEvenExchangeValue property.
     *
     */
    public int getDelayedEvenExchangeValue() {
        // The value is a Java int, so XML values outside the int range cannot be held here.
        return delayedEvenExchangeValue;
    }

    /**
     * Sets the value of the delayedEvenExchangeValue property.
     *
     */
    public void setDelayedEvenExchangeValue(int value) {
        this.delayedEvenExchangeValue = value;
    }

    /**
     * Returns true if {@link #getDelayedEvenExchangeValue() delayedEvenExchangeValue } is set.
     *
     * @return true if {@link #getDelayedEvenExchangeValue() delayedEvenExchangeValue } is set.
     */
    public boolean isSetDelayedEvenExchangeValue() {
        // This is always true. An int field defaults to 0 rather than being absent.
        return (true);
    }

    /**
     * Gets the value of the deeDeliverySchemeID property.
     *
     */
    public long getDeeDeliverySchemeID() {
        return deeDeliverySchemeID;
    }

    /**
     * Sets the value of the deeDeliverySchemeID property.
     *
     */
    public void setDeeDeliverySchemeID(long value) {
        this.deeDeliverySchemeID = value;
    }

    /**
     * Returns true if {@link #getDeeDeliverySchemeID() deeDeliverySchemeID } is set.
     *
     * @return true if {@link #getDeeDeliverySchemeID() deeDeliverySchemeID } is set.
     */
    public boolean isSetDeeDeliverySchemeID() {
        // This is always true. A missing DeeDeliverySchemeID reads as 0.
        return (true);
    }

    /**
     * Gets the value of the typeOfMerchandiseValue property.
     *
     */
    public int getTypeOfMerchandiseValue() {
        // The value is a Java int, unlike the long ID fields around it.
        return typeOfMerchandiseValue;
    }

    /**
     * Sets the value of the typeOfMerchandiseValue property.
     *
     */
    public void setTypeOfMerchandiseValue(int value) {
        this.typeOfMerchandiseValue = value;
    }

    /**
     * Returns true if {@link #getTypeOfMerchandiseValue() typeOfMerchandiseValue } is set.
     *
     * @return true if {@link #getTypeOfMerchandiseValue() typeOfMerchandiseValue } is set.
     */
    public boolean isSetTypeOfMerchandiseValue() {
        // This is always true. The primitive int cannot signal absence.
        return (true);
    }

    /**
     * Gets the value of the lichtFrameCount property.
     *
     * @return possible object is
     * {@link BigInteger }
     *
     */
    public BigInteger getLichtFrameCount() {
        // This may return null when the element was missing or was never set.
        return lichtFrameCount;
    }

    /**
     * Sets the value of the lichtFrameCount property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     *
     */
    public void setLichtFrameCount(BigInteger value) {
        this.lichtFrameCount = value;
    }

    /**
     * Returns true if {@link #getLichtFrameCount() lichtFrameCount } is set.
     *
     * @return true if {@link #getLichtFrameCount() lichtFrameCount } is set.
     */
    public boolean isSetLichtFrameCount() {
        // Unlike the primitive fields, this really tells absence apart: it is true only when the
        // field is not null.
        return (this.lichtFrameCount != null);
    }

    /**
     * Gets the value of the keyPadCount property.
     *
     * @return possible object is
     * {@link BigInteger }
     *
     */
    public BigInteger getKeyPadCount() {
        // This may return null until the field is set or unmarshalled.
        return keyPadCount;
    }

    /**
     * Sets the value of the keyPadCount property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     *
     */
    public void setKeyPadCount(BigInteger value) {
        this.keyPadCount = value;
    }

    /**
     * Returns true if {@link #getKeyPadCount() keyPadCount } is set.
     *
     * @return true if {@link #getKeyPadCount() keyPadCount } is set.
     */
    public boolean isSetKeyPadCount() {
        // This is true only when keyPadCount is not null. A value of zero still counts as set.
        return (this.keyPadCount != null);
    }

    /**
     * Gets the value of the abUsedCount property.
     *
     * @return possible object is
     * {@link BigInteger }
     *
     */
    public BigInteger getAbUsedCount() {
        // This may return null until the field is set or unmarshalled.
        return abUsedCount;
    }

    /**
     * Sets the value of the abUsedCount property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     *
     */
    public void setAbUsedCount(BigInteger value) {
        this.abUsedCount = value;
    }

    /**
     * Returns true if {@link #getAbUsedCount() abUsedCount } is set.
     *
     * @return true if {@link #getAbUsedCount() abUsedCount } is set.
     */
    public boolean isSetAbUsedCount() {
        // This is true only when abUsedCount is not null. A zero value still counts as set.
        return (this.abUsedCount != null);
    }

    /**
     * Gets the value of the systemUserID property.
     *
     */
    public long getSystemUserID() {
        return systemUserID;
    }

    /**
     * Sets the value of the systemUserID property.
     *
     */
    public void setSystemUserID(long value) {
        this.systemUserID = value;
    }

    /**
     * Returns true if {@link #getSystemUserID() systemUserID } is set.
     *
     * @return true if {@link #getSystemUserID() systemUserID } is set.
     */
    public boolean isSetSystemUserID() {
        // This is always true. An unset systemUserID reads as 0.
        return (true);
    }

    /**
     * Gets the value of the currentDate property.
     *
     */
    public long getCurrentDate() {
        return currentDate;
    }

    /**
     * Sets the value of the currentDate property.
     *
     */
    public void setCurrentDate(long value) {
        this.currentDate = value;
    }

    /**
     * Returns true if {@link #getCurrentDate() currentDate } is set.
     *
     * @return true if {@link #getCurrentDate() currentDate } is set.
     */
    public boolean isSetCurrentDate() {
        // This is always true. An unset currentDate reads as 0.
        return (true);
    }

    /**
     * Gets the value of the currentTime property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCurrentTime() {
        return currentTime;
    }

    /**
     * Sets the value of the currentTime property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setCurrentTime(String value) {
        this.currentTime = value;
    }

    /**
     * Returns true if {@link #getCurrentTime() currentTime } is set.
     *
     * @return true if {@link #getCurrentTime() currentTime } is set.
     */
    public boolean isSetCurrentTime() {
        // This is true only when currentTime is not null. An empty string still counts as set.
        return (this.currentTime != null);
    }

}
