/*
 * Drives the login applet end to end: each test starts WebApp on a free port with a tax code, a
 * PDF folder and a fresh received folder, opens the applet through AppletViewer with page
 * parameters, and clicks its certificate-choice button. The keystore comes from the PKCS#12 file
 * and password set as system properties. System.out is teed into printed, so tests can check what
 * the server and JSObject.eval printed, and close restores the console and stops the server and
 * window after each test.
 */
package Usb.Token.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Usb.Token.digital.Util;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import host.AppletViewer;
import server.WebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.security.Permission;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applet as the page's stand-in shows it, against the servlets' stand-in, with the token's stand-in. */
public class loginTest
{
	private static final String TAX_CODE = "0101234567";
	/**
	 * urlFile value naming sample.pdf, which WebApp serves from stubs/pdf; the failing-fetch test
	 * swaps in missing.pdf, which that folder lacks.
	 */
	private static final String SAMPLE = "&amp;id=7&amp;name=sample.pdf";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private HttpServer server;
	private JFrame page;
	private File received;

	/**
	 * The token properties must be set before the applet opens, because WindowsMy reads them when
	 * the keystore is loaded and each key is fetched.
	 */
	private void open(String serverTaxCode, String urlFile) throws Exception
	{
		System.setProperty("token.file", "stubs/token.p12");
		System.setProperty("token.password", "123456");
		// Autoflush pushes each println into printed at once, while the tee still shows it on the
		// console.
		System.setOut(new PrintStream(new TeeOutputStream(console, printed), true));
		received = folder.newFolder();
		// Port 0 lets the system pick a free port; fullPath is then built from the port actually
		// bound.
		server = WebApp.start(0, "/tokenapp", serverTaxCode, new File("stubs/pdf"), received);
		String fullPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/tokenapp/web/sign.jsp";
		// page is assigned on the event thread, and invokeAndWait guarantees it is set before the
		// click below.
		SwingUtilities.invokeAndWait(() -> page = AppletViewer.open("personal=Hanoi",
				"urlFile=" + urlFile, "contexPath=/tokenapp", "uid=" + TAX_CODE, "type=1",
				"reason=Ky", "fullPath=" + fullPath));
		Screen.click(page, "Chọn Chữ ký");
	}

	@After
	public void close()
	{
		// Restoring System.out first keeps later tests from writing into this test's buffer.
		System.setOut(console);
		if (server != null)
		{
			server.stop(0);
			page.dispose();
		}
	}

	@Test
	public void listsTheTokensCertificatesAndKeepsThePagesSecurityManager() throws Exception
	{
		// A manager that allows every permission, so installing it changes nothing else; the test
		// checks the applet leaves it in place.
		SecurityManager browser = new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}
		};
		System.setSecurityManager(browser);
		try
		{
			open(TAX_CODE, SAMPLE);
			assertSame(browser, System.getSecurityManager());
		}
		finally
		{
			// Removed in finally so a failed assertion does not leave this manager installed for
			// later tests.
			System.setSecurityManager(null);
		}
		JComboBox<?> aliases = Screen.find(page, JComboBox.class, null);
		// The token file is expected to hold exactly one entry, listed as "cong ty mau".
		assertEquals(1, aliases.getItemCount());
		assertEquals("cong ty mau", aliases.getItemAt(0));
	}

	@Test
	public void signsTheFileSendsItAndCallsProcessSign() throws Exception
	{
		open(TAX_CODE, SAMPLE);
		Screen.click(page, "Thực hiện ký");
		// WebApp stores the signed bytes under the file's name; the reason and location checked
		// below come from the page parameters reason and personal.
		AcroFields fields = new PdfReader(new File(received, "sample.pdf").getPath()).getAcroFields();
		assertEquals(1, fields.getSignatureNames().size());
		PdfPKCS7 signature = fields.verifySignature("sign_rbl");
		assertTrue(signature.verify());
		assertEquals("Ky", signature.getReason());
		assertEquals("Hanoi", signature.getLocation());
		// WebApp prints the received ObjectKey's user, id and type, which must equal uid, the id
		// in urlFile and type; JSObject.eval prints the script it is given.
		assertTrue(printed.toString().contains("user=" + TAX_CODE + " id=7 type=1"));
		assertTrue(printed.toString().contains("eval: processSign()"));
	}

	@Test
	public void anotherTaxCodeSendsNothing() throws Exception
	{
		// The server reports a tax code other than uid, so the applet must show
		// SIGN_TAX_CODE_INVALID, and nothing is received or evaluated.
		open("0109999999", SAMPLE);
		Screen.click(page, "Thực hiện ký");
		assertNotNull(Screen.find(page, JLabel.class, Util.SIGN_TAX_CODE_INVALID));
		assertArrayEquals(new String[0], received.list());
		assertFalse(printed.toString().contains("processSign()"));
	}

	@Test
	public void aFileThatCannotBeFetchedStopsBeforeProcessSign() throws Exception
	{
		// view_Applet.jsp answers 404 for missing.pdf, so the applet must show SERVER_CONNECT.
		open(TAX_CODE, "&amp;id=7&amp;name=missing.pdf");
		Screen.click(page, "Thực hiện ký");
		assertNotNull(Screen.find(page, JLabel.class, Util.SERVER_CONNECT));
		assertFalse(printed.toString().contains("processSign()"));
	}

	@Test
	public void PdftoURLAnswersWhenTheServerCannotBeReached() throws Exception
	{
		int port;
		// Binding port 0 and closing it at once yields a port with no listener, so the connection
		// is refused and PdftoURL must return SERVER_CONNECT rather than throw.
		try (ServerSocket closed = new ServerSocket(0))
		{
			port = closed.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/tokenapp/web/view_Applet.jsp?type=1&uid=1&id=7&name=sample.pdf";
		assertEquals(Util.SERVER_CONNECT, new URLConnectReader().PdftoURL(null, null, url, "Ky", "Hanoi",
				"http://127.0.0.1:" + port + "/tokenapp", "sample.pdf", TAX_CODE, 7, 1));
	}
}
