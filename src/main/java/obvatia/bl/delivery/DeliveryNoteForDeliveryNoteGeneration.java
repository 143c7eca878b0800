package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

/**
 * A delivery note for delivery note generation.
 */
public class DeliveryNoteForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean createForWO;
	private boolean excludeInvoicedRouteControls;
	private boolean skipRouteControlCreation;
	private int employeeID;
	private int packingNoteOrigin;
	private PlantDepartment plantDepartment;
	private int routeId;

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
}
