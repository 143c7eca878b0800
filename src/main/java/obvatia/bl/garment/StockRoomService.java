package obvatia.bl.garment;

import obvatia.bl.GenericService;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Service;

/**
 * The service of the stock rooms (stock reservations, stock transactions and quantities) that the
 * managers and services hold; the generic create, load, store and remove of GenericService run
 * through it.
 */
@Service
public class StockRoomService extends GenericService {

	/**
	 * The business unit's default supplier under the advanced purchasing module: the internal supplier
	 * (SUPPLIERTYPE 1) whose supplying stock room services the business unit with the highest priority
	 * (the lowest STOCKROOMSSERVICINGBU.PRIORITY). Null when no such supplier exists.
	 */
	public Supplier getProductDefaultSupplierForAdvancePurchasing(long businessUnitID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Supplier supplier = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT SU.SUPPLIER_ID, SU.SUPPLIERNUMBER, SU.NAME, SU.SUPPLIERTYPE FROM SUPPLIER SU, STOCKROOMSSERVICINGBU SBU"
							+ " WHERE SU.SUPPLIERTYPE = 1 AND SU.SUPPLYINGSTOCKROOM_ID = SBU.STOCKROOM_ID AND SBU.BUSINESSUNIT_ID = ?"
							+ " ORDER BY SBU.PRIORITY, SU.SUPPLIER_ID");
			stmt.setLong(1, businessUnitID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				supplier = new Supplier(rs.getLong(1));
				supplier.setSupplierNumber(rs.getInt(2));
				supplier.setName(rs.getString(3));
				supplier.setSupplierType(rs.getInt(4));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return supplier;
	}

	/**
	 * The ID of the stock reservation of the stock definition for the quality grade. When there is none,
	 * createIfMissing creates it (with nothing reserved, ordered or on stock yet), else -1.
	 */
	public long createOrGetStockReservationPerGrade(long stockDefPerItemID, long qualityGradeID, boolean createIfMissing) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT STOCKRESERVATIONPERGRADE_ID FROM STOCKRESERVATIONPERGRADE WHERE STOCKDEFINITIONPERITEM_ID = ? AND QUALITYGRADE_ID = ?"
							+ " ORDER BY STOCKRESERVATIONPERGRADE_ID");
			stmt.setLong(1, stockDefPerItemID);
			stmt.setLong(2, qualityGradeID);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (!createIfMissing)
			return -1;
		StockReservationPerGrade srg = new StockReservationPerGrade();
		srg.setStockDefinitionPerItem(new StockDefinitionPerItem(stockDefPerItemID));
		srg.setQualityGrade(new QualityGrade(qualityGradeID));
		return genericCreate(srg);
	}
}
