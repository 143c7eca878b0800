/*
 * Maps EmblemHistory objects to and from EMBLEMHISTORY rows using the SQL strings set in the
 * constructor. create, store and loadInfo work on the prepared statements they are handed, and
 * getCollection runs a criteria query. The bind and read helpers share one column order with
 * COLUMNS and with the insert and update lists, so adding or moving a column means editing all
 * four together. A separate bulk insert builds emblem rows straight from issue history joined to
 * the item's emblems.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.UniqueItem;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMBLEMHISTORY rows: the emblems issued with a garment (the emblem product and type of the line of its
 * emblem template), to which wearer employment and distribution point, on which date, how many and at what charge.
 */
@Repository
public final class PDEmblemHistory extends PersistenceDelegate<EmblemHistory> implements IPDEmblemHistory {

	/**
	 * read takes values by position, so the order here must match read exactly: 17 columns, with
	 * the ID first and TIMESTAMP last.
	 */
	private static final String COLUMNS = "EH.EMBLEMHISTORY_ID, EH.UNIQUEITEM_ID, EH.PRODUCT_ID, EH.SIZEDEFINITION_ID, EH.EMBLEMTEMPLATELINE_ID, EH.EMBLEMPRODUCT_ID, EH.EMBLEMTYPE, EH.WEAREREMPLOYMENT_ID, EH.DISTRIBUTIONPOINT_ID, EH.BUSINESSUNIT_ID, EH.ISSUEDATE, EH.QUANTITY, EH.EMBLEMCHARGE, EH.AMOUNT, EH.STATUS, EH.SYSTEMUSER_ID, EH.TIMESTAMP";
	private static final String FROM = " from EMBLEMHISTORY EH";

	public PDEmblemHistory() {

		// The ID takes the first of the 17 placeholders and bind fills the other 16, so create
		// binds the ID at 1 and then calls bind from 2, which ends on 17.
		CREATE = "insert into EMBLEMHISTORY (EMBLEMHISTORY_ID, UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, EMBLEMTEMPLATELINE_ID, EMBLEMPRODUCT_ID, EMBLEMTYPE, WEAREREMPLOYMENT_ID, DISTRIBUTIONPOINT_ID, BUSINESSUNIT_ID, ISSUEDATE, QUANTITY, EMBLEMCHARGE, AMOUNT, STATUS, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(17) + ")";
		// The 16 set columns come in bind's order, and the ID in the where clause becomes
		// parameter 17, which is the index that bind returns when it starts at 1.
		STORE = "update EMBLEMHISTORY set UNIQUEITEM_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, EMBLEMTEMPLATELINE_ID = ?, EMBLEMPRODUCT_ID = ?, EMBLEMTYPE = ?, WEAREREMPLOYMENT_ID = ?, DISTRIBUTIONPOINT_ID = ?, BUSINESSUNIT_ID = ?, ISSUEDATE = ?, QUANTITY = ?, EMBLEMCHARGE = ?, AMOUNT = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EMBLEMHISTORY_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where EH.EMBLEMHISTORY_ID = ?";
		REMOVE = "delete from EMBLEMHISTORY where EMBLEMHISTORY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps the property names used in selection criteria to qualified columns. SYSTEMUSER_ID
		// and TIMESTAMP have no property here, so asking for them, or for any other name, throws
		// IllegalArgumentException.
		if ("id".equals(property))
			return "EH.EMBLEMHISTORY_ID";
		if ("uniqueItem".equals(property))
			return "EH.UNIQUEITEM_ID";
		if ("product".equals(property))
			return "EH.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "EH.SIZEDEFINITION_ID";
		if ("emblemTemplateLine".equals(property))
			return "EH.EMBLEMTEMPLATELINE_ID";
		if ("emblemProduct".equals(property))
			return "EH.EMBLEMPRODUCT_ID";
		if ("emblemType".equals(property))
			return "EH.EMBLEMTYPE";
		if ("wearerEmployment".equals(property))
			return "EH.WEAREREMPLOYMENT_ID";
		if ("distributionPoint".equals(property))
			return "EH.DISTRIBUTIONPOINT_ID";
		if ("businessUnit".equals(property))
			return "EH.BUSINESSUNIT_ID";
		if ("issueDate".equals(property))
			return "EH.ISSUEDATE";
		if ("quantity".equals(property))
			return "EH.QUANTITY";
		if ("emblemCharge".equals(property))
			return "EH.EMBLEMCHARGE";
		if ("amount".equals(property))
			return "EH.AMOUNT";
		if ("status".equals(property))
			return "EH.STATUS";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Sets 16 consecutive parameters starting at index and returns the next free index. For
	 * example, starting at 1 it returns 17 and starting at 2 it returns 18. Reference fields go
	 * through nullableID, and the system user comes from the argument, not from po.
	 */
	private static int bind(PreparedStatement stmt, int index, EmblemHistory po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getUniqueItem()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setObject(index++, nullableID(po.getEmblemTemplateLine()));
		stmt.setObject(index++, nullableID(po.getEmblemProduct()));
		stmt.setInt(index++, po.getEmblemType());
		stmt.setObject(index++, nullableID(po.getWearerEmployment()));
		stmt.setObject(index++, nullableID(po.getDistributionPoint()));
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setDate(index++, po.getIssueDate());
		stmt.setInt(index++, po.getQuantity());
		stmt.setDouble(index++, po.getEmblemCharge());
		stmt.setDouble(index++, po.getAmount());
		stmt.setInt(index++, po.getStatus());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is always the time of this bind, never po's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, EmblemHistory po, long sysUserID) throws Exception {
		// The new ID is reserved before the insert and only set on po after executeUpdate returns,
		// so a failed insert leaves po's ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "EMBLEMHISTORY");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, EmblemHistory po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// If no row was updated, no row has this ID; this is reported as an SQLException whose
		// vendor code is NO_DATA_FOUND, with empty reason and state.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Reads columns in COLUMNS order into po and returns it. Each reference is built by ref from
	 * the ID alone. JDBC getLong and getInt give 0 for SQL NULL.
	 */
	private static EmblemHistory read(ResultSet rs, EmblemHistory po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setUniqueItem(ref(rs.getLong(index++), UniqueItem::new));
		po.setProduct(ref(rs.getLong(index++), Product::new));
		po.setSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setEmblemTemplateLine(ref(rs.getLong(index++), EmblemTemplateLine::new));
		po.setEmblemProduct(ref(rs.getLong(index++), Product::new));
		po.setEmblemType(rs.getInt(index++));
		po.setWearerEmployment(ref(rs.getLong(index++), WearerEmployment::new));
		po.setDistributionPoint(ref(rs.getLong(index++), DistributionPoint::new));
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setIssueDate(rs.getDate(index++));
		po.setQuantity(rs.getInt(index++));
		po.setEmblemCharge(rs.getDouble(index++));
		po.setAmount(rs.getDouble(index++));
		po.setStatus(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/**
	 * Used for collection rows so that each row gets its own new EmblemHistory.
	 */
	private static EmblemHistory read(ResultSet rs) throws SQLException {
		return read(rs, new EmblemHistory());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmblemHistory po) throws Exception {
		loadRow(stmt, po, PDEmblemHistory::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Sorting on the ID after the issue date gives rows that share a date a fixed order.
		return queryCriteria("select " + COLUMNS + FROM, sc, "EH.ISSUEDATE, EH.EMBLEMHISTORY_ID", PDEmblemHistory::read);
	}

	/**
	 * The emblems of the garments that the issues (issue history) gave out are recorded: one row per emblem of the issued item,
	 * with the issue's product, size, wearer employment, distribution point, business unit and date, status 0, not yet charged.
	 */
	@Override
	public void insertAllEmblemHistoryForIssueHistory(List<Long> issueHistoryIDs) throws ServerArchipelException {
		// Returns without touching the database when there is nothing to insert.
		if (issueHistoryIDs == null || issueHistoryIDs.isEmpty())
			return;
		// Layout is system user, then timestamp, then the IDs, matching the two placeholders in
		// the select list before the condition's. For example, 3 IDs give an array of 5 with the
		// IDs at positions 2 to 4.
		Object[] values = new Object[issueHistoryIDs.size() + 2];
		values[0] = getSysUserID();
		values[1] = new Timestamp(System.currentTimeMillis());
		for (int i = 0; i < issueHistoryIDs.size(); i++)
			values[i + 2] = issueHistoryIDs.get(i);
		// Inserts one row per pair of an issue and an emblem of its item, so an issued item
		// without emblems adds no row. A null emblem quantity becomes 1. IDs come from the
		// sequence rather than getTableNextID, and ISSUEHISTORY_ID is filled here although the
		// single-row insert does not write it.
		executeSql("insert into EMBLEMHISTORY (EMBLEMHISTORY_ID, UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, EMBLEMTEMPLATELINE_ID, EMBLEMPRODUCT_ID, EMBLEMTYPE, "
				+ "WEAREREMPLOYMENT_ID, DISTRIBUTIONPOINT_ID, BUSINESSUNIT_ID, ISSUEDATE, QUANTITY, EMBLEMCHARGE, AMOUNT, STATUS, ISSUEHISTORY_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ "select SEQ_EMBLEMHISTORY.nextval, IH.UNIQUEITEM_LINK_ID, IH.PRODUCT_LINK_ID, IH.SIZEDEFINITION_LINK_ID, UIE.EMBLEMTEMPLATELINE_ID, UIE.PRODUCT_LINK_ID, "
				+ "UIE.EMBLEMTYPE, IH.WEAREREMPLOYMENT_LINK_ID, IH.DISTRIBUTIONPOINT_LINK_ID, IH.PROCESSBUSINESSUNIT_ID, IH.ASSIGNDATE, coalesce(UIE.QUANTITY, 1), 0, 0, 0, "
				+ "IH.ISSUEHISTORY_ID, ?, ? from ISSUEHISTORY IH join UNIQUEITEMEMBLEM UIE on UIE.UNIQUEITEM_LINK_ID = IH.UNIQUEITEM_LINK_ID where "
				+ prepareConditionsForSqlInSplitted("IH.ISSUEHISTORY_ID", issueHistoryIDs.size()), values);
	}

}
