/*
 * Holds a fixed table of countries, each with an ISO code and a dial code, and answers three
 * questions about it. It picks which list position to preselect for the device's SIM, decides
 * whether a dial code takes the priority path, and finds which dial code a full number begins
 * with. loadCountries parses the table again on every call, and both lookups depend on the table's
 * name order. indexOfSimCountry returns a position that is only meaningful in a list from the same
 * parse. matchDialCode keeps the longest matching prefix, so a four-digit island code beats the
 * shared "+1". Nothing is stored between calls besides the constant table.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melletix.k9.utility.pojo.Country;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Countries and their dialling codes, parsed from a fixed JSON string in name order. Numbers of
 * the NANP share "+1"; the islands that dial "+1" and an area code carry the four-digit code, so a
 * number matches its island before "+1".
 */
public class CountryDialCodes {

    /**
     * Dial codes whose numbers get the OTP by SMS; any other number is verified by an SMS the user
     * sends (ActivityVerifySMS).
     */
    private static final String[] PRIORITY_DIAL_CODES = {"+91"};

    /** The code taken when nothing else tells the country, as UserModel does. */
    private static final String DEFAULT_DIAL_CODE = "+91";

    /**
     * Each entry has the keys name, code and dial_code. Code is the two-letter ISO code that is
     * compared with the SIM's country. Dial_code is a '+' followed by digits. Dial codes repeat:
     * "+1" serves Canada and United States, "+7" serves Kazakhstan and Russia, and "+262" serves
     * Mayotte and Reunion. A dial code alone therefore does not pick one country, and code is the
     * field that is unique to each row. Edits must keep the string valid JSON, with a comma
     * between objects and none after the last, or Gson throws when loadCountries parses it.
     */
    private static final String COUNTRIES = "["
            + "{\"name\":\"Afghanistan\",\"code\":\"AF\",\"dial_code\":\"+93\"},"
            + "{\"name\":\"Albania\",\"code\":\"AL\",\"dial_code\":\"+355\"},"
            + "{\"name\":\"Algeria\",\"code\":\"DZ\",\"dial_code\":\"+213\"},"
            + "{\"name\":\"American Samoa\",\"code\":\"AS\",\"dial_code\":\"+1684\"},"
            + "{\"name\":\"Andorra\",\"code\":\"AD\",\"dial_code\":\"+376\"},"
            + "{\"name\":\"Angola\",\"code\":\"AO\",\"dial_code\":\"+244\"},"
            + "{\"name\":\"Anguilla\",\"code\":\"AI\",\"dial_code\":\"+1264\"},"
            + "{\"name\":\"Antigua and Barbuda\",\"code\":\"AG\",\"dial_code\":\"+1268\"},"
            + "{\"name\":\"Argentina\",\"code\":\"AR\",\"dial_code\":\"+54\"},"
            + "{\"name\":\"Armenia\",\"code\":\"AM\",\"dial_code\":\"+374\"},"
            + "{\"name\":\"Aruba\",\"code\":\"AW\",\"dial_code\":\"+297\"},"
            + "{\"name\":\"Australia\",\"code\":\"AU\",\"dial_code\":\"+61\"},"
            + "{\"name\":\"Austria\",\"code\":\"AT\",\"dial_code\":\"+43\"},"
            + "{\"name\":\"Azerbaijan\",\"code\":\"AZ\",\"dial_code\":\"+994\"},"
            + "{\"name\":\"Bahamas\",\"code\":\"BS\",\"dial_code\":\"+1242\"},"
            + "{\"name\":\"Bahrain\",\"code\":\"BH\",\"dial_code\":\"+973\"},"
            + "{\"name\":\"Bangladesh\",\"code\":\"BD\",\"dial_code\":\"+880\"},"
            + "{\"name\":\"Barbados\",\"code\":\"BB\",\"dial_code\":\"+1246\"},"
            + "{\"name\":\"Belarus\",\"code\":\"BY\",\"dial_code\":\"+375\"},"
            + "{\"name\":\"Belgium\",\"code\":\"BE\",\"dial_code\":\"+32\"},"
            + "{\"name\":\"Belize\",\"code\":\"BZ\",\"dial_code\":\"+501\"},"
            + "{\"name\":\"Benin\",\"code\":\"BJ\",\"dial_code\":\"+229\"},"
            + "{\"name\":\"Bermuda\",\"code\":\"BM\",\"dial_code\":\"+1441\"},"
            + "{\"name\":\"Bhutan\",\"code\":\"BT\",\"dial_code\":\"+975\"},"
            + "{\"name\":\"Bolivia\",\"code\":\"BO\",\"dial_code\":\"+591\"},"
            + "{\"name\":\"Bosnia and Herzegovina\",\"code\":\"BA\",\"dial_code\":\"+387\"},"
            + "{\"name\":\"Botswana\",\"code\":\"BW\",\"dial_code\":\"+267\"},"
            + "{\"name\":\"Brazil\",\"code\":\"BR\",\"dial_code\":\"+55\"},"
            + "{\"name\":\"British Virgin Islands\",\"code\":\"VG\",\"dial_code\":\"+1284\"},"
            + "{\"name\":\"Brunei\",\"code\":\"BN\",\"dial_code\":\"+673\"},"
            + "{\"name\":\"Bulgaria\",\"code\":\"BG\",\"dial_code\":\"+359\"},"
            + "{\"name\":\"Burkina Faso\",\"code\":\"BF\",\"dial_code\":\"+226\"},"
            + "{\"name\":\"Burundi\",\"code\":\"BI\",\"dial_code\":\"+257\"},"
            + "{\"name\":\"Cambodia\",\"code\":\"KH\",\"dial_code\":\"+855\"},"
            + "{\"name\":\"Cameroon\",\"code\":\"CM\",\"dial_code\":\"+237\"},"
            + "{\"name\":\"Canada\",\"code\":\"CA\",\"dial_code\":\"+1\"},"
            + "{\"name\":\"Cape Verde\",\"code\":\"CV\",\"dial_code\":\"+238\"},"
            + "{\"name\":\"Cayman Islands\",\"code\":\"KY\",\"dial_code\":\"+1345\"},"
            + "{\"name\":\"Central African Republic\",\"code\":\"CF\",\"dial_code\":\"+236\"},"
            + "{\"name\":\"Chad\",\"code\":\"TD\",\"dial_code\":\"+235\"},"
            + "{\"name\":\"Chile\",\"code\":\"CL\",\"dial_code\":\"+56\"},"
            + "{\"name\":\"China\",\"code\":\"CN\",\"dial_code\":\"+86\"},"
            + "{\"name\":\"Colombia\",\"code\":\"CO\",\"dial_code\":\"+57\"},"
            + "{\"name\":\"Comoros\",\"code\":\"KM\",\"dial_code\":\"+269\"},"
            + "{\"name\":\"Congo\",\"code\":\"CG\",\"dial_code\":\"+242\"},"
            + "{\"name\":\"Congo (DRC)\",\"code\":\"CD\",\"dial_code\":\"+243\"},"
            + "{\"name\":\"Cook Islands\",\"code\":\"CK\",\"dial_code\":\"+682\"},"
            + "{\"name\":\"Costa Rica\",\"code\":\"CR\",\"dial_code\":\"+506\"},"
            + "{\"name\":\"Cote d'Ivoire\",\"code\":\"CI\",\"dial_code\":\"+225\"},"
            + "{\"name\":\"Croatia\",\"code\":\"HR\",\"dial_code\":\"+385\"},"
            + "{\"name\":\"Cuba\",\"code\":\"CU\",\"dial_code\":\"+53\"},"
            + "{\"name\":\"Curacao\",\"code\":\"CW\",\"dial_code\":\"+599\"},"
            + "{\"name\":\"Cyprus\",\"code\":\"CY\",\"dial_code\":\"+357\"},"
            + "{\"name\":\"Czech Republic\",\"code\":\"CZ\",\"dial_code\":\"+420\"},"
            + "{\"name\":\"Denmark\",\"code\":\"DK\",\"dial_code\":\"+45\"},"
            + "{\"name\":\"Djibouti\",\"code\":\"DJ\",\"dial_code\":\"+253\"},"
            + "{\"name\":\"Dominica\",\"code\":\"DM\",\"dial_code\":\"+1767\"},"
            + "{\"name\":\"Dominican Republic\",\"code\":\"DO\",\"dial_code\":\"+1809\"},"
            + "{\"name\":\"Ecuador\",\"code\":\"EC\",\"dial_code\":\"+593\"},"
            + "{\"name\":\"Egypt\",\"code\":\"EG\",\"dial_code\":\"+20\"},"
            + "{\"name\":\"El Salvador\",\"code\":\"SV\",\"dial_code\":\"+503\"},"
            + "{\"name\":\"Equatorial Guinea\",\"code\":\"GQ\",\"dial_code\":\"+240\"},"
            + "{\"name\":\"Eritrea\",\"code\":\"ER\",\"dial_code\":\"+291\"},"
            + "{\"name\":\"Estonia\",\"code\":\"EE\",\"dial_code\":\"+372\"},"
            + "{\"name\":\"Eswatini\",\"code\":\"SZ\",\"dial_code\":\"+268\"},"
            + "{\"name\":\"Ethiopia\",\"code\":\"ET\",\"dial_code\":\"+251\"},"
            + "{\"name\":\"Falkland Islands\",\"code\":\"FK\",\"dial_code\":\"+500\"},"
            + "{\"name\":\"Faroe Islands\",\"code\":\"FO\",\"dial_code\":\"+298\"},"
            + "{\"name\":\"Fiji\",\"code\":\"FJ\",\"dial_code\":\"+679\"},"
            + "{\"name\":\"Finland\",\"code\":\"FI\",\"dial_code\":\"+358\"},"
            + "{\"name\":\"France\",\"code\":\"FR\",\"dial_code\":\"+33\"},"
            + "{\"name\":\"French Guiana\",\"code\":\"GF\",\"dial_code\":\"+594\"},"
            + "{\"name\":\"French Polynesia\",\"code\":\"PF\",\"dial_code\":\"+689\"},"
            + "{\"name\":\"Gabon\",\"code\":\"GA\",\"dial_code\":\"+241\"},"
            + "{\"name\":\"Gambia\",\"code\":\"GM\",\"dial_code\":\"+220\"},"
            + "{\"name\":\"Georgia\",\"code\":\"GE\",\"dial_code\":\"+995\"},"
            + "{\"name\":\"Germany\",\"code\":\"DE\",\"dial_code\":\"+49\"},"
            + "{\"name\":\"Ghana\",\"code\":\"GH\",\"dial_code\":\"+233\"},"
            + "{\"name\":\"Gibraltar\",\"code\":\"GI\",\"dial_code\":\"+350\"},"
            + "{\"name\":\"Greece\",\"code\":\"GR\",\"dial_code\":\"+30\"},"
            + "{\"name\":\"Greenland\",\"code\":\"GL\",\"dial_code\":\"+299\"},"
            + "{\"name\":\"Grenada\",\"code\":\"GD\",\"dial_code\":\"+1473\"},"
            + "{\"name\":\"Guadeloupe\",\"code\":\"GP\",\"dial_code\":\"+590\"},"
            + "{\"name\":\"Guam\",\"code\":\"GU\",\"dial_code\":\"+1671\"},"
            + "{\"name\":\"Guatemala\",\"code\":\"GT\",\"dial_code\":\"+502\"},"
            + "{\"name\":\"Guinea\",\"code\":\"GN\",\"dial_code\":\"+224\"},"
            + "{\"name\":\"Guinea-Bissau\",\"code\":\"GW\",\"dial_code\":\"+245\"},"
            + "{\"name\":\"Guyana\",\"code\":\"GY\",\"dial_code\":\"+592\"},"
            + "{\"name\":\"Haiti\",\"code\":\"HT\",\"dial_code\":\"+509\"},"
            + "{\"name\":\"Honduras\",\"code\":\"HN\",\"dial_code\":\"+504\"},"
            + "{\"name\":\"Hong Kong\",\"code\":\"HK\",\"dial_code\":\"+852\"},"
            + "{\"name\":\"Hungary\",\"code\":\"HU\",\"dial_code\":\"+36\"},"
            + "{\"name\":\"Iceland\",\"code\":\"IS\",\"dial_code\":\"+354\"},"
            + "{\"name\":\"India\",\"code\":\"IN\",\"dial_code\":\"+91\"},"
            + "{\"name\":\"Indonesia\",\"code\":\"ID\",\"dial_code\":\"+62\"},"
            + "{\"name\":\"Iran\",\"code\":\"IR\",\"dial_code\":\"+98\"},"
            + "{\"name\":\"Iraq\",\"code\":\"IQ\",\"dial_code\":\"+964\"},"
            + "{\"name\":\"Ireland\",\"code\":\"IE\",\"dial_code\":\"+353\"},"
            + "{\"name\":\"Israel\",\"code\":\"IL\",\"dial_code\":\"+972\"},"
            + "{\"name\":\"Italy\",\"code\":\"IT\",\"dial_code\":\"+39\"},"
            + "{\"name\":\"Jamaica\",\"code\":\"JM\",\"dial_code\":\"+1876\"},"
            + "{\"name\":\"Japan\",\"code\":\"JP\",\"dial_code\":\"+81\"},"
            + "{\"name\":\"Jordan\",\"code\":\"JO\",\"dial_code\":\"+962\"},"
            + "{\"name\":\"Kazakhstan\",\"code\":\"KZ\",\"dial_code\":\"+7\"},"
            + "{\"name\":\"Kenya\",\"code\":\"KE\",\"dial_code\":\"+254\"},"
            + "{\"name\":\"Kiribati\",\"code\":\"KI\",\"dial_code\":\"+686\"},"
            + "{\"name\":\"Kosovo\",\"code\":\"XK\",\"dial_code\":\"+383\"},"
            + "{\"name\":\"Kuwait\",\"code\":\"KW\",\"dial_code\":\"+965\"},"
            + "{\"name\":\"Kyrgyzstan\",\"code\":\"KG\",\"dial_code\":\"+996\"},"
            + "{\"name\":\"Laos\",\"code\":\"LA\",\"dial_code\":\"+856\"},"
            + "{\"name\":\"Latvia\",\"code\":\"LV\",\"dial_code\":\"+371\"},"
            + "{\"name\":\"Lebanon\",\"code\":\"LB\",\"dial_code\":\"+961\"},"
            + "{\"name\":\"Lesotho\",\"code\":\"LS\",\"dial_code\":\"+266\"},"
            + "{\"name\":\"Liberia\",\"code\":\"LR\",\"dial_code\":\"+231\"},"
            + "{\"name\":\"Libya\",\"code\":\"LY\",\"dial_code\":\"+218\"},"
            + "{\"name\":\"Liechtenstein\",\"code\":\"LI\",\"dial_code\":\"+423\"},"
            + "{\"name\":\"Lithuania\",\"code\":\"LT\",\"dial_code\":\"+370\"},"
            + "{\"name\":\"Luxembourg\",\"code\":\"LU\",\"dial_code\":\"+352\"},"
            + "{\"name\":\"Macao\",\"code\":\"MO\",\"dial_code\":\"+853\"},"
            + "{\"name\":\"Madagascar\",\"code\":\"MG\",\"dial_code\":\"+261\"},"
            + "{\"name\":\"Malawi\",\"code\":\"MW\",\"dial_code\":\"+265\"},"
            + "{\"name\":\"Malaysia\",\"code\":\"MY\",\"dial_code\":\"+60\"},"
            + "{\"name\":\"Maldives\",\"code\":\"MV\",\"dial_code\":\"+960\"},"
            + "{\"name\":\"Mali\",\"code\":\"ML\",\"dial_code\":\"+223\"},"
            + "{\"name\":\"Malta\",\"code\":\"MT\",\"dial_code\":\"+356\"},"
            + "{\"name\":\"Marshall Islands\",\"code\":\"MH\",\"dial_code\":\"+692\"},"
            + "{\"name\":\"Martinique\",\"code\":\"MQ\",\"dial_code\":\"+596\"},"
            + "{\"name\":\"Mauritania\",\"code\":\"MR\",\"dial_code\":\"+222\"},"
            + "{\"name\":\"Mauritius\",\"code\":\"MU\",\"dial_code\":\"+230\"},"
            + "{\"name\":\"Mayotte\",\"code\":\"YT\",\"dial_code\":\"+262\"},"
            + "{\"name\":\"Mexico\",\"code\":\"MX\",\"dial_code\":\"+52\"},"
            + "{\"name\":\"Micronesia\",\"code\":\"FM\",\"dial_code\":\"+691\"},"
            + "{\"name\":\"Moldova\",\"code\":\"MD\",\"dial_code\":\"+373\"},"
            + "{\"name\":\"Monaco\",\"code\":\"MC\",\"dial_code\":\"+377\"},"
            + "{\"name\":\"Mongolia\",\"code\":\"MN\",\"dial_code\":\"+976\"},"
            + "{\"name\":\"Montenegro\",\"code\":\"ME\",\"dial_code\":\"+382\"},"
            + "{\"name\":\"Montserrat\",\"code\":\"MS\",\"dial_code\":\"+1664\"},"
            + "{\"name\":\"Morocco\",\"code\":\"MA\",\"dial_code\":\"+212\"},"
            + "{\"name\":\"Mozambique\",\"code\":\"MZ\",\"dial_code\":\"+258\"},"
            + "{\"name\":\"Myanmar\",\"code\":\"MM\",\"dial_code\":\"+95\"},"
            + "{\"name\":\"Namibia\",\"code\":\"NA\",\"dial_code\":\"+264\"},"
            + "{\"name\":\"Nauru\",\"code\":\"NR\",\"dial_code\":\"+674\"},"
            + "{\"name\":\"Nepal\",\"code\":\"NP\",\"dial_code\":\"+977\"},"
            + "{\"name\":\"Netherlands\",\"code\":\"NL\",\"dial_code\":\"+31\"},"
            + "{\"name\":\"New Caledonia\",\"code\":\"NC\",\"dial_code\":\"+687\"},"
            + "{\"name\":\"New Zealand\",\"code\":\"NZ\",\"dial_code\":\"+64\"},"
            + "{\"name\":\"Nicaragua\",\"code\":\"NI\",\"dial_code\":\"+505\"},"
            + "{\"name\":\"Niger\",\"code\":\"NE\",\"dial_code\":\"+227\"},"
            + "{\"name\":\"Nigeria\",\"code\":\"NG\",\"dial_code\":\"+234\"},"
            + "{\"name\":\"Niue\",\"code\":\"NU\",\"dial_code\":\"+683\"},"
            + "{\"name\":\"North Korea\",\"code\":\"KP\",\"dial_code\":\"+850\"},"
            + "{\"name\":\"North Macedonia\",\"code\":\"MK\",\"dial_code\":\"+389\"},"
            + "{\"name\":\"Northern Mariana Islands\",\"code\":\"MP\",\"dial_code\":\"+1670\"},"
            + "{\"name\":\"Norway\",\"code\":\"NO\",\"dial_code\":\"+47\"},"
            + "{\"name\":\"Oman\",\"code\":\"OM\",\"dial_code\":\"+968\"},"
            + "{\"name\":\"Pakistan\",\"code\":\"PK\",\"dial_code\":\"+92\"},"
            + "{\"name\":\"Palau\",\"code\":\"PW\",\"dial_code\":\"+680\"},"
            + "{\"name\":\"Palestine\",\"code\":\"PS\",\"dial_code\":\"+970\"},"
            + "{\"name\":\"Panama\",\"code\":\"PA\",\"dial_code\":\"+507\"},"
            + "{\"name\":\"Papua New Guinea\",\"code\":\"PG\",\"dial_code\":\"+675\"},"
            + "{\"name\":\"Paraguay\",\"code\":\"PY\",\"dial_code\":\"+595\"},"
            + "{\"name\":\"Peru\",\"code\":\"PE\",\"dial_code\":\"+51\"},"
            + "{\"name\":\"Philippines\",\"code\":\"PH\",\"dial_code\":\"+63\"},"
            + "{\"name\":\"Poland\",\"code\":\"PL\",\"dial_code\":\"+48\"},"
            + "{\"name\":\"Portugal\",\"code\":\"PT\",\"dial_code\":\"+351\"},"
            + "{\"name\":\"Puerto Rico\",\"code\":\"PR\",\"dial_code\":\"+1787\"},"
            + "{\"name\":\"Qatar\",\"code\":\"QA\",\"dial_code\":\"+974\"},"
            + "{\"name\":\"Reunion\",\"code\":\"RE\",\"dial_code\":\"+262\"},"
            + "{\"name\":\"Romania\",\"code\":\"RO\",\"dial_code\":\"+40\"},"
            + "{\"name\":\"Russia\",\"code\":\"RU\",\"dial_code\":\"+7\"},"
            + "{\"name\":\"Rwanda\",\"code\":\"RW\",\"dial_code\":\"+250\"},"
            + "{\"name\":\"Saint Kitts and Nevis\",\"code\":\"KN\",\"dial_code\":\"+1869\"},"
            + "{\"name\":\"Saint Lucia\",\"code\":\"LC\",\"dial_code\":\"+1758\"},"
            + "{\"name\":\"Saint Pierre and Miquelon\",\"code\":\"PM\",\"dial_code\":\"+508\"},"
            + "{\"name\":\"Saint Vincent and the Grenadines\",\"code\":\"VC\",\"dial_code\":\"+1784\"},"
            + "{\"name\":\"Samoa\",\"code\":\"WS\",\"dial_code\":\"+685\"},"
            + "{\"name\":\"San Marino\",\"code\":\"SM\",\"dial_code\":\"+378\"},"
            + "{\"name\":\"Sao Tome and Principe\",\"code\":\"ST\",\"dial_code\":\"+239\"},"
            + "{\"name\":\"Saudi Arabia\",\"code\":\"SA\",\"dial_code\":\"+966\"},"
            + "{\"name\":\"Senegal\",\"code\":\"SN\",\"dial_code\":\"+221\"},"
            + "{\"name\":\"Serbia\",\"code\":\"RS\",\"dial_code\":\"+381\"},"
            + "{\"name\":\"Seychelles\",\"code\":\"SC\",\"dial_code\":\"+248\"},"
            + "{\"name\":\"Sierra Leone\",\"code\":\"SL\",\"dial_code\":\"+232\"},"
            + "{\"name\":\"Singapore\",\"code\":\"SG\",\"dial_code\":\"+65\"},"
            + "{\"name\":\"Sint Maarten\",\"code\":\"SX\",\"dial_code\":\"+1721\"},"
            + "{\"name\":\"Slovakia\",\"code\":\"SK\",\"dial_code\":\"+421\"},"
            + "{\"name\":\"Slovenia\",\"code\":\"SI\",\"dial_code\":\"+386\"},"
            + "{\"name\":\"Solomon Islands\",\"code\":\"SB\",\"dial_code\":\"+677\"},"
            + "{\"name\":\"Somalia\",\"code\":\"SO\",\"dial_code\":\"+252\"},"
            + "{\"name\":\"South Africa\",\"code\":\"ZA\",\"dial_code\":\"+27\"},"
            + "{\"name\":\"South Korea\",\"code\":\"KR\",\"dial_code\":\"+82\"},"
            + "{\"name\":\"South Sudan\",\"code\":\"SS\",\"dial_code\":\"+211\"},"
            + "{\"name\":\"Spain\",\"code\":\"ES\",\"dial_code\":\"+34\"},"
            + "{\"name\":\"Sri Lanka\",\"code\":\"LK\",\"dial_code\":\"+94\"},"
            + "{\"name\":\"Sudan\",\"code\":\"SD\",\"dial_code\":\"+249\"},"
            + "{\"name\":\"Suriname\",\"code\":\"SR\",\"dial_code\":\"+597\"},"
            + "{\"name\":\"Sweden\",\"code\":\"SE\",\"dial_code\":\"+46\"},"
            + "{\"name\":\"Switzerland\",\"code\":\"CH\",\"dial_code\":\"+41\"},"
            + "{\"name\":\"Syria\",\"code\":\"SY\",\"dial_code\":\"+963\"},"
            + "{\"name\":\"Taiwan\",\"code\":\"TW\",\"dial_code\":\"+886\"},"
            + "{\"name\":\"Tajikistan\",\"code\":\"TJ\",\"dial_code\":\"+992\"},"
            + "{\"name\":\"Tanzania\",\"code\":\"TZ\",\"dial_code\":\"+255\"},"
            + "{\"name\":\"Thailand\",\"code\":\"TH\",\"dial_code\":\"+66\"},"
            + "{\"name\":\"Timor-Leste\",\"code\":\"TL\",\"dial_code\":\"+670\"},"
            + "{\"name\":\"Togo\",\"code\":\"TG\",\"dial_code\":\"+228\"},"
            + "{\"name\":\"Tonga\",\"code\":\"TO\",\"dial_code\":\"+676\"},"
            + "{\"name\":\"Trinidad and Tobago\",\"code\":\"TT\",\"dial_code\":\"+1868\"},"
            + "{\"name\":\"Tunisia\",\"code\":\"TN\",\"dial_code\":\"+216\"},"
            + "{\"name\":\"Turkey\",\"code\":\"TR\",\"dial_code\":\"+90\"},"
            + "{\"name\":\"Turkmenistan\",\"code\":\"TM\",\"dial_code\":\"+993\"},"
            + "{\"name\":\"Turks and Caicos Islands\",\"code\":\"TC\",\"dial_code\":\"+1649\"},"
            + "{\"name\":\"Tuvalu\",\"code\":\"TV\",\"dial_code\":\"+688\"},"
            + "{\"name\":\"Uganda\",\"code\":\"UG\",\"dial_code\":\"+256\"},"
            + "{\"name\":\"Ukraine\",\"code\":\"UA\",\"dial_code\":\"+380\"},"
            + "{\"name\":\"United Arab Emirates\",\"code\":\"AE\",\"dial_code\":\"+971\"},"
            + "{\"name\":\"United Kingdom\",\"code\":\"GB\",\"dial_code\":\"+44\"},"
            + "{\"name\":\"United States\",\"code\":\"US\",\"dial_code\":\"+1\"},"
            + "{\"name\":\"Uruguay\",\"code\":\"UY\",\"dial_code\":\"+598\"},"
            + "{\"name\":\"US Virgin Islands\",\"code\":\"VI\",\"dial_code\":\"+1340\"},"
            + "{\"name\":\"Uzbekistan\",\"code\":\"UZ\",\"dial_code\":\"+998\"},"
            + "{\"name\":\"Vanuatu\",\"code\":\"VU\",\"dial_code\":\"+678\"},"
            + "{\"name\":\"Vatican City\",\"code\":\"VA\",\"dial_code\":\"+379\"},"
            + "{\"name\":\"Venezuela\",\"code\":\"VE\",\"dial_code\":\"+58\"},"
            + "{\"name\":\"Vietnam\",\"code\":\"VN\",\"dial_code\":\"+84\"},"
            + "{\"name\":\"Wallis and Futuna\",\"code\":\"WF\",\"dial_code\":\"+681\"},"
            + "{\"name\":\"Yemen\",\"code\":\"YE\",\"dial_code\":\"+967\"},"
            + "{\"name\":\"Zambia\",\"code\":\"ZM\",\"dial_code\":\"+260\"},"
            + "{\"name\":\"Zimbabwe\",\"code\":\"ZW\",\"dial_code\":\"+263\"}"
            + "]";

    /**
     * A new list on each call, so callers may change it.
     */
    public static ArrayList<Country> loadCountries() {
        // The anonymous TypeToken subclass keeps the generic argument ArrayList<Country>, which
        // erasure would drop from a plain class literal, so Gson builds Country objects rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<Country>>() {
        }.getType();
        // A new Gson instance and a full parse of every row run on each call, including every call
        // of matchDialCode. Positions in the result follow the order of the rows in COUNTRIES.
        return new Gson().fromJson(COUNTRIES, type);
    }

    /**
     * Position of the SIM's country in the list; without a SIM country, that of the default code.
     */
    public static int indexOfSimCountry(Context context, ArrayList<Country> countries) {
        // A null service is treated like a missing SIM: simCountry becomes null and only the
        // default-code search has any effect.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives the SIM's two-letter ISO code in lower case, such as "in", or an
        // empty string when no SIM country is known. TextUtils.isEmpty below filters out both the
        // empty and the null case.
        String simCountry = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        // Zero doubles as "default not yet found". It is also the result when no row has the
        // default dial code, so the list's first country is the last fallback.
        int index = 0;
        // One pass serves both searches: it watches for the SIM country and, meanwhile, remembers
        // where the default code sits in case the SIM never matches.
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            // A SIM match returns at once, even if a row with the default code came earlier.
            // equalsIgnoreCase lets the lower-case "in" match the table's "IN". For example, SIM
            // "us" returns the position of United States, not Canada, because the ISO code is
            // compared and not the shared "+1".
            if (!TextUtils.isEmpty(simCountry) && country.getCode().equalsIgnoreCase(simCountry)) {
                return i;
            }
            // Only the first row with the default dial code is kept, because index stops being
            // zero once it is set. In this table "+91" belongs to India alone. A default row at
            // position zero would leave index at zero, which is still its correct position.
            if (index == 0 && country.getDialCode().equals(DEFAULT_DIAL_CODE)) {
                index = i;
            }
        }
        // This is reached only when no row matched the SIM country. A SIM code that is absent from
        // the table, or no SIM at all, gives India's position here.
        return index;
    }

    /**
     * Returns true only for a dial code listed exactly in PRIORITY_DIAL_CODES. The match compares
     * whole strings and is case-sensitive, so "+91" qualifies while "91", "+910" and null do not.
     * Pass the result of matchDialCode or a Country's dial code, not a full number.
     */
    public static boolean isPriorityDialCode(String dialCode) {
        for (String priority : PRIORITY_DIAL_CODES) {
            // Calling equals on the constant rather than on the argument lets a null dialCode
            // yield false instead of throwing.
            if (priority.equals(dialCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The longest dial code that the number starts with, or "" when none does (a number without
     * '+').
     */
    public static String matchDialCode(String number) {
        // The match starts empty so that any real code, which is at least two characters long, is
        // longer and replaces it. An empty return therefore means no row matched.
        String match = "";
        // A null or empty number returns "" without parsing the table.
        if (TextUtils.isEmpty(number)) {
            return match;
        }
        // Every row is tested without stopping at the first hit. The table is in name order, so a
        // short code such as "+1" from Canada can come before a longer one, such as "+1876", that
        // the number also starts with.
        for (Country country : loadCountries()) {
            String dialCode = country.getDialCode();
            // Only a strictly longer code replaces the match, so among equal codes the first row's
            // is kept; equal codes are the same string anyway. For example, "+18765550123" first
            // meets Canada's "+1" (length 2). Jamaica's "+1876" (length 5) then replaces it.
            // United States' "+1" comes later but is not longer, so "+1876" is returned.
            if (number.startsWith(dialCode) && dialCode.length() > match.length()) {
                match = dialCode;
            }
        }
        // startsWith compares raw characters, so spaces or dashes inside the leading digits change
        // the result. "+1 876 555 0123" yields only "+1", and a number written without '+' yields
        // "".
        return match;
    }
}
