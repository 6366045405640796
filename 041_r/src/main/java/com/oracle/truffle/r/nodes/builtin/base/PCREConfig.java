/*
 * Implements the internal builtin pcre_config, which takes no arguments and always returns an
 * empty logical vector.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RLogicalVector;

@RBuiltin(name = "pcre_config", kind = RBuiltinKind.INTERNAL, parameterNames = {}, behavior = RBehavior.PURE)
public abstract class PCREConfig extends RBuiltinNode.Arg0 {
    static {
        // Registers an empty cast list, matching the empty parameterNames in the annotation.
        NodeWithArgumentCasts.Casts.noCasts(PCREConfig.class);
    }

    @Specialization
    protected RLogicalVector pcreConfig() {
        // The result has length zero, so callers receive no flags.
        return RDataFactory.createEmptyLogicalVector();
    }
}
