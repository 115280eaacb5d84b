/* Stand-in for the host tool's API (see README): only the members that this project calls. */
package se.belbezo.ecolego.scripts;

public class DefaultTimeSeries implements ITimeSeries {
    private double[] time;
    private double[] values;

    public DefaultTimeSeries(double[] time, double[] values) {
        this.time = time;
        this.values = values;
    }

    @Override
    public double[] getTime() {
        return time;
    }

    public void setTime(double[] time) {
        this.time = time;
    }

    @Override
    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
    }
}
