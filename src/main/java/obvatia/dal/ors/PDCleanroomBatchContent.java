package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDCleanCountDelivery;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for the content rows. The four collaborator fields below are read here but not
 * assigned anywhere in this class, so whatever sets them must do so before the report methods that
 * use them run.
 */
@Repository
final public class PDCleanroomBatchContent extends PersistenceDelegate<CleanroomBatchContent> implements IPDCleanroomBatchContent {
	/**
	 * Consulted only by getDTOCleanRoomBatchDetailFromRS in the packing view, once per row, to
	 * decide whether the customer's product, size and finishing method need sterilization.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	
	/**
	 * Used only in the count-out pass of getCleanroomBatchViewContents to fetch the charges of
	 * each merged row for the batch.
	 */
	private IPDCleanCountDelivery pdCleanCountDelivery;
	
	/**
	 * Supplies the flexible storage locations per batch, plant department and distribution point
	 * when the flexible storage module is present.
	 */
	private IPDFlexibleStorageLocation pdFlexibleStorageLocation;

	/**
	 * Answers the module check in getDTOCleanRoomBatchDetailFromRS that decides whether storage
	 * locations are loaded at all.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	

	/**
	 * Assigns the inherited SQL texts. CREATE and STORE must keep the placeholder order that
	 * createOrStore binds, and LOAD the column order that loadInfo reads, since those methods hold
	 * no column names of their own.
	 */
	public PDCleanroomBatchContent() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();		
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		// The SQL texts are built once per instance and used by the generic persistence base
		// class.
		LOCK_AND_GET_UPD_INFO = 
			getLockAndGetUpdateInfo();
	}

	/**
	 * Loads all content rows matching sc through the shared select text and maps each to a
	 * CleanroomBatchContent whose links are id-only objects; nothing linked is loaded. An empty
	 * match gives an empty list.
	 */
	public ArrayList<CleanroomBatchContent> getCollection(SelectionCriteria sc)
																		throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		ArrayList<CleanroomBatchContent> al = null;

		try {
			String sqlStatement = getSQLSelectAll();

			// A null where text means no criteria, and then no variables are bound either, so the
			// number of '?' marks and bound values always agree.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				// The select ends in "where 0=0", so criteria can always be appended with AND.
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			// to replace the BIND_VARIABLES
			if (sqlWhere != null) doBindVariables(stmt, sc);

			rs = stmt.executeQuery();

			// The fetch size is only a capacity hint. The list grows as rows are added.
			al = new ArrayList<CleanroomBatchContent>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;				
				// The columns are read strictly in the order of getSQLSelectAll. Adding or
				// reordering a column there shifts every read below.
				long id = rs.getLong(index++);
				
				CleanroomBatchContent cleanroombatchcontent = new CleanroomBatchContent(id);
				// Every link is an object holding only its id. The unique item is always built as
				// UniqueItemNonPool, whatever kind of item the row points at.
				cleanroombatchcontent.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));
				cleanroombatchcontent.setUniqueItem(new UniqueItemNonPool(rs.getLong(index++)));
				cleanroombatchcontent.setScanningWorkstation(new Workstation(rs.getLong(index++)));
				cleanroombatchcontent.setProductWeight(rs.getDouble(index++));
				long cleanroomBatchContentID = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull decides between a null reference and
				// a real link.
				if (rs.wasNull()) cleanroombatchcontent.setCleanroomBatchCustomer(null);
				else {
					cleanroombatchcontent.setCleanroomBatchCustomer(new CleanroomBatchCustomer(
							cleanroomBatchContentID));
				}
				// getString gives null for a NULL container, so no wasNull check is needed for
				// this column.
				cleanroombatchcontent.setCustomerContainer(rs.getString(index++));
				// The inscan link is wrapped without a NULL check, so a NULL column would give a
				// Scan with id 0 rather than a null reference.
				cleanroombatchcontent.setInscanRecord(new Scan(rs.getLong(index++)));
				long outscanRecordID = rs.getLong(index++);
				if (rs.wasNull()) cleanroombatchcontent.setOutscanRecord(null);
				else cleanroombatchcontent.setOutscanRecord(new Scan(outscanRecordID));
				// id is reused for the sterilization run, and its value is ignored unless the
				// column is non-null.
				id = rs.getLong(index++);
				if (!rs.wasNull()) {
					cleanroombatchcontent.setSterilizationRun(new SterilizationRun(id));
				}
				java.sql.Date sterilizationDate = rs.getDate(index++);
				if (rs.wasNull()) cleanroombatchcontent.setRequiredSterilizationDate(null);
				else cleanroombatchcontent.setRequiredSterilizationDate(sterilizationDate);
				// The last change user and time are read back, so the object carries the stamp
				// that createOrStore wrote.
				cleanroombatchcontent.setSystemUserID(rs.getLong(index++));
				cleanroombatchcontent.setTimestamp(rs.getTimestamp(index++));
				al.add(cleanroombatchcontent);
			}
		}
		catch (Exception e) {
			// Any failure, including a mapping error, goes to the handler. If it returns, the
			// result is null when the failure came before the list was created, or the rows read
			// so far otherwise.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {DbUtils.close(rs, stmt);}
			catch (Exception e) {ExceptionHandlerServer.handle(e);}
		}
		// al stays null when an exception is handled before the query runs.
		return al;
	}
	
	
	
	/**
	 * Loads content rows with display data for the treatment view, filtered by sc: the item
	 * primary id, customer name, last wearer, product, size and finishing method codes and
	 * descriptions, and the workstation code. Descriptions come in the session language.
	 */
	public ArrayList<CleanroomBatchContent> getCollectionForTreatmentBatchContent(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		ArrayList<CleanroomBatchContent> al = null;
		
		// The language is read before the try block, so a missing session fails outside the
		// exception handler.
		long languageID = getSession().getCurrentLanguage().getID();

		try {
			// Outer joins keep items without a nonpool record, wearer, customer or finishing
			// method, while product, size and workstation are inner joins that drop rows lacking
			// them. The description subselects get the language id as literal text, so they add no
			// '?' marks.
			String sqlStatement = " select cbc.cleanroombatchcontent_id, \n" + 
					"       cbc.cleanroombatch_id,\n" + 
					"       cbc.uniqueitem_id,\n" + 
					"       ui.primaryid,\n" + 
					"       c.customer_id,\n" + 
					"       c.name,\n" + 
					"       we.weareremployment_id,\n" + 
					"       w.fullname,\n" +
					"      p.product_id,\n" +
					"      p.code,\n" +
					PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(languageID)) + "," +
					"       sd.sizedefinition_id,\n" +
					"      sd.code,\n" +
				    PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", 
								String.valueOf(languageID)) + "," +
					"       fm.finishingmethod_id,\n" +
					"      fm.code,\n" +
					PersistenceDelegate.getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", 
								String.valueOf(languageID)) + "," +
					"        cbc.scanningworkstation_id,\n" + 
					"       ws.code,\n" + 
					"       cbc.sterilizationrun_id,\n" + 
					"       cbc.systemuser_id,\n" + 
					"       cbc.timestamp\n" + 
					"  from cleanroombatchcontent cbc, \n" + 
					"       uniqueitem ui\n" + 
					"          left outer join uniqueitemnonpool uinp\n" + 
					"               left outer join weareremployment we \n" + 
					"                    left outer join wearer w on w.wearer_id = we.wearer_id\n" + 
					"               on we.weareremployment_id = uinp.weareremployment_id\n" + 
					"          on uinp.uniqueitem_id = ui.uniqueitem_id and ui.poolitem = ?\n" + 
					"          left outer join customer c on c.customer_id = ui.relatedcustomer_id\n" +
					"          left outer join finishingmethod fm on fm.finishingmethod_id = ui.finishingmethod_id, \n" +
					"       workstation ws, \n" +
					"       product p, \n" +
					"       sizedefinition sd\n" +
					" where cbc.uniqueitem_id = ui.uniqueitem_id\n" + 
					" and cbc.scanningworkstation_id = ws.workstation_id\n" +
					" and ui.product_id = p.product_id\n" +
					" and ui.sizedefinition_id = sd.sizedefinition_id\n";
					
			// Criteria are appended after the fixed join conditions and, in the SQL text, after
			// the single poolitem placeholder, which is why they bind from position 2 onward.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);
			// The first placeholder is ui.poolitem in the outer join condition and receives 2. As
			// a result, the criteria binds start at position 2.
			stmt.setInt(1, 2);

			// to replace the BIND_VARIABLES
			if (sqlWhere != null) doBindVariables(2, stmt, sc);

			rs = stmt.executeQuery();

			al = new ArrayList<CleanroomBatchContent>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;				
				long id = rs.getLong(index++);
				
				CleanroomBatchContent cleanroombatchcontent = new CleanroomBatchContent(id);
				cleanroombatchcontent.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));
				// A UniqueItemNonPool is built for every row. When the outer join finds no nonpool
				// record, the wearer columns simply come back NULL.
				UniqueItem ui = new UniqueItemNonPool(rs.getLong(index++));
				// set the primary id
				ui.setPrimaryID(rs.getString(index++));
				// set the customer name
				ui.setRelatedCustomer(new Customer(rs.getLong(index++)));
				// The customer columns are read without a NULL check, so an item with no related
				// customer gets a Customer with id 0 and a null name rather than no customer.
				ui.getRelatedCustomer().setName(rs.getString(index++));
				// set the wearer
				ui.setLastWearerEmpLink(new WearerEmploymentLink(rs.getLong(index++)));
				// The wearer link is built the same way: without a wearer employment it has id 0
				// and a null wearer name.
				ui.getLastWearerEmpLink().setWearerName(rs.getString(index++));
				// set product
				ui.setProduct(new Product(rs.getLong(index++)));
				// Product code and description are always present, because product is an inner
				// join.
				ui.getProduct().setCode(rs.getString(index++));
				ui.getProduct().setDescription(rs.getString(index++));
				// set size definition
				ui.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				ui.getSizeDefinition().setCode(rs.getString(index++));
				ui.getSizeDefinition().setDescription(rs.getString(index++));
				// set finishing method
				long fmId = rs.getLong(index++);
				// The code and description columns are always selected, so when the id is NULL
				// they are skipped by advancing index by two, and every later read stays on its
				// column. Example: with the id at column 15 NULL, the workstation id is still read
				// from column 18.
				if (!rs.wasNull()) {
					ui.setFinishingMethod(new FinishingMethod(fmId));
					ui.getFinishingMethod().setCode(rs.getString(index++));
					ui.getFinishingMethod().setDescription(rs.getString(index++));
				}
				else index += 2;
				// set unique item
				cleanroombatchcontent.setUniqueItem(ui);
				
				cleanroombatchcontent.setScanningWorkstation(new Workstation(rs.getLong(index++)));
				// The workstation is an inner join, so its code is present on every returned row.
				cleanroombatchcontent.getScanningWorkstation().setCode(rs.getString(index++));
			
				// The comment names the column. A NULL is detected through wasNull, since getLong
				// returns 0.
				long srid = rs.getLong(index++); // sterilizationrun_id
				// Unlike getCollection, a missing run is not left unset but becomes
				// SterilizationRun(-1), so every returned row carries a non-null run object.
				if (!rs.wasNull()) {
					cleanroombatchcontent.setSterilizationRun(new SterilizationRun(srid));
				} else
					cleanroombatchcontent.setSterilizationRun(new SterilizationRun(-1));
				
				cleanroombatchcontent.setSystemUserID(rs.getLong(index++));
				cleanroombatchcontent.setTimestamp(rs.getTimestamp(index++));
				al.add(cleanroombatchcontent);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {DbUtils.close(rs, stmt);}
			catch (Exception e) {ExceptionHandlerServer.handle(e);}
		}
		return al;
	}
	
	

	/**
	 * Fills an already constructed object from the LOAD statement that the caller prepared and
	 * owns. Only the result set is closed here, and every failure propagates instead of going to
	 * the handler.
	 */
	public void loadInfo(PreparedStatement stmt,
			CleanroomBatchContent cleanroombatchcontent) throws Exception {

		int index = 1;
		ResultSet rs = null;

		try {
			// Only the id is bound, matching the single '?' of getSQLSelectOneRecord.
			stmt.setLong(index++, cleanroombatchcontent.getID());

			rs = stmt.executeQuery();

			// An absent row is reported as an SQLException carrying the NO_DATA_FOUND code instead
			// of leaving the object unchanged.
			if (!rs.next())
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 is the id already bound as the parameter, so reading starts at column 2.
			index = 2;
			// From here the reads mirror getCollection column for column, except that a NULL
			// sterilization run is set to null explicitly.
			cleanroombatchcontent.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));
			cleanroombatchcontent.setUniqueItem(new UniqueItemNonPool(rs.getLong(index++)));
			cleanroombatchcontent.setScanningWorkstation(new Workstation(rs.getLong(index++)));
			cleanroombatchcontent.setProductWeight(rs.getDouble(index++));
			long cleanroomBatchCustomerID = rs.getLong(index++);
			if (rs.wasNull()) cleanroombatchcontent.setCleanroomBatchCustomer(null);
			else cleanroombatchcontent.setCleanroomBatchCustomer(new CleanroomBatchCustomer(
					cleanroomBatchCustomerID));
			cleanroombatchcontent.setCustomerContainer(rs.getString(index++));
			cleanroombatchcontent.setInscanRecord(new Scan(rs.getLong(index++)));
			long outscanRecordID = rs.getLong(index++);
			if (rs.wasNull()) cleanroombatchcontent.setOutscanRecord(null);
			else cleanroombatchcontent.setOutscanRecord(new Scan(outscanRecordID));
			long id = rs.getLong(index++);
			if (rs.wasNull()) cleanroombatchcontent.setSterilizationRun(null);
			else cleanroombatchcontent.setSterilizationRun(new SterilizationRun(id));
			java.sql.Date sterilizationDate = rs.getDate(index++);
			if (rs.wasNull()) cleanroombatchcontent.setRequiredSterilizationDate(null);
			else cleanroombatchcontent.setRequiredSterilizationDate(sterilizationDate);
			cleanroombatchcontent.setSystemUserID(rs.getLong(index++));
			cleanroombatchcontent.setTimestamp(rs.getTimestamp(index++));
		}
		finally {
			// The statement is left open for the caller that prepared it.
			DbUtils.close(rs);		
		}
	}

	public void loadDetails(CleanroomBatchContent cleanroombatchcontent)
	throws ServerArchipelException {

		// Only the referenced unique item is loaded in full. The other links keep their id-only
		// objects.
		genericLoadInfo(cleanroombatchcontent.getUniqueItem(), UniqueItem.class);
	}

	/**
	 * The parameter order matches getSQLInsert on create and getSQLUpdate on store. The id comes
	 * first on create and last, after the timestamp, on update.
	 */
	public long createOrStore(PreparedStatement stmt, 
			CleanroomBatchContent cleanroombatchcontent, long sysUserID,
			boolean createOperation) throws Exception {

		long id = 0;
		int rows;
		int index = 1;

		if (createOperation) {
			// A new id is taken from the table sequence only for create. Store keeps the existing
			// id and returns 0.
			try {
				id = getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHCONTENT");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The id is placed on the object before the insert runs, so after a failed insert the
			// object still carries the new sequence value.
			cleanroombatchcontent.setID(id);
			stmt.setLong(index++, cleanroombatchcontent.getID());
		}

		// The batch, unique item and workstation links are dereferenced without checks, so all
		// three must be set. A null link throws NullPointerException before anything is written.
		stmt.setLong(index++, cleanroombatchcontent.getCleanroomBatch().getID());
		stmt.setLong(index++, cleanroombatchcontent.getUniqueItem().getID());
		stmt.setLong(index++, cleanroombatchcontent.getScanningWorkstation().getID());
		// productWeight is a primitive double, so it is always written as a number and never as
		// NULL.
		stmt.setDouble(index++, cleanroombatchcontent.getProductWeight());
		// Optional links are written as NULL of the matching SQL type when the object reference is
		// null.
		if (cleanroombatchcontent.getCleanroomBatchCustomer() == null) stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, cleanroombatchcontent.getCleanroomBatchCustomer().getID());
		if (cleanroombatchcontent.getCustomerContainer() == null) stmt.setNull(index++, Types.VARCHAR);
		else stmt.setString(index++, cleanroombatchcontent.getCustomerContainer());
		if (cleanroombatchcontent.getInscanRecord() == null) stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, cleanroombatchcontent.getInscanRecord().getID());
		if (cleanroombatchcontent.getOutscanRecord() == null) stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, cleanroombatchcontent.getOutscanRecord().getID());
		if (cleanroombatchcontent.getSterilizationRun() == null) stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, cleanroombatchcontent.getSterilizationRun().getID());
		if (cleanroombatchcontent.getRequiredSterilizationDate() == null) stmt.setNull(index++, Types.DATE);
		else stmt.setDate(index++, cleanroombatchcontent.getRequiredSterilizationDate());
		stmt.setLong(index++, sysUserID);
		// The timestamp is always the current server time, and any timestamp on the object is
		// ignored.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// On create the id takes placeholder 1 and the twelve fields take 2 to 13, matching
		// getParams(13). On update the twelve fields take 1 to 12 and the id goes to 13 in the
		// WHERE.
		if(!createOperation) stmt.setLong(index++, cleanroombatchcontent.getID());

		// For an insert the row count is not checked, and a failure surfaces as the SQLException
		// thrown by executeUpdate.
		rows = stmt.executeUpdate();

		if (!createOperation) {
			// An update that touches no row raises NO_DATA_FOUND, so storing a deleted record
			// fails instead of passing silently.
			if (rows == 0) {
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}

		return id;
	}
	
	/**
	 * Inserts the object with a fresh id taken inside createOrStore and returns that id.
	 */
	public long create(PreparedStatement stmt,
			CleanroomBatchContent cleanroombatchcontent, long sysUserID) throws Exception  {

		return createOrStore(stmt, cleanroombatchcontent, sysUserID, true);
	}

	/**
	 * Updates the row with the object's id and throws NO_DATA_FOUND when that row no longer
	 * exists.
	 */
	public void store(PreparedStatement stmt,
			CleanroomBatchContent cleanroombatchcontent, long sysUserID) throws Exception {

		createOrStore(stmt, cleanroombatchcontent, sysUserID, false);
	}

/**
 * Counts the content rows of one batch. batch must not be null, because its id is read for the
 * bind.
 */
public int countBatchContent(CleanroomBatch batch) throws ServerArchipelException {
		
		String sql = 
			"SELECT COUNT(*) FROM CLEANROOMBATCHCONTENT CBC WHERE CBC.CLEANROOMBATCH_ID = ?";
	
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, batch.getID());
			rs = stmt.executeQuery();
			// COUNT(*) always yields a row, so the no-row branch only guards the API. An SQL error
			// is handled and reported as 0.
			if (!rs.next()) return 0;
			return rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Returns a list of flags for one cleanroom batch content item
	 */
	public List<Flag> getFlagsForCleanroomBatchContent(CleanroomBatchContent cbc) throws SQLException{

		// Returns an empty list, never null, when the item has no flags. There is no catch here,
		// so SQL errors reach the caller after the statement is closed.
		List<Flag> flags = new ArrayList<Flag>();
		// Flags hang off the unique item, so a content row without a unique item yields no flags.
		String sql = 	
				"SELECT F.FLAG_ID, F.CODE" + "\n" +
				"  FROM UNIQUEITEMFLAG UIF, UNIQUEITEM UI, FLAG F, CLEANROOMBATCHCONTENT CBC" + "\n" + 	
				" WHERE UIF.Uniqueitem_Id = UI.UNIQUEITEM_ID" + "\n" +
				"   AND F.FLAG_ID = UIF.FLAG_ID" + "\n" +
				"   AND CBC.Uniqueitem_Id = UI.Uniqueitem_Id" + "\n" + 
				"   AND CBC.CLEANROOMBATCHCONTENT_ID = ?";
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Flag flag = null;	
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, cbc.getID());
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Each flag gets only its id and code, and nothing else is loaded.
				flag = new Flag(rs.getLong(1));
				flag.setCode(rs.getString(2));
				flags.add(flag);
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
		return flags;
	}

	/**
	 * This method returns the column(s) that references the DB column that 
	 * maps the property provided
	 * @return column(s)
	 */	
	public String getDBColumnByProperty(String property) {
		// Only these three properties can be used in selection criteria. Any other property name
		// throws IllegalArgumentException.
		if (property.equals("CLEANROOMBATCH")) return "CLEANROOMBATCH_ID";
		else if (property.equals("UNIQUEITEM")) return "UNIQUEITEM_ID";
		else if (property.equals("CLEANROOMBATCHCUSTOMER")) return "CLEANROOMBATCHCUSTOMER_ID";
		else throw new IllegalArgumentException("Wrong property : " + property);			
	}


	/**
	 * Thirteen columns in the exact order getCollection reads them. This list and that mapping
	 * must change together.
	 */
	private static String getSQLSelectAll() {
		return 
			" select CLEANROOMBATCHCONTENT_ID," +
			" CLEANROOMBATCH_ID," +
			" UNIQUEITEM_ID," +
			" SCANNINGWORKSTATION_ID, " +
			" PRODUCTWEIGHT," +
			" CLEANROOMBATCHCUSTOMER_ID," +
			" CUSTOMERCONTAINER," +
			" INSCANRECORD_ID," +
			" OUTSCANRECORD_ID," +
			" STERILIZATIONRUN_ID," +
			" REQUIREDSTERILIZATIONDATE," +
			" SYSTEMUSER_ID," +
			" TIMESTAMP " + 
			" from CLEANROOMBATCHCONTENT " +
			" where 0=0";
	}


	/**
	 * The same thirteen columns as getSQLSelectAll, but for one id. loadInfo binds that id and
	 * starts reading at column 2.
	 */
	private static String getSQLSelectOneRecord() {
		return 
			" select CLEANROOMBATCHCONTENT_ID," +
			" CLEANROOMBATCH_ID," +
			" UNIQUEITEM_ID," +
			" SCANNINGWORKSTATION_ID," +
			" PRODUCTWEIGHT," +
			" CLEANROOMBATCHCUSTOMER_ID," +
			" CUSTOMERCONTAINER," +
			" INSCANRECORD_ID," +
			" OUTSCANRECORD_ID," +
			" STERILIZATIONRUN_ID," +
			" REQUIREDSTERILIZATIONDATE," +
			" SYSTEMUSER_ID," +
			" TIMESTAMP " + 
			" from CLEANROOMBATCHCONTENT " +
			" where CLEANROOMBATCHCONTENT_ID = ? ";
	}


	/**
	 * Thirteen columns and thirteen placeholders. createOrStore binds the id first and then the
	 * twelve data columns in this order.
	 */
	private static String getSQLInsert() {
		return 
			" insert into CLEANROOMBATCHCONTENT " +
			" (CLEANROOMBATCHCONTENT_ID, CLEANROOMBATCH_ID, UNIQUEITEM_ID, SCANNINGWORKSTATION_ID, PRODUCTWEIGHT, CLEANROOMBATCHCUSTOMER_ID, CUSTOMERCONTAINER," +
			" INSCANRECORD_ID, OUTSCANRECORD_ID,  STERILIZATIONRUN_ID, REQUIREDSTERILIZATIONDATE, SYSTEMUSER_ID, TIMESTAMP ) " +
			" values ( "
			+ getParams(13)
			+ " )";
	}


	/**
	 * Twelve set columns followed by the id in the WHERE, which createOrStore binds last.
	 */
	private static String getSQLUpdate() {
		return 
			" update CLEANROOMBATCHCONTENT " +
			" set " +
			" CLEANROOMBATCH_ID = ?, UNIQUEITEM_ID = ?, SCANNINGWORKSTATION_ID = ?, PRODUCTWEIGHT = ?, "
			+ "CLEANROOMBATCHCUSTOMER_ID = ?, CUSTOMERCONTAINER = ?, INSCANRECORD_ID = ?, OUTSCANRECORD_ID = ?, STERILIZATIONRUN_ID = ?, "
			+ "REQUIREDSTERILIZATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			" where CLEANROOMBATCHCONTENT_ID = ? ";
	}


	/**
	 * Deletes a single row by its id.
	 */
	private static String getSQLDelete() {
		return " delete from CLEANROOMBATCHCONTENT where CLEANROOMBATCHCONTENT_ID = ? ";
	}

	/**
	 * Locks the row with FOR UPDATE and returns its last user and timestamp. The lock lasts until
	 * the transaction of the connection ends.
	 */
	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP" +
			" from CLEANROOMBATCHCONTENT where CLEANROOMBATCHCONTENT_ID = ? for update ";
	}
	
	/**
	 * Builds the batch summary, one row per customer, department, distribution point, delivery
	 * date, batch customer status, parent product and finishing method. Each row carries count in,
	 * count out, scan in and scan out, plus totals over all batches for the same distribution
	 * point and delivery date.
	 */
	public List<DTOCleanroomBatchDetails> getCleanroomBatchSummary(long cleanroomBatchID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<DTOCleanroomBatchDetails> al = null;

		try {
			// The inner union has five branches, each filling one counter and zeroing the rest:
			// count out from count content joined to deliveries, count out from deliveries alone,
			// count in from count content, scan in from content rows with an inscan, and scan out
			// from rows with an outscan. The outer query groups and sums, so each group gets all
			// four counters. UNION, not UNION ALL, collapses identical branch rows, so when the
			// first two branches yield the same count-out row it is summed once.
			String sqlStatement = 
				"select products.customerid,\n" + 
				"       products.customerno,\n" + 
				"       products.customername,\n" + 
				"       products.departid,\n" + 
				"       products.departnumber,\n" + 
				"       products.departdescr,\n" + 
				"       products.distrpointid,\n" + 
				"       products.distrpointnumber,\n" + 
				"       products.distrpointdesc,\n" + 
				"       products.deldate,\n" + 
				"       products.crbcuststatus,\n" + 
				"       products.parentid,\n" + 
				"       products.parentprodcode,\n" + 
				"       products.parentproddesc,\n" + 
				"       products.finishmethid,\n" + 
				"       products.finishmethcode,\n" + 
				"       products.finishmethdesc,\n" +
				"       sum(products.countin),\n" +
				"       sum(products.COUNTOUT),\n" +
				"       sum(scanin),\n" +
				"       sum(scanout)\n" +  
				"  from (select CUSTL.CUSTOMER_ID           customerid,\n" + 
				"               CUSTL.CUSTOMERNUMBER customerno,\n" +
				"               CUSTL.NAME customername,\n" + 
				"                D.DEPARTMENT_ID departid,\n" + 
				"               D.DEPARTMENTNUMBER departnumber,\n" + 
				"               D.DESCRIPTION departdescr,\n" + 
				"               DPL.DISTRIBUTIONPOINT_ID    distrpointid,\n" + 
				"               DPL.DISTRIBUTIONPOINTNUMBER distrpointnumber,\n" +
				"               DPL.DESCRIPTION distrpointdesc,\n" + 
				"               CRBCUST.DELIVERYDATE        deldate,\n" + 
				"               CRBCUST.CRBCUSTOMERSTATUS        crbcuststatus,\n" + 
				"               P.PARENTPRODUCT_ID PARENTID,\n" + 
				"               PP.CODE parentprodcode,\n" + 
				"               (select DESCRIPTION\n" +
				"                  from PRODUCT_DESC\n" + 
				"                 where PRODUCT_DESC.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"                   and LANGUAGE_ID = ?)  parentproddesc,\n" +
				"               \n" +
				"               FM.FINISHINGMETHOD_ID finishmethid,\n" +
				"               FM.CODE finishmethcode,\n" + 
				"               (select DESCRIPTION\n" + 
				"                  from FINISHINGMETHOD_DESC\n" + 
				"                 where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID =\n" + 
				"                       FM.FINISHINGMETHOD_ID\n" + 
				"                   and LANGUAGE_ID = ?) finishmethdesc,\n" + 				
				"              \n" + 
				"               0 countin,\n" +
				"               CCD.QUANTITY COUNTOUT,\n" +
				"               0 scanin,\n" +
				"               0 scanout\n" +
				"          from CLEANROOMBATCHCOUNTCONTENT CBCONT\n" + 
				"          join CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
				"            on CBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"               CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"          join DISTRIBUTIONPOINT_LINK DPL\n" + 
				"            on CRBCUST.DISTRIBUTIONPOINT_LINK_ID =\n" + 
				"               DPL.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"          join DEPARTMENT_LINK D\n" +
				"            on DPL.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" +
				"          join CUSTOMER_LINK CUSTL\n" + 
				"            on D.CUSTOMER_LINK_ID = CUSTL.CUSTOMER_LINK_ID\n" + 
				"          join PRODUCT P\n" + 
				"            on CBCONT.PRODUCT_LINK_ID = P.PRODUCT_ID\n" + 
				"          join PRODUCT PP\n" + 
				"            on PP.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"        \n" + 
				"          join FINISHINGMETHOD FM\n" + 
				"            on FM.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID\n" + 
				"          join CLEANCOUNTDELIVERY CCD\n" + 
				"            on CCD.DISTRIBUTIONPOINT_ID = DPL.DISTRIBUTIONPOINT_ID\n" + 
				"           and CCD.DELIVERYDATE = CRBCUST.DELIVERYDATE\n" + 
				"           and CCD.PRODUCT_ID = P.PRODUCT_ID\n" + 
				"           and CCD.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID\n" + 
				"         where CRBCUST.CLEANROOMBATCH_ID = ?\n" + 
				"           and CCD.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID\n" + 
				"         group by CUSTL.CUSTOMER_ID,\n" + 
				"                  CUSTL.CUSTOMERNUMBER,\n" +
				"                  CUSTL.NAME,\n" + 
				"                  DPL.DISTRIBUTIONPOINT_ID,\n" + 
				"                  DPL.DISTRIBUTIONPOINTNUMBER,\n" +
				"                  DPL.DESCRIPTION,\n" + 
				"                  CRBCUST.DELIVERYDATE,\n" + 
				"                  CRBCUST.CRBCUSTOMERSTATUS,\n" + 
				"                  PP.CODE,\n" +
				"                  P.PARENTPRODUCT_ID,\n" + 
				"                  FM.CODE,\n" + 
				"                  FM.FINISHINGMETHOD_ID,\n" + 
				"                  D.DEPARTMENT_ID,\n" + 
				"                  D.DEPARTMENTNUMBER,\n" + 
				"                  D.DESCRIPTION,\n" + 
				"                  CCD.QUANTITY\n" + 
				"        union\n" +
				"        select CUSTL.CUSTOMER_ID customer1,\n" + 
				"               CUSTL.CUSTOMERNUMBER,\n" +
				"               CUSTL.NAME,\n" + 
				"                DEPL.DEPARTMENT_ID,\n" + 
				"               DEPL.DEPARTMENTNUMBER,\n" + 
				"               DEPL.DESCRIPTION,\n" + 
				"               DPL.DISTRIBUTIONPOINT_ID,\n" +
				"               DPL.DISTRIBUTIONPOINTNUMBER,\n" + 
				"               DPL.DESCRIPTION,\n" + 
				"               CRBCUST.DELIVERYDATE,\n" + 
				"               CRBCUST.CRBCUSTOMERSTATUS        crbcuststatus,\n" + 
				"               P.PARENTPRODUCT_ID PARENTID,\n" + 
				"               PP.CODE,\n" +
				"               (select DESCRIPTION\n" + 
				"                  from PRODUCT_DESC\n" + 
				"                 where PRODUCT_DESC.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 
				"               FM.FINISHINGMETHOD_ID,\n" + 
				"               FM.CODE,\n" + 
				"               (select DESCRIPTION\n" + 
				"                  from FINISHINGMETHOD_DESC\n" + 
				"                 where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID =\n" + 
				"                       FM.FINISHINGMETHOD_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 	
				"              \n" + 
				"               0 countin,\n" +
				"               sum(CCD.QUANTITY) COUNTOUT,\n" +
				"               0 scanin,\n" +
				"               0 scanout\n" +
				"          from CLEANCOUNTDELIVERY     CCD,\n" +
				"               DISTRIBUTIONPOINT_LINK DPL,\n" + 
				"               PRODUCT                P,\n" + 
				"               FINISHINGMETHOD        FM,\n" + 
				"               CUSTOMER_LINK          CUSTL,\n" + 
				"               DEPARTMENT_LINK        DEPL,\n" + 
				"               CLEANROOMBATCHCUSTOMER CRBCUST,\n" + 
				"               PRODUCT                PP\n" + 
				"         where CCD.CLEANROOMBATCH_ID = ?\n" + 
				"           and CCD.DISTRIBUTIONPOINT_ID = DPL.DISTRIBUTIONPOINT_ID\n" + 
				"           and CCD.PRODUCT_ID = P.PRODUCT_ID\n" + 
				"           and CCD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\n" + 
				"           and DPL.DEPARTMENT_LINK_ID = DEPL.DEPARTMENT_LINK_ID\n" + 
				"           and DEPL.CUSTOMER_LINK_ID = CUSTL.CUSTOMER_LINK_ID\n" + 
				"           and CRBCUST.CLEANROOMBATCH_ID = CCD.CLEANROOMBATCH_ID\n" + 
				"           and CRBCUST.DISTRIBUTIONPOINT_LINK_ID =\n" + 
				"               DPL.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"           and CRBCUST.DELIVERYDATE = CCD.DELIVERYDATE\n" + 
				"           and PP.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"           and CCD.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID\n" + 
				"         group by CUSTL.CUSTOMER_ID,\n" + 
				"                  CUSTL.CUSTOMERNUMBER,\n" +
				"                  CUSTL.NAME,\n" + 
				"                  DPL.DISTRIBUTIONPOINT_ID,\n" + 
				"                  DPL.DISTRIBUTIONPOINTNUMBER,\n" +
				"                  DPL.DESCRIPTION,\n" + 
				"                  CRBCUST.DELIVERYDATE,\n" + 
				"                  CRBCUST.CRBCUSTOMERSTATUS,\n" + 
				"                  PP.CODE,\n" +
				"                  P.PARENTPRODUCT_ID,\n" + 
				"                  FM.CODE,\n" + 
				"                  FM.FINISHINGMETHOD_ID,\n" + 
				"                  DEPL.DEPARTMENT_ID,\n" + 
				"                  DEPL.DEPARTMENTNUMBER,\n" + 
				"                  DEPL.DESCRIPTION,\n" + 
				"                  CCD.QUANTITY\n" +
				"        \n" +
				"        union\n" +
				"        \n" +
				"        select CUSTL.CUSTOMER_ID customer1,\n" + 
				"               CUSTL.CUSTOMERNUMBER,\n" +
				"               CUSTL.NAME,\n" + 
				"                D.DEPARTMENT_ID,\n" + 
				"               D.DEPARTMENTNUMBER,\n" + 
				"               D.DESCRIPTION,\n" + 
				"               DPL.DISTRIBUTIONPOINT_ID,\n" +
				"               DPL.DISTRIBUTIONPOINTNUMBER,\n" + 
				"               DPL.DESCRIPTION,\n" + 
				"               CRBCUST.DELIVERYDATE,\n" + 
				"               CRBCUST.CRBCUSTOMERSTATUS        crbcuststatus,\n" + 
				"               P.PARENTPRODUCT_ID PARENTID,\n" + 
				"               PP.CODE,\n" +
				"               (select DESCRIPTION\n" + 
				"                  from PRODUCT_DESC\n" + 
				"                 where PRODUCT_DESC.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 
				"               FM.FINISHINGMETHOD_ID,\n" + 
				"               FM.CODE,\n" + 
				"               (select DESCRIPTION\n" + 
				"                  from FINISHINGMETHOD_DESC\n" + 
				"                 where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID =\n" + 
				"                       FM.FINISHINGMETHOD_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 	
				"              \n" + 
				"               \n" +
				"               sum(CBCONT.QUANTITY) as COUNTIN,\n" +
				"               0 as COUNTOUT,\n" +
				"               0 scanin,\n" +
				"               0 scanout\n" +
				"          from CLEANROOMBATCHCOUNTCONTENT CBCONT\n" +
				"          join CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
				"            on CBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"               CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"          join DISTRIBUTIONPOINT_LINK DPL\n" + 
				"            on CRBCUST.DISTRIBUTIONPOINT_LINK_ID =\n" + 
				"               DPL.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"          join DEPARTMENT_LINK D\n" +
				"            on DPL.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" +
				"          join CUSTOMER_LINK CUSTL\n" + 
				"            on D.CUSTOMER_LINK_ID = CUSTL.CUSTOMER_LINK_ID\n" + 
				"          join PRODUCT P\n" + 
				"            on CBCONT.PRODUCT_LINK_ID = P.PRODUCT_ID\n" + 
				"          join PRODUCT PP\n" + 
				"            on PP.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"        \n" + 
				"          join FINISHINGMETHOD FM\n" + 
				"            on FM.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID\n" + 
				"         where CRBCUST.CLEANROOMBATCH_ID = ?\n" + 
				"         group by CUSTL.CUSTOMER_ID,\n" + 
				"                  CUSTL.CUSTOMERNUMBER,\n" +
				"                  CUSTL.NAME,\n" + 
				"                  DPL.DISTRIBUTIONPOINT_ID,\n" + 
				"                  DPL.DISTRIBUTIONPOINTNUMBER,\n" +
				"                  DPL.DESCRIPTION,\n" + 
				"                  CRBCUST.DELIVERYDATE,\n" + 
				"                  CRBCUST.CRBCUSTOMERSTATUS,\n" + 
				"                  PP.CODE,\n" +
				"                  P.PARENTPRODUCT_ID,\n" + 
				"                  FM.CODE,\n" + 
				"                  FM.FINISHINGMETHOD_ID,\n" + 
				"                  D.DEPARTMENT_ID,\n" + 
				"                  D.DEPARTMENTNUMBER,\n" + 
				"                  D.DESCRIPTION\n" +
				"        \n" +
				"        union\n" +
				"        select CUSTL.CUSTOMER_ID customer1,\n" + 
				"               CUSTL.CUSTOMERNUMBER,\n" +
				"               CUSTL.NAME,\n" + 
				"                DEPL.DEPARTMENT_ID,\n" + 
				"               DEPL.DEPARTMENTNUMBER,\n" + 
				"               DEPL.DESCRIPTION,\n" + 
				"               DPL.DISTRIBUTIONPOINT_ID,\n" +
				"               DPL.DISTRIBUTIONPOINTNUMBER,\n" + 
				"               DPL.DESCRIPTION,\n" + 
				"               CRBCUST.DELIVERYDATE,\n" + 
				"               CRBCUST.CRBCUSTOMERSTATUS        crbcuststatus,\n" + 
				"               P.PARENTPRODUCT_ID PARENTID,\n" + 
				"               PP.CODE,\n" +
				"               (select DESCRIPTION\n" + 
				"                  from PRODUCT_DESC\n" + 
				"                 where PRODUCT_DESC.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" +				
				"               FM.FINISHINGMETHOD_ID,\n" + 
				"               FM.CODE,\n" + 
				"               (select DESCRIPTION\n" + 
				"                  from FINISHINGMETHOD_DESC\n" + 
				"                 where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID =\n" + 
				"                       FM.FINISHINGMETHOD_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 	
				"              \n" + 
				"               0  countin,\n" +
				"               0  COUNTOUT,\n" +
				"               count(1)  scanin,\n" +
				"               0  scanout\n" +
				"          from CLEANROOMBATCHCONTENT CRBCONT\n" + 
				"          left outer join UNIQUEITEM UI\n" + 
				"            on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
				"          left outer join RAGGEDITEM RI\n" + 
				"            on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID\n" + 
				"          join CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
				"            on CRBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"               CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"          join DISTRIBUTIONPOINT_LINK DPL\n" + 
				"            on DPL.DISTRIBUTIONPOINT_LINK_ID =\n" + 
				"               CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"          join DEPARTMENT_LINK DEPL\n" +
				"            on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" + 
				"          join CUSTOMER_LINK CUSTL\n" + 
				"            on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" + 
				"          join PRODUCT P\n" + 
				"            on P.PRODUCT_ID = NVL(UI.PRODUCT_ID, RI.Product_Link_Id)\n" + 
				"          join PRODUCT PP\n" + 
				"            on PP.PRODUCT_ID = P.PARENTPRODUCT_ID\n" +
				"          join FINISHINGMETHOD FM\n" + 
				"            on FM.FINISHINGMETHOD_ID =\n" + 
				"               nvl(UI.FINISHINGMETHOD_ID,\n" + 
				"                   (select WI.FINISHINGMETHOD_ID\n" + 
				"                      from WEAREREMPLOYMENT WE, WEARERINVENTORY WI\n" + 
				"                     where WE.WEAREREMPLOYMENT_ID = WI.WEARERINVENTORY_ID\n" + 
				"                       and RI.WEAREREMPLOYMENT_LINK_ID =\n" + 
				"                           WE.WEAREREMPLOYMENT_ID))\n" + 
				"          join SCAN INSCAN\n" + 
				"            on INSCAN.SCAN_ID = CRBCONT.INSCANRECORD_ID\n" + 
				"         where CRBCUST.CLEANROOMBATCH_ID = ?\n" + 
				"         group by CUSTL.CUSTOMER_ID,\n" + 
				"                  CUSTL.CUSTOMERNUMBER,\n" +
				"                  CUSTL.NAME,\n" + 
				"                  DPL.DISTRIBUTIONPOINT_ID,\n" + 
				"                  DPL.DISTRIBUTIONPOINTNUMBER,\n" +
				"                  DPL.DESCRIPTION,\n" + 
				"                  CRBCUST.DELIVERYDATE,\n" + 
				"                  CRBCUST.CRBCUSTOMERSTATUS,\n" + 
				"                  PP.CODE,\n" +
				"                  P.PARENTPRODUCT_ID,\n" + 
				"                  FM.CODE,\n" + 
				"                  FM.FINISHINGMETHOD_ID,\n" + 
				"                  DEPL.DEPARTMENT_ID,\n" + 
				"                  DEPL.DEPARTMENTNUMBER,\n" + 
				"                  DEPL.DESCRIPTION\n" +
				"        union\n" +
				"        \n" + 
				"        select CUSTL.CUSTOMER_ID customer1,\n" + 
				"               CUSTL.CUSTOMERNUMBER,\n" +
				"               CUSTL.NAME,\n" + 
				"               DEPL.DEPARTMENT_ID,\n" + 
				"               DEPL.DEPARTMENTNUMBER,\n" + 
				"               DEPL.DESCRIPTION,\n" + 
				"               DPL.DISTRIBUTIONPOINT_ID,\n" +
				"               DPL.DISTRIBUTIONPOINTNUMBER,\n" + 
				"               DPL.DESCRIPTION,\n" + 
				"               CRBCUST.DELIVERYDATE,\n" + 
				"               CRBCUST.CRBCUSTOMERSTATUS        crbcuststatus,\n" + 
				"               P.PARENTPRODUCT_ID PARENTID,\n" + 
				"               PP.CODE,\n" +
				"               (select DESCRIPTION\n" + 
				"                  from PRODUCT_DESC\n" + 
				"                 where PRODUCT_DESC.PRODUCT_ID = P.PARENTPRODUCT_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 
				"               \n" +
				"               FM.FINISHINGMETHOD_ID,\n" + 
				"               FM.CODE,\n" + 
				"               (select DESCRIPTION\n" + 
				"                  from FINISHINGMETHOD_DESC\n" + 
				"                 where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID =\n" + 
				"                       FM.FINISHINGMETHOD_ID\n" + 
				"                   and LANGUAGE_ID = ?),\n" + 
				"               \n" + 
				"               0  countin,\n" +
				"               0  COUNTOUT,\n" +
				"               0 scanin,\n" +
				"               count(1) scanout\n" +
				"          from CLEANROOMBATCHCONTENT CRBCONT\n" + 
				"          left outer join UNIQUEITEM UI\n" + 
				"            on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
				"          left outer join RAGGEDITEM RI\n" + 
				"            on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID\n" + 
				"          join CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
				"            on CRBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"               CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"          join DISTRIBUTIONPOINT_LINK DPL\n" + 
				"            on DPL.DISTRIBUTIONPOINT_LINK_ID =\n" + 
				"               CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"          join DEPARTMENT_LINK DEPL\n" +
				"            on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" + 
				"          join CUSTOMER_LINK CUSTL\n" + 
				"            on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" + 
				"          join PRODUCT P\n" + 
				"            on P.PRODUCT_ID = NVL(UI.PRODUCT_ID, RI.Product_Link_Id)\n" + 
				"          join PRODUCT PP\n" + 
				"            on PP.PRODUCT_ID = P.PARENTPRODUCT_ID\n" +
				"          join FINISHINGMETHOD FM\n" + 
				"            on FM.FINISHINGMETHOD_ID =\n" + 
				"               nvl(UI.FINISHINGMETHOD_ID,\n" + 
				"    \t\t\t\t\t\t(select DS.FINISHINGMETHOD_ID \n" + 
				"       \t\t\t\t\tfrom DELIVERYSCAN    DS, \n" + 
				"          \t\t\t\t \tUNIQUEITEM_LINK UIL, \n" + 
				"           \t\t\t\tCLEANROOMBATCH  CB \n" + 
				"     \t\t\t\t\t\twhere DS.UNIQUEITEM_LINK_ID = UIL.UNIQUEITEM_LINK_ID \n" + 
				"      \t\t\t\t\t\t\tand UIL.RAGGEDITEM_ID = RI.RAGGEDITEM_ID \n" + 
				"      \t\t\t\t\t\t\tand DS.BATCHNUMBER = CB.CLEANROOMBATCHNUMBER \n" + 
				"      \t\t\t\t\t\t\tand CB.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID))\n" + 
				"          join SCAN OUTSCAN\n" + 
				"            on OUTSCAN.SCAN_ID = CRBCONT.OUTSCANRECORD_ID\n" + 
				"         where CRBCUST.CLEANROOMBATCH_ID = ?\n" + 
				"         group by CUSTL.CUSTOMER_ID,\n" + 
				"                  CUSTL.CUSTOMERNUMBER,\n" +
				"                  CUSTL.NAME,\n" + 
				"                  DPL.DISTRIBUTIONPOINT_ID,\n" + 
				"                  DPL.DISTRIBUTIONPOINTNUMBER,\n" +
				"                  DPL.DESCRIPTION,\n" + 
				"                  CRBCUST.DELIVERYDATE,\n" + 
				"                  CRBCUST.CRBCUSTOMERSTATUS,\n" + 
				"                  PP.CODE,\n" +
				"                  P.PARENTPRODUCT_ID,\n" + 
				"                  \n" +
				"                  FM.CODE,\n" + 
				"                  FM.FINISHINGMETHOD_ID,\n" + 
				"                  DEPL.DEPARTMENT_ID,\n" + 
				"                  DEPL.DEPARTMENTNUMBER,\n" + 
				"                  DEPL.DESCRIPTION) products\n" +
				" group by products.customerid,\n" + 
				"       products.customerno,\n" + 
				"       products.customername,\n" + 
				"       products.departid,\n" + 
				"       products.departnumber,\n" + 
				"       products.departdescr,\n" + 
				"       products.distrpointid,\n" + 
				"       products.distrpointnumber,\n" + 
				"       products.distrpointdesc,\n" + 
				"       products.deldate,\n" + 
				"       products.crbcuststatus,\n" + 
				"       products.parentid,\n" + 
				"       products.parentprodcode,\n" + 
				"       products.parentproddesc,\n" + 
				"       products.finishmethid,\n" + 
				"       products.finishmethcode,\n" + 
				"       products.finishmethdesc\n";		
			
			// In the scan branches an item is either unique or ragged. The product comes from the
			// unique item, otherwise the ragged item. The finishing method comes from the unique
			// item, otherwise from the wearer inventory for scan in and from the delivery scan of
			// the same batch for scan out. Rows with no resolvable product or method fall out of
			// the inner joins.
			stmt = con.prepareStatement(sqlStatement);

			// The summary query is a union of five branches. Each branch holds two language
			// placeholders for the parent product and finishing method descriptions, followed by
			// one batch id, so the three values repeat five times in that order.
			int index = 1;
			// The language is read inside the try block here, so a session failure goes to the
			// handler and al stays null.
			long languageID = getSession().getCurrentLanguage().getID();
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);

			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);

			rs = stmt.executeQuery();

			// The list exists only once the query has run, so an earlier failure returns null,
			// while a batch with no content returns an empty list.
			al = new ArrayList<DTOCleanroomBatchDetails>();
			while (rs.next()) {
				 index = 1;	
				 
				DTOCleanroomBatchDetails dto = new DTOCleanroomBatchDetails();				
				// Columns 1 to 17 are the outer grouping columns in select order.
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setDepartmentID(rs.getLong(index++));
				dto.setDepartmentNo(rs.getInt(index++));
				dto.setDepartmentName(rs.getString(index++));
				dto.setConsPointID(rs.getLong(index++));
				dto.setConsPointNo(rs.getInt(index++));
				dto.setConsPointName(rs.getString(index++));
				dto.setDeliveryDate(rs.getDate(index++));
				dto.setCrbCustomerStatus(rs.getInt(index++));
				dto.setParentProductId(rs.getLong(index++));
				dto.setParentProductCode(rs.getString(index++));
				dto.setParentProductDescription(rs.getString(index++));
				dto.setFinishingMethodID(rs.getLong(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				// Columns 18 to 21 are the sums of count in, count out, scan in and scan out.
				// Example: a group with 5 scanned in, 3 counted in and nothing out gets scanIn 5,
				// countIn 3, scanOut 0 and countOut 0.
				dto.setCountIn(rs.getInt(index++));
				dto.setCountOut(rs.getInt(index++));
				dto.setScanIn(rs.getInt(index++));
				dto.setScanOut(rs.getInt(index++));
				// This runs one extra query per summary row, reaching across all batches with the
				// same distribution point and delivery date.
				setTotalForDeliveryDate(dto);
				al.add(dto);
			}
		}
		catch (Exception e) {
			// A failure while reading rows ends the loop. If the handler returns, the rows built
			// so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		
		return al;
	}
	
	/**
	 * Adds totals over every batch customer at the dto's distribution point and delivery date, for
	 * all products whose parent is the dto's parent product and for the dto's finishing method.
	 * Batches with the BATCHSTATUS value excluded in the WHERE are skipped. Returns the same dto
	 * it received, now carrying totalIn and totalOut.
	 */
	private DTOCleanroomBatchDetails setTotalForDeliveryDate(DTOCleanroomBatchDetails dto) throws ServerArchipelException  {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Each column is a SUM, over the matching batch customer rows, of a correlated
			// subselect for that row. Scan in and scan out resolve product and finishing method
			// for unique and ragged items the same way as the summary. SUM ignores NULL subselect
			// results, and a column with only NULLs comes back NULL.
			String sqlStatement = 
				"select\n" + 
				" sum((select count(1)\n" + 
				"       from CLEANROOMBATCHCONTENT CBCONT\n" + 
				"       left outer join UNIQUEITEM UI\n" + 
				"         on CBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
				"       left outer join RAGGEDITEM RI\n" + 
				"         on CBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID\n" + 
				"       join SCAN INSCAN\n" + 
				"         on INSCAN.SCAN_ID = CBCONT.INSCANRECORD_ID\n" + 
				"      where CBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"            CBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"        and (UI.PRODUCT_ID in (select prod.product_id from product prod where prod.parentproduct_id = ?) or RI.PRODUCT_LINK_ID  in (select prod.product_id from product prod where prod.parentproduct_id = ?))\n" +
				"        and (UI.FINISHINGMETHOD_ID = ? or\n" + 
				"            (select WI.FINISHINGMETHOD_ID\n" + 
				"                from WEAREREMPLOYMENT WE, WEARERINVENTORY WI\n" + 
				"               where WE.WEAREREMPLOYMENT_ID = WI.WEARERINVENTORY_ID\n" + 
				"                 and RI.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID) = ?))) SCANIN, \n" +			
			
				" sum((select sum(CBCC.QUANTITY)\n" +
				"       from CLEANROOMBATCHCOUNTCONTENT CBCC\n" + 
				"      where CBCC.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"            CBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"        and CBCC.PRODUCT_LINK_ID   in (select prod.product_id from product prod where prod.parentproduct_id = ?)\n" +
				"        and CBCC.FINISHINGMETHOD_ID = ?)) as COUNTIN,\n" +
				" \n" +
				" sum((select count(1)\n" +
				"       from CLEANROOMBATCHCONTENT CBCONT\n" + 
				"       left outer join UNIQUEITEM UI\n" + 
				"         on CBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
				"       left outer join RAGGEDITEM RI\n" + 
				"         on CBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID\n" + 
				"       join SCAN OUTSCAN\n" + 
				"         on OUTSCAN.SCAN_ID = CBCONT.OUTSCANRECORD_ID\n" + 
				"      where CBCONT.CLEANROOMBATCHCUSTOMER_ID =\n" + 
				"            CBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
				"       and (UI.PRODUCT_ID in (select prod.product_id from product prod where prod.parentproduct_id = ?) or RI.PRODUCT_LINK_ID  in (select prod.product_id from product prod where prod.parentproduct_id = ?))\n" +
				"        and (UI.FINISHINGMETHOD_ID = ? or\n" +
				"             (select DS.FINISHINGMETHOD_ID        from DELIVERYSCAN    DS,            UNIQUEITEM_LINK UIL,           CLEANROOMBATCH  CB      where DS.UNIQUEITEM_LINK_ID = UIL.UNIQUEITEM_LINK_ID        and UIL.RAGGEDITEM_ID = RI.RAGGEDITEM_ID         and DS.BATCHNUMBER = CB.CLEANROOMBATCHNUMBER         and CB.CLEANROOMBATCH_ID = CBCUST.CLEANROOMBATCH_ID) = ?))) as SCANOUT,\n" +
				" sum((select sum(CCD.QUANTITY)\n" +
				"       from CLEANCOUNTDELIVERY CCD\n" + 
				"      where CCD.DISTRIBUTIONPOINT_ID = CBCUST.DISTRIBUTIONPOINT_LINK_ID\n" + 
				"        and CCD.CLEANROOMBATCH_ID = CBCUST.CLEANROOMBATCH_ID\n" + 
				"        and CCD.DELIVERYDATE = CBCUST.DELIVERYDATE\n" + 
				"        and CCD.PRODUCT_ID in (select prod.product_id from product prod where prod.parentproduct_id = ?)\n" +
				"        and CCD.FINISHINGMETHOD_ID = ?)) as COUNTOUT\n" +
				"\n" + 
				"  from CLEANROOMBATCHCUSTOMER CBCUST, CLEANROOMBATCH CB\n" + 
				" where CBCUST.DISTRIBUTIONPOINT_LINK_ID = ?\n" + 
				"   and CBCUST.DELIVERYDATE = ?\n" +
				"and CBCUST.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n" + 
				"   and CB.BATCHSTATUS <> 3\n"; 

			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			// All four keys come from the summary row, so that row must be filled first.
			// getCleanroomBatchSummary calls this once per row, after reading the row.
			long parentProductId = dto.getParentProductId();
			long finishMethId = dto.getFinishingMethodID();
			long distribPointId = dto.getConsPointID();
			java.sql.Date deliveryDate = dto.getDeliveryDate();
			
			// The binding order follows the subselects as written. Scan in takes parent product
			// twice and finishing method twice, and count in takes parent product and finishing
			// method. Scan out and count out repeat that pattern, followed by the distribution
			// point and delivery date of the outer query.
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, finishMethId);
			stmt.setLong(index++, finishMethId);			
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, finishMethId);			
			
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, finishMethId);
			stmt.setLong(index++, finishMethId);			
			stmt.setLong(index++, parentProductId);
			stmt.setLong(index++, finishMethId);
			
			// The last two placeholders belong to the outer WHERE: the distribution point link and
			// the delivery date.
			stmt.setLong(index++, distribPointId);
			stmt.setDate(index++, deliveryDate);

			rs = stmt.executeQuery();

			// The query aggregates without GROUP BY and so returns one row. When that row is
			// absent, the dto keeps its earlier totals.
			if(rs.next()){
				index = 1;
				// The columns come back as SCANIN, COUNTIN, SCANOUT, COUNTOUT. The total in is
				// SCANIN + COUNTIN and the total out is SCANOUT + COUNTOUT. Example: scanned in 4
				// plus counted in 6 gives 10. getInt returns 0 for a NULL sum.
				int totalInForDeliveryDate = rs.getInt(index++) + rs.getInt(index++);
				int totalOutForDeliveryDate = rs.getInt(index++) + rs.getInt(index++);
				dto.setTotalInForDeliveryDate(totalInForDeliveryDate);
				dto.setTotalOutForDeliveryDate(totalOutForDeliveryDate);
			}
		}
		catch (Exception e) {
			// A failure leaves the totals unchanged on the dto, which is still returned if the
			// handler returns.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}
	
	/**
	 * Lists every content item of the batch with its scan details, across all batch customers.
	 */
	public List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID) throws ServerArchipelException {

		// -1 means no batch customer filter, so the details cover the whole batch.
		return getCleanroomBatchDetails(cleanroomBatchID, -1);
	}


	/**
	 * Lists content items of the batch, optionally for one batch customer, with customer, product,
	 * size, finishing method, wearer, location and route, and the user and time of both scans.
	 * Scan-in rows and scan-out rows come from two selects over one WITH clause, joined by UNION.
	 */
	public List<DTOCleanroomBatchDetails> getCleanroomBatchDetails(long cleanroomBatchID, long cleanroomBatchCustomer) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<DTOCleanroomBatchDetails> al = null;

		try {
			
			// The WITH clause gathers the content rows of the batch with their unique and ragged
			// item fields side by side, so both selects can resolve values with NVL. The PRODUCT
			// join is inner, so rows whose product cannot be resolved are left out. With
			// cleanroomBatchCustomer -1, the batch customer filter and its '?' are not emitted.
			String sqlWithClroomBatchCommonDet = 
		    " with sqlCleanroomBatchCommon as (select CUSTL.CUSTOMER_ID  CUSTL_CUSTOMERID," +
		    		"CUSTL.CUSTOMERNUMBER  CUSTL_CUSTOMERNUMBER, CUSTL.NAME  CUSTL_NAME, P.PARENTPRODUCT_ID  P_PARENTPRODUCT_ID, P.CODE P_CODE," +
					"P.PRODUCT_ID  P_PRODUCT_ID," +
					"UI.SIZEDEFINITION_ID UI_SIZEDEFINITION_ID, RI.WEAREREMPLOYMENT_LINK_ID RI_WEAREREMP_LINK_ID, CRBCUST.DELIVERYDATE   CRBCUST_DELIVERYDATE," +
					"UI.PRIMARYID UI_PRIMARYID, RI.PRIMARYID RI_PRIMARYID, DEPL.DEPARTMENTNUMBER DEPL_DEPARTMENTNUMBER, DEPL.DESCRIPTION DEPL_DESCRIPTION," +
					" DPL.DISTRIBUTIONPOINTNUMBER DPL_DISTRIPOINTNR, DPL.DESCRIPTION DPL_DESCRIPTION, CRBCUST.DELIVERYROUTE_ID CRBCUST_DELIV_ID, CRBCONT.OUTSCANRECORD_ID CRBCONT_OUTSCANREC_ID," +
					" CRBCONT.CLEANROOMBATCHCONTENT_ID CLEANROOMBATCHCONTENT_ID, UI.UNIQUEITEM_ID UI_UNIQUEITEM_ID," +
					"RI.RAGGEDITEM_ID RI_RAGGEDITEM_ID, RI.SIZEDEFINITION_LINK_ID RI_SIZEDEF_LINK_ID, RI.WEAREREMPLOYMENT_LINK_ID RI_WEAREREMPL_LINK_ID," +
					" UI.FINISHINGMETHOD_ID UI_FINISHINGMETHOD_ID, CRBCONT.REQUIREDSTERILIZATIONDATE REQUIREDSTERILIZATIONDATE," +
					" CRBCONT.CUSTOMERCONTAINER CRBCONT_CUSTOMERCONTAINER, CRBCONT.CLEANROOMBATCH_ID CRBCONT_CLEANROOMBATCH_ID,"+
					" CRBCUST.CLEANROOMBATCHCUSTOMER_ID CLEANROOMBATCHCUSTOMER_ID, CRBCUST.CLEANROOMBATCH_ID  CRBCUST_CLEANROOMBATCH_ID,"+
					" CRBCONT.INSCANRECORD_ID CRBCONT_INSCANRECORD_ID "+					
		  
			"  from CLEANROOMBATCHCONTENT CRBCONT " +
				" \tleft outer join UNIQUEITEM UI\n" + 
				"    on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
				"  \tleft outer join RAGGEDITEM RI\n" +
				"    on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID " +
				"  join CLEANROOMBATCHCUSTOMER CRBCUST " +
				"    on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = " +
				"       CRBCUST.CLEANROOMBATCHCUSTOMER_ID " +
				"  join DISTRIBUTIONPOINT_LINK DPL " +
				"    on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID " +
				"  join DEPARTMENT_LINK DEPL " +
				"    on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID " +
				"  join CUSTOMER_LINK CUSTL " +
				"    on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID " +
				"  join PRODUCT P " +
				"    on P.PRODUCT_ID = NVL(UI.PRODUCT_ID, RI.PRODUCT_LINK_ID) " + 
				" where CRBCONT.CLEANROOMBATCH_ID = ? " +
				(cleanroomBatchCustomer == -1 ? "" : " and CRBCUST.CLEANROOMBATCHCUSTOMER_ID = ? \n") +
				" ) \n";
			
			// The scan-in select joins the inscan, so only rows with an inscan appear here. The
			// wearer comes from the inscan's wearer employment link through an outer join. The
			// outscan user and time come from subselects that give NULL while the item is not out.
			// Each description subselect gets '?' as language, adding four language placeholders.
			String sqlStatementScanIn = sqlWithClroomBatchCommonDet +
					" select CUSTL_CUSTOMERID, " +
					"\t\t\t\tCUSTL_CUSTOMERNUMBER," +
					"        CUSTL_NAME," +
					"        (select PP.CODE " +
					"          \tfrom PRODUCT PP " +
					"         \twhere PP.PRODUCT_ID = P_PARENTPRODUCT_ID), " +
					 PersistenceDelegate.getCFsDescriptionSubSelect("P_PARENTPRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
			        "        P_CODE,\n" +
			         PersistenceDelegate.getCFsDescriptionSubSelect("P_PRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
			        "        (select S.CODE " +
			        "          \tfrom SIZEDEFINITION S " +
				    "         \twhere S.SIZEDEFINITION_ID =  NVL(UI_SIZEDEFINITION_ID, RI_SIZEDEF_LINK_ID)), " +
				     PersistenceDelegate.getCFsDescriptionSubSelect(" NVL(UI_SIZEDEFINITION_ID, RI_SIZEDEF_LINK_ID) ", "SIZEDEFINITION", 
				    		 String.valueOf("?")) + "," +
			         "        (select FM.CODE " +
					"          \tfrom FINISHINGMETHOD FM\n" +
					"         \twhere FM.FINISHINGMETHOD_ID = nvl(UI_FINISHINGMETHOD_ID, \n" +
					"       (select WI.FINISHINGMETHOD_ID from " +
					"WEAREREMPLOYMENT WE, WEARERINVENTORY WI where WE.WEAREREMPLOYMENT_ID=WI.WEARERINVENTORY_ID\n" +
					"       and RI_WEAREREMPL_LINK_ID = WE.WEAREREMPLOYMENT_ID))), " +
					 PersistenceDelegate.getCFsDescriptionSubSelect("nvl(UI_FINISHINGMETHOD_ID, \n" +
				               "       (select WI.FINISHINGMETHOD_ID from " +
				               "WEAREREMPLOYMENT WE, WEARERINVENTORY WI where WE.WEAREREMPLOYMENT_ID = WI.WEARERINVENTORY_ID\n" +
				               "       and RI_WEAREREMPL_LINK_ID = WE.WEAREREMPLOYMENT_ID)) ", "FINISHINGMETHOD", String.valueOf("?")) + "," +
					"        WEL.WEARERNAME," +
					"        CRBCUST_DELIVERYDATE," +
					"        nvl(UI_PRIMARYID,RI_PRIMARYID)," +
					"        DEPL_DEPARTMENTNUMBER," +
					"        DEPL_DESCRIPTION," +
					"        DPL_DISTRIPOINTNR," +
					"        DPL_DESCRIPTION," +
					"        (select R.ROUTENUMBER " +
					"          \tfrom ROUTE R " +
					"         \twhere R.ROUTE_ID = CRBCUST_DELIV_ID)," +				
	               
					"       \t(select  SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = INSCAN.SYSTEMUSER_ID)," +
					"       \tINSCAN.SCANTIMESTAMP," +
					
	               "  \t\t\t(select SU.USERNAME from SCAN SC, " +
	               "SYSTEMUSER SU where SC.SCAN_ID = CRBCONT_OUTSCANREC_ID and SU.SYSTEMUSER_ID =        SC.SYSTEMUSER_ID)," +
	               "        (select SC.SCANTIMESTAMP from SCAN SC where SC.SCAN_ID  = CRBCONT_OUTSCANREC_ID)," +
				    
				    "\t\t    CLEANROOMBATCHCONTENT_ID, " +
			        "\t\t    nvl(UI_UNIQUEITEM_ID, RI_RAGGEDITEM_ID), " +	        
					"\t\t\t\tREQUIREDSTERILIZATIONDATE," +
					"        CRBCONT_CUSTOMERCONTAINER " +  
				    "  from sqlCleanroomBatchCommon " +			
					"  join SCAN INSCAN " +
					"    on INSCAN.SCAN_ID = CRBCONT_INSCANRECORD_ID " +
					"  left outer join WEAREREMPLOYMENT_LINK WEL " +
					"    on INSCAN.WEAREREMPLOYMENT_LINK_ID = WEL.WEAREREMPLOYMENT_LINK_ID ";
					
	       // The scan-out select mirrors the scan-in one with the roles swapped. It joins the
	       // outscan, reads the inscan user and time by subselect, and resolves a ragged item's
	       // finishing method from the delivery scan of the same batch instead of the wearer
	       // inventory. It reuses sqlCleanroomBatchCommon rather than declaring its own WITH
	       // clause.
	       String sqlStatementScanOut = 
	         "\nselect CUSTL_CUSTOMERID, " +
	               		"\t\t\t\tCUSTL_CUSTOMERNUMBER," +
	               		"        CUSTL_NAME," +
	               		"        (select PP.CODE " +
	               		"          \tfrom PRODUCT PP " +
	               		"         \twhere PP.PRODUCT_ID = P_PARENTPRODUCT_ID), " +
	               		 PersistenceDelegate.getCFsDescriptionSubSelect("P_PARENTPRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
		               "        p_code,\n" +
			           PersistenceDelegate.getCFsDescriptionSubSelect("P_PRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
		               "        (select S.CODE " +
		               "          \tfrom SIZEDEFINITION S " +
					   "         \twhere S.SIZEDEFINITION_ID = NVL(UI_SIZEDEFINITION_ID, RI_SIZEDEF_LINK_ID)), " +
					    PersistenceDelegate.getCFsDescriptionSubSelect("NVL(UI_SIZEDEFINITION_ID, RI_SIZEDEF_LINK_ID) ", "SIZEDEFINITION", 
					    		 String.valueOf("?")) + "," +
		               "        (select FM.CODE " +
		               "          \tfrom FINISHINGMETHOD FM\n" +
		               "         \twhere FM.FINISHINGMETHOD_ID = nvl( UI_FINISHINGMETHOD_ID, " +
		               "       \t(select DS.FINISHINGMETHOD_ID " +
		               "            \tfrom DELIVERYSCAN    DS, " +
		               "                 UNIQUEITEM_LINK UIL, " +
		               "                CLEANROOMBATCH  CB " +
		               "          \t\twhere DS.UNIQUEITEM_LINK_ID = UIL.UNIQUEITEM_LINK_ID " +
		               "            \t\tand UIL.RAGGEDITEM_ID = RI_RAGGEDITEM_ID " +
		               "            \t\tand DS.BATCHNUMBER = CB.CLEANROOMBATCHNUMBER " +
		               "          \t\t\tand CB.CLEANROOMBATCH_ID = CRBCUST_CLEANROOMBATCH_ID))), " +
		               PersistenceDelegate.getCFsDescriptionSubSelect("nvl( UI_FINISHINGMETHOD_ID, " +
			               "       \t(select DS.FINISHINGMETHOD_ID " +
			               "            \tfrom DELIVERYSCAN    DS, " +
			               "                 UNIQUEITEM_LINK UIL, " +
			               "                CLEANROOMBATCH  CB " +
			               "          \t\twhere DS.UNIQUEITEM_LINK_ID = UIL.UNIQUEITEM_LINK_ID " +
			               "            \t\tand UIL.RAGGEDITEM_ID = RI_RAGGEDITEM_ID " +
			               "            \t\tand DS.BATCHNUMBER = CB.CLEANROOMBATCHNUMBER " +
			               "          \t\t\tand CB.CLEANROOMBATCH_ID = CRBCUST_CLEANROOMBATCH_ID)) ", "FINISHINGMETHOD", String.valueOf("?")) + "," +
		               "        WEL.WEARERNAME," +
		               "        CRBCUST_DELIVERYDATE," +
		               "        nvl(UI_PRIMARYID,RI_PRIMARYID)," +
		               "        DEPL_DEPARTMENTNUMBER," +
		               "        DEPL_DESCRIPTION," +
		               "        DPL_DISTRIPOINTNR," +
		               "        DPL_DESCRIPTION," +
		               "        (select R.ROUTENUMBER " +
					   "          \tfrom ROUTE R " +
					   "         \twhere R.ROUTE_ID = CRBCUST_DELIV_ID)," +		
					   
		   			   "  \t\t\t(select SU.USERNAME from SCAN SC, " +
							"SYSTEMUSER SU where SC.SCAN_ID = CRBCONT_INSCANRECORD_ID and SU.SYSTEMUSER_ID =        SC.SYSTEMUSER_ID)," +
							"        (select SC.SCANTIMESTAMP from SCAN SC where SC.SCAN_ID  = CRBCONT_INSCANRECORD_ID)," +
					   						
						"      \t(select  SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = OUTSCAN.SYSTEMUSER_ID)," +
						"       \tOUTSCAN.SCANTIMESTAMP, " +
		               		       
			  			"\t\t    CLEANROOMBATCHCONTENT_ID, " +
				        "\t\t    nvl(UI_UNIQUEITEM_ID, RI_RAGGEDITEM_ID), " + 
				        "\t\t\t\tREQUIREDSTERILIZATIONDATE," +
				        "        CRBCONT_CUSTOMERCONTAINER " +
	        
			   " from sqlCleanroomBatchCommon " +			
				"  join SCAN OUTSCAN " +
				"    on OUTSCAN.SCAN_ID = CRBCONT_OUTSCANREC_ID " +
				"  left outer join WEAREREMPLOYMENT_LINK WEL " +
				"    on OUTSCAN.WEAREREMPLOYMENT_LINK_ID = WEL.WEAREREMPLOYMENT_LINK_ID ";
	       
			// UNION removes identical rows between the scan-in and scan-out parts. Because each
			// part carries its own user and timestamp columns, an item that was both scanned in
			// and out normally appears twice.
			stmt = con.prepareStatement(sqlStatementScanIn + 
					" union " + sqlStatementScanOut);

			// The WITH clause comes first in the SQL text, so its batch id and optional batch
			// customer are bound before the description languages. Four languages follow for the
			// scan-in part and four for the scan-out part.
			int index = 1;
			stmt.setLong(index++, cleanroomBatchID);
			// The extra placeholder exists only when the SQL added the batch customer filter,
			// which happens for any value other than -1.
			if(cleanroomBatchCustomer > -1) stmt.setLong(index++, cleanroomBatchCustomer);
			// The eight language values fill the description subselects in text order: parent
			// product, product, size and finishing method, first in the scan-in part and then in
			// the scan-out part.
			long languageID = getSession().getCurrentLanguage().getID();
			stmt.setLong(index++, languageID);			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);			
			stmt.setLong(index++, languageID);
			
			stmt.setLong(index++, languageID);			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);			
			stmt.setLong(index++, languageID);

			rs = stmt.executeQuery();

			// A failure before this point returns null, while a batch with no content gives an
			// empty list.
			al = new ArrayList<DTOCleanroomBatchDetails>();
			
			while (rs.next()) {
				 index = 1;	
				 
				DTOCleanroomBatchDetails dto = new DTOCleanroomBatchDetails();
				dto.setID(cleanroomBatchID);
				dto.setCustomerID(rs.getLong(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setParentProductCode(rs.getString(index++));
				dto.setParentProductDescription(rs.getString(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setProductDescription(rs.getString(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setSizeDescription(rs.getString(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				dto.setWearerName(rs.getString(index++));
				dto.setDeliveryDate(rs.getDate(index++));
				// The id code is the primary id of the unique item or, for ragged content, of the
				// ragged item.
				dto.setIdCode(rs.getString(index++));
				dto.setDepartmentNo(rs.getInt(index++));
				dto.setDepartmentName(rs.getString(index++));
				dto.setConsPointNo(rs.getInt(index++));
				dto.setConsPointName(rs.getString(index++));
				// getInt reads a missing route as 0.
				dto.setRouteNumber(rs.getInt(index++));
				dto.setInscanUser(rs.getString(index++));
				dto.setInscanDate(rs.getDate(index++));
				dto.setOutscanUser(rs.getString(index++));
				dto.setOutscanDate(rs.getDate(index++));
				// This replaces the batch id set at the start of the loop with the content id
				// selected in the same position.
				dto.setID(rs.getLong(index++));
				// This holds the unique item id or, for ragged content, the ragged item id, so the
				// two kinds share one field.
				dto.setUniqueItemId(rs.getLong(index++));
				dto.setRequiredSterilizationDate(rs.getDate(index++));
				dto.setCustomerContainer(rs.getString(index++));				

				al.add(dto);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
 
		return al;
	}


	/**
	 * Returns the scan details of one content row, found by batch, batch customer and content id.
	 * Unlike getCleanroomBatchDetails, it reads only through the inscan and selects no customer id
	 * column, so reading starts at the customer number.
	 */
	public DTOCleanroomBatchDetails getCleanroomBatchScannedDetails(long cleanroomBatchID, 
			long cleanroomBatchCustomer, long id) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTOCleanroomBatchDetails dto = new DTOCleanroomBatchDetails();
		
		try {
			// All joins are inner except those to the item tables, so a content row without an
			// inscan, batch customer, location chain or product gives no row.
			String sqlStatementScanIn = 
				"select CUSTL.CUSTOMERNUMBER," +
			                "        CUSTL.NAME," +
			                "        (select PP.CODE " +
			                "          \tfrom PRODUCT PP " +
			                "         \twhere PP.PRODUCT_ID = P.PARENTPRODUCT_ID), " +
			                 PersistenceDelegate.getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
			                "        P.CODE,\n" +
			                 PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf("?")) + "," +
			        "        (select S.CODE " +
			        "          \tfrom SIZEDEFINITION S " +
					"         \twhere S.SIZEDEFINITION_ID =  NVL(UI.SIZEDEFINITION_ID, RI.SIZEDEFINITION_LINK_ID)), " +
					PersistenceDelegate.getCFsDescriptionSubSelect(" NVL(UI.SIZEDEFINITION_ID, RI.SIZEDEFINITION_LINK_ID) ", "SIZEDEFINITION", 
							 String.valueOf("?")) + "," +
					"        (select FM.CODE " +
					"          \tfrom FINISHINGMETHOD FM\n" +
					"         \twhere FM.FINISHINGMETHOD_ID = nvl(UI.FINISHINGMETHOD_ID, \n" +
					"       (select WI.FINISHINGMETHOD_ID from " + 
					"WEAREREMPLOYMENT WE, WEARERINVENTORY WI where WE.WEAREREMPLOYMENT_ID=WI.WEARERINVENTORY_ID\n" +
					"       and RI.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID))), " +
					 PersistenceDelegate.getCFsDescriptionSubSelect("nvl(UI.FINISHINGMETHOD_ID, \n" +
				               "       (select WI.FINISHINGMETHOD_ID from " + 
				               "WEAREREMPLOYMENT WE, WEARERINVENTORY WI where WE.WEAREREMPLOYMENT_ID = WI.WEARERINVENTORY_ID\n" +
				               "       and RI.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID)) ", "FINISHINGMETHOD", String.valueOf("?")) + "," +
					"        WEL.WEARERNAME," +
					"        CRBCUST.DELIVERYDATE," +
					"        nvl(UI.PRIMARYID,RI.PRIMARYID)," +
					"        DEPL.DEPARTMENTNUMBER," +
					"        DEPL.DESCRIPTION," +
					"        DPL.DISTRIBUTIONPOINTNUMBER," +
					"        DPL.DESCRIPTION," +
					"        (select R.ROUTENUMBER " +
					"          \tfrom ROUTE R " +
					"         \twhere R.ROUTE_ID = CRBCUST.DELIVERYROUTE_ID)," +					
			       	
					"       \t(select  SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = INSCAN.SYSTEMUSER_ID)," +
					"       \tINSCAN.SCANTIMESTAMP," +
					
		               "  \t\t\t(select SU.USERNAME from SCAN SC, " +
		               "SYSTEMUSER SU where SC.SCAN_ID = CRBCONT.OUTSCANRECORD_ID and SU.SYSTEMUSER_ID =        SC.SYSTEMUSER_ID)," +
		               "        (select SC.SCANTIMESTAMP from SCAN SC where SC.SCAN_ID  = CRBCONT.OUTSCANRECORD_ID)," +
	               
				      "\t\t    nvl(UI.UNIQUEITEM_ID, RI.RAGGEDITEM_ID), " +	        
					  "\t\t\t\tCRBCONT.REQUIREDSTERILIZATIONDATE," +
					  "        CRBCONT.CUSTOMERCONTAINER " +  
					"  from CLEANROOMBATCHCONTENT CRBCONT " +
					" \tleft outer join UNIQUEITEM UI\n" + 
					"    on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
					"  \tleft outer join RAGGEDITEM RI\n" +
					"    on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID " +
					"  join CLEANROOMBATCHCUSTOMER CRBCUST " +
					"    on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = " +
					"       CRBCUST.CLEANROOMBATCHCUSTOMER_ID " +
					"  join DISTRIBUTIONPOINT_LINK DPL " +
					"    on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID " +
					"  join DEPARTMENT_LINK DEPL " +
					"    on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID " +
					"  join CUSTOMER_LINK CUSTL " +
					"    on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID " +
					"  join PRODUCT P " +
					"    on P.PRODUCT_ID = NVL(UI.PRODUCT_ID, RI.PRODUCT_LINK_ID) " + 
					"  join SCAN INSCAN " +
					"    on INSCAN.SCAN_ID = CRBCONT.INSCANRECORD_ID " +
					"  join WEAREREMPLOYMENT_LINK WEL " +
					"    on INSCAN.WEAREREMPLOYMENT_LINK_ID = WEL.WEAREREMPLOYMENT_LINK_ID " +					
					" where CRBCONT.CLEANROOMBATCH_ID = ? and CRBCUST.CLEANROOMBATCHCUSTOMER_ID = ? and "
					+ "CRBCONT.CLEANROOMBATCHCONTENT_ID = ?";				
					
			// The four description subselects are bound before the three WHERE parameters because
			// they appear earlier in the SQL text.
			stmt = con.prepareStatement(sqlStatementScanIn);

			int index = 1;
			long languageID = getSession().getCurrentLanguage().getID();
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);

			stmt.setLong(index++, cleanroomBatchID);
			// The batch customer is always bound here, because this method has no -1 shortcut.
			stmt.setLong(index++, cleanroomBatchCustomer);
			stmt.setLong(index++, id);

			rs = stmt.executeQuery();
			
			// Without a matching row, an empty dto is returned rather than null. The inner join on
			// WEAREREMPLOYMENT_LINK also drops scans that have no wearer link.
			if (rs.next()) {
				 index = 1;	
				// The id is the content id passed in, not a column read from the row.
				dto.setID(id);
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setParentProductCode(rs.getString(index++));
				dto.setParentProductDescription(rs.getString(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setProductDescription(rs.getString(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setSizeDescription(rs.getString(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				dto.setWearerName(rs.getString(index++));
				dto.setDeliveryDate(rs.getDate(index++));
				dto.setIdCode(rs.getString(index++));
				dto.setDepartmentNo(rs.getInt(index++));
				dto.setDepartmentName(rs.getString(index++));
				dto.setConsPointNo(rs.getInt(index++));
				dto.setConsPointName(rs.getString(index++));
				dto.setRouteNumber(rs.getInt(index++));
				dto.setInscanUser(rs.getString(index++));
				dto.setInscanDate(rs.getDate(index++));
				dto.setOutscanUser(rs.getString(index++));
				dto.setOutscanDate(rs.getDate(index++));
				dto.setUniqueItemId(rs.getLong(index++));
				dto.setRequiredSterilizationDate(rs.getDate(index++));
				dto.setCustomerContainer(rs.getString(index++));				
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
 
		// An exception leaves the dto empty or partly filled, and it is returned if the handler
		// returns.
		return dto;
	}
	
	/**
	 * Builds the contents view of a batch. With forPacking true the rows are per product and carry
	 * customer container, pool and sterilization flags; with false they are per parent product,
	 * size and finishing method. Four queries run in order (scan in, scan out, count in, count
	 * out), and each row is merged into al by the key of getDTOCleanRoomBatchDetailsWithSamePLPC.
	 * After each merge diff is recomputed as countIn + scanIn - scanOut - countOut. Example:
	 * scanIn 10, countIn 5, scanOut 8 and countOut 4 give diff 3.
	 */
	public List<DTOCleanroomBatchDetails> getCleanroomBatchViewContents(long cleanroomBatchID, 
									boolean forPacking) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		List<DTOCleanroomBatchDetails> al = null;
		
		// Both constants must move with any column added to or removed from
		// sqlStatementScanColumns, sqlStatementCountColumns or the customer container selection.
		// Otherwise every count and date read after the fixed block comes from the wrong column.
		final int NO_FIXED_COLUMNS_FOR_PACKING = 29;
		final int NO_FIXED_COLUMNS_FOR_STATUS_CONTROL = 23;
		
		try {
			// The column order here is the read order of getDTOCleanRoomBatchDetailFromRS. Each
			// description subselect gets '?' as language, so the select holds three language
			// placeholders, plus one more for the product description when forPacking.
			String sqlStatementScanColumns =  
                " select CUSTL.CUSTOMER_ID, " +
                		"\t\t\t\tCUSTL.CUSTOMERNUMBER," +
                		"        CUSTL.NAME," +
                		"        DPL.DISTRIBUTIONPOINT_ID, " +
                		"\t\t\t\tDPL.DISTRIBUTIONPOINTNUMBER," +
                		"        DPL.DESCRIPTION," +
                		"        CRBCUST.DELIVERYDATE," +
                		"        CRBCUST.CRBCUSTOMERSTATUS, " +
                		"\t\t\t\tCRBCUST.DELIVERYROUTE_ID," +
                		"        (select R.ROUTENUMBER " +
			             "          from ROUTE R " +
			             "         where R.ROUTE_ID = CRBCUST.DELIVERYROUTE_ID), " +
                		(forPacking ? "    \t\tP.PRODUCT_ID, P.CODE, P.UNIQUEPOOLITEM, "
                					  + "\t\t\t\t(select C.CUSTOMERRELATED from CUSTOMER C " +
                					  		"where C.CUSTOMER_ID = CUSTL.CUSTOMER_ID), " +
                					  PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf("?")) + ", "
                					  : "") +
                		"       P.PARENTPRODUCT_ID,        PP.CODE, " +
                		PersistenceDelegate.getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", String.valueOf("?")) + ", " +
                		"\t\t\t\tSD.SIZEDEFINITION_ID, SD.CODE, " +
                		PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", String.valueOf("?")) + ", " +
                		"\t\t\t\tFM.FINISHINGMETHOD_ID, FM.CODE, " +
		                PersistenceDelegate.getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", String.valueOf("?")) + "," +
                		"        DEPL.DEPARTMENT_ID, DEPL.DEPARTMENTNUMBER," +
                		"        DEPL.DESCRIPTION, ";
	
            // Same layout and placeholders as the scan columns, but the department columns come
            // from alias D, which the count tables use.
            String sqlStatementCountColumns = 		
				" select CUSTL.CUSTOMER_ID," +
						" CUSTL.CUSTOMERNUMBER," +
						"        CUSTL.NAME," +
						"        DPL.DISTRIBUTIONPOINT_ID," +
						"        DPL.DISTRIBUTIONPOINTNUMBER," +
						"        DPL.DESCRIPTION," +
						"        CRBCUST.DELIVERYDATE, " +
						" CRBCUST.CRBCUSTOMERSTATUS," +
						" CRBCUST.DELIVERYROUTE_ID," +
						"        (select R.ROUTENUMBER " +
			             "          from ROUTE R " +
			             "         where R.ROUTE_ID = CRBCUST.DELIVERYROUTE_ID), " +
                		(forPacking ? "       P.PRODUCT_ID, P.CODE, P.UNIQUEPOOLITEM, "
                					  + "\t\t\t\t(select C.CUSTOMERRELATED from CUSTOMER C " +
              					  		"where C.CUSTOMER_ID = CUSTL.CUSTOMER_ID), " +
              					  PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf("?")) + ", "
                					  : "") + 
                		
                		"       P.PARENTPRODUCT_ID,        PP.CODE, " +
                		PersistenceDelegate.getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", String.valueOf("?")) + ", " +
                		"\t\t\t\tSD.SIZEDEFINITION_ID, SD.CODE, " +
                		PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", String.valueOf("?")) + ", " +
                		"\t\t\t\tFM.FINISHINGMETHOD_ID, FM.CODE, " +
		                PersistenceDelegate.getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", String.valueOf("?")) + "," +
						"        D.DEPARTMENT_ID, D.DEPARTMENTNUMBER," +
						"        D.DESCRIPTION, ";
			
			// Ties each count content row to the clean count delivery for the same distribution
			// point, delivery date, product, size and finishing method. Count content without such
			// a delivery drops out of the first count-out branch.
			String sqlStatementJoinCountInForCountOut = 
				" join CLEANCOUNTDELIVERY CCD on CCD.DISTRIBUTIONPOINT_ID = DPL.DISTRIBUTIONPOINT_ID " +
				"    and CCD.DELIVERYDATE = CRBCUST.DELIVERYDATE " +
				"    and CCD.PRODUCT_ID = P.PRODUCT_ID " +
				"    and CCD.SIZEDEFINITION_ID = CBCONT.SIZEDEFINITION_LINK_ID " +
				"    and CCD.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID ";	
			
			// The finishing method is resolved by COALESCE: from the unique item, else from the
			// ragged item's wearer inventory, else from the delivery scan of the same batch.
			// Because the join is inner, a content row whose method cannot be resolved is left out
			// of both scan queries.
			String sqlStatementScanTables = 
                "  \tfrom CLEANROOMBATCHCONTENT CRBCONT " +
                " \t\t\tleft outer join UNIQUEITEM UI on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
                "  \t\t\tleft outer join RAGGEDITEM RI on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID " +
                "  \t\t\tjoin CLEANROOMBATCHCUSTOMER CRBCUST on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID " +
                " \t\t\tjoin DISTRIBUTIONPOINT_LINK DPL on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID " +
                "  \t\t\tjoin DEPARTMENT_LINK DEPL on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID " +
                "  \t\t\tjoin CUSTOMER_LINK CUSTL on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID " +
                "  \t\t\tjoin PRODUCT P on P.PRODUCT_ID =  NVL(UI.PRODUCT_ID, RI.Product_Link_Id) " +
    			"\t\t\t\tjoin PRODUCT PP on PP.PRODUCT_ID = P.PARENTPRODUCT_ID " +
    			"\t\t\t\tjoin SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = " +
    				"NVL(UI.SIZEDEFINITION_ID, RI.SIZEDEFINITION_LINK_ID) " +
                "\t\t\t\tjoin FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = coalesce( UI.FINISHINGMETHOD_ID, " +                    	
                "   \t\t\t(select WI.FINISHINGMETHOD_ID " +
                "            \tfrom WEAREREMPLOYMENT WE, WEARERINVENTORY WI " +
                "          \t\twhere WE.WEAREREMPLOYMENT_ID = WI.WEARERINVENTORY_ID " +
                "            \tand RI.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID), " +
                "         \t(select DS.FINISHINGMETHOD_ID " +
                "            \tfrom DELIVERYSCAN    DS, " + 
                "                 UNIQUEITEM_LINK UIL, " +
                "                CLEANROOMBATCH  CB " +
                "          \t\twhere DS.UNIQUEITEM_LINK_ID = UIL.UNIQUEITEM_LINK_ID " +
                "            \t\tand UIL.RAGGEDITEM_ID = RI.RAGGEDITEM_ID " +
                "            \t\tand DS.BATCHNUMBER = CB.CLEANROOMBATCHNUMBER " +
                "          \t\t\tand CB.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID))" ;
		
			// The size of count content is joined through SIZEDEFINITION_LINK, while scan rows use
			// SIZEDEFINITION.
			String sqlStatementCountTables = 
				" \tfrom CLEANROOMBATCHCOUNTCONTENT CBCONT " +
				"  \t\t\tjoin CLEANROOMBATCHCUSTOMER CRBCUST on CBCONT.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID " +
				"  \t\t\tjoin DISTRIBUTIONPOINT_LINK DPL on CRBCUST.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_LINK_ID " +
				"  \t\t\tjoin DEPARTMENT_LINK D on DPL.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID " +
				"  \t\t\tjoin CUSTOMER_LINK CUSTL on D.CUSTOMER_LINK_ID = CUSTL.CUSTOMER_LINK_ID " +
				"  \t\t\tjoin PRODUCT P on CBCONT.PRODUCT_LINK_ID = P.PRODUCT_ID " +
				"\t\t\t\tjoin PRODUCT PP on PP.PRODUCT_ID = P.PARENTPRODUCT_ID " +
				"\t\t\t\tjoin SIZEDEFINITION_LINK SD on SD.SIZEDEFINITION_LINK_ID = CBCONT.SIZEDEFINITION_LINK_ID " +
				"\t\t\t\tjoin FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID ";
				
				// FROM and WHERE of the second count-out branch, which starts from
				// CLEANCOUNTDELIVERY alone and so also lists deliveries without count content. It
				// carries its own batch placeholder, since sqlStatementWhere is not appended to
				// it.
				String sqlStatementWhereScanTablesForCountOut = 
					" from CLEANCOUNTDELIVERY     CCD," + 
					" DISTRIBUTIONPOINT_LINK  DPL," + 
							" PRODUCT                P," + 
							" SIZEDEFINITION         SD," +
							" FINISHINGMETHOD        FM," +
							" CUSTOMER_LINK         CUSTL," + 
							" DEPARTMENT_LINK             DEPL," +
							" CLEANROOMBATCHCUSTOMER CRBCUST, " + 
							" PRODUCT                PP " +
					"  where CCD.CLEANROOMBATCH_ID = ? " + 
					" and CCD.DISTRIBUTIONPOINT_ID = DPL.DISTRIBUTIONPOINT_ID " + 
					" and CCD.PRODUCT_ID = P.PRODUCT_ID " + 
					" and CCD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID " +
					" and CCD.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID " +
					" and DPL.DEPARTMENT_LINK_ID = DEPL.DEPARTMENT_LINK_ID " + 
					" and DEPL.CUSTOMER_LINK_ID = CUSTL.CUSTOMER_LINK_ID " + 
					" and CRBCUST.CLEANROOMBATCH_ID = CCD.CLEANROOMBATCH_ID " + 
					" and CRBCUST.DISTRIBUTIONPOINT_LINK_ID = DPL.DISTRIBUTIONPOINT_LINK_ID " + 
					" and CRBCUST.DELIVERYDATE = CCD.DELIVERYDATE " + 
					" and PP.PRODUCT_ID = P.PARENTPRODUCT_ID " + 
					" and CCD.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID ";

			// Appended to the first three queries and to the first count-out branch. Each use adds
			// one batch placeholder after the language values.
			String sqlStatementWhere = " where CRBCUST.CLEANROOMBATCH_ID = ? ";
						
			// Lists every non-aggregated scan column, with the product columns only for packing.
			// The query strings append the customer container themselves.
			String sqlStatementScanGroupBy = 
				" group by CUSTL.CUSTOMER_ID, CUSTL.CUSTOMERNUMBER," +
				"           CUSTL.NAME, " + 
				"\t\t\t\t\t DPL.DISTRIBUTIONPOINT_ID," +
                "           DPL.DISTRIBUTIONPOINTNUMBER," +
                "           DPL.DESCRIPTION," +
                "           CRBCUST.DELIVERYDATE," +
                "           CRBCUST.CRBCUSTOMERSTATUS," + 
                "           CRBCUST.DELIVERYROUTE_ID, " +
                				(forPacking ?
        						"          P.CODE, " +
        						"\t\t\t\t\t P.PRODUCT_ID, " +
        						"\t\t\t\t\t P.UNIQUEPOOLITEM, ":
        							"") +
    						"\t\t\t\t\t PP.CODE," +
    						"           P.PARENTPRODUCT_ID, " +
    						"\t\t\t\t\t SD.CODE," + 
    						"           SD.SIZEDEFINITION_ID, " +
    						"\t\t\t\t\t FM.CODE," +
    						"           FM.FINISHINGMETHOD_ID," +    						
				"           DEPL.DEPARTMENT_ID, DEPL.DEPARTMENTNUMBER," +
				"           DEPL.DESCRIPTION ";
				
		
			// The count-side equivalent of the scan grouping, using department alias D.
			String sqlStatementCountGroupBy = 
				" group by CUSTL.CUSTOMER_ID, CUSTL.CUSTOMERNUMBER," +
                "           CUSTL.NAME, " + 
                "\t\t\t\t\t DPL.DISTRIBUTIONPOINT_ID," +
                "           DPL.DISTRIBUTIONPOINTNUMBER," +
                "           DPL.DESCRIPTION," +
                "           CRBCUST.DELIVERYDATE," +
                "           CRBCUST.CRBCUSTOMERSTATUS," +
                "           CRBCUST.DELIVERYROUTE_ID, " +
    					(forPacking ?
    							"          P.CODE, " +
    							"\t\t\t\t\t P.PRODUCT_ID, " +
    							"\t\t\t\t\t P.UNIQUEPOOLITEM, ":
    								"") +
								"\t\t\t\t\t PP.CODE," +
								"           P.PARENTPRODUCT_ID, " +
								"\t\t\t\t\t SD.CODE," + 
								"           SD.SIZEDEFINITION_ID, " +
								"\t\t\t\t\t FM.CODE," +
								"           FM.FINISHINGMETHOD_ID," +				
            					"           D.DEPARTMENT_ID, D.DEPARTMENTNUMBER," +
                				"           D.DESCRIPTION ";				

			

			// Scan in counts the content rows with an inscan per group. For packing, the customer
			// container is selected before count(1) and also grouped on, so each container gets
			// its own row.
			String sqlScansIN = sqlStatementScanColumns +
					(forPacking ? "       CRBCONT.CUSTOMERCONTAINER, " : "") +
			 "\t\t\t\tcount(1), MIN(CRBCONT.REQUIREDSTERILIZATIONDATE) " +
			sqlStatementScanTables +
			" join SCAN INSCAN on INSCAN.SCAN_ID = CRBCONT.INSCANRECORD_ID " +
			sqlStatementWhere +
			sqlStatementScanGroupBy + 
			(forPacking ? " \t\t\t\t, CRBCONT.CUSTOMERCONTAINER" : "");

			// Scan out is the same query joined on the outscan instead of the inscan.
			String sqlScansOUT = sqlStatementScanColumns +			

       		(forPacking ? "       CRBCONT.CUSTOMERCONTAINER, " : "") +
       
                "\t\t\t\tcount(1), MIN(CRBCONT.REQUIREDSTERILIZATIONDATE) " +
                sqlStatementScanTables +
                " join SCAN OUTSCAN on OUTSCAN.SCAN_ID = CRBCONT.OUTSCANRECORD_ID " +
                sqlStatementWhere +
                sqlStatementScanGroupBy  +
                 (forPacking ? " \t\t\t\t, CRBCONT.CUSTOMERCONTAINER" : "");
       
			// Count in sums the counted quantities per group, again split by container when
			// forPacking.
			String sqlCountIN = sqlStatementCountColumns +	
				(forPacking ? "       CBCONT.CUSTOMERCONTAINER, " : "") + 
				" sum(CBCONT.QUANTITY) as COUNTIN," +
				" MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
				sqlStatementCountTables +				
				sqlStatementWhere + 
				sqlStatementCountGroupBy + 
				 (forPacking ? " \t\t\t\t, CBCONT.CUSTOMERCONTAINER" : "");
					
			// Count out is a union of two branches. The first takes count content matched to
			// deliveries, grouped with CCD.QUANTITY so the delivery quantity is selected as is.
			// The second lists deliveries from their own tables with a NULL sterilization date.
			// Neither branch selects a container.
			String sqlCountOUT = sqlStatementCountColumns + 
               " CCD.QUANTITY as COUNTOUT, MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
			   sqlStatementCountTables +
			   sqlStatementJoinCountInForCountOut +
               sqlStatementWhere +
			   " and CCD.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID " +
               sqlStatementCountGroupBy + ", CCD.QUANTITY " +
                " union " +
                sqlStatementScanColumns +
                " CCD.QUANTITY as COUNTOUT, NULL " +                
                sqlStatementWhereScanTablesForCountOut +               
                sqlStatementScanGroupBy + ", CCD.QUANTITY";

			// al exists before any query runs, so if the handler returns after a failure, the list
			// merged so far is returned.
			al = new ArrayList<DTOCleanroomBatchDetails>();
			
			//query for scansIn
			stmt = con.prepareStatement(sqlScansIN);

			int index = 1;
			long languageID = getSession().getCurrentLanguage().getID();
			// In all four queries the language values come first, in the text order of the
			// subselects, and the batch id comes last.
			if(forPacking) stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			rs = stmt.executeQuery();
			while (rs.next()) {
			
				// Scan-in rows are added without a lookup, since al is still empty at this point.
				DTOCleanroomBatchDetails dto = getDTOCleanRoomBatchDetailFromRS(rs, forPacking, true, cleanroomBatchID);
				dto.setID(cleanroomBatchID);
				// The first aggregate column follows the fixed columns read by
				// getDTOCleanRoomBatchDetailFromRS. For packing that is 27 fixed columns plus the
				// customer container, so count(1) is column 29. For status control it is 22 fixed
				// columns, so count(1) is column 23. MIN(REQUIREDSTERILIZATIONDATE) is the column
				// right after.
				index = forPacking ? NO_FIXED_COLUMNS_FOR_PACKING : NO_FIXED_COLUMNS_FOR_STATUS_CONTROL;
				//count ScanIN
				dto.setScanIn(rs.getInt(index++));
				//min sterilization date
				setMinSterilizationDate(rs, index, dto);
				//set the diff
				dto.setDiff(dto.getCountIn() + dto.getScanIn() - dto.getScanOut() - dto.getCountOut());
				// Only scanIn is set yet, so diff equals scanIn: 7 scanned in gives diff 7.
				al.add(dto);
			}
			
			// The first statement is closed before its variables are reused, because the finally
			// block closes only the last pair.
			DbUtils.close(rs, stmt);
			
			//query for scansOUT
			stmt = con.prepareStatement(sqlScansOUT);

			index = 1;
			if(forPacking) stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOCleanroomBatchDetails dto = getDTOCleanRoomBatchDetailFromRS(rs, forPacking, true, cleanroomBatchID);
				dto.setID(cleanroomBatchID);
				
				index = forPacking ? NO_FIXED_COLUMNS_FOR_PACKING : NO_FIXED_COLUMNS_FOR_STATUS_CONTROL;
				
				//get the scanOut
				int scanOUT = rs.getInt(index++);
				//get the same batchcustomer if already existing
				DTOCleanroomBatchDetails foundDTO = getDTOCleanRoomBatchDetailsWithSamePLPC(al, dto, forPacking, false);
				// A found entry is taken out of al by the lookup and re-added below, so each key
				// stays in the list once with its counters merged. Without a match, the new dto is
				// added as a separate row.
				if(foundDTO != null){
					dto = foundDTO;		
				}
				
				// The found entry keeps its scanIn, so the diff below becomes scanIn - scanOut: 10
				// in and 7 out give 3.
				dto.setScanOut(scanOUT);
				
				//min sterilization date
				setMinSterilizationDate(rs, index, dto);
				//set the diff
				dto.setDiff(dto.getCountIn() + dto.getScanIn() - dto.getScanOut() - dto.getCountOut());
				
				al.add(dto);
			}
			DbUtils.close(rs, stmt);			
			
			//query for countIn
			stmt = con.prepareStatement(sqlCountIN);
			
			index = 1;
			if(forPacking) stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				DTOCleanroomBatchDetails dto = getDTOCleanRoomBatchDetailFromRS(rs, forPacking, true, cleanroomBatchID);
				dto.setID(cleanroomBatchID);
				
				//from the index of Scan and onwards				
				index = forPacking ? NO_FIXED_COLUMNS_FOR_PACKING : NO_FIXED_COLUMNS_FOR_STATUS_CONTROL;

				//get the count in
				int countIN = rs.getInt(index++);

				//search for the same batch customer in the list
				DTOCleanroomBatchDetails foundDTO = getDTOCleanRoomBatchDetailsWithSamePLPC(al, dto, forPacking, false);
				if(foundDTO != null){
					dto = foundDTO;		
				}
				
				// The merged entry keeps scanIn and scanOut. Example: 10 in, 7 out and count in 5
				// give diff 8.
				dto.setCountIn(countIN);
				
				//min sterilization date
				setMinSterilizationDate(rs, index, dto);
				dto.setDiff(dto.getCountIn() + dto.getScanIn() - dto.getScanOut() - dto.getCountOut());
			
				al.add(dto);
			}
			DbUtils.close(rs, stmt);
			
			//query for countOut
			stmt = con.prepareStatement(sqlCountOUT);
			
			index = 1;
			// The first branch of sqlCountOUT is bound like the other three queries: packing-only
			// product description language, parent product, size and finishing method description
			// languages, then the batch id from sqlStatementWhere.
			if(forPacking) stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, cleanroomBatchID);
			
			// sqlCountOUT is a union, so its second branch needs its own parameters. These are the
			// optional product description language, three more description languages and the
			// batch id bound in the WHERE of sqlStatementWhereScanTablesForCountOut. The order
			// must match the textual order of the '?' marks.
			if(forPacking) stmt.setLong(index++, languageID);
			
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			
			stmt.setLong(index++, cleanroomBatchID);
			
			rs = stmt.executeQuery();
			
			List<DTOCleanroomBatchDetails> nonUniques = new ArrayList<DTOCleanroomBatchDetails>();
			
			//if for packing, we should add an extra condition for removing from the list the records 
			//which are part of the cleanroombatchcontentcount, but not from the cleancountdelivery
			if(forPacking)
				al = removeRecordSamePLPCDifferentCustomerContainer(al, nonUniques);
			
			while (rs.next()) {
				// Count-out rows have no container column, so the container is not read.
				DTOCleanroomBatchDetails dto = getDTOCleanRoomBatchDetailFromRS(rs, forPacking, false, cleanroomBatchID);
				dto.setID(cleanroomBatchID);
				
				// The count-out rows are read with loadCustomerContainer false, because neither
				// branch of sqlCountOUT selects a customer container column. For packing that
				// shifts the count one column left. The common leading columns are 10, plus 5
				// packing-only, 9 product/size/finishing and 3 department, which makes 27, so the
				// count sits at 28 = 29 - 1. For status control, 10 + 9 + 3 = 22 puts the count at
				// 23 with no shift.
				index = forPacking ? NO_FIXED_COLUMNS_FOR_PACKING -1 : NO_FIXED_COLUMNS_FOR_STATUS_CONTROL;

				//get the count out
				int countOUT = rs.getInt(index++);
				// countOut is put on the new dto before the lookup because isSameRoute tests
				// newDTO.getCountOut(). A row with a positive count out can then join an entry
				// with count in on any route.
				dto.setCountOut(countOUT);

				//search for the same batch customer in the list
				DTOCleanroomBatchDetails foundDTO = getDTOCleanRoomBatchDetailsWithSamePLPC(al, 
						dto, forPacking, true);
				if(foundDTO != null){
					dto = foundDTO;
					dto.setID(cleanroomBatchID);
				}
				
				// Set again on the entry that was found, which may be a different object from the
				// one built above.
				dto.setCountOut(countOUT);

				//min sterilization date
				setMinSterilizationDate(rs, index, dto);
				// oldCountOut records the value loaded from the database.
				// updateCleanCountsForCleanroomBatch later writes only the difference between the
				// edited count out and this value.
				dto.setOldCountOut(countOUT);
				dto.setDiff(dto.getCountIn() + dto.getScanIn() - dto.getScanOut() - dto.getCountOut());
				// The charges depend on the final merged counts, so they are fetched only once
				// count out is known for this row.
				dto.setCharges(pdCleanCountDelivery.getCharges(dto, cleanroomBatchID));
				
				// A found entry was removed by the lookup, so adding it here leaves it in al once.
				al.add(dto);
			}
			
			//reinsert the duplicated PL and PC which have different customercontainer 
			if(forPacking) al.addAll(nonUniques);
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Keeps on the dto the earliest required sterilization date seen over all merged rows, reading
	 * the column at index of the current row.
	 */
	private void setMinSterilizationDate(ResultSet rs, int index, DTOCleanroomBatchDetails dto) throws SQLException {
		// getDate must be read before wasNull, since wasNull refers to the last column read.
		java.sql.Date date = rs.getDate(index);
		if(!rs.wasNull()){
			if(dto.getMinSterilizationDate() == null){
				dto.setMinSterilizationDate(date);
			} else{
				// The earliest non-null date wins across all queries merged into the same dto.
				// NULL dates never replace an existing one.
				if(ABSDateUtils.compareSQLDates(date, dto.getMinSterilizationDate()) < 0){
					dto.setMinSterilizationDate(date);
				}
			}
		}
	}

	/**
	 * This method builds a list of <DTOCleanroomBatchDetails> without the duplicated records which have the same PL and PC from the given list and another list
	 * having those duplicated records; it serves the purpose of displaying records for STERILIZATION RUN view
	 * @param al - the given list
	 * @param nonUniques - the list that contains the duplicated records (one rec per PL/PC that are different by the customer container)
	 * @return the first list, with removed duplicated records
	 */
	private List<DTOCleanroomBatchDetails> removeRecordSamePLPCDifferentCustomerContainer(List<DTOCleanroomBatchDetails> al, 
				List<DTOCleanroomBatchDetails> nonUniques) {
		
		// uniques keeps the order of al, and the caller replaces al with the returned list.
		List<DTOCleanroomBatchDetails> uniques = new ArrayList<DTOCleanroomBatchDetails>();
		
		// The first entry for each key goes to uniques, and every later one goes to nonUniques, so
		// order in al decides which one stays. The check is a linear scan, which makes the split
		// quadratic in the list size.
		for(DTOCleanroomBatchDetails element : al){
			if(!containsThisElement(uniques, element)) uniques.add(element);
			else nonUniques.add(element);
		}
		return uniques;		
	}

	/**
	 * Linear search over the list. The delivery date and the code getters of list entries must be
	 * non-null, because equals is called on them.
	 */
	private boolean containsThisElement(List<DTOCleanroomBatchDetails> list, DTOCleanroomBatchDetails element) {
		for(DTOCleanroomBatchDetails dto : list){
			// This is the same key as the merge lookup, but with the route always compared and no
			// customer container. Entries differing only by container are therefore treated as
			// duplicates here.
			if(dto.getCustomerNumber() == element.getCustomerNumber() && dto.getDepartmentNo() == element.getDepartmentNo() 
					&& dto.getConsPointNo() == element.getConsPointNo() && dto.getDeliveryDate().equals(element.getDeliveryDate()) 
					&& dto.getRouteNumber() == element.getRouteNumber()
					&& dto.getProductCode().equals(element.getProductCode()) 
					&& dto.getSizeCode().equals(element.getSizeCode())
					&& dto.getFinishingMethodCode().equals(element.getFinishingMethodCode()) 
					&& dto.getParentProductCode().equals(element.getParentProductCode())){
				return true;
			}
		}
		return false;
	}

	/**
	 * This subroutine fills a DTO starting from a ResultSet containing records from the batch content or from the delivery side
	 * @param rs 
	 * @param forPacking - for STERILIZATION RUN view or for the STATUS CONTROL view
	 * @param loadCustomerContainer - the DTO should have the customer container set for it or not
	 * @throws SQLException
	 */
	private DTOCleanroomBatchDetails getDTOCleanRoomBatchDetailFromRS(ResultSet rs, boolean forPacking, boolean loadCustomerContainer, long cleanroomBatchID) 
			throws SQLException, ServerArchipelException {
		
		// Reads the leading columns shared by all four view queries. The caller then reads the
		// aggregate columns itself from a fixed index.
		int index = 1;
		
		 DTOCleanroomBatchDetails dto = new DTOCleanroomBatchDetails();
		 // Columns 1 to 10 are customer id, number and name, distribution point id, number and
		 // description, delivery date, batch customer status, route id and route number.
		 dto.setCustomerID(rs.getLong(index++));
		 dto.setCustomerNumber(rs.getLong(index++));
		 dto.setCustomerName(rs.getString(index++));
		 dto.setConsPointID(rs.getLong(index++));
		 dto.setConsPointNo(rs.getInt(index++));
		 dto.setConsPointName(rs.getString(index++));
		 dto.setDeliveryDate(rs.getDate(index++));
		 dto.setCrbCustomerStatus(rs.getInt(index++));
		 dto.setRouteID(rs.getLong(index++));
		 // A missing route reads as 0 here.
		 dto.setRouteNumber(rs.getInt(index++));
		 
		 if(forPacking){
			 dto.setProductID(rs.getLong(index++));
			 dto.setProductCode(rs.getString(index++));	
			 boolean productUniquePoolAllowed = "Y".equals(rs.getString(index++));
			 int customerRelated = rs.getInt(index++);
			 dto.setCustomerRelated(customerRelated);			 			 
			 // An item counts as pool only if the product's UNIQUEPOOLITEM is "Y" and
			 // CUSTOMERRELATED is at least 2. A NULL CUSTOMERRELATED reads as 0 and is therefore
			 // never pool.
			 dto.setPool(productUniquePoolAllowed && customerRelated >= 2);
			 dto.setProductDescription(rs.getString(index++));	
		 }
		 // Parent product, size, finishing method and department follow as id, code and
		 // description triples, in columns 11 to 22 for status control or 16 to 27 for packing.
		 dto.setParentProductId(rs.getLong(index++));	
		 dto.setParentProductCode(rs.getString(index++));	
		 dto.setParentProductDescription(rs.getString(index++));	
		 dto.setSizeID(rs.getLong(index++));
		 dto.setSizeCode(rs.getString(index++));	
		 dto.setSizeDescription(rs.getString(index++));
		 dto.setFinishingMethodID(rs.getLong(index++));
		 dto.setFinishingMethodCode(rs.getString(index++));
		 dto.setFinishingMethodDescription(rs.getString(index++));
		 dto.setDepartmentID(rs.getLong(index++));
		 dto.setDepartmentNo(rs.getInt(index++));
		 dto.setDepartmentName(rs.getString(index++));
		 
		 // The customer container is read only when the query selected it, which keeps the later
		 // column positions correct.
		 if(loadCustomerContainer) dto.setCustomerContainer(rs.getString(index++));
		 
		 // The sterilization requirement is looked up per row, so a packing view with many rows
		 // issues as many lookups.
		 if(forPacking){
			// Evaluated per row from the ids just read, so the product, size and finishing method
			// ids must be set before this call.
			boolean isSterilizationRequired = pdProductListPerCustomer.isSterilizationRequired(dto.getCustomerID(), 
					dto.getProductID(), dto.getSizeID(), dto.getFinishingMethodID(), true);
			dto.setSterilizationRequired(isSterilizationRequired);
		 }
		 
		// Storage locations are loaded only when the flexible storage module is present, and
		// otherwise stay unset.
		if(systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE)){
			// Set the flexible storage locations
			List<FlexibleStorageLocation> fsl = pdFlexibleStorageLocation.getCollectionForCleanroomBatchAndDistribPoint(
					cleanroomBatchID, getSession().getCurrentPlantDepartmentID(), dto.getConsPointID());
			// The locations are fetched with the session's plant department, so the same batch can
			// show different locations in different sessions.
			dto.setAllFlexibleStorageLocations(fsl);
		}

		return dto;
	}

	/**
	 * The method searches for in the given list "al" for a record having the same PL, C, P, D, productCode for packing 
	 * and customerContainer for packing; a found record is removed from the list and returned
	 * @param al - the given list
	 * @param newDTO - something like a new record that the method will search for in the given "al" list
	 * @param forPacking - for STERILIZATION RUN view or for STATUS CONTROL view
	 * @param ignoreCustomerContainer - logic to skip the customer container
	 */
	private DTOCleanroomBatchDetails getDTOCleanRoomBatchDetailsWithSamePLPC(List<DTOCleanroomBatchDetails> al, 
				DTOCleanroomBatchDetails newDTO, boolean forPacking, boolean ignoreCustomerContainer) {
		
		// An empty or null list has nothing to match.
		if(al == null || al.isEmpty()){
			return null;
		}
					
		Iterator<DTOCleanroomBatchDetails> it = al.iterator();
		
		DTOCleanroomBatchDetails dto;
		while (it.hasNext()) {
			// The key is customer number, department number, distribution point number, delivery
			// date, route as decided by isSameRoute, product code for packing only, size,
			// finishing method and parent product codes. For packing, the container is also
			// compared unless ignoreCustomerContainer is set; two containers match when both are
			// null or equal, so "A" and null differ.
			dto = it.next();
			
			// The delivery date and the size, finishing method and parent product codes are
			// compared with equals, so these fields must be non-null on entries already in the
			// list.
			if(dto.getCustomerNumber() == newDTO.getCustomerNumber() && dto.getDepartmentNo() == newDTO.getDepartmentNo() 
				&& dto.getConsPointNo() == newDTO.getConsPointNo() && dto.getDeliveryDate().equals(newDTO.getDeliveryDate())
				&& isSameRoute(newDTO, dto)
				&& (!forPacking || dto.getProductCode().equals(newDTO.getProductCode()))
				&& dto.getSizeCode().equals(newDTO.getSizeCode())
				&& dto.getFinishingMethodCode().equals(newDTO.getFinishingMethodCode())
				&& (ignoreCustomerContainer || !forPacking || 
					(dto.getCustomerContainer() == null && newDTO.getCustomerContainer() == null) || 
					(dto.getCustomerContainer() != null && newDTO.getCustomerContainer() != null 
					&& dto.getCustomerContainer().equals(newDTO.getCustomerContainer())))
				&& (dto.getParentProductCode().equals(newDTO.getParentProductCode()))
				){
				// The matched entry is removed from the list through the iterator, so the caller
				// can re-add it after updating it without leaving a duplicate. Only the first
				// match is returned.
				it.remove();
				return dto;
			}
		}
		return null;
	}

	/**
	 * Checks whether two records belong to the same route; a record from the list having a count in
	 * always matches a new record having a count out, otherwise the route numbers are compared.
	 * @param newDTO  the new record
	 * @param dto current record in the list
	 */
	private boolean isSameRoute(DTOCleanroomBatchDetails newDTO, DTOCleanroomBatchDetails dto){
		// An entry that already has a count in matches any new entry with a count out regardless
		// of route. Otherwise the route numbers must be equal, with 0 for both when neither has a
		// route.
		if((dto.getCountIn() > 0) &&  (newDTO.getCountOut() > 0)){
			// Example: an entry with count in 5 on route 11 matches a count-out row of 3 on route
			// 12.
			return true;
		}
		return (dto.getRouteNumber() == newDTO.getRouteNumber());
	}
	
	/**
	 * Writes the edited count-out values of the view rows to CLEANCOUNTDELIVERY. Each row adds its
	 * delta to every delivery that matches distribution point, delivery date, product, size,
	 * finishing method and batch and has no packing note. The delivery must also have the given
	 * sterilization run, or no run when sterilizationRunID is not positive. When no delivery
	 * matches, a new one is created.
	 */
	public void updateCleanCountsForCleanroomBatch(long cleanroomBatchID, 
											List<DTOCleanroomBatchDetails> data, boolean forAutocomplete, long sterilizationRunID)
												throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpdate = null;

//		if there is no data no updates will take place
		if (data == null || data.isEmpty()) return;

		// The update adds to QUANTITY rather than overwriting it, and it touches only rows that
		// have no packing note yet.
		String sqlStmtUpdate =
			" update CLEANCOUNTDELIVERY CCD " +
			"   set CCD.QUANTITY = CCD.QUANTITY + ? " +
			" where CCD.DISTRIBUTIONPOINT_ID = ? " +
			"   and CCD.DELIVERYDATE = ? " +
			"   and CCD.PRODUCT_ID = ? " +
			"   and CCD.SIZEDEFINITION_ID = ? " +
			"   and CCD.FINISHINGMETHOD_ID = ? " +
			"   and CCD.PACKINGNOTE_ID is NULL " +
			(sterilizationRunID > 0 ? " and CCD.STERILIZATIONRUN_ID = ? " : " and CCD.STERILIZATIONRUN_ID is NULL ") +
			"   and CCD.CLEANROOMBATCH_ID = ? ";

		try {
			stmtUpdate = con.prepareStatement(sqlStmtUpdate);

//			update operation for each row from data
			Iterator<DTOCleanroomBatchDetails> it = data.iterator();
			DTOCleanroomBatchDetails dto = null;
			while (it.hasNext()) {
				// && binds tighter than ||, so a row is skipped when it is null, or when its count
				// out is unchanged outside autocomplete. Autocomplete processes every non-null
				// row.
				dto = it.next();
				//update the cleandelivery only when countout is different from old count out
				if(dto == null || dto.getCountOut() == dto.getOldCountOut() && !forAutocomplete){
					// This skips to the next row without touching the database.
					continue;
				}
				
				int countInspection = 0;
				// Inspection items are counted only in autocomplete, because only that path
				// subtracts them. Outside autocomplete the count stays 0.
				if(forAutocomplete){
					// The inspection count is looked up per row for its product, size and
					// finishing method, which costs one query per row in autocomplete.
					countInspection = countBatchContentInspection(cleanroomBatchID, dto.getProductID(), 
							dto.getSizeID(), dto.getFinishingMethodID());
				}

				bindStmtUpdate(cleanroomBatchID, sterilizationRunID, forAutocomplete, stmtUpdate, dto, countInspection);
				// The same delta is added to each matching delivery row, so several matching rows
				// all grow by it.
				int noOfUpdatedRows = stmtUpdate.executeUpdate();
				// If there were no rows updated then a new cleancountdelivery should be created
				if (noOfUpdatedRows == 0) {
					// The created row takes a full quantity rather than a delta, as
					// createCleanCountDel sets it.
					createCleanCountDel(cleanroomBatchID, forAutocomplete, sterilizationRunID, dto, countInspection);
				}
			}
		} catch (SQLException sqle) {
			// An SQL error stops the loop. Rows updated or created before the error are not undone
			// here.
			ExceptionHandlerServer.handle(sqle);
		} finally {
			// Only the update statement is closed, and the connection stays open.
			DbUtils.close(stmtUpdate);
		}
	}

	/**
	 * Creates the delivery row that the update did not find, keyed by the dto's distribution
	 * point, product, size, finishing method and delivery date, and by the batch.
	 */
	private void createCleanCountDel(long cleanroomBatchID, boolean forAutocomplete, long sterilizationRunID, DTOCleanroomBatchDetails dto, int countInspection) throws ServerArchipelException {
		Timestamp sysDate = new Timestamp(System.currentTimeMillis());
		// The workstation comes from the session, not from the dto.
		long workstationId = getSession().getWorkstationID();
		CleanCountDelivery ccd = new CleanCountDelivery(-1);
		ccd.setDistributionPoint(new DistributionPoint(dto.getConsPointID()));
		ccd.setProduct(new Product(dto.getProductID()));
		ccd.setSizeDefinition(new SizeDefinition(dto.getSizeID()));
		ccd.setFinishingMethod(new FinishingMethod(dto.getFinishingMethodID()));
		//null as we are not interested in packing note stuff here
		ccd.setPackingNote(null);
		if(!forAutocomplete){
			ccd.setQuantity(dto.getCountOut());
		} else{
			// For autocomplete the new quantity is the diff minus the items counted by
			// countBatchContentInspection. Example: diff 12 and 2 inspection items gives 10.
			// Otherwise the full count out is used, because no row existed to add a delta to.
			ccd.setQuantity(dto.getDiff() - countInspection);
		}
		ccd.setDeliveryDate(dto.getDeliveryDate());
		// The change user comes from getSysUserID.
		ccd.setSystemUserID(getSysUserID());
		ccd.setTimestamp(sysDate);
		ccd.setWorkstation(new Workstation(workstationId));
		// The run is attached only for a positive id, which mirrors the "is NULL" branch used by
		// the update, so a later update can find the created row.
		if (sterilizationRunID > 0) {
			ccd.setSterilizationRun(new SterilizationRun(sterilizationRunID));
		}
		ccd.setCleanroomBatch(new CleanroomBatch(cleanroomBatchID));
		// The new CLEANCOUNTDELIVERY row goes through the generic create of the persistence layer
		// with id -1, with the current user, workstation and time.
		genericCreate(ccd);
	}

	/**
	 * Binds sqlStmtUpdate in text order: delta, distribution point, delivery date, product, size,
	 * finishing method, optional run, then batch.
	 */
	private void bindStmtUpdate(long cleanroomBatchID, long sterilizationRunID, boolean forAutocomplete, PreparedStatement stmtUpdate, DTOCleanroomBatchDetails dto, int countInspection) throws SQLException {
		int index = 1;
		
		// This is the amount added to the existing QUANTITY. Outside autocomplete it is the change
		// since load, so count out 15 with old count out 12 adds 3. In autocomplete it is diff
		// minus inspection count.
		if (!forAutocomplete) stmtUpdate.setInt(index++, dto.getCountOut() - dto.getOldCountOut());
		else{
			stmtUpdate.setInt(index++, dto.getDiff() - countInspection);
		}
		stmtUpdate.setLong(index++, dto.getConsPointID());
		stmtUpdate.setDate(index++, dto.getDeliveryDate());
		stmtUpdate.setLong(index++, dto.getProductID());
		stmtUpdate.setLong(index++, dto.getSizeID());
		stmtUpdate.setLong(index++, dto.getFinishingMethodID());
		
		//if the record should be updated 
		if (sterilizationRunID > 0) stmtUpdate.setLong(index++, sterilizationRunID);
		// The batch id is always the last placeholder: number 7 without a sterilization run, or 8
		// with one.
		stmtUpdate.setLong(index, cleanroomBatchID);
	}
	
	/**
	 * Returns the primary ids of the unique items in the batch. Ragged-item content drops out of
	 * the inner join, and an item with several content rows appears once per row.
	 */
	public List<String> getUniqueItemsForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// An empty list is returned when nothing matches, or when the handler returns after a
		// failure.
		List<String> uniqueItemPrimaryIdList = new ArrayList<String>();
		String sqlStatement =
				" select UI.PRIMARYID  from UNIQUEITEM UI, CLEANROOMBATCHCONTENT CBCONT " +
						" where CBCONT.CLEANROOMBATCH_ID = ? " +
						" and CBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID ";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchID);

			rs = stmt.executeQuery();
			while (rs.next()) {
				uniqueItemPrimaryIdList.add(rs.getString(1));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return uniqueItemPrimaryIdList;
	}

	/**
	 * Returns the ids of batch content that is not yet scanned out and not yet assigned to a
	 * sterilization run, in a form updateSterilizationRunForCleanroomBatchContentList can take as
	 * its list.
	 */
	public List<Long> getCleanroomBatchContentWithoutSterilizationRun(long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> cleanroomBatchContents = new ArrayList<Long>();
		String sqlStatement =
				"   select CBC.CLEANROOMBATCHCONTENT_ID from CLEANROOMBATCHCONTENT CBC " +
						"where CBC.CLEANROOMBATCH_ID = ? " +
						"and CBC.OUTSCANRECORD_ID is null " +
						"and CBC.STERILIZATIONRUN_ID is null";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchID);

			rs = stmt.executeQuery();
			while (rs.next()) {
				cleanroomBatchContents.add(rs.getLong(1));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cleanroomBatchContents;
	}

	/**
	 * Assigns one sterilization run to the listed content rows in a single statement, stamping the
	 * session user and the current time. Ids that no longer exist match nothing and raise no
	 * error.
	 */
	public void updateSterilizationRunForCleanroomBatchContentList(long sterilizationRunId, List<Long> cleanroomBatchContentList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpdate = null;

		//if the parameters list is empty or null, no updates will take place
		if (cleanroomBatchContentList == null || cleanroomBatchContentList.isEmpty()) return;

		// The placeholders are generated to match the list size, and the loop below binds each id
		// after the three fixed values.
		String list = argumentsListForSterilizationRunUpdate(cleanroomBatchContentList);

		String sqlStmtUpdate =
			" update CLEANROOMBATCHCONTENT CBC " +
			"   set CBC.STERILIZATIONRUN_ID = ?, " +
			"   CBC.SYSTEMUSER_ID = ?, " +
			"   CBC.TIMESTAMP = ? " +
			" where CBC.CLEANROOMBATCHCONTENT_ID in ( " + list + " ) ";

		try {
			stmtUpdate = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmtUpdate.setLong(index++, sterilizationRunId);
			stmtUpdate.setLong(index++, getSession().getSysUserProfile().getID());
			stmtUpdate.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

			for (Long cleanroomBatchContent : cleanroomBatchContentList) {
				stmtUpdate.setLong(index++, cleanroomBatchContent);
			}

			stmtUpdate.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmtUpdate);
		}
	}

	/**
	 * Returns one " ?, " per id without the final comma. The caller returns early on an empty
	 * list, which would otherwise make the substring end negative.
	 */
	private String argumentsListForSterilizationRunUpdate(List<Long> cleanroomBatchContentList) {
		StringBuilder batchContentID = new StringBuilder();
		for (Long cleanroomBatchContent : cleanroomBatchContentList) {
			batchContentID.append(" ?, ");
		}
		// The trailing ", " is removed. Three ids give " ?,  ?,  ?".
		return batchContentID.substring(0, batchContentID.length() - 2);
	}

	/**
	 * Sets the run, time and session user on the content rows of the batch that hold the dto's
	 * unique item id and the dto's customer container. A null or empty container selects rows
	 * whose container is NULL.
	 */
	public void updateSterilizationRunForCleanroomBatchContent(long sterilizationRunId, long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpdate = null;

		String sqlStmtUpdate =
			" update CLEANROOMBATCHCONTENT CBCONTENT " +
			" set CBCONTENT.STERILIZATIONRUN_ID = ?, " +
			"  CBCONTENT.TIMESTAMP           = ?, " +
			"  CBCONTENT.SYSTEMUSER_ID       = ? " +
			" where CBCONTENT.CLEANROOMBATCHCONTENT_ID in " +
			"  (select CBC.CLEANROOMBATCHCONTENT_ID " +
			"    from CLEANROOMBATCHCONTENT CBC " +
			"\t where CBC.CLEANROOMBATCH_ID = ? " +
			"   and CBC.UNIQUEITEM_ID = ? " +
			(cleanroomBatchDetailsDto.getCustomerContainer() != null &&
					!cleanroomBatchDetailsDto.getCustomerContainer().isEmpty()
					? " \t and CBC.CUSTOMERCONTAINER = ? )" : "  and CBC.CUSTOMERCONTAINER is NULL)");

		try {
			stmtUpdate = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmtUpdate.setLong(index++, sterilizationRunId);
			stmtUpdate.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmtUpdate.setLong(index++, getSession().getSysUserProfile().getID());
			stmtUpdate.setLong(index++, cleanroomBatchId);
			stmtUpdate.setLong(index++, cleanroomBatchDetailsDto.getUniqueItemId());
			// The container is bound under the same condition that added its '?', so the text and
			// the binds stay in step.
			if(cleanroomBatchDetailsDto.getCustomerContainer() != null
					&& !cleanroomBatchDetailsDto.getCustomerContainer().isEmpty()) stmtUpdate.setString(index++, 
							cleanroomBatchDetailsDto.getCustomerContainer());
			
			int rows = stmtUpdate.executeUpdate();
			// The count is only logged, and zero updated rows is not treated as an error.
			logger.debug("updateSterilizationRunForCleanroomBatchContent, updated " + rows 
					+ " rows. sterilizationRunId / cleanroomBatchId = " + sterilizationRunId 
					+ " / " + cleanroomBatchId);
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmtUpdate);
		}
	}

	/**
	 * Finds the highest sterilization run already assigned to a content row of the batch with the
	 * dto's product, finishing method and container, loads it in full and returns it. Returns null
	 * when none is assigned.
	 */
	public SterilizationRun getSterilizationRunForCleanroomBatchContent(long cleanroomBatchId, DTOCleanroomBatchDetails cleanroomBatchDetailsDto) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		SterilizationRun sterilizationRun = null;

		// Only a null container selects the IS NULL branch, and an empty string is compared as a
		// value.
		String sqlStmtUpdate =
				"  select CBC.STERILIZATIONRUN_ID " +
				"    from CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI " +
				" \t where CBC.CLEANROOMBATCH_ID = ?" +
				"\t\t and CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
				" \t and UI.PRODUCT_ID = ? " +
				"  \t and UI.FINISHINGMETHOD_ID = ? " +
				"\t\t and CBC.STERILIZATIONRUN_ID is not null " +
				(cleanroomBatchDetailsDto.getCustomerContainer() != null
						? " \t and CBC.CUSTOMERCONTAINER = ?" : "  and CBC.CUSTOMERCONTAINER is NULL") +
				"\t\torder by CBC.STERILIZATIONRUN_ID desc ";

		try {
			stmt = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmt.setLong(index++, cleanroomBatchId);
			stmt.setLong(index++, cleanroomBatchDetailsDto.getProductID());
			stmt.setLong(index++, cleanroomBatchDetailsDto.getFinishingMethodID());
			if(cleanroomBatchDetailsDto.getCustomerContainer() != null) stmt.setString(index++, 
					cleanroomBatchDetailsDto.getCustomerContainer());

			rs = stmt.executeQuery();
			// Rows come in descending run id, so the first is the highest. Example: runs 41 and 45
			// give 45.
			if (rs.next()) {
				sterilizationRun = new SterilizationRun(rs.getLong(1));
				genericLoadInfo(sterilizationRun);
			}
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sterilizationRun;
	}

	/**
	 * Returns the delivery date and route id of the batch customer holding the unique item in the
	 * batch, as a map with the date as key and the route id as value. A NULL route reads as 0.
	 */
	public Map<Date, Long> getRouteAndDateForUniqueItem(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Map<Date, Long> routeAndDateForUniqueItem = null;

		String sqlStmtUpdate =
				" select CBCUST.DELIVERYDATE, CBCUST.DELIVERYROUTE_ID " +
				" \t\tfrom CLEANROOMBATCHCONTENT CBC, CLEANROOMBATCHCUSTOMER CBCUST " +
				"\t\twhere CBC.UNIQUEITEM_ID = ? " +
				"\t\t\tand CBC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID" +
				"\t\t  and CBCUST.CLEANROOMBATCH_ID = ?";
		try {
			stmt = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmt.setLong(index++, uniqueItem.getID());
			stmt.setLong(index++, cleanroomBatchId);

			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only the first row is used. The map holds at most one entry, and it stays null
				// when nothing matches.
				routeAndDateForUniqueItem = new HashMap<Date, Long>();
				routeAndDateForUniqueItem.put(rs.getDate(1), rs.getLong(2));
				break;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeAndDateForUniqueItem;
	}

	/**
	 * Looks for batch customers in the batch at the item's distribution point that hold items of
	 * the same product, size and finishing method, and returns the earliest delivery date with its
	 * route id.
	 */
	public Map<Date, Long> getRouteAndDateForUniqueItemWithSameProductSizeFM(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Map<Date, Long> routeAndDateForUniqueItem = null;

		// The scalar subselect takes the item's own distribution point. If it finds no row, the
		// comparison matches nothing and the result is null; more than one row is an SQL error.
		String sqlStmtUpdate =
				" select CBCUST.DELIVERYDATE, CBCUST.DELIVERYROUTE_ID " +
				" from CLEANROOMBATCHCONTENT  CBC, CLEANROOMBATCHCUSTOMER CBCUST, UNIQUEITEM             UI, UNIQUEITEMNONPOOL      UINP, WEAREREMPLOYMENT       WEMP " +
				"where UI.PRODUCT_ID = ? " +
				"and UI.SIZEDEFINITION_ID = ? " +
				"and UI.FINISHINGMETHOD_ID = ? " +
				"and UINP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
				"and UINP.WEAREREMPLOYMENT_ID = WEMP.WEAREREMPLOYMENT_ID " +
				"and WEMP.DISTRIBUTIONPOINT_ID = CBCUST.DISTRIBUTIONPOINT_LINK_ID " +
				"and UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID " +
				"and CBC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
				"and CBCUST.CLEANROOMBATCH_ID = ? " +
				"and CBCUST.DISTRIBUTIONPOINT_LINK_ID =" +
				"       (select WE.DISTRIBUTIONPOINT_ID " +
				"          from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE " +
				"         where UINP.UNIQUEITEM_ID = ? " +
				"           and UINP.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID) " +
				" order by CBCUST.DELIVERYDATE asc";
		try {
			stmt = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			// The item's product, size definition and finishing method must be loaded, because
			// their ids are read without null checks.
			stmt.setLong(index++, uniqueItem.getProduct().getID());
			stmt.setLong(index++, uniqueItem.getSizeDefinition().getID());
			stmt.setLong(index++, uniqueItem.getFinishingMethod().getID());
			stmt.setLong(index++, cleanroomBatchId);
			stmt.setLong(index++, uniqueItem.getID());

			rs = stmt.executeQuery();
			while (rs.next()) {
				routeAndDateForUniqueItem = new HashMap<Date, Long>();
				routeAndDateForUniqueItem.put(rs.getDate(1), rs.getLong(2));
				break;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeAndDateForUniqueItem;
	}
	
	/**
	 * Moves all cleanroombatchcontent records of a cleanroombatchcustomer
	 * to another cleanroombatchcustomer.
	 * 
	 * Updates
     * ->cleanroombatchcontent
	 */		
	public void updateCleanroomBatchCustomer(long oldCleanroomBatchCustomerID, long newCleanroomBatchBatchID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
				
		try {

			// Every content row of the old batch customer is moved. When it has none, nothing
			// changes and no error is raised.
			String sqlStatement =
				" UPDATE CLEANROOMBATCHCONTENT CBCONT " +
				"SET CBCONT.CLEANROOMBATCHCUSTOMER_ID = ? , CBCONT.TIMESTAMP = ?, CBCONT.SYSTEMUSER_ID = ?  " +
				"WHERE  CBCONT.CLEANROOMBATCHCUSTOMER_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;

			// All content rows of the old batch customer are moved in one statement, with the
			// current user and time as the change stamp.
			stmt.setLong(index++, newCleanroomBatchBatchID);	
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			
			stmt.setLong(index++, oldCleanroomBatchCustomerID);	
		
			stmt.executeUpdate(); 

	    } catch (Exception e) {
	    	ExceptionHandlerServer.handle(e);
	    } finally {
	    	DbUtils.close(stmt);
	    }
	}

/**
 * Turns the item's content rows in the listed batches from unique item to ragged item, stamping
 * user and time.
 */
public void updateCleanroomBatchContentForUniqueItem(long uniqueItemID, long raggedItemID, List<Long> cleanroomBatchIDList) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
			
	try {

		// The batch ids are written into the SQL text as numbers rather than bound, so the
		// statement text changes with the list, and the list must not be empty.
		String sqlStatement =
			" UPDATE CLEANROOMBATCHCONTENT CBCONT " +
			"SET CBCONT.UNIQUEITEM_ID = ?, CBCONT.RAGGEDITEM_ID = ? , CBCONT.TIMESTAMP = ?, CBCONT.SYSTEMUSER_ID = ? " +
			"where CBCONT.CLEANROOMBATCH_ID in (" + getIDListSeparatedByCommaString(cleanroomBatchIDList) + ")" +
			" and CBCONT.UNIQUEITEM_ID = ?"; 
		stmt = con.prepareStatement(sqlStatement);

		int index = 1;
		// UNIQUEITEM_ID is set to NULL while RAGGEDITEM_ID takes the given id. The WHERE still
		// matches on the old unique item id, which is bound last.
		stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, raggedItemID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, getSession().getSysUserProfile().getID());
		stmt.setLong(index++, uniqueItemID);
	
		stmt.executeUpdate(); 

    } catch (Exception e) {
    	ExceptionHandlerServer.handle(e);
    } finally {
    	DbUtils.close(stmt);
    }
}

/**
 * Joins the ids with commas for an IN list.
 */
private String getIDListSeparatedByCommaString(List<Long> cleanroomBatchIDList) {
	StringBuffer buf = new StringBuffer();
	String cleanroomBatchIDListString;
	for (Long batchId : cleanroomBatchIDList) {
		buf.append(String.valueOf(batchId));
		buf.append(",");
	}
	cleanroomBatchIDListString = buf.toString();
	// The trailing comma is removed. Ids 5 and 7 give "5,7". An empty list makes substring(0, -1)
	// throw.
	return cleanroomBatchIDListString.substring(0, cleanroomBatchIDListString.length() - 1);
}

/**
 * Deletes all content rows for the unique item in one batch, without touching batch customer rows.
 */
public void deleteCleanroomBatchContentForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
			
	try {

		String sqlStatement =
		  "DELETE FROM CLEANROOMBATCHCONTENT CBCONT " +
		  "where CBCONT.CLEANROOMBATCH_ID = ? and CBCONT.UNIQUEITEM_ID = ?";
		stmt = con.prepareStatement(sqlStatement);

		int index = 1;
		// All content rows of the unique item in the given batch are removed.
		stmt.setLong(index++, cleanroomBatchID);
		stmt.setLong(index++, uniqueItemID);
	
		stmt.executeUpdate(); 

    } catch (Exception e) {
    	ExceptionHandlerServer.handle(e);
    } finally {
    	DbUtils.close(stmt);
    }
}

/**
 * Deletes nothing. For every content row of the unique item whose batch has the bound status, it
 * clears the outscan link and leaves the user and timestamp as they were.
 */
public void deleteCleanroomBatchContentForUniqueItem(long uniqueItemID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
			
	try {

		// The subselect refers to the outer CBCONT row, so a row qualifies when its own batch has
		// the status and its own unique item matches.
		String sqlStatement =    
		  "   update CLEANROOMBATCHCONTENT CBCONT set CBCONT.OUTSCANRECORD_ID = null " +
		  "  where CBCONT.CLEANROOMBATCHCONTENT_ID in " +
		  "  (select CBCONT.CLEANROOMBATCHCONTENT_ID " +   
		  "  from CLEANROOMBATCH CB " +
		  "  where CB.batchstatus = ? " +
		  "  and CBCONT.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " + 
		  "  and CBCONT.UNIQUEITEM_ID = ?)";
		stmt = con.prepareStatement(sqlStatement);

		int index = 1;
		stmt.setLong(index++, 8L);
		stmt.setLong(index++, uniqueItemID);
	
		stmt.executeUpdate(); 

    } catch (Exception e) {
    	ExceptionHandlerServer.handle(e);
    } finally {
    	DbUtils.close(stmt);
    }
}

/**
 * Returns the distinct, non-null batch customer ids of the unique item's content rows in the
 * batch, in first-seen order.
 */
public List<Long> getCleanroomBatchCustomerForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	List<Long> cleanroomBatchCustomersList = new ArrayList<Long>();
	try {
		
		String sqlStatement = 
			"select CBCONT.CLEANROOMBATCHCUSTOMER_ID from CLEANROOMBATCHCONTENT CBCONT" +
			" where CBCONT.CLEANROOMBATCH_ID = ? and CBCONT.UNIQUEITEM_ID = ?";
	
		stmt = con.prepareStatement(sqlStatement);
		int index = 1;
		stmt.setLong(index++, cleanroomBatchID);
		stmt.setLong(index, uniqueItemID);
		
		rs = stmt.executeQuery();
		
		while (rs.next()) {
			// contains compares boxed Long values with equals, so repeats are skipped. The check
			// is a linear scan per row.
			long custID = rs.getLong(1);
			//if the wasnull - we don't want any null values
			if(rs.wasNull() || cleanroomBatchCustomersList.contains(custID)){
				continue;
			}
			else{
				cleanroomBatchCustomersList.add(custID);
			}
		}
	} catch (Exception e) {
		ExceptionHandlerServer.handle(e);
	} finally {
		DbUtils.close(rs, stmt);
	}
	return cleanroomBatchCustomersList;
}

/**
 * Returns whether any content row still points at the batch customer. Only the first row is
 * fetched.
 */
public boolean areStillRecordsForCleanroomBatchCustomer(long cleanroomBatchCustomerID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	
	try {
	
    String sqlStatement = 
    		"  select (1) " +
    		"FROM CLEANROOMBATCHCONTENT CBCONT " +
    		"\twhere CBCONT.CLEANROOMBATCHCUSTOMER_ID = ?";
    
		stmt = con.prepareStatement(sqlStatement);
		stmt.setLong(1, cleanroomBatchCustomerID);

		rs = stmt.executeQuery();

		// One existing row is enough, and an SQL error is reported as false.
		if (!rs.next()){
			return false;
		}
		else{
			return true;
		}
	} catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return false;
	} finally {
		DbUtils.close(rs, stmt);
	}
}

/**
 * Moves a ragged item's content row in the batch back to a unique item, stamping user and time.
 */
public void updateCleanroomBatchContentForRaggedItem(long uniqueItemID, long raggedItemID, long cleanroomBatchID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
			
	try {

		// The subselect refers to the outer CBCONT row, so a row qualifies when it lies in the
		// given batch and points at the given ragged item.
		String sqlStatement =
			" UPDATE CLEANROOMBATCHCONTENT CBCONT " +
			"SET CBCONT.UNIQUEITEM_ID = ?, CBCONT.RAGGEDITEM_ID = ? , CBCONT.TIMESTAMP = ?, CBCONT.SYSTEMUSER_ID = ? " +
			"\twhere CBCONT.CLEANROOMBATCHCONTENT_ID =" +
			"\t(select CBCONT.CLEANROOMBATCHCONTENT_ID " +
			"  from CLEANROOMBATCH CB " +
			"  where CB.CLEANROOMBATCH_ID = ? " +
			"  and CBCONT.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
			"  and CBCONT.RAGGEDITEM_ID = ?)";
		stmt = con.prepareStatement(sqlStatement);

		int index = 1;
		stmt.setLong(index++, uniqueItemID);
		// This is the reverse move: the unique item id is set and RAGGEDITEM_ID is cleared for the
		// content row found by ragged item and batch.
		stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, getSession().getSysUserProfile().getID());
		stmt.setLong(index++, cleanroomBatchID);
		stmt.setLong(index++, raggedItemID);
	
		stmt.executeUpdate(); 

    } catch (Exception e) {
    	ExceptionHandlerServer.handle(e);
    } finally {
    	DbUtils.close(stmt);
    }
}

/**
 * Lists the batch customer ids of the ragged item's content rows in the batch.
 */
public List<Long> getCleanroomBatchCustomerForRaggedItem(long raggedItemID, long cleanroomBatchID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	List<Long> cleanroomBatchCustomersList = new ArrayList<Long>();
	try {
		String sqlStatement = 
			"select CBCONT.CLEANROOMBATCHCUSTOMER_ID from CLEANROOMBATCHCONTENT CBCONT" +
			" where CBCONT.CLEANROOMBATCH_ID = ? and CBCONT.RAGGEDITEM_ID = ?";
	
		stmt = con.prepareStatement(sqlStatement);
		int index = 1;
		stmt.setLong(index++, cleanroomBatchID);
		stmt.setLong(index++, raggedItemID);
		
		rs = stmt.executeQuery();
		
		while (rs.next()) {
			// Unlike the unique item variant, this list keeps repeats and NULLs read as 0.
			cleanroomBatchCustomersList.add(rs.getLong(1));
		}
	} catch (Exception e) {
		ExceptionHandlerServer.handle(e);
	} finally {
		DbUtils.close(rs, stmt);
	}
	return cleanroomBatchCustomersList;
}

/**
 * The ragged-item counterpart of deleteCleanroomBatchContentForUniqueItem(long, long).
 */
public void deleteCleanroomBatchContentForRaggedItem(long raggedItemID, long cleanroomBatchID) throws ServerArchipelException {

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
			
	try {

		String sqlStatement =
		  "DELETE FROM CLEANROOMBATCHCONTENT CBCONT " +
		  "where CBCONT.CLEANROOMBATCH_ID = ? and CBCONT.RAGGEDITEM_ID = ?";
		stmt = con.prepareStatement(sqlStatement);

		int index = 1;
		// All content rows of the ragged item in the given batch are removed.
		stmt.setLong(index++, cleanroomBatchID);
		stmt.setLong(index++, raggedItemID);
	
		stmt.executeUpdate(); 

    } catch (Exception e) {
    	ExceptionHandlerServer.handle(e);
    } finally {
    	DbUtils.close(stmt);
    }
}
	
	/**
	 * Moves the required sterilization date of every dated content row in the batch to
	 * newSterilizationDate and restamps those rows. Rows with no date stay undated, and rows whose
	 * product cannot be resolved are excluded by the PRODUCT join.
	 */
	public void updateContentSterilizationDateForBatch(Date newSterilizationDate, long cleanroomBatchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpdate = null;

		String sqlStmtUpdate =
			" update CLEANROOMBATCHCONTENT " +
			"   set REQUIREDSTERILIZATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			" where CLEANROOMBATCHCONTENT_ID in " +
			"       (select CRBCONT.CLEANROOMBATCHCONTENT_ID " +
			"          from CLEANROOMBATCHCONTENT CRBCONT " +
			"          left outer join UNIQUEITEM UI on CRBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
			"          left outer join RAGGEDITEM RI on CRBCONT.RAGGEDITEM_ID = RI.RAGGEDITEM_ID " +
			"          join CLEANROOMBATCHCUSTOMER CRBCUST on CRBCONT.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID " +
			"          join PRODUCT P on P.PRODUCT_ID = nvl(UI.PRODUCT_ID, RI.PRODUCT_LINK_ID) " +
			"        where CRBCONT.CLEANROOMBATCH_ID = ? " +
			"           and CRBCONT.REQUIREDSTERILIZATIONDATE is not null)";

		try {
			stmtUpdate = con.prepareStatement(sqlStmtUpdate);

			int index = 1;
			stmtUpdate.setDate(index++, newSterilizationDate);
			stmtUpdate.setLong(index++, getSession().getSysUserProfile().getID());
			stmtUpdate.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmtUpdate.setLong(index++, cleanroomBatchID);
			// The number of changed rows is not checked.
			stmtUpdate.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmtUpdate);
		}
	}
	/**
     * 
     * @return <code>true</code> if there is an Outscan for (cleanroomBatchID, uniqueItemID), 
     * the record exists for this Cleanroom Batch
     */
    public boolean existsOutscanRecordForCurrentBatch(long cleanroomBatchID, long uniqueItemID)throws ServerArchipelException {
        // Only unique-item content is tested, since the filter is on UNIQUEITEM_ID, so ragged-item
        // rows never match.
        String sqlStatement =
            "select 1 " +
            "  from CLEANROOMBATCHCONTENT CBCONT " +
            " where CBCONT.OUTSCANRECORD_ID is not null " +
            "   and CBCONT.CLEANROOMBATCH_ID = ? " +
            "\t\tand CBCONT.UNIQUEITEM_ID = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchID);
            stmt.setLong(2, uniqueItemID);
            rs = stmt.executeQuery();
            // The check is true as soon as one content row for the item in this batch has an
            // outscan. SQL errors yield false.
            if (!rs.next()) { // no such record
                return false;
            }
            else return true; // a record was found
        } catch (SQLException se) {
            ExceptionHandlerServer.handle(se);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
    
	/**
     * 
     * @return <code>true</code> if there is an Inscan for (cleanroomBatchID, uniqueItemID), 
     * the record exists for this Cleanroom Batch
     */
    public boolean existsInscanRecordForCurrentBatch(long cleanroomBatchID, long uniqueItemID)throws ServerArchipelException {
        // The inscan counterpart of existsOutscanRecordForCurrentBatch, with the same
        // UNIQUEITEM_ID filter.
        String sqlStatement =
            "select 1 " +
            "  from CLEANROOMBATCHCONTENT CBCONT " +
            " where CBCONT.INSCANRECORD_ID is not null " +
            "   and CBCONT.CLEANROOMBATCH_ID = ? " +
            "\t\tand CBCONT.UNIQUEITEM_ID = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, cleanroomBatchID);
            stmt.setLong(2, uniqueItemID);
            rs = stmt.executeQuery();
            // The check is true as soon as one content row for the item in this batch has an
            // inscan. SQL errors yield false.
            if (!rs.next()) { // no such record
                return false;
            }
            else return true; // a record was found
        } catch (SQLException se) {
            ExceptionHandlerServer.handle(se);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
		
	/**
	 * Clears the outscan link on every content row of the unique item in the batch and stamps the
	 * session user and time. The inscan stays, so the scan-out queries above no longer count these
	 * rows.
	 */
	public void clearOutscanRecordIDForUniqueItem(long uniqueItemID, long cleanroomBatchID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
				
		try {

			String sqlStatement =
				" update CLEANROOMBATCHCONTENT CBCONT " +
				"\t\t set CBCONT.OUTSCANRECORD_ID = null, " +
			        "        CBCONT.SYSTEMUSER_ID    = ?, " +
			        "        CBCONT.TIMESTAMP        = ? " +
			        "  where CBCONT.CLEANROOMBATCH_ID = ? " +
			        "    and CBCONT.UNIQUEITEM_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, cleanroomBatchID);
			stmt.setLong(index++, uniqueItemID);
			stmt.executeUpdate(); 

	    } catch (Exception e) {
	    	ExceptionHandlerServer.handle(e);
	    } finally {
	    	DbUtils.close(stmt);
	    }
	}
	

/**
 * Counts the content rows of the batch that have an inscan and whose unique item has the given
 * product, size and finishing method and a stay of type 1 with the stay number bound below.
 * updateCleanCountsForCleanroomBatch subtracts this count in autocomplete.
 */
public int countBatchContentInspection(long batchId, long prodId, long sizeId, long fmId) 
											throws ServerArchipelException {
		
		String sql = 
			"select count(1)\n" +
			"  from cleanroombatchcontent cbc, uniqueitem u, stay s\n" +
			" where cbc.cleanroombatch_id = ?\n" +
			"   and cbc.inscanrecord_id is not null\n" +
			"   and u.uniqueitem_id = cbc.uniqueitem_id " +
			"  and u.product_id = ? " +		
			"    and u.sizedefinition_id = ?\n" +
			"   and u.finishingmethod_id = ?\n" +
			"   and s.stay_id = u.stay_id\n" +
			"   and s.staytype = 1\n" +
			"   and s.staynr = ?";
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		
		
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, batchId);
			stmt.setLong(2, prodId);
			stmt.setLong(3, sizeId);
			stmt.setLong(4, fmId);
			stmt.setInt(5, 33);
			rs = stmt.executeQuery();
			if (!rs.next()) return 0;
			// COUNT always returns a row, so 0 comes from the count itself, or from a handled SQL
			// error.
			return rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

/**
 * Finds a content row by the three keys below and returns its id and inscan id as a DTONumber.
 * When several rows match, the first one fetched is used.
 */
@Override
public DTONumber getInfoForUndoOutscanPerCust(DTOUniqueItemForUndoOutScan dtoUI) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmtget = null;
	ResultSet rs = null;

	try {
		String sqlget = "select CBC.CLEANROOMBATCHCONTENT_ID, CBC.INSCANRECORD_ID\r\n" + 
						"  from CLEANROOMBATCHCONTENT CBC\r\n" + 
						" where CBC.CLEANROOMBATCH_ID = ?\r\n" + 
						"   and CBC.UNIQUEITEM_ID = ?\r\n" + 
						"   and CBC.CLEANROOMBATCHCUSTOMER_ID = ?";
		stmtget = con.prepareStatement(sqlget);

		int index = 1;
		// The value bound against CLEANROOMBATCH_ID is the id of the dto's packing note line, or
		// -1 when the dto has none.
		stmtget.setLong(index++, (dtoUI.getPackingNoteLine() != null) ?
				dtoUI.getPackingNoteLine().getID() : -1);

		stmtget.setLong(index++, dtoUI.getID());
		stmtget.setLong(index++, dtoUI.getCleanrroomBatchCustomerID());
		rs = stmtget.executeQuery();
		// Without a matching row the result is null. A missing inscan is returned as -1.
		if (!rs.next()) return null;
		long id = rs.getLong(1);
		// wasNull refers to the inscan column read just before, so the id from column 1 is taken
		// as read.
		long inscanID = rs.getLong(2);
		if(rs.wasNull()) inscanID = -1;
		return new DTONumber(id, inscanID);
		
	} catch (Exception e) {
		ExceptionHandlerServer.handle(e);
		return null;
	} finally {
		DbUtils.close(rs, stmtget);
	}
}
}
