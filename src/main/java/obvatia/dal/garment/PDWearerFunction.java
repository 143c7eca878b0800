package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerFunction;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEARERFUNCTION rows: the functions of a customer's wearers, by code, with the dispense credit that a
 * wearer of the function gets, the code the garment dispensers know it by, its labels, its special minimum grade and the
 * dummy wearer of its pool.
 */
@Repository
public final class PDWearerFunction extends PersistenceDelegate<WearerFunction> implements IPDWearerFunction {

	private static final String COLUMNS = "WF.WEARERFUNCTION_ID, WF.CUSTOMER_ID, WF.CODE, WF.DESCRIPTION, WF.EXPORTGDCODE, WF.DEFAULTDISPENSECREDIT, WF.DUMMYFORPOOLWEARER_ID, WF.CODELABELLAYOUT_ID, WF.NAMELABELLAYOUT_ID, WF.SPECIALMINIMUMGRADE_ID, WF.SYSTEMUSER_ID, WF.TIMESTAMP";
	private static final String FROM = " from WEARERFUNCTION WF";

	public PDWearerFunction() {

		CREATE = "insert into WEARERFUNCTION (WEARERFUNCTION_ID, CUSTOMER_ID, CODE, DESCRIPTION, EXPORTGDCODE, DEFAULTDISPENSECREDIT, DUMMYFORPOOLWEARER_ID, CODELABELLAYOUT_ID, NAMELABELLAYOUT_ID, SPECIALMINIMUMGRADE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")";
		STORE = "update WEARERFUNCTION set CUSTOMER_ID = ?, CODE = ?, DESCRIPTION = ?, EXPORTGDCODE = ?, DEFAULTDISPENSECREDIT = ?, DUMMYFORPOOLWEARER_ID = ?, CODELABELLAYOUT_ID = ?, NAMELABELLAYOUT_ID = ?, SPECIALMINIMUMGRADE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERFUNCTION_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where WF.WEARERFUNCTION_ID = ?";
		REMOVE = "delete from WEARERFUNCTION where WEARERFUNCTION_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "WF.WEARERFUNCTION_ID";
		if ("customer".equals(property))
			return "WF.CUSTOMER_ID";
		if ("code".equals(property))
			return "WF.CODE";
		if ("description".equals(property))
			return "WF.DESCRIPTION";
		if ("exportGDCode".equals(property))
			return "WF.EXPORTGDCODE";
		if ("defaultDispenseCredit".equals(property))
			return "WF.DEFAULTDISPENSECREDIT";
		if ("dummyForPoolWearer".equals(property))
			return "WF.DUMMYFORPOOLWEARER_ID";
		if ("codeLabelLayout".equals(property))
			return "WF.CODELABELLAYOUT_ID";
		if ("nameLabelLayout".equals(property))
			return "WF.NAMELABELLAYOUT_ID";
		if ("specialMinimumGrade".equals(property))
			return "WF.SPECIALMINIMUMGRADE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, WearerFunction po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setString(index++, po.getExportGDCode());
		stmt.setInt(index++, po.getDefaultDispenseCredit());
		stmt.setObject(index++, nullableID(po.getDummyForPoolWearer()));
		stmt.setObject(index++, nullableID(po.getCodeLabelLayout()));
		stmt.setObject(index++, nullableID(po.getNameLabelLayout()));
		stmt.setObject(index++, nullableID(po.getSpecialMinimumGrade()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, WearerFunction po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEARERFUNCTION");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerFunction po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static WearerFunction read(ResultSet rs, WearerFunction po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setExportGDCode(rs.getString(index++));
		po.setDefaultDispenseCredit(rs.getInt(index++));
		po.setDummyForPoolWearer(ref(rs.getLong(index++), Wearer::new));
		po.setCodeLabelLayout(ref(rs.getLong(index++), LabelLayout::new));
		po.setNameLabelLayout(ref(rs.getLong(index++), LabelLayout::new));
		po.setSpecialMinimumGrade(ref(rs.getLong(index++), QualityGrade::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static WearerFunction read(ResultSet rs) throws SQLException {
		return read(rs, new WearerFunction());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerFunction po) throws Exception {
		loadRow(stmt, po, PDWearerFunction::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "WF.CUSTOMER_ID, WF.CODE", PDWearerFunction::read);
	}

	/** The contract customer's wearer functions laid down by the contract are removed. */
	@Override
	public void removeContractCustomerWearerFunctions(long contractID, long customerID) throws ServerArchipelException {
		executeSql("delete from CONTRACTWEARERFUNCTION where CONTRACT_ID = ? and CONTRACTCUSTOMER_ID in (select CC.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER CC "
				+ "where CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = ?)", contractID, contractID, customerID);
	}

	/** The ID of the customer's function with the code; -1 when it has none. */
	@Override
	public long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException {
		Long id = queryOne("select WEARERFUNCTION_ID from WEARERFUNCTION where CUSTOMER_ID = ? and CODE = ?", rs -> rs.getLong(1), customerID, code);
		return id == null ? -1 : id;
	}

}
