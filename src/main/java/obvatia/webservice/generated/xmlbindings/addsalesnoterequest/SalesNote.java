/*
 * Holds one sales-note request as a JAXB-bound bean. The binder reads and writes its fields
 * directly, while callers fill it through the setters and through the live list returned by
 * getSalesNoteLines. Each scalar field has a getter, a setter and an isSet check. For object
 * fields, isSet means non-null; for the three primitive long fields it is fixed to true. Each line
 * item is a SalesNoteLine held in that list, which is created on first access and can be reset to
 * null with unsetSalesNoteLines.
 */
package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB binds the annotated fields themselves, so the getters and setters are
 * not on the marshalling path and any logic added to them would be bypassed. The propOrder list
 * fixes the element sequence in the XML, and any new bound field has to be listed there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SalesNote", propOrder = {
  "customerNumber",
  "stockroomCode",
  "departmentNumber",
  "consumptionPointNumber",
  "creationBusinessUnitCode",
  "routeNumber",
  "reasonCode",
  "salesEmployee1",
  "referenceNumber",
  "orderDate",
  "requestedDeliveryDate",
  "priorityCode",
  "deliverFrom",
  "directInvoice",
  "allowPhasedDelivery",
  "remark",
  "salesNoteLines"
})
public class SalesNote {

    // A primitive long defaults to 0 and is always written, so a note never omits CustomerNumber
    // and a value that was never set goes out as 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // required only marks the element as mandatory in the schema view; setStockroomCode still
    // accepts null, and a null field is left out of the XML.
    @XmlElement(name = "StockroomCode", required = true)
    protected String stockroomCode;
    @XmlElement(name = "DepartmentNumber")
    protected long departmentNumber;
    @XmlElement(name = "ConsumptionPointNumber")
    protected long consumptionPointNumber;
    @XmlElement(name = "CreationBusinessUnitCode", required = true)
    protected String creationBusinessUnitCode;
    // Wrapper Long rather than long, so null can stand for absence and the element is then
    // omitted.
    @XmlElement(name = "RouteNumber")
    protected Long routeNumber;
    @XmlElement(name = "ReasonCode", required = true)
    protected String reasonCode;
    @XmlElement(name = "SalesEmployee1")
    protected Long salesEmployee1;
    @XmlElement(name = "ReferenceNumber")
    protected String referenceNumber;
    @XmlElement(name = "OrderDate", required = true)
    protected DateTimeStamp orderDate;
    @XmlElement(name = "RequestedDeliveryDate", required = true)
    protected DateTimeStamp requestedDeliveryDate;
    @XmlElement(name = "PriorityCode")
    protected String priorityCode;
    // DeliverFrom is an unbounded BigInteger, so an integer of any length round-trips without
    // overflow.
    @XmlElement(name = "DeliverFrom")
    protected BigInteger deliverFrom;
    @XmlElement(name = "DirectInvoice")
    protected String directInvoice;
    @XmlElement(name = "AllowPhasedDelivery")
    protected String allowPhasedDelivery;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "SalesNoteLines", required = true)
    protected List<SalesNoteLine> salesNoteLines;

    public long getCustomerNumber() {
        return customerNumber;
    }


    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // Hard-wired to true because a primitive field has no null state, so 0 and a value never set
    // cannot be told apart.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public String getStockroomCode() {
        return stockroomCode;
    }


    public void setStockroomCode(String value) {
        this.stockroomCode = value;
    }

    public boolean isSetStockroomCode() {
        return (this.stockroomCode != null);
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    public boolean isSetDepartmentNumber() {
        return true;
    }

    public long getConsumptionPointNumber() {
        return consumptionPointNumber;
    }

    public void setConsumptionPointNumber(long value) {
        this.consumptionPointNumber = value;
    }

    public boolean isSetConsumptionPointNumber() {
        return true;
    }

    public String getCreationBusinessUnitCode() {
        return creationBusinessUnitCode;
    }

    public void setCreationBusinessUnitCode(String value) {
        this.creationBusinessUnitCode = value;
    }

    public boolean isSetCreationBusinessUnitCode() {
        return (this.creationBusinessUnitCode != null);
    }

    public Long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(Long value) {
        this.routeNumber = value;
    }

    public boolean isSetRouteNumber() {
        return (this.routeNumber != null);
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String value) {
        this.reasonCode = value;
    }

    public boolean isSetReasonCode() {
        return (this.reasonCode != null);
    }

    public Long getSalesEmployee1() {
        return salesEmployee1;
    }

    public void setSalesEmployee1(Long value) {
        this.salesEmployee1 = value;
    }

    public boolean isSetSalesEmployee1() {
        return (this.salesEmployee1 != null);
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String value) {
        this.referenceNumber = value;
    }

    public boolean isSetReferenceNumber() {
        return (this.referenceNumber != null);
    }

    public DateTimeStamp getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(DateTimeStamp value) {
        this.orderDate = value;
    }

    public boolean isSetOrderDate() {
        return (this.orderDate != null);
    }

    public DateTimeStamp getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(DateTimeStamp value) {
        this.requestedDeliveryDate = value;
    }

    public boolean isSetRequestedDeliveryDate() {
        return (this.requestedDeliveryDate != null);
    }

    public String getPriorityCode() {
        return priorityCode;
    }

    public void setPriorityCode(String value) {
        this.priorityCode = value;
    }

    public boolean isSetPriorityCode() {
        return (this.priorityCode != null);
    }

    public BigInteger getDeliverFrom() {
        return deliverFrom;
    }

    public void setDeliverFrom(BigInteger value) {
        this.deliverFrom = value;
    }

    public boolean isSetDeliverFrom() {
        return (this.deliverFrom != null);
    }

    public String getDirectInvoice() {
        return directInvoice;
    }

    public void setDirectInvoice(String value) {
        this.directInvoice = value;
    }

    public boolean isSetDirectInvoice() {
        return (this.directInvoice != null);
    }

    public String getAllowPhasedDelivery() {
        return allowPhasedDelivery;
    }

    public void setAllowPhasedDelivery(String value) {
        this.allowPhasedDelivery = value;
    }

    public boolean isSetAllowPhasedDelivery() {
        return (this.allowPhasedDelivery != null);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetRemark() {
        return (this.remark != null);
    }

    // No setter exists for the list, so callers add lines to the returned live list. It is created
    // empty on the first call, so this never returns null; for example, after unsetSalesNoteLines
    // a get yields a fresh empty list.
    public List<SalesNoteLine> getSalesNoteLines() {
        if (salesNoteLines == null) {
            salesNoteLines = new ArrayList<SalesNoteLine>();
        }
        return this.salesNoteLines;
    }

    // False both when the list was never created and when it is empty, so an empty list counts as
    // unset.
    public boolean isSetSalesNoteLines() {
        return ((this.salesNoteLines != null) && (!this.salesNoteLines.isEmpty()));
    }

    // Dropping to null rather than clearing means lists returned earlier by the getter keep their
    // contents but are no longer attached to this note.
    public void unsetSalesNoteLines() {
        this.salesNoteLines = null;
    }

}
