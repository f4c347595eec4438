/*
 * Holds a speech message format together with two parameter lists, one for metric units and one
 * for imperial, and compares them as a value. Nothing here combines the format with the
 * parameters; the lists are stored and returned as the references passed in.
 */
package com.garvetor.android.itinerary.domain.instruction;

import java.util.List;

public class MITSpeechMessage {

    private String format;

    private List<String> metricParameters;

    private List<String> imperialParameters;

    public MITSpeechMessage(final String format, final List<String> metricParameters, final List<String> imperialParameters) {
        this.format = format;
        this.metricParameters = metricParameters;
        this.imperialParameters = imperialParameters;
    }

    public String getFormat() {
        return format;
    }

    public List<String> getMetricParameters() {
        return metricParameters;
    }

    public List<String> getImperialParameters() {
        return imperialParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MITSpeechMessage that = (MITSpeechMessage) o;

        if (format != null ? !format.equals(that.format) : that.format != null) return false;
        if (metricParameters != null ? !metricParameters.equals(that.metricParameters) : that.metricParameters != null)
            return false;

        // Returns true only if the imperial lists are both null or equal; the double negation is
        // the same test as the lines above, written as a return.
        return !(imperialParameters != null ? !imperialParameters.equals(that.imperialParameters) : that.imperialParameters != null);

    }

    @Override
    public int hashCode() {
        int result = format != null ? format.hashCode() : 0;
        // List hash codes depend on element order, as List.equals does, so reordered parameters
        // give a different value.
        result = 31 * result + (metricParameters != null ? metricParameters.hashCode() : 0);
        result = 31 * result + (imperialParameters != null ? imperialParameters.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MITSpeechMessage{" +
                "format='" + format + '\'' +
                ", metricParameters=" + metricParameters +
                ", imperialParameters=" + imperialParameters +
                '}';
    }
}
