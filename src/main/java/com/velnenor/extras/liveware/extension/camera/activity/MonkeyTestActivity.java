/*
 * Builds a one-button screen in code, with no layout resource. The button launches MainActivity by
 * explicit component name, formed from the package plus a class suffix. The window title and the
 * button label use the same string.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class MonkeyTestActivity extends Activity{

    /**
     * Appended to APP_PACKAGE to form the full class name, for example
     * "com.velnenor.extras.liveware.extension.camera" + ".activity.MainActivity".
     */
    private static final String MAIN_ACTIVITY_CLASS = ".activity.MainActivity";
    /**
     * Used both as the component's package and as the prefix of its class name.
     */
    private static final String APP_PACKAGE = "com.velnenor.extras.liveware.extension.camera";
    private static final String BUTTON_TEXT = "SmartImagingStandCameraExtension";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(BUTTON_TEXT);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.addView(createButton(MAIN_ACTIVITY_CLASS, BUTTON_TEXT));

        setContentView(linearLayout);
    }

    /**
     * smallAppToStart is the class suffix, and it is final because the click listener captures it.
     * The button fills the parent's width, and its height is set to 150 pixels.
     */
    private View createButton(final String smallAppToStart, String buttonText) {

        Button button = new Button(this);
        button.setText(buttonText);
        // COMPLEX_UNIT_DIP scales the 25 by screen density, so the text keeps the same physical
        // size across devices.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(APP_PACKAGE, smallAppToStart);
            };
        });

        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        button.setHeight(150);
        return button;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The class name is built by plain concatenation, so the activity argument must start with a
     * dot. startActivity throws ActivityNotFoundException if no such component exists, and nothing
     * here catches it.
     */
    private void startApp(String appPackage, String activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(appPackage, appPackage + activity));
        startActivity(intent);
    }

}
