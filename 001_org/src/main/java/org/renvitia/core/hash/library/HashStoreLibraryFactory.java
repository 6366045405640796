/*
 * Supplies the node implementation of HashStoreLibrary.YieldPairNode, whose execute hands the
 * proc, key and value to the inherited yieldPair along with a CallBlockNode and an
 * InlinedConditionProfile. Instances from create keep the inlined nodes' state in this node: bits
 * 0 and 1 of state_0_ plus two child fields for the CallBlockNode, and bits 2 and 3 for the
 * profile. getUncached returns one shared instance that passes uncached helpers.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(HashStoreLibrary.class)
public final class HashStoreLibraryFactory {

    @GeneratedBy(HashStoreLibrary.YieldPairNode.class)
    public static final class YieldPairNodeGen extends HashStoreLibrary.YieldPairNode {

        private static final InlineSupport.StateField STATE_0_YieldPairNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

        /**
         * Shared static inlined node that keeps its per-instance state in bits 0 to 1 of state_0_
         * and in yieldNode__field1_ and yieldNode__field2_ of the node that runs it.
         */
        private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_YieldPairNode_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

        /**
         * Profile state occupies bits 2 to 3, next to the call-block bits, so the two never
         * overlap.
         */
        private static final InlinedConditionProfile INLINED_ARITY_MORE_THAN_ONE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_YieldPairNode_UPDATER.subUpdater(2, 2)));

        /**
         * One shared instance serves every getUncached caller, which works because it holds no
         * per-site state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node yieldNode__field2_;

        private YieldPairNodeGen() {
        }

        @Override
        public Object execute(RubyProc proc, Object key, Object value) {
            return yieldPair(proc, key, value, INLINED_YIELD_NODE_, INLINED_ARITY_MORE_THAN_ONE_);
        }

        @NeverDefault
        public static HashStoreLibrary.YieldPairNode create() {
            return new YieldPairNodeGen();
        }

        @NeverDefault
        public static HashStoreLibrary.YieldPairNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(HashStoreLibrary.YieldPairNode.class)
        @DenyReplace
        private static final class Uncached extends HashStoreLibrary.YieldPairNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(RubyProc proc, Object key, Object value) {
                // Uses the uncached CallBlockNode and profile, so yieldPair behaves the same but
                // records no profiling information.
                return yieldPair(proc, key, value, CallBlockNodeGen.getUncached(), InlinedConditionProfile.getUncached());
            }

        }
    }
}
