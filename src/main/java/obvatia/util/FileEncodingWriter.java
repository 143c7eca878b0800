package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A writer of a text file in a given charset; without one, in the file encoding of the server
 * (the default charset of the JVM). Used for the logs of the processes and the export files.
 */
public class FileEncodingWriter extends FileWriter {

	public FileEncodingWriter(File file) throws IOException {
		this(file, false);
	}

	public FileEncodingWriter(String fileName) throws IOException {
		this(new File(fileName), false);
	}

	/** @param append true writes at the end of an existing file */
	public FileEncodingWriter(File file, boolean append) throws IOException {
		super(file, Charset.defaultCharset(), append);
	}

	public FileEncodingWriter(String fileName, boolean append) throws IOException {
		this(new File(fileName), append);
	}

	public FileEncodingWriter(File file, Charset charset) throws IOException {
		super(file, charset);
	}

	public FileEncodingWriter(String fileName, Charset charset) throws IOException {
		this(new File(fileName), charset);
	}
}
