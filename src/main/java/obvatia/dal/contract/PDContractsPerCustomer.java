/*
 * Reads and writes customer contracts in the CONTRACTSPERCUSTOMER table through JDBC, preparing
 * its own queries on the connection from Transaction.getConnection. The constructor hands the
 * insert, update and delete statements to the superclass, and create and store bind values into
 * statements prepared from them, so the bind order in those two methods must follow the column
 * order of those strings. Reads take two forms: load fills one contract from the LOAD query by its
 * ID, and loadAll builds all contracts of a customer from a wider join in one pass. The lookup
 * methods choose a contract for a date by its DATEACTIVE/DATEINACTIVE range and the
 * CONTINUESERVICE flag, and the update methods change many rows of one customer at once. Most
 * methods pass caught exceptions to ExceptionHandlerServer.handle, and statements and result sets
 * are closed through DbUtils in finally blocks.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.PriceIndex;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Repository for ContractsPerCustomer rows, which belong to a customer. The parentID passed to
 * create and store is bound as CUSTOMER_ID, and getParentID reads the customer ID back from a
 * contract.
 */
@Repository
public final class PDContractsPerCustomer extends PDPOChild<ContractsPerCustomer> implements IPDContractsPerCustomer {
    /**
     * Count of columns in the insert column list, passed to getParams to build its values clause.
     * It must stay equal to the 38 names listed there and to the parameters create binds, the ID
     * plus 37 more.
     */
    private final static int NO_OF_COLUMNS = 38;

    public PDContractsPerCustomer() {
        // The three statements go to the superclass in insert, update, delete order. The update's
        // 37 SET columns follow the insert list without the ID, and the ID comes last in its where
        // clause, which is why store binds the ID at parameter 38 while create binds it at
        // parameter 1.
        super(
                // INSERT
                " insert into CONTRACTSPERCUSTOMER " +
                        "  (CONTRACTSPERCUSTOMER_ID, CODE, DATEACTIVE, DATEINACTIVE, SIGNDATE, " +
                        "   CONTINUESERVICE, SIGNALINGWEEKS, CONTRACTDOCUMENT, PURCHASEORDER, PURCHASEORDEREXPIRATIONDATE, " +
                        "   PURCHASEORDERVALUE, CUSTOMER_ID, CONTACTPERSON_ID, GAINREASON_ID, GAINCOMPETITOR_ID, " +
                        "   LOSTCOMPETITOR_ID, LOSTREASON_ID, ESTIMATEDWEEKLYSALES, FIXEDWEIGHTPERC, FIXEDSALESPERC, " +
                        "   FIXEDREPLACEPERC, FIXEDRENTPERC, FIXEDWASHPERC, CPIBASED, ANNIVERSARYPRICEADJ, " +
                        "   NEXTANNIVERSARYDATE, SYSTEMUSER_ID, TIMESTAMP, SALESEMPLOYEE_ID, ACCOUNTMANAGER_ID, " +
                        "   COMMISSIONPAYABLESALES, COMMISSIONPAYABLEACCMNGR, FIXEDIMAGECAREPERC, NOTICEWEEKS, CONTRACTDOCUMENTURL, " +
                        "   FIXEDSPECCHARGEPERC, PRICEINDEX_ID, PRICEUPDATEMETHOD" +
                        ") " +
                        "values (" + getParams(NO_OF_COLUMNS) + ")",
                // UPDATE
                "update CONTRACTSPERCUSTOMER\r\n" +
                        "   set CODE = ?, DATEACTIVE = ?, DATEINACTIVE = ?, SIGNDATE = ?, CONTINUESERVICE = ?, " +
                        "       SIGNALINGWEEKS = ?, CONTRACTDOCUMENT = ?, PURCHASEORDER = ?, PURCHASEORDEREXPIRATIONDATE = ?, PURCHASEORDERVALUE = ?, " +
                        "       CUSTOMER_ID = ?, CONTACTPERSON_ID = ?, GAINREASON_ID = ?, GAINCOMPETITOR_ID = ?, LOSTCOMPETITOR_ID = ?, " +
                        "       LOSTREASON_ID = ?, ESTIMATEDWEEKLYSALES = ?, FIXEDWEIGHTPERC = ?, FIXEDSALESPERC = ?, FIXEDREPLACEPERC = ?, " +
                        "       FIXEDRENTPERC = ?, FIXEDWASHPERC = ?, CPIBASED = ?, ANNIVERSARYPRICEADJ = ?, NEXTANNIVERSARYDATE = ?, " +
                        "       SYSTEMUSER_ID = ?, TIMESTAMP = ?, SALESEMPLOYEE_ID = ?, ACCOUNTMANAGER_ID = ?, COMMISSIONPAYABLESALES = ?, " +
                        "       COMMISSIONPAYABLEACCMNGR = ?, FIXEDIMAGECAREPERC = ?, NOTICEWEEKS = ?, CONTRACTDOCUMENTURL = ?, FIXEDSPECCHARGEPERC = ?, " +
                        "       PRICEINDEX_ID = ?, PRICEUPDATEMETHOD = ? " +
                        " where CONTRACTSPERCUSTOMER_ID = ? ",
                // DELETE
                "delete from CONTRACTSPERCUSTOMER where CONTRACTSPERCUSTOMER_ID = ?");

        // Single-contract query used by load, returning 44 columns. These are the 29 contract
        // columns up to SALESEMPLOYEE_ID, then the sales employee's name, employee number and
        // inactive date, then ACCOUNTMANAGER_ID with the same three employee columns, then the
        // remaining contract columns. The left outer joins keep a contract with no sales employee
        // or account manager and return nulls in those employee columns. The CONTRACTSPERCUSTOMER
        // prefixes pick the contract's own DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID and TIMESTAMP
        // among the joined tables.
        LOAD = "select CONTRACTSPERCUSTOMER_ID, CODE, CONTRACTSPERCUSTOMER.DATEACTIVE, CONTRACTSPERCUSTOMER.DATEINACTIVE, SIGNDATE, " +
                "       CONTINUESERVICE, SIGNALINGWEEKS, CONTRACTDOCUMENT, PURCHASEORDER, PURCHASEORDEREXPIRATIONDATE, " +
                "       PURCHASEORDERVALUE, CUSTOMER_ID, CONTACTPERSON_ID, GAINREASON_ID, GAINCOMPETITOR_ID, " +
                "       LOSTCOMPETITOR_ID, LOSTREASON_ID, ESTIMATEDWEEKLYSALES, FIXEDWEIGHTPERC, FIXEDSALESPERC, " +
                "       FIXEDREPLACEPERC, FIXEDRENTPERC, FIXEDWASHPERC, CPIBASED, ANNIVERSARYPRICEADJ, " +
                "       NEXTANNIVERSARYDATE, CONTRACTSPERCUSTOMER.SYSTEMUSER_ID, CONTRACTSPERCUSTOMER.TIMESTAMP, SALESEMPLOYEE_ID, EMPL1.NAME, " +
                "       EMPL1.EMPLOYEENUMBER, EMPL1.DATEINACTIVE, ACCOUNTMANAGER_ID, EMPL2.NAME, EMPL2.EMPLOYEENUMBER, " +
                "       EMPL2.DATEINACTIVE, COMMISSIONPAYABLESALES, COMMISSIONPAYABLEACCMNGR, FIXEDIMAGECAREPERC, NOTICEWEEKS, " +
                "       CONTRACTDOCUMENTURL, FIXEDSPECCHARGEPERC, PRICEINDEX_ID, PRICEUPDATEMETHOD " +
                "  from CONTRACTSPERCUSTOMER " +
                "  left outer join EMPLOYEE EMPL1 " +
                "    on CONTRACTSPERCUSTOMER.SALESEMPLOYEE_ID = EMPL1.EMPLOYEE_ID " +
                "  left outer join EMPLOYEE EMPL2 " +
                "    on CONTRACTSPERCUSTOMER.ACCOUNTMANAGER_ID = EMPL2.EMPLOYEE_ID " +
                " where CONTRACTSPERCUSTOMER_ID = ? ";
    }

    /**
     * Finds the contract that governs a customer on a date in two passes and returns it fully
     * loaded, or null. Pass one takes contracts whose range contains the date, both ends included.
     * Pass two runs only when pass one finds nothing, and takes contracts that ended on or before
     * the date with CONTINUESERVICE = 'Y'. Example: A runs day 1 to day 10 with continue service
     * and B runs day 20 to day 30. For day 15 pass one finds nothing and pass two returns A; for
     * day 25 pass one returns B.
     */
    public ContractsPerCustomer getActiveContract(long customerID, java.sql.Date date) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The active contract at any point of time is the contract who has
            // the: DATEACTIVE <= date <= DATEINACTIVE
            // In case there are more then one who fit the above criteria then choose
            // the one with the biggest DATEACTIVE
            String sqlStatement = "select CONTRACTSPERCUSTOMER_ID FROM CONTRACTSPERCUSTOMER WHERE CUSTOMER_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ?  order by DATEACTIVE desc ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setDate(2, date);
            stmt.setDate(3, date);

            rs = stmt.executeQuery();

            ContractsPerCustomer cpc;
            // Only the first row is used; ordering by DATEACTIVE desc makes it the latest-starting
            // contract when several ranges contain the date.
            if (rs.next()) {
                cpc = new ContractsPerCustomer(rs.getLong(1));
                // The query returns only the ID, so loadInfo runs the LOAD query to fill in the
                // rest of the contract.
                loadInfo(cpc);
                return cpc;
            } else {
                // Both are closed here because stmt and rs are reassigned below, and the finally
                // block closes only the last ones.
                rs.close();
                stmt.close();

                // Second chance, in case the above failed take the latest contract of this
                // customer that ended on or before the date and has CONTINUESERVICE = 'Y'.
                sqlStatement = "select CONTRACTSPERCUSTOMER_ID FROM CONTRACTSPERCUSTOMER WHERE CUSTOMER_ID = ? and DATEINACTIVE <= ? and CONTINUESERVICE = 'Y'  order by DATEACTIVE desc ";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setLong(1, customerID);
                stmt.setDate(2, date);

                rs = stmt.executeQuery();

                // Same first-row rule: among ended continue-service contracts, the latest-starting
                // one is taken.
                if (rs.next()) {
                    cpc = new ContractsPerCustomer(rs.getLong(1));
                    loadInfo(cpc);
                    return cpc;
                }

                // If we reach this point we failed to get a contract on this date.
                return null;
            }
        } catch (Exception e) {
            // If the handler returns instead of throwing, execution falls through to the final
            // return null.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return null;
    }

    /**
     * Loads every contract of the customer, with no date filter.
     */
    public ArrayList loadAll(long parentID) throws ServerArchipelException {
        return loadAll(parentID, false);
    }

    /**
     * Builds each contract of a customer directly from one joined query rather than calling load
     * per row, so the column positions read below must track this select. With
     * justActiveContracts, rows are limited to contracts whose DATEINACTIVE is today or later.
     * DATEACTIVE is not checked, so contracts that start in the future are included too.
     */
    public ArrayList loadAll(long parentID, boolean justActiveContracts) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list is created before the try, so it is returned, empty or partly filled, even when
        // an exception is handled without being rethrown.
        ArrayList al = new ArrayList();
        try {
            // Selects 45 columns. Compared with LOAD, the sales employee contributes only name and
            // inactive date, with no employee number. A join to PRICEINDEX adds its code and
            // description after PRICEINDEX_ID and before PRICEUPDATEMETHOD. There is no order by,
            // so the list order is whatever the database returns.
            String sqlStatement = "select A.CONTRACTSPERCUSTOMER_ID, A.CODE, A.DATEACTIVE, A.DATEINACTIVE, A.SIGNDATE,\r\n" +
                    "       A.CONTINUESERVICE, A.SIGNALINGWEEKS, A.CONTRACTDOCUMENT, A.PURCHASEORDER, A.PURCHASEORDEREXPIRATIONDATE,\r\n" +
                    "       A.PURCHASEORDERVALUE, A.CUSTOMER_ID, A.CONTACTPERSON_ID, A.GAINREASON_ID, A.GAINCOMPETITOR_ID,\r\n" +
                    "       A.LOSTCOMPETITOR_ID, A.LOSTREASON_ID, A.ESTIMATEDWEEKLYSALES, A.FIXEDWEIGHTPERC, A.FIXEDSALESPERC,\r\n" +
                    "       A.FIXEDREPLACEPERC, A.FIXEDRENTPERC, A.FIXEDWASHPERC, A.CPIBASED, A.ANNIVERSARYPRICEADJ,\r\n" +
                    "       A.NEXTANNIVERSARYDATE, A.SYSTEMUSER_ID, A.TIMESTAMP, A.SALESEMPLOYEE_ID, EMPL1.NAME,\r\n" +
                    "       EMPL1.DATEINACTIVE, A.ACCOUNTMANAGER_ID, EMPL2.NAME, EMPL2.EMPLOYEENUMBER, EMPL2.DATEINACTIVE,\r\n" +
                    "       A.COMMISSIONPAYABLESALES, A.COMMISSIONPAYABLEACCMNGR, A.FIXEDIMAGECAREPERC, A.NOTICEWEEKS, A.CONTRACTDOCUMENTURL,\r\n" +
                    "       A.FIXEDSPECCHARGEPERC, A.PRICEINDEX_ID, PI.CODE, PI.DESCRIPTION,A.PRICEUPDATEMETHOD\r\n" +
                    "  from CONTRACTSPERCUSTOMER A\r\n" +
                    "  left outer join EMPLOYEE EMPL1\r\n" +
                    "    on A.SALESEMPLOYEE_ID = EMPL1.EMPLOYEE_ID\r\n" +
                    "  left outer join EMPLOYEE EMPL2\r\n" +
                    "    on A.ACCOUNTMANAGER_ID = EMPL2.EMPLOYEE_ID\r\n" +
                    "  left outer join PRICEINDEX PI\r\n" +
                    "    on A.PRICEINDEX_ID = PI.PRICEINDEX_ID\r\n" +
                    " where A.CUSTOMER_ID = ? " + (justActiveContracts ? " AND A.DATEINACTIVE >= ? " : "");

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, parentID);
            if (justActiveContracts) {
                // Today's date from the server clock. This second parameter exists only when the
                // extra condition was appended; otherwise the statement has just one.
                stmt.setDate(2, new java.sql.Date(System.currentTimeMillis()));
            }

            rs = stmt.executeQuery();

            int index;
            while (rs.next()) {
                // Columns are read by position, so index restarts at 1 for each row, and every
                // branch below must advance it by exactly the number of columns it would otherwise
                // have read.
                index = 1;

                // CONTRACTSPERCUSTOMER_ID
                ContractsPerCustomer contractsPerCustomer = new ContractsPerCustomer(rs.getLong(index++), false);
                // CODE
                contractsPerCustomer.setCode(rs.getString(index++));
                // DATEACTIVE
                contractsPerCustomer.setDateActive(rs.getDate(index++));
                // DATEINACTIVE
                contractsPerCustomer.setDateInactive(rs.getDate(index++));
                // SIGNDATE
                contractsPerCustomer.setSignDate(rs.getDate(index++));
                // CONTINUESERVICE
                contractsPerCustomer.setContinueService("Y".equals(rs.getString(index++)));
                // SIGNALINGWEEKS
                contractsPerCustomer.setSignalingWeeks(rs.getInt(index++));
                // CONTRACTDOCUMENT
                contractsPerCustomer.setContractDocument(rs.getString(index++));
                // PURCHASEORDER
                contractsPerCustomer.setPurchaseOrder(rs.getString(index++));
                // PURCHASEORDEREXPIRATIONDATE
                contractsPerCustomer.setPurchaseOrderExpirationDate(rs.getDate(index++));
                // PURCHASEORDERVALUE
                contractsPerCustomer.setPurchaseOrderValue(rs.getDouble(index++));
                // CUSTOMER_ID
                contractsPerCustomer.setCustomer(new Customer(rs.getLong(index++)));
                // getLong returns 0 for SQL NULL, so wasNull is the test for a missing reference.
                // A present contact person is then filled by genericLoadInfo for each row, and the
                // same holds for the four gain and lost references below.
                long contactPersonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setContactPerson(null);
                } else {
                    contractsPerCustomer.setContactPerson(new ContactPerson(contactPersonID));
                    genericLoadInfo(contractsPerCustomer.getContactPerson());
                }
                long gainReasonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setGainReason(null);
                } else {
                    contractsPerCustomer.setGainReason(new GainLostReason(gainReasonID));
                    genericLoadInfo(contractsPerCustomer.getGainReason());
                }
                long gainCompetitorID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setGainCompetitor(null);
                } else {
                    contractsPerCustomer.setGainCompetitor(new Competitor(gainCompetitorID));
                    genericLoadInfo(contractsPerCustomer.getGainCompetitor());
                }
                long lostCompetitorID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setLostCompetitor(null);
                } else {
                    contractsPerCustomer.setLostCompetitor(new Competitor(lostCompetitorID));
                    genericLoadInfo(contractsPerCustomer.getLostCompetitor());
                }
                long lostReasonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setLostReason(null);
                } else {
                    contractsPerCustomer.setLostReason(new GainLostReason(lostReasonID));
                    genericLoadInfo(contractsPerCustomer.getLostReason());
                }
                // These numeric columns have no wasNull check, so a NULL value is read as 0.
                contractsPerCustomer.setEstimatedWeeklySales(rs.getDouble(index++));
                contractsPerCustomer.setFixedWeightPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedSalesPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedReplacePerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedRentPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedWashPerc(rs.getDouble(index++));
                // Flags are stored as 'Y' or 'N'. Anything other than 'Y', including NULL, reads
                // as false.
                contractsPerCustomer.setCpiBased("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setAnniversaryPriceAdj(rs.getInt(index++));
                contractsPerCustomer.setNextAnniversaryDate(rs.getDate(index++));
                contractsPerCustomer.setSystemUserID(rs.getLong(index++));
                contractsPerCustomer.setTimestamp(rs.getTimestamp(index++));
                // Without a sales employee, the two EMPL1 columns, name and inactive date, are
                // null and are skipped with index += 2. Example: a NULL SALESEMPLOYEE_ID at column
                // 29 leaves index at 30, and the skip moves it to 32, which is ACCOUNTMANAGER_ID.
                long salesPersonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setSalesPerson(null);
                    index += 2;
                } else {
                    contractsPerCustomer.setSalesPerson(new Employee(salesPersonID));
                    contractsPerCustomer.getSalesPerson().setName(rs.getString(index++));
                    contractsPerCustomer.getSalesPerson().setDateInactive(rs.getDate(index++));
                }
                // The account manager brings three EMPL2 columns: name, employee number and
                // inactive date. A null ID therefore skips three.
                long accountManagerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setAccountManager(null);
                    index += 3;
                } else {
                    contractsPerCustomer.setAccountManager(new Employee(accountManagerID));
                    contractsPerCustomer.getAccountManager().setName(rs.getString(index++));
                    contractsPerCustomer.getAccountManager().setEmployeeNumber(rs.getLong(index++));
                    contractsPerCustomer.getAccountManager().setDateInactive(rs.getDate(index++));
                }
                contractsPerCustomer.setCommissionPayableSales("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setCommissionPayableAccMngr("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setFixedImageCarePerc(rs.getDouble(index++));
                contractsPerCustomer.setNoticeWeeks(rs.getInt(index++));
                // A null document URL becomes an empty string here, while load keeps it as null.
                String documentURL = rs.getString(index++);
                contractsPerCustomer.setContractDocumentURL(rs.wasNull() ? "" : documentURL);
                contractsPerCustomer.setFixedSpecChargePerc(rs.getDouble(index++));
                // The price index code and description come from the PRICEINDEX join. A null
                // PRICEINDEX_ID skips both, so the next read lands on column 45.
                long priceIndexID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setPriceIndex(null);
                    index += 2;
                } else {
                    contractsPerCustomer.setPriceIndex(new PriceIndex(priceIndexID));
                    contractsPerCustomer.getPriceIndex().setCode(rs.getString(index++));
                    contractsPerCustomer.getPriceIndex().setDescription(rs.getString(index++));
                }
                // Column 45 is the last, so index is not advanced.
                contractsPerCustomer.setPriceUpdateMethod(rs.getInt(index));
                al.add(contractsPerCustomer);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * The contract's own row by its ID, as load reads it (a contract is found by its ID alone, not
     * among the contracts of its customer).
     */
    @Override
    public void loadInfo(ContractsPerCustomer po) throws ServerArchipelException {
        load(po);
    }

    /**
     * Fills the given contract in place from the LOAD query, keyed by its ID. Only the contact
     * person is filled further, through genericLoadInfo. Gain and lost reasons, competitors and
     * the price index are created from their IDs alone, and the two employees get name, employee
     * number and inactive date from the join. A missing row becomes an SQLException with
     * NO_DATA_FOUND, thrown inside the try and so passed to ExceptionHandlerServer.handle like any
     * other failure.
     */
    public void load(ContractsPerCustomer po) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;
        // index serves both the single parameter and the result columns. Binding the ID at 1
        // leaves it at 2, which is exactly the CODE column, because column 1 of LOAD is the ID
        // already known.
        int index = 1;
        ResultSet rs = null;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(LOAD);
            ContractsPerCustomer contractsPerCustomer = po;

            // CONTRACTSPERCUSTOMER_ID
            stmt.setLong(index++, contractsPerCustomer.getID());
            rs = stmt.executeQuery();
            // Only the first row is read.
            if (rs.next()) {
                // CODE
                contractsPerCustomer.setCode(rs.getString(index++));
                // DATEACTIVE
                contractsPerCustomer.setDateActive(rs.getDate(index++));
                // DATEINACTIVE
                contractsPerCustomer.setDateInactive(rs.getDate(index++));
                // SIGNDATE
                contractsPerCustomer.setSignDate(rs.getDate(index++));
                // CONTINUESERVICE
                contractsPerCustomer.setContinueService("Y".equals(rs.getString(index++)));
                // SIGNALINGWEEKS
                contractsPerCustomer.setSignalingWeeks(rs.getInt(index++));
                // CONTRACTDOCUMENT
                contractsPerCustomer.setContractDocument(rs.getString(index++));
                // PURCHASEORDER
                contractsPerCustomer.setPurchaseOrder(rs.getString(index++));
                // PURCHASEORDEREXPIRATIONDATE
                contractsPerCustomer.setPurchaseOrderExpirationDate(rs.getDate(index++));
                // PURCHASEORDERVALUE
                contractsPerCustomer.setPurchaseOrderValue(rs.getDouble(index++));
                // CUSTOMER_ID
                contractsPerCustomer.setCustomer(new Customer(rs.getLong(index++)));
                long contactPersonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setContactPerson(null);
                } else {
                    contractsPerCustomer.setContactPerson(new ContactPerson(contactPersonID));

                }
                if (contractsPerCustomer.getContactPerson() != null) {
                    genericLoadInfo(contractsPerCustomer.getContactPerson());
                }
                long gainReasonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setGainReason(null);
                } else {
                    contractsPerCustomer.setGainReason(new GainLostReason(gainReasonID));
                }
                long gainCompetitorID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setGainCompetitor(null);
                } else {
                    contractsPerCustomer.setGainCompetitor(new Competitor(gainCompetitorID));
                }
                long lostCompetitorID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setLostCompetitor(null);
                } else {
                    contractsPerCustomer.setLostCompetitor(new Competitor(lostCompetitorID));
                }
                long lostReasonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setLostReason(null);
                } else {
                    contractsPerCustomer.setLostReason(new GainLostReason(lostReasonID));
                }
                contractsPerCustomer.setEstimatedWeeklySales(rs.getDouble(index++));
                contractsPerCustomer.setFixedWeightPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedSalesPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedReplacePerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedRentPerc(rs.getDouble(index++));
                contractsPerCustomer.setFixedWashPerc(rs.getDouble(index++));
                contractsPerCustomer.setCpiBased("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setAnniversaryPriceAdj(rs.getInt(index++));
                contractsPerCustomer.setNextAnniversaryDate(rs.getDate(index++));
                contractsPerCustomer.setSystemUserID(rs.getLong(index++));
                contractsPerCustomer.setTimestamp(rs.getTimestamp(index++));
                // The sales employee occupies columns 30 to 32. A null ID skips all three, so
                // index lands on ACCOUNTMANAGER_ID at 33.
                long salesPersonID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setSalesPerson(null);
                    index += 3;
                } else {
                    contractsPerCustomer.setSalesPerson(new Employee(salesPersonID));
                    contractsPerCustomer.getSalesPerson().setName(rs.getString(index++));
                    contractsPerCustomer.getSalesPerson().setEmployeeNumber(rs.getLong(index++));
                    contractsPerCustomer.getSalesPerson().setDateInactive(rs.getDate(index++));
                }
                long accountManagerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setAccountManager(null);
                    index += 3;
                } else {
                    contractsPerCustomer.setAccountManager(new Employee(accountManagerID));
                    contractsPerCustomer.getAccountManager().setName(rs.getString(index++));
                    contractsPerCustomer.getAccountManager().setEmployeeNumber(rs.getLong(index++));
                    contractsPerCustomer.getAccountManager().setDateInactive(rs.getDate(index++));
                }
                contractsPerCustomer.setCommissionPayableSales("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setCommissionPayableAccMngr("Y".equals(rs.getString(index++)));
                contractsPerCustomer.setFixedImageCarePerc(rs.getDouble(index++));
                contractsPerCustomer.setNoticeWeeks(rs.getInt(index++));
                contractsPerCustomer.setContractDocumentURL(rs.getString(index++));
                contractsPerCustomer.setFixedSpecChargePerc(rs.getDouble(index++));
                // LOAD has no PRICEINDEX join, so a null ID needs no skip, and the next column is
                // PRICEUPDATEMETHOD at 44.
                long priceIndexID = rs.getLong(index++);
                if (rs.wasNull()) {
                    contractsPerCustomer.setPriceIndex(null);
                } else {
                    contractsPerCustomer.setPriceIndex(new PriceIndex(priceIndexID));
                }
                contractsPerCustomer.setPriceUpdateMethod(rs.getInt(index));
            } else {
                // The message and SQL state are empty strings; the vendor code NO_DATA_FOUND is
                // what marks this case.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Binds all 38 insert parameters in the column order of the constructor's insert statement,
     * executes it and returns the new ID. The ID comes from getTableNextID before anything is
     * bound, and any failure there is replaced by an SQLException with the msgFail_to_get_nextID
     * message from the resource bundle. CUSTOMER_ID is taken from parentID rather than from the
     * contract's customer, SYSTEMUSER_ID from sysUserID, and TIMESTAMP from the current server
     * time.
     */
    public long create(PreparedStatement stmt, long parentID, ContractsPerCustomer po, long sysUserID) throws SQLException {
        long id = 0;
        int index = 1;
        ContractsPerCustomer contractsPerCustomer = po;
        try {
            id = getTableNextID(Transaction.getConnection(), "CONTRACTSPERCUSTOMER");
        } catch (Exception ex) {
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
        }

        // Parameter 1 is the new ID. The next statement also copies it into po, before the insert
        // runs.
        stmt.setLong(index++, id);
        // new inserted object copy newly generated id
        po.setID(id);
        // CODE
        stmt.setString(index++, contractsPerCustomer.getCode());
        // DATEACTIVE
        stmt.setDate(index++, contractsPerCustomer.getDateActive());
        // DATEINACTIVE
        stmt.setDate(index++, contractsPerCustomer.getDateInactive());
        // SIGNDATE
        stmt.setDate(index++, contractsPerCustomer.getSignDate());
        // CONTINUESERVICE
        stmt.setString(index++, (contractsPerCustomer.isContinueService() ? "Y" : "N"));
        // SIGNALINGWEEKS
        stmt.setInt(index++, contractsPerCustomer.getSignalingWeeks());
        // CONTRACTDOCUMENT
        stmt.setString(index++, contractsPerCustomer.getContractDocument());
        // PURCHASEORDER
        stmt.setString(index++, contractsPerCustomer.getPurchaseOrder());
        // PURCHASEORDEREXPIRATIONDATE
        stmt.setDate(index++, contractsPerCustomer.getPurchaseOrderExpirationDate());
        // PURCHASEORDERVALUE
        stmt.setDouble(index++, contractsPerCustomer.getPurchaseOrderValue());
        // CUSTOMER_ID
        stmt.setLong(index++, parentID);
        // When an optional reference is absent, SQL NULL of type NUMERIC is bound; otherwise its
        // ID is bound. Either way one parameter is used per column, so the positions that follow
        // stay fixed.
        if (contractsPerCustomer.getContactPerson() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getContactPerson().getID());
        }
        if (contractsPerCustomer.getGainReason() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getGainReason().getID());
        }
        if (contractsPerCustomer.getGainCompetitor() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getGainCompetitor().getID());
        }
        if (contractsPerCustomer.getLostCompetitor() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getLostCompetitor().getID());
        }
        if (contractsPerCustomer.getLostReason() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getLostReason().getID());
        }
        // ESTIMATEDWEEKLYSALES
        stmt.setDouble(index++, contractsPerCustomer.getEstimatedWeeklySales());
        // FIXEDWEIGHTPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedWeightPerc());
        // FIXEDSALESPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedSalesPerc());
        // FIXEDREPLACEPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedReplacePerc());
        // FIXEDRENTPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedRentPerc());
        // FIXEDWASHPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedWashPerc());
        // CPIBASED
        stmt.setString(index++, (contractsPerCustomer.isCpiBased() ? "Y" : "N"));
        // ANNIVERSARYPRICEADJ
        stmt.setInt(index++, contractsPerCustomer.getAnniversaryPriceAdj());
        // NEXTANNIVERSARYDATE
        stmt.setDate(index++, contractsPerCustomer.getNextAnniversaryDate());
        // SYSTEMUSER_ID
        stmt.setLong(index++, sysUserID);
        // TIMESTAMP
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // SALESEMPLOYEE_ID
        if (contractsPerCustomer.getSalesPerson() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getSalesPerson().getID());
        }
        // ACCOUNTMANAGER_ID
        if (contractsPerCustomer.getAccountManager() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getAccountManager().getID());
        }
        // COMMISSIONPAYABLESALES
        stmt.setString(index++, (contractsPerCustomer.isCommissionPayableSales() ? "Y" : "N"));
        // COMMISSIONPAYABLEACCMNGR
        stmt.setString(index++, (contractsPerCustomer.isCommissionPayableAccMngr() ? "Y" : "N"));
        // FIXEDIMAGECAREPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedImageCarePerc());
        //NOTICEWEEKS
        stmt.setInt(index++, contractsPerCustomer.getNoticeWeeks());
        //CONTRACTDOCUMENTURL
        stmt.setString(index++, contractsPerCustomer.getContractDocumentURL());
        //FIXEDSPECCHARGEPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedSpecChargePerc());
        // PRICEINDEX_ID
        if (contractsPerCustomer.getPriceIndex() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getPriceIndex().getID());
        }
        // Parameter 38, PRICEUPDATEMETHOD; index is not advanced because this is the last one.
        stmt.setInt(index, contractsPerCustomer.getPriceUpdateMethod());
        stmt.execute();
        return id;
    }

    public void actionsAfterCreatePO(ContractsPerCustomer po) throws ServerArchipelException {

    }

    /**
     * Binds the update statement: 37 SET values in the same order as create, without the ID, then
     * the contract's ID as parameter 38 for the where clause. Nothing is caught here, so any
     * SQLException reaches the caller, including the NO_DATA_FOUND one raised below.
     */
    public void store(PreparedStatement stmt, long parentID, ContractsPerCustomer po, long sysUserID) throws Exception {

        ContractsPerCustomer contractsPerCustomer = po;
        int index = 1;
        // CODE
        stmt.setString(index++, contractsPerCustomer.getCode());
        // DATEACTIVE
        stmt.setDate(index++, contractsPerCustomer.getDateActive());
        // DATEINACTIVE
        stmt.setDate(index++, contractsPerCustomer.getDateInactive());
        // SIGNDATE
        stmt.setDate(index++, contractsPerCustomer.getSignDate());
        // CONTINUESERVICE
        stmt.setString(index++, (contractsPerCustomer.isContinueService() ? "Y" : "N"));
        // SIGNALINGWEEKS
        stmt.setInt(index++, contractsPerCustomer.getSignalingWeeks());
        // CONTRACTDOCUMENT
        stmt.setString(index++, contractsPerCustomer.getContractDocument());
        // PURCHASEORDER
        stmt.setString(index++, contractsPerCustomer.getPurchaseOrder());
        // PURCHASEORDEREXPIRATIONDATE
        stmt.setDate(index++, contractsPerCustomer.getPurchaseOrderExpirationDate());
        // PURCHASEORDERVALUE
        stmt.setDouble(index++, contractsPerCustomer.getPurchaseOrderValue());
        // CUSTOMER_ID
        stmt.setLong(index++, parentID);
        // CONTACTPERSON_ID
        if (contractsPerCustomer.getContactPerson() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getContactPerson().getID());
        }
        if (contractsPerCustomer.getGainReason() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getGainReason().getID());
        }
        if (contractsPerCustomer.getGainCompetitor() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getGainCompetitor().getID());
        }
        if (contractsPerCustomer.getLostCompetitor() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getLostCompetitor().getID());
        }
        if (contractsPerCustomer.getLostReason() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getLostReason().getID());
        }
        // ESTIMATEDWEEKLYSALES
        stmt.setDouble(index++, contractsPerCustomer.getEstimatedWeeklySales());
        // FIXEDWEIGHTPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedWeightPerc());
        // FIXEDSALESPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedSalesPerc());
        // FIXEDREPLACEPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedReplacePerc());
        // FIXEDRENTPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedRentPerc());
        // FIXEDWASHPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedWashPerc());
        // CPIBASED
        stmt.setString(index++, (contractsPerCustomer.isCpiBased() ? "Y" : "N"));
        // ANNIVERSARYPRICEADJ
        stmt.setInt(index++, contractsPerCustomer.getAnniversaryPriceAdj());
        // NEXTANNIVERSARYDATE
        stmt.setDate(index++, contractsPerCustomer.getNextAnniversaryDate());
        // SYSTEMUSER_ID
        stmt.setLong(index++, sysUserID);
        // TIMESTAMP
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // SALESEMPLOYEE_ID
        if (contractsPerCustomer.getSalesPerson() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getSalesPerson().getID());
        }
        // ACCOUNTMANAGER_ID
        if (contractsPerCustomer.getAccountManager() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getAccountManager().getID());
        }
        // COMMISSIONPAYABLESALES
        stmt.setString(index++, (contractsPerCustomer.isCommissionPayableSales() ? "Y" : "N"));
        // COMMISSIONPAYABLEACCMNGR
        stmt.setString(index++, (contractsPerCustomer.isCommissionPayableAccMngr() ? "Y" : "N"));
        // FIXEDIMAGECAREPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedImageCarePerc());
        //NOTICEWEEKS
        stmt.setInt(index++, contractsPerCustomer.getNoticeWeeks());
        //CONTRACTDOCUMENTURL
        stmt.setString(index++, contractsPerCustomer.getContractDocumentURL());
        //FIXEDSPECCHARGEPERC
        stmt.setDouble(index++, contractsPerCustomer.getFixedSpecChargePerc());
        // PRICEINDEX_ID
        if (contractsPerCustomer.getPriceIndex() == null) {
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index++, contractsPerCustomer.getPriceIndex().getID());
        }
        // PRICEUPDATEMETHOD is parameter 37 here, and the increment puts the ID at 38.
        stmt.setInt(index++, contractsPerCustomer.getPriceUpdateMethod());
        stmt.setLong(index++, po.getID());
        // Zero updated rows means no row has this ID, and that case is reported as NO_DATA_FOUND.
        int rows = stmt.executeUpdate();
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * When the given contract continues service, every contract of the same customer whose
     * DATEINACTIVE is before the given one's loses its CONTINUESERVICE flag. Example: existing
     * contracts end on day 10 and day 40, and the new one ends on day 30. Only the day 10 contract
     * is reset to 'N'.
     */
    protected void actionsBeforeCreate(ContractsPerCustomer cpc) throws ServerArchipelException {
        if (cpc.isContinueService()) {
            // Reset CONTINUESERVICE to N on the customer's contracts that end before this one.
            updateContinueServiceForAllContracts(cpc);
        }
    }

    public void actionsAfterStorePO(ContractsPerCustomer po) throws ServerArchipelException {

    }

    /**
     * Casts to ContractsPerCustomer and reads its customer's ID. The contract must have a customer
     * set, or the call fails with a NullPointerException.
     */
    public long getParentID(PersistentObject po) {
        ContractsPerCustomer contractspercustomer = (ContractsPerCustomer) po;
        return contractspercustomer.getCustomer().getID();
    }

    /**
     * Identifies the contract in messages by its code; a null code prints as the text null.
     */
    public String getErrorMessage(PersistentObject po) {
        ContractsPerCustomer contractspercustomer = (ContractsPerCustomer) po;
        return "Contract per customer : " + contractspercustomer.getCode()
                ;

    }

    /**
     * Ends all contracts of a customer as of inactiveDate with two updates on the same connection,
     * advancing the progress bar after each. The lost reason and lost competitor are written only
     * when given; each adds a SET clause and shifts the later parameters. No exception is caught
     * here: an SQLException from either update reaches the caller, and this method does not undo
     * the first update.
     */
    public void setContractsPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, java.sql.Date inactiveDate, GainLostReason lostReason, Competitor competitor) throws java.sql.SQLException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        java.sql.Timestamp timeStamp = new java.sql.Timestamp(System.currentTimeMillis());
        // Both updates write the same user and timestamp, so all rows changed by one call share
        // them.
        long sysUserID = getSession().getSysUserProfile().getID();
        try {

            String sqlStatement = "UPDATE CONTRACTSPERCUSTOMER "
                    + " SET DATEINACTIVE = ? , "
                    + "SYSTEMUSER_ID = ?, TIMESTAMP = ? ";
            // Parameter positions depend on which optional values are present. Example: with both
            // a lost reason and a competitor, the binds are date 1, user 2, timestamp 3, reason 4,
            // competitor 5, customer 6, date 7. With neither, the customer is 4 and the date 5.
            if (lostReason != null) {
                sqlStatement += ", LOSTREASON_ID = ? ";
            }
            if (competitor != null) {
                sqlStatement += ", LOSTCOMPETITOR_ID = ? ";
            }
            // Contracts that started on or before inactiveDate receive inactiveDate as their end
            // date, including those that already ended before it.
            sqlStatement += " WHERE CUSTOMER_ID = ? AND DATEACTIVE <= ? ";

            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            stmt.setDate(i++, inactiveDate);
            stmt.setLong(i++, sysUserID);
            stmt.setTimestamp(i++, timeStamp);
            if (lostReason != null) {
                stmt.setLong(i++, lostReason.getID());
            }
            if (competitor != null) {
                stmt.setLong(i++, competitor.getID());
            }
            stmt.setLong(i++, customer.getID());
            stmt.setDate(i++, inactiveDate);
            stmt.execute();

            proxyPL.incrementBar();

            // Contracts that start after inactiveDate get a DATEINACTIVE equal to their DATEACTIVE.

            sqlStatement = "UPDATE CONTRACTSPERCUSTOMER "
                    + " SET DATEINACTIVE = DATEACTIVE , "
                    + "SYSTEMUSER_ID = ?, TIMESTAMP = ? ";
            if (lostReason != null) {
                sqlStatement += ", LOSTREASON_ID = ? ";
            }
            if (competitor != null) {
                sqlStatement += ", LOSTCOMPETITOR_ID = ? ";
            }
            // The strict > complements the first update's <=, so each contract of the customer
            // with a non-null DATEACTIVE is changed by exactly one of the two updates.
            sqlStatement += " WHERE CUSTOMER_ID = ? AND DATEACTIVE > ? ";

            // The first statement is closed before stmt is reassigned, because the finally block
            // closes only the second one.
            DbUtils.close(stmt);

            stmt = con.prepareStatement(sqlStatement);
            i = 1;

            stmt.setLong(i++, sysUserID);
            stmt.setTimestamp(i++, timeStamp);
            if (lostReason != null) {
                stmt.setLong(i++, lostReason.getID());
            }
            if (competitor != null) {
                stmt.setLong(i++, competitor.getID());
            }
            stmt.setLong(i++, customer.getID());
            stmt.setDate(i++, inactiveDate);
            stmt.execute();

            proxyPL.incrementBar();
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Tells whether the customer has a contract covering startDate, both ends included, whose
     * ANNIVERSARYPRICEADJ is anything other than 1. A row with NULL in that column does not count,
     * since the comparison is not true for NULL. It returns true for a count above zero. It
     * returns false when nothing matches, and also when an error is handled without being
     * rethrown.
     */
    public boolean hasAniversaryPrice(long customerID, java.sql.Date startDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        String sqlStatement = null;
        try {

            con = Transaction.getConnection();
            // Uses: dateactive <= date <= dateinactive
            sqlStatement = "select count(cpc.contractspercustomer_id) " +
                    "from contractspercustomer cpc " +
                    "where cpc.dateactive <= ? " +
                    "and cpc.dateinactive >= ? " +
                    "and cpc.customer_id = ? " +
                    "and cpc.anniversarypriceadj != 1 ";

            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            stmt.setDate(i++, startDate);
            stmt.setDate(i++, startDate);
            stmt.setLong(i++, customerID);
            rs = stmt.executeQuery();
            // A count without group by yields one row even when nothing matches, so in practice
            // the count test below decides the result.
            if (!rs.next()) {
                return false;
            } else {
                long count = rs.getLong(1);
                if (count <= 0) {
                    return false;
                } else {
                    return true;
                }
            }

        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    /**
     * Returns the most recently started contract that is active today, or that has
     * already ended but continues service.
     *
     * @param customerID the customer identifier
     * @return the contract, or null if there is none
     * @throws ServerArchipelException
     */
    public ContractsPerCustomer getYoungestAndActiveContract(long customerID) throws ServerArchipelException {
        return getYoungestAndActiveContract(customerID, new java.sql.Date(System.currentTimeMillis()));
    }

    /**
     * Returns the most recently started contract that is active on the given date, or
     * that has ended before it but continues service.
     *
     * @param customerID the customer identifier
     * @param date       the date
     * @return the contract, or null if there is none
     * @throws ServerArchipelException
     */
    public ContractsPerCustomer getYoungestAndActiveContract(long customerID, java.sql.Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ContractsPerCustomer cpc = null;
        try {
            // Active contracts: DATEACTIVE <= date <= DATEINACTIVE.
            // Also contracts that ended before the date but have CONTINUESERVICE = 'Y'.
            // The one with the biggest DATEACTIVE is chosen.
            String sqlStatement = "select CONTRACTSPERCUSTOMER_ID " +
                    "FROM CONTRACTSPERCUSTOMER " +
                    "WHERE CUSTOMER_ID = ? " +
                    "and ((DATEACTIVE <= ? and DATEINACTIVE >= ?) or  (DATEACTIVE <= ? and DATEINACTIVE < ? and CONTINUESERVICE = 'Y')) " +
                    "ORDER BY DATEACTIVE desc";

            // Unlike getActiveContract, both kinds of match are ranked together by DATEACTIVE, so
            // an ended continue-service contract that started later outranks a currently active
            // one. Example: an active contract runs day 1 to day 50, and a continue-service
            // contract runs day 5 to day 8. On day 20 the day 5 contract is returned, where
            // getActiveContract would return the day 1 one.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            // Parameters 2 to 5 all take the same date, two for each branch of the where clause.
            stmt.setDate(2, date);
            stmt.setDate(3, date);
            stmt.setDate(4, date);
            stmt.setDate(5, date);
            rs = stmt.executeQuery();
            // The first ID is filled by loadInfo. With no match, cpc stays null and is returned as
            // such.
            if (rs.next()) {
                cpc = new ContractsPerCustomer(rs.getLong(1));
                loadInfo(cpc);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cpc;
    }

    /**
     * Moves every contract that points at contactPersonID over to replaceContactPersonID, across
     * all customers; zero matching rows is not an error. Only SQLException is caught and handed to
     * the handler.
     */
    public void updateContractsPerCustForReplacedPerson(long contactPersonID, long replaceContactPersonID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        String sqlStatement = null;
        try {

            sqlStatement = "update contractspercustomer c\n" +
                    "   set c.contactperson_id = ?\n" +
                    " where c.contactperson_id = ?";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, replaceContactPersonID);
            stmt.setLong(2, contactPersonID);

            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Clears CONTINUESERVICE on the customer's contracts whose DATEINACTIVE is strictly before
     * cpc's, stamping them with the session user and the current time. cpc itself is not changed,
     * since its end date is not before itself, and neither is any contract ending on the same day.
     * A null DATEINACTIVE in cpc matches no row, because a comparison with NULL is never true in
     * SQL.
     */
    public void updateContinueServiceForAllContracts(ContractsPerCustomer cpc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update CONTRACTSPERCUSTOMER \r\n" +
                    "   set CONTINUESERVICE = 'N', SYSTEMUSER_ID = ?, timestamp = ? \r\n" +
                    " where CUSTOMER_ID = ? \r\n" +
                    "   and DATEINACTIVE < ? \r\n";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The user ID comes from the session here, not from a parameter as in create and
            // store.
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, cpc.getCustomer().getID());
            stmt.setDate(index++, cpc.getDateInactive());

            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Returns the ID and purchase order of the contract that applies on a date, or null if none,
     * reading only those two columns instead of loading the whole contract. The active interval is
     * right-open, so on its end date a contract qualifies only through CONTINUESERVICE, and the
     * continue-service branch does not look at DATEACTIVE. Example: a contract from day 1 to day
     * 10 with CONTINUESERVICE 'N' is found for day 9 but not for day 10, while getActiveContract
     * would find it on day 10.
     */
    public DTOCode getActiveContractInfoForCustomerId(long customerID, java.sql.Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Active contracts: DATEACTIVE <= date < DATEINACTIVE.
            // Also contracts that ended on or before the date but have CONTINUESERVICE = 'Y'.
            // The one with the biggest DATEACTIVE is chosen.
            String sqlStatement = "select CONTRACTSPERCUSTOMER_ID, PURCHASEORDER" +
                    "   from CONTRACTSPERCUSTOMER " +
                    " where CUSTOMER_ID = ? and ((DATEACTIVE <= ? and DATEINACTIVE > ?) or\r\n" +
                    "       (DATEINACTIVE <= ? and CONTINUESERVICE = 'Y')) " +
                    " order by DATEACTIVE desc ";

            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            stmt.setDate(idx++, date);
            // This is the second one because the first interval is left closed right open
            stmt.setDate(idx++, date);
            // For the second interval
            stmt.setDate(idx, date);

            rs = stmt.executeQuery();

            // Ordering by DATEACTIVE desc makes the first row the latest-starting match across
            // both branches.
            if (rs.next()) {
                // DTOCode is built from the ID and the PURCHASEORDER string, which may be null.
                return new DTOCode(rs.getLong(1), rs.getString(2));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return null;
    }
}
