package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.TreatmentType;

/**
 * A cart of a plant (a row of CART), numbered within the plant and labelled with an ID code, that
 * carries OR packs to sterilization (its sterilization run and the treatment type of its load) or
 * serves a cleanroom batch; its status is of the cart statuses (CA: 10 available, 20 loaded).
 */
public class Cart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private int cartNumber;
	private String idCode;
	/**
	 * Cart statuses are shared with other status objects; 10 is available and 20 is loaded.
	 */
	private Status status;
	private CleanroomBatch cleanroomBatch;
	/**
	 * Set while the cart is in a sterilization run; the scan check on a run reads this state.
	 */
	private SterilizationRun sterilizationRun;
	private TreatmentType treatmentType;
	/**
	 * New carts start active; the cart scan treats only active carts as found.
	 */
	private boolean active = true;

	public Cart() {
		super();
	}

	/**
	 * Wraps a cart known by its ID. The other references stay null, the number 0, and the cart
	 * active, until set.
	 */
	public Cart(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public int getCartNumber() {
		return cartNumber;
	}

	public void setCartNumber(int cartNumber) {
		this.cartNumber = cartNumber;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
