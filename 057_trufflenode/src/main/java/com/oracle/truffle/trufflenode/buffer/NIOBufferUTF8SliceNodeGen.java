/*
 * Runs the slice builtin for NIO buffers: it evaluates three argument nodes and sends the receiver
 * and two bounds to slice, sliceDefault or sliceAbort. Which target runs is recorded as bits in
 * the state field: bit 0 for slice with int bounds, bit 1 for slice with double bounds, bit 2 for
 * sliceDefault, bit 3 for sliceAbort. Bits 4–7 and 8–11 record how the second and third arguments
 * are widened to double. execute picks a typed fast path when only one slice variant is active and
 * otherwise falls back to the generic path. Any value that the active bits cannot handle goes to
 * executeAndSpecialize, which adds a bit and runs the matching target.
 */
package com.oracle.truffle.trufflenode.buffer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JSTypes;
import com.oracle.truffle.js.nodes.JSTypesGen;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;

@GeneratedBy(NIOBufferUTF8SliceNode.class)
public final class NIOBufferUTF8SliceNodeGen extends NIOBufferUTF8SliceNode implements Introspection.Provider {

    @Child private JavaScriptNode argument0Node;
    @Child private JavaScriptNode argument1Node;
    @Child private JavaScriptNode argument2Node;
    /**
     * Bits are only ever ORed in and never cleared, so the node only widens. Because compiled code
     * treats the field as constant, every write happens after transferToInterpreterAndInvalidate
     * or on an interpreter-only path.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * A null or short argumentNodes array leaves the missing child nodes null; a later execute
     * would then fail when it calls them.
     */
    private NIOBufferUTF8SliceNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        super(context, builtin);
        this.argument0Node = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
        this.argument1Node = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
        this.argument2Node = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Builds a new array on each call, so callers cannot change the child fields through it.
        return new JavaScriptNode[] {this.argument0Node, this.argument1Node, this.argument2Node};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = this.state;
        // Masking with 0b1110 checks that no specialization other than bit 0 is active, and the
        // 0b1111 check rules out the uninitialized state. For example, state 0b0001 takes the int
        // path, while 0b0011 has both slice variants and goes generic.
        if ((stateValue & 0b1110) == 0 /* only-active slice(DynamicObject, int, int) */ && (stateValue & 0b1111) != 0) {
            return executeIntInt(stateValue, frameValue);
        } else if ((stateValue & 0b1101) == 0 /* only-active slice(DynamicObject, double, double) */ && (stateValue & 0b1111) != 0) {
            return executeDoubleDouble(stateValue, frameValue);
        } else {
            return executeGeneric(stateValue, frameValue);
        }
    }

    private Object executeIntInt(int stateValue, VirtualFrame frameValue) {
        // Arguments are always evaluated left to right. Even when one read fails, the remaining
        // ones are still evaluated before respecializing, so side effects happen the same number
        // of times and in the same order.
        Object arg0Value_ = this.argument0Node.execute(frameValue);
        int arg1Value_;
        try {
            arg1Value_ = this.argument1Node.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arg2Value = this.argument2Node.execute(frameValue);
            // The second argument was not an int, so its actual value comes from the exception and
            // the third argument is read as a plain object.
            return executeAndSpecialize(arg0Value_, ex.getResult(), arg2Value);
        }
        int arg2Value_;
        try {
            arg2Value_ = this.argument2Node.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0Value_, arg1Value_, ex.getResult());
        }
        if ((stateValue & 0b1) != 0 /* is-state_0 slice(DynamicObject, int, int) */) {
            if ((JSTypes.isDynamicObject(arg0Value_))) {
                DynamicObject arg0Value__ = (DynamicObject) arg0Value_;
                if (NIOBufferAccessNode.accept(arg0Value__)) {
                    return slice(arg0Value__, arg1Value_, arg2Value_);
                }
            }
        }
        // Reached when the receiver is not a DynamicObject accepted by NIOBufferAccessNode.
        // Compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value_, arg1Value_, arg2Value_);
    }

    private Object executeDoubleDouble(int stateValue, VirtualFrame frameValue) {
        Object arg0Value_ = this.argument0Node.execute(frameValue);
        int arg1Value_int = 0;
        long arg1Value_long = 0L;
        double arg1Value_;
        try {
            // bits 4-7 hold the implicit double cast chosen for the second argument
            if ((stateValue & 0b11100000) == 0 && (stateValue & 0b1111) != 0) {
                arg1Value_long = this.argument1Node.executeLong(frameValue);
                arg1Value_ = JSTypes.longToDouble(arg1Value_long);
            } else if ((stateValue & 0b11010000) == 0 && (stateValue & 0b1111) != 0) {
                arg1Value_int = this.argument1Node.executeInt(frameValue);
                arg1Value_ = JSTypes.intToDouble(arg1Value_int);
            } else if ((stateValue & 0b10110000) == 0 && (stateValue & 0b1111) != 0) {
                arg1Value_ = this.argument1Node.executeDouble(frameValue);
            } else {
                Object argument1Value = this.argument1Node.execute(frameValue);
                arg1Value_ = JSTypesGen.expectImplicitDouble((stateValue & 0b11110000) >>> 4, argument1Value);
            }
        } catch (UnexpectedResultException ex) {
            Object arg2Value = this.argument2Node.execute(frameValue);
            return executeAndSpecialize(arg0Value_, ex.getResult(), arg2Value);
        }
        int arg2Value_int = 0;
        long arg2Value_long = 0L;
        double arg2Value_;
        try {
            // bits 8-11 hold the implicit double cast chosen for the third argument
            if ((stateValue & 0b111000000000) == 0 && (stateValue & 0b1111) != 0) {
                arg2Value_long = this.argument2Node.executeLong(frameValue);
                arg2Value_ = JSTypes.longToDouble(arg2Value_long);
            } else if ((stateValue & 0b110100000000) == 0 && (stateValue & 0b1111) != 0) {
                arg2Value_int = this.argument2Node.executeInt(frameValue);
                arg2Value_ = JSTypes.intToDouble(arg2Value_int);
            } else if ((stateValue & 0b101100000000) == 0 && (stateValue & 0b1111) != 0) {
                arg2Value_ = this.argument2Node.executeDouble(frameValue);
            } else {
                Object argument2Value = this.argument2Node.execute(frameValue);
                arg2Value_ = JSTypesGen.expectImplicitDouble((stateValue & 0b111100000000) >>> 8, argument2Value);
            }
        } catch (UnexpectedResultException ex) {
            // The second argument is boxed again in the form it was read (Long, Integer or Double)
            // and not as the widened double, so respecialization sees its original type.
            return executeAndSpecialize(arg0Value_,
                            (stateValue & 0b11100000) == 0 && (stateValue & 0b1111) != 0 ? Long.valueOf(arg1Value_long)
                                            : (stateValue & 0b11010000) == 0 && (stateValue & 0b1111) != 0 ? (Object) Integer.valueOf(arg1Value_int)
                                                            : Double.valueOf(arg1Value_), ex.getResult());
        }
        if ((stateValue & 0b10) != 0 /* is-state_0 slice(DynamicObject, double, double) */) {
            if ((JSTypes.isDynamicObject(arg0Value_))) {
                DynamicObject arg0Value__ = (DynamicObject) arg0Value_;
                if (NIOBufferAccessNode.accept(arg0Value__)) {
                    return slice(arg0Value__, arg1Value_, arg2Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value_,
                        (stateValue & 0b11100000) == 0 && (stateValue & 0b1111) != 0 ? Long.valueOf(arg1Value_long)
                                        : (stateValue & 0b11010000) == 0 && (stateValue & 0b1111) != 0 ? (Object) Integer.valueOf(arg1Value_int)
                                                        : Double.valueOf(arg1Value_),
                        (stateValue & 0b111000000000) == 0 && (stateValue & 0b1111) != 0 ? Long.valueOf(arg2Value_long)
                                        : (stateValue & 0b110100000000) == 0 && (stateValue & 0b1111) != 0 ? (Object) Integer.valueOf(arg2Value_int)
                                                        : Double.valueOf(arg2Value_));
    }

    private Object executeGeneric(int stateValue, VirtualFrame frameValue) {
        Object arg0Value_ = this.argument0Node.execute(frameValue);
        Object arg1Value_ = this.argument1Node.execute(frameValue);
        Object arg2Value_ = this.argument2Node.execute(frameValue);
        // Any of bits 0–2 means a DynamicObject receiver might match. The specializations are
        // tried in the same order executeAndSpecialize installs them, so the int variant wins over
        // the double variant when both apply.
        if ((stateValue & 0b111) != 0) {
            if ((JSTypes.isDynamicObject(arg0Value_))) {
                DynamicObject arg0Value__ = (DynamicObject) arg0Value_;
                if ((stateValue & 0b1) != 0 /* is-state_0 slice(DynamicObject, int, int) */ && arg1Value_ instanceof Integer) {
                    int arg1Value__ = (int) arg1Value_;
                    if (arg2Value_ instanceof Integer) {
                        int arg2Value__ = (int) arg2Value_;
                        if (NIOBufferAccessNode.accept(arg0Value__)) {
                            return slice(arg0Value__, arg1Value__, arg2Value__);
                        }
                    }
                }
                // The recorded cast masks are reused here, so an argument type that was never seen
                // fails isImplicitDouble and falls through instead of being converted some new
                // way.
                if ((stateValue & 0b10) != 0 /* is-state_0 slice(DynamicObject, double, double) */ && JSTypesGen.isImplicitDouble((stateValue & 0b11110000) >>> 4, arg1Value_)) {
                    double arg1Value__ = JSTypesGen.asImplicitDouble((stateValue & 0b11110000) >>> 4, arg1Value_);
                    if (JSTypesGen.isImplicitDouble((stateValue & 0b111100000000) >>> 8, arg2Value_)) {
                        double arg2Value__ = JSTypesGen.asImplicitDouble((stateValue & 0b111100000000) >>> 8, arg2Value_);
                        if (NIOBufferAccessNode.accept(arg0Value__)) {
                            return slice(arg0Value__, arg1Value__, arg2Value__);
                        }
                    }
                }
                // sliceDefault only needs the receiver to be a DynamicObject. This catches bounds
                // of any type and receivers that NIOBufferAccessNode rejected.
                if ((stateValue & 0b100) != 0 /* is-state_0 sliceDefault(DynamicObject, Object, Object) */) {
                    return sliceDefault(arg0Value__, arg1Value_, arg2Value_);
                }
            }
        }
        if ((stateValue & 0b1000) != 0 /* is-state_0 sliceAbort(Object, Object, Object) */) {
            // sliceAbort is guarded so that it runs only for non-DynamicObject receivers that are
            // not JS ArrayBufferViews.
            if ((!(JSGuards.isJSArrayBufferView(arg0Value_)))) {
                return sliceAbort(arg0Value_, arg1Value_, arg2Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value_, arg1Value_, arg2Value_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        execute(frameValue);
        return;
    }

    /**
     * Chooses and installs the first specialization that fits, in this order: int bounds,
     * double-convertible bounds, sliceDefault, sliceAbort. For example, receiver accepted, arg1
     * Integer 2, arg2 Double 7.5: the int check fails on arg2, then both arguments convert to
     * double, so their cast codes are shifted into bits 4 and 8 and bit 1 is set. A receiver that
     * is an ArrayBufferView but not a DynamicObject matches nothing and throws
     * UnsupportedSpecializationException.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        int state = this.state;
        if ((JSTypes.isDynamicObject(arg0Value))) {
            DynamicObject arg0Value_ = (DynamicObject) arg0Value;
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (NIOBufferAccessNode.accept(arg0Value_)) {
                        this.state = state = state | 0b1 /* add-active slice(DynamicObject, int, int) */;
                        return slice(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            int arg1Double;
            // specializeImplicitDouble returns 0 when the value cannot become a double; any
            // nonzero result is the cast code stored in the state.
            if ((arg1Double = JSTypesGen.specializeImplicitDouble(arg1Value)) != 0) {
                double arg1Value_ = JSTypesGen.asImplicitDouble(arg1Double, arg1Value);
                int arg2Double;
                if ((arg2Double = JSTypesGen.specializeImplicitDouble(arg2Value)) != 0) {
                    double arg2Value_ = JSTypesGen.asImplicitDouble(arg2Double, arg2Value);
                    if (NIOBufferAccessNode.accept(arg0Value_)) {
                        state |= (arg1Double << 4) /* add-active slice(DynamicObject, double, double) */;
                        state |= (arg2Double << 8) /* add-active slice(DynamicObject, double, double) */;
                        this.state = state = state | 0b10 /* add-active slice(DynamicObject, double, double) */;
                        return slice(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
            // A DynamicObject receiver always lands here once both slice variants fail, including
            // a receiver that NIOBufferAccessNode rejects.
            this.state = state = state | 0b100 /* add-active sliceDefault(DynamicObject, Object, Object) */;
            return sliceDefault(arg0Value_, arg1Value, arg2Value);
        } else if ((!(JSGuards.isJSArrayBufferView(arg0Value)))) {
            this.state = state = state | 0b1000 /* add-active sliceAbort(Object, Object, Object) */;
            return sliceAbort(arg0Value, arg1Value, arg2Value);
        } else {
            throw new UnsupportedSpecializationException(this, new Node[] {this.argument0Node, this.argument1Node, this.argument2Node}, arg0Value, arg1Value, arg2Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Looks only at the four specialization bits; the cast bits do not affect cost.
        if ((state & 0b1111) == 0 /* is-active Uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1111) & ((state & 0b1111) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        return Introspection.Provider.create(getStateIntrospectionData());
    }

    /**
     * Slot 0 holds the state marker, and slots 1–4 list the specializations in bit order. Each
     * entry holds a name and an active flag, and its third element stays null. The two "slice"
     * entries are the int and double variants, in that order.
     */
    private Object[] getStateIntrospectionData() {
        Object[] data = new Object[5];
        int state = this.state;
        data[0] = 0 /* specialization state  */;
        Object[] s0 = new Object[3];
        s0[0] = "slice";
        if ((state & 0b1) != 0 /* is-active */) {
            s0[1] = (byte)1;
        } else {
            s0[1] = (byte)0;
        }
        data[1] = s0;
        Object[] s1 = new Object[3];
        s1[0] = "slice";
        if ((state & 0b10) != 0 /* is-active */) {
            s1[1] = (byte)1;
        } else {
            s1[1] = (byte)0;
        }
        data[2] = s1;
        Object[] s2 = new Object[3];
        s2[0] = "sliceDefault";
        if ((state & 0b100) != 0 /* is-active */) {
            s2[1] = (byte)1;
        } else {
            s2[1] = (byte)0;
        }
        data[3] = s2;
        Object[] s3 = new Object[3];
        s3[0] = "sliceAbort";
        if ((state & 0b1000) != 0 /* is-active */) {
            s3[1] = (byte)1;
        } else {
            s3[1] = (byte)0;
        }
        data[4] = s3;
        return data;
    }

    /**
     * Factory that callers use in place of the private constructor.
     */
    public static NIOBufferUTF8SliceNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] argumentNodes) {
        return new NIOBufferUTF8SliceNodeGen(context, builtin, argumentNodes);
    }

}
