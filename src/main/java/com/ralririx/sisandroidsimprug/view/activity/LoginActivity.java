/*
 * Collects an ID, a password and a role for sign-in. The role spinner's listener keeps mLoginRole,
 * mAPIKey and the background in step with the selection. The login button passes those values,
 * with the typed credentials, to LoginPresenter. The about link opens the about screen with the
 * status derived from the current role. onCreate builds the widgets before the presenter shows its
 * attention dialog and runs its update check.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.presenter.LoginPresenter;

public class LoginActivity extends Activity {
	private LoginPresenter pLoginPresenter;

	private RelativeLayout rlLoginLayout;
	private EditText edBinusianId;
	private EditText edPassword;
	private Spinner spLoginAs;
	private Button btnLogin;
	private TextView tvAbout;

	/**
	 * Both stay null until the spinner reports its first selection, and after that only this
	 * listener changes them, always together.
	 */
	private String mLoginRole;
	private String mAPIKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_form);

		pLoginPresenter = new LoginPresenter(this);

		setWidgets();
		pLoginPresenter.showAttentionDialog();
		pLoginPresenter.checkAppUpdate();
	}

	private void setWidgets() {
		rlLoginLayout = (RelativeLayout) findViewById(R.id.rlLoginLayout);
		edBinusianId = (EditText) findViewById(R.id.edBinusianID);
		edPassword = (EditText) findViewById(R.id.edPassword);
		spLoginAs = (Spinner) findViewById(R.id.spLoginAs);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvAbout = (TextView) findViewById(R.id.tvAbout);

		ArrayAdapter<CharSequence> spAdapterLoginAs = ArrayAdapter
				.createFromResource(this, R.array.login_as_role,
						android.R.layout.simple_spinner_item);
		// Drop-down rows use the platform's standard spinner item layout.
		spAdapterLoginAs
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		OnItemSelectedListener spLoginAsSelected = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Matching ignores case and compares against the student label string. Every other
				// entry, whatever its text, selects the parent role, key and background.
				if (parent
						.getItemAtPosition(position)
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.login_as_student))) {
					mLoginRole = AppConfig.LOGIN_ROLE_S;
					mAPIKey = "StudentAndroidSimprug";
					rlLoginLayout
							.setBackgroundResource(R.drawable.backgroundstudent);
				} else {
					mLoginRole = AppConfig.LOGIN_ROLE_F;
					mAPIKey = "ParentAndroidSimprug";
					rlLoginLayout
							.setBackgroundResource(R.drawable.backgroundparent);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};

		OnClickListener btnLoginClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read at click time, so the presenter gets whatever is typed now,
				// empty strings included.
				String binusianID = edBinusianId.getText().toString();
				String password = edPassword.getText().toString();
				pLoginPresenter.loggingIn(binusianID, password, mLoginRole,
						mAPIKey);
			}
		};

		OnClickListener tvAboutClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the role selected at click time, mapped to a user status by AppConfig.
				pLoginPresenter.startAboutActivity(AppConfig
						.getUserStatus(mLoginRole));
			}
		};

		spLoginAs.setAdapter(spAdapterLoginAs);
		spLoginAs.setOnItemSelectedListener(spLoginAsSelected);
		btnLogin.setOnClickListener(btnLoginClick);
		tvAbout.setOnClickListener(tvAboutClick);
	}
}
