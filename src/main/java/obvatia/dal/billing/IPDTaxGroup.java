/*
 * Declares the persistence contract for tax groups, extending the generic persistence delegate
 * typed to TaxGroup. Lookups find tax groups by relation name or relation ID, by country and
 * state, by code, by special-charge code and by invoice line type or subtype. Write operations
 * replace related tax groups for an object or delete those of foreign countries. Several methods
 * return raw ArrayList, so the element type is not enforced by these signatures.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.billing.DTOSuppressStateTaxForTaxGroup;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method here except getTurnoverForTax declares ServerArchipelException, so callers must
 * handle that checked exception on every other call.
 */
public interface IPDTaxGroup extends IPersistenceDelegate<TaxGroup> {

    ArrayList loadDefaultTaxGroups() throws ServerArchipelException;

    /**
     * Identifies the relation by a String name, whereas getRelatedTaxGroup takes a numeric
     * relation ID.
     */
    ArrayList loadRelatedTaxGroups(String relName, long objectID) throws ServerArchipelException;

    ArrayList loadStatesTaxGroups(long objectID, long objectStateID) throws ServerArchipelException;

    void updateRelatedTaxGroups(String relName, long objectID, ArrayList taxGroups,
            boolean updateTaxers) throws ServerArchipelException;

    TaxGroup getRelatedTaxGroup(int relNameID, long objectID, long objectStateID)
            throws ServerArchipelException;

    List<TaxGroup> loadTaxGroupsForDefaultCountry() throws ServerArchipelException;

    List<TaxGroup> loadTaxGroupsForCountry(long countryID)
            throws ServerArchipelException;

    List<TaxGroup> loadTaxGroupsForAllCountries() throws ServerArchipelException;

    TaxGroup loadTaxGroupForSpecialCharge(String taxGroupCode)
            throws ServerArchipelException;

    void deleteTaxGroupsOfForeignCountries(String incomeShiftCountryCode)
            throws ServerArchipelException;

    /**
     * Works on a tax group list the caller has already loaded and declares no checked exception.
     */
    TurnoverGroup getTurnoverForTax(List<TaxGroup> taxGroups, String taxer, boolean advanced);

    TaxGroup getTaxGroupForCode(String code, long taxGroupType)
            throws ServerArchipelException;

    /**
     * Unlike updateRelatedTaxGroups, this method takes an update and an insert statement, and inserts
     * the rows that the update does not find.
     */
    void updateORCreateRelatedTaxGroups(String updateSql, String insertSql, long objectID,
            ArrayList taxGroups) throws ServerArchipelException;

    /**
     * The date parameter is a java.sql.Date, so callers holding other date types must convert
     * first.
     */
    TaxGroup getRelatedTaxGroupPerCustomer(int relationship, long countryID, long stateID,
            int customerSupplierType, Date date) throws ServerArchipelException;

    boolean existsTaxGroupForStateAndInvLineType(long countryID, long stateID, long invoiceLineTypeID)
            throws ServerArchipelException;

    /**
     * The one-argument overload returns a map keyed by String, while the three-argument overload
     * below returns a single TaxGroup.
     */
    HashMap<String, TaxGroup> getTaxGroupPerInvoiceLineSubType(long invoiceLineSubTypeID)
            throws ServerArchipelException;

    TaxGroup getRelatedTaxGroupForAutoReplacementInvoiceLineType(long countryID, long stateID, long replacementInvoiceLineTypeID, long invoiceLineSubtype)
            throws ServerArchipelException;

    List<DTOSuppressStateTaxForTaxGroup> getSuppressStateTaxPerTaxGroupForCountryAndState(long countryID, long stateID)
            throws ServerArchipelException;


    String getSuppressStateTaxForProductTaxGroup(long invoiceLineSubtypeID, long countryID, long stateID)
            throws ServerArchipelException;


    /**
     * Takes state before country, the reverse of the countryID, stateID order used by the other
     * methods here.
     */
    TaxGroup getTaxGroupPerInvoiceLineSubType(long invoiceLineSubtypeID, long state, long country)
            throws ServerArchipelException;

    /**
     * Both code lookups are scoped by tenantID and return only the code string, not a TaxGroup.
     */
    String getTaxGroupCodeByInvoiceLineType(long tenantID, long invoiceLineType)throws ServerArchipelException;

    String getTaxGroupCodeByInvoiceLineSubtype(long tenantID, long invoiceLineType,long invoiceLineSubType)throws ServerArchipelException;

}
