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
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.format.convert.ToDoubleNode;
import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadDoubleNode.class)
public final class ReadDoubleNodeGen extends ReadDoubleNode {

    /**
     * Gives atomic access to read0_cache, so concurrent specializations can prepend entries with
     * compare-and-set without losing one.
     */
    static final InlineSupport.ReferenceField<ReadDoubleNodeGen.Read0Data> READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "read0_cache", ReadDoubleNodeGen.Read0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @Child private SourceNode source;
    /**
     * Bit 0 marks the cached list as active and bit 1 the uncached mode. Once bit 1 is set, bit 0
     * is cleared and stays clear.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Child @InlineSupport.UnsafeAccessedField private ReadDoubleNodeGen.Read0Data read0_cache;
    @Child private ToDoubleNode read1ToDoubleNode;


    private ReadDoubleNodeGen(SourceNode source) {
        this.source = source;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_0_ = this.state_0_;
        Object sourceValue = this.source.execute(frameValue);
        if (state_0_ != 0 /* is-active */) {
            if ((state_0_ & 0b1) != 0 /* is-active Object read(VirtualFrame, Object, ArrayStoreLibrary, ToDoubleNode) */) {
                // The loop is unrolled in compiled code; that stays bounded because the list never
                // exceeds the strategy limit.
                for (ReadDoubleNodeGen.Read0Data s0_ = this.read0_cache; s0_ != null; s0_ = s0_.next) {
                    if ((s0_.sources.accepts(sourceValue))) {
                        return read(frameValue, sourceValue, s0_.sources, s0_.toDoubleNode);
                    }
                }
            }
            if ((state_0_ & 0b10) != 0 /* is-active Object read(VirtualFrame, Object, ArrayStoreLibrary, ToDoubleNode) */) {
                ToDoubleNode read1ToDoubleNode__ = this.read1ToDoubleNode;
                if (read1ToDoubleNode__ != null) {
                    // The frame is materialized because it must cross the TruffleBoundary into
                    // read1Boundary.
                    return read1Boundary(state_0_, frameValue.materialize(), sourceValue, read1ToDoubleNode__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object read1Boundary(int state_0, MaterializedFrame frameValue, Object sourceValue,
                    ToDoubleNode toDoubleNodeValue) {
        // This node is made the current encapsulating node while read runs with the uncached
        // library, and the previous one is restored in finally.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            ArrayStoreLibrary sourcesValue = ARRAY_STORE_LIBRARY_.getUncached();
            return read(frameValue, sourceValue, sourcesValue, toDoubleNodeValue);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0_ = this.state_0_;
        if ((state_0_ & 0b10) == 0 /* is-not read1(VirtualFrame, Object, ArrayStoreLibrary, ToDoubleNode) */) {
            // The loop repeats only when another thread changed the list between the volatile read
            // and the compare-and-set.
            while (true) {
                int count0_ = 0;
                ReadDoubleNodeGen.Read0Data s0_ = ReadDoubleNodeGen.READ0_CACHE_UPDATER.getVolatile(this);
                ReadDoubleNodeGen.Read0Data s0_original = s0_;
                for (; s0_ != null; s0_ = s0_.next) {
                    if ((s0_.sources.accepts(sourceValue))) {
                        break;
                    }
                    count0_++;
                }
                // A new entry is made only when no entry accepts the source and fewer than the
                // limit exist. For example, with a limit of 3 and 3 non-accepting entries, count0_
                // is 3 and control falls through to uncached mode.
                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                    // The new entry points at the old head, so it is prepended.
                    s0_ = this.insert(new ReadDoubleNodeGen.Read0Data(s0_original));
                    ArrayStoreLibrary sourcesValue = s0_.insert((ARRAY_STORE_LIBRARY_.create(sourceValue)));
                    Objects.requireNonNull(sourcesValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.sources = sourcesValue;
                    ToDoubleNode toDoubleNodeValue = s0_.insert((ToDoubleNode.create()));
                    Objects.requireNonNull(toDoubleNodeValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.toDoubleNode = toDoubleNodeValue;
                    // If the head changed meanwhile, this entry is dropped and the whole search
                    // repeats against the new list.
                    if (!READ0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        continue;
                    }
                    this.state_0_ = state_0_ = state_0_ | 0b1 /* add-active Object read(VirtualFrame, Object, ArrayStoreLibrary, ToDoubleNode) */;
                }
                if (s0_ != null) {
                    return read(frameValue, sourceValue, s0_.sources, s0_.toDoubleNode);
                }
                break;
            }
        }
        ArrayStoreLibrary sourcesValue_ = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            sourcesValue_ = ARRAY_STORE_LIBRARY_.getUncached();
            ToDoubleNode toDoubleNodeValue = this.insert((ToDoubleNode.create()));
            Objects.requireNonNull(toDoubleNodeValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.read1ToDoubleNode = toDoubleNodeValue;
            // Clearing the list and bit 0 means execute no longer tries cached entries, and all
            // later calls take the uncached path.
            this.read0_cache = null;
            state_0_ = state_0_ & 0xfffffffe;
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active Object read(VirtualFrame, Object, ArrayStoreLibrary, ToDoubleNode) */;
            return read(frameValue, sourceValue, sourcesValue_, toDoubleNodeValue);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @NeverDefault
    public static ReadDoubleNode create(SourceNode source) {
        return new ReadDoubleNodeGen(source);
    }

    @GeneratedBy(ReadDoubleNode.class)
    @DenyReplace
    private static final class Read0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ReadDoubleNodeGen.Read0Data next;
        @Child ArrayStoreLibrary sources;
        @Child ToDoubleNode toDoubleNode;

        Read0Data(ReadDoubleNodeGen.Read0Data next) {
            this.next = next;
        }

    }

}
