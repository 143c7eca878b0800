/*
 * Stores plant records in the PLANT table and reads them back in several shapes, from a fully
 * loaded object to short id, code and name lists and single lookups by business unit, system user
 * or code. Writing follows the base class flow: create or store binds the prepared statement
 * column by column, and the actionsBefore and actionsAfter hooks then save the address, the child
 * collections, the scrutiny checks, the logo blob, the flex fields and the module-dependent data.
 * Removal reads the address id into a session variable before the plant row is deleted and removes
 * that address afterwards. Every query runs on the current Transaction connection, and most
 * lookups pass failures to ExceptionHandlerServer instead of throwing them. createPlantFromLicense
 * builds a minimal working plant from placeholder reference rows.
 */
package obvatia.dal.plant;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.AddressTaxArea;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.FirstDeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Division;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.PlantPDFExport;
import obvatia.bl.plant.Region;
import obvatia.bl.plant.ServiceTeam;
import obvatia.dal.BlobPDHelper;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.dal.applicationaccess.IPDLicenseInfoAdjustment;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.PDAddress;
import obvatia.dal.customer.PDCountry;
import obvatia.dto.DTOCode;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSNumberUtils;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * CREATE, LOAD, STORE and REMOVE are inherited fields that the constructor sets; create, store and
 * loadInfo bind or read their parameters by position in exactly the column order of those strings,
 * so a column added to one string needs a matching bind or read in the method that uses it.
 */
@Repository
public final class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {

    // Dependencies
    private IPDLanguage pdLanguage;
    /**
     * Saves and loads the plant's description rows by plant id; initialize points it at the
     * PLANTINVOICEREMARK_DESC table once the bean is built.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    private IPDCustomer pdCustomer;
    private IPDLicenseInfoAdjustment pdLicenseInfoAdjustment;
    
    /**
     * Both logo statements use plant_id as the key; the update takes the bytes first and the id
     * second, and blobHelper is built from this pair in the constructor.
     */
    private static final String STOREBLOB = "update PLANT set logo = ? where plant_id = ? ";
    private static final String LOADBLOB = "select logo from PLANT where plant_id = ? ";
    /**
     * Number of integer checks held per plant, matching columns CHECK1 to CHECK10; the bind and
     * read loops in setScrutinyChecks use the literal 10 while the size check and
     * getScrutinyChecks use this constant, so all of them must change together.
     */
    private static final int SCRUTINY_CHECK_SIZE = 10;
    
    /**
     * Reads and writes the PLANT.logo column through LOADBLOB and STOREBLOB; actionsAfterCreatePO,
     * actionsAfterStorePO, loadDetails and getImage all go through it.
     */
    private final BlobPDHelper blobHelper;
    private IPDDialogFlexFields pdDialogFlexFields;
    
    /**
     * Module lookups through this manager decide whether scrutiny checks, RAS prices,
     * subcontractor updates and flex fields are handled, whether VERTEX tax areas are selected and
     * whether the web user dialog lists any plants.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * The description helper is the only constructor dependency; the SQL strings are set here so
     * that the inherited statement fields are ready before the base class prepares them.
     */
    @Autowired
    public PDPlant(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        
        // 26 columns with 26 placeholders; create binds them as positions 1 to 26 in this order,
        // with plant_id first.
        CREATE = "insert into PLANT (plant_id, code, name, active, phoneno, systemuser_id " + 
                "	, faxno, address_id, headoffice_id, email, country_id, timestamp " + 
                "	, language_id, financechargepercentage, website, creditsqueezeturnovergroup_id, roundingamntturnovergroup_id, timezone, timezonehrsdiff " + 
                " , INVOICEREMARKSTARTDATE, INVOICEREMARKENDDATE, SUBCONTRACTOR, keywordfileformat, defaultDownPaymentTerms_id, REMITBATCHTIMELIMIT, DEFAULTFSTDELSCHEME_ID ) values " + 
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
                "	, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Returns the same 26 columns as CREATE; loadInfo binds plant_id as the only parameter and
        // reads the columns by position 1 to 26.
        LOAD = "select plant_id, code, name, active, phoneno, systemuser_id " + 
                "	, faxno, address_id, headoffice_id, email, country_id, timestamp " + 
                "	, language_id, financechargepercentage, website, creditsqueezeturnovergroup_id, roundingamntturnovergroup_id, timezone, timezonehrsdiff " + 
                " , INVOICEREMARKSTARTDATE, INVOICEREMARKENDDATE, SUBCONTRACTOR, keywordfileformat, defaultDownPaymentTerms_id, REMITBATCHTIMELIMIT, DEFAULTFSTDELSCHEME_ID from PLANT where plant_id = ? ";

        // Sets 25 columns and takes plant_id as parameter 26 in the WHERE clause; the CREATE
        // column order is kept, minus plant_id, so store can bind with a running index.
        STORE = "update PLANT set code = ?, name = ?, active = ?, phoneno = ?, " + 
                " 	systemuser_id = ?, faxno = ?, address_id = ?, headoffice_id = ?, email = ?, country_id = ?, " + 
                " 	timestamp = ?, language_id = ?, financechargepercentage = ?, website = ?, creditsqueezeturnovergroup_id = ?, " +
                " roundingamntturnovergroup_id= ?, timezone = ?, timezonehrsdiff = ?, INVOICEREMARKSTARTDATE = ?, " +
                "INVOICEREMARKENDDATE = ?, SUBCONTRACTOR = ?, " +
                " keywordfileformat = ?, defaultDownPaymentTerms_id = ?, REMITBATCHTIMELIMIT = ?, DEFAULTFSTDELSCHEME_ID = ? " + 
                "  where plant_id = ?";

        // Deletes only the plant row; the address and the scrutiny checks are removed by the
        // remove hooks around this statement.
        REMOVE = "delete from PLANT where plant_id = ?";

        // The helper receives the statement texts only, so it uses the connection of whatever
        // transaction is active when it is called.
        blobHelper = new BlobPDHelper(LOADBLOB, STOREBLOB);
        
        
    }
    /**
     * Runs after injection and before the bean is used; create, store and loadInfo all use
     * pdDescriptionObject, so the description table must be set first.
     */
    @PostConstruct
    public void initialize(){
        pdDescriptionObject.initialize("PLANTINVOICEREMARK_DESC");
    }
    
    /**
     * Binds the prepared CREATE statement and executes it. The id comes from getTableNextID on the
     * transaction connection before any bind, so the same value serves as the primary key, as the
     * head office when the plant has none, and as the key for descriptions and license
     * adjustments. The method returns that id and throws any failure to the caller.
     */
    @Override
    public long create(PreparedStatement stmt, Plant obj, long sysUserID) throws Exception {
    	// takes an exception handling through the calling method, which needs to roll back the transaction explicitly!
        Plant plant = obj;
        // Zero is only a starting value; it is replaced by the next table id before the first
        // bind.
        long id = 0;

        // determine the NEW ID standardized multi-DB-platform style !!!
        id = super.getTableNextID(Transaction.getConnection(), "PLANT");

        stmt.setLong(1, id);
        stmt.setString(2, plant.getCode());
        stmt.setString(3, plant.getName());
        // Active is written as 'Y' or 'N'; every read path in this class treats any value other
        // than "Y" as inactive.
        stmt.setString(4, (plant.isActive() ? "Y" : "N"));

        // Optional text columns are bound with a typed setNull so the driver receives VARCHAR NULL
        // instead of a null string.
        if (plant.getPhoneNo() == null)
            stmt.setNull(5, Types.VARCHAR);
        else
            stmt.setString(5, plant.getPhoneNo());

        // systemuser_id holds the id passed by the caller, not a value taken from the plant
        // object.
        stmt.setLong(6, sysUserID);

        if (plant.getFaxNo() == null)
            stmt.setNull(7, Types.VARCHAR);
        else
            stmt.setString(7, plant.getFaxNo());

        // Address, country and language must be set and already carry ids; for a new plant the
        // address id comes from actionsBeforeCreatePO, which runs first.
        stmt.setLong(8, plant.getAddress().getID());
        Plant headOffice = plant.getHeadOffice();

        // A plant with no head office is stored as its own head office, using the freshly
        // generated id; loadInfo and the list queries turn that self reference back into null.
        if (headOffice == null)
            stmt.setLong(9, id);
        else
            stmt.setLong(9, headOffice.getID());

        if (plant.getEMail() == null)
            stmt.setNull(10, Types.VARCHAR);
        else
            stmt.setString(10, plant.getEMail());

        stmt.setLong(11, plant.getCountry().getID());
        // The timestamp column is set to the server's current time on every create and store;
        // loadInfo and the list queries read it back.
        stmt.setTimestamp(12, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(13, plant.getLanguage().getID());
        stmt.setDouble(14, plant.getFinanceChargePercentage());
        stmt.setString(15, plant.getWebSite());
        
        // Both turnover groups are optional: a null group is written as a NUMERIC NULL, and the
        // load paths use wasNull to turn that back into null.
        if(plant.getCreditSqueezeTurnoverGroup()==null)
        	stmt.setNull(16, java.sql.Types.NUMERIC);
        else
        	stmt.setLong(16, plant.getCreditSqueezeTurnoverGroup().getID());
        
        // Rounding-amount group, nullable like the credit squeeze group and read back with the
        // same wasNull check.
        if(plant.getRoundAmntTurnoverGroup()==null)
        	stmt.setNull(17, java.sql.Types.NUMERIC);
        else
        	stmt.setLong(17, plant.getRoundAmntTurnoverGroup().getID());
        
        
        // time zones
        stmt.setString(18, plant.getTimezone());
        // The value -999 marks an unset hours difference and is written as SQL NULL; the load
        // paths map NULL back to -999, so both sides must keep the same marker.
        if (plant.getTimezoneHrsDiff() == -999)
            stmt.setNull(19, Types.INTEGER);
        else
            stmt.setInt(19, plant.getTimezoneHrsDiff());
        
        
        
        // invoice remark dates
        stmt.setDate(20, plant.getInvoiceRemarkStartDate());
        stmt.setDate(21, plant.getInvoiceRemarkEndDate());
        
        // sub contractor
        
        stmt.setInt(22, plant.getSubcontractor());
        
        // keyword file format
        
        stmt.setInt(23, plant.getKeywordFileFormat());
        
        
        // default down payment terms
        if (plant.getDefaultDownPaymentTerms() == null)
            stmt.setNull(24, Types.NUMERIC);
        else
            stmt.setLong(24, plant.getDefaultDownPaymentTerms().getID());
        
        // REMITBATCHTIMELIMIT
        stmt.setTime(25, plant.getRbLimitTime());
        
        // DEFAULTFSTDELSCHEME_ID
        if (plant.getDefaultFirstDeliveryScheme() != null)
        	stmt.setLong(26, plant.getDefaultFirstDeliveryScheme().getID());
        else
        	stmt.setNull(26, Types.NUMERIC);

        // Descriptions are saved through the helper only after the plant row exists, because they
        // are keyed by the new id.
        stmt.execute();

        // store own collections !!!!! when using the GENERIC ones, they would create unused 'removeAll' statements
        pdDescriptionObject.storeDescriptions(id, sysUserID, plant.getAllDescriptions());
        // License adjustments are linked to the new id through the plant code, so this must run
        // after the insert has assigned the id.
        pdLicenseInfoAdjustment.updatePlantIDForPlantCode(id, plant.getCode());
           

        // The caller receives the id bound at position 1; the descriptions and license rows
        // written above already use it.
        return id;
    }

    /**
     * The address is created before the plant, because create binds plant.getAddress().getID() as
     * a column value.
     */
    @Override
    protected void actionsBeforeCreatePO(Plant obj) throws ServerArchipelException {
        // Only the address is created here; the plant id does not exist yet, so nothing keyed by
        // plant id can be saved in this hook.
        Plant plant = obj;
        Address address = plant.getAddress();
        super.genericCreate(address);
    }

    /**
     * Saves everything that needs the new plant id: department, company, depot, district plant,
     * service team and PDF export collections, then scrutiny checks, logo, RAS statement prices
     * and flex fields when their module applies.
     */
    @Override
    protected void actionsAfterCreatePO(Plant obj) throws ServerArchipelException {
        Plant plant = obj;

        // A plant with exactly one department always has that department marked as default before
        // the departments are stored.
        if (plant.getAllPlantDepartments() != null 
                && plant.getAllPlantDepartments().size() == 1 
                    && !plant.getAllPlantDepartments().get(0).isDefault()) 
            plant.getAllPlantDepartments().get(0).setDefault(true);
        // Each collection is saved with the plant id as owner; departments come first, so the
        // default flag set just above is part of what gets written.
        super.genericStoreAll(plant.getID(), plant.getAllPlantDepartments());
        super.genericStoreAll(plant.getID(), plant.getAllPlantCompanies());
        super.genericStoreAll(plant.getID(), plant.getAllDepots());
        super.genericStoreAll(plant.getID(), plant.getAllDistrictPlants());
        super.genericStoreAll(plant.getID(), plant.getAllServiceTeams());
        super.genericStoreAll(obj.getID(), obj.getPlantPDFExports());        
        // Scrutiny is checked per plant code, so plants with and without the module can sit in the
        // same database.
        if (hasScrutiny(plant.getCode())) {
            setScrutinyChecks(plant.getID(), plant.getPlantScrutinyChecks());
        }
        blobHelper.storeBlob(plant.getID(), plant.getImageData());
        
        // RAS
        if(systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.RAS)){
            // Statement handling prices are saved only for plants with the RAS module; otherwise
            // the list on the object is ignored.
            super.genericStoreAll(plant.getID(), plant.getAllStmtHandlingPrices());
        }
        
        //FLEXIBLE FIELDS
        if (hasFlexFields()) {
        	// Flex fields depend on a global module, not on the plant code, unlike scrutiny and
        	// RAS.
        	createFlexFields(plant);
        }
    }

	/**
	 * Existing flex field rows for this plant and dialog are removed first, then every given field
	 * is re-inserted with flag 'I', so the stored set always mirrors the list.
	 */
	private void createFlexFields(Plant obj) throws ServerArchipelException {
        // The dialog id is looked up by the code "Plant"; loadDetails loads the flex fields with
        // the same code, so both must use the same dialog.
        long dialogID = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", "Plant");
        // The removal runs even when the list is null or empty, so saving a plant with no flex
        // fields deletes every stored field for it.
        pdDialogFlexFields.removeAllDialogFlexFields(obj.getID(), dialogID);
        if (obj.getAllDialogFlexFields() != null && !obj.getAllDialogFlexFields().isEmpty()) {
                // Each field is bound to this dialog and plant and marked 'I', because its old row
                // was just removed and it must be inserted again.
                obj.getAllDialogFlexFields().forEach(dff -> {
                    dff.setDialog(new Dialogs(dialogID));
                    dff.setEntityID(obj.getID());
                    dff.setDbFlag('I');
                });
                // The plant id is passed as owner of the rebuilt list, matching the entity id set
                // on each field above.
                super.genericStoreAll(obj.getID(), obj.getAllDialogFlexFields());
        }
	    
	}
    
    @Override
    protected void actionsAfterRemovePO(long id) throws ServerArchipelException {
        // The address id is read from the session because actionsBeforeRemovePO saved it before
        // the plant row was deleted; -1 means no address is to be removed.
        long addressID = getSessionVariableLongType("addressID", -1);
        if (addressID != -1) {
            removeAddress(addressID);    // clean up session variable here ...
            setSessionVariable("addressID", -1);
         }
        // Scrutiny checks are deleted unconditionally by plant id, whether or not the scrutiny
        // module is active.
        removeScrutinyChecks(id);
    }  
    
    /**
     * Deletes the address row directly by id; errors go to ExceptionHandlerServer.handle, and the
     * statement is closed in the try block and again by DbUtils.close in finally.
     */
    private void removeAddress(long addressID) throws ServerArchipelException {
        Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        
        try {
            sqlStatement = "delete from address where address_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, addressID);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }        
    }

	/**
	 * Removes every SCRUTINYCHECK row for the plant; zero matching rows is not treated as an
	 * error.
	 */
	private void removeScrutinyChecks(long plantId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		 
		try {
		        sqlStatement = "delete from scrutinycheck where plant_id = ?";
		        stmt = con.prepareStatement(sqlStatement);
		        stmt.setLong(1, plantId);
		        stmt.executeUpdate();
		        stmt.close();
		} catch (Exception e) {
		     ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}        
        
    /**
     * Runs before the plant row is deleted, while the address id can still be read from PLANT, and
     * hands that id to actionsAfterRemovePO through the "addressID" session variable.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement;
        
        try {
            // The session variable is reset to -1 first so a stale id from an earlier removal is
            // never used when the plant row is missing.
            setSessionVariable("addressID", -1);
            // Only address_id is read; the head office and other references are left alone on
            // removal.
            sqlStatement = "select address_id from plant where plant_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            // When the plant row does not exist the variable keeps -1, so actionsAfterRemovePO
            // skips the address.
            if (rs.next())
                setSessionVariable("addressID", rs.getLong(1));
            stmt.close();
            rs.close();
        } catch (Exception e) {
           ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }        
    }

    /**
     * Binds the 25 SET values of STORE with a running index and then the plant id for the WHERE
     * clause. Unlike create, a missing head office is written as the plant's own existing id.
     * After a successful update the descriptions are saved; all failures are thrown to the caller.
     */
    @Override
    public void store(PreparedStatement stmt, Plant obj, long sysUserID) throws Exception {
    	// takes an exception handling through the calling method, which needs to roll back the transaction explicitly!
        Plant plant = obj;
        // Each branch below advances the index exactly once, so the position stays in step with
        // STORE whichever branch runs; a new column needs one bind at the matching place.
        int index = 1;
        stmt.setString(index++, plant.getCode());
        stmt.setString(index++, plant.getName());
        stmt.setString(index++, (plant.isActive() ? "Y" : "N"));

        if (plant.getPhoneNo() == null)
            stmt.setNull(index++, Types.VARCHAR);
        else
            stmt.setString(index++, plant.getPhoneNo());

        stmt.setLong(index++, sysUserID);

        if (plant.getFaxNo() == null)
            stmt.setNull(index++, Types.VARCHAR);
        else
            stmt.setString(index++, plant.getFaxNo());

        stmt.setLong(index++, plant.getAddress().getID());
        Plant headOffice = plant.getHeadOffice();

        // A null head office writes the plant's own id, the same self reference create writes and
        // loadInfo turns back into null.
        stmt.setLong(index++, (headOffice == null ? plant.getID() : headOffice.getID()));

        if (plant.getEMail() == null)
            stmt.setNull(index++, Types.VARCHAR);
        else
            stmt.setString(index++, plant.getEMail());

        stmt.setLong(index++, plant.getCountry().getID());
        // The stored timestamp is replaced by the server time on each update, not kept from the
        // loaded object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, plant.getLanguage().getID());
        // The percentage is bound as a double; a plant from createPlantFromLicense carries 0 here.
        stmt.setDouble(index++, plant.getFinanceChargePercentage());
        stmt.setString(index++, plant.getWebSite());
        
        if(plant.getCreditSqueezeTurnoverGroup()==null)
        	stmt.setNull(index++, java.sql.Types.NUMERIC);
        else
        	stmt.setLong(index++, plant.getCreditSqueezeTurnoverGroup().getID());
        
        if(plant.getRoundAmntTurnoverGroup()==null)
        	stmt.setNull(index++, java.sql.Types.NUMERIC);
        else
        	stmt.setLong(index++, plant.getRoundAmntTurnoverGroup().getID());

        
        // time zones
        stmt.setString(index++, plant.getTimezone());
        if (plant.getTimezoneHrsDiff() == -999)
            stmt.setNull(index++, Types.INTEGER);
        else
            stmt.setInt(index++, plant.getTimezoneHrsDiff());
        
        // invoice remark dates
        stmt.setDate(index++, plant.getInvoiceRemarkStartDate());
        stmt.setDate(index++, plant.getInvoiceRemarkEndDate());
        
        // sub contractor
        stmt.setInt(index++, plant.getSubcontractor());
        
        //keywordfileformat
        
        stmt.setInt(index++, plant.getKeywordFileFormat());
        
        // default down payment terms
        if (plant.getDefaultDownPaymentTerms() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, plant.getDefaultDownPaymentTerms().getID());
        
        //REMITBATCHTIMELIMIT
        stmt.setTime(index++, plant.getRbLimitTime());
        
        //DEFAULTFSTDELSCHEME_ID
        if (plant.getDefaultFirstDeliveryScheme() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, plant.getDefaultFirstDeliveryScheme().getID());
        
        // The plant id is the last parameter because it binds the WHERE clause after the 25 SET
        // columns.
        stmt.setLong(index++, obj.getID());

        // update only the existing record
        int rows = stmt.executeUpdate();
        // Zero updated rows is reported as NO_DATA_FOUND so the caller can roll back instead of
        // treating a missing plant as stored.
        if (rows == 0) // no record updated
            throw (new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        
        // Reached only when the update changed a row, since zero rows throws above, so
        // descriptions are never written for a missing plant.
        pdDescriptionObject.storeDescriptions(plant.getID(), sysUserID, plant.getAllDescriptions());
    }
     
    /**
     * Saves the owned collections, scrutiny checks, logo, subcontractor changes, RAS prices, the
     * address and flex fields after the plant row has been updated; unlike create, the address is
     * stored, not created.
     */
    @Override
    protected void actionsAfterStorePO(Plant obj) throws ServerArchipelException {
	        Plant plant = obj;
	
	        if (plant.getAllPlantDepartments() != null 
	                && plant.getAllPlantDepartments().size() == 1 && !plant.getAllPlantDepartments().get(0).isDefault()) {
	            plant.getAllPlantDepartments().get(0).setDefault(true);
	            // A department flagged 'X' is switched to 'U' so that the changed default flag is
	            // actually written by genericStoreAll.
	            if (plant.getAllPlantDepartments().get(0).getDbFlag() == 'X') 
	                    plant.getAllPlantDepartments().get(0).setDbFlag('U');
	            // The department is pointed at this plant by id so the stored row keeps the right
	            // owner.
	            plant.getAllPlantDepartments().get(0).setPlant(new Plant(plant.getID()));
	        }
		// Each collection goes through genericStoreAll with the plant id; the department list is
		// saved after the single-department default fix above.
		super.genericStoreAll(obj.getID(), obj.getAllPlantDepartments());
        super.genericStoreAll(obj.getID(), obj.getAllPlantCompanies());
        super.genericStoreAll(obj.getID(), obj.getAllDepots());
        super.genericStoreAll(obj.getID(), obj.getAllDistrictPlants());
        super.genericStoreAll(obj.getID(), obj.getAllServiceTeams());
        super.genericStoreAll(obj.getID(), obj.getPlantPDFExports());
        
        // Same module check as on create, so a plant without scrutiny keeps whatever check row it
        // already has.
        if (hasScrutiny(plant.getCode())) {
            setScrutinyChecks(plant.getID(), plant.getPlantScrutinyChecks());
        }
        // On store the logo is written only when image data is present, so a missing image keeps
        // the existing blob; on create it is always written.
        if (plant.getImageData() != null) {
            // A null image skips the write entirely, so a store without image data keeps the old
            // logo.
            blobHelper.storeBlob(plant.getID(), plant.getImageData());
        }
        
        
        // Customers are updated only when the contract subcontractor module is active and the
        // plant reports the flag as changed.
        if(systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.CONTRACTPOSUBCONTRACTOR) && plant.isSubcontractorChanged()){
        	// Passes the plant's new subcontractor value and its id, so existing customers of this
        	// plant are updated in the same transaction.
        	pdCustomer.updateCustomerSubContractor(plant.getSubcontractor(), plant.getID());
        }
        
        // RAS
        if(systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.RAS)){
            super.genericStoreAll(plant.getID(), plant.getAllStmtHandlingPrices());
        }
        
        // genericStore writes the address after the plant row; create uses genericCreate before
        // the plant row instead.
        genericStore(plant.getAddress());
        
        //FLEXIBLE FIELDS
        if (hasFlexFields()) {
        	// Flex fields are rebuilt on every store, not only when they changed: createFlexFields
        	// deletes and re-inserts them.
        	createFlexFields(plant);
        }
   }
    
	/**
	 * Writes one row of ten check values for the plant: first an update, then an insert if no row
	 * changed. The list must not be null, because size() is called before the try. Example: checks
	 * [1,0,1,1,1,1,1,1,1,1] binds 1 to CHECK1, 0 to CHECK2, 1 to CHECK3 to CHECK10 and the plant
	 * id as parameter 11.
	 */
	private void setScrutinyChecks(long plantId, List<Integer> checks) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmtUpd = null;
		PreparedStatement stmtIns = null;
		
		// Fewer than SCRUTINY_CHECK_SIZE values means nothing is written at all; both statements
		// bind exactly ten check values plus the plant id as parameter 11.
		if(checks.size() < SCRUTINY_CHECK_SIZE) return;
		
		try {
			// The update matches by PLANT_ID, so if several rows exist for one plant all of them
			// get the same ten values.
			String sqlStatement = "update SCRUTINYCHECK SC\n" + 
					"   set SC.CHECK1  = ?,\n" + 
					"       SC.CHECK2  = ?,\n" + 
					"       SC.CHECK3  = ?,\n" + 
					"       SC.CHECK4  = ?,\n" + 
					"       SC.CHECK5  = ?,\n" + 
					"       SC.CHECK6  = ?,\n" + 
					"       SC.CHECK7  = ?,\n" + 
					"       SC.CHECK8  = ?,\n" + 
					"       SC.CHECK9  = ?,\n" + 
					"       SC.CHECK10 = ?\n" + 
					" where SC.PLANT_ID = ?";
			 stmtUpd = conn.prepareStatement(sqlStatement);
			
			// Only the first ten list entries are used; with twelve values the last two are
			// ignored.
			for(int idx = 1; idx <= 10; idx++){				
				stmtUpd.setInt(idx, checks.get(idx - 1));
			}
			// The plant id follows the ten checks in both statements, matching the column lists of
			// the UPDATE and the INSERT.
			stmtUpd.setLong(11, plantId);
			// Update first and insert only when no row was updated, so each plant keeps at most
			// one SCRUTINYCHECK row created by this path.
			int updates = stmtUpd.executeUpdate();
			if(updates < 1){
				// The insert has eleven parameters, the ten checks and then PLANT_ID, bound in the
				// same order as the update.
				sqlStatement = "insert into SCRUTINYCHECK\n" +
						"  (CHECK1,\n" +
						"   CHECK2,\n" +
						"   CHECK3,\n" +
						"   CHECK4,\n" +
						"   CHECK5,\n" +
						"   CHECK6,\n" +
						"   CHECK7,\n" +
						"   CHECK8,\n" +
						"   CHECK9,\n" +
						"   CHECK10,\n" +
						"   PLANT_ID)\n" +
						"values\n" +
						getParams(SCRUTINY_CHECK_SIZE);
				
				stmtIns = conn.prepareStatement(sqlStatement);
				for(int idx = 1; idx <= 10; idx++){
					stmtIns.setInt(idx, checks.get(idx - 1));
				}
				stmtIns.setLong(11, plantId);
				stmtIns.execute();
				
			}
		} catch (Exception e) {
			// Errors are passed to the handler; the finally block closes both statements, whether
			// or not the insert was prepared.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmtUpd);
			DbUtils.close(stmtIns);
		}		
	}	
	
	/**
	 * Uses the caller's connection and does not close it; only its own statement and result set
	 * are closed.
	 */
	private ArrayList<Integer> getScrutinyChecks(Connection conn, long plantId){
		ArrayList<Integer> ret = new ArrayList<Integer>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Reads the ten check columns of the plant's row in order, so list index 0 is CHECK1.
			String sqlStatement = "select check1, check2, check3, check4, check5, check6, check7, check8, check9, check10 from scrutinycheck sc"
								+ " where sc.plant_id = ?";
			
			stmt = conn.prepareStatement(sqlStatement);
			stmt.setLong(1, plantId);
			rs = stmt.executeQuery();
			// No row gives an empty list, while a query failure gives ten checks all set to 1;
			// callers see those two cases differently.
			if(rs.next()){
				// getInt returns 0 for a NULL column, so a missing check value reads as 0.
				for(int i = 1; i <= SCRUTINY_CHECK_SIZE; i++){
					ret.add(rs.getInt(i));
				}				
			}
		} catch (Exception e){
			// fall back to all checks set to 1
			ret = new ArrayList<Integer>(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1));
			// Returning from the catch block still runs the finally block, so the statement and
			// result set are closed in the fallback case too.
			return ret;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ret;
	}		

    /**
     * Fills a plant whose id is already set from the single row of LOAD, reading columns by
     * position, then loads its descriptions. Address, country, language, head office and the
     * optional references get objects holding only their id; loadDetails fills some of them. A
     * missing row and any SQL error are thrown to the caller.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Plant obj) throws Exception {
        // takes an exception handling through the calling method, which needs to roll back the transaction explicitly!
        Plant plant = obj;
        ResultSet rs;

        // The plant id is the only parameter of LOAD.
        stmt.setLong(1, plant.getID());
        rs = null;
        
 
    	try{
    		rs = stmt.executeQuery();

	        // A missing row is raised as NO_DATA_FOUND; the caller handles it and rolls back.
	        if (!rs.next())
	            throw (new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
	
	        // Columns are read by their position in LOAD, not by name, so reordering LOAD breaks
	        // these reads.
	        plant.setCode(rs.getString(2));
	        plant.setName(rs.getString(3));
	        // Any value other than "Y", including NULL, loads as inactive.
	        plant.setActive("Y".equals(rs.getString(4)));
	        plant.setPhoneNo(rs.getString(5));
	        plant.setSystemUserID(rs.getLong(6));
	        plant.setFaxNo(rs.getString(7));
	
	        // Only the address id is set here; loadDetails later loads the rest of the address.
	        Address address = new Address(rs.getLong(8));
	        plant.setAddress(address);
	
	        // Read as a long; the comparison with the plant's own id below needs the id to be set
	        // before loadInfo runs.
	        long headOfficeID = rs.getLong(9);
	        // A head office id equal to the plant's own id means the plant is its own head office,
	        // which the object model holds as null.
	        if (headOfficeID == plant.getID())
	            plant.setHeadOffice(null);
	        else
	            plant.setHeadOffice(new Plant(headOfficeID));
	
	        plant.setEMail(rs.getString(10));
	        plant.setCountry(new Country(rs.getLong(11)));
	        plant.setTimestamp(rs.getTimestamp(12));
	        plant.setLanguage(new Language(rs.getLong(13)));
	        plant.setFinanceChargePercentage(rs.getDouble(14));
	        plant.setWebSite(rs.getString(15));
	        
	        // setCreditSqueezeTurnoverGroup
	        long idCreditSqueeze = rs.getLong(16);
	        // wasNull refers to the last column read, so it must follow getLong(16) directly;
	        // reading another column in between would change its answer.
	        if(rs.wasNull())	        
		        plant.setCreditSqueezeTurnoverGroup(null);
	        else	        
		        plant.setCreditSqueezeTurnoverGroup(new TurnoverGroup(idCreditSqueeze));
				        
	        // setRoundAmntTurnoverGroup
	        long idRoundAmntTurnoverGroup = rs.getLong(17);
	        if(rs.wasNull())	        
		        plant.setRoundAmntTurnoverGroup(null);
	        else	        
		        plant.setRoundAmntTurnoverGroup(new TurnoverGroup(idRoundAmntTurnoverGroup));
	        
	        plant.setTimezone(rs.getString(18));
	        // getInt returns 0 for NULL, so wasNull is needed to tell an unset difference from a
	        // real difference of 0 hours.
	        int timezoneHrsDiff = rs.getInt(19);
	        // NULL is read back as -999, the same marker that create and store write as NULL.
	        if (rs.wasNull())
	            plant.setTimezoneHrsDiff(-999);
	        else
	            plant.setTimezoneHrsDiff(timezoneHrsDiff);

	        
	        plant.setInvoiceRemarkStartDate(rs.getDate(20));
	        plant.setInvoiceRemarkEndDate(rs.getDate(21));  
	        
	        // Subcontractor is read as an int, and a NULL column loads as 0.
	        plant.setSubcontractor(rs.getInt(22)); 
	        
	        // Keyword file format is also an int with NULL read as 0.
	        plant.setKeywordFileFormat(rs.getInt(23)); 
	        
	        // Scrutiny checks are loaded only for plants that have the scrutiny module; otherwise
	        // the list on the object is left unchanged.
	        if (hasScrutiny(plant.getCode())) {
	        	// The checks are read with a second statement on the same connection while this
	        	// result set is still open.
	        	plant.setPlantScrutinyChecks(getScrutinyChecks(Transaction.getConnection(), plant.getID()));
	        }
	        
	        // setDefaultDownPaymentTerms
	        long idDownPayment = rs.getLong(24);
	        if(rs.wasNull())
	        	plant.setDefaultDownPaymentTerms(null);
	        else
	        	plant.setDefaultDownPaymentTerms(new PaymentTerms(idDownPayment));
	        
	        // REMITBATCHTIMELIMIT
	        plant.setRbLimitTime(rs.getTime(25));
	        
	        // DEFAULTFSTDELSCHEME_ID
	        long idFirstDeliveryScheme = rs.getLong(26);
	        // Same NULL handling as the other optional references: wasNull right after getLong(26)
	        // decides between null and an id-only object.
	        if(rs.wasNull())
	        	plant.setDefaultFirstDeliveryScheme(null);
	        else
	        	plant.setDefaultFirstDeliveryScheme(new FirstDeliveryScheme(idFirstDeliveryScheme));
    		
    	} finally{
    		// Only the result set is closed here; the statement belongs to the caller that passed
    		// it in.
    		DbUtils.close(rs);
    	}
        
 
        // Descriptions are loaded after the result set is closed, with their own queries keyed by
        // the plant id.
        plant.setAllDescriptions(pdDescriptionObject.loadDescriptions(plant.getID()));
    }

    /**
     * Expects loadInfo to have run first: it uses the address, country and language objects that
     * loadInfo creates with ids, and the default payment terms when set. Each call here issues its
     * own query.
     */
    @Override
    public void loadDetails(Plant obj) throws ServerArchipelException {
        Plant plant = obj;

        // Fills the address that loadInfo created with only its id.
        super.genericLoadInfo(plant.getAddress());
        // Each child collection is loaded by the plant id as owner, one query per collection.
        plant.setAllPlantDepartments(super.genericLoadAll(plant.getID(), PlantDepartment.class));
        plant.setAllDepots(super.genericLoadAll(plant.getID(), Depot.class));
        plant.setAllDistrictPlants(super.genericLoadAll(plant.getID(), DistrictPlant.class));
        plant.setAllServiceTeams(super.genericLoadAll(plant.getID(), ServiceTeam.class));
        plant.setAllPlantCompanies(super.genericLoadAll(plant.getID(), PlantCompany.class));
        super.genericLoadInfo(plant.getCountry());
        super.genericLoadInfo(plant.getCountry().getDefaultCurrency()); // fill foreign currency object with code too, in relation of the Country
        super.genericLoadInfo(plant.getLanguage());
        plant.setPlantPDFExports(super.genericLoadAll(plant.getID(), PlantPDFExport.class));
        // The logo is set only when a blob exists; with no logo the object keeps whatever image it
        // had.
        byte[] buffer = blobHelper.loadInfo(plant.getID());
        if (buffer != null)
            plant.setImage(buffer);
        
        // default down payment terms
        if (plant.getDefaultDownPaymentTerms() != null)
        	super.genericLoadInfo(plant.getDefaultDownPaymentTerms());
                
        // Flex fields are loaded with the dialog code "Plant", the same code createFlexFields uses
        // to find the dialog id.
        if(hasFlexFields()) {
        	plant.setAllDialogFlexFields(pdDialogFlexFields.loadAll(plant.getID(), "Plant"));	
        }
    }

    /**
     * Delegates with no criteria, so the result is every plant, or every head office when the flag
     * is set.
     */
    @Override
    public ArrayList<Plant> getInfoCollection(boolean headOffice) throws ServerArchipelException {
        return getInfoCollection(headOffice, null);
    }

    /**
     * Returns plants with only id, code and name set. The WHERE clause is built from the optional
     * head office filter and the criteria produced by getSQLWhere, and variables are bound only
     * when that clause exists. createPlantFromLicense calls this with a code condition to find an
     * existing plant.
     */
    public ArrayList<Plant> getInfoCollection(boolean headOffice, SelectionCriteria sc) throws ServerArchipelException {
        Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        
        ResultSet rs = null;
        ArrayList<Plant> al = null;
        
        try {
            // "0=0" lets every optional condition be appended with a leading AND.
            sqlStatement = "SELECT PLANT_ID, CODE, NAME FROM PLANT WHERE 0=0 ";
            // Head offices are the plants whose HEADOFFICE_ID equals their own id, the self
            // reference written by create and store.
            if (headOffice)
                sqlStatement = sqlStatement.concat(" AND PLANT_ID = HEADOFFICE_ID");
            
	        // getSQLWhere turns criteria into columns through getDBColumnByProperty; only PLANT
	        // columns exist in this query, so properties that map to HEADOFFICE or LANGUAGES
	        // cannot be used here.
	        String sqlWhere = getSQLWhere(sc);
	        if (sqlWhere != null) 
	            sqlStatement = sqlStatement.concat("AND " + sqlWhere);
	        
            stmt = con.prepareStatement(sqlStatement);
	        // Variables are bound only when a where text was produced, so the statement's
	        // parameter count matches the criteria.
	        if (sqlWhere != null) 
	            doBindVariables(stmt, sc);
            rs = stmt.executeQuery();

            // getFetchSize is only an initial capacity hint; the list still grows to any number of
            // rows.
            al = new ArrayList<Plant>(rs.getFetchSize());
            while (rs.next()) {
		        long id = rs.getLong(1);
		        Plant plant = new Plant(id);
		        plant.setCode(rs.getString(2));
		        plant.setName(rs.getString(3));
		        al.add(plant);
		    }
		} catch (Exception e) {
		    ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
        // createPlantFromLicense checks this result for null as well as for empty before using it.
        return al;
    }

    /**
     * Builds one plant per row with address, country, head office code and name, and language code
     * and description from a single join, ordered by plant code. Plants whose address, country,
     * language or head office row is missing are left out by the inner joins. The criteria object
     * is changed: the plantsForBU and subcontractor conditions are removed from it before the
     * generic where clause is built.
     */
    @Override
    public ArrayList<Plant> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        ResultSet rs = null;
        ArrayList<Plant> al = null;
        int idx;
        
        long activityID = -1;
        
        try {
            // A null criteria object skips both special conditions and the activity bind.
            if ( sc != null ) {
                // The plantsForBU condition is removed from the criteria before getSQLWhere runs,
                // so the generic where builder never sees it and it is bound separately as an
                // activity id.
                SelectionCriteria.ConditionObject co = sc.getConditionForField("plantsForBU");
                if ( co != null ) {
                    // The plantsForBU value must be a Long, because it is cast before being bound
                    // as the activity id.
                    activityID = (Long) co.value;
                    sc.removeCondition(co);
                }
            
            }
        
            // The read loop below depends on this exact column order; with VERTEX the TAXAREAID
            // subselect is the last column.
            sqlStatement = "SELECT PLANT.PLANT_ID, PLANT.CODE, PLANT.NAME, PLANT.ACTIVE, PLANT.PHONENO, PLANT.FAXNO, PLANT.EMAIL, PLANT.ADDRESS_ID, ADDRESS.STREET, ADDRESS.ZIPCODE, ADDRESS.CITY, ADDRESS.STATE, ADDRESS.COUNTY, PLANT.COUNTRY_ID, COUNTRY.CODE, COUNTRY.DESCRIPTION, PLANT.HEADOFFICE_ID, HEADOFFICE.CODE, HEADOFFICE.NAME, PLANT.SYSTEMUSER_ID, PLANT.TIMESTAMP "
	            		+ ",PLANT.LANGUAGE_ID , LANGUAGES.CODE, LANGUAGES.DESCRIPTION, PLANT.FINANCECHARGEPERCENTAGE, PLANT.WEBSITE, PLANT.CREDITSQUEEZETURNOVERGROUP_ID, PLANT.ROUNDINGAMNTTURNOVERGROUP_ID, "
	            		+ " ADDRESS.STREET2, PLANT.TIMEZONE, PLANT.TIMEZONEHRSDIFF, PLANT.INVOICEREMARKSTARTDATE, PLANT.INVOICEREMARKENDDATE, PLANT.SUBCONTRACTOR, PLANT.KEYWORDFILEFORMAT, PLANT.REMITBATCHTIMELIMIT " 
	                            + (hasVERTEX() ?
	                                       " ,(select ATA.TAXAREAID " 
	                                            + "         from ADDRESSTAXAREAID ATA "
	                                           + "        where ATA.ADDRESS_ID = ADDRESS.ADDRESS_ID) as TAXAREAID "
	                                        :"")
	            		+ "FROM PLANT, COUNTRY, ADDRESS, PLANT HEADOFFICE ,LANGUAGES "
	            		+ "WHERE PLANT.COUNTRY_ID = COUNTRY.COUNTRY_ID "
	            		+ "AND PLANT.ADDRESS_ID = ADDRESS.ADDRESS_ID "
	            		+ "AND PLANT.HEADOFFICE_ID = HEADOFFICE.PLANT_ID "
	            		+ "AND PLANT.LANGUAGE_ID = LANGUAGES.LANGUAGE_ID ";
            
            // Stays empty when no subcontractor condition is given, so no filter on SUBCONTRACTOR
            // is added.
            String whereSubcontractor = "";
            if ( sc != null && sc.getConditionForField("subcontractor") != null ) {
                SelectionCriteria.ConditionObject coSubcontractor = sc.getConditionForField("subcontractor");
                // The subcontractor value is turned into a literal 1 or 0 rather than a bind
                // variable, and the condition is removed so getSQLWhere does not bind it again.
                whereSubcontractor = whereSubcontractor.concat(" AND PLANT.SUBCONTRACTOR = " + ("Y".equals(coSubcontractor.value) ? 1 : 0));
                
                sc.removeCondition(coSubcontractor);
            }
            
            
            // Built after both special conditions were removed, so only the remaining conditions
            // produce placeholders at positions 1 to getNoConditions.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) 
                sqlStatement = sqlStatement.concat("AND " + sqlWhere);
            
            // This clause holds the only '?' added after the generic where clause, so its bind
            // index depends on the condition count computed below.
            if ( activityID != -1 ) {
                // Keeps only plants that have a business unit linked to the requested activity.
                sqlStatement = sqlStatement.concat("       and exists (select 1 from BUSINESSUNIT BU,\n" + 
                        "       Businessunitactivities BUA\n" + 
                        "       where BU.PLANT_ID = PLANT.PLANT_ID\n" + 
                        "       AND BUA.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\n" + 
                        "       AND BUA.ACTIVITY_ID = ? \n" + 
                        "       ) ");
            }
            // The subcontractor literal comes after the activity clause but adds no placeholder,
            // so it does not shift the bind positions.
            if ( !"".equals(whereSubcontractor) ) {
                sqlStatement = sqlStatement + whereSubcontractor;
            }
            
            // Ordering by plant code makes the list order stable for callers.
            sqlStatement = sqlStatement.concat(" ORDER BY PLANT.CODE");
            stmt = con.prepareStatement(sqlStatement);
	        if (sqlWhere != null) 
	            doBindVariables(stmt, sc);

            // specific bindvariable: request activity ?
                idx = 1 ;
                // Example: with two remaining conditions bound at 1 and 2, idx becomes 2 and the
                // activity id goes to 3; with no criteria idx stays 1 and no activity bind
                // happens, since activityID is still -1. This assumes each remaining condition
                // bound exactly one parameter.
                if ( sc != null )
                   idx = sc.getNoConditions() ;
            
            // The activity id is bound only when plantsForBU was present, matching the clause
            // appended above.
            if ( activityID != -1 ) {
                idx++ ;
                stmt.setLong(idx, activityID) ;
            }
        
            
        
            rs = stmt.executeQuery();

            // The fetch size is only an initial capacity; the list grows with the rows.
            al = new ArrayList<>(rs.getFetchSize());
            while (rs.next()) {
                // The column index is reset per row and advances once per column in the SELECT
                // order.
                idx = 1;
		        long id = rs.getLong(idx++);
		        Plant plant = new Plant(id);
		        plant.setCode(rs.getString(idx++));
		        plant.setName(rs.getString(idx++));
		        plant.setActive("Y".equals(rs.getString(idx++)));
		        plant.setPhoneNo(rs.getString(idx++));
		        plant.setFaxNo(rs.getString(idx++));
		        plant.setEMail(rs.getString(idx++));
		        // Reads the address id and then street, zip code, city, state and county, the
		        // order the Address constructor takes them in this call.
		        plant.setAddress(new Address(rs.getLong(idx++), rs.getString(idx++),
		                                     rs.getString(idx++), rs.getString(idx++),
		                                     rs.getString(idx++), rs.getString(idx++)));
		        // Country id, code and description, in SELECT order.
		        plant.setCountry(new Country(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++)));
		        long headOfficeID = rs.getLong(idx++);
		        // When the row's head office is itself, the head office code and name columns are
		        // skipped by advancing the index twice, so later columns stay aligned.
		        if (headOfficeID == id) {
		            plant.setHeadOffice(null);
		            idx++;
		            idx++;
		        } else {
		            Plant headOffice = new Plant(headOfficeID);
		            headOffice.setCode(rs.getString(idx++));
		            headOffice.setName(rs.getString(idx++));
		            plant.setHeadOffice(headOffice);
		        }
		        // System user and timestamp come right after the two head office columns, which is
		        // why the self-reference branch above still advances past them.
		        plant.setSystemUserID(rs.getLong(idx++));
		        plant.setTimestamp(rs.getTimestamp(idx++));
		        // Language is built from its id and then filled with code and description from the
		        // LANGUAGES join, so no extra query is needed.
		        plant.setLanguage(new Language(rs.getLong(idx++)));
		        plant.getLanguage().setCode(rs.getString(idx++));
		        plant.getLanguage().setDescription(rs.getString(idx++));
		        plant.setFinanceChargePercentage(rs.getDouble(idx++));
		        plant.setWebSite(rs.getString(idx++));

		        long idCreditSqueeze = rs.getLong(idx++);
		        if(rs.wasNull())	        
			        plant.setCreditSqueezeTurnoverGroup(null);
		        else	        
			        plant.setCreditSqueezeTurnoverGroup(new TurnoverGroup(idCreditSqueeze));
		        
		        long idRoundAmntTurnoverGroup = rs.getLong(idx++);
		        if(rs.wasNull())	        
			        plant.setRoundAmntTurnoverGroup(null);
		        else	        
			        plant.setRoundAmntTurnoverGroup(new TurnoverGroup(idRoundAmntTurnoverGroup));
		        
		        // Street2 is selected after the turnover groups, so it is set on the address that
		        // was built earlier in the row.
		        plant.getAddress().setStreet2(rs.getString(idx++));
		        
		        plant.setTimezone(rs.getString(idx++));
                int timezoneHrsDiff = rs.getInt(idx++);
                
		        
                if(rs.wasNull())
                    plant.setTimezoneHrsDiff(-999);
                else
                    plant.setTimezoneHrsDiff(timezoneHrsDiff);

                
		        
		        plant.setInvoiceRemarkStartDate(rs.getDate(idx++));
		        plant.setInvoiceRemarkEndDate(rs.getDate(idx++));  
		        plant.setSubcontractor(rs.getInt(idx++));
		        plant.setKeywordFileFormat(rs.getInt(idx++));
		        // Remit batch limit is the last fixed column; the VERTEX tax area, if selected,
		        // follows it.
		        plant.setRbLimitTime(rs.getTime(idx++));

		        // The VERTEX check here must agree with the one used to build the SELECT, or the
		        // tax area read would miss its column.
		        if (hasVERTEX()) {
	    		    plant.getAddress().setTaxArea(new AddressTaxArea(plant.getAddress().getID()));
	    		    // The tax area column exists only when the VERTEX module is active; it is the
	    		    // last column, so idx is read without incrementing.
	    		    plant.getAddress().setTaxAreaID(rs.getString(idx));
	    		}
		        al.add(plant);
		    }
		} catch (Exception e) {
		    ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
        // A plant list of rows that passed all inner joins, in plant code order.
        return al;
    }

    /**
     * Same as the flag-taking version with the stockroom filter switched off.
     */
    @Override
    public ArrayList<Plant> getCollectionPerSystemUser() throws ServerArchipelException {
        return getCollectionPerSystemUser(false);
    }
    /**
     * Lists plants reachable by the session user through its user group's business units, ordered
     * by code; DISTINCT makes a plant with several business units appear once. With the flag set,
     * only business units serviced by a stockroom count.
     */
    @Override
    public ArrayList<Plant> getCollectionPerSystemUser(boolean checkForServicingStockrooms) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Plant> dataArray = new ArrayList<>();
        
        try {
            // The user id comes from the session, not from a parameter.
            long sysUserID = getSysUserID();
            Connection con  = Transaction.getConnection();
            // Only seven columns are selected, so the returned plants carry id, code, name,
            // active, language id, head office and time zone, and nothing else.
            String sqlStatement = "select distinct p.plant_id, p.code, p.name, p.active, p.language_id, p.headoffice_id, p.timezone "
                    + "from BUSINESSUNIT B,BUSINESSUNITSPERUSERGROUP BB, SYSTEMUSER S, plant p "
                    + "     where S.SYSTEMUSER_ID = ? and "
                    + "     S.USERGROUP_ID = BB.USERGROUP_ID " 
                    + "      and BB.BUSINESSUNIT_ID = B.BUSINESSUNIT_ID " 
                    + "      and p.plant_id = b.plant_id " 
                    + ( checkForServicingStockrooms ? 
                            "and exists (select 1 from stockroomsservicingbu sbu where sbu.businessunit_id = bb.businessunit_id)"
                                :"")
                    + "     order by p.CODE ";
            
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, sysUserID);
            rs = stmt.executeQuery();
    
            // Each row becomes a new Plant whose id is set with setID rather than the id
            // constructor.
            while (rs.next()) {
		        Plant p = new Plant();
		        p.setID(rs.getLong(1));
		        p.setCode(rs.getString(2));
		        p.setName(rs.getString(3));
		        p.setActive("Y".equals(rs.getString(4)));
		        p.setLanguage(new Language(rs.getLong(5)));
                        
                        // The same self reference rule as loadInfo: a head office equal to the
                        // plant id becomes null.
                        long headOfficeID = rs.getLong(6);
                        if (headOfficeID == p.getID())
                            p.setHeadOffice(null);
                        else
                            p.setHeadOffice(new Plant(headOfficeID));
                        
		        // The system user set on each plant is the requesting user, not the
		        // PLANT.systemuser_id column, which this query does not select.
		        p.setSystemUserID(sysUserID);
		        p.setTimezone(rs.getString(7));
		        dataArray.add(p);
		    }
		} catch (Exception e) {
		    // The handler also receives the session user's name, which the generic handle calls in
		    // this class do not pass.
		    ExceptionHandlerServer.handle(e, getSession().getSysUserProfile().getName());
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
                            ExceptionHandlerServer.handle(e, getSession().getSysUserProfile().getName());
			}
		}
        // Empty when the user's group has no business units, or when the query fails and the
        // handler returns.
        return dataArray;
    }

    /**
    * Translates  PROPERTY names of a DATA OBJECT to
    * SQL columns belonging to the corresponding DATABASE TABLE !!!
    * Used when querying the DB via SelectionCriteria objects ...
    * The returned column can be used in a SQL Prepared statement !!!!!
    */
    public static String getDBColumnByPropertyName(String property){
         // Maps a property name of the plant object to a column for generated where clauses; the
         // first match wins and an unknown name ends in the exception at the bottom.
         if ("code".equals(property)) return "PLANT.CODE";
         if ("name".equals(property)) return "PLANT.NAME";
         if ("phoneNo".equals(property)) return "PLANT.PHONENO";
         if ("faxNo".equals(property)) return "PLANT.FAXNO";
         if ("email".equals(property)) return "PLANT.EMAIL";
         if ("active".equals(property)) return "PLANT.ACTIVE";
         // HEADOFFICE and LANGUAGES are aliases that exist only in getCollection's join, so these
         // three mappings work only with that query.
         if ("headOffice.code".equals(property)) return "HEADOFFICE.CODE";
         if ("headOffice.name".equals(property)) return "HEADOFFICE.NAME";
         // The column is the language description, so conditions on "language" compare text, not
         // ids.
         if ("language".equals(property)) return "LANGUAGES.DESCRIPTION";
         // Unknown properties throw IllegalArgumentException so a wrong property name fails before
         // any SQL is built.
         if ( property.equals("plant_id") ) return "PLANT.PLANT_ID" ;
         if ( property.equals("subcontractor") ) return "PLANT.SUBCONTRACTOR";
         if ( "remitbatchLimitTime".equals(property) ) return "PLANT.REMITBATCHTIMELIMIT";
        // Reached only when no mapping above matched.
        throw new IllegalArgumentException("Wrong property : " + property);
    }
    
     /**
      * Example: "address.city" passes "city" to PDAddress and "country.code" passes "code" to
      * PDCountry; any other property goes to this class's own mapping.
      */
     @Override
     public String getDBColumnByProperty(String property){
        // Address and country properties are passed on with their prefix removed to the matching
        // delegate's column mapping.
        if ( property.startsWith("address.") )
            return PDAddress.getDBColumnByPropertyName(property.substring("address.".length()));
        // "country." is checked only after "address.", so a property can match one prefix at most.
        if ( property.startsWith("country.") )
            return PDCountry.getDBColumnByPropertyName(property.substring("country.".length()));
        return getDBColumnByPropertyName(property);
     }
     
    /**
     * Returns the credit squeeze turnover group of the plant that owns the business unit, as an
     * object holding only its id, or null when the business unit is missing, the group column is
     * NULL or the query fails and the handler returns.
     */
    @Override
    public PersistentObject creditSqueezeTGOfBU(long buID) throws ServerArchipelException {
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	String sqlStatement;
    	try {
    		// Joins business unit and plant so one query finds the plant's group from the business
    		// unit id.
    		sqlStatement = "select p.creditsqueezeturnovergroup_id from plant p, businessunit b where b.plant_id = p.plant_id and b.businessunit_id = ? ";
    	    stmt = con.prepareStatement(sqlStatement);
    	    stmt.setLong(1, buID);
    	    rs = stmt.executeQuery();

    	    // No business unit row gives null, and a row with a NULL group also gives null.
    	    if (!rs.next()) return null;
    	    
    	    // The id must be read before wasNull can report whether the column was NULL.
    	    long id = rs.getLong(1);
    	    TurnoverGroup tg = null;
    	    if(rs.wasNull())
    	    	tg = null;
    	    else
    	    	tg = new TurnoverGroup(id);
    	    // Returned as a PersistentObject; callers get a TurnoverGroup or null.
    	    return tg;
    	} catch (Exception e) {
    	    ExceptionHandlerServer.handle(e);
    	    return null;
    	} finally {
    		DbUtils.close(rs, stmt);
    	}
    }    
    
    /**
     * Builds the minimum records a usable plant needs, in dependency order: language, address,
     * currency, country, region, division, the plant, a default department, a service team and a
     * business unit linked to the first user's group. Each step first looks for an existing record
     * and reuses its id, so repeated runs do not duplicate rows. UniqueConstrainedException on the
     * create steps is swallowed, except for the business unit where it is logged. The plant's id
     * is returned in every path that reaches the end.
     */
    @Override
    public long createPlantFromLicense(PersistentObject po, SysUserProfile firstUserProfile) throws ServerArchipelException{
        Plant plant = (Plant) po;
        ArrayList<?> rows = null ;
        SelectionCriteria sc = new SelectionCriteria();

        try {
            
            // retrieve language with minLanguageID
            rows = pdLanguage.loadCollection(null);
            Language language = null;
            // The language with the smallest id becomes the default; with no languages the id
            // stays Long.MAX_VALUE.
            long minLanguageID = Long.MAX_VALUE;
            // Example: language ids 3, 1 and 7 give minLanguageID 1.
            for(int i = 0; i < rows.size(); i++){
                language = (Language) rows.get(i);
                if(minLanguageID > language.getID())
                    minLanguageID = language.getID();
            }
            
            // A fresh Language carrying only the chosen id; it is used later for the region and
            // division descriptions and as the plant language.
            language = new Language();
            language.fillDefaultValues(); // fill some standard attributes
            language.setID(minLanguageID);
            
            // create address with street = plant code, rest '-'
            Address address = new Address();
            // Default values come first; the placeholder fields are set only when no matching
            // address is found.
            address.fillDefaultValues();
            
            // check if not already exists
            sc.resetConditions();
            // Each lookup-or-create step searches for an existing record first, so running this
            // again reuses the earlier placeholder rows.
            sc.addCondition("street", 1, plant.getCode(), 9);
            // The search matches exactly the street, zip code and city values the creation branch
            // writes, so an address from an earlier run is found again.
            sc.addCondition("zipCode", 1, "-", 9);
            sc.addCondition("city", 1, "-", 9);
            // Only the first matching address is used when several exist.
            rows = super.genericGetAll(sc, Address.class);
            
            // if not found, create new
            if(!rows.isEmpty()) {
                address.setID(((Address) rows.get(0)).getID());
            } else {
                address.setStreet(plant.getCode());
                address.setZipCodeNotNull("-");
                address.setCity("-");
                address.setState("-");
                address.setCounty("-");
                try {
                    address.setID(super.genericCreate(address , false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            // create currency with code '-', description  '-'
            Currency currency = new Currency();
            // The currency is needed before the country, because a new country gets it as default
            // currency.
            currency.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            rows = super.genericGetAll(null,Currency.class);
            // if not found, create new
            if (!rows.isEmpty()) {
                currency.setID( ((Currency) rows.get(0)).getID() );
            } else {
                currency.setCode("-");
                currency.setDescription("-");
                // Placeholder currency with exchange rate 1, two decimals for amounts and for
                // invoice amounts.
                currency.setExchangeRate(1);
                currency.setDecimals(2);
                currency.setInvoiceAmountDecimals(2);

                try {
                    currency.setID(super.genericCreate(currency, false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            // create country with code '-', default currency = new cy
            Country country = new Country();
            country.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            rows = super.genericGetAll(null,Country.class);
            // if not found, create new
            if (!rows.isEmpty()) {
                country.setID( ((Country) rows.get(0)).getID() );
            } else {
                country.setCode("-");
                country.setDescription("-");
                // The default currency is the currency found or created just above.
                country.setDefaultCurrency(currency);
                country.setDefineTax(true);

                try {
                    country.setID(super.genericCreate(country, false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            
            // create region w desc '-' 
            Region region = new Region();
            region.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            sc.resetConditions();
            // Region and division are looked up by the code "-", the code the creation branch
            // gives them.
            sc.addCondition("code", 1, "-", 9);
            rows = super.genericGetAll(sc, Region.class);
            
            // if not found, create new
            if(!rows.isEmpty()) {
                region.setID(((Region) rows.get(0)).getID());
            } else {
                region.setCode("-");
                // The placeholder description uses the flag 'X' and the language with the smallest
                // id.
                DescriptionObject descObj = new DescriptionObject('X', language, "-");
                region.addDescription(descObj);

                try {
                    region.setID(super.genericCreate(region , false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            // create division w desc '-'
            Division division = new Division();
            division.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            sc.resetConditions();
            sc.addCondition("code", 1, "-", 9);
            // Same lookup-by-"-" pattern as the region.
            rows = super.genericGetAll(sc, Division.class);
            
            // if not found, create new
            if(!rows.isEmpty()) {
                division.setID(((Division) rows.get(0)).getID());
            } else {
                division.setCode("-");
                DescriptionObject descObj = new DescriptionObject('X', language, "-");
                division.addDescription(descObj);

                try {
                    division.setID(super.genericCreate(division , false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            // create plant with code = code, address, active, language and country
            
            // check if not already exists
            sc.resetConditions();
            sc.addCondition("code", 1, plant.getCode(), 9);
            // The plant is searched with getInfoCollection and a code condition; an existing plant
            // keeps all its stored values and only its id is taken.
            rows = getInfoCollection(false, sc);
            // if not found, create new
            if (rows != null && !rows.isEmpty()) {
                plant.setID(((Plant) rows.get(0)).getID());
            } else {
                // These values are set only for a new plant; they satisfy the non-null address,
                // country and language binds in create.
                plant.setActive(true);
                plant.setFinanceChargePercentage(0); // don't charge
                plant.setLanguage(language);
                plant.setAddress(address);
                plant.setCountry( country);
                plant.setHeadOffice(null); // headOffice = this one
                // The JVM's default time zone id is stored, and -999 makes the hours difference
                // NULL in the database.
                plant.setTimezone(TimeZone.getDefault().getID());
                plant.setTimezoneHrsDiff(-999);

                // Both the create and the second store run inside this try, so a unique violation
                // on either is swallowed.
                try {
                    // The plant is first created without a head office so it gets an id, then
                    // stored again with itself as head office.
                    plant.setID(super.create(plant, false));
                    plant.setHeadOffice(plant); // headOffice = this one
                    super.store(plant);
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }

            //create pltdep w default = Y
            
            PlantDepartment dept = new PlantDepartment();
            // Default values are filled, but a new department object is built again below when
            // none is found.
            dept.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            sc.resetConditions();
            sc.addCondition("code", 1, "-" , 9);
            // The department is searched by code "-" and the plant id, so each plant gets its own
            // placeholder department.
            sc.addCondition("plant", 1, plant.getID(), 9);
            rows = super.genericGetAll(sc, PlantDepartment.class);
            
            
            // if not found, create new
            if (rows != null && !rows.isEmpty()) {
                dept.setID(((PlantDepartment) rows.get(0)).getID());
            } else {
                // A fresh department object so no values from the discarded one carry over.
                dept = new PlantDepartment();
                dept.fillDefaultValues(); // fill some standard attributes
                dept.setPlant(plant);
                dept.setCode("-");
                dept.setDescription("-");
                // Marked as default, so getPlantsWithoutDefaultPlantDepartment does not list this
                // plant.
                dept.setDefault(true) ;

                try {
                    dept.setID(super.genericCreate(dept , false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }

            //create service team with code and desc '-'
            
            ServiceTeam serviceteam = new ServiceTeam();
            serviceteam.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            sc.resetConditions();
            // Service teams are matched per plant with the code "-", like departments.
            sc.addCondition("code", 1, "-", 9);
            sc.addCondition("plant", 1, plant.getID(), 9);
            rows = super.genericGetAll(sc, ServiceTeam.class);
            // if not found, create new
            if (rows != null && !rows.isEmpty()) {
                serviceteam.setID(((ServiceTeam) rows.get(0)).getID());
            } else {
                // Only plant, code and description are set on a new service team besides its
                // default values.
                serviceteam.setPlant(plant);
                serviceteam.setCode("-");
                serviceteam.setDescription("-");
                try {
                    serviceteam.setID(super.genericCreate(serviceteam, false));
                } catch (UniqueConstrainedException uce) {
                // do nothing to commit
                } catch (Exception ex) {
                    ExceptionHandlerServer.handle(ex);
                }
            }
            // create businessunit w desc = plant name, region and division the ones created before
            
            BusinessUnit bu = new BusinessUnit();
            // The business unit links the plant to the region and division created above, and
            // through its user group link makes the plant visible to users.
            bu.fillDefaultValues(); // fill some standard attributes
            
            // check if not already exists
            sc.resetConditions();
            sc.addCondition("code", 1, plant.getCode(), 9);
            // The search uses the plant code and the plant id, so a business unit with this code
            // under another plant is not reused.
            sc.addCondition("plantID", 1, plant.getID(), 9);
            rows = super.genericGetAll(sc, BusinessUnit.class);
            
            // if not found, create new
            if (rows != null && !rows.isEmpty()) {
                bu.setID(((BusinessUnit) rows.get(0)).getID());
            } else {
                // The business unit code is the plant code, the value searched for above.
                bu.setCode(plant.getCode());

                // The business unit description is cut to its first 30 characters when the plant
                // name is longer.
                if (plant.getName().length() > 30)
                    bu.setDescription(plant.getName().substring(0, 30));
                else bu.setDescription(plant.getName());

                // Plant, region and division must have ids at this point; they come from the
                // lookups or creates above.
                bu.setPlant(plant);
                bu.setRegion(region);
                bu.setDivision(division);

                try {
                    // The user group link is created only together with a new business unit; a
                    // reused business unit is not linked again.
                    bu.setID(super.genericCreate(bu, false));
                
                    // link first usergroup to new businessunit
                
                    BusinessUnitPerUserGroup bug = new BusinessUnitPerUserGroup(bu.getID());
                    // The link row is marked 'I' for insertion and stored with the first user's
                    // group id as owner.
                    bug.setDbFlag('I');
                    ArrayList<BusinessUnitPerUserGroup> bugList = new ArrayList<>();
                    bugList.add(bug);
                    // The new business unit is linked to the first user's group so that user can
                    // see the plant.
                    super.genericStoreAll(firstUserProfile.getUserGroup().getID(), bugList);
                } catch (UniqueConstrainedException uce) {
                    // An existing business unit with this code is only logged; the plant id is
                    // still returned.
                    ExceptionHandlerServer.addToLog("Fail to create business unit "
                            + bu.getCode() + " for plant " + plant.getCode() + ". Business unit "
                            + bu.getCode() + " already exists.");
                } catch (Exception ex) {
                    // Other errors from the business unit step go to the handler.
                    ExceptionHandlerServer.handle(ex);
                }
            }
            
            // minimum requirements are fullfilled !
            // return plant ID
            return plant.getID();
         
            
        } catch (ServerArchipelException ex) {
            // Only ServerArchipelException is caught here; other runtime exceptions from the steps
            // above leave the method.
            ExceptionHandlerServer.handle(ex);
        }
        
        // return plant ID
        return plant.getID();
    }
    
    /**
     * Checked per plant code, unlike flex fields and VERTEX, which are global.
     */
    private boolean hasScrutiny(String plantCode) {
    	return systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.SCRUTINY);
    }
    
    /**
     * One global module switch decides flex field handling for all plants.
     */
    private boolean hasFlexFields() {
    	return systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXFIELDS);
    }
    
    /**
     * When true, getCollection adds and reads the TAXAREAID column.
     */
    private boolean hasVERTEX() {
        return systemSettingsAndModulesMgr.hasModule(ABSModules.VERTEX);
    }

    
    /**
     * Defaults to a fully loaded plant, running LOAD for its row.
     */
    @Override
    public Plant getFirstPlant() throws ServerArchipelException{
        return getFirstPlant(true);
    }
    
    /**
     * Picks the plant with the alphabetically first code and loads it with LOAD only when asked;
     * otherwise only the id is set. Null is returned when no plant exists or the handler returns
     * after an error.
     */
    @Override
    public Plant getFirstPlant(boolean loadInfo) throws ServerArchipelException{
        Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        
        ResultSet rs = null;
        
        try {
          // The plant with the alphabetically first code is returned, or null when no plant
          // exists.
          sqlStatement = "select plant_id from plant order by code ";
          // Only the first row is read; the ordering decides which plant that is.
          stmt = con.prepareStatement(sqlStatement);
          rs = stmt.executeQuery();

          // An empty PLANT table gives null, not an exception.
          if (!rs.next()) return null;
          long id = rs.getLong(1);
          Plant p = new Plant(id);
          // loadInfo with one argument is inherited; it prepares LOAD and passes it to loadInfo
          // above.
          if(loadInfo) loadInfo(p);
          return p;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
			DbUtils.close(rs, stmt);
		}
        // Reached only after an exception passed to the handler.
        return null;
    }
    
    
    /**
     * Returns the plant with the lowest code among the plants the given user reaches through its
     * group's business units, with only id, code, name, active, language and head office set.
     * Errors are only logged, and the result is then null.
     */
    @Override
    public Plant getFirstPlantForSystemUser(long sysUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Plant plant = null;
        
        try {
            Connection con = Transaction.getConnection();
            // Same join as getCollectionPerSystemUser but with the user id passed in and without
            // the time zone column or the stockroom filter.
            String sqlStatement = "select distinct p.plant_id, p.code, p.name, p.active, p.language_id, p.headoffice_id "
                                + "from BUSINESSUNIT B,BUSINESSUNITSPERUSERGROUP BB, SYSTEMUSER S, plant p "
                                + "where S.SYSTEMUSER_ID = ?"
                                + "      and S.USERGROUP_ID = BB.USERGROUP_ID "
                                + "      and BB.BUSINESSUNIT_ID = B.BUSINESSUNIT_ID "
                                + "      and p.plant_id = b.plant_id "
                                + "order by p.CODE ";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, sysUserID);
            rs = stmt.executeQuery();

            // Only the first row in code order is used.
            if (rs.next()) {
		        plant = new Plant();
		        plant.setID(rs.getLong(1));
		        plant.setCode(rs.getString(2));
		        plant.setName(rs.getString(3));
		        plant.setActive("Y".equals(rs.getString(4)));
		        plant.setLanguage(new Language(rs.getLong(5)));
                        
                        long headOfficeID = rs.getLong(6);
                        if (headOfficeID == plant.getID())
                            plant.setHeadOffice(null);
                        else
                            plant.setHeadOffice(new Plant(headOfficeID));
                        
		        plant.setSystemUserID(sysUserID);
		    }
		} catch (Exception e) {
		    // Errors are logged only, so callers see null instead of an exception.
		    ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
        return plant;
    }
    
        /**
         * Returns the code of the plant owning the business unit, or "" for an unknown unit or a
         * logged error.
         */
        @Override
        public String getPlantCodeForBusinessUnit(long businessUnitID) throws ServerArchipelException {
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                Connection con = Transaction.getConnection();
                // Joins business unit and plant, so a business unit whose plant row is missing
                // also gives "".
                String sqlStatement = "select p.code from BUSINESSUNIT B, plant p "
                                    + "where p.plant_id = b.plant_id "
                                    + "and B.BUSINESSUNIT_ID = ? ";

                stmt = con.prepareStatement(sqlStatement);
                stmt.setLong(1, businessUnitID);
                rs = stmt.executeQuery();

                // Returning inside try still runs the finally block that closes the statement and
                // result set.
                if (rs.next()) {
                        return rs.getString(1);
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            } finally {
                try {
                    DbUtils.close(rs, stmt);
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }
            // An unknown business unit or a failed query gives an empty string, not null.
            return "";
        }
        
        /**
         * Finds the plant of the business unit with the given code and optionally loads it fully;
         * null when the code is unknown or the lookup error was logged.
         */
        @Override
        public Plant getPlantForBusinessUnitCode(String businessUnitCode, boolean loadInfo) throws ServerArchipelException {
            PreparedStatement stmt = null;
            ResultSet rs = null;
            Plant plant = null;

            try {
                Connection con = Transaction.getConnection();
                // Only the plant id is selected; nothing from PLANT itself is read here.
                String sqlStatement = "select B.plant_id from BUSINESSUNIT B "
                                    + "where B.code = ? ";

                stmt = con.prepareStatement(sqlStatement);
                stmt.setString(1, businessUnitCode);
                rs = stmt.executeQuery();

                // If several business units share the code, the first row returned is used.
                if (rs.next()) {
                        plant = new Plant(rs.getLong(1));
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            } finally {
                try {
                    DbUtils.close(rs, stmt);
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }
            // loadInfo runs after the statement is closed and is not inside the log-only handler,
            // so its errors reach the caller.
            if (loadInfo && plant != null) {
                loadInfo(plant);
            }
            return plant;
        }    
        
        /**
         * Returns the first plant whose country defines tax and that has at least one business
         * unit, fully loaded, or null when none qualifies.
         */
        @Override
        public Plant getFirstPlantForTax() throws ServerArchipelException{
                Connection con  = Transaction.getConnection();
                PreparedStatement stmt = null;
                String sqlStatement;

                ResultSet rs = null;

                try {
                  // Only plants whose country defines tax and that have a business unit are
                  // considered, ordered by business unit code then plant code.
                  sqlStatement = " SELECT  P.PLANT_ID  FROM PLANT P , COUNTRY C, BUSINESSUNIT BU \n"
                                + " WHERE P.COUNTRY_ID = C.COUNTRY_ID AND \n"
                                + " C.DEFINETAX = 'Y' AND BU.PLANT_ID = P.PLANT_ID \n"
                                + " ORDER BY BU.CODE, P.CODE ";
                  stmt = con.prepareStatement(sqlStatement);
                  rs = stmt.executeQuery();

                  if (!rs.next()) return null;
                  long id = rs.getLong(1);

                  Plant p = new Plant(id);
                  // Always loads the full plant row before returning it.
                  loadInfo(p);
                  return p;
                } catch (Exception e) {
                    ExceptionHandlerServer.handle(e);
                } finally {
                            DbUtils.close(rs, stmt);
                    }
                return null;
        }
     
        /**
         * Returns the plant id of a business unit, or -1 when there is none; the selection
         * criteria carry the column name B.BUSINESSUNIT_ID directly instead of a mapped property.
         */
        @Override
        public long getPlantForBusinessUnit(long businessunitId) throws ServerArchipelException {
                String sqlString = " select b.plant_id from BUSINESSUNIT B where 0 = 0  ";
                SelectionCriteria sc = new SelectionCriteria();
                // The where condition and its bind are produced by selectOneColumnGeneric from
                // these criteria, appended after "0 = 0".
                sc.addCondition("B.BUSINESSUNIT_ID", 1, businessunitId, 9);
                // A missing business unit gives -1; the id is converted through toInt.
                return ABSNumberUtils.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);
        }
        
        /**
         * Lists every plant with id, code and name when at least one of the web modules is active,
         * otherwise an empty list.
         */
        @Override
        public ArrayList<Plant> getPlantsForWebUserDialog() throws ServerArchipelException {
            Connection con = Transaction.getConnection();
            PreparedStatement stmt = null;
            String sqlStatement;
            ResultSet rs = null;
            ArrayList<Plant> al = null;
            try {
                // "0=0" has no effect here, because no further conditions are appended.
                sqlStatement = "SELECT PLANT_ID, CODE, NAME FROM PLANT WHERE 0=0 ";

                stmt = con.prepareStatement(sqlStatement);
                rs = stmt.executeQuery();

                al = new ArrayList<>(rs.getFetchSize());
                while (rs.next()) {
                    long id = rs.getLong(1);
                    Plant plant = new Plant(id);
                    plant.setCode(rs.getString(2));
                    plant.setName(rs.getString(3));
                    // The module check does not depend on the plant, so either every plant or none
                    // is returned.
                    boolean ok = systemSettingsAndModulesMgr.hasOneOfModules(ABSModules.PWBINTERNET, ABSModules.LVMINTERNET , ABSModules.BKLINTERNET, ABSModules.BUDGETCONTROL, ABSModules.WEBINVOICESUSA);
                    // The same module result is evaluated for every row, since it does not depend
                    // on the plant.
                    if (ok) {
                        al.add(plant);
                    }
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            } finally {
                DbUtils.close(rs, stmt);
            }
            // Plants come in the database's row order, because the query has no ORDER BY.
            return al;
        }
        
    /**
     * Returns the code for a plant id, or "" for an unknown id or a logged error.
     */
    @Override
    public String getPlantCodeByID(long plantID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            Connection con = Transaction.getConnection();
            String sqlStatement = "select p.code from plant p "
                                        + "where p.plant_id = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getString(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }
        }
        // An unknown plant id or a failed query gives an empty string, not null.
        return "";
    }
    
    /**
     * Returns id, code and name as a DTOCode, or null when the plant is unknown or the error was
     * logged; unlike getPlantCodeByID, a miss is null, not "".
     */
    @Override
    public DTOCode getPlantCodeAndNameByID(long plantID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
	DTOCode plant = null;
        
        try {
            Connection con = Transaction.getConnection();
            String sqlStatement = "SELECT p.code, p.name FROM plant p WHERE p.plant_id = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            // The id in the result is the argument passed in, not a column read from the row.
            if (rs.next()) {
		plant = new DTOCode(plantID, rs.getString(1), rs.getString(2));
            }
	} catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
	} finally {
            DbUtils.close(rs, stmt);
	}
	return plant;
    }

	/**
	 * Reads the location column for the plant from PLANTINTERFACESETTINGS; SQL errors are thrown
	 * to the caller, unlike most lookups in this class.
	 */
	@Override
	public String getWinWashWSDLLocation(long plantID) throws SQLException {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			conn = Transaction.getConnection();
			stmt = conn
					.prepareStatement("select WINWASHWSDLLOCATION from PLANTINTERFACESETTINGS where plant_id = ?");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			// Only the first settings row for the plant is read; none gives null.
			if (rs.next()) {
				return rs.getString(1);
			} else {
				return null;
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
        

        /**
         * Returns the remit batch time limit of the plant owning the business unit as a Timestamp,
         * or null when there is no row, the column is NULL or the error was handled.
         */
        @Override
        public Timestamp getRemitBatchTimeLimitForBusinessUnitID(long buID) throws ServerArchipelException {
            Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        
        ResultSet rs = null;
        
        try {
          // The subquery finds the plant of the business unit, so one parameter is enough.
          sqlStatement = "select p.remitbatchtimelimit   from plant p  where p.plant_id = "
                  + "      (select bu.plant_id from businessunit bu where bu.businessunit_id = ?)";
          stmt = con.prepareStatement(sqlStatement);
          stmt.setLong(1, buID);
          rs = stmt.executeQuery();

          if (!rs.next()) return null;
          return rs.getTimestamp(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
			DbUtils.close(rs, stmt);
		}
        return null;
        }
	

        /**
         * Same as the business unit variant, but the plant id is given directly.
         */
        @Override
        public Timestamp getRemitBatchTimeLimitForPlantID(long plantID) throws ServerArchipelException {
            Connection con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement;
        
        ResultSet rs = null;
        
        try {
          sqlStatement = "select p.remitbatchtimelimit   from plant p  where p.plant_id = ? ";
          stmt = con.prepareStatement(sqlStatement);
          stmt.setLong(1, plantID);
          rs = stmt.executeQuery();

          if (!rs.next()) return null;
          return rs.getTimestamp(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
			DbUtils.close(rs, stmt);
		}
        return null;
        }

    /**
     * Always returns an InternalImage object; it holds no image bytes when the plant has no logo.
     */
    @Override
    public InternalImage getImage(long plantID) throws ServerArchipelException {
        InternalImage image = new InternalImage();
        // Reads the logo column through the same helper that stores it.
        byte[] buffer = blobHelper.loadInfo(plantID);
        if (buffer != null)
            image.setImage(buffer);
        
        return image;
    }       
        

    /**
     * Returns the active plants the session user reaches through its user group's business units
     * that have a workstation shown at the monitor or an active production process buffer. Only
     * id, code and name are set, and on SQL errors the handler is called and the list built so far
     * is returned.
     */
    @Override
    public List<Plant> findAllPlantsForUhfMonitorDisplay() throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        List<Plant> plants = new ArrayList<Plant>();
        Plant plant = null;

        // UNION merges the two plant id sources, so a plant found in both appears once in the IN
        // list; the outer DISTINCT removes repeats from multiple business units.
        String sql = "SELECT DISTINCT P.PLANT_ID, P.CODE, P.NAME \n" + "  FROM PLANT                     P, \n"
                        + "       BUSINESSUNIT              B, \n" + "       BUSINESSUNITSPERUSERGROUP BUG, \n"
                        + "       USERGROUP                 UG, \n" + "       SYSTEMUSER                SU \n"
                        + " WHERE SU.USERGROUP_ID = UG.USERGROUP_ID \n"
                        + " AND UG.USERGROUP_ID = BUG.USERGROUP_ID \n"
                        + " AND BUG.BUSINESSUNIT_ID = B.BUSINESSUNIT_ID \n"
                        + " AND B.PLANT_ID = P.PLANT_ID \n" + " AND P.PLANT_ID IN ("
                        + "  SELECT DISTINCT W.PLANT_ID FROM WORKSTATION W WHERE W.SHOWATUHFMONITOR = 'Y' "
                        + " UNION "
                        + " SELECT DISTINCT PB.PLANT_ID FROM PRODUCTIONPROCESSBUFFER PB WHERE PB.ACTIVE = 'Y' ) \n"
                        + " AND P.ACTIVE = 'Y' \n" + " AND SU.SYSTEMUSER_ID = ?";
        // try-with-resources closes the statement, and closing a JDBC statement also closes its
        // result set.
        try (PreparedStatement stmt = con.prepareStatement(sql)) {
            stmt.setLong(1, getSession().getSysUserProfile().getID());

            // The result set is not closed separately; it is closed with its statement at the end
            // of the try block.
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                plant = new Plant(rs.getLong(1));
                plant.setCode(rs.getString(2));
                plant.setName(rs.getString(3));

                plants.add(plant);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
        return plants;
    }    
    
    /**
     * Looks up a plant by exact code and returns it with only id, code and name, or null when no
     * row matches or the SQL error was handled.
     */
    @Override
    public Plant getPlantByCode(String plantCode) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Only id and name are selected; the code set on the result is the argument itself.
        final String sql = "SELECT P.PLANT_ID, P.NAME FROM PLANT P WHERE P.CODE = ?";
        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, plantCode);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }

            // If several plants share the code, the first row returned is used.
            Plant plant = new Plant(rs.getLong(1)); // plant id
            plant.setCode(plantCode);
            plant.setName(rs.getString(2));

            return plant;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }    
    
    /**
     * Returns the plant's language with id, code, description and translate flag, or null when the
     * plant or its language row is missing or the SQL error was handled.
     */
    @Override
    public Language getLanguageFromPlantID(long plantID) throws ServerArchipelException{
        Connection con  = Transaction.getConnection();
       PreparedStatement stmt = null;
       
       ResultSet rs = null;    
       String sqlStatement = null;
       
       try {
           
           // The subquery resolves the plant's language id, so the plant id is the only parameter.
           sqlStatement =  "select l.language_id, l.code, l.description, l.translatedescription\r\n" + 
                   "  from languages l\r\n" + 
                   " where l.language_id =\r\n" + 
                   "       (select p.language_id from plant p where p.plant_id = ?)";
           
           stmt = con.prepareStatement(sqlStatement);
           stmt.setLong(1, plantID);              
           rs = stmt.executeQuery();

           if (!rs.next()) {
               return null;
           }

           Language l = new Language(rs.getLong(1));
           l.setCode(rs.getString(2));
           l.setDescription(rs.getString(3));
           // Only "Y" turns the translate flag on; NULL or any other value leaves it off.
           l.setTranslateDescription("Y".equals(rs.getString(4)));
           
           return l;
           
       } catch (SQLException e) {
           ExceptionHandlerServer.handle(e);
           return null;
       } finally {
           DbUtils.close(rs, stmt);
       }
       
   }
    
    /**
     * Checks a plant code, a department code and the session user in one query and sets the
     * matching flags on a DTOInwatecValidationInfo. Rows come in tag order 4, 3, 2, 1 because of
     * ORDER BY 1 DESC. Example: the plant exists, the department code exists only under another
     * plant and the user may use the plant; the rows are tags 4, 2 and 1, so the user flag, the
     * department-exists flag and the plant id are set while the link flag keeps its default.
     */
    @Override
	public DTOInwatecValidationInfo getPlantInfoForInwatec(String plantCode, String plantDepartmentCode) throws ServerArchipelException{

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
		DTOInwatecValidationInfo inwatecInfo = null;
		// Each branch of the union tags its rows with a number from 1 to 4 that the switch below
		// uses to set the matching flag on the result.
		final String sql = "select 1, P.PLANT_ID\n" + "  from PLANT P\n" + " where P.CODE = ? \n" + "union all\n"
				+ "select 2, 0\n" + "  from PLANTDEPARTMENT PD\n" + " where PD.CODE = ? \n" + "   and ROWNUM < 2\n"
				+ "union all\n" + "select 3, PDD.PLANTDEPARTMENT_ID\n" + "  from PLANT PP\n"
				+ "  join PLANTDEPARTMENT PDD\n" + "    on PDD.PLANT_ID = PP.PLANT_ID\n" + "   and PP.CODE = ? \n"
				+ "   and PDD.CODE = ? \n" + "union all\n" + "select 4, 0\n"
				+ "  from SYSTEMUSER                SU,\n"
				+ "       BUSINESSUNITSPERUSERGROUP BUG,\n" + "       BUSINESSUNIT              BU,\n"
				+ "       PLANT                     PT\n" + " where BUG.USERGROUP_ID = SU.USERGROUP_ID\n"
				+ "   and BU.BUSINESSUNIT_ID = BUG.BUSINESSUNIT_ID\n" + "   and SU.SYSTEMUSER_ID = ? \n"
				+ "   and BU.PLANT_ID = PT.PLANT_ID\n" + "   and PT.CODE = ? \n" + " order by 1 desc \n";

		// Six parameters: plant code, department code, plant code, department code, user id, plant
		// code, matching the branches in order.
		int index = 1;
		try {
			// ROWNUM in the second branch limits the department check to one row, so the tag 2
			// flag is set once at most.
			stmt = con.prepareStatement(sql);
			stmt.setString(index++, plantCode);
			stmt.setString(index++, plantDepartmentCode);
			stmt.setString(index++, plantCode);
			stmt.setString(index++, plantDepartmentCode);
			stmt.setLong(index++, getSysUserID()); // system user id
			// The last parameter uses index without incrementing, since it is the sixth and final
			// bind.
			stmt.setString(index, plantCode);

			rs = stmt.executeQuery();

			// The result object is created only after the query ran, so a failure while preparing
			// or executing returns null, while a failure while reading returns the partly filled
			// object.
			inwatecInfo = new DTOInwatecValidationInfo();
			while (rs.next()) {
				index = 1;
				// The first column is the branch tag; index is then 2, the position of the id
				// column.
				switch (rs.getInt(index++)) {
				case 1:
					// Tag 1 carries the plant id found by code.
					inwatecInfo.setPlantID(rs.getLong(index));
					break;
				case 2:
					inwatecInfo.setExistsPlantDepartment(true);
					break;
				case 3:
					inwatecInfo.setExistsLinkPlantPlantDepartment(true);
					// Tag 3 carries the department id, found only when the department belongs to
					// the named plant.
					inwatecInfo.setPlantDepartmentID(rs.getLong(index++));
					break;
				case 4:
					inwatecInfo.setAllowedSystemUser(true);
					break;
				default:
					break;
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return inwatecInfo;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return inwatecInfo;
	}    
    
    /**
     * Returns the plant of a business unit with its id, its name and an id-only address, or null
     * when the business unit is unknown or the error was handled.
     */
    @Override
    public Plant getNameAndAddressIDByBusinessUnit(long businessUnitID) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        final String sqlString = "select P.PLANT_ID, P.NAME, P.ADDRESS_ID "
                                + "  from BUSINESSUNIT BU "
                                + "  join PLANT P "
                                + "    on P.PLANT_ID = BU.PLANT_ID "
                                + " where BU.BUSINESSUNIT_ID = ? ";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Plant plant = null;

        try {
            stmt = con.prepareStatement(sqlString);
            stmt.setLong(1, businessUnitID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                plant = new Plant(rs.getLong(1));
                // The plant name is put into the description field, not the name field.
                plant.setDescription(rs.getString(2));
                plant.setAddress(new Address(rs.getLong(3)));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return plant;
    }  
    
    /**
     * Lists every plant except the session's current plant, optionally only those in the given
     * country, with id, code and name. Example: with onlySameCountry true the current plant id is
     * bound at 1 and the country id at 2; with false only position 1 is bound.
     */
    @Override
    public List<Plant> getPlantsForLinkRouteToPlant(boolean onlySameCountry, long originalRouteCountryID) throws ServerArchipelException{
    	
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Plant> plants = new ArrayList<>();
        Plant plant;
        int index = 1;
        try {

            // The country condition and its placeholder are added only when asked for, so the bind
            // below must follow the same flag.
            String sqlStatement = "select P.PLANT_ID, P.CODE, P.NAME from PLANT P where P.PLANT_ID <> ?\r\n" +
            (onlySameCountry ? " and P.COUNTRY_ID = ?\r\n" : "");
            
            stmt = con.prepareStatement(sqlStatement);
            // The session's current plant is always excluded from the result.
            stmt.setLong(index++, getSession().getCurrentPlantID());
            // index is 2 here, after the current plant id was bound.
            if (onlySameCountry) {
                stmt.setLong(index, originalRouteCountryID);
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
            	index = 1;
            	plant = new Plant(rs.getLong(index++));
            	plant.setCode(rs.getString(index++));
            	plant.setName(rs.getString(index));
            	plants.add(plant);
		}
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
    		DbUtils.close(rs, stmt);
    	}
        return plants;
    }

	/**
	 * Loads the plants with the given ids, or every plant when the list is null or empty, each
	 * with its departments and language filled. The id condition is built by
	 * prepareConditionsForSqlInSplitted from the whole list, and the statement has no bind
	 * variables.
	 */
	@Override
	public List<Plant> loadPlants(List<Long> plantIDs) throws ServerArchipelException {

    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Plant> plants = new ArrayList<>();
        try {
	            // Thirteen columns, read below in this order.
	            String sqlStatement = "select PLANT_ID,\r\n" + 
	            		"       CODE,\r\n" + 
	            		"       NAME,\r\n" + 
	            		"       ACTIVE,\r\n" + 
	            		"       PHONENO,\r\n" + 
	            		"       FAXNO,\r\n" + 
	            		"       ADDRESS_ID,\r\n" + 
	            		"       EMAIL,\r\n" + 
	            		"       COUNTRY_ID,\r\n" + 
	            		"       LANGUAGE_ID,\r\n" + 
	            		"       TIMEZONE,\r\n" + 
	            		"       SYSTEMUSER_ID,\r\n" + 
	            		"       TIMESTAMP\r\n" + 
	            		"  from PLANT";
					// With a null or empty id list no where clause is added, so every plant is
					// loaded.
					sqlStatement += plantIDs != null && !plantIDs.isEmpty() ? " where "
							+ prepareConditionsForSqlInSplitted("PLANT_ID", plantIDs, plantIDs.size()) : "";
            stmt = con.prepareStatement(sqlStatement);

            rs = stmt.executeQuery();
            
			while (rs.next()) {
				int index = 1;
				// Each row starts again at column 1.
				Plant plant = new Plant(rs.getLong(index++));
				plant.setCode(rs.getString(index++));
				plant.setName(rs.getString(index++));
				plant.setActive("Y".equals(rs.getString(index++)));
				plant.setPhoneNo(rs.getString(index++));
				plant.setFaxNo(rs.getString(index++));
				final Address address = new Address(rs.getLong(index++));
				plant.setAddress(address);
				plant.setEMail(rs.getString(index++));
				plant.setCountry(new Country(rs.getLong(index++)));
				plant.setLanguage(new Language(rs.getLong(index++)));
				plant.setTimezone(rs.getString(index++));
				plant.setSystemUserID(rs.getLong(index++));
				// The timestamp is the last column, so the index is read without incrementing.
				plant.setTimestamp(rs.getTimestamp(index));

				// Departments and language are loaded one plant at a time, adding queries per row.
				plant.setAllPlantDepartments(genericLoadAll(plant.getID(), PlantDepartment.class));
		        // Fills the language object that holds only its id with its stored values.
		        genericLoadInfo(plant.getLanguage());
			        
				plants.add(plant);
			}
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
		} finally {
                    DbUtils.close(rs, stmt);
		}
        return plants;
	}
	
	/**
	 * Lists plants that have no department flagged as default, including plants with no
	 * departments at all, with id, code and name. Errors are only logged, and the list built so
	 * far is returned.
	 */
	@Override
	public List<Plant> getPlantsWithoutDefaultPlantDepartment() throws ServerArchipelException {

	    	Connection con = Transaction.getConnection();
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        List<Plant> plants = new ArrayList<Plant>();
	        try {
                    int idx = 1;
                    // NOT EXISTS keeps a plant when no department of it has DEFAULTPLANTDEPARTMENT
                    // = 'Y'.
                    String sqlStatement =  "select P.PLANT_ID, P.CODE, P.NAME\n"
					+ "  from PLANT P\n"
					+ " where not exists (select PD.PLANTDEPARTMENT_ID\n"
					+ "          from PLANTDEPARTMENT PD\n"
					+ "         where PD.PLANT_ID = P.PLANT_ID\n"
					+ "           and PD.DEFAULTPLANTDEPARTMENT = 'Y')\n";
                    stmt = con.prepareStatement(sqlStatement);

                    rs = stmt.executeQuery();
                    // The column index is reset for each row, and the name is read without
                    // incrementing because it is the last column.
                    while (rs.next()) {
			idx = 1;
			Plant plant = new Plant(rs.getLong(idx++));
		        plant.setCode(rs.getString(idx++));
		        plant.setName(rs.getString(idx));
			plants.add(plant);
		    }
		} catch (Exception e) {
		    // Logged only, so callers get the partial or empty list instead of an exception.
		    ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return plants;
	}


}
