/*
 * Describes a color by its code, RAL and Pantone codes, and a set of flags for the emblem types
 * and emblem parts it may be used for. It also holds a country ID, a list of business units and a
 * flag tied to that list. Several flags have both a get-style and an is-style getter that return
 * the same field, so callers may use either name, while writes go only through the get-style
 * setters.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import java.util.ArrayList;

/**
 * A Color as the persistence delegates read and store it.
 */
public class Color extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean usedForEmblem;
	private String code;
	private String ralCode;
	private String pantoneCode;
	/**
	 * A byte, not a boolean, so it can hold more than a yes/no state; it is 0 on a new Color.
	 */
	private byte useForResidentialServices;
	private boolean customColor;
	private boolean usedForEmblemTypeCompany;
	private boolean usedForEmblemTypeName;
	private boolean usedForEmblemTypeOther;
	private boolean usedForEmblemTypeTitle;
	private String repairAddress;
	private boolean isForBackground;
	private boolean isForText;
	private boolean isForBorder;
	private boolean isEmbroideryColor;
	/**
	 * Set to -1 here instead of the long default of 0, so a new Color returns -1 from getCountryId
	 * until setCountryId runs.
	 */
	private long countryId = -1;
	/**
	 * Both getIsOnlyAvailableForBUs and isOnlyAvailableForBUs return this field unchanged.
	 */
	private boolean isOnlyAvailableForBUs;
	/**
	 * A byte, like useForResidentialServices, rather than a boolean like the usedForEmblemType
	 * flags above.
	 */
	private byte usedForEmblemDefinition;
	/**
	 * Raw ArrayList with no element type, null until set. The getter returns the list itself, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList allBusinesssUnitsPerColor;

	public Color() {
		super();
	}

	public Color(long id) {
		super(id);
	}

	public boolean isUsedForEmblem() {
		return usedForEmblem;
	}

	public void setUsedForEmblem(boolean usedForEmblem) {
		this.usedForEmblem = usedForEmblem;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRalCode() {
		return ralCode;
	}

	public void setRalCode(String ralCode) {
		this.ralCode = ralCode;
	}

	public String getPantoneCode() {
		return pantoneCode;
	}

	public void setPantoneCode(String pantoneCode) {
		this.pantoneCode = pantoneCode;
	}

	public byte getUseForResidentialServices() {
		return useForResidentialServices;
	}

	public void setUseForResidentialServices(byte useForResidentialServices) {
		this.useForResidentialServices = useForResidentialServices;
	}

	public boolean isCustomColor() {
		return customColor;
	}

	public void setCustomColor(boolean customColor) {
		this.customColor = customColor;
	}

	public boolean isUsedForEmblemTypeCompany() {
		return usedForEmblemTypeCompany;
	}

	public void setUsedForEmblemTypeCompany(boolean usedForEmblemTypeCompany) {
		this.usedForEmblemTypeCompany = usedForEmblemTypeCompany;
	}

	public boolean isUsedForEmblemTypeName() {
		return usedForEmblemTypeName;
	}

	public void setUsedForEmblemTypeName(boolean usedForEmblemTypeName) {
		this.usedForEmblemTypeName = usedForEmblemTypeName;
	}

	public boolean isUsedForEmblemTypeOther() {
		return usedForEmblemTypeOther;
	}

	public void setUsedForEmblemTypeOther(boolean usedForEmblemTypeOther) {
		this.usedForEmblemTypeOther = usedForEmblemTypeOther;
	}

	public boolean isUsedForEmblemTypeTitle() {
		return usedForEmblemTypeTitle;
	}

	public void setUsedForEmblemTypeTitle(boolean usedForEmblemTypeTitle) {
		this.usedForEmblemTypeTitle = usedForEmblemTypeTitle;
	}

	public String getRepairAddress() {
		return repairAddress;
	}

	public void setRepairAddress(String repairAddress) {
		this.repairAddress = repairAddress;
	}

	/**
	 * Returns the same field as isForBackground further down, so the two names always give the
	 * same answer.
	 */
	public boolean getIsForBackground() {
		return isForBackground;
	}

	public void setIsForBackground(boolean isForBackground) {
		this.isForBackground = isForBackground;
	}

	public boolean getIsForText() {
		return isForText;
	}

	public void setIsForText(boolean isForText) {
		this.isForText = isForText;
	}

	public boolean getIsForBorder() {
		return isForBorder;
	}

	public void setIsForBorder(boolean isForBorder) {
		this.isForBorder = isForBorder;
	}

	public boolean getIsEmbroideryColor() {
		return isEmbroideryColor;
	}

	public void setIsEmbroideryColor(boolean isEmbroideryColor) {
		this.isEmbroideryColor = isEmbroideryColor;
	}

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public boolean getIsOnlyAvailableForBUs() {
		return isOnlyAvailableForBUs;
	}

	public void setIsOnlyAvailableForBUs(boolean isOnlyAvailableForBUs) {
		this.isOnlyAvailableForBUs = isOnlyAvailableForBUs;
	}

	public byte getUsedForEmblemDefinition() {
		return usedForEmblemDefinition;
	}

	public void setUsedForEmblemDefinition(byte usedForEmblemDefinition) {
		this.usedForEmblemDefinition = usedForEmblemDefinition;
	}

	/**
	 * Is-style twin of getIsOnlyAvailableForBUs; both read isOnlyAvailableForBUs.
	 */
	public boolean isOnlyAvailableForBUs() {
		return isOnlyAvailableForBUs;
	}

	public ArrayList getAllBusinesssUnitsPerColor() {
		return allBusinesssUnitsPerColor;
	}

	public void setAllBusinesssUnitsPerColor(ArrayList allBusinesssUnitsPerColor) {
		this.allBusinesssUnitsPerColor = allBusinesssUnitsPerColor;
	}

	/**
	 * These is-style readers return the same fields as the get-style methods above. They have no
	 * is-style setters, so writes go through setIsForBackground, setIsForText, setIsForBorder and
	 * setIsEmbroideryColor.
	 */
	public boolean isForBackground() {
		return isForBackground;
	}

	public boolean isForText() {
		return isForText;
	}

	public boolean isForBorder() {
		return isForBorder;
	}

	public boolean isEmbroideryColor() {
		return isEmbroideryColor;
	}
}
