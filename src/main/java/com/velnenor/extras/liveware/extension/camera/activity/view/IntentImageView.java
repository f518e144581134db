/*
 * Offers the installed apps that can share or edit an image, the mode coming from the intentType
 * XML attribute. getDialog builds an ACTION_SEND or ACTION_EDIT intent for the given URI and asks
 * ElnoVelUtils for the apps that match it. With several matches it returns an
 * ApplicationListDialog, with one it launches that app directly, and with none it does nothing.
 * The dialog reports the pick through onItemClick, which launches the chosen app with the intent
 * kept from the last getDialog call, so getDialog must run first.
 */
package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elnovel.common.util.MimeType;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.ApplicationListDialog;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.RotatableDialogBuilder;
import com.velnenor.extras.liveware.extension.camera.adapter.ApplicationListAdapter;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.util.List;

/**
 * An ImageView that offers the applications for sharing or editing an image
 */
public class IntentImageView extends ImageView implements AdapterView.OnItemClickListener {

    /**
     * Intent and matching apps from the latest getDialog call; onItemClick relies on mShareIntent
     * having been set there.
     */
    private Intent mShareIntent;
    private List<ResolveInfo> mShareResolveInfoList;
    /**
     * Fixed in the constructor; any attribute value other than 1 gives SHARE.
     */
    private IntentType mIntentType;

    private enum IntentType {
        SHARE(0),
        EDIT(1);

        private final int mId;

        private IntentType(int id) {
            mId = id;
        }

        /**
         * Return the integer value of this intent type.
         * 
         * @return The intent type value as an integer.
         */
        public int getValue() {
            return mId;
        }

        /**
         * Returns the IntentType associated with "id"
         *
         * @param id Indication of which IntentType is supposed to be returned
         *
         * @return {@link IntentType}
         */
        public final static IntentType getIntentType(int id) {
            // Unknown ids fall back to SHARE, e.g. 1 gives EDIT while 2 or -1 gives SHARE.
            IntentType intentType = SHARE;
            for (IntentType type : values()) {
                if (type.getValue() == id) {
                    intentType = type;
                    break;
                }
            }
            return intentType;
        }
    }

    /**
     * IntentImageView constructor
     * 
     * @param context The context
     * @param attrSet The Attribute Set
     */
    public IntentImageView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        TypedArray tArray = context.getTheme().obtainStyledAttributes(attrSet,
                R.styleable.IntentImageView, 0, 0);
        int intentType = IntentType.SHARE.getValue();
        try {
            // A missing attribute reads as 0, which is SHARE.
            intentType = tArray.getInt(R.styleable.IntentImageView_intentType, 0);
        } finally {
            tArray.recycle();
            mIntentType = IntentType.getIntentType(intentType);
        }
    }

    /**
     * Create a custom dialog to display "edit" or "share" activities
     * @param activity Current Activity
     * @param uri image uri to be shared or edited
     * @return Custom dialog
     */
    public RotatableDialogBuilder getDialog(
            Activity activity,
            ActivityOrientationEventListener.LayoutOrientation layout,
            Uri uri) {
        // Stays null unless more than one app matches, so callers get null both when nothing
        // matched and when the single match was launched directly.
        RotatableDialogBuilder builder = null;
        if (mIntentType == IntentType.EDIT) {
            mShareIntent = getEditIntent(uri);
            mShareResolveInfoList = ElnoVelUtils.getApplications(mShareIntent);
        } else {
            mShareIntent = getShareIntent(uri);
            mShareResolveInfoList = ElnoVelUtils.getApplications(mShareIntent);
        }
        if (mShareResolveInfoList.size() > 1) {
            ApplicationListDialog appListDialog = new ApplicationListDialog(
                    activity,
                    new ApplicationListAdapter(mShareResolveInfoList),
                    layout,
                    this
                    );
            builder = appListDialog;
        } else if (mShareResolveInfoList.size() == 1) {
            startResolvedActivity(getContext(), mShareIntent, mShareResolveInfoList.get(0));
        }
        return builder;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row view must carry its ResolveInfo as its tag; position and id are
        // ignored.
        ResolveInfo info = (ResolveInfo) view.getTag();
        startResolvedActivity(this.getContext(), mShareIntent, info);
    }

    private Intent getShareIntent(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The URI travels as an EXTRA_STREAM extra rather than as the intent data, with read
        // permission granted.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(MimeType.PHOTO.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private Intent getEditIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, MimeType.PHOTO.getMimeType());
        // setFlags replaces every flag set so far, dropping the NEW_TASK added above; the next
        // line adds it again, so removing that line would launch without NEW_TASK.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        /* Prevents the new Activity to launch on existing task */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static boolean startResolvedActivity(Context context, Intent baseIntent,
            ResolveInfo selected) {
        boolean result = true;

        // The copy is pinned to the chosen app's activity so the launch skips the system chooser,
        // while mShareIntent stays unpinned for later picks.
        Intent intent = new Intent(baseIntent);
        intent.setComponent(new ComponentName(selected.activityInfo.applicationInfo.packageName,
                        selected.activityInfo.name));

        // Availability is checked on the unpinned base intent; when nothing resolves, no launch
        // happens and the result stays true, so false means only that startActivity threw
        // ActivityNotFoundException.
        if (isActivityAvailable(context, baseIntent)) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

    private static boolean isActivityAvailable(Context context, Intent intent) {
        boolean available = true;
        PackageManager packageManager = context.getPackageManager();
        // resolveActivity returns null when no activity matches the intent.
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName == null) {
            available = false;
        }
        return available;
    }

}
