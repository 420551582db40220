package veltevex.coms;

import veltevex.exceptions.IncompatibleConversionsException;
import veltevex.exceptions.NoConnectionException;
import veltevex.exceptions.NoDataException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.fazecast.jSerialComm.SerialPort;

/**
 * A connection to a PINpoint on a serial port (9600 8N1, one ASCII line a command and a reply
 * line). Each instance holds its port open until disconnect().
 */
public class pinpointInterface {

	private SerialPort port;
	private BufferedReader in;

	/**
	 * Opens the port named by system property pinpoint.port, or else each listed port in turn, and
	 * keeps the first whose device answers ID with PINPOINT.
	 */
	public pinpointInterface() throws NoConnectionException {
		String name = System.getProperty("pinpoint.port");
		SerialPort[] ports;
		try {
			ports = name == null ? SerialPort.getCommPorts() : new SerialPort[] { SerialPort.getCommPort(name) };
		} catch (RuntimeException ex) {
			throw new NoConnectionException(ex.getMessage());
		}
		for (SerialPort candidate : ports) {
			port = candidate;
			port.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 5000, 0);
			if (port.openPort()) {
				in = new BufferedReader(new InputStreamReader(port.getInputStream(), StandardCharsets.US_ASCII));
				try {
					if ("PINPOINT".equals(send("ID"))) {
						return;
					}
				} catch (UncheckedIOException ex) {
					// no answer: not a PINpoint
				}
				disconnect();
			}
		}
		throw new NoConnectionException("No PINpoint answered on " + (name == null ? "any port" : name));
	}

	/**
	 * Reads the stored records and converts them with the sensors set on the ports.
	 */
	public ArrayList<String[]> getData()
			throws NoDataException, FileNotFoundException, IncompatibleConversionsException {
		int[] sensors = new int[PinpointConverter.headerArray.length - 1];
		for (int i = 0; i < sensors.length; i++) {
			sensors[i] = getSetting(i + 1);
		}
		ArrayList<String> records = new ArrayList<String>();
		for (String line = send("DATA"); !line.equals("END"); line = readLine()) {
			records.add(line);
		}
		if (records.isEmpty()) {
			throw new NoDataException("The PINpoint holds no records");
		}
		return PinpointConverter.convert(records, sensors);
	}

	public void startRecordingData() {
		send("START");
	}

	/** Setting 0 is the sample interval in milliseconds, settings 1-4 the sensor ids on ports 1-4. */
	public int getSetting(int setting) {
		return Integer.parseInt(send("GET " + setting));
	}

	public boolean setSetting(int setting, int value) {
		return send("SET " + setting + " " + value).equals("OK");
	}

	/** Sets the device clock to this computer's clock. */
	public boolean setRealTimeClock() {
		return send("TIME " + System.currentTimeMillis()).equals("OK");
	}

	public void disconnect() {
		port.closePort();
	}

	private String send(String command) {
		byte[] bytes = (command + "\n").getBytes(StandardCharsets.US_ASCII);
		port.writeBytes(bytes, bytes.length);
		return readLine();
	}

	private String readLine() {
		try {
			String line = in.readLine();
			if (line == null) {
				throw new EOFException("The PINpoint closed the connection");
			}
			return line.trim();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
