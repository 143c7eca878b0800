/*
 * Carries what a delivery note is generated from: customer, delivery point, dip, route, plant
 * department, delivery and production dates, status, colli count, remark, transport article and
 * first product, plus flags about route controls and creation for WO. Setters only store and
 * getters only return, except that the business units object is created with the instance and has
 * no setter.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;

/**
 * A delivery note for delivery note generation.
 */
public class DeliveryNoteForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All three flags start false until set.
	 */
	private boolean createForWO;
	private boolean excludeInvoicedRouteControls;
	private boolean skipRouteControlCreation;
	private int employeeID;
	private int packingNoteOrigin;
	private PlantDepartment plantDepartment;
	private int routeId;
	/**
	 * dipID, delPointID, customerID, custNo and firstProductID are longs, while employeeID,
	 * routeId and packingNoteOrigin are ints; each reads 0 when never set.
	 */
	private long dipID;
	private long delPointID;
	private Date deliveryDate;
	private long customerID;
	/**
	 * Never computed by this class; it holds only what setNoOfColli was given.
	 */
	private long noOfColli;
	private Date productionDate;
	private Status status;
	private String dipDescr;
	private String pnRemark;
	private long custNo;
	private TransportArticle ta;
	private long firstProductID;
	/**
	 * Created with the instance, so getBuDto never returns null; the new
	 * DTOProcessingBusinessUnits has both IDs at 0, which by its own rule means no business unit
	 * is given.
	 */
	private DTOProcessingBusinessUnits buDto = new DTOProcessingBusinessUnits();

	/**
	 * Leaves everything but buDto at its default: references null, numbers 0, flags false.
	 */
	public DeliveryNoteForDeliveryNoteGeneration() {
		super();
	}

	public DeliveryNoteForDeliveryNoteGeneration(long id) {
		super(id);
	}

	public boolean isCreateForWO() {
		return createForWO;
	}

	public void setCreateForWO(boolean createForWO) {
		this.createForWO = createForWO;
	}

	public boolean isExcludeInvoicedRouteControls() {
		return excludeInvoicedRouteControls;
	}

	public void setExcludeInvoicedRouteControls(boolean excludeInvoicedRouteControls) {
		this.excludeInvoicedRouteControls = excludeInvoicedRouteControls;
	}

	public boolean isSkipRouteControlCreation() {
		return skipRouteControlCreation;
	}

	public void setSkipRouteControlCreation(boolean skipRouteControlCreation) {
		this.skipRouteControlCreation = skipRouteControlCreation;
	}

	public int getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(int employeeID) {
		this.employeeID = employeeID;
	}

	public int getPackingNoteOrigin() {
		return packingNoteOrigin;
	}

	public void setPackingNoteOrigin(int packingNoteOrigin) {
		this.packingNoteOrigin = packingNoteOrigin;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public long getDipID() {
		return dipID;
	}

	public void setDipID(long dipID) {
		this.dipID = dipID;
	}

	public long getDelPointID() {
		return delPointID;
	}

	public void setDelPointID(long delPointID) {
		this.delPointID = delPointID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getNoOfColli() {
		return noOfColli;
	}

	public void setNoOfColli(long noOfColli) {
		this.noOfColli = noOfColli;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getDipDescr() {
		return dipDescr;
	}

	public void setDipDescr(String dipDescr) {
		this.dipDescr = dipDescr;
	}

	public String getPnRemark() {
		return pnRemark;
	}

	public void setPnRemark(String pnRemark) {
		this.pnRemark = pnRemark;
	}

	public long getCustNo() {
		return custNo;
	}

	public void setCustNo(long custNo) {
		this.custNo = custNo;
	}

	public TransportArticle getTa() {
		return ta;
	}

	public void setTa(TransportArticle ta) {
		this.ta = ta;
	}

	public long getFirstProductID() {
		return firstProductID;
	}

	public void setFirstProductID(long firstProductID) {
		this.firstProductID = firstProductID;
	}

	/**
	 * There is no setter for buDto, and DTOProcessingBusinessUnits offers only getters after
	 * construction, so callers can read this object but not replace or change it.
	 */
	public DTOProcessingBusinessUnits getBuDto() {
		return buDto;
	}
}
