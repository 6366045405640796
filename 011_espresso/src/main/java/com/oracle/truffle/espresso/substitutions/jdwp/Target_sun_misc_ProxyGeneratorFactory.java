/*
 * Supplies the node behind the sun.misc.ProxyGenerator generateProxyClass substitution. The first
 * execution leaves compiled code, wraps that method's call target without substitution in a
 * DirectCallNode, stores it and sets bit 0 of state. Later executions find both set and go
 * straight to doCached with the context, the cached node, and the two objects and int they were
 * given.
 */
package com.oracle.truffle.espresso.substitutions.jdwp;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_sun_misc_ProxyGenerator.class)
public final class Target_sun_misc_ProxyGeneratorFactory {
    @GeneratedBy(Target_sun_misc_ProxyGenerator.GenerateProxyClass.class)
    static final class GenerateProxyClassNodeGen extends Target_sun_misc_ProxyGenerator.GenerateProxyClass {

        /**
         * The field is compilation-final, so compiled code treats its value as constant; that is
         * why it changes only after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private GenerateProxyClassNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject arg0, StaticObject arg1, int arg2) {
            final int state = this.state;
            if (state != 0 /* is-active original */ && original != null) {
                EspressoContext context0 = this.getContext();
                return doCached(arg0, arg1, arg2, context0, original);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1, arg2);
            }
        }

        private StaticObject executeAndSpecialize(StaticObject arg0, StaticObject arg1, int arg2) {
            int state = this.state;
            EspressoContext context0 = null;
            context0 = this.getContext();
            // insert makes the new call node a child of this node before it is stored.
            DirectCallNode original_ = this.insert(DirectCallNode.create((context0.getMeta().sun_misc_ProxyGenerator_generateProxyClass.getCallTargetNoSubstitution())));
            VarHandle.storeStoreFence();
            this.original = original_;
            // 0b1 is the only bit used, so state is only ever 0 or 1.
            state = state | 0b1 /* add-active original */;
            this.state = state;
            return doCached(arg0, arg1, arg2, context0, this.original);
        }

        @NeverDefault
        public static Target_sun_misc_ProxyGenerator.GenerateProxyClass create() {
            return new GenerateProxyClassNodeGen();
        }
    }
}
