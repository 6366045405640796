/*
 * Carries releaseReference calls for a ForeignReflectionLibraryDispatch across an isolate boundary
 * over three transports: HotSpot into a native isolate through a JNI native method, process to
 * process as a byte message, and native back to HotSpot through a static JNI call. The create
 * factories pick a start point by peer type. Each start point sends the peer's handle or object
 * together with the object handle. The matching end point resolves that peer to a
 * ReflectionLibraryDispatch and calls releaseReference on it. Failures on the far side travel back
 * as ForeignException and are rebuilt locally with the Throwable marshaller.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNICalls;
import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolateThread;
import graal.graalvm.nativebridge.HSPeer;
import graal.graalvm.nativebridge.Isolate;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.JNIClassCache;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.NativePeer;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.c.function.CEntryPoint;

import java.util.function.BooleanSupplier;

@SuppressWarnings("unused")
final class ForeignReflectionLibraryDispatchGen {

    /**
     * Controls whether create(Peer) may build native-to-HotSpot start points. The same class is
     * the include condition of the C entry point below.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * The sole method id. It occupies the low 16 bits of a process message id, so SERVICE_SCOPE |
     * RELEASE_REFERENCE_ID equals SERVICE_SCOPE.
     */
    private static final int RELEASE_REFERENCE_ID = 0;

    static ForeignReflectionLibraryDispatch create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignReflectionLibraryDispatch create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignReflectionLibraryDispatch create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the start point from the runtime peer type. A null peer matches no instanceof check
     * and ends in the unsupported-type exception, whose message then shows `null`.
     */
    static ForeignReflectionLibraryDispatch create(Peer peer) {
        if (peer instanceof NativePeer) {
            return create((NativePeer) peer);
        }
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // A JNIEnv belongs to one thread, so the isolate is entered only long enough for
                // the constructor to fill the JNI cache. It is left in finally even if that
                // constructor throws.
                HSIsolateThread isolateThread = ((HSPeer) peer).getIsolate().enter();
                try {
                    return create((HSPeer) peer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                throw new IllegalArgumentException(
                                String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the %s", peer, "factory include attribute."));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Caller side in HotSpot; it enters the native isolate of its NativePeer and invokes the
     * native method there.
     */
    private static final class HSToNativeStartPoint extends ForeignReflectionLibraryDispatch {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = (BinaryMarshaller<Throwable>) marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return this.peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * IsolateDeathException from enter or from the call goes to the death handler. That
         * handler is expected to throw, and the AssertionError marks that control must not return
         * normally.
         */
        @Override
        public void releaseReference(long objectHandle) {
            NativeIsolate nativeIsolate = peer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = (NativeIsolateThread) nativeIsolate.enter();
                try {
                    releaseReference0(nativeIsolateThread.getIsolateThreadId(),
                                    peer.getHandle(),
                                    objectHandle);
                } catch (ForeignException foreignException) {
                    // Rebuilds the exception that was raised inside the isolate from its
                    // marshalled form and throws it in the caller.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Its JNI symbol is the CEntryPoint name in HSToNativeEndPoint, with '$' encoded as
         * _00024, so renaming either class breaks the link.
         */
        private static native void releaseReference0(long isolateThreadId,
                        long peer,
                        long receiver);
    }

    /**
     * Isolate side of the HotSpot-to-native call; it runs in the isolate thread named by the entry
     * point's context argument.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = (BinaryMarshaller<Throwable>) marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * objectId is the peer handle passed by HSToNativeStartPoint, and objectHandle is
         * forwarded unchanged.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignReflectionLibraryDispatchGen_00024HSToNativeStartPoint_releaseReference0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void releaseReference(JNI.JNIEnv jniEnv,
                        JNI.JClass jniClazz,
                        @CEntryPoint.IsolateThreadContext long isolateThread,
                        long objectId,
                        long objectHandle) {
            // Any Throwable, including a failed handle resolve, is marshalled and raised as a
            // pending JNI exception, which surfaces in HotSpot as a ForeignException.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignReflectionLibraryDispatchGen::releaseReference", jniEnv)) {
                ReflectionLibraryDispatch receiverObject = (ReflectionLibraryDispatch) ReferenceHandles.resolve(objectId, ReflectionLibraryDispatch.class);
                receiverObject.releaseReference(objectHandle);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }
    }

    /**
     * Only the low 16 bits select the method, so the service id in the high bits is ignored here.
     * For example, service id 3 sends 0x00030000, which masks to 0 and reaches releaseReference.
     * An unknown id is reported with its full unmasked value.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate processIsolate, BinaryInput in) throws Throwable {
        switch (methodId & 0xffff) {
            case RELEASE_REFERENCE_ID:
                return ProcessToProcessEndPoint.releaseReference(processIsolate, in);
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignReflectionLibraryDispatch {

        private static final int SERVICE_SCOPE;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            int serviceId = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignReflectionLibraryDispatch.class);
            // Puts the service id in the high 16 bits so that method ids can be OR-ed into the low
            // half.
            SERVICE_SCOPE = (serviceId << 16);
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = (BinaryMarshaller<Throwable>) marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return this.peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void releaseReference(long objectHandle) {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = (ProcessIsolateThread) processIsolate.enter();
                try {
                    // Twenty bytes, exactly what is written below: a 4-byte message id and two
                    // 8-byte longs.
                    int marshalledParametersSizeEstimate = 8 + 4 + 8;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // The two longs must stay in the order
                    // ProcessToProcessEndPoint.releaseReference reads them: peer handle first,
                    // then object handle.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | RELEASE_REFERENCE_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    marshalledParametersOutput.writeLong(objectHandle);
                    try {
                        // The reply carries no value for this void method; only a ForeignException
                        // from the far side matters.
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        /**
         * Reads the receiver handle, then the object handle, mirroring the writer. It returns null
         * because the method has no result to send back.
         */
        static BinaryOutput releaseReference(ProcessIsolate processIsolate, BinaryInput in) throws Throwable {
            ReflectionLibraryDispatch receiverObject = (ReflectionLibraryDispatch) ReferenceHandles.resolve(in.readLong(), ReflectionLibraryDispatch.class);
            long objectHandle = in.readLong();
            receiverObject.releaseReference(objectHandle);
            return null;
        }

    }

    /**
     * Caller side in the native isolate calling back into HotSpot through a static method of
     * NativeToHSEndPoint.
     */
    private static final class NativeToHSStartPoint extends ForeignReflectionLibraryDispatch {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = (BinaryMarshaller<Throwable>) marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * JNI class and method ids, shared by all instances through JNIData.cache_.
         */
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Filled by the first constructed start point and reused by later ones.
             */
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod releaseReferenceMethod;

            JNIData(JNI.JNIEnv jniEnv) {
                this.endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                // The descriptor must match NativeToHSEndPoint.releaseReference: a
                // ReflectionLibraryDispatch and a long, returning void.
                this.releaseReferenceMethod = JNICalls.JNIMethod.findMethod(jniEnv, this.endPointClass, true, "releaseReference", "(Lcom/oracle/truffle/polyglot/isolate/ReflectionLibraryDispatch;J)V");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // The static field is read once into a local, so the null check and the assignment use
            // the same value.
            JNIData localJNI = JNIData.cache_;
            if (localJNI == null) {
                localJNI = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = localJNI;
        }

        @Override
        public HSPeer getPeer() {
            return this.peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignReflectionLibraryDispatch` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Takes the JNIEnv from the current JNIMethodScope, so it depends on such a scope being
         * open on this thread. Both arguments are placed in a two-slot JValue array on the stack:
         * the peer's HotSpot object and the handle.
         */
        @Override
        public void releaseReference(long objectHandle) {
            try {
                int parameterCount = 2;
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(parameterCount, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setLong(objectHandle);
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.releaseReferenceMethod, jniArgs);
            } catch (ForeignException foreignException) {
                // A HotSpot exception comes back as a ForeignException and is rebuilt here from
                // its marshalled form.
                throw foreignException.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot-side JNI target. Its binary name is the string returned by the JNI provider class,
     * so the two must change together.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = (BinaryMarshaller<Throwable>) marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Any Throwable is marshalled into a ForeignException and thrown back over JNI, where
         * NativeToHSStartPoint rebuilds the original.
         */
        @JNIEntryPoint
        static void releaseReference(ReflectionLibraryDispatch receiverObject,
                        long objectHandle) {
            try {
                receiverObject.releaseReference(objectHandle);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
