/*
 * Reads and writes the charge rows that attach special charges to client delivery notes, in table
 * CLIENTDELIVERYNOTESPECCHARGE, using JDBC on the connection returned by
 * Transaction.getConnection(). loadAll and load share getFieldsFromRS to map the nine leading
 * columns. loadAll then continues with the joined invoice columns from the index that helper
 * returns. create and store both delegate to createOrStore, which binds fields in column order
 * onto a statement the caller passes in. For invoicing, getLinesToInvoice collects candidate
 * charges per delivery note, and setLinesToInvoiced writes the chosen invoice line and price back.
 * The query methods send caught exceptions to ExceptionHandlerServer.handle rather than throwing
 * SQLException to the caller.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for charge rows whose parent is a client delivery note; the parent ID is what
 * loadAll, deleteAll and createOrStore are keyed on.
 */
@Repository
public final class PDClientDeliveryNoteSpecCharge extends PDPOChild< ClientDeliveryNoteSpecCharge >
													implements IPDClientDeliveryNoteSpecCharge {
	
	/**
	 * Hands the fixed insert, update and delete texts to PDPOChild; the select and invoicing
	 * statements are built inside the methods that run them.
	 */
	public PDClientDeliveryNoteSpecCharge() {
		super( PDClientDeliveryNoteSpecCharge.getSQLInsert(),
		       PDClientDeliveryNoteSpecCharge.getSQLUpdate(),
		       PDClientDeliveryNoteSpecCharge.getSQLDelete() );
	}
	
	/**
	 * Reads the nine columns shared by the select-all and select-one queries, in that order,
	 * starting at column 1. It returns the next unread column index so loadAll can go on with its
	 * joined columns. Nullable references and the nullable price are turned into null by checking
	 * wasNull right after each read.
	 */
	private int getFieldsFromRS( ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge , ResultSet rs )
	throws SQLException {
		int index = 1;
		clientdeliverynotespeccharge.setID( rs.getLong( index++ ) );
		// Only ID-bearing shells are built here; the delivery note itself is not loaded.
		clientdeliverynotespeccharge.setClientDeliveryNote( new ClientDeliveryNote( rs.getLong( index++ ) ) );
		long id = rs.getLong( index++ );
		// wasNull reports on the most recent getter, so it must directly follow the read of column
		// 3.
		if( rs.wasNull() )
			clientdeliverynotespeccharge.setSpecialCharge( null );
		else
			clientdeliverynotespeccharge.setSpecialCharge( new SpecialCharge( id ) );
		clientdeliverynotespeccharge.setQuantity( rs.getInt( index++ ) );
		clientdeliverynotespeccharge.setPrice( rs.getDouble( index++ ) );
		// getDouble gives 0.0 for SQL NULL, so the wasNull check is what keeps a missing price
		// distinct from a real zero.
		double priceOnDelNote = rs.getDouble( index++ );
		if( rs.wasNull() )
			clientdeliverynotespeccharge.setPriceOnDelNote( null );
		else
			clientdeliverynotespeccharge.setPriceOnDelNote( priceOnDelNote );
		id = rs.getLong( index++ );
		if( rs.wasNull() )
			clientdeliverynotespeccharge.setInvoiceLine( null );
		else
			clientdeliverynotespeccharge.setInvoiceLine( new InvoiceLineProduct( id ) );
		clientdeliverynotespeccharge.setSystemUserID( rs.getLong( index++ ) );
		clientdeliverynotespeccharge.setTimestamp( rs.getTimestamp( index++ ) );
		// Example: after nine reads the counter has moved from 1 to 10, which is the position of
		// il.INVOICEHEADER_ID in the select-all query.
		return index;
	}
	
	/**
	 * Loads every charge of one delivery note in a single query. Each row is mapped by
	 * getFieldsFromRS, its special charge is filled by genericLoadInfo, and invoice header data is
	 * added when the row has an invoice line. A note with no charges yields an empty list.
	 */
	@Override
	public ArrayList< ClientDeliveryNoteSpecCharge > loadAll( long parentID )
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList< ClientDeliveryNoteSpecCharge > al = null;
		try {
			final String loadAll = PDClientDeliveryNoteSpecCharge.getSQLSelectAll();
			stmtLoadAll = con.prepareStatement( loadAll );
			stmtLoadAll.setLong( 1 , parentID );

			rs = stmtLoadAll.executeQuery();
			// One parent instance is shared by all loaded charges, replacing the per-row shell
			// that getFieldsFromRS creates.
			ClientDeliveryNote cdn = new ClientDeliveryNote( parentID );

			long id = -1;
			int index = 1;
			al = new ArrayList< ClientDeliveryNoteSpecCharge >();
			while ( rs.next() ) {
				ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = new ClientDeliveryNoteSpecCharge();
				index = getFieldsFromRS( clientdeliverynotespeccharge , rs );
				
				if( clientdeliverynotespeccharge.getSpecialCharge() != null )
					genericLoadInfo( clientdeliverynotespeccharge.getSpecialCharge() );
				
				// Columns 10 to 13 (header ID, line number, invoice number, invoice date) are read
				// only when column 7 was non-null, because the outer join leaves them NULL
				// otherwise.
				if( clientdeliverynotespeccharge.getInvoiceLine() != null ) {
					clientdeliverynotespeccharge.getInvoiceLine().setInvoiceHeader( new InvoiceHeader( rs.getLong( index++ ) ) );
					clientdeliverynotespeccharge.getInvoiceLine().setLineNumber( rs.getInt( index++ ) );
					clientdeliverynotespeccharge.getInvoiceLine().getInvoiceHeader().setInvoiceNumber( rs.getLong( index++ ) );
					clientdeliverynotespeccharge.getInvoiceLine().getInvoiceHeader().setInvoiceDate( rs.getDate( index++ ) );					
				}
				clientdeliverynotespeccharge.setClientDeliveryNote( cdn );
				al.add( clientdeliverynotespeccharge );
			}
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			// Closing happens in finally so the statement is released on both the success and the
			// error path; failures while closing also go to the handler.
			try {
				DbUtils.close( rs );
				if( stmtLoadAll != null )
					stmtLoadAll.close();
			}
			catch ( Exception e ) {
				ExceptionHandlerServer.handle( e );
			}
		}
		return al;
	}

	/**
	 * Fills the given object in place by its ID. The select-one query has the same first nine
	 * columns, so getFieldsFromRS applies. Unlike loadAll, special charge details and invoice
	 * header data are not loaded.
	 */
	@Override
	public void load( ClientDeliveryNoteSpecCharge po )
	throws ServerArchipelException {
		int index = 1;
		ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = po;
		Connection con = Transaction.getConnection();
		long sysUserID = getSysUserID();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = PDClientDeliveryNoteSpecCharge.getSQLSelectOneRecord();
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong( 1 , clientdeliverynotespeccharge.getID() );
			index++;

			rs = stmt.executeQuery();			
			// A missing row is raised as an SQLException carrying NO_DATA_FOUND, which the catch
			// block then passes to the handler.
			if ( !rs.next() ) {
				throw new SQLException( "" , "" , ExceptionHandlerServer.NO_DATA_FOUND );
			}

			index = getFieldsFromRS( clientdeliverynotespeccharge , rs );
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( rs , stmt );
		}
	}

	
	/**
	 * Binds the fields onto the caller's statement in column order. On create, a new ID is fetched
	 * and bound first, so the parent is parameter 2. On store, the parent is parameter 1 and the
	 * object's ID is bound last for the where clause. Example: create fills parameters 1 to 9 in
	 * insert order, and store fills 1 to 8 for the columns and 9 for the ID. The method returns
	 * the new ID on create and 0 on store.
	 */
	public long createOrStore( PreparedStatement stmt , long parentID ,
							  PersistentObject po , long sysUserID ,
							  boolean createOperation ) throws SQLException{
		long id = 0;
		ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) po;
		int index = 1;
		if( createOperation ) {
			try  {
				// Any failure getting the next ID is rethrown as an SQLException with the
				// localized message only; the cause is not attached.
				id = getTableNextID( Transaction.getConnection() , "CLIENTDELNOTESPECCHARGE" );
			} catch ( Exception ex ){		  
				throw new SQLException( getResourceBundle().getString( "msgFail_to_get_nextID" ) );		  
			}
			// The new ID is written onto the object before the insert runs, so the caller sees it
			// even if executeUpdate fails afterwards.
			clientdeliverynotespeccharge.setID( id );
			stmt.setLong( index++ , clientdeliverynotespeccharge.getID() );
		}
		
		// The parent comes from the parentID argument, not from the object's own
		// ClientDeliveryNote.
		stmt.setLong( index++ , parentID );
		// Missing references are bound as NUMERIC NULL, and index is advanced once after whichever
		// branch ran.
		if( clientdeliverynotespeccharge.getSpecialCharge() == null )
			stmt.setNull( index , java.sql.Types.NUMERIC );
		else
			stmt.setLong( index , clientdeliverynotespeccharge.getSpecialCharge().getID() );
		
		index++;

		stmt.setInt( index++ , clientdeliverynotespeccharge.getQuantity() );
		stmt.setDouble( index++ , clientdeliverynotespeccharge.getPrice() );
		
		if( clientdeliverynotespeccharge.getPriceOnDelNote() == null )
			stmt.setNull( index , java.sql.Types.NUMERIC );
		else
			stmt.setDouble( index , clientdeliverynotespeccharge.getPriceOnDelNote() );
		
		index++;
		
		if( clientdeliverynotespeccharge.getInvoiceLine() == null )
			stmt.setNull( index , java.sql.Types.NUMERIC );
		else
			stmt.setLong( index , clientdeliverynotespeccharge.getInvoiceLine().getID() );
		
		index++;
		
		stmt.setLong( index++ , sysUserID );
		// The stored timestamp is the current time of this write; the object's own timestamp is
		// not used, and the user ID comes from the caller.
		stmt.setTimestamp( index++ , new java.sql.Timestamp( System.currentTimeMillis() ) );

		if( !createOperation )
			stmt.setLong( index++ , po.getID() );

		int rows = stmt.executeUpdate();
		// On store, zero affected rows means no row has that ID and is reported as NO_DATA_FOUND;
		// on create the row count is not checked.
		if( ( !createOperation ) && ( rows == 0 ) )
			throw new SQLException( "" , "" , ExceptionHandlerServer.NO_DATA_FOUND );
		
		return id;
	}
	
	@Override
	public long create( PreparedStatement stmt , long parentID ,
						ClientDeliveryNoteSpecCharge po ,
						long sysUserID ) throws SQLException{
		return createOrStore( stmt , parentID , po , sysUserID , true );
	}

	
	@Override
	public void store( PreparedStatement stmt , long parentID ,
					   ClientDeliveryNoteSpecCharge po , long sysUserID )
	throws SQLException {
		createOrStore( stmt , parentID , po , sysUserID , false );
	}

	/**
	 * Returns -1 when the charge has no delivery note set.
	 */
	@Override
	public long getParentID( PersistentObject po ) {
		ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) po;
		if( clientdeliverynotespeccharge.getClientDeliveryNote() == null )
			return -1;
		else
			return clientdeliverynotespeccharge.getClientDeliveryNote().getID();
	}

	@Override
	public String getErrorMessage( PersistentObject po ) {
		ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) po;
		return "ClientDeliveryNoteSpecCharge " + clientdeliverynotespeccharge.toString();
	}

	/**
	 * The first nine columns must keep the order getFieldsFromRS reads, and the last four the
	 * order loadAll reads. INVOICELINE is inner-joined to INVOICEHEADER, and that pair is
	 * left-outer-joined to the charge. Charges without an invoice line therefore still appear,
	 * with NULL invoice columns.
	 */
	private static String getSQLSelectAll() {
		return "select cdnsc.CLIENTDELNOTESPECCHARGE_ID, cdnsc.CLIENTDELIVERINOTE_ID, cdnsc.SPECIALCHARGE_ID,  cdnsc.QUANTITY, cdnsc.PRICE, cdnsc.PRICEONDELNOTE, cdnsc.INVOICELINE_ID, cdnsc.SYSTEMUSER_ID,  cdnsc.TIMESTAMP, il.INVOICEHEADER_ID, il.LINENUMBER, ih.INVOICENUMBER, ih.INVOICEDATE from CLIENTDELIVERYNOTESPECCHARGE cdnsc           left outer join INVOICELINE il join INVOICEHEADER ih                      on il.INVOICEheader_id = ih.INVOICEHEADER_ID           on cdnsc.INVOICELINE_ID = il.INVOICELINE_ID where cdnsc.CLIENTDELIVERINOTE_ID = ? ";
	}
	
	/**
	 * Same nine leading columns as the select-all query, so the shared mapper works for both.
	 */
	private static String getSQLSelectOneRecord() {
		return "select CLIENTDELNOTESPECCHARGE_ID, CLIENTDELIVERINOTE_ID, SPECIALCHARGE_ID,  QUANTITY, PRICE, PRICEONDELNOTE, INVOICELINE_ID, SYSTEMUSER_ID,  TIMESTAMP from CLIENTDELIVERYNOTESPECCHARGE  where CLIENTDELNOTESPECCHARGE_ID = ? ";
	}
	
	/**
	 * The column order here is the binding order createOrStore uses on create; getParams is given
	 * 9, the number of listed columns.
	 */
	private static String getSQLInsert() {
		return "insert into CLIENTDELIVERYNOTESPECCHARGE (CLIENTDELNOTESPECCHARGE_ID,  CLIENTDELIVERINOTE_ID, SPECIALCHARGE_ID, QUANTITY, PRICE, PRICEONDELNOTE,  INVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( " + getParams( 9 ) + " )";
	}

	/**
	 * Parent column first and ID in the where clause last, matching createOrStore's binding when
	 * createOperation is false.
	 */
	private static String getSQLUpdate() {
		return "update CLIENTDELIVERYNOTESPECCHARGE set CLIENTDELIVERINOTE_ID = ?, SPECIALCHARGE_ID = ?, QUANTITY = ?, PRICE = ?, PRICEONDELNOTE = ?, INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CLIENTDELNOTESPECCHARGE_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from CLIENTDELIVERYNOTESPECCHARGE where CLIENTDELNOTESPECCHARGE_ID = ? ";
	}

	/**
	 * Returns the last writer and write time of one row and locks that row with for update until
	 * the current transaction ends.
	 */
	private static String getLockAndGetUpdateInfo() {
		return "select SYSTEMUSER_ID, TIMESTAMP from CLIENTDELIVERYNOTESPECCHARGE where CLIENTDELNOTESPECCHARGE_ID = ? for update ";
	}

	/**
	 * Removes every charge of one delivery note in one statement; a note without charges is not
	 * treated as an error.
	 */
	@Override
	public void deleteAll( long clientDeliveryNoteID )
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "delete from CLIENTDELIVERYNOTESPECCHARGE where CLIENTDELIVERINOTE_ID = ? ";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong( 1 , clientDeliveryNoteID );
			stmt.executeUpdate();
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			try {
				DbUtils.close( stmt );
			}
			catch ( Exception e ) {
				ExceptionHandlerServer.handle( e );
			}
		}
	}

	// Charges of delivery notes with content first; those of empty notes are appended when requested.
	@Override
	public ArrayList< ClientDeliveryNoteSpecCharge > getLinesToInvoice( BusinessUnit invoiceBU , ArrayList cDeliveryNotes , boolean tgForecastGen, int invoiceTO, boolean invoiceEmptyCDN ) 
	throws ServerArchipelException {
		ArrayList< ClientDeliveryNoteSpecCharge > retList = getCDNLinesToInvoice( invoiceBU , cDeliveryNotes , tgForecastGen, invoiceTO, false);
		// The second call takes the branch requiring the note to have no delivery note lines and
		// no print queue items. Such notes cannot satisfy the first call's exists conditions, so
		// the two result sets never share a row.
		if(invoiceEmptyCDN) retList.addAll( getCDNLinesToInvoice( invoiceBU , cDeliveryNotes , tgForecastGen, invoiceTO, invoiceEmptyCDN) );
		return retList;
	}
	/**
	 * Prepares one statement and reruns it for each delivery note in the list, appending the rows
	 * for every note. A charge qualifies when its special charge is in the note's client invoice
	 * category with INVOICETO equal to invoiceTO. With invoiceEmptyCDN false, the note also needs
	 * a line or print queue item whose INVOICEBUSINESSUNIT_ID is invoiceBU's ID. With it true, the
	 * note must have neither. Rows are ordered by SC.CODE within each note.
	 */
	public ArrayList< ClientDeliveryNoteSpecCharge > getCDNLinesToInvoice( BusinessUnit invoiceBU , ArrayList cDeliveryNotes , boolean tgForecastGen, int invoiceTO, boolean invoiceEmptyCDN) 
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList lines = new ArrayList();
		try {
			String sqlStatement = "select CDNSC.CLIENTDELNOTESPECCHARGE_ID, "
			+ " CDNSC.SPECIALCHARGE_ID, SC.CODE, CDNSC.PRICE, CDNSC.QUANTITY, CICSC.SPECIALCHARGE_ID, CICSC.OVERRULED, CICSC.STARTDATE, CICSC.OLDAMOUNT, CICSC.NEWAMOUNT from CLIENTDELIVERYNOTESPECCHARGE CDNSC, SPECIALCHARGE SC " 
			+ " join CLIENTINVOICECATEGORYCHARGE CICSC on  CICSC.CLIENTINVOICECATEGORY_ID = ? and CICSC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID" 
			+ " where CDNSC.CLIENTDELIVERINOTE_ID = ? and " 
			+ ( tgForecastGen ? "" : "nvl(CDNSC.INVOICELINE_ID, 0) = 0 and ")
			+ "CDNSC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID"
				+ " and CICSC.INVOICETO = ? " 
			+ " and (" + (invoiceEmptyCDN ? 
						" (not exists (select 1 from CLIENTDELIVERYNOTELINE CDL where CDL.CLIENTDELIVERINOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID) and \t\t\tnot exists (select 1 from PRINTQUEUERESIDENTIALITEM PRI where PRI.CLIENTDELIVERYNOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID) ) " 
						: " exists (select 1 from CLIENTDELIVERYNOTELINE CDL where CDL.CLIENTDELIVERINOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID and CDL.INVOICEBUSINESSUNIT_ID = ?) " 
						+ " or exists (select 1 from PRINTQUEUERESIDENTIALITEM PRI where PRI.CLIENTDELIVERYNOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID and PRI.INVOICEBUSINESSUNIT_ID = ?)") + " ) "
			+ " ORDER BY SC.CODE ";
			stmt = con.prepareStatement( sqlStatement );
			Iterator it = cDeliveryNotes.iterator();
			while( it.hasNext() ) {
				ClientDeliveryNote cdn = (ClientDeliveryNote) it.next();
				// Each note must have its client, billing info and invoice category loaded, since
				// the category ID is read through that chain for parameter 1.
				stmt.setLong( 1 , cdn.getClient().getBillingInfo().getInvoiceCategory().getID() );
				stmt.setLong( 2 , cdn.getID() );
				stmt.setInt( 3, invoiceTO);
				// Parameters 4 and 5 exist only in the SQL branch for notes with content, so they
				// must not be bound when invoiceEmptyCDN is true.
				if(!invoiceEmptyCDN) {
					stmt.setLong( 4, invoiceBU.getID() );
					stmt.setLong( 5 , invoiceBU.getID() );
				}

				rs = stmt.executeQuery();

				while( rs.next() ) {					
					// Column 3, SC.CODE, serves only the ORDER BY and is not read.
					ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = new ClientDeliveryNoteSpecCharge( rs.getLong( 1 ) );
					clientdeliverynotespeccharge.setClientDeliveryNote( cdn );
					clientdeliverynotespeccharge.setSpecialCharge( new SpecialCharge( rs.getLong( 2 ) ) ); 
					genericLoadInfo( clientdeliverynotespeccharge.getSpecialCharge() );
					clientdeliverynotespeccharge.setPrice( rs.getDouble( 4 ) );
					clientdeliverynotespeccharge.setQuantity( rs.getInt( 5 ) );
					
					// When the category charge is overruled ("Y"), its start date and old and new
					// amounts are copied onto the special charge. Otherwise the line is flagged to
					// take its price from the customer special charge price.
					long specialChargeID = rs.getLong( 6 );
					if ( !rs.wasNull() ) {
						String overrulled = rs.getString( 7 );
						if ( overrulled != null && "Y".equals( overrulled ) ) {
							clientdeliverynotespeccharge.getSpecialCharge().setStartDate( rs.getDate( 8 ) );
							clientdeliverynotespeccharge.getSpecialCharge().setOldAmount( rs.getDouble( 9 ) );
							clientdeliverynotespeccharge.getSpecialCharge().setNewAmount( rs.getDouble( 10 ) );
						}
						else {
							clientdeliverynotespeccharge.setPriceFromCustomerSpecialChargePrice( true );
						}
					}

					lines.add( clientdeliverynotespeccharge );
				}
				// Each note's result set is closed before the statement is executed again; the
				// last one is also covered by the finally block.
				rs.close();
			}
			return lines;
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( rs , stmt );
		}
		return null;
	}

	/**
	 * Runs one update per list element and skips elements without an invoice line. Every updated
	 * row gets the same timestamp, taken once before the loop. A null or empty list returns before
	 * anything is prepared.
	 */
	@Override
	public void setLinesToInvoiced( List clDelNoteSpChLines )
											throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		Timestamp timestamp = new Timestamp( System.currentTimeMillis() );
		try {
			if( clDelNoteSpChLines == null || clDelNoteSpChLines.isEmpty() )
				return;
			String sqlStatement = 
				"update CLIENTDELIVERYNOTESPECCHARGE " +
						"set " +
						"INVOICELINE_ID = ?, " +
						"PRICE = ?, " +
						"SYSTEMUSER_ID = ?, " +
						"TIMESTAMP = ? " +
						"where CLIENTDELNOTESPECCHARGE_ID = ? ";
			stmt = con.prepareStatement( sqlStatement );
			Iterator it = clDelNoteSpChLines.iterator();
			while( it.hasNext() ) {
				ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) it.next();
				if( clientdeliverynotespeccharge.getInvoiceLine() != null ) {
					stmt.setLong( 1 , clientdeliverynotespeccharge.getInvoiceLine().getID() );
					stmt.setDouble( 2 , clientdeliverynotespeccharge.getPrice() );
					stmt.setLong( 3 , getSysUserID() );
					stmt.setTimestamp( 4 , timestamp );
					stmt.setLong( 5 , clientdeliverynotespeccharge.getID() );
					
					stmt.executeUpdate();
				}
			}
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( stmt );
		}
	}
	
	/**
	 * Finds rows by the pair of delivery note ID and special charge ID rather than by row ID, so
	 * every row matching that pair is overwritten. It returns without doing anything when the
	 * object, its special charge or its note is missing.
	 */
	@Override
	public void updateClientDelivNoteSpecCharge( ClientDeliveryNoteSpecCharge po )
	throws ServerArchipelException {
		if( ( po == null ) || ( po.getSpecialCharge() == null ) || ( po.getClientDeliveryNote() == null ) ) 
			return;
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "update CLIENTDELIVERYNOTESPECCHARGE set QUANTITY = ?, PRICE = ?, PRICEONDELNOTE = ?, INVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTDELIVERINOTE_ID = ? and SPECIALCHARGE_ID = ?";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setInt( 1, po.getQuantity() );
			stmt.setDouble( 2, po.getPrice() );
			if( po.getPriceOnDelNote() == null )
				stmt.setNull( 3, java.sql.Types.NUMERIC );
			else
				stmt.setDouble( 3, po.getPriceOnDelNote() );
			if( po.getInvoiceLine() == null )
				stmt.setNull( 4, java.sql.Types.NUMERIC );
			else
				stmt.setLong( 4, po.getInvoiceLine().getID() );
			
			stmt.setLong( 5, getSysUserID() );
			stmt.setTimestamp( 6 , new java.sql.Timestamp( System.currentTimeMillis() ) );
			stmt.setLong( 7, po.getClientDeliveryNote().getID() );
			stmt.setLong( 8, po.getSpecialCharge().getID() );
			
			stmt.executeUpdate();
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( stmt );
		}
	}
	
	/**
	 * Looks up the row ID for the same note and special charge pair as
	 * updateClientDelivNoteSpecCharge. It returns the first match, or -1 when an input is missing
	 * or no row exists.
	 */
	@Override
	public long getUnique( ClientDeliveryNoteSpecCharge po )
    throws ServerArchipelException {
		if( ( po == null ) || ( po.getSpecialCharge() == null ) || ( po.getClientDeliveryNote() == null ) ) 
			return -1;
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select CLIENTDELNOTESPECCHARGE_ID from CLIENTDELIVERYNOTESPECCHARGE where CLIENTDELIVERINOTE_ID = ? and SPECIALCHARGE_ID = ?";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong( 1, po.getClientDeliveryNote().getID() );
			stmt.setLong( 2, po.getSpecialCharge().getID() );
			
			rs = stmt.executeQuery();
			if( rs.next() ) 
				return rs.getLong( 1 );
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( stmt );
		}
		return -1;
	}
	
	/**
	 * Returns the charge only if its special charge is also listed among the category charges of
	 * the note's client. The query links the note to CLIENTBILLINGINFO through CLIENT_LINK_ID,
	 * then to CLIENTINVOICECATEGORYCHARGE. It returns null when nothing matches; when several rows
	 * match, each overwrites the last, so the final row is returned.
	 */
	@Override
	public ClientDeliveryNoteSpecCharge getClientDeliveryNoteSpecialCharge( 
			long clientDeliveryNoteID , long specialChargeID ) 
	throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ClientDeliveryNoteSpecCharge clientDeliveryNoteSpecCharge = null;
		try {
			String sqlStatement = 
				"select CDNSC.CLIENTDELNOTESPECCHARGE_ID,\r\n" + 
				"       CDNSC.QUANTITY,\r\n" + 
				"       CDNSC.PRICE,\r\n" + 
				"       CDNSC.PRICEONDELNOTE\r\n" + 
				"  from CLIENTDELIVERYNOTE           CDN,\r\n" + 
				"       CLIENTDELIVERYNOTESPECCHARGE CDNSC,\r\n" + 
				"       CLIENTBILLINGINFO            CBI,\r\n" + 
				"       CLIENTINVOICECATEGORYCHARGE  CICC,\r\n" + 
				"       SPECIALCHARGE                SC\r\n" + 
				" where CDN.CLIENTDELIVERYNOTE_ID = CDNSC.CLIENTDELIVERINOTE_ID\r\n" + 
				"   and CBI.CLIENT_ID = CDN.CLIENT_LINK_ID\r\n" + 
				"   and CBI.CLIENTINVOICECATEGORY_ID = CICC.CLIENTINVOICECATEGORY_ID\r\n" + 
				"   and CICC.SPECIALCHARGE_ID = CDNSC.SPECIALCHARGE_ID\r\n" + 
				"   and CICC.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID\r\n" + 
				"   and CDN.CLIENTDELIVERYNOTE_ID = ?\r\n" + 
				"   and CICC.SPECIALCHARGE_ID = ?";
			
			stmt = con.prepareStatement( sqlStatement );
			
			int index = 1;
			stmt.setLong( index++, clientDeliveryNoteID );
			stmt.setLong( index, specialChargeID );
			
			rs = stmt.executeQuery();
			while( rs.next() ) {
				// The column counter is reset for each row because it was advanced while binding
				// parameters.
				index = 1;
				clientDeliveryNoteSpecCharge = new ClientDeliveryNoteSpecCharge( rs.getLong( index++ ) );
				clientDeliveryNoteSpecCharge.setQuantity( rs.getInt( index++ ) );
				clientDeliveryNoteSpecCharge.setPrice( rs.getDouble( index++ ) );
				clientDeliveryNoteSpecCharge.setPriceOnDelNote( rs.getDouble( index ) );
			}
		}
		catch ( Exception e ) {
			ExceptionHandlerServer.handle( e );
		}
		finally {
			DbUtils.close( rs , stmt );
		}
		return clientDeliveryNoteSpecCharge;
	}
}
