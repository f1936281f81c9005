package app.forum.task;

import com.pridatra.gout.activity.qa.QaAnswerAdd2Activity;

import java.util.TimerTask;

/**
 * 回答输入焦点定时任务
 */
public class QaAnswerAdd2ShowKeyboardTask extends TimerTask {

    public final QaAnswerAdd2Activity qaAnswerAdd2Activity;

    public QaAnswerAdd2ShowKeyboardTask(QaAnswerAdd2Activity context) {
        this.qaAnswerAdd2Activity = context;
    }

    @Override
    public void run() {
        // Delayed on a Timer thread so answerET is ready when the keyboard is requested.
        qaAnswerAdd2Activity.inputMethodManager.showSoftInput(qaAnswerAdd2Activity.answerET, 0);
    }
}
