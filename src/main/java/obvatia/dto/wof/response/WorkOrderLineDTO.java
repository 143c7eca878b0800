/*
 * Describes one work order line for issuing: the IDs of the line, product and size, the quantity
 * still to issue, an integer issue mode, the sources it can be issued from, the emblems and
 * modifications it requests, and its label layouts. A WorkOrderResponseDTO holds these objects in
 * its line list.
 */
package obvatia.dto.wof.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of the work order that the work order fulfilment issues: its product and size, the quantity
 * still to issue, how it is issued (the billing method of the customer's product list line), what it
 * can be issued from, the emblems and modifications it asks for, and its label layouts.
 */
public class WorkOrderLineDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workOrderLineID;
	private long productID;
	private long sizeDefinitionID;
	/**
	 * An int, so it cannot hold a quantity above Integer.MAX_VALUE, and it reads 0 when never set.
	 */
	private int quantityToIssue;
	/**
	 * Its codes are not interpreted in this class, and it reads 0 when never set.
	 */
	private int issueAs;
	/**
	 * Each entry is one source, a preparation or pick-list stock as its fulfillmentType tells. The
	 * three lists start empty, so their getters return null only after a setter passes null. The
	 * getters return the live lists, so entries can be added in place.
	 */
	private List<WorkOrderFulfillmentDTO> workOrderFulfillmentList = new ArrayList<>();
	private List<WorkOrderFulfillmentEmblemDTO> requestedEmblemList = new ArrayList<>();
	private List<WorkOrderFulfillmentModificationDTO> requestedModificationList = new ArrayList<>();
	/**
	 * Null until the setter is called, unlike the lists above.
	 */
	private WorkOrderFulfillmentLabelLayoutDTO workOrderFulfillmentLabelLayout;

	public long getWorkOrderLineID() {
		return workOrderLineID;
	}

	public void setWorkOrderLineID(long workOrderLineID) {
		this.workOrderLineID = workOrderLineID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public int getQuantityToIssue() {
		return quantityToIssue;
	}

	public void setQuantityToIssue(int quantityToIssue) {
		this.quantityToIssue = quantityToIssue;
	}

	public int getIssueAs() {
		return issueAs;
	}

	public void setIssueAs(int issueAs) {
		this.issueAs = issueAs;
	}

	public List<WorkOrderFulfillmentDTO> getWorkOrderFulfillmentList() {
		return workOrderFulfillmentList;
	}

	public void setWorkOrderFulfillmentList(List<WorkOrderFulfillmentDTO> workOrderFulfillmentList) {
		this.workOrderFulfillmentList = workOrderFulfillmentList;
	}

	public List<WorkOrderFulfillmentEmblemDTO> getRequestedEmblemList() {
		return requestedEmblemList;
	}

	public void setRequestedEmblemList(List<WorkOrderFulfillmentEmblemDTO> requestedEmblemList) {
		this.requestedEmblemList = requestedEmblemList;
	}

	public List<WorkOrderFulfillmentModificationDTO> getRequestedModificationList() {
		return requestedModificationList;
	}

	public void setRequestedModificationList(List<WorkOrderFulfillmentModificationDTO> requestedModificationList) {
		this.requestedModificationList = requestedModificationList;
	}

	public WorkOrderFulfillmentLabelLayoutDTO getWorkOrderFulfillmentLabelLayout() {
		return workOrderFulfillmentLabelLayout;
	}

	public void setWorkOrderFulfillmentLabelLayout(WorkOrderFulfillmentLabelLayoutDTO workOrderFulfillmentLabelLayout) {
		this.workOrderFulfillmentLabelLayout = workOrderFulfillmentLabelLayout;
	}
}
