/*
 * Maps emblem template lines between EmblemTemplateLine objects and EMBLEMTEMPLATELINE rows, as a
 * child delegate whose parent is the template (EMBLEMTEMPLATE_ID). The SQL set in the constructor,
 * bind and read must agree on column order: bind writes template, placement, product, size, user
 * and time, after the ID in CREATE and before it in STORE, and read takes the seven COLUMNS back
 * in the same order. Every query aliases the table as L, and the columns that
 * getDBColumnByProperty returns rely on that alias. Loads by template, active-only loads, history
 * removal and the usage check each run their own statement.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.Placement;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMBLEMTEMPLATELINE rows, the lines of an emblem template: an emblem product of a size on a
 * placement of the garment. A line is active while its emblem product is.
 */
@Repository
public final class PDEmblemTemplateLine extends PDPOChild<EmblemTemplateLine> implements IPDEmblemTemplateLine {

	/**
	 * Shared by LOAD and the list queries, and read depends on this order; the trailing space lets
	 * "from" follow directly.
	 */
	private static final String COLUMNS = "L.EMBLEMTEMPLATELINE_ID, L.EMBLEMTEMPLATE_ID, L.PLACEMENT_ID, L.PRODUCT_ID, L.SIZEDEFINITION_ID, L.SYSTEMUSER_ID, "
			+ "L.TIMESTAMP ";

	public PDEmblemTemplateLine() {
		CREATE = "insert into EMBLEMTEMPLATELINE (EMBLEMTEMPLATELINE_ID, EMBLEMTEMPLATE_ID, PLACEMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(7) + ")";
		STORE = "update EMBLEMTEMPLATELINE set EMBLEMTEMPLATE_ID = ?, PLACEMENT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where EMBLEMTEMPLATELINE_ID = ?";
		LOAD = "select " + COLUMNS + "from EMBLEMTEMPLATELINE L where L.EMBLEMTEMPLATELINE_ID = ?";
		REMOVE = "delete from EMBLEMTEMPLATELINE where EMBLEMTEMPLATELINE_ID = ?";
		// Removes every line of one template, keyed by the parent ID rather than by a line ID.
		REMOVE_ALL = "delete from EMBLEMTEMPLATELINE where EMBLEMTEMPLATE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps selection-criteria property names to L-aliased columns; any other name, a
		// misspelled one included, throws IllegalArgumentException.
		if ("id".equals(property)) return "L.EMBLEMTEMPLATELINE_ID";
		if ("emblemTemplate".equals(property)) return "L.EMBLEMTEMPLATE_ID";
		if ("placement".equals(property)) return "L.PLACEMENT_ID";
		if ("product".equals(property)) return "L.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "L.SIZEDEFINITION_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		EmblemTemplateLine line = (EmblemTemplateLine) po;
		// A line not yet attached to a template reports parent 0.
		return line.getEmblemTemplate() == null ? 0 : line.getEmblemTemplate().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Emblem template line " + po.getID() + " of template " + getParentID(po);
	}

	/**
	 * Binds six values from index on and returns the next free index: started at 2 in create it
	 * fills 2 to 7, and started at 1 in store it fills 1 to 6 and returns 7 for the where ID. The
	 * template column takes the templateID argument, not the line's own template.
	 */
	private static int bind(PreparedStatement stmt, int index, long templateID, EmblemTemplateLine line, long sysUserID) throws SQLException {
		stmt.setLong(index++, templateID);
		stmt.setObject(index++, nullableID(line.getPlacement()));
		stmt.setObject(index++, nullableID(line.getProduct()));
		stmt.setObject(index++, nullableID(line.getSizeDefinition()));
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP is the write time on the server clock, not a value held by the line.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, EmblemTemplateLine line, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EMBLEMTEMPLATELINE");
		line.setID(id);
		// Attaches a template stub with the parent ID, so the object knows its parent after the
		// insert; a template already set on the line is left as it is.
		if (line.getEmblemTemplate() == null)
			line.setEmblemTemplate(new EmblemTemplate(parentID));
		stmt.setLong(1, id);
		bind(stmt, 2, parentID, line, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, EmblemTemplateLine line, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, parentID, line, sysUserID), line.getID());
		// Zero updated rows means no line has this ID, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static EmblemTemplateLine read(ResultSet rs, EmblemTemplateLine line) throws SQLException {
		line.setID(rs.getLong(1));
		line.setEmblemTemplate(new EmblemTemplate(rs.getLong(2)));
		// getLong returns 0 for SQL NULL, so wasNull decides between a null reference and an ID
		// stub.
		long id = rs.getLong(3);
		line.setPlacement(rs.wasNull() ? null : new Placement(id));
		id = rs.getLong(4);
		line.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(5);
		line.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		line.setSystemUserID(rs.getLong(6));
		line.setTimestamp(rs.getTimestamp(7));
		return line;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, EmblemTemplateLine line) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, line.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same NO_DATA_FOUND error as store.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, line);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public List<EmblemTemplateLine> loadAll(long emblemTemplateID) throws ServerArchipelException {
		return queryList("select " + COLUMNS + "from EMBLEMTEMPLATELINE L where L.EMBLEMTEMPLATE_ID = ? order by L.EMBLEMTEMPLATELINE_ID",
				rs -> read(rs, new EmblemTemplateLine()), emblemTemplateID);
	}

	/** The lines of the template whose emblem product is active. */
	@Override
	public List loadAllActive(long emblemTemplateId) throws ServerArchipelException {
		// The inner join drops lines that have no product, and coalesce counts a product whose
		// ACTIVE is null as active.
		return queryList("select " + COLUMNS + "from EMBLEMTEMPLATELINE L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID where L.EMBLEMTEMPLATE_ID = ? "
				+ "and coalesce(P.ACTIVE, 'Y') = 'Y' order by L.EMBLEMTEMPLATELINE_ID", rs -> read(rs, new EmblemTemplateLine()), emblemTemplateId);
	}

	/** Removes the emblem history of the line; whether there was any. */
	@Override
	public boolean clearEmblemHistory(long emblemTemplateLineId) throws ServerArchipelException {
		// Compares the count of deleted rows, so the result is true when at least one row was
		// removed.
		return executeSql("delete from EMBLEMHISTORY where EMBLEMTEMPLATELINE_ID = ?", emblemTemplateLineId) > 0;
	}

	@Override
	public boolean isEmblemTempLineUsedByWorkOrderLine(long emblemTempLineId) throws ServerArchipelException {
		return queryExists("select 1 from WORKORDERLINEEMBLEM where EMBLEMTEMPLATELINE_ID = ?", emblemTempLineId);
	}

	@Override
	public ArrayList getCollection(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<EmblemTemplateLine> all = new ArrayList<EmblemTemplateLine>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + "from EMBLEMTEMPLATELINE L" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by L.EMBLEMTEMPLATE_ID, L.EMBLEMTEMPLATELINE_ID");
			// Criteria variables are bound only when a where clause was added, because only then
			// does the statement hold placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new EmblemTemplateLine()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}
}
