/*
 * Reads a reference-typed field from a StaticObject receiver, taking one path for Espresso objects
 * and another for foreign objects wrapped in a StaticObject. executeGetField checks which paths
 * earlier calls switched on in stateBits and dispatches to doEspresso or doForeign. If no active
 * path fits the receiver, it drops to the interpreter, and executeAndSpecialize records the
 * matching path and returns its result. The first foreign receiver also builds the shared foreign
 * cache. Paths are only ever added, never removed, and a receiver that is neither kind throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.nodes.interop.ToReference;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ObjectGetFieldNode.class)
@SuppressWarnings({"unused", "javadoc", "deprecation"})
final class ObjectGetFieldNodeGen extends ObjectGetFieldNode {

    // Resolved once for the class and used only to create the dispatched interop library held in
    // the foreign cache.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * State bit of the doEspresso specialization.
     */
    private static final int ESPRESSO_STATE_0_ObjectGetFieldNode_doEspresso1_ = 1 << 0;
    /**
     * State bit of the doForeign specialization.
     */
    private static final int FOREIGN__STATE_0_ObjectGetFieldNode_doForeign1_ = 1 << 1;

    // Bit set of the paths switched on so far. Being compilation-final, compiled code treats it as
    // a constant, so each change must follow the invalidation in executeGetField.
    @CompilerDirectives.CompilationFinal private int stateBits;

    // Null until the first foreign receiver arrives; the fast path checks it for null as well as
    // checking the foreign state bit.
    @Child private ForeignData foreignCache;

    private ObjectGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    StaticObject executeGetField(StaticObject object) {
        int stateBitsLocal = this.stateBits;
        // Zero means no call has specialized yet, so every check is skipped and control goes
        // straight to the slow path.
        if (stateBitsLocal != 0) {
            if ((stateBitsLocal & ESPRESSO_STATE_0_ObjectGetFieldNode_doEspresso1_) != 0) {
                if (object.isEspressoObject()) {
                    return doEspresso(object);
                }
            }
            if ((stateBitsLocal & FOREIGN__STATE_0_ObjectGetFieldNode_doForeign1_) != 0) {
                ForeignData s2_ = this.foreignCache;
                if (s2_ != null) {
                    if (object.isForeignObject()) {
                        EspressoLanguage language__ = this.getLanguage();
                        return doForeign(object, language__, s2_.interopLibrary_, s2_.toEspressoNode__, s2_.error_);
                    }
                }
            }
        }
        // Reached when no active path fits the receiver; compiled code is invalidated so that the
        // state bit added next takes effect on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    private StaticObject executeAndSpecialize(StaticObject object) {
        int stateBitsLocal = this.stateBits;
        if (object.isEspressoObject()) {
            stateBitsLocal |= ESPRESSO_STATE_0_ObjectGetFieldNode_doEspresso1_;
            this.stateBits = stateBitsLocal;

            return doEspresso(object);
        }
        EspressoLanguage language__shared = null;
        if (object.isForeignObject()) {
            // The holder is inserted into this node first, so the children created below are
            // adopted under it rather than directly under this node.
            ForeignData newCache = this.insert(new ForeignData());
            language__shared = this.getLanguage();
            // The limit of 3 lets the library specialize itself for up to three receiver kinds
            // before it falls back to generic dispatch.
            InteropLibrary interopLibrary__shared = (InteropLibrary) newCache.insert((INTEROP_LIBRARY.createDispatched(3)));
            newCache.interopLibrary_ = Objects.requireNonNull(interopLibrary__shared,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.toEspressoNode__ = (ToReference) newCache.insert((createToEspressoNode()));
            BranchProfile error__shared = BranchProfile.create();
            newCache.error_ = Objects.requireNonNull(error__shared,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the filled-in cache fields visible before the holder is published, so a thread
            // that sees a non-null foreignCache also sees its children.
            VarHandle.storeStoreFence();
            this.foreignCache = newCache;
            stateBitsLocal |= FOREIGN__STATE_0_ObjectGetFieldNode_doForeign1_;
            this.stateBits = stateBitsLocal;

            return doForeign(object, language__shared, interopLibrary__shared, newCache.toEspressoNode__, error__shared);
        }
        // Only a receiver that is neither an Espresso object nor a foreign object gets here, and
        // stateBits is left unchanged.
        throw new UnsupportedSpecializationException(this, null, object);
    }

    @NeverDefault
    public static ObjectGetFieldNode create(Field f) {
        return new ObjectGetFieldNodeGen(f);
    }

    // Groups the foreign path's cached nodes so they are allocated only once a foreign receiver is
    // seen; DenyReplace prevents node rewriting from replacing the holder.
    @GeneratedBy(ObjectGetFieldNode.class)
    @DenyReplace
    private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

        @Child InteropLibrary interopLibrary_;
        @Child ToReference toEspressoNode__;
        @CompilerDirectives.CompilationFinal BranchProfile error_;

        ForeignData() {
        }
    }
}
