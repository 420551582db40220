// Stand-in for the PINpoint data logger, for trying and testing the program without the device.
// It speaks the device side of the serial protocol on stdin/stdout; socat puts it on a pseudo-terminal:
//   socat pty,raw,echo=0,link=$PWD/target/pinpoint EXEC:"java stubs/PinpointDevice.java [records.csv]"
// Records ("epochMillis,raw1,raw2,raw3,raw4") may be preloaded from the optional file. Its clock starts
// at 0, like an unset real-time clock, until TIME sets it; while recording it adds a record every
// sample interval (setting 0) with made-up readings.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PinpointDevice {

	static int[] settings = {1000, 1, 2, 0, 0};
	static List<String> records = new ArrayList<>();
	static long clockOffset = -System.currentTimeMillis();
	static long nextRecord = -1;
	static Random random = new Random();

	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			records.addAll(Files.readAllLines(Path.of(args[0])));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" ");
			record();
			switch (words[0]) {
			case "ID" -> System.out.println("PINPOINT");
			case "DATA" -> {
				records.forEach(System.out::println);
				System.out.println("END");
			}
			case "START" -> {
				nextRecord = now();
				record();
				System.out.println("OK");
			}
			case "GET" -> System.out.println(settings[Integer.parseInt(words[1])]);
			case "SET" -> {
				settings[Integer.parseInt(words[1])] = Integer.parseInt(words[2]);
				System.out.println("OK");
			}
			case "TIME" -> {
				long shift = Long.parseLong(words[1]) - now();
				clockOffset += shift;
				nextRecord += nextRecord < 0 ? 0 : shift;
				System.out.println("OK");
			}
			default -> System.out.println("ERROR");
			}
			System.out.flush();
		}
	}

	static long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Adds the records that fell due since the last command while recording. */
	static void record() {
		while (nextRecord >= 0 && nextRecord <= now()) {
			StringBuilder row = new StringBuilder().append(nextRecord);
			for (int port = 1; port <= 4; port++) {
				row.append(',').append(settings[port] == 0 ? 0 : random.nextInt(1024));
			}
			records.add(row.toString());
			nextRecord += Math.max(1, settings[0]);
		}
	}
}
