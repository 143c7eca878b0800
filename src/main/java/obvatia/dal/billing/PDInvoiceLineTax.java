/*
 * Maps INVOICELINETAX rows to InvoiceLineTax objects and back, and runs tax queries, totals,
 * deletes and credit-invoice copies keyed by invoice line or invoice header. The constructor
 * stores five SQL strings in inherited fields; loadInfo and createOrStore bind parameters on
 * statements built from them, in the column order of TABLE_COLUMNS. Every other public method
 * takes the connection from Transaction.getConnection, prepares its own SQL, passes any exception
 * to ExceptionHandlerServer.handle and closes its statement and result set in a finally block.
 * Related objects (invoice line, state, city/county) are attached as shells holding only an ID, a
 * code or a name.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineTax;
import obvatia.bl.billing.States;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDInvoiceLineTax extends PersistenceDelegate<InvoiceLineTax> implements IPDInvoiceLineTax {

    /**
     * Column order here fixes the result-set positions read by getCollection and loadInfo and the
     * insert parameter positions bound by createOrStore; there are ten columns, which is why
     * getSQLInsert asks getParams for 10 placeholders.
     */
    private static final String TABLE_COLUMNS = " INVOICELINETAX_ID, " + "INVOICELINE_ID, " + "JURISDICTIONLAYER, " + "STATES_ID, " + "CITYCOUNTY_ID, " +
                                                "TAXAUTHORITYCODE, " + "PERCENTAGE, " + "AMOUNT, " + "SYSTEMUSER_ID, " + "TIMESTAMP ";

    /**
     * Fills the inherited SQL fields once per instance; the strings are built by static methods
     * and depend only on TABLE_COLUMNS.
     */
    public PDInvoiceLineTax() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();

        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Only "invoiceLine_id" is mapped; any other name throws IllegalArgumentException, and a null
     * name throws NullPointerException from the equals call.
     */
    public String getDBColumnByProperty(String property) {
        if (property.equals("invoiceLine_id")) {
            return "INVOICELINE_ID";
        } else {
            throw new IllegalArgumentException("Wrong property : " +
                    property);
        }
    }

    /**
     * getSQLSelectAll ends in "where 0 = 0", so appending " AND " plus the criteria clause always
     * yields valid SQL; when getSQLWhere returns null the full table is read and no variables are
     * bound. If an exception occurs and handle returns normally, the result may be null rather
     * than an empty list.
     */
    public ArrayList<InvoiceLineTax> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InvoiceLineTax> al = null;
        try {

            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            // bind variables
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size is only an initial capacity hint; the list grows as rows are added,
            // and a fetch size of 0 is still a valid capacity.
            al = new ArrayList<InvoiceLineTax>(rs.getFetchSize());

            while (rs.next()) {
                int index = 1;
                InvoiceLineTax invoicelinetax = new InvoiceLineTax(rs.getLong(index++));
                // The invoice line is attached as an InvoiceLineProduct holding only its ID;
                // loadDetails fills the rest.
                invoicelinetax.setInvoiceLine(new InvoiceLineProduct(rs.getLong(index++)));

                invoicelinetax.setJurisdictionLayer(rs.getInt(index++));

                // getLong returns 0 for SQL NULL, so wasNull is what separates a row with no state
                // from a state whose ID is 0; the same check is used for the city/county.
                long stateID = rs.getLong(index++);
                if (rs.wasNull()) {
                    invoicelinetax.setState(null);
                } else {
                    invoicelinetax.setState(new States(stateID));
                }

                long cityCountyID = rs.getLong(index++);
                if (rs.wasNull()) {
                    invoicelinetax.setCityCounty(null);
                } else {
                    invoicelinetax.setCityCounty(new CityCounty(cityCountyID));
                }

                invoicelinetax.setTaxAuthorityCode(rs.getString(index++));
                invoicelinetax.setPercentage(rs.getDouble(index++));
                invoicelinetax.setAmount(rs.getDouble(index++));
                invoicelinetax.setSystemUserID(rs.getLong(index++));

                invoicelinetax.setTimestamp(rs.getTimestamp(index++));
                al.add(invoicelinetax);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * The caller owns stmt, built from LOAD, and only the result set is closed here. Parameter 1
     * is the ID already on the object, so reading starts at column 2 and skips INVOICELINETAX_ID;
     * column 2 is INVOICELINE_ID, column 10 is TIMESTAMP. No matching row raises an SQLException
     * whose vendor code is NO_DATA_FOUND.
     */
    public void loadInfo(PreparedStatement stmt, InvoiceLineTax invoicelinetax) throws SQLException {
        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(1, invoicelinetax.getID());
            rs = stmt.executeQuery();

            if (rs.next()) {
                index = 2;

                invoicelinetax.setInvoiceLine(new InvoiceLineProduct(rs.getLong(index++)));

                invoicelinetax.setJurisdictionLayer(rs.getInt(index++));

                long stateID = rs.getLong(index++);
                if (rs.wasNull()) {
                    invoicelinetax.setState(null);
                } else {
                    invoicelinetax.setState(new States(stateID));
                }

                long cityCountyID = rs.getLong(index++);
                if (rs.wasNull()) {
                    invoicelinetax.setCityCounty(null);
                } else {
                    invoicelinetax.setCityCounty(new CityCounty(cityCountyID));
                }

                invoicelinetax.setTaxAuthorityCode(rs.getString(index++));
                invoicelinetax.setPercentage(rs.getDouble(index++));
                invoicelinetax.setAmount(rs.getDouble(index++));
                invoicelinetax.setSystemUserID(rs.getLong(index++));

                invoicelinetax.setTimestamp(rs.getTimestamp(index++));
            } else {
                throw new SQLException("", "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Loads the full invoice line, state and city/county through genericLoadInfo, using the
     * ID-only shells that loadInfo or getCollection attached.
     */
    public void loadDetails(InvoiceLineTax invoicelinetax) throws ServerArchipelException {
        genericLoadInfo(invoicelinetax.getInvoiceLine());
        genericLoadInfo(invoicelinetax.getState());
        genericLoadInfo(invoicelinetax.getCityCounty());
    }

    /**
     * One binding routine serves both insert and update because getSQLUpdate lists its SET columns
     * in TABLE_COLUMNS order without the ID. On create, parameter 1 is a fresh ID and the data
     * columns take 2 to 10; on store, the data columns take 1 to 9 and the ID goes to parameter 10
     * in the where clause. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, InvoiceLineTax invoicelinetax,
            long sysUserID, boolean createOperation) throws SQLException {
        long id = 0L;
        int index = 1;

        if (createOperation) {
            try {
                // -- set ID if TABLE has ID column
                id = getTableNextID("INVOICELINETAX");
            }
            catch (Exception ex) {
                // A failure to obtain the next ID is rethrown as an SQLException with a localized
                // message from the resource bundle, so callers only see SQLException.
                throw new SQLException(getResourceBundle()
                        .getString("msgFail_to_get_nextID"));
            }
            // The new ID is set on the object before binding, so after create the caller's object
            // carries the key it was inserted with.
            invoicelinetax.setID(id);
            stmt.setLong(index++, invoicelinetax.getID());
        }

        // getInvoiceLine must be non-null here; state and city/county may be null and are then
        // written as SQL NULL.
        stmt.setLong(index++, invoicelinetax.getInvoiceLine().getID());
        stmt.setInt(index++, invoicelinetax.getJurisdictionLayer());

        if (invoicelinetax.getState() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, invoicelinetax.getState().getID());
        }

        if (invoicelinetax.getCityCounty() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, invoicelinetax.getCityCounty().getID());
        }

        stmt.setString(index++, invoicelinetax.getTaxAuthorityCode());
        stmt.setDouble(index++, invoicelinetax.getPercentage());
        stmt.setDouble(index++, invoicelinetax.getAmount());
        // The user ID comes from the argument and the timestamp is the current time; the values
        // already on the object for these two columns are ignored.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        // After the timestamp index has reached 10 on update, so the ID fills the last
        // placeholder, INVOICELINETAX_ID = ?.
        if (!createOperation) {
            stmt.setLong(index, invoicelinetax.getID());
        }
        int rows = stmt.executeUpdate();
        // Only an update that touches zero rows raises NO_DATA_FOUND; the insert's row count is
        // not checked.
        if (!createOperation) {
            if (rows == 0) {
                throw new SQLException("", "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }
        }
        return id;
    }

    public long create(PreparedStatement stmt, InvoiceLineTax invoicelinetax,
            long sysUserID) throws SQLException {
        return createOrStore(stmt, invoicelinetax, sysUserID, true);

    }

    public void store(PreparedStatement stmt, InvoiceLineTax invoicelinetax,
            long sysUserID) throws SQLException {
        createOrStore(stmt, invoicelinetax, sysUserID, false);
    }

    /**
     * The always-true "0 = 0" exists so getCollection can append criteria with a leading AND.
     */
    private static String getSQLSelectAll() {
        return " select " + TABLE_COLUMNS +
                " from INVOICELINETAX " + " where 0 = 0 ";
    }

    private static String getSQLSelectOneRecord() {
        return " select " + TABLE_COLUMNS +
                " from INVOICELINETAX " +
                " where INVOICELINETAX_ID = ? ";
    }

    /**
     * One placeholder per entry in TABLE_COLUMNS, in the same order, so binding position n fills
     * column n.
     */
    private static String getSQLInsert() {
        return " insert into INVOICELINETAX " +
                " (" + TABLE_COLUMNS +
                " ) " + " values ( " + getParams(10) + " )";
    }

    private static String getSQLUpdate() {
        return " update INVOICELINETAX " +
                " set " + " INVOICELINE_ID = ?, " +
                "JURISDICTIONLAYER = ?, " +
                "STATES_ID = ?, " +
                "CITYCOUNTY_ID = ?, " +
                "TAXAUTHORITYCODE = ?, " +
                "PERCENTAGE = ?, " +
                "AMOUNT = ?, " +
                "SYSTEMUSER_ID = ?, " +
                "TIMESTAMP = ? " +
                " where INVOICELINETAX_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete" +
                " from INVOICELINETAX " +
                " where INVOICELINETAX_ID = ? ";
    }

    /**
     * Returns the stored user ID and timestamp while "for update" locks the row until the current
     * transaction ends.
     */
    private static String getLockAndGetUpdateInfo() {
        return "select SYSTEMUSER_ID, TIMESTAMP " +
                " " +
                " from INVOICELINETAX " +
                " where INVOICELINETAX_ID = ? " +
                "  " +
                " for update ";
    }

    /**
     * Builds display objects without IDs: the state carries only its code, the city/county only
     * its name, and the invoice line only amount and tax type. The outer joins keep tax rows with
     * no state or city/county, while the comma join to INVOICELINE requires the line to exist. The
     * CASE picks the line amount when ADJUSTEDAMOUNT is 0, for example ADJUSTEDAMOUNT 0 and AMOUNT
     * 120 gives 120, and ADJUSTEDAMOUNT 95 gives 95.
     */
    public List<InvoiceLineTax> getInvoiceLineTaxDetails(long invoiceLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<InvoiceLineTax> invoiceLineTaxDetails = new ArrayList<InvoiceLineTax>();
        try {
            String sqlStatement = "select ILT.JURISDICTIONLAYER, " +
                    "      ILT.TAXAUTHORITYCODE, " +
                    "      ILT.PERCENTAGE, " +
                    "      ILT.SYSTEMUSER_ID, " +
                    "      ILT.AMOUNT, " +
                    "      ILT.TIMESTAMP, " +
                    "      S.CODE, " +
                    "      CC.NAME, " +
                    "      case IL.ADJUSTEDAMOUNT when 0 then IL.AMOUNT \n" +
                    "                              else IL.ADJUSTEDAMOUNT end, " +
                    "      IL.TAXTYPE " +
                    " from INVOICELINETAX ILT " +
                    " left outer join CITYCOUNTY CC " +
                    "   on CC.CITYCOUNTY_ID = ILT.CITYCOUNTY_ID" +
                    "\t left outer join STATES S\t" +
                    "   on S.STATES_ID = ILT.STATES_ID, " +
                    "INVOICELINE IL " +
                    " where IL.INVOICELINE_ID = ILT.INVOICELINE_ID " +
                    "   and ILT.INVOICELINE_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            // bind variables
            stmt.setLong(1, invoiceLineID);

            rs = stmt.executeQuery();
            while (rs.next()) {
                int idx = 1;
                InvoiceLineTax currentTax = new InvoiceLineTax();
                currentTax.setJurisdictionLayer(rs.getInt(idx++));
                currentTax.setTaxAuthorityCode(rs.getString(idx++));
                currentTax.setPercentage(rs.getDouble(idx++));
                currentTax.setSystemUserID(rs.getLong(idx++));
                currentTax.setAmount(rs.getDouble(idx++));
                currentTax.setTimestamp(rs.getTimestamp(idx++));

                // A States object is always attached, even when the outer join found no state, in
                // which case its code is null; the city/county is set to null instead when its
                // name is NULL.
                States state = new States();
                state.setCode(rs.getString(idx++));
                currentTax.setState(state);
                String cityCountyName = rs.getString(idx++);
                if (rs.wasNull()) {
                    currentTax.setCityCounty(null);
                } else {
                    CityCounty cityCounty = new CityCounty();
                    cityCounty.setName(cityCountyName);
                    currentTax.setCityCounty(cityCounty);
                }

                InvoiceLine il = new InvoiceLineProduct();
                il.setAmount(rs.getDouble(idx++));
                // Tax type is the last column, so idx is read without being advanced.
                il.setTaxType(rs.getInt(idx));
                currentTax.setInvoiceLine(il);

                invoiceLineTaxDetails.add(currentTax);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return invoiceLineTaxDetails;
    }

    /**
     * Totals tax amounts for one invoice header, restricted to one line tax type and one
     * jurisdiction layer. An aggregate with no group by returns one row even when nothing matches;
     * SUM is then NULL and getDouble turns it into 0.0. The final return of 0.0 is reached only if
     * handle returns instead of throwing.
     */
    public double getTotalInvoiceLinesTaxAmountForUS(long invoiceHeaderID, int taxType, int jurisdiction) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = "select SUM(ILT.AMOUNT)\n" + "  from INVOICELINETAX ILT\n" + "  join INVOICELINE IL\n" + "    on ILT.INVOICELINE_ID = IL.INVOICELINE_ID\n" +
                "  join INVOICEHEADER IH\n" + "    on IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID\n" + " where IH.INVOICEHEADER_ID = ?\n" + "\t\tand IL.TAXTYPE = ?\n"
                + "   and ILT.JURISDICTIONLAYER = ?";
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, invoiceHeaderID);
            stmt.setInt(2, taxType);
            stmt.setInt(3, jurisdiction);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return 0.0;
            }

            return rs.getDouble(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0.0;
    }

    /**
     * Unlike the US total, this sums across all jurisdiction layers and filters by the invoice
     * line's TAXGROUPCODE; no match gives a NULL sum, which getDouble reads as 0.0.
     */
    public double getTotalInvoiceLinesTaxAmountForEU(long invoiceHeaderID, String taxGroupCode) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = "select SUM(ILT.AMOUNT)\n" +
                "  from INVOICELINETAX ILT\n" +
                "  join INVOICELINE IL\n" +
                "    on ILT.INVOICELINE_ID = IL.INVOICELINE_ID\n" +
                "  join INVOICEHEADER IH\n" +
                "    on IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID\n" +
                " where IH.INVOICEHEADER_ID = ?\n" +
                "   and IL.TAXGROUPCODE = ?";

        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, invoiceHeaderID);
            stmt.setString(2, taxGroupCode);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return 0.0;
            }

            return rs.getDouble(1);
        } catch (Exception e) {

            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0.0;
    }

    /**
     * Removes every tax row of one invoice line; deleting zero rows is not treated as an error.
     */
    public void deleteTaxesForInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = "delete from INVOICELINETAX ILT " + "where ILT.INVOICELINE_ID = ?";
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, invoiceLineID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }

        return;
    }

    /**
     * The subquery selects every line of the header, so all tax rows under that invoice are
     * removed in one statement.
     */
    public void deleteTaxesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = "delete from INVOICELINETAX ILT " +
                " where ILT.INVOICELINE_ID in " + "       (select IL.INVOICELINE_ID " +
                "          from INVOICELINE IL " + "         where IL.INVOICEHEADER_ID = ?)";
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, invoiceHeaderID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }

        return;
    }

    public boolean existTaxesForInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        boolean result = false;
        // ROWNUM < 2 limits the query to at most one row, so the check stops at the first matching
        // tax row.
        String sqlStatement = "select 1 " + " from INVOICELINETAX ILT" + " where ILT.INVOICELINE_ID = ?" + "   and ROWNUM < 2";
        try {
            stmt = con.prepareStatement(sqlStatement);
            // bind variables
            stmt.setLong(1, invoiceLineID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return result;
    }

    /**
     * Sums tax amounts over the given lines, one result per distinct combination of state, line
     * tax type, city/county and jurisdiction layer. prepareConditionsForSqlInSplitted receives the
     * list size and its placeholders are bound in list order, starting at 1. Each result object
     * carries only these grouping values and the summed amount.
     */
    public List<InvoiceLineTax> sumUpGroupedInvoiceLineTaxAmounts(List<Long> invoiceLineIDs) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<InvoiceLineTax> invoiceLineTaxesGrouped = new ArrayList<InvoiceLineTax>();

        String sqlStatement = "select ILT.STATES_ID, " +
                "\t\t\t\tIL.TAXTYPE, " +
                "\t\t\t\tILT.CITYCOUNTY_ID, " +
                "\t\t\t\tILT.JURISDICTIONLAYER, " +
                "\t\t\t\tsum(ILT.AMOUNT) " +
                "  from INVOICELINETAX ILT, " +
                "\t\t\t\tINVOICELINE IL " +
                "   where IL.INVOICELINE_ID = ILT.INVOICELINE_ID " +
                "\t\tand " +
                prepareConditionsForSqlInSplitted("ILT.INVOICELINE_ID", invoiceLineIDs.size())
                + " group by ILT.STATES_ID, IL.TAXTYPE, ILT.CITYCOUNTY_ID, ILT.JURISDICTIONLAYER";
        try {
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            for (long invoiceLineID : invoiceLineIDs) {
                stmt.setLong(idx++, invoiceLineID);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                idx = 1;
                InvoiceLineTax ilt = new InvoiceLineTax();
                ilt.setState(new States(rs.getLong(idx++)));
                ilt.setTaxType(rs.getInt(idx++));
                long cityCountyID = rs.getLong(idx++);
                // A NULL CITYCOUNTY_ID leaves the city/county null rather than creating an object
                // with ID 0.
                ilt.setCityCounty((rs.wasNull()) ? null : new CityCounty(cityCountyID));
                ilt.setJurisdictionLayer(rs.getInt(idx++));
                ilt.setAmount(rs.getDouble(idx++));

                invoiceLineTaxesGrouped.add(ilt);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return invoiceLineTaxesGrouped;
    }

    /**
     * Copies every tax row of the source line to the target line in one insert-select, negating
     * each amount, for example 12.50 becomes -12.50. New keys come from SEQ_INVOICELINETAX and the
     * user and time are those of the current call. Placeholders bind in order of appearance:
     * target line, user, timestamp, source line.
     */
    public void copyLinesForCreditInvoice(long fromInvoiceLineID, long toInvoiceLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement =
                    "insert into INVOICELINETAX " + "( INVOICELINETAX_ID, " + "INVOICELINE_ID, " + "JURISDICTIONLAYER, " + "STATES_ID, " + "CITYCOUNTY_ID, " +
                            "TAXAUTHORITYCODE, " + "PERCENTAGE, " + "AMOUNT, " + "SYSTEMUSER_ID, " + "TIMESTAMP ) " + " (select SEQ_INVOICELINETAX.NEXTVAL, " + "         ?, " +
                            "         JURISDICTIONLAYER, " + "         STATES_ID, " + "         CITYCOUNTY_ID, " + "         TAXAUTHORITYCODE, " + "         PERCENTAGE, " +
                            "        -AMOUNT, " + "         ?, " + "         ? " + "    from INVOICELINETAX " + "   where INVOICELINE_ID = ?)";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, toInvoiceLineID);
            stmt.setLong(index++, getSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, fromInvoiceLineID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Inserts at most one row: the inner query orders the source line's tax rows by
     * JURISDICTIONLAYER ascending and the outer ROWNUM < 2 keeps the first, so the lowest layer is
     * copied. Its amount is not negated but replaced by TOTALTAX of the target line from
     * INVOICELINEEXTRAINFO, or 0 through NVL when there is none. For example, source layers 1 and
     * 2 with a target TOTALTAX of 30 produce one row for layer 1 with amount 30; a source line
     * without tax rows inserts nothing.
     */
    public void copyLinesForCreditInvoiceSpecialChargeLine(long fromInvoiceLineID, long toInvoiceLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement =
                    "insert into INVOICELINETAX " + "( INVOICELINETAX_ID, " + "INVOICELINE_ID, " + "JURISDICTIONLAYER, " + "STATES_ID, " + "CITYCOUNTY_ID, " +
                            "TAXAUTHORITYCODE, " + "PERCENTAGE, " + "AMOUNT, " + "SYSTEMUSER_ID, " + "TIMESTAMP ) " + " (select SEQ_INVOICELINETAX.NEXTVAL, " +
                            "\t\t\t\t\tT.* " + "  \t from (select ? INVOICELINE_ID, " + "         \t\t\t\tJURISDICTIONLAYER, " + "         \t\t\t\tSTATES_ID, " +
                            "         \t\t\t\tCITYCOUNTY_ID, " + "         \t\t\t\tTAXAUTHORITYCODE, " + "         \t\t\t\tPERCENTAGE, " +
                            "        \t\t\t\t\tNVL((select TOTALTAX " + "               \t\t\t\t from INVOICELINEEXTRAINFO " + "              \t\t\t\t  where INVOICELINE_ID = ?), 0) TOTALTAX, " +
                            "         \t\t\t\t? SYSTEMUSER_ID, " + "         \t\t\t\t? TIMESTAMP " + "\t\t\t\t\t\t from INVOICELINETAX " +
                            "\t \t\t\t\t\twhere INVOICELINE_ID = ? " + "\t\t\t\t\t\torder by JURISDICTIONLAYER asc) T " + " where ROWNUM < 2)";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The target line ID is bound twice: first as the new INVOICELINE_ID, then as the key
            // for the TOTALTAX lookup, followed by user, timestamp and the source line.
            stmt.setLong(index++, toInvoiceLineID);
            stmt.setLong(index++, toInvoiceLineID);
            stmt.setLong(index++, getSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, fromInvoiceLineID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
