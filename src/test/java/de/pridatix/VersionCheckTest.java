/*
 * Tests the Java version check both in this JVM and in child JVMs. getVersion is called directly
 * with a faked java.version property. The exit code and the merged console output are checked by
 * launching VersionCheck, or OldJava with a chosen version string, through run.
 */
package de.pridatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VersionCheckTest {

    /** Stands in for an old runtime: sets java.version from its argument before VersionCheck loads. */
    public static class OldJava {
        public static void main(String[] args) {
            System.setProperty("java.version", args[0]);
            VersionCheck.main(args);
        }
    }

    /**
     * Holds the merged output of the most recent run call; read it only after run has returned.
     */
    private String output;

    /**
     * Starts a child JVM from the current java.home with both build class directories on the
     * classpath, appends args as main class and arguments, and returns its exit code.
     */
    private int run(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", "target/classes" + File.pathSeparator + "target/test-classes"));
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("versioncheck", ".txt");
        // Sends stderr into the same temp file and blocks until the child exits, so the file is
        // complete before it is read.
        int code = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start().waitFor();
        output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        out.delete();
        return code;
    }

    @Test
    public void getVersionReadsMajorAndMinor() {
        String real = System.getProperty("java.version");
        String[] versions = {"1.8.0_201", "9.0.4", "11.0.2", "17", "1.6.0_45"};
        // The expected values pair up by index, so "9.0.4" gives 1.9, while "11.0.2" gives 11.0.
        double[] expected = {1.8, 1.9, 11.0, 17.0, 1.6};
        try {
            for (int i = 0; i < versions.length; i++) {
                System.setProperty("java.version", versions[i]);
                assertEquals(versions[i], expected[i], VersionCheck.getVersion(), 0.0);
            }
        } finally {
            // Puts the real version back so later tests in this JVM see it.
            System.setProperty("java.version", real);
        }
    }

    @Test
    public void currentJavaPassesSilently() throws Exception {
        assertEquals(0, run("de.pridatix.VersionCheck"));
        // Passing silently means exit code 0 and nothing printed at all.
        assertEquals("", output);
    }

    @Test
    public void oldJavaIsReportedAndFails() throws Exception {
        // The second argument becomes java.version in the child before the check runs.
        assertNotEquals(0, run(OldJava.class.getName(), "1.6.0_45"));
        assertTrue(output, output.contains("SEVERE"));
        assertTrue(output, output.contains("Version (1.6)"));
    }

    @Test
    public void unreadableVersionPasses() throws Exception {
        // A version string with no digits must still end with exit code 0.
        assertEquals(0, run(OldJava.class.getName(), "unknown"));
    }
}
