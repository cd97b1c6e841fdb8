/*
 * Stand-in for the web application's servlets (server), on 127.0.0.1:
 *   GET  <ctx>/app/applet             the signed-in user's tax code, as text
 *   POST <ctx>/app/applet             a serialized ObjectKey: getData() is stored under its nameFile
 *   GET  <ctx>/web/view_Applet.jsp    the PDF named by the parameter name, from the PDF folder
 *   POST <ctx>/app/upload             multipart "username" and a file part, stored under its file name
 * Arguments: port, context path, tax code, PDF folder, folder for what it receives.
 */
package server;

import Usb.Token.digital.ObjectKey;
import Usb.Token.digital.Util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

public class WebApp
{
	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]), new File(args[4]));
		System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + args[1]);
	}

	public static HttpServer start(int port, String context, String taxCode, File pdfs, File received) throws IOException
	{
		received.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(context + Util.SEVERLET, exchange -> {
			if ("GET".equals(exchange.getRequestMethod()))
			{
				reply(exchange, 200, taxCode.getBytes(StandardCharsets.UTF_8));
				return;
			}
			try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody()))
			{
				ObjectKey signed = (ObjectKey) in.readObject();
				Files.write(new File(received, new File(signed.getNameFile()).getName()).toPath(), signed.getData());
				System.out.println("signed " + signed.getNameFile() + " user=" + signed.getUser() + " id="
						+ signed.getIdToKhai() + " type=" + signed.getType() + " size=" + signed.getData().length);
				ObjectKey answer = new ObjectKey();
				answer.setNameFile(signed.getNameFile());
				exchange.sendResponseHeaders(200, 0);
				try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody()))
				{
					out.writeObject(answer);
				}
			}
			catch (ClassNotFoundException e)
			{
				reply(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext(context + "/web/view_Applet.jsp", exchange -> {
			String name = "";
			for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
			{
				if (pair.startsWith("name="))
				{
					name = URLDecoder.decode(pair.substring(5), "UTF-8");
				}
			}
			File pdf = new File(pdfs, new File(name).getName());
			if (pdf.isFile())
			{
				reply(exchange, 200, Files.readAllBytes(pdf.toPath()));
			}
			else
			{
				reply(exchange, 404, new byte[0]);
			}
		});
		server.createContext(context + Util.SEVERLETUPLOAD, exchange -> {
			try
			{
				FileItemIterator items = new FileUpload().getItemIterator(new Upload(exchange));
				while (items.hasNext())
				{
					FileItemStream item = items.next();
					if (!item.isFormField())
					{
						Files.copy(item.openStream(), new File(received, new File(item.getName()).getName()).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
						System.out.println("uploaded " + item.getName());
					}
				}
				reply(exchange, 200, new byte[0]);
			}
			catch (Exception e)
			{
				reply(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The upload request as commons-fileupload reads it. */
	private static class Upload implements RequestContext
	{
		private final HttpExchange exchange;

		Upload(HttpExchange exchange)
		{
			this.exchange = exchange;
		}

		public String getCharacterEncoding()
		{
			return "UTF-8";
		}

		public String getContentType()
		{
			return exchange.getRequestHeaders().getFirst("Content-Type");
		}

		@Deprecated
		public int getContentLength()
		{
			return Integer.parseInt(exchange.getRequestHeaders().getFirst("Content-Length"));
		}

		public InputStream getInputStream()
		{
			return exchange.getRequestBody();
		}
	}
}
