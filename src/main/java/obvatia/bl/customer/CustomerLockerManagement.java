/*
 * Holds a customer's locker settings as a persistent object: two int charge values, a fixed bank
 * number, a flag for obligated locker use, and separate lists of CustomerLockerPrice for rent and
 * for service. Each setter stores its argument as given and each getter returns it. Until they are
 * set, the ints read 0, the flag reads false and both lists are null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A customer locker management.
 */
public class CustomerLockerManagement extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int chargeRent;
	private int chargeService;
	private int fixedNumberBank;
	private boolean useLockerObligated;
	private List<CustomerLockerPrice> allRentPrices;
	private List<CustomerLockerPrice> allServicePrices;

	public CustomerLockerManagement() {
		super();
	}

	public CustomerLockerManagement(long id) {
		super(id);
	}

	public int getChargeRent() {
		return chargeRent;
	}

	public void setChargeRent(int chargeRent) {
		this.chargeRent = chargeRent;
	}

	public int getChargeService() {
		return chargeService;
	}

	public void setChargeService(int chargeService) {
		this.chargeService = chargeService;
	}

	public int getFixedNumberBank() {
		return fixedNumberBank;
	}

	public void setFixedNumberBank(int fixedNumberBank) {
		this.fixedNumberBank = fixedNumberBank;
	}

	public boolean isUseLockerObligated() {
		return useLockerObligated;
	}

	public void setUseLockerObligated(boolean useLockerObligated) {
		this.useLockerObligated = useLockerObligated;
	}

	public List<CustomerLockerPrice> getAllRentPrices() {
		return allRentPrices;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getAllRentPrices; the service list behaves the same way.
	 */
	public void setAllRentPrices(List<CustomerLockerPrice> allRentPrices) {
		this.allRentPrices = allRentPrices;
	}

	public List<CustomerLockerPrice> getAllServicePrices() {
		return allServicePrices;
	}

	public void setAllServicePrices(List<CustomerLockerPrice> allServicePrices) {
		this.allServicePrices = allServicePrices;
	}
}
