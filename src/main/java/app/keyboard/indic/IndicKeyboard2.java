/*
 * Builds and drives a popup soft keyboard for Indic scripts and a Roman layout, and types into an
 * AutoCompleteHost editor by rewriting the editor's whole text and cursor. The constructor sizes
 * keys from the screen size and density. bindEditor reads the editor's input type, setLanguage
 * picks the layout and mode and stores them in shared preferences, and showKeyboard builds the
 * popup content through buildContentView and layoutKeys. Key grids come from the IndicKeyboard
 * state object and become rows of RevKey views, with this object as their click, long-click and
 * touch listener. onClick turns key output into editor text, onLongClick opens a row of alternate
 * keys, and onTouch handles the delete key with its TickHandler repeat and swipes on the
 * CandidateStrip, which updateCandidates fills from SuggestionEngine. layout, mode, language, the
 * key arrays and the three popups are static, so every instance shares them.
 */
package app.keyboard.indic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralvalor.customcomponent.AutoCompleteHost;
import com.ralvalor.customcomponent.RevKey;
import com.ralvalor.customcomponent.RevTextView;

import app.text.indic.SuggestionEngine;

import java.util.ArrayList;
import java.util.Arrays;

public class IndicKeyboard2 implements View.OnClickListener , View.OnLongClickListener , View.OnTouchListener
{
  /**
   * Active key layout: 0 to 10 are the script layouts paired with names in showLanguageDialog, and
   * 20 is the Roman one. setLanguage maps any other value to 20. Being static, it is read by the
   * static label helpers and shared by every instance.
   */
  public static int layout ;
  static int selectedDrawableId ;
  /**
   * Background of each alternate key in the long-press popup; resolved by name in the constructor,
   * and 0 when the package has no such drawable.
   */
  static int popDrawableId ;
  private int keyTextSize ;
  private int altTextSize ;
  /**
   * Height in px of the strip row that holds the candidate bar and mode button; it is also added
   * into the popup height in showKeyboard and computeKeyboardHeight.
   */
  int keyHeight ;
  private int candidateHeight ;
  /**
   * 0 is Latin keys, 1 is script keys, and 2 is Roman keys with suggestions in the target
   * language, where the space key shows getToggleText. setLanguage persists it as the "mode"
   * preference.
   */
  public static int mode ;
  private RevKey[] [] keys ;
  /**
   * Indexed as [row][key][chars] and filled from keyboardState.getCurrentLayout. The first char of
   * each entry picks the key's label and role, and an empty entry gives a blank key with no
   * listeners.
   */
  public static char [] [] [] keyCodes ;
  /**
   * Parallel to keyCodes and may be null. Each entry holds a key's alternates as zero-separated
   * runs, which splitToLabels cuts apart when the key is long-pressed.
   */
  public static char [] [] [] altLabels ;
  /**
   * Script language for the conjunct, virama and label helpers. Unlike layout, it keeps its value
   * while layout 20 is active, so mode 2 can still suggest in it.
   */
  public static int language ;
  /**
   * One TableLayout per key row, each with its row index as view id; removeKeyRows sets it back to
   * null.
   */
  private TableLayout [] keyRows ;
  /**
   * The mode button is disabled when this is 2 or less.
   */
  int candidateLimit = 4 ;
  ActionListener actionListener ;
  AutoCompleteHost editor ;
  IndicKeyboard keyboardState ;
  public static PopupWindow keyboardPopup ;
  public static PopupWindow altKeysPopup ;
  public static PopupWindow hintPopup ;
  SuggestionEngine suggester ;
  private CandidateStrip candidateView;
  RevTextView languageButton ;
  private LinearLayout altKeysLayout ;
  /**
   * Preference key holding the last display height seen; a different height on the next call is
   * taken as a screen turn.
   */
  private String orientationKey = "orientaion" ;
  private int orientation = 1 ;
  /**
   * Word bounds at the cursor, refreshed by updateCandidates and by a mode-2 space in onClick;
   * wordStart <= cursorPos.
   */
  private int cursorPos = 0  ;
  private int wordStart = cursorPos ;
  /**
   * Cursor index and text end inside composingBuffer while onTouch rewrites the text around a
   * picked candidate; composingStart <= composingEnd < composingBuffer.length.
   */
  private int composingStart = 0 ;
  private int composingEnd = 0 ;
  /**
   * Scratch copy of the editor text, filled in onTouch and grown whenever the text would fill it.
   */
  private char [] composingBuffer = new char [500] ;
  /**
   * Last display height read from or written to preferences; -1 means none is stored yet.
   */
  private int savedHeight = -1 ;
  /**
   * While true, layoutKeys leaves the shift state alone; onClick sets it around a rebuild unless a
   * space was typed.
   */
  private boolean suppressSpace ;
  /**
   * True when a different editor was bound. buildContentView then rebuilds the popup instead of
   * reusing its content view.
   */
  private boolean editorChanged = true ;
  private boolean candidatesEnabled = true ;
  private boolean numberInput = false ;
  private boolean passwordInput = false ;
  private int densityTier ; // 0 for low and medium density, 1 otherwise

  /**
   * 0 means none, 1 all capitals, 2 each word, 3 sentences. bindEditor takes it from the editor's
   * text flags, and layoutKeys applies it only on layout 20.
   */
  private int autoCapMode = 0;
  private static int keyDrawableId ;
  private static int spaceDrawableId ;
  private static int modeDrawableId ;
  private static int backspaceDrawableId ;
  private static int enterDrawableId ;
  private static int capsOnDrawableId ;
  private static int capsOnLockDrawableId ;
  private static int capsDrawableId ;
  /**
   * Turned on for number input and by key 30 (key 28 on layout 20). While set, the delete key
   * takes the simpler path in onTouch and onLongClick refuses every key but 33.
   */
  boolean shiftLocked = false ;

/**
 * When true, a long press on key 33, or on key 30 on layout 20, opens the language dialog.
 */
private boolean languagePickerEnabled = false ;
ListDialog languageDialog ;
/**
 * Extra px under each key row in portrait above medium density. Four rows add bottomPadding << 2
 * to the popup height.
 */
int bottomPadding = 0 ;
  /**
   * Set by a delete repeat tick, so the ACTION_UP that ends the hold skips its own delete once.
   */
  boolean skipNextDelete = false ;
  private KeyListener keyListener ;
  /**
   * Runs the delete-key repeat with message 0; every other input path removes message 0 to stop a
   * running repeat.
   */
  private TickHandler handler = new TickHandler(this );
  /**
   * Raw list of SuggestionListener, created on the first addListener call.
   */
  private ArrayList listeners ;
  /**
   * When false, the mode button is disabled and not added to the strip row.
   */
  private boolean modeButtonVisible = true ;
  int screenWidth ;
  private int screenHeight ;
  boolean [] rowEnabled = new boolean [3] ;
  Activity activity ;
  private RelativeLayout root ;
  /**
   * Set by onPopupShown, cleared by dismissPopups when it takes the keyboard popup down.
   */
  boolean dismissed ;
  /**
   * The key area is screenHeight / keyScale tall and each of its rows is screenHeight / (keyScale
   * * 4). Landscape forces 2.
   */
  private float keyScale ;

  /**
   * Sizes keys from the display density and the given width and height, loads the layout state and
   * resolves drawable ids by name. Nothing is shown until showKeyboard.
   */
  public IndicKeyboard2 ( Activity activity , int language , int width , int height ) {
    rowEnabled [0] = rowEnabled [1] = rowEnabled [2] = true ;

    this.activity = activity ;
    // editorChanged must be true here, or the guard in setLanguage could skip the call when the
    // layout is unchanged.
    this.editorChanged = true ;

    // setLanguage may ignore the argument and restore mode and language from preferences if the
    // display height differs from the stored one.
    this.setLanguage ( language ) ;
    this.screenWidth = width ;
    this.screenHeight = height ;
    root = new RelativeLayout ( activity ) ;
    root.setBackgroundColor ( 0xffffffff );

    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics dm   = new DisplayMetrics();
    display.getMetrics ( dm ) ;
    int rotation = display.getRotation();
    if ( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) orientation = 2 ;

    // Of the values set in this switch, keyHeight and candidateHeight are replaced by the
    // font-scale block below. altTextSize, densityTier and keyTextSize carry on, and keyScale
    // carries on only in portrait. The case values are the standard DisplayMetrics densities.
    switch ( dm.densityDpi )
    {


      case 640 :
      case 480 :
        altTextSize = 24;
        densityTier = 1;

        // Example: 1080 x 1920 at 480 dpi fails all four small tests, since 1920 is not below
        // 1280, 700, 1300 or 1000. It then passes the next test (1920 < 2000 and 1080 < 1300), so
        // keyTextSize is 20, or 24 after the +4 below.
        if ( ( screenHeight < 1280 && screenWidth < 700 ) || ( screenHeight < 700 && screenWidth < 1280 )  || ( screenHeight < 1300 && screenWidth < 1000 ) || ( screenHeight < 1000 && screenWidth < 1300 ) )

        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 24 ;
        }
        else if ( screenHeight < 2000 && screenWidth < 1300 || screenHeight < 1300 && screenWidth < 2000 )
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 20 ;
        }
        else if ( screenHeight < 2600 && screenWidth < 1700 || screenHeight >= 1700 )
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 28 ;
        }

        else
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 28 ;
        }

        break;



      case 320 :

        altTextSize = 24;
        densityTier = 1;

        // True only when the screen fails every small-pair test. For example, 720 x 1280 fails it
        // (1280 < 1300 and 720 < 1000) and gets 20, while 1440 x 2560 passes and gets 28.
        if ( ( screenHeight >= 1280 || screenWidth >= 700 ) && ( screenHeight >= 700 || screenWidth >= 1280 )  && ( screenHeight >= 1300 || screenWidth >= 1000 ) && ( screenHeight >= 1000 || screenWidth >= 1300 ) )

        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 28 ;
        }
        else
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 20 ;
        }

        break ;

      case 240 :
        altTextSize = 18 ;
        densityTier = 1 ;

        if ( ( screenHeight < 500 && screenWidth < 700 ) || ( screenHeight < 700 && screenWidth < 500 )  || ( screenHeight < 500 && screenWidth < 900 ) || ( screenHeight < 900 && screenWidth < 500 ) )

          { keyHeight = 40 ; candidateHeight = 28 ; keyScale = 3f ; keyTextSize = 16 ; }
        else if ( screenHeight < 600 && screenWidth < 1000  || screenHeight < 1000 && screenWidth < 600  )
          { keyHeight = 40 ; candidateHeight = 28 ; keyScale = 3f ; keyTextSize = 20 ; }
        else
          { keyHeight = 40 ; candidateHeight = 28 ; keyScale = 3f ; keyTextSize = 20 ; }
        keyHeight = 60 ;
        break ;

      case 213 :
        altTextSize = 24 ;
        densityTier = 1 ;

        if ( (( screenHeight >= 1280 || screenWidth >= 700 ) && ( screenHeight >= 700 || screenWidth >= 1280 ) && ( screenHeight >= 1300 || screenWidth >= 1000 ) && ( screenHeight >= 1000 || screenWidth >= 1300 )) )
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 28 ;
        }
        else
        {
          keyHeight = 60 ; candidateHeight = 32 ; keyScale = 3f ; keyTextSize = 24 ;
        }

        break;

      // 160 is DENSITY_MEDIUM. The first test's values can be overwritten by the if/else chain
      // after it, which always assigns.
      case 160 :
        altTextSize = 18 ;
        densityTier = 0 ;

        if ( ( screenHeight < 300 && screenWidth < 450 ) || ( screenHeight < 450 && screenWidth < 300 ) )

        { keyHeight = 30 ; candidateHeight = 20 ; keyScale = 2.5F ; keyTextSize = 16 ; }

        if ( ( screenHeight < 350 && screenWidth <  500 ) || ( screenHeight < 500 && screenWidth < 350 ) )

        { keyHeight = 30 ; candidateHeight = 20 ; keyScale = 2.5F ; keyTextSize = 16 ; }

        else if ( ( screenHeight < 500 && screenWidth < 900 ) || ( screenHeight < 900 && screenWidth < 500 ) || ( screenHeight < 700 && screenWidth < 1000 ) || ( screenHeight < 1000 && screenWidth < 700 ) )

        { keyHeight = 30 ; candidateHeight = 20 ; keyScale = 3f ; keyTextSize = 18 ; }

        else

        { keyHeight = 30 ; candidateHeight = 20 ; keyScale = 3f ; keyTextSize = 18 ; }
        break ;

      case 120 :
        altTextSize = 18 ;
        densityTier = 0 ;

        keyHeight = 30 ; candidateHeight = 18 ; keyScale = 2.5F ;
        keyTextSize = 16 ;

        break ;

      default:
        altTextSize = 18 ;
        densityTier = 1 ;

        keyHeight = 40 ; candidateHeight = 28 ; keyScale = 3f ;
        keyTextSize = 16 ;

        break;

    }

      // the candidate bar heights follow the font scale
      {
        // Example: scaledDensity 2.0 gives keyHeight 56 and candidateHeight 40. A portrait screen
        // adds 12, for a keyHeight of 68.
        float fontScale = dm.scaledDensity;
        keyHeight = (int) ( 28 * fontScale );
        candidateHeight = (int) ( 20 * fontScale ) ;

        if ( screenHeight > screenWidth )
        { keyHeight += 12 ; }
      }

    // Reads the static mode as it stands at construction. Script keys get 6 extra sizes for
    // languages 5 and 6 and 4 for the rest.
    if ( mode == 1 ) keyTextSize = ( (IndicKeyboard2.language==6||IndicKeyboard2.language==5) ? keyTextSize + 6 : keyTextSize + 4 ) ;
    else keyTextSize += 4 ;

    // Landscape makes the key area half the screen height (keyScale 2) with no bottom padding.
    // Portrait pads 6 px per row except at medium or low density.
    if ( screenHeight < screenWidth )
    { keyScale = 2 ; bottomPadding = 0 ; }
    else
    { if ( dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM || dm.densityDpi == DisplayMetrics.DENSITY_LOW )
       bottomPadding = 0 ;
      else
       bottomPadding = 6 ;
    }

    // Each instance replaces the shared static popup, so only the newest keyboard's popup is
    // reachable through keyboardPopup.
    keyboardPopup = new PopupWindow(activity);
    suggester = new SuggestionEngine ( activity ) ;
    new LoadTask ( this ).execute();

// Drawables are looked up by name in the app package at runtime. A missing name yields id 0.
Resources stringsRes = activity.getApplicationContext().getResources();
String packageName = activity.getPackageName();
    selectedDrawableId = stringsRes.getIdentifier("selected", "drawable", packageName);
    stringsRes.getIdentifier("backg", "drawable", packageName);
    keyDrawableId = stringsRes.getIdentifier("btn", "drawable", packageName);
    spaceDrawableId = stringsRes.getIdentifier("btn_space", "drawable", packageName);
    modeDrawableId = stringsRes.getIdentifier("btn_mode", "drawable", packageName);
    popDrawableId = stringsRes.getIdentifier("btn_pop", "drawable", packageName);
    backspaceDrawableId = stringsRes.getIdentifier("backspace_new", "drawable", packageName);
    enterDrawableId = stringsRes.getIdentifier("enter_new", "drawable", packageName);
    capsOnDrawableId = stringsRes.getIdentifier("caps_on", "drawable", packageName);
    capsDrawableId = stringsRes.getIdentifier("caps", "drawable", packageName);
    capsOnLockDrawableId = stringsRes.getIdentifier("caps_on_lock", "drawable", packageName);

}

/**
 * Rebuilds the key rows into root from keyboardState's current arrays. Callers run removeKeyRows
 * first, because this only adds rows. On layout 20 it first applies autoCapMode to the shift state
 * unless suppressSpace is set.
 */
final void layoutKeys ()
  {
    IndicKeyboard kbd = keyboardState;

    if ( autoCapMode > 0 && layout == 20 )
    {
      String text = editor.getText().toString() ;
      int cursor = editor.getCursorPosition () ;

      // 1: all capitals
      if ( autoCapMode == 1 )
    {
      // Capitals everywhere: shift goes on with toggleCounter 2. The shift key then shows
      // capsOnLockDrawableId, and updateCandidates upper-cases predictions.
      if ( !suppressSpace )
      {
        keyboardState.setShift(true);
        IndicKeyboard.toggleCounter = 2;
      }
    }

    // 2: capitalise every word
    if ( autoCapMode == 2 )
    {
      if ( !suppressSpace )
      {
        // Word capitals: shift goes on at the text start or right after a space.
        if ( cursor == 0 || text.charAt ( cursor - 1 ) == ' ' )
        {
          keyboardState.setShift ( true ) ;
          IndicKeyboard.toggleCounter = 1 ;
        }
      }
    }

    // 3: capitalise sentences
    if ( autoCapMode == 3 )
    {
      if ( !suppressSpace )
      {
        if ( cursor == 0 || text.charAt ( cursor - 1 ) == ' ' )
        {
          // capitalise when the spaces run back to the start of the text or to a full stop
          boolean cap = true ;
          // Walks back over a run of spaces. cap stays true if the run reaches the text start and
          // becomes true only if a '.' ends it. Example: "Hi.  " with cursor 5 steps c from 4 to
          // 3, then sees '.' at index 2, so cap is true. "Hi  " sees 'i' and stays lower case.
          int c = cursor - 1 ;
          while ( c > 0 )
          {
            if ( text.charAt ( c - 1 ) == ' ' )
            {
              c-- ;
            }
            else
            {
              cap = text.charAt ( c - 1 ) == '.' ;
              break ;
            }
          }

          if ( cap )
          {
            keyboardState.setShift(true);
            IndicKeyboard.toggleCounter = 1;
          }
        }
      }
    }
    }
    else if ( autoCapMode == 0 && layout == 20 )
    {

      if ( !suppressSpace )
      {
        // With auto capitals off, each rebuild on layout 20 clears shift unless suppressSpace
        // holds it.
        kbd.setShift ( false );
        IndicKeyboard.toggleCounter = 0;
      }
    }

    keyCodes = kbd.getCurrentLayout ( ) ;
    altLabels = kbd.getLayoutForState () ;

    keys = new RevKey[keyCodes.length][] ;
    keyRows = new TableLayout [ keyCodes.length ]  ;
    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

    // Running key index across all rows. It becomes each key's view id and is what the listeners
    // test: 29 (27 on layout 20) is the delete key handled in onTouch.
    int count = 0 ;
    for (int i = 0; i < keyCodes.length ; i++)
    {
      keyRows [ i ] = new TableLayout ( activity ) ;
      // Row index as id, so the ABOVE rules in the loop at the end can chain each row to the next.
      keyRows [ i ].setId ( i );
      keyRows[i].setStretchAllColumns(true);

      TableRow row = new TableRow ( activity ) ;
      keys[i] = new RevKey[keyCodes[i].length] ;

      for (int x=0; x<keyCodes[i].length; x++)
      {
        keys[i][x] = new RevKey(activity, language);
        keys[i][x].setGravity(Gravity.CENTER);
        keys[i][x].setSingleLine(true);

          keys[i][x].setBackgroundResource(keyDrawableId);

        if (altLabels != null)
        {
          keys[i][x].setAltText ( altLabels [ i ] [ x ] ) ;
        }

        // Keys with no codes stay blank: no listener, label or text size is set for them.
        if ( keyCodes [ i ] [ x ].length != 0 )
        {


        // In scriptMode 4, key 29 gets touch handling and key 33 click and long click, key 20 gets
        // no listener, and all other keys get click only.
        if ( keyboardState.scriptMode == 4 )
        {
          if ( count == 29 || count == 33 )
          {
            if ( count == 29 )
            {
              keys[i][x].setOnTouchListener(this) ;
            }
            if ( count == 33 )
            {
              keys[i][x].setOnClickListener(this) ;
              keys[i][x].setOnLongClickListener(this) ;
            }
            keys[i][x].setTextColor ( Color.WHITE );
          }
          else if ( count == 20 )
          {

          }
          else
          {
            keys[i][x].setTextColor ( Color.WHITE );
            keys[i][x].setOnClickListener(this);
          }
        }
      else
        {
          // Elsewhere, the delete key (29, or 27 on layout 20) gets touch handling and key 30 (28)
          // gets click only. Every other key gets click and long click, so it can open alternates.
          if ( ( count == 29 && layout != 20 ) || ( count == 27 && layout == 20 ) )
          {
            keys[i][x].setOnTouchListener(this) ;
            keys[i][x].setTextColor ( Color.WHITE );
          }
          else if ( ( count == 30 && layout != 20 ) || ( count == 28 && layout == 20 ) )
          {
            keys[i][x].setOnClickListener(this);
            keys[i][x].setTextColor(Color.WHITE);
          }
          else
          {
            keys[i][x].setTextColor(Color.WHITE);
            keys[i][x].setOnClickListener(this);
            keys[i][x].setOnLongClickListener(this);
          }
        }

        // \u0195 mode, \u0193 backspace, \u0194 enter, \u0191 shift, \u0192 space
        if ( keyCodes[i][x][0] == '\u0195' )
        {
          // The mode key shows the state object's label in green.
          keys[i][x].setText ( kbd.getModeLabel() ) ;
          keys[i][x].setTextColor(0xff32da7b);
        }
        else if ( keyCodes[i][x][0] == '\u0193' )
        {
          keys[i][x].setDrawable ( backspaceDrawableId ) ;
        }
        else if ( keyCodes[i][x][0] == '\u0194' )
        {
          keys[i][x].setDrawable ( enterDrawableId ) ;
        }
        else if ( keyCodes[i][x][0] == '\u0191' )
        {

          // Outside scriptMode 4 the shift icon follows toggleCounter: 0 is capsOnDrawableId, 1 is
          // capsDrawableId and anything else is capsOnLockDrawableId. scriptMode 4 always shows
          // capsOnDrawableId.
          if ( keyboardState.scriptMode != 4 )
          {

              if ( mode != 1 )
              {
                if ( IndicKeyboard.toggleCounter == 0 )
                {
                  keys [ i ][ x ].setDrawable (capsOnDrawableId);
                }
                else if ( IndicKeyboard.toggleCounter == 1 )
                {
                  keys [ i ][ x ].setDrawable (capsDrawableId);
                }
                else
                {
                  keys[i][x].setDrawable(capsOnLockDrawableId);
                }
              }
              else
                {
                  if ( IndicKeyboard.toggleCounter == 0 )
                  {
                    keys [ i ][ x ].setDrawable (capsOnDrawableId);
                  }
                  else if ( IndicKeyboard.toggleCounter == 1 )
                  {
                    keys [ i ][ x ].setDrawable (capsDrawableId);
                  }
                  else
                    {
                      keys[i][x].setDrawable(capsOnLockDrawableId);
                    }
                }
            }

            else
            {
              keys [ i ][ x ].setDrawable ( capsOnDrawableId ) ;
            }


        }
        else if ( keyCodes[i][x][0] == '\u0192' )
        {
          keys[i][x].setTextColor(Color.WHITE);
          String spaceLabel ;
          // The space key's label names the mode: Latin shows "English", mode 1 shows a per-layout
          // label, mode 2 shows getToggleText and other modes show nothing.
          if ( mode == 0 )
          {
            spaceLabel = "English" ;
          }
          else if ( mode == 1 )
          {
            // A layout with no case here gets an empty label.
            switch ( layout )
            {
              case 0 : spaceLabel = "\u0939\u093f\u0902\u0926\u0940" ; break ;
              case 1 : spaceLabel = "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0" ; break ;
              case 4 : spaceLabel = "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd" ; break ;
              case 2 : spaceLabel = "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40" ; break ;
              case 3 : spaceLabel = "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02" ; break ;
              case 6 : spaceLabel = "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1" ; break ;
              case 5 : spaceLabel = "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41" ; break ;
              case 10 : spaceLabel = "\u092e\u0930\u093e\u0920\u0940" ; break ;
              case 8 : spaceLabel = "\u09ac\u09be\u0982\u09b2\u09be" ; break ;
              case 9 : spaceLabel = "\u0985\u09b8\u09ae\u09c0\u09df\u09be" ; break ;
              case 7 : spaceLabel = "\u0b13\u0b21\u0b3c\u0b3f\u0b06" ; break ;
              default : spaceLabel = "" ; break ;
            }
          }
          else if ( mode == 2 )
          {
            spaceLabel = getToggleText().toString() ;
          }
          else
          {
            spaceLabel = "" ;
          }
          keys[i][x].setText ( spaceLabel ) ;
          keys[i][x].setBackgroundResource ( spaceDrawableId ) ;
        }
        else if ( keyCodes[i][x][0] == '\u00ac' )
        {
          // The marker chars 0xAA to 0xAD stand for four conjunct keys. These get fixed ids 170 to
          // 173 instead of count, so onClick inserts their whole label text.
          keys[i][x].setText ( getJnaConjunct() ) ;
          keys[i][x].setId ( 172 ) ;
        }
        else if ( keyCodes[i][x][0] == '\u00ab' )
        {
          keys[i][x].setText ( getSraConjunct() ) ;
          keys[i][x].setId ( 171 ) ;
        }
        else if ( keyCodes[i][x][0] == '\u00aa' )
        {
          keys[i][x].setText ( getKshaConjunct() ) ;
          keys[i][x].setId ( 170 ) ;
        }
        else if ( keyCodes[i][x][0] == '\u00ad' )
        {
          keys[i][x].setText ( getTraConjunct() ) ;
          keys[i][x].setId ( 173 ) ;
        }
        else
        {
          // Tamil (layout 4): in key mode 1 the marked letters are shown with the pulli
          String label = ( layout == 4 && kbd.getShiftState() == 1 && kbd.isIndicLetter ( keyCodes[i][x][0] ) )
                  ? String.valueOf ( keyCodes[i][x][0] ) + '\u0bcd'
                  : String.valueOf ( keyCodes[i][x][0] ) ;
          keys[i][x].setText ( label ) ;
        }

        // Text size: a low-tier mode key is always 12. Otherwise the mode key is keyTextSize - 8
        // when labelled "123" and -12 or -14 (layout 3), a Latin space is -10, other spaces -6 or
        // -8 (layout 3), and every other key gets the size from applyContextRules.
        if ( densityTier == 0 && keyCodes[i][x][0] == '\u0195' )
        {
          keys[i][x].setTextSize ( 12 ) ;
        }
        else if ( keyCodes[i][x][0] == '\u0195' )
        {
          if ( keys[i][x].getText().equals ( "123" ) )
          {
            keys[i][x].setTextSize ( keyTextSize - 8 ) ;
          }
          else if ( layout != 3 )
          {
            keys [ i ][ x ].setTextSize ( keyTextSize - 12 );
          }
          else
          {
            keys[i][x].setTextSize ( keyTextSize - 14 ) ;
          }

        }
        else if ( keyCodes[i][x][0] == '\u0192' &&  mode == 0 )                    //0 is latin mode
        {
          keys[i][x].setTextSize(keyTextSize - 10);
        }
        else if ( keyCodes[i][x][0] != '\u0192' )
        {
          keys[i][x].setTextSize(keyboardState.applyContextRules(layout, keyTextSize, i, x));
        }
        else
        {
          if (layout != 3)
          {
            keys[i][x].setTextSize(keyTextSize - 6);
          }
          else
          {
            keys[i][x].setTextSize(keyTextSize - 8) ;
          }
        }
      }

        // conjunct keys keep the ids set above, every key uses up one number
        if (  keyCodes [ i ] [ x ].length > 0 &&
                keyCodes [ i ] [ x ] [ 0 ] != '\u00ac' &&
                  keyCodes [ i ] [ x ] [ 0 ] != '\u00ab' &&
                  keyCodes [ i ] [ x ] [ 0 ] != '\u00aa' &&
                  keyCodes [ i ] [ x ] [ 0 ] != '\u00ad' )
        {
          keys [ i ] [ x ].setId ( count ) ;
        }
        count ++ ;

        // Number input: the delete key gets touch handling, and keys are disabled by row. Row 1
        // keeps only id 17, row 2 only id 29, row 3 loses every key, and row 0 is untouched.
        if ( numberInput )
        {

          if ( count - 1 == 29 )
          {
            keys[i][x].setOnTouchListener(this) ;
          }

          // Read as (i == 1 && id != 17) || i == 3.
          if ( i == 1 && keys [ i ] [ x ].getId () != 17  || i == 3  )
          {
              keys [ i ] [ x ].setEnabled ( false ) ;
          }

          if ( i == 2 && keys [ i ] [ x ].getId () != 29 )
          {
            keys [ i ] [ x ].setEnabled ( false ) ;
          }

        }
        if ( shiftLocked )
        {
          if ( count - 1 == 29 )
          {
            keys[i][x].setOnTouchListener(this) ;
          }

        }

        keys [ i ] [ x ].setPadding(5, 0, 5, 0);
            // the space key is two keys wide
            if ( keyCodes [ i ] [ x ].length > 0 && keyCodes [ i ] [ x ] [ 0 ] == '\u0192' )
            {
            // Keys are a tenth of the screen wide and the space key two tenths. Example: width
            // 1080, height 1920, keyScale 3 and padding 6 give 108 px keys, a 216 px space, and
            // rows of 1920 / 12 + 6 = 166 px.
            row.addView ( keys [ i ] [ x ], new TableRow.LayoutParams (  ( screenWidth / 10 ) << 1 , (int)( ( screenHeight / ( keyScale * 4 ) ) + bottomPadding ) ) ) ;
            }
            else
            {
              row.addView ( keys [ i ] [ x ], new TableRow.LayoutParams ( (int) ( screenWidth / 10 ) , (int)( ( screenHeight / ( keyScale * 4 ) ) + bottomPadding ) ) ) ;
            }
      }

      keyRows[i].addView(row, params);
    }

    // Rows stack from the bottom up: the last row aligns to root's bottom and each earlier row
    // sits above the next one's id.
    for ( int i = 0; i < keyCodes.length ; i ++ )
    {
      RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
      if ( i < keyCodes.length - 1 ) params2.addRule(RelativeLayout.ABOVE, keyRows[i+1].getId());
      else if ( i == keyCodes.length - 1 )
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      root.addView ( keyRows [ i ], params2 ) ;
    }

  }

  /**
   * Detaches every row from its current parent. It must run before layoutKeys, or the old rows
   * would stay under the new ones.
   */
  final void removeKeyRows ( )
  {
    if ( keyRows == null ) return ;

    for ( int i = 0 , x = keyRows.length ; i < x ; i++ )
    {
      ((ViewGroup)keyRows[i].getParent()).removeView(keyRows[i]);
    }

    keyRows = null ;
  }

  /**
   * Mode button label: "ABC" in mode 0, the first two vowels of the language in mode 1, and "A➔"
   * plus a vowel in mode 2. A language not matched in mode 1 falls through into the mode 2 switch
   * and, unmatched there, reaches null.
   */
  static CharSequence getModeButtonText()
  {
    switch ( mode )
    {
      case 0 :
              {
                return "ABC" ;
              }
      case 1:
              {
                switch (language) {
                  case 0:
                    return "अआ";
                  case 8:
                  case 9:
                    return "অআ";
                  case 3:
                    return "അആ";
                  case 4:
                    return "அஆ";
                  case 5:
                    return "అఆ";
                  case 6:
                    return "ಅಆ";
                  case 1:
                    return "અઆ";
                  case 7:
                    return "ଅଆ";
                  case 2:
                    return "ਅਆ";
                  case 10:
                    return "अआ";
                }
              }
      case 2:
              {
                switch (language) {
                  case 0:
                    return "A➔अ";
                  case 8:
                  case 9:
                    return "A➔অ";
                  case 3:
                    return "A➔അ";
                  case 4:
                    return "A➔அ";
                  case 5:
                    return "A➔అ";
                  case 6:
                    return "A➔ಅ";
                  case 1:
                    return "A➔અ";
                  case 7:
                    return "A➔ଅ";
                  case 2:
                    return "A➔ਅ";
                  case 10:
                    return "A➔अ";
                }
              }
    }

    return null ;
  }

  /**
   * Fills the candidate strip for the word that ends at the cursor. It walks back over chars of
   * the layout's Unicode script block to find the word, then asks SuggestionEngine for up to ten
   * entries and tells the listeners. Layouts not listed here, an empty word and cursor 0 all clear
   * the strip.
   */
  final void updateCandidates ( )
  {
    // Creates the strip on first use, so the code below can assume candidateView exists whenever
    // candidates are on.
    if ( candidatesEnabled && candidateView == null )
    {
      candidateView = new CandidateStrip(activity);
      candidateView.setId(99);
      candidateView.setCandidateHeight(candidateHeight );
      candidateView.setOnTouchListener(this);
      candidateView.setDisplayed(candidateView.suggestions);
      candidateView.invalidate();
    }

    if ( !candidatesEnabled ) return ;

    if ( keyboardState.scriptMode == 4 )
    {
      candidateView.setDisplayed ( null ) ;
      return ;
    }

    cursorPos = editor.getCursorPosition () ;
    editor.hasPendingEdit();
    String text = editor.getText().toString();

    wordStart = cursorPos ;

    if ( cursorPos == 0 )
    {
      candidateView.setDisplayed(null);
      candidateView.invalidate ( ) ;
      return ;
    }

    // walk back to the start of the word in the layout's script
    if ( layout == 0 && ( cursorPos > 0 ) )
    {
      // The Devanagari block check also takes U+200C (zero width non-joiner), which onClick adds
      // after a typed virama, so such a word is still treated as one.
      if (
        (text.charAt(cursorPos - 1) >= 0x0900 && text.charAt(cursorPos - 1) <= 0x097F) ||
        text.charAt(cursorPos - 1) == 0x200C)
      {
        // The loop reads wordStart - 1 before each step. The break at 0 stops it before index -1.
        // Example: "ab कम" with cursor 5 steps back to 3 and stops at the space.
        while ((text.charAt(wordStart - 1) >= 0x0900 && text.charAt(wordStart - 1) <= 0x097F) ||
          text.charAt(wordStart - 1) == 0x200C) {
          wordStart--;
          if (wordStart == 0) break;
        }
      }
    }
    else if ( layout == 1 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0A80 && text.charAt ( cursorPos - 1 ) <= 0x0AFF )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0A80 && text.charAt ( wordStart - 1 ) <= 0x0AFF )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 2 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0A00 && text.charAt ( cursorPos - 1 ) <= 0x0A7F )
      {
        while ( text.charAt ( wordStart - 1  ) >= 0x0A00 && text.charAt ( wordStart - 1 ) <= 0x0A7F )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 4 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0B80 && text.charAt ( cursorPos - 1 ) <= 0x0BFF )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0B80 && text.charAt ( wordStart - 1 ) <= 0x0BFF )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 3 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0D00 && text.charAt ( cursorPos - 1 ) <= 0x0D7F )
      {
        while ( text.charAt ( wordStart - 1  ) >= 0x0D00 && text.charAt ( wordStart - 1 ) <= 0x0D7F )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 6 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0C80 && text.charAt ( cursorPos - 1 ) <= 0x0CFF )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0C80 && text.charAt ( wordStart - 1 ) <= 0x0CFF )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 5 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0C00 && text.charAt ( cursorPos - 1 ) <= 0x0C7F )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0C00 && text.charAt ( wordStart - 1 ) <= 0x0C7F )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 10 && ( cursorPos > 0 ) )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0900 && text.charAt ( cursorPos - 1) <= 0x097F )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0900 && text.charAt ( wordStart - 1 ) <= 0x097F )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 8 && ( cursorPos > 0 ) )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0980 && text.charAt ( cursorPos - 1) <= 0x09FF )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0980 && text.charAt ( wordStart - 1 ) <= 0x09FF )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 9 && cursorPos > 0 )
    {
      if ( text.charAt ( cursorPos - 1 ) >= 0x0980 && text.charAt ( cursorPos - 1 ) <= 0x09FF )
      {
        while ( text.charAt ( wordStart - 1 ) >= 0x0980 && text.charAt ( wordStart - 1 ) <= 0x09FF )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else if ( layout == 20 && cursorPos > 0 )
    {
      // The Roman layout counts only ASCII letters as word chars, so digits and apostrophes end
      // the word.
      if  ( ( ( text.charAt ( cursorPos - 1 ) >= 'A' && text.charAt ( cursorPos - 1 ) <= 'Z' ) ||
        ( text.charAt ( cursorPos - 1 ) >= 'a' && text.charAt ( cursorPos - 1 ) <= 'z' ) ) )
      {
        while ( ( (  text.charAt ( wordStart - 1 ) >= 'A' && text.charAt ( wordStart - 1 ) <= 'Z' ) ||
          ( text.charAt ( wordStart - 1 ) >= 'a' && text.charAt ( wordStart - 1 ) <= 'z' ) ) )
        {
          wordStart -- ;
          if ( wordStart == 0 ) break ;
        }
      }
    }

    else
    {
      candidateView.setDisplayed(null);
      candidateView.invalidate ( ) ;
      return ;
    }

    char [  ] compBuffer ;

    if (wordStart == cursorPos) {
      candidateView.setDisplayed(null);
      candidateView.invalidate ( ) ;
      return ;
    }
      // Copies text[wordStart, cursorPos) as the typed word.
      compBuffer = new char [ cursorPos - wordStart ] ;
      for ( int i = 0 ; i < cursorPos - wordStart ; i++ ) compBuffer [ i ] = editor.getText().charAt ( wordStart + i ) ;


    if (layout == 20 )
    {
      // Mode 2 passes the Roman word with the language's code. The typed word stays first, so a
      // space in onClick takes entry 1, and empty or repeated suggestions are dropped.
      if ( mode == 2 )
      {
        String [  ] sug = null ;
        sug = suggester.suggest ( new String ( compBuffer ) , toLangCode ( language ) , 1 , 0 , 10 ) ;
        candidateView.suggestions = new ArrayList < String > ( ) ;
        candidateView.suggestions.add ( new String ( compBuffer ) ) ;
        if ( sug != null )
        {
          for (int i = 0; i < Math.min ( sug.length , 10 ) ; i++)
          {
            if (sug[i] == null || sug[i].length() <= 0) continue;
              {
                boolean dupFound = false ;

                for ( int j = 0 ; j < candidateView.suggestions.size ( ) ; j ++ )
                  {
                    if (candidateView.suggestions.get(j).equals(sug[i]))
                    {
                      dupFound=true;
                    }
                  }

                  if ( !dupFound )
                  {
                    candidateView.suggestions.add ( sug [ i ] ) ;
                  }
                }
              }
            }

          }
          else
        {
          // Plain Roman typing shows predictions only, without the typed word. They are
          // upper-cased while capitals are locked (toggleCounter 2).
          suggester.reset() ;
          String [] sug = suggester.predict ( new String ( compBuffer ) , 10 ) ;
          candidateView.suggestions = new ArrayList < String > ( ) ;
          if ( sug != null )
          {
            for (int i = 0; i < Math.min ( sug.length , 10 ) ; i++)
            {
              if ( sug[i] == null ) continue ;
              if (IndicKeyboard.toggleCounter == 2 )
              {
                candidateView.suggestions.add(sug[i].toUpperCase());
              }
              else
              {
                candidateView.suggestions.add(sug[i]);
              }
            }
          }
          else
          {
            candidateView.suggestions = null ;
          }
        }
      }
    else if ( layout != 20 )
    {
      // Script layouts set the engine to the layout's language and keep the typed word as entry 0
      // before up to ten suggestions.
      suggester.setLanguage ( toLangCode ( layout  ) ) ;
      String [ ] sug = suggester.suggestWords ( new String ( compBuffer ) , 10 , layout ) ;
      candidateView.suggestions = new ArrayList<String>() ;
      candidateView.suggestions.add ( new String ( compBuffer )  ) ;
      if ( sug != null )
      {
        for (int i = 0; i < Math.min ( sug.length , 10 ) ; i++)
          if ( sug[i] != null )
            candidateView.suggestions.add(sug[i]);
      }
    }
    else
    {
      candidateView.suggestions = null ;
    }

    candidateView.setDisplayed(candidateView.suggestions);
    candidateView.invalidate();
    notifyListeners();
  }

  /**
   * Removes the char just before composingStart by moving [composingStart, composingEnd) one slot
   * left and zeroing the freed last slot. composingStart must be at least 1, and the caller
   * decrements both bounds. Example: "hel|lo" with start 3 and end 5 becomes "helo" with index 4
   * zeroed.
   */
  private void removeComposingChar ( )
  {
    int i ;
    for ( i = composingStart ; i < composingEnd ; i++ )
    {
      composingBuffer [ i - 1 ] = composingBuffer [ i ] ;
    }
    composingBuffer [ i - 1 ] = 0 ;
  }

  /**
   * Backspace on the editor text. With no selection it removes the char before the cursor and
   * moves the cursor back one, doing nothing at cursor 0 or on empty text. With a selection it
   * removes the selected range. Example: "hello" with cursor 3 gives "helo" with cursor 2.
   */
  final void deleteChar()
  {
    String text = editor.getText().toString() ;
    int cursorPos = editor.getCursorPosition() ;

    int selStart = editor.getSelectionStart() ;
    int selEnd = editor.getSelectionEnd() ;

    String newText ;

    if ( selStart == selEnd )
    {
      if ( text.length() <= 0 || cursorPos <= 0 ) return ;
      // Clears any composing text before the text is replaced, so the editor sees a single plain
      // rewrite.
      editor.setComposing("") ;

      if ( text.length() != cursorPos )
      {
        newText = text.substring ( 0 , cursorPos - 1 ) + text.substring ( cursorPos );
        cursorPos-- ;
        editor.setTextAndCursor(newText, cursorPos);
        return;
      }
      newText = text.substring(0, text.length() - 1);
      cursorPos-- ;
    }

    else
    {
      newText = text.substring(0, selStart) + text.substring(selEnd);
      // The cursor moves back by the selection's length, taken from the position getCursorPosition
      // gave.
      cursorPos -= ( selEnd - selStart ) ;
    }
    editor.setTextAndCursor(newText, cursorPos);
  }

  /**
   * Opens a free slot at composingStart by moving [composingStart, composingEnd) one place right.
   * It needs composingEnd < composingBuffer.length, and the caller advances both bounds. When
   * composingStart == composingEnd nothing moves.
   */
  private void shiftComposingRight()
  {
    for ( int i = composingEnd - 1 ; i >= composingStart ; i-- )
    {
      composingBuffer [ i + 1 ] = composingBuffer [ i ] ;
    }
  }

  /**
   * Lists the languages with their layout numbers. names and langs are parallel arrays matched by
   * index, so an entry must be added to both at the same position.
   */
  private void showLanguageDialog ( )
  {
    String [] names = {"हिन्दी(Hindi)", "ગુજરાતી(Gujarati)", "ਪੰਜਾਬੀ(Punjabi)", "\u0b13\u0b21\u0b3c\u0b3f\u0b06(Odia)", "മലയാളം(Malayalam)", "தமிழ்(Tamil)", "ಕನ್ನಡ (Kannada)" , "తెలుగు (Telugu)" , "मराठी (Marathi)" , "\u0985\u09b8\u09ae\u09c0\u09df\u09be(Assamese)"  , "বাংলা(Bengali)" ,"English" } ;

    int [] langs = { 0 , 1 , 2 , 7 , 3 , 4 , 6 , 5 , 10 , 9 , 8 , 20 } ;
    ListView lv = new ListView(activity) ;
    lv.setAdapter(null);
    lv.setAdapter(new LanguageListAdapter(this, activity, names, langs));
    languageDialog = new ListDialog(activity,lv) ;

    lv.setOnItemClickListener(new LanguageItemClickListener ( this , langs , names ) ) ;

    languageDialog.setTitle("Select Language");
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(languageDialog.getWindow().getAttributes());
    lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() / 2 ;
    // Width is two thirds of the display in portrait and half in landscape. The final height set
    // below wraps the list.
    lp.width = activity.getWindowManager().getDefaultDisplay().getHeight() > activity.getWindowManager().getDefaultDisplay().getWidth() ?
        ( ( activity.getWindowManager().getDefaultDisplay().getWidth() << 1 ) / 3 ) :
        ( activity.getWindowManager().getDefaultDisplay().getWidth() / 2 ) ;
    lp.height = activity.getWindowManager().getDefaultDisplay().getHeight() > activity.getWindowManager().getDefaultDisplay().getWidth() ?
        ( activity.getWindowManager().getDefaultDisplay().getHeight() / 4 ) :
        ( activity.getWindowManager().getDefaultDisplay().getHeight() / 2 ) ;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT ;
    lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND ;
    lp.dimAmount = 0.1f;
    languageDialog.getWindow().setAttributes(lp);
    languageDialog.show();
  }


  /**
   * Each conjunct helper returns the language's conjunct, or "" for a language with no case.
   * Languages 8 and 9 build theirs from chars and differ only in the last char for tra and sra.
   */
  private static String getTraConjunct()
  {
    switch ( language )
    {
      case 0 :
        return "त्र";
      case 1 :
        return "ત્ર";
      case 2 :
        return "ਤ੍ਰ";
      case 3 :
        return "ത്ര";
      case 4 :
        return "த்ர";
      case 5 :
        return "త్ర";
      case 6 :
        return "ತ್ರ";
      case 8 :
        return String.valueOf(new char [ ] { 0x09a4 , 0x09cd , 0x09b0 } );
      case 9 :
        return String.valueOf(new char [ ] { 0x09a4 , 0x09cd , 0x09f0 } );
      case 10 :
        return "त्र";
    }

    return "" ;
  }


  private static String getJnaConjunct ( )
  {
    switch (language)
    {
      case 0 :
        return "ज्ञ";
      case 1 :
        return "જ્ઞ";
      case 2 :
        return "ਜ੍ਞ";
      case 3 :
        return "ജ്ഞ";
      case 4 :
        return "ஜ்ஞ";
      case 5 :
        return "జ్ఞ";
      case 6 :
        return "ಜ್ಞ";
      case 8 :

        return String.valueOf(new char [ ] { 0x099c , 0x09cd , 0x099e } );
      case 9 :

        return String.valueOf(new char [ ] { 0x099c , 0x09cd , 0x099e } );
      case 10 :
        return "ज्ञ";
    }

    return "" ;
  }

  private static String getSraConjunct ( )
  {
    switch (language)
    {
      case 0 :
        return "श्र";
      case 1 :
        return "શ્ર";
      case 2 :
        return "\u0a36\u0a4d\u0a30";
      case 3 :
        return "ശ്ര";
      case 4 :
        return "\u0bb6\u0bcd\u0bb0";
      case 5 :
        return "శ్ర";
      case 6 :
        return "ಶ್ರ";
      case 8 :
        return String.valueOf(new char [ ] { 0x09b6 , 0x09cd , 0x09b0 } );
      case 9 :
        return String.valueOf(new char [ ] { 0x09b6 , 0x09cd , 0x09f0 } );
      case 10 :
        return "श्र";
    }

    return "" ;
  }

  /**
   * Returns the virama sign of the language's Unicode script block. The fallback 0x94D is the
   * Devanagari sign, used by languages 0 and 10 and any language not listed.
   */
  private static char getViramaChar ( )
  {
    switch ( language )
    {
      case 1 :

        return 0xacd ;

      case 2 :

        return 0xa4d ;

      case 8 :
      case 9 :

        return 0x9cd ;

      case 3 :

        return 0xd4d ;

      case 5 :

        return 0xc4d ;

      case 6 :

        return 0xccd ;

      case 4 :

        return 0xbcd ;

      case 7 :

        return 0xb4d ;
    }

    return 0x94d ;
  }

  /**
   * Cuts a key's alternate chars into popup labels, skipping zeros. On script layouts a run of
   * non-zero chars forms one label, so {x, y, 0, z} gives ["xy", "z"]. On layouts 20 and 50 each
   * char is its own label: ["x", "y", "z"].
   */
  private String [] splitToLabels ( char[] codes )
  {
    ArrayList<String> labels = new ArrayList<String>() ;
    char [] curr = new char [ codes.length ] ;
    char curChar ;
    for ( int i = 0 ; i < codes.length ; i++ )
    {
      curChar = codes [ i ] ;
      if ( curChar != 0 )
      {
        curr [ 0 ] = curChar ;

        int next = 1 ;

        // outside the Roman layouts a label runs up to the next zero
        if ( layout != 20 && layout != 50 )

          while ( i + 1 < codes.length && codes [ i + 1 ] != 0 )
          {
            i++ ;
            curChar = codes [ i ] ;
            curr [ next ] = curChar ;
            next++ ;
          }

        // A label made of a single conjunct marker is replaced by that conjunct's text for the
        // current language.
        if ( next == 1 && curr[ 0 ] == 0xAD )
        {
          labels.add ( getTraConjunct() );
        }

        else if ( next == 1 && curr [ 0 ] == 0xAC )
        {
          labels.add ( getJnaConjunct() );
        }

        else if ( next == 1 && curr [ 0 ] == 0xAA )
        {
          labels.add ( getKshaConjunct ( ) ) ;
        }

        else if ( next == 1 && curr [ 0 ] == 0xAB )
        {
          labels.add ( getSraConjunct ( ) ) ;
        }
        else
          labels.add ( new String ( curr , 0 , next ) ) ;

      }
    }

    String [] tmp = new String [ labels.size() ] ;
    for (int i = 0; i < tmp.length; i++)
    {
      tmp[i] = labels.get(i);
    }

    return tmp ;
  }

  /**
   * The "A➔" label for mode 2, ending in the language's first vowel, or null for a language not
   * listed.
   */
  static CharSequence getToggleText()
  {
    switch (language) {
      case 0:
        return "A➔अ";
      case 8:
      case 9:
        return "A➔অ";
      case 3:
        return "A➔അ";
      case 4:
        return "A➔அ";
      case 5:
        return "A➔అ";
      case 6:
        return "A➔ಅ";
      case 1:
        return "A➔અ";
      case 7:
        return "A➔ଅ";
      case 2:
        return "A➔ਅ";
      case 10:
        return "A➔अ";
    }
    return null;
  }

  // language code for the suggestion engine; layouts without one give 0
  static int toLangCode(int languageId )
  {
    // Each listed language keeps its own number; 0, 7, 20 and any other value give 0.
    switch ( languageId )
    {
      case 1 :
        return 1 ;
      case 2 :
        return 2 ;
      case 3 :
        return 3 ;
      case 4 :
        return 4 ;
      case 5 :
        return 5 ;
      case 6 :
        return 6 ;
      case 8 :
        return 8 ;
      case 9 :
        return 9 ;
      case 10 :
        return 10 ;
    }

    return 0 ;
  }

  /**
   * Passes the strip's current list, which may be null, to every listener with the language code
   * of the language (mode 2) or of the layout (other modes).
   */
  private void notifyListeners ( )
  {
    int lang = toLangCode(IndicKeyboard2.mode==2?IndicKeyboard2.language:IndicKeyboard2.layout);
    if ( listeners == null || !candidatesEnabled ) return ;
    for ( int i=0; i<listeners.size(); i++ )
    {
      ((SuggestionListener)listeners.get(i)).onSuggestions(lang, candidateView.suggestions );
    }
  }

  /**
   * Refills the candidate strip for the word at the cursor; the listeners call it after the
   * cursor moves and after a mode switch.
   */
  static void checkAndFillSuggestions ( IndicKeyboard2 owner )
  {
    owner.updateCandidates ( ) ;
  }

  /**
   * Start of a mode switch from the mode button or its menu: like a key tap, it marks the editor
   * as unchanged and stops a running delete repeat. Open popups are left to the caller.
   */
  static void prepareModeSwitch ( IndicKeyboard2 owner )
  {
    owner.editorChanged = false ;
    if ( owner.handler != null && owner.handler.hasMessages ( 0 ) )
    {
      owner.handler.removeMessages ( 0 ) ;
    }
  }

  /**
   * A repeat tick of the held delete key deletes a char, so the release that ends the hold
   * deletes nothing more.
   */
  static void onRepeatTick ( IndicKeyboard2 owner )
  {
    owner.skipNextDelete = true ;
  }

  /**
   * The keyboard popup has just been shown: dismissed is set (dismissPopups clears it when it
   * takes the popup down) and the strip gets the candidates for the word at the cursor.
   */
  static void onPopupShown ( IndicKeyboard2 owner )
  {
    owner.dismissed = true ;
    owner.updateCandidates ( ) ;
  }

  /**
   * Lets the state object react to a code. Script layouts pass the key code and the editor's last
   * key to handleControlKey. If the state reports a change, the rows are rebuilt. Callers use
   * 65535 when nothing was pressed.
   */
  final void handleKeyCode(int keyCode)
  {
    IndicKeyboard kbd = keyboardState ;
    if ( kbd == null ) return ;

    int lastKey = ( layout != 20 ) ? editor.getLastKey() : 0 ;

    if ( layout != 20 ) kbd.handleControlKey(keyCode, lastKey ) ;
    if ( kbd.isChanged() )
    {
      removeKeyRows();
      layoutKeys();
    }
  }

  /**
   * Returns the popup content: a vertical layout with the candidate row on top and the key rows
   * below. A showing popup keeps its content when the same editor is still bound. Otherwise it is
   * dismissed and the key state, rows and strip are rebuilt.
   */
  protected View buildContentView ( )
  {
    if (keyboardPopup != null && keyboardPopup.isShowing()) {
      if (candidatesEnabled) {
        candidateView.suggestions = null;
        candidateView.setDisplayed(null);
      }
      if (!editorChanged) {
        return keyboardPopup.getContentView();
      } else {
        keyboardPopup.dismiss();
      }
    }

    // Number input switches the state object to key state 50 and turns shiftLocked on; text input
    // uses the current layout.
    if (!numberInput) {
      keyboardState = IndicKeyboard.getInstance();
      keyboardState.setKeyState(layout);
      shiftLocked = false;
    } else {
      keyboardState = IndicKeyboard.getInstance();
      keyboardState.setKeyState(50);
      shiftLocked = true;
    }

    // scriptMode 4 is not kept into a fresh popup; it restarts at 1.
    if (keyboardState.scriptMode == 4)
      keyboardState.scriptMode = 1;

    // A fresh root is made before removeKeyRows. The old rows leave their old parent, and
    // layoutKeys fills the new root.
    root = new RelativeLayout(activity);
    removeKeyRows();
    layoutKeys();
    handleKeyCode(65535);
    root.setBackgroundColor(0xff2e344a);

    LinearLayout popupLayout = new LinearLayout(activity);
    // vertical: candidate bar above the keys
    popupLayout.setOrientation ( LinearLayout.VERTICAL ) ;

    if ( candidatesEnabled )
    {
      // A new strip replaces any earlier one, so suggestions from a previous popup are not carried
      // over.
      candidateView = new CandidateStrip(activity);
      candidateView.setId(99);
      candidateView.setCandidateHeight(candidateHeight );
      candidateView.setOnTouchListener(this);
      candidateView.setDisplayed(candidateView.suggestions);
      candidateView.invalidate();
    }

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, keyHeight);
    RelativeLayout cPane = new RelativeLayout(activity) ;
    cPane.setLayoutParams(new RelativeLayout.LayoutParams ( RelativeLayout.LayoutParams.FILL_PARENT , keyHeight ));

    if ( candidatesEnabled )
    {

      languageButton = new RevTextView(activity);
      languageButton.setBackgroundResource(modeDrawableId );

      languageButton.setText(getModeButtonText());
      languageButton.setTextColor(0xff32da7b);

      // The mode button stays in the view but is disabled when hidden or when candidateLimit is 2
      // or less.
      if ( !modeButtonVisible || candidateLimit <= 2 ) languageButton.setEnabled ( false ) ;
      else languageButton.setEnabled ( true ) ;

      languageButton.setOnClickListener(new ModeToggleListener ( this ) );
      languageButton.setOnLongClickListener(new LanguageMenuListener ( this ) );
      languageButton.setId(1);
      languageButton.setGravity(Gravity.CENTER);

      languageButton.setPadding(5, 0, 5, 0);
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      if ( modeButtonVisible ) cPane.addView(languageButton, lp);
      RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, keyHeight);
      // The strip takes the width left of the mode button, which has id 1.
      lp2.addRule(RelativeLayout.LEFT_OF, 1);
      cPane.addView(candidateView, lp2 );
    }

    popupLayout.addView ( cPane ) ;
    popupLayout.addView ( root ) ;
    return popupLayout ;
  }

  /**
   * Height left above the popup. Example: 1920 px screen, keyScale 3, keyHeight 68 and padding 6
   * give 1920 - 640 - 68 - 24 = 1188. Without candidates the strip row and padding are not
   * subtracted.
   */
  public int computeKeyboardHeight ( )
  {
    int height ;

    if (candidatesEnabled)
    {
      height = (int) ( screenHeight - screenHeight / keyScale - keyHeight - ( bottomPadding << 2 ) ) ;
    }
    else
    {
      height = (int) ( screenHeight - screenHeight / keyScale ) ;
    }

    return height ;
  }

  /**
   * Native name and first two vowels of the language, or null for a language with no case (7 and
   * 20 included).
   */
  protected CharSequence getLanguageName ( )
  {
    CharSequence langName = null;
    switch (language)
    {
      case 0:
        langName = "हिन्दी (अआ)";
        break;
      case 1:
        langName = "ગુજરાતી (અઆ)";
        break;
      case 2:
        langName = "ਪੰਜਾਬੀ (ਅਆ)";
        break;
      case 3:
        langName = "മലയാളം (അആ)";
        break;
      case 4:
        langName = "தமிழ் (அஆ)";
        break;
      case 5:
        langName = "తెలుగు (అఆ)";
        break;
      case 6:
        langName = "ಕನ್ನಡ (ಅಆ)";
        break;
      case 8:
        langName = "বাংলা (অআ)";
        break;
      case 9:
        langName = "\u0985\u09b8\u09ae\u09c0\u09df\u09be (\u0985\u0986)";
        break;
      case 10:
        langName = "मराठी (अआ)";
        break;
    }
    return langName;
  }

  /**
   * Same pattern as the other conjunct helpers; languages 2 and 7 have no case and get "".
   */
  public String getKshaConjunct ( )
  {
    switch (language)
    {
      case 0 :
        return "क्ष";
      case 1 :
        return "ક્ષ";
      case 3 :
        return "ക്ഷ";
      case 4 :
        return "க்ஷ";
      case 5 :
        return "క్ష";
      case 6 :
        return "ಕ್ಷ";
      case 8 :
        return String.valueOf(new char [ ] { 0x0995 , 0x09cd , 0x09b7 } );
      case 9 :
        return String.valueOf(new char [ ] { 0x0995 , 0x09cd , 0x09b7 } );
      case 10 :
        return "क्ष";
    }

    return "";
  }

  public boolean isDismissed()
  {
    return dismissed;
  }

  /**
   * Password fields keep candidates off whatever is asked.
   */
  public void setCandidatesEnabled(boolean candidatesEnabled)
  {

    if (passwordInput) this.candidatesEnabled = false;
    else this.candidatesEnabled = candidatesEnabled;
  }

  public void addListener(SuggestionListener l)
  {
    if ( listeners == null ) listeners = new ArrayList () ;
    listeners.add(l);
  }

  /**
   * Binds a new target editor. Rebinding the same editor clears editorChanged so the popup content
   * is reused. The input type sets the flags: number or phone class gives numberInput, a password
   * or URI variation gives passwordInput and turns candidates off, and the text class picks
   * autoCapMode.
   */
  public void bindEditor(AutoCompleteHost revText)
  {

    if (editor != null && editor.equals(revText))
    {
      editorChanged = false;
    }
    else
    {
      editorChanged = true;
    }

    editor = revText;
    if (handler != null && handler.hasMessages(0))
    {
      handler.removeMessages(0);
    }

    int t = revText.getInputType();
    int variation = t & InputType.TYPE_MASK_VARIATION;
    int cls = t & InputType.TYPE_MASK_CLASS;

    if (cls == InputType.TYPE_CLASS_NUMBER || cls == InputType.TYPE_CLASS_PHONE)
    {
      numberInput = true;
    }
    else
    {
      numberInput = false;
    }

    if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
      || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
      || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      || variation == InputType.TYPE_TEXT_VARIATION_URI)
    {
      passwordInput = true;
      // Nothing in this method sets candidatesEnabled back to true; that takes
      // setCandidatesEnabled.
      candidatesEnabled = false;
    }
    else
    {
      passwordInput = false;
    }

    if (cls == InputType.TYPE_CLASS_TEXT)
    {
      // Checked in this order, so all capitals wins over word capitals, and word capitals over
      // sentence capitals, when several flags are set. Classes other than text keep the previous
      // autoCapMode.
      if ((t & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) == InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) {
        autoCapMode = 1;
      }

      else if ( ( t & InputType.TYPE_TEXT_FLAG_CAP_WORDS ) == InputType.TYPE_TEXT_FLAG_CAP_WORDS )
      {
        autoCapMode = 2;
      }

      else if ((t & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) == InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
        autoCapMode = 3;
      }
      else
      {
        autoCapMode = 0;
      }
    }

    editor.setTextChangeListener(new SizeListener ( this ) ) ;
  }

  /**
   * Applies a layout only when a new editor was bound or the layout differs. 0 to 10 become script
   * mode 1 with language = layout and shift off, and any other value becomes layout 20 in mode 0
   * with language unchanged. mode and language are then stored in preferences.
   */
  public void setLanguage(int layout)
  {
     if (editorChanged || layout != IndicKeyboard2.layout)
    {
      if (handler != null && handler.hasMessages(0))
      {
        handler.removeMessages(0);
      }

      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
      savedHeight = pref.getInt(orientationKey, -1);

      // First call: the current display height is stored so later calls can tell a screen turn.
      if (savedHeight == -1)
      {
        savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putInt(orientationKey, savedHeight);
        edit.commit();
      }

      // the screen height changed: restore the saved mode and language
      else if (activity.getWindowManager().getDefaultDisplay().getHeight() != savedHeight) {
        savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putInt(orientationKey, savedHeight);
        edit.commit();

        int lang = PreferenceManager.getDefaultSharedPreferences(activity).getInt("indiclang", 20);
        mode = PreferenceManager.getDefaultSharedPreferences(activity).getInt("mode", 0);
        // Restores the stored state: mode 1 uses the stored language as layout too, and other
        // modes go to layout 20 with that language for suggestions. The return skips the requested
        // layout and the saves below.
        if (mode != 1) {
          IndicKeyboard2.layout = 20;
          language = lang;
        } else {
          mode = 1;
          language = lang;
          IndicKeyboard2.layout = lang;
          IndicKeyboard.toggleCounter = 0;
          if (keyboardState != null) keyboardState.setShift(false);
        }
        return;
      }

      if (IndicKeyboard2.layout != layout)
      {
        IndicKeyboard2.layout = layout;
      }

      switch (layout)
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        {
          mode = 1;
          language = layout;
          IndicKeyboard.toggleCounter = 0;
          if (keyboardState != null) keyboardState.setShift(false);
          break;
        }
        default:
        {
          IndicKeyboard2.layout = 20;
          mode = 0;
        }
      }

      SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      edit.putInt("mode", mode);
      edit.commit();

      SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      edit2.putInt("indiclang", language);
      edit2.commit();
    }
  }

  public void setKeyListener(KeyListener keyListener2) {
    keyListener = keyListener2;
  }

  /**
   * Prepares the keyboard popup: stops any delete repeat, stores the current display height, sets
   * the content, width, height and animation. The popup is not shown here; a PopupShower is handed
   * to the editor as its show listener.
   */
  public void showKeyboard()
  {

    if (handler != null && handler.hasMessages(0))
    {
      handler.removeMessages(0);
    }

    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
    savedHeight = pref.getInt(orientationKey, -1);

    if (savedHeight == -1 || activity.getWindowManager().getDefaultDisplay().getHeight() != savedHeight)
    {
      savedHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
      SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      edit.putInt(orientationKey, savedHeight);
      edit.commit();
    }


    keyboardPopup.setBackgroundDrawable(null);
    keyboardPopup.setContentView ( buildContentView () ) ;
    keyboardPopup.setWidth(screenWidth);
    // Example: 1920 px screen, keyScale 3, keyHeight 68, padding 6 with candidates gives 640 + 68
    // + 24 = 732 px. That is four key rows plus the strip row.
    keyboardPopup.setHeight ( (int) ( candidatesEnabled ? ( screenHeight / keyScale + keyHeight + ( bottomPadding << 2 ) ) : ( screenHeight / keyScale ) ) ) ;
    keyboardPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

    editor.setOnShowListener(new PopupShower ( this ) );
  }

  /**
   * Handles a tap on a key or an alternate key. It filters taps that must do nothing, gets the
   * output from the alternate label, the virama key or keyboardState, and writes it into the
   * editor at the cursor. It then clears one-shot shift, refreshes candidates and rebuilds the
   * keys if the state changed.
   */
  @Override
  public void onClick(View v)
  {
    editorChanged = false;
    if (handler != null && handler.hasMessages(0))
    {
      handler.removeMessages(0);
    }

    // A tap while the hint popup shows only closes it.
    if (hintPopup != null && hintPopup.isShowing())
    {
      hintPopup.dismiss();
      return;
    }

    int keyCode = v.getId();

    RevKey key = ( RevKey ) v ;

    editor.getText();

    // Labels starting with U+200B (zero width space) are inert.
    if ( key.getText().length() > 0 && key.getText().charAt(0) == '\u200b')
      return ;

    // In number input, key 17 is accepted only at the start of the text.
    if (numberInput && keyCode == 17 && editor.getCursorPosition() > 0)
      return;

    // Key 38 in mode 1, or key 32 in other modes, at the text start types nothing. Only the key
    // listener gets the 404 code.
    if ( mode == 1 && keyCode == 38 && editor.isAtStart() )
    {
      if (keyListener != null)
      {
        keyListener.onKey(404);
      }
      return ;
    }

    if ( mode != 1 && keyCode == 32 && editor.isAtStart() )
    {
      if (keyListener != null)
      {
        keyListener.onKey(404);
      }
      return ;
    }

    if (numberInput)
    {
      if (editor.getCursorPosition() == 0)
      {
        // In number input nothing can be typed in front of a leading '+'.
        if (editor.getText() != null && editor.getText().length() > 0 && editor.getText().charAt(0) == '+')
          return;
      }
    }

    if (layout != 20)
    {
      if (!numberInput && keyCode == 38 && editor.isAtStart())
        return;

      if (numberInput && keyCode == 38 && editor.isAtStart())
        return;

      // On script layouts key 30 flips shiftLocked. On layout 20 key 28 sets it and key 30 clears
      // it.
      if (keyCode == 30 && shiftLocked)
        shiftLocked = false;
      else if (keyCode == 30 && !shiftLocked)
        shiftLocked = true;
    }
    else
    {
      if ( !numberInput && keyCode == 38 )
      {
        if ( editor.isAtStart() ) return ;
      }

      if ( numberInput && keyCode == 32 )
      {
        if ( editor.isAtStart() ) return ;
      }

      if ( keyCode == 28 )
      {
        shiftLocked = true ;
      }

      if ( keyCode == 30 )
      {
        shiftLocked = false ;
      }
    }

    char outChar = 0 ;
    String out ;
    String candidate = "" ;

    if (!numberInput)
    {
      // While the alternates popup shows, a tap first closes it. Alternate keys keep View.NO_ID
      // (-1) unless given a conjunct id, so their taps go on. A tap on a main key only closes the
      // popup.
      if (altKeysPopup != null && altKeysPopup.isShowing()) {
        altKeysPopup.dismiss();

        if (v.getId() == -1 || v.getId() == -2 || v.getId() == 150 || v.getId() == 151 || v.getId() == 152 || v.getId() == 153 || v.getId() == 172 || v.getId() == 170 || v.getId() == 171) {
        } else {
          return;
        }

        // The last char of the picked label updates the state object, and the whole label is what
        // gets typed.
        char charToProcess = key.getText().charAt(key.getText().length() - 1);
        keyboardState.processChar(charToProcess);
        out = key.getText().toString();
        int length = out.length();

        if ( length <= 0 )
        {
          outChar = 0 ;
        }
        else
        {
          outChar = out.charAt(out.length() - 1) ;
        }
      }
      else if (key.getText().length() > 0 && key.getText().charAt(0) == '\u2295') {
        // virama key
        outChar = getViramaChar();
        out = "" + outChar;
        keyboardState.processChar(outChar);
      }
      else
      {
          // Normal keys get their text from the state object, which may also use the editor's last
          // key. outChar is its last char, or 0 when the text is empty.
          out = keyboardState.getOutputForKey(keyCode, editor.getLastKey());
          if ( out.length() <= 0 )
          {
            outChar = 0 ;
          }
          else
          {
            outChar = out.charAt(out.length() - 1);
          }
      }

      // Conjunct keys and ids 150 to 153 insert their label text at the cursor and move the cursor
      // past it.
      if (keyCode == 150 || keyCode == 151 || keyCode == 152 || keyCode == 153 || keyCode == 172 || keyCode == 171 || keyCode == 170 || keyCode == 173 ) {

        int fullLength = editor.getText().toString().length();
        int cPos = editor.getCursorPosition();
        String text = editor.getText().toString();
        editor.setComposing("");
        if (text.length() == 0 || text.length() == cPos) {
          text = text + key.getText();
          cPos += key.getText().length();
        } else {
          text = text.substring(0, cPos) + key.getText() + text.substring(cPos, fullLength);
          cPos += key.getText().length();
        }
        editor.setTextAndCursor(text, cPos);
      } else
      if (outChar != 0xFFFF)
      {
        int cPos = editor.getCursorPosition() ;

        String text = editor.getText().toString() ;
        editor.setComposing("") ;

        if ( text.length() == 0 || text.length() == cPos )
        {
          // in transliteration mode a space takes the first suggestion for the word before it
          if ( outChar == ' ' && mode == 2 )
          {
            // Mode 2 space at the text end: the Roman word before the cursor is replaced by
            // candidate 1, the first suggestion after the typed word, before the space is added.
            // Example: "namaste" with candidates ["namaste", X] becomes X followed by " ".
            wordStart = cursorPos = cPos ;

            if ( layout == 20 && (
                    cPos > 0 ) )
            {
              if ( ( text.charAt ( cursorPos - 1 ) >= 'A' && text.charAt ( cursorPos - 1 ) <= 'Z' ) ||
                      ( text.charAt ( cursorPos - 1 ) >= 'a' && text.charAt ( cursorPos - 1) <= 'z' ) )
              {
                while ( (  text.charAt ( wordStart - 1 ) >= 'A' && text.charAt ( wordStart - 1 ) <= 'Z' ) ||
                        ( text.charAt ( wordStart - 1 ) >= 'a' && text.charAt ( wordStart - 1 ) <= 'z' ) )
                {
                  wordStart -- ;
                  if ( wordStart == 0 ) break ;
                }
              }
            }
            if ( wordStart != cursorPos && candidateView.displayedCandidates.size() > 1 )
            {
              text = text.substring ( 0 , wordStart ) + candidateView.displayedCandidates.get ( 1 ) ;
              cPos = text.length() ;
            }
          }
          text = text + out ;
          int newPos = cPos + out.length() ;
          // After a virama a U+200C (zero width non-joiner) is added and the cursor moves past it.
          // Key code 0 does not get it.
          if ( outChar == getViramaChar() && keyCode != 0 )
          {
            text = text + '\u200c' ;
            newPos ++ ;
          }

          editor.setTextAndCursor(text, newPos);
        }
        else
        {
          if ( outChar == getViramaChar() && keyCode != 0 )
          {
            text = text.substring ( 0 , cPos ) + out + '\u200c' + text.substring ( cPos , text.length() ) ;
            editor.setTextAndCursor(text, cPos + out.length() + 1);
          }
          else
          {
            // A mode 2 space in mid text cuts the word out, moves cPos to its start, and inserts
            // the candidate, then the space, then the rest of the text. The cursor ends after
            // both.
            int candidateLength = 0 ;
            if ( outChar == ' ' && mode == 2 )
            {
              wordStart = cursorPos = cPos ;
              if ( layout == 20 && (
                      cPos > 0 ) )
              {
                if ( ( text.charAt ( cPos - 1 ) >= 'A' && text.charAt ( cPos - 1 ) <= 'Z' ) ||
                        ( text.charAt ( cPos - 1 ) >= 'a' && text.charAt ( cPos - 1) <= 'z' ) )
                {
                  while ( (  text.charAt ( wordStart - 1 ) >= 'A' && text.charAt ( wordStart - 1 ) <= 'Z' ) ||
                          ( text.charAt ( wordStart - 1 ) >= 'a' && text.charAt ( wordStart - 1 ) <= 'z' ) )
                  {
                    wordStart -- ;
                    if ( wordStart == 0 ) break ;
                  }
                }
              }
              if ( wordStart != cursorPos && candidateView.displayedCandidates.size() > 1  )
              {
                text = text.substring ( 0 , wordStart ) + text.substring ( cPos , text.length() ) ;
                candidate = candidateView.displayedCandidates.get ( 1 ) ;
                candidateLength = candidate.length() ;
                cPos = wordStart ;
              }
            }

            text = text.substring ( 0 , cPos ) + candidate + out + text.substring( cPos , text.length() ) ;
            editor.setTextAndCursor(text, cPos + out.length() + candidateLength);
          }
        }

      }
      else
      {
        // An output char of 0xFFFF is never inserted; the key code is passed to isDeleteKey
        // instead.
        keyboardState.isDeleteKey ( keyCode ) ;
      }
    }
    else
    {
      // Number input takes the same alternate-popup and conjunct paths, but a normal key inserts
      // only outChar, one char, and never a ZWNJ or candidate.
      if (altKeysPopup != null && altKeysPopup.isShowing())
      {
        altKeysPopup.dismiss();

        if ( v.getId() == -1 || v.getId() == -2 || v.getId() == 150 || v.getId() == 151 || v.getId() == 152 || v.getId() == 153 || v.getId() == 172 || v.getId() == 170 || v.getId() == 171 || v.getId() == 173 )
        {
        }
        else
        {
          return ;
        }

        char charToProcess = key.getText().charAt(key.getText().length() - 1);

        keyboardState.processChar(charToProcess);
        out = key.getText().toString();
        int length = out.length();

        if ( length <= 0 )
        {
          outChar = 0 ;
        }
        else
        {
          outChar = out.charAt(out.length() - 1) ;
        }
      }
      else
      {
          out = keyboardState.getOutputForKey(keyCode, editor.getLastKey());
          if ( out.length() <= 0 )
          {
            outChar = 0 ;
          }
          else
          {
            outChar = out.charAt(out.length() - 1);
          }
      }

      if (keyCode == 150 || keyCode == 151 || keyCode == 152 || keyCode == 153 || keyCode == 172 || keyCode == 171 || keyCode == 170 || keyCode == 173 )
      {
        String text = editor.getText().toString();
        int cPos = editor.getCursorPosition();
        editor.setComposing("");
        if (text.length() == 0 || text.length() == cPos)
        {
          text = text + key.getText();
        }
        else
        {
          text = text.substring(0, cPos) + key.getText() + text.substring(cPos, text.length());
        }
        editor.setTextAndCursor(text, cPos + key.getText().length());

      }
      else if (outChar != 0xFFFF)
      {
        String text = editor.getText().toString();
        int cPos = editor.getCursorPosition();
        editor.setComposing("");
        if (text.length() == 0 || text.length() == cPos)
        {
          text = text + outChar;
        }
        else
        {
          text = text.substring(0, cPos) + outChar + text.substring(cPos, text.length());
        }
        editor.setTextAndCursor(text , cPos + 1);

      }
      else
      {
        keyboardState.isDeleteKey ( keyCode ) ;
      }
    }

    // In mode 1 shift is one-shot: any key but id 20 clears it.
    if (mode == 1 && v.getId() != 20 && IndicKeyboard.toggleCounter != 0)
    {
      keyboardState.setShift ( false );
      IndicKeyboard.toggleCounter = 0 ;
    }

    cursorPos = editor.getCursorPosition () ;
    wordStart = cursorPos ;
    updateCandidates( );


    // Rebuilding the keys here leaves the shift state alone, except after a space, where auto
    // capitals may switch shift on for the next word.
    if ( keyboardState.isChanged() )
    {
      suppressSpace = true ;
      if ( outChar == ' ' ) suppressSpace = false ;
      removeKeyRows();
      layoutKeys();
      suppressSpace = false ;
    }
  }

  /**
   * Opens a horizontal popup of alternate keys from the pressed key's alt text, about one row
   * above the key. It returns false, so the key's click still follows, for delete keys, refused
   * keys, layout 20 and keys with no alternates. Long presses on key 33 (or 30 on layout 20) can
   * instead open the language dialog.
   */
  @Override
  public boolean onLongClick(View v)
  {

    if ( hintPopup != null && hintPopup.isShowing() ) hintPopup.dismiss() ;
    if (handler != null && handler.hasMessages( 0 ) )
    {
        handler.removeMessages( 0 ) ;
    }

    if ( altKeysPopup != null && altKeysPopup.isShowing() ) altKeysPopup.dismiss() ;

    LinearLayout.LayoutParams params ;


    int keyCode = v.getId() ;

    // With shiftLocked, only key 33 reaches the picker check; every other key's long press is
    // refused.
    if ( shiftLocked && keyCode != 33 )
      return false ;

    if ( numberInput )
    {
      if ( v.getId() == 29 && layout == 20  ) return false ;
    }

    // The delete key belongs to onTouch: 29, or 27 on layout 20.
    if ( v.getId() == 29 && layout != 20 || v.getId() == 27 && layout == 20 ) return false;

    if ( layout == 20 && ( keyCode == 30 && languagePickerEnabled ) )
    {
      showLanguageDialog();
      return true;
    }


    if ( keyCode == 33 && languagePickerEnabled )
    {
      showLanguageDialog();
      return true;
    }

    if ( layout == 20 ) return false;

    if (keyboardState.getLayoutForState() == null) return false;

    int [] coords = new int [ 2 ]  ;
    v.getLocationInWindow(coords);
    int xPos = coords [ 0 ] ;
    int yPos = coords [ 1 ] ;

    altKeysPopup = new PopupWindow(activity) ;

    RevKey test = new RevKey(activity, layout);

    test.setSelected(true);
    test.setOnClickListener(this);

    altKeysLayout = new LinearLayout(activity);
    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight / ( keyScale * 4 ) ) ) ;
    // Each alternate key is one and a half keys wide and one row high. Example: width 1080 gives
    // 108 * 3 / 2 = 162 px.
    params = new LinearLayout.LayoutParams( ( ( screenWidth / 10 ) * 3 ) / 2 , (int) (screenHeight / ( keyScale * 4 ) ) ) ;
    altKeysLayout.setLayoutParams(params);

    boolean added = false ;
    char [] altLabels ;

    if ( v instanceof RevKey )
    {
      altLabels = ((RevKey) v).getAltText ( ) ;

      if ( altLabels == null ) return false ;

      String [] tmp = splitToLabels ( altLabels ) ;

      // Each alternate key calls back into onClick. Only conjunct markers get fixed ids; the
      // others keep View.NO_ID, which onClick accepts while the popup shows.
      for (int i = 0, x = tmp.length; i < x ; i++)
      {
        RevKey alt = new RevKey ( activity , layout ) ;
        alt.setTextColor(0xffffffff);
        alt.setGravity(Gravity.CENTER);
        alt.setOnClickListener(this);
        alt.setPadding(5,5,5,5);
        alt.setTextSize(altTextSize);
        alt.setBackgroundResource(popDrawableId);

        if (tmp[i].charAt(0) == '\u00ac')
        {
          alt.setText(getJnaConjunct());
          alt.setId(172);
        }
        else if (tmp[i].charAt(0) == '\u00aa')
        {
          alt.setText(getKshaConjunct());
          alt.setId(170);
        }
        else if (tmp[i].charAt(0) == '\u00ab')
        {
          alt.setText(getSraConjunct());
          alt.setId(171);
        }
        else if (tmp[i].charAt(0) == '\u00ad')
        {
          alt.setText(getTraConjunct());
          alt.setId(173);
        }
        else
        {
          alt.setText(tmp[i]);
        }

        altKeysLayout.addView(alt, params);
        added = true ;

      }

    }

    if ( !added ) return false;

    altKeysPopup.setContentView(altKeysLayout);
    Display display = activity.getWindowManager().getDefaultDisplay();
    if (Build.VERSION.SDK_INT >= 13) {
      Point size = new Point();
      display.getSize(size);
    } else {
      int width = display.getWidth();  // deprecated
      int height = display.getHeight();  // deprecated
      // Below API level 13 the row is measured with no limits and the popup is sized to it plus 5
      // px each way.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
      altKeysLayout.measure(widthSpec, heightSpec);
      altKeysPopup.setBackgroundDrawable(null);
      altKeysPopup.setWidth(altKeysLayout.getMeasuredWidth() + 5);
      altKeysPopup.setHeight(altKeysLayout.getMeasuredHeight() + 5);
    }

    altKeysPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    if ( candidatesEnabled  )
    {
      if ( altKeysLayout.getChildCount() == 1 )
      {
        // yPos is the key's place inside the keyboard window. Adding the window's top
        // (screenHeight minus popup height) and subtracting one row height puts the strip a row
        // above the key. A single alternate sits 18 px further left. Without candidates the strip
        // row is left out of the sum.
        altKeysPopup.showAtLocation(editor.getWindowToken(), Gravity.NO_GRAVITY, xPos - 6 * 3 , (int) (screenHeight - (screenHeight / keyScale) - keyHeight - (screenHeight / (keyScale * 4)) - ( bottomPadding << 2 ) + yPos ) ) ;

      }
      else
      {
        altKeysPopup.showAtLocation(editor.getWindowToken(), Gravity.NO_GRAVITY, xPos , (int) (screenHeight - (screenHeight / keyScale) - keyHeight - (screenHeight / (keyScale * 4)) - ( bottomPadding << 2 ) + yPos ));
      }
    }
    else
    {
      altKeysPopup.showAtLocation(editor.getWindowToken(), Gravity.NO_GRAVITY, xPos , (int) (screenHeight - (screenHeight / keyScale) - (screenHeight / (keyScale * 4)) - ( bottomPadding << 2 ) + yPos ));
    }

    return true;
  }

  /**
   * Handles touches on the delete key and on the candidate strip. Every touch first copies the
   * editor text into composingBuffer. A swipe release on the strip rewrites the word before the
   * cursor. A delete press starts the hold timer, and its release deletes a char unless a repeat
   * tick already did.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if ( hintPopup != null && hintPopup.isShowing() ) hintPopup.dismiss() ;
    if ( altKeysPopup != null && altKeysPopup.isShowing() ) altKeysPopup.dismiss() ;

    if ( editor.hasPendingEdit() )
    {
      this.composingStart = editor.getCursorPosition();

      this.composingEnd = editor.getText().length();

      // The buffer is grown to length + 100 whenever the text fills it. Example: 500 chars in a
      // 500-slot buffer gives a 600-slot one, so composingEnd stays below the capacity.
      if ( composingEnd >= composingBuffer.length )
      {
        composingBuffer = new char [ composingEnd + 100 ] ;
      }

      int i = 0 ;
      while ( i < composingEnd )
      {
        composingBuffer [ i ] = editor.getText().charAt(i++);
      }
    }

    else
    {
      this.composingStart = editor.getCursorPosition();

      this.composingEnd = editor.getText().length();

      if ( composingEnd >= composingBuffer.length )
      {
        composingBuffer = new char [ composingEnd + 100 ] ;
      }

      int i = 0 ;
      while ( i < composingEnd )
      {
        composingBuffer [ i ] = editor.getText().charAt(i++);
      }
    }

    int action = event.getAction() ;
    // a swipe on the candidate bar ended: replace the word before the cursor with the picked candidate
    if ( candidateView != null && candidateView.swiping && action == MotionEvent.ACTION_UP )
    {
      // The swipe ends with this release, so its flags clear before the pick is applied.
      candidateView.touchActive = false ;
      candidateView.swiping = false ;

      // A pick is taken only when the strip was not pressed and an entry is selected.
      if ( !candidateView.pressed
        && candidateView.selectedIndex >= 0 )
      {

        // Removes the word before the cursor one char at a time. composingStart must be above 0,
        // since each pass reads index composingStart - 1 first. Example: "hel world" with cursor 3
        // becomes " world" with start 0 and end 6.
        if (layout == 20)
        {
          do
          {
            if ( ( composingBuffer [ composingStart - 1 ] >= 'a' && composingBuffer [ composingStart - 1 ] <= 'z'  ) ||
                 ( composingBuffer [ composingStart - 1 ] >= 'A' && composingBuffer [ composingStart - 1 ] <= 'Z'  ) )
            {
              if (composingStart != composingEnd)
              {
                removeComposingChar();
              }
              else
              {
                // With no text after the cursor, zeroing the last char is enough to drop it.
                composingBuffer[composingEnd - 1] = 0;
              }
              composingStart--;
              composingEnd--;
              if (composingStart == 0) break;
            }
            else
            {
              break;
            }
          }
          while ( true );
        }

      else if ( layout == 0 )
      {
        do
        {
          // As in updateCandidates, the Devanagari walk also removes U+200C so a virama word goes
          // as a whole.
          if ( ( composingBuffer [ composingStart - 1 ] >= 0x0900 && composingBuffer [ composingStart - 1 ] <= 0x097F ) ||
                  composingBuffer [ composingStart - 1 ] == 0x200C )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 3 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0D00 && composingBuffer [ composingStart - 1 ] <= 0x0D7F )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 1 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0A80 && composingBuffer [ composingStart - 1 ] <= 0x0AFF )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;

            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 4 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0B80 && composingBuffer [ composingStart - 1 ] <= 0x0BFF )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;

            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 2 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0A00 && composingBuffer [ composingStart - 1 ] <= 0x0A7F )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 6 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0C80 && composingBuffer [ composingStart - 1 ] <= 0x0CFF )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 5 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0C00 && composingBuffer [ composingStart - 1 ] <= 0x0C7F )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 10 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0900 && composingBuffer [ composingStart - 1 ] <= 0x097F )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 9 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0980 && composingBuffer [ composingStart - 1 ] <= 0x09FF )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }

      else if ( layout == 8 )
      {
        do
        {
          if ( composingBuffer [ composingStart - 1 ] >= 0x0980 && composingBuffer [ composingStart - 1 ] <= 0x09FF )
          {
            if ( composingStart != composingEnd )
            {
              removeComposingChar() ;
            }

            else composingBuffer [ composingEnd - 1 ] = 0 ;

            composingStart-- ;
            composingEnd-- ;
            if ( composingStart == 0 ) break ;
          }
          else
            break ;
        }
        while ( true );
      }


        // Room for the candidate and a space is made before any write. Example: end 6 plus the
        // 5-char "hello" plus 1 gives 12, which would grow a 12-slot buffer to 112.
        int needed = composingEnd + candidateView.displayedCandidates.get ( candidateView.selectedIndex ).length() + 1 ;
        if ( needed >= composingBuffer.length ) composingBuffer = Arrays.copyOf ( composingBuffer , needed + 100 ) ;

        // Writes the candidate char by char at composingStart, moving the tail right when text
        // follows. Example: " world" at start 0 becomes "hello world" with start 5 and end 11.
        for ( int i = 0 ; i < candidateView.displayedCandidates.get ( candidateView.selectedIndex ).length() ; i++ )
        {
        if ( composingStart != composingEnd ) shiftComposingRight ( );
        composingBuffer [ composingStart ++ ] = candidateView.displayedCandidates.get ( candidateView.selectedIndex ).charAt ( i ) ;
         composingEnd ++ ;
        }

        // A space follows the candidate in the same way: open a slot, step past it, write ' ' into
        // it. composingEnd must stay below composingBuffer.length; the buffer is grown before the
        // candidate goes in.
        shiftComposingRight();
        composingStart ++;
        composingBuffer [ composingStart - 1 ] = ' ' ;

        composingEnd ++ ;

      // start of the word in front of the cursor
      int wordBegin = composingStart ;
      if ( layout == 20 ) do
      {
        if ((composingBuffer[wordBegin - 1] >= 'a' && composingBuffer[wordBegin - 1] <= 'z') ||
                (composingBuffer[wordBegin - 1] >= 'A' && composingBuffer[wordBegin - 1] <= 'Z')) {
          wordBegin--;
          if (wordBegin == 0) break;
        } else break;
      }
        while ( true ) ;
      if ( layout == 0 ) do
      {
        if ( ( composingBuffer [ wordBegin - 1 ] >= 0x0900 && composingBuffer [ wordBegin - 1 ] <= 0x097F ) ||
            composingBuffer [ wordBegin - 1 ] == 0x200C )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 3 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0D00 && composingBuffer [ wordBegin - 1 ] <= 0x0D7F )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 1 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0A80 && composingBuffer [ wordBegin - 1 ] <= 0x0AFF )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 4 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0B80 && composingBuffer [ wordBegin - 1 ] <= 0x0BFF )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 2 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0A00 && composingBuffer [ wordBegin - 1 ] <= 0x0A7F )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 6 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0C80 && composingBuffer [ wordBegin - 1 ] <= 0x0CFF )
        {
          wordBegin-- ;

          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 5 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0C00 && composingBuffer [ wordBegin - 1 ] <= 0x0C7F )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 10 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0900 && composingBuffer [ wordBegin - 1 ] <= 0x097F )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 9 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0980 && composingBuffer [ wordBegin - 1 ] <= 0x09FF )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );
      else if ( layout == 8 ) do
      {
        if ( composingBuffer [ wordBegin - 1 ] >= 0x0980 && composingBuffer [ wordBegin - 1 ] <= 0x09FF )
        {
          wordBegin-- ;
          if ( wordBegin == 0 ) break ;
        }
        else
          break ;
      }
      while ( true );

      String [ ] sug ;
       ArrayList < String > suggestions = null ;

      if ( layout == 20 )
      {
         char [] word = new char[composingStart - wordBegin];

         for (int i = 0; i < composingStart - wordBegin; i++)
           word[i] = composingBuffer[i + wordBegin];

         if ( word.length > 0 )
         {
           // The Roman layout shows predictions, and script layouts suggest words in the layout's
           // language. Only non-null entries, up to ten, are kept.
           sug = suggester.predict ( new String ( word ) , 10 ) ;
           if ( sug != null && sug.length > 0 )
           {
             candidateView.suggestions = new ArrayList < String > ( )  ;
             for (int i = 0; i < Math.min ( sug.length , 10 ) ; i++)
             {
               if (sug[i] == null) continue;
               candidateView.suggestions.add(new String(sug[i]));

             }
             suggestions = candidateView.suggestions ;

           }
         }
        }

      else
      {
        char[] word = new char[composingStart - wordBegin];

        for (int i = 0; i < composingStart - wordBegin; i++)
          word[i] = composingBuffer[i + wordBegin];

        if ( word.length > 0 )
        {
          suggester.setLanguage(toLangCode(layout));
          sug = suggester.suggestWords(new String(word), 10, layout);

          if ( sug != null )
          {
            candidateView.suggestions = new ArrayList<String>();
            for (int i = 0; i < Math.min ( sug.length , 10 ) ; i++)
            {
              if (sug[i] == null) continue;
              candidateView.suggestions.add(new String(sug[i]));
            }
            suggestions = candidateView.suggestions;
          }
        }

      }


      candidateView.setDisplayed(suggestions);
      candidateView.invalidate();

      // Clearing first makes the whole rebuilt buffer one composing text. The cursor then goes
      // after the inserted space.
      editor.setComposing("");
        editor.setComposing(new String (composingBuffer , 0 , composingEnd ));
        editor.setCursorPosition(composingStart);
        handleKeyCode ( 65535 );

      // Returning false does not consume the release.
      return false ;
    }
    }

    if ( !numberInput && !shiftLocked )
    {
      // Delete key for normal text: press starts the repeat timer, and release performs the final
      // delete and layout updates.
      if ( ( v.getId() == 29 && layout != 20 )  || ( v.getId() == 27 && layout == 20 ) )
      {
        if ( action == MotionEvent.ACTION_DOWN )
        {
          // Repeat ticks after the delay delete chars and set skipNextDelete (see onRepeatTick).
          handler.scheduleNext(500L);

        } else if (action == MotionEvent.ACTION_UP)
        {
          // In mode 1, deleting anywhere but the start clears shift.
          if ( mode == 1 )
          {
            if ( editor.getCursorPosition() != 0 )
            {
              IndicKeyboard.toggleCounter = 0 ;
              keyboardState.setShift ( false );
            }
          }
          // At cursor 0 with shift on, the release only stops the repeat and deletes nothing.
          if ( editor.getCursorPosition() == 0 && IndicKeyboard.toggleCounter != 0 )
          {
            handler.removeMessages(0);
            return false ;
          }

          // A trailing U+200C is deleted together with the char removed next, so one press takes
          // out the joiner a virama added and that char.
          if ( editor.getLastKey() == 0x200C )
            deleteChar();

          // If a repeat tick already deleted, this release deletes nothing and clears the flag.
          if ( skipNextDelete )
          {
            skipNextDelete = false ;
          }
          else
            deleteChar();


          if ( mode == 1 )
          {
            handleKeyCode(v.getId());
          }

          // Word or sentence capitals may now apply to the new cursor spot, so the keys are
          // rebuilt unless capitals are locked.
          if ( mode != 1 && ( autoCapMode == 2 || autoCapMode == 3 ) )
          {
            if ( IndicKeyboard.toggleCounter != 2 )
            {
              removeKeyRows();
              layoutKeys();
            }
          }

          handler.removeMessages(0);
          updateCandidates();
        }
        return false ;
      }
    }
    else if ( v.getId() == 29 )
    {
      if ( action == MotionEvent.ACTION_DOWN )
      {
        handler.scheduleNext(500L);
      }
      else if ( action == MotionEvent.ACTION_UP )
      {
        deleteChar();
        if ( mode != 1 )
        {
          handleKeyCode(v.getId());
        }
        updateCandidates();
        handler.removeMessages(0);
      }
      return false ;
    }

    // The candidate strip (id 99) gives its gesture detector the first look at each event.
    if ( v.getId() == 99 )
    {
      if ( ! candidateView.gestures.onTouchEvent(event) )
      {
            int toucX = ( int ) event.getX() ;
            event.getY() ;

            switch ( action )
            {
              // DOWN resets the press and records where the touch started, then falls into the
              // MOVE case so the strip redraws.
              case MotionEvent.ACTION_DOWN:
                candidateView.pressed = false ;
                candidateView.touchX = toucX ;
                candidateView.touchActive = true ;

              case MotionEvent.ACTION_MOVE:
                candidateView.invalidate();
                break;

              default :
                return true ;
            }

        return true ;
      }

      else
      {
        return true ;
      }
    }

    // Other views consume every touch here.
    return true ;
  }

  /**
   * Closes the hint popup, the alternates popup, the keyboard popup and the language dialog, and
   * stops any delete repeat. dismissed is cleared only when the keyboard popup was showing.
   */
  public void dismissPopups() {
    if ( hintPopup != null && hintPopup.isShowing() ) hintPopup.dismiss() ;
    if (altKeysPopup != null && altKeysPopup.isShowing()) altKeysPopup.dismiss() ;
    if (keyboardPopup != null && keyboardPopup.isShowing()) {
      keyboardPopup.dismiss();
      dismissed = false;
    }
    if ( handler != null && handler.hasMessages( 0 ) )
    {
      handler.removeMessages( 0 ) ;
    }
    if ( languageDialog != null && languageDialog.isShowing() ) languageDialog.dismissDialog() ;
  }

}
