/*
 * Extends the generic QualityGrade delegate with lookups driven by boolean flags or an int
 * priority, returning a grade, a grade ID, a yes/no answer or a list of grades.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.garment.QualityGrade;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for QualityGrade objects.
 */
public interface IPDQualityGrade extends IPersistenceDelegate<QualityGrade> {

	QualityGrade getQualityGradeForHighPriority(boolean gradeStateNew, boolean forConversion) throws ServerArchipelException;

	/**
	 * Overload that adds an onlyActive flag to the two-flag form above.
	 */
	QualityGrade getQualityGradeForHighPriority(boolean gradeStateNew, boolean forConversion, boolean onlyActive) throws ServerArchipelException;

	boolean isQualityGradeNewGarment(long qualityGradeID) throws ServerArchipelException;

	long getQualityGradeIDWithHighestPriorityForCategory(boolean gradeStateNew) throws ServerArchipelException;

	/**
	 * Returns a long ID, not a QualityGrade like the high-priority lookups.
	 */
	long getQualityGradeForConversion(boolean gradeStateNew) throws ServerArchipelException;

	ArrayList<QualityGrade> getQualityGradesWithHigherPriority(int priority) throws ServerArchipelException;
}
