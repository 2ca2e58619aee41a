/*
 * Checks the chat dialog's remembered lists: each OK moves the chosen server to the head of the
 * server list and files the chosen user under it, and writeExternal followed by readExternal into
 * a fresh dialog must reproduce the same lists and selection.
 */
package org.lorratra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import org.junit.Test;

public class ChatDialogTest extends GuiTest {

    /**
     * Copies the model's elements in order into a list, so assertEquals compares both contents and
     * order.
     */
    private static List<Object> items(DefaultComboBoxModel model) {
        Object[] items = new Object[model.getSize()];
        for (int i = 0; i < items.length; i++)
            items[i] = model.getElementAt(i);
        return Arrays.asList(items);
    }

    /**
     * The user list kept for one server, looked up in the dialog's per-server map of models.
     */
    private static List<Object> users(ChatDialog dialog, String server) {
        return items((DefaultComboBoxModel)dialog.userComboBoxModels.get(server));
    }

    @Test
    public void okMovesTheChoicesToTheTopAndTheListsSurviveWriteAndRead() throws Exception {
        // The array carries both dialogs out of the lambda, which cannot assign a local variable.
        ChatDialog[] dialogs = new ChatDialog[2];
        onEdt(() -> {
            ChatDialog dialog = new ChatDialog(frame);
            dialog.serverComboBox.setSelectedIndex(2);
            dialog.userComboBox.setSelectedItem("alice");
            dialog.doAction();
            assertEquals(JOptionPane.OK_OPTION, dialog.getResult());
            assertEquals("jabber.org", dialog.getServer());
            dialog.serverComboBox.setSelectedItem("my.server");
            dialog.userComboBox.setSelectedItem("bob");
            dialog.doAction();
            dialog.serverComboBox.setSelectedItem("jabber.at");
            dialog.doAction();
            // The third OK chose no user, so the user is null and that server's user list stays
            // empty.
            assertNull(dialog.getUser());
            dialogs[0] = dialog;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            dialog.writeExternal(output);
            dialogs[1] = new ChatDialog();
            // The no-argument constructor used for reading back is expected to take the open main
            // window as its owner.
            assertSame(frame, dialogs[1].getOwner());
            dialogs[1].readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        });
        // In both dialogs the servers come back newest OK first, ahead of the entry never chosen.
        for (ChatDialog dialog : dialogs) {
            assertEquals(Arrays.asList("jabber.at", "my.server", "jabber.org", "jabber.com"),
                items(dialog.serverComboBoxModel));
            assertEquals(Arrays.asList("bob"), users(dialog, "my.server"));
            assertEquals(Arrays.asList("alice"), users(dialog, "jabber.org"));
            assertEquals(Arrays.asList(), users(dialog, "jabber.at"));
            assertEquals("jabber.at", dialog.serverComboBox.getSelectedItem());
        }
        onEdt(() -> { dialogs[0].dispose(); dialogs[1].dispose(); });
    }
}
