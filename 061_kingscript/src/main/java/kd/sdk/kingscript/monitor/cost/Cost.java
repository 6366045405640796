/*
 * Times one unit of work from construction to close and tags it with a type, a name and the
 * current account. Flags set before close decide whether the result is logged and whether Stat
 * checks it for a warning. Close then hands the result to Stat for aggregation when an account is
 * known.
 */
package kd.sdk.kingscript.monitor.cost;

import kd.sdk.kingscript.config.AccountProvider;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.stat.Stat;

import org.slf4j.Logger;

/**
 * Usage: try(Cost cost=Collector.cost(type, name)) { ... }
 */
public class Cost implements AutoCloseable {

    private static final Logger logger = Logs.getLogger();

    private long beginTS;
    private long cost;
    private final String type;
    private final String name;
    private final String accountId;

    private transient boolean checkWarn;
    private transient boolean logOnClose;

    /**
     * The start time is taken here, so the measured span covers everything between construction
     * and close, and the account is fixed at creation.
     */
    public Cost(String type, String name) {
        this.beginTS = System.currentTimeMillis();
        this.type = type;
        this.name = name;
        this.accountId = AccountProvider.get().getAccountId();
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return "Cost{" +
                "type='" + type + '\'' +
                ", cost=" + cost +
                ", name='" + name + '\'' +
                ", accountId=" + accountId +
                '}';
    }

    public Cost logOnClose() {
        this.logOnClose = true;
        return this;
    }

    public Cost warnOnClose() {
        this.checkWarn = true;
        return this;
    }

    @Override
    public void close() {
        // The cost stays 0 until close runs, so calling getCost or toString earlier reports 0.
        this.cost = System.currentTimeMillis() - beginTS;
        if (logOnClose) {
            logger.info(this.toString());
        }
        if (checkWarn) {
            Stat.warnCost(this);
        }
        // A cost without an account id is still logged and checked for a warning, but it is not
        // aggregated.
        if(accountId!=null) {
            Stat.stat(this);
        }
    }

    public long getCost() {
        return cost;
    }
}
