/*
 * Runs on a Timer thread and asks the activity's input method manager, with no flags, to show the
 * soft keyboard for the title field.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsAdd2Activity;

import java.util.TimerTask;

/**
 * 标题输入焦点定时任务
 */
public class BbsAdd2ShowKeyboardTask extends TimerTask {

    public final BbsAdd2Activity bbsAdd2Activity;

    public BbsAdd2ShowKeyboardTask(BbsAdd2Activity context) {
        this.bbsAdd2Activity = context;
    }

    @Override
    public void run() {
        bbsAdd2Activity.inputMethodManager.showSoftInput(bbsAdd2Activity.titleEdit, 0);
    }
}
