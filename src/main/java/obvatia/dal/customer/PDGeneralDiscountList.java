/*
 * Persists general discount lists and their discount lines through JDBC, and serves the price
 * ratification workflow for those lines. The base PersistenceDelegate drives the single-row SQL
 * set up in the constructor and calls back createOrStore, loadInfo and the after-store hooks. The
 * price type of a list (1, 2 or 5) selects which discount line class, detail table and SQL branch
 * apply throughout the class. Methods that open statements themselves take the connection from
 * Transaction.getConnection(), and none of them commits. Ratification reads pending lines, whose
 * startdate equals ABSDateUtils.getABSMaxDate(), and then either confirms them by moving
 * ratificationstartdate into startdate or deletes them.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralDiscountList;
import obvatia.bl.customer.GeneralRentDiscount;
import obvatia.bl.customer.GeneralWashDiscount;
import obvatia.bl.customer.GeneralWeightDiscount;
import obvatia.bl.customer.PriceUpdates;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that maps GeneralDiscountList to the GENERALDISCOUNTLIST table; ACTIVE is
 * written as Y or N and read back as true only for exactly Y.
 */
@Repository
public final class PDGeneralDiscountList extends PersistenceDelegate<GeneralDiscountList>
        implements IPDGeneralDiscountList {

    /**
     * Sets the four statement templates used by the base class. Column order matters: CREATE puts
     * generaldiscountlist_id first, while STORE puts it last in the where clause, and
     * createOrStore binds parameters in exactly those two orders.
     */
    public PDGeneralDiscountList() {
        super();
        // Seven columns with getParams(7) supplying the value list; the count must stay in step
        // with the column list and with the binds in createOrStore.
        CREATE = "insert into GENERALDISCOUNTLIST" +
                " (generaldiscountlist_id, pricetype, code, description, active, systemuser_id, timestamp) values (" +
                getParams(7) + ")";

        STORE =
        "update GENERALDISCOUNTLIST set pricetype = ?, code = ?, description = ?, active = ?,  systemuser_id = ?, timestamp = ? where generaldiscountlist_id = ?";

        // Column 1 is selected but loadInfo skips it, since the object already carries its ID.
        LOAD =
        "select generaldiscountlist_id, pricetype, code, description, active, systemuser_id, timestamp from GENERALDISCOUNTLIST" +
                " where generaldiscountlist_id = ? ";

        REMOVE =
        "delete from GENERALDISCOUNTLIST where generaldiscountlist_id = ? ";
    }

    /**
     * After the header row is written, saves the discount lines under the list's ID for price
     * types 1, 2 and 5; any other type leaves its lines unsaved. The three cases are identical
     * because genericStoreAll receives the lines themselves, while loadDetails must name the line
     * class for each type.
     */
    @SuppressWarnings("unchecked")
    public void actionsAfterStorePO(GeneralDiscountList obj) throws ServerArchipelException {

        GeneralDiscountList gdl = obj;
        // gestione del tipo (utilizzo dell'opportuna
        // strategy/policy)
        switch (gdl.getPriceType()) {
        case 1:
            genericStoreAll(gdl.getID(), gdl.getDiscountLines());
            break;

        case 2:
            genericStoreAll(gdl.getID(), gdl.getDiscountLines());
            break;
        case 5:
            genericStoreAll(gdl.getID(), gdl.getDiscountLines());
            break;
        default:

        }
    }


    /**
     * Creation reuses the store hook, so a new list writes its discount lines the same way an
     * updated one does.
     */
    protected void actionsAfterCreatePO(GeneralDiscountList obj) throws ServerArchipelException {
        actionsAfterStorePO(obj);
    }

    /**
     * Returns list headers only, without discount lines, ordered by CODE and optionally filtered
     * by the selection criteria. A null result from getSQLWhere means no filter, and then no
     * variables are bound.
     */
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {
            // Recupero SQL
            String sqlStatement = "SELECT GENERALDISCOUNTLIST_ID, PRICETYPE, CODE, DESCRIPTION, ACTIVE, SYSTEMUSER_ID, TIMESTAMP FROM GENERALDISCOUNTLIST";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            // Appended after the optional WHERE so the clauses stay in valid SQL order.
            sqlStatement = sqlStatement.concat(" ORDER BY CODE ");

            stmt = con.prepareStatement(sqlStatement);

            // Bind Variables
            if (sqlWhere != null)
                doBindVariables(stmt, sc);

            // Esecuzione statement
            rs = stmt.executeQuery();

            // Recupero Risultati della query
            al = new ArrayList(rs.getFetchSize());
            // Reads columns by position, matching the select list: ID, price type, code,
            // description, active flag, user, timestamp.
            while (rs.next()) {
                long id = rs.getLong(1);
                GeneralDiscountList generaldiscountlist = new GeneralDiscountList(id);
                generaldiscountlist.setPriceType(rs.getShort(2));
                generaldiscountlist.setCode(rs.getString(3));
                generaldiscountlist.setDescription(rs.getString(4));
                generaldiscountlist.setActive("Y".equals(rs.getString(5)));
                generaldiscountlist.setSystemUserID(rs.getLong(6));
                generaldiscountlist.setTimestamp(rs.getTimestamp(7));
                al.add(generaldiscountlist);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Closes the result set and statement; the connection is left open for the surrounding
            // transaction.
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
     * Fills an existing list from the LOAD statement prepared by the caller: binds the list's ID
     * to the only placeholder and copies columns 2 to 7. Discount lines are not read here;
     * loadDetails does that.
     */
    public void loadInfo(PreparedStatement stmt, GeneralDiscountList po) throws Exception {
        ResultSet rs = null;

        try {
            GeneralDiscountList generaldiscountlist = po;
            // Recupero caratteristiche master
            stmt.setLong(1, generaldiscountlist.getID());

            // Esecuzione statement
            rs = stmt.executeQuery();

            // Recupero della parte <master>
            if (rs.next()) {
                generaldiscountlist.setPriceType(rs.getShort(2));
                generaldiscountlist.setCode(rs.getString(3));
                generaldiscountlist.setDescription(rs.getString(4));
                generaldiscountlist.setActive("Y".equals(rs.getString(5)));
                generaldiscountlist.setSystemUserID(rs.getLong(6));
                generaldiscountlist.setTimestamp(rs.getTimestamp(7));
            } else {
                // A missing row is reported as an SQLException carrying
                // ExceptionHandlerServer.NO_DATA_FOUND, the same signal createOrStore uses for an
                // update that matched nothing.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }


    /**
     * Replaces the list's discount lines with those loaded by its ID, choosing the line class from
     * the price type: 1 loads GeneralWashDiscount, 2 GeneralRentDiscount, 5 GeneralWeightDiscount.
     * Any other type leaves the current lines as they are. The price type must already be set, so
     * call this after the header has been read.
     */
    @SuppressWarnings("unchecked")
    public void loadDetails(GeneralDiscountList po) throws ServerArchipelException {
        GeneralDiscountList generaldiscountlist = po;

        // gestione del tipo (utilizzo dell'opportuna strategy/policy)
        switch (generaldiscountlist.getPriceType()) {
        case 1:
            generaldiscountlist.setDiscountLines(genericLoadAll(generaldiscountlist.getID(), GeneralWashDiscount.class));
            break;

        case 2:
            generaldiscountlist
                    .setDiscountLines(genericLoadAll(generaldiscountlist.getID(), GeneralRentDiscount.class));
            break;
        case 5:
            generaldiscountlist.setDiscountLines(genericLoadAll(generaldiscountlist.getID(),
                    GeneralWeightDiscount.class));
            break;
        default:

        }
    }

    /**
     * Binds and executes the CREATE or STORE statement. On create, a new ID is fetched for
     * GENERALDISCOUNTLIST, bound as parameter 1, set on the object and returned. On store, the six
     * values take parameters 1 to 6, the ID is bound as parameter 7 for the where clause, and 0 is
     * returned.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
            throws Exception {

        long id = 0;
        // index walks the placeholders: on create it runs from 1 (ID) to 7 (timestamp), on store
        // from 1 (price type) to 7 (ID).
        int index = 1;

        GeneralDiscountList generaldiscountlist = (GeneralDiscountList) po;

        if (createOperation) {

            // Recupero il nuovo ID
            id = getTableNextID(Transaction.getConnection(), "GENERALDISCOUNTLIST");

            // Potrebbe servire in po
            stmt.setLong(index++, id);
            // Set on the object as soon as it is known, so code that later reads po.getID(), such
            // as actionsAfterStorePO, sees the new ID.
            po.setID(id);
        }

        stmt.setInt(index++, generaldiscountlist.getPriceType());
        stmt.setString(index++, generaldiscountlist.getCode());
        stmt.setString(index++, generaldiscountlist.getDescription());
        stmt.setString(index++, (generaldiscountlist.isActive()) ? "Y" : "N");
        // Both the user and the timestamp come from outside the object: sysUserID from the caller
        // and the timestamp from the current server time.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }

        // Esecuzione Statement
        int rows = stmt.executeUpdate();
        // An update matching zero rows means the ID is no longer in the table; inserts are not
        // checked this way.
        if (!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        return id;

    }

    /**
     * Create path; returns the newly assigned ID.
     */
    @Override
    public long create(PreparedStatement stmt, GeneralDiscountList po, long sysUserID) throws Exception {

        return createOrStore(stmt, po, sysUserID, true);

    }

    /**
     * Store path; createOrStore returns 0 here and the value is discarded.
     */
    @Override
    public void store(PreparedStatement stmt, GeneralDiscountList po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Maps a SelectionCriteria property name to its column. Only priceType and active are
     * supported, compared case-sensitively, and a null name fails with a NullPointerException on
     * property.equals.
     */
    public String getDBColumnByProperty(String property) {
        if (property.equals("priceType"))
            return "PRICETYPE";
        if (property.equals("active"))
            return "ACTIVE";
        throw new IllegalArgumentException("Wrong property : " + property); // questo
                                                                            // significa
                                                                            // che,
                                                                            // nella
                                                                            // costruzione
                                                                            // di un
                                                                            // oggetto
                                                                            // di
                                                                            // tipo
                                                                            // SelectionCriteria,
                                                                            // si ?
                                                                            // sbagliato
                                                                            // a
                                                                            // indicare
                                                                            // il
                                                                            // nome
                                                                            // di
                                                                            // una
                                                                            // propriet?,
                                                                            // in
                                                                            // quanto
                                                                            // non
                                                                            // esiste
    }

    /**
     * Lists discount lines awaiting ratification as DTOPriceRatification rows. A priceType of 1, 2
     * or 5 queries one detail table, while zero or a negative value unions all three. A
     * generalPriceListID above zero restricts rows to that discount list; otherwise all lists are
     * included. The SQL text and the parameter binding are built by paired helpers that must agree
     * on the number and order of placeholders.
     */
    public List<DTOPriceRatification> getGeneralDiscountsForRatificationDialog(int priceType, long generalPriceListID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Collections.emptyList() is immutable; it is replaced by a new ArrayList only once the
        // query has executed.
        List<DTOPriceRatification> resultList = Collections.emptyList();
        String sqlStatement = null;

        if (priceType > 0) {
            // 1 type of general discount list if price type is filled
            switch (priceType) {
            case 1:
                sqlStatement = getSQLStatementForWashPrice(generalPriceListID);
                break;
            case 2:
                sqlStatement = getSQLStatementForRentPrice(generalPriceListID);
                break;
            case 5:
                sqlStatement = getSQLStatementForWeightPrice(generalPriceListID);
                break;
            default:

            }
        } else {
            // all 3 types of general discount lists
            StringBuilder sb = new StringBuilder();
            // Each branch is parenthesised and joined by union all, which keeps duplicates. This
            // works only because all three selects return the same 17 columns in the same order.
            sb.append("(").append(getSQLStatementForWashPrice(generalPriceListID)).append(")\r\n");
            sb.append("union all\r\n");
            sb.append("(").append(getSQLStatementForRentPrice(generalPriceListID)).append(")\r\n");
            sb.append("union all\r\n");
            sb.append("(").append(getSQLStatementForWeightPrice(generalPriceListID)).append(")\r\n");

            sqlStatement = sb.toString();
        }

        try {
            // creo lo statement
            stmt = con.prepareStatement(sqlStatement);
            // idx carries across the helpers, so each one starts where the previous one ended.
            // With priceType 0 and generalPriceListID 7, wash binds 1 to 6 (three languages, type,
            // date, list ID), rent binds 7 to 12 and weight binds 13 to 16, leaving idx at 17.
            // With list ID 0 the counts are 5, 5 and 3, which is 13 placeholders in all.
            int idx = 1;

            // costruzione parametri
            long languageID = getSession().getCurrentLanguage().getID();
            // le tre parti sono costruite nella stessa maniera ma con questo
            // passiamo solo quella che ci serve
            if (priceType > 0) {
                // 1 type of general discount list if price type is filled
                switch (priceType) {
                case 1:
                    idx = mapParametersForWashPrice(stmt, idx, generalPriceListID, languageID);
                    break;
                case 2:
                    idx = mapParametersForRentPrice(stmt, idx, generalPriceListID, languageID);
                    break;
                case 5:
                    idx = mapParametersForWeightPrice(stmt, idx, generalPriceListID, languageID);
                    break;
                default:

                }
            } else {
                // Called in the same order in which the statement parts were appended above;
                // swapping them would bind values to the wrong placeholders.
                idx = mapParametersForWashPrice(stmt, idx, generalPriceListID, languageID);
                idx = mapParametersForRentPrice(stmt, idx, generalPriceListID, languageID);
                idx = mapParametersForWeightPrice(stmt, idx, generalPriceListID, languageID);
            }

            // esecuzione query
            rs = stmt.executeQuery();

            // recupero dei dati
            resultList = new ArrayList<DTOPriceRatification>();
            DTOPriceRatification gp;
            // Columns are read by position, so every select must yield them in this order. For
            // weight lines, the weighing category code and description fill the product fields,
            // and the size and finishing fields are empty strings.
            while (rs.next()) {
                idx = 1;
                gp = new DTOPriceRatification();
                gp.setPriceListType(rs.getInt(idx++));
                gp.setID(rs.getLong(idx++));
                gp.setCustomerNumber(rs.getString(idx++));
                gp.setCustomerName(rs.getString(idx++));
                gp.setPrice(rs.getDouble(idx++));
                gp.setRatificationStartDate(rs.getDate(idx++));
                gp.setCreationUser(rs.getString(idx++));
                gp.setCreationTimestamp(rs.getTimestamp(idx++));
                gp.setSystemUser(rs.getString(idx++));
                gp.setTimestamp(rs.getTimestamp(idx++));
                gp.setProductCode(rs.getString(idx++));
                gp.setProductDescription(rs.getString(idx++));
                gp.setSizeCode(rs.getString(idx++));
                gp.setSizeDescription(rs.getString(idx++));
                gp.setFinishingMethodCode(rs.getString(idx++));
                gp.setFinishingMethodDescription(rs.getString(idx++));
                // Only weight lines carry a real soil value; the other selects return an empty
                // string, which reads as false here.
                gp.setSoil("Y".equals(rs.getString(idx++)));
                resultList.add(gp);
            }

        } catch (SQLException sqlex) {
            ExceptionHandlerServer.handle(sqlex);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return resultList;
    }

    /**
     * Builds the select for type 1 lines from generalwashdiscount joined to its list. Its
     * placeholders, in order, are three language IDs inside the description sub-selects, the price
     * type and the start date, plus the list ID when generalPriceListID is above zero.
     */
    private String getSQLStatementForWashPrice(long generalPriceListID) {
        String sqlStatement = "" + //
                "--working on discounts\r\n" + //
                "select gdl.pricetype,\r\n" + //
                "       gwd.generalwashdiscount_id,\r\n" + //
                "       gdl.code,\r\n" + //
                "       gdl.description,\r\n" + //
                "       gwd.discount,\r\n" + //
                "       gwd.ratificationstartdate,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = gwd.creationuser_id),\r\n" + //
                "       gwd.creationtimestamp,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = gwd.systemuser_id),\r\n" + //
                "       gwd.timestamp,\r\n" + //
                "       (select p.code from product p where p.product_id = gwd.product_id) p_code,\r\n" + //
                getCFsDescriptionSubSelect("gwd.product_id", "product") + ",\r\n" + //
                "       (select sd.code\r\n" + //
                "          from sizedefinition sd\r\n" + //
                "         where sd.sizedefinition_id = gwd.sizedefinition_id) sd_code,\r\n" + //
                getCFsDescriptionSubSelect("gwd.sizedefinition_id", "sizedefinition") + ",\r\n" + //
                "       (select fm.code\r\n" + //
                "          from finishingmethod fm\r\n" + //
                "         where fm.finishingmethod_id = gwd.finishingmethod_id) fm_code,\r\n" + //
                getCFsDescriptionSubSelect("gwd.finishingmethod_id", "finishingmethod") + ",\r\n" + //
                "       '' soil\r\n" + //
                "  from generaldiscountlist gdl, generalwashdiscount gwd\r\n" + //
                " where gwd.generaldiscountlist_id = gdl.generaldiscountlist_id\r\n" + //
                "   and gdl.pricetype = ?\r\n" + //
                "   and gwd.startdate = ?\r\n" + //
                getSQLWhereForRatification(generalPriceListID);
        return sqlStatement;
    }

    /**
     * Binds the wash select's placeholders starting at idx and returns the next free index. The
     * three languageID binds match the three getCFsDescriptionSubSelect fragments that come before
     * the pricetype placeholder, so adding or dropping a fragment needs a matching change here.
     */
    private int mapParametersForWashPrice(PreparedStatement stmt, int idx, long generalPriceListID, long languageID)
            throws SQLException {

        stmt.setLong(idx++, languageID);
        stmt.setLong(idx++, languageID);
        stmt.setLong(idx++, languageID);
        // Price type 1 matches the wash detail table joined in getSQLStatementForWashPrice.
        stmt.setInt(idx++, 1);
        // Lines whose startdate equals ABSDateUtils.getABSMaxDate() are the pending ones.
        // confirmRatification replaces that startdate with ratificationstartdate, which removes
        // the line from this list.
        stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
        idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID);

        return idx;
    }

    /**
     * Same shape as the wash select, but on generalrentdiscount, with the same five or six
     * placeholders.
     */
    private String getSQLStatementForRentPrice(long generalPriceListID) {
        String sqlStatement = "" + //
                "select gdl.pricetype,\r\n" + //
                "       grd.generalrentdiscount_id,\r\n" + //
                "       gdl.code,\r\n" + //
                "       gdl.description,\r\n" + //
                "       grd.discount,\r\n" + //
                "       grd.ratificationstartdate,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = grd.creationuser_id),\r\n" + //
                "       grd.creationtimestamp,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = grd.systemuser_id),\r\n" + //
                "       grd.timestamp,\r\n" + //
                "       (select p.code from product p where p.product_id = grd.product_id) p_code,\r\n" + //
                getCFsDescriptionSubSelect("grd.product_id", "product") + ",\r\n" + //
                "       (select sd.code\r\n" + //
                "          from sizedefinition sd\r\n" + //
                "         where sd.sizedefinition_id = grd.sizedefinition_id) sd_code,\r\n" + //
                getCFsDescriptionSubSelect("grd.sizedefinition_id", "sizedefinition") + ",\r\n" + //
                "       (select fm.code\r\n" + //
                "          from finishingmethod fm\r\n" + //
                "         where fm.finishingmethod_id = grd.finishingmethod_id) fm_code,\r\n" + //
                getCFsDescriptionSubSelect("grd.finishingmethod_id", "finishingmethod") + ",\r\n" + //
                "       '' soil\r\n" + //
                "  from generaldiscountlist gdl, generalrentdiscount grd\r\n" + //
                " where grd.generaldiscountlist_id = gdl.generaldiscountlist_id\r\n" + //
                "   and gdl.pricetype = ?\r\n" + //
                "   and grd.startdate = ?\r\n" + //
                getSQLWhereForRatification(generalPriceListID);
        return sqlStatement;
    }

    private int mapParametersForRentPrice(PreparedStatement stmt, int idx, long generalPriceListID, long languageID)
            throws SQLException {

        stmt.setLong(idx++, languageID);
        stmt.setLong(idx++, languageID);
        stmt.setLong(idx++, languageID);
        // Price type 2 matches the rent detail table.
        stmt.setInt(idx++, 2);
        stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
        idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID);

        return idx;
    }

    /**
     * Weight select: it has only one localized sub-select (the weighing category) and empty
     * strings in place of the size and finishing columns. That gives three placeholders, or four
     * with a list ID, and it still returns the same 17 columns as the other selects.
     */
    private String getSQLStatementForWeightPrice(long generalPriceListID) {
        String sqlStatement = "" + //
                "select gdl.pricetype,\r\n" + //
                "       gwgd.generalweightdiscount_id,\r\n" + //
                "       gdl.code,\r\n" + //
                "       gdl.description,\r\n" + //
                "       gwgd.discount,\r\n" + //
                "       gwgd.ratificationstartdate,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = gwgd.creationuser_id),\r\n" + //
                "       gwgd.creationtimestamp,\r\n" + //
                "       (select su.username\r\n" + //
                "          from systemuser su\r\n" + //
                "         where su.systemuser_id = gwgd.systemuser_id),\r\n" + //
                "       gwgd.timestamp,\r\n" + //
                "       (select w.code\r\n" + //
                "          from weighingcategory w\r\n" + //
                "         where w.weighingcategory_id = gwgd.weighingcategory_id) w_code,\r\n" + //
                getCFsDescriptionSubSelect("gwgd.weighingcategory_id", "weighingcategory") + ",\r\n" + //
                "       '' sd_code,\r\n" + //
                "       '' sd_desc,\r\n" + //
                "       '' fm_code,\r\n" + //
                "       '' fm_desc,\r\n" + //
                "       gwgd.soil\r\n" + //
                "  from generaldiscountlist gdl, generalweightdiscount gwgd\r\n" + //
                " where gwgd.generaldiscountlist_id = gdl.generaldiscountlist_id\r\n" + //
                "   and gdl.pricetype = ?\r\n" + //
                "   and gwgd.startdate = ?\r\n" + //
                getSQLWhereForRatification(generalPriceListID);

        return sqlStatement;
    }

    /**
     * Binds one languageID only, matching the single description sub-select, then type 5 and the
     * pending start date.
     */
    private int mapParametersForWeightPrice(PreparedStatement stmt, int idx, long generalPriceListID, long languageID)
            throws SQLException {

        stmt.setLong(idx++, languageID);
        stmt.setInt(idx++, 5);
        stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
        idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID);

        return idx;
    }

    /**
     * Adds the list filter only for a positive ID. mapParametersWhereForRatification uses the same
     * test, so the placeholder and its value appear together or not at all.
     */
    private String getSQLWhereForRatification(long generalPriceListID) {
        return (generalPriceListID > 0) ? "   and gdl.generaldiscountlist_id = ?\r\n" : "";
    }

    /**
     * Returns idx unchanged when no list filter applies.
     */
    private int mapParametersWhereForRatification(PreparedStatement stmt, int idx, long generalPriceListID)
            throws SQLException {
        if (generalPriceListID > 0) {
            stmt.setLong(idx++, generalPriceListID);
        }
        return idx;
    }

    /**
     * Confirms each pending line: copies ratificationstartdate into startdate and records the
     * current user and time as the ratification and last-change data. Each DTO's price list type
     * picks the detail table; for example, type 2 yields the table generalRENTdiscount with key
     * column generalRENTdiscount_id. Updates run one at a time on the transaction's connection,
     * and nothing is committed here.
     */
    public void confirmRatification(List<DTOPriceRatification> prices) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        String tableName = "";
        String sqlStatement = null;

        try {
            DTOPriceRatification gp;
            for (Iterator it = prices.iterator(); it.hasNext();) {
                gp = (DTOPriceRatification) it.next();
                switch (gp.getPriceListType()) {
                case 1:
                    tableName = "WASH";
                    break;
                case 2:
                    tableName = "RENT";
                    break;
                case 5:
                    tableName = "WEIGHT";
                    break;
                default:
                    // non ciclo...siamo per forza in uno dei tre casi sopra
                    // altrimenti è un programma sbagliato!!!
                }

                sqlStatement = "" + //
                        "update general" + tableName + "discount gp \r\n" + //
                        "   set gp.startdate             = gp.ratificationstartdate,\r\n" + //
                        "       gp.ratificationuser_id   = ?,\r\n" + //
                        "       gp.ratificationtimestamp = ?,\r\n" + //
                        "       gp.systemuser_id         = ?,\r\n" + //
                        "       gp.timestamp             = ? \r\n" + //
                        " where gp.general" + tableName + "discount_id = ?\r\n";

                // The previous iteration's statement is closed before a new one is prepared,
                // because the SQL text changes with the table name; the last statement is closed
                // in finally.
                DbUtils.close(stmt);
                stmt = con.prepareStatement(sqlStatement);
                int idx = 1;
                stmt.setLong(idx++, getSysUserID()); // ratificationuser_id
                stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis())); // ratificationtimestamp
                stmt.setLong(idx++, getSysUserID()); // systemuser_id
                stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis())); // timestamp
                stmt.setLong(idx++, gp.getID()); // where ...

                try {
                    stmt.executeUpdate();
                } catch (SQLException e) {
                    int sqlErrorCode = e.getErrorCode();
                    // A duplicate-value or primary key violation is reported as overlapping
                    // discounts, in a localized message naming the price list type code and the
                    // ratification start date. Other SQL errors are rethrown to the outer catch.
                    if (sqlErrorCode == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                            || sqlErrorCode == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED) {
                        String msg = getResourceBundle("PriceRatification_Res").getString("msgOverlappingDiscounts")
                                + " "
                                + PriceUpdates.getPriceListTypeCode(gp.getPriceListType(), getSession().getLocale())
                                + ", "
                                + getResourceBundle("PriceRatification_Res").getString("msgRatificationStartDate")
                                + " " + gp.getRatificationStartDate();
                        throw new ServerArchipelException(msg);
                    } else {
                        throw e;
                    }
                }
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {

            DbUtils.close(stmt);
        }
    }

    /**
     * Deletes each given discount line by ID from the detail table chosen by its price list type,
     * with one statement per line; any failure is passed to ExceptionHandlerServer.
     */
    public void deleteForRatification(List<DTOPriceRatification> prices) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        String tableName = "";
        String sqlStatement = null;

        try {
            DTOPriceRatification gp;
            for (Iterator it = prices.iterator(); it.hasNext();) {
                gp = (DTOPriceRatification) it.next();
                switch (gp.getPriceListType()) {
                case 1:
                    tableName = "WASH";
                    break;
                case 2:
                    tableName = "RENT";
                    break;
                case 5:
                    tableName = "WEIGHT";
                    break;
                default:
                    // non ciclo...siamo per forza in uno dei tre casi sopra
                    // altrimenti è un programma sbagliato!!!
                }

                sqlStatement = "" + //
                        "delete from general" + tableName + "discount gp \r\n" + //
                        " where gp." + "general" + tableName + "discount_id = ?" + "\r\n";

                // Closed on each iteration for the same reason as in confirmRatification.
                DbUtils.close(stmt);
                stmt = con.prepareStatement(sqlStatement);

                int idx = 1;
                stmt.setLong(idx++, gp.getID()); // where ...

                stmt.executeUpdate();
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Loads the discount lists linked to a contract through contractdiscountlist, each with its
     * discount lines. An optional ActivePriceListCond condition narrows the result to active lists
     * whose contract link covers today; any other conditions from the selection criteria are
     * appended with AND.
     */
    public ArrayList loadBothDiscountlists(SelectionCriteria sc, long contractID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList all = new ArrayList();
        GeneralDiscountList gpl = null;
        Date today = new Date(System.currentTimeMillis());

        try {

            String sqlStatement =
                    "  select cpl.generaldiscountlist_id, gpl.pricetype, gpl.code, gpl.description," +
                    "          gpl.active, gpl.systemuser_id, gpl.timestamp" +
                    "          from contractdiscountlist cpl, GENERALDISCOUNTLIST gpl" +
                    "          where  cpl.contract_id = ? and           gpl.generaldiscountlist_id =  cpl.generaldiscountlist_id  ";

            // Appending filter on Price List
            //
            boolean filterOnActivePriceList = false;
            // The condition is removed from the caller's criteria before getSQLWhere runs, so it
            // is applied only through the hand-written clause below. The caller's
            // SelectionCriteria object is therefore changed by this call.
            SelectionCriteria.ConditionObject co = sc.getConditionForField("ActivePriceListCond");
            if (co != null) {
                filterOnActivePriceList = ((Boolean) co.value).booleanValue();
                sc.removeCondition(co);
            }

            if (filterOnActivePriceList) {
                // Adds two date placeholders, both bound to today, giving startdate <= today <=
                // enddate, inclusive at both ends.
                sqlStatement += // AND
                        "\n   and (gpl.active = 'Y' and  cpl.startdate <= ? and ? <= cpl.enddate ) ";
            }

            // AND [condizioni della selectioncriteria]
            //
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

            stmt = con.prepareStatement(sqlStatement);

            // Parametri (diversi a seconda che ci sia o meno il filtro su
            // listino attivo)
            //
            int idx = 1;
            // Parameter order follows the SQL: contract ID, then the two dates if the filter is
            // on, then the criteria values. With the filter, criteria binding starts at 4; without
            // it, at 2.
            stmt.setLong(idx++, contractID);

            if (filterOnActivePriceList) {
                stmt.setDate(idx++, today);
                stmt.setDate(idx++, today);
            }

            if (sqlWhere != null) {
                // Bind Variables (con il giusto indice iniziale!!)
                doBindVariables(idx, stmt, sc);
            }

            // Esecuzione statement
            rs = stmt.executeQuery();

            // For each row, loadDetails runs inside the loop using the price type just read, so
            // every list costs one extra query for its lines.
            while (rs.next()) {
                // idx restarts at 1 for each row. Column 1 is cpl.generaldiscountlist_id, which
                // the join makes equal to the list's own ID.
                idx = 1;

                // Recupero della parte *header*
                gpl = new GeneralDiscountList(rs.getLong(idx++));
                gpl.setPriceType(rs.getShort(idx++));
                gpl.setCode(rs.getString(idx++));
                gpl.setDescription(rs.getString(idx++));
                gpl.setActive("Y".equals(rs.getString(idx++)));
                gpl.setSystemUserID(rs.getLong(idx++));
                gpl.setTimestamp(rs.getTimestamp(idx++));

                // Recupero della parte *detail*
                loadDetails(gpl);

                // inserimento in elenco risultati
                all.add(gpl);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return all;
    }

}
