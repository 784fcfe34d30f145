package zaldedor.net;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
