/*
 * Lets the user pick the app language, either from a searchable list or from six shortcut buttons,
 * and then moves on to ActivityInAppConsent. onCreate builds the list, whose adapter holds the
 * languages list and reports taps through onLanguageSelected; the search box filters that adapter
 * on every keystroke. Each shortcut button looks up its language by locale code and goes through
 * the same onLanguageSelected path. A chosen language is written to AppPreferences and applied
 * before the next screen opens, and this screen then finishes.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.adapter.LanguageFilterableAdapter;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.LanguageHelper;
import com.melletix.k9.utility.LanguageUtils;
import com.melletix.k9.utility.pojo.Language;

import java.util.ArrayList;

public class ActivitySelectLanguage extends K9Activity implements LanguageFilterableAdapter.LanguageSelectionListener {

    private ActivitySelectLanguage activity;

    @BindView(R.id.languageList)
    RecyclerView languageList;
    private LanguageFilterableAdapter adapter;

    private ArrayList<Language> languages = new ArrayList<>();
    @BindView(R.id.langHindi)
    Button langHindi;
    @BindView(R.id.langEnglish)
    Button langEnglish;
    @BindView(R.id.searchLanguage)
    EditText searchLanguage;
    @BindView(R.id.langRussian)
    Button langRussian;
    @BindView(R.id.langSinhala)
    Button langSinhala;
    @BindView(R.id.langChinese)
    Button langChinese;
    @BindView(R.id.langArabic)
    Button langArabic;

    /**
     * Refills the same list instance passed to the adapter in onCreate, then tells the adapter to
     * redraw.
     */
    private void reloadLanguages() {
        languages.clear();
        languages.addAll(LanguageUtils.loadLanguages());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageSelected(final Language language, int id, int position) {
        CommonUtils.hideKeyboard(activity, searchLanguage);

        // Any language whose name contains "Odia" only shows an informational dialog and is not
        // saved. The isFinishing check keeps the dialog off a closing activity, and errors from
        // showing it are printed rather than thrown.
        if (language.getLangName().contains("Odia")) {
            try {
                if (!isFinishing())
                    DialogUtils.showDialog(this, "info", getString(R.string.lang_not_govt_approv, language.getLangName())).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // All other languages are applied after a 100 ms delay. Name, id, locale and domain
            // are stored first, because LanguageHelper.setLanguage reads the locale back from
            // preferences, so the store must come before it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.setLanguage(activity, language.getLangName());
                    AppPreferences.setLanguageId(activity, language.getLangId());
                    AppPreferences.setLocale(activity, language.getLangLocale());
                    AppPreferences.setDomain(activity, language.getLangDomain());
                    LanguageHelper.setLanguage(activity, AppPreferences.getLocale(activity));
                    Intent mainIntent = new Intent(ActivitySelectLanguage.this, ActivityInAppConsent.class);
                    startActivity(mainIntent);
                    // finish removes this screen from the back stack, so going back from the
                    // consent screen does not return here.
                    finish();
                }
            }, 100);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        ButterKnife.bind(this);
        activity = this;
        setTitle(R.string.label_choose_language);

        adapter = new LanguageFilterableAdapter(languages, this);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        languageList.addItemDecoration(dividerItemDecoration);
        languageList.setAdapter(adapter);
        reloadLanguages();
        searchLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased before filtering, and an empty box passes an empty
                // string.
                adapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Below API level 21 the Chinese and Sinhala shortcut buttons are hidden.
        if (Build.VERSION.SDK_INT < 21) {
            langChinese.setVisibility(View.GONE);
            langSinhala.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the tapped button with colorPrimary and selects the language for its locale code,
     * for example langRussian selects findLanguageByLocale("ru"); the id and position passed are
     * both 0.
     */
    @OnClick({R.id.langHindi, R.id.langEnglish, R.id.langRussian, R.id.langSinhala, R.id.langChinese, R.id.langArabic})
    public void onViewClicked(View view) {
        int selectedColor = getResources().getColor(R.color.colorPrimary);
        switch (view.getId()) {
            case R.id.langHindi:
                langHindi.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("hi"), 0, 0);
                break;
            case R.id.langEnglish:
                langEnglish.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("en"), 0, 0);
                break;
            case R.id.langRussian:
                langRussian.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("ru"), 0, 0);
                break;
            case R.id.langSinhala:
                langSinhala.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("si"), 0, 0);
                break;
            case R.id.langChinese:
                langChinese.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("zh"), 0, 0);
                break;
            case R.id.langArabic:
                langArabic.setTextColor(selectedColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("ar"), 0, 0);
                break;
        }
    }
}
