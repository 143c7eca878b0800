/*
 * Bundles the data a packing note needs for a cleanroom batch. It holds one distribution point
 * link, a delivery date, the route for that date, the batch customer, and four lists of
 * distribution points, departments, customers and delivery points for the batch. Each setter keeps
 * the reference it receives, so the lists are shared with the caller rather than copied. Each list
 * is null until set.
 */
package obvatia.dto.ors;

import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.ors.CleanroomBatchCustomer;
import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * A DTOPackingNoteForCleanroomBatch as the persistence delegates read and store it.
 */
public class DTOPackingNoteForCleanroomBatch implements Serializable {
	/**
	 * Serializing this object also writes each referenced object and each list element. Every one
	 * of those runtime types must therefore be serializable, or writing fails with
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private DistributionPointLink distributionPointLink;
	private Date deliveryDate;
	/**
	 * The route is stored separately from deliveryDate, so setting either one alone leaves nothing
	 * keeping the two matched.
	 */
	private Route routeForDeliveryDate;
	private CleanroomBatchCustomer cleanroomBatchCustomer;
	/**
	 * Null until set, so code that loops over a returned list must check for null first. Adding to
	 * the list the caller passed in also changes what the getter returns.
	 */
	private List<DistributionPointLink> distributionPointsForCleanroomBatch;
	private List<DepartmentLink> departmentsForCleanroomBatch;
	private List<CustomerLink> customersForCleanroomBatch;
	private List<DeliveryPointLink> deliveryPointForCleanroomBatch;

	public DistributionPointLink getDistributionPointLink() {
		return distributionPointLink;
	}

	public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
		this.distributionPointLink = distributionPointLink;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Route getRouteForDeliveryDate() {
		return routeForDeliveryDate;
	}

	public void setRouteForDeliveryDate(Route routeForDeliveryDate) {
		this.routeForDeliveryDate = routeForDeliveryDate;
	}

	public CleanroomBatchCustomer getCleanroomBatchCustomer() {
		return cleanroomBatchCustomer;
	}

	public void setCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) {
		this.cleanroomBatchCustomer = cleanroomBatchCustomer;
	}

	public List<DistributionPointLink> getDistributionPointsForCleanroomBatch() {
		return distributionPointsForCleanroomBatch;
	}

	public void setDistributionPointsForCleanroomBatch(List<DistributionPointLink> distributionPointsForCleanroomBatch) {
		this.distributionPointsForCleanroomBatch = distributionPointsForCleanroomBatch;
	}

	public List<DepartmentLink> getDepartmentsForCleanroomBatch() {
		return departmentsForCleanroomBatch;
	}

	public void setDepartmentsForCleanroomBatch(List<DepartmentLink> departmentsForCleanroomBatch) {
		this.departmentsForCleanroomBatch = departmentsForCleanroomBatch;
	}

	public List<CustomerLink> getCustomersForCleanroomBatch() {
		return customersForCleanroomBatch;
	}

	public void setCustomersForCleanroomBatch(List<CustomerLink> customersForCleanroomBatch) {
		this.customersForCleanroomBatch = customersForCleanroomBatch;
	}

	public List<DeliveryPointLink> getDeliveryPointForCleanroomBatch() {
		return deliveryPointForCleanroomBatch;
	}

	public void setDeliveryPointForCleanroomBatch(List<DeliveryPointLink> deliveryPointForCleanroomBatch) {
		this.deliveryPointForCleanroomBatch = deliveryPointForCleanroomBatch;
	}
}
