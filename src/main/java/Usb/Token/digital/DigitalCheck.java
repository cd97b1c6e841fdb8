package Usb.Token.digital;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class DigitalCheck {
    /**
     * Fetches the text at url and returns true only when it equals the tax code read from the
     * certificate's subject; false when it can't be read or the subject holds no tax code.
     */
    public boolean checkTaxCode(String url, Certificate cert) throws IOException {
        StringBuilder content = new StringBuilder();
        URL servleturl = new URL(url);
        URLConnection servletconnection = servleturl.openConnection();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(servletconnection.getInputStream()))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line gets a trailing newline, which the trim below removes again.
                content.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String MST = content.toString();
        MST = MST.trim();
        String mstToken = getMST(cert);
        if (!mstToken.isEmpty() && MST.equals(mstToken)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the text after "UID=MST:" or "UID=CMND:" in the subject DN, e.g. "UID=MST:12345"
     * gives "12345".
     */
    private static String getMST(Certificate cert) {
        if (cert instanceof X509Certificate) {
            X509Certificate x509cert = (X509Certificate) cert;
            Principal principal = x509cert.getSubjectDN();
            String subjectDn = principal.getName();
            String[] mySubject;
            String keySearch = "";
            // MST is tested first, so a subject holding both keys yields the MST value.
            if (subjectDn.contains("MST")) {
                keySearch = "UID=MST:";
            } else if (subjectDn.contains("CMND")) {
                keySearch = "UID=CMND:";
            } else {
                return "";
            }
            // A value that itself contains a comma is cut at that comma.
            mySubject = subjectDn.split(",");
            for (String temp : mySubject) {

                if (temp.contains(keySearch)) {
                    // the DN part may start with a space after the comma
                    return temp.substring(temp.indexOf(keySearch) + keySearch.length());
                }
            }
            return "";
        } else {
            return "";
        }

    }

}
