/*
 * Routes a four-argument call to one of four handler methods inherited from
 * NIOBufferUTF8WriteNode, chosen by the runtime kinds of the first two arguments. execute
 * evaluates the argument nodes, then tries only the handlers whose bits are already set in the low
 * four bits of state_0_; a miss leaves compiled code and goes to executeAndSpecialize, which tests
 * the guards in order, creates the helper nodes the chosen case needs, sets its bit and calls it.
 * The two TruffleString handlers share their helper nodes. The same state word also holds the
 * state of two inlined helper nodes.
 */
package com.oracle.truffle.trufflenode.buffer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.strings.TruffleString;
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
import java.util.Objects;

@GeneratedBy(NIOBufferUTF8WriteNode.class)
public final class NIOBufferUTF8WriteNodeGen extends NIOBufferUTF8WriteNode implements Introspection.Provider {

    /**
     * Lays out state_0_: bits 0 to 3 mark active handlers, bits 4 to 6 go to the inlined
     * byte-length node and bits 7 to 8 to the inlined contents node, so these ranges must stay
     * apart.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

    /**
     * A single static instance whose per-node state lives in bits 4 to 6 of state_0_ plus
     * getLength_field1_; both TruffleString handlers are given this same instance.
     */
    @SuppressWarnings("unchecked")
    private static final ArrayBufferViewGetByteLengthNode INLINED_GET_LENGTH = ArrayBufferViewGetByteLengthNodeGen.inline(InlineSupport.InlineTarget.create(ArrayBufferViewGetByteLengthNode.class, new InlineSupport.InlinableField[]{STATE_0_UPDATER.subUpdater(4, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getLength_field1_", Object.class)}));

    /**
     * Used only by writeInterop; its state sits in bits 7 to 8 of state_0_ and in
     * writeInterop_arrayBufferGetContentsNode__field1_.
     */
    @SuppressWarnings("unchecked")
    private static final ArrayBufferGetContentsNode INLINED_WRITE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE_ = ArrayBufferGetContentsNodeGen.inline(InlineSupport.InlineTarget.create(ArrayBufferGetContentsNode.class, new InlineSupport.InlinableField[]{STATE_0_UPDATER.subUpdater(7, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeInterop_arrayBufferGetContentsNode__field1_", Node.class)}));

    /**
     * Resolved once per class and used only to build the dispatched interop library for
     * writeInterop.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Evaluated by execute in index order; arguments the constructor did not receive stay null.
     */
    @Child private JavaScriptNode arg0Node;
    @Child private JavaScriptNode arg1Node;
    @Child private JavaScriptNode arg2Node;
    @Child private JavaScriptNode arg3Node;
    /**
     * Compiled code treats this word as a constant, so every write to it happens behind
     * transferToInterpreterAndInvalidate in execute.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Shared by writeDirect and writeInterop; null means not yet created, and execute requires it
     * to be non-null before calling either handler.
     */
    @Child private JSToIntegerAsIntNode toInt;
    /**
     * Reference slot owned by the inlined byte-length node rather than read directly here.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getLength_field1_;
    @Child private TruffleString.SwitchEncodingNode switchEncoding;
    @Child private TruffleString.GetInternalByteArrayNode getInternalByteArray;
    @Child private TruffleString.ReadByteNode readByte;
    @Child @InlineSupport.UnsafeAccessedField private Node writeInterop_arrayBufferGetContentsNode__field1_;
    /**
     * Only writeInterop uses it; non-null is part of that handler's fast-path check.
     */
    @Child private InteropLibrary interop;

    /**
     * An arguments array that is null or shorter than four leaves the remaining argument slots
     * null.
     */
    private NIOBufferUTF8WriteNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.arg0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        this.arg1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
        this.arg2Node = arguments != null && 2 < arguments.length ? arguments[2] : null;
        this.arg3Node = arguments != null && 3 < arguments.length ? arguments[3] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Builds a new array on each call, so a caller changing its entries does not replace this
        // node's children.
        return new JavaScriptNode[] { arg0Node, arg1Node, arg2Node, arg3Node };
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // All four arguments are evaluated once, in order, before any dispatch; the specialize
        // path reuses these values, so their side effects are never repeated.
        Object arg0Value_ = this.arg0Node.execute(frameValue);
        Object arg1Value_ = this.arg1Node.execute(frameValue);
        Object arg2Value_ = this.arg2Node.execute(frameValue);
        Object arg3Value_ = this.arg3Node.execute(frameValue);
        // A zero mask means no handler has run yet, which skips straight to specialization.
        if ((state_0 & 0b1111) != 0 /* is-active writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode) || writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary) || writeFallback(JSTypedArrayObject, Object, Object, Object) || writeNotBuffer(Object, Object, Object, Object) */) {
            // Bits 0 to 2 all belong to handlers that take a JSTypedArrayObject, so one type test
            // covers all three.
            if ((state_0 & 0b111) != 0 /* is-active writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode) || writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary) || writeFallback(JSTypedArrayObject, Object, Object, Object) */ && arg0Value_ instanceof JSTypedArrayObject) {
                JSTypedArrayObject arg0Value_1 = (JSTypedArrayObject) arg0Value_;
                if ((state_0 & 0b11) != 0 /* is-active writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode) || writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary) */ && arg1Value_ instanceof TruffleString) {
                    TruffleString arg1Value_1 = (TruffleString) arg1Value_;
                    // The four null checks confirm the shared helpers exist, and the buffer test
                    // then keeps writeDirect to direct or shared array buffers; any other buffer
                    // falls through to the writeInterop check below.
                    if ((state_0 & 0b1) != 0 /* is-active writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode) */) {
                        if (this.toInt != null) {
                            if (this.switchEncoding != null) {
                                if (this.getInternalByteArray != null) {
                                    if (this.readByte != null) {
                                        if (JSArrayBuffer.isJSDirectOrSharedArrayBuffer(arg0Value_1.getArrayBuffer())) {
                                            return writeDirect(arg0Value_1, arg1Value_1, arg2Value_, arg3Value_, this.toInt, INLINED_GET_LENGTH, this.switchEncoding, this.getInternalByteArray, this.readByte);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary) */) {
                        if (this.toInt != null) {
                            if (this.switchEncoding != null) {
                                if (this.getInternalByteArray != null) {
                                    if (this.readByte != null) {
                                        InteropLibrary interop__ = this.interop;
                                        if (interop__ != null) {
                                            // The exact negation of the writeDirect guard, so for
                                            // a given buffer at most one of the two TruffleString
                                            // handlers applies.
                                            if (!JSArrayBuffer.isJSDirectOrSharedArrayBuffer(arg0Value_1.getArrayBuffer())) {
                                                return writeInterop(arg0Value_1, arg1Value_1, arg2Value_, arg3Value_, this.toInt, INLINED_GET_LENGTH, this.switchEncoding, this.getInternalByteArray, this.readByte, INLINED_WRITE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE_, interop__);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active writeFallback(JSTypedArrayObject, Object, Object, Object) */) {
                    // writeFallback is kept for second arguments that are not strings at all.
                    if (!(JSGuards.isString(arg1Value_))) {
                        return writeFallback(arg0Value_1, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active writeNotBuffer(Object, Object, Object, Object) */) {
                // writeNotBuffer handles any first argument that is not an array buffer view,
                // whatever the other three are.
                if (!(JSGuards.isJSArrayBufferView(arg0Value_))) {
                    return NIOBufferUTF8WriteNode.writeNotBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                }
            }
        }
        // The specialize path will change state_0_ and may insert nodes, so the current compiled
        // code must be discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // Runs the same dispatch and discards the result.
        execute(frameValue);
        return;
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // Read once; the local copy is updated together with the field so that later bits are
        // added on top of earlier ones.
        int state_0 = state_0_;
        if (arg0Value instanceof JSTypedArrayObject) {
            JSTypedArrayObject arg0Value_1_ = (JSTypedArrayObject) arg0Value;
            if (arg1Value instanceof TruffleString) {
                TruffleString arg1Value_1_ = (TruffleString) arg1Value;
                // Guard order matters: writeDirect is tried first, and writeInterop only for
                // buffers that fail this test.
                if (JSArrayBuffer.isJSDirectOrSharedArrayBuffer(arg0Value_1_.getArrayBuffer())) {
                    // Created only if absent, so whichever TruffleString handler runs first
                    // creates the shared helper and the other one reuses it.
                    if (this.toInt == null) {
                        JSToIntegerAsIntNode toInt_ = insert(JSToIntegerAsIntNode.create());
                        if (toInt_ == null) {
                            // Null is the marker for "not yet created", so a factory that returned
                            // null could never be told apart from an empty slot.
                            throw new IllegalStateException("Specialization 'writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode)' contains a shared cache with name 'toIntNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        // Makes the inserted node's initialisation visible before the field is
                        // published, so code reading a non-null field without a lock sees a
                        // complete node.
                        VarHandle.storeStoreFence();
                        this.toInt = toInt_;
                    }
                    if (this.switchEncoding == null) {
                        TruffleString.SwitchEncodingNode switchEncoding_ = insert(TruffleString.SwitchEncodingNode.create());
                        if (switchEncoding_ == null) {
                            throw new IllegalStateException("Specialization 'writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode)' contains a shared cache with name 'switchEncodingNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.switchEncoding = switchEncoding_;
                    }
                    if (this.getInternalByteArray == null) {
                        TruffleString.GetInternalByteArrayNode getInternalByteArray_ = insert(TruffleString.GetInternalByteArrayNode.create());
                        if (getInternalByteArray_ == null) {
                            throw new IllegalStateException("Specialization 'writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode)' contains a shared cache with name 'getInternalByteArrayNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.getInternalByteArray = getInternalByteArray_;
                    }
                    if (this.readByte == null) {
                        TruffleString.ReadByteNode readByte_ = insert(TruffleString.ReadByteNode.create());
                        if (readByte_ == null) {
                            throw new IllegalStateException("Specialization 'writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode)' contains a shared cache with name 'readByteNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.readByte = readByte_;
                    }
                    // The bit is set before the handler runs, so the specialization stays recorded
                    // even if writeDirect throws.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active writeDirect(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode) */;
                    return writeDirect(arg0Value_1_, arg1Value_1_, arg2Value, arg3Value, this.toInt, INLINED_GET_LENGTH, this.switchEncoding, this.getInternalByteArray, this.readByte);
                }
                // Reached only when the buffer is not direct or shared, because the branch above
                // always returns.
                if (!(JSArrayBuffer.isJSDirectOrSharedArrayBuffer(arg0Value_1_.getArrayBuffer()))) {
                    if (this.toInt == null) {
                        JSToIntegerAsIntNode toInt_1 = insert(JSToIntegerAsIntNode.create());
                        if (toInt_1 == null) {
                            throw new IllegalStateException("Specialization 'writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary)' contains a shared cache with name 'toIntNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.toInt = toInt_1;
                    }
                    if (this.switchEncoding == null) {
                        TruffleString.SwitchEncodingNode switchEncoding_1 = insert(TruffleString.SwitchEncodingNode.create());
                        if (switchEncoding_1 == null) {
                            throw new IllegalStateException("Specialization 'writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary)' contains a shared cache with name 'switchEncodingNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.switchEncoding = switchEncoding_1;
                    }
                    if (this.getInternalByteArray == null) {
                        TruffleString.GetInternalByteArrayNode getInternalByteArray_1 = insert(TruffleString.GetInternalByteArrayNode.create());
                        if (getInternalByteArray_1 == null) {
                            throw new IllegalStateException("Specialization 'writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary)' contains a shared cache with name 'getInternalByteArrayNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.getInternalByteArray = getInternalByteArray_1;
                    }
                    if (this.readByte == null) {
                        TruffleString.ReadByteNode readByte_1 = insert(TruffleString.ReadByteNode.create());
                        if (readByte_1 == null) {
                            throw new IllegalStateException("Specialization 'writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary)' contains a shared cache with name 'readByteNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        this.readByte = readByte_1;
                    }
                    // A dispatched library caches up to five receiver kinds; beyond that, calls go
                    // through a generic lookup.
                    InteropLibrary interop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(5 /* limit (5) */));
                    Objects.requireNonNull(interop__, "Specialization 'writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    VarHandle.storeStoreFence();
                    this.interop = interop__;
                    // After this, with bit 0 also set, both TruffleString handlers are active and
                    // execute picks between them by the buffer test.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active writeInterop(JSTypedArrayObject, TruffleString, Object, Object, JSToIntegerAsIntNode, ArrayBufferViewGetByteLengthNode, SwitchEncodingNode, GetInternalByteArrayNode, ReadByteNode, ArrayBufferGetContentsNode, InteropLibrary) */;
                    return writeInterop(arg0Value_1_, arg1Value_1_, arg2Value, arg3Value, this.toInt, INLINED_GET_LENGTH, this.switchEncoding, this.getInternalByteArray, this.readByte, INLINED_WRITE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE_, interop__);
                }
            }
            // Reached for a typed array whose second argument is not a TruffleString; a second
            // argument that passes JSGuards.isString without being a TruffleString skips this
            // branch.
            if (!(JSGuards.isString(arg1Value))) {
                this.state_0_ = state_0 = state_0 | 0b100 /* add-active writeFallback(JSTypedArrayObject, Object, Object, Object) */;
                return writeFallback(arg0Value_1_, arg1Value, arg2Value, arg3Value);
            }
        }
        // Any first argument that is not an array buffer view, including null or a primitive, ends
        // here whatever the other three arguments are.
        if (!(JSGuards.isJSArrayBufferView(arg0Value))) {
            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active writeNotBuffer(Object, Object, Object, Object) */;
            return NIOBufferUTF8WriteNode.writeNotBuffer(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        // Reached when the first argument is an array buffer view that none of the branches above
        // accepted, for example a typed array paired with a string that is not a TruffleString.
        throw new UnsupportedSpecializationException(this, new Node[] {this.arg0Node, this.arg1Node, this.arg2Node, this.arg3Node}, arg0Value, arg1Value, arg2Value, arg3Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Looks only at the four handler bits, so state kept by the inlined nodes in bits 4 to 8
        // does not make an unused node look initialised.
        if ((state_0 & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clears the lowest set handler bit: for 0b0010, 0b0010 & 0b0001 is 0, so monomorphic;
            // for 0b0101, 0b0101 & 0b0100 is 0b0100, so polymorphic.
            if ((state_0 & (state_0 & 0b1111) - 1) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        // Slot 0 holds a marker value and slots 1 to 4 describe writeDirect, writeInterop,
        // writeFallback and writeNotBuffer in that order.
        Object[] data = new Object[5];
        data[0] = 0;
        {
            int state_0 = this.state_0_;
            // Each entry holds the handler name, an active flag byte and, for the TruffleString
            // handlers, the list of cached values.
            Object[] s = new Object[3];
            s[0] = "writeDirect";
            if ((state_0 & 0b1) != 0 /* is-active */) {
                if (this.toInt != null) {
                    if (this.switchEncoding != null) {
                        if (this.getInternalByteArray != null) {
                            if (this.readByte != null) {
                                // Reported as active only when the state bit is set and all four
                                // shared helpers exist, matching the fast-path test in execute.
                                s[1] = (byte) 1;
                                ArrayList<Object> cached = new ArrayList<>();
                                cached.add(Arrays.asList(new Object[] {toInt, INLINED_GET_LENGTH, switchEncoding, getInternalByteArray, readByte}));
                                s[2] = cached;
                            }
                        }
                    }
                }
            }
            // An inactive handler reports 0 and leaves its cached-value slot null.
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[1] = s;
        }
        {
            int state_0 = this.state_0_;
            Object[] s = new Object[3];
            s[0] = "writeInterop";
            if ((state_0 & 0b10) != 0 /* is-active */) {
                if (this.toInt != null) {
                    if (this.switchEncoding != null) {
                        if (this.getInternalByteArray != null) {
                            if (this.readByte != null) {
                                // writeInterop also needs its interop library before it counts as
                                // active, so the shared helpers alone are not enough.
                                if (this.interop != null) {
                                    s[1] = (byte) 1;
                                    ArrayList<Object> cached = new ArrayList<>();
                                    cached.add(Arrays.asList(new Object[] {toInt, INLINED_GET_LENGTH, switchEncoding, getInternalByteArray, readByte, INLINED_WRITE_INTEROP_ARRAY_BUFFER_GET_CONTENTS_NODE_, interop}));
                                    s[2] = cached;
                                }
                            }
                        }
                    }
                }
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[2] = s;
        }
        {
            int state_0 = this.state_0_;
            Object[] s = new Object[3];
            s[0] = "writeFallback";
            // The two handlers without cached values report only their active flag, taken directly
            // from their state bit.
            if ((state_0 & 0b100) != 0 /* is-active */) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[3] = s;
        }
        {
            int state_0 = this.state_0_;
            Object[] s = new Object[3];
            s[0] = "writeNotBuffer";
            if ((state_0 & 0b1000) != 0 /* is-active */) {
                s[1] = (byte) 1;
            }
            if (s[1] == null) {
                s[1] = (byte) 0;
            }
            data[4] = s;
        }
        // Hands the assembled per-handler rows to the introspection API in the order built above.
        return Introspection.Provider.create(data);
    }

    @NeverDefault
    public static NIOBufferUTF8WriteNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        // Always returns a new, unspecialized node with all handler bits clear, so it never yields
        // null.
        return new NIOBufferUTF8WriteNodeGen(context, builtin, arguments);
    }

}
