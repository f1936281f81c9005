/*
 * Wraps a UrnChkInterface locator that finds a test strip in a frame and exposes the derived
 * images and measurements. LocationProc packs the frame, region, draw flag and paper type into
 * Arguments and calls GetPosition. It then unpacks the white-balance RGB mean with its status
 * code, and the located points, into caller-owned objects. The getters read results of the most
 * recent location into preallocated Mats. Each getter returns the same instance every time, so a
 * later call overwrites data returned earlier. PaperType maps to integer codes 1 to 6, with 0 for
 * unknown, in both directions.
 */
package com.alvorio;

import com.alvorio.core.CvType;
import com.alvorio.core.Mat;
import com.alvorio.core.Point;
import com.alvorio.core.Rect;
import com.alvorio.core.Scalar;
import com.alvorio.core.Utils;

import java.util.List;

public final class ImageLocation {

    //数据成员部分
    private Mat srcMat          = null;
    private Mat retMat          = null;         //draw the position on retMat
    private Mat roiRotMat       = null;         //rotated roi region
    private Mat XYMat           = null;         //X, Y of the located points

    private Mat leftMat         = null;         //left region
    private Mat rightMat        = null;         //right region

    private Mat wbMat           = null;         //white balance image
    private Mat paperMat        = null;         //paper image
    private int[] XyBuff        = null;         //X-Y array

    private Arguments arguments = null;

    //public methods
    public ImageLocation() {
        srcMat      = (new Mat()) ;
        retMat      = (new Mat()) ;
        roiRotMat   = (new Mat()) ;
        XYMat       = (new Mat()) ;
        // Three rows of 48 ints: row 0 column 0 holds the point count, and rows 1 and 2 hold X and
        // Y. This allows at most 48 points.
        XYMat.create(3, 48, CvType.CV_32SC1);

            leftMat     = (new Mat()) ;
            rightMat    = (new Mat()) ;
            wbMat       = (new Mat()) ;
            paperMat    = (new Mat()) ;

        // 3 * 48 * 1 = 144 ints, one per element of XYMat.
        XyBuff      = new int [ (int)(XYMat.total() * XYMat.channels()) ] ;

        arguments       = new Arguments();
        urnChkInterface = new UrnChkInterface();
    }

    /**
     * The field initializer runs before the constructor body, so the instance created in the
     * constructor is not overwritten by this null.
     */
    private UrnChkInterface	urnChkInterface	        =	null ;	/* 路径分析对象 */

    //enum
    public enum PaperType {
        Type_Unknown,
        Type_11i,
        Type_14i,
        Type_Ovulation_Green,      // 排卵绿色
        Type_Ovulation_Blue,       // 排卵蓝色
        Type_Early_Pregnancy,     // HCG
        Type_Mau,                   // 微量白蛋白
    }

    //路径获得
    public boolean IsNegative(){
        return urnChkInterface.IsNegative();
    }

    /**
     * Inverse of GetPaperTypeByInt. Any code outside 1 to 6 becomes Type_Unknown.
     */
    public PaperType GetPaperType(){
        PaperType ePaperType	=	PaperType.Type_Unknown ;

        switch(urnChkInterface.GetPaperType()) {
            case 1:      ePaperType	=	PaperType.Type_11i ;			break ;

            case 2:      ePaperType	=	PaperType.Type_14i ;			break ;

            case 3:  ePaperType	=	PaperType.Type_Ovulation_Green ;		break ;

            case 4:   ePaperType	=	PaperType.Type_Ovulation_Blue ;		break ;

            case 5:   ePaperType	=	PaperType.Type_Early_Pregnancy ;		break ;

            case 6:   ePaperType	=	PaperType.Type_Mau ;		break ;

            default:
                                    ePaperType	    = 	PaperType.Type_Unknown ;
                                    break ;
        }

        return  ePaperType ;
    }

    /**
     * Type_Unknown and any unlisted value map to 0.
     */
    private int GetPaperTypeByInt(PaperType type){
        int iPaperType = 0;
        switch (type){
            case Type_11i:
                iPaperType = 1;
                break;
            case Type_14i:
                iPaperType = 2;
                break;
            case Type_Ovulation_Green:
                iPaperType = 3;
                break;
            case Type_Ovulation_Blue:
                iPaperType = 4;
                break;
            case Type_Early_Pregnancy:
                iPaperType = 5;
                break;
            case Type_Mau:
                iPaperType = 6;
                break;
            default:
                iPaperType = 0;
                break;
        }
        return iPaperType;
    }

    public double GetDefinition(){
        return urnChkInterface.GetDefinition();
    }

    /**
     * Fills leftMat in place through its native handle and returns that shared Mat.
     */
    public Mat GetLeftImg(){
        urnChkInterface.GetLeftImg(leftMat.nativeObj);
        return leftMat;
    }

    public Mat GetRightImg(){
        urnChkInterface.GetRightImg(rightMat.nativeObj);
        return rightMat;
    }

    public Mat GetWbImg(){
        urnChkInterface.GetWbImg(wbMat.nativeObj);
        return wbMat;
    }
    public Mat GetPaperImg(){
        urnChkInterface.GetPaperImg(paperMat.nativeObj);
        return paperMat;
    }
    public int GetPaperHeight(){
        return urnChkInterface.GetPaperHeight();
    }

    public int GetPaperColor(){
        return urnChkInterface.GetPaperColor();
    }

    public int GetScore(){
        return urnChkInterface.GetScore();
    }

    /**
     * 定位尿纸
     *
     * @param value    返回白平衡区域的RGB均值，val[3]为状态码
     * @param position 返回定位到的点
     * @param tmpMat   返回旋转后的roi图
     * @return 绘制了定位结果的图
     */

    public Mat LocationProc(Mat img, Rect roi, boolean isEncode, PaperType paperType, Scalar value, List<Point> position, Mat tmpMat) {
        // The frame is copied, so the locator works on srcMat and never writes into the caller's
        // image.
        img.copyTo(srcMat);
        arguments.SetRoi(roi);
        arguments.SetBDraw(isEncode);
        arguments.SetPaperType(GetPaperTypeByInt(paperType));
        arguments.SetSrcMat(srcMat);
        arguments.SetRetMat(retMat);
        arguments.SetRoiRotMat(roiRotMat);
        arguments.SetXYMat(XYMat);

        // GetPosition writes its outputs into the Mats set on arguments and into its own state
        // read by the getters, so the getters reflect this call.
        urnChkInterface.GetPosition(arguments);

        double[] wbRgb = arguments.GetWbAvgRgb();
        value.val[0] = wbRgb[0];
        value.val[1] = wbRgb[1];
        value.val[2] = wbRgb[2];
        value.val[3] = wbRgb[3];

        // The entire 3x48 matrix is read in one call so the count and coordinates can be indexed
        // by offset.
        XYMat.get(0, 0, XyBuff);

        // 第0行为点数，第1、2行分别为X、Y坐标
        int num = XyBuff[0] ;
        int pb = XYMat.cols();
        position.clear();
        // Point i is read at offsets 48 + i and 96 + i. With num 2, X comes from elements 48 and
        // 49 and Y from elements 96 and 97.
        for ( int i=0; i < num; i++ ) {
            int x = XyBuff [ 1*pb + i ];
            int y = XyBuff [ 2*pb + i ];
            position.add(new Point(x,y));
        }

        // Conversion code 5 is applied in place only when the rotated region holds data.
        if(roiRotMat.total() != 0 && !roiRotMat.empty()){
            Utils.cvtColor(roiRotMat, roiRotMat, 5);
        }
        // The copy leaves the caller's tmpMat independent of roiRotMat, which is reused on the
        // next call.
        roiRotMat.copyTo(tmpMat);

        return  retMat;
    }
}
