package jp.co.obraria.android.ls.round;

public final class R {
    public static final class bool {
            public static final int LIB_GCM_IS_UNITY = 2130903040;
        }
    public static final class drawable {
        public static final int bg_color = 0x7f060053;
        public static final int ic_launcher = 0x7f060054;
    }
    public static final class layout {
        public static final int main = 0x7f09002f;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0b0000;
    }
    public static final class string {
        public static final int app_name = 0x7f0d001f;
        public static final int hello = 0x7f0d0033;
    }
    public static final class style {
        public static final int weltenia_AppBaseTheme = 0x7f0e0165;
        public static final int weltenia_AppTheme = 0x7f0e0166;
        public static final int weltenia_Translucent = 0x7f0e0167;
    }
}
