/*
 * Dispatches a four-argument UTF-8 write builtin to one of six handler methods, choosing by the
 * runtime types of the argument values. The int field state_ records which handlers have been
 * chosen so far (bits 0 to 5), the conversion code for the string argument (bits 6 to 9), and the
 * conversion codes for the third and fourth arguments as doubles (bits 10 to 13 and 14 to 17).
 * execute reads state_ and takes a fast path when exactly one of the int, double or default-offset
 * handlers is active. Otherwise it takes a generic path that tests every active handler in a fixed
 * order. When no active handler accepts the values, executeAndSpecialize picks one, adds its bits
 * to state_ and calls it; bits are only ever added, never cleared.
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

@GeneratedBy(NIOBufferUTF8WriteNode.class)
public final class NIOBufferUTF8WriteNodeGen extends NIOBufferUTF8WriteNode implements Introspection.Provider {

    /**
     * Child node for the first argument, the object checked as a buffer by
     * NIOBufferAccessNode.accept before any string-typed handler runs.
     */
    @Node.Child private JavaScriptNode arguments0_;
    /**
     * Child node for the second argument, converted to a String through the implicit-string code
     * kept in bits 6 to 9 of state_.
     */
    @Node.Child private JavaScriptNode arguments1_;
    /**
     * Child node for the third argument, read as int, as an implicit double, or tested for
     * undefined, depending on which handler is active.
     */
    @Node.Child private JavaScriptNode arguments2_;
    /**
     * Child node for the fourth argument, read the same ways as the third; writeDefaultOffset
     * requires it to be undefined.
     */
    @Node.Child private JavaScriptNode arguments3_;
    /**
     * Specialization bitset read once per execution into a local; compiled code treats it as a
     * constant, so every change goes through executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * All four execution paths call execute on every child, so all four argument nodes must be
     * present before the node runs. A shorter or null array only leaves the missing children null
     * here.
     */
    private NIOBufferUTF8WriteNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        super(context, builtin);
        this.arguments0_ = (arguments != null && 0 < arguments.length ? arguments[0] : null);
        this.arguments1_ = (arguments != null && 1 < arguments.length ? arguments[1] : null);
        this.arguments2_ = (arguments != null && 2 < arguments.length ? arguments[2] : null);
        this.arguments3_ = (arguments != null && 3 < arguments.length ? arguments[3] : null);
    }

    @Override
    public JavaScriptNode[] getArguments() {
        // Builds a fresh array on each call, in argument order, including any null children.
        return new JavaScriptNode[] {arguments0_, arguments1_, arguments2_, arguments3_};
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        /**
         * State 0 = init
         *
         *
         * State 1 = write(DynamicObject, String, int, int)
         *
         *
         * State 2 = writeDefaultOffset(DynamicObject, String, int, Object)
         *
         *
         * State 4 = writeDefaultValues(DynamicObject, String, Object, Object)
         *
         *
         * State 8 = write(DynamicObject, String, double, double)
         *
         *
         * State 16 = writeDefault(Object, Object, Object, Object)
         *
         *
         * State 32 = writeAbort(Object, Object, Object, Object)
         */

        int state = state_;
        // A path is chosen only when its bit is the sole active one and the state is nonzero. For
        // example state 0b000001 passes this test, while 0b001001 (int and double both active)
        // fails all three tests and goes to the generic path. State 0 also goes there, finds
        // nothing active and specializes.
        if ((state & 0b111110) == 0   /* no specialization other than write(DynamicObject, String, int, int) */ && (state & 0b111111) != 0 /* some specialization is active */) {
            return execute_int_int0(frameValue, state);
        } else if ((state & 0b110111) == 0   /* no specialization other than write(DynamicObject, String, double, double) */ && (state & 0b111111) != 0 /* some specialization is active */) {
            return execute_double_double1(frameValue, state);
        } else if ((state & 0b111101) == 0   /* no specialization other than writeDefaultOffset(DynamicObject, String, int, Object) */ && (state & 0b111111) != 0 /* some specialization is active */) {
            return execute_int2(frameValue, state);
        } else {
            return execute_generic3(frameValue, state);
        }
    }

    /**
     * Fast path for the int/int write: it reads the third and fourth arguments with executeInt, so
     * no boxing is needed when both children produce ints.
     */
    private Object execute_int_int0(VirtualFrame frameValue, int state) {
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        Object arguments1Value_ = this.arguments1_.execute(frameValue);
        int arguments2Value_;
        try {
            arguments2Value_ = this.arguments2_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            // The third child returned a non-int, so the fourth is still evaluated generically
            // before respecializing. Every child then executes exactly once and in order.
            Object arguments3Value = this.arguments3_.execute(frameValue);
            return executeAndSpecialize(arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value);
        }
        int arguments3Value_;
        try {
            arguments3Value_ = this.arguments3_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            // The fourth child returned a non-int; the int already read for the third argument is
            // passed on boxed, with the unexpected result.
            return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_, ex.getResult());
        }
        assert (state & 0b000001) != 0 /* is-active write(DynamicObject, String, int, int) */;
        if (JSTypes.isDynamicObject(arguments0Value_)) {
            DynamicObject arguments0Value__ = (DynamicObject) arguments0Value_;
            // Reuses the string conversion code recorded at specialization time (bits 6 to 9). If
            // several codes were ORed in over time, the combined field is what gets checked.
            if (JSTypesGen.isImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state write(DynamicObject, String, int, int) */, arguments1Value_)) {
                String arguments1Value__ = JSTypesGen.asImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state write(DynamicObject, String, int, int) */, arguments1Value_);
                if (NIOBufferAccessNode.accept(arguments0Value__)) {
                    return write(arguments0Value__, arguments1Value__, arguments2Value_, arguments3Value_);
                }
            }
        }
        // A guard failed after all children ran. Compiled code is discarded and the already
        // computed values are handed over, so no child is executed twice.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
    }

    /**
     * Fast path for the double/double write. The third and fourth arguments are read in the
     * narrowest form their recorded conversion code allows, then widened to double.
     */
    private Object execute_double_double1(VirtualFrame frameValue, int state) {
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        Object arguments1Value_ = this.arguments1_.execute(frameValue);
        int arguments2Value_int = 0;
        long arguments2Value_long = 0L;
        double arguments2Value_;
        try {
            // If the third argument's code field (bits 10 to 13) holds only bit 10, executeLong is
            // used. If it holds only bit 11, executeInt is used; if only bit 12, executeDouble.
            // Any other mix, such as bits 10 and 11 together after two specializations, falls to
            // the generic execute plus expectImplicitDouble.
            if ((state & 0x3800) == 0 && (state & 0x3f) != 0) {
                arguments2Value_long = this.arguments2_.executeLong(frameValue);
                arguments2Value_ = JSTypes.longToDouble(arguments2Value_long);
            } else if ((state & 0x3400) == 0 && (state & 0x3f) != 0) {
                arguments2Value_int = this.arguments2_.executeInt(frameValue);
                arguments2Value_ = JSTypes.intToDouble(arguments2Value_int);
            } else if ((state & 0x2c00) == 0 && (state & 0x3f) != 0) {
                arguments2Value_ = this.arguments2_.executeDouble(frameValue);
            } else {
                Object arguments2Value__ = this.arguments2_.execute(frameValue);
                arguments2Value_ = JSTypesGen.expectImplicitDouble((state & 0x3c00) >>> 10 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments2Value__);
            }
        } catch (UnexpectedResultException ex) {
            Object arguments3Value = this.arguments3_.execute(frameValue);
            return executeAndSpecialize(arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value);
        }
        int arguments3Value_int = 0;
        long arguments3Value_long = 0L;
        double arguments3Value_;
        try {
            // Same selection for the fourth argument, using its field in bits 14 to 17 and masks
            // shifted four places left.
            if ((state & 0x38000) == 0 && (state & 0x3f) != 0) {
                arguments3Value_long = this.arguments3_.executeLong(frameValue);
                arguments3Value_ = JSTypes.longToDouble(arguments3Value_long);
            } else if ((state & 0x34000) == 0 && (state & 0x3f) != 0) {
                arguments3Value_int = this.arguments3_.executeInt(frameValue);
                arguments3Value_ = JSTypes.intToDouble(arguments3Value_int);
            } else if ((state & 0x2c000) == 0 && (state & 0x3f) != 0) {
                arguments3Value_ = this.arguments3_.executeDouble(frameValue);
            } else {
                Object arguments3Value__ = this.arguments3_.execute(frameValue);
                arguments3Value_ = JSTypesGen.expectImplicitDouble((state & 0x3c000) >>> 14 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments3Value__);
            }
        } catch (UnexpectedResultException ex) {
            // The third argument is passed back in the type it was read as (long, int or double),
            // not the widened double. specializeImplicitDouble can then record the conversion that
            // actually matches it.
            return executeAndSpecialize(arguments0Value_, arguments1Value_, ((state & 0x3800) == 0 && (state & 0x3f) != 0) ? arguments2Value_long : ((state & 0x3400) == 0 && (state & 0x3f) != 0) ? (Object) arguments2Value_int : arguments2Value_, ex.getResult());
        }
        // Only this bit can be set here, because execute routed on (state & 0b110111) == 0.
        assert (state & 0b001000) != 0 /* is-active write(DynamicObject, String, double, double) */;
        if (JSTypes.isDynamicObject(arguments0Value_)) {
            DynamicObject arguments0Value__ = (DynamicObject) arguments0Value_;
            if (JSTypesGen.isImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments1Value_)) {
                String arguments1Value__ = JSTypesGen.asImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments1Value_);
                if (NIOBufferAccessNode.accept(arguments0Value__)) {
                    return write(arguments0Value__, arguments1Value__, arguments2Value_, arguments3Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Both numeric arguments are re-boxed in their originally read types, for the reason given
        // above.
        return executeAndSpecialize(arguments0Value_, arguments1Value_, ((state & 0x3800) == 0 && (state & 0x3f) != 0) ? arguments2Value_long : ((state & 0x3400) == 0 && (state & 0x3f) != 0) ? (Object) arguments2Value_int : arguments2Value_, ((state & 0x38000) == 0 && (state & 0x3f) != 0) ? arguments3Value_long : ((state & 0x34000) == 0 && (state & 0x3f) != 0) ? (Object) arguments3Value_int : arguments3Value_);
    }

    /**
     * Fast path for writeDefaultOffset: only the third argument is read as int, because the fourth
     * is only ever compared with undefined.
     */
    private Object execute_int2(VirtualFrame frameValue, int state) {
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        Object arguments1Value_ = this.arguments1_.execute(frameValue);
        int arguments2Value_;
        try {
            arguments2Value_ = this.arguments2_.executeInt(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments3Value = this.arguments3_.execute(frameValue);
            return executeAndSpecialize(arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value);
        }
        Object arguments3Value_ = this.arguments3_.execute(frameValue);
        assert (state & 0b000010) != 0 /* is-active writeDefaultOffset(DynamicObject, String, int, Object) */;
        if (JSTypes.isDynamicObject(arguments0Value_)) {
            DynamicObject arguments0Value__ = (DynamicObject) arguments0Value_;
            if (JSTypesGen.isImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state writeDefaultOffset(DynamicObject, String, int, Object) */, arguments1Value_)) {
                String arguments1Value__ = JSTypesGen.asImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state writeDefaultOffset(DynamicObject, String, int, Object) */, arguments1Value_);
                // This handler also requires the fourth argument to be undefined. A defined fourth
                // value fails here and respecializes, usually adding another handler and leaving
                // this fast path.
                if (NIOBufferAccessNode.accept(arguments0Value__) && JSGuards.isUndefined(arguments3Value_)) {
                    return writeDefaultOffset(arguments0Value__, arguments1Value__, arguments2Value_, arguments3Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
    }

    /**
     * Generic path: all four arguments are evaluated as objects, and active handlers are tried in
     * the same order executeAndSpecialize uses to add them.
     */
    private Object execute_generic3(VirtualFrame frameValue, int state) {
        Object arguments0Value_ = this.arguments0_.execute(frameValue);
        Object arguments1Value_ = this.arguments1_.execute(frameValue);
        Object arguments2Value_ = this.arguments2_.execute(frameValue);
        Object arguments3Value_ = this.arguments3_.execute(frameValue);
        // Bits 0 to 4 all need a DynamicObject first argument; only writeAbort (bit 5) is tried
        // outside this block.
        if ((state & 0b011111) != 0 /* is-active */) {
            if (JSTypes.isDynamicObject(arguments0Value_)) {
                DynamicObject arguments0Value__ = (DynamicObject) arguments0Value_;
                // Bits 0 to 3 all need the second argument convertible to String.
                if ((state & 0b001111) != 0 /* is-active */) {
                    if (JSTypesGen.isImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state */, arguments1Value_)) {
                        String arguments1Value__ = JSTypesGen.asImplicitString((state & 0b000000_1111000000) >>> 6 /* extract-implicit-state */, arguments1Value_);
                        // Bits 0 and 1 share the int third argument, so it is unboxed once for
                        // both.
                        if ((state & 0b000011) != 0 /* is-active */&& arguments2Value_ instanceof Integer) {
                            int arguments2Value__ = (int) arguments2Value_;
                            if ((state & 0b000001) != 0 /* is-active write(DynamicObject, String, int, int) */&& arguments3Value_ instanceof Integer) {
                                int arguments3Value__ = (int) arguments3Value_;
                                if (NIOBufferAccessNode.accept(arguments0Value__)) {
                                    return write(arguments0Value__, arguments1Value__, arguments2Value__, arguments3Value__);
                                }
                            }
                            if ((state & 0b000010) != 0 /* is-active writeDefaultOffset(DynamicObject, String, int, Object) */&& NIOBufferAccessNode.accept(arguments0Value__) && JSGuards.isUndefined(arguments3Value_)) {
                                return writeDefaultOffset(arguments0Value__, arguments1Value__, arguments2Value__, arguments3Value_);
                            }
                        }
                        // Both numeric arguments undefined, for example a call with only a buffer
                        // and a string.
                        if ((state & 0b000100) != 0 /* is-active writeDefaultValues(DynamicObject, String, Object, Object) */&& NIOBufferAccessNode.accept(arguments0Value__) && JSGuards.isUndefined(arguments2Value_) && JSGuards.isUndefined(arguments3Value_)) {
                            return writeDefaultValues(arguments0Value__, arguments1Value__, arguments2Value_, arguments3Value_);
                        }
                        // Each numeric argument is converted using its own recorded double code.
                        // For example an Integer third argument passes only if the int conversion
                        // was recorded for it during specialization.
                        if ((state & 0b001000) != 0 /* is-active write(DynamicObject, String, double, double) */&& JSTypesGen.isImplicitDouble((state & 0x3c00) >>> 10 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments2Value_)) {
                            double arguments2Value__ = JSTypesGen.asImplicitDouble((state & 0x3c00) >>> 10 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments2Value_);
                            if (JSTypesGen.isImplicitDouble((state & 0x3c000) >>> 14 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments3Value_)) {
                                double arguments3Value__ = JSTypesGen.asImplicitDouble((state & 0x3c000) >>> 14 /* extract-implicit-state write(DynamicObject, String, double, double) */, arguments3Value_);
                                if (NIOBufferAccessNode.accept(arguments0Value__)) {
                                    return write(arguments0Value__, arguments1Value__, arguments2Value__, arguments3Value__);
                                }
                            }
                        }
                    }
                }
                // Reached by any DynamicObject first argument that no more specific active handler
                // took, including one whose second argument is not string-convertible.
                if ((state & 0b010000) != 0 /* is-active writeDefault(Object, Object, Object, Object) */) {
                    return writeDefault(arguments0Value__, arguments1Value_, arguments2Value_, arguments3Value_);
                }
            }
        }
        // Applies to any first argument that is not a JS ArrayBufferView. A DynamicObject that
        // matched nothing above can also reach this check.
        if ((state & 0b100000) != 0 /* is-active writeAbort(Object, Object, Object, Object) */&& !(JSGuards.isJSArrayBufferView(arguments0Value_))) {
            return writeAbort(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
        }
        // No active handler matched, so compiled code is invalidated and a new handler is chosen.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        // The result is discarded; specialization and state changes still happen exactly as in
        // execute.
        execute(frameValue);
        return;
    }

    /**
     * Chooses a handler by testing, in order: int/int write, writeDefaultOffset,
     * writeDefaultValues, double/double write, writeDefault, writeAbort. It then records the
     * handler's bit and conversion codes in state_ before calling it, so the next execute can take
     * the matching path.
     */
    private Object executeAndSpecialize(Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
        int state = state_;
        if (JSTypes.isDynamicObject(arguments0Value)) {
            DynamicObject arguments0Value_ = (DynamicObject) arguments0Value;
            int stringCast1;
            // A return of 0 means the value has no implicit String conversion; a nonzero code
            // names the conversion and is stored later.
            if ((stringCast1 = JSTypesGen.specializeImplicitString(arguments1Value)) != 0) {
                String arguments1Value_ = JSTypesGen.asImplicitString(stringCast1, arguments1Value);
                if (arguments2Value instanceof Integer) {
                    int arguments2Value_ = (int) arguments2Value;
                    if (arguments3Value instanceof Integer) {
                        int arguments3Value_ = (int) arguments3Value;
                        if (NIOBufferAccessNode.accept(arguments0Value_)) {
                            // Masking out bit 0 and ORing it back simply sets it. The string code
                            // is ORed into bits 6 to 9, so codes from different calls accumulate
                            // rather than replace each other.
                            state = (state & 0xfffffffe) | 0b000001 /* add-active write(DynamicObject, String, int, int) */;
                            state |= (stringCast1 << 6) /* set-implicit-state-1 write(DynamicObject, String, int, int) */;
                            state_ = state;
                            return write(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
                        }
                    }
                    // Reached when the fourth argument is not an Integer or the buffer check
                    // failed for the int/int write.
                    if (NIOBufferAccessNode.accept(arguments0Value_) && JSGuards.isUndefined(arguments3Value)) {
                        state = (state & 0xfffffffd) | 0b000010 /* add-active writeDefaultOffset(DynamicObject, String, int, Object) */;
                        state |= (stringCast1 << 6) /* set-implicit-state-1 writeDefaultOffset(DynamicObject, String, int, Object) */;
                        state_ = state;
                        return writeDefaultOffset(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value);
                    }
                }
                // The double/double write is tried only when the third and fourth arguments are
                // not both undefined.
                if (NIOBufferAccessNode.accept(arguments0Value_) && JSGuards.isUndefined(arguments2Value) && JSGuards.isUndefined(arguments3Value)) {
                    state = (state & 0xfffffffb) | 0b000100 /* add-active writeDefaultValues(DynamicObject, String, Object, Object) */;
                    state |= (stringCast1 << 6) /* set-implicit-state-1 writeDefaultValues(DynamicObject, String, Object, Object) */;
                    state_ = state;
                    return writeDefaultValues(arguments0Value_, arguments1Value_, arguments2Value, arguments3Value);
                } else {
                    int doubleCast2;
                    // Both numeric arguments must have an implicit double conversion. For example
                    // an Integer third and a Double fourth produce two different codes, stored in
                    // bits 10 to 13 and 14 to 17.
                    if ((doubleCast2 = JSTypesGen.specializeImplicitDouble(arguments2Value)) != 0) {
                        double arguments2Value_ = JSTypesGen.asImplicitDouble(doubleCast2, arguments2Value);
                        int doubleCast3;
                        if ((doubleCast3 = JSTypesGen.specializeImplicitDouble(arguments3Value)) != 0) {
                            double arguments3Value_ = JSTypesGen.asImplicitDouble(doubleCast3, arguments3Value);
                            if (NIOBufferAccessNode.accept(arguments0Value_)) {
                                state = (state & 0xfffffff7) | 0b001000 /* add-active write(DynamicObject, String, double, double) */;
                                state |= (stringCast1 << 6) /* set-implicit-state-1 write(DynamicObject, String, double, double) */;
                                state |= (doubleCast2 << 10) /* set-implicit-state-2 write(DynamicObject, String, double, double) */;
                                state |= (doubleCast3 << 14) /* set-implicit-state-3 write(DynamicObject, String, double, double) */;
                                state_ = state;
                                return write(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
                            }
                        }
                    }
                }
            }
            // Any DynamicObject that failed every earlier test ends here, so writeDefault is the
            // catch-all for object first arguments.
            state = (state & 0xffffffef) | 0b010000 /* add-active writeDefault(Object, Object, Object, Object) */;
            state_ = state;
            return writeDefault(arguments0Value_, arguments1Value, arguments2Value, arguments3Value);
        } else if (!(JSGuards.isJSArrayBufferView(arguments0Value))) {
            state = (state & 0xffffffdf) | 0b100000 /* add-active writeAbort(Object, Object, Object, Object) */;
            state_ = state;
            return writeAbort(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
        } else {
            // Only a first argument that is not a DynamicObject yet passes isJSArrayBufferView
            // reaches this throw. The exception carries the four child nodes and their values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_, this.arguments2_, this.arguments3_}, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // No handler bit set means nothing has been specialized yet.
        if ((state & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly one
            // handler is active. For example 0b000100 & 0b000011 is 0, giving MONOMORPHIC, while
            // 0b000101 & 0b000100 is 4, giving POLYMORPHIC.
            if ((state & 0b111111 & (state & 0b111111) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public Introspection getIntrospectionData() {
        int state = state_;
        // Reports the six handlers in bit order, each with byte 1 when its bit is set and 0
        // otherwise. The name "write" appears twice, for bit 0 (int/int) and bit 3
        // (double/double).
        return Introspection.Provider.create(new Object[] {0, new Object[] {"write", (byte) ((state & 0b000001) != 0 ? 1 : 0), null}, new Object[] {"writeDefaultOffset", (byte) ((state & 0b000010) != 0 ? 1 : 0), null}, new Object[] {"writeDefaultValues", (byte) ((state & 0b000100) != 0 ? 1 : 0), null}, new Object[] {"write", (byte) ((state & 0b001000) != 0 ? 1 : 0), null}, new Object[] {"writeDefault", (byte) ((state & 0b010000) != 0 ? 1 : 0), null}, new Object[] {"writeAbort", (byte) ((state & 0b100000) != 0 ? 1 : 0), null}});
    }

    /**
     * Factory that starts the node with state 0, so the first execution always goes through
     * executeAndSpecialize.
     */
    public static NIOBufferUTF8WriteNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
        return new NIOBufferUTF8WriteNodeGen(context, builtin, arguments);
    }

}
