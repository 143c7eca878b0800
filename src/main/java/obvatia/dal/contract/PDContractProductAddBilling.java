/*
 * Maps a contract product's additional billing settings to and from one CONTRACTPRODUCTADDBILLING
 * row. It does so as a PDContractProductSettings subclass: this class supplies the table and its
 * columns, and the base builds the SQL and binds the system user, timestamp and key. The base
 * calls bind for create and store and read for load, each from index 1, so the constructor's
 * column order must match bind's order and read's order.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.bl.customer.SeasonType;
import obvatia.bl.customer.ResidualValueScheme;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the additional billing settings of a contract product (CONTRACTPRODUCTADDBILLING, one row per contract product).
 */
@Repository
public final class PDContractProductAddBilling extends PDContractProductSettings<ContractProductAddBilling> implements IPDContractProductAddBilling {

	/**
	 * Thirteen settings columns, so the base's insert takes 16 parameters: these, then
	 * SYSTEMUSER_ID, TIMESTAMP and CONTRACTPRODUCT_ID. bind returns 14, and the base binds the
	 * user at 14, the timestamp at 15 and the key at 16.
	 */
	public PDContractProductAddBilling() {
		super("CONTRACTPRODUCTADDBILLING", "CHARGEWASHINACTIVESEASON", "DELIVERREPLACEMENTQTY", "RESIDUALVALUESCHEME_ID", "SEASONTYPE", "SHOWFOCRENTONINVOICE", "SRCFREQUENCY", "SRCMETHOD", "SRCPERCENTAGEINVENTORY", "SRCPERCENTAGESOILCOUNT", "SEASONALRENT", "SRCPERCENTAGEBILLEDQTY", "SRCCHARGERENT", "RESETRVUPONREISSUE");
	}

	@Override
	protected ContractProductAddBilling newObject(long contractProductID) {
		return new ContractProductAddBilling(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductAddBilling po) throws SQLException {
		stmt.setString(index++, yn(po.isChargeWashInactiveSeason()));
		stmt.setString(index++, yn(po.isDeliverReplacementQty()));
		// A missing scheme or season type is bound as NUMERIC NULL. Either branch moves the index
		// by one, so later columns keep their places.
		if (po.getResidualValueScheme() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getResidualValueScheme().getID());
		if (po.getSeasonType() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getSeasonType().getID());
		stmt.setString(index++, yn(po.isShowFOCRentOnInvoice()));
		stmt.setInt(index++, po.getSrcFrequency());
		stmt.setInt(index++, po.getSrcMethod());
		stmt.setInt(index++, po.getSrcPercentageInventory());
		stmt.setInt(index++, po.getSrcPercentageSoilCount());
		stmt.setInt(index++, po.getSeasonalRent());
		stmt.setInt(index++, po.getSrcPercentageBilledQty());
		stmt.setInt(index++, po.getSrcChargeRent());
		stmt.setInt(index++, po.getResetRVUponReissue());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductAddBilling po) throws SQLException {
		// A flag reads true only for 'Y'; 'N', any other text and NULL all read false.
		po.setChargeWashInactiveSeason("Y".equals(rs.getString(index++)));
		po.setDeliverReplacementQty("Y".equals(rs.getString(index++)));
		long residualValueSchemeID = rs.getLong(index++);
		// getLong returns 0 for NULL, so wasNull, checked right after it, is what turns an empty
		// column into a null scheme rather than one with ID 0.
		po.setResidualValueScheme(rs.wasNull() ? null : new ResidualValueScheme(residualValueSchemeID));
		long seasonTypeID = rs.getLong(index++);
		po.setSeasonType(rs.wasNull() ? null : new SeasonType(seasonTypeID));
		po.setShowFOCRentOnInvoice("Y".equals(rs.getString(index++)));
		// An int column that is NULL reads as 0, the same as a stored 0.
		po.setSrcFrequency(rs.getInt(index++));
		po.setSrcMethod(rs.getInt(index++));
		po.setSrcPercentageInventory(rs.getInt(index++));
		po.setSrcPercentageSoilCount(rs.getInt(index++));
		po.setSeasonalRent(rs.getInt(index++));
		po.setSrcPercentageBilledQty(rs.getInt(index++));
		po.setSrcChargeRent(rs.getInt(index++));
		po.setResetRVUponReissue(rs.getInt(index++));
		return index;
	}
}
