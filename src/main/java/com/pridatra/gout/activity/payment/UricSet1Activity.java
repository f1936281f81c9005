/*
 * Lets the user pick one of six options, stored as "0" to "5" in the static DataUtils.stateFlag,
 * and then moves on: Next opens UricSet2Activity for a result. When a later step returns
 * RESULT_OK, this screen passes RESULT_OK to its own caller and finishes, so the chain of screens
 * closes together.
 */
package com.pridatra.gout.activity.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.helper.DataUtils;

public class UricSet1Activity extends BaseActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_uric_set_1);
		
		TitleLayout titleLayout = findViewById(R.id.titleLayout);
		setupTitleLayout(titleLayout);

		//下一步
		findViewById(R.id.tvNext).setOnClickListener(this); 
		
		option0Text = findViewById(R.id.tvOption0);
		option1Text = findViewById(R.id.tvOption1);
		option2Text = findViewById(R.id.tvOption2);
		option3Text = findViewById(R.id.tvOption3);
		option4Text = findViewById(R.id.tvOption4);
		option5Text = findViewById(R.id.tvOption5);
		option0Text.setOnClickListener(this);
		option1Text.setOnClickListener(this);
		option2Text.setOnClickListener(this);
		option3Text.setOnClickListener(this);
		option4Text.setOnClickListener(this);
		option5Text.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A RESULT_OK is forwarded upward and the screen closes; any
		// other result leaves it open so the choice can be changed.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	public final void selectOption(String option) {
		// The choice is kept only in this static field; nothing is added to the Intent that opens
		// the next step.
		DataUtils.stateFlag = option;
		// All six options are reset to the grey frame and text first, then the chosen one is
		// turned green, so at most one is highlighted. A value outside "0" to "5" is still stored
		// but highlights nothing.
		option0Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option1Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option2Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option3Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option4Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option5Text.setBackgroundResource(R.drawable.cc_default_bottom_frame);
		option0Text.setTextColor(Color.parseColor("#606266"));
		option1Text.setTextColor(Color.parseColor("#606266"));
		option2Text.setTextColor(Color.parseColor("#606266"));
		option3Text.setTextColor(Color.parseColor("#606266"));
		option4Text.setTextColor(Color.parseColor("#606266"));
		option5Text.setTextColor(Color.parseColor("#606266"));
		if ("0".equals(option)){
			option0Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option0Text.setTextColor(Color.parseColor("#2AD181"));
		}else if ("1".equals(option)){
			option1Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option1Text.setTextColor(Color.parseColor("#2AD181"));
		}else if ("2".equals(option)){
			option2Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option2Text.setTextColor(Color.parseColor("#2AD181"));
		}else if ("3".equals(option)){
			option3Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option3Text.setTextColor(Color.parseColor("#2AD181"));
		}else if ("4".equals(option)){
			option4Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option4Text.setTextColor(Color.parseColor("#2AD181"));
		}else if ("5".equals(option)){
			option5Text.setBackgroundResource(R.drawable.cc_green_bottom_frame);
			option5Text.setTextColor(Color.parseColor("#2AD181"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext:
			// Started for a result, so the finish in onActivityResult can pass back through this
			// screen.
			gotoActivityForResult(UricSet2Activity.class, 100);
			break;
		case R.id.tvOption0:
			selectOption("0");
			break;
		case R.id.tvOption1:
			selectOption("1");
			break;
		case R.id.tvOption2:
			selectOption("2");
			break;
		case R.id.tvOption3:
			selectOption("3");
			break;
		case R.id.tvOption4:
			selectOption("4");
			break;
		case R.id.tvOption5:
			selectOption("5");
			break;
		default:
			break;
		}
	}
	
	/**
	 * The six option views, bound in onCreate; selectOption recolours all of them on every pick.
	 */
	public TextView option0Text;
	public TextView option1Text;
	public TextView option2Text;
	public TextView option3Text;
	public TextView option4Text;
	public TextView option5Text;
}
