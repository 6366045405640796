/*
 * Coerces a value to a Ruby string for a format operation through one of three paths: a mutable
 * Ruby string, an immutable Ruby string, or any other object, which is passed to coerceObject with
 * a dispatch node. The int field state_0_ records which paths this node has met. Both execute
 * methods test those bits in a fixed order and fall back to executeAndSpecialize, which turns on a
 * bit, creates any child node it needs, and runs the matching coercion. One execute method takes a
 * value directly, and the other first evaluates the child FormatNode against the frame.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ToStrNode.class)
public final class ToStrNodeGen extends ToStrNode {

    /**
     * Layout of state_0_: bits 0-2 mark the active paths (RubyString, ImmutableRubyString, other
     * object), bit 3 holds the inlined error branch profile, and bits 4-9 hold the inlined string
     * library's own state.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(3, 1)));
    private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_UPDATER.subUpdater(4, 6)));

    /**
     * Supplies the operand only for the frame-based execute; the Object overload never reads it.
     */
    @Child private FormatNode value_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Stays null until a non-string value first reaches executeAndSpecialize, so the fast path
     * checks it as well as the state bit before using it.
     */
    @Child private DispatchNode toStrNode_;

    private ToStrNodeGen(FormatNode value) {
        this.value_ = value;
    }

    @Override
    public Object execute(Object value) {
        int state_0 = state_0_;
        // A state of zero means no path has been chosen yet, so all three tests are skipped and
        // the call goes straight to specialization.
        if ((state_0 & 0b111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active coerceRubyString(RubyString) */ && value instanceof RubyString) {
                RubyString value0 = (RubyString) value;
                return coerceRubyString(value0);
            }
            if ((state_0 & 0b10) != 0 /* is-active coerceImmutableRubyString(ImmutableRubyString) */ && value instanceof ImmutableRubyString) {
                ImmutableRubyString value1 = (ImmutableRubyString) value;
                return coerceImmutableRubyString(value1);
            }
            if ((state_0 & 0b100) != 0 /* is-active coerceObject(Object, InlinedBranchProfile, DispatchNode, RubyStringLibrary) */ && (toStrNode_ != null) && RubyGuards.isNotRubyString(value)) {
                return coerceObject(value, INLINED_ERROR_PROFILE_, this.toStrNode_, INLINED_LIB_STRING_);
            }
        }
        // Any value that no active path accepts leaves compiled code and widens the state. For
        // example, with state 0b001 an ImmutableRubyString fails the first test, falls through to
        // here, and specialization sets the state to 0b011.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The operand is evaluated exactly once, and that one value feeds both the fast tests and
        // any later specialization.
        Object valueValue_ = this.value_.execute(frameValue);
        if ((state_0 & 0b111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active coerceRubyString(RubyString) */ && valueValue_ instanceof RubyString) {
                RubyString valueValue__1 = (RubyString) valueValue_;
                return coerceRubyString(valueValue__1);
            }
            if ((state_0 & 0b10) != 0 /* is-active coerceImmutableRubyString(ImmutableRubyString) */ && valueValue_ instanceof ImmutableRubyString) {
                ImmutableRubyString valueValue__2 = (ImmutableRubyString) valueValue_;
                return coerceImmutableRubyString(valueValue__2);
            }
            if ((state_0 & 0b100) != 0 /* is-active coerceObject(Object, InlinedBranchProfile, DispatchNode, RubyStringLibrary) */ && (toStrNode_ != null) && RubyGuards.isNotRubyString(valueValue_)) {
                return coerceObject(valueValue_, INLINED_ERROR_PROFILE_, this.toStrNode_, INLINED_LIB_STRING_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue_);
    }

    /**
     * Runs the tests in the same order as the fast path and only ORs bits in, never clearing them,
     * so a node that has seen both string kinds keeps both paths active.
     */
    private Object executeAndSpecialize(Object value) {
        int state_0 = state_0_;
        if (value instanceof RubyString) {
            RubyString value0 = (RubyString) value;
            state_0 = state_0 | 0b1 /* add-active coerceRubyString(RubyString) */;
            state_0_ = state_0;
            return coerceRubyString(value0);
        }
        if (value instanceof ImmutableRubyString) {
            ImmutableRubyString value1 = (ImmutableRubyString) value;
            state_0 = state_0 | 0b10 /* add-active coerceImmutableRubyString(ImmutableRubyString) */;
            state_0_ = state_0;
            return coerceImmutableRubyString(value1);
        }
        if (RubyGuards.isNotRubyString(value)) {
            // insert adopts the new dispatch node as a child. The store fence orders its
            // construction before the field write, and the field write before the state bit, so a
            // reader that sees bit 0b100 also sees a non-null toStrNode_.
            DispatchNode toStrNode = super.insert((DispatchNode.create()));
            Objects.requireNonNull(toStrNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.toStrNode_ = toStrNode;
            state_0 = state_0 | 0b100 /* add-active coerceObject(Object, InlinedBranchProfile, DispatchNode, RubyStringLibrary) */;
            state_0_ = state_0;
            return coerceObject(value, INLINED_ERROR_PROFILE_, toStrNode, INLINED_LIB_STRING_);
        }
        // Reached only when the value is neither string class and isNotRubyString also rejects it;
        // the value child is reported as the node that produced it.
        throw new UnsupportedSpecializationException(this, new Node[] {
                this.value_}, value);
    }

    /**
     * The single factory; it stores the operand child and leaves the state at zero, so the first
     * execution always specializes.
     */
    @NeverDefault
    public static ToStrNode create(FormatNode value) {
        return new ToStrNodeGen(value);
    }

}
