package veltevex;

import veltevex.coms.PinpointConverter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Saves rows to a CSV file that the user picks, headed by PinpointConverter.headerArray.
 */
public class FileSaver {

	private final JFrame frame;

	public FileSaver(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Asks for a file and writes the rows to it; without millis the time cell loses its ":SSS".
	 * Returns false only when the file could not be written; a cancelled dialog is no failure.
	 */
	public boolean saveFile(ArrayList<String[]> rows, boolean millis) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return true;
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(chooser.getSelectedFile()))) {
			out.println(String.join(",", PinpointConverter.headerArray));
			for (String[] row : rows) {
				String[] cells = row.clone();
				if (!millis) {
					cells[0] = cells[0].replaceFirst(":\\d{3}$", "");
				}
				out.println(String.join(",", cells));
			}
			return !out.checkError();
		} catch (IOException ex) {
			return false;
		}
	}
}
