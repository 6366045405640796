/*
 * Reads one value from the source child on each execution and hands it, with an ArrayStoreLibrary,
 * to the inherited read method, which computes the result. Up to
 * ArrayGuards.storageStrategyLimit() libraries are cached in a chain of Read0Data nodes, and each
 * is picked by whether its accepts method takes the incoming value. When a value arrives that no
 * entry accepts and the chain is already full, the chain is dropped and every later call uses the
 * uncached library behind a boundary. state_0_ records which path is active, and only
 * executeAndSpecialize changes it, after execute has left compiled code.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadLongOrBigIntegerNode.class)
public final class ReadLongOrBigIntegerNodeGen extends ReadLongOrBigIntegerNode {

    /**
     * Handle on read0_cache that gives volatile reads and compareAndSet, so two threads
     * specializing at once cannot overwrite each other's new chain entry.
     */
    static final InlineSupport.ReferenceField<ReadLongOrBigIntegerNodeGen.Read0Data> READ0_CACHE_UPDATER = InlineSupport.ReferenceField
            .create(MethodHandles.lookup(), "read0_cache", ReadLongOrBigIntegerNodeGen.Read0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory
            .resolve(ArrayStoreLibrary.class);

    @Node.Child private SourceNode source_;
    /**
     * Bit 0b1 marks the cached chain as active and bit 0b10 the uncached path; zero means no call
     * has specialized yet. Compiled code treats the value as a constant, so every change to it
     * comes after an invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Head of the cache chain; the newest entry sits first.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ReadLongOrBigIntegerNodeGen.Read0Data read0_cache;

    private ReadLongOrBigIntegerNodeGen(SourceNode source) {
        this.source_ = source;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object sourceValue_ = this.source_.execute(frameValue);
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                // The chain never grows past storageStrategyLimit entries, which keeps this
                // unrolled loop bounded.
                for (ReadLongOrBigIntegerNodeGen.Read0Data s0_ = this.read0_cache; s0_ != null; s0_ = s0_.next_) {
                    if ((s0_.sources_.accepts(sourceValue_))) {
                        return read(frameValue, sourceValue_, s0_.sources_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                return read1Boundary(state_0, frameValue.materialize(), sourceValue_);
            }
        }
        // Reached when no active path takes the value, for example a value of a new storage kind
        // while only the cached chain is active; compiled code is discarded before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object read1Boundary(int state_0, MaterializedFrame frameValue, Object sourceValue_) {
        // Makes this node the encapsulating node so uncached library calls can find their caller;
        // the finally block restores the previous node even if read throws.
        final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        final Node prev_ = encapsulating_.set(this);
        try {
            ArrayStoreLibrary sources__ = ARRAY_STORE_LIBRARY_.getUncached();
            return read(frameValue, sourceValue_, sources__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs in the interpreter. Example with a limit of 3: the chain holds 3 entries and none
     * accepts, so count0_ ends at 3, the test 3 < 3 fails, and control falls through to the
     * uncached path.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
            while (true) {
                int count0_ = 0;
                ReadLongOrBigIntegerNodeGen.Read0Data s0_ = READ0_CACHE_UPDATER.getVolatile(this);
                ReadLongOrBigIntegerNodeGen.Read0Data s0_original = s0_;
                while (s0_ != null) {
                    if ((s0_.sources_.accepts(sourceValue))) {
                        break;
                    }
                    s0_ = s0_.next_;
                    count0_++;
                }
                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                    // The new entry is prepended: its next_ is the head seen at the start of this
                    // pass.
                    s0_ = this.insert(new ReadLongOrBigIntegerNodeGen.Read0Data(s0_original));
                    // create returns a library specialized for this value, and insert adopts it as
                    // a child of the new entry.
                    ArrayStoreLibrary sources__ = s0_.insert(ARRAY_STORE_LIBRARY_.create(sourceValue));
                    Objects.requireNonNull(sources__,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.sources_ = sources__;
                    // Another thread changed the head since the volatile read; this entry is
                    // discarded and the new chain is walked again.
                    if (!READ0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        continue;
                    }
                    state_0 = state_0 | 0b1 /* add-active read(VirtualFrame, Object, ArrayStoreLibrary) */;
                    state_0_ = state_0;
                }
                if (s0_ != null) {
                    return read(frameValue, sourceValue, s0_.sources_);
                }
                break;
            }
        }
        ArrayStoreLibrary sources__ = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            sources__ = ARRAY_STORE_LIBRARY_.getUncached();
            // Dropping the chain and clearing bit 0b1 makes the uncached path permanent, because
            // once bit 0b10 is set later calls skip the cached loop.
            this.read0_cache = null;
            state_0 = state_0 & 0xfffffffe /* remove-active read(VirtualFrame, Object, ArrayStoreLibrary) */;
            state_0 = state_0 | 0b10 /* add-active read(VirtualFrame, Object, ArrayStoreLibrary) */;
            state_0_ = state_0;
            return read(frameValue, sourceValue, sources__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @NeverDefault
    public static ReadLongOrBigIntegerNode create(SourceNode source) {
        return new ReadLongOrBigIntegerNodeGen(source);
    }

    /**
     * One link in the cache chain, holding a library that accepts some set of values; DenyReplace
     * keeps the node from being replaced in the tree.
     */
    @GeneratedBy(ReadLongOrBigIntegerNode.class)
    @DenyReplace
    private static final class Read0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Read0Data next_;
        @Node.Child ArrayStoreLibrary sources_;

        Read0Data(Read0Data next_) {
            this.next_ = next_;
        }
    }
}
