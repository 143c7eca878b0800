/*
 * Registry that JAXB consults to create this package's bound types. Each create method returns a
 * fresh instance with no fields set, so its reference fields start as null and its float fields
 * start at 0.0.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Of the types shown, only the request carries a root element annotation, so it is the one
     * that can be marshalled directly as a whole XML document.
     */
    public ProductListPerCustomerRequest createProductListPerCustomerRequest() {
        return new ProductListPerCustomerRequest();
    }

    public ProductListPerCustomerType createProductListPerCustomerType() {
        return new ProductListPerCustomerType();
    }

    public RentPriceType createRentPriceType() {
        return new RentPriceType();
    }

    public SalesPriceType createSalesPriceType() {
        return new SalesPriceType();
    }

    public WashPriceType createWashPriceType() {
        return new WashPriceType();
    }

    public ReplacementPriceType createReplacementPriceType() {
        return new ReplacementPriceType();
    }

    public WashDiscountType createWashDiscountType() {
        return new WashDiscountType();
    }

    public RentDiscountType createRentDiscountType() {
        return new RentDiscountType();
    }

    public ProductDeliveryDayType createProductDeliveryDayType() {
        return new ProductDeliveryDayType();
    }

    public MatColorType createMatColorType() {
        return new MatColorType();
    }

}
