/*
 * Root element ProductListPerDistribResponse, holding a repeated list of ID-and-point entries that
 * JAXB fills when unmarshalling and walks when marshalling.
 */
package obvatia.webservice.generated.xmlbindings.productlistperdistribresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "productListPerDistribPoint"
})
@XmlRootElement(name = "ProductListPerDistribResponse")
@SuppressWarnings("all")
public class ProductListPerDistribResponse {
    @XmlElement(name = "ProductListPerDistribPoint")
    protected List<ProductListPerDistribPointIDType> productListPerDistribPoint;

    // Creates the list lazily and returns the live instance, so callers add entries through it;
    // there is no setter.
    public List<ProductListPerDistribPointIDType> getProductListPerDistribPoint() {
        if (productListPerDistribPoint == null) {
            productListPerDistribPoint = new ArrayList<>();
        }
        return this.productListPerDistribPoint;
    }

    // An empty list counts as unset, the same as null.
    public boolean isSetProductListPerDistribPoint() {
        return ((this.productListPerDistribPoint != null) && (!this.productListPerDistribPoint.isEmpty()));
    }

    // Drops the list; the next getter call starts a fresh empty one.
    public void unsetProductListPerDistribPoint() {
        this.productListPerDistribPoint = null;
    }

}
