/*
 * Maps rows of CLEANROOMBATCHCUSTOMER to CleanroomBatchCustomer objects and back. Each row ties a
 * cleanroom batch to a distribution point link for a delivery date, with an optional route, an
 * optional creation reason code and an optional customer link. The constructor fills the inherited
 * CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO strings from the private SQL builders, and
 * loadInfo and createOrStore read and bind columns in exactly the order those strings list them,
 * so a column change has to be made in the SQL and in both methods together. Every query here gets
 * its connection from Transaction.getConnection(), closes its own result set and statement in a
 * finally block, and leaves the connection open. Most query failures go to
 * ExceptionHandlerServer.handle, and if that returns, the method falls back to a null, empty,
 * false or -1 result.
 */
package obvatia.dal.ors;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.CRBCustomerStatus;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.dto.ors.DTOPackingNoteForCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatchCustomer extends PersistenceDelegate<CleanroomBatchCustomer>
		implements
			IPDCleanroomBatchCustomer {

	/**
	 * Read only by loadDetails, which calls it whenever the object has a distribution point, so it
	 * must be non-null before that call.
	 */
	private IPDDistributionPoint pdDistrPoint;

	/**
	 * Each SQL string is built once per instance here; the placeholder order in the insert and
	 * update strings is what createOrStore follows, and the column order in the select strings is
	 * what loadInfo and getCollection read.
	 */
	public PDCleanroomBatchCustomer() {

		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Builds one object per row in getSQLSelectAll's column order, optionally narrowed by the
	 * criteria. Unlike loadInfo, a NULL route, reason code or customer link leaves that property
	 * untouched instead of setting it to null or 0, which is enough for freshly constructed
	 * objects. If the query fails the handler is called and the method returns the list as far as
	 * it got, or null if the failure came before the list was created.
	 */
	@Override
	public ArrayList<CleanroomBatchCustomer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomBatchCustomer> al = null;
		try {

			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// The base query ends in "where 0=0", so a fragment such as "CLEANROOMBATCH_ID = ?"
			// can simply be appended as "... where 0=0 AND CLEANROOMBATCH_ID = ?"; with no
			// fragment every row is returned.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when there is a WHERE fragment, because without one the
			// statement has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is only a driver hint and serves here as the starting capacity; the
			// list still grows as rows are added.
			al = new ArrayList<CleanroomBatchCustomer>(rs.getFetchSize());
			while (rs.next()) {

				int index = 1;
				CleanroomBatchCustomer		cleanroombatchcustomer					=	new	CleanroomBatchCustomer(rs.getLong(index++)) ;
				   							cleanroombatchcustomer.setCleanroomBatch				(new	CleanroomBatch(rs.getLong(index++)))	;
				   							cleanroombatchcustomer.setDistributionPoint				(new	DistributionPoint(rs.getLong(index++)))	;
				   							cleanroombatchcustomer.setDeliveryDate					(rs.getDate(index++))							;
				// getLong returns 0 for SQL NULL, so wasNull, called right after this read and
				// before any other getter, is what tells a missing route apart from a route id of
				// 0.
				long	id                  = 	                                                                                   rs.getLong(index++);
					if(!rs.wasNull())		cleanroombatchcustomer.setDeliveryRoute					(new	Route(id));
				Date	sterilizationDate   =	                                                                            rs.getDate(index++);
					if(rs.wasNull())		cleanroombatchcustomer.setRequiredSterilizationDate				(null);
					else					cleanroombatchcustomer.setRequiredSterilizationDate				(sterilizationDate);
				   							cleanroombatchcustomer.setCrbCustomerStatus				(rs.getInt(index++))				;
				long 	reasonCodeId       	=	                                                                                   rs.getLong(index++);
				if(!rs.wasNull())			cleanroombatchcustomer.setCreationReasonCode					(new ReasonCode(reasonCodeId));
				// A NULL CUSTOMER_LINK_ID leaves the customer id as the constructor set it;
				// loadInfo instead writes 0 explicitly.
				long 	customerLinkId       	=	                                                                                   rs.getLong(index++);
				if(!rs.wasNull())			cleanroombatchcustomer.setCustomerID					(customerLinkId);
				   							cleanroombatchcustomer.setSystemUserID					(rs.getLong(index++))			;
				   							cleanroombatchcustomer.setTimestamp						(rs.getTimestamp(index++))				;


				al.add(cleanroombatchcustomer);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}

		finally {
			DbUtils.close(rs, stmt);
		}

		return al;

	}

	/**
	 * Expects stmt to be prepared from LOAD, the single-row select, and binds the object's id as
	 * its only parameter. Every column after the id is written back onto the same object. Nullable
	 * columns are set explicitly to null, or to 0 for the customer id, so a reused object does not
	 * keep stale values. The result set is closed here, while the statement belongs to the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomBatchCustomer cleanroombatchcustomer)
			throws	Exception {

		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(1, cleanroombatchcustomer.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {

				// Column 1 is CLEANROOMBATCHCUSTOMER_ID, which the object already holds, so
				// reading starts at column 2 with CLEANROOMBATCH_ID.
				index = 2;
				cleanroombatchcustomer.setCleanroomBatch				(new	CleanroomBatch(rs.getLong(index++)))	;
				cleanroombatchcustomer.setDistributionPoint				(new	DistributionPoint(rs.getLong(index++)))	;
				cleanroombatchcustomer.setDeliveryDate					(rs.getDate(index++))							;
				long	id                  = 	rs.getLong(index++);
				if(rs.wasNull())		cleanroombatchcustomer.setDeliveryRoute				(null);
				else					cleanroombatchcustomer.setDeliveryRoute				(new	Route(id));
				Date	sterilizationDate   =	     rs.getDate(index++);
				if(rs.wasNull())		cleanroombatchcustomer.setRequiredSterilizationDate				(null);
				else					cleanroombatchcustomer.setRequiredSterilizationDate				(sterilizationDate);
				cleanroombatchcustomer.setCrbCustomerStatus				(rs.getInt(index++))				;
				long 	reasonCodeId       	=	                                                                                   rs.getLong(index++);
				if(rs.wasNull())		cleanroombatchcustomer.setCreationReasonCode (null);
				else					cleanroombatchcustomer.setCreationReasonCode(new ReasonCode(reasonCodeId));
				long 	customerLinkId       	=	                                                                                   rs.getLong(index++);
				// A missing customer link is stored as 0, which createOrStore treats as "no
				// customer" and writes back as NULL.
				if(rs.wasNull())		cleanroombatchcustomer.setCustomerID(0l);
				else					cleanroombatchcustomer.setCustomerID		       (customerLinkId);
				cleanroombatchcustomer.setSystemUserID                      (rs.getLong(index++));
				cleanroombatchcustomer.setTimestamp							(rs.getTimestamp(index++))				;

			} else
				throw new	SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		finally {
			if (rs != null)
				rs.close();
		}

	}

	/**
	 * loadInfo leaves the distribution point and route as objects holding only an id; this method
	 * fills them in, the distribution point through pdDistrPoint and the route through the
	 * inherited genericLoad. Properties that are null are skipped.
	 */
	@Override
	public void loadDetails(CleanroomBatchCustomer cleanroombatchcustomer)
			throws	ServerArchipelException {

		if (cleanroombatchcustomer.getDistributionPoint() != null)
			pdDistrPoint.loadRelatedInfo(cleanroombatchcustomer.getDistributionPoint());

		if (cleanroombatchcustomer.getDeliveryRoute() != null)
			genericLoad(cleanroombatchcustomer.getDeliveryRoute());

	}

	/**
	 * Binds the fields for both the insert and the update statement, which list the same ten data
	 * columns in the same order. For a create, the new id goes into parameter 1 and the data
	 * columns take 2 to 11. For a store, the data columns take 1 to 10 and the id is bound last as
	 * parameter 11 for the WHERE clause. SYSTEMUSER_ID and TIMESTAMP always come from sysUserID
	 * and the current time, not from the object. The return value is the new id on create and 0 on
	 * store.
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomBatchCustomer cleanroombatchcustomer,long sysUserID,
			boolean createOperation) throws Exception {
		long		id				= 0										;
		int			index			= 1										;

		if(createOperation) {

			try {

				// The next id is fetched on the current transaction's connection; any failure
				// becomes a SQLException with the localized "msgFail_to_get_nextID" message.
				id	=	getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHCUSTOMER") ;

			}catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The id is set on the object before the insert runs, so it keeps the new id even if
			// executeUpdate then fails.
			cleanroombatchcustomer.setID				(id);
			stmt.setLong(1, cleanroombatchcustomer.getID())	;
			// Moves the binding start from 1 to 2 so the data columns follow the id, as in the
			// insert's column list.
			index++													;
		}

		// The batch and the distribution point must be non-null; unlike the route, reason code and
		// customer, they have no NULL branch.
		stmt.setLong(index++, cleanroombatchcustomer.getCleanroomBatch().getID())			;
		stmt.setLong(index++, cleanroombatchcustomer.getDistributionPoint().getID())			;
		stmt.setDate(index++, cleanroombatchcustomer.getDeliveryDate())			;
        if(cleanroombatchcustomer.getDeliveryRoute() == null)	stmt.setNull(index++, Types.NUMERIC)	;
        else													stmt.setLong(index++,cleanroombatchcustomer.getDeliveryRoute().getID())	;
        if(cleanroombatchcustomer.getRequiredSterilizationDate() == null)	stmt.setNull(index++, Types.DATE)	;
        else																stmt.setDate(index++, cleanroombatchcustomer.getRequiredSterilizationDate())			;
        stmt.setInt(index++, cleanroombatchcustomer.getCrbCustomerStatus())			;
        if(cleanroombatchcustomer.getCreationReasonCode() == null)	stmt.setNull(index++, Types.NUMERIC)	;
        else														stmt.setLong(index++, cleanroombatchcustomer.getCreationReasonCode().getID())	;
        // A customer id of 0 or below is written as NULL, which matches loadInfo turning NULL back
        // into 0.
        if(cleanroombatchcustomer.getCustomerID() <= 0l)	stmt.setNull(index++, Types.NUMERIC)	;
        else														stmt.setLong(index++, cleanroombatchcustomer.getCustomerID())	;
        stmt.setLong(index++, sysUserID)			;
		// The timestamp comes from the server JVM's local clock at the moment of binding, not from
		// the database clock.
		stmt.setTimestamp(index++, java.sql.Timestamp.valueOf(java.time.LocalDateTime.now()))			;

		// Only the update has the trailing WHERE placeholder; here index is 11, right after the
		// ten data columns.
		if(!createOperation)	stmt.setLong(index++, cleanroombatchcustomer.getID());

		int	rows	= stmt.executeUpdate();

		// On update, zero affected rows means no record with that id, reported as NO_DATA_FOUND;
		// the insert's row count is not checked.
		if(!createOperation && rows == 0)
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, CleanroomBatchCustomer cleanroombatchcustomer,long sysUserID) throws Exception {
		return createOrStore(stmt,cleanroombatchcustomer,sysUserID,true);
	}

	@Override
	public void store(PreparedStatement stmt, CleanroomBatchCustomer cleanroombatchcustomer,long sysUserID) throws Exception {
		createOrStore(stmt, cleanroombatchcustomer,sysUserID,false);
	}

	/**
	 * Finds the row for a distribution point link, delivery date, batch and route, then loads it
	 * fully with the single-argument loadInfo. NVL turns a NULL route into 0, and a
	 * deliveryRouteId of -1 is also bound as 0, so both -1 and 0 match rows without a route: for
	 * example, -1 binds 0 and matches a row whose DELIVERYROUTE_ID is NULL. If several rows match,
	 * only the first is used. Returns null when none match.
	 */
	@Override
	public CleanroomBatchCustomer getCleanroomBatchCustomer(long distribPointId, long cleanRoomBatchId, long deliveryRouteId, Date deliveryDate) throws ServerArchipelException {

		String							sqlStatement	=	"\tSELECT "
				+ "CRBCUST.CLEANROOMBATCHCUSTOMER_ID "
				+ "FROM CLEANROOMBATCHCUSTOMER CRBCUST "
				+ "WHERE CRBCUST.DISTRIBUTIONPOINT_LINK_ID = ? AND CRBCUST.DELIVERYDATE = ?\n" +
				"AND CRBCUST.CLEANROOMBATCH_ID = ? AND NVL( CRBCUST.DELIVERYROUTE_ID, 0) = ?"							;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;
		CleanroomBatchCustomer crbcust = null;
		long id = -1l;
		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, distribPointId);
			stmt.setDate(2, deliveryDate);
			stmt.setLong(3, cleanRoomBatchId);
			stmt.setLong(4, deliveryRouteId == -1l ? 0l : deliveryRouteId);

			rs 				= 	stmt.executeQuery()													;

			if(rs.next()){
				id = rs.getLong(1);
				crbcust = new CleanroomBatchCustomer(id);
				loadInfo(crbcust);
			}

		} catch(Exception e) {

			ExceptionHandlerServer.handle(e)									;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}

		return crbcust;
	}

	/**
	 * "where 0=0" is always true and exists so getCollection can append " AND " plus its criteria
	 * without checking whether a WHERE clause is already there; getCollection reads the listed
	 * columns by position.
	 */
	private static String getSQLSelectAll ()	{

		return " select CLEANROOMBATCHCUSTOMER_ID, CLEANROOMBATCH_ID, DISTRIBUTIONPOINT_LINK_ID, DELIVERYDATE, DELIVERYROUTE_ID, REQUIREDSTERILIZATIONDATE, CRBCUSTOMERSTATUS, CREATIONREASONCODE_ID, CUSTOMER_LINK_ID, SYSTEMUSER_ID, TIMESTAMP " +
				" from CLEANROOMBATCHCUSTOMER  where 0=0"												;
	}

	/**
	 * Same column list as getSQLSelectAll, so loadInfo can use the same positions, starting at
	 * column 2.
	 */
	private static String getSQLSelectOneRecord ()	{

		return " select CLEANROOMBATCHCUSTOMER_ID, CLEANROOMBATCH_ID, DISTRIBUTIONPOINT_LINK_ID, DELIVERYDATE, DELIVERYROUTE_ID, REQUIREDSTERILIZATIONDATE, CRBCUSTOMERSTATUS, CREATIONREASONCODE_ID, CUSTOMER_LINK_ID, SYSTEMUSER_ID, TIMESTAMP " +
				" from CLEANROOMBATCHCUSTOMER " +
				" where CLEANROOMBATCHCUSTOMER_ID = ? "																;
	}

	/**
	 * getParams(11) supplies the value list for the eleven listed columns, with the id first,
	 * matching createOrStore's create binding order.
	 */
	private static String getSQLInsert()	{

		return " insert into CLEANROOMBATCHCUSTOMER  (CLEANROOMBATCHCUSTOMER_ID, CLEANROOMBATCH_ID, DISTRIBUTIONPOINT_LINK_ID, DELIVERYDATE, DELIVERYROUTE_ID, REQUIREDSTERILIZATIONDATE, CRBCUSTOMERSTATUS, CREATIONREASONCODE_ID, CUSTOMER_LINK_ID, SYSTEMUSER_ID, TIMESTAMP )  values ( "+ getParams(11) + " )";

	}

	/**
	 * Ten SET placeholders and then the id in the WHERE clause, which is why createOrStore binds
	 * the id last when storing.
	 */
	private static String getSQLUpdate()	{

		return " update CLEANROOMBATCHCUSTOMER  set  CLEANROOMBATCH_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, DELIVERYDATE = ?, DELIVERYROUTE_ID = ?," +
				"REQUIREDSTERILIZATIONDATE = ?, CRBCUSTOMERSTATUS = ?, CREATIONREASONCODE_ID = ?, CUSTOMER_LINK_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CLEANROOMBATCHCUSTOMER_ID = ? " ;
	}

	private	static String getSQLDelete()	{

		return " delete from CLEANROOMBATCHCUSTOMER where CLEANROOMBATCHCUSTOMER_ID = ? " ;
	}

	/**
	 * "for update" locks the row for the rest of the transaction while the audit columns are read.
	 */
	private static String getLockAndGetUpdateInfo()	{

		return " select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMBATCHCUSTOMER where CLEANROOMBATCHCUSTOMER_ID = ? for update "	;
	}

	/**
	 * Only "CLEANROOMBATCH" and "DISTRIBUTIONPOINT" are mapped, compared case-sensitively. Any
	 * other name throws IllegalArgumentException, and a null property throws NullPointerException
	 * from equals.
	 */
	@Override
	public String	getDBColumnByProperty(String property){
		if(property.equals("CLEANROOMBATCH"))
			return "CLEANROOMBATCH_ID";
		else if(property.equals("DISTRIBUTIONPOINT"))
			return "DISTRIBUTIONPOINT_LINK_ID";
		else
			throw new IllegalArgumentException	("Wrong property : " + property);
	}

	/**
	 * Returns the batch customer id owning a CLEANROOMBATCHCONTENT row, or -1 when there is no
	 * such content row or its customer row is missing, because the inner join drops it. The
	 * returns inside try still run the finally block, so the statement is closed on every path.
	 */
	@Override
	public long getCleanroomBatchCustomerIdForCBContent(long cleanroomBatchContentId) throws ServerArchipelException {

		String							sqlStatement	=	"\t\tselect CRBCUST.CLEANROOMBATCHCUSTOMER_ID "
				+ "\t\t\tfrom CLEANROOMBATCHCONTENT CRBCONT "
				+ "\t\t\tjoin  CLEANROOMBATCHCUSTOMER CRBCUST on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID "
				+ "\t\t\twhere CRBCONT.CLEANROOMBATCHCONTENT_ID = ?"												;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;

		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, cleanroomBatchContentId);

			rs 				= 	stmt.executeQuery()													;

			if(rs.next())
				return rs.getLong(1);
			else
				return -1l;

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}

		return -1l;
	}

	/**
	 * Same lookup as for batch content, but through CLEANROOMBATCHCOUNTCONTENT; -1 means no match.
	 */
	@Override
	public long getCleanroomBatchCustomerIdForCBCountContent(long cleanroomBatchCountContentId) throws ServerArchipelException {

		String							sqlStatement	=	"\t\tselect CRBCUST.CLEANROOMBATCHCUSTOMER_ID "
				+ "\t\t\tfrom CLEANROOMBATCHCOUNTCONTENT CRBCONT "
				+ "\t\t\tjoin  CLEANROOMBATCHCUSTOMER CRBCUST on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID "
				+ "\t\t\twhere CRBCONT.CLEANROOMBATCHCOUNTCONTENT_ID = ?"												;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;

		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, cleanroomBatchCountContentId);

			rs 				= 	stmt.executeQuery()													;

			if(rs.next())
				return rs.getLong(1);
			else
				return -1l;

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}

		return -1l;
	}

	/**
	 * count(1) always returns exactly one row, so in practice the answer is whether that count is
	 * above 0; false is also returned after a handled SQL error.
	 */
	@Override
	public boolean existCleanRoomBatchContentLinkedToCleanroombatchCustomer(long cleanroomBatchCustomerId) throws ServerArchipelException {

		String							sqlStatement	=	"select count(1) "
				+ "from CLEANROOMBATCHCONTENT CRBCONT "
				+ " where CRBCONT.CLEANROOMBATCHCUSTOMER_ID = ?"												;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;

		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, cleanroomBatchCustomerId);

			rs 				= 	stmt.executeQuery()													;

			if(rs.next())
				return rs.getLong(1) > 0l;
			else
				return false;

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}

		return false;
	}

	/**
	 * Same check as for batch content, but against CLEANROOMBATCHCOUNTCONTENT.
	 */
	@Override
	public boolean existCleanRoomBatchCountContentLinkedToCleanroombatchCustomer(long cleanroomBatchCustomerId) throws ServerArchipelException {

		String							sqlStatement	=	  "select count(1) "
				+ "from CLEANROOMBATCHCOUNTCONTENT CRBCOUNTCONT  "
				+ "\t    where CRBCOUNTCONT.CLEANROOMBATCHCUSTOMER_ID = ?"												;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;

		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, cleanroomBatchCustomerId);

			rs 				= 	stmt.executeQuery()													;

			if(rs.next())
				return rs.getLong(1) > 0l;
			else
				return false;

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}

		return false;
	}

	/**
	 * Looks up an existing row with the same batch, distribution point link, delivery date and
	 * route as the given object, ignoring the object's own id, so it works on an object that has
	 * not been inserted yet. A null route is bound as 0 to match NVL(DELIVERYROUTE_ID, 0). Returns
	 * -1 for a null argument or when no row matches; the batch and distribution point must be
	 * non-null.
	 */
	@Override
	public long getUnique(CleanroomBatchCustomer cleanroomBatchCustomer) throws ServerArchipelException {

		if(cleanroomBatchCustomer == null)
			return -1l;

		Connection		con				=	Transaction.getConnection()											;
		PreparedStatement stmt			=	null																;
		ResultSet 		rs				=	null																;
		long id = -1l;
		try{
			String sqlStatement = "select CBC.CLEANROOMBATCHCUSTOMER_ID "
					+ "  from CLEANROOMBATCHCUSTOMER CBC "
					+ " where CBC.CLEANROOMBATCH_ID = ? "
					+ "   and CBC.DISTRIBUTIONPOINT_LINK_ID = ? "
					+ "   and CBC.DELIVERYDATE = ? "
					+ "   and NVL(DELIVERYROUTE_ID, 0) = ? " ;

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, cleanroomBatchCustomer.getCleanroomBatch().getID());
			stmt.setLong(2, cleanroomBatchCustomer.getDistributionPoint().getID());
			stmt.setDate(3, cleanroomBatchCustomer.getDeliveryDate());
			stmt.setLong(4, (cleanroomBatchCustomer.getDeliveryRoute() != null ? cleanroomBatchCustomer.getDeliveryRoute().getID() : 0l));

			rs = stmt.executeQuery();

			if(rs.next())
				id = rs.getLong(1);

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt)															;
		}

		return id;
	}

	/**
	 * Follows distribution point link, department link and customer link to test whether any row
	 * of the batch belongs to the customer link id. The declaration has no throws clause, and a
	 * SQL error goes to ExceptionHandler.handle rather than the server handler, then yields false.
	 * The long runs of spaces in the SQL are only whitespace between clauses.
	 */
	@Override
	public boolean existsCustomerInBatch(long cleanroomBatchID, long customerId) {

		String sqlStatement = "select 1   from CLEANROOMBATCHCUSTOMER CBCUST                                     join DISTRIBUTIONPOINT_LINK DP                                           on CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID   join DEPARTMENT_LINK DEP                                                 on DP.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_LINK_ID                    join CUSTOMER_LINK CUST                                                  on DEP.CUSTOMER_LINK_ID = CUST.CUSTOMER_LINK_ID                     where CUST.CUSTOMER_LINK_ID = ?                                          and CBCUST.CLEANROOMBATCH_ID = ?                                    ";

		PreparedStatement stmt = null;
		ResultSet 		rs				=	null																;
		Connection		con				=	Transaction.getConnection()											;

		try{

			stmt	=	con.prepareStatement(sqlStatement)	;

			stmt.setLong(1, customerId);
			stmt.setLong(2, cleanroomBatchID);

			rs = stmt.executeQuery();

			if(rs.next())
				return true;

			return false;

		} catch(SQLException se) {

			ExceptionHandler.handle(se)									;
			return false;
		}

		finally {
			DbUtils.close(rs , stmt)															;
		}
	}

	/**
	 * Returns one DTO per batch customer row of the batch with its distribution point link,
	 * delivery date, route (null when the column is NULL) and batch customer id. The rows are
	 * neither ordered nor merged, so a distribution point delivered on two dates gives two
	 * entries. The list is empty when the batch has no rows.
	 */
	@Override
	public List<DTOPackingNoteForCleanroomBatch> getDeliveryDateAndRouteForCleanroomBatch(long cleanroomBatchId) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOPackingNoteForCleanroomBatch> cleanroomBatchDataForPNList = new ArrayList<DTOPackingNoteForCleanroomBatch>();

		try{

			String sqlStatement =" select CBCUST.DISTRIBUTIONPOINT_LINK_ID, CBCUST.DELIVERYDATE, CBCUST.DELIVERYROUTE_ID, CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
					" from CLEANROOMBATCHCUSTOMER CBCUST " +
					" where CBCUST.CLEANROOMBATCH_ID = ? " ;

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			rs = stmt.executeQuery();

			while(rs.next()){

				DTOPackingNoteForCleanroomBatch cleanroomBatchData = new DTOPackingNoteForCleanroomBatch();
				cleanroomBatchData.setDistributionPointLink(new DistributionPointLink(rs.getLong(1)));
				cleanroomBatchData.setDeliveryDate(rs.getDate(2));
				long routeID = rs.getLong(3);
				if(rs.wasNull())
					cleanroomBatchData.setRouteForDeliveryDate(null);
				else
					cleanroomBatchData.setRouteForDeliveryDate(new Route(routeID));
				cleanroomBatchData.setCleanroomBatchCustomer(new CleanroomBatchCustomer(rs.getLong(4)));

				cleanroomBatchDataForPNList.add(cleanroomBatchData);
			}

		} catch(SQLException se) {

			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt)															;
		}

		return cleanroomBatchDataForPNList;
	}

	/**
	 * Fills the given DTO with the distribution point links, department links, customer links and
	 * delivery point links of the batch's rows for the DTO's delivery date and route. The join to
	 * DELIVERYPOINT_LINK is by customer, so a distribution point whose customer has two delivery
	 * points A and B produces two rows, and its id is added twice to the distribution point,
	 * department and customer lists. That is why each list is passed through removeDuplicates
	 * before being set. The same DTO instance is returned, modified in place.
	 */
	@Override
	public DTOPackingNoteForCleanroomBatch fillDataForDateRouteAndCleanroomBatch(long cleanroomBatchID, DTOPackingNoteForCleanroomBatch dateAndRouteForCleanroomBatch) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DepartmentLink> departmentList = new ArrayList<DepartmentLink>();
		List<DistributionPointLink> distributionPointList = new ArrayList<DistributionPointLink>();
		List<CustomerLink> customerLinkList = new ArrayList<CustomerLink>();
		List<DeliveryPointLink> deliveryPointLink = new ArrayList<DeliveryPointLink>();

		try{

			final String sqlStatement = " select CBCUST.DISTRIBUTIONPOINT_LINK_ID, DPL.DEPARTMENT_LINK_ID, DL.CUSTOMER_LINK_ID, DPOINT.DELIVERYPOINT_LINK_ID from CLEANROOMBATCHCUSTOMER     CBCUST,  DISTRIBUTIONPOINT_LINK     DPL,  DEPARTMENT_LINK            DL,  DELIVERYPOINT_LINK         DPOINT where DPL.DISTRIBUTIONPOINT_LINK_ID = CBCUST.DISTRIBUTIONPOINT_LINK_ID and DPL.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID and DL.CUSTOMER_LINK_ID = DPOINT.CUSTOMER_LINK_ID and CBCUST.DELIVERYDATE = ? and CBCUST.DELIVERYROUTE_ID = ? and CBCUST.CLEANROOMBATCH_ID = ? group by CBCUST.DISTRIBUTIONPOINT_LINK_ID,       DPL.DEPARTMENT_LINK_ID,       DL.CUSTOMER_LINK_ID,       DPOINT.DELIVERYPOINT_LINK_ID";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setDate(1, dateAndRouteForCleanroomBatch.getDeliveryDate());
			// A route is required: the comparison with DELIVERYROUTE_ID never matches rows whose
			// route is NULL, and a null route object makes this line throw, which is caught by the
			// catch(Exception) below.
			stmt.setLong(2, dateAndRouteForCleanroomBatch.getRouteForDeliveryDate().getID());
			stmt.setLong(3, cleanroomBatchID);
			rs = stmt.executeQuery();

			while(rs.next()){
				distributionPointList.add(new DistributionPointLink(rs.getLong(1)));
				departmentList.add(new DepartmentLink(rs.getLong(2)));
				customerLinkList.add(new CustomerLink(rs.getLong(3)));
				deliveryPointLink.add(new DeliveryPointLink(rs.getLong(4)));
			}

			distributionPointList = ABSSystemUtils.removeDuplicates(fromListToArrayList(distributionPointList));
			departmentList = ABSSystemUtils.removeDuplicates(fromListToArrayList(departmentList));
			customerLinkList = ABSSystemUtils.removeDuplicates(fromListToArrayList(customerLinkList));
			deliveryPointLink = ABSSystemUtils.removeDuplicates(fromListToArrayList(deliveryPointLink));

			dateAndRouteForCleanroomBatch.setDistributionPointsForCleanroomBatch(distributionPointList);
			dateAndRouteForCleanroomBatch.setDepartmentsForCleanroomBatch(departmentList);
			dateAndRouteForCleanroomBatch.setCustomersForCleanroomBatch(customerLinkList);
			dateAndRouteForCleanroomBatch.setDeliveryPointForCleanroomBatch(deliveryPointLink);

		}  catch(Exception e) {

			ExceptionHandlerServer.handle(e)									;

		}finally {
			DbUtils.close(rs , stmt)															;
		}

		return dateAndRouteForCleanroomBatch;
	}

	/**
	 * Copies the elements into a new ArrayList in the same order, because removeDuplicates is
	 * given an ArrayList; the argument list is left unchanged.
	 */
	private static ArrayList<?> fromListToArrayList(List<?> list) {
		return list.stream().collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * The subquery finds the item's distribution point through its wearer employment. Of the batch
	 * rows for that distribution point, sorted by delivery date ascending, only the first is read,
	 * so the map holds one entry mapping the earliest delivery date to its route id. A NULL route
	 * comes back as 0 because wasNull is not checked. Returns null when nothing matches. The
	 * subquery is compared with =, so the database raises an error if it returns more than one
	 * row.
	 */
	@Override
	public Map<Date, Long> getRouteAndDateForUniqueItem(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Date, Long> routeAndDateForUniqueItem = null;
		String sqlStmtUpdate = "  select CBC.DELIVERYDATE, CBC.DELIVERYROUTE_ID\t\tfrom CLEANROOMBATCHCUSTOMER CBC\t\twhere CBC.CLEANROOMBATCH_ID = ? \t \tand CBC.DISTRIBUTIONPOINT_LINK_ID =    (select WE.DISTRIBUTIONPOINT_ID    from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE   \twhere UINP.UNIQUEITEM_ID = ?     and UINP.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID)\t\t\torder by CBC.DELIVERYDATE asc";

		try{

			stmt = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmt.setLong (index++, cleanroomBatchId);
			stmt.setLong (index++, uniqueItem.getID());

			rs = stmt.executeQuery();

			if(rs.next()){
				routeAndDateForUniqueItem = new HashMap<Date, Long>();
				routeAndDateForUniqueItem.put(rs.getDate(1), rs.getLong(2));
			}

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se);

		} finally {
			DbUtils.close(rs , stmt);
		}

		return routeAndDateForUniqueItem;
	}

	/**
	 * Builds a DistributionPoint, Department and Customer object graph from the master tables for
	 * each batch row, reached through the link tables. A distribution point appears once per batch
	 * row, so it can repeat across dates or routes. Rows without matching link or master records
	 * are dropped by the inner joins.
	 */
	@Override
	public List<DistributionPoint> getDistributionPointsForBatch(long cleanroomBatchId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DistributionPoint> distributionPointList = new ArrayList<DistributionPoint>();

		try{

			String sqlStatement = " select DP.DISTRIBUTIONPOINT_ID, DP.DISTRIBUTIONPOINTNUMBER, DP.DESCRIPTION, D.DEPARTMENT_ID, D.DEPARTMENTNUMBER, D.DESCRIPTION, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME  from  CLEANROOMBATCHCUSTOMER CBC,  DISTRIBUTIONPOINT_LINK DPL,  DEPARTMENT_LINK        DL,  DISTRIBUTIONPOINT      DP,  DEPARTMENT             D,  CUSTOMER               C where CBC.CLEANROOMBATCH_ID = ? and CBC.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_LINK_ID and DPL.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID and DPL.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID and DL.DEPARTMENT_ID = D.DEPARTMENT_ID and C.CUSTOMER_ID = D.CUSTOMER_ID";
			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, cleanroomBatchId);
			rs = stmt.executeQuery();

			while(rs.next()){

				// The nine columns are read in select order: distribution point id, number and
				// description, then department id, number and description, then customer id,
				// number and name.
				int index = 1;
				DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(index++));
				distributionPoint.setDistributionPointNumber(rs.getLong(index++));
				distributionPoint.setDescription(rs.getString(index++));
				distributionPoint.setDepartment(new Department(rs.getLong(index++)));
				distributionPoint.getDepartment().setNumber(rs.getLong(index++));
				distributionPoint.getDepartment().setDescription(rs.getString(index++));
				distributionPoint.getDepartment().setCustomer(new Customer(rs.getLong(index++)));
				distributionPoint.getDepartment().getCustomer().setNumber(rs.getLong(index++));
				distributionPoint.getDepartment().getCustomer().setName(rs.getString(index++));

				distributionPointList.add(distributionPoint);
			}

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt);
		}

		return distributionPointList;
	}

	/**
	 * Resolves a box number within a batch to the batch customer row that owns the box, and
	 * returns that row's distribution point, department, customer, delivery date and route number.
	 * The join to ROUTE is an inner join, so a box whose batch customer has no route gives no row
	 * and the method returns null. Only the first row is used.
	 */
	@Override
	public DTOCleanroomBatchContent getBatchInfoForBoxNumber(long cleanroomBatchId,int boxNumber)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try{

			String sqlStatement = " select DP.DISTRIBUTIONPOINT_ID, D.DEPARTMENT_ID, D.DEPARTMENTNUMBER, D.DESCRIPTION, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, CBC.DELIVERYDATE, R.ROUTENUMBER  from CLEANROOMBATCHCUSTOMER CBC, DISTRIBUTIONPOINT_LINK DPL, DEPARTMENT_LINK        DL, DISTRIBUTIONPOINT      DP, DEPARTMENT             D, CUSTOMER               C, ROUTE                  R, CLEANROOMBATCHPKBOX BOX where BOX.BOXNUMBER = ? and BOX.CLEANROOMBATCH_ID = ? and R.ROUTE_ID = CBC.DELIVERYROUTE_ID and CBC.CLEANROOMBATCHCUSTOMER_ID = BOX.CLEANROOMBATCHCUSTOMER_ID and CBC.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_LINK_ID and DPL.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID and DPL.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID and DL.DEPARTMENT_ID = D.DEPARTMENT_ID and C.CUSTOMER_ID = D.CUSTOMER_ID";
			stmt = con.prepareStatement(sqlStatement);

			// The int box number is widened to long for binding.
			stmt.setLong(1, boxNumber);
			stmt.setLong(2, cleanroomBatchId);
			rs = stmt.executeQuery();

			if(rs.next()){

				int index = 1;
				DTOCleanroomBatchContent dtoCleanroomBatchContent = new DTOCleanroomBatchContent();
				// The consumption point id is filled with the master DISTRIBUTIONPOINT_ID, not the
				// link id held in CLEANROOMBATCHCUSTOMER.
				dtoCleanroomBatchContent.setConsPointID(rs.getLong(index++));
				dtoCleanroomBatchContent.setDepartmentID(rs.getLong(index++));
				dtoCleanroomBatchContent.setDepartmentNo(rs.getLong(index++));
				dtoCleanroomBatchContent.setDepartmentName(rs.getString(index++));
				dtoCleanroomBatchContent.setCustomerID(rs.getLong(index++));
				dtoCleanroomBatchContent.setCustomerNumber(rs.getLong(index++));
				dtoCleanroomBatchContent.setCustomerName(rs.getString(index++));
				dtoCleanroomBatchContent.setDeliveryDate(rs.getDate(index++));
				dtoCleanroomBatchContent.setRouteNumber(rs.getInt(index++));

				return dtoCleanroomBatchContent;
			}

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se);
		} finally {
			DbUtils.close(rs , stmt);
		}

		return null;
	}

	/**
	 * Returns REQUIREDSTERILIZATIONDATE of the first row for the batch and distribution point
	 * link. Null means either that no row exists or that the column is NULL. Without an ORDER BY,
	 * the database decides which row is first when the distribution point has rows for several
	 * dates or routes.
	 */
	@Override
	public Date getSterilizationDateIfRequired(long cleanroomBatchId,long distributionPointId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStmtUpdate = " select CBCUST.REQUIREDSTERILIZATIONDATE "
				+ " from CLEANROOMBATCHCUSTOMER CBCUST "
				+ " where CBCUST.CLEANROOMBATCH_ID = ? "
				+ " and CBCUST.DISTRIBUTIONPOINT_LINK_ID = ? ";

		try{

			stmt = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmt.setLong (index++, cleanroomBatchId);
			stmt.setLong (index++, distributionPointId);

			rs = stmt.executeQuery();

			if(rs.next())
				return rs.getDate(1);

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se);
		} finally {
			DbUtils.close(rs , stmt);
		}

		return null;
	}

	/**
	 * Finds the batch customer whose count content matches the given product link, finishing
	 * method, size link and customer container within the batch and distribution point link, then
	 * loads it fully with the inherited load. The join to CLEANROOMBATCH only requires the batch
	 * to exist. A null container never matches, because = does not match NULL. When several count
	 * content rows match, the first one decides.
	 */
	@Override
	public CleanroomBatchCustomer getCleanroombatchCustomerForPoolItem(long cleanroomBatchId, long distribPointId,
			long productId, long fm, long size, String container) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CleanroomBatchCustomer cleanroomBatchCustomer = null;
		long id = -1l;
		try{

			final String sqlStatement = "select CRBCUST.CLEANROOMBATCHCUSTOMER_ID from "
					+ "CLEANROOMBATCHCOUNTCONTENT CRBCC "
					+ "join CLEANROOMBATCHCUSTOMER CRBCUST on CRBCUST.CLEANROOMBATCHCUSTOMER_ID = CRBCC.CLEANROOMBATCHCUSTOMER_ID "
					+ "join CLEANROOMBATCH CB on CB.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID "
					+ "where "
					+ "CB.CLEANROOMBATCH_ID = ? "
					+ "and CRBCUST.DISTRIBUTIONPOINT_LINK_ID = ? "
					+ "and CRBCC.PRODUCT_LINK_ID = ? "
					+ "and CRBCC.FINISHINGMETHOD_ID = ? "
					+ "and CRBCC.SIZEDEFINITION_LINK_ID = ? "
					+ "And CRBCC.CUSTOMERCONTAINER = ? " ;

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, cleanroomBatchId);
			stmt.setLong(2, distribPointId);
			stmt.setLong(3, productId);
			stmt.setLong(4, fm);
			stmt.setLong(5, size);
			stmt.setString(6, container);

			rs = stmt.executeQuery();

			if(rs.next()){
				id = rs.getLong(1);
				cleanroomBatchCustomer = new CleanroomBatchCustomer(id);
				load(cleanroomBatchCustomer);
			}

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt)															;
		}

		return cleanroomBatchCustomer;
	}

	/**
	 * Lists the batch customer rows for one distribution point link and delivery date whose
	 * customer status is OPEN, whose batch has one of the two given status values, and whose batch
	 * belongs to the session's current business unit. Each DTO carries the distribution point link
	 * and date from the arguments, plus the row's route (null when NULL), the batch customer id,
	 * the batch id and the batch number.
	 */
	@Override
	public List<DTOPackingNoteForCleanroomBatch> getDeliveryDateAndRouteForCleanroomBatchList(long distribPointID,Date deliveryDate)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOPackingNoteForCleanroomBatch> cleanroomBatchDataForPNList = new ArrayList<DTOPackingNoteForCleanroomBatch>();

		try{

			final String sqlStatement = " select CBC.DELIVERYROUTE_ID, \n" +
					"       CBC.CLEANROOMBATCHCUSTOMER_ID, \n" +
					"       CBC.CLEANROOMBATCH_ID, \n" +
					"\t\t\t\tCB.CLEANROOMBATCHNUMBER \n" +
					"  from CLEANROOMBATCHCUSTOMER CBC \n" +
					"  join CLEANROOMBATCH CB \n" +
					"    on CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID \n" +
					" where CBC.DELIVERYDATE = ? \n" +
					"   and CBC.DISTRIBUTIONPOINT_LINK_ID = ? \n" +
					"   and CBC.CRBCUSTOMERSTATUS = ? \n" +
					"   and (CB.BATCHSTATUS = ? or CB.BATCHSTATUS = ?) \n" +
					"   and CB.BUSINESSUNIT_ID = ? " ;

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setDate(idx++, deliveryDate);
			stmt.setLong(idx++, distribPointID);
			stmt.setInt(idx++, CRBCustomerStatus.OPEN.get());
			stmt.setInt(idx++, 8);
			stmt.setInt(idx++, 7);
			// This is the sixth and last placeholder, so idx is not advanced; a session with a
			// current business unit must exist here.
			stmt.setLong(idx, getSession().getCurrentBusinessUnit().getID());

			rs = stmt.executeQuery();

			while(rs.next()){
				// idx is reused and reset to 1 for reading each row's four columns.
				idx = 1;
				DTOPackingNoteForCleanroomBatch cleanroomBatchData = new DTOPackingNoteForCleanroomBatch();
				cleanroomBatchData.setDistributionPointLink(new DistributionPointLink(distribPointID));
				cleanroomBatchData.setDeliveryDate(deliveryDate);
				long routeID = rs.getLong(idx++);
				if(rs.wasNull())
					cleanroomBatchData.setRouteForDeliveryDate(null);
				else
					cleanroomBatchData.setRouteForDeliveryDate(new Route(routeID));
				cleanroomBatchData.setCleanroomBatchCustomer(new CleanroomBatchCustomer(rs.getLong(idx++)));
				cleanroomBatchData.getCleanroomBatchCustomer().setCleanroomBatch(new CleanroomBatch(rs.getLong(idx++)));
				cleanroomBatchData.getCleanroomBatchCustomer().getCleanroomBatch().setCleanRoomBatchNumber(rs.getLong(idx));

				cleanroomBatchDataForPNList.add(cleanroomBatchData);
			}

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt)															;
		}

		return cleanroomBatchDataForPNList;
	}

	/**
	 * Returns a DistributionPoint whose id is the DISTRIBUTIONPOINT_LINK_ID of the first batch row
	 * found, which the database chooses because there is no ORDER BY. The result is never null:
	 * when the batch has no rows, the object from the no-argument constructor comes back with its
	 * id unset, so callers should test the id rather than null.
	 */
	@Override
	public DistributionPoint getDistributionPointForBatch(long cleanroomBatchId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DistributionPoint distributionPoint = new DistributionPoint();

		try{

			String sqlStatement = "select crc.distributionpoint_link_id "
					+ " from cleanroombatchcustomer crc "
					+ "where crc.cleanroombatch_id = ?" ;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);

			rs = stmt.executeQuery();

			if(rs.next())
				distributionPoint.setID(rs.getLong(1));

		} catch(SQLException se) {
			ExceptionHandlerServer.handle(se)									;

		}finally {
			DbUtils.close(rs , stmt);
		}

		return distributionPoint;
	}

}
