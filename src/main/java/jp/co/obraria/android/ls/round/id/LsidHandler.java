/*
 * Callback that gets the identifier, from the cache or the network, once it is known.
 */
package jp.co.obraria.android.ls.round.id;

public interface LsidHandler {
  void onGenerateIdentify(Identify identify);
}
