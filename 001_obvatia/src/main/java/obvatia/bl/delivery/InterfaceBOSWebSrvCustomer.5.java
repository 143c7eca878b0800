package obvatia.bl.delivery;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.CountryPostalInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.customer.PostalCode;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.customer.IPDCluster;
import obvatia.dal.customer.IPDCountryPostalInfo;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.customer.IPDPostalCode;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Handles customer-related delivery lookups and validations: postal code checks,
 * employee and invoice frequency lookups, cluster handling, default form,
 * payment, bank, city and label layout retrieval.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer implements MethodObject {

    protected Session session = ServerSessionMgr.getCurrentSession();

    protected IPDCustomer pdCustomer;

    private IPDPostalCode pdPostalCode;
    private IPDCountryPostalInfo pdCountryPostalInfo;
    private IPDEmployee pdEmployee;
    private IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;
    private IPDCluster pdCluster;
    private IPDBankInstitution pdBankInstitution;
    private IPDCityCounty pdCityCounty;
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
            tmp = address.getZipCode() != null ? address.getZipCode() : "";
        try {
            // Looks up by the zip code, or by "" when the address has none; no match makes the
            // method return false.
            pcList = pdPostalCode.getPostalCode(tmp, countryID);
            if (pcList == null || pcList.isEmpty())
                return false;
            // Only a single hit whose code equals the address zip exactly counts as found; several
            // hits or one that differs both give false.
            if (pcList.size() == 1) {
                pc = (PostalCode) pcList.get(0);
            tmp = address.getZipCode() != null ? address.getZipCode() : "";
            if (!pc.getPostalCode().equals(tmp))
                pc = null;
            } else
                pc = null;
            if (pc == null)
                return false;
            // The country's postal settings decide which of city, state and street are copied from
            // the matched postal code.
            cpi = new CountryPostalInfo(countryID);
            pdCountryPostalInfo.loadInfo(cpi);
            if (cpi.isPcReturnsCity()) {
            tmp = address.getZipCode() !=null ? address.getZipCode() : "";
            // The field is copied only when the zip read from the address is empty, so a filled
            // zip leaves city untouched.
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
            // An exception after the early false returns is only logged, and the method still
            // returns true.
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }
        // Reached only once a single exact postal code match was found, or after a logged
        // exception.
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

        // Today's date, converted to a long, is passed into the plant-and-dialog filter together
        // with the current plant ID.
        today = new java.sql.Date(System.currentTimeMillis());
        // The dialog code keeps its single quotes, and the same string is passed both as a filter
        // value and as the search dialog.
        dialogCode = "'customer'";
        collection = null;
        sc = new SelectionCriteria();
        values = new ArrayList();
        values.add(session.getCurrentBusinessUnit().getPlant().getID());
        values.add(ABSDateUtils.fromDateToLong(today));
        values.add(dialogCode);
        // The added conditions are combined; with justFirstRecord at most the first matching
        // employee is expected.
        sc.addCondition("filterForActivePlantAndDialog", 1, values, 9);
        sc.addCondition("number", 1, employeeNumber, 9);
        sc.addCondition("justFirstRecord", 1, true, 9);
        try {
            collection = pdEmployee.getCollectionForSearchField(sc, dialogCode);
        } catch (ServerArchipelException e) {
            // A lookup failure is reported like a missing employee, as null.
            return null;
        }
        // The collection is not checked for null, so a null result from the search throws here.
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

        if (deliveryDays != null) {
            countDeliveryDays = 0;
            it = deliveryDays.iterator();
            while (it.hasNext()) {
                deliveryDay = (DeliveryDay) it.next();
                // IDs run 1 to 7, one per weekday; any ID outside that range fails at once with
                // ABS005.
                if (deliveryDay.getID() < 1 ||deliveryDay.getID() > 7)
                    return "ABS005";
                // When the US delivery day setting is off, each day checked is forced to delivery
                // type 'D'.
                if (!settingDeliveryDaysUS)
                    deliveryDay.setDeliveryType('D');
                // The first day not flagged 'X' ends the check with no error, so days after it are
                // neither range-checked nor retyped.
                if (deliveryDay.getDbFlag() != 'X') {
                        countDeliveryDays ++;
                    return null;
                }
                // For a day flagged 'X', the customer must still have a non-active SDL entry,
                // otherwise CUS042 is returned; a lookup failure is ignored and the loop goes on.
                try {
                    if (!pdCustomer.existsNonActiveSDLPerCustomer(customerID))
                        return "CUS042";
                } catch (ServerArchipelException e) {
                }

            }
        }
        // A null list, an empty list, or a list where every day passes gives no error.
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
        // The plant comes from the customer's default business unit, not from the session; a
        // customer without one throws before the query.
        sc.addCondition("plant", 1, cust.getDefaultBU().getPlant().getID(), 9);
        sc.addCondition("defaultFrequency", 1, "Y", 9);
        try {
            collection = pdPlantInvoiceFrequency.getCollection(sc);
            if (collection == null || collection.isEmpty()) {
                return null;
            }
            // When several frequencies are marked default, the first one returned is used.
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
        // The frequency is checked only against the plant of the session's current business unit.
        sc.addCondition("plant", 1, session.getCurrentBusinessUnit().getPlant().getID(), 9);
        sc.addCondition("invoiceFrequency", 1, invoiceFrequencyID, 9);
        try {
            collection = pdPlantInvoiceFrequency.getCollection(sc);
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

        it = clusterList.iterator();
        ret = null;
        id = -1;
        while (it.hasNext()) {
            customersPerCluster = (CustomersPerCluster) it.next();
            try {
                // Each cluster is looked up by its code; a failed lookup counts like an unknown
                // code.
                id = HelperService.getIDByCode("CUSTOMERCLUSTER", "CODE", "CLUSTER_ID",
                                customersPerCluster.getCluster().getCode());
            } catch (Exception e) {
                id = -1;
            }
            // An unknown code sets CUS049 but the loop goes on, so every known cluster is still
            // loaded into its entry and only the last error code is kept.
            if (id <= 0) {
                ret = "CUS049";
                continue;
            }
            cluster = new Cluster(id);
            // A load failure here is not caught and leaves the method as a
            // ServerArchipelException.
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

        ret = true;
        if (customer.getAllCustomersPerCluster() != null && !customer.getAllCustomersPerCluster().isEmpty()) {
            it =customer.getAllCustomersPerCluster().iterator();
            while (it.hasNext()) {
                cpc = (CustomersPerCluster) it.next();
                // Pairs where the cluster, its frequency or the customer's frequency is missing
                // are skipped and do not make the result false.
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

        formLayout = new FormLayout();
        id = -1;
        try {
            // Finds the layout whose DEFAULTLAYOUT is "Y" for the given form type.
            id = HelperService.getIDByCode("FormLayout", "FORMLAYOUT_ID", "DEFAULTLAYOUT", "Y", "FORMTYPE", formLayoutType);
        } catch (ServerArchipelException e) {
            return null;
        }
        // A negative ID means no default layout; zero passes this check, unlike the cluster check,
        // which also rejects zero.
        if (id < 0)
            return null;
        // Only the ID is set; the rest of the layout is not loaded here.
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
        sc.addCondition("idCode", 1, idCode, 9);
        // The laundry bank filter is added only when asked for; otherwise any bank with this code
        // matches.
        if (isLaundryBank)
            sc.addCondition("laundryBank", 1, "Y", 9);
        try {
            collection = pdBankInstitution.getCollection(sc);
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

        // A default bank set on the current business unit wins over the database lookup.
        if(session.getCurrentBusinessUnit().getDefaultBankInstitution() != null) {
            return session.getCurrentBusinessUnit().getDefaultBankInstitution();
        }

        collection = null;
        ret = null;
        sc = new SelectionCriteria();
        // Otherwise the first bank marked both as laundry bank and as default laundry bank is
        // used, or null if none is found or the query fails.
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
        sc.addCondition("name", 1, name, 9);
        // The type goes into the criteria as a Long.
        sc.addCondition("type", 1, Long.valueOf(type), 9);
        try {
            collection = pdCityCounty.getCollection(sc);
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
        sc.addCondition("labelType", 1, type, 9);
        sc.addCondition("defaultLayout", 1, "Y", 9);
        try {
            collection = pdLabelLayout.getCollection(sc);
            // No default layout for the type gives null, and so does any error; errors that are
            // not ServerArchipelException are logged first.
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


}
