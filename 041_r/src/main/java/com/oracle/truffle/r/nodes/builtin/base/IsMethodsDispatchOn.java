/*
 * Implements the .isMethodsDispatchOn primitive. It takes no arguments and reports whether
 * method-table dispatch is switched on in the current context, returning the answer as an R
 * logical.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.context.RContext;

@RBuiltin(name = ".isMethodsDispatchOn", kind = RBuiltinKind.PRIMITIVE, parameterNames = {}, behavior = RBehavior.READS_STATE)
public abstract class IsMethodsDispatchOn extends RBuiltinNode.Arg0 {

    public abstract byte execute();

    @Specialization
    protected byte doIsMethodsDispatchOn() {
        // RRuntime.asLogical turns the Java boolean into R's byte encoding of a logical value.
        return RRuntime.asLogical(RContext.getInstance().isMethodTableDispatchOn());
    }
}
