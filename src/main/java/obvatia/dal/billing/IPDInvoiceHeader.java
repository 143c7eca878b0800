/*
 * Declares the data-access contract for invoice headers and adds many queries and updates to
 * IPDGenericInvoiceHeader. Most members take long database IDs and return dates as java.sql.Date.
 * Most signal failure with the checked ServerArchipelException, but processLossForPoolItems and
 * processWmuWebSales throw SQLException instead. Results come back as InvoiceHeader objects, DTO
 * lists, maps, counts or flags. Void members that take an InvoiceHeader can hand results back only
 * through that object or through stored data. The declarations enforce no call order between
 * members.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.ExportAutomaticCollectionFileClieop03;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.DTONumber;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.dto.billing.DTOInvoiceLineForInvoiceAdj;
import obvatia.dto.billing.DTORebillSalesNote;
import obvatia.dto.ra.InvoiceForRouteStopDTO;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Extending IPDGenericInvoiceHeader means every implementation must also supply that interface's
 * members, and an IPDInvoiceHeader can be passed wherever the generic type is expected.
 */
public interface IPDInvoiceHeader extends IPDGenericInvoiceHeader {
    /**
     * This method and loadInvoiceDateForExportFIBU return void and receive the invoice as an
     * object, so whatever they load reaches the caller only through aInvoice; the caller should
     * keep using the instance it passed in.
     */
    public void loadInfoForExportFIBU(final InvoiceHeader aInvoice) throws ServerArchipelException;

    public void loadInvoiceDateForExportFIBU(final InvoiceHeader aInvoice) throws ServerArchipelException;

    public void updateExportClieop03(final long aInvoiceHeaderId) throws ServerArchipelException;

    /**
     * aInvoiceHeaders is a raw ArrayList, so the compiler checks neither what callers put in it
     * nor what the implementation reads back. The record range is given twice, once by date
     * (aFirstRecordDate, aLastRecordDate) and once by number (aFirstRecord, aLastRecord), and
     * every caller must supply both pairs.
     */
    public void collectDataAndCallExportClieop03(final ExportAutomaticCollectionFileClieop03 aExportAutomaticCollectionFileClieop03,
                                                 final ArrayList aInvoiceHeaders,
                                                 final Date aFirstRecordDate,
                                                 final Date aLastRecordDate,
                                                 final long aFirstRecord,
                                                 final long aLastRecord,
                                                 final boolean aDownloadAllPlants) throws ServerArchipelException;

    public int checkInvoiceNumber(final long aInvoiceNumber, final long aCompanyId) throws ServerArchipelException;

    public String loadInvoiceInfoForExportAspect4(final long aInvoiceHeaderID) throws ServerArchipelException;

    /**
     * java.sql.Date is written out in full because java.util.Date is also imported. java.sql.Date
     * extends java.util.Date, so these results can be assigned to a java.util.Date, but the
     * reverse needs a conversion.
     */
    public java.sql.Date getInvoiceDateForRouteControlAndCustomer(final long aRouteControlId,
                                                                  final long aCustomerId) throws ServerArchipelException;

    public void updateInvHeaderPaymentTermsDescWithInvoiceNo(final long aInvoiceHeaderId,
                                                             final long aInvoiceHeaderNumber) throws ServerArchipelException;

    public java.sql.Date getLastCustomerInvoicedBillingDateforReplacement(final long aCustomerID) throws ServerArchipelException;

    /**
     * Overloaded with the single-header version below. The compiler picks one by the static
     * argument type, and a bare null argument does not compile because it fits both.
     */
    public void updateInvoiceHeadersForShowOnWeb(final ArrayList<InvoiceHeader> aInvoiceHeaders) throws ServerArchipelException;

    public void updateInvoiceHeadersForShowOnWeb(final InvoiceHeader aInvoiceHeader) throws ServerArchipelException;

    public int getNumberOfInvoicesForRoutes(final List<Long> aRouteIds) throws ServerArchipelException;

    public boolean hasDirectInvoicesForNonBusinessDay(final long aContactPersonID,
                                                      final java.sql.Date aNonBusinessDay) throws ServerArchipelException;

    /**
     * Like processWmuWebSales, this method throws the checked SQLException rather than
     * ServerArchipelException, so callers must catch or declare it separately.
     */
    public int processLossForPoolItems(final long aPlantID) throws SQLException;

    public int processWmuWebSales(final boolean aProcessCancelledTransactions, final long aPlantID) throws SQLException;

    /**
     * Both parameters are long, so passing them in the wrong order still compiles. The same holds
     * for the other runs of adjacent long IDs in this interface.
     */
    public int genericPurge(final long aPurgeLevelId,
                            final long aPlantID) throws ServerArchipelException;

    public int getNextInvoiceLineNumber(final long aInvoiceHeaderId) throws ServerArchipelException;

    public java.sql.Date getLastCustomerStatementDate(final long pCustomerId) throws ServerArchipelException;

    public boolean existsGeneratedInvoiceInPeriod(final long aCustomerId, final java.sql.Date aStartDate,
                                                  final java.sql.Date aEndDate, final long aPlantID) throws ServerArchipelException;

    public int generateDpCostSpecification(final long aInvoiceHeaderId, final long aDPCostTypeId) throws ServerArchipelException;

    /**
     * Both this method and getInvoicesForResendHUTaxExport return DTOManageInvoiceRequest lists
     * and take the same int threshold. Besides the threshold, the only input here is
     * aPlantProcess, while the resend variant takes an explicit aInvoiceIdsToResend list.
     */
    public List<DTOManageInvoiceRequest> getInvoicesForSchedulerHUTaxExport(final PlantProcess aPlantProcess,
                                                                            final int aTaxProcessingThreshold) throws ServerArchipelException;

    public List<DTOManageInvoiceRequest> getInvoicesForResendHUTaxExport(final int aTaxProcessingThreshold,
                                                                         final List<Long> aInvoiceIdsToResend) throws ServerArchipelException;

    /**
     * Keys and values are boxed Long objects. If a key is absent, get returns null, and unboxing
     * that null into a long throws NullPointerException.
     */
    public Map<Long, Long> getContractCustomersForCustomerID(final long aCustomerId) throws ServerArchipelException;

    /**
     * Lookups must use a Long key. Calling get with an int value boxes it to an Integer, which
     * never equals a Long key, so the result is null even when the ID is present.
     */
    public Map<Long, InvoiceHeader> loadInvoicesForEBiz(final List<Long> aInvoiceHeaderIds) throws ServerArchipelException;

    /**
     * All four parameters are long and follow the order company, customer, plant, price group; the
     * compiler cannot catch a swapped pair.
     */
    public java.sql.Date getLastCustomerInvoicedBillingDateForPLPC(final long aCompanyId,
                                                                   final long aCustomerId,
                                                                   final long aPlantId,
                                                                   final long aPriceGroupId) throws ServerArchipelException;

    public List<InvoiceHeader> getInvoicesForCustomer(final long aPrimaryCustomerId) throws ServerArchipelException;

    public List<InvoiceHeader> loadInvoiceInfoForTeapps(final List<Long> aInvoiceIds) throws ServerArchipelException;

    public long getDelToCustomerID(final long aInvoiceHeaderID) throws ServerArchipelException;

    /**
     * The error is stored as the ID of the tax service's response (aTaxResponseID).
     */
    public void updateTaxStatusAndError(final long aInvoiceHeaderID,
                                        final int aTaxStatus,
                                        final String aTaxResponseID) throws ServerArchipelException;

    public boolean hasToDiscardPrepOrEmblemChargeOnFirstInvoice(final long aPrimaryContactPersonID,
                                                                final boolean aIsBuildSSD) throws ServerArchipelException;

    public boolean hasAllInvoicesTaxed(final long aRouteControlID) throws ServerArchipelException;

    public void updateTaxStatusForRouteControlID(final long aRouteControlID,
                                                 final int aTaxStatus,
                                                 final boolean aHUTaxByte) throws ServerArchipelException;

    public void updateTaxStatusForRouteControlIDBasedOnInvoiceLineExtend(final long aRouteControlID) throws ServerArchipelException;

    public void updateInvoiceCommentsForCredit(final String aInvoiceComments1,
                                               final String aInvoiceComments2,
                                               final long aInvoiceHeaderId) throws ServerArchipelException;

    public java.sql.Date getCreditInvoiceDate(final long aCreditInvoiceHeaderID) throws ServerArchipelException;

    public void updateOpenPaymentValueUsed(final long aPrimaryCustomerId, final double aOpenPaymentValueUsed) throws ServerArchipelException;

    public List<StatementAmountsDTO> getStatementOpenAmounts(final long aCustomerId) throws ServerArchipelException;

    /**
     * Unlike hasAllInvoicesTaxed, which takes a single route control ID, this method takes
     * RouteControl objects, so callers need loaded instances rather than IDs.
     */
    public boolean existsInvoiceNotSuccessfullyTaxed(final List<RouteControl> aRouteControlList) throws ServerArchipelException;

    public boolean existNullTaxAreaIdsForInvoiceLines(final long aInvoiceHeaderId) throws ServerArchipelException;

    public void updateIHExtraInfoForInvoicesWithNoExtendedLines(final List<Long> aRouteControlIds,
                                                                final boolean aIsHUTaxedInvoice) throws ServerArchipelException;

    public java.sql.Date getOldestSettledInvoiceDate(final InvoiceHeader aInvoiceHeader) throws ServerArchipelException;

    /**
     * aOldestSettledInvoiceDate has the same java.sql.Date type that getOldestSettledInvoiceDate
     * returns, so that result can be passed straight in.
     */
    public java.sql.Date getOldestInvoiceDateForAllContractCustomers(final long aPrimaryCustomerId,
                                                                     final java.sql.Date aOldestSettledInvoiceDate) throws ServerArchipelException;

    /**
     * Takes full InvoiceHeader objects but returns DTONumber entries, so callers get numbers back
     * rather than the headers they passed.
     */
    public List<DTONumber> getCustomerAndInvoiceNumberForMissingPO(final List<InvoiceHeader> aInvoiceHeaders)throws ServerArchipelException;

    public boolean hasAllInvoicesGeneratedAndTaxComplete(final long aRouteControlID) throws ServerArchipelException;

    public boolean hasRouteOnlyDeliveryInvoices(final long aRouteControlID) throws ServerArchipelException;

    public int getRouteNumberForCancelInvoiceMoveToSelectedDay(final long aInvoicedRouteControlID) throws ServerArchipelException;

    /**
     * aCreditInvoiceDate has the java.sql.Date type that getCreditInvoiceDate returns, so the two
     * calls can be chained directly.
     */
    public List<String> getUnsettledInvoices(final long aCustomerID, final java.sql.Date aCreditInvoiceDate)throws ServerArchipelException;

    /**
     * Route, stop and invoice selections arrive as List<String> rather than long IDs, so callers
     * holding numeric IDs must convert them. getInvoicesWhenRouteStopHasNoInvoice takes the same
     * first two lists but no invoice list.
     */
    public List<InvoiceForRouteStopDTO> getInvoicesForRouteStop(final List<String> aSelectedRouteIDs,
                                                                final List<String> aSelectedStopIDs,
                                                                final List<String> aSelectedInvoices) throws ServerArchipelException;

    public List<InvoiceForRouteStopDTO> getInvoicesWhenRouteStopHasNoInvoice(final List<String> aSelectedRouteIDs,
                                                                final List<String> aSelectedStopIDs) throws ServerArchipelException;

    public void loadInvoiceLinesForVertexBCITax(final InvoiceHeader aInvoiceHeader,
                                                final boolean aReloadVertexTaxable) throws ServerArchipelException;

    public void updateEmailStatusToNotApplicable(final long aInvoiceHeaderId) throws ServerArchipelException;

    public List<Long> getInvoiceNumberListWhereExistsVertexTransactionLog(final List<Long> aInvoiceNumberList)throws ServerArchipelException;

    /**
     * Takes a List<Long>, the same type that getInvoiceNumberListWhereExistsVertexTransactionLog
     * returns, so that result can be fed in unchanged; the int return value is the caller's only
     * feedback.
     */
    public int updateVertexBatchStatus(final List<Long> aInvoiceNumberList)throws ServerArchipelException;

    public void updateFirstServiceDate(final InvoiceHeader aInvoiceHeader) throws ServerArchipelException;

    public List<DTOInvoiceHeaderForInvoiceAdj> getInvoiceHeaderForInvoiceAdjustementsFromWebX(final long aInvoiceHeaderID) throws ServerArchipelException;

    /**
     * aSkipVisitIncentives and aSkipGeneratedRebillLines are adjacent booleans, so swapping them
     * compiles without warning.
     */
    public List<DTOInvoiceLineForInvoiceAdj> getInvoiceLinesForInvoiceAdjustmentsFromWebX(final long aInvoiceHeaderID,
                                                                                    final boolean aSkipVisitIncentives,
                                                                                    final boolean aSkipGeneratedRebillLines) throws ServerArchipelException;

    /**
     * Four double amounts come before the ID, in the order excluding tax, tax, including tax, and
     * rebilled excluding tax. Because all four share one type, the compiler cannot catch a swapped
     * pair.
     */
    public void updateInvoiceHeaderAmounts(final double aPDTotalExclTax,
                                           final double aPDTotalTax,
                                           final double aPDTotalInclTax,
                                           final double aPDRebilledAmountExclTax,
                                           final long aPDInvoiceHeaderID) throws ServerArchipelException;

    /**
     * This method and getInfoRebillSalesNote key on the same aPDInvoiceHeaderId value used by
     * updateInvoiceHeaderAmounts.
     */
    public void generateReBillGeneratedOrManualAdjustmentLines(final long aPDInvoiceHeaderId)throws ServerArchipelException;

    public List<DTORebillSalesNote> getInfoRebillSalesNote(final long aPDInvoiceHeaderId)throws ServerArchipelException;

    /**
     * Returns void, so callers get no per-invoice result back from the list they pass; failure
     * shows only as ServerArchipelException.
     */
    public void flagInvoicesForReBill(final List<InvoiceHeader> aInvoiceHeaders)throws ServerArchipelException;

    /**
     * Answers for one customer only, by its long ID.
     */
    public boolean hasNewUntaxedInvoices(final long aCustomerId) throws ServerArchipelException;
    
    /** Removes the invoice with its lines and extra info. */
    public void removeWithLines(final long aInvoiceHeaderID) throws ServerArchipelException;

    /**
     * The customer's invoices of the invoice business unit that invoiced a next period in advance,
     * the latest first.
     */
    public java.util.List<InvoiceHeader> getInvoicesInAdvance(final long aCustomerId, final long aInvoiceBusinessUnitId) throws ServerArchipelException;
    
    /**
     * The customer's invoices of the invoice business unit that are not settled yet, by invoice number.
     */
    public ArrayList<InvoiceHeader> getNotFinalizedInvoices(long customerID, long invoiceBusinessUnitID) throws ServerArchipelException;

    /**
     * Whether the history table holds rows of the customer that are not invoiced yet: of the business unit, or with
     * inBusinessUnit false of other business units.
     */
    public boolean existsNotInvoicedInfo(String tableName, long customerID, long businessUnitID, boolean inBusinessUnit, boolean customerLink,
            boolean residualValue) throws ServerArchipelException;

    /** Stores the signature given for the invoice, with the identification of the person who signed. */
    public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, obvatia.util.InternalImage signature) throws ServerArchipelException;
}
