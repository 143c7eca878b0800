/*
 * Runs the parent initialisation after construction, then sets the inherited type field to 4; each
 * lookup creates a new instance.
 */
package obvatia.bl.garment;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GDUploaderInterfaceUnimatCheckin extends GDUploaderInterfaceUnimat {

	@PostConstruct
	@Override
	void init() {
		super.init();
		this.type = 4;
	}
}
