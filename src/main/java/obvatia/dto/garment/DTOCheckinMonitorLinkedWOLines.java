package obvatia.dto.garment;

import java.io.Serializable;

public class DTOCheckinMonitorLinkedWOLines implements Serializable {
}
