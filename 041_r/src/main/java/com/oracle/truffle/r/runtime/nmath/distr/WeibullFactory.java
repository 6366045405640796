/*
 * Wraps Weibull.RWeibull.exec as a node with no specialization state: execute passes both
 * parameters and the provider through unchanged, so the cost is MONOMORPHIC from creation.
 * getUncached returns one shared instance. Its execute makes the same call behind a Truffle
 * boundary, reports MEGAMORPHIC and cannot be adopted into a node tree.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

@GeneratedBy(Weibull.class)
public final class WeibullFactory {

    @GeneratedBy(Weibull.RWeibull.class)
    public static final class RWeibullNodeGen extends Weibull.RWeibull {

        /**
         * Built once when the class is initialized and returned by every getUncached call.
         */
        private static final Uncached UNCACHED = new Uncached();

        private RWeibullNodeGen() {
        }

        @Override
        public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
            return Weibull.RWeibull.exec(arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call builds a fresh node for insertion into a tree, separate from the shared
         * uncached instance.
         */
        public static Weibull.RWeibull create() {
            return new RWeibullNodeGen();
        }

        public static Weibull.RWeibull getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(Weibull.RWeibull.class)
        private static final class Uncached extends Weibull.RWeibull {

            @Override
            @CompilerDirectives.TruffleBoundary
            public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
                return Weibull.RWeibull.exec(arg0Value, arg1Value, arg2Value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
