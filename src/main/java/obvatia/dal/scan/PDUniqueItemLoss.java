/*
 * Reads and writes UNIQUEITEMLOSS rows over JDBC and runs the queries behind loss and credit
 * invoicing and a daily lost-and-found summary. The constructor fills the inherited SQL templates.
 * loadInfo, create and store receive statements prepared from those templates and share
 * readDataIntoObject and createOrStore, so the column order must agree across TABLE_FIELDS, STORE,
 * the reader and the binder. The other methods build their own SQL on the connection from
 * Transaction.getConnection(), close only their statements and result sets, and pass failures to
 * ExceptionHandlerServer.handle. Status 0 rows without a loss header are picked for loss
 * invoicing, setLinesInvoiced sets status 1 when it attaches a loss invoice, and rows with status
 * 2 or more are picked for credits.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.line.DTOUniqeItemPoolLossInvoicingInfo;
import obvatia.bl.invgen.line.DTOUniqueItemPoolLossForDirectInvoice;
import obvatia.bl.scan.LossPeriods;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemLoss;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.rest.LostAndFoundDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/** 
 * An implementation of UniqueItemLoss PersistenceDelegate (DAO pattern)
 *  
 */
@Repository
public final class PDUniqueItemLoss extends PersistenceDelegate<UniqueItemLoss> implements IPDUniqueItemLoss {

	/**
	 * Set up the SQL statements.
	 */
	public PDUniqueItemLoss() {
		// Fourteen columns with the ID first. CREATE inserts them in this order and createOrStore
		// binds them in this order on create. readDataIntoObject expects the thirteen columns
		// after the ID in exactly this sequence, so adding, removing or moving a column means
		// changing all three together.
		TABLE_FIELDS = "UNIQUEITEMLOSS_ID, UNIQUEITEM_LINK_ID, CUSTOMER_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, " +
                "LOSSSTATUS, LOSSPERIODS_ID, OUTSCANDATE, RETURNEDDATE, LOSSINVOICEHEADER_ID, " +
                "LOSSAMOUNT, CREDITINVOICEHEADER_ID, CREDITAMOUNT, SYSTEMUSER_ID, TIMESTAMP";

		// The thirteen data columns come first and the ID comes last, in the where clause. This is
		// why createOrStore skips the ID at the start when storing and binds po.getID() as the
		// final parameter. The order of the set list must stay the same as the order in
		// TABLE_FIELDS.
		STORE =
			" update UNIQUEITEMLOSS " +
			" set " +
			" UNIQUEITEM_LINK_ID = ?, CUSTOMER_LINK_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, LOSSSTATUS = ?, " +
            "LOSSPERIODS_ID = ?, " +
			" OUTSCANDATE = ?, RETURNEDDATE = ?, LOSSINVOICEHEADER_ID = ?, LOSSAMOUNT = ?, " +
			"CREDITINVOICEHEADER_ID = ?, CREDITAMOUNT = ?, " +
			" SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			" where UNIQUEITEMLOSS_ID = ? ";

		REMOVE = " delete from UNIQUEITEMLOSS where UNIQUEITEMLOSS_ID = ? ";

		// The placeholder count of 14 must equal the number of columns in TABLE_FIELDS.
		// createOrStore binds the generated ID plus thirteen values, which is fourteen in all.
		CREATE =
			" insert into UNIQUEITEMLOSS (" + TABLE_FIELDS + ")" + " values ( " + getParams(14) + " )";

		// Selects the full column list by primary key, so the ID is column 1 and loadInfo starts
		// reading at column 2.
		LOAD = " select " + TABLE_FIELDS + " from UNIQUEITEMLOSS where UNIQUEITEMLOSS_ID = ? ";
	}
	
	/**
	 * Fills the thirteen non-ID fields from consecutive columns starting at idx and returns the
	 * index just past the last column read. For example, idx 2 reads columns 2 through 14 and
	 * returns 15. The caller must position idx on UNIQUEITEM_LINK_ID. Link and period columns have
	 * no null check, so an SQL NULL there becomes an object with ID 0, because getLong returns 0
	 * for NULL.
	 */
	@Override
	public int readDataIntoObject(ResultSet rs, UniqueItemLoss po, int idx) throws SQLException {
		int index = idx;
		UniqueItemLoss uniqueitemloss = po;
		uniqueitemloss.setUniqueItemLink(new UniqueItemLink(rs.getLong(index++)));
        uniqueitemloss.setCustomerLink(new CustomerLink(rs.getLong(index++)));
        uniqueitemloss.setDistributionPointLink(new DistributionPointLink(rs.getLong(index++)));
        uniqueitemloss.setLossStatus(rs.getInt(index++));
        uniqueitemloss.setLossPeriods(new LossPeriods(rs.getLong(index++)));
        uniqueitemloss.setOutscanDate(rs.getDate(index++));
        uniqueitemloss.setReturnedDate(rs.getDate(index++));
        // getLong returns 0 for SQL NULL, so wasNull, called straight after the read, is what
        // tells an uninvoiced row apart from one whose header ID is 0. Moving another read between
        // the two calls would break this check.
        long lossInvoiceHeaderId = rs.getLong(index++);
        if (rs.wasNull()) {
            uniqueitemloss.setLossInvoiceHeader(null);
        } else {
            uniqueitemloss.setLossInvoiceHeader(new InvoiceHeader(lossInvoiceHeaderId));
        }
        uniqueitemloss.setLossAmount(rs.getDouble(index++));
        // The credit header uses the same NULL handling as the loss header: no credit invoice
        // gives a null header, not a header with ID 0.
        long creditInvoiceHeaderId = rs.getLong(index++);
        if (rs.wasNull()) {
            uniqueitemloss.setCreditInvoiceHeader(null);
        } else {
            uniqueitemloss.setCreditInvoiceHeader(new InvoiceHeader(creditInvoiceHeaderId));
        }
        uniqueitemloss.setCreditAmount(rs.getDouble(index++));
        uniqueitemloss.setSystemUserID(rs.getLong(index++));
        uniqueitemloss.setTimestamp(rs.getTimestamp(index++));
        
		return index;
    }

	/**
	 * Loads every row that matches the criteria. Each row is built from its ID in column 1 and
	 * then read by readDataIntoObject from column 2, so the select list must have the same shape
	 * as LOAD.
	 */
	@Override
	public ArrayList<UniqueItemLoss> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<UniqueItemLoss> al = null;
        try {
            // The always-true "0 = 0" lets an optional criteria clause be appended with a plain
            // AND, whether or not one exists.
            String sqlStatement = " select " + getTableFields("UIL")
                    + "  from UNIQUEITEMLOSS UIL "
                    + " where 0 = 0 ";

            // Bind variables are set only when getSQLWhere produced a clause, so criteria that
            // yield no clause run the unfiltered query with no parameters.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

            stmt = con.prepareStatement(sqlStatement);

            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // The fetch size is only the starting capacity; the list grows as rows are added.
            al = new ArrayList<UniqueItemLoss>(rs.getFetchSize());

            while (rs.next()) {
                int index = 1;
                UniqueItemLoss uniqueitemloss = new UniqueItemLoss(rs.getLong(index++));

                index = readDataIntoObject(rs, uniqueitemloss, index);
                
                al.add(uniqueitemloss);
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            // Close failures go to the same handler as query failures, so a close error is not
            // silently lost.
            try {
                DbUtils.close(rs, stmt);
            }
            catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

	/**
	 * stmt is expected to be prepared from LOAD. Only the ID is bound. A missing row raises an
	 * SQLException carrying NO_DATA_FOUND as its vendor code instead of leaving the object half
	 * filled. The result set is closed here, but the statement stays with the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemLoss po) throws Exception {
		int index = 1;
		UniqueItemLoss uniqueitemloss = po;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, uniqueitemloss.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND); //$NON-NLS-2$

			// Reading starts at column 2 here, after the ID. The same reader is used by getCollection, so both
			// select lists must have the same shape.
			index = readDataIntoObject(rs, uniqueitemloss, 2);
		}
		finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Shared binder for CREATE and STORE. On create it takes the next table ID, writes it back
	 * into the object and binds it first. In both modes it then binds the thirteen data columns in
	 * TABLE_FIELDS order. On store it binds the ID last for the where clause. It returns the new
	 * ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		int index = 1;
		UniqueItemLoss uniqueitemloss = (UniqueItemLoss) po;

		if (createOperation) {
			try {
				// The ID is taken before any value is bound. If the lookup fails, the statement is
				// never executed and an SQLException with the bundled "msgFail_to_get_nextID"
				// message is thrown.
				id = getTableNextID(Transaction.getConnection(), "UNIQUEITEMLOSS");
			}
			catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// Setting the ID on the object lets the caller see the new key straight away, as well
			// as through the return value.
			uniqueitemloss.setID(id);
			stmt.setLong(index++, uniqueitemloss.getID());
		}

		// The unique item, customer and distribution point links and the loss periods are
		// dereferenced without null checks, so all four must be set before create or store.
		stmt.setLong(index++, uniqueitemloss.getUniqueItemLink().getID());
		stmt.setLong(index++, uniqueitemloss.getCustomerLink().getID());
		stmt.setLong(index++, uniqueitemloss.getDistributionPointLink().getID());
		stmt.setInt(index++, uniqueitemloss.getLossStatus());
		stmt.setLong(index++, uniqueitemloss.getLossPeriods().getID());
		stmt.setDate(index++, uniqueitemloss.getOutscanDate());
        stmt.setDate(index++, uniqueitemloss.getReturnedDate());
        // Missing invoice headers are written as SQL NULL, typed NUMERIC. readDataIntoObject turns
        // such a NULL back into a null header, so the round trip keeps "not invoiced" distinct.
        if (uniqueitemloss.getLossInvoiceHeader() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, uniqueitemloss.getLossInvoiceHeader().getID());
        }
        stmt.setDouble(index++, uniqueitemloss.getLossAmount());
        if (uniqueitemloss.getCreditInvoiceHeader() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, uniqueitemloss.getCreditInvoiceHeader().getID());
        }
        stmt.setDouble(index++, uniqueitemloss.getCreditAmount());
		// The audit user comes from the argument and the timestamp from the clock, so any values
		// already on the object for these two columns are ignored.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index++, po.getID());

		int rows = stmt.executeUpdate();

		// An update that matches no row is reported as NO_DATA_FOUND. A create is not checked this
		// way, because an insert either adds its row or fails.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

    /**
     * Returns the ID generated by createOrStore.
     */
    @Override
    public long create(PreparedStatement stmt, UniqueItemLoss po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * The update count check inside createOrStore turns a store against a missing ID into an
     * exception.
     */
    @Override
    public void store(PreparedStatement stmt, UniqueItemLoss po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }
    
    /**
     * Marks a returned item on its loss rows. Only rows for this unique item with LOSSSTATUS 0 or
     * 1 that still hold the ABS maximum date as their returned date get returnedDate. Rows already
     * given a real returned date are left alone, so calling this twice keeps the first date. The
     * update count is ignored, so an item with no open loss is not an error.
     */
    @Override
    public void updateReturnedDateForInscan(long uniqueItemId, Date returnedDate) throws ServerArchipelException {
        // Update the returnedDate
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement =
                    " UPDATE uniqueitemloss uil " + 
                    "  SET uil.returneddate = ?, uil.systemuser_id = ?, uil.timestamp = ? " +
                    "  WHERE uil.uniqueitem_link_id = ? " +
                    "        AND uil.lossstatus <= ? " + 
                    "        AND uil.returneddate = ? ";
            
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setDate(idx++, returnedDate);
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, uniqueItemId);
            // The status bound is 1 with "<=", so losses already invoiced by setLinesInvoiced
            // (status 1) are updated too. updateUniqueItemLossReturnedDate uses "<" with the same
            // number and so updates only status 0.
            stmt.setInt(idx++, 1);
            stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Picks the customer's status 0 losses that have no loss invoice header. The loss method
     * chooses the date filter. Method 1 joins the invoice-frequency loss period and keeps periods
     * whose end date lies between startDate and endDate, both inclusive. Any other method compares
     * the truncated loss charge date with endDate and ignores startDate. A non-empty activity list
     * also restricts the rows to products whose product group has one of those activities.
     */
    @Override
    public List<UniqueItemLoss> getUniqueItemLossForPool(long customerID, Date startDate, Date endDate, int lossForPoolMethod, List<CustomerActivities> customerActivities)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        List<UniqueItemLoss> uniqueItemLossList = new ArrayList<UniqueItemLoss>();
        // A null list and an empty list are handled the same way: neither adds the product-group
        // join nor the IN filter.
        boolean isInvoicedPerActivity = (customerActivities != null) && !customerActivities.isEmpty();
        
        try {
            String sqlStatement =
                    "select UIL.UNIQUEITEMLOSS_ID, UIL.UNIQUEITEM_LINK_ID, UIL.LOSSAMOUNT, DPL.COSTCENTER_ID, UI.BUSINESSUNIT_ID, UIL.RETURNEDDATE\r\n" + 
                    (lossForPoolMethod == 1 ? ", IFLP.ENDDATE":"") +
                    " from UNIQUEITEMLOSS UIL\r\n" +
                    " join DISTRIBUTIONPOINT DPL on UIL.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_ID\r\n" +
                    " join UNIQUEITEM UI on UIL.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID\r\n" +
                    (lossForPoolMethod == 1 ? " join INVOICEFREQUENCYLOSSPERIOD IFLP on IFLP.INVOICEFREQUENCYLOSSPERIOD_ID = UIL.INVOICEFREQUENCYLOSSPERIOD_ID\r\n"
                            : "") +
                    (isInvoicedPerActivity ? getProductGroupJoinSql() : "") +
                    " where UIL.CUSTOMER_LINK_ID = ? and UIL.LOSSSTATUS = 0 and UIL.LOSSINVOICEHEADER_ID is null " +
                    (lossForPoolMethod == 1 ? " and IFLP.ENDDATE >= ? and IFLP.ENDDATE <= ? " 
                    : " and trunc(UIL.LOSSCHARGEDATE) <= trunc(?)") + 
                    (isInvoicedPerActivity ? getSqlConditionActivityInList(customerActivities) : "");
            
            // Parameters are bound in the order their placeholders appear: customer, then
            // startDate only for method 1, then endDate, then one ID per activity. For example,
            // method 1 with two activities binds five values (customer, start, end, act1, act2),
            // while another method with no activities binds two.
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, customerID);
            if (lossForPoolMethod == 1) {
                stmt.setDate(index++, startDate);
            }
            stmt.setDate(index++, endDate);
            if (isInvoicedPerActivity) {
                for (CustomerActivities customerActivity : customerActivities) {
                    stmt.setLong(index++, customerActivity.getActivity().getID());
                }
                
            }
            rs = stmt.executeQuery();

            // The objects are only partly filled. The customer link comes from the argument and
            // the status is set to 0 to match the filter. The cost center is taken from the
            // distribution point and the process business unit from the unique item. The
            // distribution point link, dates other than the returned date, and invoice fields stay
            // unset.
            while (rs.next()) {
                index = 1;
                UniqueItemLoss uil = new UniqueItemLoss(rs.getLong(index++));
                uil.setUniqueItemLink(new UniqueItemLink(rs.getLong(index++)));
                uil.setCustomerLink(new CustomerLink(customerID));
                uil.setLossStatus(0);
                uil.setLossAmount(rs.getDouble(index++));
                uil.setCostCenterID(rs.getLong(index++));
                uil.setProcessBuID(rs.getLong(index++));
                uil.setReturnedDate(rs.getDate(index++));
                // Only method 1 selects IFLP.ENDDATE, as column 7. Its value is held in a
                // placeholder LossPeriods with ID -1 that carries only the period end date, so
                // that ID must not be treated as a real row.
                if (lossForPoolMethod == 1) {
                    uil.setLossPeriods(new LossPeriods(-1L));
                    uil.getLossPeriods().setPeriodEndDate(rs.getDate(index));
                }
                uniqueItemLossList.add(uil);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return uniqueItemLossList;
    }
    
    /**
     * Picks the customer's losses with status 2 or higher and no credit invoice header whose
     * returned date is on or before endDate. It uses the same optional activity filter as
     * getUniqueItemLossForPool. Binding order is customer, endDate, then one ID per activity.
     */
    @Override
    public List<UniqueItemLoss> getUniqueItemCreditForPool(long customerID, Date endDate, List<CustomerActivities> customerActivities) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<UniqueItemLoss> creditUniqueItemLosses = new ArrayList<UniqueItemLoss>();
        boolean isInvoicedPerActivity = (customerActivities != null) && !customerActivities.isEmpty();
        
        try {
            String sqlStatement =
                    " select UIL.UNIQUEITEMLOSS_ID, UIL.UNIQUEITEM_LINK_ID, UIL.LOSSSTATUS, UIL.CREDITAMOUNT, DPL.COSTCENTER_ID, UI.BUSINESSUNIT_ID\r\n" +
                    "   from UNIQUEITEMLOSS UIL\r\n" + 
                    "   join DISTRIBUTIONPOINT DPL on UIL.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_ID\r\n" + 
                    "   join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIL.UNIQUEITEM_LINK_ID\r\n" +
                    (isInvoicedPerActivity ? getProductGroupJoinSql() : "") +
                    "  where UIL.CUSTOMER_LINK_ID = ?\r\n" + 
                    "    and UIL.LOSSSTATUS >= 2 " +
                    "   and UIL.CREDITINVOICEHEADER_ID is null\r\n" + 
                    "    and UIL.RETURNEDDATE <= ?\r\n" +
                    (isInvoicedPerActivity ? getSqlConditionActivityInList(customerActivities) : "");

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, customerID);
            stmt.setDate(index++, endDate);
            if (isInvoicedPerActivity) {
                for (CustomerActivities customerActivity : customerActivities) {
                    stmt.setLong(index++, customerActivity.getActivity().getID());
                }
                
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                index = 1;
                UniqueItemLoss uil = new UniqueItemLoss(rs.getLong(index++));
                uil.setUniqueItemLink(new UniqueItemLink(rs.getLong(index++)));
                uil.setCustomerLink(new CustomerLink(customerID));
                uil.setLossStatus(rs.getInt(index++));
                // Status 5 rows get a credit of 0 whatever CREDITAMOUNT holds. For example, a
                // status 5 row with CREDITAMOUNT 12.5 yields 0.0, while a status 2 row yields
                // 12.5.
                uil.setCreditAmount((uil.getLossStatus() == 5) ? 0.0 : rs.getDouble(index));
                // The column index is advanced separately because the ternary does not read the
                // column for status 5. This keeps the cost center and business unit on columns 5
                // and 6 in both cases.
                index++;
                uil.setCostCenterID(rs.getLong(index++));
                uil.setProcessBuID(rs.getLong(index));
                creditUniqueItemLosses.add(uil);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return creditUniqueItemLosses;
    }
    
    /**
     * Adds one bind marker per activity against the PG alias. It only works together with
     * getProductGroupJoinSql, and the caller must bind exactly customerActivities.size() IDs in
     * list order after the other parameters.
     */
    private String getSqlConditionActivityInList(List<CustomerActivities> customerActivities) {
        return " and PG.ACTIVITY_ID in " + addMarksInSQLStatement(customerActivities.size());
    }
    
    /**
     * Adds the PRODUCT (P) and PRODUCTGROUP (PG) aliases so that PG.ACTIVITY_ID can be filtered.
     * It relies on the enclosing query naming the unique item table UI.
     */
    private String getProductGroupJoinSql() {
        return "    join PRODUCT P on UI.PRODUCT_ID = P.PRODUCT_ID\n" +
                "    join PRODUCTGROUP PG on P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\n"; 
    }
    
    /**
     * Lists losses to invoice or credit directly, each with the item's product and size read
     * through scalar subqueries. With isLoss, it selects status 0 rows that still hold the maximum
     * returned date and have no loss header. Otherwise it selects status 2, 3 or 4 rows with no
     * credit header. Method 1 requires a loss period ending on or before invoiceDate. Any other
     * method requires that no loss period is linked, and then invoiceDate is not used.
     */
    @Override
    public List<DTOUniqueItemPoolLossForDirectInvoice> getUniqueItemLossToDirectInvoice(long customerID, Date invoiceDate, boolean isLoss, int lossForPoolMethod)
            throws ServerArchipelException {
        List<DTOUniqueItemPoolLossForDirectInvoice> uiLossList = new ArrayList<DTOUniqueItemPoolLossForDirectInvoice>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            String sqlStatement = "select UIL.UNIQUEITEMLOSS_ID, UIL.UNIQUEITEM_LINK_ID, UIL.RETURNEDDATE\n" +
                    ", (select UI.PRODUCT_ID from UNIQUEITEM UI where UI.UNIQUEITEM_ID = UIL.UNIQUEITEM_LINK_ID) PRODID\n" +
                    ", (select UI.SIZEDEFINITION_ID from UNIQUEITEM UI where UI.UNIQUEITEM_ID = UIL.UNIQUEITEM_LINK_ID) SIZEID\n" +
                    " from UNIQUEITEMLOSS UIL\n" +
                    (lossForPoolMethod == 1 ? " join INVOICEFREQUENCYLOSSPERIOD FREQ on UIL.INVOICEFREQUENCYLOSSPERIOD_ID = FREQ.INVOICEFREQUENCYLOSSPERIOD_ID\n"
                            : "") +
                    " where UIL.CUSTOMER_LINK_ID = ?\n" + 
                    " and UIL.LOSSSTATUS " + 
                    (isLoss ? " = ?\n" : " in (?, ?, ?)\n ") + 
                    (isLoss ? "and UIL.RETURNEDDATE = ? and UIL.LOSSINVOICEHEADER_ID is null\n" : "and UIL.CREDITINVOICEHEADER_ID is null") +
                    (lossForPoolMethod == 1 ? " and FREQ.ENDDATE <= ?\n" : " and UIL.INVOICEFREQUENCYLOSSPERIOD_ID is null\n");
            
            // Binding follows the placeholder order. Example for a loss with method 1: customer,
            // 0, max date, invoiceDate, four values. Example for a credit with another method:
            // customer, 2, 3, 4, also four values. The last setDate does not advance idx because
            // nothing is bound after it.
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, customerID);
            if (isLoss) {
                stmt.setInt(idx++, 0);
            } else {
                stmt.setInt(idx++, 2);
                stmt.setInt(idx++, 3);
                stmt.setInt(idx++, 4);
            }
            if (isLoss) {
                stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
            }
            if (lossForPoolMethod == 1) {
                stmt.setDate(idx, invoiceDate);
            }
            rs = stmt.executeQuery();

            // Only the ID, unique item link and returned date are set on each loss. Product and
            // size go on the DTO, read from columns 4 and 5.
            while (rs.next()) {
                idx = 1;
                DTOUniqueItemPoolLossForDirectInvoice dtoUil = new DTOUniqueItemPoolLossForDirectInvoice();
                UniqueItemLoss uil = new UniqueItemLoss(rs.getLong(idx++));
                uil.setUniqueItemLink(new UniqueItemLink(rs.getLong(idx++)));
                uil.setReturnedDate(rs.getDate(idx++));
                dtoUil.setUniqueItemLoss(uil);
                dtoUil.setProductId(rs.getLong(idx++));
                dtoUil.setSizeDefinitionId(rs.getLong(idx));
                uiLossList.add(dtoUil);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return uiLossList;
    }
    
    /**
     * Attaches an invoice header to each listed loss. With loss true, it sets the loss header and
     * moves the status to 1. Otherwise it sets only the credit header and leaves the status as it
     * is. Every element must be a UniqueItemLoss, or the cast fails.
     */
    @Override
    public void setLinesInvoiced(List uilist, long invoiceHeaderID, boolean loss) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement =
                    " UPDATE uniqueitemloss uil " + 
                    ((loss) ? " SET uil.lossinvoiceheader_id = ?, " : " SET uil.creditinvoiceheader_id = ?, ") +
                    ((loss) ? " uil.LOSSSTATUS = ?, " : "") +
                    " uil.systemuser_id = ?, uil.timestamp = ? " +
                    "  WHERE uil.uniqueitemloss_id = ? ";

            stmt = con.prepareStatement(sqlStatement);
            
            // A null or empty list ends the method after the statement is prepared. The finally
            // block still closes that statement.
            if (uilist == null || uilist.isEmpty()) {
                return;
            }
            
            // One update runs per element with freshly bound parameters. Each row gets its own
            // timestamp, update counts are ignored, and an ID that matches nothing is skipped
            // silently.
            for (Iterator it = uilist.iterator(); it.hasNext();) {
                long uniqueItemId = ((UniqueItemLoss) it.next()).getID();
                
                int idx = 1;
                stmt.setLong(idx++, invoiceHeaderID);
                if (loss) {
                    stmt.setInt(idx++, 1);
                }
                stmt.setLong(idx++, getSysUserID());
                stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(idx++, uniqueItemId);
                
                
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Builds daily totals of lost and found items for customers flagged for the loss-pool feed,
     * covering the days from date up to yesterday. There is one result row per transaction date,
     * business unit code, customer number, department, distribution point and product code,
     * ordered by date.
     */
    @Override
    public List<LostAndFoundDTO> getLostAndFoundInfo(Date date) throws ServerArchipelException {
        List<LostAndFoundDTO> result = new ArrayList<LostAndFoundDTO>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
     
     try{
     // Four UNION ALL branches feed the totals: lost unique items, lost ragged items, found unique
     // items and found ragged items. Lost rows are dated by the truncated loss charge date and
     // found rows by the returned date. Unique items take their distribution point from the
     // packing note of their last delivery note. Ragged items take it from their latest scan with
     // transaction type 2. Found rows negate SOURCE_ID, which the outer query does not select.
     String sqlStatement =
             "select X.TRANSACTION_DATE,\r\n" + 
             "       X.BUSINESSUNITCODE,\r\n" + 
             "       X.LEGACYCUSTOMERNUMBER,\r\n" + 
             "       X.DEPARTMENTNUMBER,\r\n" + 
             "       X.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "       X.LEGACYPRODUCTCODE,\r\n" + 
             "       sum(case\r\n" + 
             "             when X.TYPE = 'Lost' then\r\n" + 
             "              1\r\n" + 
             "             else\r\n" + 
             "              0\r\n" + 
             "           end) LOST_QTY,\r\n" + 
             "       sum(case\r\n" + 
             "             when X.TYPE = 'Found' then\r\n" + 
             "              1\r\n" + 
             "             else\r\n" + 
             "              0\r\n" + 
             "           end) FOUND_QTY\r\n" + 
             "  from (select U.UNIQUEITEMLOSS_ID SOURCE_ID,\r\n" + 
             "               'Lost' type,\r\n" + 
             "               TRUNC(U.LOSSCHARGEDATE) TRANSACTION_DATE,\r\n" + 
             "               B.CODE BUSINESSUNITCODE,\r\n" + 
             "               C.LEGACYCUSTOMERNUMBER,\r\n" + 
             "               D.DEPARTMENTNUMBER,\r\n" + 
             "               DP.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "               P.LEGACYPRODUCTCODE\r\n" + 
             "          from UNIQUEITEMLOSS U\r\n" + 
             "          join UNIQUEITEM UI\r\n" + 
             "            on UI.UNIQUEITEM_ID = U.UNIQUEITEM_LINK_ID\r\n" + 
             "          join PACKINGNOTE PN\r\n" + 
             "           on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER\r\n" + 
             "         join CUSTOMER C\r\n" + 
             "            on C.CUSTOMER_ID = U.CUSTOMER_LINK_ID\r\n" + 
             "          join DISTRIBUTIONPOINT DP\r\n" + 
             "            on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID\r\n" + 
             "          join DEPARTMENT D\r\n" + 
             "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n" + 
             "          join PRODUCT P\r\n" + 
             "            on P.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
             "          join BUSINESSUNIT B\r\n" + 
             "            on B.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID\r\n" + 
             "\t\t\t\t\twhere TRUNC(U.LOSSCHARGEDATE) between ? and ?\r\n" + 
             "           and C.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "           and (exists\r\n" + 
             "               (select 1\r\n" + 
             "                  from PRODUCTLISTPERCUSTOMER PLPC, PLPCEXTRAINFO PLPCE\r\n" + 
             "                 where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                   and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                   and PLPC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
             "                   and PLPC.FINISHINGMETHOD_ID = nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                   and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                       PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                   and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y') or\r\n" + 
             "               exists((select 1\r\n" + 
             "                        from PRODUCTLISTPERCUSTOMER PLPC,\r\n" + 
             "                             PLPCEXTRAINFO          PLPCE\r\n" + 
             "                       where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                         and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                         and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                             (select SD.SIZEDEFINITION_ID\r\n" + 
             "                                from SIZEDEFINITION SD\r\n" + 
             "                               where SD.CODE = '*')\r\n" + 
             "                         and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                             nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                         and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                             PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                         and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "                         and not exists\r\n" + 
             "                       (select 1\r\n" + 
             "                                from PRODUCTLISTPERCUSTOMER PLPC\r\n" + 
             "                               where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                                 and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                                 and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                                     UI.SIZEDEFINITION_ID\r\n" + 
             "                                 and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                                     nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                                 and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                                 and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE))))\r\n" + 
             "       union\r\n" + 
             "        all select U.UNIQUEITEMLOSS_ID SOURCE_ID,\r\n" + 
             "               'Lost' type,\r\n" + 
             "               TRUNC(U.LOSSCHARGEDATE) TRANSACTION_DATE,\r\n" + 
             "               B.CODE BUSINESSUNITCODE,\r\n" + 
             "               C.LEGACYCUSTOMERNUMBER,\r\n" + 
             "               D.DEPARTMENTNUMBER,\r\n" + 
             "               DP.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "               P.LEGACYPRODUCTCODE\r\n" + 
             "          from UNIQUEITEMLOSS U\r\n" + 
             "          join RAGGEDITEM RI\r\n" + 
             "            on RI.RAGGEDITEM_ID = U.UNIQUEITEM_LINK_ID\r\n" + 
             "\t\t\t\t\t join SCAN S\r\n" + 
             "            on S.UNIQUEITEM_LINK_ID = RI.RAGGEDITEM_ID\r\n" + 
             "         join CUSTOMER C\r\n" + 
             "            on C.CUSTOMER_ID = U.CUSTOMER_LINK_ID\r\n" + 
             "          join DISTRIBUTIONPOINT DP\r\n" + 
             "            on DP.DISTRIBUTIONPOINT_ID = S.DISTRIBUTIONPOINT_LINK_ID\r\n" + 
             "          join DEPARTMENT D\r\n" + 
             "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n" + 
             "          join PRODUCT P\r\n" + 
             "            on P.PRODUCT_ID = RI.PRODUCT_LINK_ID\r\n" + 
             "          join BUSINESSUNIT B\r\n" + 
             "            on B.BUSINESSUNIT_ID = RI.BUSINESSUNIT_ID\r\n" + 
             "\t\t\t\t\twhere TRUNC(U.LOSSCHARGEDATE) between ? and ?\r\n" + 
             "           and C.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "           and (exists\r\n" + 
             "               (select 1\r\n" + 
             "                  from PRODUCTLISTPERCUSTOMER PLPC, PLPCEXTRAINFO PLPCE\r\n" + 
             "                 where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                   and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                   and PLPC.SIZEDEFINITION_ID = RI.SIZEDEFINITION_LINK_ID\r\n" + 
             "                   and PLPC.FINISHINGMETHOD_ID = nvl(RI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                   and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                       PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                   and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y') or\r\n" + 
             "               exists((select 1\r\n" + 
             "                        from PRODUCTLISTPERCUSTOMER PLPC,\r\n" + 
             "                             PLPCEXTRAINFO          PLPCE\r\n" + 
             "                       where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                         and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                         and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                             (select SD.SIZEDEFINITION_ID\r\n" + 
             "                                from SIZEDEFINITION SD\r\n" + 
             "                               where SD.CODE = '*')\r\n" + 
             "                         and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                             nvl(RI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                         and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                             PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                         and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "                         and not exists\r\n" + 
             "                       (select 1\r\n" + 
             "                                from PRODUCTLISTPERCUSTOMER PLPC\r\n" + 
             "                               where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                                 and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                                 and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                                     RI.SIZEDEFINITION_LINK_ID\r\n" + 
             "                                 and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                                     nvl(RI.FINISHINGMETHOD_ID,(select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                                 and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                                 and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE))))\r\n" + 
             "\t\t\t\t\t\t\t\t\t\t\t\t\tand S.SCANTIMESTAMP = (select max(SC.SCANTIMESTAMP)\r\n" + 
             "                                           from SCAN SC\r\n" + 
             "                                           where SC.UNIQUEITEM_LINK_ID = RI.RAGGEDITEM_ID\r\n" + 
             "                                           and SC.TRANSACTIONTYPE_ID = 2)\r\n" + 
             "        union\r\n" + 
             "        all select U.UNIQUEITEMLOSS_ID * -1 SOURCE_ID,\r\n" + 
             "               'Found' type,\r\n" + 
             "               TRUNC(U.RETURNEDDATE) TRANSACTION_DATE,\r\n" + 
             "               B.CODE BUSINESSUNITCODE,\r\n" + 
             "               C.LEGACYCUSTOMERNUMBER,\r\n" + 
             "               D.DEPARTMENTNUMBER,\r\n" + 
             "               DP.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "               P.LEGACYPRODUCTCODE\r\n" + 
             "          from UNIQUEITEMLOSS U\r\n" + 
             "          join UNIQUEITEM UI\r\n" + 
             "            on UI.UNIQUEITEM_ID = U.UNIQUEITEM_LINK_ID\r\n" + 
             "          join CUSTOMER C\r\n" + 
             "            on C.CUSTOMER_ID = U.CUSTOMER_LINK_ID\r\n" + 
             "          join PACKINGNOTE PN\r\n" + 
             "            on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER\r\n" + 
             "          join DISTRIBUTIONPOINT DP\r\n" + 
             "            on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID\r\n" + 
             "          join DEPARTMENT D\r\n" + 
             "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n" + 
             "          join PRODUCT P\r\n" + 
             "            on P.PRODUCT_ID = UI.PRODUCT_ID\r\n" + 
             "          join BUSINESSUNIT B\r\n" + 
             "            on B.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID\r\n" + 
             "         where U.RETURNEDDATE between ? and ?\r\n" + 
             "           and C.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "           and (exists\r\n" + 
             "               (select 1\r\n" + 
             "                  from PRODUCTLISTPERCUSTOMER PLPC, PLPCEXTRAINFO PLPCE\r\n" + 
             "                 where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                   and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                   and PLPC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" + 
             "                   and PLPC.FINISHINGMETHOD_ID = nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                   and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                       PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                   and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y') or\r\n" + 
             "               exists((select 1\r\n" + 
             "                        from PRODUCTLISTPERCUSTOMER PLPC,\r\n" + 
             "                             PLPCEXTRAINFO          PLPCE\r\n" + 
             "                       where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                         and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                         and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                             (select SD.SIZEDEFINITION_ID\r\n" + 
             "                                from SIZEDEFINITION SD\r\n" + 
             "                               where SD.CODE = '*')\r\n" + 
             "                         and PLPC.FINISHINGMETHOD_ID = nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                         and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                             PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                         and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "                         and not exists\r\n" + 
             "                       (select 1\r\n" + 
             "                                from PRODUCTLISTPERCUSTOMER PLPC\r\n" + 
             "                               where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                                 and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                                 and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                                     UI.SIZEDEFINITION_ID\r\n" + 
             "                                 and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                                     nvl(UI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                                 and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                                 and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE))))\r\n" + 
             "        union\r\n" + 
             "        all select U.UNIQUEITEMLOSS_ID * -1 SOURCE_ID,\r\n" + 
             "               'Found' type,\r\n" + 
             "               TRUNC(U.RETURNEDDATE) TRANSACTION_DATE,\r\n" + 
             "               B.CODE BUSINESSUNITCODE,\r\n" + 
             "               C.LEGACYCUSTOMERNUMBER,\r\n" + 
             "               D.DEPARTMENTNUMBER,\r\n" + 
             "               DP.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "               P.LEGACYPRODUCTCODE\r\n" + 
             "          from UNIQUEITEMLOSS U\r\n" + 
             "          join RAGGEDITEM RI\r\n" + 
             "            on RI.RAGGEDITEM_ID = U.UNIQUEITEM_LINK_ID\r\n" + 
             "          join SCAN S\r\n" + 
             "            on S.UNIQUEITEM_LINK_ID = RI.RAGGEDITEM_ID \r\n" + 
             "           join CUSTOMER C\r\n" + 
             "            on C.CUSTOMER_ID = U.CUSTOMER_LINK_ID\r\n" + 
             "          join DISTRIBUTIONPOINT DP\r\n" + 
             "            on DP.DISTRIBUTIONPOINT_ID = S.DISTRIBUTIONPOINT_LINK_ID\r\n" + 
             "          join DEPARTMENT D\r\n" + 
             "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n" + 
             "          join PRODUCT P\r\n" + 
             "            on P.PRODUCT_ID = RI.PRODUCT_LINK_ID\r\n" + 
             "          join BUSINESSUNIT B\r\n" + 
             "            on B.BUSINESSUNIT_ID = RI.BUSINESSUNIT_ID\r\n" + 
             "         where U.RETURNEDDATE between ? and ?\r\n" + 
             "           and C.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "           and (exists\r\n" + 
             "               (select 1\r\n" + 
             "                  from PRODUCTLISTPERCUSTOMER PLPC, PLPCEXTRAINFO PLPCE\r\n" + 
             "                 where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                   and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                   and PLPC.SIZEDEFINITION_ID = RI.SIZEDEFINITION_LINK_ID \r\n" + 
             "                   and PLPC.FINISHINGMETHOD_ID = nvl(RI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                   and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                   and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                       PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                   and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y') or\r\n" + 
             "               exists((select 1\r\n" + 
             "                        from PRODUCTLISTPERCUSTOMER PLPC,\r\n" + 
             "                             PLPCEXTRAINFO          PLPCE\r\n" + 
             "                       where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                         and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                         and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                             (select SD.SIZEDEFINITION_ID\r\n" + 
             "                                from SIZEDEFINITION SD\r\n" + 
             "                               where SD.CODE = '*')\r\n" + 
             "                         and PLPC.FINISHINGMETHOD_ID = nvl(RI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                         and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE\r\n" + 
             "                         and PLPCE.PRODUCTLISTPERCUSTOMER_ID =\r\n" + 
             "                             PLPC.PRODUCTLISTPERCUSTOMER_ID\r\n" + 
             "                         and PLPCE.GALAXIEINCINLOSSPOOLWS = 'Y'\r\n" + 
             "                         and not exists\r\n" + 
             "                       (select 1\r\n" + 
             "                                from PRODUCTLISTPERCUSTOMER PLPC\r\n" + 
             "                               where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
             "                                 and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
             "                                 and PLPC.SIZEDEFINITION_ID =\r\n" + 
             "                                     RI.SIZEDEFINITION_LINK_ID\r\n" + 
             "                                 and PLPC.FINISHINGMETHOD_ID =\r\n" + 
             "                                     nvl(RI.FINISHINGMETHOD_ID, (select min(F.FINISHINGMETHOD_ID) from FINISHINGMETHOD F))\r\n" + 
             "                                 and PLPC.DATEACTIVE <= U.LOSSCHARGEDATE\r\n" + 
             "                                 and PLPC.DATEINACTIVE > U.LOSSCHARGEDATE))))\r\n" + 
             "                    \t\t\tand S.SCANTIMESTAMP = (select max(SC.SCANTIMESTAMP)\r\n" + 
             "                                           from SCAN SC\r\n" + 
             "                                           where SC.UNIQUEITEM_LINK_ID = RI.RAGGEDITEM_ID\r\n" + 
             "                                           and SC.TRANSACTIONTYPE_ID = 2)) X\r\n" + 
             " group by X.TRANSACTION_DATE,\r\n" + 
             "          X.BUSINESSUNITCODE,\r\n" + 
             "          X.LEGACYCUSTOMERNUMBER,\r\n" + 
             "          X.DEPARTMENTNUMBER,\r\n" + 
             "          X.DISTRIBUTIONPOINTNUMBER,\r\n" + 
             "          X.LEGACYPRODUCTCODE\r\n" + 
             " order by X.TRANSACTION_DATE asc ";
     
     stmt = con.prepareStatement(sqlStatement);
     // Yesterday is the current ABSCalendar time minus one day. Since BETWEEN is inclusive and
     // needs low <= high, a date later than yesterday matches nothing and the result is empty.
     Calendar cal = ABSCalendar.getInstance();
     cal.add(Calendar.DAY_OF_YEAR, -1);
     Date yesterday = new Date(cal.getTimeInMillis());
     
     // Eight parameters, one (date, yesterday) pair for each union branch in the order they
     // appear. A branch added to the SQL needs another pair here.
     int idx = 1;
     stmt.setDate(idx++, date);
     stmt.setDate(idx++, yesterday);
     stmt.setDate(idx++, date);
     stmt.setDate(idx++, yesterday);
     stmt.setDate(idx++, date);
     stmt.setDate(idx++, yesterday);
     stmt.setDate(idx++, date);
     stmt.setDate(idx++, yesterday);
     rs = stmt.executeQuery();
     
         String value;
         while (rs.next()) {
             LostAndFoundDTO dto = new LostAndFoundDTO();
             idx = 1;
             dto.setTransactionDate(rs.getDate(idx++));
             dto.setBusinessUnitCode(rs.getString(idx++));
             // A NULL customer number or product code is turned into an empty string, so the DTO
             // never carries null for these two. Department and distribution point numbers are
             // read with getLong, so a NULL there becomes 0.
             value = rs.getString(idx++);
             if (rs.wasNull()) {
                 dto.setLegacyCustomerNumber("");
             } else {
                 dto.setLegacyCustomerNumber(value);
             }
             dto.setDepartmentNumber(rs.getLong(idx++));
             dto.setDistributionPointNumber(rs.getLong(idx++));
             value = rs.getString(idx++);
             if (rs.wasNull()) {
                 dto.setLegacyProductCode("");
             } else {
                 dto.setLegacyProductCode(value);
             }
             // The quantities are the sums of the 0/1 CASE columns, so each one counts the lost or
             // found source rows in its group.
             dto.setLostQuantity(rs.getInt(idx++));
             dto.setFoundQuantity(rs.getInt(idx++));
             result.add(dto);
         }
     } catch(Exception e) {
         ExceptionHandlerServer.handle(e);
     } finally {
         DbUtils.close(rs, stmt);
     }
     return result;
    }

    /**
     * Marks an item as returned today. The date comes from the current clock and the user from the
     * session profile. Only the item's status 0 loss rows that still hold the ABS maximum returned
     * date are changed, so already invoiced (status 1) losses keep their maximum date.
     * updateReturnedDateForInscan includes status 1 rows.
     */
    @Override
    public void updateUniqueItemLossReturnedDate(long uniqueItemID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement =
                    "update UNIQUEITEMLOSS\n" +
                    "   set RETURNEDDATE = ?, SYSTEMUSER_ID = ?, timestamp = ?\n" +
                    " where UNIQUEITEM_LINK_ID = ?\n" + 
                    "   and LOSSSTATUS < ?\n" + 
                    "   and RETURNEDDATE = ?";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setDate(index++, new Date(System.currentTimeMillis()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, uniqueItemID);
            // The status bound is 1 with "<", which selects status 0 only. It is bound with
            // setLong while the in-scan variant uses setInt.
            stmt.setLong(index++, 1);
            stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
    
    /**
     * Totals losses or credits per product-list entry and business unit for the given
     * loss-to-entry pairs. Each result row holds the item count and the sum of LOSSAMOUNT or
     * CREDITAMOUNT, chosen by isForLoss. For example, three pairs where two losses in business
     * unit 1 map to entry 10 and one maps to entry 11 give two rows: count 2 with both amounts
     * summed, and count 1.
     */
    @Override
    public List<DTOUniqeItemPoolLossInvoicingInfo> getUniqueItemLossInfoToDirectInvoice(Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossPLPCMap,
                                                                                        boolean isForLoss) throws ServerArchipelException {
        List<DTOUniqeItemPoolLossInvoicingInfo> uiLoss = new ArrayList<DTOUniqeItemPoolLossInvoicingInfo>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            // UNIQUEITEMLOSS joined to UNIQUEITEM is cross-joined with PRODUCTLISTPERCUSTOMER. The
            // pair IN list alone picks which entry goes with each loss, so the list must cover
            // every loss to be counted.
            String sqlStatement = 
                    "select count(UI.UNIQUEITEM_ID),\n" +
                    (isForLoss ? "sum(UIL.LOSSAMOUNT)" : "sum(UIL.CREDITAMOUNT)") + ",\n" + 
                    "       PLPC.PRODUCTLISTPERCUSTOMER_ID,\n" + 
                    "       UI.BUSINESSUNIT_ID\n" + 
                    "  from UNIQUEITEMLOSS UIL join UNIQUEITEM UI on UIL.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID\n" + 
                    "  , PRODUCTLISTPERCUSTOMER PLPC\n" +
                    " where (UIL.UNIQUEITEMLOSS_ID, PLPC.PRODUCTLISTPERCUSTOMER_ID) in " + addPairMarksInSQLStatement(uniqueItemLossPLPCMap.size()) + "\n" + 
                    " group by UI.BUSINESSUNIT_ID,\n" + 
                    "          PLPC.PRODUCTLISTPERCUSTOMER_ID";
            
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // Each map entry binds two values, loss ID then entry ID, matching the
            // (UNIQUEITEMLOSS_ID, PRODUCTLISTPERCUSTOMER_ID) order in the where clause. Entries
            // are bound in map iteration order, which does not matter for an IN list.
            for (Map.Entry<UniqueItemLoss, ProductListPerCustomer> pair : uniqueItemLossPLPCMap.entrySet()) {
                stmt.setLong(idx++, pair.getKey().getID());
                stmt.setLong(idx++, pair.getValue().getID());
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                idx = 1;
                DTOUniqeItemPoolLossInvoicingInfo uil = new DTOUniqeItemPoolLossInvoicingInfo();
                uil.setNumberOfItems(rs.getInt(idx++));
                uil.setTotalAmount(rs.getDouble(idx++));
                long plpcId = rs.getLong(idx++);
                // The caller's own entry object with this ID is reused, so fields it already holds
                // carry into the DTO. Only when no value in the map has that ID is a bare object
                // built from the ID. The search scans the map once per result row.
                uil.setPlpc(uniqueItemLossPLPCMap.entrySet().stream().map(p -> p.getValue()).filter(plpc -> plpc.getID() == plpcId).findFirst().orElse(new ProductListPerCustomer(plpcId)));
                uil.setBusinessUnitId(rs.getLong(idx));
             uiLoss.add(uil);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return uiLoss;
    }
    
}
