/*
 * Runs ReadCStringNode's single read specialization. It evaluates the source format node and
 * passes the value to read together with an inlined UnwrapNode, an inlined
 * TranslateInteropExceptionNode and an InteropLibrary cached for the fixed stringReader. The first
 * call creates and inserts that library and sets the active bit. Later calls reuse the library
 * while it still accepts stringReader; otherwise they go back to executeAndSpecialize, which
 * creates a fresh one.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.cext.UnwrapNode;
import org.renvitia.cext.UnwrapNodeGen;
import org.renvitia.core.format.FormatNode;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;

@GeneratedBy(ReadCStringNode.class)
public final class ReadCStringNodeGen extends ReadCStringNode {

    /**
     * One int field, state_0_, holds all state: bit 0 for this node's read, bits 1 to 15 for the
     * inlined UnwrapNode and bits 16 to 23 for the inlined TranslateInteropExceptionNode. The
     * three ranges must not overlap.
     */
    private static final InlineSupport.StateField STATE_0_ReadCStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final UnwrapNode INLINED_UNWRAP_NODE = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class, STATE_0_ReadCStringNode_UPDATER.subUpdater(1, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode__field1_", Node.class)));
    private static final TranslateInteropExceptionNode INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadCStringNode_UPDATER.subUpdater(16, 8)));
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private FormatNode source;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Extra child slot that the inlined UnwrapNode uses for its own node reference, reached
     * through the ReferenceField built above.
     */
    @Child @InlineSupport.UnsafeAccessedField private Node unwrapNode__field1_;
    @Child private InteropLibrary stringReaders;

    private ReadCStringNodeGen(Object stringReader, FormatNode source) {
        super(stringReader);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0_ = this.state_0_;
        Object sourceValue = this.source.execute(frameValue);
        if ((state_0_ & 0b1) != 0 /* is-active read */) {
            InteropLibrary stringReaders__ = stringReaders;
            // The library is tied to stringReader. If it no longer accepts it, the cached fast
            // path is abandoned.
            if ((stringReaders__ != null) && (stringReaders__.accepts(this.stringReader))) {
                return read(sourceValue, ReadCStringNodeGen.INLINED_UNWRAP_NODE, ReadCStringNodeGen.INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE, stringReaders__);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sourceValue);
    }

    private Object executeAndSpecialize(Object sourceValue) {
        int state_0_ = this.state_0_;
        InteropLibrary stringReaders__ = this.insert((INTEROP_LIBRARY_.create(this.stringReader)));
        Objects.requireNonNull(stringReaders__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the inserted library fully visible before the field publishes it and the
        // state bit marks it active. Another thread therefore never sees the bit set with a
        // half-built library.
        VarHandle.storeStoreFence();
        this.stringReaders = stringReaders__;
        this.state_0_ = state_0_ = state_0_ | 0b1 /* add-active read */;
        return read(sourceValue, ReadCStringNodeGen.INLINED_UNWRAP_NODE, ReadCStringNodeGen.INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE, stringReaders__);
    }

    @NeverDefault
    public static ReadCStringNode create(Object stringReader, FormatNode source) {
        return new ReadCStringNodeGen(stringReader, source);
    }

}
