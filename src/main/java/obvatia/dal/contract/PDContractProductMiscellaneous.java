package obvatia.dal.contract;

import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractProductMiscellaneous;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the miscellaneous settings (custom code and description, numbers, competitors) of a contract product (CONTRACTPRODUCTMISCELLANEOUS, one row per contract product).
 */
@Repository
public final class PDContractProductMiscellaneous extends PDContractProductSettings<ContractProductMiscellaneous> implements IPDContractProductMiscellaneous {

	public PDContractProductMiscellaneous() {
		super("CONTRACTPRODUCTMISCELLANEOUS", "COMMISSIONPAYABLE", "CUSTOMCODE", "CUSTOMDESCRIPTION", "EANNUMBER", "GAINCOMPETITOR_ID", "LOSTCOMPETITOR_ID", "NANNUMBER", "REMARK");
	}

	@Override
	protected ContractProductMiscellaneous newObject(long contractProductID) {
		return new ContractProductMiscellaneous(contractProductID);
	}

	@Override
	protected int bind(PreparedStatement stmt, int index, ContractProductMiscellaneous po) throws SQLException {
		stmt.setString(index++, yn(po.isCommissionPayable()));
		stmt.setString(index++, po.getCustomCode());
		stmt.setString(index++, po.getCustomDescription());
		stmt.setString(index++, po.getEanNumber());
		if (po.getGainCompetitor() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getGainCompetitor().getID());
		if (po.getLostCompetitor() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getLostCompetitor().getID());
		stmt.setString(index++, po.getNanNumber());
		stmt.setString(index++, po.getRemark());
		return index;
	}

	@Override
	protected int read(ResultSet rs, int index, ContractProductMiscellaneous po) throws SQLException {
		po.setCommissionPayable("Y".equals(rs.getString(index++)));
		po.setCustomCode(rs.getString(index++));
		po.setCustomDescription(rs.getString(index++));
		po.setEanNumber(rs.getString(index++));
		long gainCompetitorID = rs.getLong(index++);
		po.setGainCompetitor(rs.wasNull() ? null : new Competitor(gainCompetitorID));
		long lostCompetitorID = rs.getLong(index++);
		po.setLostCompetitor(rs.wasNull() ? null : new Competitor(lostCompetitorID));
		po.setNanNumber(rs.getString(index++));
		po.setRemark(rs.getString(index++));
		return index;
	}
}
