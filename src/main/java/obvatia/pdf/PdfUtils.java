package obvatia.pdf;

import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDF files of invoices and statements: merging several into one, laying a business unit's
 * template (letterhead) under every page, and reading a file whole.
 */
public final class PdfUtils {

	private PdfUtils() {
	}

	/**
	 * Writes the pages of the given PDF files, in list order, into one new PDF file.
	 */
	public static void mergePdfFiles(String targetFileName, List<String> fileNames) throws IOException {
		PDFMergerUtility merger = new PDFMergerUtility();
		for (String fileName : fileNames) {
			merger.addSource(new File(fileName));
		}
		merger.setDestinationFileName(targetFileName);
		// Temporary files keep memory low for statements with many invoice copies.
		merger.mergeDocuments(MemoryUsageSetting.setupTempFileOnly());
	}

	/**
	 * Lays the first page of the template under every page of the input document and writes the
	 * result to the output file, which may be the input file itself.
	 */
	public static void overlayPdfWholeDocument(String inputFileName, String templateFileName, String outputFileName) throws IOException {
		// The input is read into memory first, so that the output can replace it.
		byte[] input = Files.readAllBytes(new File(inputFileName).toPath());
		// Loading from the byte array means no file stays open while the document is saved, even
		// when the output path is the input path.
		try (PDDocument document = PDDocument.load(input);
				PDDocument template = PDDocument.load(new File(templateFileName));
				Overlay overlay = new Overlay()) {
			overlay.setInputPDF(document);
			overlay.setDefaultOverlayPDF(template);
			// BACKGROUND draws the template behind the page content, so the letterhead never
			// covers the text.
			overlay.setOverlayPosition(Overlay.Position.BACKGROUND);
			// An empty map assigns no page its own overlay file, so the default template's first
			// page goes under every page.
			overlay.overlay(new HashMap<Integer, String>());
			// The document is saved inside the try, before the template is closed, because the
			// overlaid pages draw on the template's content.
			document.save(outputFileName);
		}
	}

	public static byte[] getBytesFromFile(File file) throws ServerArchipelException {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// Only the IOException's message is passed on; the exception itself is not kept as a
			// cause.
			throw new ServerArchipelException("File " + file.getPath() + " cannot be read.", e.getMessage());
		}
	}
}
