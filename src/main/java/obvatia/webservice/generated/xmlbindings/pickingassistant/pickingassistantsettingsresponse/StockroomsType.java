/*
 * Wraps a repeated list of Stock rows, each carrying a long SRIDS, the strings SRC and PDD, and a
 * short PLPA as attributes. The list is lazy: getStock creates an empty ArrayList on first use and
 * hands back the live list. Callers fill that list directly because there is no setter, and
 * unsetStock discards it.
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
@XmlType(name = "StockroomsType", propOrder = {
    "stock"
})
public class StockroomsType {

    @XmlElement(name = "Stock")
    protected List<StockroomsType.Stock> stock;

    // Repeated calls return the same list object until unsetStock clears it.
    public List<StockroomsType.Stock> getStock() {
        if (stock == null) {
            stock = new ArrayList<StockroomsType.Stock>();
        }
        return this.stock;
    }


    // This returns false for a null list and for an empty one alike, for example after getStock
    // was called but no rows were added.
    public boolean isSetStock() {
        return ((this.stock!= null)&&(!this.stock.isEmpty()));
    }


    public void unsetStock() {
        this.stock = null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Stock {

        @XmlAttribute(name = "SRIDS", required = true)
        protected long srids;
        @XmlAttribute(name = "SRC", required = true)
        protected String src;
        @XmlAttribute(name = "PDD", required = true)
        protected String pdd;
        /**
         * PLPA's absence cannot be detected: isSetPLPA, like isSetSRIDS, always returns true, and
         * a missing attribute reads as 0.
         */
        @XmlAttribute(name = "PLPA", required = true)
        protected short plpa;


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


        public String getPDD() {
            return pdd;
        }


        public void setPDD(String value) {
            this.pdd = value;
        }


        public boolean isSetPDD() {
            return (this.pdd!= null);
        }


        public short getPLPA() {
            return plpa;
        }


        public void setPLPA(short value) {
            this.plpa = value;
        }


        public boolean isSetPLPA() {
            return true;
        }

    }

}
