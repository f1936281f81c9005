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

import common.util.CommonUtils;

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
		// Entries come from one comma-joined preference string, so a keyword that itself contains
		// a comma is split into several entries here.
		List<String> historyList = new ArrayList<String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
		String historyString = sharedPreferences.getString("qa_search_his", "");
		if (!TextUtils.isEmpty(historyString)) {
			String[] historyArray = historyString.split(",");
			for (String keyword : historyArray) {
				// Blank and whitespace-only pieces are dropped, but kept entries are not trimmed,
				// so " a" and "a" stay distinct.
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
		SharedPreferences sharedPreferences = context.getSharedPreferences("gout_panda_info", Context.MODE_PRIVATE);
		currentUser = parseUserInfo(sharedPreferences.getString("user_info", ""));
		
		// A user is treated as logged in only when a record parsed and its token is non-empty; the
		// "" default from parsing counts as logged out.
		if (currentUser != null && !"".equals(currentUser.token)) {
			ApiUrls.token = currentUser.token;
			return true;
		} else {
			// The token is reset on failure so a stale token from an earlier session is never
			// sent.
			ApiUrls.token = "";
			return false;
		}
	}
	
	/**
	 * 清除用户信息
	 * @param context 上下文环境
	 */
	public static void clearUserInfo(Context context) {
		currentUser = null;
		ApiUrls.token = "";
		// Clearing writes empty strings rather than removing keys; restoreUserInfo reads "" as
		// logged out.
		CommonUtils.putPreference(context, "user_info", "");
		CommonUtils.putPreference(context, "user_phone", "");
		CommonUtils.putPreference(context, "user_baseinfo", "");
		CommonUtils.putPreference(context, "dring_cd", "");
	}

	/**
	 * 解析横幅信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的BannerItem对象，解析失败返回null
	 */
	public static BannerItem parseBannerItem(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String id = CommonUtils.optString(jsonObject, "id", "");
			String imageUrls = CommonUtils.optString(jsonObject, "imageUrls", "");
			// redirectParam is read but never copied into the item.
			String redirectParam = CommonUtils.optString(jsonObject, "redirectParam", "");
			String redirectType = CommonUtils.optString(jsonObject, "redirectType", "");
			String redirectId = CommonUtils.optString(jsonObject, "redirectId", "");
			String title = CommonUtils.optString(jsonObject, "title", "");
			
			BannerItem bannerItem = new BannerItem();
			bannerItem.id = id;
			bannerItem.imageUrls = imageUrls;
			bannerItem.redirectType = redirectType;
			bannerItem.redirectId = redirectId;
			bannerItem.title = title;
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
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONArray jsonArray = new JSONArray(jsonString);
				List<BannerItem> bannerItemList = new ArrayList<BannerItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// One bad element throws out of the loop and discards the whole list, not just
					// that element.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = CommonUtils.optString(jsonObject, "id", "");
					String imageUrls = CommonUtils.optString(jsonObject, "imageUrls", "");
					String redirectParam = CommonUtils.optString(jsonObject, "redirectParam", "");
					String redirectType = CommonUtils.optString(jsonObject, "redirectType", "");
					String redirectId = CommonUtils.optString(jsonObject, "redirectId", "");
					String title = CommonUtils.optString(jsonObject, "title", "");
					
					BannerItem bannerItem = new BannerItem();
					bannerItem.id = id;
					bannerItem.imageUrls = imageUrls;
					bannerItem.redirectType = redirectType;
					bannerItem.redirectId = redirectId;
					bannerItem.title = title;
					bannerItemList.add(bannerItem);
				}
				return bannerItemList;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析帖子信息JSON
	 * @param jsonString JSON字符串
	 * @return 解析后的ArticleItem对象，解析失败返回null
	 */
	public static ArticleItem parseBbsPost(String jsonString) {
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String bbsId = CommonUtils.optString(jsonObject, "bbsId", "");
				String parentId = CommonUtils.optString(jsonObject, "parentId", "");
				String title = CommonUtils.optString(jsonObject, "title", "");
				String bbsContent = CommonUtils.optString(jsonObject, "bbsContent", "");
				String followCount = CommonUtils.optString(jsonObject, "followCount", "0");
				String isFollow = CommonUtils.optString(jsonObject, "isFollow", "0");
				String browseCount = CommonUtils.optString(jsonObject, "browseCount", "0");
				String praseCount = CommonUtils.optString(jsonObject, "praseCount", "0");
				String commentCount = CommonUtils.optString(jsonObject, "commentCount", "0");
				// coverUrl defaults to "0", not "", so callers checking for an empty cover will
				// not see a missing one as empty.
				String coverUrl = CommonUtils.optString(jsonObject, "coverUrl", "0");
				String imageUrls = CommonUtils.optString(jsonObject, "imageUrls", "");
				String bbsType = CommonUtils.optString(jsonObject, "bbsType", "");
				String createTime = CommonUtils.optString(jsonObject, "createTime", "");
				String updateTime = CommonUtils.optString(jsonObject, "updateTime", "");
				String userName = CommonUtils.optString(jsonObject, "userName", "");
				String userId = CommonUtils.optString(jsonObject, "userId", "");
				String headerImg = CommonUtils.optString(jsonObject, "headerImg", "");
				String tagId = CommonUtils.optString(jsonObject, "tagId", "");
				String carouselUrl = CommonUtils.optString(jsonObject, "carouselUrl", "");
				
				List<String> imageUrlList = new ArrayList<String>();
				// Empty pieces from doubled or trailing commas are skipped, so "a,,b," gives [a,
				// b].
				if (!"".equals(imageUrls)) {
					for (String url : imageUrls.split(",")) {
						if (!"".equals(url)) {
							imageUrlList.add(url);
						}
					}
				}
				
				List<ArticleItem> bbsAnswerList = new ArrayList<ArticleItem>();
				String answerTotal = "0";
				try {
					// bbsAnswerList is a paged object with total and records; its failure is
					// caught here so a post still parses without answers.
					if (jsonObject.has("bbsAnswerList")) {
						JSONObject answerListObject = jsonObject.getJSONObject("bbsAnswerList");
						answerTotal = CommonUtils.optString(answerListObject, "total", "0");
						// Recursion: each answer is parsed as a full post and may carry its own
						// nested answers.
						bbsAnswerList = parseBbsPostList(jsonObject.getString("bbsAnswerList"));
					}
				} catch (Exception e) {
				}
				
				ArticleItem articleItem = new ArticleItem();
				articleItem.bbsId = bbsId;
				articleItem.parentId = parentId;
				articleItem.title = title;
				articleItem.bbsContent = bbsContent;
				articleItem.userName = userName;
				articleItem.userId = userId;
				articleItem.headerImg = headerImg;
				articleItem.followCount = followCount;
				articleItem.browseCount = browseCount;
				articleItem.praseCount = praseCount;
				articleItem.commentCount = commentCount;
				articleItem.coverUrl = coverUrl;
				articleItem.carouselUrl = carouselUrl;
				articleItem.imageUrlList = imageUrlList;
				articleItem.bbsType = bbsType;
				articleItem.isFollow = isFollow;
				articleItem.tagId = tagId;
				// updateTime is stored already formatted for display; createTime is read but not
				// stored.
				articleItem.updateTime = AppUtils.formatRelativeTime(updateTime);
				articleItem.answerTotal = answerTotal;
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
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Expects a paged object whose items sit under "records"; a bare array fails and
				// returns null.
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				List<ArticleItem> articleList = new ArrayList<ArticleItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String itemString = jsonArray.getString(i);
					// Items that fail to parse are skipped instead of failing the whole list.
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
				int questionIndex = 0;
				for (int i = 0; i < answerList.size(); i++) {
					mixedList.add(answerList.get(i));
					// One question follows every third answer. With 7 answers and 4 questions: A1
					// A2 A3 Q1 A4 A5 A6 Q2 A7 Q3 Q4.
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
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String acidId = CommonUtils.optString(jsonObject, "acidId", "");
				String dateTime = CommonUtils.optString(jsonObject, "dateTime", "");
				// uric defaults to "0" so a missing reading still holds a number string.
				String uric = CommonUtils.optString(jsonObject, "uric", "0");
				String trendContent = CommonUtils.optString(jsonObject, "trendContent", "");
				// describeContent is read but not stored on the record.
				String describeContent = CommonUtils.optString(jsonObject, "describeContent", "");
				String upDown = CommonUtils.optString(jsonObject, "upDown", "");
				String upDownValue = CommonUtils.optString(jsonObject, "upDownValue", "");
				String remarks = CommonUtils.optString(jsonObject, "remarks", "");
				String timeInterval = CommonUtils.optString(jsonObject, "timeInterval", "");
				String addTime = CommonUtils.optString(jsonObject, "addTime", "");
				String snCode = CommonUtils.optString(jsonObject, "snCode", "");
				String bscrId = CommonUtils.optString(jsonObject, "bscrId", "");
				String bscr = CommonUtils.optString(jsonObject, "bscr", "");
				String dataType = CommonUtils.optString(jsonObject, "dataType", "");
				
				UaRecord uaRecord = new UaRecord();
				uaRecord.acidId = acidId;
				uaRecord.dateTime = dateTime;
				uaRecord.uric = uric;
				uaRecord.trendContent = trendContent;
				uaRecord.upDown = upDown;
				// upDownValue is stored rounded to two decimals for display, not as the raw
				// string.
				uaRecord.upDownValue = AppUtils.formatTwoDecimals(upDownValue);
				uaRecord.remarks = remarks;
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
				trendData.timeList = timeList;
				trendData.currentList = currentList;
				// dateString is read but not set on the result.
				String dateString = CommonUtils.optString(jsonObject, "dateTime", "");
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
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String description = CommonUtils.optString(jsonObject, "description", "");
				String headerImg = CommonUtils.optString(jsonObject, "headerImg", "");
				String nickname = CommonUtils.optString(jsonObject, "nickname", "");
				String token = CommonUtils.optString(jsonObject, "token", "");
				String telephone = CommonUtils.optString(jsonObject, "telephone", "");
				// Stored keys are "basicInfor" and "wxInfor"; saveUserInfo writes the same names,
				// so both sides must change together.
				String isShowPd = CommonUtils.optString(jsonObject, "basicInfor", "0");
				String isShowWx = CommonUtils.optString(jsonObject, "wxInfor", "0");
				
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
		if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
			List<String> historyList = getSearchHistory(context);
			
			// A repeated keyword moves to the front instead of appearing twice. Otherwise, once 10
			// exist, the oldest is dropped, keeping at most 10.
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
			
			// Strips the trailing comma; the list is never empty here because the keyword was just
			// added.
			if (historyBuffer.length() > 1) {
				historyBuffer.deleteCharAt(historyBuffer.length() - 1);
			}
			
			CommonUtils.putPreference(context, "qa_search_his", historyBuffer.toString());
		}
	}
	
	/**
	 * 保存用户信息到本地存储
	 * @param context 上下文环境
	 * @param userInfo 用户信息对象
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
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
			
			CommonUtils.putPreference(context, "user_info", jsonObject.toString());
			// Re-parses the written JSON so currentUser matches exactly what restoreUserInfo will
			// later read.
			currentUser = parseUserInfo(jsonObject.toString());
		} catch (Exception e) {
		}
	}
}
