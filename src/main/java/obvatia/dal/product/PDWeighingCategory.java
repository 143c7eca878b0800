package obvatia.dal.product;

import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDWeighingCategory: the weighing categories (WEIGHINGCATEGORY) that standard deliveries, unique curtains and
 * weighing tickets refer to, read by code and description.
 */
@Repository
public final class PDWeighingCategory extends PersistenceDelegate<WeighingCategory> implements IPDWeighingCategory {

	private static final String COLUMNS = "WEIGHINGCATEGORY_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	{
		TABLE_FIELDS = COLUMNS;
		CREATE = "insert into WEIGHINGCATEGORY (" + COLUMNS + ") values (" + getParams(5) + ")";
		STORE = "update WEIGHINGCATEGORY set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEIGHINGCATEGORY_ID = ?";
		LOAD = "select " + COLUMNS + " from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ?";
		REMOVE = "delete from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID = ? for update";
	}

	@Override
	public ArrayList<WeighingCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingCategory> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WEIGHINGCATEGORY"
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				WeighingCategory category = new WeighingCategory();
				readDataIntoObject(rs, category, 1);
				al.add(category);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, WeighingCategory po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WeighingCategory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table WEIGHINGCATEGORY for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, WeighingCategory po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEIGHINGCATEGORY");
		stmt.setLong(1, id);
		bindValues(stmt, po, sysUserID, 2);
		stmt.execute();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WeighingCategory po, long sysUserID) throws Exception {
		int index = bindValues(stmt, po, sysUserID, 1);
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, WeighingCategory po, long sysUserID, int index) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}
}
