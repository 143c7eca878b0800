/*
 * Binds a description paired with its language code. Both elements are marked required, and
 * LanguageCode is written first.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptionType", propOrder = {
        "languageCode",
        "description"
})
@SuppressWarnings("all")
public class DescriptionType {
    // Required only shapes the schema; without schema validation JAXB still accepts input that
    // lacks this element and leaves the field null.
    @XmlElement(name = "LanguageCode", required = true)
    protected String languageCode;
    @XmlElement(name = "Description", required = true)
    protected String description;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    // Null is the only unset state; an empty string counts as set.
    public boolean isSetLanguageCode() {
        return (this.languageCode != null);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return (this.description != null);
    }

}
