package veltevex.coms;

import veltevex.exceptions.IncompatibleConversionsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * Turns the PINpoint's raw records into table rows through the conversions file, whose rows are
 * "id,name,scale,offset" under a header row; a value is raw x scale + offset.
 */
public class PinpointConverter {

	public static String[] headerArray = { "Time", "Port 1", "Port 2", "Port 3", "Port 4" };

	/** The conversions file's name in the working folder. */
	public static final String CONVERSIONS_FILE_NAME = "conversions.csv";

	/** The file read for conversions; a temporary download for this run when it could not be kept. */
	public static File conversionsFile = new File(CONVERSIONS_FILE_NAME);

	/**
	 * Reads the conversions file's rows, split into cells, without its header row.
	 */
	public static ArrayList<String[]> readConversions() throws FileNotFoundException {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Scanner in = new Scanner(conversionsFile);
		for (boolean header = true; in.hasNextLine(); header = false) {
			String line = in.nextLine().trim();
			if (!header && !line.isEmpty()) {
				rows.add(line.split(",", -1));
			}
		}
		in.close();
		return rows;
	}

	/**
	 * Converts records "epochMillis,raw1,raw2,raw3,raw4" taken with the given sensor id on each port
	 * (0 = none, left as an empty cell) into rows headed by headerArray.
	 */
	public static ArrayList<String[]> convert(List<String> records, int[] sensors)
			throws FileNotFoundException, IncompatibleConversionsException {
		ArrayList<String[]> conversions = readConversions();
		String[][] portConversions = new String[sensors.length][];
		for (int port = 0; port < sensors.length; port++) {
			for (String[] row : conversions) {
				if (sensors[port] != 0 && row[0].trim().equals(String.valueOf(sensors[port]))) {
					portConversions[port] = row;
				}
			}
			if (sensors[port] != 0 && portConversions[port] == null) {
				throw new IncompatibleConversionsException("No conversion for sensor " + sensors[port]);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		ArrayList<String[]> data = new ArrayList<String[]>();
		try {
			for (String record : records) {
				String[] raw = record.split(",");
				String[] row = new String[headerArray.length];
				if (raw.length != row.length) {
					throw new IncompatibleConversionsException("Record does not fit: " + record);
				}
				row[0] = format.format(new Date(Long.parseLong(raw[0].trim())));
				for (int port = 1; port < row.length; port++) {
					String[] conversion = portConversions[port - 1];
					row[port] = conversion == null ? "" : new BigDecimal(raw[port].trim())
							.multiply(new BigDecimal(conversion[2].trim()))
							.add(new BigDecimal(conversion[3].trim())).stripTrailingZeros().toPlainString();
				}
				data.add(row);
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
			throw new IncompatibleConversionsException("Conversions do not fit the records: " + ex);
		}
		return data;
	}
}
