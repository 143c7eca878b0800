package obvatia.dto.ors;

import java.io.Serializable;

public class DTOCleanroomBatchContent implements Serializable {
}
