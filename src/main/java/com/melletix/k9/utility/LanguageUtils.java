/*
 * Supplies language data for the app: two JSON arrays embedded in the code are parsed with Gson
 * into Language objects, a full list and a shorter one, and loadLanguages picks between them by
 * API level. getLanguageNames and findLanguageByLocale go through loadLanguages, so they follow
 * the same choice, while getLiteLanguageNames always uses the short list. Separate hard-coded
 * tables give portal domains, a locale-to-domain mapping and LanguageOption entries, none of them
 * read from the JSON. Nothing is cached: each call parses the JSON again and returns new lists.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.os.Build;

import com.melletix.k9.ml_kit.ai_compose.LanguageOption;
import com.melletix.k9.utility.pojo.Language;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LanguageUtils {
    /**
     * Names come out in the JSON array order of whichever list loadLanguages picks.
     */
    public static ArrayList<String> getLanguageNames(){
        ArrayList<String> langNames=new ArrayList<>();
        ArrayList<Language> languages=loadLanguages();
        for(Language lang:languages){
            langNames.add(lang.getLangName());
        }
        return langNames;
    }

    public static ArrayList<String> getLiteLanguageNames(){
        ArrayList<String> langNames=new ArrayList<>();
        ArrayList<Language> languages=loadLiteLanguages();
        for(Language lang:languages){
            langNames.add(lang.getLangName());
        }
        return langNames;
    }

    /**
     * Returns the same eight domains that getDomainForLocale maps to, though in a different order.
     */
    public static ArrayList<String> getDomainNames(){
        ArrayList<String> domains=new ArrayList<>();
        domains.add("portal-hi.example");
        domains.add("portal-bn.example");
        domains.add("portal-gu.example");
        domains.add("portal-mr.example");
        domains.add("portal-pa.example");
        domains.add("portal-ta.example");
        domains.add("portal-te.example");
        domains.add("portal-ur.example");
        return domains;
    }


    /**
     * The full list has 23 entries. langId is not unique: several entries share -1 and three share
     * 6.
     */
    public static ArrayList<Language> loadAllLanguages(){
        // The backslash-u sequences are JSON escapes turned into characters by Gson while parsing;
        // the keys must match the Language field names for Gson to fill them.
        String jsonData="[{\"langName\":\"Arabic (\\u0627\\u0627\\u0644\\u0639\\u0631\\u0628\\u064a\\u0629)\",\"langId\":-1,\"langLocale\":\"ar\",\"langDomain\":\"site-ar.example\"},{\"langName\":\"Assamese(\\u0985\\u09b8\\u09be\\u09ae\\u09cd\\u09af\\u09c7\\u09b8\\u09c7)\",\"langId\":9,\"langLocale\":\"as\",\"langDomain\":\"site-as.example\"},{\"langName\":\"Bangla (\\u09ac\\u09be\\u0982\\u09b2\\u09be)\",\"langId\":8,\"langLocale\":\"bn\",\"langDomain\":\"site-bn.example\"},{\"langName\":\"Chinese (\\u4e2d\\u6587)\",\"langId\":-1,\"langLocale\":\"zh\",\"langDomain\":\"site-zh.example\"},{\"langName\":\"English (\\u0905\\u0902\\u0917\\u094d\\u0930\\u0947\\u091c\\u093c\\u0940)\",\"langId\":-1,\"langLocale\":\"en\",\"langDomain\":\"site.example\"},{\"langName\":\"Gujarati (\\u0a97\\u0ac1\\u0a9c\\u0ab0\\u0abe\\u0aa4\\u0ac0)\",\"langId\":1,\"langLocale\":\"gu\",\"langDomain\":\"site-gu.example\"},{\"langName\":\"Hindi (\\u0939\\u093f\\u0902\\u0926\\u0940)\",\"langId\":0,\"langLocale\":\"hi\",\"langDomain\":\"site-hi.example\"},{\"langName\":\"Japanese (\\u65e5\\u672c\\u4eba)\",\"langId\":-1,\"langLocale\":\"ja\",\"langDomain\":\"site-ja.example\"},{\"langName\":\"Kannada (\\u0c95\\u0ca8\\u0ccd\\u0ca8\\u0ca1)\",\"langId\":6,\"langLocale\":\"kn\",\"langDomain\":\"site-kn.example\"},{\"langName\":\"kazakh (cyrillic)\",\"langId\":6,\"langLocale\":\"kk\",\"langDomain\":\"site.example\"},{\"langName\":\"kazakh (latin)\",\"langId\":6,\"langLocale\":\"kk-KZ\",\"langDomain\":\"site.example\"},{\"langName\":\"Korean (\\ud55c\\uad6d\\uc5b4)\",\"langId\":-1,\"langLocale\":\"ko\",\"langDomain\":\"site-ko.example\"},{\"langName\":\"Malayalam (\\u0d2e\\u0d32\\u0d2f\\u0d3e\\u0d33\\u0d02)\",\"langId\":3,\"langLocale\":\"ml\",\"langDomain\":\"site-ml.example\"},{\"langName\":\"Marathi (\\u092e\\u0930\\u093e\\u0920\\u0940)\",\"langId\":10,\"langLocale\":\"mr\",\"langDomain\":\"site-mr.example\"},{\"langName\":\"Odia (\\u0b13\\u0b21\\u0b3c\\u0b3f\\u0b06 \\u0b2d\\u0b3e\\u0b37\\u0b3e)\",\"langId\":7,\"langLocale\":\"n/a\",\"langDomain\":\"\"},{\"langName\":\"Punjabi (\\u0a2a\\u0a70\\u0a1c\\u0a3e\\u0a2c\\u0a40 \\u0a26\\u0a47)\",\"langId\":2,\"langLocale\":\"pa\",\"langDomain\":\"site-pa.example\"},{\"langName\":\"Russia (\\u0420\\u043e\\u0441\\u0441\\u0438\\u044f)\",\"langId\":-1,\"langLocale\":\"ru\",\"langDomain\":\"site-ru.example\"},{\"langName\":\"Russia cyrillic(\\u0420\\u043e\\u0441\\u0441\\u0438\\u044f)\",\"langId\":-1,\"langLocale\":\"ru-KZ\",\"langDomain\":\"site.example\"},{\"langName\":\"Sinhala (\\u0dc3\\u0dd2\\u0d82\\u0dc4\\u0dbd)\",\"langId\":-1,\"langLocale\":\"si\",\"langDomain\":\"site-si.example\"},{\"langName\":\"Tamil (\\u0ba4\\u0bae\\u0bbf\\u0bb4\\u0bcd)\",\"langId\":4,\"langLocale\":\"ta\",\"langDomain\":\"site-ta.example\"},{\"langName\":\"Telugu (\\u0c24\\u0c46\\u0c32\\u0c41\\u0c17\\u0c41)\",\"langId\":5,\"langLocale\":\"te\",\"langDomain\":\"site-te.example\"},{\"langName\":\"Thai (\\u0e44\\u0e17\\u0e22)\",\"langId\":-1,\"langLocale\":\"th\",\"langDomain\":\"site-th.example\"},{\"langName\":\"Urdu (\\u0627\\u0631\\u062f\\u0648)\",\"langId\":-1,\"langLocale\":\"ur\",\"langDomain\":\"site-ur.example\"}]";
        ArrayList<Language> languages=new ArrayList<>();
        Gson gson=new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Language
        // objects rather than generic maps.
        Type type=new TypeToken<ArrayList<Language>>(){}.getType();
        languages=gson.fromJson(jsonData,type);
        return languages;
    }




    /**
     * Matching ignores case, so "TA" and "ta" give the same domain. Any other locale returns the
     * empty string, and a null locale throws NullPointerException.
     */
    public static String getDomainForLocale(String locale){
        String domain="";
        if(locale.equalsIgnoreCase("hi")){
            domain="portal-hi.example";
        }
        else if(locale.equalsIgnoreCase("bn")){
            domain="portal-bn.example";
        }
        else if(locale.equalsIgnoreCase("mr")){
            domain="portal-mr.example";
        }
        else if(locale.equalsIgnoreCase("ta")){
            domain="portal-ta.example";
        }
        else if(locale.equalsIgnoreCase("te")){
            domain="portal-te.example";
        }
        else if(locale.equalsIgnoreCase("ur")){
            domain="portal-ur.example";
        }
        else if(locale.equalsIgnoreCase("gu")){
            domain="portal-gu.example";
        }
        else if(locale.equalsIgnoreCase("pa")){
            domain="portal-pa.example";
        }
        return domain;
    }


    /**
     * Returns the first entry whose locale equals the argument ignoring case, or null when none
     * does (including a null argument). Whole strings are compared, so "kk" never matches "kk-KZ".
     */
    public static Language findLanguageByLocale(String locale)
    {
        ArrayList<Language> languages=loadLanguages();
        Language language=null;
        for(Language lang:languages)
        {
            if(lang.getLangLocale().equalsIgnoreCase(locale)){
                language=lang;
                break;
            }
        }
        return language;
    }


    /**
     * A fixed list of 13 options. It includes "ne", which neither JSON list contains, and leaves
     * out several locales that they do.
     */
    public static ArrayList<LanguageOption> getSupportedLanguages() {
        ArrayList<LanguageOption> languages = new ArrayList<>();
        languages.add(new LanguageOption("en", "English"));
        languages.add(new LanguageOption("hi", "Hindi"));
        languages.add(new LanguageOption("as", "Assamese"));
        languages.add(new LanguageOption("bn", "Bangla"));
        languages.add(new LanguageOption("gu", "Gujarati"));
        languages.add(new LanguageOption("kn", "Kannada"));
        languages.add(new LanguageOption("ml", "Malayalam"));
        languages.add(new LanguageOption("mr", "Marathi"));
        languages.add(new LanguageOption("ne", "Nepali"));
        languages.add(new LanguageOption("pa", "Punjabi"));
        languages.add(new LanguageOption("ta", "Tamil"));
        languages.add(new LanguageOption("te", "Telugu"));
        languages.add(new LanguageOption("ur", "Urdu"));

        return languages;
    }

    /**
     * A nine-entry subset of the full list, with the same fields and values for each shared
     * locale.
     */
    public static ArrayList<Language> loadLiteLanguages(){
        String jsonData="[{\"langName\":\"Arabic (\\u0627\\u0627\\u0644\\u0639\\u0631\\u0628\\u064a\\u0629)\",\"langId\":-1,\"langLocale\":\"ar\",\"langDomain\":\"site-ar.example\"},{\"langName\":\"Bangla (\\u09ac\\u09be\\u0982\\u09b2\\u09be)\",\"langId\":8,\"langLocale\":\"bn\",\"langDomain\":\"site-bn.example\"},{\"langName\":\"English (\\u0905\\u0902\\u0917\\u094d\\u0930\\u0947\\u091c\\u093c\\u0940)\",\"langId\":-1,\"langLocale\":\"en\",\"langDomain\":\"site.example\"},{\"langName\":\"Hindi (\\u0939\\u093f\\u0902\\u0926\\u0940)\",\"langId\":0,\"langLocale\":\"hi\",\"langDomain\":\"site-hi.example\"},{\"langName\":\"Marathi (\\u092e\\u0930\\u093e\\u0920\\u0940)\",\"langId\":10,\"langLocale\":\"mr\",\"langDomain\":\"site-mr.example\"},{\"langName\":\"Russia (\\u0420\\u043e\\u0441\\u0441\\u0438\\u044f)\",\"langId\":-1,\"langLocale\":\"ru\",\"langDomain\":\"site-ru.example\"},{\"langName\":\"Tamil (\\u0ba4\\u0bae\\u0bbf\\u0bb4\\u0bcd)\",\"langId\":4,\"langLocale\":\"ta\",\"langDomain\":\"site-ta.example\"},{\"langName\":\"Telugu (\\u0c24\\u0c46\\u0c32\\u0c41\\u0c17\\u0c41)\",\"langId\":5,\"langLocale\":\"te\",\"langDomain\":\"site-te.example\"},{\"langName\":\"Urdu (\\u0627\\u0631\\u062f\\u0648)\",\"langId\":-1,\"langLocale\":\"ur\",\"langDomain\":\"site-ur.example\"}]";
        ArrayList<Language> languages=new ArrayList<>();
        Gson gson=new Gson();
        Type type=new TypeToken<ArrayList<Language>>(){}.getType();
        languages=gson.fromJson(jsonData,type);
        return languages;
    }


    /**
     * Returns 0 when no locale matches, which is also the position of the first entry. For
     * example, a saved locale "hi" gives 6 in the full list but 3 in the short list.
     */
    public static int indexOfCurrentLanguage(Context context,ArrayList<Language> languages) {
        int index=0;
        String currentLang = AppPreferences.getLocale(context);
        for(Language language:languages){
            if(language.getLangLocale().equalsIgnoreCase(currentLang)){
                index = languages.indexOf(language);
                break;
            }
        }
        return index;
    }

    /**
     * API levels below 21 get the short list; 21 and above get the full list.
     */
    public static ArrayList<Language> loadLanguages(){
        ArrayList<Language> languages=new ArrayList<>();
        if(Build.VERSION.SDK_INT<21)
            languages=loadLiteLanguages();
        else
            languages=loadAllLanguages();
        return languages;
    }
}
