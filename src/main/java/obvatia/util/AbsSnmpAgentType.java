package obvatia.util;

public class AbsSnmpAgentType {
}
