/*
 * Plugs managed mode into the runtime's configuration selection. Options are parsed only when the
 * managed flag is set, and a ManagedConfiguration is then built from those parsed options.
 * createConfiguration and parseOptions simply forward to newConfiguration and createOptions.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.config.CommonLanguageOptions;
import com.oracle.truffle.llvm.runtime.config.Configuration;
import com.oracle.truffle.llvm.runtime.config.ConfigurationFactory;

import java.util.List;
import java.util.Objects;

import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionValues;

public final class ManagedConfigurationFactory implements ConfigurationFactory<ManagedConfigurationFactory.ManagedOptions> {

    public static boolean isEnabled(OptionValues options) {
        return options.get(ManagedLanguageOptions.MANAGED);
    }

    public ManagedOptions createOptions(OptionValues options) {
        // A null result means managed mode is off, so callers must check for null before creating
        // a configuration with these options.
        if (isEnabled(options)) {
            return new ManagedOptions(options);
        } else {
            return null;
        }
    }

    public int getPriority() {
        // Fixed priority; how it ranks against other configuration factories is decided by the
        // code that reads it.
        return 5;
    }

    public List<OptionDescriptor> getOptionDescriptors() {
        return ManagedLanguageOptions.describeOptions();
    }

    public String getName() {
        return "managed mode";
    }

    public String getHint() {
        return "enabled via --llvm.managed";
    }

    public Configuration newConfiguration(LLVMLanguage language, ContextExtension.Registry extensionRegistry, ManagedOptions options) {
        return new ManagedConfiguration(language, extensionRegistry, options);
    }

    /**
     * Options snapshot for one configuration, adding the managed memory mode and the strict flag
     * to the common language options.
     */
    static final class ManagedOptions extends CommonLanguageOptions {

        final ManagedMemory.MemoryMode memoryMode;
        final boolean strictMode;

        private ManagedOptions(OptionValues options) {
            super(options);
            this.memoryMode = options.get(ManagedLanguageOptions.MEMORY_MODE);
            this.strictMode = options.get(ManagedLanguageOptions.STRICT_MODE);
        }

        /**
         * The equality also compares memoryMode and strictMode; the hash code ignores them, which
         * stays consistent with equals.
         */
        @Override
        public boolean equals(Object obj) {
            // Returns false for any object that is not a ManagedOptions, so a plain
            // CommonLanguageOptions never equals one of these even when its common fields match.
            if (!(obj instanceof ManagedOptions)) {
                return false;
            }
            ManagedOptions other = (ManagedOptions) obj;
            return super.equals(obj) && Objects.equals(memoryMode, other.memoryMode) && strictMode == other.strictMode;
        }

        @Override
        public int hashCode() {
            // Two option sets that differ only in memory mode or strict flag therefore land in the
            // same hash bucket.
            return super.hashCode() * 3;
        }
    }

    public Configuration createConfiguration(LLVMLanguage language, ContextExtension.Registry extensionRegistry, ManagedOptions options) {
        return newConfiguration(language, extensionRegistry, options);
    }

    public ManagedOptions parseOptions(OptionValues options) {
        return createOptions(options);
    }
}
