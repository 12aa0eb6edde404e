/*
 * Holds one set of ad-platform settings: an app key, a block of text flags prefixed IronSource_,
 * per-network flags such as the COPPA and age-restriction entries, and one list of strings. Values
 * come in all at once through the 26-argument constructor or one at a time through setters. They
 * go out through getters and toString. The class never parses, checks or combines them. Every flag
 * is a String, so whoever reads it must turn it into a boolean or number, and a field that was
 * never set reads as null.
 */
package com.ixraro.cyisdk.core.config;

import java.util.List;

public class IronSourceConfig {
    //ironsource广告平台的分发
    private String appkey;
    /**
     * These flags and the ones below are kept as raw text, not booleans: any spelling is stored
     * unchanged and nothing is validated, so the code that reads them decides how to interpret
     * each value.
     */
    private String IronSource_Consent;
    private String IronSource_DoNotSell;
    private String IronSource_IsChildDirected;
    private String IronSource_DeviceIdOptout;
    private String IronSource_GoogleFamilySelfCertifiedSDKS;
    /**
     * Per-network flags follow; like the ones above, none has a default, so each stays null unless
     * the full constructor or its own setter supplies it.
     */
    private String AppLovin_AgeRestrictedUser;
    private String BidMachine_COPPA;
    private String Chartboost_Coppa;
    private String AdMob_TFCD;
    private String AdMob_TFUA;
    private String AdMob_MaxContentRating;
    private String DT_IsChild;
    private String DT_COPPA;
    private String HyprMX_ageRestricted;
    private String InMobi_AgeRestricted;
    private String Vungle_coppa;
    private String Meta_IS_CacheFlag;
    private String META_Mixed_Audience;
    private String Mintegral_COPPA;
    private String Moloco_COPPA;
    private String Pangle_COPPA;
    private String UnityAds_coppa;
    private String Yandex_COPPA;
    private String LevelPlay_ChildDirected;
    /**
     * The only field that is not a String; the constructor and setter store the caller's list
     * reference directly, so later changes to that list show up through the getter and in
     * toString, and it may be null.
     */
    private List<String> Google_Content_Mapping;

    /**
     * Leaves all 26 fields null; the object is then filled through setters, and any field that is
     * skipped stays null for whoever reads it.
     */
    public IronSourceConfig() {
    }

    /**
     * Parameters are in roughly alphabetical order by name, not in field order: the AdMob values
     * come first and appkey is fourth. Since 25 of the 26 are Strings, swapping two arguments
     * still compiles and silently stores a value in the wrong field, so match each argument to
     * this signature by name.
     */
    public IronSourceConfig(String adMob_MaxContentRating, String adMob_TFCD, String adMob_TFUA, String appkey, String appLovin_AgeRestrictedUser, String bidMachine_COPPA, String chartboost_Coppa, String DT_COPPA, String DT_IsChild, List<String> google_Content_Mapping, String hyprMX_ageRestricted, String inMobi_AgeRestricted, String ironSource_Consent, String ironSource_DeviceIdOptout, String ironSource_DoNotSell, String ironSource_GoogleFamilySelfCertifiedSDKS, String ironSource_IsChildDirected, String levelPlay_ChildDirected, String meta_IS_CacheFlag, String META_Mixed_Audience, String mintegral_COPPA, String moloco_COPPA, String pangle_COPPA, String unityAds_coppa, String vungle_coppa, String yandex_COPPA) {
        AdMob_MaxContentRating = adMob_MaxContentRating;
        AdMob_TFCD = adMob_TFCD;
        AdMob_TFUA = adMob_TFUA;
        // this. is needed where the parameter name is exactly the field name (appkey, DT_COPPA,
        // DT_IsChild, META_Mixed_Audience); without it the parameter would be assigned to itself
        // and the field would stay null. The other parameters differ from their fields in the case
        // of the first letter, so a plain assignment reaches the field.
        this.appkey = appkey;
        AppLovin_AgeRestrictedUser = appLovin_AgeRestrictedUser;
        BidMachine_COPPA = bidMachine_COPPA;
        Chartboost_Coppa = chartboost_Coppa;
        this.DT_COPPA = DT_COPPA;
        this.DT_IsChild = DT_IsChild;
        // Stores the list reference itself; no copy is made here.
        Google_Content_Mapping = google_Content_Mapping;
        HyprMX_ageRestricted = hyprMX_ageRestricted;
        InMobi_AgeRestricted = inMobi_AgeRestricted;
        IronSource_Consent = ironSource_Consent;
        IronSource_DeviceIdOptout = ironSource_DeviceIdOptout;
        IronSource_DoNotSell = ironSource_DoNotSell;
        IronSource_GoogleFamilySelfCertifiedSDKS = ironSource_GoogleFamilySelfCertifiedSDKS;
        IronSource_IsChildDirected = ironSource_IsChildDirected;
        LevelPlay_ChildDirected = levelPlay_ChildDirected;
        Meta_IS_CacheFlag = meta_IS_CacheFlag;
        this.META_Mixed_Audience = META_Mixed_Audience;
        Mintegral_COPPA = mintegral_COPPA;
        Moloco_COPPA = moloco_COPPA;
        Pangle_COPPA = pangle_COPPA;
        UnityAds_coppa = unityAds_coppa;
        Vungle_coppa = vungle_coppa;
        Yandex_COPPA = yandex_COPPA;
    }


    public String getAppkey() {
        return appkey;
    }

    public String getIronSource_Consent() {
        return IronSource_Consent;
    }

    public void setIronSource_Consent(String ironSource_Consent) {
        IronSource_Consent = ironSource_Consent;
    }

    public String getIronSource_DoNotSell() {
        return IronSource_DoNotSell;
    }

    public void setIronSource_DoNotSell(String ironSource_DoNotSell) {
        IronSource_DoNotSell = ironSource_DoNotSell;
    }

    public String getIronSource_IsChildDirected() {
        return IronSource_IsChildDirected;
    }

    public void setIronSource_IsChildDirected(String ironSource_IsChildDirected) {
        IronSource_IsChildDirected = ironSource_IsChildDirected;
    }

    public String getIronSource_DeviceIdOptout() {
        return IronSource_DeviceIdOptout;
    }

    public void setIronSource_DeviceIdOptout(String ironSource_DeviceIdOptout) {
        IronSource_DeviceIdOptout = ironSource_DeviceIdOptout;
    }

    public String getIronSource_GoogleFamilySelfCertifiedSDKS() {
        return IronSource_GoogleFamilySelfCertifiedSDKS;
    }

    public void setIronSource_GoogleFamilySelfCertifiedSDKS(String ironSource_GoogleFamilySelfCertifiedSDKS) {
        IronSource_GoogleFamilySelfCertifiedSDKS = ironSource_GoogleFamilySelfCertifiedSDKS;
    }

    /**
     * setAppkey sits here, away from getAppkey; it replaces the key stored by either constructor.
     */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppLovin_AgeRestrictedUser() {
        return AppLovin_AgeRestrictedUser;
    }

    public void setAppLovin_AgeRestrictedUser(String appLovin_AgeRestrictedUser) {
        AppLovin_AgeRestrictedUser = appLovin_AgeRestrictedUser;
    }

    public String getBidMachine_COPPA() {
        return BidMachine_COPPA;
    }

    public void setBidMachine_COPPA(String bidMachine_COPPA) {
        BidMachine_COPPA = bidMachine_COPPA;
    }

    public String getChartboost_Coppa() {
        return Chartboost_Coppa;
    }

    public void setChartboost_Coppa(String chartboost_Coppa) {
        Chartboost_Coppa = chartboost_Coppa;
    }

    public String getAdMob_TFCD() {
        return AdMob_TFCD;
    }

    public void setAdMob_TFCD(String adMob_TFCD) {
        AdMob_TFCD = adMob_TFCD;
    }

    public String getAdMob_TFUA() {
        return AdMob_TFUA;
    }

    public void setAdMob_TFUA(String adMob_TFUA) {
        AdMob_TFUA = adMob_TFUA;
    }

    public String getAdMob_MaxContentRating() {
        return AdMob_MaxContentRating;
    }

    public void setAdMob_MaxContentRating(String adMob_MaxContentRating) {
        AdMob_MaxContentRating = adMob_MaxContentRating;
    }

    public String getDT_IsChild() {
        return DT_IsChild;
    }

    /**
     * Uses this. because the parameter has the field's exact name; without it the field would not
     * change. The same holds for setDT_COPPA and setMETA_Mixed_Audience.
     */
    public void setDT_IsChild(String DT_IsChild) {
        this.DT_IsChild = DT_IsChild;
    }

    public String getDT_COPPA() {
        return DT_COPPA;
    }

    public void setDT_COPPA(String DT_COPPA) {
        this.DT_COPPA = DT_COPPA;
    }

    public String getHyprMX_ageRestricted() {
        return HyprMX_ageRestricted;
    }

    public void setHyprMX_ageRestricted(String hyprMX_ageRestricted) {
        HyprMX_ageRestricted = hyprMX_ageRestricted;
    }

    public String getInMobi_AgeRestricted() {
        return InMobi_AgeRestricted;
    }

    public void setInMobi_AgeRestricted(String inMobi_AgeRestricted) {
        InMobi_AgeRestricted = inMobi_AgeRestricted;
    }

    public String getVungle_coppa() {
        return Vungle_coppa;
    }

    public void setVungle_coppa(String vungle_coppa) {
        Vungle_coppa = vungle_coppa;
    }

    public String getMeta_IS_CacheFlag() {
        return Meta_IS_CacheFlag;
    }

    public void setMeta_IS_CacheFlag(String meta_IS_CacheFlag) {
        Meta_IS_CacheFlag = meta_IS_CacheFlag;
    }

    public String getMETA_Mixed_Audience() {
        return META_Mixed_Audience;
    }

    public void setMETA_Mixed_Audience(String META_Mixed_Audience) {
        this.META_Mixed_Audience = META_Mixed_Audience;
    }

    public String getMintegral_COPPA() {
        return Mintegral_COPPA;
    }

    public void setMintegral_COPPA(String mintegral_COPPA) {
        Mintegral_COPPA = mintegral_COPPA;
    }

    public String getMoloco_COPPA() {
        return Moloco_COPPA;
    }

    public void setMoloco_COPPA(String moloco_COPPA) {
        Moloco_COPPA = moloco_COPPA;
    }

    public String getPangle_COPPA() {
        return Pangle_COPPA;
    }

    public void setPangle_COPPA(String pangle_COPPA) {
        Pangle_COPPA = pangle_COPPA;
    }

    public String getUnityAds_coppa() {
        return UnityAds_coppa;
    }

    public void setUnityAds_coppa(String unityAds_coppa) {
        UnityAds_coppa = unityAds_coppa;
    }

    public String getYandex_COPPA() {
        return Yandex_COPPA;
    }

    public void setYandex_COPPA(String yandex_COPPA) {
        Yandex_COPPA = yandex_COPPA;
    }

    public String getLevelPlay_ChildDirected() {
        return LevelPlay_ChildDirected;
    }

    public void setLevelPlay_ChildDirected(String levelPlay_ChildDirected) {
        LevelPlay_ChildDirected = levelPlay_ChildDirected;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries also
     * changes this config's contents.
     */
    public List<String> getGoogle_Content_Mapping() {
        return Google_Content_Mapping;
    }

    public void setGoogle_Content_Mapping(List<String> google_Content_Mapping) {
        Google_Content_Mapping = google_Content_Mapping;
    }

    /**
     * Prints the fields in declaration order, with appkey first and the list last. Each String is
     * wrapped in single quotes, even when null, while the list is printed with its own toString
     * and no quotes. Example: with only appkey set to k, the output starts
     * IronSourceConfig{appkey='k', IronSource_Consent='null' and ends
     * Google_Content_Mapping=null}.
     */
    @Override
    public String toString() {
        return "IronSourceConfig{" +
                "appkey='" + appkey + '\'' +
                ", IronSource_Consent='" + IronSource_Consent + '\'' +
                ", IronSource_DoNotSell='" + IronSource_DoNotSell + '\'' +
                ", IronSource_IsChildDirected='" + IronSource_IsChildDirected + '\'' +
                ", IronSource_DeviceIdOptout='" + IronSource_DeviceIdOptout + '\'' +
                ", IronSource_GoogleFamilySelfCertifiedSDKS='" + IronSource_GoogleFamilySelfCertifiedSDKS + '\'' +
                ", AppLovin_AgeRestrictedUser='" + AppLovin_AgeRestrictedUser + '\'' +
                ", BidMachine_COPPA='" + BidMachine_COPPA + '\'' +
                ", Chartboost_Coppa='" + Chartboost_Coppa + '\'' +
                ", AdMob_TFCD='" + AdMob_TFCD + '\'' +
                ", AdMob_TFUA='" + AdMob_TFUA + '\'' +
                ", AdMob_MaxContentRating='" + AdMob_MaxContentRating + '\'' +
                ", DT_IsChild='" + DT_IsChild + '\'' +
                ", DT_COPPA='" + DT_COPPA + '\'' +
                ", HyprMX_ageRestricted='" + HyprMX_ageRestricted + '\'' +
                ", InMobi_AgeRestricted='" + InMobi_AgeRestricted + '\'' +
                ", Vungle_coppa='" + Vungle_coppa + '\'' +
                ", Meta_IS_CacheFlag='" + Meta_IS_CacheFlag + '\'' +
                ", META_Mixed_Audience='" + META_Mixed_Audience + '\'' +
                ", Mintegral_COPPA='" + Mintegral_COPPA + '\'' +
                ", Moloco_COPPA='" + Moloco_COPPA + '\'' +
                ", Pangle_COPPA='" + Pangle_COPPA + '\'' +
                ", UnityAds_coppa='" + UnityAds_coppa + '\'' +
                ", Yandex_COPPA='" + Yandex_COPPA + '\'' +
                ", Google_Content_Mapping=" + Google_Content_Mapping +
                '}';
    }
}
