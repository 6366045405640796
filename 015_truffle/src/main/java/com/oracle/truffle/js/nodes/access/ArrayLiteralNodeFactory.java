/*
 * Builds a JavaScript array literal whose elements may include spread entries, handing all the
 * work to the parent class's doDefault along with two profiles. One int field backs both profiles,
 * so each instance keeps its own profile bits while the profile objects are static and shared.
 * There is a single, unconditional specialization, so execution has no dispatch step and the node
 * never rewrites itself.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSArrayObject;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(ArrayLiteralNode.class)
public final class ArrayLiteralNodeFactory {

    @GeneratedBy(ArrayLiteralNode.DefaultArrayLiteralWithSpreadNode.class)
    static final class DefaultArrayLiteralWithSpreadNodeGen extends ArrayLiteralNode.DefaultArrayLiteralWithSpreadNode implements Introspection.Provider {

        /**
         * Updater over this class's specializationState field; the two profiles below each claim a
         * separate bit range of it.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "specializationState");
        /**
         * Bit 0 records whether the grow branch has been hit; one bit is enough for a branch
         * profile.
         */
        private static final InlinedBranchProfile INLINED_GROW_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));
        /**
         * Bits 1 and 2 record which outcomes of the holes condition have been seen, so they never
         * overlap the grow bit.
         */
        private static final InlinedConditionProfile INLINED_HOLES_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(1, 2)));

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int specializationState;

        private DefaultArrayLiteralWithSpreadNodeGen(JSContext context, JavaScriptNode[] elements) {
            super(context, elements);
        }

        @Override
        public JSArrayObject execute(VirtualFrame frameValue) {
            JSArrayObject arrayValue = this.doDefault(frameValue, INLINED_GROW_PROFILE, INLINED_HOLES_PROFILE);
            return arrayValue;
        }

        @Override
        public void executeVoid(VirtualFrame frameValue) {
            // The array is still built, so the element expressions run their side effects; only
            // the result is dropped.
            this.doDefault(frameValue, INLINED_GROW_PROFILE, INLINED_HOLES_PROFILE);
        }

        @Override
        public NodeCost getCost() {
            // Always monomorphic, because doDefault is the only specialization and it needs no
            // guard.
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public Introspection getIntrospectionData() {
            // Reports doDefault as active (1), with the two profiles as its cached values.
            return Introspection.Provider.create(new Object[]{
                            0, new Object[]{
                                            "doDefault", (byte) 1, new ArrayList<>(Arrays.asList(new Object[]{
                                                            Arrays.asList(new Object[]{INLINED_GROW_PROFILE, INLINED_HOLES_PROFILE}),
                                            }))
                            }
            });
        }

        @NeverDefault
        public static ArrayLiteralNode.DefaultArrayLiteralWithSpreadNode create(JSContext context, JavaScriptNode[] elements) {
            return new DefaultArrayLiteralWithSpreadNodeGen(context, elements);
        }

    }
}
