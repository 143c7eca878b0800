/*
 * Records a pack's sterilization: its stay, sterilization run, sterilization time, sterilizing
 * employee and cart. Every field is a plain get and set pair, so the class checks no link or time.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Employee;
import java.sql.Timestamp;

/**
 * A UniqueORPackSterile as the persistence delegates read and store it.
 */
public class UniqueORPackSterile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueORPackSterile uniqueItem;
	private Stay stay;
	/**
	 * This references a SterilizationRun object, whose own sterilizationTimestamp is kept apart
	 * from the timestamp here.
	 */
	private SterilizationRun sterilizationRun;
	private Timestamp sterilizationTimestamp;
	private Employee sterilizationEmployee;
	private Cart cart;

	public UniqueORPackSterile() {
		super();
	}

	/**
	 * This builds a row that carries only its ID, with every reference still null.
	 */
	public UniqueORPackSterile(long id) {
		super(id);
	}

	public UniqueORPackSterile getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueORPackSterile uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public Timestamp getSterilizationTimestamp() {
		return sterilizationTimestamp;
	}

	public void setSterilizationTimestamp(Timestamp sterilizationTimestamp) {
		this.sterilizationTimestamp = sterilizationTimestamp;
	}

	public Employee getSterilizationEmployee() {
		return sterilizationEmployee;
	}

	public void setSterilizationEmployee(Employee sterilizationEmployee) {
		this.sterilizationEmployee = sterilizationEmployee;
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}
}
