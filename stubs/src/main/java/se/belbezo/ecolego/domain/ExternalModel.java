/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.domain;

public class ExternalModel implements IExternalModel {
    private String code = "";
    private String uiCode = "";
    private String settings = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUICode() {
        return uiCode;
    }

    public void setUICode(String uiCode) {
        this.uiCode = uiCode;
    }

    @Override
    public String getSettings() {
        return settings;
    }

    @Override
    public void setSettings(String settings) {
        this.settings = settings;
    }
}
