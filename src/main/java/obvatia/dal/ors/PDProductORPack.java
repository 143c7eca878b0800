/*
 * Persists ProductORPack rows in PRODUCTORPACK through the PersistenceDelegate base class and
 * answers the read queries of the OR pack status screens: labels per product, size and finishing
 * method; packing note and order lists; pack history and contents; cool-down checks; and
 * assemble-pack data. The constructor hands the base class its insert, update, delete, single-row
 * select and lock statements, which create, store and loadInfo bind and read strictly by position.
 * Queries run on the connection from Transaction.getConnection, with SQL built as strings,
 * placeholders bound in text order, columns mapped by index, and result sets released through
 * DbUtils.close in finally blocks. The session supplies language, business unit and workstation,
 * and appServerCache turns status codes into ids. Most methods pass exceptions to
 * ExceptionHandlerServer.handle and return whatever they had built.
 */
package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.Stay;
import obvatia.bl.ors.ExpirationCode;
import obvatia.bl.ors.ProductORPack;
import obvatia.bl.product.Product;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductConversionCPL;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOCodeDescription;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.dto.ors.DTOLabelsExecutor;
import obvatia.dto.ors.DTOORHistory;
import obvatia.dto.ors.DTOORPackStatusControlCustomer;
import obvatia.dto.ors.DTOORPackStatusControlCustomerDetails;
import obvatia.dto.ors.DTOORPackStatusControlLabels;
import obvatia.dto.ors.DTOORPackStatusControlShowOrders;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring registers the class as a repository bean through this annotation. The class never assigns
 * the three collaborator fields below, yet several query methods read them, so something outside
 * the class has to fill them before those methods run.
 */
@Repository
public final class PDProductORPack extends PersistenceDelegate<ProductORPack> implements IPDProductORPack {

    /**
     * Phase-out lookup, called once per row by getORCustomerDetailsInfo and getOROrders and once
     * per line by hasPhaseOutLines. A positive result from getPhaseOutConversionProduct marks the
     * row as phase out.
     */
    private IPDProductConversionCPL pdProductConversionCPL;

    /**
     * Read only for its company short name. That name decides whether
     * getFirstDateWithAssemblePacksData and getDataForAssemblePacks write extra loop-count and
     * timing lines to the log.
     */
    private DatabaseSettingsCache databaseSettingsCache;

    /**
     * Supplies the PACKLABELPRINTING setting and the ORSDEPOSIT and INTERNALCALC module flags.
     * Each of these changes the SQL text that getORLabelsInfo or getDataForAssemblePacks builds.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Fills the base class's statement slots from the static builders at the end of the class. The
     * column order of the single-record select and the placeholder order of the insert and update
     * must stay in step with loadInfo and createOrStore, because those read and bind purely by
     * position.
     */
    public PDProductORPack (){
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns the PRODUCTORPACK rows that match the criteria as ProductORPack objects. Each object
     * carries only ids for its treatment type, expiration code and label layout; no descriptions
     * or linked rows are loaded. If an exception goes to ExceptionHandlerServer.handle and that
     * call returns, the list built so far is returned, or null when the failure came before the
     * query ran.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductORPack productORPack = null;
        ArrayList al = null;

        try{
            String sqlStatement = getSQLSelectAll();

            String sqlWhere = getSQLWhere(sc);
            // A null sqlWhere leaves the plain base select and also skips binding further down, so
            // both steps rest on the same null test.
            if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND "+sqlWhere);


            stmt = con.prepareStatement(sqlStatement);

            // The condition variables start at the first placeholder, because the base select has
            // none.
            if (sqlWhere != null) doBindVariables(stmt,sc);

            rs = stmt.executeQuery();
            // The fetch size only sets the list's initial capacity; the list still grows to hold
            // every row that is read.
            al = new ArrayList(rs.getFetchSize());
            long id;
            long treatmentTypeID;
            long expirationCodeID;

            while (rs.next()){
                id = rs.getLong(1);
                // Column 1 is read as the id, so the index is moved to column 2 before the
                // remaining fields.
                int index = 1;
                index++;
                productORPack = new ProductORPack(id);
                // Columns are read in the order of getSQLSelectAll: sterile, treatment type,
                // expiration code, minimum stock, label layout, system user, timestamp. Reordering
                // that select means reordering these reads.
                productORPack.setSterile(rs.getInt(index++));

                treatmentTypeID = rs.getLong(index++);
                // wasNull refers to the getLong just before it. A SQL NULL id therefore becomes a
                // null reference instead of an object with id 0.
                if (rs.wasNull()) {
                    productORPack.setTreatmentType(null);
                } else {
                    productORPack.setTreatmentType(new TreatmentType(treatmentTypeID));
                }

                expirationCodeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    productORPack.setExpirationCode(null);
                } else {
                    productORPack.setExpirationCode(new ExpirationCode(expirationCodeID));
                }

                productORPack.setMinActiveStockLevel(rs.getInt(index++));
                // Unlike the two ids above, the label layout has no wasNull check. A NULL column
                // reads as 0 and still yields a LabelLayout, whose id is then 0.
                productORPack.setAssemlyLabelLayout(new LabelLayout(rs.getLong(index++)));
                productORPack.setSystemUserID(rs.getLong(index++));
                productORPack.setTimestamp(rs.getTimestamp(index++));
                al.add(productORPack);
            }

        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Method for getting the OR pack products that use the given expiration code
     *
     * @param expirationCodeID
     * @param sc
     * @return ArrayList of ProductORPacks
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public ArrayList getAllProductsByExpirationCode(long expirationCodeID, SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductORPack productORPack;
        TreatmentType tt;
        ArrayList al = null;
        ArrayList allDesc;
        long treatmentTypeID;
        int idx = 1;

        try{
            // Product and pack rows are joined in the where clause, while descriptions and the
            // treatment type come from left joins. A product with no description in the session
            // language, or with no treatment type, still gives a row, with NULLs in those columns.
            // Criteria from sc must use the aliases p, pd, porp, tt and ttd, which match the
            // upper-case names getDBColumnByProperty returns for code, description, sterile and
            // the tType properties.
            String sqlStatement = "select porp.product_id," +
                                  "        p.code," +
                                  "        pd.description," +
                                  "        tt.treatmenttype_id," +
                                  "        tt.code," +
                                  "        ttd.description," +
                                  "        tt.sterilizationtime," +
                                  "        tt.cooldowntime," +
                                  "        tt.sterilizationtemperature," +
                                  "        porp.sterile," +
                                  "        porp.minactivestocklevel," +
                                  "        porp.systemuser_id," +
                                  "        porp.timestamp" +
                                  "   from product p" +
                                  "        left join product_desc pd on pd.product_id = p.product_id and pd.language_id = ?," +
                                  "        productorpack porp" +
                                  "        left join treatmenttype tt on porp.treatmenttype_id = tt.treatmenttype_id" +
                                  "        left join treatmenttype_desc ttd on ttd.treatmenttype_id = tt.treatmenttype_id and ttd.language_id = ?" +
                                  "  where porp.product_id = p.product_id" +
                                  "    and porp.expirationcode_id = ? ";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND "+sqlWhere);

            stmt = con.prepareStatement(sqlStatement);
            // The two language placeholders come before the expiration code, matching their order
            // in the joins.
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setLong(idx++, expirationCodeID);

            // Condition variables start after the three fixed parameters.
            if (sqlWhere != null) doBindVariables(idx, stmt,sc);

            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());

            while (rs.next()) {
                int index = 1;
                productORPack = new ProductORPack(rs.getLong(index++));
                // Columns one to three are the product id, code and session-language description.
                // The description is wrapped in a single DescriptionObject and set as the object's
                // whole description list.
                productORPack.setCode(rs.getString(index++));
                allDesc = new ArrayList();
                allDesc.add(new DescriptionObject('U',
                                                  getSession().getCurrentLanguage(),
                                                  rs.getString(index++)));
                productORPack.setAllDescriptions(allDesc);

                // The treatment type id is column 4. The five columns after it (code, description,
                // sterilization time, cool down time and temperature) are read only when that id
                // is not NULL.
                treatmentTypeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    productORPack.setTreatmentType(null);
                    // Without a treatment type, the five treatment type columns are skipped so the
                    // index reaches the sterile column.
                    index += 5;
                } else {
                    tt = new TreatmentType(treatmentTypeID);
                    productORPack.setTreatmentType(tt);
                    tt.setCode(rs.getString(index++));
                    allDesc = new ArrayList();
                    allDesc.add(new DescriptionObject('U',
                                                      getSession().getCurrentLanguage(),
                                                      rs.getString(index++)));
                    tt.setAllDescriptions(allDesc);
                    tt.setSterilizationtime(rs.getInt(index++));
                    tt.setCooldowntime(rs.getInt(index++));
                    tt.setSterilizationtemperature(rs.getDouble(index++));
                }

                // Both branches meet here with index 10. Columns 1 to 3 hold the product, 4 the
                // treatment type id, and 5 to 9 its details or the skipped five. Sterile, minimum
                // stock, user and timestamp follow at 10 to 13.
                productORPack.setSterile(rs.getInt(index++));
                productORPack.setMinActiveStockLevel(rs.getInt(index++));
                productORPack.setSystemUserID(rs.getLong(index++));
                productORPack.setTimestamp(rs.getTimestamp(index++));
                al.add(productORPack);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Method for getting detailed UniqueORPack information for given UniqueItemID
     *
     * @param uniqueItemID
     * @return UniqueORPack
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack getUniqueORPackWithContents(long uniqueItemID, boolean isRaggedItem) throws ServerArchipelException {
        // Works in two queries. The first finds the most recent contents record that links the
        // item to a pack. The second loads the pack item of that record with its product code,
        // stay and status. The product, stay and status objects are new and hold only the codes
        // and session-language descriptions read here, not their ids.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UniqueORPack up;
        long uniqueorpackcontents_id = -1;
        long pack_id = -1;

        try{
            String sqlStatement1 = "select upuc.uniqueorpackcontents_id " +
                                   "from uniqueorpackuniquecontents upuc " +
                                   "where upuc.uniqueitem_id = ? order by timestamp desc";
            // For a ragged item, the link is read from the ragged contents table, keyed by
            // raggeditem_id. Both statements return the same single column, so the rest of the
            // method does not depend on the flag.
            if (isRaggedItem) {
                sqlStatement1 = "select uprc.uniqueorpackcontents_id " +
                                "from uniqueorpackragcontents uprc " +
                                "where uprc.raggeditem_id = ? order by timestamp desc";
            }
            // Inner joins to uniqueitem, product, stay and status mean that a pack item lacking
            // any of these rows gives no result, and the method then returns null. Each
            // description is a scalar subquery in the session language, so a missing description
            // gives NULL rather than dropping the row.
            String sqlStatement2 = "select ui.uniqueitem_id, " +
                                   "      ui.primaryid,\n" +
                                   "      p.code,\n" +
                                   "      (select pd.description\n" +
                                   "         from product_desc pd\n" +
                                   "        where pd.product_id = p.product_id\n" +
                                   "          and pd.language_id = ?),\n" +
                                   "      s.staynr,\n" +
                                   "      (select sd.description\n" +
                                   "         from stay_desc sd\n" +
                                   "        where sd.stay_id = s.stay_id\n" +
                                   "          and sd.language_id = ?),\n" +
                                   "      st.code,\n" +
                                   "      (select std.description\n" +
                                   "         from status_desc std\n" +
                                   "        where std.status_id = st.status_id\n" +
                                   "          and std.language_id = ?)\n" +
                                   " from uniqueorpackcontents upc,\n" +
                                   "      uniqueitem           ui,\n" +
                                   "      product              p,\n" +
                                   "      stay                 s,\n" +
                                   "      status               st\n" +
                                   "where ui.uniqueitem_id = upc.uniqueitem_id\n" +
                                   "  and ui.product_id = p.product_id\n" +
                                   "  and ui.stay_id = s.stay_id\n" +
                                   "  and ui.status_id = st.status_id\n" +
                                   "  and upc.uniqueorpackcontents_id = ?";

            stmt = con.prepareStatement(sqlStatement1);
            // Only the most recent contents link of the item is used, because ordering by
            // timestamp desc puts it first.
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                uniqueorpackcontents_id = rs.getLong(1);
            } else {
                // Returns null when the item is in no contents record or the contents have no
                // matching row.
                return null;
            }
            // The first statement and result set are released here, before the variables are
            // reused. The finally block sees only the second pair, except on the early return
            // above, where it releases the first pair instead.
            DbUtils.close(rs, stmt);

            stmt = con.prepareStatement(sqlStatement2);
            long languageID = getSession().getCurrentLanguage().getID();
            // The same language id fills the three description subqueries, for product, stay and
            // status in that order, before the contents id in the where clause.
            stmt.setLong(1, languageID);
            stmt.setLong(2, languageID);
            stmt.setLong(3, languageID);

            stmt.setLong(4, uniqueorpackcontents_id);

            rs = stmt.executeQuery();

            if (rs.next()) {
                pack_id = rs.getLong(1);
            } else {
                return null;
            }

            // The pack's id is the uniqueitem_id of the pack item named in the contents record.
            // The returned object therefore identifies the pack, not the item that was passed in.
            up = new UniqueORPack(pack_id);

            up.setPrimaryID(rs.getString(2));

            // setting the Product
            up.setProduct(new Product());
            up.getProduct().setCode(rs.getString(3));
            // The product description is placed in the ABC code field of the product.
            up.getProduct().setABCCode(rs.getString(4));

            // setting the Stay

            up.setStay(new Stay());
            // The stay number is read with getInt, so a NULL stay number becomes 0.
            up.getStay().setStayNr(rs.getInt(5));
            up.getStay().setFactoryDescription(rs.getString(6));

            // setting the Status

            up.setStatus(new Status());
            up.getStatus().setCode(rs.getString(7));
            up.getStatus().setFactoryDescription(rs.getString(8));

            return up;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs,stmt);
        }
        // Reached only when an exception was handled and ExceptionHandlerServer.handle returned.
        return null;
    }

    /**
     * Method for getting UniqueORPack information for given UniqueItemID
     *
     * @param uniqueItemID
     * @return UniqueORPack
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack getUniqueORPack(long uniqueItemID) throws ServerArchipelException {
        // Reads one UNIQUEORPACK row by its item id and returns null when there is none. Only the
        // treatment type id is set, not its details. The stock expiration date and deposit stock
        // location are copied as stored, so either may be null.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UniqueORPack uniqueORPack = null;

        try{
            String sqlStatement = "select UP.UNIQUEITEM_ID, UP.TREATMENTTYPE_ID, UP.STOCKEXPIRATIONDATE, UP.DEPOSITSTOCKLOCATION \n" +
                                  "  from UNIQUEORPACK UP\n" +
                                  " where UP.UNIQUEITEM_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The single placeholder is set at a literal position; index is used only for reading
            // columns.
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();
            long treatmentTypeId;
            if (rs.next()) {
                uniqueORPack = new UniqueORPack(rs.getLong(index++));
                treatmentTypeId = rs.getLong(index++);
                if (rs.wasNull()) {
                    uniqueORPack.setTreatmentType(null);
                } else {
                    uniqueORPack.setTreatmentType(new TreatmentType(treatmentTypeId));
                }
                uniqueORPack.setStockExpirationDate(rs.getDate(index++));
                uniqueORPack.setDepositStockLocation(rs.getString(index++));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return uniqueORPack;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return uniqueORPack;
    }

    /**
     * Lists every pack that the given item has been contents of, one row per pack. Each row
     * carries the pack's assemble, load, delivery, cancel and recall timestamps, the employees
     * involved, the label layout, the reason code, the sterilization run details, and the
     * contents' pack sequence and remark. Employee, reason code and label layout values are joined
     * into 'number | name' or 'code | description' strings inside the SQL.
     */
    @Override
    public ArrayList getORHistory(SelectionCriteria sc, long ORpackID,boolean isRag) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        DTOORHistory dto;

        try{
            // isRag changes two places together: the contents table in the from clause and the key
            // column in the where clause. The primary id falls back from the unique item to the
            // ragged item through nvl. The outer joins keep packs that have no sterilization
            // record, run, sterilizer or treatment type.
            String sqlStatement =
                    "select up.assembletimestamp,\n" +
                    "       nvl(ui.primaryid,ri.primaryid),\n" +
                    "       sr.chargenumber,\n" +
                    "       s.code,\n" +
                    "       tt.code,\n" +
                    "       (select e.employeenumber\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = ups.sterilizationemployee_id),\n" +
                    "       (select rcd.description\n" +
                    "          from reasoncode_desc rcd\n" +
                    "         where rcd.language_id = ?\n" +
                    "           and rcd.reasoncode_id = sr.rejectreasoncode_id),\n" +
                    "       ui.expirationdate,\n" +
                    "       (select ttd.description\n" +
                    "          from treatmenttype_desc ttd\n" +
                    "         where ttd.language_id = ?\n" +
                    "           and ttd.treatmenttype_id = up.treatmenttype_id),\n" +
                    "       up.stockexpirationdate,\n" +
                    "       up.creationtimestamp,\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.creationemployee_id),\n" +
                    "       (select ll.code || ' | ' || ll.description\n" +
                    "          from labellayout ll\n" +
                    "         where ll.labellayout_id = up.labellayout_id),\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.assembleemployee_id),\n" +
                    "       up.loadtimestamp,\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.loademployee_id),\n" +
                    "       up.deliverytimestamp,\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.deliveryemployee_id),\n" +
                    "       up.canceltimestamp,\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.cancelemployee_id),\n" +
                    "       up.recalltimestamp,\n" +
                    "       (select e.employeenumber || ' | ' || e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = up.recallemployee_id),\n" +
                    "       (select rc.code || ' | ' ||\n" +
                    "               (select rcd.description\n" +
                    "                  from reasoncode_desc rcd\n" +
                    "                 where rcd.language_id = ?\n" +
                    "                   and rcd.reasoncode_id = up.reasoncode_id)\n" +
                    "          from reasoncode rc\n" +
                    "         where rc.reasoncode_id = up.reasoncode_id),\n" +
                    "       (select su.username\n" +
                    "          from systemuser su\n" +
                    "         where su.systemuser_id = up.systemuser_id),\n" +
                    "       up.timestamp,\n" +
                    "       (select s.description\n" +
                    "          from sterilizer s\n" +
                    "         where s.sterilizer_id = sr.sterilizer_id),\n" +
                    "       ups.sterilizationtimestamp,\n" +
                    "       (select e.name\n" +
                    "          from employee e\n" +
                    "         where e.employee_id = ups.sterilizationemployee_id),\n" +
                    "       upc.packsequence,\n" +
                    "       upc.remark\n" +
                    "  from " + (isRag ? "uniqueorpackragcontents" : "uniqueorpackuniquecontents") + " upuc join uniqueorpackcontents upc on upuc.uniqueorpackcontents_id = upc.uniqueorpackcontents_id\n" +
                    "  join uniqueorpack up on upc.uniqueitem_id = up.uniqueitem_id\n" +
                    "  join uniqueitem ui on up.uniqueitem_id = ui.uniqueitem_id\n" +
                    "  left outer join raggeditem ri on up.uniqueitem_id = ri.raggeditem_id\n" +
                    "  left outer join uniqueorpacksterile ups on up.uniqueitem_id =\n" +
                    "                                             ups.uniqueitem_id\n" +
                    "  left outer join sterilizationrun sr on sr.sterilizationrun_id =\n" +
                    "                                         ups.sterilizationrun_id\n" +
                    "  left outer join sterilizer s on s.sterilizer_id = sr.sterilizer_id\n" +
                    "  left outer join treatmenttype tt on tt.treatmenttype_id =\n" +
                    "                                      up.treatmenttype_id\n" +
                    " where " + (isRag ? "upuc.raggeditem_id" : "upuc.uniqueitem_id") + " = ?";
            // Criteria may name the sr, s and tt columns that getDBColumnByProperty maps for
            // UPS_ChargeNumber, UPS_Sterilizer_Code and UP_TreatmentType_Code.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }


            stmt = con.prepareStatement(sqlStatement);

            long languageID = getSession().getCurrentLanguage().getID();
            // The three language placeholders come before the item id because the select
            // subqueries precede the where clause.
            stmt.setLong(1, languageID);
            stmt.setLong(2, languageID);
            stmt.setLong(3, languageID);


            // Although named ORpackID, this value is matched against the contents table's item key
            // (uniqueitem_id, or raggeditem_id for rag items). It must therefore be the contained
            // item's id.
            stmt.setLong(4, ORpackID);

            if (sqlWhere != null) {
                // Condition variables start at 5, after the three language ids and the pack id.
                doBindVariables(5, stmt, sc);
            }

            rs = stmt.executeQuery();
            // The list is created only after the query runs. An exception while preparing or
            // binding therefore leads to a null return rather than an empty list.
            al = new ArrayList();

            while (rs.next()) {
                dto = new DTOORHistory();

                // Column positions follow the select list exactly, so adding or removing a select
                // item shifts every later read.
                dto.setUP_AssembleTimestamp(rs.getTimestamp(1));
                dto.setUP_UniqueItem_PrimaryID(rs.getString(2));
                dto.setUPS_ChargeNumber(rs.getString(3));
                dto.setUPS_Sterilizer_Code(rs.getString(4));
                dto.setUP_TreatmentType_Code(rs.getString(5));
                // The sterilization employee number comes back as a long. A pack without a
                // sterilization record has NULL there, which getLong turns into 0.
                dto.setUPS_Sterilization_EmployeeNumber(rs.getLong(6));
                dto.setUPS_RejectReasoncode_Description(rs.getString(7));
                dto.setUP_UniqueItem_ExpirationDate(rs.getTimestamp(8));
                dto.setUP_TreatmentType_Description(rs.getString(9));
                dto.setUP_StockExpirationDate(rs.getTimestamp(10));
                dto.setUP_CreationTimestamp(rs.getTimestamp(11));
                dto.setUP_CreationEmployeeNumberName(rs.getString(12));
                dto.setUP_LabelLayout_Code_Description(rs.getString(13));
                dto.setUP_AssembleEmployee_NumberName(rs.getString(14));
                dto.setUP_LoadTimestamp(rs.getTimestamp(15));
                dto.setUP_LoadEmployeeNumberName(rs.getString(16));
                dto.setUP_DeliverTimestamp(rs.getTimestamp(17));
                dto.setUP_DeliverEmployeeNumberName(rs.getString(18));
                dto.setUP_CancelTimestamp(rs.getTimestamp(19));
                dto.setUP_CancelEmployeeNumberName(rs.getString(20));
                dto.setUP_RecallTimestamp(rs.getTimestamp(21));
                dto.setUP_RecallEmployeeNumberName(rs.getString(22));
                dto.setUP_ReasonCode_CodeDescription(rs.getString(23));
                dto.setUP_Systemuser_Username(rs.getString(24));
                dto.setUP_Timestamp(rs.getTimestamp(25));
                dto.setUPS_Sterilizer_Description(rs.getString(26));
                dto.setUPS_SterilizationTimestamp(rs.getTimestamp(27));
                dto.setUPS_SterilizationEmployeeName(rs.getString(28));
                // The pack sequence is read with getInt, so a NULL sequence also reads as 0.
                dto.setUPC_PackSequence(rs.getInt(29));
                dto.setUPC_Remark(rs.getString(30));

                al.add(dto);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Fills an existing ProductORPack from the single-record select that the caller has already
     * prepared. stmt belongs to the caller, and only the result set is released here. The id is
     * bound from po, and the columns follow getSQLSelectOneRecord, so the two must change
     * together.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, ProductORPack po) throws Exception {
        ResultSet rs = null;
        try {
            int index = 1;
            ProductORPack productORPack = po;
            stmt.setLong(1, productORPack.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The first column is the key already set on po, so reading starts at column 2.
                index = 2;
                productORPack.setSterile(rs.getInt(index++));

                // Treatment type and expiration code become null on a NULL column. Only their ids
                // are set; further loading is left to loadDetails or to callers.
                long treatmentTypeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    productORPack.setTreatmentType(null);
                } else {
                    productORPack.setTreatmentType(new TreatmentType(treatmentTypeID));
                }

                long expirationCodeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    productORPack.setExpirationCode(null);
                } else {
                    productORPack.setExpirationCode(new ExpirationCode(expirationCodeID));
                }

                productORPack.setMinActiveStockLevel(rs.getInt(index++));

                // A NULL label layout column reads as 0, so in that case the layout object is
                // created with id 0 before it is loaded.
                LabelLayout ll = new LabelLayout(rs.getLong(index++));
                // The label layout is fully loaded here, whereas the collection query only sets
                // its id.
                genericLoad(ll);
                productORPack.setAssemlyLabelLayout(ll);

                productORPack.setSystemUserID(rs.getLong(index++));
                productORPack.setTimestamp(rs.getTimestamp(index++));
            } else {
                // A missing row is reported as a no-data SQLException so callers can tell it from
                // other failures.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Loads only the expiration code further, and only when one is set. The treatment type keeps
     * the bare id from loadInfo, while the label layout was already loaded there.
     */
    @Override
    public void loadDetails(ProductORPack po) throws ServerArchipelException {
        ProductORPack productORPack = po;
        if (productORPack.getExpirationCode() != null) {
            genericLoadInfo(productORPack.getExpirationCode());
        }
    }

    /**
     * Shared body of create and store: the same setter sequence serves the insert and the update,
     * which differ only in where the product id goes. On create, the binds are id, sterile,
     * treatment type, expiration code, minimum stock, layout, user and timestamp, matching the
     * eight insert placeholders. On update, the first seven bind sterile through timestamp and the
     * eighth is the id for the where clause. The returned id is the object's own, since no key is
     * generated.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
        long id = 0;
        ProductORPack productORPack = (ProductORPack) po;
        id = productORPack.getID();

        int index = 1;

        // On create the product id takes the first placeholder. On update it is bound last, for
        // the where clause, after the timestamp.
        if (createOperation) {
            stmt.setLong(1, productORPack.getID());
            index++;
        }
        stmt.setInt(index++, productORPack.getSterile());

        if (productORPack.getTreatmentType() == null) {
            // Treatment type and expiration code are optional and are written as NUMERIC nulls
            // when absent.
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, productORPack.getTreatmentType().getID());
        }
        index++;

        if (productORPack.getExpirationCode() == null) {
            stmt.setNull(index, Types.NUMERIC);
        } else {
            stmt.setLong(index, productORPack.getExpirationCode().getID());
        }
        index++;

        stmt.setInt(index++, productORPack.getMinActiveStockLevel());

        // The assembly label layout is mandatory here; a null layout throws.
        stmt.setLong(index++, productORPack.getAssemlyLabelLayout().getID());
        // The user id comes from the caller, not from the object, so the stored SYSTEMUSER_ID is
        // the one passed to this write.
        stmt.setLong(index++, sysUserID);
        // The timestamp is the server's current time, not the value carried by the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            // po.getID() and productORPack.getID() are the same object's id; here it fills the
            // update's where clause placeholder.
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();

        // An update that touches no rows is reported as no data found, so a deleted record is not
        // silently ignored.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        return id;
    }

    /**
     * Inserts with the CREATE statement and binds the product id as the first column. No new key
     * is produced; the id already on po is returned.
     */
    @Override
    public long create(PreparedStatement stmt, ProductORPack po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Updates by product id. createOrStore throws the no-data SQLException when the row is gone.
     */
    @Override
    public void store(PreparedStatement stmt, ProductORPack po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Maps criteria property names to the column expressions of several different queries. A name
     * not listed returns null.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // The chain compares with property.equals, so property must not be null. The names fall
        // into groups for different queries. The upper-case PORP, P, PD, TT and TTD columns fit
        // getCollection and getAllProductsByExpirationCode. The UPS and UP names fit getORHistory.
        // The pr, sd, ec, ll, pg, wp and porp names fit the outer query of getORLabelsInfo. The
        // pn, pnl, pnlc and dp names fit the order queries. Each returned string is inserted into
        // the SQL exactly as written.
        if (property.equals("code")) {
            return "P.CODE";
        } else
        if (property.equals("description")) {
            return "PD.DESCRIPTION";
        } else
        if (property.equals("tType.code")) {
            return "TT.CODE";
        } else
        if (property.equals("tType.description")) {
            return "TTD.DESCRIPTION";
        } else
        if (property.equals("tType.sTime")) {
            return "TT.STERILIZATIONTIME";
        } else
        if (property.equals("tType.cooldowntime")) {
            return "TT.COOLDOWNTIME";
        } else
        if (property.equals("tType.sTemp")) {
            return "TT.STERILIZATIONTEMPERATURE";
        } else
        if (property.equals("sterile")) {
            return "PORP.STERILE";
        } else
        if (property.equals("minActiveStockLevel")) {
            return "PORP.MINACTIVESTOCKLEVEL";
        } else
        if (property.equals("systemUser")) {
            return "PORP.SYSTEMUSER_ID";
        } else
        if (property.equals("timestamp")) {
            return "PORP.TIMESTAMP";
        } else
        if (property.equals("UPS_ChargeNumber")) {
            return "sr.chargenumber";
        } else
        if (property.equals("UPS_Sterilizer_Code")) {
            return "s.code";
        } else
        if (property.equals("UP_TreatmentType_Code")) {
            return "tt.code";
        } else
        if (property.equals("productCode")) {
            return "pr.code";
        } else
        if (property.equals("sizeDefinitionCode")) {
            return "sd.code";
        } else
        if (property.equals("porpMinActiveStockLevel")) {
            return "porp.minactivestocklevel";
        } else
        if (property.equals("treatmentTypeCode")) {
            return"tt.code";
        } else
        if (property.equals("expirationCodeCode")) {
            return "ec.code";
        } else
        if (property.equals("labelLayoutCode")) {
            return "ll.code";
        } else
        if (property.equals("productGroupCode")) {
            return "pg.code";
        } else
        if (property.equals("washingProcessCode")) {
            return "wp.code";
        } else
        if (property.equals("PNProcessBUCode")) {
            // Returns a scalar subquery, so criteria can filter on a business unit code that the
            // order queries do not join. It relies on the pn alias of the surrounding statement.
            return "          (select bu.code\n" +
                    "          from businessunit bu\n" +
                    "         where bu.businessunit_id = pn.processbusinessunit_id)";
        } else
        if (property.equals("PNNoteNumber")) {
            return "pn.notenumber";
        } else
        if (property.equals("customerNumber")) {
            // Customer number and name are reached through the distribution point's department.
            // These expressions therefore need dp to be a distributionpoint alias, as it is in
            // getOROrders.
            return "(select c.customernumber\n" +
                    "          from customer c\n" +
                    "         where c.customer_id =\n" +
                    "               (select d.customer_id\n" +
                    "                  from department d\n" +
                    "                 where d.department_id = dp.department_id))";
        } else
        if (property.equals("customerName")) {
            return "(select c.name\n" +
                   "   from customer c\n" +
                   "   where c.customer_id =\n" +
                   "        (select d.customer_id\n" +
                   "         from department d\n" +
                   "         where d.department_id = dp.department_id))";
        } else
        if (property.equals("departmentNumber")) {
            return "(select d.departmentnumber\n" +
                   " from department d\n" +
                   " where d.department_id = dp.department_id)";
        } else
        if (property.equals("PNDeliveryDate")) {
            return "pn.deliverydate";
        } else
        if (property.equals("PNLToBeDeliveredAmount")) {
            return "pnl.tobedeliveredamount";
        } else
        if (property.equals("PNLDeliveredAmount")) {
            return "pnl.deliveredamount";
        } else
        if (property.equals("PNLCQuantity")) {
            return "pnlc.quantity";
        } else
        if (property.equals("distributionPointNumber")) {
            return "dp.distributionpointnumber";
        } else
        if (property.equals("distributionPointDesc")) {
            return "dp.description";
        } else
        if (property.equals("sizeDefinitionCode")) {
            return "(select sd.code\n" +
                   " from sizedefinition sd\n" +
                   " where sd.sizedefinition_id = pnl.sizedefinition_id)";
        } else
        if (property.equals("finishingMethodCode")) {
            return "(select fm.code\n" +
                    " from finishingmethod fm\n" +
                    " where fm.finishingmethod_id = pnl.finishingmethod_id)";
        } else
        if (property.equals("active")) {
            return "pr.ACTIVE";
        }
        // These selections refer to DP.CUSTOMER_ID, which exists on the deliverypoint alias inside
        // the packing note subqueries of getORLabelsInfo and in getORCustomerInfo. getORLabelsInfo
        // appends such a condition inside those subqueries.
        if ("CustomerNumberSelection".equals(property)) return "  DP.CUSTOMER_ID ";
        if ("BillToNumberSelection".equals(property)) return "  (SELECT CBILL.CUSTOMER_ID FROM CUSTOMER C, CUSTOMERBILLINGINFO CBI, CUSTOMER CBILL \n" +
                "   WHERE DP.CUSTOMER_ID=C.CUSTOMER_ID AND C.DEBTOR_ID=CBI.CUSTOMER_ID and CBI.CUSTOMER_ID=CBILL.CUSTOMER_ID) ";
        if ("MaccNumberSelection".equals(property)) return "  (SELECT C.Masteraccount_Id FROM CUSTOMER C WHERE DP.CUSTOMER_ID=C.CUSTOMER_ID) ";
        if ("DeliveryPoint".equals(property)) return "  DP.DELIVERYPOINT_ID ";
        if ("ChainSelection".equals(property)) return "  (SELECT CH.CODE FROM CUSTOMER C, CHAIN CH WHERE DP.CUSTOMER_ID=C.CUSTOMER_ID AND C.CHAIN_ID=CH.CHAIN_ID) ";


        // Any other name returns null, including a known name spelled with different letter case.
        return null;
    }

    /**
     * Method for getting ProductOrPack object for given UniqueItemID
     *
     * @param uniqueItemID
     * @return ProductOrPack
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public ProductORPack getProductOrPack(long uniqueItemID) throws ServerArchipelException {
        // Finds the pack definition for the item's product by joining uniqueitem to productorpack,
        // and sets only the product id and sterile flag. Returns null when the item does not exist
        // or its product has no pack row.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductORPack productOrPack = null;

        try{
            String sqlStatement = "select pp.product_id, pp.sterile\n" +
                                  "  from productorpack pp, uniqueitem ui\n" +
                                  " where pp.product_id = ui.product_id\n" +
                                  " and ui.uniqueitem_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                productOrPack = new ProductORPack(rs.getLong(1));
                productOrPack.setSterile(rs.getInt(2));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return productOrPack;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return productOrPack;
    }

    /**
     * Method for getting the UniqueORPack that contains the given unique item
     *
     * @param uniqueItemID
     * @return UniqueORPack, or null if none is found
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack isORPackContents(long uniqueItemID) throws ServerArchipelException {
        // Runs with every optional flag false: delivered, cancelled and recalled packs are all
        // excluded, and no in-scan test is made.
        return isORPackContents(uniqueItemID, false);
    }

    /**
     * Method for getting the UniqueORPack that contains the given unique item
     *
     * @param uniqueItemID
     * @return UniqueORPack, or null if none is found
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered) throws ServerArchipelException {
        // Passes checkInscan as false and keeps cancelled and recalled packs excluded.
        return isORPackContents(uniqueItemID, checkDelivered, false);
    }

    /**
     * Method for getting the UniqueORPack that contains the given unique item
     *
     * @param uniqueItemID
     * @return UniqueORPack, or null if none is found
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan) throws ServerArchipelException {
        // Keeps both cancelled and recalled packs excluded.
        return isORPackContents(uniqueItemID, checkDelivered, checkInscan, false, false);
    }

    /**
     * Method for getting the UniqueORPack that contains the given unique item
     *
     * @param uniqueItemID
     * @return UniqueORPack, or null if none is found
     * @throws obvatia.exceptions.ServerArchipelException
     */
    @Override
    public UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan, boolean checkforCancelled,
                                         boolean checkForRecalled) throws ServerArchipelException {
        // Finds a pack whose contents include the given item. Each flag that is true removes one
        // status code from the excluded list, so true means packs in that status are accepted.
        // With all three false, the SQL reads not in ( '50', '60', '70'). With only checkDelivered
        // false, it reads not in ( '50' ). With all three true, the status clause is left out.
        // Each literal piece adds its comma only when a later code follows, which keeps the list
        // valid for every combination.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UniqueORPack uniqueOrPack = null;

        try {
            String sqlStatement = "select up.uniqueitem_id, ui.primaryid\n" +
                                  "  from uniqueorpackuniquecontents upuc\n" +
                                  "  join uniqueorpackcontents upc\n" +
                                  "    on upuc.uniqueorpackcontents_id = upc.uniqueorpackcontents_id\n" +
                                  "  join uniqueorpack up\n" +
                                  "    on upc.uniqueitem_id = up.uniqueitem_id\n" +
                                  "  join uniqueitem ui\n" +
                                  "    on up.uniqueitem_id = ui.uniqueitem_id\n" +
                                  " where upuc.uniqueitem_id = ? " +
                                  ((checkDelivered && checkforCancelled && checkForRecalled)? "" : " and (select s.code from status s where ui.status_id = s.status_id) not in ( ") +
                                  (checkDelivered? "" : (checkforCancelled && checkForRecalled ? "'50' " : "'50', ")) +
                                  (checkforCancelled? "" : (checkForRecalled ? "'60' " : "'60', "))  +
                                  (checkForRecalled? "" : "'70'") +
                                  ((checkDelivered && checkforCancelled && checkForRecalled)? "\n" : ") \n") +
                                  (checkInscan?
                                          " AND NOT EXISTS (SELECT 1\n" +
                                          "          FROM SCAN S\n" +
                                          "         WHERE S.UNIQUEITEM_LINK_ID = ?\n" +
                                          "           AND S.TRANSACTIONTYPE_ID = 1\n" +
                                          "           AND NVL(S.SCANTIMESTAMP, UP.TIMESTAMP) > UP.TIMESTAMP) "
                                          :"") +
                                  " order by ui.uniqueitem_id desc";


            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);
            // With checkInscan, the scan subquery adds a second placeholder, bound with the same
            // item id. A scan counts only when its timestamp is later than the pack's timestamp. A
            // NULL scan timestamp falls back to the pack's timestamp and therefore does not count.
            if (checkInscan) {
                stmt.setLong(2, uniqueItemID);
            }
            rs = stmt.executeQuery();



            // Rows are ordered by pack item id, descending. When the item appears in several
            // matching packs, only the one with the highest id is returned.
            if (rs.next()) {
                uniqueOrPack = new UniqueORPack(rs.getLong(1));
                uniqueOrPack.setPrimaryID(rs.getString(2));
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return uniqueOrPack;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return uniqueOrPack;
    }


    /**
     * Decides, for a pack item, whether cooling after sterilization is over, in three queries: the
     * pack's treatment type, that type's cool down time, and the pack's sterilization timestamp
     * with the run's cool down times. Each early return counts the pack as cooled down. Otherwise
     * the result is computed after the finally block from the values gathered.
     */
    @Override
    public boolean isORPackCooledDown(long uniqueItemID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long timeFromSterilization = -1;
        long treatmentTypeCoolDown = -1;

        Timestamp coolDownStartTime = null;
        Timestamp coolDownEndTime = null;

        try {

            String sqlStatement1 = "select up.treatmenttype_id from uniqueorpack up where up.uniqueitem_id = ?";
            String sqlStatement2 = "select tt.cooldowntime from treatmenttype tt where tt.treatmenttype_id = ?";
            String sqlStatement3 = "select ups.sterilizationtimestamp, sr.cooldownstarttime, sr.cooldownendtime\n" +
                                   "  from uniqueorpack up, treatmenttype tt, uniqueorpacksterile ups, sterilizationrun sr\n" +
                                   "  where up.treatmenttype_id = tt.treatmenttype_id\n" +
                                   "           and up.uniqueitem_id = ups.uniqueitem_id\n" +
                                   "           and up.uniqueitem_id = ?\n" +
                                   "           and sr.sterilizationrun_id = ups.sterilizationrun_id";

            stmt = con.prepareStatement(sqlStatement1);
            stmt.setLong(1, uniqueItemID);
            long treatmentTypeID = -1;
            rs = stmt.executeQuery();
            if (rs.next()) {
                treatmentTypeID = rs.getLong(1);
            }
            // wasNull also reports true when no row was found, because then getLong was never
            // called and the earlier state holds. A pack without a treatment type counts as cooled
            // down.
            if (rs.wasNull()) {
                return true; // if not treatment type, consider that is cooled down
            }
            stmt.close();

            stmt = con.prepareStatement(sqlStatement2);
            stmt.setLong(1, treatmentTypeID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                treatmentTypeCoolDown = rs.getLong(1);
            }
            // A missing treatment type row leaves the cool down at -1. That is not treated as
            // zero, so the sterilization check still runs.
            if (treatmentTypeCoolDown == 0) {
                return true; // if no cool down, consider that it is cooled down
            }

            stmt.close();
            stmt = con.prepareStatement(sqlStatement3);
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();

            // The join requires the treatment type, a sterilization record and a run. If any of
            // them is missing there is no row, which returns true. A NULL sterilization timestamp
            // leaves timeFromSterilization at -1.
            if (rs.next()) {
                Timestamp t = rs.getTimestamp(1);
                if (!rs.wasNull()) {
                    // Seconds since sterilization. Example: sterilized at 10:00:00 and checked at
                    // 10:15:00 gives 900.
                    timeFromSterilization = (System.currentTimeMillis() - t.getTime()) / 1000;
                }
                t = rs.getTimestamp(2);
                if (!rs.wasNull()) {
                    coolDownStartTime = t;
                }
                else {
                    coolDownStartTime = null;
                }
                t = rs.getTimestamp(3);
                if (!rs.wasNull()) {
                    coolDownEndTime = t;
                }
                else {
                    coolDownEndTime = null;
                }
            } else {
                return true; // no sterilization data found; consider it cooled down
            }

        } catch (Exception e) {
            // If ExceptionHandlerServer.handle returns, the decision below runs on whatever values
            // were reached. With nothing read, both the cool down and timeFromSterilization stay
            // at -1, and -1 >= -1 gives true.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        // A recorded cool down end on the run wins. Otherwise the seconds since sterilization are
        // compared with the treatment type's cool down time. Example: sterilized 600 s ago with
        // cool down 900 gives false.
        if (coolDownEndTime != null) {
            // A negative result from comparing the run's cool down end with the current time
            // returns true. Any other result returns false, whatever the elapsed seconds.
            if (ABSDateUtils.compareTimestamps(coolDownEndTime, new Timestamp(System.currentTimeMillis()), true) < 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // With no sterilization timestamp, timeFromSterilization stays -1, so a positive cool
            // down gives false.
            return (timeFromSterilization >= treatmentTypeCoolDown);
        }

    }

    /**
     * Builds the status-control label overview: one row per product, size and finishing method of
     * OR packs. Each row holds the open ordered quantity from packing notes, the counts of label,
     * assembled and sterilized items in the current business unit, the workstation's queued
     * labels, and derived needs. The rows are then filtered in Java by showLabels, by the sterile
     * choice and, when a customer is given, by customer and delivery point. Each optional clause
     * has a matching optional bind further down, so clauses and binds must change in pairs.
     */
    @Override
    public ArrayList getORLabelsInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID, long procBusinessUnitID,
                                     long intBusinessUnitID, int dateType, Date fromDate, Date toDate) throws ServerArchipelException {
        // dateType 1 filters packing notes by production date and 2 by delivery date. Any other
        // value adds no date clause and binds no dates.
        final int DATE_PRODUCTION = 1;
        final int DATE_DELIVERY = 2;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        DTOORPackStatusControlLabels dto;

        long languageID = getSession().getCurrentLanguage().getID();
        long currentBU = getSession().getCurrentBusinessUnit().getID();
        // The session's business unit and workstation are read once, before the SQL is built. The
        // workstation id selects whose queued labels are summed.
        long workstationID = getSession().getWorkstation().getID();
        DeliveryPoint dp = null;
        // The delivery point is loaded only to read its code, which is compared with the code
        // selected on each row. Without a delivery point, dp stays null and that comparison is
        // never reached.
        if (deliveryPointID > 0) {
            dp  = new DeliveryPoint(deliveryPointID);
            genericLoad(dp);
        }

        int settingPackLabelPrinting = systemSettingsAndModulesMgr.getIntSettingValue("PACKLABELPRINTING");
        String sqlWhere = null;
        String sqlWhere1 = null;
        SelectionCriteria sc1 = null;


            // Only one customer-type condition is moved out of sc: the first found of customer
            // number, master account number, cluster code and chain, checked in that order. It
            // goes into sc1 because its column expression refers to DP, which the packing note
            // subqueries define as their deliverypoint alias. Removing it changes the caller's
            // criteria object.
            SelectionCriteria.ConditionObject co = sc.getConditionForField("CustomerNumberSelection");
            if (co == null) {
                co = sc.getConditionForField("MaccNumberSelection");
                if (co == null) {
                    co = sc.getConditionForField("ClusterCodeSelection");
                }
                if (co == null) {
                    co = sc.getConditionForField("ChainSelection");
                }
            }
            if (co != null) {
                sc1 = new SelectionCriteria();
                sc1.addCondition(co);
                sc.removeCondition(co);
                sqlWhere1 = getSQLWhere(sc1);
            }
        // The condition count is taken after the customer condition has been removed, so it
        // matches sqlWhere.
        final int noOfConditions = sc.getNoConditions();
        sqlWhere = getSQLWhere(sc);


        // With the deposit module, a PRODUSED column is added, along with eight more bind values
        // right after the select-list binds.
        boolean hasORSDeposit = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSDEPOSIT);

        try {

            // Counts the UNIQUEITEM rows of the same product, size and finishing method that are
            // pool items, lie in the deposit stay, and have a UNIQUEORPACK row whose deposit stock
            // location equals the business unit's sterile or non-sterile deposit location,
            // matching the pack's sterile flag. The business unit test accepts either the bound
            // unit itself with one servicing flag value, or any unit with the other flag value
            // when the pack was produced by the bound unit.
            String countProducedOnDepositSelect = ",(select count(*) \n" +
                                                  "from UNIQUEITEM    UI1, UNIQUEORPACK UORP, PRODUCTORPACK PORPACK, BUSINESSUNIT BU \n" +
                                                  "where UI1.POOLITEM = ? \n" +
                                                  "  and UI1.PRODUCT_ID = UI_VIEW.PRODUCT_ID \n" +
                                                  "  and UI1.SIZEDEFINITION_ID = UI_VIEW.SIZEDEFINITION_ID \n" +
                                                  "  and UI1.FINISHINGMETHOD_ID = UI_VIEW.FINISHINGMETHOD_ID\n" +
                                                  "  and UI1.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID \n" +
                                                  "  and ((BU.ORSERVICINGBU = ? and BU.BUSINESSUNIT_ID = ?) or \n" +
                                                  "      (BU.ORSERVICINGBU = ? and UORP.PRODUCEDBYBU_ID = ?)) \n" +
                                                  "  and UI1.STAY_ID = ? \n" +
                                                  "  and UORP.UNIQUEITEM_ID = UI1.UNIQUEITEM_ID \n" +
                                                  "  and UI_VIEW.PRODUCT_ID = PORPACK.PRODUCT_ID \n" +
                                                  "  and (((PORPACK.STERILE = ?) and \n" +
                                                  "        (UORP.DEPOSITSTOCKLOCATION = BU.DEPOSITLOCATIONSTERILE)) or \n" +
                                                  "      ((PORPACK.STERILE = ?) and \n" +
                                                  "        (UORP.DEPOSITSTOCKLOCATION = BU.DEPOSITLOCATIONNONSTERILE)))) PRODUSED \n";



            // With a customer given, the rows that its product list and the product lists of the
            // distribution points repeat are read once.
            String sqlStatement = "select " + (customerID > 0 ? "distinct " : "") + "pr.code,\n" +
                                  "       (select pd.description\n" +
                                  "          from product_desc pd\n" +
                                  "         where pd.product_id = pr.product_id\n" +
                                  "           and pd.language_id = ?),\n" +
                                  "       sd.code,\n" +
                                  "       (select sdd.description\n" +
                                  "          from sizedefinition_desc sdd\n" +
                                  "         where sdd.sizedefinition_id = mainview.sizedefinition_id\n" +
                                  "           and sdd.language_id = ?),\n" +
                                  "        fm.code,\n" +
                                  "        fm.color,\n" +
                                  "       (select fmd.description\n" +
                                  "          from finishingmethod_desc fmd\n" +
                                  "         where fmd.finishingmethod_id = mainview.finishingmethod_id\n" +
                                  "           and fmd.language_id = ?),\n" +
                                  "       mainview.sterile,\n" +
                                  "       pnl_view.sum,pnlc_view.sum ORDERED, ui_view.LABELS, ui_view.ASSEMBLED, ui_view.STERILIZED,\n" +
                                  "       mainview.minactivestocklevel,\n" +
                                  "       (select sum(orlw.quantity)\n" +
                                  "          from orlabelsperworkstation orlw\n" +
                                  "         where orlw.product_id = mainview.product_id\n" +
                                  "           and orlw.sizedefinition_id = mainview.sizedefinition_id\n" +
                                  "           and orlw.finishingmethod_id = mainview.finishingmethod_id\n" +
                                  "           and orlw.workstation_id = ?),\n" +
                                  "       tt.code,\n" +
                                  "       (select ttd.description\n" +
                                  "          from treatmenttype_desc ttd\n" +
                                  "         where ttd.treatmenttype_id = mainview.treatmenttype_id\n" +
                                  "           and ttd.language_id = ?),\n" +
                                  "       ec.code,\n" +
                                  "       ec.description,\n" +
                                  "       ll.code,\n" +
                                  "       ll.description,\n" +
                                  "       pg.code,\n" +
                                  "       (select pgd.description\n" +
                                  "          from productgroup_desc pgd\n" +
                                  "         where pgd.productgroup_id = pr.productgroup_id\n" +
                                  "           and pgd.language_id = ?),\n" +
                                  "       wp.code,\n" +
                                  "       (select wpd.description\n" +
                                  "          from washingprocess_desc wpd\n" +
                                  "         where wpd.washingprocess_id = pr.washingprocess_id\n" +
                                  "           and wpd.language_id = ?),\n" +
                                  "       mainview.product_id,\n" +
                                  "       mainview.sizedefinition_id,\n" +
                                  "       mainview.finishingmethod_id\n" +
                                  (hasORSDeposit ? countProducedOnDepositSelect : "") +
                                  (customerID > 0 ? ", plpc.customer_id" + (deliveryPointID > 0 ? ", dp.code" : "") + "\n" : "") +
                                  "from\n (select porp.product_id, ps.sizedefinition_id, pfm.finishingmethod_id, porp.sterile,porp.minactivestocklevel,\n" +
                                  "   porp.treatmenttype_id, porp.expirationcode_id, porp.assemblylabellayout_id \n" +
                                  " from productorpack porp, productsize ps, productfinishingmethod pfm \n" +
                                  " where ps.product_id = pfm.product_id \n" +
                                  " and porp.product_id = ps.product_id) mainview \n" +
                                  "  join finishingmethod fm on mainview.finishingmethod_id = fm.finishingmethod_id \n" +
                                  "  left outer join treatmenttype tt on tt.treatmenttype_id = mainview.treatmenttype_id\n" +
                                  "  left outer join expirationcode ec on ec.expirationcode_id = mainview.expirationcode_id\n" +
                                  "  left outer join \n" +
                                  "(select pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id,\n" +
                                  "      sum(pnl.tobedeliveredamount - pnl.deliveredamount) sum\n" +
                                  "  from packingnoteline pnl, packingnote pn, deliverypoint dp, customer c \n" +
                                  " where pnl.packingnote_id = pn.packingnote_id \n" +
                                  " and dp.deliverypoint_id = pn.deliverypoint_id  and c.customer_id = dp.customer_id  and pn.status_id in (?, ?) \n";

                    // pnl_view sums the open quantity (to be delivered minus delivered) of packing
                    // note lines per product, size and finishing method. A negative
                    // procBusinessUnitID takes every processing unit that delivers to the OR
                    // business unit bound below, which is the session's unit. Zero or a positive
                    // value is bound and compared directly.
                    if (procBusinessUnitID < 0) {
                        sqlStatement += "   and pn.processbusinessunit_id in \n" +
                                        "       (select ordbu.delivertobusinessunit_id \n" +
                                        "          from ordeliverbusinessunit ordbu \n" +
                                        "         where ordbu.orbusinessunit_id = ?) \n";


                    } else {
                        sqlStatement += "and pn.processbusinessunit_id= ? \n";
                    }



                    // Only lines still open enter the sum, so a fully delivered line contributes
                    // nothing rather than a zero or negative amount.
                    sqlStatement += "   and pnl.deliveredamount < pnl.tobedeliveredamount \n";
            // Each optional clause from here to the plant department test adds placeholders that
            // the first bind block fills in the same order: internal unit, two dates, delivery
            // point.
            if (intBusinessUnitID > 0){
                sqlStatement += "\n and  (pn.INTERNALPROCESSINGBU_ID = ? )";
            }
            if (dateType == DATE_PRODUCTION) {
                sqlStatement += "\n and  (pn.productiondate between ? AND ? )";
            }
            if (dateType == DATE_DELIVERY) {
                sqlStatement += "\n and  (pn.Deliverydate between ?  AND  ? )";
            }
            if (deliveryPointID > 0) {
                sqlStatement += "\n and  DP.DELIVERYPOINT_ID= ? ";
            }
            // A note passes the plant department test in three cases: it has no plant department;
            // an ordeliverbusinessunit row links its processing unit with a matching or empty OR
            // plant department; or its plant department belongs to the plant of the unit bound
            // last. With an internal business unit, the link must also match the note's internal
            // processing unit.
            sqlStatement += "\n and (pn.PLANTDEPARTMENT_ID is null or (exists\n             " +
                            "(select 1 from  ordeliverbusinessunit ordbu\n            " +
                            "where pn.processbusinessunit_id=ordbu.delivertobusinessunit_id\n";
            if (intBusinessUnitID > 0){
                sqlStatement +=    "  and pn.internalprocessingbu_id=ordbu.orbusinessunit_id\n";
            }
            sqlStatement += "  and nvl(ordbu.orplantdepartment_id, pn.plantdepartment_id)=pn.plantdepartment_id ))";
            sqlStatement += " or pn.plantdepartment_id in ( select pda.plantdepartment_id from plantdepartment pda, businessunit orbus where \n" +
                                     "     pda.plant_id = orbus.plant_id and orbus.businessunit_id = ?))  ";

            // The moved customer condition is placed inside the subquery, before its group by, so
            // it filters packing notes and not products.
            if (sqlWhere1 != null) sqlStatement = sqlStatement.concat(" and "+sqlWhere1);

            // pnlc_view repeats the same filters for products held as contents of ordered packs,
            // weighting each content quantity by the open line quantity. Example: a line with 10
            // to deliver and 4 delivered, whose pack holds 3 of the product, adds 18.
            sqlStatement +=           "   group by pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id) pnl_view  \n" +
                                      " on mainview.product_id = pnl_view.product_id \n" +
                                      " and mainview.sizedefinition_id = pnl_view.sizedefinition_id \n" +
                                      " and mainview.finishingmethod_id = pnl_view.finishingmethod_id \n" +
                                      "left outer join \n" +
                                      " (select pnlc.product_id, pnlc.sizedefinition_id, pnlc.finishingmethod_id, \n" +
                                      "  sum(pnlc.quantity * (pnl.tobedeliveredamount - pnl.deliveredamount)) sum \n" +
                                      "  from packingnotelinecontent pnlc, \n" +
                                      "       packingnoteline        pnl, \n" +
                                      "       packingnote            pn, \n" +
                                      "       deliverypoint          dp, \n" +
                                      "       customer               c \n" +
                                      "  where pnlc.packingnoteline_id = pnl.packingnoteline_id \n" +
                                      "    and pnl.packingnote_id = pn.packingnote_id \n" +
                                      "    and dp.deliverypoint_id = pn.deliverypoint_id \n" +
                                      "    and dp.customer_id = c.customer_id \n" +
                                      "     and pn.status_id in (?, ?) \n" ;
                if (procBusinessUnitID < 0) {
                        sqlStatement += "    and pn.processbusinessunit_id in \n" +
                                        "       (select ordbu.delivertobusinessunit_id \n" +
                                        "          from ordeliverbusinessunit ordbu \n" +
                                        "        where ordbu.orbusinessunit_id = ?) \n";


                    } else {
                        sqlStatement += "and pn.processbusinessunit_id= ? \n";
                    }



                    sqlStatement += "   and pnl.deliveredamount < pnl.tobedeliveredamount \n";
            if (intBusinessUnitID > 0){
                sqlStatement += "\n and  (pn.INTERNALPROCESSINGBU_ID = ? )";
            }
            if (dateType == DATE_PRODUCTION) {
                sqlStatement += "\n and  (pn.productiondate between ? AND ? )";
            }
            if (dateType == DATE_DELIVERY) {
                sqlStatement += "\n and  (pn.Deliverydate between ?  AND  ? )";
            }
            if (deliveryPointID > 0) {
                sqlStatement += "\n and  DP.DELIVERYPOINT_ID= ? ";
            }
            sqlStatement += "\n and (pn.PLANTDEPARTMENT_ID is null or (exists\n             " +
                            "(select 1 from  ordeliverbusinessunit ordbu\n            " +
                            "where pn.processbusinessunit_id=ordbu.delivertobusinessunit_id\n";
            if (intBusinessUnitID > 0){
                sqlStatement +=    "  and pn.internalprocessingbu_id=ordbu.orbusinessunit_id\n";
            }
            sqlStatement += "  and nvl(ordbu.orplantdepartment_id, pn.plantdepartment_id)=pn.plantdepartment_id ))";
            sqlStatement += " or pn.plantdepartment_id in ( select pda.plantdepartment_id from plantdepartment pda, businessunit orbus where \n" +
                                     "     pda.plant_id = orbus.plant_id and orbus.businessunit_id = ?)  )";

            if (sqlWhere1 != null) sqlStatement = sqlStatement.concat(" and "+sqlWhere1);

            // ui_view counts the items of the current business unit per product, size and
            // finishing method, going by the status ids bound for them. LABELS counts the
            // generated status, ASSEMBLED counts assembled and loaded, and STERILIZED counts
            // sterilized. The trailing comma lets the from list continue with the tables added
            // next.
            sqlStatement +=           "   group by pnlc.product_id, pnlc.sizedefinition_id, pnlc.finishingmethod_id) pnlc_view \n" +
                                      "  on mainview.product_id = pnlc_view.product_id \n" +
                                      "   and mainview.sizedefinition_id = pnlc_view.sizedefinition_id \n" +
                                      "   and mainview.finishingmethod_id = pnlc_view.finishingmethod_id \n" +
                                      "left outer join \n" +
                                      "    (select ui.product_id, ui.sizedefinition_id, ui.finishingmethod_id,\n" +
                                      "    SUM(case when ui.status_id = ? then 1 else 0 end) LABELS,\n" +
                                      "    SUM(case when ui.status_id in (?, ?) then 1 else 0 end) ASSEMBLED,\n" +
                                      "    SUM(case when ui.status_id = ? then 1 else 0 end) STERILIZED\n" +
                                      "    from uniqueitem ui where ui.status_id in (?, ?, ?, ?) and ui.businessunit_id = ? \n" +
                                      "    group by ui.product_id, ui.sizedefinition_id, ui.finishingmethod_id) ui_view \n" +
                                      "    on mainview.product_id = ui_view.product_id \n" +
                                      "    and mainview.sizedefinition_id = ui_view.sizedefinition_id \n" +
                                      "    and mainview.finishingmethod_id = ui_view.finishingmethod_id,\n";


            // With a customer given, products must also be on that customer's product list, either
            // for the exact size or for the size with code '*'.
            if (customerID > 0) {
                // The customer branch adds productlistpercustomer and, through left joins, the
                // distribution points and delivery points that list the product. A product can
                // therefore appear once per matching list row; the distinct select and the Java
                // filter below narrow these again.
                sqlStatement += " productgroup pg, productlistpercustomer plpc, washingprocess wp,\n" +
                                " labellayout ll, sizedefinition sd, product pr\n" +
                                "  left join productlistperdistribpoint plpd\n" +
                                "    on plpd.product_id = pr.product_id\n" +
                                "  left outer join distributionpoint dip\n" +
                                "    on plpd.distributionpoint_id = dip.distributionpoint_id\n" +
                                "  left join deliverypoint dp\n" +
                                "    on dip.deliverypoint_id = dp.deliverypoint_id\n" +
                                " where mainview.product_id = pr.product_id\n" +
                                "   and ll.labellayout_id = mainview.assemblylabellayout_id\n" +
                                "   and sd.sizedefinition_id = mainview.sizedefinition_id\n" +
                                "   and pr.ACTIVE = 'Y'\n" +
                                "   and pr.packtype = 2\n" +
                                "   and pg.productgroup_id = pr.productgroup_id\n" +
                                "   and plpc.product_id = pr.product_id\n" +
                                "   and (plpc.sizedefinition_id = sd.sizedefinition_id or\n" +
                                "       plpc.sizedefinition_id =\n" +
                                "       (select sd1.sizedefinition_id\n" +
                                "           from sizedefinition sd1\n" +
                                "          where sd1.code = '*')) \n";
                sqlStatement += "   and wp.washingprocess_id = pr.washingprocess_id\n";
            } else {
                // Without a customer, the outer query takes every active product of pack type 2,
                // with its group, washing process, label layout and size.
                sqlStatement += " productgroup pg, washingprocess wp,\n" +
                                " labellayout ll, sizedefinition sd, product pr\n" +
                                " where mainview.product_id = pr.product_id\n" +
                                "   and ll.labellayout_id = mainview.assemblylabellayout_id\n" +
                                "   and sd.sizedefinition_id = mainview.sizedefinition_id\n" +
                                "   and pr.ACTIVE = 'Y'\n" +
                                "   and pr.packtype = 2\n" +
                                "   and pg.productgroup_id = pr.productgroup_id\n";
                sqlStatement += "   and wp.washingprocess_id = pr.washingprocess_id\n";
            }

            // A sterile value of 2 keeps only sterile packs and 3 keeps only non-sterile packs;
            // any other value applies no filter.
            if (sterile == 2) {
                sqlStatement += " and mainview.sterile=1";
            } else if (sterile == 3) {
                sqlStatement += " and mainview.sterile=0";
            }


            // Status ids are looked up by module and code through appServerCache in the session
            // locale. The PN pair feeds both packing note subqueries, and the four OR ids feed
            // ui_view.
            long statusPackingNote = appServerCache.getStatusID("PN", "10", getSession().getLocale());
            long statusInProgress = appServerCache.getStatusID("PN", "20", getSession().getLocale());
            long statusGeneratedID = appServerCache.getStatusID("OR", "10", getSession().getLocale());
            long statusAssembledID = appServerCache.getStatusID("OR", "20", getSession().getLocale());
            long statusLoadedID = appServerCache.getStatusID("OR", "25", getSession().getLocale());
            long statusSterilizedID = appServerCache.getStatusID("OR", "30", getSession().getLocale());
            // With pack label printing enabled, only products with an open packing note quantity
            // above zero are listed. A missing pnl_view row fails this test too.
            if (settingPackLabelPrinting > 0) {
                sqlStatement += " and pnl_view.sum > 0 ";
            }

            // The remaining criteria filter the outer query, so they may use pr, sd, fm, tt, ec,
            // ll, pg, wp, mainview and the view aliases.
            if (sqlWhere != null) sqlStatement = sqlStatement.concat(" and "+sqlWhere);

            sqlStatement += "\n order by pr.code, sd.code, fm.code";

            stmt = con.prepareStatement(sqlStatement);

            // The first seven binds follow the subqueries in the select list: the product, size
            // and finishing method descriptions, then the workstation for queued labels, then the
            // treatment type, product group and washing process descriptions.
            int index = 1;
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, workstationID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);

            // These binds must follow the order of the placeholders in the deposit count
            // subselect: pool item, the two servicing flags with their business units, the deposit
            // stay, then the sterile flags 1 and 0.
            if (hasORSDeposit) {
                stmt.setInt(index++, 3);
                stmt.setInt(index++, 0x0);
                // With intBusinessUnitID zero or below, both business unit slots of the deposit
                // count take the session's current unit.
                stmt.setLong(index++, intBusinessUnitID > 0 ? intBusinessUnitID : currentBU);
                stmt.setInt(index++, 1);
                stmt.setLong(index++, intBusinessUnitID > 0 ? intBusinessUnitID : currentBU);

                stmt.setLong(index++, getStayDeposit());

                stmt.setInt(index++, 0x01);
                stmt.setInt(index++, 0x00);
            }

            // This block binds the placeholders of the first packing note subquery (pnl_view). The
            // identical block after it binds the second subquery (pnlc_view), so both must change
            // together with their SQL.
            stmt.setLong(index++, statusPackingNote);
            stmt.setLong(index++, statusInProgress);
            // A negative processing unit binds the session's unit for the ordeliverbusinessunit
            // subquery; otherwise the given id is bound for the direct comparison.
            if(procBusinessUnitID < 0){
                stmt.setLong(index++, currentBU);
            }else {
                stmt.setLong(index++, procBusinessUnitID) ;
            }
            if (intBusinessUnitID > 0){
                stmt.setLong(index++, intBusinessUnitID) ;
            }

            // The dates are bound only when dateType adds a date clause.
            if (dateType == DATE_PRODUCTION || dateType == DATE_DELIVERY) {
                stmt.setDate(index++,fromDate);
                stmt.setDate(index++,toDate);
            }

            if (deliveryPointID > 0) {
                stmt.setLong(index++, deliveryPointID) ;
            }


            // The last placeholder of each packing note subquery is the unit whose plant decides
            // the plant department test: the internal unit when given, otherwise the session's
            // unit.
            if (intBusinessUnitID > 0){
                stmt.setLong(index++, intBusinessUnitID) ;
            }else {
                stmt.setLong(index++, currentBU) ;
            }


            // The extracted customer condition is bound after the plant department business unit,
            // matching where sqlWhere1 is appended in the SQL. The index advances by only one, so
            // this lines up only when the extracted condition has a single variable.
            if (sqlWhere1 != null) doBindVariables(index++, stmt, sc1);



            // Example positions without the deposit module, with procBusinessUnitID -1 and no
            // internal unit, date, delivery point or customer condition. For pnl_view: 1 to 7 are
            // the select list, 8 and 9 the statuses, 10 the session unit and 11 the plant unit. 12
            // to 15 repeat this for pnlc_view. ui_view takes the status ids at 16 to 23 and the
            // unit at 24.
            stmt.setLong(index++, statusPackingNote);
            stmt.setLong(index++, statusInProgress);
            if(procBusinessUnitID < 0){
                stmt.setLong(index++, currentBU);
            }else {
                stmt.setLong(index++, procBusinessUnitID) ;
            }
            if (intBusinessUnitID > 0){
                stmt.setLong(index++, intBusinessUnitID) ;
            }
            if (dateType == DATE_PRODUCTION || dateType == DATE_DELIVERY) {
                stmt.setDate(index++,fromDate);
                stmt.setDate(index++,toDate);
            }
            if (deliveryPointID > 0) {
                stmt.setLong(index++, deliveryPointID) ;
            }
            if (intBusinessUnitID > 0){
                stmt.setLong(index++, intBusinessUnitID) ;
            }else {
                stmt.setLong(index++, currentBU) ;
            }
            if (sqlWhere1 != null) doBindVariables(index++, stmt, sc1);
            stmt.setLong(index++, statusGeneratedID);
            stmt.setLong(index++, statusAssembledID);
            stmt.setLong(index++, statusLoadedID);
            stmt.setLong(index++, statusSterilizedID);
            stmt.setLong(index++, statusGeneratedID);
            stmt.setLong(index++, statusAssembledID);
            stmt.setLong(index++, statusLoadedID);
            stmt.setLong(index++, statusSterilizedID);
            // Binds, in order: the LABELS, ASSEMBLED and STERILIZED status ids of ui_view; the
            // four ids of its IN list; then the current business unit.
            stmt.setLong(index++, currentBU);


            if (sqlWhere != null) {
                doBindVariables(index++, stmt, sc);
                // After binding, index is moved past every remaining condition of sc, in case more
                // parameters follow.
                index += noOfConditions - 1;
            }

            rs = stmt.executeQuery();
            al = new ArrayList();
            dto = null;

            long needed = -1;
            while (rs.next()) {
                dto = new DTOORPackStatusControlLabels();
                int ind = 1;

                // With a customer given, thisCustomerID is the customer of the product list row,
                // read after the other columns; with a delivery point given, so is its code.
                long thisCustomerID = 0;
                // Columns are read in select order. The treatment type and later columns are read
                // only after the row passes the showLabels filters, since skipped rows never need
                // them.
                dto.setProductCode(rs.getString(ind++));
                dto.setProductDescription(rs.getString(ind++));
                dto.setProductSizeCode(rs.getString(ind++));
                dto.setProductSizeDescription(rs.getString(ind++));
                dto.setProductFinishingMethodCode(rs.getString(ind++));
                dto.setFinishingMethodColor(rs.getString(ind++));
                dto.setProductFinishingMethodDescription(rs.getString(ind++));
                dto.setProductORPackSterile(rs.getInt(ind++));
                // Ordered is the open packing note quantity plus the open quantity inside pack
                // contents. Both columns are summed as they are read, and a SQL NULL reads as 0.
                dto.setOrdered(rs.getLong(ind++)+rs.getLong(ind++));
                dto.setLabels(rs.getLong(ind++));
                dto.setAssembled(rs.getLong(ind++));
                dto.setSterilized(rs.getLong(ind++));
                dto.setMinimumActiveStockLevel(rs.getLong(ind++));
                // Queued labels come from the workstation's orlabelsperworkstation sum. A NULL
                // sum, when nothing is queued, reads as 0.
                dto.setQueuedForPrinting(rs.getLong(ind++));

                // Rows where needed is not positive and every count (ordered, queued, labels,
                // assembled, sterilized) is zero are dropped when showLabels is 1. Example:
                // ordered 0, min stock 0, and all other counts 0 gives needed 0, so the row is
                // skipped.
                needed = dto.getOrdered() + dto.getMinimumActiveStockLevel() - dto.getLabels() - dto.getAssembled() - dto.getSterilized() - dto.getQueuedForPrinting();
                if (showLabels == 1 && (needed <= 0 && dto.getOrdered() == 0 && dto.getQueuedForPrinting() == 0 && dto.getLabels() == 0 && dto.getAssembled() == 0 && dto.getSterilized() == 0)) {
                    continue;
                }


                // Example: ordered 10, minimum stock 2, labels 3, assembled 1, sterilized 2 and
                // queued 1 give needed 5.
                dto.setNeeded(needed);
                // With the same row: 10 ordered minus 1 assembled minus 2 sterilized leaves 7 to
                // be assembled.
                dto.setToBeAssembled(dto.getOrdered() - dto.getAssembled() - dto.getSterilized());

                // To be sterilized is forced to 0 when the sterile choice is 3, and when it is 1
                // for a non-sterile pack. Otherwise it is ordered minus sterilized, which is 8 for
                // the example row.
                if (sterile != 3 && (sterile != 1 || dto.getProductORPackSterile() != 0))
                    dto.setToBeSterilized(dto.getOrdered() - dto.getSterilized());
                else
                    dto.setToBeSterilized(0);

                // Sterile packs are ready once sterilized and other packs once assembled, so not
                // yet ready subtracts the matching count: 8 or 9 for the example row.
                if (dto.getProductORPackSterile() == 1)
                    dto.setNotYetReady(dto.getOrdered() - dto.getSterilized());
                else
                    dto.setNotYetReady(dto.getOrdered() - dto.getAssembled());

                // showLabels 2 keeps rows with something to assemble, 3 keeps sterile packs with
                // something to sterilize, and 4 keeps rows not yet ready. Value 1 was handled
                // earlier, and other values filter nothing here.
                if ((showLabels == 2 && dto.getToBeAssembled() <= 0) ||
                            showLabels == 3 && (dto.getToBeSterilized() <= 0 || dto.getProductORPackSterile() == 0) ||
                    (showLabels == 4 && dto.getNotYetReady() <= 0) ){
                    continue;
                }


                dto.setTreatmentTypeCode(rs.getString(ind++));
                dto.setTreatmentTypeDescription(rs.getString(ind++));
                dto.setExpirationCodeCode(rs.getString(ind++));
                dto.setExpirationCodeDescription(rs.getString(ind++));
                dto.setLabelLayoutCode(rs.getString(ind++));
                dto.setLabelLayoutDescription(rs.getString(ind++));
                dto.setProductGroupCode(rs.getString(ind++));
                dto.setProductGroupDescription(rs.getString(ind++));
                dto.setWashingProcessCode(rs.getString(ind++));
                dto.setWashingProcessDescription(rs.getString(ind++));
                dto.setProductID(rs.getLong(ind++));
                dto.setProductSizeDefinitionID(rs.getLong(ind++));
                dto.setProductFinishingMethodID(rs.getLong(ind++));

                // The optional columns come last, in the order they were added to the select: the
                // deposit count, then the product list's customer, then the delivery point code.
                if (hasORSDeposit) {
                    dto.setProducedOrOnDeposit(rs.getInt(ind++));
                }
                if (customerID > 0) {
                    thisCustomerID = rs.getLong(ind++);
                    if (deliveryPointID > 0)
                        dto.setDeliveryPointCode(rs.getString(ind++));
                }

                dto.setProcBUID(procBusinessUnitID);
                dto.setIntBUID(intBusinessUnitID);


                // With a customer, a row is kept only when its product list customer matches, and,
                // with a delivery point, only when the codes also match. Without a customer, every
                // row is kept. productlistpercustomer is not limited to customerID in the SQL, so
                // this check does the final narrowing.
                if (customerID > 0 && thisCustomerID == customerID && deliveryPointID < 1) {
                    al.add(dto);
                } else if (customerID > 0 && thisCustomerID == customerID && deliveryPointID > 0 &&
                           (dp.getCode().equals(dto.getDeliveryPointCode()))) {
                    al.add(dto);
                } else if (customerID < 1) {
                    al.add(dto);
                }
            }

        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Returns 0 when the stay cannot be found, so the deposit count then matches no stay.
     */
    private long getStayDeposit() {
        try {
            // Unlike most methods here, a failure goes to handleWithLogOnly and is not passed on,
            // so getORLabelsInfo still runs, with the 0 fallback bound as the stay.
            return appServerCache.getStayID(3, 45, getSession().getLocale());
        } catch (Exception e) {
            ExceptionHandlerServer
                    .handleWithLogOnly(e, "Stay ID not found!");
            return 0;
        }
    }

    /**
     * Lists the packing notes in the two open PN statuses that contain at least one line of an
     * active pack-type-2 product, one row per note. Each row holds the note's customer,
     * department, distribution point, processing unit, chain and ranking, plus sums of ordered,
     * assembled and delivered quantities over its pack-type-2 lines.
     */
    @Override
    public ArrayList getORCustomerInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID,long procBusinessUnitID,
                                       long intBusinessUnitID, int dateType, Date fromDate, Date toDate) throws ServerArchipelException {
        final int DATE_PRODUCTION = 1;
        final int DATE_DELIVERY = 2;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        DTOORPackStatusControlCustomer dto;
        long businessUnitID = getSession().getCurrentBusinessUnit().getID();

        // Status ids are looked up before the try block, so a failure there is not handled by this
        // method's catch.
        final long statusPackingNote =
                appServerCache.getStatusID("PN", "10", getSession().getLocale());
        final long statusInProgress =
                appServerCache.getStatusID("PN", "20", getSession().getLocale());

        try {
            // The three sums are scalar subqueries over the note's lines. Only the ordered sum
            // leaves out lines without a positive quantity. A sum over no lines comes back NULL
            // and reads as 0. The chain comes from a left outer join, so customers without a chain
            // still appear.
            String sqlStatement = "select c.customernumber,\n" +
                                  "       c.name,\n" +
                                  "       dep.departmentnumber,\n" +
                                  "       dep.description depdesc,\n" +
                                  "       dip.distributionpointnumber,\n" +
                                  "       dip.description conspointdesc,\n" +
                                  "       pn.productiondate,\n" +
                                  "       pn.deliverydate,\n" +
                                  "       (select sum( pnl.tobedeliveredamount) from packingnoteline   pnl, product pr where pnl.packingnote_id=pn.packingnote_id and pnl.tobedeliveredamount > 0 and pnl.product_id=pr.product_id and pr.packtype=2) qtyordered,\n" +
                                  "       (select sum( pnl.assembledquantity) from packingnoteline   pnl, product pr where pnl.packingnote_id=pn.packingnote_id and pnl.product_id=pr.product_id and pr.packtype=2) assembledquantity,\n" +
                                  "       (select sum( pnl.deliveredamount) from packingnoteline   pnl, product pr where pnl.packingnote_id=pn.packingnote_id and pnl.product_id=pr.product_id and pr.packtype=2) deliveredamount,\n" +
                                  "       pn.notenumber,\n" +
                                  "       pn.packingnote_id,\n" +
                                  "       pn.processbusinessunit_id,\n" +
                                  "       procbu.code procbucode,\n" +
                                  "       procbu.description procbudesc,\n" +
                                  "       pn.internalprocessingbu_id,\n" +
                                  "       pn.plantdepartment_id,\n" +
                                  "       pn.pnremark,\n" +
                                  "       ch.code CHAINCODE,\n" +
                                  "       ch.name chaindesc,\n" +
                                  "       (select cr.ranking\n" +
                                  "          from customerranking cr\n" +
                                  "         where c.customerranking_id = cr.customerranking_id) custranking,\n" +
                                  "       c.customer_id,\n" +
                                  "       dep.department_id,\n" +
                                  "       dip.Distributionpoint_Id\n" +
                                  "  from packingnote       pn,\n" +
                                  "       distributionpoint dip,\n" +
                                  "       department        dep,\n" +
                                  "       deliverypoint     dp,\n" +
                                  "       customer          c \n" +
                                  " left outer join  chain ch on c.chain_id = ch.chain_id,\n" +
                                  "       businessunit      procbu\n" +
                                  " where pn.distributionpoint_id = dip.distributionpoint_id\n" +
                                  "   and dip.department_id = dep.department_id\n" +
                                  "   and dip.deliverypoint_id = dp.deliverypoint_id\n" +
                                  "   and dp.customer_id = c.customer_id\n" +
                                  "   and pn.processbusinessunit_id = procbu.businessunit_id\n" +
                                  "   and dep.customer_id = c.customer_id\n" +
                                  "   and exists ( select 1 from packingnoteline a, product pr where a.packingnote_id=pn.packingnote_id\n" +
                                  "       and a.product_id=pr.product_id and pr.ACTIVE = 'Y' and pr.packtype = 2) " +
                                  "  and pn.status_id in (?, ?)";

            // Unlike in getORLabelsInfo, a note that lacks the chosen date also passes the date
            // filter.
            if (dateType == DATE_PRODUCTION) {
                sqlStatement += "\n and  (pn.productiondate between ? AND ? OR pn.productiondate is null)";
            }
            if (dateType == DATE_DELIVERY) {
                sqlStatement += "\n and  (pn.Deliverydate between ?  AND  ? OR pn.Deliverydate is null)";
            }
            if (deliveryPointID > 0) {
                sqlStatement += "\n and  DP.DELIVERYPOINT_ID= ? ";
            }
            if (intBusinessUnitID > 0){
                sqlStatement += "\n and pn.internalprocessingbu_id = ? ";
            }
            // Same business unit rule as in getORLabelsInfo: a negative id expands to the units
            // that deliver to the session's OR unit.
            if (procBusinessUnitID < 0){
                sqlStatement += " and pn.processbusinessunit_id in \n" +
                                "       (select ordbu.delivertobusinessunit_id \n" +
                                "          from ordeliverbusinessunit ordbu \n" +
                                "        where ordbu.orbusinessunit_id = ?) \n";
            } else {
                sqlStatement +=  "and pn.processbusinessunit_id= ? \n";
            }

            // Here the ordeliverbusinessunit link must always match the note's internal processing
            // unit, whatever intBusinessUnitID is. The other status-control queries add that test
            // only when an internal unit is given.
            sqlStatement += "and (pn.PLANTDEPARTMENT_ID is null or\n" +
                            "                          (exists (select 1\n" +
                            "                                      from ordeliverbusinessunit ordbu\n" +
                            "                                     where pn.processbusinessunit_id =\n" +
                            "                                           ordbu.delivertobusinessunit_id\n" +
                            "                                       and pn.internalprocessingbu_id =\n" +
                            "                                           ordbu.orbusinessunit_id\n" +
                            "                                       and nvl(ordbu.orplantdepartment_id,\n" +
                            "                                               pn.plantdepartment_id) =\n" +
                            "                                           pn.plantdepartment_id)) ";
            sqlStatement += " or pn.plantdepartment_id in ( select pda.plantdepartment_id from plantdepartment pda, businessunit orbus where \n" +
                                  "     pda.plant_id = orbus.plant_id and orbus.businessunit_id = ?) ) ";

            // The condition count is taken so that the index can be moved past all condition
            // variables.
            final int noOfConditions = sc.getNoConditions();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) sqlStatement = sqlStatement.concat(" and "+sqlWhere);

            stmt = con.prepareStatement(sqlStatement);


            // Binds follow the clause order: statuses, dates, delivery point, internal unit,
            // processing unit, plant unit, then criteria. Example with a delivery date range, no
            // delivery point, internal unit 5 and procBusinessUnitID -1: positions 1 and 2 are the
            // statuses, 3 and 4 the dates, 5 is 5, 6 is the session unit, and 7 is 5 again.
            int i = 1;
            stmt.setLong(i++,statusPackingNote);
            stmt.setLong(i++, statusInProgress);

            // The dates are bound only when dateType adds a date clause.
            if (dateType == DATE_PRODUCTION || dateType == DATE_DELIVERY) {
                stmt.setDate(i++,fromDate);
                stmt.setDate(i++,toDate);
            }


            if (deliveryPointID > 0) {
                stmt.setLong(i++,deliveryPointID);
            }
            if (intBusinessUnitID > 0){
                stmt.setLong(i++,intBusinessUnitID);
            }

            if (procBusinessUnitID < 0) {
                stmt.setLong(i++, businessUnitID);
            } else {
                stmt.setLong(i++, procBusinessUnitID);
            }

            if (intBusinessUnitID > 0){
                stmt.setLong(i++, intBusinessUnitID) ;
            }else {
                stmt.setLong(i++, getSession().getCurrentBusinessUnit().getID()) ;
            }
            if (sqlWhere != null) {
                doBindVariables(i++,stmt,sc);
                i += noOfConditions - 1;
            }

            rs = stmt.executeQuery();

            al = new ArrayList();
            dto = null;


            int index = 1;
            while (rs.next()) {
                dto = new DTOORPackStatusControlCustomer();
                index = 1;
                // Customer, department and distribution point numbers are read as longs, so NULLs
                // become 0.
                dto.setCustomerNumber(rs.getLong(index++));
                dto.setCustomerName(rs.getString(index++));
                dto.setDepartmentNumber(rs.getLong(index++));
                dto.setDepartmentDescription(rs.getString(index++));
                dto.setDistributionPointNumber(rs.getLong(index++));
                dto.setConsumptionPointDescription(rs.getString(index++));
                dto.setProductionDate(rs.getDate(index++));
                dto.setDeliveryDate(rs.getDate(index++));
                dto.setQtyOrdered(rs.getLong(index++));
                dto.setAssembledQty(rs.getLong(index++));
                dto.setDeliveredAmount(rs.getLong(index++));
                dto.setNoteNumber(rs.getLong(index++));
                dto.setPackingNoteID(rs.getLong(index++));
                dto.setProcessingBusinessUnitID(rs.getLong(index++));
                dto.setProcessingBusinessUnitCode(rs.getString(index++));
                dto.setProcessingBusinessUnitDesc(rs.getString(index++));
                dto.setInternalBusinessUnitID(rs.getLong(index++));
                dto.setPlantDepartmentID(rs.getLong(index++));

                dto.setRemark(rs.getString(index++));
                dto.setChainCode(rs.getString(index++));
                dto.setChainDescription(rs.getString(index++));
                dto.setCustomerRanking(rs.getString(index++));

                dto.setCustomerID(rs.getLong(index++));
                dto.setDepartmentID(rs.getLong(index++));
                dto.setDistributionPointID(rs.getLong(index++));

                al.add(dto);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Returns the pack-type-2 lines of one packing note. Each line carries its product, size and
     * finishing method codes with session-language descriptions, its quantities, remark and
     * origin, and a phase-out flag.
     */
    @Override
    public List<DTOORPackStatusControlCustomerDetails> getORCustomerDetailsInfo(long packingNoteID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list exists before the try, so a failure returns an empty or partly filled list,
        // never null.
        ArrayList al = new ArrayList();


        long languageID = getSession().getCurrentLanguage().getID();

        try{
            String sqlStatement = "select pr.code prodcode,\n" +
                                  "       (select pd.description\n" +
                                  "          from product_desc pd\n" +
                                  "         where pd.product_id = pr.product_id\n" +
                                  "           and pd.language_id = ?) proddesc,\n" +
                                  "       sd.code sizecode,\n" +
                                  "       (select sdesc.description\n" +
                                  "          from sizedefinition_desc sdesc\n" +
                                  "         where sd.sizedefinition_id = sdesc.sizedefinition_id\n" +
                                  "           and sdesc.language_id = ?) sizedesc,\n" +
                                  "       fm.code finmethod,\n" +
                                  "       (select fmdesc.description\n" +
                                  "          from finishingmethod_desc fmdesc\n" +
                                  "         where fmdesc.finishingmethod_id = fm.finishingmethod_id\n" +
                                  "           and fmdesc.language_id = ?) fmdesc,\n" +
                                  "       pn.productiondate,\n" +
                                  "       pn.deliverydate,\n" +
                                  "       pnl.tobedeliveredamount qtyordered,\n" +
                                  "       pnl.assembledquantity,\n" +
                                  "       pnl.deliveredamount,\n" +
                                  "       pnl.remarkforpackinginstructions,\n" +
                                  "       pnl.origin,\n" +
                                  "       pnl.packingnoteline_id, \n" +
                                  "       fm.color, pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id, pn.distributionpoint_id, pn.deliverydate \n" +
                                  "  from packingnoteline pnl,\n" +
                                  "       packingnote     pn,\n" +
                                  "       product         pr,\n" +
                                  "       finishingmethod fm,\n" +
                                  "       sizedefinition  sd\n" +
                                  " where pnl.packingnote_id = pn.packingnote_id\n" +
                                  "   and pnl.product_id = pr.product_id\n" +
                                  "   and pnl.sizedefinition_id = sd.sizedefinition_id\n" +
                                  "   and pnl.finishingmethod_id = fm.finishingmethod_id\n" +
                                  "   and pr.packtype= 2\n" +
                                  "   and pn.packingnote_id = ?\n";

            stmt = con.prepareStatement(sqlStatement);
            int i = 1;
            stmt.setLong(i++,languageID);
            stmt.setLong(i++,languageID);
            stmt.setLong(i++,languageID);
            stmt.setLong(i++,packingNoteID);

            rs = stmt.executeQuery();
            DTOORPackStatusControlCustomerDetails dto = null;
            int index = 1;
            while (rs.next()) {
                dto = new DTOORPackStatusControlCustomerDetails();
                index = 1;
                dto.setProductCode(rs.getString(index++));
                dto.setProductDescription(rs.getString(index++));
                dto.setSizeCode(rs.getString(index++));
                dto.setSizeDescription(rs.getString(index++));
                dto.setFinishingMethodCode(rs.getString(index++));
                dto.setFinishingMethodDesc(rs.getString(index++));
                dto.setProductionDate(rs.getDate(index++));
                dto.setDeliveryDate(rs.getDate(index++));
                dto.setToBeDelivered(rs.getLong(index++));
                dto.setAssambledAmount(rs.getLong(index++));
                dto.setDeliveredAmount(rs.getLong(index++));
                dto.setRemarkForPackingInstructions(rs.getString(index++));
                dto.setOrigin(rs.getLong(index++));
                dto.setPackingNoteLineID(rs.getLong(index++));
                // The five columns after the color are selected only to feed the phase-out lookup;
                // the delivery date is selected a second time for it.
                dto.setFinishingMethodColor(rs.getString(index++));
                // A line is marked phase out when the conversion lookup returns a positive value
                // for its product, size, finishing method, distribution point and delivery date.
                if(pdProductConversionCPL.getPhaseOutConversionProduct(rs.getLong(index++), rs.getLong(index++),
                                                                          rs.getLong(index++), rs.getLong(index++),
                                                                          rs.getDate(index++)) > 0){
                    dto.setIsPhaseOut(true);
                }

                al.add(dto);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally{
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Lists the open packing note lines that order the given product, size and finishing method,
     * either directly or as contents of another pack. Each row carries note, customer, department
     * and distribution point details and a needed quantity.
     */
    @Override
    public ArrayList getOROrders(long productID, long sizeDefinitionID, long finishingMethodID, long procBUID, long intBUID , SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        DTOORPackStatusControlShowOrders dto;
        long languageID = getSession().getCurrentLanguage().getID();
        long businessUnitID = getSession().getCurrentBusinessUnit().getID();

        try{
            // The contents join is a left outer join, and its ON clause excludes lines that
            // already are the requested item. Such a line joins no contents, reads quantity 0 and
            // appears once. A line that holds the item only as contents appears once per matching
            // contents row. The where clause then keeps a row when either the line or the joined
            // contents is the requested item.
            String sqlStatement = "select (select bu.code\n" +
                                  "          from businessunit bu\n" +
                                  "         where bu.businessunit_id = pn.processbusinessunit_id),\n" +
                                  "       pn.notenumber,\n" +
                                  "       (select c.customernumber\n" +
                                  "          from customer c\n" +
                                  "         where c.customer_id =\n" +
                                  "               (select d.customer_id\n" +
                                  "                  from department d\n" +
                                  "                 where d.department_id = dp.department_id)),\n" +
                                  "       (select c.name\n" +
                                  "          from customer c\n" +
                                  "         where c.customer_id =\n" +
                                  "               (select d.customer_id\n" +
                                  "                  from department d\n" +
                                  "                 where d.department_id = dp.department_id)),\n" +
                                  "       (select d.departmentnumber\n" +
                                  "          from department d\n" +
                                  "         where d.department_id = dp.department_id),\n" +
                                  "       pn.deliverydate,\n" +
                                  "       pnl.tobedeliveredamount,\n" +
                                  "       pnl.deliveredamount,\n" +
                                  "       pnlc.quantity,\n" +
                                  "       (select bu.description\n" +
                                  "          from businessunit bu\n" +
                                  "         where bu.businessunit_id = pn.processbusinessunit_id),\n" +
                                  "       (select d.description\n" +
                                  "          from department d\n" +
                                  "         where d.department_id = dp.department_id),\n" +
                                  "       dp.distributionpointnumber,\n" +
                                  "       dp.description,\n" +
                                  "       (select sd.code\n" +
                                  "          from sizedefinition sd\n" +
                                  "         where sd.sizedefinition_id = pnl.sizedefinition_id),\n" +
                                  "       (select sdd.description\n" +
                                  "          from sizedefinition_desc sdd\n" +
                                  "         where sdd.sizedefinition_id = pnl.sizedefinition_id\n" +
                                  "           and sdd.language_id = ?),\n" +
                                  "       (select fm.code\n" +
                                  "          from finishingmethod fm\n" +
                                  "         where fm.finishingmethod_id = pnl.finishingmethod_id),\n" +
                                  "       (select fmd.description\n" +
                                  "          from finishingmethod_desc fmd\n" +
                                  "         where fmd.finishingmethod_id = pnl.finishingmethod_id\n" +
                                  "           and fmd.language_id = ?),\n" +
                                  "       (select fm.color\n" +
                                  "          from finishingmethod fm\n" +
                                  "         where fm.finishingmethod_id = pnl.finishingmethod_id), \n" +
                                  "        pn.distributionpoint_id, pn.deliverydate \n" +
                                  "  from packingnote pn join distributionpoint dp on\n" +
                                  "        dp.distributionpoint_id = pn.distributionpoint_id\n" +
                                  "  join (packingnoteline pnl\n" +
                                  "  left outer join packingnotelinecontent pnlc on pnlc.packingnoteline_id = pnl.packingnoteline_id\n" +
                                  " and not (pnl.product_id = ? and pnl.sizedefinition_id = ? and pnl.finishingmethod_id = ?))\n" +
                                  " on pnl.packingnote_id = pn.packingnote_id\n" +
                                  " where ((pnl.product_id = ? and pnl.sizedefinition_id = ? and pnl.finishingmethod_id = ?)\n" +
                                  "        or (pnlc.product_id = ? and pnlc.sizedefinition_id = ? and pnlc.finishingmethod_id = ?))\n" +
                                  "   and pn.status_id in (?, ?)\n";

            // With no processing business unit given, every unit delivering to the current OR
            // business unit is included.
            if (procBUID <= 0) {
                // Here a processing unit of 0 or below expands to the units that deliver to the
                // session's OR unit, while getORLabelsInfo and getORCustomerInfo expand only
                // negative ids.
                sqlStatement += " and pn.processbusinessunit_id in \n" +
                                "       (select ordbu.delivertobusinessunit_id \n" +
                                "          from ordeliverbusinessunit ordbu \n" +
                                "         where ordbu.orbusinessunit_id = ?) \n";


            } else {
                sqlStatement += "and pn.processbusinessunit_id= ? \n";
            }
            if (intBUID > 0){
                sqlStatement += "\n and  pn.INTERNALPROCESSINGBU_ID = ? ";
            }
            sqlStatement += "\n and (pn.PLANTDEPARTMENT_ID is null or (exists\n             " +
                            "(select 1 from  ordeliverbusinessunit ordbu\n            " +
                            "where pn.processbusinessunit_id=ordbu.delivertobusinessunit_id\n";
            if (intBUID > 0){
                sqlStatement +=    "  and pn.internalprocessingbu_id=ordbu.orbusinessunit_id\n";
            }
            sqlStatement += "  and nvl(ordbu.orplantdepartment_id, pn.plantdepartment_id)=pn.plantdepartment_id ))";
            sqlStatement += " or pn.plantdepartment_id in ( select pda.plantdepartment_id from plantdepartment pda, businessunit orbus where \n" +
                                "     pda.plant_id = orbus.plant_id and orbus.businessunit_id = ?) ) ";

            sqlStatement += "   and pnl.deliveredamount < pnl.tobedeliveredamount";

            long statusPackingNote = appServerCache.getStatusID("PN", "10", getSession().getLocale());
            long statusInProgress = appServerCache.getStatusID("PN", "20", getSession().getLocale());
            String sqlWhere = getSQLWhere(sc);
            // Criteria use the pn, pnl, pnlc and dp aliases, as mapped for the PN and customer
            // properties in getDBColumnByProperty.
            if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND "+sqlWhere);

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // Both language binds belong to the size and finishing method description subqueries,
            // which come before the item ids in the text.
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            // The product, size and finishing method are bound three times: once for the contents
            // join exclusion, and once each for the line match and the contents match.
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefinitionID);
            stmt.setLong(index++, finishingMethodID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefinitionID);
            stmt.setLong(index++, finishingMethodID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefinitionID);
            stmt.setLong(index++, finishingMethodID);
            stmt.setLong(index++, statusPackingNote);
            stmt.setLong(index++, statusInProgress);
            if (procBUID <= 0) {
                stmt.setLong(index++, businessUnitID);
            } else {
                stmt.setLong(index++, procBUID);
            }
            if (intBUID > 0){
                stmt.setLong(index++, intBUID) ;
            }


            if (intBUID > 0){
                stmt.setLong(index++, intBUID) ;
            }else {
                stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID()) ;
            }
            // The criteria start right after the plant unit. index is not advanced afterwards,
            // because nothing is bound later.
            if (sqlWhere != null) doBindVariables(index, stmt,sc);

            rs = stmt.executeQuery();
            al = new ArrayList();
            dto = null;

            int needed = -1;
            while (rs.next()) {
                int idx = 1;
                dto = new DTOORPackStatusControlShowOrders();
                dto.setPNBU(rs.getString(idx++));
                dto.setPNNoteNumber(rs.getLong(idx++));
                // Customer and department numbers and the amounts are read with getInt, so NULLs
                // become 0. A line with no joined contents therefore gets a contents quantity of
                // 0.
                dto.setCustomerNumber(rs.getInt(idx++));
                dto.setCustomerName(rs.getString(idx++));
                dto.setDepartmentNumber(rs.getInt(idx++));
                dto.setPNDeliveryDate(rs.getDate(idx++));
                dto.setPNLToBeDeliveredAmount(rs.getInt(idx++));
                dto.setPNLDeliveredAmount(rs.getInt(idx++));
                dto.setPNLCQuantity(rs.getInt(idx++));
                // Needed is the open line quantity plus the content quantity. Example: 10 ordered,
                // 4 delivered, 2 content gives 8.
                dto.setPNNEEDED(dto.getPNLToBeDeliveredAmount()-dto.getPNLDeliveredAmount()+dto.getPNLCQuantity());
                dto.setBusinessUnitDescription(rs.getString(idx++));
                dto.setDepartmentDescription(rs.getString(idx++));
                dto.setPNDistributionPointNumber(rs.getInt(idx++));
                dto.setDistributionPointDescription(rs.getString(idx++));
                dto.setPNLSizeDefinitionCode(rs.getString(idx++));
                dto.setSizeDefinitionDescription(rs.getString(idx++));
                dto.setPNLFinishingMethodCode(rs.getString(idx++));
                dto.setFinishingMethodDescription(rs.getString(idx++));
                dto.setFinishingMethodColor(rs.getString(idx++));
                // The phase-out lookup uses the requested product, size and finishing method,
                // together with each row's distribution point and delivery date, which are the
                // last two selected columns.
                if(pdProductConversionCPL.getPhaseOutConversionProduct(productID, sizeDefinitionID,
                                                                              finishingMethodID, rs.getLong(idx++),
                                                                              rs.getDate(idx++) ) > 0){
                    dto.setIsPhaseOut(true);
                }
                al.add(dto);
            }


        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return al;
        } finally{
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Lists the packing notes of a processing unit that are in the two open PN statuses and still
     * have an open line relevant to OR packs, one row per note. Each row carries customer,
     * department, distribution and delivery point, route details and a phase-out flag.
     */
    @Override
    public ArrayList getORProcessOrders(long BUID, long productID, int sterile, Long packingDate) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList list = new ArrayList();
        long businessUnitID = getSession().getCurrentBusinessUnit().getID();
        try {
            long statusInProgressID = appServerCache.getStatusID("PN", "20", getSession().getLocale());
            long statusPackingNoteID = appServerCache.getStatusID("PN", "10", getSession().getLocale());

            // Customer, department and distribution point values come from scalar subqueries
            // through pn.distributionpoint_id, while the delivery point values use the
            // outer-joined dp. A note without a distribution point therefore still appears, with
            // NULLs in those columns.
            String sqlStatement = "select (select bu.code\n" +
                                  "          from businessunit bu\n" +
                                  "         where bu.businessunit_id = pn.processbusinessunit_id),\n" +
                                  "       pn.notenumber,\n" +
                                  "       pn.packingnote_id,\n" +
                                  "       (select c.customernumber\n" +
                                  "          from customer c\n" +
                                  "         where c.customer_id =\n" +
                                  "               (select d.customer_id\n" +
                                  "                  from department d\n" +
                                  "                 where d.department_id =\n" +
                                  "                       (select dp.department_id\n" +
                                  "                          from distributionpoint dp\n" +
                                  "                         where dp.distributionpoint_id =\n" +
                                  "                               pn.distributionpoint_id))),\n" +
                                  "(select c.name\n" +
                                  "          from customer c\n" +
                                  "         where c.customer_id =\n" +
                                  "               (select d.customer_id\n" +
                                  "                  from department d\n" +
                                  "                 where d.department_id =\n" +
                                  "                       (select dp.department_id\n" +
                                  "                          from distributionpoint dp\n" +
                                  "                         where dp.distributionpoint_id =\n" +
                                  "                               pn.distributionpoint_id))),\n" +
                                  "       (select d.departmentnumber\n" +
                                  "          from department d\n" +
                                  "         where d.department_id =\n" +
                                  "               (select dp.department_id\n" +
                                  "                  from distributionpoint dp\n" +
                                  "                 where dp.distributionpoint_id = pn.distributionpoint_id)),\n" +
                                  "       pn.deliverydate,\n" +
                                  "      (select bu.description\n" +
                                  "          from businessunit bu\n" +
                                  "         where bu.businessunit_id = pn.processbusinessunit_id),\n" +
                                  "       (select d.description\n" +
                                  "          from department d\n" +
                                  "         where d.department_id =\n" +
                                  "               (select dp.department_id\n" +
                                  "                  from distributionpoint dp\n" +
                                  "                 where dp.distributionpoint_id = pn.distributionpoint_id)),\n" +
                                  "       (select dp.distributionpointnumber\n" +
                                  "          from distributionpoint dp\n" +
                                  "         where dp.distributionpoint_id = pn.distributionpoint_id),\n" +
                                  "       (select dp.description\n" +
                                  "          from distributionpoint dp\n" +
                                  "         where dp.distributionpoint_id = pn.distributionpoint_id),\n" +
                                  "       (select dep.code from deliverypoint dep where dep.deliverypoint_id = dp.deliverypoint_id),\n" +
                                  "       (select dep.description from deliverypoint dep where dep.deliverypoint_id = dp.deliverypoint_id),\n" +
                                  "       (select routenumber from route r where r.route_id = pn.route_id),\n" +
                                  "       (select r.description from route r where r.route_id = pn.route_id),\n" +
                                  "       (select dd.description from day_desc dd, route r where dd.day_id = r.drivingday_id and r.route_id = pn.route_id and dd.language_id = ?),\n" +
                                  "       (select d.description from depot d, route r where d.depot_id = r.depot_id and r.route_id = pn.route_id),\n" +
                                  "       (select dsd.description from deliveryscheme ds ,deliveryscheme_desc dsd, route r where dsd.language_id = ? and ds.deliveryscheme_id = dsd.deliveryscheme_id and ds.deliveryscheme_id = r.deliveryscheme_id and r.route_id = pn.route_id),\n" +
                                  "       (select dd.description from day_desc dd, route r where dd.day_id = r.packingday_id and r.route_id = pn.route_id and dd.language_id = ?),\n" +
                                  "       pn.deadline, pn.productiondate, pn.packingnote_id \n" +
                                  "       from packingnote pn\n" +
                                  "       left outer join distributionpoint dp on pn.distributionpoint_id = dp.distributionpoint_id\n" +
                                  "       where pn.status_id in (?, ?)\n";
            // productSQL keeps notes with an open line for the product, either as the line's own
            // product or as contents of the line's pack. It needs the product id bound twice.
            String productSQL = "and  ( exists (select * from packingnoteline pnl \n" +
                                "                      where pnl.packingnote_id = pn.packingnote_id \n" +
                                "                      and pnl.product_id = ? \n" +
                                "                      and pnl.deliveredamount < pnl.tobedeliveredamount)\n" +
                                "           OR\n" +
                                "           exists (select * from packingnoteline pnl,packingnotelinecontent pnlc \n" +
                                "                      where pnl.packingnote_id = pn.packingnote_id\n" +
                                "                      and pnl.packingnoteline_id = pnlc.packingnoteline_id\n" +
                                "                      and pnlc.product_id = ?\n" +
                                "                      and pnl.deliveredamount < pnl.tobedeliveredamount))";
            // sterileSql does the same for any product whose productorpack sterile flag equals the
            // bound value, again bound twice.
            String sterileSql = " and  (  exists (select * from packingnoteline pnl,productorpack por \n" +
                                "                      where pnl.packingnote_id = pn.packingnote_id \n" +
                                "                      and por.product_id = pnl.product_id\n" +
                                "                      and por.sterile = ?\n" +
                                "                      and pnl.deliveredamount < pnl.tobedeliveredamount)\n" +
                                "           OR\n" +
                                "           exists (select * from packingnoteline pnl,packingnotelinecontent pnlc,productorpack por \n" +
                                "                      where pnl.packingnote_id = pn.packingnote_id\n" +
                                "                      and pnl.packingnoteline_id = pnlc.packingnoteline_id\n" +
                                "                      and pnlc.product_id = por.product_id\n" +
                                "                      and por.sterile = ?\n" +
                                "                      and pnl.deliveredamount < pnl.tobedeliveredamount))\n";
            // allSQL accepts any open line, or line contents, of a pack-type-2 product, and binds
            // nothing.
            String allSQL = " and  ( exists (select * from packingnoteline pnl,product p \n" +
                            "                      where pnl.packingnote_id = pn.packingnote_id \n" +
                            "                      and pnl.product_id = p.product_id \n" +
                            "                      and p.packtype = 2\n" +
                            "                      and pnl.deliveredamount < pnl.tobedeliveredamount)\n" +
                            "           OR\n" +
                            "           exists (select * from packingnoteline pnl,packingnotelinecontent pnlc,product p \n" +
                            "                      where pnl.packingnote_id = pn.packingnote_id\n" +
                            "                      and pnl.packingnoteline_id = pnlc.packingnoteline_id\n" +
                            "                      and pnlc.product_id = p.product_id\n" +
                            "                      and p.packtype = 2\n" +
                            "                      and pnl.deliveredamount < pnl.tobedeliveredamount))";


            // Here any non-positive BUID expands to the units that deliver to the session's OR
            // unit.
            if (BUID > 0) {
                sqlStatement += "and pn.processbusinessunit_id = ?\n";
            } else {
                sqlStatement += "and pn.processbusinessunit_id in\n" +
                                "    (select ordbu.delivertobusinessunit_id\n" +
                                "      from ordeliverbusinessunit ordbu\n" +
                                "      where ordbu.orbusinessunit_id = ?)\n";
            }

            // packingDate is in milliseconds and is converted by ABSDateUtils.fromLongToDate. The
            // note's production date must equal the resulting date.
            if (packingDate != null) {
                sqlStatement += "and pn.productiondate = ?\n";
            }
            // A product filter takes precedence over the sterile filter; with neither, all
            // products of pack type 2 are included.
            if (productID > 0) {
                sqlStatement += productSQL;
            } else if (sterile >= 0) {
                sqlStatement += sterileSql;
            } else {
                sqlStatement += allSQL;
            }
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The three language binds serve the two day descriptions and the delivery scheme
            // description in the select list.
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());

            // Statuses are bound in progress first, which is fine because an IN list ignores
            // order.
            stmt.setLong(index++, statusInProgressID);
            stmt.setLong(index++, statusPackingNoteID);


            if (BUID > 0) {
                stmt.setLong(index++, BUID);
            } else {
                stmt.setLong(index++, businessUnitID);
            }

            if (packingDate != null) {
               stmt.setDate(index++, ABSDateUtils.fromLongToDate(packingDate));
            }

            // Binds for the product or sterile filter come last. allSQL has none, so nothing is
            // bound in that case.
            if (productID > 0) {
                stmt.setLong(index++, productID);
                stmt.setLong(index++, productID);
            } else if (sterile >= 0) {
                // A negative sterile value selects allSQL, so only 0 or above reaches this bind.
                stmt.setInt(index++, sterile);
                stmt.setInt(index++, sterile);
            }

            rs = stmt.executeQuery();
            list = new ArrayList();
            DTOORPackStatusControlShowOrders dto = null;
            while (rs.next()) {
                dto = new DTOORPackStatusControlShowOrders();
                int idx = 1;
                dto.setPNBU(rs.getString(idx++));
                dto.setPNNoteNumber(rs.getLong(idx++));
                // The packing note id is stored as the dto's id. It is selected again as the last
                // column for the phase-out check.
                dto.setID(rs.getLong(idx++));
                dto.setCustomerNumber(rs.getInt(idx++));
                dto.setCustomerName(rs.getString(idx++));
                dto.setDepartmentNumber(rs.getInt(idx++));
                dto.setPNDeliveryDate(rs.getDate(idx++));
                dto.setBusinessUnitDescription(rs.getString(idx++));
                dto.setDepartmentDescription(rs.getString(idx++));
                dto.setPNDistributionPointNumber(rs.getInt(idx++));
                dto.setDistributionPointDescription(rs.getString(idx++));
                dto.setDeliveryPointCode(rs.getString(idx++));
                dto.setDeliveryPointDescription(rs.getString(idx++));
                // rs.getLong returns a primitive, which is boxed here. The wasNull test keeps a
                // missing route as null instead of 0.
                Long routeNumber = rs.getLong(idx++);
                if (rs.wasNull()) {
                    dto.setRouteNumber(null);
                } else {
                    dto.setRouteNumber(routeNumber);
                }
                dto.setRouteDescription(rs.getString(idx++));
                dto.setRouteDayDescription(rs.getString(idx++));
                dto.setRouteDepot(rs.getString(idx++));
                dto.setRouteDeliverySchemeDescription(rs.getString(idx++));
                dto.setRoutePackingDayDescription(rs.getString(idx++));
                dto.setPNDeadline(rs.getDate(idx++));
                dto.setPNProductionDate(rs.getDate(idx++));
                // hasPhaseOutLines runs one more query per note and one conversion lookup per
                // line, so the cost grows with the number of notes and lines.
                if (hasPhaseOutLines(rs.getLong(idx++))) {
                    dto.setIsPhaseOut(true);
                }
                list.add(dto);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return list;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    /**
     * Returns true on the first line whose conversion lookup is positive; a failure is logged and
     * then returns false.
     */
    private boolean hasPhaseOutLines(long pnID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // All lines of the note are checked, whatever their product type or open quantity, and
            // the loop stops at the first positive lookup.
            String sqlStatement = "SELECT PNL.PRODUCT_ID,\n" +
                                  "       PNL.SIZEDEFINITION_ID,\n" +
                                  "       PNL.FINISHINGMETHOD_ID,\n" +
                                  "       PN.DISTRIBUTIONPOINT_ID,\n" +
                                  "       PN.DELIVERYDATE\n" +
                                  "  FROM PACKINGNOTELINE PNL, PACKINGNOTE PN\n" +
                                  " WHERE PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID\n" +
                                  "   AND PNL.PACKINGNOTE_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, pnID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (pdProductConversionCPL.getPhaseOutConversionProduct(rs.getLong(1), rs.getLong(2),
                                                                           rs.getLong(3), rs.getLong(4),
                                                                           rs.getDate(5)) > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached when no line gives a positive lookup (including a note with no lines) or after a
        // handled exception.
        return false;
    }

    @Override
    public ArrayList getAllORProductsMinimalInfo() throws ServerArchipelException {
        // Lists every pack-type-2 product that has a productorpack row, with its id, code, type of
        // merchandise and sterile flag, plus its description and long description in the session
        // language.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        ArrayList list = null;
        ResultSet rs =  null;
        ProductORPack product = null;
        long id;

        final long languageID = getSession().getCurrentLanguage().getID();
        try {

            // The language id is passed as text to the description subselect builders, and no
            // parameters are bound before the query runs.
            sqlStatement = "select p.product_id,p.code,p.typeofmerchandise,por.sterile, \n" +
                            getCFsDescriptionSubSelect("p.PRODUCT_ID", "PRODUCT", languageID + "") + ", " +
                            getCFsLongDescriptionSubSelect("p.PRODUCT_ID", "PRODUCT", languageID + "") + " from product p , productorpack por\n" +
                            " where por.product_id = p.product_id\n" +
                            " and p.packtype = 2";

            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            list = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                int idx = 1;
                id=rs.getLong(idx++);
                product = new ProductORPack(id);
                product.setCode(rs.getString(idx++));
                product.setTypeOfMerchandise(rs.getInt(idx++));
                product.setSterile(rs.getInt(idx++));
                product.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(),
                        rs.getString(idx++)));
                product.addLongDescription(new DescriptionObject('X', getSession().getCurrentLanguage(),
                        rs.getString(idx++)));

                list.add(product);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return list;
        } finally {
            DbUtils.close(rs,stmt);
        }
        return list;
    }

    /**
     * Maintains the label print queue of the session's workstation in orlabelsperworkstation. A
     * row's key is workstation, product, size and finishing method, and its quantity comes from
     * the dto's queued-for-printing value. Failures go to ExceptionHandlerServer.handle, including
     * failures while closing statements.
     */
    @Override
    public void saveOrUpdateORLabelsPerWorkstation(DTOORPackStatusControlLabels dto, boolean deleteAll) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;

        // deleteAll clears every queued label of the current workstation and ignores the dto.
        if (deleteAll) {

            try {
                // Removes the workstation's whole queue in a single statement.
                sqlStatement = "delete from orlabelsperworkstation  where workstation_id = ?";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setLong(1, getSession().getWorkstation().getID());
                stmt.executeUpdate();
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            } finally {
                try {
                    DbUtils.close(stmt);
                } catch (Exception e) {
                    ExceptionHandlerServer.handle(e);
                }
            }


        } else {
            PreparedStatement stmt2 = null;
            ResultSet rs = null;
            long workstationID = getSession().getWorkstation().getID();

            try {
                // A queued quantity of zero deletes the row for this workstation and item;
                // otherwise the row is updated if present or inserted.
                if (dto.getQueuedForPrinting() == 0) {
                    sqlStatement = "delete from orlabelsperworkstation orlw\n" +
                                   " where orlw.workstation_id = " + workstationID + "\n" +
                                   "   and orlw.product_id = " + dto.getProductID() + "\n" +
                                   "   and orlw.sizedefinition_id = " + dto.getProductSizeDefinitionID() + "\n" +
                                   "   and orlw.finishingmethod_id = " + dto.getProductFinishingMethodID();
                    stmt = con.prepareStatement(sqlStatement);
                    stmt.executeUpdate();
                } else {

                    // Looks for an existing row first, then updates or inserts. The select stays
                    // open on stmt while the write runs on stmt2, so two statements are kept and
                    // both are released in the finally block.
                    sqlStatement = "select orlw.product_id from orlabelsperworkstation orlw\n" +
                                   " where orlw.workstation_id = " + workstationID + "\n" +
                                   "   and orlw.product_id = " + dto.getProductID() + "\n" +
                                   "   and orlw.sizedefinition_id = " + dto.getProductSizeDefinitionID() + "\n" +
                                   "   and orlw.finishingmethod_id = " + dto.getProductFinishingMethodID();

                    stmt = con.prepareStatement(sqlStatement);
                    rs = stmt.executeQuery();
                    if (rs.next()) {
                        // The quantity and key values are long numbers written into the statement
                        // text, so this update and the delete above take no binds.
                        sqlStatement = "update orlabelsperworkstation orlw set orlw.quantity = " + dto.getQueuedForPrinting() + "\n" +
                                       " where orlw.workstation_id = " + workstationID + "\n" +
                                       "   and orlw.product_id = " + dto.getProductID() + "\n" +
                                       "   and orlw.sizedefinition_id = " + dto.getProductSizeDefinitionID() + "\n" +
                                       "   and orlw.finishingmethod_id = " + dto.getProductFinishingMethodID();

                        stmt2 = con.prepareStatement(sqlStatement);
                        stmt2.executeUpdate();
                    } else {
                        // getParams(7) yields the seven placeholders for the listed columns. They
                        // are bound in the same order: workstation, product, size, quantity,
                        // finishing method, user, timestamp.
                        sqlStatement = "insert into orlabelsperworkstation(Workstation_ID, Product_ID, SizeDefinition_ID, Quantity, Finishingmethod_id, Systemuser_id, Timestamp) values(" +
                                getParams(7) + ")";
                        int index = 1;
                        stmt2 = con.prepareStatement(sqlStatement);

                        stmt2.setLong(index++, workstationID);
                        stmt2.setLong(index++, dto.getProductID());
                        stmt2.setLong(index++, dto.getProductSizeDefinitionID());
                        stmt2.setLong(index++, dto.getQueuedForPrinting());
                        stmt2.setLong(index++, dto.getProductFinishingMethodID());
                        // The user comes from the session's profile, and the timestamp is the
                        // server's current time.
                        stmt2.setLong(index++, getSession().getSysUserProfile().getID());
                        stmt2.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

                        stmt2.executeUpdate();


                    }

                }

            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            } finally {
                try {
                    DbUtils.close(rs, stmt);
                    if (stmt2 != null) stmt2.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handle(e);
                }
            }
        }
    }


    @Override
    public double getAvailableLabelsForProductID(long productID, long sizeID, long finishMethodID) throws ServerArchipelException {

        // Returns, as a double, how many items of the product, size and finishing method exist in
        // the session's business unit in the generated, assembled or loaded, and sterilized
        // statuses. It is 0 when the combination is not set up for the product, or when a failure
        // is handled.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        double labels = 0;
        long businessUnitID = getSession().getCurrentBusinessUnit().getID();
        try {
            // The outer query yields one row for the product, size and finishing method, provided
            // the product has a pack row with that size and finishing method. Each count is a
            // scalar subquery on uniqueitem.
            String sqlStatement = "select (select count(ui.uniqueitem_id) \n" +
                                  "                  from uniqueitem ui \n" +
                                  "                 where ui.product_id = pr.product_id \n" +
                                  "                   and ui.status_id = ? \n" +
                                  "                   and ui.businessunit_id = ? \n" +
                                  "                   and ui.sizedefinition_id = ps.sizedefinition_id \n" +
                                  "                   and ui.finishingmethod_id = pfm.finishingmethod_id ) as LABELS, \n" +
                                  "               (select count(ui.uniqueitem_id) \n" +
                                  "                  from uniqueitem ui \n" +
                                  "                 where ui.product_id = pr.product_id \n" +
                                  "                   and ui.status_id in (?, ?) \n" +
                                  "                   and ui.businessunit_id = ? \n" +
                                  "                   and ui.sizedefinition_id = ps.sizedefinition_id\n" +
                                  "                   and ui.finishingmethod_id = pfm.finishingmethod_id ) as ASSEMBLED, \n" +
                                  "               (select count(ui.uniqueitem_id) \n" +
                                  "                  from uniqueitem ui \n" +
                                  "                 where ui.product_id = pr.product_id \n" +
                                  "                   and ui.status_id = ? \n" +
                                  "                   and ui.businessunit_id = ?\n" +
                                  "                   and ui.sizedefinition_id = ps.sizedefinition_id\n" +
                                  "                   and ui.finishingmethod_id = pfm.finishingmethod_id ) \n" +
                                  "          from productorpack porp, product pr,productsize ps,sizedefinition sd,productfinishingmethod pfm,finishingmethod fm \n" +
                                  "          where porp.product_id = pr.product_id\n" +
                                  "          and ps.product_id = pr.product_id\n" +
                                  "          and pfm.product_id = pr.product_id\n" +
                                  "          and sd.sizedefinition_id = ps.sizedefinition_id\n" +
                                  "          and pfm.finishingmethod_id = fm.finishingmethod_id \n" +
                                  "          and pr.product_id = ?\n" +
                                  "          and ps.sizedefinition_id = ?\n" +
                                  "          and fm.finishingmethod_id = ? ";


            long statusGeneratedID =
                    appServerCache.getStatusID("OR", "10", getSession().getLocale());
            long statusAssembledID =
                    appServerCache.getStatusID("OR", "20", getSession().getLocale());
            long statusLoadedID =
                    appServerCache.getStatusID("OR", "25", getSession().getLocale());
            long statusSterilizedID =
                    appServerCache.getStatusID("OR", "30", getSession().getLocale());

            stmt = con.prepareStatement(sqlStatement);
            // Binds follow the placeholders: the generated status and unit, the assembled and
            // loaded pair and unit, the sterilized status and unit, then product, size and
            // finishing method.
            stmt.setLong(1, statusGeneratedID);
            stmt.setLong(2, businessUnitID);
            stmt.setLong(3, statusAssembledID);
            stmt.setLong(4, statusLoadedID);
            stmt.setLong(5, businessUnitID);
            stmt.setLong(6, statusSterilizedID);
            stmt.setLong(7, businessUnitID);
            stmt.setLong(8, productID);
            stmt.setLong(9, sizeID);
            stmt.setLong(10, finishMethodID);


            rs = stmt.executeQuery();


            int idx = 1;
            if (rs.next()) {
                int assembled = 0;
                int sterilized = 0;

                int labe = rs.getInt(idx++);
                assembled = rs.getInt(idx++);
                sterilized = rs.getInt(idx++);

                // The available count sums labels in the generated, assembled or loaded, and
                // sterilized statuses for the current business unit. Example: 3 + 2 + 1 gives 6.
                labels = labe + assembled+sterilized;

            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            labels = 0;
        } finally {
            DbUtils.close(rs, stmt);
        }

        return labels;
    }

    /**
     * The always-true condition lets callers append conditions with AND.
     */
    private static String getSQLSelectAll() {
        // getCollection reads these columns by position, with PRODUCT_ID first.
        return " select PRODUCT_ID, " +
               "STERILE, " +
               "TREATMENTTYPE_ID, " +
               "EXPIRATIONCODE_ID, " +
               "MINACTIVESTOCKLEVEL, " +
               "ASSEMBLYLABELLAYOUT_ID, " +
               "SYSTEMUSER_ID, " +
               "TIMESTAMP " +
               "from PRODUCTORPACK " +
               "where 0=0";
    }

    private static String getSQLSelectOneRecord() {
        // Used as LOAD. loadInfo binds the product id and reads the columns in this order,
        // starting after PRODUCT_ID.
        return "select PRODUCT_ID, " +
               "STERILE, " +
               "TREATMENTTYPE_ID, " +
               "EXPIRATIONCODE_ID, " +
               "MINACTIVESTOCKLEVEL, " +
               "ASSEMBLYLABELLAYOUT_ID, " +
               "SYSTEMUSER_ID, " +
               "TIMESTAMP " +
               "from PRODUCTORPACK " +
               "where PRODUCT_ID = ?";
    }

    private static String getSQLInsert() {
        // Eight placeholders for the eight listed columns, which createOrStore fills in the same
        // order on create.
        return "insert into PRODUCTORPACK (" +
               "PRODUCT_ID," +
               " STERILE," +
               " TREATMENTTYPE_ID," +
               " EXPIRATIONCODE_ID," +
               " MINACTIVESTOCKLEVEL," +
               " ASSEMBLYLABELLAYOUT_ID," +
               " SYSTEMUSER_ID," +
               " TIMESTAMP" +
               " ) values ( " + getParams(8) + " )";
    }

    private static String getSQLUpdate() {
        // The product id is the eighth placeholder, after the timestamp, so createOrStore binds it
        // last on update.
        return "update PRODUCTORPACK set " +
               "STERILE = ?, " +
               "TREATMENTTYPE_ID = ?, " +
               "EXPIRATIONCODE_ID = ?, " +
               "MINACTIVESTOCKLEVEL = ?, " +
               "ASSEMBLYLABELLAYOUT_ID = ?, " +
               "SYSTEMUSER_ID = ?, " +
               "TIMESTAMP = ? " +
               " where PRODUCT_ID = ? ";
    }

    private static String getSQLDelete() {
        // Used as REMOVE, with the product id as its only placeholder.
        return "delete from PRODUCTORPACK where PRODUCT_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo() {
        // Used as LOCK_AND_GET_UPD_INFO. The for update clause locks the row until the transaction
        // ends, and the query returns the row's stored user and timestamp.
        return "select SYSTEMUSER_ID, TIMESTAMP from PRODUCTORPACK where PRODUCT_ID = ? for update ";
    }

    @Override
    public int getLabelsPerORPack(long productID) throws ServerArchipelException {
        // Classifies the product's packs by two counts over UNIQUEORPACK joined to uniqueitem. The
        // result stays -1 when an exception is handled before either count decides it.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement;
        long statusCancelledID;
        long statusGeneratedID;
        int result = -1;
        try {
            conn = Transaction.getConnection();
            statusCancelledID =
                    appServerCache.getStatusID("OR", "60", getSession().getLocale());
            statusGeneratedID =
                    appServerCache.getStatusID("OR", "10", getSession().getLocale());

            sqlStatement =
"SELECT COUNT(*) FROM UNIQUEORPACK UOP, UNIQUEITEM UI " +
 " WHERE UOP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
 " AND UI.STATUS_ID <> ? " +
 " AND UI.PRODUCT_ID = ? ";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, statusCancelledID);
            stmt.setLong(2, productID);
            rs = stmt.executeQuery();

            // A COUNT query without grouping always returns one row, so the result of next is not
            // tested.
            rs.next();
            // Result 0 means no non-cancelled packs exist for the product. 2 means some are still
            // in the generated status. 1 means packs exist but none are generated.
            if (rs.getInt(1) > 0) {
                // The first result set and statement are released before the second query reuses
                // the variables; the finally block releases the second pair.
                rs.close();
                stmt.close();
                sqlStatement =
"SELECT COUNT(*) FROM UNIQUEORPACK UOP, UNIQUEITEM UI " +
 " WHERE UOP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
 " AND UI.STATUS_ID = ? " +
 " AND UI.PRODUCT_ID = ? ";
                stmt = conn.prepareStatement(sqlStatement);
                stmt.setLong(1, statusGeneratedID);
                stmt.setLong(2, productID);
                rs = stmt.executeQuery();
                rs.next();
                if (rs.getInt(1) > 0) result = 2; else result = 1;
            } else result = 0;

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    @Override
    public Date getFirstDateWithAssemblePacksData(SelectionCriteria sc) throws ServerArchipelException {
        // The start date defaults to today. A DELIVERY_DATE condition overrides a PRODUCTION_DATE
        // one, because it is read second.
        Date checkDate = new Date(System.currentTimeMillis());
        SelectionCriteria.ConditionObject co = sc.getConditionForField("PRODUCTION_DATE");
        if (co != null) {
            checkDate = (Date) co.value;
        }
        co = sc.getConditionForField("DELIVERY_DATE");
        if (co != null) {
            checkDate = (Date) co.value;
        }

        // The first query runs with the caller's criteria unchanged.
        ArrayList<DTOAssemblePacks> al = getDataForAssemblePacks(sc);

        int count = 0;

        // search at most up to 7 days after the current date
        while (al == null
               || al.isEmpty()
                  && ABSDateUtils.compareSQLDates(checkDate, ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), 7)) < 0) {

            // Example: starting today with no data on any day, the loop moves to today+1 and on up
            // to today+7, and stops when checkDate reaches today+7. Seven more queries run after
            // the first one, and today is returned.
            checkDate = ABSDateUtils.getDatePlusDays(checkDate, 1);
            SelectionCriteria.ConditionObject co1 = sc.getConditionForField("PRODUCTION_DATE");
            if (co1 != null) {
                sc.removeCondition(co1);
                // The date condition is replaced rather than edited. This changes the caller's
                // SelectionCriteria, which therefore ends on the returned date.
                sc.addCondition("PRODUCTION_DATE", 1, checkDate, 9);
            }

            SelectionCriteria.ConditionObject co2 = sc.getConditionForField("DELIVERY_DATE");
            if (co2 != null) {
                sc.removeCondition(co2);
                sc.addCondition("DELIVERY_DATE", 1, checkDate, 9);
            }

            al = getDataForAssemblePacks(sc);
            count++;
        }

        // The loop count is logged only for one company short name, as read from
        // databaseSettingsCache.
        if (CustomerCode.SMG.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
            ExceptionHandler.addToLog("Executed WHILE loop from getFirstDateWithAssemblePacksData in PDProductORPack " + count + " times.");
        }

        // If no data was found within the range, today's date is returned instead of the last date
        // tried. A null al here would throw.
        if (al.isEmpty()) {
            checkDate = new Date(System.currentTimeMillis());
        }

        return checkDate;
    }

    @Override
    public ArrayList<DTOAssemblePacks> getDataForAssemblePacks(SelectionCriteria sc) throws ServerArchipelException {
        // Reads V_ASSEMBLEPACKS for the session's OR business unit in one of three shapes, chosen
        // by the GROUP_TYPE condition: distinct customers; per-note department and distribution
        // point totals for one customer; or individual packing note lines. Every filter is read
        // from a named condition in sc rather than through getSQLWhere, and each becomes one bound
        // parameter.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOAssemblePacks> ret = null;

        long languageId = getSession().getCurrentLanguage().getID();
        long currentBusinessUnitId = getSession().getCurrentBusinessUnit().getID();
        // With the INTERNALCALC module, each query also requires the view's internal processing
        // unit to be the OR unit of the ordeliverbusinessunit link.
        boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);

        try {
            // Group type defaults to 3, the per packing note line listing; only 1 and 2 select the
            // customer and department groupings.
            SelectionCriteria.ConditionObject co = sc.getConditionForField("GROUP_TYPE");
            int groupType = 3;
            if (co != null) {
                // GROUP_TYPE must hold an Integer, the id conditions a Long, and the date
                // conditions a java.sql.Date. Any other value type fails the cast and goes to the
                // exception handler.
                groupType = (Integer) co.value;
            }

            long plantDepartmentId = -1;
            co = sc.getConditionForField("PLANT_DEPARTMENT_ID");
            if (co != null) {
                // Ids are narrowed to int before being widened back to long, so values above the
                // int range wrap.
                plantDepartmentId = ((Long) co.value).intValue();
            }

            Date productionDate = null;
            co = sc.getConditionForField("PRODUCTION_DATE");
            if (co != null) {
                productionDate = (Date) co.value;
            }

            Date deliveryDate = null;
            co = sc.getConditionForField("DELIVERY_DATE");
            if (co != null) {
                deliveryDate = (Date) co.value;
            }

            long customerId = -1;
            co = sc.getConditionForField("CUSTOMER_ID");
            if (co != null) {
                customerId = ((Long) co.value).intValue();
            }

            long distributionPointId = -1;
            co = sc.getConditionForField("DISTRIBUTION_POINT_ID");
            if (co != null) {
                distributionPointId = ((Long) co.value).intValue();
            }

            long packingNoteLineId = -1;
            co = sc.getConditionForField("PACKINGNOTE_LINE_ID");
            if (co != null) {
                packingNoteLineId = ((Long) co.value).intValue();
            }

            // 1 = grouped by customer, 2 = grouped by department, otherwise by product line
            String sqlStatement = "";
            // In every shape, a row belongs to the session's unit through ordeliverbusinessunit,
            // where an empty OR plant department matches any plant department. When a production
            // date is given it is compared instead of the delivery date; either must be on or
            // before the truncated bound date.
            switch (groupType) {
                case 1:
                    // Only customers with something still to do are listed, ordered by ranking
                    // with unranked customers last.
                    sqlStatement = "SELECT DISTINCT v.customer_id, v.customernumber, v.customerName, v.ranking, v.chainCode, v.chainName \n" +
                                   "FROM V_ASSEMBLEPACKS v, ordeliverbusinessunit ordelbu \n" +
                                   "WHERE v.plantdepartment_id = COALESCE(ordelbu.orplantdepartment_id, v.plantdepartment_id) \n" +
                                   "      AND v.processbusinessunit_id = ordelbu.delivertobusinessunit_id \n" +
                                   (hasInternalCalc ? "      AND v.internalprocessingbu_id = ordelbu.orbusinessunit_id \n" : "") +
                                   "      AND ordelbu.orbusinessunit_id = ? \n" +
                                   ((productionDate != null) ? "      AND v.productiondate <= TRUNC(?) \n" : "      AND v.deliverydate <= TRUNC(?) \n") +
                                   "      AND v.toDoQuantity > 0 \n" +
                                   "ORDER BY v.ranking NULLS LAST ";
                    break;
                case 2:
                    // The to-do quantity is summed per department, distribution point and note of
                    // the chosen customer. A missing CUSTOMER_ID condition binds -1.
                    sqlStatement = "SELECT v.department_id, v.departmentnumber, v.departmentDescription \n" +
                                   "       , v.distributionpoint_id, v.distributionpointnumber, v.distributionPointDescription \n" +
                                   "       , v.packingnote_id, v.notenumber , SUM(v.toDoQuantity)\n" +
                                   "FROM V_ASSEMBLEPACKS v, ordeliverbusinessunit ordelbu \n" +
                                   "WHERE v.plantdepartment_id = COALESCE(ordelbu.orplantdepartment_id, v.plantdepartment_id) \n" +
                                   "      AND v.processbusinessunit_id = ordelbu.delivertobusinessunit_id \n" +
                                   (hasInternalCalc ? "      AND v.internalprocessingbu_id = ordelbu.orbusinessunit_id \n" : "") +
                                   "      AND ordelbu.orbusinessunit_id = ? \n" +
                                   ((productionDate != null) ? "      AND v.productiondate <= TRUNC(?) \n" : "      AND v.deliverydate <= TRUNC(?) \n") +
                                   "      AND v.customer_id = ?\n" +
                                   "GROUP BY v.department_id, v.departmentnumber, v.departmentDescription \n" +
                                   "         , v.distributionpoint_id, v.distributionpointnumber, v.distributionPointDescription \n" +
                                   "         , v.packingnote_id, v.notenumber \n" +
                                   "ORDER BY v.departmentnumber ASC, v.distributionpointnumber ASC, v.notenumber ASC ";
                    break;
                default:
                    // A PACKINGNOTE_LINE_ID condition replaces the date, customer and distribution
                    // point filters and narrows the list to that single line; otherwise all three
                    // filters apply. The four description subqueries take the session language.
                    sqlStatement = "SELECT v.packingnoteline_id, v.packingnote_id, v.notenumber, v.sequencenumber, v.product_id, v.productCode \n" +
                                   "       , (SELECT pd.description FROM product_desc pd WHERE pd.product_id = v.product_id AND pd.language_id = ?) \n" +
                                   "       , (SELECT pd.longdescription FROM product_desc pd WHERE pd.product_id = v.product_id AND pd.language_id = ?) \n" +
                                   "       , v.department_id, v.distributionpoint_id, v.deliverypoint_id \n" +
                                   "       , v.sizedefinition_id, v.sizeCode \n" +
                                   "       , (SELECT sd.description FROM sizedefinition_desc sd WHERE sd.sizedefinition_id = v.sizedefinition_id AND sd.language_id = ?) \n" +
                                   "       , v.finishingmethod_id, v.finMethodCode \n" +
                                   "       , (SELECT fd.description FROM Finishingmethod_Desc fd WHERE fd.finishingmethod_id = v.finishingmethod_id AND fd.language_id = ?) \n" +
                                   "       , v.finMethColor, v.tobedeliveredamount, v.assembledquantity, v.toDoQuantity, v.deliverydate \n" +
                                   "FROM V_ASSEMBLEPACKS v, ordeliverbusinessunit ordelbu \n" +
                                   "WHERE v.plantdepartment_id = COALESCE(ordelbu.orplantdepartment_id, v.plantdepartment_id) \n" +
                                   "      AND v.processbusinessunit_id = ordelbu.delivertobusinessunit_id \n" +
                                   (hasInternalCalc ? "      AND v.internalprocessingbu_id = ordelbu.orbusinessunit_id \n" : "") +
                                   "      AND ordelbu.orbusinessunit_id = ? \n" +
                                   ((packingNoteLineId > 0)
                                            ? "      AND v.packingnoteline_id = ? \n"
                                            : (((productionDate != null) ? "      AND v.productiondate <= TRUNC(?) \n" : "      AND v.deliverydate <= TRUNC(?) \n") +
                                               "      AND v.customer_id = ? \n" +
                                               "      AND v.distributionpoint_id = ? \n")) +
                                   "ORDER BY v.productCode ASC, v.sizeCode ASC, v.finMethodCode ASC ";
                    break;
            }
            stmt = con.prepareStatement(sqlStatement);

            // Binds repeat the three shapes in the same order as the text above. When neither date
            // is given, setDate receives null.
            int idx = 1;
            switch (groupType) {
                case 1:
                    stmt.setLong(idx++, currentBusinessUnitId);
                    if (productionDate != null) {
                        stmt.setDate(idx++, productionDate);
                    } else {
                        stmt.setDate(idx++, deliveryDate);
                    }
                    break;
                case 2:
                    stmt.setLong(idx++, currentBusinessUnitId);
                    if (productionDate != null) {
                        stmt.setDate(idx++, productionDate);
                    } else {
                        stmt.setDate(idx++, deliveryDate);
                    }
                    stmt.setLong(idx++, customerId);
                    break;
                default:
                    stmt.setLong(idx++, languageId);
                    stmt.setLong(idx++, languageId);
                    stmt.setLong(idx++, languageId);
                    stmt.setLong(idx++, languageId);
                    stmt.setLong(idx++, currentBusinessUnitId);
                    if (packingNoteLineId > 0) {
                        stmt.setLong(idx++, packingNoteLineId);
                    } else {
                        if (productionDate != null) {
                            stmt.setDate(idx++, productionDate);
                        } else {
                            stmt.setDate(idx++, deliveryDate);
                        }
                        stmt.setLong(idx++, customerId);
                        stmt.setLong(idx++, distributionPointId);
                    }
                    break;
            }

            // Query time is measured so that slow runs over 1000 ms can be logged for that one
            // company.
            long before = System.currentTimeMillis();
            rs = stmt.executeQuery();

            long after = System.currentTimeMillis();
            if (CustomerCode.SMG.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
                if ((after - before) > 1000) {
                    ExceptionHandler.addToLog("Big time difference in getDataForAssemblePacks - PDProductORPack detected: TIME is " + (after - before) + " ms");
                }
            }

            // The list is created only after the query succeeds, so an earlier failure returns
            // null.
            ret = new ArrayList<>();
            DTOAssemblePacks dto = null;
            while(rs.next()) {
                idx = 1;
                switch (groupType) {
                    case 1:
                        dto = new DTOAssemblePacks();
                        dto.setCustomer(new DTONumber(rs.getLong(idx++)));
                        dto.getCustomer().setNumber(rs.getLong(idx++));
                        dto.getCustomer().setName(rs.getString(idx++));
                        dto.setCustomerRanking(rs.getString(idx++));
                        // The chain object gets id 0 and holds only the code and name.
                        dto.setChain(new DTOCode(0, rs.getString(idx++), rs.getString(idx++)));
                        break;
                    case 2:
                        dto = new DTOAssemblePacks();
                        dto.setDepartment(new DTONumber(rs.getLong(idx++)));
                        dto.getDepartment().setNumber(rs.getLong(idx++));
                        dto.getDepartment().setName(rs.getString(idx++));
                        dto.setDistributionPoint(new DTONumber(rs.getLong(idx++)));
                        dto.getDistributionPoint().setNumber(rs.getLong(idx++));
                        dto.getDistributionPoint().setName(rs.getString(idx++));
                        dto.setPackingNote(new DTONumber(rs.getLong(idx++)));
                        dto.getPackingNote().setNumber(rs.getLong(idx++));
                        dto.setToDoQuantity(rs.getInt(idx++));
                        break;
                    default:
                        dto = new DTOAssemblePacks(rs.getLong(idx++));
                        dto.setPackingNote(new DTONumber(rs.getLong(idx++)));
                        dto.getPackingNote().setNumber(rs.getLong(idx++));
                        // The sequence number is read as a byte, so values above 127 wrap.
                        dto.setPackingNoteSequenceNumber(rs.getByte(idx++));
                        // The product gets its id, code, description and long description, in
                        // select order.
                        dto.setProduct(new DTOCodeDescription(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++), rs.getString(idx++)));
                        dto.setDepartment(new DTONumber(rs.getLong(idx++)));
                        dto.setDistributionPoint(new DTONumber(rs.getLong(idx++)));
                        dto.setDeliveryPoint(new DTONumber(rs.getLong(idx++)));
                        // Size and finishing method each take their id, code and session-language
                        // description.
                        dto.setSizeDefinition(new DTOCode(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++)));
                        dto.setFinishingMethod(new DTOCode(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++)));
                        dto.setFinMethodColor(rs.getString(idx++));
                        dto.setToBeDeliveredQuantity(rs.getInt(idx++));
                        dto.setAssembledQuantity(rs.getInt(idx++));
                        dto.setToDoQuantity(rs.getInt(idx++));
                        dto.setDeliveryDate(rs.getDate(idx++));
                        break;
                }
                ret.add(dto);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return ret;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ret;
    }

    @Override
    public TreatmentType getTreatmentTypeFromProductORPack(long productID) throws ServerArchipelException {
        // Returns the product's treatment type, fully loaded by genericLoad. Returns null when
        // there is no pack row, no treatment type, or a handled failure.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        TreatmentType tt;

        try{
            String sqlStatement = "select porp.treatmenttype_id \n" +
                                  "from product p, productorpack porp \n" +
                                  "where p.product_id = porp.product_id \n" +
                                  "and p.product_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1,productID);
            long treatmentTypeID = -1;
            rs = stmt.executeQuery();
            if (rs.next()) {
                treatmentTypeID = rs.getLong(1);
            }
            // wasNull also covers the case where no row is found, so a missing product returns
            // null as well as a null treatment type.
            if (rs.wasNull()) {
                return null;
            }

            tt = new TreatmentType(treatmentTypeID);
            genericLoad(tt);
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        return tt;
    }

    @Override
    public long getAssemblyLabelLayoutIDFromProductORPack(long productID) throws ServerArchipelException {
        // Returns the pack's assembly label layout id, or -1 for no pack row, a NULL column, or a
        // handled failure.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement;
        long labelLayoutID;

        try{
            sqlStatement = "select porp.assemblylabellayout_id\n" +
                           "from product p, productorpack porp\n" +
                           "where p.product_id = porp.product_id\n" +
                           "and p.product_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1,productID);
            labelLayoutID = -1;
            rs = stmt.executeQuery();
            if (rs.next()) {
                labelLayoutID = rs.getLong(1);
            }
            else {
                return -1;
            }
            // A null label layout column is reported as -1, the same as no row.
            if (rs.wasNull()) {
                return -1;
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return -1;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        return labelLayoutID;
    }

    @Override
    public boolean existsORPackForUniqueItem(long uniqueItemID) throws ServerArchipelException {
        // Returns true only when the item has POOLITEM 1 and appears as contents in
        // uniqueorpackuniquecontents; ragged contents are not consulted.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "SELECT 1\n" +
                    "  FROM UNIQUEITEM UI, UNIQUEORPACKUNIQUECONTENTS UPUC\n" +
                    " WHERE UI.POOLITEM = 1\n" +
                    "   AND UPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" +
                    "   AND UI.UNIQUEITEM_ID = ?\n";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();
            if(rs.next()){
                return true;
            }
            else{
                return false;
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return false;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public int getDaySterileForProduct(long productID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "SELECT EC.DAYSSTERILE\n" +
            "  FROM PRODUCT P, PRODUCTORPACK POP, EXPIRATIONCODE EC\n" +
            " WHERE P.PRODUCT_ID = POP.PRODUCT_ID\n" +
            "   AND POP.EXPIRATIONCODE_ID = EC.EXPIRATIONCODE_ID\n" +
            "   AND P.Product_Id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();
            // Returns -1 when the product has no pack or no expiration code.
            if(rs.next()){
                // A NULL DAYSSTERILE is read by getInt as 0, not -1.
                return rs.getInt(1);
            }
            else{
                return -1;
            }
        }
        catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return -1;
        }
        finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void loadProductAndProductORPackForPrintLabels(long productID, Product p, ProductORPack porp) throws SQLException {
        // Fills the caller's Product and ProductORPack with the fields that label printing needs.
        // Nothing is caught, so a SQLException reaches the caller. When the product has no pack
        // row, both objects are left as they were.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlString = null;
        try {
            sqlString = "select p.code,\n" +
                        "         p.supplier_id,\n" +
                        "         porp.sterile,\n" +
                        "         porp.treatmenttype_id,\n" +
                        "         porp.assemblylabellayout_id,\n" +
                        "         e.expirationcode_id,\n" +
                        "         e.dayssterile,\n" +
                        "         e.daysstock\n" +
                        "          from product p, productorpack porp left outer join expirationcode e on porp.expirationcode_id = e.expirationcode_id\n" +
                        "         where p.product_id = porp.product_id\n" +
                        "           and p.product_id = ?";
            stmt = con.prepareStatement(sqlString);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                p.setCode(rs.getString(1));
                // Only the supplier id is set. A NULL supplier reads as 0 and still gives a
                // Supplier object.
                p.setSupplier(new Supplier(rs.getLong(2)));

                porp.setSterile(rs.getInt(3));

                long id = 0;
                id = rs.getLong(4);
                if (!rs.wasNull()) {
                    porp.setTreatmentType(new TreatmentType(id));

                } else {
                    porp.setTreatmentType(null);
                }


                // As elsewhere, a NULL label layout column gives a LabelLayout with id 0.
                porp.setAssemlyLabelLayout(new LabelLayout(rs.getLong(5)));

                id = rs.getLong(6);
                ExpirationCode ec = null;
                if (!rs.wasNull()) {
                    // The expiration code carries only its days and no id.
                    ec = new ExpirationCode();
                    ec.setDaysSterile(rs.getInt(7));
                    ec.setDaysStock(rs.getInt(8));
                }
                // The expiration code is always replaced, with null when the pack has none.
                porp.setExpirationCode(ec);
            }

        } finally {
            DbUtils.close(rs, stmt);
        }


    }

    @Override
    public List<DTOLabelsExecutor> getDTOLabelsExecutorsForPrintLabels(long workstation) throws SQLException {
        // Lists the workstation's queued labels with their ids, codes, descriptions and
        // quantities. Unlike most methods in the class, exceptions are not caught here and reach
        // the caller.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlString = null;
        DTOLabelsExecutor le = null;
        List<DTOLabelsExecutor> list = new ArrayList<DTOLabelsExecutor>();
        int ind = 1;

        try {
            // Size and finishing method come from inner joins, so a queue row whose size or
            // finishing method row is missing is left out.
            sqlString = "select orlw.deliverypoint_id, orlw.product_id," +
                        getCFsDescriptionSubSelect("orlw.PRODUCT_ID", "PRODUCT") + "," +
                        " orlw.sizedefinition_id, s.code, " + getCFsDescriptionSubSelect("orlw.sizedefinition_id", "SIZEDEFINITION") +
                        ", orlw.quantity, orlw.finishingmethod_id, fm.code, " + getCFsDescriptionSubSelect("orlw.finishingmethod_id", "FINISHINGMETHOD") +
                        " from ORLabelsPerWorkstation orlw, sizedefinition s, finishingmethod fm where workstation_id = ? and orlw.sizedefinition_id = s.sizedefinition_id " +
                        "and orlw.finishingmethod_id = fm.finishingmethod_id";


            stmt = con.prepareStatement(sqlString);
            // Three language ids come first, one for each description subselect, then the
            // workstation.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, getSession().getCurrentLanguage().getID());
            stmt.setLong(4, workstation);

            rs = stmt.executeQuery();

            while (rs.next()) {
                ind = 1;
                // A NULL delivery point in the queue row reads as 0.
                long deliveryPointID = rs.getLong(ind++);

                long productID = rs.getLong(ind++);
                String productDescription = rs.getString(ind++);

                long sizeDefinition = rs.getLong(ind++);
                String sizeCode = rs.getString(ind++);
                String sizeDesc = rs.getString(ind++);
                // Missing descriptions become empty strings; product descriptions stay null.
                if (rs.wasNull()) sizeDesc = "";

                int quantity = rs.getInt(ind++);

                long fmID = rs.getLong(ind++);
                String fmCode = rs.getString(ind++);
                String fmDesc = rs.getString(ind++);
                if (rs.wasNull()) fmDesc = "";

                le = new DTOLabelsExecutor();
                le.setDeliveryPointID(deliveryPointID);
                le.setProductID(productID);
                le.setProductDescription(productDescription);
                le.setSizeDefinition(sizeDefinition);
                le.setSizeCode(sizeCode);
                le.setSizeDesc(sizeDesc);
                le.setQuantity(quantity);
                le.setFmID(fmID);
                le.setFmCode(fmCode);
                le.setFmDesc(fmDesc);

                list.add(le);
            }

        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
    @Override
    public int getSterile(long productID) throws ServerArchipelException {
        // Returns the pack's sterile flag. It returns 0 when the product has no pack row or after
        // a handled failure, so those cases look the same as a stored 0.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        int sterile;

        try {


            sqlStatement = "select P.STERILE "+
            "  from PRODUCTORPACK P "+
            " where P.PRODUCT_ID = ?";


            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();

            // A product without an OR pack row reads as 0.
            if (!rs.next()) return 0;
            sterile = rs.getInt(1);

            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
                return 0;
            } finally {
                DbUtils.close(rs,stmt);
            }
        return sterile;
  }


}
