/*
 * Turns Wilcox.RWilcox.exec into a node that keeps no cached state: each execute forwards the two
 * parameters and the random number provider as they are, so getCost stays MONOMORPHIC. The single
 * uncached instance makes the same call across a Truffle boundary, reports MEGAMORPHIC and refuses
 * adoption into a node tree.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

@GeneratedBy(Wilcox.class)
public final class WilcoxFactory {

    @GeneratedBy(Wilcox.RWilcox.class)
    public static final class RWilcoxNodeGen extends Wilcox.RWilcox {

        /**
         * Created when the class is initialized and handed out by each getUncached call; because
         * it is not adoptable, it is never given a parent.
         */
        private static final Uncached UNCACHED = new Uncached();

        private RWilcoxNodeGen() {
        }

        @Override
        public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
            return Wilcox.RWilcox.exec(arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Returns a new node on each call, for use as a child in a tree, in contrast to the shared
         * uncached instance.
         */
        public static Wilcox.RWilcox create() {
            return new RWilcoxNodeGen();
        }

        public static Wilcox.RWilcox getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(Wilcox.RWilcox.class)
        private static final class Uncached extends Wilcox.RWilcox {

            @Override
            @CompilerDirectives.TruffleBoundary
            public double execute(double arg0Value, double arg1Value, RandomFunctions.RandomNumberProvider arg2Value) {
                return Wilcox.RWilcox.exec(arg0Value, arg1Value, arg2Value);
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
