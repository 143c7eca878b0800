/*
 * Holds a general price list as plain state with getters and setters and no logic of its own. Its
 * price lines are GenericPrice objects kept in an ArrayList, while each GenericPrice points back
 * through its generalPriceList field. This class never sets that back reference, so nothing here
 * keeps the two sides in step. The list also refers to a currency, a chain, a contract price list,
 * a single user group and a list of PriceListUserGroup entries. Like its lines, it implements
 * IPOChild and carries a database flag that starts at 'X'.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.contract.ContractPriceList;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A general price list (GENERALPRICELIST table): the prices of one price type in one currency, its
 * price lines, from which the customers' product lists take their prices; a price list can be the
 * default one, be updated automatically by a price index, and be restricted to a user group. A
 * change to it can wait for a user's authorisation.
 */
public class GeneralPriceList extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private int priceType;
	private Currency currency;
	private boolean active;
	private boolean autoPriceUpdate;
	/**
	 * Stored next to autoPriceUpdate, but nothing here requires a code when that flag is true or
	 * clears it when the flag is false.
	 */
	private String priceIndexCode;
	/**
	 * A bare int that is 0 by default and has no range check.
	 */
	private int usage;
	private boolean defaultPriceList;
	private boolean salesVolumePrice;
	/**
	 * A java.sql.Date, so it holds a day without a time of day.
	 */
	private Date priceUpdateLockDate;
	private UserGroup userGroup;
	/**
	 * Together with authorisedTimestamp this records an authorisation, and both stay null until
	 * set; the class does not check that they are set together.
	 */
	private SysUserProfile authorisedUser;
	private Timestamp authorisedTimestamp;
	/**
	 * Starts as an empty list on every new object, so getPriceLines returns null only after
	 * setPriceLines(null).
	 */
	private ArrayList<GenericPrice> priceLines = new ArrayList<GenericPrice>();
	/**
	 * Starts as 'X' whichever constructor runs, until setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private ContractPriceList contractPriceList;
	/**
	 * Unlike priceLines, this list has no initial value and is null until a setter fills it.
	 */
	private ArrayList<PriceListUserGroup> allUserGroupsPerPriceList;
	private Chain chain;

	public GeneralPriceList() {
		super();
	}

	public GeneralPriceList(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public GeneralPriceList(long id, boolean fillDefaults) {
		super(id);
		// Only this constructor can apply defaults; the other two leave every field at its Java
		// default (null, 0 or false) except priceLines and dbFlag, which have initialisers.
		if (fillDefaults)
			fillDefaultValues();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAutoPriceUpdate() {
		return autoPriceUpdate;
	}

	public void setAutoPriceUpdate(boolean autoPriceUpdate) {
		this.autoPriceUpdate = autoPriceUpdate;
	}

	public String getPriceIndexCode() {
		return priceIndexCode;
	}

	public void setPriceIndexCode(String priceIndexCode) {
		this.priceIndexCode = priceIndexCode;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public boolean isDefaultPriceList() {
		return defaultPriceList;
	}

	public void setDefaultPriceList(boolean defaultPriceList) {
		this.defaultPriceList = defaultPriceList;
	}

	public boolean isSalesVolumePrice() {
		return salesVolumePrice;
	}

	public void setSalesVolumePrice(boolean salesVolumePrice) {
		this.salesVolumePrice = salesVolumePrice;
	}

	public Date getPriceUpdateLockDate() {
		return priceUpdateLockDate;
	}

	public void setPriceUpdateLockDate(Date priceUpdateLockDate) {
		this.priceUpdateLockDate = priceUpdateLockDate;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public SysUserProfile getAuthorisedUser() {
		return authorisedUser;
	}

	public void setAuthorisedUser(SysUserProfile authorisedUser) {
		this.authorisedUser = authorisedUser;
	}

	public Timestamp getAuthorisedTimestamp() {
		return authorisedTimestamp;
	}

	public void setAuthorisedTimestamp(Timestamp authorisedTimestamp) {
		this.authorisedTimestamp = authorisedTimestamp;
	}

	public ArrayList<GenericPrice> getPriceLines() {
		return priceLines;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to that list are
	 * seen here.
	 */
	public void setPriceLines(ArrayList<GenericPrice> priceLines) {
		this.priceLines = priceLines;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ContractPriceList getContractPriceList() {
		return contractPriceList;
	}

	public void setContractPriceList(ContractPriceList contractPriceList) {
		this.contractPriceList = contractPriceList;
	}

	public ArrayList<PriceListUserGroup> getAllUserGroupsPerPriceList() {
		return allUserGroupsPerPriceList;
	}

	/**
	 * Keeps the caller's list object itself, so null is allowed and later changes made through it
	 * show here.
	 */
	public void setAllUserGroupsPerPriceList(ArrayList<PriceListUserGroup> allUserGroupsPerPriceList) {
		this.allUserGroupsPerPriceList = allUserGroupsPerPriceList;
	}

	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}
}
