/*
 * Each execution fetches a value from the source child and calls the inherited read method with it
 * and an ArrayStoreLibrary. A chain of Read0Data nodes caches up to
 * ArrayGuards.storageStrategyLimit() libraries, and the first whose accepts takes the value is
 * used. When the chain is full and none accepts, the node drops the chain and from then on uses
 * the uncached library inside a boundary. Which path is in use is stored in state_0_, changed only
 * by executeAndSpecialize after execute has left compiled code.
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

@GeneratedBy(ReadValueNode.class)
public final class ReadValueNodeGen extends ReadValueNode {

    /**
     * Atomic accessor for read0_cache; compareAndSet on it guards the prepend against concurrent
     * specialization.
     */
    static final InlineSupport.ReferenceField<ReadValueNodeGen.Read0Data> READ0_CACHE_UPDATER = InlineSupport.ReferenceField
            .create(MethodHandles.lookup(), "read0_cache", ReadValueNodeGen.Read0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory
            .resolve(ArrayStoreLibrary.class);

    @Node.Child private SourceNode source_;
    /**
     * 0b1 selects the cached chain, 0b10 the uncached path, and zero means unspecialized. Because
     * compiled code treats it as constant, writes follow an invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private ReadValueNodeGen.Read0Data read0_cache;

    private ReadValueNodeGen(SourceNode source) {
        this.source_ = source;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object sourceValue_ = this.source_.execute(frameValue);
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                // At most storageStrategyLimit links, so the unrolled loop has a fixed bound.
                for (ReadValueNodeGen.Read0Data s0_ = this.read0_cache; s0_ != null; s0_ = s0_.next_) {
                    if ((s0_.sources_.accepts(sourceValue_))) {
                        return read(frameValue, sourceValue_, s0_.sources_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                return read1Boundary(state_0, frameValue.materialize(), sourceValue_);
            }
        }
        // No active path took the value, for example a new storage kind while only cached entries
        // exist; compiled code is invalidated before state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object read1Boundary(int state_0, MaterializedFrame frameValue, Object sourceValue_) {
        // The uncached library needs this node as the current encapsulating node; the previous one
        // is restored in finally even if read throws.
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
     * Interpreter path. Example with a limit of 4: four entries, none accepting, leave count0_ at
     * 4; 4 < 4 fails, so the uncached library replaces the chain.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
            while (true) {
                int count0_ = 0;
                ReadValueNodeGen.Read0Data s0_ = READ0_CACHE_UPDATER.getVolatile(this);
                ReadValueNodeGen.Read0Data s0_original = s0_;
                while (s0_ != null) {
                    if ((s0_.sources_.accepts(sourceValue))) {
                        break;
                    }
                    s0_ = s0_.next_;
                    count0_++;
                }
                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                    // The new entry is placed at the head, linking to the head seen before the
                    // walk.
                    s0_ = this.insert(new ReadValueNodeGen.Read0Data(s0_original));
                    ArrayStoreLibrary sources__ = s0_.insert(ARRAY_STORE_LIBRARY_.create(sourceValue));
                    Objects.requireNonNull(sources__,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.sources_ = sources__;
                    // Lost the race to another thread that changed the head; retry with the fresh
                    // chain.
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
            // Dropping the chain is final, because bit 0b10 makes later calls skip the cached loop
            // entirely.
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
    public static ReadValueNode create(SourceNode source) {
        return new ReadValueNodeGen(source);
    }

    /**
     * One cache link with a library for the values it accepts; DenyReplace keeps it fixed in the
     * tree.
     */
    @GeneratedBy(ReadValueNode.class)
    @DenyReplace
    private static final class Read0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Read0Data next_;
        @Node.Child ArrayStoreLibrary sources_;

        Read0Data(Read0Data next_) {
            this.next_ = next_;
        }
    }
}
