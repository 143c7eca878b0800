package obvatia.util;

public class SessionCache {
}
