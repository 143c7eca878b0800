/*
 * Holds one order row for the status control's order view. It carries an id, customer, department
 * and distribution point numbers with their descriptions, size and finishing method codes with
 * descriptions and a color, a phase-out flag, a delivery point, route details, three dates and
 * several amounts. Setters store values without checks and getters return them unchanged; no field
 * is derived from another. The accessor names keep the fields' capital letters, and these accessor
 * names decide the property names that JavaBeans introspection reports.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOORPackStatusControlShowOrders as the persistence delegates read and store it.
 */
public class DTOORPackStatusControlShowOrders implements Serializable {
	/**
	 * Fixing the version at 1 lets older serialized rows still load after fields change, with
	 * missing fields set to null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The accessors for id are getID and setID near the end of the class, not getId. JavaBeans
	 * introspection therefore names the property "ID", not "id".
	 */
	private long id;
	/**
	 * Introspection leaves a name as written when its first two letters are capitals. So
	 * getPNNEEDED gives a property "PNNEEDED", and getPNBU below gives "PNBU".
	 */
	private int pNNEEDED;
	private String pNBU;
	private long pNNoteNumber;
	/**
	 * customerNumber, departmentNumber and pNDistributionPointNumber are ints. A caller holding a
	 * long must narrow it before calling the setter, and any value outside the int range changes
	 * in the cast.
	 */
	private int customerNumber;
	private String customerName;
	private int departmentNumber;
	private Date pNDeliveryDate;
	/**
	 * The three amounts are ints that read 0 until set. They are stored independently, and no
	 * relation between them is enforced here.
	 */
	private int pNLToBeDeliveredAmount;
	private int pNLDeliveredAmount;
	private int pNLCQuantity;
	private String businessUnitDescription;
	private String departmentDescription;
	private int pNDistributionPointNumber;
	private String distributionPointDescription;
	private String pNLSizeDefinitionCode;
	private String sizeDefinitionDescription;
	private String pNLFinishingMethodCode;
	private String finishingMethodDescription;
	private String finishingMethodColor;
	/**
	 * The getter is named getIsPhaseOut rather than isPhaseOut, so introspection calls the
	 * property "isPhaseOut". The value defaults to false until set.
	 */
	private boolean isPhaseOut;
	private String deliveryPointCode;
	private String deliveryPointDescription;
	/**
	 * routeNumber is the only boxed number, so it can hold null where the primitive fields read 0.
	 * Unboxing a null result into a long throws NullPointerException.
	 */
	private Long routeNumber;
	private String routeDescription;
	private String routeDayDescription;
	private String routeDepot;
	private String routeDeliverySchemeDescription;
	private String routePackingDayDescription;
	/**
	 * Like pNDeliveryDate, these are java.sql.Date objects held by reference. The getters return
	 * the stored object, so mutating it changes this row.
	 */
	private Date pNDeadline;
	private Date pNProductionDate;

	/**
	 * Because "PN" starts with two capitals, introspection reports this property as "PNBU".
	 * Renaming the accessor pair changes the property name any bean-based reader sees.
	 */
	public String getPNBU() {
		return pNBU;
	}

	public void setPNBU(String pNBU) {
		this.pNBU = pNBU;
	}

	public long getPNNoteNumber() {
		return pNNoteNumber;
	}

	public void setPNNoteNumber(long pNNoteNumber) {
		this.pNNoteNumber = pNNoteNumber;
	}

	public int getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(int customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(int departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public Date getPNDeliveryDate() {
		return pNDeliveryDate;
	}

	public void setPNDeliveryDate(Date pNDeliveryDate) {
		this.pNDeliveryDate = pNDeliveryDate;
	}

	public int getPNLToBeDeliveredAmount() {
		return pNLToBeDeliveredAmount;
	}

	public void setPNLToBeDeliveredAmount(int pNLToBeDeliveredAmount) {
		this.pNLToBeDeliveredAmount = pNLToBeDeliveredAmount;
	}

	public int getPNLDeliveredAmount() {
		return pNLDeliveredAmount;
	}

	public void setPNLDeliveredAmount(int pNLDeliveredAmount) {
		this.pNLDeliveredAmount = pNLDeliveredAmount;
	}

	public int getPNLCQuantity() {
		return pNLCQuantity;
	}

	public void setPNLCQuantity(int pNLCQuantity) {
		this.pNLCQuantity = pNLCQuantity;
	}

	public String getBusinessUnitDescription() {
		return businessUnitDescription;
	}

	public void setBusinessUnitDescription(String businessUnitDescription) {
		this.businessUnitDescription = businessUnitDescription;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public int getPNDistributionPointNumber() {
		return pNDistributionPointNumber;
	}

	public void setPNDistributionPointNumber(int pNDistributionPointNumber) {
		this.pNDistributionPointNumber = pNDistributionPointNumber;
	}

	public String getDistributionPointDescription() {
		return distributionPointDescription;
	}

	public void setDistributionPointDescription(String distributionPointDescription) {
		this.distributionPointDescription = distributionPointDescription;
	}

	public String getPNLSizeDefinitionCode() {
		return pNLSizeDefinitionCode;
	}

	public void setPNLSizeDefinitionCode(String pNLSizeDefinitionCode) {
		this.pNLSizeDefinitionCode = pNLSizeDefinitionCode;
	}

	public String getSizeDefinitionDescription() {
		return sizeDefinitionDescription;
	}

	public void setSizeDefinitionDescription(String sizeDefinitionDescription) {
		this.sizeDefinitionDescription = sizeDefinitionDescription;
	}

	public String getPNLFinishingMethodCode() {
		return pNLFinishingMethodCode;
	}

	public void setPNLFinishingMethodCode(String pNLFinishingMethodCode) {
		this.pNLFinishingMethodCode = pNLFinishingMethodCode;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public String getFinishingMethodColor() {
		return finishingMethodColor;
	}

	public void setFinishingMethodColor(String finishingMethodColor) {
		this.finishingMethodColor = finishingMethodColor;
	}

	/**
	 * Reads the flag through a get-prefixed name, so code expecting the usual is-prefixed boolean
	 * getter will not find one.
	 */
	public boolean getIsPhaseOut() {
		return isPhaseOut;
	}

	public void setIsPhaseOut(boolean isPhaseOut) {
		this.isPhaseOut = isPhaseOut;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}

	public String getDeliveryPointDescription() {
		return deliveryPointDescription;
	}

	public void setDeliveryPointDescription(String deliveryPointDescription) {
		this.deliveryPointDescription = deliveryPointDescription;
	}

	public Long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(Long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public String getRouteDayDescription() {
		return routeDayDescription;
	}

	public void setRouteDayDescription(String routeDayDescription) {
		this.routeDayDescription = routeDayDescription;
	}

	public String getRouteDepot() {
		return routeDepot;
	}

	public void setRouteDepot(String routeDepot) {
		this.routeDepot = routeDepot;
	}

	public String getRouteDeliverySchemeDescription() {
		return routeDeliverySchemeDescription;
	}

	public void setRouteDeliverySchemeDescription(String routeDeliverySchemeDescription) {
		this.routeDeliverySchemeDescription = routeDeliverySchemeDescription;
	}

	public String getRoutePackingDayDescription() {
		return routePackingDayDescription;
	}

	public void setRoutePackingDayDescription(String routePackingDayDescription) {
		this.routePackingDayDescription = routePackingDayDescription;
	}

	public Date getPNDeadline() {
		return pNDeadline;
	}

	public void setPNDeadline(Date pNDeadline) {
		this.pNDeadline = pNDeadline;
	}

	public Date getPNProductionDate() {
		return pNProductionDate;
	}

	public void setPNProductionDate(Date pNProductionDate) {
		this.pNProductionDate = pNProductionDate;
	}

	/**
	 * Returns the field id under the name ID. Renaming this pair to getId and setId would change
	 * the introspected property name.
	 */
	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getPNNEEDED() {
		return pNNEEDED;
	}

	public void setPNNEEDED(int pNNEEDED) {
		this.pNNEEDED = pNNEEDED;
	}
}
