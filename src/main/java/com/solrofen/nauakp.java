/*
 * Holds one static listener and forwards two kinds of notification to it, alongside int constants
 * and a block of static native entry points. setListener stores the listener, SEspEuPFEhnbUO
 * passes an int code to onStateChanged, and nxIqg calls onLoaded; each dispatch does nothing when
 * no listener is set. All callers share the one listener field, and there is no locking. Each
 * dispatch method reads the field once into a local, so the null check and the call always use the
 * same listener, even if setListener runs in between.
 */
package com.solrofen;

public final class nauakp {
    /**
     * The private constructor prevents instances; every member is static.
     */
    private nauakp() {}

    /**
     * The receiver of both notifications, called synchronously on whichever thread invokes the
     * matching dispatch method.
     */
    public interface Listener {
        void onStateChanged(int code);
        void onLoaded();
    }

    /**
     * Only one listener is held, so a later setListener replaces the earlier one, and
     * setListener(null) turns dispatch off.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * The code is passed on unchanged; with no listener the notification is dropped, not queued
     * for a listener set later.
     */
    public static void SEspEuPFEhnbUO(int code) {
        Listener current = listener;
        if (current != null) {
            current.onStateChanged(code);
        }
    }

    /**
     * Like SEspEuPFEhnbUO, but it carries no value and calls onLoaded.
     */
    public static void nxIqg() {
        Listener current = listener;
        if (current != null) {
            current.onLoaded();
        }
    }
    
    /**
     * Each constant's value is the number its name spells, from 0 through 8.
     */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    
    /**
     * These are declarations only; each body lives in native code, and calling one that no loaded
     * native library provides throws UnsatisfiedLinkError.
     */
    public static native String ABzsI(String text);
    public static native int BLEkItzCOZjgzYmJZ();
    public static native void BMPSYY(int value);
    public static native boolean EIFwTTMGOM(String text);
    public static native boolean FNQymuztbor(String text);
    public static native void FeNTbt(String text);
    public static native void FfludKzXuxXqbtMmQ(int first, int second);
    public static native boolean HWquBt(String text);
    public static native String IIoOcpPh(String text);
    public static native boolean IrkJLR();
    public static native boolean JChfuyWUGvXxLQNCtEbq(String text);
    public static native void KobEblonpEMmj(String text);
    public static native boolean LsvHbNzTjlqptXgyrFr(String text);
    public static native String LwVu(String text);
    public static native void MjPfWVxuGM(String text);
    public static native void OCTRz(String text);
    public static native void OSIyGVFi(String text, int first, int second, int third, int fourth);
    public static native void QgAlQqRoMGDlOEdYa();
    public static native void QvqVemK(boolean enabled);
    public static native void RcETAg(int first, int second);
    public static native boolean RiBPBK();
    public static native boolean SzgKiKJGqKZsNkSBLeYs(String text, int value);
    public static native void TbiwvGE(int first, int second, int third);
    public static native String TmpVgaIThC(String first, String second);
    public static native void VsVJFCTHcMKivSvVyq();
    public static native void ZdFH(int value);
    public static native int ZuDY(String text);
    public static native void bgXTawxIkV(String text);
    public static native String cBNsoziCU(String text);
    public static native void ejgYhkVRvn();
    public static native void fNEjwhtCzQhFqah(int value);
    public static native void ffIauvDzZIK(int code, String text);
    public static native void gToStkIRfferASS();
    public static native void gdMCxDAqkzyVdlPSFiUS(String text);
    public static native void iaRfuiPDlgujVfkZ(String text, int first, int second);
    public static native void isnVYMYSYSyLt(int first, int second);
    public static native void jPOANvfNCPKNPuuASeof(int first, int second);
    public static native void jRVHms(String text);
    public static native void jUkfYCCrylGmVBenQIey(int first, int second, int third);
    public static native void kzulsQSXIyOQRmVyjg();
    public static native boolean mHzPacsrRkkEKIT(String text);
    public static native int oAAjSfwubFn();
    public static native void pQkd(String text);
    public static native int rjnvdQOiVaFroNVj();
    public static native void trHUzSDaIqrkhE(String text);
    public static native String uBGRbMRUPtIVRW(String text, int first, int second, int third, int fourth, int fifth);
    public static native boolean wvTfHOHlUfeqfMAfN(String text);
    public static native int xTfXpYDrRt(String text, int first, int second);
    public static native int yOgplayabUHrfGgbC(String text);
    public static native int zLxIyQIbHVpfJrsw();
}
