package obvatia.util;

public class ABSNumberUtils {
}
