/*
 * Takes one value from the source child per execution and passes it, with an ArrayStoreLibrary, to
 * the inherited read method, which builds the result using the conversion settings given to the
 * superclass constructor. Libraries are cached in a chain of Read0Data nodes, at most
 * ArrayGuards.storageStrategyLimit() of them, and each is matched by accepts against the value. If
 * the chain is full and no entry accepts a new value, the chain is thrown away and all later calls
 * go through the uncached library inside a boundary method. The active path is kept in state_0_,
 * which only executeAndSpecialize changes, after execute has left compiled code.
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

@GeneratedBy(ReadStringNode.class)
public final class ReadStringNodeGen extends ReadStringNode {

    /**
     * Field handle giving atomic volatile access to read0_cache, so concurrent specializations do
     * not lose entries when they prepend at the same time.
     */
    static final InlineSupport.ReferenceField<ReadStringNodeGen.Read0Data> READ0_CACHE_UPDATER = InlineSupport.ReferenceField
            .create(MethodHandles.lookup(), "read0_cache", ReadStringNodeGen.Read0Data.class);
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory
            .resolve(ArrayStoreLibrary.class);

    @Node.Child private SourceNode source_;
    /**
     * Bit 0b1 means the cached chain is active and bit 0b10 means the uncached path is; both clear
     * means nothing has been specialized. Compiled code folds this field, so it is only written
     * after an invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Newest cache entry; older ones follow through next_.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ReadStringNodeGen.Read0Data read0_cache;

    /**
     * Leaves specialClassBehaviour to whatever the four-argument superclass constructor sets.
     */
    private ReadStringNodeGen(boolean convertNumbersToStrings, String conversionMethod,
            boolean inspectOnConversionFailure, Object valueOnNil, SourceNode source) {
        super(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil);
        this.source_ = source;
    }

    /**
     * Same as the first constructor, but passes specialClassBehaviour on to the superclass.
     */
    private ReadStringNodeGen(boolean convertNumbersToStrings, String conversionMethod,
            boolean inspectOnConversionFailure, Object valueOnNil, boolean specialClassBehaviour, SourceNode source) {
        super(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil, specialClassBehaviour);
        this.source_ = source;
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object sourceValue_ = this.source_.execute(frameValue);
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                // Bounded by storageStrategyLimit entries, so the unrolled loop stays small.
                for (ReadStringNodeGen.Read0Data s0_ = this.read0_cache; s0_ != null; s0_ = s0_.next_) {
                    if ((s0_.sources_.accepts(sourceValue_))) {
                        return read(frameValue, sourceValue_, s0_.sources_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
                return read1Boundary(state_0, frameValue.materialize(), sourceValue_);
            }
        }
        // Nothing active accepted the value, for example a new storage kind while only cached
        // entries exist; compiled code is invalidated before state is modified.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object read1Boundary(int state_0, MaterializedFrame frameValue, Object sourceValue_) {
        // Records this node as the encapsulating node for uncached library calls and puts the
        // previous one back in finally, including when read throws.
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
     * Interpreter-only slow path. With a limit of 2 and a chain of 2 non-accepting entries,
     * count0_ reaches 2, 2 < 2 is false, and the method switches to the uncached library.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active read(VirtualFrame, Object, ArrayStoreLibrary) */) {
            while (true) {
                int count0_ = 0;
                // Volatile read so the walk sees entries other threads have published.
                ReadStringNodeGen.Read0Data s0_ = READ0_CACHE_UPDATER.getVolatile(this);
                ReadStringNodeGen.Read0Data s0_original = s0_;
                while (s0_ != null) {
                    if ((s0_.sources_.accepts(sourceValue))) {
                        break;
                    }
                    s0_ = s0_.next_;
                    count0_++;
                }
                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                    // Prepended: the new entry links to the head read at the start of this pass.
                    s0_ = this.insert(new ReadStringNodeGen.Read0Data(s0_original));
                    // The library is created for this particular value and adopted as a child of
                    // the new entry.
                    ArrayStoreLibrary sources__ = s0_.insert(ARRAY_STORE_LIBRARY_.create(sourceValue));
                    Objects.requireNonNull(sources__,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.sources_ = sources__;
                    // The head moved under us; throw this entry away and retry against the current
                    // chain.
                    if (!READ0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        continue;
                    }
                    state_0 = state_0 | 0b1 /* add-active read(VirtualFrame, Object, ArrayStoreLibrary) */;
                    state_0_ = state_0;
                }
                // Either an existing entry accepted the value or a new one was just added.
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
            // Clearing the chain and bit 0b1 while setting bit 0b10 is one-way, since the cached
            // loop above runs only while bit 0b10 is unset.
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
    public static ReadStringNode create(boolean convertNumbersToStrings, String conversionMethod,
            boolean inspectOnConversionFailure, Object valueOnNil, SourceNode source) {
        return new ReadStringNodeGen(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil,
                source);
    }

    @NeverDefault
    public static ReadStringNode create(boolean convertNumbersToStrings, String conversionMethod,
            boolean inspectOnConversionFailure, Object valueOnNil, boolean specialClassBehaviour, SourceNode source) {
        return new ReadStringNodeGen(convertNumbersToStrings, conversionMethod, inspectOnConversionFailure, valueOnNil,
                specialClassBehaviour, source);
    }

    /**
     * Cache-chain link holding a library for the values it accepts; DenyReplace stops it from
     * being replaced in the tree.
     */
    @GeneratedBy(ReadStringNode.class)
    @DenyReplace
    private static final class Read0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Read0Data next_;
        @Node.Child ArrayStoreLibrary sources_;

        Read0Data(Read0Data next_) {
            this.next_ = next_;
        }
    }
}
