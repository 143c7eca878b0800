/*
 * Reads and writes residential item scans in RESIDENTIALITEMSCAN and their flag rows in
 * RESIDENTIALITEMSCANFLAG. It also runs queries and updates that link scans to delivery note
 * lines, list an item's scan history and check special or out scans. The constructor sets the
 * CREATE, STORE, LOAD and REMOVE statements, create and store bind through createOrStore, and the
 * after-create and after-store hooks then replace the scan's flags through storeAllFlags. loadInfo
 * and getCollection share setFieldsFromRS for the 27 base columns, and getCollection adds joined
 * codes, descriptions and per-scan flags from loadAllFlags. Caller criteria reach getCollection
 * and getResidentialItemScansForClient through getSQLWhere, which resolves property names with
 * getDBColumnByProperty.
 */
package obvatia.dal.pwb;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.ResidentialScanFlag;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.ScanFlagVO;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The SQL strings set in the constructor go to inherited fields. The statements handed to
 * loadInfo, create and store must be prepared from LOAD, CREATE and STORE, because the parameter
 * positions bound there match exactly those strings.
 */
@Repository
public final class PDResidentialItemScan extends PersistenceDelegate<ResidentialItemScan>
		implements IPDResidentialItemScan {

	/**
	 * Supplies the integer settings CLIENTSCANHISTORY, read by getScansForUniqueItem, and
	 * CHECKSPECIALSCANSDAYS, read by getSpecialResidentialScansForClientBU. Both methods call it
	 * directly without a null check.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * The column lists of CREATE, STORE and LOAD share one order. createOrStore and
	 * setFieldsFromRS walk that order by position, so a column added or moved in one string must
	 * be changed in all three and in both methods.
	 */
	public PDResidentialItemScan() {

		// The statement has 27 columns and 27 placeholders. RESIDENTIALITEMSCAN_ID is first, so
		// createOrStore binds the generated ID at position 1 and the scan fields at positions 2 to
		// 27.
		CREATE = "insert into RESIDENTIALITEMSCAN (RESIDENTIALITEMSCAN_ID, " + "SCANTIMESTAMP, " + "BUSINESSUNIT_ID, "
				+ "PRIMARYID,  " + "CUSTOMER_LINK_ID, " + "CLIENT_ID, " + "DEPARTMENTROOM_ID, " + "PRODUCT_LINK_ID, "
				+ "SIZEDEFINITION_LINK_ID, " + "FINISHINGMETHOD_ID,  " + "STATUS_ID, " + "STAY_ID, "
				+ "SCANSTATION, " + "ROUTE_ID, " + "YEAR, " + "WEEK, " + "DAYNUMBER, " + "EMPLOYEENUMBER,  "
				+ "UNIQUERESIDENTIALITEM_LINK_ID, " + "TRANSACTIONTYPE_ID, " + "SYSTEMUSER_ID, " + "TIMESTAMP,  "
				+ "BATCHNUMBER, " + "CLIENTDELIVERYNOTENUMBER, " + "BATCH_ID, " + "CLIENTDELIVERYNOTELINE_ID, "
				+ "RAGREASON_ID) values (?, ?, ?, ?,  ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?, ?, ?, ?)";

		// The statement has 26 SET columns plus the ID in the WHERE clause, 27 parameters in all.
		// With the ID last, the SET values take positions 1 to 26, one lower than in CREATE.
		STORE = "update RESIDENTIALITEMSCAN set " + "SCANTIMESTAMP = ?, " + "BUSINESSUNIT_ID = ?, " + "PRIMARYID = ?, "
				+ "CUSTOMER_LINK_ID = ?,  " + "CLIENT_ID = ?, " + "DEPARTMENTROOM_ID = ?, " + "PRODUCT_LINK_ID = ?, "
				+ "SIZEDEFINITION_LINK_ID = ?, " + "FINISHINGMETHOD_ID = ?,  " + "STATUS_ID = ?, " + "STAY_ID = ?, "
				+ "SCANSTATION = ?, " + "ROUTE_ID = ?, " + "YEAR = ?, " + "WEEK = ?, " + "DAYNUMBER = ?, "
				+ "EMPLOYEENUMBER = ?,  " + "UNIQUERESIDENTIALITEM_LINK_ID = ?, "
				+ "TRANSACTIONTYPE_ID = ?, " + "SYSTEMUSER_ID = ?, " + "TIMESTAMP = ?,  "
				+ "BATCHNUMBER = ?, " + "CLIENTDELIVERYNOTENUMBER = ?, " + "BATCH_ID = ?, "
				+ "CLIENTDELIVERYNOTELINE_ID = ?, " + "RAGREASON_ID = ?   "
				+ "where RESIDENTIALITEMSCAN_ID = ?";

		// Selects the same 27 columns in the CREATE order, which is the order setFieldsFromRS
		// reads. The single placeholder is the scan ID bound by loadInfo.
		LOAD = "SELECT RESIDENTIALITEMSCAN_ID, " + "SCANTIMESTAMP, " + "BUSINESSUNIT_ID, " + "PRIMARYID, "
				+ "CUSTOMER_LINK_ID,  " + "CLIENT_ID, " + "DEPARTMENTROOM_ID, " + "PRODUCT_LINK_ID, "
				+ "SIZEDEFINITION_LINK_ID, " + "FINISHINGMETHOD_ID,  " + "STATUS_ID, " + "STAY_ID, "
				+ "SCANSTATION, " + "ROUTE_ID, " + "YEAR, " + "WEEK, " + "DAYNUMBER, " + "EMPLOYEENUMBER,  "
				+ "UNIQUERESIDENTIALITEM_LINK_ID, " + "TRANSACTIONTYPE_ID, " + "SYSTEMUSER_ID, " + "TIMESTAMP,  "
				+ "BATCHNUMBER, " + "CLIENTDELIVERYNOTENUMBER, " + "BATCH_ID, " + "CLIENTDELIVERYNOTELINE_ID, "
				+ "RAGREASON_ID  FROM RESIDENTIALITEMSCAN where RESIDENTIALITEMSCAN_ID = ? ";

		// Deletes one scan row by primary key and takes one parameter. This statement touches only
		// RESIDENTIALITEMSCAN.
		REMOVE = "delete from RESIDENTIALITEMSCAN where RESIDENTIALITEMSCAN_ID = ?";
	}
	
	/**
	 * Flags live in RESIDENTIALITEMSCANFLAG and are rewritten after every create or store, so the
	 * stored flags always equal the object's current list.
	 */
	@Override
	protected void actionsAfterCreatePO(ResidentialItemScan obj) throws ServerArchipelException {
		ResidentialItemScan scan = obj;
		
		// For a new scan the delete inside storeAllFlags finds no rows, so only the inserts take
		// effect. The ID is already on the object because createOrStore set it before the insert.
		storeAllFlags(scan.getID(), scan.getAllFlags());
	}
	
	/**
	 * Performs the same rewrite as after create. A store whose flag list is empty or null removes
	 * every stored flag row of the scan, because the delete runs whatever the list holds.
	 */
	@Override
	protected void actionsAfterStorePO(ResidentialItemScan obj) throws ServerArchipelException {
		ResidentialItemScan scan = obj;
		
		storeAllFlags(scan.getID(), scan.getAllFlags());
	}

	/**
	 * Returns fully described scans that match the criteria. If the handler returns after a
	 * SQLException, the result is null when the failure came before the list was created, or the
	 * list built so far when it came while reading rows.
	 */
	@Override
	public ArrayList<ResidentialItemScan> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidentialItemScan> al = null;
		int idx = 1;

		// The language comes from the current session, so the same criteria can return
		// descriptions in different languages for different users.
		long languageID = getSession().getCurrentLanguage().getID();
		// The three-argument subselect takes the language as text. No language parameter is bound
		// anywhere in this method, so the select list carries no placeholders of its own.
		String strLanguage = String.valueOf(languageID);

		try {
			// Column order here must match the reads below. setFieldsFromRS takes the first 27
			// columns, and the joined columns follow in the same order as the reads. Finishing
			// method, route, department room and rag reason are outer-joined because their IDs may
			// be null. The other references are inner joins, so a scan missing any of them is not
			// returned.
			String sqlStatement =
					"SELECT --+ index(rs XIF11RESIDENTIALITEMSCAN) \n"
				+ "        rs.RESIDENTIALITEMSCAN_ID, rs.SCANTIMESTAMP, rs.BUSINESSUNIT_ID, rs.PRIMARYID, rs.CUSTOMER_LINK_ID, "
				+ "       rs.CLIENT_ID, rs.DEPARTMENTROOM_ID, rs.PRODUCT_LINK_ID, rs.SIZEDEFINITION_LINK_ID, rs.FINISHINGMETHOD_ID, "
				+ "        rs.STATUS_ID, rs.STAY_ID, rs.SCANSTATION, rs.ROUTE_ID, rs.YEAR, rs.WEEK, rs.DAYNUMBER, rs.EMPLOYEENUMBER, "
				+ "        rs.UNIQUERESIDENTIALITEM_LINK_ID, rs.TRANSACTIONTYPE_ID, rs.SYSTEMUSER_ID, rs.TIMESTAMP, "
				+ "        rs.BATCHNUMBER, rs.CLIENTDELIVERYNOTENUMBER, rs.BATCH_ID, rs.CLIENTDELIVERYNOTELINE_ID, rs.RAGREASON_ID "
				+ "        , bu.code, bu.description, bu.plant_id "
				+ "        , cl.customernumber, cl.name, cl.languagecode "
				+ "        , c.customer_id, c.clientnumber, c.name "
				+ "        , dr.department_id, dr.distributionpoint_id, dr.roomnumber "
				+ "        , p.code, " + getCFsDescriptionSubSelect("RS.PRODUCT_LINK_ID", "PRODUCT_LINK", strLanguage)
				+ "        , sz.code, " + getCFsDescriptionSubSelect("RS.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION_LINK", strLanguage)
				+ "        , f.code, " + getCFsDescriptionSubSelect("RS.FINISHINGMETHOD_ID", "FINISHINGMETHOD", strLanguage)
				+ "        , st.statustype, st.code, " + getCFsDescriptionSubSelect("RS.STATUS_ID", "STATUS", strLanguage)
				+ "        , sy.staytype, sy.staynr, " + getCFsDescriptionSubSelect("RS.STAY_ID", "STAY", strLanguage)
				+ "        , r.routenumber, r.drivingday_id, r.description "
				+ "        , " + getCFsDescriptionSubSelect("RS.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE", strLanguage) + ", "
				+ " 	RR.CODE, " + getCFsDescriptionSubSelect("RS.RAGREASON_ID", "RAGREASON", strLanguage)
				+ "FROM RESIDENTIALITEMSCAN rs "
				+ "          left outer join finishingmethod f on rs.finishingmethod_id = f.finishingmethod_id "
				+ "          left outer join route r on rs.route_id = r.route_id "
				+ "          left outer join departmentroom dr on rs.departmentroom_id = dr.departmentroom_id "
				+ "          left outer join RAGREASON RR on RS.RAGREASON_ID = RR.RAGREASON_ID, "
				+ "     businessunit bu, customer_link cl, client c, "
				+ "     product_link p, sizedefinition_link sz, status st, stay sy, transactiontype tt"
				+ " where rs.businessunit_id = bu.businessunit_id "
				+ "      and rs.customer_link_id = cl.customer_link_id "
				+ "      and rs.client_id = c.client_id "
				+ "      and rs.product_link_id = p.product_link_id "
				+ "      and rs.sizedefinition_link_id = sz.sizedefinition_link_id "
				+ "      and rs.status_id = st.status_id "
				+ "      and rs.stay_id = sy.stay_id "
				+ "      and rs.transactiontype_id = tt.transactiontype_id ";

			String sqlWhere = getSQLWhere(sc);

			// The caller's criteria are appended with AND after the fixed join conditions. Bind
			// variables are only set when a WHERE fragment exists.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			// The WHERE fragment holds the only placeholders in this statement, so doBindVariables
			// can bind from position 1.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			
			// getFetchSize only sets the starting capacity. The list grows as rows are added, and
			// a fetch size of 0 gives an empty list that still grows.
			al = new ArrayList<ResidentialItemScan>(rs.getFetchSize());
			
			while (rs.next()) {

				// A new object for each row. setFieldsFromRS sets every base field, including the
				// null references, so nothing carries over between rows.
				ResidentialItemScan scan = new ResidentialItemScan();

				// setFieldsFromRS reads the 27 RESIDENTIALITEMSCAN columns and returns the index
				// of the first joined column (28), where reading continues.
				idx = setFieldsFromRS(rs, scan);

				// Business unit columns are read first, at 28, 29 and 30: code, description and
				// plant ID.
				scan.getBusinessUnit().setCode(rs.getString(idx++));
				DescriptionObject descObj = null;

				scan.getBusinessUnit().setDescription(rs.getString(idx++));

				// The plant is an ID-only object, and no plant code or description is selected.
				scan.getBusinessUnit().setPlant(new Plant(rs.getLong(idx++)));

				// Customer number and name are read from CUSTOMER_LINK, whose ID setFieldsFromRS
				// already put on the customer object.
				scan.getCustomer().setNumber(rs.getLong(idx++));
				scan.getCustomer().setName(rs.getString(idx++));

				// A fresh Language is made because the query gives only its code. The customer
				// object from setFieldsFromRS carries just an ID.
				scan.getCustomer().setLanguage(new Language());
				scan.getCustomer().getLanguage().setCode(rs.getString(idx++));

				// The client's customer is built from the client row's own customer_id, as an
				// ID-only object separate from the scan's customer.
				scan.getClient().setCustomer(new Customer(rs.getLong(idx++)));
				scan.getClient().setClientNumber(rs.getLong(idx++));
				scan.getClient().setName(rs.getString(idx++));

				// The three department-room columns are always in the result because of the outer
				// join, so they are skipped when the scan has no room to keep idx aligned with the
				// later columns.
				if (scan.getDepartmentRoom() != null) {
					// Department and distribution point are ID-only objects. The room number is
					// read as text.
					scan.getDepartmentRoom().setDepartment(new Department(rs.getLong(idx++)));
					scan.getDepartmentRoom().setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
					scan.getDepartmentRoom().setRoomNumber(rs.getString(idx++));
				} else {
					idx++;
					idx++;
					idx++;
				}

				// Product and size definition are inner-joined and are always set by
				// setFieldsFromRS, so they need no null branch. Each gets one description tagged
				// with the session language.
				scan.getProduct().setCode(rs.getString(idx++));
				descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
				scan.getProduct().addDescription(descObj);

				scan.getSizeDefinition().setCode(rs.getString(idx++));
				descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
				scan.getSizeDefinition().addDescription(descObj);

				// Finishing method is outer-joined. With no method, its code and description
				// columns are skipped so the status columns are still read at the right index.
				if (scan.getFinishingMethod() != null) {
					scan.getFinishingMethod().setCode(rs.getString(idx++));
					descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
					scan.getFinishingMethod().addDescription(descObj);
				} else {
					idx++;
					idx++;
				}

				// Status type and code are strings, and the third status column is the description
				// subselect.
				scan.getStatus().setStatusType(rs.getString(idx++));
				scan.getStatus().setCode(rs.getString(idx++));
				descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
				scan.getStatus().addDescription(descObj);

				// Stay type is read as a short and stay number as an int, so a SQL NULL in either
				// becomes 0.
				scan.getStay().setStayType(rs.getShort(idx++));
				scan.getStay().setStayNr(rs.getInt(idx++));
				descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
				scan.getStay().addDescription(descObj);

				// Route is outer-joined. When it is absent, its number, driving day and
				// description are skipped to keep idx in step with the select list.
				if (scan.getRoute() != null) {
					// The route number is read as an int, and the driving day becomes an ID-only
					// Day.
					scan.getRoute().setRouteNumber(rs.getInt(idx++));
					scan.getRoute().setDrivingDay(new Day(rs.getLong(idx++)));
					scan.getRoute().setDescription(rs.getString(idx++));
				} else {
					idx++;
					idx++;
					idx++;
				}
				
				// No transaction type code is selected. The type keeps the ID from setFieldsFromRS
				// plus this single description.
				descObj = new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(idx++));
				scan.getTransactionType().addDescription(descObj);			
				
				// The RAGREASON code and description are the last two columns. They are skipped
				// when the scan has no reason code.
				if (scan.getRagReasonCode() != null)
				{
					// The rag reason gets its description as a plain string, unlike the other
					// references, which receive a DescriptionObject.
					scan.getRagReasonCode().setCode(rs.getString(idx++));
					scan.getRagReasonCode().setDescription(rs.getString(idx++));
				}
				else
				{
					idx++;
					idx++;
				}
				
				// Loading flags
				scan.setAllFlags( loadAllFlags(scan.getID()) );

				al.add(scan);
			}

		} catch (SQLException e) {
			// Only SQLException is caught here. Runtime failures such as a null reference during
			// reading leave the method uncaught.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the result set and statement are passed. The connection comes from Transaction
			// and stays open for the rest of the transaction.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Reads columns 1 to 27 in the LOAD and getCollection select order. Nullable foreign keys
	 * become null references instead of objects with ID 0, because getLong returns 0 for SQL NULL
	 * and only wasNull tells the two apart. Returns 28, the next unread column.
	 */
	private int setFieldsFromRS(ResultSet rs, ResidentialItemScan scan) throws SQLException {
		long id;
		int idx = 1;

		// Mandatory references become ID-only objects. getCollection later fills their codes and
		// descriptions, while after loadInfo they keep only the ID.
		scan.setID(rs.getLong(idx++));
		scan.setScanTimestamp(rs.getTimestamp(idx++));
		scan.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
		// PRIMARYID is read as a string and may be null.
		scan.setPrimaryID(rs.getString(idx++));
		scan.setCustomer(new Customer(rs.getLong(idx++)));
		scan.setClient(new Client(rs.getLong(idx++)));

		// A null department room gives a null reference, which createOrStore writes back as SQL
		// NULL.
		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setDepartmentRoom(null);
		} else {
			scan.setDepartmentRoom(new DepartmentRoom(id));
		}
		// Product and size definition are built without a wasNull check, so a NULL column gives an
		// object with ID 0 rather than null.
		scan.setProduct(new Product(rs.getLong(idx++)));
		scan.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));

		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setFinishingMethod(null);
		} else {
			scan.setFinishingMethod(new FinishingMethod(id));
		}
		scan.setStatus(new Status(rs.getLong(idx++)));
		scan.setStay(new Stay(rs.getLong(idx++)));

		// The scan station is kept as the raw string, and null stays null.
		scan.setScanStation(rs.getString(idx++));

		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setRoute(null);
		} else {
			scan.setRoute(new Route(id));
		}
		// Year, week and day number are primitives, so a NULL column reads as 0.
		scan.setYear(rs.getInt(idx++));
		scan.setWeek(rs.getInt(idx++));
		scan.setDayNo(rs.getInt(idx++));
		scan.setEmployeeNumber(rs.getLong(idx++));

		// The unique item and the transaction type are ID-only objects, built even when the column
		// is NULL.
		scan.setUniqueResidentialItem(new UniqueResidentialItem(rs.getLong(idx++)));

		scan.setTransactionType(new TransactionType(rs.getLong(idx++)));

		// The user ID and TIMESTAMP are the values of the last write by createOrStore or one of
		// the update methods below, not the scan time.
		scan.setSystemUserID(rs.getLong(idx++));
		scan.setTimestamp(rs.getTimestamp(idx++));

		// Batch number and delivery note number are kept as boxed Long values. Null means no
		// value, and this differs from 0.
		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setBatchNumber(null);
		} else {
			scan.setBatchNumber(id);
		}

		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setClientDeliveryNoteNumber(null);
		} else {
			scan.setClientDeliveryNoteNumber(id);
		}

		// Batch and delivery note line are ID-only objects, or null when the column is NULL.
		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setBatch(null);
		} else {
			scan.setBatch(new Batch(id));
		}

		id = rs.getLong(idx++);
		if (rs.wasNull()) {
			scan.setClientDeliveryNoteLine(null);
		} else {
			scan.setClientDeliveryNoteLine(new ClientDeliveryNoteLine(id));
		}
		
		// The reason code is left null when the column is null, so callers must check for null
		// before using it.
		long ragReasonCodeID = rs.getLong(idx++);
		if (!rs.wasNull())
		{
			scan.setRagReasonCode(new ReasonCode(ragReasonCodeID));
		}
		else
		{
			scan.setRagReasonCode(null);
		}
		return idx;
	}
	
	/**
	 * Fills the base fields of a scan whose ID is already set. No codes, descriptions or flags are
	 * loaded here. There is no catch, so the NO_DATA_FOUND SQLException for a missing row reaches
	 * the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, ResidentialItemScan po) throws Exception {
		ResidentialItemScan scan = po;
		ResultSet rs = null;

		try {
			// This is the only placeholder in LOAD, the scan ID.
			stmt.setLong(1, scan.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {
				setFieldsFromRS(rs, scan);
			} else {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			// Only the result set is closed. The statement belongs to the caller, which prepared
			// it.
			DbUtils.close(rs);
		}
	}

	/**
	 * One binder serves both CREATE and STORE. On create the new ID is bound first. On update the
	 * ID goes last, matching the WHERE clause. Every other parameter must follow the same column
	 * order as both statements.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		// Stays 0 for a store, which is what store's callers would get if they used the return
		// value.
		long id = 0;
		int idx = 1;

		ResidentialItemScan scan = (ResidentialItemScan) po;

		// The ID comes from getTableNextID and is put on the object before the insert, so the flag
		// rows written in actionsAfterCreatePO can use it.
		if (createOperation) {
			// The ID is taken from getTableNextID for this table before the insert, not generated
			// by the insert itself.
			id = getTableNextID(Transaction.getConnection(), "RESIDENTIALITEMSCAN");
			stmt.setLong(idx++, id);
			po.setID(id);
		}
		// From here the binding is shared. For create, SCANTIMESTAMP lands at 2 and RAGREASON_ID
		// at 27. For store, they land at 1 and 26, and the ID follows at 27.
		stmt.setTimestamp(idx++, scan.getScanTimestamp());
		// Business unit, customer and client are dereferenced without a null check, so a scan
		// lacking any of them fails here before the statement runs.
		stmt.setLong(idx++, scan.getBusinessUnit().getID());
		stmt.setString(idx++, scan.getPrimaryID());
		stmt.setLong(idx++, scan.getCustomer().getID());
		stmt.setLong(idx++, scan.getClient().getID());

		// Each optional reference is bound as NUMERIC NULL when absent. This mirrors the wasNull
		// checks in setFieldsFromRS, so a stored and reloaded scan keeps its nulls.
		if (scan.getDepartmentRoom() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getDepartmentRoom().getID());

		// Product and size definition must be non-null, like the references above.
		stmt.setLong(idx++, scan.getProduct().getID());
		stmt.setLong(idx++, scan.getSizeDefinition().getID());

		if (scan.getFinishingMethod() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getFinishingMethod().getID());

		// Status and stay must be non-null as well.
		stmt.setLong(idx++, scan.getStatus().getID());
		stmt.setLong(idx++, scan.getStay().getID());

		stmt.setString(idx++, scan.getScanStation());

		if (scan.getRoute() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getRoute().getID());

		// Year, week and day are primitives, so an unset value is written as 0, not NULL.
		stmt.setInt(idx++, scan.getYear());
		stmt.setInt(idx++, scan.getWeek());
		stmt.setInt(idx++, scan.getDayNo());
		stmt.setLong(idx++, scan.getEmployeeNumber());

		// The unique item and the transaction type are required references. Their IDs are bound
		// directly.
		stmt.setLong(idx++, scan.getUniqueResidentialItem().getID());

		stmt.setLong(idx++, scan.getTransactionType().getID());

		// The user is the caller-supplied sysUserID, not the ID on the object. After a reload, the
		// object's system user reflects whoever last stored it.
		stmt.setLong(idx++, sysUserID);
		// TIMESTAMP is always the server time at write, not a value on the object. SCANTIMESTAMP
		// carries the actual scan time.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));

		// The Long is unboxed only on the non-null branch, so a null batch number is written as
		// SQL NULL.
		if (scan.getBatchNumber() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getBatchNumber());

		if (scan.getClientDeliveryNoteNumber() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getClientDeliveryNoteNumber());

		if (scan.getBatch() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getBatch().getID());

		if (scan.getClientDeliveryNoteLine() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getClientDeliveryNoteLine().getID());
		
		if (scan.getRagReasonCode() == null)
			stmt.setNull(idx++, Types.NUMERIC);
		else
			stmt.setLong(idx++, scan.getRagReasonCode().getID());

		// In STORE the ID is the 27th parameter, after the 26 SET values.
		if (!createOperation)
			stmt.setLong(idx++, po.getID());

		// For a create the row count is not checked. A failing insert surfaces as the SQLException
		// from executeUpdate, which propagates because this method has no catch.
		int rows = stmt.executeUpdate();

		// An update that touches no row is reported as NO_DATA_FOUND. An insert returns the new
		// ID, and a store returns 0.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		// Returns 0 for store operations, because id is only set on create.
		return id;
	}

	/**
	 * Returns the ID that createOrStore generated and also set on the object.
	 */
	@Override
	public long create(PreparedStatement stmt, ResidentialItemScan po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
		
	}

	/**
	 * A store whose ID matches no row throws NO_DATA_FOUND from createOrStore, so
	 * actionsAfterStorePO should not be reached for it.
	 */
	@Override
	public void store(PreparedStatement stmt, ResidentialItemScan po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Each flag row has five values: scan ID, flag ID, response text, user and timestamp.
	 */
	private static final String ADD_FLAG =
		  "insert into RESIDENTIALITEMSCANFLAG(RESIDENTIALITEMSCAN_ID, FLAG_ID, FLAGRESPONSE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)";

	/**
	 * Removes every flag row of one scan. There is no per-flag delete.
	 */
	private static final String DELETE_FLAG =
		  "delete from RESIDENTIALITEMSCANFLAG where RESIDENTIALITEMSCAN_ID = ?";

	/**
	 * Replaces all flag rows of the scan: it deletes them first, then inserts one row per element.
	 * An empty or null list leaves the scan with no flags. Elements may be ScanFlag, which is
	 * turned into its VO, or ScanFlagVO. Any other type fails the cast. All rows share one user ID
	 * and one timestamp.
	 */
	public void storeAllFlags(long scanID, ArrayList allFlags) throws ServerArchipelException {

		Iterator it;
		Timestamp sysDate = new Timestamp(System.currentTimeMillis());
		Connection con = Transaction.getConnection();
		// A single user ID from the session applies to every row written in this call.
		long sysUserID = getSysUserID();
		PreparedStatement stmtCreate = null;
		PreparedStatement stmtRemove = null;

		try {
			// Both statements are prepared before anything runs, and the insert statement is
			// reused for each flag.
			stmtCreate = con.prepareStatement(ADD_FLAG);
			stmtRemove = con.prepareStatement(DELETE_FLAG);

			// delete all RISFlag
			stmtRemove.setLong(1, scanID);
			// The delete must run before the inserts. Otherwise a flag kept on the scan would be
			// inserted a second time.
			stmtRemove.executeUpdate();

			// create new RISFlags
			if (allFlags != null && allFlags.size() >= 1) {
				it = allFlags.iterator();
				ScanFlagVO sf;
				while (it.hasNext()) {
					Object obj = it.next();
					// A ScanFlag is converted with createVO. Any other element, including null,
					// goes through the ScanFlagVO cast, which passes null through to the check
					// below.
					if (obj instanceof ScanFlag) {
						sf = ((ScanFlag) obj).createVO();
					} else {
						sf = (ScanFlagVO) obj;
					}
					// Null elements, or a createVO that returns null, are skipped instead of
					// failing.
					if (sf != null) {
						stmtCreate.setLong(1, scanID);
						// The VO's ID is written as FLAG_ID, so it must be the flag's ID, not a
						// row ID.
						stmtCreate.setLong(2, sf.getID());
						stmtCreate.setString(3, sf.getFlagResponse());
						stmtCreate.setLong(4, sysUserID);
						stmtCreate.setTimestamp(5, sysDate);
						stmtCreate.executeUpdate();
					}
				}
			}
		} catch (Exception sqle) {
			// If the handler returns, this method returns normally after the delete and whatever
			// inserts ran before the failure.
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				if (stmtCreate != null) {
					stmtCreate.close();
				}
				if (stmtRemove != null) {
					stmtRemove.close();
				}
			} catch (Exception e) {
				// Close failures are only logged, so they do not hide an earlier error or stop the
				// caller.
				ExceptionHandlerServer.handleWithLogOnly(e,"");
			}
		}
	}

	/**
	 * The description subselect comes before the WHERE clause, so its parameter is bound first in
	 * loadAllFlags and the scan ID second.
	 */
	private static final String LOAD_FLAGS =
		  "select RESIDENTIALITEMSCAN_ID, RESIDENTIALITEMSCANFLAG.FLAG_ID,"
		+ "     FLAG.CODE, " + getCFsDescriptionSubSelect("FLAG.FLAG_ID", "FLAG")
		+ ","
		+ "     FLAGRESPONSE, RESIDENTIALITEMSCANFLAG.SYSTEMUSER_ID, RESIDENTIALITEMSCANFLAG.TIMESTAMP"
		+ " from RESIDENTIALITEMSCANFLAG, FLAG"
		+ " where RESIDENTIALITEMSCAN_ID = ?"
		+ " and FLAG.FLAG_ID = RESIDENTIALITEMSCANFLAG.FLAG_ID";

	/**
	 * Returns one ResidentialScanFlag per flag row of the scan, joined to FLAG for its code. A row
	 * whose FLAG_ID has no FLAG entry is left out by the join. A scan without flags gives an empty
	 * list.
	 */
	public ArrayList loadAllFlags(long scanID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;

		try {

			stmtLoadAll = con.prepareStatement(LOAD_FLAGS);

			// Parameter 1 is the language for the flag description subselect. Parameter 2 is the
			// scan ID.
			stmtLoadAll.setLong(1, getSession().getCurrentLanguage().getID());
			stmtLoadAll.setLong(2, scanID);

			rs = stmtLoadAll.executeQuery();

			// The list is raw-typed to match storeAllFlags, which accepts ScanFlag or ScanFlagVO
			// elements.
			ArrayList flags = new ArrayList();
			while (rs.next()) {
				// Column 1, the scan ID, is not read. The flag object is built from FLAG_ID in
				// column 2.
				ResidentialScanFlag scanFlag = new ResidentialScanFlag(rs.getLong(2));
				scanFlag.setCode(rs.getString(3));
				scanFlag.addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(4)));
				scanFlag.setFlagResponse(rs.getString(5));
				scanFlag.setSystemUserID(rs.getLong(6));
				scanFlag.setTimestamp(rs.getTimestamp(7));

				flags.add(scanFlag);
			}

			return flags;

		} catch (Exception sqle) {
			// Any Exception, including a null session language, goes to the handler. If it
			// returns, the final return gives null.
			ExceptionHandlerServer.handle(sqle);
		} finally {
			try {
				if (stmtLoadAll != null) {
					stmtLoadAll.close();
				}
				DbUtils.close(rs);
			} catch (SQLException sqle) {
				// Unlike storeAllFlags, close failures here go to the full handler instead of only
				// the log.
				ExceptionHandlerServer.handle(sqle);
			}
		}
		// Reached only after the exception handler returns. Callers then get null instead of a
		// list.
		return null;
	}

	/**
	 * Maps a selection property name to the SQL expression used in getSQLWhere. The aliases (rs,
	 * bu, cl, c, dr, p, sz, f, st, sy, r) are those of the getCollection query, so these columns
	 * only work inside that statement. SCANTIMESTAMP is truncated to the day so that a date
	 * criterion matches every scan of that day. Unknown names throw IllegalArgumentException.
	 */
	public static String getDBColumnByPropertyName(String property) {

		// Matching is exact and case-sensitive. The first equal name wins, and a null property
		// throws NullPointerException from equals.
		if (property.equals("UNIQUERESIDENTIALITEM")) {
			return "rs.UNIQUERESIDENTIALITEM_LINK_ID";
		} else if (property.equals("PRIMARY_ID")) {
			// The mix of RS and rs refers to the same alias, since unquoted SQL identifiers are
			// not case-sensitive.
			return "RS.PRIMARYID";
		} else if (property.equals("EMPLOYEE_NR")) {
			return "RS.EMPLOYEENUMBER";
		} else if (property.equals("SCANSTATION")) {
			return "rs.SCANSTATION";

		} else if (property.equals("SCANTIMESTAMP")) {
			return "TRUNC(rs.SCANTIMESTAMP)";

		} else if (property.equals("ROUTE")) {
			// Name-style keys such as ROUTE, CLIENT and CUSTOMER compare names or descriptions.
			// The _NR keys compare codes or numbers.
			return "r.description";

		} else if (property.equals("CLIENT")) {
			return "c.name";

		} else if (property.equals("CUSTOMER")) {
			return "cl.name";

		} else if (property.equals("BUSINESSUNIT")) {
			return "bu.description";
					
		} else if (property.equals("BUSINESSUNIT__NR")) {
		// The key is matched exactly as spelled, with two underscores.
		return "bu.code";
		} else if (property.equals("CLIENT_NR")) {
				return "c.clientnumber";		
		} else if (property.equals("CUSTOMER_NR")) {
			return "cl.customernumber";
		} else if (property.equals("DEPARTMENTROOM_NR")) {
				// dr, f and r come from outer joins. A criterion on them is not true where the
				// joined row is absent, so scans without a room, finishing method or route drop
				// out.
				return "dr.roomnumber";
		} else if (property.equals("FINISHINGMETHOD_NR")) {
				return "f.code";
		} else if (property.equals("PRODUCT_NR")) {
				return "p.code";
		} else if (property.equals("ROUTE_NR")) {
				return "r.routenumber";
		} else if (property.equals("SIZEDEFINITION_NR")) {
					return "sz.code";
		} else if (property.equals("STATUS_NR")) {
					return "st.code";
		} else if (property.equals("STAY_NR")) {
					return "sy.staynr";
		} else if (property.equals("TRANSACTIONTYPE_NR")) {
					// TRANSACTIONTYPE_NR compares the transaction type ID column itself, not a
					// code.
					return "rs.TRANSACTIONTYPE_ID";
		} else if (property.equals("YEAR")) {
					return "RS.YEAR";
		} else if (property.equals("WEEK")) {
					return "RS.WEEK";
		} else if (property.equals("DAY_OF_WEEK")) {
					return "RS.DAYNUMBER";

		} else if (property.equals("BATCHNUMBER")) {
			return "RS.BATCHNUMBER";
		} else if (property.equals("CLIENTDELIVERYNOTENUMBER")) {
			return "RS.CLIENTDELIVERYNOTENUMBER";
			
		} else if (property.equals("RAGREASONCODE")) {
			// RAGREASONCODE compares the reason ID, not the RR.CODE text.
			return "RS.RAGREASON_ID";

		} else {
			// The message carries the rejected name, and nothing is returned for unknown
			// properties.
			throw new IllegalArgumentException("Wrong column property " + property);
		}
	}

	/**
	 * Description properties resolve to a language-specific subselect for the session language.
	 * All others fall back to the static name mapping, which throws on unknown names.
	 */
	@Override
	public String getDBColumnByProperty(String property) {

		// The subselect takes the place of a column in the WHERE clause. For example, a STATUS
		// criterion compares the status description in the current session language, so the same
		// value can match differently per language.
		if (property.equals("STATUS"))
			return getCFsDescriptionSubSelect("RS.STATUS_ID", "STATUS", String.valueOf(getSession().getCurrentLanguage().getID())); 

		else if (property.equals("STAY"))
			return getCFsDescriptionSubSelect("RS.STAY_ID", "STAY", String.valueOf(getSession().getCurrentLanguage().getID()));		
		
		else if (property.equals("TRANSACTIONTYPE"))
			return getCFsDescriptionSubSelect("RS.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE", String.valueOf(getSession().getCurrentLanguage().getID()));

		else if (property.equals("PRODUCT"))
			return getCFsDescriptionSubSelect("RS.PRODUCT_LINK_ID", "PRODUCT_LINK", String.valueOf(getSession().getCurrentLanguage().getID()));

		else if (property.equals("SIZEDEFINITION"))
			return getCFsDescriptionSubSelect("RS.SIZEDEFINITION_LINK_ID", "SIZEDEFINITION_LINK", String.valueOf(getSession().getCurrentLanguage().getID()));

		else if (property.equals("FINISHINGMETHOD"))
			return getCFsDescriptionSubSelect("RS.FINISHINGMETHOD_ID", "FINISHINGMETHOD", String.valueOf(getSession().getCurrentLanguage().getID()));

 		// Names not handled above go to the static mapping, including its exception for unknown
 		// names.
 		return getDBColumnByPropertyName(property);
	 }

	/**
	 * Returns the latest SCANTIMESTAMP of the item. MAX yields one row even when there are no
	 * scans, so the result is then null from getTimestamp.
	 */
	@Override
	public Timestamp getLastResidentialItemScanDate(long residentialItemID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Timestamp ts = null;

		try {
			String sqlStatement =
					"select max(ris.scantimestamp) from residentialitemscan ris where ris.uniqueresidentialitem_link_id = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, residentialItemID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				ts = rs.getTimestamp(1);
			}

			return ts;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns after an exception, so null can mean either no
		// scans or a handled failure.
		return null;

	}

	//returns the last residentialscan ID
	@Override
	public long getLastResidentialItemScanID(long residentialItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		long id = -1;

		try {
			String sqlStatement =
					"select ris.RESIDENTIALITEMSCAN_ID from residentialitemscan ris where ris.uniqueresidentialitem_link_id = ? order by ris.scantimestamp desc";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, residentialItemID);
			rs = stmt.executeQuery();

			// Only the first row, the newest by scan time, is used.
			if (rs.next()) {
				id = rs.getLong(1);
			}

			return id;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * Returns the ID of a scan that matches the business unit, primary ID and exact scan
	 * timestamp, or -1 when none matches or the handler returns.
	 */
	@Override
	public long getResidentialItemScanDate(long buID, String primaryID, Timestamp scanTimestamp) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Timestamp ts = null;
		long risID = -1;

		try {
			// Equality on the timestamp needs the same precision as the stored value. If several
			// rows match, only the first returned is used.
			String sqlStatement =
				  " select RESIDENTIALITEMSCAN_ID  from residentialitemscan ris "
				+ " where ris.scantimestamp = ? "
				+ " and ris.businessunit_id = ? and  ris.primaryid = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setTimestamp(1, scanTimestamp);
			stmt.setLong(2, buID);
			stmt.setString(3, primaryID);

			rs = stmt.executeQuery();

			if (rs.next()) {
				risID = rs.getLong(1);
			}

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return risID;
	}

	/**
	 * Lists one DTO per scan of the item inside a week-aligned window, newest first, with
	 * descriptions in the given language rather than the session language.
	 */
	@Override
	public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long residentialItemID, long languageID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTOResidentialItemScan> list;
		DTOResidentialItemScan scan;
		int count;
		long id;
		String sqlStatement;

		try {
			// get client scan history from systemsetting 
			int clientScanHistory = systemSettingsAndModulesMgr.getIntSettingValue("CLIENTSCANHISTORY");			

			// The window ends on the last day of the current week and starts, before adjustment,
			// on the first day of this week.
			Date startdate = new Date(System.currentTimeMillis());
			Date endDate = ABSDateUtils.getDateLastDayOfWeek(startdate);
			startdate = ABSDateUtils.getDateFirstDayOfWeek(startdate);
			
			// With a value of 0 the start stays at the first day of the current week.
			if (clientScanHistory != 0) {
				
				// Values above 1 count weeks back from this week's first day. With 4, the window
				// runs from the first day of the week four weeks earlier to the last day of this
				// week.
				if (clientScanHistory > 1) {
					startdate = ABSDateUtils.getDatePlusWeeks(startdate, -clientScanHistory);
				} else {
					// Values of 1 or below, other than 0, use 13 weeks. A setting of 1 therefore
					// gives 13 weeks, not one.
					startdate = ABSDateUtils.getDateFirstDayOfWeek(startdate);
					startdate = ABSDateUtils.getDatePlusWeeks(startdate, -13);
				}
			}

			// The flag count and flag description depend only on the unique item, not on the scan,
			// so every row carries the same flag text. Only item flags whose start date has passed
			// and whose flag is marked 'Y' for the web application count.
			sqlStatement =
				  " select ris.residentialitemscan_id,"
				+ "       ris.scantimestamp, ris.transactiontype_id,\n"
				+ "       (select ttd.description from transactiontype_desc ttd where ttd.transactiontype_id = ris.transactiontype_id\n"
				+ "        and ttd.language_id=?),\n"
				+ "       (select sd.description from stay_desc sd where sd.stay_id = ris.stay_id\n"
				+ "        and sd.language_id=?),\n"
				+ "        ris.clientdeliverynotenumber,\n"
				+ "        (select count(f.flag_id)  \n"
				+ "           from uniqueresidentialitemflag urif,flag f  \n"
				+ "           where urif.uniqueresidentialitem_id = ris.uniqueresidentialitem_link_id \n"
				+ "           and f.flag_id = urif.flag_id \n"
				+ "           and urif.startdate <= sysdate  \n"
				+ // only show flags valid now
				"           and f.useinwebapplication = 'Y'),  \n" //only show flags marked to be used in web application
				+"        (select fdesc.description from flag_desc fdesc\n"
				+ "          where fdesc.language_id=? \n"
				+ "          and fdesc.flag_id = (select max(f.flag_id)  \n"
				+ "                              from uniqueresidentialitemflag urif,flag f  \n"
				+ "                              where urif.uniqueresidentialitem_id = ris.uniqueresidentialitem_link_id \n"
				+ "                              and f.flag_id = urif.flag_id \n"
				+ "                              and urif.startdate <= sysdate  \n"
				+ // only show flags valid now
				"                              and f.useinwebapplication = 'Y'))                     \n" //only show flags marked to be used in web application
				+ "from residentialitemscan ris,uniqueresidentialitem uri\n"
				+ "where uri.uniqueresidentialitem_id = ris.uniqueresidentialitem_link_id\n"
				+ "and ris.uniqueresidentialitem_link_id=? \n"
				+ "and ris.scantimestamp >= ? \n"
				+ "and ris.scantimestamp <= ? \n"
				+ "order by ris.scantimestamp desc";

			stmt = con.prepareStatement(sqlStatement);

			// The three language parameters feed the transaction type, stay and flag description
			// subselects in that order. The item ID and the two dates follow.
			stmt.setLong(1, languageID);
			stmt.setLong(2, languageID);
			stmt.setLong(3, languageID);
			stmt.setLong(4, residentialItemID);
			stmt.setDate(5, startdate);
			stmt.setDate(6, endDate);

			rs = stmt.executeQuery();
			list = new ArrayList<DTOResidentialItemScan>();

			while (rs.next()) {
				scan = new DTOResidentialItemScan(rs.getLong(1));
				scan.setScanTimestamp(rs.getTimestamp(2));
				scan.setTransactionTypeId(rs.getLong(3));
				scan.setTransactionType(rs.getString(4));
				scan.setStayDescription(rs.getString(5));
				
				// A null delivery note number stays null in the DTO instead of becoming "0".
				id = rs.getLong(6);
				
				if (rs.wasNull()) {
					scan.setDeliveryNoteNumber(null);
				} else {
					scan.setDeliveryNoteNumber(String.valueOf(id));
				}

				// The count comes from column 7. With exactly one flag, column 8 holds that flag's
				// description. Column 8 describes the highest matching flag ID, so it is used only
				// when the count is 1.
				count = rs.getInt(7);

				// One flag shows its description, more than one shows the resource text for
				// "Multiple", and none leaves the field null.
				if (count == 1) {
					scan.setFlagDescription(rs.getString(8));
				} else if (count > 1) {
					scan.setFlagDescription(getResourceBundle().getString("Multiple"));
				} else {
					scan.setFlagDescription(null);
				}
				list.add(scan);
			}

			return list;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Returns the distinct scan stations of scans with transaction type 2 whose delivery note line
	 * belongs to the given delivery note. The list is empty when none match, and null if the
	 * handler returns.
	 */
	@Override
	public ArrayList<String> getOutscanWorkstationsCodes(long clientDelNoteID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		String sqlStatement;

		try {
			// Scans reach the note only through their delivery note line. A scan with no line ID
			// is not counted.
			sqlStatement =
					" select distinct ris.scanstation " + "   from residentialitemscan    ris,"
					+ "        clientdeliverynoteline cdnl," + "        clientdeliverynote     cdn "
					+ " where ris.clientdeliverynoteline_id = cdnl.clientdeliverynoteline_id " + "    and cdnl.clientdeliverinote_id = cdn.clientdeliverynote_id "
					+ "    and cdn.clientdeliverynote_id = ? " + "    and ris.transactiontype_id = 2";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, clientDelNoteID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				String code = rs.getString(1);
				list.add(code);
			}

			return list;

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Records a log job part for the plant process, then runs the createresidentialinscan
	 * procedure for the plant. The order matters, because the new part's ID is one of the
	 * procedure's parameters.
	 */
	@Override
	public void processCreateResidentialInscan(PlantProcess plantprocess)
			throws SQLException, ServerArchipelException {

		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;

		try {

			// The part is tied to the process's existing log job by ID and named after the process
			// description.
			AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();
			
			absLogProcessJobPart.setAbsLogProcessJob(new AbsLogProcessJob(plantprocess.getAbsLogProcessJob().getID()));
			absLogProcessJobPart.setProcessName(plantprocess.getProcess().getDescription());
			// The returned object replaces the local one so that its ID, set on creation, is
			// available for the procedure call.
			absLogProcessJobPart = Main.getBean(LogProcessJob.class).createAbsLogProcessJobPart(absLogProcessJobPart);

			// Parameters in order: plant ID, log job part ID, system user ID.
			stmt = conn.prepareCall("{call createresidentialinscan(?, ?, ?)}");

			int idx = 1;

			stmt.setLong(idx++, plantprocess.getPlant().getID());
			stmt.setLong(idx++, absLogProcessJobPart.getID());
			stmt.setLong(idx++, plantprocess.getSystemUserID());

			// There is no catch, so a SQLException from the procedure or from creating the part
			// reaches the caller.
			stmt.execute();

		} finally {
			// Only failures while closing the statement are logged here.
			try {
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}

		}

	}
	
	/**
	 * Returns the client's scans whose transaction type is listed in SPECIALSCANS, with invoice
	 * line, price, invoice number and date where the scan's delivery note line is invoiced.
	 */
	@Override
	public List<ResidentialItemScan> getResidentialItemScansForClient(SelectionCriteria sc, long clientID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidentialItemScan> al = null;

		long languageID = getSession().getCurrentLanguage().getID();

		try {
			// The invoice data sits in an outer-joined inline view, so scans without a line or
			// without an invoice are still returned with NULL in those columns. Scans whose
			// transaction type is not in SPECIALSCANS are excluded by the plain join.
			String sqlStatement =
					"select RS.RESIDENTIALITEMSCAN_ID, \n" 
				+ "				RS.TRANSACTIONTYPE_ID, \n"
				+ "       (select DESCRIPTION \n" 
				+ "          from TRANSACTIONTYPE_DESC \n"
				+ "         where TRANSACTIONTYPE_DESC.TRANSACTIONTYPE_ID = \n"
				+ "               RS.TRANSACTIONTYPE_ID \n" 
				+ "           and LANGUAGE_ID = ?), \n"
				+ "       RS.SCANTIMESTAMP, \n" 
				+ "       RS.PRIMARYID, \n"
				+ "       RS.PRODUCT_LINK_ID, \n"
				+ "       (select P.CODE from PRODUCT P where P.PRODUCT_ID = RS.PRODUCT_LINK_ID), \n"
				+ "       RS.SIZEDEFINITION_LINK_ID, \n"
				+ "       (select SZ.CODE from SIZEDEFINITION SZ where SZ.SIZEDEFINITION_ID = RS.SIZEDEFINITION_LINK_ID), \n"
				+ "       RS.FINISHINGMETHOD_ID, \n"
				+ "       (select FM.CODE from FINISHINGMETHOD FM where FM.FINISHINGMETHOD_ID = RS.FINISHINGMETHOD_ID), \n"
				+ "       RS.CLIENTDELIVERYNOTENUMBER, \n" 
				+ "       RS.CLIENTDELIVERYNOTELINE_ID, \n"
				+ "       CLIENTDNL.INVOICELINE_ID, \n" 
				+ "       CLIENTDNL.PRICE, \n"
				+ "       CLIENTDNL.INVOICENUMBER, \n" 
				+ "       CLIENTDNL.INVOICEDATE, \n"
				+ "       (select DESCRIPTION \n" 
				+ "          from PRODUCT_LINK_DESC \n"
				+ "         where PRODUCT_LINK_DESC.PRODUCT_LINK_ID = RS.PRODUCT_LINK_ID \n"
				+ "           and LANGUAGE_ID = ?), \n" 
				+ "       (select DESCRIPTION \n"
				+ "          from SIZEDEFINITION_LINK_DESC \n"
				+ "         where SIZEDEFINITION_LINK_DESC.SIZEDEFINITION_LINK_ID = \n"
				+ "               RS.SIZEDEFINITION_LINK_ID \n"
				+ "           and LANGUAGE_ID = ?), \n" 
				+ "       (select DESCRIPTION \n"
				+ "          from FINISHINGMETHOD_DESC \n"
				+ "         where FINISHINGMETHOD_DESC.FINISHINGMETHOD_ID = \n"
				+ "               RS.FINISHINGMETHOD_ID \n" 
				+ "           and LANGUAGE_ID = ?), \n"
				+ "       RS.SCANSTATION, \n" 
				+ "       RS.BATCHNUMBER, \n" 
				+ "       RS.SYSTEMUSER_ID, \n" 
				+ "       RS.TIMESTAMP \n" 
				+ "  from RESIDENTIALITEMSCAN RS \n"
				+ "  left outer join (select CDNL.CLIENTDELIVERYNOTELINE_ID CDNLID, \n"
				+ "                          IL.INVOICELINE_ID, \n" 
				+ "                          IL.PRICE, \n"
				+ "                          IH.INVOICENUMBER, \n" 
				+ "                          IH.INVOICEDATE \n"
				+ "                     from CLIENTDELIVERYNOTELINE CDNL, \n" 
				+ "                          INVOICELINE            IL, \n"
				+ "                          INVOICEHEADER          IH \n" 
				+ "                    where CDNL.INVOICELINE_ID = IL.INVOICELINE_ID \n"
				+ "                      and IL.INVOICEHEADER_ID = IH.INVOICEHEADER_ID) CLIENTDNL \n"
				+ "    on RS.CLIENTDELIVERYNOTELINE_ID = CLIENTDNL.CDNLID, SPECIALSCANS SS \n" 
				+ " where RS.TRANSACTIONTYPE_ID = SS.TRANSACTIONTYPE_ID \n"
				+ "   and RS.CLIENT_ID = ?";

			// Criteria resolve through getDBColumnByProperty. Only properties mapping to RS
			// columns or RS-based subselects fit this statement, since it defines no bu, cl, c,
			// dr, p, sz, f, st, sy or r alias.
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);

			int index = 1;

			// The four language parameters belong to the transaction type, product, size and
			// finishing method description subselects in select order. The client ID follows, and
			// the criteria bind from index 6.
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, languageID);
			stmt.setLong(index++, clientID);

			if (sqlWhere != null) 
				doBindVariables(index, stmt, sc);

			rs = stmt.executeQuery();

			al = new ArrayList<ResidentialItemScan>(rs.getFetchSize());

			ResidentialItemScan scan;			
			while (rs.next()) {
				index = 1;
				
				// Only the fields read here are set. Business unit, customer, client, status, stay
				// and flags remain unset on these scans.
				scan = new ResidentialItemScan(rs.getLong(index++));
				scan.setTransactionType(new TransactionType(rs.getLong(index++)));
				scan.getTransactionType().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(index++)));
				scan.setScanTimestamp(rs.getTimestamp(index++));
				scan.setPrimaryID(rs.getString(index++));
				scan.setProduct(new Product(rs.getLong(index++)));
				scan.getProduct().setCode(rs.getString(index++));
				scan.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				scan.getSizeDefinition().setCode(rs.getString(index++));
				// A FinishingMethod is always created here, with ID 0 when the column is null, so
				// the description read below never meets a null reference.
				scan.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				scan.getFinishingMethod().setCode(rs.getString(index++));
				// Here a NULL delivery note number becomes 0, because getLong is used without a
				// wasNull check, unlike in setFieldsFromRS.
				scan.setClientDeliveryNoteNumber(rs.getLong(index++));

				// Columns 12 to 15 (line ID and invoice line, price, number, date) are read only
				// as far as their values exist. The remaining ones are skipped so that the
				// description columns start at index 16.
				long clientDeliveryNoteLineID = rs.getLong(index++);

				if (!rs.wasNull()) {
					scan.setClientDeliveryNoteLine(new ClientDeliveryNoteLine(clientDeliveryNoteLineID));

					long invoiceLineID = rs.getLong(index++);

					if (!rs.wasNull()) {
						scan.getClientDeliveryNoteLine().setInvoiceLine(new InvoiceLineProduct(invoiceLineID));
						scan.getClientDeliveryNoteLine().getInvoiceLine().setPrice(rs.getDouble(index++));
						scan.getClientDeliveryNoteLine().getInvoiceLine().setInvoiceHeader(new InvoiceHeader());
						scan.getClientDeliveryNoteLine().getInvoiceLine().getInvoiceHeader().setInvoiceNumber(rs.getLong(index++));
						scan.getClientDeliveryNoteLine().getInvoiceLine().getInvoiceHeader().setInvoiceDate(rs.getDate(index++));
					}else {
						// The invoice line is null, so price, invoice number and invoice date are
						// skipped.
						index = index + 3;
					}									

				} else {
					// The delivery note line is null, so the invoice line ID, price, number and
					// date are skipped.
					index = index + 4;
				}
				
				// Both skip branches end at 18. With no line, column 13 is read, index becomes 14,
				// and adding 4 gives 18. With a line but no invoice, columns 13 and 14 are read,
				// and adding 3 gives 18 again.
				scan.getProduct().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(),rs.getString(index++)));
				scan.getSizeDefinition().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(),rs.getString(index++)));
				scan.getFinishingMethod().addDescription(new DescriptionObject(' ', getSession().getCurrentLanguage(),rs.getString(index++)));
				
				scan.setScanStation(rs.getString(index++));
				// A NULL batch number is stored as 0 here, for the same reason as the delivery
				// note number.
				scan.setBatchNumber(rs.getLong(index++));
				scan.setSystemUserID(rs.getLong(index++));
				scan.setTimestamp(rs.getTimestamp(index++));

				al.add(scan);
			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	/**
	 * Returns the client's scans in this business unit whose transaction type is configured as a
	 * special scan for that unit and that have no delivery note line. Each scan carries the
	 * configured product.
	 */
	@Override
	public List<ResidentialItemScan> getSpecialResidentialScansForClientBU(long businessUnitID, long clientID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ResidentialItemScan> al = null;
		int index;
		// The setting is read before the try block, so a failure here escapes the handler below.
		int specialScansDays = systemSettingsAndModulesMgr.getIntSettingValue("CHECKSPECIALSCANSDAYS");

		try {
			// NVL treats a NULL line ID and a line ID of 0 alike as unlinked. The filter uses
			// TIMESTAMP, the last write time, not SCANTIMESTAMP.
			String sqlStatement = 
					"select RS.RESIDENTIALITEMSCAN_ID,\n" +
					"       RS.TRANSACTIONTYPE_ID,\n" +
					"       RS.SCANTIMESTAMP,\n" +
					"       BUSS.PRODUCT_ID\n" +
					"  from RESIDENTIALITEMSCAN RS\n" +
					"  join (SPECIALSCANS SS join BUSINESSUNITSPECIALSCAN BUSS on SS.SPECIALSCANS_ID = BUSS.SPECIALSCANS_ID) \n" +
					"  on RS.TRANSACTIONTYPE_ID = SS.TRANSACTIONTYPE_ID\n" + 
					" where RS.BUSINESSUNIT_ID = BUSS.BUSINESSUNIT_ID\n" +
					"   and NVL(RS.CLIENTDELIVERYNOTELINE_ID, 0) = 0\n" +
					"   and RS.CLIENT_ID = ?\n" +
					"   and BUSS.BUSINESSUNIT_ID = ?\n" +
					"   and RS.TIMESTAMP > = ?";

			stmt = con.prepareStatement(sqlStatement);

			index = 1;
			stmt.setLong(index++, clientID);
			stmt.setLong(index++, businessUnitID);
			// With CHECKSPECIALSCANSDAYS of 7, the bound date is today minus 7 days, and rows
			// whose TIMESTAMP is at or after that day's midnight match.
			LocalDate date = LocalDate.now();
			date = date.minusDays(specialScansDays);
			stmt.setDate(index++, Date.valueOf(date));

			rs = stmt.executeQuery();

			al = new ArrayList<ResidentialItemScan>(rs.getFetchSize());
			ResidentialItemScan scan;
			while (rs.next()) {
				index = 1;
				
				scan = new ResidentialItemScan(rs.getLong(index++));
				scan.setTransactionType(new TransactionType(rs.getLong(index++)));
				scan.setScanTimestamp(rs.getTimestamp(index++));
				// The product comes from BUSINESSUNITSPECIALSCAN, not from the scan's own product
				// column.
				scan.setProduct(new Product(rs.getLong(index++)));

				al.add(scan);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	

	/**
	 * Clears the delivery note line of the newest scan for the primary ID, and only if that scan
	 * is still linked to the given line.
	 */
	@Override
	public void updateResidentialItemScanClientDeliveryNoteLine(long clientDeliveryNoteLineID, String primaryid) throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		try {
			// The newest scan is found across every scan with that primary ID. For example, if the
			// newest scan is linked to a different line, no row changes and no error is raised.
			String sqlStatement = 
				    " update residentialitemscan r set r.clientdeliverynoteline_id = ? \n"
				+   "where r.clientdeliverynoteline_id = ? \n"
				+   "and r.primaryid = ? \n"
				+   "and r.scantimestamp = ( select max(r1.scantimestamp) from residentialitemscan r1\n"
				+   "                       where r1.primaryid = r.primaryid) ";

			stmt = con.prepareStatement(sqlStatement);
			// Parameter 1 is the new value, always NULL. This unlinks the scan.
			stmt.setNull(1, Types.NUMERIC);
			stmt.setLong(2, clientDeliveryNoteLineID);
			stmt.setString(3, primaryid);

			// The row count is not checked, so a call that unlinks nothing returns quietly.
			stmt.executeUpdate();

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Links one scan to a delivery note line and number, and stamps the current session user and
	 * the server time as the last write.
	 */
	@Override
	public void linkResidentialItemScanTOClientDeliveryNoteLine(long clientDeliveryNoteLineID, long clientDeliveryNoteNumber, long residentialItemScanID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		try {
			String sqlStatement = 
				    "update RESIDENTIALITEMSCAN R\n"
				+   "   set R.CLIENTDELIVERYNOTELINE_ID = ?,\n"
				+   "       R.CLIENTDELIVERYNOTENUMBER  = ?,\n"
				+   "       R.SYSTEMUSER_ID             = ?,\n"
				+   "       R.TIMESTAMP                 = ?\n"
				+   " where R.RESIDENTIALITEMSCAN_ID = ?";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, clientDeliveryNoteLineID);
			stmt.setLong(idx++, clientDeliveryNoteNumber);
			stmt.setLong(idx++, getSysUserID());
			// The time comes from the server clock, like the TIMESTAMP that createOrStore writes.
			stmt.setTimestamp(idx++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(idx++, residentialItemScanID);

			// An ID that matches no scan updates nothing and raises no error.
			stmt.executeUpdate();

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets the delivery note number and line on one scan. Unlike
	 * linkResidentialItemScanTOClientDeliveryNoteLine, it leaves SYSTEMUSER_ID and TIMESTAMP
	 * unchanged.
	 */
	@Override
	public void updateForExtraBox(long lastScanID, long clientDeliveryNoteNumber, long clientDeliveryNoteLineID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		
		try {
			String sqlStatement = 
				"update RESIDENTIALITEMSCAN RIS\r\n" + 
				"   set RIS.CLIENTDELIVERYNOTENUMBER = ?, RIS.CLIENTDELIVERYNOTELINE_ID = ?\r\n" + 
				" where RIS.RESIDENTIALITEMSCAN_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, clientDeliveryNoteNumber);
			stmt.setLong(2, clientDeliveryNoteLineID);
			stmt.setLong(3, lastScanID);

			stmt.executeUpdate();

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns an ID-only scan for the item's newest scan with transaction type 2, or null when
	 * there is none or the handler returns.
	 */
	@Override
	public ResidentialItemScan getLastResidentialItemScanForRepair(long residentialItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int index = 1;

		String sqlStatement =
				"select RIS.RESIDENTIALITEMSCAN_ID\r\n" + 
				"  from RESIDENTIALITEMSCAN RIS\r\n" + 
				" where RIS.UNIQUERESIDENTIALITEM_LINK_ID = ?\r\n" + 
				"   and RIS.TRANSACTIONTYPE_ID = ?\r\n" + 
				" order by RIS.SCANTIMESTAMP desc";

		try {
			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(index++, residentialItemID);
			// The index is not incremented, because this constant 2 for the transaction type is
			// the last parameter.
			stmt.setLong(index, 2);

			rs = stmt.executeQuery();

			// Only the first row, the newest by scan time, is used.
			if (rs.next())
				return new ResidentialItemScan(rs.getLong(1));

		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return null;
	}

	/**
	 * True when the batch holds at least one scan of the unique item with transaction type 97.
	 * False when none exists or the handler returns.
	 */
	@Override
	public boolean isUIAlreadyOutScannedInBatch(long batchID, long uriID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			String sql = "select 1 from RESIDENTIALITEMSCAN RIS where RIS.BATCH_ID = ? and RIS.UNIQUERESIDENTIALITEM_LINK_ID = ? and RIS.TRANSACTIONTYPE_ID = ?";
			stmt = con.prepareStatement(sql);

			int index = 1;

			stmt.setLong(index++, batchID);
			stmt.setLong(index++, uriID);
			stmt.setLong(index, 97);

			rs = stmt.executeQuery();

			// The query selects a constant, so only the presence of a first row matters.
			return (rs.next());
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}
}
