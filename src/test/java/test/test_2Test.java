/*
 * Runs test_2.main with System.out redirected to a buffer, restored in finally, and expects it to
 * print /app/upload and nothing else besides surrounding whitespace.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class test_2Test {

    @Test
    public void printsTheUploadPathFromTokenProperties() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            test_2.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals("/app/upload", printed.toString().trim());
    }
}
