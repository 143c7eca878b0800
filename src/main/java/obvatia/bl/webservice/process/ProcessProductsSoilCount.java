/*
 * Answers a product soil count request with the products to count at each requested distribution
 * point. process parses the request, converts each count date and gathers the results of
 * getProductsToCount in request order. That method walks the point's product lines and keeps those
 * whose customer price list line, active on the date and found by getActivePLPC, is not straight
 * even exchange. It then loads product and size data, with descriptions in the requested language
 * through inLanguage. convertObjToXML wraps each product in its own result entry.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productsoilcountrequest.ProductSoilCountRequest;
import obvatia.webservice.generated.xmlbindings.productsoilcountrequest.ProductSoilCountType;
import obvatia.webservice.generated.xmlbindings.productsoilcountresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.productsoilcountresponse.ProductSoilCountResType;
import obvatia.webservice.generated.xmlbindings.productsoilcountresponse.ProductSoilCountResponse;
import obvatia.webservice.generated.xmlbindings.productsoilcountresponse.ProductType;

import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * PRODUCTSSOILCOUNT: the products that are counted in the soil of a distribution point on the count
 * date: the point's product lines (in their count sequence) whose customer price list line, active
 * on that date, is not straight even exchange (those are counted, the others are exchanged as
 * delivered), with the product, size and price list line data that the count frame shows.
 */
public class ProcessProductsSoilCount extends WebServiceProcess {

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		// The request is unmarshalled by the package name of its generated classes.
		ProductSoilCountRequest request = (ProductSoilCountRequest) convertXMLToObject(ProductSoilCountRequest.class.getPackage().getName(), requestXML);
		List<ProductType> products = new ArrayList<>();
		for (ProductSoilCountType type : request.getProductSoilCount()) {
			Date countDate = InterfaceBOSBasicWebSrv.convertFromDateTimaStampToDate(type.getCountDate());
			// The products of all count entries go into one flat list, so two entries for the same
			// point and date yield its products twice.
			products.addAll(getProductsToCount(type.getCustomerID(), type.getDistrPointID(), type.getLanguageID(), countDate));
		}
		return convertObjToXML(products);
	}

	private static List<ProductType> getProductsToCount(long customerID, long distributionPointID, long languageID, Date countDate)
			throws ServerArchipelException {
		IPDProduct pdProduct = Main.getBean(IPDProduct.class);
		IPDSizeDefinition pdSizeDefinition = Main.getBean(IPDSizeDefinition.class);
		// The delivery point is looked up once per distribution point and copied into every
		// product built for it.
		long deliveryPointID = Main.getBean(IPDDistributionPoint.class).getDeliveryPointForDistributionPoint(distributionPointID);
		ObjectFactory objFactory = new ObjectFactory();
		List<ProductType> products = new ArrayList<>();
		for (ProductListPerDistributionPoint plpd : Main.getBean(IPDProductListPerDistributionPoint.class).getAllPLPDP(distributionPointID, -1, -1, customerID)) {
			ProductListPerCustomer plpc = getActivePLPC(customerID, plpd, countDate);
			// A product line is skipped when no customer price list line is active on the date, or
			// when the active one is straight even exchange.
			if (plpc == null || plpc.isStraightEvenExchange()) {
				continue;
			}
			// Fresh Product and SizeDefinition objects are built from the line's IDs and filled by
			// loadInfo. So the codes, descriptions, merchandise type and weight come from the data
			// layer, not from the objects the line holds.
			Product product = new Product(plpd.getProduct().getID());
			pdProduct.loadInfo(product);
			SizeDefinition size = new SizeDefinition(plpd.getSizeDefinition().getID());
			pdSizeDefinition.loadInfo(size);

			ProductType type = objFactory.createProductType();
			type.setPlpdID(plpd.getID());
			type.setPlpcID(plpc.getID());
			type.setProductID(product.getID());
			type.setProdCode(product.getCode());
			// Both descriptions fall back to the loaded object's own description when the
			// requested language has none.
			type.setProdDesc(inLanguage("PRODUCT", product.getID(), languageID, product.getDescription()));
			type.setTypeOfMerchandise(BigInteger.valueOf(product.getTypeOfMerchandise()));
			type.setPTheoreticalWeight(product.getTheoreticalWeight());
			type.setSizeID(size.getID());
			type.setSizeCode(size.getCode());
			type.setSizeDesc(inLanguage("SIZEDEFINITION", size.getID(), languageID, size.getDescription()));
			if (plpd.getFinishingMethod() != null) {
				type.setFinMethodID(plpd.getFinishingMethod().getID());
			}
			// Delayed even exchange and count sequence are ints widened to BigInteger for the
			// binding.
			type.setDelEvenExchange(BigInteger.valueOf(plpc.getDelayedEvenExchange()));
			if (plpc.getDeeDeliveryScheme() != null) {
				type.setDeeDeliverySchemeID(plpc.getDeeDeliveryScheme().getID());
			}
			type.setCountSeq(BigInteger.valueOf(plpd.getCountSequence()));
			type.setDelPointID(deliveryPointID);
			products.add(type);
		}
		return products;
	}

	/**
	 * The description of the table's row in the language; its own description when it has none
	 * there.
	 */
	private static String inLanguage(String tableName, long id, long languageID, String description) throws ServerArchipelException {
		String inLanguage = DescriptionObjectPDHelper.getDescription(tableName, id, languageID);
		return inLanguage != null ? inLanguage : description;
	}

	/**
	 * The customer's price list line of the product line's product, size and finishing method that
	 * is active on the date; null when there is none.
	 */
	private static ProductListPerCustomer getActivePLPC(long customerID, ProductListPerDistributionPoint plpd, Date date) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("customer", Long.valueOf(customerID));
		sc.addEqualCondition("product", Long.valueOf(plpd.getProduct().getID()));
		sc.addEqualCondition("sizeDefinition", Long.valueOf(plpd.getSizeDefinition().getID()));
		sc.addEqualCondition("finishingMethod", Long.valueOf(plpd.getFinishingMethod().getID()));
		// The date test is inclusive at both ends and treats a null date as open. For example, a
		// row whose active date equals the count date and whose inactive date is null matches.
		ProductListPerCustomer active = null;
		// When more than one row is active on the date, the last one in the collection's order is
		// kept.
		for (Object entry : Main.getBean(IPDProductListPerCustomer.class).getCollection(sc)) {
			ProductListPerCustomer plpc = (ProductListPerCustomer) entry;
			if ((plpc.getDateActive() == null || plpc.getDateActive().compareTo(date) <= 0)
					&& (plpc.getDateInactive() == null || plpc.getDateInactive().compareTo(date) >= 0)) {
				active = plpc;
			}
		}
		return active;
	}

	/**
	 * The ProductSoilCountResponse of the products; without products, the empty response.
	 */
	public static String convertObjToXML(List<ProductType> products) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		ProductSoilCountResponse response = objFactory.createProductSoilCountResponse();
		if (products != null) {
			for (ProductType product : products) {
				// Each product gets its own ProductSoilCountRes wrapper, so the response holds one
				// result entry per product, in list order.
				ProductSoilCountResType resType = objFactory.createProductSoilCountResType();
				resType.setProduct(product);
				response.getProductSoilCountRes().add(resType);
			}
		}
		return convertObjectToXML(response);
	}
}
