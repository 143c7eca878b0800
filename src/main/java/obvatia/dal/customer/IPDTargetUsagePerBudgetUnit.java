package obvatia.dal.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for TargetUsagePerBudgetUnit records.
 */
public interface IPDTargetUsagePerBudgetUnit extends IPersistenceDelegate<TargetUsagePerBudgetUnit> {
    /**
     * Reads target-usage candidates from active standard delivery lines between currDateFrom and
     * currDateTo for insertion.
     */
    public ArrayList<TargetUsagePerBudgetUnit> getActiveStandardDeliveryLinesForInsert (Date currDateFrom, Date currDateTo, long customerId, long distributionPointId, long budgetId,
                                                                                                long productId, long depPointDepartmentId, long targetUsageId, long budgetUnitId, long usageType) throws ServerArchipelException;

    public ArrayList<TargetUsagePerBudgetUnit> getCollectionInfo (SelectionCriteria selectionCriteria, long budgetUnitCode, long consumptionPoint) throws ServerArchipelException;

    public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(Date dateFrom, long customerId, long distrPointId, long categoryId, long language) throws ServerArchipelException;
    /**
     * Overload taking the language as a WebLanguagesDTO instead of a language id.
     */
    public ArrayList<PersistentObjectDesc> getActiveProductsFromSDL(Date dateFrom, long customerId, long distrPointId, long categoryId, WebLanguagesDTO  currentLanguage) throws ServerArchipelException;

    public ArrayList<TargetUsagePerBudgetUnit> getTargetUsagePerBudgetUnitForCustomer (long customerId, long budgetId, long budgetUnitId) throws ServerArchipelException;
    
    /**
     * Generates usage targets over week, month and year ranges, each with inclusive-looking from
     * and to bounds, for one usage type and length.
     */
    public void generateUsageTargets(long customerId, long poNumber,long budgetCodeId, int fromWeek, int toWeek,
    							int fromMonth, int toMonth, int fromYear,int toYear,long usageTypeId,long length)throws ServerArchipelException ;

}
