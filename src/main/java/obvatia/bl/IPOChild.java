package obvatia.bl;

/**
 * A business object stored as a line of a parent object. The database flag tells what storing the
 * parent's lines does with it: 'I' insert, 'U' update, 'D' delete, 'X' nothing.
 */
public interface IPOChild {
	/**
	 * One of 'I', 'U', 'D' or 'X'; read when the parent stores its lines.
	 */
	char getDbFlag();

	void setDbFlag(char dbFlag);
}
