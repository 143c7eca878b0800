package obvatia.bl.webservice.process;

import obvatia.bl.AmountPerDay;
import obvatia.bl.HelperService;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.ArrayOfStandardDelivery;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.StandardDeliveryProduct;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.StandardDeliveryResponse;

import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the StandardDeliveryResponse XML of the standard deliveries web service
 * (InterfaceBOSWebSrv): for each standard delivery line, an entry per delivery day that it has an
 * amount for, with the product, size and finishing method codes of its distribution point line,
 * its delivery scheme code, the amount and the ABS day number as counting day.
 */
public final class ProcessStandardDeliveries {

	private ProcessStandardDeliveries() {
	}

	/**
	 * Null lines still give a response with an empty deliveries list rather than none. Each line
	 * yields one product per AmountPerDay, in the order the line returns them.
	 */
	public static String convertStandardDeliveriesToXML(List<?> lines) throws JAXBException, ServerArchipelException {
		ObjectFactory objFactory = new ObjectFactory();
		StandardDeliveryResponse response = objFactory.createStandardDeliveryResponse();
		ArrayOfStandardDelivery deliveries = objFactory.createArrayOfStandardDelivery();
		if (lines != null) {
			for (Object entry : lines) {
				StandardDeliveryLine sdl = (StandardDeliveryLine) entry;
				ProductListPerDistributionPoint plpd = sdl.getProductListPerDistrPoint();
				// A missing product, size or finishing method passes -1, which code() answers with
				// null without a lookup.
				String productCode = code("PRODUCT", plpd.getProduct() == null ? -1 : plpd.getProduct().getID());
				String sizeCode = code("SIZEDEFINITION", plpd.getSizeDefinition() == null ? -1 : plpd.getSizeDefinition().getID());
				String finishingMethodCode = code("FINISHINGMETHOD", plpd.getFinishingMethod() == null ? -1 : plpd.getFinishingMethod().getID());
				// A line with null amounts adds nothing to the response.
				if (sdl.getAllAmounts() == null) {
					continue;
				}
				for (AmountPerDay amount : sdl.getAllAmounts()) {
					StandardDeliveryProduct product = objFactory.createStandardDeliveryProduct();
					product.setProductCode(productCode);
					product.setSizecode(sizeCode);
					product.setFinishingMethodCode(finishingMethodCode);
					if (sdl.getDeliveryScheme() != null) {
						product.setDeliverySchemeCode(sdl.getDeliveryScheme().getCode());
					}
					product.setQuantity(BigInteger.valueOf(amount.getAmount()));
					// The day number is sent as text, so day 3 becomes "3".
					product.setCountingDay(String.valueOf(amount.getDayNumber()));
					deliveries.getStandardDeliveryProduct().add(product);
				}
			}
		}
		response.setStandardDeliveries(deliveries);
		return WebServiceProcess.convertObjectToXML(response);
	}

	/**
	 * The code of the row of the table with the ID; null when there is none.
	 */
	private static String code(String tableName, long id) throws ServerArchipelException {
		// An ID of zero or below is treated as none, so only positive IDs are looked up.
		if (id <= 0) {
			return null;
		}
		// The row is matched on its <table>_ID column (for example PRODUCT_ID for PRODUCT), and
		// its CODE value is returned as text.
		Object code = HelperService.getObjectByCode(tableName, "CODE", 1, new String[] { tableName + "_ID" }, new Object[] { Long.valueOf(id) });
		return code == null ? null : code.toString();
	}
}
