/*
 * Binds the DistrictResponse root element as a sequence of DistrictList entries, each a
 * DistrictType. The list is created on first read and dropped by unset.
 */
package obvatia.webservice.generated.xmlbindings.districtresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// <xsd:complexType name="DistrictResponse">
//     <xsd:sequence>
//         <xsd:element name="DistrictList" type="DistrictType" nillable="true" minOccurs="0" maxOccurs="unbounded"/>
//     </xsd:sequence>
// </xsd:complexType>
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "districtList"
} )
@XmlRootElement( name = "DistrictResponse" )
public class DistrictResponse {
    
    // Namespace "" overrides the package's qualified default, so DistrictList elements are
    // unqualified; a null entry is written as a nil element.
    @XmlElement( name = "DistrictList", namespace = "", nillable = true )
    protected List<DistrictType> districtList;
    
    // Returns the live list, so callers add entries through it; there is no setter.
    public List<DistrictType> getDistrictList() {
        if ( districtList == null) {
            districtList = new ArrayList<DistrictType>();
        }
        return this.districtList;
    }
    
    public boolean isSetDistrictList() {
        return ( ( this.districtList != null ) && ( !this.districtList.isEmpty() ) );
    }
    
    public void unsetDistrictList() {
        this.districtList = null;
    }
    
}
