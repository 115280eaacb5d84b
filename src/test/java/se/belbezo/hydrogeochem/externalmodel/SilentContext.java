package se.belbezo.hydrogeochem.externalmodel;

import se.belbezo.ecolego.scripts.IScriptContext;

/**
 * A script context for tests: it drops the log and error lines.
 */
public class SilentContext implements IScriptContext {
    @Override
    public void log(String message) {
    }

    @Override
    public void error(String message) {
    }
}
