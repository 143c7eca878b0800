/*
 * Root element ProductRequest, carrying three repeated sections written in fixed order: size
 * definitions, then finishing methods, then products. Each list is created on first access through
 * its getter and is handed out by reference, so callers fill the request by adding to those lists.
 * Unset drops a list back to null.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "sizeDefinition",
        "finishingMethod",
        "product"
})
@XmlRootElement(name = "ProductRequest")
@SuppressWarnings("all")
public class ProductRequest {
    @XmlElement(name = "SizeDefinition")
    protected List<SizeDefinitionType> sizeDefinition;
    @XmlElement(name = "FinishingMethod")
    protected List<FinishingMethodType> finishingMethod;
    @XmlElement(name = "Product")
    protected List<ProductType> product;

    // Returns the live list, never null; a new empty ArrayList is stored on the first call, and
    // later calls return that same object.
    public List<SizeDefinitionType> getSizeDefinition() {
        if (sizeDefinition == null) {
            sizeDefinition = new ArrayList<SizeDefinitionType>();
        }
        return this.sizeDefinition;
    }

    // True only for a non-null, non-empty list; calling the getter alone leaves this false.
    public boolean isSetSizeDefinition() {
        return ((this.sizeDefinition != null) && (!this.sizeDefinition.isEmpty()));
    }

    // Resets to null; a later getter call recreates an empty list.
    public void unsetSizeDefinition() {
        this.sizeDefinition = null;
    }

    public List<FinishingMethodType> getFinishingMethod() {
        if (finishingMethod == null) {
            finishingMethod = new ArrayList<FinishingMethodType>();
        }
        return this.finishingMethod;
    }

    public boolean isSetFinishingMethod() {
        return ((this.finishingMethod != null) && (!this.finishingMethod.isEmpty()));
    }

    public void unsetFinishingMethod() {
        this.finishingMethod = null;
    }

    // Same lazy pattern as the other two lists: for example, getProduct().add(p) on a fresh
    // request creates the list, and isSetProduct() then turns true.
    public List<ProductType> getProduct() {
        if (product == null) {
            product = new ArrayList<ProductType>();
        }
        return this.product;
    }

    public boolean isSetProduct() {
        return ((this.product != null) && (!this.product.isEmpty()));
    }

    public void unsetProduct() {
        this.product = null;
    }

}
