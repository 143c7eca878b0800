package obvatia.webservice.generated.xmlbindings.productresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * obvatia.webservice.generated.xmlbindings.productresponse
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ProductType}
	 * 
	 */
	public ProductType createProductType() {
		// ProductType and its nested classes are built through the no-argument constructors used
		// here, so each of them must keep a public or accessible no-argument constructor.
		return new ProductType();
	}

	/**
	 * Create an instance of {@link ProductResponse}
	 * 
	 */
	public ProductResponse createProductResponse() {
		return new ProductResponse();
	}

	/**
	 * Create an instance of {@link SizeDefinitionType}
	 * 
	 */
	public SizeDefinitionType createSizeDefinitionType() {
		return new SizeDefinitionType();
	}

	/**
	 * Create an instance of {@link FinishingMethodType}
	 * 
	 */
	public FinishingMethodType createFinishingMethodType() {
		return new FinishingMethodType();
	}

	/**
	 * Create an instance of {@link ProductType.EmblemSpecification }
	 * 
	 */
	public ProductType.EmblemSpecification createProductTypeEmblemSpecification() {
		// Nested types get their own factory methods; the method name joins the outer and inner
		// class names so it cannot clash with a top-level type of the same simple name.
		return new ProductType.EmblemSpecification();
	}

	/**
	 * Create an instance of {@link ProductType.ProductFinMethodType }
	 * 
	 */
	public ProductType.ProductFinMethodType createProductTypeProductFinMethodType() {
		return new ProductType.ProductFinMethodType();
	}

	/**
	 * Create an instance of {@link ProductType.ProductSizeType }
	 * 
	 */
	public ProductType.ProductSizeType createProductTypeProductSizeType() {
		return new ProductType.ProductSizeType();
	}

	/**
	 * Create an instance of {@link ProductType.PackContentsType }
	 * 
	 */
	public ProductType.PackContentsType createProductTypePackContentsType() {
		return new ProductType.PackContentsType();
	}

	/**
	 * Create an instance of {@link ProductType.ImageType }
	 * 
	 */
	public ProductType.ImageType createProductTypeImageType() {
		return new ProductType.ImageType();
	}

}
