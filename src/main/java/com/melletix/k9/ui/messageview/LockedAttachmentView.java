/*
 * Switches between a locked child and an AttachmentView inflated on demand from a stub.
 * onFinishInflate wires the unlock button and finds the stub. setAttachment and setCallback only
 * store their values, which are handed to the AttachmentView at unlock, so both must be called
 * before the user taps. Unlocking inflates the stub, sets up the attachment view and switches to
 * child index 1.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.datainfosys.datamail.R;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.view.ToolableViewAnimator;

/**
 * A locked attachment shows its {@link AttachmentView} only after the user taps the unlock button.
 * It can be unlocked only once.
 */
public class LockedAttachmentView extends ToolableViewAnimator implements View.OnClickListener {
    private AttachmentInfo attachment;
    private ViewStub stub;
    private AttachmentCallback callback;

    public LockedAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showAttachment() {
        if (stub == null) {
            throw new IllegalStateException("Cannot display unlocked attachment!");
        }

        AttachmentView view = (AttachmentView) stub.inflate();
        view.setAttachment(attachment);
        view.setCallback(callback);

        // A ViewStub can be inflated only once, so clearing it makes any further unlock throw
        // instead of inflating again.
        stub = null;
        // Index 1 is the child shown once the attachment is unlocked.
        setDisplayedChild(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locked_button:
                showAttachment();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor nothing is wired, so the stub stays null.
        if (isInEditMode())
            return;

        findViewById(R.id.locked_button).setOnClickListener(this);
        stub = (ViewStub) findViewById(R.id.attachment_stub);
    }

    public void setAttachment(AttachmentInfo attachmentInfo) {
        attachment = attachmentInfo;
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }
}
