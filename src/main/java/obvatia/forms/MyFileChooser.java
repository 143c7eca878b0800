package obvatia.forms;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser of the database tools. With openDirectories set, approving a folder while files
 * can be chosen opens the folder instead of returning it, so that only files come back; where
 * only folders can be chosen, a folder is returned as usual.
 */
public class MyFileChooser extends JFileChooser {

	private final boolean openDirectories;

	public MyFileChooser(File currentDirectory, boolean openDirectories) {
		super(currentDirectory);
		this.openDirectories = openDirectories;
	}

	@Override
	public void approveSelection() {
		File selected = getSelectedFile();
		// A folder approved in a mode that allows files is entered; returning before super keeps
		// the dialog open.
		if (openDirectories && getFileSelectionMode() != DIRECTORIES_ONLY && selected != null && selected.isDirectory()) {
			setCurrentDirectory(selected);
			setSelectedFile(null);
			return;
		}
		super.approveSelection();
	}
}
