/*
 * Binds a country code paired with a tax group code, both required elements, written in that
 * order.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxGroupType", propOrder = {
        "countryCode",
        "taxGroupCode"
})
@SuppressWarnings("all")
public class TaxGroupType {
    // Stored as given; nothing checks the format or length of the country code.
    @XmlElement(name = "CountryCode", required = true)
    protected String countryCode;
    @XmlElement(name = "TaxGroupCode", required = true)
    protected String taxGroupCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    public boolean isSetCountryCode() {
        return (this.countryCode != null);
    }

    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    public void setTaxGroupCode(String value) {
        this.taxGroupCode = value;
    }

    // Null-only check; an empty code reads as set.
    public boolean isSetTaxGroupCode() {
        return (this.taxGroupCode != null);
    }

}
