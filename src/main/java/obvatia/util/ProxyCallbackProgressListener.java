package obvatia.util;

public class ProxyCallbackProgressListener {
}
