/*
 * JAXB registry for the product-request bindings: each method returns a new empty instance,
 * covering the top-level types and the classes nested inside ProductType. When a JAXBContext is
 * built from the package name, the runtime finds classes through this factory, so a new class in
 * this package needs a method here to be found.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ProductType createProductType() {
        return new ProductType();
    }

    public ProductRequest createProductRequest() {
        return new ProductRequest();
    }

    public SizeDefinitionType createSizeDefinitionType() {
        return new SizeDefinitionType();
    }

    public FinishingMethodType createFinishingMethodType() {
        return new FinishingMethodType();
    }

    public TaxGroupType createTaxGroupType() {
        return new TaxGroupType();
    }

    public DescriptionType createDescriptionType() {
        return new DescriptionType();
    }

    public LongDescriptionType createLongDescriptionType() {
        return new LongDescriptionType();
    }

    /**
     * Descriptions through ImageType below are static nested classes of ProductType, since they
     * are created without an outer instance; hence the qualified names and the ProductType prefix
     * in the method names.
     */
    public ProductType.Descriptions createProductTypeDescriptions() {
        return new ProductType.Descriptions();
    }

    public ProductType.LongDescriptions createProductTypeLongDescriptions() {
        return new ProductType.LongDescriptions();
    }

    public ProductType.TaxGroups createProductTypeTaxGroups() {
        return new ProductType.TaxGroups();
    }

    public ProductType.EmblemSpecification createProductTypeEmblemSpecification() {
        return new ProductType.EmblemSpecification();
    }

    public ProductType.ProductFinMethodType createProductTypeProductFinMethodType() {
        return new ProductType.ProductFinMethodType();
    }

    public ProductType.ProductSizeType createProductTypeProductSizeType() {
        return new ProductType.ProductSizeType();
    }

    public ProductType.PackContentsType createProductTypePackContentsType() {
        return new ProductType.PackContentsType();
    }

    public ProductType.ImageType createProductTypeImageType() {
        return new ProductType.ImageType();
    }
}
