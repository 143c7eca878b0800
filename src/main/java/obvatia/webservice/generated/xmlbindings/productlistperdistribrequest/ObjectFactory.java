package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry for the request package. It has to list every type that can appear under
 * ProductListPerDistribRequest.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productlistperdistribrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductListPerDistribRequest }
     *
     */
    public ProductListPerDistribRequest createProductListPerDistribRequest() {
        // The root request, with its StandardDelivery list left null until first access.
        return new ProductListPerDistribRequest();
    }

    /**
     * Create an instance of {@link ProductListPerDistribType }
     *
     */
    public ProductListPerDistribType createProductListPerDistribType() {
        return new ProductListPerDistribType();
    }

    /**
     * Create an instance of {@link NormStockAmountType }
     *
     */
    public NormStockAmountType createNormStockAmountType() {
        return new NormStockAmountType();
    }

    /**
     * Create an instance of {@link UniquePLPDPType }
     *
     */
    public UniquePLPDPType createUniquePLPDPType() {
        // The composite key type that is nested inside each StandardDelivery entry.
        return new UniquePLPDPType();
    }

}
