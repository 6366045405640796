/*
 * Supplies the node behind the java.lang.reflect.ProxyGenerator generateProxyClass substitution.
 * The node takes two guest objects and an int. On its first run it builds a direct call to that
 * method's call target without substitution, then passes the three arguments, the context and the
 * call node to the inherited doCached and returns its result. The state field and the call node
 * together decide between the cached path and specializing.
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

@GeneratedBy(Target_java_lang_reflect_ProxyGenerator.class)
public final class Target_java_lang_reflect_ProxyGeneratorFactory {
    @GeneratedBy(Target_java_lang_reflect_ProxyGenerator.GenerateProxyClass.class)
    static final class GenerateProxyClassNodeGen extends Target_java_lang_reflect_ProxyGenerator.GenerateProxyClass {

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
                // Leaving compiled code is needed because executeAndSpecialize rewrites a
                // compilation-final field and inserts a child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1, arg2);
            }
        }

        private StaticObject executeAndSpecialize(StaticObject arg0, StaticObject arg1, int arg2) {
            int state = this.state;
            EspressoContext context0 = null;
            context0 = this.getContext();
            DirectCallNode original_ = this.insert(DirectCallNode.create((context0.getMeta().java_lang_reflect_ProxyGenerator_generateProxyClass.getCallTargetNoSubstitution())));
            // This orders publication: the call node is complete before any thread can read it
            // from original.
            VarHandle.storeStoreFence();
            this.original = original_;
            state = state | 0b1 /* add-active original */;
            this.state = state;
            return doCached(arg0, arg1, arg2, context0, this.original);
        }

        @NeverDefault
        public static Target_java_lang_reflect_ProxyGenerator.GenerateProxyClass create() {
            return new GenerateProxyClassNodeGen();
        }
    }
}
