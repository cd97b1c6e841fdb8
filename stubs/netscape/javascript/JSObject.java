/*
 * Stand-in for the browser's Java Plug-in API (host): the window of the page that embeds the
 * applet. There is no browser here, so eval only prints the script it was asked to run.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject
{
	public static JSObject getWindow(Applet applet)
	{
		return new JSObject();
	}

	public Object eval(String script)
	{
		System.out.println("eval: " + script);
		return null;
	}
}
