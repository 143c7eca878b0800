package obvatia.dto.garment;

import java.io.Serializable;

public class DTOWearerEmployment implements Serializable {
}
