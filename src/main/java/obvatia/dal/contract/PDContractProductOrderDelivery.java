/*
 * Maps a contract product's order and delivery settings to one CONTRACTPRODUCTORDERDELIVERY row
 * through the PDContractProductSettings base. The base turns the constructor's 13 columns into its
 * insert, update, select and delete, and leaves bind and read to move the values in that order.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the order and delivery settings of a contract product (CONTRACTPRODUCTORDERDELIVERY, one row per contract product).
 */
@Repository
public final class PDContractProductOrderDelivery extends PDContractProductSettings<ContractProductOrderDelivery> implements IPDContractProductOrderDelivery {

	/**
	 * Thirteen columns, matching bind and read. The insert's 16 parameters end with SYSTEMUSER_ID
	 * at 14, TIMESTAMP at 15 and CONTRACTPRODUCT_ID at 16.
	 */
	public PDContractProductOrderDelivery() {
		super("CONTRACTPRODUCTORDERDELIVERY", "AUTOREPLAFTERLIFETIME", "AUTOMATICSALES", "CLEANCOUNT", "CODEUNIQUELY", "CUSTOMERRELATED", "DELAYEDEVENEXCHANGE", "ONSITEINVENTORYCOUNT", "ORDERVIAWEB", "SOILCOUNTMETHOD", "STRAIGHTEVENEXCHANGE", "ALLOWRETURNTOSTOCK", "DEEDELIVERYFREQUENCY", "RAGGEDITEMACTION");
	}

	@Override
	protected ContractProductOrderDelivery newObject(long contractProductID) {
		return new ContractProductOrderDelivery(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductOrderDelivery po) throws SQLException {
		// Flags are written as 'Y' or 'N' by yn, and the int settings between them go as they are.
		// Each value's position follows the column list, not its type.
		stmt.setString(index++, yn(po.isAutoReplAfterLifeTime()));
		stmt.setString(index++, yn(po.isAutomaticSales()));
		stmt.setString(index++, yn(po.isCleanCount()));
		stmt.setString(index++, yn(po.isCodeUniquely()));
		stmt.setString(index++, yn(po.isCustomerRelated()));
		stmt.setInt(index++, po.getDelayedEvenExchange());
		stmt.setString(index++, yn(po.isOnsiteInventoryCount()));
		stmt.setString(index++, yn(po.isOrderViaWeb()));
		stmt.setInt(index++, po.getSoilCountMethod());
		stmt.setString(index++, yn(po.isStraightEvenExchange()));
		stmt.setInt(index++, po.getAllowReturnToStock());
		stmt.setInt(index++, po.getDeeDeliveryFrequency());
		stmt.setInt(index++, po.getRaggedItemAction());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductOrderDelivery po) throws SQLException {
		// Reading mirrors bind: a flag is true only for 'Y', and an int column that is NULL reads
		// 0.
		po.setAutoReplAfterLifeTime("Y".equals(rs.getString(index++)));
		po.setAutomaticSales("Y".equals(rs.getString(index++)));
		po.setCleanCount("Y".equals(rs.getString(index++)));
		po.setCodeUniquely("Y".equals(rs.getString(index++)));
		po.setCustomerRelated("Y".equals(rs.getString(index++)));
		po.setDelayedEvenExchange(rs.getInt(index++));
		po.setOnsiteInventoryCount("Y".equals(rs.getString(index++)));
		po.setOrderViaWeb("Y".equals(rs.getString(index++)));
		po.setSoilCountMethod(rs.getInt(index++));
		po.setStraightEvenExchange("Y".equals(rs.getString(index++)));
		po.setAllowReturnToStock(rs.getInt(index++));
		po.setDeeDeliveryFrequency(rs.getInt(index++));
		po.setRaggedItemAction(rs.getInt(index++));
		// The returned 14 is SYSTEMUSER_ID's place in the base's select.
		return index;
	}
}
