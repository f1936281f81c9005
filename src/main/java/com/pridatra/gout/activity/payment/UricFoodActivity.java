/*
 * Collects the foods of one meal plus a photo, then submits them. Typed names go through addFood
 * into foods and the selected-tag view; suggestions arrive on handler code 3. The photo path runs
 * from a permission request to onAllFilesGranted, which starts the camera, to onActivityResult,
 * which stores a re-saved copy in photoUrl. Submitting needs at least one food and a photo, and
 * runs UricFoodSaveTask off the main thread; on success the handler opens UricFoodInfoActivity
 * with the returned DietInfo and finishes with RESULT_OK.
 */
package com.pridatra.gout.activity.payment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TagListView3;
import com.pridatra.gout.view.TagListView4;
import com.pridatra.gout.view.TitleLayout;
import com.yanzhenjie.album.util.AlbumUtils;

import app.config.AppPaths;
import app.gout.helper.AppUtils;
import app.gout.helper.ShareDialogHelper;
import app.gout.model.DietInfo;
import app.gout.model.FoodItem;
import app.uric.task.UricFoodSaveTask;
import app.uric.task.UricFoodTagListener;
import app.uric.task.UricFoodTagListener4;
import app.uric.task.UricFoodTextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UricFoodActivity extends BaseActivity implements View.OnClickListener {

	public static final int DEFAULT_VALUE = 0;
	public boolean enabled = true;
	/**
	 * Where the camera writes the raw shot; set before the camera starts and read back in
	 * onActivityResult.
	 */
	public String photoPath = "";
	/**
	 * Path of the re-saved copy; submit is refused while this is empty, so it marks that a usable
	 * photo exists.
	 */
	public String photoUrl = "";
	public TagListView3 selectedFoodList;
	public TagListView4 suggestionList;
	public TextView emptyHint;
	public ImageView photoPreview, clearPhotoButton;
	public TextView submitButton, cameraButton;
	public EditText foodInput;
	public String uricId, foodType;
	public TitleLayout titleLayout;
	/**
	 * Every added item is kept, with no check for duplicates, and the whole list is handed again
	 * to the view after each add.
	 */
	public List<FoodItem> foods;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message undoes the busy state first, including code 3, which only refreshes
			// suggestions.
			dismissDialog();
			submitButton.setClickable(true);
			if (msg.what == 0) {		// fail
				showToast((String) msg.obj);
			} else if (msg.what == 1) {		// success
				DietInfo diet = (DietInfo) msg.obj;
				Intent intent = new Intent(UricFoodActivity.this, UricFoodInfoActivity.class);
				intent.putExtra("uric_food", diet);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 3) {
				@SuppressWarnings("unchecked") List<FoodItem> foods = (List<FoodItem>) msg.obj;
				// An empty or null suggestion list hides the view rather than showing an empty
				// one.
				if (foods != null && foods.size() > 0) {
					suggestionList.setVisibility(View.VISIBLE);
					suggestionList.setKeyValues(foods);
				} else {
					suggestionList.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.saveUricFoodButton) {
			// foods is created in onCreate, so it is non-null by the time any click arrives.
			if (foods.size() == 0) {
				showToast("请添加食物");
			} else if (photoUrl == null || "".equals(photoUrl)) {
				showToast("请拍照图片");
			} else {
				submitButton.setClickable(false);
				dialog = ShareDialogHelper.showFullScreenDialog(this, "提交中…");
				new Thread(new UricFoodSaveTask(this)).start();
			}
		} else if (v.getId() == R.id.addFoodButton) {
			FoodItem food = new FoodItem();
			// Type "0" marks a typed-in food; UricFoodInfoActivity prints such items as having
			// unknown purine.
			food.type = "0";
			food.name = foodInput.getText().toString();
			addFood(food);
		} else if (v.getId() == R.id.cameraButton2) {
			// Request code 100 also tags the camera launch, but permission results and activity
			// results come through separate callbacks, so they do not collide.
			requestAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
		} else if (v.getId() == R.id.clearImageButton) {
			// Clearing both paths makes submit require a new photo, and re-enabling the camera
			// button allows taking it.
			photoPath = "";
			photoUrl = "";
			cameraButton.setClickable(true);
			clearPhotoButton.setVisibility(View.GONE);
			photoPreview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uric_food);

		uricId = getIntent().getStringExtra("uric_id");
		foodType = getIntent().getStringExtra("food_type");

		titleLayout = findViewById(R.id.titleLayout1);	// 设置标题
		setupTitleLayout(titleLayout);
		submitButton = findViewById(R.id.saveUricFoodButton);	// 保存
		submitButton.setOnClickListener(this);

		findViewById(R.id.addFoodButton).setOnClickListener(this);
		cameraButton = findViewById(R.id.cameraButton2);		// 拍照
		cameraButton.setOnClickListener(this);

		photoPreview = findViewById(R.id.photoImageView);
		clearPhotoButton = findViewById(R.id.clearImageButton);
		clearPhotoButton.setOnClickListener(this);

		foodInput = findViewById(R.id.foodInputEditText1);
		foodInput.addTextChangedListener(new UricFoodTextWatcher(this));
		emptyHint = findViewById(R.id.emptyHintTextView);

		selectedFoodList = findViewById(R.id.selectedFoodLayoutView);	// 选中的食物列表
		selectedFoodList.setOnTagClickListener(new UricFoodTagListener(this));
		suggestionList = findViewById(R.id.suggestedFoodLayoutView);	// 候选食物列表
		suggestionList.setOnTagClickListener(new UricFoodTagListener4(this));

		String mealWord = "早餐";
		// Any foodType other than "3" or "4", including null, falls back to the first meal word.
		if ("3".equals(foodType)) {
			mealWord = "中餐";
		} else if ("4".equals(foodType)) {
			mealWord = "晚餐";
		}
		titleLayout.setTitle(AppUtils.getTodayChinese() + " " + mealWord);
		foods = new ArrayList<>();	// 已选食物列表
	}

	@Override
	public void onPermissionResult(int requestCode, int[] grantResults) {	// 授权回调
		// Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, matching the request array. An
		// empty result array, as on an interrupted request, is not passed on by BaseActivity.
		if (requestCode == 100 && grantResults[DEFAULT_VALUE] == PackageManager.PERMISSION_GRANTED) {
			if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {	// 获得了所有权限
				checkAllFilesAccess();
			}
		}
	}

	@Override
	public void onAllFilesGranted() {
		AppUtils.createAppDirs();
		// Millisecond resolution in the name keeps consecutive shots from overwriting each other.
		String fileName = AlbumUtils.getNowDateTime("yyyyMMdd_HHmmssSSS") + ".jpg";
		File imageFile = new File(AppPaths.imageDir, fileName);
		photoPath = imageFile.getAbsolutePath();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri imageUri = FileProvider.getUriForFile(this, "com.pridatra.gout.fileprovider", imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		}
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera leaves photoPath set but photoUrl unchanged, so an earlier photo, or
		// the lack of one, still decides whether submit is allowed.
		if (resultCode == RESULT_OK) {
			if (requestCode != 100)
				return;
			// The camera button stays disabled while a photo is shown, until the clear button
			// resets it.
			cameraButton.setClickable(false);
			clearPhotoButton.setVisibility(View.VISIBLE);
			photoPreview.setVisibility(View.VISIBLE);

			String outputPath = AppUtils.saveBitmap(AppUtils.decodeBitmap(photoPath));
			photoUrl = outputPath;
			AppUtils.loadImagePlaceholderA(this, photoUrl, photoPreview);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Temp files are cleared only when write permission is held, since without it they cannot
		// be removed.
		if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			AppUtils.clearTempFiles();
		}
	}

	public final void addFood(FoodItem temp) {
		// Blank or whitespace-only names are ignored, so the add button does nothing on empty
		// input.
		if ("".equals(temp.name.trim())) {
			return;
		}
		emptyHint.setVisibility(View.GONE);
		suggestionList.setVisibility(View.GONE);
		foodInput.setText("");
		foods.add(temp);
		selectedFoodList.setKeyValues(foods);
	}

}
