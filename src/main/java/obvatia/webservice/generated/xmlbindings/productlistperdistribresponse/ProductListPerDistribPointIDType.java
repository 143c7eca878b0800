/*
 * Binds one entry of the response: a numeric ID paired with a ProductListPerDistribType value
 * taken from the request bindings package. JAXB reads and writes the two fields directly, always
 * in the order ID then point, and each field has a getter, a setter and an isSet check.
 */
package obvatia.webservice.generated.xmlbindings.productlistperdistribresponse;

import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ProductListPerDistribType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductListPerDistribPointIDType", propOrder = {
        "productListPerDistribPointID",
        "productListPerDistribPoint"
})
@SuppressWarnings("all")
public class ProductListPerDistribPointIDType {
    // This element names its namespace explicitly. The package XmlSchema leaves elementFormDefault
    // unset, so ProductListPerDistribPoint below is written without a namespace, while this ID
    // element is qualified.
    @XmlElement(name = "ProductListPerDistribPoint_ID", namespace = "http://obvatia/webservice/generated/xmlbindings/ProductListPerDistribResponse")
    protected long productListPerDistribPointID;
    @XmlElement(name = "ProductListPerDistribPoint")
    protected ProductListPerDistribType productListPerDistribPoint;

    public long getProductListPerDistribPointID() {
        return productListPerDistribPointID;
    }

    public void setProductListPerDistribPointID(long value) {
        this.productListPerDistribPointID = value;
    }

    // Always true: a primitive long can't be null, so an ID that was never set reads as 0 and is
    // still written out.
    public boolean isSetProductListPerDistribPointID() {
        return true;
    }

    public ProductListPerDistribType getProductListPerDistribPoint() {
        return productListPerDistribPoint;
    }

    public void setProductListPerDistribPoint(ProductListPerDistribType value) {
        this.productListPerDistribPoint = value;
    }

    // False until a point is set, or after it is set to null; JAXB then leaves the element out.
    public boolean isSetProductListPerDistribPoint() {
        return (this.productListPerDistribPoint != null);
    }

}
