/*
 * Persists residual value schemes in RESIDUALVALUESCHEME, with their language descriptions in
 * RESIDUALVALUESCHEME_DESC through the description helper and their definitions through the
 * inherited generic load and store calls. create, store and loadInfo bind and read by position, so
 * their order must match the column lists of the CREATE, STORE and LOAD strings set in the
 * constructor. Scalar fields and descriptions are written in createOrStore. Definitions follow in
 * actionsAfterCreatePO, where declining-balance schemes may have them recalculated first. Further
 * queries list schemes with a session-language description, list the schemes used in a customer's
 * product list, and find the scheme for a scanned item.
 */
package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BillingService;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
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
public final class PDResidualValueScheme extends PersistenceDelegate<ResidualValueScheme> implements IPDResidualValueScheme {
	/**
	 * Reads and writes the per-language description rows for schemes; initialize binds it to
	 * RESIDUALVALUESCHEME_DESC.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Consulted only in actionsAfterCreatePO, to check whether the AUSCUSTOM module is active.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	/**
	 * Used only in actionsAfterCreatePO, to recompute definitions for declining-balance schemes.
	 */
	private BillingService billingService;
	
	@Autowired
	public PDResidualValueScheme(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // CREATE lists the ID first and has 13 placeholders, while STORE sets 12 columns and takes
        // the ID last in its WHERE clause; createOrStore depends on exactly this difference in
        // placement.
        CREATE = "insert into RESIDUALVALUESCHEME (residualvaluescheme_id, code, systemuser_id, timestamp, calculationweeks, calculationbasis, internalvaluemaxweeks, \n internalvaluemaxwashes, flagdelay, replacementpricetype, DECLININGBALANCEINTERVAL, DECLININGBALANCEFACTOR, DECLININGBALANCEMINIMUM) \n" +
        		"values (" + getParams(13) + ") ";
    	STORE = "update RESIDUALVALUESCHEME set code = ?, systemuser_id = ?, timestamp = ?, calculationweeks = ?,  calculationbasis = ?, \n" +
    			"       internalvaluemaxweeks = ? , internalvaluemaxwashes = ?, flagdelay = ?, replacementpricetype = ?, DECLININGBALANCEINTERVAL = ?,  \n" +
    			"\t\t\t\tDECLININGBALANCEFACTOR = ?, DECLININGBALANCEMINIMUM = ? \n" +
    			"where residualvaluescheme_id = ? ";
    	// Column 1 is the ID that loadInfo binds as the parameter, so loadInfo starts reading at
    	// column 2 with the same counter; flagdelay is filled only by loadInfo, not by the list
    	// queries.
    	LOAD = "select residualvaluescheme_id, code, systemuser_id, timestamp, calculationweeks, calculationbasis, internalvaluemaxweeks, internalvaluemaxwashes, \n" +
    			"       flagdelay, replacementpricetype, DECLININGBALANCEINTERVAL, DECLININGBALANCEFACTOR, DECLININGBALANCEMINIMUM \n" +
    			"from RESIDUALVALUESCHEME \n" +
    			"where residualvaluescheme_id = ? ";
    	REMOVE = "delete from RESIDUALVALUESCHEME where residualvaluescheme_id = ? ";
    }
	
	@PostConstruct
	public void initialize(){
		// Runs once after construction through @PostConstruct, handing the helper the description
		// table name before any description is loaded or stored.
		pdDescriptionObject.initialize("RESIDUALVALUESCHEME_DESC");
	}

	/** This method loads all ResidualValueScheme objects, but NOT the definitions.
	*  But WITH all their descriptions loaded for the current session default language..
 	*/
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidualValueScheme> al = null;
	 	try {
	 		// The description sub-select holds the query's only placeholder, which is bound below
	 		// to the current language ID, so each row carries just that language's description as
	 		// column 3; the reads below follow this SELECT's order, with washes before weeks.
	 		String sqlStatement = "SELECT RESIDUALVALUESCHEME_ID, CODE, " + 
	 			getCFsDescriptionSubSelect("RESIDUALVALUESCHEME.RESIDUALVALUESCHEME_ID", "RESIDUALVALUESCHEME") + ", CALCULATIONWEEKS, CALCULATIONBASIS, INTERNALVALUEMAXWASHES, INTERNALVALUEMAXWEEKS, REPLACEMENTPRICETYPE, \n " +
					"DECLININGBALANCEINTERVAL, DECLININGBALANCEFACTOR, DECLININGBALANCEMINIMUM, \n" +
					"SYSTEMUSER_ID, TIMESTAMP \n" +
					"FROM RESIDUALVALUESCHEME ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();
			// The fetch size only sets the initial capacity; a driver reporting 0 still gives a
			// list that grows as rows are added.
			al = new ArrayList<ResidualValueScheme>(rs.getFetchSize());
			while (rs.next()) {
				int idx = 1;
				ResidualValueScheme residualvaluescheme = new ResidualValueScheme(rs.getLong(idx++));
				
				residualvaluescheme.setCode(rs.getString(idx++));
				
				// Only one description is attached, in the session language; loadInfo is the path
				// that fills in the full set.
				residualvaluescheme.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
				residualvaluescheme.setCalculationWeeks(rs.getInt(idx++));
				residualvaluescheme.setCalculationBasis(rs.getInt(idx++));
				residualvaluescheme.setInternalValueMaxWashes(rs.getInt(idx++));
				residualvaluescheme.setInternalValueMaxWeeks(rs.getInt(idx++));
				residualvaluescheme.setReplacementPriceType(rs.getInt(idx++));
				residualvaluescheme.setDecliningBalanceInterval(rs.getInt(idx++));
				residualvaluescheme.setDecliningBalanceFactor(rs.getDouble(idx++));
				residualvaluescheme.setDecliningBalanceMinimum(rs.getDouble(idx++));
				residualvaluescheme.setSystemUserID(rs.getLong(idx++));
				residualvaluescheme.setTimestamp(rs.getTimestamp(idx++));
				
	        	al.add(residualvaluescheme);
	    	}
	 	} catch (Exception e) {
	 		ExceptionHandlerServer.handle(e);
	 	} finally {
	 		DbUtils.close(rs, stmt);
	 	}
	 	return al;
	}
	
	@Override
	public ArrayList getCollectionForReportResidualPoolItems(SelectionCriteria sc, long customer_ID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidualValueScheme> al = null;
	 	try {
	 		// DISTINCT gives one row per scheme when several product-list entries of the customer
	 		// share it, so three entries pointing to scheme 5 yield scheme 5 once. The language
	 		// placeholder in the sub-select comes before the customer placeholder in the WHERE,
	 		// hence binding 1 and then 2.
	 		String sqlStatement = "SELECT DISTINCT RVS.RESIDUALVALUESCHEME_ID, CODE, " +
	 			getCFsDescriptionSubSelect("RVS.RESIDUALVALUESCHEME_ID", "RESIDUALVALUESCHEME") + ", RVS.CALCULATIONWEEKS, RVS.CALCULATIONBASIS, RVS.INTERNALVALUEMAXWASHES, RVS.INTERNALVALUEMAXWEEKS, RVS.REPLACEMENTPRICETYPE, RVS.DECLININGBALANCEINTERVAL, RVS.DECLININGBALANCEFACTOR, RVS.DECLININGBALANCEMINIMUM, \n" +
	 			"RVS.SYSTEMUSER_ID, RVS.TIMESTAMP FROM RESIDUALVALUESCHEME RVS,PRODUCTLISTPERCUSTOMER PLPC WHERE PLPC.RESIDUALVALUESCHEME_ID = RVS.RESIDUALVALUESCHEME_ID AND PLPC.CUSTOMER_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, customer_ID);
			rs = stmt.executeQuery();
			al = new ArrayList<ResidualValueScheme>(rs.getFetchSize());
			while (rs.next()) {
				int idx = 1;
				ResidualValueScheme residualvaluescheme = new ResidualValueScheme(rs.getLong(idx++));
				residualvaluescheme.setCode(rs.getString(idx++));
				residualvaluescheme.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
				residualvaluescheme.setCalculationWeeks(rs.getInt(idx++));
				residualvaluescheme.setCalculationBasis(rs.getInt(idx++));
				residualvaluescheme.setInternalValueMaxWashes(rs.getInt(idx++));
				residualvaluescheme.setInternalValueMaxWeeks(rs.getInt(idx++));
				residualvaluescheme.setReplacementPriceType(rs.getInt(idx++));
				residualvaluescheme.setDecliningBalanceInterval(rs.getInt(idx++));
				residualvaluescheme.setDecliningBalanceFactor(rs.getDouble(idx++));
				residualvaluescheme.setDecliningBalanceMinimum(rs.getDouble(idx++));
				residualvaluescheme.setSystemUserID(rs.getLong(idx++));
				residualvaluescheme.setTimestamp(rs.getTimestamp(idx++));
				
	        	al.add(residualvaluescheme);
	    	}
	 	} catch (Exception e) {
	 		ExceptionHandlerServer.handle(e);
	 	} finally {
	 		DbUtils.close(rs, stmt);
	 	}
	 	return al;
	}
	
	/** Loads all fields from the query, but not the definitions.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, ResidualValueScheme po) throws Exception {
		ResultSet rs = null;
		try {
			int idx = 1;
			ResidualValueScheme residualvaluescheme = po;
			// The counter binds the ID as parameter 1 and is then at 2, which is the first non-ID
			// column of LOAD, so code is read from column 2.
			stmt.setLong(idx++, residualvaluescheme.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException carrying NO_DATA_FOUND, and none of the
			// object's fields are changed.
			if (!rs.next()) 
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			
			residualvaluescheme.setCode(rs.getString(idx++));
			residualvaluescheme.setSystemUserID(rs.getLong(idx++));
			residualvaluescheme.setTimestamp(rs.getTimestamp(idx++));
			residualvaluescheme.setCalculationWeeks(rs.getInt(idx++));
			residualvaluescheme.setCalculationBasis(rs.getInt(idx++));
			residualvaluescheme.setInternalValueMaxWeeks(rs.getInt(idx++));
			residualvaluescheme.setInternalValueMaxWashes(rs.getInt(idx++));
			residualvaluescheme.setFlagDelay(rs.getInt(idx++));
			residualvaluescheme.setReplacementPriceType(rs.getInt(idx++));
			residualvaluescheme.setDecliningBalanceInterval(rs.getInt(idx++));
			residualvaluescheme.setDecliningBalanceFactor(rs.getDouble(idx++));
			residualvaluescheme.setDecliningBalanceMinimum(rs.getDouble(idx++));
			
			// Load all descriptions, regardless of their type.
			ArrayList descriptions = (ArrayList) pdDescriptionObject.loadDescriptions(residualvaluescheme.getID());
			residualvaluescheme.setAllDescriptions(descriptions);
		}
		finally {
			DbUtils.close(rs);
		}
	}
	
	/**
	 * Load the residual value scheme definitions.
	 */
	@Override
	public void loadDetails(ResidualValueScheme po) throws ServerArchipelException {
		ResidualValueScheme residualvaluescheme = po;
		// Definitions are fetched with the scheme's ID as parent key; loadInfo does not fill them,
		// so callers that need definitions must also call this.
		List definitions = (List) genericLoadAll(residualvaluescheme.getID(), ResValSchemeDefinition.class);
		residualvaluescheme.setDefinitions(definitions);
	}

	/**
	 * Shared body of create and store. On create, a new ID from getTableNextID is bound first and
	 * set on the object; on store, the existing ID is bound last for the WHERE clause. For
	 * example, create binds ID, code … minimum at 1–13, while store binds code … minimum at 1–12
	 * and the ID at 13. Returns the new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long ID = 0;
		int idx = 1;
		ResidualValueScheme residualvaluescheme = (ResidualValueScheme) po;
		if (createOperation) {
			ID = getTableNextID(Transaction.getConnection(), "RESIDUALVALUESCHEME");
			stmt.setLong(idx++, ID);
			po.setID(ID);
		}
		
		stmt.setString(idx++, residualvaluescheme.getCode());
		stmt.setLong(idx++, sysUserID);
		// The stored timestamp is the server's current time; the object's own timestamp value is
		// not written.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setInt(idx++, residualvaluescheme.getCalculationWeeks());
		stmt.setInt(idx++, residualvaluescheme.getCalculationBasis());
		stmt.setInt(idx++, residualvaluescheme.getInternalValueMaxWeeks());
		stmt.setInt(idx++, residualvaluescheme.getInternalValueMaxWashes());
		stmt.setInt(idx++, residualvaluescheme.getFlagDelay());
		stmt.setInt(idx++, residualvaluescheme.getReplacementPriceType());
		stmt.setInt(idx++, residualvaluescheme.getDecliningBalanceInterval());
		stmt.setDouble(idx++, residualvaluescheme.getDecliningBalanceFactor());
		stmt.setDouble(idx++, residualvaluescheme.getDecliningBalanceMinimum());
		if (!createOperation) {
			stmt.setLong(idx++, po.getID());
		}
		
		int rows = stmt.executeUpdate();
		// Only an update checks the row count: zero rows means the ID no longer exists, which is
		// reported as NO_DATA_FOUND before any description is written.
		if (!createOperation) {
			if (rows == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		
		// Descriptions are written after the main row, so on create they are stored under the
		// freshly generated ID that is already set on the object.
		if(createOperation) {
			pdDescriptionObject.storeDescriptions(ID, sysUserID, residualvaluescheme.getAllDescriptions());
		} else {
			pdDescriptionObject.storeDescriptions(residualvaluescheme.getID(), sysUserID, residualvaluescheme.getAllDescriptions());
		}
		return ID;
	}
	
	@Override
	public void actionsAfterStorePO(ResidualValueScheme obj) throws ServerArchipelException {
		// Store and create share the same follow-up, so definitions are rewritten after both.
		actionsAfterCreatePO(obj);
	}
	
	@Override
	public void actionsAfterCreatePO(ResidualValueScheme obj) throws ServerArchipelException {
		//after store or create parent: store all children
		ResidualValueScheme residualvaluescheme = obj;
		
		// The definitions are replaced by the billing service's recalculation only when the
		// AUSCUSTOM module is present and declining balance is checked; otherwise the scheme's own
		// definitions are stored unchanged.
		if (systemSettingsAndModulesMgr.hasModule(ABSModules.AUSCUSTOM) && residualvaluescheme.isDecliningBalanceChecked()) {
			residualvaluescheme.setDefinitions(billingService.recalculateDefinitionsForDecliningBalance(residualvaluescheme));
		}
		
		// Children are stored after the parent so they can use its ID, which on create is only
		// known once createOrStore has run.
		genericStoreAll(residualvaluescheme.getID(), residualvaluescheme.getDefinitions());
	}
	
	@Override
	public long create(PreparedStatement stmt, ResidualValueScheme po, long sysUserID) throws Exception{
		return createOrStore(stmt, po, sysUserID, true);
	}
	
	@Override
	public void store(PreparedStatement stmt, ResidualValueScheme po, long sysUserID) throws Exception{
		createOrStore(stmt, po, sysUserID, false);
	}
	
	@Override
	public long getResidualValueSchemeID(UniqueItem ui) throws ServerArchipelException {
		String sqlRVS = null;
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays -1 when no product-list row matches.
		long rvsID = -1;
		try {
			con = Transaction.getConnection();
			// A row matches on product, finishing method and customer, and on either the item's
			// exact size definition or the wildcard size definition coded '*'. The query has no
			// ORDER BY, so when both an exact row and a wildcard row match, the query does not fix
			// which scheme comes first.
			sqlRVS = "SELECT PLPC.RESIDUALVALUESCHEME_ID\n" + 
			"  FROM PRODUCTLISTPERCUSTOMER PLPC\n" + 
			" WHERE PLPC.PRODUCT_ID = ?\n" + 
			"   AND (PLPC.SIZEDEFINITION_ID = ? OR\n" + 
			"       PLPC.SIZEDEFINITION_ID =\n" + 
			"       (SELECT SDSTAR.SIZEDEFINITION_ID\n" + 
			"           FROM SIZEDEFINITION SDSTAR\n" + 
			"          WHERE SDSTAR.CODE = '*'))\n" + 
			"   AND PLPC.FINISHINGMETHOD_ID = ?\n" + 
			"   AND PLPC.CUSTOMER_ID = ?";
			stmt = con.prepareStatement(sqlRVS);
			stmt.setLong(1, ui.getProduct().getID());
			stmt.setLong(2, ui.getSizeDefinition().getID());
			stmt.setLong(3, ui.getFinishingMethod().getID());
			stmt.setLong(4, ui.getCustomer().getID());
			rs = stmt.executeQuery();
			// Only the first matching row is used.
			if (rs.next())
				rvsID = rs.getLong(1);
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return rvsID;
	}
}
