package a.a.a.a.c.g;

/**
 * Stand-in for the SDK's native crash-message bridge (a class of its native library): the two
 * methods are native, and as no library is loaded here a call ends in UnsatisfiedLinkError, which
 * its caller handles.
 */
public class c_2 {
    public static native byte[] a();

    public static native String b();
}
