/*
 * Signs a PDF fetched from a URL with a given private key and chain, then uploads the signed file
 * to the application's servlet as a serialized ObjectKey. PdftoURL fetches and signs into a
 * temporary file, hands its path to sendToServerlet, deletes the file, and maps the outcome onto
 * Util status strings. sendToServerlet returns the file name from the servlet's reply, or an empty
 * string when the reply can't be read.
 */
package Usb.Token.desktop;

import Usb.Token.digital.ObjectKey;
import Usb.Token.digital.Util;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class URLConnectReader
{
	public String PdftoURL(PrivateKey key, Certificate[] chain, String url, String reason, String location, String appContext,
			String fileName, String user, int id, int type) throws DocumentException, IOException
	{
		System.out.println(url);
		URL pdfUrl = new URL(url);
		PdfReader pdfFile = null;
		try
		{
			pdfFile = new PdfReader(pdfUrl);
		}
		catch (Exception e)
		{
			// A PDF that can't be fetched or parsed is reported as a server connection problem.
			return Util.SERVER_CONNECT;
		}
		String homePath = System.getProperty("user.home");
		File temp = File.createTempFile("temp", ".ntr", new File(homePath));
		// With a null output stream and a file rather than a directory, the stamper writes the
		// signed PDF straight into temp; '\0' keeps the source PDF version.
		PdfStamper pdfStamper = PdfStamper.createSignature(pdfFile, null, '\0', temp);
		PdfSignatureAppearance signatureAppearance = pdfStamper.getSignatureAppearance();
		signatureAppearance.setCrypto(key, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
		signatureAppearance.setReason(reason);
		signatureAppearance.setLocation(location);
		int numberOfPages = pdfStamper.getReader().getNumberOfPages();
		// Signature box from (100,100) to (200,200), a 100-point square, on the last page: with 3
		// pages it goes on page 3.
		signatureAppearance.setVisibleSignature(new Rectangle(100, 100, 200, 200), numberOfPages, "sign_rbl");
		pdfStamper.setFormFlattening(true);
		try
		{
			// Closing computes the signature with the key, so any failure during signing surfaces
			// here and is reported as CANCEL_PASS.
			pdfStamper.close();
		}
		catch (Exception e)
		{
			temp.delete();
			return Util.CANCEL_PASS;
		}
		String sent = sendToServerlet(temp.getAbsolutePath(), fileName, appContext, user, id, type);
		temp.delete();
		// Only an empty string from the upload counts as failure; any other value is treated as
		// success.
		if ("".equals(sent))
		{
			return Util.SERVER_CONNECT;
		}
		return Util.SUCCESS;
	}

	public String sendToServerlet(String urlFile, String nameFile, String appContext, String user, int id, int type)
			throws IOException
	{
		ObjectKey requestObject = new ObjectKey();
		URL servleturl = new URL(appContext + Util.SEVERLET);
		URLConnection servletconnection = servleturl.openConnection();
		servletconnection.setDoInput(true);
		// The request is sent when the reply stream is opened after the output is closed; with
		// doOutput set, an HTTP connection sends it as a POST.
		servletconnection.setDoOutput(true);
		servletconnection.setUseCaches(false);
		servletconnection.setDefaultUseCaches(false);
		servletconnection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(servletconnection.getOutputStream());
		InputStream inputStream = new FileInputStream(urlFile);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies the file into memory one byte per read call, so the whole signed PDF travels
		// inside the request object.
		byte[] oneByte = new byte[1];
		while (inputStream.read(oneByte, 0, 1) != -1)
		{
			baos.write(oneByte, 0, 1);
		}
		inputStream.close();
		requestObject.setData(baos.toByteArray());
		requestObject.setNameFile(nameFile);
		requestObject.setUser(user);
		requestObject.setIdToKhai(id);
		requestObject.setType(type);
		out.writeObject(requestObject);
		out.flush();
		out.close();
		// Opening the reply stream can throw an IOException that propagates to the caller.
		// Deserialization accepts only ObjectKey, byte arrays ("[B") and String; any other class
		// raises InvalidClassException, which the catch below turns into an empty result.
		ObjectInputStream inputFromServlet = new ObjectInputStream(servletconnection.getInputStream())
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if (!ObjectKey.class.getName().equals(name) && !"[B".equals(name) && !String.class.getName().equals(name))
				{
					throw new InvalidClassException(name, "Unexpected class in servlet response");
				}
				return super.resolveClass(desc);
			}
		};
		try
		{
			ObjectKey gotObject = (ObjectKey) inputFromServlet.readObject();
			return gotObject.getNameFile();
		}
		catch (Exception e)
		{
			System.out.println("truyen Khong thanh cong");
			return "";
		}
		finally
		{
			inputFromServlet.close();
		}
	}
}
