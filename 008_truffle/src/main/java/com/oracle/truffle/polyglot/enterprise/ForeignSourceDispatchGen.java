/*
 * Carries source-dispatch calls across an isolate boundary over two transports: JNI calls into a
 * native isolate, and request/reply messages to an isolate in another process. create picks a
 * start point by the exact peer class. Each start-point method enters the peer's isolate and sends
 * the receiver's handle plus any arguments. It then decodes the reply, rethrows a remote failure
 * as its original exception, and leaves the isolate in a finally block. On the far side, the JNI
 * entry points and dispatch's end-point methods resolve the handle, call the real delegate and
 * encode the result, so ids, names and layouts must match on both ends.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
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
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.polyglot.io.ByteSequence;
import org.graalvm.word.WordFactory;

/**
 * Groups the factory, the process message ids and four nested transport classes. It keeps no
 * per-instance state: every marshaller and id is static, and each call carries its own isolate,
 * thread and handle.
 */
final class ForeignSourceDispatchGen {

    /**
     * Compares the class by identity, so a subclass of NativePeer or ProcessPeer is not matched
     * and falls to the exception. For example, NativePeer.class yields an HSToNativeStartPoint
     * bound to impl and ProcessPeer.class a ProcessToProcessStartPoint. Any other class fails with
     * IllegalArgumentException, and so does null, whose message then reads "Unsupported peer type
     * `null`.".
     */
    static ForeignSourceDispatch create(AbstractPolyglotImpl impl, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(impl);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(impl);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
        }
    }

    /*===============================================================================
     * Start Point Dispatch
     *===============================================================================*/

    private static final class HSToNativeStartPoint extends ForeignSourceDispatch {

        /**
         * One marshaller for each type that crosses JNI in serialized form. The throwable
         * marshaller is used only to rebuild failures reported by the isolate. All six are set
         * once in the static initializer and shared by every instance of this start point.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // Every marshaller comes from the same polyglot configuration, each with an empty
            // second array. The end points fill their fields from this configuration too, so a
            // value is written and read back by marshallers drawn from one source.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = config.lookupMarshaller(ByteSequence.class,
                            new Class<?>[]{});
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class,
                            new Class<?>[]{});
            // The anonymous TypeLiteral subclass keeps the full generic type Map<String, String>,
            // which a class literal cannot express because of erasure. That lets the configuration
            // find a marshaller for string maps in particular.
            mapOfStringStringMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            },
                            new Class<?>[]{});
            throwableMarshaller = config.lookupMarshaller(Throwable.class,
                            new Class<?>[]{});
            uRIMarshaller = config.lookupMarshaller(URI.class,
                            new Class<?>[]{});
            uRLMarshaller = config.lookupMarshaller(URL.class,
                            new Class<?>[]{});
        }

        /**
         * Passes the polyglot implementation to the ForeignSourceDispatch base. No isolate or
         * thread is held here; every method finds both through the receiver's peer at call time.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Enters the isolate that owns the receiver's peer before the native call and leaves it in
         * finally, so the isolate thread is released whether the call returns or throws. The
         * second object crosses as its peer's handle, or as 0 when it is null. Both arguments are
         * cast to ForeignObject, so anything else fails with ClassCastException before the isolate
         * is entered.
         */
        @Override
        public boolean equals(Object o, Object arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return equals0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1 != null ? ((ForeignObject) arg1).getPeer().getHandle() : 0L);
            } catch (ForeignException fe) {
                // A ForeignException stands for a failure raised inside the isolate.
                // throwOriginalException decodes it with the throwable marshaller, so the caller
                // sees the rebuilt exception rather than the wrapper.
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * getByteArray0 hands back a JVM byte array built by the entry point from the delegate's
         * bytes. No marshaller is involved, unlike getBytes, which receives a serialized
         * ByteSequence.
         */
        @Override
        public byte[] getByteArray(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getByteArray0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The entry point returns the ByteSequence already serialized to bytes. BinaryInput.create
         * wraps them and the byte-sequence marshaller rebuilds the value, given the isolate the
         * call went through.
         */
        @Override
        public ByteSequence getBytes(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getBytes0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return byteSequenceMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same serialized exchange as getBytes, but for the whole character content. The entry
         * point writes it with a char-sequence marshaller from the shared configuration and the
         * one here reads it back.
         */
        @Override
        public CharSequence getCharacters(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getCharacters0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return charSequenceMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Overload taking an int. It binds to the three-parameter getCharacters0, whose entry
         * point is registered with the __JJI suffix, so both overloads can live side by side as
         * JNI symbols.
         */
        @Override
        public CharSequence getCharacters(Object o, int arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getCharacters0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1));
                return charSequenceMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Primitive results cross JNI as plain values, so the int from getColumnNumber0 is
         * returned without decoding. arg1 is passed unchanged and not checked here; the delegate
         * in the isolate judges it, and any exception it raises comes back through the
         * ForeignException branch.
         */
        @Override
        public int getColumnNumber(Object o, int arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getColumnNumber0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The stream itself stays inside the isolate; only a handle to it comes back. A handle of
         * 0 becomes null. Any other value is wrapped as a foreign input stream whose peer names
         * the same isolate, so each later read goes back through that isolate.
         */
        @Override
        public InputStream getInputStream(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                long handle = getInputStream0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
                return handle != 0L ? ForeignInputStreamGen.create(Peer.create(currentIsolate, handle)) : null;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The entry point builds a JVM string from the delegate's result, so the value arrives as
         * an ordinary String and needs no marshaller.
         */
        @Override
        public String getLanguage(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLanguage0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * If the entry point fails, it still returns its placeholder 0. That value is never seen,
         * because JNI raises the pending exception as the native call returns, and the catch below
         * receives it.
         */
        @Override
        public int getLength(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLength0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Line count from the delegate inside the isolate, returned as the int it crossed as.
         */
        @Override
        public int getLineCount(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLineCount0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Passes the handle and the int line argument straight to the native method. Any range
         * rule for arg1 belongs to the delegate, and its failure arrives as a ForeignException.
         */
        @Override
        public int getLineLength(Object o, int arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLineLength0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Like getLineLength, forwards an int argument and returns the delegate's int with no
         * checks or changes on this side.
         */
        @Override
        public int getLineNumber(Object o, int arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLineNumber0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Forwards the line argument and returns the offset computed in the isolate. As with every
         * method here, the isolate thread is left in finally even when the native call throws.
         */
        @Override
        public int getLineStartOffset(Object o, int arg1) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getLineStartOffset0(currentIsolateThread.getIsolateThreadId(), peer.getHandle(), arg1);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Mime type arrives as a JVM string built by the entry point; no marshaller is involved.
         */
        @Override
        public String getMimeType(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getMimeType0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Name arrives as a JVM string built by the entry point, by the same path as getLanguage
         * and getMimeType.
         */
        @Override
        public String getName(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getName0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The options map is serialized by the entry point and rebuilt here with the map
         * marshaller looked up through the TypeLiteral in the static initializer.
         */
        @Override
        public Map<String, String> getOptions(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getOptions0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return mapOfStringStringMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The original URI is serialized by the entry point and rebuilt with the URI marshaller,
         * the same one getURI uses.
         */
        @Override
        public URI getOriginalURI(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getOriginalURI0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return uRIMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Path string built in the JVM by the entry point and returned as is.
         */
        @Override
        public String getPath(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return getPath0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same handle scheme as getInputStream: the reader stays in the isolate, 0 becomes null,
         * and any other handle is wrapped as a foreign reader bound to that isolate.
         */
        @Override
        public Reader getReader(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                long handle = getReader0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
                return handle != 0L ? ForeignReaderGen.create(Peer.create(currentIsolate, handle)) : null;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * URI travels as bytes written by the URI marshaller on the far side and is decoded here
         * with the matching marshaller.
         */
        @Override
        public URI getURI(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getURI0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return uRIMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * URL uses its own marshaller from the shared configuration, decoded the same way as the
         * URI results.
         */
        @Override
        public URL getURL(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                BinaryInput in = BinaryInput.create(getURL0(currentIsolateThread.getIsolateThreadId(), peer.getHandle()));
                return uRLMarshaller.read(currentIsolate, in);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Boolean result crosses JNI as a plain value; a failure replaces it with the exception
         * pending on return.
         */
        @Override
        public boolean hasBytes(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return hasBytes0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Asks the delegate inside the isolate whether the source has characters; the boolean is
         * returned unchanged.
         */
        @Override
        public boolean hasCharacters(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return hasCharacters0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The hash is computed by the delegate inside the isolate, not from the local
         * ForeignObject. It therefore agrees with equals, which is also decided there.
         */
        @Override
        public int hashCode(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return hashCode0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Boolean flag read from the delegate inside the isolate.
         */
        @Override
        public boolean isCached(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return isCached0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Boolean flag read from the delegate inside the isolate, by the same enter-call-leave
         * sequence as every method here.
         */
        @Override
        public boolean isInteractive(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return isInteractive0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Boolean flag read from the delegate inside the isolate; failures come back as
         * ForeignException.
         */
        @Override
        public boolean isInternal(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return isInternal0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The text comes from the delegate's toString inside the isolate, not from the local
         * wrapper object.
         */
        @Override
        public String toString(Object o) {
            NativePeer peer = (NativePeer) ((ForeignObject) o).getPeer();
            NativeIsolate currentIsolate = peer.getIsolate();
            NativeIsolateThread currentIsolateThread = (NativeIsolateThread) currentIsolate.enter();
            try {
                return toString0(currentIsolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Each native here is bound by JNI to the entry point named Java_, then the mangled
         * package, class and method. The $ of the nested class becomes _00024, as in
         * ..._00024HSToNativeStartPoint_equals0. Renaming the method, the nested class or the
         * package without changing the CEntryPoint name breaks the link, and the call fails with
         * UnsatisfiedLinkError.
         */
        @SuppressWarnings("unused")
        private static native boolean equals0(long isolateThreadId, long handle, long otherHandle);

        /**
         * Returns raw bytes as a JVM array. getBytes0 below also returns byte[], but its content
         * is the marshalled form of a ByteSequence.
         */
        @SuppressWarnings("unused")
        private static native byte[] getByteArray0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native byte[] getBytes0(long isolateThreadId, long handle);

        /**
         * getCharacters0 is overloaded, so JNI needs the long symbol form with the argument
         * signature appended. This one maps to __JJ, for (long, long).
         */
        @SuppressWarnings("unused")
        private static native byte[] getCharacters0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native byte[] getCharacters0(long isolateThreadId, long handle, int arg1);

        @SuppressWarnings("unused")
        private static native int getColumnNumber0(long isolateThreadId, long handle, int arg1);

        /**
         * Returns a handle to a stream held in the isolate, with 0 meaning null, as decoded by
         * getInputStream.
         */
        @SuppressWarnings("unused")
        private static native long getInputStream0(long isolateThreadId, long handle);

        /**
         * String results come back as JVM strings created by the entry point.
         */
        @SuppressWarnings("unused")
        private static native String getLanguage0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native int getLength0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native int getLineCount0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native int getLineLength0(long isolateThreadId, long handle, int arg1);

        @SuppressWarnings("unused")
        private static native int getLineNumber0(long isolateThreadId, long handle, int arg1);

        @SuppressWarnings("unused")
        private static native int getLineStartOffset0(long isolateThreadId, long handle, int arg1);

        @SuppressWarnings("unused")
        private static native String getMimeType0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native String getName0(long isolateThreadId, long handle);

        /**
         * Options, the original URI, URI and URL all return marshalled bytes rather than objects.
         */
        @SuppressWarnings("unused")
        private static native byte[] getOptions0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native byte[] getOriginalURI0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native String getPath0(long isolateThreadId, long handle);

        /**
         * Returns a handle to a reader held in the isolate, with 0 meaning null.
         */
        @SuppressWarnings("unused")
        private static native long getReader0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native byte[] getURI0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native byte[] getURL0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native boolean hasBytes0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native boolean hasCharacters0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native int hashCode0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native boolean isCached0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native boolean isInteractive0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native boolean isInternal0(long isolateThreadId, long handle);

        @SuppressWarnings("unused")
        private static native String toString0(long isolateThreadId, long handle);
    }

    /*===============================================================================
     * End Point Dispatch
     *===============================================================================*/

    private static final class HSToNativeEndPoint {

        /**
         * These marshallers mirror the start point's: here they encode results into bytes, and the
         * throwable marshaller encodes failures for throwUsingJNI.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // Looked up from the same configuration as the start point, so each end writes and
            // reads with a marshaller from one source.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = config.lookupMarshaller(ByteSequence.class,
                            new Class<?>[]{});
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class,
                            new Class<?>[]{});
            mapOfStringStringMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            },
                            new Class<?>[]{});
            throwableMarshaller = config.lookupMarshaller(Throwable.class,
                            new Class<?>[]{});
            uRIMarshaller = config.lookupMarshaller(URI.class,
                            new Class<?>[]{});
            uRLMarshaller = config.lookupMarshaller(URL.class,
                            new Class<?>[]{});
        }

        /**
         * Runs inside the native isolate. The CEntryPoint name matches the JNI symbol for
         * HSToNativeStartPoint.equals0, and the include class decides whether the entry point is
         * built at all. isolateThreadId, marked as the isolate thread context, selects the isolate
         * thread the call runs on. The labelled JNI method scope is closed by try-with-resources
         * before any catch clause runs.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean equals(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, long arg1) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::equals", env)) {
                // The long handle is resolved to the object registered for it.
                // resolveForeignDelegate then picks the dispatch that serves it, and
                // resolveReceiver unwraps the value that dispatch expects. The second handle, 0
                // for a null argument, goes through the same resolution before the delegate
                // compares them.
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).equals(ForeignSourceDispatch.resolveReceiver(receiver),
                                ForeignSourceDispatch.resolveReceiver(ReferenceHandles.resolve(arg1, Object.class)));
            } catch (Throwable t) {
                // Any Throwable, including one from handle resolution, is encoded with the
                // throwable marshaller and left pending in the caller's JNI environment. The false
                // returned afterwards is a placeholder that the JVM replaces with the pending
                // exception.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Object results are stored in the JNI method scope and read back after it closes, instead
         * of being returned from inside the try. The scope is declared outside the
         * try-with-resources because a resource variable cannot be seen in the catch block, which
         * must still store a null result.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getByteArray0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getByteArray(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getByteArray", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                // createHSArray turns the delegate's byte[] into a JVM byte array, which becomes
                // the scope's object result.
                scope.setObjectResult(JNIUtil.createHSArray(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).getByteArray(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // After a failure a null result is recorded, so the return below yields null while
                // the exception is pending.
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Resolves the delegate and the unwrapped receiver first, then marshals the delegate's
         * ByteSequence into bytes. Those bytes are copied into a new JVM byte array, which
         * getBytes0 hands back for the start point to decode.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getBytes(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getBytes", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                // Reserves a 256-byte buffer on the native stack. It is only written when the
                // marshaller's size estimate fits, which spares an allocation for small values.
                CCharPointer buffer = StackValue.get(256);
                ByteSequence arg1 = foreignDelegate.getBytes(receiver);
                // inferSize estimates the encoded length. Above 256 a separately allocated output
                // of that size is used, otherwise the stack buffer: an estimate of 300 selects the
                // allocated output and 100 the stack buffer. Either output is closed by
                // try-with-resources once its bytes have been copied out.
                int size = byteSequenceMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    byteSequenceMarshaller.write(out, arg1);
                    // getPosition counts the bytes actually written, and that count sizes the JVM
                    // array, not the estimate. With 37 bytes written, NewByteArray creates 37
                    // elements and SetByteArrayRegion copies 37 bytes from the start of the
                    // output.
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for the one-argument overload; its __JJ suffix matches the JNI long form for
         * getCharacters0(long, long). It takes the same encode-and-copy path as getBytes, using
         * the char-sequence marshaller.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getCharacters0__JJ", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getCharacters(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getCharacters", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                // Stack buffer for the encoded characters, used when the char-sequence
                // marshaller's estimate is 256 bytes or less.
                CCharPointer buffer = StackValue.get(256);
                CharSequence arg1 = foreignDelegate.getCharacters(receiver);
                int size = charSequenceMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    charSequenceMarshaller.write(out, arg1);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for the int overload; the __JJI suffix encodes the extra int. arg1 goes to
         * the delegate unchanged, and the result is encoded like the one-argument form.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getCharacters0__JJI", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getCharacters(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, int arg1) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getCharacters", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                CCharPointer buffer = StackValue.get(256);
                CharSequence result = foreignDelegate.getCharacters(receiver, arg1);
                int size = charSequenceMarshaller.inferSize(result);
                // A size estimate of exactly 256 still uses the stack buffer, because the test is
                // strictly greater than 256.
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    charSequenceMarshaller.write(out, result);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Primitive results are returned directly from inside the try, so nothing is stored in the
         * scope. On failure, 0 is returned as a placeholder behind the pending exception.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getColumnNumber0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getColumnNumber(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, int arg1) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getColumnNumber", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getColumnNumber(ForeignSourceDispatch.resolveReceiver(receiver), arg1);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * The stream stays in this isolate. ReferenceHandles.create registers it and returns a
         * long handle, which the start point wraps as a foreign stream; a 0 there is read as null.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getInputStream0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getInputStream(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getInputStream", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ReferenceHandles.create(ForeignSourceDispatch.resolveForeignDelegate(receiver).getInputStream(ForeignSourceDispatch.resolveReceiver(receiver)));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0L;
        }

        /**
         * createHSString builds a JVM string from the delegate's result. Like every object result,
         * it goes through the scope so that a null placeholder can be set on failure.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLanguage0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getLanguage(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLanguage", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).getLanguage(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Returns the delegate's length as a plain int; on failure the 0 below is only a
         * placeholder.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLength(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLength", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getLength(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * Same direct-return shape as getLength, with the line count from the delegate.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineCount0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineCount(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineCount", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineCount(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * The int argument from JNI goes to the delegate unchanged, and its int result is returned
         * directly.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineLength(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, int arg1) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineLength", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineLength(ForeignSourceDispatch.resolveReceiver(receiver), arg1);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * Forwards the int argument and returns the delegate's line number. A Throwable from the
         * delegate becomes the pending JNI exception.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineNumber0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineNumber(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, int arg1) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineNumber", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineNumber(ForeignSourceDispatch.resolveReceiver(receiver), arg1);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * Forwards the int argument and returns the delegate's offset; 0 is returned only after a
         * failure has been made pending.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineStartOffset0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineStartOffset(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle, int arg1) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineStartOffset", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineStartOffset(ForeignSourceDispatch.resolveReceiver(receiver), arg1);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * Mime type converted to a JVM string through the scope, with null recorded after a
         * failure.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getMimeType0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getMimeType(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getMimeType", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).getMimeType(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Name converted to a JVM string through the scope, by the same pattern as getLanguage.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getName(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getName", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).getName(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Same stack-or-allocated buffer choice as getBytes, here with the map marshaller. The
         * byte array returned is what getOptions on the start point decodes into a map.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getOptions(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getOptions", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                // Stack buffer used when the encoded map is estimated at 256 bytes or less.
                CCharPointer buffer = StackValue.get(256);
                Map<String, String> arg1 = foreignDelegate.getOptions(receiver);
                int size = mapOfStringStringMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    mapOfStringStringMarshaller.write(out, arg1);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Encodes the original URI with the URI marshaller, using the same buffer choice and copy
         * into a JVM array as getBytes.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getOriginalURI0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getOriginalURI(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getOriginalURI", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                CCharPointer buffer = StackValue.get(256);
                URI arg1 = foreignDelegate.getOriginalURI(receiver);
                int size = uRIMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    uRIMarshaller.write(out, arg1);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Path converted to a JVM string through the scope.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getPath0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getPath(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getPath", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).getPath(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Registers the delegate's reader with ReferenceHandles and returns its long handle; the
         * start point turns 0 into null.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getReader0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getReader(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getReader", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ReferenceHandles.create(ForeignSourceDispatch.resolveForeignDelegate(receiver).getReader(ForeignSourceDispatch.resolveReceiver(receiver)));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0L;
        }

        /**
         * Encodes the URI with the URI marshaller through the same size-based buffer choice; a
         * large URI whose estimate passes 256 uses the allocated output.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getURI0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getURI(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getURI", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                CCharPointer buffer = StackValue.get(256);
                URI arg1 = foreignDelegate.getURI(receiver);
                int size = uRIMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    uRIMarshaller.write(out, arg1);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Encodes the URL with the URL marshaller and copies exactly the written bytes into the
         * returned JVM array.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getURL0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getURL(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getURL", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                AbstractPolyglotImpl.AbstractSourceDispatch foreignDelegate = ForeignSourceDispatch.resolveForeignDelegate(receiver);
                receiver = ForeignSourceDispatch.resolveReceiver(receiver);
                CCharPointer buffer = StackValue.get(256);
                URL arg1 = foreignDelegate.getURL(receiver);
                int size = uRLMarshaller.inferSize(arg1);
                try (CCharPointerBinaryOutput out = (size > 256) ? BinaryOutput.CCharPointerBinaryOutput.create(size)
                                : BinaryOutput.create(buffer, 256, false)) {
                    uRLMarshaller.write(out, arg1);
                    int bytes = out.getPosition();
                    JByteArray res = JNIUtil.NewByteArray(env, bytes);
                    JNIUtil.SetByteArrayRegion(env, res, 0, bytes, out.getAddress());
                    scope.setObjectResult(res);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Boolean from the delegate returned directly; false after a failure is a placeholder.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hasBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasBytes(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hasBytes", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).hasBytes(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Boolean from the delegate returned directly, with the same failure handling as hasBytes.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hasCharacters0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasCharacters(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hasCharacters", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).hasCharacters(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Hash computed by the delegate in this isolate and returned as a plain int.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int hashCode(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hashCode", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).hashCode(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return 0;
        }

        /**
         * Boolean flag from the delegate; failures become a pending JNI exception and a false
         * placeholder.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isCached0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isCached(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isCached", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).isCached(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Boolean flag from the delegate, returned directly from inside the scope.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isInteractive0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isInteractive(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isInteractive", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).isInteractive(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Boolean flag from the delegate, returned directly from inside the scope.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isInternal0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isInternal(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isInternal", env)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignSourceDispatch.resolveForeignDelegate(receiver).isInternal(ForeignSourceDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
            }
            return false;
        }

        /**
         * Converts the delegate's toString result to a JVM string through the scope, recording
         * null after a failure.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceDispatchGen_00024HSToNativeStartPoint_toString0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString toString(JNIEnv env, JClass receiverIgnore, @CEntryPoint.IsolateThreadContext long isolateThreadId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::toString", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(env, ForeignSourceDispatch.resolveForeignDelegate(receiver).toString(ForeignSourceDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }
    }

    /**
     * Message ids for the process transport, one per dispatched method, numbered from 0 in
     * alphabetical order. The start point ORs an id into the low 16 bits of a request's first int,
     * and dispatch reads it back with a 0xFFFF mask. Both processes must agree on every value, and
     * ids must stay below 65536 to survive the mask.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_BYTE_ARRAY_ID = 1;
    private static final int GET_BYTES_ID = 2;
    private static final int GET_CHARACTERS_ID = 3;
    /**
     * A separate id for the overload with an int argument: the request carries no parameter types,
     * so the id alone tells the end point that an int follows the handle.
     */
    private static final int GET_CHARACTERS_AT_ID = 4;
    private static final int GET_COLUMN_NUMBER_ID = 5;
    private static final int GET_INPUT_STREAM_ID = 6;
    private static final int GET_LANGUAGE_ID = 7;
    private static final int GET_LENGTH_ID = 8;
    private static final int GET_LINE_COUNT_ID = 9;
    private static final int GET_LINE_LENGTH_ID = 10;
    private static final int GET_LINE_NUMBER_ID = 11;
    private static final int GET_LINE_START_OFFSET_ID = 12;
    private static final int GET_MIME_TYPE_ID = 13;
    private static final int GET_NAME_ID = 14;
    private static final int GET_OPTIONS_ID = 15;
    private static final int GET_ORIGINAL_U_R_I_ID = 16;
    private static final int GET_PATH_ID = 17;
    private static final int GET_READER_ID = 18;
    private static final int GET_U_R_I_ID = 19;
    private static final int GET_U_R_L_ID = 20;
    private static final int HAS_BYTES_ID = 21;
    private static final int HAS_CHARACTERS_ID = 22;
    private static final int HASH_CODE_ID = 23;
    private static final int IS_CACHED_ID = 24;
    private static final int IS_INTERACTIVE_ID = 25;
    private static final int IS_INTERNAL_ID = 26;
    private static final int TO_STRING_ID = 27;

    /**
     * Start point for the process transport. Each method encodes a request as an int message id,
     * the receiver's handle and any extra arguments. It sends that on the entered isolate thread
     * and decodes the reply in the layout the matching end-point method writes.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSourceDispatch {

        /**
         * Shifts the service id for ForeignSourceDispatch into the high 16 bits, leaving the low
         * 16 for method ids. If the lookup returned 3, SERVICE_SCOPE would be 196608. A getName
         * request would then carry 196608 | 14 = 196622, which dispatch masks back to 14.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignSourceDispatch.class) << 16;
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // Same marshaller lookup as the JNI start point. Here the marshallers decode reply
            // bytes read from a BinaryInput instead of a JNI byte array.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = config.lookupMarshaller(ByteSequence.class,
                            new Class<?>[]{});
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class,
                            new Class<?>[]{});
            mapOfStringStringMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            },
                            new Class<?>[]{});
            throwableMarshaller = config.lookupMarshaller(Throwable.class,
                            new Class<?>[]{});
            uRIMarshaller = config.lookupMarshaller(URI.class,
                            new Class<?>[]{});
            uRLMarshaller = config.lookupMarshaller(URL.class,
                            new Class<?>[]{});
        }

        /**
         * Passes the polyglot implementation to the base; isolate and thread are found per call
         * through the receiver's peer.
         */
        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * The request buffer starts at 20 bytes: 4 for the message id and 8 each for the two
         * handles. The reply is one boolean, written by the end point's equals.
         */
        @Override
        public boolean equals(Object o, Object arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(20);
                out.writeInt(SERVICE_SCOPE | EQUALS_ID);
                out.writeLong(peer.getHandle());
                // Like the native start point, a null argument is sent as handle 0.
                out.writeLong(arg1 != null ? ((ForeignObject) arg1).getPeer().getHandle() : 0L);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    // handleIsolateDeath turns the loss of the remote isolate into an exception
                    // tied to the receiver and is expected to throw. The AssertionError only marks
                    // the next line as unreachable in case it ever returns.
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // A failure raised in the other process arrives as ForeignException and is
                    // rebuilt into its original exception with the throwable marshaller.
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                // The reply is decoded inside the try, so the thread is left only after reading
                // ends, on both the normal and the failing path.
                currentIsolateThread.leave();
            }
        }

        /**
         * Request of 12 bytes: the message id and the handle. The reply is a length and then that
         * many bytes, with -1 meaning null. A 3-byte array arrives as the int 3 followed by 3
         * bytes; an empty array arrives as 0 and no bytes.
         */
        @Override
        public byte[] getByteArray(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_BYTE_ARRAY_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                int len = in.readInt();
                // Only -1 maps to null. A length of 0 yields an empty, non-null array, and the
                // read below then has nothing to copy.
                byte[] buffer = len != -1 ? new byte[len] : null;
                if (buffer != null) {
                    in.read(buffer, 0, len);
                }
                return buffer;
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded with the byte-sequence marshaller, the counterpart of the write in
         * the end point's getBytes.
         */
        @Override
        public ByteSequence getBytes(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_BYTES_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return byteSequenceMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request. The reply is decoded with the char-sequence marshaller that the end
         * point's getCharacters wrote with.
         */
        @Override
        public CharSequence getCharacters(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_CHARACTERS_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return charSequenceMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 16-byte request: the id, the handle, then the int, which getCharactersAt reads in that
         * same order. It uses GET_CHARACTERS_AT_ID, not GET_CHARACTERS_ID, so the end point knows
         * an int follows.
         */
        @Override
        public CharSequence getCharacters(Object o, int arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | GET_CHARACTERS_AT_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(arg1);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return charSequenceMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 16 bytes: id, handle and the int argument. The reply is the single int written by the
         * end point.
         */
        @Override
        public int getColumnNumber(Object o, int arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | GET_COLUMN_NUMBER_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(arg1);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is a long handle to a stream kept in the other process. 0 becomes null; any
         * other value yields a foreign stream on a peer for that handle in the same isolate, so
         * reads go back through it.
         */
        @Override
        public InputStream getInputStream(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_INPUT_STREAM_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                long handle = in.readLong();
                return handle != 0L ? ForeignInputStreamGen.create(Peer.create(currentIsolate, handle)) : null;
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply holds one string, written with writeString by the end point and read here with
         * readString.
         */
        @Override
        public String getLanguage(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_LANGUAGE_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Reply is one int; the request is just the id and handle, hence 12 bytes.
         */
        @Override
        public int getLength(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_LENGTH_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request and single-int reply as getLength.
         */
        @Override
        public int getLineCount(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_LINE_COUNT_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The int argument follows the handle, 4 + 8 + 4 = 16 bytes, and the reply is one int.
         */
        @Override
        public int getLineLength(Object o, int arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | GET_LINE_LENGTH_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(arg1);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same 16-byte layout as getLineLength, with its own id so the end point reads the int as
         * a line argument for getLineNumber.
         */
        @Override
        public int getLineNumber(Object o, int arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | GET_LINE_NUMBER_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(arg1);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same 16-byte layout; the reply is the offset as one int.
         */
        @Override
        public int getLineStartOffset(Object o, int arg1) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(16);
                out.writeInt(SERVICE_SCOPE | GET_LINE_START_OFFSET_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(arg1);
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is one string read with readString.
         */
        @Override
        public String getMimeType(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_MIME_TYPE_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is one string written by the end point's getName.
         */
        @Override
        public String getName(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded with the map marshaller, the counterpart of the write in the end
         * point's getOptions.
         */
        @Override
        public Map<String, String> getOptions(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return mapOfStringStringMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded with the URI marshaller; only the message id separates this request
         * from getURI.
         */
        @Override
        public URI getOriginalURI(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_ORIGINAL_U_R_I_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return uRIMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is one string.
         */
        @Override
        public String getPath(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_PATH_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * Same handle scheme as getInputStream: 0 becomes null, and any other handle becomes a
         * foreign reader bound to this process isolate.
         */
        @Override
        public Reader getReader(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_READER_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                long handle = in.readLong();
                return handle != 0L ? ForeignReaderGen.create(Peer.create(currentIsolate, handle)) : null;
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded with the URI marshaller written by the end point's getURI.
         */
        @Override
        public URI getURI(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_U_R_I_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return uRIMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded with the URL marshaller written by the end point's getURL.
         */
        @Override
        public URL getURL(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | GET_U_R_L_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return uRLMarshaller.read(currentIsolate, in);
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is a single boolean.
         */
        @Override
        public boolean hasBytes(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | HAS_BYTES_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is a single boolean.
         */
        @Override
        public boolean hasCharacters(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | HAS_CHARACTERS_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The hash is computed in the other process and arrives as one int.
         */
        @Override
        public int hashCode(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is a single boolean.
         */
        @Override
        public boolean isCached(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | IS_CACHED_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is a single boolean.
         */
        @Override
        public boolean isInteractive(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | IS_INTERACTIVE_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * 12-byte request; the reply is a single boolean.
         */
        @Override
        public boolean isInternal(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | IS_INTERNAL_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                currentIsolateThread.leave();
            }
        }

        /**
         * The text comes from the delegate's toString in the other process and arrives as one
         * string.
         */
        @Override
        public String toString(Object o) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) o).getPeer();
            ProcessIsolate currentIsolate = peer.getIsolate();
            ProcessIsolateThread currentIsolateThread = (ProcessIsolateThread) currentIsolate.enter();
            try {
                ByteArrayBinaryOutput out = ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | TO_STRING_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = currentIsolateThread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(o, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(currentIsolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                currentIsolateThread.leave();
            }
        }
    }

    /**
     * Serves an incoming request for this service. It masks off the service part of methodId and
     * routes to the end-point method, which reads the rest of the request from in and returns the
     * reply. For example, 196622 masks to 14 and reaches getName. An id with no case fails with
     * IllegalArgumentException naming the unmasked value, and exceptions from the end-point
     * methods pass to the caller, since nothing here catches them.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        int id = methodId & 0xFFFF;
        switch (id) {
            case EQUALS_ID:
                return ProcessToProcessEndPoint.equals(isolate, in);
            case GET_BYTE_ARRAY_ID:
                return ProcessToProcessEndPoint.getByteArray(isolate, in);
            case GET_BYTES_ID:
                return ProcessToProcessEndPoint.getBytes(isolate, in);
            case GET_CHARACTERS_ID:
                return ProcessToProcessEndPoint.getCharacters(isolate, in);
            case GET_CHARACTERS_AT_ID:
                return ProcessToProcessEndPoint.getCharactersAt(isolate, in);
            case GET_COLUMN_NUMBER_ID:
                return ProcessToProcessEndPoint.getColumnNumber(isolate, in);
            case GET_INPUT_STREAM_ID:
                return ProcessToProcessEndPoint.getInputStream(isolate, in);
            case GET_LANGUAGE_ID:
                return ProcessToProcessEndPoint.getLanguage(isolate, in);
            case GET_LENGTH_ID:
                return ProcessToProcessEndPoint.getLength(isolate, in);
            case GET_LINE_COUNT_ID:
                return ProcessToProcessEndPoint.getLineCount(isolate, in);
            case GET_LINE_LENGTH_ID:
                return ProcessToProcessEndPoint.getLineLength(isolate, in);
            case GET_LINE_NUMBER_ID:
                return ProcessToProcessEndPoint.getLineNumber(isolate, in);
            case GET_LINE_START_OFFSET_ID:
                return ProcessToProcessEndPoint.getLineStartOffset(isolate, in);
            case GET_MIME_TYPE_ID:
                return ProcessToProcessEndPoint.getMimeType(isolate, in);
            case GET_NAME_ID:
                return ProcessToProcessEndPoint.getName(isolate, in);
            case GET_OPTIONS_ID:
                return ProcessToProcessEndPoint.getOptions(isolate, in);
            case GET_ORIGINAL_U_R_I_ID:
                return ProcessToProcessEndPoint.getOriginalURI(isolate, in);
            case GET_PATH_ID:
                return ProcessToProcessEndPoint.getPath(isolate, in);
            case GET_READER_ID:
                return ProcessToProcessEndPoint.getReader(isolate, in);
            case GET_U_R_I_ID:
                return ProcessToProcessEndPoint.getURI(isolate, in);
            case GET_U_R_L_ID:
                return ProcessToProcessEndPoint.getURL(isolate, in);
            case HAS_BYTES_ID:
                return ProcessToProcessEndPoint.hasBytes(isolate, in);
            case HAS_CHARACTERS_ID:
                return ProcessToProcessEndPoint.hasCharacters(isolate, in);
            case HASH_CODE_ID:
                return ProcessToProcessEndPoint.hashCode(isolate, in);
            case IS_CACHED_ID:
                return ProcessToProcessEndPoint.isCached(isolate, in);
            case IS_INTERACTIVE_ID:
                return ProcessToProcessEndPoint.isInteractive(isolate, in);
            case IS_INTERNAL_ID:
                return ProcessToProcessEndPoint.isInternal(isolate, in);
            case TO_STRING_ID:
                return ProcessToProcessEndPoint.toString(isolate, in);
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    /*===============================================================================
     * End Point Dispatch
     *===============================================================================*/

    private static final class ProcessToProcessEndPoint {

        /**
         * There is no throwable marshaller here. The end-point methods let exceptions escape
         * through dispatch instead of encoding them themselves.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // Same configuration lookups as the start point, so each reply is written by a
            // marshaller of the kind the start point reads with.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = config.lookupMarshaller(ByteSequence.class,
                            new Class<?>[]{});
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class,
                            new Class<?>[]{});
            mapOfStringStringMarshaller = config.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            },
                            new Class<?>[]{});
            uRIMarshaller = config.lookupMarshaller(URI.class,
                            new Class<?>[]{});
            uRLMarshaller = config.lookupMarshaller(URL.class,
                            new Class<?>[]{});
        }

        /**
         * Reads the receiver handle first and the argument handle second, the order the start
         * point wrote them; Java's left-to-right evaluation keeps the second readLong after the
         * first. Both reads finish before claimBuffer takes the request's buffer for the reply.
         */
        static BinaryOutput equals(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).equals(ForeignSourceDispatch.resolveReceiver(receiver),
                            ForeignSourceDispatch.resolveReceiver(ReferenceHandles.resolve(in.readLong(), Object.class)));
            // claimBuffer builds the reply output from the request input's buffer. Every method
            // here claims it only after its last read, an order to keep when adding parameters.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Writes -1 for a null array, or else the length followed by the bytes. The start point
         * reads -1 back as null.
         */
        static BinaryOutput getByteArray(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            byte[] res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getByteArray(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            if (res != null) {
                out.writeInt(res.length);
                out.write(res, 0, res.length);
            } else {
                out.writeInt(-1);
            }
            return out;
        }

        /**
         * Writes the ByteSequence with the byte-sequence marshaller and nothing else, so the reply
         * is exactly the marshalled value.
         */
        static BinaryOutput getBytes(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            ByteSequence res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getBytes(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            byteSequenceMarshaller.write(out, res);
            return out;
        }

        /**
         * Writes the characters with the char-sequence marshaller; the request held only the
         * handle.
         */
        static BinaryOutput getCharacters(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            CharSequence res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getCharacters(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            charSequenceMarshaller.write(out, res);
            return out;
        }

        /**
         * The int argument is read while the call's arguments are evaluated: after the handle and
         * before claimBuffer, matching the start point's id, handle, int layout.
         */
        static BinaryOutput getCharactersAt(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            CharSequence res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getCharacters(ForeignSourceDispatch.resolveReceiver(receiver), in.readInt());
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            charSequenceMarshaller.write(out, res);
            return out;
        }

        /**
         * Reads the handle and then the int, calls the delegate, and replies with one int.
         */
        static BinaryOutput getColumnNumber(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getColumnNumber(ForeignSourceDispatch.resolveReceiver(receiver), in.readInt());
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Registers the stream with ReferenceHandles and replies with its long handle rather than
         * any data. The start point reads 0 as null.
         */
        static BinaryOutput getInputStream(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            InputStream res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getInputStream(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(ReferenceHandles.create(res));
            return out;
        }

        /**
         * Replies with the delegate's string through writeString.
         */
        static BinaryOutput getLanguage(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            String res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLanguage(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(res);
            return out;
        }

        /**
         * Replies with the delegate's length as one int.
         */
        static BinaryOutput getLength(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLength(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Replies with the line count as one int.
         */
        static BinaryOutput getLineCount(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineCount(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Reads the int line argument after the handle and replies with one int.
         */
        static BinaryOutput getLineLength(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineLength(ForeignSourceDispatch.resolveReceiver(receiver), in.readInt());
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Reads the int argument after the handle and replies with the line number.
         */
        static BinaryOutput getLineNumber(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineNumber(ForeignSourceDispatch.resolveReceiver(receiver), in.readInt());
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Reads the int argument after the handle and replies with the offset.
         */
        static BinaryOutput getLineStartOffset(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getLineStartOffset(ForeignSourceDispatch.resolveReceiver(receiver), in.readInt());
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Replies with the mime type through writeString.
         */
        static BinaryOutput getMimeType(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            String res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getMimeType(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(res);
            return out;
        }

        /**
         * Replies with the name through writeString.
         */
        static BinaryOutput getName(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            String res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getName(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(res);
            return out;
        }

        /**
         * Writes the options map with the map marshaller, which getOptions on the start point
         * decodes.
         */
        static BinaryOutput getOptions(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            Map<String, String> res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getOptions(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            mapOfStringStringMarshaller.write(out, res);
            return out;
        }

        /**
         * Writes the original URI with the URI marshaller.
         */
        static BinaryOutput getOriginalURI(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            URI res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getOriginalURI(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            uRIMarshaller.write(out, res);
            return out;
        }

        /**
         * Replies with the path through writeString.
         */
        static BinaryOutput getPath(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            String res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getPath(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(res);
            return out;
        }

        /**
         * Registers the reader and replies with its handle; the reader itself stays in this
         * process.
         */
        static BinaryOutput getReader(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            Reader res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getReader(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(ReferenceHandles.create(res));
            return out;
        }

        /**
         * Writes the URI with the URI marshaller.
         */
        static BinaryOutput getURI(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            URI res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getURI(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            uRIMarshaller.write(out, res);
            return out;
        }

        /**
         * Writes the URL with the URL marshaller.
         */
        static BinaryOutput getURL(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            URL res = ForeignSourceDispatch.resolveForeignDelegate(receiver).getURL(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            uRLMarshaller.write(out, res);
            return out;
        }

        /**
         * Replies with one boolean.
         */
        static BinaryOutput hasBytes(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).hasBytes(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Replies with one boolean.
         */
        static BinaryOutput hasCharacters(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).hasCharacters(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Replies with the delegate's hash as one int.
         */
        static BinaryOutput hashCode(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            int res = ForeignSourceDispatch.resolveForeignDelegate(receiver).hashCode(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(res);
            return out;
        }

        /**
         * Replies with one boolean.
         */
        static BinaryOutput isCached(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).isCached(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Replies with one boolean.
         */
        static BinaryOutput isInteractive(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).isInteractive(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Replies with one boolean.
         */
        static BinaryOutput isInternal(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            boolean res = ForeignSourceDispatch.resolveForeignDelegate(receiver).isInternal(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }

        /**
         * Replies with the delegate's toString result through writeString.
         */
        static BinaryOutput toString(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            Object receiver = (ReferenceHandles.resolve(in.readLong(), Object.class));
            String res = ForeignSourceDispatch.resolveForeignDelegate(receiver).toString(ForeignSourceDispatch.resolveReceiver(receiver));
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeString(res);
            return out;
        }
    }
}
