/*
 * Plugs managed mode into configuration lookup. parseOptions yields a ManagedOptions object only
 * when the llvm.managed option is true, and createConfiguration turns that object into a
 * ManagedConfiguration. The priority, name, hint and option descriptors describe the mode to the
 * engine, with the descriptors taken from LayoutOptions.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.config.Configuration;
import com.oracle.truffle.llvm.runtime.config.ConfigurationFactory;
import com.oracle.truffle.llvm.runtime.options.SulongEngineOption;

import java.util.List;

import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionValues;

public final class ManagedConfigurationFactory
                implements ConfigurationFactory<ManagedConfigurationFactory.ManagedOptions> {

    public static boolean isEnabled(OptionValues optionValues) {
        return optionValues.get(LayoutOptions.MANAGED);
    }

    public ManagedOptions readOptions(OptionValues optionValues) {
        // Null means the mode is off; createConfiguration expects a non-null ManagedOptions, since
        // the ManagedConfiguration constructor reads its loadCxxLibraries field.
        return isEnabled(optionValues) ? new ManagedOptions(optionValues) : null;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public List<OptionDescriptor> getOptionDescriptors() {
        return LayoutOptions.getOptionDescriptorList();
    }

    @Override
    public String getName() {
        return "managed mode";
    }

    @Override
    public String getHint() {
        return "enabled via --llvm.managed";
    }

    public Configuration createManagedConfiguration(LLVMLanguage language, ContextExtension.Registry contextExtensions, ManagedOptions options) {
        return new ManagedConfiguration(language, contextExtensions, options);
    }

    /**
     * Holds the one option value that shapes a managed configuration; equals and hashCode look
     * only at that flag, so two instances with the same flag are equal.
     */
    static final class ManagedOptions {
        final boolean loadCxxLibraries;

        private ManagedOptions(OptionValues optionValues) {
            this.loadCxxLibraries = optionValues.get(SulongEngineOption.LOAD_CXX_LIBRARIES);

        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ManagedOptions)) {
                return false;
            }
            ManagedOptions other = (ManagedOptions) o;
            return loadCxxLibraries == other.loadCxxLibraries;
        }

        @Override
        public int hashCode() {
            // Gives 497 when the flag is false and 498 when it is true.
            return 71 * 7 + (this.loadCxxLibraries ? 1 : 0);
        }
    }

    @Override
    public Configuration createConfiguration(LLVMLanguage language, ContextExtension.Registry contextExtensions, Object options) {
        return createManagedConfiguration(language, contextExtensions, (ManagedOptions) options);
    }

    @Override
    public Object parseOptions(OptionValues optionValues) {
        return readOptions(optionValues);
    }

}
