package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A line of a residual value scheme (RESVALSCHEMEDEFINITION table): for an item whose age lies
 * from the range start to the range end, its residual value in percent, either a fixed percentage
 * or one that runs from the start percentage at the range start to the end percentage at the
 * range end.
 */
public class ResValSchemeDefinition extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	// definition types: a fixed percentage, or one that runs from the start to the end percentage
	public static final int TYPE_FIXED = 1;
	/**
	 * getCalculatedValue treats any other value, including the 0 of a new object, as a fixed line.
	 */
	public static final int TYPE_RANGE = 2;

	private ResidualValueScheme residualValueScheme;
	private int rangeStart;
	private int rangeEnd;
	private int definitionType;
	private double fixedPercentage;
	private double startPercentage;
	private double endPercentage;
	/**
	 * Starts at 'X' for every new instance until setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public ResValSchemeDefinition() {
		super();
	}

	public ResValSchemeDefinition(long id) {
		super(id);
	}

	public ResidualValueScheme getResidualValueScheme() {
		return residualValueScheme;
	}

	public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
		this.residualValueScheme = residualValueScheme;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public int getDefinitionType() {
		return definitionType;
	}

	public void setDefinitionType(int definitionType) {
		this.definitionType = definitionType;
	}

	public double getFixedPercentage() {
		return fixedPercentage;
	}

	public void setFixedPercentage(double fixedPercentage) {
		this.fixedPercentage = fixedPercentage;
	}

	public double getStartPercentage() {
		return startPercentage;
	}

	public void setStartPercentage(double startPercentage) {
		this.startPercentage = startPercentage;
	}

	public double getEndPercentage() {
		return endPercentage;
	}

	public void setEndPercentage(double endPercentage) {
		this.endPercentage = endPercentage;
	}

	/**
	 * Whether the age lies in the range of this line (both ends included).
	 */
	public boolean covers(int age) {
		// When the range start exceeds the range end, no age is covered.
		return age >= rangeStart && age <= rangeEnd;
	}

	/**
	 * The residual value in percent of an item of the given age: the fixed percentage, or, for a
	 * range line, the percentage on the straight line from the start percentage at the range
	 * start to the end percentage at the range end.
	 */
	public double getCalculatedValue(int age) {
		if (definitionType != TYPE_RANGE)
			return fixedPercentage;
		// Equal ends would divide by zero below, so such a line yields its start percentage.
		if (rangeEnd == rangeStart)
			return startPercentage;
		// For example, range 10 to 20 running from 100 to 50 gives 100 + (-50) * 5 / 10 = 75 at
		// age 15. Ages outside the range are extrapolated along the same line, not clamped.
		return startPercentage + (endPercentage - startPercentage) * (age - rangeStart) / (double) (rangeEnd - rangeStart);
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
