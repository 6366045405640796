/*
 * Runs ReadIntegerNode's read over a source object with an ArrayStoreLibrary. It first uses a list
 * of per-store-kind cached libraries, and once more kinds than ArrayGuards.storageStrategyLimit()
 * have appeared, it uses the uncached library behind a TruffleBoundary. execute tries the list,
 * then the uncached mode, and otherwise calls executeAndSpecialize, which either adds a list entry
 * or makes the permanent switch to uncached mode. No converter node is cached; read gets only the
 * frame, the source and the library.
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

@GeneratedBy(ReadIntegerNode.class)
public final class ReadIntegerNodeGen extends ReadIntegerNode {

    /**
     * Lets executeAndSpecialize read the list head with volatile semantics and replace it by
     * compare-and-set.
     */
    static final InlineSupport.ReferenceField<ReadIntegerNodeGen.Read0Data> READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "read0_cache", ReadIntegerNodeGen.Read0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @Child private SourceNode source;
    /**
     * Bit 0 means the cached list is in use and bit 1 means uncached mode. Setting bit 1 clears
     * bit 0, and the cached branch of executeAndSpecialize is skipped from then on.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Child @InlineSupport.UnsafeAccessedField private ReadIntegerNodeGen.Read0Data read0_cache;


    private ReadIntegerNodeGen(SourceNode source) {
        this.source = source;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_0_ = this.state_0_;
        Object sourceValue = this.source.execute(frameValue);
        if (state_0_ != 0 /* is-active */) {
            if ((state_0_ & 0b1) != 0 /* is-active Object read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                // The first entry whose library accepts the source wins. The loop is unrolled in
                // compiled code, which the strategy limit keeps bounded.
                for (ReadIntegerNodeGen.Read0Data s0_ = this.read0_cache; s0_ != null; s0_ = s0_.next) {
                    if ((s0_.sources.accepts(sourceValue))) {
                        return read(frameValue, sourceValue, s0_.sources);
                    }
                }
            }
            if ((state_0_ & 0b10) != 0 /* is-active Object read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                // No cached node is needed here, so only the state decides. The frame is
                // materialized to pass the boundary.
                return read1Boundary(state_0_, frameValue.materialize(), sourceValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object read1Boundary(int state_0, MaterializedFrame frameValue, Object sourceValue) {
        // The previous encapsulating node is saved and restored in finally, so this node is the
        // current one only while read runs with the uncached library.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            ArrayStoreLibrary sourcesValue = ARRAY_STORE_LIBRARY_.getUncached();
            return read(frameValue, sourceValue, sourcesValue);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0_ = this.state_0_;
        if ((state_0_ & 0b10) == 0 /* is-not read1(VirtualFrame, Object, ArrayStoreLibrary) */) {
            while (true) {
                // count0_ counts the entries that rejected the source, so it equals the list
                // length when none matched.
                int count0_ = 0;
                ReadIntegerNodeGen.Read0Data s0_ = ReadIntegerNodeGen.READ0_CACHE_UPDATER.getVolatile(this);
                ReadIntegerNodeGen.Read0Data s0_original = s0_;
                for (; s0_ != null; s0_ = s0_.next) {
                    if ((s0_.sources.accepts(sourceValue))) {
                        break;
                    }
                    count0_++;
                }
                // For example, with a limit of 4 and 2 rejecting entries, count0_ is 2 and a third
                // entry is added. With 4 rejecting entries no entry is added and control reaches
                // uncached mode.
                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                    s0_ = this.insert(new ReadIntegerNodeGen.Read0Data(s0_original));
                    ArrayStoreLibrary sourcesValue = s0_.insert((ARRAY_STORE_LIBRARY_.create(sourceValue)));
                    Objects.requireNonNull(sourcesValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.sources = sourcesValue;
                    // On a lost race the freshly built entry is discarded and the search restarts,
                    // since the new head may already accept the source.
                    if (!READ0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        continue;
                    }
                    this.state_0_ = state_0_ = state_0_ | 0b1 /* add-active Object read(VirtualFrame, Object, ArrayStoreLibrary) */;
                }
                // Reached with either a matching existing entry or the entry just published.
                if (s0_ != null) {
                    return read(frameValue, sourceValue, s0_.sources);
                }
                break;
            }
        }
        ArrayStoreLibrary sourcesValue_ = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            sourcesValue_ = ARRAY_STORE_LIBRARY_.getUncached();
            // Dropping the list frees its entries, and with bit 0 cleared, execute stops scanning
            // them.
            this.read0_cache = null;
            state_0_ = state_0_ & 0xfffffffe;
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active Object read(VirtualFrame, Object, ArrayStoreLibrary) */;
            return read(frameValue, sourceValue, sourcesValue_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @NeverDefault
    public static ReadIntegerNode create(SourceNode source) {
        return new ReadIntegerNodeGen(source);
    }

    @GeneratedBy(ReadIntegerNode.class)
    @DenyReplace
    private static final class Read0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ReadIntegerNodeGen.Read0Data next;
        @Child ArrayStoreLibrary sources;

        Read0Data(ReadIntegerNodeGen.Read0Data next) {
            this.next = next;
        }

    }

}
