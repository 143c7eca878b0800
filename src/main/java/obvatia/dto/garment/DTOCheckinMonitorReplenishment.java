package obvatia.dto.garment;

import java.io.Serializable;

public class DTOCheckinMonitorReplenishment implements Serializable {
}
