package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Correcto construcción de un elemento de equipo móvil utilizado para la funcionalidad
 *         del asistente de embalaje
 *       
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MobileDevice_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="RouteControl_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="PlantDepartment_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Action" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *         &lt;element name="ScannedNoteNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="PackingNote_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="Employee_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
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
                                  "mobileDeviceID",
                                  "routeControlID",
                                  "plantDepartmentID",
                                  "action",
                                  "scannedNoteNumber",
                                  "packingNoteID",
                                  "employeeID"
                                })
@XmlRootElement(name = "PackingAssistantPackingnoteRequest")
public class PackingAssistantPackingnoteRequest {

    // Element names here must match the schema exactly, including the underscore; the Java field
    // name is used only in propOrder above.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "RouteControl_ID")
    protected long routeControlID;
    @XmlElement(name = "PlantDepartment_ID")
    protected long plantDepartmentID;
    @XmlElement(name = "Action")
    protected short action;
    // Boxed Long is what lets this optional element be absent: null means the element is omitted
    // on output, which is different from a sent value of 0.
    @XmlElement(name = "ScannedNoteNumber")
    protected Long scannedNoteNumber;
    @XmlElement(name = "PackingNote_ID")
    protected Long packingNoteID;
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;

    /**
     * ID del elemento si existe, 0 si no existe. La creación de objetos se debe al principio
     * 
     */
    public long getMobileDeviceID() {
        // A primitive long cannot tell "not sent" from 0, so a missing element reads back as 0
        // here.
        return mobileDeviceID;
    }

    /**
     * ID del elemento si existe, 0 si no existe. La creación de objetos se debe al principio
     * 
     */
    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    /**
     * Check if MobileDevice_ID is set
     * 
     */
    public boolean isSetMobileDeviceID() {
        // Always true, because a primitive field has no unset state; this check cannot detect
        // whether the element was present in the input.
        return true;
    }

    /**
     * Control de rutas de ID
     * 
     */
    public long getRouteControlID() {
        return routeControlID;
    }

    /**
     * Control de rutas de ID
     * 
     */
    public void setRouteControlID(long value) {
        this.routeControlID = value;
    }

    /**
     * Check if RouteControl_ID is set
     * 
     */
    public boolean isSetRouteControlID() {
        // Always true for the same reason: routeControlID is a primitive long and is never null.
        return true;
    }

    /**
     * Departamento de ID
     * 
     */
    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    /**
     * Departamento de ID
     * 
     */
    public void setPlantDepartmentID(long value) {
        this.plantDepartmentID = value;
    }

    /**
     * Check if PlantDepartment_ID is set
     * 
     */
    public boolean isSetPlantDepartmentID() {
        // Always true; a PlantDepartment_ID of 0 is indistinguishable from one that was never set.
        return true;
    }

    /**
     * 1 = seleccionado, 2 = recogida, 3 = Cambio de ruta, 4 = Anular recogida
     * 
     */
    public short getAction() {
        // A short is read as-is; nothing in this class checks that the value is one of the codes
        // listed above.
        return action;
    }

    /**
     * 1 = seleccionado, 2 = recogida, 3 = Cambio de ruta, 4 = Anular recogida
     * 
     */
    public void setAction(short value) {
        this.action = value;
    }

    /**
     * Check if Action is set
     * 
     */
    public boolean isSetAction() {
        // Always true, since action is a primitive short; an unset action reads as 0, which is not
        // one of the listed codes.
        return true;
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public Long getScannedNoteNumber() {
        return scannedNoteNumber;
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public void setScannedNoteNumber(Long value) {
        this.scannedNoteNumber = value;
    }

    /**
     * Check if ScannedNoteNumber is set
     * 
     */
    public boolean isSetScannedNoteNumber() {
        // Only null counts as unset, so an explicit 0 is still reported as set and is written out.
        return (this.scannedNoteNumber!= null);
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public Long getPackingNoteID() {
        return packingNoteID;
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public void setPackingNoteID(Long value) {
        this.packingNoteID = value;
    }

    /**
     * Check if PackingNote_ID is set
     * 
     */
    public boolean isSetPackingNoteID() {
        // Same rule as ScannedNoteNumber: null means unset, while 0 means set.
        return (this.packingNoteID!= null);
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public Long getEmployeeID() {
        return employeeID;
    }

    /**
     * 0, ningún valor si está vacío
     * 
     */
    public void setEmployeeID(Long value) {
        this.employeeID = value;
    }

    /**
     * Check if Employee_ID is set
     * 
     */
    public boolean isSetEmployeeID() {
        // Null means unset; setting null removes the element from the output.
        return (this.employeeID!= null);
    }

}
