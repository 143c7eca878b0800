/*
 * Reads and writes dialog records in the DIALOGS table and their per-language texts in
 * DIALOGS_DESC, and answers the list, combo-box and report queries built on them. The constructor
 * sets the insert, select, update and delete SQL. The create, loadInfo and store methods bind and
 * read parameters in exactly that column order, so the strings and the binding code must change
 * together. Each query method takes the connection from Transaction, closes only its own result
 * set and statement in finally, and passes failures to ExceptionHandlerServer.handle. License
 * filtering compares dialog codes with the per-plant list from serverMgr and copies demo and
 * single-task flags from the license entry.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.DialogDescriptionDTO;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PredefinedReport;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDLicenseLanguage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository for Dialogs. Its description helper is bound to the DIALOGS_DESC table once
 * the bean has been constructed, and every description read or write that goes through
 * pdDescriptionObject depends on that binding.
 */
@Repository
public final class PDDialogs extends PersistenceDelegate<Dialogs> implements IPDDialogs{

    /**
     * Shared helper for the DIALOGS_DESC rows. store writes through it, and loadInfo and
     * loadDetails read through it. It only knows its table after initialize has run.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    /**
     * Fills in each Language that loadDescriptionsForMultipleDialogs builds from a bare
     * LICENSE_LANGUAGE_ID.
     */
    private IPDLicenseLanguage pdLicenseLanguage;
    /**
     * Supplies the licensed dialogs of a plant, which getCollection and loadInfoFromLicense match
     * against by code.
     */
    private ServerMgr serverMgr;
    /**
     * Queried by getAllPredefinedReportForDialog to learn whether the LOADOPTIMIZER module is
     * present.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Builds the four inherited SQL strings. The placeholder positions in each string are the
     * contract that create, loadInfo and store follow when binding or reading by index.
     */
    @Autowired
    public PDDialogs(DescriptionObjectPDHelper pdDescriptionObject){
        this.pdDescriptionObject=pdDescriptionObject;

        REMOVE = "delete from DIALOGS where DIALOG_ID = ?";

        // Seventeen columns and seventeen placeholders. create binds the new ID first, FLEXFIELDS
        // last, and the values in between in this same order, so adding a column means changing
        // the column list, the getParams count and create together.
        CREATE = "insert into DIALOGS\n" +
                "  (DIALOG_ID,\n" +
                "   CODE,\n" +
                "   ACTIVE,\n" +
                "   GRIDONLY,\n" +
                "   DIALOGONLY,\n" +
                "   GARMENTSCAN,\n" +
                "   ORPACKSCAN,\n" +
                "   CONTAINERSCAN,\n" +
                "   CONFPRINTPREVIEW,\n" +
                "   RESIDENTIALITEMSCAN,\n" +
                "   SYSTEMUSER_ID,\n" +
                "   timestamp,\n" +
                "   DIALOGTYPE,\n" +
                "   REPORTTYPE,\n" +
                "   REPORTSERVERCLUSTER_ID,\n" +
                "   DEFINEUSERINSTRUCTIONS,\n" +
                "   FLEXFIELDS)\n" +
                "values\n" +
                "  ("+getParams(17)+" )";

        // DIALOG_ID is selected as column 1 even though it is also the only parameter. loadInfo
        // relies on this: after binding the ID its index counter is already 2, which is exactly
        // where CODE sits.
        LOAD = "select DIALOG_ID,\n" +
                "       CODE,\n" +
                "       ACTIVE,\n" +
                "       GRIDONLY,\n" +
                "       DIALOGONLY,\n" +
                "       GARMENTSCAN,\n" +
                "       ORPACKSCAN,\n" +
                "       CONTAINERSCAN,\n" +
                "       CONFPRINTPREVIEW,\n" +
                "       RESIDENTIALITEMSCAN,\n" +
                "       SYSTEMUSER_ID,\n" +
                "       TIMESTAMP,\n" +
                "       DIALOGTYPE,\n" +
                "       REPORTTYPE,\n" +
                "       REPORTSERVERCLUSTER_ID,\n" +
                "       DEFINEUSERINSTRUCTIONS,\n" +
                "       FLEXFIELDS\n" +
                "  from DIALOGS\n" +
                " where DIALOG_ID = ?";

        // Sixteen SET placeholders followed by the WHERE placeholder, 17 in all. store binds the
        // dialog ID last to fill the WHERE slot.
        STORE = "update DIALOGS\n" +
                "   set CODE                   = ?,\n" +
                "       ACTIVE                 = ?,\n" +
                "       GRIDONLY               = ?,\n" +
                "       DIALOGONLY             = ?,\n" +
                "       GARMENTSCAN            = ?,\n" +
                "       ORPACKSCAN             = ?,\n" +
                "       CONTAINERSCAN          = ?,\n" +
                "       CONFPRINTPREVIEW       = ?,\n" +
                "       RESIDENTIALITEMSCAN    = ?,\n" +
                "       SYSTEMUSER_ID          = ?,\n" +
                "       TIMESTAMP              = ?,\n" +
                "       DIALOGTYPE             = ?,\n" +
                "       REPORTTYPE             = ?,\n" +
                "       REPORTSERVERCLUSTER_ID = ?,\n" +
                "       DEFINEUSERINSTRUCTIONS = ?,\n" +
                "       FLEXFIELDS             = ?\n" +
                " where DIALOG_ID = ?";
    }

    /**
     * Runs after injection so the helper is bound to DIALOGS_DESC before any store or load call
     * reaches it.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("DIALOGS_DESC");
    }

    /**
     * Binds the 16 SET values in STORE order, then the ID for the WHERE clause. Descriptions are
     * written only after the update has touched at least one row. If no row matched, it throws an
     * SQLException carrying the NO_DATA_FOUND code instead, and no description is written.
     */
    public void store(PreparedStatement stmt, Dialogs obj, long sysUserID) throws Exception{
        Dialogs dialog=obj;
        int idx=1;

        stmt.setString(idx++, dialog.getCode());
        // Deactivating the DeliveryNote dialog is only logged as an exception. The update still
        // goes through.
        if("DeliveryNote".equals(dialog.getCode()) && !dialog.isActive())
            ExceptionHandlerServer.handleWithLogOnly(new Exception("DeliveryNote turned into INACTIVE"), "PDDialogs.store");
        stmt.setString(idx++, dialog.isActive() ? "Y" : "N");
        stmt.setString(idx++, dialog.isGridOnly() ? "Y" : "N");
        stmt.setString(idx++, dialog.isDialogOnly() ? "Y" : "N");
        stmt.setString(idx++, dialog.isGarmentScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isOrPackScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isContainerScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isConfPrintPreview() ? "Y" : "N");
        stmt.setString(idx++, dialog.isResidentialItemScan() ? "Y" : "N");
        stmt.setLong(idx++, sysUserID);
        // The row timestamp comes from the server clock at store time; the timestamp the dialog
        // object carries is not written.
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        stmt.setInt(idx++, dialog.getDialogType());
        stmt.setInt(idx++, dialog.getReportType());
        // A dialog without a report server cluster stores SQL NULL, which the load paths turn back
        // into either a null or an unset cluster.
        if(dialog.getReportServerCluster() == null)
            stmt.setNull(idx++, Types.NUMERIC);
        else
            stmt.setLong(idx++, dialog.getReportServerCluster().getID());
        stmt.setInt(idx++, dialog.getDefineUserInstructions());
        stmt.setString(idx++, dialog.isFlexFields() ? "Y" : "N");
        stmt.setLong(idx++, obj.getID());

        // Zero rows means the DIALOG_ID no longer exists. It is reported as NO_DATA_FOUND so
        // callers see it the same way a failed loadInfo is seen.
        int rows=stmt.executeUpdate();
        if(rows==0){
            throw new SQLException("", "", ExceptionHandlerServer .NO_DATA_FOUND);
        }else{
            pdDescriptionObject.storeDescriptions(dialog.getID(), sysUserID,dialog.getAllDescriptions());
        }
    }

    /**
     * Unfiltered variant. The plant ID -1 is never used because bLicensedOnly is false. The cast
     * holds because the three-argument method always builds an ArrayList.
     */
    public ArrayList<Dialogs> getCollection(SelectionCriteria sc) throws ServerArchipelException{
        return (ArrayList<Dialogs>) getCollection(sc, false, -1);
    }

    /**
     * Filters by the license of the plant behind the session's current business unit.
     */
    public List<Dialogs> getCollectionLicensed(SelectionCriteria sc) throws ServerArchipelException{
        return getCollection(sc, true, getSession().getCurrentBusinessUnit().getPlant().getID());
    }

    public List<Dialogs> getCollectionLicensedForPlant(SelectionCriteria sc, long plantID) throws ServerArchipelException{
        return getCollection(sc, true, plantID);
    }

    /**
     * Reads every matching dialog ordered by CODE. In licensed mode it keeps only the rows whose
     * code matches an entry in the plant's license list, and it then attaches all stored
     * descriptions in one batch query. The caller's SelectionCriteria is changed: the two
     * pseudo-conditions below are removed from it before the WHERE clause is generated. The
     * connection belongs to Transaction and is not closed here.
     */
    public List<Dialogs> getCollection(SelectionCriteria sc, boolean bLicensedOnly, long plantID) throws ServerArchipelException{
        List<Dialogs> dataArray=new ArrayList<>();
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        String whereIsNull = "";
        String sqlStatement = getCollectionSqlStatement();

        // OnlySecurityDialogs limits the result to dialogs that have at least one FIELDSPERDIALOG
        // row. The condition is removed so getSQLWhere never sees it, since getDBColumnByProperty
        // has no column for that name.
        if(sc!=null && sc.getConditionForField("OnlySecurityDialogs")!=null){
            sqlStatement+="where exists (select 1 from FIELDSPERDIALOG FPD where FPD.DIALOG_ID = D.DIALOG_ID) ";
            sc.removeCondition("OnlySecurityDialogs", 1, Boolean.TRUE, 9);
        }

        try{

            // Only the presence of reportClusterIsNull matters; its value is never read. It
            // becomes a literal IS NULL test, which needs no bind variable.
            if(sc!=null && sc.getConditionForField("reportClusterIsNull")!=null){
                SelectionCriteria.ConditionObject co = sc.getConditionForField("reportClusterIsNull");
                whereIsNull = " REPORTSERVERCLUSTER_ID is null ";
                sc.removeCondition(co);
            }
            // Three outcomes: the generated clause alone, the generated clause with the IS NULL
            // test joined by and, or the IS NULL test alone. The last case applies when
            // getSQLWhere returns null but the flag was set.
            String sqlWhere=getSQLWhere(sc);
            if(sqlWhere!=null){
                sqlStatement=sqlStatement.concat("WHERE "+sqlWhere);
                if(whereIsNull!=null && !"".equals(whereIsNull))
                    sqlStatement=sqlStatement.concat("and " +whereIsNull);
            }else if(whereIsNull!=null && !"".equals(whereIsNull))
                sqlStatement=sqlStatement.concat("WHERE " +whereIsNull);
            stmt=con.prepareStatement(sqlStatement+" order by CODE");

            // Only the generated clause carries placeholders, so nothing is bound when getSQLWhere
            // returned null.
            if(sqlWhere!=null)
                doBindVariables(stmt, sc);
            rs=stmt.executeQuery();

            // The license list is fetched once per call, not per row. In unlicensed mode it stays
            // empty and is never consulted.
            List<Dialogs> licensedDialogs=new ArrayList<>();
            if(bLicensedOnly) {
                licensedDialogs=serverMgr.getDialogsPerPlant(plantID);
            }

            // Keys are the IDs of every row read, including rows later rejected as unlicensed.
            // Values start as null and are filled by loadDescriptionsForMultipleDialogs.
            Map<Long, List<DescriptionObject>> hmDescriptionObjects = new HashMap<>();
            int idx;
            while(rs.next()){
                // Only the ID and CODE are read at first, so the license decision can be made
                // before the remaining columns. idx is left at 3 for
                // configureLicensedDialogFromResultSet.
                idx = 1;
                Dialogs dialog = new Dialogs(rs.getLong(idx++));
                dialog.setCode(rs.getString(idx++));
                // In licensed mode Presort and OutscanSort are dropped outright, before any
                // license lookup. They are not added to the description map either.
                if(bLicensedOnly && ("Presort".equals(dialog.getCode()) || "OutscanSort".equals(dialog.getCode()))) {
                    continue;
                }
                // Unlicensed mode accepts every row. Licensed mode starts from false and turns
                // true only on a license match.
                boolean bIsLicensed = !bLicensedOnly;
                if(bLicensedOnly) {
                    bIsLicensed = configureLicensedOnlyDialog(licensedDialogs, dialog, bIsLicensed);
                }
                if(bIsLicensed) {
                    configureLicensedDialogFromResultSet(dataArray, rs, idx, dialog);
                }
                hmDescriptionObjects.put(dialog.getID(), null);
            }
            // One IN query for all collected IDs instead of one query per dialog.
            loadDescriptionsForMultipleDialogs(hmDescriptionObjects);
            for(Dialogs dlg:dataArray){
                List<DescriptionObject> dialogDescriptions = hmDescriptionObjects.get(dlg.getID());
                // A null list means DIALOGS_DESC had no row for this dialog. The plain description
                // is then taken from whatever the dialog holds for EN_US.
                if(dialogDescriptions == null){
                    dlg.setDescription(dlg.getDescription("EN_US"));
                    continue;
                }

                dlg.setAllDescriptions(dialogDescriptions);
                for (DescriptionObject descriptionObject : dialogDescriptions) {
                    // Each language code gets its text. A null or empty stored description becomes
                    // the empty string.
                    dlg.setDescription(descriptionObject.getLanguage().getCode(),descriptionObject.getDescription() != null && !descriptionObject.getDescription().isEmpty() ? descriptionObject.getDescription() : "");
                }

                // The plain description is always the EN_US one, whatever the session language is.
                dlg.setDescription(dlg.getDescription("EN_US"));
            }
        }catch(Exception e){
            // If handle returns rather than throws, the method returns the dialogs collected so
            // far.
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return dataArray;
    }

    /**
     * Column order differs from LOAD: SYSTEMUSER_ID and TIMESTAMP come last, which
     * configureLicensedDialogFromResultSet depends on. The trailing newline lets callers append a
     * WHERE clause directly.
     */
    private String getCollectionSqlStatement() {
        return "select D.DIALOG_ID,\n"
                + "       D.CODE,\n"
                + "       D.ACTIVE,\n"
                + "       D.GRIDONLY,\n"
                + "       D.DIALOGONLY,\n"
                + "       D.GARMENTSCAN,\n"
                + "       D.ORPACKSCAN,\n"
                + "       D.CONTAINERSCAN,\n"
                + "       D.CONFPRINTPREVIEW,\n"
                + "       D.RESIDENTIALITEMSCAN,\n"
                + "       D.DIALOGTYPE,\n"
                + "       D.REPORTTYPE,\n"
                + "       D.REPORTSERVERCLUSTER_ID,\n"
                + "       D.DEFINEUSERINSTRUCTIONS,\n"
                + "       D.FLEXFIELDS,\n"
                + "       D.SYSTEMUSER_ID,\n"
                + "       D.TIMESTAMP\n"
                + "  from DIALOGS D\n";
    }

    /**
     * Returns true on the first license entry whose code equals the dialog code. It also returns
     * true for a dialog of type 5 coded Issue when a license entry's code merely begins with
     * Issue. On a match it copies the demo flag, demo end date and single-task flag from that
     * entry. With no match, the incoming bIsLicensed is returned unchanged and the dialog is left
     * untouched.
     */
    private boolean configureLicensedOnlyDialog(List<Dialogs> licensedDialogs, Dialogs dialog, boolean bIsLicensed) {
        Iterator<Dialogs> it = licensedDialogs.iterator();
        while(it.hasNext()) {
            Dialogs licensedDialog = it.next();
            if(licensedDialog.getCode().equals(dialog.getCode())
                    || (dialog.getDialogType() == 5
                            && "Issue".equals(dialog.getCode())
                            && licensedDialog.getCode().startsWith("Issue"))) {
                bIsLicensed = true;
                dialog.setDemo(licensedDialog.isDemo());
                dialog.setDemoEndDate(licensedDialog.getDemoEndDate());
                dialog.setSingleTask(licensedDialog.isSingleTask());
                break;
            }
        }
        return bIsLicensed;
    }

    /**
     * Continues reading the row at idx 3 in getCollectionSqlStatement order, from ACTIVE at 3
     * through TIMESTAMP at 17, and then adds the dialog to the result. Any flag value other than
     * Y, including NULL, becomes false. A NULL cluster or system user leaves that property as the
     * Dialogs constructor set it.
     */
    private void configureLicensedDialogFromResultSet(List<Dialogs> dataArray, ResultSet rs, int idx, Dialogs dialog)
            throws SQLException {
        dialog.setActive("Y".equals(rs.getString(idx++)));
        dialog.setGridOnly("Y".equals(rs.getString(idx++)));
        dialog.setDialogOnly("Y".equals(rs.getString(idx++)));
        dialog.setGarmentScan("Y".equals(rs.getString(idx++)));
        dialog.setOrPackScan("Y".equals(rs.getString(idx++)));
        dialog.setContainerScan("Y".equals(rs.getString(idx++)));
        dialog.setConfPrintPreview("Y".equals(rs.getString(idx++)));
        dialog.setResidentialItemScan("Y".equals(rs.getString(idx++)));
        dialog.setDialogType(rs.getInt(idx++));
        dialog.setReportType(rs.getInt(idx++));
        long id = rs.getLong(idx++);
        // wasNull must be checked right after getLong, because getLong returns 0 for NULL.
        if(!rs.wasNull()) {
            dialog.setReportServerCluster(new ReportServerCluster(id));
        }
        dialog.setDefineUserInstructions(rs.getInt(idx++));
        dialog.setFlexFields("Y".equals(rs.getString(idx++)));
        id = rs.getLong(idx++);
        if(!rs.wasNull()) {
            dialog.setSystemUserID(id);
        }
        // The last column, so idx is not advanced.
        dialog.setTimestamp(rs.getTimestamp(idx));
        dataArray.add(dialog);
    }

    /**
     * Fills each map value with the DIALOGS_DESC rows of its dialog ID, changing the map in place.
     * An empty map returns at once, so no IN list with zero entries is ever built. IDs without
     * description rows keep their null value.
     */
    private void loadDescriptionsForMultipleDialogs(Map<Long, List<DescriptionObject>> hashMap) throws ServerArchipelException {
        if(hashMap.isEmpty()){
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =
                    "select DIALOG_ID, LICENSE_LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from DIALOGS_DESC where " + prepareConditionsForSqlInSplitted("DIALOG_ID", hashMap.size());
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            for (Map.Entry<Long, List<DescriptionObject>> dlg : hashMap.entrySet()) {
                stmt.setLong(index++, dlg.getKey());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The fresh list is used only for the first row of a dialog, while its map value
                // is still null. Later rows append to the list already stored.
                List<DescriptionObject> descrObjects = new ArrayList<>();
                index = 1;
                long dlgId = rs.getLong(index++);
                if (hashMap.get(dlgId) != null) {
                    descrObjects = hashMap.get(dlgId);
                }
                Language language = new Language(rs.getLong(index++));
                // One license-language load per description row. For example, 20 dialogs with 3
                // languages each give 60 loads.
                pdLicenseLanguage.load(language);
                DescriptionObject descriptionObject = new DescriptionObject();
                descriptionObject.setLanguage(language);
                descriptionObject.setDescription(rs.getString(index++));
                descriptionObject.setSystemUserID(rs.getLong(index++));
                descriptionObject.setTimestamp(rs.getTimestamp(index++));
                descrObjects.add(descriptionObject);
                hashMap.put(dlgId, descrObjects);
            }
        }catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
    }


    /**
     * Binds the ID as parameter 1 and then reuses idx, now 2, as the result column index, so
     * reading starts at CODE. The statement belongs to the caller and only the result set is
     * closed here. A missing row throws an SQLException with NO_DATA_FOUND.
     */
    public void loadInfo(PreparedStatement stmt, Dialogs obj) throws Exception{
        Dialogs dialog=obj;
        int idx=1;

        stmt.setLong(idx++, dialog.getID());

        ResultSet rs=null;
        try{
            rs=stmt.executeQuery();
            if(rs.next()){
                dialog.setCode(rs.getString(idx++));
                dialog.setActive("Y".equals(rs.getString(idx++)));
                dialog.setGridOnly("Y".equals(rs.getString(idx++)));
                dialog.setDialogOnly("Y".equals(rs.getString(idx++)));
                dialog.setGarmentScan("Y".equals(rs.getString(idx++)));
                dialog.setOrPackScan("Y".equals(rs.getString(idx++)));
                dialog.setContainerScan("Y".equals(rs.getString(idx++)));
                dialog.setConfPrintPreview("Y".equals(rs.getString(idx++)));
                dialog.setResidentialItemScan("Y".equals(rs.getString(idx++)));
                // getLong turns a NULL system user into 0 here, unlike the collection path, which
                // leaves the value unset.
                dialog.setSystemUserID(rs.getLong(idx++));
                dialog.setTimestamp(rs.getTimestamp(idx++));
                dialog.setDialogType(rs.getInt(idx++));
                dialog.setReportType(rs.getInt(idx++));
                long id = rs.getLong(idx++);
                // Unlike the collection path, a NULL cluster explicitly clears any cluster the
                // object already held.
                if(rs.wasNull()){
                    dialog.setReportServerCluster(null);
                }else{
                    dialog.setReportServerCluster(new ReportServerCluster(id));
                }
                dialog.setDefineUserInstructions(rs.getInt(idx++));
                dialog.setFlexFields("Y".equals(rs.getString(idx++)));
                ArrayList<DescriptionObject> dialogDescriptions = pdDescriptionObject.loadDescList(dialog.getID());
                dialog.setAllDescriptions(dialogDescriptions);
                for (DescriptionObject descriptionObject : dialogDescriptions) {
                    // Per-language text comes from the first entry of each DescriptionObject's
                    // description list, or the empty string when that list is null or empty.
                    dialog.setDescription(descriptionObject.getLanguage().getCode(), descriptionObject.getDescriptionList() != null && !descriptionObject.getDescriptionList().isEmpty() ? descriptionObject.getDescriptionList().get(0) : "");
                }
            }else{
                throw new SQLException("", "", ExceptionHandlerServer .NO_DATA_FOUND);
            }
        }finally{
            DbUtils.close(rs);
        }
    }


    /**
     * Takes the next ID from getTableNextID, binds the 17 CREATE values, executes, and returns the
     * ID. No descriptions are written here, unlike store.
     */
    public long create(PreparedStatement stmt, Dialogs obj,long sysUserID) throws Exception{
        Dialogs dialog=obj;
        long id=0;

        id=getTableNextID("DIALOGS");
        int idx=1;
        stmt.setLong(idx++, id);
        // The new ID is put on the object before the insert runs, so the object carries it even if
        // execute fails.
        obj.setID(id);

        stmt.setString(idx++, dialog.getCode());
        stmt.setString(idx++, dialog.isActive() ? "Y" : "N");
        stmt.setString(idx++, dialog.isGridOnly() ? "Y" : "N");
        stmt.setString(idx++, dialog.isDialogOnly() ? "Y" : "N");
        stmt.setString(idx++, dialog.isGarmentScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isOrPackScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isContainerScan() ? "Y" : "N");
        stmt.setString(idx++, dialog.isConfPrintPreview() ? "Y" : "N");
        stmt.setString(idx++, dialog.isResidentialItemScan() ? "Y" : "N");
        stmt.setLong(idx++, sysUserID);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        stmt.setInt(idx++, dialog.getDialogType());
        stmt.setInt(idx++, dialog.getReportType());
        if(dialog.getReportServerCluster() == null)
            stmt.setNull(idx++, Types.NUMERIC);
        else
            stmt.setLong(idx++, dialog.getReportServerCluster().getID());
        stmt.setInt(idx++, dialog.getDefineUserInstructions());
        // FLEXFIELDS fills the 17th and last slot, so idx is not advanced.
        stmt.setString(idx, dialog.isFlexFields() ? "Y" : "N");

        stmt.execute();

        return id;
    }

    /**
     * Marks as inactive every dialog whose ID is not in idList, loading and storing each one
     * through the inherited load and store. A null or empty list selects and deactivates every
     * dialog. The IDs are written into the SQL text as numbers, not bound. For example, [3, 7]
     * gives "select DIALOG_ID from DIALOGS where not DIALOG_ID in ( 3, 7 )".
     */
    public void setDialogsToInactive(ArrayList<Long> idList) throws ServerArchipelException{
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{
            StringBuilder sqlStatement = null;
            if(idList!=null && !idList.isEmpty()){
                sqlStatement = new StringBuilder("select DIALOG_ID from DIALOGS where not DIALOG_ID in ( ");
                boolean first=true;
                Iterator it=idList.iterator();
                while(it.hasNext()){
                    Long l=(Long) it.next();
                    if(first){
                        first=false;
                        sqlStatement.append(l.toString());
                    }else{
                        sqlStatement.append(", ").append(l.toString());
                    }
                }
                sqlStatement.append(" )");
                // The built SQL is logged by wrapping it as a log-only exception. Nothing is
                // thrown.
                ExceptionHandlerServer.handleWithLogOnly(new Exception("PDDialogs.setDialogsToInactive"), "SQL=" + sqlStatement);
            }else 
                sqlStatement = new StringBuilder("select DIALOG_ID from DIALOGS ");
            stmt=con.prepareStatement(sqlStatement.toString());
            rs=stmt.executeQuery();
            long id=0;
            while(rs.next()){
                id=rs.getLong(1);
                Dialogs diag=new Dialogs(id);
                load(diag);
                diag.setActive(false);
                store(diag);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
    }


    /**
     * Returns each dialog that has at least one PREDEFINEDREPORT row. DISTINCT collapses the extra
     * rows the join produces when a dialog has several reports. The description is the one in the
     * session language, matched by LANGUAGE_ID through LICENSE_LANGUAGES and LANGUAGES by code.
     * When that is missing, NVL falls back to the EN_US text.
     */
    public ArrayList<Dialogs> getAllDialogsPredefinedReport() throws ServerArchipelException{
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList<Dialogs> al=new ArrayList<>();

        try{
            String sqlStatement="select distinct D.DIALOG_ID,\n"+
                            "                D.CODE,\n"+
                            "                NVL((select DD.DESCRIPTION\n"+
                            "                      from DIALOGS_DESC DD\n"+
                            "                      join LICENSE_LANGUAGES LL\n"+
                            "                        on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\n"+
                            "                      join LANGUAGES L\n"+
                            "                        on LL.CODE = L.CODE\n"+
                            "                     where DD.DIALOG_ID = D.DIALOG_ID\n"+
                            "                       and L.LANGUAGE_ID = ?),\n"+
                            "                    (select DD.DESCRIPTION\n"+
                            "                       from DIALOGS_DESC DD\n"+
                            "                       join LICENSE_LANGUAGES LL\n"+
                            "                         on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\n"+
                            "                       join LANGUAGES L\n"+
                            "                         on LL.CODE = L.CODE\n"+
                            "                      where DD.DIALOG_ID = D.DIALOG_ID\n"+
                            "                        and L.CODE = ?)),\n"+
                            "                D.DIALOGTYPE,\n"+
                            "                D.REPORTTYPE,\n"+
                            "                D.ACTIVE,\n"+
                            "                D.ORPACKSCAN,\n"+
                            "                D.CONFPRINTPREVIEW,\n"+
                            "                D.DEFINEUSERINSTRUCTIONS\n"+
                            "  from DIALOGS D, PREDEFINEDREPORT PDR\n" +
            " where D.DIALOG_ID = PDR.DIALOG_ID\n" +
            " order by D.CODE";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setString(2, "EN_US");
            rs=stmt.executeQuery();

            int index;
            while(rs.next()){
                index = 1;
                Dialogs dialog = new Dialogs();
                dialog.setID(rs.getLong(index++));
                dialog.setCode(rs.getString(index++));
                String desc = rs.getString(index++);
                // A null or empty description adds no DescriptionObject at all.
                if(desc != null && !"".equals(desc))
                    dialog.addDescription(new DescriptionObject('\u0020', getSession().getCurrentLanguage(), desc));
                dialog.setDialogType(rs.getInt(index++));
                dialog.setReportType(rs.getInt(index++));
                dialog.setActive(rs.getBoolean(index++));
                dialog.setOrPackScan(rs.getBoolean(index++));
                dialog.setConfPrintPreview(rs.getBoolean(index++));
                dialog.setDefineUserInstructions(rs.getInt(index++));
                al.add(dialog);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Lists the predefined reports of one dialog, ordered by report file name, each linked to a
     * Dialogs carrying that ID and code. An ID of zero or less returns an empty list without
     * touching the database. The module check runs once per call.
     */
    public ArrayList<PredefinedReport> getAllPredefinedReportForDialog(long dialogID) throws ServerArchipelException{
        if(dialogID <= 0){
            return new ArrayList<>();
        }
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList<PredefinedReport> al=new ArrayList<>();
        boolean hasLoadOptimizer = systemSettingsAndModulesMgr.hasModule(ABSModules.LOADOPTIMIZER);
        try{
            String sqlStatement="select PR.PREDEFINEDREPORT_ID,\n" +
            "       PR.RPTFILENAME,\n" +
            "       PR.ENDESCRIPTION,\n" +
            "       PR.NLDESCRIPTION,\n" +
            "       PR.GEDESCRIPTION,\n" +
            "       D.CODE\n"+
            "  from PREDEFINEDREPORT PR, DIALOGS D\n" +
            " where PR.DIALOG_ID = D.DIALOG_ID\n" +
            "   and PR.DIALOG_ID = ?\n" +
            " order by PR.RPTFILENAME";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setLong(1, dialogID);
            rs=stmt.executeQuery();

            int index;
            while(rs.next()){
                PredefinedReport reportSettings = new PredefinedReport();
                index = 1;
                reportSettings.setID(rs.getLong(index++));
                reportSettings.setRptFileName(rs.getString(index++));
                reportSettings.setEnDescription(rs.getString(index++));
                reportSettings.setNlDescription(rs.getString(index++));
                reportSettings.setGeDescription(rs.getString(index++));
                reportSettings.setDialogs(new Dialogs(dialogID));
                reportSettings.getDialogs().setCode(rs.getString(index));
                // Without the LOADOPTIMIZER module, the OptimizedLoadPackingDoc report is left out
                // of the list.
                if(!hasLoadOptimizer && "OptimizedLoadPackingDoc".equals(reportSettings.getRptFileName()))
                    continue;
                al.add(reportSettings);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Maps a selection-criteria property to the column used in generated WHERE clauses. Matching
     * is exact and case-sensitive, and the accepted spellings vary: active is lower case,
     * DIALOGTYPE is upper case, and report type is accepted in both cases. Any other name, such as
     * dialogtype, throws IllegalArgumentException. Only code is qualified with the D alias used by
     * the dialog queries.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if("active".equals(property)) {
            return "active";
        }
        if("code".equals(property)) {
            return "D.CODE";
        }
        if("confprintpreview".equals(property)) {
            return "CONFPRINTPREVIEW";
        }
        if("DIALOGTYPE".equals(property)) {
            return "DIALOGTYPE";
        }
        if("reporttype".equals(property) || "REPORTTYPE".equals(property)) {
            return "REPORTTYPE";
        }
        if("REPORTSERVERCLUSTER_ID".equals(property)) {
            return "REPORTSERVERCLUSTER_ID";
        }
        if("DEFINEUSERINSTRUCTIONS".equals(property)) {
            return "DEFINEUSERINSTRUCTIONS";
        }
        if("FLEXFIELDS".equals(property)) {
            return "FLEXFIELDS";
        }
        throw new IllegalArgumentException("Wrong property : "+property);
    }

    /**
     * Follows business unit to plant to language to get the code of the plant's language. EN_US is
     * returned when there is no session, no business unit or a non-positive business-unit ID, when
     * no row is found, when the code is null or empty, and when a handled failure returns.
     */
    @Override
    public String getLanguageCodeForCurrentBusinessUnit() throws ServerArchipelException{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        if(getSession() == null || getSession().getCurrentBusinessUnit() == null || getSession().getCurrentBusinessUnit().getID() <= 0){
            return "EN_US";
        }
        try{
            Connection con=Transaction.getConnection();
            String sqlStatement =   "select L.CODE\n"+
                                            "  from BUSINESSUNIT BU, PLANT P, LANGUAGES L\n"+
                                            " where BU.BUSINESSUNIT_ID = ?\n"+
                                            "   and BU.PLANT_ID = P.PLANT_ID\n"+
                                            "   and P.LANGUAGE_ID = L.LANGUAGE_ID";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
            rs=stmt.executeQuery();
            if(rs.next()){
                String languageCode = rs.getString(1);
                return languageCode == null || languageCode.isEmpty() ? "EN_US" : languageCode;
            }
            else
                return "EN_US";
        }catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return "EN_US";
    }

    /**
     * Without dates, a null sc makes the delegate return an empty list.
     */
    @Override
    public List<Dialogs> getDialogsForComboBox(SelectionCriteria sc) throws ServerArchipelException{
        return getDialogsForComboBox(sc, null, null);
    }

    /**
     * Lists the dialogs reachable from the menus of the session user's group, each with a single
     * description. Parameter 1 is always the system user profile ID. When getSQLWhere yields a
     * clause, the criteria bind from position 2 and the dates are ignored. Otherwise the SQL
     * carries two date placeholders, so both fromDate and toDate must then be given. Only
     * SQLException is handled here.
     */
    @Override
    public List<Dialogs> getDialogsForComboBox(SelectionCriteria sc, Date fromDate, Date toDate) throws ServerArchipelException{
        ArrayList<Dialogs> result = new ArrayList<>();
        // Returns an empty list without any query when neither criteria nor dates are given.
        if(sc == null && fromDate == null && toDate == null){
            return result;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String languageCode = getLanguageCodeForCurrentBusinessUnit();
        try {
            String sqlWhere=getSQLWhere(sc);
            String sqlStatement = getDialogsForComboBoxSqlStatement(sqlWhere);

            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            if (sqlWhere != null)
                doBindVariables(index, stmt, sc);
            else {
                if (fromDate != null)
                    stmt.setDate(index++, fromDate);
                if (toDate != null)
                    stmt.setDate(index++, toDate);
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                Dialogs dlg = new Dialogs();
                index = 1;
                dlg.setID(rs.getLong(index++));
                dlg.setCode(rs.getString(index++));
                // The third column is the LISTAGG string of CODE/DESCRIPTION pairs joined by
                // semicolons, for example "DE_DE/Auftraege;EN_US/Orders". Splitting on ';' assumes
                // that no description contains a semicolon.
                String dialogsDescriptions = rs.getString(index);
                String[] dialogDescriptionsForLanguage = dialogsDescriptions.split(";");
                // The business unit's language is tried first, then EN_US. If neither is present
                // the description stays null.
                String descrL = getDialogDescriptionForLanguage(languageCode, dialogDescriptionsForLanguage);
                if (descrL == null)
                    descrL = getDialogDescriptionForLanguage("EN_US", dialogDescriptionsForLanguage);

                dlg.setDescription(descrL);
                result.add(dlg);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Scans the pairs in order and splits each one at its first slash. It returns the text after
     * the slash for the first pair whose code equals languageCode exactly, or null when none
     * matches. For "EN_US/Orders", indexOf gives 5, substring(0, 5) is "EN_US" and the result is
     * "Orders". A pair without a slash makes substring throw.
     */
    private String getDialogDescriptionForLanguage(String languageCode, String[] dialogDescriptionsForLanguage) {
        for (String dialogDescriptionForLanguage : dialogDescriptionsForLanguage) {
            int indexOfSeparator = dialogDescriptionForLanguage.indexOf('/');
            if(languageCode.equals(dialogDescriptionForLanguage.substring(0, indexOfSeparator))){
                return dialogDescriptionForLanguage.substring(indexOfSeparator + 1);
            }
        }


        return null;
    }

    /**
     * Builds the combo-box query. A dialog qualifies when the user's group reaches it through
     * menu, menu group and menu item, and neither the menu group nor the item is flagged VISIBLE =
     * 'N' for that group. DISTINCT and GROUP BY keep one row per dialog despite the joins. Without
     * criteria, the dialog must also have an ABSLOGPROCESSJOB on a plant of one of the group's
     * business units. That job must start within the half-open interval from fromDate up to, but
     * not including, toDate.
     */
    private static String getDialogsForComboBoxSqlStatement(String sqlWhere) {
        return   "select distinct D.DIALOG_ID," +
                             "                   D.CODE," +
                             "                  (select LISTAGG(TEMP.CODE || '/' || TEMP.DESCRIPTION, ';') WITHIN group(order by TEMP.CODE)" +
                             "                     from (select distinct LL.CODE, DD.DESCRIPTION" +
                             "                             from LICENSE_LANGUAGES LL, DIALOGS_DESC DD" +
                             "                            where DD.DIALOG_ID = D.DIALOG_ID" +
                             "                              and DD.LICENSE_LANGUAGE_ID =" +
                             "                                  LL.LICENSE_LANGUAGE_ID) TEMP)" +
                             "     from DIALOGS                     D," +
                             "          USERGROUP                   UG," +
                             "          SYSTEMUSER                  SU," +
                             "          MENUSPERUSERGROUP           MPUG," +
                             "          MENU                        M," +
                             "          MENUGROUP                   MG," +
                             "          MENUITEM                    MI," +
                             "          BUSINESSUNITSPERUSERGROUP   BUPUG," +
                             "          BUSINESSUNIT                BU" +
                             "    where not exists (select 1" +
                             "                        from MENUGROUPSPERUSERGROUP" +
                             "                       where USERGROUP_ID = MPUG.USERGROUP_ID" +
                             "                         and MENUGROUP_ID = MG.MENUGROUP_ID" +
                             "                         and VISIBLE = 'N')" +
                             "      and not exists (select 1" +
                             "                        from ACCESSRIGHTSPERUSERGROUP" +
                             "                       where USERGROUP_ID = MPUG.USERGROUP_ID" +
                             "                         and MENUITEM_ID = MI.MENUITEM_ID" +
                             "                         and VISIBLE = 'N')" +
                             "   and SU.USERGROUP_ID = UG.USERGROUP_ID" +
                             "   and SU.SYSTEMUSER_ID = ?" +
                             "   and MPUG.USERGROUP_ID = UG.USERGROUP_ID" +
                             "   and MPUG.MENU_ID = M.MENU_ID" +
                             "   and MG.MENU_ID = M.MENU_ID" +
                             "   and MI.MENUGROUP_ID = MG.MENUGROUP_ID" +
                             "   and D.DIALOG_ID = MI.DIALOG_ID" +
                             "   and BUPUG.USERGROUP_ID = UG.USERGROUP_ID" +
                             "   and BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID" +
                             (sqlWhere != null ?
                                     " and " + sqlWhere :
                                     "   and exists (select 1" +
                                             "                 from ABSLOGPROCESSJOB alpj" +
                                             "                where alpj.DIALOG_ID = D.DIALOG_ID" +
                                             "                  and alpj.PLANT_ID = BU.PLANT_ID" +
                                             "                  and ? <= alpj.STARTTIMESTAMP and alpj.STARTTIMESTAMP < ?)") +
                                     " group by D.DIALOG_ID, D.CODE";
    }

    /**
     * Lists the active dialogs of one dialog type, in no fixed order. Each description comes from
     * a separate getDialogDescription query per row, run while this result set is still open, in
     * the session language with EN_US as the fallback.
     */
    public ArrayList<Dialogs> getWebDialogsForComboBox(int type) throws ServerArchipelException{
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList<Dialogs> al=new ArrayList<>();

        try{
            String sqlStatement = "select D.DIALOG_ID, D.CODE\n"+
                                          "  from DIALOGS D\n" +
                                          " where D.DIALOGTYPE = ?\n" +
                                          "   and D.ACTIVE = 'Y'";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setInt(1, type);
            rs=stmt.executeQuery();

            int index;
            while(rs.next()){
                Dialogs dlg=new Dialogs();
                index = 1;
                dlg.setID(rs.getLong(index++));
                dlg.setCode(rs.getString(index));
                dlg.setDialogType(type);
                dlg.setDescription(getDialogDescription(Transaction.getConnection(), getSession().getCurrentLanguage().getCode(), dlg.getID()));
                al.add(dlg);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Lists the active web menu dialogs of active web menu groups. The dialog description is the
     * web menu dialog's text in the session language, or the dialog's EN_US description when that
     * text is NULL. The same language ID is bound to both language placeholders.
     */
    public ArrayList<WebMenuDialog> getAllWebDialogsForComboBox() throws ServerArchipelException{
        Connection con=Transaction.getConnection();
        PreparedStatement stmt=null;
        ResultSet rs=null;
        ArrayList<WebMenuDialog> al=new ArrayList<>();

        try{
            String sqlStatement="select WMD.WEBMENUDIALOG_ID,\n" +
            "       D.DIALOGTYPE,\n" +
            "       (select WMDD.DESCRIPTION\n" +
            "          from WEBMENUDIALOG_DESC WMDD\n" +
            "         where WMDD.WEBMENUDIALOG_ID = WMD.WEBMENUDIALOG_ID\n" +
            "           and WMDD.LANGUAGE_ID = ?),\n" +
            "       (select DD.DESCRIPTION\n" +
            "          from DIALOGS_DESC DD\n" +
            "          join LICENSE_LANGUAGES LL\n" +
            "            on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\n" +
            "         where DD.DIALOG_ID = D.DIALOG_ID\n" +
            "           and LL.CODE = 'EN_US'),\n" +
            "       (select WMGD.DESCRIPTION\n" +
            "          from WEBMENUGROUP_DESC WMGD\n" +
            "         where WMGD.WEBMENUGROUP_ID = WMG.WEBMENUGROUP_ID\n" +
            "           and WMGD.LANGUAGE_ID = ?)\n" +
            "  from WEBMENUDIALOG WMD\n" +
            "  join DIALOGS D\n" +
            "    on D.DIALOG_ID = WMD.DIALOG_ID, WEBMENUGROUP WMG\n" +
            " where WMD.WEBMENUGROUP_ID = WMG.WEBMENUGROUP_ID\n" +
            "   and WMG.ACTIVE = 'Y'\n" +
            "   and WMD.ACTIVE = 'Y'";
            stmt=con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            stmt.setLong(index, getSession().getCurrentLanguage().getID());
            rs=stmt.executeQuery();

            String description;
            while(rs.next()){
                WebMenuDialog webMenuDialog=new WebMenuDialog();
                index = 1;
                webMenuDialog.setID(rs.getLong(index++));
                webMenuDialog.setDialog(new Dialogs());
                webMenuDialog.getDialog().setDialogType(rs.getInt(index++));
                description=rs.getString(index++);
                // wasNull refers to the column just read, so when the session-language text is
                // missing the next column supplies the description instead.
                if(rs.wasNull()){
                    webMenuDialog.getDialog().setDescription(rs.getString(index++));
                }else{
                    webMenuDialog.getDialog().setDescription(description);
                }
                // A non-null value at the current column index is appended to the description in
                // parentheses.
                description=rs.getString(index);
                if(!rs.wasNull()){
                    webMenuDialog.getDialog().setDescription(webMenuDialog.getDialog().getDescription()+" (" +description+ ")");
                }
                al.add(webMenuDialog);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Runs on the connection the caller passes in and returns the dialog's description in
     * languageCode, or the EN_US one through NVL. It returns "" when the dialog ID does not exist.
     * It returns null when the dialog exists but has neither description.
     */
    public String getDialogDescription(Connection con, String languageCode, long dialogID) throws ServerArchipelException{
        PreparedStatement stmt=null;
        ResultSet rs=null;

        try{
            String sqlStatement="select NVL((select DD.DESCRIPTION\n" +
            "             from DIALOGS_DESC DD\n" +
            "             join LICENSE_LANGUAGES L\n" +
            "               on DD.LICENSE_LANGUAGE_ID = L.LICENSE_LANGUAGE_ID\n" +
            "            where DD.DIALOG_ID = D.DIALOG_ID\n" +
            "              and L.CODE = ?),\n" +
            "           (select DD.DESCRIPTION\n" +
            "              from DIALOGS_DESC DD\n" +
            "              join LICENSE_LANGUAGES L\n" +
            "                on DD.LICENSE_LANGUAGE_ID = L.LICENSE_LANGUAGE_ID\n" +
            "             where DD.DIALOG_ID = D.DIALOG_ID\n" +
            "               and L.CODE = ?)) DESCRIPTION\n" +
            "  from DIALOGS D\n" +
            " where D.DIALOG_ID = ?";
            stmt=con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setString(index++, languageCode);
            stmt.setString(index++, "EN_US");
            stmt.setLong(index, dialogID);
            rs=stmt.executeQuery();

            if(rs.next())
                return rs.getString(1);
            else
                return "";
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return "";
    }

    /**
     * Replaces the dialog's descriptions with those loaded by the helper. An SQLException is only
     * logged, and the dialog then gets a null description list.
     */
    public void loadDetails(Dialogs obj) throws ServerArchipelException{
        Dialogs dialog=obj;
        ArrayList<DescriptionObject> descriptions = null;
        try{
            descriptions=pdDescriptionObject.loadDecs(dialog.getID());
        }catch(SQLException s){
            ExceptionHandlerServer .handleWithLogOnly(s, s.getMessage());
        }
        dialog.setAllDescriptions(descriptions);
    }

    /**
     * Returns only the ID, FLEXFIELDS flag and code of the dialog with the given code, or null
     * when none exists. If several rows share the code, the first one the database returns is
     * used.
     */
    public Dialogs getDialogForCode(String code) throws ServerArchipelException{

        PreparedStatement stmt=null;
        ResultSet rs=null;
        Dialogs dialog=null;
        try{
            Connection con=Transaction.getConnection();
            String sqlStatement="select D.DIALOG_ID, D.FLEXFIELDS from DIALOGS D where D.CODE = ?";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setString(1, code);
            rs=stmt.executeQuery();
            if(rs.next()){
                dialog=new Dialogs(rs.getLong(1));
                dialog.setFlexFields("Y".equals(rs.getString(2)));
                dialog.setCode(code);
            }

        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return dialog;
    }

    /**
     * Returns "" when no dialog has this ID, and null when the stored CODE is NULL.
     */
    public String getDialogCode(long dialogID) throws ServerArchipelException{
        PreparedStatement stmt=null;
        ResultSet rs=null;
        String code = "";
        try{
            Connection con=Transaction.getConnection();
            String sqlStatement="select D.CODE from DIALOGS D where D.DIALOG_ID = ? ";
            stmt=con.prepareStatement(sqlStatement);
            stmt.setLong(1, dialogID);
            rs=stmt.executeQuery();
            if(rs.next()){
                code=rs.getString(1);
            }
        }catch(Exception e){
            ExceptionHandlerServer .handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return code;
    }

    /**
     * Applies the same matching rule as configureLicensedOnlyDialog against the license of the
     * current business unit's plant, which is fetched on every call. Without a match the dialog's
     * demo and single-task fields are left unchanged.
     */
    @Override
    public void loadInfoFromLicense(Dialogs dialog) {
        List<Dialogs> licensedDialogs = serverMgr.getDialogsPerPlant(getSession().getCurrentBusinessUnit().getPlant().getID());
        for (Dialogs dialogFromLicense : licensedDialogs) {
            if(dialogFromLicense.getCode().equals(dialog.getCode()) || (dialog.getDialogType() == 5 && "Issue".equals(dialog.getCode()) && dialogFromLicense.getCode().startsWith("Issue"))) {
                dialog.setDemo(dialogFromLicense.isDemo());
                dialog.setDemoEndDate(dialogFromLicense.getDemoEndDate());
                dialog.setSingleTask(dialogFromLicense.isSingleTask());
                break;
            }
        }
    }

    public List<Dialogs> getAllDialogsMinimalInfo() throws ServerArchipelException{

        PreparedStatement stmt=null;
        ResultSet rs=null;
        List<Dialogs> dbDialogs = new ArrayList<>();
        try{
            Connection con = Transaction.getConnection();
            String sqlStatement="select D.DIALOG_ID, D.CODE from DIALOGS D ";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            while(rs.next()){
                Dialogs dialog = new Dialogs(rs.getLong(1));
                dialog.setCode(rs.getString(2));
                dbDialogs.add(dialog);
            }
        }catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return dbDialogs;
    }

    /**
     * Brings DIALOGS_DESC in line with the texts in dialogs.getDialogsDescriptions(), using
     * dialogsDescriptions as a snapshot keyed by dialog ID and then license-language ID, as built
     * by retrieveDialogsDescriptions. A missing row is inserted. An existing row is rewritten only
     * if its SYSTEMUSER_ID is 0 and its text differs, so rows a user has edited are kept. Both
     * statements are prepared once and reused for every language.
     */
    @Override
    public void synchronizeDialogDescriptions(Dialogs dialogs, Map<String, Long> licenseLanguagesIDs, Map<Long, Map<Long, DialogDescriptionDTO>> dialogsDescriptions) throws ServerArchipelException {
        PreparedStatement stmtInsert = null;
        PreparedStatement stmtUpdate = null;
        String sqlStatementInsert = "insert into DIALOGS_DESC\n"+
                                                "  (DIALOG_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, LICENSE_LANGUAGE_ID)\n"+
                                                "values\n"+
                                                "  (?, ?, ?, ?, ?)";
        String sqlStatementUpdate =     "update DIALOGS_DESC DD\n"+
                                                    "   set DD.DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?\n"+
                                                    " where DD.DIALOG_ID = ?\n"+
                                                    "   and DD.SYSTEMUSER_ID = ?\n"+
                                                    "   and DD.LICENSE_LANGUAGE_ID = ?";
        try {
            Connection con = Transaction.getConnection();
            stmtInsert = con.prepareStatement(sqlStatementInsert);
            stmtUpdate = con.prepareStatement(sqlStatementUpdate);

            for (Map.Entry<String, String> dialogDescriptionEntry : dialogs.getDialogsDescriptions().entrySet()) {
                long dialogID = dialogs.getID();
                // Unboxing to long requires every language code in the dialog's descriptions to be
                // present in licenseLanguagesIDs.
                long licenseLanguageID = licenseLanguagesIDs.get(dialogDescriptionEntry.getKey());
                Map<Long, DialogDescriptionDTO> dialogDescriptions = dialogsDescriptions.get(dialogID);
                DialogDescriptionDTO dialogDescription = (dialogDescriptions != null) ? dialogDescriptions.get(licenseLanguageID) : null;
                if(dialogDescription == null) {
                    insertDialogDescriptions(dialogs, stmtInsert, dialogDescriptionEntry.getValue(), licenseLanguageID);
                } else if(dialogDescription.getSystemUserID() == 0 && !dialogDescription.getDescription().equals(dialogDescriptionEntry.getValue())) {
                    updateDialogDescription(dialogs, stmtUpdate, dialogDescriptionEntry.getValue(), licenseLanguageID);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmtInsert);
            DbUtils.close(stmtUpdate);
        }
    }

    /**
     * Inserts one description with SYSTEMUSER_ID 0, which marks it as synchronized rather than
     * user-edited. A duplicate-key error means the row already exists and is ignored; any other
     * SQLException propagates to the caller's handler.
     */
    private void insertDialogDescriptions(Dialogs dialogs, PreparedStatement stmtInsert, String dialogDescription, long licenseLanguageID) throws SQLException {
        try {
            int index = 1;
            stmtInsert.setLong(index++, dialogs.getID());
            stmtInsert.setString(index++, dialogDescription);
            stmtInsert.setLong(index++, 0);
            stmtInsert.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmtInsert.setLong(index, licenseLanguageID);
            stmtInsert.executeUpdate();
        } catch (SQLException sqle) {
            //ignore duplicate errors
            if (sqle.getErrorCode() != ExceptionHandlerServer.DUP_VAL_ON_INDEX) {
                throw sqle;
            }
        }
    }

    /**
     * Writes SYSTEMUSER_ID 0 and also requires it to be 0 in the WHERE clause, so a row a user
     * edited after the snapshot is not overwritten. Zero updated rows is only logged.
     */
    private void updateDialogDescription(Dialogs dialogs, PreparedStatement stmtUpdate, String dialogDescription, long licenseLanguageID) throws SQLException {
        int index = 1;
        stmtUpdate.setString(index++, dialogDescription);
        stmtUpdate.setLong(index++, 0);
        stmtUpdate.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
        stmtUpdate.setLong(index++, dialogs.getID());
        stmtUpdate.setLong(index++, 0);
        stmtUpdate.setLong(index, licenseLanguageID);
        int recordsChanged = stmtUpdate.executeUpdate();
        if(recordsChanged == 0) {
            ExceptionHandler.addToLog("Could not update dialog " + dialogs.getID() + "/" + dialogs.getCode() + " for license language " + licenseLanguageID);
        }
    }

    /**
     * Maps each dialog code to its ID. If two rows share a code, the later row read replaces the
     * earlier one.
     */
    @Override
    public Map<String, Long> getDialogCodeToIDMapping() throws ServerArchipelException {
        PreparedStatement stmt=null;
        ResultSet rs=null;
        Map<String, Long> dialogCodeToIDMapping = new HashMap<>();
        try{
            Connection con = Transaction.getConnection();
            String sqlStatement="select D.DIALOG_ID, D.CODE from DIALOGS D ";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            while(rs.next()){
                long dialogID = rs.getLong(1);
                String dialogCode = rs.getString(2);
                dialogCodeToIDMapping.put(dialogCode, dialogID);
            }
        }catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(rs, stmt);
        }
        return dialogCodeToIDMapping;
    }

    /**
     * Loads every description row into a map of dialog ID to a map of license-language ID to its
     * system user and text. merge creates the inner map for a dialog's first row and folds later
     * rows into it. For example, rows (10, 1) and (10, 2) give {10: {1: ..., 2: ...}}.
     */
    @Override
    public Map<Long, Map<Long, DialogDescriptionDTO>> retrieveDialogsDescriptions() throws ServerArchipelException {
        Map<Long, Map<Long, DialogDescriptionDTO>> dialogDescriptions = new HashMap<>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =   "select D.DIALOG_ID,\n"+
                                            "       DD.LICENSE_LANGUAGE_ID,\n"+
                                            "       DD.SYSTEMUSER_ID,\n"+
                                            "       DD.DESCRIPTION\n"+
                                            "  from DIALOGS D\n"+
                                            "  join DIALOGS_DESC DD\n"+
                                            "    on D.DIALOG_ID = DD.DIALOG_ID";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            while(rs.next()) {
                int index = 1;
                long dialogID = rs.getLong(index++);
                long licenseLanguageID = rs.getLong(index++);
                DialogDescriptionDTO dialogDescription = new DialogDescriptionDTO(rs.getLong(index++), rs.getString(index));
                dialogDescriptions.merge(dialogID, createDialogDescriptionMappingForLicenseLanguage(licenseLanguageID, dialogDescription), this::updateDialogDescriptionMappingForLicenseLanguage);
            }
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return dialogDescriptions;
    }

    private Map<Long, DialogDescriptionDTO> createDialogDescriptionMappingForLicenseLanguage(long licenseLanguageID, DialogDescriptionDTO dialogDescription) {
        Map<Long, DialogDescriptionDTO> dialogDescriptionMappingForLicenseLanguage = new HashMap<>();
        dialogDescriptionMappingForLicenseLanguage.put(licenseLanguageID, dialogDescription);
        return dialogDescriptionMappingForLicenseLanguage;
    }

    /**
     * Merge function for retrieveDialogsDescriptions: it adds the new single-entry map into the
     * existing one and keeps the existing instance.
     */
    private Map<Long, DialogDescriptionDTO> updateDialogDescriptionMappingForLicenseLanguage(Map<Long, DialogDescriptionDTO> oldDialogDescriptionMappingForLicenseLanguage, Map<Long, DialogDescriptionDTO> newDialogDescriptionMappingForLicenseLanguage) {
        oldDialogDescriptionMappingForLicenseLanguage.putAll(newDialogDescriptionMappingForLicenseLanguage);
        return oldDialogDescriptionMappingForLicenseLanguage;
    }

    /**
     * Returns the session-language descriptions of the dialogs currently open in read-only mode,
     * joined by commas in alphabetical order. An empty list returns "" without a query. The codes
     * are passed to prepareConditionsForSqlInSplitted together with the list itself, and only the
     * language code is bound, as parameter 1. When no description matches, the aggregate row holds
     * NULL, which is returned as is.
     */
    @Override
    public String getOpenedDialogsInReadOnlyModeDescriptions() throws ServerArchipelException {
        List<String> openedDialogsInReadOnlyMode = ServerSessionMgr.getOpenedDialogsInReadOnlyMode();
        if(ABSSystemUtils.isEmpty(openedDialogsInReadOnlyMode)) {
            return "";
        }

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =   "select LISTAGG(DD.DESCRIPTION, ', ') WITHIN group(order by DD.DESCRIPTION)\n"+
                                            "  from DIALOGS D\n"+
                                            "  join DIALOGS_DESC DD\n"+
                                            "    on D.DIALOG_ID = DD.DIALOG_ID\n"+
                                            "  join LICENSE_LANGUAGES LL\n"+
                                            "    on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID\n"+
                                            " where " + prepareConditionsForSqlInSplitted("D.CODE", openedDialogsInReadOnlyMode, openedDialogsInReadOnlyMode.size()) + "\n"+
                                            "   and LL.CODE = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, getSession().getCurrentLanguage().getCode());
            rs = stmt.executeQuery();
            if(rs.next()) {
                return rs.getString(1);
            } else {
                return "";
            }
        } catch(Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return "";
    }
}
