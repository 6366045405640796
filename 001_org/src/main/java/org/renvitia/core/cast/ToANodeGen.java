/*
 * Turns the value produced by a child node into a RubyArray: arrays go through toA, and any other
 * value goes through coerceObject with a DispatchNode. The bits in state_0_ record which of the
 * two paths have been seen. execute and executeToA take a recorded path directly and otherwise
 * drop to the interpreter, where executeAndSpecialize picks a path, sets its bit and creates the
 * dispatch node on first use. Bits are only ever added, so after both kinds of input the node
 * keeps both paths.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToANode.class)
public final class ToANodeGen extends ToANode {

    @Child private RubyBaseNodeWithExecute childNode_;
    /**
     * Bit 0 marks the array path and bit 1 the coercion path; zero means no value has been handled
     * yet. Because the field is compilation-final, the fast paths invalidate compiled code before
     * executeAndSpecialize changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Stays null until the coercion path is first taken, so the fast path tests it for null as
     * well as testing the bit.
     */
    @Child private DispatchNode coerceObjectToAryNode_;

    private ToANodeGen(RubyBaseNodeWithExecute childNode) {
        this.childNode_ = childNode;
    }

    @Override
    RubyBaseNodeWithExecute getChildNode() {
        return childNode_;
    }

    @Override
    public RubyArray executeToA(Object childNodeValue_) {
        // The state is read once into a local, so both checks see the same value within one call.
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active RArray ToA(RArray) */ && (childNodeValue_ instanceof RubyArray)) {
                RubyArray childNodeValue_1_ = (RubyArray) childNodeValue_;
                return toA(childNodeValue_1_);
            }
            if ((state_0 & 0b10) != 0 /* is-active CoerceObject(Object, DispatchNode) */ && (coerceObjectToAryNode_ != null) && (!RubyGuards.isRubyArray(childNodeValue_))) {
                return coerceObject(childNodeValue_, coerceObjectToAryNode_);
            }
        }
        // No recorded path matched, for example an array arriving while only bit 1 is set;
        // compiled code built on the old state is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childNodeValue_);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The child runs once per call, before any path is chosen, and its result feeds the same
        // checks that executeToA uses.
        Object childNodeValue_ = this.childNode_.execute(frameValue);
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active RArray ToA(RArray) */ && (childNodeValue_ instanceof RubyArray)) {
                RubyArray childNodeValue_1_ = (RubyArray) childNodeValue_;
                return toA(childNodeValue_1_);
            }
            if ((state_0 & 0b10) != 0 /* is-active CoerceObject(Object, DispatchNode) */ && (coerceObjectToAryNode_ != null) && (!RubyGuards.isRubyArray(childNodeValue_))) {
                return coerceObject(childNodeValue_, coerceObjectToAryNode_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childNodeValue_);
    }

    private RubyArray executeAndSpecialize(Object childNodeValue) {
        int state_0 = state_0_;
        if (childNodeValue instanceof RubyArray) {
            RubyArray childNodeValue_1_ = (RubyArray) childNodeValue;
            // The OR keeps any earlier bit 1, so a node that has seen both kinds of value ends
            // with state 0b11.
            state_0 = state_0_ = state_0 | 0b1 /* add-active RArray ToA(RArray) */;
            return toA(childNodeValue_1_);
        }
        if (!RubyGuards.isRubyArray(childNodeValue)) {
            {
                // insert makes this node the parent of the new dispatch node before it is used.
                DispatchNode coerceObjectToAryNode__ = (DispatchNode) (this.insert((DispatchNode.create())));
                coerceObjectToAryNode__ = Objects.requireNonNull(coerceObjectToAryNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the stores that built the dispatch node before the field store,
                // so a thread that reads the non-null field also sees a fully built node; the
                // state bit is written only after the field.
                VarHandle.storeStoreFence();
                this.coerceObjectToAryNode_ = coerceObjectToAryNode__;
                state_0 = state_0_ = state_0 | 0b10 /* add-active CoerceObject(Object, DispatchNode) */;
                return coerceObject(childNodeValue, coerceObjectToAryNode__);
            }
        }
        // Reached only when neither guard accepts the value; the exception reports the child node
        // and the value that failed.
        throw new UnsupportedSpecializationException(this, new Node[] {this.childNode_}, childNodeValue);
    }

    @NeverDefault
    public static ToANode create(RubyBaseNodeWithExecute childNode) {
        return new ToANodeGen(childNode);
    }

}
