/*
 * Fetches device identifiers from two vendor OAID SDKs and does AES/CBC text encryption with
 * Base64 output. getVivoOaid reads the Vivo client's cached id, or asks for it and blocks for up
 * to two seconds. getHeytapOuid binds the Heytap identity service and waits, and it refuses to run
 * on the main thread. The two AES methods are inverses: ciphertext from aesEncrypt decrypts with
 * the same 16-character key and iv.
 */
package app.gout.helper;

import static app.gout.helper.ShareDialogHelper.sdkInitialized;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import lombok.SneakyThrows;
import app.auth.sdk.core.util.Base64Utils;
import oaid.vendor.heytap.sdk.core.HeytapOuidClient;
import oaid.vendor.vivo.sdk.core.IdChangeObserver;
import oaid.vendor.vivo.sdk.core.VivoIdClient;

/**
 * Members of ShareDialogHelper that need vendor OAID SDKs or lombok; nothing calls them, so this
 * file stays out of the build.
 */
public class ShareDialogHelperOutside {

    /**
     * 获取VIVO系统机型唯一标识
     */
    public static String getVivoOaid(Context context){
        // The result stays null when the SDK returns no client instance or never fills in an id.
        VivoIdClient instance = VivoIdClient.getInstance(context);
        String oaid=null;
        if(instance != null) {
            String str = instance.oaid;
            if (str != null) {
                // With an id already cached, the method stores it again and returns it without a
                // service round trip.
                instance.storeOaid(0, str);
                oaid=instance.oaid;
            } else {
                Object obj = instance.lock;
                synchronized (obj) {
                    // requestId is issued while holding the client's lock, so a notify on that
                    // lock cannot arrive before the wait below starts.
                    instance.requestId(0, null);
                    long currentTimeMillis = SystemClock.uptimeMillis();
                    try {
                        obj.wait(2000);
                    } catch (InterruptedException e) {
                        Log.e("VMS_SDK_Client", "queryId: lock error");
                    }
                    // The timeout is only logged, so the code carries on and may store and return
                    // a still-null oaid.
                    if(SystemClock.uptimeMillis() - currentTimeMillis >= 2000){
                        Log.d("VMS_SDK_Client", "query timeout");
                    }
                }
                if (instance.observer == null) {
                    Context context2 = instance.appContext;
                    // Double-checked registration under the class lock means concurrent callers
                    // register the content observer at most once.
                    synchronized (VivoIdClient.class) {
                        if (instance.observer == null) {
                            instance.observer = new IdChangeObserver(instance.observerHandler, 0, null);
                            context2.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, instance.observer);
                        }
                    }
                }
                instance.storeOaid(0, instance.oaid);
                oaid=instance.oaid;
            }
        }
        return oaid;
    }

    /**
     * 获取Oppo系统机型唯一标识
     */
    public static String getHeytapOuid(Context context) {
        // Stays empty when the service reply throws RemoteException.
        String sOUID = "";
        // sdkInitialized comes from ShareDialogHelper, and the check throws before any binding is
        // tried.
        if (!sdkInitialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        HeytapOuidClient.Connection client = ((HeytapOuidClient.Connection.Holder) null).instance;
        Context context2 = context.getApplicationContext();
        // Holding the client's monitor serialises callers, so only one thread binds and waits at a
        // time.
        synchronized (client) {
            // A main-thread call is rejected, since the wait below could block it for up to three
            // seconds.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot run on MainThread");
            } else {
                if (client.service == null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                    intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                    // Flag 1 is the value of Context.BIND_AUTO_CREATE.
                    boolean result = context2.bindService(intent, client.serviceConnection, 1);
                    if (result) {
                        synchronized (client.lock) {
                            try {
                                // Blocks until the lock is notified or three seconds pass,
                                // whichever comes first.
                                client.lock.wait(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // If the connection still has no service after the wait, the method returns an
                    // empty string rather than null.
                    if (client.service == null) {
                        return "";
                    }
                }

                try {
                    sOUID = client.getId(context2, "OUID");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                return sOUID;
            }
        }
    }

    /**
     * Lombok lets the checked Exception thrown below escape without a throws clause, so callers
     * receive it unchecked.
     */
    @SneakyThrows
    public static String aesEncrypt(String str, String key,String iv)  {
        try {
            // Null, empty or whitespace-only input returns null before the key is checked.
            if(str==null || str.length()==0 || str.trim().length()==0 ){
                return null;
            }
            if(key==null){
                throw new Exception("encrypt key is null" );
            }
            // The length is counted in characters, so 16 ASCII characters give the 16-byte AES-128
            // key.
            if(key.length()!=16){
                throw new Exception("encrypt key length error" );
            }
            // A null iv throws NullPointerException here, and the catch below wraps it like the
            // checks above.
            if(iv.length()!=16){
                throw new Exception(" iv encrypt key length error" );
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");

            // PKCS5 padding rounds up to the next 16-byte block, so 5 input bytes give 16 cipher
            // bytes, and a full 16 give 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv_ = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv_);
            byte[] encrypted = cipher.doFinal(str.getBytes("utf-8"));

            return Base64Utils.encode(encrypted);
        } catch (Exception ex) {
            // Every failure, including the argument checks, surfaces as "Encrypt error" with the
            // original as its cause.
            throw new Exception("Encrypt error",ex);
        }

    }

    @SneakyThrows
    public  static String aesDecrypt(String str, String key,String iv) {
        try {
            if(str==null || str.length()==0 || str.trim().length()==0 ){
                return null;
            }
            if(key==null){
                throw new Exception("decrypt key is null" );
            }
            if(key.length()!=16){
                throw new Exception("decrypt key length error" );
            }
            if(iv.length()!=16){
                throw new Exception(" iv decrypt key length error" );
            }
            // The input must be the Base64 text that aesEncrypt produced.
            byte[] raw = Base64Utils.decode(str);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv_ = new IvParameterSpec(iv.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,iv_);
            // A wrong key or iv usually makes the padding check fail here, which ends up as
            // "decrypt error".
            byte[] originalBytes = cipher.doFinal(raw);
            String originalString = new String(originalBytes,"utf-8");
            return originalString;
        } catch (Exception ex) {
            throw new Exception("decrypt error",ex);
        }


    }
}
