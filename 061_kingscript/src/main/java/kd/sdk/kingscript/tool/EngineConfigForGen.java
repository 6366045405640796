package kd.sdk.kingscript.tool;

import kd.sdk.kingscript.config.ConfigurableItem;

/**
 * Settings of the type generation run.
 */
final class EngineConfigForGen {

    @ConfigurableItem(desc = "生成类型时跳过内部类wrapper")
    static final String CONFIG_SKIP_INNER_WRAPPER = "kingscript.gen.skipInnerWrapper";

    private EngineConfigForGen() {
    }

    /**
     * With kingscript.gen.skipInnerWrapper=true, wrappers declared inside another class are skipped.
     */
    static boolean skipInnerWrapper(Class<?> wrapperCls) {
        // Read from a JVM system property; anything but "true" (case ignored) keeps inner wrappers
        // too.
        return Boolean.getBoolean(CONFIG_SKIP_INNER_WRAPPER) && wrapperCls.getEnclosingClass() != null;
    }
}
