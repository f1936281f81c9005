/*
 * Measures color statistics over a small square patch of an RGB image centred on one detected
 * point, and packs them into the 100-slot feature array atts14items100. It can also format 14
 * result indices as a JSON string. getResultOf14items finds and validates the patch and stores it
 * in mInnerRgbMat. refreshValue and caculatGrayValue then write mean, standard deviation,
 * histogram peak, maximum and minimum into the per-space field arrays, and setAtts copies those
 * arrays into their slots. All intermediate Mats and arrays are instance fields reused on every
 * call, so one call's results overwrite the previous call's.
 */
package com.alvorio.classifiers;

import android.util.Log;

import com.alvorio.core.Mat;
import com.alvorio.core.MatOfDouble;
import com.alvorio.core.MatOfFloat;
import com.alvorio.core.MatOfInt;
import com.alvorio.core.MinMaxLocResult;
import com.alvorio.core.Point;
import com.alvorio.core.Rect;
import com.alvorio.core.Scalar;
import com.alvorio.core.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 14项的分类器
 */
public class UdoctorClassifier14items {
    private Rect roi;
    private Point mBlockPoint;
    private Rect mBlockRoi;
    private Point mWhiteBlockPoint;
    private Rect mRightWhiteBlockRoi;

    private Scalar mWhiteBlockRgbValue;
    private Scalar mWhiteBlockHsvValue;
    private Scalar mWhiteBlockLabValue;

    private double[] rgb = new double[3];
    private double[] hsv = new double[3];
    private double[] lab = new double[3];

    private double[] rgbStddev = new double[3];
    private double[] hsvStddev = new double[3];
    private double[] labStddev = new double[3];

    private double[] rgbHist = new double[3];
    private double[] hsvHist = new double[3];
    private double[] labHist = new double[3];

    private double[] rgbMax = new double[3];
    private double[] hsvMax = new double[3];
    private double[] labMax = new double[3];

    private double[] rgbMin = new double[3];
    private double[] hsvMin = new double[3];
    private double[] labMin = new double[3];

    private double[] grayValue = new double[3];
    private double[] grayStddevValue = new double[3];
    private double[] grayHistValue = new double[3];
    private double[] grayMaxValue = new double[3];
    private double[] grayMinValue = new double[3];

    /**
     * Bin count for every histogram here; spread over the 0 to 255 range in histRange, each bin is
     * one unit wide.
     */
    private int histSizeNum = 255;//直方图分类bin的数目
    //100个特征值的数组
    public float[] atts14items100 = new float[100];
    /**
     * Copied unchanged into all 14 slots of the caller's array by getResultOf14items.
     */
    private int mResultIndex;

    private Scalar mRedColor = new Scalar(255, 0, 0);
    private Scalar mGreenColor = new Scalar(0, 255, 0);
    private Scalar mBlueColor = new Scalar(0, 0, 255);


    private MatOfDouble mRgbMatValue = new MatOfDouble();
    private MatOfDouble mLabMatValue = new MatOfDouble();
    private MatOfDouble mHsvMatValue = new MatOfDouble();


    private MatOfDouble mRgbStddevMatValue = new MatOfDouble();
    private MatOfDouble mLabStddevMatValue = new MatOfDouble();
    private MatOfDouble mHsvStddevMatValue = new MatOfDouble();


    private MatOfDouble mGrayMatValue = new MatOfDouble();
    private MatOfDouble mGrayMatStddevValue = new MatOfDouble();


    private Mat mInnerRgbMat = new Mat();
    private Mat mInnerLabMat = new Mat();
    private Mat mInnerHsvMat = new Mat();

    private Mat mGrayMat = new Mat();

    /**
     * Scratch result shared by every minMaxLoc call; each use reads it immediately before the next
     * call replaces it.
     */
    private MinMaxLocResult listResult;
    /**
     * Stays the empty Mat it was created as and is passed as the mask to every calcHist call.
     */
    private Mat maskMat = new Mat();

    private MatOfInt histSize = new MatOfInt(histSizeNum);

    private MatOfFloat histRange = new MatOfFloat(0f, 255f);
    /**
     * Single-channel selectors for calcHist: element i picks channel i of a three-channel Mat, and
     * element 0 also serves the one-channel gray image.
     */
    private MatOfInt[] channelMat = new MatOfInt[]{new MatOfInt(0), new MatOfInt(1), new MatOfInt(2)};

    private MatOfInt[] channelGrayMat = new MatOfInt[]{new MatOfInt(0)};

    /**
     * Overwritten by each calcHist call and read by the minMaxLoc right after it, so histogram
     * steps must not be interleaved.
     */
    private Mat histMat = new Mat();
    private MatOfDouble mRgbHistMatValue = new MatOfDouble();
    private MatOfDouble mLabHistMatValue = new MatOfDouble();
    private MatOfDouble mHsvHistMatValue = new MatOfDouble();

    /**
     * 获取灰度图的均值、方差、直方图峰值、最大值以及最小值
     */

    private void caculatGrayValue() {
        //7: RGB转灰度
        Utils.cvtColor(mInnerRgbMat, mGrayMat, 7);
        // The gray image has one channel, so only element 0 of grayValue and grayStddevValue is
        // meaningful, and setAtts reads only that element.
        Utils.meanStdDev(mGrayMat, mGrayMatValue, mGrayMatStddevValue);
        mGrayMatValue.get(0, 0, grayValue);
        mGrayMatStddevValue.get(0, 0, grayStddevValue);

        // Builds the histogram of the gray patch into the shared histMat, which holds one row per
        // bin.
        Utils.calcHist(Arrays.asList(mGrayMat), channelMat[0], maskMat, histMat, histSize, histRange);
        listResult = Utils.minMaxLoc(histMat);
        // The peak bin's row index is stored, not its count; for example, if most gray pixels have
        // value 200, the peak falls in bin 200 and 200 is recorded.
        grayHistValue[0]=listResult.maxLoc.y;
        // Run on the image itself rather than on the histogram, this gives the darkest and
        // brightest gray values in the patch.
        listResult = Utils.minMaxLoc(mGrayMat);
        grayMaxValue[0]=listResult.maxVal;
        grayMinValue[0]=listResult.minVal;
    }


    /**
     * Fills the RGB, HSV and Lab mean, stddev, histogram-peak, max and min arrays from
     * mInnerRgbMat, which must already hold the patch.
     */
    private void refreshValue() {

        //67: RGB转HSV_FULL, 45: RGB转Lab
        Utils.cvtColor(mInnerRgbMat, mInnerHsvMat, 67);
        Utils.cvtColor(mInnerRgbMat, mInnerLabMat, 45);


        // Per-channel mean and standard deviation for each of the three color spaces, each
        // returned as a three-element column.
        Utils.meanStdDev(mInnerRgbMat, mRgbMatValue, mRgbStddevMatValue);
        Utils.meanStdDev(mInnerHsvMat, mHsvMatValue, mHsvStddevMatValue);
        Utils.meanStdDev(mInnerLabMat, mLabMatValue, mLabStddevMatValue);

        // Copies the three channel values starting at row 0 into the matching field arrays that
        // setAtts reads.
        mRgbMatValue.get(0, 0, rgb);
        mHsvMatValue.get(0, 0, hsv);
        mLabMatValue.get(0, 0, lab);


        mRgbStddevMatValue.get(0, 0, rgbStddev);
        mHsvStddevMatValue.get(0, 0, hsvStddev);
        mLabStddevMatValue.get(0, 0, labStddev);


        // For each channel, stores the row index of the tallest histogram bin, i.e. roughly the
        // most frequent channel value, as in caculatGrayValue.
        for (int i = 0; i < 3; i++) {
            Utils.calcHist(Arrays.asList(mInnerRgbMat), channelMat[i], maskMat, histMat, histSize, histRange);
            listResult = Utils.minMaxLoc(histMat);
            rgbHist[i] = listResult.maxLoc.y;
        }

        for (int i = 0; i < 3; i++) {
            Utils.calcHist(Arrays.asList(mInnerHsvMat), channelMat[i], maskMat, histMat, histSize, histRange);
            listResult = Utils.minMaxLoc(histMat);
            hsvHist[i] = listResult.maxLoc.y;
        }

        for (int i = 0; i < 3; i++) {
            Utils.calcHist(Arrays.asList(mInnerLabMat), channelMat[i], maskMat, histMat, histSize, histRange);
            listResult = Utils.minMaxLoc(histMat);
            labHist[i] = listResult.maxLoc.y;
        }


        // The same list receives the channels of each color space in turn, and indices 0, 1 and 2
        // are read after each split.
        ArrayList<Mat> list = new ArrayList<Mat>();
        Utils.split(mInnerRgbMat, list);

        // Extreme values per channel, stored in max/min arrays indexed by channel.
        listResult = Utils.minMaxLoc(list.get(0));
        rgbMax[0]=listResult.maxVal;
        rgbMin[0]=listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(1));
        rgbMax[1]=listResult.maxVal;
        rgbMin[1]=listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(2));
        rgbMax[2]=listResult.maxVal;
        rgbMin[2]=listResult.minVal;

        Utils.split(mInnerHsvMat, list);
        listResult = Utils.minMaxLoc(list.get(0));
        hsvMax[0]=listResult.maxVal;
        hsvMin[0]=listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(1));
        hsvMax[1]=listResult.maxVal;
        hsvMin[1]=listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(2));
        hsvMax[2]=listResult.maxVal;
        hsvMin[2]=listResult.minVal;


        Utils.split(mInnerLabMat, list);
        listResult = Utils.minMaxLoc(list.get(0));
        labMax[0] = listResult.maxVal;
        labMin[0] = listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(1));
        labMax[1] = listResult.maxVal;
        labMin[1] = listResult.minVal;
        listResult = Utils.minMaxLoc(list.get(2));
        labMax[2] = listResult.maxVal;
        labMin[2] = listResult.minVal;

    }


    /**
     * Writes 45 color features starting at offset jump*45, in groups of three (R,G,B / H,S,V /
     * L,a,b): means, stddevs, histogram peaks, maxima, then minima. It also writes 5 gray features
     * at jump*5+90. With jump 1, as passed by getResultOf14items, the color block fills 45..89 and
     * the gray block 95..99. With jump 0 they fill 0..44 and 90..94. Any jump above 1 runs past
     * the 100-slot array.
     */
    private void setAtts(int jump) {

        atts14items100[jump * 45 + 0] = (float) rgb[0];
        atts14items100[jump * 45 + 1] = (float) rgb[1];
        atts14items100[jump * 45 + 2] = (float) rgb[2];

        atts14items100[jump * 45 + 3] = (float) hsv[0];
        atts14items100[jump * 45 + 4] = (float) hsv[1];
        atts14items100[jump * 45 + 5] = (float) hsv[2];

        atts14items100[jump * 45 + 6] = (float) lab[0];
        atts14items100[jump * 45 + 7] = (float) lab[1];
        atts14items100[jump * 45 + 8] = (float) lab[2];

        atts14items100[jump * 45 + 9] = (float) rgbStddev[0];
        atts14items100[jump * 45 + 10] = (float) rgbStddev[1];
        atts14items100[jump * 45 + 11] = (float) rgbStddev[2];

        atts14items100[jump * 45 + 12] = (float) hsvStddev[0];
        atts14items100[jump * 45 + 13] = (float) hsvStddev[1];
        atts14items100[jump * 45 + 14] = (float) hsvStddev[2];

        atts14items100[jump * 45 + 15] = (float) labStddev[0];
        atts14items100[jump * 45 + 16] = (float) labStddev[1];
        atts14items100[jump * 45 + 17] = (float) labStddev[2];

        atts14items100[jump * 45 + 18] = (float) rgbHist[0];
        atts14items100[jump * 45 + 19] = (float) rgbHist[1];
        atts14items100[jump * 45 + 20] = (float) rgbHist[2];

        atts14items100[jump * 45 + 21] = (float) hsvHist[0];
        atts14items100[jump * 45 + 22] = (float) hsvHist[1];
        atts14items100[jump * 45 + 23] = (float) hsvHist[2];


        atts14items100[jump * 45 + 24] = (float) labHist[0];
        atts14items100[jump * 45 + 25] = (float) labHist[1];
        atts14items100[jump * 45 + 26] = (float) labHist[2];

        atts14items100[jump * 45 + 27] = (float) rgbMax[0];
        atts14items100[jump * 45 + 28] = (float) rgbMax[1];
        atts14items100[jump * 45 + 29] = (float) rgbMax[2];

        atts14items100[jump * 45 + 30] = (float) hsvMax[0];
        atts14items100[jump * 45 + 31] = (float) hsvMax[1];
        atts14items100[jump * 45 + 32] = (float) hsvMax[2];

        atts14items100[jump * 45 + 33] = (float) labMax[0];
        atts14items100[jump * 45 + 34] = (float) labMax[1];
        atts14items100[jump * 45 + 35] = (float) labMax[2];

        atts14items100[jump * 45 + 36] = (float) rgbMin[0];
        atts14items100[jump * 45 + 37] = (float) rgbMin[1];
        atts14items100[jump * 45 + 38] = (float) rgbMin[2];

        atts14items100[jump * 45 + 39] = (float) hsvMin[0];
        atts14items100[jump * 45 + 40] = (float) hsvMin[1];
        atts14items100[jump * 45 + 41] = (float) hsvMin[2];

        atts14items100[jump * 45 + 42] = (float) labMin[0];
        atts14items100[jump * 45 + 43] = (float) labMin[1];
        atts14items100[jump * 45 + 44] = (float) labMin[2];

        // Gray features sit after both 45-wide color blocks: mean, stddev, histogram peak, max,
        // min.
        atts14items100[jump * 5 + 90] = (float) grayValue[0];
        atts14items100[jump * 5 + 91] = (float) grayStddevValue[0];
        atts14items100[jump * 5 + 92] = (float) grayHistValue[0];
        atts14items100[jump * 5 + 93] = (float) grayMaxValue[0];
        atts14items100[jump * 5 + 94] = (float) grayMinValue[0];
    }

    /**
     * Builds JSON by concatenation; the parameter array shadows the int field of the same name and
     * must have at least 14 elements, or indexing throws. Element k is paired with a fixed id in
     * this order: 35,36,37,34,26,39,28,27,29,38,30,24,25,23. For example, an element 0 of 3 yields
     * {"data": [{"id" : 35,"index" :3},... as the opening.
     */
    public String getResultJson(int[]  mResultIndex){
        String jsonStrResult="";
        jsonStrResult += "{\"data\": [";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 35,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[0];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 36,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[1];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 37,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[2];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 34,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[3];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 26,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[4];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 39,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[5];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 28,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[6];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 27,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[7];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 29,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[8];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 38,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[9];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 30,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[10];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 24,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[11];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 25,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[12];
        jsonStrResult += "}";
        jsonStrResult += ",";
        jsonStrResult += "{";
        jsonStrResult += "\"id\" : 23,";
        jsonStrResult += "\"index\" :";
        jsonStrResult += mResultIndex[13];
        jsonStrResult += "}";
        // Closes the data array; the 14th entry has no trailing comma, unlike the 13 before it.
        jsonStrResult += "],";
        // Score, project_id, message and status are constants, independent of the indices passed
        // in.
        jsonStrResult += "\"score\" : 80,";
        jsonStrResult += "\"project_id\" : 2,";
        jsonStrResult += "\"message\" :";
        jsonStrResult += " \"OK\",";
        jsonStrResult += "\"status\" :";
        jsonStrResult += 0 ;
        jsonStrResult += "}";
        return jsonStrResult;


    }
    //jsonResult 是一个含有14个元素的数组
    public void getResultOf14items(Mat myRgbMat, ArrayList<Point> pointArray, int blocksize,int[] jsonResult) {

        // An empty list returns before any work, leaving jsonResult and the features as they were.
        if (pointArray.isEmpty()) {
            return;
        }
        // Index 15 requires at least 16 points; a shorter non-empty list throws here. The patch is
        // a square of side blocksize/4 centred on that point: with blocksize 80 and point
        // (200,150), offsets are 80/8 = 10, giving x=190, y=140, size 20x20. Integer division
        // truncates, so blocksize under 4 gives a zero-size patch.
        mWhiteBlockPoint = pointArray.get(15);
        //以第15个点为中心, 取边长为blocksize/4的区域
        mRightWhiteBlockRoi = new Rect((int) (mWhiteBlockPoint.x - blocksize / 8), (int) (mWhiteBlockPoint.y - blocksize / 8), blocksize / 4, blocksize / 4);

        // An empty image returns without touching outputs.
        if(myRgbMat.empty()){
            return;
        }

        // Rejects patches whose right or bottom edge reaches or passes the image edge; equality
        // also fails, so the patch must end at least one pixel inside.
        if (mRightWhiteBlockRoi.x+mRightWhiteBlockRoi.width >=myRgbMat.width() || mRightWhiteBlockRoi.y+mRightWhiteBlockRoi.height >= myRgbMat.height()) {
            return;
        }

        // Also rejects a patch starting at column 0 or row 0, not only negative coordinates; a
        // point within blocksize/8 of the top or left edge is skipped.
        if(mRightWhiteBlockRoi.x <= 0 || mRightWhiteBlockRoi.y <= 0){
            return;
        }

        Log.d("opencv","______________2____________________");
        // Replaces the field with the patch region, so refreshValue and caculatGrayValue both
        // measure only that square.
        mInnerRgbMat = myRgbMat.submat(mRightWhiteBlockRoi);
        Log.d("opencv","___________________3_______________");

        //平均值和方差
        refreshValue();
        // Both statistic passes must finish before setAtts copies the arrays; their relative order
        // does not matter, since each writes separate fields.
        caculatGrayValue();
        //存数据
        setAtts(1);
        // All 14 slots receive the same mResultIndex value, and each is logged as it is set.
        jsonResult[0] = mResultIndex;
        Log.d("opencv", "blcok 0 Result:" + mResultIndex);
        jsonResult[1] = mResultIndex;
        Log.d("opencv", "blcok 1 Result:" + mResultIndex);
        jsonResult[2] = mResultIndex;
        Log.d("opencv", "blcok 2 Result:" + mResultIndex);
        jsonResult[3] = mResultIndex;
        Log.d("opencv", "blcok 3 Result:" + mResultIndex);
        jsonResult[4] = mResultIndex;
        Log.d("opencv", "blcok 4 Result:" + mResultIndex);
        jsonResult[5] = mResultIndex;
        Log.d("opencv", "blcok 5 Result:" + mResultIndex);
        jsonResult[6] = mResultIndex;
        Log.d("opencv", "blcok 6 Result:" + mResultIndex);
        jsonResult[7] = mResultIndex;
        Log.d("opencv", "blcok 7 Result:" + mResultIndex);
        jsonResult[8] = mResultIndex;
        Log.d("opencv", "blcok 8 Result:" + mResultIndex);
        jsonResult[9] = mResultIndex;
        Log.d("opencv", "blcok 9 Result:" + mResultIndex);
        jsonResult[10] = mResultIndex;
        Log.d("opencv", "blcok 10 Result:" + mResultIndex);
        jsonResult[11] = mResultIndex;
        Log.d("opencv", "blcok 11 Result:" + mResultIndex);
        jsonResult[12] = mResultIndex;
        Log.d("opencv", "blcok 12 Result:" + mResultIndex);
        jsonResult[13] = mResultIndex;
        Log.d("opencv", "blcok 13 Result:" + mResultIndex);
    }


}
