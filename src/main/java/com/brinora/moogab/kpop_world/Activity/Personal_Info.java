/*
 * Consent screen: the OK button records the check in preferences and opens Main with "state" set
 * to "launch", while the other button just closes the screen.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.R;

public class Personal_Info extends Activity{

	private Fc fc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
        
		fc = new Fc(Personal_Info.this);
		
		findViewById(R.id.person_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fc.getPref().setIsCheckPersonalInfo(true);
				Intent intent = new Intent(Personal_Info.this, Main.class);
				intent.putExtra("state", "launch");
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back from Main
				// does not return here.
				finish();
			}
		});
		
		findViewById(R.id.person_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
