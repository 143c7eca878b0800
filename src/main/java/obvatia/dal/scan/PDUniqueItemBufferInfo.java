/*
 * Persists UNIQUEITEMBUFFERINFO rows, each linking a unique item to a plant, business unit,
 * product, size, optional customer and current and previous production process buffers, and builds
 * the data behind buffer monitor graphs. The constructor hands the base class the insert, update,
 * delete, single-row select and row-lock SQL. createOrStore and loadInfo bind and read columns in
 * exactly the order those strings list them. The monitor queries filter UNIQUEITEMBUFFERINFO and
 * PRODUCTIONPROCESSSCAN rows with FilterOptionsMonitorSelectionDTO. Per-plant limits come from
 * systemSettingsAndModulesMgr, and each method bins timestamps into fixed buckets so a chart gets
 * a point for every bucket, even an empty one.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ProductionProcessBuffer;
import obvatia.bl.scan.UniqueItemBufferInfo;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.InfluxOutfluxGraphValueDTO;
import obvatia.dto.uhf.ProductPerProcessBufferDTO;
import obvatia.dto.uhf.TimeInBufferGraphDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDUniqueItemBufferInfo extends PersistenceDelegate<UniqueItemBufferInfo> implements
		IPDUniqueItemBufferInfo {

	/**
	 * Supplies per-plant integer settings: the day limit UHFMONITORDAYSNOTSEENLIMT and the graph
	 * window UHFMONITORGRAPHTIMEWINDOW, in hours. Every monitor query dereferences it before
	 * building SQL, so it must be set before any of them runs.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Fills the inherited statement fields once per instance. The placeholder layouts of these
	 * strings are the contract that createOrStore, loadInfo and the lock query rely on, so the
	 * column lists and the bind code must change together.
	 */
	public PDUniqueItemBufferInfo() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}


	/**
	 * Get collection of objects
	 *
	 * @param sc -
	 *            SelectionCriteria object
	 * @return Object of Class ArrayList
	 * @throws ServerArchipelException
	 */
	@Override
	public ArrayList<UniqueItemBufferInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The connection belongs to the current Transaction and is not closed here; only the
		// statement and result set are released in finally.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItemBufferInfo> al = null;
		try {
			// The base select ends in "where 0=0", so an optional criteria clause can always be
			// joined with " AND " and still form valid SQL.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Values are bound only when getSQLWhere produced a clause, because without one the
			// statement has no placeholders to fill.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is only an initial capacity hint; the list grows as rows are added.
			al = new ArrayList<>(rs.getFetchSize());
			UniqueItemBufferInfo uniqueitembufferinfo;
			while (rs.next()) {
				// Column 1 is the primary key; the remaining fields start at column 2, which is
				// why index is bumped from 1 to 2 before reading them.
				long id = rs.getLong(1);
				int index = 1;
				index++;
				uniqueitembufferinfo = new UniqueItemBufferInfo(id);
				uniqueitembufferinfo.setUniqueItem(new UniqueItemPool(rs.getLong(index++)));
				uniqueitembufferinfo.setPlant(new Plant(rs.getLong(index++)));
				uniqueitembufferinfo.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				uniqueitembufferinfo.setLastScanDate(rs.getTimestamp(index++));
				uniqueitembufferinfo.setLastScanTimestamp(rs.getTimestamp(index++));
				uniqueitembufferinfo.setInscanTimestamp(rs.getTimestamp(index++));
				uniqueitembufferinfo.setIdCode(rs.getString(index++));
				// getLong returns 0 for SQL NULL, so wasNull is checked right after the read to
				// tell a missing customer from ID 0 and leave the reference null.
				long relatedCustomerID = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitembufferinfo.setRelatedCustomer(null);
				} else {
					uniqueitembufferinfo.setRelatedCustomer(new Customer(
							relatedCustomerID));
				}
				uniqueitembufferinfo.setProduct(new Product(rs.getLong(index++)));
				uniqueitembufferinfo.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				// The current and previous buffer columns use the same wasNull test, so an item
				// outside any buffer gets a null reference rather than a buffer with ID 0.
				long productionProcessBufferID = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitembufferinfo.setProductionProcessBuffer(null);
				} else {
					uniqueitembufferinfo
							.setProductionProcessBuffer(new ProductionProcessBuffer(
									productionProcessBufferID));
				}
				long prevProductionProcessBufferID = rs.getLong(index++);
				if (rs.wasNull()) {
					uniqueitembufferinfo.setPrevProductionProcessBuffer(null);
				} else {
					uniqueitembufferinfo
							.setPrevProductionProcessBuffer(new ProductionProcessBuffer(
									prevProductionProcessBufferID));
				}
				uniqueitembufferinfo.setBatchNumber(rs.getString(index++));
				uniqueitembufferinfo.setLastScanStation(rs.getString(index++));
				// SYSTEMUSER_ID and TIMESTAMP record who last wrote the row and when;
				// createOrStore overwrites both on every create or store.
				uniqueitembufferinfo.setSystemUserID(rs.getLong(index++));
				uniqueitembufferinfo.setTimestamp(rs.getTimestamp(index++));
				al.add(uniqueitembufferinfo);
			}
		} catch (Exception e) {
			// Any failure, including a mapping error, goes to the central handler instead of
			// propagating directly; the method then returns whatever list was built.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				// Closing is wrapped separately so a failure while releasing resources is also
				// routed to the handler instead of escaping from finally.
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	/**
	 * load the object details
	 * 
	 * @param stmt -
	 *            PreparedStatement
	 * @param uniqueitembufferinfo -
	 *            uniqueitembufferinfo
	 * @throws Exception
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemBufferInfo uniqueitembufferinfo)
			throws Exception {
		// Reads one row for the ID already set on the object, using the LOAD statement the caller
		// prepared from getSQLSelectOneRecord.
		int index = 1;
		ResultSet rs = null;
		try {
			// The single placeholder of the LOAD statement is the UNIQUEITEMBUFFERINFO_ID.
			stmt.setLong(1, uniqueitembufferinfo.getID());
			rs = stmt.executeQuery();
			// A missing row is turned into an SQLException carrying the handler's NO_DATA_FOUND
			// code, so callers see it as not-found rather than as an empty object.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Skips column 1, the ID already known, and maps columns 2 to 17 in the same order as
			// getCollection.
			index=2;
			uniqueitembufferinfo.setUniqueItem(new UniqueItemPool(rs.getLong(index++)));
			uniqueitembufferinfo.setPlant(new Plant(rs.getLong(index++)));
			uniqueitembufferinfo.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
			uniqueitembufferinfo.setLastScanDate(rs.getTimestamp(index++));
			uniqueitembufferinfo.setLastScanTimestamp(rs.getTimestamp(index++));
			uniqueitembufferinfo.setInscanTimestamp(rs.getTimestamp(index++));
			uniqueitembufferinfo.setIdCode(rs.getString(index++));
			long relatedCustomerID = rs.getLong(index++);
			if (rs.wasNull()) {
				uniqueitembufferinfo.setRelatedCustomer(null);
			} else {
				uniqueitembufferinfo.setRelatedCustomer(new Customer(
						relatedCustomerID));
			}
			uniqueitembufferinfo.setProduct(new Product(rs.getLong(index++)));
			uniqueitembufferinfo.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
			long productionProcessBufferID = rs.getLong(index++);
			if (rs.wasNull()) {
				uniqueitembufferinfo.setProductionProcessBuffer(null);
			} else {
				uniqueitembufferinfo
						.setProductionProcessBuffer(new ProductionProcessBuffer(
								productionProcessBufferID));
			}
			long prevProductionProcessBufferID = rs.getLong(index++);
			if (rs.wasNull()) {
				uniqueitembufferinfo.setPrevProductionProcessBuffer(null);
			} else {
				uniqueitembufferinfo
						.setPrevProductionProcessBuffer(new ProductionProcessBuffer(
								prevProductionProcessBufferID));
			}
			uniqueitembufferinfo.setBatchNumber(rs.getString(index++));
			uniqueitembufferinfo.setLastScanStation(rs.getString(index++));
			uniqueitembufferinfo.setSystemUserID(rs.getLong(index++));
			uniqueitembufferinfo.setTimestamp(rs.getTimestamp(index++));
		} finally {
			// Only the result set is closed here; the prepared statement belongs to the caller.
			DbUtils.close(rs);
		}
	}
	/**
	 * load the sub objects details
	 * 
	 * @param uniqueitembufferinfo -
	 *            uniqueitembufferinfo
	 * @throws ServerArchipelException
	 */
	@Override
	public void loadDetails(UniqueItemBufferInfo uniqueitembufferinfo)
			throws ServerArchipelException {
		// Only the current buffer is expanded from an ID-only object to a full one; the previous
		// buffer, product and other links stay as ID-only references.
		if (uniqueitembufferinfo.getProductionProcessBuffer() != null) {
			genericLoadInfo(uniqueitembufferinfo.getProductionProcessBuffer());
		}
	}
	/**
	 * Create or update record with new data
	 * 
	 * @param stmt -
	 *            Prepared Statement
	 * @param uniqueitembufferinfo -
	 *            Object of class uniqueitembufferinfo
	 * @param sysUserID -
	 *            id of the system user storing the record
	 * @param createOperation -
	 *            if create or update
	 * @return long value
	 * @throws Exception
	 */
	public long createOrStore(PreparedStatement stmt,
			UniqueItemBufferInfo uniqueitembufferinfo, long sysUserID, boolean createOperation) throws Exception {
		// Stays 0 for an update, so store callers receive 0 and only create returns the newly
		// assigned ID.
		long id = 0;
		int index = 1;
		// For an insert the new ID is bound as parameter 1 and written back onto the object before
		// the other columns are bound from parameter 2.
		if (createOperation) {
			try {
				id = getTableNextID(Transaction.getConnection(),
						"UNIQUEITEMBUFFERINFO");
			} catch (Exception ex) {
				// The cause is replaced by a localized SQLException so callers get one uniform
				// failure for ID allocation.
				throw new SQLException(getResourceBundle().getString(
						"msgFail_to_get_nextID"));
			}
			uniqueitembufferinfo.setID(id);
			stmt.setLong(1, uniqueitembufferinfo.getID());
			index++;
		}
		// Unique item, plant, business unit, product and size definition are dereferenced without
		// a null check, so they must be set before create or store.
		stmt.setLong(index++, uniqueitembufferinfo.getUniqueItem().getID());
		stmt.setLong(index++, uniqueitembufferinfo.getPlant().getID());
		stmt.setLong(index++, uniqueitembufferinfo.getBusinessUnit().getID());
		stmt.setTimestamp(index++, uniqueitembufferinfo.getLastScanDate());
		stmt.setTimestamp(index++, uniqueitembufferinfo.getLastScanTimestamp());
		stmt.setTimestamp(index++, uniqueitembufferinfo.getInscanTimestamp());
		stmt.setString(index++, uniqueitembufferinfo.getIdCode());
		// Nullable links are bound with setNull as NUMERIC so the column becomes SQL NULL; loaders
		// map NULL back to a null reference.
		if (uniqueitembufferinfo.getRelatedCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, uniqueitembufferinfo.getRelatedCustomer().getID());
		}
		stmt.setLong(index++, uniqueitembufferinfo.getProduct().getID());
		stmt.setLong(index++, uniqueitembufferinfo.getSizeDefinition().getID());
		if(uniqueitembufferinfo.getProductionProcessBuffer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, uniqueitembufferinfo.getProductionProcessBuffer().getID());
		}
		if(uniqueitembufferinfo.getPrevProductionProcessBuffer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, uniqueitembufferinfo.getPrevProductionProcessBuffer().getID());
		}
		stmt.setString(index++, uniqueitembufferinfo.getBatchNumber());
		stmt.setString(index++, uniqueitembufferinfo.getLastScanStation());
		// The acting user and the current server time are always written, whatever audit values
		// the object holds.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// In the update statement the ID sits in the WHERE clause after the 16 SET placeholders,
		// so it is bound last, at position 17.
		if (!createOperation) {
			stmt.setLong(index++, uniqueitembufferinfo.getID());
		}
		int rows = stmt.executeUpdate();
		// An update that touched no row is reported as NO_DATA_FOUND; an insert relies on
		// executeUpdate itself to fail.
		if (!createOperation) {
			if (rows == 0) {
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		return id;
	}

	@Override
    public int getNumberOfItemsInBuffer(long productionBufferID, long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException {
		// Items whose TIMESTAMP is not later than midnight today minus this many days are left out
		// of the count. With a limit of 7, only rows stamped after midnight seven days ago count.
		int systemSettingUhfMonitorDaysNotSeenLimit = systemSettingsAndModulesMgr.getIntSettingValue(new Plant(plantID), "UHFMONITORDAYSNOTSEENLIMT");
		String sql = "SELECT  COUNT(*)  \n" + 
				"  FROM UNIQUEITEMBUFFERINFO B, PRODUCT P  \n" + 
				" WHERE B.PRODUCTIONPROCESSBUFFER_ID = ?  \n" + 
				"   AND P.PRODUCT_ID = B.PRODUCT_LINK_ID  \n" + 
				"   AND B.TIMESTAMP > TRUNC(SYSDATE) - ?" + 
				"  \n";

		// Each optional filter adds a condition only when active: group, product and size when
		// their ID is above 0, customer when its ID is 0 or more. The bind block below must test
		// the same conditions in the same order.
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		// Customer 0 matches rows with no related customer, because NVL turns NULL into 0; a
		// negative customer ID switches the filter off.
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			// Placeholder order: buffer ID, day limit, then the active filters in the order they
			// were appended.
			int index = 1;
			stmt.setLong(index++, productionBufferID);
			stmt.setInt(index++, systemSettingUhfMonitorDaysNotSeenLimit);
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			rs = stmt.executeQuery();
			// COUNT(*) returns a row even when nothing matches, so this branch only guards against
			// an unexpected empty result.
			if (!rs.next()) {
				return 0;
			}
			return rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	@Override
	public List<BufferSizeTrendGraphValueDTO> getTrendGraphValuesForProductionProcessBuffer(long plantID, long bufferID,
                                                                                            FilterOptionsMonitorSelectionDTO filterOptions, int intervalValue) throws ServerArchipelException {
		// Reconstructs the buffer's fill level over time. It starts from the current count and
		// walks back through recent net inflows, giving a series of 24 points.
		int systemSettingUhfMonitorDaysNotSeenLimit = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORDAYSNOTSEENLIMT");
		int systemSettingUhfMonitorGraphTimeWindow = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORGRAPHTIMEWINDOW");
		// A positive intervalValue replaces the plant's window setting; 0 or less keeps the
		// setting.
		if (intervalValue > 0) {
			systemSettingUhfMonitorGraphTimeWindow = intervalValue;
		}
		SimpleDateFormat dateFormatterHHmm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// The window W is concatenated into the SQL as a literal, not bound. Each scan is put in
		// bucket trunc(whole minutes ago / 60 / (W/24)), so each bucket is W/24 hours wide. With W
		// = 24, a scan 150 minutes ago falls in bucket 2; with W = 48 it falls in bucket 1.
		String sql = "      select v.productionprocessbuffer_id, v.x_axis_value, v.x_axis_time, case \n"
				+ "         when u.totalqty - SUM(v.qty) \n"
				+ "          OVER(ORDER BY v.x_axis_value DESC RANGE BETWEEN UNBOUNDED \n"
				+ "                   PRECEDING AND CURRENT ROW) + v.qty < 0 then \n"
				+ "          0 \n"
				+ "         else \n"
				+ "          u.totalqty - SUM(v.qty) \n"
				+ "          OVER(ORDER BY v.x_axis_value DESC RANGE BETWEEN UNBOUNDED \n"
				+ "               PRECEDING AND CURRENT ROW) + v.qty \n"
				+ "       end y_axis_value \n" + "  from (select z.productionprocessbuffer_id, \n"
				+ "               24 - z.x_axis_value as x_axis_value, \n" + "               sysdate - \n"
				+ "               z.x_axis_value * (" + systemSettingUhfMonitorGraphTimeWindow
				+ " / 24) / 24 - z.timezonehrsdiff/24 x_axis_time, \n"
				+ "               sum(z.qty) qty \n" + "          from (select b.toprodprocessbuffer_id productionprocessbuffer_id, \n"
				+ "\t\t\t\t\t\t\t\t\t\t\t\tpl.timezonehrsdiff, \n"
				+ "                       trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 / \n"
				+ "                             (" + systemSettingUhfMonitorGraphTimeWindow + " / 24)) as x_axis_value, \n"
				+ "                       count(*) qty \n"
				+ "                  from productionprocessscan b, product p, plant pl \n"
				+ "                 where b.scantimestamp > \n"
				+ "                       sysdate - " + systemSettingUhfMonitorGraphTimeWindow + " / 24 \n"
				+ "                   and p.product_id = b.product_link_id and pl.plant_id = b.plant_id \n";
		// These filters apply to the inbound part, which counts scans whose target buffer is the
		// buffer with a positive quantity.
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The second branch counts scans leaving a buffer, via fromprodprocessbuffer, with the
		// count negated. The third branch adds a zero row for buckets 0 to 23 of every buffer so
		// empty buckets still appear.
		sql += "                 group by b.toprodprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "                          trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 / \n"
				+ "                                (" + systemSettingUhfMonitorGraphTimeWindow + " / 24)) \n"
				+ "                union \n"
				+ "                select b.fromprodprocessbuffer_id productionprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "                       trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 / \n"
				+ "                             (" + systemSettingUhfMonitorGraphTimeWindow + " / 24)) as x_axis_value, \n"
				+ "                       count(*) * -1 qty  \n"
				+ "                  from productionprocessscan b, product p, plant pl \n"
				+ "                 where b.scantimestamp > \n"
				+ "                       sysdate - " + systemSettingUhfMonitorGraphTimeWindow + " / 24 \n"
				+ "                   and p.product_id = b.product_link_id and pl.plant_id = b.plant_id \n";
		// The same filters are appended again for the outbound branch, so their values must be
		// bound a second time in this position.
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// u holds the current total per buffer: items last scanned after midnight minus the day
		// limit, which is concatenated as a literal here. This total anchors the backward
		// reconstruction.
		sql += "                 group by b.fromprodprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "                          trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 / \n"
				+ "                                (" + systemSettingUhfMonitorGraphTimeWindow + " / 24)) \n"
				+ "                union \n"
				+ "                select pp.productionprocessbuffer_id, pl.timezonehrsdiff , y.x_axis_value, 0 qty \n"
				+ "                  from productionprocessbuffer pp, plant pl,  \n"
				+ "                       (select rownum - 1 as x_axis_value \n"
				+ "                          from dual \n" + "                        connect by rownum <= 24) y "
				+ "where pl.plant_id = pp.plant_id ) z \n"
				+ "         group by z.productionprocessbuffer_id, z.timezonehrsdiff , z.x_axis_value) v, \n"
				+ "       (select b.productionprocessbuffer_id, count(*) totalqty \n"
				+ "          from uniqueitembufferinfo b, product pr \n"
				+ "         where b.lastscantimestamp > trunc(sysdate) - " + systemSettingUhfMonitorDaysNotSeenLimit
				+ " \n" + "           and pr.product_id = b.product_link_id \n";
		// The third filter set restricts the current total the same way, so level and flows
		// describe the same item subset.
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND pr.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND pr.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The final WHERE keeps one buffer, so the unpartitioned running sum only covers that
		// buffer's buckets.
		sql += " group by b.productionprocessbuffer_id) u \n" + " where v.productionprocessbuffer_id = ? \n"
				+ "   and u.productionprocessbuffer_id = v.productionprocessbuffer_id \n"
				+ " order by 1, 2 \n";

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<BufferSizeTrendGraphValueDTO> graphValues = new ArrayList<BufferSizeTrendGraphValueDTO>();
		try {
			stmt = con.prepareStatement(sql);
			// Binding follows the text order: the inbound filters, the outbound filters, the total
			// filters, and finally the buffer ID. No settings are bound, because they were
			// concatenated into the SQL.
			int index = 1;
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			stmt.setLong(index++, bufferID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				BufferSizeTrendGraphValueDTO value = new BufferSizeTrendGraphValueDTO();
				// Column 3 is x_axis_time, shown with date and minute; column 4 is the
				// reconstructed level.
				value.setTime(dateFormatterHHmm.format(rs.getTimestamp(3)));
				value.setValue(rs.getInt(4));
				graphValues.add(value);
			}
			return graphValues;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// Reached only when the handler returns after an SQLException; the caller then gets an
		// empty, immutable list.
		return Collections.emptyList();
	}
	
	@Override
	public List<BufferSizeTrendGraphValueDTO> getTrendGraphValuesForProductionProcessBufferZeroScansInBuffer(long plantID, 
			long productionProcessBufferID, int intervalValue) throws ServerArchipelException {
		// Gives the time axis of the trend graph for a buffer with no scans: 24 points, all valued
		// 0, spaced W/24 hours apart using the same time formula as the full trend query.
		int systemSettingUhfMonitorGraphTimeWindow = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORGRAPHTIMEWINDOW");
		if (intervalValue > 0) {
			systemSettingUhfMonitorGraphTimeWindow = intervalValue;
		}
		SimpleDateFormat dateFormatterHHmm = new SimpleDateFormat("HH:mm");
		// Row y generates the numbers 0 to 23 through CONNECT BY on DUAL, and each becomes one
		// zero-valued point for the requested buffer.
		String sql = "select z.productionprocessbuffer_id,\n"
				+ "       24 - z.x_axis_value as x_axis_value,\n"
				+ "       sysdate - z.x_axis_value * ("+systemSettingUhfMonitorGraphTimeWindow+" / 24) / 24 - z.timezonehrsdiff / 24 x_axis_time, \n"
				+ "       0 qty\n"
				+ "  from (select pp.productionprocessbuffer_id, \n"
				+ "               pl.timezonehrsdiff,\n"
				+ "               y.x_axis_value, \n"
				+ "               0 qty \n"
				+ "          from productionprocessbuffer pp, \n"
				+ "               plant pl, \n"
				+ "               (select rownum - 1 as x_axis_value \n"
				+ "                  from dual \n"
				+ "                connect by rownum <= 24) y \n"
				+ "         where pl.plant_id = pp.plant_id) z \n"
				+ "         where z.productionprocessbuffer_id = ? ";
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<BufferSizeTrendGraphValueDTO> graphValues = new ArrayList<BufferSizeTrendGraphValueDTO>();
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, productionProcessBufferID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				BufferSizeTrendGraphValueDTO value = new BufferSizeTrendGraphValueDTO();
				// This variant formats times as hours and minutes only, unlike the full trend
				// graph, which also shows the date.
				value.setTime(dateFormatterHHmm.format(rs.getTimestamp(3)));
				value.setValue(rs.getInt(4));
				graphValues.add(value);
			}
			return graphValues;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return Collections.emptyList();
	}

	/**
	 * Convenience overload that returns only the ten largest products.
	 */
	@Override
	public List<ProductPerProcessBufferDTO> findTopProductsPerProcessBuffer(long plantID, long productionProcessBufferID,
			FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException {
		return findTopProductsPerProcessBuffer(plantID, productionProcessBufferID, filterOptions, false);
	}
	@Override
	public List<ProductPerProcessBufferDTO> findTopProductsPerProcessBuffer(long plantID, long productionProcessBufferID,
                                                                            FilterOptionsMonitorSelectionDTO filterOptions, boolean all) throws ServerArchipelException {
		// Counts items per product currently in the buffer, largest first, and adds each product's
		// description in the session's current language.
		int systemSettingUhfMonitorDaysNotSeenLimit = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORDAYSNOTSEENLIMT");
		// The description comes from a scalar subquery, so a product without a description in that
		// language still appears, with a NULL description.
		String sql = "select v.productionprocessbuffer_id, \n"
				+ "       v.product_code, \n"
				+ "       (select pd.description \n"
				+ "          from product_desc pd \n"
				+ "         where pd.product_id = v.product_id \n"
				+ "           and pd.language_id = ?) product_description, \n"
				+ "       v.totalqty \n"
				+ "  from (select b.productionprocessbuffer_id, \n"
				+ "               p.product_id, \n"
				+ "               p.code product_code, \n"
				+ "               count(*) totalqty \n"
				+ "          from uniqueitembufferinfo b, product p \n"
				+ "         where b.productionprocessbuffer_id = ? \n"
				+ "           and b.timestamp > trunc(sysdate) - ? \n"
				+ "           and p.product_id = b.product_link_id\n";

		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The inner view is ordered by count descending before the outer ROWNUM test, so "rownum
		// <= 10" keeps the ten largest products rather than ten arbitrary ones.
		sql += "  group by b.productionprocessbuffer_id, p.code, p.product_id\n"
		+ "         order by b.productionprocessbuffer_id, count(*) desc) v\n"; 
		if (!all) {
			sql += " where rownum <= 10 ";
		}

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ProductPerProcessBufferDTO> productsPerProcessBuffer = new ArrayList<ProductPerProcessBufferDTO>();
		try {
			int index = 1;
			stmt = con.prepareStatement(sql);
			// The language placeholder appears first in the SQL text, in the select list, so it is
			// bound before the buffer ID and the day limit.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, productionProcessBufferID);
			stmt.setInt(index++, systemSettingUhfMonitorDaysNotSeenLimit);
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ProductPerProcessBufferDTO productPerProcessBufferDTO = new ProductPerProcessBufferDTO();
				productPerProcessBufferDTO.setProductCode(rs.getString(2));
				productPerProcessBufferDTO.setProductDescription(rs.getString(3));
				productPerProcessBufferDTO.setTotalQuantity(rs.getInt(4));
				productsPerProcessBuffer.add(productPerProcessBufferDTO);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return productsPerProcessBuffer;
	}

	@Override
	public List<TimeInBufferGraphDTO> findTimeInBufferGraphValuesForProductionProcessBuffer(long plantID,
                                                                                            long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions)
			throws ServerArchipelException {
		// Builds a time-in-buffer histogram over 11 fixed duration buckets from each item's last
		// scan time.
		int systemSettingUhfMonitorDaysNotSeenLimit = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORDAYSNOTSEENLIMT");
		// Bucket to label: 1 '<15' (0–14), 2 '>15' (15–29), 3 '>30' (30–59), 4 '>1' (60–119), 5
		// '>2', 6 '>3', 7 '>4' (240–359), 8 '>6', 9 '>8', 10 '>12' (720–1439), and 11 '>24' for
		// anything else.
		String sql = "select q.productionprocessbuffer_id,\n" + "       q.x_axis_value,\n"
				+ "       decode(q.x_axis_value,\n" + "              1,\n" + "              '<15',\n"
				+ "              2,\n" + "              '>15',\n" + "              3,\n"
				+ "              '>30',\n" + "              4,\n" + "              '>1',\n"
				+ "              5,\n" + "              '>2',\n" + "              6,\n"
				+ "              '>3',\n" + "              7,\n" + "              '>4',\n"
				+ "              8,\n" + "              '>6',\n" + "              9,\n"
				+ "              '>8',\n" + "              10,\n" + "              '>12',\n"
				+ "              11,\n" + "              '>24',\n" + "              '>24') x_axis_duration,\n"
				+ "       sum(q.qty) qty\n" + "  from (select v.productionprocessbuffer_id,\n"
				+ "               case\n" + "                 when v.minutesago between 0 and 14 then\n"
				+ "                  1\n" + "                 else\n"
				+ "                  case\n"
				+ "                    when v.minutesago between 15 and 29 then\n"
				+ "                     2\n" + "                    else\n"
				+ "                     case\n"
				+ "                       when v.minutesago between 30 and 59 then\n"
				+ "                        3\n" + "                       else\n"
				+ "                        case\n"
				+ "                          when v.minutesago between 60 and 119 then\n"
				+ "                           4\n" + "                          else\n"
				+ "                           case\n"
				+ "                             when v.minutesago between 120 and 179 then\n"
				+ "                              5\n" + "                             else\n"
				+ "                              case\n"
				+ "                                when v.minutesago between 180 and 239 then\n"
				+ "                                 6\n" + "                                else\n"
				+ "                                 case\n"
				+ "                                   when v.minutesago between 240 and 359 then\n"
				+ "                                    7\n" + "                                   else\n"
				+ "                                    case\n"
				+ "                                      when v.minutesago between 360 and 479 then\n"
				+ "                                       8\n" + "                                      else\n"
				+ "                                       case\n"
				+ "                                         when v.minutesago between 480 and 719 then\n"
				+ "                                          9\n" + "                                         else\n"
				+ "                                          case\n"
				+ "                                            when v.minutesago between 720 and 1439 then\n"
				+ "                                             10\n" + "                                            else\n"
				+ "                                             11  \n" + "                                          end\n"
				+ "                                       end\n" + "                                    end\n"
				+ "                                 end\n" + "                              end\n"
				+ "                           end\n" + "                        end\n"
				+ "                     end\n" + "                  end\n"
				+ "               end x_axis_value,\n" + "               sum(v.qty) qty\n"
				+ "          from (select q.productionprocessbuffer_id,\n"
				+ "                       pack_multiread.plantoperatingtimeoverlap(q.plant_id,\n"
				+ "                                                                sysdate -\n"
				+ "                                                                q.minutesago / 24 / 60,\n"
				+ "                                                                sysdate) minutesago,\n"
				+ "                       q.qty\n" + "                  from (select b.plant_id,\n"
				+ "                               b.productionprocessbuffer_id,\n"
				+ "                               round((sysdate - b.lastscantimestamp) * 24 * 60) minutesago,\n"
				+ "                               count(*) qty\n"
				+ "                          from uniqueitembufferinfo b, product pr\n"
				+ "                         where b.lastscantimestamp >\n"
				+ "                               trunc(sysdate) - ? \n"
				+ "                           and pr.product_id = b.product_link_id\n";

		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND pr.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND pr.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The grouping repeats the CASE expression from the select list, so both must change
		// together.
		sql += "                           group by b.plant_id,\n"
				+ "                                  b.productionprocessbuffer_id,\n"
				+ "                                  round((sysdate - b.lastscantimestamp) * 24 * 60)) q) v\n"
				+ "         group by v.productionprocessbuffer_id,\n"
				+ "                  case\n"
				+ "                    when v.minutesago between 0 and 14 then\n"
				+ "                     1\n"
				+ "                    else\n"
				+ "                     case\n"
				+ "                       when v.minutesago between 15 and 29 then\n"
				+ "                        2\n"
				+ "                       else\n"
				+ "                        case\n"
				+ "                          when v.minutesago between 30 and 59 then\n"
				+ "                           3\n"
				+ "                          else\n"
				+ "                           case\n"
				+ "                             when v.minutesago between 60 and 119 then\n"
				+ "                              4\n"
				+ "                             else\n"
				+ "                              case\n"
				+ "                                when v.minutesago between 120 and 179 then\n"
				+ "                                 5\n"
				+ "                                else\n"
				+ "                                 case\n"
				+ "                                   when v.minutesago between 180 and 239 then\n"
				+ "                                    6\n"
				+ "                                   else\n"
				+ "                                    case\n"
				+ "                                      when v.minutesago between 240 and 359 then\n"
				+ "                                       7\n"
				+ "                                      else\n"
				+ "                                       case\n"
				+ "                                         when v.minutesago between 360 and 479 then\n"
				+ "                                          8\n"
				+ "                                         else\n"
				+ "                                          case\n"
				+ "                                            when v.minutesago between 480 and 719 then\n"
				+ "                                             9\n"
				+ "                                            else\n"
				+ "                                             case\n"
				+ "                                               when v.minutesago between 720 and 1439 then\n"
				+ "                                                10\n"
				+ "                                               else\n"
				+ "                                                11  \n"
				+ "                                             end\n"
				+ "                                          end\n"
				+ "                                       end\n"
				+ "                                    end\n"
				+ "                                 end\n"
				+ "                              end\n"
				+ "                           end\n"
				+ "                        end\n"
				+ "                     end\n"
				+ "                  end\n"
				+ "        union\n"
				+ "        select pp.productionprocessbuffer_id, y.x_axis_value, 0 qty\n"
				+ "          from productionprocessbuffer pp,\n"
				+ "               (select rownum as x_axis_value\n"
				+ "                  from dual\n"
				+ "                connect by rownum <= 11) y) q\n"
				+ " where q.productionprocessbuffer_id = ? \n"
				+ " group by q.productionprocessbuffer_id, q.x_axis_value\n"
				+ " order by 1, 2\n";

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<TimeInBufferGraphDTO> values = new ArrayList<TimeInBufferGraphDTO>();
		try {
			int index = 1;
			stmt = con.prepareStatement(sql);
			// Placeholder order: day limit, active filters, then the buffer ID in the outer WHERE.
			stmt.setInt(index++, systemSettingUhfMonitorDaysNotSeenLimit);
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			stmt.setLong(index++, productionProcessBufferID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				TimeInBufferGraphDTO timeInBuffer = new TimeInBufferGraphDTO();
				timeInBuffer.setXAxisValue(rs.getInt(2));
				timeInBuffer.setXAxisDuration(rs.getString(3));
				timeInBuffer.setQuantity(rs.getInt(4));
				values.add(timeInBuffer);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}
	
	
	@Override
	public List<TimeInBufferGraphDTO> findTimeInBufferGraphValuesForProductionProcessBufferInDays(long plantID,
                                                                                                  long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions)
			throws ServerArchipelException {
		// Day-resolution version of the time-in-buffer histogram with 15 buckets, 0 to 14 days
		// since last scan.
		int systemSettingUhfMonitorDaysNotSeenLimit = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORDAYSNOTSEENLIMT");
		// Days are truncated, so a last scan 3.7 days ago lands in bucket 3, labelled '>3'. Bucket
		// 0 is labelled '<1', and 14 collects every item 14 or more days old.
		String sql = "select q.productionprocessbuffer_id, \n"
				+ "       q.x_axis_value,\n"
				+ "       case when q.x_axis_value = 0\n"
				+ "        then '<1' \n"
				+ "        else '>' || q.x_axis_value \n"
				+ "       end x_axis_duration,\n"
				+ "       sum(q.qty) qty\n"
				+ "  from (select v.productionprocessbuffer_id,\n"
				+ "               case\n"
				+ "                 when v.daysago between 0 and 13 \n"
				+ "                  then v.daysago\n"
				+ "                  else 14\n"
				+ "               end x_axis_value,\n"
				+ "               sum(v.qty) qty\n"
				+ "          from (select b.productionprocessbuffer_id,\n"
				+ "                       trunc(sysdate - b.lastscantimestamp) daysago,\n"
				+ "                       count(*) qty\n"
				+ "                  from uniqueitembufferinfo b, product pr\n"
				+ "                 where b.timestamp >\n"
				+ "                       trunc(sysdate) - "+ systemSettingUhfMonitorDaysNotSeenLimit+"\n"
				+ "                   and pr.product_id = b.product_link_id\n";

		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND pr.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND pr.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The zero rows generate buckets 0 to 14 (ROWNUM - 1 up to 15), matching the range of the
		// CASE, so every day bucket appears.
		sql += "                 group by b.productionprocessbuffer_id,\n"
				+ "                          trunc(sysdate - b.lastscantimestamp)) v\n"
				+ "         group by v.productionprocessbuffer_id,\n"
				+ "                  case\n"
				+ "                 when v.daysago between 0 and 13\n"
				+ "                  then v.daysago\n"
				+ "                  else 14\n"
				+ "               end\n"
				+ "        union\n"
				+ "        select pp.productionprocessbuffer_id, y.x_axis_value, 0 qty\n"
				+ "          from productionprocessbuffer pp,\n"
				+ "               (select rownum -1 as x_axis_value\n"
				+ "                  from dual\n"
				+ "                connect by rownum <= 15) y) q\n"
				+ " where q.productionprocessbuffer_id = ?\n"
				+ " group by q.productionprocessbuffer_id, q.x_axis_value\n"
				+ " order by 1, 2\n";

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<TimeInBufferGraphDTO> values = new ArrayList<TimeInBufferGraphDTO>();
		try {
			int index = 1;
			stmt = con.prepareStatement(sql);
			// With the day limit inlined, binding starts directly with the active filters,
			// followed by the buffer ID.
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			stmt.setLong(index++, productionProcessBufferID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				TimeInBufferGraphDTO timeInBuffer = new TimeInBufferGraphDTO();
				timeInBuffer.setXAxisValue(rs.getInt(2));
				timeInBuffer.setXAxisDuration(rs.getString(3));
				timeInBuffer.setQuantity(rs.getInt(4));
				values.add(timeInBuffer);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}
	
	@Override
	public List<InfluxOutfluxGraphValueDTO> findInfluxOutfluxGraphValuesForProductionProcessBuffer(long plantID,
                                                                                                   long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions, int intervalValue)
			throws ServerArchipelException {
		// Returns, for each of 24 buckets of W/24 hours, how many scans moved items into the
		// buffer and how many moved items out. The bucket formula and time axis match the trend
		// graph.
		int systemSettingUhfMonitorGraphTimeWindow = systemSettingsAndModulesMgr
				.getIntSettingValue(new Plant(plantID), "UHFMONITORGRAPHTIMEWINDOW");
		// A positive intervalValue overrides the plant's window, as in the trend graph.
		SimpleDateFormat dateFormatterHHmm = new SimpleDateFormat("HH:mm");
		if (intervalValue > 0) {
			systemSettingUhfMonitorGraphTimeWindow = intervalValue;
		}
		// Inbound scans count toward qty_in and outbound scans toward qty_out. Each branch sets
		// the other quantity to 0, so the outer sums keep the two directions apart.
		String sql = "select z.productionprocessbuffer_id,\n"
				+ "       24 - z.x_axis_value as x_axis_value,\n"
				+ "       sysdate - z.x_axis_value * ("+systemSettingUhfMonitorGraphTimeWindow +" / 24) / 24 - z.timezonehrsdiff / 24 x_axis_time,\n"
				+ "       sum(z.qty_in) qty_in,\n"
				+ "       sum(z.qty_out) qty_out\n"
				+ "  from (select b.toprodprocessbuffer_id productionprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "               trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 /\n"
				+ "                     ("+systemSettingUhfMonitorGraphTimeWindow+" / 24)) as x_axis_value,\n"
				+ "               count(*) qty_in,  \n"
				+ "               0 qty_out\n"
				+ "          from productionprocessscan b, product p, plant pl \n"
				+ "         where b.scantimestamp > sysdate - "+systemSettingUhfMonitorGraphTimeWindow+" / 24\n"
				+ "           and p.product_id = b.product_link_id and pl.plant_id = b.plant_id \n";
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		sql += "         group by b.toprodprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "                  trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 /\n"
				+ "                        ("+systemSettingUhfMonitorGraphTimeWindow+" / 24))\n"
				+ "        union\n"
				+ "        select b.fromprodprocessbuffer_id productionprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "               trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 /\n"
				+ "                     ("+systemSettingUhfMonitorGraphTimeWindow+" / 24)) as x_axis_value,\n"
				+ "               0 qty_in,\n"
				+ "               count(*) qty_out  \n"
				+ "          from productionprocessscan b, product p, plant pl \n"
				+ "         where b.scantimestamp > sysdate - "+systemSettingUhfMonitorGraphTimeWindow+" / 24\n"
				+ "           and p.product_id = b.product_link_id and pl.plant_id = b.plant_id \n";
		// The outbound branch gets its own copy of the filters, so the bind block below repeats
		// them in the same order.
		if (filterOptions.getProductGroupID() > 0) {
			sql += " AND p.productgroup_id = ?  \n";
		}
		if (filterOptions.getProductID() > 0) {
			sql += " AND p.product_id = ?  \n";
		}
		if (filterOptions.getSizeDefinitionID() > 0) {
			sql += " and b.sizedefinition_link_id = ? ";
		}
		if (filterOptions.getCustomerID() >= 0) {
			sql += " AND nvl(b.relatedcustomer_link_id, 0) = ? ";
		}
		// The zero rows for buckets 0 to 23 ensure every bucket yields a point. The outer GROUP BY
		// sums duplicates away, so they do not inflate the quantities.
		sql += "         group by b.fromprodprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "                  trunc(trunc((sysdate - b.scantimestamp) * 24 * 60) / 60 /\n"
			    + "                        ( "+systemSettingUhfMonitorGraphTimeWindow+" / 24))\n"
				+ "        union\n"
				+ "        select pp.productionprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "               y.x_axis_value,\n"
				+ "               0                             qty_in,\n"
				+ "               0                             qty_out\n"
				+ "          from productionprocessbuffer pp, plant pl, \n"
				+ "               (select rownum - 1 as x_axis_value\n"
				+ "                  from dual\n"
				+ "                connect by rownum <= 24) y\n"
				+ "\t\t\t\t\t where pl.plant_id = pp.plant_id\t"
				+ "        union\n"
				+ "        select pp.productionprocessbuffer_id, pl.timezonehrsdiff, \n"
				+ "               y.x_axis_value,\n"
				+ "               0                             qty_in,\n"
				+ "               0                             qty_out\n"
				+ "          from productionprocessbuffer pp, plant pl, \n"
				+ "               (select rownum - 1 as x_axis_value\n"
				+ "                  from dual\n"
				+ "                connect by rownum <= 24) y where pl.plant_id = pp.plant_id ) z\n"
				+ " where z.productionprocessbuffer_id = ? \n"
				+ " group by z.productionprocessbuffer_id, z.x_axis_value, z.timezonehrsdiff \n"
				+ " order by 1, 2\n";

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<InfluxOutfluxGraphValueDTO> values = new ArrayList<InfluxOutfluxGraphValueDTO>();
		try {
			int index = 1;
			stmt = con.prepareStatement(sql);
			// Binding follows the text order: the inbound filters, the outbound filters, then the
			// buffer ID.
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			if (filterOptions.getProductGroupID() > 0) {
				stmt.setLong(index++, filterOptions.getProductGroupID());
			}
			if (filterOptions.getProductID() > 0) {
				stmt.setLong(index++, filterOptions.getProductID());
			}
			if (filterOptions.getSizeDefinitionID() > 0) {
				stmt.setLong(index++, filterOptions.getSizeDefinitionID());
			}
			if (filterOptions.getCustomerID() >= 0) {
				stmt.setLong(index++, filterOptions.getCustomerID());
			}
			stmt.setLong(index++, productionProcessBufferID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				InfluxOutfluxGraphValueDTO influxOutfluxGraphValueDTO = new InfluxOutfluxGraphValueDTO();
				// Column 3 is the bucket time, adjusted by the plant's time-zone difference and
				// shown as hours and minutes.
				Timestamp time = rs.getTimestamp(3);
				influxOutfluxGraphValueDTO.setTime(dateFormatterHHmm.format(time));
				influxOutfluxGraphValueDTO.setInfluxQuantity(rs.getInt(4));
				influxOutfluxGraphValueDTO.setOutfluxQuantity(rs.getInt(5));
				values.add(influxOutfluxGraphValueDTO);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}
	@Override
	public UniqueItemBufferInfo findUniqueItemBufferInfoForUniqueItemID(long uniqueItemID)
			throws ServerArchipelException {
		// The IS NOT NULL test keeps only items that have a buffer-info row, and ordering by
		// LASTSCANDATE descending puts the most recently scanned row first.
		String sql = "SELECT UIBI.UNIQUEITEMBUFFERINFO_ID\n"
				+ "  FROM UNIQUEITEM UI \n"
                + "  LEFT OUTER JOIN UNIQUEITEMBUFFERINFO UIBI \n"
				+ "    ON UI.UNIQUEITEM_ID = UIBI.UNIQUEITEM_ID \n"
				+ "  LEFT OUTER JOIN PRODUCTIONPROCESSBUFFER PPB \n"
				+ "    ON UIBI.PRODUCTIONPROCESSBUFFER_ID = PPB.PRODUCTIONPROCESSBUFFER_ID \n"
				+ "  WHERE UI.UNIQUEITEM_ID = ? \n"
				+ "  AND UIBI.UNIQUEITEMBUFFERINFO_ID IS NOT NULL "
				+ "  ORDER BY UIBI.LASTSCANDATE DESC";

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UniqueItemBufferInfo uniqueItemBufferInfo = null;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, uniqueItemID);
			rs = stmt.executeQuery();
			// Only the first row is used; if there is none the method returns null.
			if(rs.next()) {
				uniqueItemBufferInfo = new UniqueItemBufferInfo();
				// The object starts with only its ID; the inherited load then supplies the
				// remaining fields.
				uniqueItemBufferInfo.setID(rs.getLong(1));
				load(uniqueItemBufferInfo);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return uniqueItemBufferInfo;
	}

	/**
	 * Expects a statement prepared from the insert SQL; returns the ID that createOrStore
	 * allocated and set on the object.
	 */
	@Override
	public long create(PreparedStatement stmt, UniqueItemBufferInfo uniqueitembufferinfo, long sysUserID)
			throws Exception {
		return createOrStore(stmt, uniqueitembufferinfo, sysUserID, true);
	}

	/**
	 * Expects a statement prepared from the update SQL; fails with NO_DATA_FOUND if the ID matches
	 * no row.
	 */
	@Override
	public void store(PreparedStatement stmt, UniqueItemBufferInfo uniqueitembufferinfo, long sysUserID)
			throws Exception {
		createOrStore(stmt, uniqueitembufferinfo, sysUserID, false);
	}
	
	/**
	 * Column order defines the read order in getCollection; "where 0=0" lets criteria be appended
	 * with AND.
	 */
	private static String getSQLSelectAll() {
		return " select UNIQUEITEMBUFFERINFO_ID," + 
		" UNIQUEITEM_ID," + 
		" PLANT_ID," + 
		" BUSINESSUNIT_ID," + 
		" LASTSCANDATE," + 
		" LASTSCANTIMESTAMP," + 
		" INSCANTIMESTAMP," + 
		" IDCODE," + 
		" RELATEDCUSTOMER_LINK_ID," + 
		" PRODUCT_LINK_ID," + 
		" SIZEDEFINITION_LINK_ID," + 
		" PRODUCTIONPROCESSBUFFER_ID," + 
		" PREVPRODPROCESSBUFFER_ID," + 
		" BATCHNUMBER," + 
		" LASTSCANSTATION," + 
		" SYSTEMUSER_ID," + 
		" TIMESTAMP " + 
		" from UNIQUEITEMBUFFERINFO  where 0=0";
	}

	/**
	 * Same column list as getSQLSelectAll, so loadInfo and getCollection share one mapping; the
	 * only placeholder is the ID.
	 */
	private static String getSQLSelectOneRecord() {
		return " select UNIQUEITEMBUFFERINFO_ID," + 
		" UNIQUEITEM_ID," + 
		" PLANT_ID," + 
		" BUSINESSUNIT_ID," + 
		" LASTSCANDATE," + 
		" LASTSCANTIMESTAMP," + 
		" INSCANTIMESTAMP," + 
		" IDCODE," + 
		" RELATEDCUSTOMER_LINK_ID," + 
		" PRODUCT_LINK_ID," + 
		" SIZEDEFINITION_LINK_ID," + 
		" PRODUCTIONPROCESSBUFFER_ID," + 
		" PREVPRODPROCESSBUFFER_ID," + 
		" BATCHNUMBER," + 
		" LASTSCANSTATION," + 
		" SYSTEMUSER_ID," + 
		" TIMESTAMP " + 
		" from UNIQUEITEMBUFFERINFO  where UNIQUEITEMBUFFERINFO_ID = ? ";
	}

	/**
	 * Seventeen placeholders: the ID first, then 16 data and audit columns in the order
	 * createOrStore binds them.
	 */
	private static String getSQLInsert() {
		return " insert into UNIQUEITEMBUFFERINFO  (" +
		"UNIQUEITEMBUFFERINFO_ID, " + 
		"UNIQUEITEM_ID, " + 
		"PLANT_ID, " + 
		"BUSINESSUNIT_ID, " + 
		"LASTSCANDATE, " + 
		"LASTSCANTIMESTAMP, " + 
		"INSCANTIMESTAMP, " + 
		"IDCODE, " + 
		"RELATEDCUSTOMER_LINK_ID, " + 
		"PRODUCT_LINK_ID, " + 
		"SIZEDEFINITION_LINK_ID, " + 
		"PRODUCTIONPROCESSBUFFER_ID, " + 
		"PREVPRODPROCESSBUFFER_ID, " + 
		"BATCHNUMBER, " + 
		"LASTSCANSTATION, " + 
		"SYSTEMUSER_ID, " + 
		"TIMESTAMP " + 
		")  values ( " + getParams(17) + " )";
	}

	/**
	 * Sixteen SET placeholders followed by the ID in WHERE, matching createOrStore's update
	 * binding where the ID goes last.
	 */
	private static String getSQLUpdate() {
		return " update UNIQUEITEMBUFFERINFO  set " + 
		" UNIQUEITEM_ID = ?," + 
		" PLANT_ID = ?," + 
		" BUSINESSUNIT_ID = ?," + 
		" LASTSCANDATE = ?," + 
		" LASTSCANTIMESTAMP = ?," + 
		" INSCANTIMESTAMP = ?," + 
		" IDCODE = ?," + 
		" RELATEDCUSTOMER_LINK_ID = ?," + 
		" PRODUCT_LINK_ID = ?," + 
		" SIZEDEFINITION_LINK_ID = ?," + 
		" PRODUCTIONPROCESSBUFFER_ID = ?," + 
		" PREVPRODPROCESSBUFFER_ID = ?," + 
		" BATCHNUMBER = ?," + 
		" LASTSCANSTATION = ?," + 
		" SYSTEMUSER_ID = ?," + 
		" TIMESTAMP = ? " + 
		" where UNIQUEITEMBUFFERINFO_ID = ? ";
	}

	/**
	 * The single placeholder is the row ID.
	 */
	private static String getSQLDelete() {
		return " delete from UNIQUEITEMBUFFERINFO where UNIQUEITEMBUFFERINFO_ID = ? ";
	}

	/**
	 * FOR UPDATE locks the row for the current transaction and returns the last writer and time,
	 * which createOrStore refreshes on every write.
	 */
	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEMBUFFERINFO where UNIQUEITEMBUFFERINFO_ID = ? for update ";
	}

}
