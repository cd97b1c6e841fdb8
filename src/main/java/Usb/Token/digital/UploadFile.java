/*
 * Sends a local file to a server as a multipart HTTP POST through Apache Commons HttpClient,
 * together with a username text field, and prints the HTTP status code that comes back.
 */
package Usb.Token.digital;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class UploadFile {
    public void upload(String file, String url, String fileName, String user)
            throws HttpException, IOException {
        File f = new File(file);
        PostMethod filePost = new PostMethod(url);
        // fileName becomes the form field name of the file part; the local path is used only to
        // locate and read the file.
        Part[] parts =
        {
            new StringPart("username", user),
            new FilePart(fileName, f)
        };
        filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
        HttpClient client = new HttpClient();
        int status;
        try {
            status = client.executeMethod(filePost);
        } finally {
            // Released in finally so the connection is freed even when executeMethod throws.
            filePost.releaseConnection();
        }
        System.out.println(status);
    }
}
