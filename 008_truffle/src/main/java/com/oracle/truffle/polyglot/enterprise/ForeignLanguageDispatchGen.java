/*
 * Forwards a polyglot language's metadata queries to a language object that lives in another
 * isolate, over one of two transports. The queries are id, name, version, website, implementation
 * name, MIME types, option descriptors, interactivity, equality and hash code. create picks the
 * caller side by peer type: one class calls static native methods through JNI into a native-image
 * isolate, the other encodes each call as a small byte message for an isolate in another process.
 * On the receiving side, the JNI entry points and the process message handlers both resolve the
 * incoming handle, find the delegate dispatch, run the same query and marshal the answer back;
 * errors travel as ForeignException and are rethrown as the original throwable on the caller. Both
 * ends share the message ids and the order in which arguments are written and read, so these must
 * change together; MIME types and option descriptors are cached per receiver on the caller side.
 */
package com.oracle.truffle.polyglot.enterprise;

import static com.oracle.truffle.polyglot.enterprise.ForeignLanguageDispatch.resolveForeignDelegate;
import static com.oracle.truffle.polyglot.enterprise.ForeignLanguageDispatch.resolveReceiver;
import static org.graalvm.jniutils.JNIUtil.NewByteArray;
import static org.graalvm.jniutils.JNIUtil.SetByteArrayRegion;
import static org.graalvm.jniutils.JNIUtil.createHSString;
import static org.graalvm.word.WordFactory.nullPointer;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JString;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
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
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractLanguageDispatch;

/**
 * Holds only static members and nested classes, and nothing shown here creates an instance of it;
 * the nested classes form a caller and a receiver for each of the two transports.
 */
final class ForeignLanguageDispatchGen {

    /**
     * Message ids, one per query, sent in the low 16 bits of the process message header and
     * matched by the switch in dispatch. The values run 0 to 11 in alphabetical order of the query
     * names. Each must stay unique and below 0x10000, or it would overlap the service scope bits.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_DEFAULT_MIME_TYPE_ID = 1;
    private static final int GET_ID_ID = 2;
    private static final int GET_IMPLEMENTATION_NAME_ID = 3;
    private static final int GET_MIME_TYPES_ID = 4;
    private static final int GET_NAME_ID = 5;
    private static final int GET_OPTIONS_ID = 6;
    private static final int GET_SOURCE_OPTIONS_ID = 7;
    private static final int GET_VERSION_ID = 8;
    private static final int GET_WEBSITE_ID = 9;
    private static final int HASH_CODE_ID = 10;
    private static final int IS_INTERACTIVE_ID = 11;

    /**
     * Compares the peer class by identity, so a subclass of NativePeer or ProcessPeer is not
     * matched and ends in the exception; impl is only passed on to the ForeignLanguageDispatch
     * constructor.
     */
    static ForeignLanguageDispatch create(AbstractPolyglotImpl impl, Class<? extends Peer> isolateClass) {
        if (isolateClass == NativePeer.class) {
            return new HSToNativeStartPoint(impl);
        } else if (isolateClass == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(impl);
        } else {
            // Any other peer class, null included, is rejected; String.format renders a null class
            // as the text null.
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", isolateClass));
        }
    }

    /**
     * Caller side for a peer in a native-image isolate. Each query enters the isolate for the
     * current thread, calls a static native method with the isolate thread id and the peer's
     * handle, and leaves the isolate in a finally block. The native methods bind by their JNI
     * names to the CEntryPoint methods of HSToNativeEndPoint.
     */
    private static final class HSToNativeStartPoint extends ForeignLanguageDispatch {

        /**
         * Looked up once at class initialisation from the shared PolyglotMarshallerConfig; the
         * anonymous TypeLiteral subclass keeps the generic type Set<String>, which a plain class
         * literal would lose to erasure.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        /**
         * Used only to decode a ForeignException coming back from the isolate into the throwable
         * originally raised there.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = config.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Per-receiver caches for the three queries whose answers are kept. WeakHashMap drops an
         * entry once its receiver key is no longer strongly reachable, and the synchronized
         * wrapper makes each single get or put atomic. A lookup and the later put are still
         * separate steps, so two threads that miss together both call into the isolate, and the
         * later put wins.
         */
        private final Map<Object, Set<String>> getMimeTypesCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Sends both handles so the comparison runs inside the isolate. A null anObject is sent as
         * handle 0; any other anObject must be a ForeignObject, or the cast throws
         * ClassCastException before the isolate is entered.
         */
        @Override
        public boolean equals(
                Object receiver,
                Object anObject) {
            // The receiver must be a ForeignObject whose peer is a NativePeer; anything else fails
            // these casts before enter, so no leave is needed in that case.
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            // enter is called outside the try, so if enter itself throws, the finally does not
            // call leave on a thread that was never entered.
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return equals0(isolateThread.getIsolateThreadId(),
                        peer.getHandle(),
                        (anObject != null ? ((ForeignObject) anObject).getPeer().getHandle() : 0));
            } catch (ForeignException e) {
                // The ForeignException carries an error raised inside the isolate;
                // throwOriginalException decodes it with throwableMarshaller, so callers see the
                // original throwable's type rather than the wrapper. The leading throw also covers
                // the case where the method returns the exception instead of throwing it.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                // Runs on success and on every exception path, so the entered isolate thread is
                // released each time.
                isolateThread.leave();
            }
        }

        /**
         * Follows the same enter, native call, leave pattern as equals. The entry point already
         * creates the result as a Java string through JNI, so no decoding is needed here.
         */
        @Override
        public String getDefaultMimeType(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getDefaultMimeType0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Not cached: each call crosses into the isolate and asks the delegate there for the id
         * again.
         */
        @Override
        public String getId(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getId0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same uncached pattern as getId, for the implementation name.
         */
        @Override
        public String getImplementationName(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getImplementationName0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Only a cache miss enters the isolate. The native side returns the set already serialised
         * into a byte array, which is wrapped in a BinaryInput and decoded with
         * setOfStringMarshaller. The cache keeps the decoded set, so later calls for the same
         * receiver get back the same instance.
         */
        @Override
        public Set<String> getMimeTypes(Object receiver) {
            Set<String> result = getMimeTypesCache.get(receiver);
            if (result == null) {
                NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate isolate = peer.getIsolate();
                NativeIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryInput buffer = BinaryInput.create(getMimeTypes0(isolateThread.getIsolateThreadId(),
                            peer.getHandle()));
                    // The isolate is passed to read along with the bytes, so decoding happens in
                    // the context of the isolate that produced them.
                    result = setOfStringMarshaller.read(isolate, buffer);
                    // The put happens only after a successful decode. A ForeignException skips it,
                    // so a failing query is tried again on the next call rather than remembered.
                    getMimeTypesCache.put(receiver, result);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Uncached, like getId.
         */
        @Override
        public String getName(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getName0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The native call answers with a long handle to the OptionDescriptors object held in the
         * isolate, not with the descriptors themselves. A non-zero handle is wrapped in a new Peer
         * for this isolate and then in a ForeignOptionDescriptorsGen proxy.
         */
        @Override
        public OptionDescriptors getOptions(Object receiver) {
            OptionDescriptors result = getOptionsCache.get(receiver);
            if (result == null) {
                NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate isolate = peer.getIsolate();
                NativeIsolateThread isolateThread = isolate.enter();
                try {
                    long handle = getOptions0(isolateThread.getIsolateThreadId(), peer.getHandle());
                    // Example: handle 0 gives result null. The put stores null, but the get above
                    // also returns null for a stored null, so such a receiver crosses into the
                    // isolate on every call. Any non-zero handle yields a proxy that later calls
                    // reuse.
                    result = (handle != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null);
                    getOptionsCache.put(receiver, result);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Mirrors getOptions with its own cache, so the source option set and the general option
         * set for one receiver never replace each other; the same rule that 0 means null applies.
         */
        @Override
        public OptionDescriptors getSourceOptions(Object receiver) {
            OptionDescriptors result = getSourceOptionsCache.get(receiver);
            if (result == null) {
                NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate isolate = peer.getIsolate();
                NativeIsolateThread isolateThread = isolate.enter();
                try {
                    long handle = getSourceOptions0(isolateThread.getIsolateThreadId(), peer.getHandle());
                    result = (handle != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null);
                    getSourceOptionsCache.put(receiver, result);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Uncached string query, same pattern as getId.
         */
        @Override
        public String getVersion(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getVersion0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Uncached string query, same pattern as getId.
         */
        @Override
        public String getWebsite(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getWebsite0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The delegate in the isolate computes the hash code. It is not cached, so a hash-based
         * collection keyed by receivers pays one crossing for each hash it takes.
         */
        @Override
        public int hashCode(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return hashCode0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Uncached boolean query; the primitive comes straight back from the native call.
         */
        @Override
        public boolean isInteractive(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return isInteractive0(isolateThread.getIsolateThreadId(),
                        peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native boolean equals0(
                long isolateThread,
                long receiver,
                long anObject);
        private static native String getDefaultMimeType0(
                long isolateThread,
                long receiver);
        private static native String getId0(
                long isolateThread,
                long receiver);
        private static native String getImplementationName0(
                long isolateThread,
                long receiver);
        /**
         * Returns the MIME-type set already serialised, because the set lives in the isolate's
         * heap; the bytes are whatever setOfStringMarshaller wrote on the other side.
         */
        private static native byte[] getMimeTypes0(
                long isolateThread,
                long receiver);
        private static native String getName0(
                long isolateThread,
                long receiver);
        /**
         * Returns a handle rather than an object; the caller reads 0 as no descriptors.
         */
        private static native long getOptions0(
                long isolateThread,
                long receiver);
        private static native long getSourceOptions0(
                long isolateThread,
                long receiver);
        private static native String getVersion0(
                long isolateThread,
                long receiver);
        private static native String getWebsite0(
                long isolateThread,
                long receiver);
        private static native int hashCode0(
                long isolateThread,
                long receiver);
        private static native boolean isInteractive0(
                long isolateThread,
                long receiver);
    }

    /**
     * Receiving side of the JNI transport. Each method is a C entry point exported under the JNI
     * name of one native method above, and is included only where
     * PolyglotIsolateGuestFeatureEnabled allows. The isolate thread id parameter attaches the call
     * to the isolate. Each method resolves the receiver handle, finds the delegate dispatch, runs
     * the query and converts the answer to a JNI value; any throwable becomes a pending JNI
     * exception, and a placeholder value is returned.
     */
    private static final class HSToNativeEndPoint {

        /**
         * This class's own marshallers, looked up at class initialisation on this side;
         * throwableMarshaller encodes exceptions so the caller can decode them with its matching
         * marshaller.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = config.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * The exported name follows the JNI rule of Java_, then the package with dots as
         * underscores, the class, an underscore and the method. _00024 is the JNI escape for the $
         * in ForeignLanguageDispatchGen$HSToNativeStartPoint, and the method part is equals0
         * because that is the native method's name. The boolean result is primitive, so it is
         * returned from inside the try.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_equals0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static boolean equals(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref,
            long anObjectRef) {
            // The scope is named for diagnostics and tied to jniEnv. Java closes a
            // try-with-resources resource before its catch block runs, so the catch below raises
            // the JNI exception after the scope has closed.
            try (JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::equals", jniEnv)) {
                // ref is a handle from ReferenceHandles on this side; resolve maps it back to the
                // object it names.
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                // The delegate is found from the resolved object itself, before resolveReceiver
                // derives the receiver actually passed to it; both come from the same handle.
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                // The second argument also goes through resolveReceiver, so both sides of the
                // comparison reach the delegate in the same form. A null anObject arrives here as
                // handle 0 and is passed to ReferenceHandles.resolve like any other handle.
                Object anObject0 = resolveReceiver(ReferenceHandles.resolve(anObjectRef, Object.class));
                return delegate0.equals(receiver1, anObject0);
            } catch (Throwable ex) {
                // throwUsingJNI leaves a pending exception in the JNI environment. Under JNI rules
                // the calling JVM throws it when the native call returns, so the false returned
                // next is ignored.
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Unlike the entry points that return primitives, the string is not returned from inside
         * the try. It is stored in the scope with setObjectResult and read back with
         * getObjectResult after the scope has closed. The scope is kept in a separate variable and
         * aliased as ___ in the try, so it is still in reach at that point.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getDefaultMimeType0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getDefaultMimeType(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getDefaultMimeType", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getDefaultMimeType(receiver1);
                // createHSString makes a JString for the calling JVM from this side's String
                // through jniEnv, while the scope is still open.
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                // On failure the stored result is the null pointer, so the cast below hands back a
                // null JString alongside the pending exception.
                __.setObjectResult(nullPointer());
            }
            // Single exit for both paths, read after the try-with-resources has closed the scope.
            return (JString) __.getObjectResult();
        }

        /**
         * Same object-result pattern as getDefaultMimeType, for the language id.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getId0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getId(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getId", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getId(receiver1);
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * Same object-result pattern as getDefaultMimeType, for the implementation name.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getImplementationName0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getImplementationName(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getImplementationName", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getImplementationName(receiver1);
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * Serialises the set into a byte array, because the caller's getMimeTypes0 expects byte[].
         * A small result is written into a 256-byte buffer on the native stack and a larger one
         * into a buffer sized from setOfStringMarshaller.inferSize. The written bytes are then
         * copied into a new byte array for the calling JVM.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getMimeTypes0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JByteArray getMimeTypes(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getMimeTypes", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                // Example: if inferSize reports 40 bytes, the stack buffer is used. If it reports
                // 300, which is more than 256, CCharPointerBinaryOutput.create(300) provides a
                // buffer of that size instead.
                final int stackBufferSize = 256;
                // StackValue memory belongs to this method's frame and is valid only until the
                // method returns; the bytes are copied out before that happens.
                CCharPointer stackBuffer = StackValue.get(stackBufferSize);
                // The query runs before the size is known, since inferSize needs the actual set to
                // measure it.
                Set<String> result0 = delegate0.getMimeTypes(
                        receiver1);
                int requiredSize = setOfStringMarshaller.inferSize(result0);
                // try-with-resources closes whichever output was chosen, on success and on
                // failure, after the bytes have been copied.
                try (BinaryOutput.CCharPointerBinaryOutput output = requiredSize > stackBufferSize ? BinaryOutput.CCharPointerBinaryOutput.create(requiredSize)
                        : BinaryOutput.create(stackBuffer, stackBufferSize,
                        false)) {
                    setOfStringMarshaller.write(output, result0);
                    // The length copied is the position that write actually reached, not
                    // requiredSize, so only the bytes written are sent even if the two differ.
                    int length = output.getPosition();
                    // NewByteArray allocates the target array in the calling JVM, and
                    // SetByteArrayRegion copies length bytes from the output's native address into
                    // it starting at index 0.
                    JByteArray buffer = NewByteArray(jniEnv, length);
                    SetByteArrayRegion(jniEnv, buffer, 0, length, output.getAddress());
                    __.setObjectResult(buffer);
                }
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JByteArray) __.getObjectResult();
        }

        /**
         * Same object-result pattern as getDefaultMimeType, for the display name.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getName0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getName(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getName", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getName(receiver1);
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * The descriptors stay on this side, and only the long from ReferenceHandles.create
         * crosses back; the caller wraps a non-zero handle in a proxy. A primitive long needs no
         * object result in the scope.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getOptions0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static long getOptions(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            try (JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getOptions", jniEnv)) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                OptionDescriptors result0 = delegate0.getOptions(receiver1);
                return ReferenceHandles.create(result0);
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                // 0 is returned only as a placeholder beside the pending exception; the calling
                // JVM throws that exception when the native call returns, so the value is not
                // used.
                return 0L;
            }
        }

        /**
         * Same handle-returning shape as getOptions, but it asks the delegate for its source
         * options.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getSourceOptions0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static long getSourceOptions(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            try (JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getSourceOptions", jniEnv)) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                OptionDescriptors result0 = delegate0.getSourceOptions(receiver1);
                return ReferenceHandles.create(result0);
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0L;
            }
        }

        /**
         * Same object-result pattern as getDefaultMimeType, for the version string.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getVersion0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getVersion(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getVersion", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getVersion(receiver1);
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * Same object-result pattern as getDefaultMimeType, for the website string.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getWebsite0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static JString getWebsite(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getWebsite", jniEnv);
            try (JNIMethodScope ___ = __) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                String result0 = delegate0.getWebsite(receiver1);
                __.setObjectResult(createHSString(jniEnv, result0));
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                __.setObjectResult(nullPointer());
            }
            return (JString) __.getObjectResult();
        }

        /**
         * The int is primitive, so it is returned directly from inside the try; 0 is only the
         * placeholder on failure.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_hashCode0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static int hashCode(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            try (JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::hashCode", jniEnv)) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                return delegate0.hashCode(receiver1);
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Primitive boolean returned from inside the try; false is only the placeholder on
         * failure.
         */
        @CEntryPoint(
                name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_isInteractive0",
                include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"try", "unused"})
        static boolean isInteractive(
            JNIEnv jniEnv,
            JClass jclass,
            @IsolateThreadContext long isolateThreadId,
            long ref) {
            try (JNIMethodScope __ = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::isInteractive", jniEnv)) {
                Object receiver0 = ReferenceHandles.resolve(ref, Object.class);
                AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
                Object receiver1 = resolveReceiver(receiver0);
                return delegate0.isInteractive(receiver1);
            } catch (Throwable ex) {
                ForeignException.forThrowable(ex, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }
    }

    /**
     * Routes one incoming process message to its ProcessToProcessEndPoint handler by message id.
     * The handlers read the receiver handle at once, so input must already be past the int header
     * the sender wrote. Throwables from a handler or delegate propagate to whoever called
     * dispatch. Example: with a service scope of 0x30000, getName sends 0x30005, and masking
     * leaves 5, which is GET_NAME_ID.
     */
    static BinaryOutput dispatch(
            int messageId,
            ProcessIsolate peer,
            BinaryInput input) throws Throwable {
        // The lower 16 bits hold the message id, the upper bits the service scope.
        switch ((0xffff & messageId)) {
            case EQUALS_ID:
                return ProcessToProcessEndPoint.equals(peer, input);
            case GET_DEFAULT_MIME_TYPE_ID:
                return ProcessToProcessEndPoint.getDefaultMimeType(peer, input);
            case GET_ID_ID:
                return ProcessToProcessEndPoint.getId(peer, input);
            case GET_IMPLEMENTATION_NAME_ID:
                return ProcessToProcessEndPoint.getImplementationName(peer, input);
            case GET_MIME_TYPES_ID:
                return ProcessToProcessEndPoint.getMimeTypes(peer, input);
            case GET_NAME_ID:
                return ProcessToProcessEndPoint.getName(peer, input);
            case GET_OPTIONS_ID:
                return ProcessToProcessEndPoint.getOptions(peer, input);
            case GET_SOURCE_OPTIONS_ID:
                return ProcessToProcessEndPoint.getSourceOptions(peer, input);
            case GET_VERSION_ID:
                return ProcessToProcessEndPoint.getVersion(peer, input);
            case GET_WEBSITE_ID:
                return ProcessToProcessEndPoint.getWebsite(peer, input);
            case HASH_CODE_ID:
                return ProcessToProcessEndPoint.hashCode(peer, input);
            case IS_INTERACTIVE_ID:
                return ProcessToProcessEndPoint.isInteractive(peer, input);
            // An unknown id is rejected, and the message shows the whole id with its scope bits.
            // Example: 0x3000C, where 12 matches no case, prints as 196620.
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    /**
     * Caller side for a peer in another process. Each query writes a small message (the int
     * header, then the long handles), sends it through the entered isolate thread with
     * sendAndReceive, and reads the typed answer from the reply. An isolate death is passed to
     * AsCancelledPolyglotException.handleIsolateDeath together with the receiver, and a
     * ForeignException reply is rethrown as the original throwable.
     */
    private static final class ProcessToProcessStartPoint extends ForeignLanguageDispatch {

        /**
         * The service id of ForeignLanguageDispatch, shifted into the upper 16 bits; OR-ing a
         * message id into it forms the header that dispatch masks back down. It is computed once
         * at class initialisation, so lookupServiceId must be able to answer by then, and any id
         * bits above 0xFFFF are lost in the shift.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignLanguageDispatch.class) << 16;

        /**
         * Same marshaller lookups as the JNI caller, held per class so each transport initialises
         * on its own.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = config.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Same weak, synchronized per-receiver caches as the JNI caller, but separate instances,
         * so the two transports never share entries.
         */
        private final Map<Object, Set<String>> getMimeTypesCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * The message is 20 bytes: 4 for the header int and 8 each for the receiver handle and the
         * anObject handle, which the end point reads back in that order. The initial capacity
         * matches that size exactly.
         */
        @Override
        public boolean equals(
                Object receiver,
                Object anObject) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(20);
                output.writeInt(SERVICE_SCOPE | EQUALS_ID);
                output.writeLong(peer.getHandle());
                // A null anObject is sent as handle 0; a non-null one must be a ForeignObject, or
                // the cast fails while the isolate thread is entered, and the finally still leaves
                // it.
                output.writeLong(anObject != null ? ((ForeignObject) anObject).getPeer().getHandle() : 0);

                BinaryInput input;
                try {
                    // The try covers only the exchange itself, so errors from reading the reply
                    // afterwards are not translated.
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // handleIsolateDeath receives the receiver together with the death cause; the
                    // AssertionError after it marks that this call is not expected to return
                    // normally.
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the single boolean that the end point wrote with writeBoolean; reading any
                // other type would misread the reply.
                return input.readBoolean();
            } finally {
                // Runs even when handleIsolateDeath or throwOriginalException throws, so the
                // thread is released after an isolate death too.
                isolateThread.leave();
            }
        }

        /**
         * The message is 12 bytes, a 4-byte header plus one 8-byte receiver handle; the reply
         * holds a single string written with writeString.
         */
        @Override
        public String getDefaultMimeType(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_DEFAULT_MIME_TYPE_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same 12-byte request as getDefaultMimeType with GET_ID_ID; the reply is one string.
         */
        @Override
        public String getId(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_ID_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_IMPLEMENTATION_NAME_ID; the reply is one string.
         */
        @Override
        public String getImplementationName(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_IMPLEMENTATION_NAME_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Only a cache miss sends a message. The reply is decoded with setOfStringMarshaller
         * against this isolate and then cached; a failed exchange throws before the put, so the
         * next call tries again.
         */
        @Override
        public Set<String> getMimeTypes(Object receiver) {
            Set<String> result = getMimeTypesCache.get(receiver);
            if (result == null) {
                ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    output.writeInt(SERVICE_SCOPE | GET_MIME_TYPES_ID);
                    output.writeLong(peer.getHandle());

                    BinaryInput input;
                    try {
                        input = isolateThread.sendAndReceive(output);
                    } catch (IsolateDeathException ide) {
                        AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(isolate, throwableMarshaller);
                    }
                    // Decoding sits outside the inner try, so a marshalling error here propagates
                    // unchanged, although leave still runs.
                    result = setOfStringMarshaller.read(isolate, input);
                    getMimeTypesCache.put(receiver, result);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Same 12-byte request with GET_NAME_ID; the reply is one string.
         */
        @Override
        public String getName(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The reply is one long handle to descriptors held in the other process. A non-zero handle
         * becomes a proxy over Peer.create(isolate, handle); 0 becomes null, which is stored but
         * reads back as a miss, so it is fetched again on each call.
         */
        @Override
        public OptionDescriptors getOptions(Object receiver) {
            OptionDescriptors result = getOptionsCache.get(receiver);
            if (result == null) {
                ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    output.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                    output.writeLong(peer.getHandle());

                    BinaryInput input;
                    try {
                        input = isolateThread.sendAndReceive(output);
                    } catch (IsolateDeathException ide) {
                        AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(isolate, throwableMarshaller);
                    }
                    long handle = input.readLong();
                    result = (handle != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null);
                    getOptionsCache.put(receiver, result);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Mirrors getOptions with GET_SOURCE_OPTIONS_ID and its own cache; the same rule that 0
         * means null applies.
         */
        @Override
        public OptionDescriptors getSourceOptions(Object receiver) {
            OptionDescriptors result = getSourceOptionsCache.get(receiver);
            if (result == null) {
                ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    output.writeInt(SERVICE_SCOPE | GET_SOURCE_OPTIONS_ID);
                    output.writeLong(peer.getHandle());

                    BinaryInput input;
                    try {
                        input = isolateThread.sendAndReceive(output);
                    } catch (IsolateDeathException ide) {
                        AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(isolate, throwableMarshaller);
                    }
                    long handle = input.readLong();
                    result = (handle != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null);
                    getSourceOptionsCache.put(receiver, result);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Same 12-byte request with GET_VERSION_ID; the reply is one string.
         */
        @Override
        public String getVersion(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_VERSION_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_WEBSITE_ID; the reply is one string.
         */
        @Override
        public String getWebsite(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | GET_WEBSITE_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The reply is a 4-byte int read with readInt, matching the end point's writeInt; it is
         * not cached.
         */
        @Override
        public int hashCode(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The reply is one boolean, matching the end point's writeBoolean.
         */
        @Override
        public boolean isInteractive(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(12);
                output.writeInt(SERVICE_SCOPE | IS_INTERACTIVE_ID);
                output.writeLong(peer.getHandle());

                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }
    }

    /**
     * Handlers for incoming process messages, called from dispatch. Each reads its arguments from
     * input in the order the start point wrote them, runs the query on the delegate found for the
     * receiver, and writes the answer into a buffer claimed from input. None catches exceptions;
     * they leave through throws Throwable to the caller of dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Only the set marshaller is held here, because no handler in this class encodes
         * exceptions itself.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(new TypeLiteral<Set<String>>() {
        });

        /**
         * Reads the receiver handle, then the anObject handle, the same order in which the start
         * point's equals writes them; swapping the reads would compare the wrong pair.
         */
        static BinaryOutput equals(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            // The first long after the header is the receiver handle in every message these
            // handlers accept.
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            Object anObject0 = resolveReceiver(ReferenceHandles.resolve(input.readLong(), Object.class));
            boolean result0 = delegate0.equals(receiver1, anObject0);
            // Every handler finishes reading input before it claims input's buffer for the reply.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result0);
            return output;
        }

        /**
         * Reads one handle and replies with one string, matching the caller's readString.
         */
        static BinaryOutput getDefaultMimeType(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getDefaultMimeType(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * Same shape as getDefaultMimeType, asking the delegate for the id.
         */
        static BinaryOutput getId(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getId(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * Same shape as getDefaultMimeType, asking for the implementation name.
         */
        static BinaryOutput getImplementationName(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getImplementationName(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * Writes the set straight into the claimed buffer with setOfStringMarshaller; the caller
         * decodes it with its own marshaller for the same type, so both ends depend on the same
         * PolyglotMarshallerConfig mapping.
         */
        static BinaryOutput getMimeTypes(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            Set<String> result0 = delegate0.getMimeTypes(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            setOfStringMarshaller.write(output, result0);
            return output;
        }

        /**
         * Same shape as getDefaultMimeType, asking for the name.
         */
        static BinaryOutput getName(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getName(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * The descriptors stay in this process. The reply carries only the long from
         * ReferenceHandles.create, which the caller wraps in a proxy, or maps to null when it is
         * 0.
         */
        static BinaryOutput getOptions(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            OptionDescriptors result0 = delegate0.getOptions(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result0));
            return output;
        }

        /**
         * Same shape as getOptions, asking the delegate for its source options.
         */
        static BinaryOutput getSourceOptions(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            OptionDescriptors result0 = delegate0.getSourceOptions(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result0));
            return output;
        }

        /**
         * Same shape as getDefaultMimeType, asking for the version.
         */
        static BinaryOutput getVersion(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getVersion(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * Same shape as getDefaultMimeType, asking for the website.
         */
        static BinaryOutput getWebsite(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            String result0 = delegate0.getWebsite(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result0);
            return output;
        }

        /**
         * writeInt matches the caller's readInt; any difference in width between the two would
         * misread the reply.
         */
        static BinaryOutput hashCode(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            int result0 = delegate0.hashCode(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result0);
            return output;
        }

        /**
         * Replies with one boolean, matching the caller's readBoolean.
         */
        static BinaryOutput isInteractive(
                ProcessIsolate isolate,
                BinaryInput input) throws Throwable {
            Object receiver0 = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractLanguageDispatch delegate0 = resolveForeignDelegate(receiver0);
            Object receiver1 = resolveReceiver(receiver0);
            boolean result0 = delegate0.isInteractive(receiver1);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result0);
            return output;
        }
    }
}
