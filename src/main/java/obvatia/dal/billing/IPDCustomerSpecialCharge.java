/*
 * Declares the persistence contract for CustomerSpecialCharge records, extending IPDPOChild typed
 * on CustomerSpecialCharge. It covers lookups by customer and charge code, loadAll variants, bulk
 * storage, removals by customer and product, and existence checks. Every method throws
 * ServerArchipelException.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.IPDPOChild;
import obvatia.dto.DTOActiveDesc;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDCustomerSpecialCharge extends IPDPOChild<CustomerSpecialCharge> {
    
    public void removeRecordsAndConnectedCharges(long customerID, long productID) throws ServerArchipelException;

    public CustomerSpecialCharge getCustomerSpecialCharge(long customerID, String chargeCode) throws ServerArchipelException;
    
    public boolean isCustomerSpecialCharge(long customerID, String chargeCode) throws ServerArchipelException;
    
    public void loadCustomerSpecialCharge(CustomerSpecialCharge customerSpecialCharge, boolean fillConnectedIds) throws ServerArchipelException;

    /**
     * Each of the four loadAll overloads adds trailing booleans to the previous one: first
     * sortAscending, then listIsForComboBox, then inactive and addNone together. All of them
     * return a raw ArrayList.
     */
    public ArrayList loadAll(long customerID, boolean includeConnectedIds) throws ServerArchipelException;

    public ArrayList loadAll(long customerID, boolean includeConnectedIds, boolean sortAscending) throws ServerArchipelException;

    public ArrayList loadAll(long customerID, boolean includeConnectedIds,
            boolean sortAscending, boolean listIsForComboBox) throws ServerArchipelException;

    public ArrayList loadAll(long customerID, boolean includeConnectedIds,
            boolean sortAscending, boolean listIsForComboBox, boolean inactive, boolean addNone) throws ServerArchipelException;

    /**
     * Takes and returns a raw List, so the element types are settled between caller and
     * implementation, not by the signature.
     */
    public List storeCustomerSpecialCharge(long customerID, List scs) throws ServerArchipelException;

    public CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String chargeCode) throws ServerArchipelException;
    
    public boolean hasSpecialInvoiceLineType(long customerID, long product) throws ServerArchipelException;

    public void removeCustomerSpecialChargeForProcessing(long customerID, long productID) throws ServerArchipelException;
  
    public ArrayList getCustomerSpecialCharges(long customerID) throws ServerArchipelException;

    public ArrayList getCustomerSpecialCharges(long customerID, String chargeCode) throws ServerArchipelException;
    
    /**
     * remove, removeRecordsAndConnectedCharges and removeCustomerSpecialChargeForProcessing each
     * take a customer ID then a product ID as two longs, so swapped arguments still compile.
     */
    public void remove(long customerID, long productID) throws ServerArchipelException;

    /**
     * Takes the special charge IDs as a list plus one customer ID, and returns a map keyed by Long
     * with DTOActiveDesc values.
     */
    public Map<Long, DTOActiveDesc>  hasCustomerSpecialChargePrice(List<Long> specialChargeIDs, long customerID) throws ServerArchipelException;

    public List<SpecialCharge> refreshAllSpecialCharges(long customerID) throws ServerArchipelException;

    public boolean existsCustomerUsingSpecialCharge(long specialChargeID) throws ServerArchipelException;
    
    public boolean existsCustomerSpecialChargeForBM6(long customerID) throws ServerArchipelException;
}
