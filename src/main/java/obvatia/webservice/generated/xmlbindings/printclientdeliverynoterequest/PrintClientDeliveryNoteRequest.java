/*
 * Root element of a request to print one client delivery note: two required positive-integer IDs,
 * an optional closing timestamp and an optional log level. JAXB binds the fields directly in the
 * listed order. Each isSet method is a null check, and an optional field left null is omitted when
 * marshalled.
 */
package obvatia.webservice.generated.xmlbindings.printclientdeliverynoterequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "clientDeliveryNoteID",
    "workstationID",
    "closingDate",
    "logLevel"
})
@XmlRootElement(name = "PrintClientDeliveryNoteRequest")
public class PrintClientDeliveryNoteRequest {

    // Declared as a schema positiveInteger, but the setter does no check, so 0, negative values or
    // null can still be stored here.
    @XmlElement(name = "ClientDeliveryNote_ID", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger clientDeliveryNoteID;
    @XmlElement(name = "Workstation_ID", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger workstationID;
    // Optional timestamp from the shared generic types; null when not given.
    @XmlElement(name = "ClosingDate")
    protected DateTimeStamp closingDate;
    // Boxed Short rather than short, so an absent log level stays null instead of defaulting to 0.
    @XmlElement(name = "LogLevel")
    protected Short logLevel;


    public BigInteger getClientDeliveryNoteID() {
        return clientDeliveryNoteID;
    }

    public void setClientDeliveryNoteID(BigInteger value) {
        this.clientDeliveryNoteID = value;
    }

    public boolean isSetClientDeliveryNoteID() {
        return (this.clientDeliveryNoteID!= null);
    }

    public BigInteger getWorkstationID() {
        return workstationID;
    }

    public void setWorkstationID(BigInteger value) {
        this.workstationID = value;
    }

    public boolean isSetWorkstationID() {
        return (this.workstationID!= null);
    }

    public DateTimeStamp getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(DateTimeStamp value) {
        this.closingDate = value;
    }

    public boolean isSetClosingDate() {
        return (this.closingDate!= null);
    }

    public Short getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Short value) {
        this.logLevel = value;
    }

    public boolean isSetLogLevel() {
        return (this.logLevel!= null);
    }

}
