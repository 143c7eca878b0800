/*
 * Persists cleanroom packing-instruction categories in the CLEANROOMPACKINSTRCAT table and answers
 * read-only queries about where they are used. The constructor fills the SQL strings that the
 * inherited PersistenceDelegate runs for create, store, remove, load and lock. The delegate then
 * calls back into create/store (which share createOrStore), loadInfo, loadDetails and the
 * after-create/after-store hooks that save the child instruction list. The remaining queries run
 * on the connection from Transaction.getConnection() and read descriptions in the session's
 * current language. Links to customer product lines go through the PLPCCLEANROOMPACKINSTRCAT
 * table.
 */
package obvatia.dal.cleanroom;

import obvatia.bl.cleanroom.CleanroomPackInstrCat;
import obvatia.bl.cleanroom.CleanroomPackInstruction;
import obvatia.bl.cleanroom.PLPCCleanroomPackInstrCat;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dto.ors.DTOCleanroomBatchPackingInstructions;
import obvatia.dto.ors.DTOCleanroomPackInstructionsInUse;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Each CLEANROOMPACKINSTRCAT row maps to one CleanroomPackInstrCat, with ACTIVE stored as 'Y' or
 * 'N' and the last writer kept in SYSTEMUSER_ID and TIMESTAMP.
 */
@Repository
public final class PDCleanroomPackInstrCat extends PersistenceDelegate<CleanroomPackInstrCat> implements IPDCleanroomPackInstrCat {

	/**
	 * Read only in getPackingInstructions, where it supplies the extra size definition ID that a
	 * product-line row may carry.
	 */
	private IPDSizeDefinition pdSizeDefinition;

	/**
	 * Bind order matters: the insert takes the ID as its first parameter, while the update and the
	 * delete take it as their last.
	 */
	public PDCleanroomPackInstrCat() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = "delete from CLEANROOMPACKINSTRCAT where CLEANROOMPACKINSTRCAT_ID = ? ";
		LOAD = getSQLSelectOneRecord();
		// Reads the last writer and timestamp of one row while holding a row lock until the
		// transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMPACKINSTRCAT where CLEANROOMPACKINSTRCAT_ID = ? for update";
	}

	@Override
	public ArrayList<CleanroomPackInstrCat> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Uses the transaction's shared connection, so only the statement and result set are
		// closed in the finally block.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomPackInstrCat> al = null;
		try {
			// The base query already ends in "where 0 = 0", so any criteria can be appended with a
			// plain " AND " without checking whether a where clause exists.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when criteria produced a where fragment; otherwise the
			// statement has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList<CleanroomPackInstrCat>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				CleanroomPackInstrCat cleanroomPackInstrCat = new CleanroomPackInstrCat(rs.getLong(index++));
				cleanroomPackInstrCat.setCode(rs.getString(index++));
				cleanroomPackInstrCat.setDescription(rs.getString(index++));
				cleanroomPackInstrCat.setActive("Y".equals(rs.getString(index++)));
				cleanroomPackInstrCat.setPriority(rs.getInt(index++));
				cleanroomPackInstrCat.setSystemUserID(rs.getLong(index++));
				cleanroomPackInstrCat.setTimestamp(rs.getTimestamp(index));
				// Runs one extra query per category row to see whether any product line links to
				// it.
				cleanroomPackInstrCat.setLinkedToPLPC(isLinkedToPLPC(cleanroomPackInstrCat.getID()));
				al.add(cleanroomPackInstrCat);
			}
		} catch (Exception e) {
			// Errors go to the shared handler; if it returns normally, the method returns whatever
			// list was built so far, or null if the failure came before the list was created.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}


	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomPackInstrCat cleanroomPackInstrCat) throws SQLException, ServerArchipelException {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(1, cleanroomPackInstrCat.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// An ID with no row is reported as a NO_DATA_FOUND SQLException, which the catch
				// block below passes to the handler.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Column 1 holds the ID, which the object already has, so reading starts at column 2.
			index = 2;
			cleanroomPackInstrCat.setCode(rs.getString(index++));
			cleanroomPackInstrCat.setDescription(rs.getString(index++));
			cleanroomPackInstrCat.setActive("Y".equals(rs.getString(index++)));
			cleanroomPackInstrCat.setPriority(rs.getInt(index++));
			cleanroomPackInstrCat.setSystemUserID(rs.getLong(index++));
			cleanroomPackInstrCat.setTimestamp(rs.getTimestamp(index));
			cleanroomPackInstrCat.setLinkedToPLPC(isLinkedToPLPC(cleanroomPackInstrCat.getID()));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs);
		}
	}


	@Override
	public void loadDetails(CleanroomPackInstrCat cleanroomPackInstrCat) throws ServerArchipelException {
		// Replaces the instruction list with every CleanroomPackInstruction stored under this
		// category's ID.
		cleanroomPackInstrCat.setInstructionsList(genericLoadAll(cleanroomPackInstrCat.getID(), CleanroomPackInstruction.class));
	}

	/**
	 * Binds the columns shared by insert and update. On create, index 1 is the new ID, followed by
	 * code, description, active flag, priority, user and time at 2 to 7. On store, the same six
	 * values take indexes 1 to 6 and the ID goes into the where clause at 7. It returns the new ID
	 * on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomPackInstrCat cleanroomPackInstrCat, long sysUserID,
	                          boolean createOperation) throws SQLException {
		long id = 0;
		int index = 1;
		if (createOperation) {
			try {
				id = getTableNextID("CLEANROOMPACKINSTRCAT");
			} catch (Exception ex) {
				// A failure to get the next ID is turned into an SQLException with a localized
				// message, and the cause is not attached.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is set on the object before the insert, so the after-create hook can use it
			// to store the child instructions.
			cleanroomPackInstrCat.setID(id);
			stmt.setLong(index++, cleanroomPackInstrCat.getID());
		}
		stmt.setString(index++, cleanroomPackInstrCat.getCode());
		stmt.setString(index++, cleanroomPackInstrCat.getDescription());
		stmt.setString(index++, cleanroomPackInstrCat.isActive() ? "Y" : "N");
		stmt.setInt(index++, cleanroomPackInstrCat.getPriority());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the application server's clock at the moment of writing, not a database
		// time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, cleanroomPackInstrCat.getID());
		}
		int rows = stmt.executeUpdate();
		// Only an update that matched no row is an error; for an insert the row count is not
		// checked.
		if (!createOperation) {
			if (rows == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		return id;
	}

	@Override
	protected void actionsAfterCreatePO(CleanroomPackInstrCat cleanroomPackCategory) throws ServerArchipelException {
		// Runs after the category row is inserted and saves its instruction list under the ID that
		// createOrStore assigned.
		genericStoreAll(cleanroomPackCategory.getID(), cleanroomPackCategory.getInstructionsList());
	}

	@Override
	protected void actionsAfterStorePO(CleanroomPackInstrCat cleanroomPackCategory) throws ServerArchipelException {
		// Saves the instruction list again after an update, using the same call as after a create.
		genericStoreAll(cleanroomPackCategory.getID(), cleanroomPackCategory.getInstructionsList());
	}

	@Override
	public long create(PreparedStatement stmt, CleanroomPackInstrCat cleanroomPackInstrcat, long sysUserID) throws SQLException {
		return createOrStore(stmt, cleanroomPackInstrcat, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, CleanroomPackInstrCat cleanroomPackInstrcat, long sysUserID) throws SQLException {
		createOrStore(stmt, cleanroomPackInstrcat, sysUserID, false);
	}

	@Override
	public List<DTOCleanroomPackInstructionsInUse> getCustomersForCleanroomPackInstructionsInUseCurrentBU(long cleanroomPackInstructionsCategoryID, boolean showOnlyActive) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCleanroomPackInstructionsInUse> cleanroomCategoriesInUseByList = new ArrayList<>();
		// Product, size and finishing-method descriptions are read in this language; the value is
		// written directly into the sub-selects rather than bound as a parameter.
		long languageID = getSession().getCurrentLanguage().getID();
		try {
			String sqlStatement = " select c.customernumber, c.name, pr.code, " +
					getCFsDescriptionSubSelect("pr.product_id", "product", String.valueOf(languageID)) +
					"       , sd.code, fm.code, plpc.dateactive, plpc.dateinactive, " +
					getCFsDescriptionSubSelect("sd.sizedefinition_id", "sizedefinition", String.valueOf(languageID)) +
					", " + getCFsDescriptionSubSelect("fm.finishingmethod_id", "finishingmethod", String.valueOf(languageID)) +
					"       , bu.code, bu.description," +
					"        CRPICPLPC.SystemUser_ID  username, CRPICPLPC.timestamp " +
					"  from customer c   join productlistpercustomer plpc     on c.customer_ID = plpc.Customer_ID   join businessunit BU     on bu.businessunit_id = c.defaultbusinessunit_id" +
					"   join product pr     on pr.product_id = plpc.product_id   join sizedefinition sd     on sd.sizedefinition_id = plpc.sizedefinition_id" +
					"   join finishingmethod fm     on fm.finishingmethod_id = plpc.finishingmethod_id   join PLPCCLEANROOMPACKINSTRCAT CRPICPLPC " +
					"    on CRPICPLPC.productlistpercustomer_id = plpc.productlistpercustomer_id " +
					" where CRPICPLPC.CLEANROOMPACKINSTRCAT_ID = ? " + " and bu.businessunit_id = ? " +
					(showOnlyActive ? " and plpc.dateActive <= ? and plpc.dateInactive >= ?" : "");
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, cleanroomPackInstructionsCategoryID);
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
			if (showOnlyActive) {
				// Today's date fills both ends of the range check, dateActive <= today and
				// dateInactive >= today, so a line that starts or ends today is still included.
				stmt.setDate(index++, Date.valueOf(LocalDate.now()));
				stmt.setDate(index++, Date.valueOf(LocalDate.now()));
			}
			rs = stmt.executeQuery();
			cleanroomCategoriesInUseByList = new ArrayList<>();
			while (rs.next()) {
				// The 14 columns are read in the order of the select list, and the size code comes
				// before the product-line dates but the size description after them.
				index = 1;
				DTOCleanroomPackInstructionsInUse dto = new DTOCleanroomPackInstructionsInUse();
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setProductDescription(rs.getString(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setPlpcDateActive(rs.getDate(index++));
				dto.setPlpcDateInActive(rs.getDate(index++));
				dto.setSizeDescription(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				dto.setBusinessUnitCode(rs.getString(index++));
				dto.setBusinessUnitDescription(rs.getString(index++));
				// This is the user who last wrote the link row in PLPCCLEANROOMPACKINSTRCAT, not
				// the user who last changed the product line.
				dto.setSystemUserID(rs.getLong(index++));
				dto.setTimestamp(rs.getTimestamp(index));
				cleanroomCategoriesInUseByList.add(dto);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cleanroomCategoriesInUseByList;
	}

	private static String getSQLSelectAll() {
		return " select CLEANROOMPACKINSTRCAT_ID, CODE, DESCRIPTION, ACTIVE, PRIORITY, SYSTEMUSER_ID, TIMESTAMP " +
				" from CLEANROOMPACKINSTRCAT " +
				" where 0 = 0 ";
	}

	private static String getSQLSelectOneRecord() {
		return " select CLEANROOMPACKINSTRCAT_ID, CODE, DESCRIPTION, ACTIVE, PRIORITY, SYSTEMUSER_ID, TIMESTAMP " +
				" from CLEANROOMPACKINSTRCAT " +
				" where CLEANROOMPACKINSTRCAT_ID = ? ";
	}

	private static String getSQLInsert() {
		return " insert into CLEANROOMPACKINSTRCAT " +
				" (CLEANROOMPACKINSTRCAT_ID, CODE, DESCRIPTION, ACTIVE, PRIORITY, SYSTEMUSER_ID, TIMESTAMP ) " +
				" values ( " +
				getParams(7) + " )";
	}

	private static String getSQLUpdate() {
		return " update CLEANROOMPACKINSTRCAT " +
				" set  CODE = ?, DESCRIPTION = ?, ACTIVE = ?, PRIORITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
				" where CLEANROOMPACKINSTRCAT_ID = ? ";
	}

	private boolean isLinkedToPLPC(long categoryId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select 1 " +
					" from plpccleanroompackinstrcat p " +
					"where p.cleanroompackinstrcat_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, categoryId);
			rs = stmt.executeQuery();
			// True as soon as one link row exists; the rows themselves are not read.
			return rs.next();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only if the exception handler returns without throwing.
		return false;
	}

	@Override
	public boolean isAnyCategoryDefined() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select 1 " +
					" from cleanroompackinstrcat c where c.active = 'Y'";
			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only the "active" property maps to a column; any other name throws
		// IllegalArgumentException, and a null name throws NullPointerException.
		if (property.equals("active")) {
			return "ACTIVE";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public List<DTOCleanroomBatchPackingInstructions> getPackingInstructions(long batchID, long scannedProductID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCleanroomBatchPackingInstructions> batchList = new ArrayList<>();

		try {
		String sqlStatement = "select C.CUSTOMERNUMBER," +
				"       C.NAME," +
				"       DP.DISTRIBUTIONPOINTNUMBER," +
				"       DP.DESCRIPTION," +
				getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT") + "," +
				getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT") +
				"," +
				"       (select PP.CODE" +
				"          from PRODUCT PP" +
				"         where PP.PRODUCT_ID = P.PARENTPRODUCT_ID)," +
				"       P.CODE," +
				"\t\t\t\tP.PRODUCT_ID," +
				getCFsDescriptionSubSelect("NVL(UI.FINISHINGMETHOD_ID, RI.FINISHINGMETHOD_ID)", "FINISHINGMETHOD") + "," +
				"       (select FM.CODE" +
				"          from FINISHINGMETHOD FM" +
				"         where FM.FINISHINGMETHOD_ID = NVL(UI.FINISHINGMETHOD_ID, RI.FINISHINGMETHOD_ID))," +
				"       count(CBC.UNIQUEITEM_ID) qty," +
				"       PLPC.PRODUCTLISTPERCUSTOMER_ID" +
				"  from CLEANROOMBATCHCONTENT CBC" +
				"  join CLEANROOMBATCHCUSTOMER CRBC" +
				"    on CBC.CLEANROOMBATCHCUSTOMER_ID = CRBC.CLEANROOMBATCHCUSTOMER_ID" +
				"  join DISTRIBUTIONPOINT_LINK DP" +
				"    on CRBC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID" +
				"  join DEPARTMENT_LINK D" +
				"    on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID" +
				"  join CUSTOMER_LINK C" +
				"    on D.CUSTOMER_LINK_ID = C.CUSTOMER_LINK_ID" +
				"  left outer join UNIQUEITEM UI" +
				"    on CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID" +
				"  left outer join RAGGEDITEM RI" +
				"    on CBC.RAGGEDITEM_ID = RI.RAGGEDITEM_ID" +
				"  join PRODUCT P" +
				"    on P.PRODUCT_ID = NVL(UI.PRODUCT_ID, RI.PRODUCT_LINK_ID)," +
				" PRODUCTLISTPERCUSTOMER PLPC" +
				" where PLPC.PRODUCT_ID = nvl(UI.PRODUCT_ID, RI.PRODUCT_link_id)" +
				"   and (PLPC.SIZEDEFINITION_ID =" +
				"       NVL(UI.SIZEDEFINITION_ID, RI.SIZEDEFINITION_LINK_ID) or" +
				"       PLPC.SIZEDEFINITION_ID = ?)" +
				"   and PLPC.FINISHINGMETHOD_ID =" +
				"       NVL(UI.FINISHINGMETHOD_ID, RI.FINISHINGMETHOD_ID)" +
				"   and PLPC.CUSTOMER_ID = D.CUSTOMER_LINK_ID" +
				"   and CBC.CLEANROOMBATCH_ID = ?" +
				"   and PLPC.DATEACTIVE <= ?" +
				"   and PLPC.DATEINACTIVE >= ?" +
				" group by C.CUSTOMERNUMBER," +
				"          C.NAME," +
				"          P.CODE," +
				"          DP.DISTRIBUTIONPOINTNUMBER," +
				"          DP.DESCRIPTION," +
				"          P.PARENTPRODUCT_ID," +
				"          P.PRODUCT_ID," +
				"          P.CODE," +
				"          NVL(UI.FINISHINGMETHOD_ID, RI.FINISHINGMETHOD_ID)," +
				"          PLPC.PRODUCTLISTPERCUSTOMER_ID";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The three language binds come before the size and batch parameters, so they must
			// match the three description sub-selects in the select list, which appear before the
			// first placeholder in the where clause.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			// A product-line row also matches when its size is this extra size definition, even if
			// it differs from the item's own size.
			stmt.setLong(index++, pdSizeDefinition.getSizeStarID());
			stmt.setLong(index++, batchID);
			stmt.setDate(index++, java.sql.Date.valueOf(LocalDate.now()));
			stmt.setDate(index++, java.sql.Date.valueOf(LocalDate.now()));
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOCleanroomBatchPackingInstructions batchProduct = createBatchProductFromResultSet(scannedProductID, rs);
				batchList.add(batchProduct);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return batchList;
	}

	private DTOCleanroomBatchPackingInstructions createBatchProductFromResultSet(long scannedProductID, ResultSet rs) throws SQLException, ServerArchipelException {
		// Columns are read by position. The order is customer number and name, distribution point
		// number and description, parent and product descriptions, parent and product codes,
		// product ID, finishing-method description and code, quantity, and product-line ID.
		int index = 1;
		DTOCleanroomBatchPackingInstructions batchProduct = new DTOCleanroomBatchPackingInstructions();
		batchProduct.setCustomerNumber(rs.getLong(index++));
		batchProduct.setCustomerName(rs.getString(index++));
		batchProduct.setConsumptionPointNumber(rs.getLong(index++));
		batchProduct.setConsumptionPointDescription(rs.getString(index++));
		batchProduct.setParentProductDescription(rs.getString(index++));
		batchProduct.setProductDescription(rs.getString(index++));
		String parentProductCode = rs.getString(index++);
		String productCode = rs.getString(index++);
		// A missing or empty description falls back to the matching code. For example, a parent
		// product with no description in the session language is shown by its code.
		if (batchProduct.getParentProductDescription() == null ||
				batchProduct.getParentProductDescription().isEmpty()) {
			batchProduct.setParentProductDescription(parentProductCode);
		}
		if (batchProduct.getProductDescription() == null ||
				batchProduct.getProductDescription().isEmpty()) {
			batchProduct.setProductDescription(productCode);
		}
		// Marks the row as scanned when its product ID equals the scanned product; that ID is not
		// stored on the DTO.
		batchProduct.setScanned(rs.getLong(index++) == scannedProductID);
		batchProduct.setFinishingMethodDescription(rs.getString(index++));
		String fmCode = rs.getString(index++);
		if (batchProduct.getFinishingMethodDescription() == null ||
				batchProduct.getFinishingMethodDescription().isEmpty()) {
			batchProduct.setFinishingMethodDescription(fmCode);
		}
		batchProduct.setQuantity(rs.getInt(index++));
		// Loads the category links of this product line and then loads each one in full, which
		// runs further queries for every result row.
		List<PLPCCleanroomPackInstrCat> plpcCategoriesList = genericLoadAll(rs.getLong(index), PLPCCleanroomPackInstrCat.class);
		for (PLPCCleanroomPackInstrCat plpcCategory : plpcCategoriesList) {
			genericLoad(plpcCategory);
		}
		batchProduct.setCategoriesList(plpcCategoriesList);
		return batchProduct;
	}


}
