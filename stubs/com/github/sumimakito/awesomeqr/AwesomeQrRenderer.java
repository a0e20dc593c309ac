// Stand-in for AwesomeQRCode's AwesomeQrRenderer (com.github.sumimakito.awesomeqr), which no registry serves:
// zxing core encodes the content, the modules are drawn here at the given size, border and colours.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class AwesomeQrRenderer {

    /** Throws for empty content (zxing refuses it). */
    public static RenderResult render(RenderOption option) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Width and height 0: one matrix cell per module, no quiet zone.
        BitMatrix modules = new QRCodeWriter().encode(option.getContent(), BarcodeFormat.QR_CODE, 0, 0, hints);
        int n = modules.getWidth();

        int size = option.getSize();
        int border = option.getBorderWidth();
        Color color = option.getColor();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // A clear border is the light colour (a clean quiet zone); otherwise it shows the background.
        canvas.drawColor(option.getClearBorder() ? color.getLight() : color.getBackground());
        paint.setColor(color.getLight());
        canvas.drawRect(border, border, size - border, size - border, paint);

        float m = (size - 2f * border) / n;
        paint.setColor(color.getDark());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (!modules.get(x, y))
                    continue;
                float left = border + x * m;
                float top = border + y * m;
                // Rounded patterns draw data modules as dots; the three finder patterns stay square.
                boolean finder = (x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7;
                boolean dot = option.getRoundedPatterns() && !finder;
                // Squares without anti-aliasing, so neighbouring modules join without seams.
                paint.setAntiAlias(dot);
                if (dot)
                    canvas.drawCircle(left + m / 2, top + m / 2, m * 0.45f, paint);
                else
                    canvas.drawRect(left, top, left + m, top + m, paint);
            }
        }
        return new RenderResult(bitmap);
    }
}
