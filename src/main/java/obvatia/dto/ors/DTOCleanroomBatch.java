package obvatia.dto.ors;

import java.io.Serializable;

public class DTOCleanroomBatch implements Serializable {
}
