/*
 * Reads and writes container return credit rows, each a price with a start date for one container
 * type within a general price list, and works out which credit applies to a customer. The
 * constructor hands the insert, update and delete statements to PDPOChild, and create and store
 * bind a statement they receive already prepared, both through createOrStore, whose bind order
 * must match those statements. Listing by price list, loading one row by ID, finding the single
 * applicable credit for a customer, container type and date, and listing a customer's credits each
 * run their own query on the connection from Transaction. Each of these passes failures to
 * ExceptionHandlerServer.handle and closes its statement and result set in a finally block.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.containerbilling.GeneralContainerPrice;
import obvatia.bl.customer.containerbilling.GeneralContainerRetCredit;
import obvatia.bl.delivery.ContainerType;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for GENERALCONTAINERRETCREDIT rows, which are children of a general price list
 * whose ID serves as the parent ID throughout.
 */
@Repository
public  final class PDGeneralContainerRetCredit extends PDPOChild<GeneralContainerRetCredit> implements IPDGeneralContainerRetCredit  {

	/**
	 * The SQL builders are static because Java allows no instance method calls in the arguments to
	 * super; the inherited LOAD gets the same single-row select that load uses.
	 */
	public PDGeneralContainerRetCredit() {
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		LOAD = getSQLSelectOneRecord();
	}

	@Override
	public List<GeneralContainerRetCredit> loadAll(long parentID, SelectionCriteria sc) throws ServerArchipelException {
		// The criteria add extra conditions, appended to the list query with AND.
		return getInfoCollection(parentID, sc );
	}
	@Override
	public List<GeneralContainerRetCredit> loadAll(long parentID) throws ServerArchipelException {
		// Without criteria, every credit of the price list is returned.
		return getInfoCollection(parentID, null);
	}

    /**
     * Returns the price list's credits joined to their container type, sorted by container type
     * code ascending and then newest start date first, so each type's rows run from latest to
     * earliest; an empty list when nothing matches.
     */
    private List<GeneralContainerRetCredit> getInfoCollection(long generalPriceListID, SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<GeneralContainerRetCredit> list = new ArrayList<>();
        try {
            // The case column flags the row whose start date equals the latest start date not
            // after today for the same container type and price list. Example: rows starting 90
            // days ago, 30 days ago and 10 days ahead give 1 only to the 30-days-ago row; the
            // future row gets 0.
            String sqlStatement = "select GCRC.GENERALCONTAINERRETCREDIT_ID, " +
                                "       GCRC.GENERALPRICELIST_ID, " +
                                "       GCRC.CONTAINERTYPE_ID, " +
                                "       CONTAINERTYPE.CODE, " +
                                getCFsDescriptionSubSelect("CONTAINERTYPE.CONTAINERTYPE_ID", "CONTAINERTYPE") + ", " +
                                "       GCRC.PRICE, " +
                                "       GCRC.STARTDATE, " +
                                "       case GCRC.STARTDATE " +
                                "         when (select max(GPS.STARTDATE) " +
                                "             from GENERALCONTAINERRETCREDIT GPS " +
                                "            where GPS.STARTDATE <= sysdate " +
                                "              and GPS.CONTAINERTYPE_ID = CONTAINERTYPE.CONTAINERTYPE_ID " +
                                "              and GPS.GENERALPRICELIST_ID = GCRC.GENERALPRICELIST_ID) then " +
                                "          1 " +
                                "         else " +
                                "          0 " +
                                "       end, " +
                                "       GCRC.SYSTEMUSER_ID, " +
                                "       GCRC.TIMESTAMP " +
                                "  from GENERALCONTAINERRETCREDIT GCRC " +
                                "  join CONTAINERTYPE " +
                                "    on GCRC.CONTAINERTYPE_ID = CONTAINERTYPE.CONTAINERTYPE_ID " +
                                " where GCRC.GENERALPRICELIST_ID = ?";

            // getSQLWhere yields the extra condition, or null when there is none; its columns
            // carry the GCRC and CONTAINERTYPE aliases of this query, as getDBColumnByProperty
            // returns them.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            sqlStatement = sqlStatement + " order by CONTAINERTYPE.CODE asc, GCRC.STARTDATE desc";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The language ID is bound first because the description sub-select sits in the column
            // list before the price list filter, so its placeholder is number 1 and the price list
            // ID is 2.
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, generalPriceListID);
            // Criteria values are bound from placeholder 3 onward, after the two fixed ones.
            if (sqlWhere != null)
                doBindVariables(index, stmt, sc);
            rs = stmt.executeQuery();
            GeneralContainerRetCredit generalContainerRetCredit;

            while (rs.next()) {
                // Columns are read by position in select order; the description is attached under
                // the session's current language.
                index = 1;
                generalContainerRetCredit = new GeneralContainerRetCredit(rs.getLong(index++));
                generalContainerRetCredit.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
                generalContainerRetCredit.setContainerType(new ContainerType(rs.getLong(index++)));
                generalContainerRetCredit.getContainerType().setCode(rs.getString(index++));
                generalContainerRetCredit.getContainerType().addDescription(
                        new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                generalContainerRetCredit.setPrice(rs.getDouble(index++));
                generalContainerRetCredit.setStartDate(rs.getDate(index++));
                // True only for the row flagged 1 by the case column, the credit that applies
                // today.
                generalContainerRetCredit.setLastActiveDefinedPrice(rs.getInt(index++) == 1);
                generalContainerRetCredit.setSystemUserID(rs.getLong(index++));
                generalContainerRetCredit.setTimestamp(rs.getTimestamp(index));
                list.add(generalContainerRetCredit);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Runs whether or not the query failed; only the result set and statement are passed,
            // as the connection belongs to the Transaction.
            DbUtils.close(rs, stmt);
        }
        return list;
    }
	/**
	 * Fills an object that already carries its ID; a missing row raises SQLException with
	 * NO_DATA_FOUND, which goes to ExceptionHandlerServer.handle like any other failure. Unlike
	 * the list query, no code, description or current-credit flag is read here.
	 */
	@Override
	public void load(GeneralContainerRetCredit generalContainerRetCredit) throws ServerArchipelException {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement=getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			index = 1;
			stmt.setLong(index++, generalContainerRetCredit.getID());
			rs = stmt.executeQuery();
			
			if(rs.next()==false)
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			// index is now 2, which is the GENERALPRICELIST_ID column
			generalContainerRetCredit.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
			generalContainerRetCredit.setContainerType(new ContainerType(rs.getLong(index++)));
			generalContainerRetCredit.setPrice(rs.getDouble(index++));
			generalContainerRetCredit.setStartDate(rs.getDate(index++));
			generalContainerRetCredit.setSystemUserID(rs.getLong(index++));
			generalContainerRetCredit.setTimestamp(rs.getTimestamp(index));
					
			// Only the container type ID came from this table, so further container type data is
			// loaded through the inherited genericLoadInfo.
			genericLoadInfo(generalContainerRetCredit.getContainerType());
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs,stmt);
		}
		
	}
	/**
	 * The parent ID comes from the object's price list, so that price list must be set before
	 * calling.
	 */
	@Override
	public long create(PreparedStatement stmt, GeneralContainerRetCredit generalContainerRetCredit, long sysUserID) throws Exception {
		return create(stmt, generalContainerRetCredit.getGeneralPriceList().getID(), generalContainerRetCredit, sysUserID);
	}
	/**
	 * Inserts one row through the prepared insert statement and returns the new ID.
	 */
	@Override
	public long create(PreparedStatement stmt, long parentID, GeneralContainerRetCredit generalContainerRetCredit, long sysUserID) throws SQLException {
		return createOrStore(stmt, parentID, generalContainerRetCredit, sysUserID, true);
	}
	@Override
	public void store(PreparedStatement stmt, GeneralContainerRetCredit generalContainerRetCredit, long sysUserID) throws Exception {
		store(stmt, generalContainerRetCredit.getGeneralPriceList().getID(), generalContainerRetCredit, sysUserID);
	}
	/**
	 * Updates the row with the object's ID; if no row matches, NO_DATA_FOUND is raised.
	 */
	@Override
	public void store(PreparedStatement stmt, long parentID, GeneralContainerRetCredit generalContainerRetCredit, long sysUserID) throws SQLException {
		createOrStore(stmt, parentID, generalContainerRetCredit, sysUserID, false);
	}
	
	/**
	 * Binds one row and executes it. For an insert the new ID is placeholder 1 and the other
	 * values follow at 2 to 7; for an update the same values sit at 1 to 6 and the ID goes to 7
	 * for the where clause. Returns the new ID on insert and 0 on update.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, GeneralContainerRetCredit generalContainerRetCredit, long sysUserID, boolean createOperation) throws SQLException {
		long id =0;
		int index = 1;
		if (createOperation) {
			try {
				// Any failure getting the next ID becomes an SQLException with a resource bundle
				// message, since the method declares only SQLException.
				id = getTableNextID("GENERALCONTAINERRETCREDIT");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is set on the object before the insert runs, so callers see it on the object
			// once this returns.
			generalContainerRetCredit.setID(id);
			stmt.setLong(index++, generalContainerRetCredit.getID());
		}
		stmt.setLong(index++, parentID);
		stmt.setLong(index++, generalContainerRetCredit.getContainerType().getID());
		stmt.setDouble(index++, generalContainerRetCredit.getPrice());
		stmt.setDate(index++, generalContainerRetCredit.getStartDate());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is always the current time of the write, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index, generalContainerRetCredit.getID());
		// Zero affected rows only matters for an update, where it means the ID no longer exists.
		int rows = stmt.executeUpdate();
		if (!createOperation && rows == 0)
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;
	}

	/**
	 * Returns the one credit that applies for a customer, container type and date, or null when
	 * none does. A row qualifies when the credit has started by the date, the customer's price
	 * list assignment covers the date with both ends inclusive, and the price list is active 'Y'.
	 * Ordering by priority and then newest start date and reading only the first row picks the
	 * lowest priority number, then the latest started credit. Example: list A priority 1 started
	 * 30 days before and list B priority 2 started 5 days before gives A's credit.
	 */
	@Override
	public GeneralContainerRetCredit getActivePriceFromGeneralPriceList(long customerID, long containerTypeID, java.sql.Date startDate) 
			throws ServerArchipelException {
		GeneralContainerRetCredit generalContainerRetCredit=null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select GCRC.GENERALCONTAINERRETCREDIT_ID, " +
                               "				GCRC.GENERALPRICELIST_ID, " +
                               "				GCRC.PRICE, " +
                               "				GCRC.STARTDATE, " +
                               "				PLC.PRIORITY, " +
                               "       GCRC.SYSTEMUSER_ID, " +
                               "       GCRC.TIMESTAMP, " +
                               "       GPL.CODE, " +
                               "       GPL.DESCRIPTION " +
                               "  from GENERALCONTAINERRETCREDIT GCRC " +
                               "  join GENERALPRICELIST GPL " +
                               "    on GCRC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID " +
                               "  join PRICELISTPERCUSTOMER PLC " +
                               "    on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID " +
                               " where PLC.CUSTOMER_ID = ? " +
                               "   and GCRC.CONTAINERTYPE_ID = ? " +
                               "   and GCRC.STARTDATE <= ? " +
                               "		and PLC.DATEACTIVE <= ? " +
                               "		and PLC.DATEINACTIVE >= ? " +
                               "		and GPL.ACTIVE = 'Y' " +
                               "order by PLC.PRIORITY, GCRC.STARTDATE desc";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, containerTypeID);

			// The same date fills all three date placeholders: credit start, assignment start and
			// assignment end.
			stmt.setDate(index++, startDate);
			stmt.setDate(index++, startDate);
			stmt.setDate(index, startDate);
			
			rs = stmt.executeQuery();

			if(rs.next()) {
				index = 1;
				generalContainerRetCredit = new GeneralContainerRetCredit(rs.getLong(index++));
				generalContainerRetCredit.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
				generalContainerRetCredit.setPrice(rs.getDouble(index++));
				generalContainerRetCredit.setStartDate(rs.getDate(index++));
				generalContainerRetCredit.setPriority(rs.getInt(index++));
				generalContainerRetCredit.setSystemUserID(rs.getLong(index++));
				generalContainerRetCredit.setTimestamp(rs.getTimestamp(index++));
				generalContainerRetCredit.getGeneralPriceList().setCode(rs.getString(index++));
				generalContainerRetCredit.getGeneralPriceList().setDescription(rs.getString(index));
				// The container type only gets the ID passed in, as this query reads no container
				// type columns.
				generalContainerRetCredit.setContainerType(new ContainerType(containerTypeID));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs,stmt);
		}
		return generalContainerRetCredit;
	}

    /**
     * Lists a customer's credits across all price lists assigned to it, with container type and
     * price list details; showOnlyActive keeps one row per container type valid today. The end
     * date set on each row is the assignment's DATEINACTIVE.
     */
    @Override
    public List<GeneralContainerPrice> getGeneralContainerRetCreditForCustomer(long customerID, boolean showOnlyActive) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<GeneralContainerPrice> result = new ArrayList<>();
        try {
            String sqlStatement = getSQLGeneralContainerRetCreditForCustomer(showOnlyActive);

            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            // Placeholder 1 is the language ID for the description sub-select and 2 the customer;
            // index stays at 2 so the loop below, which increments before binding, fills 3, 4 and
            // 5.
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index, customerID);
            if (showOnlyActive) {
                // binds the current date to the three date filters of the active-only query
                for (int i = 0; i < 3; i++) {
                    index++;
                    stmt.setDate(index, Date.valueOf(LocalDate.now()));
                }
            }
            rs = stmt.executeQuery();
            GeneralContainerRetCredit generalContainerRetCredit;

            while (rs.next()) {
                // Reads thirteen columns by position; both query forms start with the same
                // thirteen, and the extra ROW_NUMBER column of the unfiltered form is not read.
                index = 1;
                generalContainerRetCredit = new GeneralContainerRetCredit(rs.getLong(index++));
                generalContainerRetCredit.setPrice(rs.getDouble(index++));
                generalContainerRetCredit.setStartDate(rs.getDate(index++));
                generalContainerRetCredit.setSystemUserID(rs.getLong(index++));
                generalContainerRetCredit.setTimestamp(rs.getTimestamp(index++));
                ContainerType ct = new ContainerType(rs.getLong(index++));
                ct.setCode(rs.getString(index++));
                ct.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                generalContainerRetCredit.setContainerType(ct);
                GeneralPriceList gpl = new GeneralPriceList(rs.getLong(index++));
                gpl.setCode(rs.getString(index++));
                gpl.setDescription(rs.getString(index++));
                generalContainerRetCredit.setGeneralPriceList(gpl);
                generalContainerRetCredit.setPriority(rs.getInt(index++));
                generalContainerRetCredit.setEndDate(rs.getDate(index));
                result.add(generalContainerRetCredit);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * The inner select ranks the customer's credits per container type with ROW_NUMBER, by
     * priority ascending and then newest start date, and ends with the customer filter so further
     * conditions can follow with and. With showOnlyActive, the date conditions go inside the with
     * clause, so the ranking only sees credits started by today under assignments active today,
     * and the outer select keeps rank 1 per container type. Without it, every row comes back with
     * its rank column.
     */
    private String getSQLGeneralContainerRetCreditForCustomer(boolean showOnlyActive) {
        String sqlStatement = " select GCRC.GENERALCONTAINERRETCREDIT_ID, " +
                "       GCRC.PRICE, " +
                "       GCRC.STARTDATE, " +
                "       GCRC.SYSTEMUSER_ID, " +
                "       GCRC.TIMESTAMP, " +
                "       CT.CONTAINERTYPE_ID, " +
                "       CT.CODE as CONTAINERTYPECODE, " +
                getCFsDescriptionSubSelect("CT.CONTAINERTYPE_ID", "CONTAINERTYPE") + " as CONTAINERTYPEDESC, " +
                " " +
                "       GPL.GENERALPRICELIST_ID, " +
                "       GPL.CODE, " +
                "       GPL.DESCRIPTION, " +
                "       PLC.PRIORITY, " +
                "       PLC.DATEINACTIVE, " +
                "       ROW_NUMBER() OVER(partition by CT.CONTAINERTYPE_ID order by PLC.PRIORITY, GCRC.STARTDATE desc) as ROW_NUMBER " +
                "  from GENERALCONTAINERRETCREDIT GCRC " +
                "  join GENERALPRICELIST GPL " +
                "    on GCRC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID " +
                "  join PRICELISTPERCUSTOMER PLC " +
                "    on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID " +
                "  join CONTAINERTYPE CT " +
                "    on GCRC.CONTAINERTYPE_ID = CT.CONTAINERTYPE_ID " +
                " where PLC.CUSTOMER_ID = ? " +
                "";
        // The assignment must end strictly after today here. Example: for one container type, a
        // started credit of 1.5 on a priority 1 list and one of 2.0 on a priority 2 list rank 1
        // and 2, so only the 1.5 row is kept.
        if (showOnlyActive)
            sqlStatement = "with CONTAINERRETURNCREDIT as ( " + sqlStatement +
                    "   and GCRC.STARTDATE <= ? " +
                    "   and PLC.DATEACTIVE <= ? " +
                    "   and PLC.DATEINACTIVE > ?)" +
                    " select CRC.GENERALCONTAINERRETCREDIT_ID, " +
                    "       CRC.PRICE, " +
                    "       CRC.STARTDATE, " +
                    "       CRC.SYSTEMUSER_ID, " +
                    "       CRC.TIMESTAMP, " +
                    "       CRC.CONTAINERTYPE_ID, " +
                    "       CRC.CONTAINERTYPECODE, " +
                    "       CRC.CONTAINERTYPEDESC, " +
                    "       CRC.GENERALPRICELIST_ID, " +
                    "       CRC.CODE, " +
                    "       CRC.DESCRIPTION, " +
                    "       CRC.PRIORITY, " +
                    "       CRC.DATEINACTIVE " +
                    "  from CONTAINERRETURNCREDIT CRC " +
                    " where CRC.ROW_NUMBER = 1";
        return sqlStatement;
    }

    /**
     * The parent of a credit is its general price list.
     */
    @Override
    public long getParentID(PersistentObject po) {
        GeneralContainerRetCredit generalContainerRetCredit = (GeneralContainerRetCredit) po;
        return generalContainerRetCredit.getGeneralPriceList().getID();
    }

    /**
     * The object's toString serves as the error text.
     */
    @Override
    public String getErrorMessage(PersistentObject po) {
        GeneralContainerRetCredit generalContainerRetCredit = (GeneralContainerRetCredit) po;
        return generalContainerRetCredit.toString();
    }

    /**
     * Maps a criteria property name to a column with the list query's aliases; only CODE, PRICE
     * and STARTDATE are known, any other name, including lowercase variants, throws
     * IllegalArgumentException, and a null name throws NullPointerException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if (property.equals("CODE"))
            return "CONTAINERTYPE.CODE";
        else if (property.equals("PRICE"))
            return "GCRC.PRICE";
        else if (property.equals("STARTDATE"))
            return "GCRC.STARTDATE";
        else
            throw new IllegalArgumentException("Wrong property : " + property);
    }

	/**
	 * Column order is what load reads: the ID at 1, then price list ID at 2 through timestamp at
	 * 7.
	 */
	private static String getSQLSelectOneRecord() {
		return " select GENERALCONTAINERRETCREDIT_ID, GENERALPRICELIST_ID, CONTAINERTYPE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP "+
				" from GENERALCONTAINERRETCREDIT "+
				" where GENERALCONTAINERRETCREDIT_ID = ? ";
	}
	/**
	 * Seven placeholders from getParams(7), in the order createOrStore binds them for an insert.
	 */
	private static String getSQLInsert() {
		return " insert into GENERALCONTAINERRETCREDIT "+
			" (GENERALCONTAINERRETCREDIT_ID, GENERALPRICELIST_ID, CONTAINERTYPE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP ) "+
			" values ( "+getParams(7)+" )";
	}

	/**
	 * The ID comes last, matching createOrStore binding it at 7 for an update.
	 */
	private static String getSQLUpdate() {
		return " update GENERALCONTAINERRETCREDIT "+
			" set  GENERALPRICELIST_ID = ?, CONTAINERTYPE_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "+
			" where GENERALCONTAINERRETCREDIT_ID = ? ";
	}

	/**
	 * Deletes one credit by its ID, the single placeholder.
	 */
	private static String getSQLDelete() {
		return " delete from GENERALCONTAINERRETCREDIT "+
			" where GENERALCONTAINERRETCREDIT_ID = ? ";
	}
}
