/*
 * Processes customer web-service requests. processCustomer takes a header and a list of customer
 * records, decides for each record whether it is an add, an update or a retrieve, checks each
 * field and copies it onto a domain Customer, and then inserts, stores or loads that customer
 * through the persistence objects. Problems are collected as one code in an ErrorMessageDTO; once
 * a code is set no further records are taken, the work is rolled back and the null XML is
 * returned, and otherwise the work is committed and the results are serialised. Plant settings and
 * module flags are read once in initialize and supply add-mode defaults and feature gates. Each
 * request is written to the web-service log, and a message that already succeeded is answered from
 * that log instead of being processed again.
 */
package obvatia.bl.delivery;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDChain;
import obvatia.dal.customer.IPDCluster;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDContactPersonFunction;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCountryPostalInfo;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDCustomerEDIInfo;
import obvatia.dal.customer.IPDCustomerInsurancePrice;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.customer.IPDCustomerLockerPrice;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.customer.IPDCustomerStockChargePrice;
import obvatia.dal.customer.IPDCustomersPerCluster;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDNationalAccount;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.customer.IPDPostalCode;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDFormLayout;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import obvatia.bl.ABSModules;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExceptionHandlerServer;
import javax.annotation.PostConstruct;
import obvatia.bl.customer.WebServiceLog;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import java.sql.Timestamp;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.EDIFactNumber;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.webservice.errors.ErrorMessageDTO;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSServerUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import java.io.IOException;
import java.sql.Date;
import java.util.Iterator;
import javax.xml.bind.JAXBException;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.CountryPostalInfo;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.customer.PostalCode;
import obvatia.bl.garment.LabelLayout;
import java.util.List;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.bl.customer.CustomerGeneral;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;


/**
 * Spring bean with prototype scope, so every lookup from the container yields a new instance; the
 * per-request state held in the fields below (session, result lists, settings) is therefore not
 * shared between callers that each obtain their own instance.
 *
 * Prototype scope gives every lookup of this bean a new instance. Each instance reads the settings
 * and modules once, in initialize, and then holds that snapshot. A later change to a setting is
 * only seen by instances created after the change.
 *
 * Spring prototype scope: each lookup gets a new instance, so the session captured at field
 * initialisation belongs to the thread that created this bean.
 *
 * Prototype scope gives each request its own instance. The response object, the date formatter and
 * the setting and module flags below are instance state that one call reads and writes, so they
 * must not be shared between callers.
 *
 * Handles customer-related delivery lookups and validations: postal code checks,
 * employee and invoice frequency lookups, cluster handling, default form,
 * payment, bank, city and label layout retrieval.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer implements MethodObject {

    /**
     * Created with getClass, so a subclass logs under its own runtime class name. processCustomer
     * writes debug lines only after checking isDebugEnabled, which avoids building the message
     * strings when debug is off.
     */
    protected Logger logger = Logger.getLogger(getClass());



    /**
     * Transaction type strings. The mode helpers and processCustomer compare the header's
     * transaction type against the same words written as literals, not against these constants, so
     * changing a value here does not change which requests are accepted by those helpers.
     */
    public static final String TRANSACTIONTYPE_NEW = "New";
    public static final String TRANSACTIONTYPE_UPDATE = "Update";
    public static final String TRANSACTIONTYPE_REMOVE = "Remove";
    public static final String TRANSACTIONTYPE_RETRIEVE = "Retrieve";
    public static final String TRANSACTIONTYPE_CREATEORUPDATE = "CreateOrUpdate";

    /**
     * Response codes. processCustomer writes the literal strings "OK" and "ERROR" into the
     * response header and the web-service log, so these constants and those literals have to be
     * kept in step by hand.
     */
    public static final String CODE_OK = "OK";
    public static final String CODE_WARNING = "WARNING";
    public static final String CODE_ERROR = "ERROR";

    /**
     * Logging levels compared with levelLog. In the code shown, only isProcessedWebServiceLog
     * reads levelLog, and there only NEVER_LOG changes behaviour: it suppresses the exception
     * handler, while both other levels let it run.
     */
    public static final int ALWAYS_LOG = 0;
    public static final int ONLY_ERROR = 1;
    public static final int NEVER_LOG = 2;

    protected static final String NEWLINE = "\r\n";
    protected static final String SPACE = " ";

	
    /**
     * Session of the thread that builds this instance, read once when the object is constructed.
     * initialize and the helper lookups use its current business unit and plant. processCustomer
     * takes a session parameter of the same name, which hides this field inside that method only,
     * so the helpers it calls still use this field.
     */
    protected Session session = ServerSessionMgr.getCurrentSession();
    /**
     * Persistence objects through which the customer and its related records are loaded, created
     * and stored. processCustomer, actionsAfterCreateCustomerWS and loadDetailsForRetrieve reach
     * the database through these objects, through HelperService's ID lookups and through
     * Transaction.
     */
    protected IPDDepartment pdDepartment;
    protected IPDCustomer pdCustomer;
    protected IPDCustomersPerCluster pdCustomersPerCluster;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDWebServiceLog pdWebServiceLog;
    protected IPDDeliveryPoint pdDeliveryPoint;

    /**
     * Instance helper, used only when the first distribution point of a new customer is built, to
     * get the default transport article for the session locale. The code lookups elsewhere go
     * through the static HelperService.getIDByCode.
     */
    protected HelperService helperService;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDBusinessUnit pdBusinessUnit;
    protected IPDPackingNote pdPackingNote;
    protected IPDPlant pdPlant;
    protected IPDCountry pdCountry;
    protected IPDWorkstation pdWorkstation;
    protected IPDARTransaction pdARTransaction;
    protected IPDDeliveryScheme pdDeliveryScheme;
    protected IPDContactPersonFunction pdContactPersonFunction;
    private IPDQualityGrade pdQualityGrade;
    private IPDStockRoom pdStockRoom;
    private IPDPostalCode pdPostalCode;
    private IPDCountryPostalInfo pdCountryPostalInfo;
    private IPDEmployee pdEmployee;
    private IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;
    private IPDCluster pdCluster;
    private IPDContactPerson pdContactPerson;
    private IPDBankInstitution pdBankInstitution;
    private IPDFormLayout pdFormLayout;
    private IPDCityCounty pdCityCounty;
    private IPDServiceTeam pdServiceTeam;
    private IPDLabelLayout pdLabelLayout;
    private IPDPaymentTerms pdPaymentTerms;

    /**
     * checks and fill the address for postal code information
     *
     * @param address to be filled with information
     * @param countryID of country given as basis for postal code queries
     * @return true if postal code exists
     */
    public boolean checkPostalCode(Address address, long countryID) {
        ArrayList pcList;
        PostalCode pc;
        String tmp;
        CountryPostalInfo cpi;

        pc = null;
            // A missing zip code is sent to the query as an empty string rather than as null, so
            // the lookup and the later comparison never see null.
            tmp = address.getZipCode() != null ? address.getZipCode() : "";
        try {
            // Postal codes that match the zip code within the given country. A null or empty
            // result means the address fails the check, and the method returns false before it
            // reads any country settings.
            pcList = pdPostalCode.getPostalCode(tmp, countryID);
            if (pcList == null || pcList.isEmpty())
                return false;
            // Only one result is accepted, and its postal code must equal the zip code exactly,
            // character for character. Two or more results, or a single result with a different
            // code, leave pc null, and the method returns false.
            if (pcList.size() == 1) {
                pc = (PostalCode) pcList.get(0);
            tmp = address.getZipCode() != null ? address.getZipCode() : "";
            if (!pc.getPostalCode().equals(tmp))
                pc = null;
            } else
                pc = null;
            if (pc == null)
                return false;
            // Per-country postal information, loaded fresh for each call. Its flags say whether
            // the postal code table may supply the city, the state and the street of an address in
            // that country.
            cpi = new CountryPostalInfo(countryID);
            pdCountryPostalInfo.loadInfo(cpi);
            if (cpi.isPcReturnsCity()) {
            tmp = address.getZipCode() !=null ? address.getZipCode() : "";
            if (!isNotEmpty(tmp))
                    address.setCity(pc.getCity());
            }
            if (cpi.isPcReturnsState()) {
            tmp = address.getZipCode() !=null ? address.getZipCode() : "";
            if (!isNotEmpty(tmp))
                    address.setState(pc.getState());
            }
            if (cpi.isPcReturnsStreet()) {
            tmp = address.getZipCode() !=null ? address.getZipCode() : "";
            if (!isNotEmpty(tmp))
                    address.setStreet(pc.getStreet());
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return true;
    }

    /**
     * queries and returns an employee object
     *
     * @param employeeNumber to be loaded
     * @return employee
     */
    public Employee getEmployee(long employeeNumber) {
        String dialogCode;
        SelectionCriteria sc;
        ArrayList values;
        ArrayList collection;
        Date today;

        // Today's date, converted to a long by ABSDateUtils, goes into the combined filter
        // together with the plant ID and the dialog code, so the result depends on the day of the
        // call.
        today = new java.sql.Date(System.currentTimeMillis());
        // The dialog code carries its own single quotes. It is passed both as a filter value and
        // as the search-field argument of getCollectionForSearchField.
        dialogCode = "'customer'";
        collection = null;
        sc = new SelectionCriteria();
        values = new ArrayList();
        // The plant comes from the session field, not from a session passed to processCustomer, so
        // the employee is searched in the plant of the thread that built this instance.
        values.add(session.getCurrentBusinessUnit().getPlant().getID());
        values.add(ABSDateUtils.fromDateToLong(today));
        values.add(dialogCode);
        sc.addCondition("filterForActivePlantAndDialog", 1, values, 9);
        sc.addCondition("number", 1, employeeNumber, 9);
        // Only the first matching record is asked for. The result is that record, or null when the
        // collection is empty or the query throws ServerArchipelException; processCustomer turns a
        // null into CUS020 or CUS064.
        sc.addCondition("justFirstRecord", 1, true, 9);
        try {
            collection = pdEmployee.getCollectionForSearchField(sc, dialogCode);
        } catch (ServerArchipelException e) {
            return null;
        }
        if (!collection.isEmpty()) {
            return (Employee) collection.get(0);
        } else {
            return null;
        }
    }

    /**
     * Checks the range of DeliveryDays.
     * @param deliveryDays
     * @param customerID
     * @param settingDeliveryDaysUS
     * @return error
     */
    public String checkDeliveryDaysRange(ArrayList deliveryDays,long customerID, boolean settingDeliveryDaysUS) {
        DeliveryDay deliveryDay;
        Iterator it;
        int countDeliveryDays;

        // A null list passes without any check and returns null.
        if (deliveryDays != null) {
            countDeliveryDays = 0;
            it = deliveryDays.iterator();
            while (it.hasNext()) {
                deliveryDay = (DeliveryDay) it.next();
                // Day IDs must lie from 1 to 7. The first day outside that range, for example 0 or
                // 8, ends the method with ABS005, and the days after it are neither flagged nor
                // checked.
                if (deliveryDay.getID() < 1 ||deliveryDay.getID() > 7)
                    return "ABS005";
                // Without the US delivery days setting, each day that passes the range check gets
                // delivery type 'D' in place, so the caller's list is changed as a side effect
                // even when an error code is returned later.
                if (!settingDeliveryDaysUS)
                    deliveryDay.setDeliveryType('D');
                // A day not flagged 'X' is counted, and the check goes on with the next day.
                if (deliveryDay.getDbFlag() != 'X') {
                        countDeliveryDays ++;
                    continue;
                }
                // A day flagged 'X' needs existsNonActiveSDLPerCustomer to report true for the
                // customer, or the method returns CUS042. A ServerArchipelException from that
                // check is swallowed, and the loop goes on with the next day.
                try {
                    if (!pdCustomer.existsNonActiveSDLPerCustomer(customerID))
                        return "CUS042";
                } catch (ServerArchipelException e) {
                }

            }
        }
        // Null means every day passed, and processCustomer then sets no error code for the
        // delivery days.
        return null;
    }

    /**
     * returns the default invoice frequency object for customer's business unit
     *
     * @param cust for which the information is returned
     * @return invoice frequency information
     */
    public PlantInvoiceFrequency getDefaultInvoiceFrequency(Customer cust) {
        ArrayList collection;
        SelectionCriteria sc;

        collection = null;
        sc = new SelectionCriteria();
        // The plant is taken from the customer's default business unit, not from the session, so
        // cust must already have a default BU with a plant. processCustomer calls this method only
        // after the default BU step.
        sc.addCondition("plant", 1, cust.getDefaultBU().getPlant().getID(), 9);
        sc.addCondition("defaultFrequency", 1, "Y", 9);
        try {
            // The first frequency that is flagged as default for that plant wins. An empty result
            // or a ServerArchipelException gives null; any other exception is logged first and
            // then also gives null.
            collection = pdPlantInvoiceFrequency.getCollection(sc);
            if (collection == null || collection.isEmpty()) {
                return null;
            }
            return (PlantInvoiceFrequency) collection.get(0);
        } catch (ServerArchipelException sae) {
            return null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return null;
    }

    /**
     * checks for plant invoice frequency
     *
     * @param invoiceFrequencyID frequency to be checked
     * @return true if frequency exists
     */
    public boolean checkExistingInvoiceFrequency(long invoiceFrequencyID) {
        ArrayList collection;
        SelectionCriteria sc;
        boolean ret;

        collection = null;
        ret = false;
        sc = new SelectionCriteria();
        // The plant comes from this instance's session, so a frequency is accepted only when it is
        // linked to that plant, whatever the customer's own default BU is.
        sc.addCondition("plant", 1, session.getCurrentBusinessUnit().getPlant().getID(), 9);
        sc.addCondition("invoiceFrequency", 1, invoiceFrequencyID, 9);
        try {
            collection = pdPlantInvoiceFrequency.getCollection(sc);
            // Any row for the plant and the frequency counts as a match. A ServerArchipelException
            // is ignored and leaves the answer false, which processCustomer reports as CUS047.
            if (collection != null && !collection.isEmpty())
                ret = true;
        } catch (ServerArchipelException e) {
            // do nothing
        }
        return ret;

    }

    /**
     * checks customer´s cluster list; Verify all cluster in customer´s list exists in database.
     * if found, the cluster object is placed in returned clusterList
     *
     * @param clusterList to be checked
     * @return error code or null
     * @throws ServerArchipelException if the cluster object can´t be loaded
     */
    public String checkCustomerCluster(List clusterList) throws ServerArchipelException {
        Iterator it;
        CustomersPerCluster customersPerCluster;
        long id;
        Cluster cluster;
        String ret;

        // clusterList must not be null. processCustomer calls this only with a non-empty list, and
        // only when cust already has an invoice frequency.
        it = clusterList.iterator();
        ret = null;
        id = -1;
        while (it.hasNext()) {
            customersPerCluster = (CustomersPerCluster) it.next();
            try {
                // Each entry's cluster is resolved by its code. Any exception from the lookup is
                // treated the same as an unknown code, by setting the ID to -1.
                id = HelperService.getIDByCode("CUSTOMERCLUSTER", "CODE", "CLUSTER_ID",
                                customersPerCluster.getCluster().getCode());
            } catch (Exception e) {
                id = -1;
            }
            // A non-positive ID records CUS049 and skips to the next entry, so the remaining
            // entries are still resolved. Two bad codes still give the same single CUS049, and the
            // caller cannot tell how many failed.
            if (id <= 0) {
                ret = "CUS049";
                continue;
            }
            // The entry's cluster object is replaced by a freshly loaded one, so the caller's list
            // then holds the stored cluster data, including the invoice frequency that
            // checkCustomerClusterInvoiceFrequency compares. A failed load propagates as
            // ServerArchipelException.
            cluster = new Cluster(id);
            pdCluster.load(cluster);
            customersPerCluster.setCluster(cluster);
        }
        return ret;
    }

    /**
     * checks the customer invoice frequency to all customer´ s clusters´ invoice frequency;
     * customer and Cluster need to have the same invoice frequency
     *
     * @param customer to be checked
     * @return true if customer and cluster have the same invoice frequency
     */
    public boolean checkCustomerClusterInvoiceFrequency(Customer customer){
        CustomersPerCluster cpc;
        boolean ret;
        Iterator it;

        // Starts true, so a customer with no cluster entries passes. Entries where the cluster,
        // its frequency or the customer's frequency is null are skipped instead of failing.
        ret = true;
        if (customer.getAllCustomersPerCluster() != null && !customer.getAllCustomersPerCluster().isEmpty()) {
            it =customer.getAllCustomersPerCluster().iterator();
            while (it.hasNext()) {
                cpc = (CustomersPerCluster) it.next();
                // Frequency IDs are compared, not the objects. One mismatch is enough for false,
                // for example a customer with frequency ID 4 and a cluster with frequency ID 7;
                // processCustomer then sets CUS050.
                if (cpc.getCluster() !=null && cpc.getCluster().getInvoiceFrequency() != null && customer.getInvoiceFrequency()!= null)
                if (cpc.getCluster().getInvoiceFrequency().getID() != customer.getInvoiceFrequency().getID())
                    ret = false;
            }
        }
        return ret;
    }

    /**
     * returns the default form layout object related to the given form type
     *
     * @param formLayoutType to be returned
     * @return form layout object
     */
    public FormLayout getDefaultFormLayout(String formLayoutType) {
        FormLayout formLayout;
        long id;

        // Only the ID is filled in; no other layout field is loaded here. A caller that needs more
        // data has to load the layout itself.
        formLayout = new FormLayout();
        id = -1;
        try {
            // Finds the layout of the given form type whose DEFAULTLAYOUT column is Y.
            // processCustomer asks for types IN, CI and ST for the invoice, consolidated invoice
            // and statement layouts.
            id = HelperService.getIDByCode("FormLayout", "FORMLAYOUT_ID", "DEFAULTLAYOUT", "Y", "FORMTYPE", formLayoutType);
        } catch (ServerArchipelException e) {
            return null;
        }
        // A negative ID means that no default was found, and a lookup exception also returns null.
        // The callers then either set CUS100 or keep the null layout.
        if (id < 0)
            return null;
        formLayout.setID(id);

        return formLayout;
    }

    /**
     * returns the default payment terms object
     *
     * @return paymentTerms object
     */
    public PaymentTerms getDefaultPaymentTerms() {
        ArrayList collection;
        SelectionCriteria sc;

        collection = null;
        sc = new SelectionCriteria();
        // No plant filter applies here. The first payment terms flagged as default anywhere is
        // returned. An empty result or a ServerArchipelException gives null, and any other
        // exception is logged before null is returned.
        sc.addCondition("defaultPaymentTerm", 1, "Y", 9);
        try {
            collection = pdPaymentTerms.getCollection(sc);
            if (collection == null || collection.isEmpty()) {
                return null;
            }
            return (PaymentTerms) collection.get(0);
        } catch (ServerArchipelException sae) {
            return null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return null;
    }

    /**
     * checks the bank institution of a customer
     *
     * @param idCode bank institution id
     * @param isLaundryBank flag
     * @return bank institution object
     */
    public BankInstitution getExistingBankInstitution(String idCode, boolean isLaundryBank) {
        BankInstitution ret;
        ArrayList collection;
        SelectionCriteria sc;

        collection = null;
        sc = new SelectionCriteria();
        // The bank is matched on its ID code. With isLaundryBank it must also be flagged as a
        // laundry bank, which is how processCustomer checks the laundry bank separately from the
        // customer's own bank.
        sc.addCondition("idCode", 1, idCode, 9);
        if (isLaundryBank)
            sc.addCondition("laundryBank", 1, "Y", 9);
        try {
            collection = pdBankInstitution.getCollection(sc);
            // The first match is returned. No match or a ServerArchipelException gives null, which
            // processCustomer reports as CUS062 for the customer bank or CUS063 for the laundry
            // bank.
            if (collection == null || collection.isEmpty()) {
                return null;
            }
            ret = (BankInstitution) collection.get(0);
        } catch (ServerArchipelException sae) {
            ret = null;
        }
        return ret;
     }

    /**
     * returns a business units default bank

     * @return bank institution object
     */
    public BankInstitution getDefaultBankInstitution() {
        ArrayList collection;
        BankInstitution ret;
        SelectionCriteria sc;

        // A default bank set on the session's current business unit wins, and no query is made in
        // that case.
        if(session.getCurrentBusinessUnit().getDefaultBankInstitution() != null) {
            return session.getCurrentBusinessUnit().getDefaultBankInstitution();
        }

        collection = null;
        ret = null;
        sc = new SelectionCriteria();
        // Otherwise the first bank flagged both as a laundry bank and as the default laundry bank
        // is used. The result is null when none exists or the query fails.
        sc.addCondition("laundryBank", 1, "Y", 9);
        sc.addCondition("defaultLaundryBank", 1, "Y", 9);
        try {
            collection = pdBankInstitution.getCollection(sc);
            if (collection != null && !collection.isEmpty()) {
                ret = (BankInstitution) collection.get(0);
            }
        } catch (ServerArchipelException e) {
            // continue
        }
        return ret;
     }

    /**
     * returns a city or county object identified by name and type
     *
     * @param type used for filter
     * @param name used for filter
     * @return city county object
     */
     public CityCounty getCityCounty(int type, String name) {
        ArrayList collection;
        SelectionCriteria sc;
        CityCounty cityCounty;

        collection = null;
        cityCounty = null;
        sc = new SelectionCriteria();
        // Filters on the exact name and on a numeric type. processCustomer passes 1 when it fills
        // the city tax authority and 2 for the county tax authority.
        sc.addCondition("name", 1, name, 9);
        sc.addCondition("type", 1, Long.valueOf(type), 9);
        try {
            collection = pdCityCounty.getCollection(sc);
            // First match or null; a query exception also gives null. processCustomer then sets
            // CUS068 for the city or CUS067 for the county.
            if (collection != null && !collection.isEmpty()) {
                cityCounty = (CityCounty) collection.get(0);
            }
        } catch (ServerArchipelException e) {
        }
        return cityCounty;
    }

    /**
     * returns the default label layout for a given label type
     *
     * @param type to be filtered
     * @return default label layout
     */
    public LabelLayout getDefaultLabelLayout(long type) {
        ArrayList collection;
        SelectionCriteria sc;

        collection = null;
        sc = new SelectionCriteria();
        // Default layout of the given label type. processCustomer asks for type 1 for the code
        // label and type 2 for the name label. An empty result or any exception gives null, and
        // the customer then gets no layout.
        sc.addCondition("labelType", 1, type, 9);
        sc.addCondition("defaultLayout", 1, "Y", 9);
        try {
            collection = pdLabelLayout.getCollection(sc);
            if (collection == null || collection.isEmpty()) {
                return null;
            }
            return (LabelLayout) collection.get(0);
        } catch (ServerArchipelException sae) {
            return null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        return null;
    }
    /**
     * More persistence objects, used to create the EDI info, the cost center and the delivery
     * schemes of a new customer and to reload references and price lists for a retrieve.
     */
    private IPDCustomerEDIInfo pdCustomerEDIInfo;
    private IPDCostCenter pdCostCenter;
    private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
    private IPDNationalAccount pdNationalAccount;
    private IPDChain pdChain;
    private IPDInvoiceFrequency pdInvoiceFrequency;
    private IPDCustomerPrepCharge pdCustomerPrepCharge;
    private IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;
    private IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;
    private IPDStates pdStates;
    private IPDCustomerInsurancePrice pdCustomerInsurancePrice;
    private IPDCustomerStockChargePrice pdCustomerStockChargePrice;
    private IPDCustomerLockerPrice pdCustomerLockerPrice;
    protected IPDLanguage pdLanguage;


    /**
     * serverMgr supplies the garment dispenser licence count, customerService adds the first
     * distribution point of a new customer, and systemSettingsAndModulesMgr supplies the plant
     * settings and module flags.
     */
    private ServerMgr serverMgr;
    private CustomerService customerService;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;


    /**
     * Day-month-year with 24-hour time, used for the timestamp in the already-processed message.
     * SimpleDateFormat keeps mutable state and is not thread-safe, so one instance must not be
     * used by several threads at once.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Plain integer pattern without grouping separators: 12345 formats as 12345, not as 12,345.
     */
    protected DecimalFormat integerFormat = new DecimalFormat("###0");

    /**
     * Response header that processCustomer builds and that getABSServerResponse returns. It is
     * null until processCustomer has run, and each call replaces it with a new object from the
     * ObjectFactory.
     */
    protected ABSServiceResponse msgResponse;



    public void removeWebSrvLog() throws ServerArchipelException {
        // Starts at 0 and stays 0 when the REMOVEWEBSERVICELOG setting cannot be read. The removal
        // below still runs in that case, with 0 as its argument.
        int cleanDays = 0;
        try {
            cleanDays = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "REMOVEWEBSERVICELOG");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting REMOVEWEBSERVICELOG");
        }
        try {
            // Errors from the removal are only logged. The method declares
            // ServerArchipelException, but both steps catch Exception, so nothing is thrown from
            // here.
            pdWebServiceLog.removeFromDate(cleanDays);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error when remove records from web service log");
        }
    }



    public ABSServiceResponse getABSServerResponse() {
        return msgResponse;
    }

    /**
     * Copies the header values and the outcome into a web-service log record and writes it,
     * returning true on success. processCustomer passes null for wsLog, so a new record is built
     * and created; a record passed in with a positive ID is stored over its existing row instead.
     * The request timestamp is set to the time of this call, not the time the request arrived.
     */
    protected boolean isProcessedWebServiceLog(String messageID, String transactionType, String function, String application,
                                               String customer, String webUser, String returnCode, String code,
                                               String message, String data, WebServiceLog wsLog) throws ServerArchipelException {
        if (wsLog == null) {
            wsLog = new WebServiceLog();
        }
        try {
            wsLog.setRequestTimestamp(new Timestamp(System.currentTimeMillis()));
            wsLog.setCode(code);
            wsLog.setFunction(function);
            wsLog.setCustomer(customer);
            wsLog.setWebUser(webUser);
            wsLog.setReturnCode(returnCode);
            wsLog.setMessage(message);
            wsLog.setMessageID(messageID);
            wsLog.setTransactionType(transactionType);
            wsLog.setApplication(application);

            // Null or empty data is saved as one space, so this method never writes an empty data
            // value.
            if ((data != null) && !(("").equals(data))) {
                wsLog.setData(new StringBuilder(data));
            } else {
                wsLog.setData(new StringBuilder(" "));
            }
            if (wsLog.getID() > 0) {
                pdWebServiceLog.store(wsLog);
            } else {
                pdWebServiceLog.create(wsLog);
            }
            return true;
        } catch (Exception e) {
            // No exception leaves this method. Exceptions go to the full handler unless levelLog
            // is NEVER_LOG, and false is returned either way, which processCustomer does not
            // check.
            if (levelLog != NEVER_LOG) {
                ExceptionHandlerServer.handle(e);
            }
            return false;
        }
    }

    /**
     * Update always counts as update mode. CreateOrUpdate counts as update only when the customer
     * number resolved to a positive ID, for example 42. Remove, Retrieve and New never give update
     * mode.
     */
    private boolean isUpdateMode(ABSServiceHeader header, long ID) {
        return (header.getTransactionType().equals("Update") || (header.getTransactionType().equals("CreateOrUpdate") && (ID > 0)));
    }

    /**
     * Decided by the transaction type alone. The ID is only written to the debug log, so a
     * retrieve of an unknown number is still retrieve mode and is caught later as CUS001.
     */
    private boolean isRetrieveMode(ABSServiceHeader header, long ID) {
        logger.debug("isRetrieveMode id = " + ID);
        return header.getTransactionType().equals("Retrieve");
    }

    /**
     * New, or CreateOrUpdate for a number without an ID: -1 after a failed lookup, or 0. Together
     * with isUpdateMode this gives exactly one of add and update for CreateOrUpdate, whatever the
     * ID is.
     */
    private boolean isAddMode(ABSServiceHeader header, long ID) {
        return (header.getTransactionType().equals("New") || (header.getTransactionType().equals("CreateOrUpdate") && (ID <= 0)));
    }


    /**
     * True only for a non-null string of length one or more. A string made only of spaces counts
     * as not empty here.
     */
    protected boolean isNotEmpty(String obj) {
        if ((obj != null) && !(obj.isEmpty())) {
            return true;
        }
        return false;
    }
    protected ArrayList sdResult;
    protected ArrayList fmResult;
    protected ArrayList prodResult;
    protected ArrayList poResult;
    /**
     * Logging level read by isProcessedWebServiceLog. An int field starts at 0, the value of
     * ALWAYS_LOG.
     */
    protected int levelLog;

    /**
     * Cached system settings. They start at null, 0 or false, and code reading them before they
     * are loaded sees these defaults rather than the configured values.
     */
	//---------------------------system settings
    // settings

    String settingDeliveryNoteLayout = null;
    String settingConsignmentNoteLayout = null;
    String settingReplacementGrade = null;

    /**
     * Integer settings filled from the plant in initialize. Most serve as add-mode defaults when a
     * request leaves a field at -999; debtor change, bank account obligated, billing tab and sort
     * batch interface act as rules in processCustomer instead.
     */
    int settingDebtorChange = 0;
    int settingCustomerAssociation = 0;
    int settingReturnLinnen = 0;
    int settingStandardQtyDefinition = 0;
    int settingConsignmentNoteLevel = 0;
    int settingInvoiceMethod = 0;
    int settingDefaultPaymentType = 0;
    int settingBankAccountObligated = 0;
    int settingDelinquentAfter = 0;
    int settingFinanceChargePutOn = 0;
    int settingFinanceChargeDays = 0;
    int settingSendStatement = 0;
    int settingReturnGarments = 0;
    int settingShowOnDeliveryNote = 0;
    int settingGarmentRentSpecification = 0;
    int settingRepairRented = 0;
    int settingRepairCog = 0;
    int settingPrepEmblemSpecification = 0;
    int settingDaysNoPrepCharge = 0;
    int settingSortBatchInterface = 0;
    int settingBillingTab = 0;

    /**
     * Float settings: the default minimum invoice amount and the default credit limit for a new
     * customer.
     */
    float settingMinimumInvoiceAmount = 0;
    float settingCreditLimit = 0;

    /**
     * Boolean settings. Most are add-mode defaults for flags the request leaves null. Postal code
     * lookup, other-BU bill-to, cluster obligated, minimum amount to be reached, bank institution
     * and the six rent specification flags act as rules in processCustomer instead.
     */
    boolean settingPostalCodeLookup = false;
    boolean settingOtherBuBillTo = false;
    boolean settingInscanBasedForecast = false;
    boolean settingDeliveryDaysUS = false;
    boolean settingSuppressPrintDelNote = false;
    boolean settingClusterObligated = false;
    boolean settingSoilCount = false;
    boolean settingMinInvoiceAmntTobeReached = false;
    boolean settingBankInstitution = false;
    boolean settingSuppressPrintDelNoteBatch = false;
    boolean settingCodeGarmentsUniquely = false;
    boolean settingCogAllowedOnlyPlpc = false;
    boolean settingAllowAutomaticSales = false;
    boolean settingSwingSuitDelivery = false;
    /**
     * Each flag enables one garment rent specification value. processCustomer accepts value n from
     * 1 to 6 only when flag n is true.
     */
    boolean settingRentSpecification1 = false;
    boolean settingRentSpecification2 = false;
    boolean settingRentSpecification3 = false;
    boolean settingRentSpecification4 = false;
    boolean settingRentSpecification5 = false;
    boolean settingRentSpecification6 = false;
    boolean settingRestockFeeDefault = false;
    boolean settingChargeResidualValue = false;
    boolean settingChargeLossCharge = false;

   /**
    * True when a general price list exists whose code is the COGPRICETABLECODE setting of the
    * session plant and whose price type is the given type. Any failure, whether reading the
    * setting or doing the lookup, leaves the ID at 0 and gives false.
    */
   public boolean checkCOGPrice(int type) {
      long cogGenPriceID = 0;
      try {
         cogGenPriceID = HelperService.getIDByCode("GENERALPRICELIST",
               "GENERALPRICELIST_ID", "CODE", systemSettingsAndModulesMgr
                     .getStringSettingValue(session.getCurrentBusinessUnit()
                           .getPlant(), "COGPRICETABLECODE"), "PRICETYPE", type);
      } catch (Exception e) {
      }
      // A non-positive ID, including the 0 kept after a caught exception, counts as no such price
      // list.
      return cogGenPriceID > 0;
   }

   /**
    * Prefers the contact person function with code "--". Failing that, the first function of an
    * unfiltered query is used. If both fail, a new ContactPersonFunction without an ID is
    * returned, so the caller never gets null.
    */
   public ContactPersonFunction getFirstContactPersonFunction() {
      ContactPersonFunction contactPersonFunction = new ContactPersonFunction();
      long id = -1;
      try {
         id = HelperService.getIDByCode("CONTACTPERSONFUNCTION", "CODE",
               "CONTACTPERSONFUNCTION_ID", "--");
      } catch (Exception e) {
         id = -1;
      }
      if (id > 0) {
         contactPersonFunction.setID(id);
      } else {
         ArrayList collection = null;
         try {
            // Null criteria asks for all functions. Query errors are swallowed and fall through to
            // the empty object built at the start.
            collection = pdContactPersonFunction.getCollection(null);
            if (collection != null && !collection.isEmpty()) {
               contactPersonFunction = (ContactPersonFunction) collection
                     .get(0);
            }
         } catch (ServerArchipelException e) {
         }
      }
      return contactPersonFunction;
   }

   /**
    * Runs right after the customer insert. When the customer has EDI info with a contact person,
    * that person gets the name "EDI" if the name is blank, is marked as not an invoice contact,
    * gets the first contact person function and is linked to the customer, and is then created.
    * After that the EDI info is created under the customer's ID. Persistence errors propagate to
    * processCustomer.
    */
   public void actionsAfterCreateCustomerWS(Customer customer)
         throws ServerArchipelException {
      if (customer.getCustomerEDIInfo() != null
            && customer.getCustomerEDIInfo().getContactPerson() != null) {
         if (!isNotEmpty(customer.getCustomerEDIInfo().getContactPerson()
               .getName())) {
            customer.getCustomerEDIInfo().getContactPerson().setName("EDI");
         }
         customer.getCustomerEDIInfo().getContactPerson()
               .setInvoiceContactPerson(false);
         customer.getCustomerEDIInfo().getContactPerson()
               .setContactPersonFunction(getFirstContactPersonFunction());
         customer.getCustomerEDIInfo().getContactPerson()
               .setCustomer(customer);
         pdContactPerson.create(customer.getCustomerEDIInfo()
               .getContactPerson());

         // The customer's ID is copied onto the EDI info just before its create, so cust must
         // already carry its new ID when this method is called.
         customer.getCustomerEDIInfo().setCustomerID(customer.getID());
         pdCustomerEDIInfo.create(customer.getCustomerEDIInfo());
      }
   }

   /**
    * Fills in what a retrieve response needs. Each referenced object with a positive ID is loaded
    * in place, and the price lists are loaded again from the database by customer ID, replacing
    * what the customer held. The first ServerArchipelException stops the remaining loads and is
    * only logged, so the customer can come back partly filled.
    */
   public void loadDetailsForRetrieve(Customer customer) {
      try {
         if (customer.getNationalAccount() != null
               && customer.getNationalAccount().getID() > 0) {
            pdNationalAccount.loadInfo(customer.getNationalAccount());
         }
         if (customer.getChain() != null && customer.getChain().getID() > 0) {
            pdChain.loadInfo(customer.getChain());
         }
         if (customer.getCommonCustomer() != null
               && customer.getCommonCustomer().getID() > 0) {
            pdCustomer.loadInfo(customer.getCommonCustomer());
         }
         if (customer.getInvoiceFrequency() != null
               && customer.getInvoiceFrequency().getID() > 0) {
            pdInvoiceFrequency.loadInfo(customer.getInvoiceFrequency());
         }
         if (customer.getInvoiceLayout() != null
               && customer.getInvoiceLayout().getID() > 0) {
            pdFormLayout.loadInfo(customer.getInvoiceLayout());
         }
         if (customer.getCodeLabelLayout() != null
               && customer.getCodeLabelLayout().getID() > 0) {
            pdLabelLayout.loadInfo(customer.getCodeLabelLayout());
         }
         if (customer.getFirstDaysGrade() != null
               && customer.getFirstDaysGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getFirstDaysGrade());
         }
         if (customer.getFirstIssueGrade() != null
               && customer.getFirstIssueGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getFirstIssueGrade());
         }
         // Prep charge prices are replaced by the stored list for this customer ID.
         customer.setAllPrepChargePrices(pdCustomerPrepCharge.loadAll(customer
               .getID()));
         if (customer.getCustomerBillingInfo() != null) {
            if (customer.getCustomerBillingInfo().getStatementLayout() != null
                  && customer.getCustomerBillingInfo().getStatementLayout()
                        .getID() > 0) {
               pdFormLayout.loadInfo(customer.getCustomerBillingInfo()
                     .getStatementLayout());
            }
         }
         if (customer.getServiceTeam() != null
               && customer.getServiceTeam().getID() > 0) {
            pdServiceTeam.loadInfo(customer.getServiceTeam());
         }
         if (customer.getQualityGrade() != null
               && customer.getQualityGrade().getID() > 0) {
            pdQualityGrade.loadInfo(customer.getQualityGrade());
         }
         // The label layout prices set in this step are replaced again further down, where a
         // combined list is built.
         customer.setAllRestockingFeePrices(pdCustomerRestockingFeePrice
               .loadAll(customer.getID()));
         customer
               .setAllCustomerLabelLayoutPrices(pdCustomerLabelLayoutPrice
                     .loadAll(customer.getID()));
         if (customer.getCustomerBillingInfo() != null
               && customer.getCustomerBillingInfo().getBankInstitution() != null
               && customer.getCustomerBillingInfo().getBankInstitution()
                     .getID() > 0) {
            pdBankInstitution.loadInfo(customer.getCustomerBillingInfo()
                  .getBankInstitution());
         }
         if (customer.getCustomerBillingInfo() != null
               && customer.getCustomerBillingInfo()
                     .getLaundryBankInstitution() != null
               && customer.getCustomerBillingInfo()
                     .getLaundryBankInstitution().getID() > 0) {
            pdBankInstitution.loadInfo(customer.getCustomerBillingInfo()
                  .getLaundryBankInstitution());
         }
         if (customer.getStates() != null && customer.getStates().getID() > 0) {
            pdStates.loadInfo(customer.getStates());
         }
         if (customer.getCityTaxAuthority() != null) {
            if (customer.getCityTaxAuthority().getID() > 0) {
               pdCityCounty.loadInfo(customer.getCityTaxAuthority());
            }
         }
         if (customer.getCountyTaxAuthority() != null) {
            if (customer.getCountyTaxAuthority().getID() > 0) {
               pdCityCounty.loadInfo(customer.getCountyTaxAuthority());
            }
         }
         if (customer.getNameLabelLayout() != null
               && customer.getNameLabelLayout().getID() > 0) {
            pdLabelLayout.loadInfo(customer.getNameLabelLayout());
         }
         customer.setAllInsurancePrices(pdCustomerInsurancePrice
               .loadAll(customer.getID()));
         customer.setAllStockChargePrices(pdCustomerStockChargePrice
               .loadAll(customer.getID()));
         // A new list is filled from four loadAll calls, with the argument sets passed in this
         // order, and becomes the customer's label layout price list.
         customer.setAllCustomerLabelLayoutPrices(new ArrayList());
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 1, 4));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 2, 6));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 3));
         customer.getAllCustomerLabelLayoutPrices().addAll(
               pdCustomerLabelLayoutPrice.loadAll(customer.getID(), 6));
         if (customer.getCustomerLockerManagement() != null) {
            // price type 1: rent, 2: service
            customer.getCustomerLockerManagement().setAllRentPrices(
                  pdCustomerLockerPrice.loadAll(customer.getID(), 1));
            customer.getCustomerLockerManagement().setAllServicePrices(
                  pdCustomerLockerPrice.loadAll(customer.getID(), 2));
         }
         // When an EDI record exists for the customer, the EDI info is rebuilt from a new object
         // and then its contact person is loaded. A customer without such a record keeps whatever
         // EDI info it already had.
         if (pdCustomerEDIInfo.existsCustomerEDIInfo(customer.getID())) {
            customer.setCustomerEDIInfo(new CustomerEDIInfo(customer.getID()));
            customer.getCustomerEDIInfo().setCustomerID(customer.getID());
            pdCustomerEDIInfo.loadInfo(customer.getCustomerEDIInfo());
            pdContactPerson.loadInfo(customer.getCustomerEDIInfo()
                  .getContactPerson());
         }
      } catch (ServerArchipelException e) {
         ExceptionHandlerServer.handleWithLogOnly(e, "");
      }
   }

   /**
    * Consignment note level from the CONSIGNMENTNOTELEVEL setting. It is 0 if initialize could not
    * read the setting.
    */
   public int getSettingConsignmentNoteLevel() {
      return settingConsignmentNoteLevel;
   }

   /**
    * Builds the general section of the customer. Update mode edits the customer's existing
    * CustomerGeneral, and every other mode starts a new one. Each of the two charge flags is set
    * on add, to the sent value or to the plant setting when null, and on update only when a value
    * is sent; an update without it keeps the stored flag.
    */
   private CustomerGeneral getCustomerGeneralInfo(boolean isAddMode,
         boolean isUpdateMode, CustomerWebSrv customer, Customer cust) {
      CustomerGeneral customerGeneral = isUpdateMode ? cust
            .getCustomerGeneral() : new CustomerGeneral();
      if (isAddMode
            || isUpdateMode && customer.getNonGarmentChargeResidualValueObj()!=null) {
         if (isAddMode && customer.getNonGarmentChargeResidualValueObj()==null) {
            customerGeneral
                  .setNonGarmentChargeResidualValue(settingChargeResidualValue);
         } else {
            customerGeneral
                  .setNonGarmentChargeResidualValue(customer.getNonGarmentChargeResidualValueObj());
         }
      }

      if (isAddMode
            || isUpdateMode && customer.getNonGarmentChargeLossChargeObj()!=null) {
         if (isAddMode && customer.getNonGarmentChargeLossChargeObj()==null) {
            customerGeneral
                  .setNonGarmentChargeLossCharge(settingChargeLossCharge);
         } else {
            customerGeneral
                  .setNonGarmentChargeLossCharge(customer.getNonGarmentChargeLossChargeObj());
         }
      }
      return customerGeneral;
   }
    /**
     * More add-mode defaults from plant settings. settingCocDefinition is the maximum length of
     * the CoC and PN numbers; it starts at 10, and initialize sets it to 10 or 20.
     */
    boolean settingChargeWashFirstIssue = false;
    boolean settingGeneralPrepChargeDefault = false;
    boolean settingFlatRatedTypeCharge = false;
    int settingCocDefinition = 10;


    /**
     * Module flags for the plant, filled at the end of initialize. Each one gates a feature in
     * processCustomer; for example, without hasKNT the owned container is forced to 0.
     */
    boolean hasBde = false;
    boolean hasPostalCode = false;
    boolean hasLvmInternet = false;
    boolean hasBklInternet = false;
    boolean hasSortingSystem = false;
    boolean hasMAG = false;
    boolean hasKNT = false;
    boolean hasKNTCompletness = false;
    boolean hasPointForSale = false;
    boolean hasInvoicePerActivity = false;
    boolean hasExtInvoiceStralfors = false;
    boolean hasEDIFAKT = false;
    boolean hasEDIFAKTOIO = false;
    boolean hasAssistedSorting = false;
    boolean hasAmtsort = false;
    boolean hasExtendedCodeUniqueCog = false;
    boolean hasDepositStock = false;
    boolean hasPWBBASIS = false;
    /**
     * COMBINELOCKERGD setting. When it is 0, a customer with locker management may not also use
     * the garment dispenser, and processCustomer sets CUS072.
     */
    int ssCombineLockerGD = 0;

    /**
     * Route assistant module flags, the DEFCUSTOMERONSITEDELSCAN setting value, and whether that
     * setting is used as default. Together they decide the on-site delivery scan flag on add and
     * whether an update may change it.
     */
    boolean hasRouteAsssitantDeliveryScan;
    boolean hasRouteAssistantSoilScan;
    boolean ssDefCustomerOnSiteDeliveryScan;
    boolean defaultDefCustomerOnSiteDelScan;

    /**
     * Method which process the customer
     *
     * @param session
     * @param customerList
     * @param header
     */
    @AbsTransactional(doCommit = true)
    public String processCustomer(Session session, ArrayList customerList, ABSServiceHeader header) throws ServerArchipelException {
        // Handles one request. Remove is refused; a repeated message that already succeeded is
        // answered from the log; otherwise each record is sorted into a mode, checked field by
        // field into a new Customer, and saved. The first error code stops further records. The
        // session parameter hides the session field inside this method only. The result is the XML
        // string from ProcessCustomer, or the stored data of the earlier request.
        boolean isAddMode = false;
        boolean isUpdateMode = false;
        boolean isRetrieveMode = false;
        String msg = null;
        String returnCode = "";
        // One error holder for the whole request. A non-empty code ends the record loop, turns the
        // outcome into ERROR and leads to a rollback. Both parts start as empty strings, so
        // isNotEmpty reports that there is no error yet.
        ErrorMessageDTO errorMessageDTO = new ErrorMessageDTO();
        errorMessageDTO.setCode("");
        errorMessageDTO.setAdditionalMessage("");
        String response = "";
        CustomerDeliveryScheme cds = null;
        ArrayList cdsList = null;
        CustomerBillingInfo customerBillingInfo = null;
        // Billing info target, created once before the loop. An update of a customer that is its
        // own debtor swaps in that customer's stored billing info instead.
        CustomerBillingInfo custBillingInfo = new CustomerBillingInfo();
        // Today's date. It is used for the already-processed time window and as the start date of
        // any price that is sent without one.
        Date today = new Date(System.currentTimeMillis());
        // Customers in the order they were handled. A customer is added here even when a
        // ServerArchipelException occurred while it was processed.
        ArrayList custResultList = new ArrayList();

        try {
            returnCode = "OK";
            ObjectFactory objFactory = new ObjectFactory();
            msgResponse = objFactory.createABSServiceResponse();

            // Remove is not supported. The response gets ABS006 and the null XML is returned at
            // once, with no log record and no database work.
            if (header.getTransactionType().equals("Remove")) {
                msgResponse.setMessageID(header.getMessageID());
                msgResponse.setResponseCode("ERROR");
                msgResponse.setCode("ABS006");
                msgResponse.setMessage(ErrorMessages.getInstance().getMessage("ABS006"));

                // xml response
                return ProcessCustomer.convertNULLToXML();
            }

            WebServiceLog wsLog = null;
            // Earlier log record for the same message ID and application, if there is one.
            wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());

            // Retrieve requests are never answered from the log. Any other request whose message
            // was already answered OK for the same function (ignoring case), within at most one
            // day as getDaysBetween counts it, gets the earlier stored data back; a New sent again
            // an hour later therefore creates no second customer.
            if (!isRetrieveMode(header, -1) && wsLog != null && wsLog.getReturnCode().equals("OK") && wsLog.getFunction().equalsIgnoreCase(header.getFunction()) && ABSDateUtils.getDaysBetween(today, new java.sql.Date(wsLog.getRequestTimestamp().getTime())) <= 1) {
                msgResponse.setMessageID(header.getMessageID());
                msgResponse.setResponseCode(wsLog.getReturnCode() + " - Record already processed");
                msgResponse.setCode(wsLog.getCode());
                msgResponse.setMessage("Record already processed by " + wsLog.getFunction() + " request, at date: " + dateTimeFormat.format(wsLog.getRequestTimestamp()));

                // xml response
                response = wsLog.getData() != null ? wsLog.getData().toString() : "";
                // This path returns before the loop and writes no new log record.
                return response;
            }

            // loop through all customers

            Iterator itList = customerList.iterator();
            CustomerWebSrv customer = null;
            ArrayList customerPerClusterDelete = null;
            // The customer that the entry is built into, a new one for each entry of the list.
            Customer cust = null;
            Iterator it = null;



            // The loop stops before the next record once any error code is set. The record that
            // set the code still runs to the end of its iteration, including the insert or store,
            // and the rollback after the loop is what discards that work.
            while (itList.hasNext() && !isNotEmpty(errorMessageDTO.getCode())) {
                cust = new Customer();
                try {
                    customer = (CustomerWebSrv) itList.next();

                    // check what kind of customer is (add , update or retrieve mode)
                    long custID = -1;
                    try {
                        // The mode depends on whether the customer number already resolves to an
                        // ID. Any failure of the lookup counts as not found, with -1.
                        custID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customer.getNumber());
                    }
                    catch (Exception e) {
                        custID = -1;
                    }
                    isAddMode = isAddMode(header, custID);
                    isUpdateMode = isUpdateMode(header, custID);
                    isRetrieveMode = isRetrieveMode(header, custID);

                    // A new list for each record. On update, the stored cluster links to be
                    // removed are collected here and passed to storeAll before the customer itself
                    // is stored.
                    customerPerClusterDelete = new ArrayList();

                    // An existing number in add mode gives CUS011. In update or retrieve mode the
                    // stored customer is loaded into cust first, so the later steps change only
                    // the fields the request sends. A number that is not found in update or
                    // retrieve mode gives CUS001.
                    if (custID > 0) {
                        if (isAddMode) {
                            errorMessageDTO.setCode("CUS011", null, true);
                        }
                        else {
                            cust.setID(custID);
                            pdCustomer.load(cust);
                        }
                    }
                    else if (isUpdateMode || isRetrieveMode(header, custID)) {
                        errorMessageDTO.setCode("CUS001", null, true);
                    }
                    // Retrieve loads the customer's references, adds it to the results and skips
                    // all checks and saving. For an unknown number CUS001 is already set, so the
                    // loop ends after this record.
                    if (isRetrieveMode) {
                        loadDetailsForRetrieve (cust);
                        custResultList.add(cust);
                        continue;
                    }
                    // The customer number from the request must be positive, and it is checked
                    // whatever the mode is; it then overwrites the number on cust.
                    if (customer.getNumber() <= 0) {
                        errorMessageDTO.setCode("ABS007", "Number", true);
                    }
                    cust.setNumber(customer.getNumber());

                    // A name is required on add. On update, a missing or empty name leaves the
                    // stored name in place.
                    if (isAddMode) {

                        if (!isNotEmpty(customer.getName())) {
                            errorMessageDTO.setCode("ABS007", "Name", true);
                        }
                        else {
                            cust.setName(customer.getName());
                        }
                    }
                    else if (isUpdateMode) {
                        if (isNotEmpty(customer.getName()))
                            cust.setName(customer.getName());
                    }

                    // The legacy number is cut to 12 characters, so a 15-character value keeps its
                    // first 12. On update it is written whenever the field is present, even when
                    // it is empty.
                    if (isAddMode || (isUpdateMode && customer.getLegacyCustomerNumber() != null)) {
                        cust.setLegacyCustomerNumber((!isNotEmpty(customer.getLegacyCustomerNumber()) || customer.getLegacyCustomerNumber().length() <= 12) ?
                                customer.getLegacyCustomerNumber() : customer.getLegacyCustomerNumber().substring(0, 12));
                    }

                    // On add the legal name falls back to the name. On update only a non-empty
                    // legal name replaces the stored one.
                    if (isAddMode) {
                        if (!isNotEmpty(customer.getLegalName()))
                            cust.setLegalName(customer.getName());
                        else
                            cust.setLegalName(customer.getLegalName());
                    }
                    else if (isUpdateMode) {
                        if (isNotEmpty(customer.getLegalName()))
                            cust.setLegalName(customer.getLegalName());
                    }

                    // On add without a search name, a name longer than 10 characters is cut to 10
                    // and upper-cased, so Central Laundry Depot becomes CENTRAL LA. A name of 10
                    // characters or fewer is used as sent, with its case unchanged.
                    if (isAddMode) {
                        if (!isNotEmpty(customer.getSearchName()))
                            cust.setSearchName((!isNotEmpty(customer.getName()) || customer.getName().length() <= 10) ?
                                    customer.getName() : customer.getName().substring(0, 10).toUpperCase());
                        else
                            cust.setSearchName(customer.getSearchName());
                    }
                    else if (isUpdateMode) {
                        if (isNotEmpty(customer.getSearchName()))
                            cust.setSearchName(customer.getSearchName());
                    }

                    // default BU

                    if (isAddMode || (isUpdateMode && customer.getDefaultBU() != null && isNotEmpty(customer.getDefaultBU().getCode()))) {
                        // Add needs a default BU code. On update the BU changes only when a code
                        // is sent. The code is resolved to an ID, and that business unit is then
                        // loaded onto cust.
                        if (isAddMode && (customer.getDefaultBU() == null || !isNotEmpty(customer.getDefaultBU().getCode()))) {
                            errorMessageDTO.setCode("ABS007", "DefaultBU", true);
                        }
                        else {
                            long buID = -1;
                            try {
                                buID = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", customer.getDefaultBU().getCode());
                            }
                            catch (Exception e) {
                                buID = -1;
                            }
                            if (buID < 0) {
                                errorMessageDTO.setCode("BUN001", null, true);
                            }
                            cust.setDefaultBU(new BusinessUnit(buID));
                            pdBusinessUnit.loadInfo(cust.getDefaultBU());
                        }
                    }

                    // debtor

                    if (isAddMode || (isUpdateMode && customer.getDebtor() != null)) {
                        // Another customer is used as debtor only when a debtor is sent whose
                        // number differs from the customer number. Otherwise, including when no
                        // debtor is sent on add, the customer becomes its own debtor.
                        if (customer.getDebtor() != null && (customer.getDebtor() == null || customer.getDebtor().getNumber() != customer.getNumber())) {
                            long debtID = -1;
                            try {
                                debtID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customer.getDebtor().getNumber());
                            }
                            catch (Exception e) {
                                debtID = -1;
                            }
                            // An unknown debtor number gives CUS012, and the request's debtor is
                            // still put on cust.
                            if (debtID <= 0) {
                                errorMessageDTO.setCode("CUS012", null, true);
                            }
                            else {
                                customer.getDebtor().setID(debtID);
                                // check Debtor status.
                                pdCustomer.load(customer.getDebtor());
                                // The debtor must be active today. A start date after today, or an
                                // end date on or before today, gives CUS013.
                                if (ABSDateUtils.compareSQLDates(customer.getDebtor().getDateActive(), new java.sql.Date(System.currentTimeMillis())) > 0
                                        || ABSDateUtils.compareSQLDates(customer.getDebtor().getDateInactive(), new java.sql.Date(System.currentTimeMillis())) <= 0) {
                                    errorMessageDTO.setCode("CUS013", null, true);
                                }
                                // The debtor must bill to itself. A debtor whose own debtor has a
                                // different ID gives CUS014, so debtors cannot be chained.
                                if (customer.getDebtor().getDebtor() != null && debtID != customer.getDebtor().getDebtor().getID()) {
                                    errorMessageDTO.setCode("CUS014", null, true);
                                }
                                // Unless other-BU bill-to is allowed, a debtor whose default BU
                                // code differs from the customer's is accepted only when it has at
                                // least one customer activity. Otherwise the result is CUS015.
                                if (!settingOtherBuBillTo) {
                                    // check default BU / Debtor BU
                                    boolean atLeastOneBU = false;
                                    SelectionCriteria sc = new SelectionCriteria();
                                    sc.addCondition("customer_id", 1, debtID, 9);
                                    pdCustomerActivities.getCollection(sc);
                                    if (customer.getDebtor().getAllCustomerActivities() != null) {
                                        it = customer.getDebtor().getAllCustomerActivities().iterator();
                                        atLeastOneBU = it.hasNext();
                                    }
                                    pdBusinessUnit.loadInfo(customer.getDebtor().getDefaultBU());
                                    if (!customer.getDefaultBU().getCode().equals(customer.getDebtor().getDefaultBU().getCode()) && !atLeastOneBU) {
                                        errorMessageDTO.setCode("CUS015", null, true);
                                    }
                                }
                                // check setting debtor change
                                if (settingDebtorChange > 0 && custID != debtID) {
                                    // With the debtor-change setting above 0, a customer may not
                                    // use another customer as debtor when that debtor already has
                                    // AR transactions; that gives CUS016.
                                    if (pdARTransaction.existsARTransactionsForCustomer(debtID))
                                        errorMessageDTO.setCode("CUS016", null, true);
                                }
                            }
                            cust.setDebtor(customer.getDebtor());
                        }
                        else {
                            // Own debtor: the debtor carries the customer's own ID and number. On
                            // add the ID here is still -1, because the customer does not exist
                            // yet.
                            cust.setOwnDebtor(true);
                            cust.setDebtor(new Debtor(custID));
                            cust.getDebtor().setNumber(customer.getNumber());
                        }
                    }

                    // date active
                    if (isAddMode || (isUpdateMode && customer.getDateActive() != null)) {

                        // A date equal to the ABS null date is rejected with ABS004. Add without a
                        // date starts today, and a new customer is active until the ABS maximum
                        // date.
                        if (customer.getDateActive() != null && customer.getDateActive().getTime() == ABSServerUtils.getABSNullDate().getTime()) {
                            errorMessageDTO.setCode("ABS004", "DateActive", true);
                        }
                        if (isAddMode) {
                            cust.setActive(true);
                            cust.setDateInactive(ABSDateUtils.getABSMaxDate());
                        }

                        if (isAddMode && (customer.getDateActive() == null))
                            cust.setDateActive(new java.sql.Date(System.currentTimeMillis()));
                        else
                            cust.setDateActive(customer.getDateActive());
                    }

                    // customer type
                    if (isAddMode || (isUpdateMode && customer.getCustomerType() != -999)) {

                        // -999 means the type was not sent. A sent type must be 0 or 1, and add
                        // defaults to 0.
                        if (customer.getCustomerType() != -999 && (customer.getCustomerType() != 1 && customer.getCustomerType() != 0)) {
                            errorMessageDTO.setCode("ABS005", "CustomerType", true);
                        }
                        else {
                            if (isAddMode && customer.getCustomerType() == -999)
                                cust.setCustomerType(0); // default for add mode
                            else
                                cust.setCustomerType(customer.getCustomerType());
                        }
                    }

                    // E-mail is copied without any mode or presence check, so on update a null
                    // from the request replaces the stored address.
                    cust.setEMail(customer.getEMail());

                    //Country
                    if (isAddMode || (isUpdateMode && customer.getCountry() != null && isNotEmpty(customer.getCountry().getCode()))) {
                        // Add without a country takes the plant country of the request session's
                        // business unit. A sent code is resolved, and only a result of exactly -1
                        // gives CUS018. The chosen country is loaded afterwards in either case.
                        if (isAddMode && customer.getCountry() == null)
                            cust.setCountry(session.getCurrentBusinessUnit().getPlant().getCountry());
                        else {
                            long countryID = -1;
                            try {
                                countryID = HelperService.getIDByCode("COUNTRY", "CODE", "COUNTRY_ID", customer.getCountry().getCode());
                            }
                            catch (Exception e) {
                                countryID = -1;
                            }
                            if (countryID == -1) {
                                errorMessageDTO.setCode("CUS018", null, true);
                            }
                            customer.getCountry().setID(countryID);
                            cust.setCountry(customer.getCountry());
                        }
                        pdCountry.loadInfo(cust.getCountry());
                    }

                    // mail address
                    if (customer.getMailAddress() != null && isNotEmpty(customer.getMailAddress().getCity()) && isNotEmpty(customer.getMailAddress().getZipCode())) {
                        /*according to setting check if postalCode combination is correct*/
                        if (settingPostalCodeLookup && hasPostalCode) {
                            // The postal code check runs only with both the POSTALCODELOOKUP
                            // setting and the postal code module. A failing address gives CUS017
                            // but is still taken over below.
                            if (!checkPostalCode(customer.getMailAddress(), customer.getCountry().getID()))
                                errorMessageDTO.setCode("CUS017", null, true);
                        }

                        // On update the incoming address object takes the ID of the stored mail
                        // address, or -1 when none is stored, so it carries the stored address's
                        // identity.
                        long mailAddressID = (isUpdateMode && cust.getMailAddress() != null) ? cust.getMailAddress().getID() : -1;
                        cust.setMailAddress(customer.getMailAddress());
                        if (isUpdateMode) {
                            cust.getMailAddress().setID(mailAddressID);
                        }
                    }
                    else if (isAddMode) {
                        // Add requires a mail address with both a city and a zip code. On update
                        // an incomplete address is ignored and the stored one stays.
                        errorMessageDTO.setCode("ABS007", "MailAddress", true);
                    }

                    // phone no
                    if (isAddMode && !isNotEmpty(customer.getPhoneNo())) {
                        // A phone number is required on add. On update only a non-empty number
                        // replaces the stored one.
                        errorMessageDTO.setCode("ABS007", "PhoneNo", true);
                    }
                    else if (isAddMode || (isUpdateMode && isNotEmpty(customer.getPhoneNo()))) {
                        cust.setPhoneNo(customer.getPhoneNo());
                    }

                    // fax no
                    if (isAddMode || (isUpdateMode && customer.getFaxNo() != null))
                        cust.setFaxNo((!isNotEmpty(customer.getFaxNo()) || customer.getFaxNo().length() <= 15) ?
                                customer.getFaxNo() : customer.getFaxNo().substring(0, 15));

                    //language
                    if (isAddMode || (isUpdateMode && customer.getLanguage() != null && isNotEmpty(customer.getLanguage().getCode()))) {

                        // Add without a language takes the request session's current language. A
                        // sent code must resolve, or the result is CUS019.
                        if (isAddMode && customer.getLanguage() == null)
                            cust.setLanguage(session.getCurrentLanguage());
                        else {
                            long languageID = -1;
                            try {
                                languageID = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", customer.getLanguage().getCode());
                            }
                            catch (Exception e) {
                                languageID = -1;
                            }
                            if (languageID <= 0) {
                                errorMessageDTO.setCode("CUS019", null, true);
                            }
                            customer.getLanguage().setID(languageID);
                            cust.setLanguage(customer.getLanguage());
                        }
                    }

                    //===================sales
                    //service emploee
                    if ((isAddMode || (isUpdateMode && customer.getServiceEmployee().getEmployeeNumber() != -999L)) && customer.getServiceEmployee().getEmployeeNumber() != -999L) {
                        // An employee number of -999 means no service employee was sent. An
                        // unknown number gives CUS020, and cust then gets null as service
                        // employee.
                        Employee empl = getEmployee(customer.getServiceEmployee().getEmployeeNumber());
                        if (empl == null)
                            errorMessageDTO.setCode("CUS020", null, true);
                        cust.setServiceEmployee(empl);
                    }

                    //Market Segment
                    if (isAddMode || (isUpdateMode && customer.getMarketSegment() != null && isNotEmpty(customer.getMarketSegment().getCode()))) {
                        // On add, a missing market segment code gives ABS007. A sent code is still
                        // looked up, and an unknown code gives CUS021.
                        if ((isAddMode && customer.getMarketSegment() == null) || !isNotEmpty(customer.getMarketSegment().getCode()))
                            errorMessageDTO.setCode("ABS007", "MarketSegment", true);
                        long marketSegmentID = -1;
                        try {
                            marketSegmentID = HelperService.getIDByCode("MARKETSEGMENT", "CODE", "MARKETSEGMENT_ID", customer.getMarketSegment().getCode());
                        }
                        catch (Exception e) {
                            marketSegmentID = -1;
                        }
                        if (marketSegmentID <= 0) {
                            errorMessageDTO.setCode("CUS021", null, true);
                        }
                        customer.getMarketSegment().setID(marketSegmentID);
                        cust.setMarketSegment(customer.getMarketSegment());
                    }

                    // SIC code
                    cust.setSicCode((!isNotEmpty(customer.getSicCode()) || customer.getSicCode().length() <= 6) ?
                            customer.getSicCode() : customer.getSicCode().substring(0, 6));

                    // national account
                    if ((isAddMode || (isUpdateMode && customer.getNationalAccount() != null)) && customer.getNationalAccount() != null) {
                        // The national account is optional and is resolved only when sent. An
                        // unknown code gives CUS022, and the object is still put on cust without a
                        // new ID.
                        long nationalAccountID = -1;
                        try {
                            nationalAccountID = HelperService.getIDByCode("NATIONALACCOUNT", "CODE", "NATIONALACCOUNT_ID", customer.getNationalAccount().getCode());
                        }
                        catch (Exception e) {
                            nationalAccountID = -1;
                        }
                        if (nationalAccountID <= 0) {
                            errorMessageDTO.setCode("CUS022", null, true);
                        }
                        else {
                            customer.getNationalAccount().setID(nationalAccountID);
                        }
                        cust.setNationalAccount(customer.getNationalAccount());
                    }

                    // salesArea
                    if (isAddMode || (isUpdateMode && customer.getSalesArea() != null && isNotEmpty(customer.getSalesArea().getCode()))) {
                        // The sales area follows the market segment pattern: a code is required on
                        // add (ABS007), and an unknown code gives CUS023.
                        if ((isAddMode && customer.getSalesArea() == null) || !isNotEmpty(customer.getSalesArea().getCode()))
                            errorMessageDTO.setCode("ABS007", "SalesArea", true);
                        long salesAreaID = -1;
                        try {
                            salesAreaID = HelperService.getIDByCode("SALESAREA", "CODE", "SALESAREA_ID", customer.getSalesArea().getCode());
                        }
                        catch (Exception e) {
                            salesAreaID = -1;
                        }
                        if (salesAreaID <= 0) {
                            errorMessageDTO.setCode("CUS023", null, true);
                        }
                        customer.getSalesArea().setID(salesAreaID);
                        cust.setSalesArea(customer.getSalesArea());
                    }

                    //chain
                    if ((isAddMode || (isUpdateMode && customer.getChain() != null && isNotEmpty(customer.getChain().getCode()))) && customer.getChain() != null) {
                        // The chain is optional. It is resolved by code when sent, and an unknown
                        // code gives CUS024.
                        long chainID = -1;
                        try {
                            chainID = HelperService.getIDByCode("CHAIN", "CODE", "CHAIN_ID", customer.getChain().getCode());
                        }
                        catch (Exception e) {
                            chainID = -1;
                        }
                        if (chainID <= 0) {
                            errorMessageDTO.setCode("CUS024", null, true);
                        }
                        customer.getChain().setID(chainID);
                        cust.setChain(customer.getChain());
                    }

                    // master account
                    if (isAddMode || (isUpdateMode && customer.getMasterAccount() != null && customer.getUseMasterAccount() != -999)) {

                        // Sets 1 on cust as the add default. A sent value is validated and copied
                        // below; a missing one (-999) keeps the default.
                        if (isAddMode && (customer.getMasterAccount() == null || customer.getUseMasterAccount() == -999)) {
                            cust.setUseMasterAccount(1);
                        }
                        // Valid values are 1, 2 and 3, plus -999 when not sent. Any other value
                        // gives ABS005.
                        if (customer.getUseMasterAccount() != -999 && customer.getUseMasterAccount() != 1 && customer.getUseMasterAccount() != 2
                                && customer.getUseMasterAccount() != 3) {
                            errorMessageDTO.setCode("ABS005", "MasterAccount", true);
                        }

                        boolean existsAnotherCustomers = false;
                        // Customers that already use this customer as their master account. An
                        // update that sends 2 is refused with CUS025 when such customers exist and
                        // the value differs from the stored one.
                        ArrayList ar = pdCustomer.existsCustomersForMasterAccount(customer.getID());
                        if (ar != null && !ar.isEmpty()) {
                            existsAnotherCustomers = true;

                        }

                        // cannot change from master account if other customers assigned to current one
                        if (isUpdateMode && customer.getUseMasterAccount() == 2 && existsAnotherCustomers && customer.getUseMasterAccount() != cust.getUseMasterAccount())
                            errorMessageDTO.setCode("CUS025", null, true);

                        if (customer.getUseMasterAccount() != -999)
                            cust.setUseMasterAccount(customer.getUseMasterAccount());
                    }
                    // Use-master-account 3 needs a master account number. That number must resolve
                    // to a customer (CUS001) whose own use-master-account is 2 (CUS026).
                    if (customer.getUseMasterAccount() == 3 && (isAddMode || (isUpdateMode && customer.getMasterAccount() != null && customer.getMasterAccount().getNumber() != -999L ))) {
                        if (customer.getMasterAccount() == null || customer.getMasterAccount().getNumber() == -999L )
                            errorMessageDTO.setCode("ABS007", "MasterAccountNumber", true);

                        long masterAccountID = -1;
                        try {
                            masterAccountID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customer.getMasterAccount().getNumber());
                        }
                        catch (Exception e) {
                            masterAccountID = -1;
                        }
                        if (masterAccountID <= 0) {
                            errorMessageDTO.setCode("CUS001", null, true);
                        }
                        else {
                            // verify master account
                            Customer masterCustomer = new Customer(masterAccountID);
                            pdCustomer.loadInfo(masterCustomer);
                            if (masterCustomer.getUseMasterAccount() != 2) {
                                errorMessageDTO.setCode("CUS026", null, true);
                            }
                        }
                        customer.getMasterAccount().setID(masterAccountID);
                        cust.setMasterAccount(customer.getMasterAccount());
                    }
                    // The association type depends on the use-master-account value. 1 forces 0; 2
                    // allows 0 or 1, with the CUSTOMERASSOCIATION setting as add default; 3 allows
                    // 2 or 3, with 2 as add default. For -999 the type is left unset.
                    if (isAddMode || (isUpdateMode && customer.getAssociationType() != -999)) {
                        if (customer.getUseMasterAccount() == 1) {
                            cust.setAssociationType(0);
                        }
                        else if (customer.getUseMasterAccount() == 2) {
                            if (isAddMode && customer.getAssociationType() == -999)
                                cust.setAssociationType(settingCustomerAssociation);
                            else {
                                if (customer.getAssociationType() != 0 && customer.getAssociationType() != 1)
                                    errorMessageDTO.setCode("ABS005", "AssociationType", true);
                                else
                                    cust.setAssociationType(customer.getAssociationType());
                            }
                        }
                        else if (customer.getUseMasterAccount() == 3) {
                            if (isAddMode && customer.getAssociationType() == -999)
                                cust.setAssociationType(2);
                            else {
                                if (customer.getAssociationType() != 2 && customer.getAssociationType() != 3)
                                    errorMessageDTO.setCode("ABS005", "AssociationType", true);
                                else
                                    cust.setAssociationType(customer.getAssociationType());
                            }
                        }                        
                    }
                    // Evaluates as (use-master-account 2 and add) or (update and flag sent). On
                    // add the inherit flag is therefore set only for value 2, and defaults to
                    // false there.
                    if (customer.getUseMasterAccount() == 2 && isAddMode || (isUpdateMode && customer.getInheritMAPriceListObj() != null)) {
                        if (customer.getInheritMAPriceListObj() == null )
                            cust.setInheritMaPriceList(false);
                        else
                            cust.setInheritMaPriceList(customer.getInheritMAPriceListObj());
                    }
                    // Same grouping as the inherit flag: on add, restricting to master account
                    // products is set only for use-master-account 2, and defaults to false.
                    if (customer.getUseMasterAccount() == 2 && isAddMode || (isUpdateMode && customer.getRestrictOnMAProductsObj() != null)) {
                        if (customer.getRestrictOnMAProductsObj() == null )
                            cust.setRestrictOnMAProducts(false);
                        else
                            cust.setRestrictOnMAProducts(customer.getRestrictOnMAProductsObj());
                    }
                    // Add without a currency takes the default currency of the plant country. The
                    // country is loaded first so that its default currency is read from stored
                    // data.
                    if (isAddMode || (isUpdateMode && customer.getCurrency() != null)) {
                        if (isAddMode && customer.getCurrency() == null) {
                            pdCountry.loadInfo(session.getCurrentBusinessUnit().getPlant().getCountry());
                            cust.setCurrency(session.getCurrentBusinessUnit().getPlant().getCountry().getDefaultCurrency());
                        }
                        else if (customer.getCurrency() != null) {
                            long currencyID = -1;
                            try {
                                currencyID = HelperService.getIDByCode("CURRENCY", "CODE", "CURRENCY_ID", customer.getCurrency().getCode());
                            }
                            catch (Exception e) {
                                currencyID = -1;
                            }
                            if (currencyID <= 0) {
                                errorMessageDTO.setCode("CUS027", null, true);
                            }
                            customer.getCurrency().setID(currencyID);
                            cust.setCurrency(customer.getCurrency());
                        }
                    }

                    // The remark is cut to 80 characters and copied without any mode check, so on
                    // update a missing remark replaces the stored text with null.
                    cust.setRemark((!isNotEmpty(customer.getRemark()) || customer.getRemark().length() <= 80) ?
                            customer.getRemark() : customer.getRemark().substring(0, 80));

                    // Add without a CoC number stores "0". A sent value longer than
                    // settingCocDefinition, 10 or 20, gives ABS005. With a limit of 10 it must
                    // also be all digits, so 12AB3 fails. The value is copied even when it failed.
                    if (isAddMode || (isUpdateMode && customer.getCocNumber() != null)) {
                        if (isAddMode && customer.getCocNumber() == null)
                            cust.setCocNumber("0"); // default for add mode
                        else {
                            String str = customer.getCocNumber();
                            if (str != null && str.length() > settingCocDefinition) {
                                errorMessageDTO.setCode("ABS005", "CocNumber", true);
                            }
                            if (settingCocDefinition == 10 && str != null && !"".equals(str.trim())) {
                                for (int i = 0; i < str.length(); i++) {
                                    char cStr = str.charAt(i);
                                    if (!Character.isDigit(cStr)) {
                                        errorMessageDTO.setCode("ABS005", "CocNumber", true);
                                    }
                                }
                            }
                            cust.setCocNumber(customer.getCocNumber());
                        }

                    }

                    // The PN number follows the same rules as the CoC number: "0" by default on
                    // add, a length limit from settingCocDefinition, and digits only when that
                    // limit is 10.
                    if (isAddMode || (isUpdateMode && customer.getPnNumber() != null)) {
                        if (isAddMode && customer.getPnNumber() == null)
                            cust.setPnNumber("0");  // default for add mode
                        else {
                            String str = customer.getPnNumber();
                            if (str != null && str.length() > settingCocDefinition) {
                                errorMessageDTO.setCode("ABS005", "PnNumber", true);
                            }
                            if (settingCocDefinition == 10 && str != null && !"".equals(str.trim())) {
                              for (int i = 0; i < str.length(); i++) {
                                    char cStr = str.charAt(i);
                                    if (!Character.isDigit(cStr)) {
                                        errorMessageDTO.setCode("ABS005", "PnNumber", true);
                                    }
                              }
                            }
                            cust.setPnNumber(customer.getPnNumber());
                        }
                    }


                    // The ranking is resolved by its ranking value, not by a code. An unknown
                    // ranking gives CUS028.
                    if (isAddMode || (isUpdateMode && customer.getCustomerRanking() != null)) {
                        if (customer.getCustomerRanking() != null ) {
                            long customerRankingID = -1;
                            try {
                                customerRankingID = HelperService.getIDByCode("CUSTOMERRANKING", "RANKING", "CUSTOMERRANKING_ID", customer.getCustomerRanking().getRanking());
                            }
                            catch (Exception e) {
                                customerRankingID = -1;
                            }
                            if (customerRankingID <= 0) {
                                errorMessageDTO.setCode("CUS028", null, true);
                            }
                            customer.getCustomerRanking().setID(customerRankingID);
                            cust.setCustomerRanking(customer.getCustomerRanking());
                        }
                    }

                    // A common customer is handled in every mode whenever one is sent. It must
                    // exist (CUS001), be active by its dates (CUS002) and not have a common
                    // customer itself (CUS029), which keeps these links one level deep.
                    if (customer.getCommonCustomer() != null ) {
                        long commonCustomerID = -1;
                        try {
                            commonCustomerID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customer.getCommonCustomer().getNumber());
                        }
                        catch (Exception e) {
                            commonCustomerID = -1;
                        }
                        if (commonCustomerID <= 0) {
                            errorMessageDTO.setCode("CUS001", null, true);
                        }
                        else {
                            // check common customer status.
                            customer.getCommonCustomer().setID(commonCustomerID);
                            pdCustomer.load(customer.getCommonCustomer());
                            // Rejected when its start date is today or later, or its end date is
                            // before today, in the order compareSQLDates gives them.
                            if (ABSDateUtils.compareSQLDates(customer.getCommonCustomer().getDateActive(), new java.sql.Date(System.currentTimeMillis())) >= 0
                                    || ABSDateUtils.compareSQLDates(customer.getCommonCustomer().getDateInactive(), new java.sql.Date(System.currentTimeMillis())) < 0) {
                                errorMessageDTO.setCode("CUS002", null, true);
                            }
                            if (customer.getCommonCustomer().getCommonCustomer() != null) {
                                errorMessageDTO.setCode("CUS029", null, true);
                            }

                        }
                        // check setting commmon customer
                        if (pdCustomer.existsCommonCustomer(customer.getID())) {
                            // When existsCommonCustomer reports true for this customer, a common
                            // customer different from the stored one gives CUS030.
                            if (cust.getCommonCustomer().getID() != customer.getCommonCustomer().getID())
                                errorMessageDTO.setCode("CUS030", null, true);
                        }

                        cust.setCommonCustomer(customer.getCommonCustomer());

                    }

                    //acquisition code
                    if ((isAddMode|| (isUpdateMode && customer.getAcquisitionCode() != null)) && customer.getAcquisitionCode() != null && isNotEmpty(customer.getAcquisitionCode().getCode())) {
                        // The acquisition code is resolved only when a non-empty code is sent. An
                        // unknown code gives CUS031.
                        long acquisitionCodeID = -1;
                        try {
                            acquisitionCodeID = HelperService.getIDByCode("ACQUISITIONCODE", "CODE", "ACQUISITIONCODE_ID", customer.getAcquisitionCode().getCode());
                        }
                        catch (Exception e) {
                            acquisitionCodeID = -1;
                        }
                        if (acquisitionCodeID <= 0) {
                            errorMessageDTO.setCode("CUS031", null, true);
                        }
                        customer.getAcquisitionCode().setID(acquisitionCodeID);
                        cust.setAcquisitionCode(customer.getAcquisitionCode());
                    }

                    //soil count
                    if (isAddMode || (isUpdateMode && customer.getSoilCountObj() != null)) {
                        // Soil count: add without a value takes the SOILCOUNT setting. On update
                        // only a sent value changes it.
                        if (isAddMode && customer.getSoilCountObj() == null)
                            cust.setSoilCount(settingSoilCount);
                        else
                            cust.setSoilCount(customer.getSoilCountObj());
                    }

                    //returning linnen to customer
                    if (isAddMode || (isUpdateMode && customer.getReturnLinen() != -999)) {
                        // Return linen: add without a value takes the RETURNLINEN setting, and a
                        // sent value must lie from 1 to 7 (ABS005).
                        if (isAddMode && customer.getReturnLinen() == -999)
                            cust.setReturnLinen(settingReturnLinnen); // default
                        else {
                            if (customer.getReturnLinen() < 1 || customer.getReturnLinen() > 7)
                                errorMessageDTO.setCode("ABS005", "ReturnLinen", true);
                            else
                                cust.setReturnLinen(customer.getReturnLinen());
                        }
                    }

                    //standard qty definition
                    if (isAddMode || (isUpdateMode && customer.getStandardQtyDefinition() != -999)) {
                        // Standard quantity definition must be 1 or 2. Add without a value takes
                        // the STANDARDQTYDEFINITION setting.
                        if (isAddMode && customer.getStandardQtyDefinition() == -999)
                            cust.setStandardQtyDefinition(settingStandardQtyDefinition);
                        else {
                            if (customer.getStandardQtyDefinition() != 1 && customer.getStandardQtyDefinition() != 2)
                            errorMessageDTO.setCode("ABS005", "StandardQtyDefinition", true);
                            else
                                cust.setStandardQtyDefinition(customer.getStandardQtyDefinition());
                        }
                    }

                    // standards based on
                    if (isAddMode || (isUpdateMode && customer.getStandardsBasedOn() != -999)) {
                        // Standards-based-on has no range check. It is copied whenever it is sent,
                        // and left unset on add without a value.
                        if (customer.getStandardsBasedOn() != -999)
                            cust.setStandardsBasedOn(customer.getStandardsBasedOn());
                    }
                    
                    //communication method
                    if (isAddMode || (isUpdateMode && customer.getCommunicationMethod() != null)) {
                        // A communication method is required on add (ABS007). A sent one is
                        // resolved by code, and an unknown code gives CUS032.
                        if (isAddMode && customer.getCommunicationMethod() == null)
                            errorMessageDTO.setCode("ABS007", "CommunicationMethod", true);
                        else {
                            long communicationMethodID = -1;
                            try {
                                communicationMethodID = HelperService.getIDByCode("COMMUNICATIONMETHOD", "CODE", "COMMUNICATIONMETHOD_ID", customer.getCommunicationMethod().getCode());
                            }
                            catch (Exception e) {
                                communicationMethodID = -1;
                            }
                            if (communicationMethodID <= 0) {
                                errorMessageDTO.setCode("CUS032", null, true);
                            }
                            customer.getCommunicationMethod().setID(communicationMethodID);
                            cust.setCommunicationMethod(customer.getCommunicationMethod());
                        }
                    }
                    // Internet options are taken only when internet ordering is switched on. Using
                    // functions, maintaining standard deliveries and maintaining stock levels all
                    // require garment ordering; for example, stock levels true with order garments
                    // false becomes false.
                    if ((isAddMode || (isUpdateMode && customer.getInternetOrderingObj() != null)) && customer.isInternetOrdering()) {
                        cust.setInternetOrdering(customer.isInternetOrdering());
                        CustomerInternetOptions cio = customer.getCustomerInternetOptions();
                        cio.setGarmentsUseFunctions(cio.isGarmentsUseFunctions() && cio.isOrderGarments());
                        cio.setMaintainStdDeliv(cio.isMaintainStdDeliv() && cio.isOrderGarments());
                        cio.setMaintainStockLevels(cio.isMaintainStockLevels() && cio.isOrderGarments());

                        // Without the LVM internet module, sales item ordering, functions and
                        // stock levels are switched off. Without the BKL internet module, sales
                        // items and functions are switched off.
                        if (!hasLvmInternet) {
                            cio.setOrderSalesItems(false);
                            cio.setGarmentsUseFunctions(false);
                            cio.setMaintainStockLevels(false);
                            cio.setMaintainStockLevels(false);
                        }
                        if (!hasBklInternet) {
                            cio.setOrderSalesItems(false);
                            cio.setGarmentsUseFunctions(false);
                        }

                        cust.setCustomerInternetOptions(cio);
                    }
                    // Occupancy import from the hand-held device: null on add stores false. On
                    // update only a sent value changes it.
                    if (isAddMode || (isUpdateMode && customer.getImportOccupancyHHTObj() != null)) {
                        if (customer.getImportOccupancyHHTObj() == null)
                            cust.setImportOccupancyHHT(false);
                        else
                            cust.setImportOccupancyHHT(customer.getImportOccupancyHHTObj());
                    }

                    // Customer related must lie from 0 to 3. 2 needs a debtor that is not the
                    // customer itself (CUS033), and 3 needs use-master-account 3 (CUS034). The
                    // value is stored even when one of these checks fails.
                    if (isAddMode || (isUpdateMode && customer.getCustomerRelated() != -999)) {
                        if (customer.getCustomerRelated() < 0 || customer.getCustomerRelated() > 3) {
                            errorMessageDTO.setCode("ABS005", "CustomerRelated", true);
                        }
                        else {
                            if (customer.getCustomerRelated() == 2 && (customer.getDebtor() == null || customer.getID() == customer.getDebtor().getID()) ) {
                                errorMessageDTO.setCode("CUS033", null, true);
                            }
                        }
                        if (customer.getCustomerRelated() == 3 && (customer.getUseMasterAccount() != 3) ) {
                            errorMessageDTO.setCode("CUS034", null, true);
                        }
                        cust.setCustomerRelated(customer.getCustomerRelated());


                    }

                    // Inscan-based forecast: add without a value takes the setting. A sent value
                    // counts only with the sorting system module; without it the flag becomes
                    // false.
                    if (isAddMode || (isUpdateMode && customer.getInscanBasedForecastObj() != null)) {
                        if (isAddMode && customer.getInscanBasedForecastObj() == null)
                            cust.setInscanBasedForecast(settingInscanBasedForecast);
                        else
                            cust.setInscanBasedForecast((hasSortingSystem ? customer.getInscanBasedForecastObj() : false));
                    }

                    // ordering stockroom (only if using MAG, otherwise no predefined stock room.)
                    if (hasMAG) {
                        // The ordering stock room must exist (CUS035). For customer type 0 it must
                        // service the default BU (CUS036), for type 1 it must manage it (CUS037).
                        // Without the MAG module the stock room is cleared whatever was sent.
                        if (isAddMode || (isUpdateMode && customer.getOrderingStockRoom() != null)) {
                            if (customer.getOrderingStockRoom() != null) {
                                long stockroomID = -1;
                                try {
                                    stockroomID = HelperService.getIDByCode("STOCKROOM", "CODE", "STOCKROOM_ID", customer.getOrderingStockRoom().getCode());
                                }
                                catch (Exception e) {
                                    stockroomID = -1;
                                }
                                if (stockroomID <= 0) {
                                    errorMessageDTO.setCode("CUS035", null, true);
                                }
                                if (customer.getCustomerType() == 0) {
                                    if (!pdStockRoom.isBUServicingStockroom(stockroomID, cust.getDefaultBU().getID())) {
                                        errorMessageDTO.setCode("CUS036", null, true);
                                    }
                                }
                                else if (customer.getCustomerType() == 1) {
                                    if (!pdStockRoom.isBUManagedByStockroom(stockroomID, cust.getDefaultBU().getID())) {
                                        errorMessageDTO.setCode("CUS037", null, true);
                                    }
                                }
                                customer.getOrderingStockRoom().setID(stockroomID);
                                cust.setOrderingStockRoom(customer.getOrderingStockRoom());
                            }
                        }
                    }
                    else {
                        cust.setOrderingStockRoom(null);
                    }

                    // visit address
                    if (isAddMode || (isUpdateMode && customer.getVisitAddress() != null)) {
                        // A visit address is required on add. On update, as with the mail address,
                        // the incoming object keeps the stored visit address ID.
                        if (customer.getVisitAddress() == null)
                            errorMessageDTO.setCode("ABS007", "VisitAddress", true);
                        long visitAddressID = (isUpdateMode && cust.getVisitAddress() != null) ? cust.getVisitAddress().getID() : -1;
                        cust.setVisitAddress(customer.getVisitAddress());

                        if (isUpdateMode) {
                            cust.getVisitAddress().setID(visitAddressID);
                        }
                    }

                    // garment logistics
                    // owned container
                    if (isAddMode || (isUpdateMode && customer.getOwnedContainer() != -999)) {
                        // Owned container must lie from 0 to 3. 2 needs a debtor that is not the
                        // customer itself (CUS038), and 3 needs use-master-account 3 (CUS039).
                        // Without the KNT module 0 is stored instead.
                        if (customer.getOwnedContainer() != 0 && customer.getOwnedContainer() != 1
                                && customer.getOwnedContainer() != 2 && customer.getOwnedContainer() != 3) {
                            errorMessageDTO.setCode("ABS005", "OwnedContainer", true);
                        }
                        else {
                            if (customer.getOwnedContainer() == 2 && (customer.getID() == customer.getDebtor().getID())) {
                                errorMessageDTO.setCode("CUS038", null, true);
                            }
                            else if (customer.getOwnedContainer() == 3 && customer.getUseMasterAccount() != 3) {
                                errorMessageDTO.setCode("CUS039", null, true);
                            }
                        }
                        cust.setOwnedContainer(customer.getOwnedContainer());
                        if (!hasKNT) {
                            cust.setOwnedContainer(0);
                        }
                    }

                    // Completness check container
                    if (isAddMode || (isUpdateMode && customer.getCompletnessCheckContainerObj() != null)) {
                        // Null stores false. Without both the KNT and the KNT completeness modules
                        // the flag is forced to false.
                        if (customer.getCompletnessCheckContainerObj() == null)
                            cust.setCompletnessCheckContainer(false);
                        else
                            cust.setCompletnessCheckContainer(customer.getCompletnessCheckContainerObj());

                        if (!hasKNT && !hasKNTCompletness) {
                            cust.setCompletnessCheckContainer(false);
                        }
                    }

                    // bulk delivery
                    if (isAddMode || (isUpdateMode && customer.getBulkDeliveryObj() != null)) {
                        if (customer.getBulkDeliveryObj() == null)
                            cust.setBulkDelivery(false);
                        else {
                            // bulk delivery cannot be switched off while bulk packing notes exist
                            if (isUpdateMode && !customer.getBulkDeliveryObj() && cust.isBulkDelivery()) {
                                // The department used for bulk deliveries is looked up so that its
                                // bulk packing notes can be checked. Switching bulk delivery off
                                // is refused with CUS040 while any such notes exist.
                                long deptID = pdCustomer.getBulkDeliveryDepartment(custID);
                                if (pdPackingNote.existsBulkPackingNotes(custID, deptID)) {
                                    errorMessageDTO.setCode("CUS040", null, true);
                                }
                                else {
                                    cust.setBulkDelivery(false);
                                }
                            }
                            else {
                                cust.setBulkDelivery(customer.getBulkDeliveryObj());
                            }
                        }
                    }

                    // allocation method
                    if (isAddMode || (isUpdateMode && customer.getAllocationMethod() != -999)) {
                        // The add default follows bulk delivery from the request: 0 without it and
                        // 2 with it. A sent value must be 0, 1 or 2.
                        if (isAddMode && customer.getAllocationMethod() == -999) // default for Add
                            cust.setAllocationMethod(!customer.isBulkDelivery() ? 0 : 2);
                        else if (customer.getAllocationMethod() != 0 && customer.getAllocationMethod() != 1 && customer.getAllocationMethod() != 2)
                            errorMessageDTO.setCode("ABS005", "AllocationMethod", true);
                        else
                            cust.setAllocationMethod(customer.getAllocationMethod());
                    }

                    // Bundles, shortage and over-delivery correction, passer-by and signature
                    // flags all follow one rule: null on add stores false, and on update only a
                    // sent value changes the stored flag.
                    if (isAddMode || (isUpdateMode && customer.getUsesBundlesObj() != null)) {
                        if (customer.getUsesBundlesObj() == null) {
                            cust.setUsesBundles(false);
                        }
                        else {
                            cust.setUsesBundles(customer.getUsesBundlesObj());
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getCorrectShortagesObj() != null)) {
                        if (customer.getCorrectShortagesObj() == null) {
                            cust.setCorrectShortages(false);
                        }
                        else {
                            cust.setCorrectShortages(customer.getCorrectShortagesObj());
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getCorrectOverDeliveriesObj() != null)) {
                        if (customer.getCorrectOverDeliveriesObj() == null) {
                            cust.setCorrectOverDeliveries(false);
                        }
                        else {
                            cust.setCorrectOverDeliveries(customer.getCorrectOverDeliveriesObj());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getPasserByCustomerObj() != null)) {
                        if (customer.getPasserByCustomerObj() == null) {
                            cust.setPasserByCustomer(false);
                        }
                        else {
                            cust.setPasserByCustomer(customer.getPasserByCustomerObj());
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getSignatureRequiredObj() != null)) {
                        if (customer.getSignatureRequiredObj() == null) {
                            cust.setSignatureRequired(false);
                        }
                        else {
                            cust.setSignatureRequired(customer.getSignatureRequiredObj());
                        }
                    }

                    // Linnen deliverydays
                    if (isAddMode || (isUpdateMode && customer.getLinenDeliveryDays() != null)) {
                        // The days are checked by checkDeliveryDaysRange and stored even when it
                        // returns an error code, which then ends the record loop.
                        msg = checkDeliveryDaysRange(customer.getLinenDeliveryDays(), custID, settingDeliveryDaysUS);
                        if (msg != null) {
                            errorMessageDTO.setCode(msg, null, true);
                        }
                        cust.setLinenDeliveryDays(customer.getLinenDeliveryDays());
                    }

                    //garment delivery scheme
                    if ((isAddMode || isUpdateMode) && customer.getAllDeliverySchemes() != null && !customer.getAllDeliverySchemes().isEmpty()) {
                        // A scheme with a code must exist (CUS043); a scheme without a code gets
                        // the scheme with the highest frequency. On update each scheme is flagged
                        // 'X' and tied to the customer ID, and the flags are worked out again just
                        // before storing.
                        it = customer.getAllDeliverySchemes().iterator();
                        cdsList = new ArrayList();
                        long cdsID = -1;
                        while (it.hasNext()) {
                            cds = (CustomerDeliveryScheme) it.next();
                            cdsID = -1;
                            if (cds != null) {
                                if (isNotEmpty(cds.getCode())) {
                                    try {
                                        cdsID = HelperService.getIDByCode("DELIVERYSCHEME", "CODE", "DELIVERYSCHEME_ID", cds.getCode());
                                    }
                                    catch (Exception e) {
                                        cdsID = -1;
                                    }
                                    if (cdsID <= 0) {
                                        errorMessageDTO.setCode("CUS043", null, true);
                                    }
                                    else {
                                        cds.setID(cdsID);
                                    }
                                }
                                else {
                                    cdsID = pdDeliveryScheme.getDeliverySchemeWithHighFrequency();
                                    cds.setID(cdsID);
                                }

                                if (isUpdateMode) {
                                    cds.setDbFlag('X');
                                    cds.setCustomerID(cust.getID());
                                }
                                cdsList.add(cds);
                            }
                            // The list is set inside the loop, so it always holds the schemes
                            // handled so far. After the loop it holds every non-null scheme that
                            // was sent.
                            cust.setAllDeliverySchemes(cdsList);
                        }
                    }

                    //suppress print delnotes
                    if (isAddMode || (isUpdateMode && customer.getSuppressPrintDelNoteObj() != null)) {
                        // Null takes the SUPPRESSPRINTDELNOTE setting. Because of the outer
                        // condition, an update reaches this point only with a sent value.
                        if (customer.getSuppressPrintDelNoteObj() == null)
                            cust.setSuppressPrintDelNote(settingSuppressPrintDelNote);
                        else
                            cust.setSuppressPrintDelNote(customer.getSuppressPrintDelNoteObj());
                    }

                    //delnote layout
                    if (isAddMode || (isUpdateMode && customer.getDeliveryNoteLayout() != null)) {
                        // Add without a layout uses the DELIVERYNOTELAYOUT setting read as an int
                        // ID, or -1 when it is not a number. A sent layout is found by type and
                        // code, and an unknown one gives CUS044.
                        if (isAddMode && customer.getDeliveryNoteLayout() == null)
                            cust.setDeliveryNoteLayout(new FormLayout(ABSNumberUtils.toInt(settingDeliveryNoteLayout, -1)));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("FormLayout", "FormLayout_ID", "FORMTYPE", customer.getDeliveryNoteLayout().getType(), "CODE", customer.getDeliveryNoteLayout().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS044", null, true);
                            }
                            customer.getDeliveryNoteLayout().setID(id);
                            cust.setDeliveryNoteLayout(customer.getDeliveryNoteLayout());
                        }
                    }

                    // delnote bulk item
                    if (isAddMode || (isUpdateMode && customer.getDelnoteForBulkputupItems() != -999)) {
                        // Delivery note for bulk put-up items must lie from 0 to 9, with 0 as the
                        // add default.
                        if (isAddMode && customer.getDelnoteForBulkputupItems() == -999)
                            cust.setDelnoteForBulkputupItems(0);
                        else if (customer.getDelnoteForBulkputupItems() < 0 || customer.getDelnoteForBulkputupItems() > 9)
                            errorMessageDTO.setCode("ABS005", "DelnoteForBulkputupItems", true);
                        else
                            cust.setDelnoteForBulkputupItems(customer.getDelnoteForBulkputupItems());
                    }

                    //delnote with prices
                    if (isAddMode || (isUpdateMode && customer.getDeliveryNoteWithPricesObj() != null)) {
                        // Prices on the delivery note also need the point-for-sale module and a
                        // company short name that matches the BDE customer code.
                        if (customer.getDeliveryNoteWithPricesObj() == null)
                            cust.setDeliveryNoteWithPrices(false);
                        else
                            cust.setDeliveryNoteWithPrices(customer.getDeliveryNoteWithPricesObj() && hasPointForSale && CustomerCode.BDE.getCode().equalsIgnoreCase(getCompanyShortName()));
                    }

                    //consignment note
                    if (isAddMode || (isUpdateMode && customer.getConsignmentNoteLevel() != -999)) {
                        // The allowed range is 0 to 3. On add without a value, the setting default
                        // is applied.
                        if (isAddMode && customer.getConsignmentNoteLevel() == -999)
                            cust.setConsignmentNoteLevel(settingConsignmentNoteLevel);
                        else if ((customer.getConsignmentNoteLevel() < 0 || customer.getConsignmentNoteLevel() > 3)
                                && customer.getConsignmentNoteLevel() != -999)
                            errorMessageDTO.setCode("ABS005", "ConsignmentNoteLevel", true);
                        else
                            cust.setConsignmentNoteLevel(customer.getConsignmentNoteLevel());
                    }

                    //consignment note layout
                    if (customer.getConsignmentNoteLevel() == 0) {
                        // Level 0 in the request clears the consignment note layout. Other levels
                        // take the layout like the delivery note does, with CUS045 for an unknown
                        // one. An update that does not send the level has -999, which is not 0.
                        cust.setConsignmentNoteLayout(null);
                    }
                    else if (isAddMode || (isUpdateMode && customer.getConsignmentNoteLayout() != null)) {

                        if (isAddMode && customer.getConsignmentNoteLayout() == null)
                            cust.setConsignmentNoteLayout(new FormLayout(ABSNumberUtils.toInt(settingConsignmentNoteLayout, -1)));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("FormLayout", "FormLayout_ID", "FORMTYPE", customer.getConsignmentNoteLayout().getType(), "CODE", customer.getConsignmentNoteLayout().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS045", null, true);
                            }
                            else {
                                customer.getConsignmentNoteLayout().setID(id);
                                cust.setConsignmentNoteLayout(customer.getConsignmentNoteLayout());
                            }
                        }
                    }

                    //invoicing tab

                    //invoice frequency
                    if (isAddMode || (isUpdateMode && customer.getInvoiceFrequency() != null)) {
                        // Add without a frequency takes the plant default for the customer's
                        // default BU, or CUS100 when there is none. A sent number must exist
                        // (CUS046) and be linked to the session plant (CUS047).
                        if (isAddMode && customer.getInvoiceFrequency() == null) {
                            PlantInvoiceFrequency defaultPlantInvoiceFrequency = getDefaultInvoiceFrequency(cust);
                            if (defaultPlantInvoiceFrequency != null) {
                                cust.setInvoiceFrequency(defaultPlantInvoiceFrequency.getInvoiceFrequency());
                            }
                            else {
                                errorMessageDTO.setCode("CUS100", "InvoiceFrequency. Could not find the default InvoiceFrequency", true);
                            }
                        }
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("INVOICEFREQUENCY", "INVOICEFREQUENCYNUMBER", "INVOICEFREQUENCY_ID", customer.getInvoiceFrequency().getInvoiceFrequencyNumber());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id < 0) {
                                errorMessageDTO.setCode("CUS046", null, true);
                            }
                            else if (!checkExistingInvoiceFrequency(id)) {
                                errorMessageDTO.setCode("CUS047", null, true);
                            }
                            else {
                                customer.getInvoiceFrequency().setID(id);
                                cust.setInvoiceFrequency(customer.getInvoiceFrequency());
                            }
                        }
                    }

                    // The chosen frequency is loaded here, so later steps that read its frequency
                    // number see stored data.
                    if (cust.getInvoiceFrequency() != null) {
                        pdInvoiceFrequency.loadInfo(cust.getInvoiceFrequency());
                    }

                    //invoice method
                    if (isAddMode || (isUpdateMode && customer.getRentPeriod() != -999)) {
                        // Rent period must be 0, 1 or 2. With invoice frequency number 115, the
                        // values 1 and 2 give CUS048. When not sent, it takes the INVOICEMETHOD
                        // setting.
                        if (customer.getRentPeriod() != -999 && (customer.getRentPeriod() != 0 && customer.getRentPeriod() != 1 && customer.getRentPeriod() != 2))
                            errorMessageDTO.setCode("ABS005", "RentPeriod", true);
                        else if (cust.getInvoiceFrequency().getInvoiceFrequencyNumber() == 115 && (customer.getRentPeriod() == 1 || customer.getRentPeriod() == 2))
                            errorMessageDTO.setCode("CUS048", null, true);
                        else if (customer.getRentPeriod() == -999)
                            cust.setRentPeriod(settingInvoiceMethod);
                        else
                            cust.setRentPeriod(customer.getRentPeriod());
                    }

                    // cluster customer
                    if (isAddMode || (isUpdateMode && customer.getAllCustomersPerCluster() != null && !customer.getAllCustomersPerCluster().isEmpty())) {
                        // Clusters are required on add when the cluster-obligated setting is on.
                        // Sent clusters are checked only when an invoice frequency is set.
                        if (settingClusterObligated && isAddMode && (customer.getAllCustomersPerCluster() == null || customer.getAllCustomersPerCluster().isEmpty())) { // on add customer
                            errorMessageDTO.setCode("ABS007", "Cluster", true);
                        }
                        else if (customer.getAllCustomersPerCluster() != null && !customer.getAllCustomersPerCluster().isEmpty()) {
                            msg = null;
                            if (cust.getInvoiceFrequency() != null) {
                                msg = checkCustomerCluster(customer.getAllCustomersPerCluster()); // check all cluster customers
                            }
                            if (msg != null) {
                                errorMessageDTO.setCode(msg, null, true);
                            }
                        }
                        // On update, every stored cluster link is flagged 'D' and collected for
                        // deletion. The sent links are then flagged 'I', so the request's list
                        // replaces the stored one.
                        if (isUpdateMode && cust.getAllCustomersPerCluster() != null && !cust.getAllCustomersPerCluster().isEmpty()) {
                            it = cust.getAllCustomersPerCluster().iterator();
                            while (it.hasNext()) {
                                CustomersPerCluster cpc = (CustomersPerCluster) it.next();
                                cpc.setDbFlag('D');
                                customerPerClusterDelete.add(cpc);
                            }
                        }

                        if (customer.getAllCustomersPerCluster() != null && !customer.getAllCustomersPerCluster().isEmpty()) {
                            it = customer.getAllCustomersPerCluster().iterator();
                            while (it.hasNext()) {
                                CustomersPerCluster cpc = (CustomersPerCluster) it.next();
                                cpc.setDbFlag('I');

                            }
                            cust.setAllCustomersPerCluster(customer.getAllCustomersPerCluster());
                        }
                    }

                    // On add without a value the MINIMUMINVOICEAMOUNT setting is used. A negative
                    // amount that was sent gives ABS005.
                    if (isAddMode || (isUpdateMode && customer.getMinimumInvoiceAmount() != -999.0)) {
                        if (isAddMode && customer.getMinimumInvoiceAmount() == -999.0) {
                            cust.setMinimumInvoiceAmount(settingMinimumInvoiceAmount); // settings
                        }
                        if (customer.getMinimumInvoiceAmount() != -999.0) {
                            if (customer.getMinimumInvoiceAmount() < 0) {
                                errorMessageDTO.setCode("ABS005", "MinimumInvoiceAmount", true);
                            }
                            else {
                                cust.setMinimumInvoiceAmount(customer.getMinimumInvoiceAmount());
                            }
                        }
                    }

                    // The weekly minimum is true only when it is sent as true and the minimum
                    // invoice amount ends up above 0.
                    if (isAddMode || (isUpdateMode && customer.getWeeklyMinInvAmountObj() != null)) {
                        if (customer.getWeeklyMinInvAmountObj() == null)
                            cust.setWeeklyMinInvAmount(false);
                        else
                            cust.setWeeklyMinInvAmount(customer.getWeeklyMinInvAmountObj() && cust.getMinimumInvoiceAmount() > 0);
                    }

                    // The allowed range is 1 to 99, and the add default is 1.
                    if (isAddMode || (isUpdateMode && customer.getInvoiceCopies() != -999)) {
                        if (isAddMode && customer.getInvoiceCopies() == -999)
                            cust.setInvoiceCopies(1); // default
                        else if ((customer.getInvoiceCopies() != -999 && customer.getInvoiceCopies() < 1) || customer.getInvoiceCopies() > 99)
                            errorMessageDTO.setCode("ABS005", "InvoiceCopies", true);
                        else
                            cust.setInvoiceCopies(customer.getInvoiceCopies());
                    }

                    // min invoice amount to be reached, only when enabled in settings
                    if (isAddMode || (isUpdateMode && customer.getMinInvoiceAmountToBeReached() != -999.0)) {
                        // When the minimum-to-be-reached setting is off, the amount is forced to
                        // 0. Otherwise a negative amount that was sent gives ABS005.
                        if (!settingMinInvoiceAmntTobeReached)
                            cust.setMinInvoiceAmountToBeReached(0);
                        else if ((customer.getMinInvoiceAmountToBeReached() != -999.0 && customer.getMinInvoiceAmountToBeReached() < 0))
                            errorMessageDTO.setCode("ABS005", "MinInvoiceAmountToBeReached", true);
                        else
                            cust.setMinInvoiceAmountToBeReached(customer.getMinInvoiceAmountToBeReached());
                    }

                    // split invoices per activity
                    if (isAddMode || (isUpdateMode && customer.getSplitInvoicesPerActivityObj() != null)) {
                        // Splitting invoices per activity needs the module and an invoice
                        // frequency number other than 0 and 200. Otherwise the flag is false.
                        if (hasInvoicePerActivity && (cust.getInvoiceFrequency().getInvoiceFrequencyNumber() != 0 && cust.getInvoiceFrequency().getInvoiceFrequencyNumber() != 200)) {
                            if (customer.getSplitInvoicesPerActivityObj() == null)
                                cust.setSplitInvoicesPerActivity(false);
                            else
                                cust.setSplitInvoicesPerActivity(customer.getSplitInvoicesPerActivityObj());
                        }
                        else {
                            cust.setSplitInvoicesPerActivity(false);
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getSplitInvoices() != -999)) {

                        // Split invoices must lie from 0 to 3, with 0 as the add default. The
                        // value 2 later also gives the central cost center a default invoice
                        // address.
                        if (customer.getSplitInvoices() != -999 && (customer.getSplitInvoices() < 0 || customer.getSplitInvoices() > 3)) {
                            errorMessageDTO.setCode("ABS005", "SplitInvoices", true);
                        }
                        else {
                            if (isAddMode && customer.getSplitInvoices() == -999) {
                                cust.setSplitInvoices(0);
                            }
                            else
                                cust.setSplitInvoices(customer.getSplitInvoices());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getInvoiceLayout() != null)) {
                        // Add without an invoice layout takes the default IN layout. A sent layout
                        // is found by type and code, and an unknown one gives CUS051.
                        if (isAddMode && customer.getInvoiceLayout() == null) {
                            cust.setInvoiceLayout(getDefaultFormLayout("IN"));
                        }
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("FormLayout", "FormLayout_ID", "FORMTYPE", customer.getInvoiceLayout().getType(), "CODE", customer.getInvoiceLayout().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS051", null, true);
                            }
                            customer.getInvoiceLayout().setID(id);
                            cust.setInvoiceLayout(customer.getInvoiceLayout());
                        }
                    }

                    // Direct invoicing of deliveries, clean weights and soil weights: null on add
                    // stores false, and on update only a sent value changes the flag.
                    if (isAddMode || (isUpdateMode && customer.getDirectInvDeliveriesObj() != null)) {
                        if (customer.getDirectInvDeliveriesObj() == null) {
                            cust.setDirectInvDeliveries(false);
                        }
                        else {
                            cust.setDirectInvDeliveries(customer.getDirectInvDeliveriesObj());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getDirectInvCleanWeightsObj() != null)) {
                        if (customer.getDirectInvCleanWeightsObj() == null) {
                            cust.setDirectInvCleanWeights(false);
                        }
                        else {
                            cust.setDirectInvCleanWeights(customer.getDirectInvCleanWeightsObj());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getDirectInvSoilWeightsObj() != null)) {
                        if (customer.getDirectInvSoilWeightsObj() == null) {
                            cust.setDirectInvSoilWeights(false);
                        }
                        else {
                            cust.setDirectInvSoilWeights(customer.getDirectInvSoilWeightsObj());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getDirectInvSoilWeightsObj() != null)) {
                        if (customer.getDirectInvSoilWeightsObj() == null) {
                            cust.setDirectInvSoilWeights(false);
                        }
                        else {
                            cust.setDirectInvSoilWeights(customer.getDirectInvSoilWeightsObj());
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getSplitInvoices() != -999)) {
                        // When none of the four direct-invoice flags is on, the minimum amount
                        // becomes 0. Otherwise the sent amount is used.
                        boolean directInv = (!cust.isDirectInvDeliveries() && !cust.isDirectInvCleanWeights() && !cust.isDirectInvSalesNotes() && !cust.isDirectInvSoilWeights());
                        cust.setDirectInvMinimumAmount(directInv ? 0.0D : customer.getDirectInvMinimumAmount());
                    }

                    if (isAddMode || (isUpdateMode && customer.getTaxableObj() != null)) {
                        if (customer.getTaxableObj() == null) {
                            // Taxable defaults to true when it is not sent on add.
                            cust.setTaxable(true);
                        }
                        else {
                            cust.setTaxable(customer.getTaxableObj());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getVatNumber() != null)) {

                        // The VAT number is cut to 15 characters. On update it is written whenever
                        // the field is present, even when it is empty.
                        cust.setVatNumber((!isNotEmpty(customer.getVatNumber()) || customer.getVatNumber().length() <= 15) ?
                                customer.getVatNumber() : customer.getVatNumber().substring(0, 15));

                    }
                    // Send invoice to is handled in every mode when it is sent. It must lie from 0
                    // to 2, and 2 is allowed only with the Stralfors module.
                    if (customer.getSendInvoiceTo() != -999) {
                        if (customer.getSendInvoiceTo() != -999 && (customer.getSendInvoiceTo() < 0 || customer.getSendInvoiceTo() > 2))
                            errorMessageDTO.setCode("ABS005", "SendInvoiceTo", true);
                        else if (!hasExtInvoiceStralfors && customer.getSendInvoiceTo() == 2) {
                            errorMessageDTO.setCode("ABS005", "SendInvoiceTo: option 2 is only allowed if plant has module EXTINVOICESTRALFORS.", true);
                        }
                        else if (customer.getSendInvoiceTo() != -999)
                            cust.setSendInvoiceTo(customer.getSendInvoiceTo());
                    }
                    // The extra names are copied on add, and on update only when they are sent.
                    if (isAddMode || (isUpdateMode && customer.getExtraname1() != null))
                        cust.setExtraname1(customer.getExtraname1());
                    if (isAddMode || (isUpdateMode && customer.getExtraname2() != null))
                        cust.setExtraname2(customer.getExtraname2());
                    // Only a customer that is its own debtor has its own invoice address, and such
                    // a customer must send one on add.
                    if ((isAddMode || (isUpdateMode && customer.getInvoiceAddress() != null)) && cust.isOwnDebtor()) {
                        if (isAddMode && customer.getInvoiceAddress() == null) {
                            errorMessageDTO.setCode("ABS007", "InvoiceAddress", true);
                        }
                        else {
                            cust.setInvoiceAddress(customer.getInvoiceAddress());
                        }
                    }

                    // invocing tab billing info
                    customerBillingInfo = customer.getCustomerBillingInfo();

                    // Billing info is processed only when the request sends it; without it none of
                    // the steps in this block run.
                    if (customerBillingInfo != null) {
                        // update on billing info.
                        if (isUpdateMode && cust.getDebtor() != null && cust.getCustomerBillingInfo() != null && customer.getNumber() == cust.getDebtor().getNumber()) {
                            // For an update of a customer that is its own debtor, the stored
                            // billing info is edited in place instead of the object created before
                            // the loop.
                            custBillingInfo = cust.getCustomerBillingInfo(); // existing customer billing info
                        }

                        // customer billing info
                        cust.setCustomerBillingInfo(custBillingInfo);

                        // The billing info is given the invoice address that cust holds at this
                        // point, which may be null.
                        custBillingInfo.setInvoiceAddress(cust.getInvoiceAddress());

                        if (isAddMode || (isUpdateMode && customer.getConsolidatedInvoiceObj() != null)) {
                            if (customer.getConsolidatedInvoiceObj() == null)
                                custBillingInfo.setConsolidatedInvoice(false);
                            else
                                custBillingInfo.setConsolidatedInvoice(customer.getConsolidatedInvoiceObj());
                        }

                        // For an own debtor with consolidated invoicing, a sent consolidated
                        // layout is resolved by type and code (CUS054). Without one, the default
                        // CI layout becomes the invoice layout.
                        if (cust.isOwnDebtor() && custBillingInfo.isConsolidatedInvoice()) {
                            if (isAddMode || (isUpdateMode && customerBillingInfo.getConsolidatedInvoiceLayout() != null)) {
                                if (customerBillingInfo.getConsolidatedInvoiceLayout() != null) {
                                    long id = -1;
                                    try {
                                        id = HelperService.getIDByCode("FormLayout", "FormLayout_ID", "FORMTYPE", customerBillingInfo.getConsolidatedInvoiceLayout().getType(), "CODE", customerBillingInfo.getConsolidatedInvoiceLayout().getCode());
                                    }
                                    catch (Exception e) {
                                        id = -1;
                                    }
                                    if (id <= 0) {
                                        errorMessageDTO.setCode("CUS054", null, true);
                                    }
                                    else {
                                        customer.getInvoiceLayout().setID(id);
                                        cust.setInvoiceLayout(customer.getInvoiceLayout());
                                    }
                                }
                                else
                                    cust.setInvoiceLayout(getDefaultFormLayout("CI"));
                            }
                        }


                        if (isAddMode || (isUpdateMode && customerBillingInfo.getPrintInvoice() != -999)) {

                            // Print invoice defaults to 1 on add. A sent value is taken only with
                            // the Stralfors module, within 0 to 2; without the module it is
                            // ignored.
                            if (isAddMode && customerBillingInfo.getPrintInvoice() == -999)
                                custBillingInfo.setPrintInvoice(1);
                            else if (hasExtInvoiceStralfors) {
                                if (customerBillingInfo.getPrintInvoice() < 0 || customerBillingInfo.getPrintInvoice() > 2)
                                    errorMessageDTO.setCode("ABS005", "PrintInvoice", true);
                                else
                                    custBillingInfo.setPrintInvoice(customerBillingInfo.getPrintInvoice());
                            }
                        }

                        if (isAddMode || (isUpdateMode && customerBillingInfo.getSendInvoiceBy() != -999)) {

                            // Send invoice by: not sent becomes 0, and only 0 to 3 are allowed.
                            // Print invoice 0 together with send by 0 gives CUS055, since the
                            // invoice would then go out by neither route.
                            if (customerBillingInfo.getSendInvoiceBy() == -999)
                                custBillingInfo.setSendInvoiceBy(0); // default
                            else if (customerBillingInfo.getSendInvoiceBy() < 0 || customerBillingInfo.getSendInvoiceBy() > 3)
                                errorMessageDTO.setCode("ABS005", "SendInvoiceBy", true);
                            else if (!(customerBillingInfo.getPrintInvoice() == 0 && customerBillingInfo.getSendInvoiceBy() == 0))
                                custBillingInfo.setSendInvoiceBy(customerBillingInfo.getSendInvoiceBy());
                            else
                                errorMessageDTO.setCode("CUS055", null, true);

                            // The e-mail flag follows the sent value: 2 sets it, 0 and 3 clear it,
                            // and 1 or -999 leave it as it was.
                            switch (customerBillingInfo.getSendInvoiceBy()) {
                                case 0:
                                {
                                    custBillingInfo.setSendInvoiceByEmail(false);
                                }
                                break;
                                case 2:
                                {
                                    custBillingInfo.setSendInvoiceByEmail(true);
                                }
                                break;
                                case 3:
                                {
                                    custBillingInfo.setSendInvoiceByEmail(false);
                                }
                            }
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getUseCoverPageObj() != null)) {

                        if (customer.getUseCoverPageObj() == null) {
                            cust.setUseCoverPage(false);
                        }
                        else {
                            cust.setUseCoverPage(((customerBillingInfo != null && customerBillingInfo.isConsolidatedInvoice()) ? false : customer.isUseCoverPage()));
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getIlnNumber() != -999L)) {
                        // Not sent becomes 0. A sent number is kept only with both EDIFAKT modules
                        // and payment type 4, must have 12 digits, and gets a check digit
                        // appended: 123456789012 becomes 1234567890120 plus the digit from
                        // calculateCheckDigit. In all other cases 0 is stored.
                        if (customer.getIlnNumber() == -999L) {
                            cust.setIlnNumber(0);
                        }
                        else {
                            if ((hasEDIFAKT && hasEDIFAKTOIO) && customer.getPaymentType() == 4) {
                                if (isAddMode && (hasEDIFAKT || hasEDIFAKTOIO) && customer.getIlnNumber() == -999L) {
                                    errorMessageDTO.setCode("ABS007", "IlnNumber", true);
                                }
                                else if (("" + customer.getIlnNumber()).length() != 12) {
                                    errorMessageDTO.setCode("CUS056", null, true);
                                }
                                else {
                                    cust.setIlnNumber(customer.getIlnNumber() * 10 + EDIFactNumber.calculateCheckDigit(customer.getIlnNumber()));
                                }
                            }
                            else {
                                cust.setIlnNumber(0);
                            }
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getEdiMethod() != -999)) {
                        // EDI method must be 0, 3 or 4, and 3 or 4 also need the EDIFAKTOIO
                        // module. Anything else gives ABS005.
                        if ((customer.getEdiMethod() != 0
                                && customer.getEdiMethod() != 3
                                && customer.getEdiMethod() != 4)
                                || (!hasEDIFAKTOIO && (customer.getEdiMethod() == 3
                                || customer.getEdiMethod() == 4))) {
                            errorMessageDTO.setCode("ABS005", "EdiMethod", true);
                        }
                        else {
                            cust.setEdiMethod(customer.getEdiMethod());
                        }
                    }

                    // With send-by 3, EDI info is taken on add directly. On update it is taken
                    // only when its contact person number exists for this customer, otherwise the
                    // result is CUS057.
                    if (custBillingInfo.getSendInvoiceBy() == 3 && customer.getCustomerEDIInfo().getContactPerson() != null) {
                        if (isAddMode) { // default for add.
                            cust.setCustomerEDIInfo(customer.getCustomerEDIInfo());
                        }
                        if (isUpdateMode && customer.getCustomerEDIInfo() != null && customer.getCustomerEDIInfo().getContactPerson() != null) {
                            long id = HelperService.getIDByCode("CONTACTPERSON", "CONTACTPERSON_ID", "CUSTOMER_ID", custID, "SUPPLIER_ID", "null", "CONTACTPERSONNUMBER", (long) customer.getCustomerEDIInfo().getContactPerson().getContactPersonNumber());
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS057", null, true);
                            }
                            else {
                                cust.setCustomerEDIInfo(customer.getCustomerEDIInfo());
                            }
                        }
                    }

                    // Send-by 3 then copies the sent EDI info. On add it also requires a
                    // requisition number and an accounting string.
                    if (custBillingInfo.getSendInvoiceBy() == 3) {
                        cust.setCustomerEDIInfo(customer.getCustomerEDIInfo());
                        if (isAddMode && !isNotEmpty(customer.getCustomerEDIInfo().getRequisitionNumber())) {
                            errorMessageDTO.setCode("ABS007", "RequisitionNumber", true);
                        }
                        else if (isAddMode && !isNotEmpty(customer.getCustomerEDIInfo().getAccountingString())) {
                            errorMessageDTO.setCode("ABS007", "AccountingString", true);
                        }

                    }
                    // Payment terms need two lookups: the code must exist (CUS058) and must be
                    // active (CUS059). The ID from the second, active-only lookup is the one kept.
                    if (isAddMode || (isUpdateMode && (customerBillingInfo != null && customerBillingInfo.getPaymentTerms() != null && customerBillingInfo.getPaymentTerms().getCode() != null))) {
                        if (customerBillingInfo != null && customerBillingInfo.getPaymentTerms() != null && customerBillingInfo.getPaymentTerms().getCode() != null) {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("PAYMENTTERMS", "CODE", "PAYMENTTERMS_ID", customerBillingInfo.getPaymentTerms().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS058", null, true);
                            }

                            try {
                                id = HelperService.getIDByCode("PAYMENTTERMS", "PAYMENTTERMS_ID", "CODE", customerBillingInfo.getPaymentTerms().getCode(), "ACTIVE", "Y");
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS059", null, true);
                            }
                            customerBillingInfo.getPaymentTerms().setID(id);
                            custBillingInfo.setPaymentTerms(customerBillingInfo.getPaymentTerms());
                        }
                        else {
                            custBillingInfo.setPaymentTerms(getDefaultPaymentTerms());
                        }
                    }

                    // Billing info that still has no payment terms falls back to the default
                    // payment terms, which may themselves be null.
                    if (custBillingInfo.getPaymentTerms() == null) {
                        custBillingInfo.setPaymentTerms(getDefaultPaymentTerms());
                    }

                    // payment type
                    if (isAddMode || (isUpdateMode && customer.getPaymentType() != -999)) {
                        // Payment type must lie from 0 to 7, and 7 needs the Stralfors module.
                        // When not sent it takes the DEFAULTPAYMENTTYPE setting.
                        if ((customer.getPaymentType() != -999 && (customer.getPaymentType() < 0 || customer.getPaymentType() > 7)) || (!hasExtInvoiceStralfors && customer.getPaymentType() == 7))
                            errorMessageDTO.setCode("ABS005", "Paymenttype", true);
                        else {
                            if (customer.getPaymentType() == -999) {
                                cust.setPaymentType(settingDefaultPaymentType);
                            }
                            else {
                                cust.setPaymentType(customer.getPaymentType());
                            }
                        }
                    }

                    // also set payment method on cust.
                    if (isAddMode || (isUpdateMode && customer.getPaymentType() != -999)) {
                        // The payment method is derived from the type: type 0 gives method 1, any
                        // other type gives method 2.
                        if (cust.getPaymentType() == 0) {
                            cust.setPaymentMethod(1);
                        }
                        else {
                            cust.setPaymentMethod(2);
                        }
                    }
                    // Pay-by-customer applies to own debtors with payment type 7 under the
                    // Stralfors module. The paying customer must exist (CUS060) and must itself
                    // have a pay-by-customer type above 0 (CUS061).
                    if ((isAddMode || (isUpdateMode && customerBillingInfo.getPayByCustomer() != null)) && (customerBillingInfo != null && hasExtInvoiceStralfors && customer.getPaymentType() == 7 && cust.isOwnDebtor())) {
                        if (isAddMode && customerBillingInfo.getPayByCustomer() == null) {
                            errorMessageDTO.setCode("ABS007", "PayByCustomer", true);
                        }
                        else if (customerBillingInfo.getPayByCustomer() != null) {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", customerBillingInfo.getPayByCustomer().getNumber());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS060", null, true);
                            }
                            if (id > 0) {
                                customerBillingInfo.getPayByCustomer().setID(id);
                                custBillingInfo.setPayByCustomer(customerBillingInfo.getPayByCustomer());
                                if (custBillingInfo.getPayByCustomer() != null) {
                                    custBillingInfo.getPayByCustomer().setID(id);
                                    pdCustomer.load(custBillingInfo.getPayByCustomer());
                                }
                            }

                            if (id <= 0 || (custBillingInfo.getPayByCustomer().getCustomerBillingInfo() != null && custBillingInfo.getPayByCustomer().getCustomerBillingInfo().getPayByCustomerType() <= 0)) {
                                errorMessageDTO.setCode("CUS061", null, true);
                            }
                        }
                    }

                    // credit squeeze
                    if (isAddMode || (isUpdateMode && customerBillingInfo.getCreditSqueezePerc() != -999.0)) {
                        // Credit squeeze defaults to 0 on add. A sent value is copied without any
                        // range check.
                        if (isAddMode && customerBillingInfo.getCreditSqueezePerc() == -999.0)
                            custBillingInfo.setCreditSqueezePerc(0);
                        else {
                            custBillingInfo.setCreditSqueezePerc(customerBillingInfo.getCreditSqueezePerc());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customerBillingInfo.getPayByCustomerType() != -999)) {

                        // Pay-by-customer type must lie from 0 to 3. It is kept only for own
                        // debtors under Stralfors whose payment type is not 7, and becomes 0 in
                        // every other case.
                        if (isAddMode && customerBillingInfo.getPayByCustomerType() == -999) {
                            custBillingInfo.setPayByCustomerType(0);
                        }
                        else if ((customerBillingInfo != null) &&
                                (customerBillingInfo.getPayByCustomerType() != -999) && (customerBillingInfo.getPayByCustomerType() < 0 || customerBillingInfo.getPayByCustomerType() > 3)) {
                            errorMessageDTO.setCode("ABS005", "PayByCustomer", true);
                        }
                        else if (customerBillingInfo != null && hasExtInvoiceStralfors && customer.getPaymentType() != 7 && cust.isOwnDebtor()) {
                            custBillingInfo.setPayByCustomerType(customerBillingInfo.getPayByCustomerType());
                        }
                        else
                            custBillingInfo.setPayByCustomerType(0);

                    }

                    if (isAddMode || (isUpdateMode && customerBillingInfo.getBankInstitution() != null)) {
                        // Bank details are kept only when the BANKINSTITUTION setting is on and
                        // the customer is its own debtor. Payment types 5 and 6 then require a
                        // bank and an IBAN, and the bank must match by ID code (CUS062). Otherwise
                        // bank and IBAN are cleared.
                        if ((customerBillingInfo != null && settingBankInstitution && cust.isOwnDebtor())) {
                            if (customer.getPaymentType() == 6 || customer.getPaymentType() == 5) {
                                if (customerBillingInfo.getBankInstitution() == null) {
                                    errorMessageDTO.setCode("ABS007", "BankInstitution", true);
                                }
                                else if (customerBillingInfo.getIbanno() == null) {
                                    errorMessageDTO.setCode("ABS007", "IBANno", true);
                                }
                            }
                            if (customerBillingInfo.getBankInstitution() != null) {
                                BankInstitution bi = getExistingBankInstitution(customerBillingInfo.getBankInstitution().getIdCode(), false);
                                if (customerBillingInfo.getBankInstitution() != null && bi == null) {
                                    errorMessageDTO.setCode("CUS062", null, true);
                                }
                                custBillingInfo.setBankInstitution(bi);
                                custBillingInfo.setIbanno(customerBillingInfo.getIbanno());

                            }
                        }
                        else {
                            custBillingInfo.setBankInstitution(null);
                            custBillingInfo.setIbanno(null);
                        }
                    }

                    // bankaccount / payment type selection
                    if ((customerBillingInfo != null && cust.isOwnDebtor())) {
                        if (isAddMode) {
                            // BANKACCOUNTOBLIGATED decides when a bank account is required on add:
                            // 3 always; 4 and 7 for payment type 5; 5 and 8 for type 6; 6 and 9
                            // for type 5 or 6; any other value never. For example, setting 6 with
                            // type 6 and no account gives ABS007.
                            switch(settingBankAccountObligated) {
                                case 3: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount())) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 4: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && customer.getPaymentType() == 5) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 5: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && customer.getPaymentType() == 6) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 6: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && (customer.getPaymentType() == 5 || customer.getPaymentType() == 6)) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 7: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && customer.getPaymentType() == 5) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 8: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && customer.getPaymentType() == 6) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                }break;
                                case 9: {
                                    if (!isNotEmpty(customerBillingInfo.getBankAccount()) && (customer.getPaymentType() == 5 || customer.getPaymentType() == 6)) {
                                        errorMessageDTO.setCode("ABS007", "BankAccount", true);
                                    }
                                } break;
                            }
                            // On add the sent account is stored even after ABS007. On update only
                            // a non-empty account replaces the stored one.
                            custBillingInfo.setBankAccount(customerBillingInfo.getBankAccount());
                        }
                        else if (isUpdateMode && cust.getCustomerBillingInfo() != null && isNotEmpty(customerBillingInfo.getBankAccount())) {
                            custBillingInfo.setBankAccount(customerBillingInfo.getBankAccount());
                        }

                        // for laundry
                        if (isAddMode || (isUpdateMode && (customerBillingInfo.getLaundryBankInstitution() != null))) {
                            // With the same setting and own-debtor condition, the laundry bank
                            // must exist as a laundry bank (CUS063), and payment types 5 and 6
                            // require one.
                            if ((customerBillingInfo != null && settingBankInstitution && cust.isOwnDebtor())) {
                                if (customer.getPaymentType() == 6 || customer.getPaymentType() == 5) {
                                    if (customerBillingInfo.getLaundryBankInstitution() == null) {
                                        errorMessageDTO.setCode("ABS007", "LaundryBankInstitution", true);
                                    }
                                }
                                if (customerBillingInfo.getLaundryBankInstitution() != null) {
                                    BankInstitution bi = getExistingBankInstitution(customerBillingInfo.getLaundryBankInstitution().getIdCode(), true);
                                    if (customerBillingInfo.getLaundryBankInstitution() != null && bi == null) {
                                        errorMessageDTO.setCode("CUS063", null, true);
                                    }
                                    custBillingInfo.setLaundryBankInstitution(bi);
                                }
                            }

                        }
                        else {
                            custBillingInfo.setLaundryBankInstitution(null);
                        }
                    }

                    if (customerBillingInfo != null && cust.isOwnDebtor()) {
                        // credit limit
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getCreditLimit() != -999.0)) {

                            // Add without a credit limit takes the CREDITLIMIT setting. A sent
                            // limit is copied without any range check.
                            if (isAddMode && customerBillingInfo.getCreditLimit() == -999.0)
                                custBillingInfo.setCreditLimit(settingCreditLimit); // setting
                            else if (cust.getCustomerBillingInfo() != null) {
                                custBillingInfo.setCreditLimit(customerBillingInfo.getCreditLimit());
                            }
                        }

                        // delinquent after
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getDelinquentMarkAfter() != -999)) {
                            // Delinquent mark must lie from 0 to 99. Add without a value takes the
                            // DELINQUENTAFTER setting.
                            if (isAddMode && customerBillingInfo.getDelinquentMarkAfter() == -999)
                                custBillingInfo.setDelinquentMarkAfter(settingDelinquentAfter);
                            else if (customerBillingInfo.getDelinquentMarkAfter() != -999 && customerBillingInfo.getDelinquentMarkAfter() < 0 || customerBillingInfo.getDelinquentMarkAfter() > 99) {
                                errorMessageDTO.setCode("ABS005", "DelinquentMarkAfter", true);
                            }
                            else {
                                custBillingInfo.setDelinquentMarkAfter(customerBillingInfo.getDelinquentMarkAfter());
                            }
                        }

                        // collection responsible
                        if (customerBillingInfo.getCollectionResponsible() != null) {
                            // The collection responsible employee is found with getEmployee. An
                            // unknown number gives CUS064, and null is then stored.
                            Employee empl = getEmployee(customerBillingInfo.getCollectionResponsible().getEmployeeNumber());
                            if (empl == null) {
                                errorMessageDTO.setCode("CUS064", null, true);
                            }
                            custBillingInfo.setCollectionResponsible(empl);
                        }

                        // finance charge put on
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getFinanceChargePutOn() != -999)) {
                            // Finance charge put-on must be 1 or 2. Add without a value takes the
                            // FINANCECHARGEPUTON setting.
                            if (customerBillingInfo.getFinanceChargePutOn() != -999 && (customerBillingInfo.getFinanceChargePutOn() < 1 || customerBillingInfo.getFinanceChargePutOn() > 2))
                                errorMessageDTO.setCode("ABS005", "FinanceChargePutOn", true);
                            else if (isAddMode && cust.getCustomerBillingInfo() != null && customerBillingInfo.getFinanceChargePutOn() == -999)
                                custBillingInfo.setFinanceChargePutOn(settingFinanceChargePutOn);
                            else if (cust.getCustomerBillingInfo() != null) {
                                custBillingInfo.setFinanceChargePutOn(customerBillingInfo.getFinanceChargePutOn());
                            }
                        }

                        // finance charged after
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getFinanceChargeDays() != -999)) {
                            // Finance charge days: add without a value takes the FINANCECHARGEDAYS
                            // setting, and a sent value is copied without any range check.
                            if (isAddMode && cust.getCustomerBillingInfo() != null && customerBillingInfo.getFinanceChargeDays() == -999)
                                custBillingInfo.setFinanceChargeDays(settingFinanceChargeDays);
                            else if (cust.getCustomerBillingInfo() != null) {
                                custBillingInfo.setFinanceChargeDays(customerBillingInfo.getFinanceChargeDays());
                            }
                        }

                        // statement copies
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getStatementCopies() != -999)) {

                            // Statement copies must lie from 1 to 9, with 1 as the add default.
                            if (customerBillingInfo.getStatementCopies() != -999 && (customerBillingInfo.getStatementCopies() < 1 || customerBillingInfo.getStatementCopies() > 9))
                                errorMessageDTO.setCode("ABS005", "StatementCopies", true);
                            else if (isAddMode && cust.getCustomerBillingInfo() != null && customerBillingInfo.getStatementCopies() == -999)
                                custBillingInfo.setStatementCopies(1);
                            else if (cust.getCustomerBillingInfo() != null) {
                                custBillingInfo.setStatementCopies(customerBillingInfo.getStatementCopies());
                            }
                        }

                        // attach invoice copies
                        if (isAddMode || (isUpdateMode && customer.getAttachInvoiceCopiesObj() != null)) {
                            // Attaching invoice copies: not sent stores false, and a sent value is
                            // copied.
                            if (customer.getAttachInvoiceCopiesObj() == null && cust.getCustomerBillingInfo() != null)
                                custBillingInfo.setAttachInvoiceCopies(false);
                            else if (customer.getAttachInvoiceCopiesObj() != null) {
                                custBillingInfo.setAttachInvoiceCopies(customer.getAttachInvoiceCopiesObj());
                            }
                        }

                        // send statements
                        if (isAddMode || (isUpdateMode && customerBillingInfo.getSendStatement() != -999)) {
                            // Send statement must lie from 1 to 3. Add without a value takes the
                            // SENDSTATEMENT setting.
                            if (customerBillingInfo.getSendStatement() != -999 && (customerBillingInfo.getSendStatement() < 1 || customerBillingInfo.getSendStatement() > 3))
                                errorMessageDTO.setCode("ABS005", "SendStatement", true);
                            else if (isAddMode && cust.getCustomerBillingInfo() != null && customerBillingInfo.getSendStatement() == -999)
                                custBillingInfo.setSendStatement(settingSendStatement);
                            else if (cust.getCustomerBillingInfo() != null) {
                                custBillingInfo.setSendStatement(customerBillingInfo.getSendStatement());
                            }
                        }

                        // statement layout
                        if (isAddMode || (isUpdateMode && (customerBillingInfo.getStatementLayout() != null || (custBillingInfo != null && custBillingInfo.getStatementLayout() == null)))) {

                            // Without a sent layout, the default depends on BILLINGTAB: 1 uses the
                            // IN layout, 2 the ST layout, and any other value none, which gives
                            // CUS100.
                            if (customerBillingInfo.getStatementLayout() == null) {
                                if (cust.getCustomerBillingInfo() != null) {
                                    if (settingBillingTab == 1) {
                                        custBillingInfo.setStatementLayout(getDefaultFormLayout("IN"));
                                    }
                                    else if (settingBillingTab == 2) {
                                        custBillingInfo.setStatementLayout(getDefaultFormLayout("ST"));
                                    }
                                    if (custBillingInfo.getStatementLayout() == null) {
                                        errorMessageDTO.setCode("CUS100", "StatementLayout. Could not find the default StatementLayout", true);
                                    }
                                }
                            }
                            else {
                                // A sent statement layout is found by type and code. An unknown
                                // one gives CUS065.
                                long id = -1;
                                try {
                                    id = HelperService.getIDByCode("FormLayout", "FormLayout_ID", "FORMTYPE", customerBillingInfo.getStatementLayout().getType(), "CODE", customerBillingInfo.getStatementLayout().getCode());
                                }
                                catch (Exception e) {
                                    id = -1;
                                }
                                if (id <= 0) {
                                    errorMessageDTO.setCode("CUS065", null, true);
                                }
                                customerBillingInfo.getStatementLayout().setID(id);
                                if (cust.getCustomerBillingInfo() != null) {
                                    custBillingInfo.setStatementLayout(customerBillingInfo.getStatementLayout());
                                }

                            }
                        }

                        // statement frequency
                        if (custBillingInfo.getSendStatement() == 1) {
                            // The statement frequency matters only when statements are sent, value
                            // 1. Add takes the plant default invoice frequency; update checks a
                            // sent number like the invoice frequency (CUS046, CUS047).
                            if (isAddMode || (isUpdateMode && customerBillingInfo.getStatementFrequency() != null)) {
                                if (isAddMode) {

                                    if (cust.getCustomerBillingInfo() != null) {
                                        custBillingInfo.setStatementFrequency(getDefaultInvoiceFrequency(cust).getInvoiceFrequency());
                                    }
                                }
                                else {
                                    long id = -1;
                                    try {
                                        id = HelperService.getIDByCode("INVOICEFREQUENCY", "INVOICEFREQUENCYNUMBER", "INVOICEFREQUENCY_ID", customerBillingInfo.getStatementFrequency().getInvoiceFrequencyNumber());
                                    }
                                    catch (Exception e) {
                                        id = -1;
                                    }
                                    if (id <= 0) {
                                        errorMessageDTO.setCode("CUS046", null, true);
                                    }
                                    else if (!checkExistingInvoiceFrequency(id)) {
                                        errorMessageDTO.setCode("CUS047", null, true);
                                    }
                                    else {
                                        if (cust.getCustomerBillingInfo() != null) {
                                            custBillingInfo.setStatementFrequency(customerBillingInfo.getStatementFrequency());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Billing tab
                    if (cust.isTaxable() && settingBillingTab == 2) {
                        // State
                        if (isAddMode || (isUpdateMode && customer.getStates() != null)) {
                            // With BILLINGTAB 2 and a taxable customer, the state is looked up
                            // within the customer's country by code (CUS066), and the county and
                            // city tax authorities by name with types 2 and 1 (CUS067, CUS068).
                            // Otherwise all four tax fields are cleared.
                            if (isAddMode && customer.getStates() == null)
                                errorMessageDTO.setCode("ABS007", "States", true);
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("STATES", "STATES_ID", "COUNTRY_ID", cust.getCountry().getID(), "CODE", customer.getStates().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS066", null, true);
                            }
                            else {
                                customer.getStates().setID(id);
                                cust.setStates(customer.getStates());
                            }
                        }

                        //county
                        if (customer.getCountyTaxAuthority() != null && customer.getCountyTaxAuthority().getTaxAuthorityCode() != null) {
                            CityCounty cityCounty = getCityCounty(2, customer.getCountyTaxAuthority().getName());
                            if (cityCounty == null) {
                                errorMessageDTO.setCode("CUS067", null, true);
                            }
                            else {
                                cust.setCountyTaxAuthority(cityCounty);
                            }
                        }
                        // city
                        if (customer.getCityTaxAuthority() != null && customer.getCityTaxAuthority().getTaxAuthorityCode() != null) {
                            CityCounty cityCounty = getCityCounty(1, customer.getCityTaxAuthority().getName());
                            if (cityCounty == null) {
                                errorMessageDTO.setCode("CUS068", null, true);
                            }
                            else {
                                cust.setCityTaxAuthority(cityCounty);
                            }
                        }

                        cust.setTaxExemptCode(customer.getTaxExemptCode());
                    }
                    else {
                        cust.setStates(null);
                        cust.setCountyTaxAuthority(null);
                        cust.setCityTaxAuthority(null);
                        cust.setTaxExemptCode(null);
                    }
                    // For own debtors, the consolidated report and statement-per-customer flags
                    // are copied when sent. Add without them stores false.
                    if (customerBillingInfo != null && cust.isOwnDebtor() && cust.getCustomerBillingInfo() != null) {
                        if (customer.getConsolidatedReportInvoiceObj() != null) {
                            custBillingInfo.setConsolidatedReportInv(customer.getConsolidatedReportInvoiceObj());
                        }
                        else if (isAddMode && customer.getConsolidatedReportInvoiceObj() == null) {
                            custBillingInfo.setConsolidatedReportInv(false);
                        }
                        if (customer.getStatementPerCustomerObj() != null) {
                            custBillingInfo.setStatementPerCustomer(customer.getStatementPerCustomerObj());
                        }
                        else if (isAddMode && customer.getStatementPerCustomerObj() == null) {
                            custBillingInfo.setStatementPerCustomer(false);
                        }

                    }

                    // garment delivery days
                    if (customer.getGarmentDeliveryDays() != null && !customer.getGarmentDeliveryDays().isEmpty()) {
                        // Garment delivery days replace the stored ones only when a non-empty list
                        // is sent.
                        cust.setGarmentDeliveryDays(customer.getGarmentDeliveryDays());
                    }

                    //Service team
                    if (isAddMode || (isUpdateMode && customer.getServiceTeam() != null && isNotEmpty(customer.getServiceTeam().getCode()))) {
                        // A service team code is looked up within the session plant (CUS070). Add
                        // without a code takes the plant's first team.
                        if (customer.getServiceTeam() != null && isNotEmpty(customer.getServiceTeam().getCode())) {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("SERVICETEAM", "SERVICETEAM_ID", "PLANT_ID", session.getCurrentBusinessUnit().getPlant().getID(), "CODE", customer.getServiceTeam().getCode());
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS070", null, true);
                            }
                            customer.getServiceTeam().setID(id);
                            cust.setServiceTeam(customer.getServiceTeam());
                        }
                        else if (isAddMode && (customer.getServiceTeam() == null || !isNotEmpty(customer.getServiceTeam().getCode()))) {
                            cust.setServiceTeam(pdServiceTeam.getFirstTeamForPlant(session.getCurrentBusinessUnit().getPlant().getID()));
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getReturnGarments() != -999)) {
                        // Return garments must lie from 1 to 7. Add without a value takes the
                        // RETURNGARMENTS setting.
                        if (isAddMode && customer.getReturnGarments() == -999)
                            cust.setReturnGarments(settingReturnGarments);
                        else {
                            if (customer.getReturnGarments() < 1 || customer.getReturnGarments() > 7)
                                errorMessageDTO.setCode("ABS005", "ReturnGarments", true);
                            else
                                cust.setReturnGarments(customer.getReturnGarments());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getOutScanSort() != -999)) {
                        // Outscan sort must lie from 0 to 9. 8 needs assisted sorting plus locker
                        // management; 9 needs the AMTSORT module, or a sorting system together
                        // with SORTBATCHINTERFACE 1.
                        if (isAddMode && customer.getOutScanSort() == -999)
                            cust.setOutScanSort(0);
                        else {
                            if (customer.getOutScanSort() < 0 || customer.getOutScanSort() > 9)
                                errorMessageDTO.setCode("ABS005", "OutScanSort", true);
                            else if (((!hasAssistedSorting || customer.getLockerManagementObj() == null || !customer.getLockerManagementObj()) && customer.getOutScanSort() == 8)) {
                                errorMessageDTO.setCode("ABS005", "OutScanSort", true);
                            }
                            else if (!hasAmtsort && (!hasSortingSystem || settingSortBatchInterface != 1) && customer.getOutScanSort() == 9) {
                                errorMessageDTO.setCode("ABS005", "OutScanSort", true);
                            }
                            else
                                cust.setOutScanSort(customer.getOutScanSort());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getScansOnDeliveryNote() != -999)) {
                        // Scans on delivery note must lie from 0 to 15. Add without a value takes
                        // the SHOWONDELIVERYNOTE setting.
                        if (isAddMode && customer.getScansOnDeliveryNote() == -999)
                            cust.setScansOnDeliveryNote(settingShowOnDeliveryNote);
                        else {
                            if (customer.getScansOnDeliveryNote() < 0 || customer.getScansOnDeliveryNote() > 15)
                                errorMessageDTO.setCode("ABS005", "ScansOnDeliveryNote", true);
                            else
                                cust.setScansOnDeliveryNote(customer.getScansOnDeliveryNote());
                        }
                    }

                    // Suppress printing in batch: null takes the SUPPRESSPRINTDELNOTEBATCH
                    // setting.
                    if (isAddMode || (isUpdateMode && customer.getSuppressPrintDelNoteBatchObj() != null)) {
                        if (customer.getSuppressPrintDelNoteBatchObj() == null)
                            cust.setSuppressPrintDelNoteBatch(settingSuppressPrintDelNoteBatch);
                        else
                            cust.setSuppressPrintDelNoteBatch(customer.getSuppressPrintDelNoteBatchObj());
                    }

                    // Locker management is set before the dispenser check below, which reads it
                    // from cust.
                    if (isAddMode || (isUpdateMode && customer.getLockerManagementObj() != null)) {
                        if (customer.getLockerManagementObj() == null)
                            cust.setLockerManagement(false);
                        else
                            cust.setLockerManagement(customer.getLockerManagementObj());
                    }

                    //use garment dispenser
                    if (isAddMode || (isUpdateMode && customer.getUsesGarmentDispenserObj() != null)) {
                        if (customer.getUsesGarmentDispenserObj() == null)
                            cust.setUsesGarmentDispenser(false);
                        else {
                            // check licences
                            long nrLicenses = serverMgr.getGarmentDispenserLicenses(session.getCurrentBusinessUnit().getPlant().getCode());
                            // Switching the dispenser on is refused (CUS071) when the licence
                            // count is not above the number of customers already using one, for
                            // example 5 licences and 5 users. With COMBINELOCKERGD 0, locker
                            // management together with the dispenser gives CUS072.
                            long nrCustomers = pdCustomer.getNoCustomersUsingGarmentDispenser();

                            if (customer.getUsesGarmentDispenserObj() && nrLicenses <= nrCustomers)
                                errorMessageDTO.setCode("CUS071", null, true);
                            if(cust.isLockerManagement() && customer.getUsesGarmentDispenserObj() && ssCombineLockerGD == 0) {
                                errorMessageDTO.setCode("CUS072", null, true);
                            }
                            cust.setUsesGarmentDispenser(customer.getUsesGarmentDispenserObj());
                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getCodeGarmentsUniquelyObj() != null)) {
                        // Code garments uniquely: add without a value takes the setting. It is set
                        // before the COG check below, which reads it from cust.
                        if (isAddMode && customer.getCodeGarmentsUniquelyObj() == null)
                            cust.setCodeGarmentsUniquely(settingCodeGarmentsUniquely);
                        else
                            cust.setCodeGarmentsUniquely(customer.getCodeGarmentsUniquelyObj());
                    }

                    if (isAddMode || (isUpdateMode && customer.getCOGAllowedOnlyPLPCObj() != null)) {
                        // With the extended module, the COG-only-PLPC value is kept only when
                        // garments are coded uniquely and checkCOGPrice(1) finds a price list, and
                        // is false otherwise. Without the module a sent value is ignored.
                        if (isAddMode && customer.getCOGAllowedOnlyPLPCObj() == null)
                            cust.setCOGAllowedOnlyPLPC(settingCogAllowedOnlyPlpc);
                        else {
                            if (hasExtendedCodeUniqueCog) {
                                if (cust.isCodeGarmentsUniquely() && checkCOGPrice(1))
                                    cust.setCOGAllowedOnlyPLPC(customer.getCOGAllowedOnlyPLPCObj());
                                else
                                    cust.setCOGAllowedOnlyPLPC(false);
                            }
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getSwingSuitDeliveryObj() != null)) {
                        if (isAddMode && customer.getSwingSuitDeliveryObj() == null)
                            cust.setSwingSuitDelivery(settingSwingSuitDelivery);
                        else
                            cust.setSwingSuitDelivery(customer.getSwingSuitDeliveryObj());
                    }


                    if (isAddMode || (isUpdateMode && customer.getAllowAutomaticSalesObj() != null)) {
                        if (isAddMode && customer.getAllowAutomaticSalesObj() == null)
                            cust.setAllowAutomaticSales(settingAllowAutomaticSales);
                            // only one option
                        else if (customer.getAllowAutomaticSalesObj())
                            cust.setAllowAutomaticSales(customer.getAllowAutomaticSalesObj());
                    }

                    if (isAddMode || (isUpdateMode && customer.getSeasonAutoflagAllowedObj() != null)) {

                        if (isAddMode && customer.getSeasonAutoflagAllowedObj() == null)
                            cust.setSeasonAutoflagAllowed(false);
                        else
                            cust.setSeasonAutoflagAllowed(customer.getSeasonAutoflagAllowedObj());
                    }

                    // Deposit stock is handled only with the deposit stock module. Add without a
                    // value stores false.
                    if (hasDepositStock && (isAddMode || (isUpdateMode && customer.getDepositStockAllowedObj() != null))) {
                        if (isAddMode && customer.getDepositStockAllowedObj() == null)
                            cust.setDepositStockAllowed(false);
                        else
                            cust.setDepositStockAllowed(customer.getDepositStockAllowedObj());
                    }

                    // Garment marking is cut to 30 characters. On update it is written whenever it
                    // is present.
                    if (isAddMode || (isUpdateMode && customer.getMarkingGarment() != null))
                        cust.setMarkingGarment((!isNotEmpty(customer.getMarkingGarment()) || customer.getMarkingGarment().length() <= 30) ?
                                customer.getMarkingGarment() : customer.getMarkingGarment().substring(0, 30));


                    //code label layout
                    if (isAddMode || (isUpdateMode && customer.getCodeLabelLayout() != null)) {
                        // Add without a code label layout takes the default for label type 1. A
                        // sent code must exist for type 1, otherwise the result is CUS075.
                        if (isAddMode && customer.getCodeLabelLayout() == null)
                            cust.setCodeLabelLayout(getDefaultLabelLayout(1L));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("LABELLAYOUT", "LABELLAYOUT_ID", "CODE", customer.getCodeLabelLayout().getCode(), "LABELTYPE", 1L);
                            }
                            catch (Exception e) {
                                id = -1;
                            }

                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS075", null, true);
                            }
                            customer.getCodeLabelLayout().setID(id);
                            cust.setCodeLabelLayout(customer.getCodeLabelLayout());
                        }
                    }

                    //name label layout
                    if (isAddMode || (isUpdateMode && customer.getNameLabelLayout() != null)) {
                        // The name label layout works the same way for label type 2, with CUS076
                        // for an unknown code.
                        if (isAddMode && customer.getNameLabelLayout() == null)
                            cust.setNameLabelLayout(getDefaultLabelLayout(2L));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("LABELLAYOUT", "LABELLAYOUT_ID", "CODE", customer.getNameLabelLayout().getCode(), "LABELTYPE", 2L);
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS076", null, true);
                            }
                            customer.getNameLabelLayout().setID(id);
                            cust.setNameLabelLayout(customer.getNameLabelLayout());
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getDaysSpecialGrade() != -999)) {

                        // Days special grade must lie from 0 to 999.
                        if (isAddMode && customer.getDaysSpecialGrade() == -999) {
                            customer.setDaysSpecialGrade((short) 0);

                        }
                        else if (customer.getDaysSpecialGrade() != -999 && (customer.getDaysSpecialGrade() < 0 || customer.getDaysSpecialGrade() > 999)) {
                            errorMessageDTO.setCode("ABS005", "DaysSpecialGrade", true);
                        }
                        else {
                            cust.setDaysSpecialGrade(customer.getDaysSpecialGrade());
                        }
                    }

                    //first days grade
                    if (isAddMode || (isUpdateMode && customer.getFirstDaysGrade() != null && isNotEmpty(customer.getFirstDaysGrade().getCode()))) {
                        // Add without a grade takes getQualityGradeForHighPriority(true, false). A
                        // sent code must be a grade that is not marked as a defect item, otherwise
                        // the result is CUS077.
                        if (isAddMode && (customer.getFirstDaysGrade() == null || !isNotEmpty(customer.getFirstDaysGrade().getCode())))
                            cust.setFirstDaysGrade(pdQualityGrade.getQualityGradeForHighPriority(true, false));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("QUALITYGRADE", "QUALITYGRADE_ID", "CODE", customer.getFirstDaysGrade().getCode(), "DEFECTITEM", "N");
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS077", null, true);
                            }
                            else {
                                customer.getFirstDaysGrade().setID(id);
                                cust.setFirstDaysGrade(customer.getFirstDaysGrade());
                            }
                        }
                    }

                    //first issue grade
                    if (isAddMode || (isUpdateMode && customer.getFirstIssueGrade() != null && isNotEmpty(customer.getFirstIssueGrade().getCode()))) {
                        // First issue grade follows the same rules as the first days grade, with
                        // CUS078 for an unknown code.
                        if (isAddMode && (customer.getFirstIssueGrade() == null || !isNotEmpty(customer.getFirstIssueGrade().getCode())))
                            cust.setFirstIssueGrade(pdQualityGrade.getQualityGradeForHighPriority(true, false));
                        else {
                            long id = -1;
                            try {
                                id = HelperService.getIDByCode("QUALITYGRADE", "QUALITYGRADE_ID", "CODE", customer.getFirstIssueGrade().getCode(), "DEFECTITEM", "N");
                            }
                            catch (Exception e) {
                                id = -1;
                            }
                            if (id <= 0) {
                                errorMessageDTO.setCode("CUS078", null, true);
                            }
                            else {
                                customer.getFirstIssueGrade().setID(id);
                                cust.setFirstIssueGrade(customer.getFirstIssueGrade());
                            }
                        }
                    }

                    //replacement grade from settings
                    if (isAddMode || (isUpdateMode && customer.getQualityGrade() != null && isNotEmpty(customer.getQualityGrade().getCode()))) {
                        long qualityGradeID = -1;
                        // Add without a replacement grade uses the REPLACEMENTGRADE setting code.
                        // If that code does not resolve, no grade is set and no error is raised.
                        if (isAddMode && (customer.getQualityGrade() == null || !isNotEmpty(customer.getQualityGrade().getCode()))) {
                            try {
                                qualityGradeID = HelperService.getIDByCode("QUALITYGRADE", "CODE", "QUALITYGRADE_ID", settingReplacementGrade);
                            }
                            catch (Exception e) {
                                qualityGradeID = -1;
                            }
                            if (qualityGradeID > 0)
                                cust.setQualityGrade(new QualityGrade(qualityGradeID));
                        }
                        else {
                            qualityGradeID = -1;
                            try {
                                qualityGradeID = HelperService.getIDByCode("QUALITYGRADE", "QUALITYGRADE_ID", "CODE", customer.getQualityGrade().getCode(), "DEFECTITEM", "N");
                            }
                            catch (Exception e) {
                                qualityGradeID = -1;
                            }
                            if (qualityGradeID <= 0) {
                                errorMessageDTO.setCode("CUS079", null, true);
                            }
                            else {
                                customer.getQualityGrade().setID(qualityGradeID);
                                cust.setQualityGrade(customer.getQualityGrade());
                            }
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getGarmentRentSpecification() != -999)) {
                        // Range 0 to 6, and value n from 1 to 6 is accepted only when
                        // RENTSPECIFICATIONn is on. 0 passes the range check but matches no flag,
                        // so it gives CUS080. Add without a value takes the setting.
                        if (isAddMode && customer.getGarmentRentSpecification() == -999)
                            cust.setGarmentRentSpecification(settingGarmentRentSpecification);
                        else if (customer.getGarmentRentSpecification() < 0 || customer.getGarmentRentSpecification() > 6) {
                            errorMessageDTO.setCode("ABS005", "GarmentRentSpecification", true);
                        }
                        else {
                            // check if selected property is available in settings.
                            if ((settingRentSpecification1 && customer.getGarmentRentSpecification() == 1) || (settingRentSpecification2 && customer.getGarmentRentSpecification() == 2)
                                    || (settingRentSpecification3 && customer.getGarmentRentSpecification() == 3) || (settingRentSpecification4 && customer.getGarmentRentSpecification() == 4)
                                    || (settingRentSpecification5 && customer.getGarmentRentSpecification() == 5) || (settingRentSpecification6 && customer.getGarmentRentSpecification() == 6))

                                cust.setGarmentRentSpecification(customer.getGarmentRentSpecification());
                            else {
                                errorMessageDTO.setCode("CUS080", null, true);
                            }
                        }
                    }

                    if (isAddMode || (isUpdateMode && customer.getGarmentInsurance() != -999)) {
                        // Garment insurance must lie from 0 to 7, with 0 as the add default.
                        if (isAddMode && customer.getGarmentInsurance() == -999)
                            cust.setGarmentInsurance(0); // default add
                        else {
                            if (customer.getGarmentInsurance() < 0 || customer.getGarmentInsurance() > 7) {
                                errorMessageDTO.setCode("ABS005", "Insurance", true);
                            }
                            else {
                                cust.setGarmentInsurance(customer.getGarmentInsurance());
                            }

                        }
                    }
                    if (isAddMode || (isUpdateMode && customer.getInsurancePriceType() != -999)) {
                        // Insurance price type must be 0 or 1, with 0 as the add default.
                        if (isAddMode && customer.getInsurancePriceType() == -999)
                            cust.setInsurancePriceType(0);
                        else if (customer.getInsurancePriceType() != -999 &&
                                (customer.getInsurancePriceType() < 0 || customer.getInsurancePriceType() > 1)) {
                            errorMessageDTO.setCode("ABS005", "InsurancePriceType", true);
                        }
                        else {
                            cust.setInsurancePriceType(customer.getInsurancePriceType());
                        }
                    }
                    //insurance prices

                    if (cust.getGarmentInsurance() != 0 && cust.getInsurancePriceType() == 0) {
                        // Insurance prices are taken from the request only with insurance other
                        // than 0 and price type 0.
                        cust.setAllInsurancePrices(customer.getAllInsurancePrices());
                    }

                    //charge restocking fee
                    if (isAddMode || (isUpdateMode && customer.getChargeRestockingFeeObj() != null)) {
                        // Charge restocking fee: add without a value takes the RESTOCKFEEDEFAULT
                        // setting.
                        if (isAddMode && customer.getChargeRestockingFeeObj() == null)
                            cust.setChargeRestockingFee(settingRestockFeeDefault);
                        else
                            cust.setChargeRestockingFee(customer.getChargeRestockingFeeObj());
                    }

                    //restocking fee prices
                    if (cust.isChargeRestockingFee()) {
                        // Restocking fee prices are taken from the request only while the fee is
                        // charged.
                        cust.setAllRestockingFeePrices(customer.getAllRestockingFeePrices());
                    }

                    //chargestockcharge
                    if (isAddMode || (isUpdateMode && customer.getChargeStockChargeObj() != null)) {
                        // Charge stock charge defaults to false on add.
                        if (isAddMode && customer.getChargeStockChargeObj() == null)
                            cust.setChargeStockCharge(false); // default
                        else
                            cust.setChargeStockCharge(customer.getChargeStockChargeObj());
                    }

                    //stock charge prices
                    if (cust.isChargeStockCharge()) {
                        // Stock charge prices are taken from the request only while the stock
                        // charge is on.
                        cust.setAllStockChargePrices(customer.getAllStockChargePrices());
                    }

                    //charge repairs
                    if (isAddMode || (isUpdateMode && customer.getChargeRepairs() != -999)) {
                        // Charge repairs must lie from 0 to 2. Add without a value takes the
                        // REPAIRRENTED setting.
                        if (isAddMode && customer.getChargeRepairs() == -999)
                            cust.setChargeRepairs(settingRepairRented);
                        else {
                            if (customer.getChargeRepairs() < 0 || customer.getChargeRepairs() > 2) {
                                errorMessageDTO.setCode("ABS005", "ChargeRepairs", true);
                            }
                            else {
                                cust.setChargeRepairs(customer.getChargeRepairs());
                            }
                        }
                    }

                    // charge repair cog
                    if (isAddMode || (isUpdateMode && customer.getChargeRepairCog() != -999)) {
                        // Charge repair COG must lie from 0 to 2. Add without a value takes the
                        // REPAIRCOG setting.
                        if (isAddMode && customer.getChargeRepairCog() == -999)
                            cust.setChargeRepairCog(settingRepairCog);
                        else {
                            if (customer.getChargeRepairCog() < 0 || customer.getChargeRepairCog() > 2) {
                                errorMessageDTO.setCode("ABS005", "ChargeRepairCog", true);
                            }
                            else {
                                cust.setChargeRepairCog(customer.getChargeRepairCog());
                            }
                        }
                    }

                    // Residual value, loss charge, wash at first issue and prep charge flags: add
                    // without a value takes the matching plant setting, and on update only a sent
                    // value changes the flag.
                    if (isAddMode || (isUpdateMode && customer.getChargeResidualValueObj() != null)) {
                        if (isAddMode && customer.getChargeResidualValueObj() == null)
                            cust.setChargeResidualValue(settingChargeResidualValue);
                        else
                            cust.setChargeResidualValue(customer.getChargeResidualValueObj());
                    }

                    if (isAddMode || (isUpdateMode && customer.getChargeLossChargeObj() != null)) {
                        if (isAddMode && customer.getChargeLossChargeObj() == null)
                            cust.setChargeLossCharge(settingChargeLossCharge);
                        else
                            cust.setChargeLossCharge(customer.getChargeLossChargeObj());
                    }

                    if (isAddMode || (isUpdateMode && customer.getChargeWashFirstIssueObj() != null)) {
                        if (isAddMode && customer.getChargeWashFirstIssueObj() == null)
                            cust.setChargeWashFirstIssue(settingChargeWashFirstIssue);
                        else
                            cust.setChargeWashFirstIssue(customer.getChargeWashFirstIssueObj());
                    }

                    if (isAddMode || (isUpdateMode && customer.getChargePreChargeObj() != null)) {
                        if (isAddMode && customer.getChargePreChargeObj() == null)
                            cust.setChargePreCharge(settingGeneralPrepChargeDefault);
                        else
                            cust.setChargePreCharge(customer.getChargePreChargeObj());
                    }

                    // prep charge prices
                    if (cust.isChargePreCharge()) {
                        // Each sent price is flagged 'I'. A reason code must be a garment reason
                        // (CUS081), and its ID is set to the lookup result, which stays -1 when no
                        // code text was given. A null-date start gives ABS004, and a missing start
                        // becomes today.
                        if (customer.getAllPrepChargePrices() != null && !customer.getAllPrepChargePrices().isEmpty()) {
                            it = customer.getAllPrepChargePrices().iterator();
                            // update prices
                            while(it.hasNext()) {
                                long id = -1;
                                CustomerPrepCharge cpc = (CustomerPrepCharge)it.next();
                                cpc.setDbFlag('I');
                                // check reasoncode.
                                if (cpc.getReasonCode() != null && isNotEmpty(cpc.getReasonCode().getCode())) {
                                    try {
                                        id = HelperService.getIDByCode("REASONCODE", "REASONCODE_ID", "CODE", cpc.getReasonCode().getCode(), "GARMENTREASON", "Y");
                                    }
                                    catch (Exception e) {
                                        id = -1;
                                    }
                                    if ( id<= 0) {
                                        errorMessageDTO.setCode("CUS081", null, true);
                                    }
                                }
                                if ( cpc.getStartDate() != null && cpc.getStartDate().getTime() == ABSServerUtils.getABSNullDate().getTime()) {
                                    errorMessageDTO.setCode("ABS004", "PrepChargePrice.StartDate", true);
                                }
                                if (cpc.getReasonCode() != null)
                                    cpc.getReasonCode().setID(id);
                                if (cpc.getStartDate() == null)
                                    cpc.setStartDate(today);
                            }
                        }
                        // The request's list is stored as it is, even when it is null or empty.
                        cust.setAllPrepChargePrices(customer.getAllPrepChargePrices());

                        //===flat rate type charge
                        if (isAddMode || (isUpdateMode && customer.getFlatRatedTypeChargeObj() != null)) {
                            // Flat-rated type charge is handled only while prep charges are on.
                            // Add without a value takes the FLATRATEDTYPECHARGE setting.
                            if (isAddMode && customer.getFlatRatedTypeChargeObj() == null)
                                cust.setFlatRatedTypeCharge(settingFlatRatedTypeCharge);
                            else
                                cust.setFlatRatedTypeCharge(customer.getFlatRatedTypeChargeObj());
                        }
                    }

                    // days no prep charge
                    if (isAddMode || (isUpdateMode && customer.getDaysNoPrepCharge() != -999)) {
                        // Days without prep charge must lie from 0 to 999. Add without a value
                        // takes the DAYSNOPREPCHARGE setting.
                        if (isAddMode && customer.getDaysNoPrepCharge() == -999)
                            cust.setDaysNoPrepCharge((short) settingDaysNoPrepCharge);
                        else if (customer.getDaysNoPrepCharge() >= 0 && customer.getDaysNoPrepCharge() <= 999) {
                            cust.setDaysNoPrepCharge(customer.getDaysNoPrepCharge());
                        }
                        else
                            errorMessageDTO.setCode("ABS005", "DaysNoPrepCharge", true);
                    }

                    //embleems
                    if (isAddMode || (isUpdateMode && customer.getEmblemSpecification() != -999)) {
                        // Emblem specification must lie from 1 to 4. Add without a value takes the
                        // PREPEMBLEMSPECIFICATION setting.
                        if (isAddMode && customer.getEmblemSpecification() == -999)
                            cust.setEmblemSpecification(settingPrepEmblemSpecification);  // default add
                        else if (customer.getEmblemSpecification() < 1 || customer.getEmblemSpecification() > 4)
                            errorMessageDTO.setCode("ABS005", "EmblemSpecification", true);
                        else
                            cust.setEmblemSpecification(customer.getEmblemSpecification());
                    }

                    // Each price needs a start date other than the null date, and today is used
                    // when it is missing. Its label type must lie from 1 to 4, with not sent
                    // meaning 1; type 3 needs the PWBBASIS module, and type 2 needs a name label
                    // layout on cust.
                    if(customer.getAllCustomerLabelLayoutPrices() != null && !customer.getAllCustomerLabelLayoutPrices().isEmpty()) {
                        CustomerLabelLayoutPrice customerLabelLayoutPrice;
                        Iterator<CustomerLabelLayoutPrice> iterator = customer.getAllCustomerLabelLayoutPrices().iterator();
                        while (iterator.hasNext()) {
                            customerLabelLayoutPrice = iterator.next();
                            if (customerLabelLayoutPrice.getStartDate() != null && customerLabelLayoutPrice.getStartDate().getTime() == ABSServerUtils.getABSNullDate().getTime())
                                errorMessageDTO.setCode("ABS004", "LabelLayoutPrice.StartDate", true);
                            if (customerLabelLayoutPrice.getStartDate() == null)
                                customerLabelLayoutPrice.setStartDate(today);
                            if (customerLabelLayoutPrice.getLabelType() != -999 && (customerLabelLayoutPrice.getLabelType() < 1 || customerLabelLayoutPrice.getLabelType() > 4))
                                errorMessageDTO.setCode("ABS005", "CustomerLabelLayoutPrice.LabelType", true);
                            else if (customerLabelLayoutPrice.getLabelType() == -999)
                                customerLabelLayoutPrice.setLabelType(1); // code layout
                            else if (customerLabelLayoutPrice.getLabelType() == 3 && !hasPWBBASIS)
                                errorMessageDTO.setCode("ABS005", "CustomerLabelLayoutPrice.LabelType", true);
                            else if(customerLabelLayoutPrice.getLabelType() == 2 && cust.getNameLabelLayout() == null)
                                errorMessageDTO.setCode("ABS005", "CustomerLabelLayoutPrice.LabelType", true);

                        }
                        cust.setAllCodeLabelLayoutPrices(customer.getAllCustomerLabelLayoutPrices());
                    }

                    // customer locker management
                    // locker
                    if (customer.getLockerManagementObj() != null) {
                        // The request's locker section replaces the stored one. The stored
                        // timestamp is carried over onto the new object.
                        Timestamp time = null;
                        if (cust.getCustomerLockerManagement() != null) {
                            time = cust.getCustomerLockerManagement().getTimestamp();
                        }

                        cust.setCustomerLockerManagement(customer.getCustomerLockerManagement());

                        if (time != null) {
                            cust.getCustomerLockerManagement().setTimestamp(time);
                        }

                        if (isAddMode || (isUpdateMode && customer.getUseLockerObligatedObj() != null)) {
                            if (customer.getUseLockerObligatedObj() == null) {
                                cust.getCustomerLockerManagement().setUseLockerObligated(false);
                            }
                            else {
                                cust.getCustomerLockerManagement().setUseLockerObligated(customer.getUseLockerObligatedObj());
                            }
                        }

                        // rent
                        if (isAddMode || (isUpdateMode && customer.getCustomerLockerManagement().getChargeRent() != -999)) {
                            // Charge rent must lie from 0 to 2, with 0 as the add default.
                            if (isAddMode && customer.getCustomerLockerManagement().getChargeRent() == -999) {
                                cust.getCustomerLockerManagement().setChargeRent(0);
                            }
                            else if (customer.getCustomerLockerManagement().getChargeRent() >= 0 && customer.getCustomerLockerManagement().getChargeRent() <= 2) {
                                cust.getCustomerLockerManagement().setChargeRent(customer.getCustomerLockerManagement().getChargeRent());
                            }
                            else {
                                errorMessageDTO.setCode("ABS005", "ChargeRent", true);
                            }
                        }

                        // Rent prices are checked when a non-zero charge rent is sent. Start dates
                        // follow the usual rules, the price type must be 1 or 2 with 1 as default,
                        // and type 2 only when the sent charge service is not 0.
                        if (customer.getCustomerLockerManagement().getChargeRent() != -999 && customer.getCustomerLockerManagement().getChargeRent() != 0) {

                            if (customer.getCustomerLockerManagement() != null && customer.getCustomerLockerManagement().getAllRentPrices() != null && !customer.getCustomerLockerManagement().getAllRentPrices().isEmpty()) {
                                it = customer.getCustomerLockerManagement().getAllRentPrices().iterator();
                                while (it.hasNext()) {
                                    CustomerLockerPrice customerLockerPrice = (CustomerLockerPrice) it.next();

                                    if (customerLockerPrice.getStartDate() != null && customerLockerPrice.getStartDate().getTime() == ABSServerUtils.getABSNullDate().getTime()) {
                                        errorMessageDTO.setCode("ABS004", "LockerPrice.StartDate", true);
                                    }
                                    if (customerLockerPrice.getStartDate() == null) {
                                        customerLockerPrice.setStartDate(today);
                                    }
                                    if (customerLockerPrice.getPricetype() != -999 && (customerLockerPrice.getPricetype() < 1 || customerLockerPrice.getPricetype() > 2)) {
                                        errorMessageDTO.setCode("ABS005", "CustomerLockerManagement.CustomerLockerPrice", true);
                                    }
                                    else if (customerLockerPrice.getPricetype() == -999) {
                                        customerLockerPrice.setPricetype(1);
                                    }
                                    else if (customerLockerPrice.getPricetype() == 2 && customer.getCustomerLockerManagement().getChargeService() == 0) {
                                        errorMessageDTO.setCode("ABS005", "CustomerLockerManagement.CustomerLockerPrice", true);
                                    }
                                }
                                cust.getCustomerLockerManagement().setAllRentPrices(customer.getCustomerLockerManagement().getAllRentPrices());
                            }

                        }
                        // fixed number bank
                        if (isAddMode || (isUpdateMode && customer.getCustomerLockerManagement().getFixedNumberBank() != -999)) {
                            // Fixed number bank must lie from 0 to 9999, with 0 as the add
                            // default.
                            if (isAddMode && customer.getCustomerLockerManagement().getFixedNumberBank() == -999) {
                                cust.getCustomerLockerManagement().setFixedNumberBank(0);
                            }
                            else if (customer.getCustomerLockerManagement().getFixedNumberBank() >= 0 && customer.getCustomerLockerManagement().getFixedNumberBank() <= 9999) {
                                cust.getCustomerLockerManagement().setFixedNumberBank(customer.getCustomerLockerManagement().getFixedNumberBank());
                            }
                            else {
                                errorMessageDTO.setCode("ABS005", "LockerFixedNumberBank", true);
                            }
                        }

                        // charge service
                        if (customer.getCustomerLockerManagement().getChargeService() != -999 && (customer.getCustomerLockerManagement().getChargeService() < 0
                                || customer.getCustomerLockerManagement().getChargeService() > 2)) {
                            // Charge service must lie from 0 to 2, and not sent means 0. This
                            // check does not look at the mode.
                            errorMessageDTO.setCode("ABS005", "LockerChargeService", true);
                        }
                        else if (customer.getCustomerLockerManagement().getChargeService() == -999) {
                            cust.getCustomerLockerManagement().setChargeService(0);
                        }
                        else {
                            cust.getCustomerLockerManagement().setChargeService(customer.getCustomerLockerManagement().getChargeService());
                        }
                    }

                    // price concern code
                    cust.setPriceConcernCode(customer.getPriceConcernCode());

                    // invoice coupling code
                    cust.setInvoiceCouplingCode(customer.getInvoiceCouplingCode());



                    // general
                    cust.setCustomerGeneral(getCustomerGeneralInfo(isAddMode, isUpdateMode, customer, cust));

                    // On add the on-site soil scan is set only with the module and a sent true. On
                    // update it changes only when sent, and without the module it becomes false.
                    if (isAddMode) { // default on add
                        cust.setRouteAssistantOnSiteSoilScan(hasRouteAssistantSoilScan && customer.getRaOnSiteSoilScanObj() != null && customer.getRaOnSiteSoilScanObj());
                    }
                    else if (isUpdateMode && customer.getRaOnSiteSoilScanObj() != null) {
                        cust.setRouteAssistantOnSiteSoilScan(hasRouteAssistantSoilScan && customer.getRaOnSiteSoilScanObj());
                    }
                    if (isAddMode) { // default on add
                        // On add the on-site delivery scan depends on the module: without it
                        // false. With it, the DEFCUSTOMERONSITEDELSCAN value is used when nothing
                        // is sent, and a sent value only when that setting is used as default.
                        CustomerExtraInfo customerExtraInfo = new CustomerExtraInfo();
                        if(hasRouteAsssitantDeliveryScan) {
                            if (customer.getRaOnSiteDeliveryScanObj() == null) {
                                customerExtraInfo.setRaOnSiteDeliveryScan(ssDefCustomerOnSiteDeliveryScan);
                            }
                            else {
                                if(defaultDefCustomerOnSiteDelScan) {
                                    customerExtraInfo.setRaOnSiteDeliveryScan(customer.getRaOnSiteDeliveryScanObj());
                                }else {
                                    customerExtraInfo.setRaOnSiteDeliveryScan(ssDefCustomerOnSiteDeliveryScan);
                                }
                            }
                        }else {
                            customerExtraInfo.setRaOnSiteDeliveryScan(false);
                        }
                        cust.setCustomerExtraInfo(customerExtraInfo);
                    }
                    else if (isUpdateMode && customer.getRaOnSiteDeliveryScanObj() != null && hasRouteAsssitantDeliveryScan && defaultDefCustomerOnSiteDelScan) {
                        // Update changes the flag only under the same module and default
                        // conditions, and creates the extra info when none is stored.
                        CustomerExtraInfo customerExtraInfo;
                        if (cust.getCustomerExtraInfo() != null) {
                            customerExtraInfo =  cust.getCustomerExtraInfo();
                        }else {
                            customerExtraInfo = new CustomerExtraInfo();
                            cust.setCustomerExtraInfo(customerExtraInfo);
                        }
                        customerExtraInfo.setRaOnSiteDeliveryScan(customer.getRaOnSiteDeliveryScanObj());
                    }

                    //======================end screen converting


                    //new customer insert
                    if (isAddMode) {
                        // Add persists the customer and its basic structure in this order:
                        // customer, EDI contact and info, billing contact, central cost center,
                        // department, delivery point, first distribution point and delivery
                        // schemes. Any exception is logged and gives CUS100.
                        try {
                            // preferred label color
                            cust.setLabelColor(cust.getLabelColor() == null ? " 0 0 0" : cust.getLabelColor());

                            //default invoice
                            cust.setDefaultInvoiceBU(cust.getDefaultInvoiceBU() == null ? cust.getDefaultBU() : cust.getDefaultInvoiceBU());
                            // The insert returns the new ID and puts it on cust, so
                            // actionsAfterCreateCustomerWS already sees it.
                            long id = pdCustomer.create(cust);
                            
                            actionsAfterCreateCustomerWS(cust);
                            
                            cust.setID(id);
                            
                            //create contact person
                            if (cust.getCustomerBillingInfo() != null && cust.getCustomerBillingInfo().getContactPerson() != null) {
                                // The billing contact person is stored after the customer insert.
                                pdContactPerson.store(cust.getCustomerBillingInfo().getContactPerson());
                            }
                            //Create central cost center
                            CostCenter cc = new CostCenter();
                            // Central cost center with code 1 and description "-", flagged 'I' for
                            // insert.
                            cc.setCode("1");
                            cc.setDescription("-");
                            cc.setCustomer(cust);
                            cc.setDbFlag('I');

                            // With split invoices 2 or the EDIFAKTOIO module, the cost center gets
                            // a default invoice address looked up by the ID on the request object.
                            if (cust.getSplitInvoices() == 2 || hasEDIFAKTOIO) {
                                cc.setInvoiceAddress(pdCostCenter.getDefaultAddressForCostCenter(customer.getID()));
                            }

                            pdCostCenter.create(cc);
                            //Create central department
                            Department dep = new Department();
                            // Central department number 1, active, occupancy 100. Its standard
                            // pack amount follows the uses-bundles flag.
                            dep.setNumber(1);
                            dep.setDescription("-");
                            dep.setActive(true);
                            dep.setCostCenter(cc);
                            dep.setStandardPackAmount(cust.isUsesBundles());
                            dep.setOccupancy((short) 100);
                            dep.setDelNoteToEmail(false);
                            dep.setDistributionPoints(null);

                            //set linen and garment delivery days
                            ArrayList days = cust.getLinenDeliveryDays() != null? new ArrayList(cust.getLinenDeliveryDays()): new ArrayList();
                            // The department's delivery days are a new list, linen days first and
                            // garment days after, so the customer's own lists are not changed.
                            if (cust.getGarmentDeliveryDays() != null)
                                days.addAll(cust.getGarmentDeliveryDays());
                            dep.setAllDeliveryDays(days);

                            dep.setBulkDeliveries(false);
                            dep.setCustomer(cust);
                            pdDepartment.create(dep);
                            //Create central delpoint
                            DeliveryPoint deliveryp = new DeliveryPoint();
                            // Central delivery point with code 1, placed at the customer's visit
                            // address.
                            deliveryp.setCode("1");
                            deliveryp.setDescription("-");
                            deliveryp.setCustomer(cust);
                            deliveryp.setDeliveryAddress(cust.getVisitAddress());
                            deliveryp.setDbFlag('I');
                            pdDeliveryPoint.create(deliveryp);
                            
                            //Create first distpoint
                            DistributionPoint dp = new DistributionPoint();
                            // First distribution point, number 1, linked to the new department,
                            // delivery point and cost center. Its remark end dates are set to the
                            // ABS maximum date.
                            dp.setDistributionPointNumber(1);
                            dp.setDescription("-");
                            dp.setActive(true);
                            dp.setPackRemarkEndDate(ABSDateUtils.getABSMaxDate());
                            dp.setDeliverRemarkEndDate(ABSDateUtils.getABSMaxDate());
                            dp.setDepartment(dep);
                            dp.setDeliveryPoint(deliveryp);
                            dp.setCostCenter(cc);
                            dp.setDbFlag('I');

                            // Linen reduction passed to addDistributionPoint: 4 or 6 become 2,
                            // other positive values become 1, and 0 or less stays as it is. For
                            // example, 5 gives 1.
                            int linenReduction = cust.getLinenReduceFactor();
                            if (linenReduction > 0) {
                                linenReduction = (linenReduction == 4 || linenReduction == 6) ? 2 : 1;
                            }
                            // Shortage and over-delivery correction are read from the customer
                            // through the department. The transport article is the table default
                            // for the session locale.
                            customerService.addDistributionPoint(dp, dp.getDepartment().getCustomer().isCorrectShortages(), dp.getDepartment().getCustomer().isCorrectOverDeliveries(), new TransportArticle(helperService.getDefaultForTable("TRANSPORTARTICLE", session.getLocale())), linenReduction);

                            // The delivery schemes are stored under the new customer ID.
                            if (cust.getAllDeliverySchemes() != null) {
                                pdCustomerDeliveryScheme.storeAll(cust.getID(), cust.getAllDeliverySchemes());
                            }
                        }
                        catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            errorMessageDTO.setCode("CUS100", null, true);
                        }
                    }

                    if (isUpdateMode) {
                        try {
                            // Update passes the links flagged 'D' to storeAll under the ID of the
                            // request object, and then stores the customer.
                            pdCustomersPerCluster.storeAll(customer.getID(), customerPerClusterDelete);
                            pdCustomer.store(cust);
                            
                            //store contact person
                            if (cust.getCustomerBillingInfo() != null && cust.getCustomerBillingInfo().getContactPerson() != null) {
                                ContactPerson contactPerson = cust.getCustomerBillingInfo().getContactPerson();
                                contactPerson.setCustomer(cust);
                                pdContactPerson.store(contactPerson);
                            }
                            
                            // Each scheme is flagged 'I' when isCustomerDeliveredOnDay reports
                            // false for its customer, scheme and day, and 'X' otherwise. All of
                            // them are then stored together.
                            if(cust.getAllDeliverySchemes() != null) {
                                Iterator itDs = cust.getAllDeliverySchemes().iterator();
                                CustomerDeliveryScheme custDelSc;
                                while (itDs.hasNext()) {
                                    custDelSc = (CustomerDeliveryScheme) itDs.next();
                                    if(!pdCustomerDeliveryScheme.isCustomerDeliveredOnDay(custDelSc.getCustomerID(), custDelSc.getID(), -1, (int) custDelSc.getDay().getID())) {
                                        custDelSc.setDbFlag('I');
                                    }
                                    else {
                                        custDelSc.setDbFlag('X');
                                    }
                                }
                                pdCustomerDeliveryScheme.storeAll(cust.getID(), cust.getAllDeliverySchemes());
                            }
                            
                        }
                        catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            errorMessageDTO.setCode("CUS100", null, true);
                        }
                    }

                    // Runs for each record that gets this far, after saving. A cluster whose
                    // invoice frequency differs from the customer's gives CUS050, which still
                    // leads to the rollback.
                    if (!checkCustomerClusterInvoiceFrequency(cust)) { // incorrect invoice frequency
                        errorMessageDTO.setCode("CUS050", null, true);
                    }
                }
                catch (ServerArchipelException ex1) {
                    // A ServerArchipelException keeps an earlier code, or falls back to CUS100
                    // when there was none. The customer is still added to the results.
                    errorMessageDTO.setCode(!isNotEmpty(errorMessageDTO.getCode()) ? "CUS100" : errorMessageDTO.getCode(),
                            !isNotEmpty(errorMessageDTO.getAdditionalMessage()) ? null : errorMessageDTO.getAdditionalMessage(), false);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Error on processing customer WS: " + ex1.getMessage());
                    }
                }
                custResultList.add(cust);
            }

            try {
                // Error: rollback and the null XML. Success: commit, then the full customer XML
                // for a retrieve, or the minimal XML otherwise.
                if (isNotEmpty(errorMessageDTO.getCode())) {
                    returnCode = "ERROR";
                    Transaction.rollback();
                    response = ProcessCustomer.convertNULLToXML();  // return null value
                    if (logger.isDebugEnabled()) {
                        logger.debug("Webservice Customer Error: " + errorMessageDTO.getCode());
                    }
                }
                else {
                    returnCode = "OK";
                    Transaction.commit();
                    // isRetrieveMode holds the value for the last record handled. All records
                    // share one header, so the mode-type check gives the same answer for each of
                    // them.
                    if (isRetrieveMode)
                        response = ProcessCustomer.convertCustomerToXML(custResultList);
                    else
                        response = ProcessCustomer.convertCustomerMinimalToXML(custResultList);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Webservice Customer: OK PROCESSED");
                    }
                }
                msgResponse.setMessageID(header.getMessageID());
                msgResponse.setResponseCode(returnCode);
                msgResponse.setCode(errorMessageDTO.getCode());
                // The message text is filled only on error, with the additional message added
                // after a space.
                if (returnCode.equals("ERROR"))
                    msgResponse.setMessage(ErrorMessages.getInstance().getMessage(errorMessageDTO.getCode()) + (isNotEmpty(errorMessageDTO.getAdditionalMessage()) ? " " + errorMessageDTO.getAdditionalMessage() : ""));

                // The log record is written after the main commit or rollback, with the
                // upper-cased transaction type and the response as its data, and is then committed
                // on its own.
                isProcessedWebServiceLog(header.getMessageID(), header.getTransactionType().toUpperCase(), header.getFunction(),
                        header.getApplication(),
                        header.getCustomer(),
                        header.getWebuser(),
                        returnCode,
                        errorMessageDTO.getCode(),
                        ErrorMessages.getInstance().getMessage(errorMessageDTO.getCode()) + (isNotEmpty(errorMessageDTO.getAdditionalMessage()) ? " FIELD: " + errorMessageDTO.getAdditionalMessage() : ""), response, null);
                Transaction.commit();

            }
            catch (ServerArchipelException ex1) {
                // A failing log write is rolled back and logged. The response that was already
                // built is still returned.
                Transaction.rollback();
                ExceptionHandlerServer.handleWithLogOnly(ex1, "Error when store/create web service log record!");
            }
        }
        catch (IOException | JAXBException  ex) {
            // An IOException or JAXBException from building the XML causes a rollback. The
            // response then keeps its last assigned value, which is the empty string when nothing
            // was assigned.
            Transaction.rollback();
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error on customer function!" + "error : " + ex.getMessage());
        }


        return response;
    }
	//---------------------------system settings
	
	@PostConstruct
	private void initialize() {

		//read in system settings *********************
		Plant plant = session.getCurrentBusinessUnit().getPlant();
		// Runs once after injection. Each setting has its own try, so a failed read is logged and
		// leaves that field at its initial value while the other settings still load. The plant
		// comes from the session field, so the values belong to the plant of the thread that built
		// this instance.
		try {
			settingDeliveryNoteLayout = systemSettingsAndModulesMgr.getStringSettingValue(plant, "DELIVERYNOTELAYOUT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELIVERYNOTELAYOUT");
		}
		try {
			settingConsignmentNoteLayout = systemSettingsAndModulesMgr.getStringSettingValue(plant, "CONSIGNMENTNOTELAYOUT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CONSIGNMENTNOTELAYOUT");
		}
		try {
			settingReplacementGrade = systemSettingsAndModulesMgr.getStringSettingValue(plant, "REPLACEMENTGRADE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPLACEMENTGRADE");
		}
		try {
			// Integer settings. Each serves as a default or a rule in processCustomer, and keeps 0
			// when it cannot be read.
			settingDebtorChange = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEBTORCHANGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DEBTORCHANGE");
		}
		try {
			settingReturnLinnen = systemSettingsAndModulesMgr.getIntSettingValue(plant, "RETURNLINEN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RETURNLINEN");
		}
		try {
			settingConsignmentNoteLevel = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CONSIGNMENTNOTELEVEL");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CONSIGNMENTNOTELEVEL");
		}
		try {
			settingCustomerAssociation = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CUSTOMERASSOCIATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CUSTOMERASSOCIATION");
		}
		try {
			settingStandardQtyDefinition = systemSettingsAndModulesMgr.getIntSettingValue(plant, "STANDARDQTYDEFINITION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting STANDARDQTYDEFINITION");
		}
		try {
			settingInvoiceMethod = systemSettingsAndModulesMgr.getIntSettingValue(plant, "INVOICEMETHOD");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting INVOICEMETHOD");
		}
		try {
			settingMinimumInvoiceAmount = systemSettingsAndModulesMgr.getFloatSettingValue(plant, "MINIMUMINVOICEAMOUNT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting MINIMUMINVOICEAMOUNT");
		}
		try {
			settingCreditLimit = systemSettingsAndModulesMgr.getFloatSettingValue(plant, "CREDITLIMIT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CREDITLIMIT");
		}
		try {
			settingDefaultPaymentType = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTPAYMENTTYPE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DEFAULTPAYMENTTYPE");
		}
		try {
			settingBankAccountObligated = systemSettingsAndModulesMgr.getIntSettingValue(plant, "BANKACCOUNTOBLIGATED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BANKACCOUNTOBLIGATED");
		}
		try {
			settingDelinquentAfter = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DELINQUENTAFTER");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELINQUENTAFTER");
		}
		try {
			settingFinanceChargeDays = systemSettingsAndModulesMgr.getIntSettingValue(plant, "FINANCECHARGEDAYS");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FINANCECHARGEDAYS");
		}
		try {
			settingFinanceChargePutOn = systemSettingsAndModulesMgr.getIntSettingValue(plant, "FINANCECHARGEPUTON");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FINANCECHARGEPUTON");
		}
		try {
			settingSendStatement = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SENDSTATEMENT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SENDSTATEMENT");
		}
		try {
			settingReturnGarments = systemSettingsAndModulesMgr.getIntSettingValue(plant, "RETURNGARMENTS");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RETURNGARMENTS");
		}
		try {
			settingShowOnDeliveryNote = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SHOWONDELIVERYNOTE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SHOWONDELIVERYNOTE");
		}
		try {
			settingGarmentRentSpecification = systemSettingsAndModulesMgr.getIntSettingValue(plant, "GARMENTRENTSPECIFICATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting GARMENTRENTSPECIFICATION");
		}
		try {
			settingRepairRented = systemSettingsAndModulesMgr.getIntSettingValue(plant, "REPAIRRENTED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPAIRRENTED");
		}
		try {
			settingRepairCog = systemSettingsAndModulesMgr.getIntSettingValue(plant, "REPAIRCOG");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting REPAIRCOG");
		}
		try {
			settingPrepEmblemSpecification = systemSettingsAndModulesMgr.getIntSettingValue(plant, "PREPEMBLEMSPECIFICATION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting PREPEMBLEMSPECIFICATION");
		}
		try {
			settingDaysNoPrepCharge = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DAYSNOPREPCHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DAYSNOPREPCHARGE");
		}
		try {
			settingSortBatchInterface = systemSettingsAndModulesMgr.getIntSettingValue(plant, "SORTBATCHINTERFACE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SORTBATCHINTERFACE");
		}
		try {
			settingBillingTab = systemSettingsAndModulesMgr.getIntSettingValue(plant, "BILLINGTAB");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BILLINGTAB");
		}

		
		try {
			// Boolean settings, which keep false when they cannot be read.
			settingOtherBuBillTo = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "OTHERBUBILLTO");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting OTHERBUBILLTO");
		}
		try {
			settingPostalCodeLookup = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "POSTALCODELOOKUP");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting POSTALCODELOOKUP");
		}
		try {
			settingSoilCount = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SOILCOUNT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SOILCOUNT");
		}
		try {
			settingInscanBasedForecast = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "INSCANBASEDFORECAST");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting INSCANBASEDFORECAST");
		}
		try {
			settingDeliveryDaysUS = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "DELIVERYDAYS_US");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting DELIVERYDAYS_US");
		}
		try {
			settingSuppressPrintDelNote = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SUPPRESSPRINTDELNOTE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SUPPRESSPRINTDELNOTE");
		}
		try {
			settingClusterObligated = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CLUSTEROBLIGATED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CLUSTEROBLIGATED");
		}
		try {
			settingMinInvoiceAmntTobeReached = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "MININVOICEAMNTTOBEREACHED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting MININVOICEAMNTTOBEREACHED");
		}
		try {
			settingBankInstitution = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "BANKINSTITUTION");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting BANKINSTITUTION");
		}
		try {
			settingSuppressPrintDelNoteBatch = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SUPPRESSPRINTDELNOTEBATCH");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SUPPRESSPRINTDELNOTEBATCH");
		}
		try {
			settingCodeGarmentsUniquely = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CODEGARMENTSUNIQUELY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CODEGARMENTSUNIQUELY");
		}
		try {
			settingCogAllowedOnlyPlpc = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "COGALLOWEDONLYPLPC");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting COGALLOWEDONLYPLPC");
		}
		try {
			settingAllowAutomaticSales = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "ALLOWAUTOMATICSALES");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting ALLOWAUTOMATICSALES");
		}
		try {
			settingSwingSuitDelivery = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SWINGSUITDELIVERY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting SWINGSUITDELIVERY");
		}
		try {
			// The six rent specification flags share one try. A failure on one leaves that flag
			// and every later flag unchanged.
			settingRentSpecification1 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION1");
			settingRentSpecification2 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION2");
			settingRentSpecification3 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION3");
			settingRentSpecification4 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION4");
			settingRentSpecification5 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION5");
			settingRentSpecification6 = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RENTSPECIFICATION6");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RENTSPECIFICATION1-RENTSPECIFICATION6");
		}
		try {
			settingRestockFeeDefault = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RESTOCKFEEDEFAULT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting RESTOCKFEEDEFAULT");
		}
		try {
			settingChargeResidualValue = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGERESIDUALVALUE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGERESIDUALVALUE");
		}
		try {
			settingChargeLossCharge = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGELOSSCHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGELOSSCHARGE");
		}
		try {
			settingChargeWashFirstIssue = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "CHARGEWASHFIRSTISSUE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting CHARGEWASHFIRSTISSUE");
		}
		try {
			settingGeneralPrepChargeDefault = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "GENERALPREPCHARGEDEFAULT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting GENERALPREPCHARGEDEFAULT");
		}
		try {
			settingFlatRatedTypeCharge = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "FLATRATEDTYPECHARGE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error system setting FLATRATEDTYPECHARGE");
		}

		try {
			// COCDEFINITION 2 means a maximum CoC and PN length of 20. Any other value, or a
			// failed read, means 10.
			settingCocDefinition = systemSettingsAndModulesMgr.getIntSettingValue(plant, "COCDEFINITION");
			if(settingCocDefinition==2){
				settingCocDefinition=20;
			} else {
				settingCocDefinition=10;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting COCDEFINITION");
			settingCocDefinition=10;
		}
		
		try {
			// When COMBINELOCKERGD cannot be read it is set to 0, which keeps locker management
			// and the garment dispenser apart.
			ssCombineLockerGD = systemSettingsAndModulesMgr.getIntSettingValue(plant, "COMBINELOCKERGD");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting COMBINELOCKERGD");
			ssCombineLockerGD=0;
		}
		
		try {
			// Default on-site delivery scan value for a new customer that sends none.
			ssDefCustomerOnSiteDeliveryScan = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "DEFCUSTOMERONSITEDELSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving system setting DEFCUSTOMERONSITEDELSCAN");
		}

		try {
			// Whether DEFCUSTOMERONSITEDELSCAN is used as default. processCustomer accepts a sent
			// on-site delivery scan value only when this is true.
			defaultDefCustomerOnSiteDelScan = systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant, "DEFCUSTOMERONSITEDELSCAN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error retrieving default value for system setting DEFCUSTOMERONSITEDELSCAN");
		}
		//read in system settings *********************
		
		
		//module options ******************************
		hasBde = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.BDE);
		// The BDE module sets the CoC limit back to 10. It is checked after COCDEFINITION was
		// read, so it overrides that setting.
		if(hasBde==true){
			settingCocDefinition=10;
		}
		// The module flags are read without a try, so an exception here leaves initialize and the
		// flags not yet set keep their initial false.
		hasPostalCode 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.POSTALCODE);
		hasLvmInternet 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.LVMINTERNET);
		hasBklInternet 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.BKLINTERNET);
		hasSortingSystem 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.SORTINGSYSTEM);
		hasMAG 					= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.MAG);
		hasKNT 					= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.KNT);
		hasKNTCompletness 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.KNTCOMPLETENESS);
		hasPointForSale 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.POINTOFSALE);
		hasInvoicePerActivity 	= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.INVOICEPERACTIVITY);
		hasExtInvoiceStralfors 	= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EXTINVOICESTRALFORS);
		hasEDIFAKT 				= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKT);
		hasEDIFAKTOIO 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EDIFAKTOIO);
		hasAssistedSorting 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ASSISTEDSORTING);
		hasAmtsort 				= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.AMTSORT);
		hasExtendedCodeUniqueCog = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.EXTENDEDCODEUNIQUECOG);
		hasDepositStock 		= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.DEPOSITSTOCK);
		hasPWBBASIS 			= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.PWBBASIS);
		hasRouteAsssitantDeliveryScan= systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ROUTEASSISTANTDELIVERYSCAN);
		hasRouteAssistantSoilScan = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.ROUTEASSISTANTSOILSCAN);
		//module options ******************************

	}
}
