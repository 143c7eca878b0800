/*
 * Maps garment flags between the FLAG table and Flag objects, and answers the flag lookups used by
 * dialogs, web, PDA and dispenser screens. The SQL texts set in the constructor fix the
 * placeholder and column order that create, store, loadInfo and readDataIntoObject follow, so a
 * column added to one must be added to all of them in the same position. The before and after
 * hooks bracket each write: a sound that has not been persisted yet is created first, and the
 * per-plant sort address is written after the FLAG row exists. Descriptions go through the
 * injected DescriptionObjectPDHelper, which is set to FLAG_DESC once after construction. The list
 * queries filter by flag type, automatic-flag status, web or PDA export and per-dialog or
 * per-plant flag options, and they open their statements on the connection from
 * Transaction.getConnection().
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.PlantFlagOptions;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Sound;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.id.ItemDispenseFlagDTO;
import obvatia.dto.ra.FlagDTO;
import obvatia.dto.rere.REREFlagDTO;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository for Flag; its only constructor dependency is the description helper, while the
 * SQL texts it inherits are filled in by the constructor below.
 */
@Repository
public final class PDFlag extends PersistenceDelegate<Flag> implements IPDFlag
{
    /**
     * Shared description helper; it is bound to the FLAG_DESC table in initialize, and store,
     * create and most list methods read or write flag descriptions through it.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    /**
     * Reads the sort address per flag in getCollection and writes it in the after-create and
     * after-store hooks, keyed by flag ID.
     */
    private PDSortAddressFlag        pdSortAddressFlag;
    
    /**
     * Sets the inherited statement texts. TABLE_FIELDS is reused by LOAD and by
     * getAllSelectableFlagsForDialog, so its column order is what readDataIntoObject expects.
     */
    @Autowired
    public PDFlag (DescriptionObjectPDHelper pdDescriptionObject)
    {
        this.pdDescriptionObject = pdDescriptionObject;
        
        // Twenty-three columns, matching getParams(23); create binds them in exactly this order,
        // starting with the generated FLAG_ID.
        CREATE = "insert into FLAG (FLAG_ID, FLAGTYPE, CODE, PRIORITY, COLOR, INCLUDEINCOMPLETNESSCHECK, SYSTEMUSER_ID, timestamp, \r\n" +
                 "   SOUND_ID, SHOWALWAYS, EXPORTTOGARMENTDISPENSER, EXPORTGDCODE, USEINWEBAPPLICATION, EXPORTTOPDA, SHOWONWASHLIST, \r\n" +
                 "   RECALLITEMFROMGARMDISP, ASSIGNFLAGCANCELSCAN, DEFAULTREASONCODE_ID, PROHIBITDELIVERY, TRANSFER, REPAIR, \r\n" +
                 "   LOSTANDFOUND, SERVICETYPE) values ("+getParams(23)+")";
        // the sort address sub-select expects the plant ID as first bind variable
        TABLE_FIELDS = " FLAG.FLAG_ID, FLAG.FLAGTYPE, FLAG.CODE, FLAG.PRIORITY, FLAG.COLOR, FLAG.INCLUDEINCOMPLETNESSCHECK, FLAG.SYSTEMUSER_ID, FLAG.TIMESTAMP,\r\n" +
                       "       FLAG.SOUND_ID, FLAG.SHOWALWAYS, FLAG.EXPORTTOGARMENTDISPENSER, FLAG.EXPORTGDCODE, FLAG.USEINWEBAPPLICATION, FLAG.EXPORTTOPDA, FLAG.SHOWONWASHLIST,\r\n" +
                       "       (select SAF.SORTADDRESS from SORTADDRESSPERFLAG SAF where SAF.PLANT_ID = ? and SAF.FLAG_ID = FLAG.FLAG_ID),\r\n" +
                       "       FLAG.RECALLITEMFROMGARMDISP, FLAG.ASSIGNFLAGCANCELSCAN, FLAG.DEFAULTREASONCODE_ID, FLAG.PROHIBITDELIVERY,\r\n" +
                       "       (select min(SELECTABLE) from AUTOMATICFLAG where AUTOMATICFLAG.FLAG_ID = FLAG.FLAG_ID),\r\n" +
                       "       FLAG.TRANSFER, FLAG.REPAIR, FLAG.LOSTANDFOUND, FLAG.SERVICETYPE ";
        // Two placeholders: the plant ID used by the sort-address sub-select in TABLE_FIELDS comes
        // first, then the flag ID; loadInfo binds them in that order.
        LOAD = "select " + TABLE_FIELDS + " from FLAG where FLAG.FLAG_ID = ? ";
        // Twenty-two SET placeholders followed by FLAG_ID as the twenty-third, which store binds
        // last.
        STORE = "update FLAG \r\n   set FLAGTYPE = ?, CODE = ?, PRIORITY = ?, COLOR = ?, INCLUDEINCOMPLETNESSCHECK = ?, SYSTEMUSER_ID = ?, timestamp = ?, \r\n" +
                "       SOUND_ID = ?, SHOWALWAYS = ?, EXPORTTOGARMENTDISPENSER = ?, EXPORTGDCODE = ?, USEINWEBAPPLICATION = ?, EXPORTTOPDA = ?, \r\n" +
                "       SHOWONWASHLIST = ?, RECALLITEMFROMGARMDISP = ?, ASSIGNFLAGCANCELSCAN = ?, DEFAULTREASONCODE_ID = ?, PROHIBITDELIVERY = ?, \r\n" +
                "       TRANSFER = ?, REPAIR = ?, LOSTANDFOUND = ?, SERVICETYPE = ? \r\n" +
                " where FLAG_ID = ? \r\n ";
        REMOVE = "delete from FLAG where FLAG_ID = ? ";
    }
    
    /**
     * Runs once after injection so that the helper targets FLAG_DESC before any description is
     * loaded or stored.
     */
    @PostConstruct
    public void initialize()
    {
    	pdDescriptionObject.initialize("FLAG_DESC");
    }

    /**
     * Binds the STORE update in SET order. Booleans become "Y"/"N", and missing sound or reason
     * code references become SQL NULL. If no row is updated, nothing further is written.
     */
    public void store(PreparedStatement stmt, Flag obj,long sysUserID) throws Exception
    {
        Flag flag = obj;
        int col=1;
        stmt.setShort(col++, flag.getFlagType());
        stmt.setString(col++, flag.getCode());
        stmt.setShort(col++, flag.getPriority());
        stmt.setString(col++, flag.getColor());
        stmt.setString(col++, flag.isIncludeInCompletnessCheck() ? "Y" : "N");
        stmt.setLong(col++, sysUserID);
        // The timestamp is taken from the application server clock at bind time, not from the
        // database.
        stmt.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
        
        // A flag without a sound stores NULL in SOUND_ID; actionsBeforeStorePO has already given a
        // new sound a real ID.
        if (flag.getSound() == null)
        {
            stmt.setNull(col++, Types.NUMERIC);
        }
        else
        {
            stmt.setLong(col++, flag.getSound().getID());
        }
        stmt.setString(col++, flag.isShowAlways() ? "Y" : "N");
        
        stmt.setString(col++, flag.isExportToGarmentDispenser() ? "Y" : "N");
        stmt.setString(col++, flag.getExportGDCode());
        
        stmt.setString(col++, flag.isUseInWebApplication() ? "Y" : "N");
        stmt.setString(col++, flag.isExportToPDA() ? "Y" : "N");
        stmt.setString(col++, flag.isPrintOnWashList() ? "Y" : "N");
        
        stmt.setString(col++, flag.isRecallItemsFromGD() ? "Y" : "N");
        stmt.setString(col++, flag.isAssignFlagCancelScan() ? "Y" : "N");
        
        if (flag.getDefaultReasonCode() == null)
        {
            stmt.setNull(col++, Types.NUMERIC);
        }
        else
        {
            // Only the reason code's ID is written; the ReasonCode object itself is not persisted
            // here.
            stmt.setLong(col++, flag.getDefaultReasonCode().getID());
        }
        
        stmt.setString(col++, flag.isProhibitDelivery() ? "Y" : "N");
        stmt.setInt(col++, flag.getTransfer());
        stmt.setString(col++, flag.isUsedForGarmentRepair() ? "Y" : "N");
        stmt.setString(col++, flag.isForLostAndFound() ? "Y" : "N");
        stmt.setInt(col++, flag.getServiceType());
        // By now col is 23, the WHERE FLAG_ID placeholder, because each of the 22 SET bindings
        // advanced it once.
        stmt.setLong(col, obj.getID());
        
        int rows = stmt.executeUpdate();
        // A missing flag row is reported as NO_DATA_FOUND, and descriptions are then left
        // untouched.
        if (rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // Descriptions are written only after the FLAG row update succeeded, using the same system
        // user.
        pdDescriptionObject.storeDescriptions(flag.getID(), sysUserID, flag.getAllDescriptions());
    }

    /**
     * Lists flags matching the criteria. Two special criteria are taken out of sc and turned into
     * hand-built SQL, and each row is then enriched with its sort address, descriptions, sound,
     * reason code and optionally its attached automatic flag, at the cost of several extra queries
     * per row.
     */
    public java.util.ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
    {
        java.sql.Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        String sqlWhereStatement = null;
        boolean onlyNonAutoFlags = false;
        boolean selectAutoFlag = false;
        try 
        {
            // selectAutoFlag is only a switch for loading attached automatic flags, so it is
            // removed from sc before getSQLWhere can turn it into a column condition.
            if (sc != null) {
                if (sc.getConditionForField("selectAutoFlag") != null) {
                    selectAutoFlag = true;
                    sc.removeCondition("selectAutoFlag", 1, "null", 9);
                }
            }
            
            String sqlStatement = "SELECT FLAG_ID, FLAGTYPE, CODE, PRIORITY, COLOR,  INCLUDEINCOMPLETNESSCHECK, SYSTEMUSER_ID, TIMESTAMP, showalways, sound_id, " +
                                    " EXPORTTOGARMENTDISPENSER,EXPORTGDCODE,USEINWEBAPPLICATION, EXPORTTOPDA, SHOWONWASHLIST  ," +
                                    " RECALLITEMFROMGARMDISP, ASSIGNFLAGCANCELSCAN, DEFAULTREASONCODE_ID ," +
                                    " (select min(selectable) from automaticflag where automaticflag.flag_id = FLAG.flag_id), prohibitdelivery, transfer, repair, lostandfound " +
                                 " FROM FLAG ";
            
            if (sc != null)
            {
                // Keeps only flags that have no non-selectable automatic flag entry; this also
                // turns off loading of the attached automatic flag below.
                if (sc.getConditionForField("excludeNoSelectableAutoFlags") != null) {
                    sqlWhereStatement = "  NOT EXISTS "
                                    + "(SELECT * FROM AUTOMATICFLAG AF " +
                                             " WHERE AF.FLAG_ID = FLAG.FLAG_ID AND  " +
                                              " AF.SELECTABLE = 'N' ) ";
                    onlyNonAutoFlags = true;
                    sc.removeCondition("excludeNoSelectableAutoFlags", 1, "null", 9);
                }   
                
                SelectionCriteria.ConditionObject co = sc.getConditionForField("plantFlagOptionsDefinedForPlant");
                // relOperator 1 produces EXISTS and any other operator NOT EXISTS, so the caller
                // can ask either for flags with plant-specific options for the plant or for flags
                // without them.
                if (co != null) {
                    long plantID = ((Long) co.value).longValue();
                    // The plant condition is ANDed onto the automatic-flag condition when both are
                    // present; otherwise it starts the clause itself.
                    sqlWhereStatement = (sqlWhereStatement == null) ? "" : sqlWhereStatement + " AND ";
                    sqlWhereStatement += (co.relOperator == 1) ? " " : " NOT ";
                    sqlWhereStatement += " EXISTS (SELECT PFO.DIALOG_ID FROM PLANTFLAGOPTIONS PFO " +
                                                 "                 WHERE PFO.FLAG_ID = FLAG.FLAG_ID AND " + 
                                                 "                       PFO.PLANT_ID = " + plantID + ") ";
                    sc.removeCondition(co);
                }
            }

            // The generic criteria come first and the hand-built conditions are appended with AND,
            // so every bind placeholder comes from getSQLWhere.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
            {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }
            if (sqlWhereStatement != null)
            {
               if (sqlWhere != null) {
                   sqlStatement += " AND " + sqlWhereStatement;
               }
               else {
                   sqlStatement += " WHERE " + sqlWhereStatement;
               }
            }
            
            stmt = conn.prepareStatement(sqlStatement);
            // Only getSQLWhere produces placeholders, so nothing needs binding when it returned
            // null.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList();
            while (rs.next())
            {
                int col=1;
                long id = rs.getLong(col++);
                Flag flag = new Flag(id);
                flag.setFlagType(rs.getShort(col++));
                flag.setCode(rs.getString(col++));
                flag.setPriority(rs.getShort(col++));

                // The sort address is not part of this SELECT list; it is looked up separately for
                // each flag, and col is not advanced for it.
                flag.setSortAddress(this.pdSortAddressFlag.getSortAddress(id));

                flag.setColor(rs.getString(col++));
                flag.setIncludeInCompletnessCheck("Y".equals(rs.getString(col++)));
                flag.setSystemUserID(rs.getLong(col++));
                flag.setTimestamp(rs.getTimestamp(col++));

                // In this SELECT list SHOWALWAYS precedes SOUND_ID, which is the reverse of
                // TABLE_FIELDS, so the read order here differs from readDataIntoObject.
                flag.setShowAlways("Y".equals(rs.getString(col++)));

                // wasNull tells a NULL SOUND_ID apart from an ID of 0; a present ID is then fully
                // loaded through genericLoad.
                id = rs.getLong(col++);
                if (rs.wasNull()){
                    flag.setSound(null);
                }else{
                    flag.setSound(new Sound(id));
                }
                
                flag.setAllDescriptions(pdDescriptionObject.loadDescriptions(flag.getID()));
                if (flag.getSound() != null)
                    genericLoad(flag.getSound());
                
                flag.setExportToGarmentDispenser("Y".equals(rs.getString(col++)));
                flag.setExportGDCode(rs.getString(col++));
                
                flag.setUseInWebApplication("Y".equals(rs.getString(col++)));
                flag.setExportToPDA("Y".equals(rs.getString(col++)));
                flag.setPrintOnWashList("Y".equals(rs.getString(col++)));

                flag.setRecallItemsFromGD("Y".equals(rs.getString(col++)));
                flag.setAssignFlagCancelScan("Y".equals(rs.getString(col++)));                                

                // The default reason code is read with its info right away, unlike
                // readDataIntoObject, which leaves it as an ID until loadDetails runs.
                id = rs.getLong(col++);
                if (rs.wasNull()){
                    flag.setDefaultReasonCode(null);
                }else{
                    flag.setDefaultReasonCode(new ReasonCode(id));
                    genericLoadInfo(flag.getDefaultReasonCode());
                }

                // auto flag: a non-null minimum of SELECTABLE means the flag is an automatic flag
               String selectable = rs.getString(col++);
               // MIN over "Y" and "N" gives "N" whenever at least one automatic entry is
               // non-selectable. For example, entries {Y, N} yield "N", so the flag is marked not
               // selectable, while {Y} yields "Y".
               if (!rs.wasNull()){
                   flag.setAutoFlag(true);
                   flag.setAutoNotSelectableFlag("N".equals(selectable));
               }else{
                  flag.setAutoFlag(false);
                  flag.setAutoNotSelectableFlag(false);
               }
               
               flag.setProhibitDelivery("Y".equals(rs.getString(col++)));
               
               flag.setTransfer(rs.getInt(col++));
               
               flag.setUsedForGarmentRepair("Y".equals(rs.getString(col++)));
               
               flag.setForLostAndFound("Y".equals(rs.getString(col++)));
               
               // The attached automatic flag costs one extra query per row, so it runs only when
               // the caller asked for it and the non-selectable filter is off.
               if (!onlyNonAutoFlags && selectAutoFlag) {
                   flag.setAttachedAutoFlag(getAttachedAutoFlag(flag.getID()));
               }

               al.add(flag);
            }
        }
        catch (SQLException e)
        { ExceptionHandlerServer.handle(e); }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Returns ID, type, code and descriptions of flags that are neither automatic nor used in an
     * active treatment check scheme. The flag passed as flagID stays eligible even if it is
     * automatic, so the current flag can still be offered.
     */
    @Override
    public ArrayList getNoAutomaticFlagCollection(SelectionCriteria sc, long flagID) throws ServerArchipelException {
        java.sql.Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        
        try {
            // The NOT IN sub-select skips the automatic entry of flagID itself through <>, and the
            // second NOT IN excludes flags that appear in details of any scheme with ACTIVE = 'Y'.
            String sqlStatement = "SELECT FLAG.FLAG_ID, FLAG.FLAGTYPE, FLAG.CODE " +  "  FROM FLAG"
                + " WHERE " + "  (FLAG.FLAG_ID NOT IN"
                + " (SELECT AUTOMATICFLAG.FLAG_ID" + " FROM AUTOMATICFLAG"
                + "  WHERE AUTOMATICFLAG.FLAG_ID <> ?))" + "AND (FLAG.FLAG_ID NOT IN\n"
                + "  (SELECT F.FLAG_ID\n" + "  FROM FLAG F,\n"
                + "    TREATMENTCHECKSCHEMEDETAIL tcsd, treatmentcheckscheme t\n"
                + "  WHERE tcsd.flag_id = f.flag_id\n"
                + "  and t.treatmentcheckscheme_id = tcsd.treatmentcheckscheme_id\n"
                + "  and t.active = 'Y'\n" + "  ))";
            
        
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("AND " + sqlWhere);
            }

            stmt = conn.prepareStatement(sqlStatement);
            // flagID takes placeholder 1, so the criteria bindings start at 2.
            stmt.setLong(1, flagID);
            if (sqlWhere != null) {
                doBindVariables(2, stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList();
            while (rs.next()) {
                int col = 1;
                long id = rs.getLong(col++);
                Flag flag = new Flag(id);
                flag.setFlagType(rs.getShort(col++));
                flag.setCode(rs.getString(col++));
                
                flag.setAllDescriptions(this.pdDescriptionObject.loadDescriptions(flag.getID()));
                al.add(flag);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }        
        return al;
    }
    
    /**
     * Returns flags of the given type whose options make them selectable, or not selectable, in
     * any of the named dialogs. Plant-specific options for the session's current plant override
     * the generic FLAGOPTIONS for the same dialog. Each flag carries its description in the
     * session language and, on request, all dialogs where it is selectable.
     */
    @SuppressWarnings("unchecked")
    public java.util.ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType, ArrayList dialogCode, boolean selectable, boolean getAllDialogsWhereSelectable) throws ServerArchipelException
    {
        SelectionCriteria sc = new SelectionCriteria();
        java.sql.Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Flag> al = null;
        // dialogCode must be non-null; its size fixes the number of IN placeholders in both halves
        // of the UNION.
        int size = dialogCode.size();
        
        try
        {
            conn = Transaction.getConnection();
            // Branch 1 (record type 1) takes generic FLAGOPTIONS for dialogs where the current
            // plant has no PLANTFLAGOPTIONS row, and branch 2 (record type 2) takes the plant
            // rows. UNION drops identical rows, so a flag reached through several dialogs in one
            // branch appears once, but a flag matching branch 1 for one dialog and branch 2 for
            // another comes back twice with different record types.
            String sqlStatement = "select 1, "+TABLE_FIELDS+", (select fd.description from flag_desc fd where fd.flag_id = flag.flag_id and fd.language_id = ?) "+                   
                                  "from flag, flagoptions o, dialogs d " +
                                  "where flag.flagtype = ? and " +
                                  "      flag.flag_id = o.flag_id and " +
                                  "      o.selectable = ? and " +
                                  "      o.dialog_id = d.dialog_id and " +
                                  "      d.code in ("+getParams(size)+") " +
                                  "     and not exists (select af.automaticflag_id from automaticflag af " +
                                  "                      where af.flag_id = flag.flag_id and af.Selectable = 'N') " + 
                                  "      and not exists (select pfo.flag_id from plantflagoptions pfo \n" +
                                  "                      where pfo.plant_id = ? and \n" +
                                  "                            pfo.flag_id = flag.flag_id and \n" +
                                  "                            pfo.dialog_id = d.dialog_id) \n" +
                                  "UNION \n" +
                                  "select 2, "+TABLE_FIELDS+", (select fd.description from flag_desc fd where fd.flag_id = flag.flag_id and fd.language_id = ?) "+
                                  "from flag, plantflagoptions o, dialogs d \n" +
                                  "where flag.flagtype = ? \n" +
                                  "      and flag.flag_id = o.flag_id \n" +
                                  "      and o.selectable = ? \n" +
                                  "      and o.dialog_id = d.dialog_id \n" +
                                  "      and d.code in ("+getParams(size)+")" + 
                                  "      and o.plant_id = ? \n" +
                                  "      and not exists (select af.automaticflag_id from automaticflag af \n" +
                                  "                      where af.flag_id = flag.flag_id and af.Selectable = 'N') order by code ";
                                  
            stmt = conn.prepareStatement(sqlStatement);
            // Each branch binds plant ID, language, flag type, selectable flag, the dialog codes
            // and plant ID again, which is size + 5 values. Two dialog codes therefore mean 14
            // bindings in all.
            int idx = 1;
            long plantID = getSession().getCurrentBusinessUnit().getPlant().getID();
            long langID = getSession().getCurrentLanguage().getID();
            
            // flag options without plant specific settings
            stmt.setLong(idx++, plantID);
            stmt.setLong(idx++, langID);
            stmt.setShort(idx++, flagType);
            stmt.setString(idx++, selectable ? "Y" : "N");
            for(int i=0;i<dialogCode.size();i++){
                stmt.setString(idx++, (String)dialogCode.get(i));
            }
            // The trailing plant ID is the one for the NOT EXISTS over PLANTFLAGOPTIONS in branch
            // 1.
            stmt.setLong(idx++, plantID);
            // plant specific flag options
            stmt.setLong(idx++, plantID);
            stmt.setLong(idx++, langID);
            stmt.setShort(idx++, flagType);
            stmt.setString(idx++, selectable ? "Y" : "N");
            for(int i=0;i<dialogCode.size();i++){
                stmt.setString(idx++, (String)dialogCode.get(i));
            }
            // In branch 2 the trailing plant ID restricts the options to the current plant.
            stmt.setLong(idx++, plantID);
            
            rs = stmt.executeQuery();
            
            al = new ArrayList<Flag>();

            while (rs.next())
            {
                // Column 1 is the record type and column 2 FLAG_ID, so the table fields start at
                // 3. readDataIntoObject reads 24 columns and returns 27, the description
                // sub-select.
                idx = 1;
                int recType = rs.getInt(idx++);         
                long id = rs.getLong(idx++);
                Flag flag = new Flag(id);
                idx = readDataIntoObject(rs, flag, idx);
                // description in the session language
                flag.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
                
                //Load all dialogs where selectable
                if (getAllDialogsWhereSelectable){
                    // A failure while loading dialogs is only logged; the flag is still added
                    // without its options.
                    try{
                        SelectionCriteria sc1 = new SelectionCriteria();
                        sc1.addCondition("selectable", 1, "Y", 9);
                        sc1.addCondition("flag_id", 1, Long.valueOf(id), 9);
                        ArrayList allDialogs = null;
                        // The record type decides where the options come from: generic FlagOptions
                        // for branch 1, PlantFlagOptions limited to the current plant for branch
                        // 2.
                        if (recType == 1)    
                            allDialogs = genericGetAll(sc1, FlagOptions.class);
                        else{
                            sc1.addCondition("PLANT", 1, Long.valueOf(plantID), 9);
                            allDialogs = genericGetAll(sc1, PlantFlagOptions.class);
                        }
                        
                        flag.setAllFlagOptions(allDialogs);    
                    }catch (Exception ex){
                        ExceptionHandlerServer.handleWithLogOnly(ex, "Cannot load dialogs for flag "+flag.getCode());
                    }
                }
                al.add(flag);
            }
        }
        catch (SQLException e)
        { ExceptionHandlerServer.handle(e); }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Fills a flag from the LOAD statement. The statement must be LOAD or follow the same
     * two-placeholder layout, and the flag is then read from column 2, skipping FLAG_ID.
     */
    public void loadInfo(PreparedStatement stmt, Flag obj) throws Exception
    {
        Flag flag = obj;
        int col=1;
        // Without a current business unit or plant, -1 is bound for the sort-address sub-select,
        // which then finds no SORTADDRESSPERFLAG row unless one has plant ID -1, and the sort
        // address comes back null.
        if(getSession().getCurrentBusinessUnit() != null && getSession().getCurrentBusinessUnit().getPlant() != null){
            stmt.setLong(col++, getSession().getCurrentBusinessUnit().getPlant().getID());
        }else{
            stmt.setLong(col++, -1);
        }
        stmt.setLong(col++, flag.getID());

        ResultSet rs = null;
        try
        {
            rs=stmt.executeQuery();
            // A missing flag row is reported as NO_DATA_FOUND, the same way store reports it.
            if (!rs.next())	throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
            readDataIntoObject(rs, flag, 2);
            flag.setAllDescriptions(pdDescriptionObject.loadDescriptions(flag.getID()));
        }
        finally
        {
            DbUtils.close(rs);
        }
    }

    /**
     * Reads the 24 TABLE_FIELDS columns that follow FLAG_ID, starting at col, and returns the next
     * unread column index, for example 2 in and 26 out. The sound and reason code are set as
     * ID-only objects; loadDetails completes them.
     */
    public int readDataIntoObject(java.sql.ResultSet rs, Flag obj, int col) throws SQLException
    {
        Flag flag = obj;

        flag.setFlagType(rs.getShort(col++));
        flag.setCode(rs.getString(col++));
        flag.setPriority(rs.getShort(col++));

        flag.setColor(rs.getString(col++));
        flag.setIncludeInCompletnessCheck("Y".equals(rs.getString(col++)));
        flag.setSystemUserID(rs.getLong(col++));
        flag.setTimestamp(rs.getTimestamp(col++));
        // SOUND_ID is read twice without wasNull, so both NULL and 0 mean no sound.
        if (rs.getLong(col) == 0)
            flag.setSound(null);
        else
            flag.setSound(new Sound(rs.getLong(col)));
        col++;

        flag.setShowAlways("Y".equals(rs.getString(col++)));
        flag.setExportToGarmentDispenser("Y".equals(rs.getString(col++)));
        flag.setExportGDCode(rs.getString(col++));

        flag.setUseInWebApplication("Y".equals(rs.getString(col++)));
        flag.setExportToPDA("Y".equals(rs.getString(col++)));
        flag.setPrintOnWashList("Y".equals(rs.getString(col++)));
        
        // The sort address is the sub-select column between SHOWONWASHLIST and
        // RECALLITEMFROMGARMDISP in TABLE_FIELDS; it is NULL when the bound plant has no entry.
        flag.setSortAddress(rs.getString(col++));
        
        flag.setRecallItemsFromGD("Y".equals(rs.getString(col++)));
        flag.setAssignFlagCancelScan("Y".equals(rs.getString(col++)));                        
        
        // Here wasNull separates a NULL reason code from ID 0, unlike the sound check above.
        long id = rs.getLong(col++);
        if (rs.wasNull()){
            flag.setDefaultReasonCode(null);
        }else{
            flag.setDefaultReasonCode(new ReasonCode(id));
        }

        flag.setProhibitDelivery("Y".equals(rs.getString(col++)));
        
        // auto flag: a non-null minimum of SELECTABLE means the flag is an automatic flag
        String selectable = rs.getString(col++);
        if (!rs.wasNull()){
            flag.setAutoFlag(true);
            flag.setAutoNotSelectableFlag("N".equals(selectable));
        }else{
          flag.setAutoFlag(false);
           flag.setAutoNotSelectableFlag(false);
        }
        
       flag.setTransfer(rs.getInt(col++));
       
       flag.setUsedForGarmentRepair("Y".equals(rs.getString(col++)));
       flag.setForLostAndFound("Y".equals(rs.getString(col++)));
       // SERVICETYPE is the last TABLE_FIELDS column, so col now points one past the table fields,
       // where callers put extra columns.
       flag.setServiceType(rs.getInt(col++));
       
       return col;
    }

    /**
     * Completes a flag after loadInfo: loads the sound and reason code objects, checks for
     * plant-specific options and fetches the attached automatic flag unless one is already set. It
     * needs a session whose current business unit has a plant.
     */
    public void loadDetails(Flag obj) throws ServerArchipelException
    {
        Flag flag = obj;
        if (flag.getSound() != null)
            genericLoad(flag.getSound());
        if (flag.getDefaultReasonCode() != null)
            genericLoadInfo(flag.getDefaultReasonCode());
        flag.setHasSpecificPlantFlagOptionsForCurrentPlant(hasSpecificPlantFlagOptionsForCurrentPlant(getSession().getCurrentBusinessUnit().getPlant().getID(), flag.getID()));
        // An automatic flag already attached, for example by getCollection, is kept, which saves a
        // query.
        if (flag.getAttachedAutoFlag() == null) {
            flag.setAttachedAutoFlag(getAttachedAutoFlag(flag.getID()));
        }
    }

    /**
     * Inserts a new flag with an ID from getTableNextID, binding values in CREATE column order,
     * then stores its descriptions under that ID.
     */
    public long create(PreparedStatement stmt, Flag obj,long sysUserID) throws Exception
    {
        Flag flag = obj;

        long id=0;
        id = getTableNextID(Transaction.getConnection(), "FLAG");
        int col = 1;
      
        stmt.setLong(col++, id);
        // The ID is put on the object before the insert runs, so it stays set even if the insert
        // fails, and actionsAfterCreatePO relies on it to write the sort address.
        obj.setID(id);

        stmt.setShort(col++, flag.getFlagType());
        stmt.setString(col++, flag.getCode());
        stmt.setShort(col++, flag.getPriority());
        stmt.setString(col++, flag.getColor());
        stmt.setString(col++, flag.isIncludeInCompletnessCheck() ? "Y" : "N");
        stmt.setLong(col++, sysUserID);
        stmt.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));

        if (flag.getSound() == null)
        {
            stmt.setNull(col++, Types.NUMERIC);
        }
        else
        {
            stmt.setLong(col++, flag.getSound().getID());
        }
        stmt.setString(col++, flag.isShowAlways() ? "Y" : "N");
        stmt.setString(col++, flag.isExportToGarmentDispenser() ? "Y" : "N");
        stmt.setString(col++, flag.getExportGDCode());
        
        
        stmt.setString(col++, flag.isUseInWebApplication() ? "Y" : "N");
        stmt.setString(col++, flag.isExportToPDA() ? "Y" : "N");
        stmt.setString(col++, flag.isPrintOnWashList() ? "Y" : "N");
        
        stmt.setString(col++, flag.isRecallItemsFromGD() ? "Y" : "N");
        stmt.setString(col++, flag.isAssignFlagCancelScan() ? "Y" : "N");
        
        if (flag.getDefaultReasonCode() == null)
        {
            stmt.setNull(col++, Types.NUMERIC);
        }
        else
        {
            stmt.setLong(col++, flag.getDefaultReasonCode().getID());
        }
        
        stmt.setString(col++, flag.isProhibitDelivery() ? "Y" : "N");
        stmt.setInt(col++, flag.getTransfer());
        stmt.setString(col++, flag.isUsedForGarmentRepair() ? "Y" : "N");
        stmt.setString(col++,flag.isForLostAndFound() ? "Y" : "N");
        // col is 23 here, the SERVICETYPE column; the last bind does not increment it.
        stmt.setInt(col, flag.getServiceType());
        stmt.execute();
        
        // Descriptions are stored with the generated ID, as no FLAG_DESC row can exist before the
        // flag itself.
        pdDescriptionObject.storeDescriptions(id, sysUserID, flag.getAllDescriptions());
        
        return id;
    }

    /**
     * Returns fully loaded flags of one type that have no automatic flag entry at all, ordered by
     * code. With exportToPDA set, only flags marked for PDA export are returned.
     */
    public java.util.ArrayList getAllFlagsNoAutomatic(short flagType, boolean exportToPDA)            throws ServerArchipelException {
        java.sql.Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        
        try {
            conn = Transaction.getConnection();
            String sqlStatement = "select f.flag_id from flag f ";
            
            sqlStatement += " where f.flagtype = ? ";    
            sqlStatement += " and not exists (select * from automaticflag af where af.flag_id = f.flag_id) ";
            if(exportToPDA){
                sqlStatement += " and f.exporttopda = 'Y' ";
            }
            sqlStatement += " order by f.code ";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setShort(1, flagType);

            rs = stmt.executeQuery();
            al = new ArrayList<Flag>();

            // Only IDs come from this query; every row costs further queries through loadInfo and
            // loadDescriptions.
            while (rs.next()) {
                long id = rs.getLong(1);
                Flag flag = new Flag(id);
                //Load object
                loadInfo(flag);
                flag.setAllDescriptions(this.pdDescriptionObject.loadDescriptions(flag.getID()));
                al.add(flag);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Runs before the update. A sound with ID -1 is created first so that store can write its new
     * ID into SOUND_ID; any other ID is written back unchanged.
     */
    @Override
    protected void actionsBeforeStorePO(Flag obj) throws ServerArchipelException
    {
        Flag flag = obj;
        if (flag.getSound() == null) return;

        // an ID of -1 means the sound has not been persisted yet
        long ids = flag.getSound().getID();
        if (ids == -1) ids = genericCreate(flag.getSound());

        flag.getSound().setID(ids);
    }

    /**
     * Same sound handling as before a store, so that the INSERT can reference the sound's ID.
     */
    @Override
    protected void actionsBeforeCreatePO(Flag obj) throws ServerArchipelException
    {
        Flag flag = obj;
        if (flag.getSound() == null) return;

        long ids = flag.getSound().getID();
        if (ids == -1) ids = genericCreate(flag.getSound());

        flag.getSound().setID(ids);
    }

    // stores the sort address of the flag
    @Override
    protected void actionsAfterCreatePO(Flag obj) throws ServerArchipelException {
        // Runs after the insert because the sort address is keyed by the flag ID that create has
        // just assigned.
        Flag flag = obj;
        this.pdSortAddressFlag.storeSortAddress(flag.getID(), flag.getSortAddress());
    }

    /**
     * Updates reuse the create hook, so the sort address is written again on every store.
     */
    @Override
    protected void actionsAfterStorePO(Flag obj) throws ServerArchipelException {
        this.actionsAfterCreatePO(obj);
    }

    /**
     * Maps a criteria property to its FLAG column for the generic where-clause builder. The names
     * are case-sensitive and mixed in style ("flagType", lower case, "DEFAULTREASONCODE_ID"), and
     * "printonwashlist" maps to SHOWONWASHLIST.
     */
    @Override
    public String getDBColumnByProperty(String property) {
       if (property.equals("flagType")) {
          return "FLAG.FLAGTYPE";
       }
       else if (property.equals("useinwebapplication")) {
          return "FLAG.USEINWEBAPPLICATION";
       }
       else if (property.equals("exporttopda")) {
          return "FLAG.EXPORTTOPDA";
       }
       else if (property.equals("printonwashlist")) {
          return "FLAG.SHOWONWASHLIST";
       }
       else if (property.equals("DEFAULTREASONCODE_ID")) {
          return "FLAG.DEFAULTREASONCODE_ID";
       }

       // Any other property is rejected, so a new filterable property needs a branch here; a null
       // property fails at the first equals call.
       throw new IllegalArgumentException("Wrong property : " + property);
    }
    
    /**
     * True when the plant has at least one PLANTFLAGOPTIONS row for the flag, in any dialog; only
     * the first row is looked at.
     */
    private boolean hasSpecificPlantFlagOptionsForCurrentPlant(long plantID, long flagID) throws ServerArchipelException{
        java.sql.Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean hasSettings = false;
        try{
            String sqlStatement = "select p.dialog_id from PLANTFLAGOPTIONS p where p.plant_id = ? and p.flag_id = ?";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, plantID);
            stmt.setLong(2, flagID);
            rs = stmt.executeQuery();
            
            if(rs.next()){
                hasSettings = true;
            }
        }catch(Exception e){
            ExceptionHandlerServer.handle(e);
        }finally{
            DbUtils.close(rs,stmt);
        }
        return hasSettings;
    }
    
    // loads flags for web applications
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, boolean isMoveEmp, WebLanguagesDTO languages)
    		throws ServerArchipelException {
       // Returns web-enabled flags with ID, type, code, priority and a single description, ordered
       // by code. A flagType of 0 or less means all types, and isMoveEmp drops flags with a
       // non-selectable automatic entry.
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       Flag f = null;
       ArrayList<Flag> ret = null;
       try {
          String moveEmp = "and (not exists (select 1 from automaticflag af where f.flag_id = af.flag_id and af.selectable='N'))";
          String sqlStatement = "SELECT f.flag_id, f.flagtype, f.code, f.priority, " +
             getCFsDescriptionSubSelectForWeb("f.flag_id", "FLAG") +
             " FROM flag f\n" +
             "WHERE f.useinwebapplication = 'Y' \n" +
             (flagType > 0 ? " AND f.flagtype = ? " : " ") +
             (isMoveEmp ? moveEmp : " ") + " ORDER BY f.code ";
          stmt = con.prepareStatement(sqlStatement);
          int idx = 1;
          // The two language IDs are bound before the optional flag type because the description
          // sub-select comes before the WHERE clause in the SQL text.
          stmt.setLong(idx++, languages.getWebUserLanguageID());
          stmt.setLong(idx++, languages.getWebUserPlantLanguageID());
          if (flagType > 0) {
             stmt.setInt(idx++, flagType);
          }
          ret = new ArrayList<Flag>();
          rs = stmt.executeQuery();
          while (rs.next()) {
             idx = 1;
             f = new Flag(rs.getLong(idx++));
             f.setFlagType(rs.getShort(idx++));
             f.setCode(rs.getString(idx++));
             f.setPriority(rs.getShort(idx++));
             // The description is attached without a language, since the sub-select has already
             // chosen which language text to return.
             f.addDescription(new DescriptionObject('X', null, rs.getString(idx++)));
             ret.add(f);
          }
       }catch (Exception e) {
          ExceptionHandlerServer.handle(e);
       } finally {
          DbUtils.close(rs, stmt);
       }
       return ret;
    }

    // checks whether any selectable web flags of type 4 exist
    public boolean areFlagsForWebAvailable() throws ServerArchipelException {
       // True when at least one web-enabled flag of type 4 has no non-selectable automatic entry.
       // Values are bound rather than written into the SQL, and on an error handled without an
       // exception the result is false.
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       try {
          String sqlStatement = "select count(*)\n" +
             "  from flag f\n" +
             " where f.useinwebapplication = ?\n" +
             "   and f.flagtype = ?\n" +
             "   and not exists (select 1\n" +
             "          from automaticflag af\n" +
             "         where af.selectable = ?\n" +
             "           and af.flag_id = f.flag_id)";
          stmt = con.prepareStatement(sqlStatement);
          int idx = 1;
          stmt.setString(idx++, "Y");
          stmt.setInt(idx++, 4);
          stmt.setString(idx++, "N");
          rs = stmt.executeQuery();
          if (!rs.next()) return false;
          return (rs.getInt(1) > 0);
       }catch (Exception e) {
          ExceptionHandlerServer.handle(e);
       } finally {
          DbUtils.close(rs, stmt);
       }
       return false;
    }

    /**
     * Returns the flag, loaded through load, but with system user and timestamp replaced by the
     * maxima over its PLANTFLAGOPTIONS rows, or null when the flag has no plant options.
     */
    public Flag getFlagForPlantFlagSettings(long flagID) throws ServerArchipelException
    {
       java.sql.Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Flag f = null;

        try
        {
            // Each MAX is taken on its own, so the user and the timestamp can come from different
            // option rows.
            String sqlStatement =
                "SELECT PLANTFLAGOPTIONS.FLAG_ID, \n" +
                "       MAX(PLANTFLAGOPTIONS.SYSTEMUSER_ID), MAX(PLANTFLAGOPTIONS.TIMESTAMP) \n" +
                "FROM PLANTFLAGOPTIONS \n" +
                "WHERE PLANTFLAGOPTIONS.FLAG_ID = ? \n" +
                "GROUP BY PLANTFLAGOPTIONS.FLAG_ID ";

            stmt = con.prepareStatement(sqlStatement);
            getSession().getCurrentLanguage();

            int index = 1;
            stmt.setLong(index++, flagID);

            rs = stmt.executeQuery();
            if (rs.next())
            {            
                index = 1;
                f = new Flag(rs.getLong(index++));
                // load runs before the overrides; otherwise it would overwrite the plant-option
                // user and timestamp with the FLAG row's own values.
                load(f);
                f.setSystemUserID(rs.getLong(index++));
                f.setTimestamp(rs.getTimestamp(index++));
            }
        }
        catch (Exception e)
        { ExceptionHandlerServer.handle(e); }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return f;
    }

    /**
     * Looks up the ID of a type 1, web-enabled flag with the given code that is either not
     * automatic or has a selectable automatic entry. It returns 0 when none matches and the first
     * row's ID when several do.
     */
    public long getFlagForFlagGarments(String flagCode) throws ServerArchipelException {
       Connection conn = null;
       PreparedStatement stmt = null;
       ResultSet rs = null;
       long id = 0;

       try {
          conn = Transaction.getConnection();
          String sqlStatement =
          "select f.flag_id \n" +
          "from flag f \n" +
          "where f.flagtype = ? \n" +
          "      and f.useinwebapplication = ? \n" +
          "      and f.code = ? \n" +
          "      and (not exists (select 1 from automaticflag af where af.flag_id = f.flag_id) \n" +
          "             or \n" +
          "           exists (select 1 from automaticflag af where af.flag_id = f.flag_id and af.Selectable = ?) ) \n";

          stmt = conn.prepareStatement(sqlStatement);
          int idx = 1;

          stmt.setInt(idx++, 1);
          stmt.setString(idx++, "Y");
          stmt.setString(idx++, flagCode);
          stmt.setString(idx++, "Y");

          rs = stmt.executeQuery();
          if (rs.next()) {
             id = rs.getLong(1);
          }
       }catch (Exception e) {
          ExceptionHandlerServer.handle(e);
       } finally {
          DbUtils.close(rs, stmt);
       }
       return id;
    }


    /**
     * Reads the first AUTOMATICFLAG row for the flag, or returns null when there is none. The Flag
     * set on the result carries only its ID.
     */
    private AutomaticFlag getAttachedAutoFlag(long flagID) throws ServerArchipelException
    {
       java.sql.Connection conn = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       String sqlStatement = "SELECT a.automaticflag_id, a.event, a.flag_id, a.systemuser_id," +
                             "a.timestamp,a.selectable,a.deletable,a.transferable" +
                             " FROM automaticflag a" +
                             " WHERE a.flag_id = ? ";        
       AutomaticFlag autoFlag = null;
       try
       {            
           stmt = conn.prepareStatement(sqlStatement);
           stmt.setLong(1, flagID);
           rs = stmt.executeQuery();
           if (rs.next())
           {
              int index = 1;
              autoFlag = new AutomaticFlag(rs.getLong(index++));
              autoFlag.setEvent(rs.getString(index++));
              autoFlag.setFlag(new Flag(rs.getLong(index++)));
              autoFlag.setSystemUserID(rs.getLong(index++));
              autoFlag.setTimestamp(rs.getTimestamp(index++));
              // equalsIgnoreCase accepts "y" as well as "Y", and a NULL column reads as false.
              autoFlag.setSelectable("Y".equalsIgnoreCase(rs.getString(index++)));
              autoFlag.setDeletable("Y".equalsIgnoreCase(rs.getString(index++)));
              autoFlag.setTransferable("Y".equalsIgnoreCase(rs.getString(index++)));
           }
       }
       catch (Exception ex)
       { ExceptionHandlerServer.handle(ex); }
       finally
       {
         try {
             DbUtils.close(rs, stmt);
         }catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
         }
       }
       
       return autoFlag;
    }

    /**
     * The flag of the automatic flag type, from the automatic flags that the application server caches.
     */
    @Override
    public Flag getAutoFlag(int flagType)
    {
       return appServerCache.getAutoFlag(flagType);
    }

    /**
     * Returns the fully loaded flag that the automatic flag entry points to. It returns null when
     * the entry is missing or its FLAG_ID is 0 or less, which includes NULL, as getLong reads NULL
     * as 0.
     */
    public Flag getFlagForAutomaticFlagID(long autoFlagID) throws ServerArchipelException
    {
       java.sql.Connection conn = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       // The ID is a long written into the SQL as a numeric literal, so the statement has no bind
       // placeholders.
       String sqlStatement = "SELECT a.flag_id FROM automaticflag a WHERE a.automaticflag_id = " + autoFlagID;
       Flag flag = null;
       try
       {            
           stmt = conn.prepareStatement(sqlStatement);
           rs = stmt.executeQuery();
           if (rs.next() && rs.getLong(1) > 0)
           {
              flag = new Flag(rs.getLong(1));
              load(flag);
           }
       }
       catch (Exception ex)
       { ExceptionHandlerServer.handle(ex); }
       finally
       {
         try {
             DbUtils.close(rs, stmt);
         }catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
         }
       }
       
       return flag;
    }
    
    // flags for RA
    @Override
    public ArrayList<FlagDTO> getAllFlagsForRA() throws ServerArchipelException
    {
        // Returns ID, type and description in the session language for PDA-exported type 1 flags,
        // leaving out flags with a non-selectable automatic entry.
        java.sql.Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<FlagDTO> list = null;
        String sqlStatement = null;
        try 
        {
            // NVL falls back to the flag code when no description exists in the session language,
            // so the description column is not null as long as CODE is set.
            sqlStatement = "select f.flag_id, f.flagtype, \n" +
                "       nvl((select description \n" +
                "        from flag_desc fd \n" +
                "             where fd.flag_id=f.flag_id \n" +
                "               and fd.language_id = ?), f.code) flagdescription\n" +
                "from flag f\n" +
                "where f.exporttopda='Y'\n" +
                "  and f.flagtype=1\n" +
                "  and not exists (select 1 from automaticflag a where a.flag_id=f.flag_id and a.selectable='N')\n";
                
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            rs = stmt.executeQuery();
            list = new ArrayList<FlagDTO>();
            
            while (rs.next()) {
                FlagDTO flDTO = new FlagDTO();
                flDTO.setId(rs.getLong(1));
                flDTO.setFlagType(rs.getInt(2));
                flDTO.setFlagDescription(rs.getString(3));
                list.add(flDTO);
            }
            return list;
        }catch(SQLException sqle){
            ExceptionHandlerServer.handle(sqle);
        }finally {
            DbUtils.close(rs,stmt);
        }
        // Reached only after handle returned for an SQLException, in which case the caller gets an
        // empty list instead of null.
        return new ArrayList<FlagDTO>();
    }

    @Override
    public List<ItemDispenseFlagDTO> getAllFlagsForGarments(long languageId) throws ServerArchipelException {
       Connection con = Transaction.getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       // The list is created before the query, so an error that handle absorbs still yields a
       // list, possibly partly filled.
       List<ItemDispenseFlagDTO> flagList = new ArrayList<>();
      try {

        String sqlStatement =
                      "select F.FLAG_ID, \r\n"
                    + "       NVL((select FD.DESCRIPTION \r\n"
                    + "             from FLAG_DESC FD \r\n"
                    + "            where FD.LANGUAGE_ID = ? \r\n"
                    + "              and FD.FLAG_ID = F.FLAG_ID), \r\n"
                    + "           F.CODE) \r\n"
                    + "  from FLAG F \r\n"
                    + " where F.FLAGTYPE = ? \r\n";

         stmt = con.prepareStatement(sqlStatement);

         stmt.setLong(1, languageId);
         stmt.setInt(2, 1);

         rs = stmt.executeQuery();

         while (rs.next())
         {

            ItemDispenseFlagDTO flag = new ItemDispenseFlagDTO();
            flag.setId(rs.getLong(1));
            flag.setDescription(rs.getString(2));
            flagList.add(flag);
         }
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return flagList;
   }

    @Override
    public ArrayList<Flag> getAllSelectableFlagsForUIService() throws ServerArchipelException {
       SelectionCriteria sc = new SelectionCriteria();
       java.sql.Connection conn = null;
       PreparedStatement stmt = null;
       ResultSet rs = null;
       ArrayList<Flag> al = null;

       try {
          conn = Transaction.getConnection();
          String sqlStatement = "select  FLAG.FLAG_ID, FLAG.FLAGTYPE, FLAG.CODE   from FLAG \r\n" + 
          " where FLAG.FLAGTYPE =  5 \r\n" +
          " order by CODE \r\n";
          stmt = conn.prepareStatement(sqlStatement);

          rs = stmt.executeQuery();

          al = new ArrayList<Flag>();

          while (rs.next()) {
             int idx = 1;

             long id = rs.getLong(idx++);
             Flag flag = new Flag(id);
             flag.setFlagType(rs.getShort(idx++));
             flag.setCode(rs.getString(idx++));
             flag.setAllDescriptions(pdDescriptionObject.loadDescriptions(flag.getID()));
             al.add(flag);
          }
       } catch (SQLException e) {
          ExceptionHandlerServer.handle(e);
       } finally {
          DbUtils.close(rs, stmt);
       }
       return al;
    }

    /**
     * Lists selectable type 4 flags of the active dialog with code "ResidentialRepairRegistration"
     * for the session's plant, ordered by priority then code. Each DTO gets a description that
     * falls back from the user's language to the plant's language to the flag code, plus the
     * flag's color.
     */
    public List<REREFlagDTO> getAllFlagsForRERE() throws ServerArchipelException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        
        ResultSet rs = null;
        List<REREFlagDTO> flags = new ArrayList<REREFlagDTO>();
        int index = 1;
        
        try
        {
            conn = Transaction.getConnection();           
            // A PLANTFLAGOPTIONS row for the plant and dialog decides selectability on its own;
            // the generic FLAGOPTIONS value counts only when no plant row exists.
            String sqlStatement = "" +
                 "select F.FLAG_ID, FD.DESCRIPTION, FD1.DESCRIPTION, F.CODE, F.COLOR\r\n" +
                 "  from FLAG F\r\n" + 
                 "  join FLAGOPTIONS FO"  + "\r\n" +
                 "    on FO.FLAG_ID = F.FLAG_ID" + "\r\n" +
                 "  join DIALOGS D" + "\r\n" +
                 "    on D.DIALOG_ID = FO.DIALOG_ID" + "\r\n" +
                 "   and D.ACTIVE = ?" + "\r\n" +
                 "   and D.CODE = ?" + "\r\n" +
                 "  left outer join FLAG_DESC FD" + "\r\n" +
                 "    on FD.FLAG_ID = F.FLAG_ID" + "\r\n" +
                 "   and FD.LANGUAGE_ID = ?" + "\r\n" +
                 "  left outer join FLAG_DESC FD1" + "\r\n" +
                 "    on FD1.FLAG_ID = F.FLAG_ID" + "\r\n" +
                 "   and FD1.LANGUAGE_ID = ?" + "\r\n" +
                 "  left outer join PLANTFLAGOPTIONS PFO" + "\r\n" +
                 "    on PFO.PLANT_ID = ?" + "\r\n" +
                 "   and PFO.FLAG_ID = F.FLAG_ID" + "\r\n" +
                 "   and PFO.DIALOG_ID = D.DIALOG_ID" + "\r\n" +
                 " where F.FLAGTYPE = ?"  +
                 "   and (PFO.SELECTABLE = ? or" + "\r\n" +
                 "       (PFO.SELECTABLE is null and FO.SELECTABLE = ?))" + "\r\n" +
                 "   and F.FLAG_ID <> (select AF.FLAG_ID" + "\r\n" +
                 "                       from AUTOMATICFLAG AF" + "\r\n" +
                 "                      where AF.AUTOMATICFLAG_ID = ?" + "\r\n" +
                 "                        and AF.FLAGTYPE = ?)" + "\r\n" +
                 " order by F.PRIORITY, F.CODE";
                 
            
            stmt = conn.prepareStatement(sqlStatement);
            // Ten bindings in SQL order: active flag, dialog code, user language, plant language,
            // plant ID, flag type, the two selectable values, automatic flag ID and its flag type.
            stmt.setString(index++, "Y");
            stmt.setString(index++, "ResidentialRepairRegistration");
            stmt.setLong(index++, getSession().getSysUserProfile().getLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID());
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getID());
            stmt.setInt(index++, 4);
            stmt.setString(index++, "Y");
            stmt.setString(index++, "Y");
            stmt.setLong(index++, 30);
            stmt.setInt(index, 4);
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                index = 1;
                
                REREFlagDTO dto = new REREFlagDTO();
                dto.setId(rs.getLong(index++));
                // Example: the user-language description is NULL and the plant one is set. Reading
                // column 3 moves index to 4, the skip moves it to 5, and color is read from column
                // 5 as in the other branches.
                dto.setDescription(rs.getString(index++)); // description in the user's language
                
                if (rs.wasNull())
                {
                    dto.setDescription(rs.getString(index++)); // description in the plant's language
                  
                    if (rs.wasNull())
                    {
                        dto.setDescription(rs.getString(index++)); // flag code as fallback
                    }
                    else
                    {
                        index++; // skip the flag code
                    }
                }
                else
                {
                    index++; // skip the plant language description
                    index++; // skip the flag code
                }
                // Every branch ends with index at 5, the COLOR column.
                dto.setColor(rs.getString(index));
                flags.add(dto);
            }
        } 
        catch (SQLException e) 
        {
            ExceptionHandlerServer.handle(e);
        } 
        finally 
        {
            DbUtils.close(rs, stmt);
        }
        
        return flags;
    }
}
