/*
 * Entry point whose main ignores its arguments and calls the empty run method.
 */
package dev.zaldevex.core;

public class Main {

    public static void run() {}

    public static void main(String[] args) {
        run();
    }
}
