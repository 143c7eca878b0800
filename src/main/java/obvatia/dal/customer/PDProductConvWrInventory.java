/*
 * Maps PRODUCTCONVWRINVENTORY rows to ProductConvWrInventory objects through the base helpers
 * loadRow, queryCriteria, queryOne and queryList. Each helper takes the SQL and the one-argument
 * static read as its row mapper. bind fills the six non-key values in the column order of CREATE
 * and STORE. create puts the new ID first and binds from 2, while store binds from 1 and puts the
 * ID last. Every query selects COLUMNS from FROM, so every row arrives in the positions read
 * expects.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for PRODUCTCONVWRINVENTORY rows: the size and emblem template that a product conversion gives one
 * wearer's inventory instead of those of its size mapping.
 */
@Repository
public final class PDProductConvWrInventory extends PersistenceDelegate<ProductConvWrInventory> implements IPDProductConvWrInventory {

	/**
	 * read reads these columns by position from 1, so their order and count must stay in step with
	 * it.
	 */
	private static final String COLUMNS = "PCWI.PRODUCTCONVWRINVENTORY_ID, PCWI.PRODUCTCONVERSION_ID, PCWI.WEARERINVENTORY_ID, PCWI.DESTINATIONSIZEDEFINITION_ID, PCWI.DESTINATIONEMBLEMTEMPLATE_ID, PCWI.SYSTEMUSER_ID, PCWI.TIMESTAMP";
	/**
	 * The leading space lets it follow COLUMNS directly in a query.
	 */
	private static final String FROM = " from PRODUCTCONVWRINVENTORY PCWI";

	public PDProductConvWrInventory() {
		// 7 values: the ID plus the six columns that bind fills.
		CREATE = "insert into PRODUCTCONVWRINVENTORY (PRODUCTCONVWRINVENTORY_ID, PRODUCTCONVERSION_ID, WEARERINVENTORY_ID, DESTINATIONSIZEDEFINITION_ID, DESTINATIONEMBLEMTEMPLATE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update PRODUCTCONVWRINVENTORY set PRODUCTCONVERSION_ID = ?, WEARERINVENTORY_ID = ?, DESTINATIONSIZEDEFINITION_ID = ?, DESTINATIONEMBLEMTEMPLATE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTCONVWRINVENTORY_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where PCWI.PRODUCTCONVWRINVENTORY_ID = ?";
		REMOVE = "delete from PRODUCTCONVWRINVENTORY where PRODUCTCONVWRINVENTORY_ID = ?";
	}

	/**
	 * Names not listed here throw IllegalArgumentException when used in criteria. For example,
	 * "id" maps to the key column.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "PCWI.PRODUCTCONVWRINVENTORY_ID";
		if ("productConversionID".equals(property))
			return "PCWI.PRODUCTCONVERSION_ID";
		if ("wearerInventory".equals(property))
			return "PCWI.WEARERINVENTORY_ID";
		if ("destinationWiSizeDefinition".equals(property))
			return "PCWI.DESTINATIONSIZEDEFINITION_ID";
		if ("destinationWiEmblemTemplate".equals(property))
			return "PCWI.DESTINATIONEMBLEMTEMPLATE_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * The conversion ID is bound as a plain long, so it always has a value. The three references
	 * go through nullableID and setObject. Returns the next index: 8 when starting at 2 in create,
	 * 7 when starting at 1 in store.
	 */
	private static int bind(PreparedStatement stmt, int index, ProductConvWrInventory po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getProductConversionID());
		stmt.setObject(index++, nullableID(po.getWearerInventory()));
		stmt.setObject(index++, nullableID(po.getDestinationWiSizeDefinition()));
		stmt.setObject(index++, nullableID(po.getDestinationWiEmblemTemplate()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ProductConvWrInventory po, long sysUserID) throws Exception {
		// The new ID is set on the object only after executeUpdate returns, so a failed insert
		// leaves the object's ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTCONVWRINVENTORY");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductConvWrInventory po, long sysUserID) throws Exception {
		// bind returns 7 here, which is the where clause parameter for the row ID.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means there is no row with this ID. This is raised with the
		// NO_DATA_FOUND code, as in the other delegates.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ProductConvWrInventory read(ResultSet rs, ProductConvWrInventory po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setProductConversionID(rs.getLong(index++));
		// Each reference is built by ref from the column's ID and the type's constructor.
		po.setWearerInventory(ref(rs.getLong(index++), WearerInventory::new));
		po.setDestinationWiSizeDefinition(ref(rs.getLong(index++), SizeDefinition::new));
		po.setDestinationWiEmblemTemplate(ref(rs.getLong(index++), EmblemTemplate::new));
		po.setSystemUserID(rs.getLong(index++));
		// Index 7 is TIMESTAMP, the last entry of COLUMNS.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/**
	 * The one-argument form matches the row-mapper shape that the query helpers take, creating a
	 * fresh object per row.
	 */
	private static ProductConvWrInventory read(ResultSet rs) throws SQLException {
		return read(rs, new ProductConvWrInventory());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductConvWrInventory po) throws Exception {
		// Runs LOAD, which the caller has already prepared, and fills the given object through the
		// two-argument read.
		loadRow(stmt, po, PDProductConvWrInventory::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Criteria results are ordered by conversion, then by row ID within a conversion.
		return queryCriteria("select " + COLUMNS + FROM, sc, "PCWI.PRODUCTCONVERSION_ID, PCWI.PRODUCTCONVWRINVENTORY_ID", PDProductConvWrInventory::read);
	}

	/** The conversion's own destination for the wearer inventory; null when it has none. */
	@Override
	public ProductConvWrInventory getUnique(long pcToConvertID, long sourceWiID) throws ServerArchipelException {
		// The first parameter binds the conversion and the second binds the source wearer
		// inventory.
		return queryOne("select " + COLUMNS + FROM + " where PCWI.PRODUCTCONVERSION_ID = ? and PCWI.WEARERINVENTORY_ID = ?", PDProductConvWrInventory::read,
				pcToConvertID, sourceWiID);
	}

	/** The wearer inventories of the conversion with their own destination. */
	@Override
	public List<ProductConvWrInventory> loadAll(long productConversionID) throws ServerArchipelException {
		// Rows are selected by conversion only and ordered by row ID.
		return queryList("select " + COLUMNS + FROM + " where PCWI.PRODUCTCONVERSION_ID = ? order by PCWI.PRODUCTCONVWRINVENTORY_ID",
				PDProductConvWrInventory::read, productConversionID);
	}

}
