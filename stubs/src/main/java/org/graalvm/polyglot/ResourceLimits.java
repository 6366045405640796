// Stand-in for the GraalVM polyglot resource limits of a context: a statement limit and the filter of
// the sources whose statements count. The count is Rhino's interpreter instruction count (see
// RhinoBridge); Context.resetLimits sets it back to zero.
package org.graalvm.polyglot;

import java.util.function.Predicate;

public final class ResourceLimits {
    final long statementLimit;
    final Predicate<Source> statementLimitSourceFilter;

    private ResourceLimits(long statementLimit, Predicate<Source> statementLimitSourceFilter) {
        this.statementLimit = statementLimit;
        this.statementLimitSourceFilter = statementLimitSourceFilter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike GraalVM's builder, this one has no onLimit callback.
     */
    public static final class Builder {
        private long statementLimit;
        private Predicate<Source> statementLimitSourceFilter;

        /**
         * A context whose counted statements go past the limit stops the running evaluation.
         */
        public Builder statementLimit(long limit, Predicate<Source> sourceFilter) {
            this.statementLimit = limit;
            this.statementLimitSourceFilter = sourceFilter;
            return this;
        }

        public ResourceLimits build() {
            return new ResourceLimits(statementLimit, statementLimitSourceFilter);
        }
    }
}
