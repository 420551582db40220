/*
 * Starts the program once per test class through main and checks the main window's first state and
 * the About dialog with an AssertJ Swing robot. launch is shared with the view tests, which keep
 * using the robot and fixture it stores in static fields.
 */
package veltevex;

import static org.junit.Assert.assertEquals;

import veltevex.coms.PinpointConverter;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start and About, on a freshly started program (Surefire gives each test class its own JVM). */
public class GoldenEye_v1AppTest {

	static Robot robot;
	static FrameFixture window;

	/** Starts the program as main does and finds its main window. */
	static FrameFixture launch() {
		robot = BasicRobot.robotWithNewAwtHierarchy();
		GoldenEye_v1App.main(new String[0]);
		// main can return before the frame shows, so the finder polls for up to 20 seconds for the
		// frame named mainFrame.
		return window = WindowFinder.findFrame("mainFrame").withTimeout(20000).using(robot);
	}

	@BeforeClass
	public static void start() {
		launch();
	}

	@Test
	public void startShowsTheMainWindow() {
		window.requireTitle("PINCushion - Goldeneye (5.1)");
		window.table("dataTable").requireColumnCount(PinpointConverter.headerArray.length);
		for (int i = 0; i < PinpointConverter.headerArray.length; i++) {
			assertEquals(PinpointConverter.headerArray[i], window.table("dataTable").target().getColumnName(i));
		}
		// With the table still empty, saving and session checking start disabled.
		window.button("saveDataButton").requireDisabled();
		window.menuItem("checkMultipleSessions").requireDisabled();
		window.button("uploadDataButton").requireText("Upload Data");
	}

	@Test
	public void aboutShowsTheApplication() {
		window.menuItem("aboutMenuItem").click();
		DialogFixture about = WindowFinder.findDialog("aboutBox").using(robot);
		about.label("titleValueLabel").requireText("PINCushion - Goldeneye");
		about.label("versionValueLabel").requireText("5.1");
		about.label("vendorValueLabel").requireText("Veltevex");
		about.button("closeButton").click();
		// The close action disposes the dialog, so it must no longer be visible.
		about.requireNotVisible();
	}
}
