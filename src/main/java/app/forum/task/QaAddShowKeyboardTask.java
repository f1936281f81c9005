package app.forum.task;

import com.pridatra.gout.activity.qa.QaAddActivity;

import java.util.TimerTask;

/**
 * 标题输入焦点定时任务
 */
public class QaAddShowKeyboardTask extends TimerTask {

    public final QaAddActivity qaAddActivity;

    public QaAddShowKeyboardTask(QaAddActivity context) {
        this.qaAddActivity = context;
    }

    @Override
    public void run() {
        // Delayed on a Timer thread so questionET can take focus before the keyboard is shown.
        qaAddActivity.inputMethodManager.showSoftInput(qaAddActivity.questionET, 0);
    }
}
