package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A part of a log process job (ABSLOGPROCESSJOBPART): the log of one (sub)process of the job,
 * named by its process name, with its lines.
 */
public class AbsLogProcessJobPart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * What the parts of a log are looked up by: the dialog, the process or the mobile device that
	 * ran the job, or a route control that its lines name.
	 */
	public enum SubProcessLogName {
		DIALOG, PROCESS, MOBILEDEVICE, ROUTECONTROL
	}

	private AbsLogProcessJob absLogProcessJob;
	private String processName;
	/**
	 * The lines start as an empty list, not null. The getter hands out this same list, so adding
	 * to it changes the part.
	 */
	private ArrayList<AbsLogProcessJobLine> allAbsLogProcessJobLines = new ArrayList<AbsLogProcessJobLine>();

	/**
	 * Starts with ID -1, the ID of a part that has no row yet.
	 */
	public AbsLogProcessJobPart() {
		this(-1L);
	}

	public AbsLogProcessJobPart(long absLogProcessJobPartID) {
		super(absLogProcessJobPartID);
	}

	public AbsLogProcessJob getAbsLogProcessJob() {
		return absLogProcessJob;
	}

	public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
		this.absLogProcessJob = absLogProcessJob;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public ArrayList<AbsLogProcessJobLine> getAllAbsLogProcessJobLines() {
		return allAbsLogProcessJobLines;
	}

	/**
	 * Replaces the list itself, so a list handed out earlier is no longer the part's.
	 */
	public void setAllAbsLogProcessJobLines(ArrayList<AbsLogProcessJobLine> allAbsLogProcessJobLines) {
		this.allAbsLogProcessJobLines = allAbsLogProcessJobLines;
	}
}
