package obvatia.dal.garment;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

	@Override
	public StockReservationPerGrade getStockReservationPerGradeForOneOffOrdering(long productID, long sizeDefinitionID, long qualityGradeID, long truckID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement =
				"select SRPG.STOCKRESERVATIONPERGRADE_ID,\r\n"
				+ "       SQ.QTYNONUNIQUE,\r\n"
				+ "       SRPG.QTYNONUNIQUERESERVED,\r\n"
				+ "       T.STOCKROOMLOCATION_ID\r\n"
				+ "  from STOCKDEFINITIONPERITEM   SDPI,\r\n"
				+ "       STOCKRESERVATIONPERGRADE SRPG,\r\n"
				+ "       STOCKQUANTITY            SQ,\r\n"
				+ "       TRUCK                    T\r\n"
				+ " where SDPI.STOCKROOM_ID = T.STOCKROOM_ID\r\n"
				+ "   and SRPG.STOCKDEFINITIONPERITEM_ID = SDPI.STOCKDEFINITIONPERITEM_ID\r\n"
				+ "   and SDPI.PRODUCT_ID = ?\r\n"
				+ "   and SDPI.SIZEDEFINITION_ID = ?\r\n"
				+ "   and SRPG.QUALITYGRADE_ID = ?\r\n"
				+ "   and T.TRUCK_ID = ?\r\n"
				+ "   and SQ.STOCKRESERVATIONPERGRADE_ID = SRPG.STOCKRESERVATIONPERGRADE_ID\r\n"
				+ "   and SQ.STOCKROOMLOCATION_ID = T.STOCKROOMLOCATION_ID";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, qualityGradeID);
			stmt.setLong(index, truckID);
			rs = stmt.executeQuery();
			// Only the first matching row is used; if the joins match several rows the choice
			// depends on database order. No row gives null.
			if (rs.next()) {
				index = 1;
				StockReservationPerGrade srpg = new StockReservationPerGrade(rs.getLong(index++));
				srpg.setQtyNonUnique(rs.getLong(index++));
				srpg.setQtyNonUniqueReserved(rs.getLong(index++));
				// The grade is not selected, so it is built from the requested ID.
				srpg.setQualityGrade(new QualityGrade(qualityGradeID));
				srpg.setFirstLocation(new StockRoomLocation(rs.getLong(index)));
				return srpg;
			}
		} catch (Exception ex) {
			// If the handler does not throw, execution falls through to return null, the same as
			// no match.
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	@Override
	public StockReservationPerGrade getStockReservationPerGradeForFacilityServicesType4(long stockRoomLocationID, long stockroomID, long productID, long sizeDefinitionID, long qualityGradeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StockReservationPerGrade srpg = null;
		try {
			String sqlStatement =
				"select SRPG.STOCKRESERVATIONPERGRADE_ID, QG.QUALITYGRADE_ID, sum(SQ.QTYNONUNIQUE)\r\n" +
					"  from STOCKRESERVATIONPERGRADE SRPG\r\n" +
					"  join STOCKDEFINITIONPERITEM SDPI\r\n" +
					"    on (SDPI.STOCKDEFINITIONPERITEM_ID = SRPG.STOCKDEFINITIONPERITEM_ID and\r\n" +
					"       SDPI.PRODUCT_ID = ? and SDPI.SIZEDEFINITION_ID = ? and\r\n" +
					"       SDPI.STOCKROOM_ID = ?)\r\n" +
					"  join STOCKQUANTITY SQ\r\n" +
					"    on SQ.STOCKRESERVATIONPERGRADE_ID = SRPG.STOCKRESERVATIONPERGRADE_ID\r\n" +
					"   and SQ.STOCKROOMLOCATION_ID = ?\r\n" +
					"  join QUALITYGRADE QG\r\n" +
					"    on QG.QUALITYGRADE_ID = SRPG.QUALITYGRADE_ID\r\n" +
					(qualityGradeID > 0 ? "   and QG.QUALITYGRADE_ID = ?\r\n" : "") +
					" group by SRPG.STOCKRESERVATIONPERGRADE_ID, QG.PRIORITY, QG.QUALITYGRADE_ID order by QG" +
					".PRIORITY";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, stockroomID);
			stmt.setLong(index++, stockRoomLocationID);
			if (qualityGradeID > 0) {
				stmt.setLong(index, qualityGradeID);
			}

			rs = stmt.executeQuery();
			// Rows are ordered by grade priority, so the first row is the highest-priority grade
			// at this location; its quantity is the sum over all stock quantities for that
			// reservation there.
			if (rs.next()) {
				index = 1;
				srpg = new StockReservationPerGrade(rs.getLong(index++));
				srpg.setQualityGrade(new QualityGrade(rs.getLong(index++)));
				srpg.setQtyNonUnique(rs.getLong(index));
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return srpg;
	}

	@Override
	public void deleteStockReservationPerGrade(long stockReservationPerGradeId) {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(REMOVE);
			stmt.setLong(1, stockReservationPerGradeId);
			stmt.executeUpdate();
		} catch (Exception e) {
			// Failures here are only logged, so callers get no error and cannot tell whether a row
			// was removed.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateAllSRGQtyReserved(Map<Long, List<Long>> srgReservedQtyListToUpdateMap) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			final long sysUserID = getSysUserID();
			// One timestamp is taken before the loop so every row in the batch gets the same audit
			// time.
			final Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());

			stmt = con.prepareStatement(
				"update STOCKRESERVATIONPERGRADE SRG\n" +
					"set SRG.QTYNONUNIQUERESERVED        = greatest(SRG.QTYNONUNIQUERESERVED - ?, 0),\n" +
					"    SRG.QTYUNIQUERESERVED           = greatest(SRG.QTYUNIQUERESERVED - ?, 0),\n" +
					"    SRG.QTYUNIQUEWIITHMODIFRESERVED = greatest(SRG.QTYUNIQUEWIITHMODIFRESERVED - ?, 0),\n" +
					"    SRG.SYSTEMUSER_ID               = ?,\n" +
					"    SRG.TIMESTAMP                   = ?\n" +
					"where SRG.STOCKRESERVATIONPERGRADE_ID = ?");
			int index = 1;
			for (Map.Entry<Long, List<Long>> srgQtyListToUpdate : srgReservedQtyListToUpdateMap.entrySet()) {
				List<Long> qtyList = srgQtyListToUpdate.getValue();
				index = 1;
				// Each list must hold at least three values in this order: non-unique, unique,
				// unique-with-modification; a shorter list throws before the batch runs.
				stmt.setLong(index++, qtyList.get(0));
				stmt.setLong(index++, qtyList.get(1));
				stmt.setLong(index++, qtyList.get(2));
				stmt.setLong(index++, sysUserID);
				stmt.setTimestamp(index++, currentTimestamp);
				stmt.setLong(index, srgQtyListToUpdate.getKey());
				stmt.addBatch();
			}

			// Nothing is executed until this call, so an empty map sends an empty batch and
			// changes no rows.
			stmt.executeBatch();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateAllSRGNonUniqueQtyReserved(Map<Long, Long> nonUniqueReservedPerSrg) throws ServerArchipelException {
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			final long sysUserID = getSysUserID();
			final Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());

			stmt = con.prepareStatement(
				"update STOCKRESERVATIONPERGRADE SRG\n" +
					"set SRG.QTYNONUNIQUERESERVED = greatest(SRG.QTYNONUNIQUERESERVED - ?, 0),\n" +
					"\t\t SRG.SYSTEMUSER_ID        = ?,\n" +
					"\t\t SRG.TIMESTAMP            = ?\n" +
					"where SRG.STOCKRESERVATIONPERGRADE_ID = ?");
			int index = 1;
			for (Map.Entry<Long, Long> srgQtyToUpdate : nonUniqueReservedPerSrg.entrySet()) {
				index = 1;
				// The value is the non-unique amount to release, floored at zero as in
				// updateAllSRGQtyReserved.
				stmt.setLong(index++, srgQtyToUpdate.getValue());
				stmt.setLong(index++, sysUserID);
				stmt.setTimestamp(index++, currentTimestamp);
				stmt.setLong(index, srgQtyToUpdate.getKey());
				stmt.addBatch();
			}

			stmt.executeBatch();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
