package dev.zaldevex.core;

public class Main {

    public static void run() {}

    /**
     * Entry point returns immediately; it never calls run.
     */
    public static void main(String[] args) {

    }
}
