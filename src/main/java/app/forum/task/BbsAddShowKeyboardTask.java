/*
 * Runs on a Timer thread and asks the activity's input method manager, with no flags, to show the
 * soft keyboard for titleEdit.
 */
package app.forum.task;

import com.pridatra.gout.activity.qa.BbsAddActivity;

import java.util.TimerTask;

/**
 * 标题输入焦点定时任务
 */
public class BbsAddShowKeyboardTask extends TimerTask {

    public final BbsAddActivity bbsAddActivity;

    public BbsAddShowKeyboardTask(BbsAddActivity context) {
        this.bbsAddActivity = context;
    }

    @Override
    public void run() {
        bbsAddActivity.inputMethodManager.showSoftInput(bbsAddActivity.titleEdit, 0);
    }
}
