/*
 * Persists form layouts in the FORMLAYOUT table, with their translated descriptions kept through a
 * DescriptionObjectPDHelper and, for 'ST' layouts, a companion FormLayoutStatement row. The
 * constructor sets the SQL strings for the inherited create, load, store and remove paths, and
 * create, store and loadInfo bind and read their columns in that order. After a create or store, a
 * hook saves the statement row and clears the default flag on other layouts of the same type, so
 * each type keeps a single default. getCollection and getMapByFormLayoutType share one SQL builder
 * that limits results to the form types allowed by the installed modules.
 */
package obvatia.dal.plant;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.FormLayoutStatement;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDPlantInvoiceLineType;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Class used to store FormLayout objects in the database
 */

@Repository
@SuppressWarnings({"rawtypes", "unchecked"})
public final class PDFormLayout extends PersistenceDelegate<FormLayout> implements IPDFormLayout{


    // Injected through the constructor; bound to the description table in initialize before any
    // descriptions are loaded or stored.
    private final DescriptionObjectPDHelper pdDescriptionObject;

   // Used only by getMapByFormLayoutType, to ask whether the statement fee invoice line type is
   // defined per plant.
   private IPDPlantInvoiceLineType pdPlantInvoiceLineType;

    // Queried by getSQLForGetCollectionMethod for the module flags that limit which form types are
    // returned.
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @Autowired
    public PDFormLayout(DescriptionObjectPDHelper pdDescriptionObject){
        this.pdDescriptionObject = pdDescriptionObject ;
        // Column order here is also the bind order in create: id first, then type, code, user,
        // timestamp, report name and default flag.
        CREATE = "insert into FORMLAYOUT (formlayout_id, formtype, code, systemuser_id, timestamp, reportname , defaultlayout)"
              +" values (?, ?, ?, ?, ?, ?, ?)";
        
        // loadInfo reads these columns by position, so the id column must stay first.
        LOAD = "select formlayout_id, formtype, code, systemuser_id, timestamp, reportname , defaultlayout"
              +" from FORMLAYOUT"
              +" where formlayout_id = ? ";
        
        // The id is the last placeholder, which is why store binds getID after the six data
        // columns.
        STORE = "update FORMLAYOUT set formtype = ?, code = ?, systemuser_id = ?, timestamp = ?, "
              + " reportname = ?, defaultlayout = ?  "
              +" where formlayout_id = ?";
        
        REMOVE = "delete from FORMLAYOUT where formlayout_id = ?";
    }
    
        // Runs after constructor injection, so the helper is tied to FORMLAYOUT_DESC before any
        // query uses it.
        @PostConstruct
        public void initialize(){
            pdDescriptionObject.initialize("FORMLAYOUT_DESC");
        }
    
    /**
     * Method used to update default to false for all other layouts of same type,
     * if current layout is default.
     * @param obj
     * @throws ServerArchipelException
     */
    @Override
    protected void actionsAfterCreatePO(FormLayout obj) throws ServerArchipelException{
        // Set all default layout of same type to false
       actionsAfterStorePO(obj);
    }
    
    // Runs after both create and store. It first saves the statement row of an 'ST' layout, then,
    // if the layout is default, loads other layouts of its type and stores each one that is still
    // default with the flag cleared.
    @Override
    protected void actionsAfterStorePO(FormLayout obj) throws ServerArchipelException{
        FormLayout form = obj;
        // Only 'ST' layouts carry a statement row; other types, or an 'ST' layout with no
        // statement attached, skip this step.
        if(form.getType().equals("ST")  && form.getFormLayoutStatement() != null ){
            // The statement row is keyed by the layout id, so the id must be copied in before it
            // is created or updated.
            form.getFormLayoutStatement().setID(form.getID());
            // A flag of 'I' inserts through genericCreate; any other flag updates the existing row
            // through genericStore.
            if(form.getFormLayoutStatement().getDbFlag() == 'I'){
                genericCreate(form.getFormLayoutStatement());
            }else{                
                genericStore(form.getFormLayoutStatement());
            }
        }
        // A non-default layout cannot conflict with others, so the cleanup below is skipped.
        if(!form.isDefault()) return ;
        // Set all default layout of same type to false
        SelectionCriteria sc = new SelectionCriteria();
        // The two conditions work on the "id" and "type" properties, which getDBColumnByProperty
        // maps to FORMLAYOUT_ID and FORMTYPE.
        sc.addCondition("id", 2, form.getID(), 9);
        sc.addCondition("type", 1, form.getType(), 9);
        ArrayList restLayouts = getCollection(sc);
        if(restLayouts == null || restLayouts.isEmpty()) return;
        Iterator it = restLayouts.iterator();
        while(it.hasNext()){
            FormLayout fl = (FormLayout)it.next();
            if(fl.isDefault()){
                fl.setDefault(false);
                // Each layout stored here now has its default flag cleared, so if this hook runs
                // again for it, it returns at the default check and the cleanup does not repeat.
                store(fl);
            }
        }
    }
    
    /**
     * Override store method in order to store translations
     * @param stmt
     * @param obj
     * @param sysUserID
     * @throws Exception
     */
    @Override
    public void store(PreparedStatement stmt, FormLayout obj, long sysUserID) throws Exception{
        // Bindings follow the STORE string: six data columns, then the id for the where clause.
        // The timestamp is always the current time, not the value held by the object.
        FormLayout formLayout = obj;
        int index = 1;
        stmt.setString(index++, formLayout.getType());
        stmt.setString(index++, formLayout.getCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setString(index++, formLayout.getReportName());
        // The default flag is kept as 'Y' or 'N'; readers treat anything other than 'Y' as false.
        stmt.setString(index++, formLayout.isDefault() ? "Y" : "N" );
        stmt.setLong(index++, obj.getID());
        //store the object
        int rows = stmt.executeUpdate();
        // No updated row means the id does not exist, which is reported as a SQLException carrying
        // the NO_DATA_FOUND code.
        if (rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // Store translations
        pdDescriptionObject.storeDescriptions(formLayout.getID(), sysUserID, formLayout.getAllDescriptions());        
    }

    /**
     * Override getCollection method in order to retrieve descriptions
     * @param sc selection criteria used to create where part of the SQL statement
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Return list
        ArrayList al = null;
        // Get connection
        Connection con = Transaction.getConnection();
        // Resources
        PreparedStatement stmt = null;
        // Builds one FormLayout per row. When the loadOnlyCurrentDescription flag was set, column
        // 8 holds the description in the session language. Otherwise all descriptions are loaded
        // per row through the helper.
        ResultSet rs = null;
        try {
            Object[] obj = getSQLForGetCollectionMethod(sc);
            String sqlStatement = (String)obj[0];
            // Bind variables exist only when sc produced a WHERE clause; the module filter uses
            // literal values only.
            boolean sqlWhereNotNull = ((Boolean)obj[1]).booleanValue();
            boolean loadOnlyCurrentDesc = ((Boolean)obj[2]).booleanValue();
            // prepare statement
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhereNotNull)
                doBindVariables(stmt, sc);
            // execute statement
            rs = stmt.executeQuery();
            // The fetch size only sets the initial capacity; the list grows as rows are added.
            al = new ArrayList(rs.getFetchSize());
            // Get rows
            while (rs.next()) {
                // Get id
                long id = rs.getLong(1);
                // Get object
                FormLayout fl = new FormLayout(id);
                fl.setType(rs.getString(2));
                fl.setCode(rs.getString(3));
                // Get systemuser
                fl.setSystemUserID(rs.getLong(4));
                // Set timestamp
                fl.setTimestamp(rs.getTimestamp(5));
                // Set remaining properties
                fl.setReportName(rs.getString(6));
                // Column 7 holds 'Y' or 'N'; a null value reads as not default.
                fl.setDefault("Y".equals(rs.getString(7)));
                if(loadOnlyCurrentDesc){
                    // Load object descriptions                    
                    fl.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(8)));
                } else {
                    // Load object descriptions                    
                    fl.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));                    
                }                                    
                al.add(fl);
            } // end While
        } catch (Exception e) {
            // If the handler returns rather than throwing, the caller gets the rows read so far,
            // or null if the failure came before the list was created.
            ExceptionHandlerServer.handle(e);
            return al;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    /**
     * Method for 'Form Layouts for Customer' tab on customer form
     * @param sc
     * @return
     * @throws ServerArchipelException
     */
    @Override
    public HashMap getMapByFormLayoutType(SelectionCriteria sc) throws ServerArchipelException {
        // Return list
        HashMap map = null;
        // Get connection
        Connection con = Transaction.getConnection();
        // Resources
        PreparedStatement stmt = null;
        // Groups layouts by form type into lists, and also reads each layout's statement columns
        // from the outer join. Only SQLException is caught here.
        ResultSet rs = null;
        try {
            // The answer decides whether 'ST' layouts that charge statement handling are filtered
            // out of the result.
            boolean isStatementFeeDefined = pdPlantInvoiceLineType.isInvoiceLineTypeDefinedPerPlant(33);
            Object[] obj = getSQLForGetCollectionMethod(sc, true, isStatementFeeDefined);
            String sqlStatement = (String)obj[0];
            boolean sqlWhereNotNull = ((Boolean)obj[1]).booleanValue();
            boolean loadOnlyCurrentDesc = ((Boolean)obj[2]).booleanValue();
            // prepare statement
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhereNotNull)
                doBindVariables(stmt, sc);
            // execute statement
            rs = stmt.executeQuery();
            // Order form layouts by type
            map = new HashMap();
            // Get rows
            while (rs.next()) {
                // Column positions shift with the description column. With it, the handling flag
                // and usage are columns 9 and 10; without it they are 8 and 9, hence the running
                // index.
                int index = 1;
                // Get id
                long id = rs.getLong(index++);
                // Get object
                FormLayout fl = new FormLayout(id);
                fl.setType(rs.getString(index++));
                fl.setCode(rs.getString(index++));
                // Get systemuser
                fl.setSystemUserID(rs.getLong(index++));
                // Set timestamp
                fl.setTimestamp(rs.getTimestamp(index++));
                // Set remaining properties
                fl.setReportName(rs.getString(index++));
                fl.setDefault("Y".equals(rs.getString(index++)));
                if(loadOnlyCurrentDesc){
                    // Load object descriptions                    
                    fl.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
                } else {
                    // Load object descriptions; no description column is selected in this case
                    fl.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));                    
                }
                // Get statement properties
                fl.setFormLayoutStatement(new FormLayoutStatement(id));
                // Layouts with no statement row get a null from the outer join, which reads as
                // false here; usage is read with getInt, so SQL NULL comes back as 0.
                fl.getFormLayoutStatement().setChargeStatementHandling("Y".equals(rs.getString(index++)));
                fl.getFormLayoutStatement().setUsage(rs.getInt(index++));
                // Add in list
                ArrayList list = (ArrayList)map.get(fl.getType());
                // The first layout of a type creates that type's list; later ones append to it in
                // row order.
                if(list == null){
                    list = new ArrayList();
                    list.add(fl);
                    map.put(fl.getType(), list);
                }else{
                    list.add(fl);
                }
            } // end While
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            // If the handler returns, the map built so far is returned, or null if the failure
            // came before it was created.
            return map;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return map;
    } 
    
    /**
     * Common code for getCollection and getMapByFormLayoutType
     * @param sc
     * @return
     */
    private Object[] getSQLForGetCollectionMethod(SelectionCriteria sc){
        // getCollection never needs the statement join or the fee filter, so both are off.
        return getSQLForGetCollectionMethod(sc, false, false);
    }
    
    // Returns the SQL text, whether sc produced a WHERE clause, and whether only the
    // current-language description is selected.
    private Object[] getSQLForGetCollectionMethod(SelectionCriteria sc, boolean forCustomerScreen, 
            boolean isStatementFeeDefined){
        // Check if only descriptions of current language must be loaded
        boolean loadOnlyCurrentDesc = false;
        if(sc != null){
            // The loadOnlyCurrentDescription flag is consumed here and removed from sc before
            // getSQLWhere builds the WHERE text; getDBColumnByProperty has no column for it.
            SelectionCriteria.ConditionObject co = sc.getConditionForField("loadOnlyCurrentDescription");
            if(co != null && co.value instanceof Boolean && ((Boolean)co.value).booleanValue()){
                loadOnlyCurrentDesc = true;
            }
            sc.removeCondition(co);
        }
        // The language id is written into the description subselect as a literal, not bound.
        long languageID = getSession().getCurrentLanguage().getID();
        String sqlStatement = "select FL.FORMLAYOUT_ID, FL.FORMTYPE, FL.CODE, FL.SYSTEMUSER_ID, FL.TIMESTAMP, "
                + "FL.REPORTNAME, FL.DEFAULTLAYOUT "
                + ((!loadOnlyCurrentDesc) ? "" : ", " + getCFsDescriptionSubSelect("FL.FORMLAYOUT_ID", "FORMLAYOUT", "" + languageID))
                + (!forCustomerScreen ? "" : ", FLS.CHARGESTATEMENTHANDLING, FLS.USAGE ") 
                + "from FORMLAYOUT FL "; 

        // The FLS alias used by the selected statement columns and the fee filter exists only when
        // this join is added.
        if (forCustomerScreen) {
            sqlStatement += " left outer join FORMLAYOUTSTATEMENT FLS on FL.FORMLAYOUT_ID = FLS.FORMLAYOUT_ID ";
        }
        // Add condition
        String sqlWhere = getSQLWhere(sc);
        if (sqlWhere != null)
            sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
        // These module flags decide which FORMTYPE values are allowed. The filter is built only
        // when at least one of the first six modules is missing; with all six present, every type
        // is returned.
        boolean hasBKL =  systemSettingsAndModulesMgr.hasModule(ABSModules.BKLBASIS);
        boolean hasWIS =  systemSettingsAndModulesMgr.hasModule(ABSModules.WISBASIS);
        boolean hasFAK =  systemSettingsAndModulesMgr.hasModule(ABSModules.FAKT);
        boolean hasRAS =  systemSettingsAndModulesMgr.hasModule(ABSModules.RAS);
        boolean hasMAG =  systemSettingsAndModulesMgr.hasModule(ABSModules.MAG);
        boolean hasPWB =  systemSettingsAndModulesMgr.hasModule(ABSModules.PWBBASIS);
        boolean hasCappedClientInvoices =  systemSettingsAndModulesMgr.hasModule(ABSModules.CAPPEDCLIENTINVOICES);
        boolean hasResidentialFlatRate =  systemSettingsAndModulesMgr.hasModule(ABSModules.CLIENTCEILINGAMOUNT);
        String sqlWhereModule ="";
        boolean addOR=false;
            
        // Example: with BKL missing, WIS, FAK and RAS present, MAG and PWB missing, and no
        // sqlWhere, the clause becomes WHERE ( DN OR CN OR IN OR CI OR ST ), each as a FORMTYPE
        // test.
        if(!hasBKL ||
             !hasWIS ||
                 !hasFAK ||
                     !hasRAS||
                         !hasMAG||
                             !hasPWB) {
                 // With an existing WHERE clause the module group is joined by "and"; otherwise it
                 // opens the group on its own.
                 if(sqlWhere!=null)
                     sqlWhereModule +=" and (";
                 else
                     sqlWhereModule +=" (";    
                 if(hasBKL|| hasWIS){
                     sqlWhereModule += " (FORMTYPE = 'DN') OR  (FORMTYPE = 'CN') ";
                     addOR=true;
                 }
                 if(hasFAK||hasRAS){
                     if(addOR==true)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'IN') OR  (FORMTYPE = 'CI') ";
                     addOR=true;
                 }
                 if(hasRAS){
                     if(addOR)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'ST') ";
                     addOR=true;
                 }
                 if(hasMAG){
                     if(addOR)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'PO') ";
                     addOR=true;
                 }
                 if(hasPWB){
                     if(addOR)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'DC') ";
                     addOR=true;
                 }
                 // 'IC' needs both PWB and FAK; 'EX' below needs PWB plus either of the two client
                 // invoice modules.
                 if(hasPWB && hasFAK){
                     if(addOR)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'IC') ";
                     addOR=true;
                 }
                 if(hasPWB && (hasCappedClientInvoices || hasResidentialFlatRate)){
                     if(addOR)
                         sqlWhereModule += " OR ";
                     sqlWhereModule += " (FORMTYPE = 'EX') ";
                     addOR=true;
                 }
                 sqlWhereModule += " ) ";
                 
                 // If no module allowed any type, addOR stays false and the half-built group is
                 // dropped, so the query is not limited by type.
                 sqlStatement += (sqlWhere !=null) ? " " : (addOR) ? " WHERE " : "";
                 sqlStatement += (addOR) ? sqlWhereModule : " ";   
                 
                 // For the customer screen without a per-plant statement fee, 'ST' layouts are
                 // kept only if their statement does not charge handling. NVL makes layouts with
                 // no statement row count as 'N'. This check is reached only inside the module
                 // branch above.
                 if (forCustomerScreen && !isStatementFeeDefined) {
                     sqlStatement += ((sqlWhere == null && !addOR) ? " where " : " and ") 
                         + "(FL.FORMTYPE <> 'ST' or NVL(FLS.CHARGESTATEMENTHANDLING, 'N') = 'N')";
                 }
        
        }
        // The second element is used by callers to decide whether doBindVariables must run.
        return new Object[]{sqlStatement, sqlWhere != null, loadOnlyCurrentDesc};
    }
    
    /**
     * Fill FormLayout instance from database.
     * @param stmt
     * @param obj PersistenceObject to load info to
     * @throws Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, FormLayout obj) throws Exception{
        // Fills an existing object by its id. A missing row raises a SQLException with the
        // NO_DATA_FOUND code, and all descriptions are always loaded.
        FormLayout form = obj;
        stmt.setLong(1, form.getID());
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Index is set to 2 because first column in the select statement
            // is the primary key of the table
            // Set type
            form.setType(rs.getString(2));
            form.setCode(rs.getString(3));
            // Get systemuser
            form.setSystemUserID(rs.getLong(4));
            // Set timestamp
            form.setTimestamp(rs.getTimestamp(5));
            // Set remaining properties
            form.setReportName(rs.getString(6));
            // Anything other than 'Y', including null, loads as not default.
            form.setDefault("Y".equals(rs.getString(7)));
            // Load object descriptions
            form.setAllDescriptions(pdDescriptionObject.loadDescriptions(obj.getID()));            
        } finally {
            // Only the result set is closed; the statement belongs to the caller.
            DbUtils.close(rs);
        }
    } // end loadInfo

    /**
     * Override create method in order to set the Timestamp and the SystemUserID properties
     * @param stmt represents the prepared statement
     * @param obj represents the object to create in the database
     * @param sysUserID represents the user who attemps to update the persistency object
     * @return the ID of the object that was created
     * @throws Exception if cannot create the object
     */
    @Override
    public long create(PreparedStatement stmt, FormLayout obj,
                          long sysUserID) throws Exception{
        // Takes the next id for FORMLAYOUT from getTableNextID on the current transaction
        // connection, so the insert and its descriptions share that id and transaction.
        FormLayout form = obj;
        
        // Next ID
        long id = 0;
        // Get next id
        id = getTableNextID(Transaction.getConnection(), "FORMLAYOUT");
    
        // Bind positions follow the CREATE string exactly.
        stmt.setLong(1, id);
        stmt.setString(2, form.getType());
        stmt.setString(3, form.getCode());
        stmt.setLong(4, sysUserID);
        // Get the system date and give it to the statement
        stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setString(6, form.getReportName());
        // Stored as 'Y' or 'N', matching how the readers parse the column.
        stmt.setString(7, form.isDefault() ? "Y" : "N" );
        //create the layout
        stmt.execute();
        // Store translations
        pdDescriptionObject.storeDescriptions(id, sysUserID, form.getAllDescriptions());        
        // Return the new id
        return id;
    } // end create


    // Maps the selection properties used in this class to columns. Any other property throws
    // IllegalArgumentException, so criteria may only name type, id or defaultlayout.
    @Override
    public String getDBColumnByProperty(String property){
        // "id" and "type" are the properties used by the default-cleanup query in
        // actionsAfterStorePO.
        if ("type".equals(property)) return "FORMTYPE";
        else if ("id".equals(property)) return "FORMLAYOUT_ID";
        else if ("defaultlayout".equals(property)) return "DEFAULTLAYOUT";
        // The message includes the rejected property name so that a bad criterion can be traced.
        throw new IllegalArgumentException("Wrong property : " + property);
    }



    // Attaches the statement row to 'ST' layouts only. If genericLoad finds no row, the
    // NoDataFoundException is swallowed and the layout keeps whatever statement it already had.
    @Override
    public void loadDetails(FormLayout fl) throws ServerArchipelException {
        // Other layout types have no statement table row, so nothing is loaded for them.
        if (fl.getType().equals("ST")) {
            try {
                // The statement shares the layout id, which is the key genericLoad uses.
                FormLayoutStatement fls = new FormLayoutStatement(fl.getID());
                // The second argument is passed as false; its effect is decided inside
                // genericLoad.
                genericLoad(fls, false);
                fl.setFormLayoutStatement(fls);
            } catch (NoDataFoundException e) {
                // nothing to do here
            }
        }
    }
}
