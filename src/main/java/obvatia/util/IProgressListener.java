package obvatia.util;

public interface IProgressListener {
}
