package obvatia.bl.pwb;

import java.sql.Date;

/**
 * A client who lives in a room of a residential customer (nursing home resident), with the room,
 * the name printed on labels, the invoice category, birth and decease dates, mobile phone, and
 * whether the resident takes part in the laundry services.
 */
public class ClientResident extends Client {
	private static final long serialVersionUID = 1L;

	private DepartmentRoom departmentRoom;
	/**
	 * Kept apart from the client's name, so the name printed on labels may differ from it.
	 */
	private String labelName;
	/**
	 * The resident's own invoice category; null until set.
	 */
	private ClientInvoiceCategory clientCategory;
	/**
	 * The birth and decease dates are java.sql.Date values: days only, no time of day.
	 */
	private Date birthDate;
	/**
	 * Null until a decease date is set.
	 */
	private Date deceseadDate;
	private String mobilePhoneNumber;
	/**
	 * False by default, so a new resident takes no part in the laundry services until this is set.
	 */
	private boolean laundryServicesParticipant;

	public ClientResident() {
		super();
	}

	public ClientResident(long id) {
		super(id);
	}

	public DepartmentRoom getDepartmentRoom() {
		return departmentRoom;
	}

	public void setDepartmentRoom(DepartmentRoom departmentRoom) {
		this.departmentRoom = departmentRoom;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public ClientInvoiceCategory getClientCategory() {
		return clientCategory;
	}

	public void setClientCategory(ClientInvoiceCategory clientCategory) {
		this.clientCategory = clientCategory;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public Date getDeceseadDate() {
		return deceseadDate;
	}

	public void setDeceseadDate(Date deceseadDate) {
		this.deceseadDate = deceseadDate;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public boolean isLaundryServicesParticipant() {
		return laundryServicesParticipant;
	}

	public void setLaundryServicesParticipant(boolean laundryServicesParticipant) {
		this.laundryServicesParticipant = laundryServicesParticipant;
	}

}
