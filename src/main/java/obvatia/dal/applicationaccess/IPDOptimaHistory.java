/*
 * Declares persistence for Optima history rows: a locked read of a row's update info, a station or
 * line value chosen by a boolean, and a plant's rows for one date.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.applicationaccess.OptimaHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDOptimaHistory extends IPersistenceDelegate<OptimaHistory> {

	POUpdateInfo lockAndGetUpdateInfo(OptimaHistory obj) throws ServerArchipelException;

	double getOptimaStationLine(boolean station) throws ServerArchipelException;

	ArrayList<OptimaHistory> getAllOptimaHistoryPerDate(long plantID, Date dateSelected) throws ServerArchipelException;
}
