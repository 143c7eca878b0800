/*
 * Registers the districtresponse types with JAXB and creates empty DistrictResponse, DistrictType
 * and DistrictPlant instances; no element wrappers are needed because every field here binds
 * directly.
 */
package obvatia.webservice.generated.xmlbindings.districtresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    public DistrictType createDistrictType() {
        return new DistrictType();
    }
    
    public DistrictResponse createDistrictResponse() {
        return new DistrictResponse();
    }
    
    public DistrictType.DistrictPlant createDistrictTypeDistrictPlant() {
        return new DistrictType.DistrictPlant();
    }
    
}
