/*
 * Shared link-option arrays: the empty one follows links, the other passes NOFOLLOW_LINKS.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import java.nio.file.LinkOption;

public class LinkOptions {
    public static final LinkOption[] EMPTY_LINK_OPTIONS = new LinkOption[]{};
    public static final LinkOption[] NOFOLLOW_LINK_OPTIONS = new LinkOption[]{LinkOption.NOFOLLOW_LINKS};
}
