package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A line of a log process job part (ABSLOGPROCESSJOBLINE): a message of at most 1000 characters
 * with its priority (1 information, 2 warning, 3 error) and, for route logs, the route control
 * that it is about (with the number and description of its route, for display).
 */
public class AbsLogProcessJobLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private AbsLogProcessJobPart absLogProcessJobPart;
	/**
	 * Per the class comment, 1 information, 2 warning, 3 error; not checked here.
	 */
	private int priority;
	private String message;
	/**
	 * 0 when the line is not about a route control.
	 */
	private long routeControlID;
	/**
	 * Number and description have setters only; they are for display.
	 */
	private long routeNumber;
	private String routeDescription;
	/**
	 * A new line starts with the flag 'I'; setDbFlag from IPOChild changes it.
	 */
	private char dbFlag = 'I';

	public AbsLogProcessJobLine() {
		this(-1L);
	}

	public AbsLogProcessJobLine(long absLogProcessJobLineID) {
		super(absLogProcessJobLineID);
	}

	public AbsLogProcessJobPart getAbsLogProcessJobPart() {
		return absLogProcessJobPart;
	}

	public void setAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart) {
		this.absLogProcessJobPart = absLogProcessJobPart;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
