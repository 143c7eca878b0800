/*
 * Declares the log job part queries needed beyond the generic IPersistenceDelegate operations. One
 * finds a job's parts by sub-process name within a creation-time window, and the other loads every
 * part of one job.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

public interface IPDAbsLogProcessJobPart extends IPersistenceDelegate<AbsLogProcessJobPart> {
	ArrayList<AbsLogProcessJobPart> getSubProcessNameForLog(long absLogProcessJobID,
			AbsLogProcessJobPart.SubProcessLogName subProcessLogName, Timestamp creationTimestampFrom,
			Timestamp creationTimestampTo) throws ServerArchipelException;

	ArrayList<AbsLogProcessJobPart> loadAbsLogProcessJobParts(long absLogProcessJobID)
			throws ServerArchipelException;

}
