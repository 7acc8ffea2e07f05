package ch.midaza.netlab.batterymonitor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;

    public BuildConfig() {
        System.out.println("mstart=<init>");
    }
}
