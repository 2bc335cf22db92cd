/*
 * An EditText that mixes text lines with pictures. Each picture is stored in the text as its path
 * between two TAG_BITMAP markers, optionally followed by a type name between TAG_IMAGE_TYPE
 * markers, and the whole run is covered by an ImageSpan that draws the bitmap and a ClickableSpan
 * that reports taps to the OnImageClickListener. getContentList splits the text back into a list
 * of lines and path entries, and setContentList feeds such a list to insertData, which reloads
 * each .jpg path from storage. Pictures from a Uri enter at the cursor through
 * insertScreenshotBitmap or insertImageTypeBitmap, scaled to a given width; the typed variant
 * needs setImageViewBg called first.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.synolix.mgc.R;

import java.util.ArrayList;
import java.util.List;

/*****************************************
 * 功能说明: 富文本编辑
 *****************************************
 */
public class DiaryEditRichText extends EditText {
    /**
     * Marker placed before and after each stored picture run; getContentList splits on it.
     */
    public static final String TAG_BITMAP = "\u2606";
    public static final String TAG_NEW_LINE = "\n";
    /**
     * Marker placed around the type name inside a typed picture run; insertData reads only the
     * text before the first one as the file path.
     */
    public static final String TAG_IMAGE_TYPE = "\uffe5";
    /**
     * Static, so the one ImageView set through setImageViewBg is shared by every instance;
     * getScreenshotBitmap draws pictures through it.
     */
    private static ImageView mImageViewContent;
    private Context mContext;

    /**
     * getContentList clears and refills this same list and returns it, so a list obtained earlier
     * changes on the next call.
     */
    private List<String> mContentList;
    private float mOldY = 0;

    public DiaryEditRichText(Context context) {
        super(context);
        init(context);
    }

    public DiaryEditRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiaryEditRichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Reads whatever text exists at construction; for an empty editor that gives one empty
        // entry, which insertData appends as a single newline.
        mContentList = getContentList();
        insertData();
    }

    public static void setImageViewBg(ImageView imgBg) {
        mImageViewContent=imgBg;
    }

    private void insertData() {
        if (mContentList.size()>0){
            for (String item : mContentList) {
                // An entry counts as a picture only if it contains both a slash and .jpg; all
                // others, including paths of other image types, are appended as text.
                if (item.contains("/") && item.contains(".jpg")) {
                    String con = item.replace(TAG_BITMAP, "");
                    // For a typed entry, a path followed by a type name between TAG_IMAGE_TYPE
                    // markers, only the part before the first marker is read from storage.
                    String path = con.contains(TAG_IMAGE_TYPE) ? con.substring(0, con.indexOf(TAG_IMAGE_TYPE)) : con;
                    // This can run before layout, when getWidth() is still 0, so the screen width
                    // is used in that case.
                    int width = getWidth() > 0 ? getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
                    // Decoded within width by 800 px, then rescaled to the screen width by
                    // getSmallBitmap.
                    Bitmap smallBitmap = getSmallBitmap(path, width, 800);
                    getBitmap(smallBitmap, path, width);
                    // con still carries the type segment, so a typed entry keeps its type name in
                    // the rebuilt text.
                    insertBitmapContent(con, smallBitmap, true);
                }else{
                    // Text entries go to the end of the text, each after a newline, not at the
                    // cursor; nothing is cleared first, so setContentList adds to what is already
                    // there.
                    append(new SpannableString(TAG_NEW_LINE + item));
                }
            }
        }
    }

    /*图片点击事件的监听*/
    private OnImageClickListener mOnImageClickListener;

    /*点击图片的回调函数*/
    public interface OnImageClickListener {
        /*点击图片的回调*/
        void onImageClick(View view, SpannableString spannableString);
    }

    /*插入图片con为文件的路径*/
    private void insertBitmapContent(String con, final Bitmap bitmap, boolean b) {
        Editable editable = getEditableText();
        int selectionIndex = getSelectionStart();
        SpannableString spannableString = new SpannableString(TAG_NEW_LINE);
        if (selectionIndex < 0) {
            selectionIndex = 0;
        }
        if (b) {
            // With b set the run is framed by newlines, e.g. cursor 5: newline at 5, run from 6,
            // closing newline right after the run; the index math holds even when the run is
            // appended at the end.
            editable.insert(selectionIndex, spannableString);
            selectionIndex++;
        }

        String reContent = TAG_BITMAP + con + TAG_BITMAP;
        final SpannableString spannableString1 = new SpannableString(reContent);

        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
        spannableString1.setSpan(imageSpan, 0, reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (null != mOnImageClickListener) {
                    mOnImageClickListener.onImageClick(widget, spannableString1);
                }
            }
        };
        spannableString1.setSpan(span, 0, reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (selectionIndex >= 0 && selectionIndex < editable.length()) {
            editable.insert(selectionIndex, spannableString1);
        } else editable.append(spannableString1);
        if (b) {
            editable.insert(selectionIndex + reContent.length(), spannableString);
        }
        // really important for the content can be clicked
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void insertImageTypeBitmap(String con, final Bitmap bitmap, String typeName) {
        /*先插入新行空格*/
        Editable editable = getEditableText();
        int selectionIndex = getSelectionStart();
        SpannableString spannableString = new SpannableString(TAG_NEW_LINE);
        if (selectionIndex < 0) {
            selectionIndex = 0;
        }
        // The newline is inserted without moving the index, so the run goes in front of it and the
        // second newline in front of the run, e.g. text ab with the cursor at 1 ends as a,
        // newline, run, newline, b.
        editable.insert(selectionIndex, spannableString);

        String reContent = TAG_BITMAP + con + TAG_IMAGE_TYPE + typeName + TAG_IMAGE_TYPE + TAG_BITMAP;
        final SpannableString spannableString1 = new SpannableString(reContent);

        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
        spannableString1.setSpan(imageSpan, 0, reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (null != mOnImageClickListener) {
                    mOnImageClickListener.onImageClick(widget, spannableString1);
                }
            }
        };
        spannableString1.setSpan(span, 0, reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (selectionIndex >= 0 && selectionIndex < editable.length()) {
            editable.insert(selectionIndex, spannableString1);
        } else editable.append(spannableString1);

        /*后插入新行空格*/
        editable.insert(selectionIndex, spannableString);

        // really important for the content can be clicked
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*插入图片到富文本编辑器*/
    public void insertScreenshotBitmap(Uri imageUri, int width, boolean insertNewLine) {
        // 缩小图片
        Bitmap originBitmap = getOriginalBitmap(imageUri);
        // A Uri that can't be loaded is ignored and nothing is inserted.
        if (null == originBitmap) {
            return;
        }
        // Scaled to exactly width px wide with its aspect ratio kept; Uri.getPath becomes the
        // stored path.
        Bitmap bitmap = getBitmap(originBitmap, imageUri.getPath(), width);
        insertBitmapContent(imageUri.getPath(), bitmap, insertNewLine);
    }

    public void insertImageTypeBitmap(Uri imageUri, int width, String imageTypeName) {
        // 缩小图片
        Bitmap originBitmap = getScreenshotBitmap(imageUri, width);
        // The picture is loaded twice, once rendered through the shared ImageView and once as is,
        // so getConvertBitmap can restore the original proportions.
        Bitmap originConvertBitmap = getOriginalBitmap(imageUri);
        if (null == originBitmap || null == originConvertBitmap) {
            return;
        }
        Bitmap bitmap = getConvertBitmap(originBitmap, imageUri.getPath(), width, originConvertBitmap);
        insertImageTypeBitmap(imageUri.getPath(), bitmap, imageTypeName);
    }

    /*返回按图片标记和换行拆分后的内容集合*/
    public List<String> getContentList() {
        if (null == mContentList) {
            mContentList = new ArrayList<>();
        }
        mContentList.clear();
        String string = getText().toString();
        // Example: text a, newline, marker, /p/x.jpg, marker, newline, b splits on the markers
        // into a plus newline, /p/x.jpg, and newline plus b, then into the entries a, /p/x.jpg and
        // b.
        if (string.length() > 0 && string.contains(TAG_BITMAP)) {
            /*按图片标记拆分*/
            String[] imagePaths = string.split(TAG_BITMAP);
            mContentList.clear();

            /*遍历拆分结果*/
            for (String content : imagePaths) {
                // Segments without a newline are added as they are, including empty ones such as
                // the gap between two adjacent markers.
                if (content.contains(TAG_NEW_LINE)) {
                    /*按换行继续拆分文本*/
                    for (String text : content.split(TAG_NEW_LINE)) {
                        if (!TextUtils.isEmpty(text)) {
                            mContentList.add(text);
                        }
                    }
                } else {
                    /*图片路径或单行文本*/
                    mContentList.add(content);
                }
            }
        } else if (!string.contains(TAG_NEW_LINE)) {
            /*没有换行时整体加入*/
            mContentList.add(string);
        } else {
            /*按换行拆分，跳过空行*/
            String[] tmpList = string.split(TAG_NEW_LINE);
            // Text with several lines gives one entry per non-empty line; text with no newline,
            // even empty text, gives one entry.
            for (String item : tmpList) {
                if (!TextUtils.isEmpty(item)) {
                    mContentList.add(item);
                }
            }
        }
        return mContentList;
    }

    /*保存内容集合形式设置到富文本中*/
    public void setContentList(List<String> list) {
        if (null == mContentList) {
            mContentList = new ArrayList<>();
        }
        mContentList.clear();
        mContentList.addAll(list);
        // insertData appends the entries after the existing text; the list was copied into
        // mContentList, so later changes to the caller's list have no effect here.
        insertData();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Focus is taken on touch down; a vertical drag of more than 20 px from the down
                // point, not from the previous move, drops it.
                mOldY = event.getY();
                requestFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                if (Math.abs(mOldY - moveY) > 20) {
                    clearFocus();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }






    /*设置图片的事件监听*/
    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }




    /**
     * 从SD卡上加载图片
     */
    public Bitmap getSmallBitmap(String pathName, int maxWidth, int maxHeight) {
        // 设置参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 加载
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        // 计算
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // The first pass only read the size; this second pass decodes at the chosen sample size.
        options.inJustDecodeBounds = false;
        // 加载
        bitmap = BitmapFactory.decodeFile(pathName, options);

        // 缩放
        int screenwidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenheight = bitmap.getWidth();
        int newwidth = screenwidth;
        // The decoded bitmap is stretched to the screen width with its ratio kept, e.g. screen
        // 1080 and decoded 540 by 960 gives 1080 by 1920; maxWidth only guides sampling.
        int newheight = newwidth * bitmap.getHeight() / screenheight;
        bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, false);

        return bitmap;
    }

    /**
     * 根据BitmapFactory.Options以及请求的宽和高，计算图片应该取的缩小比例
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;

        if (originHeight > maxHeight || originWidth > maxWidth) {
            // Each ratio is rounded and the smaller is used, e.g. 2000 wide by 600 high with
            // limits 1080 by 800 gives width 2 and height 1, so 1; a ratio under 0.5 rounds to 0,
            // which BitmapFactory treats as 1.
            final int halfHeight = Math.round((float) originHeight / (float) maxHeight);
            final int halfWidth = Math.round((float) originWidth / (float) maxWidth);

            // Choose the smaller ratio as inSampleSize value.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    /**
     * 获取图片
     */
    private Bitmap getOriginalBitmap(Uri uri) {
        if (null == uri) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("get bitmap error: ", "Media.getBitmap failed", e);
        }
        return bitmap;
    }


    private Bitmap getScreenshotBitmap(Uri imageUri, int width) {
        if (null == imageUri) {
            return null;
        }

        Bitmap originBitmap = null;
        try {
            originBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
        } catch (Exception e) {
            Log.e("get bitmap error: ", "Media.getBitmap failed", e);
            return null;
        }
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();

        // One factor for both axes keeps the aspect ratio, e.g. width 500 on a 1000 by 2000
        // picture gives 0.5 and 500 by 1000.
        float scaleWidth = ((float) width) / originWidth;
        float scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // 生成缩小的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originWidth, originHeight, matrix, true);

        // Needs setImageViewBg called first with a view that has layout params; the view's height
        // is set to the scaled height and the returned bitmap is a copy of its drawing cache.
        ViewGroup.LayoutParams layoutParams = mImageViewContent.getLayoutParams();
        layoutParams.height = bitmap.getHeight();
        mImageViewContent.setLayoutParams(layoutParams);
        mImageViewContent.setImageBitmap(bitmap);
        mImageViewContent.setDrawingCacheEnabled(true);
        mImageViewContent.buildDrawingCache();
        Bitmap nowBitmap = Bitmap.createBitmap(mImageViewContent.getDrawingCache());
        mImageViewContent.setDrawingCacheEnabled(false);
        return nowBitmap;
    }

    private Bitmap getBitmap(Bitmap originBitmap, String imagePath, int width) {
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        // Same uniform scaling as getScreenshotBitmap; the result is null if createBitmap runs out
        // of memory.
        float scaleWidth = ((float) width) / originWidth;
        float scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // 生成缩小的Bitmap
        Bitmap bitmap = createBitmap(originBitmap, originWidth, originHeight, matrix, true);

        // 生成图片Span
        Spannable spannable = new SpannableString(TAG_BITMAP + imagePath + TAG_BITMAP);
        ImageSpan span = new ImageSpan(mContext, bitmap);
        spannable.setSpan(span, 0, imagePath.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bitmap;
    }

    private Bitmap getConvertBitmap(Bitmap originBitmap, String imagePath, int width, Bitmap originConvertBitmap) {
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        float scaleWidth = (float) width / originConvertBitmap.getWidth();
        // The x factor maps the rendered width to width; the y factor maps the rendered height to
        // width times the original's height over its width, e.g. original 1000 by 2000, width 500
        // and a rendered 480 by 900 end as 500 by 1000.
        float scaleHeight = scaleWidth * originConvertBitmap.getHeight() / originHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(((float) width) / originWidth, scaleHeight);

        // 生成缩小的Bitmap
        Bitmap bitmap = createBitmap(originBitmap, originWidth, originHeight, matrix, true);

        // 生成图片Span
        Spannable spannable = new SpannableString(TAG_BITMAP + imagePath + TAG_BITMAP);
        ImageSpan span = new ImageSpan(mContext, bitmap);
        spannable.setSpan(span, 0, imagePath.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bitmap;
    }

    /*生成图片，内存不足时提示并返回null*/
    private Bitmap createBitmap(Bitmap originBitmap, int originWidth, int originHeight, Matrix matrix, boolean b) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originWidth, originHeight, matrix, b);
        } catch (OutOfMemoryError e) {
            // Out of memory is reported with a toast and null is returned to the caller.
            Toast.makeText(mContext, R.string.select_picture_too_large, Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }
}
