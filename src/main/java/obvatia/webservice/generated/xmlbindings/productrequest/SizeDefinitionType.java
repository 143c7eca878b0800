/*
 * Binds one size definition: a required code and description, plus an optional size type, width
 * and length, two Boolean flags and two further codes. Each field maps to an element of the same
 * name in propOrder sequence. Each has a getter, a setter and a null check that reports whether it
 * was supplied.
 */
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SizeDefinitionType", propOrder = {
        "code",
        "description",
        "sizeTypeCode",
        "sizeTypeDescription",
        "width",
        "length",
        "usedForEmblem",
        "unfinishedLength",
        "unfinishedSizeCode",
        "legacyCode"
})
@SuppressWarnings("all")
public class SizeDefinitionType {
    // Code and Description are the only elements marked required; the other eight may be absent,
    // leaving their fields null.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "SizeTypeCode")
    protected String sizeTypeCode;
    @XmlElement(name = "SizeTypeDescription")
    protected String sizeTypeDescription;
    // Width and Length are kept as text, not numbers, so nothing here parses or range-checks them;
    // callers that need numbers must convert them.
    @XmlElement(name = "Width")
    protected String width;
    @XmlElement(name = "Length")
    protected String length;
    // Boxed Boolean rather than boolean, so a missing element stays null and stays distinct from
    // an explicit false.
    @XmlElement(name = "UsedForEmblem")
    protected Boolean usedForEmblem;
    @XmlElement(name = "UnfinishedLength")
    protected Boolean unfinishedLength;
    @XmlElement(name = "UnfinishedSizeCode")
    protected String unfinishedSizeCode;
    @XmlElement(name = "LegacyCode")
    protected String legacyCode;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public boolean isSetCode() {
        return (this.code != null);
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

    public String getSizeTypeCode() {
        return sizeTypeCode;
    }

    public void setSizeTypeCode(String value) {
        this.sizeTypeCode = value;
    }

    public boolean isSetSizeTypeCode() {
        return (this.sizeTypeCode != null);
    }

    public String getSizeTypeDescription() {
        return sizeTypeDescription;
    }

    public void setSizeTypeDescription(String value) {
        this.sizeTypeDescription = value;
    }

    public boolean isSetSizeTypeDescription() {
        return (this.sizeTypeDescription != null);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String value) {
        this.width = value;
    }

    public boolean isSetWidth() {
        return (this.width != null);
    }

    public String getLength() {
        return length;
    }

    public void setLength(String value) {
        this.length = value;
    }

    public boolean isSetLength() {
        return (this.length != null);
    }

    // Returns the boxed value, which can be null; unboxing it directly, as in if
    // (s.isUsedForEmblem()), throws NullPointerException when the element was absent.
    public Boolean isUsedForEmblem() {
        return usedForEmblem;
    }

    public void setUsedForEmblem(Boolean value) {
        this.usedForEmblem = value;
    }

    // Null check only: true for both Boolean.TRUE and Boolean.FALSE, and false when the element
    // was absent.
    public boolean isSetUsedForEmblem() {
        return (this.usedForEmblem != null);
    }

    // Same null caveat as isUsedForEmblem: unboxing a missing value throws NullPointerException.
    public Boolean isUnfinishedLength() {
        return unfinishedLength;
    }

    public void setUnfinishedLength(Boolean value) {
        this.unfinishedLength = value;
    }

    public boolean isSetUnfinishedLength() {
        return (this.unfinishedLength != null);
    }

    public String getUnfinishedSizeCode() {
        return unfinishedSizeCode;
    }

    public void setUnfinishedSizeCode(String value) {
        this.unfinishedSizeCode = value;
    }

    // Reports only whether a value was supplied; nothing checks that it matches any Code in the
    // same request.
    public boolean isSetUnfinishedSizeCode() {
        return (this.unfinishedSizeCode != null);
    }

    public String getLegacyCode() {
        return legacyCode;
    }

    public void setLegacyCode(String value) {
        this.legacyCode = value;
    }

    public boolean isSetLegacyCode() {
        return (this.legacyCode != null);
    }

}
