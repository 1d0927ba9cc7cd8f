/*
 * Holds two static helpers. One logs and returns a Base64 digest of the app's signing
 * certificates. The other draws two bitmaps onto a new one.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utills {

    /**
     * Hashes each signing certificate with MessageDigest "SHA" and Base64-encodes it with flag 0,
     * which is Base64.DEFAULT and appends a line break. Every hash is logged at error level, but
     * only the last one is returned. Any exception is caught and logged, so a failed package
     * lookup or digest returns null.
     */
    public static  String printKeyHash(Context context){
        PackageInfo packageinfo = null;
        String keyhash=null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            packageinfo = (PackageInfo) context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            LogUtil.e("Package Name="+context.getApplicationContext().getPackageName());

            for (Signature signature : packageinfo.signatures) {
                // A fresh digest for each signature keeps the hashes of different certificates
                // from mixing.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                 keyhash= new String(Base64.encode(md.digest(), 0));
                LogUtil.e("Key Hash="+keyhash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.e("Name not found "+e1.toString());
        }

        catch (NoSuchAlgorithmException e) {
            LogUtil.e("No such an algorithm "+e.toString());
        } catch (Exception e) {
            LogUtil.e("Exception "+e.toString());
        }
        return keyhash;
    }

    /**
     * Draws the overlay bitmap onto a copy of the background bitmap,
     * vertically centered and aligned to the left edge.
     * @param backgroundBitmap bitmap drawn first, defines the result size
     * @param overlayBitmap bitmap drawn on top
     * @return the combined bitmap
     */
    public static Bitmap overlayBitmapToCenter(Bitmap backgroundBitmap, Bitmap overlayBitmap){
        int bitmap1Width = backgroundBitmap.getWidth();
        int bitmap1Height = backgroundBitmap.getHeight();

        int bitmap2Width = overlayBitmap.getWidth();
        int bitmap2Height = overlayBitmap.getHeight();

        float marginLeft = 0;
        // Centres vertically: a 100-pixel background with a 40-pixel overlay gives 50 - 20 = 30. A
        // taller overlay gives a negative margin and is clipped at both top and bottom.
        float marginTop = (float) (bitmap1Height * 0.5 - bitmap2Height * 0.5);

        // The result is a new mutable bitmap with the background's size and config, so neither
        // input is drawn on.
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, backgroundBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, marginLeft, marginTop, null);

        return finalBitmap;
    }
}
