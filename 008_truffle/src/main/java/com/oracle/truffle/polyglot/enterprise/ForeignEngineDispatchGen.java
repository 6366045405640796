/*
 * Carries the engine-dispatch operations of an AbstractEngineDispatch across an isolate boundary,
 * using one of two transports: JNI calls into a native isolate, or serialized messages to an
 * isolate in another process. create picks the calling-side class from the peer type. Each
 * calling-side method turns the receiver's peer handle and its arguments into a native call or a
 * byte request, then turns the reply back into objects, peers or rethrown exceptions. On the
 * receiving side, the JNI entry points and the dispatch switch resolve the handle to a
 * GuestEngine, call the real delegate dispatch with its receiver, and encode the result. The
 * thirteen numeric ids tie a process message to its handler, and the write order on the calling
 * side must match the read order on the receiving side.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JObject;
import org.graalvm.jniutils.JNI.JString;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput;
import org.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativebridge.TypeLiteral;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.polyglot.SandboxPolicy;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractEngineDispatch;
import org.graalvm.word.WordFactory;

/**
 * Holds no instance state of its own. It groups the method ids, the factory and the process
 * dispatcher, and four nested classes: two calling sides that extend ForeignEngineDispatch and two
 * receiving sides made of static handlers.
 */
final class ForeignEngineDispatchGen {

    /**
     * Method ids used by the process transport: the calling side ORs one of these into the first
     * int of a request, and dispatch switches on it. Both sides read these same constants, so the
     * values 0 to 12 must stay unique. A value above 0xffff would spill into the service-scope
     * bits.
     */
    private static final int ATTACH_EXECUTION_LISTENER_IMPL_ID = 0;
    private static final int CLOSE_IMPL_ID = 1;
    private static final int GET_IMPLEMENTATION_NAME_IMPL_ID = 2;
    private static final int GET_INSTRUMENTS_IMPL_ID = 3;
    private static final int GET_LANGUAGES_IMPL_ID = 4;
    private static final int GET_OPTIONS_ID = 5;
    private static final int GET_SANDBOX_POLICY_ID = 6;
    private static final int GET_VERSION_ID = 7;
    private static final int ON_ENGINE_COLLECTED_IMPL_ID = 8;
    private static final int REQUIRE_PUBLIC_INSTRUMENT_IMPL_ID = 9;
    private static final int REQUIRE_PUBLIC_LANGUAGE_IMPL_ID = 10;
    private static final int SHUTDOWN_IMPL_ID = 11;
    private static final int STORE_CACHE_IMPL_ID = 12;

    /**
     * Chooses the calling side by exact class identity, not by instanceof. A subclass of
     * NativePeer or ProcessPeer, or any other Peer type, falls through to the exception, and no
     * dispatch object is created.
     */
    static ForeignEngineDispatch create(EnterprisePolyglotImpl impl, Class<? extends Peer> peerType) {
        // A NativePeer selects the JNI transport, where calls cross into the peer isolate through
        // native methods.
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(impl);
        }
        // A ProcessPeer selects the message transport, where each call becomes a byte request sent
        // to the peer's process.
        if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(impl);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
    }

    /**
     * Entry point for an incoming process message. Its id int has already been read, so message
     * starts at the engine handle. The result is the handler's reply, which is null for close,
     * onEngineCollected and shutdown because they have no result. Example: with a service id of 3,
     * getVersion arrives as 7 | (3 << 16) = 0x30007, and masking leaves 7.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput message) throws Throwable {
        // The low 16 bits carry the method id, the high bits the service scope.
        switch (methodId & 0xffff) {
            case ATTACH_EXECUTION_LISTENER_IMPL_ID:
                return ProcessToProcessEndPoint.attachExecutionListenerImpl(isolate, message);
            case CLOSE_IMPL_ID:
                return ProcessToProcessEndPoint.closeImpl(isolate, message);
            case GET_IMPLEMENTATION_NAME_IMPL_ID:
                return ProcessToProcessEndPoint.getImplementationNameImpl(isolate, message);
            case GET_INSTRUMENTS_IMPL_ID:
                return ProcessToProcessEndPoint.getInstrumentsImpl(isolate, message);
            case GET_LANGUAGES_IMPL_ID:
                return ProcessToProcessEndPoint.getLanguagesImpl(isolate, message);
            case GET_OPTIONS_ID:
                return ProcessToProcessEndPoint.getOptions(isolate, message);
            case GET_SANDBOX_POLICY_ID:
                return ProcessToProcessEndPoint.getSandboxPolicy(isolate, message);
            case GET_VERSION_ID:
                return ProcessToProcessEndPoint.getVersion(isolate, message);
            case ON_ENGINE_COLLECTED_IMPL_ID:
                return ProcessToProcessEndPoint.onEngineCollectedImpl(isolate, message);
            case REQUIRE_PUBLIC_INSTRUMENT_IMPL_ID:
                return ProcessToProcessEndPoint.requirePublicInstrumentImpl(isolate, message);
            case REQUIRE_PUBLIC_LANGUAGE_IMPL_ID:
                return ProcessToProcessEndPoint.requirePublicLanguageImpl(isolate, message);
            case SHUTDOWN_IMPL_ID:
                return ProcessToProcessEndPoint.shutdownImpl(isolate, message);
            case STORE_CACHE_IMPL_ID:
                return ProcessToProcessEndPoint.storeCacheImpl(isolate, message);
            // Reached for ids 13 through 0xffff. The message shows the full unmasked value,
            // including the scope bits.
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    /**
     * Calling side for a peer that lives in a native isolate reached over JNI. Every override
     * casts the receiver's peer to NativePeer, enters that isolate, and calls the matching native
     * method with the isolate thread id and the peer handle. It leaves the isolate in finally, so
     * the thread is released whether the call returns or throws.
     */
    private static final class HSToNativeStartPoint extends ForeignEngineDispatch {

        /**
         * Per-class marshallers, assigned in the static block of this class. The two Map
         * marshallers are looked up with different marker classes, so instruments and languages
         * get separate encodings even though they share the Java type.
         */
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithInstrumentPeerMapMarshaller;
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithLanguagePeerMapMarshaller;
        private static final BinaryMarshaller<Object> objectWithNullMarshaller;
        private static final BinaryMarshaller<Path> pathMarshaller;
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        HSToNativeStartPoint(EnterprisePolyglotImpl impl) {
            super(impl);
        }

        /**
         * Listener registration: the consumers and predicates go across as plain JNI object
         * references, and the listener comes back as a handle in the native isolate.
         */
        @Override
        Object attachExecutionListenerImpl(Object receiver, Consumer<Object> arg0, Consumer<Object> arg1, boolean arg2, boolean arg3, boolean arg4, Predicate<Object> arg5, Predicate<String> arg6,
                        boolean arg7, boolean arg8, boolean arg9) {
            // A receiver whose peer is not a NativePeer fails here with ClassCastException, before
            // any isolate is entered.
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            // Entering has to come first, because the thread id passed to the native call is taken
            // from the returned NativeIsolateThread.
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                return Peer.create(peerIsolate, attachExecutionListenerImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle(),
                                arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9));
            } catch (ForeignException fe) {
                // A ForeignException carries an exception raised on the other side.
                // throwOriginalException rebuilds it with throwableMarshaller, and its result is
                // thrown from here.
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                // Pairs with the enter above. It runs on a normal return, on the rethrow above and
                // on any other exception.
                isolateThread.leave();
            }
        }

        @Override
        void closeImpl(Object receiver, Object arg0, boolean arg1) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // arg0 has the static type Object, so it cannot go over JNI as a typed value. It
                // is encoded into a byte array sized by inferSize before writing.
                ByteArrayBinaryOutput arg0Output = ByteArrayBinaryOutput.create(objectWithNullMarshaller.inferSize(arg0));
                objectWithNullMarshaller.write(arg0Output, arg0);
                // The native argument order differs from the Java parameter order: the boolean
                // arg1 comes before the encoded arg0. closeImpl0 and its entry point must keep
                // that order.
                closeImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle(), arg1, arg0Output.getArray());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        String getImplementationNameImpl(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Strings come back directly as JNI strings, with no marshaller involved.
                return getImplementationNameImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Map<String, Object> getInstrumentsImpl(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // The instruments map comes back as a byte array. It is wrapped in a BinaryInput
                // and decoded by the instrument map marshaller, with peerIsolate passed as
                // context.
                BinaryInput input = BinaryInput.create(getInstrumentsImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle()));
                return mapOfStringObjectWithInstrumentPeerMapMarshaller.read(peerIsolate, input);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Map<String, Object> getLanguagesImpl(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Same byte-array scheme as getInstrumentsImpl, but decoded with the language map
                // marshaller.
                BinaryInput input = BinaryInput.create(getLanguagesImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle()));
                return mapOfStringObjectWithLanguagePeerMapMarshaller.read(peerIsolate, input);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public OptionDescriptors getOptions(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                long result = getOptions0(isolateThread.getIsolateThreadId(), peerImpl.getHandle());
                // A zero handle stands for "no descriptors" and yields null. Any other value is
                // wrapped as a peer and then as an OptionDescriptors object.
                return result != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(peerIsolate, result)) : null;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public SandboxPolicy getSandboxPolicy(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // The policy travels as marshalled bytes rather than as a handle, and it is
                // decoded in this isolate.
                BinaryInput input = BinaryInput.create(getSandboxPolicy0(isolateThread.getIsolateThreadId(), peerImpl.getHandle()));
                return sandboxPolicyMarshaller.read(peerIsolate, input);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public String getVersion(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                return getVersion0(isolateThread.getIsolateThreadId(), peerImpl.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void onEngineCollectedImpl(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // No result is expected; only a ForeignException from the native side changes the
                // outcome.
                onEngineCollectedImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Object requirePublicInstrumentImpl(Object receiver, String arg0) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // arg0 crosses as a JNI string. The returned handle is wrapped as a peer without
                // the zero check that getOptions makes.
                return Peer.create(peerIsolate, requirePublicInstrumentImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle(), arg0));
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Object requirePublicLanguageImpl(Object receiver, String arg0) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                return Peer.create(peerIsolate, requirePublicLanguageImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle(), arg0));
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void shutdownImpl(Object receiver) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                shutdownImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        boolean storeCacheImpl(Object receiver, Path arg0, long arg1) {
            NativePeer peerImpl = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate peerIsolate = peerImpl.getIsolate();
            NativeIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Only the path is encoded. The long arg1 goes as a primitive and, as in close,
                // comes before the byte array in the native call.
                ByteArrayBinaryOutput arg0Output = ByteArrayBinaryOutput.create(pathMarshaller.inferSize(arg0));
                pathMarshaller.write(arg0Output, arg0);
                return storeCacheImpl0(isolateThread.getIsolateThreadId(), peerImpl.getHandle(), arg1, arg0Output.getArray());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        static {
            // Runs once, when the class is initialized, before any override can read the fields.
            // The other nested classes repeat these lookups and keep their own copies.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            // The lookup key is the generic Map type plus a marker class, which is why TypeLiteral
            // is needed: a plain Class cannot express Map<String, Object>.
            mapOfStringObjectWithInstrumentPeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.InstrumentPeerMap.class);
            mapOfStringObjectWithLanguagePeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.LanguagePeerMap.class);
            objectWithNullMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.Null.class);
            pathMarshaller = config.lookupMarshaller(Path.class);
            sandboxPolicyMarshaller = config.lookupMarshaller(SandboxPolicy.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Native methods whose JNI symbols are the CEntryPoint names in HSToNativeEndPoint. JNI
         * name mangling encodes the $ of the nested class name as _00024 in those symbols.
         * Renaming this class or a method, or changing a parameter list, requires the matching
         * entry point to change too.
         */
        private static native long attachExecutionListenerImpl0(long isolateId, long handle, Consumer<Object> arg0, Consumer<Object> arg1, boolean arg2, boolean arg3, boolean arg4,
                        Predicate<Object> arg5, Predicate<String> arg6, boolean arg7, boolean arg8, boolean arg9);

        /**
         * Parameter order is handle, arg1, then the encoded arg0. HSToNativeEndPoint.closeImpl
         * declares the same order.
         */
        private static native void closeImpl0(long isolateId, long handle, boolean arg1, byte[] args0);

        private static native String getImplementationNameImpl0(long isolateId, long handle);

        private static native byte[] getInstrumentsImpl0(long isolateId, long handle);

        private static native byte[] getLanguagesImpl0(long isolateId, long handle);

        private static native long getOptions0(long isolateId, long handle);

        private static native byte[] getSandboxPolicy0(long isolateId, long handle);

        private static native String getVersion0(long isolateId, long handle);

        private static native void onEngineCollectedImpl0(long isolateId, long handle);

        private static native long requirePublicInstrumentImpl0(long isolateId, long handle, String arg0);

        private static native long requirePublicLanguageImpl0(long isolateId, long handle, String arg0);

        private static native void shutdownImpl0(long isolateId, long handle);

        /**
         * The boolean is returned directly. If the entry point posts an exception, JNI throws it
         * in the caller and the placeholder false is not seen.
         */
        private static native boolean storeCacheImpl0(long isolateId, long handle, long arg1, byte[] args0);
    }

    /**
     * Receiving side inside the native isolate. Each static method is a C entry point reached
     * through JNI from the matching native method above. It resolves hsObject to a GuestEngine,
     * asks ForeignEngineDispatch for the delegate dispatch and the receiver, calls the dispatch,
     * and returns the result as a primitive, a handle, a JNI string or a byte array. Every
     * Throwable is caught and posted back as a pending JNI exception.
     */
    private static final class HSToNativeEndPoint {
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithInstrumentPeerMapMarshaller;
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithLanguagePeerMapMarshaller;
        private static final BinaryMarshaller<Object> objectWithNullMarshaller;
        private static final BinaryMarshaller<Path> pathMarshaller;
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        /**
         * The name is the JNI symbol of HSToNativeStartPoint.attachExecutionListenerImpl0. The
         * include attribute keeps the entry point only when the given supplier class reports true.
         * The isolate parameter selects the isolate thread to run in; jniClass is not used.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_attachExecutionListenerImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static long attachExecutionListenerImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject, JObject arg0, JObject arg1, boolean arg2, boolean arg3, boolean arg4,
                        JObject arg5, JObject arg6, boolean arg7, boolean arg8, boolean arg9) {
            // The scope is opened with the JNI environment and a label for this method.
            // Try-with-resources closes it before the catch block runs.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::attachExecutionListenerImpl", jniEnv)) {
                // hsObject is the handle the caller took from its NativePeer. resolve looks it up
                // as a GuestEngine.
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                // The engine is split into the AbstractEngineDispatch that does the work and the
                // receiver passed to it. Every entry point and process handler in this file uses
                // the same pattern.
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // Each non-null callback reference is wrapped in a peer bound to jniEnv and then
                // in a foreign adapter, so calls on it go back over JNI; a null reference stays
                // null. The listener returned by the dispatch is registered as a handle, and that
                // long is the result.
                return ReferenceHandles.create(guestObjectDispatch.attachExecutionListener(receiver,
                                arg0.isNonNull() ? ForeignExecutionEventConsumerGen.create(Peer.create(jniEnv, arg0), jniEnv) : null,
                                arg1.isNonNull() ? ForeignExecutionEventConsumerGen.create(Peer.create(jniEnv, arg1), jniEnv) : null,
                                arg2,
                                arg3,
                                arg4,
                                arg5.isNonNull() ? ForeignSourcePredicateGen.create(Peer.create(jniEnv, arg5), jniEnv) : null,
                                arg6.isNonNull() ? ForeignStringPredicateGen.create(Peer.create(jniEnv, arg6), jniEnv) : null,
                                arg7,
                                arg8,
                                arg9));
            } catch (Throwable ex) {
                // The throwable is encoded with throwableMarshaller and raised as a pending JNI
                // exception on the calling side. The ForeignException handler there rebuilds it.
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                // A placeholder only. With an exception pending, JNI throws in the caller and this
                // 0 is not used.
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_closeImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static void closeImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject, boolean arg1, JByteArray arg0) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::closeImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // Small inputs are copied into a 256-byte stack buffer to avoid a malloc; larger
                // ones get unmanaged memory, which the finally below frees. Example: a 40-byte
                // arg0 uses the stack, while a 1000-byte one mallocs exactly 1000 bytes.
                final int stackBufferLength = 256;
                CCharPointer stackBuffer = StackValue.get(stackBufferLength);
                // Starts as null so the finally can tell whether a buffer was chosen at all if an
                // earlier step throws.
                CCharPointer arg0Buffer = null;
                try {
                    int arg0BufferLength = JNIUtil.GetArrayLength(jniEnv, arg0);
                    arg0Buffer = arg0BufferLength <= stackBufferLength ? stackBuffer : (CCharPointer) UnmanagedMemory.malloc(arg0BufferLength);
                    // Copies the whole Java array into native memory, because BinaryInput reads
                    // from a native pointer here.
                    JNIUtil.GetByteArrayRegion(jniEnv, arg0, 0, arg0BufferLength, arg0Buffer);
                    // The current isolate is passed as context for decoding arg0.
                    HSIsolate arg0Isolate = HSIsolate.get();
                    guestObjectDispatch.close(receiver,
                                    objectWithNullMarshaller.read(arg0Isolate, BinaryInput.create(arg0Buffer, arg0BufferLength)),
                                    arg1);
                } finally {
                    // Frees the buffer only if it was allocated with malloc. The stack buffer goes
                    // away with the frame and must not be freed.
                    if (arg0Buffer != null && arg0Buffer != stackBuffer) {
                        UnmanagedMemory.free(arg0Buffer);
                    }
                }
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getImplementationNameImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static JString getImplementationNameImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            // Declared outside the try so the catch can still store a null result. The string is
            // parked in the scope rather than returned from inside the try, and it is read back
            // after the scope has closed.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getImplementationNameImpl", jniEnv);
            try (JNIMethodScope autoClosable = scope) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // createHSString builds the string on the JNI caller's side from the guest's
                // value, and the scope holds it as the object result.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, guestObjectDispatch.getImplementationName(receiver)));
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                // Records a null pointer as the result, so the read below has a defined value
                // while the exception is pending.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // Read after try-with-resources has closed the scope. On failure this is the null
            // pointer set in the catch.
            return (JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getInstrumentsImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static JByteArray getInstrumentsImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getInstrumentsImpl", jniEnv);
            try (JNIMethodScope autoClosable = scope) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // The same 256-byte stack buffer strategy as for arguments, applied here to the
                // encoded result.
                final int stackBufferLength = 256;
                CCharPointer stackBuffer = StackValue.get(stackBufferLength);
                Map<String, Object> result = guestObjectDispatch.getInstruments(receiver);
                // The inferred size chooses the buffer before anything is written.
                int size = mapOfStringObjectWithInstrumentPeerMapMarshaller.inferSize(result);
                // Writes into the stack buffer when the inferred size fits in 256 bytes; otherwise
                // it allocates an output of the inferred size. Example: a map inferred at 300
                // bytes gets a 300-byte allocated output, and one inferred at 200 bytes uses the
                // stack. Either output is closed when this block ends.
                try (BinaryOutput.CCharPointerBinaryOutput output = size > stackBufferLength ? CCharPointerBinaryOutput.create(size) : BinaryOutput.create(stackBuffer, stackBufferLength, false)) {
                    mapOfStringObjectWithInstrumentPeerMapMarshaller.write(output, result);
                    // The length of the Java array is set by the bytes actually written, not by
                    // the inferred size.
                    int bufferSize = (int) output.getPosition();
                    // A new Java byte array is filled from the native buffer before the output is
                    // closed, so the result does not depend on the stack or malloc'd memory.
                    JByteArray resultArray = JNIUtil.NewByteArray(jniEnv, bufferSize);
                    JNIUtil.SetByteArrayRegion(jniEnv, resultArray, 0, bufferSize, output.getAddress());
                    scope.setObjectResult(resultArray);
                }
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getLanguagesImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static JByteArray getLanguagesImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getLanguagesImpl", jniEnv);
            try (JNIMethodScope autoClosable = scope) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                final int stackBufferLength = 256;
                CCharPointer stackBuffer = StackValue.get(stackBufferLength);
                Map<String, Object> result = guestObjectDispatch.getLanguages(receiver);
                // Same stack-or-allocated encoding as getInstrumentsImpl, using the language map
                // marshaller.
                int size = mapOfStringObjectWithLanguagePeerMapMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput output = size > stackBufferLength ? CCharPointerBinaryOutput.create(size) : BinaryOutput.create(stackBuffer, stackBufferLength, false)) {
                    mapOfStringObjectWithLanguagePeerMapMarshaller.write(output, result);
                    int bufferSize = (int) output.getPosition();
                    JByteArray resultArray = JNIUtil.NewByteArray(jniEnv, bufferSize);
                    JNIUtil.SetByteArrayRegion(jniEnv, resultArray, 0, bufferSize, output.getAddress());
                    scope.setObjectResult(resultArray);
                }
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static long getOptions(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getOptions", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // The OptionDescriptors object is registered as a handle in this isolate. The
                // calling side turns zero into null.
                return ReferenceHandles.create(guestObjectDispatch.getOptions(receiver));
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getSandboxPolicy0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static JByteArray getSandboxPolicy(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getSandboxPolicy", jniEnv);
            try (JNIMethodScope autoClosable = scope) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                final int stackBufferLength = 256;
                CCharPointer stackBuffer = StackValue.get(stackBufferLength);
                // Encoded with the same stack-or-allocated buffer scheme as getInstrumentsImpl,
                // then copied into a new Java byte array.
                SandboxPolicy result = guestObjectDispatch.getSandboxPolicy(receiver);
                int size = sandboxPolicyMarshaller.inferSize(result);
                try (BinaryOutput.CCharPointerBinaryOutput output = size > stackBufferLength ? CCharPointerBinaryOutput.create(size) : BinaryOutput.create(stackBuffer, stackBufferLength, false)) {
                    sandboxPolicyMarshaller.write(output, result);
                    int bufferSize = (int) output.getPosition();
                    JByteArray resultArray = JNIUtil.NewByteArray(jniEnv, bufferSize);
                    JNIUtil.SetByteArrayRegion(jniEnv, resultArray, 0, bufferSize, output.getAddress());
                    scope.setObjectResult(resultArray);
                }
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_getVersion0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static JString getVersion(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::getVersion", jniEnv);
            try (JNIMethodScope autoClosable = scope) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, guestObjectDispatch.getVersion(receiver)));
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_onEngineCollectedImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static void onEngineCollectedImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::onEngineCollectedImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // There is no result; a failure still reaches the caller as a pending exception
                // through the catch.
                guestObjectDispatch.onEngineCollected(receiver);
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_requirePublicInstrumentImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static long requirePublicInstrumentImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject, JString arg0) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::requirePublicInstrumentImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // The JNI string is first copied into a string of this isolate. The instrument
                // object is then returned as a handle, which the caller wraps as a peer.
                return ReferenceHandles.create(guestObjectDispatch.requirePublicInstrument(receiver, JNIUtil.createString(jniEnv, arg0)));
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_requirePublicLanguageImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static long requirePublicLanguageImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject, JString arg0) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::requirePublicLanguageImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // Same as requirePublicInstrumentImpl, for languages.
                return ReferenceHandles.create(guestObjectDispatch.requirePublicLanguage(receiver, JNIUtil.createString(jniEnv, arg0)));
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_shutdownImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static void shutdownImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::shutdownImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                // Shutdown has no result. A throwable from it is posted back like any other.
                guestObjectDispatch.shutdown(receiver);
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignEngineDispatchGen_00024HSToNativeStartPoint_storeCacheImpl0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unused", "try"})
        static boolean storeCacheImpl(JNIEnv jniEnv, JClass jniClass, @IsolateThreadContext long isolate, long hsObject, long arg1, JByteArray arg0) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignEngineDispatchGen::storeCacheImpl", jniEnv)) {
                GuestEngine guestObject = ReferenceHandles.resolve(hsObject, GuestEngine.class);
                AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
                Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
                final int stackBufferLength = 256;
                CCharPointer stackBuffer = StackValue.get(stackBufferLength);
                CCharPointer arg0Buffer = null;
                try {
                    int arg0BufferLength = JNIUtil.GetArrayLength(jniEnv, arg0);
                    // Same 256-byte threshold as closeImpl: paths that encode to at most 256 bytes
                    // are copied into the stack buffer.
                    arg0Buffer = arg0BufferLength <= stackBufferLength ? stackBuffer : (CCharPointer) UnmanagedMemory.malloc(arg0BufferLength);
                    JNIUtil.GetByteArrayRegion(jniEnv, arg0, 0, arg0BufferLength, arg0Buffer);
                    HSIsolate arg0Isolate = HSIsolate.get();
                    // Returning from inside the inner try still runs the finally, which frees a
                    // malloc'd buffer before the value leaves.
                    return guestObjectDispatch.storeCache(receiver,
                                    pathMarshaller.read(arg0Isolate, BinaryInput.create(arg0Buffer, arg0BufferLength)),
                                    arg1);
                } finally {
                    if (arg0Buffer != null && arg0Buffer != stackBuffer) {
                        UnmanagedMemory.free(arg0Buffer);
                    }
                }
            } catch (Throwable ex) {
                ForeignException fex = ForeignException.forThrowable(ex, throwableMarshaller);
                fex.throwUsingJNI(jniEnv);
                // A placeholder; the pending exception decides the caller's outcome.
                return false;
            }
        }

        static {
            // Same lookups as in HSToNativeStartPoint, run once when this class is initialized.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            mapOfStringObjectWithInstrumentPeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.InstrumentPeerMap.class);
            mapOfStringObjectWithLanguagePeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.LanguagePeerMap.class);
            objectWithNullMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.Null.class);
            pathMarshaller = config.lookupMarshaller(Path.class);
            sandboxPolicyMarshaller = config.lookupMarshaller(SandboxPolicy.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }
    }

    /**
     * Calling side for a peer in another process. Each override builds a request from the id int
     * ORed with SERVICE_SCOPE, the peer handle and the encoded arguments. It sends the request
     * with sendAndReceive on the entered isolate thread and decodes the reply in the order the
     * receiving handler wrote it. Isolate death and remote exceptions are turned into local throws
     * before any reply is read.
     */
    private static final class ProcessToProcessStartPoint extends ForeignEngineDispatch {

        /**
         * Shifting the service id into bits 16 and up leaves the low 16 bits for the method id,
         * which dispatch masks out. Example: a service id of 2 gives 0x20000, so close is sent as
         * 0x20001.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignEngineDispatch.class) << 16;

        /**
         * Set in this class's static block. SERVICE_SCOPE above is initialized first, in
         * declaration order.
         */
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithInstrumentPeerMapMarshaller;
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithLanguagePeerMapMarshaller;
        private static final BinaryMarshaller<Object> objectWithNullMarshaller;
        private static final BinaryMarshaller<Path> pathMarshaller;
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        ProcessToProcessStartPoint(EnterprisePolyglotImpl impl) {
            super(impl);
        }

        @Override
        Object attachExecutionListenerImpl(Object receiver, Consumer<Object> arg0, Consumer<Object> arg1, boolean arg2, boolean arg3, boolean arg4, Predicate<Object> arg5, Predicate<String> arg6,
                        boolean arg7, boolean arg8, boolean arg9) {
            // A receiver whose peer is not a ProcessPeer fails here with ClassCastException,
            // before the isolate is entered.
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Exact request size in write order: 4 for the id int and 8 for the engine handle,
                // then 8, 8, 1, 1, 1, 8, 8, 1, 1, 1 for the arguments, 50 bytes in all.
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8 + 8 + 8 + 1 + 1 + 1 + 8 + 8 + 1 + 1 + 1);
                // Every request begins with this int. The receiver's dispatch strips the scope
                // bits and routes on the rest.
                outputBuffer.writeInt(ATTACH_EXECUTION_LISTENER_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                // Callbacks cannot cross processes as objects. Each is registered as a handle in
                // this process and sent as a long; the receiving handler treats a zero handle as
                // null and wraps any other in a peer.
                outputBuffer.writeLong(ReferenceHandles.create(arg0));
                outputBuffer.writeLong(ReferenceHandles.create(arg1));
                outputBuffer.writeBoolean(arg2);
                outputBuffer.writeBoolean(arg3);
                outputBuffer.writeBoolean(arg4);
                outputBuffer.writeLong(ReferenceHandles.create(arg5));
                outputBuffer.writeLong(ReferenceHandles.create(arg6));
                outputBuffer.writeBoolean(arg7);
                outputBuffer.writeBoolean(arg8);
                outputBuffer.writeBoolean(arg9);
                BinaryInput inputBuffer;
                try {
                    // The reply for attach carries one long, the handle of the listener created on
                    // the other side.
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw, turning the loss of the other
                    // process into an exception tied to receiver. The AssertionError below marks
                    // falling through as impossible.
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // Remote exceptions arrive as ForeignException and are rebuilt with
                    // throwableMarshaller.
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // Reads the handle the receiving handler wrote and wraps it as a peer in the same
                // process isolate.
                return Peer.create(peerIsolate, inputBuffer.readLong());
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void closeImpl(Object receiver, Object arg0, boolean arg1) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Capacity is 4 + 8 for the header, the inferred size of arg0, and 1 for the
                // boolean. The write order id, handle, arg0, arg1 must match the reads in
                // ProcessToProcessEndPoint.closeImpl; unlike the JNI path, arg1 comes after arg0
                // here.
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8 + objectWithNullMarshaller.inferSize(arg0) + 1);
                outputBuffer.writeInt(CLOSE_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                objectWithNullMarshaller.write(outputBuffer, arg0);
                outputBuffer.writeBoolean(arg1);
                try {
                    // close has no result, so the reply is ignored. The call still goes through
                    // sendAndReceive, so isolate death and remote exceptions reach the catches
                    // below.
                    isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        String getImplementationNameImpl(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Requests without arguments are exactly 12 bytes: the id int and the engine
                // handle.
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_IMPLEMENTATION_NAME_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // Reads the string that writeString produced in the receiving handler.
                return inputBuffer.readString();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Map<String, Object> getInstrumentsImpl(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_INSTRUMENTS_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // The map is decoded straight from the reply, with peerIsolate as context.
                return mapOfStringObjectWithInstrumentPeerMapMarshaller.read(peerIsolate, inputBuffer);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Map<String, Object> getLanguagesImpl(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_LANGUAGES_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // Same as getInstrumentsImpl, but decoded with the language map marshaller.
                return mapOfStringObjectWithLanguagePeerMapMarshaller.read(peerIsolate, inputBuffer);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public OptionDescriptors getOptions(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_OPTIONS_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // The reply is a handle; zero becomes null, as in the JNI path.
                long result = inputBuffer.readLong();
                return result != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(peerIsolate, result)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public SandboxPolicy getSandboxPolicy(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_SANDBOX_POLICY_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // The policy is decoded from the reply bytes with sandboxPolicyMarshaller.
                return sandboxPolicyMarshaller.read(peerIsolate, inputBuffer);
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public String getVersion(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(GET_VERSION_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                return inputBuffer.readString();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void onEngineCollectedImpl(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(ON_ENGINE_COLLECTED_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                try {
                    isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    // onEngineCollected uses a different isolate death handler from the other
                    // twelve methods of this class, which all use AsCancelledPolyglotException.
                    IsolateDeathHandlerSupport.KeepIsolateDeathException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Object requirePublicInstrumentImpl(Object receiver, String arg0) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Initial capacity is 4 + 8 + 5 plus the string's char count, or 4 + 8 + 5 when
                // arg0 is null. Example: "abc" gives 20.
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8 + 5 + (arg0 != null ? arg0.length() : 0));
                outputBuffer.writeInt(REQUIRE_PUBLIC_INSTRUMENT_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                // Written after the handle and read back by readString in the receiving handler.
                outputBuffer.writeString(arg0);
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // There is no zero check here: the returned handle is wrapped as a peer whatever
                // its value.
                return Peer.create(peerIsolate, inputBuffer.readLong());
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        Object requirePublicLanguageImpl(Object receiver, String arg0) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8 + 5 + (arg0 != null ? arg0.length() : 0));
                outputBuffer.writeInt(REQUIRE_PUBLIC_LANGUAGE_IMPL_ID | SERVICE_SCOPE);
                // The layout matches requirePublicInstrumentImpl, apart from the method id.
                outputBuffer.writeLong(peerImpl.getHandle());
                outputBuffer.writeString(arg0);
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                return Peer.create(peerIsolate, inputBuffer.readLong());
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        void shutdownImpl(Object receiver) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8);
                outputBuffer.writeInt(SHUTDOWN_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                try {
                    // Shutdown has no result; the reply is discarded once the call returns without
                    // error.
                    isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        boolean storeCacheImpl(Object receiver, Path arg0, long arg1) {
            ProcessPeer peerImpl = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate peerIsolate = peerImpl.getIsolate();
            ProcessIsolateThread isolateThread = peerIsolate.enter();
            try {
                // Capacity is the 12-byte header, the inferred path size, and 8 for the long. The
                // path goes before the long, the reverse of the JNI call's order.
                ByteArrayBinaryOutput outputBuffer = ByteArrayBinaryOutput.create(4 + 8 + pathMarshaller.inferSize(arg0) + 8);
                outputBuffer.writeInt(STORE_CACHE_IMPL_ID | SERVICE_SCOPE);
                outputBuffer.writeLong(peerImpl.getHandle());
                pathMarshaller.write(outputBuffer, arg0);
                outputBuffer.writeLong(arg1);
                BinaryInput inputBuffer;
                try {
                    inputBuffer = isolateThread.sendAndReceive(outputBuffer);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(peerIsolate, throwableMarshaller);
                }
                // The reply is the single boolean that the receiving handler wrote.
                return inputBuffer.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        static {
            // Same six lookups as the other calling side, run once when this class is initialized.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            mapOfStringObjectWithInstrumentPeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.InstrumentPeerMap.class);
            mapOfStringObjectWithLanguagePeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.LanguagePeerMap.class);
            objectWithNullMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.Null.class);
            pathMarshaller = config.lookupMarshaller(Path.class);
            sandboxPolicyMarshaller = config.lookupMarshaller(SandboxPolicy.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }
    }

    /**
     * Receiving side in the process that holds the engines, reached only through dispatch. Each
     * handler reads the engine handle first, then its arguments in the order the calling side
     * wrote them. It calls the delegate dispatch and writes any result into an output started from
     * the request. Exceptions are not caught here; they leave dispatch as Throwable.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithInstrumentPeerMapMarshaller;
        private static final BinaryMarshaller<Map<String, Object>> mapOfStringObjectWithLanguagePeerMapMarshaller;
        private static final BinaryMarshaller<Object> objectWithNullMarshaller;
        private static final BinaryMarshaller<Path> pathMarshaller;
        /**
         * There is no throwable marshaller here, since the handlers let exceptions propagate
         * instead of encoding them.
         */
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller;

        static BinaryOutput attachExecutionListenerImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The first read is the engine handle, because dispatch has already consumed the id
            // int.
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            long arg0Handle = input.readLong();
            // A zero handle means the caller passed null. Otherwise the handle is wrapped as a
            // peer in the calling process isolate and then as a consumer adapter.
            ForeignExecutionEventConsumer arg0 = arg0Handle != 0L ? ForeignExecutionEventConsumerGen.create(Peer.create(isolate, arg0Handle)) : null;
            long arg1Handle = input.readLong();
            ForeignExecutionEventConsumer arg1 = arg1Handle != 0L ? ForeignExecutionEventConsumerGen.create(Peer.create(isolate, arg1Handle)) : null;
            // The three booleans sit between the two consumer handles and the two predicate
            // handles, matching the calling side's 50-byte layout.
            boolean arg2 = input.readBoolean();
            boolean arg3 = input.readBoolean();
            boolean arg4 = input.readBoolean();
            long arg5Handle = input.readLong();
            ForeignSourcePredicate arg5 = arg5Handle != 0L ? ForeignSourcePredicateGen.create(Peer.create(isolate, arg5Handle)) : null;
            long arg6Handle = input.readLong();
            ForeignStringPredicate arg6 = arg6Handle != 0L ? ForeignStringPredicateGen.create(Peer.create(isolate, arg6Handle)) : null;
            boolean arg7 = input.readBoolean();
            boolean arg8 = input.readBoolean();
            boolean arg9 = input.readBoolean();
            // All ten arguments have been read before the call, so the request is fully consumed
            // before any result is written.
            Object result = guestObjectDispatch.attachExecutionListener(receiver, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
            // The reply is started from the request input via claimBuffer, only after every
            // argument has been read, and carries the listener's handle.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        static BinaryOutput closeImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            // arg0 is decoded before the boolean, matching the calling side, which writes arg0 and
            // then arg1.
            Object arg0 = objectWithNullMarshaller.read(isolate, input);
            boolean arg1 = input.readBoolean();
            guestObjectDispatch.close(receiver, arg0, arg1);
            // close has no result, so the handler returns null and the calling side ignores the
            // reply.
            return null;
        }

        static BinaryOutput getImplementationNameImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            String result = guestObjectDispatch.getImplementationName(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // Pairs with readString in getImplementationNameImpl of the calling side.
            output.writeString(result);
            return output;
        }

        static BinaryOutput getInstrumentsImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            Map<String, Object> result = guestObjectDispatch.getInstruments(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // The map is written with the instrument map marshaller, the same marshaller the
            // calling side reads it with.
            mapOfStringObjectWithInstrumentPeerMapMarshaller.write(output, result);
            return output;
        }

        static BinaryOutput getLanguagesImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            Map<String, Object> result = guestObjectDispatch.getLanguages(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // The map is written with the language map marshaller, the counterpart of the calling
            // side's read.
            mapOfStringObjectWithLanguagePeerMapMarshaller.write(output, result);
            return output;
        }

        static BinaryOutput getOptions(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            OptionDescriptors result = guestObjectDispatch.getOptions(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // The descriptors are registered as a handle. The calling side maps zero to null
            // before wrapping.
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        static BinaryOutput getSandboxPolicy(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            SandboxPolicy result = guestObjectDispatch.getSandboxPolicy(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // The policy is encoded with sandboxPolicyMarshaller and decoded with the same
            // marshaller on the calling side.
            sandboxPolicyMarshaller.write(output, result);
            return output;
        }

        static BinaryOutput getVersion(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            String result = guestObjectDispatch.getVersion(receiver);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }

        static BinaryOutput onEngineCollectedImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            guestObjectDispatch.onEngineCollected(receiver);
            // No payload, like close and shutdown.
            return null;
        }

        static BinaryOutput requirePublicInstrumentImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            // The name string follows the handle; the calling side wrote it with writeString.
            String arg0 = input.readString();
            Object result = guestObjectDispatch.requirePublicInstrument(receiver, arg0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        static BinaryOutput requirePublicLanguageImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            String arg0 = input.readString();
            Object result = guestObjectDispatch.requirePublicLanguage(receiver, arg0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        static BinaryOutput shutdownImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            guestObjectDispatch.shutdown(receiver);
            return null;
        }

        static BinaryOutput storeCacheImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            GuestEngine guestObject = ReferenceHandles.resolve(input.readLong(), GuestEngine.class);
            AbstractEngineDispatch guestObjectDispatch = ForeignEngineDispatch.resolveDelegate(guestObject);
            Object receiver = ForeignEngineDispatch.resolveReceiver(guestObject);
            // Path first, then the long, mirroring ProcessToProcessStartPoint.storeCacheImpl.
            Path arg0 = pathMarshaller.read(isolate, input);
            long arg1 = input.readLong();
            boolean result = guestObjectDispatch.storeCache(receiver, arg0, arg1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // One boolean, read by readBoolean on the calling side.
            output.writeBoolean(result);
            return output;
        }

        static {
            // Only five marshallers are looked up here, because this class does not encode
            // throwables.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            mapOfStringObjectWithInstrumentPeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.InstrumentPeerMap.class);
            mapOfStringObjectWithLanguagePeerMapMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, Object>>() {
            }, PolyglotMarshallerConfig.LanguagePeerMap.class);
            objectWithNullMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.Null.class);
            pathMarshaller = config.lookupMarshaller(Path.class);
            sandboxPolicyMarshaller = config.lookupMarshaller(SandboxPolicy.class);
        }
    }
}
