/*
 * Handles a web-service request that adds, updates or retrieves product-group settings per
 * customer, one request entry at a time. For each entry it rebuilds the shared customer, product
 * group and link objects, validates the customer and product group, and ensures a customer
 * activity exists for the group's activity in the customer's default business unit. It then
 * creates or stores the link, depending on the header modes and on whether a record already
 * exists. The validation steps set fields (the default flags and recordAlreadyExists) that the
 * later create and store steps read, so the call order inside the loop matters. Failures become
 * error codes, and the XML built from the processed entries is both logged and returned.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.webservice.ProcessProductGroupPerCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.dal.product.IPDProductGroup;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest.ProductGroupPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest.ProductGroupPerCustomerType;

import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope keeps one instance per use, because the loaded customer, product group and flags
 * are held in fields and replaced for each request entry.
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductGroupPerCustomer extends InterfaceBOSBasicWebSrv {
    /**
     * Set once per instance; customers whose inactive date lies before it are rejected.
     */
    private Date curentDate = null;
    /**
     * Replaced for every entry; the link object points to these same customer and product group
     * instances, so loading them also fills the link's keys.
     */
    private Customer customer = null;
    private ProductGroup prodGroup = null;
    private ProductGroupPerCustomer prodGroupPerCust = null;
    /**
     * Created once and reused across entries; only its customer is re-pointed per entry, while its
     * unit and activity are overwritten in checkActivityOfProductGroup.
     */
    private CustomerActivities custActivity;

    /**
     * When false, any soil ticket count given in a request entry is rejected.
     */
    private boolean settingSplitSoilTicket;
    /**
     * Inclusive bounds for the soil ticket count: 1 to 999.
     */
    private BigInteger value1;
    private BigInteger value999;
    /**
     * Each flag is true when the entry leaves that field unset: createRecord then uses a default,
     * while storeRecord keeps the loaded value.
     */
    private boolean useDefaultForInvoiceGroupingCode;
    private boolean useDefaultForActive;
    private boolean useDefaultForCustomCode;
    private boolean useDefaultForCustomDesc;
    private boolean useDefaultForNoSoilTickets;
    /**
     * Set in validateAndLoadProductGroup and read when the header allows both add and update.
     */
    private boolean recordAlreadyExists;


    private IPDProductGroupPerCustomer pdProductGroupPerCustomer;
    private IPDCustomer pdCustomer;
    private IPDCustomerActivities pdCustomerActivities;
    private IPDProductGroup pdProductGroup;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Builds the first set of linked objects and reads the SPLITSOILTICKETS setting for the plant
     * of the session's current business unit.
     */
    @PostConstruct
    private void initialize() throws ServerArchipelException {
        curentDate = new Date(System.currentTimeMillis());
        customer = new Customer();
        prodGroup = new ProductGroup();
        prodGroupPerCust = new ProductGroupPerCustomer();
        custActivity = new CustomerActivities();
        custActivity.setCustomer(customer);
        prodGroupPerCust.setProductGroup(prodGroup);
        prodGroupPerCust.setCustomer(customer);

        settingSplitSoilTicket = systemSettingsAndModulesMgr.getBooleanSettingValue(
                session.getCurrentBusinessUnit().getPlant(), "SPLITSOILTICKETS");
        value1 = new BigInteger("1");
        value999 = new BigInteger("999");
    }

    @AbsTransactional(doCommit = true)
    public String processProductGroupsPerCustomer(ProductGroupPerCustomerRequest progGroupsPercustWB, ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "";
        String codeError = "";
        ArrayList responseArray = new ArrayList();
        String codeAdittion = "";
        String reissueResult;
        String response = "";
        try {
            returnCode = "OK";
            initializeWebServiceForUsage(hasWS_CUSTOMER, ABSModules.WS_CUSTOMER);

            // A non-null re-issue result is returned at once without processing entries; the
            // finally block still logs a response built from the empty list.
            reissueResult = reIssue(header);
            if (reissueResult != null) return reissueResult;

            List prodGroupsPerCust = progGroupsPercustWB.getProductGroupPerCustomer();
            Iterator pgcIt = prodGroupsPerCust.iterator();
            while (pgcIt.hasNext()) {
                ProductGroupPerCustomerType pgcType = (ProductGroupPerCustomerType) pgcIt.next();
                // Fresh objects per entry keep values from the previous entry from leaking into
                // this one.
                customer = new Customer();
                prodGroup = new ProductGroup();
                prodGroupPerCust = new ProductGroupPerCustomer();
                custActivity.setCustomer(customer);
                prodGroupPerCust.setProductGroup(prodGroup);
                prodGroupPerCust.setCustomer(customer);

                // Delete is never supported, so any entry in delete mode fails with ABS006 and
                // stops the loop.
                if (isDeleteMode(header)) {
                    throw new ABSWebServiceException("ABS006");
                }
                checkDefaultValues(pgcType);
                validateAndLoadCustomer(pgcType.getCustomerNumber());
                validateAndLoadProductGroup(pgcType.getProductGroupCode(), header);
                // Needs the customer's default business unit and the group's activity, which the
                // two previous calls load.
                checkActivityOfProductGroup();
                validateNoSoilTickets(pgcType.getNumberSoilTickets());

                // Add plus update means upsert on recordAlreadyExists; update only stores; add
                // only creates; with neither, only retrieve mode passes, echoing the loaded
                // record, and anything else fails with ABS999.
                if (isAddMode(header, -1) && isUpdateMode(header, prodGroupPerCust.getProductGroup().getID())) {
                    if (recordAlreadyExists) {
                        storeRecord(pgcType);
                    } else {
                        createRecord(pgcType);
                    }
                } else if (!isAddMode(header, -1) && isUpdateMode(header, prodGroupPerCust.getProductGroup().getID())) {
                    storeRecord(pgcType);
                } else if (isAddMode(header, -1) && !isUpdateMode(header, prodGroupPerCust.getProductGroup().getID())) {
                    createRecord(pgcType);
                } else if (!isRetrieveMode(header, -1)) {
                    throw new ABSWebServiceException("ABS999");
                }
                // Retrieved entries are added too, so the response lists every entry handled.
                responseArray.add(prodGroupPerCust);
            }
            response = ProcessProductGroupPerCustomer.convertToXML(responseArray);
        }
        catch (ABSWebServiceException webEx) {
            // The exception message carries the error code, such as CUS001.
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";

        }
        catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing";
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error !error : " + ex.getMessage());
        }
        finally { // if the response was not already set then build it from the processed records
            // Still empty when an exception stopped the loop; entries handled before the failure
            // are then converted, while the failing entry is not included.
            if (response == null || "".equals(response)) {
                try {
                    response = ProcessProductGroupPerCustomer.convertToXML(responseArray);
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e,"");
                }
            }
            try {
                // A logging failure is only logged, so the caller still gets the response.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex,"");
            }
        }
        return response;
    }

    /******************************************************************************** Validation  ******************************************************************************/

    private void validateAndLoadCustomer(long customerNumber) throws ABSWebServiceException {
        // Any lookup or load failure, such as an unknown customer number, becomes CUS001.
        long customerID = -1;
        try {
            customerID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(customerNumber));
            customer.setID(customerID);
            pdCustomer.loadInfo(customer);
        }
        catch (Exception ex) {
        	if (levelLog != NEVER_LOG){
        		ExceptionHandlerServer.handleWithLogOnly(ex,"");
        	}
            throw new ABSWebServiceException("CUS001");
        }
        if(ABSDateUtils.compareSQLDates(customer.getDateInactive(), curentDate) < 0){
            throw new ABSWebServiceException("CUS002");
        }
    }

    /**
     * Loads the product group by code (PRD015 if that fails) and requires it to be active unless
     * the mode is retrieve or delete (PRD037). It then tries to load the existing link, failing
     * with ABS001 when the header allows add only and the link exists, or with ABS002 when no link
     * exists in update, retrieve or delete mode.
     */
    private void validateAndLoadProductGroup(String prodGroupCode, ABSServiceHeader header) throws Exception {
        long prodGroupID = -1;
        // validate and load the product group
        try {
            prodGroupID = HelperService.getIDByCode("PRODUCTGROUP", "CODE", "PRODUCTGROUP_ID", prodGroupCode);
            prodGroup.setID(prodGroupID);
            pdProductGroup.loadInfo(prodGroup);
        }
        catch (Exception ex) {
        	if (levelLog != NEVER_LOG){
        		ExceptionHandlerServer.handleWithLogOnly(ex,"");
        	}
            throw new ABSWebServiceException("PRD015");
        }
        // Set after loading, so the response carries the code exactly as the request gave it.
        prodGroup.setCode(prodGroupCode);
        if (!isRetrieveMode(header, -1) && !isDeleteMode(header) && !prodGroup.isActive()) {
            throw new ABSWebServiceException("PRD037");
        }
        try{
            pdProductGroupPerCustomer.loadInfo(prodGroupPerCust, false);
            if (isAddMode(header, -1) && !isUpdateMode(header, prodGroupPerCust.getProductGroup().getID())) {
                throw new ABSWebServiceException("ABS001");
            }
            // Not reached when ABS001 is thrown above.
            recordAlreadyExists = true;
        }
        catch (Exception e){
            if (e instanceof NoDataFoundException){
                recordAlreadyExists = false;
                if (isUpdateMode(header, -1) || isRetrieveMode(header, -1) || isDeleteMode(header)) {
                    throw new ABSWebServiceException("ABS002");
                }
            } else {
                // ABS001 thrown inside the try also lands in this handler and is rethrown
                // unchanged here.
                throw e;
            }
        }
    }

    private void checkActivityOfProductGroup() throws Exception {
        String[] fieldNames = new String[] {"ACTIVITY_ID", "BUSINESSUNIT_ID"};
        Object[] values = new Object[] {prodGroup.getActivity().getID(), customer.getDefaultBU().getID()};
        // check if the customer's default BU has the activity of the product group
        try {
            // Only existence matters: the returned ID is discarded, and a missing row fails with
            // PLC004.
            HelperService.getIDByCode("BUSINESSUNITACTIVITIES", "1", 2, fieldNames, values);
        }
        catch (Exception ex) {
        	if (levelLog != NEVER_LOG){
        		ExceptionHandlerServer.handleWithLogOnly(ex,"");
        	}
            throw new ABSWebServiceException("PLC004");
        }
        // check if the customer activity exists if not create it
        custActivity.setProcessBusinessUnit(customer.getDefaultBU());
        custActivity.setActivity(prodGroup.getActivity());
        try{
            pdCustomerActivities.loadInfo(custActivity, false);
        }
        catch (Exception ex){
            // Any load failure, not only missing data, leads to creating the activity; the fields
            // are set again after filling defaults, and the invoice frequency is left null.
            custActivity.fillDefaultValues();
            custActivity.setCustomer(customer);
            custActivity.setProcessBusinessUnit(customer.getDefaultBU());
            custActivity.setInvoiceBusinessUnit(customer.getDefaultBU());
            custActivity.setActivity(prodGroup.getActivity());
            custActivity.setInvoiceFrequency(null);
            pdCustomerActivities.create(custActivity);
        }
    }

    private void validateNoSoilTickets(BigInteger no) throws ABSWebServiceException {
        // A null count means the field was not given and passes. For example, 0 or 1000 fails with
        // ABS005, and 5 also fails when the split setting is off.
        if (no != null) {
            if (no.compareTo(value1) < 0 || no.compareTo(value999) > 0 || !settingSplitSoilTicket) {
                throw new ABSWebServiceException("ABS005", "NumberSoilTickets", "NumberSoilTickets");
            }
        }
    }

    private void checkDefaultValues(ProductGroupPerCustomerType pgcType) {
        useDefaultForInvoiceGroupingCode = !pgcType.isSetInvoiceGroupingCode();
        useDefaultForActive = !pgcType.isSetActive();
        useDefaultForCustomCode = !pgcType.isSetCustomCode();
        useDefaultForCustomDesc = !pgcType.isSetCustomDescription();
        // The soil ticket count has no isSet check, so null marks it as absent.
        useDefaultForNoSoilTickets = pgcType.getNumberSoilTickets() == null;
    }

    private void createRecord(ProductGroupPerCustomerType pgcType) throws ServerArchipelException {
        // The grouping code is blank when absent or when the customer splits invoices by grouping
        // code. For example, code "A" with SPLIT_INVOICEGROUPINGCODE is saved as "".
        prodGroupPerCust.setInvoiceGroupingCode( (!useDefaultForInvoiceGroupingCode && prodGroupPerCust.getCustomer().getSplitInvoices()!= Customer.SPLIT_INVOICEGROUPINGCODE)  ? pgcType.getInvoiceGroupingCode() : "");
        // The other defaults are: active true, empty custom code and description, and one soil
        // ticket.
        prodGroupPerCust.setActive( useDefaultForActive ? true : pgcType.isActive().booleanValue());
        prodGroupPerCust.setCustomCode(useDefaultForCustomCode ? "" : pgcType.getCustomCode());
        prodGroupPerCust.setCustomDescription(useDefaultForCustomDesc ? "" : pgcType.getCustomDescription());
        prodGroupPerCust.setNumberSoilTickets(useDefaultForNoSoilTickets ? 1 : pgcType.getNumberSoilTickets().intValue());
        pdProductGroupPerCustomer.create(prodGroupPerCust);
    }

    private void storeRecord(ProductGroupPerCustomerType pgcType) throws ServerArchipelException {
        // An absent grouping code keeps the loaded value, while a given one is still blanked for
        // customers who split invoices by grouping code.
        if (!useDefaultForInvoiceGroupingCode) {
            prodGroupPerCust.setInvoiceGroupingCode(prodGroupPerCust.getCustomer().getSplitInvoices() == Customer.SPLIT_INVOICEGROUPINGCODE ? "" : pgcType.getInvoiceGroupingCode());
        }
        if (!useDefaultForActive) prodGroupPerCust.setActive(pgcType.isActive());
        if (!useDefaultForCustomCode) prodGroupPerCust.setCustomCode(pgcType.getCustomCode());
        if (!useDefaultForCustomDesc) prodGroupPerCust.setCustomDescription(pgcType.getCustomDescription());
        if (!useDefaultForNoSoilTickets) prodGroupPerCust.setNumberSoilTickets(pgcType.getNumberSoilTickets().intValue());
        pdProductGroupPerCustomer.store(prodGroupPerCust);
    }

}
