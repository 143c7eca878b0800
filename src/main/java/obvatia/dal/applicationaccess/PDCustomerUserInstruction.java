/*
 * Maps customer user instructions to and from the CUSTOMERUSERINSTRUCTION table, together with
 * their descriptions and their per-screen child rows. The constructor gives the inherited
 * persistence base its insert, update, delete, single-row select and lock statements. The base
 * then works with loadInfo, create and store through those prepared statements, while
 * getCollection runs its own joined query. After a create or store, actionsAfterStorePO writes the
 * screen rows according to each one's flag, and loadDetails reads them back. Descriptions go
 * through the injected helper, which initialize binds to its description table once the bean is
 * built.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.CustomerUserInstruction;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.bl.applicationaccess.UserInstructionType;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerUserInstruction extends PersistenceDelegate<CustomerUserInstruction> implements IPDCustomerUserInstruction {
	/**
	 * Reads and writes the description texts keyed by an instruction's ID; used by getCollection,
	 * loadInfo and createOrStore alike.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDCustomerUserInstruction(final DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// The inherited statement fields are filled once here, so later create, store, remove,
		// load and lock calls use this table's SQL.
		CREATE 				= getSQLInsert();
		STORE 				= getSQLUpdate();
		REMOVE 				= getSQLDelete();
		LOAD 				= getSQLSelectOneRecord();		
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@PostConstruct
	public void initialize() {
		// Runs after injection, so the helper exists; it ties the helper to the description table
		// before any description is loaded or stored.
		pdDescriptionObject.initialize("CUSTOMERUSERINSTRUCTION_DESC");
	}

	@Override
	protected void actionsAfterStorePO(CustomerUserInstruction obj) throws ServerArchipelException {
		CustomerUserInstruction customerUserInstruction = obj;
		// Writes the pending screen changes; a null screen list writes nothing.
		storeAllScreens(customerUserInstruction, customerUserInstruction.getAllScreens());
	}

	@Override
	protected void actionsAfterCreatePO(CustomerUserInstruction obj)  throws ServerArchipelException {
		// Creation gets the same screen handling as an update, since each screen carries its own
		// insert, update or delete flag.
		actionsAfterStorePO(obj);
	}

	/**
	 * Gets a collection of objects.
	 * @param sc Criteria of selection
	 * @exception ServerArchipelException
	 * @return The collection of all the objects that match the select criteria
	 */
	@Override
	public ArrayList getCollection (SelectionCriteria sc) throws ServerArchipelException {

		Connection con 				= Transaction.getConnection();
		PreparedStatement stmt	= null;
		ResultSet rs						= null;
		ArrayList al 						= null;
		int index 							= 1;

		try {
			// The base query ends in "where 0=0", so any generated condition can be appended with
			// a leading AND.
			String sqlStatement = getSQLSelectAll();


			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null){
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			// Variables are bound only when a condition was added; with no condition the statement
			// has no placeholders.
			if (sqlWhere != null){
				doBindVariables(stmt, sc);
			}	


			rs = stmt.executeQuery();

			// The fetch size only sets the starting capacity; the list grows with each row read.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				// index restarts at 1 for every row, and columns are read in the select order of
				// getSQLSelectAll.
				index = 1;
				CustomerUserInstruction customeruserinstruction = new CustomerUserInstruction(rs.getLong(index++));  //CustomerUserInstruction_ID/0
				customeruserinstruction.setCustomer(new Customer(rs.getLong(index++)));            //Customer_ID/1
				// getLong returns 0 for SQL NULL, so wasNull is checked to keep no customer rather
				// than a customer with ID 0.
				if ( rs.wasNull() ){
					customeruserinstruction.setCustomer(null);
				}
				customeruserinstruction.setDateActive(rs.getDate(index++));  //DateActive/2
				customeruserinstruction.setDateInactive(rs.getDate(index++));  //DateInactive/3
				customeruserinstruction.setSystemUserID(rs.getLong(index++));  //SystemUser_ID/4
				customeruserinstruction.setTimestamp(rs.getTimestamp(index++));  //Timestamp/5
				// Descriptions come from a separate helper call for each row, using the ID read
				// from column 1.
				customeruserinstruction.setAllDescriptions( pdDescriptionObject.loadDescriptions(customeruserinstruction.getID()));

				customeruserinstruction.setEndDateAutoMsg(rs.getDate(index++));  //EndDateAutoMsg/6
				customeruserinstruction.setUserInstructionType(new UserInstructionType(rs.getLong(index++)));       //UserInstructionType_ID/7
				// The code and description in columns 9 and 10 are read into the type only when
				// the type ID in column 8 is not NULL.
				if ( rs.wasNull() ){
					customeruserinstruction.setUserInstructionType(null);
					index++;
				}
				else {
					customeruserinstruction.getUserInstructionType().setCode(rs.getString(index++));       //Code/8
					customeruserinstruction.getUserInstructionType().setDescription(rs.getString(index++));       //Description/9
				}

				al.add(customeruserinstruction);
			}
		}
		catch( Exception e ){
			// SQL and mapping errors both go to the shared handler; the result set and statement
			// are closed either way.
			ExceptionHandlerServer.handle( e );
		}
		finally{
			DbUtils.close(rs, stmt);
		}

		return al;  
	}

	/**
	 * loads a CustomerUserInstruction object with info from database.
	 * @param stmt The statement object
	 * @param po The object to be used to populate
	 */
	@Override
	public void loadInfo(PreparedStatement stmt,
			CustomerUserInstruction po) throws Exception{
		ResultSet rs 				= null;
		int index						= 1;
		CustomerUserInstruction customeruserinstruction = po;

		// LOAD has one placeholder, the instruction ID, which the passed object must already
		// carry.
		stmt.setLong(1, customeruserinstruction.getID());
		try{
			rs = stmt.executeQuery();


			if (rs.next()){
				// Column 1 is the ID already on the object, so reading starts at column 2.
				index = 2;
				long id2 = rs.getLong(index++);	
				if ( rs.wasNull() ){
					customeruserinstruction.setCustomer(null);
				}
				else{
					customeruserinstruction.setCustomer(new Customer(id2));
				}
				customeruserinstruction.setDateActive(rs.getDate(index++));  //DateActive/2
				customeruserinstruction.setDateInactive(rs.getDate(index++));  //DateInactive/3
				customeruserinstruction.setSystemUserID(rs.getLong(index++));  //SystemUser_ID/4
				customeruserinstruction.setTimestamp(rs.getTimestamp(index++));  //Timestamp/5
				customeruserinstruction.setAllDescriptions( pdDescriptionObject.loadDescriptions(customeruserinstruction.getID()));

				customeruserinstruction.setEndDateAutoMsg(rs.getDate(index++));  //EndDateAutoMsg/6
				// Unlike getCollection, only the type's ID is set here, since LOAD does not join
				// the type table for its code and description.
				id2 = rs.getLong(index++);
				if ( rs.wasNull() ){
					customeruserinstruction.setUserInstructionType(null);
				}
				else{
					customeruserinstruction.setUserInstructionType(new UserInstructionType(id2));
				}
			}
			else{  
				// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		finally{
			// Only the result set is closed here; the statement was passed in and is left open.
			DbUtils.close(rs);
		}
	}


	@Override
	public void loadDetails(CustomerUserInstruction po) throws ServerArchipelException {
		CustomerUserInstruction customeruserinstruction = po;

		// Screens are read separately from the main row, filtered by this instruction's ID.
		customeruserinstruction.setAllScreens(loadAllScreens(customeruserinstruction.getID()));
	}

	/**
	 * Creates or updates the entry in the database representing the object being passed in the parameter list.
	 * @param stmt
	 * @param po
	 * @param sysUserID 
	 * @param createOperation
	 * @return The PK of the created entry in the database, 0 when updating
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {

		long id    				= 0;
		int index 				= 1;
		CustomerUserInstruction customeruserinstruction = (CustomerUserInstruction)po;
		// Create binds a new ID as parameter 1 and moves on to 2; update leaves index at 1 because
		// its statement starts with CUSTOMER_ID. Create binds 1 ID, 2 customer up to 8 type;
		// update binds 1 customer up to 7 type, then 8 the WHERE ID.
		if (createOperation){
			try{
				id = getTableNextID(Transaction.getConnection(),"CUSTOMERUSERINSTRUCTION");
			}
			catch(Exception ex){
				// Any failure getting the next ID becomes an SQLException with the localized
				// message, without the cause attached.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The ID is set on the object before binding so the descriptions stored below use it.
			customeruserinstruction.setID(id);

			stmt.setLong(1, customeruserinstruction.getID());
			index++;
		}

		if( customeruserinstruction.getCustomer() == null ){
			stmt.setNull(index, Types.NUMERIC);
		}
		else{
			stmt.setLong(index, customeruserinstruction.getCustomer().getID());  //Customer_ID/1
		}
		index++;
		stmt.setDate(index++, customeruserinstruction.getDateActive());
		stmt.setDate(index++, customeruserinstruction.getDateInactive());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is always the current JVM time, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		stmt.setDate(index++, customeruserinstruction.getEndDateAutoMsg());

		// A type with ID 0 or less is written as NULL, the same as no type.
		if (customeruserinstruction.getUserInstructionType() != null && customeruserinstruction.getUserInstructionType().getID() > 0) {
			stmt.setLong(index++, customeruserinstruction.getUserInstructionType().getID());
		}
		else{
			stmt.setNull(index++, Types.NUMERIC);
		}

		if (!createOperation){
			stmt.setLong(index, po.getID());
		}

		int rows 	= stmt.executeUpdate();
		// An update that changes no row means no row has this ID and is reported as NO_DATA_FOUND;
		// a create is not checked.
		if (!createOperation && rows == 0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		// Descriptions are stored under the instruction ID after the main row, on both create and
		// update.
		pdDescriptionObject.storeDescriptions(customeruserinstruction.getID(), sysUserID, customeruserinstruction.getAllDescriptions());

		// On update id stays 0, so only a create returns the key.
		return id;
	}


	@Override
	public long create(PreparedStatement stmt, CustomerUserInstruction po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, CustomerUserInstruction po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	private static String getSQLSelectAll(){
		// The left outer join keeps instructions without a type; their code and description then
		// come back NULL.
		return "select CUI.CUSTOMERUSERINSTRUCTION_ID, CUI.CUSTOMER_ID, CUI.DATEACTIVE, \n"
		+" CUI.DATEINACTIVE, CUI.SYSTEMUSER_ID, CUI.TIMESTAMP, CUI.ENDDATEAUTOMSG, CUI.USERINSTRUCTIONTYPE_ID, \n"
		+" UIT.CODE, UIT.DESCRIPTION \n"
		+" from CUSTOMERUSERINSTRUCTION CUI \n"
		+" left outer join USERINSTRUCTIONTYPE UIT on CUI.USERINSTRUCTIONTYPE_ID = UIT.USERINSTRUCTIONTYPE_ID \n"
		+"where 0=0 ";
	}


	private static String getSQLSelectOneRecord(){
		return "select CUSTOMERUSERINSTRUCTION_ID, CUSTOMER_ID, DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP, ENDDATEAUTOMSG, USERINSTRUCTIONTYPE_ID from CUSTOMERUSERINSTRUCTION where CUSTOMERUSERINSTRUCTION_ID = ?";
	}

	private static String getSQLInsert (){
		// Placeholders for all eight columns, bound in this order by createOrStore on create.
		return "insert into CUSTOMERUSERINSTRUCTION (CUSTOMERUSERINSTRUCTION_ID, CUSTOMER_ID, DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP, ENDDATEAUTOMSG, USERINSTRUCTIONTYPE_ID ) values ( " + getParams(8) + " )";
	}

	private static String getSQLUpdate (){
		// The ID comes last, so createOrStore binds it after the seven data values.
		return "update CUSTOMERUSERINSTRUCTION set CUSTOMER_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, ENDDATEAUTOMSG = ?, USERINSTRUCTIONTYPE_ID = ? where CUSTOMERUSERINSTRUCTION_ID = ? ";
	}

	private static String getSQLDelete (){
		return "delete from CUSTOMERUSERINSTRUCTION where CUSTOMERUSERINSTRUCTION_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo (){
		// Locks the row until the transaction ends and returns the user who last changed it and
		// when.
		return "select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERUSERINSTRUCTION where CUSTOMERUSERINSTRUCTION_ID = ? for update ";
	}


	private ArrayList loadAllScreens(long customerUserInstructionID) throws ServerArchipelException{
		SelectionCriteria sc = new SelectionCriteria();
		// Selects the screen rows whose customerUserInstruction matches this ID.
		sc.addCondition("customerUserInstruction",1,Long.valueOf(customerUserInstructionID),9);
		return genericGetAll( sc, UserInstructionPerScreen.class );
	}

	private void storeAllScreens(CustomerUserInstruction customerUserInstruction, List<UserInstructionPerScreen> screens) throws ServerArchipelException {
		if (screens == null){
			return;
		}
		Iterator<UserInstructionPerScreen> it = screens.iterator();
		while ( it.hasNext() ){
			UserInstructionPerScreen uips = it.next();
			// The parent is set on each screen before it is written so the stored link points at
			// this instruction.
			uips.setCustomerUserInstruction(customerUserInstruction);
			// D = delete, I = insert, U = update
			switch ( uips.getDbFlag() ) {
			case 'D':{ 
				// A screen marked for deletion is removed by its own ID.
				genericRemove(uips.getID(), UserInstructionPerScreen.class);
				break;
			}
			case 'I':{
				genericCreate(uips);
				break;
			}
			case 'U':{
				genericStore(uips);
				break;
			}
			// Any other flag means no change, so the screen is skipped.
			default:                   
			}
		}
	}


	
	
    /**
     * Returns the db-column, related to a propery. Needed when creating criteria;
     */	 
    @Override
    public String getDBColumnByProperty(String property){
	   // Only these three names are known, matched exactly and case-sensitively; a null property
	   // throws NullPointerException.
	   if (property.equals("customer")){
		   return "CUSTOMER_ID";
	   }
	   else if (property.equals("dateInactive")){
		   return "DATEINACTIVE";
	   }
	   else if (property.equals("enddateAutoMsg")){
		   return "ENDDATEAUTOMSG";
	   }	   
	   else{
		   // Unknown names are rejected with IllegalArgumentException.
		   throw new IllegalArgumentException("Wrong property : " + property);
	   }
   }	
	
	
}//PDCustomerUserInstruction
