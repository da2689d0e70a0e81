/*
 * Shows a centered logo above a wave-style spinner, both built in code, then after 2000 ms opens
 * Main when the stored preference says the personal-info screen was already accepted, or
 * Personal_Info otherwise. The splash finishes itself in both cases, so Back does not return to
 * it.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Wave;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.R;

public class Splash extends AppCompatActivity {

    private Fc fc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fc = new Fc(this);

        fc.getFunc().setNavigationBarColor(getWindow(), R.color.colorPrimary);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.intro_logo);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts a 40dp top margin to pixels for the current screen density.
        imageLayoutParam.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), 0, 0);
        imageView.setLayoutParams(imageLayoutParam);
        rootLayout.addView(imageView);

        ProgressBar progressBar = new ProgressBar(this);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // The spinner is 30dp wide, converted to pixels, and its height wraps its content.
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarLayoutParams);
        rootLayout.addView(progressBar);

        setContentView(rootLayout);

        // Created on the main thread in onCreate, so the delayed task runs on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Back during the delay has already closed the splash: nothing opens after that.
            if(isFinishing()) return;
            // The preference decides which screen comes next; calling finish() right after
            // startActivity drops the splash from the back stack.
            if(fc.getPref().isCheckPersonalInfo()){
                Intent main = new Intent(Splash.this, Main.class);
                startActivity(main);
                finish();
            } else {
                Intent personalInfo = new Intent(Splash.this, Personal_Info.class);
                startActivity(personalInfo);
                finish();
            }
        }, 2000);
    }
}
