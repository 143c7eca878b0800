package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ORDER BY keys that a caller asks for: a column and its direction ("ASC" or "DESC").
 */
public class OrderByCriteria implements Serializable {
	private static final long serialVersionUID = 1L;

	/** One key of the order. */
	public static class OrderByObject implements Serializable {
		private static final long serialVersionUID = 1L;

		public String field;
		/**
		 * Holds the direction string as addCondition stores it ("ASC" or "DESC").
		 */
		public Object value;

		public OrderByObject(String field, Object value) {
			this.field = field;
			this.value = value;
		}
	}

	private final ArrayList<OrderByObject> conditions = new ArrayList<OrderByObject>();

	public void addCondition(String field, String direction) {
		conditions.add(new OrderByObject(field, direction));
	}

	/** The first key on the column, or null. */
	public OrderByObject getConditionForField(String field) {
		for (OrderByObject o : conditions) {
			// field must not be null. A key stored with a null column never matches.
			if (field.equals(o.field)) {
				return o;
			}
		}
		return null;
	}

	public void removeCondition(OrderByObject o) {
		for (Iterator<OrderByObject> it = conditions.iterator(); it.hasNext();) {
			// Compares by identity, so only the very object from getConditionForField is removed,
			// not an equal key.
			if (it.next() == o) {
				it.remove();
				return;
			}
		}
	}
}
