package obvatia.bl.session;

/**
 * Kind of a session: the licence counts single-task and full-task sessions separately, while
 * transparent sessions (mobile and service sessions) get a reduced logout.
 */
public enum SessionType {
	SINGLE_TASK,
	FULL_TASK,
	/**
	 * Not one of the two kinds that the licence counts.
	 */
	TRANSPARENT
}
