/*
 * Converts a format argument to a Java long, choosing a path from its runtime type: boolean, int,
 * implicit long, RubyBignum, nil, or a generic path for anything else. The int state records which
 * paths have been seen, and a miss drops to executeAndSpecialize, which sets the bit for the first
 * matching path and runs it. The flag errorIfNeedsConversion decides which of two generic paths a
 * node may take. When it is set, the value goes straight to toLong(frame, value). When it is
 * clear, a CacheData child holds a dispatch node and a nested ToLongNode, and both are passed to a
 * static toLong together with a shared branch profile. Bits are only ORed in, so paths are never
 * removed.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatGuards;
import org.renvitia.core.format.FormatNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToLongNode.class)
public final class ToLongNodeGen extends ToLongNode {

    /**
     * Reads and writes the int field toLong5_state_0_ of CacheData through that class's own
     * lookup, so profile state can be kept separately in each CacheData instance.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(CacheData.lookup_(), "toLong5_state_0_");
    /**
     * The branch profile keeps its state in bit 0 of that field. One static instance serves every
     * node, and each call passes the CacheData whose field holds the state.
     */
    private static final InlinedBranchProfile INLINED_NO_CONVERSION_AVAILABLE_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));

    @Child private FormatNode value_;

    /* bits 0-6: active specializations, bits 7-8: implicit long cast */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Holds the children of the generic path used when errorIfNeedsConversion is false; it stays
     * null until that path is first taken.
     */
    @Child private CacheData cacheData;

    /**
     * errorIfNeedsConversion is handed to the superclass and fixes, for the life of the node,
     * which generic path it can specialize to.
     */
    private ToLongNodeGen(boolean errorIfNeedsConversion, FormatNode value) {
        super(errorIfNeedsConversion);
        this.value_ = value;
    }

    @Override
    public long executeToLong(VirtualFrame frame, Object value) {
        // Returns a primitive long. execute below runs the same checks after evaluating value_ and
        // returns the long boxed as Object.
        int state = this.state;
        if ((state & 0b1111111) != 0) /* is-active */ {
            if ((state & 0b1) != 0 /* is-state_0 toLong(boolean)*/ && value instanceof Boolean) {
                boolean value0 = (boolean) value;
                return toLong(value0);
            }
            if ((state & 0b10) != 0 /* is-state_0 toLong(int)*/ && value instanceof Integer) {
                int value0 = (int) value;
                return toLong(value0);
            }
            // Bits 7-8 hold the cast code saved when the long path was added. For example, state
            // 0b100000100 gives (0b100000100 & 0b110000000) >>> 7 = 2.
            if ((state & 0b100) != 0 /* is-state_0 toLong(long)*/ && RubyTypesGen.isImplicitLong((state & 0b110000000) >>> 7, value)) {
                long value0 = RubyTypesGen.asImplicitLong((state & 0b110000000) >>> 7, value);
                return toLong(value0);
            }
            if ((state & 0b1000) != 0 /* is-state_0 toLong(RubyBignum)*/ && value instanceof RubyBignum) {
                RubyBignum value0 = (RubyBignum) value;
                return toLong(value0);
            }
            if ((state & 0b10000) != 0 /* is-state_0 toLongNil(Nil)*/ && RubyTypes.isNil(value)) {
                Nil value0 = RubyTypes.asNil(value);
                return toLongNil(value0);
            }
            // Bits 5 and 6 are the two generic paths, and this one test skips both checks when
            // neither is active.
            if ((state & 0b1100000) != 0 /* is-active toLong(VirtualFrame, Object) or its cached variant*/) {
                if ((state & 0b100000) != 0 /* is-state_0 toLong(VirtualFrame, Object)*/) {
                    // The assertion checks that errorIfNeedsConversion still holds the value that
                    // let this bit be set, since the path depends on it.
                    assert DSLSupport.assertIdempotence(this.errorIfNeedsConversion);
                    // The generic guard repeats the exclusions of the typed cases. A boolean, Ruby
                    // integer or nil whose own bit is not yet set therefore goes to the slow path
                    // instead of here.
                    if (!FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value)) {
                        return toLong(frame, value);
                    }
                }
                if ((state & 0b1000000) != 0 /* is-state_0 toLong(VirtualFrame, Object, DispatchNode, ToLongNode, InlinedBranchProfile, Node)*/ && (cacheData != null)) {
                    assert DSLSupport.assertIdempotence(!this.errorIfNeedsConversion);
                    CacheData cacheData__ = this.cacheData;
                    // cacheData is re-read into a local and tested again, so the children passed
                    // to toLong come from the same CacheData the null check saw.
                    if (cacheData__ != null && !FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value)) {
                        // CacheData is passed as the node that owns the inlined profile's state
                        // field.
                        Node thisNode__ = cacheData__;
                        return toLong(frame, value, cacheData__.toIntNode, cacheData__.redoNode, INLINED_NO_CONVERSION_AVAILABLE_PROFILE, thisNode__);
                    }
                }
            }
        }
        // No active path matched, so compiled code built on the current state is invalidated
        // before executeAndSpecialize changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state = this.state;
        // value_ is evaluated before the state checks. After that the logic matches executeToLong.
        Object value = value_.execute(frame);
        if ((state & 0b1111111) != 0) /* is-active */ {
            if ((state & 0b1) != 0 /* is-state_0 toLong(boolean)*/ && value instanceof Boolean) {
                boolean value0 = (boolean) value;
                return toLong(value0);
            }
            if ((state & 0b10) != 0 /* is-state_0 toLong(int)*/ && value instanceof Integer) {
                int value0 = (int) value;
                return toLong(value0);
            }
            if ((state & 0b100) != 0 /* is-state_0 toLong(long)*/ && RubyTypesGen.isImplicitLong((state & 0b110000000) >>> 7, value)) {
                long value0 = RubyTypesGen.asImplicitLong((state & 0b110000000) >>> 7, value);
                return toLong(value0);
            }
            if ((state & 0b1000) != 0 /* is-state_0 toLong(RubyBignum)*/ && value instanceof RubyBignum) {
                RubyBignum value0 = (RubyBignum) value;
                return toLong(value0);
            }
            if ((state & 0b10000) != 0 /* is-state_0 toLongNil(Nil)*/ && RubyTypes.isNil(value)) {
                Nil value0 = RubyTypes.asNil(value);
                return toLongNil(value0);
            }
            if ((state & 0b1100000) != 0 /* is-active toLong(VirtualFrame, Object) or its cached variant*/) {
                if ((state & 0b100000) != 0 /* is-state_0 toLong(VirtualFrame, Object)*/) {
                    assert DSLSupport.assertIdempotence(this.errorIfNeedsConversion);
                    if (!FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value)) {
                        return toLong(frame, value);
                    }
                }
                if ((state & 0b1000000) != 0 /* is-state_0 toLong(VirtualFrame, Object, DispatchNode, ToLongNode, InlinedBranchProfile, Node)*/ && (cacheData != null)) {
                    assert DSLSupport.assertIdempotence(!this.errorIfNeedsConversion);
                    CacheData cacheData__ = this.cacheData;
                    if (cacheData__ != null && !FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value)) {
                        Node thisNode__ = cacheData__;
                        return toLong(frame, value, cacheData__.toIntNode, cacheData__.redoNode, INLINED_NO_CONVERSION_AVAILABLE_PROFILE, thisNode__);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    /**
     * Tests the cases in the fast path's order and sets the bit of the first match. Boolean and
     * Integer come before the implicit-long case, so they always take their own paths. The two
     * generic branches differ only in errorIfNeedsConversion, so a given node can reach only one
     * of them. A value that no case accepts reaches the exception.
     */
    private long executeAndSpecialize(VirtualFrame frame, Object value) {
        int state = this.state;
        if (value instanceof Boolean) {
            boolean value0 = (boolean) value;
            this.state = state = state | 0b1 /* add-state_0 toLong(boolean) */;
            return toLong(value0);
        }
        if (value instanceof Integer) {
            int value0 = (int) value;
            this.state = state = state | 0b10 /* add-state_0 toLong(int) */;
            return toLong(value0);
        }
        int longCast;
        if ((longCast = RubyTypesGen.specializeImplicitLong(value)) != 0) {
            long value0 = RubyTypesGen.asImplicitLong(longCast, value);
            // The cast code goes into bits 7-8, ORed into any code already stored there.
            state |= longCast << 7;
            state |= 0b100 /* add-state_0 toLong(long) */;
            this.state = state;
            return toLong(value0);
        }
        if (value instanceof RubyBignum) {
            RubyBignum value0 = (RubyBignum) value;
            this.state = state = state | 0b1000 /* add-state_0 toLong(RubyBignum) */;
            return toLong(value0);
        }
        if (RubyTypes.isNil(value)) {
            Nil value0 = RubyTypes.asNil(value);
            this.state = state = state | 0b10000 /* add-state_0 toLongNil(Nil) */;
            return toLongNil(value0);
        }
        if (this.errorIfNeedsConversion && (!FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value))) {
            this.state = state = state | 0b100000 /* add-state_0 toLong(VirtualFrame, Object) */;
            return toLong(frame, value);
        }
        CacheData cacheData__ = null;
        if (!this.errorIfNeedsConversion && (!FormatGuards.isBoolean(value) && !RubyGuards.isRubyInteger(value) && !RubyGuards.isNil(value))) {
            // CacheData is adopted as a child of this node, and its own children are inserted
            // under it, so the dispatch node and the nested converter are parented by the
            // CacheData.
            cacheData__ = (CacheData) insert(new CacheData());
            DispatchNode toIntNode__ = cacheData__.insert((DispatchNode.create()));
            Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value." );
            cacheData__.toIntNode = toIntNode__;
            // toIntNode and redoNode are both assigned before the fence, so they are already set
            // by the time cacheData is published.
            cacheData__.redoNode = cacheData__.insert((ToLongNode.create(true)));
            // The fence orders the stores that fill CacheData before the store that publishes it.
            // The state bit is written last, and the fast path also tests cacheData for null.
            VarHandle.storeStoreFence();
            this.cacheData = cacheData__;
            this.state = state = state | 0b1000000 /* add-state_0 toLong(VirtualFrame, Object, DispatchNode, ToLongNode, InlinedBranchProfile, Node) */;
            // The freshly built CacheData is passed as the owner of the profile state, the same as
            // on the fast path.
            return ToLongNode.toLong(frame, value, cacheData__.toIntNode, cacheData__.redoNode, INLINED_NO_CONVERSION_AVAILABLE_PROFILE, cacheData__);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, value);
    }

    @NeverDefault
    public static ToLongNode create(boolean errorIfNeedsConversion, FormatNode value) {
        return new ToLongNodeGen(errorIfNeedsConversion, value);
    }

    @GeneratedBy(ToLongNode.class)
    @DenyReplace
    private static final class CacheData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Accessed through STATE_UPDATER; bit 0 belongs to the inlined branch profile.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int toLong5_state_0_;

        @Child DispatchNode toIntNode;
        @Child ToLongNode redoNode;

        CacheData() {
        }

        /**
         * Gives STATE_UPDATER a lookup that can reach this class's private field.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
