package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output sequence of all twelve elements; a field added to the class must also
 * be listed there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryType", propOrder = {
    "customerNumber",
    "departmentNumber",
    "distributionPointNumber",
    "transportArticleCode",
    "plantDepartmentCode",
    "deliverSterile",
    "numberOfTransportArticles",
    "truckLoadPosition",
    "cleanReturn",
    "generateZeroLines",
    "correctShortages",
    "correctOverdeliveries"
})
public class StandardDeliveryType
{

    // A primitive, so a missing CustomerNumber binds as 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // BigInteger keeps any size of integer from the XML without overflow, and null marks the
    // required element as missing.
    @XmlElement(name = "DepartmentNumber", required = true)
    protected BigInteger departmentNumber;
    // A primitive, so a missing DistributionPointNumber binds as 0.
    @XmlElement(name = "DistributionPointNumber")
    protected long distributionPointNumber;
    @XmlElement(name = "TransportArticleCode")
    protected String transportArticleCode;
    @XmlElement(name = "PlantDepartmentCode")
    protected String plantDepartmentCode;
    // The boxed Boolean flags stay null when their element is absent, so null, true and false are
    // three distinct states.
    @XmlElement(name = "DeliverSterile")
    protected Boolean deliverSterile;
    // BigInteger allows any size of count; null means the element was absent.
    @XmlElement(name = "NumberOfTransportArticles")
    protected BigInteger numberOfTransportArticles;
    @XmlElement(name = "TruckLoadPosition")
    protected String truckLoadPosition;
    @XmlElement(name = "CleanReturn")
    protected Boolean cleanReturn;
    @XmlElement(name = "GenerateZeroLines")
    protected Boolean generateZeroLines;
    @XmlElement(name = "CorrectShortages")
    protected Boolean correctShortages;
    @XmlElement(name = "CorrectOverdeliveries")
    protected Boolean correctOverdeliveries;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets a value indicating whether customerNumber is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // Always true for the primitive customerNumber.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     */
    public BigInteger getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     */
    public void setDepartmentNumber(BigInteger value) {
        this.departmentNumber = value;
    }

    /**
     * Gets a value indicating whether departmentNumber is set.
     * 
     */
    public boolean isSetDepartmentNumber() {
        return (this.departmentNumber!= null);
    }

    /**
     * Gets the value of the distributionPointNumber property.
     * 
     */
    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    /**
     * Sets the value of the distributionPointNumber property.
     * 
     */
    public void setDistributionPointNumber(long value) {
        this.distributionPointNumber = value;
    }

    /**
     * Gets a value indicating whether distributionPointNumber is set.
     * 
     */
    public boolean isSetDistributionPointNumber() {
        // Always true, because distributionPointNumber is primitive.
        return true;
    }

    /**
     * Gets the value of the transportArticleCode property.
     * 
     */
    public String getTransportArticleCode() {
        return transportArticleCode;
    }

    /**
     * Sets the value of the transportArticleCode property.
     * 
     */
    public void setTransportArticleCode(String value) {
        this.transportArticleCode = value;
    }

    /**
     * Gets a value indicating whether transportArticleCode is set.
     * 
     */
    public boolean isSetTransportArticleCode() {
        return (this.transportArticleCode!= null);
    }

    /**
     * Gets the value of the plantDepartmentCode property.
     * 
     */
    public String getPlantDepartmentCode() {
        return plantDepartmentCode;
    }

    /**
     * Sets the value of the plantDepartmentCode property.
     * 
     */
    public void setPlantDepartmentCode(String value) {
        this.plantDepartmentCode = value;
    }

    /**
     * Gets a value indicating whether plantDepartmentCode is set.
     * 
     */
    public boolean isSetPlantDepartmentCode() {
        return (this.plantDepartmentCode!= null);
    }

    /**
     * Gets the value of the deliverSterile property.
     * 
     */
    public Boolean isDeliverSterile() {
        // This may return null, so unboxing it into a boolean throws when the element was absent.
        return deliverSterile;
    }

    /**
     * Sets the value of the deliverSterile property.
     * 
     */
    public void setDeliverSterile(Boolean value) {
        this.deliverSterile = value;
    }

    /**
     * Gets a value indicating whether deliverSterile is set.
     * 
     */
    public boolean isSetDeliverSterile() {
        return (this.deliverSterile!= null);
    }

    /**
     * Gets the value of the numberOfTransportArticles property.
     * 
     */
    public BigInteger getNumberOfTransportArticles() {
        return numberOfTransportArticles;
    }

    /**
     * Sets the value of the numberOfTransportArticles property.
     * 
     */
    public void setNumberOfTransportArticles(BigInteger value) {
        this.numberOfTransportArticles = value;
    }

    /**
     * Gets a value indicating whether numberOfTransportArticles is set.
     * 
     */
    public boolean isSetNumberOfTransportArticles() {
        return (this.numberOfTransportArticles!= null);
    }

    /**
     * Gets the value of the truckLoadPosition property.
     * 
     */
    public String getTruckLoadPosition() {
        return truckLoadPosition;
    }

    /**
     * Sets the value of the truckLoadPosition property.
     * 
     */
    public void setTruckLoadPosition(String value) {
        this.truckLoadPosition = value;
    }

    /**
     * Gets a value indicating whether truckLoadPosition is set.
     * 
     */
    public boolean isSetTruckLoadPosition() {
        return (this.truckLoadPosition!= null);
    }

    /**
     * Gets the value of the cleanReturn property.
     * 
     */
    public Boolean isCleanReturn() {
        // This may be null when CleanReturn was absent.
        return cleanReturn;
    }

    /**
     * Sets the value of the cleanReturn property.
     * 
     */
    public void setCleanReturn(Boolean value) {
        this.cleanReturn = value;
    }

    /**
     * Gets a value indicating whether cleanReturn is set.
     * 
     */
    public boolean isSetCleanReturn() {
        return (this.cleanReturn!= null);
    }

    /**
     * Gets the value of the generateZeroLines property.
     * 
     */
    public Boolean isGenerateZeroLines() {
        // This may be null, so test isSetGenerateZeroLines before unboxing.
        return generateZeroLines;
    }

    /**
     * Sets the value of the generateZeroLines property.
     * 
     */
    public void setGenerateZeroLines(Boolean value) {
        this.generateZeroLines = value;
    }

    /**
     * Gets a value indicating whether generateZeroLines is set.
     * 
     */
    public boolean isSetGenerateZeroLines() {
        return (this.generateZeroLines!= null);
    }

    /**
     * Gets the value of the correctShortages property.
     * 
     */
    public Boolean isCorrectShortages() {
        // This may be null when CorrectShortages was absent.
        return correctShortages;
    }

    /**
     * Sets the value of the correctShortages property.
     * 
     */
    public void setCorrectShortages(Boolean value) {
        this.correctShortages = value;
    }

    /**
     * Gets a value indicating whether correctShortages is set.
     * 
     */
    public boolean isSetCorrectShortages() {
        return (this.correctShortages!= null);
    }

    /**
     * Gets the value of the correctOverdeliveries property.
     * 
     */
    public Boolean isCorrectOverdeliveries() {
        // This may be null when CorrectOverdeliveries was absent.
        return correctOverdeliveries;
    }

    /**
     * Sets the value of the correctOverdeliveries property.
     * 
     */
    public void setCorrectOverdeliveries(Boolean value) {
        this.correctOverdeliveries = value;
    }

    /**
     * Gets a value indicating whether correctOverdeliveries is set.
     * 
     */
    public boolean isSetCorrectOverdeliveries() {
        return (this.correctOverdeliveries!= null);
    }

}
