/*
 * Gathers UI and image helpers bound to one Context: tinted icon drawables, system bar colouring,
 * a white ImageView filter, bitmap downscaling and JPEG encoding, MediaStore image loading, and
 * maps from Typeface styles to font file names. Each icon getter passes a drawable field, an icon
 * resource and a colour resource to getDrawable. getDrawable returns the field when it is set, and
 * otherwise has prepareDrawable load, mutate and tint a new drawable. resizeBitmap and
 * getFileDataFromDrawable can be chained to shrink a bitmap and then turn it into bytes. The two
 * system bar methods do nothing below the platform level each checks.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinora.moogab.kpop_world.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FcFunc {
    public static final String UPLOAD_CACHE_IMAGE_FILE_NAME = "upload_image";

    /**
     * These are colour resource ids, not colour values; prepareDrawable resolves them through
     * context.getColor.
     */
    public static final int COLOR_PRIMARY = R.color.Primary;
    public static final int COLOR_WHITE = R.color.white;
    public static final int COLOR_GREY = R.color.colorGrey;

    private Drawable thumbUp_selected, thumbUp_normal, favorite_fill, favorite_border, send, save, add, check, open, close, closeCircle, basicProfile, delete;
    private Context context;

    public FcFunc(Context context) {
        this.context = context;
    }

    private Drawable prepareDrawable(int resNum, int resColor) {
        Drawable b = context.getDrawable(resNum);
        // mutate gives this drawable its own state, so the colour filter set next does not also
        // tint other drawables loaded from the same resource that share its constant state.
        b.mutate();
        // SRC_IN keeps the icon's alpha shape and paints every visible pixel in the resolved
        // colour.
        b.setColorFilter(context.getColor(resColor), PorterDuff.Mode.SRC_IN);

        return b;
    }

    private Drawable getDrawable(Drawable d, int resNum, int resColor) {
        // A non-null d is returned as is; otherwise a newly loaded and tinted drawable is
        // returned, so each call with a null field builds a new instance.
        return (d == null) ? prepareDrawable(resNum, resColor) : d;
    }

    public Drawable getDrawThumbUp(boolean b) {
        if (b) return getDrawable(thumbUp_selected, R.drawable.ic_thumb_up_fill_24px, COLOR_PRIMARY);
        else return getDrawable(thumbUp_normal, R.drawable.ic_thumb_up_fill_24px, COLOR_GREY);
    }

    /**
     * Unlike the other getters, the tint comes from the caller as a colour resource id; true picks
     * the filled heart, false the outlined one.
     */
    public Drawable getDrawFavorite(boolean b, int resColor) {
        if (b) return getDrawable(favorite_fill, R.drawable.ic_favorite_24px, resColor);
        else return getDrawable(favorite_border, R.drawable.ic_favorite_border_24px, resColor);
    }
    public Drawable getDrawSend(){return getDrawable(send, R.drawable.ic_send_24px, COLOR_WHITE);}
    public Drawable getDrawSave(){return getDrawable(save, R.drawable.ic_save_24px, COLOR_WHITE);}
    public Drawable getDrawAdd(){return getDrawable(add, R.drawable.ic_add_24px, COLOR_WHITE);}
    public Drawable getDrawCheck(){return getDrawable(check, R.drawable.ic_check_circle_24px, COLOR_WHITE);}
    public Drawable getDrawOpen(){return getDrawable(open, R.drawable.ic_open_with_24px, COLOR_WHITE);}
    public Drawable getDrawClose(){return getDrawable(close, R.drawable.ic_close_24px, COLOR_WHITE);}
    public Drawable getDrawCloseCircle(){return getDrawable(closeCircle, R.drawable.ic_highlight_off_24px, COLOR_GREY);}
    public Drawable getDrawBasicProfile_Grey(){return getDrawable(basicProfile, R.drawable.ic_account_circle_24px, COLOR_GREY);}
    public Drawable getDrawBasicProfile_Primary(){return getDrawable(basicProfile, R.drawable.ic_account_circle_24px, COLOR_PRIMARY);}
    public Drawable getDrawDelete_White(){return getDrawable(delete, R.drawable.ic_delete_forever_24px, COLOR_WHITE);}
    public Drawable getDrawDelete_Grey(){return getDrawable(delete, R.drawable.ic_delete_forever_24px, COLOR_GREY);}


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setNavigationBarColor(Window window, int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds itself, or the colour set next is
            // not applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Here res is a colour resource id resolved through the context, whereas setStatusBar
            // takes a ready colour value.
            window.setNavigationBarColor(context.getColor(res));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setStatusBar(boolean b, Activity activity, int color) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starting from the current flags changes only the light-status-bar bit; true asks for
            // dark icons on a light bar, false clears that request.
            flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (b) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public void fillWhite(ImageView imageView) {
        float r = 255f;
        float g = 255f;
        float b = 255f;
        // The R, G and B rows each add about a third of every channel plus 255, which clamps at
        // 255, so every pixel turns white. For example, (10, 20, 30) gives 0.33 × 60 + 255 =
        // 274.8, stored as 255. The last row keeps alpha as it was.
        ColorMatrixColorFilter ftr = new ColorMatrixColorFilter(new float[]
                {0.33f, 0.33f, 0.33f, 0.00f, r, 0.33f, 0.33f, 0.33f, 0.00f, g, 0.33f, 0.33f, 0.33f, 0.00f, b, 0.00f, 0.00f, 0.00f, 1.00f, 0.00f});
        imageView.setColorFilter(ftr);

        return;
    }


    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads the outHeight and outWidth that BitmapFactory fills in when decoding with these
        // options. It doubles the factor while both halved sides stay at least the requested size.
        // For example, 4000×3000 against 1000×1000 halves to 2000×1500, which allows 2; 1000×750
        // then fails on height, so 2 is returned.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(options, width, height);

            // Width is checked first, and the height branch runs only when the width already fits,
            // so the result can still be taller than height. Both sides are scaled by width /
            // bitmapWidth, expressed as a percentage: 2000×1000 to width 500 gives percentage 20,
            // scale 25, factor 0.25, so 500×250.
            if (bitmapWidth > width) { // 가로 기준 리사이징
                float mWidth = (float) width;
                float percentage = bitmapWidth / 100;
                float scale = mWidth / percentage;

                bitmapWidth *= scale / 100;
                bitmapHeight *= scale / 100;
            } else if (bitmapHeight > height) { // 세로 기준 리사이징
                float mHeight = (float) height;
                float percentage = bitmapHeight / 100;
                float scale = mHeight / percentage;

                bitmapWidth *= scale / 100;
                bitmapHeight *= scale / 100;
            }
        // Sizes are truncated to int; when neither side exceeds its limit, the bitmap's own size
        // is requested.
        return Bitmap.createScaledBitmap(bitmap, (int)bitmapWidth, (int)bitmapHeight, true);
    }
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 87 drops any alpha channel, and the returned array holds the whole
        // encoded image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 87, byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Looks up the file path in the MediaStore DATA column for imageUri and decodes the whole file
     * at full size. Only the first row is read, and the cursor is closed before decoding. No
     * cursor, row or column gives null, as a file that cannot be decoded does.
     */
    public Bitmap getPicture(Uri imageUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA}; // filePathColumn 이 필요함
        Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null); // 커서, 쿼리완성
        if (cursor == null) return null;

        boolean hasRow = cursor.moveToFirst(); // 첫번째 이상값으로 보내서
        int column_index = cursor.getColumnIndex(filePathColumn[0]); // Index 값의 획득
        String imagePath = hasRow && column_index >= 0 ? cursor.getString(column_index) : null; // Path 의 문자열값 획득
        cursor.close(); // 커서 닫기

        return BitmapFactory.decodeFile(imagePath);
    }
    public Map<Integer, String> getHeadingTypeface() {
        // Builds a new map on each call. BOLD and ITALIC both use the heavy file and BOLD_ITALIC
        // the bold one, and these names lack the fonts/ prefix that getContentface uses.
        Map<Integer, String> typefaceMap = new HashMap<>();
        typefaceMap.put(Typeface.NORMAL, "greycliffcf_bold.ttf");
        typefaceMap.put(Typeface.BOLD, "greycliffcf_heavy.ttf");
        typefaceMap.put(Typeface.ITALIC, "greycliffcf_heavy.ttf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "greycliffcf_bold.ttf");
        return typefaceMap;
    }
    public Map<Integer, String> getContentface() {
        Map<Integer, String> typefaceMap = new HashMap<>();
        // BOLD_ITALIC has no file of its own here and reuses the bold one.
        typefaceMap.put(Typeface.NORMAL, "fonts/galyon_regular.otf");
        typefaceMap.put(Typeface.BOLD, "fonts/galyon_bold.otf");
        typefaceMap.put(Typeface.ITALIC, "fonts/galyon_italic.otf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "fonts/galyon_bold.otf");
        return typefaceMap;
    }
}
