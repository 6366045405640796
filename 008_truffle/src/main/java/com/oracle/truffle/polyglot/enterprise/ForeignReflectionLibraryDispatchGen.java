/*
 * Carries ReflectionLibraryDispatch.releaseReference across three transports. HotSpot-to-native
 * calls use a JNI native method bound to a C entry point. Process-to-process calls send a message
 * of header int, peer handle and argument. Native-to-HotSpot calls invoke a static Java entry
 * point through JNI. Each end point resolves the real dispatch and calls it. The method returns
 * void, so no reply payload is produced. Exceptions travel back as ForeignException and are
 * rethrown as the original throwable.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.c.function.CEntryPoint;

final class ForeignReflectionLibraryDispatchGen {

    /**
     * Gates creation of native-to-HotSpot start points in create(Peer).
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id of releaseReference and the only case dispatch handles.
     */
    private static final int RELEASE_REFERENCE_ID = 0x0000;

    static ForeignReflectionLibraryDispatch create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignReflectionLibraryDispatch create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignReflectionLibraryDispatch create(HSPeer peer, JNI.JNIEnv jniEnv) {
        return new NativeToHSStartPoint(peer, jniEnv);
    }

    /**
     * Checks NativePeer, then ProcessPeer, then HSPeer; an HSPeer also needs the feature flag, and
     * any other type throws IllegalArgumentException.
     */
    static ForeignReflectionLibraryDispatch create(Peer peer) {
        if (peer instanceof NativePeer nativePeer) {
            return create(nativePeer);
        }
        if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        }
        if (peer instanceof HSPeer hsPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSIsolateThread currentThread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, currentThread.getJNIEnv());
                } finally {
                    currentThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Runs in HotSpot and enters the native isolate through a JNI native method.
     */
    private static final class HSToNativeStartPoint extends ForeignReflectionLibraryDispatch {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void releaseReference(long arg) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                releaseReference0(thread.getIsolateThreadId(), peer.getHandle(), arg);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        private static native void releaseReference0(long arg0, long arg1, long arg2);
    }

    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignReflectionLibraryDispatchGen_00024HSToNativeStartPoint_releaseReference0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void releaseReference(JNI.JNIEnv jniEnv, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long endPointIsolate, long peerHandle, long arg) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReflectionLibraryDispatchGen::releaseReference", jniEnv)) {
                ReflectionLibraryDispatch receiver = ReferenceHandles.resolve(peerHandle, ReflectionLibraryDispatch.class);
                receiver.releaseReference(arg);
            } catch (Throwable t) {
                // Any throwable is marshalled and thrown through JNI into the HotSpot caller,
                // whose catch block rethrows the original.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }
    }

    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // Masks out the service scope in the high 16 bits and compares only the method id; unknown
        // ids throw.
        switch (messageId & 0xFFFF) {
            case RELEASE_REFERENCE_ID:
                return ProcessToProcessEndPoint.releaseReference(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignReflectionLibraryDispatch {

        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignReflectionLibraryDispatch.class) << 16;

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void releaseReference(long arg) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Exact size: 4 bytes of header plus two 8-byte longs, 20 bytes in total.
                int estimatedSize = Integer.BYTES + Long.BYTES + Long.BYTES;
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(estimatedSize);
                output.writeInt(SERVICE_SCOPE | RELEASE_REFERENCE_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(arg);
                try {
                    // The reply is ignored because the end point returns no payload.
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // Uses the keep-exception handler, unlike start's cancel-style one. It is
                    // expected to throw, and the AssertionError marks the path as unreachable.
                    IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput releaseReference(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // Fields are read in the order written: the peer handle, then the argument.
            long peerHandle = input.readLong();
            ReflectionLibraryDispatch receiver = ReferenceHandles.resolve(peerHandle, ReflectionLibraryDispatch.class);
            long arg = input.readLong();
            receiver.releaseReference(arg);
            // Returns null because releaseReference produces nothing to send back.
            return null;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignReflectionLibraryDispatch {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Class and method handles shared through JNIData.cache_, resolved on first construction.
         */
        final JNIData jniMethods_;

        static final class JNIData {
            static JNIData cache_ = null;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod releaseReferenceMethod;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                this.releaseReferenceMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "releaseReference",
                                "(Lcom/oracle/truffle/polyglot/enterprise/ReflectionLibraryDispatch;J)V");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv jniEnv) {
            this.peer = peer;
            JNIData data = JNIData.cache_;
            if (data == null) {
                data = JNIData.cache_ = new JNIData(jniEnv);
            }
            this.jniMethods_ = data;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void releaseReference(long arg) {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // Two arguments in signature order: the peer's HotSpot receiver object, then arg.
                JNI.JValue jniArgs = StackValue.get(2, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setLong(arg);
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.releaseReferenceMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void releaseReference(ReflectionLibraryDispatch receiver, long arg) {
            try {
                receiver.releaseReference(arg);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
