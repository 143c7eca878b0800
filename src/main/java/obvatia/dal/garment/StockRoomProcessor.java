package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The stock room's own tables: its stock labels (STOCKLABELS) and the lock of its purchase requisition generation by a
 * workstation (STOCKROOM.PRGENWORKSTATION_ID, released by PDStockRoom.releaseStockRoomForPRGeneration).
 */
@Service
@Scope("prototype")
public class StockRoomProcessor implements MethodObject {

	/**
	 * Gives the stock room, for its new (isNew) or used grades, a label of each dialog and type of merchandise that the stock
	 * labels of the stock rooms know and it lacks yet: not printed automatically, without label layout.
	 */
	public void fillTable(boolean isNew, long stockRoomID) throws ServerArchipelException {
		// NEWGRADE holds "Y" for new grades and "N" for used grades.
		String newGrade = isNew ? "Y" : "N";
		try {
			// Only combinations that the stock room lacks for the grade are read, so calling again
			// adds nothing.
			for (Object[] row : StatementHelper.rows("select distinct SL.DIALOGCODE, SL.TYPEOFMERCHANDISE from STOCKLABELS SL where SL.NEWGRADE = ? and not exists "
					+ "(select 1 from STOCKLABELS SL2 where SL2.STOCKROOM_ID = ? and SL2.NEWGRADE = SL.NEWGRADE and SL2.DIALOGCODE = SL.DIALOGCODE "
					+ "and SL2.TYPEOFMERCHANDISE = SL.TYPEOFMERCHANDISE) order by SL.DIALOGCODE, SL.TYPEOFMERCHANDISE", newGrade, stockRoomID)) {
				// Each new label gets its own ID, no automatic printing and no layout.
				StatementHelper.execute("insert into STOCKLABELS (STOCKLABELS_ID, STOCKROOM_ID, DIALOGCODE, TYPEOFMERCHANDISE, NEWGRADE, AUTOPRINT, LABELLAYOUT_ID, "
						+ "SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, 'N', null, ?, ?)", PersistenceDelegate.getTableNextID("STOCKLABELS"), stockRoomID, row[0],
						row[1], newGrade, ServerSessionMgr.getCurrentSysUserID(), StatementHelper.now());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Locks the stock room's purchase requisition generation for the workstation unless another holds it; the workstation that
	 * holds the lock (only its ID set).
	 */
	public Workstation getPRGenLockingWorkstation(long stockRoomID, long workstationID) throws ServerArchipelException {
		// The update only takes a free lock or one the workstation already holds, so the holder
		// may call again.
		StatementHelper.execute("update STOCKROOM set PRGENWORKSTATION_ID = ? where STOCKROOM_ID = ? and (PRGENWORKSTATION_ID is null or PRGENWORKSTATION_ID = ?)",
				workstationID, stockRoomID, workstationID);
		// The caller holds the lock when the returned ID equals its own workstation ID.
		return new Workstation(StatementHelper.longValue(workstationID, "select PRGENWORKSTATION_ID from STOCKROOM where STOCKROOM_ID = ?", stockRoomID));
	}
}
