/*
 * Defines the R internal builtins lbeta and beta. Each takes two arguments, a and b, which must be
 * numeric and are cast to double vectors before the node sees them. Both have the same shape: one
 * specialization hands the two vectors to a cached StatsFunctionsNodes.Function2_1Node. They
 * differ only in the nmath function that node is built with, LBeta.INSTANCE or Beta.INSTANCE.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.library.stats.StatsFunctionsNodes;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.nmath.Beta;

public class BetaFunctions {
    /**
     * Registered under the R name lbeta with parameters a and b.
     */
    @RBuiltin(name = "lbeta", kind = RBuiltinKind.INTERNAL, parameterNames = {"a", "b"}, behavior = RBehavior.PURE_ARITHMETIC)
    public abstract static class LBeta extends RBuiltinNode.Arg2 {

        static {
            NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(LBeta.class);
            // A non-numeric a stops the call with NON_NUMERIC_MATH before doVectors runs, and the
            // next line applies the same rule to b.
            casts.arg(0).mustBe(CastBuilder.Predef.numericValue(), RError.Message.NON_NUMERIC_MATH).asDoubleVector(true, true, true);
            casts.arg(1).mustBe(CastBuilder.Predef.numericValue(), RError.Message.NON_NUMERIC_MATH).asDoubleVector(true, true, true);
        }

        // The function node comes from createFuncNode once and is then reused by every later call
        // on this node instance.
        @Specialization
        protected Object doVectors(RDoubleVector a, RDoubleVector b,
                        @Cached("createFuncNode()") StatsFunctionsNodes.Function2_1Node funcNode) {
            return funcNode.execute(a, b, true);
        }

        protected StatsFunctionsNodes.Function2_1Node createFuncNode() {
            // The name is fully qualified because the enclosing builtin class is also called
            // LBeta, so the simple name would mean this node class, not the nmath function.
            return StatsFunctionsNodes.Function2_1Node.create(com.oracle.truffle.r.runtime.nmath.LBeta.INSTANCE);
        }
    }

    /**
     * Registered under the R name beta.
     */
    @RBuiltin(name = "beta", kind = RBuiltinKind.INTERNAL, parameterNames = {"a", "b"}, behavior = RBehavior.PURE_ARITHMETIC)
    public abstract static class BetaBuiltin extends RBuiltinNode.Arg2 {

        static {
            NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(BetaBuiltin.class);
            casts.arg(0).mustBe(CastBuilder.Predef.numericValue(), RError.Message.NON_NUMERIC_MATH).asDoubleVector(true, true, true);
            casts.arg(1).mustBe(CastBuilder.Predef.numericValue(), RError.Message.NON_NUMERIC_MATH).asDoubleVector(true, true, true);
        }

        @Specialization
        protected Object doVectors(RDoubleVector a, RDoubleVector b,
                        @Cached("createFuncNode()") StatsFunctionsNodes.Function2_1Node funcNode) {
            return funcNode.execute(a, b, true);
        }

        protected StatsFunctionsNodes.Function2_1Node createFuncNode() {
            // This is the only difference from lbeta, so each builtin can be changed without
            // touching the other.
            return StatsFunctionsNodes.Function2_1Node.create(Beta.INSTANCE);
        }
    }
}
