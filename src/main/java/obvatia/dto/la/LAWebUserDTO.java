/*
 * Carries the web user that the linen assistant app logs in with, as a mutable bean filled through
 * setters. The scalar fields describe the account and its order limits, and the lists bring its
 * departments, customers, UHF tag filters and name-value settings. Nothing is validated or
 * transformed here.
 */
package obvatia.dto.la;

import java.io.Serializable;
import java.util.List;

/**
 * A web user as the linen assistant mobile application logs in with it: its password and the encryption of it,
 * whether it is active or read only, its plant, departments, customers, tag reader configuration and settings.
 */
public class LAWebUserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long webUserID;
	/**
	 * Stored and returned exactly as set; the class itself neither hashes nor compares password or
	 * passwordEncryption.
	 */
	private String password;
	private String passwordEncryption;
	/**
	 * Both flags default to false, so an unset user reads as inactive and not read only.
	 */
	private boolean active;
	private boolean readOnly;
	private long plantID;
	private String plantCode;
	/**
	 * Both order limits are ints that read 0 until set, and the class keeps no rule linking the
	 * limit to its warning value.
	 */
	private int maxOrderQty;
	private int maxOrderWarning;
	/**
	 * Holds the departments as boxed Long values. Like every list field here, it stays null until
	 * set, and the setter keeps the caller's list rather than a copy, so later changes to that
	 * list show through the getter.
	 */
	private List<Long> webUserDepartments;
	private List<LACustomerDTO> customers;
	private List<LAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration;
	private List<LAConfigurationDTO> configurationList;

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordEncryption() {
		return passwordEncryption;
	}

	public void setPasswordEncryption(String passwordEncryption) {
		this.passwordEncryption = passwordEncryption;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public int getMaxOrderQty() {
		return maxOrderQty;
	}

	public void setMaxOrderQty(int maxOrderQty) {
		this.maxOrderQty = maxOrderQty;
	}

	public int getMaxOrderWarning() {
		return maxOrderWarning;
	}

	public void setMaxOrderWarning(int maxOrderWarning) {
		this.maxOrderWarning = maxOrderWarning;
	}

	public List<Long> getWebUserDepartments() {
		return webUserDepartments;
	}

	public void setWebUserDepartments(List<Long> webUserDepartments) {
		this.webUserDepartments = webUserDepartments;
	}

	public List<LACustomerDTO> getCustomers() {
		return customers;
	}

	public void setCustomers(List<LACustomerDTO> customers) {
		this.customers = customers;
	}

	public List<LAUhfTagReaderConfigurationDTO> getUhfTagReaderConfiguration() {
		return uhfTagReaderConfiguration;
	}

	public void setUhfTagReaderConfiguration(List<LAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration) {
		this.uhfTagReaderConfiguration = uhfTagReaderConfiguration;
	}

	public List<LAConfigurationDTO> getConfigurationList() {
		return configurationList;
	}

	public void setConfigurationList(List<LAConfigurationDTO> configurationList) {
		this.configurationList = configurationList;
	}

}
