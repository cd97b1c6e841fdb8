/*
 * Reads token.properties from the working directory and prints its path.upload.file entry, doing
 * nothing when the file is absent.
 */
package test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class test_2 {

    public static void main(String[] args) {
        File f = new File("token.properties");
        if (f.exists()) {
            Properties pro = new Properties();
            try (FileInputStream in = new FileInputStream(f)) {
                pro.load(in);
                // Prints null when the key is missing.
                System.out.println(pro.getProperty("path.upload.file"));
         } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
