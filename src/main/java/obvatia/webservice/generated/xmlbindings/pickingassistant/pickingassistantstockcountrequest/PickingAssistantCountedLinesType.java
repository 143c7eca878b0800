/*
 * Wraps the repeated CountedLine elements of a stock-count request in one container. Each line
 * gives a stockroom location, a stock reservation per grade and a counted quantity as XML
 * attributes. The outer class only manages the list, while the static nested CountedLine holds the
 * values. JAXB binds the fields directly.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantCountedLinesType", propOrder = { "countedLine" })
public class PickingAssistantCountedLinesType {

    @XmlElement(name = "CountedLine")
    protected List<CountedLine> countedLine;

    // Creates the list lazily and returns the live list, so lines are added through it.
    // isSetCountedLine stays false while the list is null or empty, and unsetCountedLine drops the
    // list so the next call starts a new, empty one.
    public List<CountedLine> getCountedLine() {
        if (countedLine == null) {
            countedLine = new ArrayList<CountedLine>();
        }
        return this.countedLine;
    }

    public boolean isSetCountedLine() {
        return ((this.countedLine!= null)&&(!this.countedLine.isEmpty()));
    }

    public void unsetCountedLine() {
        this.countedLine = null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CountedLine {

        /**
         * Both ids are required attributes held as primitive longs, so their isSet methods always
         * return true and a missing value reads as 0.
         */
        @XmlAttribute(name = "StockroomLocation_ID", required = true)
        protected long stockroomLocationID;
        @XmlAttribute(name = "StockReservationPerGrade_ID", required = true)
        protected long stockReservationPerGradeID;
        /**
         * Kept as a BigInteger to match the unbounded nonNegativeInteger schema type. Unlike the
         * long attributes it can be null, and isSetQtyCounted reports that case.
         */
        @XmlAttribute(name = "QtyCounted", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger qtyCounted;

        public long getStockroomLocationID() {
            return stockroomLocationID;
        }

        public void setStockroomLocationID(long value) {
            this.stockroomLocationID = value;
        }

        public boolean isSetStockroomLocationID() {
            return true;
        }

        public long getStockReservationPerGradeID() {
            return stockReservationPerGradeID;
        }

        public void setStockReservationPerGradeID(long value) {
            this.stockReservationPerGradeID = value;
        }

        public boolean isSetStockReservationPerGradeID() {
            return true;
        }

        public BigInteger getQtyCounted() {
            return qtyCounted;
        }

        public void setQtyCounted(BigInteger value) {
            this.qtyCounted = value;
        }

        public boolean isSetQtyCounted() {
            return (this.qtyCounted!= null);
        }
    }
}
