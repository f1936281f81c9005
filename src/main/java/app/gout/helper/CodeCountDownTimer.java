package app.gout.helper;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    /**
     * 显示倒计时文字的控件
     */
    public TextView codeTv;

    /**
     * 参数 millisInFuture 表示以「 毫秒 」为单位倒计时的总数, 例如 millisInFuture = 1000 表示 1秒
     *
     * 参数 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()，例如countDownInterval = 1000; 表示每秒 调用一次 onTick()
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView codeTv) {
        super(millisInFuture, countDownInterval);
        this.codeTv = codeTv;
    }

    @Override
    public void onFinish() {//计时完毕的方法
        codeTv.setText("重新获取");
        codeTv.setTextColor(Color.parseColor("#2AD181"));
        codeTv.setClickable(true);  //设置可点击
    }

    @Override
    public void onTick(long l) {//计时过程显示
        // Integer division drops the remainder, so 59999 ms shows "59s后重发".
        codeTv.setText(l / 1000 + "s后重发");
    }
}
