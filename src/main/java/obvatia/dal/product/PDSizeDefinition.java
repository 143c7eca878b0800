/*
 * Maps size definitions between SIZEDEFINITION and the domain objects, and answers the size
 * lookups other code needs: which sizes a customer's product list allows, sizes per stock room,
 * per supplier aggregate, for conversion and for item dispensing. create() and store() fill the
 * CREATE and STORE statements set up in the constructor. The actions...PO overrides keep sort
 * addresses, alternative sizes and the PRODUCTSIZE standard-length flags in step with the row.
 * Several queries depend on the id of the size coded '*', which getSizeStarID() caches in a static
 * field shared by all instances. Most query methods pass exceptions to ExceptionHandlerServer and
 * then return null, a partly filled or empty list, or a default id.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.ProductConvWrInventory;
import obvatia.bl.customer.ProductConversionSize;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.AlternativeSizeDefinition;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeGroupingCode;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.PDSortAddressSize;
import obvatia.dal.garment.PDWearerInventory;
import obvatia.dto.DTOCode;
import obvatia.dto.customer.DTOProductConvWrInventory;
import obvatia.dto.id.ItemDispenseSizeDefinitionDTO;
import obvatia.dto.ra.SizeDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SIZEDEFINITION rows. Every create and store also keeps a matching
 * sizedefinition_link row and two sets of descriptions (SIZEDEFINITION_DESC and
 * SIZEDEFINITION_LINK_DESC) in step with the main row. The sort address is read and written only
 * when the company short name matches CustomerCode.NLI.
 */
@Repository
public final class PDSizeDefinition extends PersistenceDelegate<SizeDefinition> implements IPDSizeDefinition {

	/**
	 * Writes descriptions to SIZEDEFINITION_DESC. It is bound to that table in initialize().
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Writes the same descriptions to SIZEDEFINITION_LINK_DESC. A separate helper instance is
	 * needed because each one is bound to a single table.
	 */
	private final DescriptionObjectPDHelper pdLinkDescriptionObject;

	/**
	 * Asked for the company short name on every call that checks for NLI. The comparison is
	 * repeated each time and its result is never cached here.
	 */
	@Autowired
	private DatabaseSettingsCache databaseSettingsCache;

	/**
	 * Used only inside the NLI branches, to read and write the sort address of a size by its id.
	 */
	@Autowired
	private PDSortAddressSize pdSortAddressSize;

	/**
	 * Deletes all alternative sizes of a size by size id, just before the current ones are
	 * inserted again.
	 */
	@Autowired
	private IPDAlternativeSizeDefinition pdAlternativeSizeDefinition;

	/**
	 * The two helpers have the same type but must be different instances, since initialize() binds
	 * each one to its own table. Besides the fields, the constructor only sets the SQL strings
	 * used by the inherited create, store, remove and load paths.
	 */
	@Autowired
	public PDSizeDefinition(DescriptionObjectPDHelper pdDescriptionObject,
			DescriptionObjectPDHelper pdLinkDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		this.pdLinkDescriptionObject = pdLinkDescriptionObject;

		// The placeholder order in CREATE and STORE must match the setter order in create() and
		// store(). STORE puts sizedefinition_id last for its WHERE clause.
		CREATE = "insert into SIZEDEFINITION (sizedefinition_id, code, systemuser_id, unfinishedlength, "
				+ "legacysizecode, width , length, timestamp, usedforemblem, unfinishedsizedefinition_id, reservealternativesize, sizegroupingcode_id, executedby, sizebillinggroup_id, customSize ) values"
				+ " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// STORE has 15 placeholders like CREATE: store() binds the 14 data columns first and the
		// id as the 15th, for the WHERE clause.
		STORE = "update SIZEDEFINITION set code = ?, systemuser_id = ?, unfinishedlength = ?, legacysizecode = ?, "
				+ " width = ?, length = ?, timestamp = ?, usedforemblem = ?, unfinishedsizedefinition_id = ?"
				+ ", reservealternativesize = ?, sizegroupingcode_id = ?, executedby = ?, sizebillinggroup_id = ?, "
				+ "customSize = ? " + " where sizedefinition_id = ?";
		// REMOVE touches only SIZEDEFINITION. The link row and olditemtonewitem rows for the same
		// id are handled in actionsBeforeRemovePO.
		REMOVE = "delete from SIZEDEFINITION where sizedefinition_id = ?";
		// sizedefinition_id is the first selected column, so loadInfo() reads code from column 2
		// onward.
		LOAD = "select sizedefinition_id, code, systemuser_id, unfinishedlength, legacysizecode, "
				+ "width , length, timestamp, usedforemblem, unfinishedsizedefinition_id, reservealternativesize,"
				+ " sizegroupingcode_id, executedby, sizebillinggroup_id, customSize from SIZEDEFINITION where sizedefinition_id = ? ";
	}

	@PostConstruct
	public void initialize() {
		// Runs after injection. Neither helper can store or load descriptions until it is bound to
		// its table here.
		pdDescriptionObject.initialize("SIZEDEFINITION_DESC");
		pdLinkDescriptionObject.initialize("SIZEDEFINITION_LINK_DESC");
	}

	// create link record to preserve sizedefinition if it is removed
	private static final String CREATELINK = "insert into sizedefinition_link ( " + "			sizedefinition_link_id,  "
			+ "			sizedefinition_id,  " + "			code,  " + "			legacysizecode,  "
			+ "			systemuser_id,  " + "			timestamp) " + "	values ( ?, ?, ?, ?, ?, ?) ";

	/**
	 * Matches on sizedefinition_id. A link row whose id was nulled by actionsBeforeRemovePO is
	 * therefore never updated again.
	 */
	private static final String STORELINK = "update sizedefinition_link  set CODE = ?,     SYSTEMUSER_ID = ?,     TIMESTAMP = ? "
			+ "where sizedefinition_id = ? ";

	/**
	 * Cache of the id of the size whose code is '*', shared by all instances for the life of the
	 * class. -1 means not yet looked up. -999 means the lookup found no such row, and every later
	 * call then throws without querying again.
	 */
	private static long sizeStarID = -1;

	/**
	 * With forCreate true, updateProductSizeStandardLength skips the comparison and always runs
	 * its PRODUCTSIZE update for the new id. The alternative sizes go through genericStoreAll
	 * first. They are then replaced by size id: removeAllAltSizeDefinitions deletes them and
	 * addAllSizeDefinitions inserts every entry not flagged 'D'.
	 */
	@Override
	protected void actionsAfterCreatePO(SizeDefinition obj) throws ServerArchipelException {
		SizeDefinition sd = obj;
		if (CustomerCode.NLI.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			pdSortAddressSize.storeSortAddress(sd.getID(), sd.getSortAddress());
		}
		genericStoreAll(sd.getID(), sd.getAllAlternativeSizeDef());

		// this is for removing existing values from productsize values
		updateProductSizeStandardLength(obj, true);

		removeAllAltSizeDefinitions(sd.getID());
		addAllSizeDefinitions(sd.getAllAlternativeSizeDef());
	}

	/**
	 * Passing false makes the PRODUCTSIZE update depend on the grouping code in the database
	 * differing from the one on the object.
	 */
	@Override
	protected void actionsBeforeStorePO(SizeDefinition obj) throws ServerArchipelException {
		// this is for removing existing values from productsize values
		updateProductSizeStandardLength(obj, false);
	}

	/**
	 * Unlike the create path, no genericStoreAll runs here. The alternative sizes are deleted and
	 * inserted again on every store, even when unchanged. Errors during the delete are handled
	 * inside removeAllAltSizeDefinitions, so if the handler returns, the inserts still run.
	 */
	@Override
	protected void actionsAfterStorePO(SizeDefinition obj) throws ServerArchipelException {
		SizeDefinition sd = obj;
		if (CustomerCode.NLI.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			pdSortAddressSize.storeSortAddress(sd.getID(), sd.getSortAddress());
		}
		removeAllAltSizeDefinitions(sd.getID());
		addAllSizeDefinitions(sd.getAllAlternativeSizeDef());
	}

	/**
	 * stmt is the prepared CREATE statement. index advances once per placeholder, so the setter
	 * order must stay the same as the column list in CREATE.
	 */
	@Override
	public long create(PreparedStatement stmt, SizeDefinition po, long sysUserID) throws SQLException {
		SizeDefinition sizeDefinition = po;
		long id = 0;
		// set values used for INSERT
		int index = 1;

		// The id is taken before the INSERT and set on the object at once. createLink and both
		// description stores read it from the object.
		id = getTableNextID(Transaction.getConnection(), "SIZEDEFINITION");
		stmt.setLong(index++, id);
		po.setID(id);
		stmt.setString(index++, sizeDefinition.getCode());
		stmt.setLong(index++, sysUserID);
		// Booleans are stored as "Y" or "N". loadInfo and getCollection read only an exact "Y"
		// back as true.
		stmt.setString(index++, (sizeDefinition.isUnfinishedLength()) ? "Y" : "N");
		stmt.setString(index++, sizeDefinition.getLegacySizeCode());
		stmt.setString(index++, sizeDefinition.getWidth());
		stmt.setString(index++, sizeDefinition.getLength());
		// The timestamp comes from the application server clock at bind time, not from the
		// database.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, (sizeDefinition.isUsedForEmblem()) ? "Y" : "N");
		if (sizeDefinition.getUnfinishedSizeDefinition() != null) {
			stmt.setLong(index++, sizeDefinition.getUnfinishedSizeDefinition().getID());
		} else {
			// A missing unfinished size is bound as SQL NULL. loadInfo then detects it with
			// wasNull() and sets the reference to null.
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setString(index++, (sizeDefinition.isReserveAlternativeSize()) ? "Y" : "N");

		if (sizeDefinition.getSizeGroupingCode() != null) {
			stmt.setLong(index++, sizeDefinition.getSizeGroupingCode().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		// executedBy is bound as an int. loadInfo reads it back with getInt, so a NULL in the
		// database comes back as 0.
		stmt.setInt(index++, sizeDefinition.getExecutedBy());

		if (sizeDefinition.getSizeBillingGroup() != null) {
			stmt.setLong(index++, sizeDefinition.getSizeBillingGroup().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setString(index++, (sizeDefinition.isCustomSize()) ? "Y" : "N");

		// The statement belongs to the caller and is not closed here. Only the link statement
		// below is opened and closed by this method.
		stmt.execute();

		// The link row gets the same id as its own key and as sizedefinition_id (see createLink).
		PreparedStatement stmtLink = Transaction.getConnection().prepareStatement(CREATELINK);
		createLink(stmtLink, sizeDefinition, sysUserID);
		// createLink(PreparedStatement, ...) has already closed the statement. Closing a closed
		// JDBC statement again has no effect.
		stmtLink.close();

		// The local id and sizeDefinition.getID() hold the same value here, because po.setID(id)
		// ran before the INSERT.
		pdDescriptionObject.storeDescriptions(id, sysUserID, sizeDefinition.getAllDescriptions());
		pdLinkDescriptionObject.storeDescriptions(sizeDefinition.getID(), sysUserID,
				sizeDefinition.getAllDescriptions());

		return id;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SizeDefinition po) throws Exception {
		SizeDefinition sizeDefinition = po;
		ResultSet rs = null;

		try {
			int index = 1;

			stmt.setLong(index++, sizeDefinition.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row is reported as a SQLException carrying NO_DATA_FOUND, not as an
				// empty object.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// index is already 2 after the single bind, so this first read takes column 2. Each
			// read below moves one column further in LOAD order.
			sizeDefinition.setCode(rs.getString(index++));
			sizeDefinition.setSystemUserID(rs.getLong(index++));
			// Any value other than exactly "Y", including null, reads as false. The same holds for
			// the other Y/N flags below.
			sizeDefinition.setUnfinishedLength(!"Y".equals(rs.getString(index++)) ? false : true);
			sizeDefinition.setLegacySizeCode(rs.getString(index++));
			sizeDefinition.setWidth(rs.getString(index++));
			sizeDefinition.setLength(rs.getString(index++));
			// The timestamp read here is the one written by the last create or store, which was
			// taken from the server clock.
			sizeDefinition.setTimestamp(rs.getTimestamp(index++));
			sizeDefinition.setUsedForEmblem(!"Y".equals(rs.getString(index++)) ? false : true);
			// getLong returns 0 for SQL NULL, so wasNull() is what tells a missing reference from
			// id 0.
			long relatedID = rs.getLong(index++);
			if (rs.wasNull()) {
				sizeDefinition.setUnfinishedSizeDefinition(null);
			} else {
				// Only the id is set here. loadDetails() fills in the rest of the unfinished size.
				sizeDefinition.setUnfinishedSizeDefinition(new SizeDefinition(relatedID));
			}
			sizeDefinition.setReserveAlternativeSize(!"Y".equals(rs.getString(index++)) ? false : true);
			// Only the id of the grouping code is set here. loadDetails fills in its other fields
			// through genericLoadInfo.
			relatedID = rs.getLong(index++);
			if (rs.wasNull()) {
				sizeDefinition.setSizeGroupingCode(null);
			} else {
				sizeDefinition.setSizeGroupingCode(new SizeGroupingCode(relatedID));
			}
			// A NULL executedBy reads as 0, because getInt returns 0 for SQL NULL and wasNull() is
			// not checked.
			sizeDefinition.setExecutedBy(rs.getInt(index++));
			relatedID = rs.getLong(index++);
			// A null billing group leaves whatever value the object already had, unlike the two
			// references above, which are set to null.
			if (!rs.wasNull()) {
				sizeDefinition.setSizeBillingGroup(new SizeBillingGroup(relatedID));
			}
			sizeDefinition.setCustomSize(!"Y".equals(rs.getString(index++)) ? false : true);
			// Descriptions come only from SIZEDEFINITION_DESC. The link description table is
			// written on create and store but never read here.
			sizeDefinition.setAllDescriptions(pdDescriptionObject.loadDescriptions(sizeDefinition.getID()));

		} finally {
			// Only the result set is closed, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(SizeDefinition obj) throws ServerArchipelException {
		SizeDefinition sizeDefinition = obj;

		// load for unfinished size definition
		if (sizeDefinition.getUnfinishedSizeDefinition() != null) {
			// Only loadInfo runs for the unfinished size, not loadDetails. Its own grouping code,
			// billing group and unfinished reference therefore stay as bare ids.
			loadInfo(sizeDefinition.getUnfinishedSizeDefinition());
		}
		if (CustomerCode.NLI.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
			sizeDefinition.setSortAddress(pdSortAddressSize.getSortAddress(sizeDefinition.getID()));
		}

		if (sizeDefinition.getSizeGroupingCode() != null) {
			genericLoadInfo(sizeDefinition.getSizeGroupingCode());
		}

		// This replaces any list of alternative sizes already on the object with the rows loaded
		// for this size id.
		sizeDefinition.setAllAlternativeSizeDef(genericLoadAll(sizeDefinition.getID(), AlternativeSizeDefinition.class));

		if (sizeDefinition.getSizeBillingGroup() != null) {
			genericLoadInfo(sizeDefinition.getSizeBillingGroup());
		}
	}

	@Override
	public void store(PreparedStatement stmt, SizeDefinition sizeDefinition, long sysUserID) throws SQLException {
		// set values used for UPDATE
		int index = 1;

		stmt.setString(index++, sizeDefinition.getCode());
		stmt.setLong(index++, sysUserID);
		stmt.setString(index++, (sizeDefinition.isUnfinishedLength()) ? "Y" : "N");
		stmt.setString(index++, sizeDefinition.getLegacySizeCode());
		stmt.setString(index++, sizeDefinition.getWidth());
		stmt.setString(index++, sizeDefinition.getLength());
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, (sizeDefinition.isUsedForEmblem()) ? "Y" : "N");
		if (sizeDefinition.getUnfinishedSizeDefinition() != null) {
			stmt.setLong(index++, sizeDefinition.getUnfinishedSizeDefinition().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setString(index++, (sizeDefinition.isReserveAlternativeSize()) ? "Y" : "N");

		if (sizeDefinition.getSizeGroupingCode() != null) {
			stmt.setLong(index++, sizeDefinition.getSizeGroupingCode().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setInt(index++, sizeDefinition.getExecutedBy());

		if (sizeDefinition.getSizeBillingGroup() != null) {
			stmt.setLong(index++, sizeDefinition.getSizeBillingGroup().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setString(index++, (sizeDefinition.isCustomSize()) ? "Y" : "N");

		// This is placeholder 15, the id in the WHERE clause. If it moves, the UPDATE changes the
		// wrong row or no row at all.
		stmt.setLong(index++, sizeDefinition.getID());

		int rows = stmt.executeUpdate();
		// Zero rows updated means the row no longer exists; this is reported as NO_DATA_FOUND.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		PreparedStatement stmtLink = Transaction.getConnection().prepareStatement(STORELINK);
		// The link row is matched by sizedefinition_id, and the number of rows it updates is not
		// checked. A size whose link row is missing still stores without error.
		storeLink(stmtLink, sizeDefinition, sysUserID);
		// storeLink has already closed this statement, so this close has no further effect.
		stmtLink.close();

		// Descriptions are rewritten on every store, in both description tables.
		pdDescriptionObject.storeDescriptions(sizeDefinition.getID(), sysUserID, sizeDefinition.getAllDescriptions());
		pdLinkDescriptionObject.storeDescriptions(sizeDefinition.getID(), sysUserID,
				sizeDefinition.getAllDescriptions());
	}

	@Override
	public ArrayList<SizeDefinition> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		String sqlWhere;
		ResultSet rs = null;
		ArrayList<SizeDefinition> al = null;
		long id;

		SizeDefinition sizeDefinition = new SizeDefinition();
		long relatedID;

		try {
			// The description subselect is for the session's current language. For NLI, each row
			// costs one extra sort address query.
			String descrColumn = PersistenceDelegate.getCFsDescriptionSubSelect("A.SIZEDEFINITION_ID", "SIZEDEFINITION",
					String.valueOf(getSession().getCurrentLanguage().getID()));

			// Column positions read below: 1 to 9 come from A, 10 is the description subselect, 11
			// and 12 are the unfinished size id and code, 13 is the reserve flag, 14 to 16 are the
			// grouping code, 17 is executedBy, and 18 to 20 are the billing group. The outer joins
			// keep sizes that have none of these references.
			sqlStatement = new StringBuilder().append("select ").append("A.SIZEDEFINITION_ID, ").append("A.CODE, ")
					.append("A.SYSTEMUSER_ID, ").append("A.UNFINISHEDLENGTH, ")
					.append("A.LEGACYSIZECODE, ").append("A.WIDTH, ").append("A.TIMESTAMP, ").append("A.LENGTH, ")
					.append("A.USEDFOREMBLEM, ").append(descrColumn).append(" ,A.UNFINISHEDSIZEDEFINITION_ID, ")
					.append("B.CODE, ").append("A.RESERVEALTERNATIVESIZE, ").append("A.SIZEGROUPINGCODE_ID, ")
					.append("SGC.CODE, ").append("SGC.DESCRIPTION, ").append("A.EXECUTEDBY , ")
					.append("A.SIZEBILLINGGROUP_ID, ").append("SBG.CODE, ").append("SBG.DESCRIPTION ").append(" from ")
					.append("SIZEDEFINITION A ").append("left outer join SIZEDEFINITION B on A.UNFINISHEDSIZEDEFINITION_ID ")
					.append("= B.SIZEDEFINITION_ID ")
					.append("left outer join SIZEGROUPINGCODE SGC on A.SIZEGROUPINGCODE_ID ")
					.append("= SGC.SIZEGROUPINGCODE_ID ")
					.append("left outer join SIZEBILLINGGROUP SBG on A.SIZEBILLINGGROUP_ID ")
					.append("= SBG.SIZEBILLINGGROUP_ID ").toString();

			// A null result means sc yields no filter: every size is returned, and no values are
			// bound.
			sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
			}
			// The ORDER BY is always added after the optional WHERE, so the filter can never be
			// placed after it.
			sqlStatement = sqlStatement.concat(" ORDER BY A.CODE");
			stmt = con.prepareStatement(sqlStatement);

			// Bind variables exist only when getSQLWhere produced a clause.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();

			// The fetch size is only an initial capacity hint; the list grows as rows are read.
			al = new ArrayList<>(rs.getFetchSize());

			while (rs.next()) {
				id = rs.getLong(1);
				sizeDefinition = new SizeDefinition(id);
				sizeDefinition.setCode(rs.getString(2));
				sizeDefinition.setSystemUserID(rs.getLong(3));
				sizeDefinition.setUnfinishedLength(!"Y".equals(rs.getString(4)) ? false : true);
				sizeDefinition.setLegacySizeCode(rs.getString(5));
				sizeDefinition.setWidth(rs.getString(6));
				// In this query TIMESTAMP is column 7 and LENGTH is column 8, the reverse of the
				// order in LOAD. The reads here follow this select list, not LOAD.
				sizeDefinition.setTimestamp(rs.getTimestamp(7));
				sizeDefinition.setLength(rs.getString(8));
				sizeDefinition.setUsedForEmblem(!"Y".equals(rs.getString(9)) ? false : true);
				// Only the description for the session's current language is attached. Other
				// languages are not loaded on this path.
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(10)));

				relatedID = rs.getLong(11);
				if (rs.wasNull()) {
					sizeDefinition.setUnfinishedSizeDefinition(null);
				} else {
					// The unfinished size gets only its id and code from the self-join, not its
					// other fields.
					sizeDefinition.setUnfinishedSizeDefinition(new SizeDefinition(relatedID));
					sizeDefinition.getUnfinishedSizeDefinition().setCode(rs.getString(12));

				}

				sizeDefinition.setReserveAlternativeSize(!"Y".equals(rs.getString(13)) ? false : true);

				relatedID = rs.getLong(14);
				if (rs.wasNull()) {
					sizeDefinition.setSizeGroupingCode(null);
				} else {
					sizeDefinition.setSizeGroupingCode(new SizeGroupingCode(relatedID));
					sizeDefinition.getSizeGroupingCode().setCode(rs.getString(15));
					sizeDefinition.getSizeGroupingCode().setDescription(rs.getString(16));
				}
				sizeDefinition.setExecutedBy(rs.getInt(17));
				relatedID = rs.getLong(18);
				if (!rs.wasNull()) {
					// For a size with no billing group the new object keeps its default, since the
					// setter is skipped rather than given null.
					sizeDefinition.setSizeBillingGroup(new SizeBillingGroup(relatedID));
					sizeDefinition.getSizeBillingGroup().setCode(rs.getString(19));
					sizeDefinition.getSizeBillingGroup().setDescription(rs.getString(20));
				}

				if (CustomerCode.NLI.getCode().equalsIgnoreCase(databaseSettingsCache.getCompanyShortName())) {
					sizeDefinition.setSortAddress(pdSortAddressSize.getSortAddress(sizeDefinition.getID()));
				}
				al.add(sizeDefinition);
			}
		} catch (java.sql.SQLException e) {
			// Only SQLException is caught here. If the handler returns, the method returns null
			// rather than the rows read so far.
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		String column = "";
		if (property.equals("code")) {
			column = "A.CODE";
		} else if (property.equals("unfinishedlength")) {
			column = "A.UNFINISHEDLENGTH";
		} else if (property.equals("width")) {
			column = "A.WIDTH";
		} else if (property.equals("length")) {
			column = "A.LENGTH";
		} else if (property.equals("description")) {
			// Sorting or filtering by description uses the same language subselect as the select
			// list, evaluated for the session's current language.
			column = PersistenceDelegate.getCFsDescriptionSubSelect("A.SIZEDEFINITION_ID", "SIZEDEFINITION",
					String.valueOf(getSession().getCurrentLanguage().getID()));
		} else if (property.equals("usedForEmblem")) {
			column = "A.USEDFOREMBLEM";
		} else if (property.equals("unfinishedsizedefinition_code")) {
			column = "B.CODE";
		} else if (property.equals("sizegroupingcode_id")) {
			column = "A.SIZEGROUPINGCODE_ID";
		} else if (property.equals("SGC.CODE")) {
			column = "SGC.CODE";
		} else if (property.equals("SGC.DESCRIPTION")) {
			column = "SGC.DESCRIPTION";
		} else if (property.equals("sizebillinggroup_id")) {
			column = "A.SIZEBILLINGGROUP_ID";
		} else if (property.equals("customSize")) {
			column = "A.CUSTOMSIZE";
		} else {
			throw new IllegalArgumentException("Wrong property : " + property);
		}

		return column;
	}

	@Override
	public String getDescription(long parentID, long languageID) throws ServerArchipelException {
		try {
			return pdDescriptionObject.getDescription(parentID, languageID);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
			return null;
		}
	}

	/**
	 * Worked trace: on the first call the field is -1, so the query runs. If it finds id 42, 42 is
	 * cached and returned, and later calls return 42 without querying.
	 */
	@Override
	public long getSizeStarID() throws ServerArchipelException {
		// A cached "not found" is final. Adding a '*' size afterwards is not seen until the class
		// is reloaded.
		if (sizeStarID == -999L) {
			throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
		} else {
			if (sizeStarID != -1L) {
				// Any value other than -1 and -999 is a cached id and is returned without a query.
				return sizeStarID;
			} else {
				Connection con = Transaction.getConnection();
				PreparedStatement stmt = null;
				String sqlStatement;
				ResultSet rs = null;
				long id = -1;

				try {
					// The special size is identified only by its code being the single character
					// '*'. If several rows match, the first returned is used.
					sqlStatement = "select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'";
					stmt = con.prepareStatement(sqlStatement);
					rs = stmt.executeQuery();
					if (!rs.next()) {
						// Writes are synchronized on the class, but the reads above are not. Two
						// threads may both run the query, and both store the same id.
						synchronized (PDSizeDefinition.class) {
							sizeStarID = -999L;
						}
						// This exception is thrown inside the try and caught by the catch below.
						// If the handler returns instead of rethrowing, the assignment after the
						// finally block writes -1 over the -999 just stored.
						throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
					}
					// Only the first row is read, so which '*' row wins when several exist depends
					// on the database's row order.
					id = rs.getLong(1);
				} catch (Exception e) {
					// If the query fails, id stays -1, and -1 is both cached and returned. Since
					// -1 means "not looked up", the next call queries again.
					ExceptionHandlerServer.handle(e);
				} finally {
					DbUtils.close(rs, stmt);
				}

				synchronized (PDSizeDefinition.class) {
					sizeStarID = id;
				}
				return id;
			}
		}
	}

	/**
	 * Convenience form for callers without a connection or user at hand. Errors are handled in the
	 * overload below, not thrown as SQLException.
	 */
	public void storeLink(SizeDefinition size) throws ServerArchipelException {
		// Uses the current transaction connection and the session user.
		storeLink(Transaction.getConnection(), size, getSysUserID());
	}

	/**
	 * Any exception from preparing or running the update goes to the handler. The statement is
	 * closed again in finally, which has no further effect because storeLink(PreparedStatement,
	 * ...) has already closed it.
	 */
	public void storeLink(Connection con, SizeDefinition size, long sysUserID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(STORELINK);
			storeLink(stmt, size, sysUserID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1);
			}
		}
	}

	/**
	 * Updates code, user and timestamp of the link row for this size. Closes the statement it was
	 * given, so callers must not reuse it.
	 */
	public void storeLink(PreparedStatement stmt, SizeDefinition size, long sysUserID) throws SQLException {
		// The four placeholders follow STORELINK: code, user, timestamp, then the size id used in
		// the WHERE clause.
		stmt.setString(1, size.getCode());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, size.getID());

		stmt.executeUpdate();
		stmt.close();
	}

	@Override
	public void loadProductAllSizeDefined(ArrayList productContractSizeDefList, long customerID, long prodID)
			throws ServerArchipelException {
		if (productContractSizeDefList == null || productContractSizeDefList.isEmpty()) {
			return;
		}

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date now = new Date(System.currentTimeMillis());
		Map<Long, String> productSizeDefinedMap = new HashMap<>();
		// The ids are written into the SQL text by prepareConditionsForSqlInSplitted, not bound.
		// So the statement has just the five placeholders bound below.
		List<Long> sizeIDsList = (List<Long>) productContractSizeDefList.stream()
				.map(sizeDef -> ((SizeDefinition) sizeDef).getID()).collect(Collectors.toList());
		// Looked up before the try block, so a missing '*' size propagates instead of being
		// handled below.
		long sizeStarID = getSizeStarID();

		try {
			// Active means DATEACTIVE <= today < DATEINACTIVE. For example, a row active from the
			// 1st with inactive date the 10th still counts on the 9th but not on the 10th.
			String LOAD_SIZE_DEFINED = "select SZ.SIZEDEFINITION_ID, \r\n" + "       case \r\n"
					+ "         when exists (select 1 \r\n" + "                 from PRODUCTLISTPERCUSTOMER PLPC \r\n"
					+ "                where PLPC.CUSTOMER_ID = ? \r\n"
					+ "                  and PLPC.PRODUCT_ID = ? \r\n"
					+ "                  and (PLPC.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID or \r\n"
					+ "                      PLPC.SIZEDEFINITION_ID = ?) \r\n"
					+ "                  and PLPC.DATEINACTIVE > ? \r\n"
					+ "                  and PLPC.DATEACTIVE <= ?) then \r\n" + "          'Y' \r\n"
					+ "         else \r\n" + "          'N' \r\n" + "       end \r\n"
					+ "  from SIZEDEFINITION SZ\r\n" + "   where "
					+ prepareConditionsForSqlInSplitted("SZ.SIZEDEFINITION_ID", sizeIDsList, sizeIDsList.size());

			stmt = Transaction.getConnection().prepareStatement(LOAD_SIZE_DEFINED);
			int index = 1;
			// Bind order follows the subquery: customer, product, the '*' size id, then today's
			// date twice, for DATEINACTIVE and DATEACTIVE.
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, prodID);
			stmt.setLong(index++, sizeStarID);
			stmt.setDate(index++, now);
			stmt.setDate(index++, now);
			rs = stmt.executeQuery();
			// Zero rows means none of the listed ids exist; this is raised and then handled by the
			// catch.
			if (!rs.isBeforeFirst()) {
				throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
			}
			while (rs.next()) {
				// The map is keyed by size id. A size that appears twice in the input list gets
				// the same flag both times.
				productSizeDefinedMap.put(rs.getLong(1), rs.getString(2));
			}

			Iterator it = productContractSizeDefList.iterator();
			SizeDefinition sizeDefinition;

			while (it.hasNext()) {
				sizeDefinition = (SizeDefinition) it.next();
				// Sizes missing from the result map get null and so read as false.
				sizeDefinition.setProductSizeDefined("Y".equalsIgnoreCase(productSizeDefinedMap.get(sizeDefinition.getID())));
			}
		} catch (Exception ex) {
			// On any error the handler runs with an empty message. Entries whose flag was not yet
			// set keep their previous value.
			ExceptionHandlerServer.handle(ex, "");
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, "");
			}
		}
	}

	@Override
	public void loadProductSizeDefined(SizeDefinition size, long customerID, long prodID)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date now = new Date(System.currentTimeMillis());
		long sizeStarID = getSizeStarID();

		try {
			String LOAD_SIZE_DEFINED = " select " + PDWearerInventory.getExistPLPCForWearerInventory(null, true, false)
					+ "   from SIZEDEFINITION where sizedefinition_id = ? ";
			stmt = Transaction.getConnection().prepareStatement(LOAD_SIZE_DEFINED);
			// The seven binds must follow the placeholder order of the fragment returned by
			// getExistPLPCForWearerInventory with these arguments. The size id is bound twice.
			int index = 1;
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, prodID);
			stmt.setLong(index++, size.getID());
			stmt.setLong(index++, sizeStarID);
			stmt.setDate(index++, now);
			stmt.setDate(index++, now);
			stmt.setLong(index++, size.getID());
			rs = stmt.executeQuery();
			// A size id with no SIZEDEFINITION row raises this exception. The catch below then
			// handles it, and the flag is left as it was.
			if (!rs.next()) {
				throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
			}
			// The comparison ignores case, and null counts as false.
			size.setProductSizeDefined("Y".equalsIgnoreCase(rs.getString(1)));
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "");
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, "");
			}
		}
	}

	/**
	 * Convenience form: the connection and user come from the current transaction and session.
	 */
	public void createLink(SizeDefinition size) throws ServerArchipelException {
		// Uses the current transaction connection and the session user.
		createLink(Transaction.getConnection(), size, getSysUserID());
	}

	/**
	 * Errors are handled rather than thrown. The extra close in finally has no effect, because the
	 * statement overload already closed the statement.
	 */
	public void createLink(Connection con, SizeDefinition size, long sysUserID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(CREATELINK);
			createLink(stmt, size, sysUserID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1);
			}
		}
	}

	/**
	 * The size id is both the link row key and its sizedefinition_id, so a size definition has at
	 * most one link row created this way.
	 */
	public void createLink(PreparedStatement stmt, SizeDefinition size, long sysUserID) throws SQLException {
		stmt.setLong(1, size.getID());
		stmt.setLong(2, size.getID());
		stmt.setString(3, size.getCode());
		stmt.setString(4, size.getLegacySizeCode());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));

		stmt.executeUpdate();
		stmt.close();
	}

	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		try {
			sqlStatement = "update sizedefinition_link "
					+ "set sizedefinition_id = null, SYSTEMUSER_ID = ? , TIMESTAMP = ? where sizedefinition_id = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, id);
			stmt.executeUpdate();
			// The first statement is closed before the variable is reused. The finally block
			// closes only the statement held last.
			stmt.close();

			sqlStatement = "delete from olditemtonewitem where newsizedefinition_id = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			stmt.executeUpdate();
			stmt.close();

		} catch (Exception e) {
			// If the first update fails, the delete does not run. Both steps then rely on the
			// handler's outcome.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(stmt);
			} catch (Exception e1) {
				ExceptionHandlerServer.handle(e1);
			}
		}

	}

	@Override
	public long getUnfinishedSizeID(long productID, long sizeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;

		long result = 0;

		try {

			sqlStatement = "select a.unfinishedsizedefinition_id from sizedefinition a, productsize b "
					+ "where a.sizedefinition_id = ? and a.sizedefinition_id = b.sizedefinition_id " + "and b.product_id = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sizeID);
			stmt.setLong(2, productID);
			rs = stmt.executeQuery();

			if (!rs.next()) {
				return 0;
			} else {
				result = rs.getLong(1);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return result;

	}

	@Override
	public long getSpecialSizeID() {
		long id = -1;
		try {
			id = getSizeStarID();
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, getResourceBundle().getString("Special_size"));
		}

		return id;

	}

	@Override
	public ArrayList getAllStockRoomSize(long locationID, long productID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		ArrayList all = null;
		sqlStatement = null;
		SizeDefinition sd;

		try {
			String descrColumn = new StringBuilder()
					.append(PersistenceDelegate.getCFsDescriptionSubSelect("S.SIZEDEFINITION_ID", "SIZEDEFINITION",
							"" + getSession().getCurrentLanguage().getID()))
					.toString();

			sqlStatement = new StringBuilder().append("select distinct  s.sizedefinition_id , ").append("s.code ,  ")
					.append(descrColumn).append(" from ").append("stockreservationpergrade srg, ")
					.append("stockdefinitionperitem sdi, ").append("stockquantity sq , ")
					.append("sizedefinition s ").append(" where  ")
					.append("srg.stockdefinitionperitem_id = sdi.stockdefinitionperitem_id and  ")
					.append("sq.stockreservationpergrade_id = srg.stockreservationpergrade_id and   ")
					.append("sq.stockroomlocation_id = ? ").append("and sdi.product_id = ? ").append("  ")
					.append("and sdi.sizedefinition_id = s.sizedefinition_id ").append("ORDER BY s.code ").toString();

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, locationID);
			stmt.setLong(2, productID);

			rs = stmt.executeQuery();

			all = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				sd = new SizeDefinition(rs.getLong(1));
				sd.setCode(rs.getString(2));
				String description = rs.getString(3);
				if (description == null) {
					// Falls back to a separate description lookup when the subselect yields none.
					description = DescriptionObjectPDHelper.getDescription("SIZEDEFINITION", sd.getID(),
							getSession().getCurrentLanguage().getID());
				}
				// Unlike getCollection, the description carries no language object, only its text.
				sd.addDescription(new DescriptionObject('X', null, description));
				all.add(sd);
			}

		} catch (Exception e) {
			// If the handler returns, the result is null when the failure came before the list was
			// created, or the rows read so far when it came later.
			ExceptionHandlerServer.handle(e);
		} finally {

			DbUtils.close(rs, stmt);
		}

		return all;

	}

	/**
	 * Entries flagged 'D' are skipped, so they vanish after removeAllAltSizeDefinitions. Errors
	 * are handled per call, and a failure stops the remaining inserts.
	 */
	private void addAllSizeDefinitions(List<AlternativeSizeDefinition> altSizeDefs) throws ServerArchipelException {
		if (altSizeDefs == null || altSizeDefs.isEmpty()) {
			return;
		}

		try {
			Iterator<AlternativeSizeDefinition> it = altSizeDefs.iterator();
			while (it.hasNext()) {
				AlternativeSizeDefinition asd = it.next();
				if (asd.getDbFlag() != 'D') {
					genericCreate(asd);
				}
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	private void removeAllAltSizeDefinitions(long sizeID) throws ServerArchipelException {
		// Any failure is handled here and not passed on, so the callers go on to
		// addAllSizeDefinitions either way.
		try {
			pdAlternativeSizeDefinition.removeAllPerSize(sizeID);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	@Override
	public long getUnfinishedSizeID(long sizeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;

		long result = 0;

		try {

			sqlStatement = "select a.unfinishedsizedefinition_id from sizedefinition a  "
					+ "where a.unfinishedsizedefinition_id = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sizeID);
			rs = stmt.executeQuery();

			if (!rs.next()) {
				return 0;
			} else {
				result = rs.getLong(1);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return result;

	}

	@Override
	public ArrayList getAllSizesForConversion(long customerID, String customerField, long productID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		ArrayList resultArrayList = null;
		sqlStatement = null;
		SizeDefinition size;
		ProductConversionSize pcs;

		try {

			// customerField goes into the SQL text as a column name, so only plain identifiers are accepted
			if (customerField == null || !customerField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				throw new SQLException("Invalid customer field: " + customerField);
			}

			// The first branch takes sizes from active list rows for the product. The second takes
			// every PRODUCTSIZE size of the product, but only if the customer has an active list
			// row for the product with the '*' size. UNION removes duplicates.
			sqlStatement = "  select sd.sizedefinition_id, "
					+ "         sd.code " + "    from sizedefinition sd   "
					+ " where sd.sizedefinition_id in (" + "            select plpc.sizedefinition_id  "
					+ "              from productlistpercustomer plpc, customer c "
					+ "              where plpc.customer_id = c.customer_id "
					+ "                and plpc.dateactive <= ? " + "                and plpc.dateinactive > ?  "
					+ "               and plpc.product_id = ?  " + "               and c." + customerField + " = ? "
					+ "            union  " + "            select ps.sizedefinition_id  "
					+ "              from productsize ps  " + "             where ps.product_id = ? "
					+ "               and exists (  " + "                      select plpc.sizedefinition_id  "
					+ "                        from productlistpercustomer plpc, customer c "
					+ "                       where plpc.customer_id = c.customer_id  "
					+ "                          and plpc.dateactive <= ? "
					+ "                          and plpc.dateinactive > ? "
					+ "                          and plpc.product_id = ?  "
					+ "                          and plpc.sizedefinition_id = ? " + "                          and c."
					+ customerField + " = ?  " + "                  )  " + "         ) ";

			stmt = con.prepareStatement(sqlStatement);

			// Ten binds in placeholder order: two dates, product, customer for the first branch;
			// then product, two dates, product, the '*' size id, and customer for the second.
			int idx = 1;
			stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			stmt.setLong(idx++, productID);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, productID);
			stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			stmt.setDate(idx++, new Date(System.currentTimeMillis()));
			stmt.setLong(idx++, productID);
			// getSizeStarID can throw here. The catch then handles it, and if the handler returns,
			// the method returns null.
			stmt.setLong(idx++, getSizeStarID());
			stmt.setLong(idx++, customerID);

			rs = stmt.executeQuery();
			resultArrayList = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				idx = 1;
				size = new SizeDefinition(rs.getLong(idx++));
				pcs = new ProductConversionSize();
				pcs.setSourceSizeDefinition(size);
				pcs.setDbFlag('I');
				size.setCode(rs.getString(idx++));
				// The list holds ProductConversionSize objects, not SizeDefinitions. Each one's
				// source size carries only its id and code.
				resultArrayList.add(pcs);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;

	}

	@Override
	public ArrayList<ProductConvWrInventory> getAllProductConvWrInventories(long customerID, String customerField,
			long productId, Date startDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		ArrayList<ProductConvWrInventory> ret = null;
		ProductConvWrInventory p;
		DTOProductConvWrInventory dto;
		WearerInventory wi;

		try {

			// customerField goes into the SQL text as a column name, so only plain identifiers are accepted
			if (customerField == null || !customerField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				throw new SQLException("Invalid customer field: " + customerField);
			}

			// Finishing method and size are inner joins, so inventories without them are left out.
			// The emblem template is an outer join and may be absent.
			sqlStatement = "SELECT we.weareremployment_id, c.customer_id, c.customernumber, c.name, w.wearernumber, w.fullname, we.sequencenumber \n"
					+ "       , wi.wearerinventory_id, wi.dateactive, wi.dateinactive, wi.maxinventory, wi.maxfreeofcharge \n"
					+ "       , wi.finishingmethod_id, fm.code \n" + "       , wi.sizedefinition_id, sz.code \n"
					+ "       , wi.emblemtemplate_id, et.code, et.description \n" + "FROM wearerinventory wi \n"
					+ "         LEFT OUTER JOIN emblemtemplate et ON wi.emblemtemplate_id = et.emblemtemplate_id \n"
					+ "       , weareremployment we, wearer w, customer c \n"
					+ "       , finishingmethod fm, sizedefinition sz  \n" + "WHERE wi.weareremployment_id = we.weareremployment_id \n"
					+ "        AND we.wearer_id = w.wearer_id \n" + "        AND w.customer_id = c.customer_id \n"
					+ "        AND fm.finishingmethod_id = wi.finishingmethod_id \n"
					+ "        AND sz.sizedefinition_id = wi.sizedefinition_id \n" + "        AND c." + customerField
					+ " = ? \n" + "        AND wi.product_id = ? \n";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, productId);

			rs = stmt.executeQuery();
			ret = new ArrayList<>(rs.getFetchSize());
			p = null;
			dto = null;
			wi = null;
			long id = -1;

			while (rs.next()) {
				idx = 1;
				// The DTO is keyed by the wearer employment id, column 1. The inventory has its
				// own id in column 8.
				dto = new DTOProductConvWrInventory(rs.getLong(idx++));
				dto.setCustomerId(rs.getLong(idx++));
				dto.setCustomerNumber(rs.getLong(idx++));
				dto.setCustomerName(rs.getString(idx++));
				dto.setWearerNumber(rs.getLong(idx++));
				dto.setWearerName(rs.getString(idx++));
				dto.setWearerEmploymentSequenceNumber(rs.getInt(idx++));
				wi = new WearerInventory(rs.getLong(idx++));
				wi.setDateActive(rs.getDate(idx++));
				wi.setDateInActive(rs.getDate(idx++));
				wi.setMaxInventory(rs.getInt(idx++));
				wi.setMaxFreeOfCharge(rs.getInt(idx++));
				wi.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
				wi.getFinishingMethod().setCode(rs.getString(idx++));
				wi.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
				wi.getSizeDefinition().setCode(rs.getString(idx++));
				id = rs.getLong(idx++);
				// When there is no emblem template, idx still advances past its code and
				// description, so any column read added after them stays aligned.
				if (!rs.wasNull()) {
					wi.setEmblemTemplate(new EmblemTemplate(id));
					wi.getEmblemTemplate().setCode(rs.getString(idx++));
					wi.getEmblemTemplate().setDescription(rs.getString(idx++));
				} else {
					++idx;
					++idx;
				}
				p = new ProductConvWrInventory();
				p.setDbFlag('I');
				p.setDtoWearerInfo(dto);
				p.setWearerInventory(wi);

				ret.add(p);
			}

		} catch (Exception e) {
			// No null is returned explicitly here. If the handler returns, the list read so far is
			// returned, or null when the failure came before it was created.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return ret;

	}

	@SuppressWarnings("resource")
	protected void updateProductSizeStandardLength(PersistentObject obj, boolean forCreate)
			throws ServerArchipelException {

		SizeDefinition sd = (SizeDefinition) obj;
		// On store this must run before the UPDATE: it compares the grouping code still in the
		// database with the new one. Null on either side counts as -1, so null to null is
		// "unchanged". When the code is unchanged, PRODUCTSIZE is left alone.
		if (!forCreate) {
			long actualSizeGroupingCodeID = -1;
			long updatedSizeGroupingCodeID = -1;
			String sqlString = " SELECT SD.SIZEGROUPINGCODE_ID FROM SIZEDEFINITION SD WHERE 1 = 1  ";
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("SD.SIZEDEFINITION_ID", 1, sd.getID(), 9);
			// ABSNumberUtils.toInt with default -1 turns a missing row or a NULL grouping code
			// into -1. Worked example: database NULL and new code null give -1 == -1, so
			// PRODUCTSIZE is left alone.
			actualSizeGroupingCodeID = ABSNumberUtils
					.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);

			// The new side also uses -1 for no grouping code, so going from a code to none counts
			// as a change and clears the flags.
			updatedSizeGroupingCodeID = (sd.getSizeGroupingCode() != null) ? sd.getSizeGroupingCode().getID() : -1;
			if (updatedSizeGroupingCodeID == actualSizeGroupingCodeID) {
				return;
			}
		}

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;

		try {
			// Any change of grouping code, and every create, clears STANDARDLENGTH for all product
			// sizes of this size definition.
			sqlStatement = " UPDATE PRODUCTSIZE PS " + "       SET PS.STANDARDLENGTH = 'N' "
					+ "   WHERE PS.SIZEDEFINITION_ID = ?      " + "     AND PS.STANDARDLENGTH = 'Y' ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sd.getID());
			// Errors in this update are handled and do not stop the create or store that called
			// it, as long as the handler returns.
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	@Override
	public List<SizeDTO> getAllSizesForRA(List<Long> customerIDList, List<Long> rsContractsProdIds)
			throws ServerArchipelException {
		// A null or empty customer list yields null, not an empty list.
		if (customerIDList == null || customerIDList.isEmpty()) {
			return null;
		}

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		ArrayList<SizeDTO> list = null;
		SizeDTO sizeDTO;

		sqlStatement = null;

		try {

			// Only the session language placeholders are bound. The id lists are written
			// into the SQL text by prepareConditionsForSqlInSplitted. When no descriptions exist
			// in that language, the size code is used as its description.
			sqlStatement = "select s.sizedefinition_id,\n" + "       nvl((select description\n"
					+ "             from sizedefinition_desc sd\n" + "            where sd.sizedefinition_id = s.sizedefinition_id\n"
					+ "              and sd.language_id = ?),\n" + "           s.code) description\n"
					+ "  from sizedefinition s\n" + " where s.sizedefinition_id in\n" + "       (select ps.sizedefinition_id\n"
					+ "          from productsize ps\n" + "         where ps.product_id in\n"
					+ "               (select p.product_id\n" + "                  from product p\n"
					+ "                 where p.typeofmerchandise <= 3\n" + "                   and p.product_id in\n"
					+ "                       (select pl.product_id\n" + "                          from productlistpercustomer pl\n"
					+ "                         where " + prepareConditionsForSqlInSplitted("PL.CUSTOMER_ID", customerIDList, customerIDList.size()) + "))) "
					+ ((rsContractsProdIds != null && !rsContractsProdIds.isEmpty())
							? " union\n" + "	select s.sizedefinition_id,  \r\n"
									+ "             nvl((select description  \r\n"
									+ "                   from sizedefinition_desc sd  \r\n"
									+ "                  where sd.sizedefinition_id = s.sizedefinition_id  \r\n"
									+ "                    and sd.language_id = ?),  \r\n"
									+ "                 s.code) description  \r\n"
									+ "        from sizedefinition s, productsize ps  \r\n"
									+ "				 where s.sizedefinition_id = ps.sizedefinition_id\r\n"
									+ "        and " + prepareConditionsForSqlInSplitted("PS.PRODUCT_ID", rsContractsProdIds, rsContractsProdIds.size())
							: "");

			stmt = con.prepareStatement(sqlStatement);
			// Placeholder 2 exists only in the UNION branch. It is bound under the same condition
			// that added that branch to the SQL.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (rsContractsProdIds != null && !rsContractsProdIds.isEmpty())
				stmt.setLong(2, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();

			list = new ArrayList<>(rs.getFetchSize());

			while (rs.next()) {
				sizeDTO = new SizeDTO();
				sizeDTO.setId(rs.getLong(1));
				sizeDTO.setSizeDescription(rs.getString(2));
				list.add(sizeDTO);
			}

		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			return list;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return list;
	}

	@Override
	public SizeDefinition getMatchingSizeDefinitionForSupplierProductSize(long productID, long aggSupplierProductSizeID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		SizeDefinition size = null;

		try {

			sqlStatement = " SELECT sd.sizedefinition_id, sd.code  "
					+ "  FROM productsize ps, sizedefinition sd "
					+ " WHERE ps.sizedefinition_id = sd.sizedefinition_id   " + "   AND ps.product_id = ?  "
					+ "   AND sd.code = (SELECT sd2.code                     "
					+ "                    FROM aggsupplierproductsize aggsps, sizedefinition sd2 "
					+ "                   WHERE aggsps.sizedefinition_id = sd2.sizedefinition_id "
					+ "                     AND aggsps.aggsupplierproductsize_id = ?) ";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, productID);
			stmt.setLong(idx++, aggSupplierProductSizeID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				size = new SizeDefinition(rs.getLong(1));
				size.setCode(rs.getString(2));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return size;

	}

	@Override
	public List<SizeDefinition> getAllSizesForProdSizeAggSupplProdSize(long productID, long aggSupplierProductSizeID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		List<SizeDefinition> resultArrayList = new ArrayList<>();
		sqlStatement = null;
		SizeDefinition sizeDefinition;

		try {

			// Bind order is the aggregate id first and the product id second, following the
			// placeholders inside EXISTS. The description subselect adds no placeholder, because
			// its language id is written into the text.
			sqlStatement = "  SELECT SD.SIZEDEFINITION_ID, SD.CODE,\n"
					+ PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION",
							String.valueOf(getSession().getCurrentLanguage().getID()))
					+ "  FROM SIZEDEFINITION SD, PRODUCTSIZE PS\n"
					+ " WHERE PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" + "   AND EXISTS (SELECT 1\n"
					+ "          FROM PRODSIZEAGGSUPPLPRODSIZE PSA\n"
					+ "         WHERE PS.PRODUCT_ID = PSA.PRODUCT_ID\n"
					+ "				AND PSA.SIZEDEFINITION_ID =SD.SIZEDEFINITION_ID\n"
					+ "           AND PSA.AGGSUPPLIERPRODUCTSIZE_ID = ?\n" + "           AND PSA.PRODUCT_ID = ?)\n"
					+ "			ORDER BY PS.SEQUENCENUMBER";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, aggSupplierProductSizeID);
			stmt.setLong(idx++, productID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;
				sizeDefinition = new SizeDefinition(rs.getLong(idx++));
				sizeDefinition.setCode(rs.getString(idx++));
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
				resultArrayList.add(sizeDefinition);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;
	}

	@Override
	@SuppressWarnings("resource")
	public List<SizeDefinition> getAllSizesForProdSizeAggSupplProduct(long productID, long aggSupplierProductID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		List<SizeDefinition> resultArrayList = new ArrayList<>();
		sqlStatement = null;
		SizeDefinition sizeDefinition;
		try {
			sqlStatement = "  SELECT SD.SIZEDEFINITION_ID, SD.CODE,\n"
					+ PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION",
							String.valueOf(getSession().getCurrentLanguage().getID()))
					+ "  FROM SIZEDEFINITION SD, PRODUCTSIZE PS\n"
					+ " WHERE PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" + "   AND EXISTS (SELECT 1\n"
					+ "          FROM PRODSIZEAGGSUPPLPRODSIZE PSA, AGGSUPPLIERPRODUCTSIZE ASPS\n"
					+ "         WHERE PSA.PRODUCT_ID = PS.PRODUCT_ID\n"
					+ "           AND PSA.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n"
					+ "           AND PSA.AGGSUPPLIERPRODUCTSIZE_ID = ASPS.AGGSUPPLIERPRODUCTSIZE_ID\n"
					+ "           AND ASPS.AGGSUPPLIERPRODUCT_ID = ?\n" + "           AND PSA.PRODUCT_ID = ?)\n"
					+ "			ORDER BY PS.SEQUENCENUMBER";
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, aggSupplierProductID);
			stmt.setLong(idx++, productID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;
				sizeDefinition = new SizeDefinition(rs.getLong(idx++));
				sizeDefinition.setCode(rs.getString(idx++));
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
				resultArrayList.add(sizeDefinition);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;
	}

	@Override
	public List<SizeDefinition> getAllSizesForProdSizeAggSupplModel(long productID, long supplierModelID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		List<SizeDefinition> resultArrayList = new ArrayList<>();
		sqlStatement = null;
		SizeDefinition sizeDefinition;

		try {

			sqlStatement = "  SELECT SD.SIZEDEFINITION_ID, SD.CODE,\n"
					+ PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION",
							String.valueOf(getSession().getCurrentLanguage().getID()))
					+ "  FROM SIZEDEFINITION SD, PRODUCTSIZE PS\n"
					+ " WHERE PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" + "   AND EXISTS (SELECT 1\n"
					+ "          FROM PRODSIZEAGGSUPPLPRODSIZE PSA, AGGSUPPLIERPRODUCTSIZE ASPS, AGGSUPPLIERPRODUCT ASP\n"
					+ "         WHERE PSA.PRODUCT_ID = PS.PRODUCT_ID\n"
					+ "           AND PSA.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n"
					+ "           AND PSA.AGGSUPPLIERPRODUCTSIZE_ID = ASPS.AGGSUPPLIERPRODUCTSIZE_ID\n"
					+ "           AND ASPS.AGGSUPPLIERPRODUCT_ID = ASP.AGGSUPPLIERPRODUCT_ID\n"
					+ "           AND ASP.SUPPLIERMODEL_ID = ?\n" + "           AND PSA.PRODUCT_ID = ?)\n"
					+ "			ORDER BY PS.SEQUENCENUMBER";
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, supplierModelID);
			stmt.setLong(idx++, productID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;
				sizeDefinition = new SizeDefinition(rs.getLong(idx++));
				sizeDefinition.setCode(rs.getString(idx++));
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(idx++)));
				resultArrayList.add(sizeDefinition);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;
	}

	@Override
	public List<DTOCode> findAllSizeDefinitionsForProcessBuffer(long productID, long plantID)
			throws ServerArchipelException {
		// ubi.sizedefinition_link_id is compared with sizedefinition_desc.sizedefinition_id.
		// createLink gives a link row the same id as its size, which is what lets these values
		// match for link rows made that way.
		String sql = "SELECT DISTINCT sd.sizedefinition_id, sd.description \n"
				+ "  FROM uniqueitembufferinfo ubi JOIN sizedefinition_desc sd ON sd.sizedefinition_id = "
				+ "ubi.sizedefinition_link_id \n" + " WHERE ubi.plant_id = ? \n" + "   AND ubi.product_link_id = ? \n"
				+ "   AND sd.language_id = ?";

		List<DTOCode> sizeDefinitions = new ArrayList<>();
		DTOCode sizeDefinition = null;

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, plantID);
			stmt.setLong(2, productID);
			stmt.setLong(3, getSession().getCurrentLanguage().getID());

			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each DTOCode gets an empty code string, and the description as its text.
				sizeDefinition = new DTOCode(rs.getLong(1), "", rs.getString(2));
				sizeDefinitions.add(sizeDefinition);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return sizeDefinitions;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return sizeDefinitions;
	}

	@Override
	public List<ItemDispenseSizeDefinitionDTO> getAllSizeDefinition(List<Long> sizeDefinitionIds, long languageId)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		sqlStatement = null;
		List<ItemDispenseSizeDefinitionDTO> sizeDefinitionList = new ArrayList<>();

		try {
			sqlStatement = "select S.SIZEDEFINITION_ID, \r\n" + "       S.CODE, \r\n"
					+ "       NVL((select DESCRIPTION \r\n" + "              from SIZEDEFINITION_DESC SD \r\n"
					+ "             where SD.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID \r\n"
					+ "               and SD.LANGUAGE_ID = ?), \r\n" + "       S.CODE) DESCRIPTION \r\n"
					+ "  from SIZEDEFINITION S \r\n" + " where " + prepareConditionsForSqlInSplitted("S.SIZEDEFINITION_ID", sizeDefinitionIds, sizeDefinitionIds.size());
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, languageId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int index = 1;
				ItemDispenseSizeDefinitionDTO sizeDef = new ItemDispenseSizeDefinitionDTO();
				sizeDef.setId(rs.getLong(index++));
				sizeDef.setCode(rs.getString(index++));
				sizeDef.setDescription(rs.getString(index++));
				sizeDefinitionList.add(sizeDef);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return sizeDefinitionList;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return sizeDefinitionList;
	}

	@Override
	public SizeBillingGroup loadSizeBillingGroupForSpecificSize(long sizedefinitionID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		SizeBillingGroup sizeBillingGroup = null;

		try {
			sqlStatement = "select SD.SIZEBILLINGGROUP_ID, SBG.CODE, SBG.DESCRIPTION \r\n"
					+ "  from SIZEDEFINITION SD, SIZEBILLINGGROUP SBG \r\n" + " where SD.SIZEDEFINITION_ID = ? \r\n"
					+ "   and SBG.SIZEBILLINGGROUP_ID = SD.SIZEBILLINGGROUP_ID \n";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, sizedefinitionID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				idx = 1;
				sizeBillingGroup = new SizeBillingGroup(rs.getLong(idx++));
				sizeBillingGroup.setCode(rs.getString(idx++));
				sizeBillingGroup.setDescription(rs.getString(idx++));
			}

		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			return sizeBillingGroup;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sizeBillingGroup;
	}

	@Override
	public long getSizeDefinitionByCode(String sizeDefinitionCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		long sizeDefinitionID = -1;

		try {
			sqlStatement = "select SD.SIZEDEFINITION_ID from SIZEDEFINITION SD where SD.CODE = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, sizeDefinitionCode);
			rs = stmt.executeQuery();

			if (rs.next()) {
				sizeDefinitionID = rs.getLong(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return sizeDefinitionID;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return sizeDefinitionID;
	}

	@Override
	public Collection getAllDescriptions(long sizeDefinitionID) throws ServerArchipelException {
		Collection result = Collections.emptyList();
		try {
			result = pdDescriptionObject.loadDescriptions(sizeDefinitionID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	@Override
	public String getSizeDefinitionCode(long sizeDefinitionID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String sqlStatement;

		ResultSet rs = null;

		try {
			sqlStatement = "select SD.CODE from SIZEDEFINITION SD where SD.SIZEDEFINITION_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, sizeDefinitionID);
			rs = stmt.executeQuery();

			if (!rs.next()) {
				return "";
			}
			return rs.getString(1);
		} catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
			return "";
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void loadSizeDefinitionCodeAndDescription(SizeDefinition sizeDefinition) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		ResultSet rs = null;
		sqlStatement = null;

		try {
			sqlStatement = "select SD.CODE,\r\n" + "       (select SDD.DESCRIPTION\r\n"
					+ "          from SIZEDEFINITION_DESC SDD\r\n" + "         where SDD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n"
					+ "           and SDD.LANGUAGE_ID = ?) DESCRIPTION\r\n" + "  from SIZEDEFINITION SD\r\n"
					+ " where SD.SIZEDEFINITION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, sizeDefinition.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {
				int idx = 1;
				sizeDefinition.setCode(rs.getString(idx++));
				sizeDefinition.addDescription(new DescriptionObject('X', null, rs.getString(idx++)));
			}
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
			return;
		} finally {
			DbUtils.close(rs, stmt);
		}

	}

	/**
	 * Finds sizes of the product whose active list row for the customer, either for that size or
	 * for the '*' size, has BM1RENTCPWMAX equal to 0. The '*' size itself is never returned.
	 */
	@Override
	public List<SizeDefinition> getSizeDefinitionsWithNoRentBM1CPWMax(long customerID, long productID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String sqlStatement;

		ResultSet rs = null;
		List<SizeDefinition> resultArrayList = new ArrayList<>();
		try {
			// The '*' id is written into the text twice, not bound. After the first call
			// getSizeStarID answers from its cache. DATEINACTIVE is compared with >= here, so a
			// row whose inactive date is today still counts, unlike the > used in
			// loadProductAllSizeDefined.
			sqlStatement = "select distinct PS.SIZEDEFINITION_ID\n" + "  from PRODUCTSIZE PS\n"
					+ "  join PRODUCTLISTPERCUSTOMER PLPC\n"
					+ "    on (PS.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID or\n"
					+ "       PLPC.SIZEDEFINITION_ID = " + getSizeStarID() + ")\n" + "   and PS.PRODUCT_ID = PLPC.PRODUCT_ID\n"
					+ " where PLPC.CUSTOMER_ID = ?\n" + "   and PLPC.PRODUCT_ID = ?\n"
					+ "   and PLPC.BM1RENTCPWMAX = 0\n" + "   and PS.SIZEDEFINITION_ID <> " + getSizeStarID() + "\n"
					+ "   and PLPC.DATEACTIVE <= ?\n" + "   and PLPC.DATEINACTIVE >= ?";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, productID);
			stmt.setDate(idx++, Date.valueOf(LocalDate.now()));
			stmt.setDate(idx, Date.valueOf(LocalDate.now()));

			rs = stmt.executeQuery();

			while (rs.next()) {
				SizeDefinition size = new SizeDefinition(rs.getLong(1));
				// Each size costs one more query, because loadInfo fills its full row.
				loadInfo(size);
				resultArrayList.add(size);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return resultArrayList;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultArrayList;
	}

	@Override
	public List getAllSizesFromPlpcWhenSizeStarNotExists(long customerID, long productID, Date deliveryDate)
			throws ServerArchipelException {
		List list = new ArrayList<>();

		PreparedStatement stmt = null;
		Connection con = Transaction.getConnection();
		ResultSet rs = null;

		try {

			// The two-argument description subselect takes the language as a placeholder, which is
			// why the language id is bound first, before customer, product and date.
			String loadSizesSQL = "select distinct SZ.SIZEDEFINITION_ID, SZ.CODE, SZ.SYSTEMUSER_ID, SZ.TIMESTAMP, \r\n"
					+ getCFsDescriptionSubSelect("SZ.SIZEDEFINITION_ID", "SIZEDEFINITION")
					+ ", PS.STANDARDLENGTH, PS.SEQUENCENUMBER \r\n"
					+ " from PRODUCTLISTPERCUSTOMER PLPC left outer join PRODUCTSIZE PS on PLPC.PRODUCT_ID = PS.PRODUCT_ID and \r\n"
					+ " PLPC.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID, SIZEDEFINITION SZ \r\n"
					+ " where PLPC.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID and \r\n"
					+ " PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? and ? between PLPC.DATEACTIVE and PLPC.DATEINACTIVE \r\n"
					+ " order by PS.SEQUENCENUMBER ";

			stmt = con.prepareStatement(loadSizesSQL);

			int index = 1;
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, productID);
			stmt.setDate(index, deliveryDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				SizeDefinition sizeDefinition = new SizeDefinition();
				sizeDefinition.setID(rs.getLong(index++));
				sizeDefinition.setCode(rs.getString(index++));
				sizeDefinition.setSystemUserID(rs.getLong(index++));
				sizeDefinition.setTimestamp(rs.getTimestamp(index++));
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				sizeDefinition.setProductSizeDefined(true);
				// index is 6 here, the STANDARDLENGTH column. Because PRODUCTSIZE is outer-joined,
				// a size without a product size row reads NULL, and so false.
				sizeDefinition.setStandardLength("Y".equals(rs.getString(index)));
				list.add(sizeDefinition);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "");
			return list;
		} finally {

			DbUtils.close(rs, stmt);
		}

		return list;
	}

	@Override
	public List getAllSizesFromProductSizeWhenPlpcSizeStarExists(long customerID, long productID)
			throws ServerArchipelException {
		List list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// The '*' id is written into the text, so only the language and product are bound. If
			// getSizeStarID throws, the catch returns the still empty list once the handler
			// returns.
			String loadSizesSQL = " select SZ.SIZEDEFINITION_ID, SZ.CODE, SZ.SYSTEMUSER_ID, SZ.TIMESTAMP, \r\n"
					+ getCFsDescriptionSubSelect("SZ.SIZEDEFINITION_ID", "SIZEDEFINITION")
					+ ", PS.STANDARDLENGTH, PS.SEQUENCENUMBER \r\n" + "   from PRODUCTSIZE PS, SIZEDEFINITION SZ \r\n"
					+ "  where SZ.SIZEDEFINITION_ID != " + getSizeStarID() + " and PS.PRODUCT_ID = ? and "
					+ "PS.SIZEDEFINITION_ID = SZ.SIZEDEFINITION_ID \r\n" + "   order by PS.SEQUENCENUMBER ";

			stmt = Transaction.getConnection().prepareStatement(loadSizesSQL);
			int index = 1;
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index, productID);

			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				SizeDefinition sizeDefinition = new SizeDefinition();
				sizeDefinition.setID(rs.getLong(index++));
				sizeDefinition.setCode(rs.getString(index++));
				sizeDefinition.setSystemUserID(rs.getLong(index++));
				sizeDefinition.setTimestamp(rs.getTimestamp(index++));
				sizeDefinition
						.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
				sizeDefinition.setStandardLength("Y".equals(rs.getString(index)));
				sizeDefinition.setProductSizeDefined(true);
				list.add(sizeDefinition);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "");
			return list;
		} finally {

			DbUtils.close(rs, stmt);
		}

		return list;
	}

}
