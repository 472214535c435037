/*
 * Wraps a contents code that toString returns unchanged, for use as a request path segment.
 */
package jp.co.obraria.android.ls.round.id;

public class Contents {
    private String code;

    public Contents(String code) {
        this.code = code;
    }

    @Override
    public String toString(){
        return code;
    }
}
