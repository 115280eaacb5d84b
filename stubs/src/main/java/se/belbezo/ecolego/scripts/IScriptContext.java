/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.scripts;

/**
 * What the host hands a running model: where its log and error lines go.
 */
public interface IScriptContext {
    void log(String message);

    void error(String message);
}
