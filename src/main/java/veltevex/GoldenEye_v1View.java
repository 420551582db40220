/*
 * Builds the main window of a desktop tool for a pinpointInterface device, with a column of
 * buttons on the left, a data table on the right, and Tools and Help menus. Each device action
 * opens a new connection through pptIsAvailable, which stores it in the pinpoint field. The
 * handler then uses that connection and disconnects it, except for configuration, where the opened
 * window takes the connection over. Uploaded rows go into both the table model and the shared data
 * list. Saving first copies the table back into data, and the session check splits data wherever
 * the gap between timestamps grows too large.
 */
package veltevex;

import veltevex.coms.PinpointConverter;
import veltevex.coms.pinpointInterface;
import veltevex.exceptions.IncompatibleConversionsException;
import veltevex.exceptions.NoConnectionException;
import veltevex.exceptions.NoDataException;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class GoldenEye_v1View extends FrameView {

	/**
	 * Builds the widgets and then sets the start state: the table has the converter's columns, and
	 * Save and the session check are disabled until an upload gives them data.
	 */
	public GoldenEye_v1View(SingleFrameApplication app) {
		super(app);

		initComponents();

		// This has to run after initComponents, because tmodel does not exist before then. These
		// identifiers also fix the column count that viewToMemory later reads back.
		tmodel.setColumnIdentifiers(PinpointConverter.headerArray);
		checkMultipleSessions.setEnabled(false);
		saveDataButton.setEnabled(false);
		getFrame().setTitle("PINCushion - Goldeneye (5.1)");

	}

	/**
	 * Builds the about box on the first call and keeps it in the field, so later calls show the
	 * same dialog again.
	 */
	public void showAboutBox() {
		if (aboutBox == null) {
			JFrame mainFrame = GoldenEye_v1App.getApplication().getMainFrame();
			aboutBox = new AboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		GoldenEye_v1App.getApplication().show(aboutBox);
	}

	/**
	 * Creates every widget, sets its text and colours from the resource map, connects each control
	 * to its handler, and lays out the two panels and the menu bar.
	 */
	private void initComponents() {

		mainPanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		uploadDataButton = new javax.swing.JButton();
		clearPPTDataButton = new javax.swing.JButton();
		startRecordingButton = new javax.swing.JButton();
		saveDataButton = new javax.swing.JButton();
		dataPanel = new javax.swing.JPanel();
		dataScrollPane = new javax.swing.JScrollPane();
		tmodel = new javax.swing.table.DefaultTableModel();
		dataTable = new javax.swing.JTable();
		menuBar = new javax.swing.JMenuBar();
		javax.swing.JMenu fileMenu = new javax.swing.JMenu();
		javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
		toolsMenu = new javax.swing.JMenu();
		updateConversionsMenuItem = new javax.swing.JMenuItem();
		jSeparator8 = new javax.swing.JPopupMenu.Separator();
		checkMultipleSessions = new javax.swing.JMenuItem();
		jSeparator6 = new javax.swing.JPopupMenu.Separator();
		syncTimeMenuItem = new javax.swing.JMenuItem();
		jSeparator5 = new javax.swing.JPopupMenu.Separator();
		jSeparator4 = new javax.swing.JPopupMenu.Separator();
		jSeparator2 = new javax.swing.JPopupMenu.Separator();
		jSeparator1 = new javax.swing.JPopupMenu.Separator();
		jSeparator3 = new javax.swing.JPopupMenu.Separator();
		millisCheckBox = new javax.swing.JCheckBoxMenuItem();
		jSeparator7 = new javax.swing.JPopupMenu.Separator();
		configureMenuItem = new javax.swing.JMenuItem();
		javax.swing.JMenu helpMenu = new javax.swing.JMenu();
		aboutMenuItem = new javax.swing.JMenuItem();
		jCheckBox1 = new javax.swing.JCheckBox();
		jLabel1 = new javax.swing.JLabel();

		mainPanel.setName("mainPanel"); // NOI18N

		// Text and colours are looked up under keys of the form "<componentName>.text" or
		// ".background", so a component rename must be matched in the resource properties.
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getResourceMap(GoldenEye_v1View.class);
		buttonPanel.setBackground(resourceMap.getColor("buttonPanel.background")); // NOI18N
		buttonPanel.setName("buttonPanel"); // NOI18N

		uploadDataButton.setText(resourceMap
				.getString("uploadDataButton.text")); // NOI18N
		uploadDataButton.setName("uploadDataButton"); // NOI18N
		uploadDataButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				uploadDataButtonActionPerformed(evt);
			}
		});

		clearPPTDataButton.setText(resourceMap
				.getString("clearPPTDataButton.text")); // NOI18N
		clearPPTDataButton.setName("clearPPTDataButton"); // NOI18N
		clearPPTDataButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearPPTDataButtonActionPerformed(evt);
			}
		});

		startRecordingButton.setText(resourceMap
				.getString("startRecordingButton.text")); // NOI18N
		startRecordingButton.setName("startRecordingButton"); // NOI18N
		startRecordingButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startRecordingButtonActionPerformed(evt);
			}
		});

		saveDataButton.setText(resourceMap.getString("saveDataButton.text")); // NOI18N
		saveDataButton.setName("saveDataButton"); // NOI18N
		saveDataButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveDataButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(
				buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		// All four buttons share one leading-aligned column with a minimum width of 82 pixels, and
		// each can grow to the width of the panel.
		buttonPanelLayout.setHorizontalGroup(buttonPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						buttonPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										buttonPanelLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(saveDataButton,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														82, Short.MAX_VALUE)
												.addComponent(uploadDataButton,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														82, Short.MAX_VALUE)
												.addComponent(
														startRecordingButton,
														javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														82, Short.MAX_VALUE)
												.addComponent(
														clearPPTDataButton,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														82, Short.MAX_VALUE))
								.addContainerGap()));
		// From top to bottom the order is upload, save, a stretchable gap of at least 198 pixels,
		// then clear and start recording, which pushes the last two buttons towards the bottom
		// edge.
		buttonPanelLayout
				.setVerticalGroup(buttonPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								buttonPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(uploadDataButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(saveDataButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												198, Short.MAX_VALUE)
										.addComponent(clearPPTDataButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(startRecordingButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		dataPanel.setBackground(resourceMap.getColor("dataPanel.background")); // NOI18N
		dataPanel.setName("dataPanel"); // NOI18N

		dataScrollPane.setName("dataScrollPane"); // NOI18N

		dataTable.setModel(tmodel);
		dataTable.setName("dataTable"); // NOI18N
		dataScrollPane.setViewportView(dataTable);

		javax.swing.GroupLayout dataPanelLayout = new javax.swing.GroupLayout(
				dataPanel);
		dataPanel.setLayout(dataPanelLayout);
		// The scroll pane fills the data panel, with a minimum size of 730 by 450.
		dataPanelLayout.setHorizontalGroup(dataPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				dataScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 730,
				Short.MAX_VALUE));
		dataPanelLayout
				.setVerticalGroup(dataPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(
								dataScrollPane,
								javax.swing.GroupLayout.Alignment.TRAILING,
								javax.swing.GroupLayout.DEFAULT_SIZE, 450,
								Short.MAX_VALUE));

		javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(
				mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		// The button panel keeps its preferred width and the data panel takes all the remaining
		// horizontal space.
		mainPanelLayout.setHorizontalGroup(mainPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						mainPanelLayout
								.createSequentialGroup()
								.addComponent(buttonPanel,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(dataPanel,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(
				buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
				dataPanel, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		menuBar.setName("menuBar"); // NOI18N

		fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
		fileMenu.setName("fileMenu"); // NOI18N

		// The "quit" entry is the exit action that the application framework provides, so File ->
		// Exit is handled by the framework.
		javax.swing.ActionMap actionMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getActionMap(GoldenEye_v1View.class, this);
		exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
		exitMenuItem.setName("exitMenuItem"); // NOI18N
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		toolsMenu.setText(resourceMap.getString("toolsMenu.text")); // NOI18N
		toolsMenu.setName("toolsMenu"); // NOI18N

		updateConversionsMenuItem.setText(resourceMap.getString("updateConversionsMenuItem.text")); // NOI18N
		updateConversionsMenuItem.setName("updateConversionsMenuItem"); // NOI18N
		updateConversionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateConversionsMenuItemActionPerformed(evt);
			}
		});
		toolsMenu.add(updateConversionsMenuItem);

		jSeparator8.setName("jSeparator8"); // NOI18N
		toolsMenu.add(jSeparator8);

		checkMultipleSessions.setText(resourceMap.getString("checkMultipleSessions.text")); // NOI18N
		checkMultipleSessions.setName("checkMultipleSessions"); // NOI18N
		checkMultipleSessions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkMultipleSessionsActionPerformed(evt);
			}
		});
		toolsMenu.add(checkMultipleSessions);

		jSeparator6.setName("jSeparator6"); // NOI18N
		toolsMenu.add(jSeparator6);

		syncTimeMenuItem.setText(resourceMap.getString("syncTimeMenuItem.text")); // NOI18N
		syncTimeMenuItem.setName("syncTimeMenuItem"); // NOI18N
		syncTimeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				syncTimeMenuItemActionPerformed(evt);
			}
		});
		toolsMenu.add(syncTimeMenuItem);

		jSeparator5.setName("jSeparator5"); // NOI18N
		toolsMenu.add(jSeparator5);

		jSeparator4.setName("jSeparator4"); // NOI18N
		toolsMenu.add(jSeparator4);

		jSeparator2.setName("jSeparator2"); // NOI18N
		toolsMenu.add(jSeparator2);

		jSeparator1.setName("jSeparator1"); // NOI18N
		toolsMenu.add(jSeparator1);

		jSeparator3.setName("jSeparator3"); // NOI18N
		toolsMenu.add(jSeparator3);

		// Starts unselected. The handlers read its state at the moment a save happens and pass it
		// to every saveFile call.
		millisCheckBox.setSelected(false);
		millisCheckBox.setText(resourceMap.getString("millisCheckBox.text")); // NOI18N
		millisCheckBox.setName("millisCheckBox"); // NOI18N
		toolsMenu.add(millisCheckBox);

		jSeparator7.setName("jSeparator7"); // NOI18N
		toolsMenu.add(jSeparator7);

		configureMenuItem.setText(resourceMap.getString("configureMenuItem.text")); // NOI18N
		configureMenuItem.setName("configureMenuItem"); // NOI18N
		configureMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				configureMenuItemActionPerformed(evt);
			}
		});
		toolsMenu.add(configureMenuItem);

		menuBar.add(toolsMenu);

		helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
		helpMenu.setName("helpMenu"); // NOI18N

		aboutMenuItem.setText(resourceMap.getString("aboutMenuItem.text")); // NOI18N
		aboutMenuItem.setName("aboutMenuItem"); // NOI18N
		aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aboutMenuItemActionPerformed(evt);
			}
		});
		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
		jCheckBox1.setName("jCheckBox1"); // NOI18N

		jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
		jLabel1.setName("jLabel1"); // NOI18N

		setComponent(mainPanel);
		setMenuBar(menuBar);
	}

	/**
	 * Opens a connection and hands it to a new configuration window. If no device is found,
	 * pptIsAvailable has already shown its dialog and nothing else happens.
	 */
	private void configureMenuItemActionPerformed(ActionEvent evt) {
		if (pptIsAvailable()) {
			JFrame mainFrame = GoldenEye_v1App.getApplication().getMainFrame();
			try {
				// The window takes the open connection and disconnects it when it closes.
				// The constructor throws FileNotFoundException when the conversions file cannot be
				// found or created.
				configure = new ConfigurationWindow(mainFrame, pinpoint);

				configure.setLocationRelativeTo(mainFrame);
				GoldenEye_v1App.getApplication().show(configure);
			} catch (FileNotFoundException ex) {
				JOptionPane
						.showMessageDialog(
								getFrame(),
								"Conversions file could not be found or created.\nTry fixing your permissions!",
								"Conversions error", JOptionPane.ERROR_MESSAGE);
				// The window was never built, so the connection was never handed over and has to
				// be closed here.
				pinpoint.disconnect();
			}
		}
	}

	/**
	 * Reads every row from the device, replaces the table contents with them, and always closes
	 * the connection. Each failure type gets its own message.
	 */
	private void uploadDataButtonActionPerformed(ActionEvent evt) {
		try {
			if (pptIsAvailable()) {
				System.out.println("Clicked UPLOAD button");

				// getData blocks the event thread, so the wait cursor is the only feedback while
				// the transfer runs.
				GoldenEye_v1App.getApplication().getMainFrame()
						.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				data = pinpoint.getData();
				GoldenEye_v1App.getApplication().getMainFrame()
						.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Old rows are removed first, so a new upload replaces the table instead of adding
				// to it.
				tmodel.setRowCount(0);

				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						tmodel.addRow(data.get(i));
					}
					// Save needs uploaded data, so it is enabled only once a list has come back.
					saveDataButton.setEnabled(true);
				} else
					System.out.println("Something is broken");
				// The session check reads the first row, so it is enabled only while a list with rows
				// has come back; a later upload without rows turns it off again.
				checkMultipleSessions.setEnabled(data != null && !data.isEmpty());
				// This closes the connection on the success path. Each catch below closes it on
				// its own failure path.
				pinpoint.disconnect();
			}
		} catch (NoDataException ex) {
			// The wait cursor was set before getData threw, so every failure path restores the
			// cursor before showing its dialog.
			GoldenEye_v1App.getApplication().getMainFrame()
					.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(getFrame(),
					"No data was found on the connected PINpoint.");
			pinpoint.disconnect();
		} catch (FileNotFoundException ex) {
			GoldenEye_v1App.getApplication().getMainFrame()
					.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane
					.showMessageDialog(getFrame(),
							"Could not find conversions file. Please go to \"Tools -> Update Conversions\"");
			pinpoint.disconnect();
		} catch (IncompatibleConversionsException ex) {
			GoldenEye_v1App.getApplication().getMainFrame()
					.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane
					.showMessageDialog(getFrame(),
							"Conversions file mismatch, please go to \"Tools -> Update Conversions\"");
			pinpoint.disconnect();
		}
	}

	/**
	 * Empties only the table, while the data list keeps its last contents. Disabling both items
	 * stops save and the session check from acting on rows that are no longer shown.
	 */
	private void clearPPTDataButtonActionPerformed(ActionEvent evt) {
		tmodel.setRowCount(0);
		checkMultipleSessions.setEnabled(false);
		saveDataButton.setEnabled(false);
	}

	/**
	 * Opens a connection, sends the start-recording command, and closes the connection again
	 * without waiting for any result.
	 */
	private void startRecordingButtonActionPerformed(ActionEvent evt) {
		if (pptIsAvailable()) {
			pinpoint.startRecordingData();
			pinpoint.disconnect();
		}
	}

	/**
	 * Copies the table into data first, so the file holds exactly what the table shows at the
	 * moment of saving.
	 */
	private void saveDataButtonActionPerformed(ActionEvent evt) {
		viewToMemory();
		FileSaver fs = new FileSaver(getFrame());

		// A false result from saveFile is the only failure this handler reports.
		if (!fs.saveFile(data,millisCheckBox.isSelected())) {
			JOptionPane.showMessageDialog(getFrame(),
					"Could not save the file! Please check permissions.",
					"Error Saving File", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds a new about box on each click instead of using the one cached by showAboutBox.
	 */
	private void aboutMenuItemActionPerformed(ActionEvent evt) {
		JFrame mainFrame = GoldenEye_v1App.getApplication().getMainFrame();
		AboutBox aboutBox = new AboutBox(mainFrame);
		aboutBox.setLocationRelativeTo(mainFrame);
		GoldenEye_v1App.getApplication().show(aboutBox);
	}

	/**
	 * Downloads the conversion table with a wait cursor shown, then reports one of three outcomes.
	 */
	private void updateConversionsMenuItemActionPerformed(ActionEvent evt) {
		Updater up = new Updater();
		GoldenEye_v1App.getApplication().getMainFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean downloaded = up.getDataFromGoogleDoc();
		GoldenEye_v1App.getApplication().getMainFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// A failed download is an error. Otherwise a false result only changes the message to say
		// the conversions are temporary.
		if (!downloaded) {
			JOptionPane.showMessageDialog(getFrame(),
					"Conversions could not be downloaded", "Update Error",
					JOptionPane.ERROR_MESSAGE);
		} else if (up.makeTempFilePermenant()) {
			JOptionPane.showMessageDialog(getFrame(),
					"Conversions Successfully Updated", "Success",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(getFrame(),
					"Temporary Conversions Successfully Updated", "Success",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Splits data into sessions wherever two neighbouring timestamps differ by more than the
	 * device's sample rate, then offers to save each session to its own file.
	 */
	private void checkMultipleSessionsActionPerformed(ActionEvent evt) {
		int count = 0;
		ArrayList<ArrayList<String[]>> multiSessions = new ArrayList<ArrayList<String[]>>();
		multiSessions.add(new ArrayList<String[]>());
		// The first row is placed before the device check, so data must hold at least one row. The
		// menu item is only enabled after an upload returned a list with rows. If no device is
		// found, only the not-found dialog is shown.
		multiSessions.get(count).add(data.get(0));
		if (pptIsAvailable()) {
			// Setting 0 is compared directly with differences in epoch milliseconds, so it is
			// taken as a period in milliseconds.
			int sampleRate = pinpoint.getSetting(0);

			try {
				// Column 0 of every row must match this pattern, with milliseconds after a third
				// colon.
				DateFormat format = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm:ss:SSS");

				// The first row is already in session 0, so the loop starts at row 1.
				long currentTime = format.parse(data.get(0)[0]).getTime();
				long testTime;
				// Example with a sample rate of 1000 and rows at 10:00:00:000, 10:00:01:000 and
				// 10:05:00:000: the second row gives 1000 - 1000 = 0, which is not greater than 0,
				// so it stays in session 0; the third row gives 299000 - 1000, which is greater
				// than 1000, so it opens session 1. A gap exactly equal to the rate does not
				// split.
				for (int i = 1; i < data.size(); i++) {
					testTime = format.parse(data.get(i)[0]).getTime();
					// a gap longer than the sample rate starts a new session
					if ((testTime - sampleRate) > currentTime) {

						count++;
						multiSessions.add(new ArrayList<String[]>());
						multiSessions.get(count).add(data.get(i));
					} else {
						multiSessions.get(count).add(data.get(i));
					}
					// The reference moves to every row, so the gap is measured between
					// neighbouring rows and not from the start of the session.
					currentTime = testTime;
				}
			} catch (ParseException ex) {
				// Rows grouped before the unparsable timestamp stay in their sessions. That row
				// and all rows after it are not added, and the connection is still closed below.
				System.err
						.println("Error parsing date while looking for multiple sessions");
			}
			pinpoint.disconnect();
		} else {
			return;
		}
		System.out.println(multiSessions.size()
				+ " sessions found on your pinpoint");

		// More than one group means at least one gap was found. Otherwise all rows, or all the
		// rows that were parsed, form one session.
		if (multiSessions.size() > 1) {
			int x = JOptionPane.showConfirmDialog(getFrame(),
					"Multiple Sessions Found would you like to save?",
					"Multiple Sessions Found", JOptionPane.YES_NO_OPTION);
			if (x == JOptionPane.YES_OPTION) {
				FileSaver saver = new FileSaver(getFrame());
				// The same FileSaver is used for every session, one saveFile call per group, in
				// time order.
				for (ArrayList<String[]> temp : multiSessions) {
					saver.saveFile(temp,millisCheckBox.isSelected());
				}
			}
		} else {
			JOptionPane.showMessageDialog(getFrame(),
					"The data is continuous, only one session was found");
		}
	}

	/**
	 * Sets the device's real-time clock and then reports whether the command succeeded.
	 */
	private void syncTimeMenuItemActionPerformed(ActionEvent evt) {
		if (pptIsAvailable()) {

			boolean worked = pinpoint.setRealTimeClock();
			// The connection is closed before the modal dialog, so it is not held open while the
			// user reads the message.
			pinpoint.disconnect();
			if (worked) {
				JOptionPane.showMessageDialog(getFrame(),
						"The PINPoints time has been successfully synced");
			} else {
				JOptionPane.showMessageDialog(getFrame(),
						"The PINPoints time could not be synced.",
						"Sync Error!", JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Opens a new connection and stores it in pinpoint. A true result means the caller now owns
	 * that connection and has to disconnect it.
	 */
	private boolean pptIsAvailable() {
		try {
			pinpoint = new pinpointInterface();
			return true;
		} catch (NoConnectionException ex) {

			// Only a missing device produces a message. Every other exception from the constructor
			// returns false without a message.
			JOptionPane
					.showMessageDialog(
							GoldenEye_v1App.getApplication().getMainFrame(),
							"No PIN Points were found.\nPlease make sure it is plugged in and turned on.",
							"PIN POINT NOT FOUND", JOptionPane.ERROR_MESSAGE);

		} catch (Exception ex) {
			// any other failure is treated silently as no device available
		}
		return false;
	}

	/**
	 * Rebuilds data from the table model, row by row, so the list matches the table that the save
	 * handler writes.
	 */
	private void viewToMemory() {
		ArrayList<String[]> tempList = new ArrayList<String[]>();
		for (int i = 0; i < tmodel.getRowCount(); i++) {
			// Each array is sized to the header count, which is the same as the column count fixed
			// in the constructor. Every cell is cast to String.
			String[] tempArray = new String[PinpointConverter.headerArray.length];
			for (int j = 0; j < tmodel.getColumnCount(); j++) {
				tempArray[j] = (String) tmodel.getValueAt(i, j);
			}
			tempList.add(tempArray);
		}
		data = tempList;
	}

	/**
	 * Gives the great-circle distance in metres between two points given in decimal degrees.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2,
			char unit) {
		double theta = deg2rad(lon1 - lon2);
		lat1 = deg2rad(lat1);
		lon1 = deg2rad(lon1);

		lat2 = deg2rad(lat2);
		lon2 = deg2rad(lon2);
		// Uses the spherical law of cosines: the cosine of the central angle comes from the sines
		// and cosines of both latitudes and the cosine of the longitude difference.
		double dist = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(theta);
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		// One degree of arc is taken as 60 nautical miles, and multiplying by 1.1515 turns
		// nautical miles into statute miles.
		dist = dist * 60 * 1.1515;

		// Miles times 1.609344 gives kilometres, and times 1000 gives metres. For two points on
		// one meridian one degree apart, the angle is 1 degree, so 60 * 1.1515 = 69.09 miles,
		// which becomes about 111.19 km, or about 111190 m.
		dist = dist * 1.609344 * 1000;

		return (dist);
	}

	/**
	 * This function converts decimal degrees to radians
	 */
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * This function converts radians to decimal degrees
	 */
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * The cached dialog that showAboutBox builds once.
	 */
	private AboutBox aboutBox;
	/**
	 * The most recently opened configuration window, which holds the connection it was given.
	 */
	private ConfigurationWindow configure;
	private javax.swing.JMenuItem aboutMenuItem;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JMenuItem checkMultipleSessions;
	private javax.swing.JButton clearPPTDataButton;
	private javax.swing.JMenuItem configureMenuItem;
	private javax.swing.JPanel dataPanel;
	private javax.swing.JScrollPane dataScrollPane;
	private javax.swing.JTable dataTable;
	private javax.swing.JCheckBox jCheckBox1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPopupMenu.Separator jSeparator1;
	private javax.swing.JPopupMenu.Separator jSeparator2;
	private javax.swing.JPopupMenu.Separator jSeparator3;
	private javax.swing.JPopupMenu.Separator jSeparator4;
	private javax.swing.JPopupMenu.Separator jSeparator5;
	private javax.swing.JPopupMenu.Separator jSeparator6;
	private javax.swing.JPopupMenu.Separator jSeparator7;
	private javax.swing.JPopupMenu.Separator jSeparator8;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JCheckBoxMenuItem millisCheckBox;
	private javax.swing.JButton saveDataButton;
	private javax.swing.JButton startRecordingButton;
	private javax.swing.JMenuItem syncTimeMenuItem;
	private javax.swing.JMenu toolsMenu;
	private javax.swing.JMenuItem updateConversionsMenuItem;
	private javax.swing.JButton uploadDataButton;
	/**
	 * The connection opened by the last pptIsAvailable call that succeeded. Every handler
	 * overwrites it when it opens a new one.
	 */
	private pinpointInterface pinpoint = null;
	/**
	 * Backs dataTable. Uploads fill it, clear empties it, and viewToMemory reads it.
	 */
	private javax.swing.table.DefaultTableModel tmodel;
	/**
	 * The rows shared by upload, save and the session check. Upload sets it to the device's list,
	 * and save replaces it with a copy of the table.
	 */
	ArrayList<String[]> data;
	private String[] headers;
}
