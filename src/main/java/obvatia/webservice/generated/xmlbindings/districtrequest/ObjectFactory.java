/*
 * Registers the districtrequest types with JAXB and builds them: plain constructors for
 * DistrictRequest and its nested PlantDistrict, plus a wrapper factory that the PlantDistrict
 * element reference resolves to.
 */
package obvatia.webservice.generated.xmlbindings.districtrequest;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    
    /**
     * Empty namespace URI, so the PlantDistrict element stays unqualified instead of taking the
     * package schema namespace.
     */
    private final static QName _DistrictRequestPlantDistrict_QNAME = new QName( "", "PlantDistrict" );
    
    public DistrictRequest createDistrictRequest() {
        return new DistrictRequest();
    }
    
    public DistrictRequest.PlantDistrict createDistrictRequestPlantDistrict() {
        return new DistrictRequest.PlantDistrict();
    }
    
    @XmlElementDecl( namespace = "", name = "PlantDistrict", scope = DistrictRequest.class )
    public JAXBElement<DistrictRequest.PlantDistrict> createDistrictRequestPlantDistrict( DistrictRequest.PlantDistrict value ) {
        return new JAXBElement<DistrictRequest.PlantDistrict>( _DistrictRequestPlantDistrict_QNAME, DistrictRequest.PlantDistrict.class, DistrictRequest.class, value );
    }
    
}
