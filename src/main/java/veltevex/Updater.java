package veltevex;

import veltevex.coms.PinpointConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the published conversions sheet (CSV) from the address in system property
 * conversions.url and makes it the conversions file.
 */
public class Updater {

	private File tempFile;

	/** Downloads the sheet into a temporary file; says whether it did. */
	public boolean getDataFromGoogleDoc() {
		try (InputStream in = URI.create(System.getProperty("conversions.url", "")).toURL().openStream()) {
			tempFile = File.createTempFile("conversions", ".csv");
			tempFile.deleteOnExit();
			Files.copy(in, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException | IllegalArgumentException ex) {
			System.err.println("Could not download the conversions: " + ex);
			return false;
		}
	}

	/**
	 * Copies the download over the conversions file and returns true; where that fails, the
	 * converter reads the download for this run, and false is returned.
	 */
	public boolean makeTempFilePermenant() {
		File conversionsFile = new File(PinpointConverter.CONVERSIONS_FILE_NAME);
		try {
			Files.copy(tempFile.toPath(), conversionsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			PinpointConverter.conversionsFile = conversionsFile;
			return true;
		} catch (IOException ex) {
			PinpointConverter.conversionsFile = tempFile;
			return false;
		}
	}
}
