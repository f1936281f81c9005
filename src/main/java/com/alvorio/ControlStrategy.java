/*
 * Drives per-frame analysis of camera images of test strips. analysis locates the strip through
 * ImageLocation, reads the white-balance mean and status code, and either steps exposure
 * compensation, reports a status, or routes the frame to the urine, ovulation/HCG or microalbumin
 * analysis. Results and status reach the host through the ImageAnalyzer callbacks, and status and
 * exposure changes are posted through mHandler. start must run before analysis or analysisTest,
 * because it creates value, positionPoint and roiMat and arms the one-minute timeout.
 * setImageAnalyzer must also be called first, since the handler and the result methods dereference
 * mAnalyzer.
 */
package com.alvorio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvorio.core.CvType;
import com.alvorio.core.Mat;
import com.alvorio.core.Point;
import com.alvorio.core.Rect;
import com.alvorio.core.Scalar;
import com.alvorio.core.Utils;

import d.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlStrategy {
    private final String TAG    = "opencv"; //设置Tag

    /**
     * Zero equals EXPOSURE_NOT_SUPPORT and disables every exposure adjustment in analysis.
     * Otherwise mCurrentExposureCompensation is stepped by one and kept within [-max, max].
     */
    private int mMaxExposureCompensation            = 0;//曝光补偿
    private int mCurrentExposureCompensation        = 0; //当前曝光值

    private final int EXPOSURE_NOT_SUPPORT          = 0; //硬件不支持曝光功能
    /**
     * Compared with value.val[3] from LocationProc. Zero means located, a positive code is
     * forwarded to handlerMessage, and a negative code only feeds the periodic exposure reset.
     */
    private final int FOUNDED                       = 0;  //表示已找到OV
    private final int OV_NOT_FOUNDED                = 100; //表示未找到OV
    private final int PIC_CLEAR                     = 99;  // 图片尚未清晰

    private final int RGBMINVALUE                   = 120; //rgb最小值
    private final int RGBMAXVALUE                   = 250; //rgb最大值
    private double mRgbValue                        = 0;  //rgb均值

    public final int TIME_OUT                       = 0; // OV判定超时

    public final int TIME_NORMAL                    = 1;

    public long startTime;
    public long startTime0;
    /**
     * Set to TIME_OUT only by the timer message. No code in this class sets it back, so it stays
     * TIME_OUT for the rest of this object's life.
     */
    private int  mStatus                            = TIME_NORMAL;

    private final int HANDLER_MSG_CODE_TIMER        = 0;
    private final int HANDLER_MSG_CODE_EXPOSURE     = 1;
    private final int HANDLER_MSG_CODE_ERROR        = 2;

    /**
     * 1 * 60 * 1000 = 60000 ms between start and the timeout message.
     */
    private final int DELAYS                        = 1 * 60 * 1000;//1min未返回结果，判定超时

    private final int MCOUNTER_NUM                  = 50;  // 当未发现尿纸或OV时，间隔50帧调整其一次曝光度；
    private final int NCOUNTER_NUM                  = 5;  // 最初的若干帧略过，不进行分析；
    private final int FCOUNTER_NUM                  = 5;  // 收集前几次尿纸结果后再返回数据
    private int fCounter                            = 0; // 已收集的尿纸结果次数
    private int mCounter                            = 0; // 未发现尿纸时的帧计数，用于重置曝光
    private int nCounter                            = 0; // 已找到尿纸的帧计数

    private int CONFIDENCE_HIGH                     = 90; // 置信度分度；定位算法评估
    private int CONFIDENCE_MINDDLE                  = 50;
    private int CONFIDENCE_LOW                      = 25;
    private int CONFIDENCE_ZERO                     = 0;

    private int mCondfidence                        = 0;
    private int mIndexOV                            = 0; // 排卵、HCG结果
    private int mIndexOVzero                        = 0;
    private int mIndexOVone                         = 0;
    private int mIndexOVtwo                         = 0;
    private int mIndexOVthree                       = 0;
    private int mIndexOVfour                        = 0;
    private int mIndexOVfive                        = 0;
    private int mIndexOVsix                         = 0;
    private int mIndexOVseven                       = 0;
    private int mIndexOVeight                       = 0;
    /**
     * Three attribute vectors are collected before one ovulation/HCG verdict. Row i of ovAttsArray
     * holds the vector from the i-th collecting call.
     */
    private int mOV_NUM                             = 3;
    private int[] mIdexsOVArray                     = new int[mOV_NUM];
    private float[][] ovAttsArray                   = new float[mOV_NUM][54];
    private int ovcounter                           = 0;
    private  List <List<float[]>> hsvLabResultArray;

    private Mat resultMat;
    private Mat roiMat;
    private Mat rawMat;
    private Mat mtestMat;
    private Scalar value;
    private ArrayList<Point> positionPoint;

    private ImageLocation  imageLocation;
    private a              mUdoctorAlgorithm;
    private Handler        mHandler;
    private ImageAnalyzer  mAnalyzer;
    private Timer          mTimer;
    private TimerTask     mTimerTask;
    private Bitmap mShowBitmap;
    private ImageLocation.PaperType mPaperType = ImageLocation.PaperType.Type_Unknown;


    /**
     * 取得几类图像算法的实例存放在变量imageLocation、mUdoctorAlgorithm
     * 并初始化定时器；
     */
    public ControlStrategy(){
        // Must run before any message is sent, because mHandler is created only inside initTimer.
        initTimer();
        mUdoctorAlgorithm        = new a();
        imageLocation = new ImageLocation();
        hsvLabResultArray = new ArrayList<List<float[]>>();
    }

    // 设置需要在Activity中实现的接口
    public interface ImageAnalyzer {
        /**
         * OVAndhHCG分析结果
         */
        void handlerOVAndhHCG(Bitmap bitmap, Mat mat, float[][] indexsHsh, int pregnantOr, int negative, int status);

        /**
         * 14items分析结果
         */
        void handler14items(Bitmap bitmap, Mat mat, List<List<float[]>> hsvLab, int ShadeOfColor);
        /**
         *@param bitmap 分析结果的图片
         *@param mat 分析结果的数据
         *@param json 分析结果json
         *
         */
        void resultOfBitmapAndJson(Bitmap bitmap, Mat mat, JSONObject json, int status);

        /**
         *曝光
         * @param exposure
         */
        void setExposureCompensationCompensation(int exposure);
        void handlerMessage(int timeOut, int error);
        }

    /**
     * 初始化定时器
     */
    private void initTimer(){
        mTimer = new Timer();
        // This task is never scheduled. start replaces both mTimer and mTimerTask, so only the
        // handler created below is used later.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLER_MSG_CODE_TIMER;
                mHandler.sendMessage(msg);
            }
        };

        // The no-argument Handler binds to the looper of the thread that constructs this object,
        // so callbacks and the mStatus change run on that thread, not on the Timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_MSG_CODE_TIMER: {
                        mStatus = TIME_OUT;  //1分钟内未取得结果，OV分析超时
                    }
                    break;
                    case HANDLER_MSG_CODE_ERROR: {
                        // The current timeout state is passed together with the status code
                        // carried in arg2.
                        mAnalyzer.handlerMessage(mStatus, msg.arg2);
                    }
                    break;
                    case HANDLER_MSG_CODE_EXPOSURE: {
                        mAnalyzer.setExposureCompensationCompensation(msg.arg1);
                    }
                    break;

                    default:break;
                }
            }
        };
    }

    /**
     * 分析一帧视频或者图形
     * @param rawImage  传入的是彩色图像
     * @return 结果图像
     */

    public Mat analysis(Mat rawImage, Rect roi, ImageLocation.PaperType paperType, UrineCheck urineCheck){
        resultMat =imageLocation.LocationProc(rawImage, roi, true, paperType, value, positionPoint, roiMat);
        int validWb = (int)value.val[3];
        // Post-increment skips the first frames. With NCOUNTER_NUM 5, calls at nCounter 0 through
        // 5 fail the test, and the call at nCounter 6 passes and leaves nCounter at 7.
        if((validWb == FOUNDED) && (nCounter++ > NCOUNTER_NUM)) {
                mRgbValue = ((value.val[0] + value.val[1] + value.val[2])/3.0);
                Log.d(TAG, "rgbValue: "+ mRgbValue);
                // 第一次进入分析的帧
                if(nCounter == NCOUNTER_NUM + 2) {
                    startTime0 = System.currentTimeMillis();
                }
                // Both bounds are strict. A mean of 140 is analysed, 100 raises exposure and 250
                // lowers it, while exactly 120 falls into no branch and changes nothing.
                if((mRgbValue < RGBMAXVALUE) && (mRgbValue > RGBMINVALUE)) {
                    Log.d(TAG,"enter");
                    // 11或者14联尿纸
                    if((ImageLocation.PaperType.Type_11i == imageLocation.GetPaperType())||(ImageLocation.PaperType.Type_14i == imageLocation.GetPaperType())) {
                        analysisImage(rawImage, roiMat, positionPoint, imageLocation.GetPaperHeight(), imageLocation.GetPaperType(), imageLocation.GetScore(), urineCheck);

                        //排卵试纸
                    }else if(imageLocation.GetDefinition() <= 100){
                        Log.d(TAG,"enter  OV");
                             analysisOVImageWeb(imageLocation.GetLeftImg(),imageLocation.GetRightImg(),imageLocation.GetWbImg(),imageLocation.GetPaperType(), rawImage, roi);
                    }else {
                        //图片尚不清晰
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_CODE_ERROR;
                        msg.arg2 = PIC_CLEAR;
                        mHandler.sendMessage(msg);
                    }
                }else if(mRgbValue < RGBMINVALUE){
                    //暗了，曝光
                    Log.d(TAG,"exp");
                    // With a maximum of 3, three dark frames send 1, 2 and 3. Further dark frames
                    // send nothing.
                    if( (mMaxExposureCompensation != EXPOSURE_NOT_SUPPORT)
                            && (mCurrentExposureCompensation < mMaxExposureCompensation)){
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_CODE_EXPOSURE;
                        mCurrentExposureCompensation += 1;
                        msg.arg1 = mCurrentExposureCompensation;
                        mHandler.sendMessage(msg);
                    }
                }else if((mRgbValue >= RGBMAXVALUE)){
                    //过亮，曝光
                    Log.d(TAG,"exp");
                    // The lower bound mirrors the upper one, so with a maximum of 3 the value
                    // stops at -3.
                    if( (mMaxExposureCompensation != EXPOSURE_NOT_SUPPORT)
                            && (mCurrentExposureCompensation > -mMaxExposureCompensation)){
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_CODE_EXPOSURE;
                        mCurrentExposureCompensation -= 1;
                        msg.arg1 = mCurrentExposureCompensation;
                        mHandler.sendMessage(msg);
                    }
                }
            }else if(validWb > FOUNDED){
                // 未找到OV或尿纸所返回的信息；
                Message msg = new Message();
                msg.what = HANDLER_MSG_CODE_ERROR;
                msg.arg2 = (int)value.val[3];
                mHandler.sendMessage(msg);
            }else if((mMaxExposureCompensation != EXPOSURE_NOT_SUPPORT)&&(MCOUNTER_NUM < ++mCounter)) {
                // 每MCOUNTER_NUM帧把曝光值恢复为0
                if(0 != mCurrentExposureCompensation) {
                    mCurrentExposureCompensation = 0 ;
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_CODE_EXPOSURE;
                    msg.arg1 = mCurrentExposureCompensation;
                    mHandler.sendMessage(msg);
                    mCounter = 0;
                }
            }

        return  resultMat;
    }

    /**
      * 调用尿液分析算法
      */

    public void analysisImage(Mat rawImage, Mat roi, ArrayList<Point> positionPoint, int paperHeight, ImageLocation.PaperType paperType, int score, UrineCheck urineCheck){
        // Any type other than Type_11i, including Type_14i, goes to the 14-item path.
        if(paperType == ImageLocation.PaperType.Type_11i){
            analysisImage11Items(roi,paperType,positionPoint,paperHeight,urineCheck);
        }else{
            analysisImage14ItemsWeb(rawImage,roi,paperType,positionPoint,paperHeight,score,urineCheck);
        }
    }


    /**
     * 排卵、HCG试纸分析：先收集mOV_NUM次特征值，再返回结果
     */
    public void analysisOVImageWeb(Mat matLeft,Mat matRight,Mat matWB,ImageLocation.PaperType paperType, Mat rawImage, Rect roi){
        try {
            // Calls with ovcounter 0, 1 and 2 collect vectors and report FOUNDED. The fourth call
            // reports a verdict and restarts the cycle.
            if (ovcounter < mOV_NUM){   //累计mOV_NUM次特征值后才进行一次结果判定
                mUdoctorAlgorithm.c.getIndexOfOvulationClassifier(matLeft,matRight,matWB, paperType);

                // clone stores a separate copy, so each row keeps its own values even if later
                // calls reuse the returned array.
                ovAttsArray[ovcounter] = mUdoctorAlgorithm.c.getAttsValues().clone();

                ovcounter ++;

                Message msg = new Message();
                msg.what = HANDLER_MSG_CODE_ERROR;
                msg.arg2 = FOUNDED;
                mHandler.sendMessage(msg);
            }else{
                ovcounter = 0;
                int index = 0;
                int pregnantOr = 1;
                Mat paperMat = imageLocation.GetPaperImg();
                mShowBitmap = Bitmap.createBitmap(paperMat.width(), paperMat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(paperMat, mShowBitmap);
                // Types not listed here, such as Type_Ovulation_Blue, keep index 0.
                if(imageLocation.GetPaperType() == ImageLocation.PaperType.Type_Early_Pregnancy){
                    index = 0; //HCG索引
                }else if(imageLocation.GetPaperType() == ImageLocation.PaperType.Type_Ovulation_Green){
                    index = 1; // 排卵索引
                }else if(imageLocation.GetPaperType() == ImageLocation.PaperType.Type_Mau){
                    index = 4; //微量白蛋白
                }
                //判阳或判阴
                /**
                 * 需要区别的模型有三个
                 *（1）hcg模型
                 *（2）排卵模型
                 *（3）微量白蛋白
                 */
                if(imageLocation.IsNegative()){
                    pregnantOr = 0;  //0,表示这是阴性
                }else{
                    pregnantOr = 1;   //1,表示这是阳性
                }
                // The model index goes in the interface's fourth argument and the 0/1 negative
                // flag in the fifth. The attribute rows sent are the three just collected.
                mAnalyzer.handlerOVAndhHCG(mShowBitmap, roiMat, ovAttsArray, index, pregnantOr, mStatus);
              }
            }catch(Exception ex){
                Log.d(TAG,"analysisOVImage error:"+ex.getMessage());
        }
    }

   /**
     * 调用尿液分析算法
     * 11项机算法
     */
    private void analysisImage11Items(Mat roi,ImageLocation.PaperType paperType, ArrayList<Point> positionPoint, int paperHeight, UrineCheck urineCheck){
        JSONObject json = null;
        int[] resultDetectValue = new int[11];
        if(paperType == ImageLocation.PaperType.Type_11i){
            try {
                // Run fills resultDetectValue with eleven results and returns the confidence. The
                // error code and position bitmap are read afterwards from the same object.
                mUdoctorAlgorithm.g = mUdoctorAlgorithm.e.Run(roi, positionPoint, resultDetectValue, paperHeight);
                mUdoctorAlgorithm.a = mUdoctorAlgorithm.e.getErrorCode();
                mUdoctorAlgorithm.b = mUdoctorAlgorithm.e.getPositionImage();
            }catch (Exception ex){
                Log.d(TAG,"resultOf11itemsWangMingAlgorithm error:"+ex.getMessage());
                return;
            }
        }else{
            try {
                mUdoctorAlgorithm.d.getResultOf14items(roi, positionPoint, paperHeight, resultDetectValue);
                mUdoctorAlgorithm.h = roi.clone();
                mUdoctorAlgorithm.b = Bitmap.createBitmap(roi.width(), roi.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(roi, mUdoctorAlgorithm.b);
                mUdoctorAlgorithm.a = 0;
            }catch (Exception ex){
                Log.d(TAG,"resultOf14itemsMachineLearingAlgorithm error:"+ex.getMessage());
            }
        }

        // If Run throws, the frame is skipped above, so no result is delivered for it.
        mCondfidence = mUdoctorAlgorithm.g;
        try {
            // resultDetectValue is converted to JSON. On JSONException the previous value of f is
            // used.
            mUdoctorAlgorithm.f = mUdoctorAlgorithm.e.GetJSONOResult(resultDetectValue);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        json = mUdoctorAlgorithm.f;

        mShowBitmap = mUdoctorAlgorithm.b;
        Message msg = new Message();
        msg.what = HANDLER_MSG_CODE_ERROR;
        msg.arg2 = mUdoctorAlgorithm.a;
        // A zero error code sends no message, so the host hears only about failures from this
        // path.
        if(FOUNDED !=  msg.arg2){
            mHandler.sendMessage(msg);   //返回错误信息
        }
        // Before the timeout only results with confidence of at least 90 are delivered. After the
        // timeout every frame's result is delivered regardless of confidence.
        if(TIME_NORMAL == mStatus) {
            if (mCondfidence >= CONFIDENCE_HIGH ){
                mAnalyzer.resultOfBitmapAndJson(mShowBitmap, roiMat, json , mStatus);
            }
        }else if (mStatus == TIME_OUT) {
            mAnalyzer.resultOfBitmapAndJson(mShowBitmap, roiMat, json, mStatus);

        }
    }
    // 14项尿纸：收集前几次的HSV/Lab值后返回结果
    public void analysisImage14ItemsWeb(Mat rawImage,Mat roi,ImageLocation.PaperType paperType, ArrayList<Point> positionPoint, int paperHeight, int score, UrineCheck urineCheck){
        try {
            Mat paperMat = imageLocation.GetPaperImg();
            mShowBitmap = Bitmap.createBitmap(paperMat.width(), paperMat.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(paperMat, mShowBitmap);

            Log.d(TAG,"add");
            // Only frames whose location score is at least 90 count toward the five collections.
            if( score >= CONFIDENCE_HIGH){
                if (fCounter == 0) {
                    startTime = System.currentTimeMillis();
                }

                // fCounter 0 through 4 add one HSV/Lab list each. From the sixth qualifying frame
                // on, every call reports the same five accumulated lists.
                if (fCounter++ < FCOUNTER_NUM) {
                    List<float[]> hsvLabVals = urineCheck.GetHsvLabVals( positionPoint, roi);
                    hsvLabResultArray.add(hsvLabVals);
                } else {
                    long endtime = System.currentTimeMillis();
                    Log.d(TAG, "五次算法出结果运行时间： " + (endtime - startTime) + "ms");
                    Log.d(TAG, "第一次定位到五次算法出结果运行时间： " + (endtime - startTime0) + "ms");

                    System.out.println("程序运行时间： " + (endtime - startTime) + "ms");
                    // 返回结果
                    mAnalyzer.handler14items(mShowBitmap, roi, hsvLabResultArray, imageLocation.GetPaperColor());
                }
            }
        }
        catch (Exception ex){
                Log.d(TAG,"postion error:"+ex.getMessage());
        }
    }

    /**
     * 从图片进行定位测试
     */
    public Mat analysisTest(Bitmap bitmap, byte[] testByte) {
            /* 从图片进行定位 */
        Utils.bitmapToMat(bitmap, mtestMat);
        // The whole bitmap is used as the region. The detected type is fed back as the hint for
        // the next test call.
        resultMat = imageLocation.LocationProc(mtestMat, new Rect(0, 0, mtestMat.width(), mtestMat.height()), true, mPaperType, value, positionPoint, roiMat);
        mPaperType = imageLocation.GetPaperType();
        double validWb = value.val[3];
        return  resultMat;
    }

   /**
     * 设置结果接口
     */
    public void setImageAnalyzer(ImageAnalyzer analyzer){
        mAnalyzer = analyzer;
    }

    /**
     * 保存最大曝光补偿值
     * @param MaxExposureCompensation 最大曝光补偿值
     */
    public void setMaxExposureCompensation(int MaxExposureCompensation){
        mMaxExposureCompensation = MaxExposureCompensation;
    }

    /**
     * 初始化资源并启动超时定时器
     */
    public void start(Rect roi) {
        // These objects are written by LocationProc on every frame, so they must exist before the
        // first analysis call.
        resultMat   = new Mat();
        positionPoint = new ArrayList<Point>();
        value       = new Scalar(0, 0, 0, 0);
        // Sized from roi as rows by columns with four 8-bit channels.
        roiMat      = new Mat(roi.height, roi.width, CvType.CV_8UC4);
        // A TimerTask can be scheduled only once, so each start creates a fresh timer and task.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLER_MSG_CODE_TIMER;
                mHandler.sendMessage(msg);
            }
        };
        // One-shot: fires once, DELAYS after start, and posts the timeout message.
        mTimer.schedule(mTimerTask, DELAYS);
        mtestMat    = new Mat();
        rawMat      = new Mat();
    }

    /**
     * 结束，释放内存资源
     */
    public void stop(){
        // Resetting nCounter makes the next session skip its first frames again and re-mark
        // startTime0.
        nCounter = 0;
        if(resultMat != null){
            resultMat.release();
        }
        if(roiMat != null){
            roiMat.release();
        }
        if(rawMat != null){
            rawMat.release();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


}
