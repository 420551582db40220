/*
 * Drives the running main window end to end: each test starts stubs/PinpointDevice.java behind
 * socat, points pinpoint.port at its link, clicks controls, and answers the option panes and file
 * choosers that follow. Each test first rewrites the conversions file with two sensors and
 * afterwards kills the device process, while the window is launched once for the class.
 */
package veltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import veltevex.coms.PinpointConverter;
import veltevex.coms.pinpointInterface;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device jobs through the running window, with stubs/PinpointDevice.java on a pseudo-terminal
 * made by socat. Runs in Surefire's scratch working folder.
 */
public class GoldenEye_v1ViewTest {

	/**
	 * The message expected whenever no PINpoint answers; two tests share it.
	 */
	static final String NOT_FOUND = "No PIN Points were found.\nPlease make sure it is plugged in and turned on.";
	/**
	 * Sensor 1 maps raw r to r × 0.1 − 40 and sensor 2 to r × 0.5; the stub's default settings put
	 * sensor 1 on port 1, sensor 2 on port 2 and nothing on ports 3 and 4.
	 */
	static final String CONVERSIONS = "id,name,scale,offset\n1,Temperature,0.1,-40\n2,Humidity,0.5,0\n";
	// 01/02/2024 03:04:05:678 UTC, then 1000 ms later (one interval: same session), then 1001 ms later
	static final String[] RECORDS = { "1704164645678,512,33,7,9", "1704164646678,0,1,0,0", "1704164647679,1,0,0,0" };
	static FrameFixture window;
	/**
	 * The socat process of the current test, or null when it started none.
	 */
	Process device;

	@BeforeClass
	public static void start() {
		window = GoldenEye_v1AppTest.launch();
	}

	@Before
	public void conversions() throws Exception {
		// Resets the converter's static file, which an update test may have switched to a
		// temporary download.
		PinpointConverter.conversionsFile = new File(PinpointConverter.CONVERSIONS_FILE_NAME);
		// remove rather than delete, since some tests turn this path into a folder holding a file,
		// and File.delete fails on a non-empty folder.
		remove(PinpointConverter.conversionsFile);
		Files.writeString(PinpointConverter.conversionsFile.toPath(), CONVERSIONS);
	}

	@After
	public void stopDevice() throws Exception {
		if (device != null) {
			device.destroy();
			// Waiting for the exit lets the next test's socat create the link afresh.
			device.waitFor();
		}
	}

	/** Starts the device stand-in holding the given records, and waits until it answers. */
	void device(String... records) throws Exception {
		// The stub reads its records from this file; no records gives an empty file.
		Path file = Files.write(Path.of("records.csv").toAbsolutePath(), List.of(records));
		String link = new File("pinpoint").getAbsolutePath();
		// socat makes a raw pseudo-terminal with echo off, linked at the given path, and wires it
		// to the stub's stdin and stdout.
		device = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "EXEC:java "
				+ System.getProperty("basedir") + "/stubs/PinpointDevice.java " + file).inheritIO().start();
		// While this property is set, pinpointInterface tries only that port.
		System.setProperty("pinpoint.port", link);
		// Waits up to about 10 seconds (100 × 100 ms) for socat to create the link.
		for (int i = 0; i < 100 && !new File(link).exists(); i++) {
			Thread.sleep(100);
		}
		// Opening a connection throws unless the stub answers ID; disconnecting frees the port for
		// the window.
		new pinpointInterface().disconnect();
	}

	static void remove(File file) {
		for (File inner : file.isDirectory() ? file.listFiles() : new File[0]) {
			inner.delete();
		}
		file.delete();
	}

	static JOptionPaneFixture dialog(String message) {
		JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().using(window.robot());
		pane.requireMessage(message);
		return pane;
	}

	static void ok(String message) {
		press(dialog(message).okButton());
	}

	/** Presses a dialog's button through the button itself: robot clicks on dialogs sometimes miss under Xvfb. */
	static void press(JButtonFixture button) {
		// doClick on the event thread fires the button's action without a mouse click.
		GuiActionRunner.execute(() -> button.target().doClick());
		window.robot().waitForIdle();
	}

	static List<String> save(String name) throws Exception {
		// Deleting first keeps a file from an earlier test from passing for this save.
		Files.deleteIfExists(Path.of(name));
		JFileChooser chooser = JFileChooserFinder.findFileChooser().using(window.robot()).target();
		GuiActionRunner.execute(() -> {
			chooser.setSelectedFile(new File(name).getAbsoluteFile());
			// Setting the file and approving on the event thread replaces typing into the chooser;
			// the result is null when no file was written.
			chooser.approveSelection();
		});
		window.robot().waitForIdle();
		return new File(name).exists() ? Files.readAllLines(Path.of(name)) : null;
	}

	void upload(String... records) throws Exception {
		device(records);
		window.button("uploadDataButton").click();
	}

	@Test
	public void uploadFillsTheTableWithConvertedRecords() throws Exception {
		upload(RECORDS);
		// Row one: 512 × 0.1 − 40 = 11.2 and 33 × 0.5 = 16.5; row two: −40 and 0.5; row three: 1 ×
		// 0.1 − 40 = −39.9 and 0 × 0.5, stripped to 0. Ports 3 and 4 have no sensor and stay
		// empty.
		window.table("dataTable").requireContents(new String[][] {
				{ "01/02/2024 03:04:05:678", "11.2", "16.5", "", "" },
				{ "01/02/2024 03:04:06:678", "-40", "0.5", "", "" },
				{ "01/02/2024 03:04:07:679", "-39.9", "0", "", "" } });
		window.button("saveDataButton").requireEnabled();
		window.menuItem("checkMultipleSessions").requireEnabled();
	}

	@Test
	public void uploadErrorsShowTheirDialogs() throws Exception {
		// No records make DATA answer only END, so getData throws NoDataException.
		upload();
		ok("No data was found on the connected PINpoint.");
		stopDevice();
		upload(RECORDS);
		// Dropping sensor 2 leaves port 2's sensor without a conversion row.
		Files.writeString(PinpointConverter.conversionsFile.toPath(), "id,name,scale,offset\n1,Temperature,0.1,-40\n");
		window.button("uploadDataButton").click();
		ok("Conversions file mismatch, please go to \"Tools -> Update Conversions\"");
		// With the file gone, reading the conversions throws FileNotFoundException.
		PinpointConverter.conversionsFile.delete();
		window.button("uploadDataButton").click();
		ok("Could not find conversions file. Please go to \"Tools -> Update Conversions\"");
		stopDevice();
		device = null;
		// A path that does not exist leaves no port that can open.
		System.setProperty("pinpoint.port", new File("missing").getAbsolutePath());
		window.button("uploadDataButton").click();
		ok(NOT_FOUND);
	}

	@Test
	public void clearEmptiesTheTable() throws Exception {
		upload(RECORDS);
		window.button("clearPPTDataButton").click();
		window.table("dataTable").requireRowCount(0);
		window.button("saveDataButton").requireDisabled();
		window.menuItem("checkMultipleSessions").requireDisabled();
	}

	@Test
	public void startRecordingMakesTheDeviceRecord() throws Exception {
		// The stub writes its first record at START itself, so the later DATA is not empty.
		device();
		window.button("startRecordingButton").click();
		pinpointInterface pinpoint = new pinpointInterface();
		assertTrue(pinpoint.getData().size() > 0);
		pinpoint.disconnect();
	}

	@Test
	public void syncTimeSetsTheDeviceClock() throws Exception {
		device();
		window.menuItem("syncTimeMenuItem").click();
		ok("The PINPoints time has been successfully synced");
		pinpointInterface pinpoint = new pinpointInterface();
		// Recording after the sync stamps the first record with the synced clock; before TIME the
		// stub's clock starts near 0.
		pinpoint.startRecordingData();
		String time = pinpoint.getData().get(0)[0];
		pinpoint.disconnect();
		// Parses the cell back with the converter's pattern and allows a minute of drift.
		long recorded = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS").parse(time).getTime();
		assertTrue(time, Math.abs(System.currentTimeMillis() - recorded) < 60000);
	}

	@Test
	public void saveWritesTheTableWithoutMilliseconds() throws Exception {
		upload(RECORDS);
		window.button("saveDataButton").click();
		// By default the time cell loses its :SSS part, and the empty port cells leave trailing
		// commas.
		assertEquals(List.of("Time,Port 1,Port 2,Port 3,Port 4", "01/02/2024 03:04:05,11.2,16.5,,",
				"01/02/2024 03:04:06,-40,0.5,,", "01/02/2024 03:04:07,-39.9,0,,"), save("saved.csv"));
	}

	@Test
	public void saveKeepsMillisecondsWhenAskedAndReportsAFailedWrite() throws Exception {
		upload(RECORDS);
		window.menuItem("millisCheckBox").click();
		window.button("saveDataButton").click();
		assertEquals("01/02/2024 03:04:05:678,11.2,16.5,,", save("millis.csv").get(1));
		// The checkbox toggles, so a second click restores the default.
		window.menuItem("millisCheckBox").click();
		window.button("saveDataButton").click();
		// The folder missing does not exist, so writing fails and the window reports it.
		save("missing/saved.csv");
		ok("Could not save the file! Please check permissions.");
	}

	@Test
	public void checkSessionsSavesEachSessionPastTheInterval() throws Exception {
		upload(RECORDS);
		// With the stub's 1000 ms interval, a 1000 ms gap stays in one session and the 1001 ms gap
		// starts a second, so the first file holds the header and two rows.
		window.menuItem("checkMultipleSessions").click();
		press(dialog("Multiple Sessions Found would you like to save?").yesButton());
		assertEquals(3, save("first.csv").size());
		assertEquals(List.of("Time,Port 1,Port 2,Port 3,Port 4", "01/02/2024 03:04:07,-39.9,0,,"), save("second.csv"));
	}

	@Test
	public void checkSessionsReportsContinuousDataAndNoDevice() throws Exception {
		// Two records 1000 ms apart form a single session.
		upload(RECORDS[0], RECORDS[1]);
		window.menuItem("checkMultipleSessions").click();
		ok("The data is continuous, only one session was found");
		System.setProperty("pinpoint.port", new File("missing").getAbsolutePath());
		window.menuItem("checkMultipleSessions").click();
		ok(NOT_FOUND);
		// After the no-device message is answered, no option pane may remain.
		assertTrue(window.robot().finder().findAll(new GenericTypeMatcher<JOptionPane>(JOptionPane.class) {
			protected boolean isMatching(JOptionPane pane) {
				return true;
			}
		}).isEmpty());
	}

	@Test
	public void updateConversionsMakesTheDownloadTheConversionsFile() throws Exception {
		PinpointConverter.conversionsFile.delete();
		File sheet = new File(System.getProperty("basedir"), "stubs/conversions.csv");
		// A file URI lets the updater copy the stub sheet without a network.
		System.setProperty("conversions.url", sheet.toURI().toString());
		window.menuItem("updateConversionsMenuItem").click();
		ok("Conversions Successfully Updated");
		assertEquals(Files.readAllLines(sheet.toPath()), Files.readAllLines(Path.of("conversions.csv")));
	}

	@Test
	public void updateConversionsFallsBackToTheDownloadAndReportsAFailedOne() throws Exception {
		PinpointConverter.conversionsFile.delete();
		PinpointConverter.conversionsFile.mkdir();
		// The file inside keeps the folder non-empty, so copying over it with REPLACE_EXISTING
		// fails and the updater falls back to the download.
		new File(PinpointConverter.conversionsFile, "keep").createNewFile();
		System.setProperty("conversions.url", new File("missing").toURI().toString());
		window.menuItem("updateConversionsMenuItem").click();
		ok("Conversions could not be downloaded");
		System.setProperty("conversions.url", Files.writeString(Path.of("sheet.csv"), CONVERSIONS).toUri().toString());
		window.menuItem("updateConversionsMenuItem").click();
		ok("Temporary Conversions Successfully Updated");
		// The upload then converts through the temporary download the converter was switched to.
		upload(RECORDS);
		window.table("dataTable").requireRowCount(3);
	}

	@Test
	public void configureChangesTheDeviceSettings() throws Exception {
		device();
		window.menuItem("configureMenuItem").click();
		DialogFixture configure = WindowFinder.findDialog("configurationWindow").using(window.robot());
		// The stub starts with sensor 1 on port 1, which is the Temperature row.
		configure.comboBox("port1ComboBox").requireSelection("Temperature");
		configure.spinner("intervalSpinner").enterTextAndCommit("250");
		configure.comboBox("port2ComboBox").selectItem("None");
		configure.comboBox("port3ComboBox").selectItem("Humidity");
		press(configure.button("saveButton"));
		pinpointInterface pinpoint = new pinpointInterface();
		// Interval 250, port 1 unchanged, None saved as 0, Humidity saved as its id 2, port 4
		// still 0.
		assertEquals(List.of(250, 1, 0, 2, 0), List.of(pinpoint.getSetting(0), pinpoint.getSetting(1),
				pinpoint.getSetting(2), pinpoint.getSetting(3), pinpoint.getSetting(4)));
		pinpoint.disconnect();
	}

	@Test
	public void configureWithoutConversionsShowsTheErrorAndReleasesTheDevice() throws Exception {
		device();
		// A folder at the path exists, so nothing is created, and reading it fails.
		PinpointConverter.conversionsFile.delete();
		PinpointConverter.conversionsFile.mkdir();
		window.menuItem("configureMenuItem").click();
		ok("Conversions file could not be found or created.\nTry fixing your permissions!");
		// A new connection must answer once the configure error has been shown.
		new pinpointInterface().disconnect();
	}
}
