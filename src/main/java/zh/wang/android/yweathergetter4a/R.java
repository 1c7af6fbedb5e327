package zh.wang.android.yweathergetter4a;

public final class R {

    public static final class string {
        public static final int app_name = 2131361944;
    }
}
