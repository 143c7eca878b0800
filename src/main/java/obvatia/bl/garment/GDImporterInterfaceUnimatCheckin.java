/*
 * Sets up the Unimat check-in importer, which reuses the parent Unimat import and only sets type
 * to 4 after the parent's init.
 */
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GDImporterInterfaceUnimatCheckin extends GDImporterInterfaceUnimat {
	
	
	@PostConstruct
	@Override
	void init() throws ServerArchipelException {
		super.init();

		type = 4;
	}
	
}
