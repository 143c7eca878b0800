package obvatia.bl.customer;

import obvatia.bl.GenericService;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The service of the customer area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class CustomerService extends GenericService {

	private IPDProductGroupPerCustomer pdProductGroupPerCustomer;
	private IPDCustomerActivities pdCustomerActivities;

	/**
	 * Gives the customer the product group of the product (active) and the activity of that group,
	 * processed and invoiced by the customer's default business unit, where it has them not yet.
	 */
	public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
		ProductGroup productGroup = genericLoadInfo(genericLoadInfo(product.getID(), Product.class).getProductGroup().getID(), ProductGroup.class);
		ProductGroupPerCustomer pgpc = new ProductGroupPerCustomer();
		pgpc.setCustomer(customer);
		pgpc.setProductGroup(productGroup);
		try {
			pdProductGroupPerCustomer.loadInfo(pgpc, false);
		} catch (NoDataFoundException e) {
			pgpc.setActive(true);
			pdProductGroupPerCustomer.create(pgpc);
		}
		if (productGroup.getActivity() == null) {
			return;
		}
		for (Object activity : pdCustomerActivities.getAllCustomerActivities(customer.getID())) {
			if (((CustomerActivities) activity).getActivity().getID() == productGroup.getActivity().getID()) {
				return;
			}
		}
		CustomerActivities ca = new CustomerActivities();
		ca.setCustomer(customer);
		ca.setActivity(productGroup.getActivity());
		ca.setProcessBusinessUnit(customer.getDefaultBU());
		ca.setInvoiceBusinessUnit(customer.getDefaultBU());
		pdCustomerActivities.create(ca);
	}
}
