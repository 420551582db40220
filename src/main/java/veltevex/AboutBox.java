/*
 * Builds a modal, fixed-size dialog listing four name/value label pairs from the resource map,
 * closed by a single button. initComponents puts two one-column grids side by side, so row i of
 * the names grid lines up with row i of the values grid. A GridLayout with 0 rows grows one row
 * per added label. The button's action comes from the framework's action map, bound to
 * closeAboutBox on this instance.
 */
package veltevex;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.jdesktop.application.Action;

/**
 * The About box: the application's title, version, vendor and description.
 */
public class AboutBox extends javax.swing.JDialog {

	public AboutBox(JFrame parent) {
		super(parent);
		initComponents();
		// Makes Enter press the close button; closeButton exists only once initComponents has run,
		// so this call must come after it.
		getRootPane().setDefaultButton(closeButton);
	}

	@Action
	public void closeAboutBox() {
		dispose();
	}

	private void initComponents() {

		closeButton = new javax.swing.JButton();
		javax.swing.JPanel infoPanel = new javax.swing.JPanel(new BorderLayout(12, 0));
		javax.swing.JPanel namesPanel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 0, 6));
		javax.swing.JPanel valuesPanel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 0, 6));

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setName("aboutBox"); // NOI18N
		setResizable(false);

		// The map's parent is the application's, which holds the Application.* values shown.
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getResourceMap(AboutBox.class);
		setTitle(resourceMap.getString("title")); // NOI18N

		infoPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
		infoPanel.setName("infoPanel"); // NOI18N
		// Each key adds one label to both grids in the same order, which keeps the pairs aligned;
		// the value labels get the names the tests look them up by.
		for (String key : new String[] { "title", "version", "vendor", "description" }) {
			namesPanel.add(new javax.swing.JLabel(resourceMap.getString(key + "Label.text"))); // NOI18N
			javax.swing.JLabel valueLabel = new javax.swing.JLabel(resourceMap.getString("Application." + key)); // NOI18N
			valueLabel.setName(key + "ValueLabel"); // NOI18N
			valuesPanel.add(valueLabel);
		}
		infoPanel.add(namesPanel, BorderLayout.WEST);
		infoPanel.add(valuesPanel, BorderLayout.CENTER);

		javax.swing.ActionMap actionMap = org.jdesktop.application.Application
				.getInstance(veltevex.GoldenEye_v1App.class).getContext()
				.getActionMap(AboutBox.class, this);
		closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
		closeButton.setName("closeButton"); // NOI18N

		getContentPane().add(infoPanel, BorderLayout.CENTER);
		getContentPane().add(closeButton, BorderLayout.SOUTH);
		pack();
	}

	private javax.swing.JButton closeButton;
}
