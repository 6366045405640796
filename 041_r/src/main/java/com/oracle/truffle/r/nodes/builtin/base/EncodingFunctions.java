/*
 * Defines two internal R builtins about string encodings. Encoding requires a character vector x
 * and always answers the single string "unknown", whatever x holds. setEncoding requires x to be a
 * character vector and value to be a non-empty character vector, then returns x unchanged. The
 * static cast declarations reject bad input before either specialization runs.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RStringVector;

public class EncodingFunctions {
    @RBuiltin(name = "Encoding", kind = RBuiltinKind.INTERNAL, parameterNames = {"x"}, behavior = RBehavior.PURE)
    public abstract static class Encoding extends RBuiltinNode.Arg1 {
        static {
            NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(Encoding.class);
            // Input that is not a string raises CHAR_VEC_ARGUMENT before encoding is reached.
            casts.arg("x").mustBe(CastBuilder.Predef.stringValue(), RError.Message.CHAR_VEC_ARGUMENT);
        }

        @Specialization
        protected RStringVector encoding(@SuppressWarnings("unused") RStringVector x) {
            // The result does not depend on x: an input of length 3 still yields a vector of
            // length one.
            return RDataFactory.createStringVectorFromScalar("unknown");
        }
    }

    @RBuiltin(name = "setEncoding", kind = RBuiltinKind.INTERNAL, parameterNames = {"x", "value"}, behavior = RBehavior.PURE)
    public abstract static class SetEncoding extends RBuiltinNode.Arg2 {
        static {
            NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(SetEncoding.class);
            casts.arg("x").defaultError(RError.Message.CHAR_VEC_ARGUMENT).mustBe(CastBuilder.Predef.stringValue());
            // value must be a string, is turned into a string vector and must be non-empty; an
            // empty value such as character(0) fails with the positive-length error.
            casts.arg("value").defaultError(RError.Message.GENERIC, "a character vector 'value' expected").mustBe(CastBuilder.Predef.stringValue()).asStringVector().mustBe(CastBuilder.Predef.notEmpty(),
                            RError.Message.GENERIC, "'value' must be of positive length");
        }

        @Specialization
        protected Object setEncoding(RStringVector x, @SuppressWarnings("unused") RStringVector value) {
            // value is only validated; x comes back as the same object, with no encoding recorded.
            return x;
        }
    }

}
