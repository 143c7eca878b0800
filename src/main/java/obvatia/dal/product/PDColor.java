/*
 * Reads and writes COLOR rows for the Color business object, along with its per-language
 * descriptions in COLOR_DESC, its sort/repair address and its rows in BUSINESSUNITSPERCOLOR. The
 * constructor sets the CREATE, LOAD, STORE and REMOVE SQL. loadInfo, create and store bind
 * parameters and read columns against these strings, so their order must match. create and store
 * share createOrStore, and actionsAfterCreatePO and actionsAfterStorePO both write the sort
 * address and business units. The list queries build SQL from a SelectionCriteria, and can join
 * CUSTOMER to limit colors to a customer's country and default business unit.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dal.garment.PDSortAddressColor;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This class is the persistence delegate of the Color class.
 */
@Repository
public final class PDColor extends PersistenceDelegate<Color> implements IPDColor {

	/**
	 * Loads and stores the per-language descriptions of each color. It works on COLOR_DESC only
	 * after initialize has bound it to that table.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	/**
	 * Supplies each color's repair (sort) address, which getCollection, loadDetails and
	 * actionsAfterCreatePO read or write by color ID.
	 */
	private PDSortAddressColor pdSortAddressColor;

	private IPDBusinessUnit pdBusinessUnits;

	/**
	 * Provides the EMBLEMCOLORANDSIZEFILTER setting that decides whether getCollection reads the
	 * custom-color and emblem-type columns.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@Autowired
	public PDColor(final DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;

		// There are 20 placeholders, in the column order listed, with color_id first.
		// createOrStore binds them in exactly this sequence when creating.
		CREATE = "insert into COLOR (color_id, code, ralcode, systemuser_id, timestamp, usedforemblem, pantonecode, emblembackground, emblemtext, emblemborder, usedforembroidery, country_id, onlyinbusinessunit, useforresidentialservices, usedforemblemdefinition, usedforemblemtypecompany, usedforemblemtypename, usedforemblemtypeother, usedforemblemtypetitle, customcolor ) values (" + getParams(20) + ")";
		// loadInfo reads the columns in this order. Because binding the ID advances its index to
		// 2, reading starts at code and skips color_id, which is already known.
		LOAD = "select color_id, code, ralcode, systemuser_id, timestamp, usedforemblem, pantonecode, emblembackground, emblemtext, emblemborder, usedforembroidery, country_id, onlyinbusinessunit, useforresidentialservices, usedforemblemdefinition, usedforemblemtypecompany, usedforemblemtypename, usedforemblemtypeother, usedforemblemtypetitle, customcolor "
				+ " from COLOR where color_id = ? ";
		// STORE uses the same 19 value columns as CREATE without color_id and puts color_id last
		// in the where clause. That is why createOrStore binds the ID at the end when updating.
		STORE = "update COLOR set code = ?, ralcode = ?, systemuser_id = ?, timestamp = ?, "
				+ " usedforemblem = ?, pantonecode = ?, emblembackground = ?, emblemtext = ?, emblemborder = ?, usedforembroidery = ?, country_id = ?, onlyinbusinessunit = ?, useforresidentialservices = ?, usedforemblemdefinition = ?, "
				+ "usedforemblemtypecompany = ?, usedforemblemtypename = ?, "
				+ "usedforemblemtypeother = ?, usedforemblemtypetitle = ?, customcolor = ? where color_id = ?";
		REMOVE = "delete from COLOR where color_id = ?";
	}

	@PostConstruct
	public void initialize() {
		// Binds the description helper to the COLOR_DESC table once the bean is constructed,
		// before any description is loaded or stored.
		pdDescriptionObject.initialize("COLOR_DESC");
	}

	/**
	 * Returns only ID, code and descriptions per color for combo lists. Note that it mutates the
	 * caller's criteria: the isForEmblem condition is a flag, not a column, and is removed before
	 * the WHERE clause is built. getDBColumnByProperty has no mapping for it.
	 */
	@Override
	public ArrayList<Color> getCollectionForCombo(final SelectionCriteria sc) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Color> ret = null;
		boolean isForEmblem = false;
		boolean isForEmbroidery = false;

		if (sc != null) {
			// check if is emblem color
			SelectionCriteria.ConditionObject co = sc.getConditionForField("isForEmblem");
			if (co != null) {
				isForEmblem = ((Boolean) co.value).booleanValue();
				sc.removeCondition(co);
			}

			co = sc.getConditionForField("usedforembroidery");
			// The usedforembroidery condition stays in the criteria, because it maps to a real
			// column. It only switches on the CUSTOMER join when a customer_id condition also
			// names the customer.
			if (co != null && sc.getConditionForField("customer_id") != null) {
				isForEmbroidery = "Y".equals(co.value);
			}

		}

		try {
			// The description column is a subselect in the session's current language.
			String sqlStatement = "SELECT color.COLOR_ID, color.CODE \n, " + getCFsDescriptionSubSelect("COLOR.COLOR_ID", "COLOR", String.valueOf(getSession().getCurrentLanguage().getID())) + " \n FROM COLOR color ";

			if (isForEmblem || isForEmbroidery) {
				sqlStatement = sqlStatement + " , CUSTOMER customer";
			}

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
			}

			// add where to select color only included in customer country and
			// business units
			if (isForEmblem || isForEmbroidery) {
				// Keeps colors that have no country or the customer's country, and that are either
				// not limited to business units or listed for the customer's default one. Example:
				// a color with onlyinbusinessunit 'Y' and units 3 and 5 appears only for customers
				// whose default business unit is 3 or 5.
				sqlStatement = sqlStatement + "   and (color.country_id is null or color.country_id = customer.country_id)\n" + "   and (color.onlyinbusinessunit = 'N' or\n" + "       (color.onlyinbusinessunit = 'Y' and\n" + "       customer.defaultbusinessunit_id in\n"
						+ "       (select bupc.businessunit_id\n" + "            from businessunitspercolor bupc\n" + "           where bupc.color_id = color.color_id)))";
			}

			stmt = conn.prepareStatement(sqlStatement);
			// Only the criteria placeholders need binding, because the appended customer filter
			// contains none.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size serves only as the initial capacity of the list.
			ret = new ArrayList<>(rs.getFetchSize());
			int idx = 1;
			Color color;
			while (rs.next()) {
				idx = 1;
				color = new Color(rs.getLong(idx++));
				color.setCode(rs.getString(idx++));
				// Descriptions are loaded with a separate lookup for each row.
				color.setAllDescriptions(pdDescriptionObject.loadDescriptions(color.getID()));
				ret.add(color);
			}
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ret;
	}

	@Override
	public List getCollectionForSearchField(final SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc);
	}

	/**
	 * Works like getCollectionForCombo, with the same flag handling and customer filter. It also
	 * reads the main flag columns, orders by code and loads each color's repair address. The
	 * optional block of five columns depends on a system setting.
	 */
	@Override
	public ArrayList getCollection(final SelectionCriteria sc) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		boolean isForEmblem = false;
		boolean isForEmbroidery = false;

		if (sc != null) {
			// check if is emblem color
			SelectionCriteria.ConditionObject co = sc.getConditionForField("isForEmblem");
			if (co != null) {
				isForEmblem = ((Boolean) co.value).booleanValue();
				sc.removeCondition(co);
			}

			co = sc.getConditionForField("usedforembroidery");
			if (co != null && sc.getConditionForField("customer_id") != null) {
				isForEmbroidery = "Y".equals(co.value);
			}

		}

		try {
			// Only a setting value of exactly 1 adds the five extra columns. Otherwise those Color
			// properties keep whatever values the Color constructor leaves.
			final boolean loadCustomColorAndEmblemType = systemSettingsAndModulesMgr.getIntSettingValue("EMBLEMCOLORANDSIZEFILTER") == 1 ? true : false;

			String sqlStatement = "select COLOR.COLOR_ID,  " + " 			COLOR.CODE,  "
					+ " 			COLOR.RALCODE, " + " 				COLOR.SYSTEMUSER_ID, "
					+ " 				COLOR.TIMESTAMP, " + " 				COLOR.USEDFOREMBLEM, "
					+ " 				COLOR.PANTONECODE, " + " 				COLOR.USEFORRESIDENTIALSERVICES "
					+ (loadCustomColorAndEmblemType
							? " 			,	COLOR.CUSTOMCOLOR, " + " 				COLOR.USEDFOREMBLEMTYPECOMPANY, " + " 				COLOR.USEDFOREMBLEMTYPENAME, "
									+ " 				COLOR.USEDFOREMBLEMTYPEOTHER, " + " 				COLOR.USEDFOREMBLEMTYPETITLE "
							: "")
					+ "  from COLOR COLOR ";

			if (isForEmblem || isForEmbroidery) {
				sqlStatement = sqlStatement + " , CUSTOMER CUSTOMER";
			}

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" where " + sqlWhere);
			}

			// add where to select color only included in customer country and
			// business units
			if (isForEmblem || isForEmbroidery) {
				sqlStatement = sqlStatement + "   and (COLOR.COUNTRY_ID is null or COLOR.COUNTRY_ID = CUSTOMER.COUNTRY_ID)\n" + "   and (COLOR.ONLYINBUSINESSUNIT = 'N' or\n" + "       (COLOR.ONLYINBUSINESSUNIT = 'Y' and\n"
						+ "       CUSTOMER.DEFAULTBUSINESSUNIT_ID in\n" + "       (select BUPC.BUSINESSUNIT_ID\n" + "            from BUSINESSUNITSPERCOLOR BUPC\n" + "           where BUPC.COLOR_ID = COLOR.COLOR_ID)))";

			}
			// NLS_SORT=BINARY_AI orders codes case- and accent-insensitively, so codes that differ
			// only in accents or case sort next to each other.
			sqlStatement = sqlStatement.concat("order by nlssort(CODE,'NLS_SORT=BINARY_AI') ");

			stmt = conn.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			long id;
			while (rs.next()) {
				// Index restarts per row. With the setting on, columns 9 to 13 are custom color
				// and the four emblem-type flags, matching the select order.
				int index = 1;
				id = rs.getLong(index++);
				final Color color = new Color(id);
				color.setCode(rs.getString(index++));
				color.setRalCode(rs.getString(index++));
				color.setSystemUserID(rs.getLong(index++));
				color.setTimestamp(rs.getTimestamp(index++));
				color.setUsedForEmblem("Y".equals(rs.getString(index++)));
				color.setPantoneCode(rs.getString(index++));
				// This value is stored as a number and read as a byte. getAllColorsForWeb selects
				// the colors where it equals 1.
				color.setUseForResidentialServices(rs.getByte(index++));
				if (loadCustomColorAndEmblemType) {
					color.setCustomColor("Y".equals(rs.getString(index++)));
					color.setUsedForEmblemTypeCompany("Y".equals(rs.getString(index++)));
					color.setUsedForEmblemTypeName("Y".equals(rs.getString(index++)));
					color.setUsedForEmblemTypeOther("Y".equals(rs.getString(index++)));
					color.setUsedForEmblemTypeTitle("Y".equals(rs.getString(index++)));
				}
				color.setAllDescriptions(pdDescriptionObject.loadDescriptions(color.getID()));
				color.setRepairAddress(pdSortAddressColor.getSortAddress(id));
				al.add(color);
			}
		} catch (final SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds the ID into the LOAD statement and fills the object from the single row. No row raises
	 * an SQLException carrying NO_DATA_FOUND.
	 */
	@Override
	public void loadInfo(final PreparedStatement stmt, final Color obj) throws Exception {
		Color color = obj;
		ResultSet rs = null;
		try {
			int index = 1;
			stmt.setLong(index++, color.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			color.setCode(rs.getString(index++));
			String ralCode = rs.getString(index++);
			if (rs.wasNull()) {
				ralCode = null;
			}
			color.setRalCode(ralCode);
			color.setSystemUserID(rs.getLong(index++));
			color.setTimestamp(rs.getTimestamp(index++));
			color.setUsedForEmblem("Y".equals(rs.getString(index++)));
			color.setPantoneCode(rs.getString(index++));
			color.setIsForBackground("Y".equals(rs.getString(index++)));
			color.setIsForText("Y".equals(rs.getString(index++)));
			color.setIsForBorder("Y".equals(rs.getString(index++)));
			color.setIsEmbroideryColor("Y".equals(rs.getString(index++)));
			long countryId = rs.getLong(index++);
			// A NULL country becomes -1, the same value createOrStore writes back as NULL.
			color.setCountryId(rs.wasNull() ? -1 : countryId);
			color.setIsOnlyAvailableForBUs("Y".equals(rs.getString(index++)));
			color.setUseForResidentialServices(rs.getByte(index++));
			color.setUsedForEmblemDefinition(rs.getByte(index++));

			color.setUsedForEmblemTypeCompany("Y".equals(rs.getString(index++)));
			color.setUsedForEmblemTypeName("Y".equals(rs.getString(index++)));
			color.setUsedForEmblemTypeOther("Y".equals(rs.getString(index++)));
			color.setUsedForEmblemTypeTitle("Y".equals(rs.getString(index++)));

			color.setCustomColor("Y".equals(rs.getString(index++)));

			// Business units are read only for colors restricted to them. Otherwise the object's
			// business-unit list is left as it was.
			if (color.isOnlyAvailableForBUs()) {
				ArrayList selectedBusinessUnits = pdBusinessUnits.getAllAvailableBusinessUnitsForColor(Transaction.getConnection(), color.getID());
				color.setAllBusinesssUnitsPerColor(selectedBusinessUnits);
			}
			color.setAllDescriptions(pdDescriptionObject.loadDescriptions(color.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Loads only the repair address, which loadInfo does not read.
	 */
	@Override
	public void loadDetails(final Color obj) throws ServerArchipelException {
		Color color = obj;
		color.setRepairAddress(pdSortAddressColor.getSortAddress(color.getID()));
	}

	@Override
	public long create(final PreparedStatement stmt, final Color obj, final long sysUserID) throws Exception {
		return createOrStore(stmt, obj, sysUserID, true);
	}

	/**
	 * Binds every column for both CREATE and STORE. When creating, it takes the next COLOR ID and
	 * sets it on the object before binding, so the descriptions and the after-create actions use
	 * that ID. It returns the ID in both cases.
	 */
	protected long createOrStore(final PreparedStatement stmt, final Color obj, final long sysUserID, final boolean createOperation) throws SQLException {
		Color color = obj;
		long id = 0;
		int index = 1;
		if (createOperation) {
			id = getTableNextID(Transaction.getConnection(), "COLOR");
			color.setID(id);
			stmt.setLong(index++, id);
		} else {
			id = color.getID();
		}

		stmt.setString(index++, color.getCode());
		String ralCode = color.getRalCode();
		if (ralCode == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, ralCode);
		}
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the current server clock, not from the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, color.isUsedForEmblem() ? "Y" : "N");
		String pantoneCode = color.getPantoneCode();
		if (pantoneCode == null) {
			stmt.setNull(index++, Types.VARCHAR);
		} else {
			stmt.setString(index++, pantoneCode);
		}
		stmt.setString(index++, color.isForBackground() ? "Y" : "N");
		stmt.setString(index++, color.isForText() ? "Y" : "N");
		stmt.setString(index++, color.isForBorder() ? "Y" : "N");
		stmt.setString(index++, color.isEmbroideryColor() ? "Y" : "N");
		// The value -1 means no country and is written as SQL NULL.
		if (color.getCountryId() == -1) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, color.getCountryId());
		}
		stmt.setString(index++, (color.isOnlyAvailableForBUs() ? "Y" : "N"));
		stmt.setByte(index++, color.getUseForResidentialServices());

		stmt.setByte(index++, color.getUsedForEmblemDefinition());

		stmt.setString(index++, (color.isUsedForEmblemTypeCompany() ? "Y" : "N"));
		stmt.setString(index++, (color.isUsedForEmblemTypeName() ? "Y" : "N"));
		stmt.setString(index++, (color.isUsedForEmblemTypeOther() ? "Y" : "N"));
		stmt.setString(index++, (color.isUsedForEmblemTypeTitle() ? "Y" : "N"));

		stmt.setString(index++, (color.isCustomColor() ? "Y" : "N"));

		// Only STORE has the trailing where color_id placeholder.
		if (!createOperation) {
			stmt.setLong(index++, color.getID());
		}

		final int rows = stmt.executeUpdate();
		// An update that touches no row raises NO_DATA_FOUND. The row count of an insert is not
		// checked.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		// Descriptions are written after the COLOR row, keyed by the same ID.
		pdDescriptionObject.storeDescriptions(id, sysUserID, color.getAllDescriptions());

		return id;
	}

	@Override
	public void store(final PreparedStatement stmt, final Color obj, final long sysUserID) throws Exception {
		createOrStore(stmt, obj, sysUserID, false);
	}

	/**
	 * Writes the repair address and replaces the business-unit rows. actionsAfterStorePO calls
	 * this too, so create and store persist these parts the same way.
	 */
	@Override
	protected void actionsAfterCreatePO(final Color obj) throws ServerArchipelException {
		Color color = obj;
		pdSortAddressColor.storeSortAddress(color.getID(), color.getRepairAddress());
		storeBusinessUnits(color.getID(), color.getAllBusinesssUnitsPerColor());
	}

	// The color's business units are its rows of BUSINESSUNITSPERCOLOR: the list given replaces them.
	private void storeBusinessUnits(final long colorID, final ArrayList businessUnits) throws ServerArchipelException {
		// A null list leaves the existing rows untouched, while an empty list deletes them all.
		if (businessUnits == null) {
			return;
		}
		StatementHelper.execute("delete from BUSINESSUNITSPERCOLOR where COLOR_ID = ?", colorID);
		for (Object businessUnit : businessUnits) {
			// Each element must be a BusinessUnit. Duplicates in the list are inserted once per
			// occurrence.
			StatementHelper.execute("insert into BUSINESSUNITSPERCOLOR (COLOR_ID, BUSINESSUNIT_ID) values (?, ?)", colorID, ((BusinessUnit) businessUnit).getID());
		}
	}

	@Override
	protected void actionsAfterStorePO(final Color obj) throws ServerArchipelException {
		actionsAfterCreatePO(obj);
	}

	/**
	 * Maps criteria property names to SQL expressions for the WHERE clause. Alias case varies,
	 * because Oracle treats unquoted identifiers case-insensitively. customer_id resolves to
	 * customer.customer_id, which only exists when the query joins CUSTOMER. Unknown names raise
	 * IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(final String property) {
		if (property.equals("code"))
			return "COLOR.CODE";
		else if (property.equals("description"))
			return getCFsDescriptionSubSelect("COLOR.COLOR_ID", "COLOR", String.valueOf(getSession().getCurrentLanguage().getID()));
		else if (property.equals("usedForEmblem"))
			return "COLOR.USEDFOREMBLEM";
		else if (property.equals("emblembackground"))
			return "COLOR.emblembackground";
		else if (property.equals("emblemtext"))
			return "COLOR.emblemtext";
		else if (property.equals("emblemborder"))
			return "COLOR.emblemborder";
		else if (property.equals("customer_id"))
			return "customer.customer_id";
		else if (property.equals("usedforembroidery"))
			return "color.usedforembroidery";
		else if (property.equals("useForResidentialServices"))
			return "color.useforresidentialservices";
		else if (property.equals("customcolor"))
			return "color.customcolor";
		else if (property.equals("usedforemblemdefinition"))
			return "color.usedforemblemdefinition";
		else if (property.equals("usedforemblemtypecompany"))
			return "color.usedforemblemtypecompany";
		else if (property.equals("usedforemblemtypename"))
			return "color.usedforemblemtypename";
		else if (property.equals("usedforemblemtypeother"))
			return "color.usedforemblemtypeother";
		else if (property.equals("usedforemblemtypetitle"))
			return "color.usedforemblemtypetitle";

		else
			throw new IllegalArgumentException("Wrong column property: " + property);
	}

	/**
	 * Lists the colors marked for residential services, each with code and one description chosen
	 * for the web user.
	 */
	@Override
	public ArrayList<Color> getAllColorsForWeb(final WebLanguagesDTO webLanguagesDTO) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		final Connection con = Transaction.getConnection();
		ArrayList<Color> list = new ArrayList<>();
		try {
			final String sqlStatement = "select c.color_id, c.code," + getCFsDescriptionSubSelectForWeb("c.color_id", "color") + "        from color c where c.useforresidentialservices = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The description subselect brings two placeholders ahead of the where clause: the web
			// user's language, then the plant language. The residential-services value 1 is bound
			// third.
			stmt.setLong(index++, webLanguagesDTO.getWebUserLanguageID());
			stmt.setLong(index++, webLanguagesDTO.getWebUserPlantLanguageID());
			stmt.setLong(index++, 1);

			rs = stmt.executeQuery();
			Color col;
			list = new ArrayList<>();
			while (rs.next()) {
				index = 1;
				col = new Color(rs.getLong(index++));
				col.setCode(rs.getString(index++));
				// Each color gets a single description built from the subselect result, not the
				// full set of language descriptions.
				col.addDescription(new DescriptionObject('X', null, rs.getString(index++)));
				list.add(col);
			}
		} catch (final SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

}
