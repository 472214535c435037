/*
 * Launches the QR scanner activity on the UI thread of the game's single activity and hands the
 * decoded text back to native code as bytes. The game activity must forward its onActivityResult
 * here for the result to arrive.
 */
package jp.co.obranix.plugin;

import android.app.Activity;
import android.content.Intent;

import jp.co.obranix.framework.GameActivity;

public final class QRCode {
    public static final int QRCodeRederRequestCode = 50000;

    public static void takeQRCodePicture() {
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = GameActivity.getInstance();
                Intent intent = new Intent(activity, QRCodeReaderActivity.class);
                activity.startActivityForResult(intent, QRCodeRederRequestCode);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QRCodeRederRequestCode) {
            String text = "";
            if (data != null && data.hasExtra("text")) {
                text = data.getStringExtra("text");
            }
            // A cancel or a result without the extra still reaches native code, as an empty array.
            // getBytes() uses the platform default charset.
            onFinishQRCodeReader(text.getBytes());
        }
    }

    native static void onFinishQRCodeReader(byte[] bytes);
}
