/*
 * Binds the EmployeeFunctionListRequest root element, whose only content is an optional OnlyActive
 * flag that defaults to true.
 */
package obvatia.webservice.generated.xmlbindings.employeefunctionlistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// <xsd:complexType name="EmployeeFunctionListRequest">
//          <xsd:attribute name="OnlyActive" type="xsd:boolean" default="true"/>
// </xsd:complexType>
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "" )
@XmlRootElement( name = "EmployeeFunctionListRequest" )
public class EmployeeFunctionListRequest {
    
    /**
     * Boxed so that null can mean the attribute is absent, and an absent attribute is left out
     * when marshalled.
     */
    @XmlAttribute( name = "OnlyActive" )
    protected Boolean onlyActive;
    
    /**
     * Null yields true, so an absent flag and an explicit true read the same; isSetOnlyActive
     * tells them apart.
     */
    public boolean isOnlyActive() {
        if ( onlyActive == null ) {
            return true;
        } else {
            return onlyActive;
        }
    }
    
    public void setOnlyActive( boolean value ) {
        this.onlyActive = value;
    }
    
    public boolean isSetOnlyActive() {
        return ( this.onlyActive != null );
    }
    
    public void unsetOnlyActive() {
        this.onlyActive = null;
    }
    
}
