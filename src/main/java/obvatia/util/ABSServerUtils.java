package obvatia.util;

public class ABSServerUtils {
}
