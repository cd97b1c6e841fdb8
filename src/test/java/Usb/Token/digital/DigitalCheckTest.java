/*
 * Tests DigitalCheck.checkTaxCode against certificates made on the fly: certificate() runs the
 * JDK's keytool to generate an RSA key pair with a given subject in a fresh PKCS#12 file and reads
 * its certificate back, and check() writes the server's answer to a temporary file whose file: URL
 * stands in for the page. The cases show which UID value of the subject, MST or CMND, is compared
 * with the answer.
 */
package Usb.Token.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DigitalCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A certificate with this subject, made with keytool as the README's token is. */
    private Certificate certificate(String subject) throws Exception {
        // nanoTime keeps every call's store separate, since keytool fails when alias t already
        // exists in the given store.
        File store = new File(folder.getRoot(), "token" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "t", "-keyalg", "RSA", "-dname", subject, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "123456").inheritIO().start();
        // Exit code 0 means keytool succeeded; inheritIO lets its messages appear in the test
        // output.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "123456".toCharArray());
        }
        return keyStore.getCertificate("t");
    }

    /** checkTaxCode against a server page whose text is answer. */
    private boolean check(String answer, Certificate cert) throws Exception {
        File page = folder.newFile();
        Files.write(page.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        return new DigitalCheck().checkTaxCode(page.toURI().toURL().toString(), cert);
    }

    @Test
    public void comparesTheServersAnswerWithTheSubjectsTaxCode() throws Exception {
        Certificate mst = certificate("UID=MST:0101234567, CN=Cong ty Mau, C=VN");
        // A trailing newline in the answer is accepted, while a number differing in its last digit
        // is rejected.
        assertTrue(check("0101234567\n", mst));
        assertFalse(check("0101234568", mst));
        assertTrue(check("012345678", certificate("UID=CMND:012345678, CN=Nguyen Van A")));
        // With both MST and CMND in the subject, only the MST value matches the answer.
        Certificate both = certificate("UID=CMND:012345678, UID=MST:0101234567, CN=Cong ty Mau");
        assertTrue(check("0101234567", both));
        assertFalse(check("012345678", both));
        Certificate none = certificate("CN=Cong ty Mau, C=VN");
        // A subject without any UID never matches, not even an empty answer.
        assertFalse(check("0101234567", none));
        assertFalse(check("", none));
    }
}
