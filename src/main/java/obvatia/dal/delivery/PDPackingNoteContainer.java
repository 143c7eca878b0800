package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.CurtainOutscanInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.ra.TransportItemDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTECONTAINER rows: the containers (and their weights) that a packing note is packed
 * in, numbered per note by SEQUENCENUMBER. Scanned curtains are also recorded on the note in these rows
 * (UNIQUECURTAIN_ID, CURTAINSCANTIMESTAMP); such a row is not a container and is left out of the container counts.
 * A packing note counts as processed with status code 30 (STATUS of type PN).
 */
@Repository
public final class PDPackingNoteContainer extends PDPOChild<PackingNoteContainer> implements IPDPackingNoteContainer {

	/**
	 * The order here is the binding order of bindValues and the reading order of read, with the ID
	 * first. Change all three together.
	 */
	private static final String COLUMNS = "PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINER_ID, CONTAINERTYPE_ID, SEQUENCENUMBER, GROSSWEIGHT, "
			+ "TAREWEIGHT, SOILPORTION, WEIGHTDECIMALS, WEIGHINGCATEGORY_ID, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Counts the names in COLUMNS (12), so CREATE gets one placeholder per column and stays in
	 * step when a column is added.
	 */
	private static final int COLUMN_COUNT = COLUMNS.split(",").length;

	/**
	 * Prefixes every column after the first with "PNC." and relies on the exact ", " separator in
	 * COLUMNS. The first column gets its prefix from the literal.
	 */
	private static final String SELECT = "select PNC." + COLUMNS.replace(", ", ", PNC.") + " from PACKINGNOTECONTAINER PNC";

	// the rows that are containers of the note, not scanned curtains
	private static final String CONTAINERS_OF_NOTE = " where PNC.PACKINGNOTE_ID = ? and PNC.UNIQUECURTAIN_ID is null";

	public PDPackingNoteContainer() {
		CREATE = "insert into PACKINGNOTECONTAINER (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + " where PNC.PACKINGNOTECONTAINER_ID = ?";
		// Drops the ID column and turns each following comma into " = ?,". For example,
		// "PACKINGNOTE_ID, CONTAINER_ID" becomes "PACKINGNOTE_ID = ?, CONTAINER_ID", and the final
		// " = ?" closes the last column. This gives 11 set values, with the ID as parameter 12.
		STORE = "update PACKINGNOTECONTAINER set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where PACKINGNOTECONTAINER_ID = ?";
		REMOVE = "delete from PACKINGNOTECONTAINER where PACKINGNOTECONTAINER_ID = ?";
		REMOVE_ALL = "delete from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PACKINGNOTECONTAINER where PACKINGNOTECONTAINER_ID = ? for update";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PackingNoteContainer po, long sysUserID) throws Exception {
		// The ID is set on the object before binding, so the caller sees the ID of the inserted
		// row.
		long id = getTableNextID(Transaction.getConnection(), "PACKINGNOTECONTAINER");
		po.setID(id);
		po.setPackingNoteID(parentID);
		stmt.setLong(1, id);
		// Parameter 1 is the ID, so the other columns start at 2.
		bindValues(stmt, 2, parentID, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PackingNoteContainer po, long sysUserID) throws Exception {
		// The set clause has no ID, so binding starts at 1 and the returned index (12) is the
		// where-clause parameter.
		int index = bindValues(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the row is gone; this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns of COLUMNS after the ID, in their order
	private static int bindValues(PreparedStatement stmt, int index, long packingNoteID, PackingNoteContainer po, long sysUserID) throws SQLException {
		stmt.setLong(index++, packingNoteID);
		setLink(stmt, index++, po.getContainer());
		setLink(stmt, index++, po.getContainerType());
		stmt.setShort(index++, po.getSequenceNumber());
		stmt.setDouble(index++, po.getGrossWeight());
		stmt.setDouble(index++, po.getTareWeight());
		stmt.setInt(index++, po.getSoilPortion());
		stmt.setShort(index++, po.getWeightDecimals());
		setLink(stmt, index++, po.getWeighingCategory());
		stmt.setLong(index++, sysUserID);
		// Every bind takes a fresh time and also sets it on the object, so the object matches the
		// stored row.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		po.setTimestamp(now);
		stmt.setTimestamp(index++, now);
		return index;
	}

	private static void setLink(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing reference or one with an ID of 0 or below is stored as NULL, never as a
		// number.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((PackingNoteContainer) po).getPackingNoteID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		PackingNoteContainer pnc = (PackingNoteContainer) po;
		return "Packing note container " + pnc.getSequenceNumber() + " of packing note " + pnc.getPackingNoteID();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PackingNoteContainer po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order, into the object
	private static PackingNoteContainer read(ResultSet rs, PackingNoteContainer po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setPackingNoteID(rs.getLong(index++));
		// getLong returns 0 for a NULL column, so wasNull tells a missing link from ID 0. A NULL
		// link reads back as a null reference, the counterpart of setLink.
		long containerID = rs.getLong(index++);
		po.setContainer(rs.wasNull() ? null : new Container(containerID));
		long containerTypeID = rs.getLong(index++);
		po.setContainerType(rs.wasNull() ? null : new ContainerType(containerTypeID));
		po.setSequenceNumber(rs.getShort(index++));
		po.setGrossWeight(rs.getDouble(index++));
		po.setTareWeight(rs.getDouble(index++));
		po.setSoilPortion(rs.getInt(index++));
		po.setWeightDecimals(rs.getShort(index++));
		long weighingCategoryID = rs.getLong(index++);
		po.setWeighingCategory(rs.wasNull() ? null : new WeighingCategory(weighingCategoryID));
		// The system user is read back here, but the one written comes from the sysUserID
		// parameter, not from the object.
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	// the rows that the statement (on SELECT's columns) selects
	private ArrayList<PackingNoteContainer> select(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			StatementHelper.bind(stmt, 1, values);
			rs = stmt.executeQuery();
			// Shallow read: the callers that need the container and type load them afterwards.
			return getPackingNoteContainersFromRs(rs, false);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when handle returns instead of throwing; the caller then gets an empty
		// list.
		return new ArrayList<PackingNoteContainer>();
	}

	/** The containers and scanned curtains of the note, by sequence number, each with its container and container type loaded. */
	@Override
	public List<PackingNoteContainer> loadAll(long parentID) throws ServerArchipelException {
		// The ID breaks ties between equal sequence numbers, so the order is stable.
		ArrayList<PackingNoteContainer> containers = select(SELECT + " where PNC.PACKINGNOTE_ID = ? order by PNC.SEQUENCENUMBER, PNC.PACKINGNOTECONTAINER_ID",
				parentID);
		for (PackingNoteContainer pnc : containers) {
			loadReferences(pnc);
		}
		return containers;
	}

	/** The number of containers recorded on the note (scanned curtains not counted). */
	@Override
	public int getNumberOfContainersPerDeliveryNote(long deliveryNoteId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER PNC" + CONTAINERS_OF_NOTE, deliveryNoteId);
	}

	/** The number of containers recorded on the note, 1 when it has none (a note is at least one piece to print). */
	@Override
	public int getNumberOfContainersPerDeliveryNoteWithDefault_1(long deliveryNoteId) throws ServerArchipelException {
		int containers = getNumberOfContainersPerDeliveryNote(deliveryNoteId);
		// For example, 0 containers gives 1 and 3 gives 3.
		return containers > 0 ? containers : 1;
	}

	/**
	 * The containers of the note to print on an ASCII delivery note: the one container row given (when above 0), else all
	 * of them, each with its container and container type loaded.
	 */
	@Override
	public ArrayList getDeliveryNoteContainersForAsciiPrinting(long packingNote_id, long deliveryNoteContainer_id) throws ServerArchipelException {
		// The row ID is bound twice, once for the "? <= 0" test and once for the match, so the
		// three values must follow the three placeholders. For example, 0 lets every container row
		// of the note through, while 57 keeps only row 57.
		ArrayList<PackingNoteContainer> containers = select(SELECT + CONTAINERS_OF_NOTE + " and (? <= 0 or PNC.PACKINGNOTECONTAINER_ID = ?) "
				+ "order by PNC.SEQUENCENUMBER", packingNote_id, deliveryNoteContainer_id, deliveryNoteContainer_id);
		for (PackingNoteContainer pnc : containers) {
			loadReferences(pnc);
		}
		return containers;
	}

	// loads the container and the container type that the row names
	private void loadReferences(PackingNoteContainer pnc) throws ServerArchipelException {
		// Links stored as NULL stay null and are not loaded.
		if (pnc.getContainer() != null) {
			pnc.setContainer(genericLoad(pnc.getContainer()));
		}
		if (pnc.getContainerType() != null) {
			pnc.setContainerType(genericLoad(pnc.getContainerType()));
		}
	}

	/**
	 * The rows of the caller's result set (SELECT's columns, in their order); deep also loads each row's container and
	 * container type. The caller closes the result set.
	 */
	@Override
	public ArrayList getPackingNoteContainersFromRs(ResultSet rs, boolean deep) throws SQLException, ServerArchipelException {
		ArrayList<PackingNoteContainer> containers = new ArrayList<PackingNoteContainer>();
		// Reads from the result set's current position to its end.
		while (rs.next()) {
			PackingNoteContainer pnc = read(rs, new PackingNoteContainer());
			if (deep) {
				loadReferences(pnc);
			}
			containers.add(pnc);
		}
		return containers;
	}

	/** One above the highest sequence number of the note's rows, 1 for a note without rows. */
	@Override
	public short getNextAvailableSequenceNrForPackingNote(long packingNote_id) throws ServerArchipelException {
		// Curtain rows count too, so sequence numbers stay unique across every row of the note. A
		// note without rows gives 0 + 1 = 1. A maximum of 32767 gives -32768 after the cast to
		// short.
		return (short) (StatementHelper.longValue(0, "select NVL(max(SEQUENCENUMBER), 0) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ?", packingNote_id) + 1);
	}

	/** Inserts the row alone (no actions before or after the create) and returns its ID. */
	@Override
	public long onlyCreate(PackingNoteContainer ps) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(CREATE);
			return create(stmt, ps.getPackingNoteID(), ps, getSysUserID());
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, getErrorMessage(ps));
		} finally {
			DbUtils.close(stmt);
		}
		// Reached only when handle returns instead of throwing.
		return -1;
	}

	/** Whether the container is recorded on a processed note (status 30). */
	@Override
	public boolean existsProcessedPackingNoteContainer(long container_id) throws ServerArchipelException {
		// The status code is compared as text.
		return StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
				+ "join STATUS S on S.STATUS_ID = PN.STATUS_ID where PNC.CONTAINER_ID = ? and S.CODE = '30'", container_id) > 0;
	}

	/** The notes not processed or cancelled yet (status 10 or 20) that the container was scanned onto, by note number. */
	@Override
	public ArrayList<PackingNote> getScannedPackingNoteForContainer(long containerId) throws ServerArchipelException {
		ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The IDs are collected first and the notes are loaded only after the result set and
		// statement are closed, so no load runs while this cursor is open.
		List<Long> ids = new ArrayList<Long>();
		try {
			// A container can appear in several rows of one note; distinct lists each note once.
			stmt = con.prepareStatement("select distinct PN.PACKINGNOTE_ID, PN.NOTENUMBER from PACKINGNOTECONTAINER PNC "
					+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID join STATUS S on S.STATUS_ID = PN.STATUS_ID "
					+ "where PNC.CONTAINER_ID = ? and S.CODE in ('10', '20') order by PN.NOTENUMBER");
			stmt.setLong(1, containerId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (Long id : ids) {
			notes.add(genericLoad(new PackingNote(id)));
		}
		return notes;
	}

	/** Takes the container off the note. */
	@Override
	public void disconnectContainerFromDN(long containerId, long packingNoteId) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTECONTAINER where CONTAINER_ID = ? and PACKINGNOTE_ID = ?", containerId, packingNoteId);
	}

	/** The containers recorded on the notes of the stop, by note number and sequence number. */
	@Override
	public ArrayList<TransportItemDTO> getPackingNoteContainersForStop(long stopId) throws ServerArchipelException {
		ArrayList<TransportItemDTO> items = new ArrayList<TransportItemDTO>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join with CONTAINER leaves out rows without a container.
			stmt = con.prepareStatement("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, C.CONTAINER_ID, C.PRIMARYID, PNC.SEQUENCENUMBER "
					+ "from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
					+ "join CONTAINER C on C.CONTAINER_ID = PNC.CONTAINER_ID where PN.STOP_ID = ? order by PN.NOTENUMBER, PNC.SEQUENCENUMBER");
			stmt.setLong(1, stopId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				TransportItemDTO item = new TransportItemDTO();
				item.setPackingNoteID(rs.getLong(1));
				item.setNoteNumber(rs.getLong(2));
				item.setContainerID(rs.getLong(3));
				item.setPrimaryID(rs.getString(4));
				item.setSequenceNumber(rs.getShort(5));
				items.add(item);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return items;
	}

	@Override
	public boolean existsPackingNoteContainerForPN(long packingNoteId, long containerId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and CONTAINER_ID = ?", packingNoteId, containerId) > 0;
	}

	/**
	 * The bag labels counted as colli of the note: its rows without a container or a curtain (packed pieces that carry
	 * only a label).
	 */
	@Override
	public int getNrOfBaglabelsColiForPackingNote(long packingNoteId) throws ServerArchipelException {
		// Rows with neither a container nor a curtain.
		return (int) StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER PNC" + CONTAINERS_OF_NOTE + " and PNC.CONTAINER_ID is null",
				packingNoteId);
	}

	/** The note's first container row (lowest sequence number), or null when it has none. */
	@Override
	public PackingNoteContainer getPackingNoteContainerFromPN(long packingNoteId) throws ServerArchipelException {
		// The ID breaks ties between equal sequence numbers, so "first" is the same row on every
		// call.
		ArrayList<PackingNoteContainer> containers = select(SELECT + CONTAINERS_OF_NOTE + " order by PNC.SEQUENCENUMBER, PNC.PACKINGNOTECONTAINER_ID",
				packingNoteId);
		return containers.isEmpty() ? null : containers.get(0);
	}

	/**
	 * Moves the rows of the old container to the new one. Both callers (ExchangeCartsProcessing) pass the exchange cart as
	 * the third value, so it limits the move to the notes packed in that exchange cart (PACKINGNOTEEXCHANGECART).
	 */
	@Override
	public void updatePackingNoteContainerForReplacement(long oldContainerId, long newContainerId, long packingNoteId) throws ServerArchipelException {
		// Bound in the order new container, now, old container, exchange cart. SYSTEMUSER_ID is
		// left as it was.
		executeSql("update PACKINGNOTECONTAINER set CONTAINER_ID = ?, TIMESTAMP = ? where CONTAINER_ID = ? and PACKINGNOTE_ID in "
				+ "(select PNEC.PACKINGNOTE_ID from PACKINGNOTEEXCHANGECART PNEC where PNEC.EXCHANGECART_ID = ?)", newContainerId,
				new Timestamp(System.currentTimeMillis()), oldContainerId, packingNoteId);
	}

	/** The number of containers of the note of the number (the Packing Assistant sends it as text); 0 for an unknown number. */
	@Override
	public PANumberOfContainersDTO getNumberOfContainersForPackingNote(String pn) throws ServerArchipelException {
		PANumberOfContainersDTO dto = new PANumberOfContainersDTO();
		// NOTENUMBER is compared as text, so the number is trimmed first; " 123 " matches note
		// 123. A null number matches no note and the count is 0.
		dto.setNumberOfContainers((int) StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER PNC join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNC.PACKINGNOTE_ID "
				+ "where to_char(PN.NOTENUMBER) = ? and PNC.CONTAINER_ID is not null", pn == null ? null : pn.trim()));
		return dto;
	}

	/**
	 * Removes the container rows of the cancelled note. The caller (DeliveryNoteCanceller) passes the note number and the
	 * business unit that processes the note, so these pick the note.
	 */
	@Override
	public void deletePNContainerForCancelPackingNote(long packingNote_id, long container_id) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTECONTAINER where PACKINGNOTE_ID in (select PN.PACKINGNOTE_ID from PACKINGNOTE PN where PN.NOTENUMBER = ? "
				+ "and PN.PROCESSBUSINESSUNIT_ID = ?)", packingNote_id, container_id);
	}

	/**
	 * Removes the rows of the cancelled note that a scan made (its scanned curtains), before the note's delivery scans go.
	 */
	@Override
	public void deletePNContainerDSForCancelPackingNote(long packingNote_id) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and UNIQUECURTAIN_ID is not null", packingNote_id);
	}

	/**
	 * Takes the container off every note of the route control. The caller (TruckLoadAssistantMobileWS) passes the route
	 * control first and the container second, so they are read in that order.
	 */
	@Override
	public void disconnectContainerFromAllDNFromARouteControl(long container_id, long routeControlId) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTECONTAINER where CONTAINER_ID = ? and PACKINGNOTE_ID in (select PN.PACKINGNOTE_ID from PACKINGNOTE PN "
				+ "where PN.ROUTECONTROL_ID = ?)", routeControlId, container_id);
	}

	/** The curtains scanned out on the note, in the order of scanning. */
	@Override
	public List<CurtainOutscanInfo> getCurtainOutscans(long packingNoteId) throws ServerArchipelException {
		List<CurtainOutscanInfo> outscans = new ArrayList<CurtainOutscanInfo>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, UNIQUECURTAIN_ID, CURTAINSCANTIMESTAMP from PACKINGNOTECONTAINER "
					+ "where PACKINGNOTE_ID = ? and UNIQUECURTAIN_ID is not null order by CURTAINSCANTIMESTAMP, PACKINGNOTECONTAINER_ID");
			stmt.setLong(1, packingNoteId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The where clause keeps UNIQUECURTAIN_ID from being NULL here.
				CurtainOutscanInfo info = new CurtainOutscanInfo(rs.getLong(1));
				info.setPackingNoteID(rs.getLong(2));
				info.setUniqueCurtainID(rs.getLong(3));
				info.setScanTimestamp(rs.getTimestamp(4));
				outscans.add(info);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return outscans;
	}

	@Override
	public boolean isCurtainAlreadyScannedOnPackingNote(long packingNoteId, long scanUniqueCurtainId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and UNIQUECURTAIN_ID = ?", packingNoteId,
				scanUniqueCurtainId) > 0;
	}

	@Override
	public void deletePackingNoteContainerForPackingNoteAndCurtain(long packingNoteId, long curtainId) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and UNIQUECURTAIN_ID = ?", packingNoteId, curtainId);
	}

	@Override
	public boolean existsCurtainsOnPackingnote(long packingNoteId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and UNIQUECURTAIN_ID is not null", packingNoteId) > 0;
	}
}
