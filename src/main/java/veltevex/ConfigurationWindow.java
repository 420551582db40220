package veltevex;

import veltevex.coms.PinpointConverter;
import veltevex.coms.pinpointInterface;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.jdesktop.application.Action;

/**
 * Reads and changes the PINpoint's settings: the sample interval and the sensor from the
 * conversions file on each port. The window holds the given connection and disconnects it when it
 * closes.
 */
public class ConfigurationWindow extends javax.swing.JDialog {

	/**
	 * Throws FileNotFoundException when the conversions file can neither be read nor created.
	 */
	public ConfigurationWindow(JFrame parent, pinpointInterface pinpoint) throws FileNotFoundException {
		super(parent);
		this.pinpoint = pinpoint;
		if (!PinpointConverter.conversionsFile.exists()) {
			// A new conversions file holds only the header row.
			PrintWriter out = new PrintWriter(PinpointConverter.conversionsFile);
			out.println("id,name,scale,offset");
			out.close();
		}
		sensors = PinpointConverter.readConversions();
		initComponents();
	}

	/** Sends the chosen settings to the device and closes the window. */
	@Action
	public void saveSettings() {
		pinpoint.setSetting(0, (Integer) intervalSpinner.getValue());
		for (int port = 1; port <= portComboBoxes.length; port++) {
			int choice = portComboBoxes[port - 1].getSelectedIndex();
			pinpoint.setSetting(port, choice == 0 ? 0 : Integer.parseInt(sensors.get(choice - 1)[0].trim()));
		}
		dispose();
	}

	private void initComponents() {

		intervalSpinner = new javax.swing.JSpinner();
		saveButton = new javax.swing.JButton();
		javax.swing.JPanel settingsPanel = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 12, 6));

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setName("configurationWindow"); // NOI18N
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				pinpoint.disconnect();
			}
		});

		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getResourceMap(ConfigurationWindow.class);
		setTitle(resourceMap.getString("title")); // NOI18N

		settingsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
		settingsPanel.setName("settingsPanel"); // NOI18N
		settingsPanel.add(new javax.swing.JLabel(resourceMap.getString("intervalLabel.text"))); // NOI18N
		intervalSpinner.setModel(new javax.swing.SpinnerNumberModel(pinpoint.getSetting(0), 1, Integer.MAX_VALUE, 100));
		intervalSpinner.setName("intervalSpinner"); // NOI18N
		settingsPanel.add(intervalSpinner);

		// Ports are named as the table's columns; each offers "None" and the file's sensor names.
		for (int port = 1; port <= portComboBoxes.length; port++) {
			javax.swing.JComboBox<String> portComboBox = new javax.swing.JComboBox<String>();
			portComboBox.addItem(resourceMap.getString("noSensor.text")); // NOI18N
			int sensor = pinpoint.getSetting(port);
			for (String[] row : sensors) {
				portComboBox.addItem(row[1]);
				if (row[0].trim().equals(String.valueOf(sensor))) {
					portComboBox.setSelectedIndex(portComboBox.getItemCount() - 1);
				}
			}
			portComboBox.setName("port" + port + "ComboBox"); // NOI18N
			settingsPanel.add(new javax.swing.JLabel(PinpointConverter.headerArray[port]));
			settingsPanel.add(portComboBox);
			portComboBoxes[port - 1] = portComboBox;
		}

		javax.swing.ActionMap actionMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getActionMap(ConfigurationWindow.class, this);
		saveButton.setAction(actionMap.get("saveSettings")); // NOI18N
		saveButton.setName("saveButton"); // NOI18N

		getContentPane().add(settingsPanel, BorderLayout.CENTER);
		getContentPane().add(saveButton, BorderLayout.SOUTH);
		pack();
	}

	private final pinpointInterface pinpoint;
	private final ArrayList<String[]> sensors;
	private javax.swing.JSpinner intervalSpinner;
	private final javax.swing.JComboBox<?>[] portComboBoxes = new javax.swing.JComboBox<?>[PinpointConverter.headerArray.length - 1];
	private javax.swing.JButton saveButton;
}
