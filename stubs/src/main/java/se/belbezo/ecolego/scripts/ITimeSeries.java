/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.scripts;

public interface ITimeSeries {
    double[] getTime();

    double[] getValues();
}
