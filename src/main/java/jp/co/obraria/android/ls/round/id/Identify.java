/*
 * Holds an identifier in which null means absent; isEmpty tests only for null, so an empty string
 * counts as present, and toString shows null as "".
 */
package jp.co.obraria.android.ls.round.id;

public class Identify {

  public static final String HTTP_HEADER_KEY = "X-LS-ROUND-IDENTIFY";
  public static final String NOT_FOUND = null;
  private String identify;

  public Identify(String identify) {
    this.identify = identify;
  }

  public boolean isEmpty() {
    return (identify == NOT_FOUND);
  }

  public String toString() {
    return isEmpty() ? "" : this.identify;
  }

}
