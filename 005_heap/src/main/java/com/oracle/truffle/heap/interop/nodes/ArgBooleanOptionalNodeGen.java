/*
 * Selects how ArgBooleanOptional.execute handles the argument at a given index, using three cases.
 * doMissing applies when Args.isMissing is true, doBoolean when isBoolean matches, and doGeneric
 * covers everything else through an InteropLibrary. The cached node records in state which cases
 * it has seen: bit 0b1 for doMissing, 0b10 for doBoolean and 0b100 for doGeneric. execute tries
 * only the active cases, and executeAndSpecialize, running in the interpreter, adds cases as they
 * are needed. The uncached variant always takes doGeneric with the uncached InteropLibrary.
 */
package com.oracle.truffle.heap.interop.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.heap.interop.Args;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArgBooleanOptional.class)
public final class ArgBooleanOptionalNodeGen extends ArgBooleanOptional {

    private static final ArgBooleanOptionalNodeGen.Uncached UNCACHED = new ArgBooleanOptionalNodeGen.Uncached();

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Case bits may only move toward more general cases. doBoolean clears doMissing, and doGeneric
     * clears both of the other bits.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Set only when doGeneric first becomes active; the fast path also requires this field to be
     * non-null.
     */
    @Node.Child private InteropLibrary genericInterop;

    private ArgBooleanOptionalNodeGen() {
    }

    @Override
    public Boolean execute(Object[] args, int index, Boolean defaultValue) throws UnsupportedTypeException {
        // A state of zero means nothing has been specialized yet, so the first call always goes
        // through executeAndSpecialize.
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-active doMissing(Object[], int, Boolean) */ && (Args.isMissing(args, index))) {
                return doMissing(args, index, defaultValue);
            }
            if ((state & 0b10) != 0 /* is-active doBoolean(Object[], int, Boolean) */ && (isBoolean(args, index))) {
                return doBoolean(args, index, defaultValue);
            }
            if ((state & 0b100) != 0 /* is-active doGeneric(Object[], int, Boolean, InteropLibrary) */ && (genericInterop != null)) {
                return doGeneric(args, index, defaultValue, genericInterop);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args, index, defaultValue);
    }

    private Boolean executeAndSpecialize(Object[] args, int index, Boolean defaultValue) throws UnsupportedTypeException {
        int s = state;
        if ((s & 0b110) == 0 && (Args.isMissing(args, index))) {
            state = s = s | 0b1 /* add-active doMissing(Object[], int, Boolean) */;
            return doMissing(args, index, defaultValue);
        }
        if ((s & 0b100) == 0 && (isBoolean(args, index))) {
            // From here on, a missing argument is served by doBoolean if isBoolean accepts it, and
            // otherwise by doGeneric.
            state = s = s & 0xfffffffe /* remove-active doMissing(Object[], int, Boolean) */
                         | 0b10 /* add-active doBoolean(Object[], int, Boolean) */;
            return doBoolean(args, index, defaultValue);
        }
        // The dispatched library caches up to 3 receiver types before it turns generic, and insert
        // adopts it as a child of this node.
        InteropLibrary genericInterop__ = (InteropLibrary) insert((INTEROP_LIBRARY.createDispatched(3)));
        Objects.requireNonNull(genericInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the library's construction writes before it is published in
        // genericInterop.
        VarHandle.storeStoreFence();
        this.genericInterop = genericInterop__;
        state = s = s & 0xfffffffe /* remove-active doMissing(Object[], int, Boolean) */ &
                        0xfffffffd /* remove-active doBoolean(Object[], int, Boolean) */
                        | 0b100 /* add-active doGeneric(Object[], int, Boolean, InteropLibrary) */;
        return doGeneric(args, index, defaultValue, genericInterop__);
    }

    @NeverDefault
    public static ArgBooleanOptional create() {
        return new ArgBooleanOptionalNodeGen();
    }

    @NeverDefault
    public static ArgBooleanOptional getUncached() {
        return ArgBooleanOptionalNodeGen.UNCACHED;
    }

    @GeneratedBy(ArgBooleanOptional.class)
    @DenyReplace
    private static final class Uncached extends ArgBooleanOptional implements UnadoptableNode {

        Uncached() {
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Boolean execute(Object[] args, int index, Boolean defaultValue) throws UnsupportedTypeException {
            {
                return doGeneric(args, index, defaultValue, INTEROP_LIBRARY.getUncached());
            }
        }

    }

}
