/*
 * Finds the Ruby class to report for any value. RubyDynamicObject values use logicalClassObject,
 * primitive or immutable values use logicalClassImmutable, and foreign objects use
 * logicalClassForeign. The cached node keeps three bits in state_0_ for the cases seen; execute
 * tests only those and otherwise specializes. The immutable and foreign helpers are static shared
 * instances whose state lives in slices of this node's state_0_ and in its two child fields, so
 * each node carries its own helper state. A value that matches none of the three tests raises
 * UnsupportedSpecializationException.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;

@GeneratedBy(LogicalClassNode.class)
public final class LogicalClassNodeGen extends LogicalClassNode {

    /**
     * Gives the inlined helpers access to state_0_. It must be initialized before the helper
     * fields declared further down, which are built from it.
     */
    private static final InlineSupport.StateField STATE_0_LogicalClassNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Bits 0 to 2 hold this node's cases. Bits 3 to 14 belong to the immutable-class helper, and
     * bits 15 to 17 belong to the foreign-class helper.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Both child fields are storage for the foreign-class helper and are reached only through its
     * reference updaters.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node logicalClassForeign_foreignClassNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node logicalClassForeign_foreignClassNode__field2_;

    private LogicalClassNodeGen() {
    }

    @Override
    public RubyClass execute(Object object) {
        int state_0 = state_0_;
        // 0b111 covers only this node's own case bits, so helper bits alone do not count as
        // active.
        if ((state_0 & 0b111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 logicalClassObject(RubyDynamicObject) */ && object instanceof RubyDynamicObject) {
                RubyDynamicObject object1 = (RubyDynamicObject) object;
                return logicalClassObject(object1);
            }
            // One combined test skips both Object-typed checks when neither case has been seen.
            if ((state_0 & 0b110) != 0) /* is-state_0 logicalClassImmutable(Object, ImmutableClassNode) || logicalClassForeign(Object, ForeignClassNode) */ {
                if ((state_0 & 0b10) != 0 /* is-state_0 logicalClassImmutable(Object, ImmutableClassNode) */ && RubyGuards.isPrimitiveOrImmutable(object)) {
                    return logicalClassImmutable(object, INLINED_LOGICAL_CLASS_IMMUTABLE_IMMUTABLE_CLASS_NODE_);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 logicalClassForeign(Object, ForeignClassNode) */ && RubyGuards.isForeignObject(object)) {
                    return logicalClassForeign(object, INLINED_LOGICAL_CLASS_FOREIGN_FOREIGN_CLASS_NODE_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    /**
     * Uses the same order as execute, so a RubyDynamicObject is taken before the immutable and
     * foreign tests.
     */
    private RubyClass executeAndSpecialize(Object object) {
        int state_0 = state_0_;
        if (object instanceof RubyDynamicObject) {
            RubyDynamicObject object1 = (RubyDynamicObject) object;
            state_0 = state_0 | 0b1 /* add-state_0 logicalClassObject(RubyDynamicObject) */;
            state_0_ = state_0;
            return logicalClassObject(object1);
        }
        if (RubyGuards.isPrimitiveOrImmutable(object)) {
            state_0 = state_0 | 0b10 /* add-state_0 logicalClassImmutable(Object, ImmutableClassNode) */;
            state_0_ = state_0;
            return logicalClassImmutable(object, INLINED_LOGICAL_CLASS_IMMUTABLE_IMMUTABLE_CLASS_NODE_);
        }
        if (RubyGuards.isForeignObject(object)) {
            state_0 = state_0 | 0b100 /* add-state_0 logicalClassForeign(Object, ForeignClassNode) */;
            state_0_ = state_0;
            return logicalClassForeign(object, INLINED_LOGICAL_CLASS_FOREIGN_FOREIGN_CLASS_NODE_);
        }
        // Nothing matched, so no bit is set.
        throw new UnsupportedSpecializationException(this, null, object);
    }

    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode, Object object) {
        return new UnsupportedSpecializationException(thisNode, null, object);
    }

    /**
     * Parameter <code>object</code> could be one of [org.renvitia.language.RubyDynamicObject, Object].
     */
    @NeverDefault
    public static LogicalClassNode create() {
        // Each new node starts with state 0, so its first execute call specializes.
        return new LogicalClassNodeGen();
    }

    /**
     * Parameter <code>object</code> could be one of [org.renvitia.language.RubyDynamicObject, Object].
     */
    @NeverDefault
    public static LogicalClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * subUpdater(3, 12) gives the helper the twelve bits starting at bit 3, so it cannot touch
     * this node's three case bits.
     */
    private static final ImmutableClassNode INLINED_LOGICAL_CLASS_IMMUTABLE_IMMUTABLE_CLASS_NODE_ = ImmutableClassNodeGen.inline(InlineSupport.InlineTarget.create(ImmutableClassNode.class, STATE_0_LogicalClassNode_UPDATER.subUpdater(3, 12)));
    /**
     * Three bits starting at bit 15, plus the two child fields, form this helper's storage, just
     * after the immutable helper's slice.
     */
    private static final ForeignClassNode INLINED_LOGICAL_CLASS_FOREIGN_FOREIGN_CLASS_NODE_ = ForeignClassNodeGen.inline(InlineSupport.InlineTarget.create(ForeignClassNode.class, STATE_0_LogicalClassNode_UPDATER.subUpdater(15, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "logicalClassForeign_foreignClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "logicalClassForeign_foreignClassNode__field2_", Node.class)));
    private static final Uncached UNCACHED = new Uncached();

    @GeneratedBy(LogicalClassNode.class)
    @DenyReplace
    private static final class Uncached extends LogicalClassNode implements UnadoptableNode {

        /**
         * Uses the uncached helpers instead of the inlined ones, since this shared node has no
         * fields to hold helper state. The boundary keeps the body out of compiled callers.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public RubyClass execute(Object object) {
            if (object instanceof RubyDynamicObject) {
                RubyDynamicObject object1 = (RubyDynamicObject) object;
                return logicalClassObject(object1);
            }
            if (RubyGuards.isPrimitiveOrImmutable(object)) {
                return logicalClassImmutable(object, ImmutableClassNodeGen.getUncached());
            }
            if (RubyGuards.isForeignObject(object)) {
                return logicalClassForeign(object, ForeignClassNodeGen.getUncached());
            }
            throw LogicalClassNodeGen.newUnsupportedSpecializationException1(this, object);
        }

    }

}
