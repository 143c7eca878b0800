package obvatia.bl.customer;

import obvatia.bl.GenericService;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.exceptions.NoDataFoundException;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * The service of the customer area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class CustomerService extends GenericService {

	private IPDProductGroupPerCustomer pdProductGroupPerCustomer;
	private IPDCustomerActivities pdCustomerActivities;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDStandardDelivery pdStandardDelivery;

	/**
	 * The cut-off date (yyyyMMdd, 0 for none) up to which the customer's activities are invoiced:
	 * the latest of those invoiced by the invoice business unit (by any unit with anyBusinessUnit),
	 * of the frequency's when sameFrequency; those whose final invoice is made count only with
	 * includeFinalInvoiced.
	 */
	public long getCutOffDate(long customerID, long invoiceBusinessUnitID, boolean includeFinalInvoiced, InvoiceFrequency frequency,
			boolean sameFrequency, boolean anyBusinessUnit) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, customerID, 9);
		// With anyBusinessUnit set, the invoiceBusinessUnitID argument is ignored.
		if (!anyBusinessUnit) {
			sc.addCondition("invoiceBusinessUnit", 1, invoiceBusinessUnitID, 9);
		}
		// A null frequency adds no filter even when sameFrequency is set, so activities of every
		// frequency count.
		if (sameFrequency && frequency != null) {
			sc.addCondition("invoiceFrequency", 1, frequency.getID(), 9);
		}
		// This stays null when no activity qualifies, which is the case the contract above gives
		// as 0.
		Date latest = null;
		for (Object o : pdCustomerActivities.getCollection(sc)) {
			CustomerActivities ca = (CustomerActivities) o;
			// Activities without a cut-off date never count. Because the test is a strict after,
			// the first of equal dates is kept; the result is the same either way.
			if (ca.getCutOffDate() != null && (includeFinalInvoiced || !ca.isFinalInvoiceCreated())
					&& (latest == null || ca.getCutOffDate().after(latest))) {
				latest = ca.getCutOffDate();
			}
		}
		return ABSDateUtils.fromDateToLong(latest);
	}

	/**
	 * Gives the customer the product group of the product (active) and the activity of that group,
	 * processed and invoiced by the customer's default business unit, where it has them not yet.
	 */
	public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
		// The product is loaded again for its product group, then the group is loaded in full for
		// its activity. A product that holds only its ID is therefore enough.
		ProductGroup productGroup = genericLoadInfo(genericLoadInfo(product.getID(), Product.class).getProductGroup().getID(), ProductGroup.class);
		ProductGroupPerCustomer pgpc = new ProductGroupPerCustomer();
		pgpc.setCustomer(customer);
		pgpc.setProductGroup(productGroup);
		// An existing group row is kept as it is, active or not. Only a missing one is created,
		// and it is created active.
		try {
			pdProductGroupPerCustomer.loadInfo(pgpc, false);
		} catch (NoDataFoundException e) {
			pgpc.setActive(true);
			pdProductGroupPerCustomer.create(pgpc);
		}
		if (productGroup.getActivity() == null) {
			return;
		}
		// Activities are matched by ID, so a customer gets at most one row per activity here.
		// Repeating the call for the same group adds nothing.
		for (Object activity : pdCustomerActivities.getAllCustomerActivities(customer.getID())) {
			if (((CustomerActivities) activity).getActivity().getID() == productGroup.getActivity().getID()) {
				return;
			}
		}
		CustomerActivities ca = new CustomerActivities();
		ca.setCustomer(customer);
		ca.setActivity(productGroup.getActivity());
		// Both units are set to the default business unit held by the customer object passed in.
		ca.setProcessBusinessUnit(customer.getDefaultBU());
		ca.setInvoiceBusinessUnit(customer.getDefaultBU());
		pdCustomerActivities.create(ca);
	}

	/**
	 * Adds the distribution point (created when it is new) with its standard delivery: sequence 1,
	 * one transport article of the given kind, the customer's corrections of shortages and over
	 * deliveries and the linen reduction.
	 */
	public StandardDelivery addDistributionPoint(DistributionPoint distributionPoint, boolean correctShortages, boolean correctOverDeliveries,
			TransportArticle transportArticle, int linenReduction) throws ServerArchipelException {
		// An ID of 0 or below marks a point not yet stored. It is created first so that the
		// delivery refers to a stored point.
		if (distributionPoint.getID() <= 0) {
			pdDistributionPoint.create(distributionPoint);
		}
		StandardDelivery standardDelivery = new StandardDelivery();
		// The sequence is always 1, even when the point already has standard deliveries.
		standardDelivery.setSequenceNumber((byte) 1);
		standardDelivery.setDistributionPoint(distributionPoint);
		standardDelivery.setTransportArticle(transportArticle);
		standardDelivery.setNumberOfTransportArticles((byte) 1);
		standardDelivery.setCorrectShortages(correctShortages);
		standardDelivery.setCorrectOverDeliveries(correctOverDeliveries);
		standardDelivery.setLinenReduction(linenReduction);
		// The returned object is the same one that was passed to create.
		pdStandardDelivery.create(standardDelivery);
		return standardDelivery;
	}
}
