package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnRadioPreferenceCheckListener;

/**
 * Representation of a preference where the user can choose only one setting.
 */
public class RadioPreference extends Preference {
    private boolean mChecked;
    private RadioButton mRadioButton;
    private TextView mTextView;
    private OnRadioPreferenceCheckListener mListener;
    private String mTitle;

    public RadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title is chosen by key: the photo key gets the photo title, and any other key,
        // including none, gets the video title.
        if(TextUtils.equals(context.getString(R.string.key_eugene_preference_photo), getKey())) {
            mTitle = context.getString(R.string.CPSC_EUGENE_PREFERENCE_PHOTO);
        } else {
            mTitle = context.getString(R.string.CPSC_EUGENE_PREFERENCE_VIDEO);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        // With the RelativeLayout passed as root, the layout is attached to it, and that wrapper
        // is what gets returned.
        return View.inflate(getContext(), R.layout.activity_component_preference_radio_group,
                layout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Binding can repeat with new views, so the cached title and mChecked are applied again
        // each time.
        if (view != null) {
            mRadioButton =
                    (RadioButton)view.findViewById(R.id.activity_component_preference_radio);
            mTextView = (TextView)view.findViewById(R.id.activity_component_preference_text);

            setText(mTitle);
            setChecked(mChecked);
        }
    }

    /**
     * @return Is RadioPreference was toggled that call return `TRUE`.
     */
    public final boolean isChecked() {
        // The stored state, which setChecked keeps and the bound radio shows.
        return mChecked;
    }

    /**
     * Change the text on the preference.
     * 
     * @param text New text for the preference.
     */
    public final void setText(String text) {
        // Only the bound view changes. The text is not stored, so the next bind shows mTitle
        // again.
        if (mTextView != null) {
            mTextView.setText(text);
            mTextView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Change the toggle state of the RadioPreference
     * 
     * @param checked To check(true) or not(false).
     */
    public final void setChecked(boolean checked) {
        // Stored so a later bind restores the state.
        mChecked = checked;
        if (mRadioButton != null) {
            mRadioButton.setChecked(checked);
        }
    }

    /**
     * Set a {@link OnRadioPreferenceCheckListener}.
     * 
     * @param onRadioPreferenceCheckListener The listener to notify when this preference is checked.
     */
    public void setOnRadioPreferenceCheckListener(
            OnRadioPreferenceCheckListener onRadioPreferenceCheckListener) {
        mListener = onRadioPreferenceCheckListener;
    }

    @Override
    protected void onClick() {
        // Clicking an already checked item does nothing. Without a listener the click does not
        // check it either.
        if (mRadioButton != null && !mRadioButton.isChecked()) {
            if (mListener != null) {
                setChecked(true);
                mListener.onRadioPreferenceCheck(getKey());
            }
        }
    }
}
