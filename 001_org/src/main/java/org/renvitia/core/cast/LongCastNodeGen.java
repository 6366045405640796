/*
 * Converts a value to a long. An Integer goes to doInt, a long-like value goes to doLong after
 * implicit conversion, and any other value goes to doBasicObject. The inlined variant keeps five
 * state bits in a host field: three path flags plus a two-bit implicit-cast code in bits 3 and 4.
 * On a miss it invalidates compiled code, enables the matching path, records it and runs it. The
 * uncached variant repeats the same choice on every call with no state.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(LongCastNode.class)
@SuppressWarnings({"unused", "cast", "hiding", "javadoc"})
public final class LongCastNodeGen {

    // A single stateless instance is shared by all getUncached callers.
    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode, Node node,
            Object arg0Value) {
        return new UnsupportedSpecializationException(thisNode, null, node, arg0Value);
    }

    @NeverDefault
    public static LongCastNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static LongCastNode inline(
                    @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 5) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(LongCastNode.class)
    private static final class Inlined extends LongCastNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(LongCastNode.class);
            this.state_0_ = target.getState(0, 5);
        }

        @Override
        public long executeCastLong(Node $node, Object fromObj) {
            int state_0 = state_0_.get($node);
            // Mask 0b111 tests only the path flags, not the cast code.
            if ((state_0 & 0b111) != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 doInt(int) */ && fromObj instanceof Integer) {
                    int from = (int) fromObj;
                    return doInt(from);
                }
                // The cast code sits at bit 3 here rather than bit 4 as in the int cast, because
                // this node has only three path flags.
                if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, fromObj)) {
                    long fromLong = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, fromObj);
                    return doLong(fromLong);
                }
                // Long-like values are excluded here, so one whose kind is not yet recorded
                // respecializes instead.
                if ((state_0 & 0b100) != 0 /* is-state_0 doBasicObject(Node, Object) */ && (!(RubyGuards.isImplicitLong(fromObj)))) {
                    return doBasicObject($node, fromObj);
                }
            }
            // No enabled path matched, so compiled code is invalidated before the state is
            // widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, fromObj);
        }

        private long executeAndSpecialize(Node $node, Object fromObj) {
            int state_0 = state_0_.get($node);
            int doLongCache_decodedCast_;
            if (fromObj instanceof Integer) {
                int from = (int) fromObj;
                state_0 = state_0 | 0b1 /* add-state_0 doInt(int) */;
                state_0_.set($node, state_0);
                return doInt(from);
            } else if ((doLongCache_decodedCast_ = RubyTypesGen.specializeImplicitLong(fromObj)) != 0) {
                long fromLong = RubyTypesGen.asImplicitLong(doLongCache_decodedCast_, fromObj);
                state_0 = state_0 | (doLongCache_decodedCast_ << 3) /* set-implicit-cast-state_0 doLong(long) */;
                state_0 = state_0 | 0b10 /* add-state_0 doLong(long) */;
                state_0_.set($node, state_0);
                return doLong(fromLong);
            } else if ((!(RubyGuards.isImplicitLong(fromObj)))) {
                state_0 = state_0 | 0b100 /* add-state_0 doBasicObject(Node, Object) */;
                state_0_.set($node, state_0);
                return doBasicObject($node, fromObj);
            } else {
                // Reached only when specializeImplicitLong returns 0 yet RubyGuards.isImplicitLong
                // accepts the value.
                throw newUnsupportedSpecialization(this, $node, fromObj);
            }
        }
    }

    @DenyReplace
    @GeneratedBy(LongCastNode.class)
    private static final class Uncached extends LongCastNode implements UnadoptableNode {

        /**
         * The boundary makes compiled callers call this method rather than inline it.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public long executeCastLong(Node $node, Object fromObj) {
            if (fromObj instanceof Integer) {
                int from = (int) fromObj;
                return doInt(from);
            } else if (RubyTypesGen.isImplicitLong(fromObj)) {
                long fromLong = RubyTypesGen.asImplicitLong(fromObj);
                return doLong(fromLong);
            }
            // The first two branches return for any Integer or value accepted by
            // RubyTypesGen.isImplicitLong, so the throw below is reached only when that check and
            // RubyGuards.isImplicitLong disagree.
            if ((!(RubyGuards.isImplicitLong(fromObj)))) {
                return doBasicObject($node, fromObj);
            }
            throw newUnsupportedSpecialization(this, $node, fromObj);
        }
    }
}
