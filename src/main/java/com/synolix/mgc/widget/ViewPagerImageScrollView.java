/*
 * Provides a ScrollView whose header image stretches when the user pulls down and springs back on
 * release. setImageBitMap sizes the banner ViewPager to the screen width and stores the base image
 * matrix. onTouchEvent scales the banner and the image in proportion to the drag distance. On
 * ACTION_UP, a Handler shrinks them back in 20 ms steps and then notifies the OnScrollGesture
 * listener. setImageBitMap and setOnScrollGesture must both be called before the first touch,
 * because every later step uses their fields without checks.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 功能：带回弹和下拉事件的图片展示
 */
public class ViewPagerImageScrollView extends ScrollView {

    // 模式:背后回退
    private static final int BACK_SCALE = 0;

    //定义三个属性帮助存储原始Bitmap和创建压规视图
    private Bitmap bmp = null;
    /**
     * The ImageView whose matrix is scaled; it is also the view whose on-screen position decides
     * whether a drag may start.
     */
    private ImageView image = null;
    /**
     * The banner whose layout size follows the current scale; it gets new RelativeLayout params,
     * so its parent must be a RelativeLayout.
     */
    private ViewPager bannerPager;

    //标记是否回弹
    private boolean isBacking = false;

    //记录当前操作状态,0为默认模式,1为移动模式
    private int mode = 0;
    //移动模式
    private final int MODE_DRAG = 1;

    //记录屏幕宽度
    private int displayWidth;

    //图像处理用的三个Matrix
    private Matrix defaultMatrix = new Matrix();
    /**
     * The image matrix captured at ACTION_DOWN; both drag and spring-back scale from it, not from
     * the previous frame, so steps never compound.
     */
    private Matrix currentMatrix = new Matrix();
    /**
     * Working matrix, rebuilt from currentMatrix or defaultMatrix before each change.
     */
    private Matrix matrix = new Matrix();

    //记录上次拖动图象ViewScaleY间距
    private float scaleY = 0;

    //开始点
    private PointF startPoint = new PointF();

    //记录对于图片的默认宽和高
    private float imgHeight, imgWidth;

    //记录当前Context
    private Context mContext;

    /**
     * Notified on each stretching move and once when the image is fully restored.
     */
    private OnScrollGesture onScrollGesture;

    //为布局加载定义一个View变量
    private View view;

    public ViewPagerImageScrollView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ViewPagerImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ViewPagerImageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Reads the screen width in pixels once; initHead scales the bitmap to this width.
     */
    private void initView() {
        //获取屏幕相关属性
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    //传递原始图片Bitmap,压规初始化父视图的布局----使得图片恰好占满屏幕宽度
    public void setImageBitMap(Bitmap bitmap, ImageView mImage, ViewPager viewPager) {
        bmp = bitmap;
        image = mImage;
        bannerPager = viewPager;
        initHead();
    }

    /**
     * Fits the bitmap to the screen width, e.g. width 1080 and a 540x300 bitmap give scale 2,
     * imgWidth 1080 and imgHeight 600.
     */
    private void initHead() {
        float scale = displayWidth / (float) bmp.getWidth();
        imgHeight = bmp.getHeight() * scale;
        imgWidth = bmp.getWidth() * scale;
        matrix.postScale(scale, scale, 0, 0);
        defaultMatrix.set(matrix);
        image.setImageMatrix(matrix);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) imgWidth, (int) imgHeight);
        bannerPager.setLayoutParams(params);
    }

    //事件监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                //如果当前属于回撤状态屏蔽掉事件监听---实现回撤过程中暂停移动
                if (isBacking) {
                    return super.onTouchEvent(event);
                }

                // A drag only starts while the image top is at or below the window top, that is,
                // while the view is not scrolled past it.
                int lc[] = new int[2];
                image.getLocationInWindow(lc);
                if (lc[1] >= 0) {
                    mode = MODE_DRAG;
                    currentMatrix.set(image.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                }

                break;

            //如果为移动操作
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {

                    // Measured from the ACTION_DOWN point, so the stretch follows total pull
                    // distance.
                    float y = event.getY() - startPoint.y;

                    //这里控制最大放大值
                    if ((imgHeight + y / 2) <= imgHeight * 1.5) {

                        matrix.set(currentMatrix);
                        float scale = (imgHeight + y / 2) / imgHeight;

                        // Upward moves leave scaleY at its last positive value, so spring-back
                        // starts from the furthest accepted pull.
                        if (y > 0) {

                            scaleY = y;

                            //重新初始化压规视图的布局方式
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (imgWidth * scale), (int) (imgHeight * scale));
                            bannerPager.setLayoutParams(params);

                            // Scaling about (imgWidth/2, 0) keeps the top edge fixed and grows the
                            // image equally left and right.
                            matrix.postScale(scale, scale, imgWidth / 2, 0);
                            image.setImageMatrix(matrix);

                            //回调下拉事件
                            onScrollGesture.onScrollPulldown();
                        }
                    }
                }
                break;

            // Lifting a secondary finger ends the drag without starting a spring-back.
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;

            case MotionEvent.ACTION_UP:
                //当前状态为弹起时调用回撤函数
                mHandler.sendEmptyMessage(BACK_SCALE);
                mode = 0;
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    //回撤操作Handler
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BACK_SCALE:
                    //设置回撤因子取得每次缩放的值
                    float scale = ((scaleY / 2) + imgHeight) / imgHeight;

                    //如果当前还未回归到初始位置进行回撤操作
                    if (scaleY > 0) {
                        isBacking = true; //标记正在回撤
                        matrix.set(currentMatrix); //初始化矩阵

                        //重新设置父视图的尺寸
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (imgWidth * scale), (int) (imgHeight * scale));
                        bannerPager.setLayoutParams(params);

                        matrix.postScale(scale, scale, imgWidth / 2, 0);
                        image.setImageMatrix(matrix); //制定图片按矩阵改变了

                        // Roughly halves the pull each step, e.g. 200, 99, 48.5, 23.25, 10.6, 4.3,
                        // 1.2, then negative, so the reset branch runs on about the eighth
                        // message.
                        scaleY = scaleY / 2 - 1;

                        //延时再次回撤
                        mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
                    } else {
                        //当前发现回撤值被重置,初始化布局
                        scaleY = 0;

                        ///重新设置父视图的尺寸
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) imgWidth, (int) imgHeight);
                        bannerPager.setLayoutParams(params);

                        // Restores the exact fit from initHead, so rounding from the step-down
                        // never lingers.
                        matrix.set(defaultMatrix); //设置图像为原始值
                        image.setImageMatrix(matrix); //制定图片按矩阵改变了
                        isBacking = false; //标记未回撤状态
                        onScrollGesture.OnScrollLetgo();
                    }
            }
            super.handleMessage(msg);
        }
    };

    //事件处理接口--用来处理回弹后逻辑
    public interface OnScrollGesture {

        void OnScrollLetgo();

        void onScrollPulldown();
    }

    /**
     * Must be set before the first pull or release, because both callbacks are invoked
     * unconditionally.
     */
    public void setOnScrollGesture(OnScrollGesture onScrollGesture) {
        this.onScrollGesture = onScrollGesture;
    }
}
