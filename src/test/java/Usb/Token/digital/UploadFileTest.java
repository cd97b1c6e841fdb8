/*
 * Starts WebApp on a free port, posts stubs/pdf/sample.pdf through UploadFile.upload to the
 * Util.SEVERLETUPLOAD path, and checks that the bytes stored in the received folder equal the
 * original file's.
 */
package Usb.Token.digital;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import server.WebApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void postsTheFileToTheUploadServlet() throws Exception {
        File received = folder.newFolder();
        HttpServer server = WebApp.start(0, "/tokenapp", "0101234567", folder.getRoot(), received);
        File pdf = new File("stubs/pdf/sample.pdf");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tokenapp" + Util.SEVERLETUPLOAD;
            new UploadFile().upload(pdf.getPath(), url, "file", "0101234567");
        } finally {
            // stop(0) in finally frees the port even when upload throws.
            server.stop(0);
        }
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(received, "sample.pdf").toPath()));
    }
}
