/*
 * Reads the running Java version from the java.version property as a double, once during class
 * initialization. main compares it to 1.7: below that it logs, shows an error dialog and exits
 * with status 1, otherwise it exits with status 0.
 */
package de.pridatix;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class VersionCheck {

    public static double JAVA_VERSION = getVersion();
    /**
     * Declared after JAVA_VERSION because static initializers run in text order, so the version is
     * already set when the message is built.
     */
    private static String meldung = "Auf Ihrem System ist noch eine ältere Version (" + JAVA_VERSION
            + ")\n der Java-Laufzeitumgebung installiert. \n"
            + "Der offizielle Support Ihrer Java Version wurde seitens Oracle eingestellt.\n"
            + " Bitte veranlassen Sie daher durch Ihren Systembetreuer\n"
            + " eine zeitnahe Aktualisierung auf die Version 1.8 oder höher,\n"
            + " da die Java Versionen kleiner 1.8 nicht mehr unterstützt werden\n"
            + " und die Funktionsfähigkeit der Anwendung nicht sichergestellt ist.";

    public static void main(String[] args) {
        Logger logger = Logger.getLogger("javaVersionCheckLogger");
        logger.setLevel(Level.ALL);


        // For example "1.6.0_45" yields 1.6, which takes this branch.
        if (JAVA_VERSION < 1.7) {
            logger.log(Level.SEVERE, meldung);
            errorBox(meldung, "Fehler: Java Version veraltet.");
            System.exit(1);
        } else {
            System.exit(0);
        }
    }

    static double getVersion() {
        String version;
        double versionDouble;
        int pos;

        version = System.getProperty("java.version");
        versionDouble = 0;
        if (version == null) {
            // Runs during class initialization, so main is never reached in this case.
            System.exit(0);
        }
        if (version.startsWith("9")) {
            return 1.9;
        }

        // Cut the version string after the second dot, e.g. "1.8.0_201" -> "1.8"
        pos = version.indexOf('.');
        pos = version.indexOf('.', pos + 1);
        // Without a second dot the whole string is used: "17" parses as 17.0, while "11.0.2"
        // becomes 11.0.
        if (pos < 0) {
            pos = version.length();
        }

        try {
            versionDouble = Double.parseDouble(version.substring(0, pos));
        } catch (NumberFormatException e) {
            // "1.8-ea" has no second dot, so the whole string is parsed, fails, and the process
            // exits with status 0.
            System.exit(0);
        }
        return versionDouble;
    }

    public static void errorBox(String infoMessage, String titleBar) {
        // With a null parent the dialog has no owner window; the call blocks until the dialog is
        // dismissed.
        JOptionPane.showMessageDialog(null, infoMessage, titleBar, JOptionPane.ERROR_MESSAGE);
    }
}
