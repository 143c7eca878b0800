package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExportInfoVO;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.QuantityDTO;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.VCreatePickListRscPnas;
import obvatia.bl.garment.VCreatePickListRscPnps;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.DTOPnl;
import obvatia.dto.inwatec.DTOPriorityListResponse;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.ProcessPackingNoteResponse;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTE rows (packing and delivery notes; columns as the SQL of the other delegates
 * names them: PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, CONSIGNMENTNOTE_ID, TRUCKLOADTIMESTAMP,
 * INPROCESSATWORKSTATION_ID, ...). A note belongs to a customer through its distribution point and department; its
 * status is a STATUS row of type PN (10 new, 20 in progress, 30 completed, 40 cancelled).
 */
@Repository
public final class PDPackingNote extends PersistenceDelegate<PackingNote> implements IPDPackingNote {

	/**
	 * COLUMNS is the one order for everything: CREATE binds the ID then bindValues in this order,
	 * STORE is built from it, read() reads it in order, and SELECT appends the status columns
	 * after it. A column added here must be added at the same place in bindValues and read.
	 */
	private static final String COLUMNS = "PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, PRODUCTIONDATE, ORIGINALDATE, DISTRIBUTIONPOINT_ID, "
			+ "DELIVERYPOINT_ID, STATUS_ID, ROUTE_ID, ROUTECONTROL_ID, STOP_ID, STOPNUMBER, SEQUENCENUMBER, DAYNUMBER, PLANTDEPARTMENT_ID, "
			+ "PROCESSBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID, INVOICEBUSINESSUNIT_ID, CONSIGNMENTNOTE_ID, BULKPACKINGNOTE_ID, CORRECTEDNOTENUMBER, "
			+ "ORIGIN, REFERENCENUMBER, REMARK, PNREMARK, DELIVERYREMARK, NUMBEROFCOLLI, OCCUPANCY, NOOFLOCKERS, NOOFGARMENTSINLOCKER, CLEANRETURN, "
			+ "CLEANROOMBATCH, STRAIGHTEVENRETURN, SHOWONINVOICEAPPENDIX, PRICESCALCULATED, EXPORTED, EMAILMAYBESENT, EMPLOYEE_ID, "
			+ "PARKEDBYEMPLOYEE_ID, INPROCESSATWORKSTATION_ID, TRANSPORTARTICLE_ID, WEIGHINGTICKET_ID, INVOICEHEADER_ID, INVOICESTATUS, "
			+ "RETURNDATELOAN, YEAR, WEEK, CREATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * 50 columns. Split on commas counts them, so the list must keep one comma per column.
	 * COLUMN_COUNT + 1 and + 2 are the status code and description of SELECT, + 3 the first column
	 * added after them.
	 */
	private static final int COLUMN_COUNT = COLUMNS.split(",").length;

	// the columns of the note under the alias PN, then the code and factory description of its status
	private static final String SELECT = "select PN." + COLUMNS.replace(", ", ", PN.") + ", S.CODE, S.FACTORYDESCRIPTION "
			+ "from PACKINGNOTE PN left outer join STATUS S on S.STATUS_ID = PN.STATUS_ID";

	// the notes of a customer: through the distribution point and its department
	private static final String FROM_CUSTOMER = " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
			+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID";

	public PDPackingNote() {
		CREATE = "insert into PACKINGNOTE (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		// the columns of SELECT, then the customer of the note's distribution point (its department's)
		LOAD = SELECT.replace(" from PACKINGNOTE PN", ", (select D.CUSTOMER_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = "
				+ "DP.DEPARTMENT_ID where DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID) from PACKINGNOTE PN") + " where PN.PACKINGNOTE_ID = ?";
		// Drops the leading "PACKINGNOTE_ID, " and turns each remaining comma into " = ?,"; for
		// example "NOTENUMBER, DELIVERYDATE" becomes "NOTENUMBER = ?, DELIVERYDATE = ?". The 49
		// SET values then match bindValues from 1, and the WHERE ID is parameter 50.
		STORE = "update PACKINGNOTE set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,") + " = ? where PACKINGNOTE_ID = ?";
		REMOVE = "delete from PACKINGNOTE where PACKINGNOTE_ID = ?";
		// for update keeps the note's row locked until the transaction ends while its user and
		// time stamp are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PACKINGNOTE where PACKINGNOTE_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PACKINGNOTE");
		po.setID(id);
		// Set only when missing; store writes back whatever the object holds, so a loaded note
		// keeps its first creation time.
		if (po.getCreationTimestamp() == null) {
			po.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
		}
		stmt.setLong(1, id);
		// bindValues from 2 fills the 49 columns after the ID, up to parameter 50.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means that the note is gone; reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * A missing link is written as SQL NULL; read() turns NULL back into null through link().
	 */
	private static void setLink(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	private static void setDate(PreparedStatement stmt, int index, Date date) throws SQLException {
		if (date == null) {
			stmt.setNull(index, Types.DATE);
		} else {
			stmt.setDate(index, date);
		}
	}

	/**
	 * Flags are stored as 'Y' or 'N'; read() takes anything but "Y", NULL included, as false.
	 */
	private static String yn(boolean flag) {
		return flag ? "Y" : "N";
	}

	// binds the columns of COLUMNS after the ID, in their order
	private int bindValues(PreparedStatement stmt, int index, PackingNote po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getNoteNumber());
		setDate(stmt, index++, po.getDeliveryDate());
		setDate(stmt, index++, po.getProductionDate());
		setDate(stmt, index++, po.getOriginalDate());
		setLink(stmt, index++, po.getDistributionPoint());
		setLink(stmt, index++, po.getDeliveryPoint());
		setLink(stmt, index++, po.getStatus());
		setLink(stmt, index++, po.getRoute());
		setLink(stmt, index++, po.getRouteControl());
		setLink(stmt, index++, po.getStop());
		stmt.setInt(index++, po.getStopNumber());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setInt(index++, po.getDayNumber());
		setLink(stmt, index++, po.getPlantDepartment());
		setLink(stmt, index++, po.getProcessBU());
		setLink(stmt, index++, po.getInternalProcessingBU());
		setLink(stmt, index++, po.getInvoiceBU());
		// These three IDs are written with setLong and read with getLong, so a NULL in these
		// columns is read as 0 and written back as 0 by store.
		stmt.setLong(index++, po.getConsignmentNoteID());
		stmt.setLong(index++, po.getBulkPackingNoteID());
		stmt.setLong(index++, po.getCorrectedNoteNumber());
		stmt.setInt(index++, po.getOrigin());
		stmt.setString(index++, po.getReferenceNumber());
		stmt.setString(index++, po.getRemark());
		stmt.setString(index++, po.getPnRemark());
		stmt.setString(index++, yn(po.isDeliveryRemark()));
		stmt.setLong(index++, po.getNumberOfColli());
		stmt.setShort(index++, po.getOccupancy());
		stmt.setInt(index++, po.getNoOfLockers());
		stmt.setInt(index++, po.getNoOfGarmentsInLocker());
		stmt.setString(index++, yn(po.isCleanReturn()));
		stmt.setString(index++, yn(po.isCleanroomBatch()));
		stmt.setString(index++, yn(po.isStraightEvenReturn()));
		stmt.setString(index++, yn(po.isShowOnInvoiceAppendix()));
		stmt.setString(index++, yn(po.isPricesCalculated()));
		stmt.setString(index++, yn(po.isExported()));
		stmt.setString(index++, yn(po.isEmailMayBeSent()));
		setLink(stmt, index++, po.getEmployee());
		setLink(stmt, index++, po.getParkedByEmployee());
		setLink(stmt, index++, po.getInProcessAtWorkStation());
		setLink(stmt, index++, po.getTransportArticle());
		setLink(stmt, index++, po.getWeighingTicket());
		setLink(stmt, index++, po.getInvoiceHeaderShortCut());
		stmt.setInt(index++, po.getInvoiceStatus());
		setDate(stmt, index++, po.getReturnDateLoan());
		stmt.setInt(index++, po.getYear());
		stmt.setInt(index++, po.getWeek());
		stmt.setTimestamp(index++, po.getCreationTimestamp());
		// SYSTEMUSER_ID and TIMESTAMP come from the caller's user and the current server time, not
		// from the object.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PackingNote po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
			// The customer column exists only in LOAD, after the two status columns; read() does
			// not touch it.
			po.setCustomer(link(rs, COLUMN_COUNT + 3, Customer::new));
		} finally {
			DbUtils.close(rs);
		}
	}

	// the object of the ID in the column, or null when the column is null
	private static <P> P link(ResultSet rs, int index, LongFunction<P> make) throws SQLException {
		// getLong gives 0 for NULL; wasNull, called right after it, tells a missing link from an
		// ID of 0.
		long id = rs.getLong(index);
		return rs.wasNull() ? null : make.apply(id);
	}

	// reads the columns of SELECT, in their order, into the object
	private static PackingNote read(ResultSet rs, PackingNote po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setNoteNumber(rs.getLong(index++));
		po.setDeliveryDate(rs.getDate(index++));
		po.setProductionDate(rs.getDate(index++));
		po.setOriginalDate(rs.getDate(index++));
		po.setDistributionPoint(link(rs, index++, DistributionPoint::new));
		po.setDeliveryPoint(link(rs, index++, DeliveryPoint::new));
		po.setStatus(link(rs, index++, Status::new));
		po.setRoute(link(rs, index++, Route::new));
		po.setRouteControl(link(rs, index++, RouteControl::new));
		po.setStop(link(rs, index++, Stop::new));
		po.setStopNumber(rs.getInt(index++));
		po.setSequenceNumber(rs.getByte(index++));
		po.setDayNumber(rs.getInt(index++));
		po.setPlantDepartment(link(rs, index++, PlantDepartment::new));
		po.setProcessBU(link(rs, index++, BusinessUnit::new));
		po.setInternalProcessingBU(link(rs, index++, BusinessUnit::new));
		po.setInvoiceBU(link(rs, index++, BusinessUnit::new));
		po.setConsignmentNoteID(rs.getLong(index++));
		po.setBulkPackingNoteID(rs.getLong(index++));
		po.setCorrectedNoteNumber(rs.getLong(index++));
		po.setOrigin(rs.getInt(index++));
		po.setReferenceNumber(rs.getString(index++));
		po.setRemark(rs.getString(index++));
		po.setPnRemark(rs.getString(index++));
		po.setDeliveryRemark("Y".equals(rs.getString(index++)));
		po.setNumberOfColli(rs.getLong(index++));
		po.setOccupancy(rs.getShort(index++));
		po.setNoOfLockers(rs.getInt(index++));
		po.setNoOfGarmentsInLocker(rs.getInt(index++));
		po.setCleanReturn("Y".equals(rs.getString(index++)));
		po.setCleanroomBatch("Y".equals(rs.getString(index++)));
		po.setStraightEvenReturn("Y".equals(rs.getString(index++)));
		po.setShowOnInvoiceAppendix("Y".equals(rs.getString(index++)));
		po.setPricesCalculated("Y".equals(rs.getString(index++)));
		po.setExported("Y".equals(rs.getString(index++)));
		po.setEmailMayBeSent("Y".equals(rs.getString(index++)));
		po.setEmployee(link(rs, index++, Employee::new));
		po.setParkedByEmployee(link(rs, index++, Employee::new));
		po.setInProcessAtWorkStation(link(rs, index++, Workstation::new));
		po.setTransportArticle(link(rs, index++, TransportArticle::new));
		po.setWeighingTicket(link(rs, index++, WeighingTicket::new));
		po.setInvoiceHeaderShortCut(link(rs, index++, InvoiceHeader::new));
		po.setInvoiceStatus(rs.getInt(index++));
		po.setReturnDateLoan(rs.getDate(index++));
		po.setYear(rs.getInt(index++));
		po.setWeek(rs.getInt(index++));
		po.setCreationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		// The status columns are read only for a linked status; the index is then not advanced,
		// which does not matter, since callers find columns after them at COLUMN_COUNT + 3, not
		// through this index.
		if (po.getStatus() != null) {
			po.getStatus().setCode(rs.getString(index++));
			po.getStatus().setFactoryDescription(rs.getString(index++));
		}
		return po;
	}

	/**
	 * The property is used as the column name and qualified with the note's alias, so criteria
	 * stay unambiguous in queries that join other tables.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		return property == null ? null : "PN." + property;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select(SELECT + (sqlWhere != null ? " where " + sqlWhere : "") + " order by PN.PACKINGNOTE_ID", sc);
	}

	/**
	 * The notes that the statement selects (its leading parameters the given values, then the conditions of the
	 * criteria), read as SELECT.
	 */
	private ArrayList<PackingNote> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		// The values take parameters 1 to values.length, so their placeholders must precede the
		// criteria's conditions, which are bound after them.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PackingNote> al = new ArrayList<PackingNote>();
		try {
			stmt = con.prepareStatement(sql);
			StatementHelper.bind(stmt, 1, values);
			doBindVariables(values.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PackingNote()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row that the statement selects, or -1 when it selects no row (or a null)
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		return value == null ? -1 : ((Number) value).longValue();
	}

	/**
	 * Whether the customer's (bulk delivery) department has notes that are not completed or cancelled yet.
	 */
	@Override
	public boolean existsBulkPackingNotes(long custID, long deptID) throws ServerArchipelException {
		// Only whether a first row exists matters; any note ID found is above -1.
		return selectID("select PN.PACKINGNOTE_ID from PACKINGNOTE PN" + FROM_CUSTOMER + " join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "where D.CUSTOMER_ID = ? and D.DEPARTMENT_ID = ? and S.CODE in ('10', '20')", custID, deptID) > -1;
	}

	// the lines still to deliver of the new notes of a route control, with their products (CODEUNIQUELY)
	private static final String LINES_FROM = "from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID "
			+ "join PACKINGNOTELINE PNL on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID ";
	private static final String LINES_WHERE = "where PN.ROUTECONTROL_ID = ? and S.CODE = '10' and PNL.TOBEDELIVEREDAMOUNT > 0 ";

	/**
	 * The active stock to pick for the route control: the lines still to deliver of its new notes whose product and
	 * size have no stock definition in the stock room of the route control's truck, summed per product and size.
	 */
	@Override
	public ArrayList getCollectionFromVCreatePickListRscPnas(long routeControlId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<VCreatePickListRscPnas> al = new ArrayList<VCreatePickListRscPnas>();
		try {
			// The truck is matched to the route control by code and plant; lines whose product and
			// size have a definition in its stock room belong to the physical pick list instead.
			stmt = con.prepareStatement("select PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, P.CODEUNIQUELY, PN.PACKINGNOTE_ID, PN.NOTENUMBER, "
					+ "PNL.PACKINGNOTELINE_ID, PNL.TOBEDELIVEREDAMOUNT " + LINES_FROM + LINES_WHERE + "and not exists (select 1 from ROUTECONTROL RC "
					+ "join TRUCK T on T.CODE = RC.TRUCKCODE and T.PLANT_ID = RC.PLANT_ID join STOCKDEFINITIONPERITEM SDPI on SDPI.STOCKROOM_ID = T.STOCKROOM_ID "
					+ "where RC.ROUTECONTROL_ID = PN.ROUTECONTROL_ID and SDPI.PRODUCT_ID = PNL.PRODUCT_ID and SDPI.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID) "
					+ "order by PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, PN.NOTENUMBER, PNL.PACKINGNOTELINE_ID");
			stmt.setLong(1, routeControlId);
			rs = stmt.executeQuery();
			VCreatePickListRscPnas current = null;
			while (rs.next()) {
				long productID = rs.getLong(1);
				long sizeDefinitionID = rs.getLong(2);
				// A new entry starts when product or size changes from the previous row; the note
				// kept on the entry is that of its first row, the lowest note number.
				if (current == null || current.getProduct().getID() != productID || current.getSizeDefinition().getID() != sizeDefinitionID) {
					current = new VCreatePickListRscPnas();
					current.setProduct(new Product(productID));
					current.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
					current.setCodeUniquely("Y".equals(rs.getString(3)));
					PackingNote packingNote = new PackingNote(rs.getLong(4));
					packingNote.setNoteNumber(rs.getLong(5));
					current.setPackingNote(packingNote);
					al.add(current);
				}
				// Every line is kept with its ID and adds its amount: lines of 3 and 5 of one
				// product and size give one entry with its quantity raised by 8 and two line IDs.
				QuantityDTO line = lineQuantity(rs.getLong(6), rs.getInt(7));
				current.getPackingNoteLineIDs().add(line);
				current.setQuantity(current.getQuantity() + line.getQuantity());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static QuantityDTO lineQuantity(long packingNoteLineID, int quantity) {
		QuantityDTO line = new QuantityDTO();
		line.setID(packingNoteLineID);
		line.setQuantity(quantity);
		return line;
	}

	/**
	 * The physical stock to pick from the stock room for the route control: the lines still to deliver of its new
	 * notes whose product and size have a stock definition in the stock room, summed per stock reservation per grade
	 * (that of the definition's first quality grade by code; none when the definition has no reservation).
	 */
	@Override
	public ArrayList getCollectionFromVCreatePickListRscPnps(long routeControlId, long stockRoomID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<VCreatePickListRscPnps> al = new ArrayList<VCreatePickListRscPnps>();
		try {
			// The inner subquery finds the lowest quality grade code among the definition's
			// reservations, the middle one the lowest reservation ID with that code. The left
			// outer join keeps lines whose definition has no reservation, with NULL reservation
			// and grade.
			stmt = con.prepareStatement("select PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, P.CODEUNIQUELY, SRPG.STOCKRESERVATIONPERGRADE_ID, "
					+ "QG.QUALITYGRADE_ID, QG.CODE, PN.NOTENUMBER, PNL.PACKINGNOTELINE_ID, PNL.TOBEDELIVEREDAMOUNT " + LINES_FROM
					+ "left outer join STOCKRESERVATIONPERGRADE SRPG on SRPG.STOCKRESERVATIONPERGRADE_ID = (select min(SRPG2.STOCKRESERVATIONPERGRADE_ID) "
					+ "from STOCKDEFINITIONPERITEM SDPI2 join STOCKRESERVATIONPERGRADE SRPG2 on SRPG2.STOCKDEFINITIONPERITEM_ID = SDPI2.STOCKDEFINITIONPERITEM_ID "
					+ "join QUALITYGRADE QG2 on QG2.QUALITYGRADE_ID = SRPG2.QUALITYGRADE_ID where SDPI2.STOCKROOM_ID = ? and SDPI2.PRODUCT_ID = PNL.PRODUCT_ID "
					+ "and SDPI2.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID and QG2.CODE = (select min(QG3.CODE) from STOCKDEFINITIONPERITEM SDPI3 "
					+ "join STOCKRESERVATIONPERGRADE SRPG3 on SRPG3.STOCKDEFINITIONPERITEM_ID = SDPI3.STOCKDEFINITIONPERITEM_ID "
					+ "join QUALITYGRADE QG3 on QG3.QUALITYGRADE_ID = SRPG3.QUALITYGRADE_ID where SDPI3.STOCKROOM_ID = SDPI2.STOCKROOM_ID "
					+ "and SDPI3.PRODUCT_ID = SDPI2.PRODUCT_ID and SDPI3.SIZEDEFINITION_ID = SDPI2.SIZEDEFINITION_ID)) "
					+ "left outer join QUALITYGRADE QG on QG.QUALITYGRADE_ID = SRPG.QUALITYGRADE_ID " + LINES_WHERE
					+ "and exists (select 1 from STOCKDEFINITIONPERITEM SDPI where SDPI.STOCKROOM_ID = ? and SDPI.PRODUCT_ID = PNL.PRODUCT_ID "
					+ "and SDPI.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID) "
					+ "order by PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, PN.NOTENUMBER, PNL.PACKINGNOTELINE_ID");
			// Parameters follow the placeholders: the stock room in the join's subquery, then the
			// route control of LINES_WHERE, then the stock room of exists.
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, routeControlId);
			stmt.setLong(3, stockRoomID);
			rs = stmt.executeQuery();
			VCreatePickListRscPnps current = null;
			while (rs.next()) {
				long productID = rs.getLong(1);
				long sizeDefinitionID = rs.getLong(2);
				if (current == null || current.getProduct().getID() != productID || current.getSizeDefinition().getID() != sizeDefinitionID) {
					current = new VCreatePickListRscPnps();
					current.setProduct(new Product(productID));
					current.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
					current.setCodeUniquely("Y".equals(rs.getString(3)));
					// Reservation and grade depend only on stock room, product and size, so the
					// first row of an entry holds the same ones as the rest.
					current.setStockReservationPerGrade(link(rs, 4, StockReservationPerGrade::new));
					QualityGrade qualityGrade = link(rs, 5, QualityGrade::new);
					if (qualityGrade != null) {
						qualityGrade.setCode(rs.getString(6));
					}
					current.setQualityGrade(qualityGrade);
					// The note number is that of the entry's first row, the lowest by the
					// ordering.
					current.setNoteNumber(rs.getLong(7));
					al.add(current);
				}
				QuantityDTO line = lineQuantity(rs.getLong(8), rs.getInt(9));
				current.getPackingNoteLineIDs().add(line);
				current.setQuantity(current.getQuantity() + line.getQuantity());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The workstation (other than the given one) at which the note is in process, or null when none is.
	 */
	@Override
	public Workstation getInProcessAtWorkstation(long pnId, long workstationID) throws ServerArchipelException {
		// A note that is in process nowhere has NULL, which <> never matches, so it gives no row
		// and null, as does a note in process at the given workstation.
		long inProcessAtWorkstationID = selectID("select INPROCESSATWORKSTATION_ID from PACKINGNOTE where PACKINGNOTE_ID = ? "
				+ "and INPROCESSATWORKSTATION_ID <> ?", pnId, workstationID);
		return inProcessAtWorkstationID == -1 ? null : genericLoad(new Workstation(inProcessAtWorkstationID));
	}

	/**
	 * The language of the note's customer, or null when the customer has none.
	 */
	@Override
	public Language getLanguageFromPackingNoteID(long pnID) throws ServerArchipelException {
		// -1 comes back when the note, its customer or the customer's language is missing.
		long languageID = selectID("select C.LANGUAGE_ID from PACKINGNOTE PN" + FROM_CUSTOMER + " join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID "
				+ "where PN.PACKINGNOTE_ID = ?", pnID);
		return languageID == -1 ? null : genericLoad(new Language(languageID));
	}

	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries,
			boolean loadLines, int invoiceType, boolean tgForecastGen) throws ServerArchipelException {
		return getNotInvoicedNotes(customerID, statusID, invoiceBUID, startDate, endDate, directInvDeliveries, loadLines, invoiceType, tgForecastGen, false, null);
	}

	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries,
			boolean loadLines, int invoiceType, boolean tgForecastGen, ArrayList custActivities) throws ServerArchipelException {
		return getNotInvoicedNotes(customerID, statusID, invoiceBUID, startDate, endDate, directInvDeliveries, loadLines, invoiceType, tgForecastGen, false,
				custActivities);
	}

	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries,
			boolean loadLines, int invoiceType, boolean tgForecastGen, boolean loadContainers) throws ServerArchipelException {
		return getNotInvoicedNotes(customerID, statusID, invoiceBUID, startDate, endDate, directInvDeliveries, loadLines, invoiceType, tgForecastGen,
				loadContainers, null);
	}

	/**
	 * The notes of the customer in the status that no invoice holds yet, delivered from the start to the end date (both
	 * included), of the invoice business unit (-1: any), up to the cut-off date of the customer activity of their
	 * process business unit (when activities are given; a note of a business unit without an activity is left out),
	 * with their lines and, when asked, their containers.
	 */
	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date startDate, Date endDate, boolean directInvDeliveries,
			boolean loadLines, int invoiceType, boolean tgForecastGen, boolean loadContainers, ArrayList custActivities) throws ServerArchipelException {
		// Both delivery dates are included.
		return notInvoicedNotes(customerID, statusID, invoiceBUID, "PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ?", startDate, endDate, loadLines,
				loadContainers, custActivities);
	}

	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date date, int origin, boolean loadLines) throws ServerArchipelException {
		return getNotInvoicedNotes(customerID, statusID, invoiceBUID, date, origin, loadLines, null);
	}

	/**
	 * The notes of the origin (3: correction tickets) of the customer in the status that no invoice holds yet, delivered
	 * before the date, of the invoice business unit (-1: any) and up to the cut-off dates of the activities (as above).
	 */
	@Override
	public ArrayList getNotInvoicedNotes(long customerID, long statusID, long invoiceBUID, Date date, int origin, boolean loadLines, ArrayList custActivities)
			throws ServerArchipelException {
		// value1 is the date and value2 the origin, in the order of the two placeholders.
		return notInvoicedNotes(customerID, statusID, invoiceBUID, "PN.DELIVERYDATE < ? and PN.ORIGIN = ?", date, origin, loadLines, false, custActivities);
	}

	/** The notes of the customer's points of the last delivery date that the customer has notes of, by note number. */
	@Override
	public ArrayList<PackingNote> getLastPackingNotesForCustomer(long customerID) throws ServerArchipelException {
		// The customer ID is bound twice: for the outer filter and for the subquery that finds the
		// customer's last delivery date over all its notes.
		return select(SELECT + FROM_CUSTOMER + " where D.CUSTOMER_ID = ? and PN.DELIVERYDATE = (select max(PN2.DELIVERYDATE) from PACKINGNOTE PN2 "
				+ "join DISTRIBUTIONPOINT DP2 on DP2.DISTRIBUTIONPOINT_ID = PN2.DISTRIBUTIONPOINT_ID join DEPARTMENT D2 on D2.DEPARTMENT_ID = DP2.DEPARTMENT_ID "
				+ "where D2.CUSTOMER_ID = ?) order by PN.NOTENUMBER", null, customerID, customerID);
	}

	private ArrayList<PackingNote> notInvoicedNotes(long customerID, long statusID, long invoiceBUID, String dateCondition, Object value1, Object value2,
			boolean loadLines, boolean loadContainers, ArrayList custActivities) throws ServerArchipelException {
		ArrayList<PackingNote> notes;
		// -1 leaves out the business unit condition; otherwise its placeholder comes before the
		// date condition, matching the order of the values.
		if (invoiceBUID == -1) {
			notes = select(SELECT + FROM_CUSTOMER + " where D.CUSTOMER_ID = ? and PN.STATUS_ID = ? and PN.INVOICEHEADER_ID is null and " + dateCondition
					+ " order by PN.DELIVERYDATE, PN.NOTENUMBER", null, customerID, statusID, value1, value2);
		} else {
			notes = select(SELECT + FROM_CUSTOMER + " where D.CUSTOMER_ID = ? and PN.STATUS_ID = ? and PN.INVOICEHEADER_ID is null and "
					+ "PN.INVOICEBUSINESSUNIT_ID = ? and " + dateCondition + " order by PN.DELIVERYDATE, PN.NOTENUMBER", null, customerID, statusID,
					invoiceBUID, value1, value2);
		}
		ArrayList<PackingNote> result = new ArrayList<PackingNote>();
		for (PackingNote pn : notes) {
			// Without activities every note passes; with them a note passes only when
			// isBeforeCutOff says so.
			if (custActivities != null && !isBeforeCutOff(pn, custActivities)) {
				continue;
			}
			if (pn.getDistributionPoint() != null) {
				// One load per note, so the distribution point carries its full data.
				pn.setDistributionPoint(genericLoad(pn.getDistributionPoint()));
			}
			if (loadLines) {
				pn.setAllPackingNoteLines(genericLoadAll(pn.getID(), PackingNoteLine.class));
			}
			if (loadContainers) {
				pn.setAllPNContainers(genericLoadAll(pn.getID(), PackingNoteContainer.class));
			}
			result.add(pn);
		}
		return result;
	}

	// whether the note is delivered on or before the cut-off date of the activity of its process business unit
	private static boolean isBeforeCutOff(PackingNote pn, List<?> custActivities) {
		for (Object o : custActivities) {
			CustomerActivities activity = (CustomerActivities) o;
			if (pn.getProcessBU() != null && activity.getProcessBusinessUnit() != null && activity.getProcessBusinessUnit().getID() == pn.getProcessBU().getID()) {
				return activity.getCutOffDate() == null || !pn.getDeliveryDate().after(activity.getCutOffDate());
			}
		}
		return false;
	}

	/**
	 * The note of the number (with its status), or null when there is none.
	 */
	@Override
	public PackingNote getPackingNoteByNumber(long noteNumber) throws ServerArchipelException {
		// When several notes share the number, the one of the highest ID is taken.
		ArrayList<PackingNote> notes = select(SELECT + " where PN.NOTENUMBER = ? order by PN.PACKINGNOTE_ID desc", null, noteNumber);
		return notes.isEmpty() ? null : notes.get(0);
	}

	/**
	 * The note (with its status) that is not cancelled of the exchange cart's distribution point for the delivery date:
	 * the one that is packed in the cart, else the last one made; null when there is none.
	 */
	@Override
	public PackingNote getPackingNoteForExchangeCart(ExchangeCart exchangeCart, Date deliveryDate) throws ServerArchipelException {
		// Without a distribution point or a delivery date there is nothing to match, so no query
		// runs.
		if (exchangeCart.getDistributionPoint() == null || deliveryDate == null) {
			return null;
		}
		// The count is above 0 only for notes linked to this cart, so sorting it descending puts
		// the cart's note first, then the highest ID. A note without a status is left out too,
		// since S.CODE <> '40' is not true for NULL.
		ArrayList<PackingNote> notes = select(SELECT + " where PN.DISTRIBUTIONPOINT_ID = ? and PN.DELIVERYDATE = ? and S.CODE <> '40' order by "
				+ "(select count(*) from PACKINGNOTEEXCHANGECART PNEC where PNEC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID and PNEC.EXCHANGECART_ID = ?) desc, "
				+ "PN.PACKINGNOTE_ID desc", null, exchangeCart.getDistributionPoint().getID(), deliveryDate, exchangeCart.getID());
		return notes.isEmpty() ? null : notes.get(0);
	}

	/**
	 * The status (ID) of the note, or -1 when there is no such note.
	 */
	@Override
	public long getPackingNoteStatus(long packingNoteID) throws ServerArchipelException {
		return selectID("select STATUS_ID from PACKINGNOTE where PACKINGNOTE_ID = ?", packingNoteID);
	}

	/**
	 * The notes of the route control (not cancelled), each once for every standard delivery line with a delivery
	 * scheme that is active at the note's delivery date for its distribution point: the line's product, size,
	 * finishing method and delivery scheme, and the sequence number of its standard delivery as packing sequence, in
	 * the note's export info.
	 */
	@Override
	public ArrayList getPackingNotesForExportPDS(long rcID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PackingNote> al = new ArrayList<PackingNote>();
		try {
			// The five export columns go right after the status columns, at COLUMN_COUNT + 3 to +
			// 7. A note comes back once per matching line, so one note ID may occur several times
			// with different export info.
			stmt = con.prepareStatement(SELECT.replace(" from PACKINGNOTE PN", ", PLPDP.PRODUCT_ID, PLPDP.SIZEDEFINITION_ID, PLPDP.FINISHINGMETHOD_ID, "
					+ "SD.SEQUENCENUMBER, SDL.DELIVERYSCHEME_ID from PACKINGNOTE PN")
					+ " join PRODUCTLISTPERDISTRIBPOINT PLPDP on PLPDP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
					+ "join STANDARDDELIVERYLINE SDL on SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID "
					+ "left outer join STANDARDDELIVERY SD on SD.STANDARDDELIVERY_ID = SDL.STANDARDDELIVERY_ID "
					+ "where PN.ROUTECONTROL_ID = ? and S.CODE <> '40' and SDL.DELIVERYSCHEME_ID is not null and SDL.DATEACTIVE <= PN.DELIVERYDATE "
					+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > PN.DELIVERYDATE) order by PN.NOTENUMBER, SD.SEQUENCENUMBER");
			stmt.setLong(1, rcID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackingNote pn = read(rs, new PackingNote());
				int index = COLUMN_COUNT + 3;
				ExportInfoVO info = new ExportInfoVO();
				info.setProductID(rs.getLong(index++));
				info.setSizeID(rs.getLong(index++));
				info.setFinMethodID(rs.getLong(index++));
				info.setPackingSequence(rs.getInt(index++));
				info.setDeliverySchemeID(rs.getLong(index++));
				pn.setDummyExportInfo(info);
				al.add(pn);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The notes packed in the container that go with the route control or whose truck loading has not started yet.
	 */
	@Override
	public List<PackingNote> getPackingNotesLinkedToContainer(long containerID, long routeControlID) throws ServerArchipelException {
		// Notes of other route controls count too as long as their truck loading has not started.
		return select(SELECT + " where exists (select 1 from PACKINGNOTECONTAINER PNC where PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID and PNC.CONTAINER_ID = ?) "
				+ "and (PN.ROUTECONTROL_ID = ? or PN.TRUCKLOADTIMESTAMP is null) order by PN.NOTENUMBER", null, containerID, routeControlID);
	}

	/**
	 * Whether the note is new (status 10) or in progress (20).
	 */
	@Override
	public boolean isPackingNoteNewOrInProgress(long pnID) throws ServerArchipelException {
		return selectID("select PN.PACKINGNOTE_ID from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID where PN.PACKINGNOTE_ID = ? "
				+ "and S.CODE in ('10', '20')", pnID) > -1;
	}

	/**
	 * Loads the workstation (code and description) at which the note is in process.
	 */
	@Override
	public void loadPNInProcessAtWorkstationInfo(PackingNote packingNote) throws ServerArchipelException {
		// -1 when there is no such note or it is in process nowhere; the workstation is then null.
		long workstationID = selectID("select INPROCESSATWORKSTATION_ID from PACKINGNOTE where PACKINGNOTE_ID = ?", packingNote.getID());
		packingNote.setInProcessAtWorkStation(workstationID == -1 ? null : genericLoad(new Workstation(workstationID)));
	}

	/**
	 * Loads the note's current status (with its code and factory description) into it.
	 */
	@Override
	public PackingNote loadPackingNoteStatus(PackingNote deliveryNote) throws ServerArchipelException {
		long statusID = getPackingNoteStatus(deliveryNote.getID());
		deliveryNote.setStatus(statusID == -1 ? null : genericLoad(new Status(statusID)));
		return deliveryNote;
	}

	@Override
	public void updateExternalStatus(long packingNoteID, int externalPackingStatus) throws ServerArchipelException {
		executeSql("update PACKINGNOTE set EXTERNALSTATUS = ? where PACKINGNOTE_ID = ?", externalPackingStatus, packingNoteID);
	}

	/**
	 * Marks the note as in process at the session's workstation (lock), or at none.
	 */
	@Override
	public void updateInProcessAtCurrentWorkstation(long packingNoteID, boolean lock) throws ServerArchipelException {
		// The boxed Long lets false bind NULL, which clears the lock.
		executeSql("update PACKINGNOTE set INPROCESSATWORKSTATION_ID = ? where PACKINGNOTE_ID = ?",
				lock ? Long.valueOf(ServerSessionMgr.getCurrentSession().getWorkstationID()) : null, packingNoteID);
	}

	@Override
	public void updateNumberOfColli(PackingNote packNote) throws ServerArchipelException {
		executeSql("update PACKINGNOTE set NUMBEROFCOLLI = ? where PACKINGNOTE_ID = ?", packNote.getNumberOfColli(), packNote.getID());
	}

	/**
	 * Sets the delivered amount of every line of the note.
	 */
	@Override
	public void updatePackingNoteLinesDeliveredAmount(long packingNoteID, int amount) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = ? where PACKINGNOTE_ID = ?", amount, packingNoteID);
	}

	@Override
	public void updatePackingNoteStatus(long packingNoteID, long statusId) throws ServerArchipelException {
		executeSql("update PACKINGNOTE set STATUS_ID = ? where PACKINGNOTE_ID = ?", statusId, packingNoteID);
	}

	/**
	 * Marks the truck loading of the route control's notes that are packed in the container, and whose loading has not
	 * started, as started now.
	 */
	@Override
	public void updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(long containerID, long routeControlID) throws ServerArchipelException {
		// The "is null" guard keeps the first load time of a note already loading; the parameters
		// follow the placeholders: time, route control, container.
		executeSql("update PACKINGNOTE set TRUCKLOADTIMESTAMP = ? where ROUTECONTROL_ID = ? and TRUCKLOADTIMESTAMP is null and PACKINGNOTE_ID in "
				+ "(select PNC.PACKINGNOTE_ID from PACKINGNOTECONTAINER PNC where PNC.CONTAINER_ID = ?)", new Timestamp(System.currentTimeMillis()),
				routeControlID, containerID);
	}

	/**
	 * Marks the note as loaded on the truck now.
	 */
	@Override
	public void updatePackingNotesTruckLoad(long pnID) throws ServerArchipelException {
		executeSql("update PACKINGNOTE set TRUCKLOADTIMESTAMP = ? where PACKINGNOTE_ID = ?", new Timestamp(System.currentTimeMillis()), pnID);
	}

	/**
	 * The next note number of the business unit: one above the highest number of the notes that it processes. The
	 * business unit's row stays locked until the transaction ends, so that a note numbered at the same time in another
	 * transaction waits for this one's notes and takes the number after them.
	 */
	@Override
	public long getNoteNumber(String businessUnitCode) throws ServerArchipelException {
		// The locked row is not used; the lock makes a second caller for the same business unit
		// wait until this transaction ends. With no business unit of that code nothing is locked.
		// Example: a highest number of 1041 gives 1042; no notes give 0 + 1 = 1.
		selectID("select BUSINESSUNIT_ID from BUSINESSUNIT where CODE = ? for update", businessUnitCode);
		return selectID("select NVL(max(PN.NOTENUMBER), 0) + 1 from PACKINGNOTE PN join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
				+ "where BU.CODE = ?", businessUnitCode);
	}

	/**
	 * The number of containers that the note of the number is packed in.
	 */
	@Override
	public int getNumberOfTotalContainersForTLA(long packingNoteNumber) throws ServerArchipelException {
		// count always returns one row, so -1 never comes back; no container gives 0.
		return (int) selectID("select count(distinct PNC.CONTAINER_ID) from PACKINGNOTE PN join PACKINGNOTECONTAINER PNC on PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
				+ "where PN.NOTENUMBER = ?", packingNoteNumber);
	}

	/**
	 * Notes the quantity of the packing note lines (their IDs) as loaded on the truck, and puts their new notes in
	 * progress (status 20).
	 */
	@Override
	public void updatePackingNoteForTruckLoadList(ArrayList packingNoteLines) throws ServerArchipelException {
		// Two statements per line ID: the loaded quantity, then the note from new to in progress.
		// A note already in progress or further keeps its status, since the update matches only
		// status 10.
		for (Object packingNoteLineID : packingNoteLines) {
			executeSql("update PACKINGNOTELINE set QTY_NBRTRUCKLOAD = TOBEDELIVEREDAMOUNT where PACKINGNOTELINE_ID = ?", packingNoteLineID);
			executeSql("update PACKINGNOTE set STATUS_ID = (select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'PN' and S.CODE = '20') "
					+ "where PACKINGNOTE_ID = (select PNL.PACKINGNOTE_ID from PACKINGNOTELINE PNL where PNL.PACKINGNOTELINE_ID = ?) "
					+ "and STATUS_ID = (select S.STATUS_ID from STATUS S where S.STATUSTYPE = 'PN' and S.CODE = '10')", packingNoteLineID);
		}
	}

	/**
	 * The lines of the notes of the criteria (plant: of the process business unit; statuscode; exported) with what the
	 * export to Galaxie writes of them.
	 */
	@Override
	public List<DTOPnl> getCollectionForExportToGalaxie(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOPnl> al = new ArrayList<DTOPnl>();
		try {
			stmt = con.prepareStatement("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, BU.CODE, PN.DELIVERYDATE, C.CUSTOMERNUMBER, C.NAME, D.DEPARTMENTNUMBER, "
					+ "D.DESCRIPTION, DP.DISTRIBUTIONPOINTNUMBER, DP.DESCRIPTION, P.CODE, SD.CODE, PNL.DELIVEREDAMOUNT from PACKINGNOTE PN" + FROM_CUSTOMER
					+ " join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
					+ "join STATUS S on S.STATUS_ID = PN.STATUS_ID join PACKINGNOTELINE PNL on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
					+ "join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID "
					+ "where BU.PLANT_ID = ? and S.CODE = ? and PN.EXPORTED = ? order by PN.NOTENUMBER, PNL.PACKINGSEQUENCE, P.CODE, SD.CODE");
			stmt.setObject(1, sc.getConditionForField("plant").value);
			stmt.setObject(2, sc.getConditionForField("statuscode").value);
			stmt.setString(3, yn(Boolean.TRUE.equals(sc.getConditionForField("exported").value)));
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				DTOPnl dto = new DTOPnl();
				dto.setNoteID(rs.getLong(index++));
				dto.setNoteNumber(rs.getLong(index++));
				dto.setProcessBuCode(rs.getString(index++));
				dto.setDeliveryDate(rs.getDate(index++));
				dto.setCustomerNumber(rs.getLong(index++));
				dto.setCustomerName(rs.getString(index++));
				dto.setDepartmentNumber(rs.getLong(index++));
				dto.setDepartmentDesc(rs.getString(index++));
				dto.setDistributionPointNumber(rs.getLong(index++));
				dto.setDistributionPointDesc(rs.getString(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setSizeDefinitionCode(rs.getString(index++));
				dto.setDeliveredAmount(rs.getLong(index++));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The notes of the distribution point delivered on or after the date that are new or in progress (status 10 or 20)
	 * and have a line of the product, size and finishing method.
	 */
	@Override
	public ArrayList<PackingNote> getNotesInProgressAfterDate(long distributionPointID, Date date, long productID, long sizeDefinitionID,
			long finishingMethodID) throws ServerArchipelException {
		return select(SELECT + " where PN.DISTRIBUTIONPOINT_ID = ? and PN.DELIVERYDATE >= ? and S.CODE in ('10', '20') and exists (select 1 "
				+ "from PACKINGNOTELINE PNL where PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID and PNL.PRODUCT_ID = ? and PNL.SIZEDEFINITION_ID = ? "
				+ "and PNL.FINISHINGMETHOD_ID = ?) order by PN.DELIVERYDATE, PN.NOTENUMBER", null, distributionPointID, date, productID, sizeDefinitionID,
				finishingMethodID);
	}

	/**
	 * The note of the number with its lines and, when asked, its containers; null when there is none. Its transport
	 * article comes with its descriptions; a note that no one parked has the parked-by employee of ID 0.
	 */
	@Override
	public PackingNote getPackingNoteForResource(long noteNumber, boolean loadContainers) throws ServerArchipelException {
		// Through the number, so with duplicate numbers the note of the highest ID.
		PackingNote pn = getPackingNoteByNumber(noteNumber);
		if (pn != null) {
			if (pn.getTransportArticle() != null) {
				genericLoad(pn.getTransportArticle());
			}
			if (pn.getParkedByEmployee() == null) {
				pn.setParkedByEmployee(new Employee(0));
			}
			pn.setAllPackingNoteLines(genericLoadAll(pn.getID(), PackingNoteLine.class));
			if (loadContainers) {
				pn.setAllPNContainers(genericLoadAll(pn.getID(), PackingNoteContainer.class));
			}
		}
		return pn;
	}

	/**
	 * The delivery day (date) and the route ("number description") of the note; null when there is no such note.
	 */
	@Override
	public ProcessPackingNoteResponse getPackingNoteDeliveryDetails(long packingNoteID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select PN.DELIVERYDATE, R.ROUTENUMBER, R.DESCRIPTION from PACKINGNOTE PN left outer join ROUTE R on R.ROUTE_ID = PN.ROUTE_ID "
					+ "where PN.PACKINGNOTE_ID = ?");
			stmt.setLong(1, packingNoteID);
			rs = stmt.executeQuery();
			// No such note gives null, not an empty response.
			if (!rs.next()) {
				return null;
			}
			ProcessPackingNoteResponse response = new ProcessPackingNoteResponse();
			response.setDeliveryDay(rs.getDate(1) != null ? rs.getDate(1).toString() : null);
			// The route is "number description", the number alone without description, and null
			// without route.
			response.setRoute(rs.getString(2) != null ? rs.getString(2) + (rs.getString(3) != null ? " " + rs.getString(3) : "") : null);
			return response;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// If the handler returns, the caller gets null as for a missing note.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Marks the note as in process at the workstation (lock) or at none, and returns the workstation (loaded).
	 */
	@Override
	public Workstation updateInProcessAtWorkstation(long packingNoteID, long workstationID, boolean lock) throws ServerArchipelException {
		// The workstation is loaded and returned also when the lock is cleared.
		executeSql("update PACKINGNOTE set INPROCESSATWORKSTATION_ID = ? where PACKINGNOTE_ID = ?", lock ? Long.valueOf(workstationID) : null, packingNoteID);
		return genericLoad(new Workstation(workstationID));
	}

	/**
	 * Takes the notes off the stop.
	 */
	@Override
	public void unlinkPNFromStop(long stopID) throws ServerArchipelException {
		executeSql("update PACKINGNOTE set STOP_ID = null where STOP_ID = ?", stopID);
	}

	// the customer's notes of the process business unit
	private static final String OF_CUSTOMER_AND_BU = SELECT + FROM_CUSTOMER + " where D.CUSTOMER_ID = ? and PN.PROCESSBUSINESSUNIT_ID = ?";

	/**
	 * The customer's notes of the business unit that are new or in progress.
	 */
	@Override
	public ArrayList getOutstandingNotes(long customerID, long businessUnitID) throws ServerArchipelException {
		return select(OF_CUSTOMER_AND_BU + " and S.CODE in ('10', '20') order by PN.DELIVERYDATE, PN.NOTENUMBER", null, customerID, businessUnitID);
	}

	/**
	 * The customer's completed notes of the business unit that no invoice holds.
	 */
	@Override
	public ArrayList getOutstandingNotInvoicedNotes(long customerID, long businessUnitID) throws ServerArchipelException {
		return select(OF_CUSTOMER_AND_BU + " and S.CODE = '30' and PN.INVOICEHEADER_ID is null order by PN.DELIVERYDATE, PN.NOTENUMBER", null, customerID,
				businessUnitID);
	}

	/**
	 * The new or in progress note (ID) of the distribution point, delivery point (when given), business units, delivery
	 * date and plant department, or -1.
	 */
	@Override
	public long getPackingNoteInProgress(long distributionPointID, long deliveryPointID, long processBusinessUnitID, Date deliveryDate, long plantDepartmentID,
			long internalBusinessUnitID) throws ServerArchipelException {
		return selectID("select min(PN.PACKINGNOTE_ID) from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID where PN.DISTRIBUTIONPOINT_ID = ? "
				+ "and (? <= 0 or PN.DELIVERYPOINT_ID = ?) and PN.PROCESSBUSINESSUNIT_ID = ? and PN.DELIVERYDATE = ? and PN.PLANTDEPARTMENT_ID = ? "
				+ "and (? <= 0 or PN.INTERNALPROCESSINGBU_ID = ?) and S.CODE in ('10', '20')", distributionPointID, deliveryPointID, deliveryPointID,
				processBusinessUnitID, deliveryDate, plantDepartmentID, internalBusinessUnitID, internalBusinessUnitID);
	}

	/**
	 * Gives the note's lines the exchange cart (its primary ID) as location.
	 */
	@Override
	public void updatePackingNoteForExchangeCart(long packingNoteID, String exchangeCartPrimaryID) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set LOCATION = ? where PACKINGNOTE_ID = ?", exchangeCartPrimaryID, packingNoteID);
	}

	/**
	 * Sets the employee of the notes.
	 */
	@Override
	public void updateEmployeeID(List<Long> packingNoteIDs, long employeeID) throws ServerArchipelException {
		for (Long packingNoteID : packingNoteIDs) {
			executeSql("update PACKINGNOTE set EMPLOYEE_ID = ? where PACKINGNOTE_ID = ?", employeeID, packingNoteID);
		}
	}

	/** The plant's notes that are not archived yet (PDFARCHIVED), with their business units and the customer of their distribution point. */
	@Override
	public ArrayList<PackingNote> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException {
		ArrayList<PackingNote> notes = select(SELECT + " where PN.PROCESSBUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) "
				+ "and coalesce(PN.PDFARCHIVED, 'N') = 'N' order by PN.NOTENUMBER", null, Long.valueOf(plantID));
		for (PackingNote pn : notes) {
			StatementHelper.loadReference(pn.getProcessBU());
			StatementHelper.loadReference(pn.getInvoiceBU());
			// The department is loaded only when loading the distribution point returned true, and
			// the customer only when the department's did.
			if (StatementHelper.loadReference(pn.getDistributionPoint()) && StatementHelper.loadReference(pn.getDistributionPoint().getDepartment()))
				StatementHelper.loadReference(pn.getDistributionPoint().getDepartment().getCustomer());
		}
		return notes;
	}

	@Override
	public ArrayList<PackingNote> getNotInvoicedNotesOfRouteControl(long routeControlID, long statusID) throws ServerArchipelException {
		ArrayList<PackingNote> notes = select(SELECT + " where PN.ROUTECONTROL_ID = ? and PN.STATUS_ID = ? and PN.INVOICEHEADER_ID is null "
				+ "order by PN.DELIVERYDATE, PN.NOTENUMBER", null, routeControlID, statusID);
		java.util.HashMap<Long, Long> customers = new java.util.HashMap<Long, Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// One query maps every note of the route control to its customer; notes without
			// distribution point or department are not in it and get a null customer.
			stmt = Transaction.getConnection().prepareStatement("select PN.PACKINGNOTE_ID, D.CUSTOMER_ID from PACKINGNOTE PN" + FROM_CUSTOMER
					+ " where PN.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			while (rs.next())
				customers.put(rs.getLong(1), rs.getLong(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (PackingNote pn : notes) {
			Long customerID = customers.get(pn.getID());
			pn.setCustomer(customerID != null ? new obvatia.bl.customer.Customer(customerID) : null);
			if (pn.getDistributionPoint() != null) {
				pn.setDistributionPoint(genericLoad(pn.getDistributionPoint()));
			}
			pn.setAllPackingNoteLines(genericLoadAll(pn.getID(), PackingNoteLine.class));
		}
		return notes;
	}

	@Override
	public List<PackingNote> getNotAssignedDelNotes(RouteControl routeControl, long customerID, boolean fillStop) throws ServerArchipelException {
		// The route control ID is bound three times and the customer twice, in the order of the
		// placeholders.
		List<PackingNote> notes = select(SELECT + FROM_CUSTOMER + " where PN.ROUTE_ID = (select RC.ROUTE_ID from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ?) "
				+ "and PN.DELIVERYDATE = (select RC.DRIVINGDATE from ROUTECONTROL RC where RC.ROUTECONTROL_ID = ?) and (PN.ROUTECONTROL_ID is null "
				+ "or PN.ROUTECONTROL_ID = ?) and PN.INVOICEHEADER_ID is null and S.CODE <> '40' and (? <= 0 or D.CUSTOMER_ID = ?) order by PN.PACKINGNOTE_ID",
				null, routeControl.getID(), routeControl.getID(), routeControl.getID(), customerID, customerID);
		for (PackingNote pn : notes) {
			// The distribution point is never null here: FROM_CUSTOMER joins it. One query per
			// note.
			Customer customer = new Customer(selectID("select D.CUSTOMER_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
					+ "where DP.DISTRIBUTIONPOINT_ID = ?", pn.getDistributionPoint().getID()));
			pn.setCustomer(customer);
			if (pn.getDeliveryPoint() != null) {
				// The delivery point gets the same customer object as the note.
				pn.getDeliveryPoint().setCustomer(customer);
			}
			if (fillStop && pn.getStop() == null) {
				// min always yields one row; with no stop it is NULL, giving -1, which like 0
				// leaves the note without a stop.
				long stopID = selectID("select min(S.STOP_ID) from STOP S where S.ROUTECONTROL_ID = ? and S.CUSTOMER_LINK_ID = ?", routeControl.getID(),
						customer.getID());
				pn.setStop(stopID > 0 ? new Stop(stopID) : null);
			}
		}
		return notes;
	}

	@Override
	public void unlinkInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
		// Lines and notes of the invoice header are both freed, and the notes' invoice status goes
		// back to 0.
		executeSql("update PACKINGNOTELINE set INVOICEHEADER_ID = null where INVOICEHEADER_ID = ?", invoiceHeaderID);
		executeSql("update PACKINGNOTE set INVOICEHEADER_ID = null, INVOICESTATUS = 0 where INVOICEHEADER_ID = ?", invoiceHeaderID);
	}

	// the notes that the truck load assistant identifies a route by: note, number, route control, status code, driving date
	private static final String TLA_SELECT = "select PN.PACKINGNOTE_ID, PN.NOTENUMBER, coalesce(PN.ROUTECONTROL_ID, -1), S.CODE, RC.DRIVINGDATE from PACKINGNOTE PN "
			+ "left join STATUS S on S.STATUS_ID = PN.STATUS_ID left join ROUTECONTROL RC on RC.ROUTECONTROL_ID = PN.ROUTECONTROL_ID ";

	/**
	 * The last note (highest number) packed in the container, as the truck load assistant reads it; null when there is none.
	 */
	@Override
	public TLAPackingNoteDTO getPackingNoteByContainerIDForTLA(long containerID) throws ServerArchipelException {
		// Highest number first; only the first row is read.
		return tlaPackingNote(TLA_SELECT + "where PN.PACKINGNOTE_ID in (select PNC.PACKINGNOTE_ID from PACKINGNOTECONTAINER PNC where PNC.CONTAINER_ID = ?) "
				+ "order by PN.NOTENUMBER desc", containerID);
	}

	/**
	 * The note of the number as the truck load assistant reads it; null when there is none.
	 */
	@Override
	public TLAPackingNoteDTO getPackingNoteByNumberForTLA(long noteNumber) throws ServerArchipelException {
		return tlaPackingNote(TLA_SELECT + "where PN.NOTENUMBER = ?", noteNumber);
	}

	private TLAPackingNoteDTO tlaPackingNote(String sql, Object value) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setObject(1, value);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			TLAPackingNoteDTO dto = new TLAPackingNoteDTO();
			dto.setPackingNoteID(rs.getLong(1));
			dto.setNoteNumber(rs.getLong(2));
			dto.setRouteControlID(rs.getLong(3));
			// A note without a status gets an empty code instead of null.
			dto.setStatusCode(rs.getString(4) == null ? "" : rs.getString(4));
			dto.setDrivingDate(rs.getDate(5));
			return dto;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Whether a note of the customer's stop on the route control is still new (status 10) or in progress (20).
	 */
	@Override
	public boolean arePackingNotesNewOrInProgressForCustomerOnRouteControl(long stopNumber, long customerID, long routeControlID) throws ServerArchipelException {
		return selectID("select PN.PACKINGNOTE_ID from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where PN.ROUTECONTROL_ID = ? and PN.STOPNUMBER = ? and D.CUSTOMER_ID = ? and S.CODE in ('10', '20')", routeControlID, stopNumber,
				customerID) > -1;
	}

	/**
	 * What the route control delivers to the customer: with containers, the containers that its notes are packed in, by
	 * container type; else its notes.
	 */
	@Override
	public List<TLAContainerDeliveryDTO> getContainerDetailsForTLA(long routeControlID, long customerID, boolean containers) throws ServerArchipelException {
		String of = "from PACKINGNOTE PN join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID ";
		// With containers, one row per container type with the number of distinct containers (a
		// container without type gives a row with NULL code). Otherwise one aggregate row, which
		// having drops when the count is 0, leaving an empty list.
		String sql = containers
				? "select CT.CODE, count(distinct C.CONTAINER_ID) " + of + "join PACKINGNOTECONTAINER PNC on PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
						+ "join CONTAINER C on C.CONTAINER_ID = PNC.CONTAINER_ID left join CONTAINERTYPE CT on CT.CONTAINERTYPE_ID = C.CONTAINERTYPE_ID "
						+ "where PN.ROUTECONTROL_ID = ? and D.CUSTOMER_ID = ? group by CT.CODE order by CT.CODE"
				: "select 'Packing notes', count(*) " + of + "where PN.ROUTECONTROL_ID = ? and D.CUSTOMER_ID = ? having count(*) > 0";
		List<TLAContainerDeliveryDTO> list = new ArrayList<TLAContainerDeliveryDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, routeControlID);
			stmt.setLong(2, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				TLAContainerDeliveryDTO dto = new TLAContainerDeliveryDTO();
				dto.setContainerDescription(rs.getString(1));
				dto.setTotal(rs.getInt(2));
				list.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * Marks the truck loading of the route control's notes packed in the container as started now, when every other
	 * container of theirs is loaded already (stay 61): the container was the last one that they waited for.
	 */
	@Override
	public void updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(long containerID, long routeControlID) throws ServerArchipelException {
		// The update has no alias, so PACKINGNOTE.PACKINGNOTE_ID refers to the row being updated.
		// A container without a stay counts as not loaded. The container is bound twice: for the
		// notes packed in it and to leave it out of the other containers.
		executeSql("update PACKINGNOTE set TRUCKLOADTIMESTAMP = ? where ROUTECONTROL_ID = ? and TRUCKLOADTIMESTAMP is null and PACKINGNOTE_ID in "
				+ "(select PNC.PACKINGNOTE_ID from PACKINGNOTECONTAINER PNC where PNC.CONTAINER_ID = ?) and not exists (select 1 from PACKINGNOTECONTAINER PNC2 "
				+ "join CONTAINER C on C.CONTAINER_ID = PNC2.CONTAINER_ID left join STAY ST on ST.STAY_ID = C.STAY_ID where PNC2.PACKINGNOTE_ID = PACKINGNOTE.PACKINGNOTE_ID "
				+ "and PNC2.CONTAINER_ID <> ? and coalesce(ST.STAYNR, 0) <> 61)", new Timestamp(System.currentTimeMillis()), routeControlID, containerID,
				containerID);
	}

	/**
	 * The notes of the packing department still to pack (new, 10, or in progress, 20), the earliest delivery date first
	 * and then by number, with their customer and the description of their status in the language.
	 */
	@Override
	public DTOPriorityListResponse getPackingPriorityList(long plantDepartmentID, long languageID) throws ServerArchipelException {
		DTOPriorityListResponse response = new DTOPriorityListResponse();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The status code stands in when the status has no description in the language; left
			// joins keep notes without customer, with a NULL name.
			stmt = Transaction.getConnection().prepareStatement("select PN.NOTENUMBER, PN.DELIVERYDATE, C.NAME, coalesce(SD.DESCRIPTION, S.CODE) "
					+ "from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID left join STATUS_DESC SD on SD.STATUS_ID = S.STATUS_ID and SD.LANGUAGE_ID = ? "
					+ "left join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID left join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
					+ "left join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID where PN.PLANTDEPARTMENT_ID = ? and S.CODE in ('10', '20') "
					+ "order by PN.DELIVERYDATE, PN.NOTENUMBER");
			stmt.setLong(1, languageID);
			stmt.setLong(2, plantDepartmentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				response.getPackingNotes().add(new DTOPriorityListResponse.PriorityListEntry(rs.getLong(1), rs.getDate(2), rs.getString(3), rs.getString(4)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return response;
	}

	@Override
	public ArrayList<PackingNote> getPackingNotesForTransportCost(ArrayList<Long> workOrderIDs, java.sql.Date startDate, java.sql.Date endDate)
			throws ServerArchipelException {
		ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
		// An empty list returns at once, as "in ()" is not valid SQL.
		if (workOrderIDs == null || workOrderIDs.isEmpty()) {
			return notes;
		}
		// Parameters in placeholder order: the work order IDs first, then the dates in the order
		// that their conditions are appended.
		List<Object> params = new ArrayList<Object>(workOrderIDs);
		StringBuilder sql = new StringBuilder("select distinct PN.PACKINGNOTE_ID, PN.NOTENUMBER, PN.DELIVERYDATE, PNL.WORKORDER_ID from PACKINGNOTE PN "
				+ "join PACKINGNOTELINE PNL on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID where PNL.WORKORDER_ID in (" + getParams(workOrderIDs.size()) + ")");
		if (startDate != null) {
			sql.append(" and PN.DELIVERYDATE >= ?");
			params.add(startDate);
		}
		if (endDate != null) {
			sql.append(" and PN.DELIVERYDATE <= ?");
			params.add(endDate);
		}
		sql.append(" order by PN.DELIVERYDATE, PN.NOTENUMBER, PNL.WORKORDER_ID");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackingNote note = new PackingNote(rs.getLong(1));
				note.setNoteNumber(rs.getLong(2));
				note.setDeliveryDate(rs.getDate(3));
				note.setSalesNote(new WorkOrder(rs.getLong(4)));
				notes.add(note);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return notes;
	}

	@Override
	public ArrayList<Long> getSalesNoteIDs(List<Long> packingNoteIDs) throws ServerArchipelException {
		ArrayList<Long> ids = new ArrayList<Long>();
		// An empty list returns at once, as "in ()" is not valid SQL.
		if (packingNoteIDs == null || packingNoteIDs.isEmpty()) {
			return ids;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct WORKORDER_ID from PACKINGNOTELINE where WORKORDER_ID is not null "
					+ "and PACKINGNOTE_ID in (" + getParams(packingNoteIDs.size()) + ") order by 1");
			for (int i = 0; i < packingNoteIDs.size(); i++) {
				stmt.setLong(i + 1, packingNoteIDs.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	/**
	 * The note of the number that the packing assistant scans: its status code, plant department, time stamp and
	 * packer; null when no note has the number.
	 */
	@Override
	public PAPackingNScanResponseDTO getPackingNoteInfoForScanPA(String noteNumber) throws ServerArchipelException {
		return queryOne("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, S.CODE, PN.PLANTDEPARTMENT_ID, PN.TIMESTAMP, E.NAME from PACKINGNOTE PN "
				+ "left outer join STATUS S on S.STATUS_ID = PN.STATUS_ID left outer join EMPLOYEE E on E.EMPLOYEE_ID = PN.EMPLOYEE_ID "
				+ "where to_char(PN.NOTENUMBER) = ?", rs -> {
					PAPackingNScanResponseDTO dto = new PAPackingNScanResponseDTO();
					dto.setPackingNoteID(rs.getLong(1));
					dto.setNoteNumber(rs.getLong(2));
					dto.setStatus(rs.getString(3));
					dto.setPlantDepartmentID(rs.getLong(4));
					dto.setDnTimestamp(rs.getTimestamp(5));
					dto.setEmployeeName(rs.getString(6));
					return dto;
				}, noteNumber);
	}

	/**
	 * The note of the number as the packing assistant shows it, with its customer, route, stop, remark, packer,
	 * parker and lines; the date shown is the production date when dayToShow is 1, else the delivery date. Null when
	 * no note has the number.
	 */
	@Override
	public PAPackingNoteDTO getPackingNoteInfoForPASA(long noteNumber, int dayToShow) throws ServerArchipelException {
		PAPackingNoteDTO note = queryOne("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, S.CODE, C.CUSTOMERNUMBER, C.NAME, R.ROUTENUMBER, PN.STOPNUMBER, "
				+ "PN.DELIVERYDATE, PN.PRODUCTIONDATE, PN.PNREMARK, PN.EMPLOYEE_ID, PN.PARKEDBYEMPLOYEE_ID from PACKINGNOTE PN "
				+ "left outer join STATUS S on S.STATUS_ID = PN.STATUS_ID left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
				+ "left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID left outer join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID "
				+ "left outer join ROUTECONTROL RC on RC.ROUTECONTROL_ID = PN.ROUTECONTROL_ID left outer join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID "
				+ "where PN.NOTENUMBER = ?", rs -> {
					PAPackingNoteDTO dto = new PAPackingNoteDTO();
					dto.setId(rs.getLong(1));
					dto.setNoteNumber(rs.getLong(2));
					dto.setStatus(rs.getString(3));
					dto.setCustomerNumber(rs.getLong(4));
					dto.setCustomerName(rs.getString(5));
					dto.setRouteNumber(rs.getInt(6));
					dto.setStopNumber(rs.getInt(7));
					// Column 9 is the production date, 8 the delivery date.
					dto.setDate(dayToShow == 1 ? rs.getDate(9) : rs.getDate(8));
					dto.setRemark(rs.getString(10));
					// A NULL employee or parker reads as 0.
					dto.setEmployeeId(rs.getLong(11));
					dto.setParkedByEmployeeId(rs.getLong(12));
					return dto;
				}, noteNumber);
		if (note != null) {
			note.setPackingNoteLines(queryList("select PNL.PACKINGNOTELINE_ID, PN.PACKINGNOTE_ID, PN.NOTENUMBER, PN.DELIVERYDATE, D.CUSTOMER_ID, PNL.PRODUCT_ID, "
					+ "PNL.SIZEDEFINITION_ID, PNL.FINISHINGMETHOD_ID, PNL.TOBEDELIVEREDAMOUNT, PNL.DELIVEREDAMOUNT from PACKINGNOTELINE PNL "
					+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
					+ "left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where PNL.PACKINGNOTE_ID = ? "
					+ "order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", rs -> {
						PAPackingNoteLineDTO line = new PAPackingNoteLineDTO();
						line.setPackingNoteLineID(rs.getLong(1));
						line.setPackingNoteID(rs.getLong(2));
						line.setNoteNumber(rs.getLong(3));
						line.setDeliveryDate(rs.getDate(4));
						line.setCustomerID(rs.getLong(5));
						line.setProductID(rs.getLong(6));
						line.setSizeDefinitionID(rs.getLong(7));
						line.setFinishingMethodID(rs.getLong(8));
						line.setToBeDeliveredAmount(rs.getInt(9));
						line.setDeliveredAmount(rs.getInt(10));
						return line;
					}, note.getId()));
		}
		return note;
	}

	/**
	 * Parks the note by the employee of the DTO, or takes it out of the park (-999).
	 */
	@Override
	public void updatePackingNoteParkedBy(PAPackingNoteDTO pn) throws ServerArchipelException {
		updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", pn.getId(), pn.getParkedByEmployeeId() == -999 ? null : Long.valueOf(pn.getParkedByEmployeeId()),
				Types.NUMERIC);
	}

	/**
	 * The delivery dates of the new and in progress notes of the plant department, with how many notes each.
	 */
	@Override
	public List<PADeliveryDayDTO> getDeliveryDaysForPA(long plantDepartmentID) throws ServerArchipelException {
		return queryList("select PN.DELIVERYDATE, count(*) from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "where PN.PLANTDEPARTMENT_ID = ? and S.CODE in ('10', '20') group by PN.DELIVERYDATE order by PN.DELIVERYDATE", rs -> {
					PADeliveryDayDTO day = new PADeliveryDayDTO();
					day.setDeliveryDate(rs.getDate(1));
					day.setNumberOfPackingNotes(rs.getInt(2));
					return day;
				}, plantDepartmentID);
	}

	/**
	 * The next note of the route control (and its plant department, when one is given) for the employee of the user:
	 * a new note, or one in progress with him, that nobody else parked; by stop number, the last stop first when
	 * packOrder is 1. A DTO without note (number 0) when all are packed.
	 */
	@Override
	public PAPackingNoteDTO getNextPackingNoteForPA(PARouteControlDTO routeControl, PASystemUserDTO systemUser, int packOrder) throws ServerArchipelException {
		long employeeID = systemUser.getEmployeeID();
		// A plant department of 0 selects all, so it is bound twice, as is the employee: once for
		// the in progress notes, once for the parker. Ties on stop number go by note number; only
		// the first row is taken.
		PAPackingNoteDTO note = queryOne("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, S.CODE, PN.STOPNUMBER from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "where PN.ROUTECONTROL_ID = ? and (? = 0 or PN.PLANTDEPARTMENT_ID = ?) and (S.CODE = '10' or (S.CODE = '20' and PN.EMPLOYEE_ID = ?)) "
				+ "and (PN.PARKEDBYEMPLOYEE_ID is null or PN.PARKEDBYEMPLOYEE_ID = ?) order by PN.STOPNUMBER" + (packOrder == 1 ? " desc" : "")
				+ ", PN.NOTENUMBER", rs -> {
					PAPackingNoteDTO dto = new PAPackingNoteDTO();
					dto.setId(rs.getLong(1));
					dto.setNoteNumber(rs.getLong(2));
					dto.setStatus(rs.getString(3));
					dto.setStopNumber(rs.getInt(4));
					return dto;
				}, routeControl.getRouteControlID(), routeControl.getPlantDepartmentID(), routeControl.getPlantDepartmentID(), employeeID, employeeID);
		// An empty DTO, not null, tells the caller that all is packed.
		return note == null ? new PAPackingNoteDTO() : note;
	}
}
