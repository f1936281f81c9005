/*
 * Parses server JSON strings into the app's activity, punch-clock and diet models, and tests the
 * device clock against fixed daily time windows. Each parser returns null for an empty string.
 * Every field is read through AppUtils.getJsonString with a default, so an absent key yields that
 * default instead of an error. The window checks format the current time as zero-padded 24-hour
 * HH:mm:ss text and compare strings, which orders the same way as the times themselves.
 */
package app.gout.helper;

import android.text.TextUtils;

import app.gout.model.ActivityInfo;
import app.gout.model.DietInfo;
import app.gout.model.FoodItem;
import app.gout.model.PunchClockInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {

	public static String stateFlag = "0";
	public static String modeFlag = "0";
	public static String textValue = "";

	/**
	 * 判断当前是否为夜间(00点到05点30分之间)
	 */
	public static boolean isNightWindow() {
		long timeStamp = System.currentTimeMillis();
		// SimpleDateFormat uses the device's default time zone, so the windows follow local time;
		// a fresh instance per call means no formatter is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(timeStamp);
		// The end is exclusive here: 05:29:59 is inside and 05:30:00 is not, unlike the three
		// windows below, whose end times are inclusive.
		return time.compareTo("00:00:00") >= 0
				&& time.compareTo("05:30:00") < 0;
	}

	/**
	 * 判断当前是否为早晨(06点到09点之间)
	 */
	public static boolean isMorningWindow() {
		long timeStamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(timeStamp);

		// 不在6:00到9:00之间返回false
		if (time.compareTo("06:00:00") < 0) {
			return false;
		}
		// Inclusive end: 09:00:00 returns true, 09:00:01 returns false.
		return time.compareTo("09:00:00") <= 0;
	}

	/**
	 * 判断当前是否为晚上(17点30分到19点30分之间)
	 */
	public static boolean isEveningWindow() {
		long timeStamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(timeStamp);

		// 不在17:30:00到19:30:00之间返回false
		if (time.compareTo("17:30:00") < 0) {
			return false;
		}
		return time.compareTo("19:30:00") <= 0;
	}

	/**
	 * 判断当前是否为中午(11点30分到13点30分之间)
	 */
	public static boolean isNoonWindow() {
		long timeStamp = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(timeStamp);

		// 不在11:30:00到13:30:00之间返回false
		if (time.compareTo("11:30:00") < 0) {
			return false;
		}
		return time.compareTo("13:30:00") <= 0;
	}

	/**
	 * 解析活动规则数据
	 */
	public static ActivityInfo parseActivityInfo(String result) {
		// Stays null for empty input or when the text is not a JSON object; missing keys only
		// produce empty strings.
		ActivityInfo info = null;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				String activityContent = AppUtils.getJsonString(json,
						"activityContent", "");
				String activityName = AppUtils.getJsonString(json,
						"activityName", "");
				String jumpUrl = AppUtils.getJsonString(json,
						"jumpUrl", "");
				// 领取成功内容
				String receiveContent = AppUtils.getJsonString(json,
						"receiveContent", "");

				// 客服微信
				String wxCustomerUrl = AppUtils.getJsonString(json,
						"wxCustomerUrl", "");

				// 报名开启状态
				String openingStatus = AppUtils.getJsonString(json,
						"openingStatus", "");
				// 活动状态
				String activityStatus = AppUtils.getJsonString(json,
						"activityStatus", "");
				String createTime = AppUtils.getJsonString(json,
						"createTime", "");


				String punchClockFailDays = AppUtils.getJsonString(json,
						"punchClockFailDays", "");

				String punchClockSuccessDays = AppUtils.getJsonString(json,
						"punchClockSuccessDays", "");

				// 领取奖励状态
				String receiveStatus = AppUtils.getJsonString(json,
						"receiveStatus", "");

				// 用户活动 id
				String uasId = AppUtils.getJsonString(json,
						"uasId", "");

				// Keys map to differently named fields: activityName becomes title, receiveContent
				// dialogText, wxCustomerUrl wechatNo and openingStatus closedFlag.
				info = new ActivityInfo();
				info.title = activityName;
				info.content = activityContent;
				info.dialogText = receiveContent;
				info.wechatNo = wxCustomerUrl;
				info.closedFlag = openingStatus;
				info.status = activityStatus;
				info.registerTime = createTime;

				info.failDays = punchClockFailDays;
				info.successDays = punchClockSuccessDays;
				info.rewarded = receiveStatus;

			}
		}catch (Exception e) {
		}
		return info;
	}

	/**
	 *
	 * 解析打卡页数据
	 */
	public static PunchClockInfo parsePunchClockInfo(String result) {
		PunchClockInfo info = null;
		try {
			if (!TextUtils.isEmpty(result)) {
				// Created before parsing, but the catch below resets it, so callers get either a
				// fully populated object or null.
				info = new PunchClockInfo();
				JSONObject json = new JSONObject(result);

				// 用户活动 id
				String uasId = AppUtils.getJsonString(json, "uasId", "");
				// 成功与失败栏状态
				String punchClockStatus = AppUtils.getJsonString(json,
						"punchClockStatus", "0");
				// 失败天数
				String punchClockFailDays = AppUtils.getJsonString(json,
						"punchClockFailDays", "0");
				// 成功天数
				String punchClockSuccessDays = AppUtils.getJsonString(json,
						"punchClockSuccessDays", "0");

				// 剩余天数
				String punchClockSurplusDays = AppUtils.getJsonString(json,
						"punchClockSurplusDays", "0");

				// 需要打卡的天数
				String punchClockDay = AppUtils.getJsonString(json,
						"punchClockDay", "0");

				// 口杯容量
				String cupCapacity = AppUtils.getJsonString(json,
						"cupCapacity", "");

				// 排尿周期
				String urineCycle = AppUtils.getJsonString(json,
						"urineCycle", "");
				// 起床时间
				String wakeUpTime = AppUtils.getJsonString(json,
						"wakeUpTime", "");
				// 打卡时间
				String punchClockTimeFormat = AppUtils.getJsonString(json,
						"punchClockTimeFormat", "");

				// 星期
				String week = AppUtils.getJsonString(json,
						"week", "");

				// 当天完成状态
				String completeStatus = AppUtils.getJsonString(json,
						"completeStatus", "0");

				// 累计天数
				String punchTotalDay = AppUtils.getJsonString(json,
						"punchTotalDay", "");

				// 客服微信
				String wxCustomerUrl = AppUtils.getJsonString(json,
						"wxCustomerUrl", "");

				// 跳转地址
				String jumpUrl = AppUtils.getJsonString(json, "jumpUrl", "");
				// 领取成功内容
				String receiveContent = AppUtils.getJsonString(json,
						"receiveContent", "");

				String packageContent = AppUtils.getJsonString(json,
						"packageContent", "");
				String packageName = AppUtils.getJsonString(json,
						"packageName", "");

				// wakeUpTime is stored as timeSet and punchClockStatus as activityState, so trace
				// fields back to their keys by these assignments rather than by name.
				info.id = uasId;
				info.failDays = punchClockFailDays;
				info.successDays = punchClockSuccessDays;
				info.remainingDays = punchClockSurplusDays;
				info.activityState = punchClockStatus;
				info.cupType = cupCapacity;
				info.urineCycle = urineCycle;
				info.timeSet =wakeUpTime;
				info.date = punchClockTimeFormat;

				info.weekday = week;
				info.status = completeStatus;
				info.totalDays = punchTotalDay;

				info.wechatNo = wxCustomerUrl;
				info.noticeText = receiveContent;

				info.content = packageContent;


				// Both counts must be integer text. An empty or non-numeric value throws here and
				// the whole result becomes null, since these keys default to "0" only when absent.
				int pcd  = Integer.parseInt(punchClockDay);
				int pcss = Integer.parseInt(punchClockSuccessDays);

				int pcdNum = pcd - pcss;
				// Days still needed for the reward, floored at zero: 21 required and 5 done gives
				// 16, while 21 required and 25 done gives 0.
				info.daysToReward = String.valueOf(pcdNum < 0 ? 0 : pcdNum);
				if (json.has("punchClockRecordList")) {
					JSONArray recordList = json.getJSONArray("punchClockRecordList");
					for (int i = 0; i < recordList.length(); i++) {
						JSONObject recordItem = recordList.getJSONObject(i);
						String cs = AppUtils.getJsonString(recordItem, "completeStatus", "");
						String ur =AppUtils.getJsonString(recordItem, "urineContent", "");

						// 打卡记录 id
						String recordItemuaId =AppUtils.getJsonString(recordItem, "upcrId", "");
						// The record type picks which fields receive the entry: 0 wake-up, 1
						// drinking, and 2 to 4 breakfast, lunch and dinner with their record ids.
						// Other types are ignored, and a later record of the same type overwrites
						// an earlier one.
						String urineType =AppUtils.getJsonString(recordItem, "urineType", "");
						// 按时段类型分别保存
						if ("0".equals(urineType)) {
							info.wakeStatus = cs;
							info.wakeTime = ur;
						}

						if ("1".equals(urineType)) {
							info.drinkFull = cs;
							info.drinkAmount = ur;
						}else if ("2".equals(urineType)) {
							info.breakfastState = cs;

							info.breakfastRecordId = recordItemuaId;

						}else if ("3".equals(urineType)) {
							info.lunchState = cs;

							info.lunchRecordId = recordItemuaId;

						}else if ("4".equals(urineType)) {
							info.dinnerState = cs;

							info.dinnerRecordId = recordItemuaId;
						}
					}
				}
			}
		}catch (Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * 解析饮食指导数据
	 */
	public static DietInfo parseDietInfo(String result) {
		DietInfo dietInfo = null;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				String createTime = AppUtils.getJsonString(json, "createTime",
						"");
				String dietImages = AppUtils.getJsonString(json,
						"dietImages", "");
				String dietitianProposal = AppUtils.getJsonString(json,
						"dietitianProposal", "");
				String urineType = AppUtils.getJsonString(json,
						"urineType", "");

				ArrayList<FoodItem> foods = new ArrayList<FoodItem>();
				// This inner catch keeps a broken dietEvaluateList from discarding the rest: foods
				// parsed before the failure are kept and a DietInfo is still returned.
				try {
					if (json.has("dietEvaluateList")) {
						JSONArray dietEvaluateList = json.getJSONArray(
								"dietEvaluateList");
						for (int i = 0; i < dietEvaluateList.length(); i++) {
							JSONObject dietEvaluateObj = dietEvaluateList
									.getJSONObject(i);
							String foodId = AppUtils.getJsonString(dietEvaluateObj,
									"foodId", "0");
							String foodInfo = AppUtils.getJsonString(
									dietEvaluateObj, "foodInfo",
									"");
							String foodName = AppUtils.getJsonString(
									dietEvaluateObj, "foodName",
									"");

							String foodNutrientvalue = AppUtils.getJsonString(
									dietEvaluateObj, "foodNutrientvalue",
									"");

							String foodPurine = AppUtils.getJsonString(
									dietEvaluateObj, "foodPurine",
									"0");

							FoodItem foodItem = new FoodItem();
							foodItem.foodId = foodId;
							foodItem.name = foodName;
							// HTML markup is removed from the food text before it is stored as
							// advice.
							foodItem.advice = AppUtils.stripHtmlTags(foodInfo);
							foodItem.purine = foodPurine;

							foodItem.foodNutrientValue = foodNutrientvalue;

							foods.add(foodItem);
						}
					}
				} catch (Exception e) {
				}
				// Reached only when the top-level JSON parsed, so a null result means empty input
				// or an unparseable body.
				dietInfo = new DietInfo();
				dietInfo.imageUrl=dietImages;
				dietInfo.description = dietitianProposal;
				dietInfo.mealType = urineType;
				dietInfo.foods = foods;
			}
		} catch (Exception e) {
		}
		return dietInfo;
	}
}
