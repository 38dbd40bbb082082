/*
 * Serves as the one entry point to the app's API groups: getInstance lazily creates a single API
 * object, and each getter on it builds its group object on the first call and returns that same
 * cached object on every later call. It also holds a shared DeviceIdentifier whose public fields
 * any caller can read or write. It also holds a GsonRequest that is stored only through
 * setGsonRequest and read back through getGsonRequest.
 */
package com.tortavio.api;

import com.tortavio.api.base.GsonRequest;
import com.ixmerix.api.LHAccountApi;
import com.ixmerix.api.LHPaymentApi;
import com.ixmerix.api.LHUserApi;
import com.ixmerix.api.LhKtvApi;

/**
 * api的总入口
 */
public class API {

    /**
     * Holds the single API object; stays null until the first call to getInstance.
     */
    private static API instance;
    /**
     * Each of these group fields stays null until its getter is first called, which creates the
     * object and keeps it here for later calls.
     */
    private UserAPI userApi;
    private CommonUserAPI commonUserApi;
    private BoardAPI boardApi;
    private SongAPI songApi;
    private DuetAPI duetApi;
    private ForwardAPI forwardApi;
    private FamilyAPI familyApi;
    private HtmlAPI htmlApi;
    private KtvRoomAPI ktvRoomApi;
    private LiveAPI liveApi;
    private PaymentAPI paymentApi;
    private StatsAPI statsApi;
    private UploadAPI uploadApi;
    private AcountAPI acountApi;
    private MessageAPI messageApi;
    private PersonalizeAPI personalizeApi;
    private UtilsApi utilsApi;
    private AdSplashAPI adSplashApi;
    private KtvSnatchMicAPI ktvSnatchMicApi;
    private LhKtvApi lhKtvApi;
    private LHPaymentApi lhPaymentApi;
    private LHAccountApi lhAccountApi;
    private LHUserApi lhUserApi;


    /**
     * Assigned only by setGsonRequest, so getGsonRequest returns null until some caller has set
     * it.
     */
    private GsonRequest gsonRequest;
    /**
     * Created together with the API object; because the getter hands out this same object, values
     * one caller writes into its fields are seen by every later caller.
     */
    private DeviceIdentifier deviceIdentifier = new DeviceIdentifier() ;

    /**
     * Private so that getInstance is the only way to obtain an API object.
     */
    private API() {

    }

    public DeviceIdentifier getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Non-static inner class, so each instance belongs to an API object; all four fields start as
     * null and are not filled in anywhere in this class.
     */
    public class DeviceIdentifier{
        public String deviceId;
        public String androidId;
        public String imei;
        public String macAddress;
    }
    /**
     * 获取唯一的api入口
     */
    public static API getInstance() {
        // Creates the object only on the first call; every later call returns the stored one.
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /**
     * Same lazy pattern as the other getters: the first call builds an AcountAPI and later calls
     * return that same object.
     */
    public AcountAPI getAcountApi() {
        if( acountApi == null) {
            acountApi = new AcountAPI();
        }
        return acountApi;
    }


    public UserAPI getUserApi() {
        if (userApi == null) {
            userApi = new UserAPI();
        }
        return userApi;
    }

    public CommonUserAPI getCommonUserApi() {
        if (commonUserApi == null) {
            commonUserApi = new CommonUserAPI();
        }
        return commonUserApi;
    }

    public BoardAPI getBoardApi() {
        if (boardApi == null) {
            boardApi = new BoardAPI();
        }
        return boardApi;
    }

    public SongAPI getSongApi() {
        if (songApi == null) {
            songApi = new SongAPI();
        }
        return songApi;
    }

    public DuetAPI getDuetApi() {
        if (duetApi == null) {
            duetApi = new DuetAPI();
        }
        return duetApi;
    }

    public ForwardAPI getForwardApi() {
        if (forwardApi == null) {
            forwardApi = new ForwardAPI();
        }
        return forwardApi;
    }

    public FamilyAPI getFamilyApi() {
        if (familyApi == null) {
            familyApi = new FamilyAPI();
        }
        return familyApi;
    }

    public HtmlAPI getHtmlApi() {
        if (htmlApi == null) {
            htmlApi = new HtmlAPI();
        }
        return htmlApi;
    }

    public KtvRoomAPI getKtvRoomApi() {
        if (ktvRoomApi == null) {
            ktvRoomApi = new KtvRoomAPI();
        }
        return ktvRoomApi;
    }


    public LiveAPI getLiveApi() {
        if (liveApi == null) {
            liveApi = new LiveAPI();
        }
        return liveApi;
    }

    /**
     * The LH-prefixed groups come from another package but are created and cached the same way as
     * the rest.
     */
    public LhKtvApi getLhKtvApi() {
        if (lhKtvApi == null) {
            lhKtvApi = new LhKtvApi();
        }
        return lhKtvApi;
    }

    public LHAccountApi getLhAccountApi() {
        if (lhAccountApi == null) {
            lhAccountApi = new LHAccountApi();
        }
        return lhAccountApi;
    }

    public LHPaymentApi getLhPaymentApi(){
        if (lhPaymentApi == null){
            lhPaymentApi = new LHPaymentApi();
        }
        return lhPaymentApi;
    }

    public LHUserApi getLhUserApi(){
        if (lhUserApi == null){
            lhUserApi = new LHUserApi();
        }
        return lhUserApi;
    }
    public PaymentAPI getPaymentApi() {
        if (paymentApi == null) {
            paymentApi = new PaymentAPI();
        }
        return paymentApi;
    }

    public StatsAPI getStatsApi() {
        if (statsApi == null) {
            statsApi = new StatsAPI();
        }
        return statsApi;
    }

    public UploadAPI getUploadApi() {
        if (uploadApi == null) {
            uploadApi = new UploadAPI();
        }
        return uploadApi;
    }

    public MessageAPI getMessageApi() {
        if (messageApi == null) {
            messageApi = new MessageAPI();
        }
        return messageApi;
    }

    public PersonalizeAPI getPersonalizeApi() {
        if (personalizeApi == null) {
            personalizeApi = new PersonalizeAPI();
        }
        return personalizeApi;
    }

    public UtilsApi getUtilsApi() {
        if (utilsApi == null) {
            utilsApi = new UtilsApi();
        }
        return utilsApi;
    }

    public AdSplashAPI getAdSplashApi() {
        if (adSplashApi == null) {
            adSplashApi = new AdSplashAPI();
        }
        return adSplashApi;
    }

    public KtvSnatchMicAPI getKtvSnatchMicApi() {
        if (ktvSnatchMicApi == null){
            ktvSnatchMicApi = new KtvSnatchMicAPI();
        }
        return ktvSnatchMicApi;
    }

    public GsonRequest getGsonRequest() {
        return gsonRequest;
    }

    /**
     * Replaces any earlier value; passing null makes getGsonRequest return null again.
     */
    public void setGsonRequest(GsonRequest gsonRequest) {
        this.gsonRequest = gsonRequest;
    }
}
