/*
 * Turns handled general price list lines into the XML text of a GeneralPriceListLineResponse.
 * convertToXML makes one ID entry per element. For a GenericPrice in retrieve mode it also calls
 * convertPrice, which fills the common price fields. Then, by the concrete price subclass, it sets
 * either the product, size and finishing method codes through setProduct, or a weighing category
 * or repair type code. The line data use the request package's line type, so they are built with
 * that package's ObjectFactory.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.GeneralEmblemPrice;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralRepairPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GeneralWeightPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineType;
import obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse.GeneralPriceListLineIDType;
import obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse.GeneralPriceListLineResponse;
import obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the GeneralPriceListLineResponse XML of the general price list line web service
 * (InterfaceBOSGeneralPriceListLine): an entry per line that was handled. A line that was added
 * or changed is given by its ID; a line that was read (a general price) also with its data: the
 * price list code and price type, start date and price, and the product, size and finishing
 * method, weighing category or repair type codes that its kind of price has.
 */
public final class ProcessGeneralPriceListLine {

	private ProcessGeneralPriceListLine() {
	}

	/**
	 * A null list yields an empty response. Elements that are not GenericPrice must be Numbers. A
	 * GenericPrice always gives its ID, and gives its data only when isRetrieve is true, so in
	 * non-retrieve mode a price object and a plain number produce the same kind of entry.
	 */
	public static String convertToXML(List<?> lines, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		GeneralPriceListLineResponse response = objFactory.createGeneralPriceListLineResponse();
		if (lines != null) {
			for (Object entry : lines) {
				GeneralPriceListLineIDType idType = objFactory.createGeneralPriceListLineIDType();
				if (entry instanceof GenericPrice) {
					GenericPrice price = (GenericPrice) entry;
					idType.setGeneralPriceListLineID(price.getID());
					if (isRetrieve) {
						idType.setGeneralPriceListLine(convertPrice(price));
					}
				} else {
					idType.setGeneralPriceListLineID(((Number) entry).longValue());
				}
				response.getGeneralPriceListLineID().add(idType);
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}

	private static GeneralPriceListLineType convertPrice(GenericPrice price) {
		// The line type belongs to the request bindings, so their own ObjectFactory makes it; the
		// response factory only makes the ID wrapper.
		GeneralPriceListLineType type = new obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.ObjectFactory().createGeneralPriceListLineType();
		if (price.getGeneralPriceList() != null) {
			type.setPriceListCode(price.getGeneralPriceList().getCode());
			// Code and price type come from the owning general price list, not from the price
			// itself. With no list, both stay unset.
			type.setPriceType(BigInteger.valueOf(price.getGeneralPriceList().getPriceType()));
		}
		if (price.getStartDate() != null) {
			type.setStartDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(
					new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory(), price.getStartDate()));
		}
		// The double price is narrowed to float, which keeps about seven significant digits:
		// 12.3456789 becomes roughly 12.345679.
		type.setPrice(Float.valueOf((float) price.getPrice()));
		// Only the first matching subclass test runs, and a GenericPrice of any other kind gets
		// just the common fields above. Wash, rent and insurance prices pass their finishing
		// method; replacement, sales and emblem prices pass null for it.
		if (price instanceof GeneralWashPrice) {
			GeneralWashPrice p = (GeneralWashPrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), p.getFinishingMethod());
		} else if (price instanceof GeneralRentPrice) {
			GeneralRentPrice p = (GeneralRentPrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), p.getFinishingMethod());
		} else if (price instanceof GeneralInsurancePrice) {
			GeneralInsurancePrice p = (GeneralInsurancePrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), p.getFinishingMethod());
		} else if (price instanceof GeneralReplacementPrice) {
			GeneralReplacementPrice p = (GeneralReplacementPrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), null);
		} else if (price instanceof GeneralSalesPrice) {
			GeneralSalesPrice p = (GeneralSalesPrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), null);
		} else if (price instanceof GeneralEmblemPrice) {
			GeneralEmblemPrice p = (GeneralEmblemPrice) price;
			setProduct(type, p.getProduct(), p.getSizeDefinition(), null);
		} else if (price instanceof GeneralWeightPrice) {
			GeneralWeightPrice p = (GeneralWeightPrice) price;
			if (p.getWeighingCategory() != null) {
				type.setWeighingCategoryCode(p.getWeighingCategory().getCode());
			}
		} else if (price instanceof GeneralRepairPrice) {
			GeneralRepairPrice p = (GeneralRepairPrice) price;
			if (p.getRepairType() != null) {
				type.setRepairTypeCode(p.getRepairType().getCode());
			}
		}
		return type;
	}

	/**
	 * Each code is set only for a non-null object. So a null argument, such as the finishing
	 * method of a replacement, sales or emblem price, leaves that field unset.
	 */
	private static void setProduct(GeneralPriceListLineType type, Product product, SizeDefinition size, FinishingMethod finishingMethod) {
		if (product != null) {
			type.setProductCode(product.getCode());
		}
		if (size != null) {
			type.setSizeDefinitionCode(size.getCode());
		}
		if (finishingMethod != null) {
			type.setFinishingMethodCode(finishingMethod.getCode());
		}
	}
}
