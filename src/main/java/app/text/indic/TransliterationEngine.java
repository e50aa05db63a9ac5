/*
 * Loads and caches, from classpath resources, the rule maps, dictionary byte arrays and exception
 * tries used for transliteration. Each kind has slot 1, filled once by the constructor, and slot
 * 2, which is tied to one language id at a time. getMap, getBytes and getExceptions compare the
 * requested id with the cached one. On a mismatch they call loadMap, loadDictBytes or
 * loadExceptions, which replace the slot-2 object and record the new id. The getMapPath,
 * getDictPath and getExceptionPath helpers turn a type and a language id into a resource path; a
 * null or empty path means nothing is loaded. The English Dictionary is loaded only when
 * getEnglishTrie is first called.
 */
package app.text.indic;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

final class TransliterationEngine {
    /**
     * Dictionary bytes for slot 1, set by the constructor and by loadBytes with type 1.
     */
    private byte[] primaryBytes;
    /**
     * Dictionary bytes for slot 2; dictLanguage records which language id they were loaded for.
     */
    private byte[] secondaryBytes;
    /**
     * Stays null until the first getEnglishTrie call.
     */
    private Dictionary englishTrie;
    private RuleTrie primaryMap;
    private RuleTrie secondaryMap;
    private ReplacementTrie primaryExceptions;
    private ReplacementTrie secondaryExceptions;
    /**
     * Language id of the cached slot-2 exception trie. The map and dictionary slot-2 caches keep
     * their own ids in mapLanguage and dictLanguage, which start unset.
     */
    private int currentLanguage;
    private int mapLanguage = -1;
    private int dictLanguage = -1;
    /**
     * Holds the construction start time until the end of the constructor, then the elapsed
     * milliseconds.
     */
    private long loadTimeMillis;
    private ByteMatcher streamReader;

    /**
     * Fills slot 1 using language id 1, then preloads slot-2 exceptions for language 0, which sets
     * currentLanguage to 0 so that getExceptions(2, 0) is served from cache at once. If the map
     * resource is missing, the constructor returns right away: primaryBytes and both exception
     * tries stay null, currentLanguage stays 1 and loadTimeMillis keeps the start time.
     */
    TransliterationEngine() {
        streamReader = new ByteMatcher();
        currentLanguage = 1;
        loadTimeMillis = System.currentTimeMillis();
        primaryMap = new RuleTrie();
        // getMapPath ignores languageId for type 1, so this always opens the same resource.
        InputStream mapIn = TransliterationEngine.class.getResourceAsStream(getMapPath(1, currentLanguage));
        if (mapIn == null) return;
        primaryMap.loadRulesAlt(mapIn);
        try {
            mapIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream dictIn = TransliterationEngine.class.getResourceAsStream(getDictPath(1, currentLanguage));
        primaryBytes = ByteMatcher.readBytes(dictIn);
        try {
            dictIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        primaryExceptions = new ReplacementTrie();
        InputStream excIn = TransliterationEngine.class.getResourceAsStream(getExceptionPath(1, currentLanguage));
        primaryExceptions.load(excIn);
        try {
            excIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadExceptions(2, 0);
        // Turns the start timestamp into a duration now that all loading is done.
        loadTimeMillis = System.currentTimeMillis() - loadTimeMillis;
        System.out.println("loading time=" + loadTimeMillis);
    }

    /**
     * Reads a whole resource into a byte array but stores it only for type 1 or type 2. Other
     * types, such as dictionary types 3 to 5, are returned without being cached, so each request
     * reads the resource again. A null or empty path returns null and changes no field.
     */
    private byte[] loadBytes(int type, String resourcePath) {
        if (resourcePath != null && resourcePath.length() != 0) {
            InputStream in = TransliterationEngine.class.getResourceAsStream(resourcePath);
            System.out.println("!!!!" + "!" + resourcePath);
            byte[] data = ByteMatcher.readBytes(in);

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (type) {
                case 1:
                    primaryBytes = data;
                    break;
                case 2:
                    secondaryBytes = data;
            }

            return data;
        } else {
            return null;
        }
    }

    /**
     * englishTrie is assigned a new Dictionary before the resource is opened. When the resource is
     * missing, the method returns false but leaves that empty Dictionary in place.
     */
    private boolean loadEnglishTrie() {
        long startTime = System.currentTimeMillis();
        englishTrie = new Dictionary();
        InputStream in = TransliterationEngine.class.getResourceAsStream("/com/ralvalor/transliteration/DICT/english_dic.txt");
        if (in == null) {
            Log.e("TRANS", "Eng trie load Fin null");
            return false;
        } else {
            englishTrie.load(in);
            Log.e("TRANS", "Eng trie load Successful");

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            long durationMillis = System.currentTimeMillis() - startTime;
            System.out.println("English load=" + durationMillis);
            return true;
        }
    }

    /**
     * Only type 1, and type 2 with language 0, have an exception path. For any other type-2
     * language the path is empty, so secondaryExceptions keeps the trie it already held while
     * currentLanguage still moves to languageId. For example, after the constructor a request for
     * language 4 keeps the language-0 trie and records 4.
     */
    private void loadExceptions(int type, int languageId) {
        String resourcePath = getExceptionPath(type, languageId);
        if (resourcePath != null && resourcePath.length() != 0) {
            ReplacementTrie excTrie = new ReplacementTrie();
            InputStream in = TransliterationEngine.class.getResourceAsStream(resourcePath);
            excTrie.load(in);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (type) {
                case 1:
                    primaryExceptions = excTrie;
                    break;
                case 2:
                    secondaryExceptions = excTrie;
            }
        }

        // The id is recorded outside the path check, so a second getExceptions(2, 4) counts as a
        // cache hit and does not try the missing resource again.
        if (type == 2) {
            currentLanguage = languageId;
        }

    }

    /**
     * Type 2 starts from the language-0 map and switches to a per-language map for ids 1 to 10;
     * any other id returns null. Types 1, 3, 4 and 5 ignore languageId, and an unknown type
     * returns an empty string.
     */
    private static String getMapPath(int mapType, int languageId) {
        String resourcePath = "";
        switch (mapType) {
            case 1:
                resourcePath = "/com/ralvalor/transliteration/Maps/EnglishWords-HindiMap";
                break;
            case 2:
                resourcePath = "/com/ralvalor/transliteration/Maps/HindiWords-HindiMap";
                switch (languageId) {
                    case 0:
                        break;
                    case 1:
                        resourcePath = "/com/ralvalor/transliteration/Maps/GujaratiMap";
                        break;
                    case 2:
                        resourcePath = "/com/ralvalor/transliteration/Maps/PunjabiMap";
                        break;
                    case 3:
                        resourcePath = "/com/ralvalor/transliteration/Maps/MalayalamMapChillu";
                        break;
                    case 4:
                        resourcePath = "/com/ralvalor/transliteration/Maps/TamilMap";
                        break;
                    case 5:
                        resourcePath = "/com/ralvalor/transliteration/Maps/TeluguMap";
                        break;
                    case 6:
                        resourcePath = "/com/ralvalor/transliteration/Maps/KannadaMap";
                        break;
                    case 7:
                        resourcePath = "/com/ralvalor/transliteration/Maps/OriyaMap";
                        break;
                    case 8:
                        resourcePath = "/com/ralvalor/transliteration/Maps/BengaliMap";
                        break;
                    case 9:
                        resourcePath = "/com/ralvalor/transliteration/Maps/AssameseMap";
                        break;
                    case 10:
                        resourcePath = "/com/ralvalor/transliteration/Maps/MarathiMap";
                        break;
                    default:
                        return null;
                }
                break;
            case 3:
                resourcePath = "/com/ralvalor/transliteration/Maps/HindiWords-HindiMap";
                break;
            // Having default ahead of cases 4 and 5 does not affect them, since a Java switch
            // matches its case labels in any order.
            default:
                break;
            case 4:
                resourcePath = "/com/ralvalor/transliteration/Maps/Names-HindiMap";
                break;
            case 5:
                resourcePath = "/com/ralvalor/transliteration/Maps/EnglishNames-HindiMap";
        }

        return resourcePath;
    }

    /**
     * Unlike getMapPath, an unlisted language id under type 2 never yields null: ids such as 0, 11
     * or -1 keep the initial path assigned above. Only an unknown dictType gives an empty string,
     * which loadBytes treats as nothing to load.
     */
    private static String getDictPath(int dictType, int languageId) {
        String resourcePath = "/com/ralvalor/transliteration/DICT/Hindi_Words-Dict";
        switch (dictType) {
            case 1:
                resourcePath = "/com/ralvalor/transliteration/DICT/EnglishWords_inHindi-Dict";
                break;
            case 2:
                switch (languageId) {
                    case 1:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Gujarati_Words-Dict";
                        break;
                    case 2:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Punjabi_Words-Dict";
                        break;
                    case 3:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Malayalam_Words-Dict";
                        break;
                    case 4:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Tamil_Words-Dict";
                        break;
                    case 5:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Telugu_Words-Dict";
                        break;
                    case 6:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Kannada_Words-Dict";
                        break;
                    case 7:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Oriya_Words-Dict";
                        break;
                    case 8:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Bengali_Words-Dict";
                        break;
                    case 9:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Assamese_Words-Dict";
                        break;
                    case 10:
                        resourcePath = "/com/ralvalor/transliteration/DICT/Marathi_Words-Dict";
                }
                break;
            case 3:
                resourcePath = "/com/ralvalor/transliteration/DICT/NewPlacesDict";
                break;
            case 4:
                resourcePath = "/com/ralvalor/transliteration/DICT/NewNamesDict";
                break;
            case 5:
                resourcePath = "/com/ralvalor/transliteration/DICT/English_Names-Dict";
                break;
            default:
                resourcePath = "";
        }

        return resourcePath;
    }

    private static String getExceptionPath(int exceptionType, int languageId) {
        String resourcePath = "";
        switch (exceptionType) {
            case 1:
                resourcePath = "/com/ralvalor/transliteration/EXC/EnglishExceptionNew_Ralvalor";
                break;
            case 2:
                switch (languageId) {
                    case 0:
                        resourcePath = "/com/ralvalor/transliteration/EXC/HindiExceptionNew_Ralvalor";
                }
        }

        return resourcePath;
    }

    /**
     * Loads at most once. After a failed load englishTrie is an empty Dictionary rather than null,
     * so later calls return it without retrying.
     */
    protected final Dictionary getEnglishTrie() {
        if (englishTrie == null) {
            loadEnglishTrie();
        }
        return englishTrie;
    }

    /**
     * Language 3 reads its map with loadRules. Every other language uses loadRulesAlt, as the
     * constructor does. A null or empty path loads nothing, but type 2 still records languageId as
     * the cached map language.
     */
    final void loadMap(int mapType, int languageId) {
        String resourcePath = getMapPath(mapType, languageId);
        // getMapPath returns null for type 2 with an unknown language, which is why null is
        // checked before length.
        if (resourcePath != null && resourcePath.length() != 0) {
            RuleTrie mapTrie;
            InputStream in;
            // The two branches differ only in which RuleTrie loader reads the stream. Types other
            // than 1 and 2 read the resource but keep nothing.
            if (languageId == 3) {
                mapTrie = new RuleTrie();
                in = TransliterationEngine.class.getResourceAsStream(resourcePath);
                mapTrie.loadRules(in);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mapType == 1) {
                    primaryMap = mapTrie;
                } else if (mapType == 2) {
                    secondaryMap = mapTrie;
                }
            } else {
                mapTrie = new RuleTrie();
                in = TransliterationEngine.class.getResourceAsStream(resourcePath);
                mapTrie.loadRulesAlt(in);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mapType == 1) {
                    primaryMap = mapTrie;
                } else if (mapType == 2) {
                    secondaryMap = mapTrie;
                }
            }
        }

        if (mapType == 2) {
            mapLanguage = languageId;
        }

    }

    /**
     * Only type 2 updates dictLanguage, so a later getBytes(2, languageId) with the same id is
     * served from secondaryBytes without reading again.
     */
    final byte[] loadDictBytes(int dictType, int languageId) {
        String resourcePath = getDictPath(dictType, languageId);
        byte[] data = loadBytes(dictType, resourcePath);
        if (dictType == 2) {
            dictLanguage = languageId;
        }

        return data;
    }

    /**
     * Type 1 returns primaryMap as it stands. Type 2 reloads only when languageId differs from
     * mapLanguage, which starts at -1, so the first type-2 request always loads. Any other type
     * returns the empty RuleTrie built on entry.
     */
    final RuleTrie getMap(int mapType, int languageId) {
        RuleTrie mapTrie = new RuleTrie();
        switch (mapType) {
            case 1:
                mapTrie = primaryMap;
                break;
            case 2:
                if (languageId == mapLanguage) {
                    mapTrie = secondaryMap;
                } else {
                    loadMap(mapType, languageId);
                    mapTrie = secondaryMap;
                }
        }

        return mapTrie;
    }

    /**
     * Slot 2 is served from cache only when languageId matches dictLanguage. Otherwise the
     * dictionary is loaded, cached and returned. An unknown type returns null.
     */
    final byte[] getBytes(int dictType, int languageId) {
        byte[] data = null;
        switch (dictType) {
            case 1:
                // Slot 1 is never reloaded here, so this is null when the constructor returned
                // early.
                data = primaryBytes;
                break;
            case 2:
                if (languageId == dictLanguage) {
                    data = secondaryBytes;
                } else {
                    data = loadDictBytes(dictType, languageId);
                }
        }

        return data;
    }

    /**
     * Type 2 compares against currentLanguage, which the constructor leaves at 0. Type 1 returns
     * primaryExceptions as it stands. Any other type returns the empty ReplacementTrie built on
     * entry.
     */
    final ReplacementTrie getExceptions(int exceptionType, int languageId) {
        ReplacementTrie exceptionTrie = new ReplacementTrie();
        switch (exceptionType) {
            case 1:
                exceptionTrie = primaryExceptions;
                break;
            case 2:
                if (languageId == currentLanguage) {
                    exceptionTrie = secondaryExceptions;
                } else {
                    loadExceptions(exceptionType, languageId);
                    exceptionTrie = secondaryExceptions;
                }
        }

        return exceptionTrie;
    }
}
