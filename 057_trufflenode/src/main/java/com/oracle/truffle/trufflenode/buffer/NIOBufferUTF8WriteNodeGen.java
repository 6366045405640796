/*
 * Implements a four-argument UTF-8 string write into a buffer object by choosing, from the runtime
 * types of buffer, string, offset and length, one of six handlers: write with int offset and
 * length, writeDefaultOffset, writeDefaultValues, write with double offset and length,
 * writeDefault and writeAbort. The int field state_0 is the only mutable state: its low six bits
 * record which handlers have been used, and higher bits record how the string, offset and length
 * were converted. execute picks a narrow fast path when exactly one of three handlers is recorded,
 * and otherwise takes the generic path. Whenever a path's type checks or guards fail, control
 * drops to the interpreter and executeAndSpecialize, which tests the handlers in a fixed order,
 * sets the matching bit, and calls that handler.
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

/**
 * Node that evaluates its four argument children in the order buffer, string, offset, length and
 * sends the values to the handler recorded in state_0; getCost and getIntrospectionData read the
 * same bits.
 */
@GeneratedBy(NIOBufferUTF8WriteNode.class)
public final class NIOBufferUTF8WriteNodeGen extends NIOBufferUTF8WriteNode implements Introspection.Provider {

    /**
     * Child nodes may be null when the argument array is shorter than four; every execute path
     * calls each of them exactly once per execution.
     */
    @Node.Child private JavaScriptNode bufferNode_;
    @Node.Child private JavaScriptNode stringNode_;
    @Node.Child private JavaScriptNode offsetNode_;
    @Node.Child private JavaScriptNode lengthNode_;

    // bits 0-5: active specializations; bits 6-8: string cast; bits 9-12: offset double cast; bits 13-16: length double cast
    @CompilerDirectives.CompilationFinal private int state_0;

    /**
     * The constructor is private; instances come from create. Missing trailing arguments leave the
     * matching child null instead of failing here.
     */
    private NIOBufferUTF8WriteNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.bufferNode_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        this.stringNode_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
        this.offsetNode_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
        this.lengthNode_ = arguments != null && 3 < arguments.length ? arguments[3] : null;
    }

    /**
     * Returns a fresh array holding the four children in argument order, including any null
     * children.
     */
    @Override
    public JavaScriptNode[] getArguments() {
        return new JavaScriptNode[] { bufferNode_, stringNode_, offsetNode_, lengthNode_ };
    }

    /**
     * Each mask tests whether one handler bit is the only one set among bits 0 to 5. For example,
     * state_0 = (1 << 6) | 0b1 gives (state_0 & 0b111110) == 0, so executeIntInt runs. Cast bits
     * above bit 5 are ignored here. A state of 0 fails all three tests and goes to executeGeneric,
     * where every guard fails and specialization starts.
     */
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = this.state_0;
        if ((state_0 & 0b111110) == 0 && (state_0 & 0b111111) != 0) {
            return executeIntInt(state_0, frameValue);
        } else if ((state_0 & 0b110111) == 0 && (state_0 & 0b111111) != 0) {
            return executeDoubleDouble(state_0, frameValue);
        } else if ((state_0 & 0b111101) == 0 && (state_0 & 0b111111) != 0) {
            return executeInt(state_0, frameValue);
        } else {
            return executeGeneric(state_0, frameValue);
        }
    }

    /**
     * Fast path for the int/int write handler; it asks offset and length for ints directly to
     * avoid boxing.
     */
    private Object executeIntInt(int state_0, VirtualFrame frameValue) {
        Object bufferNodeValue_ = this.bufferNode_.execute(frameValue);
        Object stringNodeValue_ = this.stringNode_.execute(frameValue);
        int offsetNodeValue_;
        try {
            offsetNodeValue_ = this.offsetNode_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            Object offsetNodeValue = ex.getResult();
            Object lengthNodeValue = this.lengthNode_.execute(frameValue);
            return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue, lengthNodeValue);
        }
        int lengthNodeValue_;
        try {
            lengthNodeValue_ = this.lengthNode_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            Object lengthNodeValue = ex.getResult();
            return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue_, lengthNodeValue);
        }
        // This path is chosen only when bit 0 is the sole recorded handler.
        assert (state_0 & 0b1) != 0;
        if (JSTypes.isDynamicObject(bufferNodeValue_)) {
            DynamicObject bufferValue = (DynamicObject) bufferNodeValue_;
            // Bits 6 to 8 hold the string conversion recorded when a handler was first chosen; the
            // same code both tests and converts the value.
            if (JSTypesGen.isImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_)) {
                String stringValue = JSTypesGen.asImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_);
                if (NIOBufferAccessNode.accept(bufferValue)) {
                    return write(bufferValue, stringValue, offsetNodeValue_, lengthNodeValue_);
                }
            }
        }
        // state_0 is compilation-final, so compiled code must be dropped before
        // executeAndSpecialize changes it; otherwise compiled code would keep the old dispatch.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue_, lengthNodeValue_);
    }

    /**
     * Fast path for the double/double write handler. Offset and length are read through the
     * narrowest executor that the recorded cast bits allow, then widened to double.
     */
    private Object executeDoubleDouble(int state_0, VirtualFrame frameValue) {
        Object bufferNodeValue_ = this.bufferNode_.execute(frameValue);
        Object stringNodeValue_ = this.stringNode_.execute(frameValue);
        int offsetNodeValue_ = 0;
        long offsetNodeValue__ = 0L;
        double offsetNodeValue;
        try {
            // Offset cast bits are 9 to 12. If only bit 9 may be set, offset is read as a long. If
            // only bit 10, it is read as an int. If only bit 11, it is read as a double. Any other
            // combination uses the boxed value and expectImplicitDouble.
            if ((state_0 & 0b1110000000000) == 0 && (state_0 & 0b111111) != 0) {
                offsetNodeValue__ = this.offsetNode_.executeLong(frameValue);
                offsetNodeValue = JSTypes.longToDouble(offsetNodeValue__);
            } else if ((state_0 & 0b1101000000000) == 0 && (state_0 & 0b111111) != 0) {
                offsetNodeValue_ = this.offsetNode_.executeInt(frameValue);
                offsetNodeValue = JSTypes.intToDouble(offsetNodeValue_);
            } else if ((state_0 & 0b1011000000000) == 0 && (state_0 & 0b111111) != 0) {
                offsetNodeValue = this.offsetNode_.executeDouble(frameValue);
            } else {
                Object offsetNodeValue__1 = this.offsetNode_.execute(frameValue);
                offsetNodeValue = JSTypesGen.expectImplicitDouble((state_0 & 0b1111000000000) >>> 9, offsetNodeValue__1);
            }
        } catch (UnexpectedResultException ex) {
            Object offsetNodeValue__1 = ex.getResult();
            Object lengthNodeValue = this.lengthNode_.execute(frameValue);
            return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue__1, lengthNodeValue);
        }
        double lengthNodeValue;
        int lengthNodeValue_ = 0;
        long lengthNodeValue__ = 0L;
        try {
            // Length cast bits are 13 to 16 and are decoded the same way as the offset bits: bit
            // 13 alone means long, bit 14 int, bit 15 double.
            if ((state_0 & 0b11100000000000000) == 0 && (state_0 & 0b111111) != 0) {
                lengthNodeValue__ = this.lengthNode_.executeLong(frameValue);
                lengthNodeValue = JSTypes.longToDouble(lengthNodeValue__);
            } else if ((state_0 & 0b11010000000000000) == 0 && (state_0 & 0b111111) != 0) {
                lengthNodeValue_ = this.lengthNode_.executeInt(frameValue);
                lengthNodeValue = JSTypes.intToDouble(lengthNodeValue_);
            } else if ((state_0 & 0b10110000000000000) == 0 && (state_0 & 0b111111) != 0) {
                lengthNodeValue = this.lengthNode_.executeDouble(frameValue);
            } else {
                Object lengthNodeValue__1 = this.lengthNode_.execute(frameValue);
                lengthNodeValue = JSTypesGen.expectImplicitDouble((state_0 & 0b11110000000000000) >>> 13, lengthNodeValue__1);
            }
        } catch (UnexpectedResultException ex) {
            Object lengthNodeValue__1 = ex.getResult();
            // The offset is passed in the primitive type it was read as: the Long or Integer, not
            // its double conversion. The mask tests from the read are repeated, so
            // executeAndSpecialize sees the original type, and for example an Integer can match
            // the int handlers.
            return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, (state_0 & 0b1110000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) offsetNodeValue__ : ((state_0 & 0b1101000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) offsetNodeValue_ : offsetNodeValue), lengthNodeValue__1);
        }
        // This path is chosen only when bit 3 is the sole recorded handler.
        assert (state_0 & 0b1000) != 0;
        if (JSTypes.isDynamicObject(bufferNodeValue_)) {
            DynamicObject bufferValue = (DynamicObject) bufferNodeValue_;
            if (JSTypesGen.isImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_)) {
                String stringValue = JSTypesGen.asImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_);
                if (NIOBufferAccessNode.accept(bufferValue)) {
                    return write(bufferValue, stringValue, offsetNodeValue, lengthNodeValue);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Both offset and length are handed back in their originally read type, decided by the
        // same mask tests used when reading them.
        return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, (state_0 & 0b1110000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) offsetNodeValue__ : ((state_0 & 0b1101000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) offsetNodeValue_ : offsetNodeValue), (state_0 & 0b11100000000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) lengthNodeValue__ : ((state_0 & 0b11010000000000000) == 0 && (state_0 & 0b111111) != 0 ? (Object) lengthNodeValue_ : lengthNodeValue));
    }

    /**
     * Fast path for writeDefaultOffset: the offset is read as an int, and length stays boxed
     * because its guard only checks for undefined.
     */
    private Object executeInt(int state_0, VirtualFrame frameValue) {
        Object bufferNodeValue_ = this.bufferNode_.execute(frameValue);
        Object stringNodeValue_ = this.stringNode_.execute(frameValue);
        int offsetNodeValue_;
        try {
            offsetNodeValue_ = this.offsetNode_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            Object offsetNodeValue = ex.getResult();
            Object lengthNodeValue = this.lengthNode_.execute(frameValue);
            return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue, lengthNodeValue);
        }
        Object lengthNodeValue_ = this.lengthNode_.execute(frameValue);
        assert (state_0 & 0b10) != 0;
        if (JSTypes.isDynamicObject(bufferNodeValue_)) {
            DynamicObject bufferValue = (DynamicObject) bufferNodeValue_;
            if (JSTypesGen.isImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_)) {
                String stringValue = JSTypesGen.asImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_);
                // Length must be undefined; any other length, such as an int, leaves this path and
                // triggers respecialization.
                if (NIOBufferAccessNode.accept(bufferValue) && JSGuards.isUndefined(lengthNodeValue_)) {
                    return writeDefaultOffset(bufferValue, stringValue, offsetNodeValue_, lengthNodeValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue_, lengthNodeValue_);
    }

    /**
     * Tests every recorded handler in the same order executeAndSpecialize uses, so a value that
     * fits several handlers reaches the same one in both places.
     */
    private Object executeGeneric(int state_0, VirtualFrame frameValue) {
        Object bufferNodeValue_ = this.bufferNode_.execute(frameValue);
        Object stringNodeValue_ = this.stringNode_.execute(frameValue);
        Object offsetNodeValue_ = this.offsetNode_.execute(frameValue);
        Object lengthNodeValue_ = this.lengthNode_.execute(frameValue);
        // Bits 0 to 4 all need a DynamicObject buffer, bits 0 to 3 also need a convertible string,
        // and bits 0 to 1 need an Integer offset. The outer masks skip whole groups of checks when
        // none of their handlers is recorded.
        if ((state_0 & 0b11111) != 0 && JSTypes.isDynamicObject(bufferNodeValue_)) {
            DynamicObject bufferValue = (DynamicObject) bufferNodeValue_;
            if ((state_0 & 0b1111) != 0 && JSTypesGen.isImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_)) {
                String stringValue = JSTypesGen.asImplicitString((state_0 & 0b111000000) >>> 6, stringNodeValue_);
                if ((state_0 & 0b11) != 0 && (offsetNodeValue_ instanceof Integer)) {
                    int offsetValue = (int) offsetNodeValue_;
                    if ((state_0 & 0b1) != 0 && (lengthNodeValue_ instanceof Integer)) {
                        int lengthValue = (int) lengthNodeValue_;
                        if (NIOBufferAccessNode.accept(bufferValue)) {
                            return write(bufferValue, stringValue, offsetValue, lengthValue);
                        }
                    }
                    if ((state_0 & 0b10) != 0 && NIOBufferAccessNode.accept(bufferValue) && JSGuards.isUndefined(lengthNodeValue_)) {
                        return writeDefaultOffset(bufferValue, stringValue, offsetValue, lengthNodeValue_);
                    }
                }
                // Used only when both offset and length are undefined, after the int-offset
                // handlers have been tried.
                if ((state_0 & 0b100) != 0 && NIOBufferAccessNode.accept(bufferValue) && JSGuards.isUndefined(offsetNodeValue_) && JSGuards.isUndefined(lengthNodeValue_)) {
                    return writeDefaultValues(bufferValue, stringValue, offsetNodeValue_, lengthNodeValue_);
                }
                // The double handler converts offset and length with their own recorded cast
                // codes, so an offset once seen as an int is still accepted through implicit
                // conversion.
                if ((state_0 & 0b1000) != 0 && JSTypesGen.isImplicitDouble((state_0 & 0b1111000000000) >>> 9, offsetNodeValue_)) {
                    double offsetValue = JSTypesGen.asImplicitDouble((state_0 & 0b1111000000000) >>> 9, offsetNodeValue_);
                    if (JSTypesGen.isImplicitDouble((state_0 & 0b11110000000000000) >>> 13, lengthNodeValue_)) {
                        double lengthValue = JSTypesGen.asImplicitDouble((state_0 & 0b11110000000000000) >>> 13, lengthNodeValue_);
                        if (NIOBufferAccessNode.accept(bufferValue)) {
                            return write(bufferValue, stringValue, offsetValue, lengthValue);
                        }
                    }
                }
            }
            // For a DynamicObject buffer, writeDefault has no further guard and takes any string,
            // offset and length that the earlier handlers rejected.
            if ((state_0 & 0b10000) != 0) {
                return writeDefault(bufferValue, stringNodeValue_, offsetNodeValue_, lengthNodeValue_);
            }
        }
        // Only values that are neither DynamicObjects nor array buffer views reach writeAbort.
        if ((state_0 & 0b100000) != 0 && !JSGuards.isJSArrayBufferView(bufferNodeValue_)) {
            return writeAbort(bufferNodeValue_, stringNodeValue_, offsetNodeValue_, lengthNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bufferNodeValue_, stringNodeValue_, offsetNodeValue_, lengthNodeValue_);
    }

    /**
     * Runs the full execute for its effects and discards the result.
     */
    @Override
    public void executeVoid(VirtualFrame frameValue) {
        execute(frameValue);
    }

    /**
     * Runs in the interpreter and tries the handlers in priority order. The first whose types and
     * guards match gets its bit, plus any cast codes, ORed into state_0, and is called at once.
     * The bit is set before the call, so it stays set even if the handler throws.
     */
    private Object executeAndSpecialize(Object bufferNodeValue, Object stringNodeValue, Object offsetNodeValue, Object lengthNodeValue) {
        int state_0 = this.state_0;
        if (JSTypes.isDynamicObject(bufferNodeValue)) {
            DynamicObject bufferValue = (DynamicObject) bufferNodeValue;
            int stringCast0;
            // A zero result means the value cannot be converted to a string. The remaining
            // string-based handlers are skipped, and a DynamicObject buffer falls through to
            // writeDefault.
            if ((stringCast0 = JSTypesGen.specializeImplicitString(stringNodeValue)) != 0) {
                String stringValue = JSTypesGen.asImplicitString(stringCast0, stringNodeValue);
                if ((offsetNodeValue instanceof Integer)) {
                    int offsetNodeValueInt_ = (int) offsetNodeValue;
                    if ((lengthNodeValue instanceof Integer)) {
                        int lengthNodeValueInt_ = (int) lengthNodeValue;
                        if (NIOBufferAccessNode.accept(bufferValue)) {
                            // After this first int/int call, state_0 is (stringCast0 << 6) | 1,
                            // which execute then sends straight to executeIntInt.
                            this.state_0 = state_0 = (stringCast0 << 6) | state_0 | 0b1;
                            return write(bufferValue, stringValue, offsetNodeValueInt_, lengthNodeValueInt_);
                        }
                    }
                    // Reached when offset is an Integer but length is not, or when the buffer is
                    // not accepted; the accept check is repeated here because it belongs to this
                    // handler's guard.
                    if (NIOBufferAccessNode.accept(bufferValue) && JSGuards.isUndefined(lengthNodeValue)) {
                        this.state_0 = state_0 = (stringCast0 << 6) | state_0 | 0b10;
                        return writeDefaultOffset(bufferValue, stringValue, offsetNodeValueInt_, lengthNodeValue);
                    }
                }
                if (NIOBufferAccessNode.accept(bufferValue) && JSGuards.isUndefined(offsetNodeValue) && JSGuards.isUndefined(lengthNodeValue)) {
                    this.state_0 = state_0 = (stringCast0 << 6) | state_0 | 0b100;
                    return writeDefaultValues(bufferValue, stringValue, offsetNodeValue, lengthNodeValue);
                }
                int offsetCast0;
                // Offset and length each record their own cast code. For example, offsetCast0 = 2
                // and lengthCast0 = 1 add (1 << 13) | (2 << 9) on top of the string bits and bit
                // 3.
                if ((offsetCast0 = JSTypesGen.specializeImplicitDouble(offsetNodeValue)) != 0) {
                    double offsetNodeValueDouble_ = JSTypesGen.asImplicitDouble(offsetCast0, offsetNodeValue);
                    int lengthCast0;
                    if ((lengthCast0 = JSTypesGen.specializeImplicitDouble(lengthNodeValue)) != 0) {
                        double lengthNodeValueDouble_ = JSTypesGen.asImplicitDouble(lengthCast0, lengthNodeValue);
                        if (NIOBufferAccessNode.accept(bufferValue)) {
                            this.state_0 = state_0 = (lengthCast0 << 13) | (offsetCast0 << 9) | (stringCast0 << 6) | state_0 | 0b1000;
                            return write(bufferValue, stringValue, offsetNodeValueDouble_, lengthNodeValueDouble_);
                        }
                    }
                }
            }
            // Fallback for any DynamicObject buffer; it takes the original unconverted string,
            // offset and length.
            this.state_0 = state_0 = state_0 | 0b10000;
            return writeDefault(bufferValue, stringNodeValue, offsetNodeValue, lengthNodeValue);
        }
        // A buffer that is not a DynamicObject but is an array buffer view matches no handler, so
        // the exception reports all four children and values.
        if (!JSGuards.isJSArrayBufferView(bufferNodeValue)) {
            this.state_0 = state_0 = state_0 | 0b100000;
            return writeAbort(bufferNodeValue, stringNodeValue, offsetNodeValue, lengthNodeValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.bufferNode_, this.stringNode_, this.offsetNode_, this.lengthNode_}, bufferNodeValue, stringNodeValue, offsetNodeValue, lengthNodeValue);
    }

    /**
     * Reports cost from the six handler bits only; cast bits do not affect it.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0;
        // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
        // handler is recorded. For example, 0b1001 & 0b1000 = 0b1000, which is nonzero, so the
        // node is POLYMORPHIC.
        if ((state_0 & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // exactly one specialization active
            if ((state_0 & 0b111111 & ((state_0 & 0b111111) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Slot 0 of the result is 0, and slots 1 to 6 each describe one handler in bit order as its
     * name and an active flag of 1 or 0. Slot 2 of each handler array is left null.
     */
    @Override
    public Introspection getIntrospectionData() {
        Object[] rawState_ = new Object[7];
        rawState_[0] = 0;
        int state_0 = this.state_0;
        Object[] specializationInfo_ = new Object[3];
        specializationInfo_[0] = "write";
        specializationInfo_[1] = (byte) ((state_0 & 0b1) != 0 ? 1 : 0);
        rawState_[1] = specializationInfo_;
        specializationInfo_ = new Object[3];
        specializationInfo_[0] = "writeDefaultOffset";
        specializationInfo_[1] = (byte) ((state_0 & 0b10) != 0 ? 1 : 0);
        rawState_[2] = specializationInfo_;
        specializationInfo_ = new Object[3];
        specializationInfo_[0] = "writeDefaultValues";
        specializationInfo_[1] = (byte) ((state_0 & 0b100) != 0 ? 1 : 0);
        rawState_[3] = specializationInfo_;
        specializationInfo_ = new Object[3];
        // This entry shares the name "write" with slot 1 but reports bit 3, the double offset and
        // length handler.
        specializationInfo_[0] = "write";
        specializationInfo_[1] = (byte) ((state_0 & 0b1000) != 0 ? 1 : 0);
        rawState_[4] = specializationInfo_;
        specializationInfo_ = new Object[3];
        specializationInfo_[0] = "writeDefault";
        specializationInfo_[1] = (byte) ((state_0 & 0b10000) != 0 ? 1 : 0);
        rawState_[5] = specializationInfo_;
        specializationInfo_ = new Object[3];
        specializationInfo_[0] = "writeAbort";
        specializationInfo_[1] = (byte) ((state_0 & 0b100000) != 0 ? 1 : 0);
        rawState_[6] = specializationInfo_;
        return Introspection.Provider.create(rawState_);
    }

    /**
     * The only way to construct the node; it forwards its arguments unchanged to the private
     * constructor.
     */
    public static NIOBufferUTF8WriteNode create(JSContext contextArg, JSBuiltin builtinArg, JavaScriptNode[] argumentNodes) {
        return new NIOBufferUTF8WriteNodeGen(contextArg, builtinArg, argumentNodes);
    }

}
