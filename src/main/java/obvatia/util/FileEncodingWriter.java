package obvatia.util;

public class FileEncodingWriter {
}
