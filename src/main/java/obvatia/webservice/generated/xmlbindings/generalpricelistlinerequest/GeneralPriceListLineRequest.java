package obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element wraps a sequence of price list lines; propOrder fixes the element order on
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "generalPriceListLine"
})
@XmlRootElement(name = "GeneralPriceListLineRequest")
public class GeneralPriceListLineRequest {

    @XmlElement(name = "GeneralPriceListLine", required = true)
    protected List<GeneralPriceListLineType> generalPriceListLine;

    /**
     * Gets the value of the generalPriceListLine property.
     *
     * @return The value of the generalPriceListLine property.
     */
    public List<GeneralPriceListLineType> getGeneralPriceListLine() {
        // Created lazily so callers can add to the returned live list; the list is never replaced
        // once handed out, except by unset.
        if (generalPriceListLine == null) {
            generalPriceListLine = new ArrayList<GeneralPriceListLineType>();
        }
        return this.generalPriceListLine;
    }

    /**
     * Check if generalPriceListLine is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetGeneralPriceListLine() {
        // An empty list counts as unset, the same as null.
        return ((this.generalPriceListLine != null) 
            && (!this.generalPriceListLine.isEmpty()));
    }

    /** Unsets generalPriceListLine. */
    public void unsetGeneralPriceListLine() {
        // The next call to the getter returns a fresh empty list, not null.
        this.generalPriceListLine = null;
    }

}
