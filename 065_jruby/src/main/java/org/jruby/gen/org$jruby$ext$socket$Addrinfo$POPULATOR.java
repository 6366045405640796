/*
 * Registers the Ruby-callable methods of the Addrinfo class with the runtime when the type is set
 * up. The single populate method walks a fixed sequence: for each method it builds an invoker
 * object, passes it to populateMethod with its arity, Java method name, return type and parameter
 * types, then installs it under its Ruby name. Five methods go on the singleton class, which makes
 * them class methods, and the rest go on the class itself as instance methods. After each group,
 * addBoundMethod records on the runtime the pairing of each Java method name with its Ruby name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.socket.Addrinfo;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Simple class to populate methods into a type at startup.
 */
public class org$jruby$ext$socket$Addrinfo$POPULATOR extends TypePopulator {
    /**
     * Receives the Ruby class to fill and its Java class; clazz is never read here. Every
     * registration below is unconditional and runs in one straight pass, so each call adds the
     * same fixed set of methods in the same order.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // One variable is reused for every invoker. Each invoker is installed before the variable
        // is reassigned, so the reassignment never drops a method that was already added.
        JavaMethod javaMethod;
        // Methods added to the singleton class are called on Addrinfo itself rather than on its
        // instances, which is why the first five registrations use metaClass instead of cls.
        RubyClass metaClass = cls.getSingletonClass();
        // The runtime is read only for the addBoundMethod calls that record which Java method
        // backs which Ruby name.
        Ruby runtime = cls.getRuntime();

        // The invoker is built against metaClass, not cls, so it belongs to the class-method
        // table; public visibility lets scripts call Addrinfo.udp directly.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$s$2$0$udp(metaClass, Visibility.PUBLIC);
        // Arity 2 matches the parameter list: the Class array holds ThreadContext, then the
        // receiver (the Addrinfo class object), then the two Ruby arguments, four entries in all.
        // The fourth argument is true for each of the five methods on metaClass and false for each
        // method on cls.
        populateMethod(
            javaMethod,
            2,
            "udp",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "udp", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // The Ruby name here is the same as the Java name, so no renaming is involved, unlike the
        // predicate methods further down.
        metaClass.addMethodAtBootTimeOnly("udp", javaMethod);
        
        // Same setup as udp but for a method that takes a variable number of arguments.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$s$0$0$unix(metaClass, Visibility.PUBLIC);
        // Arity -1 pairs with an IRubyObject[] parameter: the Class array is ThreadContext, the
        // receiver, then one array carrying however many arguments the caller passed, zero
        // included. The sixth argument is true here but false for getaddrinfo, so it is set per
        // method rather than per shape.
        populateMethod(
            javaMethod,
            -1,
            "unix",
            true,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "unix", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        metaClass.addMethodAtBootTimeOnly("unix", javaMethod);
        
        // Shaped exactly like udp: two fixed Ruby arguments after the context and the receiver.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$s$2$0$tcp(metaClass, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            2,
            "tcp",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "tcp", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        metaClass.addMethodAtBootTimeOnly("tcp", javaMethod);
        
        // A second variable-argument class method; its invoker is again bound to metaClass.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$s$0$0$getaddrinfo(metaClass, Visibility.PUBLIC);
        // As with unix, arity -1 goes with a trailing IRubyObject[], so any argument count reaches
        // the Java method in one array.
        populateMethod(
            javaMethod,
            -1,
            "getaddrinfo",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "getaddrinfo", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        metaClass.addMethodAtBootTimeOnly("getaddrinfo", javaMethod);
        
        // The last class method, taking one fixed argument.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$s$1$0$ip(metaClass, Visibility.PUBLIC);
        // Arity 1 gives three Class entries: ThreadContext, the receiver, and the single Ruby
        // argument.
        populateMethod(
            javaMethod,
            1,
            "ip",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ip", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        metaClass.addMethodAtBootTimeOnly("ip", javaMethod);
        
        
        // Records, for each class method above, the owning Java class, the Java method name and
        // the Ruby name; the last two are identical for all five because none of them is renamed.
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "udp", "udp");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "unix", "unix");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "tcp", "tcp");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "getaddrinfo", "getaddrinfo");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ip", "ip");
        
        // From here on every invoker is built against cls, so the methods become instance methods
        // of Addrinfo objects.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_mc_orglocal_p(cls, Visibility.PUBLIC);
        // The fourth argument is false for instance methods. With arity 0 the Class array holds
        // only ThreadContext, because the receiver is the Addrinfo instance the invoker is called
        // on, not a passed parameter. The Java name ends in _p while the Ruby name below ends in a
        // question mark, since Java identifiers cannot contain that character.
        populateMethod(
            javaMethod,
            0,
            "ipv6_mc_orglocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_mc_orglocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        // Installed under the Ruby predicate name, which is what scripts call.
        cls.addMethodAtBootTimeOnly("ipv6_mc_orglocal?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_p(cls, Visibility.PUBLIC);
        // Same zero-argument instance shape as the method above; only the Java target and Ruby
        // name differ.
        populateMethod(
            javaMethod,
            0,
            "ipv6_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6?", javaMethod);
        
        // Registered as private, matching Ruby's convention that initialize runs through new and
        // is not called with an explicit receiver.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$initialize(cls, Visibility.PRIVATE);
        // Declared with arity -1 while its Class array is ThreadContext plus one IRubyObject and
        // no array.
        populateMethod(
            javaMethod,
            -1,
            "initialize",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "initialize", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Installed under the plain name initialize so object construction finds it.
        cls.addMethodAtBootTimeOnly("initialize", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv4_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv4_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv4_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv4?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_unspecified_p(cls, Visibility.PUBLIC);
        // The sixth argument is true here and for several methods below, false for others; it is
        // passed through unchanged per method.
        populateMethod(
            javaMethod,
            0,
            "ipv6_unspecified_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ipv6_unspecified_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_unspecified?", javaMethod);
        
        // Arity 1 on an instance method gives two Class entries: ThreadContext and the one
        // argument, with no receiver slot.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$1$0$marshal_load(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "marshal_load",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "marshal_load", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Registered under the exact name Ruby's Marshal looks for when loading, paired with
        // marshal_dump further down.
        cls.addMethodAtBootTimeOnly("marshal_load", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_v4mapped_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_v4mapped_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ipv6_v4mapped_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_v4mapped?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_loopback_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_loopback_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_loopback_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_loopback?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$canonname(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "canonname",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "canonname", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("canonname", javaMethod);
        
        // to_str is the name Ruby uses for implicit conversion to a string, so registering it lets
        // an Addrinfo be accepted where a string is expected.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$to_str(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "to_str",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "to_str", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_str", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv4_loopback_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv4_loopback_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv4_loopback_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv4_loopback?", javaMethod);
        
        // Another zero-argument accessor; from here the blocks repeat the same construct,
        // configure and install sequence.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$protocol(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "protocol",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "protocol", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("protocol", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$unix_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "unix_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "unix_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("unix?", javaMethod);
        
        // The Ruby name equals the Java name here, since it does not end in _p.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_to_ipv4(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_to_ipv4",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ipv6_to_ipv4", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_to_ipv4", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_sitelocal_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_sitelocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_sitelocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_sitelocal?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_mc_nodelocal_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_mc_nodelocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_mc_nodelocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_mc_nodelocal?", javaMethod);
        
        // Like protocol and pfamily, this one passes true as the sixth argument.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$unix_path(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "unix_path",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "unix_path", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("unix_path", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$pfamily(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "pfamily",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "pfamily", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pfamily", javaMethod);
        
        // Counterpart of marshal_load; both must be present under these names for Marshal to
        // round-trip an Addrinfo.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$marshal_dump(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "marshal_dump",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "marshal_dump", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("marshal_dump", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$afamily(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "afamily",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "afamily", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("afamily", javaMethod);
        
        // Zero-argument method whose Ruby name keeps the Java name unchanged.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ip_unpack(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ip_unpack",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ip_unpack", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ip_unpack", javaMethod);
        
        // Java name ipv4_private_p becomes the Ruby predicate ipv4_private?.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv4_private_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv4_private_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ipv4_private_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv4_private?", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$to_sockaddr(cls, Visibility.PUBLIC);
        // The invoker configured here is installed twice below.
        populateMethod(
            javaMethod,
            0,
            "to_sockaddr",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "to_sockaddr", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_sockaddr", javaMethod);
        // The same invoker object is added under a second name, so to_s and to_sockaddr dispatch
        // to the identical Java method; changing one changes both.
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_linklocal_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_linklocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_linklocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_linklocal?", javaMethod);
        
        // Same zero-argument instance shape, with true as the sixth argument.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$socktype(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "socktype",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "socktype", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("socktype", javaMethod);
        
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$inspect_sockaddr(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "inspect_sockaddr",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "inspect_sockaddr", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect_sockaddr", javaMethod);

        // ip_address and ip_port below both pass true as the sixth argument.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ip_address(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ip_address",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ip_address", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ip_address", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv4_multicast_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv4_multicast_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv4_multicast_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv4_multicast?", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_mc_linklocal_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_mc_linklocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_mc_linklocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_mc_linklocal?", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_mc_global_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_mc_global_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_mc_global_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_mc_global?", javaMethod);

        // Overrides the default inspect for Addrinfo objects with the Java inspect method.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "inspect",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "inspect", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_multicast_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_multicast_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_multicast_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_multicast?", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ip_port(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ip_port",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ip_port", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ip_port", javaMethod);

        // Instance method with a variable argument count: the Class array is ThreadContext and
        // IRubyObject[], two entries, since the receiver is the instance itself.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$getnameinfo(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "getnameinfo",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "getnameinfo", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("getnameinfo", javaMethod);

        // Named ip_p in Java and exposed as ip? in Ruby.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ip_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ip_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            true, Addrinfo.class, "ip_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ip?", javaMethod);

        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_mc_sitelocal_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_mc_sitelocal_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_mc_sitelocal_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_mc_sitelocal?", javaMethod);

        // Last instance method; after it only the name records follow.
        javaMethod = new org.jruby.ext.socket.Addrinfo$INVOKER$i$0$0$ipv6_v4compat_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ipv6_v4compat_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false, Addrinfo.class, "ipv6_v4compat_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ipv6_v4compat?", javaMethod);

        // Records the Java-to-Ruby name pair for each instance method, in the same order as the
        // registrations above. Entries whose Java name ends in _p map to a Ruby name ending in a
        // question mark, for example ipv6_p to ipv6?.
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_mc_orglocal_p", "ipv6_mc_orglocal?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_p", "ipv6?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "initialize", "initialize");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv4_p", "ipv4?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_unspecified_p", "ipv6_unspecified?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "marshal_load", "marshal_load");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_v4mapped_p", "ipv6_v4mapped?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_loopback_p", "ipv6_loopback?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "canonname", "canonname");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "to_str", "to_str");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv4_loopback_p", "ipv4_loopback?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "protocol", "protocol");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "unix_p", "unix?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_to_ipv4", "ipv6_to_ipv4");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_sitelocal_p", "ipv6_sitelocal?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_mc_nodelocal_p", "ipv6_mc_nodelocal?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "unix_path", "unix_path");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "pfamily", "pfamily");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "marshal_dump", "marshal_dump");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "afamily", "afamily");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ip_unpack", "ip_unpack");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv4_private_p", "ipv4_private?");
        // Only to_sockaddr is recorded, although the same invoker was also installed as to_s; no
        // record names to_s.
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "to_sockaddr", "to_sockaddr");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_linklocal_p", "ipv6_linklocal?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "socktype", "socktype");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "inspect_sockaddr", "inspect_sockaddr");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ip_address", "ip_address");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv4_multicast_p", "ipv4_multicast?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_mc_linklocal_p", "ipv6_mc_linklocal?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_mc_global_p", "ipv6_mc_global?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "inspect", "inspect");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_multicast_p", "ipv6_multicast?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ip_port", "ip_port");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "getnameinfo", "getnameinfo");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ip_p", "ip?");
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_mc_sitelocal_p", "ipv6_mc_sitelocal?");
        // Final record; keep each new method's record consistent with the name it was installed
        // under above.
        runtime.addBoundMethod("org.jruby.ext.socket.Addrinfo", "ipv6_v4compat_p", "ipv6_v4compat?");

    }
}
