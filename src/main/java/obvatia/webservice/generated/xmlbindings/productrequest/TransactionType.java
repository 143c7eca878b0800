package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransactionType: what the request does with the item it is given on.
 * 
 * <p>The values are the transaction types of the web service header
 * (InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_*).
 * 
 */
@XmlType(name = "TransactionType")
@XmlEnum
public enum TransactionType {

    /**
     * The XML carries these strings, not the constant names. A constant can be renamed, but
     * changing a string changes what is read and written.
     */
    @XmlEnumValue("New")
    NEW,
    @XmlEnumValue("Update")
    UPDATE,
    @XmlEnumValue("CreateOrUpdate")
    CREATE_OR_UPDATE,
    @XmlEnumValue("Remove")
    REMOVE

}
