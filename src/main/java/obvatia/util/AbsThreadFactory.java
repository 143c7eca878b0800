package obvatia.util;

public class AbsThreadFactory {
}
