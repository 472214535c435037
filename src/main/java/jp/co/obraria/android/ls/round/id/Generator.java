/*
 * Passes a stored identifier straight to the handler on the caller's thread; if none is stored,
 * starts an Http task that fetches one and calls the handler later on the main thread.
 */
package jp.co.obraria.android.ls.round.id;

import android.content.Context;
import android.net.Uri;

import jp.co.obraria.android.ls.round.Device;
import jp.co.obraria.android.ls.round.http.Http;
import jp.co.obraria.android.ls.round.storage.Reader;

public class Generator {

  public static final void generate(final Context context, final Encoder encoder, final Contents contents, final LsidHandler handler) {
    final Identify identify = Reader.read(context);
    if (!identify.isEmpty()) {
      if (handler != null) {
        handler.onGenerateIdentify(identify);
      }
    } else {
      final Device device = new Device(context, encoder);
      new Http(context, device, contents, handler, encoder).execute(new Uri.Builder[0]);
    }
  }

}
