/*
 * Maps a contract product's budget protection settings to one CONTRACTPRODUCTBGPROTECTION row
 * through the PDContractProductSettings base. The row holds five flags stored as 'Y'/'N' and four
 * whole numbers, which bind writes and read gets back in the constructor's column order.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBgProtection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the budget protection settings of a contract product (CONTRACTPRODUCTBGPROTECTION, one row per contract product).
 */
@Repository
public final class PDContractProductBgProtection extends PDContractProductSettings<ContractProductBgProtection> implements IPDContractProductBgProtection {

	/**
	 * Nine columns, so bind starts at 1 and returns 10. The base then binds the system user at 10,
	 * the timestamp at 11 and CONTRACTPRODUCT_ID at 12.
	 */
	public PDContractProductBgProtection() {
		super("CONTRACTPRODUCTBGPROTECTION", "GARMENTEMBLEM", "GARMENTLOSS", "GARMENTMAINTENANCE", "GARMENTREPAIR", "GARMENTSETUP", "MLPSPECIFICPERCENTAGE", "MMPSPECIFICPERCENTAGE", "GARMENTLOSSPERCENTAGE", "MBYOPERCENTAGE");
	}

	@Override
	protected ContractProductBgProtection newObject(long contractProductID) {
		return new ContractProductBgProtection(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductBgProtection po) throws SQLException {
		stmt.setString(index++, yn(po.isGarmentEmblem()));
		stmt.setString(index++, yn(po.isGarmentLoss()));
		stmt.setString(index++, yn(po.isGarmentMaintenance()));
		stmt.setString(index++, yn(po.isGarmentRepair()));
		stmt.setString(index++, yn(po.isGarmentSetup()));
		stmt.setInt(index++, po.getMLPSpecificPercentage());
		stmt.setInt(index++, po.getMmpSpecificPercentage());
		stmt.setInt(index++, po.getGarmentLossPercentage());
		stmt.setInt(index++, po.getMBYOPercentage());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductBgProtection po) throws SQLException {
		// Only 'Y' makes a flag true; a NULL column reads false.
		po.setGarmentEmblem("Y".equals(rs.getString(index++)));
		po.setGarmentLoss("Y".equals(rs.getString(index++)));
		po.setGarmentMaintenance("Y".equals(rs.getString(index++)));
		po.setGarmentRepair("Y".equals(rs.getString(index++)));
		po.setGarmentSetup("Y".equals(rs.getString(index++)));
		// getInt gives 0 for a NULL percentage, so NULL and 0 read the same. The returned 10 is
		// where the base reads SYSTEMUSER_ID.
		po.setMLPSpecificPercentage(rs.getInt(index++));
		po.setMmpSpecificPercentage(rs.getInt(index++));
		po.setGarmentLossPercentage(rs.getInt(index++));
		po.setMBYOPercentage(rs.getInt(index++));
		return index;
	}
}
