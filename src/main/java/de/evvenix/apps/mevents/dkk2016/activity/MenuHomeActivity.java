/*
 * Lets the user choose between the congress and the industry exhibition, then opens MainActivity
 * in mode 0 or 1 and closes itself.
 */
package de.evvenix.apps.mevents.dkk2016.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * The event chooser: the congress or the industry exhibition.
 */
public class MenuHomeActivity extends RoboActivity {

    /**
     * RoboGuice fills these views once setContentView has run, so they may only be used after that
     * call.
     */
    @InjectView(R.id.btnCongress)
    Button btnCongress;
    @InjectView(R.id.btnIndustry)
    Button btnIndustry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        btnCongress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain(0);
            }
        });
        btnIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain(1);
            }
        });
    }

    /**
     * finish removes the chooser from the task, so back from MainActivity leaves the app instead
     * of returning here.
     */
    private void openMain(int congressMode) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constant.ExtraKey.CONGRESS_MODE, congressMode);
        startActivity(intent);
        finish();
    }
}
