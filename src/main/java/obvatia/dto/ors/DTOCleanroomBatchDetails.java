package obvatia.dto.ors;

import java.io.Serializable;

public class DTOCleanroomBatchDetails implements Serializable {
}
