/*
 * Links the game's lifecycle to the push SDK and the identifier lookup. Push setup starts in
 * onCreate and is tried again in onActivityResult. Each onResume runs Generator, which answers
 * from the cache once an identifier is saved and fetches one otherwise; the callback keeps the
 * result in encLsid_ and passes it to ObrariaSDK. Every call into these libraries swallows any
 * Throwable, so their failures never reach the activity.
 */
package jp.co.obraria.android.magicaldays;

import android.content.Intent;
import android.os.Bundle;

import jp.co.obraria.android.ls.round.id.Contents;
import jp.co.obraria.android.ls.round.id.Encoder;
import jp.co.obraria.android.ls.round.id.Generator;
import jp.co.obraria.android.ls.round.id.Identify;
import jp.co.obraria.android.ls.round.id.LsidHandler;
import jp.co.obranix.cybirdsdk.ObrariaSDK;
import jp.co.obranix.framework.GameActivity;
import jp.co.obranix.framework.GameController;
import jp.co.obranix.plugin.QRCode;

public class MagicalDaysGameController implements GameController {
    /**
     * SDKに登録されたID
     */
    private String   encLsid_ = "";

    @Override public void onCreate(Bundle savedInstanceState) {
        try {
            ObrariaSDK.startGCM();
        } catch (Throwable e) {}
    }

    @Override public void onStart() {}

    @Override public void onFinished() {}


    @Override public void onResume() {
        try {
            getAndSendMessage();

        }
        catch  (Throwable e) {}
    }
    @Override public void onPause() {}
    @Override public void onStop() {}

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            ObrariaSDK.startGCM();
            // Push setup is retried here, and any error is ignored; the QR code result is handed on
            // either way.
        } catch (Throwable e) {}
        try {
            QRCode.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {}
    }

    @Override public void onPurchased(String orderId, String SKU, double cost) {}

    private void getAndSendMessage(){

        // Runs on every resume; the network is used only while nothing is cached.
        Generator.generate(
            GameActivity.getInstance(),
            new Encoder(),
            new Contents(MagicalDaysConfig.ContentsId),
            new LsidHandler() {
                public void onGenerateIdentify(Identify identify) {
                    //エラーでもログ出力処理など入れないように（クラッシュするのを防ぐため）
                    try {
                        encLsid_ = identify.toString();
                        ObrariaSDK.setCyLSID(encLsid_);
                    } catch (Throwable e) {}
                }
            }
        );
    }

}
