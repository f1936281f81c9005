/*
 * Runs the second stage of the gout self-test as a branching questionnaire of eleven questions,
 * then submits the answers and opens the result screen. onCreate starts a background load task,
 * and a handler message with what 1 assigns the eleven loaded items to firstNode through
 * eleventhNode in list order and shows the first one. OptionAdapter lists the current question's
 * children as options and stores each selection in that child's selected flag. Its showQuestion
 * method sets currentNode and shows or hides the back, skip, submit and time controls. Submission
 * posts either answers 1–7 or answers 1, 2 and 8–11 from a worker thread, and the handler turns
 * the reply into a toast or a GoutTestResult for GoutTestResultActivity.
 */
package com.pridatra.gout.activity.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;

import app.gout.helper.AppUtils;
import app.ui.statusbar.StatusBarUtils;

import app.health.task.GoutTest2LoadTask;
import app.gout.model.GoutTestItem;
import app.gout.core.model.GoutTestResult;
import app.gout.helper.ShareDialogHelper;
import app.gout.api.response.ApiResponse;
import app.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 痛风自测-2
 *
 */
@SuppressLint("HandlerLeak")
public class GoutTest2Activity extends BaseActivity implements View.OnClickListener {

	public ListView optionList;
	public OptionAdapter adapter;
	public List<GoutTestItem> questionList;
	/**标题*/
	public TextView titleView;
	/**返回上一题*/
	public TextView nextButton;
	/**额外问题选择面板*/
	public View extraPanel;
	/**时间输入值*/
	public TextView inputText;
	/**提交分析*/
	public TextView submitButton;
	/**跳过*/
	public TextView skipButton;
	
	/**基础信息id*/
	public String basicId;
	/**第一问*/
	public GoutTestItem firstNode;
	/**第二问*/
	public GoutTestItem secondNode;
	/**第三问*/
	public GoutTestItem thirdNode;
	/**第四问*/
	public GoutTestItem fourthNode;
	/**第五问*/
	public GoutTestItem fifthNode;
	/**第六问*/
	public GoutTestItem sixthNode;
	/**第七问*/
	public GoutTestItem seventhNode;
	/**第八问*/
	public GoutTestItem eighthNode;
	/**第九问*/
	public GoutTestItem ninthNode;
	/**第十问*/
	public GoutTestItem tenthNode;
	/**第十一问*/
	public GoutTestItem eleventhNode;
	/**当前节点*/
	public GoutTestItem currentNode;
	
	/**第一问选择**/
	public String selectResult1;
	/**第二问选择**/
	public String selectResult2;
	/**第三问选择**/
	public String selectResult3;
	/**第四问选择**/
	public String selectResult4;
	/**第五问选择**/
	public String selectResult5;
	/**第六问选择**/
	public String selectResult6;
	/**第七问选择**/
	public String selectResult7;
	/**第八问选择**/
	public String selectResult8;
	/**第九问选择**/
	public String selectResult9;
	/**第十问选择**/
	public String selectResult10;
	/**第十一问选择**/
	public String selectResult11;
	
	/**
	 * Runs on the main thread and receives messages from the load task, the time picker and
	 * submitAnalysis. Every message first dismisses the progress dialog and re-enables submit, so
	 * after a failed submission (what 0) the user can press submit again.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			submitButton.setClickable(true);
			if (msg.what == 0) {
				showToast((String) msg.obj);
			} else if (msg.what == 1) {
				// 加载题库成功
				if (questionList != null && questionList.size() == 11) {
					// The nodes are bound by position only, so the loaded list must be in question
					// order; with any size other than 11 nothing is assigned and no question is
					// shown.
					firstNode = questionList.get(0);
					secondNode = questionList.get(1);
					thirdNode = questionList.get(2);
					fourthNode = questionList.get(3);
					fifthNode = questionList.get(4);
					sixthNode = questionList.get(5);
					seventhNode = questionList.get(6);
					eighthNode = questionList.get(7);
					ninthNode = questionList.get(8);
					tenthNode = questionList.get(9);
					eleventhNode = questionList.get(10);
					adapter.showQuestion(firstNode);
				}
			} else if (msg.what==3) {
				//选择时间
				String time = (String) msg.obj;
				// What 3 comes from the time picker opened on question 3: the picked text goes
				// into the time field and the flow moves on to question 4 without any option click
				// on question 3.
				inputText.setText(time);
				adapter.showQuestion(fourthNode);
			}else if (msg.what==4) {
				//提交结果
				String data = (String) msg.obj;
				// Stays null when the reply body is empty or not valid JSON; the exception is
				// swallowed and the result screen still opens with a null extra.
				GoutTestResult resultResult = null;
				try {
					if (!TextUtils.isEmpty(data)) {
						JSONObject jsonObject = new JSONObject(data);
						String createTime = AppUtils.getJsonString(jsonObject, "createTime", "");
						String explainContent = AppUtils.getJsonString(jsonObject, "explainContent", "");
						String needContent = AppUtils.getJsonString(jsonObject, "needContent", "");
						String resultContentId = AppUtils.getJsonString(jsonObject, "resultContentId", "");
						String resultContentState = AppUtils.getJsonString(jsonObject, "resultContentState", "");
						String therapeuticMethodContent = AppUtils.getJsonString(jsonObject, "therapeuticMethodContent", "");
						
						resultResult = new GoutTestResult();
						resultResult.explainContent = explainContent;
						resultResult.needContent = needContent;
						resultResult.resultContentState = resultContentState;
						resultResult.therapeuticMethodContent = therapeuticMethodContent;
					}
				} catch (Exception e) {
				}
				// Finishing here removes the questionnaire from the back stack, so leaving the
				// result screen does not return to it.
				Intent intent2 = new Intent(GoutTest2Activity.this,GoutTestResultActivity.class);
				intent2.putExtra("result", resultResult);
				startActivity(intent2);
				finish();
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// status bar
		StatusBarUtils.setColor(this, Color.parseColor("#2AD181"), 0);
		StatusBarUtils.setLightMode(this);
		setContentView(R.layout.gout_test2_act);
		// Sent by GoutTestActivity and copied into every submission as basicId.
		basicId=getIntent().getStringExtra("basic_id");

		findViewById(R.id.ivLeft).setOnClickListener(this);
		
		extraPanel = findViewById(R.id.extraPanel);
		extraPanel.setOnClickListener(this);
		inputText = (TextView) findViewById(R.id.TvText);
		submitButton = (TextView) findViewById(R.id.TEXT);
		skipButton = (TextView) findViewById(R.id.SKIP);
		submitButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.TvTitle);
		nextButton=(TextView) findViewById(R.id.TVNEXT);
		nextButton.setOnClickListener(this);
		optionList=(ListView) findViewById(R.id.ListView);
		adapter = new OptionAdapter(this);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(adapter);
		
		// 加载题库
		Thread thread = new Thread(new GoutTest2LoadTask(GoutTest2Activity.this));
		// Questions appear only once the handler gets what 1; until then currentNode is null and
		// the button handlers return early.
		thread.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.TEXT) {
			if (currentNode == null) {
				return;
			}
			// Both submit and skip require at least one selected option on the current question.
			if (!adapter.hasSelection()) {
				showToast("请至少选择一项");
				return;
			}
			// Submit moves on from the multi-choice questions 6, 9 and 10. It submits at the last
			// question of each branch: 7 ends the branch entered through option code 1 of question
			// 2, and 11 ends the branch through question 8.
			if ("6".equals(currentNode.id)) {
				adapter.showQuestion(seventhNode);
			} else if ("7".equals(currentNode.id)) {
				selectResult1 = joinSelected(firstNode);
				selectResult2 = joinSelected(secondNode);
				// Answer 3 is the picked time text rather than a list of option ids.
				selectResult3 = inputText.getText().toString();
				selectResult4 = joinSelected(fourthNode);
				selectResult5 = joinSelected(fifthNode);
				selectResult6 = joinSelected(sixthNode);
				selectResult7 = joinSelected(seventhNode);
				
				// Branch "1" sends only answers 1 to 7.
				submitAnalysis("1");
				
			} else if ("9".equals(currentNode.id)) {
				adapter.showQuestion(tenthNode);
			} else if ("10".equals(currentNode.id)) {
				adapter.showQuestion(eleventhNode);
			} else if ("11".equals(currentNode.id)) {
				selectResult1 = joinSelected(firstNode);
				selectResult2 = joinSelected(secondNode);
				selectResult8 = joinSelected(eighthNode);
				selectResult9 = joinSelected(ninthNode);
				selectResult10 = joinSelected(tenthNode);
				selectResult11 = joinSelected(eleventhNode);
				
				submitAnalysis("2");
			}
		} else if (id == R.id.SKIP) {
			if (currentNode == null) {
				return;
			}
			if (!adapter.hasSelection()) {
				showToast("请至少选择一项");
				return;
			}
			// Skip makes the same moves as submit for questions 6, 9 and 10 but never submits.
			if ("6".equals(currentNode.id)) {
				adapter.showQuestion(seventhNode);
			} else if ("9".equals(currentNode.id)) {
				adapter.showQuestion(tenthNode);
			} else if ("10".equals(currentNode.id)) {
				adapter.showQuestion(eleventhNode);
			}
		}else if (id==R.id.ivLeft) {
			onBackPressed();
		}else if (id==R.id.TVNEXT) {
			// Back steps to the question that led here: 8 returns to 2 because 8 is reached only
			// from question 2, and 9 returns to 8. Selections stay on the items, so a revisited
			// question shows its earlier choices.
			if (currentNode==null) {
				return;
			}else if ("2".equals(currentNode.id)) {
				adapter.showQuestion(firstNode);
			}else if ("3".equals(currentNode.id)) {
				adapter.showQuestion(secondNode);
			}else if ("4".equals(currentNode.id)) {
				adapter.showQuestion(thirdNode);
			}else if ("5".equals(currentNode.id)) {
				adapter.showQuestion(fourthNode);
			}else if ("6".equals(currentNode.id)) {
				adapter.showQuestion(fifthNode);
			}else if ("7".equals(currentNode.id)) {
				adapter.showQuestion(sixthNode);
			}else 	if ("8".equals(currentNode.id)) {
				adapter.showQuestion(secondNode);
			}else if ("9".equals(currentNode.id)) {
				adapter.showQuestion(eighthNode);
			}else if ("10".equals(currentNode.id)) {
				adapter.showQuestion(ninthNode);
			}else if ("11".equals(currentNode.id)) {
				adapter.showQuestion(tenthNode);
			}
		}else if (id==R.id.extraPanel) {
			// Passes what 3 so the picked time reaches the handler's time branch; the current
			// field text is handed to the picker as its starting value.
			dialog = ShareDialogHelper.showTimePickerDialog(GoutTest2Activity.this,inputText.getText().toString(),handler,3);
		}
	}
	
	/**
	 * Acts as both list adapter and click listener. options holds references to the current
	 * question's children, so the selected flags set here are the ones joinSelected later reads
	 * from the nodes.
	 */
	public class OptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		public Context context;
		public List<GoutTestItem> options;
		public LayoutInflater inflater;

		public OptionAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.options = new ArrayList<GoutTestItem>();
		}
		/**
		 * Resets the controls before the per-question rules: back visible, time panel and submit
		 * hidden, and skip hidden for single-choice (selectType "0") questions. Question 1 has no
		 * back, question 3 shows the time panel, and questions 7 and 11 swap skip for the submit
		 * button.
		 */
		public void showQuestion(GoutTestItem question){
			this.options.clear();
			currentNode=question;
			
			titleView.setText(question.name);
			
			nextButton.setVisibility(View.VISIBLE);
			extraPanel.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			if ("0".equals(question.selectType)) {
				//单选题 隐藏跳过
				skipButton.setVisibility(View.GONE);
			}else {
				skipButton.setVisibility(View.VISIBLE);
			}
			if ("1".equals(question.id)) {
				nextButton.setVisibility(View.GONE);
			}else if ("3".equals(question.id)) {
				//时间输入框
				extraPanel.setVisibility(View.VISIBLE);
			}else if ("7".equals(question.id)||"11".equals(question.id)) {
				skipButton.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setText("提交分析");
				submitButton.setVisibility(View.VISIBLE);
			}
			
			// Refills the list with the new question's options; the redraw shows any selection
			// flags those items already carry.
			this.options.addAll(question.children);
			notifyDataSetChanged();
			
			
		}
		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public GoutTestItem getItem(int position) {
			// Out-of-range positions return null, which getView and onItemClick check before using
			// the item.
			try {
				return options.get(position);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Looks only at the options of the question being shown.
		 */
		public boolean hasSelection() {
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i).selected) {
					return true;
				}
			}
			return false;
		}

		public void clearSelection() {
			for (int i = 0; i < options.size(); i++) {
				options.get(i).selected = false;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row without a holder tag is inflated anew, so the cast below always finds
			// a ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.choice_option_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.TvchooseOption);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			GoutTestItem item = getItem(position);
			if (item != null) {
				holder.label.setText(item.name);
				// Colour and background are set in both branches because rows are recycled and
				// would otherwise keep a previous item's look.
				if (item.selected) {
					
					holder.label.setTextColor(Color.parseColor("#2AD181"));
					holder.label.setBackgroundResource(R.drawable.layer_toggle_list_item_sel);
				} else {
					holder.label.setTextColor(Color.parseColor("#252528"));
					holder.label.setBackgroundResource(R.drawable.layer_toggle_list_item);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView label;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			GoutTestItem item = getItem(position);
			if (item != null) {
				if ("0".equals(currentNode.selectType)) {
					//单选框
					//置当前点击为true 其他为false
					for (int i = 0; i < options.size(); i++) {
						// On single-choice questions only the clicked option, matched by id, stays
						// selected, and the flow moves on at once where a next question is
						// defined.
						GoutTestItem goutTestItem = options.get(i);
						if (goutTestItem.id.equals(item.id)) {
							goutTestItem.selected=true;
						}else {
							goutTestItem.selected=false;
						}
					}
					if ("1".equals(currentNode.id)) {
						//显示第二个
						adapter.showQuestion(secondNode);
					}else if ("2".equals(currentNode.id)) {
						//根据选项显示第三个或第八个
						if ("1".equals(item.code)) {
							// Only option code "1" on question 2 leads to the time question and
							// branch 1; any other code goes to question 8.
							adapter.showQuestion(thirdNode);
						}else {
							adapter.showQuestion(eighthNode);
						}
					}else 	if ("4".equals(currentNode.id)) {
						//第五个
						adapter.showQuestion(fifthNode);
					}else if ("5".equals(currentNode.id)) {
						//第六个
						adapter.showQuestion(sixthNode);
					}else if ("7".equals(currentNode.id)) {
						// Question 7 is the last of branch 1, so a click only redraws the list,
						// and the submit button sends the answers.
						adapter.notifyDataSetChanged();
					}else if ("8".equals(currentNode.id)) {
						//选项32 显示第九个,否则只提交第一 第二 第八
						if ("32".equals(item.id)) {
							// Option id "32" on question 8 continues to question 9; any other
							// option submits branch 2 at once.
							adapter.showQuestion(ninthNode);
						}else {
							//提交信息
							selectResult1 = joinSelected(firstNode);
							selectResult2 = joinSelected(secondNode);
							selectResult8 = joinSelected(eighthNode);
							// Answers 9 to 11 are blanked so that values from an earlier pass
							// through those questions are not sent.
							selectResult9 = "";
							selectResult10 = "";
							selectResult11 = "";
							
							submitAnalysis("2");
						}
					}
				}else {
					//多选
					if ("6".equals(currentNode.id)) {
						//选项45 与其他选项互斥
						if ("45".equals(item.id)) {
							// Exclusive options (45 on question 6, 40 on question 10, 44 on
							// question 11): clicking one that is not selected clears all others,
							// and the toggle below then selects it.
							if (!item.selected) {
								clearSelection();
							}
						}else {
							//选中其他项时 取消最后一项
							if (!item.selected) {
								// Clicking an ordinary option that is not selected clears the last
								// option, which these rules treat as the exclusive one. For
								// example, with 45 last and selected, clicking another option
								// deselects 45 and then selects the clicked one.
								options.get(options.size()-1).selected=false;								
							}
						}
					} else if ("10".equals(currentNode.id)) {
						//选项40 与其他选项互斥
						if ("40".equals(item.id)) {
							if (!item.selected) {
								clearSelection();								
							}
						}else {
							//选中其他项时 取消最后一项
							if (!item.selected) {
								options.get(options.size()-1).selected=false;								
							}
							
						}
					}else if ("11".equals(currentNode.id)) {
						//选项44 与其他选项互斥
						if ("44".equals(item.id)) {
							if (!item.selected) {
								clearSelection();								
							}
						}else {
							//选中其他项时 取消最后一项
							if (!item.selected) {
								options.get(options.size()-1).selected=false;								
							}
						}
					}
					
					// The toggle comes after the exclusion rules so they see the state before this
					// click; clicking an already selected option just deselects it.
					item.selected = !item.selected;
					notifyDataSetChanged();
				}
			}
		}

	}
	/**
	 * 组合所选选项
	 */
	public final String joinSelected(GoutTestItem goutTestItem) {
		// Joins the ids of the selected children in list order. For example, selected ids 12 and
		// 15 give "12,15" once the trailing comma is cut, and no selection gives an empty string.
		List<GoutTestItem> list = goutTestItem.children;
		String join = "";
		for (int i = 0; i < list.size(); i++) {
			GoutTestItem goutTestItem2 = list.get(i);
			if (goutTestItem2.selected) {
				join = join + goutTestItem2.id + ",";
			}
		}
		if (!"".equals(join)) {
			return join.substring(0, join.length() - 1);
		}
		return join;
	}

	/**
	 * 提交分析
	 */
	public final void submitAnalysis(final String string){
		//提交分析
		submitButton.setClickable(false);
		// Submit stays unclickable until the handler receives a reply, which blocks a second
		// submission while one is in progress.
		dialog = ShareDialogHelper.showFullScreenDialog(GoutTest2Activity.this, "提交分析中…");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response="";
				ApiResponse apiResponse=null;
				
				// "1" sends answers 1 to 7 and any other value sends answers 1, 2 and 8 to 11,
				// each under its selectResultsN key in the JSON body.
				if ("1".equals(string)) {
					//提交参数1-7
					String data=basicId;
					String data1=selectResult1;
					String data2=selectResult2;
					String data3=selectResult3;
					String data4=selectResult4;
					String data5=selectResult5;
					String data6=selectResult6;
					String data7=selectResult7;
					
					try {
						JSONObject params=new JSONObject();
						params.put("basicId", data);
						params.put("selectResults1", data1);
						params.put("selectResults2", data2);
						params.put("selectResults3", data3);
						params.put("selectResults4", data4);
						params.put("selectResults5", data5);
						params.put("selectResults6", data6);
						params.put("selectResults7", data7);
						response=AppUtils.postJson(ApiUrls.GOUT_TEST_SUBMIT,params);
					}catch (Exception e) {
					}
					// A request or JSON error leaves response as an empty string, and that is what
					// ApiResponse.parse receives.
					apiResponse = ApiResponse.parse(response);
				}else {
					//提交参数1、2、8-11
					String data=basicId;
					String data1=selectResult1;
					String data2=selectResult2;
					String data8=selectResult8;
					String data9=selectResult9;
					String data10=selectResult10;
					String data11=selectResult11;
					
					try {
						JSONObject params=new JSONObject();
						params.put("basicId", data);
						params.put("selectResults1", data1);
						params.put("selectResults2", data2);
						params.put("selectResults8", data8);
						params.put("selectResults9", data9);
						params.put("selectResults10", data10);
						params.put("selectResults11", data11);
						response=AppUtils.postJson(ApiUrls.GOUT_TEST_SUBMIT,params);
					}catch (Exception e) {
					}
					
					apiResponse = ApiResponse.parse(response);
				}
				
				// On success the result body goes to the handler as what 4; otherwise the message
				// goes as what 0 and is shown as a toast.
				if (apiResponse.success) {
					// 成功
					handler.sendMessage(handler.obtainMessage(4, apiResponse.result));
					
				} else {
					// 失败
					handler.sendMessage(handler.obtainMessage(0, apiResponse.message));
				}
			}
		}).start();
	}
	
}
