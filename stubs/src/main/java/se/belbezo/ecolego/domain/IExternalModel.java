/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.domain;

/**
 * A model whose code comes from outside the host; its settings are a text that the model keeps.
 */
public interface IExternalModel {
    String getSettings();

    void setSettings(String settings);
}
