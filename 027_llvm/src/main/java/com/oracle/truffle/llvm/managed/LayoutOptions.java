/*
 * Declares the managed-mode options: a boolean switch and a comma-separated list of allowed object
 * layouts. Each layout has a short code and a bit equal to one shifted left by its ordinal.
 * getAllowedLayouts turns a context's list option into the OR of those bits, so callers can test
 * for a layout with a bitwise AND.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.llvm.exception.MessageOnlyException;
import com.oracle.truffle.llvm.runtime.LLVMContext;

import java.util.ArrayList;
import java.util.List;

import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.options.OptionKey;

public final class LayoutOptions {

    private static final String LIST_SEPARATOR = ",";

    public static final String MANAGED_OPTION_NAME = "llvm.managed";

    public static final OptionKey<Boolean> MANAGED = new OptionKey<>(false);

    private static final String ALLOWED_LAYOUTS_OPTION_NAME = "llvm.allowedLayouts";
    private static final String ALLOWED_LAYOUTS_DESCRIPTION = "Determines which layouts can be used for managed objects.";

    /**
     * Defaults to "GF,OF", which getAllowedLayouts turns into 2 | 4 = 6.
     */
    public static final OptionKey<String> ALLOWED_LAYOUTS = new OptionKey<>(String.join(LIST_SEPARATOR, Layout.GenericFallback.code, Layout.OptimizedFallback.code));

    public enum Layout {
        Native("N"),
        GenericFallback("GF"),
        OptimizedFallback("OF");

        public static final String ALL_LAYOUTS_NAME = "ALL";

        public static final Layout[] VALUES = Layout.values();

        /**
         * Matches the enum constant name, such as Native, not the short code; Enum.valueOf throws
         * IllegalArgumentException for an unknown name.
         */
        public static Layout fromName(String name) {
            return Layout.valueOf(name);
        }

        public final String code;

        Layout(String code) {
            this.code = code;
        }

        public int getBitMask() {
            return 1 << ordinal();
        }

        /**
         * Returns -1 for an unknown code, which getAllowedLayouts rejects through its bits <= 0
         * check.
         */
        public static int bitMaskOf(String code) {
            for (Layout l : VALUES) {
                if (l.code.equals(code)) {
                    return l.getBitMask();
                }
            }
            return -1;
        }

        public static int allBitMask() {
            // With three layouts this is (1 << 3) - 1 = 7, with every layout bit set.
            return (1 << VALUES.length) - 1;
        }
    }

    public static List<OptionDescriptor> getOptionDescriptorList() {
        List<OptionDescriptor> optionDescriptorList = new ArrayList<>();
        for (OptionDescriptor optionDescriptor : createOptionDescriptors()) {
            optionDescriptorList.add(optionDescriptor);
        }
        return optionDescriptorList;
    }

    public static OptionDescriptors createOptionDescriptors() {
        return new ManagedOptionDescriptors();
    }

    public static int getAllowedLayouts(LLVMContext ctx) {
        // Parses the option string on each call. Blank entries are skipped, "ALL" returns 7 as
        // soon as it is reached, and an unknown code throws. A list with no usable entry, such as
        // " , ", also throws, because the result stays 0.
        CompilerAsserts.neverPartOfCompilation();
        int allowedLayouts = 0;
        for (String name : ctx.getEnv().getOptions().get(ALLOWED_LAYOUTS).split(LIST_SEPARATOR)) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals(Layout.ALL_LAYOUTS_NAME)) {
                return Layout.allBitMask();
            }
            int bits = Layout.bitMaskOf(name);
            if (bits <= 0) {
                throw new MessageOnlyException("Invalid value specified for " + ALLOWED_LAYOUTS_OPTION_NAME + ": " + name);
            }
            allowedLayouts |= bits;
        }
        if (allowedLayouts == 0) {
            throw new MessageOnlyException("No value specified for " + ALLOWED_LAYOUTS_OPTION_NAME);
        }
        return allowedLayouts;
    }
}
