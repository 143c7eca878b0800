/*
 * Wraps a repeated list of SA rows, each with a long SRIDS attribute and the string attributes SRC
 * and ARCD. The list is created lazily: getSA builds an empty ArrayList on its first call and
 * returns the live list. There is no setter, so callers add rows through that list.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StockRoomAreasType", propOrder = {
    "sa"
})
public class StockRoomAreasType {

    @XmlElement(name = "SA")
    protected List<StockRoomAreasType.SA> sa;

    // Each call returns the same mutable list, and whatever it holds when marshalling happens is
    // what JAXB writes.
    public List<StockRoomAreasType.SA> getSA() {
        if (sa == null) {
            sa = new ArrayList<StockRoomAreasType.SA>();
        }
        return this.sa;
    }


    // This is false both when no list was ever created and when the list is empty, so an empty
    // list counts as not set.
    public boolean isSetSA() {
        return ((this.sa!= null)&&(!this.sa.isEmpty()));
    }


    // Dropping the list makes the next getSA call start a fresh empty one.
    public void unsetSA() {
        this.sa = null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SA {

        @XmlAttribute(name = "SRIDS", required = true)
        protected long srids;
        @XmlAttribute(name = "SRC", required = true)
        protected String src;
        @XmlAttribute(name = "ARCD", required = true)
        protected String arcd;


        public long getSRIDS() {
            return srids;
        }


        public void setSRIDS(long value) {
            this.srids = value;
        }


        public boolean isSetSRIDS() {
            return true;
        }


        public String getSRC() {
            return src;
        }


        public void setSRC(String value) {
            this.src = value;
        }


        public boolean isSetSRC() {
            return (this.src!= null);
        }


        public String getARCD() {
            return arcd;
        }


        public void setARCD(String value) {
            this.arcd = value;
        }


        public boolean isSetARCD() {
            return (this.arcd!= null);
        }

    }

}
