package obvatia.util;

public class SingletonException extends Exception {
	public SingletonException(String m){super(m);}
}
