/*
 * Shows the about screen. It reads the user status from the launching intent and lets
 * AboutPresenter supply the background drawable and the version text. It also wires the check
 * button to the presenter's update check. The presenter must exist before setWidgets runs, because
 * every widget value comes from it.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.presenter.AboutPresenter;

public class AboutActivity extends Activity {
    /**
     * Set in onCreate before setWidgets reads it to choose the background.
     */
    private int mUserStatus;

    private AboutPresenter pAboutPresenter;

    private RelativeLayout rlAboutLoginLayout;
    private TextView tvVersion;
    private Button btnCheckVer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_login);

        // Defaults to the student status when the caller passes no "UserStatus" extra; the
        // presenter picks the background drawable from this value.
        mUserStatus = getIntent().getIntExtra(AppConfig.INTENT_USER_STATUS, AppConfig.LOGGED_IN_AS_STUDENT);

        // Built before setWidgets, which asks it for both the drawable and the version string.
        pAboutPresenter = new AboutPresenter(this);

        setWidgets();
    }

    private void setWidgets() {
        rlAboutLoginLayout = (RelativeLayout) findViewById(R.id.rlAboutLoginLayout);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        btnCheckVer = (Button) findViewById(R.id.btnCheckVer);

        Drawable aboutLoginDrawable = pAboutPresenter.getAboutDrawable(mUserStatus);
        String version = pAboutPresenter.getThisVersion();

        View.OnClickListener checkVerOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pAboutPresenter.checkAppUpdate(true);
            }
        };

        rlAboutLoginLayout.setBackgroundDrawable(aboutLoginDrawable);
        // Appends rather than replaces, so the version follows whatever text the layout already
        // gives this view.
        tvVersion.append(version);
        btnCheckVer.setOnClickListener(checkVerOnClick);
    }
}
