package obvatia.util;

import obvatia.bl.PersistentObject;

/**
 * A condition of a saved SelectionCriteria (table SELECTIONCONDITION): field, relational operator
 * and the value as text.
 */
public class SelectionCondition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long selectionCriteria;
	private String field;
	/**
	 * Uses the relational operator codes of SelectionCriteria (1 =, 3 >, 4 >=, 5 <=, 6 <, 13 is
	 * null). The setter does not check the range.
	 */
	private int operator;
	private String value;

	/** ID of the SelectionCriteria that the condition belongs to. */
	public long getSelectionCriteria() {
		return selectionCriteria;
	}

	/**
	 * The ID of the owning SelectionCriteria, not a reference to it.
	 */
	public void setSelectionCriteria(long selectionCriteria) {
		this.selectionCriteria = selectionCriteria;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
