package kd.sdk.kingscript.monitor.cost.probe.data;

/**
 * How many times one probe was hit in the current probe context.
 */
public final class ProbeData {

    private final String name;
    private int times;

    public ProbeData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }

    public int increment() {
        // Returns the count after this hit: 1 for the first hit.
        return ++times;
    }

    @Override
    public String toString() {
        return name + '=' + times;
    }
}
