/*
 * Stores pick list lines in the PICKLISTLINE table and reads them back, and offers several lookups
 * that join lines to stock, quality grade and work order tables. The insert, update and delete
 * statements given to the superclass, together with LOAD, are run by the inherited PDPOChild
 * plumbing. create and store both bind through createOrStore, and fromRSToPickListLine maps the
 * shared leading column layout of LOAD and getCollection back onto a PickListLine. load first
 * fills a line's own columns and then loadDetails attaches its pick list, the reservation's
 * quality grade and the line's locations. Query methods take their connection from Transaction,
 * close result sets and statements in finally, and pass errors to ExceptionHandlerServer.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.PickList;
import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPickListLine extends PDPOChild<PickListLine> implements IPDPickListLine {

	/**
	 * Selects only ids; loadAll then fully loads each line one at a time.
	 */
	private final static String		LOAD_ALL	= "select PICKLISTLINE_ID from PICKLISTLINE where PICKLIST_ID = ? ";

	/**
	 * Used only by loadDetails to fetch the quality grade of a line's reservation, so it must be
	 * non-null before loadDetails sees a reservation id above zero.
	 */
	private IPDStockReservationPerGrade		pdStockReservationPerGrade;

/**
 * PDPickListLine Constructor.
 *
 */
public PDPickListLine() {

	// The insert takes 14 parameters in the column order that createOrStore binds them: id, pick
	// list, reservation, stock type, the quantities and flags, user, timestamp, cancelled quantity
	// and line number. The update sets the same 13 columns without the id and adds the id as the
	// 14th parameter for its where clause.
	super ( " insert into PICKLISTLINE ( PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, " +
				" STOCKTYPE, QTYTOPICK, QTYPICKED, "+
				" CONFIRMEDCOMPLETELY, QTYREQUIRED, QTYTRUCKDIFFERENCE, PICKWITHDIFF, SYSTEMUSER_ID, TIMESTAMP, QTYCANCELLED, LINENUMBER ) values ( "+
			            getParams ( 14 ) +
			      " ) ",
	" update PICKLISTLINE " +
		" set " +
			" PICKLIST_ID = ?, " +
			" STOCKRESERVATIONPERGRADE_ID = ?,  " +
			" STOCKTYPE = ?, " +
			" QTYTOPICK = ?, " +
			" QTYPICKED = ?,  " +
			" CONFIRMEDCOMPLETELY = ?, QTYREQUIRED = ?, QTYTRUCKDIFFERENCE = ?, PICKWITHDIFF = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, QTYCANCELLED = ?, LINENUMBER = ? " +
		" where PICKLISTLINE_ID = ? ",
		 "delete from PICKLISTLINE where PICKLISTLINE_ID = ? ");

	// SYSTEMUSER_ID and TIMESTAMP come last because fromRSToPickListLine reads only the first 12
	// columns by position. This lets the same mapper serve getCollection, which leaves those two
	// columns out.
	LOAD = " select PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, " +
				 " STOCKTYPE, QTYTOPICK, QTYPICKED, "+
				 " CONFIRMEDCOMPLETELY, QTYREQUIRED, QTYTRUCKDIFFERENCE, PICKWITHDIFF, QTYCANCELLED, LINENUMBER, SYSTEMUSER_ID, TIMESTAMP " +
			 " from PICKLISTLINE " +
			 " where PICKLISTLINE_ID = ? ";

}

/**
 * Fills a line from the LOAD statement, binding the line's id as its only parameter.
 */
@Override
public void loadInfo ( PreparedStatement stmt , PickListLine po ) throws Exception {

	stmt.setLong ( 1 , po.getID() );

	ResultSet rs = null;

	try {

		rs = stmt.executeQuery();

		if ( !rs.next() ) {
			// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND,
			// with an empty reason and state.
			throw new SQLException ( "" , "" , ExceptionHandlerServer.NO_DATA_FOUND );
		}
		else {
			fromRSToPickListLine ( rs , po );
		}

	}
	finally {
		DbUtils.close ( rs );
	}

}


/**
 * Load all components of a PickListLine.
 *
 * @param po PickListLine.
 * @throws ServerArchipelException
 */
@Override
public void load ( PickListLine po ) throws ServerArchipelException {

	// The row must be loaded first so that loadDetails can see the pick list and reservation ids
	// it fetches by.
	loadInfoFromPersistenceDelegate ( po );
	loadDetails ( po );

}

/**
 * Load all components of a PickListLine.
 *
 * @param po PickListLine.
 * @throws ServerArchipelException
 */
@Override
public void loadDetails ( PickListLine po ) throws ServerArchipelException {

	PickListLine pll = po;

	// fromRSToPickListLine always creates a PickList, and an SQL NULL id reads as 0, so the id
	// check skips loading for a line with no pick list.
	if (  pll.getPickList() != null &&  pll.getPickList().getID() > 0 )
		genericLoadInfo ( pll.getPickList () );

	// Only the quality grade is fetched for the reservation; its other fields stay as the id-only
	// object created by the mapper.
	if (  pll.getStockReservationPerGrade () != null &&  pll.getStockReservationPerGrade ().getID() > 0 )
		pll.getStockReservationPerGrade ().setQualityGrade ( pdStockReservationPerGrade.getSRGQuality (  pll.getStockReservationPerGrade ().getID() ) );

	 // Replaces the line's whole location collection with the rows found under this line's id.
	 pll.setAllPickListLineLocation ( genericLoadAll ( pll.getID() , PickListLineLocation.class ) );

}

/**
 * Get the collection of PickListLine from database.
 *
 * @param sc
 *            the <CODE>SelectionCriteria</CODE>
 * @return the <CODE>Collection</CODE> of <CODE>PickListLine</CODE>
 * @throws ServerArchipelException database error
 */
@Override
public ArrayList getCollection ( SelectionCriteria sc ) throws ServerArchipelException {

	// Returns lines with their own columns filled. The pick list and reservation are id-only
	// objects because no details are loaded.
	final Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	ArrayList al = null;

	try {

		// The always-true where clause lets the criteria fragment be appended with a plain AND
		// when there is one.
		String sqlStatement = " select PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, " +
								 " STOCKTYPE, QTYTOPICK, QTYPICKED, "+
								 " CONFIRMEDCOMPLETELY, QTYREQUIRED, QTYTRUCKDIFFERENCE, PICKWITHDIFF, QTYCANCELLED, LINENUMBER " +
							 " from PICKLISTLINE " +
							 " where 0 = 0 ";

		final String sqlWhere = getSQLWhere ( sc );

		if ( sqlWhere != null ) sqlStatement += " AND " + sqlWhere;

		stmt = con.prepareStatement ( sqlStatement );

		// Binding happens only when a where fragment exists, and doBindVariables must fill the
		// placeholders in the order getSQLWhere wrote them.
		if ( sqlWhere != null ) doBindVariables ( stmt , sc );

		rs = stmt.executeQuery();

		al = new ArrayList();

		while ( rs.next() ) {

			final PickListLine pl = new PickListLine ( rs.getLong ( 1 ) );

			fromRSToPickListLine ( rs , pl );

			al.add ( pl );

		}

	}
	catch ( final Exception e ) {
		ExceptionHandlerServer.handle ( e );
	}
	finally {

		DbUtils.close ( rs , stmt );
	}

	return al;

}


/**
 * Returns the newly generated id, which createOrStore also sets on the line.
 */
@Override
protected long create ( PreparedStatement stmt , long parentID , PickListLine po , long sysUserID ) throws SQLException {
	return createOrStore ( stmt , parentID , po , sysUserID , true );
}


@Override
public void store ( PreparedStatement stmt , long parentID , PickListLine po , long sysUserID ) throws SQLException {
	// The id returned by createOrStore is ignored, because store keeps the line's existing id.
	createOrStore ( stmt , parentID , po , sysUserID , false );
}

/**
 * Binds every column by a running index, so the two modes shift positions. In create mode the id
 * goes to 1 and the line number to 14. In store mode the pick list goes to 1, the line number to
 * 13 and the id to 14 for the where clause. The pick list column takes the parentID argument, not
 * the line's own pick list, and the reservation must be non-null because its id is read.
 */
public long createOrStore ( PreparedStatement stmt , long parentID , PersistentObject po , long sysUserID , boolean createOperation ) throws SQLException {

final PickListLine pl = ( PickListLine ) po;

long id = pl.getID();

int idx = 1;

if ( createOperation ) {

	try {
		// Any failure to get the next id is turned into an SQLException carrying the localized
		// message.
		id = getTableNextID ( stmt.getConnection() , "PICKLISTLINE" );
	}
	catch ( final Exception ex ) {
		throw new SQLException ( getResourceBundle().getString ( "msgFail_to_get_nextID" ) );
	}

	stmt.setLong ( idx++ , id );
	// The line carries its new id from this point, before the insert is executed.
	po.setID ( id );
}

stmt.setLong ( idx++ , parentID );

stmt.setLong ( idx++ , pl.getStockReservationPerGrade ().getID() );
stmt.setLong ( idx++ , pl.getStockType () );
stmt.setLong ( idx++ , pl.getQtyToPick () );
stmt.setLong ( idx++ , pl.getQtyPicked () );
// Booleans are stored as the strings Y and N; fromRSToPickListLine treats only Y as true.
stmt.setString ( idx++ , pl.isConfirmedCompletely () ? "Y" : "N" );
stmt.setLong ( idx++ , pl.getQtyRequired () );

stmt.setLong ( idx++ , pl.getQtyTruckDifference () );
stmt.setString ( idx++ , pl.isPickWithDiff () ? "Y" : "N" );

stmt.setLong ( idx++ , sysUserID );
// The timestamp is the server's time when the parameters are bound, not a value taken from the
// line.
stmt.setTimestamp ( idx++ , new Timestamp ( System.currentTimeMillis() ) );

stmt.setInt (idx++, pl.getQtyCancelled());
stmt.setLong(idx++, pl.getLineNumber () );


if ( !createOperation ) {
	stmt.setLong ( idx++ , po.getID() );
	}


int rows = stmt.executeUpdate();

// An update that touches no row means the line is gone, and this is reported with the same
// NO_DATA_FOUND code as loadInfo. Inserts are not checked this way.
if ( !createOperation && rows == 0 ) {
	throw new SQLException ( "" , "" , ExceptionHandlerServer.NO_DATA_FOUND );
}

	return id;
}

/**
 * Reads the 12 leading columns by position in the shared LOAD and getCollection order. Numeric SQL
 * NULLs become 0, and any flag value other than Y, null included, becomes false.
 */
public PickListLine fromRSToPickListLine ( ResultSet rs , PersistentObject po ) throws SQLException {

int idx = 1;

final long id = rs.getLong ( idx++ );

final PickListLine pll = ( PickListLine ) po;

pll.setID ( id );

pll.setPickList ( new PickList ( rs.getLong ( idx++ ) ) );
pll.setStockReservationPerGrade ( new StockReservationPerGrade ( rs.getLong ( idx++ ) ) );
pll.setStockType ( rs.getInt ( idx++ ) );
pll.setQtyToPick ( rs.getInt ( idx++ ) );
pll.setQtyPicked ( rs.getInt ( idx++ ) );
pll.setConfirmedCompletely ( "Y".equals ( rs.getString ( idx++ ) ) );
pll.setQtyRequired ( rs.getInt ( idx++ ) );
pll.setQtyTruckDifference ( rs.getInt ( idx++ ) );
pll.setPickWithDiff ( "Y".equals ( rs.getString ( idx++ ) ) );
pll.setQtyCancelled ( rs.getInt ( idx++ ) );
pll.setLineNumber ( rs.getLong ( idx++ ) );

return pll;

}

/**
 * Finds the line for one pick list, reservation and stock type, using only the first row if
 * several match. It returns null when none matches. With loadInfo false, only the id is set on the
 * result.
 */
@Override
public PickListLine getUnique ( long pickListID , long stockReservationPerGradeID , int stockType , boolean loadInfo ) throws ServerArchipelException {

final Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;

int idx;

PickListLine pll = null;

try {

	String sqlStatement = "select pll.picklistline_id \n" +
								 "from pickListLine pll \n" +
								 "where pll.picklist_id = ? \n" +
								 "      and pll.stockreservationpergrade_id = ? \n" +
								 "      and pll.stocktype = ? ";

	stmt = con.prepareStatement ( sqlStatement );

	idx = 1;

	stmt.setLong ( idx++ , pickListID );
	stmt.setLong ( idx++ , stockReservationPerGradeID );
	stmt.setInt ( idx++ , stockType );

	rs = stmt.executeQuery();

	if ( rs.next() ) {

		idx = 1;

		pll = new PickListLine ( rs.getLong ( idx++ ) );

		if ( loadInfo ) loadInfo ( pll );

	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	DbUtils.close ( rs , stmt );
}

return pll;

}

/**
 * Finds a line on the pick list whose reservation fits the unique item: same product, size and
 * customer ownership, and the item's quality grade. The customer must match, or both customer
 * values must be empty (null or 0). The query has no ORDER BY, so when several lines fit, the
 * first row the database returns wins.
 */
@Override
public PickListLine getRequestedPickListLineForUniqueItem ( long pickListID , long uniqueItemID , int stockType , boolean loadInfo ) throws ServerArchipelException {

final Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;

int idx;

PickListLine pll = null;

try {

	String sqlStatement = "SELECT PLL.PICKLISTLINE_ID \n" +
								 "FROM PICKLISTLINE PLL, STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, \n" +
								 "     UNIQUEITEM UI, UNIQUEITEMFIXEDINFO UIFI \n" +
								 "WHERE PLL.PICKLIST_ID = ? \n" +
								 "      AND PLL.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID \n" +
								 "      AND SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID \n" +
								 "      AND UI.UNIQUEITEM_ID = ? \n" +
								 "      AND UI.UNIQUEITEM_ID = UIFI.UNIQUEITEM_ID \n" +
								 "      AND SDI.PRODUCT_ID = UI.PRODUCT_ID \n" +
								 "      AND SDI.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID \n" +
								 "      AND ( (nvl(UI.RELATEDCUSTOMER_ID, 0) = 0 AND nvl(SDI.CUSTOMER_ID, 0) = 0) \n" +
								 "            OR \n" +
								 "            (SDI.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID) \n" +
								 "          ) \n" +
								 "      AND SDI.CUSTOMEROWNED = UI.CUSTOMEROWNED \n" +
								 "      AND SRG.QUALITYGRADE_ID = UIFI.QUALITYGRADE_ID \n" +
								 "      AND PLL.STOCKTYPE = ? \n" +
								 "      AND PLL.QTYTOPICK - PLL.QTYPICKED > 0 ";

	stmt = con.prepareStatement ( sqlStatement );

	idx = 1;

	stmt.setLong ( idx++ , pickListID );
	stmt.setLong ( idx++ , uniqueItemID );
	stmt.setInt ( idx++ , stockType );

	rs = stmt.executeQuery();

	if ( rs.next() ) {

		final long id = rs.getLong ( 1 );

		pll = new PickListLine ( id );

		if ( loadInfo ) loadInfo ( pll );

	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	DbUtils.close ( rs , stmt );
}

return pll;

}

/**
 * Get the collection of PickListLine of a pick list from database.
 *
 * @param parentID the id of the pick list
 * @return the <CODE>Collection</CODE> of <CODE>PickListLine</CODE>
 * @throws ServerArchipelException database error
 */
@Override
public ArrayList loadAll ( long parentID ) throws ServerArchipelException {

// Each id triggers a full load, including details, so the number of queries grows with the number
// of lines.
final Connection con  = Transaction.getConnection();
PreparedStatement stmtLoadAll = null;
ResultSet rs = null;

final ArrayList<PickListLine> plLines  = new ArrayList<>();

try {

	stmtLoadAll = con.prepareStatement ( LOAD_ALL );

	stmtLoadAll.setLong ( 1 , parentID );

	rs = stmtLoadAll.executeQuery();

	while ( rs.next() ) {
		final PickListLine pll = new PickListLine ( rs.getLong ( 1 ) );
		load ( pll );
		plLines.add ( pll );
	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	// The statement is closed here directly and the result set through DbUtils, and errors while
	// closing go to the same handler.
	try {
		if ( stmtLoadAll != null ) stmtLoadAll.close();
		DbUtils.close ( rs );
	}
	catch ( final Exception e ) {
		ExceptionHandlerServer.handle ( e );
	}

}

return plLines;

}

@Override
protected long getParentID ( PersistentObject po ) {

final PickListLine pll = ( PickListLine ) po;

// Returns -1 when either the line or its pick list is missing.
if ( pll == null || pll.getPickList() == null )
	return -1;
else
	return pll.getPickList().getID();

}

@Override
protected String getErrorMessage ( PersistentObject po ) {
final PickListLine pll = ( PickListLine ) po;
return  "PickListLine " + pll.toString();

}

@Override
public ArrayList<PickListLineLocation> getCollectionForAllowedLocations ( long srpgID , int stockType ) throws ServerArchipelException {

// If getting the connection fails, the error is only logged, and the later prepareStatement call
// on the null connection then fails into the handler below.
Connection con = null;
try {
    con = Transaction.getConnection();
}
catch ( final Exception e ) {
	ExceptionHandlerServer.handleWithLogOnly ( e , "" );
}
PreparedStatement stmt = null;
ResultSet rs = null;

ArrayList<PickListLineLocation> al = null;

String qtyColumn = "";

try {

    // quantity column of STOCKQUANTITY matching the stock type
    switch ( stockType) {

        // Picks which STOCKQUANTITY column supplies the quantity: 1 non-unique, 2 unique, 3 unique
        // with modifications, and anything else falls back to non-unique. Only these fixed names
        // are joined into the SQL text.
        case 1 :
            qtyColumn = "qtynonunique";
            break;

        case 2 :
            qtyColumn = "qtyunique";
            break;

        case 3 :
            qtyColumn = "qtyuniquewithmodifications";
            break;

        default:
            qtyColumn = "qtynonunique";
            break;
    }


    // A location qualifies if its type is a picking location. A non-picking location qualifies
    // only when its type code is DEFECT and the reservation's grade is marked as a defect item.
    // Results come largest quantity first.
    String sqlString =   " SELECT SL.STOCKROOMLOCATION_ID, SL.STOCKROOM_ID, SL.ROWCODE, "+
				"SL.LOCATIONCODE, SL.PICKINGSEQUENCE" +
						" , SQ."+qtyColumn+" QUANTITY " +
						" FROM STOCKROOMLOCATION SL, LOCATIONTYPE L, STOCKQUANTITY SQ, " +
						"STOCKRESERVATIONPERGRADE SRG, QUALITYGRADE QG  " +
						" WHERE L.LOCATIONTYPE_ID = SL.LOCATIONTYPE_ID AND (L.PICKINGLOCATION = 'Y' OR " +
						"       ( (L.PICKINGLOCATION = 'N' ) AND ( L.CODE = 'DEFECT' ) AND " +
						"       ( QG.DEFECTITEM = 'Y' ) ) ) " +
						" AND SQ.STOCKROOMLOCATION_ID = SL.STOCKROOMLOCATION_ID " +
						" AND SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID " +
						" AND QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID " +
						" AND SQ.STOCKRESERVATIONPERGRADE_ID = ? " +
						" ORDER BY QUANTITY DESC ";


	stmt = con.prepareStatement ( sqlString );

	stmt.setLong ( 1 , srpgID );

	rs = stmt.executeQuery();

	// The fetch size is used only as the list's starting capacity.
	al = new ArrayList ( rs.getFetchSize() );

	while ( rs.next() ) {

		final PickListLineLocation plll  = new PickListLineLocation();

		// Only the location id and the quantity are taken over; the stockroom, row code, location
		// code and picking sequence columns are selected but not read.
		plll.setStockRoomLocation(new StockRoomLocation ( rs.getLong ( 1 ) ));
		plll.setQtyToPick(rs.getInt(6));

		al.add ( plll );
	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	DbUtils.close ( rs , stmt );
}

return al;

}


@Override
public ArrayList<PickListLine> getQuantitiesForMountingOrder ( long pickListID ) throws ServerArchipelException {

final Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;

int idx;

PickListLine pll = null;

final ArrayList<PickListLine>  al = new ArrayList ( );

try {

	// Sums location quantities per line, skipping lines flagged pick-with-difference; lines with
	// no location rows drop out of the join. For example, locations with 3 and 2 to pick give
	// qtyToPick 5.
	String sqlStatement = " SELECT  PLL.PICKLISTLINE_ID, PL.ORIGIN, SUM( PLLO.QTYTOPICK )"
						+	" ,   SUM( PLLO.QTYPICKED ) "
						+	" FROM PICKLISTLINELOCATION  PLLO, PICKLISTLINE  PLL, PICKLIST PL "
						+	" WHERE PLL.PICKLIST_ID = ?  AND PLLO.PICKLISTLINE_ID = PLL.PICKLISTLINE_ID "
						+	" AND PL.PICKLIST_ID = PLL.PICKLIST_ID  AND PLL.PICKWITHDIFF = 'N' "
						+	" GROUP BY  PLL.PICKLISTLINE_ID, PL.ORIGIN ";

	stmt = con.prepareStatement ( sqlStatement );

	idx = 1;

	stmt.setLong ( idx++ , pickListID );

	rs = stmt.executeQuery();

	while ( rs.next() ) {

		final long id = rs.getLong ( 1 );

		pll = new PickListLine ( id );
		// The attached PickList is a new object holding only the origin, not the line's real pick
		// list id.
		pll.setPickList(new PickList());
		pll.getPickList().setOrigin(rs.getInt(2));
		pll.setQtyToPick(rs.getInt(3));
		pll.setQtyPicked(rs.getInt(4));

		al.add ( pll );
	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	DbUtils.close ( rs , stmt );
}

return al;

}



/**
 * Returns the quantity picked on the pick list line and the quantity picked
 * on its origin for the given work order line and quality grade.
 * The list is empty when nothing is found.
 */
@Override
public ArrayList<Integer> getPickedQuantitiesForStockDelivery ( long workOrderLineID , long qualityGradeID ) throws ServerArchipelException {

final Connection con = Transaction.getConnection();
PreparedStatement stmt = null;
ResultSet rs = null;

int idx;

final ArrayList<Integer>  al = new ArrayList ( 2 );

try {

	// Links a work order line to pick list lines through their origin rows, matching the origin
	// type to the work order's origin and the reservation's grade to the requested grade.
	String sqlStatement =  "SELECT PLL.QTYPICKED OTYPLL, PLO.QTYPICKED  OTYPLO "
						+	" FROM PICKLISTLINE PLL, PICKLISTLINEORIGIN PLO, WORKORDERLINE WOL, WORKORDER WO,"
						+	" STOCKRESERVATIONPERGRADE SRG "
						+	" WHERE PLO.PICKLISTLINE_ID = PLL.PICKLISTLINE_ID "
						+	" AND WOL.WORKORDERLINE_ID = PLO.BASELINETABLE_LINK_ID "
						+   " AND WO.WORKORDER_ID = WOL.WORKORDER_ID "
						+   " AND PLO.BASELINETYPE = WO.ORIGIN "
						+   " AND PLL.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID "
						+	" AND WOL.WORKORDERLINE_ID = ? "
						+	" AND SRG.QUALITYGRADE_ID = ? " ;



	stmt = con.prepareStatement ( sqlStatement );

	idx = 1;

	stmt.setLong ( idx++ , workOrderLineID );
	stmt.setLong ( idx++ , qualityGradeID );

	rs = stmt.executeQuery();

	// Only the first row is used: index 0 holds the line's picked quantity and index 1 the
	// origin's. SQL NULL reads as 0.
	if ( rs.next() ) {
		al.add(0, rs.getInt(1));
		al.add(1, rs.getInt(2));
	}

}
catch ( final Exception e ) {
	ExceptionHandlerServer.handle ( e );
}
finally {

	DbUtils.close ( rs , stmt );
}

return al;

}


@Override
public String getDBColumnByProperty ( String property ) {
	// Matching is exact and case-sensitive. Most keys are lower case, but PICKWITHDIFF and
	// LINENUMBER match only in upper case. Any other key, qtyrequired for example, throws.
	if ( property.equals( "picklist_id" ) )
		return "PICKLISTLINE.PICKLIST_ID";
	else if ( property.equals( "picklistline_id" ) )
		return "PICKLISTLINE.PICKLISTLINE_ID";
	else if ( property.equals( "stockreservationpergrade_id" ) )
		return "PICKLISTLINE.STOCKRESERVATIONPERGRADE_ID";
	else if ( property.equals( "stocktype" ) )
		return "PICKLISTLINE.STOCKTYPE";
	else if ( property.equals( "qtytopick" ) )
		return "PICKLISTLINE.QTYTOPICK";
	else if ( property.equals( "qtypicked" ) )
		return "PICKLISTLINE.QTYPICKED";
	else if ( property.equals( "confirmedcompletely" ) )
		return "PICKLISTLINE.CONFIRMEDCOMPLETELY";
    else if ( property.equals( "PICKWITHDIFF" ) )
		return "PICKLISTLINE.PICKWITHDIFF";
	else if ( property.equals( "qtycancelled" ) )
		return "PICKLISTLINE.QTYCANCELLED";
	else if ( property.equals( "LINENUMBER" ) )
		return "PICKLISTLINE.LINENUMBER";
	else throw new IllegalArgumentException( "Wrong property : " + property );
}

@Override
public  long getMaxLineNumber ( long pickListID  ) throws ServerArchipelException {

	// Yields the next free line number, not the maximum: lines up to 7 give 8, and a pick list
	// with no lines gives 1.
	final String sql = " select nvl (max ( pll.linenumber ), 0) + 1 from picklistline pll where 0 = 0 ";

	final SelectionCriteria sc = new SelectionCriteria();

	sc.addCondition ( "PLL.PICKLIST_ID" , 1 , Long.valueOf ( pickListID ) , 9 );

	return ABSNumberUtils.toLong ( selectOneColumnGeneric ( sql, sc ) , 0 );

}

/**
 * Delete all pickListLine for srg_id passed as param.
 *
 *  @param stockReservationPerGradeId the id of the stockReservationPerGrade
 */ 
@Override
public void deletePickListLineForStockReservationPerGradeId ( long stockReservationPerGradeId ){

	// Removes every line using this reservation, whatever pick list it belongs to.
	final Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;

	try {

		String sqlStatement = "delete from PICKLISTLINE P where P.STOCKRESERVATIONPERGRADE_ID = ?\n";

		stmt = con.prepareStatement ( sqlStatement );

		stmt.setLong ( 1 , stockReservationPerGradeId );

		stmt.executeUpdate();

	}
	catch ( final Exception e ) {
		// Failures are only logged, and the method declares no checked exception, so callers are
		// not told that the delete failed.
		ExceptionHandlerServer.handleWithLogOnly ( e , "" );
	}
	finally {

		DbUtils.close ( stmt );
	}

}


}
