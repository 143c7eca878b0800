package obvatia.dto.multiread;

import java.io.Serializable;

/**
 * The details of a variable service shortcut button of the multi-read scanning
 * (IPDDistributionPoint.getVSButtonsInfo, determineLabelInfoOptions).
 */
public class VariableServiceShortcutDetails implements Serializable {
	private static final long serialVersionUID = 1L;
}
