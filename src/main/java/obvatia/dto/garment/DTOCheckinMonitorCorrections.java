package obvatia.dto.garment;

import java.io.Serializable;

public class DTOCheckinMonitorCorrections implements Serializable {
}
