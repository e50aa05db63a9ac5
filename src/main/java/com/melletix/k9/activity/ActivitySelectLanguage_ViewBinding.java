/*
 * Connects ActivitySelectLanguage to its layout and wires its shortcut buttons. The constructor
 * stores the list, the search box and six buttons in the activity's fields, failing with an
 * exception naming the field if a view is missing or of the wrong type. Each button also gets a
 * click listener that forwards to the activity's onViewClicked, and the button is kept in a field
 * of this class so unbind can remove that listener. unbind clears the activity's fields, then
 * detaches and forgets each listener, and a second call throws IllegalStateException.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.datainfosys.datamail.R;

public class ActivitySelectLanguage_ViewBinding implements Unbinder {
    private ActivitySelectLanguage target;

    /**
     * Held only so unbind can detach the click listeners; because the activity's fields are nulled
     * first, these are the remaining references to the buttons at that point.
     */
    private View langHindiView;
    private View langEnglishView;
    private View langRussianView;
    private View langSinhalaView;
    private View langChineseView;
    private View langArabicView;

    public ActivitySelectLanguage_ViewBinding(ActivitySelectLanguage target, View source) {
        this.target = target;

        target.languageList = Utils.findRequiredViewAsType(source, R.id.languageList, "field 'languageList'",
                RecyclerView.class);
        // Found once with findRequiredView and then cast with castView, so the same view both
        // fills the langHindi field and receives the listener; the error text names both the field
        // and the method, so a missing id points at both uses.
        View langHindi = Utils.findRequiredView(source, R.id.langHindi, "field 'langHindi' and method 'onViewClicked'");
        target.langHindi = Utils.castView(langHindi, R.id.langHindi, "field 'langHindi'",
                Button.class);
        langHindiView = langHindi;
        // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself
        // after the previous one, then calls doClick, which passes the clicked view so
        // onViewClicked can switch on its id.
        langHindi.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Same find, cast, keep and listen steps as langHindi, repeated for each shortcut button
        // below.
        View langEnglish = Utils.findRequiredView(source, R.id.langEnglish, "field 'langEnglish' and method 'onViewClicked'");
        target.langEnglish = Utils.castView(langEnglish, R.id.langEnglish, "field 'langEnglish'",
                Button.class);
        langEnglishView = langEnglish;
        langEnglish.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View langRussian = Utils.findRequiredView(source, R.id.langRussian, "field 'langRussian' and method 'onViewClicked'");
        target.langRussian = Utils.castView(langRussian, R.id.langRussian, "field 'langRussian'",
                Button.class);
        langRussianView = langRussian;
        langRussian.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View langSinhala = Utils.findRequiredView(source, R.id.langSinhala, "field 'langSinhala' and method 'onViewClicked'");
        target.langSinhala = Utils.castView(langSinhala, R.id.langSinhala, "field 'langSinhala'",
                Button.class);
        langSinhalaView = langSinhala;
        langSinhala.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View langChinese = Utils.findRequiredView(source, R.id.langChinese, "field 'langChinese' and method 'onViewClicked'");
        target.langChinese = Utils.castView(langChinese, R.id.langChinese, "field 'langChinese'",
                Button.class);
        langChineseView = langChinese;
        langChinese.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View langArabic = Utils.findRequiredView(source, R.id.langArabic, "field 'langArabic' and method 'onViewClicked'");
        target.langArabic = Utils.castView(langArabic, R.id.langArabic, "field 'langArabic'",
                Button.class);
        langArabicView = langArabic;
        langArabic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The search box has no click binding, so only its field is set.
        target.searchLanguage = Utils.findRequiredViewAsType(source, R.id.searchLanguage, "field 'searchLanguage'",
                EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivitySelectLanguage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.languageList = null;
        target.langHindi = null;
        target.langEnglish = null;
        target.searchLanguage = null;
        target.langRussian = null;
        target.langSinhala = null;
        target.langChinese = null;
        target.langArabic = null;

        // Listeners are removed after the fields are cleared, using this class's own view
        // references, so the buttons stop calling into the released activity.
        langHindiView.setOnClickListener(null);
        langHindiView = null;
        langEnglishView.setOnClickListener(null);
        langEnglishView = null;
        langRussianView.setOnClickListener(null);
        langRussianView = null;
        langSinhalaView.setOnClickListener(null);
        langSinhalaView = null;
        langChineseView.setOnClickListener(null);
        langChineseView = null;
        langArabicView.setOnClickListener(null);
        langArabicView = null;
    }
}
