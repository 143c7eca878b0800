/*
 * Holds the route data returned by the download call as one string per section, twenty-four
 * sections in all, under a single root element. Each section is kept as raw text, and nothing in
 * this class parses or checks its contents. JAXB fills and reads the fields directly, so callers
 * use the accessors, and each isSet method tells whether that section arrived at all.
 */
package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Marshalling writes the elements in this order. Every bound field must appear here exactly once
 * or JAXB rejects the class when the context is built, so renaming or adding a field means
 * updating this list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configuration",
    "adjustmentReasons",
    "contactCategories",
    "safetyChecks",
    "route",
    "stopHeader",
    "stopData",
    "invoices",
    "soilTickets",
    "contactCalls",
    "departments",
    "functions",
    "lockers",
    "emblemTemplates",
    "wearers",
    "products",
    "finishingmethods",
    "customerProducts",
    "flags",
    "deliverySchemes",
    "customerContracts",
    "contractProducts",
    "deliveryNotes",
    "words"
})
@XmlRootElement(name = "PDARouteDataUSDownloadResponse")
public class PDARouteDataUSDownloadResponse {

    // The first eight sections, Configuration through Invoices, are marked required; the setters
    // still accept null, so code building a response must fill these itself.
    @XmlElement(name = "Configuration", required = true)
    protected String configuration;
    @XmlElement(name = "AdjustmentReasons", required = true)
    protected String adjustmentReasons;
    @XmlElement(name = "ContactCategories", required = true)
    protected String contactCategories;
    @XmlElement(name = "SafetyChecks", required = true)
    protected String safetyChecks;
    @XmlElement(name = "Route", required = true)
    protected String route;
    @XmlElement(name = "StopHeader", required = true)
    protected String stopHeader;
    @XmlElement(name = "StopData", required = true)
    protected String stopData;
    @XmlElement(name = "Invoices", required = true)
    protected String invoices;
    // From here on, the sixteen sections are optional. An element missing from the incoming XML
    // leaves its field null, while an empty element yields an empty string, so isSet tells the two
    // cases apart.
    @XmlElement(name = "SoilTickets")
    protected String soilTickets;
    @XmlElement(name = "ContactCalls")
    protected String contactCalls;
    @XmlElement(name = "Departments")
    protected String departments;
    @XmlElement(name = "Functions")
    protected String functions;
    @XmlElement(name = "Lockers")
    protected String lockers;
    @XmlElement(name = "EmblemTemplates")
    protected String emblemTemplates;
    @XmlElement(name = "Wearers")
    protected String wearers;
    @XmlElement(name = "Products")
    protected String products;
    // XML element names are case-sensitive, so only Finishingmethods with a lowercase m fills this
    // field; FinishingMethods would not.
    @XmlElement(name = "Finishingmethods")
    protected String finishingmethods;
    @XmlElement(name = "CustomerProducts")
    protected String customerProducts;
    @XmlElement(name = "Flags")
    protected String flags;
    @XmlElement(name = "DeliverySchemes")
    protected String deliverySchemes;
    @XmlElement(name = "CustomerContracts")
    protected String customerContracts;
    @XmlElement(name = "ContractProducts")
    protected String contractProducts;
    @XmlElement(name = "DeliveryNotes")
    protected String deliveryNotes;
    @XmlElement(name = "Words")
    protected String words;

    // JAXB needs this no-argument constructor to create the object before filling its fields; a
    // new instance starts with every section null.
    public PDARouteDataUSDownloadResponse() {
    }

    // Returns the stored text unchanged, or null when the Configuration element was absent or
    // never set.
    public String getConfiguration() {
        return configuration;
    }

    // Stores the value as given with no check; passing null clears the section, so
    // isSetConfiguration then returns false.
    public void setConfiguration(String value) {
        configuration = value;
    }

    // A null test only: an empty string counts as set, so callers that must treat blank sections
    // as missing need their own check.
    public boolean isSetConfiguration() {
        return configuration != null;
    }

    public String getAdjustmentReasons() {
        return adjustmentReasons;
    }

    public void setAdjustmentReasons(String value) {
        adjustmentReasons = value;
    }

    public boolean isSetAdjustmentReasons() {
        return adjustmentReasons != null;
    }

    public String getContactCategories() {
        return contactCategories;
    }

    public void setContactCategories(String value) {
        contactCategories = value;
    }

    public boolean isSetContactCategories() {
        return contactCategories != null;
    }

    public String getSafetyChecks() {
        return safetyChecks;
    }

    public void setSafetyChecks(String value) {
        safetyChecks = value;
    }

    public boolean isSetSafetyChecks() {
        return safetyChecks != null;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String value) {
        route = value;
    }

    // Route, StopHeader and StopData are required like Configuration and follow the same get, set
    // and null-test pattern.
    public boolean isSetRoute() {
        return route != null;
    }

    public String getStopHeader() {
        return stopHeader;
    }

    public void setStopHeader(String value) {
        stopHeader = value;
    }

    public boolean isSetStopHeader() {
        return stopHeader != null;
    }

    public String getStopData() {
        return stopData;
    }

    public void setStopData(String value) {
        stopData = value;
    }

    public boolean isSetStopData() {
        return stopData != null;
    }

    // Invoices is the last required section; from the next getter onward, null is an expected
    // result whenever the optional element was left out.
    public String getInvoices() {
        return invoices;
    }

    public void setInvoices(String value) {
        invoices = value;
    }

    public boolean isSetInvoices() {
        return invoices != null;
    }

    // SoilTickets opens the optional run, so a null result here is normal, and callers must handle
    // it before using the text.
    public String getSoilTickets() {
        return soilTickets;
    }

    public void setSoilTickets(String value) {
        soilTickets = value;
    }

    public boolean isSetSoilTickets() {
        return soilTickets != null;
    }

    public String getContactCalls() {
        return contactCalls;
    }

    public void setContactCalls(String value) {
        contactCalls = value;
    }

    public boolean isSetContactCalls() {
        return contactCalls != null;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String value) {
        departments = value;
    }

    public boolean isSetDepartments() {
        return departments != null;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String value) {
        functions = value;
    }

    public boolean isSetFunctions() {
        return functions != null;
    }

    public String getLockers() {
        return lockers;
    }

    public void setLockers(String value) {
        lockers = value;
    }

    public boolean isSetLockers() {
        return lockers != null;
    }

    public String getEmblemTemplates() {
        return emblemTemplates;
    }

    public void setEmblemTemplates(String value) {
        emblemTemplates = value;
    }

    public boolean isSetEmblemTemplates() {
        return emblemTemplates != null;
    }

    public String getWearers() {
        return wearers;
    }

    public void setWearers(String value) {
        wearers = value;
    }

    public boolean isSetWearers() {
        return wearers != null;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String value) {
        products = value;
    }

    public boolean isSetProducts() {
        return products != null;
    }

    // The accessor names keep the field's lowercase m: getFinishingmethods, not
    // getFinishingMethods.
    public String getFinishingmethods() {
        return finishingmethods;
    }

    public void setFinishingmethods(String value) {
        finishingmethods = value;
    }

    public boolean isSetFinishingmethods() {
        return finishingmethods != null;
    }

    public String getCustomerProducts() {
        return customerProducts;
    }

    public void setCustomerProducts(String value) {
        customerProducts = value;
    }

    public boolean isSetCustomerProducts() {
        return customerProducts != null;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String value) {
        flags = value;
    }

    public boolean isSetFlags() {
        return flags != null;
    }

    public String getDeliverySchemes() {
        return deliverySchemes;
    }

    public void setDeliverySchemes(String value) {
        deliverySchemes = value;
    }

    public boolean isSetDeliverySchemes() {
        return deliverySchemes != null;
    }

    public String getCustomerContracts() {
        return customerContracts;
    }

    public void setCustomerContracts(String value) {
        customerContracts = value;
    }

    public boolean isSetCustomerContracts() {
        return customerContracts != null;
    }

    public String getContractProducts() {
        return contractProducts;
    }

    public void setContractProducts(String value) {
        contractProducts = value;
    }

    public boolean isSetContractProducts() {
        return contractProducts != null;
    }

    public String getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(String value) {
        deliveryNotes = value;
    }

    public boolean isSetDeliveryNotes() {
        return deliveryNotes != null;
    }

    // Words is the final entry in propOrder, so when marshalled its element comes after
    // DeliveryNotes as the last element of the response.
    public String getWords() {
        return words;
    }

    public void setWords(String value) {
        words = value;
    }

    // Like every isSet method here, this is a null test alone with no separate flag, so unsetting
    // means calling setWords with null.
    public boolean isSetWords() {
        return words != null;
    }

}
