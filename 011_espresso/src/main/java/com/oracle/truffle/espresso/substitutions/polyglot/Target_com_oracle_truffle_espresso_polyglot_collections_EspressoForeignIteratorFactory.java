/*
 * Holds the specialized node behind the EspressoForeignIterator.create binding. CreateNodeGen
 * begins with no interop library: the first execute drops to the interpreter, creates a dispatched
 * InteropLibrary, adopts it, marks state_0_ active and calls doCached. Later executions go
 * straight to doCached with that library while the state is non-zero and the field is set.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.class)
public final class Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIteratorFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create.class)
    static final class CreateNodeGen extends Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create {

        /**
         * Resolved once per class and shared by all instances; each node still gets its own
         * dispatched library from it.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Only bit 0 is used, so the fast path can test the whole int against zero.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private InteropLibrary interop;

        private CreateNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject literalType, StaticObject foreignInstance, Meta meta) {
            int state = state_0_;
            if (state != 0 /* is-active */) {
                InteropLibrary interop_ = this.interop;
                if (interop_ != null) {
                    return doCached(literalType, foreignInstance, meta, interop_);
                }
            }
            // First call, or child missing: deoptimize and invalidate compiled code, since
            // state_0_ is compilation-final.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(literalType, foreignInstance, meta);
        }

        private StaticObject executeAndSpecialize(StaticObject literalType, StaticObject foreignInstance, Meta meta) {
            int state = state_0_;
            // A dispatched library with limit 4 caches up to four receiver kinds before falling
            // back to uncached dispatch.
            InteropLibrary interop_ = (InteropLibrary) INTEROP_LIBRARY.createDispatched(4);
            interop_ = this.insert(interop_);
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. " +
                            "The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value " +
                            "or make sure the cache initializer never returns the default value.");
            // The fence orders the adopted library's construction before the field write that
            // publishes it.
            VarHandle.storeStoreFence();
            this.interop = interop_;
            state_0_ = state = state | 0b1 /* add-active */;
            return doCached(literalType, foreignInstance, meta, interop_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create create() {
            return new CreateNodeGen();
        }
    }
}
