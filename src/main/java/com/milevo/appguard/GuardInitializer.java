package com.milevo.appguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;

import com.mellavo.decode.PackageInfoMethodProvider;

class GuardInitializer {

    static boolean initialized = false;
    static String signatureHash = "";
    static Handler mainHandler;

    static {
        Looper mainLooper = (Looper) D.ii1i(decodeChars(new char[]{}), new Object[0]);
        mainHandler = new Handler(mainLooper);
    }

    protected static void getExtraInfo(Context context) {}

    protected static void timeCheck(String type, String publicSourceDir, long value, String packageCodePath, int requestedApkSigHash, String requestedDexSigBuf, String requestedPubKeyHash, Object context) {
        if(initialized) {
            try {
                ApplicationMain.ijjl1j1lijjijl1I();
            }catch (UnsatisfiedLinkError e) {

            }
        }else {
            initialized = true;

            if(!getInfo((Context) context)){
                FallbackSignatureReader fallbackSignatureReader = new FallbackSignatureReader();
                signatureHash = fallbackSignatureReader.readSignature();
            }
            try {
                AppGuard.iII1ljIiijiiljIi(type, publicSourceDir, value, packageCodePath, requestedApkSigHash, requestedDexSigBuf, requestedPubKeyHash, context, signatureHash);
            }catch (UnsatisfiedLinkError e) {

            }
        }

    }




    protected static boolean getInfo(Context context) {
        PackageManager packageManager;
        Object info ;
        packageManager = (PackageManager) D.ii1i(new MethodNameProvider().packageManagerMethod(), new Object[]{context});
        try {
            // the reflective calls hide this checked exception from the compiler
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            info = D.ii1i(new PackageInfoMethodProvider().packageInfoMethod(), new Object[]{packageManager, (String) D.ii1i(decodePackageName(""), new Object[]{context}), 64});

        }catch (PackageManager.NameNotFoundException e) {
            D.ilii(decodeLogTag(""), new Object[]{e});
            return false;
        }

        char[] signature = (char[]) D.ii1i(D.l1j(0xda), new Object[]{((PackageInfo) info).signatures[0]});
        signatureHash = new String(signature);
        return true;
    }

    public static String decodePackageName(String encodedStr) {
        char[] chars = new char[encodedStr.length()];
        int tmpKey = D.IIj();
        for (int i = 0; i < encodedStr.length(); i++) {
            int currentChar = encodedStr.charAt(i);
            chars[i] = (char) ((currentChar ^ tmpKey) & 65280 | (((VV.jIi >> ((i * 8) % 32)) ^ (currentChar & 255)) & 255));
        }
        return new String(chars);
    }

    public static String decodeLogTag(String encodedStr) {
        char[] chars = new char[encodedStr.length()];
        int tmpKey = D.jj1();
        for (int i = 0; i < encodedStr.length(); i++) {
            int currentChar = encodedStr.charAt(i);
            chars[i] = (char) ((currentChar ^ tmpKey) & 65280 | (((VV.lil >> ((i * 8) % 32)) ^ (currentChar & 255)) & 255));
        }
        return new String(chars);
    }

    public static String decodeChars(char[] encodedChars) {
        char[] chars = new char[(encodedChars.length / 2)];
        int key = D.lij();
        int i = 0;
        while (i < encodedChars.length) {
            char nextChar = (char) (encodedChars[i] ^ ((key >> (((i / 2) % 4) * 8)) & 255));
            char lastChar = (char) ((encodedChars[i + 1] ^ VV.iIi[(i / 2) % 4]) << 8);
            chars[i / 2] = (char) ((lastChar | nextChar) ^ VV.IIl);
            i += 2;
        }
        return new String(chars);
    }



}
