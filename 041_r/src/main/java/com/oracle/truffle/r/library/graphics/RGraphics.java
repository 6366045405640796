/*
 * Sets up graphics support for an R context, using either the internal grid adapter or the native
 * graphics package depending on a context option, and records on the context that setup has run.
 */
package com.oracle.truffle.r.library.graphics;

import com.oracle.truffle.r.library.fastrGrid.graphics.RGridGraphicsAdapter;
import com.oracle.truffle.r.runtime.context.FastROptions;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.ffi.CallRFFI;
import com.oracle.truffle.r.runtime.ffi.DLL;
import com.oracle.truffle.r.runtime.ffi.NativeCallInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class RGraphics {

    /**
     * Shared by every context in the process, so the native InitGraphics routine is attempted at
     * most once per process.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void initialize(RContext context) {
        if (context.getOption(FastROptions.UseInternalGridGraphics)) {
            if (!context.internalGraphicsInitialized) {
                RGridGraphicsAdapter.initialize(context);
            }
        } else {
            // compareAndSet is evaluated first, so the flag is consumed even when native code
            // loading is off, and later calls never retry.
            if (initialized.compareAndSet(false, true) && context.getOption(FastROptions.LoadPackagesNativeCode)) {
                // initialize the non-grid graphics package through its native code
                DLL.DLLInfo dllInfo = DLL.findLibraryContainingSymbol(context, "InitGraphics");
                DLL.SymbolHandle symbolHandle = DLL.findSymbol("InitGraphics", dllInfo);
                assert symbolHandle != DLL.SYMBOL_NOT_FOUND;
                CallRFFI.InvokeVoidCallRootNode.create(context).call(new Object[]{new NativeCallInfo("InitGraphics", symbolHandle, dllInfo), new Object[0]});
            }
        }
        // Set on both paths, so a later call with the internal option skips adapter setup for this
        // context.
        context.internalGraphicsInitialized = true;
    }
}
