/*
 * Produces a recoloured copy of a drawable resource. Every pixel keeps its own transparency, and
 * its colour is replaced by a single given colour, so the image's shape stays and its colours are
 * gone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class BitmapTinter
{
    /**
     * 把资源ID图片染色成color颜色
     * @param context 上下文
     * @param resId 图片资源ID
     * @param color 颜色
     * @return 已染色的图片Bitmap
     */
    public static Bitmap tintResource(Context context, int resId, int color)
    {
        // 获取2D图形
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        // 创建颜色变换矩阵
        android.graphics.ColorMatrix colorMatrix = new android.graphics.ColorMatrix();
        // Each RGB output row has zero weight on the source channels and only an offset, so output
        // RGB equals the colour's channel. The alpha row scales the source alpha, for example
        // color alpha 128 turns an opaque pixel into about 128.
        float[] matrixData = new float[]{
                0, 0, 0, 0, android.graphics.Color.red(color),
                0, 0, 0, 0, android.graphics.Color.green(color),
                0, 0, 0, 0, android.graphics.Color.blue(color),
                0, 0, 0, (float) android.graphics.Color.alpha(color) / 255, 0,
        };
        colorMatrix.set(matrixData);

        // 给画笔指定颜色矩阵效果
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        // The copy is drawn onto a new blank bitmap of the same size and config, so the decoded
        // source bitmap is left unchanged.
        Canvas canvas = new Canvas(tinted);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // 使用画笔将原图画到新的图片上，效果就是在原图上的覆盖了一层新的颜色
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return tinted;
    }

}
