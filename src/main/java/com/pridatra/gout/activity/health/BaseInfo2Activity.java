/*
 * Collects the user's basic profile answers through groups of toggle buttons, two text inputs and
 * a picker-backed field, then submits them on a background task. Each setter stores a string code
 * in its field and restyles its buttons to match; an empty field means unanswered. onCreate wires
 * the views and, for some entry types, starts BaseInfo2LoadTask. A later handler message 4 then
 * copies the public baseInfo into the fields and buttons. Submit checks that the five choice
 * groups are answered, disables the button and runs BaseInfo2SaveTask; handler messages 1 and 0
 * report success or failure and re-enable it.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.activity.food.QrCodeActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.model.BasicInfo;
import app.health.task.BaseInfo2LoadTask;
import app.health.task.BaseInfo2SaveTask;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;

public class BaseInfo2Activity extends BaseActivity implements View.OnClickListener {
	public TitleLayout titleLayout;
	public TextView submitButton;
	public TextView relationFirstButton;
	public TextView relationSecondButton;
	public TextView painYesButton;
	public TextView painNoButton;
	public TextView uricRangeButton1;
	public TextView uricRangeButton2;
	public TextView uricRangeButton3;
	public TextView uricRangeButton4;
	public TextView historyYesButton;
	public TextView historyNoButton;
	public TextView genderMaleButton;
	public TextView genderFemaleButton;
	public TextView codeText;
	/**
	 * Answer codes start empty, which onClick reads as not yet chosen; the setters replace them
	 * with codes such as 0 or 1.
	 */
	public String relation = "";
	public String painState = "";
	public String uricRange = "";
	public String familyHistory = "";
	public String gender = "";
	public String code = "";  
	public String ageValue = "";
	public String weightValue = "";
	/**
	 * Taken from the from_type extra; it decides whether saved data is loaded at start and where a
	 * successful save leads.
	 */
	public String fromType;
	public EditText ageInput;
	public EditText weightInput;
	/**
	 * Read by handler message 4; it has to be set before that message arrives, otherwise the form
	 * stays unchanged.
	 */
	public BasicInfo baseInfo;

	/**
	 * Bound to the main thread so background work can report back through it. Message 1 is a
	 * finished save, whose obj is parsed only when fromType is 2. Message 0 is a failure, whose
	 * obj is shown as a toast. Message 3 is a value picked in the time dialog, and message 4 fills
	 * the form from baseInfo.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 更新客户端新增状态
				AppUtils.putPreference(BaseInfo2Activity.this, "user_baseinfo", "1");
				// Re-enabled on both outcomes so a later submit is possible.
				submitButton.setClickable(true);
				// From type 2 goes on to GoutTest2Activity with the basic_id parsed from the
				// response; if parsing yields null, no screen opens. Type 4 opens nothing and
				// every other value opens QrCodeActivity; finish runs in all three cases.
				if("2".equals(fromType)){
					BasicInfo baseInfo = AppUtils.parseUserBaseInfo((String)msg.obj);
					if(baseInfo != null){
						Intent intent310 = new Intent(BaseInfo2Activity.this, GoutTest2Activity.class);
						intent310.putExtra("basic_id", baseInfo.basicId);
						startActivity(intent310);
					}
				} else if("4".equals(fromType)){
					
				} else {
					gotoActivity(QrCodeActivity.class);
				}
				finish();
			} else if (msg.what == 0) {
				submitButton.setClickable(true);
				showToast((String) msg.obj);
			} else if (msg.what == 3) {
				// 对话框选择的结果
				code = (String) msg.obj;
				codeText.setText(code);
			} else if (msg.what == 4) {
				// 回显已加载的基本信息
				if (baseInfo != null) {
					relation = baseInfo.relationShip;
					// Any stored relation other than 0, including null or empty, selects the
					// second button and sets relation to 1, so a loaded record never leaves this
					// group unanswered. painState, familyHistory and gender follow the same rule
					// with their own default codes.
					if ("0".equals(relation)) {
						setRelation(true);
					} else {
						setRelation(false);
					}
					painState = baseInfo.isDiagnosis;
					if ("1".equals(painState)) {
						setPainState(true);
					} else {
						setPainState(false);
					}
					uricRange = baseInfo.uricAcidRange;
					// An unknown or empty range string resets this group to unanswered, so the
					// user must pick one before submit is accepted.
					setUricRange(uricRange);
					familyHistory = baseInfo.goutHeredity;
					if ("1".equals(familyHistory)) {
						setFamilyHistory(true);
					} else {
						setFamilyHistory(false);
					}
					gender = baseInfo.sex;
					if ("0".equals(gender)) {
						setGender(true);
					} else {
						setGender(false);
					}
					ageValue = baseInfo.height;
					ageInput.setText(ageValue);
					weightValue = baseInfo.weight;
					weightInput.setText(weightValue);
					code = baseInfo.birthDay;
					codeText.setText(code);
				}
			}
		}
	};

	/**
	 * true selects the first button and stores 0, and false selects the second and stores 1; the
	 * unchosen button gets the gray style.
	 */
	public final void setRelation(boolean flag) {
		if (flag) {
			relation = "0";
			relationFirstButton.setBackgroundResource(R.drawable.bg_btn_green1);
			relationFirstButton.setTextColor(Color.parseColor("#FFFFFF"));
			relationSecondButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			relationSecondButton.setTextColor(Color.parseColor("#252528"));
		} else {
			relation = "1";
			relationSecondButton.setBackgroundResource(R.drawable.bg_btn_green1);
			relationSecondButton.setTextColor(Color.parseColor("#FFFFFF"));
			relationFirstButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			relationFirstButton.setTextColor(Color.parseColor("#252528"));
		}
	}

	/**
	 * Yes stores 1 and no stores 0, the reverse of setRelation and setGender, where the first
	 * button means 0.
	 */
	public final void setPainState(boolean flag) {
		if (flag) {
			painState = "1";
			painYesButton.setBackgroundResource(R.drawable.bg_btn_green1);
			painYesButton.setTextColor(Color.parseColor("#FFFFFF"));
			painNoButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			painNoButton.setTextColor(Color.parseColor("#252528"));
		} else {
			painState = "0";
			painNoButton.setBackgroundResource(R.drawable.bg_btn_green1);
			painNoButton.setTextColor(Color.parseColor("#FFFFFF"));
			painYesButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			painYesButton.setTextColor(Color.parseColor("#252528"));
		}
	}

	/**
	 * Accepts only the four literal ranges that the buttons pass in; the matching button gets the
	 * green style and the other three gray. Any other string, such as one loaded in a different
	 * format, sets uricRange to empty and grays all four.
	 */
	public final void setUricRange(String range) {
		uricRange = range;
		if ("180-360".equals(uricRange)) {
			uricRangeButton1.setBackgroundResource(R.drawable.bg_btn_green1);
			uricRangeButton1.setTextColor(Color.parseColor("#FFFFFF"));
			uricRangeButton2.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton2.setTextColor(Color.parseColor("#252528"));
			uricRangeButton3.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton3.setTextColor(Color.parseColor("#252528"));
			uricRangeButton4.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton4.setTextColor(Color.parseColor("#252528"));
		} else if ("360-420".equals(uricRange)) {
			uricRangeButton2.setBackgroundResource(R.drawable.bg_btn_green1);
			uricRangeButton2.setTextColor(Color.parseColor("#FFFFFF"));
			uricRangeButton1.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton1.setTextColor(Color.parseColor("#252528"));
			uricRangeButton3.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton3.setTextColor(Color.parseColor("#252528"));
			uricRangeButton4.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton4.setTextColor(Color.parseColor("#252528"));
		} else if ("420-560".equals(uricRange)) {
			uricRangeButton3.setBackgroundResource(R.drawable.bg_btn_green1);
			uricRangeButton3.setTextColor(Color.parseColor("#FFFFFF"));
			uricRangeButton2.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton2.setTextColor(Color.parseColor("#252528"));
			uricRangeButton1.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton1.setTextColor(Color.parseColor("#252528"));
			uricRangeButton4.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton4.setTextColor(Color.parseColor("#252528"));
		} else if ("560-1000".equals(uricRange)) {
			uricRangeButton4.setBackgroundResource(R.drawable.bg_btn_green1);
			uricRangeButton4.setTextColor(Color.parseColor("#FFFFFF"));
			uricRangeButton2.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton2.setTextColor(Color.parseColor("#252528"));
			uricRangeButton3.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton3.setTextColor(Color.parseColor("#252528"));
			uricRangeButton1.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton1.setTextColor(Color.parseColor("#252528"));
		} else {
			uricRange = "";
			uricRangeButton1.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton1.setTextColor(Color.parseColor("#252528"));
			uricRangeButton2.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton2.setTextColor(Color.parseColor("#252528"));
			uricRangeButton3.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton3.setTextColor(Color.parseColor("#252528"));
			uricRangeButton4.setBackgroundResource(R.drawable.bg_btn_gray1);
			uricRangeButton4.setTextColor(Color.parseColor("#252528"));
		}
	}

	/**
	 * Yes stores 1 and no stores 0.
	 */
	public final void setFamilyHistory(boolean flag) {
		if (flag) {
			familyHistory = "1";
			historyYesButton.setBackgroundResource(R.drawable.bg_btn_green1);
			historyYesButton.setTextColor(Color.parseColor("#FFFFFF"));
			historyNoButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			historyNoButton.setTextColor(Color.parseColor("#252528"));
		} else {
			familyHistory = "0";
			historyNoButton.setBackgroundResource(R.drawable.bg_btn_green1);
			historyNoButton.setTextColor(Color.parseColor("#FFFFFF"));
			historyYesButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			historyYesButton.setTextColor(Color.parseColor("#252528"));
		}
	}

	/**
	 * The male button stores 0 and the female button stores 1.
	 */
	public final void setGender(boolean flag) {
		if (flag) {
			gender = "0";
			genderMaleButton.setBackgroundResource(R.drawable.bg_btn_green1);
			genderMaleButton.setTextColor(Color.parseColor("#FFFFFF"));
			genderFemaleButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			genderFemaleButton.setTextColor(Color.parseColor("#252528"));
		} else {
			gender = "1";
			genderFemaleButton.setBackgroundResource(R.drawable.bg_btn_green1);
			genderFemaleButton.setTextColor(Color.parseColor("#FFFFFF"));
			genderMaleButton.setBackgroundResource(R.drawable.bg_btn_gray1);
			genderMaleButton.setTextColor(Color.parseColor("#252528"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			// The text inputs are copied into the fields before validation so they hold current
			// values when the save task starts. Age, weight and the picker field are not checked
			// and may be empty.
			ageValue = ageInput.getText().toString();
			weightValue = weightInput.getText().toString();
			// 判断是否入参完整
			if ("".equals(relation)) {
				showToast("请选择您与患者的关系");
			} else if ("".equals(gender)) {
				showToast("请选择您的性别");
			} else if ("".equals(painState)) {
				showToast("请选择是否已经确诊痛风");
			} else if ("".equals(uricRange)) {
				showToast("请选择最近的尿酸数值区间");
			} else if ("".equals(familyHistory)) {
				showToast("请选择是否有高尿酸/痛风遗传史");
			} else {
				// Stays disabled until the handler gets message 1 or 0, which keeps repeated taps
				// from starting a second save.
				submitButton.setClickable(false);
				new Thread(new BaseInfo2SaveTask(BaseInfo2Activity.this)).start();
			}
			break;
		case R.id.r1_button1:
			setRelation(true);
			break;
		case R.id.r1_button2:
			setRelation(false);
			break;
		case R.id.g1_button1:
			setGender(true);
			break;
		case R.id.g1_button2:
			setGender(false);
			break;
		case R.id.p_button1:
			setPainState(true);
			break;
		case R.id.p_button2:
			setPainState(false);
			break;
		case R.id.u_button1:
			setUricRange("180-360");
			break;
		case R.id.u_button2:
			setUricRange("360-420");
			break;
		case R.id.u_button3:
			setUricRange("420-560");
			break;
		case R.id.u_button4:
			setUricRange("560-1000");
			break;
		case R.id.h_button1:
			setFamilyHistory(true);
			break;
		case R.id.h_button2:
			setFamilyHistory(false);
			break;
		case R.id.code:
			// The picker starts from the text already shown and posts its result to handler with
			// what 3, which stores it in code and in the text view.
			dialog = ShareDialogHelper.showTimePickerDialog(BaseInfo2Activity.this, codeText.getText().toString(), handler, 3);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseinfo2);
		fromType = getIntent().getStringExtra("from_type");
		titleLayout = (TitleLayout) findViewById(R.id.title_layout);
		setupTitleLayout(titleLayout);
		submitButton = (TextView) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		relationFirstButton = (TextView) findViewById(R.id.r1_button1);
		relationSecondButton = (TextView) findViewById(R.id.r1_button2);
		relationFirstButton.setOnClickListener(this);
		relationSecondButton.setOnClickListener(this);
		painYesButton = (TextView) findViewById(R.id.p_button1);
		painNoButton = (TextView) findViewById(R.id.p_button2);
		painYesButton.setOnClickListener(this);
		painNoButton.setOnClickListener(this);
		genderMaleButton = (TextView) findViewById(R.id.g1_button1);
		genderFemaleButton = (TextView) findViewById(R.id.g1_button2);
		genderMaleButton.setOnClickListener(this);
		genderFemaleButton.setOnClickListener(this);
		uricRangeButton1 = (TextView) findViewById(R.id.u_button1);
		uricRangeButton2 = (TextView) findViewById(R.id.u_button2);
		uricRangeButton3 = (TextView) findViewById(R.id.u_button3);
		uricRangeButton4 = (TextView) findViewById(R.id.u_button4);
		uricRangeButton1.setOnClickListener(this);
		uricRangeButton2.setOnClickListener(this);
		uricRangeButton3.setOnClickListener(this);
		uricRangeButton4.setOnClickListener(this);
		historyYesButton = (TextView) findViewById(R.id.h_button1);
		historyNoButton = (TextView) findViewById(R.id.h_button2);
		historyYesButton.setOnClickListener(this);
		historyNoButton.setOnClickListener(this);
		codeText = (TextView) findViewById(R.id.code);
		codeText.setOnClickListener(this);
		ageInput = (EditText) findViewById(R.id.age);
		weightInput = (EditText) findViewById(R.id.weight);
		// Saved data is loaded only when from_type is absent, empty or 4; other entry points start
		// with a blank form.
		if(fromType == null || "".equals(fromType) || "4".equals(fromType)){
			new Thread(new BaseInfo2LoadTask(BaseInfo2Activity.this)).start();
		}
	}

}
