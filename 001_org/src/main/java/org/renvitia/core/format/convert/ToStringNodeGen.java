/*
 * Converts a format argument into a string result through one of eight paths: nil, values that
 * convert implicitly to long, doubles, classes, Ruby strings, arrays, other Ruby objects and
 * foreign objects. The constructor flags convertNumbersToStrings and specialClassBehaviour decide
 * whether the number and class paths can be chosen at all. When a flag is false, those values move
 * on to the later tests. Bits in state_0_ mark which paths are active and which implicit long
 * conversions were seen. Both execute methods test the active paths in order and fall back to
 * executeAndSpecialize, which enables the first path that matches and runs it.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.format.FormatNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ToStringNode.class)
public final class ToStringNodeGen extends ToStringNode {

    /**
     * Layout of state_0_: bits 0-7 are the eight active-path flags, bits 8-9 hold the
     * implicit-long conversion code, and bits 10-15 hold the first inlined string library's state.
     */
    private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * state_1_ carries only the second inlined string library, in its bits 0-5.
     */
    private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    private static final RubyStringLibrary INLINED_LIB_STRING = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_UPDATER.subUpdater(10, 6)));
    /**
     * This is the library that tests whether a value counts as a Ruby string. Its state is kept
     * separate so that it does not share bits with the library used inside the conversions.
     */
    private static final RubyStringLibrary INLINED_STRING_ARG_LIB_STRING = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));

    /**
     * Message for the non-null checks on newly created TruffleString child nodes.
     */
    private static final String DEFAULT_CACHE_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    @Child private FormatNode value_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
    /**
     * Each of these three children stays null until its path is first specialized, and the fast
     * path checks for null before use.
     */
    @Child private TruffleString.FromLongNode fromLongNode_;
    @Child private TruffleString.FromJavaStringNode fromJavaStringNode_;
    @Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

    /**
     * Leaves specialClassBehaviour to the superclass constructor's own handling; the second
     * constructor passes it in explicitly.
     */
    private ToStringNodeGen(boolean convertNumbersToStrings, String conversionMethod, boolean inspectOnConversionFailure, Object valueOnNil, FormatNode value) {
        super(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil);
        this.value_ = value;
    }

    private ToStringNodeGen(boolean convertNumbersToStrings, String conversionMethod, boolean inspectOnConversionFailure, Object valueOnNil, boolean specialClassBehaviour, FormatNode value) {
        super(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil, specialClassBehaviour);
        this.value_ = value;
    }

    @Override
    public Object executeToString(Object value) {
        int state_0 = state_0_;
        // The mask covers all eight active-path bits. Zero means nothing is specialized yet, so
        // execution goes straight to executeAndSpecialize.
        if ((state_0 & 0b11111111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active toStringNil(Nil) */ && RubyTypes.isNil(value)) {
                Nil value0 = RubyTypes.asNil(value);
                return toStringNil(value0);
            }
            // Bits 8-9 are shifted down and passed along, so only the implicit conversions
            // recorded at specialization are accepted here. For example, state 0b01_0000_0010
            // yields code (0x102 & 0x300) >>> 8 = 1.
            if ((state_0 & 0b10) != 0 /* is-active toString(long, TruffleString.FromLongNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state 1:0 */, value)) {
                long value1_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state 1:0 */, value);
                // If the child node is still null, control falls through to the later tests
                // instead of returning.
                if (this.fromLongNode_ != null) {
                    // Asserts that the flag that allowed this path at specialization still reads
                    // the same.
                    assert DSLSupport.assertIdempotence(this.convertNumbersToStrings);
                    return toString(value1_, this.fromLongNode_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active toString(double, TruffleString.FromJavaStringNode) */ && value instanceof Double) {
                double value1 = (double) value;
                if (this.fromJavaStringNode_ != null) {
                    assert DSLSupport.assertIdempotence(this.convertNumbersToStrings);
                    return toString(value1, this.fromJavaStringNode_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active toStringSpecialClass(RubyClass, RubyStringLibrary) */ && value instanceof RubyClass) {
                RubyClass value2 = (RubyClass) value;
                assert DSLSupport.assertIdempotence(this.specialClassBehaviour);
                return toStringSpecialClass(value2, INLINED_LIB_STRING);
            }
            // The string test is done by the second inlined library, with this node as the owner
            // of its inlined state.
            if ((state_0 & 0b10000) != 0 /* is-active toStringString(Object, RubyStringLibrary, RubyStringLibrary) */ && INLINED_STRING_ARG_LIB_STRING.isRubyString(this, value)) {
                return toStringString(value, INLINED_LIB_STRING, INLINED_STRING_ARG_LIB_STRING);
            }
            if ((state_0 & 0b100000) != 0 /* is-active toString(RubyArray, RubyStringLibrary) */ && value instanceof RubyArray) {
                RubyArray value4 = (RubyArray) value;
                return toString(value4, INLINED_LIB_STRING);
            }
            // Grouping the two generic paths under one mask lets a node that uses neither skip
            // both tests with a single check.
            if ((state_0 & 0b11000000) != 0 /* is-active */) {
                // Strings, arrays and foreign objects are excluded here, and the next path
                // requires a foreign object, so these two paths can never both match the same
                // value.
                if ((state_0 & 0b1000000) != 0 /* is-active toString(Object, RubyStringLibrary) */ && RubyGuards.isNotRubyString(value) && (!(RubyGuards.isRubyArray(value))) && (!(RubyGuards.isForeignObject(value)))) {
                    return toString(value, INLINED_LIB_STRING);
                }
                if ((state_0 & 0b10000000) != 0 /* is-active toStringForeign(Object, TruffleString.FromByteArrayNode) */ && fromByteArrayNode_ != null && RubyGuards.isForeignObject(value)) {
                    return toStringForeign(value, fromByteArrayNode_);
                }
            }
        }
        // No active path accepted the value, so compiled code is invalidated and the state is
        // widened in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The operand is evaluated once, and that value is used for both the fast tests and
        // specialization.
        Object valueValue_ = this.value_.execute(frameValue);
        if ((state_0 & 0b11111111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active toStringNil(Nil) */ && RubyTypes.isNil(valueValue_)) {
                Nil valueValue__1 = RubyTypes.asNil(valueValue_);
                return toStringNil(valueValue__1);
            }
            if ((state_0 & 0b10) != 0 /* is-active toString(long, TruffleString.FromLongNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state 1:0 */, valueValue_)) {
                long valueValue__2_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state 1:0 */, valueValue_);
                if (this.fromLongNode_ != null) {
                    assert DSLSupport.assertIdempotence(this.convertNumbersToStrings);
                    return toString(valueValue__2_, this.fromLongNode_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active toString(double, TruffleString.FromJavaStringNode) */ && valueValue_ instanceof Double) {
                double valueValue__2 = (double) valueValue_;
                if (this.fromJavaStringNode_ != null) {
                    assert DSLSupport.assertIdempotence(this.convertNumbersToStrings);
                    return toString(valueValue__2, this.fromJavaStringNode_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active toStringSpecialClass(RubyClass, RubyStringLibrary) */ && valueValue_ instanceof RubyClass) {
                RubyClass valueValue__3 = (RubyClass) valueValue_;
                assert DSLSupport.assertIdempotence(this.specialClassBehaviour);
                return toStringSpecialClass(valueValue__3, INLINED_LIB_STRING);
            }
            if ((state_0 & 0b10000) != 0 /* is-active toStringString(Object, RubyStringLibrary, RubyStringLibrary) */ && INLINED_STRING_ARG_LIB_STRING.isRubyString(this, valueValue_)) {
                return toStringString(valueValue_, INLINED_LIB_STRING, INLINED_STRING_ARG_LIB_STRING);
            }
            if ((state_0 & 0b100000) != 0 /* is-active toString(RubyArray, RubyStringLibrary) */ && valueValue_ instanceof RubyArray) {
                RubyArray valueValue__4 = (RubyArray) valueValue_;
                return toString(valueValue__4, INLINED_LIB_STRING);
            }
            if ((state_0 & 0b11000000) != 0 /* is-active */) {
                if ((state_0 & 0b1000000) != 0 /* is-active toString(Object, RubyStringLibrary) */ && RubyGuards.isNotRubyString(valueValue_) && (!(RubyGuards.isRubyArray(valueValue_))) && (!(RubyGuards.isForeignObject(valueValue_)))) {
                    return toString(valueValue_, INLINED_LIB_STRING);
                }
                if ((state_0 & 0b10000000) != 0 /* is-active toStringForeign(Object, TruffleString.FromByteArrayNode) */ && fromByteArrayNode_ != null && RubyGuards.isForeignObject(valueValue_)) {
                    return toStringForeign(valueValue_, fromByteArrayNode_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue_);
    }

    private Object executeAndSpecialize(Object value) {
        // Tests run in a fixed order: nil, implicit long, double, class, string, array, other
        // object, foreign. The first one whose guard and flag both pass wins. Bits are only ORed
        // in, so earlier paths stay active.
        int state_0 = state_0_;
        if (RubyTypes.isNil(value)) {
            Nil value0 = RubyTypes.asNil(value);
            state_0 = state_0 | 0b1 /* add-active toStringNil(Nil) */;
            state_0_ = state_0;
            return toStringNil(value0);
        }
        {
            int fields_implicitLong = 0;
            // specializeImplicitLong returns zero when the value cannot become a long; otherwise
            // it returns a code that is shifted into bits 8-9. For example, code 2 becomes 0b10 <<
            // 8 = 0x200 and is ORed into the state.
            if ((fields_implicitLong = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long value2_ = RubyTypesGen.asImplicitLong(fields_implicitLong, value);
                // With convertNumbersToStrings false, a long-convertible value does not take this
                // path and continues to the later tests.
                if (this.convertNumbersToStrings) {
                    TruffleString.FromLongNode fromLongNode = super.insert((TruffleString.FromLongNode.create()));
                    Objects.requireNonNull(fromLongNode, DEFAULT_CACHE_MESSAGE);
                    // The fence makes the child's construction visible before the field write, and
                    // the field write visible before the state bit that lets the fast path read
                    // it.
                    VarHandle.storeStoreFence();
                    this.fromLongNode_ = fromLongNode;
                    state_0 = state_0 | fields_implicitLong << 8 /* set-implicit-state 1:0 */;
                    state_0 = state_0 | 0b10 /* add-active toString(long, TruffleString.FromLongNode) */;
                    state_0_ = state_0;
                    return toString(value2_, fromLongNode);
                }
            }
        }
        if (value instanceof Double) {
            double value2 = (double) value;
            // Gated by the same flag as the long path, so with the flag off a double also
            // continues to the later tests.
            if (this.convertNumbersToStrings) {
                TruffleString.FromJavaStringNode fromJavaStringNode = super.insert((TruffleString.FromJavaStringNode.create()));
                Objects.requireNonNull(fromJavaStringNode, DEFAULT_CACHE_MESSAGE);
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode;
                state_0 = state_0 | 0b100 /* add-active toString(double, TruffleString.FromJavaStringNode) */;
                state_0_ = state_0;
                return toString(value2, fromJavaStringNode);
            }
        }
        if (value instanceof RubyClass) {
            RubyClass value3 = (RubyClass) value;
            // With specialClassBehaviour false, a class continues to the string, array and generic
            // tests.
            if (this.specialClassBehaviour) {
                state_0 = state_0 | 0b1000 /* add-active toStringSpecialClass(RubyClass, RubyStringLibrary) */;
                state_0_ = state_0;
                return toStringSpecialClass(value3, INLINED_LIB_STRING);
            }
        }
        {
            // The flag records whether the string path is already active and matches this value.
            // If it is not, the path is turned on when the library accepts the value. In both
            // cases a value the library accepts ends in toStringString, and the state is written
            // only when the bit was newly added.
            boolean isRubyString_duplicatedIsRubyStringArgArgument = false;
            if ((state_0 & 0b10000) != 0 && INLINED_STRING_ARG_LIB_STRING.isRubyString(this, value)) {
                isRubyString_duplicatedIsRubyStringArgArgument = true;
            }
            if (!isRubyString_duplicatedIsRubyStringArgArgument) {
                if (INLINED_STRING_ARG_LIB_STRING.isRubyString(this, value) && (state_0 & 0b10000) == 0) {
                    state_0 = state_0 | 0b10000 /* add-active toStringString(Object, RubyStringLibrary, RubyStringLibrary) */;
                    state_0_ = state_0;
                    isRubyString_duplicatedIsRubyStringArgArgument = true;
                }
            }
            if (isRubyString_duplicatedIsRubyStringArgArgument) {
                return toStringString(value, INLINED_LIB_STRING, INLINED_STRING_ARG_LIB_STRING);
            }
        }
        // Arrays are tested only after the string test, so a value that the library accepts as a
        // string never reaches here.
        if (value instanceof RubyArray) {
            RubyArray value4 = (RubyArray) value;
            state_0 = state_0 | 0b100000 /* add-active toString(RubyArray, RubyStringLibrary) */;
            state_0_ = state_0;
            return toString(value4, INLINED_LIB_STRING);
        }
        // Same guard as the fast path's generic test: anything that is not a Ruby string, an array
        // or a foreign object.
        if (RubyGuards.isNotRubyString(value) && (!(RubyGuards.isRubyArray(value))) && (!(RubyGuards.isForeignObject(value)))) {
            state_0 = state_0 | 0b1000000 /* add-active toString(Object, RubyStringLibrary) */;
            state_0_ = state_0;
            return toString(value, INLINED_LIB_STRING);
        }
        // Foreign objects get their own path with a byte-array string child, created when this
        // path is first taken.
        if (RubyGuards.isForeignObject(value)) {
            TruffleString.FromByteArrayNode fromByteArrayNode = super.insert((TruffleString.FromByteArrayNode.create()));
            Objects.requireNonNull(fromByteArrayNode, DEFAULT_CACHE_MESSAGE);
            VarHandle.storeStoreFence();
            this.fromByteArrayNode_ = fromByteArrayNode;
            state_0 = state_0 | 0b10000000 /* add-active toStringForeign(Object, TruffleString.FromByteArrayNode) */;
            state_0_ = state_0;
            return toStringForeign(value, fromByteArrayNode);
        }
        // Thrown when no path accepts the value; the value child is reported as the node that
        // produced it.
        throw new UnsupportedSpecializationException(this, new Node[] {
                this.value_}, value);
    }

    /**
     * Factory that omits specialClassBehaviour and uses the first constructor.
     */
    @NeverDefault
    public static ToStringNode create(boolean convertNumbersToStrings, String conversionMethod, boolean inspectOnConversionFailure, Object valueOnNil, FormatNode value) {
        return new ToStringNodeGen(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil, value);
    }

    /**
     * Factory that takes specialClassBehaviour explicitly. This flag alone decides whether a
     * RubyClass may take the class path.
     */
    @NeverDefault
    public static ToStringNode create(boolean convertNumbersToStrings, String conversionMethod, boolean inspectOnConversionFailure, Object valueOnNil, boolean specialClassBehaviour, FormatNode value) {
        return new ToStringNodeGen(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil, specialClassBehaviour, value);
    }

}
