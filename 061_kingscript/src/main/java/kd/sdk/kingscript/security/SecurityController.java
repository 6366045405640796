package kd.sdk.kingscript.security;

import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.engine.ModuleExports;
import kd.sdk.kingscript.monitor.timeout.TimeoutChecker;

/**
 * 安全控制接口，仅用于定义安全控制能力，
 * 具体的安全控制类，可继承自本接口，
 * 或参考标准实现{@link DefaultSecurityController}
 */
@ConfigurableItem(desc = "安全控制器")
public interface SecurityController {

    /**
     * 脚本最大执行语句数量
     */
    default long getLimitMaxStatements() {
        // 0 is what a controller returns when it does not override this method.
        return 0;
    }

    /**
     * 针对 scriptPath 是否启用 MaxStatements
     * 默认 @cosmic/bos- 模块与静态版本模块不启用
     */
    default boolean isLimitMaxStatements(String scriptPath) {
        // Throws NullPointerException for a null path, unlike
        // DefaultSecurityController.isCustomModule.
        return !scriptPath.startsWith("@cosmic/bos-") && !ModuleExports.isConstVersionModule(scriptPath);
    }

    /**
     * 某线程是否允许访问该脚本引擎，默认允许
     */
    default boolean isThreadAccessAllowed(Thread thread) {
        return true;
    }

    /**
     * Delegates to TimeoutChecker so controllers that do not override this share one default
     * timeout.
     */
    default long getScriptEvalTimeout() {
        return TimeoutChecker.getDefaultScriptEvalTimeout();
    }


    /**
     * 控制是否允许 该来源脚本 调用某个 java class 的静态方法
     */
    boolean allowHostClassLookup(String className);

    /**
    * 控制是否允许 该来源脚本 实例化某个 java 类
    */
    boolean allowCreateHostObject(Class<?> cls);

    /**
     * 控制是否允许 该来源脚本 使用 internal import 另一个模块的 ts 脚本
     */
    boolean allowImportInternal(String scriptPath, String importInternalModulePath);

    /**
     * 控制是否允许 该来源脚本 使用 ts 对象实例化 java 类
     * 同样可以只允许指定的模块的指定 java 类
     */
    boolean allowUseConstructorType(String scriptPath, String className);

}
