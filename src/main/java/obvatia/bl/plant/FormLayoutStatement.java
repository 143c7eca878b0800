/*
 * Holds a form layout's statement settings, which are a charge statement handling flag and an
 * integer usage, plus the IPOChild change flag.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A FormLayoutStatement as the persistence delegates read and store it.
 */
public class FormLayoutStatement extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Not initialised, so a new instance holds the char zero value rather than the 'X' that Depot
	 * and similar classes start with.
	 */
	private char dbFlag;
	private boolean chargeStatementHandling;
	private int usage;

	public FormLayoutStatement() {
		super();
	}

	public FormLayoutStatement(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean getChargeStatementHandling() {
		return chargeStatementHandling;
	}

	public void setChargeStatementHandling(boolean chargeStatementHandling) {
		this.chargeStatementHandling = chargeStatementHandling;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}
}
