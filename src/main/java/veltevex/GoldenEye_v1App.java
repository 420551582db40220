package veltevex;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GoldenEye_v1App extends SingleFrameApplication {

	/**
	 * At startup create and show the main frame of the application.
	 */
	@Override
	protected void startup() {
		show(new GoldenEye_v1View(this));
	}

	/**
	 * A convenient static getter for the application instance.
	 */
	public static GoldenEye_v1App getApplication() {
		return Application.getInstance(GoldenEye_v1App.class);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		launch(GoldenEye_v1App.class, args);
	}
}
