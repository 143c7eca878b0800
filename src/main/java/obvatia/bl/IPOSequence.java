package obvatia.bl;

/**
 * A child object that keeps its place among the lines of its parent.
 */
public interface IPOSequence {
	/**
	 * The line's place in its parent's order of lines.
	 */
	int getSequenceNumber();
}
