/*
 * Binds one district: required Code, Description, UserName and TimeStamp attributes followed by
 * any number of DistrictPlant children, each naming a plant code, employee number, user name and
 * timestamp. The plant list is created lazily by its getter and released by unset, while the
 * scalar attributes use plain setters and null checks. Dates are held as XMLGregorianCalendar
 * values and written in the xsd:dateTime form.
 */
package obvatia.webservice.generated.xmlbindings.districtresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

// <xsd:complexType name="DistrictType">
//     <xsd:sequence>
//         <xsd:element name="DistrictPlant" nillable="true" minOccurs="0" maxOccurs="unbounded">
//             <xsd:complexType>
//                 <xsd:attribute name="PlantCode" type="xsd:string" use="required"/>
//                 <xsd:attribute name="EmployeeNumber" type="xsd:long" use="required"/>
//                 <xsd:attribute name="UserName" type="xsd:string" use="required"/>
//                 <xsd:attribute name="Timestamp" type="xsd:dateTime" use="required"/>
//             </xsd:complexType>
//         </xsd:element>
//     </xsd:sequence>
//     <xsd:attribute name="Code" type="xsd:string" use="required"/>
//     <xsd:attribute name="Description" type="xsd:string" use="required"/>
//     <xsd:attribute name="UserName" type="xsd:string" use="required"/>
//     <xsd:attribute name="TimeStamp" type="xsd:dateTime" use="required"/>
// </xsd:complexType>
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "DistrictType", propOrder = {
    "districtPlant"
} )
public class DistrictType {
    
    // No namespace is given, so under the package's qualified element form DistrictPlant elements
    // take the DistrictResponse namespace, unlike the unqualified DistrictList elements that hold
    // this type; null entries become nil elements.
    @XmlElement( name = "DistrictPlant", nillable = true )
    protected List<DistrictPlant> districtPlant;
    @XmlAttribute( name = "Code", required = true )
    protected String code;
    @XmlAttribute( name = "Description", required = true )
    protected String description;
    @XmlAttribute( name = "UserName", required = true )
    protected String userName;
    // Named TimeStamp with a capital S, while the nested DistrictPlant attribute is Timestamp; XML
    // attribute names are case sensitive, so the two must not be swapped.
    @XmlAttribute( name = "TimeStamp", required = true )
    @XmlSchemaType( name = "dateTime" )
    protected XMLGregorianCalendar timeStamp;
    
    // Creates the list on the first call and returns that same live list, so additions made
    // through it are marshalled.
    public List<DistrictPlant> getDistrictPlant() {
        if ( districtPlant == null ) {
            districtPlant = new ArrayList<DistrictPlant>();
        }
        return this.districtPlant;
    }
    
    // An empty list counts as not set, the same as null.
    public boolean isSetDistrictPlant() {
        return ( ( this.districtPlant != null ) && ( !this.districtPlant.isEmpty() ) );
    }
    
    // After this, the next getDistrictPlant call starts a new empty list.
    public void unsetDistrictPlant() {
        this.districtPlant = null;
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
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName( String value ) {
        this.userName = value;
    }
    
    public boolean isSetUserName() {
        return ( this.userName != null );
    }
    
    public XMLGregorianCalendar getTimeStamp() {
        return timeStamp;
    }
    
    // Stores the given calendar object itself, so later changes to it show up when this object is
    // marshalled.
    public void setTimeStamp( XMLGregorianCalendar value ) {
        this.timeStamp = value;
    }
    
    public boolean isSetTimeStamp() {
        return ( this.timeStamp != null );
    }
    
    // Anonymous type, so the schema gets no named type for it; instances come from
    // ObjectFactory.createDistrictTypeDistrictPlant or from a plain constructor.
    @XmlAccessorType( XmlAccessType.FIELD )
    @XmlType( name = "" )
    public static class DistrictPlant {
        
        @XmlAttribute( name = "PlantCode", required = true )
        protected String plantCode;
        /**
         * Primitive long, so it is 0 until it is set and whenever the attribute is missing on
         * input.
         */
        @XmlAttribute( name = "EmployeeNumber", required = true )
        protected long employeeNumber;
        @XmlAttribute( name = "UserName", required = true )
        protected String userName;
        @XmlAttribute( name = "Timestamp", required = true )
        @XmlSchemaType( name = "dateTime" )
        protected XMLGregorianCalendar timestamp;
        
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
         * Always true, as the primitive long field has no unset state; a value of 0 looks the same
         * as a missing one.
         */
        public boolean isSetEmployeeNumber() {
            return true;
        }
        
        public String getUserName() {
            return userName;
        }
        
        public void setUserName( String value ) {
            this.userName = value;
        }
        
        public boolean isSetUserName() {
            return ( this.userName != null );
        }
        
        public XMLGregorianCalendar getTimestamp() {
            return timestamp;
        }
        
        public void setTimestamp( XMLGregorianCalendar value ) {
            this.timestamp = value;
        }
        
        public boolean isSetTimestamp() {
            return ( this.timestamp != null );
        }
        
    }
    
}
