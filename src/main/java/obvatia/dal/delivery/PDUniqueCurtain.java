/*
 * Persists curtain records in the UNIQUECURTAIN table and reads them back as UniqueCurtain
 * objects, building all of its SQL as string constants. Bulk and single-row reads share one column
 * order, so getCollection and loadInfo map the result set the same way, while createOrStore binds
 * the same fields in the order of the insert and update statements. Business operations such as
 * inscan, outscan, rewash/repair and the daily count work on the connection from Transaction. They
 * move a curtain between stay IDs looked up in appServerCache and adjust its wash, rewash and
 * repair counters in place.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.UniqueCurtain;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.garment.IPDStay;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.dal.pwb.IPDDepartmentRoom;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * {@link PersistenceDelegate} implementation of {@link IPDUniqueCurtain} interface.
 *
 */
@Repository
public final class PDUniqueCurtain extends PersistenceDelegate<UniqueCurtain> implements IPDUniqueCurtain {
	
	/**
	 * Removes one curtain row by its ID; the constructor hands it on as the REMOVE statement.
	 */
	private static final String SQL_DELETE = " delete from UNIQUECURTAIN where UNIQUECURTAIN_ID = ? ";
	
	/**
	 * The "for update" clause locks the selected row until the surrounding transaction ends, and
	 * it returns the last editing user and change time of that row.
	 */
	private static final String SQL_LOCK = " select SYSTEMUSER_ID, TIMESTAMP from UNIQUECURTAIN where UNIQUECURTAIN_ID = ? for update ";

    private IPDDepartment pdDepartment;

    private IPDCustomer pdCustomer;

    private IPDStay pdStay;

    private IPDDistributionPoint pdDistributionPoint;

	private IPDDepartmentRoom pdDepartmentRoom;

    private IPDWeighingCategory pdWeighingCategory;
	
	/**
	 * Fills the inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO fields with this
	 * table's SQL, so their placeholder order must stay in step with the binding in createOrStore
	 * and loadInfo.
	 */
	public PDUniqueCurtain() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	

	@Override
	public ArrayList<UniqueCurtain> getCollection( SelectionCriteria sc )
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		ArrayList<UniqueCurtain> al = null;
		try{
			// The base query already ends in "where 0 = 0", so any criteria can always be joined
			// with " AND " without checking whether a WHERE clause exists yet.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere( sc );
			if( sqlWhere != null ){
				sqlStatement = sqlStatement.concat( " AND " + sqlWhere );
			}
			stmt = con.prepareStatement( sqlStatement );
			// Variables are bound only when getSQLWhere produced a condition; a null condition
			// means the plain query has no placeholders at all.
			if( sqlWhere != null ) doBindVariables( stmt, sc );
			
			rs = stmt.executeQuery();
			// The fetch size serves only as the starting capacity, and a value of 0 still gives a
			// usable list.
			al = new ArrayList<UniqueCurtain>( rs.getFetchSize() );
			while ( rs.next() ) {
				int index = 1;
				UniqueCurtain uniquecurtain = new UniqueCurtain( rs.getLong( index++ ));
				uniquecurtain.setBusinessUnit( new BusinessUnit(rs.getLong( index++ )));
				uniquecurtain.setPrimaryID( rs.getString( index++ ) );
				uniquecurtain.setDistributionPoint( new DistributionPoint(rs.getLong( index++ )));
				// getLong returns 0 for a SQL NULL, so wasNull is what tells an absent department
				// room apart from a real ID; color, fabric and washing process below follow the
				// same pattern.
				long id = rs.getLong( index++ );
				if( rs.wasNull() ){
				uniquecurtain.setDepartmentRoom ( null ) ;
				}else{
				uniquecurtain.setDepartmentRoom ( new DepartmentRoom( id ) ) ;
				}
			// Business unit, distribution point, weighing category and stay are always wrapped,
			// even when the column holds NULL, in which case the reference gets ID 0.
			uniquecurtain.setWeighingCategory( new WeighingCategory(rs.getLong( index++ )));
				id = rs.getLong( index++ );
				if( rs.wasNull() ){
				uniquecurtain.setColor ( null ) ;
				}else{
				uniquecurtain.setColor ( new Color( id ) ) ;
				}
				id = rs.getLong( index++ );
				if( rs.wasNull() ){
				uniquecurtain.setFabric ( null ) ;
				}else{
				uniquecurtain.setFabric ( new Fabric( id ) ) ;
				}
				id = rs.getLong( index++ );
				if( rs.wasNull() ){
				uniquecurtain.setWashingProcess ( null ) ;
				}else{
				uniquecurtain.setWashingProcess ( new WashingProcess( id ) ) ;
				}
			uniquecurtain.setStay( new Stay(rs.getLong( index++ )));
				uniquecurtain.setLength( rs.getInt( index++ ) );
				uniquecurtain.setWidth( rs.getInt( index++ ) );
				uniquecurtain.setWeight( rs.getDouble( index++ ) );
				uniquecurtain.setCreationTimestamp( rs.getTimestamp( index++ ) );
				uniquecurtain.setNumberOfWashes( rs.getInt( index++ ) );
				uniquecurtain.setLastInscan( rs.getTimestamp( index++ ) );
				uniquecurtain.setRemark( rs.getString( index++ ) );
				uniquecurtain.setNumberOfRewashes( rs.getInt( index++ ) );
				uniquecurtain.setLastRewashTimestamp( rs.getTimestamp( index++ ) );
				uniquecurtain.setNumberOfRepairs( rs.getInt( index++ ) );
				uniquecurtain.setLastRepairTimestamp( rs.getTimestamp( index++ ) );
				uniquecurtain.setSystemUserID( rs.getLong( index++ ) );
				uniquecurtain.setTimestamp( rs.getTimestamp( index++ ) );
				al.add( uniquecurtain );
			}
		} catch ( Exception e ) {
			// If the handler returns normally, the method returns the list as it stood: null when
			// the failure came before the query ran, otherwise the rows read up to that point.
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( rs, stmt );
		}
		return al;
	}


	/**
	 * Runs the single-row LOAD statement supplied by the caller and copies every column onto the
	 * given object; the caller keeps ownership of the statement, so only the result set is closed
	 * here.
	 */
	@Override
	public void loadInfo( PreparedStatement stmt, UniqueCurtain uniquecurtain ) throws SQLException {
		int index = 1;
		ResultSet rs = null;
		try {
			stmt.setLong( 1, uniquecurtain.getID() );
			rs = stmt.executeQuery();
			// A missing row is reported as a SQLException carrying the NO_DATA_FOUND vendor code
			// rather than being left as an empty object.
			if ( !rs.next() ) {
				throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
			} 
			// Reading starts at column 2 because column 1 is the ID that was just bound and is
			// already set on the object.
			index = 2;
			uniquecurtain.setBusinessUnit( new BusinessUnit(rs.getLong( index++ )) );
			uniquecurtain.setPrimaryID( rs.getString( index++ ) );
			uniquecurtain.setDistributionPoint( new DistributionPoint(rs.getLong( index++ )) );
			long id = rs.getLong( index++ );
			if ( rs.wasNull() ) {
				uniquecurtain.setDepartmentRoom( null );
			} else {
				uniquecurtain.setDepartmentRoom( new DepartmentRoom( id ) );
			}
			uniquecurtain.setWeighingCategory( new WeighingCategory(rs.getLong( index++ )) );
			id = rs.getLong( index++ );
			if ( rs.wasNull() ) {
				uniquecurtain.setColor( null );
			} else {
				uniquecurtain.setColor( new Color( id ) );
			}
			id = rs.getLong( index++ );
			if ( rs.wasNull() ) {
				uniquecurtain.setFabric( null );
			} else {
				uniquecurtain.setFabric( new Fabric( id ) );
			}
			id = rs.getLong( index++ );
			if ( rs.wasNull() ) {
				uniquecurtain.setWashingProcess( null );
			} else {
				uniquecurtain.setWashingProcess( new WashingProcess( id ) );
			}
			uniquecurtain.setStay( new Stay(rs.getLong( index++ )) );
			uniquecurtain.setLength( rs.getInt( index++ ) );
			uniquecurtain.setWidth( rs.getInt( index++ ) );
			uniquecurtain.setWeight( rs.getDouble( index++ ) );
			uniquecurtain.setCreationTimestamp( rs.getTimestamp( index++ ) );
			uniquecurtain.setNumberOfWashes( rs.getInt( index++ ) );
			uniquecurtain.setLastInscan( rs.getTimestamp( index++ ) );
			uniquecurtain.setRemark( rs.getString( index++ ) );
			uniquecurtain.setNumberOfRewashes( rs.getInt( index++ ) );
			uniquecurtain.setLastRewashTimestamp( rs.getTimestamp( index++ ) );
			uniquecurtain.setNumberOfRepairs( rs.getInt( index++ ) );
			uniquecurtain.setLastRepairTimestamp( rs.getTimestamp( index++ ) );
			uniquecurtain.setSystemUserID( rs.getLong( index++ ) );
			uniquecurtain.setTimestamp( rs.getTimestamp( index++ ) );
		} finally {
			DbUtils.close( rs );
		}
	}


	/**
	 * Fills in the referenced objects that loadInfo left as ID-only; color, fabric and washing
	 * process are not loaded here.
	 */
	@Override
	public void loadDetails( UniqueCurtain uniqueCurtain ) throws ServerArchipelException {
		pdDistributionPoint.loadInfo( uniqueCurtain.getDistributionPoint() );
		// Department room is optional, so it is loaded only when loadInfo found a non-null ID.
		if(uniqueCurtain.getDepartmentRoom() != null) {
			pdDepartmentRoom.loadInfo( uniqueCurtain.getDepartmentRoom() );
		}
		// The order of steps matters: the distribution point must be loaded first, and the
		// department set here is what the customer lookup on the next line reads from.
		uniqueCurtain.getDistributionPoint().setDepartment( pdDepartment.getDepartmentForDistributionPointId( uniqueCurtain.getDistributionPoint().getID() ) );
		pdCustomer.loadCustomerNumberAndName( uniqueCurtain.getDistributionPoint().getDepartment().getCustomer() );
		pdStay.loadInfo( uniqueCurtain.getStay() );
        pdWeighingCategory.loadInfo( uniqueCurtain.getWeighingCategory() );
	}

	/**
	 * Binds all fields for either the insert or the update statement. Both statements take 23
	 * parameters: on create the new ID is parameter 1 and the 22 data fields follow as 2 to 23,
	 * while on store the data fields take 1 to 22 and the ID goes to the WHERE placeholder at 23.
	 */
	public long createOrStore( PreparedStatement stmt, UniqueCurtain uniquecurtain, long sysUserID, boolean createOperation ) throws SQLException {
		long id = 0;
		int index = 1;
		if ( createOperation ) {
			try {
				// The new ID is written back onto the object before binding, so the caller sees it
				// even though it is also returned.
				id = getTableNextID( "UNIQUECURTAIN" );
			} catch (Exception ex) {
				// Any failure to get the next ID is rethrown as a SQLException with a localized
				// message, which fits the method's throws clause.
				throw new SQLException( getResourceBundle().getString( "msgFail_to_get_nextID" ) );
			}
			uniquecurtain.setID( id );
			stmt.setLong( index++, uniquecurtain.getID() );
		}
		stmt.setLong( index++, uniquecurtain.getBusinessUnit().getID() );
		stmt.setString( index++, uniquecurtain.getPrimaryID() );
		stmt.setLong( index++, uniquecurtain.getDistributionPoint().getID() );
		// Department room, color, fabric and washing process are optional and are bound as NUMERIC
		// NULL when absent, which matches the wasNull checks in the readers.
		if ( uniquecurtain.getDepartmentRoom() == null ) {
			stmt.setNull( index++, java.sql.Types.NUMERIC );
		} else {
			stmt.setLong( index++, uniquecurtain.getDepartmentRoom().getID() );
		}
		stmt.setLong( index++, uniquecurtain.getWeighingCategory().getID() );
		if ( uniquecurtain.getColor() == null ) {
			stmt.setNull( index++, java.sql.Types.NUMERIC );
		} else {
			stmt.setLong( index++, uniquecurtain.getColor().getID() );
		}
		if ( uniquecurtain.getFabric() == null ) {
			stmt.setNull( index++, java.sql.Types.NUMERIC );
		} else {
			stmt.setLong( index++, uniquecurtain.getFabric().getID() );
		}
		if ( uniquecurtain.getWashingProcess() == null ) {
			stmt.setNull( index++, java.sql.Types.NUMERIC );
		} else {
			stmt.setLong( index++, uniquecurtain.getWashingProcess().getID() );
		}
		stmt.setLong( index++, uniquecurtain.getStay().getID() );
		stmt.setInt( index++, uniquecurtain.getLength() );
		stmt.setInt( index++, uniquecurtain.getWidth() );
		stmt.setDouble( index++, uniquecurtain.getWeight() );
		// A missing creation time or last inscan is filled with the current time, so a new curtain
		// always gets both values.
		stmt.setTimestamp( index++, uniquecurtain.getCreationTimestamp() != null ? uniquecurtain.getCreationTimestamp() : new Timestamp( System.currentTimeMillis() ) );
		stmt.setInt( index++, uniquecurtain.getNumberOfWashes() );
		stmt.setTimestamp( index++, uniquecurtain.getLastInscan() != null ? uniquecurtain.getLastInscan() : new Timestamp( System.currentTimeMillis() ) );
		stmt.setString( index++, uniquecurtain.getRemark() );
		stmt.setInt( index++, uniquecurtain.getNumberOfRewashes() );
		stmt.setTimestamp( index++, uniquecurtain.getLastRewashTimestamp() );
		stmt.setInt( index++, uniquecurtain.getNumberOfRepairs() );
		stmt.setTimestamp( index++, uniquecurtain.getLastRepairTimestamp() );
		// The editing user comes from the parameter and the row timestamp is always the current
		// time, no matter what the object holds.
		stmt.setLong( index++, sysUserID );
		stmt.setTimestamp( index++, new Timestamp( System.currentTimeMillis() ) );
		// index is already 23 here after the 22 data fields, which is the WHERE placeholder of the
		// update.
		if ( !createOperation ) stmt.setLong( index, uniquecurtain.getID() );
		int rows = stmt.executeUpdate();
		// Only updates are checked: an update that matched no row is reported as NO_DATA_FOUND,
		// while an insert is not checked here.
		if ( !createOperation && rows == 0 ) {
			throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
		}
		// Returns the new ID on create and 0 on store.
		return id;

	}

	@Override
	public long create( PreparedStatement stmt, UniqueCurtain uniquecurtain, long sysUserID ) throws SQLException {
		return createOrStore( stmt, uniquecurtain, sysUserID, true );
	}

	@Override
	public void store( PreparedStatement stmt, UniqueCurtain uniquecurtain, long sysUserID ) throws SQLException {
		createOrStore( stmt, uniquecurtain, sysUserID, false );
	}

	/**
	 * The joins to distribution point, department and customer add no columns; they only make the
	 * aliases DP, D and C available to the condition that getSQLWhere appends.
	 */
	private static String getSQLSelectAll() {
		return 	  " select UNIQUECURTAIN.UNIQUECURTAIN_ID"
		+ ", UNIQUECURTAIN.BUSINESSUNIT_ID"
		+ ", UNIQUECURTAIN.PRIMARYID"
		+ ", UNIQUECURTAIN.DISTRIBUTIONPOINT_LINK_ID"
		+ ", UNIQUECURTAIN.DEPARTMENTROOM_ID"
		+ ", UNIQUECURTAIN.WEIGHINGCATEGORY_ID"
		+ ", UNIQUECURTAIN.COLOR_ID"
		+ ", UNIQUECURTAIN.FABRIC_ID"
		+ ", UNIQUECURTAIN.WASHINGPROCESS_ID"
		+ ", UNIQUECURTAIN.STAY_ID"
		+ ", UNIQUECURTAIN.LENGTH"
		+ ", UNIQUECURTAIN.WIDTH"
		+ ", UNIQUECURTAIN.WEIGHT"
		+ ", UNIQUECURTAIN.CREATIONTIMESTAMP"
		+ ", UNIQUECURTAIN.NUMBEROFWASHES"
		+ ", UNIQUECURTAIN.LASTINSCAN"
		+ ", UNIQUECURTAIN.REMARK"
		+ ", UNIQUECURTAIN.NUMBEROFREWASHES"
		+ ", UNIQUECURTAIN.LASTREWASHTIMESTAMP"
		+ ", UNIQUECURTAIN.NUMBEROFREPAIRS"
		+ ", UNIQUECURTAIN.LASTREPAIRTIMESTAMP"
		+ ", UNIQUECURTAIN.SYSTEMUSER_ID"
		+ ", UNIQUECURTAIN.TIMESTAMP "
		 + " from UNIQUECURTAIN left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UNIQUECURTAIN.DISTRIBUTIONPOINT_LINK_ID "
		 				+ "left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
		 				+ "\t\t\t\t\t\t\t\t\tleft outer join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID"
		 + " where 0 = 0 "
		 ;
	}

	/**
	 * Lists the same 23 columns in the same order as getSQLSelectAll, which lets loadInfo and
	 * getCollection share one mapping.
	 */
	private static String getSQLSelectOneRecord() {
		return " select UNIQUECURTAIN_ID"
		+ ", BUSINESSUNIT_ID"
		+ ", PRIMARYID"
		+ ", DISTRIBUTIONPOINT_LINK_ID"
		+ ", DEPARTMENTROOM_ID"
		+ ", WEIGHINGCATEGORY_ID"
		+ ", COLOR_ID"
		+ ", FABRIC_ID"
		+ ", WASHINGPROCESS_ID"
		+ ", STAY_ID"
		+ ", LENGTH"
		+ ", WIDTH"
		+ ", WEIGHT"
		+ ", CREATIONTIMESTAMP"
		+ ", NUMBEROFWASHES"
		+ ", LASTINSCAN"
		+ ", REMARK"
		+ ", NUMBEROFREWASHES"
		+ ", LASTREWASHTIMESTAMP"
		+ ", NUMBEROFREPAIRS"
		+ ", LASTREPAIRTIMESTAMP"
		+ ", SYSTEMUSER_ID"
		+ ", TIMESTAMP "
		 + " from UNIQUECURTAIN where UNIQUECURTAIN_ID = ? ";
	}

	/**
	 * The 23 passed to getParams equals the 23 listed columns, and any column added here needs a
	 * matching bind in createOrStore.
	 */
	private static String getSQLInsert() {
		return " insert into UNIQUECURTAIN " + " (UNIQUECURTAIN_ID"
		+ ", BUSINESSUNIT_ID"
		+ ", PRIMARYID"
		+ ", DISTRIBUTIONPOINT_LINK_ID"
		+ ", DEPARTMENTROOM_ID"
		+ ", WEIGHINGCATEGORY_ID"
		+ ", COLOR_ID"
		+ ", FABRIC_ID"
		+ ", WASHINGPROCESS_ID"
		+ ", STAY_ID"
		+ ", LENGTH"
		+ ", WIDTH"
		+ ", WEIGHT"
		+ ", CREATIONTIMESTAMP"
		+ ", NUMBEROFWASHES"
		+ ", LASTINSCAN"
		+ ", REMARK"
		+ ", NUMBEROFREWASHES"
		+ ", LASTREWASHTIMESTAMP"
		+ ", NUMBEROFREPAIRS"
		+ ", LASTREPAIRTIMESTAMP"
		+ ", SYSTEMUSER_ID"
		+ ", TIMESTAMP" + " ) " + " values ( " + getParams( 23 ) + " )";
	}

	/**
	 * Sets 22 columns and keys on the ID as the 23rd parameter, which is why createOrStore binds
	 * the ID last when it is not creating.
	 */
	private static String getSQLUpdate() {
		return " update UNIQUECURTAIN " 
		+ " set  BUSINESSUNIT_ID = ?"
		+ ", PRIMARYID = ?"
		+ ", DISTRIBUTIONPOINT_LINK_ID = ?"
		+ ", DEPARTMENTROOM_ID = ?"
		+ ", WEIGHINGCATEGORY_ID = ?"
		+ ", COLOR_ID = ?"
		+ ", FABRIC_ID = ?"
		+ ", WASHINGPROCESS_ID = ?"
		+ ", STAY_ID = ?"
		+ ", LENGTH = ?"
		+ ", WIDTH = ?"
		+ ", WEIGHT = ?"
		+ ", CREATIONTIMESTAMP = ?"
		+ ", NUMBEROFWASHES = ?"
		+ ", LASTINSCAN = ?"
		+ ", REMARK = ?"
		+ ", NUMBEROFREWASHES = ?"
		+ ", LASTREWASHTIMESTAMP = ?"
		+ ", NUMBEROFREPAIRS = ?"
		+ ", LASTREPAIRTIMESTAMP = ?"
		+ ", SYSTEMUSER_ID = ?"
		+ ", TIMESTAMP = ? " 
		+ " where UNIQUECURTAIN_ID = ? ";
	}

	private static String getSQLDelete() {
		return SQL_DELETE;
	}

	private static String getLockAndGetUpdateInfo() {
		return SQL_LOCK;
	}


	/**
	 * Looks up a curtain by its primary ID within the session's current business unit, so the same
	 * code in another business unit is not found. Returns -1 when there is no match, and also when
	 * the handler returns after an error.
	 */
	@Override
	public long getCurtainIDByPrimaryID( String idCode ) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select UC.UNIQUECURTAIN_ID from UNIQUECURTAIN UC where UC.PRIMARYID = ? and UC.BUSINESSUNIT_ID = ?";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setString( 1, idCode );
			stmt.setLong( 2, getSession().getCurrentBusinessUnit().getID() );
			rs = stmt.executeQuery();
			// When several rows match, the first row the database returns is used.
			if ( !rs.next() ) {
				return -1;
			}
			return rs.getLong( 1 );
		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( rs, stmt );
		}
		return -1;
	}


	/**
	 * Uses the same business-unit-scoped lookup as getCurtainIDByPrimaryID, then fills the object
	 * through the inherited load; returns null when nothing matches.
	 */
	@Override
	public UniqueCurtain getCurtain( String idCode ) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select C.UNIQUECURTAIN_ID from UNIQUECURTAIN C where C.PRIMARYID = ? and C.BUSINESSUNIT_ID = ?";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setString( 1, idCode );
			stmt.setLong( 2, getSession().getCurrentBusinessUnit().getID() );
			rs = stmt.executeQuery();
			if ( !rs.next() ) {
				return null;
			}
			UniqueCurtain uniqueCurtain = new UniqueCurtain( rs.getLong( 1 ) );
			load( uniqueCurtain );
			return uniqueCurtain;
		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( rs, stmt );
		}
		return null;
	}

	@Override
	public void registerUniqueCurtainScan( long uniqueCurtainId ) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		int index = 1;
		// The two stay IDs come from the cache for the session locale; the second one is the same
		// stay that processOutscan sets by default and that the daily count query filters on.
		long stayInscanID = appServerCache.getStayID( 7, 10, getSession().getLocale() );
		long stayOutscannedID = appServerCache.getStayID( 7, 20, getSession().getLocale() );

		try {
			// The extra "STAY_ID = ?" condition means the update moves a curtain into the inscan
			// stay only if it is currently in the outscanned stay; in any other stay it changes no
			// row and raises no error.
			String sqlStatement = "update UNIQUECURTAIN UC\n" +
					"   set UC.STAY_ID = ?, UC.LASTINSCAN = ?, UC.SYSTEMUSER_ID = ?, UC.TIMESTAMP = ?\n" +
					" where UC.UNIQUECURTAIN_ID = ?\n" +
					"   and UC.STAY_ID = ?";

			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong( index++, stayInscanID );
			// LASTINSCAN and TIMESTAMP each take their own clock reading, so the two values may
			// differ slightly.
			stmt.setTimestamp( index++, new Timestamp( System.currentTimeMillis() ) );
			stmt.setLong( index++, ServerSessionMgr.getCurrentSysUserID() );
			stmt.setTimestamp( index++, new Timestamp( System.currentTimeMillis() ) );
			stmt.setLong( index++, uniqueCurtainId );
			stmt.setLong( index, stayOutscannedID );

			stmt.executeUpdate();
		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( stmt );
		}
	}

	/**
	 * Moves the curtain to a rewash or repair stay, adds one to the matching counter and stamps
	 * the matching time. For example, rewash=true picks the stay for key 40, raises
	 * NUMBEROFREWASHES by 1 and sets LASTREWASHTIMESTAMP, while false picks key 30 and works on
	 * the repair columns.
	 */
	@Override
	public void processRewashRepair( long uniqueCurtainId, boolean rewash ) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
        long stay = appServerCache.getStayID( 7, rewash ? 40 : 30, getSession().getLocale() );

        try {
			// Both branches of the conditional add exactly one placeholder, so the bind order
			// stays the same either way: stay, branch timestamp, row timestamp, ID.
			String sqlStatement =
				   	"update UNIQUECURTAIN UC\n" +
				"   set UC.STAY_ID             = ?,\n" + (rewash ?
				"       UC.NUMBEROFREWASHES    = UC.NUMBEROFREWASHES + 1,\n" +
				"       UC.LASTREWASHTIMESTAMP = ?,\n" :
				"       UC.NUMBEROFREPAIRS     = UC.NUMBEROFREPAIRS + 1,\n" +
				"\t\t\t\tUC.LASTREPAIRTIMESTAMP = ?,\n") +
				"       UC.TIMESTAMP           = ?\n" +
				" where UC.UNIQUECURTAIN_ID = ?";

			Timestamp currentTimestamp = new Timestamp( System.currentTimeMillis() );
			stmt = con.prepareStatement( sqlStatement );
            int index = 1;
			stmt.setLong( index++, stay );
			// The same instant is used for the branch timestamp and for the row TIMESTAMP, so the
			// two match exactly.
			stmt.setTimestamp( index++, currentTimestamp );
			stmt.setTimestamp( index++, currentTimestamp );
			stmt.setLong( index, uniqueCurtainId );

			stmt.executeUpdate();
		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( stmt );
		}
	}

	/**
	 * A prevStay of -1 means a normal outscan into the cached outscanned stay with one more wash;
	 * any other value restores that stay and takes one wash off. For example, prevStay=-1 produces
	 * "NUMBEROFWASHES + 1", and prevStay=55 sets STAY_ID to 55 with "NUMBEROFWASHES - 1".
	 */
	@Override
	public void processOutscan( long uniqueCurtainId, long prevStay ) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		long stay = prevStay != -1 ? prevStay : appServerCache.getStayID( 7, 20, getSession().getLocale() );

		try {
			// Only "+" or "-" is concatenated into the SQL text, and the row timestamp comes from
			// the database clock (sysdate) rather than the Java clock.
			String sqlStatement =
					"update UNIQUECURTAIN UC\n" +
							"   set UC.STAY_ID        = ?,\n" +
							"       UC.NUMBEROFWASHES = UC.NUMBEROFWASHES " + (prevStay != -1 ? "-" : "+") + " 1,\n" +
							"       UC.TIMESTAMP      = sysdate\n" +
							" where UC.UNIQUECURTAIN_ID = ?";

			stmt = con.prepareStatement( sqlStatement );
			int index = 1;
			stmt.setLong( index++, stay );
			stmt.setLong( index, uniqueCurtainId );

			stmt.executeUpdate();

		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( stmt );
		}
	}

	/**
	 * Counts curtains in the outscanned stay that sit in a packing note with the cached "PN"
	 * status, were scanned into a container today, and belong to a distribution point of the given
	 * customer's departments.
	 */
	@Override
	public int getNumberOfScannedCurtainsPerCustomer( long customerID ) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// count(1) counts joined rows, so a curtain linked to two packing note containers that
			// both qualify is counted twice, and TRUNC on both sides compares only the calendar
			// date.
			String sqlStatement =
					"select count(1)\n" +
					"  from UNIQUECURTAIN        UC,\n" +
					"       PACKINGNOTECONTAINER PNC,\n" +
					"       PACKINGNOTE          PN,\n" +
					"       DISTRIBUTIONPOINT    DP,\n" +
					"       DEPARTMENT           DEP\n" +
					" where UC.UNIQUECURTAIN_ID = PNC.UNIQUECURTAIN_ID\n" +
					"   and UC.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_ID\n" +
					"   and DP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" +
					"   and UC.STAY_ID = ?\n" +
					"   and PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID\n" +
					"    and PN.STATUS_ID = ?\n" +
					"   and TRUNC(PNC.CURTAINSCANTIMESTAMP) = TRUNC(sysdate)\n" +
					"   and DEP.CUSTOMER_ID = ?";

			stmt = con.prepareStatement( sqlStatement );
			int index = 1;
			stmt.setLong( index++, appServerCache.getStayID( 7, 20, getSession().getLocale() ) );
            stmt.setLong( index++, appServerCache.getStatusID( "PN", "20", getSession().getLocale() ) );
			stmt.setLong( index, customerID );
			rs = stmt.executeQuery();
			// Returns 0 when no row comes back, and also when the handler returns after an error.
			if ( !rs.next() ) {
				return 0;
			}
			return rs.getInt( 1 );
		} catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		} finally {
			DbUtils.close( rs, stmt );
		}
		return 0;
	}
}
