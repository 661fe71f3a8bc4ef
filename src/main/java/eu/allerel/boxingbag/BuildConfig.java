package eu.allerel.boxingbag;

/** Automatically generated file. */
public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
