/*
 * Shows a modal dialog that asks for a chat server, a user and a subject. Every server name in the
 * editable server box has its own user list model, held in a hashtable keyed by that name.
 * Choosing a server puts that server's model into the user box. Ok runs doAction, which records
 * the server and user, moves both to the top of their lists, sets the result to OK and hides the
 * dialog; Cancel or Escape only hide it. writeExternal and readExternal save and restore the
 * server names with their users, and readExternal rebuilds the widgets through init.
 */
package org.lorratra;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;

public class ChatDialog extends JDialog
{
	/**
	 * CANCEL_OPTION until doAction sets OK_OPTION; init and every show reset it, so each showing
	 * starts as cancelled.
	 */
	protected transient int result;
	protected transient String server;
	/**
	 * The two models are the only fields not marked transient; the other fields are rebuilt by
	 * init from them.
	 */
	protected DefaultComboBoxModel serverComboBoxModel;
	protected transient JComboBox serverComboBox;
	protected transient String user;
	/**
	 * Maps each server name to the DefaultComboBoxModel of its users; writeExternal reads the
	 * entry for each server in serverComboBoxModel.
	 */
	protected Hashtable userComboBoxModels;
	protected transient JComboBox userComboBox;
	protected transient JTextField subjectTextField;
	
	/**
	 * Builds no models and does not call init, so readExternal has to run before show or
	 * getSubject, which use the widgets.
	 */
	public ChatDialog()
	{
		super(ConveyFrame.getConveyFrame(), "Chat", true);
	}

	/**
	 * Seeds three servers, each with an empty user list, and then builds the widgets from them.
	 */
	public ChatDialog(Frame parent)
	{
		super(parent, "Chat", true);
		Object[] serverObjects = {"jabber.at", "jabber.com", "jabber.org"};
		serverComboBoxModel = new DefaultComboBoxModel(serverObjects);
		userComboBoxModels = new Hashtable();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		userComboBoxModels.put("jabber.at", model);
		model = new DefaultComboBoxModel();
		userComboBoxModels.put("jabber.com", model);
		model = new DefaultComboBoxModel();
		userComboBoxModels.put("jabber.org", model);
		init();
	}

	/**
	 * Builds fresh widgets from the current models; the constructor calls it, and so does
	 * readExternal after loading the models.
	 */
	public void init()
	{
		result = JOptionPane.CANCEL_OPTION;
		server = "";
		serverComboBox = new JComboBox(serverComboBoxModel);
		serverComboBox.setEditable(true);
		final ChatDialog thisChatDialog = this;
		// Switch the user list to the one belonging to the chosen server; a newly typed server gets an empty list
		serverComboBox.addActionListener
			(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// Index -1 means the text was typed and is not yet in the list.
						if (thisChatDialog.serverComboBox.getSelectedIndex() != -1)
						{
							String item = (String)thisChatDialog.serverComboBox.getSelectedItem();
							ComboBoxModel model = (ComboBoxModel)thisChatDialog.userComboBoxModels.get(item);
							thisChatDialog.userComboBox.setModel(model);
						}
						else
						{
							// The new model is stored under the typed name, but the name itself
							// joins the server list only when doAction inserts it.
							DefaultComboBoxModel model = new DefaultComboBoxModel();
							thisChatDialog.userComboBox.setModel(model);
							thisChatDialog.userComboBoxModels.put(thisChatDialog.serverComboBox.getSelectedItem(), model);
						}
					}
				}
			);
		user = "";
		userComboBox = new JComboBox();
		userComboBox.setEditable(true);
		// Shows the first server's user list and selects its first user; an empty list leaves the
		// user box with nothing selected.
		if (serverComboBoxModel.getSize() > 0)
		{
			serverComboBox.setSelectedIndex(0);
			ComboBoxModel userModel = (ComboBoxModel)userComboBoxModels.get(serverComboBox.getSelectedItem());
			userComboBox.setModel(userModel);
			if (userModel.getSize() > 0)
			{
				userComboBox.setSelectedIndex(0);
			}
		}
		subjectTextField = new JTextField();
		JLabel serverLabel = new JLabel("Server");
		JLabel userLabel = new JLabel("User");
		JLabel subjectLabel = new JLabel("Subject");
		Action okAction = new AbstractAction("Ok")
				{
					public void actionPerformed(ActionEvent ae)
					{
						thisChatDialog.doAction();
					}
				}
			;
		// Cancel only hides, so result keeps CANCEL_OPTION and server and user keep their earlier
		// values.
		Action cancelAction = new AbstractAction("Cancel")
				{
					public void actionPerformed(ActionEvent ae)
					{
						thisChatDialog.hide();
					}
				}
			;
		JButton okButton = new JButton(okAction);
        okButton.setDefaultCapable(true);
		JButton cancelButton = new JButton(cancelAction);
		// Rows 0 to 5 hold label and field pairs across two columns; the labels take weighty 1 and
		// anchor southwest, so spare height goes above each label, and the two buttons share row
		// 6.
		super.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = 2;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.insets = new Insets(3, 3, 3, 3);
		super.getContentPane().add(serverLabel, constraints);
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.getContentPane().add(serverComboBox, constraints);
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.NONE;
		super.getContentPane().add(userLabel, constraints);
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.getContentPane().add(userComboBox, constraints);
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.getContentPane().add(subjectLabel, constraints);
		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.getContentPane().add(subjectTextField, constraints);
		constraints.gridwidth = 1;
		constraints.gridy = 6;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.NONE;
		super.getContentPane().add(okButton, constraints);
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		super.getContentPane().add(cancelButton, constraints);
		// Enter in the dialog then presses Ok.
		super.getRootPane().setDefaultButton(okButton);
		// Without this mask processKeyEvent would not receive key events, and Escape would not
		// close the dialog.
		super.enableEvents(AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Puts in a placeholder subject that is fully selected, so typing replaces it, then packs and
	 * centres the dialog on its parent each time.
	 */
	public void show()
	{
		result = JOptionPane.CANCEL_OPTION;
		subjectTextField.setText("{no subject}");
		subjectTextField.setSelectionStart(0);
		subjectTextField.setSelectionEnd(subjectTextField.getText().length());
		super.pack();
		super.setLocationRelativeTo(super.getParent());
		super.show();
	}
	
	public int getResult()
	{
		return result;
	}
	
	public String getServer()
	{
		return server;
	}
	
	public String getUser()
	{
		return user;
	}
	
	/**
	 * Read live from the field, while server and user are only captured when Ok is pressed.
	 */
	public String getSubject()
	{
		return subjectTextField.getText();
	}

	protected void processKeyEvent(KeyEvent ke)
	{
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			hide();
		}
	}

	/**
	 * Both models are fetched before the server list changes, because reselecting the server runs
	 * its listener, which resets the user box's model. For example, choosing jabber.org from
	 * [jabber.at, jabber.com, jabber.org] gives [jabber.org, jabber.at, jabber.com]. A name typed
	 * in is not in the list, so it is only inserted.
	 */
	public void doAction()
	{
		server = (String)serverComboBox.getSelectedItem();
		user = (String)userComboBox.getSelectedItem();
		MutableComboBoxModel serverModel = (MutableComboBoxModel)serverComboBox.getModel();
		MutableComboBoxModel userModel = (MutableComboBoxModel)userComboBox.getModel();
		// Move the chosen server and user to the top of their lists
		if (serverComboBox.getSelectedIndex() != -1)
		{
			serverModel.removeElement(server);
		}
		serverModel.insertElementAt(server, 0);
		serverComboBox.setSelectedIndex(0);
		// An empty user list with nothing typed gives no user, and none is recorded
		if (user != null)
		{
			if (userComboBox.getSelectedIndex() != -1)
			{
				userModel.removeElement(user);
			}
			userModel.insertElementAt(user, 0);
			userComboBox.setSelectedIndex(0);
		}
		result = JOptionPane.OK_OPTION;
		hide();
	}
	
	/**
	 * Writes the server count, then for each server its name, a user count and each user name.
	 * readExternal reads them back in this same order.
	 */
	public void writeExternal(ObjectOutput output) throws IOException
	{
		output.writeInt(serverComboBoxModel.getSize());
		for (int s = 0; s < serverComboBoxModel.getSize(); s++)
		{
			String serverName = serverComboBoxModel.getElementAt(s).toString();
			output.writeUTF(serverName);
			DefaultComboBoxModel model = (DefaultComboBoxModel)userComboBoxModels.get(serverName);
			output.writeInt(model.getSize());
			for (int u = 0; u < model.getSize(); u++)
			{
				output.writeUTF(model.getElementAt(u).toString());
			}
		}
		output.flush();
	}
	
	/**
	 * Replaces both models with what it reads; each server gets a new user model filled in stored
	 * order, and init then builds widgets on them.
	 */
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException	
	{
		serverComboBoxModel = new DefaultComboBoxModel();
		userComboBoxModels = new Hashtable();
		int serverCount = input.readInt();
		for (int s = 0; s < serverCount; s++)
		{
			String serverName = input.readUTF();
			serverComboBoxModel.addElement(serverName);
			DefaultComboBoxModel userComboBoxModel = new DefaultComboBoxModel();
			userComboBoxModels.put(serverName, userComboBoxModel);
			int userCount = input.readInt();
			for (int u = 0; u < userCount; u++)
			{
				userComboBoxModel.addElement(input.readUTF());
			}
		}
		init();
	}
}
