/*
 * Reads one page of customers for a REST layer, using keyset pagination on the pair (TIMESTAMP,
 * CUSTOMER_ID), and maps each row into a CustomerInfoDTO. getCustomers turns the requested
 * category names into twelve load flags. Each flag switches on both a select fragment builder and
 * its matching reader, and the WEB portal, EDI and locker flags also add their outer joins. The
 * readers walk one column index, passed along through their int return values, so a fragment's
 * columns and its reader's getters must agree in both count and order. The PersistenceDelegate
 * write, load and collection hooks are stubs that touch no database.
 */
package obvatia.dal.rest;

import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.CustomerInfoCategories;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.customer.CustomerBillInfo;
import obvatia.rest.dtos.customer.CustomerContainerInfo;
import obvatia.rest.dtos.customer.CustomerDeliveryDaysInfo;
import obvatia.rest.dtos.customer.CustomerDeliveryInfo;
import obvatia.rest.dtos.customer.CustomerEDIInfo;
import obvatia.rest.dtos.customer.CustomerGarmentInfo;
import obvatia.rest.dtos.customer.CustomerGeneralInfo;
import obvatia.rest.dtos.customer.CustomerInfoDTO;
import obvatia.rest.dtos.customer.CustomerLockerManagementInfo;
import obvatia.rest.dtos.customer.CustomerOrderingInfo;
import obvatia.rest.dtos.customer.CustomerSpecialInfo;
import obvatia.rest.dtos.customer.CustomerWEBPortalInfo;
import obvatia.rest.dtos.customer.MasterAccountInfo;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Repository;

/**
 * Registered by Spring as a repository bean. The class is final and declares no fields, so all
 * per-request state lives in the local variables of getCustomers.
 */
@Repository
public final class PDCustomerRest extends PersistenceDelegate<Customer> implements IPDCustomerRest {

    /**
     * Returns up to paginationInfo.getNrRecords() customers whose (TIMESTAMP, CUSTOMER_ID) comes
     * after the pair given by getLastTimestamp() and getCursor(). fields is matched against the
     * category names, and a name that matches no category has no effect. A customerNumber above 0
     * adds an equality filter on C.CUSTOMERNUMBER, while 0 or a negative value leaves every
     * customer eligible.
     */
    @Override
    public PaginableList<CustomerInfoDTO> getCustomers(PaginationRequestParamDTO paginationInfo, List<String> fields, long customerNumber)
        throws ServerArchipelException {

        // The connection is fetched before the try block, so anything getConnection throws leaves
        // the method directly and never reaches the handler or the finally below.
        Connection con = Transaction.getConnection();
        // Starts as null so that the finally block has a value to pass to DbUtils.close, even when
        // prepareStatement or executeQuery fails before the statement or result set is assigned.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Holds the page in the order of the query's order by clause, which is TIMESTAMP first and
        // then CUSTOMER_ID.
        List<CustomerInfoDTO> customerList = new ArrayList<>();
        // id and timestamp keep 0 and null when no row is read, and those defaults are what the
        // returned list then carries.
        long id = 0;
        String timestamp = null;
        // Only the rs.next() call after the read loop can set this to true.
        boolean hasNextPage = false;
        // A null fields list loads every category. An empty list loads only the main fields.
        boolean loadGeneral = fields == null || fields.contains(CustomerInfoCategories.GENERALINFO.getCategoryName());
        // Each flag is computed once and used twice: to add its select fragment and to decide
        // whether its reader consumes columns. This shared use keeps the query and the readers in
        // step.
        boolean loadMasterACCFields = fields == null || fields.contains(CustomerInfoCategories.MASTERACCINFO.getCategoryName());
        // This flag also adds the CIO outer join. The WEB portal fragment reads CIO columns, so
        // the join and the fragment must be switched on together.
        boolean loadWEBPortalInfoFields = fields == null || fields.contains(CustomerInfoCategories.WEBPORTALINFO.getCategoryName());
        boolean loadOrderingInfoFields = fields == null || fields.contains(CustomerInfoCategories.ORDERINGINFO.getCategoryName());
        boolean loadDeliveryInfoFields = fields == null || fields.contains(CustomerInfoCategories.DELIVERYINFO.getCategoryName());
        boolean loadContainerInfoFields = fields == null || fields.contains(CustomerInfoCategories.CONTAINERINFO.getCategoryName());
        boolean loadBillingInfoFields = fields == null || fields.contains(CustomerInfoCategories.BILLINGINFO.getCategoryName());
        boolean loadGarmentInfoFields = fields == null || fields.contains(CustomerInfoCategories.GARMENTINFO.getCategoryName());
        boolean loadSpecialInfoFields = fields == null || fields.contains(CustomerInfoCategories.SPECIALINFO.getCategoryName());
        // This flag also adds the EDI outer join, which the contact person subqueries in
        // getEdiInfoFields refer to by its alias.
        boolean loadEDIInfoFields = fields == null || fields.contains(CustomerInfoCategories.EDIINFO.getCategoryName());
        // This flag also adds the CLOCKERM outer join, and the locker fragment selects only
        // columns from that alias.
        boolean loadLockerManagementInfoFields = fields == null || fields.contains(CustomerInfoCategories.LOCKERMANAGEMENTINFO.getCategoryName());
        // Delivery days is both the last fragment and the last reader, so its single listagg
        // column is always the final column of the row.
        boolean loadDeliveryDaysInfoFields = fields == null || fields.contains(CustomerInfoCategories.DELIVERYDAYSINFO.getCategoryName());

        // The main columns are always selected and follow CUSTOMER_ID and TIMESTAMP, so they take
        // positions 3 to 7. readMainInfoFields reads exactly these five columns in this order.
        String mainFields = ", C.CUSTOMERNUMBER, C.NAME CUSTOMERNAME, C.LEGACYCUSTOMERNUMBER, C.LEGALNAME, C.SEARCHNAME\n";

        // The inner join on PROCESSBU leaves out any customer whose default business unit has no
        // BUSINESSUNIT row. The CBI outer join is added whatever the flags are, because both the
        // billing fragment and the outer join alias CBI depend on it.
        try {
            // Each select fragment starts with its own leading comma. Its columns must stay in the
            // same order as the matching read method, because the readers use column positions and
            // not column names. The fragments are appended in the same order in which the readers
            // are called below.
            String sqlStatement = "select C.CUSTOMER_ID, C.TIMESTAMP" + mainFields
                + getGeneralFields(loadGeneral) + getMasterACCFields(loadMasterACCFields) + getWEBPortalFields(loadWEBPortalInfoFields)
                + getOrderingFields(loadOrderingInfoFields) + getDeliveryInfoFields(loadDeliveryInfoFields)
                + getContainerInfoFields(loadContainerInfoFields) + getBillingInfoFields(loadBillingInfoFields)
                + getGarmentInfoFields(loadGarmentInfoFields) + getSpecialInfoFields(loadSpecialInfoFields)
                + getEdiInfoFields(loadEDIInfoFields) + getLockerManagementInfoFields(loadLockerManagementInfoFields)
                + getDeliveryDaysFieldsInfo(loadDeliveryDaysInfoFields)
                + "from CUSTOMER C join BUSINESSUNIT PROCESSBU on C.DEFAULTBUSINESSUNIT_ID = PROCESSBU.BUSINESSUNIT_ID\n"
                + "left outer join BUSINESSUNIT INVOICEBU on C.DEFAULTINVOICEBUSINESSUNIT_ID = INVOICEBU.BUSINESSUNIT_ID\n"
                + "left outer join CUSTOMERBILLINGINFO CBI on CBI.CUSTOMER_ID = C.CUSTOMER_ID\n"
                + (loadWEBPortalInfoFields ? "left outer join CUSTOMERINTERNETOPTIONS CIO on C.CUSTOMER_ID = CIO.CUSTOMER_ID\n" : "")
                + (loadEDIInfoFields ? "left outer join CUSTOMEREDIINFO EDI on C.CUSTOMER_ID = EDI.CUSTOMER_ID\n" : "")
                + (loadLockerManagementInfoFields ? "left outer join CUSTOMERLOCKERMANAGEMENT CLOCKERM on CLOCKERM.CUSTOMER_ID = C.CUSTOMER_ID\n" : "")
                + "where (C.TIMESTAMP > ? or (C.TIMESTAMP = ? and C.CUSTOMER_ID > ?))\n" + (customerNumber > 0 ? "and C.CUSTOMERNUMBER = ?\n" : "")
                + "order by C.TIMESTAMP, C.CUSTOMER_ID\n" + "fetch next ? rows only";

            // The bind order follows the placeholders: the timestamp twice, then the cursor, then
            // the optional customer number, then the row limit.
            int index = 1;
            // The SQL text depends on the flags and on customerNumber, so the statement is built
            // and prepared anew on every call.
            stmt = con.prepareStatement(sqlStatement);
            // set the timestamp and cursor that was send as request parameter on the where clause
            stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
            // Together with the cursor, this forms a keyset condition. Example: with last
            // timestamp T and cursor 42, a row with a later timestamp qualifies, and so does a row
            // with timestamp T whose id is above 42. Rows that share T across a page boundary are
            // therefore neither skipped nor repeated, given the order by TIMESTAMP, CUSTOMER_ID.
            stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
            // The cursor breaks ties only among rows whose timestamp equals the last one, so it
            // has to be the CUSTOMER_ID of the last row of the previous page.
            stmt.setLong(index++, paginationInfo.getCursor());
            // This test must match the one that added the "and C.CUSTOMERNUMBER = ?" clause, or
            // every later bind shifts. With a customer number the row limit is parameter 5;
            // without one it is parameter 4.
            if (customerNumber > 0L) {
                stmt.setLong(index++, customerNumber);
            }
            // set the nr of records to be returned +1; this one is extra than is enough to detect if another page is available
            stmt.setInt(index, paginationInfo.getNrRecords() + 1);
            // The result holds at most getNrRecords() + 1 rows, because of the fetch next clause.
            rs = stmt.executeQuery();

            // Reads at most getNrRecords() rows; the query fetches one row more, and that surplus
            // row is left unread here so the check after the loop can see it.
            while ((customerList.size() < paginationInfo.getNrRecords()) && rs.next()) {
                // Column positions restart at 1 for every row, so the index shared by the readers
                // has to be reset here.
                index = 1;
                // id and timestamp are overwritten on each row, so after the loop they hold the
                // last row read and are used as the next page cursor.
                id = rs.getLong(index++); // the CUSTOMER_ID
                // Assumes C.TIMESTAMP is never null, because toLocalDateTime is called directly on
                // the result.
                timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();
                // readMainInfoFields calls getMainInfo() on this object without creating one, so
                // it relies on a new CustomerInfoDTO already holding a main info object. The
                // category objects, by contrast, are only created by their readers.
                CustomerInfoDTO customer = new CustomerInfoDTO();
                // Each reader takes the next free column index and returns the index that follows
                // its own columns. A skipped category returns the index unchanged, just as its
                // select fragment is left empty.
                index = readMainInfoFields(rs, index, customer);
                // Worked positions with every category loaded: the main fields end at 7, so this
                // reader gets 8, reads 28 columns (8 to 35) and returns 36. If general is not
                // requested, the master account reader starts at 8 instead.
                index = readGeneralInfoFields(rs, index, customer, loadGeneral);
                // Six master account columns, at 36 to 41 when all categories load, returning 42.
                index = readMasterACCInfoFields(rs, index, customer, loadMasterACCFields);
                // Seven columns, at 42 to 48 with everything loaded, returning 49.
                index = readWEBPortalInfoFields(rs, index, customer, loadWEBPortalInfoFields);
                // Eight columns, at 49 to 56 with everything loaded, returning 57.
                index = readOrderingInfoFields(rs, index, customer, loadOrderingInfoFields);
                // Fourteen columns, at 57 to 70 with everything loaded, returning 71.
                index = readDeliveryInfoFields(rs, index, customer, loadDeliveryInfoFields);
                // One column, at 71 with everything loaded, returning 72.
                index = readContainerInfoFields(rs, index, customer, loadContainerInfoFields);
                // Forty-eight columns, at 72 to 119 with everything loaded, returning 120.
                index = readBillingInfoFields(rs, index, customer, loadBillingInfoFields);
                // Thirty-four columns, at 120 to 153 with everything loaded, returning 154.
                index = readGarmentInfoFields(rs, index, customer, loadGarmentInfoFields);
                // Two columns, at 154 and 155 with everything loaded, returning 156. EDI then
                // takes 156 to 159, locker takes 160 to 163, and delivery days reads column 164.
                index = readSpecialInfoFields(rs, index, customer, loadSpecialInfoFields);
                index = readEdiInfoFields(rs, index, customer, loadEDIInfoFields);
                index = readLockerManagementInfoFields(rs, index, customer, loadLockerManagementInfoFields);
                // This is the last column, so the returned index is not needed.
                readDeliveryDaysInfoFields(rs, index, customer, loadDeliveryDaysInfoFields);

                // The row is added only after every reader has returned, so a failure partway
                // through a row never adds a half-filled customer.
                customerList.add(customer);
            }

            // A row still left after the page was filled means another page exists. It is only
            // true when the query returned getNrRecords() + 1 rows.
            hasNextPage = rs.next();
        } catch (Exception e) {
            // Every exception raised inside the try reaches this handler. That includes
            // SQLExceptions and also runtime exceptions from parsing the delivery day strings,
            // since that parsing runs inside the read loop.
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the result set and the statement are closed here. The connection comes from
            // Transaction and is not closed in this method.
            DbUtils.close(rs, stmt);
        }

        // The cursor returned is the CUSTOMER_ID of the last row read, or 0 when no further page
        // exists. The timestamp is always that of the last row read, and stays null on an empty
        // page. Example: with 10 requested and 11 rows fetched, the 10th row's id and timestamp
        // are returned as the next cursor.
        return new PaginableList<>(customerList, (hasNextPage ? id : 0), timestamp);
    }

    /**
     * Like every category reader, this returns the index unchanged and creates no category object
     * when load is false. Otherwise it reads PRICECONCERNCODE and INVOICECOUPLINGCODE, so the
     * index grows by 2.
     */
    private int readSpecialInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setSpecialInfo(new CustomerSpecialInfo());

        c.getSpecialInfo().setPriceConcernCode(rs.getString(index++));
        c.getSpecialInfo().setInvoiceCouplingCode(rs.getString(index++));

        return index;
    }

    /**
     * The four columns here need the EDI outer join. Without an EDI row they read as 0 and null.
     */
    private int readEdiInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setEdiInfo(new CustomerEDIInfo());

        // getLong returns 0 when no EDI contact person exists, because the scalar subquery then
        // yields NULL.
        c.getEdiInfo().setEdiContactPersonNumber(rs.getLong(index++));
        // The name is null when the customer has no EDI row or no EDI contact person, because the
        // scalar subquery then matches nothing.
        c.getEdiInfo().setEdiContactPersonName(rs.getString(index++));
        c.getEdiInfo().setRequisitionNumber(rs.getString(index++));
        c.getEdiInfo().setAccountingString(rs.getString(index++));

        return index;
    }

    /**
     * Reads four columns, all from CLOCKERM, and advances the index by 4.
     */
    private int readLockerManagementInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setLockerManagementInfo(new CustomerLockerManagementInfo());

        // Flags are stored as "Y". Any other value, and also null, maps to false.
        c.getLockerManagementInfo().setUseLockerObligated("Y".equals(rs.getString(index++)));
        c.getLockerManagementInfo().setChargeRent(rs.getInt(index++));
        c.getLockerManagementInfo().setChargeService(rs.getInt(index++));
        c.getLockerManagementInfo().setFixedNumberBank(rs.getInt(index++));

        return index;
    }

    /**
     * Reads 34 columns in the exact order of getGarmentInfoFields. Code lookups come from scalar
     * subqueries, so an unset foreign key reads as null.
     */
    private int readGarmentInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setGarmentInfo(new CustomerGarmentInfo());

        c.getGarmentInfo().setServiceTeamCode(rs.getString(index++));
        c.getGarmentInfo().setReturnGarmentsOn(rs.getInt(index++));
        c.getGarmentInfo().setOutscanSort(rs.getInt(index++));
        c.getGarmentInfo().setScansOnDeliveryNote(rs.getInt(index++));
        c.getGarmentInfo().setSuppressPrintDelNoteBatch("Y".equals(rs.getString(index++)));
        // This flag is the garment-level C.LOCKERMANAGEMENT column, not the CLOCKERM join. It is
        // therefore filled whether or not the locker management category is requested.
        c.getGarmentInfo().setLockerManagement("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setUsesGarmentDispenser("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setCodeGarmentsUniquely("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setCogAllowedOnlyPLPC("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setSwingSuitDelivery("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setAllowAutomaticSales("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setSeasonAutoFlagAllowed("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setDepositStockAllowed("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setCustomerMarkingGarment(rs.getString(index++));
        c.getGarmentInfo().setCodeLabelLayoutCode(rs.getString(index++));
        c.getGarmentInfo().setNameLabelLayoutCode(rs.getString(index++));
        c.getGarmentInfo().setDaysSpecialGrade(rs.getInt(index++));
        c.getGarmentInfo().setFirstDayGradeCode(rs.getString(index++));
        c.getGarmentInfo().setFirstIssueGradeCode(rs.getString(index++));
        c.getGarmentInfo().setQualityGradeCode(rs.getString(index++));
        c.getGarmentInfo().setGarmentRentSpecification(rs.getInt(index++));
        // Only position links a setter to a column: setInsurance receives GARMENTINSURANCE and
        // setChargePrepCharge receives CHARGEPRECHARGES. Renaming a column alias changes nothing,
        // but reordering one does.
        c.getGarmentInfo().setInsurance(rs.getInt(index++));
        c.getGarmentInfo().setInsurancePriceType(rs.getInt(index++));
        c.getGarmentInfo().setChargeRestockingFee("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setChargeStockCharge("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setChargeRepairs(rs.getInt(index++));
        c.getGarmentInfo().setChargeRepairsCOG(rs.getInt(index++));
        c.getGarmentInfo().setChargeResidualValue("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setChargeLossCharge("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setChargeWashFirstIssue("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setChargePrepCharge("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setFlatRatedTypeCharge("Y".equals(rs.getString(index++)));
        c.getGarmentInfo().setDaysNoPrepCharge(rs.getInt(index++));
        c.getGarmentInfo().setEmblemSpecification(rs.getInt(index++));

        return index;
    }

    /**
     * Reads 48 columns in the order of getBillingInfoFields. The first 27 come from CUSTOMER or
     * lookups on it, and the rest from the CBI outer join and lookups on CBI.
     */
    private int readBillingInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setBillingInfo(new CustomerBillInfo());

        c.getBillingInfo().setInvoiceFrequencyNumber(rs.getInt(index++));
        c.getBillingInfo().setRentPeriod(rs.getInt(index++));
        c.getBillingInfo().setTaxExemptCode(rs.getString(index++));
        // getFloat returns 0 for SQL NULL, so a missing amount cannot be told apart from a zero
        // amount here.
        c.getBillingInfo().setMinimumInvoiceAmount(rs.getFloat(index++));
        c.getBillingInfo().setWeeklyMinInvAmount("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setInvoiceCopies(rs.getInt(index++));
        c.getBillingInfo().setMinInvAmountToBeReached(rs.getFloat(index++));
        c.getBillingInfo().setSplitInvoicesPerActivity("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setSplitInvoices(rs.getInt(index++));
        c.getBillingInfo().setInvoiceLayoutCode(rs.getString(index++));
        c.getBillingInfo().setDirectInvDeliveries("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setDirectInvCleanWeights("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setDirectInvSoilWeights("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setDirectInvSalesNotes("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setDirectInvMinimumAmount(rs.getFloat(index++));
        c.getBillingInfo().setTaxable("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setVatNumber(rs.getString(index++));
        c.getBillingInfo().setSendInvoiceTo(rs.getInt(index++));
        c.getBillingInfo().setExtraName1(rs.getString(index++));
        c.getBillingInfo().setExtraName2(rs.getString(index++));
        c.getBillingInfo().setUseCoverPage("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setIlnNumber(rs.getString(index++));
        c.getBillingInfo().setEdiMethod(rs.getInt(index++));
        c.getBillingInfo().setPaymentType(rs.getInt(index++));
        c.getBillingInfo().setStateCode(rs.getString(index++));
        c.getBillingInfo().setCountyTaxAuthorityName(rs.getString(index++));
        c.getBillingInfo().setCityTaxAuthorityName(rs.getString(index++));
        c.getBillingInfo().setConsolidatedInvoice("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setPrintInvoice(rs.getInt(index++));
        // The value comes from the CREDITSQUEEZEPERC column.
        c.getBillingInfo().setCreditSqueeze(rs.getFloat(index++));
        c.getBillingInfo().setPayByCustomer(rs.getInt(index++));
        c.getBillingInfo().setBankAccount(rs.getString(index++));
        c.getBillingInfo().setIbanNr(rs.getString(index++));
        c.getBillingInfo().setCreditLimit(rs.getInt(index++));
        c.getBillingInfo().setDelinquentMarkAfter(rs.getInt(index++));
        c.getBillingInfo().setFinanceChargePutOn(rs.getInt(index++));
        c.getBillingInfo().setFinanceChargeDays(rs.getInt(index++));
        c.getBillingInfo().setStatementCopies(rs.getInt(index++));
        c.getBillingInfo().setAttachInvoiceCopies("Y".equals(rs.getString(index++)));
        c.getBillingInfo().setSendStatement(rs.getInt(index++));
        c.getBillingInfo().setConsolidatedInvoiceLayoutCode(rs.getString(index++));
        c.getBillingInfo().setPaymentTermsCode(rs.getString(index++));
        // Holds the CUSTOMER_LINK customer number found through CBI.PAYBYCUSTOMER_LINK_ID, and
        // reads 0 when there is no link. It is a different value from the getInt PAYBYCUSTOMER
        // read a few lines above.
        c.getBillingInfo().setPayByCustomerNumber(rs.getLong(index++));
        c.getBillingInfo().setBankInstitutionIDCode(rs.getString(index++));
        c.getBillingInfo().setLaundryBankIDCode(rs.getString(index++));
        c.getBillingInfo().setCollectionResponsibleEmployeeNumber(rs.getLong(index++));
        c.getBillingInfo().setStatementFrequencyNumber(rs.getInt(index++));
        c.getBillingInfo().setStatementLayoutCode(rs.getString(index++));

        return index;
    }

    /**
     * Reads 14 columns in the order of getDeliveryInfoFields. The two layout codes are FORMLAYOUT
     * lookups and read null when no layout is set.
     */
    private int readDeliveryInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setDeliveryInfo(new CustomerDeliveryInfo());

        c.getDeliveryInfo().setCompletenessCheckContainer("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setBulkPacking("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setAllocationMethod(rs.getInt(index++));
        c.getDeliveryInfo().setUseBundles("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setCorrectionShortages("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setCorrectOverDeliveries("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setPasserByCustomer("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setSignatureRequired("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setSuppressPrintDelNote("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setDeliveryNoteLayoutCode(rs.getString(index++));
        c.getDeliveryInfo().setDelNoteForBulkPutUpItems(rs.getInt(index++));
        c.getDeliveryInfo().setDeliveryNoteWithPrices("Y".equals(rs.getString(index++)));
        c.getDeliveryInfo().setConsignmentNoteLevel(rs.getInt(index++));
        // This reads the CONSIGMENTNOTELAYOUTCODE alias, which is the last delivery column.
        c.getDeliveryInfo().setConsigmentNoteLayoutCode(rs.getString(index++));

        return index;
    }

    /**
     * Reads the single C.OWNEDCONTAINER column as an int, which is 0 when the column is null.
     */
    private int readContainerInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setContainerInfo(new CustomerContainerInfo());

        c.getContainerInfo().setOwnedContainer(rs.getInt(index++));

        return index;
    }

    /**
     * Reads eight columns. The communication method and stockroom codes are subquery lookups that
     * read null when unset.
     */
    private int readOrderingInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setOrderingInfo(new CustomerOrderingInfo());

        c.getOrderingInfo().setSoilCount("Y".equals(rs.getString(index++)));
        c.getOrderingInfo().setReturnLinen(rs.getInt(index++));
        c.getOrderingInfo().setStandardQuantityDefinition(rs.getInt(index++));
        c.getOrderingInfo().setCommunicationMethodCode(rs.getString(index++));
        c.getOrderingInfo().setImportOccupancyHHT("Y".equals(rs.getString(index++)));
        c.getOrderingInfo().setCustomerRelated(rs.getInt(index++));
        c.getOrderingInfo().setInscanBasedForecast("Y".equals(rs.getString(index++)));
        c.getOrderingInfo().setOrderingStockroomCode(rs.getString(index++));

        return index;
    }

    /**
     * Reads seven flags. The first comes from CUSTOMER and the other six from CIO, matching
     * getWEBPortalFields.
     */
    private int readWEBPortalInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setWebPortalInfo(new CustomerWEBPortalInfo());

        c.getWebPortalInfo().setInternetOrdering("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setOrderSalesItems("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setOrderGarments("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setOrderLinen("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setGarmentsUseFunctions("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setMaintainStockLevels("Y".equals(rs.getString(index++)));
        c.getWebPortalInfo().setMaintainStdDelLevels("Y".equals(rs.getString(index++)));

        return index;
    }

    /**
     * Reads six columns. setMasterAccount reads C.MASTERACCOUNT as an int, and the two getLong
     * calls read 0 when the master account id is null.
     */
    private int readMasterACCInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setMasterAccInfo(new MasterAccountInfo());

        c.getMasterAccInfo().setMasterAccount(rs.getInt(index++));
        c.getMasterAccInfo().setMasterAccountID(rs.getLong(index++));
        c.getMasterAccInfo().setMasterAccountNumber(rs.getLong(index++));
        c.getMasterAccInfo().setAssociationType(rs.getInt(index++));
        c.getMasterAccInfo().setInheritMAPriceList("Y".equals(rs.getString(index++)));
        c.getMasterAccInfo().setRestrictOnMAProduct("Y".equals(rs.getString(index++)));

        return index;
    }

    /**
     * Reads 28 columns in the order of getGeneralFields. Most lookups are scalar subqueries, which
     * read null or 0 when their key is unset.
     */
    private int readGeneralInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        if (!load) {
            return index;
        }
        c.setGeneralInfo(new CustomerGeneralInfo());

        // DEBTOR_ID is read with getLong, so a null debtor reads as 0. The debtor number, read two
        // columns later, behaves the same way.
        c.getGeneralInfo().setDebtorID(rs.getLong(index++));
        // Assumes DATEACTIVE is never null, because toLocalDate is called directly on the result.
        c.getGeneralInfo().setDateActive(rs.getDate(index++).toLocalDate().toString());
        c.getGeneralInfo().setDebtorNumber(rs.getLong(index++));
        c.getGeneralInfo().setDefaultBusinessUnitCode(rs.getString(index++));
        // PROCESSBU comes from the inner join, so its code and description belong to an existing
        // business unit row.
        c.getGeneralInfo().setDefaultBusinessUnitDesc(rs.getString(index++));
        c.getGeneralInfo().setInvoiceBusinessUnitCode(rs.getString(index++));
        c.getGeneralInfo().setInvoiceBusinessUnitDesc(rs.getString(index++));
        c.getGeneralInfo().setCustomerType(rs.getInt(index++));
        c.getGeneralInfo().setEmailAddress(rs.getString(index++));
        c.getGeneralInfo().setPhoneNumber(rs.getString(index++));
        c.getGeneralInfo().setFaxNumber(rs.getString(index++));
        c.getGeneralInfo().setCountryCode(rs.getString(index++));
        c.getGeneralInfo().setLanguageCode(rs.getString(index++));
        c.getGeneralInfo().setServiceEmployeeNumber(rs.getLong(index++));
        c.getGeneralInfo().setMarketSegmentCode(rs.getString(index++));
        c.getGeneralInfo().setSicCode(rs.getString(index++));
        c.getGeneralInfo().setNationalAccountCode(rs.getString(index++));
        c.getGeneralInfo().setSalesAreaCode(rs.getString(index++));
        c.getGeneralInfo().setChainCode(rs.getString(index++));
        c.getGeneralInfo().setCurrencyCode(rs.getString(index++));
        c.getGeneralInfo().setRemark(rs.getString(index++));
        c.getGeneralInfo().setCocNumber(rs.getString(index++));
        c.getGeneralInfo().setPnNumber(rs.getString(index++));
        c.getGeneralInfo().setCustomerRanking(rs.getString(index++));
        // getLong returns 0 for SQL NULL. wasNull keeps the common customer number unset instead
        // of setting it to 0.
        long commoncustnr = rs.getLong(index++);
        if (!rs.wasNull()) {
            c.getGeneralInfo().setCommonCustomerNumber(commoncustnr);
        }
        c.getGeneralInfo().setAquisitionCode(rs.getString(index++));
        // DATEINACTIVE is null for an active customer, and the inactive date then stays unset.
        Date dateInactive = rs.getDate(index++);
        if (dateInactive != null) {
            c.getGeneralInfo().setInactiveDate(dateInactive.toLocalDate().toString());
        }
        // The name comes from the EMPLOYEE lookup on SALESEMPLOYEE1_ID, and this is the last
        // general column.
        c.getGeneralInfo().setSalesEmployee1Name(rs.getString(index++));

        return index;
    }

    /**
     * This reader takes no load flag, because the main fields are always selected. It reads five
     * columns and returns the index plus 5, which is 8 when called with 3.
     */
    private int readMainInfoFields(ResultSet rs, int index, CustomerInfoDTO c) throws SQLException {
        c.getMainInfo().setCustomerNumber(rs.getLong(index++));
        c.getMainInfo().setName(rs.getString(index++));
        c.getMainInfo().setLegacyCustomerNumber(rs.getString(index++));
        c.getMainInfo().setLegalName(rs.getString(index++));
        c.getMainInfo().setSearchName(rs.getString(index++));

        return index;
    }

    /**
     * The delivery days info stays unset when the customer has no delivery scheme rows, since
     * listagg then yields NULL.
     */
    private void readDeliveryDaysInfoFields(ResultSet rs, int index, CustomerInfoDTO c, boolean load) throws SQLException {
        // When the category is skipped, the method returns before reading, so the DTO's delivery
        // days stay unset.
        if (!load) {
            return;
        }
        // the listagg function result can be null. The wasNull() method checks the last read field content for null values (in this case the delivery days string)
        String deliveryDaysStr = rs.getString(index);

        if (!rs.wasNull()) {
            // The string is split into one entry per delivery day. With limit -1, trailing empty
            // entries are kept and passed on to the builder. Example: "1;A;2;7,3;B;1;14" gives two
            // entries.
            List<CustomerDeliveryDaysInfo> deliveryDays = Stream.of(deliveryDaysStr.split(",", -1)).map(dd -> buildCustomerDeliveryDaysInfo(dd))
                .collect(Collectors.toList());

            // Each call builds a new list, and parsing fails for the whole row as soon as one
            // entry does not parse.
            c.setDeliveryDaysInfo(deliveryDays);
        }
    }

    /**
     * Expects exactly the listagg layout DAY_ID;CODE;TYPEOFMERCHADISE;FREQUENCY. The first, third
     * and fourth parts must be integers. Example: "1;A;2;7" gives (1, "A", 2, 7). A null part is
     * concatenated as an empty string, so it fails to parse.
     */
    private CustomerDeliveryDaysInfo buildCustomerDeliveryDaysInfo(String dd) {
        // A part that is not an integer makes Integer.valueOf throw NumberFormatException. Fewer
        // than four parts makes the array access throw. Either exception reaches the catch in
        // getCustomers.
        String[] values = dd.split(";");
        return new CustomerDeliveryDaysInfo(Integer.valueOf(values[0]), values[1], Integer.valueOf(values[2]), Integer.valueOf(values[3]));
    }

    /**
     * Two columns, matched by readSpecialInfoFields. Each fragment starts with a comma and ends
     * without one, so the fragments can be concatenated in any subset.
     */
    private String getSpecialInfoFields(boolean load) {
        return load ? ", C.PRICECONCERNCODE, C.INVOICECOUPLINGCODE\n" : "";
    }

    /**
     * Both contact person subqueries read from the EDI alias, so this fragment needs the EDI join
     * added by the main query.
     */
    private String getEdiInfoFields(boolean load) {
        // Four columns. The two contact person subqueries use the same CONTACTPERSON lookup, once
        // for the number and once for the name.
        return load
            ? ",(select CPE.CONTACTPERSONNUMBER from CONTACTPERSON CPE where CPE.CONTACTPERSON_ID = EDI.EDICONTACTPERSON_ID) CPNUMBER,\n"
                + "(select CPE.NAME from CONTACTPERSON CPE where CPE.CONTACTPERSON_ID = EDI.EDICONTACTPERSON_ID) CPNAME,\n"
                + "EDI.REQUISITIONNUMBER, EDI.ACCOUNTINGSTRING\n"
            : "";
    }

    /**
     * These columns come from the CLOCKERM join. getInt reads 0, and the obligation flag reads
     * false, when no locker row exists.
     */
    private String getLockerManagementInfoFields(boolean load) {
        // Four columns, all taken from the CLOCKERM alias.
        return load
            ? ", CLOCKERM.USELOCKEROBLIGATED, CLOCKERM.CHARGERENT, CLOCKERM.CHARGESERVICE, CLOCKERM.FIXEDNUMBERBANK\n"
            : "";
    }

    /**
     * Thirty-four columns, in the order of readGarmentInfoFields. The service team, label layout
     * and quality grade codes come from scalar subqueries keyed on CUSTOMER foreign keys.
     */
    private String getGarmentInfoFields(boolean load) {
        return load
            ? ", (select SRT.CODE from SERVICETEAM SRT where SRT.SERVICETEAM_ID = C.SERVICETEAM_ID) SERVICETEAMCODE,\n"
                + "C.RETURNGARMENTS, C.OUTSCANSORT, C.SCANSONDELIVERYNOTE, C.SUPPRESSPRINTDELNOTEBATCH, C.LOCKERMANAGEMENT,\n"
                + "C.USESGARMENTDISPENSER, C.CODEGARMENTSUNIQUELY, C.COGALLOWEDONLYPLPC, C.SWINGSUITDELIVERY, C.ALLOWAUTOMATICSALES,\n"
                + "C.SEASONAUTOFLAGALLOWED, C.DEPOSITSTOCKALLOWED, C.CUSTOMERMARKINGGARMENT,\n"
                + "(select LL.CODE from LABELLAYOUT LL where LL.LABELLAYOUT_ID = C.CODELABELLAYOUT_ID) CODELABELLAYOUTCODE,\n"
                + "(select LL.CODE from LABELLAYOUT LL where LL.LABELLAYOUT_ID = C.NAMELABELLAYOUT_ID) NAMELABELLAYOUTCODE,\n"
                + "C.DAYSSPECIALGRADE,\n" + "(select QQ.CODE from QUALITYGRADE QQ where QQ.QUALITYGRADE_ID = C.FIRSTDAYSGRADE_ID) FIRSTDAYGRADECODE,\n"
                + "(select QQ.CODE from QUALITYGRADE QQ where QQ.QUALITYGRADE_ID = C.FIRSTISSUEGRADE_ID) FIRSTISSUEGRADECODE,\n"
                + "(select QQ.CODE from QUALITYGRADE QQ where QQ.QUALITYGRADE_ID = C.QUALITYGRADE_ID) QUALITYGRADECODE,\n"
                + "C.GARMENTRENTSPECIFICATION, C.GARMENTINSURANCE, C.INSURANCEPRICETYPE,\n" + "C.CHARGERESTOCKINGFEE,\n" + "C.CHARGESTOCKCHARGE,\n"
                + "C.CHARGEREPAIRS, C.CHARGEREPAIRCOG, C.CHARGERESIDUALVALUE, C.CHARGELOSSCHARGE, C.CHARGEWASHFIRSTISSUE, C.CHARGEPRECHARGES,\n"
                + "C.FLATRATEDTYPECHARGE, C.DAYSNOPREPCHARGE, C.EMBLEMSPECIFICATION\n"
            : "";
    }

    /**
     * The CBI columns come from the outer join, so when a customer has no billing info row they
     * read as 0, false or null.
     */
    private String getBillingInfoFields(boolean load) {
        // Forty-eight columns, in the order of readBillingInfoFields. Subqueries on CBI keys yield
        // NULL when the customer has no CBI row, just as the plain CBI columns do.
        return load
            ? ", (select IF.INVOICEFREQUENCYNUMBER from INVOICEFREQUENCY IF where IF.INVOICEFREQUENCY_ID = C.INVOICEFREQUENCY_ID) INVOICEFREQUENCYNUMBER,\n"
                + "C.RENTPERIOD, C.TAXEXEMPTCODE,\n"
                + "C.MINIMUMINVOICEAMOUNT, C.WEEKLYMININVAMOUNT, C.INVOICECOPIES, C.MININVAMOUNTTOBEREACHED, C.SPLITINVOICESPERACTIVITY, C.SPLITINVOICES,\n"
                + "(select F.CODE from FORMLAYOUT F where F.FORMLAYOUT_ID = C.INVOICELAYOUT_ID) INVOICELAYOUTCODE,\n"
                + "C.DIRECTINVDELIVERIES, C.DIRECTINVCLEANWEIGHTS, C.DIRECTINVSOILWEIGHTS, C.DIRECTINVSALESNOTES, C.DIRECTINVMINIMUMAMOUNT,\n"
                + "C.TAXABLE, C.VATNUMBER, C.SENDINVOICETO, C.EXTRANAME1, C.EXTRANAME2, C.USECOVERPAGE, C.ILNNUMBER, C.EDIMETHOD, C.PAYMENTTYPE,\n"
                + "(select STA.CODE from STATES STA where STA.STATES_ID = C.STATES_ID) STATECODE,\n"
                + "(select CC.NAME from CITYCOUNTY CC where CC.CITYCOUNTY_ID = C.COUNTYTAXAUTHORITY_ID) COUNTYTAXAUTHORITYNAME,\n"
                + "(select CC.NAME from CITYCOUNTY CC where CC.CITYCOUNTY_ID = C.CITYTAXAUTHORITY_ID) CITYTAXAUTHORITYNAME,\n"
                + "CBI.CONSOLIDATEDINVOICE, CBI.PRINTINVOICE, CBI.CREDITSQUEEZEPERC, CBI.PAYBYCUSTOMER, CBI.BANKACCOUNT, CBI.IBANNO, CBI.CREDITLIMIT,\n"
                + "CBI.DELINQUENTMARKAFTER, CBI.FINANCECHARGEPUTON, CBI.FINANCECHARGEDAYS, CBI.STATEMENTCOPIES, CBI.ATTACHINVOICECOPIES, CBI.SENDSTATEMENT,\n"
                + "(select F.CODE from FORMLAYOUT F where F.FORMLAYOUT_ID = CBI.CONSOLIDATEDINVOICELAYOUT_ID) CONSOLIDATEDINVOICELAYOUTCODE,\n"
                + "(select P.CODE from PAYMENTTERMS P where P.PAYMENTTERMS_ID = CBI.PAYMENTTERMS_ID) PAYMENTTERMSCODE,\n"
                + "(select CL.CUSTOMERNUMBER from CUSTOMER_LINK CL where CL.CUSTOMER_LINK_ID = CBI.PAYBYCUSTOMER_LINK_ID) PAYBYCUSTNR,\n"
                + "(select B.IDCODE from BANKINSTITUTION B where B.BANKINSTITUTION_ID = CBI.BANKINSTITUTION_ID) BANKINSTITUTIONCODE,\n"
                + "(select B.IDCODE from BANKINSTITUTION B where B.BANKINSTITUTION_ID = CBI.LAUNDRYBANKINSTITUTION_ID) LAUNDRYBANKCODE,\n"
                + "(select EMP.EMPLOYEENUMBER from EMPLOYEE EMP where EMP.EMPLOYEE_ID = CBI.COLLECTIONRESPONSIBLE_ID) COLLECTIONRESPONSIBLEEMPLOYEENUMBER,\n"
                + "(select IFRQ.INVOICEFREQUENCYNUMBER from INVOICEFREQUENCY IFRQ where IFRQ.INVOICEFREQUENCY_ID = CBI.STATEMENTFREQUENCY_ID) STATEMENTFREQUENCYNUMBER,\n"
                + "(select F.CODE from FORMLAYOUT F where F.FORMLAYOUT_ID = CBI.STATEMENTLAYOUT_ID) STATEMENTLAYOUTCODE\n"
            : "";
    }

    /**
     * Fourteen columns, in the order of readDeliveryInfoFields. The two FORMLAYOUT subqueries
     * supply the delivery note and consignment note layout codes.
     */
    private String getDeliveryInfoFields(boolean load) {
        return load ? ", C.COMPLETNESSCHECKCONTAINER, C.BULKPACKING, C.ALLOCATIONMETHOD, C.USESBUNDLES, C.CORRECTSHORTAGES,\n"
            + "C.CORRECTOVERDELIVERIES, C.PASSERBYCUSTOMER, C.SIGNATUREREQUIRED, C.SUPPRESSPRINTDELNOTE,\n"
            + "(select F.CODE from FORMLAYOUT F where F.FORMLAYOUT_ID = C.DELIVERYNOTELAYOUT_ID) DELIVERYNOTELAYOUTCODE,\n"
            + "C.DELNOTEFORBULKPUTUPITEMS, C.DELIVERYNOTEWITHPRICES, C.CONSIGNMENTNOTELEVEL,\n"
            + "(select F.CODE from FORMLAYOUT F where F.FORMLAYOUT_ID = C.CONSIGNMENTNOTELAYOUT_ID) CONSIGMENTNOTELAYOUTCODE\n" : "";
    }

    /**
     * A single column, read as an int by readContainerInfoFields.
     */
    private String getContainerInfoFields(boolean load) {
        return load ? ", C.OWNEDCONTAINER\n" : "";
    }

    /**
     * Eight columns, in the order of readOrderingInfoFields. Two of them are code lookups on
     * COMMUNICATIONMETHOD and STOCKROOM.
     */
    private String getOrderingFields(boolean load) {
        return load
            ? ", C.SOILCOUNT, C.RETURNLINEN, C.STANDARDQTYDEFINITION,\n"
                + "(select CM.CODE from COMMUNICATIONMETHOD CM where CM.COMMUNICATIONMETHOD_ID = C.COMMUNICATIONMETHOD_ID) COMMUNICATIONMETHODCODE,\n"
                + "C.IMPORTOCCUPANCYHHT, C.CUSTOMERRELATED, C.INSCANBASEDFORECAST,\n"
                + "(select ST.CODE from STOCKROOM ST where ST.STOCKROOM_ID = C.ORDERINGSTOCKROOM_ID) ORDERINGSTOCKROOMCODE\n"
            : "";
    }

    /**
     * INTERNETORDERING comes from CUSTOMER and the rest from CIO. The CIO columns are null when no
     * options row exists, and then read as false.
     */
    private String getWEBPortalFields(boolean load) {
        // Seven columns. Only this fragment refers to CIO, and the matching join is added under
        // the same flag.
        return load
            ? ", C.INTERNETORDERING, CIO.ORDERSALESITEMS, CIO.ORDERGARMENTS, CIO.ORDERLINEN, CIO.GARMENTSUSEFUNCTIONS, CIO.MAINTAINSTOCKLEVELS, CIO.MAINTAINSTDDEL\n"
            : "";
    }

    /**
     * The number comes from a self lookup in CUSTOMER and is read with getLong, so it reads as 0
     * when there is no master account.
     */
    private String getMasterACCFields(boolean load) {
        // Six columns. The middle one reads the master account's own customer number through its
        // CUSTOMER_ID.
        return load
            ? ", C.MASTERACCOUNT, C.MASTERACCOUNT_ID,\n"
                + "(select MASTERACC.CUSTOMERNUMBER from CUSTOMER MASTERACC where MASTERACC.CUSTOMER_ID = C.MASTERACCOUNT_ID) MASTERACCNR,\n"
                + "C.ASSOCIATIONTYPE, C.INHERITMAPRICELIST, C.RESTRICTONMAPRODUCTS\n"
            : "";
    }

    /**
     * PROCESSBU and INVOICEBU come from the main joins. INVOICEBU is an outer join, so its code
     * and description can be null.
     */
    private String getGeneralFields(boolean load) {
        // Twenty-eight columns, in the order of readGeneralInfoFields. The debtor and common
        // customer numbers are self lookups in CUSTOMER by id.
        return load ? ", C.DEBTOR_ID,C.DATEACTIVE,\n"
            + "(select CUST.CUSTOMERNUMBER from CUSTOMER CUST where CUST.CUSTOMER_ID = C.DEBTOR_ID) DEBTORNR,\n"
            + "PROCESSBU.CODE PROCESSBUCODE, PROCESSBU.DESCRIPTION PROCESSBUDESC, INVOICEBU.CODE INVOICEBUCODE, INVOICEBU.DESCRIPTION INVOICEBUDESC,\n"
            + "C.CUSTOMERTYPE, C.EMAIL, C.PHONENO, C.FAXNO,\n"
            + "(select CT.CODE from COUNTRY CT where CT.COUNTRY_ID = C.COUNTRY_ID) COUNTRYCODE,\n"
            + "(select LANG.CODE from LANGUAGES LANG where LANG.LANGUAGE_ID = C.LANGUAGE_ID) LANGUAGECODE,\n"
            + "(select EMP.EMPLOYEENUMBER from EMPLOYEE EMP where EMP.EMPLOYEE_ID = C.SERVICEEMPLOYEE_ID) SERVICEEMPLOYEE,\n"
            + "(select M.CODE from MARKETSEGMENT M where M.MARKETSEGMENT_ID = C.MARKETSEGMENT_ID) MARKETSEGMCODE,\n" + "C.SICCODE,\n"
            + "(select NA.CODE from NATIONALACCOUNT NA where NA.NATIONALACCOUNT_ID = C.NATIONALACCOUNT_ID) NATIOANLACCOUNTCODE,\n"
            + "(select S.CODE from SALESAREA S where S.SALESAREA_ID = C.SALESAREA_ID) SALESAREACODE,\n"
            + "(select CH.CODE from CHAIN CH where CH.CHAIN_ID = C.CHAIN_ID) CHAINCODE,\n"
            + "(select CR.CODE from CURRENCY CR where CR.CURRENCY_ID = C.CURRENCY_ID) CURRENCYCODE,\n" + "C.REMARK, C.COCNUMBER, C.PNNUMBER,\n"
            + "(select CUSTR.RANKING from CUSTOMERRANKING CUSTR where CUSTR.CUSTOMERRANKING_ID = C.CUSTOMERRANKING_ID) CUSTRANKING,\n"
            + "(select COMMONCUST.CUSTOMERNUMBER from CUSTOMER COMMONCUST where COMMONCUST.CUSTOMER_ID = C.COMMONCUSTOMER_ID) COMMONCUSTOMERNUMBER,\n"
            + "(select AQ.CODE from ACQUISITIONCODE AQ where AQ.ACQUISITIONCODE_ID = C.ACQUISIONCODE_ID) AQUISITIONCODE,\n"
            + "C.DATEINACTIVE,\n"
            + "(select EMP.NAME from EMPLOYEE EMP where EMP.EMPLOYEE_ID = C.SALESEMPLOYEE1_ID) SALESEMPLOYEE\n" : "";
    }

    /**
     * The grouping by CUSTOMER_ID inside the correlated subquery yields at most one row, which the
     * scalar subquery requires.
     */
    private String getDeliveryDaysFieldsInfo(boolean load) {
        // each delivery day is aggregated as DAY_ID;CODE;TYPEOFMERCHADISE;FREQUENCY, the days separated by ','
        return load
            ? ", (select listagg(CDS.DAY_ID || ';' || DS.CODE || ';' || CDD.TYPEOFMERCHADISE || ';' || DS.FREQUENCY, ',') within group(order by CDS.CUSTOMER_ID)\n"
                + " from CUSTOMERDELIVERYSCHEME CDS join DELIVERYSCHEME DS on CDS.DELIVERYSCHEME_ID = DS.DELIVERYSCHEME_ID\n"
                + "     join CUSTOMERDELIVERYDAY CDD on CDS.DAY_ID = CDD.DAY_ID and CDS.CUSTOMER_ID = CDD.CUSTOMER_ID\n"
                + " where CDS.CUSTOMER_ID = C.CUSTOMER_ID\n" + " group by CDS.CUSTOMER_ID)\n"
            : "";
    }

    /**
     * This delegate is used only for reading. The write and load overrides do nothing, create
     * returns 0, and getCollection returns an empty list.
     */
    @Override
    public long create(PreparedStatement stmt, Customer obj, long sysUserID) throws Exception {
        return 0;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Customer obj) throws Exception {

    }

    @Override
    public void store(PreparedStatement stmt, Customer obj, long sysUserID) throws Exception {

    }

    /**
     * The SelectionCriteria argument is ignored, and a new empty list is returned on every call.
     */
    @Override
    public ArrayList<Customer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        return new ArrayList<>();
    }

}
