/*
 * Registers Ruby's IO methods on a class by wiring prebuilt invoker objects to the static and
 * instance Java methods of RubyIO. The populate method first fills the class's singleton class
 * with class-level methods such as new, open, popen and pipe. It then fills the class itself with
 * instance methods such as read, write, gets and close. Every entry follows the same three steps:
 * build an invoker bound to its owner module and visibility, describe its arity and Java signature
 * with populateMethod, then install it under its Ruby name. After each of the two groups,
 * addBoundMethod records one Java-to-Ruby name pair per invoker with the runtime, and a static
 * initializer marks print, gets and readline as frame-aware before populate can ever run.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyIO$INVOKER$i$0$0$autoclose;
import org.jruby.RubyIO$INVOKER$i$0$0$binmode;
import org.jruby.RubyIO$INVOKER$i$0$0$bytes;
import org.jruby.RubyIO$INVOKER$i$0$0$chars;
import org.jruby.RubyIO$INVOKER$i$0$0$close;
import org.jruby.RubyIO$INVOKER$i$0$0$close_on_exec_p;
import org.jruby.RubyIO$INVOKER$i$0$0$close_read;
import org.jruby.RubyIO$INVOKER$i$0$0$close_write;
import org.jruby.RubyIO$INVOKER$i$0$0$closed_p;
import org.jruby.RubyIO$INVOKER$i$0$0$codepoints;
import org.jruby.RubyIO$INVOKER$i$0$0$each_byte;
import org.jruby.RubyIO$INVOKER$i$0$0$each_char;
import org.jruby.RubyIO$INVOKER$i$0$0$each_codepoint;
import org.jruby.RubyIO$INVOKER$i$0$0$eof_p;
import org.jruby.RubyIO$INVOKER$i$0$0$external_encoding;
import org.jruby.RubyIO$INVOKER$i$0$0$fileno;
import org.jruby.RubyIO$INVOKER$i$0$0$flush;
import org.jruby.RubyIO$INVOKER$i$0$0$fsync;
import org.jruby.RubyIO$INVOKER$i$0$0$getbyte;
import org.jruby.RubyIO$INVOKER$i$0$0$getc19;
import org.jruby.RubyIO$INVOKER$i$0$0$internal_encoding;
import org.jruby.RubyIO$INVOKER$i$0$0$lineno;
import org.jruby.RubyIO$INVOKER$i$0$0$lines;
import org.jruby.RubyIO$INVOKER$i$0$0$op_binmode;
import org.jruby.RubyIO$INVOKER$i$0$0$pid;
import org.jruby.RubyIO$INVOKER$i$0$0$pos;
import org.jruby.RubyIO$INVOKER$i$0$0$print;
import org.jruby.RubyIO$INVOKER$i$0$0$printf;
import org.jruby.RubyIO$INVOKER$i$0$0$readbyte;
import org.jruby.RubyIO$INVOKER$i$0$0$readchar;
import org.jruby.RubyIO$INVOKER$i$0$0$rewind;
import org.jruby.RubyIO$INVOKER$i$0$0$stat;
import org.jruby.RubyIO$INVOKER$i$0$0$sync;
import org.jruby.RubyIO$INVOKER$i$0$0$to_io;
import org.jruby.RubyIO$INVOKER$i$0$0$tty_p;
import org.jruby.RubyIO$INVOKER$i$0$1$each;
import org.jruby.RubyIO$INVOKER$i$0$1$each_line;
import org.jruby.RubyIO$INVOKER$i$0$1$ioctl;
import org.jruby.RubyIO$INVOKER$i$0$1$read_nonblock;
import org.jruby.RubyIO$INVOKER$i$0$1$readpartial;
import org.jruby.RubyIO$INVOKER$i$0$1$reopen;
import org.jruby.RubyIO$INVOKER$i$0$1$sysread;
import org.jruby.RubyIO$INVOKER$i$0$1$sysseek;
import org.jruby.RubyIO$INVOKER$i$0$1$write_nonblock;
import org.jruby.RubyIO$INVOKER$i$0$2$advise;
import org.jruby.RubyIO$INVOKER$i$0$2$readlines;
import org.jruby.RubyIO$INVOKER$i$1$0$autoclose_set;
import org.jruby.RubyIO$INVOKER$i$1$0$close_on_exec_set;
import org.jruby.RubyIO$INVOKER$i$1$0$initialize_copy;
import org.jruby.RubyIO$INVOKER$i$1$0$lineno_set;
import org.jruby.RubyIO$INVOKER$i$1$0$op_append;
import org.jruby.RubyIO$INVOKER$i$1$0$pos_set;
import org.jruby.RubyIO$INVOKER$i$1$0$putc;
import org.jruby.RubyIO$INVOKER$i$1$0$sync_set;
import org.jruby.RubyIO$INVOKER$i$1$0$syswrite;
import org.jruby.RubyIO$INVOKER$i$1$0$ungetbyte;
import org.jruby.RubyIO$INVOKER$i$1$0$ungetc;
import org.jruby.RubyIO$INVOKER$i$1$0$write;
import org.jruby.RubyIO$INVOKER$i$fcntl;
import org.jruby.RubyIO$INVOKER$i$gets;
import org.jruby.RubyIO$INVOKER$i$initialize;
import org.jruby.RubyIO$INVOKER$i$puts;
import org.jruby.RubyIO$INVOKER$i$read;
import org.jruby.RubyIO$INVOKER$i$readline;
import org.jruby.RubyIO$INVOKER$i$seek;
import org.jruby.RubyIO$INVOKER$i$set_encoding;
import org.jruby.RubyIO$INVOKER$s$0$0$for_fd;
import org.jruby.RubyIO$INVOKER$s$0$0$newInstance;
import org.jruby.RubyIO$INVOKER$s$0$0$open;
import org.jruby.RubyIO$INVOKER$s$0$0$popen3_19;
import org.jruby.RubyIO$INVOKER$s$0$0$popen4;
import org.jruby.RubyIO$INVOKER$s$0$2$binread;
import org.jruby.RubyIO$INVOKER$s$0$2$binwrite;
import org.jruby.RubyIO$INVOKER$s$0$2$copy_stream;
import org.jruby.RubyIO$INVOKER$s$0$2$popen19;
import org.jruby.RubyIO$INVOKER$s$0$2$sysopen19;
import org.jruby.RubyIO$INVOKER$s$0$2$write;
import org.jruby.RubyIO$INVOKER$s$0$3$foreach;
import org.jruby.RubyIO$INVOKER$s$0$3$pipe19;
import org.jruby.RubyIO$INVOKER$s$0$3$read19;
import org.jruby.RubyIO$INVOKER$s$0$3$readlines19;
import org.jruby.RubyIO$INVOKER$s$0$3$select;
import org.jruby.RubyIO$INVOKER$s$1$0$tryConvert;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.MethodIndex;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Holds no fields of its own. All registration happens in populate, which touches only the module
 * passed in, that module's singleton class and the runtime the module belongs to.
 */
public class org$jruby$RubyIO$POPULATOR extends org.jruby.anno.TypePopulator {
    static {
        // Runs once, when the JVM initializes this class, so it always happens before populate is
        // called on any instance. The three names listed here are exactly the three methods below
        // whose final CallConfiguration argument is FrameFullScopeNone instead of
        // FrameNoneScopeNone. Ruby's gets and readline assign $_, and print with no arguments
        // writes $_, and those variables live in the caller's frame. If a method is added to or
        // removed from this list, its final CallConfiguration argument below should change with
        // it.
        MethodIndex.addFrameAwareMethods("print", "gets", "readline");
    }

    /**
     * Installs the class-level methods first and the instance-level methods second, and each group
     * is followed by its bound-name records. The clazz argument must already have a runtime and a
     * singleton class, because both are fetched before any invoker is built. An invoker installed
     * under a name that already exists replaces the earlier one in that module, so calling
     * populate a second time on the same module puts fresh invokers in place of the old ones.
     */
    @SuppressWarnings({"unchecked"})
    public void populate(RubyModule clazz, Class original) {
        // Every invoker built for a class-level method gets this singleton as its owner and is
        // installed on it. Installing one of them on clazz instead would turn it into an instance
        // method of IO objects, which is why the two groups use different targets.
        RubyClass singleton = clazz.getSingletonClass();
        // Used only for the addBoundMethod bookkeeping. Method installation itself goes through
        // clazz and singleton.
        Ruby runtime = clazz.getRuntime();
        // One local is reused for every entry. Each invoker is already stored in its module's
        // method table before the next assignment overwrites this variable, so nothing is lost.
        // The one exception is fileno, whose alias to_i is defined directly after it.
        JavaMethod method;
        // The Ruby call IO.new(...) resolves here. The arguments to populateMethod give arity -1
        // (any number of Ruby arguments), a true static flag, and the Java target
        // RubyIO.newInstance. Its parameters are (ThreadContext, IRubyObject receiver,
        // IRubyObject[] args, Block), and it returns an IRubyObject. Class-level targets take the
        // receiving class as an explicit IRubyObject because they are static Java methods.
        method = new RubyIO$INVOKER$s$0$0$newInstance(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "newInstance", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "newInstance", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        // The Java name newInstance is exposed as Ruby "new". Because it sits on IO's singleton
        // class, method lookup for IO.new and for subclasses of IO finds it before the generic
        // Class#new.
        singleton.addMethodAtBootTimeOnly("new", method);
        // select's recorded parameter list has no Block slot, unlike new, read or open, so no
        // block reaches the Java method through this signature. All of its Ruby arguments arrive
        // packed in the IRubyObject[] array.
        method = new RubyIO$INVOKER$s$0$3$select(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "select", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "select", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("select", method);
        // The Java method read19 is installed under the plain Ruby name "read". The instance
        // method "read" installed later on clazz does not clash with it, because the two live in
        // different method tables: the singleton class and the class itself.
        method = new RubyIO$INVOKER$s$0$3$read19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "read19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "read19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("read", method);
        // The Java target popen19 becomes Ruby "popen". It takes a Block, so IO.popen can pass one
        // through to the Java method along with the argument array.
        method = new RubyIO$INVOKER$s$0$2$popen19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "popen19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "popen19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("popen", method);
        // copy_stream keeps the same name in Java and in Ruby. Like select, its recorded
        // parameters end with IRubyObject[] and carry no Block.
        method = new RubyIO$INVOKER$s$0$2$copy_stream(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "copy_stream", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "copy_stream", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("copy_stream", method);
        // foreach takes a Block parameter, so the block given to IO.foreach is handed to the Java
        // method together with the argument array.
        method = new RubyIO$INVOKER$s$0$3$foreach(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "foreach", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "foreach", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("foreach", method);
        // for_fd has the same shape as new: variadic arity -1, and a recorded signature of
        // context, receiver, argument array and block.
        method = new RubyIO$INVOKER$s$0$0$for_fd(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "for_fd", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "for_fd", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("for_fd", method);
        // popen4 keeps its name in both Java and Ruby, and its recorded parameters include a
        // Block.
        method = new RubyIO$INVOKER$s$0$0$popen4(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "popen4", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "popen4", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("popen4", method);
        // binread keeps its name in both languages. Its recorded parameter list ends with the
        // argument array and has no Block.
        method = new RubyIO$INVOKER$s$0$2$binread(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "binread", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "binread", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("binread", method);
        // The Java name popen3_19 is exposed to Ruby as "popen3". The bound-name record for it
        // further down repeats this same mapping.
        method = new RubyIO$INVOKER$s$0$0$popen3_19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "popen3_19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "popen3_19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("popen3", method);
        // open takes a Block, so the block passed to IO.open reaches the Java method alongside the
        // arguments.
        method = new RubyIO$INVOKER$s$0$0$open(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "open", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "open", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("open", method);
        // The Java target sysopen19 is installed as Ruby "sysopen". Its signature includes a
        // Block.
        method = new RubyIO$INVOKER$s$0$2$sysopen19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "sysopen19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "sysopen19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("sysopen", method);
        // The Java target pipe19 is installed as Ruby "pipe", with a signature that includes a
        // Block.
        method = new RubyIO$INVOKER$s$0$3$pipe19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "pipe19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "pipe19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("pipe", method);
        // This is the only class-level entry with a fixed arity. It is declared as 1, which
        // matches the single IRubyObject argument that follows the receiver in the recorded
        // parameter list. For example, IO.try_convert(x) reaches RubyIO.tryConvert(context, IO,
        // x). The camel-case Java name is exposed under the snake_case Ruby name try_convert.
        method = new RubyIO$INVOKER$s$1$0$tryConvert(singleton, Visibility.PUBLIC);
        populateMethod(method, 1, "tryConvert", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "tryConvert", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("try_convert", method);
        // binwrite has the same signature shape as binread: context, receiver and argument array,
        // with no Block.
        method = new RubyIO$INVOKER$s$0$2$binwrite(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "binwrite", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "binwrite", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("binwrite", method);
        // This installs the class-level IO.write. The instance method write installed later shares
        // both the Java name "write" and the Ruby name "write", but it lives on clazz rather than
        // on the singleton class.
        method = new RubyIO$INVOKER$s$0$2$write(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "write", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "write", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("write", method);
        // The Java target readlines19 becomes the Ruby class method "readlines". A separate
        // instance method readlines is installed on clazz further down.
        method = new RubyIO$INVOKER$s$0$3$readlines19(singleton, Visibility.PUBLIC);
        populateMethod(method, -1, "readlines19", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readlines19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singleton.addMethodAtBootTimeOnly("readlines", method);
        // Records the Java-name to Ruby-name pair of each class-level invoker installed above, in
        // the same order. For example, "popen3_19" maps to "popen3" and "newInstance" maps to
        // "new". There is one record per invoker, so a name added above without a matching line
        // here would be missing from the runtime's records.
        runtime.addBoundMethod("org.jruby.RubyIO", "newInstance", "new");
        runtime.addBoundMethod("org.jruby.RubyIO", "select", "select");
        runtime.addBoundMethod("org.jruby.RubyIO", "read19", "read");
        runtime.addBoundMethod("org.jruby.RubyIO", "popen19", "popen");
        runtime.addBoundMethod("org.jruby.RubyIO", "copy_stream", "copy_stream");
        runtime.addBoundMethod("org.jruby.RubyIO", "foreach", "foreach");
        runtime.addBoundMethod("org.jruby.RubyIO", "for_fd", "for_fd");
        runtime.addBoundMethod("org.jruby.RubyIO", "popen4", "popen4");
        runtime.addBoundMethod("org.jruby.RubyIO", "binread", "binread");
        runtime.addBoundMethod("org.jruby.RubyIO", "popen3_19", "popen3");
        runtime.addBoundMethod("org.jruby.RubyIO", "open", "open");
        runtime.addBoundMethod("org.jruby.RubyIO", "sysopen19", "sysopen");
        runtime.addBoundMethod("org.jruby.RubyIO", "pipe19", "pipe");
        // The camel-case Java name tryConvert is recorded against the Ruby name try_convert,
        // matching the name it was installed under.
        runtime.addBoundMethod("org.jruby.RubyIO", "tryConvert", "try_convert");
        runtime.addBoundMethod("org.jruby.RubyIO", "binwrite", "binwrite");
        // The key ("org.jruby.RubyIO", "write") recorded here for the class-level write is the
        // same key recorded again for the instance-level write in the second group below.
        runtime.addBoundMethod("org.jruby.RubyIO", "write", "write");
        runtime.addBoundMethod("org.jruby.RubyIO", "readlines19", "readlines");
        // Instance invokers are built with clazz as their owner, and their static flag is false.
        // Their recorded parameter lists omit the receiver, because the target is an instance
        // method of RubyIO. Ruby's "<<" operator cannot be a Java identifier, so the Java method
        // is named op_append and is installed under the operator name. It has arity 1, taking one
        // argument plus the context.
        method = new RubyIO$INVOKER$i$1$0$op_append(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "op_append", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "op_append", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("<<", method);
        // each is variadic (arity -1), and its recorded parameters are the context, the argument
        // array and a Block.
        method = new RubyIO$INVOKER$i$0$1$each(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "each", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "each", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("each", method);
        // From here on, some entries record a return class narrower than IRubyObject. Here it is
        // RubyFixnum. The return and parameter classes passed to populateMethod describe the Java
        // method's declaration, so they have to be kept in step with any change to that
        // declaration.
        method = new RubyIO$INVOKER$i$0$0$rewind(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "rewind", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "rewind", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("rewind", method);
        method = new RubyIO$INVOKER$i$0$0$readbyte(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "readbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readbyte", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("readbyte", method);
        // flush records RubyIO as its return class rather than IRubyObject.
        method = new RubyIO$INVOKER$i$0$0$flush(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "flush", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "flush", org.jruby.RubyIO.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("flush", method);
        // sync_set is one of the few targets whose recorded parameters lack a ThreadContext; the
        // list holds only the new value. It is installed under the Ruby setter name "sync=".
        method = new RubyIO$INVOKER$i$1$0$sync_set(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "sync_set", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "sync_set", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("sync=", method);
        // ungetbyte has a fixed arity of 1, taking the context and one argument.
        method = new RubyIO$INVOKER$i$1$0$ungetbyte(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "ungetbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "ungetbyte", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("ungetbyte", method);
        // sysread is variadic and receives its Ruby arguments packed in an IRubyObject[] after the
        // context.
        method = new RubyIO$INVOKER$i$0$1$sysread(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "sysread", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "sysread", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("sysread", method);
        method = new RubyIO$INVOKER$i$0$1$each_line(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "each_line", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "each_line", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("each_line", method);
        // print is variadic. Its final CallConfiguration argument is FrameFullScopeNone, while the
        // earlier one is FrameNoneScopeNone. This matches its listing in the static initializer's
        // frame-aware names, because with no arguments Ruby's print writes $_ from the caller's
        // frame.
        method = new RubyIO$INVOKER$i$0$0$print(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "print", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "print", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameFullScopeNone);
        clazz.addMethodAtBootTimeOnly("print", method);
        // The instance write has a fixed arity of 1. It shares its Ruby name with the class-level
        // write on the singleton class, and the two do not collide because they sit in different
        // method tables.
        method = new RubyIO$INVOKER$i$1$0$write(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "write", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "write", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("write", method);
        // printf is variadic and takes the format and its values together in the IRubyObject[]
        // argument.
        method = new RubyIO$INVOKER$i$0$0$printf(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "printf", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "printf", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("printf", method);
        // external_encoding takes no Ruby arguments (arity 0), only the context.
        method = new RubyIO$INVOKER$i$0$0$external_encoding(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "external_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "external_encoding", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("external_encoding", method);
        // putc has a fixed arity of 1 and takes one argument after the context.
        method = new RubyIO$INVOKER$i$1$0$putc(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "putc", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "putc", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("putc", method);
        // The Java method lineno_set becomes the Ruby setter "lineno=". It records RubyFixnum as
        // its return class.
        method = new RubyIO$INVOKER$i$1$0$lineno_set(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "lineno_set", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "lineno_set", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("lineno=", method);
        // close_write has arity 0 and takes only the context.
        method = new RubyIO$INVOKER$i$0$0$close_write(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "close_write", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "close_write", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("close_write", method);
        // read is registered with arity -1 and a recorded parameter list of only ThreadContext.
        // The other invokers here whose class names carry no numeric segments are gets, readline,
        // puts, seek, fcntl, set_encoding and initialize, and they follow the same pattern: arity
        // -1 and no IRubyObject[] slot.
        method = new RubyIO$INVOKER$i$read(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "read", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "read", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("read", method);
        // stat has arity 0 and records IRubyObject as its return class.
        method = new RubyIO$INVOKER$i$0$0$stat(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "stat", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "stat", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("stat", method);
        // fsync records RubyFixnum as its return class, as do rewind, fileno, pos, sysseek,
        // pos_set, lineno, lineno_set and seek.
        method = new RubyIO$INVOKER$i$0$0$fsync(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "fsync", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "fsync", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("fsync", method);
        method = new RubyIO$INVOKER$i$0$0$internal_encoding(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "internal_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "internal_encoding", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("internal_encoding", method);
        // each_codepoint has arity 0 but still takes a Block, because in Ruby a block is not
        // counted in a method's arity.
        method = new RubyIO$INVOKER$i$0$0$each_codepoint(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "each_codepoint", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "each_codepoint", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("each_codepoint", method);
        // fileno has arity 0 and records RubyFixnum as its return class.
        method = new RubyIO$INVOKER$i$0$0$fileno(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "fileno", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "fileno", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("fileno", method);
        // Defines Ruby to_i as an alias of fileno. The alias is defined only after fileno has been
        // installed, so the alias has an existing method to refer to; moving this line above the
        // previous one would leave it nothing to resolve. No addBoundMethod record is made for
        // to_i.
        clazz.defineAlias("to_i", "fileno");
        // advise is variadic, taking the context and the argument array.
        method = new RubyIO$INVOKER$i$0$2$advise(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "advise", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "advise", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("advise", method);
        // reopen is variadic, taking the context and the argument array.
        method = new RubyIO$INVOKER$i$0$1$reopen(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "reopen", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "reopen", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("reopen", method);
        // The Java method autoclose_set becomes the Ruby setter "autoclose=", with arity 1.
        method = new RubyIO$INVOKER$i$1$0$autoclose_set(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "autoclose_set", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "autoclose_set", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("autoclose=", method);
        // The Java method here is plain autoclose, without a _p suffix, yet it is installed under
        // the predicate name "autoclose?". The Java name alone does not show which Ruby name it
        // carries.
        method = new RubyIO$INVOKER$i$0$0$autoclose(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "autoclose", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "autoclose", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("autoclose?", method);
        // binmode's recorded parameter class array is empty, so the Java method takes no arguments
        // at all, not even the context. close and to_io are the same.
        method = new RubyIO$INVOKER$i$0$0$binmode(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "binmode", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "binmode", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("binmode", method);
        method = new RubyIO$INVOKER$i$0$0$close_read(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "close_read", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "close_read", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("close_read", method);
        // set_encoding is registered with arity -1, and its recorded parameters are the context
        // and one IRubyObject.
        method = new RubyIO$INVOKER$i$set_encoding(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "set_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "set_encoding", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("set_encoding", method);
        // ungetc has a fixed arity of 1 and takes one argument after the context.
        method = new RubyIO$INVOKER$i$1$0$ungetc(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "ungetc", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "ungetc", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("ungetc", method);
        // fcntl is registered with arity -1, and its recorded parameters are the context and one
        // IRubyObject, the same shape as set_encoding and seek.
        method = new RubyIO$INVOKER$i$fcntl(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "fcntl", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "fcntl", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("fcntl", method);
        // close has arity 0 and an empty parameter list.
        method = new RubyIO$INVOKER$i$0$0$close(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "close", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "close", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("close", method);
        // syswrite has a fixed arity of 1, taking one argument after the context.
        method = new RubyIO$INVOKER$i$1$0$syswrite(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "syswrite", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "syswrite", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("syswrite", method);
        // ioctl is variadic and receives its arguments in an IRubyObject[].
        method = new RubyIO$INVOKER$i$0$1$ioctl(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "ioctl", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "ioctl", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("ioctl", method);
        // tty_p records RubyBoolean as its return class, as do sync, eof_p and closed_p.
        method = new RubyIO$INVOKER$i$0$0$tty_p(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "tty_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "tty_p", org.jruby.RubyBoolean.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("tty?", method);
        // The same invoker object is installed a second time, under "isatty", so tty? and isatty
        // share one implementation. Only "tty?" gets an addBoundMethod record further down.
        clazz.addMethodAtBootTimeOnly("isatty", method);
        method = new RubyIO$INVOKER$i$0$0$pos(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "pos", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "pos", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("pos", method);
        // The same invoker is installed again under "tell", so pos and tell share one
        // implementation. Only "pos" gets an addBoundMethod record.
        clazz.addMethodAtBootTimeOnly("tell", method);
        // codepoints has arity 0 and takes a Block, the same shape as each_codepoint, bytes, chars
        // and lines.
        method = new RubyIO$INVOKER$i$0$0$codepoints(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "codepoints", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "codepoints", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("codepoints", method);
        // sysseek is variadic and records RubyFixnum as its return class.
        method = new RubyIO$INVOKER$i$0$1$sysseek(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "sysseek", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "sysseek", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("sysseek", method);
        // getbyte has arity 0 and takes only the context.
        method = new RubyIO$INVOKER$i$0$0$getbyte(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "getbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "getbyte", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("getbyte", method);
        // sync has arity 0, takes only the context and records RubyBoolean as its return class.
        method = new RubyIO$INVOKER$i$0$0$sync(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "sync", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "sync", org.jruby.RubyBoolean.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("sync", method);
        // readpartial is variadic, taking the context and the argument array.
        method = new RubyIO$INVOKER$i$0$1$readpartial(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "readpartial", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readpartial", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("readpartial", method);
        method = new RubyIO$INVOKER$i$0$0$lines(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "lines", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "lines", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("lines", method);
        // The Java method pos_set becomes the Ruby setter "pos=". It has arity 1 and records
        // RubyFixnum as its return class.
        method = new RubyIO$INVOKER$i$1$0$pos_set(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "pos_set", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "pos_set", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("pos=", method);
        // The Java name op_binmode is installed as the Ruby predicate "binmode?". It sits
        // alongside the separate "binmode" installed above.
        method = new RubyIO$INVOKER$i$0$0$op_binmode(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "op_binmode", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "op_binmode", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("binmode?", method);
        // readline uses FrameFullScopeNone as its final CallConfiguration argument, matching its
        // listing in the static initializer. Ruby's readline assigns $_ in the caller's frame.
        method = new RubyIO$INVOKER$i$readline(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "readline", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readline", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameFullScopeNone);
        clazz.addMethodAtBootTimeOnly("readline", method);
        // each_byte has arity 0 and takes a Block.
        method = new RubyIO$INVOKER$i$0$0$each_byte(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "each_byte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "each_byte", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("each_byte", method);
        // read_nonblock is variadic, taking the context and the argument array.
        method = new RubyIO$INVOKER$i$0$1$read_nonblock(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "read_nonblock", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "read_nonblock", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("read_nonblock", method);
        // each_char has arity 0 and takes a Block.
        method = new RubyIO$INVOKER$i$0$0$each_char(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "each_char", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "each_char", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("each_char", method);
        // readchar has arity 0 and takes only the context.
        method = new RubyIO$INVOKER$i$0$0$readchar(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "readchar", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readchar", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("readchar", method);
        // initialize_copy is installed with PRIVATE visibility, so it can only be called with an
        // implicit receiver, which is the way Ruby's dup and clone reach it. Its recorded
        // parameters are only the source object, with no context.
        method = new RubyIO$INVOKER$i$1$0$initialize_copy(clazz, Visibility.PRIVATE);
        populateMethod(method, 1, "initialize_copy", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "initialize_copy", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("initialize_copy", method);
        // eof_p records RubyBoolean as its return class.
        method = new RubyIO$INVOKER$i$0$0$eof_p(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "eof_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "eof_p", org.jruby.RubyBoolean.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("eof?", method);
        // The same invoker is installed a second time, under "eof". Only "eof?" gets an
        // addBoundMethod record.
        clazz.addMethodAtBootTimeOnly("eof", method);
        // gets uses FrameFullScopeNone as its final CallConfiguration argument, which pairs with
        // its frame-aware listing, because Ruby's gets assigns $_ in the caller's frame.
        method = new RubyIO$INVOKER$i$gets(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "gets", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "gets", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameFullScopeNone);
        clazz.addMethodAtBootTimeOnly("gets", method);
        // write_nonblock is variadic, taking the context and the argument array.
        method = new RubyIO$INVOKER$i$0$1$write_nonblock(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "write_nonblock", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "write_nonblock", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("write_nonblock", method);
        // puts is registered with arity -1 and a recorded parameter list of only the context.
        // Unlike print, it keeps FrameNoneScopeNone in the final CallConfiguration argument.
        method = new RubyIO$INVOKER$i$puts(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "puts", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "puts", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("puts", method);
        // pid has arity 0 and takes only the context.
        method = new RubyIO$INVOKER$i$0$0$pid(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "pid", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "pid", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("pid", method);
        // The sixth populateMethod argument is true here, whereas it is false for every other
        // entry except close_on_exec_p below. The Ruby name is the setter "close_on_exec=".
        method = new RubyIO$INVOKER$i$1$0$close_on_exec_set(clazz, Visibility.PUBLIC);
        populateMethod(method, 1, "close_on_exec_set", false, CallConfiguration.FrameNoneScopeNone, true, org.jruby.RubyIO.class, "close_on_exec_set", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("close_on_exec=", method);
        // lineno has arity 0 and records RubyFixnum as its return class.
        method = new RubyIO$INVOKER$i$0$0$lineno(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "lineno", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "lineno", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("lineno", method);
        // This entry also passes true as the sixth argument, like close_on_exec_set. It is
        // installed under the predicate "close_on_exec?".
        method = new RubyIO$INVOKER$i$0$0$close_on_exec_p(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "close_on_exec_p", false, CallConfiguration.FrameNoneScopeNone, true, org.jruby.RubyIO.class, "close_on_exec_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("close_on_exec?", method);
        // closed_p becomes the Ruby predicate "closed?" and records RubyBoolean as its return
        // class.
        method = new RubyIO$INVOKER$i$0$0$closed_p(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "closed_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "closed_p", org.jruby.RubyBoolean.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("closed?", method);
        // bytes has arity 0 and takes a Block.
        method = new RubyIO$INVOKER$i$0$0$bytes(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "bytes", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "bytes", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("bytes", method);
        // initialize is PRIVATE, as Ruby expects of initialize, so it cannot be called with an
        // explicit receiver. It is registered with arity -1, and its recorded parameters are the
        // context, one IRubyObject and a Block.
        method = new RubyIO$INVOKER$i$initialize(clazz, Visibility.PRIVATE);
        populateMethod(method, -1, "initialize", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "initialize", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("initialize", method);
        // to_io takes no arguments and records RubyIO as its return class.
        method = new RubyIO$INVOKER$i$0$0$to_io(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "to_io", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "to_io", org.jruby.RubyIO.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("to_io", method);
        // The Java target getc19 is installed as Ruby "getc".
        method = new RubyIO$INVOKER$i$0$0$getc19(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "getc19", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "getc19", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("getc", method);
        // The instance readlines records RubyArray as its return class. It is separate from the
        // class-level readlines, which targets readlines19 on the singleton class.
        method = new RubyIO$INVOKER$i$0$2$readlines(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "readlines", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "readlines", org.jruby.RubyArray.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("readlines", method);
        // chars has arity 0 and takes a Block.
        method = new RubyIO$INVOKER$i$0$0$chars(clazz, Visibility.PUBLIC);
        populateMethod(method, 0, "chars", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "chars", IRubyObject.class, new Class[] {ThreadContext.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("chars", method);
        // seek is the last instance method. It is registered with arity -1, its recorded
        // parameters are the context and one IRubyObject, and it records RubyFixnum as its return
        // class.
        method = new RubyIO$INVOKER$i$seek(clazz, Visibility.PUBLIC);
        populateMethod(method, -1, "seek", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyIO.class, "seek", org.jruby.RubyFixnum.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        clazz.addMethodAtBootTimeOnly("seek", method);
        // Records the Java-name to Ruby-name pair of each instance invoker installed above, one
        // line per invoker and in the same order. For example, "op_append" maps to "<<" and
        // "op_binmode" maps to "binmode?". Second names given to shared invokers (isatty, tell,
        // eof) and the to_i alias get no record of their own.
        runtime.addBoundMethod("org.jruby.RubyIO", "op_append", "<<");
        runtime.addBoundMethod("org.jruby.RubyIO", "each", "each");
        runtime.addBoundMethod("org.jruby.RubyIO", "rewind", "rewind");
        runtime.addBoundMethod("org.jruby.RubyIO", "readbyte", "readbyte");
        runtime.addBoundMethod("org.jruby.RubyIO", "flush", "flush");
        runtime.addBoundMethod("org.jruby.RubyIO", "sync_set", "sync=");
        runtime.addBoundMethod("org.jruby.RubyIO", "ungetbyte", "ungetbyte");
        runtime.addBoundMethod("org.jruby.RubyIO", "sysread", "sysread");
        runtime.addBoundMethod("org.jruby.RubyIO", "each_line", "each_line");
        runtime.addBoundMethod("org.jruby.RubyIO", "print", "print");
        // This repeats the key ("org.jruby.RubyIO", "write") → "write" that was already recorded
        // for the class-level write in the first group.
        runtime.addBoundMethod("org.jruby.RubyIO", "write", "write");
        runtime.addBoundMethod("org.jruby.RubyIO", "printf", "printf");
        runtime.addBoundMethod("org.jruby.RubyIO", "external_encoding", "external_encoding");
        runtime.addBoundMethod("org.jruby.RubyIO", "putc", "putc");
        runtime.addBoundMethod("org.jruby.RubyIO", "lineno_set", "lineno=");
        runtime.addBoundMethod("org.jruby.RubyIO", "close_write", "close_write");
        runtime.addBoundMethod("org.jruby.RubyIO", "read", "read");
        runtime.addBoundMethod("org.jruby.RubyIO", "stat", "stat");
        runtime.addBoundMethod("org.jruby.RubyIO", "fsync", "fsync");
        runtime.addBoundMethod("org.jruby.RubyIO", "internal_encoding", "internal_encoding");
        runtime.addBoundMethod("org.jruby.RubyIO", "each_codepoint", "each_codepoint");
        runtime.addBoundMethod("org.jruby.RubyIO", "fileno", "fileno");
        runtime.addBoundMethod("org.jruby.RubyIO", "advise", "advise");
        runtime.addBoundMethod("org.jruby.RubyIO", "reopen", "reopen");
        runtime.addBoundMethod("org.jruby.RubyIO", "autoclose_set", "autoclose=");
        runtime.addBoundMethod("org.jruby.RubyIO", "autoclose", "autoclose?");
        runtime.addBoundMethod("org.jruby.RubyIO", "binmode", "binmode");
        runtime.addBoundMethod("org.jruby.RubyIO", "close_read", "close_read");
        runtime.addBoundMethod("org.jruby.RubyIO", "set_encoding", "set_encoding");
        runtime.addBoundMethod("org.jruby.RubyIO", "ungetc", "ungetc");
        runtime.addBoundMethod("org.jruby.RubyIO", "fcntl", "fcntl");
        runtime.addBoundMethod("org.jruby.RubyIO", "close", "close");
        runtime.addBoundMethod("org.jruby.RubyIO", "syswrite", "syswrite");
        runtime.addBoundMethod("org.jruby.RubyIO", "ioctl", "ioctl");
        // Only the "tty?" name is recorded for tty_p. The "isatty" name installed on the same
        // invoker has no record.
        runtime.addBoundMethod("org.jruby.RubyIO", "tty_p", "tty?");
        runtime.addBoundMethod("org.jruby.RubyIO", "pos", "pos");
        runtime.addBoundMethod("org.jruby.RubyIO", "codepoints", "codepoints");
        runtime.addBoundMethod("org.jruby.RubyIO", "sysseek", "sysseek");
        runtime.addBoundMethod("org.jruby.RubyIO", "getbyte", "getbyte");
        runtime.addBoundMethod("org.jruby.RubyIO", "sync", "sync");
        runtime.addBoundMethod("org.jruby.RubyIO", "readpartial", "readpartial");
        runtime.addBoundMethod("org.jruby.RubyIO", "lines", "lines");
        runtime.addBoundMethod("org.jruby.RubyIO", "pos_set", "pos=");
        runtime.addBoundMethod("org.jruby.RubyIO", "op_binmode", "binmode?");
        runtime.addBoundMethod("org.jruby.RubyIO", "readline", "readline");
        runtime.addBoundMethod("org.jruby.RubyIO", "each_byte", "each_byte");
        runtime.addBoundMethod("org.jruby.RubyIO", "read_nonblock", "read_nonblock");
        runtime.addBoundMethod("org.jruby.RubyIO", "each_char", "each_char");
        runtime.addBoundMethod("org.jruby.RubyIO", "readchar", "readchar");
        runtime.addBoundMethod("org.jruby.RubyIO", "initialize_copy", "initialize_copy");
        // Only the "eof?" name is recorded for eof_p. The "eof" name installed on the same invoker
        // has no record.
        runtime.addBoundMethod("org.jruby.RubyIO", "eof_p", "eof?");
        runtime.addBoundMethod("org.jruby.RubyIO", "gets", "gets");
        runtime.addBoundMethod("org.jruby.RubyIO", "write_nonblock", "write_nonblock");
        runtime.addBoundMethod("org.jruby.RubyIO", "puts", "puts");
        runtime.addBoundMethod("org.jruby.RubyIO", "pid", "pid");
        runtime.addBoundMethod("org.jruby.RubyIO", "close_on_exec_set", "close_on_exec=");
        runtime.addBoundMethod("org.jruby.RubyIO", "lineno", "lineno");
        runtime.addBoundMethod("org.jruby.RubyIO", "close_on_exec_p", "close_on_exec?");
        runtime.addBoundMethod("org.jruby.RubyIO", "closed_p", "closed?");
        runtime.addBoundMethod("org.jruby.RubyIO", "bytes", "bytes");
        runtime.addBoundMethod("org.jruby.RubyIO", "initialize", "initialize");
        runtime.addBoundMethod("org.jruby.RubyIO", "to_io", "to_io");
        runtime.addBoundMethod("org.jruby.RubyIO", "getc19", "getc");
        // The Java name "readlines" is recorded here for the instance method. The class-level
        // readlines was recorded under the Java name "readlines19", so the two keys differ.
        runtime.addBoundMethod("org.jruby.RubyIO", "readlines", "readlines");
        runtime.addBoundMethod("org.jruby.RubyIO", "chars", "chars");
        // This is the last record, matching seek, the final instance invoker installed above.
        runtime.addBoundMethod("org.jruby.RubyIO", "seek", "seek");
    }
}
