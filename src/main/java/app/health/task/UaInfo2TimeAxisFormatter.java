package app.health.task;

import app.gout.core.helper.AppUtils;

import com.pridatra.gout.activity.health.UaInfoActivity;

public class UaInfo2TimeAxisFormatter extends j.f.a.a.e.d {

    public final float origin;
    public final float offset;

    public UaInfo2TimeAxisFormatter(UaInfoActivity activity, float origin, float offset) {
        this.origin = origin;
        this.offset = offset;
    }

    /**
     * With origin 0 every tick shows offset. Otherwise the tick is offset + value - origin*20. For
     * example, offset 5, value 30 and origin 1 give 15.
     */
    @Override
    public String b(float value) {
        return (origin == 0) ? AppUtils.formatFloat(offset) :
                AppUtils.formatFloat(offset + value - origin * 20);
    }
}
