/*
 * Holds the node class for Signrank.RSignrank, which keeps no cached state: each execute passes
 * its arguments straight to Signrank.RSignrank.exec. Because nothing is specialized, getCost
 * always reports MONOMORPHIC. The shared uncached instance makes the same call behind a Truffle
 * boundary, reports MEGAMORPHIC and refuses adoption into a node tree.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nmath.RandomFunctions;

@GeneratedBy(Signrank.class)
public final class SignrankFactory {

    @GeneratedBy(Signrank.RSignrank.class)
    public static final class RSignrankNodeGen extends Signrank.RSignrank {

        /**
         * Built once with the class and returned by every getUncached call; since it is not
         * adoptable, it never gets a parent node.
         */
        private static final Uncached UNCACHED = new Uncached();

        private RSignrankNodeGen() {
        }

        @Override
        public double execute(double arg0Value, RandomFunctions.RandomNumberProvider arg1Value) {
            return Signrank.RSignrank.exec(arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new node meant to be inserted into a tree, unlike the shared
         * uncached one.
         */
        public static Signrank.RSignrank create() {
            return new RSignrankNodeGen();
        }

        public static Signrank.RSignrank getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(Signrank.RSignrank.class)
        private static final class Uncached extends Signrank.RSignrank {

            @Override
            @CompilerDirectives.TruffleBoundary
            public double execute(double arg0Value, RandomFunctions.RandomNumberProvider arg1Value) {
                return Signrank.RSignrank.exec(arg0Value, arg1Value);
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
