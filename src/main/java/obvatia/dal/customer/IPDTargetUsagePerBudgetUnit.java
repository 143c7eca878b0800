/*
 * Declares the persistence contract for TargetUsagePerBudgetUnit records, extending
 * IPersistenceDelegate bound to TargetUsagePerBudgetUnit. Reads return typed lists of
 * TargetUsagePerBudgetUnit or PersistentObjectDesc, filtered by customer, product, size and
 * language ids. generateUsageTargets takes week, month and year ranges and returns nothing. Every
 * method declares ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDTargetUsagePerBudgetUnit extends IPersistenceDelegate<TargetUsagePerBudgetUnit> {
    /**
     * Reads target-usage candidates from active standard delivery lines between startDate and
     * endDate for insertion.
     */
    public ArrayList<TargetUsagePerBudgetUnit> getActiveStandardDeliveryLinesForInsert (Date startDate, Date endDate, long departmentID, long budgetUnitID, long webUserLanguageID,
                                                                                                long plantLanguageId, long productID, long sizeDefID, long finishingMethodID, long customerID) throws ServerArchipelException;

    public ArrayList<TargetUsagePerBudgetUnit> getCollectionInfo (SelectionCriteria selectionCriteria, long webUserLanguageID, long plantLanguageId) throws ServerArchipelException;

    public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(Date endDate, long customerID, long productID, long sizeID, long languageID) throws ServerArchipelException;
    /**
     * Same as the overload above, except the languages come as a WebLanguagesDTO instead of a
     * single long language id.
     */
    public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(Date endDate, long customerID, long productID, long sizeID, WebLanguagesDTO  languages) throws ServerArchipelException;

    /**
     * The start date here is a long, while the other methods take java.sql.Date.
     */
    public ArrayList<TargetUsagePerBudgetUnit> getTargetUsagePerBudgetUnitForCustomer (long startDate, long customerID, long budgetUnitID) throws ServerArchipelException;
    
    /**
     * Each range is given as separate from and to ints for week, month and year, along with the
     * customer, PO number, budget code, usage type and length.
     */
    public void generateUsageTargets(long customerId, long poNumber,long budgetCodeId, int fromWeek, int toWeek,
    							int fromMonth, int toMonth, int fromYear,int toYear,long usageTypeId,long length)throws ServerArchipelException ;

}
