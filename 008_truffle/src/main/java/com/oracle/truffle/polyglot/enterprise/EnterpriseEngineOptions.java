/*
 * Declares the option keys for isolate-related engine settings, each pairing a default value with
 * a parser from option text. SpawnIsolate turns its text into an array of language names, where
 * null means no isolate. The three byte-size options share one parser, built by
 * createSizeInBytesType, that reads a number with a unit suffix, scales it to bytes and rejects
 * values below a minimum set per option. isIsolateMemoryProtection combines two of these keys into
 * one answer. EnterpriseEngineOptionsOptionDescriptors binds each key to its public "engine."
 * name.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.List;
import java.util.function.Function;

import org.graalvm.options.OptionKey;
import org.graalvm.options.OptionMap;
import org.graalvm.options.OptionType;
import org.graalvm.options.OptionValues;

final class EnterpriseEngineOptions {

    /**
     * Parser outcomes: "true" and the empty string both give an empty array, "false" gives null
     * (the same as the default), and any other text is split on commas, so "js,python" gives
     * ["js", "python"]; no trimming is done, so "js, python" keeps the leading space in " python".
     */
    static final OptionKey<String[]> SpawnIsolate = new OptionKey<>(null, new OptionType<>("<boolean|languages>", (s) -> {
        if (s.equals("true")) {
            return new String[]{};
        }
        if (s.equals("false")) {
            return null;
        }
        if (s.isEmpty()) {
            return new String[]{};
        }
        return s.split(",");
    }));

    static final OptionKey<String> IsolateLibrary = new OptionKey<>(null, OptionType.defaultType(String.class));

    static final OptionKey<String> IsolateLauncher = new OptionKey<>(null, OptionType.defaultType(String.class));

    /**
     * Default is 128 * 1024 = 131072 bytes; the minimum of 1 makes "0B" fail with a range error.
     */
    static final OptionKey<Long> HostCallStackHeadRoom = new OptionKey<>(128L * 1024L /* 128kB */, createSizeInBytesType("engine.HostCallStackHeadRoom", 1));

    /**
     * Minimum 0, so "0B" is accepted here, unlike HostCallStackHeadRoom.
     */
    static final OptionKey<Long> InterpreterCallStackHeadRoom = new OptionKey<>(0L, createSizeInBytesType("engine.InterpreterCallStackHeadRoom", 0));

    /**
     * A map-valued key: the descriptor lookup resolves "engine.IsolateOption" and every
     * "engine.IsolateOption.<key>" name to this one key.
     */
    public static final OptionKey<OptionMap<String>> IsolateOption = OptionKey.mapOf(String.class);

    static final OptionKey<Boolean> IsolateMemoryProtection = new OptionKey<>(false);

    enum UntrustedCodeMitigationPolicy {
        NONE,
        HARDWARE,
        SOFTWARE;

        /**
         * Lower-case names such as "hardware" match the usage syntax "none|hardware|software"
         * shown in the descriptors.
         */
        @Override
        public String toString() {
            return this.name().toLowerCase();
        }
    }

    static final OptionKey<UntrustedCodeMitigationPolicy> UntrustedCodeMitigation = new OptionKey<>(UntrustedCodeMitigationPolicy.NONE);

    /**
     * The default -1 lies below the 32MB minimum the parser enforces, so it can only come from the
     * default; any parsed value is at least 33554432 bytes.
     */
    static final OptionKey<Long> MaxIsolateMemory = new OptionKey<>(-1L, createSizeInBytesType("engine.MaxIsolateMemory", 32 * SizeUnit.MEGABYTE.factor));

    /**
     * True when memory protection is set directly or the mitigation policy is HARDWARE; SOFTWARE
     * or NONE alone leave it false.
     */
    static boolean isIsolateMemoryProtection(OptionValues values) {
        return IsolateMemoryProtection.getValue(values) || UntrustedCodeMitigation.getValue(values) == UntrustedCodeMitigationPolicy.HARDWARE;
    }

    enum IsolatePolicy {
        INTERNAL,
        EXTERNAL;

        /**
         * Gives "internal" and "external", the spellings in the IsolateMode usage syntax.
         */
        @Override
        public String toString() {
            return this.name().toLowerCase();
        }

    }

    static final OptionKey<IsolatePolicy> IsolateMode = new OptionKey<>(IsolatePolicy.INTERNAL);

    /**
     * Declaration order matters: the parser takes the first unit whose symbol ends the text, and
     * every symbol ends with "B", so GB, MB and KB must precede BYTE or "512KB" would be read as
     * bytes.
     */
    enum SizeUnit {
        GIGABYTE("GB", 1024L * 1024L * 1024L),
        MEGABYTE("MB", 1024L * 1024L),
        KILOBYTE("KB", 1024L),
        BYTE("B", 1L);

        private final String symbol;
        private final long factor;

        SizeUnit(String symbol, long factor) {
            this.symbol = symbol;
            this.factor = factor;
        }
    }

    /**
     * min is in bytes and is compared against the scaled result, not the number as typed.
     */
    private static OptionType<Long> createSizeInBytesType(String optionName, long min) {
        return new OptionType<>("sizeinbytes", new Function<String, Long>() {
            @Override
            public Long apply(String s) {
                try {
                    SizeUnit unit = null;
                    for (SizeUnit v : SizeUnit.values()) {
                        if (s.endsWith(v.symbol)) {
                            unit = v;
                            break;
                        }
                    }
                    if (unit == null) {
                        throw invalidValue(s);
                    }
                    // Strips the suffix and parses the rest, e.g. "512KB" gives 512; "KB" alone
                    // leaves "" and fails with NumberFormatException.
                    long number = Long.parseLong(s.substring(0, s.length() - unit.symbol.length()));
                    // Negative numbers such as "-1MB" are rejected as malformed rather than as out
                    // of range.
                    if (number < 0) {
                        throw invalidValue(s);
                    }
                    // Overflow throws ArithmeticException, caught below; e.g. 512 * 1024 gives
                    // 524288.
                    long result = Math.multiplyExact(number, unit.factor);
                    // For MaxIsolateMemory, "16MB" is 16777216, below 33554432, so it fails with a
                    // range message.
                    if (result < min) {
                        throw invalidRange(s);
                    }
                    return result;
                } catch (NumberFormatException | ArithmeticException e) {
                    // Unparsable numbers and overflow both surface as the same malformed-size
                    // error.
                    throw invalidValue(s);
                }

            }

            // Throws the exception itself, so the throw at each call site is never reached and
            // serves only to end that branch for the compiler.
            private IllegalArgumentException invalidValue(String s) {
                throw new IllegalArgumentException("Invalid size of '" + s + "' specified for the '" + optionName + "' " +
                                "option. A valid size consists of a positive integer value and a byte-based size unit. " +
                                "For example '512KB' or '100MB'. Valid size units are 'B' for bytes, 'KB' for kilobytes, " +
                                "'MB' for megabytes, and 'GB' for gigabytes ");
            }

            // The message states the minimum through toUnitString, e.g. "32MB" for
            // MaxIsolateMemory.
            private IllegalArgumentException invalidRange(String s) {
                throw new IllegalArgumentException("Invalid size of '" + s + "' specified for the '" + optionName + "' option. " +
                                String.format("Valid size must be greater or equal to %s.", toUnitString(min)));
            }

            // Picks the largest unit that divides l exactly and is strictly smaller than l:
            // 33554432 gives "32MB", 1 gives "1B", and 1024 gives "1024B" because l > factor fails
            // for KB.
            private String toUnitString(long l) {
                String unitSymbol = SizeUnit.BYTE.symbol;
                long minUnit = l;
                for (SizeUnit unit : List.of(SizeUnit.GIGABYTE, SizeUnit.MEGABYTE, SizeUnit.KILOBYTE)) {
                    if (l > unit.factor && l % unit.factor == 0) {
                        unitSymbol = unit.symbol;
                        minUnit = l / unit.factor;
                        break;
                    }
                }
                return minUnit + unitSymbol;
            }
        });
    }
}
