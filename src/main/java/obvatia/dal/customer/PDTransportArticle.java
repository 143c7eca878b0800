/*
 * Maps transport articles to the TRANSPORTARTICLE table, with their per-language descriptions kept
 * through DescriptionObjectPDHelper. The constructor fills the inherited CREATE, LOAD, STORE and
 * REMOVE statements, and create, loadInfo and store bind parameters by position to match them.
 * After a create or store of a default article, any other article still flagged default is
 * cleared. Collection and default queries fetch only the description in the session's current
 * language. Two route-control queries report colli counts of packing notes that have no container
 * linked, split by whether they were loaded on the truck.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.TransportArticle;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate class for transport articles.
 */
@Repository
public final class PDTransportArticle extends PersistenceDelegate<TransportArticle> implements IPDTransportArticle {

	/**
	 * Description helper bound to the description table in initialize; description loads and
	 * stores depend on that binding.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDTransportArticle(final DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;

		// Column order here fixes the parameter positions 1 to 7 that create binds.
		CREATE = "insert into TRANSPORTARTICLE " +
				"(transportarticle_id, code, defaulttransportarticle, volumefactor, maxFillPercentage, systemuser_id, timestamp) " +
				"values (" + getParams(7) + ")";

		// loadInfo reads these columns by position, so code is 2, the flag 3, user 4, timestamp 5,
		// volume factor 6 and max fill 7.
		LOAD = "select transportarticle_id, code, defaulttransportarticle, systemuser_id, timestamp, volumefactor, maxFillPercentage " +
				"from TRANSPORTARTICLE where transportarticle_id = ? ";
		// Six SET parameters followed by the id as parameter 7, in the order store binds them.
		STORE = "update TRANSPORTARTICLE set code = ?, defaulttransportarticle = ?, volumefactor = ?, maxFillPercentage = ?," +
				"systemuser_id = ?, timestamp = ? where transportarticle_id = ? ";
		REMOVE = "delete from TRANSPORTARTICLE where transportarticle_id = ? ";
	}

	@PostConstruct
	public void initialize() {
		// Runs after injection, before any description load or store can use the helper.
		pdDescriptionObject.initialize("TRANSPORTARTICLE_DESC");
	}

	@Override
	protected void actionsAfterCreatePO(TransportArticle obj) throws ServerArchipelException {
		// A newly created default article must also clear the default flag on the others, so
		// creation reuses the store follow-up.
		actionsAfterStorePO(obj);
	}

	@Override
	protected void actionsAfterStorePO(TransportArticle obj) throws ServerArchipelException {
		TransportArticle tart = obj;
		if (!tart.isDefault()) {
			return;
		}
		// only one transport article may be the default: clear the flag on all others
		SelectionCriteria sc = new SelectionCriteria();
		// Filters on the "id" property, the only property getDBColumnByProperty maps; the operator
		// and type codes are interpreted by getSQLWhere.
		sc.addCondition("id", 2, Long.valueOf(tart.getID()), 9);
		ArrayList restTA = getCollection(sc);
		if (restTA == null || restTA.isEmpty()) {
			return;
		}
		Iterator it = restTA.iterator();
		while (it.hasNext()) {
			TransportArticle ta = (TransportArticle) it.next();
			// Only articles still flagged default are rewritten; once a flag is cleared, storing
			// that article again hits the early return for non-default articles, so no cascade
			// follows.
			if (ta.isDefault()) {
				ta.setDefault(false);
				store(ta);
			}
		}
	}

	@Override
	public void store(PreparedStatement stmt, TransportArticle obj, long sysUserID) throws Exception {
		TransportArticle ta = obj;
		int index = 1;
		// Binds in STORE order; the flag is written as "Y" or "N" and the timestamp is the current
		// server time, not the object's own.
		stmt.setString(index++, ta.getCode());
		stmt.setString(index++, ta.isDefault() ? "Y" : "N");
		stmt.setDouble(index++, ta.getVolumeFactor());
		stmt.setInt(index++, ta.getMaxFillPercentage());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.setLong(index++, obj.getID());
		int rows = stmt.executeUpdate();
		// No updated row means no row with this id, reported as an SQLException carrying
		// NO_DATA_FOUND.
		if (rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// Descriptions are written only after the main row update has matched.
		pdDescriptionObject.storeDescriptions(ta.getID(), sysUserID, ta.getAllDescriptions());
	}

	@Override
	@SuppressWarnings("unchecked")
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			// The description subselect holds one placeholder for the language, so parameter 1 is
			// the language and where-clause values start at 2; the subselect gives result column
			// 3.
			String sqlStatement =
					"SELECT TRANSPORTARTICLE_ID, CODE, " +
							PersistenceDelegate.getCFsDescriptionSubSelect("TRANSPORTARTICLE.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE") +
							" DESCRIPTION, DEFAULTTRANSPORTARTICLE, SYSTEMUSER_ID, TIMESTAMP, volumeFactor, maxfillpercentage " +
							"FROM TRANSPORTARTICLE ";
			String sqlWhere = getSQLWhere(sc);
			// A null WHERE means no conditions, so nothing else is bound.
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			//get the users current language
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null) {
				doBindVariables(2, stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint for the list.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				long id = rs.getLong(1);
				String code = rs.getString(2);
				TransportArticle ta = new TransportArticle(id);
				ta.setCode(code);
				ta.setDefault("Y".equals(rs.getString(4)));
				ta.setSystemUserID(rs.getLong(5));
				ta.setTimestamp(rs.getTimestamp(6));
				ta.setVolumeFactor(rs.getDouble(7));
				ta.setMaxFillPercentage(rs.getInt(8));
				//store just the current description
				ArrayList allDescriptions = new ArrayList();
				allDescriptions.add(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(3)));
				ta.setAllDescriptions(allDescriptions);
				//add it to the result list
				al.add(ta);
			}
		} catch (Exception e) {
			// If the handler returns normally, the method returns al as it stands: null when the
			// failure came before the list existed, otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Load all the detail attributes of an instance.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, TransportArticle obj) throws Exception {
		// Only the result set is closed here; stmt, prepared from LOAD, belongs to the caller.
		ResultSet rs = null;
		try {
			TransportArticle ta = obj;
			stmt.setLong(1, ta.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Positions follow LOAD, skipping the id in column 1.
			ta.setCode(rs.getString(2));
			ta.setDefault("Y".equals(rs.getString(3)));
			ta.setSystemUserID(rs.getLong(4));
			ta.setTimestamp(rs.getTimestamp(5));
			ta.setVolumeFactor(rs.getDouble(6));
			ta.setMaxFillPercentage(rs.getInt(7));
			// load all the descriptions of the object
			ta.setAllDescriptions(pdDescriptionObject.loadDescriptions(ta.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public long create(PreparedStatement stmt, TransportArticle obj, long sysUserID) throws Exception {
		TransportArticle ta = obj;
		long id = 0;
		// The id is taken before the insert and set on the object at once, so the insert and the
		// descriptions use the same value.
		id = getTableNextID(Transaction.getConnection(), "TRANSPORTARTICLE");
		//set the id on the object
		stmt.setLong(1, id);
		obj.setID(id);
		stmt.setString(2, ta.getCode());
		stmt.setString(3, ta.isDefault() ? "Y" : "N");
		stmt.setDouble(4, ta.getVolumeFactor());
		stmt.setInt(5, ta.getMaxFillPercentage());
		stmt.setLong(6, sysUserID);
		stmt.setTimestamp(7, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.execute();

		// Descriptions are stored under the new id after the insert.
		pdDescriptionObject.storeDescriptions(id, sysUserID, ta.getAllDescriptions());
		return id;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Any property other than "id" in a SelectionCriteria fails with IllegalArgumentException.
		if ("id".equals(property)) {
			return "TRANSPORTARTICLE_ID";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public PersistentObject getDefaultTransportArticle() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The subselect is result column 6 and holds the only placeholder, bound to the
			// current language.
			String sqlStatement = "select t.transportarticle_id, t.code, t.systemuser_id, t.timestamp, t.defaulttransportarticle, " +
					PersistenceDelegate.getCFsDescriptionSubSelect("t.transportarticle_id", "TRANSPORTARTICLE") + " , " +
					"t.volumefactor, t.maxfillpercentage " +
					"from transportarticle t " +
					"where t.defaulttransportarticle = 'Y' ";
			stmt = con.prepareStatement(sqlStatement);
			//get the users current language
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();
			// No article flagged 'Y' yields null; when several are flagged, only the first row
			// returned is used.
			if (!rs.next()) {
				return null;
			}
			TransportArticle ta = new TransportArticle(rs.getLong(1));
			ta.setCode(rs.getString(2));
			ta.setSystemUserID(rs.getLong(3));
			ta.setTimestamp(rs.getTimestamp(4));
			ta.setDefault("Y".equals(rs.getString(5)));
			// Only the current-language description is set, via the language and text overload.
			ta.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(6));
			ta.setVolumeFactor(rs.getDouble(7));
			ta.setMaxFillPercentage(rs.getInt(8));
			return ta;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// After the handler returns, the caller gets null, the same as when no default exists.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public TLAScannedContainersDTO getTransportArticlesByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TLAScannedContainersDTO scannedContainersDTO = new TLAScannedContainersDTO();
		// Packing notes with the status looked up for ("PN", "40") are left out of the counts.
		long statusCancelledID = appServerCache.getStatusID("PN", "40", getSession().getLocale());

		int index = 1;
		try {

			// The inner select keeps notes of this route that have no PACKINGNOTECONTAINER row
			// with a container and gives each type 1 if TRUCKLOADTIMESTAMP is set, else 0; the
			// outer select sums NUMBEROFCOLLI per type, giving at most two rows. Example: loaded
			// notes of 3 and 2 colli and an unloaded note of 4 give (1, 5) and (0, 4).
			String sqlStatement = "select TRANSPORTARTICLES.TYPE, sum(TRANSPORTARTICLES.NUMBEROFCOLLI)\r\n" +
					"  from (select PN.NOTENUMBER,\r\n               PN.NUMBEROFCOLLI,\r\n" +
					"               (case\r\n                 when PN.TRUCKLOADTIMESTAMP is not null then\r\n" +
					"                  1\r\n                 else\r\n                  0\r\n               end) type\r\n" +
					"          from PACKINGNOTE PN\r\n         where PN.ROUTECONTROL_ID = ?\r\n\t\t\t\t" +
					"\t\tand PN.STATUS_ID <> ? \r\n           and not exists\r\n         (select 1\r\n" +
					"                  from PACKINGNOTECONTAINER PNC\r\n" +
					"                 where PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID " +
					"                  and PNC.CONTAINER_ID is not null)) TRANSPORTARTICLES\r\n" +
					" group by TRANSPORTARTICLES.TYPE";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, routeControlID);
			stmt.setLong(index++, statusCancelledID);
			rs = stmt.executeQuery();

			// type 0: not yet loaded on the truck, type 1: loaded
			while (rs.next()) {
				// index still holds the bind position, so it is reset before reading each row.
				index = 1;
				// Any type other than 0 counts as scanned; a type with no rows leaves its DTO
				// field untouched.
				if (rs.getLong(index++) == 0) {
					scannedContainersDTO.setLeftToScanContainers(rs.getInt(index++));
				} else {
					scannedContainersDTO.setScannedContainers(rs.getInt(index++));
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// On a handled error the DTO is returned with whatever was set before the failure.
			return scannedContainersDTO;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return scannedContainersDTO;
	}

	@Override
	public List<TLARouteStopOrderLineDTO> getTransportArticleListForStopOrder(long routeControlID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<TLARouteStopOrderLineDTO> loadOrderLineDTOs = new ArrayList<TLARouteStopOrderLineDTO>();
		long statusCancelledID = appServerCache.getStatusID("PN", "40", getSession().getLocale());

		int index = 1;
		try {

			// Yields one row per packing note, without grouping, joined to its stop on the same
			// route. DONE equals NUMBEROFCOLLI once loaded, else 0. The description is null when
			// none exists in the current language, and the name joins customer number and name
			// with a space.
			String sqlStatement = "select S.CUSTOMER_LINK_ID,\r\n       " +
					"(select CUST.CUSTOMERNUMBER || ' ' || CUST.NAME CUSTOMERNAME \r\n          from CUSTOMER CUST\r\n" +
					"         where CUST.CUSTOMER_ID = S.CUSTOMER_LINK_ID) CUSTOMERNAME, \r\n       PN.NUMBEROFCOLLI TOTAL,\r\n" +
					"       (case\r\n         when PN.TRUCKLOADTIMESTAMP is not null then\r\n          PN.NUMBEROFCOLLI\r\n" +
					"         else\r\n          0\r\n       end) DONE,\r\n       (select TA.DESCRIPTION\r\n" +
					"          from TRANSPORTARTICLE_DESC TA\r\n" +
					"         where TA.TRANSPORTARTICLE_ID = PN.TRANSPORTARTICLE_ID\r\n" +
					"           and TA.LANGUAGE_ID = ?) DESCRIPTION,\r\n       S.STOPNUMBER,\r\n       PN.TRANSPORTARTICLE_ID\r\n" +
					"  from PACKINGNOTE PN, STOP S\r\n where PN.ROUTECONTROL_ID = ?\r\n" +
					"   and PN.STOP_ID = S.STOP_ID\r\n   and S.ROUTECONTROL_ID = ?\r\n   and PN.STATUS_ID <> ?\r\n" +
					"   and not exists\r\n (select 1\r\n          from PACKINGNOTECONTAINER PNC\r\n" +
					"         where PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID " +
					"          and PNC.CONTAINER_ID is not null)\r\n";

			stmt = con.prepareStatement(sqlStatement);
			// Bind order follows the placeholders: language, route for the packing note, route for
			// the stop, excluded status.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, routeControlID);
			stmt.setLong(index++, routeControlID);
			stmt.setLong(index++, statusCancelledID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Columns are read in select order: customer, name, total, done, description, stop
				// number, article id.
				index = 1;
				TLARouteStopOrderLineDTO tlaRouteStopOrderLineDTO = new TLARouteStopOrderLineDTO();
				tlaRouteStopOrderLineDTO.setCustomerID(rs.getLong(index++));
				tlaRouteStopOrderLineDTO.setName(rs.getString(index++));
				tlaRouteStopOrderLineDTO.setTotal(rs.getInt(index++));
				tlaRouteStopOrderLineDTO.setDone(rs.getInt(index++));
				tlaRouteStopOrderLineDTO.setContainerDescription(rs.getString(index++));
				tlaRouteStopOrderLineDTO.setStopNumber(rs.getLong(index++));
				tlaRouteStopOrderLineDTO.setTransportArticleID(rs.getLong(index++));
				loadOrderLineDTOs.add(tlaRouteStopOrderLineDTO);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// On a handled error the lines built so far are returned.
			return loadOrderLineDTOs;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return loadOrderLineDTOs;
	}

}
