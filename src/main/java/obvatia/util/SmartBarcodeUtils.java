package obvatia.util;

public class SmartBarcodeUtils {
}
