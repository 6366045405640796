/*
 * Sends the child's value to the inherited write method, together with a string library and a node
 * that reads a string's internal byte array; the superclass keeps length and ignoreStar. The first
 * execution creates and adopts the byte-array node and sets bit 0 of the state, and later
 * executions reuse both.
 */
package org.renvitia.core.format.write.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(WriteUUStringNode.class)
public final class WriteUUStringNodeGen extends WriteUUStringNode {

    @Child private FormatNode value;
    /**
     * Bit 0 marks the write handler as ready. Bits 1 to 6 are handed to the inlined string library
     * through STATE_UPDATER, so both share this one int.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Child private TruffleString.GetInternalByteArrayNode byteArrayNode;

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The inlined library keeps its own state in the six bits starting at bit 1 of state_0_, and
     * this node is passed to it as the inlining target.
     */
    private static final RubyStringLibrary STRING_LIBRARY = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_UPDATER.subUpdater(1, 6)));

    private WriteUUStringNodeGen(int length, boolean ignoreStar, FormatNode value) {
        super(length, ignoreStar);
        this.value = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object valueValue = this.value.execute(frameValue);
        // The handler runs only when the bit is set and the cached node is non-null.
        if ((state_0 & 0x1) != 0 /* is-state_0 write(VirtualFrame, Object, Node, RubyStringLibrary, GetInternalByteArrayNode) */ && byteArrayNode != null) {
            return write(frameValue, valueValue, this, STRING_LIBRARY, byteArrayNode);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
        int state_0 = state_0_;
        Node thisNode = this;
        // insert adopts the new node as a child of this node, so it becomes part of the tree.
        TruffleString.GetInternalByteArrayNode byteArrayNode__ = this.insert((TruffleString.GetInternalByteArrayNode.create()));
        Objects.requireNonNull(byteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence publishes the fully built node before its reference and the state bit become
        // visible, so a thread that sees bit 0 reads a complete node.
        VarHandle.storeStoreFence();
        this.byteArrayNode = byteArrayNode__;
        this.state_0_ = state_0 = state_0 | 0x1 /* set-state_0 write(VirtualFrame, Object, Node, RubyStringLibrary, GetInternalByteArrayNode) */;
        return write(frameValue, valueValue, thisNode, STRING_LIBRARY, byteArrayNode__);
    }

    @NeverDefault
    public static WriteUUStringNode create(int length, boolean ignoreStar, FormatNode value) {
        return new WriteUUStringNodeGen(length, ignoreStar, value);
    }

}
