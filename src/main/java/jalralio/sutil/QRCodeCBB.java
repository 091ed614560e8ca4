/*
 * Encodes text as a QR code with ZXing and copies the resulting module matrix, pixel by pixel,
 * into an RGB image.
 */
package jalralio.sutil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code of the CBB (two-dimensional bar code) printed on invoices.
 */
public final class QRCodeCBB {

    private QRCodeCBB() {
    }

    /** Black on white QR code of the text, size by size pixels. */
    public static BufferedImage encode(String texto, ErrorCorrectionLevel nivel, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, nivel);
        // UTF-8 makes accented and other non-ASCII characters go into the code as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, size, size, hints);
        // The image takes the matrix's own width and height, which can be larger than size when
        // the code needs more modules than size allows.
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Set bits are dark modules and are painted black; every other pixel is white.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return img;
    }
}
