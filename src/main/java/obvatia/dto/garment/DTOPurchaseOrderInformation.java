package obvatia.dto.garment;

import java.io.Serializable;

public class DTOPurchaseOrderInformation implements Serializable {
}
