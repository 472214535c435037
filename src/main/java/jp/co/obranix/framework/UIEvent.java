/*
 * A message object passed through EventQueue between the UI side and the game. An event's int code
 * fixes its type at construction and cannot change. The many loose fields are payload slots, and
 * each sender fills only those its type needs, for example text for a finished input or users for
 * a TypeUsers Runnable. Type codes are consecutive ints starting at 0.
 */
package jp.co.obranix.framework;

public final class UIEvent {
    /**
     * Each code is defined as the previous one plus 1, so inserting or removing a constant shifts
     * every later value. Any code that stores or compares the raw numbers must change with them.
     * Example: TypeInputTextFinished is 12 and TypeInputTextCanceled is 13.
     */
    static final int TypeTerminate = 0;
    static final int TypeResume = TypeTerminate + 1;
    static final int TypeSuspend = TypeResume + 1;
    
    static final int TypeTouchDown = TypeSuspend + 1;
    static final int TypeTouchMove = TypeTouchDown + 1;
    static final int TypeTouchUp = TypeTouchMove + 1;
    static final int TypeKeyUp = TypeTouchUp + 1;
    static final int TypeKeyDown = TypeKeyUp + 1;
    
    /**
     * InputTextView posts TypeInputTextFinished with text set and TypeInputTextCanceled with no
     * payload.
     */
    static final int TypeInputTextSetVisibility = TypeKeyDown + 1;
    static final int TypeInputTextSetFontSize = TypeInputTextSetVisibility + 1;
    static final int TypeInputTextSetLocation = TypeInputTextSetFontSize + 1;
    static final int TypeInputTextLaunch = TypeInputTextSetLocation + 1;
    static final int TypeInputTextFinished = TypeInputTextLaunch + 1;
	static final int TypeInputTextCanceled = TypeInputTextFinished + 1;
    
    static final int TypeBrowserSetLocation = TypeInputTextCanceled + 1;
	static final int TypeBrowserOpen = TypeBrowserSetLocation + 1;
	static final int TypeBrowserClose = TypeBrowserOpen + 1;

	static final int TypeOfferwallStart = TypeBrowserClose + 1;
	static final int TypeOfferwallEnd = TypeOfferwallStart + 1;
    static final int TypeAppDriverOfferwall = TypeOfferwallEnd + 1;
    static final int TypeCARewardOfferwall = TypeAppDriverOfferwall + 1;

	static final int TypeAccountStartChoosing = TypeCARewardOfferwall + 1;
    static final int TypeAccountChoosen = TypeAccountStartChoosing + 1;
    static final int TypeAccountCanceled = TypeAccountChoosen + 1;
    
    static final int TypeProfileStart = TypeAccountCanceled + 1;
    static final int TypeProfileFinished = TypeProfileStart + 1;
    static final int TypeProfileIgnored = TypeProfileFinished + 1;
    static final int TypeProfileCanceled = TypeProfileIgnored + 1;
	
    static final int TypeDialogStart = TypeProfileCanceled + 1;
    static final int TypeDialogYes = TypeDialogStart + 1;
    static final int TypeDialogNo = TypeDialogYes + 1;
    
    static final int TypeIndicatorStart = TypeDialogNo + 1;
	static final int TypeIndicatorStop = TypeIndicatorStart + 1;
	
	static final int TypeIABPrepare = TypeIndicatorStop + 1;
	static final int TypeIABEnabled = TypeIABPrepare + 1;
	static final int TypeIABDisabled = TypeIABEnabled + 1;
	static final int TypeIABGetPendingProduct = TypeIABDisabled + 1;
	static final int TypeIABPurchase = TypeIABGetPendingProduct + 1;
	static final int TypeIABFinished = TypeIABPurchase + 1;
	
    static final int TypeStartVib = TypeIABFinished + 1;
    static final int TypeStopVib = TypeStartVib + 1;
    
    static final int TypePlayVideo = TypeStopVib + 1;
    
    static final int TypeLoadBGM1 = TypePlayVideo + 1;
    static final int TypeLoadBGM2 = TypeLoadBGM1 + 1;
    static final int TypeUnloadBGM = TypeLoadBGM2 + 1;
    static final int TypePlayBGM = TypeUnloadBGM + 1;
    static final int TypeStopBGM = TypePlayBGM + 1;
    static final int TypeSetBGMVolume = TypeStopBGM + 1;
    
    static final int TypeLoadSE1 = TypeSetBGMVolume + 1;
    static final int TypeLoadSE2 = TypeLoadSE1 + 1;
    static final int TypeUnloadSE = TypeLoadSE2 + 1;
    static final int TypePlaySE = TypeUnloadSE + 1;
    static final int TypeStopSE = TypePlaySE + 1;
    static final int TypeSetSEVolume = TypeStopSE + 1;
    
    static final int TypeStartGPS = TypeSetSEVolume + 1;
    static final int TypeStopGPS = TypeStartGPS + 1;

	static final int TypeNoahShowBanner = TypeStopGPS + 1;
	static final int TypeNoahHideBanner = TypeNoahShowBanner + 1;
	static final int TypeNoahOffer = TypeNoahHideBanner + 1;
	static final int TypeNoahReview = TypeNoahOffer + 1;
	static final int TypeNoahBannerWall = TypeNoahReview + 1;
	static final int TypeNoahSetGUID = TypeNoahBannerWall + 1;

	static final int TypeKillDialog = TypeNoahSetGUID + 1;
	
    static final int TypeStartGyro = TypeKillDialog + 1;
    static final int TypeStopGyro = TypeStartGyro + 1;
    
    /**
     * TypeUsers is the last code, 65, and the only public one. ObrariaSDK posts it with a Runnable
     * in users.
     */
    public static final int TypeUsers = TypeStopGyro + 1;

    /**
     * The only final field, set once by the constructor. Every other field is mutable,
     * package-private except users, and starts at 0, false or null until a sender fills it, so a
     * receiver should check type before reading a payload field.
     */
    final int type;
    int code;
    int key;

    float tx;
    float ty;

    int x;
    int y;
    int size;
    /**
     * Holds the entered string for TypeInputTextFinished, copied from the field at the moment
     * finish runs.
     */
    String text;
    String title;
    String msg;
    String url;
    String inAppParam;
    String uid;
    boolean visible;
    
    float volume;    
    
    int[] location;
    
    byte[] data;

    String path;
    
    boolean doRotateDialog;

    int loopNum;
    int seId;
    
    boolean isStoppable;
	boolean askStop;
    
    int bgmId;

    int displayMode;
    float loopBeginSec;

    int dlgMode;
    
    int gender;
    int year;
    int month;
    
    int profileMode;
    String name;
    
    String hint;
    int inputMode;
    
    int tid;
    
    boolean recreate;
    
    String resultWeb;
    
    String productId;

    int eulaVersion;

    int offerType;

    int result;
    
    /**
     * Public, unlike the other fields, so ObrariaSDK in another package can attach the Runnable it
     * posts with TypeUsers. It stays null for events that do not set it.
     */
    public Runnable users = null;
    
    /**
     * Sets only type; every payload field keeps its default until the sender assigns it.
     */
    public UIEvent(int type) {
        this.type = type;
    }
}
