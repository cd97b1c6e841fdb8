/*
 * Test helper that walks a Swing container tree depth-first to find the first component of a type,
 * optionally with a given button or label text, and clicks buttons by dispatching a mouse event on
 * the event dispatch thread.
 */
package Usb.Token.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Finds components of a shown window and clicks them as a user would, on the event thread. */
final class Screen
{
	static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for (Component child : root.getComponents())
		{
			// A match is tested before descending, so a matching container wins over its own
			// children; text null matches any text.
			if (type.isInstance(child) && (text == null || text.equals(textOf(child))))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	static void click(Container root, String text) throws Exception
	{
		AbstractButton button = find(root, AbstractButton.class, text);
		// Sends one MOUSE_CLICKED at (1,1) with click count 1 and no press or release; if no
		// button matched, button is null and invokeAndWait throws.
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Only buttons and labels have text here; any other component gives null and so matches only
	 * when text is null.
	 */
	private static String textOf(Component component)
	{
		if (component instanceof AbstractButton)
		{
			return ((AbstractButton) component).getText();
		}
		return component instanceof JLabel ? ((JLabel) component).getText() : null;
	}
}
