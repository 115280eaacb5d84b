/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.main;

public class Initializer {
    /**
     * The host sets itself up here before a project opens; the stand-in's workspace needs nothing.
     */
    public static void init(boolean gui) {
    }
}
