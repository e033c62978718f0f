package net.fenrotec.xbislamicrngtone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
