/*
 * Binds the send-message screen's views, inputs and layouts into 26 fields of
 * ActivitySendRadioMessage. It attaches click listeners to twelve of those views, and each one
 * calls the same onViewClicked(View) with the clicked view. The activity must therefore tell the
 * buttons apart by the view it receives. The constructor must get the root of a layout that has
 * every id, or it throws on the first one missing. unbind nulls all 26 fields, then detaches all
 * twelve listeners through the views saved here. It can run only once.
 */
package com.melletix.k9.radio;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.datainfosys.datamail.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivitySendRadioMessage_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private ActivitySendRadioMessage target;

  /**
   * Each of these twelve fields keeps a view that has a listener, so unbind can still reach it
   * after nulling the matching field on target.
   */
  private View likheinButtonView;

  private View boleinButtonView;

  private View chitrBhejeButtonView;

  private View sendLikhitView;

  private View samikshaView;

  private View sendMokhikView;

  private View selectFromCameraView;

  private View selectFromGalleryView;

  private View reviewImageView;

  private View sendChitrView;

  private View recordMokhikView;

  private View voiceButtonView;

  /**
   * Views are bound in layout-id order and each lookup throws on its own, so a layout without,
   * say, R.id.samiksha fails partway. Fields set before that stay assigned.
   */
  public ActivitySendRadioMessage_ViewBinding(final ActivitySendRadioMessage target, View source) {
    this.target = target;

    // Views without a click handler are found and type-checked in one call, with no saved view
    // here.
    target.broadcastSubject = Utils.findRequiredViewAsType(source, R.id.broadcastSubject, "field 'broadcastSubject'", TextInputLayout.class);
    target.spinnerChannels = Utils.findRequiredViewAsType(source, R.id.spinnerChannels, "field 'spinnerChannels'", Spinner.class);
    // One local is reused for each clickable view: find it, cast it into the target field, save
    // it, then attach the listener.
    View view;
    // The quoted text names both the field and the handler method, for the error shown when the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.buttonLikhein, "field 'buttonLikhein' and method 'onViewClicked'");
    target.buttonLikhein = Utils.castView(view, R.id.buttonLikhein, "field 'buttonLikhein'", ImageButton.class);
    likheinButtonView = view;
    // Every handler forwards v rather than a fixed id, so a single onViewClicked(View) serves all
    // twelve buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text next to buttonLikhein is a plain TextView with no listener.
    target.likhein = Utils.findRequiredViewAsType(source, R.id.likhein, "field 'likhein'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonBolein, "field 'buttonBolein' and method 'onViewClicked'");
    target.buttonBolein = Utils.castView(view, R.id.buttonBolein, "field 'buttonBolein'", ImageButton.class);
    boleinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bolein = Utils.findRequiredViewAsType(source, R.id.bolein, "field 'bolein'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonChitrBheje, "field 'buttonChitrBheje' and method 'onViewClicked'");
    target.buttonChitrBheje = Utils.castView(view, R.id.buttonChitrBheje, "field 'buttonChitrBheje'", ImageButton.class);
    chitrBhejeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.picBheje = Utils.findRequiredViewAsType(source, R.id.picBheje, "field 'picBheje'", TextView.class);
    // txtSecMin and mokhikDuration, bound below, are display-only TextViews with no click
    // handling.
    target.txtSecMin = Utils.findRequiredViewAsType(source, R.id.txt_sec_min, "field 'txtSecMin'", TextView.class);
    // likhitSandeshContent is a TextInputLayout, so the activity reads its text through the inner
    // EditText.
    target.likhitSandeshContent = Utils.findRequiredViewAsType(source, R.id.likhitSandeshContent, "field 'likhitSandeshContent'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.sendLikhitMessage, "field 'sendLikhitMessage' and method 'onViewClicked'");
    target.sendLikhitMessage = Utils.castView(view, R.id.sendLikhitMessage, "field 'sendLikhitMessage'", Button.class);
    sendLikhitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.likhitLayout = Utils.findRequiredViewAsType(source, R.id.likhitLayout, "field 'likhitLayout'", RelativeLayout.class);
    target.mokhikDuration = Utils.findRequiredViewAsType(source, R.id.mokhikDuration, "field 'mokhikDuration'", TextView.class);
    // samiksha is cast to Button; a layout with a different widget type under this id throws at
    // this cast.
    view = Utils.findRequiredView(source, R.id.samiksha, "field 'samiksha' and method 'onViewClicked'");
    target.samiksha = Utils.castView(view, R.id.samiksha, "field 'samiksha'", Button.class);
    samikshaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendMokhikMessage, "field 'sendMokhikMessage' and method 'onViewClicked'");
    target.sendMokhikMessage = Utils.castView(view, R.id.sendMokhikMessage, "field 'sendMokhikMessage'", Button.class);
    sendMokhikView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name and id are spelled the same, mokhikLAyout, so renaming one means renaming the
    // other.
    target.mokhikLAyout = Utils.findRequiredViewAsType(source, R.id.mokhikLAyout, "field 'mokhikLAyout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.selectFromCamera, "field 'selectFromCamera' and method 'onViewClicked'");
    target.selectFromCamera = Utils.castView(view, R.id.selectFromCamera, "field 'selectFromCamera'", ImageButton.class);
    selectFromCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectFromGallery, "field 'selectFromGallery' and method 'onViewClicked'");
    target.selectFromGallery = Utils.castView(view, R.id.selectFromGallery, "field 'selectFromGallery'", ImageButton.class);
    selectFromGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // reviewImage is a Button, unlike the ImageButton controls for camera and gallery bound just
    // above.
    view = Utils.findRequiredView(source, R.id.reviewImage, "field 'reviewImage' and method 'onViewClicked'");
    target.reviewImage = Utils.castView(view, R.id.reviewImage, "field 'reviewImage'", Button.class);
    reviewImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendChitrMessage, "field 'sendChitrMessage' and method 'onViewClicked'");
    target.sendChitrMessage = Utils.castView(view, R.id.sendChitrMessage, "field 'sendChitrMessage'", Button.class);
    sendChitrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.chitraBhejeLayout = Utils.findRequiredViewAsType(source, R.id.chitraBhejeLayout, "field 'chitraBhejeLayout'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    // The clickable view here is a LottieAnimationView, not a Button; the cast checks for that
    // type.
    view = Utils.findRequiredView(source, R.id.recordMokhikMesage, "field 'recordMokhikMesage' and method 'onViewClicked'");
    target.recordMokhikMesage = Utils.castView(view, R.id.recordMokhikMesage, "field 'recordMokhikMesage'", LottieAnimationView.class);
    recordMokhikView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.selectedImageView = Utils.findRequiredViewAsType(source, R.id.selectedImageView, "field 'selectedImageView'", ImageView.class);
    // The id is img_btn_voice while the field is imgBtnVoice; the quoted text uses the field name.
    view = Utils.findRequiredView(source, R.id.img_btn_voice, "field 'imgBtnVoice' and method 'onViewClicked'");
    target.imgBtnVoice = Utils.castView(view, R.id.img_btn_voice, "field 'imgBtnVoice'", ImageButton.class);
    voiceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // main is bound last, as the root FrameLayout, and has no listener.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ActivitySendRadioMessage target = this.target;
    // Fires on a second unbind, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 26 fields are nulled before listeners are removed; the saved views, not these fields,
    // are used to detach them.
    target.broadcastSubject = null;
    target.spinnerChannels = null;
    target.buttonLikhein = null;
    target.likhein = null;
    target.buttonBolein = null;
    target.bolein = null;
    target.buttonChitrBheje = null;
    target.picBheje = null;
    target.txtSecMin = null;
    target.likhitSandeshContent = null;
    target.sendLikhitMessage = null;
    target.likhitLayout = null;
    target.mokhikDuration = null;
    target.samiksha = null;
    target.sendMokhikMessage = null;
    target.mokhikLAyout = null;
    target.selectFromCamera = null;
    target.selectFromGallery = null;
    target.reviewImage = null;
    target.sendChitrMessage = null;
    target.chitraBhejeLayout = null;
    target.progress = null;
    target.recordMokhikMesage = null;
    target.selectedImageView = null;
    target.imgBtnVoice = null;
    target.main = null;

    // Removing each listener drops the anonymous handler, which holds a reference to target, so
    // the activity is no longer reachable from these views.
    likheinButtonView.setOnClickListener(null);
    likheinButtonView = null;
    boleinButtonView.setOnClickListener(null);
    boleinButtonView = null;
    chitrBhejeButtonView.setOnClickListener(null);
    chitrBhejeButtonView = null;
    sendLikhitView.setOnClickListener(null);
    sendLikhitView = null;
    samikshaView.setOnClickListener(null);
    samikshaView = null;
    sendMokhikView.setOnClickListener(null);
    sendMokhikView = null;
    selectFromCameraView.setOnClickListener(null);
    selectFromCameraView = null;
    selectFromGalleryView.setOnClickListener(null);
    selectFromGalleryView = null;
    reviewImageView.setOnClickListener(null);
    reviewImageView = null;
    sendChitrView.setOnClickListener(null);
    sendChitrView = null;
    recordMokhikView.setOnClickListener(null);
    recordMokhikView = null;
    voiceButtonView.setOnClickListener(null);
    // After this all saved views are null, so the object holds no view or activity references.
    voiceButtonView = null;

  }
}
