/*
 * Shows the open source license text in an alert dialog with a single OK button. Building the
 * dialog first creates the view tree, which stores the progress bar and text view in fields; a
 * background task then reads the raw license resource and swaps the spinner for the text when
 * done. Rebuilding the dialog cancels any earlier loader before starting a new one. The loader
 * holds its views only through weak references, so it never keeps a discarded dialog's views
 * alive. show is overridden so that a second request with the same tag does nothing while one is
 * already present.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.WeakRefCheck;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * A dialog fragment showing the open source software attribution dialog.
 */
public class OSSDialogFragment extends DialogFragment {

    /**
     * Padding in density-independent units; getDialogView converts it to pixels from the screen's
     * horizontal dpi.
     */
    private static final int PADDING = 5;

    /** Tag for logging. */
    private static final String LOG_TAG = OSSDialogFragment.class.getSimpleName();

    private static final String NEW_LINE_CHAR = "\n";

    private static final String CHAR_SET = "utf-8";

    private TextView mLicenceTextView;

    private ProgressBar mLoading;

    /**
     * Kept so that a later createOSSDialog can cancel the loader it started before.
     */
    private TextLoader mTextLoader;

    /**
     * Creates the open source attribution dialog.
     * 
     * @param activity The current activity..
     * @return The created open source attribution dialog.
     */
    protected final Dialog createOSSDialog(final Activity activity) {
        // Must run before the loader is built: it assigns mLicenceTextView and mLoading, which the
        // loader captures.
        View dialogView = getDialogView(activity);

        if (mTextLoader != null) {
            // cancel(true) also interrupts the worker thread, so a stale task cannot write into
            // views.
            mTextLoader.cancel(true);
        }
        mTextLoader = new TextLoader(mLicenceTextView, mLoading);
        mTextLoader.execute();

        // OK only dismisses; there is no negative button or other action.
        return new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).setTitle(R.string.CPSC_ABOUT_OPEN_SOURCE_ATTRIBUTTES_DIALOG_TITLE).setView(dialogView).create();
    }

    /**
     * Besides returning the root, this replaces mLoading and mLicenceTextView with new views on
     * every call.
     */
    public View getDialogView(final Activity activity) {
        // Create the root layout for the dialog.
        RelativeLayout legalsScrollView = new RelativeLayout(activity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        legalsScrollView.setLayoutParams(layoutParams);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float xdpi = dm.xdpi;
        // Scales by dpi over 160. Example: xdpi 240 gives a factor of 1.5, so 5 × 1.5 = 7.5 rounds
        // to 8 pixels on each side.
        float factor = (xdpi / 160);
        int pixels = Math.round(PADDING * factor);
        // Set a padding to make room around the active scroll bar.
        legalsScrollView.setPadding(pixels, pixels, pixels, pixels);

        // Create scroll view for the text view.
        ScrollView scrollView = new ScrollView(activity);
        // The scroll view fills the padded root; the text view inside it is the only thing that
        // scrolls.
        legalsScrollView.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Add progress bar.
        mLoading = new ProgressBar(activity);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The spinner is added after the scroll view, so it draws on top of it, centred in the
        // root.
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        legalsScrollView.addView(mLoading, loadingParams);

        // Add text view.
        mLicenceTextView = new TextView(activity);
        scrollView.addView(mLicenceTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return legalsScrollView;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return createOSSDialog(getActivity());
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {

        // Make sure the dialog isn't already present.
        if (manager.findFragmentByTag(tag) == null) {
            // Calls super only when no fragment with this tag exists, so repeated requests do not
            // stack dialogs.
            super.show(manager, tag);
        }

    }

    /**
     * Hides the text and shows the spinner, reads the license off the main thread, then shows the
     * text and hides the spinner.
     */
    private static class TextLoader extends AsyncTask<Void, Void, String> {

        private final WeakReference<TextView> mTextView;

        private final WeakReference<ProgressBar> mProgress;

        public TextLoader(final TextView textView, final ProgressBar progress) {
            mTextView = new WeakReference<TextView>(textView);
            mProgress = new WeakReference<ProgressBar>(progress);
        }

        @Override
        protected void onPreExecute() {
            // Each view is touched only if its weak reference still holds it; otherwise that step
            // is skipped.
            if (WeakRefCheck.hasReference(mTextView)) {
                mTextView.get().setVisibility(View.GONE);
            }
            if (WeakRefCheck.hasReference(mProgress)) {
                mProgress.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(final Void... params) {
            return getLicenseText();
        }

        @Override
        protected void onPostExecute(final String result) {
            if (WeakRefCheck.hasReference(mTextView)) {
                TextView textView = mTextView.get();
                textView.setVisibility(View.VISIBLE);
                textView.setText(result);
                // Makes any web addresses in the text clickable.
                Linkify.addLinks(textView, Linkify.WEB_URLS);
            }
            if (WeakRefCheck.hasReference(mProgress)) {
                mProgress.get().setVisibility(View.GONE);
            }
        }

        /**
         * Reads license text from a resource file. Do not use this method on
         * the main thread.
         * 
         * @return The read license text.
         */
        protected String getLicenseText() {
            BufferedReader in = null;
            InputStream inputStream = null;
            // Collects every line with a newline after it, including the last, since readLine
            // strips line terminators.
            StringBuffer licenseBuffer = new StringBuffer();
            try {
                Context context = CameraApp.getAppContext();
                // The raw resource is decoded as UTF-8 by the reader built on the next line.
                inputStream = context.getResources().openRawResource(R.raw.licensetext);
                in = new BufferedReader(new InputStreamReader(inputStream, CHAR_SET));

                String line = in.readLine();
                while (line != null) {
                    licenseBuffer.append(line);
                    licenseBuffer.append(NEW_LINE_CHAR);
                    line = in.readLine();
                }
            } catch (IOException e) {
                // The error is logged and not rethrown, so the method still returns whatever was
                // read before the failure, which may be empty.
                LogUtils.e(LOG_TAG, "Failed to read license text from resource file", e);
            } finally {
                // Each stream is closed on its own, so a failure closing one still lets the other
                // be closed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, "Failed to close BufferedReader", e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, "Failed to close InputStream", e);
                    }
                }
            }
            return licenseBuffer.toString();
        }
    }
}
