package obvatia.webservice.generated.xmlbindings.printreportrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 

<p>Java class for anonymous complex type.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReportRun_ID" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="ReportName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Operation" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="LanguageCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PrinterName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PDFExportPath" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

    "reportRunID",

    "reportName",

    "operation",

    "languageCode",

    "printerName",

    "pdfExportPath"

})

@XmlRootElement(name = "PrintReportRequest")

public class PrintReportRequest {

    

    // Field order on the wire comes from propOrder, not from field order, so a new field must be
    // added there too or JAXB rejects the class.
    @XmlElement(name = "ReportRun_ID", required = true)

    @XmlSchemaType(name = "unsignedLong")

    protected BigInteger reportRunID;

    

    // required = true shapes the schema and generated output only; marshalling a null here just
    // leaves the element out.
    @XmlElement(name = "ReportName", required = true)

    protected String reportName;

    

    // BigInteger holds the full unsignedLong range, which a Java long cannot, since values above
    // 9223372036854775807 would overflow.
    @XmlElement(name = "Operation", required = true)

    @XmlSchemaType(name = "unsignedLong")

    protected BigInteger operation;

    

    @XmlElement(name = "LanguageCode", required = true)

    protected String languageCode;

    

    // Optional in the schema, so null here means the element is absent and isSetPrinterName
    // returns false.
    @XmlElement(name = "PrinterName")

    protected String printerName;

    

    // Optional like PrinterName; the getter and setter spell it PDFExportPath while the field is
    // pdfExportPath.
    @XmlElement(name = "PDFExportPath")

    protected String pdfExportPath;


    /**

     * Gets the value of the reportRunID property.

     * 

     * @return

     *     possible object is

     *     {@link BigInteger }

     *     

     */

    public BigInteger getReportRunID() {

        // Returns null when ReportRun_ID was never set or was absent from the parsed XML.
        return reportRunID;

    }


    /**

     * Sets the value of the reportRunID property.

     * 

     * @param value

     *     allowed object is

     *     {@link BigInteger }

     *     

     */

    public void setReportRunID(BigInteger value) {

        this.reportRunID = value;

    }


    /**

     * Gets the value of the reportName property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getReportName() {

        return reportName;

    }


    /**

     * Sets the value of the reportName property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setReportName(String value) {

        this.reportName = value;

    }


    /**

     * Gets the value of the operation property.

     * 

     * @return

     *     possible object is

     *     {@link BigInteger }

     *     

     */

    public BigInteger getOperation() {

        return operation;

    }


    /**

     * Sets the value of the operation property.

     * 

     * @param value

     *     allowed object is

     *     {@link BigInteger }

     *     

     */

    public void setOperation(BigInteger value) {

        this.operation = value;

    }


    /**

     * Gets the value of the languageCode property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getLanguageCode() {

        return languageCode;

    }


    /**

     * Sets the value of the languageCode property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setLanguageCode(String value) {

        this.languageCode = value;

    }


    /**

     * Gets the value of the printerName property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getPrinterName() {

        return printerName;

    }


    /**

     * Sets the value of the printerName property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setPrinterName(String value) {

        this.printerName = value;

    }


    /**

     * Gets the value of the pdfExportPath property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getPDFExportPath() {

        return pdfExportPath;

    }


    /**

     * Sets the value of the pdfExportPath property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setPDFExportPath(String value) {

        this.pdfExportPath = value;

    }


    /**

     * Checks whether the reportRunID property is set.

     * 

     */

    public boolean isSetReportRunID() {

        // Set means non-null only; an empty string still counts as set for the string fields.
        return (this.reportRunID!= null);

    }


    /**

     * Checks whether the reportName property is set.

     * 

     */

    public boolean isSetReportName() {

        return (this.reportName!= null);

    }


    /**

     * Checks whether the operation property is set.

     * 

     */

    public boolean isSetOperation() {

        return (this.operation!= null);

    }


    /**

     * Checks whether the languageCode property is set.

     * 

     */

    public boolean isSetLanguageCode() {

        return (this.languageCode!= null);

    }


    /**

     * Checks whether the printerName property is set.

     * 

     */

    public boolean isSetPrinterName() {

        return (this.printerName!= null);

    }


    /**

     * Checks whether the pdfExportPath property is set.

     * 

     */

    public boolean isSetPDFExportPath() {

        return (this.pdfExportPath!= null);

    }


}
