/*
 * Builds the settings screen in a fixed order: register with DB, install the custom title bar,
 * then fill each control from DB before hooking up its listener. Switch changes go to DB at once
 * with a click sound, a language change stores the code and rebuilds the screen, and the two order
 * buttons hand this activity to the GoogleOrderHelper singleton for the purchase or restore flow.
 * Done in the title bar closes the screen; the title bar's give-up button is hidden.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivitix.timer.Util.GoogleOrderHelper;
import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * The app settings: keep screen on, tip sound, click sound, the language, and buying or
 * restoring "remove ads". Each switch writes straight to DB.
 */
public class SettingActivity extends Activity {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        DB.removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DB.addActivity(this);

        // requestWindowFeature must run before setContentView, setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timer_titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hands this window to DB for the keep-screen-on setting, as SettingSoundActivity also
        // does when it is created.
        DB.checkLockScreen(getWindow());

        // These look up views, including the title bar's, which exist only after setFeatureInt
        // above, so they must stay after it.
        setTitleBar();
        initSwitches();
        initLanguage();
        initOrderButtons();
    }

    void setTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.timer_title);
        titleView.setText(getString(R.string.setting_title));

        Button btnBack = (Button) findViewById(R.id.btnTimerGiveup);
        // The shared title bar's give-up button has no use here; INVISIBLE keeps its space, unlike
        // GONE.
        btnBack.setVisibility(View.INVISIBLE);

        Button btnDone = (Button) findViewById(R.id.btnAddTimerDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                finish();
            }
        });
    }

    void initSwitches() {
        // Each switch shows the stored value before its listener is attached, so filling it in
        // stores nothing and plays no sound.
        SwitchButton switchLockScreen = (SwitchButton) findViewById(R.id.settingLockScreen);
        // setCheckedImmediately sets the state without the switch animation, which suits a value
        // read in rather than chosen.
        switchLockScreen.setCheckedImmediately(DB.isLockScreen());
        switchLockScreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applied at once to every registered screen.
                DB.setLockScreen(isChecked);
                SoundManager.playClick();
            }
        });

        SwitchButton switchTipSound = (SwitchButton) findViewById(R.id.settingTipSound);
        switchTipSound.setCheckedImmediately(DB.isTipSound());
        switchTipSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DB.setTipSound(isChecked);
                SoundManager.playClick();
            }
        });

        SwitchButton switchClickSound = (SwitchButton) findViewById(R.id.settingClickSound);
        switchClickSound.setCheckedImmediately(DB.isClickSound());
        switchClickSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored first, so turning it on clicks and turning it off is silent.
                DB.setClickSound(isChecked);
                SoundManager.playClick();
            }
        });
    }

    void initLanguage() {
        RadioButton radioEn = (RadioButton) findViewById(R.id.settingLanguageEn);
        RadioButton radioZh = (RadioButton) findViewById(R.id.settingLanguageZh);
        // Any Chinese language code shows Chinese; everything else shows English.
        if (DB.getLanguage().startsWith("zh")) {
            // Checked before the group listener exists; otherwise this would call switchLanguage
            // and recreate on every creation, rebuilding the screen without end.
            radioZh.setChecked(true);
        } else {
            radioEn.setChecked(true);
        }

        RadioGroup languageGroup = (RadioGroup) findViewById(R.id.settingLanguageGroup);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.playClick();
                // Any checked id other than settingLanguageZh is stored as "en".
                DB.switchLanguage(checkedId == R.id.settingLanguageZh ? "zh" : "en");
                // Built again, so every string is read in the new language.
                recreate();
            }
        });
    }

    /**
     * Unlike Tools.recomendToBuy, neither button checks isShowBuyAD first; each passes this
     * activity so that GoogleOrderHelper can run its flow on it.
     */
    void initOrderButtons() {
        Button btnRemoveAd = (Button) findViewById(R.id.btnRemoveAd);
        btnRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                GoogleOrderHelper.getInstance().buyRemoveAD(SettingActivity.this);
            }
        });

        Button btnRestore = (Button) findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                GoogleOrderHelper.getInstance().restoryBuyRemoveAD(SettingActivity.this);
            }
        });
    }
}
