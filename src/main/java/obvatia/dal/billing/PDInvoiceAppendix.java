/*
 * Reads and writes invoice appendix rows and reports whether each kind of appendix has data for a
 * given invoice. The constructor sets the insert, update, load and delete templates that the
 * PersistenceDelegate base runs. createOrStore and loadInfo bind and read columns in the same
 * order as those templates. The check methods each run one count query on the transaction's
 * connection, choosing a view or an extra filter from the company short name, and report whether
 * the count is above zero. exportToSaperionPDFArchiving walks a plant's invoices whose appendixes
 * are not yet archived, passes each invoice/appendix pair to the archiving process, flags each
 * finished invoice and commits once per invoice.
 */
package obvatia.dal.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceAppendixDefinition;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for InvoiceAppendix.
 * Provide functionalities implementation for DAO layer for InvoiceAppendix object.
*/
@Repository
public final class PDInvoiceAppendix extends PersistenceDelegate<InvoiceAppendix> implements IPDInvoiceAppendix {

	/**
	 * Supplies the company short name that isVEN and the NAF and CBD checks compare against
	 * CustomerCode values to pick queries or filters.
	 */
	private DatabaseSettingsCache databaseSettingsCache;
	/**
	 * Tells getCollection whether the wearer invoice category and PWB basis modules are present,
	 * which decides both the join and the type filters.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Constructor.
	*/
	public PDInvoiceAppendix() {
		// This column order sets the bind order in createOrStore. On insert the id comes first and
		// the eight value columns follow in the same order as in STORE, whose id placeholder comes
		// last at position 9.
		CREATE	= "insert into INVOICEAPPENDIX (invoiceappendix_id, code, description, invoiceappendixtype, reportname, invoiceAppendixDefinition_id \t, systemuser_id, timestamp, reporttype) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		STORE	= "update INVOICEAPPENDIX set code = ?, description = ?, invoiceappendixtype = ?, reportname = ?, invoiceAppendixDefinition_id = ?, \tsystemuser_id = ?, timestamp = ?, reporttype = ? where invoiceappendix_id = ?";
		// loadInfo reads positions 2 through 9 by index. Position 1, the id, is already known from
		// the object and is not read back.
		LOAD	= "select invoiceappendix_id, code, description, invoiceappendixtype, reportname, invoiceAppendixDefinition_id \t, systemuser_id, timestamp, reporttype from INVOICEAPPENDIX where invoiceappendix_id = ? ";
		REMOVE	= "delete from INVOICEAPPENDIX where invoiceappendix_id = ?";
	}
	

    /**
     * Gets collection of objects for given selection criteria.
     * @param sc Selection criteria.
	 * @return Collection of InvoiceAppendix objects.
	 *	@throws ServerArchipelException Server exception.
     */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// al is only assigned after the query runs. If an exception is caught earlier and
		// ExceptionHandlerServer.handle returns without throwing, the method returns null rather
		// than an empty list.
		ArrayList al = null;
		boolean hasWearerInvoiceCategory = systemSettingsAndModulesMgr.hasModule(ABSModules.WEARERINVOICECATEGORY);
		boolean hasPWBBasis = systemSettingsAndModulesMgr.hasModule(ABSModules.PWBBASIS);
		try {
			String sqlStatement = " SELECT ia.invoiceappendix_id, ia.code, ia.description, ia.invoiceappendixtype, ia.reportname, ia.invoiceAppendixDefinition_id, ia.systemuser_id, ia.timestamp, ia.reporttype  FROM INVOICEAPPENDIX ia ";
			// When either module is missing, the definition table is joined under alias iad so the
			// type filters below can refer to it. When both are present, no join is made and no
			// type filter is added.
			if (!hasWearerInvoiceCategory || !hasPWBBasis) {
				sqlStatement = sqlStatement.concat(", INVOICEAPPENDIXDEFINITION iad where ia.invoiceappendixdefinition_id = iad.invoiceappendixdefinition_id ");
			} else {
				// The dummy predicate lets every later fragment start with " AND ", giving for
				// example " WHERE 0=0  AND <criteria>".
				sqlStatement = sqlStatement.concat(" WHERE 0=0 ");		//Make where clause already present for use of getSqlWhere
			}

			// getSQLWhere turns the selection criteria into a fragment with placeholders. A null
			// result means no criteria, so nothing is appended and nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " +sqlWhere);
			}

			// Example: with the wearer module absent and PWB basis present, the statement is the
			// base select, the iad join, the criteria fragment if any, and then only the exclusion
			// of type 37.
			if (!hasWearerInvoiceCategory) {
				sqlStatement = sqlStatement.concat(" AND iad.INVOICEAPPENDIXTYPE <> 37" );	//Do not show wearer invoice category appendixes if hasWearerInvoiceCategory flag not set
			}
			if (!hasPWBBasis) {
				sqlStatement = sqlStatement.concat(" AND iad.INVOICEAPPENDIXTYPE <> 48" );	//Do not show Labels/PWB Basis appendixes if hasPWBBasis flag not set
			}
			stmt = con.prepareStatement(sqlStatement);
			// Placeholders come only from the criteria fragment, so binding is skipped when no
			// fragment was added.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is a driver hint, not the row count, so it only sets the initial
			// capacity. The list grows as rows are added.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				InvoiceAppendix invoiceappendix = new InvoiceAppendix(id);
				invoiceappendix.setCode(rs.getString(2));
				invoiceappendix.setDescription(rs.getString(3));
				invoiceappendix.setInvoiceAppendixType(rs.getInt(4));
				invoiceappendix.setReportName(rs.getString(5));
				// The definition is created holding only its id and is then loaded in full through
				// genericLoadInfo. Each row therefore triggers one extra load for its definition.
				invoiceappendix.setInvoiceAppendixDefinition(new InvoiceAppendixDefinition(rs.getLong(6)));
				genericLoadInfo(invoiceappendix.getInvoiceAppendixDefinition());
				invoiceappendix.setSystemUserID(rs.getLong(7));
				invoiceappendix.setTimestamp(rs.getTimestamp(8));
				invoiceappendix.setReportType(rs.getInt(9));
				al.add(invoiceappendix);
			}

		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** (non-Javadoc)
	 * Loads information from data stored to persisted object.
	 * @param stmt PreparedStatement.
	*/
	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceAppendix po) throws Exception {
		ResultSet rs = null;
		try {
			InvoiceAppendix invoiceappendix = po;
			// The LOAD template has a single placeholder, the appendix id, which is bound here
			// from the object.
			stmt.setLong(1,invoiceappendix.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				invoiceappendix.setCode(rs.getString(2));
				invoiceappendix.setDescription(rs.getString(3));
				invoiceappendix.setInvoiceAppendixType(rs.getInt(4));
				invoiceappendix.setReportName(rs.getString(5));
				// Unlike getCollection, the definition here holds only its id. loadDetails is the
				// method in this class that fills it.
				invoiceappendix.setInvoiceAppendixDefinition(new InvoiceAppendixDefinition(rs.getLong(6)));
				invoiceappendix.setSystemUserID(rs.getLong(7));
				invoiceappendix.setTimestamp(rs.getTimestamp(8));
				invoiceappendix.setReportType(rs.getInt(9));
			} else {
				// A missing row is reported as an SQLException carrying
				// ExceptionHandlerServer.NO_DATA_FOUND as its vendor code. createOrStore raises
				// the same signal for an update that matches no row.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			// Only the result set is closed here. The statement is passed in and left to the
			// caller.
			DbUtils.close(rs);
		}
	}

	 /**
	  * Function for loading details of persisted object.
	  * @param po PersistentObject.
	  */
	 @Override
	 public void loadDetails(InvoiceAppendix po) throws ServerArchipelException
	 {
		InvoiceAppendix invoiceappendix = po;
		// Completes the definition reference left by loadInfo by loading its fields through
		// genericLoadInfo.
		genericLoadInfo(invoiceappendix.getInvoiceAppendixDefinition());
	 } 

	/**
	 * Creates or stores persitent object.
	 * @param stmt PreparedStatement.
	 * @param po PersistentObject.
	 * @param sysUserID System user ID.
	 * @param createOperation Create operation or not?
	 * @return Long ID equals 0 if use case is store or the new ID if use case is create operation.
	 * @throws Exception Java exception.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		// id stays 0 on a store, so the return value only carries meaning for a create.
		long id = 0;
		// index walks the placeholders. On create it runs 1..9 with the id at 1. On store the
		// values take 1..8 and the id is bound at 9 after the value block.
		int index = 1;
		InvoiceAppendix invoiceappendix = (InvoiceAppendix) po;
		if (createOperation) {
			// The new id comes from getTableNextID before the insert runs. po.setID makes it
			// visible on the object as well as in the return value.
			id = getTableNextID(Transaction.getConnection(), "INVOICEAPPENDIX");
			stmt.setLong(index++,id);
			po.setID(id);
		}
		stmt.setString(index++,invoiceappendix.getCode());
		stmt.setString(index++,invoiceappendix.getDescription());
		stmt.setInt(index++,invoiceappendix.getInvoiceAppendixType());
		stmt.setString(index++,invoiceappendix.getReportName());
		// A definition must be set on the appendix, since its id is bound as the foreign key.
		stmt.setLong(index++,invoiceappendix.getInvoiceAppendixDefinition().getID());
		stmt.setLong(index++,sysUserID);
		// The stored timestamp is always the current server time, not the object's own timestamp
		// field.
		stmt.setTimestamp(index++,new Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++,invoiceappendix.getReportType());
		if (!createOperation) {
			stmt.setLong(index++,po.getID());
		}
		int rows = stmt.executeUpdate();
		// Zero rows is only checked on update. An update that matches no id throws NO_DATA_FOUND,
		// so the caller learns that no row had that id.
		if (!createOperation && rows == 0) {
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;

	}

	/**
	 * Creates persitent object.
	 * @param stmt PreparedStatement.
	 * @param po InvoiceAppendix.
	 * @param sysUserID System user ID.
	 * @return Persistent object ID.
	 * @throws Exception Java exception.
	*/
	@Override
	public long create(PreparedStatement stmt, InvoiceAppendix po, long sysUserID) throws Exception {
		// Returns the id generated inside createOrStore.
		return createOrStore(stmt,po,sysUserID, true);
	}

	/**
	 * Stores persitent object.
	 * @param stmt PreparedStatement.
	 * @param po PersistentObject.
	 * @param sysUserID System user ID.
	 * @throws Exception Java exception.
	*/
	@Override
	public void store(PreparedStatement stmt, InvoiceAppendix po, long sysUserID) throws Exception {
		// The zero returned by createOrStore is dropped, and the object keeps its existing id.
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Checks if appendix can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	*/
	@Override
	public boolean checkAppendixGarmentCharges(long invHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		boolean OK = false;
		try {
			// For VEN the header must also have a nonzero amount in V_GARMENTCHARGES_VEN. For
			// other companies it is enough that the header appears in V_INVOICEHEADER.
			if(isVEN()){
				sqlStatement = "\tSELECT count(1) FROM V_INVOICEHEADER V, V_GARMENTCHARGES_VEN G WHERE V.INVOICEHEADER_ID = ? and G.INVOICEHEADER_ID = V.INVOICEHEADER_ID and G.AMOUNT <> 0 ";
			}
			else{
				sqlStatement = "\tSELECT count(1) FROM V_INVOICEHEADER v WHERE V.INVOICEHEADER_ID = ? ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// wasNull reports on the last column read, so the count is read once before the
				// check. A null count leaves OK false; otherwise a count of 3 gives true and 0
				// gives false.
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}

		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}

	/**
	 * Checks if appendix garment charges can be generated.
	 * @param invHeaderID InvoiceHeaderID.
	 * @param languageCode Language code.
	 * @return Array List objects OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	@Override
	public ArrayList checkAppendixGarmentCharges(long invHeaderID, String languageCode) throws ServerArchipelException {
		// Result positions are fixed and read by index: 0 residual value, 1 restocking fees, 2
		// sales, 3 prep charges, 4 repairs, 5 emblem, 6 labels. Each entry is a boxed Boolean.
		ArrayList result = new ArrayList(7);
		boolean ok = false;

		// Each check runs regardless of the earlier results, so all seven positions are always
		// filled unless an exception propagates.
		ok = checkAppendixGarmentCharges_ResidualValue(invHeaderID, languageCode);
		result.add(0, ok);

		ok = checkAppendixGarmentCharges_RstockingFees(invHeaderID, languageCode);
		result.add(1, ok);

		ok = checkAppendixGarmentCharges_Sales(invHeaderID, languageCode);
		result.add(2, ok);

		ok = checkAppendixGarmentCharges_PrepCharges(invHeaderID, languageCode);
		result.add(3, ok);

		ok = checkAppendixGarmentCharges_Repairs(invHeaderID, languageCode);
		result.add(4, ok);

		ok = checkAppendixGarmentCharges_Emblem(invHeaderID, languageCode);
		result.add(5, ok);

		ok = checkAppendixGarmentCharges_Labels(invHeaderID, languageCode);
		result.add(6, ok);

		return result;
	}

	/**
	 * Checks if appendix garment charges residual value can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_ResidualValue(long invHeaderID, String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean OK = false;
		try {
			// The residual value and restocking queries both read V_OUTOFCIRCULATIONHISTORY and
			// differ only in CHARGETYPE. In both, rows count only when STATUS is 0 and the
			// residual value is nonzero.
			String sqlStatement = "SELECT count(*) FROM V_OUTOFCIRCULATIONHISTORY v WHERE \t    v.LANGUAGECODE = ? AND v.INVOICEHEADER_ID = ? AND " +
					"\t    v.CHARGETYPE = 1 AND v.STATUS = 0 AND v.residualvalue <> 0 ";
			stmt = con.prepareStatement(sqlStatement);
			// Language is bound first and the header id second to match this query's placeholders.
			// The restocking query uses the reverse order.
			stmt.setString (1,languageCode);
			stmt.setLong (2,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}

	/**
	 * Checks if Restocking fees garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_RstockingFees(long invHeaderID,	String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean OK = false;
		try {
			String sqlStatement = "SELECT count(*) FROM V_OUTOFCIRCULATIONHISTORY v WHERE \t    v.CHARGETYPE = 2 AND v.STATUS = 0 AND " +
					"\t    V.INVOICEHEADER_ID = ? AND V.LANGUAGECODE = ? AND v.residualvalue <> 0 ";
			stmt = con.prepareStatement(sqlStatement);
			// Here the header id is the first placeholder and the language the second. Swapping
			// these lines would bind the id as a language code.
			stmt.setLong (1,invHeaderID);
			stmt.setString (2,languageCode);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}

	/**
	 * Checks if Sales garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_Sales(long invHeaderID,	String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null; 
		boolean OK = false;
		try {
			// For VEN only rows with a nonzero amount count. For other companies any garment
			// history row for the header and language counts.
			if(isVEN()){
				sqlStatement = "SELECT count(*) FROM V_GARMENTHISTORY v WHERE \t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? AND V.AMOUNT <> 0 ";
			}
			else{
				sqlStatement = "SELECT count(*) FROM V_GARMENTHISTORY v WHERE \t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString (1,languageCode);
			stmt.setLong (2,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}

	/**
	 * Checks if Prep charges garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_PrepCharges(long invHeaderID, String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null; 
		boolean OK = false;
		try {
			// Both variants need a nonzero prep charge, and VEN also needs a nonzero quantity.
			if(isVEN()){
				sqlStatement = "SELECT COUNT(1) FROM V_ISSUEHISTORY V WHERE \t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? and v.prepcharge <> 0 and v.QUANTITY <> 0 ";
			}
			else{
				sqlStatement = "SELECT COUNT(1) FROM V_ISSUEHISTORY V WHERE \t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? and v.prepcharge <> 0 ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString (1,languageCode);
			stmt.setLong (2,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}


	/**
	 * Is this VEN company?
	 * @return Boolean true or false.
	 */
	private boolean isVEN(){
		// The short name is read from the cache on every call. A null name compares as not equal,
		// so the method returns false rather than throwing.
		return CustomerCode.VEN.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());
	}



	/**
	 * Checks if Label garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_Labels(long invHeaderID, String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		boolean OK = false;
		// Computed before the query. For NAF the query still runs, but its count is ignored.
		boolean isNAF = CustomerCode.NAF.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());
		try {
			// For VEN only labels with a nonzero amount count.
			if(isVEN()){
				sqlStatement = "SELECT COUNT(1) FROM V_INVOICEDGARMENTLABELS V WHERE V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? and v.AMOUNT <> 0 ";
			}
			else{
				sqlStatement = "SELECT COUNT(1) FROM V_INVOICEDGARMENTLABELS V WHERE V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString (1,languageCode);
			stmt.setLong(2,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					//this appendix is never included for NAF
					OK = (!isNAF && rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}

	/**
	 * Checks if Repairs garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_Repairs(long invHeaderID, String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null; 
		boolean OK = false;
		try {
			// For VEN a repair counts only when unit price plus price per minute is nonzero. For
			// example, 5 and -5 sum to 0 and are excluded even though each is nonzero. A null in
			// either column makes the sum null, so the row is left out.
			if(isVEN()){
				sqlStatement = "SELECT count(1) FROM V_REPAIRHISTORY V WHERE " +
						"\t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? AND ((V.UNITPRICE + V.PRICEPERMINUTE) <> 0) ";
			}
			else{
				sqlStatement = "SELECT count(1) FROM V_REPAIRHISTORY V WHERE " +
						"\t    V.LANGUAGECODE = ? AND V.INVOICEHEADER_ID = ? ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString (1,languageCode);
			stmt.setLong (2,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}


	/**
	 * Checks if Emblem garment charges can be generated.
	 * @param invHeaderID Invoice Header ID.
	 * @param languageCode Language code.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	private boolean checkAppendixGarmentCharges_Emblem(long invHeaderID, String languageCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null; 
		boolean OK = false;
		try {
			if(isVEN()){
				// Matches rows booked to the header itself or to any header whose
				// PARENTINVOICEHEADER_ID points at it. VEN also needs a nonzero amount.
				sqlStatement = "SELECT count(1) FROM V_EMBLEMHISTORY V WHERE " +
						"     V.LANGUAGECODE = ? AND ( V.INVOICEHEADER_ID = ? or V.PARENTINVOICEHEADER_ID = ? ) and v.AMOUNT <> 0 ";
			}
			else{
				sqlStatement = "SELECT count(1) FROM V_EMBLEMHISTORY V WHERE " +
						"     V.LANGUAGECODE = ? AND ( V.INVOICEHEADER_ID = ? or V.PARENTINVOICEHEADER_ID = ? ) ";
			}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString (1,languageCode);
			// The header id fills both the second and the third placeholder, one for each side of
			// the OR.
			stmt.setLong (2,invHeaderID);
			stmt.setLong (3,invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}


	/**
	 * Check to be Returned Garments
	 * @param customerNumber Customer Number.
	 * @param languageCode Language code.
	 * @param invHeaderID Invoice Header ID.
	 * @return Boolean OK or not.
	 *	@throws ServerArchipelException Server exception.
	 */
	@Override
	public boolean checkAppendixToBeReturnedGarments(long customerNumber,
			String languageCode, long invHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null; 
		boolean OK = false;
		// CBD reads V_TOBERETURNEDGARMENTS_CBD, and other companies read V_TOBERETURNEDGARMENTS.
		// The filter text is identical in both branches, so a change to the conditions has to be
		// made in both strings.
		boolean isCBD = CustomerCode.CBD.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName());

		try {
			if(isCBD){
				// Counts rows with WEARERACTIVE below zero, CUSTOMEROWNED 'N', the language equal
				// to the customer's language, and STAYNR 0 or from 20 up to 29. For example, 25
				// counts and 30 does not, while nvl turns a null STAYNR into 0 so it counts.
				sqlStatement = "SELECT COUNT(*) FROM " +
						"V_TOBERETURNEDGARMENTS_CBD V WHERE " +
						"    V.LANGUAGECODE = ? AND " +
						"    V.CUSTOMERNUMBER = ? AND " +
						"    V.INVOICEHEADER_ID = ? AND " +
						"    V.WEARERACTIVE < 0 AND " +
						"    V.CUSTOMEROWNED = 'N' AND " +
						"    V.LANGUAGE_ID = V.CUSTOMERLANGUAGE_ID AND " +
						"    (nvl(V.STAYNR, 0) = 0 OR (" +
						"V.STAYNR >= 20 AND " +
						"V.STAYNR < 30)) ";
			}
			else{
				sqlStatement = "SELECT COUNT(*) FROM " +
						"V_TOBERETURNEDGARMENTS V WHERE " +
						"    V.LANGUAGECODE = ? AND " +
						"    V.CUSTOMERNUMBER = ? AND " +
						"    V.INVOICEHEADER_ID = ? AND " +
						"    V.WEARERACTIVE < 0 AND " +
						"    V.CUSTOMEROWNED = 'N' AND " +
						"    V.LANGUAGE_ID = V.CUSTOMERLANGUAGE_ID AND " +
						"    (nvl(V.STAYNR, 0) = 0 OR (" +
						"V.STAYNR >= 20 AND " +
						"V.STAYNR < 30)) ";
			}
			stmt = con.prepareStatement(sqlStatement);
			// Bind order is language, customer number, header id, matching the placeholders.
			stmt.setString (1,languageCode);
			stmt.setLong (2,customerNumber);
			stmt.setLong (3, invHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}


	/**
	 * Short-circuits: when a residual value row exists, the additions query is not run. A non-null
	 * languageCode also routes the additions check to the BNL view.
	 */
	@Override
	public boolean checkAppendixInvoiceAdditionsBNL(long invoiceID, String languageCode)
			throws ServerArchipelException {

		boolean ok = checkAppendixGarmentCharges_ResidualValue(invoiceID, languageCode);
		return ok || checkAppendixInvoiceAdditions(invoiceID, languageCode);
	}

	
	@Override
	public boolean checkAppendixInvoiceAdditions(long invoiceID) throws ServerArchipelException	{		
		// A null language code selects the plain v_invoiceaddition view.
		return checkAppendixInvoiceAdditions(invoiceID, null);
	}

	public boolean checkAppendixInvoiceAdditions(long invoiceID, String languageCode) throws ServerArchipelException	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean OK = false;
		try {
			String sqlStatement = "select count(*) from v_invoiceaddition v where v.invoiceheader_id = ? ";
			// languageCode only chooses between the two views. It is never bound, and both queries
			// filter on the header id alone.
			if (languageCode != null) {
				sqlStatement = "select count(*) from v_invoiceaddition_BNL v where v.invoiceheader_id = ? ";
			}

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong (1,invoiceID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				rs.getLong(1);
				if (!rs.wasNull())
					OK = (rs.getLong(1) > 0);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return OK;
	}


	@Override
	public ArrayList getDNAppendixesForDirectInvoice(long invoiceID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The list exists before the query, so no matches yield an empty list rather than null.
		ArrayList appendixes = new ArrayList();
		try {
			// Returns appendixes assigned to the header's delivery-to customer, limited to two
			// appendix types and one document type and sorted by code.
			String sqlStatement = "select ia.invoiceappendix_id, ia.code, ia.description, " +
			"ia.invoiceappendixtype, ia.reportname from invoiceappendix ia, invoiceappendixpercustomer iac, " +
			"invoiceheader h where ia.invoiceappendix_id = iac.invoiceappendix_id " +
			"      and iac.customer_id = h.deltocustomer_link_id " +
			"      and (ia.invoiceappendixtype = ? " +
			"or ia.invoiceappendixtype = ?) " +
			"      and h.invoiceheader_id = ? " +
			"and h.documenttype = ? order by ia.code ";

			stmt = con.prepareStatement(sqlStatement);
			// 12 and 11 fill the two appendix type placeholders, and 1 fills the document type
			// placeholder.
			stmt.setInt (1, 12);
			stmt.setInt (2, 11);
			stmt.setLong (3, invoiceID);
			stmt.setInt(4, 1);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long id = rs.getLong(1);
				// Only id, code, description, type and report name are filled. The definition,
				// system user, timestamp and report type stay unset on these objects.
				InvoiceAppendix ia = new InvoiceAppendix(id);
				ia.setCode(rs.getString(2));
				ia.setDescription(rs.getString(3));
				ia.setInvoiceAppendixType(rs.getInt(4));
				ia.setReportName(rs.getString(5));
				appendixes.add(ia);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return appendixes;
		
	}


	@Override
	public String getDBColumnByProperty(String property) {
		// Maps selection criteria property names to qualified columns, with IA for INVOICEAPPENDIX
		// and IAD for INVOICEAPPENDIXDEFINITION as aliased in the collection queries. A null
		// property throws NullPointerException, since equals is called on it.
		if(property.equals("invoiceAppendixType"))
			return "IA.INVOICEAPPENDIXTYPE";
		else if(property.equals("directInvoice"))
			return "IAD.DIRECTINVOICE";
		else if(property.equals("reporttype"))
			return "IA.REPORTTYPE";
		// Any other property maps to null.
		return null;
	}

	@Override
	public ArrayList getCollectionForDirectInvoiceAppendixes(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			// Unlike getCollection, the definition table is always joined and no module-based type
			// filter applies, so every appendix type that matches the criteria is returned.
			String sqlStatement = "SELECT ia.invoiceappendix_id, ia.code, ia.description, ia.invoiceappendixtype, ia.reportname, " +
					"ia.invoiceAppendixDefinition_id, ia.systemuser_id, ia.timestamp, ia.reporttype FROM INVOICEAPPENDIX IA, " +
					"INVOICEAPPENDIXDEFINITION IAD WHERE IA.invoiceAppendixDefinition_id = IAD.invoiceAppendixDefinition_id ";

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " +sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				InvoiceAppendix invoiceappendix = new InvoiceAppendix(id);
				invoiceappendix.setCode(rs.getString(2));
				invoiceappendix.setDescription(rs.getString(3));
				invoiceappendix.setInvoiceAppendixType(rs.getInt(4));
				invoiceappendix.setReportName(rs.getString(5));
				invoiceappendix.setInvoiceAppendixDefinition(new InvoiceAppendixDefinition(rs.getLong(6)));
				genericLoadInfo(invoiceappendix.getInvoiceAppendixDefinition());
				invoiceappendix.setSystemUserID(rs.getLong(7));
				invoiceappendix.setTimestamp(rs.getTimestamp(8));
				invoiceappendix.setReportType(rs.getInt(9));
				al.add(invoiceappendix);
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}


	@Override
	public boolean hasInvoiceAppendixesForSalesNote(long customerCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Counts appendixes assigned to the customer through invoiceappendixpercustomer whose
			// definition has directinvoice 'Y'. customerCode is bound to c.customer_id, the
			// customer id.
			String sqlStatement = "select count(*) "+
					" from invoiceappendixdefinition iad, invoiceappendix ia, customer c, invoiceappendixpercustomer iapc "+
					" where c.customer_id = ? "+
					" and iapc.customer_id = c.customer_id "+
					" and iapc.invoiceappendix_id = ia.invoiceappendix_id "+
					" and ia.invoiceappendixdefinition_id = iad.invoiceappendixdefinition_id "+
					" and iad.directinvoice = 'Y' ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerCode);
			rs = stmt.executeQuery();
			if(rs.next()) {
				int count = rs.getInt(1);
				if(count > 0){
					// Returning inside the try still runs the finally block, so the result set and
					// statement are closed.
					return true;
				}
			}
		}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when the count is 0, when no row comes back, or after a handled exception that
		// does not rethrow.
		return false;
	}


	@Override
	public void exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, Plant plant, ProcessSaperionPDFArchiving process) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Selects one row per invoice/appendix pair for invoices of the plant that match the
			// bound document type, status and unarchived flag, excluding one appendix type and one
			// report type. The outer join to pih leaves the parent invoice number null for
			// invoices without a parent.
			String sqlStatement = "select ih.invoiceheader_id, ih.invoicenumber, ia.invoiceappendix_id,\n" + 
					"       ia.code,\n" + 
					"       ia.reportname,\n" + 
					"       ia.invoiceappendixtype,\n" +
					"       bu.code,\n" + 
					"       delt.customernumber,\n" + 
					"       l.code,\n" + 
					"       l.translatedescription,\n" + 
					"       debt.customernumber,\n" + 
					"       ih.invoicedate,\n" + 
					"       ih.startdate,\n" + 
					"       ih.enddate,\n" + 
					"       ih.startyear,\n" + 
					"       ih.endyear,\n" + 
					"       ih.startweek,\n" + 
					"       ih.endweek,\n" + 
					"       ih.splitupcode,\n"+
					"       pih.invoicenumber\n" + 
					"  from invoiceheader              ih\n" + 
					"  left outer join invoiceheader pih\n" + 
					"    on pih.invoiceheader_id = ih.parentinvoiceheader_id,\n" + 
					"       businessunit               bu,\n" + 
					"       invoiceappendixpercustomer iac,\n" + 
					"       invoiceappendix            ia,\n" + 
					"       customer                   delt,\n" + 
					"       languages                  l,\n" + 
					"       customer                   debt\n" + 
					" where ih.invoicebusinessunit_id = bu.businessunit_id\n" + 
					"   and bu.plant_id = ?\n" + 
					"   and ih.documenttype = ?\n" + 
					"   and ih.status_id = (select s.status_id\n" + 
					"                         from status s\n" + 
					"                        where s.statustype = ?\n" + 
					"                          and s.code = ?)\n" + 
					"   and ih.pdfarchivedappendix = ?\n" +
					"   and ih.deltocustomer_link_id = delt.customer_id\n" +
					"   and delt.language_id = l.language_id\n" +
					"   and ih.deltocustomer_link_id = iac.customer_id\n" +
					"   and ih.billtocustomer_link_id = debt.customer_id\n" +
					"   and ( iac.lastprinteddate = ih.invoicedate or\n" +
					"       (iac.lastprinteddate > ih.invoicedate and (not exists\n" + 
					"        (select 1\n" + 
					"            from invoiceheader ih2\n" + 
					"           where ih2.billtocustomer_link_id = ih.billtocustomer_link_id\n" + 
					"             and ih2.deltocustomer_link_id = ih.deltocustomer_link_id\n" + 
					"             and ih2.invoicebusinessunit_id = ih.invoicebusinessunit_id\n" + 
					"             and ih2.invoicedate > ih.invoicedate\n" + 
					"             and ih2.invoicedate <= iac.lastprinteddate))) )\n" + 
					"   and iac.invoiceappendix_id = ia.invoiceappendix_id\n" +
					"   and ia.invoiceappendixtype <> ? and ia.reporttype <> ? order by ih.invoiceheader_id\n";
					// An appendix is taken for an invoice when its lastprinteddate equals the
					// invoice date. It is also taken when lastprinteddate is later and no invoice
					// for the same bill-to, delivery-to and business unit falls after this
					// invoice's date up to lastprinteddate. Example: an invoice on day D with
					// lastprinteddate D+9 is excluded if a matching invoice exists on D+3.
					stmt = con.prepareStatement(sqlStatement);
					// Bind order: plant id; document type 1; status type "IN" and status code "2"
					// for the status subquery; pdfarchivedappendix "N"; then appendix type 18 and
					// report type 2, which are excluded.
					int idx = 1;
					stmt.setLong(idx++, plant.getID());
					stmt.setInt (idx++, 1);
					stmt.setString (idx++, "IN");
					stmt.setString (idx++, "2");
					stmt.setString (idx++, "N");
					stmt.setInt(idx++, 18);
					stmt.setInt(idx++, 2);
					rs = stmt.executeQuery();
					
					InvoiceHeader ih = null;
					// -1 means no invoice has been seen yet. Rows are ordered by invoiceheader_id,
					// so all appendixes of one invoice arrive together and a change of id marks
					// the previous invoice as finished.
					long previousInvoiceID = -1;
					InvoiceAppendix ia = null;
					while (rs.next()) {
						idx = 1;
						long id = rs.getLong(idx++);
						ih = new InvoiceHeader(id);
						ih.setInvoiceNumber(rs.getLong(idx++));
						id = rs.getLong(idx++);
						ia = new InvoiceAppendix(id);
						ia.setCode(rs.getString(idx++));
						ia.setReportName(rs.getString(idx++));
						ia.setInvoiceAppendixType(rs.getInt(idx++));
						BusinessUnit invoiceBU = new BusinessUnit();
						invoiceBU.setCode(rs.getString(idx++));
						ih.setInvoiceBusinessUnit(invoiceBU);
						Customer delToCust = new Customer();
						delToCust.setNumber(rs.getLong(idx++));
						Language language = new Language();
						language.setCode(rs.getString(idx++));
						// Only the string "Y" gives true; null or any other value gives false.
						language.setTranslateDescription("Y".equals(rs.getString(idx++)));
						delToCust.setLanguage(language);
						ih.setCustomer(delToCust);
						Customer billToCust = new Customer();
						billToCust.setNumber(rs.getLong(idx++));
						ih.setBillToCustomer(billToCust);
						ih.setInvoiceDate(rs.getDate(idx++));
						ih.setStartDate(rs.getDate(idx++));
						ih.setEndDate(rs.getDate(idx++));
						ih.setStartYear(rs.getInt(idx++));
						ih.setEndYear(rs.getInt(idx++));
						ih.setStartWeek(rs.getInt(idx++));
						ih.setEndWeek(rs.getInt(idx++));
						String splitUpcode = rs.getString(idx++);
						ih.setSplitUpCode(splitUpcode);
						// A null parent invoice number reads as 0, so wasNull decides whether the
						// parent number is set.
						id = rs.getLong(idx++);
						if (!rs.wasNull()) {
								ih.setParentInvoiceHeaderNumber(id);
						}
						// The export runs before the flag update. For the first row of a new
						// invoice, that pair is exported and only then is the previous invoice
						// flagged.
						process.exportInvoiceAppendix(sendReportsFromServer, ih, ia);
						// Trace for rows of invoices 5, 5, 7: row one sets previous to 5, and row
						// two matches it. Row three flags 5 with "Y", commits and sets previous to
						// 7. After the loop, 7 is flagged and committed.
						if (previousInvoiceID != ih.getID()) {
							if (previousInvoiceID > 0) {
								// Setting pdfarchivedappendix to "Y" keeps the invoice out of
								// later runs, since the query only picks "N". Committing per
								// invoice keeps finished invoices flagged if a later one fails.
								updateColumn("invoiceheader", "pdfarchivedappendix", previousInvoiceID, "Y");
								Transaction.commit();
							}
							previousInvoiceID = ih.getID();
						}
					}
					// Flags the last invoice, which never gets a successor row in the loop. With
					// no rows, previousInvoiceID stays -1 and nothing is written; an id not above
					// zero is never flagged.
					if (previousInvoiceID > 0) {
						updateColumn("invoiceheader", "pdfarchivedappendix", previousInvoiceID, "Y");
						Transaction.commit();						
					}
			
				}
		catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
	}
}
