/*
 * Persists order priorities in the ORDERPRIORITY table over the connection held by Transaction,
 * with translated descriptions kept through a DescriptionObjectPDHelper bound to
 * ORDERPRIORITY_DESC. The base class receives the insert, update and delete SQL built here and
 * calls back into createOrStore, the before-create and before-store hooks, and remove. Those hooks
 * keep the standard, default-replacement and default-for-category flags held by one row per order
 * type. Removal hands those flags on to another row and closes the gap in the sequence numbers.
 * The other queries look up priorities for orders, categories and defaults. Most methods pass
 * failures to ExceptionHandlerServer and then return a fallback value such as null, 1 or -1.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.OrderPriority.OrderType;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ra.OrderPriorityDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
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

/**
 * Spring repository for OrderPriority rows. Its SQL statements are built once by the static
 * helpers and handed to the base class at construction.
 */
@Repository
public final class PDOrderPriority extends PDPOChild<OrderPriority>
		implements IPDOrderPriority {
	/**
	 * Reads and writes the per-language descriptions of a priority, keyed by ORDERPRIORITY_ID. It
	 * is used by load, getCollection's fallback and createOrStore.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDOrderPriority(DescriptionObjectPDHelper pdDescriptionObject) {
		// The static builders run before the super call completes, which is why they are static.
		// The update SQL puts ORDERPRIORITY_ID last, so createOrStore must bind it after the
		// twelve data columns.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		// load prepares this single-row select. No locking select is used for update info.
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = null;
		this.pdDescriptionObject = pdDescriptionObject;
	}

	@PostConstruct
	public void initialize(){
		// Runs after injection, so the helper exists before it is told which description table to
		// work on.
		this.pdDescriptionObject.initialize("ORDERPRIORITY_DESC");
	}

	public String getDBColumnByProperty(String property) {
		// Maps a selection-criteria property name to the column used in generated WHERE clauses.
		// Any name not listed raises IllegalArgumentException.
		if(property.equals("ORDERPRIORITY_ID")) return "op.ORDERPRIORITY_ID";
		if(property.equals("ORDER_TYPE"))       return "op.ORDERTYPE";
		if(property.equals("PRIORITY_CODE"))    return "op.PRIORITYCODE";
		// The description column is a sub-select for the current session language, whose id is
		// inlined as text rather than bound.
		if(property.equals("DESCRIPTION"))      return getCFsDescriptionSubSelect("cp.ORDERPRIORITY_ID", "ORDERPRIORITY", "" + (getSession().getCurrentLanguage().getID()));
		if(property.equals("STANDARD_PRIORITY")) return "op.STANDARDPRIORITY";
		if(property.equals("DEFAULT_REPLACEMENT_PRIORITY")) return "OP.DEFAULTFORREPLACEMENT";
		if(property.equals("ACTIVE"))            return "op.ACTIVE";
		if(property.equals("PURCHASECATEGORY"))  return "op.PURCHASECATEGORY";

		throw new IllegalArgumentException("Wrong property : " + property);
	}

    /**
     *
     * @param sc Description The selection Criteria containing the bindable properties to be used in the statement
     * @return ArrayList
     * @throws ServerArchipelException
     */
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		java.sql.Connection con	= Transaction.getConnection();
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		ArrayList al = null;
		try {
			// The query starts with "where 0 = 0" so that criteria can always be appended with "
			// AND " without checking whether a WHERE clause exists yet. The column order here is
			// the order the loop below reads them.
			String sqlStatement =	" select OP.ORDERPRIORITY_ID, OP.ORDERTYPE, OP.PRIORITYCODE, OP.FACTORYDESCRIPTION, " +
									"OP.SEQUENCENUMBER, OP.PRIORITYCOLOR, OP.STANDARDPRIORITY " +
									"        , OP.ACTIVE, OP.DEFAULTFORREPLACEMENT, OP.SYSTEMUSER_ID, OP.TIMESTAMP, OP.PURCHASECATEGORY, OP.DEFAULTFORCATEGORY " +
									" , " + getCFsDescriptionSubSelect("OP.ORDERPRIORITY_ID", "ORDERPRIORITY" ) +
									"  from ORDERPRIORITY OP " +
									" where 0 = 0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) sqlStatement += " AND " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement);
			Language lang = getSession().getCurrentLanguage();
			int index = 1;
			// The first placeholder belongs to the description sub-select and takes the session
			// language id. Criteria placeholders therefore start at index 2, which is why
			// doBindVariables gets the running index.
			stmt.setLong(index++, lang.getID());
			if (sqlWhere != null) doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			// The fetch size is only used as the initial capacity of the list; the list still
			// grows to hold every row.
			al = new ArrayList(rs.getFetchSize());
			OrderPriority orderpriority = null;
			while (rs.next()) {
				index = 1;
				orderpriority = new OrderPriority(rs.getLong(index ++)); // ORDERPRIORITY_ID
				// ORDERTYPE is stored as an int and turned back into the enum through
				// OrderType.valueOf, the reverse of getValue in createOrStore.
				orderpriority.setOrderType(OrderPriority.OrderType.valueOf(rs.getInt(index ++)));
				orderpriority.setPriorityCode(rs.getString(index ++));
				String factoryDescription = rs.getString(index ++);
				orderpriority.setFactoryDescription(factoryDescription);
				orderpriority.setSequenceNumber(rs.getShort(index ++));
				orderpriority.setPriorityColor(rs.getString(index ++));
				// Flag columns hold "Y" or "N". Anything other than exactly "Y", including null,
				// reads as false.
				orderpriority.setStandardPriority("Y".equals(rs.getString(index ++)));
				orderpriority.setActive("Y".equals(rs.getString(index ++)));
				orderpriority.setDefaultForReplacement("Y".equals(rs.getString(index ++)));
				orderpriority.setSystemUserID(rs.getLong(index ++));
				orderpriority.setTimestamp(rs.getTimestamp(index ++));
				orderpriority.setPurchaseCategory(rs.getInt(index ++));
				orderpriority.setDefaultForCategory("Y".equals(rs.getString(index ++)));
				String description = rs.getString(index ++); // Description
				if (factoryDescription == null || factoryDescription.isEmpty()) {
					// Use the Description if there exists one with the user's language ID
					orderpriority.setFactoryDescription(description);
				}
				// Each object gets only the description in the session language, wrapped with type
				// 'X'. load, by contrast, loads every language.
				orderpriority.addDescription(new DescriptionObject('X',lang, description));
				al.add(orderpriority);
			}//while rs.next()

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
			  DbUtils.close(rs , stmt);
			} catch (Exception e) {
			  ExceptionHandlerServer.handle(e);
			}
		  }
		// Returns null if an SQLException was handed to the exception handler before the list was
		// created. Otherwise it returns the list, which may be empty.
		return al;
	}

    /**
     *
     * @param po Description The OrderPriority PO to be populated
     * @throws ServerArchipelException
     */
	public void load(OrderPriority po) throws ServerArchipelException {
		// index is used first for the id parameter and is then 2. Reading therefore starts at
		// column 2 (ORDERTYPE) and skips the ORDERPRIORITY_ID already held by po.
		int index = 1;
	    OrderPriority orderpriority = po;
		java.sql.Connection con = Transaction.getConnection();
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		try {
	        stmt = con.prepareStatement(LOAD);
	        stmt.setLong(index ++, orderpriority.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row is turned into an SQLException carrying the NO_DATA_FOUND code. It
				// goes through the same catch as real database errors.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			orderpriority.setOrderType(OrderPriority.OrderType.valueOf(rs.getInt(index ++)));
			orderpriority.setPriorityCode(rs.getString(index ++));
			String factoryDescription = rs.getString(index ++);
			// Use description in the session language if no factory description was defined
			if(factoryDescription == null || factoryDescription.isEmpty()){
				// When FACTORYDESCRIPTION is null or empty, the description stored for the session
				// language is fetched and shown in its place.
				long languageID = getSession().getCurrentLanguage().getID();
				String description = pdDescriptionObject.getDescription(orderpriority.getID(), languageID);
				orderpriority.setFactoryDescription(description);
			} else {
				orderpriority.setFactoryDescription(factoryDescription);
			}
			orderpriority.setSequenceNumber(rs.getShort(index ++));
			orderpriority.setPriorityColor(rs.getString(index ++));
			orderpriority.setStandardPriority("Y".equals(rs.getString(index ++)));
			orderpriority.setActive("Y".equals(rs.getString(index ++)));
			orderpriority.setDefaultForReplacement("Y".equals(rs.getString(index ++)));
			orderpriority.setSystemUserID(rs.getLong(index ++));
			orderpriority.setTimestamp(rs.getTimestamp(index ++));
			orderpriority.setPurchaseCategory(rs.getInt(index ++));
			orderpriority.setDefaultForCategory("Y".equals(rs.getString(index ++)));

			// load all descriptions
			orderpriority.setAllDescriptions(pdDescriptionObject.loadDescriptions(orderpriority.getID()));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
			  DbUtils.close(rs , stmt);
			} catch (Exception e) {
			  ExceptionHandlerServer.handle(e);
			}
		}
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
		throws java.sql.SQLException {

		// id stays 0 for an update, so store callers get 0 back and not the row id.
		long id = 0;
		OrderPriority orderpriority = (OrderPriority)po;
		int index = 1;
		if(createOperation){
			try{
				// On create, the new key comes from getTableNextID before the insert. Any failure
				// there is reported as an SQLException with the resource-bundle message
				// msgFail_to_get_nextID.
				id = getTableNextID(Transaction.getConnection(), "ORDERPRIORITY");
			}catch(Exception ex){
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			orderpriority.setID(id);

			// The insert has 13 placeholders with ORDERPRIORITY_ID first. The update has 12 SET
			// values plus the id in WHERE, so the id is bound at index 1 only here.
			stmt.setLong(index++, orderpriority.getID());
		}

		stmt.setInt(index ++, orderpriority.getOrderType().getValue());
		stmt.setString(index ++, orderpriority.getPriorityCode());
		stmt.setString(index ++, orderpriority.getFactoryDescription());
		stmt.setShort(index ++, orderpriority.getSequenceNumber());
		stmt.setString(index ++, orderpriority.getPriorityColor());
		stmt.setString(index ++, orderpriority.isStandardPriority() ? "Y" : "N");
		stmt.setString(index ++, orderpriority.isActive() ? "Y" : "N");
		stmt.setString(index ++, orderpriority.isDefaultForReplacement() ? "Y" : "N");
		stmt.setLong(index ++, sysUserID);
		// The row timestamp is always the server's current time, whatever timestamp the object
		// carries.
		stmt.setTimestamp(index ++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setInt(index ++, orderpriority.getPurchaseCategory());
		stmt.setString(index ++, orderpriority.isDefaultForCategory() ? "Y" : "N");

		if(!createOperation){
			// For an update the id is the 13th parameter, matching the WHERE clause of
			// getSQLUpdate.
			stmt.setLong(index++, po.getID());
		}

    	int rows = stmt.executeUpdate();
		// An update that touches no row raises NO_DATA_FOUND. A create is not checked this way.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		if(createOperation){
			// Descriptions are written only after the main row exists, using the new id on create
			// and the object's own id on update.
			pdDescriptionObject.storeDescriptions(id, sysUserID, orderpriority.getAllDescriptions());
		} else {
			pdDescriptionObject.storeDescriptions(orderpriority.getID(), sysUserID, orderpriority.getAllDescriptions());
		}

		return id;
	}

    public long create(PreparedStatement stmt, long parentID, OrderPriority po, long sysUserID)
		throws java.sql.SQLException {

		// parentID is ignored because order priorities are stored without a parent key.
		return createOrStore(stmt, po, sysUserID, true);
    }

    public void store(PreparedStatement stmt, long parentID, OrderPriority po, long sysUserID)
		throws java.sql.SQLException {

		createOrStore(stmt, po, sysUserID, false);
    }

    private static String getSQLSelectOneRecord(){
    	String sql =
				" select ORDERPRIORITY_ID, ORDERTYPE, PRIORITYCODE, FACTORYDESCRIPTION, SEQUENCENUMBER, PRIORITYCOLOR, " +
				"STANDARDPRIORITY, ACTIVE, DEFAULTFORREPLACEMENT, SYSTEMUSER_ID, TIMESTAMP, PURCHASECATEGORY, DEFAULTFORCATEGORY " +
				" from ORDERPRIORITY " +
				" where ORDERPRIORITY_ID = ? ";
    	return sql;
    }

    private static String getSQLInsert(){
    	String sql =
				" insert into ORDERPRIORITY " +
				" (ORDERPRIORITY_ID, ORDERTYPE, PRIORITYCODE, FACTORYDESCRIPTION, SEQUENCENUMBER, PRIORITYCOLOR, " +
				"STANDARDPRIORITY, ACTIVE, DEFAULTFORREPLACEMENT, SYSTEMUSER_ID, TIMESTAMP, PURCHASECATEGORY, DEFAULTFORCATEGORY ) " +
				" values ( " + getParams(13) + " )";
    	return sql;
    }

	private static String getSQLUpdate(){
		String sql =
				" update ORDERPRIORITY  set  ORDERTYPE = ?, PRIORITYCODE = ?, FACTORYDESCRIPTION = ?, SEQUENCENUMBER = ?, " +
				"PRIORITYCOLOR = ?, STANDARDPRIORITY = ?, ACTIVE = ?, DEFAULTFORREPLACEMENT = ?, " +
				"SYSTEMUSER_ID = ?, TIMESTAMP = ?, PURCHASECATEGORY = ?, DEFAULTFORCATEGORY = ? " +
				" where ORDERPRIORITY_ID = ? ";
		return sql;
	}

    private static String getSQLDelete(){
    	String sql =
				" delete from ORDERPRIORITY " +
				"where ORDERPRIORITY_ID = ? ";
    	return sql;
    }

	@Override
	public ArrayList loadAll(long parentID) {
		return null;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// Order priorities have no parent, so 0 is returned for every object.
		return 0;
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// Used for error text. It falls back to a fixed message when the object is null.
		return (po == null ? "Error: OrderPriority null" : po.toString());
	}

	/**
	 * Purpose: Swaps the rows for the specified order priorities
	 *
	 * @param sourceOrderPriorityId . the first order priority
	 * @param destinationOrderPriorityId . the second order priority
	 * @return - Update information
	 */
	public POUpdateInfo swapRows(long sourceOrderPriorityId, long destinationOrderPriorityId) throws ServerArchipelException{
		POUpdateInfo po = null;
		PreparedStatement stmt = null;
		try{
			// One timestamp is shared by all three updates, and the same value is returned in the
			// POUpdateInfo.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			OrderPriority source = new OrderPriority(sourceOrderPriorityId);
			OrderPriority destination = new OrderPriority(destinationOrderPriorityId);
			// Both rows are read through loadInfo before any update, so the original sequence
			// numbers are captured before they change.
			loadInfo(source);
			loadInfo(destination);

			Connection con = Transaction.getConnection();
			String sqlStatement = " update ORDERPRIORITY set SEQUENCENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ORDERPRIORITY_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);

			// update first row
			int idx = 1;
			// The source row is parked at -1 first so the two rows never share a number mid-swap.
			// Example: source 3 and destination 5 become source -1, then destination 3, then
			// source 5.
			stmt.setShort(idx++, (short)-1);
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, timestamp);
			stmt.setLong(idx++, sourceOrderPriorityId);
			stmt.execute();
			// update second row
			idx = 1;
			stmt.setShort(idx++, source.getSequenceNumber());
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, timestamp);
			stmt.setLong(idx++, destinationOrderPriorityId);
			stmt.execute();
			// update first row
			idx = 1;
			stmt.setShort(idx++, destination.getSequenceNumber());
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, timestamp);
			stmt.setLong(idx++, sourceOrderPriorityId);
			stmt.execute();

			po = new POUpdateInfo(getSysUserID(), timestamp);
		}
		catch(Exception ex){
			// Any failure rolls back the whole transaction, not just these updates, and the method
			// returns null.
			Transaction.rollback();
			po = null;
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}

		return po;
	}

	/**
	 * Purpose: Returns the MAX sequenceNumber for the specified order priorities for the specified order type
	 *
	 * @param orderType . the order type
	 * @return - Maximum sequence number
	 */
	@Override
	public short getMaxSequenceOrderPriority(final OrderType orderType) throws ServerArchipelException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Defaults to 1. MAX over no rows gives SQL NULL, so an order type with no priorities and
		// one whose highest number is 1 both yield 1.
		short seq = 1;
		try{
			Connection con = Transaction.getConnection();
			String sqlStatement = " SELECT MAX(op.sequencenumber) FROM orderpriority op WHERE op.ordertype = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, orderType.getValue());
			rs = stmt.executeQuery();
			if(rs.next()){
				seq = rs.getShort(1);
				if(rs.wasNull()){
					seq = 1;
				}
			}
		}catch(Exception ex){
			seq = 1; // Be sure the return value is 1 when an exception is caught!
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return seq;
	}

	/**
	 * Purpose: Counts the number of order priorities based on the specified selection criteria
	 *
	 * @param sc Description. The selection criteria
	 * @return - The number or order priorities that satisfy the selection criteria
	 */
	@Override
	public long countOrderPriorities(final SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long cnt = 0;
		try{
			Connection con = Transaction.getConnection();
			String sqlStatement = " SELECT COUNT(1) FROM orderpriority op where 0 = 0 ";
			String sqlWhere = getSQLWhere(sc);
			if(sqlWhere != null)
				sqlStatement += " AND " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement);
			if(sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			if(rs.next()){
				cnt = rs.getLong(1);
				// COUNT never returns NULL, so this guard only matters if the driver reports one.
				if(rs.wasNull()){
					cnt = 0;
				}
			}
		}catch(Exception ex){
			// A result of -1 lets callers tell a failed count apart from a count of zero.
			cnt = -1; // Be sure the return value is -1 when an exception is caught!
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return cnt;
	}

	private void updateForDefaultForPriorityForCategory(OrderPriority.OrderType orderType, long newStandardOrderPriorityId) throws ServerArchipelException {
		// Passes true for both flags. The statement then sets defaultforreplacement and
		// defaultforcategory to N on rows of the type where both are Y.
		updateUniquePriority(orderType, newStandardOrderPriorityId, true, true);
	}

	private void updateForDefaultForReplacementPriority(OrderPriority.OrderType orderType, long newStandardOrderPriorityId) throws ServerArchipelException {
		updateUniquePriority(orderType, newStandardOrderPriorityId, true, false);
	}

	private void updateForStandardPriority(OrderPriority.OrderType orderType, long newStandardOrderPriorityId) throws ServerArchipelException {
		// Both flags false: standardpriority is set to N on every row of the type where it is Y.
		updateUniquePriority(orderType, newStandardOrderPriorityId, false, false);
	}

	/**
	 * Clears a flag that should be held by one row per order type. The flag is set to "N" on every
	 * row of that type that has it "Y". When newStandardOrderPriorityId is positive, that row is
	 * excluded from the clear.
	 */
	private void updateUniquePriority(final OrderType orderType, final long newStandardOrderPriorityId, final boolean useForReplacement, final boolean useForDefaultPriorityForCategory) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try{
			String fieldName = "op.standardpriority";
			if(useForReplacement){
				fieldName = "op.defaultforreplacement";
			}
			String categoryCondition = "";
			if(useForDefaultPriorityForCategory){
				categoryCondition = "op.defaultforcategory = ? ";
			}
			Connection con = Transaction.getConnection();
			// The bind order must follow the string order. That is: the new flag value, the
			// optional category value, the user, the timestamp, the order type, the old flag
			// value, the optional category condition and the optional excluded id.
			String sqlStatement = " UPDATE orderpriority op SET " + fieldName + " = ?, " + (useForDefaultPriorityForCategory ? categoryCondition + ", " : "") +
					              " op.systemuser_id = ?, op.timestamp = ? WHERE op.ordertype = ? and " + fieldName + " = ? " +
					              (useForDefaultPriorityForCategory ? "AND " + categoryCondition : "");
			// Callers pass -1 on create, when the new row does not exist yet, so no exclusion is
			// added. On store they pass the row's own id so its flag survives.
			if(newStandardOrderPriorityId > 0){
				sqlStatement += " AND op.orderpriority_id <> ? ";
			}
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setString(idx++, "N");
			if(useForDefaultPriorityForCategory){
				stmt.setString(idx++, "N");
			}
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(idx++, orderType.getValue());
			stmt.setString(idx++, "Y");
			if(useForDefaultPriorityForCategory){
				stmt.setString(idx++, "Y");
			}
			if(newStandardOrderPriorityId > 0){
				stmt.setLong(idx++, newStandardOrderPriorityId);
			}
			stmt.execute();
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}
	}

	@Override
	protected void actionsBeforeCreate(OrderPriority po) throws ServerArchipelException {
		// First check if the standard order priority should be updated
		OrderPriority op = po;
		if(op.isStandardPriority()){
			// Runs before the insert, so every other row of this type loses the standard flag
			// before the new row claims it.
			updateForStandardPriority(op.getOrderType(), -1);
		}
		// Check the default replacement order priority
		if(op.getOrderType() == OrderType.WORKORDER && op.isDefaultForReplacement()){
			updateForDefaultForReplacementPriority(op.getOrderType(), -1);
		}
		// Check the default for category order priority
		if(op.getOrderType() == OrderType.PURCHASEORDER && op.isDefaultForCategory()){
			updateForDefaultForPriorityForCategory(op.getOrderType(), -1);
		}
	}

	@Override
	protected void actionsBeforeStore(OrderPriority po) throws ServerArchipelException {
		// First check if the standard order priority should be updated
		OrderPriority op = po;
		if(op.isStandardPriority()){
			// On store the row's own id is excluded, so only the other rows of the same type are
			// cleared.
			updateForStandardPriority(op.getOrderType(), op.getID());
		}
		// Check the default replacement order priority
		if(op.getOrderType() == OrderType.WORKORDER && op.isDefaultForReplacement()){
			updateForDefaultForReplacementPriority(op.getOrderType(), op.getID());
		}
		// Check the default for category order priority
		if(op.getOrderType() == OrderType.PURCHASEORDER && op.isDefaultForCategory()){
			updateForDefaultForPriorityForCategory(op.getOrderType(), op.getID());
		}
	}

	@Override
	public void remove(final long id, final boolean logNoDataFoundException, final boolean executeActions) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Retrieve the old sequence number and order type
			int idx = 1;
			// The type and sequence are read before the delete because the row is gone afterwards.
			// If the row is missing they keep -1, and the delete below then reports NO_DATA_FOUND.
			short sequenceToBeDeleted = -1;
			int orderType = -1;
			String sqlStatement = " SELECT op.ordertype, op.sequencenumber FROM orderpriority op WHERE op.orderpriority_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(idx++, id);
			rs = stmt.executeQuery();
			if(rs.next()){
				idx = 1;
				orderType = rs.getInt(idx++);
				sequenceToBeDeleted = rs.getShort(idx++);
			}
			// The statement is closed before the variable is reused for the delete, so the first
			// statement is not left open.
			DbUtils.close(rs, stmt);

			if(executeActions){
				// Runs before the delete while the row can still be read, so its flags can be
				// handed to another priority.
				actionsBeforeRemovePO(id);
			}

			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, id);
			int result = stmt.executeUpdate();
			if (result < 1) {
				throw new SQLException("" , "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			if(executeActions){
				actionsAfterRemovePO(id);
			}

			// Decrease the sequence numbers that followed the removed order priority
			if(orderType > 0){
				DbUtils.close(stmt);
				sqlStatement = " UPDATE orderpriority \n" +
	                           " SET sequencenumber = sequencenumber - 1, systemuser_id = ?, timestamp = ? \n" +
	                           " WHERE ordertype = ? AND sequencenumber > ? ";
				stmt = con.prepareStatement(sqlStatement);
				idx = 1;
				stmt.setLong(idx++, getSysUserID());
				stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
				stmt.setInt(idx++, orderType);
				stmt.setShort(idx++, sequenceToBeDeleted);
				stmt.execute();
			}
		} catch (SQLException sqle) {
			if(sqle.getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND){
				// When logNoDataFoundException is true, a missing row goes to the exception
				// handler. Otherwise it is raised as a NoDataFoundException carrying the database
				// error message.
				if(logNoDataFoundException == true){
					ExceptionHandlerServer.handle(sqle);
				}else{
					throw new NoDataFoundException("\n" + getResourceBundle().getString("msgDatabaseError") + " " + sqle.getErrorCode() + ".", sqle.getMessage());
				}
			}else{
				ExceptionHandlerServer.handle(sqle);
			}
		} catch (Exception e){
			ExceptionHandlerServer.handle(e);
		} finally{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// First check if the standard order priority should be updated
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			boolean isStandard = false;
			boolean isDefaultForReplacement = false;
			int orderType = -1;
			Connection con = Transaction.getConnection();
			String sqlStatement = " SELECT op.standardpriority, op.defaultforreplacement, op.ordertype FROM orderpriority op WHERE op.orderpriority_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, id);
			rs = stmt.executeQuery();
			if(rs.next()){
				String value = rs.getString(1);
				// The flags are read case-insensitively here, unlike the exact "Y" checks used
				// when loading.
				isStandard = value != null && "Y".equalsIgnoreCase(value);
				value = rs.getString(2);
				isDefaultForReplacement = value != null && "Y".equalsIgnoreCase(value);
				orderType = rs.getInt(3);
			}
			if(isStandard || isDefaultForReplacement){
				DbUtils.close(rs, stmt);
				long newStandardOrderPriorityId = -1;
				// The successor is the first active row of the same type, other than the one being
				// removed, in ascending sequence order. If none exists, the flags simply disappear
				// with the removed row.
				sqlStatement = "SELECT o.orderpriority_id FROM orderpriority o WHERE o.orderpriority_id <> ? AND o.ordertype = ? AND o.active = ? ORDER BY o.sequencenumber ASC ";
				stmt = con.prepareStatement(sqlStatement);
				idx = 1;
				stmt.setLong(idx++, id);
				stmt.setInt(idx++, orderType);
				stmt.setString(idx++, "Y");
				rs = stmt.executeQuery();
				
				if(rs.next()){
					newStandardOrderPriorityId = rs.getLong(1);
				}
					
				if(newStandardOrderPriorityId > 0){
					DbUtils.close(rs, stmt);
					// The SET list only names the flags the removed row held. With both, it reads
					// "standardpriority = ?, defaultforreplacement = ?" followed by the audit
					// columns. The bind order below follows the same conditions.
					sqlStatement = " UPDATE orderpriority op SET ";
					if(isStandard){
						sqlStatement += " op.standardpriority = ? ";
					}
					if(isDefaultForReplacement){
						sqlStatement += (isStandard ? ", " : "") + " op.defaultforreplacement = ? ";
					}
					sqlStatement += ", op.systemuser_id = ?, op.timestamp = ? WHERE op.orderpriority_id = ? ";
					stmt = con.prepareStatement(sqlStatement);
					idx = 1;
					if(isStandard){
						stmt.setString(idx++, "Y");
					}
					if(isDefaultForReplacement){
						stmt.setString(idx++, "Y");
					}
					stmt.setLong(idx++, getSysUserID());
					stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
					stmt.setLong(idx++, newStandardOrderPriorityId);
					stmt.execute();
				}
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Purpose: Returns the SQL String for the specified query
	 *
	 * @param orderType . the order type of the orders
	 * @param objectIds . the order ids
	 * @param updateStatement . wether to return an update statement or a select statement
	 * @return String
	 */
	private String getSqlStringForOrderType(final OrderType orderType, final long[] objectIds, final boolean updateStatement) throws ServerArchipelException {
		// Only work orders pass this check. Any other type raises ServerArchipelException before
		// the table is chosen.
		if(orderType != OrderType.WORKORDER){
			throw new ServerArchipelException("Order type " + orderType + " is not implemented!");
		}
		String baseTable = "workorder";
		switch(orderType){
			case WORKORDER:
				baseTable = "workorder";
				break;
			case PURCHASEORDER:
				baseTable = "purchaseorderheader";
				break;
			case PACKINGNOTE:
				baseTable = "packingnote";
				break;
			default:
				throw new ServerArchipelException("Invalid order type: " + orderType);
		}
		String sqlStatement = updateStatement ? " UPDATE " + baseTable + " a SET a.orderpriority_id = ?, a.systemuser_id = ?, a.timestamp = ? "
				                              : " SELECT DISTINCT a.orderpriority_id FROM " + baseTable + " a ";
		// The key column is derived from the table name (workorder gives workorder_id). getParams
		// supplies one placeholder per id, so callers must bind exactly objectIds.length values.
		sqlStatement += " WHERE a." + baseTable +"_id IN (" + getParams(objectIds.length) + ") ";
		if(!updateStatement){
			// Orders with no priority set are left out, so they cannot produce a separate distinct
			// value.
			sqlStatement += " AND a.orderpriority_id IS NOT NULL ";
		}
		return sqlStatement;
	}

	/**
	 * Purpose: Returns the common order priority for the specified set of orders
	 *
	 * @param orderType . the order type of the orders
	 * @param objectIds . the order ids
	 * @return the common OrderPriority, null if there is none, or an OrderPriority with ID -1 if there are multiple
	 */
	public OrderPriority getOrderPriorityForOrders(final OrderType orderType, final long[] objectIds) throws ServerArchipelException{
		// Returns early for an empty array, which also avoids building an empty IN list.
		if(objectIds == null || objectIds.length == 0){
			return null;
		}
		OrderPriority op = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			Connection con = Transaction.getConnection();
			String sqlStatement = getSqlStringForOrderType(orderType, objectIds, false);
			stmt = con.prepareStatement(sqlStatement);
			for(int idx = 0; idx < objectIds.length; idx++){
				stmt.setLong(idx + 1, objectIds[idx]);
			}
			rs = stmt.executeQuery();
			// With DISTINCT, one row means every order with a priority shares it, and that
			// priority is loaded. A second row means the priorities differ, which is marked by id
			// -1. No rows gives null.
			if(rs.next()){ // There are one or multiple rows
				long id = rs.getLong(1);
				if(!rs.next()){ // There is one row!
					op = new OrderPriority(id);
					loadInfo(op);
				}else{ // There are multiple rows
					op = new OrderPriority(-1);
				}
			}
		}catch(Exception ex){
			op = null;
			ExceptionHandlerServer.handle(ex);
		} finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return op;
	}

	/**
	 * Purpose: Updates the orders with the order priority specified
	 *
	 * @param orderType . the order type of the orders
	 * @param objectIds . the order ids
	 * @param newOrderPriorityId . the new order priority id
	 */
	public void updateOrderPriority(final OrderType orderType, final long[] objectIds, final long newOrderPriorityId) throws ServerArchipelException {
		if(objectIds == null || objectIds.length == 0){
			return;
		}
		PreparedStatement stmt = null;
		try{
			Connection con = Transaction.getConnection();
			String sqlStatement = getSqlStringForOrderType(orderType, objectIds, true);
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The three SET values take indexes 1 to 3, so the order ids are bound from index 4
			// onward.
			stmt.setLong(idx++, newOrderPriorityId);
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			for(int i = 0; i < objectIds.length; i++){
				stmt.setLong(idx, objectIds[i]);
				idx++;
			}
			stmt.execute();
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}
	}

	/**
	 * Purpose: Returns the default OrderPriority for the corresponding order type with the default order priority flag set to true
	 *
	 * @param orderType . the order type of the orders
	 * @param useDefaultReplacement . retrieves the order priority used as default replacement order priority
	 * @return the OrderPriority found
	 */
	@Override
	public OrderPriority getDefaultPriority(final OrderType ordertype,final boolean useDefaultReplacement) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long id = 0;
		try{
			Connection con = Transaction.getConnection();
			String sqlStatement = " select p.orderpriority_id, p.purchasecategory\n" +
								  "from orderpriority p\n" +
								  "where p.active = ? \n" +
								  "and p.ordertype = ? \n" +
								  (useDefaultReplacement ? "and p.defaultforreplacement = ? " : "and p.standardpriority = ? " );
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setString(idx++, "Y");
			stmt.setInt(idx++, ordertype.getValue());
			stmt.setString(idx++, "Y");
			rs = stmt.executeQuery();
			if(rs.next()){
				id = rs.getLong(1);
				if(!rs.wasNull()){
					// Only the first matching row is used. The result carries just its id and
					// purchase category and is not fully loaded.
					OrderPriority orderPriority = new OrderPriority(id);
					orderPriority.setPurchaseCategory(rs.getInt(2));
					return orderPriority;
				}
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return null;
	}

	/**
	 * Purpose: Returns the OrderPriority for the corresponding order type with the specified purchase order category
	 *
	 * @param category . the purchase order category
	 * @return the OrderPriority found
	 */
	@Override
	public OrderPriority getPriorityForPurchaseOrderCategory(int category) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			String sqlStatement = " SELECT OP.ORDERPRIORITY_ID \n" +
								  "  FROM ORDERPRIORITY OP \n" +
					              " WHERE OP.ORDERTYPE = ? \n" +
								  "   AND OP.PURCHASECATEGORY = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, OrderType.PURCHASEORDER.getValue());
			stmt.setInt(2, category);
			rs = stmt.executeQuery();
			if(rs.next()){
				OrderPriority orderPriority = new OrderPriority(rs.getLong(1));
				// The first matching row is fully loaded through load. If it fails, the exception
				// goes to the handler and the partly filled object is still returned.
				load(orderPriority);
				return orderPriority;
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return null;
	}

	/**
	 * Purpose: Returns the OrderPriority for the corresponding order type with the specified purchase order category and defaultForCategory flag True
	 *
	 * @param category . the purchase order category
	 * @return the OrderPriority found
	 */
	@Override
	public OrderPriority getDefaultPriorityForPurchaseOrderCategory(int category) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			String sqlStatement = " SELECT OP.ORDERPRIORITY_ID \n" +
								  "  FROM ORDERPRIORITY OP \n" +
					              " WHERE OP.ORDERTYPE = ? \n" +
								  "   AND OP.PURCHASECATEGORY = ? " +
					              "   AND OP.DEFAULTFORCATEGORY = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, OrderType.PURCHASEORDER.getValue());
			stmt.setInt(2, category);
			stmt.setString(3, "Y");
			rs = stmt.executeQuery();
			if(rs.next()){
				// Returns only the id of the first match, with no other fields loaded. Null is
				// returned when no row matches.
				return new OrderPriority(rs.getLong(1));
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			try{
				DbUtils.close(rs, stmt);
			}catch(Exception ex){
				ExceptionHandlerServer.handle(ex);
			}
		}
		return null;
	}

	@Override
	public List<OrderPriorityDTO> getAllOrderPrioritiesForRA() throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<OrderPriorityDTO> orderPriorityList = new ArrayList<>();
		try {
			Connection con = Transaction.getConnection();
			String sqlStatement = "select OP.ORDERPRIORITY_ID,\r\n" + 
					"       OP.PRIORITYCODE,\r\n" + 
					"       OPD.DESCRIPTION,\r\n" + 
					"       OP.STANDARDPRIORITY\r\n" + 
					"  from ORDERPRIORITY OP\r\n" + 
					"  left outer join ORDERPRIORITY_DESC OPD\r\n" + 
					"    on (OP.ORDERPRIORITY_ID = OPD.ORDERPRIORITY_ID and OPD.LANGUAGE_ID = ?)";
			sqlStatement += "\twhere OP.ORDERTYPE = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			// Only work-order priorities are listed. The language is bound first because its
			// placeholder comes before the WHERE clause.
			stmt.setInt(index, OrderPriority.OrderType.WORKORDER.getValue());
			rs = stmt.executeQuery();
			while(rs.next()) {
				index = 1;
				OrderPriorityDTO orderPriorityDTO = new OrderPriorityDTO();
				orderPriorityDTO.setId(rs.getLong(index++));
				orderPriorityDTO.setPriorityCode(rs.getString(index++));
				orderPriorityDTO.setPriorityDescription(rs.getString(index++));
				// The fourth column is read without advancing index, as it is the last one.
				// Anything but "Y" gives false.
				orderPriorityDTO.setStandardPriority("Y".equals(rs.getString(index)));
				orderPriorityList.add(orderPriorityDTO);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// On error the list holds whatever rows were read before the failure.
		return orderPriorityList;
	}
}
