/*
 * Writes one character for a format directive, using the encoding given at construction. There is
 * one handler, format. It needs a ToIntNode, which is created and attached as a child on the first
 * execution. It also uses an inlined RubyStringLibrary whose state shares the state_0_ field.
 * After that first call, execute calls format directly with the cached node.
 */
package org.renvitia.core.format.format;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.format.FormatNode;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(FormatCharacterNode.class)
public final class FormatCharacterNodeGen extends FormatCharacterNode {

    private static final InlineSupport.StateField STATE_0_FormatCharacterNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The string library keeps its state in bits 1 to 6 of state_0_, leaving bit 0 as the flag for
     * the single handler.
     */
    private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_FormatCharacterNode_UPDATER.subUpdater(1, 6)));

    @Node.Child private FormatNode value_;

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Null until the first execution creates it; the fast path checks for null as well as for the
     * flag.
     */
    @Node.Child private ToIntNode toIntNode_;

    private FormatCharacterNodeGen(RubyEncoding encoding, FormatNode value) {
        super(encoding);
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object value = this.value_.execute(frameValue);
        // Both the flag bit and a non-null cached node are required; otherwise the node
        // invalidates and specializes.
        if ((state_0 & 0b1) != 0 /* is-active format(Object, ToIntNode, RubyStringLibrary) */) {
            ToIntNode toIntNodeCached = this.toIntNode_;
            if (toIntNodeCached != null) {
                return format(value, toIntNodeCached, INLINED_STRINGS_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private RubyString executeAndSpecialize(Object value) {
        int state_0 = state_0_;
        // insert adopts the new ToIntNode as this node's child before it is used or stored.
        ToIntNode toIntNodeCached = insert(ToIntNodeGen.create());
        Objects.requireNonNull(toIntNodeCached, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the toIntNode_ write before the flag write, so code that sees bit 0 set
        // also sees the stored node.
        VarHandle.storeStoreFence();
        this.toIntNode_ = toIntNodeCached;
        state_0 |= 0b1; /* add-state_0 format(Object, ToIntNode, RubyStringLibrary) */
        state_0_ = state_0;
        return format(value, toIntNodeCached, INLINED_STRINGS_);
    }

    @NeverDefault
    public static FormatCharacterNode create(RubyEncoding encoding, FormatNode value) {
        return new FormatCharacterNodeGen(encoding, value);
    }

}
