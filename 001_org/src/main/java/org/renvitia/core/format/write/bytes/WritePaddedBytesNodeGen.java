/*
 * Evaluates three child format nodes (width, precision and value, in that order) and passes their
 * results to WritePaddedBytesNode's write. It also passes an inlined RubyStringLibrary and three
 * cached TruffleString nodes: code-point length, code-point index to byte index, and internal byte
 * array. There is one path, and it requires both width and precision to be Integer; the value
 * itself is not type-checked here. The first call with two Integers creates the three nodes,
 * stores each behind a store-store fence, sets bit 0 of state_0_ and writes, and later calls reuse
 * the cached nodes. A width or precision that is not an Integer raises
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.format.write.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(WritePaddedBytesNode.class)
public final class WritePaddedBytesNodeGen extends WritePaddedBytesNode {

    /**
     * Updater over this node's state_0_; bits 1 to 6 belong to the inlined string library, and bit
     * 0 is the path flag.
     */
    private static final InlineSupport.StateField STATE_0_WritePaddedBytesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * One shared library object whose state is kept in this node's state_0_, which is why calls
     * pass this as the node.
     */
    private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_WritePaddedBytesNode_UPDATER.subUpdater(1, 6)));

    @Child private FormatNode width_;
    @Child private FormatNode precision_;
    @Child private FormatNode value_;
    /**
     * Bit 0 marks the single path as active; bits 1 to 6 hold the string library's state.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child private TruffleString.CodePointLengthNode codePointLengthNode_;
    @Child private TruffleString.CodePointIndexToByteIndexNode codePointIndexToByteIndexNode_;
    @Child private TruffleString.GetInternalByteArrayNode byteArrayNode_;

    private WritePaddedBytesNodeGen(boolean leftJustified, FormatNode width, FormatNode precision, FormatNode value) {
        super(leftJustified);
        this.width_ = width;
        this.precision_ = precision;
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // All three children are evaluated before any check, and their results are handed to
        // executeAndSpecialize rather than recomputed, so each child runs once per execution.
        Object width__ = this.width_.execute(frameValue);
        Object precision__ = this.precision_.execute(frameValue);
        Object value__ = this.value_.execute(frameValue);
        // Both width and precision must be boxed Integer values: a Long width, for example, fails
        // here, then fails the same test in executeAndSpecialize, and the call throws.
        if ((state_0 & 0b1) != 0 /* is-active write(VirtualFrame, int, int, Object, Node, RubyStringLibrary, TruffleString.CodePointLengthNode, TruffleString.CodePointIndexToByteIndexNode, TruffleString.GetInternalByteArrayNode) */ && (width__ instanceof Integer)) {
            int widthCasted = (int) width__;
            if ((precision__ instanceof Integer)) {
                int precisionCasted = (int) precision__;
                TruffleString.CodePointLengthNode codePointLengthNode__ = this.codePointLengthNode_;
                // Each cached node is checked for null; if any of them is missing, the call falls
                // back to specialization instead of passing null to write.
                if (codePointLengthNode__ != null) {
                    TruffleString.CodePointIndexToByteIndexNode codePointIndexToByteIndexNode__ = this.codePointIndexToByteIndexNode_;
                    if (codePointIndexToByteIndexNode__ != null) {
                        TruffleString.GetInternalByteArrayNode byteArrayNode__ = this.byteArrayNode_;
                        if (byteArrayNode__ != null) {
                            Node isRubyStringNode__ = (this);
                            return write(frameValue, widthCasted, precisionCasted, value__, isRubyStringNode__, INLINED_LIB_STRING_, codePointLengthNode__, codePointIndexToByteIndexNode__, byteArrayNode__);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, width__, precision__, value__);
    }

    /**
     * Only the Integer checks on width and precision decide the path; the value is passed through
     * as an Object.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object width, Object precision, Object value) {
        int state_0 = state_0_;
        Node isRubyStringNode__ = null;
        if (width instanceof Integer) {
            int widthCasted = (int) width;
            if (precision instanceof Integer) {
                int precisionCasted = (int) precision;
                {
                    isRubyStringNode__ = (this);
                    // The three nodes are created and stored one after another, each published
                    // after a store-store fence, so a thread that sees a field as non-null sees an
                    // initialized node.
                    TruffleString.CodePointLengthNode codePointLengthNode__ = (TruffleString.CodePointLengthNode) this.insert((TruffleString.CodePointLengthNode.create()));
                    Objects.requireNonNull(codePointLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Checkstyle: stop
                    VarHandle.storeStoreFence();
                    // Checkstyle: resume
                    this.codePointLengthNode_ = codePointLengthNode__;
                    TruffleString.CodePointIndexToByteIndexNode codePointIndexToByteIndexNode__ = (TruffleString.CodePointIndexToByteIndexNode) this.insert((TruffleString.CodePointIndexToByteIndexNode.create()));
                    Objects.requireNonNull(codePointIndexToByteIndexNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Checkstyle: stop
                    VarHandle.storeStoreFence();
                    // Checkstyle: resume
                    this.codePointIndexToByteIndexNode_ = codePointIndexToByteIndexNode__;
                    TruffleString.GetInternalByteArrayNode byteArrayNode__ = (TruffleString.GetInternalByteArrayNode) this.insert((TruffleString.GetInternalByteArrayNode.create()));
                    Objects.requireNonNull(byteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Checkstyle: stop
                    VarHandle.storeStoreFence();
                    // Checkstyle: resume
                    this.byteArrayNode_ = byteArrayNode__;
                    // The state bit is set last, after all three cached fields are stored, so the
                    // fast path never sees the bit without the nodes in place.
                    state_0 |= 0b1 /* add-active write(VirtualFrame, int, int, Object, Node, RubyStringLibrary, TruffleString.CodePointLengthNode, TruffleString.CodePointIndexToByteIndexNode, TruffleString.GetInternalByteArrayNode) */;
                    state_0_ = state_0;
                    return write(frameValue, widthCasted, precisionCasted, value, isRubyStringNode__, INLINED_LIB_STRING_, codePointLengthNode__, codePointIndexToByteIndexNode__, byteArrayNode__);
                }
            }
        }
        // The exception lists all three children and all three evaluated values, so it shows what
        // width and precision actually were.
        throw new UnsupportedSpecializationException(this, new Node[] {this.width_, this.precision_, this.value_}, width, precision, value);
    }

    @NeverDefault
    public static WritePaddedBytesNode create(boolean leftJustified, FormatNode width, FormatNode precision, FormatNode value) {
        return new WritePaddedBytesNodeGen(leftJustified, width, precision, value);
    }
}
