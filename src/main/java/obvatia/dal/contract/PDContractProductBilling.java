/*
 * Maps a contract product's billing settings to one CONTRACTPRODUCTBILLING row via the
 * PDContractProductSettings base. The base builds the insert, update, select and delete from the
 * constructor's 19 columns and calls bind and read to move their values. Flags go out as 'Y'/'N'
 * through yn and come back true only for 'Y'; the remaining columns are ints.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the billing settings of a contract product (CONTRACTPRODUCTBILLING, one row per contract product).
 */
@Repository
public final class PDContractProductBilling extends PDContractProductSettings<ContractProductBilling> implements IPDContractProductBilling {

	/**
	 * This order is the order bind sets and read gets, one step each. A new column has to go in at
	 * the same place in all three, or every later value lands in the wrong column.
	 */
	public PDContractProductBilling() {
		super("CONTRACTPRODUCTBILLING", "BILLINGMETHOD", "CHANGESPERWEEK", "CHARGELOSSFORPOOL", "CHARGEOVERUSE", "CHARGEWASHESPACK", "INVWASHBASEDONSOILCOUNT", "INVENTORYBILLINGTYPE", "INVOICEFREQRELATEDRENTPRICE", "MINIMUMFREQUENCY", "MINIMUMQUANTITY", "MINIMUMTURNAROUND", "PERCENTAGEAFTERDEPRECIATION", "RENTPRICEPERFREQUENCY", "RETURNSTOCKALLOWED", "CHARGERENTNORETURNPOOLAFTERWKS", "CHARGEWASHESONLYFORCOG", "CHARGELOSSUNIQUEPOOLDAYS", "PRICEUSAGE", "CHARGERENTNOTRETURNED");
	}

	@Override
	protected ContractProductBilling newObject(long contractProductID) {
		return new ContractProductBilling(contractProductID);
	}

	/**
	 * Starting at 1, the 19 settings take parameters 1 to 19 and 20 is returned. The base puts
	 * SYSTEMUSER_ID at 20, TIMESTAMP at 21 and the CONTRACTPRODUCT_ID key at 22, both for the
	 * insert and for the update's where clause.
	 */
	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductBilling po) throws SQLException {
		stmt.setInt(index++, po.getBillingMethod());
		stmt.setString(index++, yn(po.isChangesPerWeek()));
		stmt.setString(index++, yn(po.isChargeLossForPool()));
		stmt.setString(index++, yn(po.isChargeOverUse()));
		stmt.setInt(index++, po.getChargeWashesPack());
		stmt.setString(index++, yn(po.isInvWashBasedOnSoilCount()));
		stmt.setInt(index++, po.getInventoryBillingType());
		stmt.setString(index++, yn(po.isInvoiceFreqRelatedRentPrice()));
		stmt.setInt(index++, po.getMinimumFrequency());
		stmt.setInt(index++, po.getMinimumQuantity());
		stmt.setInt(index++, po.getMinimumTurnAround());
		stmt.setInt(index++, po.getPercentageAfterDepreciation());
		stmt.setString(index++, yn(po.isRentPricePerFrequency()));
		stmt.setString(index++, yn(po.isReturnStockAllowed()));
		stmt.setInt(index++, po.getChargeRentNoReturnPoolAfterWks());
		stmt.setInt(index++, po.getChargeWashesOnlyForCOG());
		stmt.setInt(index++, po.getChargeLossUniquePoolDays());
		stmt.setInt(index++, po.getPriceUsage());
		stmt.setInt(index++, po.getChargeRentNotReturned());
		return index;
	}

	/**
	 * Fills the object from the base's select and returns 20, the index of SYSTEMUSER_ID. An int
	 * column that is NULL reads 0, and a NULL flag reads false.
	 */
	@Override
	protected int read(ResultSet rs, int index, ContractProductBilling po) throws SQLException {
		po.setBillingMethod(rs.getInt(index++));
		po.setChangesPerWeek("Y".equals(rs.getString(index++)));
		po.setChargeLossForPool("Y".equals(rs.getString(index++)));
		po.setChargeOverUse("Y".equals(rs.getString(index++)));
		po.setChargeWashesPack(rs.getInt(index++));
		po.setInvWashBasedOnSoilCount("Y".equals(rs.getString(index++)));
		po.setInventoryBillingType(rs.getInt(index++));
		po.setInvoiceFreqRelatedRentPrice("Y".equals(rs.getString(index++)));
		po.setMinimumFrequency(rs.getInt(index++));
		po.setMinimumQuantity(rs.getInt(index++));
		po.setMinimumTurnAround(rs.getInt(index++));
		po.setPercentageAfterDepreciation(rs.getInt(index++));
		po.setRentPricePerFrequency("Y".equals(rs.getString(index++)));
		po.setReturnStockAllowed("Y".equals(rs.getString(index++)));
		po.setChargeRentNoReturnPoolAfterWks(rs.getInt(index++));
		po.setChargeWashesOnlyForCOG(rs.getInt(index++));
		po.setChargeLossUniquePoolDays(rs.getInt(index++));
		po.setPriceUsage(rs.getInt(index++));
		po.setChargeRentNotReturned(rs.getInt(index++));
		return index;
	}
}
