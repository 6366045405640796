/*
 * Puts a value into splat form through three cases: nil, RubyArray, and anything else. The last
 * case uses a DispatchNode kept as a child. Unlike the inlined nodes, this node holds its own
 * state bits and child fields. execute(VirtualFrame) evaluates childNode and then chooses the case
 * the same way as execute(Object). The nil behaviour and conversion settings go to the
 * SplatCastNode superclass and are applied by its splat methods.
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

import org.renvitia.RubyLanguage;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(SplatCastNode.class)
public final class SplatCastNodeGen extends SplatCastNode {

    /**
     * The expression that yields the value to splat. It is also reported as the failing child when
     * no case matches.
     */
    @Node.Child private RubyNode childNode;
    /**
     * Bit 0b1 is nil, 0b10 RubyArray and 0b100 the dispatch case. Bits are only added.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Stays null until the dispatch case is first specialized, which is why the fast path
     * null-checks it.
     */
    @Node.Child private DispatchNode toArrayNodeField;

    /**
     * The two constructors match the two superclass constructors, and each create method forwards
     * to one of them.
     */
    private SplatCastNodeGen(RubyLanguage language, NilBehavior nilBehavior, boolean useToAry, RubyNode childNode) {
        super(language, nilBehavior, useToAry);
        this.childNode = childNode;
    }

    private SplatCastNodeGen(NilBehavior nilBehavior, RubySymbol conversionMethod, RubyNode childNode) {
        super(nilBehavior, conversionMethod);
        this.childNode = childNode;
    }

    @Override
    public RubyNode getChildNode() {
        return this.childNode;
    }

    @Override
    public Object execute(Object value) {
        // State is read once, so every test in this call sees the same bits.
        int state = stateBits;
        if (state != 0 /* is-active splatNil(Nil) || splat(RubyArray) || splat(Object, DispatchNode) */) {
            if ((state & 0b1) != 0 /* is-active splatNil(Nil) */ && (RubyTypes.isNil(value))) {
                Nil valueCasted = RubyTypes.asNil(value);
                return splatNil(valueCasted);
            }
            if ((state & 0b10) != 0 /* is-active splat(RubyArray) */ && (value instanceof RubyArray)) {
                RubyArray valueCasted1 = (RubyArray) value;
                return splat(valueCasted1);
            }
            if ((state & 0b100) != 0 /* is-active splat(Object, DispatchNode) */) {
                DispatchNode toArray = this.toArrayNodeField;
                // The guard excludes nil and arrays, so those values reach only the first two
                // cases.
                if (toArray != null && ((!RubyGuards.isNil(value)) && (!RubyGuards.isRubyArray(value)))) {
                    return splat(value, toArray);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state = stateBits;
        // The child is evaluated exactly once per call, whether the fast path hits or the node
        // specializes.
        Object value = this.childNode.execute(frame);
        if (state != 0 /* is-active splatNil(Nil) || splat(RubyArray) || splat(Object, DispatchNode) */) {
            if ((state & 0b1) != 0 /* is-active splatNil(Nil) */ && (RubyTypes.isNil(value))) {
                Nil valueCasted = RubyTypes.asNil(value);
                return splatNil(valueCasted);
            }
            if ((state & 0b10) != 0 /* is-active splat(RubyArray) */ && (value instanceof RubyArray)) {
                RubyArray valueCasted1 = (RubyArray) value;
                return splat(valueCasted1);
            }
            if ((state & 0b100) != 0 /* is-active splat(Object, DispatchNode) */) {
                DispatchNode toArray = this.toArrayNodeField;
                if (toArray != null && ((!RubyGuards.isNil(value)) && (!RubyGuards.isRubyArray(value)))) {
                    return splat(value, toArray);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        int state = stateBits;
        // Cases are tried in the same order as the fast paths, so nil and arrays never create a
        // dispatch node.
        if (RubyTypes.isNil(value)) {
            Nil valueCasted = RubyTypes.asNil(value);
            stateBits = state = state | 0b1 /* add-active splatNil(Nil) */;
            return splatNil(valueCasted);
        }
        if (value instanceof RubyArray) {
            RubyArray valueCasted1 = (RubyArray) value;
            stateBits = state = state | 0b10 /* add-active splat(RubyArray) */;
            return splat(valueCasted1);
        }
        if ((!RubyGuards.isNil(value)) && (!RubyGuards.isRubyArray(value))) {
            // insert adopts the new node into this node's tree before it is used.
            DispatchNode toArrayNode = insert(DispatchNode.create());
            Objects.requireNonNull(toArrayNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the dispatch node's setup before it is published in
            // toArrayNodeField, and the bit is set only after the field.
            VarHandle.storeStoreFence();
            this.toArrayNodeField = toArrayNode;
            stateBits = state = state | 0b100 /* add-active splat(Object, DispatchNode) */;
            return splat(value, toArrayNode);
        }
        // childNode is listed as the node whose value matched no case.
        throw new UnsupportedSpecializationException(this, new Node[] { this.childNode }, value);
    }

    @NeverDefault
    public static SplatCastNode create(RubyLanguage language, NilBehavior nilBehavior, boolean useToAry, RubyNode childNode) {
        return new SplatCastNodeGen(language, nilBehavior, useToAry, childNode);
    }

    @NeverDefault
    public static SplatCastNode create(NilBehavior nilBehavior, RubySymbol conversionMethod, RubyNode childNode) {
        return new SplatCastNodeGen(nilBehavior, conversionMethod, childNode);
    }

}
