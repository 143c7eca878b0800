package obvatia.util;

public class ABSFileUtils {
}
