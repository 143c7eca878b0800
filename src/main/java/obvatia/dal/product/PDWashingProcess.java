/*
 * Reads and writes washing processes in the WASHINGPROCESS table for the persistence framework.
 * The constructor fills in the inherited insert, update, load and delete statements, and create,
 * store and loadInfo bind values into them by position. Descriptions are kept by a description
 * helper, while sort addresses and alternative processes are kept by other delegates after each
 * create or store. The read methods build their own SQL for criteria searches, outscan lookups,
 * web lists, machine lists and label data. They use the connection from Transaction and the
 * session's current language or plant.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WashingProcessAlternative;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.PDSortAddressWashProcess;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDWashingProcess extends PersistenceDelegate<WashingProcess> implements IPDWashingProcess {

    /**
     * Injected through the constructor and tied to the description table in initialize; every
     * description read or write in this class goes through it.
     */
    private final DescriptionObjectPDHelper pdDescr;
    /**
     * Reads the sort address in loadInfo and writes it in actionsAfterCreatePO.
     */
    private PDSortAddressWashProcess pdSortAddressWashProcess;
    /**
     * Supplies the size star ID that the outscan lookup uses for its second attempt.
     */
    private IPDSizeDefinition pdSizeDefinition;
    /**
     * Deletes every stored alternative of a process before actionsAfterCreatePO creates them
     * again.
     */
    private IPDWashingProcessAlternative pdWashingProcessAlternative;


    /**
     * Selects the alternative rows of one washing process; its single placeholder takes the
     * WASHINGPROCESS_ID.
     */
    public static final String LOAD_WASHINGPROCESSALTERNATIVE =
        "select WASHINGPROCESSALTERNATIVE_ID, WASHINGPROCESS_ID, ALTERNATIVEWASHINGPROCESS_ID, SYSTEMUSER_ID, TIMESTAMP " +
        "  from WASHINGPROCESSALTERNATIVE " +
        "where WASHINGPROCESS_ID = ?";

    /**
     * The statements set here are used by the base class, and their placeholder order must match
     * the binding in create, store, loadInfo and remove.
     */
    @Autowired
    public PDWashingProcess(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescr = pdDescriptionObject;
        REMOVE = "delete from WASHINGPROCESS where washingprocess_id = ?";
        // The ID is the first placeholder here, so create binds it at position 1 and the other
        // columns at 2 to 9.
        CREATE =
                "insert into WASHINGPROCESS (washingprocess_id, code, color, sortcode, systemuser_id, timestamp, " +
                "washingprocesstype, batchcardpieces, duration) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        LOAD =
                "select washingprocess_id, code, color, sortcode, systemuser_id, timestamp, washingprocesstype, batchcardpieces, " +
                "duration from WASHINGPROCESS where washingprocess_id = ? ";
        // The ID is the last placeholder here, so store binds the eight SET columns first and the
        // ID as the ninth value.
        STORE =
                   "update WASHINGPROCESS set code = ?, color = ?, sortcode = ?, systemuser_id = ?,  " +
                   "timestamp = ?, washingprocesstype = ?, batchcardpieces = ?, duration = ? " +
                   " where washingprocess_id = ?";
    }
    
    /**
     * Runs after injection and must come before any description is loaded or stored, because it
     * tells the helper which description table to use.
     */
    @PostConstruct
    public void initialize() {
        pdDescr.initialize("WASHINGPROCESS_DESC");
    }

    @Override
    public void store(PreparedStatement stmt, WashingProcess wp, long sysUserID) throws Exception {
        int index = 1;
        stmt.setString(index++, wp.getCode());
        stmt.setString(index++, wp.getColor());
        stmt.setString(index++, wp.getSortCode());
        stmt.setLong(index++, sysUserID);
        // The row gets the server's current time, not the timestamp held on the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setByte(index++, wp.getType());
        stmt.setInt(index++, wp.getBatchCardPieces());
        stmt.setInt(index++, wp.getDuration());
        stmt.setLong(index++, wp.getID());
        int rows = stmt.executeUpdate();

        // Zero updated rows means no row has this ID. This is reported as a SQLException with the
        // NO_DATA_FOUND code, and the descriptions are then not written.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        pdDescr.storeDescriptions(wp.getID(), sysUserID, wp.getAllDescriptions());
    }


    @Override
    public ArrayList<WashingProcess> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WashingProcess> al = null;

        int index = 1;
        try {
            // The washing processes are selected as an inline view, so that the criteria find the
            // sort address of the plant as SORTADDRESS beside the columns of the table.
            String sqlStatement =
                       "SELECT * FROM (SELECT WASHINGPROCESS_ID, CODE, " +
                              getCFsDescriptionSubSelect("WASHINGPROCESS.WASHINGPROCESS_ID", "WASHINGPROCESS") + "DESCRIPTION, " +
                    "COLOR, SORTCODE, SYSTEMUSER_ID, TIMESTAMP, WASHINGPROCESSTYPE, " +
                    "batchcardpieces, DURATION , " +
                    "(select min(sawp.sortaddress) from sortaddressperwashprocess sawp where sawp.plant_id = ? and sawp.washingprocess_id = WASHINGPROCESS.WASHINGPROCESS_ID) SORTADDRESS " +
                    "FROM WASHINGPROCESS) WASHINGPROCESS ";

            // A null WHERE means there are no criteria, so neither the WHERE clause nor the
            // criteria binds are added.
            String sqlWhere = getSQLWhere(sc);
            if(sqlWhere != null){
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getID());
            if(sqlWhere != null){
                // index is 3 here, after the language and plant binds.
                doBindVariables(index, stmt, sc);
            }
            rs = stmt.executeQuery();

            // The fetch size only sets the starting capacity; a value of zero still works because
            // the list grows.
            al = new ArrayList<>(rs.getFetchSize());

            while (rs.next()) {
                index = 1;  // record-level init
                long id = rs.getLong(index++);
                WashingProcess wp = new WashingProcess(id);
                wp.setCode(rs.getString(index++));
                wp.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                wp.setColor(rs.getString(index++));
                wp.setSortCode(rs.getString(index++));
                wp.setSystemUserID(rs.getLong(index++));
                wp.setTimestamp(rs.getTimestamp(index++));
                wp.setType(rs.getByte(index++));
                wp.setBatchCardPieces(rs.getInt(index++));
                wp.setDuration(rs.getInt(index++));
                wp.setSortAddress(rs.getString(index++));
                // Makes one extra helper query for each returned row.
                wp.setAllDescriptions(pdDescr.loadDescriptions(wp.getID()));

                al.add(wp);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }


    @Override
    public WashingProcess getWashingProcesForOutscan(long customerID,long productID,long sizeID) throws ServerArchipelException {
        WashingProcess wp = null;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long languageID = getSession().getCurrentLanguage().getID();
        try {
            // Fetched before the first query, so it is looked up even when the exact size matches.
            long specialSizeID = pdSizeDefinition.getSizeStarID();

            // wd.language_id is tested in WHERE, so a process with no description in the session
            // language gives no row and the lookup moves on to the next step.
            String sqlStatement = "select w.washingprocess_id,w.code,w.color,wd.description\n"+
                                  "from productlistpercustomer plpc\n"+                                  
                                  "left outer join washingprocess w on w.washingprocess_id = plpc.washingprocess_id\n"+
                                  "left outer join washingprocess_desc wd on wd.washingprocess_id = w.washingprocess_id\n"+
                                  "where plpc.product_id = ? \n"+
                                  "and plpc.sizedefinition_id = ? \n"+
                                  "and wd.language_id =  ? \n"+                                  
                                  "and plpc.customer_id = ? ";
            

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, customerID); 

            rs = stmt.executeQuery();

            // The retry reuses the prepared statement and rebinds all four values. Only the size
            // changes, to the star size.
            if(!rs.next()) {
                // retry with the special size, then fall back to the product's own washing process
                index = 1;
                stmt.setLong(index++, productID);
                stmt.setLong(index++, specialSizeID);
                stmt.setLong(index++, languageID);
                stmt.setLong(index++, customerID);

                rs = stmt.executeQuery();

                if(rs.next()) {
                    index = 1;
                    wp = new WashingProcess(rs.getLong(index++));
                    wp.setCode(rs.getString(index++));
                    wp.setColor(rs.getString(index++));
                    wp.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                    return wp;
                } else {
                    // The customer-list statement is closed before the product query replaces it;
                    // finally closes whichever statement and result set are current.
                    DbUtils.close(stmt);                
                    
                    // The product-level fallback ignores the customer and size, and binds only the
                    // product and the language.
                    sqlStatement = "select w.washingprocess_id, w.code, w.color, wd.description \n"+
                                   "from product p\n"+
                                   "left outer join washingprocess w on w.washingprocess_id = p.washingprocess_id\n"+
                                   "left outer join washingprocess_desc wd on wd.washingprocess_id = w.washingprocess_id\n"+
                                   "where p.product_id = ? \n"+
                                   "and wd.language_id = ? ";
                    stmt = con.prepareStatement(sqlStatement);
                    index = 1;
                    stmt.setLong(index++, productID);
                    stmt.setLong(index++, languageID);
                    rs = stmt.executeQuery();            
                    if(rs.next()) {
                        index = 1;
                        wp = new WashingProcess(rs.getLong(index++));
                        wp.setCode(rs.getString(index++));
                        wp.setColor(rs.getString(index++));
                        wp.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                        return wp;
                    } else {
                        return null;
                    }
                }
            } else {
                index = 1;
                wp = new WashingProcess(rs.getLong(index++));
                wp.setCode(rs.getString(index++));
                wp.setColor(rs.getString(index++));
                wp.addDescription(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(index++)));
                return wp;
            }
        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return null;
    }

    
    @Override
    public void loadInfo(PreparedStatement stmt, WashingProcess obj) throws Exception {
        WashingProcess wp = obj;
        ResultSet rs = null;
        try {
            stmt.setLong(1, wp.getID());
            rs = stmt.executeQuery();

            // A missing row is reported with the same NO_DATA_FOUND code that store uses.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            wp.setCode(rs.getString(2));
            wp.setColor(rs.getString(3));
            wp.setSortCode(rs.getString(4));
            wp.setSystemUserID(rs.getLong(5));
            wp.setTimestamp(rs.getTimestamp(6));
            wp.setType(rs.getByte(7));
            wp.setBatchCardPieces(rs.getInt(8));
            wp.setDuration(rs.getInt(9));
            wp.setAllDescriptions(pdDescr.loadDescriptions(wp.getID()));
            // The sort address is not a WASHINGPROCESS column, so it is read separately from the
            // sort-address delegate.
            wp.setSortAddress(pdSortAddressWashProcess.getSortAddress(wp.getID()));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(WashingProcess obj) throws ServerArchipelException {
        WashingProcess washingProcess = obj;
        washingProcess.setAllAlternativeWashingProcess(genericLoadAll(washingProcess.getID(),WashingProcessAlternative.class));
    }

 
    @Override
    public long create(PreparedStatement stmt, WashingProcess obj, long sysUserID) throws Exception {
        WashingProcess wp = obj;
        long id = 0;
        id = getTableNextID(Transaction.getConnection(), "WASHINGPROCESS");
        stmt.setLong(1, id);
        wp.setID(id);
        stmt.setString(2, wp.getCode());
        stmt.setString(3, wp.getColor());
        stmt.setString(4, wp.getSortCode());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.setByte(7, wp.getType());
        stmt.setInt(8, wp.getBatchCardPieces());
        stmt.setInt(9, wp.getDuration());

        stmt.execute();

        // Descriptions are written under the new ID only after the insert has run.
        pdDescr.storeDescriptions(id, sysUserID, wp.getAllDescriptions());
        return id;
    }

    @Override
    protected void actionsAfterCreatePO(WashingProcess obj) throws ServerArchipelException{
        WashingProcess wp = obj;
        pdSortAddressWashProcess.storeSortAddress(wp.getID(), wp.getSortAddress());
        removeAllAltWashingProcess(wp.getID());
        addAllAlternatives(wp);
    }


    @Override
    protected void actionsAfterStorePO(WashingProcess obj) throws ServerArchipelException {
        actionsAfterCreatePO(obj);
    }

    @Override
    public String getDBColumnByProperty(String property) {
        return getDBColumnByPropertyName(property);
    }

    /**
     * Maps selection-criteria property names to SQL columns. Only code, sortAddress and type are
     * accepted; any other name throws IllegalArgumentException.
     */
    public static String getDBColumnByPropertyName(String property) {
        if (property.equals("code")) {
            return "WASHINGPROCESS.CODE";

        } else if (property.equals("sortAddress")) {
            // This column exists only in getCollection's inline view, whose alias is
            // WASHINGPROCESS, so a sortAddress criterion is usable there.
            return "WASHINGPROCESS.SORTADDRESS";

        } else if (property.equals("type")) {
            return "WASHINGPROCESS.WASHINGPROCESSTYPE";

        } else {
            throw new IllegalArgumentException("Wrong column property " + property);
        }
    }

    @Override
    public ArrayList<WashingProcess> getAllWashingProcesForWeb(long languageID,long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        ArrayList<WashingProcess> list = new ArrayList<>();
        if(languageID <= -1) {
            languageID = getSession().getCurrentLanguage().getID();
        }

        try {
            String sqlStatement = "select \n" +
                                 "       pwp.washingprocess_id,\n" +
                                 "       wp.code,\n" +
                                        getCFsDescriptionSubSelect("wp.washingprocess_id", "washingprocess")+ " as descr,\n" +
                                 "       wp.color, wp.sortcode, wp.washingprocesstype\n" +
                                 "  from productwashingprocess pwp, washingprocess wp\n" +
                                 " where pwp.washingprocess_id = wp.washingprocess_id\n" +
                                 " and pwp.product_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The description subselect comes before the product placeholder in the SQL text, so
            // the language is bound first.
            stmt.setLong(index++, languageID);
            stmt.setLong(index++,productID); 

            rs = stmt.executeQuery();
            list = setWashingProcessDataFromRS(rs,-1);

        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
    
    @Override
    public ArrayList<WashingProcess> getAllWashingProcesForWeb(WebLanguagesDTO webLanguages, long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        ArrayList<WashingProcess> list = new ArrayList<>();
        try {
            String sqlStatement = "select \n" +
                                 "       pwp.washingprocess_id,\n" +
                                 "       wp.code,\n" +
                                        getCFsDescriptionSubSelectForWeb("wp.washingprocess_id", "washingprocess")+ " as descr,\n" +
                                 "       wp.color, wp.sortcode, wp.washingprocesstype\n" +
                                 "  from productwashingprocess pwp, washingprocess wp\n" +
                                 " where pwp.washingprocess_id = wp.washingprocess_id\n" +
                                 " and pwp.product_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, webLanguages.getWebUserLanguageID());
            stmt.setLong(index++, webLanguages.getWebUserPlantLanguageID());
            stmt.setLong(index++,productID); 

            rs = stmt.executeQuery();
            list = setWashingProcessDataFromRS(rs,-1);

        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
    
    
    
    
    
    /**
     * Expects six columns: ID, code, description, color, sort code and type. A languageID of -1
     * leaves the description without a language; any other value wraps it in a Language.
     */
    private ArrayList<WashingProcess> setWashingProcessDataFromRS(ResultSet rs, long languageID) throws SQLException {
        ArrayList<WashingProcess> list = new ArrayList<>();
        WashingProcess wp = null;
        int index;
        while (rs.next()) {
            index = 1;  // record-level init
            wp = new WashingProcess(rs.getLong(index++));
            wp.setCode(rs.getString(index++));            
            if(languageID == -1) {
                wp.addDescription(new DescriptionObject('X', null, rs.getString(index++)));
            } else {
                wp.addDescription(new DescriptionObject('X', new Language(languageID), rs.getString(index++)));
            }
            wp.setColor(rs.getString(index++));
            wp.setSortCode(rs.getString(index++));
            // Type is the last column, so the index is not incremented.
            wp.setType(rs.getByte(index));
            list.add(wp);
        }
        return list;
    }

    private void addAllAlternatives(WashingProcess wp) throws ServerArchipelException {
        // A null or empty list adds nothing, which leaves the process with no alternatives after
        // the earlier delete.
        List<WashingProcessAlternative> wpalist = wp.getAllAlternativeWashingProcess();
        if(wpalist ==null || wpalist.isEmpty()) {
            return;
        }

        for(WashingProcessAlternative wpa : wpalist) {
            // Entries flagged 'D' are not created again; the earlier delete has already removed
            // them.
            if(wpa.getDbFlag() !='D') {
                // Links each alternative to this process so that the created row points to its
                // parent.
                wpa.setWashingProcess(wp);
                genericCreate(wpa);
            }
        }
    }


    private void removeAllAltWashingProcess(long washProcessID) throws ServerArchipelException {
        // Errors go to the handler. If it returns, the alternatives are still added afterwards.
        try {
            pdWashingProcessAlternative.removeAllAlternativePerWashingProcess(washProcessID);
        } catch(Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }

    @Override
    public ArrayList<WashingProcess> getCollectionForMachine(long machineID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WashingProcess> al = null;
        try {
            String sqlStatement =
                       "SELECT WP.WASHINGPROCESS_ID, WP.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("WP.WASHINGPROCESS_ID", "WASHINGPROCESS")+",  " +
                    "\t\t\tWP.SYSTEMUSER_ID, WP.TIMESTAMP " +
                    "  FROM WASHINGPROCESS WP, " +
                    "MACHINEWASHINGPROCESS MWP" +
                    " WHERE MWP.WASHINGPROCESS_ID = WP.WASHINGPROCESS_ID " +
                    "   AND MWP.MACHINE_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2,machineID);            
            rs = stmt.executeQuery();
            al = new ArrayList<>();
            while (rs.next()) {
                int index = 1;
                WashingProcess wp = new WashingProcess(rs.getLong(index++));
                wp.setCode(rs.getString(index++));
                wp.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                wp.setSystemUserID(rs.getLong(index++));
                wp.setTimestamp(rs.getTimestamp(index++));
                al.add(wp);
            }

         } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
         } finally {
            DbUtils.close(rs, stmt);
         }

        return al;
    }

    @Override
    public ArrayList<WashingProcess> getCollectionForActiveMachinesOfPlant(long plantID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WashingProcess> al = null;
        try {
            
            String sqlStatement = "select WP.WASHINGPROCESS_ID, WP.CODE, "+PersistenceDelegate.getCFsDescriptionSubSelect("WP.WASHINGPROCESS_ID", "WASHINGPROCESS")+","+
                                  "  \t\t\tWP.SYSTEMUSER_ID, WP.TIMESTAMP " +
                                  " from WASHINGPROCESS        WP, \n" +
                                  "       MACHINEWASHINGPROCESS MWP,\n" +
                                  "       MACHINE               M, \n" +
                                  "       MACHINETYPE           MT " +
                                  "where MWP.WASHINGPROCESS_ID = WP.WASHINGPROCESS_ID\r\n" +
                                  "   and MWP.MACHINE_ID = M.MACHINE_ID\r\n" +
                                  "   and M.MACHINETYPE_ID = MT.MACHINETYPE_ID \n"+
                                  "   and M.PLANT_ID = ? \n"+
                                  "   and M.ACTIVE = ? \n"+
                                  "   and  MT.ALLOWONCLEANROOMBATCHES  = ? \n"+
                                  "group by WP.WASHINGPROCESS_ID, WP.CODE, WP.SYSTEMUSER_ID, WP.TIMESTAMP ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, plantID);
            stmt.setString(3, "Y");
            stmt.setString(4, "Y");
            rs = stmt.executeQuery();
            al = new ArrayList<>();
            while (rs.next()) {
                int index = 1;
                WashingProcess wp = new WashingProcess(rs.getLong(index++));
                wp.setCode(rs.getString(index++));
                wp.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                wp.setSystemUserID(rs.getLong(index++));
                wp.setTimestamp(rs.getTimestamp(index++));
                al.add(wp);
            }

         } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
         } finally {
            DbUtils.close(rs, stmt);
         }

        return al;
    }


    @Override
    public List<WashingProcess> getWashingProcessInfoForLabels() throws ServerArchipelException {
        List<WashingProcess> washProcessList = new ArrayList<>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement("select WSP.WASHINGPROCESS_ID, WSP.CODE, WSP.SORTCODE from WASHINGPROCESS WSP");
            rs = stmt.executeQuery();

            while (rs.next()) {
                int index = 1;  // record-level init
                WashingProcess wp = new WashingProcess(rs.getLong(index++));
                wp.setCode(rs.getString(index++));
                wp.setSortCode(rs.getString(index));

                washProcessList.add(wp);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return washProcessList;
    }

}
