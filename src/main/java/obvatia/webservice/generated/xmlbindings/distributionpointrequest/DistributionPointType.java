package obvatia.webservice.generated.xmlbindings.distributionpointrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Beschrijving van een verzamelpunt voor het aanmaken of bijwerken.
 * 
 * <p>Java class for DistributionPointType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributionPointType", propOrder = { "customerNumber", "departmentNumber", "distributionPointNumber", "legacyDistributionPointNumber", "description", "costCenterCode", "costCenterDescription", "deliveryPointCode", "active", "proofOfVisitBarcode", "remarkOnPackingNote", "packRemarkEndDate", "remarkOnDeliveryNote", "deliverRemarkEndDate", "driverInstructions" })
public class DistributionPointType {

    /**
     * Het klantennummer (debiteurnummer) van de klant waarvoor het verzamelpunt wordt aangemaakt.
     * 
     */
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    /**
     * De afdeling bij de klant waarvoor het verzamelpunt wordt aangemaakt.
     * 
     */
    @XmlElement(name = "DepartmentNumber", required = true)
    protected BigInteger departmentNumber;
    /**
     * Indien bekend het verzamelpuntnummer voor de identificatie van de adressen van het te wijzigen of te verwijderen verzamelpunt. Voor wijzigen van een verzamelpunt moet ofwel het veld distributionPointNumber ofwel het veld legacyDistributionPointNumber ingvuld worden.
     * 
     */
    @XmlElement(name = "DistributionPointNumber")
    protected Long distributionPointNumber;
    /**
     * Deze code wordt gebruikt voor de identificatie van bestaande adressen van het te wijzigen of te verwijderen verzamelpunt. Dit nummer is uniek voor het werkgeversaccount van een klant.
     * 
     */
    @XmlElement(name = "LegacyDistributionPointNumber")
    protected String legacyDistributionPointNumber;
    /**
     * De beschrijving van het verzamelpunt.
     * 
     */
    @XmlElement(name = "Description")
    protected String description;
    /**
     * De op dit verzamelpunt geldende kostenplaatscode, wordt gebruikt voor het printen op de pakbon.
     * 
     */
    @XmlElement(name = "CostCenterCode")
    protected String costCenterCode;
    /**
     * De omschrijving van de op dit verzamelpunt geldende kostenplaatscode, wordt gebruikt voor het printen op de pakbon.
     * 
     */
    @XmlElement(name = "CostCenterDescription")
    protected String costCenterDescription;
    /**
     * Deze code kan gebruikt worden bij branduitgangsroutes.
     * 
     */
    @XmlElement(name = "DeliveryPointCode")
    protected String deliveryPointCode;
    /**
     * Een indicatie of het adres wel (true of ‘1’) of niet (false of ‘0) in bedrijf is.
     * 
     */
    @XmlElement(name = "Active")
    protected Boolean active;
    /**
     * Een aflever barcode welke per pickbon wordt geprint.
     * 
     */
    @XmlElement(name = "ProofOfVisitBarcode")
    protected String proofOfVisitBarcode;
    /**
     * De pakbon voorzetsel tekst.
     * 
     */
    @XmlElement(name = "RemarkOnPackingNote")
    protected String remarkOnPackingNote;
    /**
     * De einddatum voor de 'pakbon voorzetseltekst' periode.
     * 
     */
    @XmlElement(name = "PackRemarkEndDate")
    protected DateTimeStamp packRemarkEndDate;
    /**
     * De afleverbon voorzetsel tekst.
     * 
     */
    @XmlElement(name = "RemarkOnDeliveryNote")
    protected String remarkOnDeliveryNote;
    /**
     * De einddatum voor de 'afleverbon voorzetseltekst' periode.
     * 
     */
    @XmlElement(name = "DeliverRemarkEndDate")
    protected DateTimeStamp deliverRemarkEndDate;
    /**
     * Speciale instructies voor de chauffeur voor dit adres en contactnummers waarop de chauffeur medewerkers op dit adres kan bereiken.
     * 
     */
    @XmlElement(name = "DriverInstructions")
    protected String driverInstructions;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        // A primitive long, so an instance that was never given a customer number returns 0, not
        // null.
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        // Any long is accepted here; no range check is made on the customer number.
        this.customerNumber = value;
    }

    /**
     * Returns <tt>true</tt> if {@link Long} {@link #customerNumber} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #customerNumber} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive long cannot be null, so this cannot tell a 0 that was
        // set apart from a value never assigned.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDepartmentNumber() {
        // May be null even though the element is marked required; the marker is not checked when
        // the value is set.
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDepartmentNumber(BigInteger value) {
        this.departmentNumber = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #departmentNumber} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #departmentNumber} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDepartmentNumber() {
        // Null means no department number was given; a BigInteger of zero still counts as set.
        return (this.departmentNumber!= null);
    }

    /**
     * Gets the value of the distributionPointNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    /**
     * Sets the value of the distributionPointNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDistributionPointNumber(Long value) {
        this.distributionPointNumber = value;
    }

    /**
     * Returns <tt>true</tt> if {@link Long} {@link #distributionPointNumber} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #distributionPointNumber} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDistributionPointNumber() {
        // For an update either this number or the legacy number identifies the distribution point;
        // this check only shows whether the first one is present.
        return (this.distributionPointNumber!= null);
    }

    /**
     * Gets the value of the legacyDistributionPointNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLegacyDistributionPointNumber() {
        return legacyDistributionPointNumber;
    }

    /**
     * Sets the value of the legacyDistributionPointNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLegacyDistributionPointNumber(String value) {
        this.legacyDistributionPointNumber = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #legacyDistributionPointNumber} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #legacyDistributionPointNumber} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetLegacyDistributionPointNumber() {
        // An empty string counts as set, because only null is checked.
        return (this.legacyDistributionPointNumber!= null);
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #description} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #description} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDescription() {
        // An empty string counts as set here too, because only null is checked.
        return (this.description!= null);
    }

    /**
     * Gets the value of the costCenterCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCostCenterCode() {
        return costCenterCode;
    }

    /**
     * Sets the value of the costCenterCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCostCenterCode(String value) {
        this.costCenterCode = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #costCenterCode} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #costCenterCode} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetCostCenterCode() {
        return (this.costCenterCode!= null);
    }

    /**
     * Gets the value of the costCenterDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCostCenterDescription() {
        return costCenterDescription;
    }

    /**
     * Sets the value of the costCenterDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCostCenterDescription(String value) {
        this.costCenterDescription = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #costCenterDescription} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #costCenterDescription} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetCostCenterDescription() {
        return (this.costCenterDescription!= null);
    }

    /**
     * Gets the value of the deliveryPointCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryPointCode() {
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryPointCode(String value) {
        this.deliveryPointCode = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #deliveryPointCode} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #deliveryPointCode} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDeliveryPointCode() {
        return (this.deliveryPointCode!= null);
    }

    /**
     * Gets the value of the active property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isActive() {
        // Three states: true, false, or null when the element was left out; unboxing without a
        // null check throws NullPointerException.
        return active;
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Returns <tt>true</tt> if {@link Boolean} {@link #active} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #active} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetActive() {
        // Needed to tell an omitted Active element apart from an explicit false, since isActive
        // returns null in that case.
        return (this.active!= null);
    }

    /**
     * Gets the value of the proofOfVisitBarcode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProofOfVisitBarcode() {
        return proofOfVisitBarcode;
    }

    /**
     * Sets the value of the proofOfVisitBarcode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProofOfVisitBarcode(String value) {
        this.proofOfVisitBarcode = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #proofOfVisitBarcode} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #proofOfVisitBarcode} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetProofOfVisitBarcode() {
        return (this.proofOfVisitBarcode!= null);
    }

    /**
     * Gets the value of the remarkOnPackingNote property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemarkOnPackingNote() {
        return remarkOnPackingNote;
    }

    /**
     * Sets the value of the remarkOnPackingNote property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemarkOnPackingNote(String value) {
        this.remarkOnPackingNote = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #remarkOnPackingNote} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #remarkOnPackingNote} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetRemarkOnPackingNote() {
        return (this.remarkOnPackingNote!= null);
    }

    /**
     * Gets the value of the packRemarkEndDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getPackRemarkEndDate() {
        // Stores the end date object as given, so a later change made through the caller's
        // reference also shows up here.
        return packRemarkEndDate;
    }

    /**
     * Sets the value of the packRemarkEndDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setPackRemarkEndDate(DateTimeStamp value) {
        this.packRemarkEndDate = value;
    }

    /**
     * Returns <tt>true</tt> if {@link DateTimeStamp} {@link #packRemarkEndDate} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #packRemarkEndDate} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetPackRemarkEndDate() {
        // Null means no end date was given for the packing note remark.
        return (this.packRemarkEndDate!= null);
    }

    /**
     * Gets the value of the remarkOnDeliveryNote property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemarkOnDeliveryNote() {
        return remarkOnDeliveryNote;
    }

    /**
     * Sets the value of the remarkOnDeliveryNote property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemarkOnDeliveryNote(String value) {
        this.remarkOnDeliveryNote = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #remarkOnDeliveryNote} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #remarkOnDeliveryNote} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetRemarkOnDeliveryNote() {
        return (this.remarkOnDeliveryNote!= null);
    }

    /**
     * Gets the value of the deliverRemarkEndDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDeliverRemarkEndDate() {
        return deliverRemarkEndDate;
    }

    /**
     * Sets the value of the deliverRemarkEndDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDeliverRemarkEndDate(DateTimeStamp value) {
        this.deliverRemarkEndDate = value;
    }

    /**
     * Returns <tt>true</tt> if {@link DateTimeStamp} {@link #deliverRemarkEndDate} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #deliverRemarkEndDate} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDeliverRemarkEndDate() {
        // Null means no end date was given for the delivery note remark.
        return (this.deliverRemarkEndDate!= null);
    }

    /**
     * Gets the value of the driverInstructions property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDriverInstructions() {
        return driverInstructions;
    }

    /**
     * Sets the value of the driverInstructions property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDriverInstructions(String value) {
        this.driverInstructions = value;
    }

    /**
     * Returns <tt>true</tt> if {@link String} {@link #driverInstructions} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #driverInstructions} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDriverInstructions() {
        return (this.driverInstructions!= null);
    }

}
