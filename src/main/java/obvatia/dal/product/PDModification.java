/*
 * Persists modifications in the MODIFICATION table and answers the product, group, repair-type and
 * flag queries around them. The constructor sets the CREATE, STORE, REMOVE and LOAD templates.
 * create, store and loadInfo fill prepared statements whose placeholder order matches those
 * templates, and each one also writes or reads the language descriptions through the shared
 * description helper. The query methods take the connection from Transaction, build their SQL, map
 * rows by column position, close resources with DbUtils and pass exceptions to
 * ExceptionHandlerServer. The helper must be bound to MODIFICATION_DESC by initialize before any
 * description is read or stored.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.scan.RepairType;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.ra.ModificationDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository for Modification objects. It keeps flag columns as 'Y'/'N' strings and treats
 * nullable foreign keys (repair type, COG repair type, unconfirmed flag) as optional references
 * that map to null.
 */
@Repository
public final class PDModification extends PersistenceDelegate<Modification> implements IPDModification {

	/**
	 * Reads and writes the per-language descriptions of a modification. It is bound to
	 * MODIFICATION_DESC after construction and is keyed by modification_id.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;
	/**
	 * Used only by getAllModificatiosForRA, to find the language of the session's current plant
	 * for the second description fallback.
	 */
	private IPDPlant pdPlant;

    @Autowired
	public PDModification(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
    	// The placeholder order in CREATE and STORE is the contract with the positional setters in
    	// create and store. STORE puts modification_id last, as parameter 12, for its WHERE
    	// clause. Reordering a column here means renumbering the setters too.
    	this.CREATE = "insert into MODIFICATION (modification_id, code, stockwithstandardsize, legacymodificationcode, systemuser_id, timestamp , useinwebapplication, repairtype_id, repairtypecog_id, unconfirmedflag_id, executedby, dateinactive) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
		this.STORE = "update MODIFICATION set code = ?, stockwithstandardsize = ?, legacymodificationcode = ?, systemuser_id = ?,  timestamp = ?, useinwebapplication = ?, repairtype_id = ?, repairtypecog_id = ?, unconfirmedflag_id = ?, executedby = ?, dateinactive =?   where modification_id = ?"; 
		this.REMOVE = "delete from MODIFICATION where modification_id = ?"; 
		this.TABLE_FIELDS = "modification_id, code, stockwithstandardsize, legacymodificationcode, systemuser_id, timestamp , useinwebapplication, repairtype_id, repairtypecog_id, unconfirmedflag_id, executedby, dateinactive"; 
		// LOAD selects TABLE_FIELDS, so column 1 is modification_id. This is why loadInfo starts
		// readDataIntoObject at index 2.
		this.LOAD = "select " + TABLE_FIELDS + " from MODIFICATION where modification_id = ? ";

	}

	@PostConstruct
	public void initialize() {
		// Runs after dependency injection and before the bean is used, so every description call
		// below works on the MODIFICATION_DESC table.
		pdDescriptionObject.initialize("MODIFICATION_DESC");
	}

	/**
	 * Binds the 12 CREATE parameters, runs the insert, then stores the descriptions under the same
	 * new id. The id is set on the object before the insert, so the caller sees it even if a later
	 * step throws.
	 */
	public long create(PreparedStatement stmt, Modification po, long sysUserID) throws SQLException {
		Modification modification = po;
		int idx;

		long id = 0;
		// Takes the next key for MODIFICATION from the current transaction's connection. The same
		// id then keys both the row and its descriptions.
		id = getTableNextID(Transaction.getConnection(), "MODIFICATION");
		stmt.setLong(1, id);
		po.setID(id);

		stmt.setString(2, modification.getCode());
		stmt.setString(3, modification.isStockWithStandardSize() ? "Y" : "N");
		stmt.setString(4, modification.getLegacyModificationCode());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.setString(7, modification.isUseInWebApplication() ? "Y" : "N");

		// Positions 8 to 10 are the three optional foreign keys. A missing reference is bound as
		// NUMERIC NULL, never as id 0, so the column stays NULL.
		idx = 8;
		if (modification.getRepairType() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getRepairType().getID());
		}
		if (modification.getRepairTypeCOG() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getRepairTypeCOG().getID());

		}
		if (modification.getUnconfirmedFlag() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getUnconfirmedFlag().getID());

		}
		// Positions 11 and 12: executedBy is bound as an int, and dateInactive is passed straight
		// to setDate.
		stmt.setInt(idx++, modification.getExecutedBy());
		stmt.setDate(idx++, modification.getDateInactive());

		stmt.execute();
		// Descriptions are written only after the insert succeeds, because they hang off the new
		// modification_id.
		pdDescriptionObject.storeDescriptions(id, sysUserID, modification.getAllDescriptions());

		return id;
	}

	/**
	 * Binds the modification's id into LOAD and maps the single row from column 2 onward, then
	 * replaces all descriptions with those stored for that id. A missing row is reported as an
	 * SQLException carrying the NO_DATA_FOUND code. The result set is closed whether or not this
	 * succeeds.
	 */
	public void loadInfo(PreparedStatement stmt, Modification po) throws Exception {
		Modification modification = po;
		ResultSet rs = null;
		long id = -1;

		try {
			stmt.setLong(1, modification.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				readDataIntoObject(rs, modification, 2);
				modification.setAllDescriptions(pdDescriptionObject.loadDescriptions(modification.getID()));
			} else {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * readDataIntoObject creates RepairType and Flag objects that hold only an id. This fills each
	 * non-null one with its full data through genericLoadInfo, one extra load per reference.
	 */
	public void loadDetails(Modification obj) throws ServerArchipelException {
		Modification modification = obj;
		if (modification.getRepairType() != null)
			genericLoadInfo(modification.getRepairType());
		if (modification.getRepairTypeCOG() != null)
			genericLoadInfo(modification.getRepairTypeCOG());
		if (modification.getUnconfirmedFlag() != null)
			genericLoadInfo(modification.getUnconfirmedFlag());
	}

	/**
	 * Same bindings as create, but the parameters start at 1 and the id goes last for the WHERE
	 * clause. Timestamp and system user are always overwritten with now and sysUserID.
	 */
	public void store(PreparedStatement stmt, Modification po, long sysUserID) throws SQLException {
		Modification modification = po;
		int idx = 1;
		stmt.setString(idx++, modification.getCode());
		stmt.setString(idx++, modification.isStockWithStandardSize() ? "Y" : "N");
		stmt.setString(idx++, modification.getLegacyModificationCode());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(idx++, modification.isUseInWebApplication() ? "Y" : "N");

		if (modification.getRepairType() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getRepairType().getID());
		}
		if (modification.getRepairTypeCOG() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getRepairTypeCOG().getID());

		}
		if (modification.getUnconfirmedFlag() == null) {
			stmt.setNull(idx++, Types.NUMERIC);
		} else {
			stmt.setLong(idx++, modification.getUnconfirmedFlag().getID());

		}
		stmt.setInt(idx++, modification.getExecutedBy());
		stmt.setDate(idx++, modification.getDateInactive());

		stmt.setLong(idx++, po.getID());

		// An update that touches no row means the id does not exist. It is raised as NO_DATA_FOUND
		// before any descriptions are written.
		int rows = stmt.executeUpdate();
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(modification.getID(), sysUserID, modification.getAllDescriptions());

	}

	/**
	 * Maps 11 columns in TABLE_FIELDS order, starting at idx, and returns the index just past
	 * them. loadInfo passes 2 and gets back 13. Foreign keys are checked with wasNull, because
	 * getLong returns 0 for SQL NULL. References become id-only stubs for loadDetails to complete.
	 */
	public int readDataIntoObject(ResultSet rs, Modification po, int idx) throws SQLException {
		Date currentDate = new Date(System.currentTimeMillis());

		Modification modification = po;
		long id;

		modification.setCode(rs.getString(idx++));
		modification.setStockWithStandardSize("Y".equals(rs.getString(idx++)));
		modification.setLegacyModificationCode(rs.getString(idx++));
		modification.setSystemUserID(rs.getLong(idx++));
		modification.setTimestamp(rs.getTimestamp(idx++));
		modification.setUseInWebApplication("Y".equals(rs.getString(idx++)));

		id = rs.getLong(idx++);
		if (rs.wasNull())
			modification.setRepairType(null);
		else {
			modification.setRepairType(new RepairType(id));
		}

		id = rs.getLong(idx++);
		if (rs.wasNull())
			modification.setRepairTypeCOG(null);
		else {
			modification.setRepairTypeCOG(new RepairType(id));
		}

		id = rs.getLong(idx++);
		if (rs.wasNull())
			modification.setUnconfirmedFlag(null);
		else {
			modification.setUnconfirmedFlag(new Flag(id));
		}

		modification.setExecutedBy(rs.getInt(idx++));
		modification.setDateInactive(rs.getDate(idx++));
		// Active is derived, not stored: it is true when comparing today with dateInactive through
		// ABSDateUtils.compareSQLDates gives a value below 1.
		modification.setActive(ABSDateUtils.compareSQLDates(currentDate, modification.getDateInactive()) < 1);
		return idx;
	}

	/**
	 * Lists modifications that match the selection criteria, ordered by code. The repair type, COG
	 * repair type and flag codes come from scalar subselects, so each reference carries its code
	 * without another load. Descriptions are loaded with one helper call per row. On any exception
	 * the handler runs and null is returned.
	 */
	public ArrayList<Modification> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Modification> al = null;
		Modification modification = new Modification();
		try {
			String sqlStatement;
			long id;
			int idx;
			// The column order here differs from TABLE_FIELDS (SYSTEMUSER_ID is third), so rows
			// are mapped inline and readDataIntoObject is not used.
			sqlStatement = "select MODIFICATION_ID, CODE, SYSTEMUSER_ID,  STOCKWITHSTANDARDSIZE, LEGACYMODIFICATIONCODE, TIMESTAMP, USEINWEBAPPLICATION, EXECUTEDBY, DATEINACTIVE, "
					+ " REPAIRTYPE_ID, (SELECT RT.CODE FROM REPAIRTYPE RT WHERE RT.REPAIRTYPE_ID = MODIFICATION.REPAIRTYPE_ID), "
					+ "\tREPAIRTYPECOG_ID, (SELECT RT.CODE FROM REPAIRTYPE RT WHERE RT.REPAIRTYPE_ID = MODIFICATION.REPAIRTYPECOG_ID), "
					+ " UNCONFIRMEDFLAG_ID, (SELECT F.CODE FROM FLAG F WHERE F.FLAG_ID = MODIFICATION.UNCONFIRMEDFLAG_ID)" + "  from MODIFICATION ";
			String sqlWhere = getSQLWhere(sc);
			// Variables are bound only when getSQLWhere produced a clause, so the statement and
			// its parameters stay in step.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
			}
			sqlStatement = sqlStatement.concat(" ORDER BY MODIFICATION.CODE");
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList<Modification>(rs.getFetchSize());
			while (rs.next()) {
				id = rs.getLong(1);
				modification = new Modification(id);
				modification.setCode(rs.getString(2));
				modification.setSystemUserID(rs.getLong(3));
				modification.setStockWithStandardSize("Y".equals(rs.getString(4)));
				modification.setLegacyModificationCode(rs.getString(5));
				modification.setTimestamp(rs.getTimestamp(6));
				modification.setUseInWebApplication("Y".equals(rs.getString(7)));
				modification.setExecutedBy(rs.getInt(8));
				modification.setDateInactive(rs.getDate(9));
				modification.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));

				// Columns 10 to 15 are three (id, code) pairs. When an id is NULL, the extra idx++
				// skips its code column. For example, if the repair type is NULL, column 11 is
				// skipped and the COG id is still read from 12.
				idx = 10;

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					modification.setRepairType(null);
					idx++;
				}
				else {
					modification.setRepairType(new RepairType(id));
					modification.getRepairType().setCode(rs.getString(idx++));
				}
				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					modification.setRepairTypeCOG(null);
					idx++;
				}
				else {
					modification.setRepairTypeCOG(new RepairType(id));
					modification.getRepairTypeCOG().setCode(rs.getString(idx++));
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					modification.setUnconfirmedFlag(null);
					idx++;
				}
				else {
					modification.setUnconfirmedFlag(new Flag(id));
					modification.getUnconfirmedFlag().setCode(rs.getString(idx++));
				}

				al.add(modification);

			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return (al);

	}

	/**
	 * Finds modifications whose own repair type or COG repair type equals repairTypeID, or, when
	 * their own is NULL, whose group's does. The outer joins keep modifications with no group. A
	 * modification in several groups yields one row per group. Descriptions are read in the
	 * session language. On error the handler runs and null is returned.
	 */
	public ArrayList getModificationsByRepairType(long repairTypeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		int idx;

		Modification modification = new Modification();
		long languageID = getSession().getCurrentLanguage().getID();
		try {
			String sqlStatement;
			sqlStatement = "select m.modification_id, " +
					"       m.code, " +
					getCFsDescriptionSubSelect(
							"m.modification_id",
							"modification",
							"?") +
					", " +
					"       mg.modificationgroup_id, " +
					"       mg.code, " +
					getCFsDescriptionSubSelect(
							"mg.modificationgroup_id",
							"modificationgroup",
							"?") +
					", " +
					"       nvl(m.repairtype_id, mg.repairtype_id), " +
					"       nvl(m.repairtypecog_id, mg.repairtypecog_id) " +
					"  from modification m " +
					"  left outer join modificationspergroup mpg on mpg.modification_id = m.modification_id " +
					"  left outer join modificationgroup mg on mpg.modificationgroup_id = mg.modificationgroup_id " +
					" where (nvl(m.repairtype_id, mg.repairtype_id) = ? " +
					"       or nvl(m.repairtypecog_id, mg.repairtypecog_id) = ?) ";

			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			// The two description subselects each take the language id first, then the two
			// repair-type comparisons take repairTypeID, following the order of the ? marks in the
			// SQL.
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, repairTypeID);
			stmt.setLong(idx++, repairTypeID);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				idx = 1;
				modification = new Modification(rs.getLong(idx++));
				modification.setCode(rs.getString(idx++));
				modification.addDescription(new DescriptionObject('U',
						getSession().getCurrentLanguage(), rs.getString(idx++)));

				// The RepairType set on each result is built from columns 4 to 6, which are the
				// group's id, code and description. For a row with no group, getLong gives 0 and
				// the strings give null.
				RepairType rt = new RepairType(rs.getLong(idx++));
				rt.setCode(rs.getString(idx++));
				rt.addDescription(new DescriptionObject('U',
						getSession().getCurrentLanguage(), rs.getString(idx++)));
				modification.setRepairType(rt);

				// these flags mark whether the repair type matches as normal or as COG repair type
				modification.setStockWithStandardSize(
						rs.getLong(idx++) ==
								repairTypeID);
				modification.setUseInWebApplication(
						rs.getLong(idx++) ==
								repairTypeID);
				al.add(modification);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns the modification group linked to the product at sequence seq, with its repair type
	 * and COG repair type as id-only objects. If there is no match, it returns an empty
	 * ModificationGroup from the default constructor. A NULL repair-type column becomes
	 * RepairType(0), since getLong returns 0 for NULL. Only the first row is used.
	 */
	public ModificationGroup getGroupByProductAndSeq(long prodID, short seq) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int idx;

		ModificationGroup modificationGroup = new ModificationGroup();
		try {
			String sqlStatement;
			sqlStatement = "select mg.modificationGroup_id, " +
					"       mg.repairtype_id, " +
					"       mg.repairtypecog_id " +
					"  from productmodificationgroup pmg, modificationgroup mg " +
					" where mg.modificationgroup_id = pmg.modificationgroup_id " +
					"   and pmg.sequencenumber = ? " +
					"   and pmg.product_id = ? ";
			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			stmt.setInt(idx++, seq);
			stmt.setLong(idx++, prodID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				idx = 1;
				modificationGroup = new ModificationGroup(rs.getLong(idx++));
				modificationGroup.setRepairType(new RepairType(rs.getLong(
						idx++)));
				modificationGroup.setRepairTypeCOG(new RepairType(rs.getLong(
						idx++)));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return (modificationGroup);
	}

	/**
	 * getModificationsOfProduct
	 * 
	 * @param productID long
	 * @return ArrayList
	 * @throws ServerArchipelException
	 */
	public ArrayList getModificationsOfProduct(long productID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStatement;

		try {
			// Collects every distinct modification in any group linked to the product, whatever
			// the sequence number, and fully loads each one through loadInfo. That is one extra
			// query per id.
			sqlStatement = "select distinct m.modification_id from modification m, modificationspergroup mg where mg.modification_id = m.modification_id and mg.modificationgroup_id in( select a.modificationgroup_id from product p, productmodificationgroup a where p.product_id = ? and p.product_id = a.product_id) ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, productID);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				Modification m = new Modification(rs.getLong(1));

				this.loadInfo(m);
				al.add(m);
			}
		} catch (Exception e) {
			// The handler runs but the method still returns al. That is null if the failure came
			// before the list was created, or a partly filled list otherwise.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * No property maps to a column here; every call throws IllegalArgumentException naming the
	 * property.
	 */
	public String getDBColumnByProperty(String property) {
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Like the single-argument version, but it is limited to groups whose code equals
	 * modificationGroup. It has the same null or partial-list result on error.
	 */
	public ArrayList getModificationsOfProduct(long productID, String modificationGroup) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStatement;

		try {
			sqlStatement = "select distinct d.modification_id from productmodificationgroup a,modificationgroup b, modificationspergroup c, modification d where a.product_id = ? and b.code = ? and a.modificationgroup_id = b.modificationgroup_id and b.modificationgroup_id = c.modificationgroup_id and c.modification_id = d.modification_id ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, productID);
			stmt.setString(2, modificationGroup);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				Modification m = new Modification(rs.getLong(1));

				this.loadInfo(m);
				al.add(m);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Convenience overload: -1 means no unique item, so only the product's group modifications are
	 * returned.
	 */
	public ArrayList getModificationsOfProduct(long productID, int productModificationSeqNr, boolean onlyWEB) throws ServerArchipelException {
		return getModificationsOfProduct(productID, productModificationSeqNr, onlyWEB, -1);
	}

	/**
	 * Returns the active modifications in the product's groups at the given sequence number,
	 * optionally only those flagged for web use. When uniqueItemId is not -1, it adds the item's
	 * own modifications at that sequence that are not already in those groups. Each one is loaded
	 * in full and flagged as moved from group when its sequence column is 0.
	 */
	public ArrayList<Modification> getModificationsOfProduct(long productID, int productModificationSeqNr, boolean onlyWEB, long uniqueItemId)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStatement;

		try {
			sqlStatement = "select distinct d.modification_id,c.sequencenumber from productmodificationgroup a,modificationgroup b, modificationspergroup c, modification d where a.product_id = ? and a.sequencenumber = ? and a.modificationgroup_id = b.modificationgroup_id and b.modificationgroup_id = c.modificationgroup_id and c.modification_id = d.modification_id ";
			if (onlyWEB)
				sqlStatement += "and d.useinwebapplication = 'Y' ";
			// A NULL dateinactive does not satisfy sysdate < dateinactive in SQL, so such
			// modifications are excluded in both branches. The onlyWEB filter applies only to the
			// product-group branch.
			sqlStatement += "and sysdate < d.dateinactive ";
			// modifications added to the unique item outside of the product's groups get sequence number 0
			if (uniqueItemId != -1)
				sqlStatement += "union " +
						"select uim.modification_id, 0 " +
						"from uniqueitemmodification uim, modification m " +
						"where uim.uniqueitem_id = ? " +
						"and uim.sequencenumber = ? " +
						"and m.modification_id=uim.modification_id " +
						"and sysdate < m.dateinactive " +
						"and uim.modification_id not in ( " +
						"select distinct d.modification_id " +
						" from productmodificationgroup a,modificationgroup b, modificationspergroup c, modification d where a.product_id = ? and a.sequencenumber = ? and a.modificationgroup_id = b.modificationgroup_id and b.modificationgroup_id = c.modificationgroup_id and c.modification_id = d.modification_id " +
						")";
			// Sorts by the second column, so modifications at sequence 0 come before group members
			// ordered by their group sequence. UNION also removes duplicate (id, sequence) pairs.
			sqlStatement += "order by 2";
			stmt = con.prepareStatement(sqlStatement);
			// Parameters 1 and 2 fill the first branch. With a unique item, 3 and 4 fill the union
			// branch, and 5 and 6 repeat product and sequence for its NOT IN subquery.
			stmt.setLong(1, productID);
			stmt.setInt(2, productModificationSeqNr);
			if (uniqueItemId != -1) {
				stmt.setLong(3, uniqueItemId);
				stmt.setInt(4, productModificationSeqNr);
				stmt.setLong(5, productID);
				stmt.setInt(6, productModificationSeqNr);
			}
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				Modification m = new Modification(rs.getLong(1));
				if (rs.getLong(2) == 0)
					m.setMovedFromGroup(true);
				else
					m.setMovedFromGroup(false);
				this.loadInfo(m);
				al.add(m);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns true only when no unique item has this modification recorded. The
	 * stockWithStandardSize argument does not affect the query. If the query throws before a count
	 * is read, the handler runs and the initial true is returned.
	 */
	public boolean canChangeStockWithStandardSizeFlag(long modificationID, boolean stockWithStandardSize) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = true;

		try {
			stmt = conn.prepareStatement("select count(*) from uniqueitemmodification where modification_id =?");
			stmt.setLong(1, modificationID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1) == 0;
			}
			else
				throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return result;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return result;
	}

	/**
	 * Links a modification group to a product at the given sequence number.
	 * @param productID
	 * @param modificationGroup_id
	 * @param sequence
	 * @throws ServerArchipelException
	 */
	public void createProdModification(long productID, long modificationGroup_id, int sequence) throws ServerArchipelException {
		// The current session's system user and the current time are recorded for the link.
		// Failures go to ExceptionHandlerServer.handle instead of the caller.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;

		try {
			sqlStatement = "insert into PRODUCTMODIFICATIONGROUP (PRODUCT_ID, MODIFICATIONGROUP_ID, SEQUENCENUMBER,  SYSTEMUSER_ID, TIMESTAMP )"
					+ " VALUES ( ?, ?, ?, ?, ? )";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, productID);
			stmt.setLong(2, modificationGroup_id);
			stmt.setInt(3, sequence);
			stmt.setLong(4, getSysUserID());
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			stmt.execute();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * existsModificationCodeInModificationGroup
	 * 
	 * @param modificationGroupId long
	 * @param modificationId long
	 * @return boolean
	 * @throws ServerArchipelException
	 */
	public boolean existsModificationCodeInModificationGroup(long modificationGroupId, long modificationId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStatement;

		try {
			sqlStatement = "select 1 from MODIFICATIONSPERGROUP where MODIFICATIONGROUP_ID = ? and MODIFICATION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, modificationGroupId);
			stmt.setLong(2, modificationId);

			rs = stmt.executeQuery();

			// Any row means the modification is already in the group. A query failure is reported
			// to the handler and answered as false.
			if (rs.next()) {
				return true;
			}
			else
				return false;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}

	}

	@Override
	public ArrayList<Modification> getModificationFlag(ArrayList<Modification> modifications) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = " select 1, M.MODIFICATION_ID, ' ', " +
					"      M.REPAIRTYPE_ID, " +
					"      M.REPAIRTYPECOG_ID, " +
					"      M.UNCONFIRMEDFLAG_ID, F.CODE, F.PRIORITY, " +
					getCFsDescriptionSubSelect("F.FLAG_ID", "FLAG",
							String.valueOf(getSession().getCurrentLanguage().getID())) +
					" " +
					" from MODIFICATION " +
					"\t\t\t\tM left outer join FLAG F on M.UNCONFIRMEDFLAG_ID = F.FLAG_ID " +
					"  where M.MODIFICATION_ID IN (" + getParams(modifications.size()) + ")" +
					" union " +
					" select 2, M.MODIFICATION_ID, " +
					getCFsDescriptionSubSelect("M.MODIFICATION_ID", "MODIFICATION", String.valueOf(getSession().getCurrentLanguage().getID())) +
					"," +
					" " +
					"       MG.REPAIRTYPE_ID, " +
					"       MG.REPAIRTYPECOG_ID, " +
					"       MG.UNCONFIRMEDFLAG_ID, F.CODE, F.PRIORITY, " +
					getCFsDescriptionSubSelect("F.FLAG_ID", "FLAG", String.valueOf(getSession().getCurrentLanguage().getID())) +
					" " +
					" from MODIFICATION " +
					"         M, " +
					"       MODIFICATIONGROUP " +
					"    MG left outer join FLAG F on MG.UNCONFIRMEDFLAG_ID = F.FLAG_ID, " +
					"       MODIFICATIONSPERGROUP MPG " +
					" where M.MODIFICATION_ID = MPG.MODIFICATION_ID " +
					"   AND MPG.MODIFICATIONGROUP_ID = MG.MODIFICATIONGROUP_ID " +
					"   AND M.MODIFICATION_ID IN (" + getParams(modifications.size()) + ")" +
					" order by 1";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Each IN list has modifications.size() placeholders, so the ids are bound twice. For
			// three modifications, positions 1 to 3 serve the first branch and 4 to 6 the second.
			for (int i = 0; i < 2; i++) {
				for (Modification m : modifications) {
					stmt.setLong(index++, m.getID());
				}
			}
			rs = stmt.executeQuery();
			// row 1 holds the modification's own values, row 2 the group values used as fallback
			while (rs.next()) {
				int row = rs.getInt(1);
				long modificationID = rs.getLong(2);
				// Rows are matched back to the caller's objects by id. The objects are changed
				// directly, not copied.
				Optional<Modification> mm = modifications.stream().filter(m -> m.getID() == modificationID).findAny();
				if (mm.isPresent()) {
					index = 4;
					// Columns 4 to 6 are the repair type, COG repair type and flag ids. Column 7
					// is the flag code, 8 its priority and 9 its description.
					long id = rs.getLong(index++);
					// A type-1 row always overwrites. A type-2 row only fills a slot still null.
					// For a modification in two groups, the first fallback row read that is
					// non-null wins, and ORDER BY 1 does not fix the order among type-2 rows.
					if (row == 1 || mm.get().getRepairType() == null) {
						mm.get().setRepairType(rs.wasNull() ? null : new RepairType(id));
					}
					id = rs.getLong(index++);
					if (row == 1 || mm.get().getRepairTypeCOG() == null) {
						mm.get().setRepairTypeCOG(rs.wasNull() ? null : new RepairType(id));
					}

					id = rs.getLong(index++);
					if (row == 1 || mm.get().getUnconfirmedFlag() == null) {
						if (rs.wasNull())
							mm.get().setUnconfirmedFlag(null);
						else {
							mm.get().setUnconfirmedFlag(new Flag(id));
							mm.get().getUnconfirmedFlag().setCode(rs.getString(index++));
							mm.get().getUnconfirmedFlag().setPriority(rs.getShort(index++));
							mm.get().getUnconfirmedFlag()
							.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));
							// Column 3 is a blank in type-1 rows and the modification's
							// description in type-2 rows, so a description is added only when the
							// flag came from a group.
							if (row == 2)
								mm.get().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(3)));
						}
					}
				}
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return modifications;
	}

	/**
	 * Collects the repair types (or COG repair types) of the given modifications, taking the one of the
	 * first group by sequence number when the modification has none, and counts for how many
	 * modifications each repair type is the default.
	 * 
	 * @param modifications
	 * @param cog
	 * @return
	 * @throws ServerArchipelException
	 */
	@Override
	public List<RepairType> getModificationRepair(List modifications, final boolean cog) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		Iterator it = modifications.iterator();
		String modifIDs = " ( ";
		StringBuilder result = new StringBuilder(modifIDs);
		// Builds the IN list from the ids. For ids 5 and 7, the builder holds " ( 5,7,", then the
		// last character (the trailing comma) is cut and " ) " appended, giving " ( 5,7 ) ".
		while (it.hasNext()) {
			Modification mm = (Modification) it.next();
			ABSStringUtils.concatenateStringsToStringBuilder(result, new String[] {String.valueOf(mm.getID()), ","});

		}
		modifIDs = result.toString();
		modifIDs = modifIDs.substring(0, modifIDs.length() - 1).concat(" ) ");
		try {
			// The CASE uses the modification's own column when it is non-null. Otherwise it takes
			// the value of the group with the lowest sequence number that has one. The second CASE
			// picks the matching REPAIRTYPE.DEFAULTTIME the same way.
			String sqlStatement =
					"SELECT        " +
							"case nvl(" + (!cog ? "  M.REPAIRTYPE_ID" : " M.REPAIRTYPECOG_ID") + ", -1) \n" +
							"         when -1 then\n" +
							"          (SELECT distinct FIRST_VALUE( " + (!cog ? "  MG.REPAIRTYPE_ID" : " MG.REPAIRTYPECOG_ID") + " )OVER(ORDER BY MPG.SEQUENCENUMBER asc, m.modification_id ASC )\n" +
							"           \n" +
							"             FROM MODIFICATIONGROUP MG, MODIFICATIONSPERGROUP MPG\n" +
							"            where M.MODIFICATION_ID = MPG.MODIFICATION_ID\n" +
							"              and MPG.MODIFICATIONGROUP_ID = MG.MODIFICATIONGROUP_ID\n" +
							"              and" + (!cog ? "  MG.REPAIRTYPE_ID" : " MG.REPAIRTYPECOG_ID") + " is not null \n" +
							")\n" +
							"         else\n" +
							(!cog ? "  M.REPAIRTYPE_ID" : " M.REPAIRTYPECOG_ID") + "       end  " +
							",case nvl( " + (!cog ? "  M.REPAIRTYPE_ID" : " M.REPAIRTYPECOG_ID") + ", -1)\n" +
							"         when -1 then\n" +
							"          (SELECT distinct FIRST_VALUE(r.defaulttime) OVER(ORDER BY MPG.SEQUENCENUMBER asc, " + (!cog ? "  MG.REPAIRTYPE_ID" : " MG.REPAIRTYPECOG_ID") + " ASC \n" +
							"          )\n" +
							"             FROM MODIFICATIONGROUP MG, MODIFICATIONSPERGROUP MPG, REPAIRTYPE R\n" +
							"            where M.MODIFICATION_ID = MPG.MODIFICATION_ID\n" +
							"              and MPG.MODIFICATIONGROUP_ID = MG.MODIFICATIONGROUP_ID\n" +
							"              and R.REPAIRTYPE_ID = " + (!cog ? "  MG.REPAIRTYPE_ID" : " MG.REPAIRTYPECOG_ID") + "\n" +
							"              and " + (!cog ? "  MG.REPAIRTYPE_ID" : " MG.REPAIRTYPECOG_ID") + " is not null)\n" +
							"         else\n" +
							"          (SELECT R.DEFAULTTIME\n" +
							"             FROM REPAIRTYPE R\n" +
							"            WHERE R.REPAIRTYPE_ID = " + (!cog ? "  M.REPAIRTYPE_ID" : " M.REPAIRTYPECOG_ID") + " )" +
							"        end DEFAULTTIME " +
							"  FROM MODIFICATION M \n" +
							" WHERE M.MODIFICATION_ID IN " + modifIDs;

			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			al = new ArrayList(3);

			while (rs.next()) {
				int i = 1;
				RepairType repair = null;
				long id = rs.getLong(i++);
				// A NULL id means neither the modification nor any of its groups has a repair
				// type. The i++ then skips the default-time column.
				if (!rs.wasNull()) {
					repair = new RepairType(id);
					repair.setDefaultTime(rs.getInt(i++));
				}
				else {
					i++;
				}
				if (repair != null) {
					repair.setDefaultFor(1);

					// Repeats are found through List.contains, that is RepairType.equals, and
					// their count is raised. For ids 4, 4 and 9 the result is [4 with defaultFor
					// 2, 9 with defaultFor 1].
					if (!al.contains(repair)) {
						al.add(repair);
					}
					else {
						RepairType rr = (RepairType) al.get(al.indexOf(repair));
						rr.setDefaultFor((rr.getDefaultFor() + 1));
					}

				}

			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean isModificationActive(long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		Date currentDate = new Date(System.currentTimeMillis());
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "SELECT dateinactive FROM modification WHERE modification_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				if (ABSDateUtils.compareSQLDates(currentDate, rs.getDate(1)) != 1) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	@Override
	public List<ModificationDTO> getAllModificatiosForRA() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ModificationDTO> al = new ArrayList<ModificationDTO>();
		try {
			stmt = con.prepareStatement(
					"select M.MODIFICATION_ID, MD.DESCRIPTION, MD2.DESCRIPTION, M.CODE " +
							"  from MODIFICATION M " +
							"  left join MODIFICATION_DESC MD " +
							"    on M.MODIFICATION_ID = MD.MODIFICATION_ID " +
							"   and MD.LANGUAGE_ID = ? " +
							"  left join MODIFICATION_DESC MD2 " +
							"    on M.MODIFICATION_ID = MD2.MODIFICATION_ID " +
							"   and MD2.LANGUAGE_ID = ? ");
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			// Gets the second language from the plant of the current session through pdPlant. Both
			// description joins are outer joins, so modifications with no descriptions still
			// appear.
			stmt.setLong(2, pdPlant.getLanguageFromPlantID(getSession().getCurrentPlantID()).getID());
			rs = stmt.executeQuery();
			while (rs.next()) {
				ModificationDTO modDTO = new ModificationDTO();
				modDTO.setId(rs.getLong(1));
				modDTO.setDescription(rs.getString(2));
				if (modDTO.getDescription() == null || "".equals(modDTO.getDescription())) {
					modDTO.setDescription(rs.getString(3));
				}
				if (modDTO.getDescription() == null || "".equals(modDTO.getDescription())) {
					modDTO.setDescription(rs.getString(4));
				}
				al.add(modDTO);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

}
