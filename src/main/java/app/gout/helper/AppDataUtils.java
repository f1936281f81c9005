/*
 * Converts JSON strings from the server and from local preferences into model objects (banners,
 * forum posts, uric acid trend records, user info), and keeps the logged-in user and the search
 * history in the "gout_panda_info" preferences file. Each parser catches its own exceptions and
 * returns null on bad input, and the list parsers hand each element to the matching single-item
 * parser and skip the nulls. restoreUserInfo, saveUserInfo and clearUserInfo share the static
 * currentUser field, and the first and last also set ApiUrls.token. Search history is stored as
 * one comma-joined string, newest first, which saveSearchHistory rewrites on every save.
 */
package app.gout.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.ApiUrls;
import app.gout.model.ArticleItem;
import app.gout.model.BannerItem;
import app.gout.model.TrendData;
import app.gout.model.UaRecord;
import app.gout.model.UserInfo;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App数据解析工具类
 * 用于解析JSON数据、处理用户信息等
 */
public class AppDataUtils {
	// 当前登录用户信息
	public static UserInfo currentUser;
	
	/**
	 * 获取搜索历史记录
	 * @param context 上下文环境
	 * @return 搜索历史关键词列表
	 */
	public static List<String> getSearchHistory(Context context) {
		// Splits the stored string on commas and drops empty or whitespace-only pieces, so "a,,b,
		// " yields [a, b]; when nothing is stored the result is an empty list, not null.
		List<String> historyList = new ArrayList<String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
		String historyString = sharedPreferences.getString("qa_search_his", "");
		if (!TextUtils.isEmpty(historyString)) {
			String[] historyArray = historyString.split(",");
			for (String keyword : historyArray) {
				// Blank entries are skipped, but kept entries are not trimmed, so " tea" keeps its
				// leading space and counts as different from "tea".
				if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
					historyList.add(keyword);
				}
			}
		}
		return historyList;
	}
	
	/**
	 * 从本地存储恢复用户信息
	 * @param context 上下文环境
	 * @return 是否成功恢复用户信息并已登录
	 */
	public static boolean restoreUserInfo(Context context) {
		// parseUserInfo returns null for the empty default, so a user who never logged in ends up
		// with currentUser null.
		SharedPreferences sharedPreferences = context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
		currentUser = parseUserInfo(sharedPreferences.getString("user_info", ""));
		
		// Counts as logged in only when the stored JSON parsed and carries a token. parseUserInfo
		// turns a missing token into "", so that case also lands in the else branch, which blanks
		// ApiUrls.token so that no earlier token remains.
		if (currentUser != null && !"".equals(currentUser.token)) {
			ApiUrls.token = currentUser.token;
			return true;
		} else {
			ApiUrls.token = "";
			return false;
		}
	}
	
	/**
	 * 清除用户信息
	 * @param context 上下文环境
	 */
	public static void clearUserInfo(Context context) {
		// Blanking "user_info" makes the next restoreUserInfo return false, because parseUserInfo
		// returns null for an empty string.
		currentUser = null;
		ApiUrls.token = "";
		AppUtils.putPreference(context, "user_info", "");
		AppUtils.putPreference(context, "user_phone", "");
		AppUtils.putPreference(context, "user_baseinfo", "");
		AppUtils.putPreference(context, "dring_cd", "");
	}

	/**
	 * 解析横幅信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的BannerItem对象，解析失败返回null
	 */
	public static BannerItem parseBannerItem(String jsonString) {
		// Missing keys become "". Malformed input, including an empty string, throws inside the
		// try and gives null, because unlike the other parsers there is no emptiness check first.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String id = AppUtils.getJsonString(jsonObject, "id", "");
			String imageUrls = AppUtils.getJsonString(jsonObject, "imageUrls", "");
			// redirectParam is the banner's click-tracking URL.
			String redirectParam = AppUtils.getJsonString(jsonObject, "redirectParam", "");
			String redirectType = AppUtils.getJsonString(jsonObject, "redirectType", "");
			String redirectId = AppUtils.getJsonString(jsonObject, "redirectId", "");
			String title = AppUtils.getJsonString(jsonObject, "title", "");
			
			BannerItem bannerItem = new BannerItem();
			bannerItem.id = id;
			bannerItem.imageUrl = imageUrls;
			bannerItem.type = redirectType;
			bannerItem.redirectId = redirectId;
			bannerItem.title = title;
			// JSON and model names differ: redirectParam goes to linkUrl, redirectType to type and
			// imageUrls to imageUrl.
			bannerItem.linkUrl = redirectParam;
			return bannerItem;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 解析横幅信息列表JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的BannerItem列表，解析失败返回null
	 */
	public static List<BannerItem> parseBannerItemList(String jsonString) {
		// Expects a top-level JSON array of banner objects and repeats the field mapping of
		// parseBannerItem inline. "[]" gives an empty list; empty input gives null. Any element
		// that is not an object throws and discards the whole list.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONArray jsonArray = new JSONArray(jsonString);
				List<BannerItem> bannerItemList = new ArrayList<BannerItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = AppUtils.getJsonString(jsonObject, "id", "");
					String imageUrls = AppUtils.getJsonString(jsonObject, "imageUrls", "");
					String redirectParam = AppUtils.getJsonString(jsonObject, "redirectParam", "");
					String redirectType = AppUtils.getJsonString(jsonObject, "redirectType", "");
					String redirectId = AppUtils.getJsonString(jsonObject, "redirectId", "");
					String title = AppUtils.getJsonString(jsonObject, "title", "");
					
					BannerItem bannerItem = new BannerItem();
					bannerItem.id = id;
					bannerItem.imageUrl = imageUrls;
					bannerItem.type = redirectType;
					bannerItem.redirectId = redirectId;
					bannerItem.title = title;
					bannerItem.linkUrl = redirectParam;
					bannerItemList.add(bannerItem);
				}
				return bannerItemList;
			}
		} catch (Exception e) {
		}
		// Reached both for empty input and after any exception, so callers cannot tell the two
		// apart.
		return null;
	}
	
	/**
	 * 解析帖子信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的ArticleItem对象，解析失败返回null
	 */
	public static ArticleItem parseBbsPost(String jsonString) {
		// Count fields default to "0". coverUrl also defaults to "0" rather than "", so a post
		// without a cover gets imageUrl "0".
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String bbsId = AppUtils.getJsonString(jsonObject, "bbsId", "");
				String parentId = AppUtils.getJsonString(jsonObject, "parentId", "");
				String title = AppUtils.getJsonString(jsonObject, "title", "");
				String bbsContent = AppUtils.getJsonString(jsonObject, "bbsContent", "");
				String followCount = AppUtils.getJsonString(jsonObject, "followCount", "0");
				String isFollow = AppUtils.getJsonString(jsonObject, "isFollow", "0");
				String browseCount = AppUtils.getJsonString(jsonObject, "browseCount", "0");
				String praseCount = AppUtils.getJsonString(jsonObject, "praseCount", "0");
				String commentCount = AppUtils.getJsonString(jsonObject, "commentCount", "0");
				String coverUrl = AppUtils.getJsonString(jsonObject, "coverUrl", "0");
				String imageUrls = AppUtils.getJsonString(jsonObject, "imageUrls", "");
				String bbsType = AppUtils.getJsonString(jsonObject, "bbsType", "");
				String createTime = AppUtils.getJsonString(jsonObject, "createTime", "");
				String updateTime = AppUtils.getJsonString(jsonObject, "updateTime", "");
				String userName = AppUtils.getJsonString(jsonObject, "userName", "");
				String userId = AppUtils.getJsonString(jsonObject, "userId", "");
				String headerImg = AppUtils.getJsonString(jsonObject, "headerImg", "");
				String tagId = AppUtils.getJsonString(jsonObject, "tagId", "");
				String carouselUrl = AppUtils.getJsonString(jsonObject, "carouselUrl", "");
				
				List<String> imageUrlList = new ArrayList<String>();
				// Splits the comma-separated image list and drops empty pieces, so "a.jpg,,b.jpg"
				// gives [a.jpg, b.jpg].
				if (!"".equals(imageUrls)) {
					for (String url : imageUrls.split(",")) {
						if (!"".equals(url)) {
							imageUrlList.add(url);
						}
					}
				}
				
				List<ArticleItem> bbsAnswerList = new ArrayList<ArticleItem>();
				String answerTotal = "0";
				// Answers sit in a nested paged object and are parsed through parseBbsPostList,
				// and from there through this method again, so answers can carry their own
				// answers. A malformed nested object is caught here, which leaves answerCount at
				// "0" without failing the post. If the nested object has no "records" array,
				// parseBbsPostList returns null, so answerList can be null while answerCount holds
				// the parsed total.
				try {
					if (jsonObject.has("bbsAnswerList")) {
						JSONObject answerListObject = jsonObject.getJSONObject("bbsAnswerList");
						answerTotal = AppUtils.getJsonString(answerListObject, "total", "0");
						// getString on an object value returns its JSON text, which
						// parseBbsPostList parses again.
						bbsAnswerList = parseBbsPostList(jsonObject.getString("bbsAnswerList"));
					}
				} catch (Exception e) {
				}
				
				ArticleItem articleItem = new ArticleItem();
				articleItem.bbsId = bbsId;
				articleItem.parentId = parentId;
				articleItem.title = title;
				articleItem.content = bbsContent;
				articleItem.userName = userName;
				articleItem.userId = userId;
				articleItem.headerImg = headerImg;
				articleItem.followCount = followCount;
				articleItem.browseCount = browseCount;
				articleItem.likeCount = praseCount;
				articleItem.commentCount = commentCount;
				articleItem.imageUrl = coverUrl;
				articleItem.carouselUrl = carouselUrl;
				articleItem.imageUrls = imageUrlList;
				articleItem.bbsType = bbsType;
				articleItem.isFollow = isFollow;
				articleItem.tagId = tagId;
				// Only the update time is stored, and it is passed through
				// AppUtils.formatRelativeTime rather than kept as the raw string.
				articleItem.updateTime = AppUtils.formatRelativeTime(updateTime);
				articleItem.answerCount = answerTotal;
				articleItem.answerList = bbsAnswerList;
				return articleItem;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析帖子列表JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的ArticleItem列表，解析失败返回null
	 */
	public static List<ArticleItem> parseBbsPostList(String jsonString) {
		// Expects a paged object with a "records" array. Each record is turned back into text and
		// parsed by parseBbsPost, and records that fail are skipped rather than failing the list.
		// A missing "records" array gives null.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				List<ArticleItem> articleList = new ArrayList<ArticleItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String itemString = jsonArray.getString(i);
					ArticleItem articleItem = parseBbsPost(itemString);
					if (articleItem != null) {
						articleList.add(articleItem);
					}
				}
				return articleList;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析混合动态信息列表JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的ArticleItem列表，解析失败返回null
	 */
	public static List<ArticleItem> parseMixedFeed(String jsonString) {
		// Merges answers and questions into one feed. Either key may be missing; a key that is
		// present but fails to parse leaves its list null, which the checks below treat as empty.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				List<ArticleItem> answerList = new ArrayList<ArticleItem>();
				List<ArticleItem> questionList = new ArrayList<ArticleItem>();
				
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("answerArticleList")) {
					answerList = parseBbsPostList(jsonObject.getString("answerArticleList"));
				}
				
				if (jsonObject.has("questionsList")) {
					questionList = parseBbsPostList(jsonObject.getString("questionsList"));
				}
				
				// 如果问题列表为空，直接返回回答列表
				if (questionList == null || questionList.size() == 0) {
					return answerList;
				}
				
				// 如果回答列表为空，直接返回问题列表
				if (answerList == null || answerList.size() == 0) {
					return questionList;
				}
				
				// 混合回答和问题列表（每3个回答后插入1个问题）
				List<ArticleItem> mixedList = new ArrayList<ArticleItem>();
				// Inserts one question after every third answer. With 7 answers and 3 questions
				// the order is A1 A2 A3 Q1 A4 A5 A6 Q2 A7, and the remaining Q3 is appended by the
				// loop below.
				int questionIndex = 0;
				for (int i = 0; i < answerList.size(); i++) {
					mixedList.add(answerList.get(i));
					if ((i + 1) % 3 == 0 && questionIndex < questionList.size()) {
						mixedList.add(questionList.get(questionIndex));
						questionIndex++;
					}
				}
				
				// 添加剩余的问题
				while (questionIndex < questionList.size()) {
					mixedList.add(questionList.get(questionIndex));
					questionIndex++;
				}
				
				return mixedList;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析UA趋势信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的UaRecord对象，解析失败返回null
	 */
	public static UaRecord parseTrendItem(String jsonString) {
		// Missing uric defaults to "0" and the other fields to "". The renames are dateTime to
		// date, uric to value, upDown to trend and remarks to note.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String acidId = AppUtils.getJsonString(jsonObject, "acidId", "");
				String dateTime = AppUtils.getJsonString(jsonObject, "dateTime", "");
				String uric = AppUtils.getJsonString(jsonObject, "uric", "0");
				String trendContent = AppUtils.getJsonString(jsonObject, "trendContent", "");
				String describeContent = AppUtils.getJsonString(jsonObject, "describeContent", "");
				String upDown = AppUtils.getJsonString(jsonObject, "upDown", "");
				String upDownValue = AppUtils.getJsonString(jsonObject, "upDownValue", "");
				String remarks = AppUtils.getJsonString(jsonObject, "remarks", "");
				String timeInterval = AppUtils.getJsonString(jsonObject, "timeInterval", "");
				String addTime = AppUtils.getJsonString(jsonObject, "addTime", "");
				String snCode = AppUtils.getJsonString(jsonObject, "snCode", "");
				String bscrId = AppUtils.getJsonString(jsonObject, "bscrId", "");
				String bscr = AppUtils.getJsonString(jsonObject, "bscr", "");
				String dataType = AppUtils.getJsonString(jsonObject, "dataType", "");
				
				UaRecord uaRecord = new UaRecord();
				uaRecord.acidId = acidId;
				uaRecord.date = dateTime;
				uaRecord.value = uric;
				uaRecord.trendContent = trendContent;
				uaRecord.trend = upDown;
				// changeValue is stored rounded to two decimals for display, not as the raw
				// string.
				uaRecord.changeValue = AppUtils.formatTwoDecimals(upDownValue);
				uaRecord.note = remarks;
				uaRecord.timeInterval = timeInterval;
				uaRecord.addTime = addTime;
				uaRecord.snCode = snCode;
				uaRecord.bscr = bscr;
				uaRecord.bscrId = bscrId;
				uaRecord.dataType = dataType;
				return uaRecord;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析UA趋势信息列表JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的UaRecord列表，解析失败返回null
	 */
	public static List<UaRecord> parseTrendItemList(String jsonString) {
		// Same paged "records" pattern as parseBbsPostList: items that fail are skipped, and a
		// missing "records" array gives null.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				List<UaRecord> uaRecordList = new ArrayList<UaRecord>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String itemString = jsonArray.getString(i);
					UaRecord uaRecord = parseTrendItem(itemString);
					if (uaRecord != null) {
						uaRecordList.add(uaRecord);
					}
				}
				return uaRecordList;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析UA动态信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的TrendData对象，解析失败返回null
	 */
	public static TrendData parseTrendData(String jsonString) {
		// Each array has its own try, so a missing or broken "timelist" still lets "currentList"
		// fill, and the reverse. A missing array leaves its list empty rather than null.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				List<UaRecord> timeList = new ArrayList<UaRecord>();
				List<UaRecord> currentList = new ArrayList<UaRecord>();
				
				// 解析时间线数据
				try {
					JSONArray timeJsonArray = jsonObject.getJSONArray("timelist");
					for (int i = 0; i < timeJsonArray.length(); i++) {
						String itemString = timeJsonArray.getString(i);
						UaRecord uaRecord = parseTrendItem(itemString);
						if (uaRecord != null) {
							timeList.add(uaRecord);
						}
					}
				} catch (Exception e) {
				}
				
				// 解析当前数据
				try {
					JSONArray currentJsonArray = jsonObject.getJSONArray("currentList");
					for (int i = 0; i < currentJsonArray.length(); i++) {
						String itemString = currentJsonArray.getString(i);
						UaRecord uaRecord = parseTrendItem(itemString);
						if (uaRecord != null) {
							currentList.add(uaRecord);
						}
					}
				} catch (Exception e) {
				}
				
				TrendData trendData = new TrendData();
				trendData.records = timeList;
				// The "currentList" array goes to historyRecords and "timelist" goes to records;
				// the names do not line up.
				trendData.historyRecords = currentList;
				String dateString = AppUtils.getJsonString(jsonObject, "dateTime", "");
				return trendData;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析用户信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的UserInfo对象，解析失败返回null
	 */
	public static UserInfo parseUserInfo(String jsonString) {
		// The JSON keys "basicInfor" and "wxInfor" map to basicInfo and wxInfo and default to "0".
		// saveUserInfo writes the same keys, so a saved user parses back.
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String description = AppUtils.getJsonString(jsonObject, "description", "");
				String headerImg = AppUtils.getJsonString(jsonObject, "headerImg", "");
				String nickname = AppUtils.getJsonString(jsonObject, "nickname", "");
				String token = AppUtils.getJsonString(jsonObject, "token", "");
				String telephone = AppUtils.getJsonString(jsonObject, "telephone", "");
				String isShowPd = AppUtils.getJsonString(jsonObject, "basicInfor", "0");
				String isShowWx = AppUtils.getJsonString(jsonObject, "wxInfor", "0");
				
				UserInfo userInfo = new UserInfo();
				userInfo.nickname = nickname;
				userInfo.headerImg = headerImg;
				userInfo.description = description;
				userInfo.token = token;
				userInfo.telephone = telephone;
				userInfo.basicInfo = isShowPd;
				userInfo.wxInfo = isShowWx;
				return userInfo;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 保存搜索关键词到历史记录
	 * @param context 上下文环境
	 * @param keyword 搜索关键词
	 */
	public static void saveSearchHistory(Context context, String keyword) {
		// A keyword already in the list moves to the front. Otherwise, when ten or more entries
		// are stored, the entry at index 9 is dropped first. For example, saving "b" into [a, b,
		// c] gives [b, a, c]. A keyword that contains a comma is read back later as separate
		// entries.
		if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
			List<String> historyList = getSearchHistory(context);
			
			if (historyList.contains(keyword)) {
				historyList.remove(keyword);
			} else if (historyList.size() >= 10) {
				historyList.remove(9);
			}
			
			historyList.add(0, keyword);
			
			StringBuffer historyBuffer = new StringBuffer();
			for (String item : historyList) {
				historyBuffer.append(item).append(",");
			}
			
			if (historyBuffer.length() > 1) {
				historyBuffer.deleteCharAt(historyBuffer.length() - 1);
			}
			
			AppUtils.putPreference(context, "qa_search_his", historyBuffer.toString());
		}
	}
	
	/**
	 * 保存用户信息到本地存储
	 * @param context 上下文环境
	 * @param userInfo 用户信息对象
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		// A null user is ignored, leaving the stored info and currentUser unchanged.
		if (userInfo == null) {
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("description", userInfo.description);
			jsonObject.put("headerImg", userInfo.headerImg);
			jsonObject.put("nickname", userInfo.nickname);
			jsonObject.put("token", userInfo.token);
			jsonObject.put("telephone", userInfo.telephone);
			jsonObject.put("basicInfor", userInfo.basicInfo);
			jsonObject.put("wxInfor", userInfo.wxInfo);
			
			AppUtils.putPreference(context, "user_info", jsonObject.toString());
			// currentUser is rebuilt from the written JSON instead of reusing the argument.
			// org.json drops keys whose value is null, so null fields come back as "" (or "0" for
			// basicInfo and wxInfo). ApiUrls.token is not updated here.
			currentUser = parseUserInfo(jsonObject.toString());
		} catch (Exception e) {
		}
	}
}
