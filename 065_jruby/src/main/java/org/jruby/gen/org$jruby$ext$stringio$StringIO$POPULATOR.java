/*
 * Registers the Ruby-visible methods of org.jruby.ext.stringio.StringIO on a Ruby class and on its
 * singleton class, binding each Ruby name to its own invoker object. For each entry, populate
 * builds one invoker and passes it to populateMethod with an argument count, a description of the
 * Java target and a call configuration. It then installs the invoker under one or two Ruby names
 * with addMethodAtBootTimeOnly and reports a Java-name and Ruby-name pair through
 * runtime.addBoundMethod. The static initializer marks four names as frame-aware before populate
 * can run, and those same four entries are the only ones whose final argument is
 * CallConfiguration.FrameFullScopeNone.
 */
package org.jruby.gen;

import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$chars;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$close;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$close_read;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$close_write;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$closed_p;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$closed_read_p;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$closed_write_p;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$codepoints;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$each_byte;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$each_char;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$each_codepoint;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$eof;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$external_encoding;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$getbyte;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$getc;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$internal_encoding;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$length;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$lineno;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$pos;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$print;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$printf;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$puts;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$readbyte;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$readchar;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$rewind;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$string;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$strioFalse;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$strioNil;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$strioZero;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$strio_self;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$strio_unimpl;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$0$sync;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$1$readline;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$1$seek;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$1$syswrite_nonblock;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$each;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$each_line;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$gets;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$initialize;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$lines;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$read;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$read_nonblock;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$readlines;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$reopen;
import org.jruby.ext.stringio.StringIO$INVOKER$i$0$2$sysread;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$append;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$initialize_copy;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$putc;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$set_lineno;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$set_pos;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$set_string;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$strioFirst;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$syswrite;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$truncate;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$ungetbyte;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$ungetc;
import org.jruby.ext.stringio.StringIO$INVOKER$i$1$0$write;
import org.jruby.ext.stringio.StringIO$INVOKER$i$set_encoding;
import org.jruby.ext.stringio.StringIO$INVOKER$s$0$0$open;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.MethodIndex;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * A TypePopulator subclass with no fields of its own, so everything populate changes lives in the
 * RubyModule it is given, in that module's singleton class and in the module's runtime.
 */
public class org$jruby$ext$stringio$StringIO$POPULATOR extends TypePopulator {

    static {
        // Runs once when the class is loaded, before any populate call. The four names here are
        // exactly the entries below whose last populateMethod argument is
        // CallConfiguration.FrameFullScopeNone: each, each_line, readline and gets. Adding or
        // removing a frame-needing method means updating this list and that argument together.
        MethodIndex.addFrameAwareMethods("each_line", "gets", "each", "readline");
    }

    /**
     * Instance methods go onto cls, and the class-level open goes onto cls's singleton class. Each
     * block follows the same steps in the same order: construct the invoker with its owner and
     * visibility, describe it with populateMethod, install it under its Ruby name or names, then
     * record the binding.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The singleton class holds methods called on the StringIO class object itself. Only open
        // is placed here, which makes it StringIO.open rather than a method on instances.
        RubyClass singletonClass = cls.getSingletonClass();

        // The runtime is fetched once and reused for every addBoundMethod call below. Each of
        // those calls passes the Java class name as a string, the Java method name and one Ruby
        // name.
        org.jruby.Ruby runtime = cls.getRuntime();

        // One variable is reused for every entry. Each block assigns a fresh invoker to it, so an
        // invoker has to be configured and installed before the next block reassigns the variable.
        JavaMethod method;
        // The only invoker constructed with singletonClass as its owner. Every other entry passes
        // cls, so open is the one class-level method.
        method = new StringIO$INVOKER$s$0$0$open(singletonClass,Visibility.PUBLIC);
        // The count -1 goes with the Java target's IRubyObject[] parameter, which gathers any
        // number of Ruby arguments, and the Block parameter lets open receive a block. The fourth
        // argument is true only in this entry, the one installed on the singleton class.
        populateMethod(method, -1, "open", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "open", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("open", method);
        // The Java name and the Ruby name coincide here, but the two strings are passed separately
        // because many later entries differ, for example append being installed as <<.
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "open", "open");

        // The Java method append is installed only under the operator name <<. The count 1 matches
        // the single IRubyObject that follows ThreadContext in the parameter list.
        method = new StringIO$INVOKER$i$1$0$append(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "append", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "append", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<<", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "append", "<<");
        
        // The parameter list holds a single IRubyObject and no ThreadContext, so these types
        // describe StringIO.putc's Java signature as it stands. Changing that signature means
        // changing this array too.
        method = new StringIO$INVOKER$i$1$0$putc(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "putc", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "putc", IRubyObject.class, new Class[] {IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("putc", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "putc", "putc");

        // One argument after ThreadContext, installed under the same name in Ruby and Java.
        method = new StringIO$INVOKER$i$1$0$ungetc(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "ungetc", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "ungetc", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ungetc", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "ungetc", "ungetc");
        
        // One invoker is installed under two Ruby names, pid and fileno, so both reach the same
        // Java target strioNil. addBoundMethod is given only pid, the first of the two.
        method = new StringIO$INVOKER$i$0$0$strioNil(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "strioNil", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strioNil", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pid", method);
        cls.addMethodAtBootTimeOnly("fileno", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strioNil", "pid");
        
        // Same sharing pattern as the previous entry: isatty and tty? both map to strioFalse, and
        // only isatty is passed to addBoundMethod.
        method = new StringIO$INVOKER$i$0$0$strioFalse(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "strioFalse", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strioFalse", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("isatty", method);
        cls.addMethodAtBootTimeOnly("tty?", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strioFalse", "isatty");
        
        // The setter name sync= is bound to strioFirst, whose Java signature is a single
        // IRubyObject with no ThreadContext. Ruby code calls sync=, never the Java name.
        method = new StringIO$INVOKER$i$1$0$strioFirst(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "strioFirst", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strioFirst", IRubyObject.class, new Class[] {IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sync=", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strioFirst", "sync=");

        // Takes ThreadContext plus one argument and keeps its Java name as the Ruby name.
        method = new StringIO$INVOKER$i$1$0$ungetbyte(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "ungetbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "ungetbyte", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ungetbyte", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "ungetbyte", "ungetbyte");

        // Count -1 with an IRubyObject[] parameter, so Ruby callers may pass a variable number of
        // arguments. The invoker is shared with readpartial, while addBoundMethod records only
        // sysread.
        method = new StringIO$INVOKER$i$0$2$sysread(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "sysread", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "sysread", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sysread", method);
        cls.addMethodAtBootTimeOnly("readpartial", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "sysread", "sysread");

        // One argument and no ThreadContext in the Java signature, like putc and set_string.
        method = new StringIO$INVOKER$i$1$0$truncate(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "truncate", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "truncate", IRubyObject.class, new Class[] {IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("truncate", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "truncate", "truncate");

        // The count is 0 even though the Java parameters include Block, so a block passed from
        // Ruby does not add to the declared argument count. The same holds for each_byte,
        // each_char, each_codepoint and codepoints.
        method = new StringIO$INVOKER$i$0$0$chars(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "chars", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "chars", IRubyObject.class, new Class[] {ThreadContext.class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chars", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "chars", "chars");

        // The Java name set_string becomes the Ruby setter string=, which pairs with the string
        // reader registered further down.
        method = new StringIO$INVOKER$i$1$0$set_string(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "set_string", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "set_string", IRubyObject.class, new Class[] {IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("string=", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "set_string", "string=");

        // write takes exactly one Ruby argument, unlike print, puts and printf further down, which
        // take an argument array with count -1.
        method = new StringIO$INVOKER$i$1$0$write(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "write", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "write", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("write", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "write", "write");

        // Takes only ThreadContext, so the count is 0.
        method = new StringIO$INVOKER$i$0$0$external_encoding(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "external_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "external_encoding", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("external_encoding", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "external_encoding", "external_encoding");

        // Takes only ThreadContext. It sits beside close_read and close, which are registered
        // separately further down.
        method = new StringIO$INVOKER$i$0$0$close_write(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "close_write", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "close_write", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("close_write", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "close_write", "close_write");

        // set_lineno is exposed as the Ruby setter lineno=, the counterpart of the lineno reader
        // near the end of the method.
        method = new StringIO$INVOKER$i$1$0$set_lineno(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "set_lineno", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "set_lineno", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lineno=", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "set_lineno", "lineno=");

        // Count -1 with an argument array, so read accepts a varying number of Ruby arguments that
        // the Java method receives as IRubyObject[].
        method = new StringIO$INVOKER$i$0$2$read(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "read", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "read", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("read", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "read", "read");

        // The zero-argument reader sync. The setter sync= is bound to strioFirst in an earlier
        // block rather than to a method named set_sync.
        method = new StringIO$INVOKER$i$0$0$sync(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "sync", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "sync", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sync", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "sync", "sync");

        // One of the four frame-aware entries. Only its final CallConfiguration argument,
        // FrameFullScopeNone, differs from the other entries, and the name each also appears in
        // the static list above.
        method = new StringIO$INVOKER$i$0$2$each(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "each", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "each", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, Block.class, }, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("each", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "each", "each");

        // Takes only ThreadContext and is the reader beside external_encoding.
        method = new StringIO$INVOKER$i$0$0$internal_encoding(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "internal_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "internal_encoding", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("internal_encoding", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "internal_encoding", "internal_encoding");

        // Frame-aware like each: its final argument is FrameFullScopeNone and each_line is in the
        // static list. It takes the same parameter shape as each, an argument array plus a block,
        // but it is registered as a separate invoker.
        method = new StringIO$INVOKER$i$0$2$each_line(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "each_line", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "each_line", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, Block.class, }, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("each_line", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "each_line", "each_line");

        // Count -1 with an argument array, so reopen can be called with varying arguments.
        method = new StringIO$INVOKER$i$0$2$reopen(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "reopen", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "reopen", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("reopen", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "reopen", "reopen");

        // The parameter array is empty, so the Java target takes no ThreadContext and no
        // arguments. One invoker serves both binmode and flush, and only binmode is recorded with
        // addBoundMethod.
        method = new StringIO$INVOKER$i$0$0$strio_self(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "strio_self", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strio_self", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("binmode", method);
        cls.addMethodAtBootTimeOnly("flush", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strio_self", "binmode");

        // Takes only ThreadContext and is registered separately from close_write and close.
        method = new StringIO$INVOKER$i$0$0$close_read(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "close_read", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "close_read", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("close_read", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "close_read", "close_read");

        // One invoker shared by each_byte and bytes. Its count is 0 and it takes a Block, and
        // addBoundMethod records only each_byte.
        method = new StringIO$INVOKER$i$0$0$each_byte(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "each_byte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "each_byte", IRubyObject.class, new Class[] {ThreadContext.class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_byte", method);
        cls.addMethodAtBootTimeOnly("bytes", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "each_byte", "each_byte");

        // Takes only ThreadContext and keeps the same name in Ruby and Java.
        method = new StringIO$INVOKER$i$0$0$readchar(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "readchar", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "readchar", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readchar", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "readchar", "readchar");

        // Registered under the same Ruby and Java name. Its Java parameters are ThreadContext and
        // a single IRubyObject.
        method = new StringIO$INVOKER$i$set_encoding(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "set_encoding", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "set_encoding", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("set_encoding", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "set_encoding", "set_encoding");

        // The Java name closed_write_p becomes the Ruby predicate closed_write?. The empty
        // parameter array means the Java target takes no ThreadContext.
        method = new StringIO$INVOKER$i$0$0$closed_write_p(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "closed_write_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "closed_write_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("closed_write?", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "closed_write_p", "closed_write?");

        // The reader paired with string=, registered in an earlier block from set_string.
        method = new StringIO$INVOKER$i$0$0$string(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "string", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "string", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("string", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "string", "string");

        // Installed with Visibility.PRIVATE, so Ruby code cannot call it with an explicit
        // receiver; initialize_copy further down is the only other private entry. Count -1 with an
        // argument array lets StringIO.new forward zero or more arguments to it.
        method = new StringIO$INVOKER$i$0$2$initialize(cls,Visibility.PRIVATE);
        populateMethod(method, -1, "initialize", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "initialize", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "initialize", "initialize");

        // Installed only as fcntl, with count -1 and an argument array, so fcntl accepts any
        // number of Ruby arguments.
        method = new StringIO$INVOKER$i$0$0$strio_unimpl(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "strio_unimpl", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strio_unimpl", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("fcntl", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strio_unimpl", "fcntl");

        // Count 0 plus a Block, following the same pattern as each_char and codepoints.
        method = new StringIO$INVOKER$i$0$0$each_codepoint(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "each_codepoint", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "each_codepoint", IRubyObject.class, new Class[] {ThreadContext.class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_codepoint", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "each_codepoint", "each_codepoint");

        // Takes only ThreadContext and is registered separately from close_read and close_write.
        method = new StringIO$INVOKER$i$0$0$close(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "close", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "close", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("close", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "close", "close");

        // closed_read_p becomes the Ruby predicate closed_read?. Like closed_write_p and closed_p,
        // its Java signature has no parameters at all.
        method = new StringIO$INVOKER$i$0$0$closed_read_p(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "closed_read_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "closed_read_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("closed_read?", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "closed_read_p", "closed_read?");

        // Takes exactly one argument after ThreadContext. The argument-array variant
        // syswrite_nonblock further down is installed under a different Ruby name.
        method = new StringIO$INVOKER$i$1$0$syswrite(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "syswrite", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "syswrite", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("syswrite", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "syswrite", "syswrite");

        // Takes only ThreadContext.
        method = new StringIO$INVOKER$i$0$0$readbyte(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "readbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "readbyte", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readbyte", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "readbyte", "readbyte");

        // Count -1 with an argument array, so printf accepts a variable number of arguments in one
        // IRubyObject[].
        method = new StringIO$INVOKER$i$0$0$printf(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "printf", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "printf", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("printf", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "printf", "printf");

        // Installed only as fsync. The Java target strioZero takes only ThreadContext.
        method = new StringIO$INVOKER$i$0$0$strioZero(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "strioZero", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "strioZero", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("fsync", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "strioZero", "fsync");

        // Takes only ThreadContext and keeps its name in Ruby.
        method = new StringIO$INVOKER$i$0$0$getbyte(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "getbyte", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "getbyte", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("getbyte", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "getbyte", "getbyte");

        // One invoker is installed as both pos and tell. addBoundMethod records only pos, and the
        // setter pos= comes from set_pos in a later block.
        method = new StringIO$INVOKER$i$0$0$pos(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "pos", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "pos", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pos", method);
        cls.addMethodAtBootTimeOnly("tell", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "pos", "pos");

        // Count 0 with a Block, registered separately from each_codepoint.
        method = new StringIO$INVOKER$i$0$0$codepoints(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "codepoints", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "codepoints", IRubyObject.class, new Class[] {ThreadContext.class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("codepoints", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "codepoints", "codepoints");

        // Takes the same argument array and block as each_line, yet it is not frame-aware: its
        // final CallConfiguration is FrameNoneScopeNone and lines is absent from the static list.
        method = new StringIO$INVOKER$i$0$2$lines(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "lines", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "lines", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lines", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "lines", "lines");

        // set_pos is exposed as the Ruby setter pos=, pairing with the pos and tell readers above.
        method = new StringIO$INVOKER$i$1$0$set_pos(cls,Visibility.PUBLIC);
        populateMethod(method, 1, "set_pos", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "set_pos", IRubyObject.class, new Class[] {IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pos=", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "set_pos", "pos=");

        // Frame-aware: it uses FrameFullScopeNone as its final argument and appears in the static
        // list, alongside each, each_line and gets.
        method = new StringIO$INVOKER$i$0$1$readline(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "readline", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "readline", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("readline", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "readline", "readline");

        // Count 0 with a Block, the same pattern as each_byte and each_codepoint.
        method = new StringIO$INVOKER$i$0$0$each_char(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "each_char", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "each_char", IRubyObject.class, new Class[] {ThreadContext.class, Block.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_char", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "each_char", "each_char");

        // Count -1 with an argument array, so read_nonblock takes a variable number of arguments.
        method = new StringIO$INVOKER$i$0$2$read_nonblock(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "read_nonblock", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "read_nonblock", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("read_nonblock", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "read_nonblock", "read_nonblock");

        // The parameter array is empty, so the Java target needs no ThreadContext. The invoker is
        // shared by length and size, and only length goes to addBoundMethod.
        method = new StringIO$INVOKER$i$0$0$length(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "length", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "length", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("length", method);
        cls.addMethodAtBootTimeOnly("size", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "length", "length");

        // Private like initialize, so it cannot be called with an explicit receiver. Ruby calls
        // initialize_copy on the new object during dup and clone, passing the source object as its
        // one argument.
        method = new StringIO$INVOKER$i$1$0$initialize_copy(cls,Visibility.PRIVATE);
        populateMethod(method, 1, "initialize_copy", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "initialize_copy", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_copy", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "initialize_copy", "initialize_copy");

        // The last frame-aware entry: its final argument is FrameFullScopeNone and gets is in the
        // static list. Its Java parameters are ThreadContext and an argument array, with no Block.
        method = new StringIO$INVOKER$i$0$2$gets(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "gets", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "gets", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("gets", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "gets", "gets");

        // Count -1 with an argument array, like print and printf.
        method = new StringIO$INVOKER$i$0$0$puts(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "puts", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "puts", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("puts", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "puts", "puts");

        // The Java method syswrite_nonblock is installed only under the Ruby name write_nonblock,
        // and addBoundMethod records that pair.
        method = new StringIO$INVOKER$i$0$1$syswrite_nonblock(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "syswrite_nonblock", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "syswrite_nonblock", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("write_nonblock", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "syswrite_nonblock", "write_nonblock");

        // Count -1 with an argument array, so print takes any number of arguments.
        method = new StringIO$INVOKER$i$0$0$print(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "print", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "print", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("print", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "print", "print");

        // The reader paired with lineno=, registered in an earlier block from set_lineno.
        method = new StringIO$INVOKER$i$0$0$lineno(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "lineno", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "lineno", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lineno", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "lineno", "lineno");

        // Takes only ThreadContext and keeps its Java name.
        method = new StringIO$INVOKER$i$0$0$rewind(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "rewind", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "rewind", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rewind", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "rewind", "rewind");

        // closed_p becomes the Ruby predicate closed?, and its Java signature takes no parameters.
        method = new StringIO$INVOKER$i$0$0$closed_p(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "closed_p", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "closed_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("closed?", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "closed_p", "closed?");

        // One invoker is installed as both eof and eof?, and addBoundMethod records only eof.
        method = new StringIO$INVOKER$i$0$0$eof(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "eof", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "eof", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("eof", method);
        cls.addMethodAtBootTimeOnly("eof?", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "eof", "eof");

        // Takes only ThreadContext, beside getbyte and readchar.
        method = new StringIO$INVOKER$i$0$0$getc(cls,Visibility.PUBLIC);
        populateMethod(method, 0, "getc", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "getc", IRubyObject.class, new Class[] {ThreadContext.class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("getc", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "getc", "getc");

        // Count -1 with an argument array and no Block, unlike each_line, which also receives a
        // block.
        method = new StringIO$INVOKER$i$0$2$readlines(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "readlines", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "readlines", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readlines", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "readlines", "readlines");

        // The last entry, with count -1 and an argument array. Across all the blocks no Ruby name
        // is installed twice on cls, so the order of the blocks does not decide which invoker a
        // name maps to.
        method = new StringIO$INVOKER$i$0$1$seek(cls,Visibility.PUBLIC);
        populateMethod(method, -1, "seek", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.ext.stringio.StringIO.class, "seek", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class, }, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("seek", method);
        runtime.addBoundMethod("org.jruby.ext.stringio.StringIO", "seek", "seek");
    }

}
