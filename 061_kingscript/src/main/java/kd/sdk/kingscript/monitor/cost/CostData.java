/*
 * Running aggregate of timings for one type, holding the call count, total, minimum and maximum.
 * It is fed either by single Cost results or by merging in another CostData.
 */
package kd.sdk.kingscript.monitor.cost;

public final class CostData {

    private final String type;

    private int times;

    private long totalCost;

    /**
     * This starts at Long.MAX_VALUE so that the first sample always becomes the minimum, and an
     * empty aggregate reports MAX_VALUE as its minimum.
     */
    private long minCost = Long.MAX_VALUE;

    private long maxCost;

    public CostData(String type) {
        this.type = type;
    }

    /**
     * Merging keeps the extremes: merging times=1, total=5, min=5, max=5 into times=2, total=30,
     * min=10, max=20 gives times=3, total=35, min=5, max=20.
     */
    public void aggregate(CostData cd) {
        this.times += cd.times;
        this.totalCost += cd.totalCost;
        if (cd.maxCost > this.maxCost) {
            this.maxCost = cd.maxCost;
        }
        if (cd.minCost < this.minCost) {
            this.minCost = cd.minCost;
        }
    }

    public void aggregate(Cost cost) {
        this.times++;

        long ts = cost.getCost();
        this.totalCost += ts;

        if (ts > this.maxCost) {
            this.maxCost = ts;
        }

        if (ts < this.minCost) {
            this.minCost = ts;
        }
    }

    public String getType() {
        return type;
    }

    public int getTimes() {
        return times;
    }

    public long getMaxCost() {
        return maxCost;
    }

    public long getMinCost() {
        return minCost;
    }

    public long getTotalCost() {
        return totalCost;
    }

    @Override
    public String toString() {
        return "{" +
                "type=" + type +
                ", times=" + times +
                ", cost=" + totalCost +
                '}';
    }
}
