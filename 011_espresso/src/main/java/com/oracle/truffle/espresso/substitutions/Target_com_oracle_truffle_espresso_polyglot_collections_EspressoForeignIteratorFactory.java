/*
 * Supplies CreateNodeGen, the node behind the EspressoForeignIterator Create operation. On its
 * first execute, state_0_ is zero, so the node leaves compiled code. executeAndSpecialize then
 * inserts a dispatched InteropLibrary child, publishes it, marks the state and calls doCached.
 * Later calls find the state non-zero and the library present, and pass both arguments, the Meta
 * and the library straight to doCached. INTEROP_LIBRARY_ is static and shared by every node of
 * this class.
 */
package com.oracle.truffle.espresso.substitutions;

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

    /**
     * The factory is resolved once, when the class initializes, and every CreateNodeGen draws its
     * library instances from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create.class)
    static final class CreateNodeGen extends Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create {

        /**
         * Only bit 0 is ever set in this field, so a non-zero value means the doCached path is
         * active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private InteropLibrary interop_;

        private CreateNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject left_, StaticObject right_, Meta meta_) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doCached(StaticObject, StaticObject, Meta, InteropLibrary) */) {
                InteropLibrary interop__ = this.interop_;
                // A null library means specialization has not finished, so the call falls through
                // to set it up instead of passing null.
                if (interop__ != null) {
                    return doCached(left_, right_, meta_, interop__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_, right_, meta_);
        }

        private StaticObject executeAndSpecialize(StaticObject left_, StaticObject right_, Meta meta_) {
            int state_0 = state_0_;
            // createDispatched(4) builds a library whose cache limit is 4 receiver kinds. insert
            // then makes that library a child of this node.
            InteropLibrary interop__ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(4));
            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the library's construction writes visible before its reference is
            // stored in interop_.
            VarHandle.storeStoreFence();
            this.interop_ = interop__;
            state_0 = state_0 | 0b1 /* add active doCached(StaticObject, StaticObject, Meta, InteropLibrary) */;
            state_0_ = state_0;
            return doCached(left_, right_, meta_, interop__);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_collections_EspressoForeignIterator.Create create() {
            return new CreateNodeGen();
        }

    }
}
