/*
 * Turns a call with three argument values into a UTF-8 slice by routing it to one of three slice
 * routines, chosen by the kind of the first argument. All three argument nodes are evaluated
 * first; then the bits in state_0_ pick a routine already proven to fit, and a miss falls back to
 * executeAndSpecialize, which picks a routine, sets its bit and calls it. sliceDirect and
 * sliceInterop share the four cached child nodes, so whichever of them runs first creates them and
 * the other reuses them. Bits above the low three hold the state of two inlined helper nodes.
 */
package com.oracle.truffle.trufflenode.buffer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleString.FromByteArrayNode;
import com.oracle.truffle.api.strings.TruffleString.IsValidNode;
import com.oracle.truffle.api.strings.TruffleString.SwitchEncodingNode;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.access.ArrayBufferViewGetByteLengthNode;
import com.oracle.truffle.js.nodes.access.ArrayBufferViewGetByteLengthNodeGen;
import com.oracle.truffle.js.nodes.cast.JSToIntegerAsIntNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSArrayBuffer;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;
import com.oracle.truffle.trufflenode.node.ArrayBufferGetContentsNode;
import com.oracle.truffle.trufflenode.node.ArrayBufferGetContentsNodeGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Specialized form of NIOBufferUTF8SliceNode that caches which routines have been seen and keeps
 * their helper nodes as children, so later calls skip the selection logic.
 */
@GeneratedBy(NIOBufferUTF8SliceNode.class)
public final class NIOBufferUTF8SliceNodeGen extends NIOBufferUTF8SliceNode implements Introspection.Provider {

    /**
     * One int field holds all state: bit 0 is sliceDirect, bit 1 is sliceInterop and bit 2 is
     * sliceNotBuffer. Every specialization check below masks with 0b111 or a single bit, so the
     * helper bits further up never disturb that choice.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The byte-length helper stores its own state in the three bits starting at bit 3 of state_0_
     * and keeps one extra reference in getLength_field1_. Both slice routines receive this same
     * instance.
     */
    private static final ArrayBufferViewGetByteLengthNode INLINED_GET_LENGTH = ArrayBufferViewGetByteLengthNodeGen.inline(InlineSupport.InlineTarget.create(ArrayBufferViewGetByteLengthNode.class, STATE_UPDATER.subUpdater(3, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getLength_field1_", Object.class)));
    /**
     * The buffer-contents helper is only passed to sliceInterop. It stores its state in the two
     * bits starting at bit 6 of state_0_ and keeps a child node in
     * sliceInterop_arrayBufferGetContentsNode__field1_.
     */
    private static final ArrayBufferGetContentsNode INLINED_SLICE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE = ArrayBufferGetContentsNodeGen.inline(InlineSupport.InlineTarget.create(ArrayBufferGetContentsNode.class, STATE_UPDATER.subUpdater(6, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sliceInterop_arrayBufferGetContentsNode__field1_", Node.class)));

    /**
     * Argument nodes in positional order. They are evaluated left to right on every call before
     * any specialization check, so any side effects they have happen whichever routine is chosen.
     */
    @Node.Child private JavaScriptNode arguments0_;
    @Node.Child private JavaScriptNode arguments1_;
    @Node.Child private JavaScriptNode arguments2_;

    /**
     * Bits are only ever ORed in and never cleared, so the node can only move from uninitialized
     * toward polymorphic.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    /**
     * The four cached children below are shared by sliceDirect and sliceInterop. A null value
     * means the child has not been created yet, so the fast path treats null as "not ready" and
     * falls through to specialization.
     */
    @Node.Child private JSToIntegerAsIntNode toInt;
    /**
     * Backing storage owned by the inlined byte-length helper; only that helper reads or writes
     * it, through the field handle registered on its static instance.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getLength_field1_;
    @Node.Child private TruffleString.FromByteArrayNode fromByteArray;
    @Node.Child private TruffleString.SwitchEncodingNode switchEncoding;
    @Node.Child private TruffleString.IsValidNode isValid;
    /**
     * Backing child slot owned by the inlined buffer-contents helper and reached only through its
     * field handle.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node sliceInterop_arrayBufferGetContentsNode__field1_;

    private NIOBufferUTF8SliceNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        // A null or short arguments array leaves the missing slots null. In that case execute
        // would fail when it evaluates the missing argument, so callers must pass at least three
        // nodes.
        this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
        this.arguments2_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Returns a new array on each call, so changing the array does not replace the children.
        return new JavaScriptNode[] { arguments0_, arguments1_, arguments2_ };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        // The state is read once into a local, so every check in this call sees the same snapshot
        // even if another call specializes this node at the same time.
        int state_ = state_0_;
        Object argument0Value = this.arguments0_.execute(frameValue);
        Object argument1Value = this.arguments1_.execute(frameValue);
        Object argument2Value = this.arguments2_.execute(frameValue);
        // A zero in the low three bits means nothing has been specialized yet, and the call goes
        // straight to executeAndSpecialize.
        if ((state_ & 0b111) != 0) {
            if ((state_ & 0b11) != 0 /* is-state_0 sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode) || sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode) */) {
                // Both slice routines need a typed array as the first argument; any other value
                // can only match sliceNotBuffer further down.
                if (argument0Value instanceof JSTypedArrayObject) {
                    JSTypedArrayObject argument0Value1 = (JSTypedArrayObject) argument0Value;
                    if ((state_ & 0b1) != 0 /* is-state_0 sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode) */) {
                        JSToIntegerAsIntNode toIntNode__ty = this.toInt;
                        if (toIntNode__ty != null) {
                            ArrayBufferViewGetByteLengthNode getLengthNode__lengthLib = INLINED_GET_LENGTH;
                            FromByteArrayNode fromByteArrayNode__ty = this.fromByteArray;
                            if (fromByteArrayNode__ty != null) {
                                SwitchEncodingNode switchEncodingNode__ty = this.switchEncoding;
                                if (switchEncodingNode__ty != null) {
                                    IsValidNode isValidNode__ty = this.isValid;
                                    if (isValidNode__ty != null) {
                                        // The buffer kind is checked again on every call because
                                        // the specialization bit only records that sliceDirect was
                                        // seen once. A typed array over a different kind of buffer
                                        // falls through to the interop check instead of running
                                        // sliceDirect.
                                        if (JSArrayBuffer.isJSDirectOrSharedArrayBuffer(argument0Value1.getArrayBuffer())) {
                                            return sliceDirect(argument0Value1, argument1Value, argument2Value, toIntNode__ty, getLengthNode__lengthLib, fromByteArrayNode__ty, switchEncodingNode__ty, isValidNode__ty);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when sliceDirect is not active or its guard failed. For example,
                    // with state 0b011 and a typed array over a non-direct buffer, the direct
                    // guard fails and this branch handles the call.
                    if ((state_ & 0b10) != 0 /* is-state_0 sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode) */) {
                        JSToIntegerAsIntNode toIntNode1__ty = this.toInt;
                        if (toIntNode1__ty != null) {
                            ArrayBufferViewGetByteLengthNode getLengthNode__lengthLib = INLINED_GET_LENGTH;
                            FromByteArrayNode fromByteArrayNode1__ty = this.fromByteArray;
                            if (fromByteArrayNode1__ty != null) {
                                SwitchEncodingNode switchEncodingNode1__ty = this.switchEncoding;
                                if (switchEncodingNode1__ty != null) {
                                    IsValidNode isValidNode1__ty = this.isValid;
                                    ArrayBufferGetContentsNode arrayBufferGetContentsNode__bufferLib = INLINED_SLICE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE;
                                    if (isValidNode1__ty != null) {
                                        // This guard is the exact negation of the sliceDirect
                                        // guard, so for a given typed array at most one of the two
                                        // routines can apply.
                                        if (!JSArrayBuffer.isJSDirectOrSharedArrayBuffer(argument0Value1.getArrayBuffer())) {
                                            return sliceInterop(argument0Value1, argument1Value, argument2Value, toIntNode1__ty, getLengthNode__lengthLib, fromByteArrayNode1__ty, switchEncodingNode1__ty, isValidNode1__ty, arrayBufferGetContentsNode__bufferLib);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Checked last: it matches only values that are not array buffer views at all, so it
            // never overlaps with the typed-array routines.
            if ((state_ & 0b100) != 0 /* is-state_0 sliceNotBuffer(Object, Object, Object) */) {
                if (!(JSGuards.isJSArrayBufferView(argument0Value))) {
                    return NIOBufferUTF8SliceNode.sliceNotBuffer(argument0Value, argument1Value, argument2Value);
                }
            }
        }
        // No active routine accepted these values. The compiled code is dropped so that the new
        // state bit can be included the next time it is compiled.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argument0Value, argument1Value, argument2Value);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The result is discarded, but all argument evaluation and any exceptions from the slice
        // routines still happen.
        execute(frameValue);
        return;
    }

    /**
     * Selection order is sliceDirect, then sliceInterop, then sliceNotBuffer, matching the order
     * used on the fast path. The chosen bit is written to state_0_ before the routine runs, so
     * even if the routine throws, the node stays specialized for the next call.
     */
    private Object executeAndSpecialize(Object argument0Value, Object argument1Value, Object argument2Value) {
        int state_ = state_0_;
        if (argument0Value instanceof JSTypedArrayObject) {
            JSTypedArrayObject argument0Value_ = (JSTypedArrayObject) argument0Value;
            // Typed array over a direct or shared buffer: each shared child is created only if it
            // is still null, so a node that already ran sliceInterop reuses the same children.
            if (JSArrayBuffer.isJSDirectOrSharedArrayBuffer(argument0Value_.getArrayBuffer())) {
                {
                    JSToIntegerAsIntNode toIntNode__ty_ = this.toInt;
                    if (toIntNode__ty_ == null) {
                        // insert adopts the new node as a child of this node before it is
                        // published.
                        toIntNode__ty_ = (JSToIntegerAsIntNode) this.insert((JSToIntegerAsIntNode.create()));
                        // Null stands for "not yet created", so a factory that returned null would
                        // look uninitialized forever. It is rejected with an error instead.
                        if (toIntNode__ty_ == null) {
                            throw new IllegalStateException("Specialization 'sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode)' contains a shared cache with name 'toIntNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        // Makes the adopted child's own fields visible before its reference is
                        // stored, because the fast path reads this field without locking.
                        VarHandle.storeStoreFence();
                        this.toInt = toIntNode__ty_;
                    }
                    {
                        FromByteArrayNode fromByteArrayNode__ty_ = this.fromByteArray;
                        if (fromByteArrayNode__ty_ == null) {
                            fromByteArrayNode__ty_ = (FromByteArrayNode) this.insert((FromByteArrayNode.create()));
                            if (fromByteArrayNode__ty_ == null) {
                                throw new IllegalStateException("Specialization 'sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode)' contains a shared cache with name 'fromByteArrayNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            VarHandle.storeStoreFence();
                            this.fromByteArray = fromByteArrayNode__ty_;
                        }
                        {
                            SwitchEncodingNode switchEncodingNode__ty_ = this.switchEncoding;
                            if (switchEncodingNode__ty_ == null) {
                                switchEncodingNode__ty_ = (SwitchEncodingNode) this.insert((SwitchEncodingNode.create()));
                                if (switchEncodingNode__ty_ == null) {
                                    throw new IllegalStateException("Specialization 'sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode)' contains a shared cache with name 'switchEncodingNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                VarHandle.storeStoreFence();
                                this.switchEncoding = switchEncodingNode__ty_;
                            }
                            {
                                IsValidNode isValidNode__ty_ = this.isValid;
                                if (isValidNode__ty_ == null) {
                                    isValidNode__ty_ = (IsValidNode) this.insert((IsValidNode.create()));
                                    if (isValidNode__ty_ == null) {
                                        throw new IllegalStateException("Specialization 'sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode)' contains a shared cache with name 'isValidNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    VarHandle.storeStoreFence();
                                    this.isValid = isValidNode__ty_;
                                }
                                // The bit is ORed into the local snapshot and then written back,
                                // keeping any bits already set, including the helper bits from 3
                                // to 7.
                                state_ = state_ | 0b1 /* add-state_0 sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode) */;
                                state_0_ = state_;
                                return sliceDirect(argument0Value_, argument1Value, argument2Value, toIntNode__ty_, INLINED_GET_LENGTH, fromByteArrayNode__ty_, switchEncodingNode__ty_, isValidNode__ty_);
                            }
                        }
                    }
                }
            }
            // Typed array over any other kind of buffer; the shared children are created or reused
            // in the same way and in the same order as above.
            if (!(JSArrayBuffer.isJSDirectOrSharedArrayBuffer(argument0Value_.getArrayBuffer()))) {
                {
                    JSToIntegerAsIntNode toIntNode__ty_1 = this.toInt;
                    if (toIntNode__ty_1 == null) {
                        toIntNode__ty_1 = (JSToIntegerAsIntNode) this.insert((JSToIntegerAsIntNode.create()));
                        if (toIntNode__ty_1 == null) {
                            throw new IllegalStateException("Specialization 'sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode)' contains a shared cache with name 'toIntNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.toInt = toIntNode__ty_1;
                    }
                    {
                        FromByteArrayNode fromByteArrayNode__ty_1 = this.fromByteArray;
                        if (fromByteArrayNode__ty_1 == null) {
                            fromByteArrayNode__ty_1 = (FromByteArrayNode) this.insert((FromByteArrayNode.create()));
                            if (fromByteArrayNode__ty_1 == null) {
                                throw new IllegalStateException("Specialization 'sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode)' contains a shared cache with name 'fromByteArrayNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            VarHandle.storeStoreFence();
                            this.fromByteArray = fromByteArrayNode__ty_1;
                        }
                        {
                            SwitchEncodingNode switchEncodingNode__ty_1 = this.switchEncoding;
                            if (switchEncodingNode__ty_1 == null) {
                                switchEncodingNode__ty_1 = (SwitchEncodingNode) this.insert((SwitchEncodingNode.create()));
                                if (switchEncodingNode__ty_1 == null) {
                                    throw new IllegalStateException("Specialization 'sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode)' contains a shared cache with name 'switchEncodingNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                VarHandle.storeStoreFence();
                                this.switchEncoding = switchEncodingNode__ty_1;
                            }
                            {
                                IsValidNode isValidNode__ty_1 = this.isValid;
                                if (isValidNode__ty_1 == null) {
                                    isValidNode__ty_1 = (IsValidNode) this.insert((IsValidNode.create()));
                                    if (isValidNode__ty_1 == null) {
                                        throw new IllegalStateException("Specialization 'sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode)' contains a shared cache with name 'isValidNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    VarHandle.storeStoreFence();
                                    this.isValid = isValidNode__ty_1;
                                }
                                // For example, a node that already has state 0b001 ends up with
                                // 0b011 here, which getCost reports as polymorphic.
                                state_ = state_ | 0b10 /* add-state_0 sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode) */;
                                state_0_ = state_;
                                // This is the only call that passes the buffer-contents helper,
                                // since only the interop routine reads a buffer's contents through
                                // it.
                                return sliceInterop(argument0Value_, argument1Value, argument2Value, toIntNode__ty_1, INLINED_GET_LENGTH, fromByteArrayNode__ty_1, switchEncodingNode__ty_1, isValidNode__ty_1, INLINED_SLICE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE);
                            }
                        }
                    }
                }
            }
        }
        // Any value that is not an array buffer view, such as a number or a plain object, takes
        // this route. No child nodes are needed, so only the bit is set.
        if (!(JSGuards.isJSArrayBufferView(argument0Value))) {
            state_ = state_ | 0b100 /* add-state_0 sliceNotBuffer(Object, Object, Object) */;
            state_0_ = state_;
            return NIOBufferUTF8SliceNode.sliceNotBuffer(argument0Value, argument1Value, argument2Value);
        }
        // Reached only by an array buffer view that is not a JSTypedArrayObject, because such a
        // value fails the typed-array checks and also the not-a-view guard.
        throw new UnsupportedSpecializationException(this, new Node[] { this.arguments0_, this.arguments1_, this.arguments2_ }, argument0Value, argument1Value, argument2Value);
    }

    @Override
    public NodeCost getCost() {
        int state_ = state_0_;
        // Only the three routine bits count; helper state in the higher bits does not make the
        // node look initialized.
        if ((state_ & 0b111) == 0 /* is-not-state_0 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & (state_ - 1) & 0b111) == 0 /* is-single-state_0 */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // Layout: slot 0 holds the format marker 0, and slots 1 to 3 each hold {name, active flag
        // as a byte 1 or 0, list of cached values or null} for sliceDirect, sliceInterop and
        // sliceNotBuffer in that order.
        Object[] data = new Object[4];
        data[0] = 0;
        int state_ = this.state_0_;
        Object[] s = new Object[3];
        s[0] = "sliceDirect";
        if ((state_ & 0b1) != 0 /* is-state_0 sliceDirect(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode) */) {
            JSToIntegerAsIntNode toIntNode__ty = this.toInt;
            if (toIntNode__ty != null) {
                ArrayBufferViewGetByteLengthNode getLengthNode__lengthLib = INLINED_GET_LENGTH;
                FromByteArrayNode fromByteArrayNode__ty = this.fromByteArray;
                if (fromByteArrayNode__ty != null) {
                    SwitchEncodingNode switchEncodingNode__ty = this.switchEncoding;
                    if (switchEncodingNode__ty != null) {
                        IsValidNode isValidNode__ty = this.isValid;
                        if (isValidNode__ty != null) {
                            // A routine is reported as active only if its bit is set and all of
                            // its shared children exist, which mirrors the checks on the fast
                            // path.
                            s[1] = (byte) 1;
                            ArrayList<Object> cached = new ArrayList<>();
                            cached.add(Arrays.asList(toIntNode__ty, getLengthNode__lengthLib, fromByteArrayNode__ty, switchEncodingNode__ty, isValidNode__ty));
                            s[2] = cached;
                        }
                    }
                }
            }
        }
        // Defaults to inactive when the bit is clear or any shared child is still null.
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[1] = s;
        s = new Object[3];
        s[0] = "sliceInterop";
        if ((state_ & 0b10) != 0 /* is-state_0 sliceInterop(JSTypedArrayObject, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, FromByteArrayNode, SwitchEncodingNode, IsValidNode, ArrayBufferGetContentsNode) */) {
            JSToIntegerAsIntNode toIntNode1__ty = this.toInt;
            if (toIntNode1__ty != null) {
                ArrayBufferViewGetByteLengthNode getLengthNode__lengthLib = INLINED_GET_LENGTH;
                FromByteArrayNode fromByteArrayNode1__ty = this.fromByteArray;
                if (fromByteArrayNode1__ty != null) {
                    SwitchEncodingNode switchEncodingNode1__ty = this.switchEncoding;
                    if (switchEncodingNode1__ty != null) {
                        IsValidNode isValidNode1__ty = this.isValid;
                        if (isValidNode1__ty != null) {
                            s[1] = (byte) 1;
                            ArrayList<Object> cached1 = new ArrayList<>();
                            // The cached list repeats the shared children that sliceDirect also
                            // reports, plus the buffer-contents helper used only by this routine.
                            cached1.add(Arrays.asList(toIntNode1__ty, getLengthNode__lengthLib, fromByteArrayNode1__ty, switchEncodingNode1__ty, isValidNode1__ty, INLINED_SLICE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE));
                            s[2] = cached1;
                        }
                    }
                }
            }
        }
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[2] = s;
        s = new Object[3];
        s[0] = "sliceNotBuffer";
        // sliceNotBuffer has no cached values, so its third slot stays null.
        if ((state_ & 0b100) != 0 /* is-state_0 sliceNotBuffer(Object, Object, Object) */) {
            s[1] = (byte) 1;
        }
        if (s[1] == null) {
            s[1] = (byte) 0;
        }
        data[3] = s;
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static NIOBufferUTF8SliceNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // The node starts with state 0 and null children. The first execute call always goes
        // through executeAndSpecialize.
        return new NIOBufferUTF8SliceNodeGen(context, builtin, arguments);
    }

}
