/*
 * Carries calls on the polyglot isolate services across an isolate boundary over two transports:
 * JNI native calls from a JVM into a native-image isolate, and request and reply byte messages
 * between processes. On the calling side, proxies enter an isolate thread and write the arguments
 * that cannot travel directly into a binary buffer in a fixed order. They then make the call, turn
 * a returned handle or bytes back into an object, and leave the thread in a finally block. On the
 * receiving side, functions resolve the target service from its handle, read the arguments back in
 * the same order, wrap incoming references in foreign proxies and call the real method.
 */
package com.oracle.truffle.polyglot.enterprise;

import static org.graalvm.nativebridge.ForeignException.openJNIMethodScope;
import static org.graalvm.word.WordFactory.nullPointer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.ZoneId;
import java.util.Map;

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
import org.graalvm.polyglot.SandboxPolicy;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractPolyglotHostService;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.LogHandler;
import org.graalvm.polyglot.io.FileSystem;
import org.graalvm.polyglot.io.MessageTransport;
import org.graalvm.polyglot.io.ProcessHandler;

import com.oracle.truffle.polyglot.enterprise.PolyglotMarshallerConfig.EnvironmentAccessByValue;
import com.oracle.truffle.polyglot.enterprise.PolyglotMarshallerConfig.IOAccessByValue;
import com.oracle.truffle.polyglot.enterprise.PolyglotMarshallerConfig.PolyglotAccessByValue;
import com.oracle.truffle.polyglot.enterprise.PolyglotMarshallerConfig.ValueReceiver;

/**
 * Holds both transports. The two start points implement ForeignPolyglotIsolateServices for
 * callers, the two end points unpack requests on the receiving side, and the method ids below tie
 * a process message to its end point. The layout a start point writes and the read order of its
 * end point must be changed together, or the receiver reads fields from the wrong offsets.
 */
final class ForeignPolyglotIsolateServicesGen {

    /**
     * Returns a JNI-backed proxy. Calls on it enter the peer's native isolate and reach the
     * matching entry point in HSToNativeEndPoint.
     */
    static ForeignPolyglotIsolateServices create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    /**
     * Returns a message-backed proxy. Calls on it are encoded as byte messages, sent to the peer's
     * process isolate and routed there by dispatch.
     */
    static ForeignPolyglotIsolateServices create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses the transport by the runtime type of the peer. Only NativePeer and ProcessPeer are
     * accepted. Any other Peer subtype ends in IllegalArgumentException, and so does a null peer,
     * because instanceof is false for null; the message shows the peer.
     */
    static ForeignPolyglotIsolateServices create(Peer peer) {
        if (peer instanceof NativePeer nPeer) {
            return create(nPeer);
        } else if (peer instanceof ProcessPeer pPeer) {
            return create(pPeer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Method ids shared by ProcessToProcessStartPoint, which ORs them into the message header, and
     * by dispatch, which switches on them. They occupy the low 16 bits of the message id, so they
     * must stay below 65536 and be unique. Renumbering one side without the other sends a request
     * to the wrong end-point method.
     */
    private static final int BUILD_ENGINE_ID = 0;
    private static final int CREATE_CONTEXT_ID = 1;
    private static final int ENSURE_INSTRUMENT_CREATED_ID = 2;
    private static final int GET_GUEST_OBJECT_REFLECTION_ID = 3;
    private static final int GET_SOURCE_CACHE_ID = 4;
    private static final int HEAP_DUMP_ID = 5;
    private static final int INITIALIZE_ID = 6;
    private static final int IS_MEMORY_PROTECTED_ID = 7;
    private static final int ON_ISOLATE_TEAR_DOWN_ID = 8;
    private static final int PARSE_EVAL_ID = 9;
    private static final int TRIGGER_G_C_ID = 10;

    /**
     * JVM-side proxy that forwards each call through a static native method to the matching entry
     * point in HSToNativeEndPoint. Strings, primitives and object references are passed through
     * the JNI signature directly. Marshalled types are packed into one byte array, passed last as
     * binaryData. The peer is fixed at construction.
     */
    private static final class HSToNativeStartPoint extends ForeignPolyglotIsolateServices {

        private final NativePeer peer;
        /**
         * Holds the proxy returned by the first getSourceCache crossing that gave a non-null
         * result. It is volatile, so a proxy stored by one thread is seen fully built by others.
         * Until it is set, every call crosses the boundary again.
         */
        private volatile IsolateSourceCache getSourceCacheCache;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * Rejects any change of peer. The peer field is final, so each proxy stays bound to the
         * peer it was created with.
         */
        public void setPeer(Peer p) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotIsolateServices` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Only the string array arg0, the sandbox policy arg1 and the map arg5 are marshalled into
         * binaryData. The streams, the transport, the handlers, the host service and arg11 go to
         * buildEngine0 as JNI object references, and the two flags go as booleans. The endpoint
         * reads binaryData back as arg0, arg1, arg5, in exactly that order.
         */
        @Override
        public long buildEngine(String[] arg0, SandboxPolicy arg1, OutputStream arg2, OutputStream arg3, InputStream arg4, Map<String, String> arg5, boolean arg6, boolean arg7, MessageTransport arg8, LogHandler arg9,
                        AbstractPolyglotHostService arg10, Object arg11) {
            NativeIsolate isolate = peer.getIsolate();
            // Entering attaches the current thread to the isolate. The finally block below calls
            // leave on every path, including when marshalling or the native call throws.
            NativeIsolateThread thread = isolate.enter();
            try {
                // Sets the initial capacity: 4 bytes for the array length, the array estimated as
                // its length times the size of its first element, plus the policy and map sizes.
                // For arg0 {"a","bcd"} the array part is 2 * inferSize("a"), so the extra length
                // of later elements is not in the estimate. A null or empty array adds nothing
                // beyond the 4 bytes.
                @SuppressWarnings("unchecked")
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* arg0 length */ 4 +
                                                /* arg0 */(arg0 != null ? (arg0.length > 0 ? (arg0.length * stringMarshaller.inferSize(arg0[0])) : 0) : 0) +
                                                sandboxPolicyMarshaller.inferSize(arg1) +
                                                mapOfStringStringMarshaller.inferSize(arg5));
                BinaryOutput output = binaryOutput0;
                // A null array is written as length -1 with no elements, while an empty array is
                // written as length 0. The endpoint turns -1 back into null and 0 into an empty
                // array, so the two cases stay distinct across the call.
                if (arg0 != null) {
                    output.writeInt(arg0.length);
                    for (String a0 : arg0) {
                        stringMarshaller.write(output, a0);
                    }
                } else {
                    output.writeInt(-1);
                }
                sandboxPolicyMarshaller.write(output, arg1);
                mapOfStringStringMarshaller.write(output, arg5);
                // The written bytes go to the native method as a Java byte array, and the endpoint
                // copies them into native memory before decoding. The long result is passed back
                // unchanged.
                long res = buildEngine0(thread.getIsolateThreadId(), peer.getHandle(), arg2, arg3, arg4, arg6, arg7, arg8, arg9, arg10, arg11, binaryOutput0.getArray());
                return res;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                // Runs on success and on every exception, so each enter above is matched by one
                // leave.
                thread.leave();
            }
        }

        /**
         * The nine marshalled arguments go into binaryData in the order arg1, arg6, arg7, arg15,
         * arg16, arg17, arg21, arg22, arg23. HSToNativeEndPoint.createContext reads them in that
         * same order. arg6, arg7 and arg21 are plain Objects. Their marshallers are looked up
         * together with the PolyglotAccessByValue, IOAccessByValue and EnvironmentAccessByValue
         * types.
         */
        @Override
        public long createContext(Object arg0, SandboxPolicy arg1, OutputStream arg2, OutputStream arg3, InputStream arg4, boolean arg5, Object arg6, Object arg7, FileSystem arg8,
                        boolean arg9, boolean arg10, boolean arg11, boolean arg12, boolean arg13, boolean arg14, Map<String, String> arg15, Map<String, String[]> arg16, String[] arg17, String arg18, String arg19,
                        ProcessHandler arg20, Object arg21, Map<String, String> arg22, ZoneId arg23, long arg24, Object arg25, boolean arg26, boolean arg27,
                        LogHandler arg28, ReflectionLibraryDispatch arg29) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                @SuppressWarnings("unchecked")
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* arg1 */sandboxPolicyMarshaller.inferSize(arg1) +
                                                /* arg6 */objectWithPolyglotAccessByValueMarshaller.inferSize(arg6) +
                                                /* arg7 */objectWithIOAccessByValueMarshaller.inferSize(arg7) +
                                                /* arg15 */mapOfStringStringMarshaller.inferSize(arg15) +
                                                /* arg16 */mapOfStringStringArrayMarshaller.inferSize(arg16) +
                                                /* arg17 */4 + (arg17 != null ? (arg17.length > 0 ? (arg17.length * stringMarshaller.inferSize(arg17[0])) : 0) : 0) +
                                                /* arg21 */objectWithEnvironmentAccessByValueMarshaller.inferSize(arg21) +
                                                /* arg22 */mapOfStringStringMarshaller.inferSize(arg22) +
                                                /* arg23 */zoneIdMarshaller.inferSize(arg23));
                BinaryOutput output = binaryOutput0;
                sandboxPolicyMarshaller.write(output, arg1);
                objectWithPolyglotAccessByValueMarshaller.write(output, arg6);
                objectWithIOAccessByValueMarshaller.write(output, arg7);
                mapOfStringStringMarshaller.write(output, arg15);
                mapOfStringStringArrayMarshaller.write(output, arg16);
                if (arg17 != null) {
                    output.writeInt(arg17.length);
                    for (String a0 : arg17) {
                        stringMarshaller.write(output, a0);
                    }
                } else {
                    output.writeInt(-1);
                }
                objectWithEnvironmentAccessByValueMarshaller.write(output, arg21);
                mapOfStringStringMarshaller.write(output, arg22);
                zoneIdMarshaller.write(output, arg23);
                // When non-null, arg0 must be a ForeignObject. Its peer handle names the object on
                // the isolate side, and 0 stands for null. The native signature drops the
                // marshalled arguments and moves arg24 and arg25 after the string and handler
                // parameters, so positions differ from this method's. The endpoint restores the
                // original order when it calls the real createContext.
                long res = createContext0(thread.getIsolateThreadId(), peer.getHandle(), arg0 != null ? ((ForeignObject) arg0).getPeer().getHandle() : 0L, arg2, arg3, arg4, arg5, arg8, arg9, arg10,
                                arg11, arg12, arg13, arg14, arg18, arg19, arg20, arg24, arg25, arg26, arg27, arg28,
                                arg29, binaryOutput0.getArray());
                return res;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void ensureInstrumentCreated(Object arg0, String arg1) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                ensureInstrumentCreated0(thread.getIsolateThreadId(), peer.getHandle(), arg0 != null ? ((ForeignObject) arg0).getPeer().getHandle() : 0L, arg1);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Passes arg0 as its peer handle, or 0 for null, and receives a handle to the reflection
         * dispatch created in the isolate.
         */
        @Override
        public ReflectionLibraryDispatch getGuestObjectReflection(Object arg0) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                long res = getGuestObjectReflection0(thread.getIsolateThreadId(), peer.getHandle(), arg0 != null ? ((ForeignObject) arg0).getPeer().getHandle() : 0L);
                // A result handle of 0 means no object and becomes null. Any other handle is
                // wrapped in a proxy bound to this isolate, so later reflection calls cross back
                // into it.
                ReflectionLibraryDispatch result = res != 0L ? ForeignReflectionLibraryDispatchGen.create(Peer.create(isolate, res)) : null;
                return result;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Returns the cached proxy when one exists. Otherwise it crosses into the isolate, wraps
         * the returned handle and caches the proxy. Two threads that both see null may both cross,
         * and the field then keeps whichever proxy was written last. A null result leaves the
         * cache empty, so the next call asks again.
         */
        @Override
        public IsolateSourceCache getSourceCache() {
            // Reads the volatile field once into a local, so the null check and the return use the
            // same value even if another thread writes the field meanwhile.
            IsolateSourceCache result = getSourceCacheCache;
            if (result == null) {
                NativeIsolate isolate = peer.getIsolate();
                NativeIsolateThread thread = isolate.enter();
                try {
                    long res = getSourceCache0(thread.getIsolateThreadId(), peer.getHandle());
                    result = res != 0L ? ForeignIsolateSourceCacheGen.create(Peer.create(isolate, res)) : null;
                    getSourceCacheCache = result;
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    thread.leave();
                }
            }
            return result;
        }

        /**
         * The path and the returned string both travel as JNI strings, so nothing is marshalled.
         * An IOException raised in the isolate arrives inside a ForeignException and is rethrown
         * in its rebuilt form.
         */
        @Override
        public String heapDump(String arg0) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                String res = heapDump0(thread.getIsolateThreadId(), peer.getHandle(), arg0);
                return res;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void initialize(PolyglotHostServices arg0, String arg1) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                initialize0(thread.getIsolateThreadId(), peer.getHandle(), arg0, arg1);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean isMemoryProtected() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                boolean res = isMemoryProtected0(thread.getIsolateThreadId(), peer.getHandle());
                return res;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void onIsolateTearDown() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                onIsolateTearDown0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends arg0 as its peer handle, or 0 for null. The source string, the long and the flag
         * are passed directly as JNI values.
         */
        @Override
        public Object parseEval(Object arg0, String arg1, long arg2, boolean arg3) {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                byte[] res = parseEval0(thread.getIsolateThreadId(), peer.getHandle(), arg0 != null ? ((ForeignObject) arg0).getPeer().getHandle() : 0L, arg1, arg2, arg3);
                // The byte array was written by the endpoint with
                // objectWithValueReceiverMarshaller and is read here with a marshaller from the
                // same lookup. Both sides must keep matching marshallers for the returned value.
                Object result = objectWithValueReceiverMarshaller.read(isolate, BinaryInput.create(res));
                return result;
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        @Override
        public void triggerGC() {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread thread = isolate.enter();
            try {
                triggerGC0(thread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                thread.leave();
            }
        }

        private static native long buildEngine0(long isolateThreadId, long peerId, OutputStream arg0, OutputStream arg1, InputStream arg2, boolean arg3, boolean arg4, MessageTransport arg5, LogHandler arg6,
                        AbstractPolyglotHostService arg7, Object arg8, byte[] binaryData);

        /**
         * Parameter order here follows the crossing, not the Java method. Plain values keep their
         * relative order, while the nine marshalled arguments are absent because they travel in
         * binaryData.
         */
        private static native long createContext0(long isolateThreadId, long peerId, long arg0, OutputStream arg1, OutputStream arg2, InputStream arg3, boolean arg4, FileSystem arg5, boolean arg6, boolean arg7,
                        boolean arg8, boolean arg9, boolean arg10, boolean arg11, String arg12, String arg13, ProcessHandler arg14, long arg15, Object arg16, boolean arg17, boolean arg18,
                        LogHandler arg19, ReflectionLibraryDispatch arg20, byte[] binaryData);

        private static native void ensureInstrumentCreated0(long isolateThreadId, long peerId, long arg0, String arg1);

        private static native long getGuestObjectReflection0(long isolateThreadId, long peerId, long arg0);

        private static native long getSourceCache0(long isolateThreadId, long peerId);

        private static native String heapDump0(long isolateThreadId, long peerId, String arg0) throws IOException;

        private static native void initialize0(long isolateThreadId, long peerId, PolyglotHostServices arg0, String arg1);

        private static native boolean isMemoryProtected0(long isolateThreadId, long peerId);

        private static native void onIsolateTearDown0(long isolateThreadId, long peerId);

        private static native byte[] parseEval0(long isolateThreadId, long peerId, long arg0, String arg1, long arg2, boolean arg3);

        private static native void triggerGC0(long isolateThreadId, long peerId);

        /**
         * Marshallers come from the shared PolyglotMarshallerConfig, and each nested class holds
         * its own copies. A type written with one of these must be read on the other side with a
         * marshaller from the same lookup, or the byte layout will not match.
         */
        private static final BinaryMarshaller<Map<String, String[]>> mapOfStringStringArrayMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String[]>>() {
        });
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String>>() {
        });
        private static final BinaryMarshaller<Object> objectWithEnvironmentAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, EnvironmentAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithIOAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, IOAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithPolyglotAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, PolyglotAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, ValueReceiver.class);
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(SandboxPolicy.class);
        private static final BinaryMarshaller<String> stringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(String.class);
        /**
         * Used only to rebuild exceptions that came back from the isolate inside a
         * ForeignException.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        private static final BinaryMarshaller<ZoneId> zoneIdMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(ZoneId.class);

    }

    /**
     * Isolate-side half of the JNI transport. Each function resolves the target
     * PolyglotIsolateServices from peerId, converts JNI arguments and binaryData back into Java
     * values and calls the real method. Any Throwable is turned into a pending JNI exception for
     * the calling JVM.
     */
    private static final class HSToNativeEndPoint {

        /**
         * The entry point name is the JNI name of HSToNativeStartPoint.buildEngine0, with _00024
         * encoding the $ of the nested class name, so the JVM links that native method to this
         * function. The include condition keeps the entry point out of the image unless
         * PolyglotIsolateGuestFeatureEnabled allows it.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_buildEngine0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static long buildEngine(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, JObject arg0, JObject arg1, JObject arg2, boolean arg3, boolean arg4, JObject arg5,
                        JObject arg6, JObject arg7, JObject arg8, JByteArray binaryData) {
            // The scope, named after the method, wraps the whole call for this env.
            // try-with-resources closes it before the function returns, on success and on failure
            // alike.
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::buildEngine", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                // A 768-byte stack buffer covers small payloads. If binaryData is longer, native
                // memory of the exact length is allocated instead. For example, 500 bytes use the
                // stack buffer, while 1000 bytes allocate 1000 bytes that the finally block frees.
                CCharPointer buffer0 = StackValue.get(768);
                int byteArrayLength = JNIUtil.GetArrayLength(env, binaryData);
                CCharPointer arr = byteArrayLength <= 768 ? buffer0 : UnmanagedMemory.malloc(byteArrayLength);
                try {
                    // Copies the whole JVM byte array into the chosen native buffer, which
                    // BinaryInput then reads from the start.
                    JNIUtil.GetByteArrayRegion(env, binaryData, 0, byteArrayLength, arr);
                    BinaryInput input = BinaryInput.create(arr, byteArrayLength);
                    // The isolate from HSIsolate.get() is handed to each marshaller's read below.
                    HSIsolate isolate = HSIsolate.get();
                    String[] local0;
                    // Reads arg0 in the layout the start point wrote: a length, or -1 for null,
                    // then that many strings.
                    int local00 = input.readInt();
                    if (local00 != -1) {
                        local0 = new String[local00];
                        for (int i0 = 0; i0 < local00; i0++) {
                            local0[i0] = stringMarshaller.read(isolate, input);
                        }
                    } else {
                        local0 = null;
                    }
                    SandboxPolicy local1 = sandboxPolicyMarshaller.read(isolate, input);
                    Map local2 = mapOfStringStringMarshaller.read(isolate, input);
                    // Each non-null JNI reference is wrapped in a foreign proxy for its interface,
                    // and a null reference becomes null. arg8 is wrapped in a Peer without a null
                    // check and passed as the plain Object argument.
                    return peer0.buildEngine(local0, local1, arg0.isNonNull() ? ForeignOutputStreamGen.create(Peer.create(env, arg0), env) : null, arg1.isNonNull() ? ForeignOutputStreamGen.create(Peer.create(env, arg1), env) : null, arg2.isNonNull() ? ForeignInputStreamGen.create(Peer.create(env, arg2), env) : null,
                                    local2, arg3, arg4, arg5.isNonNull() ? ForeignMessageTransportGen.create(Peer.create(env, arg5), env) : null, arg6.isNonNull() ? ForeignLogHandlerGen.create(Peer.create(env, arg6), env) : null, arg7.isNonNull() ? ForeignPolyglotHostServiceGen.create(Peer.create(env, arg7), env) : null, Peer.create(env, arg8));
                } finally {
                    // Only memory from UnmanagedMemory.malloc is freed here; the stack buffer
                    // needs no release.
                    if (arr != buffer0) {
                        UnmanagedMemory.free(arr);
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        /**
         * Reads the nine marshalled values in the order HSToNativeStartPoint.createContext wrote
         * them and puts each back at its original parameter position. The native arg15 becomes the
         * long arg24. arg16, wrapped in a Peer, becomes arg25.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_createContext0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static long createContext(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, long arg0, JObject arg1, JObject arg2, JObject arg3, boolean arg4, JObject arg5, boolean arg6,
                        boolean arg7, boolean arg8, boolean arg9, boolean arg10, boolean arg11, JString arg12, JString arg13, JObject arg14, long arg15, JObject arg16, boolean arg17, boolean arg18,
                        JObject arg19, JObject arg20, JByteArray binaryData) {
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::createContext", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                // Uses the same stack-or-heap scheme as buildEngine, with a 2304-byte stack
                // buffer. A 3000-byte payload would allocate 3000 bytes of native memory and free
                // them in the finally block.
                CCharPointer buffer0 = StackValue.get(2304);
                int byteArrayLength = JNIUtil.GetArrayLength(env, binaryData);
                CCharPointer arr = byteArrayLength <= 2304 ? buffer0 : UnmanagedMemory.malloc(byteArrayLength);
                try {
                    JNIUtil.GetByteArrayRegion(env, binaryData, 0, byteArrayLength, arr);
                    BinaryInput input = BinaryInput.create(arr, byteArrayLength);
                    HSIsolate isolate = HSIsolate.get();
                    SandboxPolicy local0 = sandboxPolicyMarshaller.read(isolate, input);
                    // The locals are numbered by read order, not by parameter position: local00 is
                    // arg6, local1 is arg7, local2 is arg15 and local3 is arg16.
                    Object local00 = objectWithPolyglotAccessByValueMarshaller.read(isolate, input);
                    Object local1 = objectWithIOAccessByValueMarshaller.read(isolate, input);
                    Map local2 = mapOfStringStringMarshaller.read(isolate, input);
                    Map local3 = mapOfStringStringArrayMarshaller.read(isolate, input);
                    String[] local4;
                    int local40 = input.readInt();
                    if (local40 != -1) {
                        local4 = new String[local40];
                        for (int i0 = 0; i0 < local40; i0++) {
                            local4[i0] = stringMarshaller.read(isolate, input);
                        }
                    } else {
                        local4 = null;
                    }
                    Object local5 = objectWithEnvironmentAccessByValueMarshaller.read(isolate, input);
                    Map local6 = mapOfStringStringMarshaller.read(isolate, input);
                    ZoneId local7 = zoneIdMarshaller.read(isolate, input);
                    // arg0 is resolved from the handle the start point sent. The two strings are
                    // converted from JNI strings, and each non-null interface reference is wrapped
                    // in its proxy, with null references passed as null.
                    return peer0.createContext(ReferenceHandles.resolve(arg0, Object.class), local0, arg1.isNonNull() ? ForeignOutputStreamGen.create(Peer.create(env, arg1), env) : null, arg2.isNonNull() ? ForeignOutputStreamGen.create(Peer.create(env, arg2), env) : null,
                                    arg3.isNonNull() ? ForeignInputStreamGen.create(Peer.create(env, arg3), env) : null, arg4, local00, local1, arg5.isNonNull() ? ForeignFileSystemGen.create(Peer.create(env, arg5), env) : null, arg6, arg7, arg8, arg9, arg10, arg11, local2, local3, local4,
                                    JNIUtil.createString(env, arg12), JNIUtil.createString(env, arg13), arg14.isNonNull() ? ForeignProcessHandlerGen.create(Peer.create(env, arg14), env) : null, local5, local6, local7, arg15, Peer.create(env, arg16), arg17, arg18, arg19.isNonNull() ? ForeignLogHandlerGen.create(Peer.create(env, arg19), env) : null,
                                    arg20.isNonNull() ? ForeignReflectionLibraryDispatchGen.create(Peer.create(env, arg20), env) : null);
                } finally {
                    if (arr != buffer0) {
                        UnmanagedMemory.free(arr);
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        /**
         * Needs no binaryData: the instrument target travels as a handle and the id as a JNI
         * string.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_ensureInstrumentCreated0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static void ensureInstrumentCreated(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, long arg0, JString arg1) {
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::ensureInstrumentCreated", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                peer0.ensureInstrumentCreated(ReferenceHandles.resolve(arg0, Object.class), JNIUtil.createString(env, arg1));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        /**
         * Registers the returned reflection dispatch in ReferenceHandles and returns its handle.
         * The start point reads a handle of 0 as null.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_getGuestObjectReflection0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static long getGuestObjectReflection(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, long arg0) {
            try {
                try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::getGuestObjectReflection", env)) {
                    PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                    return ReferenceHandles.create(peer0.getGuestObjectReflection(ReferenceHandles.resolve(arg0, Object.class)));
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        /**
         * Uses the same handle scheme as getGuestObjectReflection: the source cache is registered
         * and its handle returned. On failure, 0L is returned alongside a pending exception.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_getSourceCache0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static long getSourceCache(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId) {
            try {
                try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::getSourceCache", env)) {
                    PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                    return ReferenceHandles.create(peer0.getSourceCache());
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        /**
         * An object-reference result is stored on the scope: it is set inside the try and read
         * back with getObjectResult after try-with-resources has closed the scope. The scope is
         * declared outside the try so the catch block and the final return can still reach it.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_heapDump0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static JString heapDump(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, JString arg0) {
            JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::heapDump", env);
            try (__) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                // The path arrives as a JNI string, and the dump result is turned into a new JVM
                // string before it is stored as the scope's result.
                __.setObjectResult(JNIUtil.createHSString(env, peer0.heapDump(JNIUtil.createString(env, arg0))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // On failure a null pointer is stored, so the return below still has a value. The
                // pending exception is what the JVM caller sees.
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * arg0 arrives as a JNI reference to the host services. A non-null reference is wrapped in
         * a ForeignPolyglotHostServicesGen proxy, and a null one is passed as null.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_initialize0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static void initialize(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, JObject arg0, JString arg1) {
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::initialize", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                peer0.initialize(arg0.isNonNull() ? ForeignPolyglotHostServicesGen.create(Peer.create(env, arg0), env) : null, JNIUtil.createString(env, arg1));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        /**
         * The boolean travels as a JNI primitive. On failure, false is returned together with the
         * pending exception, so the caller never sees it as a result.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_isMemoryProtected0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static boolean isMemoryProtected(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId) {
            try {
                try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::isMemoryProtected", env)) {
                    PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                    return peer0.isMemoryProtected();
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_onIsolateTearDown0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static void onIsolateTearDown(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId) {
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::onIsolateTearDown", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                peer0.onIsolateTearDown();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        /**
         * The result is marshalled into native memory and copied into a new JVM byte array, which
         * the start point decodes with a matching marshaller. As in heapDump, the scope is
         * declared outside the try, so the array can be set as its object result and read after
         * the scope closes.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_parseEval0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static JByteArray parseEval(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId, long arg0, JString arg1, long arg2, boolean arg3) {
            JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::parseEval", env);
            try (__) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                // The 256-byte stack buffer is used when the marshaller estimates 256 bytes or
                // less. Larger estimates get a CCharPointerBinaryOutput of exactly that size. For
                // example, an estimate of 100 uses the stack buffer, while one of 400 allocates
                // 400 bytes.
                CCharPointer local0buffer = StackValue.get(256);
                // The real method runs before any output buffer is chosen, so a failure there
                // skips marshalling entirely.
                Object local0 = peer0.parseEval(ReferenceHandles.resolve(arg0, Object.class), JNIUtil.createString(env, arg1), arg2, arg3);
                // The estimate only picks the buffer. The byte count actually sent comes from the
                // output position afterwards.
                int inferSize = objectWithValueReceiverMarshaller.inferSize(local0);
                // try-with-resources closes the output on every path, including when write throws.
                try (CCharPointerBinaryOutput output = inferSize > 256 ? CCharPointerBinaryOutput.create(inferSize) : BinaryOutput.create(local0buffer, 256, false)) {
                    objectWithValueReceiverMarshaller.write(output, local0);
                    // position counts the bytes actually written, so the JVM array gets exactly
                    // that many bytes even if the buffer is larger. For example, 80 bytes written
                    // into the 256-byte stack buffer give an 80-byte array.
                    int position = output.getPosition();
                    JByteArray byteArray = JNIUtil.NewByteArray(env, position);
                    JNIUtil.SetByteArrayRegion(env, byteArray, 0, position, output.getAddress());
                    __.setObjectResult(byteArray);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                __.setObjectResult(nullPointer());
            }
            return (JByteArray) __.getObjectResult();
        }

        /**
         * A void call with no arguments beyond the peer. Failures become a pending JNI exception.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignPolyglotIsolateServicesGen_00024HSToNativeStartPoint_triggerGC0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("try")
        static void triggerGC(JNIEnv env, JClass holder, @IsolateThreadContext long isolateId, long peerId) {
            try (JNIMethodScope __ = openJNIMethodScope("ForeignPolyglotIsolateServicesGen::triggerGC", env)) {
                PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(peerId, PolyglotIsolateServices.class);
                peer0.triggerGC();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
        }

        private static final BinaryMarshaller<Map<String, String[]>> mapOfStringStringArrayMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String[]>>() {
        });
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String>>() {
        });
        private static final BinaryMarshaller<Object> objectWithEnvironmentAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, EnvironmentAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithIOAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, IOAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithPolyglotAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, PolyglotAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, ValueReceiver.class);
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(SandboxPolicy.class);
        private static final BinaryMarshaller<String> stringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(String.class);
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        private static final BinaryMarshaller<ZoneId> zoneIdMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(ZoneId.class);
    }

    /**
     * Message-based proxy for a peer in another process. Each call builds one request: the int
     * message id (SERVICE_SCOPE ORed with the method id), the long peer handle, then the arguments
     * in parameter order. Local objects are sent as ReferenceHandles handles and foreign objects
     * as their peer handles. Any reply is read from the BinaryInput that sendAndReceive returns.
     */
    private static final class ProcessToProcessStartPoint extends ForeignPolyglotIsolateServices {

        /**
         * Moves the service id into the high 16 bits of every message id, leaving the low 16 bits
         * for the method. If lookupServiceId returned 3, SERVICE_SCOPE would be 196608, and a
         * createContext request would carry 196608 | 1 = 196609. dispatch recovers the 1 with &
         * 65535.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignPolyglotIsolateServices.class) << 16;

        private final ProcessPeer peer;
        private volatile IsolateSourceCache getSourceCacheCache;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer p) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotIsolateServices` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Unlike the JNI proxy, every argument travels in the message. The streams, the transport,
         * the handlers, the host service and arg11 are registered as handles, and each boolean
         * takes one byte. The array, the policy and the map go through marshallers.
         * ProcessToProcessEndPoint.buildEngine reads them in the same order.
         */
        @Override
        public long buildEngine(String[] arg0, SandboxPolicy arg1, OutputStream arg2, OutputStream arg3, InputStream arg4, Map<String, String> arg5, boolean arg6, boolean arg7, MessageTransport arg8, LogHandler arg9,
                        AbstractPolyglotHostService arg10, Object arg11) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The fixed part is 4 + 8 + 4 + 3 * 8 + 2 * 1 + 4 * 8 = 74 bytes. Added to it are
                // the array estimate (length times the size of the first element) and the policy
                // and map sizes.
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                4 + /* arg0 length */
                                                /* arg0 */(arg0 != null ? (arg0.length > 0 ? (arg0.length * stringMarshaller.inferSize(arg0[0])) : 0) : 0) +
                                                sandboxPolicyMarshaller.inferSize(arg1) +
                                                8 + /* arg2 */
                                                8 + /* arg3 */
                                                8 + /* arg4 */
                                                mapOfStringStringMarshaller.inferSize(arg5) +
                                                1 + /* arg6 */
                                                1 + /* arg7 */
                                                8 + /* arg8 */
                                                8 + /* arg9 */
                                                8 + /* arg10 */
                                                8); /* arg11 */
                ByteArrayBinaryOutput output = binaryOutput0;
                // The header gives the receiving process the service in the high bits and the
                // method in the low bits. The peer handle that follows names the target object
                // there.
                output.writeInt(SERVICE_SCOPE | BUILD_ENGINE_ID);
                output.writeLong(peer.getHandle());
                if (arg0 != null) {
                    output.writeInt(arg0.length);
                    for (String a0 : arg0) {
                        stringMarshaller.write(output, a0);
                    }
                } else {
                    output.writeInt(-1);
                }
                sandboxPolicyMarshaller.write(output, arg1);
                // Local streams are registered in ReferenceHandles, and only the handle is sent.
                // The endpoint turns a handle of 0 into null and wraps any other handle in a proxy
                // that calls back into this process.
                output.writeLong(ReferenceHandles.create(arg2));
                output.writeLong(ReferenceHandles.create(arg3));
                output.writeLong(ReferenceHandles.create(arg4));
                mapOfStringStringMarshaller.write(output, arg5);
                output.writeBoolean(arg6);
                output.writeBoolean(arg7);
                output.writeLong(ReferenceHandles.create(arg8));
                output.writeLong(ReferenceHandles.create(arg9));
                output.writeLong(ReferenceHandles.create(arg10));
                output.writeLong(ReferenceHandles.create(arg11));
                BinaryInput input;
                try {
                    // Sends the request and returns the reply as a BinaryInput, which here holds
                    // the long result the endpoint wrote.
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // Isolate death is passed to handleIsolateDeath along with this proxy. If that
                    // call ever returns, the AssertionError stops the method from reading a reply
                    // that never came.
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    // An exception thrown in the other process comes back as a ForeignException
                    // and is rethrown in its rebuilt form.
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                long res = input.readLong();
                return res;
            } finally {
                thread.leave();
            }
        }

        /**
         * All thirty arguments are written in parameter order. arg18 and arg19 use writeString
         * directly, and arg24 is written as a plain long. arg25 is sent as a handle, which the
         * endpoint wraps in a Peer without a null check.
         */
        @Override
        public long createContext(Object arg0, SandboxPolicy arg1, OutputStream arg2, OutputStream arg3, InputStream arg4, boolean arg5, Object arg6, Object arg7, FileSystem arg8,
                        boolean arg9, boolean arg10, boolean arg11, boolean arg12, boolean arg13, boolean arg14, Map<String, String> arg15, Map<String, String[]> arg16, String[] arg17, String arg18, String arg19,
                        ProcessHandler arg20, Object arg21, Map<String, String> arg22, ZoneId arg23, long arg24, Object arg25, boolean arg26, boolean arg27,
                        LogHandler arg28, ReflectionLibraryDispatch arg29) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The fixed part is 115 bytes: 12 for header and peer, 80 for nine handles plus
                // the long arg24, 9 for the booleans, 4 for the arg17 length, and 5 for each of
                // the two string headers. Each string then adds its length, so an arg18 of "abc"
                // adds 3.
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                8 + /* arg0 */
                                                sandboxPolicyMarshaller.inferSize(arg1) +
                                                8 + /* arg2 */
                                                8 + /* arg3 */
                                                8 + /* arg4 */
                                                1 + /* arg5 */
                                                objectWithPolyglotAccessByValueMarshaller.inferSize(arg6) +
                                                objectWithIOAccessByValueMarshaller.inferSize(arg7) +
                                                8 + /* arg8 */
                                                1 + /* arg9 */
                                                1 + /* arg10 */
                                                1 + /* arg11 */
                                                1 + /* arg12 */
                                                1 + /* arg13 */
                                                1 + /* arg14 */
                                                mapOfStringStringMarshaller.inferSize(arg15) +
                                                mapOfStringStringArrayMarshaller.inferSize(arg16) +
                                                4 + /* arg17 length */
                                                /* arg17 */(arg17 != null ? (arg17.length > 0 ? (arg17.length * stringMarshaller.inferSize(arg17[0])) : 0) : 0) +
                                                1 + 4 + /* arg18 */
                                                (arg18 != null ? arg18.length() : 0) +
                                                1 + 4 + /* arg19 */
                                                (arg19 != null ? arg19.length() : 0) +
                                                8 + /* arg20 */
                                                objectWithEnvironmentAccessByValueMarshaller.inferSize(arg21) +
                                                mapOfStringStringMarshaller.inferSize(arg22) +
                                                zoneIdMarshaller.inferSize(arg23) +
                                                8 + /* arg24 */
                                                8 + /* arg25 */
                                                1 + /* arg26 */
                                                1 + /* arg27 */
                                                8 + /* arg28 */
                                                8); /* arg29 */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | CREATE_CONTEXT_ID);
                output.writeLong(peer.getHandle());
                // Sends arg0 as the handle of its peer. The endpoint resolves that handle in its
                // own ReferenceHandles table.
                output.writeLong(((ForeignObject) arg0).getPeer().getHandle());
                sandboxPolicyMarshaller.write(output, arg1);
                output.writeLong(ReferenceHandles.create(arg2));
                output.writeLong(ReferenceHandles.create(arg3));
                output.writeLong(ReferenceHandles.create(arg4));
                output.writeBoolean(arg5);
                objectWithPolyglotAccessByValueMarshaller.write(output, arg6);
                objectWithIOAccessByValueMarshaller.write(output, arg7);
                output.writeLong(ReferenceHandles.create(arg8));
                output.writeBoolean(arg9);
                output.writeBoolean(arg10);
                output.writeBoolean(arg11);
                output.writeBoolean(arg12);
                output.writeBoolean(arg13);
                output.writeBoolean(arg14);
                mapOfStringStringMarshaller.write(output, arg15);
                mapOfStringStringArrayMarshaller.write(output, arg16);
                if (arg17 != null) {
                    output.writeInt(arg17.length);
                    for (String a0 : arg17) {
                        stringMarshaller.write(output, a0);
                    }
                } else {
                    output.writeInt(-1);
                }
                // These strings bypass the marshallers: they are written with writeString and read
                // back with readString. The size estimate reserves 5 bytes plus one per char for
                // each of them.
                output.writeString(arg18);
                output.writeString(arg19);
                output.writeLong(ReferenceHandles.create(arg20));
                objectWithEnvironmentAccessByValueMarshaller.write(output, arg21);
                mapOfStringStringMarshaller.write(output, arg22);
                zoneIdMarshaller.write(output, arg23);
                output.writeLong(arg24);
                output.writeLong(ReferenceHandles.create(arg25));
                output.writeBoolean(arg26);
                output.writeBoolean(arg27);
                output.writeLong(ReferenceHandles.create(arg28));
                output.writeLong(ReferenceHandles.create(arg29));
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                long res = input.readLong();
                return res;
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends a target and an id and expects no reply payload, since the endpoint returns null.
         * For an arg1 of "abc" the buffer is sized 4 + 8 + 8 + 1 + 4 + 3 = 28 bytes.
         */
        @Override
        public void ensureInstrumentCreated(Object arg0, String arg1) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                8 + /* arg0 */
                                                1 + 4 + /* arg1 */
                                                (arg1 != null ? arg1.length() : 0));
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | ENSURE_INSTRUMENT_CREATED_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(((ForeignObject) arg0).getPeer().getHandle());
                output.writeString(arg1);
                try {
                    // The reply is discarded. Exceptions raised by the remote method still arrive
                    // here as ForeignException.
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends arg0's peer handle and reads back the handle of the reflection dispatch. A handle
         * of 0 means null; any other handle is wrapped in a proxy bound to this process isolate.
         */
        @Override
        public ReflectionLibraryDispatch getGuestObjectReflection(Object arg0) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                8); /* arg0 */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | GET_GUEST_OBJECT_REFLECTION_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(((ForeignObject) arg0).getPeer().getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                long res = input.readLong();
                ReflectionLibraryDispatch result = res != 0L ? ForeignReflectionLibraryDispatchGen.create(Peer.create(isolate, res)) : null;
                return result;
            } finally {
                thread.leave();
            }
        }

        /**
         * Caches the same way as the JNI proxy. The volatile field is checked first, and only a
         * non-null proxy saves later requests. Threads racing on an empty cache may each send a
         * request.
         */
        @Override
        public IsolateSourceCache getSourceCache() {
            IsolateSourceCache result = getSourceCacheCache;
            if (result == null) {
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread thread = isolate.enter();
                try {
                    ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                    /* message id */ 4 +
                                                    8); /* peer */
                    ByteArrayBinaryOutput output = binaryOutput0;
                    output.writeInt(SERVICE_SCOPE | GET_SOURCE_CACHE_ID);
                    output.writeLong(peer.getHandle());
                    BinaryInput input;
                    try {
                        input = thread.sendAndReceive(output);
                    } catch (IsolateDeathException e) {
                        AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException em) {
                        throw em.throwOriginalException(isolate, throwableMarshaller);
                    }
                    long res = input.readLong();
                    // A zero handle yields null, which does not fill the cache.
                    result = res != 0L ? ForeignIsolateSourceCacheGen.create(Peer.create(isolate, res)) : null;
                    getSourceCacheCache = result;
                } finally {
                    thread.leave();
                }
            }
            return result;
        }

        /**
         * Only ForeignException is translated here. An IsolateDeathException from sendAndReceive
         * is not passed to handleIsolateDeath and propagates as thrown. The reply is a single
         * string read with readString.
         */
        @Override
        public String heapDump(String arg0) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                1 + 4 + /* arg0 */
                                                (arg0 != null ? arg0.length() : 0));
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | HEAP_DUMP_ID);
                output.writeLong(peer.getHandle());
                output.writeString(arg0);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                String res = input.readString();
                return res;
            } finally {
                thread.leave();
            }
        }

        /**
         * arg0 is the local host services object, registered and sent as a handle. The endpoint
         * wraps a non-zero handle in a ForeignPolyglotHostServicesGen proxy that calls back into
         * this process.
         */
        @Override
        public void initialize(PolyglotHostServices arg0, String arg1) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                8 + /* arg0 */
                                                1 + 4 + /* arg1 */
                                                (arg1 != null ? arg1.length() : 0));
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | INITIALIZE_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(ReferenceHandles.create(arg0));
                output.writeString(arg1);
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * The request holds only the header and the peer, 12 bytes in all, and the reply is a
         * single boolean.
         */
        @Override
        public boolean isMemoryProtected() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8); /* peer */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | IS_MEMORY_PROTECTED_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsPolyglotIsolateCreateException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                boolean res = input.readBoolean();
                return res;
            } finally {
                thread.leave();
            }
        }

        /**
         * As in heapDump, only ForeignException is translated; isolate death is not routed through
         * handleIsolateDeath here.
         */
        @Override
        public void onIsolateTearDown() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8); /* peer */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | ON_ISOLATE_TEAR_DOWN_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * arg1 is the source text, written with writeString, and the long and the flag follow it.
         * For an arg1 of "1+1" the request buffer is 4 + 8 + 8 + 5 + 3 + 8 + 1 = 37 bytes.
         */
        @Override
        public Object parseEval(Object arg0, String arg1, long arg2, boolean arg3) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8 + /* peer */
                                                8 + /* arg0 */
                                                1 + 4 + /* arg1 */
                                                (arg1 != null ? arg1.length() : 0) +
                                                8 + /* arg2 */
                                                1); /* arg3 */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | PARSE_EVAL_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(((ForeignObject) arg0).getPeer().getHandle());
                output.writeString(arg1);
                output.writeLong(arg2);
                output.writeBoolean(arg3);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply has no separate length prefix, so the marshaller alone decides how
                // many bytes it consumes from the input.
                Object result = objectWithValueReceiverMarshaller.read(isolate, input);
                return result;
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends only the header and the peer, and the reply carries nothing. As in parseEval, only
         * ForeignException is translated.
         */
        @Override
        public void triggerGC() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                ByteArrayBinaryOutput binaryOutput0 = ByteArrayBinaryOutput.create(
                                /* message id */ 4 +
                                                8); /* peer */
                ByteArrayBinaryOutput output = binaryOutput0;
                output.writeInt(SERVICE_SCOPE | TRIGGER_G_C_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (ForeignException em) {
                    throw em.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * These are the same lookups as in the other classes. The marshalled request fields and
         * the parseEval reply depend on both processes using matching marshallers for each type.
         */
        private static final BinaryMarshaller<Map<String, String[]>> mapOfStringStringArrayMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String[]>>() {
        });
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String>>() {
        });
        private static final BinaryMarshaller<Object> objectWithEnvironmentAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, EnvironmentAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithIOAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, IOAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithPolyglotAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, PolyglotAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, ValueReceiver.class);
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(SandboxPolicy.class);
        private static final BinaryMarshaller<String> stringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(String.class);
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        private static final BinaryMarshaller<ZoneId> zoneIdMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(ZoneId.class);

    }

    /**
     * Receiving half of the process transport, reached through dispatch. Each method reads the
     * peer handle and then the arguments in the order the start point wrote them, calls the real
     * service, and writes any result into a buffer claimed from the request. Void methods return
     * null. Exceptions are not caught here; they leave through throws Throwable to dispatch's
     * caller.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Rebuilds arg0 from its length prefix, where -1 means null, then reads each remaining
         * field in write order. Any change in the order or width of a field shifts every read
         * after it.
         */
        static BinaryOutput buildEngine(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The first long is the peer handle. It is written right after the message id, which
            // the caller passes to dispatch separately.
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            String[] local0;
            int local00 = input.readInt();
            if (local00 != -1) {
                local0 = new String[local00];
                for (int i0 = 0; i0 < local00; i0++) {
                    local0[i0] = stringMarshaller.read(isolate, input);
                }
            } else {
                local0 = null;
            }
            SandboxPolicy local1 = sandboxPolicyMarshaller.read(isolate, input);
            ForeignOutputStream local2;
            // A handle of 0 becomes null. Any other handle is wrapped in a proxy over a Peer for
            // the sending isolate, so stream calls go back to that process.
            long local2Handle = input.readLong();
            local2 = local2Handle != 0L ? ForeignOutputStreamGen.create(Peer.create(isolate, local2Handle)) : null;
            ForeignOutputStream local3;
            long local3Handle = input.readLong();
            local3 = local3Handle != 0L ? ForeignOutputStreamGen.create(Peer.create(isolate, local3Handle)) : null;
            ForeignInputStream local4;
            long local4Handle = input.readLong();
            local4 = local4Handle != 0L ? ForeignInputStreamGen.create(Peer.create(isolate, local4Handle)) : null;
            Map local5 = mapOfStringStringMarshaller.read(isolate, input);
            boolean local6 = input.readBoolean();
            boolean local7 = input.readBoolean();
            ForeignMessageTransport local8;
            long local8Handle = input.readLong();
            local8 = local8Handle != 0L ? ForeignMessageTransportGen.create(Peer.create(isolate, local8Handle)) : null;
            ForeignLogHandler local9;
            long local9Handle = input.readLong();
            local9 = local9Handle != 0L ? ForeignLogHandlerGen.create(Peer.create(isolate, local9Handle)) : null;
            ForeignPolyglotHostService local10;
            long local10Handle = input.readLong();
            local10 = local10Handle != 0L ? ForeignPolyglotHostServiceGen.create(Peer.create(isolate, local10Handle)) : null;
            Object local11;
            // arg11 is wrapped in a Peer whatever its handle value and passed as the plain Object
            // argument.
            local11 = Peer.create(isolate, input.readLong());
            long result = peer0.buildEngine(local0, local1, local2, local3, local4, local5, local6, local7, local8, local9, local10, local11);
            // The reply is written into a buffer claimed from the request input, and the long
            // result is its only field.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(result);
            return output;
        }

        /**
         * Reads the thirty arguments in the order ProcessToProcessStartPoint.createContext wrote
         * them. arg0 is resolved from the local handle table, and an interface handle of 0 becomes
         * null.
         */
        static BinaryOutput createContext(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            Object local0;
            local0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            SandboxPolicy local1 = sandboxPolicyMarshaller.read(isolate, input);
            ForeignOutputStream local2;
            long local2Handle = input.readLong();
            local2 = local2Handle != 0L ? ForeignOutputStreamGen.create(Peer.create(isolate, local2Handle)) : null;
            ForeignOutputStream local3;
            long local3Handle = input.readLong();
            local3 = local3Handle != 0L ? ForeignOutputStreamGen.create(Peer.create(isolate, local3Handle)) : null;
            ForeignInputStream local4;
            long local4Handle = input.readLong();
            local4 = local4Handle != 0L ? ForeignInputStreamGen.create(Peer.create(isolate, local4Handle)) : null;
            boolean local5 = input.readBoolean();
            Object local6 = objectWithPolyglotAccessByValueMarshaller.read(isolate, input);
            Object local7 = objectWithIOAccessByValueMarshaller.read(isolate, input);
            ForeignFileSystem local8;
            long local8Handle = input.readLong();
            local8 = local8Handle != 0L ? ForeignFileSystemGen.create(Peer.create(isolate, local8Handle)) : null;
            boolean local9 = input.readBoolean();
            boolean local10 = input.readBoolean();
            boolean local11 = input.readBoolean();
            boolean local12 = input.readBoolean();
            boolean local13 = input.readBoolean();
            boolean local14 = input.readBoolean();
            Map local15 = mapOfStringStringMarshaller.read(isolate, input);
            Map local16 = mapOfStringStringArrayMarshaller.read(isolate, input);
            String[] local17;
            int local170 = input.readInt();
            if (local170 != -1) {
                local17 = new String[local170];
                for (int i0 = 0; i0 < local170; i0++) {
                    local17[i0] = stringMarshaller.read(isolate, input);
                }
            } else {
                local17 = null;
            }
            String local18;
            // arg18 and arg19 are read with readString, matching the writeString calls in the
            // start point rather than stringMarshaller.
            local18 = input.readString();
            String local19;
            local19 = input.readString();
            ForeignProcessHandler local20;
            long local20Handle = input.readLong();
            local20 = local20Handle != 0L ? ForeignProcessHandlerGen.create(Peer.create(isolate, local20Handle)) : null;
            Object local21 = objectWithEnvironmentAccessByValueMarshaller.read(isolate, input);
            Map local22 = mapOfStringStringMarshaller.read(isolate, input);
            ZoneId local23 = zoneIdMarshaller.read(isolate, input);
            long local24 = input.readLong();
            Object local25;
            // arg25 is wrapped in a Peer whatever its handle value, just as arg11 is in
            // buildEngine.
            local25 = Peer.create(isolate, input.readLong());
            boolean local26 = input.readBoolean();
            boolean local27 = input.readBoolean();
            ForeignLogHandler local28;
            long local28Handle = input.readLong();
            local28 = local28Handle != 0L ? ForeignLogHandlerGen.create(Peer.create(isolate, local28Handle)) : null;
            ReflectionLibraryDispatch local29;
            long local29Handle = input.readLong();
            local29 = local29Handle != 0L ? ForeignReflectionLibraryDispatchGen.create(Peer.create(isolate, local29Handle)) : null;
            long result = peer0.createContext(local0, local1, local2, local3, local4, local5, local6, local7, local8, local9, local10, local11, local12, local13, local14, local15, local16, local17, local18, local19, local20, local21, local22, local23, local24, local25,
                            local26, local27, local28, local29);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(result);
            return output;
        }

        /**
         * Returns null because the method has no result to send back.
         */
        static BinaryOutput ensureInstrumentCreated(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            Object local0;
            local0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            String local1;
            local1 = input.readString();
            peer0.ensureInstrumentCreated(local0, local1);
            return null;
        }

        /**
         * Registers the returned dispatch object in ReferenceHandles and sends only its handle
         * back. The start point wraps it in a proxy, or reads 0 as null.
         */
        static BinaryOutput getGuestObjectReflection(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            Object local0;
            local0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            ReflectionLibraryDispatch result = peer0.getGuestObjectReflection(local0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * Works like getGuestObjectReflection: the source cache goes back as a handle, which the
         * start point wraps and caches.
         */
        static BinaryOutput getSourceCache(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            IsolateSourceCache result = peer0.getSourceCache();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * The path and the result are both plain strings, read and written with readString and
         * writeString.
         */
        static BinaryOutput heapDump(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            String local0;
            local0 = input.readString();
            String result = peer0.heapDump(local0);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }

        /**
         * A host services handle of 0 becomes null. Otherwise, the proxy calls back into the
         * requesting process.
         */
        static BinaryOutput initialize(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            ForeignPolyglotHostServices local0;
            long local0Handle = input.readLong();
            local0 = local0Handle != 0L ? ForeignPolyglotHostServicesGen.create(Peer.create(isolate, local0Handle)) : null;
            String local1;
            local1 = input.readString();
            peer0.initialize(local0, local1);
            return null;
        }

        /**
         * The reply is a single boolean written into the claimed buffer.
         */
        static BinaryOutput isMemoryProtected(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            boolean result = peer0.isMemoryProtected();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Reads no arguments after the peer handle and sends no reply payload.
         */
        static BinaryOutput onIsolateTearDown(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            peer0.onIsolateTearDown();
            return null;
        }

        /**
         * Reads the object handle, the source string, the long and the flag. It then writes the
         * result with objectWithValueReceiverMarshaller, which the start point reads with its own
         * copy of that marshaller.
         */
        static BinaryOutput parseEval(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            Object local0;
            local0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            String local1;
            local1 = input.readString();
            long local2 = input.readLong();
            boolean local3 = input.readBoolean();
            Object result = peer0.parseEval(local0, local1, local2, local3);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            objectWithValueReceiverMarshaller.write(output, result);
            return output;
        }

        /**
         * Works like onIsolateTearDown: the peer handle comes in and nothing goes out.
         */
        static BinaryOutput triggerGC(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            PolyglotIsolateServices peer0 = (PolyglotIsolateServices) ReferenceHandles.resolve(input.readLong(), PolyglotIsolateServices.class);
            peer0.triggerGC();
            return null;
        }

        /**
         * No Throwable marshaller is held here. Exceptions from these methods propagate out of
         * dispatch instead of being marshalled in this class.
         */
        private static final BinaryMarshaller<Map<String, String[]>> mapOfStringStringArrayMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String[]>>() {
        });
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Map<String, String>>() {
        });
        private static final BinaryMarshaller<Object> objectWithEnvironmentAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, EnvironmentAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithIOAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, IOAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithPolyglotAccessByValueMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, PolyglotAccessByValue.class);
        private static final BinaryMarshaller<Object> objectWithValueReceiverMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Object.class, ValueReceiver.class);
        private static final BinaryMarshaller<SandboxPolicy> sandboxPolicyMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(SandboxPolicy.class);
        private static final BinaryMarshaller<String> stringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(String.class);
        private static final BinaryMarshaller<ZoneId> zoneIdMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(ZoneId.class);

    }

    /**
     * Routes a process message to its endpoint by the method id in the low 16 bits. The input must
     * be positioned at the peer handle, because each endpoint starts by reading it. A null result
     * comes from a void method.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput result;
        // Masking drops the service scope. With a scope of 196608, message id 196617 gives 196617
        // & 65535 = 9, which selects parseEval. The high bits are not checked here.
        switch (methodId & 65535) {
            case BUILD_ENGINE_ID:
                result = ProcessToProcessEndPoint.buildEngine(isolate, input);
                break;
            case CREATE_CONTEXT_ID:
                result = ProcessToProcessEndPoint.createContext(isolate, input);
                break;
            case ENSURE_INSTRUMENT_CREATED_ID:
                result = ProcessToProcessEndPoint.ensureInstrumentCreated(isolate, input);
                break;
            case GET_GUEST_OBJECT_REFLECTION_ID:
                result = ProcessToProcessEndPoint.getGuestObjectReflection(isolate, input);
                break;
            case GET_SOURCE_CACHE_ID:
                result = ProcessToProcessEndPoint.getSourceCache(isolate, input);
                break;
            case HEAP_DUMP_ID:
                result = ProcessToProcessEndPoint.heapDump(isolate, input);
                break;
            case INITIALIZE_ID:
                result = ProcessToProcessEndPoint.initialize(isolate, input);
                break;
            case IS_MEMORY_PROTECTED_ID:
                result = ProcessToProcessEndPoint.isMemoryProtected(isolate, input);
                break;
            case ON_ISOLATE_TEAR_DOWN_ID:
                result = ProcessToProcessEndPoint.onIsolateTearDown(isolate, input);
                break;
            case PARSE_EVAL_ID:
                result = ProcessToProcessEndPoint.parseEval(isolate, input);
                break;
            case TRIGGER_G_C_ID:
                result = ProcessToProcessEndPoint.triggerGC(isolate, input);
                break;
            // A low-bits id outside 0 to 10 fails, and the message shows the full id including the
            // service bits.
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
        return result;
    }

}
