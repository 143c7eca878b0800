package obvatia.util;

import obvatia.bl.PersistentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The filter of a grid or a search: a list of conditions (field, relational operator, value,
 * boolean operator) that the persistence delegates turn into the WHERE clause, with the row window
 * and the column order of a paged load. A criteria can be saved under a name for a grid
 * (table SELECTIONCRITERIA, its conditions in SELECTIONCONDITION).
 * <p>
 * Relational operators as the delegates read them: 1 =, 3 &gt;, 4 &gt;=, 5 &lt;=, 6 &lt;, 13 is
 * null. Boolean operator 9 joins the condition to the others with AND.
 */
public class SelectionCriteria extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** One condition of the criteria. */
	public static class ConditionObject implements Serializable {
		private static final long serialVersionUID = 1L;

		public String field;
		public int relOperator;
		public Object value;
		public int boolOperator;

		public ConditionObject() {
		}

		public ConditionObject(String field, int relOperator, Object value, int boolOperator) {
			this.field = field;
			this.relOperator = relOperator;
			this.value = value;
			this.boolOperator = boolOperator;
		}

		private boolean matches(String field, int relOperator, Object value, int boolOperator) {
			// Null-safe equality: a null field or value matches only null.
			return (this.field == null ? field == null : this.field.equals(field)) && this.relOperator == relOperator
					&& (this.value == null ? value == null : this.value.equals(value)) && this.boolOperator == boolOperator;
		}

		@Override
		public String toString() {
			return field + " " + relOperator + " " + value + " " + boolOperator;
		}
	}

	private final ArrayList<ConditionObject> conditions = new ArrayList<ConditionObject>();

	// name under which the criteria is saved for a grid
	private String grid;
	private String name;
	private String isGlobal;
	private long user;
	private boolean converted;

	/** First row of a paged load; 0 asks for the count of the rows only, below 0 for all rows. */
	private int beginRow = -1;
	/**
	 * Defaults to -1, like beginRow.
	 */
	private int endRow = -1;
	/** Columns to order by, 1-based; a negative value -(n+1) orders by column n descending. */
	private List<Integer> orderedColumns = new ArrayList<Integer>();
	/** Columns that the grid shows, 1-based, as the client sets them; the delegates select only these (getVisibleColumns). */
	private List<Integer> visibleColumns = new ArrayList<Integer>();
	/** Placeholders that the last binding of this criteria's conditions filled. */
	private int noOfConditionsUsedToBindVariables;

	public SelectionCriteria() {
		super();
	}

	public void addCondition(String field, int relOperator, Object value, int boolOperator) {
		conditions.add(new ConditionObject(field, relOperator, value, boolOperator));
	}

	/** Inserts the condition at the given position, so that its value is bound at that place. */
	public void addCondition(String field, int relOperator, Object value, int boolOperator, int index) {
		// index runs from 0 to getNoConditions(); anything else throws IndexOutOfBoundsException.
		conditions.add(index, new ConditionObject(field, relOperator, value, boolOperator));
	}

	public void addCondition(ConditionObject co) {
		conditions.add(co);
	}

	/** Adds the condition "field = value". */
	public void addEqualCondition(String field, Object value) {
		// 1 is "=" and 9 is AND.
		addCondition(field, 1, value, 9);
	}

	/** Replaces every condition on the field by this one. */
	public void addConditionWithDeletePrevious(String field, int relOperator, Object value, int boolOperator) {
		removeConditionsForField(field);
		addCondition(field, relOperator, value, boolOperator);
	}

	/** The first condition on the field, or null. */
	public ConditionObject getConditionForField(String field) {
		int index = getIndexForField(field);
		return index < 0 ? null : conditions.get(index);
	}

	public List<ConditionObject> getConditionsForField(String field) {
		List<ConditionObject> list = new ArrayList<ConditionObject>();
		for (ConditionObject co : conditions) {
			// field must not be null. Conditions with a null field never match here, in
			// getIndexForField or in removeConditionsForField.
			if (field.equals(co.field)) {
				list.add(co);
			}
		}
		return list;
	}

	/** Position of the first condition on the field, or -1. */
	public int getIndexForField(String field) {
		for (int i = 0; i < conditions.size(); i++) {
			if (field.equals(conditions.get(i).field)) {
				return i;
			}
		}
		return -1;
	}

	/** Removes the first condition on the field and returns it, or null when there is none. */
	public ConditionObject getAndRemoveCondition(String field) {
		ConditionObject co = getConditionForField(field);
		if (co != null) {
			// ConditionObject keeps Object's equals, so this removes the very object just found.
			conditions.remove(co);
		}
		return co;
	}

	/** The value of the condition on the field as an int, or -1 when there is none; the condition is removed. */
	public int getIntValueAndRemoveCondition(String field) {
		ConditionObject co = getAndRemoveCondition(field);
		// Returns -1 both when the condition is missing and when its value is null. A value that
		// is not a Number throws ClassCastException; a Long 5 gives 5.
		return co == null || co.value == null ? -1 : ((Number) co.value).intValue();
	}

	/** The value of the condition on the field as a long, or -1 when there is none; the condition is removed. */
	public long getLongValueAndRemoveCondition(String field) {
		ConditionObject co = getAndRemoveCondition(field);
		return co == null || co.value == null ? -1 : ((Number) co.value).longValue();
	}

	/** The value of the condition on the field, false when there is none; the condition is removed. */
	public boolean getBooleanValueAndRemoveCondition(String field) {
		ConditionObject co = getAndRemoveCondition(field);
		// Only Boolean.TRUE counts: a value of "true" as a String gives false. The condition is
		// removed either way.
		return co != null && Boolean.TRUE.equals(co.value);
	}

	/** Removes this condition (not an equal one); false when the criteria does not hold it. */
	public boolean removeCondition(ConditionObject co) {
		for (Iterator<ConditionObject> it = conditions.iterator(); it.hasNext();) {
			// Compares by identity, like getAndRemoveCondition.
			if (it.next() == co) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** Removes the first condition that has all four values. */
	public void removeCondition(String field, int relOperator, Object value, int boolOperator) {
		for (Iterator<ConditionObject> it = conditions.iterator(); it.hasNext();) {
			// Removes only the first match; duplicates stay.
			if (it.next().matches(field, relOperator, value, boolOperator)) {
				it.remove();
				return;
			}
		}
	}

	private void removeConditionsForField(String field) {
		for (Iterator<ConditionObject> it = conditions.iterator(); it.hasNext();) {
			if (field.equals(it.next().field)) {
				// Removes every condition on the field, unlike the methods that remove only the
				// first.
				it.remove();
			}
		}
	}

	public void resetConditions() {
		conditions.clear();
	}

	public ArrayList<ConditionObject> getConditions() {
		// Returns the live list, so a caller's changes change the criteria and the bind order.
		return conditions;
	}

	public int getNoConditions() {
		return conditions.size();
	}

	public String getField(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getNoConditions() - 1, as do
		// getRelOperator and getValue.
		return conditions.get(index).field;
	}

	public int getRelOperator(int index) {
		return conditions.get(index).relOperator;
	}

	public Object getValue(int index) {
		return conditions.get(index).value;
	}

	public int getNoOfConditionsUsedToBindVariables() {
		return noOfConditionsUsedToBindVariables;
	}

	public void setNoOfConditionsUsedToBindVariables(int noOfConditionsUsedToBindVariables) {
		this.noOfConditionsUsedToBindVariables = noOfConditionsUsedToBindVariables;
	}

	public int getBeginRow() {
		return beginRow;
	}

	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public List<Integer> getVisibleColumns() {
		return visibleColumns;
	}

	public List<Integer> getOrderedColumns() {
		return orderedColumns;
	}

	/** null clears the order. */
	public void setOrderedColumns(List<Integer> orderedColumns) {
		// Keeps the given list itself, so a caller's later changes to it change the order.
		this.orderedColumns = orderedColumns == null ? new ArrayList<Integer>() : orderedColumns;
	}

	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** "Y" when every user sees the saved criteria. */
	public String getIsGlobal() {
		return isGlobal;
	}

	public void setIsGlobal(String isGlobal) {
		this.isGlobal = isGlobal;
	}

	/** The owner of the saved criteria. */
	public void setUser(long user) {
		this.user = user;
	}

	public long getUser() {
		return user;
	}

	public void setConverted(boolean converted) {
		this.converted = converted;
	}

	public boolean isConverted() {
		return converted;
	}
}
