/*
 * Binds the DistrictRequest root element: a required Code attribute, an optional Description
 * attribute and an optional PlantDistrict child that names a plant code and an employee number.
 * The child is held in a JAXBElement wrapper built by the package ObjectFactory. Each optional
 * part is absent while its field is null. The isSet methods test presence with null checks, except
 * for the primitive employee number, which can never be null.
 */
package obvatia.webservice.generated.xmlbindings.districtrequest;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// <xsd:element name="PlantDistrict" minOccurs="0" maxOccurs="1">
//      <xsd:complexType>
//          <xsd:attribute name="PlantCode" type="xsd:string" use="required"/>
//          <xsd:attribute name="EmployeeNumber" type="xsd:long" use="required"/>
//      </xsd:complexType>
// </xsd:element>
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "plantDistrict"
} )
@XmlRootElement( name = "DistrictRequest" )
public class DistrictRequest {
    
    // Null leaves the PlantDistrict element out; build the wrapper with
    // ObjectFactory.createDistrictRequestPlantDistrict(value) so it carries the right element name
    // and scope.
    @XmlElementRef( name = "PlantDistrict", type = JAXBElement.class, required = false )
    protected JAXBElement<PlantDistrict> plantDistrict;
    @XmlAttribute( name = "Code", required = true )
    protected String code;
    @XmlAttribute( name = "Description" )
    protected String description;
    
    public JAXBElement<PlantDistrict> getPlantDistrict() {
        return plantDistrict;
    }
    
    public void setPlantDistrict( JAXBElement<PlantDistrict> value ) {
        this.plantDistrict = value;
    }
    
    // True for any non-null wrapper, even one whose value is nil.
    public boolean isSetPlantDistrict() {
        return ( this.plantDistrict != null );
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode( String value ) {
        this.code = value;
    }
    
    public boolean isSetCode() {
        return ( this.code != null );
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription( String value ) {
        this.description = value;
    }
    
    public boolean isSetDescription() {
        return ( this.description != null );
    }
    
    @XmlAccessorType( XmlAccessType.FIELD )
    @XmlType( name = "" )
    public static class PlantDistrict {
        
        @XmlAttribute( name = "PlantCode", required = true )
        protected String plantCode;
        /**
         * Primitive, so it reads 0 when it was never set or when the attribute is missing on
         * input.
         */
        @XmlAttribute( name = "EmployeeNumber", required = true )
        protected long employeeNumber;
        
        public String getPlantCode() {
            return plantCode;
        }
        
        public void setPlantCode( String value ) {
            this.plantCode = value;
        }
        
        public boolean isSetPlantCode() {
            return ( this.plantCode != null );
        }
        
        public long getEmployeeNumber() {
            return employeeNumber;
        }
        
        public void setEmployeeNumber( long value ) {
            this.employeeNumber = value;
        }
        
        /**
         * Returns true because a long always holds a value, so a value of 0 cannot be told apart
         * from an absent number.
         */
        public boolean isSetEmployeeNumber() {
            return true;
        }
        
    }
    
}
