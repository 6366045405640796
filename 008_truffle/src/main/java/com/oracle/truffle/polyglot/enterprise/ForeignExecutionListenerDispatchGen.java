/*
 * Implements listener closing across isolate boundaries, with one start point per peer kind.
 * `create` picks the start point by peer class. `HSToNativeStartPoint` calls a JNI native method
 * that lands in `HSToNativeEndPoint` inside the native isolate. `ProcessToProcessStartPoint` sends
 * a binary message that `dispatch` routes to `ProcessToProcessEndPoint`. Both end points resolve
 * the handle to the local listener and close it through its own dispatch.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

final class ForeignExecutionListenerDispatchGen {

    private static final int CLOSE_EXECUTION_LISTENER_IMPL_ID = 0;

    /**
     * The match is on the exact peer class, so a subclass of `NativePeer` or `ProcessPeer` is
     * rejected.
     */
    static ForeignExecutionListenerDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerClass) {
        if (peerClass == NativePeer.class) {
            return new HSToNativeStartPoint(polyglot);
        }
        if (peerClass == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(polyglot);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerClass));
    }

    private static final class HSToNativeStartPoint extends ForeignExecutionListenerDispatch {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        @Override
        void closeExecutionListenerImpl(Object receiver) {
            // The receiver must be a `ForeignObject` whose peer is a `NativePeer`; otherwise the
            // cast fails before the isolate is entered.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = nativePeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The native call runs on the entered isolate thread, and its id selects that
                // thread on the native side.
                closeExecutionListenerImpl0(isolateThread.getIsolateThreadId(), nativePeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        HSToNativeStartPoint(AbstractPolyglotImpl polyglotImpl) {
            super(polyglotImpl);
        }

        private static native void closeExecutionListenerImpl0(long isolateThreadId, long handle);
    }

    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        /**
         * The entry point is built only when `PolyglotIsolateGuestFeatureEnabled` allows it, and
         * the thread-context parameter attaches the call to the isolate thread passed from
         * HotSpot.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignExecutionListenerDispatchGen_00024HSToNativeStartPoint_closeExecutionListenerImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void closeExecutionListenerImpl(JNIEnv env, JClass hsToNativeStartPointClass, @IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignExecutionListenerDispatchGen::closeExecutionListenerImpl", env)) {
                // The handle refers to the isolate-local listener object, which the management API
                // then splits into its dispatch and its receiver.
                Object listenerReceiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractExecutionListenerDispatch dispatch = ForeignExecutionListenerDispatch.resolveForeignDelegate(listenerReceiver);
                dispatch.closeExecutionListener(ForeignExecutionListenerDispatch.resolveReceiver(listenerReceiver));
            } catch (Throwable t) {
                // Errors do not propagate as Java exceptions across the C entry point; they are
                // marshalled and raised as a pending JNI exception in the caller.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }
    }

    /**
     * Uses the same split as the event consumer: the upper 16 bits hold the service scope and the
     * lower 16 bits hold the method id.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        switch (methodId & 0xffff) {
            case CLOSE_EXECUTION_LISTENER_IMPL_ID:
                return ProcessToProcessEndPoint.closeExecutionListenerImpl(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignExecutionListenerDispatch {

        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignExecutionListenerDispatch.class) << 16;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        @Override
        void closeExecutionListenerImpl(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = processPeer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Capacity 12 covers the 4-byte message id plus the 8-byte listener handle.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | CLOSE_EXECUTION_LISTENER_IMPL_ID);
                output.writeLong(processPeer.getHandle());
                try {
                    isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // The receiver is the `ForeignExecutionListener`, so its engine is reported as
                    // cancelled; the handler is expected to throw.
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglotImpl) {
            super(polyglotImpl);
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput closeExecutionListenerImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object listenerReceiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractExecutionListenerDispatch dispatch = ForeignExecutionListenerDispatch.resolveForeignDelegate(listenerReceiver);
            dispatch.closeExecutionListener(ForeignExecutionListenerDispatch.resolveReceiver(listenerReceiver));
            // Closing produces no result, so no reply payload is returned.
            return null;
        }
    }

}
