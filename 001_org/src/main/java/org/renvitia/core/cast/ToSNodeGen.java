/*
 * Evaluates valueNode and turns its result into a string. RubyString and ImmutableRubyString go to
 * the toS overloads, and any value that isNotRubyString accepts goes to toSFallback with a
 * DispatchNode and an inlined RubyStringLibrary. The node owns one int state field: bits 0 to 2
 * mark active cases, and bits 3 to 8 belong to the inlined library. execute runs only active cases
 * and otherwise calls executeAndSpecialize, which marks the first matching case and runs it.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ToSNode.class)
public final class ToSNodeGen extends ToSNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * subUpdater(3, 6) lends bits 3 to 8 of state to the library, above the three case bits; a
     * single static library serves every node because its state lives in each node's own field.
     */
    private static final RubyStringLibrary TO_S_FALLBACK_LIB = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_UPDATER.subUpdater(3, 6)));

    @Node.Child private RubyBaseNodeWithExecute valueNode;
    /**
     * Compilation-final, so compiled code treats the bits as constants; changes happen only after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    @Node.Child private DispatchNode toSFallbackCallToSNode;

    private ToSNodeGen(RubyBaseNodeWithExecute valueNode) {
        this.valueNode = valueNode;
    }

    @Override
    public RubyBaseNodeWithExecute getValueNode() {
        return valueNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = state;
        // The child runs once and its value is passed on to executeAndSpecialize, so
        // respecializing never evaluates it twice.
        Object valueNodeValue_ = this.valueNode.execute(frameValue);
        // The mask 0b111 ignores the library bits, so library state alone never opens the fast
        // path.
        if ((state_ & 0b111) != 0 /* is-active toS(RubyString) || toS(ImmutableRubyString) || toSFallback(Object, DispatchNode, RubyStringLibrary) */) {
            if ((state_ & 0b1) != 0 /* is-active toS(RubyString) */ && valueNodeValue_ instanceof RubyString) {
                RubyString rubyStringValue_ = (RubyString) valueNodeValue_;
                return toS(rubyStringValue_);
            } else if ((state_ & 0b10) != 0 /* is-active toS(ImmutableRubyString) */ && valueNodeValue_ instanceof ImmutableRubyString) {
                ImmutableRubyString immutableRubyStringValue_ = (ImmutableRubyString) valueNodeValue_;
                return toS(immutableRubyStringValue_);
            } else if ((state_ & 0b100) != 0 /* is-active toSFallback(Object, DispatchNode, RubyStringLibrary) */) {
                DispatchNode toSFallbackCallToSNode__ = this.toSFallbackCallToSNode;
                // The null check covers a state read before the node was stored; the guard matches
                // the one in executeAndSpecialize.
                if (toSFallbackCallToSNode__ != null && RubyGuards.isNotRubyString(valueNodeValue_)) {
                    return toSFallback(frameValue, valueNodeValue_, toSFallbackCallToSNode__, TO_S_FALLBACK_LIB);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
        int state_ = state;
        if (valueNodeValue instanceof RubyString) {
            RubyString rubyStringValue_ = (RubyString) valueNodeValue;
            state_ = state_ | 0b1 /* add-active toS(RubyString) */;
            // ORing into the value just read keeps the library bits 3 to 8 intact.
            state = state_;
            return toS(rubyStringValue_);
        }
        if (valueNodeValue instanceof ImmutableRubyString) {
            ImmutableRubyString immutableRubyStringValue_ = (ImmutableRubyString) valueNodeValue;
            state_ = state_ | 0b10 /* add-active toS(ImmutableRubyString) */;
            state = state_;
            return toS(immutableRubyStringValue_);
        }
        if (RubyGuards.isNotRubyString(valueNodeValue)) {
            {
                DispatchNode callToSnode = this.insert((DispatchNode.create()));
                Objects.requireNonNull(callToSnode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the new DispatchNode's writes visible before it is published in
                // the child field.
                VarHandle.storeStoreFence();
                this.toSFallbackCallToSNode = callToSnode;
                state_ = state_ | 0b100 /* add-active toSFallback(Object, DispatchNode, RubyStringLibrary) */;
                state = state_;
                return toSFallback(frameValue, valueNodeValue, callToSnode, TO_S_FALLBACK_LIB);
            }
        }
        // Reached only when the value is neither string type and isNotRubyString rejects it;
        // valueNode is named as the child that produced it.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueNodeValue);
    }

    @NeverDefault
    public static ToSNode create(RubyBaseNodeWithExecute valueNode) {
        return new ToSNodeGen(valueNode);
    }

}
