/*
 * Maps the phase-out of a distribution point's product list line between PhaseOutCPL objects and
 * PHASEOUTCPL rows, whose key is the phased-out line's own ID. create and store bind the phase-in
 * line, the acting user and the current time through bind. The key goes first for the insert and
 * last for the update. read rebuilds an object from a row in COLUMNS order, and existsPhaseOutCPL
 * only tests whether a row exists for a line.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PhaseOutCPL;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.PersistenceDelegate;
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
 * Persistence delegate for PHASEOUTCPL rows: a product list line of a distribution point that a product conversion phases out
 * (its ID is the line's), with the line that it phases in.
 */
@Repository
public final class PDPhaseOutCPL extends PersistenceDelegate<PhaseOutCPL> implements IPDPhaseOutCPL {

	/**
	 * Four columns in the order read consumes them, and CREATE lists them the same way.
	 */
	private static final String COLUMNS = "PRODUCTLISTPERDISTRIBPOINT_ID, PHASEINPLDP_ID, SYSTEMUSER_ID, TIMESTAMP";
	private static final String FROM = " from PHASEOUTCPL";

	public PDPhaseOutCPL() {
		CREATE = "insert into PHASEOUTCPL (PRODUCTLISTPERDISTRIBPOINT_ID, PHASEINPLDP_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		STORE = "update PHASEOUTCPL set PHASEINPLDP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
		REMOVE = "delete from PHASEOUTCPL where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "PRODUCTLISTPERDISTRIBPOINT_ID";
		if ("phaseInPLDP".equals(property))
			return "PHASEINPLDP_ID";
		// Only id and phaseInPLDP can be used in criteria; any other name, the audit columns
		// included, throws.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds three parameters and returns the next index: 4 when called from store, which is where
	 * STORE expects the key.
	 */
	private static int bind(PreparedStatement stmt, int index, PhaseOutCPL po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getPhaseInPLDP()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The phase-out of the product list line of a distribution point whose ID the object has (its ID is the line's). */
	@Override
	public long create(PreparedStatement stmt, PhaseOutCPL po, long sysUserID) throws Exception {
		// No key is generated, so the object must already carry the phased-out line's ID.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PhaseOutCPL po, long sysUserID) throws Exception {
		// Zero rows updated raises the NO_DATA_FOUND SQLException, so storing a phase-out that was
		// never created fails.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static PhaseOutCPL read(ResultSet rs, PhaseOutCPL po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// The phase-in line is read as a reference that ref builds from its ID with
		// ProductListPerDistributionPoint's constructor, and its other fields are not loaded here.
		po.setPhaseInPLDP(ref(rs.getLong(index++), ProductListPerDistributionPoint::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static PhaseOutCPL read(ResultSet rs) throws SQLException {
		return read(rs, new PhaseOutCPL());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PhaseOutCPL po) throws Exception {
		loadRow(stmt, po, PDPhaseOutCPL::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "PRODUCTLISTPERDISTRIBPOINT_ID", PDPhaseOutCPL::read);
	}

	/** Whether the product list line of the distribution point is phased out. */
	@Override
	public boolean existsPhaseOutCPL(long sourcePLDPID) throws ServerArchipelException {
		// Selects a constant by key, so only existence matters, not the row's contents.
		return queryExists("select 1 from PHASEOUTCPL where PRODUCTLISTPERDISTRIBPOINT_ID = ?", sourcePLDPID);
	}

}
