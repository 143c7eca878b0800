/*
 * Reads and writes the rows of table GDTRANSACTION for GDTransaction objects. The constructor sets
 * the insert, update, select and delete texts, and the binds in createOrStore and the reads in
 * loadInfo follow their column order by position. getCollection builds its own joined query from
 * SelectionCriteria, after first removing the special conditions it handles itself. Export methods
 * select ids by status, customer, plant and dispenser interface, then fill each through loadInfo
 * or load, and bulk updates move rows between status codes looked up in the application cache.
 * Other methods create rows per changed product size and dispenser, per scanned item of a packing
 * note, or by insert-select over lists of unique item ids.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.GarmentDispenserMessage;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.scan.IPDScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Final, so no subclass can change the column mapping below. A change to any column list must be
 * made here in the statement text and in every positional read or bind that uses that text.
 */
@Repository
public final class PDGDTransaction extends PersistenceDelegate<GDTransaction> implements IPDGDTransaction {

	/**
	 * Source of the dispensers linked to an active product, read by
	 * createGDTransactionsForProductSizes. It is dereferenced without a null check, so it must be
	 * set before that method runs.
	 */
	private IPDGarmentDispenser pdGarmentDispenser;

	/**
	 * Gives the process business unit for a customer and product when
	 * createGDTransactionsForProductSizes fills each new row. It must be set before that call.
	 */
	private IPDCustomerActivities pdCustomerActivities;

	/**
	 * Supplies the scans of a packing note to createGDTransactionSendToGD. Unlike the two
	 * delegates above it has package-private access.
	 */
	IPDScan pdScan;



	/**
	 * Only assigns the inherited statement texts. The column order inside each text is what the
	 * positional binds and reads further down depend on.
	 */
	public PDGDTransaction() {
		// Inserts one full row of 46 columns with the id first. The count passed to getParams
		// matches the 46 listed columns, so adding a column means raising that number and adding a
		// bind in createOrStore at the same position.
		CREATE = "insert into GDTRANSACTION (gdtransaction_id, customer_link_id, gdtransctiontype, creationdate, exportdate, acceptdate " + "	, status_id, garmentdispensercode, wearernumber, wearername, wearerdateactive, departmentnumber "
				+ "	, cardnumber, sex, mygender, functioncode, wearerdateinactive, primaryid, lastissuedate " + "	, productcode, sizecode, gradecode, numberofwashings, businessunit_id, systemuser_id "
				+ "	, timestamp, changesperweek, personalizeditem, credit, wearerfirstname, dummyforpool, secondaryid,old_adminnumber,old_gdcode,adminnr,producttransactiondate, productdescription, "
				+ "costcentercode, customerowned, priority, garmentdispensermessage_id, fieldindex, remark, batchnumber, batchdate, INITIALUPLOAD) values (" + getParams(46) + ")";
		// Updates the same 45 data columns in the insert's order, with the id as the final
		// placeholder. This lets createOrStore bind both statements with one sequence and append
		// the id only for the update.
		STORE = "update GDTRANSACTION set customer_link_id = ?, gdtransctiontype = ?, creationdate = ?, exportdate = ?, "
				+ " acceptdate = ?, status_id = ?, garmentdispensercode = ?, wearernumber = ?, wearername = ?, wearerdateactive = ?, "
				+ " departmentnumber = ?, cardnumber = ?, sex = ?, mygender = ?, functioncode = ?, wearerdateinactive = ?, primaryid = ?, "
				+ " lastissuedate = ?, productcode = ?, sizecode = ?, gradecode = ?, numberofwashings = ?, businessunit_id = ?, "
				+ " systemuser_id = ?, timestamp = ?, changesperweek = ?, personalizeditem = ?, credit = ?, wearerfirstname = ?, " + " dummyforpool = ?, secondaryid = ?,  old_adminnumber = ?, old_gdcode = ?, adminnr= ?, producttransactiondate = ?,"
				+ " productdescription = ?, costcentercode = ?, customerowned = ?, priority = ?, garmentdispensermessage_id = ?, fieldindex = ?, "
				+ " remark = ?, batchnumber = ?, batchdate = ?, INITIALUPLOAD = ? where gdtransaction_id = ? ";
		// Selects one row in the insert's column order. loadInfo skips column 1 and reads the rest
		// by position, so this order and those reads must change together.
		LOAD = "select gdtransaction_id, customer_link_id, gdtransctiontype, creationdate, exportdate, acceptdate " + "	, status_id, garmentdispensercode, wearernumber, wearername, wearerdateactive, departmentnumber "
				+ "	, cardnumber, sex, mygender, functioncode, wearerdateinactive, primaryid, lastissuedate " + "	, productcode, sizecode, gradecode, numberofwashings, businessunit_id, systemuser_id "
				+ "	, timestamp, changesperweek, personalizeditem, credit, wearerfirstname, dummyforpool, secondaryid, old_adminnumber,old_gdcode  "
				+ ", adminnr, producttransactiondate, productdescription, costcentercode, customerowned, priority, garmentdispensermessage_id, fieldindex, " + "remark, batchnumber, batchdate, INITIALUPLOAD from GDTRANSACTION where gdtransaction_id = ? ";
		// Deletes one row by id. No other table is touched by this statement.
		REMOVE = "delete from GDTRANSACTION where gdtransaction_id = ? ";
		// Reads the last changing user and change time of one row and takes a row lock through FOR
		// UPDATE. The lock lasts until the surrounding database transaction ends.
		LOCK_AND_GET_UPD_INFO = "select systemuser_id, timestamp from GDTRANSACTION where gdtransaction_id = ?  for update";
	}

	/**
	 * Builds one joined query over transactions, their status and their business unit from the
	 * criteria, runs it, and maps each row into a GDTransaction. Each object also gets its status
	 * code, its status description in the session language, and its business unit code and
	 * description. The criteria object is changed in place: the special conditions read here are
	 * removed from it, so a caller that reuses the same object will not find them again.
	 */
	@Override
	public ArrayList<GDTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GDTransaction> al = null;
		ArrayList possibleStatuses = null;
		ArrayList statusANDpriority = null;
		// Holds the status/priority values in the same order as their placeholders are appended,
		// so they can be bound before the generic criteria values.
		List<Object> statusANDpriorityValues = new ArrayList<Object>();
		try {
			// Special criteria are taken out of the SelectionCriteria before getSQLWhere runs, so
			// the generic where builder never sees them; an empty list counts as no filter.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("possibleStatuses");
			if (co != null) {
				// The condition value must be an ArrayList or null; any other type throws
				// ClassCastException at this cast.
				possibleStatuses = (ArrayList) (co.value);
				sc.removeCondition(co);
				if (possibleStatuses != null && possibleStatuses.isEmpty()) {
					possibleStatuses = null;
				}
			}
			co = sc.getConditionForField("statusANDpriority");
			if (co != null) {
				// Same cast rule as above. The list is expected to hold status codes and
				// priorities alternating, as read in the pair loop below.
				statusANDpriority = (ArrayList) (co.value);
				sc.removeCondition(co);
				if (statusANDpriority != null && statusANDpriority.isEmpty()) {
					statusANDpriority = null;
				}
			}

			// Column order here differs from LOAD and is read positionally below; adding or moving
			// a column means changing the reads in the same order.
			String sqlStatement = "SELECT  A.GDTRANSACTION_ID, A.CUSTOMER_LINK_ID, A.GDTRANSCTIONTYPE, A.CREATIONDATE, A.EXPORTDATE, A.ACCEPTDATE, A.STATUS_ID, S.CODE, "
					+ PersistenceDelegate.getCFsDescriptionSubSelect("A.STATUS_ID", "STATUS")
					+ ", A.GARMENTDISPENSERCODE, A.WEARERNUMBER, A.WEARERNAME, A.WEARERDATEACTIVE, "
					+ "A.WEARERDATEINACTIVE, A.DEPARTMENTNUMBER, A.CARDNUMBER, A.SEX, A.MYGENDER, A.FUNCTIONCODE, A.PRIMARYID, "
					+ "A.LASTISSUEDATE, A.PRODUCTCODE, A.SIZECODE, A.GRADECODE, A.NUMBEROFWASHINGS, A.BUSINESSUNIT_ID, A.SYSTEMUSER_ID, A.TIMESTAMP, BU.CODE, BU.DESCRIPTION, "
					+ "A.CREDIT, A.CHANGESPERWEEK, A.PERSONALIZEDITEM, A.DUMMYFORPOOL, A.WEARERFIRSTNAME, A.SECONDARYID ,A.OLD_ADMINNUMBER,A.OLD_GDCODE, A.ADMINNR,A.PRODUCTTRANSACTIONDATE, "
					+ "A.PRODUCTDESCRIPTION, A.COSTCENTERCODE, A.CUSTOMEROWNED, A.PRIORITY, A.GARMENTDISPENSERMESSAGE_ID, A.FIELDINDEX, A.BATCHNUMBER, A.BATCHDATE, A.REMARK "
					+ "FROM GDTRANSACTION A, STATUS S, BUSINESSUNIT BU WHERE A.STATUS_ID = S.STATUS_ID AND A.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " +
					   getBindedSqlForInterfaceAndSequenceNoCondition(sc) +
					   getBindedSqlForInitialUploadCondition(sc);
			// When both filters are present the status list and the pair list are OR-ed inside one
			// parenthesis, which the pair block closes; with only the status list no parenthesis
			// is opened.
			if (possibleStatuses != null) {
				// Example with a status list and one pair: this appends ' AND (', then the OR
				// condition that getEquivalentORStatement builds for S.CODE, then ' OR '. The pair
				// block then adds '(S.CODE = ? AND A.PRIORITY = ?) ) '. Without a pair list, the
				// status condition ends with a space and no parenthesis.
				sqlStatement += (" AND " + ((statusANDpriority != null) ? "(" : "") + getEquivalentORStatement("S.CODE", possibleStatuses, false) + ((statusANDpriority != null) ? " OR " : " "));
			}
			if (statusANDpriority != null) {
				// Opens the parenthesis that the pair block closes when no status list was given
				// to open it.
				if (possibleStatuses == null)
					sqlStatement += " AND (";
				// Raw iterator over the pair list. Each loop pass consumes two elements and emits
				// one parenthesised condition with two placeholders.
				Iterator it = statusANDpriority.iterator();
				StringBuilder sqlBuilder=new StringBuilder();
				while (it.hasNext()) {

					// The statusANDpriority list is read as flat pairs of status code then
					// priority; an odd-length list makes the second next() throw
					// NoSuchElementException.
					statusANDpriorityValues.add(it.next());
					statusANDpriorityValues.add(it.next());
					// Example: the list ["10", 1, "40", 2] yields '(S.CODE = ? AND A.PRIORITY = ?)
					// OR (S.CODE = ? AND A.PRIORITY = ?)', with "10", 1, "40", 2 queued in that
					// order for binding.
					ABSStringUtils.concatenateStringsToStringBuilder(sqlBuilder,new String[]{"(S.CODE = ? AND A.PRIORITY = ?)"});
					// The separator is added only when more pairs follow, so no OR is left
					// dangling before the closing parenthesis.
					if (it.hasNext()) {
						ABSStringUtils.concatenateStringsToStringBuilder(sqlBuilder,new String[]{" OR "});
					}
				}
				// Closes the parenthesis opened either by the status list block or by the ' AND ('
				// above.
				sqlStatement += (sqlBuilder.toString() + " ) ");
			}
			// Called only after every special condition has been removed, so this fragment comes
			// from the remaining criteria alone. A null result means nothing is left to filter on,
			// and no AND is added.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			// Sorting by id gives callers a stable order, the same order the export queries use.
			sqlStatement = sqlStatement.concat(" ORDER BY A.GDTRANSACTION_ID");
			stmt = con.prepareStatement(sqlStatement);
			// Bind index 1 is always the language id used by the status description sub-select, so
			// every later parameter starts at 2.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			int bindIndex = 2;
			// The status/priority pairs are bound in the order they were appended to the SQL,
			// before any generic where-clause values.
			for (Object value : statusANDpriorityValues) {
				stmt.setObject(bindIndex++, value);
			}
			// doBindVariables continues from the index after the status/priority values, so the
			// criteria placeholders must come last in the SQL text.
			if (sqlWhere != null) {
				doBindVariables(bindIndex, stmt, sc);
			}
			rs = stmt.executeQuery();
			// The driver's fetch size only sets the starting capacity of the list; the list still
			// grows with every row read.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				// Reads follow the select list strictly by position: id, customer link, type,
				// three dates, status id, status code, status description, then the dispenser,
				// wearer and product columns.
				GDTransaction gdtransaction = new GDTransaction(rs.getLong(index++));
				// rs.getLong returns 0 for SQL NULL, so a missing customer link gives a Customer
				// with id 0. The same holds for every numeric read below that has no wasNull
				// check, such as wearer number or priority.
				gdtransaction.setCustomer(new Customer(rs.getLong(index++)));
				gdtransaction.setGdTransactionType(rs.getInt(index++));
				gdtransaction.setCreationDate(rs.getTimestamp(index++));
				gdtransaction.setExportDate(rs.getDate(index++));
				gdtransaction.setAcceptDate(rs.getDate(index++));
				gdtransaction.setStatus(new Status(rs.getLong(index++)));
				gdtransaction.getStatus().setCode(rs.getString(index++));
				// The description gets ' ' as its first argument and the current session language.
				// That is the same language whose id was bound at index 1 for the sub-select.
				gdtransaction.getStatus().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(index++)));
				gdtransaction.setGarmentDispenserCode(rs.getString(index++));
				gdtransaction.setWearerNumber(rs.getLong(index++));
				gdtransaction.setWearerName(rs.getString(index++));
				gdtransaction.setWearerDateActive(rs.getDate(index++));
				gdtransaction.setWearerDateInactive(rs.getDate(index++));
				gdtransaction.setDepartmentNumber(rs.getLong(index++));
				gdtransaction.setCardNumber(rs.getString(index++));
				gdtransaction.setSex(rs.getString(index++));
				gdtransaction.setMyGender(rs.getString(index++));
				gdtransaction.setFunctionCode(rs.getString(index++));
				gdtransaction.setPrimaryID(rs.getString(index++));
				gdtransaction.setLastIssueDate(rs.getDate(index++));
				gdtransaction.setProductCode(rs.getString(index++));
				gdtransaction.setSizeCode(rs.getString(index++));
				gdtransaction.setGradeCode(rs.getString(index++));
				gdtransaction.setNumberOfWashings(rs.getLong(index++));
				// Only the business unit id is read here. Its code and description come three
				// columns later, after the user id and the timestamp.
				gdtransaction.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				gdtransaction.setSystemUserID(rs.getLong(index++));
				gdtransaction.setTimestamp(rs.getTimestamp(index++));
				// BU.CODE and BU.DESCRIPTION come after TIMESTAMP in this select, so they are set
				// on the unit object created three reads earlier.
				gdtransaction.getBusinessUnit().setCode(rs.getString(index++));
				gdtransaction.getBusinessUnit().setDescription(rs.getString(index++));
				gdtransaction.setCredit(rs.getInt(index++));
				gdtransaction.setChangesPerWeek(rs.getInt(index++));
				// Only a stored 'Y' gives true. 'N', any other text and NULL all give false for
				// this flag, and the same holds for customerOwned below.
				gdtransaction.setPersonalizedItem("Y".equals(rs.getString(index++)));
				String dummyForPool=rs.getString(index++);
				if(!rs.wasNull() && dummyForPool!=null){
					// DUMMYFORPOOL is three-valued: SQL NULL leaves the flag unset, so only a
					// stored "Y" or "N" becomes true or false.
					gdtransaction.setDummyForPool("Y".equals(dummyForPool));
				}
				gdtransaction.setWearerFirstName(rs.getString(index++));
				gdtransaction.setSecondaryID(rs.getString(index++));
				gdtransaction.setOldAdminNumber(rs.getString(index++));
				gdtransaction.setOldGDCode(rs.getString(index++));
				gdtransaction.setAdminNr(rs.getString(index++));
				gdtransaction.setProductTransactionDate(rs.getDate(index++));
				gdtransaction.setProductDescription(rs.getString(index++));
				gdtransaction.setCostCenterCode(rs.getString(index++));
				gdtransaction.setCustomerOwned("Y".equals(rs.getString(index++)));
				gdtransaction.setPriority(rs.getInt(index++));
				// Checked with wasNull so that NULL leaves the message unset instead of linking a
				// message with id 0.
				long gdmID = rs.getLong(index++);
				if (!rs.wasNull()) {
					gdtransaction.setGarmentDispenserMessage(new GarmentDispenserMessage(gdmID));
				}
				gdtransaction.setFieldIndex(rs.getInt(index++));
				gdtransaction.setBatchNumber(rs.getLong(index++));
				gdtransaction.setBatchDate(rs.getDate(index++));
				// REMARK is the last selected column; the stream is drained by saveReader before
				// the reader is closed.
				Reader reader = rs.getCharacterStream(index++);
				gdtransaction.setRemark(saveReader(reader));
				// getCharacterStream returns null when REMARK is NULL, so the close is skipped in
				// that case.
				if(reader!=null){
					reader.close();
				}
				// INITIALUPLOAD is not in this select, so setInitialUpload is never called for
				// objects built here.
				al.add(gdtransaction);
			}

		} catch (SQLException | IOException e) {
			// SQL and stream errors both go to the shared handler. The result set and statement
			// are closed in either case; the connection from Transaction is not closed here.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * A negative or absent initialUpload adds no filter; otherwise rows with a null INITIALUPLOAD
	 * also match the given value.
	 */
	private String getBindedSqlForInitialUploadCondition(SelectionCriteria sc) {
		// -1 is the "no filter" default, so any value of 0 or higher turns the filter on.
		int initialUpload=-1;
		SelectionCriteria.ConditionObject co = sc.getConditionForField("initialUpload");
		if (co != null) {
			// Unboxing needs a non-null Integer: a null value throws NullPointerException, and any
			// other type throws ClassCastException.
			initialUpload = (Integer) (co.value);
			// Removing the condition keeps getSQLWhere from seeing it later in getCollection.
			sc.removeCondition(co);
		}
		if(initialUpload<0){
			return "";
		}
		// The value is concatenated as a literal, so it adds no placeholder and leaves the bind
		// indexes in getCollection unchanged. Example: initialUpload 1 gives ' and
		// (A.INITIALUPLOAD is null or A.INITIALUPLOAD = 1)'.
		return " and (A.INITIALUPLOAD is null\r\n" +
				"    or A.INITIALUPLOAD = "+initialUpload+")";
	}
	/**
	 * The dispenser sub-filter is added only when both interface and sequence number are non-zero;
	 * either one missing or zero disables it.
	 */
	private String getBindedSqlForInterfaceAndSequenceNoCondition(SelectionCriteria sc) {
		// 0 is the default for both values and means "not given"; the same unboxing rule as for
		// initialUpload applies.
		int interfaceI=0;
		int sequenceNo=0;
		SelectionCriteria.ConditionObject co = sc.getConditionForField("interface");
		if (co != null) {
			interfaceI = (Integer) (co.value);
			sc.removeCondition(co);
		}

		co = sc.getConditionForField("sequencenumber");
		if (co != null) {
			sequenceNo = (Integer) (co.value);
			sc.removeCondition(co);
		}
		// Example: interface 5 with no sequence number returns ''. Interface 5 with sequence 2
		// keeps only transactions whose dispenser code belongs to a dispenser of the same customer
		// with interface 5 and sequence number 2.
		if(interfaceI==0 || sequenceNo==0){
			return "";
		}
		// Both numbers are inlined as literals, so this clause has no placeholders and does not
		// shift the binds in getCollection.
		return " and A.GARMENTDISPENSERCODE in\r\n" + "       (select GD.CODE\r\n" + "          from GARMENTDISPENSER GD\r\n" + "         where GD.CUSTOMER_ID = A.CUSTOMER_LINK_ID\r\n" + "           and GD.INTERFACE = "
				+ interfaceI + "\r\n" + "           and GD.SEQUENCENUMBER = " + sequenceNo + ")\r\n";
	}

	/**
	 * Binds the id into the prepared LOAD statement, runs it and copies every column of the single
	 * row onto the given object. A missing row raises an SQLException carrying
	 * ExceptionHandlerServer.NO_DATA_FOUND. Other SQL errors reach the caller, because nothing is
	 * caught here and only the result set is closed.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, GDTransaction po) throws Exception {
		int index = 1;
		// Only the id is bound; index is unused afterwards until it is reset to 2 for reading the
		// row.
		GDTransaction gdtransaction = po;
		// The statement must be the prepared LOAD text, whose only placeholder is the id.
		stmt.setLong(index, gdtransaction.getID());
		index++;
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1 is the id already known to the object, so reading starts at column 2 in
			// LOAD's column order.
			index = 2;
			gdtransaction.setCustomer(new Customer(rs.getLong(index++)));
			gdtransaction.setGdTransactionType(rs.getInt(index++));
			gdtransaction.setCreationDate(rs.getTimestamp(index++));
			gdtransaction.setExportDate(rs.getDate(index++));
			gdtransaction.setAcceptDate(rs.getDate(index++));
			// Only the status id is set. Unlike getCollection, this method loads no status code or
			// description.
			gdtransaction.setStatus(new Status(rs.getLong(index++)));
			gdtransaction.setGarmentDispenserCode(rs.getString(index++));
			gdtransaction.setWearerNumber(rs.getLong(index++));
			gdtransaction.setWearerName(rs.getString(index++));
			gdtransaction.setWearerDateActive(rs.getDate(index++));
			gdtransaction.setDepartmentNumber(rs.getLong(index++));
			gdtransaction.setCardNumber(rs.getString(index++));
			gdtransaction.setSex(rs.getString(index++));
			gdtransaction.setMyGender(rs.getString(index++));
			gdtransaction.setFunctionCode(rs.getString(index++));
			gdtransaction.setWearerDateInactive(rs.getDate(index++));
			gdtransaction.setPrimaryID(rs.getString(index++));
			gdtransaction.setLastIssueDate(rs.getDate(index++));
			gdtransaction.setProductCode(rs.getString(index++));
			gdtransaction.setSizeCode(rs.getString(index++));
			gdtransaction.setGradeCode(rs.getString(index++));
			gdtransaction.setNumberOfWashings(rs.getLong(index++));
			// After this method only the business unit id is known; LOAD does not select its code
			// or description.
			gdtransaction.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			gdtransaction.setSystemUserID(rs.getLong(index++));
			gdtransaction.setTimestamp(rs.getTimestamp(index++));
			// LOAD selects CHANGESPERWEEK, PERSONALIZEDITEM, CREDIT in that order, unlike
			// getCollection, so the reads follow this statement's order.
			gdtransaction.setChangesPerWeek(rs.getInt(index++));
			gdtransaction.setPersonalizedItem("Y".equals(rs.getString(index++)));
			gdtransaction.setCredit(rs.getInt(index++));
			gdtransaction.setWearerFirstName(rs.getString(index++));
			String dummyForPool=rs.getString(index++);
			if(!rs.wasNull() && dummyForPool!=null){
				gdtransaction.setDummyForPool("Y".equals(dummyForPool));
			}
			gdtransaction.setSecondaryID(rs.getString(index++));
			gdtransaction.setOldAdminNumber(rs.getString(index++));
			gdtransaction.setOldGDCode(rs.getString(index++));
			gdtransaction.setAdminNr(rs.getString(index++));
			gdtransaction.setProductTransactionDate(rs.getDate(index++));
			gdtransaction.setProductDescription(rs.getString(index++));
			gdtransaction.setCostCenterCode(rs.getString(index++));
			gdtransaction.setCustomerOwned("Y".equals(rs.getString(index++)));
			gdtransaction.setPriority(rs.getInt(index++));
			// Checked with wasNull so a missing message link stays unset rather than becoming id
			// 0.
			long gdmID = rs.getLong(index++);
			if (!rs.wasNull()) {
				gdtransaction.setGarmentDispenserMessage(new GarmentDispenserMessage(gdmID));
			}
			gdtransaction.setFieldIndex(rs.getInt(index++));
			// The remark stream is read fully before the later columns, and the reader is closed
			// only after the remaining getters.
			Reader reader = rs.getCharacterStream(index++);
			gdtransaction.setRemark(saveReader(reader));
			gdtransaction.setBatchNumber(rs.getLong(index++));
			gdtransaction.setBatchDate(rs.getDate(index++));
			// INITIALUPLOAD is the final column, so index is not advanced.
			gdtransaction.setInitialUpload(rs.getInt(index));
			// A NULL REMARK yields a null reader, so the close is skipped.
			if(reader!=null){
				reader.close();
			}
		} finally {
			// Only the result set is closed. The statement was passed in and is left to the
			// caller.
			DbUtils.close(rs);
		}

	}

	/**
	 * Loads nothing; the body is empty, and every column is read by loadInfo.
	 */
	@Override
	public void loadDetails(GDTransaction po) throws ServerArchipelException {
	}

	/**
	 * Shared by create and store: the INSERT puts the id first and the UPDATE puts it last in the
	 * where clause, while the 45 data columns bind in the same order for both.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		// Stays 0 on an update, so store callers get 0 back while create callers get the new id.
		long id = 0;
		// Bind position counter. On insert, position 1 is the id; on update, the data columns
		// start at 1 and the id follows the last of them.
		int index = 1;
		GDTransaction gdtransaction = (GDTransaction) po;
		if (createOperation) {
			// A new id is drawn only on create and set on the object before the insert runs.
			id = getTableNextID(Transaction.getConnection(), "GDTRANSACTION");
			stmt.setLong(index++, id);
			po.setID(id);
		}
		// The customer, status and business unit objects must be non-null, because their ids are
		// read without a check.
		stmt.setLong(index++, gdtransaction.getCustomer().getID());
		stmt.setInt(index++, gdtransaction.getGdTransactionType());
		stmt.setTimestamp(index++, gdtransaction.getCreationDate());
		stmt.setDate(index++, gdtransaction.getExportDate());
		stmt.setDate(index++, gdtransaction.getAcceptDate());
		stmt.setLong(index++, gdtransaction.getStatus().getID());
		stmt.setString(index++, gdtransaction.getGarmentDispenserCode());
		stmt.setLong(index++, gdtransaction.getWearerNumber());
		stmt.setString(index++, gdtransaction.getWearerName());
		stmt.setDate(index++, gdtransaction.getWearerDateActive());
		stmt.setLong(index++, gdtransaction.getDepartmentNumber());
		stmt.setString(index++, gdtransaction.getCardNumber());
		stmt.setString(index++, gdtransaction.getSex());
		stmt.setString(index++, gdtransaction.getMyGender());
		stmt.setString(index++, gdtransaction.getFunctionCode());
		stmt.setDate(index++, gdtransaction.getWearerDateInactive());
		stmt.setString(index++, gdtransaction.getPrimaryID());
		stmt.setDate(index++, gdtransaction.getLastIssueDate());
		stmt.setString(index++, gdtransaction.getProductCode());
		stmt.setString(index++, gdtransaction.getSizeCode());
		stmt.setString(index++, gdtransaction.getGradeCode());
		stmt.setLong(index++, gdtransaction.getNumberOfWashings());
		stmt.setLong(index++, gdtransaction.getBusinessUnit().getID());
		// The user id passed in by the caller is stored, not the one held in the object.
		stmt.setLong(index++, sysUserID);
		// The change timestamp is always taken from the current clock, not from the object.
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, gdtransaction.getChangesPerWeek());
		// Booleans are stored as 'Y' or 'N' text, the same encoding that loadInfo and
		// getCollection compare against when reading.
		stmt.setString(index++, gdtransaction.isPersonalizedItem() ? "Y" : "N");
		stmt.setInt(index++, gdtransaction.getCredit());
		stmt.setString(index++, gdtransaction.getWearerFirstName());
		// A null dummy-for-pool flag is written as SQL NULL rather than "N", so the three-valued
		// state survives a store and reload.
		if (gdtransaction.isDummyForPool() == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, gdtransaction.isDummyForPool() ? "Y" : "N");
		}
		stmt.setString(index++, gdtransaction.getSecondaryID());

		stmt.setString(index++, gdtransaction.getOldAdminNumber());
		stmt.setString(index++, gdtransaction.getOldGDNumber());
		stmt.setString(index++, gdtransaction.getAdminNr());

		stmt.setDate(index++, gdtransaction.getProductTransactionDate());
		stmt.setString(index++, gdtransaction.getProductDescription());
		stmt.setString(index++, gdtransaction.getCostCenterCode());
		stmt.setString(index++, gdtransaction.isCustomerOwned() ? "Y" : "N");
		stmt.setInt(index++, gdtransaction.getPriority());
		// A missing dispenser message is stored as NULL, so the wasNull check in loadInfo leaves
		// it unset after a reload.
		if (gdtransaction.getGarmentDispenserMessage() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, gdtransaction.getGarmentDispenserMessage().getID());
		}
		stmt.setInt(index++, gdtransaction.getFieldIndex());
		// Remark is sent as a character stream of its own length; null becomes a CLOB null.
		if(gdtransaction.getRemark()!=null){
			String str = gdtransaction.getRemark().substring(0);
			StringReader stringReader = new StringReader(str);
			int length = str.length();
			// The stream length is the remark's character count; example: the remark 'abc' is sent
			// as a three-character stream.
			stmt.setCharacterStream(index++, stringReader, length);
		}else{ stmt.setNull(index++, Types.CLOB);}
		// A batch number of zero or less is stored as NULL rather than 0.
		if(gdtransaction.getBatchNumber()>0){
			// Example: batch number 0 is stored as NULL, and a later load reads it back through
			// getLong as 0.
			stmt.setLong(index++, gdtransaction.getBatchNumber());
		}else{ stmt.setNull(index++, Types.NUMERIC);}

		if(gdtransaction.getBatchDate()!=null){
			stmt.setDate(index++, gdtransaction.getBatchDate());
		}else{ stmt.setNull(index++, Types.DATE);}

		// INITIALUPLOAD takes the object's value through setInt, with no NULL branch like the
		// fields above.
		stmt.setInt(index++, gdtransaction.getInitialUpload());

		// Index check: on insert the id takes position 1 and initialUpload takes 46; on update the
		// data takes 1 to 45 and the id takes 46.
		if (!createOperation)
			stmt.setLong(index++, po.getID());
		// For an update, the returned row count shows whether the id exists.
		int rows = stmt.executeUpdate();
		// An update that touches no row is reported as no-data-found; a zero-row insert is not
		// checked.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	/**
	 * Inserts the object under a freshly drawn id and returns that id.
	 */
	@Override
	public long create(PreparedStatement stmt, GDTransaction po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * Updates the row with the object's id. A missing row surfaces as the NO_DATA_FOUND
	 * SQLException thrown by createOrStore.
	 */
	@Override
	public void store(PreparedStatement stmt, GDTransaction po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Sets every given row to status '11' in one update, records the session user and the current
	 * time, and clears the message link.
	 */
	@Override
	public void resetGDTransactions(List<Long> gdTransactionIDs) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Puts the given transactions back to status 11 and clears their message link.
			String sqlStatement = "UPDATE GDTRANSACTION SET STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, GARMENTDISPENSERMESSAGE_ID = ?  WHERE "
					+ getEquivalentINStatement("GDTRANSACTION_ID", gdTransactionIDs, false);
			stmt = con.prepareStatement(sqlStatement);
			// The status id is looked up through the application cache by type 'GD' and code '11',
			// using the session locale.
			stmt.setLong(1, appServerCache.getStatusID("GD", "11", getSession().getLocale()));
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
			// With GARMENTDISPENSERMESSAGE_ID cleared, a later load leaves the message unset.
			stmt.setNull(4, Types.NUMERIC);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets the listed transactions to status '30' with the session user and the current time, one
	 * UPDATE per literal IN list. A null or empty list returns before any SQL is built.
	 */
	@Override
	public void setNAGDTransactionsExported(long customerID, List<Long> gdTransactionIDs, int gdInterface) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			if (gdTransactionIDs == null || gdTransactionIDs.isEmpty()) {
				return;
			}

			final int sizeID = gdTransactionIDs.size();
			// Size limit for each literal id list; the loop below shows how many ids each list
			// actually holds.
			final int maxSize = 250;

			final String initStr = "GDTRANSACTION_ID IN (";
			List<String> strInList = new ArrayList<String>();
			StringBuilder sqlStatement = new StringBuilder(initStr);

			for (int k = 0; k < sizeID; k++) {
				// Ids are appended as decimal literals, so the IN lists carry no placeholders and
				// only the three SET values are bound.
				sqlStatement.append(String.valueOf(gdTransactionIDs.get(k).longValue()));
				// A list closes when the last id is reached or when k reaches maxSize, so the
				// first chunk holds 251 ids; each later chunk also closes at k == maxSize, then
				// holds one id each. For 300 ids: 251 ids, then 49 single-id lists.
				if (k < sizeID - 1 && k < maxSize) {
					sqlStatement.append(", ");
				} else {
					// Each finished list is closed with ')', and a fresh builder starts again with
					// the same prefix.
					strInList.add(sqlStatement + ")");
					sqlStatement = new StringBuilder(initStr);
				}
			}
			// Adds any list still open; with the loop above this is always empty since the last id
			// always closes a list.
			if (!sqlStatement.toString().equals(initStr)) {
				strInList.add(sqlStatement + ")");
			}

			Iterator<String> it = strInList.iterator();
			while (it.hasNext()) {
				// Each list becomes its own UPDATE statement with the same three SET placeholders.
				sqlStatement = new StringBuilder("UPDATE GDTRANSACTION " + " 	SET STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + " WHERE " + it.next());

				// Closes the statement from the previous chunk before preparing the next one.
				DbUtils.close(stmt);
				stmt = con.prepareStatement(sqlStatement.toString());

				// The status id and the timestamp are taken again for every list, so different
				// lists can carry slightly different times.
				stmt.setLong(1, appServerCache.getStatusID("GD", "30", getSession().getLocale()));
				stmt.setLong(2, getSysUserID());
				stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();

				DbUtils.close(stmt);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Maps a criteria property name to the SQL expression used in getCollection's where clause,
	 * using that query's aliases A, S and BU. Names must match exactly, including case, as with
	 * the lower-case 'mygender' and 'secondaryid'; any other name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String propertyName) {
		// propertyName must be non-null, because equals is called on it.
		if (propertyName.equals("customer")) {
			return "A.CUSTOMER_LINK_ID";
		} else if (propertyName.equals("creationDate")) {
			// Creation date is compared by day, so filters on it ignore the time part.
			return "TRUNC(A.CREATIONDATE)";
		} else if (propertyName.equals("gdTransactionType")) {
			return "A.GDTRANSCTIONTYPE";
		} else if (propertyName.equals("code")) {
			// 'code' filters on the joined status code, not on a transaction column.
			return "S.CODE";
		} else if (propertyName.equals("garmentDispenserCode")) {
			return "A.GARMENTDISPENSERCODE";
		} else if (propertyName.equals("exportDate")) {
			return "A.EXPORTDATE";
		} else if (propertyName.equals("acceptDate")) {
			return "A.ACCEPTDATE";
		} else if (propertyName.equals("wearerNumber")) {
			return "A.WEARERNUMBER";
		} else if (propertyName.equals("wearerName")) {
			return "A.WEARERNAME";
		} else if (propertyName.equals("wearerDateActive")) {
			return "A.WEARERDATEACTIVE";
		} else if (propertyName.equals("departmentNumber")) {
			return "A.DEPARTMENTNUMBER";
		} else if (propertyName.equals("sex")) {
			return "A.SEX";
		} else if (propertyName.equals("mygender")) {
			return "A.MYGENDER";
		} else if (propertyName.equals("functionCode")) {
			return "A.FUNCTIONCODE";
		} else if (propertyName.equals("wearerDateInactive")) {
			return "A.WEARERDATEINACTIVE";
		} else if (propertyName.equals("primaryID")) {
			return "A.PRIMARYID";
		} else if (propertyName.equals("lastIssueDate")) {
			return "A.LASTISSUEDATE";
		} else if (propertyName.equals("productCode")) {
			return "A.PRODUCTCODE";
		} else if (propertyName.equals("sizeCode")) {
			return "A.SIZECODE";
		} else if (propertyName.equals("gradeCode")) {
			return "A.GRADECODE";
		} else if (propertyName.equals("numberOfWashings")) {
			return "A.NUMBEROFWASHINGS";
		} else if (propertyName.equals("businessUnitCode")) {
			// 'businessUnitCode' resolves to the code of the joined business unit.
			return "BU.CODE";
		} else if (propertyName.equals("id")) {
			return "A.GDTRANSACTION_ID";
		} else if (propertyName.equals("credit")) {
			return "A.CREDIT";
		} else if (propertyName.equals("changesPerWeek")) {
			return "A.CHANGESPERWEEK";
		} else if (propertyName.equals("personalizedItem")) {
			return "A.PERSONALIZEDITEM";
		} else if (propertyName.equals("dummyForPool")) {
			return "A.DUMMYFORPOOL";
		} else if (propertyName.equals("wearerFirstName")) {
			return "A.WEARERFIRSTNAME";
		} else if(propertyName.equals("cardNumber")){
			return "A.CARDNUMBER";
		} else if(propertyName.equals("secondaryid")){
			return "A.SECONDARYID";
		} else if (propertyName.equals("oldAdminNumber")) {
			return "A.OLD_ADMINNUMBER";
		} else if (propertyName.equals("oldGDNumber")) {
			return "A.OLD_GDCODE";
		} else if (propertyName.equals("adminNr")) {
			return "A.ADMINNR";
		} else if(propertyName.equals("priority")){
			return "A.PRIORITY";
		} else {
			throw new IllegalArgumentException("Wrong instance variable name : " + propertyName);
		}
	}

	/**
	 * Shortcut that uses interface 1.
	 */
	@Override
	public List<GDTransaction> getCollectionToExport(long customerID) throws ServerArchipelException {
		return getCollectionToExport(customerID, 1);
	}

	@Override
	public List<GDTransaction> getCollectionToExport(long customerID, int interfaceType) throws ServerArchipelException {
		// Interfaces 1, 3 and 4 use the LCT query with that interface; 5 and 6 use the plant-based
		// query with sequence number 1; every other value falls back to the query hard-wired to
		// interface 2.
		switch (interfaceType) {
			case 1:
			case 3:
			case 4:
			{
					return getLCTCollectionToExport(customerID, interfaceType);
			}
			case 5:
			case 6:
			{
				// The plant comes from the session's current business unit, and sequence number 1
				// is fixed for both interfaces.
				return getABSStandardOrWKNCCollectionToExport(this.getSession().getCurrentBusinessUnit().getPlant().getID(), customerID, 1, interfaceType);
			}
			// Example: interfaceType 2, 0 or 7 all run the same query, which is fixed at interface
			// 2.
			default:
			{
				return getKRCollectionToExport(customerID);
			}
		}
	}
		/**
		 * Looks for a type-20 transaction of the product code whose status belongs to type 'GD'
		 * and has a code other than '50'.
		 */
		@Override
		public boolean isFoundTransaction(String prodCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {	
				// True when any non-status-50 GD transaction of type 20 exists for the product
				// code.
				String sqlStatement = "select a.gdtransaction_id from gdtransaction a,status b where a.status_id = b.status_id and a.productcode = ? and  a.gdtransctiontype = ? and b.code <> ? and b.statustype = ? order by a.gdtransaction_id ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, prodCode);			
			stmt.setInt(2, 20);
			stmt.setString(3, "50");
			stmt.setString(4, "GD");
			rs = stmt.executeQuery();
			ArrayList<GDTransaction> al = new ArrayList(rs.getFetchSize());
			if(rs.next()) {
				// The first row is enough; the ordering does not change the answer.
				return true;
			}
				
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when no row matched, or when the handler returns after an exception.
		return false;
		}
	/**
	 * Selects ids only and then fills each transaction through loadInfo, one call per id, keeping
	 * the id order of the query.
	 */
	public List<GDTransaction> getLCTCollectionToExport(long customerID, int interfaceType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<GDTransaction> al = new ArrayList<GDTransaction>();
		try {	
			// Exports statuses 10, 11 and 20 for the current plant and customer; transactions
			// without a dispenser code are included, others only when their dispenser uses the
			// given interface.
			String sqlStatement = "select A.GDTRANSACTION_ID\r\n" + 
					"  from GDTRANSACTION A, STATUS B, BUSINESSUNIT BU\r\n" + 
					" where A.STATUS_ID = B.STATUS_ID\r\n" + 
					"   and A.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" + 
					"   and BU.PLANT_ID = ?\r\n" + 
					"   and A.CUSTOMER_LINK_ID = ?\r\n" + 
					"   and (B.CODE = ? or B.CODE = ? or B.CODE = ?)\r\n" + 
					"   and (A.GARMENTDISPENSERCODE is null or exists\r\n" + 
					"        (select G.GARMENTDISPENSER_ID\r\n" + 
					"           from GARMENTDISPENSER G\r\n" + 
					"          where G.CUSTOMER_ID = A.CUSTOMER_LINK_ID\r\n" + 
					"            and G.CODE = A.GARMENTDISPENSERCODE\r\n" + 
					"            and G.INTERFACE = ?))\r\n" + 
					" order by A.GDTRANSACTION_ID ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The plant comes from the session's current business unit. Bind order is plant,
			// customer, the three status codes, then the interface.
			stmt.setLong(index++, this.getSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setLong(index++, customerID);
			stmt.setString(index++, "10");
			stmt.setString(index++, "11");
			stmt.setString(index++, "20");
			// The interface applies only to transactions that name a dispenser; rows without a
			// code pass whatever the interface.
			stmt.setInt(index++, interfaceType);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only column 1 is read here; every other field comes from loadInfo.
				final GDTransaction gdtransaction = new GDTransaction(rs.getLong(1));
				loadInfo(gdtransaction);
				al.add(gdtransaction);
			}
				
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
		}

	/**
	 * Example: a status-20 transaction can be returned by the LCT query for interface 1, but never
	 * by this one.
	 */
	public List<GDTransaction> getKRCollectionToExport(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<GDTransaction> al = new ArrayList<GDTransaction>();
		try {
			// Same selection as the LCT export but without status 20 and with dispenser interface
			// fixed at 2.
			String sqlStatement = "select A.GDTRANSACTION_ID\r\n" +
					"  from GDTRANSACTION A, STATUS B, BUSINESSUNIT BU\r\n" +
					" where A.STATUS_ID = B.STATUS_ID\r\n" +
					"   and A.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID\r\n" +
					"   and BU.PLANT_ID = ?\r\n" +
					"   and A.CUSTOMER_LINK_ID = ?\r\n" +
					"   and (B.CODE = ? or B.CODE = ?)\r\n" +
					"   and (A.GARMENTDISPENSERCODE is null or exists\r\n" +
					"        (select G.GARMENTDISPENSER_ID\r\n" +
					"           from GARMENTDISPENSER G\r\n" +
					"          where G.CUSTOMER_ID = A.CUSTOMER_LINK_ID\r\n" +
					"            and G.CODE = A.GARMENTDISPENSERCODE\r\n" +
					"            and G.INTERFACE = ?))\r\n" +
					" order by A.GDTRANSACTION_ID ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, this.getSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setLong(index++, customerID);
			stmt.setString(index++, "10");
			stmt.setString(index++, "11");
			// The interface is fixed at 2, whatever the caller asked for.
			stmt.setInt(index++, 2);

			rs = stmt.executeQuery();
			while (rs.next()) {
				final GDTransaction gdtransaction = new GDTransaction(rs.getLong(1));
				loadInfo(gdtransaction);
				al.add(gdtransaction);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns the transactions in status 10, 11 or 20 whose dispenser code and customer match the
	 * given dispenser, each filled through loadInfo.
	 */
	@Override
	public List<GDTransaction> getWnCSpecificGDCollectionToExport(long garmentDispenserID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<GDTransaction> al = new ArrayList<GDTransaction>();
		try {	
			// Rows are tied to the one dispenser through matching code and customer, so
			// transactions with no dispenser code are not returned here.
			String sqlStatement = "select GDT.GDTRANSACTION_ID\r\n" + 
					"  from GDTRANSACTION GDT, STATUS ST, GARMENTDISPENSER GD\r\n" + 
					" where GDT.STATUS_ID = ST.STATUS_ID\r\n" + 
					"   and (ST.CODE = ? or ST.CODE = ? or ST.CODE = ?)\r\n" + 
					"   and GD.CODE = GDT.GARMENTDISPENSERCODE\r\n" + 
					"   and GD.CUSTOMER_ID = GDT.CUSTOMER_LINK_ID\r\n" + 
					"   and GD.GARMENTDISPENSER_ID = ?\r\n" + 
					" order by GDT.GDTRANSACTION_ID ";	
			stmt = con.prepareStatement(sqlStatement);
			int index=1;
			stmt.setString(index++, "10");
			stmt.setString(index++, "11");
			stmt.setString(index++, "20");
			
			stmt.setLong(index++, garmentDispenserID);
			
			rs = stmt.executeQuery();
			// Replaces the empty list with one sized from the fetch size; only the starting
			// capacity differs.
			al = new ArrayList<GDTransaction>(rs.getFetchSize());
			while (rs.next()) {
				GDTransaction gdtransaction = new GDTransaction(rs.getLong(1));
				loadInfo(gdtransaction);
				al.add(gdtransaction);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns fully loaded transactions for one plant, customer, sequence number and interface,
	 * taken only from customers marked as using dispensers. Each row must join to a customer
	 * dispenser link and to a dispenser that share that interface and sequence number, and that
	 * dispenser must carry the transaction's dispenser code.
	 */
	@Override
	public List<GDTransaction> getABSStandardOrWKNCCollectionToExport(final long plantId, final long customerID, final int seqNo, final int gdInterface) throws ServerArchipelException {
			Connection con = Transaction.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			List<GDTransaction> al = new ArrayList<GDTransaction>();
			// One date taken up front is used for both the start-interface and product-date
			// limits, so both compare against the same day.
			final Date currentDate = new Date(System.currentTimeMillis());
			try {
					// Rows with initialupload set sort before ordinary ones, then by id.
					String sqlStatement = "select gdt.gdtransaction_id " +
							"  from gdtransaction            gdt," +
							"        status                   st," +
							"        businessunit             bu," +
							"        customer                 c, "+

							"				GARMENTDISPENSER  		 GD,"+
							"        customergarmentdispenser cgd " +
							"where gdt.businessunit_id = bu.businessunit_id " +
							"   and bu.plant_id = ? " +
							"   and gdt.status_id = st.status_id " +
							"   and (st.code = ? or st.code = ? ) " +
							"   and gdt.customer_link_id = c.customer_id " +
							"   and gdt.customer_link_id = ? " +
							"   and c.usesgarmentdispenser = 'Y' " +
							"   and cgd.customer_id = c.customer_id " +
							"   and cgd.interface >= ? " +
							"   and cgd.interface <= ? " +
							"   and cgd.startinterface <= ? " +
							"   and (gdt.producttransactiondate is null or " +
							"       gdt.producttransactiondate <= ?)" +
							"           and (gdt.garmentdispensercode is null or " +
							"               exists (select g.garmentdispenser_id from garmentdispenser g where g.customer_id = c.customer_id and " +
							"                       g.code = gdt.garmentdispensercode and g.interface = ?))" +
							"   and cgd.sequencenumber = ? "+
							"		and GD.CUSTOMER_ID = C.CUSTOMER_ID\r\n" + 
							"   and GD.SEQUENCENUMBER = CGD.SEQUENCENUMBER\r\n" + 
							"   and GD.INTERFACE = CGD.INTERFACE\r\n" + 
							"   and GD.SEQUENCENUMBER = CGD.SEQUENCENUMBER\r\n" + 
							"   and GD.CODE = GDT.GARMENTDISPENSERCODE " +							
							"   order by gdt.initialupload desc, gdt.gdtransaction_id asc ";
					stmt = con.prepareStatement(sqlStatement);
					int index = 1;
					// Binds follow the placeholders: plant, two status codes, customer, interface
					// twice, date twice, interface, sequence number.
					stmt.setLong(index++, plantId);
					stmt.setString(index++, "10");
					stmt.setString(index++, "11");
					stmt.setLong(index++, customerID);
					// Interface is bound as both lower and upper bound, so only customer dispenser
					// links with exactly that interface match.
					stmt.setInt(index++, gdInterface);
					stmt.setInt(index++, gdInterface);
					// startinterface must be on or before today, and producttransactiondate must
					// be too when it is present.
					stmt.setDate(index++, currentDate);
					stmt.setDate(index++, currentDate);
					// Third use of the interface, this time for the dispenser named by the
					// transaction.
					stmt.setInt(index++, gdInterface);
					// seqNo limits the customer dispenser link, and the GD join then requires the
					// dispenser to have the same sequence number.
					stmt.setInt(index++, seqNo);
					rs = stmt.executeQuery();
					while (rs.next()) {
						final GDTransaction gdtransaction = new GDTransaction(rs.getLong(1));
						// Uses full load rather than loadInfo.
						load(gdtransaction);
						al.add(gdtransaction);
					}

			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		 return al;
	}

	/**
	 * Moves the customer's status-20 rows to status 30 with the session user and the current time.
	 * When plant codes are given, only rows in business units of those plants are moved.
	 */
	@Override
	public void updateExportCreatedToSent(long customerID, final List<String> plantCodesWithKUAModule) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// Moves the customer's status-20 transactions to status 30.
		final long statusIDExportCreated = appServerCache.getStatusID("GD", "20", getSession().getLocale());
		final long statusIDExportSent = appServerCache.getStatusID("GD", "30", getSession().getLocale());
		try {
			String sqlStatement = "UPDATE GDTRANSACTION SET STATUS_ID = ?,  SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE CUSTOMER_LINK_ID = ? AND STATUS_ID = ? ";
			// When plant codes are given only business units of those plants are updated; null or
			// empty updates all of the customer's business units.
			if(plantCodesWithKUAModule != null && !plantCodesWithKUAModule.isEmpty()) {
					sqlStatement += " AND BUSINESSUNIT_ID IN (SELECT BUSINESSUNIT_ID FROM BUSINESSUNIT, PLANT WHERE BUSINESSUNIT.PLANT_ID = PLANT.PLANT_ID AND PLANT.CODE in (";
					final Iterator<String> it = plantCodesWithKUAModule.iterator();
					boolean isFirstPlantCode = true;
					StringBuilder sqlBuilder=new StringBuilder();
					while (it.hasNext()) {
						if(!isFirstPlantCode) {
                            ABSStringUtils.concatenateStringsToStringBuilder(sqlBuilder,new String[]{", "});
						}
						isFirstPlantCode = false;
						// The code value itself is not used while building the text; one '?' is
						// written per code. Example: codes ['A','B'] give 'PLANT.CODE in (?, ?)
						// )', bound at positions 6 and 7.
						it.next();
						// plant codes are bound as parameters after the fixed ones
                        ABSStringUtils.concatenateStringsToStringBuilder(sqlBuilder,new String[]{"?"});
					}
					sqlStatement += sqlBuilder.toString();
					sqlStatement += ") )";
			}

			stmt = con.prepareStatement(sqlStatement);
			// The fixed binds 1 to 5 match the base statement: new status, user, time, customer,
			// old status.
			stmt.setLong(1, statusIDExportSent);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(4,customerID);
			stmt.setLong(5,statusIDExportCreated);
			// An empty non-null list binds nothing here, matching the SQL that got no IN clause.
			if(plantCodesWithKUAModule != null) {
				int idx = 6;
				for (String plantCode : plantCodesWithKUAModule) {
					stmt.setString(idx++, plantCode);
				}
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Deletes every transaction of the customer, whatever its status or business unit.
	 */
	@Override
	public void deleteAllGDTransactions(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = "delete gdtransaction where customer_link_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}		

    /**
     * Creates one transaction per dispenser linked to the product for each size flagged as deleted
     * or inserted. Each row gets type 34 for a deleted size or 33 for an inserted one, status
     * '10', the product and size codes, and the dispenser's customer, code and process business
     * unit.
     */
    @Override
    public void createGDTransactionsForProductSizes(Product product) throws ServerArchipelException {
        // Nothing is created when no dispenser is linked to an active product; the same
        // transaction object is reused and re-inserted for each size and dispenser.
        List<GarmentDispenser> allCustomerGDs = pdGarmentDispenser.getAllRecordsLinkedWithActivePLPC(product.getID());
        if(allCustomerGDs == null || allCustomerGDs.isEmpty()) {
            return;
        }
        Iterator<ProductSize> it = product.getAllProductSizes().iterator();
        // Creation date, status and product code are set once and shared by every row created
        // below.
        GDTransaction gdTransaction = new GDTransaction();
        gdTransaction.setCreationDate(new Timestamp(System.currentTimeMillis()));
        gdTransaction.setStatus(new Status(appServerCache.getStatusID("GD", "10", getSession().getLocale())));
        gdTransaction.setProductCode(product.getCode());
        while(it.hasNext()) {
            ProductSize ps = it.next();
            if(ps.getDbFlag()!='D' && ps.getDbFlag()!='I') { // only for deleted or new records
                continue;
            }
            gdTransaction.setSizeCode(ps.getCode());
            // Deleted sizes get type 34 and inserted sizes type 33.
            if(ps.getDbFlag()=='D') {
                gdTransaction.setGdTransactionType(34);
            } else {
                gdTransaction.setGdTransactionType(33);
            }
            Iterator<GarmentDispenser> itGD = allCustomerGDs.iterator();
            while(itGD.hasNext()) {
                GarmentDispenser gd = itGD.next();
                // Customer, business unit and dispenser code are overwritten on each pass, so
                // every insert carries the values of the current dispenser.
                gdTransaction.setCustomer(gd.getCustomer());
                // The business unit is looked up per dispenser customer, so transactions of one
                // size may go to different units.
                long buID = pdCustomerActivities.getProcessBUForProduct(gd.getCustomer().getID(), product.getID());
                BusinessUnit bu = new BusinessUnit(buID);
                gdTransaction.setBusinessUnit(bu);
                gdTransaction.setGarmentDispenserCode(gd.getCode());
                // Example: two flagged sizes and three dispensers give six createInfo calls with
                // the same object.
                createInfo(gdTransaction);
            }
        }
    }

    /**
     * Answers whether the customer has at least one GD-type transaction in the business unit whose
     * status code sorts below '20'.
     */
    @Override
    public boolean existOutstandingTransactions(long customerID, long buID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // STATUS.CODE is compared as text against "20", so codes are ordered by string
            // comparison.
            String sqlStatement = "select count(*) from GDTRANSACTION, STATUS " +
                    " where BUSINESSUNIT_ID = ? and CUSTOMER_LINK_ID = ? " +
                    " AND GDTRANSACTION.STATUS_ID = STATUS.STATUS_ID AND STATUS.STATUSTYPE = ? AND STATUS.CODE < ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, buID);
            stmt.setLong(2, customerID);
            stmt.setString(3, "GD");
            stmt.setString(4, "20");
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return false;
            }
            // count(*) always returns one row. Example: codes '10' and '11' are counted, while
            // '20' and '30' are not.
            return rs.getLong(1) >= 1;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

	/**
	 * Looks up the customer number and the product, size and grade codes by their ids, and returns
	 * them on a new GDTransaction. The customer in that object holds only the number.
	 */
	@Override
	public GDTransaction loadCodesForGDTransaction(long customerID, long productID, long sizeID, long qualityGradeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		GDTransaction gdt=null;
		try {
			// Returns null when any id is missing or the customer has no dispenser link with a
			// customer-related pool.
			String sqlStatement = "SELECT C.CUSTOMERNUMBER, PR.CODE, SD.CODE, QG.CODE FROM CUSTOMER C, PRODUCT PR, SIZEDEFINITION SD, QUALITYGRADE QG " +
					"WHERE C.CUSTOMER_ID=? AND PR.PRODUCT_ID=? AND SD.SIZEDEFINITION_ID=? AND QG.QUALITYGRADE_ID=? AND EXISTS ( " +
					"SELECT 1 FROM CUSTOMERGARMENTDISPENSER CGD " +
					"WHERE CGD.CUSTOMER_ID=C.CUSTOMER_ID AND CGD.CUSTOMERRELATEDPOOL=? )";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeID);
			stmt.setLong(4, qualityGradeID);
			stmt.setString(5,"Y");
			rs = stmt.executeQuery();
			// There is no row when any of the four ids has no match or the EXISTS finds no pool
			// link; the method then returns null.
			if (!rs.next()) {
				return null;
			}else{
				int index=1;
				gdt=new GDTransaction();
				// The customer is created without an id, and only its number is set.
				gdt.setCustomer(new Customer());
				gdt.getCustomer().setNumber(rs.getLong(index++));
				gdt.setProductCode(rs.getString(index++));
				gdt.setSizeCode(rs.getString(index++));
				gdt.setGradeCode(rs.getString(index++));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// A handled exception also ends in null.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return gdt;
	}

	/**
	 * Updates one transaction from a dispenser export answer. It sets the priority, optionally the
	 * message link and the accept date, the field index, the remark, and a status looked up by
	 * type 'GD' and code.
	 */
	@Override
	public void updateGDTransactionForABSExport(long transactionID, int gdtpriority, long gdtmessageID, long fieldIndex, String gdtremark) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The message id and accept date appear only when the message id is positive or the
			// priority is 0; the binds below add them under the same conditions so the indexes
			// stay aligned.
			String sqlStatement = "update gdtransaction gdt" +
					"    set gdt.priority                   = ?," +
					"\n" +(gdtmessageID>0?
            		"       gdt.garmentdispensermessage_id = ?,\n ":" \n") +
					(gdtpriority==0?" gdt.acceptdate = ?, \n":" \n") +
            		"       gdt.fieldindex                 = ?," +
					"        gdt.remark                     = ?," +
					"        gdt.status_id                 =" +
					"        (select st.status_id " +
					"           from status st " +
					"         where st.statustype = ? " +
					"            and st.code = ?) " +
					"  where gdt.gdtransaction_id = ? ";
			// Example: messageID 5 and priority 0 give 8 placeholders (priority, message, accept
			// date, field index, remark, status type, code, id), while messageID 0 and priority 1
			// give 6.
			stmt = con.prepareStatement(sqlStatement);
			int idx=1;
			stmt.setInt(idx++, gdtpriority);
			// A message id of 0 or less leaves GARMENTDISPENSERMESSAGE_ID unchanged, because the
			// SET clause leaves it out.
			if(gdtmessageID>0){
				stmt.setLong(idx++, gdtmessageID);
			}
			if(gdtpriority==0){
				// The accept date is today's date and is set only for priority 0.
				stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			}
			stmt.setLong(idx++, fieldIndex);
			stmt.setString(idx++, gdtremark);
			stmt.setString(idx++, "GD");
			// Priority 2 sets status 50; any other priority sets status 40.
			if(gdtpriority==2){
				stmt.setString(idx++, "50");
			}else{
				stmt.setString(idx++, "40");
			}
			
			
			stmt.setLong(idx++, transactionID);
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * For each scan of the packing note, loads the scanned unique item and may insert up to two
	 * transactions. A type-20 pool row is added when generalPool is set and the item has no
	 * related customer. A type-24 row is added when interface 6 applies.
	 */
	@Override
	public void createGDTransactionSendToGD(PackingNote pn, GarmentDispenser gd, int gdInterface, boolean generalPool) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = Transaction.getConnection();
			
				// Scans are fetched by note number; a null or empty result means no inserts.
				List<Scan> scans = pdScan.getCollectionForWNC(pn.getNoteNumber());
			if(scans!=null && !scans.isEmpty()){
				Iterator it=scans.iterator();
				while(it.hasNext()){
					final Scan scan = (Scan)it.next();
					// The item is loaded through the generic loaders using the UniqueItem mapping.
					UniqueItemPool uniqueItem = new UniqueItemPool(scan.getUniqueItemLink().getID());
					genericLoadInfo(uniqueItem,UniqueItem.class);
					genericLoadDetails(uniqueItem,UniqueItem.class);
					// Queried once per scan and shared by both rows below.
					Date uniqueItemLastIssueDate = getLastIssueDateForUniqueItem(uniqueItem.getID());
					// create a pool transaction when the item has no related customer and the general pool is used
					if(generalPool && uniqueItem.getRelatedCustomer() == null) {
						final GDTransaction gdt = new GDTransaction();
						gdt.setCustomer(new Customer(scan.getCustomerLink().getID()));
						gdt.setGdTransactionType(20);
						gdt.setCreationDate(new Timestamp(System.currentTimeMillis()));
						gdt.setStatus(new Status(appServerCache.getStatusID("GD", "10", getSession().getLocale())));
						gdt.setGarmentDispenserCode(gd.getCode());
						gdt.setPrimaryID(uniqueItem.getPrimaryID());
						// The item's own last issue date wins; the packing note delivery date is
						// used only when none is stored.
						gdt.setLastIssueDate((uniqueItemLastIssueDate != null ? uniqueItemLastIssueDate : pn.getDeliveryDate()));
						gdt.setProductCode(uniqueItem.getProduct().getCode());
						gdt.setSizeCode(uniqueItem.getSizeDefinition().getCode());
						gdt.setNumberOfWashings(uniqueItem.getWashesTotal());
						// The pool row takes the item's business unit, while the type-24 row takes
						// the packing note's process business unit.
						gdt.setBusinessUnit(uniqueItem.getBusinessUnit());
						gdt.setChangesPerWeek(0);
						gdt.setPersonalizedItem(false);
						gdt.setCredit(0);
						gdt.setCustomerOwned(false);
						create(gdt);
					}
					// It is enough that either the requested interface or the dispenser's own
					// interface is 6. The two blocks are independent, so one scan can create two
					// rows.
					if (gdInterface==6||gd.getInterfaceI()==6) {
						final GDTransaction gdt = new GDTransaction();
						gdt.setBusinessUnit(pn.getProcessBU());
						gdt.setCustomer(new Customer(scan.getCustomerLink().getID()));
						gdt.setGdTransactionType(24);
						gdt.setCreationDate(new Timestamp(System.currentTimeMillis()));
						gdt.setStatus(new Status(appServerCache.getStatusID("GD", "10", getSession().getLocale())));
						if(scan.getWearerEmploymentLink()!=null){
							gdt.setWearerNumber(scan.getWearerEmploymentLink().getWearerNumber());
							gdt.setWearerName(scan.getWearerEmploymentLink().getWearerName());
						}
						String gdCode=gd.getCode();
						gdt.setGarmentDispenserCode(gdCode);
						gdt.setPrimaryID(uniqueItem.getPrimaryID());
						gdt.setSecondaryID(uniqueItem.getSecondaryID());
						gdt.setLastIssueDate((uniqueItemLastIssueDate!=null?uniqueItemLastIssueDate:pn.getDeliveryDate()));
						gdt.setProductCode(uniqueItem.getProduct().getCode());
						gdt.setSizeCode(uniqueItem.getSizeDefinition().getCode());
						gdt.setNumberOfWashings(uniqueItem.getWashesTotal());
						// Batch number and date come from the packing note's number and delivery
						// date.
						gdt.setBatchNumber(pn.getNoteNumber());
						gdt.setBatchDate(pn.getDeliveryDate());
						// The item counts as personalized only when the scan has a wearer
						// employment link.
						gdt.setPersonalizedItem((scan.getWearerEmploymentLink()!=null?true:false));
						gdt.setDummyForPool(false);
						create(gdt);
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, so scans after the failing one get no rows from this
			// call.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	
	/**
	 * Finds the customer's status-20 transactions in the session's current business unit, looking
	 * the customer up by number, and moves each one to a new status.
	 */
	@Override
	public void updateGDTTransactionNotInImportTransactionsFile(long customerNumber) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Both scalar subqueries must return at most one row, so the customer number and the
			// GD status code must each match a single record.
			String sqlStatement = "select GDT.GDTRANSACTION_ID\n" +
					"  from GDTRANSACTION GDT\n" +
					" where GDT.CUSTOMER_LINK_ID =\n" +
					"       (select C.CUSTOMER_ID from CUSTOMER C where C.CUSTOMERNUMBER = ?)\n" +
					"   and GDT.STATUS_ID = (select S.STATUS_ID from STATUS S where S.CODE = ? and S.STATUSTYPE = 'GD')\n" +
					"   and GDT.BUSINESSUNIT_ID = ?";			
			stmt = con.prepareStatement(sqlStatement);
			int idx=1;
			stmt.setLong(idx++, customerNumber);
			stmt.setString(idx++, "20");
			stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			rs = stmt.executeQuery();
			while(rs.next()){
				long gdtID=rs.getLong(1);
				GDTransaction gdt=new GDTransaction(gdtID);
				load(gdt);
				// Types below 90 move to status 60, the others to status 30; each row is loaded
				// and stored one by one.
				if(gdt.getGdTransactionType()<90){
					gdt.setStatus(new Status(appServerCache.getStatusID("GD", "60", getSession().getLocale())));
				}else{
					gdt.setStatus(new Status(appServerCache.getStatusID("GD", "30", getSession().getLocale())));
				}
				// Each row is loaded, changed and stored separately. Example: type 33 goes to
				// status 60, and type 90 goes to status 30.
				store(gdt);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Returns the last issue date stored for the item. It returns null when the item has no
	 * fixed-info row or the column is NULL.
	 */
	@Override
	public Date getLastIssueDateForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select UIFI.LASTISSUEDATE from UNIQUEITEMFIXEDINFO UIFI where UIFI.UNIQUEITEM_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int idx=1;
			stmt.setLong(idx, uniqueItemId);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			// idx is still 1 here, so this reads the single selected column.
			return rs.getDate(idx);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
	
	/**
	 * Answers whether any transaction of the customer names a dispenser with the given interface
	 * and sequence number that also has a matching customer dispenser link. Status is not
	 * considered.
	 */
	@Override
	public boolean existsTransactionForCustomerInterfaceSeq(long customerID, int interf, int sequenceNumber) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			sqlStatement = "select GDT.GDTRANSACTION_ID\r\n" + 
					"  from GDTRANSACTION GDT\r\n" + 
					"  join GARMENTDISPENSER GD\r\n" + 
					"    on GDT.CUSTOMER_LINK_ID = GD.CUSTOMER_ID\r\n" + 
					"   and GDT.GARMENTDISPENSERCODE = GD.CODE\r\n" + 
					"  join CUSTOMERGARMENTDISPENSER CGD\r\n" + 
					"    on CGD.CUSTOMER_ID = GD.CUSTOMER_ID\r\n" + 
					"   and CGD.INTERFACE = GD.INTERFACE\r\n" + 
					"   and CGD.SEQUENCENUMBER = GD.SEQUENCENUMBER\r\n" + 
					" where GD.CUSTOMER_ID = ?\r\n" + 
					"   and GD.INTERFACE = ?\r\n" + 
					"   and GD.SEQUENCENUMBER = ?\r\n";
			stmt = con.prepareStatement(sqlStatement);
			int idx=1;
			stmt.setLong(idx++, customerID);
			stmt.setInt(idx++, interf);
			// The sequence number is bound as long into the third placeholder.
			stmt.setLong(idx, sequenceNumber);
			rs = stmt.executeQuery();
			// One matching row is enough.
			if (rs.next()) {
				return true;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * Inserts transactions for non-pool items in a single statement. The ids come from the
	 * database sequence SEQ_GDTRANSACTION, not from getTableNextID as in create.
	 */
	@Override
	public void insertAllGDTransForUniqueItemList(List<Long> uniqueItemIDList) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// The select list fills the columns in the insert's order. Wearer number, full name and
		// dummy flag come from the wearer, customer-owned from the item, and the personalized flag
		// from the wearer inventory. Codes and last issue date come from lookups, and department,
		// washes, changes, credit, priority, field index and initial upload are 0.
		try{
			// One insert-select makes a type-20, status-10 row for each listed non-pool item whose
			// wearer employment has a dispenser; items without one are skipped.
			stmt = con.prepareStatement("insert into GDTRANSACTION\n" +
					"(GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, CREATIONDATE, EXPORTDATE, ACCEPTDATE, STATUS_ID,\n" +
					"GARMENTDISPENSERCODE, WEARERNUMBER, WEARERNAME, WEARERDATEACTIVE, DEPARTMENTNUMBER, CARDNUMBER, SEX, MYGENDER,\n" +
					"FUNCTIONCODE, WEARERDATEINACTIVE, PRIMARYID, LASTISSUEDATE, PRODUCTCODE, SIZECODE, GRADECODE, NUMBEROFWASHINGS,\n" +
					"BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, CHANGESPERWEEK, PERSONALIZEDITEM, CREDIT, WEARERFIRSTNAME, DUMMYFORPOOL,\n" +
					"SECONDARYID, OLD_ADMINNUMBER, OLD_GDCODE, ADMINNR, PRODUCTTRANSACTIONDATE, PRODUCTDESCRIPTION, COSTCENTERCODE, CUSTOMEROWNED,\n" +
					"PRIORITY, GARMENTDISPENSERMESSAGE_ID, FIELDINDEX, REMARK, BATCHNUMBER, BATCHDATE, INITIALUPLOAD)\n\n" +
					"select SEQ_GDTRANSACTION.NEXTVAL, W.CUSTOMER_ID, 20, ?, null, null,\n" +
					appServerCache.getStatusID("GD", "10", getSession().getLocale()) + ",\n" +
					"(select GD.CODE from GARMENTDISPENSER GD where WEMP.GARMENTDISPENSER_ID = GD.GARMENTDISPENSER_ID), W.WEARERNUMBER, W.FULLNAME, null, 0, null, null, null,\n" +
					"null, null, UI.PRIMARYID,\n" +
					"(select UIF.LASTISSUEDATE from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID),\n" +
					"(select P.CODE from PRODUCT P where UI.PRODUCT_ID = P.PRODUCT_ID),\n" +
					"(select SZ.CODE from SIZEDEFINITION SZ where SZ.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID),\n" +
					"(select QG.CODE from QUALITYGRADE QG, UNIQUEITEMFIXEDINFO UIF where QG.QUALITYGRADE_ID = UIF.QUALITYGRADE_ID and UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID),\n" +
					"0, ?, ?, ?, 0,\n" +
					"(select WI.PERSONALIZEDGARMENT from WEARERINVENTORY WI where WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID),\n" +
					"0, null, W.DUMMYFORPOOL,\n" +
					"null, null, null, null, null, null, null, UI.CUSTOMEROWNED,\n" +
					"0, null, 0, null, null, null, 0\n" +
					"from UNIQUEITEM UI join UNIQUEITEMNONPOOL UIN on UI.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID\n" +
					"    join WEAREREMPLOYMENT WEMP on UIN.WEAREREMPLOYMENT_ID = WEMP.WEAREREMPLOYMENT_ID\n" +
					"    join WEARER W on WEMP.WEARER_ID = W.WEARER_ID\n" +
					"where "+prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID",uniqueItemIDList.size())+"and exists (select 1 from GARMENTDISPENSER GD where WEMP.GARMENTDISPENSER_ID = GD.GARMENTDISPENSER_ID)");
			// Placeholder order is creation date, business unit, user and timestamp, then one
			// placeholder per item id. The status id is concatenated as a literal and adds no
			// placeholder.
			int idx=1;
			// The same timestamp fills both CREATIONDATE and TIMESTAMP.
			Timestamp currentTimestamp=Timestamp.valueOf(LocalDateTime.now());
			stmt.setTimestamp(idx++, currentTimestamp);
			stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, currentTimestamp);
			// Item ids bind after the four fixed values, in list order, matching the placeholders
			// from prepareConditionsForSqlInSplitted.
			for(Long uiID:uniqueItemIDList){
				stmt.setLong(idx++, uiID);
			}
			// execute is used rather than executeUpdate, and the number of inserted rows is not
			// read.
			stmt.execute();
		}catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	/**
	 * Unlike the non-pool insert, this one leaves the wearer fields, personalized flag, dummy
	 * flag, priority, field index and initial upload NULL, and sets card number to 0. Rows with a
	 * NULL INITIALUPLOAD match every initialUpload filter in getCollection.
	 */
	@Override
	public void insertAllGDTransForUniquePoolItemList(List<Long> uniqueItemIDList) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// Pool variant: inserts only for items with a related customer that has a pool
			// dispenser and a customer-related pool link; the dispenser code comes from that
			// customer's pool dispenser.
			stmt = con.prepareStatement("insert into GDTRANSACTION\n" +
					"(GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, CREATIONDATE, EXPORTDATE, ACCEPTDATE, STATUS_ID,\n" +
					"GARMENTDISPENSERCODE, WEARERNUMBER, WEARERNAME, WEARERDATEACTIVE, DEPARTMENTNUMBER, CARDNUMBER, SEX, MYGENDER,\n" +
					"FUNCTIONCODE, WEARERDATEINACTIVE, PRIMARYID, LASTISSUEDATE, PRODUCTCODE, SIZECODE, GRADECODE, NUMBEROFWASHINGS,\n" +
					"BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, CHANGESPERWEEK, PERSONALIZEDITEM, CREDIT, WEARERFIRSTNAME, DUMMYFORPOOL,\n" +
					"SECONDARYID, OLD_ADMINNUMBER, OLD_GDCODE, ADMINNR, PRODUCTTRANSACTIONDATE, PRODUCTDESCRIPTION, COSTCENTERCODE, CUSTOMEROWNED,\n" +
					"PRIORITY, GARMENTDISPENSERMESSAGE_ID, FIELDINDEX, REMARK, BATCHNUMBER, BATCHDATE, INITIALUPLOAD)\n\n" +
					"select SEQ_GDTRANSACTION.NEXTVAL, UI.RELATEDCUSTOMER_ID, 20, ?, null, null,\n" +
					appServerCache.getStatusID("GD", "10", getSession().getLocale()) + ",\n" +
					"(select GD.CODE from GARMENTDISPENSER GD where  GD.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID and GD.USEDFORPOOL = 'Y'), null, null, null, 0, 0, null, null,\n" +
					"null, null, UI.PRIMARYID,\n" +
					"(select UIF.LASTISSUEDATE from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID),\n" +
					"(select P.CODE from PRODUCT P where UI.PRODUCT_ID = P.PRODUCT_ID),\n" +
					"(select SZ.CODE from SIZEDEFINITION SZ where SZ.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID),\n" +
					"(select QG.CODE from QUALITYGRADE QG, UNIQUEITEMFIXEDINFO UIF where QG.QUALITYGRADE_ID = UIF.QUALITYGRADE_ID and UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID),\n" +
					"0, ?, ?, ?, 0, null, 0, null, null,\n" +
					"null, null, null, null, null, null, null, UI.CUSTOMEROWNED,\n" +
					"null, null, null, null, null, null, null\n" +
					"from UNIQUEITEM UI \n" +
					"where "+prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID",uniqueItemIDList.size())+"\n" +
					"and UI.RELATEDCUSTOMER_ID is not null\n" +
					"and exists (select 1 from GARMENTDISPENSER where CUSTOMER_ID = UI.RELATEDCUSTOMER_ID and GARMENTDISPENSER.USEDFORPOOL = 'Y')\n" +
					"and exists (select 1 from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID and CGD.CUSTOMERRELATEDPOOL = 'Y')");
			// The pool dispenser lookup is a scalar subquery, so a related customer with more than
			// one pool dispenser makes the whole insert fail.
			int idx=1;
			Timestamp currentTimestamp=Timestamp.valueOf(LocalDateTime.now());
			stmt.setTimestamp(idx++, currentTimestamp);
			stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			stmt.setLong(idx++, getSysUserID());
			stmt.setTimestamp(idx++, currentTimestamp);
			for(Long uiID:uniqueItemIDList){
				stmt.setLong(idx++, uiID);
			}
			// Binds in the same order as the non-pool variant.
			stmt.executeUpdate();
		}catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
}
