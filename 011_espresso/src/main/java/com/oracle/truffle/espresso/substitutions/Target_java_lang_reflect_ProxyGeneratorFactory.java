/*
 * Provides a self-specializing node for ProxyGenerator.generateProxyClass. On first execution it
 * builds a direct call node to the guest method's own call target, with substitutions skipped,
 * adopts it as a child and sets bit 0 of state. From then on execute passes each call, with the
 * context and that call node, to doCached. Because state is compilation-final, compiled code
 * treats it as a constant, so the first call leaves compiled code before it specializes.
 */
package com.oracle.truffle.espresso.substitutions;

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

        /**
         * Bit 0 set means original_ has been filled in; 0 means the node has not specialized yet.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original_;

        private GenerateProxyClassNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject loader, StaticObject interfaces, int accessFlags) {
            int state_ = this.state;
            // Both the state bit and a non-null original_ are needed for the fast path; if either
            // is missing, control falls through to specialization.
            if (state_ != 0 /* is-active original */) {
                DirectCallNode original = this.original_;
                if (original != null) {
                    return this.doCached(loader, interfaces, accessFlags, this.getContext(), original);
                }
            }
            // Invalidating drops compiled code built on the unspecialized state, so recompilation
            // sees the new state and child.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(loader, interfaces, accessFlags);
        }

        private StaticObject executeAndSpecialize(StaticObject loader, StaticObject interfaces, int accessFlags) {
            int state_ = state;
            EspressoContext espressoContext = this.getContext();
            // insert adopts the new call node as a child of this node before it is stored in the
            // field.
            DirectCallNode original = this.insert(DirectCallNode.create(espressoContext.getMeta().java_lang_reflect_ProxyGenerator_generateProxyClass.getCallTargetNoSubstitution()));
            // Publish the call node safely before it becomes visible to other threads.
            VarHandle.storeStoreFence();
            this.original_ = original;
            // state is written only after original_, and execute still checks original_ for null,
            // so seeing the bit without the call node leads back to specialization instead of a
            // null call.
            state_ = state_ | 0b1 /* add-active original */;
            state = state_;
            return this.doCached(loader, interfaces, accessFlags, espressoContext, this.original_);
        }

        @NeverDefault
        public static Target_java_lang_reflect_ProxyGenerator.GenerateProxyClass create() {
            return new GenerateProxyClassNodeGen();
        }
    }
}
