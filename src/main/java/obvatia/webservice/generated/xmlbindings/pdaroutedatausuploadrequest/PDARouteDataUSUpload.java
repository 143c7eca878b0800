/*
 * Holds one upload payload as a JAXB-bound value. Field access is chosen, so JAXB reads and writes
 * each protected field directly as one child element, while the public getters and setters serve
 * Java callers. Every part except the route ID is a plain String, so any markup placed in those
 * parts travels as escaped text rather than as parsed structure. Each isSet method reports only
 * whether its field is non-null, which lets callers tell an absent element from a present one.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder list fixes the order in which JAXB writes the child elements, and its entries must
 * match the field names exactly; renaming a field without updating this list makes JAXB reject the
 * class when its context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PDARouteDataUSUpload", propOrder = {
        "plantCode",
        "pdaCode",
        "routeID",
        "configXML",
        "routes",
        "allInvoices",
        "safetyChecks",
        "allGarmentFlags",
        "allGarmentsToReplace",
        "allInventoryTransactions",
        "allInventoryContractTransactions",
        "contactCalls",
        "signatures",
        "stopTransactions",
        "routeTransactions",
        "deliveryTransactions"
})
public class PDARouteDataUSUpload {

    // The first six elements are marked required, which shapes the schema JAXB would derive, but
    // nothing here stops a null from being marshalled; a null field is simply left out of the
    // output.
    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;
    // BigInteger leaves the value unbounded and lets null stand for an absent element, which a
    // primitive long could not do.
    @XmlElement(name = "RouteID", required = true)
    protected BigInteger routeID;
    @XmlElement(name = "ConfigXML", required = true)
    protected String configXML;


    @XmlElement(name = "Routes", required = true)
    protected String routes;
    @XmlElement(name = "AllInvoices", required = true)
    protected String allInvoices;
    // From here on the elements are optional: a null field produces no element on output, and a
    // missing element leaves the field null on input.
    @XmlElement(name = "SafetyChecks")
    protected String safetyChecks;
    @XmlElement(name = "AllGarmentFlags")
    protected String allGarmentFlags;
    @XmlElement(name = "AllGarmentsToReplace")
    protected String allGarmentsToReplace;
    @XmlElement(name = "AllInventoryTransactions")
    protected String allInventoryTransactions;
    @XmlElement(name = "AllInventoryContractTransactions")
    protected String allInventoryContractTransactions;
    @XmlElement(name = "ContactCalls")
    protected String contactCalls;
    @XmlElement(name = "Signatures")
    protected String signatures;
    @XmlElement(name = "StopTransactions")
    protected String stopTransactions;
    @XmlElement(name = "RouteTransactions")
    protected String routeTransactions;
    @XmlElement(name = "DeliveryTransactions")
    protected String deliveryTransactions;


    public String getPlantCode() {
        return plantCode;
    }


    public void setPlantCode(String value) {
        this.plantCode = value;
    }


    // Returns true for any non-null value, including an empty string, so an element that is
    // present but empty still counts as set.
    public boolean isSetPlantCode() {
        return (this.plantCode != null);
    }


    public String getPDACode() {
        return pdaCode;
    }


    public void setPDACode(String value) {
        this.pdaCode = value;
    }


    public boolean isSetPDACode() {
        return (this.pdaCode != null);
    }


    public BigInteger getRouteID() {
        return routeID;
    }


    // Accepts null, which clears the value, so isSetRouteID then reports false and the RouteID
    // element is omitted on output.
    public void setRouteID(BigInteger value) {
        this.routeID = value;
    }


    public boolean isSetRouteID() {
        return (this.routeID != null);
    }


    public String getConfigXML() {
        return configXML;
    }


    // Stores the string unchanged, with no check of its content.
    public void setConfigXML(String value) {
        this.configXML = value;
    }


    public boolean isSetConfigXML() {
        return (this.configXML != null);
    }


    public String getRoutes() {
        return routes;
    }


    public void setRoutes(String value) {
        this.routes = value;
    }


    public boolean isSetRoutes() {
        return (this.routes != null);
    }


    public String getAllInvoices() {
        return allInvoices;
    }


    public void setAllInvoices(String value) {
        this.allInvoices = value;
    }


    public boolean isSetAllInvoices() {
        return (this.allInvoices != null);
    }


    public String getSafetyChecks() {
        return safetyChecks;
    }


    public void setSafetyChecks(String value) {
        this.safetyChecks = value;
    }


    public boolean isSetSafetyChecks() {
        return (this.safetyChecks != null);
    }


    public String getAllGarmentFlags() {
        return allGarmentFlags;
    }


    public void setAllGarmentFlags(String value) {
        this.allGarmentFlags = value;
    }


    public boolean isSetAllGarmentFlags() {
        return (this.allGarmentFlags != null);
    }


    public String getAllGarmentsToReplace() {
        return allGarmentsToReplace;
    }


    public void setAllGarmentsToReplace(String value) {
        this.allGarmentsToReplace = value;
    }


    public boolean isSetAllGarmentsToReplace() {
        return (this.allGarmentsToReplace != null);
    }


    public String getAllInventoryTransactions() {
        return allInventoryTransactions;
    }


    public void setAllInventoryTransactions(String value) {
        this.allInventoryTransactions = value;
    }


    public boolean isSetAllInventoryTransactions() {
        return (this.allInventoryTransactions != null);
    }


    public String getAllInventoryContractTransactions() {
        return allInventoryContractTransactions;
    }


    public void setAllInventoryContractTransactions(String value) {
        this.allInventoryContractTransactions = value;
    }


    public boolean isSetAllInventoryContractTransactions() {
        return (this.allInventoryContractTransactions != null);
    }


    public String getContactCalls() {
        return contactCalls;
    }


    public void setContactCalls(String value) {
        this.contactCalls = value;
    }


    public boolean isSetContactCalls() {
        return (this.contactCalls != null);
    }


    public String getSignatures() {
        return signatures;
    }


    public void setSignatures(String value) {
        this.signatures = value;
    }


    public boolean isSetSignatures() {
        return (this.signatures != null);
    }


    public String getStopTransactions() {
        return stopTransactions;
    }


    public void setStopTransactions(String value) {
        this.stopTransactions = value;
    }


    public boolean isSetStopTransactions() {
        return (this.stopTransactions != null);
    }


    public String getRouteTransactions() {
        return routeTransactions;
    }


    public void setRouteTransactions(String value) {
        this.routeTransactions = value;
    }


    public boolean isSetRouteTransactions() {
        return (this.routeTransactions != null);
    }


    public String getDeliveryTransactions() {
        return deliveryTransactions;
    }


    public void setDeliveryTransactions(String value) {
        this.deliveryTransactions = value;
    }


    public boolean isSetDeliveryTransactions() {
        return (this.deliveryTransactions != null);
    }

}
