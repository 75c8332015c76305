/*
 * Builds request URLs for one music API, plus a YouTube search prefix. Most builders add the
 * device's language and country codes, an env value made of fresh random digits and the device
 * model, and a fixed pkg parameter, so each call normally returns a different string. They differ
 * mainly in their type, chart_id, area, rn and pn values, while buildArtistUrl and buildChartUrl
 * fix la and strlo instead of reading the locale.
 */
package com.galmeLio.music.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Random;

public class UrlBuilder {

    /**
     * Uses a separate musicappgo endpoint and a different env tail with a single random four-digit
     * group, unlike the list builders below.
     */
    public static String buildAppGoUrl(Context context) {
        return "http://musicapi.example/api/musicappgo?la=" + getLanguageCode(context)
                + "&strlo=" + getCountryCode(context)
                + "&env=" + randomDigits(15) + "-" + randomDigits(3) + "-WIFI-22-"
                + getDeviceModel() + "-6a657d2d_2a63_" + randomDigits(4) + "_8a02_e148b511cecb&pkg=unlimited.free.music";
    }

    /**
     * The chart 106 and chart 107 requests are identical apart from chart_id, both with rn=100 and
     * pn=0.
     */
    public static String buildChart106Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=7&chart_id=106&pn=0&rn=100"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildChart107Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=7&chart_id=107&pn=0&rn=100"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    /**
     * type=17 with rn=600 and no area; the buildArea builders send the same query with area 1, 5,
     * 6, 7 or 8.
     */
    public static String buildType17Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&" +
                "&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";

    }

    /**
     * Same shape as the other list builders but with type=6 and rn=10; the full URL, random parts
     * included, is also written to the verbose log under the HomePageUrl tag.
     */
    public static String buildAllChartsUrl(Context context) {
        String url ="http://musicapi.example//api/musicapplist?type=6&pn=0&rn=10"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
        Log.v("HomePageUrl", url);
        return url;
    }

    public static String buildType13Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=13&pn=0&rn=10&"
                + "la=" + getLanguageCode(context) + "&strlo=" + getCountryCode(context)
                + "&env=" + randomDigits(15) + "-" + randomDigits(3) + "-WIFI-22-"
                + getDeviceModel() + "-806028e9_0dc5_" + randomDigits(4) + "_"
                + randomDigits(4) + "_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildArea1Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&&area=1"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildArea5Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&&area=5"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildArea6Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&&area=6"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildArea7Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&&area=7"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildArea8Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=17&rn=600&pn=0&&area=8"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    /**
     * The type 14 and type 15 requests share pn=0 and rn=10 with types 13 and 16 and differ only
     * in type.
     */
    public static String buildType14Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=14&pn=0&rn=10"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    public static String buildType15Url(Context context) {
        return "http://musicapi.example/api/musicapplist?type=15&pn=0&rn=10"
                +"&la="+getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    /**
     * la and strlo are fixed to zh and CN whatever the device locale is. artistId is concatenated
     * as given, so it must already be query-safe.
     */
    public static String buildArtistUrl(String artistId) {
        return "http://musicapi.example/api/musicapplist?type=4&rn=100&pn=0&artist_id="+artistId
                +"&la=zh&strlo=CN&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    /**
     * Like buildArtistUrl, this sends la and strlo as zh and CN and appends chartId as given, but
     * asks for rn=80 rather than the 100 of the fixed chart builders.
     */
    public static String buildChartUrl(String chartId) {
        return "http://musicapi.example/api/musicapplist?type=7&chart_id=" + chartId
                +"&pn=0&rn=80&la=zh&strlo=CN&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    /**
     * Callers append the search text; SearchFragment encodes what the user typed.
     */
    public static String youtubeSearchUrl = "https://www.youtube.com/results?search_query=";

    public static String buildType16Url(Context context){
        return "http://musicapi.example/api/musicapplist?type=16&pn=0&rn=10&la="
                +getLanguageCode(context)+"&strlo="+getCountryCode(context)+"&env="+randomDigits(15)+"-"+randomDigits(3)+"-WIFI-22-"
                +getDeviceModel()+"-806028e9_0dc5_"+randomDigits(4)+"_"+randomDigits(4)+"_458f058bad51&pkg=unlimited.free.music";
    }

    private static String getLanguageCode(Context context) {
        // Takes the language of the resources' configured locale, for example en, and it is
        // inserted into the query unencoded.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    private static String getCountryCode(Context context) {
        // The country of the same locale, for example US; a locale without a country gives an
        // empty string.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * Returns a number of exactly length digits, and the first digit is 1 to 9 so no leading zero
     * is lost in parsing: for length 3, a first draw giving 3 followed by 0 and 7 yields "307" and
     * so 307. Length 1 skips the loop, and a length of 0 or less still yields one digit.
     */
    private static BigInteger randomDigits(int length) {
        Random random = new Random();
        String digits = "";
        digits += (random.nextInt(9) + 1);
        for(int i = 0; i < length - 1; i++) {
            digits += random.nextInt(10);
        }
        // The digits stay text until this single parse; BigInteger accepts any length, where 15
        // digits would already be close to the limit of an int-sized type.
        return new BigInteger(digits);
    }

    private static String getDeviceModel(){
        // Only spaces are replaced, with + as query strings read them, so "AB 12 X" becomes
        // "AB+12+X", while other characters pass through unencoded.
        return Build.MODEL.replace(" ", "+");
    }

}
