package obvatia.bl.billing;

import obvatia.bl.MethodObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The settlement of route controls and the processing of their soil counts.
 */
@Service
@Scope("prototype")
public class SettlementAndSoilCountProcessing implements MethodObject {
}
