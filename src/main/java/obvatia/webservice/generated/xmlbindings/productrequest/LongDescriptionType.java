/*
 * Same shape as DescriptionType but for long text: a language code and a LongDescription element,
 * both required, written in that order.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LongDescriptionType", propOrder = {
        "languageCode",
        "longDescription"
})
@SuppressWarnings("all")
public class LongDescriptionType {
    // Null until set or unmarshalled; marking it required does not make JAXB reject input that
    // lacks it unless a schema is attached for validation.
    @XmlElement(name = "LanguageCode", required = true)
    protected String languageCode;
    @XmlElement(name = "LongDescription", required = true)
    protected String longDescription;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public boolean isSetLanguageCode() {
        return (this.languageCode != null);
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String value) {
        this.longDescription = value;
    }

    // Checks only for null, so a blank long description still counts as present.
    public boolean isSetLongDescription() {
        return (this.longDescription != null);
    }

}
