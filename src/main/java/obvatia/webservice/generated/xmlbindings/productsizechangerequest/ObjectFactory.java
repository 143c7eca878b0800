package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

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
	 * obvatia.webservice.generated.xmlbindings.productsizechangerequest
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ProductSizeChangeRequest}
	 * 
	 */
	public ProductSizeChangeRequest createProductSizeChangeRequest() {
		// This is the only root element type in the package, being the one class here that carries
		// @XmlRootElement.
		return new ProductSizeChangeRequest();
	}

	/**
	 * Create an instance of {@link WearerEmployment }
	 * 
	 */
	public WearerEmployment createWearerEmployment() {
		return new WearerEmployment();
	}

	/**
	 * Create an instance of {@link Modification }
	 * 
	 */
	public Modification createModification() {
		// Modification is used only as a list item inside ProductSizeChange.
		return new Modification();
	}

	/**
	 * Create an instance of {@link ProductSizeChange }
	 * 
	 */
	public ProductSizeChange createProductSizeChange() {
		return new ProductSizeChange();
	}

}
