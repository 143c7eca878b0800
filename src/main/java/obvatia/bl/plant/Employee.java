/*
 * Holds one employee's email, name, employee number, plant, mobile device and inactive date, each
 * as a field with a direct getter and setter.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;
import java.sql.Date;

/**
 * A Employee as the persistence delegates read and store it.
 */
public class Employee extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String email;
	private String name;
	/**
	 * A java.sql.Date that stays null until it is set; nothing here derives an active state from
	 * it.
	 */
	private Date dateInactive;
	private Plant plant;
	/**
	 * A primitive long, so an employee without a number reads 0.
	 */
	private long employeeNumber;
	private MobileDevice mobileDevice;

	public Employee() {
		super();
	}

	public Employee(long id) {
		super(id);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public long getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(long employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public MobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public void setMobileDevice(MobileDevice mobileDevice) {
		this.mobileDevice = mobileDevice;
	}
}
