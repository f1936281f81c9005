/*
 * Reads the colors of a row of test blocks in a photo and turns them into one result index per
 * block. Run is the entry point: it takes 13 caller-supplied points (0-11 test positions, 12 the
 * blank centre) and nudges them with Adjustposition. It then white-balances against the blank,
 * averages a square patch around each point in four color conversions, and passes per-block
 * feature vectors to the native NewCal, with IsWater adjusting slot 7. Run leaves its results in
 * shared fields (g_Indexs, mPoints, g_Message, errorCode and two bitmaps), so the getters only
 * mean something after a Run call. GetJSONOResult maps an index array to labelled result strings.
 */
package com.alravik.urinecheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alvorio.core.CvType;
import com.alvorio.core.Mat;
import com.alvorio.core.MatOfDouble;
import com.alvorio.core.MatOfPoint;
import com.alvorio.core.MatOfPoint2f;
import com.alvorio.core.Point;
import com.alvorio.core.Rect;
import com.alvorio.core.RotatedRect;
import com.alvorio.core.Scalar;
import com.alvorio.core.Size;
import com.alvorio.core.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrineCheck {
    /**
     * Eleven result indexes, one for each scored position 0-10. Run overwrites them and GetIndexs
     * hands out this same array, so a later Run changes what an earlier caller holds.
     */
    private int[] g_Indexs = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private Bitmap mBitmap;
    private Bitmap mShowBitmap;
    private Scalar g_HSV_Blue = new Scalar(170, 150, 100);
    private Scalar g_HSV_Green = new Scalar(104, 167.5, 113);
    private Scalar g_HSV_Red = new Scalar(0, 175, 160);
    private Scalar g_HSV_Yellow = new Scalar(38.5, 170, 170);
    /**
     * Holds the 22-value feature vectors from the latest Run, one per scored position; it is
     * cleared at the start of each scoring pass.
     */
    private ArrayList<double[]> mPoints = new ArrayList<>();
    private String g_Message=null;
    /**
     * Stays -1 until Run first sets it. Run uses 0 for success, 1 for a test position outside the
     * image, 2 for a -1 index, 3 for over-exposure, 4 for a shaky patch, 5 for both, 6 for a blank
     * square past the image edge and 7 for any caught exception.
     */
    private int errorCode=-1;
    /**
     * Set only when IsWater reports true, and no code here sets it back to false, so it stays true
     * on the same instance afterwards.
     */
    private boolean iswater=false;

    private Context c;

    // 和图像处理相关
    static {
        // The library is loaded once, when the class is initialized, so it is in place before any
        // of the native methods below are called.
        try {
            System.loadLibrary("UrineCheck");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UrineCheck(Context context) {
        this.c = context;
    }

    /**
     * Native entry points. Run uses NewCal, passing a 22-value vector and the position index and
     * treating -1 as a failed index; it also uses IsWater. PreProcess uses CalT.
     */
    private static native int Cal(double[] points, int groupid);
    private static native int NewCal(double[] points, int groupid);

    private static native int Add();
    private static native double CalT(double[] a, int indexofthree);

    private static native boolean IsWater(double[] R, double[] G, double[] B);

    /**
     * Refines the expected positions in place. It looks near positions 0, 4 and 7 for a blob of
     * the same color and moves each one it finds to the blob centre. Every other point then shifts
     * by the nearest found offset divided by its index distance. The work runs on a shrunk,
     * median-blurred copy, and coordinates are scaled back before the same array is returned.
     */
    private static Point[] Adjustposition(Mat Image, Point[] positions, double Rectsize) {
        //缩小图像
        int shrinktime = 0;
        // Picks how many halvings to apply from the width: over 1000 px gives 1, over 2000 gives 2
        // and over 4000 gives 3. For example, a 3000 px image is halved twice, so the points and
        // Rectsize are divided by 4.
        if (Image.width() > 1000) {
            shrinktime = 1;
        }
        if (Image.width() > 2000) {
            shrinktime = 2;
        }
        if (Image.width() > 4000) {
            shrinktime = 3;
        }
        // Cloned so the caller's image is not touched by the shrinking and blurring.
        Mat adjustImage = Image.clone();
        for (int i = 0; i < shrinktime; i++) {
            Utils.pyrDown(adjustImage, adjustImage);
        }
        //Image缩小2^shrinktime倍
        //缩小点位置
        if (shrinktime == 1) {
            // Points are scaled down in place to match the shrunk image, so the caller's Point
            // objects change too.
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x / 2.0;
                positions[i].y = positions[i].y / 2.0;
            }
        } else if (shrinktime == 2) {
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x / 4.0;
                positions[i].y = positions[i].y / 4.0;
            }
        } else if (shrinktime == 3) {
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x / 8.0;
                positions[i].y = positions[i].y / 8.0;
            }
        }
        //中值滤波
        Utils.medianBlur(adjustImage, adjustImage, 5);
        // Rectsize is a local copy, so this scaling does not reach the caller.
        Rectsize = Rectsize / Math.pow(2, shrinktime);
        Mat hierachy = new Mat();
        ArrayList<Integer> adjustIndex = new ArrayList<>();
        ArrayList<double[]> offsetList = new ArrayList<>();
        //在0号、4号和7号杯处寻找暗杯
        for (int i = 0; i < positions.length - 1; i++) {
            if(i!=0&&i!=4&&i!=7){
                continue;
            }
            //取出当前杯颜色
            Mat copyImage = adjustImage.clone();
            // Reads the pixel at the expected point (row y, column x) and keeps every pixel within
            // 10 of it on each channel. For example, a pixel of (120, 80, 200) keeps 110-130,
            // 70-90 and 190-210.
            double[] blukcolor = copyImage.get((int) positions[i].y, (int) positions[i].x);
            Scalar blukcolor1 = new Scalar(blukcolor[0] - 10, blukcolor[1] - 10, blukcolor[2] - 10);
            Scalar blukcolor2 = new Scalar(blukcolor[0] + 10, blukcolor[1] + 10, blukcolor[2] + 10);
            Mat Mask = new Mat();
            Utils.inRange(copyImage, blukcolor1, blukcolor2, Mask);

            Mat element = Utils.getStructuringElement(1, new Size(3, 3));
            Mat element2 = Utils.getStructuringElement(0, new Size(3, 3));

            // Erode 5, dilate 10, erode 5. The first erosions drop specks, the dilations close
            // gaps, and the last erosions bring the surviving blobs back toward their size.
            for (int j = 0; j < 5; j++) {
                Utils.erode(Mask, Mask, element2);
            }

            for (int j = 0; j < 10; j++) {
                Utils.dilate(Mask, Mask, element);
            }

            for (int j = 0; j < 5; j++) {
                Utils.erode(Mask, Mask, element2);
            }
            //寻找暗杯轮廓
            ArrayList<MatOfPoint> contoursofblcup = new ArrayList<>();
            // Contours are taken from the cleaned mask; hierachy is reused across the anchors.
            Utils.findContours(Mask, contoursofblcup, hierachy, 3, 2, new Point());
            //提取最适合的暗杯圆
            double tempdistance = (double) 10000.0;
            Iterator<MatOfPoint> iterator = contoursofblcup.iterator();
            boolean flag = false;
            Point mincircle = new Point();
            while (iterator.hasNext()) {
                MatOfPoint contour = iterator.next();
                MatOfPoint2f caltour = new MatOfPoint2f(contour.toArray());
                RotatedRect rotatedRect = new RotatedRect();
                rotatedRect = Utils.minAreaRect(caltour);
                //筛选最适合的
                double area = Utils.contourArea(contour);
                // The contour's area as a fraction of the shrunk image's area, which the filter
                // below bounds.
                double bcupratio = (double) (area / (copyImage.width() * copyImage.height()));
                boolean angflag = false;
                double ratio = 0;
                // Under 45 degrees, height/width is the aspect ratio, and the expected point must
                // lie within half the width in x and a quarter of the height in y of the box
                // centre. Otherwise the box is treated as turned and the width and height roles
                // swap.
                if (Math.abs(rotatedRect.angle) < 45) {
                    ratio = (double) (rotatedRect.size.height / rotatedRect.size.width);
                    if (Math.abs(positions[i].x - rotatedRect.center.x) < rotatedRect.size.width * 0.5
                            && Math.abs(positions[i].y - rotatedRect.center.y) < rotatedRect.size.height * 0.25) {
                        angflag = true;
                    }
                } else {
                    ratio = (double) (rotatedRect.size.width / rotatedRect.size.height);
                    if (Math.abs(positions[i].x - rotatedRect.center.x) < rotatedRect.size.height * 0.5
                            && Math.abs(positions[i].y - rotatedRect.center.y) < rotatedRect.size.width * 0.25) {
                        angflag = true;
                    }
                }
                boolean sizeflag = false;
                // Rectsize is length_zk from Run divided by the shrink factor, so the 0.5 to 1.5
                // band is compared against sizes at the scale of the shrunk image.
                if (rotatedRect.size.width <= 1.5 * Rectsize
                        && rotatedRect.size.width >= 0.5 * Rectsize && rotatedRect.size.height <= 1.5 * Rectsize
                        && rotatedRect.size.height >= 0.5 * Rectsize) {
                    sizeflag = true;
                }

                // A candidate must be 0.5 to 1.5 Rectsize on both sides, have an aspect ratio
                // between 0.85 and 1.5, and cover between 1/260 and 1/13 of the shrunk image;
                // among those, the lowest ratio wins. For example, with Rectsize 30 both sides
                // must lie between 15 and 45.
                if (sizeflag == true && ratio < 1.5 && ratio > 0.85
                        && bcupratio < 13.0 / 169.0 && bcupratio > 0.0038461538461538464 && angflag == true
                        && ratio < tempdistance) {
                    tempdistance = ratio;
                    flag = true;
                    mincircle = rotatedRect.center;
                }
            }
            //发现暗杯更新结果
            if (flag == true) {
                // The offset is measured in shrunk-image pixels and saved with its index for the
                // neighbour pass below; positions[i] then becomes the box centre point itself.
                double[] offset = new double[]{(mincircle.x - positions[i].x), (mincircle.y - positions[i].y)};
                //图像中的点
                positions[i] = mincircle;
                adjustIndex.add(i);
                offsetList.add(offset);
            }
        }
        //修正附近点
        if (adjustIndex.size() >= 1) {
            // Every point, the blank at index 12 included, takes the offset of the nearest anchor
            // by index distance, scaled by 1/distance; anchors (distance 0) are left alone. For
            // example, with only anchor 0 moved by (8, 4), point 2 moves by (4, 2) and point 12 by
            // (8/12, 4/12). Ties keep the earlier anchor, so point 2 with anchors 0 and 4 uses
            // anchor 0.
            for (int i = 0; i < positions.length; i++) {
                double sum = Double.MAX_VALUE;
                int nearindex = 0;
                for (int j = 0; j < adjustIndex.size(); j++) {
                    double abs = Math.abs(i - adjustIndex.get(j));
                    if (abs < sum) {
                        sum = abs;
                        nearindex = j;
                    }
                }
                if (sum != 0) {
                    positions[i].x = positions[i].x + (double) offsetList.get(nearindex)[0] * (double) (1.0 / sum);
                    positions[i].y = positions[i].y + (double) offsetList.get(nearindex)[1] * (double) (1.0 / sum);
                }
            }
        }
        //还原图像大小
        if (shrinktime == 1) {
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x * 2.0;
                positions[i].y = positions[i].y * 2.0;
            }
            return positions;
        } else if (shrinktime == 2) {
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x * 4.0;
                positions[i].y = positions[i].y * 4.0;
            }
            return positions;
        } else if (shrinktime == 3) {
            for (int i = 0; i < positions.length; i++) {
                positions[i].x = positions[i].x * 8.0;
                positions[i].y = positions[i].y * 8.0;
            }
            return positions;
        }
        return positions;
    }

    /**
     * Takes two thin vertical strips, each 0.1·rectsize wide and rectsize/3 tall and centred on
     * its point. It compares the mean of their first channels after the code-44 conversion and
     * returns the absolute difference. For example, rectsize 120 gives 12×40 strips whose top-left
     * corner is 6 px left of and 20 px above each point.
     */
    private double CalDif(Point point1, Point point2, double rectsize, Mat water) {
        Rect Rect1 = new Rect();
        Rect1.x = (int) (point1.x - rectsize * 0.05);
        Rect1.y = (int) (point1.y - rectsize / 6.0);
        Rect1.width = (int) (0.1 * rectsize);
        Rect1.height = (int) (rectsize / 3.0);

        Rect Rect2 = new Rect();
        Rect2.x = (int) (point2.x - rectsize * 0.05);
        Rect2.y = (int) (point2.y - rectsize / 6.0);
        Rect2.width = (int) (0.1 * rectsize);
        Rect2.height = (int) (rectsize / 3.0);


        Mat H_1 = new Mat(Rect1.width, Rect1.height, CvType.CV_8UC3);
        H_1 = water.submat(Rect1);
        Mat temp_mat = new Mat();
        Utils.cvtColor(H_1, temp_mat, 44);
        Scalar mean_h1 = Utils.mean(temp_mat);

        Mat H_2 = new Mat(Rect2.width, Rect2.height, CvType.CV_8UC3);
        H_2 = water.submat(Rect2);
        // temp_mat is reused for the second conversion only after the first mean has been taken,
        // so these steps must stay in this order.
        Utils.cvtColor(H_2, temp_mat, 44);
        Scalar mean_h2 = Utils.mean(temp_mat);

        double H_Dif = Math.abs(mean_h1.val[0] - mean_h2.val[0]);
        return H_Dif;
    }

    /**
     * Returns the per-channel mean of the rectangle after the code-67 conversion, computed as
     * channel sums divided by width × height; a 10×10 rect divides each sum by 100.
     */
    private Scalar GetHSVScalar1(Mat Cups, Rect rect) {
        Mat temp = Cups.submat(rect);
        Mat temp2 = new Mat();
        Utils.cvtColor(temp, temp2, 67);
        Scalar meanHsv = Utils.sumElems(temp2);
        int numofmax = rect.width * rect.height;
        for (int k = 0; k < meanHsv.val.length; k++) {
            meanHsv.val[k] = meanHsv.val[k] / numofmax;
        }
        return meanHsv;
    }

    //根据旋转矩形相对位置确定采点
    private static List<Point> GetPositions(RotatedRect outerRect, RotatedRect innerRect, int kind, boolean steady) {
        // Builds 12 points along the line from the outer box centre toward the inner box centre.
        // ratio compares the two boxes' longer sides and enters only the x formula of the steady
        // layout.
        double size1 = Math.max(outerRect.size.width, outerRect.size.height);
        double size2 = Math.max(innerRect.size.width, innerRect.size.height);
        double ratio = size1 / size2;
        double baseCoe = 0;
        List<Point> positions = new ArrayList<>();
        // Steady layout: 12 points at fraction baseCoe/92 of the way toward the inner centre, with
        // baseCoe starting at 8.25, 6.75, 5.25 or 10 by kind and growing by 7. For kind 0 the
        // fractions run from 8.25/92 to 85.25/92. The x step is further scaled by ratio + (1 −
        // ratio)·baseCoe/92, which is 1 when the longest sides are equal.
        if (steady) {
            switch (kind) {
                case 0:
                    baseCoe = 8.25;
                    break;
                case 1:
                    baseCoe = 6.75;
                    break;
                case 2:
                    baseCoe = 5.25;
                    break;
                case 3:
                    baseCoe = 10.0;
                    break;
                // An unknown kind leaves baseCoe at 0, so the first point falls on the outer
                // centre.
                default:
                    break;
            }
            for (int i = 0; i < 12; i++) {
                Point position = new Point();
                position.x = outerRect.center.x + baseCoe * (innerRect.center.x - outerRect.center.x) * (ratio + (1 - ratio) * baseCoe / 92.0) / 92.0;
                position.y = outerRect.center.y + baseCoe * (innerRect.center.y - outerRect.center.y) / 92.0;
                positions.add(position);
                baseCoe = baseCoe + 7.0;
            }
        } else {
            // Non-steady layout runs the other way: 11 points start at 76, 78, 80 or 82 (by kind)
            // out of 92 and step down by 7, then a twelfth point gets its own coefficient. For
            // example, kind 3 gives 82/92 down to 12/92, then a final point at 88/92.
            switch (kind) {
                case 0:
                    baseCoe = 76;
                    break;
                case 1:
                    baseCoe = 78;
                    break;
                case 2:
                    baseCoe = 80;
                    break;
                case 3:
                    baseCoe = 82;
                    break;
                default:
                    break;
            }
            for (int i = 0; i < 11; i++) {
                Point position = new Point();
                position.x = outerRect.center.x + baseCoe * (innerRect.center.x - outerRect.center.x) / 92.0;
                position.y = outerRect.center.y + baseCoe * (innerRect.center.y - outerRect.center.y) / 92.0;
                positions.add(position);
                baseCoe = baseCoe - 7.0;
            }
            Point position = new Point();
            //最后一点调整
            double coe = 0;
            switch (kind) {
                case 0:
                    coe = 69;
                    break;
                case 1:
                    coe = 71;
                    break;
                case 2:
                    coe = 73;
                    break;
                case 3:
                    coe = 88;
                    break;
                default:
                    break;
            }
            position.x = outerRect.center.x + coe * (innerRect.center.x - outerRect.center.x) / 92.0;
            position.y = outerRect.center.y + coe * (innerRect.center.y - outerRect.center.y) / 92.0;
            positions.add(position);
        }
        return positions;
    }

    /**
     * Places 11 points at fractions coe/head from the outer centre toward the inner centre,
     * starting at coe 6.25, 4.75 or 3.25 by standardKind and rising by 7. A twelfth point goes at
     * baseCoe/head, which for each listed standardKind is 4 past the eleventh coefficient. For
     * example, standardKind 0 with kind 0 gives head 83.5, fractions 6.25/83.5 through 76.25/83.5,
     * and a last point at 80.25/83.5.
     */
    private static List<Point> GetPositions_New(RotatedRect outerRect, RotatedRect innerRect, int standardKind, int kind) {
        double coe = 0;
        double baseCoe = 0;
        double head = 85.0;
        List<Point> positions = new ArrayList<>();
        switch (standardKind) {
            case 0:
                coe = 6.25;
                baseCoe = 80.25;
                break;
            case 1:
                coe = 4.75;
                baseCoe = 78.75;
                break;
            case 2:
                coe = 3.25;
                baseCoe = 77.25;
                break;
            // An unlisted standardKind leaves coe and baseCoe at 0, so the first and last points
            // sit on the outer centre.
            default:
                break;
        }
        // head depends on standardKind − kind and drops by 1.5 per step, from 88 at −3 to 80.5 at
        // 2. Any other difference keeps the starting 85, the same as −1.
        switch (standardKind - kind) {
            case -3:
                head = 88;
                break;
            case -2:
                head = 86.5;
                break;
            case -1:
                head = 85;
                break;
            case 0:
                head = 83.5;
                break;
            case 1:
                head = 82;
                break;
            case 2:
                head = 80.5;
                break;
            default:
                break;
        }
        for (int i = 0; i < 11; i++) {
            Point position = new Point();
            position.x = outerRect.center.x + coe * (innerRect.center.x - outerRect.center.x) / head;
            position.y = outerRect.center.y + coe * (innerRect.center.y - outerRect.center.y) / head;
            positions.add(position);
            coe = coe + 7.0;
        }
        Point position = new Point();
        //最后一点调整
        position.x = outerRect.center.x + baseCoe * (innerRect.center.x - outerRect.center.x) / head;
        position.y = outerRect.center.y + baseCoe * (innerRect.center.y - outerRect.center.y) / head;
        positions.add(position);
        return positions;
    }

    /**
     * Each call builds a new 24-row, one-column, two-channel float matrix from the fixed pairs
     * below, so callers may change it freely.
     */
    private static Mat Getmat() {
        //初始化标准RGB
        Mat StanardRGB = new Mat(24, 1, CvType.CV_32FC2);
        StanardRGB.put(0, 0, 515.0, 205.0);//0
        StanardRGB.put(1, 0, 667.0, 345.0);//1
        StanardRGB.put(2, 0, 725.0, 203.0);//2
        StanardRGB.put(3, 0, 867.0, 349.0);//3
        StanardRGB.put(4, 0, 923.0, 207.0);
        StanardRGB.put(5, 0, 1065.0, 351.0);
        StanardRGB.put(6, 0, 1117.0, 213.0);
        StanardRGB.put(7, 0, 1257.0, 355.0);
        StanardRGB.put(8, 0, 1305.0, 213.0);
        StanardRGB.put(9, 0, 1451.0, 355.0);
        StanardRGB.put(10, 0, 1509.0, 219.0);//10
        StanardRGB.put(11, 0, 1645.0, 355.0);//11
        StanardRGB.put(12, 0, 1701.0, 217.0);//12
        StanardRGB.put(13, 0, 1837.0, 357.0);//13
        StanardRGB.put(14, 0, 1883.0, 221.0);//14
        StanardRGB.put(15, 0, 2023.0, 363.0);//15
        StanardRGB.put(16, 0, 2079.0, 223.0);//16
        StanardRGB.put(17, 0, 2215.0, 363.0);//17
        StanardRGB.put(18, 0, 2267.0, 225.0);//18
        StanardRGB.put(19, 0, 2409.0, 363.0);//19
        StanardRGB.put(20, 0, 2457.0, 229.0);//20
        StanardRGB.put(21, 0, 2597.0, 369.0);//21
        StanardRGB.put(22, 0, 379.0, 213.0);//22
        StanardRGB.put(23, 0, 487.0, 333.0);//23
        return StanardRGB;
    }

    /**
     * Runs each pixel's three channel values through the native CalT with the given kind and
     * stores the results. It then builds a mask that is 255 where a stored value is at least T
     * times Min and 0 elsewhere.
     */
    private static Mat PreProcess(Mat IMage, int kind, double T) {
        Mat T_Mat = new Mat(IMage.width(), IMage.height(), CvType.CV_16UC1);
        Mat O_Mat = new Mat(IMage.width(), IMage.height(), CvType.CV_8UC1);
        double[] temp = new double[3];
        double Max = Double.MAX_VALUE;
        double Min = Double.MIN_VALUE;
        for (int i = 0; i < IMage.width(); i++) {
            for (int j = 0; j < IMage.height(); j++) {
                // The scan goes column by column; get and put take row j first, then column i.
                IMage.get(j, i, temp);
                double temp1 = CalT(temp, kind);
                double[] temp2 = new double[]{temp1};
                T_Mat.put(j, i, temp2);
                if (Max > temp1) {
                    Max = temp1;
                }
                if (Min < temp1) {
                    Min = temp1;
                }
            }
        }
        double[] temp2 = new double[3];
        for (int i = 0; i < T_Mat.width(); i++) {
            for (int j = 0; j < T_Mat.height(); j++) {
                T_Mat.get(j, i, temp2);
                if (temp2[0] >= T * Min) {
                    O_Mat.put(j, i, new double[]{255.0});
                } else {
                    O_Mat.put(j, i, new double[]{0.0});
                }
            }
        }
        return O_Mat;
    }


    /**
     * Rotates by a right-angle multiple: 270 and 90 transpose first, then flip with code 0 or 1,
     * while 180 flips with code -1 alone. An angle of 0 returns the input object itself rather
     * than a copy, and any other angle returns rotateMat untouched.
     */
    private static Mat RotateImage(Mat cups, int RotateAngle)
    {
        Mat rotateMat = new Mat();

        if(RotateAngle==270){
            //转置+沿X轴翻转-90°
            cups = cups.t();
            Utils.flip(cups,rotateMat,0);
        }else if(RotateAngle==180){
            //上下翻转+左右翻转-180°
            Utils.flip(cups,rotateMat,-1);
        }else if(RotateAngle==90){
            //转置+沿Y轴翻转
            cups = cups.t();
            Utils.flip(cups,rotateMat,1);
        }else if(RotateAngle==0) {
            return cups;
        }
        return rotateMat;
    }

    /**
     * Works on a clone so OImage is left as it is. Each channel is scaled by the average of the
     * reference rectangle's three channel means divided by its own mean, which pulls those means
     * together. For example, means (100, 120, 140) give gains 1.2, 1.0 and about 0.857.
     */
    private Mat WhiteBalance(Mat OImage,Rect Rect)
    {
        Mat WImage=OImage.clone();
        Mat piece=new Mat(Rect.width,Rect.height,CvType.CV_8UC3);
        piece=WImage.submat(Rect);
        Scalar meanrgb=Utils.mean(piece);
        //求蒙版值
        double[] kernel={(meanrgb.val[0]+meanrgb.val[1]+meanrgb.val[2])/3/meanrgb.val[0],(meanrgb.val[0]+meanrgb.val[1]+meanrgb.val[2])/3/meanrgb.val[1],
                (meanrgb.val[0]+meanrgb.val[1]+meanrgb.val[2])/3/meanrgb.val[2]};
        ArrayList<Mat> bgr = new ArrayList<Mat>();
        // Splitting, scaling each plane in place and merging back into WImage applies the three
        // gains; only the first three planes are scaled.
        Utils.split(WImage,bgr);

        Utils.convertScaleAbs(bgr.get(0),bgr.get(0),kernel[0],0);
        Utils.convertScaleAbs(bgr.get(1),bgr.get(1),kernel[1],0);
        Utils.convertScaleAbs(bgr.get(2),bgr.get(2),kernel[2],0);

        Utils.merge(bgr,WImage);

        return WImage;
    }

    /**
     * Converts one color by filling a 1×1 three-channel 8-bit image with it, running the code-71
     * conversion with 4 output channels, and reading the single pixel back.
     */
    private Scalar converScalarHsv2Rgba(Scalar hsvColor) {
        Mat pointMatHsv = new Mat(1, 1, CvType.CV_8UC3, hsvColor);
        Mat pointMatRgba = new Mat();
        Utils.cvtColor(pointMatHsv, pointMatRgba, 71, 4);
        Scalar result = new Scalar(pointMatRgba.get(0, 0));
        return result;
    }
    /**
     * Returns the live list, so its contents change on the next Run.
     */
    private List<double[]> getPoints(){
        return mPoints;
    }

    /**
     * 读出配置文件信息
     * @param context
     * @param fileName
     * @return
     */
    private static Properties loadConfig(Context context,String fileName){
        // Reads a properties file from the app's private file area. Any failure, a missing file
        // included, returns null rather than an empty set, so callers must check.
        Properties properties = new Properties();
        try {
            //直接从输入流中读取即可
            FileInputStream s = context.openFileInput(fileName);
            properties.load(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return properties;
    }

    /**
     * 存储配置文件信息到应用私有文件目录下
     * @param context
     * @param fileName
     * @param properties
     * @return
     */
    private static boolean saveConfig(Context context, String fileName, Properties properties){
        // Writes the properties to the app's private files with MODE_PRIVATE, replacing earlier
        // contents; it returns false on any exception and true otherwise.
        try {
            //以私有方式打开文件
            FileOutputStream fileOut =
                    context.openFileOutput(fileName, Context.MODE_PRIVATE);
            properties.store(fileOut, "")
            ;} catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the field itself, not a copy. It holds zeros until the first Run, then the last
     * scored indexes, even when that Run returned 0 after scoring.
     */
    public int[] GetIndexs() {
        return this.g_Indexs;
    }

    /**
     * Builds a response whose header is always status "0" and "OK", then adds one entry per test.
     * The entries read slots 0, 3, 9, 8, 6, 4, 2, 1, 10, 7 and 5 in that output order, so indexs
     * needs at least 11 elements. A slot value its switch does not cover still yields an entry
     * with name and index but no "result" key; indexs[7] = 3, for example, gives "1.015".
     */
    public JSONObject GetJSONOResult(int[] indexs) throws JSONException {
        JSONObject newjs = new JSONObject();
        newjs.put("status", "0");
        newjs.put("message", "OK");
        newjs.put("project_id", "1");
        JSONArray jsonArray = new JSONArray();
        JSONObject newjs1 = new JSONObject();
        newjs1.put("id", "9");
        newjs1.put("id", "9");
        newjs1.put("name", "Vitamin C");
        newjs1.put("cname", "抗坏血酸(维生素c)");
        newjs1.put("index", indexs[0]);
        switch (indexs[0]) {
            case 0:
                newjs1.put("result", "-(0)");
                break;
            case 1:
                newjs1.put("result", "±(0.6)");
                break;
            case 2:
                newjs1.put("result", "+(1.4)");
                break;
            case 3:
                newjs1.put("result", "++(2.8)");
                break;
            case 4:
                newjs1.put("result", "+++(5.6)");
                break;
        }
        jsonArray.put(newjs1);
        JSONObject newjs2 = new JSONObject();
        newjs2.put("id", "3");
        newjs2.put("name", "Urobilinogen");
        newjs2.put("cname", "尿胆原");
        newjs2.put("index", indexs[3]);
        switch (indexs[3]) {
            case 0:
                newjs2.put("result", "正常");
                break;
            case 1:
                newjs2.put("result", "+(33)");
                break;
            case 2:
                newjs2.put("result", "++(66)");
                break;
            case 3:
                newjs2.put("result", "+++(≥131)");
                break;
        }
        jsonArray.put(newjs2);
        JSONObject newjs3 = new JSONObject();
        newjs3.put("id", "8");
        newjs3.put("name", "Bilirubin");
        newjs3.put("cname", "胆红素");
        newjs3.put("index", indexs[9]);
        switch (indexs[9]) {
            case 0:
                newjs3.put("result", "-(0)");
                break;
            case 1:
                newjs3.put("result", "+(8.6)");
                break;
            case 2:
                newjs3.put("result", "++(34)");
                break;
            case 3:
                newjs3.put("result", "+++(100)");
                break;
        }
        jsonArray.put(newjs3);
        JSONObject newjs4 = new JSONObject();
        newjs4.put("id", "10");
        newjs4.put("name", "Ketonebody");
        newjs4.put("cname", "酮体");
        newjs4.put("index", indexs[8]);
        switch (indexs[8]) {
            case 0:
                newjs4.put("result", "-(0)");
                break;
            case 1:
                newjs4.put("result", "±(0.5)");
                break;
            case 2:
                newjs4.put("result", "+(1.5)");
                break;
            case 3:
                newjs4.put("result", "++(4.0)");
                break;
            case 4:
                newjs4.put("result", "+++(≥8.0)");
                break;
        }
        jsonArray.put(newjs4);
        JSONObject newjs5 = new JSONObject();
        newjs5.put("id", "6");
        newjs5.put("name", "Occultblood");
        newjs5.put("cname", "潜血");
        newjs5.put("index", indexs[6]);
        switch (indexs[6]) {
            case 0:
                newjs5.put("result", "-(0)");
                break;
            case 1:
                newjs5.put("result", "+(25)");
                break;
            case 2:
                newjs5.put("result", "++(80)");
                break;
            case 3:
                newjs5.put("result", "+++(≥200)");
                break;
            case 4:
                // Index 4 is the single-plus non-haemolysed result.
                newjs5.put("result", "+ 非溶血");
                break;
            case 5:
                newjs5.put("result", "++ 非溶血");
                break;
        }
        jsonArray.put(newjs5);
        JSONObject newjs6 = new JSONObject();
        newjs6.put("id", "4");
        newjs6.put("name", "Protein");
        newjs6.put("cname", "蛋白质");
        newjs6.put("index", indexs[4]);
        switch (indexs[4]) {
            case 0:
                newjs6.put("result", "-(0)");
                break;
            case 1:
                newjs6.put("result", "±(0.15)");
                break;
            case 2:
                newjs6.put("result", "+(0.3)");
                break;
            case 3:
                newjs6.put("result", "++(1.0)");
                break;
            case 4:
                newjs6.put("result", "+++(≥3.0)");
                break;
        }
        jsonArray.put(newjs6);
        JSONObject newjs7 = new JSONObject();
        newjs7.put("id", "2");
        newjs7.put("name", "Nitrite");
        newjs7.put("cname", "亚硝酸盐");
        newjs7.put("index", indexs[2]);
        switch (indexs[2]) {
            case 0:
                newjs7.put("result", "阴性");
                break;
            case 1:
                newjs7.put("result", "阳性(+)");
                break;
        }
        jsonArray.put(newjs7);
        JSONObject newjs8 = new JSONObject();
        newjs8.put("id", "1");
        newjs8.put("name", "Leukocyte");
        newjs8.put("cname", "白细胞");
        newjs8.put("index", indexs[1]);
        switch (indexs[1]) {
            case 0:
                newjs8.put("result", "-(0)");
                break;
            case 1:
                newjs8.put("result", "±(15)");
                break;
            case 2:
                newjs8.put("result", "+(70)");
                break;
            case 3:
                newjs8.put("result", "++(125)");
                break;
            case 4:
                newjs8.put("result", "+++(500)");
                break;
        }
        jsonArray.put(newjs8);
        JSONObject newjs9 = new JSONObject();
        newjs9.put("id", "11");
        newjs9.put("name", "Glucose");
        newjs9.put("cname", "葡萄糖");
        newjs9.put("index", indexs[10]);
        switch (indexs[10]) {
            case 0:
                newjs9.put("result", "-(0)");
                break;
            case 1:
                newjs9.put("result", "±(2.8)");
                break;
            case 2:
                newjs9.put("result", "+(5.6)");
                break;
            case 3:
                newjs9.put("result", "++(14)");
                break;
            case 4:
                newjs9.put("result", "+++(28)");
                break;
            case 5:
                newjs9.put("result", "++++(≥55)");
                break;
        }
        jsonArray.put(newjs9);
        JSONObject newjs10 = new JSONObject();
        newjs10.put("id", "7");
        newjs10.put("name", "Proportion");
        newjs10.put("cname", "比重");
        // After a Run this slot is 1 when IsWater was true and at least 3 otherwise, so a Run
        // result shows either 1.005 or 1.015 and above.
        newjs10.put("index", indexs[7]);
        switch (indexs[7]) {
            case 0:
                newjs10.put("result", "1.000");
                break;
            case 1:
                newjs10.put("result", "1.005");
                break;
            case 2:
                newjs10.put("result", "1.010");
                break;
            case 3:
                newjs10.put("result", "1.015");
                break;
            case 4:
                newjs10.put("result", "1.020");
                break;
            case 5:
                newjs10.put("result", "1.025");
                break;
            case 6:
                newjs10.put("result", "1.030");
                break;
        }
        jsonArray.put(newjs10);
        JSONObject newjs11 = new JSONObject();
        newjs11.put("id", "5");
        newjs11.put("name", "PH");
        newjs11.put("cname", "酸碱度");
        newjs11.put("index", indexs[5]);
        switch (indexs[5]) {
            case 0:
                newjs11.put("result", "5");
                break;
            case 1:
                newjs11.put("result", "6");
                break;
            case 2:
                newjs11.put("result", "7");
                break;
            case 3:
                newjs11.put("result", "8");
                break;
            case 4:
                newjs11.put("result", "9");
                break;
        }
        jsonArray.put(newjs11);
        newjs.put("data", jsonArray);
        return newjs;
    }

    /**
     * Null until the first Run; after that it holds the last status text Run set.
     */
    public String GetMessage() {
        return this.g_Message;
    }

    /**
     * 根据测试点坐标计算各测试块的索引，结果写入GroupIndex
     * 返回100表示正常，50或25表示过曝或定位偏移，0表示出错
     */
    public int Run(Mat Image, ArrayList<Point> CupPosition, int[] GroupIndex, int length_zk) {
        // Needs at least 13 points in CupPosition and a GroupIndex of at least 11 slots; a shorter
        // input throws inside a try and ends with code 7 and a return of 0. Results land in
        // GroupIndex, the shared fields and the two bitmaps.
        Mat U_Image;
        Mat Image_RGB;
        Point[] Positions;
        double radius;

        Scalar[] rgb_mean;
        Scalar[] hls_mean;
        Scalar[] yuv_mean;
        Scalar[] ycrcb_mean;
        try {
            U_Image = Image.clone();
            Image_RGB = new Mat(U_Image.width(), U_Image.height(), CvType.CV_8UC3);
            // Image_RGB, made with the code-3 conversion, is what the white balance and all
            // sampling use. U_Image keeps the input for Adjustposition and the position bounds
            // checks.
            Utils.cvtColor(U_Image, Image_RGB, 3);
            Point[] l_old = new Point[13];
            //坐标[0-11]存储点位，[12]存储空白中心
            for (int i = 0; i < 13; i++) {
                double x0 = CupPosition.get(i).x;
                double y0 = CupPosition.get(i).y;

                l_old[i] = new Point(x0, y0);
                Log.d("Tag", "positions" + Integer.toString(i) + l_old[i].toString());
            }
            // Adjustposition changes the Points in l_old in place and returns that same array, so
            // Positions and l_old are one array.
            Positions = Adjustposition(U_Image, l_old, length_zk);//寻找基准杯
            Log.d("Tag", "Adjustposition");

            rgb_mean = new Scalar[13];
            hls_mean = new Scalar[13];
            ycrcb_mean = new Scalar[13];
            yuv_mean = new Scalar[13];
        } catch (Exception e) {
            g_Message = "未知错误退出";
            errorCode =7;
            Log.d("Tag", "未知错误退出");
            return 0;
        }
        try {
            // radius is a quarter of length_zk and serves both as the drawn circle radius and as
            // the side of each sampled square. For example, length_zk 120 gives 30 px squares
            // whose top-left corner is 15 px up and left of the point.
            radius = 0.25 * length_zk;
            Log.d("Tag", "Rectsize" + Double.toString(radius));
            Rect D_mean_rect = new Rect((int) (Positions[12].x - radius * 0.5), (int) (Positions[12].y - radius * 0.5),
                    (int) (radius), (int) (radius));
            Log.d("Tag", "whiterect" + D_mean_rect.toString());
            // This checks the blank square's right and bottom edges; with >=, a square reaching
            // exactly the last column or row is also rejected.
            if (D_mean_rect.x + D_mean_rect.width >= Image_RGB.width() || D_mean_rect.y + D_mean_rect.height >= Image_RGB.height()) {
                g_Message = "空白快位置溢出";
                Log.d("Tag", "空白快位置溢出");
                errorCode =6;
                return 0;
            }
            // The gains come from the blank square, so every patch is corrected against the blank.
            Mat W_Image = WhiteBalance(Image_RGB, D_mean_rect);
            Log.d("Tag", "WhiteBalance");
            Mat W1_Image=Image_RGB.clone();
            Utils.cvtColor(W1_Image, W1_Image, 4);
            // mBitmap captures the image before any circles are drawn; mShowBitmap, made after the
            // loop, shows circles at the 12 test positions but not at the blank.
            Utils.matToBitmap(W1_Image,mBitmap=Bitmap.createBitmap(W1_Image.width(),W1_Image.height(), Bitmap.Config.ARGB_8888));
            for (int j = 0; j < 12; j++) {//绘制测试圆
                Utils.circle(W1_Image, Positions[j], (int) (radius), new Scalar(255.0, 0, 0), 3);
                Log.d("Tag", "DrawShowImage" + Integer.toString(j));
            }
            Utils.matToBitmap(W1_Image,mShowBitmap=Bitmap.createBitmap(W1_Image.width(),W1_Image.height(), Bitmap.Config.ARGB_8888));

            //取点，均值
            int OverExpose = 0;
            int shakecup = 0;
            // All 13 positions are sampled, the blank included, because index 12 supplies the
            // second half of every feature vector.
            for (int i = 0; i < Positions.length; i++) {
                // The check covers the centre point only and stops at the first bad position; the
                // message numbers positions from 1, so position 0 is reported as block 1.
                if (Positions[i].x < 0 || Positions[i].y < 0 || Positions[i].x > U_Image.width() || Positions[i].y > U_Image.height()) {
                    g_Message ="测试块"+Integer.toString(i+1)+"位置溢出";
                    Log.d("Tag", "测试块"+Integer.toString(i+1)+"位置溢出");
                    errorCode =1;
                    return 0;
                }
                //记录rect
                Rect new_rect = new Rect((int) (Positions[i].x - radius * 0.5), (int) (Positions[i].y - radius * 0.5), (int) (radius), (int) (radius));
                Mat RectofCups = new Mat(new_rect.width, new_rect.height, CvType.CV_8UC3);
                Log.d("Tag", "rect" + Integer.toString(i) + new_rect.toString());
                RectofCups = W_Image.submat(new_rect);
                rgb_mean[i] = Utils.mean(RectofCups);
                MatOfDouble HLS_mean=new MatOfDouble();
                MatOfDouble HLS_stdDev=new MatOfDouble();

                // The deviation of the first channel of the white-balanced patch feeds the shake
                // count below.
                Utils.meanStdDev(RectofCups,HLS_mean,HLS_stdDev);
                Mat hls_fin = new Mat();
                Utils.cvtColor(RectofCups, hls_fin, 44);
                hls_mean[i] = Utils.mean(hls_fin);

                Mat ycrcb_fin = new Mat();
                Utils.cvtColor(RectofCups, ycrcb_fin, 50);
                ycrcb_mean[i] = Utils.mean(ycrcb_fin);

                Mat yuv_fin = new Mat();
                Utils.cvtColor(RectofCups, yuv_fin, 66);
                yuv_mean[i] = Utils.mean(yuv_fin);


                //                过曝点个数
                if (hls_mean[i].val[0] >= 245.0) {
                    OverExpose += 1;
                }
                //                抖动杯个数
                double [] stdDev_val=HLS_stdDev.toArray();
                // A first-channel deviation of 12.5 or more in any single patch marks the
                // positioning as off.
                if(stdDev_val[0]>=12.5){
                    shakecup+=1;
                }

                RectofCups.release();
                hls_fin.release();
                ycrcb_fin.release();
                yuv_fin.release();
            }
            W_Image.release();
            //算索引
            mPoints.clear();
            boolean WrongFlag = false;
            // Only positions 0-10 are scored. Each vector holds the patch's 11 values (three
            // channel means each from rgb_mean, yuv_mean and hls_mean, plus channels 1 and 2 of
            // ycrcb_mean), followed by the same 11 from the blank at index 12.
            for (int i = 0; i < 11; i++) {
                double[] tempColor = {rgb_mean[i].val[0], rgb_mean[i].val[1], rgb_mean[i].val[2],
                        yuv_mean[i].val[0], yuv_mean[i].val[1], yuv_mean[i].val[2], hls_mean[i].val[0],
                        hls_mean[i].val[1], hls_mean[i].val[2], ycrcb_mean[i].val[1], ycrcb_mean[i].val[2],
                        rgb_mean[12].val[0], rgb_mean[12].val[1], rgb_mean[12].val[2], yuv_mean[12].val[0], yuv_mean[12].val[1],
                        yuv_mean[12].val[2], hls_mean[12].val[0],
                        hls_mean[12].val[1], hls_mean[12].val[2], ycrcb_mean[12].val[1], ycrcb_mean[12].val[2]};
                mPoints.add(tempColor);
                g_Indexs[i] = NewCal(tempColor, i);
                Log.d("Tag", "g_Indexs" + Integer.toString(i) + ":" + Integer.toString(g_Indexs[i]));
                // A -1 from NewCal does not stop scoring; the remaining positions still run, and
                // WrongFlag decides the return value at the end.
                if (g_Indexs[i] == -1) {
                    WrongFlag = true;
                }
            }

            //水判断
            double[] water_r=new double[12];
            double[] water_g=new double[12];
            double[] water_b=new double[12];
            // IsWater sees the first-three-channel means of positions 0-11, including position 11,
            // which NewCal does not score.
            for(int i=0;i<12;i++){
                water_r[i]=rgb_mean[i].val[0];
                water_g[i]=rgb_mean[i].val[1];
                water_b[i]=rgb_mean[i].val[2];
            }
            boolean water_flag=IsWater(water_r,water_g,water_b);
            // A water result sets slot 7 to 1. Otherwise any value of 2 or less, -1 included, is
            // raised to 3, though WrongFlag stays set when the value was -1.
            if(water_flag){
                g_Indexs[7]=1;
                iswater=true;
            }else {
                if(g_Indexs[7]<=2){
                    g_Indexs[7]=3;
                }
            }

            int returnVal=100;
            // GroupIndex is filled before the status checks, so callers get the indexes even when
            // Run returns 50, 25 or 0 here.
            for (int i = 0; i < g_Indexs.length; i++) {
                GroupIndex[i] = g_Indexs[i];
            }
            g_Message ="OK";
            errorCode =0;
            // The return is 100 by default and 50 if over-exposed (two or more patches) or shaky
            // (one or more), or 25 if both. It becomes 0 if any index was -1, which overrides the
            // rest. When both flags hold, code 4 replaces code 3 before the combined code 5 is
            // set.
            if((OverExpose >= 2 || shakecup>=1)){
                if(OverExpose >= 2){
                    Log.d("Tag", "图像过曝");
                    g_Message = "图像过曝";
                    errorCode =3;
                }
                if(shakecup>=1){
                    Log.d("Tag", "定位掉沟里");
                    g_Message = "定位掉沟里";
                    errorCode =4;
                }
                returnVal=50;
            }
            if(OverExpose >= 2&&shakecup>=1){
                returnVal=25;
                g_Message ="图像过曝且定位掉沟里";
                Log.d("Tag", "图像过曝且定位掉沟里");
                errorCode =5;
            }
            if (WrongFlag) {
                Log.d("Tag", "index中有-1");
                returnVal=0;
                g_Message ="index中有-1";
                errorCode =2;
            }
            return returnVal;
        } catch (Exception e) {
            g_Message = "未知错误退出";
            errorCode =7;
            Log.d("Tag", "未知错误退出");
            return 0;
        }

    }

    /**
     * Read it after Run; the values are listed at the errorCode field.
     */
    public int getErrorCode(){
        return errorCode;
    }
    /**
     * The code-4 conversion of the image before circles were drawn; it is null until a Run reaches
     * that step.
     */
    public Bitmap getImage(){
        return mBitmap;
    }

    /**
     * The same image with circles drawn at the 12 test positions; also null until Run draws it.
     */
    public Bitmap getPositionImage(){return mShowBitmap;}

    /**
     * Leaves the context field null; only the other constructor sets it.
     */
    public UrineCheck() {}

}
