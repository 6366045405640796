/*
 * Exposes the account, session and user identity used to isolate script runs; get() returns
 * whatever provider AccountProviderHolder holds.
 */
package kd.sdk.kingscript.config;

public interface AccountProvider extends EnvProvider {
    @ConfigurableItem(desc = "苍穹运行环境账套接口：用于运行时隔离")
    String CONFIG_ACCOUNT_PROVIDER = "kingscript.accountProvider";

    String SHARED = "ACCOUNT_SHARED";

    static AccountProvider get() {
        return AccountProviderHolder.HOLDER.get();
    }

    String getAccountId();

    String getSessionId();

    String getUserName();
}
