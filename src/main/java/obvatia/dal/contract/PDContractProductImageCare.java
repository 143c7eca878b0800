/*
 * Maps a contract product's single image care value to one CONTRACTPRODUCTIMAGECARE row through
 * the PDContractProductSettings base.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductImageCare;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the image care setting of a contract product (CONTRACTPRODUCTIMAGECARE, one row per contract product).
 */
@Repository
public final class PDContractProductImageCare extends PDContractProductSettings<ContractProductImageCare> implements IPDContractProductImageCare {

	/**
	 * With one column, the base's insert has 4 parameters: IMAGECARE, SYSTEMUSER_ID, TIMESTAMP and
	 * CONTRACTPRODUCT_ID.
	 */
	public PDContractProductImageCare() {
		super("CONTRACTPRODUCTIMAGECARE", "IMAGECARE");
	}

	@Override
	protected ContractProductImageCare newObject(long contractProductID) {
		return new ContractProductImageCare(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductImageCare po) throws SQLException {
		stmt.setInt(index++, po.getImageCare());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductImageCare po) throws SQLException {
		// A NULL IMAGECARE reads as 0. The returned 2 is where the base reads SYSTEMUSER_ID.
		po.setImageCare(rs.getInt(index++));
		return index;
	}
}
