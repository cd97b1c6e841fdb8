/*
 * Stand-in for the browser page that embeds the applet with the Java Plug-in (host): it hands
 * the applet the page's parameters, given as name=value arguments, and shows it in a window.
 * The Windows-MY store is the device stand-in, registered here as the plug-in's JVM has it.
 */
package host;

import Usb.Token.desktop.login;

import device.WindowsMy;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletViewer implements AppletStub
{
	private final Map<String, String> parameters = new HashMap<String, String>();

	public static void main(String[] args)
	{
		open(args).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public static JFrame open(String... args)
	{
		Security.addProvider(new WindowsMy());
		AppletViewer page = new AppletViewer();
		for (String arg : args)
		{
			String[] pair = arg.split("=", 2);
			page.parameters.put(pair[0], pair[1]);
		}
		Applet applet = new login();
		applet.setStub(page);
		applet.init();
		applet.start();
		JFrame frame = new JFrame("login");
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
	}
}
