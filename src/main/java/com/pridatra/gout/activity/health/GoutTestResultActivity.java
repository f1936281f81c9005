/*
 * Displays the outcome of the gout self-test from the GoutTestResult passed under the extra
 * "result". Its text fields fill the title, subtitle, name and summary views, and
 * resultContentState picks the visual state. Codes 1 to 5 name a stage with a colour and icon and
 * show the detail panel; codes 6 to 8 show a gout probability of 30, 60 or 90 percent in the
 * probability panel. Back or the bottom button closes the screen, and the more-results link
 * restarts the test.
 */
package com.pridatra.gout.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;

import app.gout.core.model.GoutTestResult;
import app.ui.statusbar.StatusBarUtils;

/**
 * 
 * 痛风自测结果
 *
 */
public class GoutTestResultActivity extends BaseActivity implements View.OnClickListener {

	public GoutTestResult resultData;
	public TextView stateLabel;
	public ImageView stateIcon;
	public TextView stateText;

	/** 结果 标题 */
	public TextView titleText;
	public TextView nameText;
	public TextView summaryText;
	public View healthyPanel;

	public View detailPanel;

	public TextView subtitleText;

	// 发作的概率
	public View probabilityPanel;
	public TextView probabilityValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// status bar
		StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);
		StatusBarUtils.setLightMode(this);
		setContentView(R.layout.gout_test_result_act);
		// Null when the questionnaire could not parse the reply; none of the views below are then
		// filled.
		resultData=(GoutTestResult) getIntent().getSerializableExtra("result");
		
		findViewById(R.id.ivLeft).setOnClickListener(this);
		findViewById(R.id.TEXT).setOnClickListener(this);
		findViewById(R.id.TVMoreResult).setOnClickListener(this);
		
		stateLabel=(TextView) findViewById(R.id.TvrotuqRH);
		stateIcon=(ImageView) findViewById(R.id.resultImg);
		stateText=(TextView) findViewById(R.id.gaoniaoT);
		
		titleText=(TextView) findViewById(R.id.TvGoutGgest);
		nameText=(TextView) findViewById(R.id.TvfazpU);
		summaryText=(TextView) findViewById(R.id.TvName);
		healthyPanel=findViewById(R.id.heathy);
		detailPanel=findViewById(R.id.toobig);
		probabilityPanel=findViewById(R.id.toobig2);
		probabilityValue=(TextView) findViewById(R.id.TvRH);
		subtitleText=(TextView) findViewById(R.id.TvZHRH);
		
		
		if (resultData!=null) {
			titleText.setText(resultData.needContent);
			// needContent fills both the title and the subtitle.
			subtitleText.setText(resultData.needContent);
			nameText.setText(resultData.explainContent);
			summaryText.setText(resultData.therapeuticMethodContent);
			// States 1 and 2 share one colour and icon, states 3 and 4 share another colour, and
			// state 5 uses the status-bar colour.
			if ("1".equals(resultData.resultContentState)) {
				stateLabel.setText("您现在处于");
				stateText.setText("痛风发作间歇期");
				stateText.setTextColor(Color.parseColor("#FFAB24"));
				stateIcon.setImageResource(R.drawable.gout_report_noon);
				detailPanel.setVisibility(View.VISIBLE);
			}else if ("2".equals(resultData.resultContentState)) {
				stateLabel.setText("您现在处于");
				stateText.setText("痛风慢性期");
				stateText.setTextColor(Color.parseColor("#FFAB24"));
				stateIcon.setImageResource(R.drawable.gout_report_noon);
				detailPanel.setVisibility(View.VISIBLE);
			}else if ("3".equals(resultData.resultContentState)) {
				stateLabel.setText("您现在处于");
				stateText.setText("痛风急性期");
				stateText.setTextColor(Color.parseColor("#F45B5B"));
				stateIcon.setImageResource(R.drawable.gout_report_danger);
				detailPanel.setVisibility(View.VISIBLE);
			}else if ("4".equals(resultData.resultContentState)) {
				stateLabel.setText("您现在处于");
				stateText.setText("高尿酸血症时期");
				stateText.setTextColor(Color.parseColor("#F45B5B"));
				stateIcon.setImageResource(R.drawable.gout_report_warn);
				detailPanel.setVisibility(View.VISIBLE);
			}else if ("5".equals(resultData.resultContentState)) {
				stateLabel.setText("您现在处于");
				stateText.setText("健康时期");
				stateText.setTextColor(Color.parseColor("#2AD181"));
				stateIcon.setImageResource(R.drawable.gout_report_safe);
				// Only the healthy state hides healthyPanel.
				healthyPanel.setVisibility(View.GONE);
				detailPanel.setVisibility(View.VISIBLE);
			}else if ("6".equals(resultData.resultContentState)) {
				// An unknown state code leaves both panels as the layout defines them, and only
				// the texts are set.
				stateLabel.setText("您的痛风概率为");
				probabilityValue.setText("30%");
				probabilityValue.setTextColor(Color.parseColor("#2AD181"));
				stateIcon.setImageResource(R.drawable.gout_report_noon);
				probabilityPanel.setVisibility(View.VISIBLE);
			}else if ("7".equals(resultData.resultContentState)) {
				stateLabel.setText("您的痛风概率为");
				probabilityValue.setText("60%");
				probabilityValue.setTextColor(Color.parseColor("#FFAB24"));
				stateIcon.setImageResource(R.drawable.gout_report_warn);
				probabilityPanel.setVisibility(View.VISIBLE);
			}else if ("8".equals(resultData.resultContentState)) {
				stateLabel.setText("您的痛风概率为");
				probabilityValue.setText("90%");
				probabilityValue.setTextColor(Color.parseColor("#F45B5B"));
				stateIcon.setImageResource(R.drawable.gout_report_danger);
				probabilityPanel.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivLeft||id==R.id.TEXT) {
			onBackPressed();
		} else if (id == R.id.TVMoreResult) {
			// Starts the test again from its entry screen and closes this one.
			gotoActivity(GoutTestActivity.class);		
			finish();
		} 
	}

}
