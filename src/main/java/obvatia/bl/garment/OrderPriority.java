/*
 * Holds one order priority: its order type, sequence number, code, colour, purchase category and a
 * character flag, with switches for standard, active, default for replacement and default for
 * category. The nested OrderType enum converts between the stored integer and a type. Every other
 * member only keeps a value, with no checks. Unset fields keep the Java defaults: false, zero,
 * null, and the zero char for dbFlag.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;

/**
 * A OrderPriority as the persistence delegates read and store it.
 */
public class OrderPriority extends PersistentObjectDesc implements IPOChild {
	private static final long serialVersionUID = 1L;

	private short sequenceNumber;
	private boolean standardPriority;
	private OrderType orderType;
	private boolean defaultForReplacement;
	private boolean defaultForCategory;
	private String priorityCode;
	private String factoryDescription;
	private String priorityColor;
	private boolean active;
	private int purchaseCategory;
	private char dbFlag;

	public OrderPriority() {
		super();
	}

	public OrderPriority(long id) {
		super(id);
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public boolean isStandardPriority() {
		return standardPriority;
	}

	public void setStandardPriority(boolean standardPriority) {
		this.standardPriority = standardPriority;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public boolean isDefaultForReplacement() {
		return defaultForReplacement;
	}

	public void setDefaultForReplacement(boolean defaultForReplacement) {
		this.defaultForReplacement = defaultForReplacement;
	}

	public boolean isDefaultForCategory() {
		return defaultForCategory;
	}

	public void setDefaultForCategory(boolean defaultForCategory) {
		this.defaultForCategory = defaultForCategory;
	}

	public String getPriorityCode() {
		return priorityCode;
	}

	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	public String getPriorityColor() {
		return priorityColor;
	}

	public void setPriorityColor(String priorityColor) {
		this.priorityColor = priorityColor;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getPurchaseCategory() {
		return purchaseCategory;
	}

	public void setPurchaseCategory(int purchaseCategory) {
		this.purchaseCategory = purchaseCategory;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	/**
	 * What an order priority is for; stored as its value.
	 */
	public enum OrderType {
		/**
		 * The stored values are the integers 1, 2 and 3, while ordinal() gives 0, 1 and 2.
		 * Conversions must therefore go through getValue and valueOf(int), not through ordinals.
		 */
		WORKORDER(1), PURCHASEORDER(2), PACKINGNOTE(3);

		private final int value;

		OrderType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Scans the three constants for a matching value: 2 gives PURCHASEORDER, while any other
		 * number, such as 0, gives null, so callers need a null check. This overloads the
		 * compiler-made valueOf(String), which matches by constant name instead.
		 */
		public static OrderType valueOf(int value) {
			for (OrderType type : values()) {
				if (type.value == value)
					return type;
			}
			return null;
		}
	}
}
