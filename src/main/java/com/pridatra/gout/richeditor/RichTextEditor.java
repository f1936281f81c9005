/*
 * A vertical scrolling editor that holds a mix of text boxes and image blocks in one LinearLayout.
 * focusedEditText tracks the last text box to gain focus and is where images are inserted: its
 * text is split at the cursor and the image goes between the parts. Backspace at the start of a
 * box deletes the image block above it or merges the box into the text box above. getContents
 * walks the children in order and returns text and image paths as segments.
 */
package com.pridatra.gout.richeditor;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pridatra.gout.R;

import app.editor.EditorLayoutListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义富文本编辑器控件
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class RichTextEditor extends ScrollView {

	// One entry per container child: text is set for a text box, imagePath for an image block, and
	// both stay null for any other child.
	public class ContentSegment {
		public String text;
		public String imagePath;
	}

	public static final int defaultIndex = 0;

    public LayoutInflater inflater;
    // 最近一次获取焦点的EditText
    public EditText focusedEditText;
    public LinearLayout container;

    public View.OnClickListener deleteClickListener;
    public OnFocusChangeListener focusListener;
    public OnKeyListener keyListener;
    public LayoutTransition layoutTransition;

    // Each text box and image block created here gets the next id, starting at 1. An image's close
    // button carries the same tag as its block.
    public int nextTagId = 1;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        
        // 1. 初始化全局控件
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        layoutTransition = new LayoutTransition();
        // Adds and removes in the container animate for 300 ms. Image removal checks this
        // transition and is skipped while it is running.
        container.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new EditorLayoutListener(this));
        layoutTransition.setDuration(300);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, containerParams);

        // 2. 初始化键盘退格监听
        keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on DEL key-down only and always returns false, so the EditText still does
                // its normal delete after this runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        EditText edit = (EditText) v;
                        onBackspacePress(edit);
                    }
                }
                return false;
            }
        };

        // 3. 图片删除的点击事件
        deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button's direct parent is the image block that gets removed.
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                onImageCloseClick(parentView);
            }
        };

        // 4. 所有EditText的焦点监听listener
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates the field, so the last focused box stays the
                // insertion target after focus moves elsewhere.
                if (hasFocus) {
                    focusedEditText = (EditText) v;
                }
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int padding_large = dp2px(15);
        int padding_small = dp2px(10);
        
        // The first box shows the hint only while it is empty; the watcher below clears the hint
        // once text is typed and restores it when the box is emptied again.
        final EditText firstEditText = createEditText("分享你的经验，互帮互助，大家一起痛风快好呀！");
        container.addView(firstEditText, params);
        focusedEditText = firstEditText;
        firstEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (firstEditText.getText().length() > 0) {
					firstEditText.setHint("");
				} else {
					firstEditText.setHint("分享你的经验，互帮互助，大家一起痛风快好呀！");
				}
			}
		});
    }

    /**
     * 处理软键盘backSpace回退事件
     * 
     * @param editText
     */
    private void onBackspacePress(EditText editText) {
        int startSelection = editText.getSelectionStart();
        
        // 光标在开头时才处理
        if (startSelection == 0) {
            int index = container.indexOfChild(editText);
            View preView = container.getChildAt(index - 1); // 获取光标前一个view
            if (null != preView) {
                if (preView instanceof RelativeLayout) {
                    // 光标EditText前一个view是relativeLayout
                    onImageCloseClick(preView);
                    return;
                } else if (preView instanceof EditText) {
                    // 光标EditText前一个view还是EditText
                    String str1 = editText.getText().toString();
                    EditText preEdit = (EditText) preView;
                    String str2 = preEdit.getText().toString();

                    // 合并文字
                    container.setLayoutTransition(null);
                    container.removeView(editText);
                    container.setLayoutTransition(layoutTransition);
                    preEdit.setText(str2 + str1);
                    preEdit.requestFocus();
                    preEdit.setSelection(str2.length(), str2.length());
                    focusedEditText = preEdit; // 更新获取焦点对象
                }
            }
        }
    }

    // 处理图片叉掉事件
    private void onImageCloseClick(View imgCloseBt) {
        // A close request made while an add or remove is animating is ignored, and the block
        // stays.
        if (!layoutTransition.isRunning()) { // 动画进行中不删除
            int index = container.indexOfChild((RelativeLayout) imgCloseBt);
            container.removeView((RelativeLayout) imgCloseBt);
        }
    }
    
    public final EditText createEditText(String hint) {
    	// Each new box shares the editor's key and focus listeners, so backspace handling and
    	// focus tracking apply to it.
    	EditText editText = (EditText) inflater.inflate(R.layout.layout_pyq_post_text, null);
    	editText.setOnKeyListener(keyListener);
    	editText.setTag(nextTagId++);
		editText.setHint(hint);
		editText.setOnFocusChangeListener(focusListener);
    	return editText;
    }

    /**
     * 生成图片View
     * @param bitmap
     * @param imagePath
     */
    public final void insertImage(final int index, final Bitmap bitmap, final String imagePath) {
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_pyq_post_image, null);
        layout.setTag(nextTagId++);
        
        View closeView = layout.findViewById(R.id.image_close);
        closeView.setTag(layout.getTag());
        closeView.setOnClickListener(deleteClickListener);
        
        // 添加对应图片
        DataImageView imageView = layout.findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        imageView.setBitmap(bitmap);
        imageView.setAbsolutePath(imagePath);

        // 调整imageView的高度
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int width = getWidth();
        // Keeps the aspect ratio at the editor's width; for example, a 500x250 bitmap in a 1080 px
        // editor gets a height of 540.
        int height = width * imageHeight / imageWidth;
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(imageParams);
        
        // The block is added 200 ms later at the given index. That index counts children as they
        // stand when the Runnable runs.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.addView(layout, index);
            }
        }, 200);
    }

    /**
     * 根据绝对路径添加view
     *
     * @param imagePath imagePath
     */
    public void insertImageFromPath(String imagePath) {
        // 获取控件宽度
        int screenWidth = getWidth();

        // 对bitmap进行处理
        BitmapFactory.Options option = new BitmapFactory.Options();
        // 不去读真的bitmap, 只去读的大小
        option.inJustDecodeBounds = true;

        // 读取选择图片大小
        BitmapFactory.decodeFile(imagePath, option);
        
        // 根据图片宽度算出缩放的inSampleSize
        int bitmapWidth = option.outWidth;
        
        int scale = 1;
        // Picks a sample size that brings the width near the editor width. For example, a 3000 px
        // image in a 1080 px editor gives 3000 / 1080 + 1 = 3, and an image no wider than the
        // editor uses 1.
        if (bitmapWidth > screenWidth) {
            scale = (bitmapWidth / screenWidth) + 1;
        }
        
        // 缩放图片
        option.inJustDecodeBounds = false;
        option.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
        // If the file cannot be decoded, nothing is inserted and the keyboard stays as it is.
        if (bitmap == null) {
            return;
        }

        // 按光标位置拆分当前EditText的文字
        String content = focusedEditText.getText().toString();
        int cursorIndex = focusedEditText.getSelectionStart();
        // Text before the cursor is trimmed, so whitespace only counts as empty.
        String beginStr = content.substring(0, cursorIndex).trim();
        int index = container.indexOfChild(focusedEditText);

        // With nothing but whitespace before the cursor, the image goes at the focused box's
        // index. That places it above the box, and the box's text is left unchanged.
        if (content.length() == 0 || beginStr.length() == 0) {
        	// 如果是开始位置插入图片，或者全部为空的时候，直接插入图片
            insertImage(index, bitmap, imagePath);
        } else {
        	// 光标前有文字时，保留光标前的文字
        	focusedEditText.setText(beginStr);
        	
            String endStr = content.substring(cursorIndex).trim();
            // A new box holding the text after the cursor is added directly below the focused box
            // only if that box is last or the text after is non-empty. For example, "hello world"
            // with the cursor at 5 becomes "hello", then the image, then "world". Because the
            // image is added later, the new box ends up at index + 2.
            if ((container.getChildCount() - 1 == index) || endStr.length() > 0) {
            	// 当前是最后一个控件，或者光标后有文字时，新建EditText
            	int editIndex = index + 1;
            	// 添加一个EditText(将之前EditText中的文件分开为两个，并添加一个EditText)
                int padding_large = getResources().getDimensionPixelSize(R.dimen.rte_padding_large);
                EditText editText = createEditText("");
                editText.setText(endStr);

                container.setLayoutTransition(null);
                container.addView(editText, editIndex);
                container.setLayoutTransition(layoutTransition);
            }
            
            // 插入图片，并更获取焦点
            insertImage(index + 1, bitmap, imagePath);
            
            // 恢复光标位置
            focusedEditText.requestFocus();
            // The cursor goes back to the end of the text kept before the split.
            focusedEditText.setSelection(beginStr.length(), beginStr.length());
        }

        hideKeyboard();
    }

    /**
     * 键盘隐藏
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
    }

    /**
     * 软键盘显示
     */
    public void showKeyboard() {
    	focusedEditText.requestFocus();
    	final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 延迟弹出键盘
        new Timer().schedule(new TimerTask() {
        	public void run() {
        		imm.showSoftInput(focusedEditText, 0);
        	}
        }, 299);
    }

    /**
     * Appends an empty text block at the end and focuses it.
     */
    public void addTextSegment() {
        // The new box is added at the end of the container, and requestFocus makes it
        // focusedEditText through the focus listener.
        EditText editText = createEditText("");
        container.addView(editText);
        editText.requestFocus();
    }

    /**
     * 获取输入数据，图片路径，按图文顺序依次保存
     */
    public List<ContentSegment> getContents() {
        List<ContentSegment> segments = new ArrayList<>();
        // Segments follow the on-screen order of the children, so text and images keep their
        // sequence.
        int count = container.getChildCount();
        
        for (int i = 0; i < count; i++) {
            View itemView = container.getChildAt(i);
            ContentSegment segment = new ContentSegment();
            
            if (itemView instanceof EditText) {
            	// 文本
                EditText editText = (EditText) itemView;
                segment.text = editText.getText().toString();
            } else if (itemView instanceof RelativeLayout) {
            	// 图片
                DataImageView imageView = itemView.findViewById(R.id.image);
                segment.imagePath = imageView.getAbsolutePath();
                imageView.getBitmap();
            }
            
            segments.add(segment);
        }
        return segments;
    }
    
    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public int dp2px(float dpValue) {
        Resources r = getContext().getResources();
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 15 dp at density 3
        // gives 45.5, which becomes 45.
        float px = dpValue * r.getDisplayMetrics().density + 0.5f;
        return (int) px;
    }
    
}
