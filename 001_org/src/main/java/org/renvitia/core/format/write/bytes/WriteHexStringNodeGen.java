/*
 * Evaluates a child format node and passes its result to WriteHexStringNode's write, together with
 * an inlined RubyStringLibrary and a cached TruffleString.GetInternalByteArrayNode; the byte order
 * and length passed to create go to the superclass. The node has one path that takes any value.
 * The first call creates and stores the byte-array node and sets bit 0 of state_0_. Later calls
 * reuse the cached node directly.
 */
package org.renvitia.core.format.write.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(WriteHexStringNode.class)
public final class WriteHexStringNodeGen extends WriteHexStringNode {

    /**
     * Updater over this node's own state_0_; bits 1 to 6 are lent to the inlined string library,
     * while bit 0 stays the path flag.
     */
    private static final InlineSupport.StateField STATE_0_WriteHexStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_WriteHexStringNode_UPDATER.subUpdater(1, 6)));

    @Child private FormatNode value_;
    /**
     * Bit 0 marks the single path as active; bits 1 to 6 hold the string library's state.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @Child private TruffleString.GetInternalByteArrayNode byteArrayNode_;

    private WriteHexStringNodeGen(ByteOrder byteOrder, int length, FormatNode value) {
        super(byteOrder, length);
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object value__ = this.value_.execute(frameValue);
        // The value's type is never tested here, so once bit 0 is set every value takes this path.
        if ((state_0 & 0b1) != 0 /* is-active write(VirtualFrame, Object, Node, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */) {
            TruffleString.GetInternalByteArrayNode byteArrayNode__ = this.byteArrayNode_;
            if (byteArrayNode__ != null) {
                // The node itself is passed as the library's node because the library's state bits
                // live in this node's state_0_.
                Node isRubyStringNode__ = (this);
                return write(frameValue, value__, isRubyStringNode__, INLINED_LIB_STRING_, byteArrayNode__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, value__);
    }

    /**
     * Every value is accepted, so unlike the other nodes there is no
     * UnsupportedSpecializationException branch.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object value) {
        int state_0 = state_0_;
        Node isRubyStringNode__ = null;
        {
            isRubyStringNode__ = (this);
            // The byte-array node is fully created before the fence below, so a thread that sees
            // byteArrayNode_ as non-null also sees an initialized node.
            TruffleString.GetInternalByteArrayNode byteArrayNode__ = (TruffleString.GetInternalByteArrayNode) this.insert((TruffleString.GetInternalByteArrayNode.create()));
            Objects.requireNonNull(byteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Checkstyle: stop
            VarHandle.storeStoreFence();
            // Checkstyle: resume
            this.byteArrayNode_ = byteArrayNode__;
            // The state bit is written only after the node is stored, which matches the fast
            // path's order: check the bit first, then check the node for null.
            state_0 |= 0b1 /* add-active write(VirtualFrame, Object, Node, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */;
            state_0_ = state_0;
            return write(frameValue, value, isRubyStringNode__, INLINED_LIB_STRING_, byteArrayNode__);
        }
    }

    @NeverDefault
    public static WriteHexStringNode create(ByteOrder byteOrder, int length, FormatNode value) {
        return new WriteHexStringNodeGen(byteOrder, length, value);
    }
}
