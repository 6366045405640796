/*
 * Holds the two specializing nodes behind the LambdaMetafactory substitutions. Each node starts
 * empty and takes the slow path on its first execute. That path creates direct call nodes to the
 * guest LambdaMetafactory methods through getCallTargetNoSubstitution, publishes them behind
 * store-store fences, sets a state bit and calls doCached. Later executions find the bit and the
 * cached children and call doCached directly with the current Meta and context. MetafactoryNodeGen
 * caches both the metafactory and altMetafactory targets, while AltMetafactoryNodeGen caches only
 * altMetafactory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_java_lang_invoke_LambdaMetafactory.class)
@SuppressWarnings({"javadoc", "unused", "cast", "hiding"})
public final class Target_java_lang_invoke_LambdaMetafactoryFactory {
    @GeneratedBy(Target_java_lang_invoke_LambdaMetafactory.Metafactory.class)
    static final class MetafactoryNodeGen extends Target_java_lang_invoke_LambdaMetafactory.Metafactory {
        /**
         * Zero until the first specialization, then bit 0 is set. The field is compilation-final,
         * so compiled code treats it as a constant and must be invalidated before it changes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Call node for the guest altMetafactory, kept beside original_ so that doCached can reach
         * either entry.
         */
        @Node.Child private DirectCallNode altMetafactory_;
        @Node.Child private DirectCallNode original_;

        private MetafactoryNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject arg0Value, StaticObject arg1Value, StaticObject arg2Value, StaticObject arg3Value, StaticObject arg4Value, StaticObject arg5Value) {
            {
                // The fast path needs the state bit and both children to be non-null; checking the
                // fields as well keeps a half-published specialization from being used.
                int state_0 = this.state_0_;
                if (state_0 != 0) {
                    DirectCallNode altMetafactory__ = this.altMetafactory_;
                    if (altMetafactory__ != null) {
                        DirectCallNode original__ = this.original_;
                        if (original__ != null) {
                            Meta meta__ = this.getMeta();
                            EspressoContext context__ = this.getContext();
                            return doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, meta__, altMetafactory__, original__, context__);
                        }
                    }
                }
                // Leaves compiled code before specializing, because the compilation-final state
                // and children are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
        }

        private StaticObject executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, StaticObject arg2Value, StaticObject arg3Value, StaticObject arg4Value, StaticObject arg5Value) {
            int state_0 = this.state_0_;
            DirectCallNode altMetafactory__splitCached0 = null;
            DirectCallNode original__splitCached0 = null;
            EspressoContext context__splitCached0 = null;
            Meta meta__ = null;
            meta__ = this.getMeta();
            // Inserting makes this node the parent of the call node before it is stored.
            altMetafactory__splitCached0 = this.insert(DirectCallNode.create(meta__.java_lang_invoke_LambdaMetafactory_altMetafactory.getCallTargetNoSubstitution()));
            // The fence orders the writes that set up the call node before the field store, so a
            // thread that reads the non-null field sees a fully prepared node.
            VarHandle.storeStoreFence();
            this.altMetafactory_ = altMetafactory__splitCached0;
            original__splitCached0 = this.insert(DirectCallNode.create(meta__.java_lang_invoke_LambdaMetafactory_metafactory.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original_ = original__splitCached0;
            context__splitCached0 = this.getContext();
            // The bit is set only after both children are stored; once it is set, the fast path
            // succeeds on later calls.
            this.state_0_ = state_0 = state_0 | 0b1;
            return doCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, meta__, altMetafactory__splitCached0, original__splitCached0, context__splitCached0);
        }

        /**
         * Returns a new node each time, never null.
         */
        @NeverDefault
        public static Target_java_lang_invoke_LambdaMetafactory.Metafactory create() {
            return new MetafactoryNodeGen();
        }
    }

    @GeneratedBy(Target_java_lang_invoke_LambdaMetafactory.AltMetafactory.class)
    static final class AltMetafactoryNodeGen extends Target_java_lang_invoke_LambdaMetafactory.AltMetafactory {
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached call into the guest altMetafactory, the method this node substitutes.
         */
        @Node.Child private DirectCallNode original_;

        private AltMetafactoryNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject arg0Value, StaticObject arg1Value, StaticObject arg2Value, StaticObject arg3Value) {
            {
                int state_0 = this.state_0_;
                // Same fast-path rule as in the metafactory node, but with only one child to
                // check.
                if (state_0 != 0) {
                    DirectCallNode original__ = this.original_;
                    if (original__ != null) {
                        Meta meta__ = this.getMeta();
                        EspressoContext context__ = this.getContext();
                        return doCached(arg0Value, arg1Value, arg2Value, arg3Value, meta__, original__, context__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }
        }

        private StaticObject executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value, StaticObject arg2Value, StaticObject arg3Value) {
            int state_0 = this.state_0_;
            DirectCallNode original__splitCached0 = null;
            EspressoContext context__splitCached0 = null;
            Meta meta__ = null;
            meta__ = this.getMeta();
            // Unlike in the metafactory node, original_ here targets altMetafactory, and no second
            // target is cached.
            original__splitCached0 = this.insert(DirectCallNode.create(meta__.java_lang_invoke_LambdaMetafactory_altMetafactory.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original_ = original__splitCached0;
            context__splitCached0 = this.getContext();
            // As in the metafactory node, the child is published first and the state bit last.
            this.state_0_ = state_0 = state_0 | 0b1;
            return doCached(arg0Value, arg1Value, arg2Value, arg3Value, meta__, original__splitCached0, context__splitCached0);
        }

        @NeverDefault
        public static Target_java_lang_invoke_LambdaMetafactory.AltMetafactory create() {
            return new AltMetafactoryNodeGen();
        }
    }
}
