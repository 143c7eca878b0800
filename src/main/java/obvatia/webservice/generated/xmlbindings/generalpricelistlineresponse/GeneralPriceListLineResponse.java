package obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element holds zero or more identifier entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "generalPriceListLineID"
})
@XmlRootElement(name = "GeneralPriceListLineResponse")
public class GeneralPriceListLineResponse {

    @XmlElement(name = "GeneralPriceListLineID")
    protected List<GeneralPriceListLineIDType> generalPriceListLineID;

    /**
     * Gets the value of the generalPriceListLineID property.
     *
     * @return The value of the generalPriceListLineID property.
     */
    public List<GeneralPriceListLineIDType> getGeneralPriceListLineID() {
        // Created lazily so callers can add to the returned live list.
        if (generalPriceListLineID == null) {
            generalPriceListLineID = new ArrayList<GeneralPriceListLineIDType>();
        }
        return this.generalPriceListLineID;
    }

    /**
     * Check if generalPriceListLineID is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetGeneralPriceListLineID() {
        // An empty list counts as unset, the same as null.
        return ((this.generalPriceListLineID != null)
                && (!this.generalPriceListLineID.isEmpty()));
    }

    /**
     * Unsets generalPriceListLineID.
     */
    public void unsetGeneralPriceListLineID() {
        // The next getter call yields a new empty list.
        this.generalPriceListLineID = null;
    }

}
