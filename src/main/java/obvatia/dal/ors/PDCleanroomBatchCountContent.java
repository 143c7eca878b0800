/*
 * Stores and queries the counted quantities of cleanroom batches in CLEANROOMBATCHCOUNTCONTENT and
 * keeps two related tables in step with them: the keypad counts of soil count lines and the
 * amounts of soil count delivery variations. create, store and loadInfo use the statements built
 * in the constructor, and bindValues and read keep one column order. Most queries go through
 * select with either criteria or ID parameters, and the updates on the related tables go through
 * execute. The SQL fragments SCL_OF_COUNT and DV_OF_COUNT link a count row to its soil count line
 * and delivery variation. The delete-side updates read the count row itself, so they must run
 * while that row still exists.
 */
package obvatia.dal.ors;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.ors.CleanroomBatchCountContent;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CLEANROOMBATCHCOUNTCONTENT: the counted (not scanned) quantities of a
 * cleanroom batch, per batch customer (CLEANROOMBATCHCUSTOMER), product (PRODUCT_LINK_ID), size
 * (SIZEDEFINITION_LINK_ID), finishing method and customer container. A count booked on a soil
 * count (SOILCOUNT_ID) counts in the soil count line of its product (COUNTKEYPAD) and in the soil
 * count delivery variation (origin 1) of the batch customer's distribution point and delivery date.
 */
@Repository
public final class PDCleanroomBatchCountContent extends PersistenceDelegate<CleanroomBatchCountContent> implements IPDCleanroomBatchCountContent {

	private static final String COLUMNS = "CLEANROOMBATCHCOUNTCONTENT_ID, CLEANROOMBATCHCUSTOMER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, "
			+ "QUANTITY, CUSTOMERCONTAINER, SOILCOUNT_ID, STERILIZATIONRUN_ID, REQUIREDSTERILIZATIONDATE, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Puts the CBCC alias before every column. The first column gets it from the leading "CBCC.",
	 * and the rest get it from replacing each ", ". The trailing space lets "from" follow
	 * directly.
	 */
	private static final String CBCC_COLUMNS = "CBCC." + COLUMNS.replace(", ", ", CBCC.") + " ";
	// the origin of the delivery variations of soil counts
	private static final int ORIGIN_SOIL_COUNT = 1;

	public PDCleanroomBatchCountContent() {
		// There are twelve placeholders: the ID at 1, then the eleven values of bindValues in
		// COLUMNS order.
		CREATE = "insert into CLEANROOMBATCHCOUNTCONTENT (" + COLUMNS + ") values (" + getParams(12) + ")";
		LOAD = "select " + COLUMNS + " from CLEANROOMBATCHCOUNTCONTENT where CLEANROOMBATCHCOUNTCONTENT_ID = ?";
		STORE = "update CLEANROOMBATCHCOUNTCONTENT set CLEANROOMBATCHCUSTOMER_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, "
				+ "QUANTITY = ?, CUSTOMERCONTAINER = ?, SOILCOUNT_ID = ?, STERILIZATIONRUN_ID = ?, REQUIREDSTERILIZATIONDATE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where CLEANROOMBATCHCOUNTCONTENT_ID = ?";
		REMOVE = "delete from CLEANROOMBATCHCOUNTCONTENT where CLEANROOMBATCHCOUNTCONTENT_ID = ?";
		// Reads the last user and timestamp of one row and locks it with for update until the
		// transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMBATCHCOUNTCONTENT where CLEANROOMBATCHCOUNTCONTENT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Every column carries the CBCC alias, so criteria only work in statements that alias the
		// table as CBCC, as getCollection does.
		if ("cleanroomBatchCustomer".equals(property)) return "CBCC.CLEANROOMBATCHCUSTOMER_ID";
		if ("product".equals(property)) return "CBCC.PRODUCT_LINK_ID";
		if ("sizeDefinition".equals(property)) return "CBCC.SIZEDEFINITION_LINK_ID";
		if ("finishingMethod".equals(property)) return "CBCC.FINISHINGMETHOD_ID";
		if ("customerContainer".equals(property)) return "CBCC.CUSTOMERCONTAINER";
		if ("soilCount".equals(property)) return "CBCC.SOILCOUNT_ID";
		// Any property not mapped above throws instead of returning null.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CleanroomBatchCountContent count, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHCOUNTCONTENT");
		// The ID is set on the count before the insert runs, so if execute fails the count already
		// holds the new ID.
		count.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, count, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CleanroomBatchCountContent count, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, count, sysUserID);
		stmt.setLong(index, count.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Batch customer, product, size definition and finishing method must be non-null, because
	 * getID is called on them directly. Soil count and sterilization run are optional. Eleven
	 * values are bound: starting at 2 this returns 13, and starting at 1 it returns 12, where
	 * store binds the ID.
	 */
	private int bindValues(PreparedStatement stmt, int index, CleanroomBatchCountContent count, long sysUserID) throws SQLException {
		stmt.setLong(index++, count.getCleanroomBatchCustomer().getID());
		stmt.setLong(index++, count.getProduct().getID());
		stmt.setLong(index++, count.getSizeDefinition().getID());
		stmt.setLong(index++, count.getFinishingMethod().getID());
		stmt.setInt(index++, count.getQuantity());
		stmt.setString(index++, count.getCustomerContainer());
		// A missing soil count or sterilization run is written as SQL NULL of type NUMERIC, not as
		// ID 0.
		if (count.getSoilCount() != null)
			stmt.setLong(index++, count.getSoilCount().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (count.getSterilizationRun() != null)
			stmt.setLong(index++, count.getSterilizationRun().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setDate(index++, count.getRequiredSterilizationDate());
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from this JVM's clock at the moment of binding.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CleanroomBatchCountContent count) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, count.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, count);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static CleanroomBatchCountContent read(ResultSet rs, CleanroomBatchCountContent count) throws SQLException {
		int index = 1;
		count.setID(rs.getLong(index++));
		count.setCleanroomBatchCustomer(new CleanroomBatchCustomer(rs.getLong(index++)));
		count.setProduct(new Product(rs.getLong(index++)));
		count.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		count.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		count.setQuantity(rs.getInt(index++));
		count.setCustomerContainer(rs.getString(index++));
		// getLong returns 0 for SQL NULL, so wasNull is what tells a missing soil count apart.
		// Without it, a count with no soil count would get a SoilCount with ID 0.
		long id = rs.getLong(index++);
		count.setSoilCount(rs.wasNull() ? null : new SoilCount(id));
		id = rs.getLong(index++);
		// The sterilization run uses the same wasNull rule as the soil count.
		count.setSterilizationRun(rs.wasNull() ? null : new SterilizationRun(id));
		count.setRequiredSterilizationDate(rs.getDate(index++));
		count.setSystemUserID(rs.getLong(index++));
		count.setTimestamp(rs.getTimestamp(index++));
		return count;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// With no criteria there is no where clause, and every count row is returned.
		return select("select " + CBCC_COLUMNS + "from CLEANROOMBATCHCOUNTCONTENT CBCC" + (sqlWhere != null ? " where " + sqlWhere : ""), sc);
	}

	// the counts that the statement selects (CBCC_COLUMNS), its parameters the criteria's values or else the IDs
	private ArrayList<CleanroomBatchCountContent> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CleanroomBatchCountContent> al = new ArrayList<CleanroomBatchCountContent>();
		try {
			stmt = con.prepareStatement(sql);
			// The where clause is built again only to decide whether the criteria carry values to
			// bind.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(stmt, sc);
			for (int i = 0; i < ids.length; i++)
				stmt.setLong(i + 1, ids[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CleanroomBatchCountContent()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// runs the update with the parameters (numbers, texts, dates, times; a null is the date of the sterilization date update)
	private void execute(String sql, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null)
					stmt.setNull(i + 1, Types.DATE);
				else if (params[i] instanceof Timestamp)
					stmt.setTimestamp(i + 1, (Timestamp) params[i]);
				else if (params[i] instanceof Date)
					stmt.setDate(i + 1, (Date) params[i]);
				else if (params[i] instanceof String)
					stmt.setString(i + 1, (String) params[i]);
				else
					stmt.setLong(i + 1, ((Number) params[i]).longValue());
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<CleanroomBatchCountContent> getCleanroomBatchCountContents(long cleanroomBatchCustomerID) throws ServerArchipelException {
		// The ordering groups the counts of one product, size and finishing method next to each
		// other.
		return select("select " + CBCC_COLUMNS + "from CLEANROOMBATCHCOUNTCONTENT CBCC where CBCC.CLEANROOMBATCHCUSTOMER_ID = ? "
				+ "order by CBCC.PRODUCT_LINK_ID, CBCC.SIZEDEFINITION_LINK_ID, CBCC.FINISHINGMETHOD_ID", null, cleanroomBatchCustomerID);
	}

	/** The counts of the batch on the soil count line's soil count and product, in the customer container when one is given. */
	@Override
	public int getQuantityForSoilCountLine(long cleanroomBatchID, SoilCountLine soilCountLine, String customerContainer) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// sum over no rows is NULL, which NVL turns into 0. The container filter is added only
			// when a container is given, so a null container sums over all containers rather than
			// over rows with no container.
			stmt = con.prepareStatement("select NVL(sum(CBCC.QUANTITY), 0) from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST "
					+ "where CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID and CBCUST.CLEANROOMBATCH_ID = ? "
					+ "and CBCC.SOILCOUNT_ID = ? and CBCC.PRODUCT_LINK_ID = ? and CBCC.SIZEDEFINITION_LINK_ID = ? and CBCC.FINISHINGMETHOD_ID = ?"
					+ (customerContainer != null ? " and CBCC.CUSTOMERCONTAINER = ?" : ""));
			int index = 1;
			stmt.setLong(index++, cleanroomBatchID);
			stmt.setLong(index++, soilCountLine.getSoilCount().getID());
			stmt.setLong(index++, soilCountLine.getProduct().getID());
			stmt.setLong(index++, soilCountLine.getSizeDefinition().getID());
			stmt.setLong(index++, soilCountLine.getFinishingMethod().getID());
			if (customerContainer != null)
				stmt.setString(index++, customerContainer);
			rs = stmt.executeQuery();
			// An aggregate query returns one row even when nothing matches; the 0 fallback covers
			// a missing row.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This line is reached only if handle returns instead of throwing.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The counts of the batch that are booked on a soil count. */
	@Override
	public List<CleanroomBatchCountContent> getCleanroomBatchCountsForSoilCount(long cleanroomBatchID) throws ServerArchipelException {
		return select("select " + CBCC_COLUMNS + "from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST "
				+ "where CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID and CBCUST.CLEANROOMBATCH_ID = ? and CBCC.SOILCOUNT_ID is not null",
				null, cleanroomBatchID);
	}

	// the soil count line of the count's soil count and product
	private static final String SCL_OF_COUNT = "SCL.SOILCOUNT_ID = CBCC.SOILCOUNT_ID and SCL.PRODUCT_LINK_ID = CBCC.PRODUCT_LINK_ID "
			+ "and SCL.SIZEDEFINITION_LINK_ID = CBCC.SIZEDEFINITION_LINK_ID and SCL.FINISHINGMETHOD_ID = CBCC.FINISHINGMETHOD_ID";
	// the not yet processed soil count delivery variation of the count's distribution point, delivery date and product
	private static final String DV_OF_COUNT = "CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID "
			+ "and DV.DISTRIBUTIONPOINT_ID = CBCUST.DISTRIBUTIONPOINT_LINK_ID and DV.DELIVERYDATE = CBCUST.DELIVERYDATE "
			+ "and DV.PRODUCT_ID = CBCC.PRODUCT_LINK_ID and DV.SIZEDEFINITION_ID = CBCC.SIZEDEFINITION_LINK_ID and DV.FINISHINGMETHOD_ID = CBCC.FINISHINGMETHOD_ID "
			+ "and DV.ORIGIN = " + ORIGIN_SOIL_COUNT + " and DV.PROCESSED = 'N'";

	/**
	 * Sets the keypad count of the soil count line of the count to the sum of the batch counts
	 * booked on it (after the count's quantity changed).
	 */
	@Override
	public void updateSoilCountLine(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException {
		// The keypad count is computed again from scratch: it is the sum of all counts sharing the
		// line's soil count, product, size and finishing method. For example, two counts of 5 and
		// 7 give COUNTKEYPAD 12. If the count has no soil count, the NULL comparison in
		// SCL_OF_COUNT matches no line and nothing changes.
		execute("update SOILCOUNTLINE SCL set SCL.COUNTKEYPAD = (select NVL(sum(C2.QUANTITY), 0) from CLEANROOMBATCHCOUNTCONTENT C2, CLEANROOMBATCHCOUNTCONTENT CBCC "
				+ "   where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? and C2.SOILCOUNT_ID = CBCC.SOILCOUNT_ID and C2.PRODUCT_LINK_ID = CBCC.PRODUCT_LINK_ID "
				+ "   and C2.SIZEDEFINITION_LINK_ID = CBCC.SIZEDEFINITION_LINK_ID and C2.FINISHINGMETHOD_ID = CBCC.FINISHINGMETHOD_ID), "
				+ " SCL.SYSTEMUSER_ID = ?, SCL.TIMESTAMP = ? "
				+ "where exists (select 1 from CLEANROOMBATCHCOUNTCONTENT CBCC where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? and " + SCL_OF_COUNT + ")",
				cleanroomBatchCountContent.getID(), getSession().getSysUserProfile().getID(), StatementHelper.now(), cleanroomBatchCountContent.getID());
	}

	/**
	 * Sets the amount of the soil count delivery variation of the count to the sum of the counts of
	 * the batch customer for the product (after the count's quantity changed).
	 */
	@Override
	public void updateDeliveryVariations(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException {
		// The sum only covers counts of the same batch customer that are booked on a soil count.
		// Only a matching delivery variation that is still unprocessed is updated.
		execute("update DELIVERYVARIATIONS DV set DV.AMOUNT = (select NVL(sum(C2.QUANTITY), 0) from CLEANROOMBATCHCOUNTCONTENT C2, CLEANROOMBATCHCOUNTCONTENT CBCC "
				+ "   where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? and C2.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID "
				+ "   and C2.SOILCOUNT_ID is not null and C2.PRODUCT_LINK_ID = CBCC.PRODUCT_LINK_ID "
				+ "   and C2.SIZEDEFINITION_LINK_ID = CBCC.SIZEDEFINITION_LINK_ID and C2.FINISHINGMETHOD_ID = CBCC.FINISHINGMETHOD_ID), "
				+ " DV.SYSTEMUSER_ID = ?, DV.TIMESTAMP = ? "
				+ "where exists (select 1 from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? "
				+ "   and CBCC.SOILCOUNT_ID is not null and " + DV_OF_COUNT + ")",
				cleanroomBatchCountContent.getID(), getSession().getSysUserProfile().getID(), StatementHelper.now(), cleanroomBatchCountContent.getID());
	}

	/** Takes the count's quantity off the keypad count of its soil count line. */
	@Override
	public void deleteCleanroomBatchCountContentUpdateSoilCountLine(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException {
		// The subquery reads the count row's quantity, so this must run before the row is deleted;
		// afterwards the exists finds nothing. For example, a keypad count of 12 and a quantity of
		// 5 leave 7.
		execute("update SOILCOUNTLINE SCL set SCL.COUNTKEYPAD = SCL.COUNTKEYPAD - (select NVL(CBCC.QUANTITY, 0) from CLEANROOMBATCHCOUNTCONTENT CBCC "
				+ "   where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ?), SCL.SYSTEMUSER_ID = ?, SCL.TIMESTAMP = ? "
				+ "where exists (select 1 from CLEANROOMBATCHCOUNTCONTENT CBCC where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? and " + SCL_OF_COUNT + ")",
				cleanroomBatchCountContent.getID(), getSession().getSysUserProfile().getID(), StatementHelper.now(), cleanroomBatchCountContent.getID());
	}

	/** Takes the count's quantity off the amount of its soil count delivery variation. */
	@Override
	public void deleteCleanroomBatchCountContentUpdateDV(CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException {
		// The same order applies as for the soil count line: run this before the count row is
		// removed. A variation that is already processed is not touched.
		execute("update DELIVERYVARIATIONS DV set DV.AMOUNT = DV.AMOUNT - (select NVL(CBCC.QUANTITY, 0) from CLEANROOMBATCHCOUNTCONTENT CBCC "
				+ "   where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ?), DV.SYSTEMUSER_ID = ?, DV.TIMESTAMP = ? "
				+ "where exists (select 1 from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST where CBCC.CLEANROOMBATCHCOUNTCONTENT_ID = ? "
				+ "   and CBCC.SOILCOUNT_ID is not null and " + DV_OF_COUNT + ")",
				cleanroomBatchCountContent.getID(), getSession().getSysUserProfile().getID(), StatementHelper.now(), cleanroomBatchCountContent.getID());
	}

	/**
	 * The latest sterilization run on the batch's counts of the product and finishing method of
	 * the line, in its customer container (or without one), loaded; null when there is none.
	 */
	@Override
	public SterilizationRun getSterilizationRunForCleanroomBatchCountContent(long cleanroomBatchID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SterilizationRun sterilizationRun = null;
		try {
			// The size definition is not filtered. A null container here matches only rows with no
			// container, unlike getQuantityForSoilCountLine. Descending IDs put the highest run ID
			// first.
			stmt = con.prepareStatement("select CBCC.STERILIZATIONRUN_ID from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST "
					+ "where CBCUST.CLEANROOMBATCHCUSTOMER_ID = CBCC.CLEANROOMBATCHCUSTOMER_ID and CBCUST.CLEANROOMBATCH_ID = ? "
					+ "and CBCC.PRODUCT_LINK_ID = ? and CBCC.FINISHINGMETHOD_ID = ? and CBCC.STERILIZATIONRUN_ID is not null "
					+ (cleanroomBatchDetailsDto.getCustomerContainer() != null ? "and CBCC.CUSTOMERCONTAINER = ? " : "and CBCC.CUSTOMERCONTAINER is null ")
					+ "order by CBCC.STERILIZATIONRUN_ID desc");
			int index = 1;
			stmt.setLong(index++, cleanroomBatchID);
			stmt.setLong(index++, cleanroomBatchDetailsDto.getProductID());
			stmt.setLong(index++, cleanroomBatchDetailsDto.getFinishingMethodID());
			if (cleanroomBatchDetailsDto.getCustomerContainer() != null)
				stmt.setString(index++, cleanroomBatchDetailsDto.getCustomerContainer());
			rs = stmt.executeQuery();
			// Only the first row is used. Its run is then filled through genericLoadInfo.
			if (rs.next()) {
				sterilizationRun = new SterilizationRun(rs.getLong(1));
				genericLoadInfo(sterilizationRun);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sterilizationRun;
	}

	/** The counts of the batch customer record, before they move to another record. */
	@Override
	public List<CleanroomBatchCountContent> getOldCleanroomBatchCounts(long cleanroomBatchCustomerID) throws ServerArchipelException {
		return getCleanroomBatchCountContents(cleanroomBatchCustomerID);
	}

	/**
	 * The count of the batch customer record for the same product, size, finishing method and
	 * customer container as the given count; -1 when there is none.
	 */
	@Override
	public long getExistingCleanroomBatchCountContent(long cleanroomBatchCustomerID, CleanroomBatchCountContent cleanroomBatchCountContent) throws ServerArchipelException {
		// C2 is the given count, looked up by its ID in the table, so that count must already be
		// stored. It is excluded from the matches. NVL to ' ' lets two null containers count as
		// equal. When several counts match, the lowest ID wins.
		ArrayList<CleanroomBatchCountContent> al = select("select " + CBCC_COLUMNS + "from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCOUNTCONTENT C2 "
				+ "where CBCC.CLEANROOMBATCHCUSTOMER_ID = ? and C2.CLEANROOMBATCHCOUNTCONTENT_ID = ? and CBCC.CLEANROOMBATCHCOUNTCONTENT_ID <> C2.CLEANROOMBATCHCOUNTCONTENT_ID "
				+ "and CBCC.PRODUCT_LINK_ID = C2.PRODUCT_LINK_ID and CBCC.SIZEDEFINITION_LINK_ID = C2.SIZEDEFINITION_LINK_ID "
				+ "and CBCC.FINISHINGMETHOD_ID = C2.FINISHINGMETHOD_ID and NVL(CBCC.CUSTOMERCONTAINER, ' ') = NVL(C2.CUSTOMERCONTAINER, ' ') "
				+ "order by CBCC.CLEANROOMBATCHCOUNTCONTENT_ID", null, cleanroomBatchCustomerID, cleanroomBatchCountContent.getID());
		return al.isEmpty() ? -1 : al.get(0).getID();
	}

	/** Adds the quantity to the count. */
	@Override
	public void updateQuantityForCleanroomBatchCountContent(long cleanroomBatchCountContentID, int quantity) throws ServerArchipelException {
		updateByAddingToColumn("CLEANROOMBATCHCOUNTCONTENT", "CLEANROOMBATCHCOUNTCONTENT_ID", cleanroomBatchCountContentID, "QUANTITY", quantity);
	}

	/** Moves the count (all counts of the old record when the count ID is -1) to the new batch customer record. */
	@Override
	public void updateCleanroomBatchCustomer(long oldCleanroomBatchCustomerID, long newCleanroomBatchCustomerID, long cleanroomBatchCountContentID)
			throws ServerArchipelException {
		// -1 stands for all counts of the old record. Otherwise the one count is moved only if it
		// still belongs to the old record.
		if (cleanroomBatchCountContentID == -1)
			execute("update CLEANROOMBATCHCOUNTCONTENT set CLEANROOMBATCHCUSTOMER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLEANROOMBATCHCUSTOMER_ID = ?",
					newCleanroomBatchCustomerID, getSession().getSysUserProfile().getID(), StatementHelper.now(), oldCleanroomBatchCustomerID);
		else
			execute("update CLEANROOMBATCHCOUNTCONTENT set CLEANROOMBATCHCUSTOMER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where CLEANROOMBATCHCUSTOMER_ID = ? and CLEANROOMBATCHCOUNTCONTENT_ID = ?",
					newCleanroomBatchCustomerID, getSession().getSysUserProfile().getID(), StatementHelper.now(), oldCleanroomBatchCustomerID, cleanroomBatchCountContentID);
	}

	@Override
	public void updateCountContentSterilizationDateForBatch(Date newSterilizationDate, long cleanroomBatchID) throws ServerArchipelException {
		// This covers every count of every batch customer of the batch. A null date is written as
		// NULL through execute's null rule.
		execute("update CLEANROOMBATCHCOUNTCONTENT set REQUIREDSTERILIZATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CLEANROOMBATCHCUSTOMER_ID in (select CLEANROOMBATCHCUSTOMER_ID from CLEANROOMBATCHCUSTOMER where CLEANROOMBATCH_ID = ?)",
				newSterilizationDate, getSession().getSysUserProfile().getID(), StatementHelper.now(), cleanroomBatchID);
	}

}
