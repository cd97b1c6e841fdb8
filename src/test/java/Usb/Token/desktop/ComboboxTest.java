/*
 * Shows Combobox's window on the event thread with two aliases, picks the second one in its combo
 * box, checks that getPosition reports index 1, then clicks the sign button and expects the window
 * to be disposed.
 */
package Usb.Token.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ComboboxTest
{
	@Test
	public void theCallerGetsThePickAndSignClosesTheWindow() throws Exception
	{
		Combobox box = new Combobox();
		SwingUtilities.invokeAndWait(() -> box.createAndShowGUI(new String[] { "first", "second" }));
		JFrame shown = null;
		// Frame.getFrames also lists frames left over from earlier tests, so only a displayable
		// frame with this title counts, and the last one found wins.
		for (Frame frame : Frame.getFrames())
		{
			if (frame.isDisplayable() && "xác nhận chữ kí".equals(frame.getTitle()))
			{
				shown = (JFrame) frame;
			}
		}
		assertNotNull(shown);
		JComboBox<?> aliases = Screen.find(shown.getContentPane(), JComboBox.class, null);
		SwingUtilities.invokeAndWait(() -> aliases.setSelectedIndex(1));
		assertEquals(1, box.getPosition());
		Screen.click(shown.getContentPane(), "sign");
		assertFalse(shown.isDisplayable());
	}
}
